// Stand-in for the maker's hardware library: end of emptying a recycler.
package ru.softlogic.hdw.dev.cashacc;

/** Called when the recycler has moved its notes to the cash box. */
public interface ClearListener {

	void onFinish();
}
