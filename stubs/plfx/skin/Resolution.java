// Stand-in for the maker's screen framework: a screen size.
package plfx.skin;

/** Разрешение экрана; строковая форма "ШИРИНАxВЫСОТА". */
public class Resolution {

	private final int width;
	private final int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
