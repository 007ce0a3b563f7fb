/*
 * Entry point whose run takes the startup data and may throw ContextException.
 */
package gardenia.app.context;

public interface Context
{
    void run(StartupData sData) throws ContextException;
}
