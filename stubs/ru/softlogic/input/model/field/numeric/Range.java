// Stand-in for the maker's input model: an inclusive range of numbers.
package ru.softlogic.input.model.field.numeric;

public class Range {

	private final double min;
	private final double max;

	public Range(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public boolean contains(double value) {
		return value >= min && value <= max;
	}

	@Override
	public String toString() {
		return "[" + min + ", " + max + "]";
	}
}
