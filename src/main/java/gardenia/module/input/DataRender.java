/*
 * Logging helpers that dump an input data map and a stack of screen-position layers to the PAY
 * logger at info level.
 */
package gardenia.module.input;

import gardenia.app.id.LoggerId;
import gardenia.module.input.uni.ScreenPos;

import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

import ru.softlogic.input.model.screen.description.ScreenDescription;

public class DataRender {

    private static final Logger log = LoggerId.PAY;

    public static void dataToStr(Map<String, Object> data) {
        log.info("Data:");
        for (Map.Entry<String, Object> e : data.entrySet()) {
            log.info("    " + e.getKey() + "->" + e.getValue());
        }
        log.info("*");
    }

    public static void printStack(Stack<Stack<ScreenPos>> stack) {
        log.info("==================================================");
        log.info("Stack size=" + stack.size());
        // Walks from the top of the outer stack down, and inside each layer from its top sequence
        // down, so the newest entries print first.
        ListIterator<Stack<ScreenPos>> it = stack.listIterator(stack.size());
        while (it.hasPrevious()) {
            Stack<ScreenPos> layer = it.previous();
            log.info("-------------->  Layer <----------------");
            ListIterator<ScreenPos> it2 = layer.listIterator(layer.size());
            while (it2.hasPrevious()) {
                log.info("***  Sequence *** ");
                ScreenPos sp = it2.previous();
                int i = 0;
                for (ScreenDescription sd : sp.getSequence().getScreens()) {
                    // The arrow marks the screen at the position's index: index 1 in a
                    // three-screen sequence marks the second line.
                    log.info("    " + sd.getType() + ","
                            + sd.getTitle() + (sp.getIndex() == i ? "<====" : ""));
                    i++;
                }
            }
        }
        log.info("***");
    }
}
