/*
 * Watches reference-data updates and calls SafeReboot.exit when the menu's interface skin or color
 * scheme changes to one that is installed. The baseline skin and scheme come from the loaded
 * references at construction when a version is present. Otherwise they come from the skin in use
 * at the first update. The skin is checked first; if it triggers a reboot, the color scheme is
 * never examined.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;

import org.apache.log4j.Logger;

import plfx.skin.Skin;

import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.References;
import ru.softlogic.reference.ReferencesListener;

/**
 * Обновление скина пользавательского интерфейса при обновлении
 * справочников
 */
public class SkinUpdater implements ReferencesListener {

    private final Logger log = LoggerId.APP;
    /**
     * Stays true until the baseline is taken, either in the constructor or on the first
     * onReferences call.
     */
    private boolean first = true;
    private String skin;
    private String colorScheme;

    public SkinUpdater() {
        // With a positive references version the baseline comes from the current menu; otherwise
        // it waits for the first update.
        if (References.getVersion() > 0) {
            skin = References.getMenu().getIface();
            colorScheme = References.getMenu().getMenuDesign();
            first = false;
            log.info("Skin set to " + skin);
            log.info("Color scheme set to " + colorScheme);
        }
    }

    public void onReferences(ReferenceData data) {
        if (first) {
            skin = Skin.getWorkSkin();
            colorScheme = Skin.getWorkColorScheme();
            first = false;
            log.info("Skin set to " + skin);
            log.info("Color scheme set to " + colorScheme);
        }
        boolean reboot = false;

        // Null-safe comparison of the stored skin with the incoming one; a difference leads to one
        // of three outcomes below.
        if (skin == null ? data.getMenu().getIface() != null
                : !skin.equals(data.getMenu().getIface())) {
            // If the new skin is already the working skin, only the stored value is updated and no
            // reboot follows.
            if (Skin.getWorkSkin() != null
                    && Skin.getWorkSkin().equals(data.getMenu().getIface())) {
                log.info("Skin changed from " + skin + " to " + data.getMenu().getIface()
                        + ". Skip reboot because skin is already installed");
                skin = data.getMenu().getIface();
            } else if (!Skin.isExistSkin(data.getMenu().getIface())) {
                log.info("Skin changed from " + skin + " to " + data.getMenu().getIface()
                        + ", but this skin is not exist. Skip reboot command");
            } else {
                log.info("Skin changed from " + skin + " to " + data.getMenu().getIface()
                        + ". Add reboot command");
                reboot = true;
            }
        }
        if (reboot) {
            SafeReboot.exit(0, 12);
            return;
        }
        // True for any difference between the stored and new scheme, including null on only one
        // side. colorScheme is never updated in this method, so a difference is detected again on
        // every later update.
        if ((colorScheme == null
                && data.getMenu().getMenuDesign() != null)
                ||
                (colorScheme != null
                && data.getMenu().getMenuDesign() == null)
                ||
                (colorScheme != null
                && data.getMenu().getMenuDesign() != null
                && !colorScheme.equals(data.
                        getMenu().
                        getMenuDesign()))) {
            if (Skin.isExistColorScheme(data.getMenu().getMenuDesign())) {
                log.info("Color scheme changed from "
                        + colorScheme + " to "
                        + data.getMenu().getMenuDesign()
                        + ". Add reboot command");
                reboot = true;
            } else {
                log.info("Color scheme changed from "
                        + colorScheme + " to "
                        + data.getMenu().getMenuDesign()
                        + ", but this scheme is not exist."
                        + " Skip reboot command");
            }
        }
        if (reboot) {
            SafeReboot.exit(0, 12);
        }
    }
}
