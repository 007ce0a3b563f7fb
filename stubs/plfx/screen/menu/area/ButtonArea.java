// Stand-in for the maker's screen framework: a block of menu buttons of fixed capacity.
package plfx.screen.menu.area;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.layout.TilePane;

import plfx.msg.screen.ScreenProcessor;
import plfx.screen.menu.button.MenuButtonInit;

/** Область кнопок меню: не больше capacity кнопок; текст - на языке сеанса. */
public class ButtonArea {

	private final String id;
	private final int capacity;
	private final TilePane pane = new TilePane(8, 8);

	public ButtonArea(String id, int capacity) {
		this.id = id;
		this.capacity = capacity;
		pane.setPrefColumns(4);
		pane.getStyleClass().add("area-" + id);
		pane.setVisible(capacity > 0);
		pane.setManaged(capacity > 0);
	}

	private List<MenuButtonInit> inits = java.util.Collections.emptyList();

	public String getId() {
		return id;
	}

	public int getCapacity() {
		return capacity;
	}

	public TilePane getNode() {
		return pane;
	}

	/** Последние показанные кнопки. */
	public List<MenuButtonInit> getInits() {
		return inits;
	}

	public void fill(List<MenuButtonInit> inits) {
		this.inits = inits;
		pane.getChildren().clear();
		String lang = ScreenProcessor.getLocale().getLanguage();
		for (int i = 0; i < inits.size() && i < capacity; i++) {
			MenuButtonInit mbi = inits.get(i);
			String text = mbi.getText(lang);
			if (mbi.getCommission() != null) {
				text += "\n" + mbi.getCommission();
			}
			Button b = new Button(text);
			b.setWrapText(true);
			b.setPrefSize(180, 70);
			b.setDisable(mbi.isDisable());
			if (mbi.getStyle() != null && !mbi.getStyle().isEmpty()) {
				b.getStyleClass().add(mbi.getStyle());
			}
			b.setOnAction(e -> {
				if (mbi.getListener() != null) {
					mbi.getListener().onAction();
				}
			});
			pane.getChildren().add(b);
		}
	}
}
