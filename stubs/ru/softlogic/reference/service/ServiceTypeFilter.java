// Stand-in for the maker's references library: chooses menu groups.
package ru.softlogic.reference.service;

public interface ServiceTypeFilter {

	boolean accept(ServiceType st);
}
