package gardenia.module.input;

import gardenia.app.id.LoggerId;
import gardenia.app.plt2.EntryPoint;
import gardenia.module.ExitDialogListener;
import gardenia.module.Module;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

/**
 * Базовый класс для модулей ввода. Предоставляет объект EntryPoint для установки начального состояния и последующий доступ.
 */
public abstract class BaseModule implements Module {

    /**
     * Static and shared by all modules; init may set it only once and must run before exit or
     * back.
     */
    private static EntryPoint entryPoint;
    private Logger log;

    public BaseModule() {
        this(LoggerId.PAY);
    }
    
    public BaseModule(Logger log) {
        if (log == null) {
            throw new NullPointerException("Logger is not set");
        }
        this.log = log;
    }

    /**
     * Установка объекта EntryPoint. Повторная установка запрещена.
     *
     * @param entryPoint EntryPoint.
     */
    public static void init(EntryPoint entryPoint) {
        if (entryPoint == null) {
            throw new NullPointerException("EntryPoint is not set");
        }
        if (BaseModule.entryPoint != null) {
            throw new IllegalStateException("Entry point already set");
        }
        BaseModule.entryPoint = entryPoint;
    }

    /**
     * Закрытие модуля.
     */
    public void exit() {
        // beforeClose runs before the state switch, so subclasses still see the open module.
        beforeClose();
        entryPoint.toInitialState(1);
    }

    /**
     * Метод вызывается перед закрытием модуля. Переопределите для выполнения
     * операций при закрытии модуля.
     */
    protected void beforeClose() {
        log.info("Close module");
    }

    /**
     * Закрытие модуля с ошибкой.
     * 
     * @param ex ошибка.
     */
    protected void exit(Exception ex) {
        // Unlike exit(), this does not switch state directly; the error dialog's listener gets the
        // entry point and 1.
        log.info("Finish module with error: ", ex);
        beforeClose();
        Dialog.show("module/input/error_exit",
                new ExitDialogListener(entryPoint, 1));
        GuiNotifier.notifyErrorOnce(ex.getMessage());
    }

    /**
     * Возврат в предыдущее состояние.
     */
    protected void back() {
        beforeClose();
        // The session is reset before returning to the previous state.
        Session.resetSession();
        entryPoint.toPreviosState();
    }

    @Override
    public BarcodeListener getBarcodeScannerListener() {
        return null;
    }
    
}
