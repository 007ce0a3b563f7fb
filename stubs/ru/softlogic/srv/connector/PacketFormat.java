// Stand-in for the maker's processing-server client library: one-line text of a packet for the exchange log.
package ru.softlogic.srv.connector;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class PacketFormat {

	/** Class name and fields, nested beans of the libraries included, on one line. */
	public static String format(Object o) {
		StringBuilder sb = new StringBuilder();
		append(sb, o, 0);
		return sb.toString().replaceAll("[\\r\\n]+", " ");
	}

	private static void append(StringBuilder sb, Object o, int depth) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Date) {
			sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) o));
		} else if (o.getClass().isArray()) {
			sb.append('[');
			for (int i = 0; i < Array.getLength(o); i++) {
				sb.append(i > 0 ? ", " : "");
				append(sb, Array.get(o, i), depth);
			}
			sb.append(']');
		} else if (o instanceof Collection) {
			append(sb, ((Collection<?>) o).toArray(), depth);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(first ? "" : ", ").append(e.getKey()).append('=');
				append(sb, e.getValue(), depth);
				first = false;
			}
			sb.append('}');
		} else if (depth < 4 && o.getClass().getName().startsWith("ru.softlogic.") && !o.getClass().isEnum()) {
			sb.append(o.getClass().getSimpleName()).append('{');
			boolean first = true;
			for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					try {
						f.setAccessible(true);
						Object v = f.get(o);
						if (v == null) {
							continue;
						}
						sb.append(first ? "" : ", ").append(f.getName()).append('=');
						append(sb, v, depth + 1);
						first = false;
					} catch (RuntimeException | IllegalAccessException ex) {
						// a field that cannot be read is left out
					}
				}
			}
			sb.append('}');
		} else {
			sb.append(o);
		}
	}
}
