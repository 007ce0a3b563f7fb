/*
 * Builds and navigates a stack of menu layers. start() clears the stack and picks the root from
 * one of three sources: the menu keys, the single active group, or a virtual root over all active
 * groups. createLayerData builds each layer's template and its sorted button lists. onGroup trims
 * the stack to the clicked layer and pushes a new one, onBack pops, and showTop shows the top
 * layer and runs the rotators only at the root. Clicks return through the inner listeners, and
 * item choices and exit go to the MenuListener.
 */
package gardenia.module.entry.menu;

import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.menu.ComplexMenuItem;
import gardenia.core.menu.HotVisitorNg;
import gardenia.core.menu.MenuKeyVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.utils.Filters;
import gardenia.module.ModuleStore;
import gardenia.module.entry.BaseEntryModule;
import gardenia.module.entry.EntryBarcodeListener;
import gardenia.module.entry.menu.rotator.HotKeyRotator;
import gardenia.module.entry.menu.rotator.ServiceRotator;
import gardenia.session.Session;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

import plfx.AudioPlayerFx;
import plfx.GuiNotifier;
import plfx.screen.ScreenStore;
import plfx.screen.TemplateCreateException;
import plfx.screen.menu.MenuTemplate;
import plfx.screen.menu.MenuTemplateListener;
import plfx.screen.menu.area.ButtonArea;
import plfx.shell.ScreenModule;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuKey;
import ru.softlogic.reference.service.ServiceType;

public class MenuEngine extends BaseEntryModule {
    ScreenModule module;
    private MenuListener listener;
    /**
     * Layers shown so far: index 0 is the root and the top is on screen, and a layer's index
     * equals the deep it was built with, which its group buttons carry as their level.
     */
    private Stack<LayerData> layers;
    private EntryBarcodeListener barcodeListener;
    private final Logger log = LoggerId.GUI;
    /**
     * Read once at construction and handed to HotVisitorNg when hot buttons are collected.
     */
    private boolean addHotToMax;
    /**
     * Set to true only when the root comes from menu keys; showTop starts ServiceRotator only in
     * that case and only while the root layer is on top.
     */
    private boolean rotateService;
    private MenuTemplateListener mtl;
    /**
     * These two listeners are shared by every button that createLayerData builds, so all clicks
     * lead back to this engine.
     */
    private final LocalMenuItemListener defaultItemListener
            = new LocalMenuItemListener();
    private final LocalGroupListener defaultGroupListener
            = new LocalGroupListener();

    public MenuEngine(ScreenModule module) {
        // The module is required because showTop and the template listeners show every screen
        // through it.
        if (module == null) {
            throw new NullPointerException("ScreenModule");
        }
        this.module = module;
        layers = new Stack<>();
        mtl = new MenuTemplateListenerImpl(this);
        barcodeListener = new EntryBarcodeListener();
        addHotToMax = SystemProp.isAddButtonsToMax();
    }

    @Override
    public void start() {
        log.info("Reinit menu");
        ModuleStore.setModule(this);
        AudioPlayerFx.getInstance().setLocale(Session.getLocale());
        AudioPlayerFx.getInstance().play("hello.mp3");
        // Drops layers left by an earlier start, so the new root ends up at index 0.
        layers.clear();
        try {
            MenuKey[] mks = References.getMenu().getMenuKeys();
            List<ServiceType> types
                    = ServiceType.getServiceTypes(
                            References.getMenu().getTypes(),
                            Filters.ACTIVE_GROUP_FILTER);
            // Menu keys take priority; without them, a single active group or a virtual root over
            // several groups becomes the first layer.
            if (mks != null && mks.length > 0) { //Analyze menu keys
                MenuKeyVisitor visitor
                        = new MenuKeyVisitor(mks,
                                new ServiceType(
                                        types.toArray(
                                                new ServiceType[types.size()])));
                MenuUtils.processMenu(visitor);
                layers.add(createLayerData(null, visitor.getStartMenu(), 0));
                rotateService = true;
            } else if (types.size() == 1) { //First layer is one group
                ServiceType st = types.get(0);
                // The single group is rewrapped from its subgroups and items, so its contents
                // appear directly on the first layer instead of behind one button.
                layers.add(createLayerData(null,
                                new ServiceType(st.getTypes(), st.getMenuItems()), 0));
                rotateService = false;
            } else { // First layer is virtual group(contains real groups)
                // With zero or several active groups, a named wrapper holds them all, so the first
                // layer shows one button per group.
                ServiceType vroot = new ServiceType(types.toArray(
                        new ServiceType[types.size()]));
                vroot.setName("vroot");
                layers.add(createLayerData(null, vroot, 0));
                rotateService = false;
            }
            ServiceRotator.getInstance().setRotationInterval(
                    References.getMenu().getServiceRotationInterval());
            if (HotKeyRotator.getInstance().isRotate()) {
                HotKeyRotator.getInstance().fixRotate();
            }
            showTop();
        } catch (TemplateCreateException ex) {
            GuiNotifier.notifyError(ex);
        }
    }

    /**
     * Needs a non-empty stack, because it peeks the top. For example, with rotateService set and
     * one layer, ServiceRotator starts if idle; after onGroup pushes a second layer, the next call
     * stops it. HotKeyRotator is touched only when hot key rotation is enabled in SystemProp.
     */
    public void showTop() {
        LayerData data = layers.peek();
        Session.setServiceType(data.getType());
        log.info("Show " + data + ", layer=" + data.getMenuTemplate());
        if (layers.size() == 1 && rotateService) {
            if (!ServiceRotator.getInstance().isStarted()) {
                ServiceRotator.getInstance().start();
            }
        } else {
            ServiceRotator.getInstance().stop();
        }
        if (SystemProp.isHotKeyRotate()) {
            if (layers.size() == 1 && HotKeyRotator.getInstance().isNeedRotate()) {
                if (!HotKeyRotator.getInstance().isStarted()) {
                    HotKeyRotator.getInstance().start();
                }
            } else {
                HotKeyRotator.getInstance().stop();
            }
            HotKeyRotator.getInstance().setMenuTemplate(data.getMenuTemplate());
        }
        // Both rotators are pointed at the template now on screen, so their updates target the
        // visible layer.
        ServiceRotator.getInstance().setMenuTemplate(data.getMenuTemplate());
        data.reinitScreen();
        module.show(data.getMenuTemplate());
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Re-registers this engine as the current module and shows the existing top layer again
     * without rebuilding any layer.
     */
    @Override
    public void restore() {
        ModuleStore.setModule(this);
        HotKeyRotator.getInstance().fixRotate();
        showTop();
    }

    /**
     * Fills three button lists, one per template area, and leaves a list empty when its area's
     * capacity is 0. Hot buttons come from HotVisitorNg, which gets only the capacity and the flag
     * and not root, so they don't depend on the layer's group. Group buttons are root's active
     * subgroups. Mixed buttons are root's active items plus its subgroups, ordered by sort order.
     */
    private LayerData createLayerData(LayerData parent, ServiceType root, int deep)
            throws TemplateCreateException {
        log.info("Create layer for deep=" + deep);
        MenuTemplate mt = createMenuTemplate(root, deep);
        mt.setListener(mtl);
        List<ServiceType> groups
                = root.getServiceTypes(Filters.ACTIVE_GROUP_FILTER);
        List<MenuItem> items
                = root.getMenuItems(Filters.ACTIVE_ITEM_FILTER);
        List<KeyComparable> hb = new LinkedList<>();
        ButtonArea hba = mt.getHotArea();
        log.info("Hot area capacity: " + hba.getCapacity());
        if (hba.getCapacity() > 0) {
            HotVisitorNg ng = new HotVisitorNg(hba.getCapacity(), addHotToMax);
            MenuUtils.processMenu(ng);
            for (ComplexMenuItem cmi : ng.getItems()) {
                hb.add(new MenuItemComparable(cmi, defaultItemListener));
            }
            for (ServiceType st : ng.getTypes()) {
                hb.add(new GroupComparable(st, deep, defaultGroupListener));
            }
            // Hot items and hot groups are merged into one list before sorting, so their relative
            // order comes from the comparator alone.
            Collections.sort(hb, new HotkeyItemComparator());
            log.info("Found hot keys, count: " + hb.size());
        }
        ButtonArea gba = mt.getGroupArea();
        List<GroupComparable> gb = new LinkedList<>();
        log.debug("Group area capacity: " + gba.getCapacity());
        if (gba.getCapacity() > 0) {
            if (!groups.isEmpty()) {
                for (ServiceType st : groups) {
                    gb.add(new GroupComparable(st, deep, defaultGroupListener));
                }
                Collections.sort(gb, new HotkeyItemComparator());
                log.info("Found group keys, count: " + gb.size());
            }
        }
        ButtonArea mba = mt.getMixedArea();
        log.info("Mixed area capacity: " + mba.getCapacity());
        List<KeyComparable> mb = new LinkedList<>();
        if (mba.getCapacity() > 0) {
            for (MenuItem mi : items) {
                // Each item is wrapped with its current state from MenuUtils, which the button
                // factory later uses.
                mb.add(new MenuItemComparable(
                        new ComplexMenuItem(mi, MenuUtils.getState(mi)),
                        defaultItemListener));
            }
            for (ServiceType st : groups) {
                mb.add(new GroupComparable(st, deep, defaultGroupListener));
            }
            Collections.sort(mb, new KeyComparable.SortOrderComparable());
        }
        // onGroup always passes the root layer as parent, not the layer directly below.
        return new LayerData(parent, root, mt, hb, gb, mb);
    }

    /**
     * The template code depends on the group and the depth. If that template fails, the error is
     * reported and the default template for the depth is used; if the default also fails, the
     * exception goes to the caller.
     */
    private MenuTemplate createMenuTemplate(ServiceType st, int deep)
            throws TemplateCreateException {
        String code = MenuConfig.getLayerCode(st, deep);
        log.info("Menu layer code for deep=" + deep + ": " + code);
        try {
            return ScreenStore.getMenuTemplate(code);
        } catch (TemplateCreateException ex) {
            GuiNotifier.notifyError(ex);
            return ScreenStore.getMenuTemplate(MenuConfig.getDefaultLayerCode(deep));
        }
    }

    /**
     * level is the deep of the layer whose button was pressed. For example, with 3 layers, a
     * button from layer 0 pops the stack down to 1 layer, marks the group on the root, and pushes
     * a new layer with deep 1.
     */
    public void onGroup(ServiceType serviceType, int level) {
        log.info("");
        log.info("Click group: " + serviceType);
        log.info("    from deep: " + level + ", current deep: " + layers.size());
        while (layers.size() > level + 1) {
            layers.pop();
        }
        log.info("        after clean: " + layers.size());
        LoggerId.PAY.info("Select group: " + serviceType);
        // The selection is recorded on the layer that stays directly under the new one.
        layers.peek().setSelectedGroup(serviceType);
        Session.setServiceType(serviceType);
        try {
            // After trimming, layers.size() equals level + 1, so the new layer's deep matches the
            // index where it is pushed.
            layers.add(createLayerData(layers.get(0), serviceType, layers.size()));
            showTop();
        } catch (TemplateCreateException ex) {
            // On failure the stack stays trimmed with the group marked, and nothing new is shown.
            GuiNotifier.notifyError(ex);
        }
    }

    private class LocalGroupListener implements GroupListener {

        @Override
        public void onGroup(ServiceType serviceType, int level) {
            MenuEngine.this.onGroup(serviceType, level);
        }

    }

    /**
     * Item clicks are dropped when no MenuListener has been set.
     */
    private class LocalMenuItemListener implements MenuItemListener {

        @Override
        public void onMenuItem(MenuItem menuItem) {
            if (listener != null) {
                listener.onMenuItem(menuItem);
            }
        }

    }

    @Override
    public final BarcodeListener getBarcodeScannerListener() {
        return barcodeListener;
    }

    /**
     * Always allows redirection and only logs the request.
     */
    @Override
    public boolean canRedirect() {
        LoggerId.PAY.info("Request for permission to redirect from EntryModule");
        return true;
    }

    /**
     * The root layer is never popped; with one layer, back does nothing.
     */
    void onBack() {
        if (layers.size() > 1) {
            layers.pop();
            HotKeyRotator.getInstance().fixRotate();
            showTop();
        }
    }

    void onExit() {
        if (listener != null) {
            listener.onExit();
        }
    }
}
