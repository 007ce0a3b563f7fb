/*
 * Lets the cache manager empty a shared map: reset clears it in place, dropping every entry.
 */
package gardenia.module.utility;

import gardenia.core.cache.Cacheable;

import java.util.Map;

class MapAdapter implements Cacheable {
	
	private final Map<String,?> data;
	
	public MapAdapter(Map<String, ?> data) {
		this.data = data;
	}
	
	@Override
	public void reset() {		
		this.data.clear();
	}
	
}
