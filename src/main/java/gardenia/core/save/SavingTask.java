/*
 * Describes where an object type is saved on disk and whether it should be signed; SecureSaveUtils
 * keeps one per type.
 */
package gardenia.core.save;

public class SavingTask {

    private final SavingObjectType objectType;
    private final String path;
    /**
     * Signing still requires a key store to be set in SecureSaveUtils; otherwise the object is
     * written plain.
     */
    private final boolean signing;

    public SavingTask(String path, SavingObjectType type, boolean isSigned) {
        this.path = path;
        this.signing = isSigned;
        this.objectType = type;
    }

    /**
     * Without the flag, signing defaults to true.
     */
    public SavingTask(String path, SavingObjectType type) {
        this.path = path;
        this.signing = true;
        this.objectType = type;
    }

    public SavingObjectType getObjectType() {
        return objectType;
    }

    public String getPath() {
        return path;
    }

    public boolean isSigning() {
        return signing;
    }

    @Override
    public String toString() {
        return "SavingTask{"
                + ", path=" + path
                + ", isSigned=" + signing + '}';
    }

}
