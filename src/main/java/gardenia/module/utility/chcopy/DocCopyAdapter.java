/*
 * Input module that starts the utility module at index 0 from UtilityModuleFactory with no data
 * and exits with the exception if the factory cannot create it; _restore does nothing.
 */
package gardenia.module.utility.chcopy;

import gardenia.module.Environment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.utility.UtilityModule;
import gardenia.module.utility.UtilityModuleFactory;

public class DocCopyAdapter extends BaseInputModule {

    @Override
    protected void _start(Environment environment) {
        try {
            UtilityModule um = UtilityModuleFactory.getModule(0);
            um.start(null);
        } catch (ModuleCreateException ex) {
            exit(ex);
        }
    }

    @Override
    protected void _restore() {
    }

}
