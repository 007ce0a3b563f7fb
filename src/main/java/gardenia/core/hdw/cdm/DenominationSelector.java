/*
 * Looks up a denomination selection for a device class and two box values; implementations return
 * null when they have no entry.
 */
package gardenia.core.hdw.cdm;

interface DenominationSelector
{
    public DenominationSelection select (short deviceClass, int boxClass, short boxMode);
}
