package gardenia.module.stage.payout;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.hdw.bvr.col.CollectionQueue;
import gardenia.core.hdw.bvr.col.CollectionRequest;
import gardenia.module.ModuleStore;
import gardenia.module.entry.menu.MenuEngine;
import gardenia.session.Session;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.StackPane;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.softlogic.hardware.currency.Cash;
import ru.softlogic.reference.References;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.StoreManager;

/**
 * Change, cashback cards, fraud control, banners and the customer's utilities, run in the program
 * (temp copies of home/ with the bill dispenser on, and of the server stand-in) through its screens.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CustomerMoneyTest {

	static File home;
	static File server;
	static final BoxId CASSETTE = new BoxId((short) 16, 0, 0);

	@BeforeAll
	static void start() throws Exception {
		home = copyProgram("money");
		server = new File(home.getParentFile(), "stubs/processing-server");
		edit(new File(home, "conf.xml"), "<bdm enable=\"false\"", "<bdm enable=\"true\"");
		edit(new File(server, "references.xml"), "<int>10000</int></void><void property=\"timeout\"><int>60</int>",
				"<int>10000</int></void><void property=\"timeout\"><int>3</int>");
		new File(home, "content/banners").mkdirs();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(home, "content/banners/water.png"));
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(home, "content/banners/electricity.png"));
		System.setProperty("app.home", home.getPath());
		launchProgram();
		await(() -> References.getVersion() > 0 && ModuleStore.getModule() instanceof MenuEngine);
		// the operator loads cassette 0 with 100 notes of 100 RUB
		CollectionQueue.makeRefill(new CollectionRequest(CASSETTE, References.getServerUsers()[0]),
				Collections.singletonMap(Cash.getDenomination("RUB", 10000, 0), 100));
	}

	/** Gas: 190 to pay, 500 in: after processing the change 300 comes from the cassette in full. */
	@Test
	@Order(7)
	void changeInCash() throws Exception {
		gas("190", "300.00");
		click("Cash");
		label("Thank you! The payment is accepted.");
		await(() -> read(server, "exchange.log").contains("deviceClass=16, deviceNumber=0, boxFrom=-1, boxTo=0, cashUnit=3, count=-3}"));
		assertEquals(97, (int) StoreManager.getBox(CASSETTE).getCounts().values().iterator().next());
		click("OK");
		// 340 of change: 3 notes and a PIN worth its own 40.00, once
		gas("150", "340.00");
		click("Cash");
		label("Thank you! The payment is accepted.");
		click("OK");
		Matcher m = Pattern.compile("PIN сдачи: (\\d+) \\(40.00").matcher(read(home, "data/print/printer.txt"));
		assertTrue(m.find());
		await(() -> read(server, "exchange.log").contains("pinCode=" + m.group(1)));
		electricity();
		for (String inserted : new String[]{"Inserted: 40.00 RUB", "The PIN code cannot be activated, error 2."}) {
			click("cbc");
			text("pincode", m.group(1));
			click("next");
			label(inserted);
		}
		click("OK");
		click("next");
		label("Thank you!");
		click("OK");
		// the change paid out is not counted again in the next payment
		electricityCancel();
	}

	/** A cancel with money in: the change as a PIN on the receipt, then to the phone, then kept for Water. */
	@Test
	@Order(2)
	void otherChangeTypes() throws Exception {
		electricityCancel();
		click("PIN code");
		label("is on PIN code");
		await(() -> read(home, "data/print/printer.txt").contains("(500.00 RUB)"));
		click("OK");
		electricityCancel();
		click("Phone");
		label("The money went to your phone.");
		await(() -> read(server, "exchange.log").contains("service=Service{providerType=Mobile, id=101"));
		click("OK");
		// no printer: the PIN goes by SMS to the number asked, and the ending says so
		electricityCancel();
		Session.setPrinterError(true);
		click("PIN code");
		text("sms", "9005550000");
		Predicate<Node> next = b -> b instanceof Button && "next".equals(b.getId());
		fx(() -> { // the form's own Next, not the sum screen's under it
			Node n = first(x -> "sms".equals(x.getId()));
			while (first(n, next) == null) {
				n = n.getParent();
			}
			((Button) first(n, next)).fire();
			return n;
		}, 10);
		label("The PIN code for the money is sent by SMS.");
		Session.setPrinterError(false);
		click("OK");
		gas("150", "340.00");
		click("Service");
		label("The change went to another service.");
		click("OK");
		click("Water");
		text("id1", "12345678");
		click("next");
		label("Inserted: 340.00 RUB");
		click("next");
		label("Thank you!");
		click("OK");
	}

	/** Internet's scenario gives 10 of the change to Charity (606) as an operation of its own. */
	@Test
	@Order(1)
	void donation() throws Exception {
		click("Utilities");
		click("Internet");
		text("id1", "12345");
		click("next");
		click("next");
		key(KeyCode.F5, false);
		label("Change: 150.00 RUB");
		click("next");
		await(() -> read(server, "exchange.log").lines().anyMatch(l -> l.contains("id=606, code=606")
				&& l.contains("cashLess=Sum{value=1000, currency=RUB}")));
		label("Thank you!");
		click("OK");
	}

	/** The PIN issued above pays Electricity; a wrong one shows cbc_error. */
	@Test
	@Order(3)
	void cashbackCard() throws Exception {
		Matcher m = Pattern.compile("PIN сдачи: (\\d+) \\(500").matcher(read(home, "data/print/printer.txt"));
		assertTrue(m.find());
		electricity();
		click("cbc");
		text("pincode", "1234567890");
		click("next");
		label("The PIN code cannot be activated, error 2.");
		click("OK");
		click("cbc");
		text("pincode", m.group(1));
		click("next");
		label("Inserted: 500.00 RUB");
		click("next");
		label("Thank you!");
		click("OK");
	}

	/** A fraud note past the point's rule marks the pack and locks the terminal for the rule's 3 s. */
	@Test
	@Order(4)
	void fraudControl() throws Exception {
		electricity();
		key(KeyCode.F3, false);
		label("Inserted: 100.00 RUB");
		key(KeyCode.F3, true);
		click("next");
		click("OK");
		label("The terminal is not working.");
		await(() -> read(server, "exchange.log").contains("flags=80"));
		button("Services");
	}

	/** The menu's ad place shows the references' banners; a click opens the banner's service. */
	@Test
	@Order(5)
	void banners() throws Exception {
		await(() -> read(home, "log/add/adv.log").contains("banners/electricity.png"));
		fx(() -> {
			StackPane p = (StackPane) first(n -> n instanceof StackPane && ((StackPane) n).getChildren().size() == 1
					&& ((StackPane) n).getChildren().get(0) instanceof ImageView);
			p.getOnMouseClicked().handle(null);
			return p;
		}, 10);
		await(() -> read(home, "log/pay.log").contains("Requested redirect to service: 20"));
		click("exit");
	}

	/** Search, payment status and receipt copy from the menu's buttons. */
	@Test
	@Order(6)
	void utilities() throws Exception {
		click("Search");
		fx(() -> {
			((TextField) first(n -> n instanceof TextField)).setText("Elect");
			return "";
		});
		button("Electricity");
		click("Back");
		click("Payment state");
		text("account", "9001234567");
		text("sum", "500");
		text("date", "0");
		click("next");
		label("The payment is found");
		click("OK");
		text("sum", "501");
		click("next");
		label("The payment is not found.");
		click("OK");
		click("exit");
		Matcher m = Pattern.compile("Услуга: Water[\\s\\S]*?Операция: (\\d+)").matcher(read(home, "data/print/printer.txt"));
		assertTrue(m.find());
		click("Receipt copy");
		text("number", "99999");
		text("pin", "1");
		click("next");
		label("The receipt is not found.");
		click("OK");
		text("number", m.group(1));
		click("next");
		label("The receipt copy is printed.");
		click("OK");
		// a receipt with a PIN is copied for its PIN only
		m = Pattern.compile("Операция: (\\d+)(?:(?!Операция)[\\s\\S])*?PIN сдачи: (\\d+)").matcher(read(home, "data/print/printer.txt"));
		assertTrue(m.find());
		click("Receipt copy");
		text("number", m.group(1));
		text("pin", "1111111111");
		click("next");
		label("The receipt is not found.");
		click("OK");
		text("pin", m.group(2));
		click("next");
		label("The receipt copy is printed.");
		click("OK");
		button("Services");
	}

	static void gas(String sum, String change) throws Exception {
		click("Utilities");
		click("2");
		click("Gas");
		text("id1", "12345678");
		click("next");
		text("#sum", sum);
		click("next");
		click("Cash");
		key(KeyCode.F5, false);
		label("Change: " + change + " RUB");
		click("next");
		label("How do you want to get the change " + change + " RUB?");
	}

	static void electricity() throws Exception {
		click("Electricity");
		fx(() -> {
			javafx.scene.control.ListView<?> l = (javafx.scene.control.ListView<?>) first(n -> n instanceof javafx.scene.control.ListView);
			l.getSelectionModel().select(0);
			return l;
		}, 10);
		click("next");
		text("id1", "9001234567");
		click("next");
		label("Minimum:");
	}

	static void electricityCancel() throws Exception {
		electricity();
		key(KeyCode.F5, false);
		label("Inserted: 500.00 RUB");
		click("exit");
		click("Cancel the payment");
		label("How do you want to get the change 500.00 RUB?");
	}

	static void edit(File f, String from, String to) throws Exception {
		String s = FileUtils.readFileToString(f, StandardCharsets.UTF_8);
		assertTrue(s.contains(from), from);
		FileUtils.writeStringToFile(f, s.replace(from, to), StandardCharsets.UTF_8);
	}
}
