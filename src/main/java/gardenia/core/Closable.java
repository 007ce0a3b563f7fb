/*
 * Contract for objects that are released by one no-argument close call.
 */
package gardenia.core;

public interface Closable {

    void close();
}
