package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Reports a missing optical drive on systems that props classifies as Squadrons-or-later or
 * eClipz, unless the model is flagged as having no optical drive. A drive counts only if a CDROM
 * part sits in a slot owned by an AIX or Linux partition.
 */
public class Validater_System_LinuxAixOpticalDriveCheck extends Validater{

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	Validater_System_LinuxAixOpticalDriveCheck(){}

	public void validate(LPARConfig lparConfig) throws ConfigException{
		Vector SysWideErrors = new Vector();
		Validater_System_LinuxAixOpticalDriveCheck.checkForDVDRequired(lparConfig, SysWideErrors);
		if(SysWideErrors.size() > 0){
			throw new ConfigException(SysWideErrors);
		}
	}

	/**
	 * Adds at most one exception to SysWideErrors. It adds nothing when the check does not apply
	 * or a qualifying drive is found.
	 */
	public static void checkForDVDRequired(LPARConfig lparConfig, Vector<ConfigException> SysWideErrors){
		boolean addedCdrom = false;
		LPARConfigProperties props = lparConfig.getProperties();
		String systemModel = lparConfig.getSystemTowerName();

		//Make sure there is a DVD Drive attached to one of the AIX or Linux partitions
		if(!(props.isPSeriesSquadronsOrLaterSystem(systemModel)) && !(props.isEClipzSystem(systemModel))){
			return;  //This test is not applicable to this system!
		}

		if(props.isPSeriesNoOpticalDrive(systemModel) == true){
			return;  //This machine does not have a removeable optical drive.  So can't add one anyway.
		}

		//Walk the bus and check for a DVD Drive installed that is in a partition running Linux or Aix

		int numTowers = lparConfig.getNumTowers();
		for(int i = 0; i < numTowers; ++i){
			// addedCdrom ends all three loops once the first qualifying drive is seen.
			if(addedCdrom) break;  //Break out of loop if CDRom is found.
			Tower currentTower = lparConfig.getTower(i);
			int numSlotGroups = currentTower.getNumSlotGroups();
			for(int j = 0; j < numSlotGroups; ++j){
				if(addedCdrom) break;  //Break out of loop if CDRom is found.
			    SlotGroup currentSlotGroup = currentTower.getSlotGroup(j);
			    int numSlots = currentSlotGroup.getNumSlots();
			    for(int k = 0; k < numSlots; ++k){
		    		if(addedCdrom) break;  //Break out of loop if CDRom is found.
			    	PartSlot currentPartSlot = currentSlotGroup.getSlot(k);
			    	Part assignedPart = currentPartSlot.getAssignedPart();
			    	if((assignedPart != null)  && (assignedPart instanceof CDROM)){
				    	// The release is that of the partition the slot is actually assigned to. A
				    	// CDROM in a partition whose version is neither a supported AIX nor a
				    	// supported Linux release does not count.
				    	if(props.isAixSupportedRelease(lparConfig.getPartition(currentPartSlot.getActualPartition()).getVersion())
				    			|| (props.isLinuxSupportedRelease(lparConfig.getPartition(currentPartSlot.getActualPartition()).getVersion()))){
		    				addedCdrom = true;
		    			}
				    }
			    }
		    }
		}
		if(addedCdrom == false){
			// Models 9113_550 and 9124_720 get a level 50 required-feature error. 9125_F2A gets
			// nothing. Every other model gets a level 0 informational message.
			if(systemModel.equals("9113_550") || systemModel.equals("9124_720")){
				ConfigException oops = new ConfigException(ConfigException.ERROR,LPARValidaterErrorMessages.getErrorMessage("Part.error.PSeriesRequiredFeaturesDVD"));
				SysWideErrors.add(oops);
			}else if(systemModel.equals("9125_F2A")){
				//No message for this model.
			}else{
				ConfigException oops = new ConfigException(ConfigException.INFORMATION,LPARValidaterErrorMessages.getErrorMessage("Mis.info.opticalDriveMissing"));
				SysWideErrors.add(oops);
			}
		}
	}
}
