// Stand-in for the maker's hardware library: reads barcodes from a picture (no barcode engine here).
package ru.softlogic.hdw.dev.printer.pos.img;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

/** Would find the codes in a picture; with no barcode engine served it finds none. */
public final class BarcodeParser {

	private BarcodeParser() {
	}

	/** @throws BarcodeException always: no code can be read without an engine */
	public static List<String> parseBarcode(BufferedImage image, Map<?, ?> hints, boolean tryHarder)
			throws BarcodeException {
		throw new BarcodeException("No barcode found: no barcode engine");
	}
}
