/*
 * Supplies one input module per provider type and caches it in a static EnumMap, so repeated calls
 * for the same type return the same instance. A cache miss picks the module with a switch over the
 * type and builds it directly for most types. The Exchange type is instead loaded by class name
 * through reflection. Only a successfully built module is cached, and a null or unsupported type
 * is reported as ModuleCreateException.
 */
package gardenia.module.input;

import gardenia.module.input.adv.AdvancedInputModule;
import gardenia.module.input.card.CardBalanceInputModule;
import gardenia.module.input.card.CardReportInputModule;
import gardenia.module.input.card.CashToCardInputModule;
import gardenia.module.input.card.CashToNoCardInputModule;
import gardenia.module.input.cvd.CvdInputModule;
import gardenia.module.input.keeper.KeeperContext;
import gardenia.module.input.mobile.MobileInputModule;
import gardenia.module.input.site.LocalSiteInputModule;
import gardenia.module.input.uni.UniversalInputModule;
import gardenia.module.utility.chcopy.DocCopyAdapter;
import gardenia.module.utility.console.ConsoleAdapter;
import gardenia.module.utility.paystat.PayStatusAdapter;
import gardenia.module.utility.search.SearchServiceAdapter;

import java.util.EnumMap;
import java.util.Map;

import ru.softlogic.provider.ProviderType;

public class InputModuleFactory {

    private static final String M_PATH_EXCHANGE = "gardenia.module.input.exchange.ExchangeInputModule";
    private static final String M_PATH_EXCHANGE_V2 = "gardenia.module.input.exchange.v2.ExchangeInputModule";
    /**
     * Written only after a module is built successfully, so a type whose creation failed is tried
     * again on the next call.
     */
    private static Map<ProviderType, InputModule> modules = new EnumMap<>(ProviderType.class);

    private InputModuleFactory() {
    }

    public static InputModule getModule(ProviderType type) throws ModuleCreateException {
        if (type == null) {
            throw new ModuleCreateException("Provider type is not set");
        }
        // A cache hit returns the shared instance, so any state a module holds is shared by every
        // caller of that type.
        InputModule im = modules.get(type);
        if (im != null) {
            return im;
        }       
        switch (type) {
            case Mobile:
                im = new MobileInputModule();
                break;
            case UniversalProvider:
                im = new UniversalInputModule();
                break;
            case AdvancedProvider:
                im = new AdvancedInputModule();
                break;
            case Cvd:
                im = new CvdInputModule();
                break;
            case SiteProvider:
                im = new LocalSiteInputModule();
                break;
            case Exchange:
                // Loaded by name at runtime, so the class only has to be present on the classpath
                // when this branch first runs; any loading or construction failure comes back as
                // ModuleCreateException.
                im = createModule(M_PATH_EXCHANGE_V2);
                break;
            case Keeper:
                im = new KeeperContext();
                break;                
            case CardBalance:
                im = new CardBalanceInputModule();
                break;
            case CardReport:
                im = new CardReportInputModule();
                break;
            case CashToCard:
                im = new CashToCardInputModule();
                break;
            case CashToNoCard:
                im = new CashToNoCardInputModule();
                break;
            case SearchService:
                im = new SearchServiceAdapter();
                break;
            case PaymentStatusProvider:
                im = new PayStatusAdapter();
                break;
            case ChCopyProvider:
                im = new DocCopyAdapter();
                break;
            case AdminProvider:
                im = new ConsoleAdapter();
                break;
            // Types without a case end here; nothing is cached, so every later request for such a
            // type fails the same way.
            default:
                throw new ModuleCreateException("Can't create module: " + type);
        }
        modules.put(type, im);
        return im;
    }

    private static InputModule createModule(String className) throws ModuleCreateException {
        try {
            // The class must have a public no-argument constructor and must implement InputModule,
            // or the call or the cast fails.
            return (InputModule) Class.forName(className).getConstructor().newInstance();
        } catch (Throwable ex) {
            throw new ModuleCreateException(ex);
        }
    }
}
