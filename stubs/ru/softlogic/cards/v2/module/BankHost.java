// Stand-in for the maker's card module: the bank host, kept in a journal file under the home.
package ru.softlogic.cards.v2.module;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.AccountType;
import ru.softlogic.cards.v2.connector.model.Amount;
import ru.softlogic.cards.v2.connector.model.AmountType;
import ru.softlogic.cards.v2.connector.model.Currency;
import ru.softlogic.cards.v2.connector.model.FinanceOperation;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;
import ru.softlogic.cards.v2.connector.model.OperationResult;
import ru.softlogic.cards.v2.connector.model.OperationStatementResult;

/**
 * Accounts and cards come from the bank file; every request is appended to the journal as
 * "time TAB kind TAB stan TAB account TAB amount" (minor units), and balances, the deposit
 * awaiting confirmation and the day's totals are replayed from it at start.
 * Kinds: BALANCE, STATEMENT, REQUEST (deposit asked), DEPOSIT, REFUSED, CONFIRM, REVERSAL, PAYMENT, CLOSE_DAY
 * (account field = deposits of the day, amount = their sum).
 */
final class BankHost {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Logger log = Logger.getLogger("server");
	private final File journal;
	private final String terminal;
	private final String merchant;
	private final double feePercent;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> cards = new HashMap<>();
	private final Map<String, Long> applied = new HashMap<>();
	private int stan;
	private String pending;
	private String pendingAccount;
	private int dayCount;
	private long daySum;

	private static final class Account {
		AccountInfo info;
		long balance;
		long overdraft;
		long maxDeposit;
		final List<String> operations = new ArrayList<>();
	}

	/**
	 * @param host the host element of card-config.xml
	 * @param bank the root of the bank file
	 */
	BankHost(Element host, Element bank, File journal) throws IOException {
		this.journal = journal;
		terminal = host.getAttribute("terminal");
		merchant = host.getAttribute("merchant");
		feePercent = host.hasAttribute("fee-percent") ? Double.parseDouble(host.getAttribute("fee-percent")) : 0;
		NodeList list = bank.getElementsByTagName("account");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Account a = new Account();
			a.info = new AccountInfo(e.getAttribute("number"), Currency.getInstance(e.getAttribute("currency")),
					AccountType.valueOf(e.getAttribute("type")));
			a.balance = minor(e.getAttribute("balance"));
			a.overdraft = minor(e.getAttribute("overdraft"));
			a.maxDeposit = minor(e.getAttribute("max-deposit"));
			NodeList ops = e.getElementsByTagName("operation");
			for (int j = 0; j < ops.getLength(); j++) {
				a.operations.add(ops.item(j).getTextContent().trim());
			}
			accounts.put(a.info.getNumber(), a);
		}
		list = bank.getElementsByTagName("card");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			cards.put(e.getAttribute("pan"), e.getAttribute("account"));
		}
		if (journal.exists()) {
			for (String line : Files.readAllLines(journal.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t");
				if (f.length == 5) {
					apply(f[0], f[1], f[2], f[3], Long.parseLong(f[4]));
				}
			}
		}
		log.info("Bank host: " + accounts.size() + " accounts, last stan " + stan + ", pending " + pending);
	}

	private static long minor(String units) {
		return units.isEmpty() ? 0 : new BigDecimal(units).movePointRight(2).longValueExact();
	}

	private static String units(long minor) {
		return (minor > 0 ? "+" : "") + BigDecimal.valueOf(minor, 2).toPlainString();
	}

	private void apply(String time, String kind, String s, String account, long amount) {
		stan = Math.max(stan, Integer.parseInt(s));
		switch (kind) {
			case "REQUEST":
				pending = s;
				pendingAccount = account;
				break;
			case "DEPOSIT":
				applied.put(s, amount);
				move(account, amount, time, "Пополнение");
				dayCount++;
				daySum += amount;
				break;
			case "CONFIRM":
				if (s.equals(pending)) {
					pending = null;
				}
				break;
			case "REVERSAL":
				move(account, -amount, time, "Отмена пополнения");
				daySum -= amount;
				if (s.equals(pending)) {
					pending = null;
				}
				break;
			case "PAYMENT":
				move(account, -amount, time, "Оплата");
				break;
			case "CLOSE_DAY":
				dayCount = 0;
				daySum = 0;
				break;
			default:
				break;
		}
	}

	private void move(String account, long amount, String time, String what) {
		Account a = accounts.get(account);
		if (a != null && amount != 0) {
			a.balance += amount;
			a.operations.add(time.substring(0, 16) + " " + what + " " + units(amount) + " " + a.info.getCurrency());
		}
	}

	private void record(String kind, int s, String account, long amount) {
		String time = LocalDateTime.now().format(TIME);
		String line = time + "\t" + kind + "\t" + s + "\t" + account + "\t" + amount;
		log.info(line);
		try {
			journal.getParentFile().mkdirs();
			Files.write(journal.toPath(), Collections.singletonList(line), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException ex) {
			log.error("Journal not written: " + journal, ex);
		}
		apply(time, kind, String.valueOf(s), account, amount);
	}

	private OperationResult answer(int s, Currency currency) {
		String auth = String.format("%06d", Math.floorMod((s + terminal + System.nanoTime()).hashCode(), 1000000));
		String rrn = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%06d", s);
		return new OperationResult(auth, rrn, String.format("%06d", s), merchant, terminal, currency);
	}

	synchronized AccountInfo account(String number) throws Failure {
		Account a = accounts.get(number);
		if (a == null) {
			throw new Failure("ERROR_ACCOUNT", "account_not_found");
		}
		return a.info;
	}

	synchronized AccountInfo accountOfCard(String pan) throws Failure {
		String number = cards.get(pan);
		if (number == null) {
			throw new Failure("ERROR_ACCOUNT", "account_not_found");
		}
		return account(number);
	}

	synchronized OperationBalanceResult balance(AccountInfo ai) {
		Account a = accounts.get(ai.getNumber());
		record("BALANCE", ++stan, ai.getNumber(), a.balance);
		List<Amount> add = new ArrayList<>();
		if (a.overdraft > 0) {
			add.add(new Amount(AmountType.ExceedLimit, a.overdraft, ai.getCurrency()));
		}
		return new OperationBalanceResult(answer(stan, ai.getCurrency()), a.balance, add);
	}

	synchronized OperationStatementResult statement(AccountInfo ai) {
		record("STATEMENT", ++stan, ai.getNumber(), 0);
		List<String> ops = new ArrayList<>(accounts.get(ai.getNumber()).operations);
		return new OperationStatementResult(answer(stan, ai.getCurrency()), ops);
	}

	/** Approves the deposit, or refuses it (another currency, above the account's max-deposit). */
	synchronized OperationDepositResult deposit(AccountInfo ai, FinanceOperation fo) throws Failure {
		Account a = accounts.get(ai.getNumber());
		record("REQUEST", ++stan, ai.getNumber(), fo.getAmount());
		String refusal = !fo.getCurrency().equals(ai.getCurrency()) ? "host_currency"
				: a.maxDeposit > 0 && fo.getAmount() > a.maxDeposit ? "host_limit" : null;
		if (refusal != null) {
			record("REFUSED", stan, ai.getNumber(), fo.getAmount());
			throw new Failure("ERROR_HOST", refusal);
		}
		record("DEPOSIT", stan, ai.getNumber(), fo.getAmount());
		long fee = Math.round(fo.getAmount() * feePercent / 100);
		return new OperationDepositResult(answer(stan, ai.getCurrency()), new Amount(AmountType.Fee, fee, ai.getCurrency()));
	}

	/** Debits amount and commission, or refuses (another currency, more than balance and overdraft). */
	synchronized OperationResult payment(AccountInfo ai, FinanceOperation fo) throws Failure {
		Account a = accounts.get(ai.getNumber());
		long sum = fo.getAmount() + fo.getCommission();
		String refusal = !fo.getCurrency().equals(ai.getCurrency()) ? "host_currency"
				: sum > a.balance + a.overdraft ? "host_funds" : null;
		record(refusal != null ? "REFUSED" : "PAYMENT", ++stan, ai.getNumber(), sum);
		if (refusal != null) {
			throw new Failure("ERROR_HOST", refusal);
		}
		return answer(stan, ai.getCurrency());
	}

	synchronized void confirm(String s) {
		if (String.valueOf(Integer.parseInt(s)).equals(pending)) {
			record("CONFIRM", Integer.parseInt(s), "-", 0);
		}
	}

	synchronized boolean isPending() {
		return pending != null;
	}

	/** Reverses the deposit awaiting confirmation: what was credited for it is taken back. */
	synchronized boolean reverse() {
		if (pending == null) {
			return false;
		}
		int s = Integer.parseInt(pending);
		record("REVERSAL", s, pendingAccount, applied.getOrDefault(pending, 0L));
		return true;
	}

	synchronized void closeDay() {
		log.info("Close day: " + dayCount + " deposits, " + units(daySum));
		record("CLOSE_DAY", stan, String.valueOf(dayCount), daySum);
	}
}
