/*
 * Adds a second boolean element to the standard operable flag, telling whether the dispenser has a
 * barcode module, under the key "#" + class code + ".has.barcode".
 */
package gardenia.module.input.adv.hdw;

import java.util.Map;

import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.input.model.InputElement;

public class CvdPropertyLoader extends StdPropertyLoader {

	private final CardDispenser device;

	public CvdPropertyLoader(CardDispenser device) {
		super(device);
		this.device = device;
	}

	@Override
	public void load(Map<String, Object> data) {
		// super.load runs first, so the map ends up holding both entries.
		super.load(data);
		InputElement ie = createElement("has.barcode", device
				.isEquipped(CardDispenser.Module.Barcode));
		data.put(ie.getKey(), ie);
	}

}
