// Stand-in for the maker's input model: the fields of one screen, in order.
package ru.softlogic.input.model.field;

import java.util.ArrayList;
import java.util.List;

public class FieldSequence {

	private List<IdentityField> fields;

	public FieldSequence() {
		this(new ArrayList<>());
	}

	public FieldSequence(List<IdentityField> fields) {
		this.fields = fields;
	}

	public List<IdentityField> getFields() {
		return fields;
	}

	public void setFields(List<IdentityField> fields) {
		this.fields = fields;
	}

	@Override
	public String toString() {
		return "FieldSequence" + fields;
	}
}
