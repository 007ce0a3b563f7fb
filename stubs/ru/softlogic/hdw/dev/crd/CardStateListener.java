// Stand-in for the maker's hardware library: listener of the card's position in a reader.
package ru.softlogic.hdw.dev.crd;

/** States: 0 no card, 1 in the gate, 2 inside, 3 captured, 4 returning, 5 returned. */
public interface CardStateListener {

	void onCardState(int cardState);
}
