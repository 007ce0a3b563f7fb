// Stand-in for the maker's screen framework: the screen that shows the inserted sums.
package plfx.screen.pay;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

import plfx.screen.CommonScreen;

/**
 * Экран суммы: общий экран с текстом "sum.info" (пакет темы "screen", по данным сеанса
 * $sum_income, $sum_comm, $sum_change...), который обновляется с каждой суммой; кнопки
 * "next", "prev", "exit" включаются по SumData.
 */
public class CommonSumScreen extends CommonScreen {

	public CommonSumScreen(String type) {
		super(type);
	}

	@Override
	protected void fillContent(VBox box, Map<String, Object> data) {
		box.getChildren().add(getTemplate().text("sum.info"));
	}

	public void updateSums(SumData sd) {
		enable("next", sd.isNext());
		enable("prev", sd.isPrev());
		enable("exit", sd.isExit());
		getTemplate().refresh();
	}

	private void enable(String action, boolean enabled) {
		Node b = getTemplate().getPane().lookup("#" + action);
		if (b != null) {
			b.setUserData(enabled);
			b.setDisable(!enabled);
		}
	}
}
