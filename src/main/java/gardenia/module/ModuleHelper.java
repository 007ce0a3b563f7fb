/*
 * Static helpers used by modules. prefillStore resolves environment attributes into input elements
 * and stores them under configured keys, while fillStore copies plain values into the same kind of
 * store. copyOperation duplicates an operation, or a group and its children, keeping only the
 * printable input elements by way of clearNotPrinted. getFraudControlRule picks a service-specific
 * rule and falls back to a point-wide one.
 */
package gardenia.module;

import gardenia.app.id.LoggerId;
import gardenia.module.input.adv.attribute.EnvAttributeProcessor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.PrefillItem;
import ru.softlogic.operation.ChildOperation;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.reference.fraud.FraudControlRule;

/**
 * Различные вспомогательные методы для модулей
 */
public final class ModuleHelper {

    private static final Logger log = LoggerId.PAY;

    private ModuleHelper() {
    }

    /**
     * Заполнение хранилища prefill значениями
     *
     * @param items элементы предзаполнения
     * @param store хранилище, в которое заливаются значения
     */
    public static void prefillStore(Map<String, PrefillItem> items, Map<String, Object> store) {
        // A null or empty source, or a null store, makes this a no-op.
        if (items == null || items.isEmpty() || store == null) {
            return;
        }
        for (Map.Entry<String, PrefillItem> entry : items.entrySet()) {
            PrefillItem prefillItem = entry.getValue();
            String valueKey = entry.getKey();

            // Each map key names an environment attribute. Attributes that resolve to null are
            // skipped without a log entry.
            InputElement value = EnvAttributeProcessor.getValue(valueKey);
            if (value != null) {
                // The prefill item's own key wins over the map key; an entry "phone" whose item
                // has no key is stored under "phone". The element's key is also rewritten, so the
                // element and the store agree on it.
                String key = prefillItem.getKey() != null ? prefillItem.getKey() : valueKey;
                value.setKey(key);
                String title = prefillItem.getTitle();
                if (title != null) {
                    value.setKeyTitle(title);
                }
                store.put(key, value);
                log.info("Add value: " + valueKey + "->" + prefillItem.getKey() + ", result: " + value);
            }
        }
    }

    /**
     * Заполнение хранилища значениями
     *
     * @param items значения
     * @param store хранилище, в которое заливаются значения
     */
    public static void fillStore(Map<String, Object> items, Map<String, Object> store) {
        if (items == null || items.isEmpty() || store == null) {
            return;
        }
        // Existing keys in the store are overwritten by the incoming values.
        store.putAll(items);
    }

    /**
     * Копирует операцию без непечатаемых реквизитов
     */
    public static Operation copyOperation(Operation printOperation) {
        if (printOperation instanceof GroupOperation) {
            // The group copy is filtered at group level and for each child. Every map is cleared
            // and refilled in place, so the copy keeps its own map objects.
            GroupOperation go = new GroupOperation(printOperation);
            Map<String, InputElement> inputElements = clearNotPrinted(go.getInputElements());
            go.getInputElements().clear();
            go.getInputElements().putAll(inputElements);
            if (go.getChildOperations() != null) {
                for (ChildOperation co : go.getChildOperations()) {
                    inputElements = clearNotPrinted(co.getInputElements());
                    co.getInputElements().clear();
                    co.getInputElements().putAll(inputElements);
                }
            }
            return go;
        } else if (printOperation != null) {
            Operation op = new Operation(printOperation);
            Map<String, InputElement> inputElements = clearNotPrinted(op.getInputElements());
            op.getInputElements().clear();
            op.getInputElements().putAll(inputElements);
            return op;
        }
        // A null operation gives null.
        return null;
    }

    public static Map<String, InputElement> clearNotPrinted(Map<String, InputElement> data) {
        // LinkedHashMap keeps the elements in their original order. The data map must not be null
        // and must not hold null values.
        HashMap<String, InputElement> result = new LinkedHashMap<>();
        for (Map.Entry<String, InputElement> es : data.entrySet()) {
            // флаг 2 - реквизит не печатается
            if (!es.getValue().hasFlag(2)) {
                result.put(es.getKey(), es.getValue());
            }
        }
        return result;
    }

    /**
     * Поиск правила контроля мошенничеств
     */
    public static FraudControlRule getFraudControlRule(int serviceId) {
        // A rule without a service id is kept as the fallback. If several exist, the last one
        // wins. A service-specific match returns at once.
        FraudControlRule pointFcr = null;
        List<FraudControlRule> fcrs = References.getFraudControlRules();
        if (fcrs == null) {
            return null;
        }
        for (FraudControlRule fcr : fcrs) {

            if (fcr.getIdService() == null) {
                pointFcr = fcr;
                continue;
            }

            // The id is unboxed for the comparison. For example, with rules [global A, service 5,
            // global B], serviceId 5 returns the service 5 rule and serviceId 7 returns B.
            if (fcr.getIdService() == serviceId) {
                return fcr;
            }
        }
        return pointFcr;
    }
}
