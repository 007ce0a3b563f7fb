// Stand-in for the maker's input model: the receipt printer as scenarios see it.
package ru.softlogic.input.model.advanced;

import java.util.Map;

public interface Printer {

	void printCustom(String templateName, Map<String, Object> data);
}
