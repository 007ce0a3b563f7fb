/*
 * Drives the main tab of the service console: init sets the tab and each button's state from the
 * user's access list, and each MainModule callback logs and runs one action. Restart, shutdown and
 * configurator actions wait for a confirmation dialog, then pass SafeReboot a distinct code and
 * close the console through exit. The network and media updaters and the bill validator test
 * screen are built on first use and kept for later calls. The validator test shows a popup,
 * enables the device and streams its events to the screen until the popup is closed or times out.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.core.reboot.SafeReboot;
import gardenia.core.update.ConsoleLocalUpdater;
import gardenia.core.update.ConsoleNetworkUpdater;
import gardenia.core.update.UpdateUtils;
import gardenia.module.utility.UtilityModuleFactory;
import gardenia.session.Session;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;

import javafx.application.Platform;

import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.ScreenCreateException;
import plfx.screen.utility.console.ConsoleScreen;
import plfx.screen.utility.console.MainModule;
import plfx.screen.utility.console.bvrtest.BvrTestScreen;
import plfx.screen.utility.console.bvrtest.BvrTestScreenFactory;
import plfx.shell.custom.TimeoutListener;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.OkDialogListener;

import ru.softlogic.hdw.dev.cashacc.CashAcceptorDevice;
import ru.softlogic.hdw.dev.cashacc.EventListener;
import ru.softlogic.hdw.handling.HdwMsg;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.os.OsApi;
import ru.softlogic.system.util.os.OsException;

/**
 * One instance serves both as the MainModule listener and as a console Handler, so it holds the
 * user and the lazily built objects between calls.
 */
class MainModuleHandler implements MainModule.Listener, Handler {

	/**
	 * Timeout handed to the custom module when the bill validator popup is shown; when it expires,
	 * BvrTestListener.onTimeout tears the test down.
	 */
	private static final int DEFAULT_TIMEOUT = 90;
	
	private final Console console;
	private final ConsoleScreen screen;
	private final MainModule module;
	private final Logger log;
	
	/**
	 * Set by init and cleared by shutdown; CheckBalanceTask reads its id, so a balance request
	 * needs init to have run first.
	 */
	private ServerUser user;
	
	/**
	 * Both updaters stay null until their first button press and are then reused; shutdown
	 * deactivates networkUpdater only if it exists.
	 */
	private ConsoleNetworkUpdater networkUpdater;
	private ConsoleLocalUpdater localUpdater;
	
	
	/**
	 * The screen, its listener and the test operation are created together on the first validator
	 * test; bvrTestHandler is replaced by each show and is what BvrTestListener closes.
	 */
	private BvrTestScreen bvrTestScreen;
	private BvrTestListener bvrTestListener;
	private plfx.shell.custom.Handler bvrTestHandler;
	
	/**
	 * Fetched once at construction, so every test run talks to the same device and registers the
	 * same listener instance.
	 */
	private final CashAcceptorDevice bvrDevice;
	private final BvrEventListener bvrEventListener;
	private BvrTestOperation bvrTestOperation;
	
	public MainModuleHandler(Console console, ConsoleScreen screen, MainModule module, Logger log) {
		this.console = console;
		this.screen = screen;
		this.module = module;
		this.log = log;
		bvrDevice = FxEnv.getBillValidator();
		bvrEventListener = new BvrEventListener();
	}

	@Override
	public void init(ServerUser user) {
		this.user = user;
		
		// The button ids are MainModule's own numbering; each is paired here with the permission
		// name that controls it, all checked under the main tab.
		module.setTabState(UsersUtil.canShowTab(user, UsersUtil.TAB_MAIN));
		
		module.setButtonState(16, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_NOTE_COLLECTION));
		module.setButtonState(17, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_COIN_COLLECTION));
		module.setButtonState(12, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_TEST_PRINTER));
		module.setButtonState(11, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_TEST_NETWORK));
		module.setButtonState(2, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_CHECK_BALANCE));
		module.setButtonState(1, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_CALIBRATE));
		module.setButtonState(6, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_MINIMIZE_SOFTWARE));
		module.setButtonState(9, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_RESTART_SOFTWARE));
		
		module.setButtonState(3, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_CLOSE_SOFTWARE));
		module.setButtonState(8, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_REBOOT_TERMINAL));
		module.setButtonState(7, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_POWEROFF_TERMINAL));
		
		module.setButtonState(4, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_UPDATE_BUTTON));
		module.setButtonState(5, UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_LOCAL_UPDATE_BUTTON));
		
		module.setButtonState(13, 
				UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_OPEN_CTRL_PANEL));
		module.setButtonState(10, 
				UsersUtil.canShowButton(user, UsersUtil.TAB_MAIN, UsersUtil.BTN_START_CONFIG));

	}
	
	@Override
	public void shutdown() {
		user = null;
		
		if (networkUpdater != null) networkUpdater.setActive(false);
	}
	
	@Override
	public void onCloseConsole() {
		log.info("Close console");
		exit();
	}
	
	/**
	 * Nothing runs until the user presses OK in the action_confirm dialog; only then does
	 * SafeReboot get its code and the console close.
	 */
	@Override
	public void onRestartSoftware() {
		log.info("Restart software");
		Dialog.show("module/utility/console/action_confirm", new OkDialogListener() {
			@Override
			protected void onOk() {
				SafeReboot.exit(0, 2);
				exit();
			}
		});
	}

	@Override
	public void onRestartTerminal() {
		log.info("Restart terminal");
		Dialog.show("module/utility/console/action_confirm", new OkDialogListener() {
			@Override
			protected void onOk() {
				SafeReboot.reboot(2);
				exit();
			}
		});
	}
	
	@Override
	public void onShutdownSoftware() {
		log.info("Shutdown software");
		Dialog.show("module/utility/console/action_confirm", new OkDialogListener() {
			@Override
			protected void onOk() {
				SafeReboot.exit(15, 2);
				exit();
			}
		});
	}
	
	@Override
	public void onShutdownTerminal() {
		log.info("Shutdown terminal");
		Dialog.show("module/utility/console/action_confirm", new OkDialogListener() {
			@Override
			protected void onOk() {
				SafeReboot.shutdown(2);
				exit();
			}
		});
	}
	
	@Override
	public void onRunConfigurator() {
		log.info("Run configurator");
		Dialog.show("module/utility/console/action_confirm", new OkDialogListener() {
			@Override
			protected void onOk() {
				SafeReboot.exit(16, 2);
				exit();				
			}
		});
	}

	@Override
	public void onUpdateFromNetwork() {
		log.info("Update from network");
		// Created on first use and bound to the module's progress bar; later presses reuse the
		// same updater, so it is re-activated before each check.
		if(networkUpdater == null) networkUpdater = new ConsoleNetworkUpdater(console, log, module.getProgressBar());
		
		networkUpdater.setActive(true);
		networkUpdater.checkUpdate();
	}
	
	@Override
	public void onUpdateFromMedia() {
		log.info("Update from media");
		if(localUpdater == null) localUpdater = new ConsoleLocalUpdater(console, log, module.getProgressBar());
		
		localUpdater.setActive(true);
		localUpdater.checkUpdate();	
	}

	
	@Override
	public void onCheckConnection() {
		log.info("Check internet connection");
		// NetworkTask supplies the wait id and the error dialog; this task adds only the request
		// and the success dialog.
		new CheckNetworkTask().process();
	}
	
	@Override
	public void onCheckPrinter() {
		log.info("Check printer");
		FxEnv.getPrintSpooler().print(PrnUtils.createDiagPrinterJob());
	}
	
	@Override
	public void onRequestBalance() {
		log.info("Request dealer balance");
		new CheckBalanceTask().process();
	}
	
	@Override
	public void onMinimizeWindow() {
		log.info("Minimize window");
		
		FxEnv.getPrimaryStage().setIconified(true);
	}
	
	@Override
	public void onJavaUpdate() {
		log.info("Java update");
		try {
			String version = UpdateUtils.readJavaBuild();
			log.info("Current version: " + version);
		
			File dir = PathUtils.getFilePath("/jre/");
			// Matches only names of the form build, hyphen, exactly four digits, ".bpatch": for
			// build X, "X-0001.bpatch" matches but "X-1.bpatch" does not.
			FileFilter filter = new RegexFileFilter("^"+version+"-[\\d]{4}\\.bpatch$");
			// File.listFiles returns null when the directory cannot be listed, which is why null
			// is checked as well as length.
			File[] pathches = dir.listFiles(filter);
			
			if (pathches != null && pathches.length > 0) {
				log.info("Update is found, process action");
				// Any matching patch is enough; the exit through SafeReboot happens only after the
				// user confirms.
				Dialog.show("module/utility/console/javaupdate_confirm", new OkDialogListener() {
					@Override
					protected void onOk() {
						log.info("Confirmed");
						SafeReboot.exit(24, 2);
						exit();
					}
				});
			} else {
				log.info("Update is not found");
				Dialog.show("module/utility/console/javaupdate_not_found");
			}
			
		} catch (IOException ex) {
			// A failed build read ends in the not-supported dialog rather than the not-found one.
			log.info("Can't read version");
			Dialog.show("module/utility/console/javaupdate_not_support");
		}
	}
	
	@Override
	public void onCalibValidate() {
		log.info("Run calib validor");
		UtilityModuleFactory.runQuietly(4);
	}
	
	@Override
	public void onOpenPanel() {
		log.info("Open system panel");
		// Calls the minimize handler first, so the window is iconified before the panel opens and
		// stays iconified even if opening fails.
		onMinimizeWindow();
		
		try {
			OsApi.getInstance().openControlPanel();
			log.info("done");
		} catch (OsException ex) {
			log.error(ex, ex);
			GuiNotifier.notifyError(ex);
			Dialog.show("module/utility/console/feature_not_support");
		}
	}
	
	@Override
	public void onOpenScreenKeyboard() {
		log.info("Open osk");
		
		try {
			OsApi.getInstance().openOSK();
			log.info("done");
		} catch (OsException ex) {
			log.error(ex.getMessage());
			GuiNotifier.notifyError(ex);
			Dialog.show("module/utility/console/feature_not_support");
		}
	}
	
	private void exit() {
		console.exit();
	}

	@Override
	public void onTestBillValidator() {
		log.info("onTestBillValidator");
		// The test screen is built only once; later presses skip straight to showing it.
		if (bvrTestScreen == null) {
			log.info("Try to create test screen");
			try {
				
				bvrTestScreen =  BvrTestScreenFactory.createScreen();
				bvrTestListener = new BvrTestListener();
				bvrTestScreen.setListener(bvrTestListener);
				
				bvrTestOperation = new BvrTestOperation(bvrDevice.getMainCurrency(), bvrTestScreen);
				log.info("Success");
			} catch (ScreenCreateException ex) {
				GuiNotifier.notifyError(ex);
				Dialog.show("common/error");
				// Returning here skips the popup and the device; if bvrTestScreen was never
				// assigned, the next press tries to create it again.
				return;
			}
		}
		
		log.info("Show popup");
		// The returned handler is kept so BvrTestListener can close this popup on close or
		// timeout.
		bvrTestHandler = FxEnv.getCustomModule().show(bvrTestScreen.getTemplate(), bvrTestListener, DEFAULT_TIMEOUT);
		
		// init and the status line run on every show, not only after creation.
		bvrTestScreen.init();
		bvrTestScreen.addMessage("Status: "+HdwMsg.getState(bvrDevice.getLastState()));
		
		// The listener added here is removed in BvrTestListener.shutdown, so each show pairs with
		// one removal when the popup ends.
		bvrDevice.addEventListener(bvrEventListener);
		bvrDevice.enable(bvrTestOperation);
	}
	
	private class CheckBalanceTask extends NetworkTask<Long> {

		@Override
		protected Long execute() throws Exception {
			log.info("Run balance request");
			// Needs user set by init; the result is the balance in hundredths.
			return FxEnv.getConnector().getBalance(user.getId());
		}

		@Override
		protected void onResult(Long balance) {
			log.info("Result: " + balance);
			// The balance is divided by 100 and shown with two decimals, e.g. 12345 becomes
			// "123.45"; String.format uses the default locale, so the separator may differ.
			Session.setItem("dealer_balance", String.format("%.2f", balance * 1.0/100));
			Dialog.show("module/utility/console/balance_ok");
		}
	}
	
	private class CheckNetworkTask extends NetworkTask<Date> {

		@Override
		protected Date execute() throws Exception {
			log.info("Run ping request");
			// The returned date is only logged; reaching onResult at all is what counts as a
			// working connection.
			return FxEnv.getConnector().ping();
		}

		@Override
		protected void onResult(Date date) {
			log.info("Result: " + date);
			Dialog.show("module/utility/console/network_ok");
		}
	}

	private class BvrTestListener implements BvrTestScreen.Listener, TimeoutListener {
		
		@Override
		public void onClose() {
			// Closing the popup and its timeout both end in the same teardown.
			shutdown();
		}

		@Override
		public void onTimeout() {
			shutdown();
		}
		
		private void shutdown() {
			// Order is popup first, then the event listener, then the device is disabled.
			bvrTestHandler.close();
			
			bvrDevice.removeEventListener(bvrEventListener);
			bvrDevice.disable();
		}
	}
	
	private class BvrEventListener implements EventListener {

		@Override
		public void onEvent(final int event) {
			// The screen update is posted to the JavaFX application thread through
			// Platform.runLater instead of running on the caller's thread.
			Platform.runLater(() -> bvrTestScreen.addMessage(HdwMsg.getBvrEvent(event)));
		}
	}
}
