/*
 * Sends one connector request with retries and reports the outcome to a listener. execute makes up
 * to five attempts, sleeping fifteen seconds after each failed attempt but the last. It returns
 * either the response or the last ConnectorException. onResult sends an exception to onException
 * and an error-free response with data to onResult as a key-to-element map. Any other response
 * goes to onError with both error codes.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.AsyncTask;
import ru.softlogic.input.model.advanced.actions.request.ConnectorException;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;

/**
 * Для запрасов через коннектор
 */
public class AzersuRequest implements AsyncTask {
    
    private final ReqestTaskListner listener;
    private final RequestData requestData;
    private final int attempts = 5;
    private final int timeout = 15;

    public AzersuRequest(RequestData requestData, ReqestTaskListner listener) {
        this.requestData = requestData;
        this.listener = listener;
    }

    @Override
    public Object execute() {
        ConnectorException lastEx = null;

        try {
            // Example: five failures sleep four times, 60 seconds in all, and return the fifth
            // exception; a success on attempt 3 returns at once.
            for (int i = 0; i < attempts; i++) {
                try {
                    return FxEnv.getConnector().request(requestData);
                } catch (ConnectorException ex) {
                    lastEx = ex;
                    if (i < attempts - 1) {
                        Thread.sleep(timeout * 1000);
                    }
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return lastEx;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof Exception) {
            listener.onException((Exception) result);
        } else {
            // Any result that is not an exception is cast to Response of Data.
            Response<Data> resp = (Response<Data>) result;
            // Success needs both error codes to be zero and non-null data; otherwise the listener
            // gets the two codes as they are.
            if (resp.getServerError() == 0 && resp.getServiceError() == 0 && resp.getData() != null) {
                List<InputElement> data = resp.getData().getElements();
                Map<String, InputElement> elements = new HashMap<>();
                // A null element list gives an empty map; elements sharing a key overwrite earlier
                // ones, so the last one wins.
                if (data != null) {
                    data.stream().forEach((el)
                            -> {
                        elements.put(el.getKey(), el);
                    });
                }
                listener.onResult(elements);
            } else {
                listener.onError(resp.getServerError(), resp.getServiceError());
            }
        }
    }
    
    /**
     * Receives exactly one of the three callbacks for each completed request, called from
     * onResult.
     */
    public interface ReqestTaskListner {

        void onException(Exception ex);

        void onError(int serverError, int serviceError);

        void onResult(Map<String, InputElement> paymentData);
    }
}
