/*
 * Lifecycle of a console tab handler: init receives the logged-in user, and shutdown runs when the
 * module closes.
 */
package gardenia.module.utility.console;

import ru.softlogic.reference.point.ServerUser;

interface Handler
{

  void init( ServerUser user );

  void shutdown();

}
