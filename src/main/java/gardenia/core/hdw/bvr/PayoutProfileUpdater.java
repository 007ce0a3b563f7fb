/*
 * Reacts to new reference data by installing a fixed payout limit profile on the payout module.
 * The profile comes from the dispense profile's payout profile and is converted with CompatUtils.
 * Its title and counts are logged, and it is then wrapped in a StaticPayoutWrapper. Nothing
 * changes when there is no payout module or no profile, so any previously set manager stays in
 * effect.
 */
package gardenia.core.hdw.bvr;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.utils.CompatUtils;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.cashacc.PayoutModule;
import ru.softlogic.hdw.dev.cashacc.PayoutProfile;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.ReferencesListener;
import ru.softlogic.reference.hdw.DispenseProfile;

public class PayoutProfileUpdater implements ReferencesListener {
    private static final Logger log = LoggerId.APP;
    @Override
    public void onReferences(ReferenceData data) {
        PayoutModule payoutModule = FxEnv.getPayoutModule();
        if (payoutModule != null) {
            DispenseProfile dispenseProfile = data.getDispenseProfile();
            // Both the dispense profile and its payout profile must be present; if either is null,
            // this update is skipped.
            if (dispenseProfile != null && dispenseProfile.getPayoutProfile() != null) {
                PayoutProfile pp = CompatUtils.convertPayoutProfile(dispenseProfile.getPayoutProfile());
                log.info("Profile info:");
                log.info("    title: " + pp.getTitle());
                log.info("    constraints: " + pp.getCounts());
                // Each reference update replaces the manager with a new wrapper holding a snapshot
                // of the converted profile.
                payoutModule.setManager(new StaticPayoutWrapper(pp));
            }
        }
    }
}
