package gardenia.app.id;

/**
 * Wait-state keys as dot-separated strings. Interface fields are implicitly public static final
 * constants, so users inline these values. Keep them unique, and note that several share the wait
 * prefix.
 */
public interface WaitId
{
    /**
     * Первоначальная валидация данных с формы Ввода (в т.ч., доверительных платежей)
     */
    String INPUT_VERIFY_DATA = "input.verify.data";

    /**
     * Авторизация с CBC
     */
    String PAYMENT_ACTIVATE_CBC = "payment.activate.cbc";

    /**
     * Проверка статуса СДПШ
     */
    String PAYSTATUS_GET_DATA = "paystatus.get.data";

    /**
     * Проверка онлайн-квитанции
     */
    String DOCCOPY_GET_DATA = "doccopy.get.data";

    /**
     * Получения данных адвертайзинга
     */
    String ADVANCED_GET_DATA = "advanced.get.data";

    /**
     * Отправка post/get запросов
     */
    String NETWORK_REQUEST = "network.request";

    /**
     * Предзагрузка картинок адвертайзинга, журнал и услуги
     */
    String SCREENS_PRELOAD = "screens.preload";

    /**
     * Состояние ожидания сообщений от узла процессинга, сервиса и т.п.
     */
    String COMMON_WAIT = "wait";

    /**
     * Состояние ожидания карты в одном из картоприемников
     */
    String CARD_WAIT = "wait.card";

    /**
     * Состояние ожидания вывода карты (retain)
     */
    String TAKE_CARD = "take.card";

    /**
     * Состояние ожидания считывания карты (Бесконтактные)
     */
    String CONTACTLESS_CARD_WAIT = "wait.card.contactless";

    /**
     * Загрузка вспомогательных данных курсов для нетто
     */
    String EXCHANGE_RATES_WAIT = "exchange.rates";
}
