package gardenia.core.hdw.modem;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.ppp.DialupException;

/**
 * Работа с модемом (SMS, USSD), выполняемая задачей ModemTask, пока
 * dial-up соединение разорвано.
 */
public abstract class BaseModemJob {

	/**
	 * Выполнение работы.
	 * @param modem модем, может быть null, если модем не настроен.
	 * @throws DialupException в случае ошибки.
	 * @throws InterruptedException при прерывании потока.
	 */
	public abstract void execute(Modem modem) throws DialupException, InterruptedException;
}
