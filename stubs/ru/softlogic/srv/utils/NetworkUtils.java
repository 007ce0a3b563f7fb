// Stand-in for the maker's processing-server client library: connection settings from conf.xml.
package ru.softlogic.srv.utils;

import java.io.File;
import java.io.IOException;

import ru.softlogic.config.add.ProxySettings;
import ru.softlogic.config.add.ServerProfile;
import ru.softlogic.srv.connector.ConnConfiguration;
import ru.softlogic.srv.connector.ProxyConfiguration;
import ru.softlogic.system.util.PathUtils;

public class NetworkUtils {

	/** @return null when no proxy is enabled */
	public static ProxyConfiguration convertProxy(ProxySettings proxy) {
		if (proxy == null || !proxy.isEnabled()) {
			return null;
		}
		return new ProxyConfiguration(proxy.getHost(), proxy.getPort());
	}

	/**
	 * The profile's url names the folder of the processing-server stand-in, relative to the app
	 * home unless absolute. That exchange needs no keys, so the key folder is not read.
	 */
	public static ConnConfiguration getConnConfiguration(ServerProfile profile, File keyDir) throws IOException {
		if (profile.getUrl() == null || profile.getUrl().trim().isEmpty()) {
			throw new IOException("Profile " + profile.getId() + " names no server folder");
		}
		File folder = new File(profile.getUrl().trim());
		if (!folder.isAbsolute()) {
			folder = new File(PathUtils.getAppHome(), profile.getUrl().trim());
		}
		if (!folder.isDirectory()) {
			throw new IOException("Server folder not found: " + folder);
		}
		return new ConnConfiguration(folder.getCanonicalFile());
	}
}
