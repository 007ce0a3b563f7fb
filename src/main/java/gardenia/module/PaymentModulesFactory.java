/*
 * Builds the complete chain of payment stage modules for one service. Most stages are always the
 * same classes. Three depend on the service: the input module on the provider type, the processing
 * module on the service flags, and the ending module on whether together services are listed. When
 * the provider type has no input module, ModuleCreateException ends creation before any other
 * stage is set.
 */
package gardenia.module;

import gardenia.app.id.LoggerId;
import gardenia.module.input.InputModuleFactory;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.paytpl.LoadPayTplModuleStub;
import gardenia.module.paytpl.SavePayTplModuleStub;
import gardenia.module.stage.ending.SimpleEndingModule;
import gardenia.module.stage.ending.SuggestServiceEndingModule;
import gardenia.module.stage.payment.DispatchPaymentModule;
import gardenia.module.stage.payout.AfterPayoutModule;
import gardenia.module.stage.payout.BeforePayoutModule;
import gardenia.module.stage.present.VoidPresentModule;
import gardenia.module.stage.print.ObsoletePrintModule;
import gardenia.module.stage.processing.AzerigasCardProcessingModule;
import gardenia.module.stage.processing.AzersuCardProcessingModule;
import gardenia.module.stage.processing.ObsoleteProcessingModule;
import gardenia.module.stage.processing.PackProcessingModule;
import gardenia.module.stage.processing.ProcessingModule;
import gardenia.module.stage.processing.SmartCardProcessingModule;

import org.apache.log4j.Logger;

import ru.softlogic.reference.service.Service;

/**
 * Создает набор модулей обработки платежа для услуги
 */
public final class PaymentModulesFactory {

    /**
     * Флаг услуги: после проведения платеж записывается на смарт-карту
     */
    public static final long FLAG_SMART_CARD = 0x1000L;

    /**
     * Флаг услуги: групповой платеж не отправляется модулем обработки
     */
    public static final long FLAG_PACK_PROCESSING = 0x2000L;

    /**
     * Флаг услуги: платеж проводится онлайн, данные из ответа сервера записываются на смарт-карту
     * (AzersuCardProcessingModule)
     */
    public static final long FLAG_AZERSU_CARD = 0x4000L;

    /**
     * Флаг услуги: после онлайн-проведения все данные платежа записываются на смарт-карту
     * (AzerigasCardProcessingModule)
     */
    public static final long FLAG_AZERIGAS_CARD = 0x8000L;

    private static final Logger log = LoggerId.PAY;

    private PaymentModulesFactory() {
    }

    /**
     * Создает модули для услуги
     *
     * @param service услуга
     * @return заполненный набор модулей
     * @throws ModuleCreateException если для типа провайдера услуги нет модуля ввода
     */
    public static PaymentModules createModules(Service service) throws ModuleCreateException {
        PaymentModules modules = new PaymentModules();
        // This stage is set first, so an unsupported provider type throws before the rest of the
        // set is built.
        modules.setInputModule(InputModuleFactory.getModule(service.getProviderType()));
        modules.setLoadPaymentTemplateModule(new LoadPayTplModuleStub());
        modules.setSavePaymentTemplateModule(new SavePayTplModuleStub());
        modules.setPaymentModule(new DispatchPaymentModule());
        modules.setBeforePayoutModule(new BeforePayoutModule());
        modules.setProcessingModule(createProcessingModule(service));
        modules.setAfterPayoutModule(new AfterPayoutModule());
        modules.setPrintModule(new ObsoletePrintModule());
        // A non-blank list of together service ids selects the ending that suggests other
        // services. A null or blank list gives the simple ending.
        String together = service.getTogetherServicesId();
        if (together != null && !together.trim().isEmpty()) {
            modules.setEndingModule(new SuggestServiceEndingModule());
        } else {
            modules.setEndingModule(new SimpleEndingModule());
        }
        modules.setPresentModule(new VoidPresentModule());
        return modules;
    }

    /**
     * The flags are checked in a fixed order: smart card, Azersu card, Azerigas card, then pack
     * processing, and the first match wins. Example: a service with flags 0x1000 and 0x2000 gets
     * SmartCardProcessingModule, never PackProcessingModule. A service with none of the four flags
     * falls back to ObsoleteProcessingModule. Only the smart card and pack choices are logged.
     */
    private static ProcessingModule createProcessingModule(Service service) {
        if (service.isFlagExist(FLAG_SMART_CARD)) {
            log.info("Smart card processing");
            return new SmartCardProcessingModule();
        }
        if (service.isFlagExist(FLAG_AZERSU_CARD)) {
            return new AzersuCardProcessingModule();
        }
        if (service.isFlagExist(FLAG_AZERIGAS_CARD)) {
            return new AzerigasCardProcessingModule();
        }
        if (service.isFlagExist(FLAG_PACK_PROCESSING)) {
            log.info("Pack processing");
            return new PackProcessingModule();
        }
        return new ObsoleteProcessingModule();
    }
}
