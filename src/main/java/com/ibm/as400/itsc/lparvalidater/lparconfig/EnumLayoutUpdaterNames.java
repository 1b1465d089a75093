/*
 * Fixed set of layout updater names, each holding a display name and an ordinal taken from a
 * static counter in declaration order, so USB_LAYOUT_UPDATER is 0 and IDE_LAYOUT_UPDATER is 1.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * EnumLayoutUpdaterNames 
 * 
 * This class represents the names of the LayoutUpdater classes.
 */
public final class EnumLayoutUpdaterNames implements Comparable<Object>
	{
	private String name;
	private final int ordinal;
	private static int nextOrdinal = 0;
	
	private EnumLayoutUpdaterNames(String name)
	{
		this.name = name;
		ordinal = nextOrdinal++;
	}
	
	//Enum Definition
	public static final EnumLayoutUpdaterNames USB_LAYOUT_UPDATER = new EnumLayoutUpdaterNames("UsbLayoutUpdater");
	public static final EnumLayoutUpdaterNames IDE_LAYOUT_UPDATER = new EnumLayoutUpdaterNames("IdeLayoutUpdater");
	
	public int compareTo(Object obj)
	{
		EnumLayoutUpdaterNames other = (EnumLayoutUpdaterNames)obj;
		// Ordinal difference, e.g. IDE versus USB gives 1 - 0 = 1; an argument of another type
		// throws ClassCastException.
		return this.ordinal - other.ordinal;	
	}
	
	public String toString()
	{return name;}
}
