/*
 * Builds one-line log strings: a service's name, id, code and input and output currencies, or a
 * commission's name and id, joined with labels.
 */
package gardenia.utils;

import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;

public class FormatUtils {

    public static String srvToString(Service service) {

      return service.getName()+",id:"+service.getId()+",code:"+service.getCode()+",IN:"+service.getInCurrency()+",OUT:"+service.getOutCurrency();

    }

    public static String commToString(Commission commission) {

        return (commission.getName()+",id:"+commission.getId());

    }

}
