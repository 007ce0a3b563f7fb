package gardenia.module.utility;

import gardenia.app.id.LoggerId;
import gardenia.core.cache.CacheManager;
import gardenia.core.state.StateFacade;
import gardenia.core.state.TerminalState;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.input.BaseModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.ScreenInit;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.ModelEnvironment;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.uni.Parser;
import ru.softlogic.system.util.PathUtils;

public abstract class BaseUtilityModule extends BaseModule implements UtilityModule {
	
	private int timeout;
	private Logger log;
	private ScreenDescription sd;
	/**
	 * Synchronized because forms may be read and reset from different threads.
	 */
	private final Map<String, Form> cache;
	
	/**
	 * Constructor  
	 * Setup logger to utility logger, default timeout 120.  
	 */
	public BaseUtilityModule() {
		this(LoggerId.UTILITY, 120);
	}
	
	/**
	 * Constructor 
	 * @param log logger
	 * @param timeout inactivity timeout
	 */
	public BaseUtilityModule(Logger log, int timeout) {
		super(log);
		this.timeout = timeout;
		this.log = log;
		cache = Collections.synchronizedMap(new HashMap<String, Form>());
		// Registered with the cache manager so a global reset empties the form cache.
		CacheManager.add(new MapAdapter(cache));
	}
	
	@Override
	public int getType() {
		return 13;
	}
	
	@Override
	public int getInactivityTimeout() {
		return this.timeout;
	}
	
	@Override 
	public void cancel(Intent intent) {
		exit();
	}
			
	/**
	 * Start utility module  
	 * This method call when module inited 
	 * @param data input data for extract base info (terminal id, operation id, branch name, etc.), can be null 
	 */
	public final void start(Map<String, Object> data) {
		// Subscribe 
		ModuleStore.setModule(this);
		
		// Log separate result section
		log.info("\n");
		log.info("-----------------------------------------------------------");
		
		// If need paper 
		if (isPaperRequire()) {

			// Log info about paper  
			log.info("Paper require, check terminal state");

			// If state of terminal not OK
			TerminalState ts = StateFacade.getState();
			log.info("State is: " + ts);

			// Start stops if the error code is 5 or bit 0 of the warning mask is set; _start is
			// not called.
			if (ts.getErrorCode() == 5 || (ts.getWarningMask() & 1) != 0) {

				// Show paper info
				log.error("Printer is not work, show error");
				Dialog.show("module/utility/paper");
				return;
			} 
		}
		
		// Run start activity code  
		_start(data);
	}
	
	/**
	 * Read utility form 
	 * @param name form name 
	 * @param locale form locale 
	 * @return screen description
	 * @throws ParseException throw if parsing error occurred 
	 */
	protected ScreenDescription readUtilityForm(String name, Locale locale) throws ParseException {		
		// Get from cache
		Form f = cache.get(name);
		// A cache hit returns the form's first screen; only forms that passed the one-screen check
		// are cached.
		if (f != null) {
			return (ScreenDescription)f.getScreenSequence().getScreens().get(0);
		}
		
		// else read 
		f = Parser.getForm(PathUtils.getFilePath("/res/module/utility/" + name + ".xml"), (short) 0, PathUtils.getFilePath("/res/module/input/ds/0/"));
		// A form with zero or several screens is rejected and not cached, so it is parsed again on
		// every request.
		if (f.getScreenSequence().getScreens().size() != 1) throw new ParseException("Wrong number of screens");
		sd = (ScreenDescription)f.getScreenSequence().getScreens().get(0);
		
		//cache form
		cache.put(name, f);
		
		return sd;
	}
	
	/**
	 * Start utility module  
	 * This method call when module inited 
	 * @param data input data for extract base info (terminal id, operation id, branch name, etc.), can be null 
	 */
	protected abstract void _start(Map<String, Object> data);
	
	/**
	 * Check that paper requirement. By default, paper is not require.  
	 * @return True if paper of terminal can be required for module build 
	 */
	protected boolean isPaperRequire() {
		return false;
	}
	
	/**
	 * Create screen init 
	 * @param data model data, can be null
	 * @return screen init
	 */
	protected ScreenInit createScreenInit(Map<String, Object> data) {

		// Null data is replaced with an empty map so the model always has a map to read.
		ModelEnvironment me = new ModelEnvironment(
			(data != null ? data : new HashMap<String,Object>()), "CUR", 1.0, null			
		);		
		ScreenInit si = new ScreenInit(me);
		
		return si;
	}
	
	
}
