/*
 * Text-field validator that accepts data only when PinCodeGenerator.validate accepts it.
 */
package gardenia.module.stage.payment;

import ru.softlogic.input.model.field.text.Validator;
import ru.softlogic.system.util.PinCodeGenerator;

class PinCodeValidator implements Validator {

    @Override
    public boolean validate(String data) {
        return PinCodeGenerator.validate(data);
    }
}
