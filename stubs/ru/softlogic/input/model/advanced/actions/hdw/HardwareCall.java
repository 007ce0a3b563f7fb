// Stand-in for the maker's scenario engine: step that drives a device of the terminal.
package ru.softlogic.input.model.advanced.actions.hdw;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.AdvancedHardwareApi;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;
import ru.softlogic.input.model.advanced.actions.request.Response;

/**
 * device/method: cardreader enable|disable|eject|release|read (track arg), dispenser
 * dispense|dispense-barcode (regex arg), webcam photo|open|close, printer print (template arg,
 * with the data), smartcard execute (function arg, with the data values). A text result is put
 * under key; smart-card answers are put into the data.
 */
public class HardwareCall extends ActionElement {

	private final String device;
	private final String method;
	private final String arg;
	private final String key;

	public HardwareCall(String device, String method, String arg, String key) {
		this.device = device;
		this.method = method;
		this.arg = arg;
		this.key = key;
	}

	@Override
	public boolean execute(ActionContext context) throws HardwareException {
		AdvancedHardwareApi api = context.getEnvironment().getHardwareApi();
		String res = null;
		switch (device + "/" + method) {
			case "cardreader/enable":
				need(api.getCardReaderHandler()).enable();
				break;
			case "cardreader/disable":
				need(api.getCardReaderHandler()).disable();
				break;
			case "cardreader/eject":
				need(api.getCardReaderHandler()).eject();
				break;
			case "cardreader/release":
				need(api.getCardReaderHandler()).release();
				break;
			case "cardreader/read":
				res = need(api.getCardReaderHandler()).readTrack(Integer.parseInt(arg));
				break;
			case "dispenser/dispense":
				need(api.getCardDispenserHandler()).dispense();
				break;
			case "dispenser/dispense-barcode":
				res = need(api.getCardDispenserHandler()).dispenseBarcode(arg);
				break;
			case "webcam/photo":
				res = Boolean.toString(need(api.getWebcamHandler()).takePhoto() != null);
				break;
			case "webcam/open":
				res = Boolean.toString(need(api.getWebcamHandler()).open());
				break;
			case "webcam/close":
				need(api.getWebcamHandler()).close();
				break;
			case "printer/print":
				need(api.getPrinter()).printCustom(arg, new LinkedHashMap<>(context.getData()));
				break;
			case "smartcard/execute":
				Map<String, String> in = new LinkedHashMap<>();
				for (String k : context.getData().keySet()) {
					String v = context.getValue(k);
					if (v != null) {
						in.put(k, v);
					}
				}
				Response<Data> r = need(api.getSmartCardHandler()).execute(arg, in);
				if (r != null && r.getData() != null) {
					for (InputElement ie : r.getData().getElements()) {
						context.getData().put(ie.getKey(), ie);
					}
				}
				break;
			default:
				throw new HardwareException("Unknown device call: " + device + "/" + method);
		}
		if (key != null && res != null) {
			context.put(key, res);
		}
		return true;
	}

	private <T> T need(T handler) throws HardwareException {
		if (handler == null) {
			throw new HardwareException("Device is missing: " + device);
		}
		return handler;
	}
}
