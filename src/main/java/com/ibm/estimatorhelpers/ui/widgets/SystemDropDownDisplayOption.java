/*
 * Describes one column that can appear in a system drop-down: an internal name, a human-readable
 * label, a short column heading and a column width in characters. The class offers a fixed set of
 * public constants, one per column, each built with the four-argument constructor. Callers can
 * pick one of these or build their own with the same public constructor. The fields are private
 * and have only getters, so an option's values do not change after construction.
 */
package com.ibm.estimatorhelpers.ui.widgets;

/** 
 * Mechanism for allowing users to customize the display of the system drop-down
 */
public class SystemDropDownDisplayOption {
	
	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	private String internalName;
	private String human;
	private String heading;
	private int colCharWidth;

	private SystemDropDownDisplayOption() {
	}
	
	/**
	 * The value argument becomes the human label that getHuman returns, not a data value. The name
	 * argument becomes the internal name.
	 */
	public SystemDropDownDisplayOption(String name, String value, String heading, int colCharWidth) {
		this.internalName = name;
		this.human = value;
		this.heading = heading;
		this.colCharWidth = colCharWidth;
	}


	/**
	 * This is the only constant with a width of 0; all the others use between 2 and 18 characters.
	 * This class does not decide what a width of 0 means to a caller.
	 */
	public final static SystemDropDownDisplayOption SYSTEM_MODEL          = new SystemDropDownDisplayOption( "System_Model",  "System Model", "Model" ,  0 );
	public final static SystemDropDownDisplayOption CORES                 = new SystemDropDownDisplayOption( "Cores",         "Cores",         "Cores",   6  );
	public final static SystemDropDownDisplayOption MHZ                   = new SystemDropDownDisplayOption( "MHz",           "MHz",           "MHz",     4 );
	
	public final static SystemDropDownDisplayOption SYSTEM_RATING         = new SystemDropDownDisplayOption( "System_Rating", "System Rating", "Rating",  6 );
	/**
	 * SYSTEM_CPW_MAX, SYSTEM_ICPW_MAX and SYSTEM_RPERF_MAX all use the heading "Max", so a heading
	 * alone does not identify an option. The internal names differ for each constant.
	 */
	public final static SystemDropDownDisplayOption SYSTEM_CPW_MAX        = new SystemDropDownDisplayOption( "CPW_Max", 	   "CPW Max", 		 "Max",  	7 );
	/**
	 * Each range column gets 13 characters, against 6 or 7 for the single-value Max and Min
	 * columns.
	 */
	public final static SystemDropDownDisplayOption SYSTEM_CPW_RANGE      = new SystemDropDownDisplayOption( "CPW_Range",     "CPW Range",      "CPW",     13 );
	public final static SystemDropDownDisplayOption SYSTEM_ICPW_MAX       = new SystemDropDownDisplayOption( "ICPW_Max",       "OLTP 5250 CPW Max", "Max",  	7 );
	public final static SystemDropDownDisplayOption SYSTEM_ICPW_RANGE     = new SystemDropDownDisplayOption( "ICPW_Range",     "OLTP 5250 CPW Range", 	   "ICPW",    13 );
	
	public final static SystemDropDownDisplayOption SYSTEM_RPERF_MAX      = new SystemDropDownDisplayOption( "RPERF_Max", 	   "RPERF Max", 	  "Max",  	6 );
	public final static SystemDropDownDisplayOption SYSTEM_RPERF_RANGE    = new SystemDropDownDisplayOption( "RPERF_Range",    "RPERF Range",      "RPERF",  13 );
	
	public final static SystemDropDownDisplayOption SYSTEM_XPERF_MIN      = new SystemDropDownDisplayOption( "XPERF_Min", 	   "XPERF Min", 	   "Min",6 );
	public final static SystemDropDownDisplayOption SYSTEM_XPERF_RANGE    = new SystemDropDownDisplayOption( "XPERF_Range",    "XPERF Range",      "XPERF",  13 );
	
	public final static SystemDropDownDisplayOption UTILIZATION           = new SystemDropDownDisplayOption( "Utilization",    "Utilization",      "Utilization",  18 );
	public final static SystemDropDownDisplayOption EDITION               = new SystemDropDownDisplayOption( "Edition", 	   "Edition", 	       "Ed",  	8 );
	public final static SystemDropDownDisplayOption RACK                  = new SystemDropDownDisplayOption( "RACK",           "Rack/Tower/Blade", "R" ,     2 );
	public final static SystemDropDownDisplayOption UPGRADE               = new SystemDropDownDisplayOption( "Upgrade", 	   "Upgrade", 	       "U",  	2 );
	public final static SystemDropDownDisplayOption PROCESSOR_FEATURE     = new SystemDropDownDisplayOption( "ProcFeature",    "Proc Feature",     "Feat",     4 );
	public final static SystemDropDownDisplayOption ORDERABLE             = new SystemDropDownDisplayOption( "Orderable",      "Orderable",        "Orderable",9 );


	/**
	 * @return the internalName
	 */
	public final String getInternalName()
	{
		return this.internalName;
	}

	/**
	 * @return the human
	 */
	public final String getHuman()
	{
		return this.human;
	}

	/**
	 * @return the colCharWidth
	 */
	public final int getColCharWidth()
	{
		return this.colCharWidth;
	}
	
	

	/**
	 * @return the heading
	 */
	public final String getHeading()
	{
		return this.heading;
	}
	
	
	
}
