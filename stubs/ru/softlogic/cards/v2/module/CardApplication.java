// Stand-in for the maker's card module: builds the emulated reader, PIN pad and bank host from files.
package ru.softlogic.cards.v2.module;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.crd.CardReaderDriver;
import ru.softlogic.hdw.dev.crd.CardReaderFactory;
import ru.softlogic.system.util.PathUtils;

/**
 * Reads card-config.xml in the given folder (reader and PIN pad delays, host ids, journal) and the
 * bank file it names (the customer's card and PIN, the accounts). The reader is the card reader
 * emulator with the card's track 2.
 */
public class CardApplication {

	private final CardReaderDriver readerDriver;
	private final Device epp;
	private final CardManager manager;

	public CardApplication(String dir, BiConsumer<CardModuleError, String> errors) throws Exception {
		Element conf = read(new File(dir, "card-config.xml"));
		Element bank = read(new File(dir, conf.getAttribute("bank")));
		Element reader = child(conf, "reader");
		Element pinpad = child(conf, "pinpad");
		Element host = child(conf, "host");
		Element card = child(bank, "card");
		Map<String, String> options = new HashMap<>();
		options.put("track2", card.getAttribute("pan") + "=" + card.getAttribute("expiry") + "1010000000000000");
		options.put("features", "2");
		readerDriver = CardReaderFactory.createDriver("emul", null, options, Logger.getLogger("cardreader"));
		epp = new EmulDevice((short) 17, "emul", null, "PIN pad emulator", Logger.getLogger("epp"));
		BankHost bankHost = null;
		try {
			bankHost = new BankHost(host, bank, PathUtils.getFilePath(host.getAttribute("journal")));
		} catch (Exception ex) {
			errors.accept(CardModuleError.ERROR_HOST, "Bank host journal: " + ex);
		}
		List<String> typed = Arrays.asList(card.getAttribute("typed-pin").split(","));
		manager = new CardManager(readerDriver.getCardReader(), bankHost, card.getAttribute("pin"), typed,
				Long.parseLong(reader.getAttribute("insert-delay")), Long.parseLong(reader.getAttribute("take-delay")),
				Long.parseLong(pinpad.getAttribute("key-delay")));
	}

	private static Element read(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
	}

	private static Element child(Element e, String name) {
		return (Element) e.getElementsByTagName(name).item(0);
	}

	public CardReader getCardReader() {
		return readerDriver.getCardReader();
	}

	/** @return the PIN pad */
	public Device getEpp() {
		return epp;
	}

	public CardManager getManager() {
		return manager;
	}

	public List<Thread> getThreads() {
		return readerDriver.getThreads();
	}
}
