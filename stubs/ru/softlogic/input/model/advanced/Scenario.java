// Stand-in for the maker's input model: a parsed advanced scenario of a service.
package ru.softlogic.input.model.advanced;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.PrefillItem;

/**
 * Screens by id with their actions, the start screens (plain, from a payment template, edited
 * template, process start), device features needed, payment options.
 */
public class Scenario {

	private final Map<String, AdvancedScreenDescription> screens = new LinkedHashMap<>();
	private final Map<String, PrefillItem> prefillItem = new LinkedHashMap<>();
	private String begin;
	private String beginTemplate;
	private String beginTemplateEdit;
	private String beginProcess;
	private int features;
	private int checkFeatures;
	private String cardHandler;
	private String changeNumber;
	private PaymentParams paymentParams;
	private Runnable slaveLoader;

	public Map<String, AdvancedScreenDescription> getScreens() {
		return screens;
	}

	public AdvancedScreenDescription getScreenById(String id) {
		synchronized (screens) {
			return screens.get(id);
		}
	}

	public Map<String, PrefillItem> getPrefillItem() {
		return prefillItem;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getBeginTemplate() {
		return beginTemplate;
	}

	public void setBeginTemplate(String beginTemplate) {
		this.beginTemplate = beginTemplate;
	}

	public String getBeginTemplateEdit() {
		return beginTemplateEdit;
	}

	public void setBeginTemplateEdit(String beginTemplateEdit) {
		this.beginTemplateEdit = beginTemplateEdit;
	}

	public String getBeginProcess() {
		return beginProcess;
	}

	public void setBeginProcess(String beginProcess) {
		this.beginProcess = beginProcess;
	}

	/** Device bits: 1 card reader, 2 card dispenser, 4 smart-card reader, 8 webcam. */
	public int getFeatures() {
		return features;
	}

	public void setFeatures(int features) {
		this.features = features;
	}

	public int getCheckFeatures() {
		return checkFeatures;
	}

	public void setCheckFeatures(int checkFeatures) {
		this.checkFeatures = checkFeatures;
	}

	public String getCardHandler() {
		return cardHandler;
	}

	public void setCardHandler(String cardHandler) {
		this.cardHandler = cardHandler;
	}

	public String getChangeNumber() {
		return changeNumber;
	}

	public void setChangeNumber(String changeNumber) {
		this.changeNumber = changeNumber;
	}

	public PaymentParams getPaymentParams() {
		return paymentParams;
	}

	public void setPaymentParams(PaymentParams paymentParams) {
		this.paymentParams = paymentParams;
	}

	/** Sets the loader of the scenario's extra files (their screens are added). */
	public void setSlaveLoader(Runnable slaveLoader) {
		this.slaveLoader = slaveLoader;
	}

	/** Loads the scenario's extra files, once. */
	public void loadSlave() {
		Runnable r;
		synchronized (this) {
			r = slaveLoader;
			slaveLoader = null;
		}
		if (r != null) {
			r.run();
		}
	}

	/** Adds a screen (thread safe against getScreenById). */
	public void addScreen(String id, AdvancedScreenDescription screen) {
		synchronized (screens) {
			screens.put(id, screen);
		}
	}
}
