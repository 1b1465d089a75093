/*
 * Stores a processor count as an integer number of hundredths, so 2.5 is held as 250, and
 * arithmetic, rounding and comparison all work on that integer. Doubles are scaled by 100 with
 * rounding and ints by exactly 100. toString renders the value back with at most two decimals.
 */
package com.ibm.estimatorhelpers.systeminfo;

public class PhysicalProcessors implements Comparable {

	// processor count in hundredths
	private int number;

	/**
	 * Returns the short copyright notice.
	 */
	static protected String copyright() {

		return "\n\n"
				+ "(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	public static PhysicalProcessors newInstance(PhysicalProcessors oldone) {
		PhysicalProcessors newone = new PhysicalProcessors();
		newone.number = oldone.number;
		return newone;
	}

	public PhysicalProcessors() {
	}

	public PhysicalProcessors(double number) {
		// Rounding rather than truncating keeps 0.29 at 29, although 0.29 * 100 evaluates to
		// 28.999... in double arithmetic.
		this.number = (int) Math.round(number * 100);
	}

	public PhysicalProcessors(int number) {
		this.number = number * 100;
	}

	public PhysicalProcessors(String number) {
		// A string containing a dot goes through double rounding; any other string must parse as a
		// whole number and is scaled exactly. So "3" gives 300 and "3.5" gives 350.
		if (number.indexOf('.') >= 0) {
			this.number = (int) Math.round(Double.parseDouble(number) * 100);
		} else {
			this.number = Integer.parseInt(number) * 100;
		}
	}

	public final void setValue(double number) {
		this.number = (int) Math.round(number * 100);
	}

	public final double getValue() {
		return (double) this.number / 100;
	}

	public final void incWhole() {
		number += 100;
	}

	public final void incTenth() {
		number += 10;
	}

	public final void inc05() {
		number += 5;
	}

	/**
	 * Orders by the hundredths count. An argument of another type compares as 0 rather than
	 * throwing.
	 */
	public int compareTo(Object other) {
		if (other instanceof PhysicalProcessors) {
			PhysicalProcessors arg2 = (PhysicalProcessors) other;
			if (this.number == arg2.number)
				return 0;
			else if (this.number > arg2.number)
				return 1;
			else
				return -1;
		} else
			return 0;
	}

	public final void max(PhysicalProcessors other) {
		if (other.number > this.number)
			this.number = other.number;
	}

	public final void add(PhysicalProcessors other) {
		this.number += other.number;
	}

	/**
	 * Raises the count to the smallest whole power of two at or above it. For 300 the loop steps
	 * tempValue through 100, 100, 200, 400 and stores 400. Any count of 100 or less, including 0,
	 * becomes 100 (one processor).
	 */
	public final void roundPowerTwo() {

		int tempValue = 100; // 2^0
		int i = 0;

		while (tempValue < this.number) {
			tempValue = (int) Math.pow(2, i) * 100;
			i++;
		}

		this.number = tempValue;
	}

	public final void subtract(PhysicalProcessors other) {
		this.number -= other.number;
	}

	public final void subtract(double other) {
		this.number -= (int) Math.round(other * 100);
	}

	public final boolean isIntegral() {
		int leftOver;

		leftOver = this.number % 100;
		if (leftOver == 0)
			return true;
		else
			return false;
	}

	/**
	 * Rounds up to the next whole processor; for example 250 leaves 50, gains 50 and becomes 300.
	 */
	public final void makeIntegral() {
		int leftOver;

		leftOver = this.number % 100;
		if (leftOver != 0)
			this.number = this.number + (100 - leftOver);
	}

	@Override
	public String toString() {
		// For example, 105 becomes "1.05" through the leading-zero branch, 250 becomes "2.50", and
		// 300 becomes "3".
		int integerPart = this.number / 100;
		int decimalPart = this.number % 100;

		if (decimalPart == 0)
			return Integer.toString(integerPart);
		else if (decimalPart < 10)
			return Integer.toString(integerPart) + ".0"
					+ Integer.toString(decimalPart);
		else
			return Integer.toString(integerPart) + "."
					+ Integer.toString(decimalPart);

	}

	/**
	 * Two PhysicalProcessors are equal when their counts match; other objects
	 * are compared by identity.
	 * 
	 * @param obj
	 *            the object to compare with
	 * @return true if equal
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof PhysicalProcessors) {
			PhysicalProcessors otherPP = (PhysicalProcessors) obj;
			if (otherPP.number == this.number) {
				return true;
			} else {
				return false;
			}

		} else {
			// For an argument that is not a PhysicalProcessors, the identity check can only return
			// false.
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		// Returns the hundredths count itself, so instances that equals treats as equal always
		// hash alike.
		return this.number;
	}
}
