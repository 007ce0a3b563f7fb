/*
 * Holds the state of one customer's payment on the terminal in static fields. It also keeps a map
 * of values that templates read by key. resetSession clears the state, refills the map from
 * defData and the reference data, applies the locale and rebuilds the date formats and form
 * bundle. Choosing a menu item through setSelectedItem and setActiveItem works out the allowed
 * coins and notes, the service, the commission and the purchase range, and each step writes its
 * results into the map. A language change rebuilds the localized service names, the formats, the
 * commission and payment views, and then notifies listeners. The nested utility classes read this
 * shared static state when templates call them.
 */
package gardenia.session;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.app.plt2.ReturnService;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.activity.UserAction;
import gardenia.core.cash.CompatCashFactory;
import gardenia.core.cash.CompatCashProfile;
import gardenia.core.hdw.modem.ModemStateInfo;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.module.ModuleStore;
import gardenia.module.PayEnv;
import gardenia.module.Payment;
import gardenia.module.PaymentEndingState;
import gardenia.module.PaymentTemplateState;
import gardenia.utils.FinUtils;
import gardenia.utils.GeoUtils;
import gardenia.utils.SaveUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.controller.lang.Lang;
import plfx.msg.MessageProcessor;
import plfx.util.Locator;

import ru.softlogic.app.DaemonVersion;
import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.cash.unit.CashUnitGroup;
import ru.softlogic.cash.unit.CashUnitProfile;
import ru.softlogic.hardware.currency.CashProfileException;
import ru.softlogic.hdw.dev.modem.NetworkInfo;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.input.model.advanced.configuration.SoftwareType;
import ru.softlogic.input.model.advanced.messages.B;
import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.InputField;
import ru.softlogic.input.model.field.numeric.Range;
import ru.softlogic.input.model.field.text.NumericExternalValidator;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.reference.point.PaymentSystem;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceLang;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.reference.service.ServiceTypeLang;
import ru.softlogic.reference.weather.Weather;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.CommissionStep;
import ru.softlogic.service.comission.CommissionUnit;
import ru.softlogic.system.util.DaemonUtil;
import ru.softlogic.system.util.PathUtils;

public class Session {

    /**
     * These are the keys under which values sit in the map returned by getData. Templates look
     * entries up by these strings, so changing a string changes the key a template must use.
     */
    public static final String JAVA_VERSION = "java_version";
    public static final String JAVAFX_VERSION = "javafx_version";
    public static final String TERMINAL_VERSION = "terminal_version";
    public static final String TERMINAL_HOME = "terminal_home";
    public static final String DATE_FORMAT = "df";
    public static final String DECIMAL_FORMAT = "decf";
    public static final String DATE_FORMAT_DATE = "df_date";
    public static final String DATE_FORMAT_TIME = "df_time";
    public static final String MENU_UTILS = "mu";
    public static final String LOCALIZATION_UTILS = "lu";
    public static final String FIELD_UTILS = "fu";
    public static final String STRING_UTILS = "su";
    public static final String PIN_FORMATTER = "pf";
    public static final String SUM_FORMATTER = "sf";
    public static final String STRING = "string";
    public static final String ENV_UTILS = "env";
    public static final String UPDATE_SIZE = "update_size";
    public static final String DEALER_BALANCE = "dealer_balance";
    public static final String USSD_RESULT = "ussd_result";
    public static final String MODEM_USSD = "modem_ussd";
    public static final String CBC_ERROR = "pay_cbc_error";
    public static final String PAYMENT_STATE = "payment_state";
    public static final String TERMINAL_STATE = "terminal_state";
    public static final String TERMINAL_STATE_ERROR = "terminal_state_error";
    public static final String TERMINAL_STATE_WARNING = "terminal_state_warning";
    public static final String TERMINAL_STATE_RECOM = "terminal_recommendation";
    public static final String COMMISSION_VIEW = "commission_view";
    public static final String COMMISSION_VIEW_FULL = "commission_view_full";
    public static final String INPUT_NUMBER = "input_number";
    public static final String MENU_USER = "menu_user";
    public static final String PAY_DELAY = "pay_delay";
    public static final String PRN_ERROR = "prn_error";
    public static final String PRN_ERROR_CONFIRM = "prn_error_confirm";
    public static final String PRN_AD = "adv";
    public static final String MULTYCASH = "multycash";
    public static final String COUNT_FROM = "count_from";
    public static final String COUNT_TO = "count_to";
    public static final String BARCODE = "barcode";
    public static final String PAYMENTS_VIEW = "payments_view";
    public static final String PAYMENT_ENDING_STATE = "pes";
    public static final String PAYMENT_TEMPLATE_STATE = "pts";
    /**
     * Filled by setService with a zero sum in the service's input currency.
     */
    public static final String SUM_0 = "s0";
    public static final String IN_CURR = "in_curr";
    public static final String IN_CURR_NAME = "in_curr_name";
    public static final String KKM_MESSAGE = "kkm_message";
    public static final String FIELDS_LAST_PAGE = "fields_last_page";
    public static final String KEEPER_LOGIN = "keeper.login";
    public static final String LAST_BOX_REFILL = "box.refill";
    public static final String LAST_BOX_COLLECTION = "box.collection";
    public static final String CURRENT_MODULE = "current_module";
    // прочее
    public static final String DEALER = "dealer";
    public static final String DEALER_PARAMS = "dealer_params";
    public static final String MENUITEM = "menuitem";
    public static final String POINT = "point";
    public static final String WEATHER = "weather";
    public static final String POINT_PARAMS = "point_params";
    public static final String PAYMENT_SYSTEM = "ps";
    public static final String MENU = "menu";
    public static final String SUMCHANGE = "sumchange";
    // cash
    public static final String MAXCASH = "maxcash";
    public static final String MINCASH = "mincash";
    public static final String CASHLIST = "cashlist";
    public static final String OPERATION = "operation";
    // service
    public static final String SERVICE_TYPE = "st";
    public static final String SERVICE_TYPE_LANG = "stl";
    public static final String SERVICE = "service";
    public static final String SERVICE_PARAMS = "service_params";
    public static final String SERVICE_COUNTRY = "service_country";
    public static final String SERVICE_AREA = "service_area";
    public static final String SERVICE_LANG = "service_lang";
    public static final String OPERATOR = "operator";
    public static final String PROVIDER = "provider";
    public static final String SERVICE_DONATE = "service_donate";
    public static final String MONEY_COLLECTION = "mc";
    // commission
    public static final String COMMISSION = "commission";
    // verify
    public static final String VERIFY_RESULT = "ver_result";
    // данные операции
    public static final String OPERATION_TIME = "date";
    // ending
    public static final String ENDING_MESSAGE = "ending_message";
    // sums
    public static final String SUM_INCOME = "sum_income";
    public static final String SUM_OUTCOME = "sum_outcome";
    public static final String SUM_COMM = "sum_comm";
    public static final String SUM_CHANGE = "sum_change";
    public static final String SUM_MAX = "sum_max";
    public static final String SUM_MIN = "sum_min";
    public static final String SUM_NEED = "sum_need";
    public static final String SUM_PURCHASE = "sum_purchase";
    public static final String SUM_RECOMMEND = "sum_recommend";
    public static final String SUM_DONATE = "sum_donate";
    public static final String MIN_CASH = "min_cash";
    public static final String MAX_CASH = "max_cash";
    public static final String CHANGE_NUMBER = "chnumber";
    public static final String CHANGE_SERVICE = "chservice";
    public static final String CHANGE_MOB_NUMBER = "change_number";
    public static final String CASH_DEV_ENABLED = "cash_dev_enabled";
    public static final String MIN_SUM_PURCHASE = "min_sum_purchase";
    public static final String MAX_SUM_PURCHASE = "max_sum_purchase";
    public static final String PAYMENT_SOURCE = "payment_source";
    public static final String BILL_STATE = "bill_acceptor_state";
    public static final String PRINTER_STATE = "printer_state";
    public static final String LAST_COLLECTION_DATE = "last_collection_date";
    public static final String CURRENT_COLLECTION_SUM = "bill_collection_sum";
    public static final String MODEM_STATE = "modem_state";
    public static final String MODEM_NETWORK = "modem_network";
    public static final String MODEM_INFO = "modem_info";
    public static final String MODEM_LAST_CHECK = "modem_last_check";
    public static final String EXCHANGE_AVAILABLE_NOMINALS = "available_nominal";
    public static final String EXCHANGE_ACCEPTED_SUM = "accepted_sum";
    public static final String EXCHANGE_DISPENSED_SUM = "dispensed_sum";
    /**
     * Купюры, разрешённые к приему.
     */
    private static volatile TreeSet<CashUnit> allowedNotes;
    /**
     * Монеты, разрешённые к приему.
     */
    private static volatile TreeSet<CashUnit> allowedCoins;
    /**
     * The currency code set by setService from the service's input currency. updateCommissionView
     * and getInCurrency read it, and it is null after resetSession until a service is set.
     */
    private static String currency;
    /**
     * Mirrored into the data map as PRN_ERROR by setPrinterError. resetSession clears the map
     * entry but leaves this field as it was.
     */
    private static boolean printerError;
    /**
     * The pending change. setChange persists it through SaveUtils and getChangeAndReset deletes
     * the saved copy.
     */
    private static Change change;
    private static PayEnv payEnv;
    /**
     * The locale used for lookups and formatting. resetSession and setLanguage replace it.
     */
    private static Locale currentLocale = Locale.getDefault();
    /**
     * Captured once when the class loads, before this class calls Locale.setDefault. Every new
     * current locale takes its country from here, so the country stays fixed while the language
     * changes.
     */
    private static Locale defaultLocale = Locale.getDefault();
    /**
     * The language codes the customer can cycle through, with the current language first and no
     * duplicates. Only resetSession(String, String) assigns it.
     */
    private static List<String> locales;
    /**
     * Position in locales of the language in use. setNextLanguage advances it and wraps around.
     */
    private static int indexlocale;
    private static ServiceType serviceType;
    private static ServiceTypeLang serviceTypeLang;
    private static MenuItem selectedItem;
    private static MenuItem activeItem;
    private static MenuItem redirectItem;
    private static PaymentEndingState paymentEndingState;
    private static List<Payment> payments;
    private static Date lastPaymentDate;
    private static Service service;
    private static ServiceLang serviceLang;
    private static Service serviceDonate;
    private static Integer fraudLock;
    private static Commission commission;
    private static Dealer dealer;
    private static Point point;
    private static Weather weather;
    private static PaymentTemplateState pts;
    /**
     * Extra properties of the dealer, point and service. Their setters replace these maps instead
     * of clearing them, so a map handed out earlier keeps its old content.
     */
    private static Map<String, Object> dealerAttributes = new HashMap<String, Object>();
    private static Map<String, Object> pointAttributes = new HashMap<String, Object>();
    private static Map<String, Object> serviceAttributes = new HashMap<String, Object>();
    private static PaymentSystem paymentSystem;
    /**
     * The form resource bundle for the current locale. It stays null when the bundle could not be
     * built, and readers check for that.
     */
    private static volatile ResourceBundle bundle;
    /**
     * The directory holding the input form bundles. When it does not exist, the bundle is not
     * rebuilt.
     */
    private static final File bundlePath = PathUtils.getFilePath("/res/module/i18n");
    /**
     * Maps a menu id to a map of language code to title. The key "_" holds the fallback title used
     * by MenuUtils.getTitle.
     */
    private static Map<String, Map<String, String>> menuTitles;
    /**
     * The current input screen. The field paging values below index into its field sequence.
     */
    private static ScreenDescription sd;
    /**
     * activeField is relative to the current page. A field's absolute index is fieldPage *
     * fieldPageSize + activeField, as used in FieldUtils.getField.
     */
    private static int activeField;
    private static int fieldPage;
    private static int fieldPageSize;
    private static int fieldPagesCount;
    private static UserAction paymentAction;
    private static ReturnService returnService;
    private static String currentPaymentSource;
    /**
     * Данные для шаблонов
     */
    private static final Map<String, Object> data = new HashMap<String, Object>();
    /**
     * Стартовые данные
     */
    private static final Map<String, Object> defData = new HashMap<String, Object>();
    /**
     * Слушатели событий сессии
     */
    private static final List<SessionListener> listeners = new LinkedList<SessionListener>();
    private static final Logger log = LoggerId.PAY;
    private static final Logger logDbg = LoggerId.DEBUG;
    /**
     * Formats dates to day precision so setWeather can compare a forecast date with today by
     * calendar day only.
     */
    private static final SimpleDateFormat weatherSDF = new SimpleDateFormat("ddMMyyyy");

    static {
        //defaults
        defData.put(JAVA_VERSION, System.getProperty("java.version"));
        defData.put(JAVAFX_VERSION, System.getProperty("javafx.runtime.version"));
        // The terminal version joins the daemon version and the update build with a slash.
        defData.put(TERMINAL_VERSION, DaemonVersion.version + "/" + DaemonUtil.getUpdateBuild());
        // Backslashes become forward slashes, so templates see a single separator style on every
        // platform.
        defData.put(TERMINAL_HOME, PathUtils.getAppHome().replace("\\", "/"));
        //utils
        defData.put(MENU_UTILS, new MenuUtils());
        // These helper instances are created once and shared by every session. They hold no state
        // of their own and read Session's static fields on each call.
        defData.put(FIELD_UTILS, new FieldUtils());
        defData.put(LOCALIZATION_UTILS, new LocalizationUtils());
        defData.put(STRING_UTILS, new StringUtils());
        defData.put(PIN_FORMATTER, new TextHelper());
        defData.put(SUM_FORMATTER, new SumFormatter());
        defData.put(STRING, new String());
        // Default is false until something sets the flag.
        defData.put(MULTYCASH, false);
        // Templates get a fixed number format that does not depend on the locale. See
        // createDecimalFormat.
        defData.put(DECIMAL_FORMAT, createDecimalFormat());
        defData.put("out", System.out);
        // The class object is stored, not an instance, so templates reach its members through the
        // class.
        defData.put(BARCODE, BarcodeUtils.class);
    }

    /**
     * Starts a new session with a requested language and a list of offered languages. A lang
     * counts only if it is exactly two lowercase letters. It keeps the default country, and when
     * it matches the current language the current locale is kept as it is. Any other value falls
     * back to the default locale. For example, lang "de" with langs "en; de ;fr1;ru" gives locales
     * [de, en, ru]: "de" is already present and "fr1" fails the pattern.
     */
    public static void resetSession(String lang, String langs) {
        log.debug("Request lang: " + lang);
        log.debug("Request langs: " + langs);
        if (lang != null && lang.matches("[a-z]{2}")) {
            if (!currentLocale.getLanguage().equals(lang)) {
                currentLocale = new Locale(lang, defaultLocale.getCountry());
            }
        } else {
            currentLocale = defaultLocale;
        }
        log.debug("Current locale: " + currentLocale);

        // The list is rebuilt on every call, so languages from an earlier session do not carry
        // over.
        locales = new LinkedList<String>();
        locales.add(currentLocale.getLanguage());
        if (langs != null) {
            Stream.of(langs.trim().split(";"))
                    .map(String::trim)
                    .filter(l -> l.matches("[a-z]{2}"))
                    .filter(l -> !locales.contains(l))
                    .forEach(locales::add);
        }
        log.debug("List locales: " + locales);
        // Points at the current language, which always sits first in the list.
        indexlocale = 0;
        resetSession();
    }

    /**
     * Clears the per-payment state and refills the data map. Fields not touched here, such as
     * change, payEnv, fraudLock, sd and lastPaymentDate, keep their values across resets.
     * serviceAttributes also keeps the previous service's entries until setService runs again.
     */
    public static synchronized void resetSession() {
        log.info("Session reset");
        serviceType = null;
        serviceTypeLang = null;
        selectedItem = null;
        activeItem = null;
        service = null;
        serviceLang = null;
        commission = null;
        dealer = null;
        point = null;
        weather = null;
        paymentSystem = null;
        menuTitles = null;
        redirectItem = null;
        // Clearing the map also drops values placed with setItem. Values that must survive a reset
        // have to go into defData, as setChange and setDefaultItem do.
        data.clear();
        currency = null;
        payments = null;
        // These setters write into the map that was just cleared, so their fresh values become
        // visible to templates again.
        setPaymentTemplateState(new PaymentTemplateState());
        setCurrentPaymentSource(null);
        setPaymentEndingState(new PaymentEndingState());
        setServiceDonate(null);
        // Runs after the clear and before the locale objects are built, so the date format entries
        // added next are not overwritten by defaults.
        prefillStore();
        // The default first: the form bundle falls back to the default locale's file.
        Locale.setDefault(currentLocale);
        updateSensivityObjects();
    }

    /**
     * Copies defData first, then the reference data. A reference-based entry therefore replaces a
     * default stored under the same key. OPERATION_TIME records when the session started.
     */
    private static void prefillStore() {
        data.putAll(defData);
        setItem(MENU, References.getMenu());
        setDealer(References.getDealer());
        setPoint(References.getPoint());
        setPaymentSystem(References.getPaymentSystem());
        setWeather(References.getWeathers());
        setItem(OPERATION_TIME, new Date());
    }

    /**
     * Rebuilds everything that depends on the current locale. When the bundle directory is
     * missing, the bundle from the previous locale stays in place. When building fails, both the
     * session bundle and the form bundle become null, and the error is logged and shown once.
     */
    private static void updateSensivityObjects() {
        // update locale
        B.setLocale(currentLocale);
        setItem(DATE_FORMAT, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, currentLocale));
        setItem(DATE_FORMAT_DATE, DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale));
        setItem(DATE_FORMAT_TIME, DateFormat.getTimeInstance(DateFormat.MEDIUM, currentLocale));
        // update recource bundle
        if (bundlePath.exists()) {
            log.debug("Recreate bundle for locale: " + currentLocale);
            try {
                bundle = ResourceBundle.getBundle("input", currentLocale, new FileControl(bundlePath));
                MessageProcessor.setFormBundle(bundle);
            } catch (Exception ex) {
                bundle = null;
                MessageProcessor.setFormBundle(null);
                log.error("updateSensivityObjects -> " + ex.getMessage());
                GuiNotifier.notifyErrorOnce(ex.getMessage());
            }
        }
    }

    /**
     * May return null when no bundle could be built.
     */
    public static ResourceBundle getCurrentBundle() {
        return bundle;
    }

    /**
     * Recomputes the localized service type from the current serviceType and publishes it under
     * SERVICE_TYPE_LANG.
     */
    private static void processServiceTypeLang() {
        serviceTypeLang = getServiceTypeLang(serviceType);
        data.put(SERVICE_TYPE_LANG, serviceTypeLang);
    }

    /**
     * Takes the entry for the current language from the service type's language map. When there is
     * no such entry, it builds one from the type's own name and invitation. Without a service type
     * it returns an entry with empty texts, so callers never get null.
     */
    private static ServiceTypeLang getServiceTypeLang(ServiceType st) {
        String lang = currentLocale.getLanguage();
        if (st != null) {
            if ((st.getLangs() != null) && st.getLangs().containsKey(lang)) {
                // for default language use service type resource
                return st.getLangs().get(lang);
            } else {
                return new ServiceTypeLang(lang, st.getName(), st.getInvitation());
            }
        } else {
            return new ServiceTypeLang(lang, "", "");
        }
    }

    /**
     * Recomputes the localized service for the current language and publishes it under
     * SERVICE_LANG.
     */
    private static void processServiceLang() {
        serviceLang = getServiceLang(service);
        data.put(SERVICE_LANG, serviceLang);
    }

    /**
     * Takes the service's entry for the current language if there is one. Otherwise it builds an
     * entry from the service's own name, print name, print text and warning. A null service gives
     * an entry with empty texts.
     */
    private static ServiceLang getServiceLang(Service srv) {
        String lang = currentLocale.getLanguage();
        if (srv != null) {
            if (srv.getLangs() != null && srv.getLangs().containsKey(lang)) {
                ServiceLang l = srv.getLangs().get(lang);
                return l;
            } else {
                return new ServiceLang(lang, srv.getName(), srv.getPrintName(), srv.getPrintText(), srv.getWarning());
            }
        } else {
            return new ServiceLang(lang, "", "", "", "");
        }
    }

    /**
     * Builds the commission description shown to the customer. The view keys and helper entries
     * are reset first, so nothing from a previous commission is left behind. The method returns
     * with empty views when there is no commission or no active item.
     */
    private static void updateCommissionView() {
        setItem(COMMISSION_VIEW, "");
        setItem(COMMISSION_VIEW_FULL, "");
        setItem("coins", null);
        setItem("notes", null);
        setItem("coins_same_p_value", null);
        setItem("notes_same_p_value", null);
        setItem("steps", null);

        if ((commission == null) || (activeItem == null)) {
            return;
        }

        Sum voidSum = FinUtils.createVoidSum();
        // A one-unit sum in the session currency, available to the commission templates.
        setItem("sum_01", new Sum(1, currency));

        if ((commission.getUnits() != null) && (commission.getUnits().size() > 0)) {
            Map<Integer, CashUnit> unitsList = new HashMap<Integer, CashUnit>();
            // Indexes the hardware denominations of the session currency by id, so each commission
            // unit can be matched to its nominal.
            for (CashUnit cu : FinUtils.convert(FxEnv.getCashManager().getHdwDenomination(currency))) {
                unitsList.put(cu.getId(), cu);
            }
            TreeMap<Sum, Sum> coins = new TreeMap<Sum, Sum>();
            TreeMap<Sum, Sum> notes = new TreeMap<Sum, Sum>();
            // Fills two maps sorted by nominal, each mapping a nominal to its fixed fee. Units
            // with a zero fixed fee are skipped. Units whose cash unit id is unknown, or of
            // another type, are ignored.
            for (CommissionUnit unit : commission.getUnits()) {
                if (unit.getFixedValue().getValue() == 0) {
                    continue;
                }
                CashUnit cu = unitsList.get(unit.getCashUnit());
                // type 4 - coin, type 3 - note
                if (cu != null && cu.getType() == 4) {
                    coins.put(cu.getNominal(), unit.getFixedValue());
                } else if (cu != null && cu.getType() == 3) {
                    notes.put(cu.getNominal(), unit.getFixedValue());
                }
            }
            if (coins.size() > 0) {
                setItem("coins", coins);
                setItem("coins_same_p_value", processPercentNominalComm(coins));
            }
            if (notes.size() > 0) {
                setItem("notes", notes);
                setItem("notes_same_p_value", processPercentNominalComm(notes));
            }
        }

        // Builds the step table. When the first step does not start at the sum
        // FinUtils.createVoidSum returns, a base step with the commission's own percent and fixed
        // values is added in front.
        if (commission.getSteps() != null && commission.getSteps().size() > 0) {
            TreeSet<CommissionStep> steps = new TreeSet<CommissionStep>();
            if (!commission.getSteps().first().getSum().equals(voidSum)) {
                steps.add(new CommissionStep(voidSum, commission.getPercentValue(), commission.getFixedValue()));
            }
            steps.addAll(commission.getSteps());
            Sum mins = (service.getMinSum() != null) ? service.getMinSum() : new Sum(0, getInCurrency());
            Sum maxs = service.getMaxSum();
            // Steps above the service maximum are dropped. Steps at or below the minimum are
            // merged into one step placed at the minimum, which takes the rates of the last such
            // step in the set's order. For example, with a minimum of 50 and a maximum of 1500,
            // steps at 0, 100, 500 and 2000 become 50 (with the rates of step 0), 100 and 500.
            Iterator<CommissionStep> is = steps.iterator();
            CommissionStep stepmin = null;
            while (is.hasNext()) {
                CommissionStep step = is.next();
                if (step.getSum().compareTo(maxs) > 0) {
                    is.remove();
                }
                if (step.getSum().compareTo(mins) <= 0) {
                    stepmin = new CommissionStep(mins, step.getPercentValue(), step.getFixedValue());
                    is.remove();
                }
            }
            if (stepmin != null) {
                steps.add(stepmin);
            }
            if (steps.size() > 0) {
                setItem("steps", new LinkedList(steps));
            }
        }

        // The skin's template is tried first, and the plfx template is used when the skin has
        // none.
        InputStream common = Locator.getInputStream("/gui/skin/{name}/i18n/comm//common{0}.vm", getLocale());
        InputStream simple = Locator.getInputStream("/gui/skin/{name}/i18n/comm//simple{0}.vm", getLocale());
        if (common == null) {
            common = Locator.getInputStream("/plfx/i18n/comm/common{0}.vm", getLocale());
        }
        if (simple == null) {
            simple = Locator.getInputStream("/plfx/i18n/comm/simple{0}.vm", getLocale());
        }
        // Rendering runs after the coins, notes and steps entries are set, so the templates see
        // them through getData. A simple commission fills both views, while any other fills only
        // the full view. On failure the exception is logged and the views keep the empty strings
        // set above.
        try {
            if (commission.isSimple()) {
                setItem(COMMISSION_VIEW, TemplateProcessor.processText(IOUtils.toString(simple, "UTF-8"), getData(), "simple{0}.vm"));
                setItem(COMMISSION_VIEW_FULL, TemplateProcessor.processText(IOUtils.toString(common, "UTF-8"), getData(), "common{0}.vm"));
            } else {
                setItem(COMMISSION_VIEW_FULL, TemplateProcessor.processText(IOUtils.toString(common, "UTF-8"), getData(), "common{0}.vm"));
            }
        } catch (Exception ex) {
            log.info(ex, ex);
        } finally {
            IOUtils.closeQuietly(common);
            IOUtils.closeQuietly(simple);
        }
    }

    /**
     * Returns the fee as a percent of the nominal when that percent is the same for every nominal,
     * and null otherwise or when the map is empty. For example, 1000 with a fee of 20 and 5000
     * with a fee of 100 both give 2.0, so the result is 2.0. If 5000 instead had a fee of 50, it
     * would give 1.0 and the method would return null. The comparison is exact Double equality.
     */
    private static Double processPercentNominalComm(TreeMap<Sum, Sum> src) {
        if (src == null || src.isEmpty()) {
            return null;
        }
        boolean first = true;
        Double prev = null;
        for (Sum s : src.keySet()) {
            Double current = (src.get(s).getValue() / (double) s.getValue()) * 100.0;
            if (first) {
                prev = current;
                first = false;
            } else {
                if (!current.equals(prev)) {
                    return null;
                }
            }
        }
        return prev;
    }

    /**
     * Renders the payments list. PAYMENTS_VIEW stays empty when there are no payments or rendering
     * fails. The skin's template is tried first and plfx is the fallback.
     */
    private static void updatePaymentsView() {
        setItem(PAYMENTS_VIEW, "");
        if (payments == null) {
            return;
        }
        setItem("payments", payments);
        InputStream paysTpl = Locator.getInputStream("/gui/skin/{name}/i18n/pays//payments{0}.vm", getLocale());
        if (paysTpl == null) {
            paysTpl = Locator.getInputStream("/plfx/i18n/pays/payments{0}.vm", getLocale());
        }
        try {
            setItem(PAYMENTS_VIEW, TemplateProcessor.processText(IOUtils.toString(paysTpl, "UTF-8"), getData(), "payments{0}.vm"));
        } catch (Exception ex) {
            log.info(ex, ex);
        } finally {
            IOUtils.closeQuietly(paysTpl);
        }
    }

    /**
     * Works out the range of sums the customer may enter. It needs a service, and the service
     * maximum must be non-empty and not below its minimum, otherwise it throws. Without a
     * commission, only the service limits are published and the validator range is not touched.
     * With a commission, the maximum comes from BaseCommissionCalculator, falling back to the
     * service maximum if that throws IllegalArgumentException. The minimum is the service minimum
     * in both cases.
     */
    public static void calculatePurchaseRange() {
        Service srv = getService();
        if (srv == null) {
            throw new IllegalStateException("Service is not set");
        }
        if (!srv.getMaxSum().isEmpty() && srv.getMaxSum().compareTo(srv.getMinSum()) >= 0) {
            Commission comm = getCommission();
            if (comm == null) {
                setItem(MIN_SUM_PURCHASE, srv.getMinSum());
                setItem(MAX_SUM_PURCHASE, srv.getMaxSum());
                return;
            }
            Sum minSum = srv.getMinSum();
            Sum maxSum;
            try {
                maxSum = BaseCommissionCalculator.calculateMaxPurchase(srv.getMaxSum(), comm);
            } catch (IllegalArgumentException ex) {
                maxSum = srv.getMaxSum();
                log.error(ex.getMessage(), ex);
            }
            calculatePurchaseRange(minSum, maxSum);
        } else {
            throw new IllegalArgumentException("Max service sum is wrong, srv: " + srv.getId() + ", max:" + srv.getMaxSum());
        }
    }

    /**
     * Publishes both limits and hands them to the numeric input validator with each Sum value
     * divided by 100. For example, a maximum of 150000 becomes 1500.0.
     */
    public static void calculatePurchaseRange(Sum minSum, Sum maxSum) {
        setItem(MIN_SUM_PURCHASE, minSum);
        setItem(MAX_SUM_PURCHASE, maxSum);
        NumericExternalValidator.setRange(new Range(minSum.getValue() / 100F, maxSum.getValue() / 100F));
    }

    @Deprecated
    public static Set<CashUnit> getAllowedUnits(MenuItem menuItem, int type) {
        return getAllowedUnits(menuItem, type, null);
    }

    /**
     * Chooses how to compute allowed units. If the point options have a cash unit profile, the
     * profile-based method is used. Otherwise the older per-array method is used. Exceptions while
     * reading point options are swallowed and count as absent. The old path calls
     * menuItem.getUnits, so menuItem must not be null there.
     */
    public static TreeSet<CashUnit> getAllowedUnits(MenuItem menuItem, int type, Date date) {
        CashUnitProfile cupPoint = null;
        try {
            cupPoint = References.getPointOptions().getCashUnitProfile();
        } catch (Exception e) {
        }

        if (cupPoint != null) {
            log.info("Use new method");
            CashUnitProfile cupMenu = (menuItem != null) ? menuItem.getCashUnitProfile() : null;
            return getAllowedUnitsNew(menuItem, cupPoint, cupMenu, type, date);
        } else {
            log.info("Use old method");
            CashUnit[] pointUnits = null;
            try {
                pointUnits = References.getPointOptions().getUnits();
            } catch (Exception e) {
            }
            CashUnit[] menuUnits = menuItem.getUnits();
            SessionHelper.printUnits("Point restriction: ", pointUnits);
            SessionHelper.printUnits("Menu restriction: ", menuUnits);
            return getAllowedUnitsOld(menuItem, pointUnits, menuUnits, type);
        }
    }

    /**
     * Keeps each coin (type 4) or note (type 3) of the service's currency that both the point
     * profile and the menu profile allow at the given date. If nothing passes and neither profile
     * restricts this type, every unit of the currency is allowed. A CashProfileException is
     * logged, and the units collected so far are returned, which may be none.
     */
    public static TreeSet<CashUnit> getAllowedUnitsNew(MenuItem menuItem, CashUnitProfile cupPoint,
            CashUnitProfile cupMenu, int type, Date date) {
        // type 4 - coins, type 3 - notes
        if (type != 4 && type != 3) {
            throw new IllegalArgumentException("Type is wrong");
        }
        TreeSet<CashUnit> allowed = new TreeSet<CashUnit>();
        try {
            SessionHelper.printUnits("Point restriction: ", cupPoint.getCashUnitGroups());
            SessionHelper.printUnits("Menu restriction: ", (cupMenu == null) ? null : cupMenu.getCashUnitGroups());
            CompatCashProfile cp = CompatCashFactory.getProfile(menuItem.getService().getInCurrency());
            CashUnit[] currUnits;
            if (type == 4) {
                currUnits = cp.getCoinUnits();
            } else {
                currUnits = cp.getCashUnits();
            }
            SessionHelper.printUnits("Currency set:", currUnits);
            for (CashUnit cu : currUnits) {
                if (present(cu, cupPoint, date) && present(cu, cupMenu, date)) {
                    allowed.add(cu);
                }
            }
            if (allowed.isEmpty() && isEmptyCashUnitProfile(type, cupPoint) && isEmptyCashUnitProfile(type, cupMenu)) {
                allowed.addAll(Arrays.asList(currUnits));
            }
        } catch (CashProfileException ex) {
            log.error("Error on process cash units", ex);
        }
        SessionHelper.printUnits("Result:", allowed.toArray(new CashUnit[allowed.size()]));
        return allowed;
    }

    /**
     * Keeps each unit of the currency listed in both arrays, where a null or empty array means no
     * restriction. If nothing passes, every unit of the currency is allowed. A
     * CashProfileException is logged and the current set is returned.
     */
    public static TreeSet<CashUnit> getAllowedUnitsOld(MenuItem menuItem, CashUnit[] pointUnits, CashUnit[] menuUnits,
            int type) {
        // type 4 - coins, type 3 - notes
        if (type != 4 && type != 3) {
            throw new IllegalArgumentException("Type is wrong");
        }
        TreeSet<CashUnit> allowed = new TreeSet<CashUnit>();
        try {
            CompatCashProfile cp = CompatCashFactory.getProfile(menuItem.getService().getInCurrency());
            CashUnit[] currUnits;
            if (type == 4) {
                currUnits = cp.getCoinUnits();
            } else {
                currUnits = cp.getCashUnits();
            }
            SessionHelper.printUnits("Currency set:", currUnits);
            for (CashUnit cu : currUnits) {
                if (present(cu, pointUnits) && present(cu, menuUnits)) {
                    allowed.add(cu);
                }
            }
            if (allowed.isEmpty()) {
                allowed.addAll(Arrays.asList(currUnits));
            }
        } catch (CashProfileException ex) {
            log.error("Error on process cash units", ex);
        }
        SessionHelper.printUnits("Result:", allowed.toArray(new CashUnit[allowed.size()]));
        return allowed;
    }

    /**
     * A null or empty restriction list allows any unit. A null unit is allowed only in that case.
     * Otherwise the unit must equal one of the listed units.
     */
    private static boolean present(CashUnit cu, CashUnit[] units) {
        if (units == null || units.length == 0) {
            return true;
        }
        if (cu == null) {
            return false;
        }
        for (CashUnit unit : units) {
            if (cu.equals(unit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null profile allows any unit. A unit whose type the profile's flags disable is refused.
     * With no groups, any unit of an enabled type is allowed. Otherwise the first group holding
     * the unit decides, and a unit that is in no group is allowed.
     */
    private static boolean present(CashUnit cu, CashUnitProfile cup, Date date) {
        if (cup == null) {
            return true;
        }
        if (cu == null) {
            return false;
        }
        // flag 2 - coins enabled, flag 1 - notes enabled
        if ((cu.getType() == 4 && !cup.hasFlag((short) 2))
                || (cu.getType() == 3 && !cup.hasFlag((short) 1))) {
            return false;
        }
        if (cup.getCashUnitGroups() == null || cup.getCashUnitGroups().length == 0) {
            return true;
        }
        for (CashUnitGroup cug : cup.getCashUnitGroups()) {
            if (cu.equals(cug.getCashUnit())) {
                // flag 4 - check the group's time window
                if (cup.hasFlag((short) 4) && date != null) {
                    return isEnable(cug, date);
                } else {
                    return cug.isEnable();
                }
            }
        }
        return true;
    }

    /**
     * Checks a group's daily window at the given date. Only the time of day of the start and end
     * is used, because both are moved onto the day being checked. A missing start means 00:00:00
     * and a missing end means 23:59:59. Both bounds are inclusive. For example, a window from
     * 09:00 to 18:00 checked at 20:15 gives false.
     */
    private static boolean isEnable(CashUnitGroup cug, Date date) {
        if (!cug.isEnable()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar st = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        now.setTime(date);
        if (cug.getStartTime() != null) {
            st.setTime(cug.getStartTime());
        } else {
            st.set(Calendar.HOUR_OF_DAY, 0);
            st.set(Calendar.MINUTE, 0);
            st.set(Calendar.SECOND, 0);
        }
        st.set(Calendar.YEAR, now.get(Calendar.YEAR));
        st.set(Calendar.MONTH, now.get(Calendar.MONTH));
        st.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        if (cug.getEndTime() != null) {
            end.setTime(cug.getEndTime());
        } else {
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
        }
        end.set(Calendar.YEAR, now.get(Calendar.YEAR));
        end.set(Calendar.MONTH, now.get(Calendar.MONTH));
        end.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        if (st.after(now) || end.before(now)) {
            return false;
        }
        return cug.isEnable();
    }

    /**
     * True when the profile is null, or when it enables this type and has no group for it. A
     * profile that disables the type returns false, so it counts as a restriction and blocks the
     * fall back to every unit in getAllowedUnitsNew.
     */
    private static boolean isEmptyCashUnitProfile(int type, CashUnitProfile cup) {
        if (cup == null) {
            return true;
        }
        if ((type == 4 && !cup.hasFlag((short) 2))
                || (type == 3 && !cup.hasFlag((short) 1))) {
            return false;
        }
        if (cup.getCashUnitGroups() == null || cup.getCashUnitGroups().length == 0) {
            return true;
        }
        for (CashUnitGroup cug : cup.getCashUnitGroups()) {
            if (cug.getCashUnit().getType() == type) {
                return false;
            }
        }
        return true;
    }

    public static Locale getLocale() {
        return currentLocale;
    }

    /**
     * Switches to a language with the default country. The value is not validated here. The
     * localized service type and service are recomputed before the formats, bundle and views are
     * rebuilt, so the views render with the new texts.
     */
    public static void setLanguage(String lang) {
        currentLocale = new Locale(lang, defaultLocale.getCountry());
        log.info("Set locale : " + currentLocale);
        Locale.setDefault(currentLocale);
        processServiceTypeLang();
        processServiceLang();
        // Date formats and the bundle are rebuilt before the views are rendered.
        updateSensivityObjects();
        updateCommissionView();
        updatePaymentsView();
        // Listeners are told last, once all data is in place.
        notifyLocale();
    }

    /**
     * Moves to the next offered language and wraps to the first after the last. For example, with
     * [ru, en, kk] and index 2, the next index is 0. It needs locales, which only
     * resetSession(String, String) sets.
     */
    public static void setNextLanguage() {
        indexlocale = (indexlocale + 1) % locales.size();
        setLanguage(locales.get(indexlocale));
    }

    /**
     * Returns a new map on each call, so callers can change it without touching the session. The
     * current module's data is added last and replaces session entries with the same key. The
     * content is passed to SessionHelper.printContent on every call.
     */
    public static Map<String, Object> getData() {
        Map<String, Object> res = new HashMap<String, Object>();
        res.putAll(data);
        if (ModuleStore.getModule() != null) {
            ModuleStore.getModule().getModuleData().ifPresent(res::putAll);
        }
        SessionHelper.printContent(res);
        return res;
    }

    /**
     * Writes into the current session only. The entry is lost at the next resetSession.
     */
    public static void setItem(String id, Object value) {
        data.put(id, value);
    }

    /**
     * Stores a default that persists across resets. It reaches the data map only at the next
     * resetSession, when defData is copied in.
     */
    public static void setDefaultItem(String id, Object value) {
        defData.put(id, value);
    }

    /**
     * Listeners are kept in registration order. Adding the same listener twice means it is called
     * twice.
     */
    public static void addListener(SessionListener listener) {
        if (listener == null) {
            throw new NullPointerException("Session listener is null");
        }
        listeners.add(listener);
    }

    /**
     * Calls onUpdateScreen on each listener in registration order.
     */
    public static void notifyUpdate() {
        log.debug("Notify screen update: " + currentLocale);
        LoggerId.GUI.info("Notify screen update: " + currentLocale);
        listeners.stream()
                .forEach((sl) -> {
                    sl.onUpdateScreen();
                });
    }

    /**
     * Calls onChangeLocale with the new locale on each listener in registration order.
     */
    private static void notifyLocale() {
        log.info("Notify new locale: " + currentLocale);
        LoggerId.GUI.info("Notify new locale: " + currentLocale);
        listeners.stream()
                .forEach((sl) -> {
                    sl.onChangeLocale(currentLocale);
                });
    }

    public static MenuItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Records the item the customer picked and makes it the active item. The active item can later
     * be changed separately while this one stays.
     */
    public static void setSelectedItem(MenuItem menuItem) {
        if (menuItem == null) {
            throw new NullPointerException("Session: MenuItem is not set");
        }
        selectedItem = menuItem;
        data.put(MENUITEM, menuItem);
        setActiveItem(menuItem);
    }

    public static MenuItem getActiveItem() {
        return activeItem;
    }

    /**
     * Makes an item active and derives everything that depends on it. An equal item returns at
     * once, so nothing is recomputed for it. Coins and notes are worked out with one timestamp so
     * both follow the same time windows. MINCASH and MAXCASH are the first and last notes in set
     * order. When no note is allowed, both are null and CASHLIST keeps its previous value.
     */
    public static void setActiveItem(MenuItem menuItem) {
        if (menuItem == null) {
            throw new NullPointerException("Session: MenuItem is not set");
        }
        if (menuItem.equals(activeItem)) {
            return;
        }
        activeItem = menuItem;
        log.debug("Build allowed units");
        Date now = new Date();
        // type 4 - coins, type 3 - notes
        allowedCoins = getAllowedUnits(menuItem, 4, now);
        allowedNotes = getAllowedUnits(menuItem, 3, now);
        if (!allowedNotes.isEmpty()) {
            data.put(MINCASH, allowedNotes.first());
            data.put(MAXCASH, allowedNotes.last());
            data.put(CASHLIST, getNominalsList(allowedNotes));
        } else {
            data.put(MINCASH, null);
            data.put(MAXCASH, null);
        }
        // Order matters here. setService sets the currency that updateCommissionView reads when
        // setCommission runs, and calculatePurchaseRange needs both the service and the
        // commission. The service type is replaced only when the item has one.
        setService(menuItem.getService());
        if (menuItem.getServiceType() != null) {
            setServiceType(menuItem.getServiceType());
        }
        setCommission(menuItem.getCommission());
        calculatePurchaseRange();
    }

    /**
     * Lists the note nominals in set order, joined by ", ". Each is divided by 100 using integer
     * division, so 1000, 5000 and 10000 give "10, 50, 100", and 150 gives "1".
     */
    private static String getNominalsList(TreeSet<CashUnit> units) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (CashUnit cu : units) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            sb.append(cu.getNominal().getValue() / 100);
        }
        return sb.toString();
    }

    public static MenuItem getRedirectItem() {
        return redirectItem;
    }

    public static void setRedirectItem(MenuItem redirectItem) {
        Session.redirectItem = redirectItem;
    }

    public static ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Rejects null, stores the type, and refreshes its localized texts.
     */
    public static void setServiceType(ServiceType serviceType) {
        if (serviceType == null) {
            throw new NullPointerException("Session: ServiceType is not set");
        }
        Session.serviceType = serviceType;
        data.put(SERVICE_TYPE, serviceType);
        processServiceTypeLang();
    }

    public static Service getService() {
        return service;
    }

    /**
     * Rejects null and publishes the service, its operator and provider, its currency and the
     * currency symbol for the current locale. It also publishes the service's country and area and
     * a fresh copy of its properties. Currency.getInstance throws for a code it does not know.
     */
    public static void setService(Service service) {
        if (service == null) {
            throw new NullPointerException("Session: Service is not set");
        }
        Session.service = service;
        data.put(SERVICE, service);
        data.put(OPERATOR, service.getOperator());
        data.put(PROVIDER, service.getProvider());
        String curr = CompatCashFactory.getCurrency(service.getInCurrency());
        currency = curr;
        setItem(SUM_0, new Sum(0, curr));
        setItem(IN_CURR, curr);
        setItem(IN_CURR_NAME, Currency.getInstance(currency).getSymbol(currentLocale));
        setItem(SERVICE_COUNTRY, GeoUtils.getCountryById(service.getIdCountry()));
        setItem(SERVICE_AREA, GeoUtils.getGeographicAreaById(service.getIdGeographicArea()));

        serviceAttributes = new HashMap<String, Object>();
        if (service.getProperties() != null) {
            serviceAttributes.putAll(service.getProperties());
        }
        setItem(SERVICE_PARAMS, serviceAttributes);

        // Runs after serviceAttributes is replaced, so the id is looked up in the new service's
        // properties first, then the point's, then the dealer's. The value must be a String
        // holding a short. The menu item with that service id is found, and its service becomes
        // the donate service. If none is found, the donate service keeps its earlier value.
        Optional.ofNullable((String) getAttribute("donate.service.id"))
                .ifPresent(id -> {
                    MenuByServiceIdVisitor visitor = new MenuByServiceIdVisitor(Short.valueOf(id));
                    gardenia.core.menu.MenuUtils.processMenu(visitor);
                    Optional.ofNullable(visitor.getMenuItem())
                            .map(MenuItem::getService)
                            .ifPresent(Session::setServiceDonate);
                });
        processServiceLang();
    }

    public static Map<String, Object> getServiceAttributes() {
        return serviceAttributes;
    }

    public static ServiceLang getServiceLang() {
        return serviceLang;
    }

    public static Commission getCommission() {
        return commission;
    }

    /**
     * Publishes the commission as given under COMMISSION. When it uses payment sources and a
     * source is set, the session instead keeps a copy whose steps are only those for that source,
     * and the views are built from the copy. For example, steps for sources "cash" and "card" with
     * source "card" keep only the card steps. The payment source must be set before this call for
     * the filter to apply.
     */
    public static void setCommission(Commission commission) {
        if (commission == null) {
            throw new NullPointerException("Session: Commission is not set");
        }
        Session.commission = commission;
        data.put(COMMISSION, commission);
        if (Session.commission != null && currentPaymentSource != null) {
            if (Boolean.TRUE.equals(commission.getUsePaymentSources())) {
                Commission com = new Commission(commission);
                if (commission.getSteps() != null) {
                    com.setSteps(commission.getSteps().stream()
                            .filter(step -> Objects.equals(step.getPaymentSource(), currentPaymentSource))
                            .collect(Collectors.toCollection(TreeSet::new)));
                }
                Session.commission = com;
            }
        }
        updateCommissionView();
    }

    public static void setPayEnv(PayEnv payEnv) {
        Session.payEnv = payEnv;
    }

    public static PayEnv getPayEnv() {
        return payEnv;
    }

    public static String getCurrentPaymentSource() {
        return currentPaymentSource;
    }

    /**
     * Only records the source. An already set commission is not filtered again.
     */
    public static void setCurrentPaymentSource(String currentPaymentSource) {
        setItem(PAYMENT_SOURCE, currentPaymentSource);
        Session.currentPaymentSource = currentPaymentSource;
    }

    public static Change getChange() {
        return change;
    }

    /**
     * Returns the pending change and clears it. It puts a zero sum in the system currency into
     * both maps and deletes the saved copy.
     */
    public static Change getChangeAndReset() {
        Change ch = change;
        change = null;
        defData.put(SUMCHANGE, new Sum(0, CompatCashFactory.getSystemCurrency()));
        data.put(SUMCHANGE, new Sum(0, CompatCashFactory.getSystemCurrency()));
        SaveUtils.deleteChange();
        return ch;
    }

    /**
     * Stores the change and persists it when it has a sum. SUMCHANGE is written to defData only,
     * so the data map picks it up at the next resetSession. Listeners are then asked to update the
     * screen.
     */
    public static void setChange(Change change) {
        Session.change = change;
        if ((change != null) && (change.getSum() != null)) {
            defData.put(SUMCHANGE, change.getSum());
            SaveUtils.saveChange(change);
        } else {
            defData.put(SUMCHANGE, new Sum(0, CompatCashFactory.getSystemCurrency()));
        }
        notifyUpdate();
    }

    public static Service getServiceDonate() {
        return serviceDonate;
    }

    public static void setServiceDonate(Service donateservice) {
        Session.serviceDonate = donateservice;
        data.put(SERVICE_DONATE, donateservice);
    }

    public static PaymentEndingState getPaymentEndingState() {
        return paymentEndingState;
    }

    public static void setPaymentEndingState(PaymentEndingState paymentEndingState) {
        Session.paymentEndingState = paymentEndingState;
        data.put(PAYMENT_ENDING_STATE, paymentEndingState);
    }

    public static PaymentTemplateState getPaymentTemplateState() {
        return pts;
    }

    public static void setPaymentTemplateState(PaymentTemplateState pts) {
        Session.pts = pts;
        data.put(PAYMENT_TEMPLATE_STATE, pts);
    }

    public static List<Payment> getPayments() {
        return payments;
    }

    /**
     * Re-renders PAYMENTS_VIEW right away. Null clears the view.
     */
    public static void setPayments(List<Payment> payments) {
        Session.payments = payments;
        updatePaymentsView();
    }

    public static Dealer getDealer() {
        return dealer;
    }

    /**
     * DEALER_PARAMS is null when there is no dealer, and otherwise a fresh copy of the dealer's
     * properties.
     */
    public static void setDealer(Dealer dealer) {
        Session.dealer = dealer;
        data.put(DEALER, dealer);

        dealerAttributes = new HashMap<String, Object>();
        setItem(DEALER_PARAMS, null);
        if (dealer != null) {
            if (dealer.getProperties() != null) {
                dealerAttributes.putAll(dealer.getProperties());
            }
            setItem(DEALER_PARAMS, dealerAttributes);
        }
    }

    public static Map<String, Object> getDealerAttributes() {
        return dealerAttributes;
    }

    public static Point getPoint() {
        return point;
    }

    /**
     * Parses the point's params text as properties after turning each "<br/>" into a line break,
     * so "a=1<br/>b=2" gives a=1 and b=2. The point's attributes are added afterwards and replace
     * params with the same name. POINT_PARAMS is set only when params exist and parse without an
     * IOException. Without params, the attributes are not loaded either.
     */
    public static void setPoint(Point point) {
        Session.point = point;
        data.put(POINT, point);

        pointAttributes = new HashMap<String, Object>();
        setItem(POINT_PARAMS, null);
        if (point != null) {
            String params = point.getParams();
            if (params != null) {
                params = params.replace("<br/>", "\n");
                Properties pr = new Properties();
                try {
                    pr.load(new StringReader(params));
                    for (String name : pr.stringPropertyNames()) {
                        pointAttributes.put(name, pr.getProperty(name));
                    }
                    if (point.getAttributes() != null) {
                        pointAttributes.putAll(point.getAttributes());
                    }
                    setItem(POINT_PARAMS, pointAttributes);
                } catch (IOException e) {
                }
            }
        }
    }

    public static Weather getWeather() {
        return weather;
    }

    /**
     * Выборка погоды из списка по актуальной дате
     *
     * @param weathers
     */
    public static void setWeather(Weather[] weathers) {
        if (weathers == null || weathers.length == 0) {
            weather = null;
        } else {
            for (Weather w : weathers) {
                if ((w != null) && (w.getForecastDate() != null)) {
                    if (weatherSDF.format(new Date()).equals(weatherSDF.format(w.getForecastDate()))) {
                        weather = w;
                        break;
                    }
                }
            }
        }
        data.put(WEATHER, weather);
    }

    public static Map<String, Object> getPointAttributes() {
        return pointAttributes;
    }

    /**
     * Looks an attribute up in the service, then the point, then the dealer, and the first
     * non-null value wins. For example, a key set to "1" on the point and "2" on the dealer
     * returns "1" unless the service also sets it.
     */
    public static Object getAttribute(String id) {
        if (serviceAttributes.get(id) != null) {
            return serviceAttributes.get(id);
        }
        if (pointAttributes.get(id) != null) {
            return pointAttributes.get(id);
        }
        return dealerAttributes.get(id);
    }

    public static PaymentSystem getPaymentSystem() {
        return paymentSystem;
    }

    public static void setPaymentSystem(PaymentSystem paymentSystem) {
        Session.paymentSystem = paymentSystem;
        data.put(PAYMENT_SYSTEM, paymentSystem);
    }

    public static boolean isPrinterError() {
        return printerError;
    }

    public static void setPrinterError(boolean printerError) {
        Session.printerError = printerError;
        setItem(PRN_ERROR, printerError);
    }

    public static Integer getFraudLock() {
        return fraudLock;
    }

    /**
     * Only stored and read back here. It is not placed in the data map.
     */
    public static void setFraudLock(Integer fraudLock) {
        Session.fraudLock = fraudLock;
    }

    public static void setMenuTitles(Map<String, Map<String, String>> menuTitles) {
        Session.menuTitles = menuTitles;
    }

    /**
     * Sets a new screen and starts at its first field. The page size defaults to the whole field
     * count, which makes one page. sd must not be null.
     */
    public static void setScreenDescription(ScreenDescription sd) {
        Session.sd = sd;
        activeField = 0;
        fieldPage = 0;
        fieldPageSize = Optional.ofNullable(sd.getSequence()).map(FieldSequence::getFields).map(List::size).orElse(0);
        fieldPagesCount = 1;
    }

    /**
     * Listeners are notified only when the value actually changes.
     */
    public static void setActiveField(int activeField) {
        boolean needUpdate = Session.activeField != activeField;
        Session.activeField = activeField;
        if (needUpdate) {
            notifyUpdate();
        }
    }

    /**
     * Sets the page and page size and counts pages by rounding up. For example, 7 fields with a
     * size of 3 give 3 pages, and FIELDS_LAST_PAGE is true for page 2 because pages are counted
     * from zero. pSize must be positive and a screen must be set. Listeners are notified only when
     * the page or size changed.
     */
    public static void setFieldPage(int nPage, int pSize) {
        boolean needUpdate = fieldPage != nPage || fieldPageSize != pSize;
        fieldPage = nPage;
        fieldPageSize = pSize;
        int total = Optional.ofNullable(sd.getSequence()).map(FieldSequence::getFields).map(List::size).orElse(0);
        fieldPagesCount = total / pSize + (total % pSize > 0 ? 1 : 0);
        data.put(FIELDS_LAST_PAGE, fieldPagesCount == nPage + 1);
        if (needUpdate) {
            notifyUpdate();
        }
    }

    public static Date getLastPaymentDate() {
        return lastPaymentDate;
    }

    public static void setLastPaymentDate(Date lastPaymentDate) {
        Session.lastPaymentDate = lastPaymentDate;
    }

    public static void setCurrentModule(int module) {
        setItem(CURRENT_MODULE, module);
    }

    public static Set<CashUnit> getAllowedCoins() {
        return allowedCoins;
    }

    public static Set<CashUnit> getAllowedNotes() {
        return allowedNotes;
    }

    public static String getInCurrency() {
        return currency;
    }

    /**
     * The language is named in its own language and capitalized.
     */
    public static Lang getLang() {
        return new Lang(currentLocale.getLanguage(), StringUtils.capitalize(currentLocale.getDisplayLanguage(currentLocale)));
    }

    /**
     * Each offered code is named in its own language. The list is empty until resetSession(String,
     * String) has set locales.
     */
    public static ObservableList<Lang> getLangs() {
        ObservableList<Lang> langs = FXCollections.observableArrayList();
        if (locales != null) {
            for (String code : locales) {
                Locale l = new Locale(code);
                langs.add(new Lang(code, StringUtils.capitalize(l.getDisplayLanguage(l))));
            }
        }
        return langs;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // utils
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class FieldUtils {

        /**
         * Turns a field number on the current page into an index into the whole sequence. For
         * example, page 2 with a size of 3 and n equal to 1 gives 7. The result is empty when
         * there is no screen, no sequence, or the index is past the end.
         */
        private Optional<IdentityField> getField(int n) {
            int realId = fieldPage * fieldPageSize + n;
            return Optional.ofNullable(sd)
                    .map(ScreenDescription::getSequence)
                    .map(FieldSequence::getFields)
                    .filter(l -> l.size() > realId)
                    .map(l -> l.get(realId));
        }

        public String getTitle() {
            logDbg.debug("Get title from active field");
            return getTitle(activeField);
        }

        /**
         * Starts from the field's own title, and a bundle entry for its title id replaces it. If
         * the lookup fails, the title is kept and a notice is shown once. A field that is not
         * found yields "field_" followed by the number.
         */
        public String getTitle(int id) {
            logDbg.debug("Get title id=" + id);
            Optional<IdentityField> idf = getField(id);
            String res = "";
            //Проверяем, что поле найдено
            if (idf.isPresent()) {
                if (idf.get().getTitle() != null) {
                    res = idf.get().getTitle();
                }
                //если локализация не удалась, то остаётся заголовок
                if ((bundle != null) && (idf.get().getTitleId() != null) && !idf.get().getTitleId().isEmpty()) {
                    try {
                        res = bundle.getString(idf.get().getTitleId());
                    } catch (Exception ex) {
                        GuiNotifier.notifyProblemOnce("Wrong form field resource id: " + idf.get().getTitleId());
                    }
                }
                return res;
            } else {
                return "field_" + id;
            }
        }

        public String getMessage() {
            logDbg.debug("Get message from active field");
            return getMessage(activeField);
        }

        /**
         * Same lookup as getTitle but for the message. A field that is not found yields an empty
         * string.
         */
        public String getMessage(int id) {
            logDbg.debug("Get message id=" + id);
            Optional<IdentityField> idf = getField(id);
            String res = "";
            if (idf.isPresent()) {
                if (idf.get().getMessage() != null) {
                    res = idf.get().getMessage();
                }
                //если локализация не удалась, то остаётся сообщение
                if ((bundle != null) && (idf.get().getMessageId() != null) && !idf.get().getMessageId().isEmpty()) {
                    try {
                        res = bundle.getString(idf.get().getMessageId());
                    } catch (Exception ex) {
                        GuiNotifier.notifyProblemOnce("Wrong form field resource id: " + idf.get().getMessageId());
                    }
                }
            }
            return res;
        }

        public String getHelp() {
            logDbg.debug("Get help from active field");
            return getHelp(activeField);
        }

        /**
         * Renders the field's terminal help as a template, and a bundle entry for its help id
         * replaces it. The try also covers rendering the bundle text, so a template error also
         * shows the notice and returns the earlier result.
         */
        public String getHelp(int id) {
            logDbg.debug("Get help id=" + id);
            String res = "";
            Optional<IdentityField> idf = getField(id);
            if (idf.isPresent()) {
                String help = idf.get().getHelpBySoftwareType(SoftwareType.Terminal);
                if (help != null) {
                    res = TemplateProcessor.processText(help, getData(), "getHelp(" + id + ")");
                }
                if ((bundle != null) && (idf.get().getHelpId() != null) && !idf.get().getHelpId().isEmpty()) {
                    try {
                        res = TemplateProcessor.processText(bundle.getString(idf.get().getHelpId()), getData(), idf.get().getHelpId());
                        logDbg.debug("help: " + res);
                        return res;
                    } catch (Exception ex) {
                        GuiNotifier.notifyProblemOnce("Wrong form field resource help id: " + idf.get().getHelpId());
                        return res;
                    }
                }
            }
            return res;
        }

        /**
         * Prefers the bundle entry for the screen's title id and falls back to the screen's own
         * title. Without a screen it returns "title".
         */
        public String getScreenTitle() {
            if (sd != null) {
                String titleId = sd.getTitleId();
                if ((bundle != null) && (titleId != null) && !titleId.isEmpty()) {
                    try {
                        return bundle.getString(titleId);
                    } catch (Exception ex) {
                        GuiNotifier.notifyProblemOnce("Wrong form title id: " + titleId);
                    }
                }
                return sd.getTitle();
            } else {
                return "title";
            }
        }

        public String getScreenSubtitle() {
            if (sd != null) {
                return sd.getSubtitle();
            } else {
                return "";
            }
        }

        public String getDonateHelp() {
            return TemplateProcessor.processTextQuietly(PathUtils.getPath("/res/module/donate/help_input{0}.html"));
        }

        /**
         * Builds a path under the skin's image folder. A null name gives null.
         */
        public String getImg(String name) {
            if (name == null) {
                return null;
            }
            return Locator.getPath("/gui/skin/{name}/img/" + name);
        }

        /**
         * Only input fields carry an example, and other field kinds give an empty string.
         */
        public String getExample() {
            Optional<IdentityField> idf = getField(activeField);
            if (idf.isPresent()) {
                if (idf.get() instanceof InputField) {
                    InputField f = (InputField) idf.get();
                    return f.getExampleValue();
                }
            }

            return "";
        }

        @Override
        public String toString() {
            return "FieldUtils{" + '}';
        }
    }

    public static class MenuUtils {

        /**
         * Prefers the title for the current language, then the "_" fallback. If neither is
         * present, it returns the id itself.
         */
        public String getTitle(String id) {
            if (menuTitles != null) {
                Map<String, String> langs = menuTitles.get(id);
                if (langs != null) {
                    String title = langs.get(currentLocale.getLanguage());
                    if (title == null) {
                        title = langs.get("_");
                    }
                    if (title != null) {
                        return title;
                    }
                }
            }
            return id;
        }

        @Override
        public String toString() {
            return "MenuUtils{" + '}';
        }
    }

    public static class LocalizationUtils {

        /**
         * Renders the bundle entry as a template against the current data. It returns the id
         * itself when there is no bundle, the id is empty, or the lookup or rendering fails. A
         * failure also shows a notice once.
         */
        public static String get(String id) {
            if ((bundle != null) && (id != null) && !id.isEmpty()) {
                try {
                    logDbg.debug("Get localization for id: " + id);
                    return TemplateProcessor.processText(bundle.getString(id), getData(), "localization");
                } catch (Exception ex) {
                    GuiNotifier.notifyProblemOnce("Wrong form localization for id: " + id);
                    return id;
                }
            }
            return id;
        }

        /**
         * Exposes the private language lookups to templates, so they can localize any service or
         * service type, not only the current one.
         */
        public static ServiceLang byLocale(Service service) {
            return Session.getServiceLang(service);
        }

        public static ServiceTypeLang byLocale(ServiceType st) {
            return Session.getServiceTypeLang(st);
        }
    }

    /**
     * Formats with up to two fraction digits, a '.' separator and no grouping, whatever the
     * locale. For example, 1234.567 gives "1234.57" and 10.0 gives "10".
     */
    private static DecimalFormat createDecimalFormat() {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(0);
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        df.setGroupingUsed(false);
        return df;
    }

    public static UserAction getPaymentAction() {
        return paymentAction;
    }

    public static void setPaymentAction(UserAction paymentAction) {
        Session.paymentAction = paymentAction;
    }

    public static ReturnService getReturnService() {
        return returnService;
    }

    public static void setReturnService(ReturnService returnService) {
        Session.returnService = returnService;
    }

    /**
     * Reads the modem values from defData only. Without a recorded last check it returns null. The
     * other values may still be null.
     */
    public static ModemStateInfo getModemInfo() {
        Date date = (Date) defData.get(MODEM_LAST_CHECK);
        if (date != null) {
            String state = (String) defData.get(MODEM_STATE);
            NetworkInfo networkInfo = (NetworkInfo) defData.get(MODEM_NETWORK);
            DeviceInfo devInfo = (DeviceInfo) defData.get(MODEM_INFO);
            return new ModemStateInfo(state, networkInfo, devInfo, date);
        }
        return null;
    }
}
