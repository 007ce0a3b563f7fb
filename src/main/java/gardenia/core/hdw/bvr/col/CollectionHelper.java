/*
 * Static converters between server collection data, storage box identifiers and hardware
 * denominations. The MoneyCollection conversion delegates to the cash-unit converters for its
 * denomination set.
 */
package gardenia.core.hdw.bvr.col;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxId;

public class CollectionHelper {
    /**
     * The box id is built from the collection's device class, device number and box number, and
     * the keeper's cash units become the denomination set.
     */
    public static CashCollection convert(MoneyCollection mc) {
        CashCollection cc = new CashCollection(
                mc.getId(), 
                mc.getLastDate(),
                mc.getDate(), 
                convert(mc.getKeeper().getCashUnits()), 
                new BoxId(mc.getDeviceClass(), mc.getDeviceNum(), mc.getBoxNum()),
                mc.getMenuUser(),
                mc.getType());
        return cc;
    }
    
    /**
     * Converts each cash unit and keeps its count; if two units convert to equal denominations,
     * the later put replaces the earlier count instead of adding to it.
     */
    public static DenominationSet convert(Map<CashUnit, Integer> cus) {
        Map<Denomination, Integer> map = new HashMap<>();
        cus.forEach((cu, count) -> {
            map.put(convert(cu), count);
        });
        return new DenominationSet(map);
    }
    
    /**
     * Keeps the unit id, nominal value and currency. Only the type is remapped, so a type 4 unit
     * becomes a type 1 denomination and, for example, type 3 becomes 0.
     */
    public static Denomination convert(CashUnit cu) {
        // cash unit type 4 is a coin (denomination type 1), everything else a bill (0)
        return new Denomination(
                cu.getId(),
                cu.getType() == 4 ? 1 : 0,
                cu.getNominal().getValue(),
                cu.getNominal().getCurrency());
    }
    
    /**
     * One BoxId per box, in array order, all with the given device class and built from each box's
     * own id.
     */
    public static List<BoxId> convert(Box[] boxes, short deviceClass) {
        List<BoxId> res = new ArrayList<>();
        for (Box box : boxes) {
            res.add(new BoxId(deviceClass, box.getId()));
        }
        return res;
    }
    
    /**
     * Copies device class, device number and box number into the ru.softlogic.cash form of the id.
     */
    public static ru.softlogic.cash.BoxId convert(BoxId boxId) {
        return new ru.softlogic.cash.BoxId(boxId.getDeviceClass(), boxId.getDeviceNumber(), boxId.getBoxNumber());
    }
}
