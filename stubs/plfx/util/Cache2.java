// Stand-in for the maker's screen framework: a map that loads a value on a miss.
package plfx.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Кэш: значение загружается при первом обращении и хранится дальше. Пустой результат не
 * запоминается.
 */
public abstract class Cache2<K, V> {

	private final Map<K, V> map = new HashMap<>();

	public synchronized V getObject(K key) {
		V v = map.get(key);
		if (v == null) {
			v = load(key);
			if (v != null) {
				map.put(key, v);
			}
		}
		return v;
	}

	protected abstract V load(K key);
}
