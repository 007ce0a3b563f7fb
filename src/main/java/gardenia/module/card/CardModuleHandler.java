/*
 * Connects the program to a CardManager and keeps the session's listeners swappable. Each session
 * is opened with one fixed UI forwarder. The deposit result forwarders are handed out in place of
 * real listeners. Each forwarder reads its volatile target only when the card module calls it, so
 * a module installed later receives the events and results. Cash-require listeners are cleared
 * whenever a session opens or closes. Customer actions refresh the registered activity monitors.
 * Texts are looked up in the package's message bundle in the session language.
 */
package gardenia.module.card;

import gardenia.app.id.LoggerId;
import gardenia.core.activity.ActivityMonitor;
import gardenia.session.Session;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import plfx.shell2.wait.WaitModule;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;
import ru.softlogic.cards.v2.model.BankModuleError;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.BankModuleResultListener;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardManager;
import ru.softlogic.cards.v2.module.CardModule;
import ru.softlogic.cards.v2.module.CardModuleResultListener;
import ru.softlogic.cards.v2.module.CashRequireListener;
import ru.softlogic.cards.v2.module.DialogListener;
import ru.softlogic.cards.v2.module.InputFormListener;
import ru.softlogic.cards.v2.module.SelectItemListener;
import ru.softlogic.cards.v2.module.UserInterfaceEvent;
import ru.softlogic.cards.v2.module.UserInterfaceEventListener;

/**
 * Связь программы с карточным модулем. Сессия открывается с посредником, поэтому события
 * интерфейса и результат пополнения получает тот модуль, который установлен сейчас (модуль ввода,
 * затем модуль проведения), а не тот, что начал операцию.
 */
public class CardModuleHandler {

    private static final Logger log = LoggerId.PAY;

    private final CardManager manager;
    /**
     * Copy-on-write: onAction iterates a snapshot, so a monitor added while it runs does not break
     * the loop.
     */
    private final List<ActivityMonitor> monitors = new CopyOnWriteArrayList<>();
    private WaitModule waitModule;

    /**
     * Volatile so that a forwarder called on another thread sees the listener assigned last.
     */
    private volatile UserInterfaceEventListener uiListener;
    private volatile CashRequireListener cashRequireListener;
    private volatile CashRequireListener bankCashRequireListener;
    private volatile CardModuleResultListener<OperationDepositResult> depositListener;
    private volatile BankModuleResultListener<OperationDepositResult> bankDepositListener;

    /**
     * This one instance is given to every session, so replacing uiListener redirects events
     * without reopening the session.
     */
    private final UserInterfaceEventListener uiForwarder = new UiForwarder();

    /**
     * Callers pass this forwarder to the card module. Each callback reads depositListener at the
     * moment it fires, so a listener set after the operation started still gets the result.
     */
    private final CardModuleResultListener<OperationDepositResult> depositForwarder =
            new CardModuleResultListener<OperationDepositResult>() {
        @Override
        public void onCardData(CardData cardData) {
            depositListener.onCardData(cardData);
        }

        @Override
        public void onResult(OperationDepositResult result, CardInfo cardInfo) {
            depositListener.onResult(result, cardInfo);
        }

        @Override
        public void onError(CardModuleError error, String message) {
            depositListener.onError(error, message);
        }
    };

    /**
     * Works like depositForwarder for bank results. It reads bankDepositListener when each result
     * arrives.
     */
    private final BankModuleResultListener<OperationDepositResult> bankDepositForwarder =
            new BankModuleResultListener<OperationDepositResult>() {
        @Override
        public void onResult(OperationDepositResult result, CardInfo cardInfo) {
            bankDepositListener.onResult(result, cardInfo);
        }

        @Override
        public void onError(BankModuleError error, String message) {
            bankDepositListener.onError(error, message);
        }
    };

    public CardModuleHandler(CardManager manager) {
        this.manager = manager;
    }

    public boolean isInit() {
        return manager.isInit();
    }

    public boolean isReady() {
        return manager.isReady();
    }

    /**
     * @return true, если есть неподтверждённая операция, которую нужно отменить (ReverseTask)
     */
    public boolean isNeedReverse() {
        return manager.isNeedReverse();
    }

    /**
     * Отменяет неподтверждённую операцию.
     *
     * @return true, если операция была отменена
     */
    public boolean reverse() {
        return manager.reverse();
    }

    public CardModule openSession(UserInterfaceEventListener listener) {
        log.info("Open card session");
        // The receiver is set before opening, so events raised while the session opens already
        // reach it.
        uiListener = listener;
        // Cash listeners of a previous session must not answer requests in the new one.
        cashRequireListener = null;
        bankCashRequireListener = null;
        // The manager gets the forwarder, not the listener, so later setUserInterfaceEventListener
        // calls take effect.
        return manager.openSession(uiForwarder);
    }

    public CardModule getCurrentSession() {
        return manager.getCurrentSession();
    }

    /**
     * Прерывает текущую операцию; без операции закрывает сессию.
     */
    public void closeOperation() {
        log.info("Close card operation");
        manager.closeOperation();
    }

    /**
     * @param confirm false оставляет проведённое пополнение неподтверждённым (для отмены)
     */
    public void closeSession(boolean confirm) {
        log.info("Close card session, confirm = " + confirm);
        manager.closeSession(confirm);
        // Cleared only after the manager has closed the session, so callbacks during closing still
        // find them.
        cashRequireListener = null;
        bankCashRequireListener = null;
    }

    /**
     * Получатель событий интерфейса текущей сессии.
     */
    public void setUserInterfaceEventListener(UserInterfaceEventListener listener) {
        // Takes effect for the open session, since uiForwarder reads this field on every event.
        uiListener = listener;
    }

    public CashRequireListener getCashRequireListener() {
        return cashRequireListener;
    }

    public void setCashRequireListener(CashRequireListener listener) {
        cashRequireListener = listener;
    }

    public CashRequireListener getBankCashRequireListener() {
        return bankCashRequireListener;
    }

    public void setBankCashRequireListener(CashRequireListener listener) {
        bankCashRequireListener = listener;
    }

    /**
     * @return посредник, передающий результат слушателю, установленному на момент результата
     */
    public CardModuleResultListener<OperationDepositResult> getOperationDepositResultListener() {
        return depositForwarder;
    }

    public void setOperationDepositResultListener(CardModuleResultListener<OperationDepositResult> listener) {
        depositListener = listener;
    }

    /**
     * @return посредник, передающий результат слушателю, установленному на момент результата
     */
    public BankModuleResultListener<OperationDepositResult> getBankModuleResultListener() {
        return bankDepositForwarder;
    }

    public void setBankModuleResultListener(BankModuleResultListener<OperationDepositResult> listener) {
        bankDepositListener = listener;
    }

    public WaitModule getWaitModule() {
        return waitModule;
    }

    public void setWaitModule(WaitModule waitModule) {
        this.waitModule = waitModule;
    }

    public void addActivityMonitor(ActivityMonitor monitor) {
        monitors.add(monitor);
    }

    /**
     * Действие клиента в карточной операции: сбрасывает счётчики простоя.
     */
    public void onAction() {
        // Each monitor's update marks the customer as active.
        for (ActivityMonitor monitor : monitors) {
            monitor.update();
        }
    }

    /**
     * Закрытие дня в карточном модуле.
     */
    public void closeDay() {
        // A failure is logged and swallowed, so the caller's day-closing steps go on.
        try {
            log.info("Card module: close day");
            manager.closeDay();
        } catch (Exception ex) {
            log.error("Card module: close day failed", ex);
        }
    }

    /**
     * @return текст по ключу на языке сессии, без текста - сам ключ
     */
    public static String getMessage(String key) {
        // Without a session locale the JVM default locale is used.
        Locale locale = Session.getLocale() != null ? Session.getLocale() : Locale.getDefault();
        try {
            // Looks up the bundle gardenia.module.card.messages for the locale. A missing bundle
            // or key throws MissingResourceException, so getMessage("title_rrn") returns
            // "title_rrn" unchanged when nothing is found.
            return ResourceBundle.getBundle(CardModuleHandler.class.getPackage().getName() + ".messages", locale)
                    .getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }

    /**
     * Передаёт события сессии текущему получателю.
     */
    private class UiForwarder implements UserInterfaceEventListener {

        @Override
        public void onEvent(UserInterfaceEvent event, Runnable callback) {
            uiListener.onEvent(event, callback);
        }

        @Override
        public void onPinEdit(String info) {
            uiListener.onPinEdit(info);
        }

        @Override
        public void onSelectItem(String title, Map<String, Object> data, SelectItemListener listener) {
            uiListener.onSelectItem(title, data, listener);
        }

        @Override
        public void onInputForm(String id, Map<String, String> initData, InputFormListener listener) {
            uiListener.onInputForm(id, initData, listener);
        }

        @Override
        public void onCashRequire(boolean withCard, AccountInfo account, CashRequireListener listener) {
            uiListener.onCashRequire(withCard, account, listener);
        }

        @Override
        public void onBalance(OperationBalanceResult result, CardInfo cardInfo, Runnable callback) {
            uiListener.onBalance(result, cardInfo, callback);
        }

        @Override
        public void onDialog(String id, String message, Map<String, Object> params, DialogListener listener) {
            uiListener.onDialog(id, message, params, listener);
        }
    }
}
