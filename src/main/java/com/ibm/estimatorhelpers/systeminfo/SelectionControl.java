/*
 * Holds the selection settings of one system and moves them to and from an XML element. The
 * settings are priority and its core range, the orderable, recommendable, retired and SAN-default
 * flags, announce groups, optimization target, desiredDS and brick size. restore overwrites only
 * the fields whose attributes are present and non-blank, so defaults from the constructor and
 * field initializers survive missing attributes. The exception is optimized, which falls back to
 * GENERAL. contributeDefinition writes a self-closing element and omits several attributes that
 * hold default-like values. equals is built on inequalityReason, which lists differing fields
 * through ComparisonHelpers.
 */
package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SelectionControl {

	/**
	 * Returns the short copyright notice.
	 */
	static protected String copyright() {

		return "\n\n"
				+ "(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	/** Node Name */
	public final static String NODE_NAME = "SelectionControl";

	private int priority;

	private boolean orderable;

	private boolean recommendable;

	private String announceGroup;

	/**
	 * Stays null until restore or setOptimized sets it; contributeDefinition writes a null value
	 * as GENERAL.
	 */
	private String optimized;

	private boolean retiredSystem = false;

	private boolean sanDefault = false;

	/**
	 * Defaults to "ANY" and is written by contributeDefinition on every call, whatever its value.
	 */
	private String desiredDS = "ANY";

	private double brickSize;
	
	/**
	 * A value of 0 for either core bound means unset, and only positive bounds are written out.
	 */
	private int priorityMinCores = 0;
	
	private int priorityMaxCores = 0;

	// attribute names
	private final static String PRIORITY_ATTRIBUTE = "priority";

	private final static String ORDERABLE_ATTRIBUTE = "orderable";

	private final static String RECOMMENDABLE_ATTRIBUTE = "recommendable";

	private final static String ANNOUNCE_GROUP_ATTRIBUTE = "announceGroup";

	private final static String BRICK_SIZE_ATTRIBUTE = "brickSize";

	private final static String RETIRED_SYSTEM_ATTRIBUTE = "sizeAsRetiredSystem";

	private final static String SAN_DEFAULT_ATTRIBUTE = "sanDefault";

	private final static String OPTIMIZED_ATTRIBUTE = "optimized";

	private final static String DESIRED_DS_ATTRIBUTE = "desiredDS";
	
	private final static String PRIORITY_MIN_CORES_ATTRIBUTE = "priorityMinCores";
	
	private final static String PRIORITY_MAX_CORES_ATTRIBUTE = "priorityMaxCores";
	

	// optimized values
	public final static String OPTIMIZE_GENERAL = "GENERAL";

	public final static String OPTIMIZE_DATABASE = "DATABASE";

	public final static String OPTIMIZE_VIRTUALIZATION = "VIRTUALIZATION";

	public final static String OPTIMIZE_NUMERICAL = "NUMERICAL";
	
	public final static String OPTIMIZE_WEB = "WEB";

	public SelectionControl() {

		priority = 0;
		orderable = false;
		recommendable = false;
		// "??" marks an announce group that has not been set; addAnnounceGroup replaces it rather
		// than appending to it.
		announceGroup = "??";
		brickSize = 0.0;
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

		// Elements with any other name are ignored, leaving every field unchanged.
		if (nodeName.equals(NODE_NAME)) {

			// get priority or default to 0
			temp = null;
			temp = nodes.getAttribute(PRIORITY_ATTRIBUTE);
			if (temp != null && temp.trim().length() > 0) {
				// Non-numeric text makes Integer.parseInt throw NumberFormatException. Fields
				// assigned earlier in this method keep their new values, and the later ones are
				// not reached.
				this.setPriority(Integer.parseInt(temp.trim()));
			}

			temp = null;
			temp = nodes.getAttribute(PRIORITY_MIN_CORES_ATTRIBUTE);
			if (temp != null && temp.trim().length() > 0) {
				this.setPriorityMinCores(Integer.parseInt(temp.trim()));
			}

			temp = null;
			temp = nodes.getAttribute(PRIORITY_MAX_CORES_ATTRIBUTE);
			if (temp != null && temp.trim().length() > 0) {
				this.setPriorityMaxCores(Integer.parseInt(temp.trim()));
			}
			
			// get announce group if present
			temp = null;
			temp = nodes.getAttribute(ANNOUNCE_GROUP_ATTRIBUTE);
			if (temp != null && temp.trim().length() > 0) {
				this.setAnnounceGroup(temp.trim());
			}

			// get orderable or false if Tag not included
			temp = null;
			temp = nodes.getAttribute(ORDERABLE_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				// Boolean.valueOf gives true only for "true" in any case; any other non-blank
				// text, such as "yes", stores false.
				this.setOrderable(Boolean.valueOf(temp.trim()));
			}

			// get recommendable or false if Tag not included
			temp = null;
			temp = nodes.getAttribute(RECOMMENDABLE_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				this.setRecommendable(Boolean.valueOf(temp.trim()));
			}

			// get retiredSystem or false if Tag not included
			temp = null;
			temp = nodes.getAttribute(RETIRED_SYSTEM_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				this.setRetiredSystem(Boolean.valueOf(temp.trim()));
			}

			// get sanDefault or false if Tag not included
			temp = null;
			temp = nodes.getAttribute(SAN_DEFAULT_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				this.setSanDefault(Boolean.valueOf(temp.trim()));
			}

			// get optimized or default to GENERAL
			temp = null;
			temp = nodes.getAttribute(OPTIMIZED_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				this.setOptimized(temp.trim());
			} else {
				this.setOptimized(OPTIMIZE_GENERAL);
			}

			// get desiredDS or default to ANY
			temp = null;
			temp = nodes.getAttribute(DESIRED_DS_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				// Unlike the other attributes, desiredDS is stored untrimmed, so surrounding
				// spaces are kept in the value.
				this.setDesiredDS(temp);
			} 

			// get brick size or default to 0.0
			temp = null;
			temp = nodes.getAttribute(BRICK_SIZE_ATTRIBUTE);

			if (temp != null && temp.trim().length() > 0) {
				// Malformed text makes Double.parseDouble throw NumberFormatException.
				this.setBrickSize(Double.parseDouble(temp.trim()));
			}

		}
	}

	public void contributeDefinition(XMLPageSaveLike definitionXML) {
		definitionXML.startNodeWithAttributes(NODE_NAME);
		// orderable is always written. Priority, recommendable and announceGroup follow only when
		// it is true, so restoring a non-orderable element into a new object leaves those at 0,
		// false and "??".
		definitionXML.addAttribute(ORDERABLE_ATTRIBUTE, this.isOrderable());
		if (this.isOrderable()) {
			definitionXML.addAttribute(PRIORITY_ATTRIBUTE, this.getPriority());
			definitionXML.addAttribute(RECOMMENDABLE_ATTRIBUTE,
					this.isRecommendable());
			definitionXML.addAttribute(ANNOUNCE_GROUP_ATTRIBUTE,
					this.getAnnounceGroup());
		}
		// The retired flag is written only when true; a new object starts with false, so the flag
		// survives the round trip.
		if (isRetiredSystem()) {
			definitionXML.addAttribute(RETIRED_SYSTEM_ATTRIBUTE, isRetiredSystem());
		}

		// brickSize and both core bounds are written only when positive, which matches restore
		// leaving absent ones at their 0 defaults.
		if (getBrickSize() > 0) {
			definitionXML.addAttribute(BRICK_SIZE_ATTRIBUTE, this.getBrickSize());
		}
		
		if (getPriorityMinCores() > 0) {
			definitionXML.addAttribute(PRIORITY_MIN_CORES_ATTRIBUTE, this.getPriorityMinCores());
		}
		if (getPriorityMaxCores() > 0) {
			definitionXML.addAttribute(PRIORITY_MAX_CORES_ATTRIBUTE, this.getPriorityMaxCores());
		}

		// sanDefault is written on every call, true or false.
		definitionXML.addAttribute(SAN_DEFAULT_ATTRIBUTE, isSanDefault());
		// A null optimized is written as GENERAL, while an explicit GENERAL is omitted. restore
		// turns a missing attribute back into GENERAL, so both cases reload as GENERAL.
		if (getOptimized() == null)
			definitionXML.addAttribute(OPTIMIZED_ATTRIBUTE, OPTIMIZE_GENERAL);
		else if (!getOptimized().equals(OPTIMIZE_GENERAL))
			definitionXML.addAttribute(OPTIMIZED_ATTRIBUTE, getOptimized());
		definitionXML.addAttribute(DESIRED_DS_ATTRIBUTE, getDesiredDS());

		// The element is self-closing, so it has no children.
		definitionXML.append(" />");
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final String getAnnounceGroup() {
		return announceGroup;
	}

	public final boolean isOrderable() {
		return orderable;
	}

	public final void setAnnounceGroup(String announceGroup) {
		this.announceGroup = announceGroup;
	}

	public final void setOrderable(boolean orderable) {
		this.orderable = orderable;
	}

	public final boolean isRecommendable() {
		return recommendable;
	}

	public final void setRecommendable(boolean recommendable) {
		this.recommendable = recommendable;
	}

	@Override
	public String toString() {
		// Only priority, orderable, recommendable, announceGroup and brickSize appear here; the
		// other fields are left out.
		StringBuilder outBuff = new StringBuilder();
		outBuff.append("[priority=");
		outBuff.append(priority);
		outBuff.append(", orderable=");
		outBuff.append(orderable);
		outBuff.append(", recommendable=");
		outBuff.append(recommendable);
		outBuff.append(", announceGroup=\"");
		outBuff.append(announceGroup);
		outBuff.append("\", brickSize=\"");
		outBuff.append(brickSize);
		outBuff.append("\"]");
		return outBuff.toString();
	}

	/**
	 * Checks if this system is announced in the given designation
	 * 
	 * @param designation
	 *            the compared designation
	 * @return true if is in designation system
	 */
	public final boolean hasAnnounceGroup(String designation) {

		// Matches when the designation appears anywhere in the comma-joined group text. For
		// example, "P7" is found in "P6,P7", and an empty designation always matches because
		// indexOf("") is 0. "all", in any letter case, matches whatever the groups are.
		if (announceGroup.indexOf(designation) >= 0) {
			return true;
		} else if (designation.equalsIgnoreCase("all")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the system to the designation
	 * 
	 * @param designation
	 *            the designation to add
	 */
	public final void addAnnounceGroup(String designation) {
		// Null, "??" or an empty string count as no groups, so the first designation replaces them
		// and later ones are joined with a comma. For example, "??" then A then B gives "A,B".
		// Repeats are not checked, so adding A twice gives "A,A".
		if (announceGroup == null || announceGroup.equals("??")
				|| announceGroup.length() == 0) {
			announceGroup = new StringBuilder().append(designation).toString();
		} else {
			announceGroup = new StringBuilder().append(announceGroup)
					.append(",").append(designation).toString();
		}
	}

	public final double getBrickSize() {
		return brickSize;
	}

	public final void setBrickSize(double brickSize) {
		this.brickSize = brickSize;
	}

	/**
	 * Determines whether another object is equal to this SelectionControl. The
	 * result is true if and only if the argument is not null and
	 * inequalityReason reports no difference.
	 * 
	 * @param anotherObj
	 *            the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument,
	 *         otherwise <code>false</code>.
	 */
	@Override
	public boolean equals(Object anotherObj) {
		if (anotherObj == null) {
			return false;
		}

		// Equal means inequalityReason produced no text. A different type yields the wrong-type
		// message and therefore is not equal. sanDefault, optimized and desiredDS are not compared
		// there, so they never affect equality.
		String reason = this.inequalityReason(anotherObj);
		if (reason.length() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Compares against another SelectionControl and returns a string
	 * describing why they are not equal; empty if they are equal.
	 * 
	 * @param anotherObj
	 *            the object to compare with
	 * @return the inequality reason
	 */
	public String inequalityReason(Object anotherObj) {
		if (anotherObj instanceof SelectionControl) {
			StringBuilder reason = new StringBuilder();
			SelectionControl other = (SelectionControl) anotherObj;
			// Eight fields are compared in a fixed order, each mismatch adding one newline-led
			// line, so reports stay in a stable order. brickSize goes through the double overload
			// and its 0.002 tolerance.
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"orderable", this.isOrderable(), other.isOrderable());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"retired", this.isRetiredSystem(), other
							.isRetiredSystem());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"recommendable", this.isRecommendable(), other
							.isRecommendable());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"priority", this.getPriority(), other.getPriority());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"announceGroup", this.getAnnounceGroup(), other
							.getAnnounceGroup());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"brickSize", this.getBrickSize(), other.getBrickSize());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"priorityMinCores", this.getPriorityMinCores(), 
					other.getPriorityMinCores());
			ComparisonHelpers.attributeComp(reason, "SelectionControl",
					"priorityMaxCores", this.getPriorityMaxCores(), 
					other.getPriorityMaxCores());
			return reason.toString();
		} else {

			return "Wrong object Type passed in";
		}
	}

	public final boolean isRetiredSystem() {
		return retiredSystem;
	}

	public final void setRetiredSystem(boolean retiredSystem) {
		this.retiredSystem = retiredSystem;
	}

	public final boolean isSanDefault() {
		return sanDefault;
	}

	public final void setSanDefault(boolean sanDefault) {
		this.sanDefault = sanDefault;
	}

	public final String getDesiredDS() {
		return desiredDS;
	}

	public final void setDesiredDS(String desiredDS) {
		this.desiredDS = desiredDS;
	}

	public final int getPriorityMinCores() {
		return priorityMinCores;
	}

	public final void setPriorityMinCores(int priorityMinCores) {
		this.priorityMinCores = priorityMinCores;
	}

	public final int getPriorityMaxCores() {
		return priorityMaxCores;
	}

	public final void setPriorityMaxCores(int priorityMaxCores) {
		this.priorityMaxCores = priorityMaxCores;
	}

	public final String getOptimized() {
		return optimized;
	}

	public final void setOptimized(String optimized) {
		this.optimized = optimized;
	}

}
