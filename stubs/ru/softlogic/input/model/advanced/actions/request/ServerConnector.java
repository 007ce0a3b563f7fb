// Stand-in for the maker's input model: the processing server as scenarios see it.
package ru.softlogic.input.model.advanced.actions.request;

import ru.softlogic.input.model.Data;

public interface ServerConnector {

	Response<Data> request(RequestData data) throws ConnectorException;
}
