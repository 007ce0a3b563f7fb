package gardenia.core.activity;

/**
 * Класс позволяет отслеживать события активности пользователя.
 *
 * Предназначен для контроля простоев терминала в случае когда пользователь
 * завис активностью с открытым диалоговым окном.
 *
 */
public class DialogMonitor implements Runnable {

    private final UserAction action;

    public DialogMonitor(UserAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Each run resets the idle counter; a null action fails only here.
        action.update();
    }
}
