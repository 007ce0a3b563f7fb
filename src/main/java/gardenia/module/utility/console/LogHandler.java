/*
 * Mirrors lines from LogViewAppender into the console log tab. It keeps the latest 200 lines so
 * the view can be refilled when it is activated.
 */
package gardenia.module.utility.console;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.LogModule;
import plfx.util.TerminalPlatform;

import ru.softlogic.reference.point.ServerUser;

class LogHandler implements LogModule.Listener, Handler, LogViewAppender.ViewAppenderListener
{

  private static final int LINE_COUNT = 200;

  private final LogModule module;

  private final Logger log;

  private final List<String> buffer = new LinkedList<>();

  private boolean enable;

  /**
   * Length of the line just dropped, or -1 when nothing was dropped.
   */
  private int remove;

  public LogHandler( LogModule module, Logger log ) {
    this.module = module;
    this.log = log;
  }

  @Override
  public void init( ServerUser user ) {
    module.setTabState( UsersUtil.canShowTab( user, "log" ) );
    LogViewAppender.addListener( this );
    setActive( true );
  }

  @Override
  public void shutdown() {
    LogViewAppender.removeListener( this );
    setActive( false );
  }

  @Override
  public void onClearLogs() {
    log.info( "Clear logs" );
    clear();
  }

  @Override
  public synchronized void onLine( final String string ) {
    buffer.add( string );
    // Example: with 200 buffered lines, a new line makes 201, so the first line, say 42 characters
    // long, is removed. The UI then removes 42 characters before appending the new line.
    remove = -1;
    if( buffer.size() > LINE_COUNT ) {
      remove = buffer.remove( 0 ).length();
    }
    // captured so that later lines do not overwrite it before the UI update runs
    final int removed = remove;
    if( enable ) {
      TerminalPlatform.runLater( () -> {
        // Checked again on the UI thread, because setActive(false) may run between posting and
        // execution.
        if( enable ) {
          if( removed > 0 ) {
            module.getLogArea().remove( removed );
          }
          module.getLogArea().append( string );
        }
      } );
    }
  }

  /**
   * Does nothing when the state is unchanged. Otherwise it clears the area, and when enabling it
   * replays the buffer.
   */
  private synchronized void setActive( boolean enable ) {
    if( this.enable == enable )
      return;
    this.enable = enable;
    module.getLogArea().clear();
    if( enable ) {
      for( String line : buffer ) {
        module.getLogArea().append( line );
      }
    }
  }

  /**
   * Empties both the buffer and the visible area.
   */
  private synchronized void clear() {
    buffer.clear();
    module.getLogArea().clear();
  }

}
