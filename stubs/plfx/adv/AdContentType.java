// Stand-in for the maker's screen framework: kind of content of an ad place.
package plfx.adv;

/** Вид рекламного содержимого. */
public enum AdContentType {
	Image, Html, Video
}
