/*
 * Keeps the console's financial queue list in sync: init registers this object as a financial
 * observer on the connector's queue and shutdown removes it. Each update rebuilds the whole list
 * from the queue's plain and group operations, numbers them in one running sequence, and hands it
 * to the module through TerminalPlatform.runLater.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.session.Session;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.FinancialQueueItem;
import plfx.screen.utility.console.QueueModule;
import plfx.util.TerminalPlatform;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.SumFormatter;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.srv.connector.FinancialObserver;
import ru.softlogic.srv.queue.Queue;

class QueueHandler implements Handler, FinancialObserver {

	private final QueueModule module;
	private final Logger log;
	
	public QueueHandler(QueueModule module, Logger log) {
		this.module = module;
		this.log = log;
	}

	@Override
	public void init(ServerUser user) {
		FxEnv.getConnector().getQueue().addFinancialObserver(this);
	}

	@Override
	public void shutdown() {
		FxEnv.getConnector().getQueue().removeFinancialObserver(this);
	}

	@Override
	public void update(int size) {
		// The list is rebuilt from the queue's current arrays on each call rather than adjusted.
		List<FinancialQueueItem> items = new LinkedList<>();
		Queue queue = FxEnv.getConnector().getQueue();
		Operation[] operations = queue.getOperations();
		Operation[] groupOperations = queue.getGroupOperations();
		
		items.addAll(buildOperationList(1, operations));
		// Group operations continue the numbering: with 3 plain and 2 group operations the rows
		// are numbered 1 to 3, then 4 and 5.
		items.addAll(buildOperationList(items.size() + 1, groupOperations));
		
		if (items.isEmpty()) {
			log.info("Financial queue is empty");
		} else {
			log.info("Update financial queue. Queue size: " + items.size());
		}
		
		// items is complete and no longer changed here when the module receives it.
		TerminalPlatform.runLater(() -> module.setFinancialQueueItems(items));
	}
	
	private List<FinancialQueueItem> buildOperationList(int startNumber, Operation[] operations) {
		// A formatter is built per call with medium date and time styles in the session locale.
		DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
		                DateFormat.MEDIUM, Session.getLocale());
		
		List<FinancialQueueItem> items = new LinkedList<>();
		Integer count = startNumber;
		
		// A null or empty array gives an empty list, so the next list still starts at the number
		// passed in.
		if (operations == null || operations.length == 0) return items;
		
		for (Operation op : operations) {
			Sum sum = op.getSumResult().getIncome();

			// Each row holds the running number, the operation's "id1" view cast to String, its
			// formatted date, and its income sum with currency.
			items.add(new FinancialQueueItem(
					count.toString(),
					(String) op.getViews().get("id1"),
					fmt.format(op.getDate()),
					SumFormatter.asStr(sum.getValue(), sum.getCurrency(), null)));
			count++;
		}
		
		return items;
	}
}
