package gardenia.module;

/**
 * Состояние работы с шаблоном платежа. Заглушки модулей шаблонов его не меняют, поэтому шаблон не
 * используется и ввод реквизитов не пропускается.
 */
public class PaymentTemplateState {

    private boolean usingPT;
    private boolean skipInput;

    /**
     * @return признак того, что платеж заполнен из шаблона
     */
    public boolean isUsingPT() {
        return usingPT;
    }

    /**
     * @return признак пропуска ввода реквизитов
     */
    public boolean isSkipInput() {
        return skipInput;
    }
}
