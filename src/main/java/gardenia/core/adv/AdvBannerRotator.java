/*
 * Rotates banners in a fixed list of ad places on its own thread, independent of screen display.
 * Every 100 ms it visits each place and decrements its time-left counter. When the counter is
 * zero, or the session's service has changed since the previous pass, it fetches the next banner
 * from AdvStore, preferring the service's playlist and falling back to the common one. Display
 * changes are not made on this thread but are handed to TerminalPlatform.runLater.
 */
package gardenia.core.adv;

import gardenia.app.id.LoggerId;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.session.Session;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.adv.AdClickLisnener;
import plfx.adv.AdPlace;
import plfx.skin.Skin;
import plfx.util.TerminalPlatform;

import ru.softlogic.reference.service.Service;

/**
 * Обновляет ротацию баннеров по каждой позиции независимо в отдельном потоке.
 *
 */
public class AdvBannerRotator implements Runnable {

    private final Logger log = LoggerId.ADV;
    private final List<AdPlace> places;

    public AdvBannerRotator(List<AdPlace> places) {
        this.places = Objects.requireNonNull(places, "Places is not set");
    }

    @Override
    public void run() {
        log.info("Start adv rotator");
        log.debug("Places: " + places);
        // Checked once; an empty list ends the thread immediately.
        if (places.isEmpty()) {
            log.info("AdPlaces is not available. " + "Stop adv rotator");
            return;
        }

        try {
            Service last = Session.getService();
            while (!Thread.currentThread().isInterrupted()) {
                Service curent = Session.getService();
                for (AdPlace place : places) {
                    // The service is compared by reference, so any different object returned by
                    // Session.getService() forces every place to refresh in the same pass.
                    if (place.getTimeLeft().get() == 0 || curent != last) {
                        log.debug("Process place: " + place.getId()
                                + ", skin: " + Skin.getWorkSkin() + ".");
                        AdvDescription desc = null;
                        if (curent != null) {
                            log.debug("Trying to get exclusive banner");
                            desc = AdvStore.getNextBanner(place.getId(),
                                    curent.getId());
                        }
                        if (desc == null) {
                            log.debug("Getting common banner");
                            desc = AdvStore.getNextBanner(place.getId(), null);
                        }
                        if (desc != null) {
                            // Counters here are in 100 ms ticks, so the show time is multiplied by
                            // ten. A show time of 5 gives 50 ticks, about 5 seconds plus loop
                            // overhead, and a missing show time means about 60 seconds.
                            place.getTimeLeft().set(10 * Optional.ofNullable(desc.getShowTime()).orElse(60));
                            TerminalPlatform.runLater(new UpdateBanner(desc, place));
                        } else {
                            // An empty place is cleared and retried about ten passes later,
                            // roughly one second.
                            place.getTimeLeft().set(10);
                            TerminalPlatform.runLater(() -> {
                                place.showContent(null, null, null);
                            });
                        }
                    }
                    place.getTimeLeft().decrementAndGet();
                }
                // This is updated only after all places were visited, so a service change
                // refreshes every place, not just the first one.
                last = curent;
                TimeUnit.MILLISECONDS.sleep(100);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        log.info("Stop adv rotator");
    }

    private class UpdateBanner implements Runnable {

        private final AdvDescription desc;
        private final AdPlace place;

        public UpdateBanner(AdvDescription desc, AdPlace place) {
            this.desc = desc;
            this.place = place;
        }

        @Override
        public void run() {
            try {
                place.showContent(desc.getPath(), desc.getContentType(),
                        new ClickHandler(desc, place));
            } catch (Throwable ex) {
                log.error("" + place + "," + desc);
                GuiNotifier.notifyError(ex);
            }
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
                log.error("" + place + "," + desc + "," + m);
                GuiNotifier.notifyError(ex);
            }
        }

    }
}
