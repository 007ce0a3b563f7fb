/*
 * Looks up a selection in the dispense profile held by References, keyed by a BoxDescription built
 * from the three arguments. It returns null when the profile, its selector map, or the matching
 * entry is absent, which lets the facade fall back to the properties file. Found cash units are
 * converted to denominations through CompatUtils.
 */
package gardenia.core.hdw.cdm;

import gardenia.utils.CompatUtils;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.reference.References;
import ru.softlogic.reference.hdw.BoxDescription;
import ru.softlogic.reference.hdw.CashUnitSelection;
import ru.softlogic.reference.hdw.DispenseProfile;

public class ReferencesDenominationSelector implements DenominationSelector
{
    @Override
    public DenominationSelection select (short deviceClass, int boxCount, short boxId)
    {
        Map<BoxDescription, CashUnitSelection> prefferedCashUnits = getPrefferedCashUnits();
        if (prefferedCashUnits != null)
        {
            // The map lookup relies on BoxDescription equality, so all three values must match an
            // entry.
            BoxDescription key = new BoxDescription(deviceClass, boxCount, boxId);
            CashUnitSelection selection = prefferedCashUnits.get(key);
            if (selection != null)
            {
                return new DenominationSelection (
                    selection.getDefaultCount (),
                    convert (selection.getCashUnitSet ()));
            }
        }
        
        return null;
    }

    private Map<BoxDescription, CashUnitSelection> getPrefferedCashUnits ()
    {
        DispenseProfile dispenseProfile = References.getDispenseProfile ();
        // A missing profile gives a null map, which select treats as no entry.
        return dispenseProfile == null ? null : dispenseProfile.getDenominationSelector ();
    }
    
    private Set<Denomination> convert (Set<CashUnit> set)
    {
        // Collected into an unordered set, unlike the properties selector's sorted set; units that
        // convert to equal denominations collapse into one.
        return set.stream ().map (CompatUtils::convert).collect (Collectors.toSet ());
    }
}
