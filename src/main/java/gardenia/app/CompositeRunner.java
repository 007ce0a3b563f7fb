/*
 * Runs several Runnable tasks as one, in array order, on the calling thread.
 */
package gardenia.app;

/**
 * Композитный раннер
 * 
 */
public class CompositeRunner implements Runnable {

	private Runnable[] list;

	/**
	 * Конструктор
	 * 
	 * @param list
	 *            Раннеры
	 */
	public CompositeRunner(final Runnable... list) {
		// A null array is rejected at construction, but null elements are not checked and fail
		// only in run().
		if (list == null) {
			throw new NullPointerException("List is null");
		}
		this.list = list;
	}

	@Override
	public void run() {
		// An exception thrown by one task stops the loop, so the tasks after it never run.
		for (Runnable r : list) {
			r.run();
		}
	}
}
