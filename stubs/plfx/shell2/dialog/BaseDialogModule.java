// Stand-in for the maker's screen framework: shows dialogs in their shell layer.
package plfx.shell2.dialog;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import plfx.Options;
import plfx.screen.popup.dialog.DialogButton;
import plfx.screen.popup.dialog.DialogDescriptor;
import plfx.shell.BaseShellLayer;
import plfx.shell2.timer.Countdown;

/**
 * Показ диалогов: заголовок, текст и кнопки. Нажатие закрывает диалог и передаёт номер
 * действия кнопки; по тайм-ауту передаётся действие по умолчанию (-1 для диалогов по id).
 * Новый диалог заменяет показанный.
 */
public class BaseDialogModule {

	private final DialogCore core;
	private final BaseShellLayer layer;
	private Countdown countdown;

	public BaseDialogModule(DialogCore core, BaseShellLayer layer) {
		this.core = core;
		this.layer = layer;
	}

	/** @return false, если диалога нет */
	public boolean show(String id, DialogListener listener) {
		Options.GUI.info("Show dialog: " + id);
		DialogDescriptor d = core.getDescriptor(id);
		if (d != null) {
			show(d, listener);
		}
		return d != null;
	}

	public void show(DialogDescriptor d, DialogListener listener) {
		try {
			if (countdown != null) {
				countdown.cancel();
			}
			VBox box = new VBox(12);
			box.setAlignment(Pos.CENTER);
			box.getStyleClass().add("dialog");
			if (d.getTitle() != null && !d.getTitle().isEmpty()) {
				Label t = new Label(d.getTitle());
				t.getStyleClass().add("dialog-title");
				box.getChildren().add(t);
			}
			Label m = new Label(d.getMessage());
			m.setWrapText(true);
			m.setMaxWidth(600);
			box.getChildren().add(m);
			HBox buttons = new HBox(8);
			buttons.setAlignment(Pos.CENTER);
			Countdown cd = new Countdown(d.getTimeout() > 0 ? d.getTimeout() : 30, () -> close(listener, d.getDefaultAction()));
			for (DialogButton db : d.getButtons()) {
				Button b = new Button(db.getTitle());
				b.setMinWidth(100);
				b.setOnAction(e -> {
					cd.cancel();
					close(listener, db.getAction());
				});
				buttons.getChildren().add(b);
			}
			box.getChildren().add(buttons);
			layer.show(box);
			countdown = cd;
			core.getTimer().addEntity(cd);
		} catch (RuntimeException ex) {
			core.getErrorListener().onTemplateError(ex);
		}
	}

	private void close(DialogListener listener, int action) {
		Options.GUI.info("Dialog action: " + action);
		layer.hide();
		countdown = null;
		if (listener != null) {
			listener.onAction(action);
		}
	}
}
