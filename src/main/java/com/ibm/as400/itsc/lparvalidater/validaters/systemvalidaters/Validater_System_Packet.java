/*
 * Checks that, within each enclosure and for each partition, every primary packet card named in
 * the properties has an equal count of its secondary counterpart at the same list index. validate
 * calls validateForTower for three negative partition numbers and then for each partition index.
 * All calls share one error vector, and validate throws a single ConfigException wrapping every
 * collected error if any exist. validateForTower counts cards per tower, adds one error per
 * unbalanced pair index and returns the names of the primary cards it found.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.TreeSet;
import java.util.Vector;

public class Validater_System_Packet extends Validater {

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	Validater_System_Packet(){
	}

	public void validate(LPARConfig lparConfig) throws ConfigException{
		// Errors from every validateForTower call gather in this one vector, so nothing is thrown
		// until all partitions have been checked.
		Vector PartitionErrors = new Vector();
	    //Validate System
		Validater_System_Packet.validateForTower(lparConfig, -1, PartitionErrors);
		Validater_System_Packet.validateForTower(lparConfig, -2, PartitionErrors);
		Validater_System_Packet.validateForTower(lparConfig, -3, PartitionErrors);
		//For every partition...
		int numPartitions = lparConfig.getNumPartitions();
		for(int i = 0; i < numPartitions; ++i){
			validateForTower(lparConfig, i, PartitionErrors);
		}
		if(PartitionErrors.size() > 0){
			throw new ConfigException(PartitionErrors);
		}
	}
	
	/**
	 * Errors are added to PartitionErrors rather than thrown. The returned set holds each distinct
	 * primary card name seen for this partition across all towers, in TreeSet order.
	 */
	public static TreeSet<String> validateForTower(LPARConfig lparConfig, int partitionNumber, Vector<ConfigException> PartitionErrors){
		TreeSet<String> cardsMigrating = new TreeSet<String>();
		LPARConfigProperties props = lparConfig.getProperties();
		//for every tower
		int numTowers = lparConfig.getNumTowers() ;
		for(int i = 0; i < numTowers; ++i){
			Tower curTower = lparConfig.getTower(i);
			// Counts restart for each tower, so cards in different enclosures never balance each
			// other. Index m in both arrays matches index m of the primary and secondary parts
			// vectors.
			int[] PairableCardPartsArray = new int[props.getPacketPrimaryPartsVector().size()];
			int[] NonMigratingPacketCardPartsArray = new int[props.getPacketPrimaryPartsVector().size()];
			//for every Slot Group
			int numSlotGroups = curTower.getNumSlotGroups();
			for(int j = 0; j < numSlotGroups; ++j){
				SlotGroup curSlotGroup = curTower.getSlotGroup(j);
				// A null slot group fails the instanceof test, so it is the null check below that
				// skips it; drive bay groups are excluded entirely.
				if(!(curSlotGroup instanceof DriveBayGroup)){
					if(curSlotGroup != null){
						//for every Slot
						int numSlots = curSlotGroup.getNumSlots();
						for(int k = 0; k < numSlots; ++k){
							PartSlot curPartSlot = curSlotGroup.getSlot(k);
							Part assignedPart = curPartSlot.getAssignedPart();
							if(assignedPart == null) continue;
							// Only parts whose actual partition equals the requested number are
							// counted.
							if(curPartSlot.getActualPartition() == partitionNumber){
								String currentPartName = assignedPart.getName();
								Vector primaryPackets = props.getPacketPrimaryPartsVector();
								Vector secondaryPackets = props.getPacketSecondaryPartsVector();
								// secondaryPackets.get(m) is read for every index of the primary
								// vector, so the secondary vector must be at least as long. A name
								// matching both lists at one index raises both counts.
								for(int m = 0; m < primaryPackets.size(); ++m){
									//is this the PCICardPart name for primary Pairable packet card?
									if(currentPartName.equals(primaryPackets.get(m))){
										cardsMigrating.add(currentPartName);
										//Update number of that card we have found...
										++PairableCardPartsArray[m];
									}
									//is this the PCICardPart name for secondary packet card?
									if(currentPartName.equals(secondaryPackets.get(m))){
										//Update number of that card we have found...
										++NonMigratingPacketCardPartsArray[m];
									}
								}
							}
						}
					}
				}
			}
			for(int m = 0; m < props.getPacketPrimaryPartsVector().size(); ++m){
				// Example: with primary list [A] and secondary list [B], two A cards and one B in
				// a tower for partition 0 give counts 2 and 1, so one error is added; zero of each
				// passes.
				if(PairableCardPartsArray[m] != NonMigratingPacketCardPartsArray[m]){
					// The message puts the secondary name as {0} and the primary name as {1},
					// followed by the enclosure name and the partition description.
					String errMsg = MessageFormat.format("You must have an equal number of {0} and {1} in enclosure {2} for partition {3}.",props.getPacketSecondaryPartsVector().get(m),props.getPacketPrimaryPartsVector().get(m),curTower.getUserDefinedName(), lparConfig.getPartition(partitionNumber).getDescription());
					PartitionErrors.add(new ConfigException(errMsg));
				}
			}
		}
		return cardsMigrating;
	}
}
