// Stand-in for the maker's screen framework: the device states tab of the service console.
package plfx.screen.utility.console;

import java.util.List;

import javafx.scene.control.Label;

/** Вкладка состояний: строка на устройство и состояние терминала из данных сеанса. */
public class InfoModule extends ConsoleModule {

	private final Label text = new Label();

	public InfoModule() {
		super("States");
		content.getChildren().add(text);
	}

	public void setDeviceInfo(List<DeviceStateRecord> records) {
		StringBuilder sb = new StringBuilder();
		for (DeviceStateRecord r : records) {
			sb.append(r.getType()).append(" | ").append(r.getName()).append(" | ").append(r.getState())
					.append(" | error ").append(r.getErrorCode());
			if (r.getWarning() != null && !r.getWarning().isEmpty()) {
				sb.append(" | ").append(r.getWarning());
			}
			sb.append('\n');
		}
		text.setText(sb.toString());
	}
}
