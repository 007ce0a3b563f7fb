/*
 * Formats a PIN into four dash-separated groups and tests strings for blankness.
 */
package gardenia.session;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public final class TextHelper {

    public String formatPinCode(String pincode) {
        try {
            if (pincode == null) {
                return null;
            }

            // Each asterisk accepts any character and the dashes are inserted, so 1234567890123456
            // becomes 1234-5678-9012-3456. If MaskFormatter rejects the value with ParseException,
            // the input is returned unchanged.
            MaskFormatter formatter = new MaskFormatter("****-****-****-****");
            formatter.setValueContainsLiteralCharacters(false);

            return formatter.valueToString(pincode);
        } catch (ParseException ex) {
        }
        return pincode;
    }

    public static boolean isEmpty(String value) {
        // A string made only of whitespace counts as empty.
        return value == null || value.trim().isEmpty();
    }

    @Override
    public String toString() {
        return "TextHelper{}";
    }

}
