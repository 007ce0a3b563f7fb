// Stand-in for the maker's updater: holds the application's update handler.
package ru.softlogic.update.updater;

public final class UpdateSystem {

	private static volatile UpdateHandler handler;

	private UpdateSystem() {
	}

	public static void setUpdateHandler(UpdateHandler updateHandler) {
		handler = updateHandler;
	}

	public static UpdateHandler getUpdateHandler() {
		return handler;
	}
}
