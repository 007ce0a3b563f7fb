// Stand-in for the maker's form parser: a cache of parsed files that can be emptied.
package ru.softlogic.parser;

public interface Store {

	/** Forgets what was parsed, so changed files are read again. */
	void clear();
}
