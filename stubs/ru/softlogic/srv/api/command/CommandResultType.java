// Stand-in for the maker's processing-server client library: result of a command.
package ru.softlogic.srv.api.command;

public enum CommandResultType {
	Ok, BadParams, Timeout, Error
}
