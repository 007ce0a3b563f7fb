// Stand-in for the maker's screen framework: choices of a console selector.
package plfx.screen.utility.console;

import java.util.List;

/** Пункты выбора; выбор пункта выполняет его действие. */
public class SelectorModel {

	/** Пункт: текст и действие. */
	public static class Item {

		private final String title;
		private final Runnable action;

		public Item(String title) {
			this(title, null);
		}

		public Item(String title, Runnable action) {
			this.title = title;
			this.action = action;
		}

		public Runnable getAction() {
			return action;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	private final List<Item> items;
	private final int selected;
	private final boolean fixed;

	public SelectorModel(List<Item> items) {
		this(items, -1, false);
	}

	/** @param selected выбранный сразу пункт (-1 - нет); fixed - выбор не меняется */
	public SelectorModel(List<Item> items, int selected, boolean fixed) {
		this.items = items;
		this.selected = selected;
		this.fixed = fixed;
	}

	public List<Item> getItems() {
		return items;
	}

	public int getSelected() {
		return selected;
	}

	public boolean isFixed() {
		return fixed;
	}
}
