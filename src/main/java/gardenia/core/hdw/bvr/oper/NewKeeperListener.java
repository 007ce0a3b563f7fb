/*
 * Callback invoked by NewKeeper2 after it records amounts or resets.
 */
package gardenia.core.hdw.bvr.oper;

public interface NewKeeperListener {
    void onUpdate();
}
