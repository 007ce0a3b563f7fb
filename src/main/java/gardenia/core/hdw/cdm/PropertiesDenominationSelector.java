/*
 * Loads a properties file once in the constructor and answers lookups from it. Each key is the
 * device class code, box count and box id joined by dots, with ".set" holding a comma-separated
 * denomination list and ".count" a default count; for example class code C, count 4, id 2 reads
 * "C.4.2.set" and "C.4.2.count".
 */
package gardenia.core.hdw.cdm;

import gardenia.app.id.LoggerId;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.Cash;
import ru.softlogic.hardware.currency.CashProfileException;
import ru.softlogic.hardware.currency.DefaultComparator;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.WrongNominalException;
import ru.softlogic.hdw.DeviceClass;

public class PropertiesDenominationSelector implements DenominationSelector
{
    private static final Logger log = LoggerId.UTILITY;
    
    private final Properties properties = new Properties ();
    
    public PropertiesDenominationSelector (File file)
    {
        // A read failure is only logged; the properties stay empty, so every later select returns
        // null.
        try (FileInputStream fileInputStream = new FileInputStream (file))
        {
            properties.load (fileInputStream);
        }
        catch (IOException ex)
        {
            log.warn (ex);
        }
    }

    @Override
    public DenominationSelection select (short deviceClass, int boxCount, short boxId)
    {
        String key = buildKey (deviceClass, boxCount, boxId);
        log.info ("Found denomination set by key " + key);
        
        // Without a ".set" entry there is no selection, even if a ".count" entry exists.
        String setStr = properties.getProperty (key+".set");
        if (setStr == null)
            return null;
        
        // Device classes 3 and 16 use denomination type 0, all others type 1
        Set<Denomination> preffred = parseDenominationSet (setStr, 
            deviceClass != 3
                && deviceClass != 16
                ? 1 : 0);
        
        String countStr = properties.getProperty (key+".count");
        Integer defaultCount = parseDefaultCount (countStr);
        
        // A set entry whose items all fail to parse gives null here, yet a valid count still
        // yields a selection; for example set "x" with count "5" returns count 5 with a null set.
        if (preffred == null
            && defaultCount == null)
        {
            return null;
        }
        
        // A missing or unparsable count becomes 0.
        return new DenominationSelection (defaultCount == null ? 0 : defaultCount, preffred);
    }
    
    private String buildKey (short device, int boxType, short boxMode)
    {
        return DeviceClass.getCode(device) + "." + boxType + "." + boxMode;
    }

    private Integer parseDefaultCount (String value)
    {
        try
        {
            if (value == null)
                return null;
            
            int count = Integer.parseInt (value);
            // Negative counts are clamped, so "-3" gives 0; text such as "abc" is logged and gives
            // null.
            return Math.max (0, count);
        }
        catch (NumberFormatException ex)
        {
            log.warn (ex);
            return null;
        }
    }
    
    private Set<Denomination> parseDenominationSet (String value, int type)
    {
        // The set is ordered by DefaultComparator, and entries that compare equal are kept once.
        Set<Denomination> result = new TreeSet<> (new DefaultComparator ());
        
        if (value != null)
        {
            // Items are split on commas without trimming, so surrounding spaces reach
            // Cash.getDenomination unchanged.
            String[] preferred = value.split (",");
            for (String bill : preferred)
            {
                try
                {
                    result.add (Cash.getDenomination (bill, type));
                }
                catch (CashProfileException | WrongNominalException ex)
                {
                    // A bad item is skipped and logged while the remaining items are still parsed.
                    log.warn ("Wrong description " + bill);
                }
            }
        }
        
        // An empty result becomes null so select can tell "no valid denominations" apart from a
        // found set.
        return result.isEmpty () ? null : result;
    }
}
