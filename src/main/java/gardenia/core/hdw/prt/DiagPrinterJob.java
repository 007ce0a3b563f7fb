/*
 * Diagnostic page. getImage reads the last known state of each device FxEnv returns, keys the
 * states by device id, and renders the diag template with that map and the current date.
 */
package gardenia.core.hdw.prt;

import gardenia.app.FxEnv;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.handling.HdwMsg;

/**
 * Диагностическая страница: дата и состояние устройств терминала,
 * шаблон из /res/templates/{0}/diag/; переменные date и devices (имя -> состояние).
 */
public class DiagPrinterJob extends SimpleTextJob {

	private final Locale locale;

	public DiagPrinterJob(Locale locale) {
		this.locale = locale;
	}

	@Override
	public String getImage(short prnClass) {
		// The map keeps insertion order, so the page lists devices in the order of the calls
		// below. Devices that are null are skipped by put. A repeated id keeps its first position
		// but takes the later state.
		Map<String, String> devices = new LinkedHashMap<>();
		put(devices, FxEnv.getPrintSpooler());
		put(devices, FxEnv.getBillValidator());
		put(devices, FxEnv.getCoinValidator());
		put(devices, FxEnv.getBillDispenser());
		put(devices, FxEnv.getCoinDispenser());
		put(devices, FxEnv.getCardDispenser());
		put(devices, FxEnv.getCardReader());
		put(devices, FxEnv.getBarcodeScanner());
		Map<String, Object> data = new HashMap<>();
		data.put("date", new Date());
		data.put("devices", devices);
		// No template name is passed, only the diag base name under the diag folder.
		return TemplateExtractor.getImage(prnClass, "/res/templates/{0}/diag/", null,
				"diag{0}", "", locale, data);
	}

	private static void put(Map<String, String> devices, Device d) {
		if (d != null)
			devices.put(String.valueOf(d.getDeviceId()), HdwMsg.getState(d.getLastState()));
	}

	@Override
	public String toString() {
		return "DiagPrinterJob{}";
	}
}
