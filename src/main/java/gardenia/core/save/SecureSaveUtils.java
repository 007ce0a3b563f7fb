/*
 * Saves objects of registered types to their files, wrapping them in a SignedObject when the task
 * asks for signing and a key store is set, and loads such files back with a state saying whether
 * the signature holds. With no key store, objects are written unsigned; on loading, an unsigned
 * file is accepted, while a signed one that must be checked is reported as a verify error.
 */
package gardenia.core.save;

import gardenia.app.id.LoggerId;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.SignedObject;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import ru.softlogic.srv.queue.utils.ObjectReadWriteStream;

public class SecureSaveUtils {

    /**
     * One task per type; registering a type again replaces its earlier task.
     */
    private static final Map<SavingObjectType, SavingTask> map = new EnumMap<>(SavingObjectType.class);
    private static KeyStore keyStore;
    private static final Logger log = LoggerId.APP;

    public static void setKeyStore(KeyStore keyStore) {
        SecureSaveUtils.keyStore = keyStore;
    }
    
    public static SavingHandler addSavingTask(SavingTask task) {
        map.put(task.getObjectType(), task);
        // The handler looks the task up by type on each call, so a later registration of that type
        // redirects it, and the boolean result of saveObject is dropped.
        return object -> saveObject(task.getObjectType(), object);
    }
    
    public static Result loadSavedObject(String path, boolean isSigned) throws SaveObjectException {
        ObjectReadWriteStream orwStream = null;
        try {
            orwStream = new ObjectReadWriteStream(path);
            Object readObject = orwStream.readObject();
            if (readObject instanceof SignedObject) {
                log.info("Object was signed");
                SignedObject signed = (SignedObject) readObject;
                Serializable serializable = (Serializable) signed.getObject();
                // A signed object is checked only when isSigned is true; with isSigned false its
                // content is accepted without verification.
                if (isSigned) {
                    if (keyStore != null && CryptoUtils.verifyObject(signed, keyStore, log)) {
                        return new Result(serializable, Result.STATE_OK);
                    }
                } else {
                    return new Result(serializable, Result.STATE_OK);
                }

                return new Result(serializable, Result.STATE_VERIFY_ERROR);
            } else if (readObject instanceof Serializable) {
                log.info("Object was not signed");
                // An unsigned file counts as a verify error only when signing was expected and a
                // key store is available to check it.
                if (isSigned && keyStore != null) {
                    return new Result((Serializable) readObject, Result.STATE_VERIFY_ERROR);
                }
                return new Result((Serializable) readObject, Result.STATE_OK);
            }
        } catch (IOException | ClassNotFoundException ex) {
            log.error(ex, ex);
            throw new SaveObjectException(ex);
        } finally {
            IOUtils.closeQuietly(orwStream);
        }
        // Reached when the stream yields something that is not Serializable, such as null.
        return null;
    }

    public static boolean saveObject(SavingObjectType type, Serializable object) {
        SavingTask task = map.get(type);
        if (task != null) {
            ObjectReadWriteStream file = null;
            try {
                file = new ObjectReadWriteStream(task.getPath());
                SignedObject sign = null;
                if (task.isSigning() && keyStore != null) {
                    sign = CryptoUtils.signObject(object, keyStore, log);
                }
                // If signing fails, signObject returns null and the plain object is written
                // instead.
                if (sign != null) {
                    file.writeObject(sign);
                } else {
                    file.writeObject(object);
                }
            } catch (IOException ex) {
                log.error(ex, ex);
                return false;
            } finally {
                IOUtils.closeQuietly(file);
            }
            return true;
        }
        log.warn("Saving tasks list does not contain task type of  " + type);
        return false;
    }

}
