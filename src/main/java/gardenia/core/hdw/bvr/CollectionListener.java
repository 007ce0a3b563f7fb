package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.bvr.col.CollectionQueue;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.msg.Messages;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.storage.cash.BoxId;

/**
 * Слушатель для инициализации коллекции.
 *
 */
class CollectionListener implements DeviceStateListener {

	/**
	 * Идентификатор устройства;
	 */
	private final DeviceId deviceId;
	
	/**
	 * Конструктор класса.
	 * @param deviceId идентификатор устройства.
	 */
	public CollectionListener(DeviceId deviceId) {
		if (deviceId == null)
			throw new NullPointerException("DeviceId is null");
		this.deviceId = deviceId;
	}

	private final Logger log = LoggerId.APP;
	
	@Override
	public void onState(DeviceState state) {
		// Only state 2 starts a collection. The box index is always 0, matching the single box
		// each store is created with.
		if (state.getState() == 2) {
			// Генерируем инициализацию коллекции.
			Module m = ModuleStore.getModule();
			// The collection is queued only when the lock or entry module is current. Otherwise it
			// is dropped with an error log.
			if (m != null && 
					(m.getType() == Module.ENTRY || m.getType() == Module.LOCK)) {
				CollectionQueue.addCollection(
						new BoxId(deviceId.getDeviceClass(), deviceId.getNumber(), (short)0));
			} else {
				log.error("Can't process collection, current module: "
						+ Messages.getModuleType(m));
			}
		}
	}

}
