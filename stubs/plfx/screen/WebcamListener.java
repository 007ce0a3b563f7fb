// Stand-in for the maker's screen framework: receives camera pictures for the shown screen.
package plfx.screen;

import javafx.scene.image.Image;

/** Приём кадров камеры экраном. */
public interface WebcamListener {

	void onImage(Image image);

	void onError();
}
