/*
 * Defines a fixed set of named constants. Each gets an ordinal from a shared static counter in the
 * order the constants are created, so they sort in declaration order and print as their name.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public final class EnumParameterNames implements Comparable<Object> {

	private static int next = 0;
	
	private String name = null;
	
	private final int ord;
	
	private EnumParameterNames(String name) {
		this.name = name;
		// Post-increment gives the first constant 0, the next 1, and so on.
		ord = next++;
	}

	public int compareTo(Object o) {
		// The cast throws ClassCastException for any other type. The difference orders by ordinal:
		// PARAM_SLOT_NAME (0) against PARAM_SLOT_DESCRIPTION (2) gives -2.
		EnumParameterNames g = (EnumParameterNames) o;
		return (this.ord - g.ord);
	}
	
	public String toString() {
		return name;
	}
	
	/*** ENUMERATIONS FOR SLOT PARAMETERS ***/
 
   public static final EnumParameterNames PARAM_SLOT_NAME = new EnumParameterNames("ParamSlotName");

   public static final EnumParameterNames PARAM_SLOT_GROUP_NAME = new EnumParameterNames("ParamSlotGroupName");

   public static final EnumParameterNames PARAM_SLOT_DESCRIPTION = new EnumParameterNames("ParamSlotDescription");

   public static final EnumParameterNames PARAM_SLOT_DISPLAY_ROW_INDEX = new EnumParameterNames("ParamSlotDisplayRowIndex");

   /*** ENUMERATIONS FOR CONTROLLEE DRAWERS PARAMETERS ***/
   
   public static final EnumParameterNames PARAM_CONTROLLEE_SLOT_GROUP_NAMES = new EnumParameterNames("ParamControlleeSlotGroupName");
}
