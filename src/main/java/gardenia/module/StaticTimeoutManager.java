/*
 * Supplies the built-in inactivity timeouts, in seconds, that TimeoutManager hands out until
 * another manager is set.
 */
package gardenia.module;

/**
 * Таймауты по умолчанию для каждого типа модуля
 */
public class StaticTimeoutManager extends TimeoutManager {

    @Override
    public int getTimeout(int moduleType) {
        switch (moduleType) {
            case Module.ENTRY:
                return 60;
            case Module.INPUT:
            case Module.PAYMENT:
            case Module.PAYTPL_LOAD:
            case Module.PAYTPL_SAVE:
                // Input, payment and both template module types share 120 s, twice the entry
                // module's 60.
                return 120;
            case Module.PROCESSING:
                return 600;
            // Any other type gets -1, meaning no timeout.
            default:
                return -1;
        }
    }
}
