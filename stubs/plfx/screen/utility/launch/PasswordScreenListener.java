// Stand-in for the maker's screen framework: checks a password typed on a service screen.
package plfx.screen.utility.launch;

/** Проверка введённого пароля. */
public interface PasswordScreenListener {

	boolean onConfirm(String value);
}
