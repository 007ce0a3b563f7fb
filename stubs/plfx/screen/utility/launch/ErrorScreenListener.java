// Stand-in for the maker's screen framework: the service actions of the start-up error screen.
package plfx.screen.utility.launch;

/** Действия экрана ошибки запуска. */
public interface ErrorScreenListener {

	void onConfigure();

	void onTurnOff();

	void onReboot();

	void onStartVpn();
}
