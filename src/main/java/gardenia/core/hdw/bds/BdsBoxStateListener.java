/*
 * Forwards each box state change reported by the cash dispenser to the server as a BoxStatus built
 * from the configured device class, the box id, the current time and the state's value and flags.
 */
package gardenia.core.hdw.bds;

import java.util.Date;

import ru.softlogic.hdw.dev.cashdisp.BoxState;
import ru.softlogic.hdw.dev.cashdisp.BoxStateListener;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.ws.stub.BoxStatus;

/**
 * Слушатель контейнера БДС.
 *
 */
public class BdsBoxStateListener implements BoxStateListener {

	/**
	 * Интерфейс к серверу.
	 */
	private final ClientInterface client;
	
	/**
	 * Класс устройства.
	 */
	private final short deviceClass;
	
	
	/**
	 * Конструктор класса.
	 */
	public BdsBoxStateListener(ClientInterface client, short deviceClass) {
		// Rejecting a null client here makes the failure show up at construction instead of at the
		// first onChange.
		if (client == null)
			throw new NullPointerException("ClientInterface is null");
		this.client = client;
		this.deviceClass = deviceClass;
	}

	
	
	@Override
	public void onChange(int boxId, BoxState state) {
		// The status is stamped with the time this callback runs, and the int box id is narrowed
		// to short to fit BoxStatus.
		client.sendBoxStatus(new BoxStatus(deviceClass, (short)boxId,
				new Date(), state.getState(), state.getFlags()));
	}

}
