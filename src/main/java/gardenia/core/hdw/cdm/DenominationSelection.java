/*
 * Pairs a denomination set with a default count, as returned by the selectors; the set reference
 * is stored as given, not copied.
 */
package gardenia.core.hdw.cdm;

import java.util.Set;

import ru.softlogic.hardware.currency.Denomination;

public class DenominationSelection
{
    /**
     * Can be null when the properties selector found a count but no valid denominations, or empty
     * from the facade's fallback.
     */
    private final Set<Denomination> denominations;
    /**
     * Zero when no count was configured; the properties selector clamps negative values to zero.
     */
    private final int defaultCount;

    public DenominationSelection (int defaultCount, Set<Denomination> denominations)
    {
        this.denominations = denominations;
        this.defaultCount = defaultCount;
    }

    public Set<Denomination> getDenominations ()
    {
        return denominations;
    }

    public int getDefaultCount ()
    {
        return defaultCount;
    }

    @Override
    public String toString ()
    {
        return "DenominationSelection{"
            + "denominations=" + denominations
            + ", defaultCount=" + defaultCount
            + '}';
    }
    
}
