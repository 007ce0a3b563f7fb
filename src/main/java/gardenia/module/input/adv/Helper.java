/*
 * Prepares screen descriptions for advanced input. One method turns action maps into the button
 * maps a screen shows. The other can swap the screen title for the displayed value of an input
 * element named by the screen's title attribute.
 */
package gardenia.module.input.adv;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.description.ScreenDescription;

class Helper {

    /**
     * Mutates sd and returns that same object. Action buttons go into a HashMap keyed by action
     * type, so their order is not kept and a later action with a duplicate type replaces the
     * earlier one. Navigation buttons use a LinkedHashMap to keep their order and carry each
     * action's current flag. A null navigation map yields an empty navigation map, not null.
     */
    public static ScreenDescription processButtons(ScreenDescription sd, ActionMap map, ActionMap navigation) {
        Map<String, ButtonInit> buttons = new HashMap<>();

        for (Action action : map.getActions()) {
            buttons.put(action.getType(), new ButtonInit(action.getTitle()));
        }

        sd.setButtons(buttons);

        Map<String, ButtonInit> navibuttons = new LinkedHashMap<>();

        if (navigation != null) {
            for (Action action : navigation.getActions()) {
                navibuttons.put(action.getType(), new ButtonInit(action.getTitle(), action.isCurent()));
            }
        }

        sd.setNavigations(navibuttons);

        return sd;

    }

    /**
     * The title is taken from the element's value title, then its value, then its original value,
     * whichever is first non-null. A blank or missing result returns sd unchanged. Otherwise a
     * copy carrying the new title is returned, so the caller's description is never modified.
     */
    public static ScreenDescription processScreenTitle(ScreenDescription sd, Map<String, Object> data) {
        ScreenDescription res = sd;
        String name = sd.getTitleAttr();

        if (name != null && !name.trim().isEmpty()) {
            Object obj = data.get(name);
            String title = null;

            if (obj != null && obj instanceof InputElement) {
                InputElement ie = (InputElement) obj;

                if (ie.getValueTitle() != null) {
                    title = ie.getValueTitle();
                } else if (ie.getValue() != null) {
                    title = ie.getValue();
                } else if (ie.getOriginalValue() != null) {
                    title = ie.getOriginalValue();
                }
            }

            if (title != null && !title.trim().isEmpty()) {
                // Every other field is copied from sd by hand, so a field added to
                // ScreenDescription later must also be copied here or it is lost.
                res = new ScreenDescription(sd.getType());

                res.setBarcodeScanner(sd.getBarcodeScanner());
                res.setButtons(sd.getButtons());
                res.setDecor(sd.getDecor());
                res.setEventRules(sd.getEventRules());
                res.setExtraButton(sd.getExtraButton());
                res.setIcon(sd.getIcon());
                res.setId(sd.getId());
                res.setNavigations(sd.getNavigations());
                res.setSequence(sd.getSequence());
                res.setSound(sd.getSound());
                res.setStyleClass(sd.getStyleClass());
                res.setSubtitle(sd.getSubtitle());
                res.setTitle(title);
                res.setTitleAttr(sd.getTitleAttr());
                res.setTitleId(sd.getTitleId());
            }
        }

        return res;
    }

}
