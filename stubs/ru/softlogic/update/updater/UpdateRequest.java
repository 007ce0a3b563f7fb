// Stand-in for the maker's updater: one update to run, its store, filter, folders and listener.
package ru.softlogic.update.updater;

import java.io.File;
import java.util.List;

import ru.softlogic.update.updater.filter.Filter;

public class UpdateRequest {

	private final UpdateStore store;
	private final UpdateControl control;
	private final Filter filter;
	private final File targetDir;
	private final File stagingDir;
	private final File listFile;
	private final StateListener listener;
	private final List<UpdateItem> items;

	/**
	 * @param targetDir  where the installed files are, to compare with
	 * @param stagingDir where the differing files are fetched to
	 * @param listFile   where a copy of the store's list is kept (gzip)
	 * @param items      the files to update, or null to read the store's list
	 */
	public UpdateRequest(UpdateStore store, UpdateControl control, Filter filter, File targetDir,
			File stagingDir, File listFile, StateListener listener, List<UpdateItem> items) {
		this.store = store;
		this.control = control;
		this.filter = filter;
		this.targetDir = targetDir;
		this.stagingDir = stagingDir;
		this.listFile = listFile;
		this.listener = listener;
		this.items = items;
	}

	UpdateStore getStore() {
		return store;
	}

	UpdateControl getControl() {
		return control;
	}

	Filter getFilter() {
		return filter;
	}

	File getTargetDir() {
		return targetDir;
	}

	File getStagingDir() {
		return stagingDir;
	}

	File getListFile() {
		return listFile;
	}

	StateListener getListener() {
		return listener;
	}

	List<UpdateItem> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "UpdateRequest{" + store + " -> " + stagingDir + "}";
	}
}
