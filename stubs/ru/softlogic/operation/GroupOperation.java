// Stand-in for the maker's operation library: several payments made with one input of money.
package ru.softlogic.operation;

import java.util.ArrayList;
import java.util.List;

public class GroupOperation extends Operation {
	private static final long serialVersionUID = 1L;
	private List<ChildOperation> childOperations;
	private boolean singleCheck;

	public GroupOperation() {
	}

	/** A copy of the operation; a group's children and check mode are copied too. */
	public GroupOperation(Operation o) {
		super(o);
		if (o instanceof GroupOperation) {
			GroupOperation g = (GroupOperation) o;
			singleCheck = g.singleCheck;
			if (g.childOperations != null) {
				childOperations = new ArrayList<>();
				for (ChildOperation c : g.childOperations) {
					childOperations.add(new ChildOperation(c));
				}
			}
		}
	}

	public List<ChildOperation> getChildOperations() {
		return childOperations;
	}

	public void setChildOperations(List<ChildOperation> childOperations) {
		this.childOperations = childOperations;
	}

	public boolean isSingleCheck() {
		return singleCheck;
	}

	public void setSingleCheck(boolean singleCheck) {
		this.singleCheck = singleCheck;
	}
}
