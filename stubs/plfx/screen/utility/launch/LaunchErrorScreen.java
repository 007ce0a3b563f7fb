// Stand-in for the maker's screen framework: the start-up error screen with its service menu.
package plfx.screen.utility.launch;

import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;

/**
 * Ошибка запуска: причина ($cause) и трассировка ($trace); после ввода пароля - кнопки
 * настройки, выключения, перезагрузки и VPN.
 */
public class LaunchErrorScreen implements Screen {

	private final FxScreenTemplate template = new FxScreenTemplate("utility/launch");
	private ErrorScreenListener listener;

	LaunchErrorScreen(String password) {
		template.getTop().getChildren().add(template.text("Start-up error, cause: $cause"));
		ScrollPane trace = new ScrollPane(template.text("$trace"));
		trace.setPrefHeight(300);
		PasswordField pf = new PasswordField();
		FlowPane actions = new FlowPane(8, 8);
		actions.setVisible(false);
		add(actions, "Configure", () -> listener.onConfigure());
		add(actions, "Turn off", () -> listener.onTurnOff());
		add(actions, "Reboot", () -> listener.onReboot());
		add(actions, "Start VPN", () -> listener.onStartVpn());
		pf.setOnAction(e -> actions.setVisible(password != null && password.equals(pf.getText())));
		template.getPane().setCenter(new VBox(8, trace, pf, actions));
	}

	private static void add(FlowPane p, String text, Runnable r) {
		Button b = new Button(text);
		b.setOnAction(e -> r.run());
		p.getChildren().add(b);
	}

	public void setListener(ErrorScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
