/*
 * Drives the collection tab of the console. On request, a NetworkTask fetches past money
 * collections from the server connector and shows them as table rows. init records the user and
 * clears the table, and shutdown clears it as well. Each row carries a CollectionRunnable that
 * converts its MoneyCollection with CollectionHelper and sends the result to the print spooler, so
 * any listed collection can be printed again.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.col.CollectionHelper;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.utils.CompatUtils;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.CollectionModule;
import plfx.screen.utility.console.TableModel;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.hardware.currency.SumFormatter;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.srv.api.oth.MoneyCollection;

class CollectionCopyHandler implements CollectionModule.Listener, Handler {

	private final CollectionModule module;
	private final Logger log;

	private ServerUser user;

	public CollectionCopyHandler(CollectionModule module, Logger log) {
		this.module = module;
		this.log = log;
	}

	@Override
	public void init(ServerUser user) {
		this.user = user;
		module.setTabState(UsersUtil.canShowTab(user, "collection"));
		module.setCollections(null);
	}

	@Override
	public void shutdown() {
		module.setCollections(null);
	}

	@Override
	public void onCollectionsRequest() {
		log.info("Request collections");
		new CollectionTask().process();
	}

	private void onCollections(MoneyCollection[] collections) {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		// Caps the rows at the user's show count when it is set. A limit of 5 with 12 collections
		// shows the first 5; a limit of 20 shows all 12; null shows all.
		int count = (user.getShowIncassCount() == null) ? collections.length : Math.min(user.getShowIncassCount(), collections.length);
		List<TableModel.Row> rows = new LinkedList<>();
		for (int i = 0; i < count; i++) {
			MoneyCollection mc = collections[i];

			// convert to denomination set
			DenominationSet ds = new DenominationSet(CompatUtils.convertCashUnitMap(mc.getKeeper().getCashUnits()));
			List<String> titles = ds.getTotals().stream().map(SumFormatter::asStr).collect(Collectors.toList());

			// Selecting the row runs its CollectionRunnable.
			TableModel.Row row = new TableModel.Row(null, new CollectionRunnable(mc));
			row.setProperty0(DeviceClass.asStr(mc.getDeviceClass()) + "#" + mc.getDeviceNum());
			row.setProperty1("BOX#" + mc.getBoxNum());
			row.setProperty2(Integer.toString(mc.getId()));
			// Type 0 is labelled COLLECTION; every other value is labelled REPLACING.
			row.setProperty3(mc.getType() == 0 ? "COLLECTION" : "REPLACING");
			row.setProperty4(df.format(mc.getDate()));
			row.setProperty5(titles.toString());

			rows.add(row);
		}
		log.info("Update screen");
		module.setCollections(new TableModel(rows));
	}

	class CollectionTask extends NetworkTask<MoneyCollection[]> {

		@Override
		protected MoneyCollection[] execute() throws Exception {
      return FxEnv.getConnector().getCollections();
		}

		@Override
		protected void onResult(MoneyCollection[] mcs) {
			log.info("Collections " + Arrays.toString(mcs));
			// A null or empty response shows the not-found dialog and leaves the table unchanged.
			if (mcs == null || mcs.length == 0) {
        Dialog.show("module/utility/console/collections_notfound");
			} else {
				onCollections(mcs);
			}
		}
	}

	private class CollectionRunnable implements Runnable {

		private MoneyCollection mc;

		public CollectionRunnable(MoneyCollection mc) {
			// Rejecting null at construction lets run use mc without checks.
			if (mc == null) {
				throw new NullPointerException("Collection is null");
			}
			this.mc = mc;
		}

		@Override
		public void run() {
			log.info("Print collection: " + mc);
			FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob(CollectionHelper.convert(mc)));
		}
	}
}
