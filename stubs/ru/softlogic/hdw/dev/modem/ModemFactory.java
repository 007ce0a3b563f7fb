// Stand-in for the maker's hardware library: creates modem drivers (type "emul" only).
package ru.softlogic.hdw.dev.modem;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.io.Port;

/**
 * Creates the modem emulator: always registered, its operator (option operator), balance (option
 * balance) and signal (option signal) come from its settings; a USSD request is answered with the
 * balance.
 */
public final class ModemFactory {

	private ModemFactory() {
	}

	public static Modem createModem(String type, Port port, Map<String, String> options, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Modem " + type + " is not available, use emul");
		DeviceInfo di = new DeviceInfo((short) 6, type, port != null ? port.asStr() : null, "Emulator", "Modem emulator");
		NetworkInfo ni = new NetworkInfo(options.getOrDefault("operator", "Emulated GSM"), "00101",
				Integer.parseInt(options.getOrDefault("signal", "20")), options.getOrDefault("balance", "0.00"), "1", "1");
		return new Modem() {

			private boolean open;

			@Override
			public void open() throws OpenException {
				if (open)
					throw new OpenException("Port is busy");
				open = true;
			}

			@Override
			public void close() {
				open = false;
			}

			private void check() throws IOException {
				if (!open)
					throw new IOException("Modem is not open");
			}

			@Override
			public ModemInfo init() throws IOException {
				check();
				return new ModemInfo(di, "000000000000000", "001010000000000");
			}

			@Override
			public NetworkInfo getNetworkInfo() throws IOException {
				check();
				return ni;
			}

			@Override
			public int getSignalLevel() throws IOException {
				check();
				return ni.getSignal();
			}

			@Override
			public SoftwareWatchdog getSoftwareWatchdog() {
				return () -> log.info("Modem power cycled");
			}

			@Override
			public Api getApi() {
				return new Api() {
					@Override
					public Registration getRegistration() {
						return new Registration(1);
					}

					@Override
					public int getOperatorId() {
						return 101;
					}

					@Override
					public String executeUssd(String p1, String p2, String p3, int timeout) {
						return "Balance: " + ni.getBalance();
					}
				};
			}
		};
	}
}
