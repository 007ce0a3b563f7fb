/*
 * Adapts a ClientInterface to the ServerConnector interface used by advanced input actions. Each
 * request is passed straight to the client given at construction, and its response comes back
 * unchanged.
 */
package gardenia.module.input.adv;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.advanced.actions.request.ConnectorException;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.input.model.advanced.actions.request.ServerConnector;
import ru.softlogic.srv.connector.ClientInterface;

public class ConnectorAdapter implements ServerConnector {

    private final ClientInterface connector;

    public ConnectorAdapter(ClientInterface connector) {
        this.connector = connector;
    }

    @Override
    public Response<Data> request(RequestData data) throws ConnectorException {
        return connector.request(data);
    }

}
