/*
 * Utility module that shows a search screen, runs a menu search for each request and pages the
 * results over the screen's buttons. The screen is created once per module instance and reused on
 * later starts; only its locale and contents are reset. Each request longer than 2 characters
 * walks the menu with a visitor, stores all hits in founded and restarts paging at screen 0, and
 * updateView then shows the slice for screenNo. Listener callbacks and updateView share the paging
 * state: founded, screenNo, screenCount and cap.
 */
package gardenia.module.utility.search;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.utils.ButtonInitFactory;
import gardenia.core.menu.utils.Listeners;
import gardenia.module.utility.BaseUtilityModule;
import gardenia.module.utility.UtilityModuleFactory;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.screen.menu.button.MenuButtonInit;
import plfx.screen.utility.search.SearchListener;
import plfx.screen.utility.search.SearchScreen;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.reference.menu.MenuItem;

public class SearchService extends BaseUtilityModule {
    private final Logger log = LoggerId.UTILITY;
    private List<MenuItem> founded;
    private SearchScreen screen;
    private int screenNo;
    private int screenCount;
    /**
     * Items per page, taken from the screen's button count when the screen is first created.
     */
    private int cap;

    @Override
    protected void _start(Map<String, Object> data) {
        try {
            if (screen == null) {
                screen = ScreenStore.getSearchScreen();
                this.screen.setListener(new LocalSearchListener());
                this.cap = screen.getButtonCount();
            }
            this.screen.setCurrentLocale(Session.getLocale());
            this.screen.init();
            FxEnv.showScreen(this.screen);
        } catch (ScreenCreateException ex) {
            exit(ex);
        }
    }

    private class LocalSearchListener implements SearchListener {
        public void onRequest(String request) {
            SearchService.this.log.info("Search request: " + request);
            // Requests of 2 characters or fewer clear the results without a search; a request
            // equal to the point's secret phone opens a dialog instead of searching.
            if (request.length() > 2) {
                if (!SearchService.this.checkSecretPhone(request)) {
                    SearchVisitor sv = SearchService.this.createVisitor(request);
                    MenuUtils.processMenu(sv);
                    // -1 asks the visitor for every hit.
                    SearchService.this.founded = sv.getItemsFull(-1);
                    SearchService.this.log.info("Items count: " + SearchService.this.founded.size());
                    SearchService.this.screenNo = 0;
                    // Ceiling division: 23 hits with cap 10 give 2 + 1 = 3 screens, and 0 hits
                    // give 0.
                    SearchService.this.screenCount = SearchService.this.founded.size() / SearchService.this.cap + ((SearchService.this.founded.size() % SearchService.this.cap == 0) ? 0 : 1);
                    SearchService.this.log.info("Screen count: " + SearchService.this.screenCount + ", screen size: " + SearchService.this.cap);
                    SearchService.this.updateView();
                }
            } else {
                SearchService.this.screen.update(null, false, false);
            }
        }

        public void onExit() {
            SearchService.this.log.info("Back to previous screen");
            SearchService.this.back();
        }

        public void onBrowseNext() {
            SearchService.this.log.info("Next");
            // Paging relies on the flags from updateView, which offer next only while screenNo <
            // screenCount - 1 and prev only when screenNo is above 0.
            SearchService.this.screenNo = SearchService.this.screenNo + 1;
            SearchService.this.updateView();
        }

        public void onBrowsePrev() {
            SearchService.this.log.info("Prev");
            SearchService.this.screenNo = SearchService.this.screenNo - 1;
            SearchService.this.updateView();
        }

        public void onAddService() {
            // -1 means no add-service id is set; in that case, and also when no menu item has that
            // id, the not-found dialog is shown.
            short srvId = SystemProp.getAddServiceId();
            SearchService.this.log.info("AddService service id = " + srvId);
            if (srvId != -1) {
                MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(srvId);
                MenuUtils.processMenu(mbsiv);
                if (mbsiv.getMenuItem() != null) {
                    SearchService.this.log.info("Found menu item = " + mbsiv.getMenuItem());
                    // The found item is stored as the session redirect before the module exits.
                    Session.setRedirectItem(mbsiv.getMenuItem());
                    SearchService.this.exit();
                    return;
                }
                SearchService.this.log.info("Not found addService menu item");
            }
            Dialog.show("module/input/redirect_not_found");
        }
    }

    private void updateView() {
        // Slice for the page: with 23 hits and cap 10, screen 2 covers indexes 20 to 23
        // (exclusive), which is 3 items.
        int t = (this.screenNo + 1) * this.cap;
        int to = (t > this.founded.size()) ? this.founded.size() : t;
        List<MenuItem> pie = this.founded.subList(this.screenNo * this.cap, to);
        this.log.info("Show screen " + this.screenNo + ", items: " + pie.size() + ", from: " + (this.screenNo * this.cap) + ", to: " + to);
        // Button texts go into the session menu titles under service0, service1 and so on, by
        // position on the page.
        Map<String, Map<String, String>> messages = new HashMap<>();
        List<MenuButtonInit> inits = new LinkedList<>();
        int i = 0;
        for (MenuItem mi : pie) {
            MenuButtonInit mbi = ButtonInitFactory.createButtonInit(mi, MenuUtils.getState(mi), new Listeners.LauncherActionListener(mi));
            messages.put("service" + i, mbi.getTexts());
            inits.add(ButtonInitFactory.createButtonInit(mi, MenuUtils.getState(mi), new Listeners.LauncherActionListener(mi)));
            i++;
        }
        Session.setMenuTitles(messages);
        // prev is enabled after the first screen and next before the last; with 0 hits screenCount
        // is 0, so next stays off.
        this.screen.update(inits, (this.screenNo != 0), (this.screenNo < this.screenCount - 1));
        FxEnv.refreshScreen();
    }

    private SearchVisitor createVisitor(String req) {
        // SystemProp picks the language-aware visitor or the plain one; no id list is passed, so
        // the identificator bucket stays empty.
        return SystemProp.isUseLocaleSearcher() ? new LocaleMenuSearchProviderVisitor(req, null) : new MenuSearchProviderVisitor(req, null);
    }

    private boolean checkSecretPhone(String request) {
        String secretPhone = Session.getPoint().getSecretPhone();
        if (secretPhone != null && secretPhone.equals(request)) {
            this.log.info("User input secret number, show dialog");
            // Action 0 starts utility module 2 quietly; other actions do nothing here.
            Dialog.show("module/listener_console_search", actionId -> {
                if (actionId == 0) {
                    this.log.info("Go to admin module");
                    UtilityModuleFactory.runQuietly((short)2);
                }
            });
            return true;
        }
        return false;
    }
}
