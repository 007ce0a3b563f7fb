// Stand-in for the maker's input model: the smart-card processor as scenarios see it.
package ru.softlogic.input.model.advanced.actions.hdw;

import java.util.Map;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.advanced.actions.request.Response;

public interface SmartCardHandler {

	Response<Data> execute(String func, Map<String, String> data) throws HardwareException;
}
