/*
 * Ending module whose _end stores the environment; its inner runnable, built with a message, plays
 * complete.mp3 and logs a line about a grateful dialog.
 */
package gardenia.module.stage.ending;

import gardenia.module.Environment;

import plfx.AudioPlayerFx;

public class PresentEndingModule extends BaseEndingModule {

    private Environment environment;

    @Override
    public void _end(Environment environment) {
        this.environment = environment;

        String message = null;
    }

    private class DialogRunner implements Runnable {

        private String message;

        public DialogRunner(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            AudioPlayerFx.getInstance().play("complete.mp3");
            log.info("Show a grateful dialog");
        }
    }
}
