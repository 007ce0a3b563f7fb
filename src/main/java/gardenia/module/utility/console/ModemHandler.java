/*
 * Handles the modem tab, which init always hides whatever the user's rights; shutdown and the
 * modem callbacks do nothing, and removing all SMS only writes a log line.
 */
package gardenia.module.utility.console;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.ConsoleModule;
import plfx.screen.utility.console.ModemModule;

import ru.softlogic.reference.point.ServerUser;

class ModemHandler implements ModemModule.Listener, Handler {

	private final ModemModule module;
	private final Logger log;
	
	public ModemHandler(ModemModule module, Logger log) {
		this.module = module;
		this.log = log;
	}
	
	@Override
	public void init(ServerUser user) {
		module.setTabState(ConsoleModule.State.Hide);
	}
	
	@Override
	public void shutdown() {
	}
	
	@Override
	public void onReadAllSms() {
		
	}
	
	@Override
	public void onRemoveAllSms() {
		log.info("Remove all sms");
	}
	
	@Override
	public void onSendRequest() {
		
	}
	
	@Override
	public void onModemText() {
		
	}
	
	@Override
	public void onModemRequest() {
		
	}
}
