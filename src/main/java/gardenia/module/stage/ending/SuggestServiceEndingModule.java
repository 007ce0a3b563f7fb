/*
 * Ending module that offers the services listed as together-services of the paid service. _end
 * parses that comma-separated list and looks each id up in the menu. When at least one is found,
 * it fills the "ending" menu template with one button per service, plus a message built from a
 * shortened dialog id. If no service is found, or the template cannot be created, it falls back to
 * the plain dialog ending. Every way off the screen, including cancel, leads to takePresent.
 */
package gardenia.module.stage.ending;

import gardenia.app.FxEnv;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.utils.ButtonInitFactory;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plfx.msg.SimpleMessageTemplate;
import plfx.msg.screen.ScreenProcessor;
import plfx.screen.ScreenAdapter;
import plfx.screen.ScreenListenerAdapter;
import plfx.screen.ScreenStore;
import plfx.screen.TemplateCreateException;
import plfx.screen.menu.MenuTemplate;
import plfx.screen.menu.button.MenuButtonInit;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;

public class SuggestServiceEndingModule extends SimpleEndingModule {

    @Override
    public void _end(Environment environment) {
        this.environment = environment;
        // environment is set first because toShowScreen and getDialogId read it.
        List<Short> tsids = getTogetherServiceIds(environment.getPack().getService().getTogetherServicesId());

        if (tsids != null && !tsids.isEmpty()) {
            log.info("Together services ids: " + tsids);
            StringBuilder sb = new StringBuilder();
            List<MenuItem> services = new ArrayList<>();
            for (Short tsid : tsids) {
                // Each id is searched across the whole menu; ids with no menu item are skipped and
                // left out of the log line.
                MenuByServiceIdVisitor visitor = new MenuByServiceIdVisitor(tsid);
                MenuUtils.processMenu(visitor);
                if (visitor.getMenuItem() != null) {
                    services.add(visitor.getMenuItem());
                    sb.append(tsid).append(' ');
                }
            }
            log.info("Find together services in menu: " + sb.toString().trim());
            // Ids that parsed but match nothing in the menu still end with the plain dialog.
            if (services.isEmpty()) {
                super._end(environment);
            } else {
                toShowScreen(services);
            }
        } else {
            super._end(environment);
        }
    }

    private void toShowScreen(List<MenuItem> items) {
        try {
            Map<String, Map<String, String>> messages = new HashMap<>();
            MenuTemplate ending = ScreenStore.getMenuTemplate("ending");
            List<MenuButtonInit> inits = new ArrayList<>();
            MenuButtonInit mbi;
            int i = 0;
            for (final MenuItem mi : items) {
                // Choosing a button stores its menu item as the session redirect item, then calls
                // takePresent.
                mbi = ButtonInitFactory.createButtonInit(mi, MenuItemState.DEFAULT,
                        () -> {
                            log.info("Redirect to service id=" + mi.getService().getId());
                            Session.setRedirectItem(mi);
                            environment.getModules().getPresentModule().takePresent(environment);
                        });

                // Button texts are keyed mixed0, mixed1 and so on, in button order, and saved as
                // the session menu titles.
                messages.put("mixed" + i, mbi.getTexts());

                inits.add(mbi);
                i++;
            }
            Session.setMenuTitles(messages);
            ending.getMixedArea().fill(inits);
            ending.setListener(new ScreenListenerAdapter(new ScreenAdapter()) {
                public void onAction(String action) {
                    log.info("Action on redirect ending screen: " + action);
                    environment.getModules().getPresentModule().takePresent(environment);
                }

            });

            // The short template name from getDialogId is processed under dlg, and its resulting
            // value is stored as the session item ending_message before the ending screen itself
            // is processed.
            SimpleMessageTemplate smt = new SimpleMessageTemplate(getDialogId());

            ScreenProcessor.process("dlg", smt);
            Session.setItem("ending_message", smt.getValue());
            ScreenProcessor.process(ending, "dlg");

            log.info("Show redirect ending screen");
            FxEnv.showScreen(ending);
        } catch (TemplateCreateException ex) {
            log.error(ex, ex);
            super._end(environment);
        }
    }

    /**
     * Maps the parent's dialog ids to shorter template names; for example,
     * module/ending/cancel_srv becomes cancel_service. Any other id, including
     * module/ending/complete, yields payment_complete.
     */
    @Override
    protected String getDialogId() {
        String did = super.getDialogId();
        switch (did) {
            case "module/ending/cancel_sms": return "cancel_sms";
            case "module/ending/cancel_timeout": return "cancel_timeout";
            case "module/ending/cancel_pin": return "cancel_pin";
            case "module/ending/cancel_mobile": return "cancel_mobile";
            case "module/ending/cancel_srv": return "cancel_service";
            case "module/ending/complete_sms": return "payment_complete_sms";
            case "module/ending/complete_cbc": return "payment_complete_cbc";
            case "module/ending/complete_srv": return "payment_complete_srv";
            case "module/ending/complete_mobile": return "payment_complete_mobile";
        }
        return "payment_complete";
    }

    @Override
    public int getInactivityTimeout() {
        return 45;
    }

    /**
     * Unlike the base no-op, any cancel, whatever its intent, moves on to takePresent.
     */
    @Override
    public void cancel(Intent intent) {
        log.info("Timeout on redirect ending screen");
        environment.getModules().getPresentModule().takePresent(environment);
    }

    /**
     * Returns null for a null or blank list; otherwise returns each comma-separated part that
     * parses as a short, logging bad parts at debug and skipping them. For example, " 12,
     * x,70000,7" gives [12, 7]. "x" gives an empty list, which _end treats the same as null.
     */
    private List<Short> getTogetherServiceIds(String src) {
        if (src == null || src.trim().isEmpty()) {
            return null;
        } else {

            String[] srvs = src.split(",");
            List<Short> res = new ArrayList<>();
            for (String s : srvs) {
                try {
                    res.add(Short.parseShort(s.trim()));
                } catch (NumberFormatException ex) {
                    log.debug(ex, ex);
                }
            }
            return res;
        }
    }
}
