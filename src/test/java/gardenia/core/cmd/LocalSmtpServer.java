package gardenia.core.cmd;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

/**
 * SMTP server on this machine for the e-mail commands: 127.0.0.1:3025, account terminal@localhost
 * with password secret, as the server stand-in's references name them. Prints each message it
 * receives with its attachments. Start:
 * {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=gardenia.core.cmd.LocalSmtpServer}
 */
public class LocalSmtpServer {

	public static void main(String[] args) throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("terminal@localhost", "terminal@localhost", "secret");
		mail.start();
		System.out.println("SMTP server on 127.0.0.1:3025");
		for (int seen = 0;; Thread.sleep(1000)) {
			MimeMessage[] got = mail.getReceivedMessages();
			for (; seen < got.length; seen++) {
				System.out.println(describe(got[seen]));
			}
		}
	}

	/** To, subject and the attachments (name:size) of a message. */
	static String describe(MimeMessage m) throws Exception {
		StringBuilder sb = new StringBuilder("to=" + m.getHeader("To", ",") + " subject=" + m.getSubject());
		if (m.getContent() instanceof Multipart) {
			Multipart mp = (Multipart) m.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				Part p = mp.getBodyPart(i);
				sb.append(" attachment=").append(p.getFileName()).append(':').append(p.getInputStream().readAllBytes().length);
			}
		}
		return sb.toString();
	}
}
