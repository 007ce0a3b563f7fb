package gardenia.core.reboot;

import java.io.Serializable;

/**
 * Объект, описывающий действие по завершению работы программы. Используется для
 * сохранения и чтения действия при launch'e
 */
public class RebootAction implements Serializable {

    /**
     * Kept fixed so an action saved before exit can still be read on the next launch.
     */
    static final long serialVersionUID = 1L;

    private final int action;
    private final int cause;

    public RebootAction(int action, int cause) {
        this.action = action;
        this.cause = cause;
    }

    public int getAction() {
        return action;
    }

    public int getCause() {
        return cause;
    }

}
