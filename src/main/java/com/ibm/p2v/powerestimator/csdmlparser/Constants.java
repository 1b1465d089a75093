package com.ibm.p2v.powerestimator.csdmlparser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 
 * Convenience parser class for static values
 *
 */
public class Constants {
	
	//******************************************************************

    /**
     * 
     * @return The copyright
     */
    protected static String copyright() {
    	return Copyright.IBM_COPYRIGHT_SHORT;
    }
    
    //******************************************************************

	//*****************************************
	// PUBLIC CONSTANTS
	//*****************************************

	//logging name...used as identifier in logging entries
	public final static String SPT_NAME_FOR_AUDIT_LOG = "IBM System Planning Tool";

	//mtm separator...same character in machine type and model as in all configuration numbers
	public static char MTM_SEPARATOR = '-';

	//different possible values for what OS is running in a virtual enviroment
	public static int NO_OS = 0;
	public static int AIX = 1;
	public static int i5OS = 2;
	public static int LINUX = 3;
	
	// List of IOP feature code values that could be used for OptiConnect configurations
	public static List IOP_LIST = null;

	//*****************************************		
	// Constants for RAID Enablers Slot Location
	//
	//key is machine type and model (8 chars) for the system which uses the RAID enabler;
	//separator must be "_" and NOT "-" as in mtm's elsewhere
	//value is 2 element String array whose first element is the drawer and 2nd element
	//is the full slot name of the slot containing the RAID enabler
	//*****************************************
		
	private static final Hashtable raidEnablerSlots_ = new Hashtable();
		
	// static initialization
	static {
			
		// e1b server RAID Enablers
		raidEnablerSlots_.put( "8203_E4A",  new String[] { "P1", "C10" } );
		raidEnablerSlots_.put( "8204_E8A",  new String[] { "P1", "C11" } );

		// i5 RAID Enablers
		raidEnablerSlots_.put( "9405_520",  new String[] { "P1", "C8" } );
		raidEnablerSlots_.put( "9406_520",  new String[] { "P1", "C8" } );
		raidEnablerSlots_.put( "9406_525",  new String[] { "P1", "C8" } );
		raidEnablerSlots_.put( "9406_550",  new String[] { "P1", "C7" } );
		raidEnablerSlots_.put( "9406_570",  new String[] { "P1", "C9" } );
		raidEnablerSlots_.put( "9406_MMA",  new String[] { "P1", "C12" } );
		raidEnablerSlots_.put( "9407_515",  new String[] { "P1", "C8" } );
		raidEnablerSlots_.put( "9407_M15",  new String[] { "P1", "C10" } );
		raidEnablerSlots_.put( "9408_M25",  new String[] { "P1", "C10" } );
		raidEnablerSlots_.put( "9409_M50",  new String[] { "P1", "C11" } );			
		
		// Power System RAID Enablers
		raidEnablerSlots_.put( "9110_51A",  new String[] { "P1", "C2" } );
		raidEnablerSlots_.put( "9111_520",  new String[] { "P1", "C8" } );
		raidEnablerSlots_.put( "9113_550",  new String[] { "P1", "C7" } );
		raidEnablerSlots_.put( "9115_505",  new String[] { "P1", "C2" } );
		raidEnablerSlots_.put( "9116_561",  new String[] { "P1", "C9" } );
		raidEnablerSlots_.put( "9117_570",  new String[] { "P1", "C9" } );
		raidEnablerSlots_.put( "9117_MMA",  new String[] { "P1", "C12" } );
		raidEnablerSlots_.put( "9124_720",  new String[] { "P1", "C7" } );
		raidEnablerSlots_.put( "9131_52A",  new String[] { "P1", "C8" } );
		raidEnablerSlots_.put( "9133_55A",  new String[] { "P1", "C7" } );
			
	}
		
	//*****************************************		
	// Constants for RAID Enablers Parent Slot Location
	//
	//These define the slot containing the port which serves
	//as the parent for the RAID enabler
	//key is machine type and model (8 chars) for the system which uses the RAID enabler;
	//separator must be "_" and NOT "-" as in mtm's elsewhere
	//value is 2 element String array whose first element is the drawer and 2nd element
	//is the full slot name of the parent slot for the RAID enabler
	//*****************************************

	private static final Hashtable raidEnablerParentSlots_ = new Hashtable();
		
	//static initialization
	static {

		// e1b server RAID Enablers
		raidEnablerParentSlots_.put( "8203_E4A",  new String[] { "P1", "T9" } );
		raidEnablerParentSlots_.put( "8204_E8A",  new String[] { "P1", "T9" } );

		// i5 RAID Enablers
		raidEnablerParentSlots_.put( "9405_520",  new String[] { "P1", "T10" } );
		raidEnablerParentSlots_.put( "9406_520",  new String[] { "P1", "T10" } );
		raidEnablerParentSlots_.put( "9406_525",  new String[] { "P1", "T10" } );
		raidEnablerParentSlots_.put( "9406_550",  new String[] { "P1", "T14" } );
		raidEnablerParentSlots_.put( "9406_570",  new String[] { "P1", "T12" } );
		raidEnablerParentSlots_.put( "9406_MMA",  new String[] { "P1", "T3" } );
		raidEnablerParentSlots_.put( "9407_515",  new String[] { "P1", "T10" } );
		raidEnablerParentSlots_.put( "9407_M15",  new String[] { "P1", "T9" } );
		raidEnablerParentSlots_.put( "9408_M25",  new String[] { "P1", "T9" } );
		raidEnablerParentSlots_.put( "9409_M50",  new String[] { "P1", "T9" } );			
			
		// Power System RAID Enablers
		raidEnablerParentSlots_.put( "9110_51A",  new String[] { "P1", "T10" } );
		raidEnablerParentSlots_.put( "9111_520",  new String[] { "P1", "T10" } );	
		raidEnablerParentSlots_.put( "9113_550",  new String[] { "P1", "T14" } );
		raidEnablerParentSlots_.put( "9115_505",  new String[] { "P1", "T5" } );
		raidEnablerParentSlots_.put( "9116_561",  new String[] { "P1", "T12" } );
		raidEnablerParentSlots_.put( "9117_570",  new String[] { "P1", "T12" } );
		raidEnablerParentSlots_.put( "9117_MMA",  new String[] { "P1", "T3" } );
		raidEnablerParentSlots_.put( "9124_720",  new String[] { "P1", "T14" } );
		raidEnablerParentSlots_.put( "9131_52A",  new String[] { "P1", "T10" } );
		raidEnablerParentSlots_.put( "9133_55A",  new String[] { "P1", "T14" } );
			
	}
		

	//***********************************
	//* Constants for RAID Enablers Cache Card Slot Location
	//
	//These define the slot containing the cache card
	//key is machine type and model (8 chars) for the system which uses the RAID enabler;
	//separator must be "_" and NOT "-" as in mtm's elsewhere
	//value is 2 element String array whose first element is the drawer and 2nd element
	//is the full slot name of the cache card
	//*****************************************

	private static final Hashtable raidEnablerCacheCardSlots_ = new Hashtable();
		
	//static initialization
	static {
		// e1b server RAID Enablers
		raidEnablerCacheCardSlots_.put( "8203_E4A",  new String[] { "P1", "C9" } );
		raidEnablerCacheCardSlots_.put( "8204_E8A",  new String[] { "P1", "C10" } );

		//power system RAID Enablers
		raidEnablerCacheCardSlots_.put( "9407_M15",  new String[] { "P1", "C9" } );	
		raidEnablerCacheCardSlots_.put( "9408_M25",  new String[] { "P1", "C9" } );
		raidEnablerCacheCardSlots_.put( "9409_M50",  new String[] { "P1", "C10" } );
			
	}


	//*****************************************		
	// Constants for i5 Embedded Disk IOA Location
	//
	//Define the embedded disk IOA locations for i5 systems by mtm
	//key is machine type and model (8 chars) with separator "_"
	//value is 1 element String array whose 1st element is the full slot name of the slot 
	//containing the embedded disk IOA
	//*****************************************

	private static final Hashtable i5EmbeddedDiskIOAs_ = new Hashtable();
	
	//static initialization
	static {
		// Filled once during class initialisation; no method here adds or removes entries
		// afterwards.
		i5EmbeddedDiskIOAs_.put( "9405_520",  new String[] { "T10" } );
		i5EmbeddedDiskIOAs_.put( "9406_520",  new String[] { "T10" } );
		i5EmbeddedDiskIOAs_.put( "9406_525",  new String[] { "T10" } );
		i5EmbeddedDiskIOAs_.put( "9407_515",  new String[] { "T10" } );
		i5EmbeddedDiskIOAs_.put( "9406_550",  new String[] { "T14" } );
		i5EmbeddedDiskIOAs_.put( "9406_570",  new String[] { "T12" } ); 
	}	
		
		
	
	//*****************************************		
	// Constants for AIX/Linux Embedded Disk IOA Location
	//
	//Define the embedded disk IOA locations for AIX/Linux systems (non-i5-based)
	//key is machine type and model (8 chars) with separator "_"
	//value is ordered array of String values, most desirable first, for the embedded
	//IOA slots on that machine/model
	//*****************************************

	private static final Map aixLinuxEmbeddedIOAs_ = new HashMap();
	
	//static initialization
	static {

		//embedded disk IOA locations for E1B system types
		aixLinuxEmbeddedIOAs_.put( "8203_E4A",  new String[] { "T9", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "8204_E8A",  new String[] { "T9", "T3" } );

		//embedded disk IOA locations for Power machine/model types
		aixLinuxEmbeddedIOAs_.put( "9405_520", new String[] { "T12", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9406_520", new String[] { "T12", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9407_515", new String[] { "T12", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9406_525", new String[] { "T12", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9406_550", new String[] { "T16", "T7" } );
		// Order within each array is the preference order. Reordering changes what
		// getAixLinuxEmbeddedIOA reports as most desirable.
		aixLinuxEmbeddedIOAs_.put( "9406_570", new String[] { "T14", "T15", "T4" } );
		aixLinuxEmbeddedIOAs_.put( "9110_510", new String[] { "T11", "T12", "T3" } );
		aixLinuxEmbeddedIOAs_.put( "9110_51A", new String[] { "T10", "T12", "T3" } );
		aixLinuxEmbeddedIOAs_.put( "9111_520", new String[] { "T10", "T12", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9113_550", new String[] { "T15", "T16", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9115_505", new String[] { "T5", "T10", "T4" } );
		aixLinuxEmbeddedIOAs_.put( "9116_561", new String[] { "T12", "T14", "T15", "T4" } );
		aixLinuxEmbeddedIOAs_.put( "9117_570", new String[] { "T12", "T14", "T15", "T4" } );
		aixLinuxEmbeddedIOAs_.put( "9118_575", new String[] { "T9", "T13" } );
		aixLinuxEmbeddedIOAs_.put( "9119_590", new String[] { "T5", "T6" } );
		aixLinuxEmbeddedIOAs_.put( "9119_595", new String[] { "T5", "T6" } );
		aixLinuxEmbeddedIOAs_.put( "9119_FHA", new String[] { "T5", "T6" } );
		aixLinuxEmbeddedIOAs_.put( "9123_710", new String[] { "T11", "T12", "T3" } );
		aixLinuxEmbeddedIOAs_.put( "9124_720", new String[] { "T14", "T16", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9131_52A", new String[] { "T10", "T12", "T7" } );
		aixLinuxEmbeddedIOAs_.put( "9133_55A", new String[] { "T14", "T16", "T7" } );
		
	}	
		
	//*****************************************
	//* Constants for location of CCINs used for Dual Repeater Cards
	//*****************************************

	// If any of these occur in a slot then this is a Dual Repeater Card
	public final static List DUAL_REPEATER_CCINS =
						Arrays.asList( new String[] { "506D" } );   //Apache Dual RepeaterI/O Card

	 // If any of these occur in a single slot then this is a Repeater Card and
	 // the preceding slot will be a Dummy
	public final static List SINGLE_REPEATER_CCINS =
						Arrays.asList( new String[] { "506E" } );   //Apache Single RepeaterI/O Card
	
	
	//*****************************************
		//* Static Methods for RAID Enablers
	//*****************************************
	
	/**
	 * Returns the expected two element String array for a given machineType-model
	 * containing the expected drawer and slot for the RAID enabler on a system 
	 * with that mtm
	 * @param mtm machine type and model with "-" as separator
	 * @return drawer and slot as full slot location for RAID Enabler, or null if
	 * mtm does not have a defined RAID Enabler location
	 */
	public static String[] getRaidEnablerSlot( String mtm )  {
		// Every '-' becomes '_', so "9406-520" finds the "9406_520" entry, and a key already
		// written with '_' also matches. A null mtm throws NullPointerException. The returned
		// array is the table's own instance, shared by all callers, so it must not be modified.
		return  (String[]) raidEnablerSlots_.get(  mtm.replace( '-', '_' ) );
	}
	
	
	
	/**
	 * Returns the expected two element String array for a given machineType-model
	 * containing the expected parent directly-attached ioa drawer and slot location
	 * for the RAID enabler on a system with that mtm
	 * @param mtm machine type and model with "-" as separator
	 * @return drawer and slot as full slot location for direct-attached parent IOA of 
	 * RAID Enabler, or null if mtm does not have a defined RAID Enabler location
	 */
	public static String[] getRaidEnablerParentSlot( String mtm )  {
		// This table holds exactly the keys of raidEnablerSlots_. For any mtm, this method and
		// getRaidEnablerSlot either both return an array or both return null.
		return (String[]) raidEnablerParentSlots_.get(  mtm.replace( '-', '_' ) );
	}
	
	
	
	/**
	 * Returns the expected two element String array for a given machineType-model
	 * containing the drawer and slot for the Cache Card on a system with that mtm
	 * @param mtm machine type and model with "-" as separator
	 * @return drawer and slot as full slot location for cache card, or null if
	 * mtm does not have a defined Cache Card location
	 */
	public static String[] getRaidEnablerCacheCardSlot( String mtm )  {
		// Only five mtms have a cache card entry, and each of them also has an enabler slot. Every
		// other mtm returns null here even when getRaidEnablerSlot returns an array.
		return (String[]) raidEnablerCacheCardSlots_.get(  mtm.replace( '-', '_' ) );
	}
	
	
	
	//*****************************************
		//* Static Methods for i5 Embedded Disk IOA Location
	//*****************************************

	/**
	 * Returns the expected String array for a given machineType-model
	 * containing the expected slot location for the embedded disk IOA on 
	 * that system if available.
	 * @param mtm machine type and model with "-" as separator
	 * @return slot location for embedded disk IOA, or null if mtm does not have
	 * a defined embedded disk IOA location
	 */
	public static String[] getI5EmbeddedDiskIOA( String mtm )  {
		// Unlike the RAID tables, the array holds only the slot name with no drawer element, e.g.
		// { "T10" } for "9406-520". Only six mtms are listed, so some mtms with RAID enabler
		// entries still return null.
		return (String[]) i5EmbeddedDiskIOAs_.get(  mtm.replace( '-', '_' ) );
	}
	
	
	/**
	 * Returns a String array with the most desirable embedded disk IOA slot value first
	 * for this non-i5 system.
	 * @param mtm system machine type-model
	 * @return array containing slot names, or null if mtm has no defined embedded IOA slots
	 */
	public static String[] getAixLinuxEmbeddedIOA( String mtm ) {
		// Index 0 is the most desirable slot, and each array holds two to four names. Some mtms
		// here, such as 9118_575 or 9119_595, have no RAID enabler entries, so a non-null result
		// says nothing about the other tables.
		return (String[]) aixLinuxEmbeddedIOAs_.get( mtm.replace( '-', '_' ) );			
	}

		
	/**
	 * @param key slot name
	 * @param mtm system machine type-model
	 * @return true if this slot name is the name of an embedded disk IOA slot for this system
	 */
	public static boolean isAixLinuxEmbeddedIOA( String key, String mtm ) {
		// key must be a bare slot name matched with exact, case-sensitive equals. For example,
		// ("T7", "9406-520") gives true and ("t7", "9406-520") gives false. An mtm not in the
		// table gives false, and a null mtm throws NullPointerException.
		Object embeddedIOAs = getAixLinuxEmbeddedIOA( mtm );
		
		if ( ( embeddedIOAs != null ) && ( embeddedIOAs instanceof String[] ) ) {
			String[] vec = ( String[]) embeddedIOAs;
			
			for( int i = 0; i < vec.length; ++i ) {
				String slotName = vec[i];
				
				// slotName comes from the table and is never null, so a null key never matches and the
				// method returns false.
				if ( slotName.equals( key ) ) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
}
