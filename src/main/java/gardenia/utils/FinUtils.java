/*
 * Helpers for cash totals and sums. Counts keyed by cash unit or denomination are multiplied out
 * into integer totals, either for one currency or per currency. Hardware denominations are turned
 * into accounting cash units through a type-code map. The class also builds zero sums, change-only
 * results and cash sets in the session input currency. It derives a fingerprint by hashing the
 * identification data of the bill and coin validators.
 */
package gardenia.utils;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.oper.CashSet;
import gardenia.core.hdw.bvr.oper.IssuedCashBackCard;
import gardenia.session.Session;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.codec.binary.Base64;

import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.system.util.PinCodeGenerator;

public class FinUtils {

    /**
     * Maps Denomination type codes to CashUnit type codes; only types 0 and 1 have entries, so get
     * returns null for any other.
     */
    private static final Map<Integer, Integer> CASH_CONVERTION_MAP = new HashMap<>();

    static {
        CASH_CONVERTION_MAP.put(0, 3); //kopeck
        CASH_CONVERTION_MAP.put(1, 4); //banknote
    }

    public static Sum calculate(Map<CashUnit, Integer> set, String curr) {

        int sum = 0;
        // Units in other currencies are skipped. Example: 3 units of nominal 100 and 2 of nominal
        // 50 in the same currency give 400; an empty map gives 0.
        for (Map.Entry<CashUnit, Integer> e : set.entrySet()) {
            if (e.getKey().getNominal().getCurrency().equals(curr)) {
                int count = e.getValue();
                sum = sum + count * e.getKey().getNominal().getValue();
            }
        }
        return new Sum(sum, curr);
    }

    public static Sum createVoidSum() {
        return new Sum(0, Session.getInCurrency());

    }

    /**
     * Вся сумма уходит в сдачу, остальные составляющие нулевые.
     */
    public static SumResult createFullChange(Sum change) {
        Sum s0 = new Sum(0, change.getCurrency());
        // One zero Sum instance fills every component except the change, and the last argument is
        // null.
        return new SumResult(s0, s0, s0, s0, s0, change, null);

    }

    public static IssuedCashBackCard generate(Sum nominal) {
      return new IssuedCashBackCard(PinCodeGenerator.generate(), nominal );
       
    }

    public static CashSet createCashSet(Map<CashUnit, Integer> set) {

        return new CashSet(Session.getInCurrency(), set);
    }

    public static void add(Keeper keeper, Sum sum) {
        // keeper add change
        keeper.addPayback(sum);
    }

    public static CashUnit converte(Denomination d) {
        return new CashUnit(d.getId(), new Sum(d.getNominal(), d.getCurrency()), CASH_CONVERTION_MAP.get(d.getType()));
    }

    public static Set<CashUnit> convert(Set<Denomination> ds) {
        Set<CashUnit> cus = new TreeSet<>();
        // The TreeSet orders units by their natural ordering and keeps only one of any units that
        // compare as equal.
        ds.stream().forEach((d) -> cus.add(converte(d)));
        return cus;
    }

    public static String getFeHash() {
       // Device data is concatenated with the bill validator first, then the coin validator. A
       // validator that is absent or has no last info contributes nothing, so the hash depends on
       // which devices currently report info.
       StringBuilder sb=new StringBuilder();
       if(FxEnv.getBillValidator()!=null){
           DeviceInfo lastInfo;
           lastInfo=FxEnv.getBillValidator().getLastInfo();
           if (lastInfo!=null){
               sb.append(lastInfo.getVendor());
               sb.append(lastInfo.getModel());
               sb.append(lastInfo.getSerial());
               sb.append(lastInfo.getPort());
               sb.append(lastInfo.getProto());
           }
       }
       if(FxEnv.getCoinValidator()!=null){
           DeviceInfo lastInfo;
           lastInfo=FxEnv.getCoinValidator().getLastInfo();
           if (lastInfo!=null){
               sb.append(lastInfo.getVendor());
               sb.append(lastInfo.getModel());
               sb.append(lastInfo.getSerial());
               sb.append(lastInfo.getPort());
               sb.append(lastInfo.getProto());
           }
       }
       try {
         return getBase64(getSHA256(sb.toString()));  
       } catch (NoSuchAlgorithmException e) { 
           return null;
       }
      } 
    
     private static byte[] getSHA256(String source) throws NoSuchAlgorithmException{
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            // getBytes uses the platform default charset.
            md.update(source.getBytes());
            return md.digest();
    }
    
      private static String getBase64(byte[] source){
      return new String(Base64.encodeBase64(source));
      
    }

    public static int calculate(Box box, String curr) {
        int sum = 0;
        for (Map.Entry<Denomination, Integer> e : box.getCounts().entrySet()) {
            if (e.getKey().getCurrency().equals(curr)) {
                sum = sum + (e.getKey().getNominal() * e.getValue());
            }
        }
        return sum;
    }

   public static Map<String, Integer> getTotalBoxSum(Box box) {
        Map<String, Integer> sumMap = new HashMap<>();
        for (Map.Entry<Denomination, Integer> entry : box.getCounts().entrySet()) {
            Denomination key = entry.getKey();
            // Totals accumulate per currency key. Example: 2 notes of 100 and 1 of 500 in one
            // currency give 700 for that currency.
            int sum = sumMap.getOrDefault(key.getCurrency(), 0);
            sum += key.getNominal() * entry.getValue();
            sumMap.put(key.getCurrency(), sum);
        }
        return sumMap;
    }

}
