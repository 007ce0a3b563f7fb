package gardenia.core.timer;

//увеличивает счётчик секунд Timer
class TimerUpdated extends Timer {

    /**
     * Call from one thread only, because the increment is not atomic.
     */
    public static void update() {
        current++;
    }

}
