// Stand-in for the maker's references library: hears of new references.
package ru.softlogic.reference;

public interface ReferencesListener {

	void onReferences(ReferenceData data);
}
