package gardenia.module.utility;

import java.util.Map;

/**
 * Contract for utility module
 */
public interface UtilityModule {
	
	/**
	 * Start utility module <br>
	 * This method call when module inited 
	 * @param data input data for extract base info (terminal id, operation id, branch name, etc.), can be null 
	 */
	void start(Map<String, Object> data);		
 	
}
