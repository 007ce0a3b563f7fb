/*
 * Base property loader that puts the device's "operable" flag into a map. Its helpers let
 * subclasses build further keyed boolean elements.
 */
package gardenia.module.input.adv.hdw;

import java.util.Map;

import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.input.model.InputElement;

public class StdPropertyLoader implements PropertyLoader {

	private final Device device;

	public StdPropertyLoader(Device device) {
		if (device == null) {
			throw new NullPointerException("Device is null");
		}
		this.device = device;
	}

	@Override
	public void load(Map<String, Object> data) {
		InputElement ie = createElement("operable", device.isOperable());
		// The element is stored under its own key, so loading again replaces the entry instead of
		// duplicating it.
		data.put(ie.getKey(), ie);
	}

	protected final String getPropKey(String key) {
		DeviceId did = device.getDeviceId();
		// For key "operable" the result is "#" + the device class code + ".operable".
		return "#" + DeviceClass.getCode(did.getDeviceClass()) + "." + key;
	}

	protected final InputElement createElement(String key, boolean value) {
		String k = getPropKey(key);
		// The prefixed key is passed as both of the first two constructor arguments, and the
		// boolean is stored as "true" or "false".
		return new InputElement(k, k, Boolean.toString(value));
	}
}
