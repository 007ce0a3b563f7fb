/*
 * Ignores its gui argument and always returns a new DefaultTerminalContext.
 */
package gardenia.app.context;

import gardenia.app.plt2.DefaultTerminalContext;

public class ContextFactory
{
    public static Context createContext(String gui)
    {
        return new DefaultTerminalContext();
    }
}
