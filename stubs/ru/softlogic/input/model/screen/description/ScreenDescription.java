// Stand-in for the maker's input model: what one input screen shows (type, titles, fields, buttons).
package ru.softlogic.input.model.screen.description;

import java.util.Map;

import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.barcode.BarcodeScanner;
import ru.softlogic.input.model.screen.ButtonInit;

/**
 * A screen: its type picks the skin's screen, the sequence holds its fields, buttons are keyed by
 * action name, eventRules map a screen event code to the action it fires.
 */
public class ScreenDescription {

	private String id;
	private String type;
	private String title;
	private String titleId;
	private String titleAttr;
	private String subtitle;
	private String icon;
	private String styleClass;
	private String sound;
	private String decor;
	private FieldSequence sequence;
	private Map<String, ButtonInit> buttons;
	private Map<String, ButtonInit> navigations;
	private ButtonInit extraButton;
	private Map<Integer, String> eventRules;
	private BarcodeScanner barcodeScanner;

	public ScreenDescription() {
	}

	public ScreenDescription(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	/** Data key whose element's value becomes the title. */
	public String getTitleAttr() {
		return titleAttr;
	}

	public void setTitleAttr(String titleAttr) {
		this.titleAttr = titleAttr;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getDecor() {
		return decor;
	}

	public void setDecor(String decor) {
		this.decor = decor;
	}

	public FieldSequence getSequence() {
		return sequence;
	}

	public void setSequence(FieldSequence sequence) {
		this.sequence = sequence;
	}

	public Map<String, ButtonInit> getButtons() {
		return buttons;
	}

	public void setButtons(Map<String, ButtonInit> buttons) {
		this.buttons = buttons;
	}

	public Map<String, ButtonInit> getNavigations() {
		return navigations;
	}

	public void setNavigations(Map<String, ButtonInit> navigations) {
		this.navigations = navigations;
	}

	public ButtonInit getExtraButton() {
		return extraButton;
	}

	public void setExtraButton(ButtonInit extraButton) {
		this.extraButton = extraButton;
	}

	public Map<Integer, String> getEventRules() {
		return eventRules;
	}

	public void setEventRules(Map<Integer, String> eventRules) {
		this.eventRules = eventRules;
	}

	public BarcodeScanner getBarcodeScanner() {
		return barcodeScanner;
	}

	public void setBarcodeScanner(BarcodeScanner barcodeScanner) {
		this.barcodeScanner = barcodeScanner;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{type=" + type + ", title=" + title + "}";
	}
}
