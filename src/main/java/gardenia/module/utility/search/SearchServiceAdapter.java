/*
 * Input-module entry that starts utility module 3 with null data, ends through exit if that module
 * cannot be created, and does nothing on restore.
 */
package gardenia.module.utility.search;

import gardenia.module.Environment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.utility.UtilityModule;
import gardenia.module.utility.UtilityModuleFactory;

public class SearchServiceAdapter extends BaseInputModule
{

    protected void _start(Environment environment) {
        try {
            UtilityModule um = UtilityModuleFactory.getModule(3);
            um.start(null);
        } catch (ModuleCreateException ex) {
            exit(ex);
        }
    }

    protected void _restore() {}
}
