/*
 * Builds printer jobs for payment receipts, cash collections, custom templates and diagnostics,
 * taking the locale, service, point options and data from the current session. A group operation
 * is either printed as one receipt or split into plain operations, each with its share of
 * commission, change and cash. Before printing, input elements flagged 2 are removed from copies
 * of the operation. A weighted random advert for the service is stored in the session under "adv".
 */
package gardenia.core.hdw.prt;

import gardenia.core.hdw.bvr.col.CashCollection;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashBackCard;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.operation.ChildOperation;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.reference.adv.CheckAdv;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.SumResult;

public class PrnUtils {

    /**
     * When printByOne is false, a group gives one job per child; otherwise a single job is built
     * for the whole operation.
     */
    public static List<PrinterJob> createPrinterJob(Operation operation, boolean printByOne) {
        List<PrinterJob> jobs = new ArrayList<>();
        boolean useDeps = false;
        if ((printByOne == false) && (operation instanceof GroupOperation)) {
            List<Operation> operations = convertGroupToSingleList((GroupOperation) operation);
            // Each split operation is a plain Operation, so the recursive call takes the else
            // branch and yields one job.
            jobs = operations.stream().map(op -> PrnUtils.createPrinterJob(op, printByOne))
                    .filter(jobList -> jobList.size() == 1)
                    .map(jobList -> jobList.get(0)).collect(Collectors.toList());
        } else {
            Service srv = Session.getService();
            String sr = srv.getCheckRender();
            // The service's render is used when it is non-empty; otherwise the point's render is
            // used, which stays null without point options.
            String pr = null;
            PointOptions po = References.getPointOptions();
            if (po != null) {
                pr = po.getCheckRender();
                useDeps = po.isUseFiscalDepartments();
            }
            String advContent = getLocaleAdvContent(extractCheckAdv(srv.getId()),
                    Session.getLocale().getLanguage());
            // The advert is stored before the job is built, so the template can read it from
            // session data; it is an empty string when no advert applies.
            Session.setItem("adv", advContent);
            // The job gets filtered copies of the operation and of the session's "operation"
            // entry; the fifth argument is true only when the service lacks flag 512.
            jobs.add(new CommonPrinterJob(filterOperation(operation),
                    filterData(Session.getData()),
                    Session.getLocale(),
                    (sr != null) && !sr.isEmpty() ? sr : pr,
                    srv.isFlagExist(512L) == false,
                    useDeps));
        }
        return jobs;
    }

    /**
     * Any group commission above the sum of the children's own commissions, plus the group's
     * change, goes to the first child only. Cash is handed out in child order until it runs out,
     * and the rest is booked as cashless. Example: cash 100, group commission 10, children with
     * outcomes 60 and 50 and no own commission. The first gets in 70, cash 70, cashless 0; the
     * second gets in 50, cash 30, cashless 20.
     */
    private static List<Operation> convertGroupToSingleList(GroupOperation go) {
        List<Operation> ops = new LinkedList<>();

        boolean isFirst = true;
        Sum zero = FinUtils.createVoidSum();
        // This is the running remainder of the group's cash, reduced as each child takes its
        // share.
        Sum cashSum = go.getSumResult().getCash();
        //Доплата комиссии сессии, по умолчанию нулевая
        Sum commAdd = FinUtils.createVoidSum();
        //Получаем индивидуальные коммисии дочерних операций
        Sum commTotal = go.getChildOperations().stream()
                .map(ChildOperation::getCommission)
                .filter(com -> com != null)
                .reduce(zero, Sum::add);
        //Если общая коммиссия > индивидуальных
        if (go.getSumResult().getCommission().compareTo(commTotal) > 0) {
            // Получем, сколько надо дописать в первую операцию сессии
            commAdd = go.getSumResult().getCommission().sub(commTotal);
        }

        // List order decides which child gets the extra commission, the change and the pin code.
        for (ChildOperation co : go.getChildOperations()) {
            Operation op = new Operation();
            op.setFeHash(go.getFeHash());
            op.setService(go.getService());
            op.setCommission(go.getCommission());
            op.setIdOperation((co.getIdOperation() == null) ? 0 : co.getIdOperation().intValue());
            op.setCheckNumber((co.getCheckNumber() == null) ? 0 : co.getCheckNumber().intValue());
            op.setPaymentTool(go.getPaymentTool());
            op.getInputElements().putAll(co.getInputElements());
            op.getForm().putAll(co.getForm());
            op.getViews().putAll(co.getViews());
            op.getTitles().putAll(co.getTitles());
            op.setDate(go.getDate());
            op.setChange(go.getChange());

            Sum comm = (co.getCommission() == null) ? FinUtils.createVoidSum() : co.getCommission();
            Sum change = null;
            if (isFirst) {
                op.setPinCode(go.getPinCode());
                op.setPinCodeNominal(go.getPinCodeNominal());
                change = go.getSumResult().getChange();
                comm = comm.add(commAdd);
                isFirst = false;
            } else {
                change = FinUtils.createVoidSum();
            }
            // The child's total is its outcome plus commission plus change, where the change is
            // non-zero only for the first child.
            Sum in = co.getSumOutcome().add(comm).add(change);
            // The child takes its whole total in cash if enough remains, otherwise all that
            // remains.
            Sum cash = (in.compareTo(cashSum) <= 0) ? new Sum(in) : new Sum(cashSum);
            cashSum = cashSum.sub(cash);
            Sum cashless = in.sub(cash);
            Keeper keeper = new Keeper();
            keeper.addCashBackCard(new CashBackCard(0, in));
            op.setKeeper(keeper);
            op.setSumResult(new SumResult(cash, cashless,
                    co.getSumOutcome(), co.getSumOutcome(),
                    comm, change, null));

            ops.add(op);
        }
        return ops;
    }

    /**
     * The caller's map is exposed to the template under "custom", next to the rest of the session
     * data; the entry is put into the session's own map.
     */
    public static PrinterJob createCustomPrinterJob(String templateName, Map<String,Object> data){
        Map<String, Object> sd = Session.getData();
        sd.put("custom", data);
        return new CustomPrinterJob(sd, Session.getLocale(), templateName);
    }
    
    public static PrinterJob createPrinterJob(CashCollection collection) {
        // The collection template comes from point options and is null when none are loaded.
        PointOptions po = References.getPointOptions();
        return new CollectionPrinterJob(collection,
                Session.getData(),
                Session.getLocale(),
                po != null ? po.getInkassRender() : null);
    }

    public static PrinterJob createPrinterJob(List<CashCollection> collections) {
        PointOptions po = References.getPointOptions();
        return new MultiCollectionPrinterJob(collections,
                Session.getData(),
                Session.getLocale(),
                po != null ? po.getInkassRender() : null);
    }

    /**
     * Unlike createCustomPrinterJob, the template sees only the given map, not the session data.
     */
    public static PrinterJob createPrinterJob(String template, Map<String, Object> data) {
        return new CustomPrinterJob(data, Session.getLocale(), template);
    }
    
    public static PrinterJob createDiagPrinterJob(){
        return new DiagPrinterJob(Session.getLocale());
    }

    /**
     * An advert qualifies when it has a positive id and weight, non-empty content, and either no
     * service or the given service. Returns null when there are no adverts, when the only advert
     * has id 0, or when none qualifies.
     */
    private static CheckAdv extractCheckAdv(int idService) {
        CheckAdv[] advs = References.getCheckAdvs();
        if (advs == null) {
            return null;
        }
        if ((advs.length == 1) && (advs[0].getId() == 0)) {
            return null;
        }
        // Собираем вес рекламы
        int weight = 0;
        for (CheckAdv adv : advs) {
            if ((adv.getId() > 0)
                    && (adv.getWeight() > 0)
                    && ((adv.getIdService() == null) || (adv.getIdService() == idService))
                    && ((adv.getContent() != null) && !adv.getContent().isEmpty())) {
                weight += adv.getWeight();
            }
        }
        if (weight == 0) {
            return null;
        }

        Random rnd = new Random();
        // value falls in 1..weight, and the second pass returns the first advert whose running
        // weight reaches it. Example: weights 3 and 1 total 4, so values 1 to 3 pick the first and
        // 4 picks the second.
        int value = rnd.nextInt(weight) + 1;
        weight = 0;
        // The conditions must match the first pass, or the running total may never reach value.
        for (CheckAdv adv : advs) {
            if ((adv.getId() > 0)
                    && (adv.getWeight() > 0)
                    && ((adv.getIdService() == null) || (adv.getIdService() == idService))
                    && ((adv.getContent() != null) && !adv.getContent().isEmpty())) {
                weight += adv.getWeight();
                if (weight >= value) {
                    return adv;
                }
            }
        }

        return null;
    }

    /**
     * Uses the text for the given language, and falls back to the default content when that text
     * is missing or empty.
     */
    private static String getLocaleAdvContent(CheckAdv adv, String language) {
        if (adv == null) {
            return "";
        }
        String res = adv.getLangs().get(language);
        if ((res == null) || res.isEmpty()) {
            res = adv.getContent();
        }
        return res;
    }

    /**
     * The given map is changed in place: its "operation" entry is replaced with a filtered copy.
     */
    private static Map<String, Object> filterData(Map<String, Object> data) {
        Object obj = data.get("operation");
        if (obj instanceof Operation) {
            data.put("operation", filterOperation((Operation) obj));
        }

        return data;
    }

    /**
     * Returns a copy from which the keys of elements flagged 2 are removed from the input
     * elements, form, views and titles; groups go to the overload.
     */
    private static Operation filterOperation(Operation o) {
        if (o instanceof GroupOperation) {
            return filterOperation((GroupOperation) o);
        }

        Operation op = new Operation(o);
        for (InputElement ie : o.getInputElements().values()) {
            if (ie.hasFlag(2)) {
                op.getInputElements().remove(ie.getKey());
                op.getForm().remove(ie.getKey());
                op.getViews().remove(ie.getKey());
                op.getTitles().remove(ie.getKey());
            }
        }
        return op;
    }

    /**
     * Applies the same filtering to copies of each child and of the group. With no children, the
     * original group is returned as it is.
     */
    private static Operation filterOperation(GroupOperation o) {
        List<ChildOperation> chop = o.getChildOperations();
        if ((chop == null) || chop.isEmpty()) {
            return o;
        }

        List<ChildOperation> clone = new LinkedList<>();
        for (ChildOperation cld : chop) {
            clone.add(new ChildOperation(cld));
        }
        GroupOperation go = new GroupOperation(o);
        go.setChildOperations(new LinkedList<>(clone));
        go.setSingleCheck(o.isSingleCheck());
        // The cloned list keeps the original order, so index i pairs each clone with the original
        // child whose elements are scanned.
        for (int i = 0; i < chop.size(); i++) {
            ChildOperation cld = go.getChildOperations().get(i);
            for (InputElement ie : chop.get(i).getInputElements().values()) {
                if (ie.hasFlag(2)) {
                    cld.getInputElements().remove(ie.getKey());
                    cld.getForm().remove(ie.getKey());
                    cld.getViews().remove(ie.getKey());
                    cld.getTitles().remove(ie.getKey());
                }
            }
        }

        return go;
    }

    /**
     * Sets the commission to the sum of the children's non-null commissions and keeps the other
     * amounts; a null donate becomes a void sum. When that total is empty, the group is left
     * untouched. The group passed in is changed and returned, not copied.
     */
    public static GroupOperation processTotalComm(GroupOperation go) {
        Sum commTotal = FinUtils.createVoidSum();
        for (ChildOperation co : go.getChildOperations()) {
            if (co.getCommission() != null) {
                commTotal = commTotal.add(co.getCommission());
            }
        }

        if (!commTotal.isEmpty()) {
            SumResult sr = go.getSumResult();
            SumResult newSr = new SumResult(
                    sr.getCash(), sr.getCashLess(),
                    sr.getOut(), sr.getOutProv(),
                    commTotal, sr.getChange(),
                    (sr.getDonate() == null) ? FinUtils.createVoidSum() : sr.getDonate(),
                    null
            );
            go.setSumResult(newSr);
        }
        return go;
    }

}
