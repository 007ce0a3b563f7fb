package gardenia.core.activity;

import javafx.event.Event;
import javafx.event.EventHandler;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.hdw.dev.cashacc.EventListener;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;

/**
 * Класс позволяет отслеживать события активности пользователя.
 *
 */
public class ActivityMonitor implements BarcodeListener, EventHandler<Event>, EventListener, DeviceStateListener {

    private final UserAction userAction;

    /**
     * Null is rejected here so every callback below can reset the counter without a check.
     */
    public ActivityMonitor(UserAction userAction) {
        if (userAction == null) {
            throw new NullPointerException("UserAction");
        }
        this.userAction = userAction;
    }

    /**
     * Сбрасывает счетчик простоя.
     *
     */
    public void update() {
        userAction.update();
    }

    /**
     * Обрабатывает события нажатия на элементы GUI
     *
     * @param event
     */
    public void handle(Event event) {
        // Any event type counts as activity; the event itself is not inspected.
        update();
    }

    /**
     * Обрабатывает изменение состояния устройства
     *
     * @param deviceState
     */
    @Override
    public void onState(DeviceState deviceState) {
        // Every device state change resets the idle counter, whatever the new state.
        update();
    }

    /**
     * Обрабатывает считывание штрихкода
     *
     * @param barcode
     */
    @Override
    public void onBarcode(String barcode) {
        update();
    }

    /**
     * Обрабатывает события купюроприемника
     *
     * @param code
     */
    public void onEvent(int code) {
        update();
    }

}
