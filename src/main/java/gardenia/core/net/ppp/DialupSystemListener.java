/*
 * Callbacks that ConnectionProxy invokes after connect, after disconnect, or when either fails.
 */
package gardenia.core.net.ppp;

public interface DialupSystemListener {

	void afterConnect();

	void afterDisconnect();

	void onError(Exception ex);
}
