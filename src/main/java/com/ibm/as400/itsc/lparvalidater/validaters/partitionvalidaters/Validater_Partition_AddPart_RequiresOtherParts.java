/*
 * When called for partition index 0, walks every slot in every slot group of every tower and
 * checks each assigned part named "6312" against the partition its slot actually belongs to. Each
 * such part whose partition is assigned but has fewer than one processor adds an error to a shared
 * list. The list is thrown together after the full scan, so one run reports every offending slot.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.FirstPartitionCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

public class Validater_Partition_AddPart_RequiresOtherParts extends Validater 
implements FirstPartitionCheck {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
	
	LPARConfigProperties prop_ = null;
	
	/*package*/ Validater_Partition_AddPart_RequiresOtherParts(){
		//do nothing
	}

	public void validate(LPARConfig config,
    		int partition_index)
    		throws ConfigException {
    	// Only index 0 runs the scan and any other index does nothing, so calls made for each
    	// partition check the whole configuration a single time.
    	if(partition_index == 0) {
    		
			prop_ = config.getProperties();
			
    		Vector<ConfigException> exceptions = new Vector<ConfigException>();

    		for(int i=0;i<config.getNumTowers();i++){
    			Tower t= config.getTower(i);
    			for (int j=0; j<t.getNumSlotGroups(); j++){
    				SlotGroup group = t.getSlotGroup(j);
    				for (int k=0; k<group.getNumSlots(); k++){
    					PartSlot slot = group.getSlot(k);
    					Part part = slot.getAssignedPart();
    					if (part!=null){
    						// Report an error if a DTXA card is in a partition
    						// without a whole processor.
    						issueErrorIfDTXACardDoesNotHaveWholeProcessor(part, config, slot, exceptions);
    					}}}}
    		throwExceptionIfNeeded(exceptions);
    	}
    }
	
	

	private void issueErrorIfDTXACardDoesNotHaveWholeProcessor(Part part, LPARConfig config, PartSlot slot, Vector<ConfigException> exceptions) {
		if(part.getName().equals("6312")) {
			Partition partition = config.getPartition(slot.getActualPartition());
			// Unassigned partitions are skipped; for example, 0.5 processors fails here while 1.0
			// passes.
			if(!partition.isUnassigned() && partition.getProcessors() < 1) {
				ConfigException customError = new ConfigException(
						LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionDTXANotEnoughProc",
							new Object[]{part.getName(),partition.getDescription()}));
				// The error is added rather than thrown so the caller's loops go on to the
				// remaining slots.
				exceptions.add(customError);
			}
		}
	}
}
