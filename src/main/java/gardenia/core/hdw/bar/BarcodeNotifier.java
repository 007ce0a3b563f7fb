/*
 * Feeds key presses from the JavaFX stage to a barcode Control, one character at a time.
 */
package gardenia.core.hdw.bar;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import ru.softlogic.hdw.dev.barcode.Control;

public class BarcodeNotifier implements EventHandler<KeyEvent> {

    private Control control;
    /**
     * shiftFrom and shiftTo match index for index: with Shift held, '1' becomes '!' and '/'
     * becomes '?'.
     */
    private static final String shiftFrom = "`1234567890-=[]\\;',./";
    private static final String shiftTo = "~!@#$%^&*()_+{}|:\"<>?";

    public BarcodeNotifier(Control control) {
        if (control == null) {
            throw new NullPointerException("Control is not set");
        }
        this.control = control;
    }

    @Override
    public void handle(KeyEvent t) {
        String text = t.getText();
        // A key with no text such as DOWN, and also Ctrl+2, are both sent as a newline.
        if ((text == null || text.isEmpty()) && KeyCode.DOWN.equals(t.getCode())) {
            text = "\n";
        }
        if (KeyCode.DIGIT2.equals(t.getCode()) && t.isControlDown()) {
            text = "\n";
        }
        if (text != null && !text.isEmpty()) {
            // Only the first character of the key text is used; with Shift held, letters a to z
            // are upper-cased and characters outside the table pass unchanged.
            char ch = text.charAt(0);
            if (t.isShiftDown()) {
                if (ch >= 'a' && ch <= 'z') {
                    ch = Character.toUpperCase(ch);
                } else {
                    int index = shiftFrom.indexOf(ch);
                    if (index >= 0) {
                        ch = shiftTo.charAt(index);
                    }
                }
            }
            control.onSymbol(ch);
        }
    }
}
