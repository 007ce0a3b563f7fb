/*
 * Turns a payment pack and the session's cash keeper into Operation records, and logs their state
 * for the pay log. distributeSum first spreads the pack's paid-out sum over its payments. convert
 * and convertGroup then build operations through processKeeper, which copies the pack's sum
 * result, builds the input keeper with getInKeeper and the change keeper with setChange, and adds
 * a PIN card if one was issued. The cancel methods rewrite a pack's sum result so that nothing is
 * paid out and the money moves to change or to a PIN nominal. The methods share state read through
 * Session and the pay environment, and one Random that draws document numbers and split sums, so
 * each call expects a payment in progress.
 */
package gardenia.module;

import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.AppSumFormatter;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.Sequence;
import gardenia.core.hdw.bvr.oper.ActivatedCashBackCard;
import gardenia.core.hdw.bvr.oper.IssuedCashBackCard;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.timer.Timer;
import gardenia.msg.Messages;
import gardenia.session.Change;
import gardenia.session.Session;
import gardenia.utils.CompatUtils;
import gardenia.utils.FinUtils;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashBackCard;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.operation.ChildOperation;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.reference.bwlist.PersonalNumber;
import ru.softlogic.reference.bwlist.PersonalNumberType;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.system.util.PinCodeGenerator;

/**
 * Holds only static methods; most of them read the current service, keeper or pack from Session
 * rather than from their arguments.
 */
public class PackUtility {
    /* Generator */
    private static final Random rnd = new Random();

	/**
	 * Every message here goes to the payment logger.
	 */
	private static final Logger log = LoggerId.PAY;

	/**
	 * Logs one block for the pack. The keeper, commission, change line and cancel state come from
	 * the session's pay environment, not from the pack, so the block shows session state next to
	 * the pack's own fields.
	 */
	public static void printPack(String title, Pack pack) {
		Service s = pack.getService();
		NewKeeper2 keeper = Session.getPayEnv().getKeeper();
		Commission c = Session.getCommission();
		InputElement number = pack.getChangeNumber();
		
		log.info("----- "+title);
		log.info(changeAsStr());
		log.info("    ----- ");
		log.info("    Pack date    : "+pack.getDate());
		log.info("    Payment type : "+Messages.getPaymentType(pack.getPaymentType()));
		log.info("    Payback type : "+Messages.getPaybackType(pack.getPaybackType()));
		log.info("    Payment tool : "+ getPaymentSource(pack.getPaymentTool()));
		log.info("    Service      : "+(s == null ? "-" : s.getName()+", "+s.getId()));
		log.info("    Commission   : "+(c == null ? "-" : commissionAsShortStr(c)));
		log.info("    Sum result   : "+format(pack.getSumResult()));
		log.info("    Change number: "+(number != null ? number.getKey()+" -> "+number.getValue() : "-"));
		log.info("    Provider fee : "+(pack.getProviderFee() == null ? "-" : pack.getProviderFee()));
		
        // Payments are logged in list order; a null entry logs nothing.
        pack.getPayments().forEach(PackUtility::printPayment);
        
        printKeeper(keeper);
        
        // The cancel line appears only once a payment ending state exists.
        if (Session.getPaymentEndingState() != null) {
        	log.info("    Is cancel: "+Session.getPaymentEndingState().isCancel());
        }
		
		log.info("<---");
	}
	
	/**
	 * Builds a short log token from the session service id and, when present, the value of the
	 * "id1" element of the first payment's data; an empty payment list makes List.get throw.
	 */
	public static String getToken(Pack pack) {
		InputElement ie = StoreHelper.getElement("id1", pack.getPayments().get(0).getData());
		return "sid: " + Session.getService().getId() + (ie != null ? ", " + ie.getValue() : "");
	}
		  
    /**
     * Logs the id, document number, date, three sums and every non-null data value of one payment.
     */
    public static void printPayment(Payment payment) {
    	if (payment == null) {
    		return;
    	}
		log.info("    Payment: id="+payment.getId()+", doc="+payment.getDoc()+", date="+payment.getDate());
		log.info("        Operation sum  : "+AppSumFormatter.asStr(payment.getOperationSum()));
		log.info("        Amount         : "+AppSumFormatter.asStr(payment.getSumOut()));
        log.info("        Commission     : "+AppSumFormatter.asStr(payment.getSumComm()));
        log.info("        Data:");
        if (payment.getData() != null) {
        	// Input elements print as key:keyTitle = value:valueTitle, and any other value prints
        	// through toString.
        	payment.getData().values().stream().filter(Objects::nonNull).forEach(o -> {
            	if (o instanceof InputElement) {
            		InputElement ie= (InputElement)o;
                    log.info("        "+ie.getKey()+":"+ie.getKeyTitle()+" = "+ie.getValue()+":"+ie.getValueTitle());
            	}
            	else {
					String line = o.toString();
					// A value over 100 characters is logged in full only at debug level when debug
					// is on; otherwise its first 100 characters are logged at info level with
					// "..." added.
					if (line.length() > 100) {
						if (log.isDebugEnabled()) {
							log.debug("        " + line);
						}
						else {
							log.info("        " + line.substring(0, 100) + "...");
						}
					}
					else {
						log.info("        " + line);
					}
            	}
            });
        }
        log.info("    *");
    }
    
    /**
     * Logs the keeper in three cases: not set, empty, or input and output sections followed by the
     * keeper total.
     */
    public static void printKeeper(NewKeeper2 keeper) {
        if (keeper == null) {
            log.info("    Keeper is not set");
        }
        else if (keeper.isEmpty()) {
            log.info("    Keeper content("+keeper.getCurrency()+"): empty");
        }
        else {
            log.info("    Keeper content("+keeper.getCurrency()+"): ");

            // The input section is skipped when the keeper reports no input, even if other parts
            // are filled.
            if (!keeper.isInEmpty()) {
            	log.info("        Input:");

            	if (!keeper.getIncome().isEmpty()) {
                    log.info("            In sum: "+AppSumFormatter.asStr(keeper.getIncome()));
            	}

            	log.info("            Denominations: ");

                Map<BoxId, DenominationSet> v = keeper.getInputCash();
                
                // Each box prints with its denomination-to-count pairs, then the cash total; with
                // no boxes a single dash is printed.
                if (!v.isEmpty()) {
                    for (Map.Entry<BoxId, DenominationSet> e: v.entrySet()) {
                        BoxId box = e.getKey();
                        log.info("      "+box);
                        
                        DenominationSet content = e.getValue();
                        
                        for (Map.Entry<Denomination, Integer> counts: content.getCounts().entrySet()) {
                            log.info("               "+counts.getKey()+"->"+counts.getValue());
                        }
                    }
                    
                    log.info("                TOTAL: "+AppSumFormatter.asStr(keeper.getInCashSum()));
                }
                else {
                	log.info("            -");
                }
                
                if (!keeper.getInputCards().isEmpty()) {
                    log.info("        Cash back cards: ");
                    
                    for (ActivatedCashBackCard acbc : keeper.getInputCards()) {
                        log.info("         "+ acbc);
                    }
                    
                    log.info("        Cash back cards total: "+keeper.getInCashlessSum());
                }
                
                log.info("        Input total: "+AppSumFormatter.asStr(keeper.getInSumTotal()));
            }
            
            // The output section is printed only when the keeper reports output; the issued card
            // line always follows inside it.
            if (!keeper.isOutEmpty()) {
            	log.info("    Output:");
                
            	Map<BoxId, DenominationSet> v = keeper.getOutputCash();
                
                if (!v.isEmpty()) {
                    for (Map.Entry<BoxId, DenominationSet> e: v.entrySet()) {
                        BoxId box = e.getKey();
                        log.info("      "+box);
                        
                        DenominationSet content = e.getValue();
                        
                        for (Map.Entry<Denomination, Integer> contentEntry: content.getCounts().entrySet()) {
                            log.info("         "+contentEntry.getKey()+"->"+contentEntry.getValue());
                        }
                    }
                }

                log.info("        Issued cash back card: ");
                log.info("            "+(keeper.getIssuedCard() == null ? "-" : keeper.getIssuedCard()));

                log.info("        Output total: "+AppSumFormatter.asStr(keeper.getOutSumTotal()));
            }
            
            // The total is keeper.getSum(), which the label describes as input minus output.
            log.info("    KEEPER TOTAL: "+AppSumFormatter.asStr(keeper.getSum())+"(the difference between in & out sums)");
        }
    }
    
	/**
	 * Returns the change line for printPack. It prints a dash when the keeper, the pack or the
	 * keeper's in-cash sum is missing. Otherwise it shows that sum and the pack's change date,
	 * with its epoch milliseconds in brackets.
	 */
	public static String changeAsStr() {
		NewKeeper2 keeper = Session.getPayEnv().getKeeper();
		Pack pack = Session.getPayEnv().getPack();
		
		if (keeper == null || pack == null || keeper.getInCashSum() == null) {
			return "    Change: -";
		}
		else {
			Date changeDate = pack.getChangeDate();
			return "    Change: sum="+
					AppSumFormatter.asStr(keeper.getInCashSum())+", date="+(changeDate != null ? changeDate : "-")+
					(changeDate != null ? "("+changeDate.getTime()+")" : "");
		}
	}

    /**
     * Formats a sum result as out, out prov, commission, change, cash in and cashless in, or a
     * single dash for null.
     */
    public static String format(SumResult sumResult) {
        if (sumResult == null) {
            return "-";
        }

        String inc = AppSumFormatter.asStr(sumResult.getCash());
        String inl = AppSumFormatter.asStr(sumResult.getCashLess());
        String out = AppSumFormatter.asStr(sumResult.getOut());
        String oup = AppSumFormatter.asStr(sumResult.getOutProv());
        String cha = AppSumFormatter.asStr(sumResult.getChange());
        String com = AppSumFormatter.asStr(sumResult.getCommission());
        
        return "out="+out+", out prov="+oup+", comm="+com+", change="+cha+", cash in="+inc+", cashless in="+inl;
    }
    
    /**
     * Expects a non-null commission. Steps, units and nominals are shown only as has/no, so large
     * tables stay out of the log.
     */
    public static String commissionAsShortStr(Commission c) {
        return "    Commission{" +
            "id="+c.getId()+
            ", name="+c.getName()+
            ", type="+c.getType()+
            ", min="+c.getMin()+
            ", max="+c.getMax()+
            ", steps="+((c.getSteps() != null) && !(c.getSteps().isEmpty()) ? "has steps" : "no steps")+
            ", units="+((c.getUnits() != null) && !(c.getUnits().isEmpty()) ? "has units" : "no units")+
            ", nominals="+((c.getNominals() != null) && !(c.getNominals().isEmpty()) ? "has nominals" : "no nominals")+
            ", percentValue="+c.getPercentValue()+
            ", fixedValue="+c.getFixedValue()+
            ", currencyCode="+c.getCurrencyCode()+
            '}';
    }
    
    /**
     * Returns the non-empty operation sums of the payments, or null when fewer than two payments
     * are given or none has a non-empty operation sum. A single payment therefore always yields
     * null.
     */
    public static List<Sum> getPaymentSums(List<Payment> payments) {
        if (payments == null || payments.size() < 2) {
            return null;
        }

        List<Sum> sums =
        		payments.stream().
	        		filter(p -> p.getOperationSum() != null && !p.getOperationSum().isEmpty()).
	        		map(p -> p.getOperationSum()).
	        		collect(Collectors.toList());
        
        return sums.isEmpty() ? null : sums;
    }
    
    /**
     * Cuts opr into parts of size div plus one remainder no larger than div, for example opr 250
     * and div 100 give 100, 100, 50. When opr equals div exactly, as with 200 and 100, the last
     * part is the full div and no empty tail is added. Expects div above zero.
     */
    public static List<Sum> getDivideSums(Sum opr, Sum div) {
        Sum total = new Sum(opr);
        List<Sum> sums = new LinkedList<>();
        
        while (total.compareTo(div) > 0) {
            sums.add(div);
            total = total.sub(div);
        }
        
        sums.add(total);

        return sums;
    }

    /**
     * Cuts opr into random parts taken from the service's divide range, rounded by its divide
     * step, until what is left is at most the upper bound. For example, opr 1000 with range 100 to
     * 400 might give 370, 250, 380, then 0 left. The last part can fall below the lower bound,
     * down to zero.
     */
    public static List<Sum> getRandomDivideSums(Sum opr, Service srv) {
        Sum total = new Sum(opr);
        List<Sum> sums = new LinkedList<>();
        Sum tmp;
        
        Sum f = srv.getDivideSumFrom();
        Sum t = srv.getDivideSumTo();
        Sum r = srv.getDivideSumRound();
        
        while (total.compareTo(t) > 0) {
            tmp = getRandom(f.getValue(), t.getValue(), r, opr.getCurrency());
            sums.add(tmp);
            total = total.sub(tmp);
        }
        
        sums.add(total);
        return sums;
    }

    /**
     * Draws an integer in [from, to) from the shared generator. Random.nextInt throws when to
     * minus from is not above zero. An empty or null round leaves the value unrounded.
     */
    public static Sum getRandom(int from, int to, Sum round, String currency) {
        int res = rnd.nextInt(to - from) + from;
        
        if (round != null && !round.isEmpty()) {
            // Rounds to the nearest multiple of round: with round 50, 237 gives 4.74, which rounds
            // to 5, giving 250.
            res = Math.round(res / (float)round.getValue()) * round.getValue();
            
            // A rounded value pushed outside the range is moved back by one step. For example,
            // from 120 with step 50 turns 130 into 150, and 110, which first rounds to 100, back
            // into 150.
            if (res < from) {
                res += round.getValue();
            }
            else if (res > to) {
                res -= round.getValue();
            }
        }
        
        return new Sum(res, currency);
    }

    /**
     * Spreads resultSum's out sum over the pack's payments by setting each payment's sumOut. The
     * "uniform" type splits the sum evenly. Any other type fills payments in order up to their
     * operation sums, then stores the adjusted result on the pack and drops payments that got
     * nothing.
     */
    public static void distributeSum(Pack pack, SumResult resultSum) {
        SumResult result = resultSum;
        Sum sum = resultSum.getOut();
        Sum s0 = FinUtils.createVoidSum();
        Sum lSum;
        
        // Ordered fill, for example out 250 over operation sums 100 and 100 gives 100 and 100 with
        // 50 left over.
        if (!"uniform".equals(pack.getSumDistributionType())) {
            for (Payment p: pack.getPayments()) {
                // Payments without an operation sum get no sumOut here and are removed by the
                // filter below.
                if (p.getOperationSum() == null || p.getOperationSum().isEmpty()) {
                    continue;
                }

                if (sum.isEmpty()) {
                    break;
                }
                
                // On an exact match (sum equal to the operation sum) the else branch gives the
                // payment the whole remaining sum and sets the sum to void.
                if (sum.compareTo(p.getOperationSum()) > 0) {
                    p.setSumOut(p.getOperationSum());
                    sum = sum.sub(p.getSumOut());
                }
                else {
                    p.setSumOut(sum);
                    sum = FinUtils.createVoidSum();
                }
            }

            // A missing change is replaced by a void sum, so the leftover can be added to it
            // below.
            if (resultSum.getChange() == null) {
                result = new SumResult(resultSum.getCash(), resultSum.getCashLess(),
                        						resultSum.getOut(), resultSum.getOutProv(),
                        						resultSum.getCommission(), 
                        						s0, resultSum.getProviderFee());
            }

            // Leftover money goes to change for the "default" type and onto the first payment's
            // sumOut for any other non-uniform type. In the example above, that is change plus 50,
            // or a first payment of 150.
            if (!sum.isEmpty()) {
                if ("default".equals(pack.getSumDistributionType())) {
                    result = new SumResult(resultSum.getCash(), resultSum.getCashLess(),
                            						resultSum.getOut(), resultSum.getOutProv(), 
                            						resultSum.getCommission(),
                            						result.getChange().add(sum), 
                            						resultSum.getProviderFee());
                }
                else {
                    pack.getPayments().get(0).setSumOut(pack.getPayments().get(0).getSumOut().add(sum));
                }
            }

            // Keeps only payments that received a non-empty sumOut; the pack's list is replaced,
            // not edited in place.
            List<Payment> newPayments = new LinkedList<>();
            
            for (Payment p : pack.getPayments()) {
                if (p.getSumOut() != null && !p.getSumOut().isEmpty()) {
                    newPayments.add(p);
                }
            }
            
            pack.setPayments(newPayments);
            pack.setSumResult(result);

            return;
        }
        
        // Uniform split: every payment gets sum.div(count), and whatever the division leaves is
        // added to the first payment. This path neither filters payments nor sets a new sum result
        // on the pack.
        lSum = sum.div(pack.getPayments().size());
        
        for (Payment p: pack.getPayments()) {
            p.setSumOut(lSum);
            sum = sum.sub(lSum);
        }
        
        if (!sum.isEmpty()) {
            pack.getPayments().get(0).setSumOut(pack.getPayments().get(0).getSumOut().add(sum));
        }
    }
	
    public static Operation convert(Pack pack) {
    	return convert(pack, false);
    }
    
	/**
	 * Builds a single operation from the pack and its first payment; useLastKeeper makes
	 * processKeeper prefer the pay environment's last keeper.
	 */
	private static Operation convert(Pack pack, boolean useLastKeeper) {
		Service      service  = pack.getService();
        // The first payment supplies the operation id and check number, so callers that need fresh
        // ids must change that payment before calling.
        Payment      payment  = pack.getPayments().get(0);
        Operation    operation;
	
        operation = new Operation();
        operation.setFeHash(FinUtils.getFeHash());
        operation.setService(service);
        operation.setCommission(pack.getCommission());
        operation.setIdOperation(payment.getId());
        operation.setCheckNumber(payment.getDoc());
        operation.setDate(pack.getDate());
        operation.setTime(Timer.currentSec());
        operation.setDealer(Session.getDealer());
        operation.setPoint(Session.getPoint());
        operation.setPaymentSystem(Session.getPaymentSystem());
        operation.setServiceType(pack.getServiceType());
        operation.setPaymentTool(pack.getPaymentTool());
        // processKeeper copies pack.getSumResult() onto the operation, so the pack's sum result
        // must already hold the final values.
        processKeeper(pack, operation, useLastKeeper);
        operation.setLocale(Session.getLocale());
        operation.setChangeDate(pack.getChangeDate());
        operation.setFraudControlRule(pack.getFraudControlRule());

        // PaymentData
        fillOperationFormsViewsTitlesIes(operation, StoreHelper.clear(payment.getData()).values());

        // Operation flags as bit masks
        int flags = 0;
        // Each condition below ORs one bit into the flags; the bits are independent and only
        // added, never cleared.
        Short paperRequire = service.getPaperRequire();
        
        // Bit 1 is set on printer error, and paper mode 4 adds 0x200 only in that case.
        if (Session.isPrinterError()) {
            flags |= 1;
            
            if (paperRequire != null && paperRequire.shortValue() == 4) {
                flags |= 0x200;
            }
        }
        
        // Paper mode 3 sets 0x200 whatever the printer state; isNeedSMSCheck tests the same paper
        // modes.
        if (paperRequire != null && paperRequire.shortValue() == 3) {
            flags |= 0x200;
        }
        
        if (service.isFlagExist(256L)) {
            flags |= 0x20;
        }
        
        // Both online and half-online processing set 0x10.
        if(service.getProcessingType() == ProcessingType.Online || service.getProcessingType() == ProcessingType.HalfOnline ) {
			flags |= 0x10;
		}

		if(pack.isFraud()) {
        	flags |= 0x40;
		}

        if (pack.isZeroAmount()) {
            flags |= 0x400;
        }
        
        if (pack.isFixedSum()) {
            flags |= 0x800;
        }
        
        operation.setFlags(flags);
        
        return operation;
    }
    
    /**
     * Builds a separate operation that pays the pack's change, minus any donation, to the payback
     * service. It gets a new id, a random check number, the current date, and the pack's date as
     * its change date. The payback input becomes the account element.
     */
    public static Operation createMobileChange(Pack pack) {
    	Operation operation = new Operation();
        operation.setFeHash(FinUtils.getFeHash());
        operation.setService(pack.getPaybackService());
        operation.setCommission(new Commission(1));
        operation.setPaymentTool(pack.getPaymentTool());
        operation.setIdOperation(Sequence.getOperationId());
        operation.setCheckNumber(rnd.nextInt(32000));
        operation.setDate(new Date());
        operation.setTime(Timer.currentSec());
        operation.setChangeDate(pack.getDate());
    	operation.setDealer(Session.getDealer());
        operation.setPoint(Session.getPoint());
        operation.setPaymentSystem(Session.getPaymentSystem());
        Sum s0 = new Sum(0, Session.getPayEnv().getKeeper().getCurrency());
        // For example, change 50 with donation 10 gives 40 to pay out.
        Sum sch = pack.getSumResult().getChange().sub(pack.getSumResult().getDonate());
        // Arguments follow the order cash, cashless, out, out prov, commission, change, provider
        // fee. The change therefore counts as cashless input that is paid out in full with no
        // commission and no change.
        SumResult sr = new SumResult(
				s0, 
				sch, sch,
				sch, s0, s0,
				pack.getProviderFee());
    	operation.setSumResult(sr);   // change to mobile
        // When enabled, a menu item for the payback service may supply a commission. A personal
        // white-list commission for the payback number is tried first.
        if (SystemProp.isChangeMobileUseMenuComm()) {
			MenuByServiceIdVisitor v = new MenuByServiceIdVisitor(pack.getPaybackService().getId());
			MenuUtils.processMenu(v);
			// Skipped when the menu item belongs to the same service as the pack.
			if (v.getMenuItem() != null && !v.getMenuItem().getService().equals(pack.getService())) {
				Commission personal = getPersonalCommission(pack.getPaybackService(), pack.getPaybackData());
				Commission comm = Optional.ofNullable(personal).orElse(v.getMenuItem().getCommission());
				SumResult srm = BaseCommissionCalculator.calculate(
						s0,
						sch,
						null,
						comm,
						v.getMenuItem().getService(),
						v.getMenuItem().isIgnoreMinMaxCommission(),
						null,
						v.getMenuItem().getService().getMaxSum(),
						pack.getProviderFee());
				// The computed result replaces the commission-free one only if something is paid
				// out and nothing is left as change.
				if (!srm.getOut().isEmpty() && srm.getChange().isEmpty()) {
					operation.setSumResult(srm);
					operation.setCommission(comm);
				}
			}
		}
        
        // The payback element is copied under the key "id1", with its value, value title and key
        // title written to the form, view and title maps.
        InputElement pbd = pack.getPaybackData();
        String account = "id1";
        InputElement tmp = new InputElement(pbd);
			tmp.setKey (account);
		operation.getInputElements().put(tmp.getKey(), tmp);
		operation.getForm().put(account, pbd.getValue());
		operation.getViews().put(account, pbd.getValueTitle());
		operation.getTitles().put(account, pbd.getKeyTitle());
		operation.setLocale(Session.getLocale());

		// The operation's keeper holds the change amount as a payback sum; its change keeper is
		// left empty.
		Keeper chKeeper = new Keeper();
		chKeeper.addPayback(sch);
        operation.setKeeper(chKeeper);

		// setFlags replaces the flags, so 256 is the only bit these operations can carry.
		if(pack.isChangeToSafeService()) {
            operation.setFlags(256);
        }
		
		operation.setChange(new Keeper());
		
		operation.setFraudControlRule(pack.getFraudControlRule());
		
        return operation;	
    }

    /**
     * Returns the commission of the first white-list personal number whose number equals the
     * element's value and whose service matches the given service. A null service matches any.
     * Returns null when there is no match or no list.
     */
    public static Commission getPersonalCommission(Service s, InputElement ie) {
    	Commission commission = null;
		Short sid = s != null ? (short) s.getId() : null;

		final PersonalNumber[] numbers = References.getPersonalNumbers();

		if (numbers != null) {
			for (PersonalNumber pn : numbers) {
				if ((pn.getType() == PersonalNumberType.White)
						&&
						((sid == null) || (sid == pn.getService()))
						&&
						pn.getNumber().equals(ie.getValue())) {
					commission = pn.getCommission();
					break;
				}
			}
		}
		return commission;
	}
    
    /**
     * Builds the donation operation for the session's donate service, paying out the pack's donate
     * sum as cashless input with no commission or change. It copies the first payment's data and
     * stores the donation as a payback in its keeper.
     */
    public static Operation createDonateChange(Pack pack) {
    	
    	Operation operation = new Operation();
    	
        operation.setFeHash(FinUtils.getFeHash());
        operation.setService(Session.getServiceDonate());
        operation.setCommission(new Commission(1));
        operation.setPaymentTool(pack.getPaymentTool());
        operation.setIdOperation(Sequence.getOperationId());
        operation.setCheckNumber(rnd.nextInt(32000));
        operation.setDate(new Date());
        operation.setTime(Timer.currentSec());
        operation.setChangeDate(pack.getDate());
    	operation.setDealer(Session.getDealer());
        operation.setPoint(Session.getPoint());
        operation.setPaymentSystem(Session.getPaymentSystem());
        Sum s0 = new Sum(0, Session.getPayEnv().getKeeper().getCurrency());
        Sum sch = pack.getSumResult().getDonate();
        SumResult sr = new SumResult(
				s0, 
				sch, sch,
				sch, s0, s0,
				pack.getProviderFee());
    	operation.setSumResult(sr);
        
		fillOperationFormsViewsTitlesIes(operation, StoreHelper.clear(pack.getPayments().get(0).getData()).values());
		operation.setLocale(Session.getLocale());

		Keeper chKeeper = new Keeper();
		chKeeper.addPayback(pack.getSumResult().getDonate());
        operation.setKeeper(chKeeper);

		operation.setChange(new Keeper());
		
		operation.setFraudControlRule(pack.getFraudControlRule());
		
        return operation;
    }
    
	/**
	 * Builds one group operation whose children are the pack's payments, each with its own sumOut,
	 * commission, id and document number. Sums, keepers and PIN come from the pack through
	 * processKeeper. Service and commission come from the session's service and active menu item.
	 */
	public static GroupOperation convertGroup(Pack pack) {
		GroupOperation go = new GroupOperation();
		go.setFeHash(FinUtils.getFeHash());
		go.setFraudControlRule(pack.getFraudControlRule());
		List<ChildOperation> opers = new LinkedList<>();
		boolean commInChild = false;

        Sum s0 = new Sum(0, Session.getPayEnv().getKeeper().getCurrency());
		
		for (Payment p: pack.getPayments()) {
			ChildOperation cho;
			// Create special service with paymet name
			Service service = new Service(Session.getService());
			
			// A child's print name becomes the value title of its "name" element when that title
			// is not blank; the service copy keeps the session service otherwise.
			if (p.getData().get("name") != null
					&&
					p.getData().get("name") instanceof InputElement) {
				InputElement ie = (InputElement)p.getData().get("name");
				if (ie.getValueTitle() != null && !ie.getValueTitle().trim().isEmpty()) {
					service.setPrintName(ie.getValueTitle());
				}
			}
			// If any child carries a commission, the group commission is set to zero below, so the
			// commission is held only by the children.
			if (p.getSumComm() != null && !p.getSumComm().isEmpty()) {
				commInChild = true;
            }

			cho = new ChildOperation(service, p.getSumOut(), p.getSumComm(), p.getId(), p.getDoc());
			
			fillOperationFormsViewsTitlesIes(cho, StoreHelper.clear(p.getData()).values());
			
			opers.add(cho);
		}
		
		go.setChildOperations(opers);
		go.setService(Session.getService());
        go.setCommission(Session.getActiveItem().getCommission());
		go.setIdOperation(pack.getPayments().get(0).getId());
		go.setCheckNumber(pack.getPayments().get(0).getDoc());
		go.setSingleCheck(pack.isPrintByOne());
        
        // Must run before go.getSumResult() is read below, since it is what sets the sum result.
        processKeeper(pack, go);

		// The group's input elements, form, views and titles repeat those of the first child.
		go.getInputElements().putAll(opers.get(0).getInputElements());
		go.getForm().putAll(opers.get(0).getForm());
		go.getViews().putAll(opers.get(0).getViews());
		go.getTitles().putAll(opers.get(0).getTitles());
		go.setDate(pack.getDate());
		go.setTime(Timer.currentSec());
    	go.setDealer(Session.getDealer());
    	go.setLocale(Session.getLocale());

        SumResult sr = go.getSumResult();
        SumResult srNew = new SumResult(
				sr.getCash(), 
				sr.getCashLess(),
				sr.getOut(),
				sr.getOutProv(),
				commInChild ? s0 : sr.getCommission(),
				sr.getChange(),
				pack.getProviderFee());
        
        go.setSumResult(srNew);


		// Starts from the operation's current flags and adds only the fraud, zero amount and fixed
		// sum bits. The printer, paper, service and online bits that convert sets are not applied
		// here.
		int flags = go.getFlags();
		if(pack.isFraud()){
        	flags |= 0x40;
		}

        if (pack.isZeroAmount()) {
            flags |= 0x400;
        }
        
        if (pack.isFixedSum()) {
            flags |= 0x800;
        }

		go.setFlags(flags);

		return go;
	}

	/**
	 * Cancels an online pack and returns the main operation and an optional change operation,
	 * which is null when there was no change. The main operation pays nothing and turns the whole
	 * keeper sum into change under a new PIN. Its PIN nominal is the original out plus commission.
	 */
	public static Pair<Operation, Operation> cancelOnlinePack(Pack pack) {
		FraudControlRule fcr;
		if(pack.getFraudControlRule() == null){
			fcr = new FraudControlRule();
		}else{
			fcr = pack.getFraudControlRule();
		}
		// The send timeout is raised to at least 180. When the pack had a rule, the pack's own
		// rule object is changed.
		if (fcr.getSendTimeout() < 180) {
			fcr.setSendTimeout(180);
		}
		Sum s0 = FinUtils.createVoidSum();
		
		Operation changeOperation = null;

		// The pack is rebound to the session's service, service type and commission before
		// conversion.
		pack.setService(Session.getService());
        pack.setServiceType(Session.getServiceType());
        pack.setCommission(Session.getCommission());

		Operation onlineOperation = PackUtility.convert(pack);
		SumResult oOSumResult = onlineOperation.getSumResult();
		Sum change = oOSumResult.getChange();
		// Cash and cashless are kept, out, out prov and commission become zero, and change becomes
		// the keeper sum.
		SumResult sumResult = new SumResult(
				onlineOperation.getSumResult().getCash(),
				onlineOperation.getSumResult().getCashLess(),
				s0,
				s0,
				s0,
				onlineOperation.getKeeper().getSum(),
				pack.getProviderFee()
		);
		onlineOperation.setSumResult(sumResult);
		onlineOperation.setPinCode(PinCodeGenerator.generate());
		// For example, out 100 with commission 5 gives a nominal of 105.
		onlineOperation.setPinCodeNominal(oOSumResult.getOut().add(oOSumResult.getCommission()));
		onlineOperation.setService(new Service(Session.getService()));
		onlineOperation.setFraudControlRule(fcr);
		// Marks the session payment as cancelled; this needs a payment ending state to exist.
		Session.getPaymentEndingState().setCancel(true);

		// When the original result had change, a second operation is built from the same pack for
		// that change alone.
		if (!change.isEmpty()) { // if change exists, create a separate change operation
			Payment payment = pack.getPayments().get(0);

			// The id and document number are replaced before converting again, because convert
			// takes them from the first payment.
			payment.setId(Sequence.getOperationId());
			payment.setDoc(rnd.nextInt(32000));
			payment.setSumOut(s0);

			// The pack now carries only the change, and is no longer fixed-sum, so the second
			// conversion records just the change.
			pack.setSumResult(new SumResult(s0, s0, s0, s0, s0, change, pack.getProviderFee()));
			pack.setFixedSum(false);

			changeOperation = PackUtility.convert(pack);
			change = changeOperation.getSumResult().getChange();
			sumResult = new SumResult(s0, s0,s0, s0,s0, change, pack.getProviderFee());
			changeOperation.setSumResult(sumResult);
			changeOperation.setDate(new Date());
			changeOperation.setChangeDate(onlineOperation.getDate());
			changeOperation.setService(new Service(Session.getService()));
			changeOperation.setFraudControlRule(pack.getFraudControlRule());
			// The change operation gets an empty keeper, so the inserted money is recorded only on
			// the main operation.
			changeOperation.setKeeper(new Keeper());
		}
		else {
			// With no change, payback type 1 is set and the PIN card goes onto both the keeper and
			// the pack.
			pack.setPaybackType(1);
			IssuedCashBackCard issuedCashBackCard = new IssuedCashBackCard(
					onlineOperation.getPinCode(),
					onlineOperation.getPinCodeNominal()
			);
			Session.getPayEnv().getKeeper().setIssuedCard(issuedCashBackCard);
			pack.setIssuedCard(issuedCashBackCard);
		}
		return new Pair<>(onlineOperation, changeOperation);
	}

    /**
     * Works like cancelOnlinePack but uses the last keeper when one exists, keeps the pack's own
     * service and gives the change operation its own PIN. It returns null in place of any
     * operation that ends up with nothing to pay.
     */
    public static Pair<Operation, Operation> cancelOnlinePack2(Pack pack) {
    	FraudControlRule fcr = pack.getFraudControlRule() == null?
                                new FraudControlRule() : pack.getFraudControlRule();
		if (fcr.getSendTimeout() < 180)
			fcr.setSendTimeout(180);
        Sum s0 = new Sum(0, Session.getPayEnv().getKeeper().getCurrency());
    	
    	Operation 
    			referOperation,
    			changeOperation = null;
    	
    	referOperation = PackUtility.convert(pack, true);

    	// A zero time is raised to 1, so the operation never carries a zero time.
    	if (referOperation.getTime() == 0) {
			referOperation.setTime(1);
		}

    	SumResult oOSumResult = referOperation.getSumResult();
    	
    	// With no sum result on the pack there is nothing to cancel, and both slots are null.
    	if (oOSumResult == null) {
    		return new Pair<>(null, null);
    	}
    	
    	Sum change = oOSumResult.getChange();
    	
    	SumResult sumResult = new SumResult(
                referOperation.getSumResult().getCash(),
                referOperation.getSumResult().getCashLess(),
                s0, s0, s0,
                referOperation.getKeeper().getSum(),
                pack.getProviderFee());
    	
    	referOperation.setSumResult(sumResult);
    	referOperation.setPinCode(PinCodeGenerator.generate());
    	referOperation.setPinCodeNominal(oOSumResult.getOut().add(oOSumResult.getCommission()));
        referOperation.setService(new Service(pack.getService()));
        referOperation.setFraudControlRule(fcr);

    	if (!change.isEmpty()) {
    		Payment payment = pack.getPayments().get(0);
    		
    		payment.setId(Sequence.getOperationId());
    		payment.setDoc(rnd.nextInt(32000));
    		payment.setSumOut(s0);

    		pack.setSumResult(new SumResult(
                    s0, s0, s0, s0, s0,
                    change,
                    pack.getProviderFee()));
    		
    		changeOperation = PackUtility.convert(pack, true);
    		change = changeOperation.getSumResult().getChange();

    		sumResult = new SumResult(
                    s0, s0,
                    s0, s0, s0,
                    change,
                    pack.getProviderFee());
    		
    		changeOperation.setSumResult(sumResult);
    		changeOperation.setDate(new Date());
    		changeOperation.setChangeDate(referOperation.getDate());
            changeOperation.setService(new Service(pack.getService()));
    		changeOperation.setFraudControlRule(fcr);

            // The change operation's PIN nominal equals its change sum.
            changeOperation.setPinCode(PinCodeGenerator.generate());
            changeOperation.setPinCodeNominal(change);
            
            changeOperation.setKeeper(new Keeper());
    	}
    	else {
            pack.setPaybackType(1);
    		
    		IssuedCashBackCard issuedCashBackCard = new IssuedCashBackCard(
                    referOperation.getPinCode(), 
                    referOperation.getPinCodeNominal()
            );
    		
    		Session.getPayEnv().getKeeper().setIssuedCard(issuedCashBackCard);
    		pack.setIssuedCard(issuedCashBackCard);
    	}
    	
    	// Operations with no change, out, out prov or PIN nominal are dropped and logged.
    	if (isEmptyOperation(referOperation)) {
    		log.info("Main operation is empty");
    		referOperation = null;
    	}
    	
    	if (isEmptyOperation(changeOperation)) {
    		log.info("Change operation is empty");
    		changeOperation = null;
    	}
    	
    	return new Pair<>(referOperation, changeOperation);
    }

    /**
     * Only change, out, out prov and PIN nominal are checked; cash, cashless and commission do not
     * count. A null operation or sum result is empty.
     */
    private static boolean isEmptyOperation(Operation op) {
        if (op == null || op.getSumResult() == null) {
            return true;
        }

        SumResult sr = op.getSumResult();

        return 
                (sr.getChange()  == null || sr.getChange().isEmpty()) &&
                (sr.getOut()     == null || sr.getOut().isEmpty()) &&
                (sr.getOutProv() == null || sr.getOutProv().isEmpty()) &&
                (op.getPinCodeNominal() == null || op.getPinCodeNominal().isEmpty())
                ;
    }
    
    
    /* SMS the paper printer */
	public static boolean isNeedSMSCheck(Pack pack) {
		// Paper mode 3 always needs the SMS receipt. Mode 4 needs it only on printer error and
		// when the payment did not end by timeout. The service is read from the session.
		Short paperRequire = Session.getService().getPaperRequire();
		if (paperRequire != null && paperRequire.shortValue() == 3) {
			return true;
		}
		else if (
				paperRequire != null && paperRequire.shortValue() == 4
				&&
				Session.isPrinterError()
				&&
				!Session.getPaymentEndingState().isTimeOut()
		) {
			return true;
        }
		
		return false;
    }

	/**
	 * Maps payment tool codes 0 to 4 to log labels; any other code gives a dash.
	 */
	public static String getPaymentSource(int pt) {
		if (pt == 0) {
			return "CASH";
        }
		
		if (pt == 1) {
			return "CBC";
        }
		
		if (pt == 2) {
			return "BANKCARD";
        }
		
		if (pt == 3) {
			return "BANKCARD_OTHER";
        }
		
		if (pt == 4) {
			return "KEEPER";
        }
		
		return "-";
	}
    
    /**
     * Gives each payment a new operation id from the sequence and a random document number from 0
     * to 31999.
     */
    public static void setGroupIds(List<Payment> list) {
    	list.forEach(p -> {
    		p.setId(Sequence.getOperationId());
    		p.setDoc(rnd.nextInt(32000));
    	});
    }

    public static void processKeeper(Pack pack, Operation op) {
        processKeeper(pack, op, false);
    }
    
    /**
     * Falls back to the current keeper when the last keeper is not asked for or is null. The
     * operation's sum result is the pack's own object, not a copy.
     */
    private static void processKeeper(final Pack pack, final Operation op, boolean useLastKeeper) {
        NewKeeper2 k = null;
        
        if (useLastKeeper) {
            k = Session.getPayEnv().getLastKeeper();
        }
        
        if (k == null) {
            k = Session.getPayEnv().getKeeper();
        }
        	
        SumResult sr = pack.getSumResult();
        IssuedCashBackCard issuedCard = pack.getIssuedCard();
        
        log.info("processKeeper: "+sr);
        
        op.setSumResult(sr);
        op.setKeeper(getInKeeper(k));

        // The PIN fields are set only when the pack already holds an issued card.
        if(issuedCard != null){
        	op.setPinCode(issuedCard.getPincode());
        	op.setPinCodeNominal(issuedCard.getNominal());
        }

        setChange(op, k);
    }
    
    /**
     * Builds the change keeper from the keeper's out sum, added as a payback when non-null, and
     * from each box and denomination count of output cash, converted to storage types.
     */
    public static void setChange(Operation op, NewKeeper2 k) {
        Keeper out = new Keeper();
        
        if (k.getOut() != null) {
            out.addPayback(k.getOut());
        }
        
        for (Map.Entry<BoxId, DenominationSet> e: k.getOutputCash().entrySet()) {
            BoxId key = e.getKey();
            DenominationSet content = e.getValue();
            
            for (Map.Entry<Denomination, Integer> e1: content.getCounts().entrySet()) {
            	out.addCash(CompatUtils.convertBoxId(key), CompatUtils.convert(e1.getKey()), e1.getValue());
            }
        }
        
        op.setChange(out);
	}
	
	/**
	 * Turns the pack into a PIN payback: out, out prov and commission become zero and change
	 * becomes the income. A card with a new PIN and the keeper's full sum is put on the keeper. It
	 * does nothing when the pack has no sum result.
	 */
	public static void cancelPackToPin(Pack pack) {
		SumResult sr = pack.getSumResult();

		if (sr == null) {
			return;
		}

        Sum s0 = FinUtils.createVoidSum();
        pack.setSumResult(
            new SumResult(
                sr.getCash(), 
                sr.getCashLess(),
                s0, s0, s0, 
                sr.getIncome(), pack.getProviderFee()
            ));
        
        pack.setPaybackType(1);
        
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        keeper.setIssuedCard(new IssuedCashBackCard(PinCodeGenerator.generate(), keeper.getSum()));
    }
    
    /**
     * Zeroes out, out prov and commission, and moves income to change. It also sets the first
     * payment's sumOut to zero and drops every other payment. The payment step still runs when
     * there is no sum result, and it needs at least one payment.
     */
    public static void cancelPack(Pack pack) {
    	SumResult sr = pack.getSumResult();
        Sum s0 = FinUtils.createVoidSum();
        
        if (sr != null) {
        	pack.setSumResult(new SumResult(
                    sr.getCash(), 
                    sr.getCashLess(), 
                    s0, s0, s0, 
                    sr.getIncome(), // income
                    pack.getProviderFee()
            ));
        }
        
        Payment p = pack.getPayments().get(0);
        p.setSumOut(s0);
        
        if (pack.getPayments().size() > 1) {
	        pack.getPayments().clear();
	        pack.getPayments().add(p);
        }
    }
    
    /**
     * Returns a cancelled copy of sr with the same rule as cancelPack: nothing paid out and income
     * as change. sr must not be null.
     */
    public static SumResult cancel(SumResult sr) {
        Sum s0 = FinUtils.createVoidSum();
        return new SumResult(
        		sr.getCash(), 
        		sr.getCashLess(), 
        		s0, s0, s0, 
        		sr.getIncome(), // income
        		sr.getProviderFee()
        );
    }
    
    /**
     * Re-issues an earlier change as a PIN: the old change keeper becomes the input keeper. The
     * new operation gets a new id, check number and date, and its whole sum becomes change with a
     * PIN of that nominal.
     */
    public static Operation cancelChangeToPin(Change change) {
    	Operation op = new Operation(change.getOperation());

		op.setChangeDate(change.getDate());
		op.setKeeper(op.getChange());
    	op.setDate(new Date());
    	op.setIdOperation(Sequence.getOperationId());
        op.setCheckNumber(rnd.nextInt(32000));
    	SumResult 
            sumResult = FinUtils.createFullChange(op.getKeeper().getSum());
    	log.info(">>>>>>>>>>>>>>>>>>>>>  "+sumResult);
        op.setSumResult(sumResult);
        op.setPinCode(PinCodeGenerator.generate());
        op.setPinCodeNominal(sumResult.getChange());
        
		Keeper chKeeper = new Keeper();
		chKeeper.addPayback(sumResult.getChange());
        op.setChange(chKeeper);
        
        return op;
    }

    /**
     * Cancels the pay environment's pack into a PIN. It folds any paid out sum back into income,
     * sets the keeper's out to zero, and splits the keeper sum into cash and cashless parts. The
     * result is converted into a new operation with a fresh id, check number, date and PIN.
     */
    public static Operation cancelPayEnvToPin(PayEnv payEnv) {
    	Pack pack = payEnv.getPack();
    	NewKeeper2 kpr = payEnv.getKeeper();
    	Sum 
    		s0 = new Sum(0, kpr.getCurrency()),
    		out = kpr.getOut() != null ? kpr.getOut() : s0,
    		in = kpr.getIncome() != null ? kpr.getIncome() : s0,
    		keeperSum,
    		inCash,
    		outCash,
    		cash,
			cashLess;
    	
		// Out is folded into income and then cleared, so the keeper sum read next includes money
		// that had been set for payout.
		if (!out.isEmpty()) {
			kpr.setIncome(in.add(out));
		}

    	kpr.setSumOut(s0);

    	keeperSum = kpr.getSum();
    	inCash = kpr.getInCashSum();
    	outCash = kpr.getOutCashSum();

		// Cash is the net inserted cash, and the rest of the keeper sum counts as cashless. For
		// example, a keeper sum of 500 with in-cash 300 and out-cash 100 gives cash 200 and
		// cashless 300. When out-cash is larger, all of it counts as cashless.
		if (inCash.compareTo(outCash) >= 0) {
			cash = inCash.sub(outCash);
			cashLess = keeperSum.sub(cash);
    	}
    	else {
			cash = s0;
			cashLess = keeperSum;
    	}
		pack.setSumResult(new SumResult(
                cash, cashLess,
                s0, s0, s0,
                keeperSum,
                pack.getProviderFee()
                ));
    	IssuedCashBackCard 
    		cashBackCard = new IssuedCashBackCard(PinCodeGenerator.generate(), keeperSum);
        pack.setPaybackType(1);

        // The pack's sum result is set above because convert copies it; the fields after this line
        // then override what convert set.
        Operation op = new Operation(PackUtility.convert(pack));
        op.setDate(new Date());
        op.setChangeDate(pack.getChangeDate());
        op.setCheckNumber(rnd.nextInt(32000));
        op.setSumResult(pack.getSumResult());
        op.setIdOperation(Sequence.getOperationId());
	    op.setPinCode(cashBackCard.getPincode());
        op.setPinCodeNominal(cashBackCard.getNominal());
        return op;
	}

    /**
     * Copies each element into the operation's element, form, view and title maps under its key,
     * so a later element with the same key replaces an earlier one. A key title id, when present,
     * is localized and replaces the key title in the copy and the title map. Views keep the
     * original value title.
     */
    private static void fillOperationFormsViewsTitlesIes(Operation o, Collection<InputElement> ies) {
        for (InputElement ie: ies) {
            InputElement ieTmp = new InputElement(ie);

            String keyTitle = ie.getKeyTitle();
            String valueTitle = ie.getValueTitle();

            if ((ie.getKeyTitleId() != null) && !ie.getKeyTitleId().isEmpty()) {
                keyTitle = Session.LocalizationUtils.get(ie.getKeyTitleId());
                ieTmp.setKeyTitle(keyTitle);
            }

            o.getInputElements().put(ieTmp.getKey(), ieTmp);

            o.getForm().put(ie.getKey(), ie.getValue());
            o.getViews().put(ie.getKey(), valueTitle);
            o.getTitles().put(ie.getKey(), keyTitle);
        }
    }
    
    /**
     * Same copying rules as the Operation overload, applied to a child operation.
     */
    private static void fillOperationFormsViewsTitlesIes(ChildOperation o, Collection<InputElement> ies) {
        for (InputElement ie: ies) {
            InputElement ieTmp = new InputElement(ie);

            String keyTitle = ie.getKeyTitle();
            String valueTitle = ie.getValueTitle();

            if ((ie.getKeyTitleId() != null) && !ie.getKeyTitleId().isEmpty()) {
                keyTitle = Session.LocalizationUtils.get(ie.getKeyTitleId());
                ieTmp.setKeyTitle(keyTitle);
            }

            o.getInputElements().put(ieTmp.getKey(), ieTmp);

            o.getForm().put(ie.getKey(), ie.getValue());
            o.getViews().put(ie.getKey(), valueTitle);
            o.getTitles().put(ie.getKey(), keyTitle);
        }
    }
    
    /**
     * Builds the input keeper: the income as a payback sum, then inserted cash, then cash-back
     * cards with their nominal and reference.
     */
    public static Keeper getInKeeper(NewKeeper2 keeper) {
        Keeper in = new Keeper();
        
        if (!keeper.getIncome().isEmpty()) {
            in.addPayback(keeper.getIncome());
        }

        Map<CashUnit, Integer> inputMap = keeper.getInputMap();

        // The unit-to-count input map is used only when it has entries and the per-box input cash
        // is empty. Those units go in with a null box; otherwise each box's denomination counts
        // are converted and added.
        if (!inputMap.isEmpty() && keeper.getInputCash().isEmpty()) {
            keeper.getInputMap().forEach((x, y) -> {
                log.info(x+" -> "+y);
            });

            keeper.getInputMap().forEach((cu, count) -> {
                in.addCash(null, cu, count);
            });
        }
        else {
            keeper.getInputCash().forEach((x, y) -> {
                log.info(x+" -> "+y);
            });

            for (Map.Entry<BoxId, DenominationSet> entry: keeper.getInputCash().entrySet()) {
                BoxId box = entry.getKey();
                DenominationSet content = entry.getValue();

                for (Map.Entry<Denomination, Integer> e: content.getCounts().entrySet()) {
                    in.addCash(CompatUtils.convertBoxId(box), CompatUtils.convert(e.getKey()), e.getValue());
                }
            }
        }

        if (!keeper.getInputCards().isEmpty()) {
            keeper.getInputCards().
                    stream().
                    map((acbc) -> new CashBackCard(0, acbc.getNominal(), acbc.getReference()))
                    .forEach(in::addCashBackCard);
        }
        
        log.info("Keeper: -> "+in);
        
        return in;
    }
    
}
