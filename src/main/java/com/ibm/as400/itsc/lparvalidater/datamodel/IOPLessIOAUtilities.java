package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_IOPlessOnly;

import java.util.List;

/**
 * Class which contains utilities for dealing with IOPless IOAs.  This class requires knowledge
 * of how the IOPless IOA pairing functions, and how to apply the restrictions placed on them
 *
 */
public class IOPLessIOAUtilities {

	public static int UPDATE_FOR_ADD = 0;
	public static int UPDATE_FOR_REMOVE = 1;
	
	private LPARConfig config_;
	private LPARConfigProperties props_;
	
	/**
	 * Create a new IOPLessIOAUtilities object with the given configuration
	 * @param config
	 */
	public IOPLessIOAUtilities(LPARConfig config){
		this.config_ = config;
		props_ = LPARConfigProperties.getProperties();
	}

	public PartSlot getIOPlessSlot(PartSlot slot){
		String slotName,backPlaneName,ioaSlot;
		Tower tower;
		tower=slot.getContainingTower();
		backPlaneName=slot.getContainingBackplane().getName();
		// Each row is read as backplane in column 0, slot in column 1 and paired slot in column 3;
		// column 2 is not used here. Returns null when there are no rows or no row matches.
		String[][] pairs=props_.getIOPlessIOA(tower.getName(),backPlaneName,slot.getName());
		if(pairs==null) return null;
		for(int iTry=0;iTry<pairs.length;iTry++){
			if(backPlaneName.equals(pairs[iTry][0])){
				// Property slot names are converted to LVT slot names before comparing with the
				// slot's own name.
				slotName=tower.getLvtSlotName(backPlaneName,pairs[iTry][1]);
				if(slot.getName().equals(slotName)){
					ioaSlot=tower.getLvtSlotName(backPlaneName,pairs[iTry][3]);
					return tower.getSlotByName(ioaSlot, backPlaneName);
				}
			}
		}
		return null;
	}

	public Partition getIOPlessPartition(PartSlot slot, String partName){
		Partition partition;
		PartSlot slt;
		Part permPart;
		int partNum;
		// Only IOP part names are looked up. For any other name, or when the paired slot is empty,
		// the result is null.
		if(!props_.isIOP(partName)) return null;
		slt= this.getIOPlessSlot(slot);
		if(slt==null) return null;
		permPart=slt.getAssignedPart();
		if(permPart==null) return null;
		partition=permPart.getPartition(this.config_);
        partNum=this.config_.getPartitionNum(partition);
        // A paired part under a controlling part, or in a switchable partition, yields no
        // partition.
        if(permPart.getControllingPart()!=null || Partition.isSwitchable(partNum)) partition=null;
		return partition;
	}
		
	public String getMinI5OS(String partName){
		TowerBase tower;
		String procFC=null,towerName=null;
		// A minimum release is only derived for IOPless-only IOAs; every other part gives null.
		if(props_.isIOPlessOnlyIOA(partName)){
			tower=config_.getSystemTower();
			if(tower==null) return null;
			if(tower instanceof Tower){
				procFC = ((Tower)tower).getProcessorFeatureCode();
				towerName = ((Tower)tower).getName();
			}
			else{
				// For a tower group, the processor feature code and tower name come from its first
				// tower.
				procFC = ((TowerGroup)tower).getTower(0).getProcessorFeatureCode();
				towerName = ((TowerGroup)tower).getTower(0).getName();
			}
			if(procFC==null) return null;
			return Validater_AddPart_IOPlessOnly.getMinimumRelease(towerName,procFC,props_);
		}
		else return null;
	}

	public boolean okayToRecurse(PartSlot slot, List<PartSlot> fringe){
		Part part=slot.getAssignedPart();
		PartSlot testSlot = null;
		Part peerPart;
		String systemFC,partName;
		String[] slotLocation;
		// Recursion is allowed whenever the slot is empty, the part is not dual-mode capable, or
		// the environment is not a dual-mode one.
		if(part==null) return true; //there's nothing there so who cares.
		if(!props_.isDualModeCapable(part.getName())) return true; //it's not partial IOPless so who cares.
		//this method looks at the environment and the part to determine if the part is In a legal
		//partial IOPless environment.  We're concerned because sometimes we need to allow the partial
		//IOPless part to recurse so we can get the part in the other bus under it. Testing to see
		//if it's in a legal environment is the first test.
		if(!this.isPartDualModeEnvironment(slot,part)) return true; //illegal environment, who cares if it isn't validated.
		//self evidently this is partial IOPless and it's in a legal environment.  So if it's not
		//a raid enabler parent, don't allow recursion. recursing will cause both the partially
		//IOPless part and the peer to be validated in a less than acceptable environment.
		if(!this.isRaidEnablerParent(slot)) return false;
		//this is the raid enabler parent, check the part in the peer slot
		systemFC = slot.getAssignedPart().getName();
		slotLocation=props_.getRaidEnablerSlot(config_.getSystemTowerName());
		testSlot = slot.getContainingTower().getSlotByName(slot.getContainingTower().getLvtSlotName(slotLocation[0],slotLocation[1]), slotLocation[0]);
		peerPart = testSlot.getAssignedPart();
		if(peerPart==null){
			//only the 570B could be on a OS 6000 tower - only concern is what else is on there - not responsible 
			//for that at this time.
			if(systemFC.equals("570B")) return true;
			if(systemFC.equals("573E")) return false;
		}
		else{
			if(props_.isDualModeCapable(peerPart.getName())) return false;
		}
		if(systemFC.equals("570B")) return true;
		//queue the peer slot for validation
		if(!fringe.contains(testSlot)){
			fringe.add(testSlot);
		}
		return false;
	}


	private boolean isPartDualModeEnvironment(PartSlot slot,Part part){
		String towerName = config_.getSystemTowerName();
		// A system tower of none of these three kinds always counts as a dual-mode environment.
		if(!props_.isISeriesSquadronsSystem(towerName) && !props_.isISeriesEClipzSystem(towerName) && !props_.isiSeriesLegacyTower(towerName)) return true;
		// Partitions at V5R4 or later are judged by the slot's tower and processor. Otherwise the
		// system tower name decides.
		if(this.isV5R4OrLater(part)) return this.isV5R4DualEnvironment(slot); 
		return this.isV5R3DualEnvironment(towerName);
	}

	private boolean isV5R4DualEnvironment(PartSlot slot){
		// if part is on 6xxx tower you've got a dual mode environment.
		if(props_.isExpansionTower(slot.getContainingTower().getName())) return true;
		// The processor feature code is always taken from tower 0, and a null code means no
		// dual-mode environment.
		String procFC = config_.getTower(0).getProcessorFeatureCode();
		if((procFC!=null) && props_.isProcSupportingIOPlessOnlyInCEC(procFC)) return true;
		else return false;
	}

	private boolean isV5R3DualEnvironment(String towerName){
		String processorFeatureCode;
		 processorFeatureCode = config_.getTower(0).getProcessorFeatureCode();
		 // Under V5R3, only these two tower names qualify, and only with a processor supporting
		 // IOPless only in the CEC.
		 if((towerName.equals("9406_520") || towerName.equals("9405_520")) &&
				 props_.isProcSupportingIOPlessOnlyInCEC(processorFeatureCode)) return true;
		 else return false;	
	}

	private boolean isV5R4OrLater(Part part){
		Partition partition;
		partition = part.getPartition(config_);
		// A part with no partition counts as earlier than V5R4.
		if(partition!=null && partition.isV5R4OrLater()) return true;
		else return false;
	}
	
	private boolean isRaidEnablerParent(PartSlot slot){
		String[] slotLocation;
		String towerName,lvtSlotName,slotName,backplaneName;
		// A slot without a backplane never matches the RAID enabler parent location.
		if(slot.getContainingBackplane()==null) return false;
		towerName = config_.getSystemTowerName();
		slotLocation=props_.getRaidEnablerParentSlot(towerName);
		if(slotLocation==null) return false;
		backplaneName=slot.getContainingBackplane().getName();
		slotName=slot.getName();
		lvtSlotName=slot.getContainingTower().getLvtSlotName(backplaneName,slotLocation[1]);
		// Column 0 must equal the backplane name, and column 1, converted to an LVT slot name,
		// must equal the slot name.
		if(!slotLocation[0].equals(backplaneName) || !lvtSlotName.equals(slotName)) return false;
		return true;
	}
}
