package gardenia.app.plt2;

import gardenia.app.id.LoggerId;
import gardenia.core.task.Task;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.ScreenStore;
import plfx.screen.TemplateCreateException;
import plfx.skin.SkinProperties;

/**
 * Prepares the menu templates the skin lists for preloading behind the SCREENS_PRELOAD wait
 * screen, then runs the callback on the FX thread. The callback runs after an error as well.
 */
public class PreloadTask extends Task<Integer> {

    private final Logger log = LoggerId.START;
    private final SkinProperties skinProperties;
    private final Runnable callback;

    public PreloadTask(SkinProperties skinProperties, Runnable callback) {
        this.skinProperties = skinProperties;
        this.callback = callback;
    }

    @Override
    protected String getWaitId() {
        return SCREENS_PRELOAD;
    }

    /**
     * A template that cannot be created is logged and skipped.
     *
     * @return the number of templates prepared
     */
    @Override
    protected Integer execute() throws Exception {
        int count = 0;
        for (String code : skinProperties.getPreload()) {
            try {
                ScreenStore.getMenuTemplate(code);
                count++;
            } catch (TemplateCreateException ex) {
                log.warn("Can't preload menu template " + code + ": " + ex.getMessage());
            }
        }
        return count;
    }

    @Override
    protected void onResult(Integer result) {
        log.info("Preloaded templates: " + result);
        callback.run();
    }

    @Override
    protected void onError(Exception ex) {
        log.error("Preload error", ex);
        GuiNotifier.notifyError(ex);
        callback.run();
    }
}
