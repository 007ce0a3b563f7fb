// Stand-in for the maker's processing-server client library: result of an account check.
package ru.softlogic.srv.api.verify;

public enum VerifyResultType {
	Ok, AccountNotFound, ProviderAnswerError, Error
}
