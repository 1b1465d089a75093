package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AlternateRestartDevice;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tape;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Partition_CD_Tape_Requirements;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks each partition's alternate restart device, whether a part or a virtual disk. Failures
 * across all partitions are reported in one exception.
 */
public class Validater_Partition_Alternate_Restart_Device extends Validater {
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
    
    /**
     * Constructor.
     */
    /*package*/Validater_Partition_Alternate_Restart_Device(){
    	//do nothing
    }


    /* (non-Javadoc)
     * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
     */
    public void validate(LPARConfig config) throws ConfigException {
    	List exceptionList = new ArrayList();
    	// The CD/tape validater is fetched once, outside the partition loop.
    	Validater_System_Partition_CD_Tape_Requirements cdCheck = (Validater_System_Partition_CD_Tape_Requirements)ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.SYSTEM_PARTITION_CD_TAPE_REQUIREMENTS);
    	int number = config.getNumPartitions();
    	for(int i = 0; i < number; i++){
    		Partition partition = config.getPartition(i);
    		AlternateRestartDevice device = partition.getAlternateRestartDevice();
    		if(null != device){
    			Part altPart = device.getPart();
    			if(null != altPart){
    				// A part whose slot has actual partition -4 is accepted when the CD/tape
    				// validater says it meets this partition's requirement. The continue also
    				// skips the virtual disk checks for this partition.
    				if(altPart.getContainingSlot().getActualPartition() == -4 
    						&& cdCheck.doesUnassignedPartSatisfyCDOrTapeRequirementForPartition(altPart, partition)){
    					continue;
    				}
    				if(!isPartValidAltRestartDevice(altPart, partition)){
    					// Building the location assumes the part's slot has a backplane that has a
    					// containing tower.
    					PartSlot slot = altPart.getContainingSlot();
    					Backplane bp = slot.getContainingBackplane();
    					Tower tower = bp.getContainingTower();
    					String tmpLoc = tower.getRealSlotName(slot.getName());
    					Object[] extra = new Object[]{ altPart.getName(),
																			tower.getUserDefinedName(),
																			bp.getName(),
																			tmpLoc,
																			partition.getDescription()};
    					exceptionList.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.InvalidAlternateRestartPart"),
																							extra)));
    				}
    			}
    			VirtualDisk vDisk = device.getVirtualDisk();
    			if(null != vDisk){
    				// A server virtual disk is rejected, and so is a client without a peer. A
    				// client with a peer passes this check.
    				if(vDisk.isServer() || (vDisk.isClient() && !vDisk.hasPeer())){
    					String message = LPARValidaterErrorMessages.getErrorMessage("Partition.error.InvalidAlternateRestartVirtualDisk",
																									 new String[]{partition.getDescription()});
    					exceptionList.add(new ConfigException(ConfigException.ERROR, message));
    				}
    				// The release check is separate from the check above, so one virtual disk can
    				// add two errors.
    				if(!partition.isV6R1OrLater()){
    					String message = LPARValidaterErrorMessages.getErrorMessage("Partition.error.InvalidReleaseForAlternateRestartVirtualDisk",
																									 new String[]{partition.getDescription(), 
																									 				   partition.getVersion()});
    					exceptionList.add(new ConfigException(ConfigException.ERROR, message));
    				}
    			}
    		}
    	}
    	// Every partition is checked before anything is thrown.
    	if(!exceptionList.isEmpty()){
    		throw new ConfigException(exceptionList);
    	}
    }
    
		
	/**
	 * Determines if the given part is valid as an alternate restart device for the given partition.
	 * @param altPart Part, cannot be null.  The part.  
	 * @param newPartition Partition, cannot be null.  The partition that would use the part as its alternate restart device.
	 * @return boolean, true if the given part can be used as an alternate restart device for the given partition.
	 */
	public static boolean isPartValidAltRestartDevice(Part altPart, Partition newPartition){
		LPARConfig config = newPartition.getContainingConfig(); 
		int num_newPartition = altPart.getContainingSlot().getActualPartition();
		// The part must not belong to another partition.
		int num_partition = config.getPartitionNum(newPartition);
		// A part in this partition, or with actual partition -4 or -1, goes on to the media
		// checks. A part in any other partition fails at once.
		if( num_newPartition != num_partition && !(num_newPartition == -4 || num_newPartition == -1)){
			//The part is assigned to a partition other than self.
			return false;
		}
		
		LPARConfigProperties prop = LPARConfigProperties.getProperties();
		boolean freeConnector = false;
		if(altPart instanceof PCICard){
			freeConnector = ((PCICard)altPart).hasFreeConnector();
		}
		String altName = altPart.getName();
		//test for a drive bay supported by the part that holds a CD or Tape.
		if(ioaControlsOpticalOrTape(altPart)){
			return true;
		}else if(prop.isIOAMagneticMedia(altName)){//Else, part is an IOA supporting magnetic media
			// On Squadrons systems, IOAs listed as not supporting tape are rejected even if they
			// have a free connector.
			if(prop.isSquadronsSystem(config.getSystemTowerName()) && prop.doesIOANotSupportTapeOnSquadrons(altName)){
				//The IOA does not support CD or Tapes on this configuration.
				return false;
			}else{
				// A PCI card checks fiber channel with its own method. Any other part uses the
				// property lookup.
				if(freeConnector){
					//The part is a PCI card with a free connector.
					return true;
				}else if((altPart instanceof PCICard) && ((PCICard)altPart).isIOAFiberChannel(altName)){
					// The part is a PCICard and IOA is Fiber
					return true;
				}else if(!(altPart instanceof PCICard) && prop.isIOAFiberChannel(altName)){
					// The part is not a PCICard and is a Fiber Channel IOA
					return true;
				}else{
					return false;
				}
			}
		}
		// A part that neither controls an optical or tape bay nor is a magnetic media IOA is
		// rejected.
		return false;
	}	
		
	private static boolean ioaControlsOpticalOrTape(Part part){
		//loop all towers to find part
		for(Tower towerLoop : part.getContainingConfig().getTowers()){
			for(int loop = 0; loop < towerLoop.getNumSlotGroups(); loop++){
				SlotGroup groupLoop = towerLoop.getSlotGroup(loop);
				if(groupLoop instanceof DriveBayGroup){
					DriveBayGroup tmpGroup = (DriveBayGroup)groupLoop;
					// This compares by identity, so only the same part object counts as the bay's
					// supporting IOA.
					if(tmpGroup.getSupportingIOA() == part && bayHasOpticalOrTape(tmpGroup)){
						return true;
					}
				}
			}			
		}
		return false;
	}
		
	private static boolean bayHasOpticalOrTape(DriveBayGroup tmpGroup) {
		// Empty slots are skipped, and the first CD or tape found returns true.
		for(int loop = 0; loop < tmpGroup.getNumSlots(); loop++){
			Part tmpPart = tmpGroup.getSlot(loop).getAssignedPart();
			if(null != tmpPart){
				if(tmpPart instanceof CDROM || tmpPart instanceof Tape){
					return true;
				}
			}
		}
		return false;
	}
	
}
