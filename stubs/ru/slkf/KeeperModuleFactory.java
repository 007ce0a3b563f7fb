// Stand-in for the keeper plug-in library: creates the plug-in from its folder and settings.
package ru.slkf;

import java.io.File;
import java.util.Properties;

import ru.slkf.atm.AtmAPI;

/** Creates the keeper plug-in. */
public final class KeeperModuleFactory {

	private KeeperModuleFactory() {
	}

	/**
	 * @param dir the plug-in folder (its forms are there)
	 * @param properties keeper.properties: timeout (seconds), deposit.service, deposit.sum
	 * @param api the terminal the plug-in drives
	 */
	public static KeeperModule create(File dir, Properties properties, AtmAPI api) throws KeeperCreatingException {
		if (dir == null || !dir.isDirectory()) {
			throw new KeeperCreatingException("Keeper folder does not exist: " + dir);
		}
		if (api == null) {
			throw new KeeperCreatingException("AtmAPI is not set");
		}
		try {
			int timeout = Integer.parseInt(properties.getProperty("timeout", "60").trim());
			String ds = properties.getProperty("deposit.service", "").trim();
			Short depositService = ds.isEmpty() ? null : Short.valueOf(ds);
			return new KeeperModule(api, timeout, depositService, number(properties, "deposit.sum"));
		} catch (NumberFormatException ex) {
			throw new KeeperCreatingException("Wrong number in keeper.properties: " + ex.getMessage(), ex);
		}
	}

	private static Integer number(Properties p, String key) {
		String v = p.getProperty(key, "").trim();
		return v.isEmpty() ? null : Integer.valueOf(v);
	}
}
