// Stand-in for the maker's hardware library: barcode images for receipts (no barcode engine here).
package ru.softlogic.hdw.dev.printer.pos.img;

import java.io.File;
import java.util.Map;

/**
 * Would draw QR, PDF417 and DataMatrix codes to image files. No barcode engine is served to this
 * build, so each call fails with BarcodeException; the callers show the problem and print no code.
 */
public final class BarcodeGenerator {

	private BarcodeGenerator() {
	}

	public static File generateQRCode(String data, Map<String, String> params) throws BarcodeException {
		throw new BarcodeException("QR code is not available: no barcode engine");
	}

	public static File generatePDF417(String data, Map<String, String> params) throws BarcodeException {
		throw new BarcodeException("PDF417 is not available: no barcode engine");
	}

	public static File generateDataMatrix(String data, Map<String, String> params) throws BarcodeException {
		throw new BarcodeException("DataMatrix is not available: no barcode engine");
	}
}
