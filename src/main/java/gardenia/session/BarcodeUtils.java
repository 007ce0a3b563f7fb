/*
 * Renders barcodes in three symbologies (QR, PDF417, Data Matrix) as image files through
 * BarcodeGenerator and returns their absolute paths. For each symbology, the shorter overloads
 * fill the missing arguments with null and end in a three-argument method that validates the data
 * and parses the option string. The genTag variants wrap the path in an HTML img tag for
 * templates. When generation fails, they raise a one-time GUI notice and return an empty string,
 * so the page still renders.
 */
package gardenia.session;

import java.util.HashMap;
import java.util.Map;

import plfx.GuiNotifier;

import ru.softlogic.hdw.dev.printer.pos.img.BarcodeException;
import ru.softlogic.hdw.dev.printer.pos.img.BarcodeGenerator;

public class BarcodeUtils {

    private BarcodeUtils() {
    }

    public static final String genQR(String data) throws BarcodeException {
        return genQR(data, null, null);
    }

    public static final String genQR(String data, String filename) throws BarcodeException {
        return genQR(data, filename, null);
    }

    /**
     * Throws IllegalArgumentException for null or empty data before the generator is called; a
     * null params string becomes an empty option map.
     */
    public static final String genQR(String data, String filename, String params) throws BarcodeException {
        check(data);
        return BarcodeGenerator.generateQRCode(data, getParams(params)).getAbsolutePath();
    }

    public static final String genTagQR(String data) {
        return genTagQR(data, null);
    }

    /**
     * Only BarcodeException is caught, so the IllegalArgumentException for empty data still
     * reaches the caller.
     */
    public static final String genTagQR(String data, String filename) {
        try {
            String path = genQR(data, filename, null);
            return "<img src=\"file:///" + path + "\">";
        } catch (BarcodeException ex) {
            GuiNotifier.notifyProblemOnce(ex.getMessage());
            return "";
        }
    }

    public static final String genPDF417(String data) throws BarcodeException {
        return genPDF417(data, null, null);
    }

    public static final String genPDF417(String data, String filename) throws BarcodeException {
        return genPDF417(data, filename, null);
    }

    public static final String genPDF417(String data, String filename, String params) throws BarcodeException {
        check(data);
        return BarcodeGenerator.generatePDF417(data, getParams(params)).getAbsolutePath();
    }

    public static final String genTagPDF417(String data) {
        return genTagPDF417(data, null);
    }

    public static final String genTagPDF417(String data, String filename) {
        try {
            String path = genPDF417(data, filename, null);
            return "<img src=\"file:///" + path + "\">";
        } catch (BarcodeException ex) {
            GuiNotifier.notifyProblemOnce(ex.getMessage());
            return "";
        }
    }

    public static final String genDataMatrix(String data) throws BarcodeException {
        return genDataMatrix(data, null, null);
    }

    public static final String genDataMatrix(String data, String filename) throws BarcodeException {
        return genDataMatrix(data, filename, null);
    }

    public static final String genDataMatrix(String data, String filename, String params) throws BarcodeException {
        check(data);
        return BarcodeGenerator.generateDataMatrix(data, getParams(params)).getAbsolutePath();
    }

    public static final String genTagDataMatrix(String data) {
        return genTagDataMatrix(data, null);
    }

    public static final String genTagDataMatrix(String data, String filename) {
        try {
            String path = genDataMatrix(data, filename, null);
            return "<img src=\"file:///" + path + "\">";
        } catch (BarcodeException ex) {
            GuiNotifier.notifyProblemOnce(ex.getMessage());
            return "";
        }
    }

    private static void check(String data) {
        if (data == null || data.isEmpty())
            throw new IllegalArgumentException("Param 'data' must be set");
    }

    /**
     * Parses comma-separated key=value pairs. Any piece without exactly one equals sign is
     * dropped, and a repeated key keeps its last value. Example: "size=200,bad,x=1=2" yields only
     * size=200.
     */
    private static Map<String, String> getParams(String params) {
        Map<String, String> res = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            for (String p : params.split(",")) {
                String[] vals = p.split("=");
                if (vals.length == 2)
                    res.put(vals[0], vals[1]);
            }
        }
        return res;
    }
}
