/*
 * Resolves a denomination selection by asking the references-based selector first and falling back
 * to a properties file. Both selectors are created lazily and kept in static fields, so later
 * calls reuse them. The result is never null: with no match anywhere, a selection with count 0 and
 * an empty set is returned.
 */
package gardenia.core.hdw.cdm;

import java.io.File;
import java.util.Collections;

import ru.softlogic.system.util.PathUtils;

public class DenominationSelectorFacade
{
    private static final String PROPERTIES_NAME = "denomination.properties";
    /**
     * The file path is resolved once, when the class loads.
     */
    private static final File PROPERTIES_FILE = new File(PathUtils.getFilePath("/res/dev/"), PROPERTIES_NAME);
    
    private static ReferencesDenominationSelector refsSelector;
    private static PropertiesDenominationSelector propSelector;
    
    private DenominationSelectorFacade ()
    {
        
    }
    
    public static DenominationSelection select (short deviceClass, int boxCount, short boxId)
    {
        if (refsSelector == null)
            refsSelector = new ReferencesDenominationSelector();
        DenominationSelection selection = refsSelector.select(deviceClass, boxCount, boxId);
        if (selection != null)
            return selection;
        
        // The file's existence is checked on every call until a properties selector has been
        // built; once built, the file is not read again.
        if (propSelector == null && PROPERTIES_FILE.exists())
            propSelector = new PropertiesDenominationSelector(PROPERTIES_FILE);
        
        if (propSelector != null)
            selection = propSelector.select(deviceClass, boxCount, boxId);
        
        // A missing match gives count 0 and an empty set, so callers need no null check.
        return selection != null ? selection : new DenominationSelection(0, Collections.emptySet());
    }
}
