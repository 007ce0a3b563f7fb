// Stand-in for the maker's input model: a field of a screen (id and the texts shown with it).
package ru.softlogic.input.model.field;

import java.util.Map;

import ru.softlogic.input.model.advanced.configuration.SoftwareType;

/**
 * A screen field with an id (the data key of its value) and its texts; each text may have a
 * resource id looked up in the input bundle instead.
 */
public class IdentityField {

	private String id;
	private String title;
	private String titleId;
	private String message;
	private String messageId;
	private String errorMessage;
	private String errorMessageId;
	private String help;
	private String helpId;
	private Map<SoftwareType, String> helps;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessageId() {
		return errorMessageId;
	}

	public void setErrorMessageId(String errorMessageId) {
		this.errorMessageId = errorMessageId;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getHelpId() {
		return helpId;
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	/** Help text for the given kind of software, else the common help. */
	public String getHelpBySoftwareType(SoftwareType type) {
		if (helps != null && helps.get(type) != null) {
			return helps.get(type);
		}
		return help;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{id=" + id + ", title=" + title + "}";
	}
}
