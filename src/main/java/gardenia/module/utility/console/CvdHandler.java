/*
 * Handler for the CVD tab of the console. init hides the tab whatever the user's permissions, and
 * shutdown does nothing. Each CVD action callback only logs its own name. The two inner screen
 * listeners keep a logger and ignore the actions they receive.
 */
package gardenia.module.utility.console;

import gardenia.core.BaseScreenListener;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.ConsoleModule;
import plfx.screen.utility.console.CvdModule;

import ru.softlogic.reference.point.ServerUser;

public class CvdHandler implements CvdModule.Listener, Handler
{

  private final CvdModule module;

  private final Logger log;

  public CvdHandler( CvdModule module, Logger log ) {
    this.module = module;
    this.log = log;
  }

  @Override
  public void init( ServerUser user ) {
    // The tab is hidden without consulting UsersUtil, unlike the log and info handlers.
    module.setTabState( ConsoleModule.State.Hide );
  }

  @Override
  public void shutdown() {
  }

  @Override
  public void onCvdAdd() {
    log.info( "onCvdAdd" );
  }

  @Override
  public void onCvdRemove() {
    log.info( "onCvdRemove" );
  }

  @Override
  public void onCvdBoxClear() {
    log.info( "onCvdBoxClear" );
  }

  @Override
  public void onCvdRejectBoxClear() {
    log.info( "onCvdRejectBoxClear" );
  }

  @Override
  public void onCvdTest() {
    log.info( "onCvdTest" );
  }

  /**
   * Non-static inner classes, so each instance is tied to an enclosing CvdHandler.
   */
  class CvdAddListener extends BaseScreenListener
  {

    private final Logger log;

    public CvdAddListener( Logger log ) {
      this.log = log;
    }

    @Override
    public void onAction( String action, Map<String, Object> data, Runnable cancelListener ) {

    }

  }

  class CvdRemoveListener extends BaseScreenListener
  {

    private final Logger log;

    public CvdRemoveListener( Logger log ) {
      this.log = log;
    }

    @Override
    public void onAction( String action, Map<String, Object> data, Runnable cancelListener ) {

    }

  }

}
