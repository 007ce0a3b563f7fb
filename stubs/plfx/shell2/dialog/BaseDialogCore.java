// Stand-in for the maker's screen framework: reads dialogs from the skin's dialogs file.
package plfx.shell2.dialog;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plfx.msg.MessageProcessor;
import plfx.msg.screen.ScreenProcessor;
import plfx.screen.popup.dialog.DialogButton;
import plfx.screen.popup.dialog.DialogDescriptor;
import plfx.shell.BannerProcessor;
import plfx.shell2.timer.Timer;

/**
 * Диалоги из файла темы i18n/dlg_язык.properties: "&lt;id&gt;" - текст, "&lt;id&gt;.title" -
 * заголовок, "&lt;id&gt;.buttons" - кнопки через "|": "текст" (действие - номер кнопки) или
 * "текст:действие",
 * "&lt;id&gt;.timeout" - секунды (30). Тексты вычисляются Velocity по данным сеанса ($item).
 */
public class BaseDialogCore implements DialogCore {

	public static final String BUNDLE = "dlg";
	private static final Pattern ACTION = Pattern.compile("(.*?)(?::(-?\\d+))?");

	private final Timer timer;
	private final DialogErrorListener errorListener;

	public BaseDialogCore(Timer timer, DialogErrorListener errorListener, BannerProcessor bannerProcessor) {
		this.timer = timer;
		this.errorListener = errorListener;
	}

	@Override
	public DialogDescriptor getDescriptor(String id) {
		ResourceBundle b = ScreenProcessor.getBundle(BUNDLE);
		if (b == null || !b.containsKey(id)) {
			errorListener.onDescriptionError(new Exception("Dialog is not found: " + id));
			return null;
		}
		String[] titles = get(b, id + ".buttons", "OK").split("\\|");
		DialogButton[] buttons = new DialogButton[titles.length];
		for (int i = 0; i < titles.length; i++) {
			Matcher m = ACTION.matcher(titles[i].trim());
			m.matches();
			buttons[i] = new DialogButton(fill(m.group(1)), "", null, m.group(2) != null ? Integer.parseInt(m.group(2)) : i);
		}
		int timeout = Integer.parseInt(get(b, id + ".timeout", "30").trim());
		return new DialogDescriptor(fill(get(b, id + ".title", "")), id, fill(b.getString(id)), "default", "",
				timeout, buttons, -1, null);
	}

	private static String get(ResourceBundle b, String key, String def) {
		return b.containsKey(key) ? b.getString(key) : def;
	}

	private static String fill(String text) {
		return MessageProcessor.evaluate(text, ScreenProcessor.getData(), ScreenProcessor.getLocale());
	}

	@Override
	public Timer getTimer() {
		return timer;
	}

	@Override
	public DialogErrorListener getErrorListener() {
		return errorListener;
	}
}
