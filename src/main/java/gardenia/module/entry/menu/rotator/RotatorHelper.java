/*
 * Flattens a service type into one sorted list of selectable entries: menu items whose service
 * passes MenuUtils.currencySupport, each opening through Launcher.open, followed by visible child
 * types as groups that forward to the menu engine's onGroup. ServiceRotator wraps this list in a
 * RotationList to cycle through it.
 */
package gardenia.module.entry.menu.rotator;

import gardenia.app.FxEnv;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.ComplexMenuItem;
import gardenia.core.menu.MenuUtils;
import gardenia.module.entry.menu.GroupComparable;
import gardenia.module.entry.menu.KeyComparable;
import gardenia.module.entry.menu.MenuItemComparable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;

public class RotatorHelper {

    public static List<KeyComparable> getMixedItems(ServiceType serviceType) {

        // A null type yields null, while a type with nothing qualifying yields an empty list;
        // ServiceRotator checks for both.
        if(serviceType == null) {
            return null;
        }
        
        List<KeyComparable> list = new LinkedList<>();

        if (serviceType.getMenuItems() != null) {
            for (MenuItem mi : serviceType.getMenuItems()) {
                Service service = mi.getService();
                if (MenuUtils.currencySupport(service)) {
                    list.add(new MenuItemComparable(new ComplexMenuItem(mi, MenuUtils.getState(mi)),
                            (menuItem) -> {
                                Launcher.open(menuItem);
                            }));
                }
            }
        }

        if (serviceType.getTypes() != null) {
            List<GroupComparable> grpCollect = new ArrayList<>();
            for (ServiceType st : serviceType.getTypes()) {
                // Child types whose name starts with '#' or that are marked hidden are left out;
                // groups are created at level 0.
                if (!st.getName().startsWith("#") && !st.isHidden()) {
                    grpCollect.add(new GroupComparable(st, 0, (serviceType1, level) -> {
                        FxEnv.getMenuEngine().onGroup(serviceType1, level);
                    }));
                }
            }
            list.addAll(grpCollect);
        }

        // Stream.sorted is stable, so entries with equal sort order keep their
        // menu-items-before-groups order.
        list = list.stream().sorted((o1, o2) -> Integer.compare(o1.getSortOrder(),
                o2.getSortOrder())).collect(Collectors.toList());

        return list;
    }
}
