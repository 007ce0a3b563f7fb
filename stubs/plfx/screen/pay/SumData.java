// Stand-in for the maker's screen framework: what the sum screen lets a person do now.
package plfx.screen.pay;

/** Доступность кнопок экрана суммы: оплатить, назад, выход. */
public class SumData {

	private final boolean next;
	private final boolean prev;
	private final boolean exit;

	public SumData(boolean next, boolean prev, boolean exit) {
		this.next = next;
		this.prev = prev;
		this.exit = exit;
	}

	public boolean isNext() {
		return next;
	}

	public boolean isPrev() {
		return prev;
	}

	public boolean isExit() {
		return exit;
	}
}
