/*
 * Wraps a device state listener so that each state change is handed to TerminalPlatform.runLater
 * instead of being delivered on the notifying thread.
 */
package gardenia.module.utility.console;

import plfx.util.TerminalPlatform;

import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;

public class GuiDeviceStateListener implements DeviceStateListener
{

  private DeviceStateListener listener;

  public GuiDeviceStateListener( DeviceStateListener listener ) {
    // The listener is rejected here, so onState never needs a null check.
    if( listener == null ) {
      throw new NullPointerException( "DeviceStateListener is null" );
    }
    this.listener = listener;
  }

  @Override
  public void onState( DeviceState state ) {
    TerminalPlatform.runLater( () -> listener.onState( state ) );
  }

}
