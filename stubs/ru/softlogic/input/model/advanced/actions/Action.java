// Stand-in for the maker's input model: a named action (a button) and the steps it runs.
package ru.softlogic.input.model.advanced.actions;

import java.util.ArrayList;
import java.util.List;

public class Action {

	private final String type;
	private String title;
	private final String titleId;
	private boolean curent;
	private final List<ActionElement> sequence;

	public Action(String type, String title, String titleId) {
		this(type, title, titleId, new ArrayList<>());
	}

	public Action(String type, String title, String titleId, List<ActionElement> sequence) {
		this.type = type;
		this.title = title;
		this.titleId = titleId;
		this.sequence = sequence;
	}

	/** The action name the screen reports ("next", "prev", ...). */
	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleId() {
		return titleId;
	}

	/** True for the navigation step being shown. */
	public boolean isCurent() {
		return curent;
	}

	public void setCurent(boolean curent) {
		this.curent = curent;
	}

	public List<ActionElement> getSequence() {
		return sequence;
	}

	@Override
	public String toString() {
		return "Action{" + type + ", steps=" + sequence.size() + "}";
	}
}
