/*
 * Card processing variant that only swaps in its own ProcessTask. Its postExecute writes all
 * payment data, converted by StoreHelper.convertDep, to the card with the amount's value. It
 * ignores the receipt and data-to-card elements and returns 0 without saving a print operation, so
 * _processingFinished copies the finished operation instead. Its onResult finishes processing with
 * an Ok result rather than calling realProcess, then releases the card reader.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;

import java.util.Map;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdwbridge.HardwareException;
import ru.softlogic.hdwbridge.sc.CardOperation;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.operation.Operation;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;

public class AzerigasCardProcessingModule extends AzersuCardProcessingModule {

    @Override
    protected AzersuCardProcessingModule.ProcessTask createProcessTask(Operation operation) {
        return new AzersuCardProcessingModule.ProcessTask(operation) {
            @Override
            protected Integer postExecute(InputElement ieRec, InputElement ieDTC, 
                    Sum amount, Map<String, Object> data) throws HardwareException {

                // Unlike the parent's postExecute, this runs even when the online result carried
                // no receipt or data-to-card items.
                Map<String, String> params = StoreHelper.convertDep(data);
                FxEnv.getSmartCardProcessor().process(crd,
                        new CardOperation(amount.getValue(), params));
                return 0;
            }

            @Override
            public void onResult(Integer errorCode) {
                log.info("Processing result: " + errorCode);
                // ERROR_PAY_REQUEST does nothing because execute has already shown the error
                // dialog or finished processing. Every other code, including 0 from postExecute,
                // finishes with ProcessingResultType.Ok.
                switch (errorCode) {
                    case ERROR_PAY_REQUEST:
                        break;
                    default:
                        processingFinished(new ProcessingResult(ProcessingResultType.Ok), operation);
                }
                cardReaderRelease();
            }
        };
    }
}
