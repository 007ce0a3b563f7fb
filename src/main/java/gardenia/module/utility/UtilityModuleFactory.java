/*
 * Returns utility modules by integer type from a static cache whose load method builds them. Types
 * 0 to 4 map to the document copy, payment status, console, service search and calibrator modules.
 * For an unknown type load returns null, and getModule turns that into a ModuleCreateException.
 * The runQuietly variants start the module with optional data and pass that exception to the GUI
 * notifier instead of throwing it.
 */
package gardenia.module.utility;

import gardenia.app.id.LoggerId;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.utility.calib.Calibrator;
import gardenia.module.utility.chcopy.DocCopy;
import gardenia.module.utility.console.Console;
import gardenia.module.utility.paystat.PayStatus;
import gardenia.module.utility.search.SearchService;
import gardenia.msg.Messages;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.util.Cache2;

public class UtilityModuleFactory {
	
	private static final Logger log = LoggerId.UTILITY;
	private static final ModuleCache cache = new ModuleCache();
	
	public static final int CHECK_COPY = 0;
	public static final int PAY_STATE = 1;
	public static final int CONSOLE = 2;
	public static final int SEARCH_SERVICE = 3;
	public static final int CALIB_VALIDATOR = 4;
	
	public static UtilityModule getModule(int type) throws ModuleCreateException {
		UtilityModule um = cache.getObject(type);
		if (um == null) {
			throw new ModuleCreateException("Can't create module: "+Messages.getUtilityModuleType(type));
		}
		return um;
	}
	
	/**
	 * Starts with null data, which the start contract allows.
	 */
	public static void runQuietly(int type) {
		try {
			getModule(type).start(null);
		}
		catch (ModuleCreateException ex) {
			GuiNotifier.notifyError(ex);			
		}
	}
	
	public static void runQuietly(int type, Map<String, Object> data) {
		try {
			getModule(type).start(data);
		}
		catch (ModuleCreateException ex) {
			GuiNotifier.notifyError(ex);			
		}
	}	

	private static class ModuleCache extends Cache2<Integer, UtilityModule> {
		@Override
		protected UtilityModule load(Integer id) {
			switch (id) {
				
				case CHECK_COPY : 
					log.info("Create document copy module");
					return new DocCopy();
				case PAY_STATE : 
					log.info("Create payment state module");
					return new PayStatus();
				case CONSOLE : 
					log.info("Create console module");
					return new Console();
				case SEARCH_SERVICE : 
					log.info("Create search service module");
					return new SearchService();
				case CALIB_VALIDATOR :
					log.info("Create calib validor module");
					return new Calibrator();				
				default : 
					// This null becomes a ModuleCreateException in getModule, with the type
					// described through Messages.
					return null;
			}
		}
	}	
	
}
