package gardenia.core.hdw.bvr;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.DefaultComparator;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDevice;
import ru.softlogic.hdw.dev.cashacc.CashInOperation;

/**
 * Менеджер подсистемы приема наличности.
 *
 */
public class CashManager {

	/**
	 * Купюроприемник.
	 */
	private final CashAcceptorDevice billAcceptor;
	
	/**
	 * Монетоприемник.
	 */
	private final CashAcceptorDevice coinAcceptor;
	
	/**
	 * Логгер.
	 */
	private final Logger log = LoggerId.PAY;
	
	
	/**
	 * Конструктор класса.
	 * @param billAcceptor купюроприемник.
	 * @param coinAcceptor монетоприемник.
	 */
	public CashManager(CashAcceptorDevice billAcceptor, CashAcceptorDevice coinAcceptor) {
		// Either acceptor may be null (the coin one when disabled or failed). Methods check before
		// use.
		this.billAcceptor = billAcceptor;
		this.coinAcceptor = coinAcceptor;
	}

	
	/**
	 * Проверяем доступность приема наличности.
	 * @return {@code true} - прием наличности возможен,
	 * {@code false} - нет.
	 */
	public boolean isOperable() {
		boolean billAccOperable = billAcceptor != null && billAcceptor.isOperable(); 
		boolean coinAccOperable = coinAcceptor != null && coinAcceptor.isOperable();
		// True when at least one acceptor can take cash.
		return billAccOperable || coinAccOperable;
	}
	
	
	/**
	 * Активизация приема наличных средств.
	 * @param operation операция пополнения.
	 */
	public void enable(CashInOperation operation) {
		// Each acceptor is enabled only if it lists the operation's currency. If neither does,
		// nothing is enabled and no error is raised.
		if (operation == null)
			throw new NullPointerException("CashInOperation is null");
		// Проверяем поддержку устройствами необходимой валюты.
			if(billAcceptor!=null){
				if(billAcceptor.getCurrencies().contains(operation.getCurrency())){
					billAcceptor.enable(operation);
				}else{
					log.info("Bill acceptor is not support currency: "+operation.getCurrency()+", skip");
				}
			}
			if(coinAcceptor!=null){
				if(coinAcceptor.getCurrencies().contains(operation.getCurrency())){
					coinAcceptor.enable(operation);
				}else{
					log.info("Coin acceptor is not support currency: "+operation.getCurrency()+", skip");
				}
			}
	}

	
	/**
	 * Запрещение приема наличности.
	 * @param waitSafe {@code true} - ждать безопасного состояния купюроприемника,
	 * {@code false} - не ждать.
	 */
	public void disable(boolean waitSafe) {
		// Both acceptors are disabled before any wait, so waiting on bills never delays disabling
		// coins.
		boolean billWait = false;
		if (billAcceptor != null) {
			if (billAcceptor.isEnabled()) {
				log.info("Disable bill acceptor");
				billAcceptor.disable();
				log.info("Done");
				// Устанавливаем флаг для ожидания, если требуется.
				billWait = true;
			}
		}
		boolean coinWait = false;
		if (coinAcceptor != null) {
			if (coinAcceptor.isEnabled()) {
				log.info("Disable coin acceptor");
				coinAcceptor.disable();
				log.info("Done");
				// Устанавливаем флаг для ожидания, если требуется.
				coinWait = true;
			}
		}
		// Only acceptors that were enabled are waited for. An interrupt ends waiting, skips any
		// pending coin wait and restores the interrupt flag.
		if (waitSafe) {
			try {
				if (billWait) {
					log.info("Wait bill acceptor safe state");
					billAcceptor.waitSafeState();
					log.info("Done");
				}
				if (coinWait) {
					log.info("Wait coin acceptor safe state");
					coinAcceptor.waitSafeState();
					log.info("Done");
				}
			} catch (InterruptedException ex) {
				log.error("Thread interrupted");
				Thread.currentThread().interrupt();
			}
		}
	}

	
	/**
	 * Метод проверяет можно ли принимать купюры запрошенной валюты.
	 * @param currency валюта.
	 * @return true - если можно, false - если нельзя.
	 */
	public boolean currencySupport(String currency) {
		// True when the hardware accepts at least one denomination in the currency. A null set
		// counts as none.
		CashManager cashManager = FxEnv.getCashManager();
		Set<Denomination> hdwDenomination = cashManager.getHdwDenomination(currency);
		return !(hdwDenomination == null || hdwDenomination.isEmpty());
	}
	
	
	/**
	 * Получение номиналов принимаемых аппаратурой.
	 * @param currency валюта.
	 * @return набор номиналов.
	 */
	public Set<Denomination> getHdwDenomination(String currency) {
		SortedSet<Denomination> coins = (coinAcceptor != null) ? coinAcceptor
				.getDenominations(currency) : null;
		SortedSet<Denomination> bills = (billAcceptor != null) ? billAcceptor
				.getDenominations(currency) : null;
		// Without a coin acceptor, the bill set is returned as is, possibly null and with every
		// type. Otherwise a new merged set is built.
		if (coins == null)
			return bills;

		SortedSet<Denomination> res = new TreeSet<Denomination>(
				new DefaultComparator());
		res.addAll(coins);
		if (bills != null) {
			for (Denomination d : bills) {
				// Only type 0 bill denominations join the coins. DefaultComparator decides which
				// entries count as duplicates.
				if (d.getType() == 0)
					res.add(d);
			}
		}
		return res;
	}

	
	/**
	 * Получение номиналов принимаемых аппаратурой.
	 * @return набор номиналов.
	 */
	public Set<Denomination> getHdwDenomination() {
		SortedSet<Denomination> coins = (coinAcceptor != null) ? coinAcceptor
				.getDenominations() : null;
		SortedSet<Denomination> bills = (billAcceptor != null) ? billAcceptor
				.getDenominations() : null;
		// Same merge as above, across all currencies.
		if (coins == null)
			return bills;

		SortedSet<Denomination> res = new TreeSet<Denomination>(new DefaultComparator());
		res.addAll(coins);
		if (bills != null) {
			for (Denomination d : bills) {
				if (d.getType() == 0)
					res.add(d);
			}
		}
		return res;	}

	
	/**
	 * Получение списка поддерживаемых валют, всеми устройствами.
	 * @return набор строк(валюты)
	 */
	public Set<String> getAvailableCurrency() {
		SortedSet<Denomination> coins = (coinAcceptor != null) ? coinAcceptor
				.getDenominations() : null;
		SortedSet<Denomination> bills = (billAcceptor != null) ? billAcceptor
				.getDenominations() : null;
		// The TreeSet keeps currency codes sorted and unique. It is empty when there is no
		// acceptor.
		Set<String> set = new TreeSet<String>();
		if (coins != null) {
			for (Denomination coin : coins) {
				set.add(coin.getCurrency());
			}
		}
		if (bills != null) {
			for (Denomination bill : bills) {
				set.add(bill.getCurrency());
			}
		}
		return set;
	}
	
}
