/*
 * Turns function-key presses in the application window into driver events. F1 to F8 report note
 * ids 0 to 7, and the modifier keys choose how the note is reported. F9, F10 and F12 signal stack
 * out, jam and recovery. The factory installs it as a key-pressed filter on the stage, and only
 * when the driver exposes a DriverControl.
 */
package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.cashacc.DriverControl;

/**
 * Управление драйвером из приложения через F клавиши.
 *
 */
class GuiControl implements EventHandler<KeyEvent> {

	/**
	 * Драйвер.
	 */
	private DriverControl control;
	
	/**
	 * Логгер.
	 */
	private final Logger log = LoggerId.CASHIN;
	
	/**
	 * Конструктор класса.
	 * @param control драйвер.
	 */
	public GuiControl(DriverControl control) {
		if (control == null)
			throw new NullPointerException("DriverControl is not set");
		this.control = control;
	}

	
	
	@Override
	public void handle(KeyEvent event) {
		// Every key press is logged, even keys with no action such as F11. The event is never
		// consumed, so it still reaches the other handlers in the window.
		log.info("Press: " + event.getCode());
		if (event.getCode() == KeyCode.F1) {
			processKey(event, 0);
		} else if (event.getCode() == KeyCode.F2) {
			processKey(event, 1);
		} else if (event.getCode() == KeyCode.F3) {
			processKey(event, 2);
		}  else if (event.getCode() == KeyCode.F4) {
			processKey(event, 3);
		}  else if (event.getCode() == KeyCode.F5) {
			processKey(event, 4);
		} else if (event.getCode() == KeyCode.F6) {
			processKey(event, 5);
		} else if (event.getCode() == KeyCode.F7) {
			processKey(event, 6);
		} else if (event.getCode() == KeyCode.F8) {
			processKey(event, 7);
		} else if (event.getCode() == KeyCode.F9) {
			log.info("Notify stack out");
			control.onStackOut();
		} else if (event.getCode() == KeyCode.F10) {
			log.info("Notify jamm");
			control.onJamm();
		} else if (event.getCode() == KeyCode.F12) {
			log.info("Notify recover");
			control.onRecover();
		}
	}

	
	/**
	 * Обработка события.
	 * @param event событие.
	 * @param noteId идентификатор номинала.
	 */
	private void processKey(KeyEvent event, int noteId) {
		log.info("Notify note " + noteId);
		// Modifiers are checked in a fixed order: Alt over Ctrl over Shift. For example,
		// Ctrl+Shift+F3 calls onFroudNote(2), and Alt+Ctrl+F3 does nothing.
		if (event.isAltDown()) {
			log.info("Alt is pressed, skip");
		} else if (event.isControlDown()) {
			control.onFroudNote(noteId);
		} else if (event.isShiftDown()) {
			control.onNote(noteId);
		} else {
			// With no modifier held, the note is reported through onProtectedNote.
			control.onProtectedNote(noteId);
		}
	}
	
	
}
