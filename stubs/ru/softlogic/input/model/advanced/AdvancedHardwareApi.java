// Stand-in for the maker's input model: the devices a scenario may drive (null when absent).
package ru.softlogic.input.model.advanced;

import ru.softlogic.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.softlogic.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.softlogic.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.softlogic.input.model.advanced.actions.hdw.WebcamHandler;

public interface AdvancedHardwareApi {

	SmartCardHandler getSmartCardHandler();

	CardReaderHandler getCardReaderHandler();

	CardDispenserHandler getCardDispenserHandler();

	WebcamHandler getWebcamHandler();

	Printer getPrinter();
}
