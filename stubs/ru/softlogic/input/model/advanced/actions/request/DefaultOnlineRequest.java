// Stand-in for the maker's scenario engine: step that asks the processing server.
package ru.softlogic.input.model.advanced.actions.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.AsyncTask;
import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;
import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.advanced.messages.B;

/**
 * Sends the function with the values of the listed data keys in the background. On success the
 * returned elements are put into the data and the "success" action runs; otherwise "#error" gets
 * the error text and the "error" action runs (with none, the error is shown).
 */
public class DefaultOnlineRequest extends ActionElement {

	private final String function;
	private final List<String> params;
	private final ActionMap actionMap;

	public DefaultOnlineRequest(String function, List<String> params, ActionMap actionMap) {
		this.function = function;
		this.params = params;
		this.actionMap = actionMap;
	}

	public ActionMap getActionMap() {
		return actionMap;
	}

	@Override
	public boolean execute(ActionContext context) {
		RequestData rd = new RequestData();
		rd.setFunction(function);
		rd.setIdService(context.getServiceId());
		Map<String, String> p = new LinkedHashMap<>();
		for (String k : params) {
			String v = context.getValue(k);
			p.put(k, v == null ? "" : v);
		}
		rd.setParams(p);
		context.getEnvironment().execute(new AsyncTask() {
			@Override
			public Object execute() {
				try {
					return context.getEnvironment().getConnector().request(rd);
				} catch (ConnectorException | RuntimeException ex) {
					return ex;
				}
			}

			@Override
			public void onResult(Object result) {
				finished(context, result);
			}

			@Override
			public String toString() {
				return "Request " + rd;
			}
		});
		return false;
	}

	private void finished(ActionContext context, Object result) {
		String error = null;
		if (result instanceof Response && ((Response<?>) result).isOk()) {
			Object d = ((Response<?>) result).getData();
			if (d instanceof Data) {
				for (InputElement ie : ((Data) d).getElements()) {
					context.getData().put(ie.getKey(), ie);
				}
			}
		} else if (result instanceof Response) {
			Response<?> r = (Response<?>) result;
			error = B.requestFailed() + " (" + r.getServerError() + "/" + r.getServiceError() + ")";
		} else {
			error = B.requestFailed() + ": " + (result instanceof Exception ? ((Exception) result).getMessage() : result);
		}
		Action next = actionMap == null ? null : actionMap.getActionByType(error == null ? "success" : "error");
		if (error != null) {
			context.put("#error", error);
			if (next == null) {
				context.getEnvironment().showError(new ConnectorException(error));
				return;
			}
		}
		context.continueWith(next == null ? null : next.getSequence());
	}
}
