package gardenia.core.cache;

/**
 * Contract for objects that CacheManager resets together.
 */
public interface Cacheable {

	public void reset();

}
