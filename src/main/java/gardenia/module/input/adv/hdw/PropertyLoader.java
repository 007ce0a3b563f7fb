/*
 * Contract for objects that add device property entries to a map the caller supplies.
 */
package gardenia.module.input.adv.hdw;

import java.util.Map;

public interface PropertyLoader {

	void load(Map<String, Object> data);

}
