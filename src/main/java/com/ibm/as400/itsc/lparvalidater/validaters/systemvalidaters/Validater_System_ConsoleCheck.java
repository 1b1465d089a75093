package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Console;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;

/**
 * The console check applies to 9406_520 systems only. Every other tower name, and a null one,
 * returns with no check.
 */
public class Validater_System_ConsoleCheck 
        extends com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater {
    
	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2008"; //$NON-NLS-1$

    Validater_System_ConsoleCheck() { }
    
    /** For a 9406-520 system, checks that slots C02 and C05 do not both hold
     * a LAN IOA when they are assigned to the same partition and an IOA LAN
     * console is defined on one of them.
     * 
     * @param cfg the configuration to be validated.
     */
    public void validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig cfg) 
        throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException {

        //  Storage for any errors found in this configuration
        java.util.Vector errors = new java.util.Vector();
        com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties cp =
                cfg.getProperties();

        //  Get the tower name
        String systemTower = cfg.getSystemTowerName();

        //  If this is not a 9406-520 system, no check needed
        if (systemTower == null || !systemTower.equals("9406_520")) {
            return;
		}

        Tower tower520 = cfg.getTower(0);

		PartSlot slotC02 = tower520.getSlotByName("C02", null);
		PartSlot slotC05 = tower520.getSlotByName("C05", null);

		Part c02Part = slotC02.getAssignedPart();
		Part c05Part = slotC05.getAssignedPart();

		// An empty C02 or C05 slot ends the check, since a conflict needs a part in both.
		if (c02Part == null || c05Part == null) {
			return;
		}

		// The partition is found through the slot group's assignment of the part's own slot.
		Partition c02p = cfg.getPartition(c02Part.getContainingSlot().getContainingSlotGroup()
				.getAssignedPartition(c02Part.getContainingSlot()));
		Partition c05p = cfg.getPartition(c05Part.getContainingSlot().getContainingSlotGroup()
				.getAssignedPartition(c05Part.getContainingSlot()));

		// A slot not assigned to any partition cannot conflict.
		if ((c02p == null) || (c05p == null)) {
			return;
		}

		// Partitions are compared by number rather than by object.
		int c02pNum = cfg.getPartitionNum(c02p);
		int c05pNum = cfg.getPartitionNum(c05p);

		// Both partitions' primary consoles are tested, so the error fires whichever side the
		// console is on. Both branches also require the two partition numbers to match.
		Console console = c02p.getPrimaryConsole();
		Console console2 = c05p.getPrimaryConsole();

		String msg;

		//	Error when C02 and C05 are in the same partition, both hold a LAN IOA,
		//	and the primary console of either partition uses the IOA in one of those slots
		
		if (  ( console != null
		  		&& console.getIOA() != null
				&& c02Part != null
				&& c05Part != null
				&& c02pNum == c05pNum
				&& ( console.getIOA().equalsInSameSlot(c02Part) ||
				 	 console.getIOA().equalsInSameSlot(c05Part)) 
				&& cp.isInList("IOA_LAN", 
							c02Part.getName()) 
				&& cp.isInList("IOA_LAN", 
							c05Part.getName()) 
			) 
				||  
			( console2 != null
				&& console2.getIOA() != null
				&& c05Part != null
				&& c02Part != null
				&& c02pNum == c05pNum
                && ( console2.getIOA().equalsInSameSlot(c05Part) ||
					 console2.getIOA().equalsInSameSlot(c02Part)) 
				&& cp.isInList("IOA_LAN", 
								c05Part.getName()) 
				&& cp.isInList("IOA_LAN", 
								c02Part.getName()) 
			)          ) {
            // Message arguments are {0} the displayed name of C02 and {1} that of C05.
            Object[] args = new Object[] {
		        tower520.mapSlotName("C02"
					, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig.usingInsulationLayer_),
				tower520.mapSlotName("C05", 
							com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig.usingInsulationLayer_)
		};

            msg = java.text.MessageFormat.format(com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage(
							    "Mis.error.IOALANInSlotsCreateRaceConditionForConsole"), args); //$NON-NLS-1$

            throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(
				    20, msg);
        }
    }
    
}
