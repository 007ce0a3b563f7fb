// Stand-in for the maker's screen framework: a screen template is not in the skin.
package plfx.screen;

/** Ошибка создания шаблона экрана. */
public class TemplateCreateException extends ScreenCreateException {

	public TemplateCreateException(String message) {
		super(message);
	}
}
