// Stand-in for the maker's screen framework: a job the dialog timer calls about once a second.
package plfx.shell2.timer;

/** Задача таймера; true - задача завершена и снимается. */
public interface TimerEntity {

	/** @param passed секунд с последнего действия пользователя */
	boolean process(int passed);
}
