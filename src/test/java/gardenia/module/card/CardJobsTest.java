/*
 * Runs the card jobs end to end in one launched copy of the program: balance and statement, cash
 * to card with a refused deposit reversed, cash to an account, paying a service by card, smart
 * card writes with retry or payback, and closing the day. The tests share that program and its
 * files, so @Order fixes their sequence. Later tests read printer, journal and exchange files that
 * earlier tests also wrote, so most checks use contains or take the last entry. Each job is
 * started with open by group and item and finished with done, which answers the last dialog and
 * waits for the menu.
 */
package gardenia.module.card;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.FxEnv;
import gardenia.module.ModuleStore;
import gardenia.module.entry.menu.MenuEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javafx.scene.input.KeyCode;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.softlogic.reference.References;

/**
 * The program started on a copy of home/ and of the server stand-in, with the card module
 * stand-in (short delays); each card job is driven through the program's screens and checked in
 * the printer file, the server stand-in's log and the bank host's journal.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CardJobsTest {

	/**
	 * The copied program folder; printer() and journal() resolve inside it.
	 */
	static File home;
	/**
	 * The folder next to the copied home whose exchange.log records what the program sent for
	 * processing.
	 */
	static File server;

	@BeforeAll
	static void start() throws Exception {
		home = copyProgram("cards");
		server = new File(home.getParentFile(), "stubs/processing-server");
		File conf = new File(home, "res/module/input/card/card-config.xml");
		// Every delay attribute in the card module's config is rewritten to 50 before the program
		// is launched, so that module answers after short delays.
		FileUtils.writeStringToFile(conf, read(conf).replaceAll("delay=\"\\d+\"", "delay=\"50\""), StandardCharsets.UTF_8);
		// app.home must be set before launchProgram so the program runs on the copy and not on the
		// project's own home.
		System.setProperty("app.home", home.getPath());
		launchProgram();
		// Up to 60 seconds for the references to load (version above 0) and for the menu module to
		// be the current one.
		await(() -> References.getVersion() > 0 && ModuleStore.getModule() instanceof MenuEngine, 60);
	}

	@Test
	@Order(1)
	void balanceShownOrPrintedAndStatementPrinted() throws Exception {
		open("Cards", "Card balance");
		click("next");
		click("Show");
		label("Balance: 1500.00 RUB, overdraft: 500.00 RUB, total: 2000.00 RUB");
		done("OK");
		open("Cards", "Card balance");
		click("next");
		click("Print");
		label("The balance is printed.");
		done("OK");
		// The print is waited for rather than read at once, since the file may be written after
		// the dialog appears.
		await(() -> read(printer()).contains("Доступно: 2000.00 RUB"), 10);
		open("Cards", "Card statement");
		click("next");
		label("The report is printed.");
		done("OK");
		String p = read(printer());
		assertTrue(p.contains("Карта: 4000000000000002") && p.contains("Покупка -250.00 RUB"), p);
	}

	@Test
	@Order(2)
	void cashToCardAndRefusedDepositReversed() throws Exception {
		open("Cards", "Cash to card");
		click("next");
		label("Minimum:");
		key(KeyCode.F5);
		label("Inserted: 500.00 RUB");
		click("next");
		done("OK");
		assertTrue(read(printer()).contains("Номер карты: 4000000000000002"), read(printer()));
		assertTrue(read(journal()).contains("DEPOSIT\t"));
		open("Cards", "Cash to card");
		click("next");
		label("Minimum:");
		// Three F8 presses must show 15000.00 inserted, so each press is worth 5000.00.
		for (int i = 0; i < 3; i++) {
			key(KeyCode.F8);
		}
		label("Inserted: 15000.00 RUB");
		click("next");
		label("Card error: ");
		click("OK");
		// After the card error is answered, the journal gets a REVERSAL entry before the cancel
		// screen is shown.
		await(() -> read(journal()).contains("REVERSAL\t"), 10);
		label("The payment is cancelled");
		done("OK");
		// The whole 15000.00 comes back as change, logged as value 1500000, which is the amount in
		// hundredths.
		assertTrue(read(exchange()).contains("change=Sum{value=1500000,"));
	}

	@Test
	@Order(3)
	void cashToAccountWithoutCard() throws Exception {
		open("Cards", "Cash to account");
		text("account", "40817810000000000002");
		click("next");
		label("Minimum:");
		key(KeyCode.F4);
		label("Inserted: 200.00 RUB");
		click("next");
		done("OK");
		assertTrue(read(printer()).contains("Номер счёта: 40817810000000000002"));
	}

	@Test
	@Order(4)
	void payByCard() throws Exception {
		open("Utilities", "2");
		click("Gas");
		for (String[] v : new String[][] {{"id1", "12345678"}, {"#sum", "250"}}) {
			text(v[0], v[1]);
			click("next");
		}
		click("Card");
		done("OK");
		String op = read(exchange());
		// Only the last process entry is checked, so Operation lines written by earlier payments
		// in the shared log cannot match.
		op = op.substring(op.lastIndexOf(" process Operation{"));
		assertTrue(op.contains("paymentTool=2") && op.contains("pan=4000000000000002")
				&& op.contains("cashLess=Sum{value=26000,"), op);
		assertTrue(read(journal()).contains("PAYMENT\t"));
	}

	@Test
	@Order(5)
	void smartCardsWrittenRetriedOrPaidBack() throws Exception {
		// While this file exists, writing the smart card fails and the retry question appears. The
		// file is created before any run that has an answer and deleted before the answer is
		// clicked, so a "Yes" retry can succeed.
		File removed = new File(home, "data/smartcard/removed");
		String[][] runs = {{"Smart card", null}, {"Smart card", "Yes"}, {"Smart card", "No"}, {"Water card", null},
				{"Gas card", null}};
		for (String[] run : runs) {
			String choice = run[1];
			if (choice != null) {
				FileUtils.touch(removed);
			}
			open("Utilities", "2");
			click(run[0]);
			text("id1", "123456");
			click("next");
			label("Minimum:");
			key(KeyCode.F3);
			label("Inserted: 100.00 RUB");
			click("next");
			if (choice != null) {
				label("The card device is not working. Try again?");
				removed.delete();
				click(choice);
			}
			// Runs without an answer and the "Yes" retry end with the thank-you label, while "No"
			// ends with the money put on a PIN code.
			label(!"No".equals(choice) ? "Thank you! The payment is accepted." : "is on PIN code");
			done("OK");
		}
		String card = read(new File(home, "data/smartcard/card.log"));
		assertTrue(read(new File(home, "data/smartcard/card.properties")).contains("credit=40000"), card);
		assertTrue(card.contains("{data-to-card=0A1B2C3D}") && card.contains("id1=123456"), card);
		assertTrue(read(printer()).contains("receipt: WTR-0001"));
	}

	@Test
	@Order(6)
	void closeDay() throws Exception {
		// Closing the day is called on the handler directly, not through a screen, and only the
		// journal entry is checked.
		FxEnv.getCardModuleHandler().closeDay();
		assertTrue(read(journal()).contains("CLOSE_DAY\t"));
	}

	static File printer() {
		return new File(home, "data/print/printer.txt");
	}

	static File journal() {
		return new File(home, "data/card/host.log");
	}

	static File exchange() {
		return new File(server, "exchange.log");
	}

	static void open(String group, String item) throws Exception {
		click(group);
		click(item);
	}

	/** Answers the last dialog and waits for the menu. */
	static void done(String button) throws Exception {
		click(button);
		// Up to 20 seconds for the program to return to the menu module, which the next open
		// starts from.
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 20);
	}
}
