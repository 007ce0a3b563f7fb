package gardenia.module;

import gardenia.app.plt2.EntryPoint;

/**
 * Приводит процесс в исходное состояние
 *
 */
public class ExitIntent implements Intent {

    private EntryPoint entryPoint;
    private int type;
    private int initiator;

    /**
     * Конструктор
     *
     * @param entryPoint точка входа в приложение
     * @param initiator  инициатор
     */
    public ExitIntent(EntryPoint entryPoint, int initiator) {
        // The two-argument form marks the exit as TIMEOUT. Pass Intent.EXIT explicitly for a
        // user-initiated exit.
        this(entryPoint, Intent.TIMEOUT, initiator);
    }

    /**
     * Конструктор
     *
     * @param entryPoint точка входа в приложение
     * @param type       тип намерения
     * @param intiator   Инициатор
     */
    public ExitIntent(EntryPoint entryPoint, int type, int intiator) {
        this.entryPoint = entryPoint;
        this.type = type;
        this.initiator = intiator;
    }

    @Override
    public void process() {
        // The type does not change behaviour: every ExitIntent resets to the initial state.
        // Callers read the type through getType.
        entryPoint.toInitialState(initiator);
    }

    @Override
    public int getType() {
        return type;
    }

}
