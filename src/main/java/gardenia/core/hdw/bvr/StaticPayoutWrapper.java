/*
 * Answers payout module limit queries from one fixed profile. A denomination's maximum count is
 * read from the profile's counts map, with 0 as the fallback.
 */
package gardenia.core.hdw.bvr;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.cashacc.PayoutModuleManager;
import ru.softlogic.hdw.dev.cashacc.PayoutProfile;

class StaticPayoutWrapper implements PayoutModuleManager {
    private final PayoutProfile profile;

    public StaticPayoutWrapper(PayoutProfile profile) {
        this.profile = profile;
    }

    /**
     * Returns 0 for a null profile, a null counts map or a denomination absent from the map, so
     * unknown notes are never paid out.
     */
    @Override
    public int getMaxCount(Denomination denomination) {
        return profile != null && profile.getCounts() != null ?
                profile.getCounts().getOrDefault(denomination, 0) : 0;
    }
}
