// Stand-in for the maker's commission library: direct (on top of the sum) or inverse (inside it).
package ru.softlogic.service.comission;

public enum CommissionType {
	Direct, Inverce
}
