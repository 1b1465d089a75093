/*
 * Builds readable difference reports. Each attributeComp overload compares one named field of two
 * objects. Only when the values differ does it append a line "className:componentName:mine!=other"
 * to a StringBuilder the caller owns. Callers chain several calls into one buffer, so if the
 * buffer is still empty after all calls, no compared field differed. The double overload ignores
 * differences up to 0.002, and the reference overloads treat two nulls as equal and exactly one
 * null as a difference.
 */
package com.ibm.estimatorhelpers.systeminfo;

import java.util.BitSet;

final public class ComparisonHelpers {

	// ----------------------------------------------------------------------------
	// Perform standardized comparisons of specific known data typed
	// ----------------------------------------------------------------------------

	/**
	 * Returns the short copyright notice.
	 */
	static protected String copyright() {

		return "\n\n"
				+ "(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	/**
	 * Writes the shared "\nclass:component:" prefix that every mismatch begins with, so each
	 * reported difference sits on its own line and a non-empty report starts with a newline.
	 */
	private static void attributeCompIdent(StringBuilder reasonBuff,
			String className, String componentName) {

		reasonBuff.append('\n');
		reasonBuff.append(className);
		reasonBuff.append(':');
		reasonBuff.append(componentName);
		reasonBuff.append(':');
	}

	public static void attributeComp(StringBuilder reasonBuff, String className,
			String componentName, int myAttribute, int otherAttribute) {

		if (myAttribute != otherAttribute) {
			attributeCompIdent(reasonBuff, className, componentName);
			reasonBuff.append(myAttribute);
			reasonBuff.append("!=");
			reasonBuff.append(otherAttribute);
		}
	}

	public static void attributeComp(StringBuilder reasonBuff, String className,
			String componentName, double myAttribute,
			double otherAttribute) {

		// The exact test passes over equal values, and the tolerance then hides small drift. For
		// example, 2.500 vs 2.501 differ by 0.001 and add nothing, while 2.5 vs 2.51 differ by
		// 0.01 and are reported. A NaN on either side makes the difference NaN, which fails the
		// comparison, so nothing is appended.
		if (myAttribute != otherAttribute) {
			// differences within a small tolerance are treated as equal
			if (Math.abs(myAttribute - otherAttribute) > .002) {
				attributeCompIdent(reasonBuff, className, componentName);
				reasonBuff.append(myAttribute);
				reasonBuff.append("!=");
				reasonBuff.append(otherAttribute);
			}
		}
	}

	public static void attributeComp(StringBuilder reasonBuff, String className,
			String componentName, boolean myAttribute,
			boolean otherAttribute) {

		if (myAttribute != otherAttribute) {
			attributeCompIdent(reasonBuff, className, componentName);
			reasonBuff.append(myAttribute);
			reasonBuff.append("!=");
			reasonBuff.append(otherAttribute);
		}
	}

	public static void attributeComp(StringBuilder reasonBuff, String className,
			String componentName, String myAttribute,
			String otherAttribute) {

		// both null best scenario 
		if (myAttribute == null && otherAttribute == null) {
			return;
		}
		// Content is compared with equals rather than by identity. The else branch covers exactly
		// one null, which StringBuilder appends as the text "null".
		if (myAttribute != null && otherAttribute != null) {
			// both initialized to the data
			if (!myAttribute.equals(otherAttribute)) {
				attributeCompIdent(reasonBuff, className, componentName);
				reasonBuff.append(myAttribute);
				reasonBuff.append("!=");
				reasonBuff.append(otherAttribute);
			}
		} else {
			// one is null and the other not
			attributeCompIdent(reasonBuff, className, componentName);
			reasonBuff.append(myAttribute);
			reasonBuff.append("!=");
			reasonBuff.append(otherAttribute);
		}
	}

	public static void attributeComp(StringBuilder reasonBuff, String className,
			String componentName, BitSet myAttribute,
			BitSet otherAttribute) {

		// both null best scenario 
		if (myAttribute == null && otherAttribute == null) {
			return;
		}
		// BitSet.equals compares only which bits are set, so sets with different capacity but the
		// same bits match. Mismatches print in BitSet's toString form, such as {1, 4}.
		if (myAttribute != null && otherAttribute != null) {
			// both initialized to the data
			if (!myAttribute.equals(otherAttribute)) {
				attributeCompIdent(reasonBuff, className, componentName);
				reasonBuff.append(myAttribute);
				reasonBuff.append("!=");
				reasonBuff.append(otherAttribute);
			}
		} else {
			// one is null and the other not
			attributeCompIdent(reasonBuff, className, componentName);
			reasonBuff.append(myAttribute);
			reasonBuff.append("!=");
			reasonBuff.append(otherAttribute);
		}
	}

	public static void attributeComp(StringBuilder reasonBuff, String className,
			String componentName, PhysicalProcessors myAttribute,
			PhysicalProcessors otherAttribute) {

		// both null best scenario 
		if (myAttribute == null && otherAttribute == null) {
			return;
		}
		// Relies on PhysicalProcessors.equals, which compares the hundredths count, and prints
		// each side with its toString, for example 2.50 != 1.05.
		if (myAttribute != null && otherAttribute != null) {
			// both initialized to the data
			if (!myAttribute.equals(otherAttribute)) {
				attributeCompIdent(reasonBuff, className, componentName);
				reasonBuff.append(myAttribute);
				reasonBuff.append("!=");
				reasonBuff.append(otherAttribute);
			}
		} else {
			// one is null and the other not
			attributeCompIdent(reasonBuff, className, componentName);
			reasonBuff.append(myAttribute);
			reasonBuff.append("!=");
			reasonBuff.append(otherAttribute);
		}
	}
}
