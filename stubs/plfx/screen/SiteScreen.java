// Stand-in for the maker's screen framework: the screen of a local web site (no browser engine is served).
package plfx.screen;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.Button;
import javafx.scene.layout.VBox;

import ru.softlogic.input.model.screen.description.LocalSiteScreenDescription;

/**
 * Экран локального сайта без браузера: текст страницы и по кнопке на каждый её элемент
 * {@code <button data-action="toPay" data-sum="15000" data-data='[...]'>}. Нажатие передаёт
 * слушателю действие и атрибуты data-* (data-sum - Integer, data-id - Short, прочие - строки).
 */
public class SiteScreen extends CommonScreen {

	private static final Pattern BUTTON = Pattern.compile("<button([^>]*)>(.*?)</button>", Pattern.DOTALL);
	private static final Pattern ATTR = Pattern.compile("data-([a-z]+)=(?:'([^']*)'|\"([^\"]*)\")");

	public SiteScreen(String type) {
		super(type);
	}

	@Override
	protected void fillContent(VBox box, Map<String, Object> data) {
		String html;
		try {
			html = new String(Files.readAllBytes(Paths.get(URI.create(((LocalSiteScreenDescription) getDescription()).getUrl()))),
					StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException ex) {
			box.getChildren().add(getTemplate().text("Site error: " + ex.getMessage()));
			return;
		}
		Matcher m = BUTTON.matcher(html);
		box.getChildren().add(getTemplate().text(m.replaceAll("").replaceAll("(?s)<head>.*</head>|<[^>]*>", " ")
				.replaceAll("[ \t]+", " ").replaceAll("\\s*\n\\s*", "\n").trim()));
		m.reset();
		while (m.find()) {
			Map<String, Object> values = new LinkedHashMap<>();
			Matcher a = ATTR.matcher(m.group(1));
			while (a.find()) {
				String v = a.group(2) != null ? a.group(2) : a.group(3);
				values.put(a.group(1), "sum".equals(a.group(1)) ? (Object) Integer.valueOf(v)
						: "id".equals(a.group(1)) ? (Object) Short.valueOf(v) : v);
			}
			String action = (String) values.remove("action");
			Button b = new Button(m.group(2).replaceAll("<[^>]*>", "").trim());
			b.setOnAction(e -> {
				if (listener != null) {
					listener.onAction(action, values, () -> { });
				}
			});
			box.getChildren().add(b);
		}
	}
}
