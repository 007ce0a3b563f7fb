/*
 * Answers error screen actions by ending the JVM with a distinct exit code for configure, turn off
 * and reboot. The VPN action instead tries to start the VPN and keeps the process running.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;

import plfx.screen.utility.launch.ErrorScreenListener;

import ru.softlogic.system.util.os.OsApi;
import ru.softlogic.system.util.os.OsException;

/**
 * Обработчик событий для окна ошибки
 * 
 */
public class FailureListener implements ErrorScreenListener {

	@Override
	public void onConfigure() {
		System.exit(16);
	}

	@Override
	public void onTurnOff() {
		System.exit(21);
	}

	@Override
	public void onReboot() {
		System.exit(20);
	}

	@Override
	public void onStartVpn() {
		try {
			OsApi.getInstance().startVpn();
		} catch (OsException ex) {
			LoggerId.START.error("Can't run vpn", ex);
		}
	}
}
