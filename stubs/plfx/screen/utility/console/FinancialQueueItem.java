// Stand-in for the maker's screen framework: one payment waiting in the send queue.
package plfx.screen.utility.console;

/** Платёж в очереди отправки: номер, id, дата, сумма. */
public class FinancialQueueItem {

	private final String no;
	private final String id;
	private final String date;
	private final String sum;

	public FinancialQueueItem(String no, String id, String date, String sum) {
		this.no = no;
		this.id = id;
		this.date = date;
		this.sum = sum;
	}

	@Override
	public String toString() {
		return no + " | " + id + " | " + date + " | " + sum;
	}
}
