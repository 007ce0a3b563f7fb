// Stand-in for the maker's screen framework: fills screen texts from a bundle and data with Velocity.
package plfx.msg;

import java.io.StringWriter;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.scene.control.Labeled;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.EventCartridge;

import plfx.Options;

/**
 * Заполнение текстов. Исходный текст элемента (при первом вызове - его текущий текст)
 * хранится в его свойстве "msg"; если это ключ пакета, берётся значение из пакета; затем
 * текст вычисляется Velocity по данным ($item).
 */
public final class MessageProcessor {

	private static final String SOURCE = "msg";
	private static final EventCartridge cartridge = new EventCartridge();
	private static final VelocityEngine engine = new VelocityEngine();
	private static ResourceBundle formBundle;

	static {
		engine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		engine.init();
	}

	private MessageProcessor() {
	}

	public static EventCartridge getEventCartridge() {
		return cartridge;
	}

	/** Пакет текстов форм ввода; null - тексты полей показываются как есть. */
	public static void setFormBundle(ResourceBundle bundle) {
		formBundle = bundle;
	}

	/** Текст формы по его id из пакета форм, или текст, как он написан. */
	public static String formText(String id, String text) {
		ResourceBundle b = formBundle;
		return id != null && b != null && b.containsKey(id) ? b.getString(id) : text;
	}

	public static void process(ResourceBundle bundle, Locale locale, Collection<? extends Labeled> elements, Map<String, Object> data) {
		for (Labeled l : elements) {
			Object src = l.getProperties().get(SOURCE);
			if (src == null) {
				src = l.getText() == null ? "" : l.getText();
				l.getProperties().put(SOURCE, src);
			}
			String text = (String) src;
			if (bundle != null && bundle.containsKey(text)) {
				text = bundle.getString(text);
			}
			l.setText(evaluate(text, data, locale));
		}
	}

	/** Вычислить шаблон Velocity по данным. */
	public static String evaluate(String template, Map<String, Object> data, Locale locale) {
		if (template == null || template.indexOf('$') < 0 && template.indexOf('#') < 0) {
			return template;
		}
		VelocityContext ctx = new VelocityContext();
		if (data != null) {
			for (Map.Entry<String, Object> e : data.entrySet()) {
				ctx.put(e.getKey(), e.getValue());
			}
		}
		ctx.put("locale", locale);
		cartridge.attachToContext(ctx);
		StringWriter w = new StringWriter();
		try {
			engine.evaluate(ctx, w, "msg", template);
		} catch (Exception ex) {
			Options.GUI.error("Template error: " + template, ex);
			return template;
		}
		return w.toString();
	}
}
