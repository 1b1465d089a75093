package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A rating value paired with a processor count. Each is kept both as a parsed double and as its
 * original text, and the text is what gets written back.
 */
public class IntermediateRating {

	/** Node Name */
	public final static String NODE_NAME = "IntermediateRating";

	private double procs;

	private double value;

	private String procString;

	private String valueString;

	private final static String PROCS_ATTRIBUTE = "procs";

	private final static String VALUE_ATTRIBUTE = "Value";

	/**
	 * Returns the short copyright notice.
	 */
	static protected String copyright() {

		return "\n\n"
				+ "(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	// ----------------------------------------------------------------------------
	// restore from XML document
	// ----------------------------------------------------------------------------

	public final void restore(final Node node) {

		String nodeName;
		String temp;

		// need to cast so attributes can be retrieved
		temp = null;
		final Element nodes = (Element) node;
		nodeName = nodes.getNodeName();

		// Attributes are read only from an element named IntermediateRating. The method then
		// recurses into every child element, so a nested IntermediateRating overwrites these
		// values and the last one in document order wins.
		if (nodeName.equals(NODE_NAME)) {

			// get value or default to "0"
			temp = null;
			// A missing or empty attribute defaults to "0".
			temp = nodes.getAttribute(VALUE_ATTRIBUTE);
			if (temp != null && temp.length() > 0) {
				setValue(temp);
			} else {
				setValue("0");
			}

			temp = nodes.getAttribute(PROCS_ATTRIBUTE);
			if (temp != null && temp.length() > 0) {
				setProcs(temp);
			} else {
				setProcs("0");
			}
		}

		NodeList children = node.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				restore(children.item(i));
			}

		}

	}

	public void contributeDefinition(XMLPageSaveLike definitionXML) {
		definitionXML.startNodeWithAttributes(NODE_NAME);
		// The original strings are written, not formatted doubles, so the text read in is
		// reproduced as it was.
		definitionXML.addAttribute(VALUE_ATTRIBUTE, getValueString());
		definitionXML.addAttribute(PROCS_ATTRIBUTE, getProcString());
		definitionXML.append(" />");
	}

	public final double getProcs() {
		return procs;
	}

	public final void setProcs(String procs) {
		this.procString = procs;
		// Double.parseDouble throws NumberFormatException on non-numeric text.
		this.procs = Double.parseDouble(procs);
	}

	public final double getValue() {
		return value;
	}

	public final void setValue(String value) {
		// After trimming, an empty value or a lone "'" is kept as the string, but the numeric
		// value keeps whatever it held before.
		value = value.trim();
		this.valueString = value;
		if (!value.equals("") && !value.equals("'")) {
			this.value = Double.parseDouble(value);
		}
	}

	public final String getProcString() {
		return procString;
	}

	public final String getValueString() {
		return valueString;
	}

	@Override
	public String toString() {
		return "procs=" + procString + "  value=" + valueString;
	}

	/**
	 * Determines whether another object is equal to this IntermediateRating.
	 * Two IntermediateRating objects are equal when value and procs match;
	 * any object that is not an IntermediateRating is treated as not equal.
	 * 
	 * @param obj
	 *            the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument,
	 *         otherwise <code>false</code>.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IntermediateRating) {
			IntermediateRating anotherRating = (IntermediateRating) obj;

			// Doubles are compared exactly here. inequalityReason ignores differences up to 0.002,
			// so it can return an empty reason for ratings this method calls unequal.
			if (value != anotherRating.value) {
				return false;
			} else if (procs != anotherRating.procs) {
				return false;
			}
			return true;

		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
		return 31 * Double.valueOf(value + 0.0).hashCode() + Double.valueOf(procs + 0.0).hashCode();
	}

	/**
	 * Compares against another IntermediateRating and returns a string
	 * describing why they are not equal; empty if they are equal.
	 * 
	 * @param anotherObj
	 *            the object to compare with
	 * @return the inequality reason
	 */
	public String inequalityReason(Object anotherObj) {
		if (anotherObj instanceof IntermediateRating) {
			StringBuilder reason = new StringBuilder();
			IntermediateRating other = (IntermediateRating) anotherObj;
			ComparisonHelpers.attributeComp(reason, "IntermediateRating",
					"value", this.getValue(), other.getValue());
			ComparisonHelpers.attributeComp(reason, "IntermediateRating",
					"procs", this.getProcs(), other.getProcs());
			return reason.toString();
		} else {

			return "Wrong object Type passed in";
		}
	}

}
