// Stand-in for the maker's screen framework: a menu screen with its button areas.
package plfx.screen.menu;

import java.util.Properties;

import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import plfx.adv.AdPlace;
import plfx.controller.lang.LangController;
import plfx.controller.page.PageController;
import plfx.msg.screen.ScreenProcessor;
import plfx.screen.FxScreenTemplate;
import plfx.screen.menu.area.ButtonArea;
import plfx.util.Locator;

/**
 * Шаблон меню: значок группы, области кнопок (hot, group, prevgroup, mixed), страницы,
 * языки, кнопки шаблона и рекламное место "menu". Вместимость областей и кнопки шаблона
 * задаются свойствами темы menu.&lt;код&gt;.&lt;область&gt; и menu.&lt;код&gt;.buttons
 * (back, exit, search, paystate, checkcopy, offer, help, lang, nextlang, или
 * action:&lt;имя&gt;).
 */
public class MenuTemplate extends FxScreenTemplate {

	private final ButtonArea hotArea;
	private final ButtonArea groupArea;
	private final ButtonArea prevGroupArea;
	private final ButtonArea mixedArea;
	private final PageController pageController = new PageController();
	private final LangController langController;
	private final ImageView logo = new ImageView();
	private MenuTemplateListener listener;

	public MenuTemplate(String code, Properties layout) {
		super(code);
		setDefaultBundle(ScreenProcessor.getBundle("screen"));
		hotArea = area(layout, code, "hot");
		groupArea = area(layout, code, "group");
		prevGroupArea = area(layout, code, "prevgroup");
		mixedArea = area(layout, code, "mixed");
		langController = new LangController(l -> {
			if (listener != null) {
				listener.onSelectLang(l);
			}
		});
		logo.setFitHeight(64);
		logo.setPreserveRatio(true);
		top.getChildren().addAll(logo, text("menu.title"), text("menu.message"), hotArea.getNode());
		VBox center = new VBox(8, prevGroupArea.getNode(), groupArea.getNode(), mixedArea.getNode(), pageController.getNode());
		getPane().setCenter(center);
		for (String b : layout.getProperty("menu." + code + ".buttons", "").split(",")) {
			addButton(b.trim());
		}
		buttons.getChildren().add(langController.getNode());
		addAdPlace(new AdPlace("menu"));
		// тексты кнопок - на языке сеанса после его смены
		setOnRefresh(() -> {
			for (ButtonArea a : new ButtonArea[] {hotArea, groupArea, prevGroupArea, mixedArea}) {
				a.fill(a.getInits());
			}
		});
	}

	private static ButtonArea area(Properties layout, String code, String id) {
		return new ButtonArea(id, Integer.parseInt(layout.getProperty("menu." + code + "." + id, "0").trim()));
	}

	private void addButton(String name) {
		if (name.isEmpty()) {
			return;
		}
		Button b = button("menu.button." + name, () -> {
			if (listener == null) {
				return;
			}
			switch (name) {
				case "back": listener.onBack(); break;
				case "exit": listener.onExit(); break;
				case "search": listener.onSearchService(); break;
				case "paystate": listener.onPaymentState(); break;
				case "checkcopy": listener.onCheckCopy(); break;
				case "offer": listener.onOffer(null); break;
				case "help": listener.onHelp(); break;
				case "lang": listener.onSelectLang(); break;
				case "nextlang": listener.onNextLang(); break;
				default: listener.onAction(name.startsWith("action:") ? name.substring(7) : name);
			}
		});
		b.setId(name);
	}

	public ButtonArea getHotArea() {
		return hotArea;
	}

	public ButtonArea getGroupArea() {
		return groupArea;
	}

	public ButtonArea getPrevGroupArea() {
		return prevGroupArea;
	}

	public ButtonArea getMixedArea() {
		return mixedArea;
	}

	public PageController getPageController() {
		return pageController;
	}

	public LangController getLangController() {
		return langController;
	}

	/** Значок группы из папки img темы; null убирает его. */
	public void setGroupLogo(String image) {
		String path = image != null && !image.isEmpty() ? Locator.getPath("/gui/skin/{name}/img/" + image) : null;
		logo.setImage(path != null ? new Image(new java.io.File(path).toURI().toString(), true) : null);
	}

	public void setListener(MenuTemplateListener listener) {
		this.listener = listener;
	}
}
