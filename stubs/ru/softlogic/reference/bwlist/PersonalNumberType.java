// Stand-in for the maker's references library: white or black list.
package ru.softlogic.reference.bwlist;

public enum PersonalNumberType {
	White, Black
}
