/*
 * Collects, in traversal order, every menu item whose service barcode prefix, used as a regular
 * expression, matches the given barcode. The walk never stops early.
 */
package gardenia.core.menu;

import java.util.LinkedList;
import java.util.List;

import ru.softlogic.reference.menu.MenuItem;

public class MenuByBarcodeVisitor extends MenuVisitorAdapter {

    private List<MenuItem> items;
    private String barcode;

    public MenuByBarcodeVisitor(String barcode) {
        if (barcode == null) throw new NullPointerException();
        this.barcode = barcode;
        items = new LinkedList<>();
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        String barcodePrefix = mi.getService().getBarcodePrefix();
        // A null or blank prefix would match nothing useful, so it is skipped.
        if (barcodePrefix != null && !barcodePrefix.trim().isEmpty()) {
            try {
                // String.matches needs the whole barcode to match. A pattern "46" matches only the
                // barcode "46", while "46.*" matches "4600123". A malformed pattern throws and is
                // ignored.
                if (barcode.matches(barcodePrefix)) {
                    items.add(mi);
                }
            } catch (Exception e) {
                //если ошибка в синтаксисе регулярного выражения, то тихо продолжаем идти дальше
            }
        }
        return true;
    }

    public List<MenuItem> getItems() {
        return items;
    }

}
