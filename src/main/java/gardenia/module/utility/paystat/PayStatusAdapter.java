/*
 * Input-module entry that starts utility module 1 from the factory with null data, ends through
 * exit if that module cannot be created, and does nothing on restore.
 */
package gardenia.module.utility.paystat;

import gardenia.module.Environment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.utility.UtilityModule;
import gardenia.module.utility.UtilityModuleFactory;

public class PayStatusAdapter extends BaseInputModule
{

    @Override
    protected void _start(Environment environment) {
        try {
            UtilityModule um = UtilityModuleFactory.getModule(1);
            um.start(null);
        } catch (ModuleCreateException ex) {
            exit(ex);
        }

    }

    @Override
    protected void _restore() {}
}
