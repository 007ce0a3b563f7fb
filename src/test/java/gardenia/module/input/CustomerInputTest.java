/*
 * Drives the ways a customer picks a service and fills its form in one launched copy of the
 * program. It covers phone numbers checked against providers, a scenario that sets the sum, a
 * local site, a card from the dispenser, a provider refusal, scanned barcodes, redirects, language
 * and page switches, per-number rules, and hot-key rotation. The tests run in @Order on the shared
 * program, each starting from where the previous one left the screens. Results are read from
 * screen labels, Session, the printer file, pay.log and the server folder's exchange.log.
 */
package gardenia.module.input;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.hdw.bar.ModuleBarcodeListener;
import gardenia.module.ModuleStore;
import gardenia.module.entry.EntryBarcodeListener;
import gardenia.module.entry.menu.MenuEngine;
import gardenia.session.Session;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.softlogic.reference.References;

/**
 * The customer's ways to pick a service and enter its data, run in the program (temp copies of
 * home/ and of the server stand-in) through its own screens, scanner listeners and keys.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CustomerInputTest {

	static File home;
	static File server;

	@BeforeAll
	static void start() throws Exception {
		home = copyProgram("input");
		server = new File(home.getParentFile(), "stubs/processing-server");
		System.setProperty("app.home", home.getPath());
		// Both ids are set before launch; the redirects test expects Complaint to open the Water
		// payment screen and Fault to report that the service is not found.
		System.setProperty("service.complaint.id", "201");
		System.setProperty("service.fault.id", "999");
		launchProgram();
		await(() -> References.getVersion() > 0 && ModuleStore.getModule() instanceof MenuEngine, 60);
	}

	@Test
	@Order(1)
	void mobileNumberIdentified() throws Exception {
		phone("Mobile", "Mobile One", "9101234567");
		label("(910) 123-45-67");
		// The service id is read on the FX thread through fx; the 910 number must resolve to
		// service 102.
		assertEquals(102, (int) fx(() -> Session.getService().getId()));
		click("next");
		label("Minimum:");
		// The verify request carries the typed number as id1.
		await(() -> read(server, "exchange.log").contains("verify service=102 {id1=9101234567}"));
		click("exit");
		// A 950 number asks for confirmation first, then the number fault with the provider's name
		// and the number is logged.
		phone("Mobile", "Mobile One", "9501234567");
		click("Yes");
		label("Phone number: (950) 123-45-67");
		await(() -> read(server, "exchange.log").contains("NumberFault, message=Mobile One: 9501234567"));
		click("exit");
	}

	@Test
	@Order(2)
	void advancedScenarioSetsSum() throws Exception {
		click("Utilities");
		click("Internet");
		text("id1", "12345");
		click("next");
		label("debt: 350.00");
		click("next");
		label("Minimum: 350.00 RUB");
		click("exit");
	}

	@Test
	@Order(3)
	void localSite() throws Exception {
		click("Services");
		click("2");
		click("Web site");
		click("Напечатать цены");
		label("Карта на 150 рублей");
		// Opening the site leaves a site.crc file in the site's temp folder under the copied home.
		assertTrue(new File(home, "res/module/input/site/605/temp/site.crc").isFile());
		await(() -> read(home, "data/print/printer.txt").contains("Цена: 150.00"));
		click("Купить за 150 руб.");
		label("Minimum: 150.00 RUB");
		click("exit");
	}

	@Test
	@Order(4)
	void cardFromDispenser() throws Exception {
		click("Cards");
		click("2");
		click("Get a card");
		key(KeyCode.F3);
		label("Inserted: 100.00 RUB");
		click("next");
		await(() -> read(home, "log/pay.log").contains("Dispense result: CardIssued"));
		await(() -> read(server, "exchange.log").contains("service=Service{providerType=Cvd, id=505"));
		click("OK");
	}

	@Test
	@Order(5)
	void verifyRefusal() throws Exception {
		phone("Mobile", "Mobile Two", "9107654321");
		click("next");
		label("The provider answered with an error");
		click("OK");
		click("exit");
	}

	@Test
	@Order(6)
	void barcodes() throws Exception {
		fx(() -> {
			new EntryBarcodeListener().onBarcode("ACC12345678");
			return null;
		});
		// Polls on the FX thread for up to 10 seconds, returning "" once id1 holds the eight
		// digits after "ACC" and null while it does not.
		fx(() -> "12345678".equals(((TextField) first(n -> "id1".equals(n.getId()))).getText()) ? "" : null, 10);
		fx(() -> {
			// A code without a known prefix ends in the "cannot be read" dialog.
			new ModuleBarcodeListener().onBarcode("XYZ");
			return null;
		});
		label("The barcode cannot be read.");
		click("OK");
		// a good code on the form goes on with the field's title and masked view
		fx(() -> {
			new ModuleBarcodeListener().onBarcode("ACC87654321");
			return null;
		});
		key(KeyCode.F3);
		label("Inserted: 100.00 RUB");
		click("next");
		// The printer shows the scanned digits in the field's masked view, 8765-4321.
		await(() -> read(home, "data/print/printer.txt").contains("Account number: 8765-4321"));
		click("OK");
	}

	@Test
	@Order(7)
	void redirects() throws Exception {
		click("Utilities");
		click("Electricity");
		fx(() -> {
			javafx.scene.control.ListView<?> l = (javafx.scene.control.ListView<?>) first(n -> n instanceof javafx.scene.control.ListView);
			// Selects the item at index 3, the fourth in the list, which leads to the Water
			// payment screen.
			l.getSelectionModel().select(3);
			return l;
		}, 10);
		click("next");
		label("Water payment");
		click("exit");
		click("Offer");
		click("Complaint");
		label("Water payment");
		click("exit");
		click("Offer");
		click("Fault");
		label("The requested service is not found.");
		click("OK");
		click("Back");
	}

	@Test
	@Order(8)
	void languagesAndPages() throws Exception {
		click("Mobile");
		click("Русский");
		button("Мобильный Один");
		label("Выберите услугу");
		click("Главное меню");
		click("Water");
		label("Оплата воды");
		click("exit");
		click("English");
		label("Choose a service");
		// Once English is active, no enabled button with that text remains, so the check is false.
		assertFalse(find(n -> n instanceof Button && !n.isDisabled() && "English".equals(((Button) n).getText())));
		click("Русский");
		label("Выберите услугу");
		click("English");
		label("Choose a service");
		click("Water");
		label("Water payment");
		click("exit");
		click("Offer");
		label("Public offer");
		click("Back");
		click("Help");
		label("Test dealer");
		click("Back");
	}

	@Test
	@Order(9)
	void personalNumbers() throws Exception {
		// Payments for this number are refused; the next number passes with a commission of 0.00;
		// 5550001122 needs a "Yes" and then shows a login screen.
		phone("Mobile", "Mobile One", "9006660000");
		label("Payments for this account are not accepted.");
		click("OK");
		text("id1", "9007770000");
		click("next");
		click("next");
		label("Commission: 0.00 RUB");
		click("exit");
		phone("Mobile", "Mobile One", "5550001122");
		click("Yes");
		label("Логин");
		click("exit");
	}

	@Test
	@Order(10)
	void hotKeyRotation() throws Exception {
		// the root's second Cards key has flag 1: its button shows the group's services in turn
		for (String service : new String[] {"Card statement", "Cash to card"}) {
			button(service);
		}
		// The property is set while the program runs, and the menu is then left and entered again
		// through Mobile and Back.
		System.setProperty("hotkey.rotate", "true");
		click("Mobile");
		click("Back");
		// Takes the text of the first visible button, then waits until that text differs; any
		// exception during the lookup counts as not yet changed.
		String first = fx(() -> ((Button) first(n -> n instanceof Button && n.isVisible())).getText());
		await(() -> {
			try {
				return !first.equals(fx(() -> ((Button) first(n -> n instanceof Button && n.isVisible())).getText()));
			} catch (Exception ex) {
				return false;
			}
		});
	}

	/** Opens the service of the group and submits the phone number. */
	static void phone(String group, String service, String number) throws Exception {
		click(group);
		click(service);
		text("id1", number);
		click("next");
	}
}
