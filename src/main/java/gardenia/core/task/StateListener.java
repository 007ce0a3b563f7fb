/*
 * Receives one call when a task begins and one when it finishes.
 */
package gardenia.core.task;

public interface StateListener {

    void onStart();

    void onComplete();
}
