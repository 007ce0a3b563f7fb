/*
 * Gathers dialog ids as public static final String constants, each a slash-separated path whose
 * first segment is module, action or common, followed by a feature and then the dialog. The class
 * has no methods and no state. Every field is a compile-time constant, so the compiler copies its
 * value into each class that reads it, and a changed value reaches those classes only when they
 * are recompiled. Field names and path segments do not always agree, so trace a dialog by its
 * value rather than by its field name.
 */
package gardenia.app.id;

/**
 * The class is public and keeps the implicit default constructor, so it can be instantiated,
 * though every member is static.
 */
public class DialogId {
    /**
     * This is the only id under the common prefix, and it has no feature segment between common
     * and error.
     */
    public static final String COMMON_ERROR = "common/error";

    /**
     * The menu ids share module/menu and use the field prefix MENU_, where most later groups use
     * M_ for the same module level.
     */
    public static final String MENU_ERROR_CREATE = "module/menu/error_create";
    public static final String MENU_WARNING_DELAY = "module/menu/warning_delay";
    public static final String MENU_ERROR_PAPER = "module/menu/error_paper";
    public static final String MENU_ERROR_HDW_CURRENCY = "module/menu/error_hdw_currency"; // неверная информация от устройства при соеденении (валюта)
	public static final String MENU_WARNING_HDW_CURRENCY = "module/menu/warning_hdw_currency"; // Предупреждение, что диапазон по умолчанию
	public static final String MENU_WARNING_PAPER = "module/menu/warning_paper";
	/**
	 * MENU_WARNING_CASH_ACC maps to cashacc with no underscore, so the last segment is not simply
	 * the field suffix in lower case.
	 */
	public static final String MENU_WARNING_CASH_ACC = "module/menu/warning_cashacc";
	public static final String MENU_WARNING_MESSAGE = "module/menu/warning_message";

    public static final String M_INPUT_REDIRECT_NOT_FOUND = "module/input/redirect_not_found";
    public static final String M_INPUT_BARCODE_UNSUPPORT = "module/input/barcode_unsupport";
    public static final String M_INPUT_BARCODE_FAILURE = "module/input/barcode_failure";
    public static final String M_INPUT_VERIFY_ERROR = "module/input/verify_error";
    /**
     * Unlike the ids around it, this value ends in an underscore instead of a word, so it reads as
     * the start of a name rather than a complete one.
     */
    public static final String M_INPUT_VERIFY_RESULT = "module/input/verify_result_";
    /**
     * The field reads EXIT_ERROR, but the value ends in error_exit with the words reversed, and
     * the next id, hdw_error, has no exit in its path.
     */
    public static final String M_INPUT_EXIT_ERROR = "module/input/error_exit";
    public static final String M_INPUT_EXIT_HDW_ERROR = "module/input/hdw_error";
    /**
     * These mobile ids nest one level deeper than the other input ids, under module/input/mobile.
     */
    public static final String M_INPUT_MOBILE_VERIFY_FAILURE = "module/input/mobile/verify_failure";
    public static final String M_INPUT_MOBILE_VERIFY_UNK_FAILURE = "module/input/mobile/verify_unknown_failure";
    public static final String M_INPUT_MOBILE_PHONE_INVALID = "module/input/mobile/phone_invalid";
    public static final String M_INPUT_MOBILE_PHONE_UNKNOWN = "module/input/mobile/phone_unknown";
    public static final String M_INPUT_MOBILE_PAY_ON_BLOCKED = "module/input/mobile/pay_on_blocked";
    /**
     * This is the only id under module/input/universal.
     */
    public static final String M_INPUT_UNI_DEMAND = "module/input/universal/demand";

    /**
     * This id also belongs under module/input/mobile, though it is declared apart from the other
     * mobile ids.
     */
    public static final String M_INPUT_MOBILE_CURRENCY_ERROR = "module/input/mobile/currency_error";

    /**
     * Each payment-template field name is M_PAYTPL_ followed by the last segment of its value in
     * upper case, all under module/paytpl.
     */
    public static final String M_PAYTPL_USER_NOT_EXIST = "module/paytpl/user_not_exist";
    public static final String M_PAYTPL_AUTHORIZATION_FAIL = "module/paytpl/authorization_fail";
    public static final String M_PAYTPL_RECOVER_FAIL = "module/paytpl/recover_fail";
    public static final String M_PAYTPL_RECOVER_SUCCESS = "module/paytpl/recover_success";
    public static final String M_PAYTPL_ERROR = "module/paytpl/error";
    public static final String M_PAYTPL_ERROR_MSG = "module/paytpl/error_msg";
    public static final String M_PAYTPL_NO_CONNECT = "module/paytpl/no_connect";
    public static final String M_PAYTPL_NO_TEMPLATES = "module/paytpl/no_templates";
    public static final String M_PAYTPL_INCORRECT_PHONE = "module/paytpl/incorrect_phone";
    public static final String M_PAYTPL_NO_ACCOUNT = "module/paytpl/no_account";

    /**
     * The cvd segment sits under module/input, so by value this id belongs to the input group
     * despite being declared after the templates.
     */
    public static final String M_INPUT_CVD_ERROR = "module/input/cvd/error";
	/**
	 * This field and the next use the longer MODULE_ prefix rather than M_.
	 */
	public static final String MODULE_PRINT_CONFIRM = "module/print/confirm";
	/**
	 * The value puts payout_break directly under module, not under the module/payout segment used
	 * by the payout ids that follow.
	 */
	public static final String MODULE_BREAK = "module/payout_break";

	// Payout
	public static final String M_PAYOUT_MOBILE = "module/payout/mobile";
	/**
	 * For the pin_cash, pin_srv and srv_cash ids, the field suffix matches the last segment in
	 * upper case, under module/payout.
	 */
	public static final String M_PAYOUT_PIN_CASH = "module/payout/pin_cash";
	public static final String M_PAYOUT_PIN_SRV = "module/payout/pin_srv";
	public static final String M_PAYOUT_SRV_CASH = "module/payout/srv_cash";
	/**
	 * The field is named VARS, but its value ends in payout_ with a trailing underscore, the same
	 * form as M_INPUT_VERIFY_RESULT.
	 */
	public static final String M_PAYOUT_VARS = "module/payout/payout_";
	/**
	 * The listener ids sit directly under module with listener_ at the start of the last segment.
	 * MODULE_LISTENER_NUMBER_UNWANTED maps to listener_unwanted, without the number word.
	 */
	public static final String MODULE_LISTENER_INVALIDE = "module/listener_invalide";
	public static final String MODULE_LISTENER_NUMBER_UNWANTED = "module/listener_unwanted";
	public static final String MODULE_LISTENER_CONSOLE = "module/listener_console";
	public static final String MODULE_LISTENER_CONSOLE_SEARCH = "module/listener_console_search";

    /**
     * The payment ids share module/payment. This one adds a dispatch segment, while the rest of
     * this group adds a cash segment.
     */
    public static final String M_PAY_DISPATCH_CASH_SOURCE = "module/payment/dispatch/cash_source";

    public static final String M_PAY_CASH_CANCEL_CONTINUE = "module/payment/cash/cancel_continue";

    /**
     * Empty and filled payments each have a cancel id and a timeout id, which gives four
     * combinations across this line and the three that follow.
     */
    public static final String M_PAY_CASH_EMPTY_PAYMENT_CANCEL = "module/payment/cash/empty_payment_cancel";
    public static final String M_PAY_CASH_EMPTY_PAYMENT_TIMEOUT = "module/payment/cash/empty_payment_timeout";

    public static final String M_PAY_CASH_FILLED_PAYMENT_CANCEL = "module/payment/cash/filled_payment_cancel";
    public static final String M_PAY_CASH_FILLED_PAYMENT_TIMEOUT = "module/payment/cash/filled_payment_timeout";

    public static final String M_PAY_CASH_CBC_ERROR = "module/payment/cash/cbc_error"; // ошибка CBC

    // Требуемое минимально внесение не достигнуто (key - "required_min")
    public static final String M_PAY_CASH_LESS_SUM = "module/payment/cash/less_sum";

    // Внесенная сумма больше требуемой (key - "exceeds_sum") и пользователь выбрал действие вносить
    public static final String M_PAY_CASH_EXCEEDS_SUM = "module/payment/cash/exceeds_sum";

    // Сумма внесения по узлу плательщика (CASHIN) превысила максимальную и пользователь выбрал дополнительное внесение
    public static final String M_PAY_CASH_EXCEEDS_MAX_SUM = "module/payment/cash/exceeds_max_sum";

    // Пользователь не внёс деньги и выбрал действие Продолжить платить
    public static final String M_PAY_CASH_EMPTY_SUM = "module/payment/cash/empty_sum";

    /**
     * The field is named M_PAY_CANCEL, but its value sits under the cash segment and ends in
     * cancel_payment_3, which carries a numeric suffix.
     */
    public static final String M_PAY_CANCEL = "module/payment/cash/cancel_payment_3"; //"Отменено пользователем"

    /**
     * The processing ids under module/processing are three for online errors and one for a card
     * hardware error.
     */
    public static final String M_PROC_ERROR_ONLINE = "module/processing/error_online";
    public static final String M_PROC_ERROR_ONLINE_EXIT = "module/processing/error_online_exit";
    public static final String M_PROC_ERROR_PING_ONLINE = "module/processing/error_ping_online";
    public static final String M_PROC_ERROR_HARDWARE_CARD = "module/processing/error_hardware_card";

    /**
     * The ending ids under module/ending split into complete and cancel outcomes, and plain
     * complete has no suffix.
     */
    public static final String M_END_COMPLETE = "module/ending/complete";
    public static final String M_END_COMPLETE_CBC = "module/ending/complete_cbc"; // Все операции с ЭД CBC успешно выполнены
    public static final String M_END_COMPLETE_SMS = "module/ending/complete_sms";
    public static final String M_END_COMPLETE_SRV = "module/ending/complete_srv";
    public static final String M_END_COMPLETE_MOBILE = "module/ending/complete_mobile";
    public static final String M_END_CANCEL_PIN = "module/ending/cancel_pin"; //"Pin-pad устройство недоступно"
    public static final String M_END_CANCEL_TIMEOUT = "module/ending/cancel_timeout"; //"Истекло время ожидания ввода ПИН-кода"
    public static final String M_END_CANCEL_SMS = "module/ending/cancel_sms";
    /**
     * CANCEL_SERVICE spells the service part as srv in its value, like COMPLETE_SRV above.
     */
    public static final String M_END_CANCEL_SERVICE = "module/ending/cancel_srv";
    public static final String M_END_CANCEL_MOBILE = "module/ending/cancel_mobile";

    /**
     * This is a single paper id under module/utility, separate from the menu paper ids near the
     * top.
     */
    public static final String M_UTIL_PAPER_ERROR = "module/utility/paper";

    /**
     * The document copy ids use the dcopy segment, and notfound and neterror are written without
     * underscores.
     */
    public static final String M_UTIL_DCOPY_NOT_FOUND = "module/utility/dcopy/notfound";
    public static final String M_UTIL_DCOPY_NET_ERROR = "module/utility/dcopy/neterror";
    public static final String M_UTIL_DCOPY_SUCCESS = "module/utility/dcopy/success";

    /**
     * In the payment-state ids the error kind follows error_ in the value but comes first in the
     * field, so DOC_ERROR maps to error_doc and NET_ERROR maps to error_network.
     */
    public static final String M_UTIL_PSTATE_DOC_ERROR = "module/utility/paystate/error_doc";
    public static final String M_UTIL_PSTATE_POINT_ERROR = "module/utility/paystate/error_point";
    public static final String M_UTIL_PSTATE_NET_ERROR = "module/utility/paystate/error_network";
    public static final String M_UTIL_PSTATE_RESULT = "module/utility/paystate/result";

    /**
     * The console ids live under module/utility/console, though their fields carry only the
     * CONSOLE_ prefix, with no M_ or module part.
     */
    public static final String CONSOLE_AUTH_ERROR = "module/utility/console/error_auth";
    public static final String CONSOLE_NETWORK_OK = "module/utility/console/network_ok";
    public static final String CONSOLE_BALANCE_OK = "module/utility/console/balance_ok";
    public static final String CONSOLE_USSD_OK = "module/utility/console/ussd_ok";
    public static final String CONSOLE_USSD_ERROR = "module/utility/console/ussd_error";
    public static final String CONSOLE_SMS_OK = "module/utility/console/sms_ok";
    public static final String CONSOLE_SMS_ERROR = "module/utility/console/sms_error";
    public static final String CONSOLE_SMS_READ_ERROR = "module/utility/console/sms_read_error";
    public static final String CONSOLE_NETWORK_ERROR = "module/utility/console/network_error";
    /**
     * COLLECTIONS_NOT_FOUND and COLLECTION_NOT_SELECTED differ in number as well as outcome, and
     * their values join the words as notfound and notselected.
     */
    public static final String CONSOLE_COLLECTIONS_NOT_FOUND = "module/utility/console/collections_notfound";
    public static final String CONSOLE_COLLECTION_NOT_SELECTED = "module/utility/console/collection_notselected";
    public static final String CONSOLE_ACTION_CONFIRM = "module/utility/console/action_confirm";

    public static final String CONSOLE_COLLECT_CONFIRM = "module/utility/console/collect_confirm";

    public static final String CONSOLE_FEATURE_NOT_SUPPORT = "module/utility/console/feature_not_support";
    /**
     * The six update error ids differ only in their last word: refs, busy, unknown, local, search
     * and global.
     */
    public static final String CONSOLE_UPDATE_ERROR_REFS = "module/utility/console/update_error_refs";
    public static final String CONSOLE_UPDATE_ERROR_BUSY = "module/utility/console/update_error_busy";
    public static final String CONSOLE_UPDATE_ERROR_UNKNOWN = "module/utility/console/update_error_unknown";
    public static final String CONSOLE_UPDATE_ERROR_LOCAL = "module/utility/console/update_error_local";
    public static final String CONSOLE_UPDATE_ERROR_SEARCH = "module/utility/console/update_error_search";
    public static final String CONSOLE_UPDATE_ERROR_GLOBAL = "module/utility/console/update_error_global";

    /**
     * The update confirmation and its two results, skip and success, follow the error ids.
     */
    public static final String CONSOLE_UPDATE_PROC_CONFIRM = "module/utility/console/update_proc_confirm";

    public static final String CONSOLE_UPDATE_RESULT_SKIP = "module/utility/console/update_result_skip";
    public static final String CONSOLE_UPDATE_RESULT_SUCCESS = "module/utility/console/update_result_success";

    /**
     * The Java update ids write javaupdate as one word in the value and JAVAUPDATE in the field.
     */
    public static final String CONSOLE_JAVAUPDATE_CONFIRM = "module/utility/console/javaupdate_confirm";
    public static final String CONSOLE_JAVAUPDATE_NOT_SUPPORT = "module/utility/console/javaupdate_not_support";
    public static final String CONSOLE_JAVAUPDATE_NOT_FOUND = "module/utility/console/javaupdate_not_found";

    /**
     * These are the console payout clearing results, one for success and one for error.
     */
    public static final String CONSOLE_PAYOUT_CLEAR_OK = "module/utility/console/payout_clear_ok";
    public static final String CONSOLE_PAYOUT_CLEAR_ERROR = "module/utility/console/payout_clear_error";

    /**
     * The stackout ids use the action prefix, so they are not under module/utility like the
     * console ids above.
     */
    public static final String STACKOUT_CASHIN_COLLECT = "action/stackout/collect_cashin";
    public static final String STACKOUT_COIN_COLLECT = "action/stackout/collect_coin";

    /**
     * The kkm ids here and below share the suffixes _error, _exception and _unsupport. Only mem
     * and Z also have a base id without a suffix.
     */
    public static final String STACKOUT_KKM_MEM = "action/stackout/kkm_mem";

    public static final String STACKOUT_KKM_MEM_ERROR = "action/stackout/kkm_mem_error";
    public static final String STACKOUT_KKM_MEM_EXCEPTION = "action/stackout/kkm_mem_exception";
    public static final String STACKOUT_KKM_MEM_UNSUPPORT = "action/stackout/kkm_mem_unsupport";

    /**
     * The report ids sit under action/reports rather than action/stackout, and KKM_REPORT_IS_SHORT
     * maps to kkm_report_short without the is.
     */
    public static final String KKM_REPORT_ERROR = "action/reports/kkm_report_error";
    public static final String KKM_REPORT_EXCEPTION = "action/reports/kkm_report_exception";
    public static final String KKM_REPORT_UNSUPPORT = "action/reports/kkm_report_unsupport";
    public static final String KKM_REPORT_IS_SHORT = "action/reports/kkm_report_short";

    public static final String STACKOUT_KKM_Z = "action/stackout/kkm_z";
    public static final String STACKOUT_KKM_Z_ERROR = "action/stackout/kkm_z_error";
    public static final String STACKOUT_KKM_Z_EXCEPTION = "action/stackout/kkm_z_exception";
    public static final String STACKOUT_KKM_Z_UNSUPPORT = "action/stackout/kkm_z_unsupport";

    /**
     * The stackout console id is action/stackout/console, a different path from the
     * module/utility/console ids.
     */
    public static final String STACKOUT_OPEN_CONSOLE = "action/stackout/console";

    /**
     * The card ids sit under module/card, with balance and report dialogs in their own
     * sub-segments.
     */
    public static final String M_CARD_ERROR = "module/card/error";
    /**
     * This card id is stored under module/payment, not module/card, and its last segment starts
     * with cardcard.
     */
    public static final String M_CARD_ERROR_TOCASH = "module/payment/cardcard_error_tocash";  //Ошибка оплаты с карты на карту
    public static final String M_CARD_ERROR_CANCEL_USER = "module/card/error_cancel_user";
    public static final String M_CARD_CAPTURED_BY_HOST = "module/card/captured_by_host";
    public static final String M_CARD_CAPTURED_BY_TIMEOUT = "module/card/captured_by_timeout";
    public static final String M_CARD_CAPTURE_FAIL = "module/card/capture_fail";
    public static final String M_CARD_WRONG = "module/card/wrong";
    /**
     * The two pin-try ids differ only in their final digit, 1 or 2.
     */
    public static final String M_CARD_PIN_TRY_LEFT1 = "module/card/pin_try_left1";
    public static final String M_CARD_PIN_TRY_LEFT2 = "module/card/pin_try_left2";
    /**
     * This value ends in a slash, the only one here to do so, so it has no final name segment.
     */
    public static final String M_CARD_DIALOG = "module/card/dialog/";

    public static final String M_CARD_COMMISSION = "module/card/commission";

    /**
     * The balance ids nest under module/card/balance, and the plain balance id repeats balance as
     * its last segment.
     */
    public static final String M_CARD_BALANCE = "module/card/balance/balance";
    public static final String M_CARD_BALANCE_TYPE = "module/card/balance/balance_type";
    public static final String M_CARD_BALANCE_PRINT = "module/card/balance/balance_print";

    /**
     * This is the only id under module/card/report.
     */
    public static final String M_CARD_REPORT_PRINT = "module/card/report/report_print";

    /**
     * The exchange ids are declared last, but their values place them under module/input/exch, in
     * the input tree near the top.
     */
    public static final String M_INPUT_EXCH_OUT_OF_SERVICE = "module/input/exch/out_of_service";
    public static final String M_INPUT_EXCH_WELCOME = "module/input/exch/welcome";
    public static final String M_INPUT_EXCH_SUCCESS = "module/input/exch/success";
    public static final String M_INPUT_EXCH_ERROR = "module/input/exch/error";
    public static final String M_INPUT_EXCH_INACTIVITY = "module/input/exch/inactivity";
}
