/*
 * Builds a separate start menu from an ordered array of menu keys. The constructor registers each
 * key's menu item id, or else its service type id, with a null placeholder. The walk fills those
 * placeholders with the matching items and groups. onEnd then turns each key, in array order, into
 * a new item or group carrying the key's name, logo and languages. A key with neither id becomes a
 * group built from root. getStartMenu holds content only after the walk has reached onEnd.
 */
package gardenia.core.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuKey;
import ru.softlogic.reference.menu.MenuKeyLang;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceLang;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.reference.service.ServiceTypeLang;

public class MenuKeyVisitor extends MenuVisitorAdapter {

    /**
     * Kept in the given order, because each key's index becomes its sort order.
     */
    private final List<MenuKey> mKeys;
    /**
     * Maps each referenced id to the object found during the walk. A null value means it has not
     * been found yet.
     */
    private final Map<Integer, MenuItem> mItems;
    private final Map<Integer, ServiceType> sTypes;
    private final ServiceType start;
    private final ServiceType root;

    public MenuKeyVisitor(MenuKey[] mKeys, ServiceType root) {
        this.mKeys = Arrays.asList(mKeys);
        mItems = new HashMap<>();
        sTypes = new HashMap<>();
        // Left empty until onEnd fills its items and types.
        start = new ServiceType();
        this.root = root;

        for (MenuKey mk : mKeys) {
            // A key with both ids is treated only as an item key.
            if (mk.getIdMenuItem() != null) {
                mItems.put(mk.getIdMenuItem(), null);
            } else if (mk.getIdServiceType() != null) {
                sTypes.put(mk.getIdServiceType(), null);
            }
        }
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        // Only registered ids are stored. If the same id appears twice in the menu, the later one
        // overwrites the earlier.
        if (mItems.containsKey(mi.getIdMenuItem())) {
            mItems.put(mi.getIdMenuItem(), mi);
        }
        return true;
    }

    @Override
    public boolean onGroup(ServiceType st) {
        if (sTypes.containsKey(st.getId())) {
            sTypes.put(st.getId(), st);
        }
        return true;
    }

    @Override
    public boolean onEnd() {

        List<ServiceType> types = new ArrayList<>();
        List<MenuItem> items = new ArrayList<>();

        // The index counts every key, including keys whose target was not found. For keys [missing
        // item 5, group 7], the group gets sort order 1.
        for (int i = 0; i < mKeys.size(); i++) {
            MenuKey mk = mKeys.get(i);

            if (mk.getIdMenuItem() != null) {
                if (mItems.get(mk.getIdMenuItem()) != null) {
                    // New MenuItem and Service objects are built from the found item before the
                    // name, logo and languages are changed.
                    MenuItem mi = new MenuItem(mItems.get(mk.getIdMenuItem()));
                    mi.setSortOrder((short) i);
                    mi.setService(new Service(mi.getService()));
                    mi.getService().setName(mk.getName());
                    // The logo replaces the image only when the key has one. In the root branch
                    // below, the key's logo is set even when it is null.
                    Optional.ofNullable(mk.getLogo()).ifPresent(mi.getService()::setImage);
                    // The single name of each language entry fills all four name arguments of
                    // ServiceLang.
                    mi.getService().setLangs(mk.getLangs()
                            .entrySet()
                            .stream()
                            .collect(Collectors.toMap(Map.Entry::getKey,
                                    e -> new ServiceLang(e.getValue().getLang(),
                                            e.getValue().getName(),
                                            e.getValue().getName(),
                                            e.getValue().getName(),
                                            e.getValue().getName()))));
                    items.add(mi);
                }
            } else if (mk.getIdServiceType() != null) {
                if (sTypes.get(mk.getIdServiceType()) != null) {
                    ServiceType st = new ServiceType(sTypes.get(mk.getIdServiceType()));
                    // Flag 1 on the key sets bit 1 in the group flags and keeps the others, so
                    // flags 6 become 7.
                    if (mk.isFlagExist((short) 1)) {
                        st.setFlags((short) (st.getFlags() | 1));
                    }
                    st.setSortOrder((short) i);
                    st.setName(mk.getName());
                    // The screen type is overridden only when the key supplies one.
                    if (mk.getScreenType() != null) {
                        st.setScreenType(mk.getScreenType());
                    }
                    Optional.ofNullable(mk.getLogo()).ifPresent(st::setImage);
                    st.setLangs(mk.getLangs()
                            .entrySet()
                            .stream()
                            .collect(Collectors.toMap(Map.Entry::getKey,
                                    e -> new ServiceTypeLang(e.getValue().getLang(),
                                            e.getValue().getName(),
                                            e.getValue().getName()))));
                    types.add(st);
                }
            } else {
                // A key with neither id becomes a group built from root, renamed and re-imaged
                // from the key.
                ServiceType st = new ServiceType(root);
                st.setSortOrder((short) i);
                st.setName(mk.getName());
                st.setImage(mk.getLogo());
                if (mk.getScreenType() != null) {
                    st.setScreenType(mk.getScreenType());
                }
                st.setLangs(mk.getLangs()
                        .entrySet()
                        .stream()
                        .collect(Collectors.toMap(Map.Entry::getKey,
                                e -> new ServiceTypeLang(e.getValue().getLang(),
                                        e.getValue().getName(),
                                        e.getValue().getName()))));
                types.add(st);
            }
        }

        // Items and groups are stored separately, each in key order.
        start.setMenuItems(items.stream().toArray(MenuItem[]::new));
        start.setTypes(types.stream().toArray(ServiceType[]::new));
        // Returning false means the walk is not repeated.
        return false;
    }

    public ServiceType getStartMenu() {
        return start;
    }
    
}
