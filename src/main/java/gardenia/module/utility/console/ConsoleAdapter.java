/*
 * Input module that starts utility module 2 with null data, and ends itself with the error if that
 * module cannot be created. Restoring does nothing.
 */
package gardenia.module.utility.console;

import gardenia.module.Environment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.utility.UtilityModule;
import gardenia.module.utility.UtilityModuleFactory;

public class ConsoleAdapter extends BaseInputModule
{

  @Override
  protected void _start( Environment environment ) {
    try {
      // 2 is the console utility module id
      UtilityModule um = UtilityModuleFactory.getModule( 2 );
      um.start( null );
    } catch( ModuleCreateException ex ) {
      exit( ex );
    }
  }

  @Override
  protected void _restore() {
  }

}
