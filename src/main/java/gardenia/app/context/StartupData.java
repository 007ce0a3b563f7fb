/*
 * Holds the scheduler, GUI configuration, key store and ad statistics handler that Context.run
 * receives, as a mutable bean with one getter and one setter per field.
 */
package gardenia.app.context;

import gardenia.core.adv.stat.AdvStatHandler;

import java.security.KeyStore;
import java.util.concurrent.ScheduledExecutorService;

import ru.softlogic.config.add.GuiConfiguration;

public class StartupData
{
    /**
     * No constructor sets any field, so each getter returns null until its setter has been called.
     */
    private ScheduledExecutorService scheduler;
    private GuiConfiguration conf;
    private KeyStore keyStore;
    private AdvStatHandler advStatHandler;

    public ScheduledExecutorService getScheduler()
    {
        return scheduler;
    }

    public void setScheduler(ScheduledExecutorService scheduler)
    {
        this.scheduler = scheduler;
    }

    /**
     * The field conf is exposed under the name GuiConfiguration, and the getter returns the same
     * reference that setGuiConfiguration stored.
     */
    public GuiConfiguration getGuiConfiguration()
    {
        return conf;
    }

    public void setGuiConfiguration(GuiConfiguration conf)
    {
        this.conf = conf;
    }

    public KeyStore getKeyStore()
    {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore)
    {
        this.keyStore = keyStore;
    }

    public AdvStatHandler getAdvStatHandler()
    {
        return advStatHandler;
    }

    public void setAdvStatHandler(AdvStatHandler advStatHandler)
    {
        this.advStatHandler = advStatHandler;
    }
}
