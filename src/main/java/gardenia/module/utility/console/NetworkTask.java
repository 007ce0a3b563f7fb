/*
 * Base for console network tasks: fixes the wait id and shows network_error on any exception.
 */
package gardenia.module.utility.console;

import gardenia.core.task.Task;

import plfx.shell2.dialog.Dialog;

abstract class NetworkTask<T> extends Task<T> {

	@Override
	protected final String getWaitId() {
		return "network.request";
	}
	
	@Override
	protected final void onError(Exception ex) {
		Dialog.show("module/utility/console/network_error");
	}
}
