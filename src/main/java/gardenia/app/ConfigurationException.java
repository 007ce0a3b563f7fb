package gardenia.app;

/**
 * Ошибка чтения конфигурации: причина передаётся как cause.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
