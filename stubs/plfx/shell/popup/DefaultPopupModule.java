// Stand-in for the maker's screen framework: shows a small screen over the main one.
package plfx.shell.popup;

import plfx.shell.BannerProcessor;
import plfx.shell.LayerType;
import plfx.shell.Shell;
import plfx.shell.custom.DefaultCustomModule;
import plfx.shell2.timer.Timer;

/** Всплывающий экран: то же, что окно поверх экрана, в своём слое. */
public class DefaultPopupModule extends DefaultCustomModule implements PopupModule {

	public DefaultPopupModule(Timer timer, Shell shell, BannerProcessor banners) {
		super(timer, shell, banners, LayerType.Popup);
	}
}
