// Stand-in for the maker's screen framework: a place on a screen that shows a banner.
package plfx.adv;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import plfx.Options;

/**
 * Рекламное место: картинка (файл изображения) или текст HTML-файла без разметки; видео
 * показывается именем файла.
 */
public class AdPlace {

	private final String id;
	private final AtomicInteger timeLeft = new AtomicInteger();
	private final StackPane pane = new StackPane();

	public AdPlace(String id) {
		this.id = id;
		pane.setMinHeight(60);
	}

	public String getId() {
		return id;
	}

	public AtomicInteger getTimeLeft() {
		return timeLeft;
	}

	public StackPane getNode() {
		return pane;
	}

	/** Показать содержимое (путь - URL или путь файла); null очищает место. */
	public void showContent(String path, AdContentType type, AdClickLisnener listener) {
		pane.getChildren().clear();
		pane.setOnMouseClicked(listener == null ? null : e -> listener.onClick());
		if (path == null || type == null) {
			return;
		}
		String url = path.contains(":/") ? path : Paths.get(path).toUri().toString();
		try {
			if (type == AdContentType.Image) {
				ImageView iv = new ImageView(new Image(url, 0, 120, true, true, true));
				pane.getChildren().add(iv);
			} else if (type == AdContentType.Html) {
				String html = new String(Files.readAllBytes(Paths.get(URI.create(url))), StandardCharsets.UTF_8);
				Label l = new Label(html.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim());
				l.setWrapText(true);
				pane.getChildren().add(l);
			} else {
				pane.getChildren().add(new Label(path));
			}
		} catch (Exception ex) {
			Options.GUI.warn("Can't show ad content " + path + ": " + ex);
		}
	}

	@Override
	public String toString() {
		return "AdPlace{" + id + "}";
	}
}
