// Stand-in for the maker's input model: the kind of program the forms run in.
package ru.softlogic.input.model.advanced.configuration;

public enum SoftwareType {
	Terminal, Cashdesk
}
