// Stand-in for the maker's device bridge library: a smart card processor (loaded by class name).
package ru.softlogic.hdwbridge.sc;

import java.util.Map;

import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdwbridge.HardwareException;
import ru.softlogic.input.model.Data;

/** Reads and writes a kind of smart card through a card reader. */
public interface SmartCardProcessor {

	/** Writes the payment to the card. */
	Data process(CardReader reader, CardOperation operation) throws HardwareException;

	/** Runs a named card function with its arguments. */
	Data execute(CardReader reader, String func, Map<String, String> args) throws HardwareException;
}
