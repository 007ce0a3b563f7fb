/*
 * Renders the receipt text for one operation from a named template, and exposes the operation
 * itself to that template.
 */
package gardenia.core.hdw.prt;

import java.util.Locale;
import java.util.Map;

import ru.softlogic.operation.Operation;

class OperPrinterJob extends SimpleTextJob{
    
    private final Operation operation;
    private final Map<String,Object> data;
    private final Locale locale;
    private final String template; 

    public OperPrinterJob(Operation operation, Map<String, Object> data, 
            Locale locale, String template) {
        this.operation = operation;
        this.data = data;
        this.locale = locale;
        this.template = template;
    }

    @Override
    public String getImage(short prnClass) {
        // These entries go into the map held by this job, so any other holder of the same map also
        // sees "operation" and "cashless" after a print.
        data.put("operation", operation);
        data.put("cashless", operation.getCashlessData());
        // An external file under /res/templates/ for the locale is tried first, then the built-in
        // "operation" template.
        return TemplateExtractor.getImage(prnClass, "/res/templates/{0}/", 
                template, "operation{0}", "", locale, data);
    }

    @Override
    public String toString() {
        return "OperPrinterJob{" + '}';
    }
    
}
