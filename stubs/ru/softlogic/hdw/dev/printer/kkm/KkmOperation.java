// Stand-in for the maker's hardware library: fiscal reports a KKM makes.
package ru.softlogic.hdw.dev.printer.kkm;

/** Report kinds. */
public enum KkmOperation {
	FormReportX, FormReportZ, FormReportZMem
}
