/*
 * Persists a Change and a Pack as serialized objects in two fixed files under /data/save, resolved
 * through PathUtils and read or written with ObjectReadWriteStream. Each object has load, save and
 * delete operations that log failures to the payment log instead of throwing. Load returns null
 * when the file is missing or cannot be read.
 */
package gardenia.utils;

import gardenia.app.id.LoggerId;
import gardenia.module.Pack;
import gardenia.session.Change;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

import ru.softlogic.srv.queue.utils.ObjectReadWriteStream;
import ru.softlogic.system.util.PathUtils;

public class SaveUtils {

    private static final Logger log = LoggerId.PAY;

    public static Change loadChange() {
        ObjectReadWriteStream changeSave = null;
        Change change = null;
        try {
            log.info("Uploading change from disk");
            // Each call opens a new stream on the same path; save and delete work on that same
            // file.
            changeSave = new ObjectReadWriteStream(PathUtils.getPath("/data/save/change.obj"));
            // A file holding another type fails the cast, is caught below as a general error, and
            // yields null.
            change = (Change) changeSave.readObject();
            changeSave.close();
        } catch (FileNotFoundException e) {
            // A missing file is logged only at debug level and also yields null.
            log.debug("Change file not found: ", e);
        } catch (Exception ex) {
            log.error("Error of change loading", ex);
        } finally {
            // Close runs again here to cover failures before the close in the try; errors from
            // this second close are ignored.
            if (changeSave != null) {
                try {
                    changeSave.close();
                } catch (IOException ex) {
                }
            }
        }
        return change;

    }

    public static void saveChange(Change change) {
        ObjectReadWriteStream changeSave = null;
        try {
            log.info("Save change to disk: " + change);
            changeSave = new ObjectReadWriteStream(PathUtils.getPath("/data/save/change.obj"));
            changeSave.writeObject(change);
            changeSave.close();
        } catch (IOException | ClassCastException ex) {
            log.error("Error of change saving: ", ex);
        } finally {
            if (changeSave != null) {
                try {
                    changeSave.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public static void deleteChange() {
        try {
            File chf = new File(PathUtils.getPath("/data/save/change.obj"));
            if (chf.exists()) {
                // The logged value is the boolean result of delete, and nothing is logged when the
                // file does not exist.
                log.info("Delete change from disk: " + chf.delete());
            }
        } catch (Exception ex) {
            log.error("Error of change deleting: ", ex);
        }
    }

    public static Pack loadPack() {
        ObjectReadWriteStream packSave = null;
        Pack pack = null;
        try {
            log.info("Uploading pack from disk");
            packSave = new ObjectReadWriteStream(PathUtils.getPath("/data/save/pack.obj"));
            // Same handling as loadChange: a wrong type or an unreadable file gives null.
            pack = (Pack) packSave.readObject();
            packSave.close();
        } catch (FileNotFoundException e) {
            log.debug("Pack file not found:", e);
        } catch (Exception ex) {
            log.error("Error of pack loading: ", ex);
        } finally {
            if (packSave != null) {
                try {
                    packSave.close();
                } catch (IOException ex) {
                }
            }
        }
        return pack;
    }

    public static void savePack(Pack pack) {
        ObjectReadWriteStream packSave = null;
        try {
            log.info("Save pack to disk: " + pack);
            packSave = new ObjectReadWriteStream(PathUtils.getPath("/data/save/pack.obj"));
            packSave.writeObject(pack);
            packSave.close();
        } catch (IOException | ClassCastException ex) {
            log.error("Error of pack saving: ", ex);
        } finally {
            if (packSave != null) {
                try {
                    packSave.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public static void deletePack() {
        try {
            File pkgf = new File(PathUtils.getPath("/data/save/pack.obj"));
            if (pkgf.exists()) {
                log.info("Delete pack from disk:  " + pkgf.delete());
            }
        } catch (Exception ex) {
            log.error("Error of pack deleting: ", ex);
        }
    }

}
