/*
 * Holds the state of one payment operation as a serializable bean: the completed payments, the
 * detached change payment, sum limits, commission and provider fee, service data, the
 * change-return choice and several flags. Apart from the two constructors and toString, every
 * method is a plain getter or setter that stores or returns the reference itself, so objects
 * passed in or handed out stay shared with the caller. The copy constructor instead builds new
 * field objects from another pack, taking over every field except the creation date. The PAYBACK_*
 * codes are also read by PaymentEndingState to tell how change is returned.
 */
package gardenia.module;

import gardenia.core.hdw.bvr.oper.IssuedCashBackCard;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.FeeSum;
import ru.softlogic.service.comission.SumResult;

/**
 * Пакет данных о платеже.
 */
public class Pack implements Serializable {

    /**
     * Serialization reads this static final long field whatever its access modifier; keeping the
     * value fixed at -1 lets streams written earlier still be read after compatible changes to the
     * class.
     */
    static final long serialVersionUID = -1;

    /**
     * Change-return codes stored in paybackType and tested by PaymentEndingState; TIMEOUT is -1 so
     * it never collides with the non-negative codes, and NONE is 0, which is also what a new pack
     * holds until setPaybackType is called.
     */
    public static final int PAYBACK_TIMEOUT = -1;
    public static final int PAYBACK_NONE = 0;
    public static final int PAYBACK_PIN = 1;
    public static final int PAYBACK_CASH = 2;
    public static final int PAYBACK_SERVICE = 3;
    public static final int PAYBACK_DEFERRED = 4;
    public static final int PAYBACK_MOBILE = 5;

    /**
     * Codes for paymentType; DEFAULT is 0, the value every pack starts with until setPaymentType
     * is called.
     */
    public static final int PAYMENT_TYPE_DEFAULT = 0;
    public static final int PAYMENT_TYPE_GIFT = 1;
    public static final int PAYMENT_TYPE_PAYOUT = 2;

    /**
     * Codes for paymentTool; CASH is 0, so a pack whose tool was never set reads as a cash
     * payment.
     */
    public static final int PAYMENT_TOOL_CASH = 0;
    public static final int PAYMENT_TOOL_CBC = 1;
    public static final int PAYMENT_TOOL_BANKCARD = 2;
    public static final int PAYMENT_TOOL_BANKCARD_OTHER = 3;
    public static final int PAYMENT_TOOL_KEEPER = 4;

    /**
     * Успешные платежи.
     */
    private List<Payment> payments;
    /**
     * Информация об отсоединённом ДДО.
     */
    private Payment payback;
    /**
     * Дата и время операции.
     */
    private final Date date = new Date();
    /**
     * Флаг разрешения печати платежей по одному
     */
    private boolean printByOne;
    /**
     * Способ выдачи сдачи (PAYBACK_*).
     */
    private int paybackType;
    /**
     * Сумма к зачислению
     */
    private Sum operationSum;
    /**
     * Сумма добровольного пожертвования
     */
    private Sum donateSum;
    /**
     * Минимальная сумма платежа
     */
    private Sum minSum;
    /**
     * Минимальная сумма платежа c учетом ограничений купюроприемника
     */
    private Sum minSumWithNoteLimit;
    /**
     * Максимальная сумма платежа
     */
    private Sum maxSum;
    /**
     * Максимальная сумма внесения
     */
    private Sum maxDepositSum;
    /**
     * Правило распределения сумм в поставщике
     */
    private String sumDistributionType;
    /**
     * Результат от поставщика
     */
    private SumResult sumResult;
    /**
     * Тип платежа (обычный/подарочный)
     */
    private int paymentType;
    /**
     * Способ оплаты (наличные/банковская карта)
     */
    private int paymentTool;
    /**
     * Дата платежа
     */
    private Date changeDate;
    /**
     * Сервис, принимающий платёж на возврат
     */
    private Service paybackService;
    /**
     * Данные, необходимые для проведения операции возврата
     */
    private InputElement paybackData;

    /**
     * Kept apart from fraudControlRule: the flag and the rule are set independently, and nothing
     * in this class keeps them consistent with each other.
     */
    private boolean fraud;

    private Service service;
    private ServiceType serviceType;
    /*
     * Комиссия при пополнении наличными
     */
    private Commission commission;

    /**
     * These fields have no comments of their own; each is only stored, returned, taken over by the
     * copy constructor and, except issuedCard and changeToSafeService, printed by toString.
     */
    private IssuedCashBackCard issuedCard;
    private boolean operationSumModifiable;
    private InputElement changeNumber;
    private boolean changeToSafeService;
    private boolean allowReturn;
    private boolean zeroAmount;
    private boolean fixedSum;
    private FraudControlRule fraudControlRule;
    private FeeSum providerFee;

    /**
     * Starts with an empty, mutable payments list, so getPayments returns a usable list until
     * setPayments stores something else; date already holds the construction time.
     */
    public Pack() {
        payments = new LinkedList<>();
    }

    //TODO неполный
    public Pack(Pack oth) {
        // Assigned first so the copy has a list even when oth is null; with a null oth every other
        // field keeps its default, for example paybackType 0 (PAYBACK_NONE) and paymentTool 0
        // (PAYMENT_TOOL_CASH).
        payments = new LinkedList<>();
        if (oth != null) {
            // date is not assigned here: it is final and already holds the moment this copy was
            // created, not the source's creation time.
            allowReturn = oth.allowReturn;
            // Each object field is rebuilt through its own type's constructor taking an instance,
            // guarded so that a null in the source stays null in the copy instead of being passed
            // on.
            changeDate = oth.changeDate == null ? null : new Date(oth.changeDate.getTime());
            changeNumber = oth.changeNumber == null ? null : new InputElement(oth.changeNumber);
            changeToSafeService = oth.changeToSafeService;
            commission = oth.commission == null ? null : new Commission(oth.commission);
            donateSum = oth.donateSum == null ? null : new Sum(oth.donateSum);
            fixedSum = oth.fixedSum;
            fraud = oth.fraud;
            fraudControlRule = oth.fraudControlRule == null ? null : new FraudControlRule(oth.fraudControlRule);
            issuedCard = oth.issuedCard == null ? null : new IssuedCashBackCard(oth.issuedCard);
            maxSum = oth.maxSum == null ? null : new Sum(oth.maxSum);
            maxDepositSum = oth.maxDepositSum == null ? null : new Sum(oth.maxDepositSum);
            minSum = oth.minSum == null ? null : new Sum(oth.minSum);
            minSumWithNoteLimit = oth.minSumWithNoteLimit == null ? null : new Sum(oth.minSumWithNoteLimit);
            operationSum = oth.operationSum == null ? null : new Sum(oth.operationSum);
            operationSumModifiable = oth.operationSumModifiable;
            // Payment's copy constructor assigns the source payment's sums, date and data map by
            // reference, so those inner objects remain shared between the two packs.
            payback = oth.payback == null ? null : new Payment(oth.payback);
            paybackData = oth.paybackData == null ? null : new InputElement(oth.paybackData);
            paybackService = oth.paybackService == null ? null : new Service(oth.paybackService);
            // Primitive fields are copied by value, so later changes to either pack's codes or
            // flags do not reach the other.
            paybackType = oth.paybackType;
            paymentTool = oth.paymentTool;
            paymentType = oth.paymentType;
            // The list is rebuilt with the same payments. The copy and the source hold separate
            // payments lists, so a payment added through one is not seen by the other.
            payments = oth.payments == null ? null : new LinkedList<>(oth.payments);
            printByOne = oth.printByOne;
            service = oth.service == null ? null : new Service(oth.service);
            serviceType = oth.serviceType == null ? null : new ServiceType(oth.serviceType);
            // A String is immutable, so sharing the same reference is enough here.
            sumDistributionType = oth.sumDistributionType;
            sumResult = oth.sumResult == null ? null : new SumResult(oth.sumResult);
            zeroAmount = oth.zeroAmount;
            // The last assignment; after it the copy holds every field of oth, with payments
            // possibly null if the source list was null.
            providerFee = oth.providerFee == null ? null : new FeeSum(oth.providerFee);
        }
    }

    /**
     * Returns the stored reference; unlike the copy constructor, the getters and setters of this
     * class never build new objects.
     */
    public Payment getPayback() {
        return payback;
    }

    /**
     * A null clears the detached change payment, and copies made from this pack then also have a
     * null payback.
     */
    public void setPayback(Payment payback) {
        this.payback = payback;
    }

    public boolean isPrintByOne() {
        return printByOne;
    }

    public void setPrintByOne(boolean printByOne) {
        this.printByOne = printByOne;
    }

    /**
     * Meant to hold one of the PAYBACK_* codes; setPaybackType stores any int without checking it
     * against them.
     */
    public int getPaybackType() {
        return paybackType;
    }

    public void setPaybackType(int paybackType) {
        this.paybackType = paybackType;
    }

    /**
     * Returns the live list, so payments added through it become part of this pack; it is null
     * only after setPayments(null) or after copying a pack whose list was null.
     */
    public List<Payment> getPayments() {
        return payments;
    }

    /**
     * Replaces the list reference itself; from then on the pack uses whatever list the caller
     * passed, including any later changes the caller makes to it.
     */
    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    /**
     * No setter exists: the value is fixed when the pack is constructed, and as a final
     * serializable Date it comes back unchanged after a serialization round trip.
     */
    public Date getDate() {
        return date;
    }

    public Sum getOperationSum() {
        return operationSum;
    }

    public void setOperationSum(Sum operationSum) {
        this.operationSum = operationSum;
    }

    public Sum getDonateSum() {
        return donateSum;
    }

    public void setDonateSum(Sum donateSum) {
        this.donateSum = donateSum;
    }

    public String getSumDistributionType() {
        return sumDistributionType;
    }

    public void setSumDistributionType(String sumDistributionType) {
        this.sumDistributionType = sumDistributionType;
    }

    public SumResult getSumResult() {
        return sumResult;
    }

    public void setSumResult(SumResult resultSum) {
        this.sumResult = resultSum;
    }

    /**
     * Meant to hold one of the PAYMENT_TYPE_* codes; any int is accepted.
     */
    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    /**
     * Meant to hold one of the PAYMENT_TOOL_* codes; setPaymentTool does not validate, and
     * toString does not print this field.
     */
    public int getPaymentTool() {
        return paymentTool;
    }

    public void setPaymentTool(int paymentTool) {
        this.paymentTool = paymentTool;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    /**
     * Stored as given, so a caller that later changes this Date also changes the pack; only the
     * copy constructor builds its own Date from getTime().
     */
    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public Service getPaybackService() {
        return paybackService;
    }

    public void setPaybackService(Service paybackService) {
        this.paybackService = paybackService;
    }

    public InputElement getPaybackData() {
        return paybackData;
    }

    public void setPaybackData(InputElement paybackData) {
        this.paybackData = paybackData;
    }

    public boolean isFraud() {
        return fraud;
    }

    public void setFraud(boolean fraud) {
        this.fraud = fraud;
    }

    public Sum getMinSum() {
        return minSum;
    }

    /**
     * No check against maxSum or minSumWithNoteLimit is made here; keeping the limits ordered is
     * left to the code that sets them.
     */
    public void setMinSum(Sum minSum) {
        this.minSum = minSum;
    }

    public Sum getMaxSum() {
        return maxSum;
    }

    public void setMaxSum(Sum maxSum) {
        this.maxSum = maxSum;
    }

    public Sum getMinSumWithNoteLimit() {
        return minSumWithNoteLimit;
    }

    public void setMinSumWithNoteLimit(Sum minSumWithNoteLimit) {
        this.minSumWithNoteLimit = minSumWithNoteLimit;
    }

    public Sum getMaxDepositSum() {
        return maxDepositSum;
    }

    public void setMaxDepositSum(Sum maxDepositSum) {
        this.maxDepositSum = maxDepositSum;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public IssuedCashBackCard getIssuedCard() {
        return issuedCard;
    }

    public void setIssuedCard(IssuedCashBackCard issuedCard) {
        this.issuedCard = issuedCard;
    }

    public boolean isOperationSumModifiable() {
        return operationSumModifiable;
    }

    public void setOperationSumModifiable(boolean operationSumModifiable) {
        this.operationSumModifiable = operationSumModifiable;
    }

    public InputElement getChangeNumber() {
        return changeNumber;
    }

    public void setChangeNumber(InputElement changeNumber) {
        this.changeNumber = changeNumber;
    }

    public boolean isChangeToSafeService() {
        return changeToSafeService;
    }

    public void setChangeToSafeService(boolean changeToSaveService) {
        this.changeToSafeService = changeToSaveService;
    }

    public boolean isAllowReturn() {
        return allowReturn;
    }

    public void setAllowReturn(boolean allowReturn) {
        this.allowReturn = allowReturn;
    }

    public boolean isZeroAmount() {
        return zeroAmount;
    }

    public void setZeroAmount(boolean zeroAmount) {
        this.zeroAmount = zeroAmount;
    }

    public boolean isFixedSum() {
        return fixedSum;
    }

    public void setFixedSum(boolean fixedSum) {
        this.fixedSum = fixedSum;
    }

    public FraudControlRule getFraudControlRule() {
        return fraudControlRule;
    }

    public void setFraudControlRule(FraudControlRule fraudControlRule) {
        this.fraudControlRule = fraudControlRule;
    }

    public FeeSum getProviderFee() {
        return providerFee;
    }

    public void setProviderFee(FeeSum providerFee) {
        this.providerFee = providerFee;
    }

    /**
     * Omits minSumWithNoteLimit, maxDepositSum, paymentTool, issuedCard and changeToSafeService,
     * so two packs differing only in those print alike; nested objects print through their own
     * toString.
     */
    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation rather than throwing.
        return "Pack{ "
                + " payments=" + payments
                + ", payback=" + payback
                + ", date=" + date
                + ", printByOne=" + printByOne
                + ", paybackType=" + paybackType
                + ", operationSum=" + operationSum
                + ", donateSum=" + donateSum
                + ", minSum=" + minSum
                + ", maxSum=" + maxSum
                + ", sumDistributionType=" + sumDistributionType
                + ", sumResult=" + sumResult
                + ", paymentType=" + paymentType
                + ", changeDate=" + changeDate
                + ", paybackService=" + paybackService
                + ", paybackData=" + paybackData
                + ", service=" + service
                + ", serviceType=" + serviceType
                + ", commission=" + commission
                + ", operationSumModifiable=" + operationSumModifiable
                + ", changeNumber=" + changeNumber
                + ", fraud=" + fraud
                + ", allowReturn=" + allowReturn
                + ", zeroAmount=" + zeroAmount
                + ", fixedSum=" + fixedSum
                + ", fraudControlRule=" + fraudControlRule
                + ", providerFee=" + providerFee
                + '}';
    }
}
