// Stand-in for the maker's hardware library: the device classes and their names.
package ru.softlogic.hdw;

/**
 * Device classes by number: 1 system (IPP) printer, 2 fiscal printer, 3 bill validator, 4 coin
 * validator, 5 watchdog, 6 modem, 7 POS printer, 10 barcode scanner, 14 card dispenser, 15 card
 * reader, 16 bill dispenser, 18 coin dispenser, 20 sensors, 21 I/O controller, 23 webcam.
 */
public final class DeviceClass {

	private static final String[][] NAMES = new String[24][];

	static {
		put(1, "prt", "Printer", "Принтер");
		put(2, "kkm", "Fiscal printer", "Фискальный регистратор");
		put(3, "bvr", "Bill validator", "Купюроприемник");
		put(4, "cvr", "Coin validator", "Монетоприемник");
		put(5, "wdt", "Watchdog", "Сторожевой таймер");
		put(6, "mod", "Modem", "Модем");
		put(7, "pos", "Receipt printer", "Чековый принтер");
		put(10, "bar", "Barcode scanner", "Сканер штрихкода");
		put(14, "cvd", "Card dispenser", "Диспенсер карт");
		put(15, "crd", "Card reader", "Картридер");
		put(16, "bdm", "Bill dispenser", "Диспенсер купюр");
		put(18, "cdm", "Coin dispenser", "Диспенсер монет");
		put(20, "snr", "Sensors", "Датчики");
		put(21, "ioc", "I/O controller", "Контроллер ввода-вывода");
		put(23, "wcm", "Webcam", "Веб-камера");
	}

	private DeviceClass() {
	}

	private static void put(int cls, String code, String name, String title) {
		NAMES[cls] = new String[] {code, name, title};
	}

	private static String get(int cls, int idx) {
		if (cls >= 0 && cls < NAMES.length && NAMES[cls] != null)
			return NAMES[cls][idx];
		return idx == 0 ? "dev" + cls : "Device " + cls;
	}

	/** @return short code, e.g. "bvr" */
	public static String getCode(short cls) {
		return get(cls, 0);
	}

	/** @return English name */
	public static String asStr(int cls) {
		return get(cls, 1);
	}

	/** @return name for the operator's screens */
	public static String asTitleStr(int cls) {
		return get(cls, 2);
	}
}
