// Stand-in for the maker's screen framework: told about a click on an ad place.
package plfx.adv;

/** Слушатель нажатия на рекламу. */
public interface AdClickLisnener {

	void onClick();
}
