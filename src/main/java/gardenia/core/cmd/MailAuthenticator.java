package gardenia.core.cmd;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import ru.softlogic.reference.email.Auth;

/**
 * Gives JavaMail the user and password from an email Auth object when a session asks for
 * credentials.
 */
class MailAuthenticator extends Authenticator {

	private final Auth auth;

	public MailAuthenticator(Auth auth) {
		this.auth = auth;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// The values are read from auth on each request, not copied when the object is built.
		return new PasswordAuthentication(auth.getUser(), auth.getPassword());
	}

}
