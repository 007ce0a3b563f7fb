// Stand-in for the maker's screen framework: shows screen templates in the shell.
package plfx.shell;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

import plfx.msg.screen.ScreenProcessor;
import plfx.screen.FxScreenTemplate;

/**
 * Показывает шаблон в оболочке, заполняет его тексты и тексты оболочки (на языке сеанса) и
 * рекламу, сообщает слушателям; раз в секунду обновляет рекламу показанного шаблона.
 */
public class DefaultScreenModule implements ScreenModule {

	private final Shell shell;
	private final BannerProcessor banners;
	private final List<TemplateListener> listeners = new ArrayList<>();
	private FxScreenTemplate current;

	public DefaultScreenModule(Shell shell, BannerProcessor banners) {
		this.shell = shell;
		this.banners = banners;
		Timeline t = new Timeline(new KeyFrame(Duration.seconds(1), e -> {
			if (current != null) {
				banners.update(current);
			}
		}));
		t.setCycleCount(Timeline.INDEFINITE);
		t.play();
	}

	@Override
	public void show(FxScreenTemplate template) {
		current = template;
		ScreenProcessor.process(shell, shell.getDefaultBundle());
		template.refresh();
		shell.setContent(template.getPane());
		banners.process(template);
		for (TemplateListener l : listeners) {
			l.onShow(template);
		}
	}

	@Override
	public void refresh() {
		ScreenProcessor.process(shell, shell.getDefaultBundle());
		if (current != null) {
			current.refresh();
		}
	}

	@Override
	public void addTemplateListener(TemplateListener listener) {
		listeners.add(listener);
	}
}
