// Stand-in for the maker's updater: an update store at a URL (http, https, file) or a folder path.
package ru.softlogic.update.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.log4j.Logger;

import ru.softlogic.update.updater.exceptions.CreateStoreException;

/**
 * Files are read at the base URL plus their path. Over HTTP the login and password go as basic
 * authorization and the point id as the header {@code Point}. A base without a scheme is a folder.
 */
public class HttpUpdateStore extends UpdateStore {

	private static final int TIMEOUT_MS = 30000;

	private final URL base;
	private final String login;
	private final String password;
	private final int pointId;
	private final Logger log;

	/**
	 * @throws CreateStoreException when the base is no URL
	 */
	public HttpUpdateStore(String url, String login, String password, int pointId, Logger log)
			throws CreateStoreException {
		try {
			if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
				this.base = new URL(url);
			} else {
				// a folder path keeps its closing slash even when the folder is missing
				String path = new File(url).toURI().toURL().toString();
				this.base = new URL(url.endsWith("/") && !path.endsWith("/") ? path + "/" : path);
			}
		} catch (MalformedURLException ex) {
			throw new CreateStoreException("Wrong update url: " + url, ex);
		}
		this.login = login;
		this.password = password;
		this.pointId = pointId;
		this.log = log;
	}

	@Override
	InputStream open(String name, Proxy proxy) throws IOException {
		URL url = new URL(base, name.replace(" ", "%20"));
		log.info("Fetch " + url);
		URLConnection con = proxy == null ? url.openConnection() : url.openConnection(proxy);
		con.setConnectTimeout(TIMEOUT_MS);
		con.setReadTimeout(TIMEOUT_MS);
		if (con instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) con;
			if (login != null && !login.isEmpty()) {
				String auth = login + ":" + (password == null ? "" : password);
				http.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			}
			http.setRequestProperty("Point", Integer.toString(pointId));
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + http.getResponseCode() + " for " + url);
			}
		}
		return con.getInputStream();
	}

	@Override
	public String toString() {
		return "HttpUpdateStore{" + base + "}";
	}
}
