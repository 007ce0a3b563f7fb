// Stand-in for the maker's storage library: the stores of this terminal by device class.
package ru.softlogic.storage.cash;

import java.util.Map;
import java.util.TreeMap;

public class StoreManager {
	private static final Map<Short, Store> STORES = new TreeMap<>();

	public static synchronized void registerStore(short deviceClass, Store store) {
		STORES.put(deviceClass, store);
	}

	/** @return the store of the class, or null */
	public static synchronized Store getDefaultStore(short deviceClass) {
		return STORES.get(deviceClass);
	}

	public static synchronized Map<Short, Store> getDefaultStores() {
		return new TreeMap<>(STORES);
	}

	public static synchronized Box getBox(BoxId id) throws BoxNotFoundException {
		Store st = STORES.get(id.getDeviceClass());
		if (st != null) {
			for (Box b : st.getBoxes()) {
				if (b != null && b.getId() == id.getBoxNumber()) {
					return b;
				}
			}
		}
		throw new BoxNotFoundException("No box " + id);
	}
}
