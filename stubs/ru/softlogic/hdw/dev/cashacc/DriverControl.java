// Stand-in for the maker's hardware library: hand control of an emulated cash acceptor.
package ru.softlogic.hdw.dev.cashacc;

/** Drives an emulated acceptor: notes by their index in the configured set, and faults. */
public interface DriverControl {

	/** A note without its security features: taken unless the operation asks strong verification. */
	void onNote(int noteId);

	/** A genuine note. */
	void onProtectedNote(int noteId);

	/** A fraud attempt with the note: reported to the operation and rejected. */
	void onFroudNote(int noteId);

	/** Stacker removed. */
	void onStackOut();

	void onJamm();

	/** Back to work (stacker in place, jam cleared). */
	void onRecover();
}
