// Stand-in for the maker's smart card processors: an emulated utility smart card (card handler "emul").
package ru.softlogic.smartcard.emul;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdwbridge.HardwareException;
import ru.softlogic.hdwbridge.sc.CardOperation;
import ru.softlogic.hdwbridge.sc.SmartCardProcessor;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.system.util.PathUtils;

/**
 * The card in the reader keeps its memory in data/smartcard/card.properties under the home
 * (number, credit in minor units, data.* of the last write); each write is appended to
 * data/smartcard/card.log. While data/smartcard/removed exists the card is out of the reader and
 * every call fails. Function "read" answers the card's number and credit.
 */
public class CardProcessor implements SmartCardProcessor {

	@Override
	public Data process(CardReader reader, CardOperation operation) throws HardwareException {
		Properties card = open(reader);
		long credit = Long.parseLong(card.getProperty("credit", "0")) + operation.getAmount();
		card.setProperty("credit", String.valueOf(credit));
		operation.getParams().forEach((k, v) -> card.setProperty("data." + k, v));
		try (Writer w = new FileWriter(file("card.properties"), StandardCharsets.UTF_8)) {
			card.store(w, "Emulated smart card");
			Files.write(file("card.log").toPath(), Collections.singletonList(LocalDateTime.now() + "\t"
					+ card.getProperty("number") + "\t" + operation.getAmount() + "\t" + operation.getParams()),
					StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException ex) {
			throw new HardwareException(ex);
		}
		return data(card);
	}

	@Override
	public Data execute(CardReader reader, String func, Map<String, String> args) throws HardwareException {
		Properties card = open(reader);
		if (!"read".equals(func)) {
			throw new HardwareException("Unknown card function: " + func);
		}
		return data(card);
	}

	private static File file(String name) {
		File f = PathUtils.getFilePath("/data/smartcard/" + name);
		f.getParentFile().mkdirs();
		return f;
	}

	/** Takes the card in the reader and reads its memory. */
	private static Properties open(CardReader reader) throws HardwareException {
		if (reader == null) {
			throw new HardwareException("No card reader");
		}
		if (!reader.isEnabled()) {
			reader.enableDevice(state -> {
			});
		}
		if (file("removed").exists()) {
			throw new HardwareException("No card in the reader");
		}
		Properties card = new Properties();
		card.setProperty("number", "0000000001");
		File f = file("card.properties");
		if (f.exists()) {
			try (Reader r = new FileReader(f, StandardCharsets.UTF_8)) {
				card.load(r);
			} catch (IOException ex) {
				throw new HardwareException(ex);
			}
		}
		return card;
	}

	private static Data data(Properties card) {
		String credit = BigDecimal.valueOf(Long.parseLong(card.getProperty("credit", "0")), 2).toPlainString();
		return new Data(Arrays.asList(
				new InputElement("card-number", "Номер карты", card.getProperty("number"), card.getProperty("number"), 0),
				new InputElement("card-credit", "Кредит на карте", credit, credit, 0)));
	}
}
