// Stand-in for the maker's screen framework: shows the text of a wait screen over the screen.
package plfx.shell2.wait;

import java.util.ResourceBundle;

import javafx.scene.control.Label;

import plfx.Options;
import plfx.msg.MessageProcessor;
import plfx.msg.screen.ScreenProcessor;
import plfx.shell.BannerProcessor;
import plfx.shell.BaseShellLayer;
import plfx.shell.LayerType;
import plfx.shell.Shell;

/**
 * Экран ожидания в верхнем слое: текст "wait/&lt;id&gt;" из файла диалогов темы
 * (i18n/dlg_язык.properties), иначе "wait/wait", иначе "Please wait...".
 */
public class BaseWaitModule implements WaitModule {

	private final BaseShellLayer layer;

	public BaseWaitModule(Shell shell, BannerProcessor banners) {
		layer = new BaseShellLayer(shell, LayerType.Wait, "** wait **");
	}

	@Override
	public WaitControl show(String id) {
		Options.GUI.info("Show wait: " + id);
		ResourceBundle b = ScreenProcessor.getBundle("dlg");
		String text = "Please wait...";
		if (b != null && b.containsKey("wait/" + id)) {
			text = b.getString("wait/" + id);
		} else if (b != null && b.containsKey("wait/wait")) {
			text = b.getString("wait/wait");
		}
		Label l = new Label(MessageProcessor.evaluate(text, ScreenProcessor.getData(), ScreenProcessor.getLocale()));
		l.setId("wait-text");
		layer.show(l);
		return layer::hide;
	}
}
