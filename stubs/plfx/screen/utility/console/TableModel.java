// Stand-in for the maker's screen framework: rows of a console table.
package plfx.screen.utility.console;

import java.util.List;

/** Строки таблицы сервисного меню; выбор строки выполняет её действие. */
public class TableModel {

	/** Строка: до шести колонок, стиль и действие. */
	public static class Row {

		private final String style;
		private final Runnable action;
		private final String[] p = new String[6];

		public Row() {
			this(null, null);
		}

		public Row(String style) {
			this(style, null);
		}

		public Row(String style, Runnable action) {
			this.style = style;
			this.action = action;
		}

		public Runnable getAction() {
			return action;
		}

		public String getProperty(int i) {
			return p[i];
		}

		public void setProperty0(String v) {
			p[0] = v;
		}

		public void setProperty1(String v) {
			p[1] = v;
		}

		public void setProperty2(String v) {
			p[2] = v;
		}

		public void setProperty3(String v) {
			p[3] = v;
		}

		public void setProperty4(String v) {
			p[4] = v;
		}

		public void setProperty5(String v) {
			p[5] = v;
		}
	}

	private final List<Row> rows;

	public TableModel(List<Row> rows) {
		this.rows = rows;
	}

	public List<Row> getRows() {
		return rows;
	}
}
