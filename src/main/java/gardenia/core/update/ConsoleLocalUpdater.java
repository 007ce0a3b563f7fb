/*
 * Lets the user pick a local update package and apply it as an application update, showing
 * progress in the given bar. checkUpdate runs a SearchingTask through the Task executor. Its
 * result opens a selector listing the folder of each file found, or a dialog when none are found.
 * Choosing an entry in SeletListener builds an update request from that folder and submits it.
 * GuiUpdateControl answers the updater's questions, and GuiStateListener drives the bar and the
 * dialogs. The active flag decides whether outcome dialogs appear.
 */
package gardenia.core.update;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.core.reboot.SafeReboot;
import gardenia.core.task.Task;
import gardenia.module.Module;
import gardenia.module.input.ExitModuleListener;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ProgressBar;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;
import plfx.shell2.dialog.Dialog;
import plfx.util.TerminalPlatform;

import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.selector.SelectorItem;
import ru.softlogic.input.model.field.selector.StaticStore;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.update.updater.StateListener;
import ru.softlogic.update.updater.UpdateControl;
import ru.softlogic.update.updater.UpdateMetric;
import ru.softlogic.update.updater.UpdateRequest;
import ru.softlogic.update.updater.UpdateSize;
import ru.softlogic.update.updater.UpdateSystem;

public class ConsoleLocalUpdater {

    /**
     * Key under which each selector item carries its File. SeletListener reads the same key from
     * the action data.
     */
    private static final String UPDATE_FILE = "updatefile";
    private final Module module;
    private final Logger log;
    private final ProgressBar progressBar;
    /**
     * Outcome dialogs appear only while this is true. Otherwise outcomes are still logged and the
     * bar is still reset.
     */
    private boolean active;

    public ConsoleLocalUpdater(Module module, Logger log, ProgressBar progressBar) {
        this.module = module;
        this.log = log;
        this.progressBar = progressBar;
    }

    public void setActive(boolean active) {
        this.active = active;
        log.info("Set console active: " + active);
    }

    public void checkUpdate() {
        log.info("Start search update files");
        new SearchingTask().process();
    }

    /**
     * Each item's label and value are the absolute path of the file's parent folder, so two files
     * in one folder give two identical entries. If the screen cannot be created or initialised,
     * the error is logged and reported, and no selector appears.
     */
    private void showSelector(File[] files, ScreenListener sl) {
        SelectorField sf = new SelectorField();
        sf.setId("file");
        List<SelectorItem> items = new LinkedList<>();
        for(File file : files){
            String absolutePath = file.getParentFile().getAbsolutePath();
            SelectorItem si = new SelectorItem(absolutePath, absolutePath);
            si.setCustomData(Collections.singletonMap(UPDATE_FILE, file));
            items.add(si);
        }
        sf.setStore(new StaticStore(items));
        try {
            CommonScreen cs = ScreenStore.getCommonScreen("@selector/list");
            FieldSequence fs = new FieldSequence();
            fs.setFields(Arrays.asList(new IdentityField[]{sf}));
            ScreenDescription sd = new ScreenDescription();
            sd.setSequence(fs);
            cs.init(sd, InitModuleHelper.createScreenInit());
            FxEnv.getCustomModule().show(cs, sl, 45);
        } catch (ScreenCreateException | InitException ex) {
            log.error("Error on open cbc screen", ex);
            GuiNotifier.notifyError(ex);
        }
    }

    private class SearchingTask extends Task {

        @Override
        protected String getWaitId() {
            return "wait";
        }

        @Override
        protected Object execute() throws Exception {
            return UpdateUtils.getListLocalUpdates();
        }

        @Override
        protected void onResult(Object object) {
            // The cast expects the File array returned by getListLocalUpdates. An empty array
            // leads to the not-found dialog instead of the selector.
            File[] updates = (File[])object;
            if(updates.length > 0){
                log.info("Show selector update files: "+updates.length);
                showSelector(updates, new SeletListener());
            } else {
                log.info("Update files not founded");
                TerminalPlatform.runLater(() -> Dialog.show("module/utility/console/update_error_search"));
            }
        }

        @Override
        protected void onError(Exception ex) {}

        @Override
        public String toString() {
            return "SearchingTask{}";
        }
    }

    private class SeletListener extends BaseScreenListener {

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on selecrot screen: "+action);
            // Only the next action starts an update. Any other action is ignored here.
            if(ActionType.isNext(action)){
                File selectFile = (File)data.get(UPDATE_FILE);
                log.info("Select file: "+selectFile.getAbsolutePath());
                try {
                    // The request points at the folder holding the chosen file, not at the file
                    // itself.
                    UpdateRequest ur = UpdateUtils.createAppUpdateRequest(selectFile.getParentFile()
                            , new GuiUpdateControl(), new GuiStateListener());
                    // A false return shows the busy dialog. When the request is accepted, a
                    // negative progress puts the JavaFX bar into indeterminate mode until the
                    // first progress callback.
                    if (!UpdateSystem.getUpdateHandler().addUpdateRequest(ur)) {
                        Dialog.show("module/utility/console/update_error_busy");
                    } else {
                        progressBar.setProgress(-1);
                    }
                } catch (WrongReferencesException ex) {
                    GuiNotifier.notifyError(ex);
                    Dialog.show("module/utility/console/update_error_refs");
                }
            }
        }
    }

    private class GuiStateListener implements StateListener {

        @Override
        public void onStart() {
            log.info("Start update");
        }

        @Override
        public void onSkip() {
            stopProgress();
            log.info("No update avaliable");
            if (active) {
                TerminalPlatform.runLater(() -> Dialog.show("module/utility/console/update_result_skip"));
            }
        }

        @Override
        public void onConfirm(UpdateSize updateSize) {
            stopProgress();
            log.info("Update confirmed");
        }

        @Override
        public boolean onSuccess(UpdateMetric updateMetric) {
            stopProgress();
            log.info("Update success: " + updateMetric);
            // The exit call comes before the success dialog is queued, whatever active is, and the
            // callback always returns true.
            SafeReboot.exit(17, 3);
            if (active) {
                TerminalPlatform.runLater(() -> Dialog.show(
                        "module/utility/console/update_result_success"
                        , new ExitModuleListener(module))
                );
            }
            return true;
        }

        @Override
        public void onCancel() {
            stopProgress();
            log.info("Update cancel");
        }

        @Override
        public void onLocalError(Exception ex, UpdateMetric updateMetric) {
            stopProgress();
            log.info("Local error", ex);
            if (active) {
                TerminalPlatform.runLater(() -> Dialog.show("module/utility/console/update_error_local"));
            }
        }

        @Override
        public void onGlobalError(Exception ex) {
            stopProgress();
            log.info("Global error", ex);
            if (active) {
                TerminalPlatform.runLater(() -> Dialog.show("module/utility/console/update_error_global"));
            }
        }

        @Override
        public void onProgress(String fileName, int total, int progress) {
            // Progress is shown as the fraction progress/total, e.g. 3 of 12 → 0.25. The double
            // division gives Infinity or NaN when total is 0.
            TerminalPlatform.runLater(() -> progressBar.setProgress(progress * 1.0 / total));
        }
    }

    private class GuiUpdateControl implements UpdateControl {

        @Override
        public boolean confirmUpdate(int size) {
            // Stores the size in whole kilobytes as the session item update_size and always
            // confirms, without asking the user.
            log.info("Update size=" + size + ", needs to confirm");
            Session.setItem("update_size", "" + (size / 1024));
            return true;
        }

        @Override
        public boolean confirmRetry(int errorCount, Exception ex) {
            // Retries are allowed while fewer than five errors have occurred: 4 → retry, 5 → stop.
            return (errorCount < 5);
        }
    }

    /**
     * Called by every GuiStateListener callback except onStart and onProgress. It resets the bar
     * to 0 through runLater.
     */
    private void stopProgress() {
        TerminalPlatform.runLater(() -> progressBar.setProgress(0));
    }

}
