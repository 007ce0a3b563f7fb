/*
 * Keys identifying which registered saving task an object is written under.
 */
package gardenia.core.save;

public enum SavingObjectType {
    payEnv,
    queue;
}
