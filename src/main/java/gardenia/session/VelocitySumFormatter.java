/*
 * Converts money values inserted into a Velocity template into display strings via
 * AppSumFormatter, for both Sum types; other values pass through unchanged.
 */
package gardenia.session;

import gardenia.core.AppSumFormatter;

import org.apache.velocity.app.event.ReferenceInsertionEventHandler;

import ru.softlogic.cash.Sum;

public class VelocitySumFormatter implements ReferenceInsertionEventHandler {
    @Override
    public Object referenceInsert(String reference, Object value) {
        // Null stays null, so Velocity applies its usual handling of missing values.
        if (value == null) {
            return null;
        }
        if (value instanceof Sum) {
            return AppSumFormatter.asStr((Sum) value);
        }
        if (value instanceof ru.softlogic.hardware.currency.Sum) {
            return AppSumFormatter.asStr((ru.softlogic.hardware.currency.Sum) value);
        }
        return value;
    }

}
