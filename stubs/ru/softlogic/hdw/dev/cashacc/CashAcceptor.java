// Stand-in for the maker's hardware library: a cash acceptor and its optional modules.
package ru.softlogic.hdw.dev.cashacc;

/** A cash acceptor; its optional modules. */
public interface CashAcceptor {

	/** Optional modules: BulkAcc takes a bundle of notes at once. */
	enum Module {
		BulkAcc
	}

	boolean isEquipped(Module module);
}
