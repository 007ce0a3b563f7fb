// Stand-in for the maker's screen framework: shows a screen over the main one with a timeout.
package plfx.shell.custom;

import java.util.HashMap;
import java.util.Map;

import plfx.screen.CommonScreen;
import plfx.screen.FxScreenTemplate;
import plfx.screen.ScreenAdapter;
import plfx.screen.ScreenListener;
import plfx.shell.BannerProcessor;
import plfx.shell.BaseShellLayer;
import plfx.shell.LayerType;
import plfx.shell.Shell;
import plfx.shell2.timer.Countdown;
import plfx.shell2.timer.Timer;

/**
 * Окно поверх экрана. Для общего экрана действие закрывает окно и передаётся слушателю;
 * отмена действия показывает окно снова. По тайм-ауту окно закрывается, слушатель экрана
 * получает действие "timeout".
 */
public class DefaultCustomModule implements CustomModule {

	private final Timer timer;
	private final BannerProcessor banners;
	private final BaseShellLayer layer;

	public DefaultCustomModule(Timer timer, Shell shell, BannerProcessor banners) {
		this(timer, shell, banners, LayerType.Custom);
	}

	protected DefaultCustomModule(Timer timer, Shell shell, BannerProcessor banners, LayerType type) {
		this.timer = timer;
		this.banners = banners;
		this.layer = new BaseShellLayer(shell, type, type.name());
	}

	@Override
	public Handler show(FxScreenTemplate template, TimeoutListener listener, int timeout) {
		Countdown cd = open(template, () -> {
			layer.hide();
			if (listener != null) {
				listener.onTimeout();
			}
		}, timeout);
		return () -> {
			cd.cancel();
			layer.hide();
		};
	}

	@Override
	public Handler show(CommonScreen screen, ScreenListener listener, int timeout) {
		Countdown[] cd = new Countdown[1];
		screen.setListener(new ScreenAdapter() {
			@Override
			public void onAction(String action, Map<String, Object> data, Runnable cancel) {
				cd[0].cancel();
				layer.hide();
				listener.onAction(action, data, () -> {
					cancel.run();
					cd[0] = open(screen.getTemplate(), this::timeout, timeout);
				});
			}

			private void timeout() {
				layer.hide();
				listener.onAction("timeout", new HashMap<>(), () -> { });
			}

			@Override
			public void onSelectLang(String lang) {
				listener.onSelectLang(lang);
			}

			@Override
			public void onNextLang() {
				listener.onNextLang();
			}
		});
		cd[0] = open(screen.getTemplate(), () -> {
			layer.hide();
			listener.onAction("timeout", new HashMap<>(), () -> { });
		}, timeout);
		return () -> {
			cd[0].cancel();
			layer.hide();
		};
	}

	private Countdown open(FxScreenTemplate template, Runnable onTimeout, int timeout) {
		template.refresh();
		layer.show(template.getPane());
		banners.process(template);
		Countdown cd = new Countdown(timeout, onTimeout);
		timer.addEntity(cd);
		return cd;
	}
}
