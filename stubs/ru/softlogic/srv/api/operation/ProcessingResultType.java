// Stand-in for the maker's processing-server client library: result of an online payment.
package ru.softlogic.srv.api.operation;

public enum ProcessingResultType {
	Ok, Error
}
