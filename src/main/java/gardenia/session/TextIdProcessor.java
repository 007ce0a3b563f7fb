/*
 * Localizes an input form or scenario model in place. It walks screens, fields, selector items and
 * actions, and for each text id it finds, replaces the matching display text with the entry from
 * the session's current bundle. Lookups go through getText, which yields null for an absent id or
 * a missing key, and each setter runs only on a non-null result, so existing text survives when no
 * translation exists. Scenario actions are walked recursively through conditionals, switch cases
 * and the action maps of nested requests; element types not handled in processActionElement are
 * skipped.
 */
package gardenia.session;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import plfx.GuiNotifier;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.AdvancedScreenDescription;
import ru.softlogic.input.model.advanced.Scenario;
import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionElement;
import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.advanced.actions.conditional.Case;
import ru.softlogic.input.model.advanced.actions.conditional.If;
import ru.softlogic.input.model.advanced.actions.conditional.Switch;
import ru.softlogic.input.model.advanced.actions.dialog.DialogAction;
import ru.softlogic.input.model.advanced.actions.request.DefaultOnlineRequest;
import ru.softlogic.input.model.advanced.actions.simple.Modify;
import ru.softlogic.input.model.advanced.actions.simple.Set;
import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.ScreenSequence;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.selector.SelectorItem;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.description.ScreenDescription;

@Deprecated
public final class TextIdProcessor {

    private TextIdProcessor() {
    }

    /**
     * Returns silently for a null form; progress is printed to standard output.
     */
    public static void process(Form form) {
        System.out.println("Process " + form);
        if (form == null) {
            return;
        }

        // The bundle is fetched once and used for the whole walk.
        ResourceBundle bundle = Session.getCurrentBundle();

        ScreenSequence screenSequence = form.getScreenSequence();

        // Screen titles and their field texts are handled first; after that, the sequence's own
        // input elements get their key and value titles.
        List<ScreenDescription> screens = screenSequence.getScreens();
        for (ScreenDescription sd : screens) {
            processScreenTitle(bundle, sd);
            FieldSequence sequence = sd.getSequence();
            if (sequence != null) {
                for (IdentityField fields : sequence.getFields()) {
                    processField(bundle, fields);
                }
            }
        }
        List<InputElement> fields = screenSequence.getFields();

        for (InputElement field : fields) {
            String text = getText(bundle, field.getKeyTitleId());
            if (text != null) {
                field.setKeyTitle(text);
            }
            text = getText(bundle, field.getValueTitleId());
            if (text != null) {
                field.setValueTitle(text);
            }
        }

    }

    public static void process(Scenario scenario) {
        if (scenario == null) {
            return;
        }

        ResourceBundle bundle = Session.getCurrentBundle();

        // The screen map's values are copied into a list before the walk; the map keys play no
        // part.
        List<AdvancedScreenDescription> screens = new ArrayList<>(scenario.getScreens().values());
        for (AdvancedScreenDescription asd : screens) {
            ScreenDescription sd = asd.getDescription();
            processScreenTitle(bundle, sd);
            FieldSequence sequence = sd.getSequence();
            if (sequence != null) {
                for (IdentityField fields : sequence.getFields()) {
                    processField(bundle, fields);
                }
            }
            // For each action in the screen's map, the title is translated first, then each
            // element of its sequence through processActionElement, which recurses into nested
            // elements.
            ActionMap actionMap = asd.getActionMap();
            List<Action> actions = actionMap.getActions();
            for (Action action : actions) {
                processActionTitle(bundle, action);
                List<ActionElement> actionElements = action.getSequence();
                for (ActionElement actionElement : actionElements) {
                    processActionElement(bundle, actionElement);
                }
            }
        }

    }

    private static void processScreenTitle(ResourceBundle bundle, ScreenDescription sd) {
        if (sd != null) {
            String text = getText(bundle, sd.getTitleId());
            if (text != null) {
                sd.setTitle(text);
            }
        }
    }

    /**
     * Title, message, error message and help are looked up separately, so one missing key leaves
     * only that text unchanged. Selector fields also get each item's title.
     */
    private static void processField(ResourceBundle bundle, IdentityField field) {
        System.out.println("PROCESS FIELD: " + field);
        if (field == null || bundle == null) {
            return;
        }

        String text = getText(bundle, field.getTitleId());
        if (text != null) {
            field.setTitle(text);
        }

        text = getText(bundle, field.getMessageId());
        if (text != null) {
            field.setMessage(text);
        }

        text = getText(bundle, field.getErrorMessageId());
        if (text != null) {
            field.setErrorMessage(text);
        }

        text = getText(bundle, field.getHelpId());
        if (text != null) {
            field.setHelp(text);
        }
        if (field instanceof SelectorField) {
            System.out.println("    > selector");
            SelectorField selectorFiled = (SelectorField) field;
            for (SelectorItem item : selectorFiled.getItems()) {
                text = getText(bundle, item.getTitleId());
                System.out.println("       > " + item.getTitleId() + "->" + text);
                if (text != null) {
                    item.setTitle(text);
                }
            }
        }

    }

    private static void processActionTitle(ResourceBundle bundle, Action action) {
        if (action != null) {
            String text = getText(bundle, action.getTitleId());
            if (text != null) {
                action.setTitle(text);
            }
        }
    }

    /**
     * Dispatches on the element's runtime type; only the first matching branch runs, and any other
     * type is left untouched.
     */
    private static void processActionElement(ResourceBundle bundle, ActionElement actionElement) {
        if (actionElement instanceof DialogAction) { // dialog
            processDialogAction(bundle, (DialogAction) actionElement);
        } else if (actionElement instanceof If) {
            processIfAction(bundle, (If) actionElement);
        } else if (actionElement instanceof Switch) {
            processSwitchAction(bundle, (Switch) actionElement);
        } else if (actionElement instanceof Modify) {
            processModifyAction(bundle, (Modify) actionElement);
        } else if (actionElement instanceof Set) {
            processSetAction(bundle, (Set) actionElement);
        } else if (actionElement instanceof DefaultOnlineRequest) {
            processDefaultOnlineRequest(bundle, (DefaultOnlineRequest) actionElement);
        }
    }

    /**
     * Walks the request's own action map the same way as a screen's, so requests nested inside
     * actions are translated too.
     */
    private static void processDefaultOnlineRequest(ResourceBundle bundle, DefaultOnlineRequest defaultOnlineRequest) {
        ActionMap actionMap = defaultOnlineRequest.getActionMap();
        List<Action> actions = actionMap.getActions();
        for (Action action : actions) {
            processActionTitle(bundle, action);
            List<ActionElement> actionElements = action.getSequence();
            for (ActionElement actionElement : actionElements) {
                processActionElement(bundle, actionElement);
            }
        }

    }

    /**
     * Updates the dialog's message and title, then only the titles of the actions in its map;
     * their sequences are not walked.
     */
    private static void processDialogAction(ResourceBundle bundle, DialogAction dialogAction) {
        String text = getText(bundle, dialogAction.getMessageId());
        if (text != null) {
            dialogAction.setMessage(text);
        }
        text = getText(bundle, dialogAction.getTitleId());
        if (text != null) {
            dialogAction.setTitle(text);
        }
        for (Action action : dialogAction.getActionMap().getActions()) {
            processActionTitle(bundle, action);
        }
    }

    /**
     * Both branches are translated whatever the condition is, else before then. The order has no
     * effect, since each element is handled on its own.
     */
    private static void processIfAction(ResourceBundle bundle, If ifAction) {
        for (ActionElement element : ifAction.getElseElements()) {
            processActionElement(bundle, element);
        }
        for (ActionElement element : ifAction.getThenElements()) {
            processActionElement(bundle, element);
        }
    }

    /**
     * Translates the value and key titles of the element being set.
     */
    private static void processSetAction(ResourceBundle bundle, Set setAction) {
        InputElement value = setAction.getElement();
        String text = getText(bundle, value.getValueTitleId());
        if (text != null) {
            value.setValueTitle(text);
        }
        text = getText(bundle, value.getKeyTitleId());
        if (text != null) {
            value.setKeyTitle(text);
        }
    }

    /**
     * Every case's sequence is walked; the switch itself carries no text.
     */
    private static void processSwitchAction(ResourceBundle bundle, Switch switchAction) {
        for (Case caseAction : switchAction.getCases()) {
            for (ActionElement element : caseAction.getSequence()) {
                processActionElement(bundle, element);
            }
        }
    }

    /**
     * A null value means nothing is translated.
     */
    private static void processModifyAction(ResourceBundle bundle, Modify modifyAction) {
        InputElement value = modifyAction.getValue();
        if (value != null) {
            String text = getText(bundle, value.getValueTitleId());
            if (text != null) {
                value.setValueTitle(text);
            }
            text = getText(bundle, value.getKeyTitleId());
            if (text != null) {
                value.setKeyTitle(text);
            }
        }

    }

    /**
     * Returns null for a null or empty id without a lookup. A missing key, or any other lookup
     * failure, raises a one-time GUI notice naming the id and also yields null, so callers keep
     * the current text.
     */
    private static String getText(ResourceBundle bundle, String titleId) {
        if (titleId == null || titleId.isEmpty()) {
            return null;
        }

        try {
            return bundle.getString(titleId);
        } catch (Exception ex) {
            GuiNotifier.notifyProblemOnce("Wrong form field resource id: " + titleId);
        }
        return null;
    }
}
