package gardenia.module;

import gardenia.core.hdw.bvr.oper.NewKeeper2;

import java.io.Serializable;
import java.util.Objects;

/**
 * Контейнер состояния оплаты
 */
public class PayEnv implements Serializable {
	
	private static final long serialVersionUID = -8213987581374893425L;
	
	private final NewKeeper2 keeper;
	private NewKeeper2 lastKeeper;	
	
	private Pack packSnapshot;
	
	/**
	 * Transient, so a deserialized instance has no listener. It sends no updates until setListener
	 * is called again.
	 */
	private transient PayEnvListener listener;
	
	/**
	 * Конструктор
	 * @param keeper - контроллер купюроприемника
	 * @param packSnapshot - объект оплаты
	 */
	public PayEnv(NewKeeper2 keeper, Pack packSnapshot) {
		// The keeper must be present, while the pack may be null.
		this.keeper = Objects.requireNonNull(keeper, "Keeper is null");
		this.packSnapshot = packSnapshot;
	}
	
	/**
	 * Установка обработчика обновления данных объекта
	 * @param listener - обработчик 
	 */
	public void setListener(PayEnvListener listener) {
		this.listener = Objects.requireNonNull(listener, "Listener is null");
		// Keeper updates are forwarded to the same listener, so changes from both sources end in
		// one onUpdate. A null listener throws before the keeper is touched.
		keeper.setListener(listener::onUpdate);
	}
	
	/**
	 * Получение контроллера купюроприемника
	 * @return контроллер купюроприемника
	 */
	public NewKeeper2 getKeeper() {
		return keeper;
	}
	
	/**
	 * Получение объекта платежа
	 * @return объекта платежа
	 */
	public Pack getPack() {
		return packSnapshot;
	}
	
	/**
	 * Установка объекта платежа
	 * @param packSnapshot - объект платежа
	 */
	public void setPack(Pack packSnapshot) {
		// Pack has no equals of its own, so this is an identity check. Setting the same instance
		// again after changing it sends no update; call save() for that case.
		if(Objects.equals(this.packSnapshot, packSnapshot)) {
			return;
		}
		this.packSnapshot = packSnapshot;
		if(listener != null) {
			listener.onUpdate();
		}
	}
	
	/**
	 * Получение  контроллера купюроприемника, с сохранением операций
	 * @return стэкер
	 */
	public NewKeeper2 getLastKeeper() {
	
		return lastKeeper;
	}
	
	/**
	 * Установка  контроллера купюроприемника, с сохранением операций
	 * @param keeper - стэкер
	 */
	public void setLastKeeper(NewKeeper2 keeper) {
		// An equal keeper is ignored and sends no update.
		if(Objects.equals(this.lastKeeper, keeper)) { 
			return;
		}
		this.lastKeeper = keeper;
		if(listener != null) {
			listener.onUpdate();
		}
	}
		
	/**
	 * Ручное сохранение объекта оплаты 
	 * (вызов обработчиков обновления данных)
	 */
	public void save() {
		if(listener != null) {
			listener.onUpdate();
		}
	}
}
