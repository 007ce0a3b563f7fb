/*
 * Runs the console utility module. On start it tries to authorize with the login and password
 * elements in the passed data. If that fails, it shows a login form built from the "console"
 * utility form, and that form's listener retries on "next". A successful login stores the user in
 * the session. The console screen and its handlers are built in a background task on the first
 * login and reused after that. Each handler is then initialized with the user and the screen is
 * shown. The shared handlers list is filled once and shut down in beforeClose.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.state.TerminalState;
import gardenia.core.task.Task;
import gardenia.module.CancelDialogListener;
import gardenia.module.utility.BaseUtilityModule;
import gardenia.session.Session;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.screen.utility.console.ConsoleFactory;
import plfx.screen.utility.console.ConsoleScreen;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;

public class Console extends BaseUtilityModule
{

  private static final String IE_TEXT = "text";

  private static final String IE_NUMBER = "number";

  private static final String IE_COUNT = "count";

  private static final String IE_DENOMINATION = "demonination";

  /**
   * Stays null until LoadConsoleScreen.execute builds it, and authorize uses that to choose
   * between building the screen and reusing it.
   */
  private ConsoleScreen consoleScreen;

  /**
   * Filled in creation order by LoadConsoleScreen, and init and shutdown walk the handlers in that
   * same order.
   */
  private final List<Handler> handlers = new LinkedList<>();

  private final Logger log = LoggerId.UTILITY;

  @Override
  protected void _start( Map<String, Object> data ) {
    log.info( "Run console module, data: " + data );
    try {
      // A successful authorize has already opened the console, so the login form is built only
      // when the data holds no valid credentials.
      if( !authorize( data ) ) {
        ScreenDescription sd = readUtilityForm( "console", Locale.getDefault() );
        CommonScreen cs = ScreenStore.getCommonScreen( sd.getType() );
        Session.setScreenDescription( sd );
        cs.init( sd, createScreenInit( data ) );
        cs.setListener( new LoginListener() );
        FxEnv.showScreen( cs );
        log.info( "Login screen open" );
      }
    } catch( ScreenCreateException | InitException | ParseException ex ) {
      exit( ex );
    }
  }

  /**
   * Checks login and password
   *
   * @param data login/password
   * @return true if success
   */
  private boolean authorize( Map<String, Object> data ) {
    log.info( "Check login/password" );
    // Null data, a missing login or password element, an unknown user, or a user whose access list
    // is null or empty all return false.
    if( data == null )
      return false;
    InputElement login = (InputElement) data.get( "login" );
    InputElement pass = (InputElement) data.get( "password" );
    if( login == null || pass == null )
      return false;
    ServerUser user = UsersUtil.authentication( login.getValue(), pass.getValue() );
    if( user == null || user.getAccessList() == null
        || user.getAccessList().isEmpty() ) {
      return false;
    }    
    log.info("Authentification procedure passed. Open service menu");
    log.info("User permissions: " + user.getAccessList());
    Session.setItem( "menu_user", user );
    // On later logins the screen and handlers already exist and are only re-initialized. The first
    // login builds them in a task, and its onResult performs the initialization.
    if( consoleScreen != null ) {
      initConsoleScreen( user );
    } else {
      new LoadConsoleScreen( user ).process();
    }
    // Returns true before a first-time screen load has finished. A failure in that load ends the
    // module through LoadConsoleScreen.onError.
    return true;
  }

  private void initConsoleScreen( ServerUser user ) {
    // A ServiceMenuLogin event carrying the user's login and fio is sent on every login, before
    // the screen is initialized.
    FxEnv.getConnector().sendEvent( 
        new Event( EventType.ServiceMenuLogin, 
            "login=" + user.getLogin() + ",fio=" + user.getFio())
    );
    // One catch wraps the whole loop, so a handler that throws stops the handlers after it from
    // being initialized. The error is shown to the user and the screen is still displayed.
    try {
      consoleScreen.init();
      for( Handler h : handlers ) {
        h.init( user );
      }
    } catch( Throwable ex ) {
      GuiNotifier.notifyError( ex );
    }
    FxEnv.showScreen( consoleScreen );
  }

  /**
   * Exit leaves the module. Prev also leaves it when the terminal state has a nonzero error code
   * and otherwise goes back. Next retries authorize with the entered data and shows an error
   * dialog on failure.
   */
  private class LoginListener extends BaseScreenListener
  {

    @Override
    public void onAction( String action, Map<String, Object> data, Runnable cancelListener ) {
      log.info( "Action on login screen: " + action + ", data=" + data);
      if( ActionType.isExit( action ) ) {
        Console.this.exit();
      } else if( ActionType.isPrev( action ) ) {
        // A missing terminal_state entry is handled the same as error code 0, so prev goes back.
        TerminalState state = (TerminalState) Session.getData().get(
            "terminal_state" );
        if( state != null && state.getErrorCode() != 0 ) {
          Console.this.exit();
        } else {
          Console.this.back();
        }
      } else if( ActionType.isNext( action ) ) {
        if( !authorize( data ) )
          Dialog.show( "module/utility/console/error_auth",
              new CancelDialogListener( cancelListener ) );
      }
    }

  }

  /**
   * Each handler's shutdown detaches it from its shared sources. The handlers stay in the list and
   * are reused on the next login.
   */
  @Override
  protected void beforeClose() {
    log.info("Deactivate console");
    for( Handler h : handlers ) {
      h.shutdown(); 
    }
  }

  /**
   * Background task that creates the console screen and its handlers in execute, then initializes
   * them for the stored user in onResult.
   */
  private class LoadConsoleScreen extends Task
  {

    private final ServerUser user;

    public LoadConsoleScreen( ServerUser user ) {
      this.user = user;
    }

    @Override
    protected String getWaitId() {
      return "wait";
    }

    @Override
    protected Object execute() throws Exception {
      log.info("Create console screen");
      consoleScreen = ConsoleFactory.createConsole();
      // Each handler is made the listener of its screen module and added to handlers. QueueHandler
      // and InfoHandler are added without being set as a module listener.
      MainModuleHandler mmh  = new MainModuleHandler( 
          Console.this, consoleScreen, consoleScreen.getMainModule(), log );
      consoleScreen.getMainModule().setListener( mmh );
      handlers.add(mmh);
      CollectionCopyHandler cch = 
          new CollectionCopyHandler( consoleScreen.getCollectionModule(), log );
      consoleScreen.getCollectionModule().setListener( cch );
      handlers.add(cch);
      LogHandler lh = new LogHandler( consoleScreen.getLogModule(), log );
      consoleScreen.getLogModule().setListener( lh );
      handlers.add(lh);
      CvdHandler ch = new CvdHandler( consoleScreen.getCvdModule(), log );
      consoleScreen.getCvdModule().setListener( ch );
      handlers.add(ch);
      KkmHandler kh = new KkmHandler( consoleScreen.getKkmModule(), log );
      consoleScreen.getKkmModule().setListener( kh );
      handlers.add(kh);
      ModemHandler md = new ModemHandler( consoleScreen.getModemModule(), log );
      consoleScreen.getModemModule().setListener( md );
      handlers.add(md);
      QueueHandler qh = new QueueHandler( consoleScreen.getQueueModule(), log );
      handlers.add( qh );
      InfoHandler ih = new InfoHandler( consoleScreen.getInfoModule(), log );
      handlers.add( ih );
      CashHandler cm = new CashHandler( consoleScreen.getCashStoreModule(), log );
      consoleScreen.getCashStoreModule().setListener( cm );
      handlers.add( cm );
      log.info( "Done" );
      return null;
    }

    @Override
    protected void onResult( Object object ) {
      initConsoleScreen( user );
    }

    @Override
    protected void onError( Exception ex ) {
      log.error( "Error on create console screen" );
      // A failed screen build ends the module, passing the exception on.
      Console.this.exit( ex );
    }
  }
}
