package gardenia.module.input.adv;

/**
 * Holds two shared string constants, "barcode" and "card".
 */
public class PaymentHelper {

    public static final String BARCODE = "barcode";
    public static final String CARD = "card";

}
