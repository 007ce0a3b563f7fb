/*
 * Gives an operation a generated PIN code when its sum result carries non-empty change; a null
 * operation is rejected with IllegalArgumentException, and a null sum result leaves the operation
 * unchanged.
 */
package gardenia.module.stage.processing;

import ru.softlogic.operation.Operation;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.system.util.PinCodeGenerator;

public class CbcUtil {
    
    public static void addCashBackCard(Operation operation) {
        if (operation == null) {
            throw new IllegalArgumentException("Operation не может быть null");
        }
        SumResult sr = operation.getSumResult();
        if (sr != null && !sr.getChange().isEmpty()) {
            operation.setPinCode(PinCodeGenerator.generate());
        }
    }
}
