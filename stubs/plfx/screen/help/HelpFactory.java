// Stand-in for the maker's screen framework: builds the help screen.
package plfx.screen.help;

import plfx.screen.ScreenCreateException;
import plfx.screen.offer.OfferFactory;
import plfx.screen.offer.OfferScreen;

/** Создание экрана справки. */
public final class HelpFactory {

	private HelpFactory() {
	}

	public static OfferScreen createHelpScreen() throws ScreenCreateException {
		return OfferFactory.createScreen("help");
	}
}
