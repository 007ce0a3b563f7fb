// Stand-in for the maker's screen framework: fills the ad places of a shown template.
package plfx.shell;

import plfx.screen.FxScreenTemplate;

/** Заполнение рекламных мест шаблона: process при показе, update раз в секунду. */
public interface BannerProcessor {

	void process(FxScreenTemplate template);

	void update(FxScreenTemplate template);
}
