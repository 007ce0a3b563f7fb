package gardenia.module;

import gardenia.core.hdw.bvr.oper.NewKeeper2;

import java.io.Serializable;
import java.util.Map;

import ru.softlogic.operation.Operation;

/**
 * Окружение исполнения каждой конкретной услуги
 *
 */
public class Environment implements Serializable {

    /**
     * Fixed so that previously serialized environments still deserialize. Changing it makes them
     * unreadable.
     */
    private static final long serialVersionUID = -6384520407336368711L;

    /**
     * Хранилище обработчиков
     */
    private Pack pack;

    /**
     * Набор модулей для конкретной услуги
     */
    private PaymentModules modules;

    /**
     * Объект для хранения итогов процессинга
     */
    private NewKeeper2 currentKeeper;

    /**
     * Операция для генерации чеков
     */
    private Operation printOperation;

    /**
     * Данные с которыми инициализируется вход в услугу
     */
    private Map<String, Object> initData;

    /**
     * @return the pack
     */
    public Pack getPack() {
        // EnvironmentFactory sets only pack and modules. Keeper, print operation and init data
        // stay null until a caller sets them, so every getter may return null.
        return pack;
    }

    /**
     * @param pack the pack to set
     */
    public void setPack(Pack pack) {
        this.pack = pack;
    }

    /**
     * @return the initData
     */
    public Map<String, Object> getInitData() {
        return initData;
    }

    /**
     * @param initData the initData to set
     */
    public void setInitData(Map<String, Object> initData) {
        this.initData = initData;
    }

    /**
     * Возвращает набор модулей для данной услуги или группы услуг
     *
     * @return набор модулей для данной услуги или группы услуг
     */
    public PaymentModules getModules() {
        return modules;
    }

    /**
     * Устанавливает набор модулей для данной услуги или группы услуг
     *
     * @param modules набор модулей
     */
    public void setModules(PaymentModules modules) {
        this.modules = modules;
    }

    /**
     * Устанавливает текущий холдер
     *
     * @param k текущий холдер
     */
    public void setCurrentKeeper(NewKeeper2 k) {
        // Replaces any previous keeper. Only the most recent one is held.
        currentKeeper = k;
    }

    /**
     * Возвращает текущий холдер
     *
     * @return текущий холдер
     */
    public NewKeeper2 getCurrentKeeper() {
        return currentKeeper;
    }

    /**
     * @return the printOperation
     */
    public Operation getPrintOperation() {
        return printOperation;
    }

    /**
     * @param printOperation the printOperation to set
     */
    public void setPrintOperation(Operation printOperation) {
        this.printOperation = printOperation;
    }
}
