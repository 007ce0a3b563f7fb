// Stand-in for the maker's screen framework: the timer thread that drives screen timeouts.
package plfx.shell2.timer;

/** Таймер экранов: поток, вызывающий задачи раз в секунду. */
public interface Timer extends Runnable {

	void addEntity(TimerEntity entity);
}
