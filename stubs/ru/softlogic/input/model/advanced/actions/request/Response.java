// Stand-in for the maker's input model: the answer to an online request.
package ru.softlogic.input.model.advanced.actions.request;

import java.io.Serializable;

/**
 * Error codes of the server and of the service (0 is success) and the data returned.
 */
public class Response<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int serverError;
	private final int serviceError;
	private final T data;

	public Response(int serverError, int serviceError, T data) {
		this.serverError = serverError;
		this.serviceError = serviceError;
		this.data = data;
	}

	public int getServerError() {
		return serverError;
	}

	public int getServiceError() {
		return serviceError;
	}

	public T getData() {
		return data;
	}

	public boolean isOk() {
		return serverError == 0 && serviceError == 0;
	}

	@Override
	public String toString() {
		return "Response{server=" + serverError + ", service=" + serviceError + ", data=" + data + "}";
	}
}
