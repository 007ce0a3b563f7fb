// Stand-in for the maker's hardware library: feeds typed characters to an emulated scanner.
package ru.softlogic.hdw.dev.barcode;

/** Takes characters one by one; a line end ends the code. */
public interface Control {

	void onSymbol(char ch);
}
