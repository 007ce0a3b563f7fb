/*
 * Wraps a Connection so that connect and disconnect tell every registered DialupSystemListener how
 * they ended, while the name and state queries pass through with no notification. The listener set
 * is held by reference, so listeners added to it or removed from it after construction are seen by
 * later calls.
 */
package gardenia.core.net.ppp;

import java.util.Set;

import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;

class ConnectionProxy implements Connection {

	private Connection conn;
	private Set<DialupSystemListener> listeners;

	public ConnectionProxy(Connection conn, Set<DialupSystemListener> listeners) {
		if (conn == null)
			throw new NullPointerException("Connection is null");
		if (listeners == null)
			throw new NullPointerException("Listeners is null");
		this.conn = conn;
		this.listeners =listeners;
	}

	@Override
	public String getName() {
		return conn.getName();
	}

	@Override
	public void connect() throws RPCException, DialupException {
		// Listeners are told only after a successful connect; on failure each gets onError and the
		// same exception is rethrown, so DialupSystem still counts it.
		try {
			conn.connect();
			notifyConnect();
		} catch (DialupException | RPCException ex) {
			notifyException(ex);
			throw ex;
		}
	}

	@Override
	public void disconnect() throws RPCException, DialupException {
		try {
			conn.disconnect();
			notifyDisconnect();
		} catch (DialupException | RPCException ex) {
			notifyException(ex);
			throw ex;
		}
	}

	@Override
	public int getState() throws RPCException, DialupException {
		return conn.getState();
	}

	@Override
	public String getStateAsStr(int state) {
		return conn.getStateAsStr(state);
	}

	private void notifyConnect() {
		for (DialupSystemListener dsl : listeners) {
			dsl.afterConnect();
		}
	}

	private void notifyDisconnect() {
		for (DialupSystemListener dsl : listeners) {
			dsl.afterDisconnect();
		}
	}

	private void notifyException(Exception ex) {
		for (DialupSystemListener dsl : listeners) {
			dsl.onError(ex);
		}
	}
}
