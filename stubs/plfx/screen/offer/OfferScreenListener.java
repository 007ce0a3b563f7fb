// Stand-in for the maker's screen framework: receives the actions of the offer screen.
package plfx.screen.offer;

/** Слушатель экрана оферты и справки. */
public interface OfferScreenListener {

	void onBack();

	void onSetContent(String file);

	void onComplaintService();

	void onFaultService();

	void onAddService();
}
