/*
 * A class that cannot be instantiated from outside, holding the utility logger and private helpers
 * for date, phone, letter and numeric input that take a screen listener and have empty bodies.
 */
package gardenia.module.utility.console;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import plfx.screen.ScreenListener;

import ru.softlogic.input.model.InputElement;

class ConsoleControls
{

  private static final Logger log = LoggerId.UTILITY;

  private ConsoleControls() {
  }

  private void showDateField( ScreenListener sl ) {
  }

  private void showPhoneKeyboard( int maxLen, InputElement initValue,
      ScreenListener sl ) {
  }

  private void showLetterKeyboard( int maxLen, InputElement initValue,
      ScreenListener sl ) {
  }

  private void showNumeric( int from, int to, ScreenListener sl ) {
  }
}
