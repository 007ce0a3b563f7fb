/*
 * Fills the ad places of a GUI screen template with banners from AdvStore and rotates them as
 * update calls arrive. process picks a banner for every place at once. update is meant to be
 * called repeatedly; it replaces a place's banner only when that place's time-left counter has
 * reached zero, and it decrements every counter on each call. Both prefer a banner for the current
 * Session service and fall back to a common one, and clicks are forwarded to the current module.
 */
package gardenia.core.adv;

import gardenia.app.id.LoggerId;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.session.Session;

import java.util.Optional;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.adv.AdClickLisnener;
import plfx.adv.AdPlace;
import plfx.screen.FxScreenTemplate;
import plfx.shell.BannerProcessor;

/**
 * Обновляет баннера в рекламных позициях при показе экрана GUI
 *
 *
 */
public class AdvBannerProcessor implements BannerProcessor {

    private final Logger log = LoggerId.ADV;

    public void process(FxScreenTemplate t) {
        if (t == null || t.getAdPlaces() == null || t.getAdPlaces().isEmpty()) {
            return;
        }
        log.info("Process screen: " + t.getId());
        for (AdPlace place : t.getAdPlaces()) {
            log.info("Process place: " + place.getId());
            AdvDescription desc = null;
            // The service-specific lookup runs only when the session has a service. A null result,
            // which also comes from an unsupported banner file type, drops to the common playlist
            // keyed with a null service.
            if (Session.getService() != null) {
                log.info("Trying to get exclusive banner");
                desc = AdvStore.getNextBanner(place.getId(), Session.getService().getId());
            }
            if (desc == null) {
                log.info("Getting common banner");
                desc = AdvStore.getNextBanner(place.getId(), null);
            }
            log.info("Get desc: " + desc);
            if (desc != null) {
                // The show time counts in update calls; a banner without its own show time stays
                // for 60.
                place.getTimeLeft().set(Optional.ofNullable(desc.getShowTime()).orElse(60));
                place.showContent(desc.getPath(), desc.getContentType(),
                        new ClickHandler(desc, place));
            } else {
                // With nothing to show, the place is cleared and given 1, so update fetches for it
                // again on its second call.
                place.getTimeLeft().set(1);
                place.showContent(null, null, null);
            }
        }
        log.info("---");
    }

    /**
     * Уменьшает оставшееся время показа в каждой позиции и по его истечении
     * показывает следующий баннер.
     * @param t
     */
    @Override
    public void update(FxScreenTemplate t) {
        if (t == null || t.getAdPlaces() == null
                || t.getAdPlaces().isEmpty()) {
            return;
        }
        for (AdPlace place : t.getAdPlaces()) {
            if (place.getTimeLeft().get() == 0) {
                AdvDescription desc = null;
                if (Session.getService() != null) {
                    desc = AdvStore.getNextBanner(place.getId(), Session.getService().getId());
                }
                if (desc == null) {
                    desc = AdvStore.getNextBanner(place.getId(), null);
                }
                if (desc != null) {
                    log.info("Get new desc: " + desc + ", screen: "
                            + t.getId() + ", place: " + place.getId());
                    place.getTimeLeft().set(Optional.ofNullable(desc.getShowTime()).orElse(60));
                    place.showContent(desc.getPath(), desc.getContentType(),
                            new ClickHandler(desc, place));
                } else {
                    place.getTimeLeft().set(1);
                    place.showContent(null, null, null);
                }
            }
            // This also runs right after a fresh banner was set, so a show time of 3 lasts exactly
            // three update calls, the fetching one included. An empty place is set to 1 and drops
            // to 0 here, so it retries on every call.
            place.getTimeLeft().decrementAndGet();
        }
    }

    private class ClickHandler implements AdClickLisnener {

        private final AdvDescription desc;
        private final AdPlace place;

        public ClickHandler(AdvDescription desc, AdPlace place) {
            this.desc = desc;
            this.place = place;
        }

        public void onClick() {
            Module m = ModuleStore.getModule();
            try {
                if (m != null) {
                    m.onBannerClicked(desc.getBanner());
                }
            } catch (Throwable ex) {
                // Any failure from the module is logged with the place, description and module and
                // reported through GuiNotifier instead of reaching the click source.
                log.error("" + place + "," + desc + "," + m);
                GuiNotifier.notifyError(ex);
            }
        }

    }
}
