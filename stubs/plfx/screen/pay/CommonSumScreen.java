// Stand-in for the maker's screen framework: the screen that shows the inserted sums.
package plfx.screen.pay;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

import plfx.msg.screen.ScreenProcessor;
import plfx.screen.CommonScreen;

/**
 * Экран суммы: общий экран с текстом "sum.info" (пакет темы "screen", по данным сеанса
 * $sum_income, $sum_comm, $sum_change...), который обновляется с каждой суммой; кнопки
 * "next", "prev", "exit" включаются по SumData, кнопка "cbc" - по данным сеанса.
 */
public class CommonSumScreen extends CommonScreen {

	public CommonSumScreen(String type) {
		super(type);
	}

	@Override
	protected void fillContent(VBox box, Map<String, Object> data) {
		box.getChildren().add(getTemplate().text("sum.info"));
		getTemplate().setOnRefresh(this::updateCbc);
	}

	public void updateSums(SumData sd) {
		enable("next", sd.isNext());
		enable("prev", sd.isPrev());
		enable("exit", sd.isExit());
		getTemplate().refresh();
	}

	/** Кнопка "cbc" (PIN карты сдачи) по данным сеанса cbcButtonVisible / cbcButtonDisable. */
	private void updateCbc() {
		Map<String, Object> data = ScreenProcessor.getData();
		if (getTemplate().getPane().lookup("#cbc") == null && Boolean.TRUE.equals(data.get("cbcButtonVisible"))) {
			getTemplate().button("button.cbc", () -> fire("cbc")).setId("cbc");
		}
		enable("cbc", !Boolean.TRUE.equals(data.get("cbcButtonDisable")));
	}

	private void enable(String action, boolean enabled) {
		Node b = getTemplate().getPane().lookup("#" + action);
		if (b != null) {
			b.setUserData(enabled);
			b.setDisable(!enabled);
		}
	}
}
