/*
 * Groups the modules of a bill payment flow, covering input, payment, payout, processing,
 * printing, presentation and ending, plus loading and saving payment templates, so they can be
 * passed around as one object. Each slot is independent and starts null, and nothing here checks
 * that a slot is set before its getter is used, so callers must handle null for modules that were
 * not configured.
 */
package gardenia.module;

import gardenia.module.input.InputModule;
import gardenia.module.paytpl.LoadPayTplModule;
import gardenia.module.paytpl.SavePayTplModule;
import gardenia.module.stage.ending.EndingModule;
import gardenia.module.stage.payment.PaymentModule;
import gardenia.module.stage.payout.PayoutModule;
import gardenia.module.stage.present.PresentModule;
import gardenia.module.stage.print.PrintModule;
import gardenia.module.stage.processing.ProcessingModule;

/**
 * Модули обработки счета процессов оплаты счета
 */
public class PaymentModules {
    private InputModule inputModule;
    private PaymentModule paymentModule;
    /**
     * Both payout slots hold the same PayoutModule type but are stored apart, so setting one
     * leaves the other unchanged and a caller must pick the slot by its name.
     */
    private PayoutModule beforePayoutModule;
    private PayoutModule afterPayoutModule;
    private ProcessingModule processingModule;
    private PrintModule printModule;
    private EndingModule endingModule;
    private PresentModule presentModule;
    private LoadPayTplModule loadPaymentTemplateModule;
    private SavePayTplModule savePamentTemplateModule;

    public InputModule getInputModule() {
        return inputModule;
    }

    public void setInputModule(InputModule inputModule) {
        this.inputModule = inputModule;
    }

    public PaymentModule getPaymentModule() {
        return paymentModule;
    }

    public void setPaymentModule(PaymentModule paymentModule) {
        this.paymentModule = paymentModule;
    }

    public PayoutModule getBeforePayoutModule() {
        return beforePayoutModule;
    }


    /**
     * The parameter is named payoutModule, but it fills only the before slot.
     */
    public void setBeforePayoutModule(PayoutModule payoutModule) {
        this.beforePayoutModule = payoutModule;
    }

    public PayoutModule getAfterPayoutModule() {
        return afterPayoutModule;
    }

    public void setAfterPayoutModule(PayoutModule afterPayoutModule) {
        this.afterPayoutModule = afterPayoutModule;
    }

    public ProcessingModule getProcessingModule() {
        return processingModule;
    }

    public void setProcessingModule(ProcessingModule processingModule) {
        this.processingModule = processingModule;
    }

    public PrintModule getPrintModule() {
        return printModule;
    }

    public void setPrintModule(PrintModule printModule) {
        this.printModule = printModule;
    }

    public EndingModule getEndingModule() {
        return endingModule;
    }

    public void setEndingModule(EndingModule endingModule) {
        this.endingModule = endingModule;
    }

    public PresentModule getPresentModule() {
        return presentModule;
    }

    public void setPresentModule(PresentModule presentModule) {
        this.presentModule = presentModule;
    }

    public LoadPayTplModule getLoadPaymentTemplateModule() {
        return loadPaymentTemplateModule;
    }

    public void setLoadPaymentTemplateModule(LoadPayTplModule loadPaymentTemplateModule) {
        this.loadPaymentTemplateModule = loadPaymentTemplateModule;
    }

    /**
     * The getter is spelled getSavePamentTemplateModule while its setter is
     * setSavePaymentTemplateModule, so callers must use each name exactly as written.
     */
    public SavePayTplModule getSavePamentTemplateModule() {
        return savePamentTemplateModule;
    }

    public void setSavePaymentTemplateModule(SavePayTplModule savePamentTemplateModule) {
        this.savePamentTemplateModule = savePamentTemplateModule;
    }

    /**
     * Prints none of the module fields, so the output is the same for every instance whatever
     * modules are set.
     */
    @Override
    public String toString() {
        return "PaymentModules{" + '}';
    }
}
