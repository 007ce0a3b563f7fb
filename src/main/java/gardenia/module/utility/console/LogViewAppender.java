/*
 * A log4j WriterAppender whose writer keeps no text and instead passes each written string to
 * every registered listener. The listener set is static, so every instance of this appender feeds
 * the same listeners.
 */
package gardenia.module.utility.console;

import java.io.StringWriter;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

import org.apache.log4j.WriterAppender;

public class LogViewAppender extends  WriterAppender
{

  /**
   * Copy-on-write lets listeners be added or removed while write is iterating, and a listener that
   * is added twice is kept once.
   */
  private static final Set<ViewAppenderListener> LISTENERS = new CopyOnWriteArraySet<>();

  public LogViewAppender() {
    setWriter( new LocalWriter() );
  }

  static void addListener( ViewAppenderListener listener ) {
    LISTENERS.add( listener );
  }

  static void removeListener( ViewAppenderListener listener ) {
    LISTENERS.remove( listener );
  }

  interface ViewAppenderListener
  {

    void onLine( String line );

  }

  private class LocalWriter extends StringWriter
  {

    @Override
    public void write( String text ) {
      for( ViewAppenderListener listener : LISTENERS ) {
        listener.onLine( text );
      }
    }

  }

}
