// Stand-in for the maker's screen framework: finds dialog descriptions by id.
package plfx.shell2.dialog;

import plfx.screen.popup.dialog.DialogDescriptor;
import plfx.shell2.timer.Timer;

/** Ядро диалогов: описания по id, таймер, обработка ошибок. */
public interface DialogCore {

	/** Описание диалога по id, или null (об ошибке сообщено слушателю ошибок). */
	DialogDescriptor getDescriptor(String id);

	Timer getTimer();

	DialogErrorListener getErrorListener();
}
