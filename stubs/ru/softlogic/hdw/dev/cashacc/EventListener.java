// Stand-in for the maker's hardware library: listener of cash acceptor events.
package ru.softlogic.hdw.dev.cashacc;

/** Events: 1 returned (refused), 2-6 rejects, 7 stacked, 8 escrow (see HdwMsg.getBvrEvent). */
public interface EventListener {

	void onEvent(int event);
}
