/*
 * Drives the cash tab of the utility console. init fills a store selector from StoreManager's
 * default stores. Picking a store (StoreSetter) fills a box selector, and picking a box
 * (BoxSetter) sets button states and shows denomination tables. Collect actions wait for a confirm
 * dialog before queuing a CollectionRequest or MultiCollectionRequest. Refill goes through a list
 * popup and an add popup that build a denomination-to-count map, which is then queued as a refill.
 * The fields deviceClass, store and box hold the current selection, so box actions need a store
 * and then a box to have been picked first.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.col.CollectionException;
import gardenia.core.hdw.bvr.col.CollectionHelper;
import gardenia.core.hdw.bvr.col.CollectionQueue;
import gardenia.core.hdw.bvr.col.CollectionRequest;
import gardenia.core.hdw.bvr.col.MultiCollectionRequest;
import gardenia.core.hdw.cdm.DenominationSelection;
import gardenia.core.hdw.cdm.DenominationSelectorFacade;
import gardenia.session.Session;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.ScreenCreateException;
import plfx.screen.utility.console.CashModule;
import plfx.screen.utility.console.ConsoleModule;
import plfx.screen.utility.console.SelectorModel;
import plfx.screen.utility.console.TableModel;
import plfx.screen.utility.console.encash.EncashAddScreen;
import plfx.screen.utility.console.encash.EncashListScreen;
import plfx.screen.utility.console.encash.EncashScreenFactory;
import plfx.shell.custom.TimeoutListener;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.OkDialogListener;

import ru.softlogic.hardware.currency.DefaultComparator;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hardware.currency.SumFormatter;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.dev.cashdisp.EmptyChannel;
import ru.softlogic.input.model.field.numeric.Range;
import ru.softlogic.input.model.field.text.NumericRangeValidator;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.BoxNotFoundException;
import ru.softlogic.storage.cash.Store;
import ru.softlogic.storage.cash.StoreManager;
import ru.softlogic.storage.cash.StoreMsg;

/**
 * Serves as the CashModule's listener for button events and as the Handler that is started with
 * the logged-in user through init.
 */
class CashHandler implements CashModule.Listener, Handler {

  /**
   * Timeout passed to every custom-module show call for the encash popups; when it elapses, the
   * TimeoutListener callbacks close or swap the popup.
   */
  private static final int DEFAULT_TIMEOUT = 45;

  private final CashModule module;
  private final Logger log;
  // local current state
  private ServerUser user;
  /**
   * Current selection: StoreSetter sets deviceClass and store, and BoxSetter sets box; box stays
   * null until a box is picked, which updateDeviceContent checks.
   */
  private short deviceClass;
  private Store store;
  private Box box;

  // encash
  private EncashListScreen encashListScreen;
  private EncashListListener encashListListener;
  private EncashAddScreen encashAddScreen;
  private EncashAddListener encashAddListener;
  /**
   * Handle of whichever encash popup is shown now; each listener closes it before showing the
   * next, so one popup is open at a time.
   */
  private plfx.shell.custom.Handler encashHandler;
  /**
   * Refill amounts per denomination; recreated on each onRefillSelected and filled by
   * EncashAddListener.onAddItem.
   */
  private Map<Denomination, Integer> counts;
  /**
   * Kept in the same order as the add screen's selector items, so onAddItem's itemId is an index
   * into this list.
   */
  private List<Denomination> denominations;

  public CashHandler(CashModule module, Logger log) {
    this.module = module;
    this.log = log;
  }

  @Override
  public void init(ServerUser user) {
    this.user = user;
    module.setTabState(UsersUtil.canShowTab(user, "cash"));

    List<SelectorModel.Item> items = new LinkedList<>();
    // One selector item per default store, titled by its device class; choosing it runs a
    // StoreSetter for that class and store.
    for (Map.Entry<Short, Store> entry : StoreManager.getDefaultStores().entrySet()) {
      items.add(new SelectorModel.Item(
      		DeviceClass.asTitleStr(entry.getKey()), new StoreSetter(entry.getKey(), entry.getValue())));
    }
    module.setStores(new SelectorModel(items));
  }

  @Override
  public void shutdown() {
  }

  @Override
  public void onCashMoneyCollection() {
    log.info("Process cash collection");
    // Uses a fixed default box id instead of the selected box, so this works before any box is
    // picked; the refresh afterwards then returns early.
    collect(CollectionRequest.DEFAULT_BILL_BOX);
  }

  @Override
  public void onCoinMoneyCollection() {
    log.info("Process coin collection");
    collect(CollectionRequest.DEFAULT_COIN_BOX);
  }

  @Override
  public void onRefillSelected() {
    log.info("On refill selected");
    // A fresh map per refill session keeps counts from an earlier refill from carrying over;
    // DefaultComparator fixes the row order in the tables.
    counts = new TreeMap<>(new DefaultComparator());
    // Writes the selected box's device and box labels into the Session before the list popup is
    // shown.
    setBoxInfo(new BoxId(deviceClass, box.getId()));
    showEncashList();
  }

  @Override
  public void onCollectSelected() {
    log.info("On collect selected");
    collect(new BoxId(deviceClass, box.getId()));
  }

  @Override
  public void onAllCollectSelected() {
    log.info("On all collect selected");
    collectAll(deviceClass);
  }
  
  @Override
  public void onEmptySelected() {
  	log.info("On empty selected");
  	// Empties through the first empty channel only; BoxSetter enables this button only when the
  	// list is non-empty, so get(0) has an element. ClearBoxTask runs updateDeviceContent after its
  	// result dialog.
  	new ClearBoxTask(box.getPhysicalBox().getEmptyChannels().get(0), this::updateDeviceContent).process();
  }

  /**
   * Emits one row per denomination for each currency, then a "store-total" row for that currency.
   * Example: 5000×3 and 10000×2 give rows "50.00" and "100.00", then a total row with count 5 and
   * sum 35000 formatted by SumFormatter.
   */
  private TableModel createModel(DenominationSet set) {

    List<TableModel.Row> rows = new LinkedList<>();

    for (String curr : set.getCurrencies()) {
      int totalCount = 0;
      Sum totalSum = new Sum(0, curr);
      for (Map.Entry<Denomination, Integer> entry : set.getCounts(curr).entrySet()) {
        TableModel.Row row = new TableModel.Row();

        Denomination d = entry.getKey();
        int c = entry.getValue();

        Sum sum = new Sum(d.getNominal() * c, d.getCurrency());
        totalCount += c;
        totalSum = totalSum.add(sum);

        // Nominal is divided by 100 and shown with two decimals, so 5000 becomes "50.00".
        row.setProperty0(String.format("%.2f", (d.getNominal() / 100f)));
        row.setProperty1(entry.getKey().getCurrency());
        row.setProperty2(Integer.toString(c));
        row.setProperty3(SumFormatter.asStr(sum));

        rows.add(row);
      }

      // totals
      TableModel.Row total = new TableModel.Row("store-total");
      total.setProperty0("");
      total.setProperty1(curr);
      total.setProperty2(Integer.toString(totalCount));
      total.setProperty3(SumFormatter.asStr(totalSum));
      rows.add(total);
    }
    return new TableModel(rows);
  }

  private void updateDeviceContent() {
    if (box == null) return; // no store picked on the tab yet (default box collection): nothing shown
    updateStoreContent();
    updateBoxContent();
  }

  private void updateStoreContent() {
    DenominationSet set = new DenominationSet();
    // Feeds the counts of every box in the current store into one set, so the store table covers
    // the whole store.
    for (Box b : store.getBoxes()) {
    	for (Map.Entry<Denomination, Integer> entry : b.getCounts().entrySet()) {
    		set.add(entry.getKey(), entry.getValue());
    	}
    }
    module.setStoreContent(createModel(set));
  }

  private void updateBoxContent() {
    // The refill button (3) is Visible only when feature 2 is supported and the box is either
    // empty or supports feature 32; otherwise it is Disable.
    boolean add = box.isEmpty() || box.getBoxInfo().isFeatureSupport(32);
    module.setButtonState(3, getState(2, add)); // CollectionRefill
    // Short date and medium time in the default locale; a null last-empty or last-refill date is
    // shown as an empty string.
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    module.setBoxContent(
        createModel(new DenominationSet(box.getCounts())),   // убрать из моделей расчет сумм
        (box.getLastEmpty() != null) ? df.format(box.getLastEmpty()) : "",
        (box.getLastRefill() != null) ? df.format(box.getLastRefill()) : ""
    );
  }

  private void setBoxInfo(BoxId boxId) {
    // Device label is the device class string, "#", then the device number.
    Session.setItem("collect_device", DeviceClass.asStr(boxId.getDeviceClass()) + "#" + boxId.getDeviceNumber());
    try {
      Box b = StoreManager.getBox(boxId);
      Session.setItem("collect_box", "#" + b.getId() + " - " + StoreMsg.boxTypeAsStr(b.getBoxInfo().getType()));
    } catch (BoxNotFoundException ex) {
      // If StoreManager cannot find the box, the label falls back to "#" plus the box number, so
      // collect_box is set in either case.
      Session.setItem("collect_box", "#" + boxId.getBoxNumber());
    }
  }

  private void collect(final BoxId boxId) {
    log.info("Process collection: " + boxId);
    setBoxInfo(boxId);
    // Nothing is queued until the operator presses OK; on CollectionException an error is shown
    // and the screen is not refreshed.
    Dialog.show("module/utility/console/collect_confirm", new OkDialogListener() {
      @Override
      protected void onOk() {
        try {
          // The request records the user passed to init.
          CollectionQueue.makeCollection(new CollectionRequest(boxId, user));
          updateDeviceContent(); //update
        } catch (CollectionException ex) {
          GuiNotifier.notifyError(ex); // todo more specific message
          Dialog.show("common/error");
        }
      }
    });
  }

  private void collectAll(final short deviceClass) {

    log.info("Process collection");
    Session.setItem("collect_device", DeviceClass.asStr(deviceClass));
    // Clears any box label left from an earlier single-box action, because this request covers the
    // whole device.
    Session.setItem("collect_box", null);
    Dialog.show("module/utility/console/collect_confirm", new OkDialogListener() {
      @Override
      protected void onOk() {
        try {
          CollectionQueue.makeCollection(
              new MultiCollectionRequest(CollectionHelper.convert(store.getBoxes(), deviceClass), user));
          updateDeviceContent(); //update
        } catch (CollectionException ex) {
          GuiNotifier.notifyError(ex); // todo more specific message
          Dialog.show("common/error");
        }
      }
    });
  }

  /**
   * Sends the counts map built in the popups; EncashListListener.onRefill calls this after closing
   * the list popup.
   */
  private void refill(BoxId boxId) {
    log.info("Process refill: " + boxId + ", counts: " + counts);
    try {
      CollectionQueue.makeRefill(new CollectionRequest(boxId, user), counts);
      updateDeviceContent();
    } catch (CollectionException ex) {
      GuiNotifier.notifyError(ex);  // todo more specific message
      Dialog.show("common/error");
    }
  }

  private void showEncashList() {
    // The list screen and its listener are created once and reused; if creation fails, an error is
    // shown and no popup opens.
    if (encashListScreen == null) {
      log.info("Try to create screen");
      try {
        encashListScreen = EncashScreenFactory.createListScreen();
        encashListListener = new EncashListListener();
        encashListScreen.setListener(encashListListener);
        log.info("Success");
      } catch (ScreenCreateException ex) {
        GuiNotifier.notifyError(ex);
        Dialog.show("common/error");
        return;
      }
    }
    log.info("Show popup");

    // выбирать по подержке
    boolean addEnable = counts.isEmpty() || box.getBoxInfo().isFeatureSupport(4);
    // The table is rebuilt from counts each time, so it shows every item added so far.
    TableModel model = createModel(new DenominationSet(counts));
    encashListScreen.init(model, addEnable);
    encashHandler = FxEnv.getCustomModule().show(encashListScreen.getTemplate(),
    		encashListListener, DEFAULT_TIMEOUT);
  }

  /**
   * Visible when the selected box supports the feature, else Disable; needs box to be non-null.
   */
  private ConsoleModule.State getState(int feature) {
    return box.getBoxInfo().isFeatureSupport(feature) ? ConsoleModule.State.Visible : ConsoleModule.State.Disable;
  }
  
  /**
   * Same as the one-argument form, but additionally requires the extra condition to be true.
   */
  private ConsoleModule.State getState(int feature, boolean addtional) {
    return (box.getBoxInfo().isFeatureSupport(feature) && addtional) ? ConsoleModule.State.Visible : ConsoleModule.State.Disable;
  }

  /**
   * Runnable attached to a store selector item; copies its device class and store into the outer
   * fields and rebuilds the box selector.
   */
  private class StoreSetter implements Runnable {

    private final short deviceClass;
    private final Store store;

    public StoreSetter(short deviceClass, Store store) {
      this.deviceClass = deviceClass;
      this.store = store;
    }

    @Override
    public void run() {
      log.info("Process store: " + deviceClass);
      CashHandler.this.deviceClass = deviceClass;
      CashHandler.this.store = store;

      List<SelectorModel.Item> model = new LinkedList<>();
      for (Box b : store.getBoxes()) {
        model.add(new SelectorModel.Item(
            "#" + b.getId() + " - " + StoreMsg.boxTypeAsStr(b.getBoxInfo().getType()), new BoxSetter(b))
        );
      }
      module.setBoxes(new SelectorModel(model, 0, model.size() <= 1));
      // Only the store table is refreshed here; the box table and box buttons change when a
      // BoxSetter runs.
      updateStoreContent();
    }
  }

  private class BoxSetter implements Runnable {

    private final Box box;

    public BoxSetter(Box box) {
      // Rejecting null here lets run dereference box without checks.
      if (box == null) {
        throw new NullPointerException("Box is null");
      }
      this.box = box;
    }

    @Override
    public void run() {
      log.info("Process box: " + box.getId() + ", info: " + box.getBoxInfo());
      CashHandler.this.box = box;

      // collection
      ConsoleModule.State state = getState(1);
      if (ConsoleModule.State.Visible.equals(state)) {
        if (deviceClass == 3) {
          state = UsersUtil.canShowButton(user, "cash", "cashMoneyCollection");
        } else if (deviceClass == 4) {
          state = UsersUtil.canShowButton(user, "cash", "coinMoneyCollection");
        }
      }

      module.setButtonState(4, state);

      //All collection
      if (store.getBoxes().length < 2) {
				state = ConsoleModule.State.Disable;
			}
      module.setButtonState(7, state);
      
      // empty
      module.setButtonState(5, ConsoleModule.State.Disable);
      module.setButtonState(6, ConsoleModule.State.Hide);
      if (box.getPhysicalBox() != null && !box.getPhysicalBox().getEmptyChannels().isEmpty()) {
      	List<EmptyChannel> ech = box.getPhysicalBox().getEmptyChannels();
      	if (!ech.isEmpty()) {
      		module.setButtonState(5, getState(2));
      		
      	}

      }

      // Also recomputes the refill button (3) for the newly selected box.
      updateBoxContent();
    }
  }

  /**
   * Every callback first closes the list popup held in encashHandler.
   */
  private class EncashListListener implements EncashListScreen.Listener, TimeoutListener {

    @Override
    public void onCancel() {
      log.info("EncashList: cancel");
      encashHandler.close();
    }

    @Override
    public void onAddDenomination() {
      log.info("EncashList addDenomination");

      encashHandler.close();

      log.info("On refill selected");
      // The add screen and its listener are created once; a failed creation leaves both popups
      // closed.
      if (encashAddScreen == null) {
        log.info("Try to create add screen");
        try {
          encashAddScreen = EncashScreenFactory.createAddScreen();
          encashAddListener = new EncashAddListener();
          encashAddScreen.setListener(encashAddListener);
          log.info("Success");
        } catch (ScreenCreateException ex) {
          GuiNotifier.notifyError(ex);
          Dialog.show("common/error");
          return;
        }
      }
      // build denomination list
      log.info("Build denomination list");
      // Counts the store's boxes that have a physical box; this count, the device class and the
      // box id select the offered denominations and the default count.
      long cnt = Stream.of(store.getBoxes()).filter(b -> (b.getPhysicalBox() != null)).count();
      log.info("Boxes count: " + cnt);

      DenominationSelection ds = DenominationSelectorFacade.select(deviceClass, (int) cnt, box.getId());
      log.info("Result: " + ds);

      denominations = new LinkedList<>();

      List<SelectorModel.Item> items = new LinkedList<>();
      for (Denomination d : ds.getDenominations()) {
        denominations.add(d);
        items.add(new SelectorModel.Item(SumFormatter.asStr(d)));   // todo + subtitle
      }

      SelectorModel sm = new SelectorModel(items);
      encashAddScreen.init(sm, ds.getDefaultCount(), 
      		new NumericRangeValidator(new Range(0, box.getBoxInfo().getCapacity() != null
            ? box.getBoxInfo().getCapacity() : 1000)));

      log.info("Show popup");
      encashHandler = FxEnv.getCustomModule().show(encashAddScreen.getTemplate(), encashAddListener, DEFAULT_TIMEOUT);
    }

    @Override
    public void onRefill() {
      log.info("EncashList: onRefill");
      encashHandler.close();
      // Refills the currently selected box with the accumulated counts.
      refill(new BoxId(deviceClass, box.getId()));
    }

    @Override
    public void onTimeout() {
      log.info("EncashList: onTimeout");
      encashHandler.close();
    }
  }

  /**
   * Timeout and cancel both reopen the list popup without changing counts.
   */
  private class EncashAddListener implements EncashAddScreen.Listener, TimeoutListener  {

    @Override
    public void onTimeout() {
      log.info("EncashAdd: onTimeout");
      encashHandler.close();
      encashHandler = FxEnv.getCustomModule()
    		.show(encashListScreen.getTemplate(), encashListListener, DEFAULT_TIMEOUT);
    }

    @Override
    public void onCancel() {
      log.info("EncashAdd: onCancel");
      encashHandler.close();
      encashHandler = FxEnv.getCustomModule()
      	.show(encashListScreen.getTemplate(), encashListListener, DEFAULT_TIMEOUT);
    }

    @Override
    public void onAddItem(int itemId, int count) {
      log.info("EncashAdd: onAddItem " + itemId + ", count=" + count);
      encashHandler.close();
      // Map.put replaces any earlier count for the same denomination; the list is then reshown and
      // rebuilds its table.
      counts.put(denominations.get(itemId), count);
      showEncashList();
    }
  }
}
