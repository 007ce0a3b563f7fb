package gardenia.app;

/**
 * Файл конфигурации отсутствует или не читается.
 */
public class ConfigurationNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationNotFoundException() {
	}
}
