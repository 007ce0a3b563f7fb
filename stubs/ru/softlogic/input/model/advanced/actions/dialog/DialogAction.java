// Stand-in for the maker's scenario engine: step that asks the customer in a dialog.
package ru.softlogic.input.model.advanced.actions.dialog;

import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;
import ru.softlogic.input.model.advanced.actions.ActionMap;

/**
 * Shows a dialog with a button per action; the chosen action's steps continue the run (an
 * unknown choice ends it).
 */
public class DialogAction extends ActionElement {

	private final String type;
	private String title;
	private final String titleId;
	private String message;
	private final String messageId;
	private final int timeout;
	private final String defaultAction;
	private final ActionMap actionMap;
	private transient ActionContext context;

	public DialogAction(String type, String title, String titleId, String message, String messageId,
			int timeout, String defaultAction, ActionMap actionMap) {
		this.type = type;
		this.title = title;
		this.titleId = titleId;
		this.message = message;
		this.messageId = messageId;
		this.timeout = timeout;
		this.defaultAction = defaultAction;
		this.actionMap = actionMap;
	}

	@Override
	public boolean execute(ActionContext context) {
		this.context = context;
		context.getEnvironment().showDialog(this);
		return false;
	}

	/** The customer chose the action of this type. */
	public void onSelectAction(String actionType) {
		ActionContext c = context;
		Action a = actionType == null ? null : actionMap.getActionByType(actionType);
		if (a == null) {
			c.finish();
		} else {
			c.continueWith(a.getSequence());
		}
	}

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

	public String getMessage() {
		return context == null ? message : context.expand(message);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	/** Seconds until the default action is taken. */
	public int getTimeout() {
		return timeout;
	}

	public String getDefaultAction() {
		return defaultAction;
	}

	public ActionMap getActionMap() {
		return actionMap;
	}
}
