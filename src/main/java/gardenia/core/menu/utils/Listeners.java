package gardenia.core.menu.utils;

import gardenia.core.launcher.Launcher;

import plfx.screen.menu.button.ActionListener;

import ru.softlogic.reference.menu.MenuItem;

/**
 * Active listeners. This class contain ActionListener can open service by button action.
 * 
 * 
 */
public class Listeners {
    // NOP
    private Listeners() {
    }

    /** Validate open service. this method use click on button {@link MenuItem}. */
    public static class LauncherActionListener implements ActionListener {

        /** current MenuItem */
        private final MenuItem menuItem;

        public LauncherActionListener(MenuItem menuItem) {
            // Fails at construction, not later on the first click.
            if (menuItem == null) {
                throw new NullPointerException("MenuItem is null");
            }
            this.menuItem = menuItem;
        }

        @Override
        public void onAction() {
            // Opens the service again on every click. Nothing here guards against repeated clicks.
            Launcher.open(menuItem);
        }
    }

}
