// Stand-in for the maker's processing-server client library: direction of a verified value.
package ru.softlogic.srv.api.verify;

public enum ArgumentType {
	In, Out, InOut
}
