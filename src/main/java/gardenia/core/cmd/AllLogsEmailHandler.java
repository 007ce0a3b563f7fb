package gardenia.core.cmd;

import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;

/**
 * A PayLogsEmailHandler variant that uses its own subject label, turns configuration adding on
 * through isAddConf and sends a longer list of log file names.
 */
class AllLogsEmailHandler extends PayLogsEmailHandler {

	public AllLogsEmailHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}

	@Override
	protected String getLabel() {
		// Only placeholders 0, 1, 2 and 4 appear; 3 is left out of this label.
		return "All logs for [{0},{1}], point: {2}, comment: {4}";
	}

	@Override
	protected boolean isAddConf() {
		return true;
	}

	@Override
	protected String[] getNames() {
		// A new array is built on each call, so a caller may change the returned array without
		// affecting later calls.
		return new String[] {
				"pay.log",
				"cashin.log",
				"coin.log",
				"dbg.log",
				"add/conf.log",
				"add/adv.log",
				"add/app.log",
				"add/gui.log",
				"add/cards.log",
				"add/cashin-observer.log",
				"add/network.log",
				"add/update.log",
				"add/dialup.log",
				"add/print.log",
				"add/start.log",
				"add/locker.log",
				"add/utility.log",
				"add/dev-barcode",
				"disp/card.log",
				"disp/bill.log",
				"add/dev-barcode.log",
				"add/dev-cardreader.log",
				"add/dev-ioc.log",
				"add/boxes.log",
				"add/disig.log"
		};
	}

}
