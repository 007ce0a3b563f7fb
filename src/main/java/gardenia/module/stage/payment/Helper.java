/*
 * Builds and shows three screens (CBC entry, purchase sum and commission info) and supplies the
 * sum conversions and required-sum calculation that the payment stage uses around them. The CBC
 * and sum screens read their description from a resource on first use. If parsing fails they fall
 * back to a description built in code, and either result is cached in static fields for the rest
 * of the process. Both of those methods are synchronized on the class, so the lazy load and the
 * edit of the cached sum field happen one caller at a time. On a screen creation or init error,
 * each show method reports it and runs the caller's cancel callback.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;
import gardenia.session.SumFormatter;

import java.util.Arrays;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.InputField;
import ru.softlogic.input.model.field.numeric.NumericField;
import ru.softlogic.input.model.field.text.EmptyValidator;
import ru.softlogic.input.model.field.text.Keyboard;
import ru.softlogic.input.model.field.text.KeyboardType;
import ru.softlogic.input.model.field.text.NumericExternalValidator;
import ru.softlogic.input.model.field.text.NumericFormatter;
import ru.softlogic.input.model.field.text.OrValidator;
import ru.softlogic.input.model.field.text.RegexFormatter;
import ru.softlogic.input.model.field.text.TextField;
import ru.softlogic.input.model.field.text.Validator;
import ru.softlogic.input.model.field.text.VoidFilter;
import ru.softlogic.input.model.screen.description.InfoScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.FeeSum;
import ru.softlogic.service.comission.SumResult;

public class Helper {

    public static final String CBC_BUTTON_VISIBLE = "cbcButtonVisible";
    public static final String CBC_BUTTON_DISABLE = "cbcButtonDisable";

    /**
     * Loaded once and then reused, so a later change of session locale does not reload these
     * descriptions.
     */
    private static ScreenDescription cbcSD;
    private static ScreenDescription distribSD;

    /**
     * Отображение экрана ввода СВС
     *
     * @param operation Кассовая операция
     * @param exitToMain Выход на главный экран
     * @param cancelListener Отложенная отмена таймаута
     */
    public static synchronized void showCbcScreen(
            BaseCashInOperation operation, Runnable exitToMain, Runnable cancelListener) {
        if (cbcSD == null) {
            ScreenDescription sdTmp = null;
            try {
                sdTmp = InitModuleHelper.readScreenDesc("input/cbc", Session.getLocale(), 1);
            } catch (ParseException ex) {
                // загрузить дефолтный
                TextField tf = new TextField();
                tf.setId("pincode");
                RegexFormatter fmt = new RegexFormatter();
                // Sixteen mask positions in four groups of four, matching the 16-character maximum
                // set below.
                fmt.setDefaultMask("****-****-****-****");
                fmt.setByStep(true);
                tf.setFormatter(fmt);
                tf.setKeyboard(new Keyboard(KeyboardType.Digital));
                tf.setMaxLength(16);
                tf.setValidator(new PinCodeValidator());

                FieldSequence fs = new FieldSequence();
                fs.setFields(Arrays.asList(new IdentityField[]{tf}));

                sdTmp = new ScreenDescription();
                sdTmp.setSequence(fs);
            }
            cbcSD = sdTmp;
        }

        try {
            CommonScreen cbc = ScreenStore.getCommonScreen("numeric/cbc");
            cbc.init(cbcSD, InitModuleHelper.createScreenInit());
            FxEnv.getCustomModule().show(cbc, new PincodeListener(operation, exitToMain, cancelListener), 60);
        } catch (ScreenCreateException | InitException ex) {
            GuiNotifier.notifyError(ex);
            // Reported errors still run the cancel callback, since no listener ever receives an
            // action for a screen that was never shown.
            cancelListener.run();
        }
    }

    /**
     * Отображение экрана ввода суммы платежа
     *
     * @param opr Уже внесенная сумма
     * @param dl Обработчик ввода суммы
     * @param cancelListener Отложенная отмена таймаута
     */
    public static synchronized void showDistribScreen(
            Sum opr, DistribListener dl, Runnable cancelListener) {
        if (distribSD == null) {
            ScreenDescription sdTmp = null;
            try {
                sdTmp = InitModuleHelper.readScreenDesc("input/distrib", Session.getLocale(), 1);
            } catch (ParseException ex) {
                // Fallback field: digit keyboard with a comma key, two decimals and five whole
                // digits. It accepts either a number or an empty value, so the sum may be left
                // blank.
                NumericField sumField = new NumericField();
                sumField.setId("sum_purchase");
                sumField.setKeyboard(new Keyboard(KeyboardType.Digital, Character.valueOf(',')));
                sumField.setDecimalCount(2);
                sumField.setUnitCount(5);
                sumField.setFilter(new VoidFilter());
                sumField.setFormatter(new NumericFormatter(",", ","));
                sumField.setValidator(new OrValidator(new Validator[]{new NumericExternalValidator(),
                        new EmptyValidator()}));

                FieldSequence fs = new FieldSequence();
                fs.setFields(Arrays.asList(new IdentityField[]{sumField}));

                sdTmp = new SumScreenDescription();
                sdTmp.setSequence(fs);
            }
            distribSD = sdTmp;
        }

        try {
            // The cached description is edited in place on every call, so its first field must be
            // an InputField. Each call's prefill stays there until the next call overwrites it; a
            // null opr prefills an empty string.
            InputField field = (InputField) distribSD.getSequence().getFields().get(0);
            field.setValue(formatSumView(opr));
            field.setDefaultValue(formatSumView(opr));
            
            CommonScreen distrib = ScreenStore.getCommonScreen("numeric/" + "distrib");
            distrib.init(distribSD, InitModuleHelper.createScreenInit());
            FxEnv.getCustomModule().show(distrib, dl, 60);
        } catch (ScreenCreateException | InitException ex) {
            GuiNotifier.notifyError(ex);
            cancelListener.run();
        }
    }

    /**
     * Отображение экрана комиссии
     *
     * @param cancelListener Отложенная отмена таймаута
     */
    public static void showComm(Runnable cancelListener) {
        try {
            CommonScreen cbc = ScreenStore.getCommonScreen("info/comm");
            InfoScreenDescription sd = new InfoScreenDescription();
            // A fresh description is built on each call from the session's commission_view_full
            // entry, which must be present; only screen creation and init errors are caught.
            sd.setInfo(Session.getData().get("commission_view_full").toString());
            cbc.init(sd, InitModuleHelper.createScreenInit());
            FxEnv.getCustomModule().show(cbc, new CommListener(cancelListener), 30);
        } catch (ScreenCreateException | InitException ex) {
            GuiNotifier.notifyError(ex);
            cancelListener.run();
        }
    }

    /**
     * Обновление комиссии в SumResult
     *
     * @param sr Результаты расчета комиссии
     * @param commission Комиссия
     * @return SumResult with updated fields
     */
    public static SumResult setSRComm(SumResult sr, Sum commission) {
        // Builds a new result that copies every field of sr except the commission, which takes the
        // given value.
        return new SumResult(sr.getCash(), sr.getCashLess(), sr.getOut(), sr.getOutProv(),
                commission, sr.getChange(), sr.getDonate(), sr.getProviderFee());
    }

    /**
     * Преобразование значения суммы в локальную валюту
     *
     * @param s Сумма в строковом представлении
     * @return Сумма в локальной валюте
     */
    public static Sum getSum(String s) {
        // Comma and dot decimals both parse, and the value is scaled to minor units and rounded;
        // for example, "12,34" gives 1234 in the session input currency. A non-numeric string
        // throws NumberFormatException.
        return new Sum(
                (int) Math.round(Double.parseDouble(s.replace(",", ".")) * 100),
                Session.getInCurrency());
    }

    /**
     * Расчет требуемой суммы
     *
     * @param opr Вносимая сумма
     * @param min Минимальная сумма
     * @param c Комиссия
     * @param s Параметры услуги
     * @param pFee Комиссия провайдера
     * @return Требуемая сумма
     */
    public static Sum getSumRequireSum(Sum opr, Sum min, Commission c, Service s, FeeSum pFee) {
        boolean ignoreMinMaxComm = Session.getActiveItem().isIgnoreMinMaxCommission();
        Sum requireSum = null;
        // A null or empty entered sum, or a null calculator result for it, falls back to the
        // calculation on min.
        if (opr != null && !opr.isEmpty()) {
            requireSum = BaseCommissionCalculator.calculate(opr, c, s, ignoreMinMaxComm, pFee);
        }
        if (requireSum == null) {
            requireSum = BaseCommissionCalculator.calculate(min, c, s, ignoreMinMaxComm, pFee);
        }
        return requireSum;
    }

    /**
     * Вывод строкового представления суммы
     *
     * @param s Сумма в локальной валюте
     * @return Сумма в строковом представлении
     */
    public static String formatSumView(Sum s) {
        // Null and empty sums give an empty string, which the sum screen then shows as its
        // prefill.
        if (s == null || s.isEmpty()) {
            return "";
        } else {
            // The #.## pattern allows at most two fraction digits, and any comma becomes a dot;
            // getSum accepts either separator when the text is read back.
            return SumFormatter.format("{0,number,#.##}", s).replace(",", ".");
        }
    }
}
