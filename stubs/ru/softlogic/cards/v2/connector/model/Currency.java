// Stand-in for the maker's card module: a currency of the bank host.
package ru.softlogic.cards.v2.connector.model;

/** A currency by its alphabetic code (e.g. RUB). */
public final class Currency {

	private final String alphaCode;

	private Currency(String alphaCode) {
		this.alphaCode = alphaCode;
	}

	public static Currency getInstance(String alphaCode) {
		return new Currency(alphaCode);
	}

	public String getAlphaCode() {
		return alphaCode;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Currency && ((Currency) o).alphaCode.equalsIgnoreCase(alphaCode);
	}

	@Override
	public int hashCode() {
		return alphaCode.toUpperCase().hashCode();
	}

	@Override
	public String toString() {
		return alphaCode;
	}
}
