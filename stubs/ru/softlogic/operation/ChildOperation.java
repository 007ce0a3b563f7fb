// Stand-in for the maker's operation library: one payment of a group operation.
package ru.softlogic.operation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.service.Service;

public class ChildOperation implements Serializable {
	private static final long serialVersionUID = 1L;
	private Service service;
	private Sum sumOutcome;
	private Sum commission;
	private Integer idOperation;
	private Integer checkNumber;
	private Map<String, String> form = new LinkedHashMap<>();
	private Map<String, String> views = new LinkedHashMap<>();
	private Map<String, String> titles = new LinkedHashMap<>();
	private Map<String, InputElement> inputElements = new LinkedHashMap<>();

	public ChildOperation(Service service, Sum sumOutcome, Sum commission, int idOperation, int checkNumber) {
		this.service = service;
		this.sumOutcome = sumOutcome;
		this.commission = commission;
		this.idOperation = idOperation;
		this.checkNumber = checkNumber;
	}

	public ChildOperation(ChildOperation o) {
		this(o.service, o.sumOutcome, o.commission, 0, 0);
		idOperation = o.idOperation;
		checkNumber = o.checkNumber;
		form = new LinkedHashMap<>(o.form);
		views = new LinkedHashMap<>(o.views);
		titles = new LinkedHashMap<>(o.titles);
		inputElements = new LinkedHashMap<>(o.inputElements);
	}

	public Service getService() {
		return service;
	}

	public Sum getSumOutcome() {
		return sumOutcome;
	}

	public Sum getCommission() {
		return commission;
	}

	public Integer getIdOperation() {
		return idOperation;
	}

	public Integer getCheckNumber() {
		return checkNumber;
	}

	public Map<String, String> getForm() {
		return form;
	}

	public Map<String, String> getViews() {
		return views;
	}

	public Map<String, String> getTitles() {
		return titles;
	}

	public Map<String, InputElement> getInputElements() {
		return inputElements;
	}
}
