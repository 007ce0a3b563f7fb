// Stand-in for the maker's commission library: a commission (percent, fixed, min/max, steps, per-unit fees, rounding).
package ru.softlogic.service.comission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import ru.softlogic.cash.Sum;

public class Commission implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private CommissionType type = CommissionType.Direct;
	private double percentValue;
	private Sum fixedValue;
	private Sum min;
	private Sum max;
	private Sum roundOrder;
	private TreeSet<CommissionStep> steps;
	private List<CommissionUnit> units;
	private List<Sum> nominals;
	private String currencyCode;
	private Boolean separateUnitTypesCalc;
	private Boolean usePaymentSources;

	public Commission() {
	}

	/** An empty commission with the given id. */
	public Commission(int id) {
		this.id = id;
	}

	public Commission(Commission o) {
		id = o.id;
		name = o.name;
		type = o.type;
		percentValue = o.percentValue;
		fixedValue = o.fixedValue;
		min = o.min;
		max = o.max;
		roundOrder = o.roundOrder;
		steps = o.steps == null ? null : new TreeSet<>(o.steps);
		units = o.units == null ? null : new ArrayList<>(o.units);
		nominals = o.nominals == null ? null : new ArrayList<>(o.nominals);
		currencyCode = o.currencyCode;
		separateUnitTypesCalc = o.separateUnitTypesCalc;
		usePaymentSources = o.usePaymentSources;
	}

	/** Without steps and per-unit fees. */
	public boolean isSimple() {
		return (steps == null || steps.isEmpty()) && (units == null || units.isEmpty());
	}

	@Override
	public String toString() {
		return "Commission[" + id + " " + name + ", " + type + " " + percentValue + "% + " + fixedValue
				+ ", min=" + min + ", max=" + max + ", steps=" + steps + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CommissionType getType() {
		return type;
	}

	public void setType(CommissionType type) {
		this.type = type;
	}

	public double getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(double percentValue) {
		this.percentValue = percentValue;
	}

	public Sum getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(Sum fixedValue) {
		this.fixedValue = fixedValue;
	}

	public Sum getMin() {
		return min;
	}

	public void setMin(Sum min) {
		this.min = min;
	}

	public Sum getMax() {
		return max;
	}

	public void setMax(Sum max) {
		this.max = max;
	}

	public Sum getRoundOrder() {
		return roundOrder;
	}

	public void setRoundOrder(Sum roundOrder) {
		this.roundOrder = roundOrder;
	}

	public TreeSet<CommissionStep> getSteps() {
		return steps;
	}

	public void setSteps(TreeSet<CommissionStep> steps) {
		this.steps = steps;
	}

	public List<CommissionUnit> getUnits() {
		return units;
	}

	public void setUnits(List<CommissionUnit> units) {
		this.units = units;
	}

	public List<Sum> getNominals() {
		return nominals;
	}

	public void setNominals(List<Sum> nominals) {
		this.nominals = nominals;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Boolean getSeparateUnitTypesCalc() {
		return separateUnitTypesCalc;
	}

	public void setSeparateUnitTypesCalc(Boolean separateUnitTypesCalc) {
		this.separateUnitTypesCalc = separateUnitTypesCalc;
	}

	public Boolean getUsePaymentSources() {
		return usePaymentSources;
	}

	public void setUsePaymentSources(Boolean usePaymentSources) {
		this.usePaymentSources = usePaymentSources;
	}
}
