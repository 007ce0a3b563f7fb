// Stand-in for the maker's references library: how a service's payments are processed.
package ru.softlogic.reference.service;

public enum ProcessingType {
	Offline, HalfOnline, Online
}
