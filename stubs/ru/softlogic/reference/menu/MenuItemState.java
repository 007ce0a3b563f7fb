// Stand-in for the maker's references library: the state the server sets for a service's button.
package ru.softlogic.reference.menu;

import java.io.Serializable;

public class MenuItemState implements Serializable {
	private static final long serialVersionUID = 1L;
	private short serviceId;
	private ButtonStatus buttonStatus = ButtonStatus.Visible;
	private boolean delay;

	public MenuItemState() {
	}

	/** A visible button. */
	public static final MenuItemState DEFAULT = new MenuItemState(ButtonStatus.Visible);
	/** A hidden button. */
	public static final MenuItemState HIDDEN = new MenuItemState(ButtonStatus.Hidden);

	public MenuItemState(ButtonStatus buttonStatus) {
		this.buttonStatus = buttonStatus;
	}

	public short getServiceId() {
		return serviceId;
	}

	public void setServiceId(short serviceId) {
		this.serviceId = serviceId;
	}

	public ButtonStatus getButtonStatus() {
		return buttonStatus;
	}

	public void setButtonStatus(ButtonStatus buttonStatus) {
		this.buttonStatus = buttonStatus;
	}

	public boolean isDelay() {
		return delay;
	}

	public void setDelay(boolean delay) {
		this.delay = delay;
	}
}
