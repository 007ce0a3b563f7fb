package gardenia.core.hdw.bvr;

import gardenia.app.ApplicationException;
import gardenia.app.BaseDriverFactory;
import gardenia.app.FxEnvInit;
import gardenia.app.PaylogicResources;
import gardenia.app.id.LoggerId;
import gardenia.core.cash.CompatCashFactory;
import gardenia.core.hdw.AppTransferListener;
import gardenia.core.hdw.CommonDeviceInfoListener;
import gardenia.core.hdw.SrvDeviceStateListener;
import gardenia.core.hdw.SrvProblemListener;
import gardenia.session.Session;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.cashacc.BvrConfiguration;
import ru.softlogic.hdw.dev.cashacc.CashAcceptor;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDevice;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDriver;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorFactory;
import ru.softlogic.hdw.dev.cashacc.CvrConfiguration;
import ru.softlogic.hdw.dev.cashacc.DriverControl;
import ru.softlogic.hdw.dev.cashacc.StackListener;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.cash.BaseBox;
import ru.softlogic.storage.cash.BaseStore;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxInfo;
import ru.softlogic.storage.cash.InternalStorage;
import ru.softlogic.storage.cash.Store;
import ru.softlogic.storage.cash.StoreManager;
import ru.softlogic.storage.io.DurableSerializator;
import ru.softlogic.storage.io.FileSet;
import ru.softlogic.storage.io.PathLockException;
import ru.softlogic.storage.io.Serializator;
import ru.softlogic.storage.io.WrongPathException;
import ru.softlogic.system.util.PathUtils;

/**
 * Фабрика средств приема наличных.
 *
 */
public class BvrDriverFactory extends BaseDriverFactory {

	/**
	 * Конструктор по умолчанию.
	 */
	private BvrDriverFactory() {
		// Private, since the class is used only through its static methods.
		super();
	}
	
	
	/**
	 * Создание системы приема наличных.
	 * @param bvrConf конфигурация купюроприемника.
	 * @param cvrConf конфигурация монетоприемника.
	 * @throws ApplicationException в случае возникновения ошибки.
	 */
	public static CashManager createCashinSystem(BvrConfiguration bvrConf,
			CvrConfiguration cvrConf, Stage stage,
			ClientInterface clientInterface, PaylogicResources resources,
			ScheduledExecutorService scheduler) throws ApplicationException {
		// Both stores are created and registered in StoreManager before either acceptor looks up
		// its default store. The one stack listener is shared by both acceptors.
		StackListener stackListener = createStorages(resources);
		// A missing or failing bill validator aborts the whole cash-in system with an
		// ApplicationException.
		CashAcceptorDevice bill = 
				createBillValidator(bvrConf, stage, stackListener,
						clientInterface, resources, scheduler);
		// The coin validator is optional. Null here means it is not configured, disabled or
		// failed, and CashManager accepts a null coin acceptor.
		CashAcceptorDevice coin = createCoinValidator(cvrConf, stackListener,
				clientInterface, resources);
		return new CashManager(bill, coin);
	}


	/**
	 * Создание купюроприемника.
	 * @param bvrConf конфигурация купюроприемника.
	 * @param stage окно GUI приложения.
	 * @param stackListener слушатель событий при пересчете хранилища. 
	 * @param clientInterface интерфейс к серверу.
	 * @param resources ресурсы платежного логического блока.
	 * @throws ApplicationException в случае возникновения ошибки.
	 */
	private static CashAcceptorDevice createBillValidator(BvrConfiguration bvrConf,
			Stage stage, StackListener stackListener,
			ClientInterface clientInterface, PaylogicResources resources,
			ScheduledExecutorService scheduler) throws ApplicationException {
		log.info("-------------------------------------------------------------------------------");
		if (bvrConf != null) {
			log.info("Try to create bill validator type="
					+ bvrConf.getType() + ", port=" + bvrConf.getPort());
			try {
				// A CreatingException from here is reported to the server and rethrown below as an
				// ApplicationException.
				CashAcceptorDriver driver = CashAcceptorFactory.createBillDriver(
						bvrConf.getType(), bvrConf.getPort(),
						bvrConf.getOptions(), CompatCashFactory.getSystemCurrency(),
						LoggerId.CASHIN);
				log.info("Driver create successfully and contains " 
						+ driver.getThreads().size() + " thread(s)");
				DriverControl control = driver.getDriverControl();
				// Driver control is optional. When present, F keys pressed on the stage emulate
				// device events through GuiControl.
				if (control != null) {
					log.info("Add gui control");
					stage.addEventFilter(KeyEvent.KEY_PRESSED, new GuiControl(
							control));
				}
				// The session default "multycash" is set from whether the acceptor has the BulkAcc
				// module.
				CashAcceptorDevice acceptor = driver.getCashAcceptor();
				// Добавляем признак конфигурации для множественного приема.
				Session.setDefaultItem("multycash", 
						acceptor.isEquipped(CashAcceptor.Module.BulkAcc));
				// Добавляем слушатель движения купюр.
				Store cashStore= StoreManager.getDefaultStore(acceptor.getDeviceId().getDeviceClass());
				cashStore.addListener(new AppTransferListener(acceptor.getDeviceId(), clientInterface));
				// Добавляем слушатель внутренних системных ошибок.
				acceptor.addDeviceProblemListener(new SrvProblemListener(clientInterface));
				// Добавляем слушатель событий при инициализации устройства.
				acceptor.addDeviceInfoListener(new CommonDeviceInfoListener(clientInterface));
				// Добавляем слушатель пересчета хранилища.
				acceptor.addStackListener(stackListener);
				// Добавляем слушатель изменения состояния для инициализации коллекции.
				acceptor.addStateListener(new CollectionListener(acceptor.getDeviceId()));
				// Запоминаем ссылку на устройство в платежном логическом блоке.
				FxEnvInit.setBillValidator(acceptor);
				FxEnvInit.setPayoutModule(acceptor.getPayoutModule());
				// Добавляем потоки драйвера в список ресурсов.
				resources.getThreads().addAll(driver.getThreads());
				
				// Добавляем слушатель событий состояния 
				BvrStateListener stateListener = new BvrStateListener(clientInterface);
				// The same object receives states and events and also runs as its own thread. That
				// thread is only added to resources here, not started.
				acceptor.addStateListener(stateListener);
				acceptor.addEventListener(stateListener);
				// Добавляем в список потоков.
				resources.getThreads().add(new Thread(stateListener,
						"drv(" + bvrConf.getType() +"@state)"));
				
				
				// Добавляем слушатель событий для обработки статистики.
				StatisticStore store = new StatisticStore(PathUtils.getFilePath(
						"/data/cash-in//cash-acceptor-stat.obj"), (short) 3);
				// From here on, events feed the statistics store. The loader runs once after 5
				// seconds and then schedules the daily sender itself.
				acceptor.addEventListener(new BvrEventListener(store));
				// Запускаем подпоток загрузки статистики подсистемы приема наличности.
				scheduler.schedule(_p(new BvrStateLoader(store, clientInterface, scheduler)), 
						5, TimeUnit.SECONDS);
				
				
				// Добавляем слушатель, который реагирует на команду аппаратного
				// слушателя.
				setSensorListener(acceptor, clientInterface);
				
				return acceptor;
			} catch (CreatingException ex) {
				// The failure is reported to the server with the configured type and port before
				// startup is aborted.
				onCreatingError(clientInterface, (short) 3,
						bvrConf.getType(), bvrConf.getPort(), ex);
				// A failing driver gets the same error code as a missing configuration, with the
				// cause attached.
				throw new ApplicationException(6,
						"Bill validator is not found", ex);
			}
		} else
			throw new ApplicationException(6,
					"Bill validator is not found");
	}
	
	
	/**
	 * Создание монетоприемника.
	 * @param cvrConf конфигурация монетоприемника.
	 * @param stackListener слушатель событий при пересчете хранилища.
	 * @param clientInterface интерфейс к серверу.
	 * @param resources ресурсы платежного логического блока.
	 * @return монетоприемник.
	 */
	private static CashAcceptorDevice createCoinValidator(CvrConfiguration cvrConf, 
			StackListener stackListener, ClientInterface clientInterface,
			PaylogicResources resources) {
		log.info("-------------------------------------------------------------------------------");
		if (cvrConf != null) {
			if (cvrConf.isEnable()) {
				log.info("Try to create coin validator type=" + cvrConf.getType() 
						+ ", port=" + cvrConf.getPort());
				try {
					// Coins log to a logger of their own, while the bill driver uses
					// LoggerId.CASHIN.
					Logger logger = createLogger("coin", "coin");
					CashAcceptorDriver driver = 
							CashAcceptorFactory.createCoinDriver(cvrConf.getType(), cvrConf.getPort(),
									CompatCashFactory.getSystemCurrency(), logger);
					log.info("Driver create successfully and contains " 
							+ driver.getThreads().size() + " thread(s)");
					CashAcceptorDevice acceptor = driver.getCashAcceptor();
					// Добавляем слушатель движения купюр.
					Store cashStore= StoreManager.getDefaultStore(acceptor.getDeviceId().getDeviceClass());
					// Wiring mirrors the bill validator. A plain SrvDeviceStateListener replaces
					// the reject tracking, collection and statistics listeners.
					cashStore.addListener(new AppTransferListener(acceptor.getDeviceId(), clientInterface));
					// Добавляем слушатель внутренних системных ошибок.
					acceptor.addDeviceProblemListener(new SrvProblemListener(clientInterface));
					// Добавляем слушатель событий при инициализации устройства.
					acceptor.addDeviceInfoListener(new CommonDeviceInfoListener(clientInterface));
					// Добавляем слушатель изменения состояния.
					acceptor.addStateListener(new SrvDeviceStateListener(clientInterface));
					// Добавляем слушатель пересчета хранилища.
					acceptor.addStackListener(stackListener);
					// Запоминаем ссылку на устройство в платежном логическом блоке.
					FxEnvInit.setCoinValidator(acceptor);
					// Добавляем потоки драйвера в список ресурсов.
					resources.getThreads().addAll(driver.getThreads());
					// Добавляем слушатель, который реагирует на команду аппаратного
					// слушателя.
					setSensorListener(acceptor, clientInterface);
					
					return acceptor;
				} catch (CreatingException ex) {
					// The error is reported but not rethrown, so execution falls through to return
					// null.
					onCreatingError(clientInterface, (short) 4,
							cvrConf.getType(), cvrConf.getPort(), ex);
				}
			} else
				log.info("Coin validator is not active");
		} else
			log.info("Coin acceptor section or options is not found");
		// В случае какой-либо ошибки вернем null.
		return null;
	}
	
	
	
	/**
	 * Создание хранилищ.
	 * @param resources ресурсы платежного логического блока.
	 * @return слушатель счетчиков приема наличности.
	 * @throws ApplicationException в случае возникновения ошибки.
	 */
	private static NewCashCounterListener createStorages(PaylogicResources resources) 
		throws ApplicationException {
		try {
			// Both stores are created even when the coin validator is disabled or absent. A path
			// error in either aborts startup.
			InternalStorage cash = createStore((short) 3, "bvr", 
					resources.getSerializators());
			InternalStorage coin = createStore((short) 4, "cvr",
					resources.getSerializators());
			return new NewCashCounterListener(cash, coin);
		} catch (PathLockException | WrongPathException ex) {
			throw new ApplicationException(6,
					"Error on create cashbox stores", ex);
		}
		
	}

	/**
	 * Создание хранилища для купюроприемника или монетоприемника.
	 * @param deviceClass класс устройства.
	 * @param typeStr тип устройства.
	 * @return внутреннее хранилище.
	 * @throws PathLockException
	 * @throws WrongPathException
	 */
	private static InternalStorage createStore(short deviceClass, String typeStr,
			List<Serializator> serializators) 
		throws PathLockException, WrongPathException  {
		// There is one serializer and storage per device type, and the serializer is also added to
		// the resources list.
		InternalStorage storage = createStorage(typeStr, serializators); 
		// Определяем признаки хранилища.
		int features = 0xd;
		// The coin store (class 4) gets one extra feature bit on top of the common set.
		if (deviceClass == 4)
			features |= 64;
		// Each store has exactly one box, index 0.
		Box[] boxes = {new BaseBox((short)0, new BoxInfo(0, 1000, features), storage)};
		// Создание хранилища.
		Store store = new BaseStore("", boxes, storage);
		// Регистрация в диспетчере хранилищ.
		StoreManager.registerStore(deviceClass, store);
		// The storage is returned, not the store. The store is reachable only through
		// StoreManager.
		return storage;
	}
	
	
	/**
	 * Создание файлов под хранилище. 
	 * @param type тип хранилища.
	 * @throws PathLockException
	 * @throws WrongPathException
	 */
	private static InternalStorage createStorage(String type, 
			List<Serializator> serializators)
			throws WrongPathException, PathLockException {
		// Files are created in /data/cash-in/ with a name pattern built from the type, e.g.
		// "bvr.0{0}" for bills.
		Serializator serializer = new DurableSerializator(new FileSet(PathUtils.getPath(
						"/data/cash-in/"), type + ".0{0}"));
		// The caller's list must be mutable. The serializer is appended to it for whoever owns
		// resources.
		serializators.add(serializer);
		InternalStorage storage = new InternalStorage(serializer, type);
		return storage;
	}
	
}
