// Stand-in for the maker's screen framework: shows the text of an offer or help page.
package plfx.screen.offer;

import java.util.function.Supplier;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;

/** Оферта или справка: текст страницы (HTML без разметки) и кнопки жалобы, сбоя, услуги, назад. */
public class OfferScreen implements Screen {

	private final FxScreenTemplate template;
	private final Label text = new Label();
	private OfferScreenListener listener;

	OfferScreen(String id) {
		template = new FxScreenTemplate(id);
		text.setWrapText(true);
		ScrollPane sp = new ScrollPane(text);
		sp.setFitToWidth(true);
		template.getPane().setCenter(sp);
		template.button("Complaint", () -> listener.onComplaintService());
		template.button("Fault", () -> listener.onFaultService());
		template.button("Add service", () -> listener.onAddService());
		template.button("Back", () -> listener.onBack());
	}

	public void setListener(OfferScreenListener listener) {
		this.listener = listener;
	}

	public void setContent(Supplier<String> content) {
		String html = content.get();
		text.setText(html == null ? "" : html.replaceAll("(?s)<[^>]*>", " ").replaceAll("[ \\t]+", " ").trim());
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}
}
