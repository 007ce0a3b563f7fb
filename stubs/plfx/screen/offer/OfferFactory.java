// Stand-in for the maker's screen framework: builds the offer screen.
package plfx.screen.offer;

import plfx.screen.ScreenCreateException;

/** Создание экрана оферты. */
public final class OfferFactory {

	private OfferFactory() {
	}

	public static OfferScreen createOfferScreen() throws ScreenCreateException {
		return new OfferScreen("offer");
	}

	/** Экран справки того же вида. */
	public static OfferScreen createScreen(String id) {
		return new OfferScreen(id);
	}
}
