/*
 * ModuleTypeListener whose onChange ignores every module type change.
 */
package gardenia.core.handler;

import gardenia.module.ModuleTypeListener;

public class MagneticCardReader implements ModuleTypeListener
{
    @Override
    public void onChange(int aModuleType)
    {

    }
}
