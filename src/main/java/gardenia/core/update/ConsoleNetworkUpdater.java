/*
 * Starts a network application update and mirrors its progress and outcome in the given bar and in
 * dialogs. checkUpdate builds a request without a source folder and submits it. GuiUpdateControl
 * asks the user to confirm the download size. GuiStateListener resets the bar and, while active is
 * true, shows the result dialog. The structure matches ConsoleLocalUpdater, except that
 * confirmation goes to the user.
 */
package gardenia.core.update;

import gardenia.core.reboot.SafeReboot;
import gardenia.module.Module;
import gardenia.module.input.ExitModuleListener;
import gardenia.session.Session;

import javafx.scene.control.ProgressBar;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;
import plfx.util.TerminalPlatform;

import ru.softlogic.update.updater.StateListener;
import ru.softlogic.update.updater.UpdateControl;
import ru.softlogic.update.updater.UpdateMetric;
import ru.softlogic.update.updater.UpdateRequest;
import ru.softlogic.update.updater.UpdateSize;
import ru.softlogic.update.updater.UpdateSystem;
import ru.softlogic.update.updater.exceptions.CreateStoreException;

public class ConsoleNetworkUpdater {

    private final Module module;
    private final Logger log;
    private final ProgressBar progressBar;
    private boolean active;

    public ConsoleNetworkUpdater(Module module, Logger log, ProgressBar progressBar) {
        this.module = module;
        this.log = log;
        this.progressBar = progressBar;
    }

    public void setActive(boolean active) {
        this.active = active;
        log.info("Set console active: "+active);
    }

    public void checkUpdate() {
        try {
            UpdateRequest ur = UpdateUtils.createAppUpdateRequest(new GuiUpdateControl(), new GuiStateListener());
            // A false return shows the busy dialog. Acceptance sets a negative progress, which
            // puts the JavaFX bar into indeterminate mode.
            if (!UpdateSystem.getUpdateHandler().addUpdateRequest(ur)) {
                Dialog.show("module/utility/console/update_error_busy");
            } else {
                progressBar.setProgress(-1);
            }
        } catch (WrongReferencesException ex) {
            GuiNotifier.notifyError(ex);
            Dialog.show("module/utility/console/update_error_refs");
        }catch (CreateStoreException ex){
            GuiNotifier.notifyError(ex);
            Dialog.show("module/utility/console/update_error_unknown");
        }
    }

    private class GuiUpdateControl implements UpdateControl {

        @Override
        public boolean confirmUpdate(int size) {
            log.info("Update size="+size+", needs to confirm");
            Session.setItem("update_size", ""+(size / 1024));
            // The size is first stored in whole kilobytes (10240 → "10"). The call then blocks
            // until the confirm dialog closes, and the update proceeds only when the dialog
            // returns 0.
            return (Dialog.showAndWait("module/utility/console/update_proc_confirm") == 0);
        }

        @Override
        public boolean confirmRetry(int errorCount, Exception ex) {
            // Allows a retry while errorCount is below 5.
            return (errorCount < 5);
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
            if(active){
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
            log.info("Update success: "+updateMetric);
            // The exit call runs before the success dialog is queued, whether or not active is
            // set, and the method returns true in every case.
            SafeReboot.exit(17, 3);
            if(active){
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
            if(active){
                TerminalPlatform.runLater(() -> Dialog.show("module/utility/console/update_error_local"));
            }
        }

        @Override
        public void onGlobalError(Exception ex) {
            stopProgress();
            log.info("Global error", ex);
            if(active){
                TerminalPlatform.runLater(() -> Dialog.show("module/utility/console/update_error_global"));
            }
        }

        @Override
        public void onProgress(String fileName, int total, int progress) {
            // Shows the fraction of progress over total, e.g. 6 of 8 → 0.75. A total of 0 makes
            // the double division Infinity or NaN.
            TerminalPlatform.runLater(() -> progressBar.setProgress(progress * 1.0 / total));
        }
    }

    /**
     * Resets the bar to 0 via runLater. Every listener callback except onStart and onProgress
     * calls it.
     */
    private void stopProgress() {
        TerminalPlatform.runLater(() -> progressBar.setProgress(0));
    }
}
