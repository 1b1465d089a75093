package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Represents the 9406-550 system unit tower.
 */
public class Tower_9406_550 extends Tower_9xxx_55x_Base implements UpdateLayoutSupport
{
	public static final String COPYRIGHT 	= "(C)Copyright IBM Corp. 2004";
	public static final String TOWER_NAME 	= "9406_550";

//=========================================================================================================
// CONSTRUCTORS
//=========================================================================================================
/**
 * Creates a 9406-550 system unit tower.
 */ 
public Tower_9406_550()
{
	super();
}

/**
 * String[] getBuildTowerRequisiteList
 * 
 *  Return array listing the input values used when building
 *	the tower. 
 */
public String[] getBuildTowerRequisiteList() {
	// addBaseDiskIOA and defaultLayout read both keys through getBuildTowerRequisiteValue.
	return new String[] {"SYSTEM_TOWER_NAME","PROCESSOR_PACKAGE"};
}

/**
 * Add the embedded disk I/O Adapter (slot T13) to the default layout.
 * 
 * Note: the Part representing the Disk I/O Adapter depends on the 
 * 	processor package that is being configured.
 * 
 * @throws ConfigException Caught when a failure in a Slot or Part occurs.
 */
public void addBaseDiskIOA() throws ConfigException{

	String systemTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

	try
	{
		String processorPackage = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
		// The processor package picks the embedded T13 adapter: 573E when the package is IOP-less
		// only in the CEC, and 570B otherwise. The two branches differ only in that code.
		boolean lincese_level_140 = LPARConfigProperties.getProperties().isProcSupportingIOPlessOnlyInCEC(processorPackage);
		String containingTowerName = null;
		// The tower name is used when the tower is not yet inside a configuration.
		if(getContainingConfig() != null)
			containingTowerName = getContainingConfig().getName();
		else
			containingTowerName = 	TOWER_NAME;	
		if(lincese_level_140)
		{
			// add the disk I/O Adapter
			PCICard diskIOA = (PCICard)PartFactory.buildEmbeddedPart("573E","T13",containingTowerName,"PCICard");
			SlotGroup disk = getSlotGroup("T13",null); 
			disk.getSlot("T13").setAssignedPart(diskIOA);
			diskIOA.setContainingTower(this);
			
			// the default IOA may not be removed
			diskIOA.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
				
			setIOADriveValue(systemTowerName, diskIOA);

			// ALWAYS update internal controllers after setting the IOA
			updateDriveBayGroupControllers();

			// the P2 drive bays are driven by the disk I/O Adapter
			DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P2",null);
			// Only P2 is bound to the T13 adapter here. P3 is bound later in
			// applyFinalChangesToNewConfiguration, and only for two processor codes.
			dbg.setSupportingIOA(diskIOA);
			diskIOA.assignInternalConnector();
		}
		else
		{
			// add the disk I/O Adapter
			PCICard diskIOA = (PCICard)PartFactory.buildEmbeddedPart("570B","T13",containingTowerName,"PCICard");
			SlotGroup disk = getSlotGroup("T13",null); 
			disk.getSlot("T13").setAssignedPart(diskIOA);
			diskIOA.setContainingTower(this);
			
			// the default IOA may not be removed
			diskIOA.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
				
			setIOADriveValue(systemTowerName, diskIOA);

			// ALWAYS update internal controllers after setting the IOA
			updateDriveBayGroupControllers();

			// the P2 drive bays are driven by the disk I/O Adapter
			DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P2",null);
			dbg.setSupportingIOA(diskIOA);
			diskIOA.assignInternalConnector();
		}

	}
	catch(Exception e)
	{
		// Every failure, including a ConfigException, surfaces as a RuntimeException that carries
		// only the message text. No cause is chained.
		throw new RuntimeException("Internal error in Tower "+getName()+": " + e.toString());
	}
	
}

/**
 * Override the defaultLayout function so further changes can occur
 * before default configuration finishes.
 * @throws ConfigException Caught when a failure in a Slot or Part occurs.
 */
public void defaultLayout() throws ConfigException
{
	try
	{
		name = TOWER_NAME;
		description = "IBM iSeries 550 System Unit";
		
		// The layout is rebuilt from empty, so any earlier slot groups and assigned parts are
		// discarded.
		removeAllSlotGroups();
	
		// In every group the constructor argument equals the number of slots added. The last slot
		// argument counts down from 13 to 0 across the layout. updateLayout gives T9 row index 14.
		PCISlotGroup pci1 = new PCISlotGroup(4);
		pci1.setBus(2);
		pci1.addSlot(new PCISlot("C01", "IOP/IOA", 13));
		pci1.addSlot(new PCISlot("C02", "IOA", 12));
		pci1.addSlot(new PCISlot("T13", "Integrated Disk Ctrl", 11));
		pci1.addSlot(new PCISlot("T13a", "RAID Enabler Feature", 10));
		pci1.setName("C01");
		addSlotGroup(pci1);
	
		PCISlotGroup pci2 = new PCISlotGroup(1);
		pci2.setBus(1);
		pci2.addSlot(new PCISlot("T7", "Embedded Ethernet Feature", 9));	
		pci2.setEnableBlueBusline(false);
		pci2.setSoftBoundary(true);
		pci2.setName("T7");
		addSlotGroup(pci2);

		SlotGroup pci3 = new SlotGroup(3);
		pci3.setBus(3);
		pci3.addSlot(new PCISlot("C03", "IOP/IOA", 8));
		pci3.addSlot(new PCISlot("C04", "IOP/IOA", 7));
		pci3.addSlot(new PCISlot("C05", "IOA", 6));
		pci3.setName("C03");
		addSlotGroup(pci3);

		AIXSlotGroup pci4 = new AIXSlotGroup(1);
		pci4.setBus(1);
		pci4.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));	
		pci4.setEnableBlueBusline(false);
		pci4.setSoftBoundary(false);
		pci4.setName("T12");
		addSlotGroup(pci4);

		DriveBayGroup dbg1 = new DriveBayGroup(1);
		dbg1.setBus(0);
		// P4D3 is built with zero capacity, so drivesAvailable is also 0.
		dbg1.setMaxDrives(0);
		dbg1.setDrivesAvailable(dbg1.getMaxDrives());
		dbg1.addSlot(new DriveBay("P4D3", "AIX/Linux DVD ONLY", 4));
		dbg1.setName("P4D3");
		addSlotGroup(dbg1);
		
		DriveBayGroup dbg2 = new DriveBayGroup(3);
		dbg2.setBus(0);
		dbg2.setMaxDrives(4);
		dbg2.setDrivesAvailable(dbg2.getMaxDrives());
		dbg2.addSlot(new DriveBay("P4D2", "DVD/CD", 3));
		dbg2.addSlot(new DriveBay("P4D1", "Internal Tape", 2));
		dbg2.addSlot(new DriveBay("P2", "D01,D02,D03,D04", 1));
		dbg2.setName("P2");
		addSlotGroup(dbg2);

		DriveBayGroup dbg3 = new DriveBayGroup(1);
		dbg3.setBus(0);
		dbg3.setMaxDrives(4);
		dbg3.setDrivesAvailable(dbg3.getMaxDrives());
		dbg3.addSlot(new DriveBay("P3", "D05,D06,D07,D08", 0));
		dbg3.setExpanded(false);
		dbg3.setName("P3");
		addSlotGroup(dbg3);

		String containingTowerName = null;
		if(getContainingConfig() != null)
			containingTowerName = getContainingConfig().getName();
		else
			containingTowerName = 	TOWER_NAME;		
		
		String processorPckg = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
		// The IOP in C01, the IOA in C02 and the CD in P4D2 are added only for packages that are
		// not IOP-less only in the CEC.
		if(!LPARConfigProperties.getProperties().isProcSupportingIOPlessOnlyInCEC(processorPckg))
		{
			// add the PCI NDIOP and PCI NDIOA
			Part diskIOP = PartFactory.buildPart("9844","PCIIOP");
			SlotGroup disk =  getSlotGroup("C01",null);					  
			disk.getSlot("C01").setAssignedPart(diskIOP);
			diskIOP.setContainingTower(this);
			
			
			Part diskIOA = PartFactory.buildPart("9793","PCIIOA");
			disk =  getSlotGroup("C02",null);					  
			disk.getSlot("C02").setAssignedPart(diskIOA);
			diskIOA.setContainingTower(this);
			

			Part CDRom = PartFactory.buildPart("2640", "CDROM");
			DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P2",null);
			// P4D2 belongs to the P2 drive bay group, so it is looked up through P2.
			PartSlot pCD = dbg.getSlot("P4D2");
			pCD.setAssignedPart(CDRom);
			CDRom.setContainingTower(this);

		}

		// add the EETH Feature
		Part eett = PartFactory.buildEmbeddedPart("EETH","T7",containingTowerName,"PCICard");
		SlotGroup ether = getSlotGroup("T7",null);					  
		ether.getSlot("T7").setAssignedPart(eett);
		eett.setContainingTower(this);
			
		
		// add the embedded IDE controller
		PCICard rids = (PCICard)PartFactory.buildEmbeddedPart("EIDE", "T12", containingTowerName,"PCICard");
		SlotGroup disk = getSlotGroup("T12",null); 
		disk.getSlot("T12").setAssignedPart(rids);
		rids.setContainingTower(this);

		// internal controller for AIX/Linux only
		DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P4D3",null);
		// The P4D3 DVD bay is driven by the embedded IDE controller in T12.
		dbg.setSupportingIOA(rids);
		
	}
	catch (Exception e)
	{
		throw new RuntimeException("Internal error in Tower "+getName()+": " + e.toString());
	}
}


/**
 * Indicates which hardware features are required by this tower, but are
 * not explictly listed as requirements of the tower's parts.
 * @param config The LPARConfig containing the tower.  This may be needed to 
 * check whether a feature is necessary in only certain cases.
 * @return Part[] An array of "abstract" Parts representing the required features.
 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.HardwareEntity#getRequiredFeatures
 * @throws ConfigException Caught when a failure in a Slot or Part occurs.
 */
public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException{
	ArrayList requiredFeatures = new ArrayList();

	DriveBayGroup p2DBG = (DriveBayGroup)getSlotGroup("P2",null);
	DriveBayGroup p3DBG = (DriveBayGroup)getSlotGroup("P3",null);
	
	PCICard IOA1 = p3DBG.getSupportingIOA();
	PCICard IOA2 = p2DBG.getSupportingIOA();
	
	// separate controllers for P2 and P3, or one of these adapters, require 6593
	if ((IOA1 !=null) && (IOA2 != null) && (!IOA1.equals(IOA2)
		|| IOA1.getName().equals("0628") || IOA2.getName().equals("0628")
		|| IOA1.getName().equals("0645") || IOA2.getName().equals("0645")
		|| IOA1.getName().equals("0647") || IOA2.getName().equals("0647")
		|| IOA1.getName().equals("0648") || IOA2.getName().equals("0648")))
	{ 
		requiredFeatures.add(PartFactory.buildNonPlaceablePart("6593", "Generic"));
	}
	else
	{
		// This branch is also reached when P2 or P3 has no supporting adapter. One shared adapter
		// with parts in both bays gives 6592. With the default 573E or 570B in T13 driving both
		// bays and disks in both, the result is 6592.
		if(p2DBG.hasAssignedParts() && p3DBG.hasAssignedParts()){
			requiredFeatures.add(PartFactory.buildNonPlaceablePart("6592", "Generic"));
		}
	}
	
	return setExistsForRequired((Part[])requiredFeatures.toArray(
			new Part[requiredFeatures.size()]));
}

/**
 * Return a list of Parts that are excluded in all cases (that is, in no case should the parts be used 
 * as a feature code on this tower.
 * @return a list of Parts, must return an array of length 0, not null.
 * @throws ConfigException 
 */
public Part[] getExcludedFeatures() throws ConfigException {
	return new Part[0];
}

/**
 * Initializes Validaters related to the tower.
 */
public void initValidaters() {

	try
	{
		// Each lookup is null-guarded, so a missing group, slot or part is skipped without error.
		// After addBaseDiskIOA, the T13 part carries both its default-part validater and this
		// drives check.
		SlotGroup slotGroup = getSlotGroup("T13",null);
		PartSlot slot;
		if(slotGroup != null)
		{
			slot = slotGroup.getSlot("T13");
			if(slot != null)
			{
				if(slot.getAssignedPart() != null)
				{
					Validater val = ApplicationContext.getInstance().
						getValidaterFactory().getValidaterInstance(
						ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
					slot.getAssignedPart().
						addRemoveValidater(val);
				}
			}
		}
	
		slotGroup = getSlotGroup("T7",null);
		if(slotGroup != null)
		{
			slot = slotGroup.getSlot("T7");
			if(slot != null)
			{
				if(slot.getAssignedPart() != null)
				{
					Validater val = ApplicationContext.getInstance().
						getValidaterFactory().getValidaterInstance(
						ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					slot.getAssignedPart().
						addRemoveValidater(val);
				}
			}
		}
		
		slotGroup = getSlotGroup("T12",null);
		if(slotGroup != null)
		{
			slot = slotGroup.getSlot("T12");
			if(slot != null)
			{
				if(slot.getAssignedPart() != null)
				{
					Validater val = ApplicationContext.getInstance().
						getValidaterFactory().getValidaterInstance(
						ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					slot.getAssignedPart().
						addRemoveValidater(val);
				}
			}
		}
	}
	catch(Exception ce)
	{
		throw new RuntimeException(ce.toString());
	}
}

/**
 * Return an Array of DriveBayGroups, supported by the Disk I/O Adapter placed in the
 * SlotGroup and PartSlot specified.  Unused entries of the array are null.
 * 
 * @return An array of drive bay groups.
 * @param groupId The ID of the SlotGroup that contains the specified Part Slot.
 * @param slotId The ID of the PartSlot that contains the Disk IO Adapter 
 * for which drive bays are to be located.
 * @throws ConfigException if the lookup fails
 */
public DriveBayGroup[] getSupportedDriveBayGroups(int groupId, int slotId) throws ConfigException
{
	// Only two names exist, so at most two entries are filled and the last is always null. Callers
	// must stop at the first null.
	DriveBayGroup [] groups = new DriveBayGroup[3];
	int size	= 0;
	String groupNames[] = {"P2","P3"};
	SlotGroup slotGroup = null;
	DriveBayGroup dbg;
	String slotName = getSlotGroup(groupId).getSlot(slotId).getName();

	// only the integrated controller in T13 may drive P3; other adapters only P2
	switch(slotName){
		// T13 may take P2 and P3, but only bays that have no supporting adapter yet. Any other
		// slot is offered P2 only, even if P2 is already driven. With P2 driven and P3 free, T13
		// gets [P3, null, null].
		case "T13":
			for(int i=0;i<groupNames.length;i++){
				dbg = (DriveBayGroup)getSlotGroup(groupNames[i],null);
				if(dbg!=null)
				{
					if(hasExistingDriveBayArray(groups,dbg) == false)
					{
						// check if the P2 or P3 bay is supported
						PCICard supportingIOA = dbg.getSupportingIOA();
						if(supportingIOA == null)
							groups[size++]=dbg;
					}
				}
			}
			break;
		default:
			slotGroup=getSlotGroup(groupNames[0],null);
			if(slotGroup!=null)
			{
				dbg=(DriveBayGroup)slotGroup;
				if (hasExistingDriveBayArray(groups,dbg) == false)
					groups[size++]=dbg;
			}
	}

	return groups;
}

/**
 * Returns a boolean whether or not the slot is ok for Controlling IOA scenario
 * Note: for DriveBayGroup use only
 */
public boolean isOkForControllingIOA(SlotGroup slotgroup, PartSlot partslot, PCICard pCard, DriveBayGroup dbg_src, DriveBayGroup dbg_dest)
{
	boolean ok = false;

	// The card must be a disk adapter outside a daughter slot. A P2 source accepts only RAID
	// enablers, 570B or 573E. A P3 source accepts any such card when getdiskIOA() holds more than
	// one entry, and otherwise only those three types.
	if(prop.isIOADisk(pCard.getName()) && !prop.isDaughterSlot(getName(), partslot.getName()))
	{
		String IOA_name = pCard.getName();
		int DIA_size = getdiskIOA().size();
		if ((dbg_src.getSlot("P2") != null)
			&& ((prop.isRaidEnablerCard(IOA_name)) 
			|| (IOA_name.equals("570B")) 
			|| (IOA_name.equals("573E"))))
			ok = true;
		else if ((DIA_size > 1) && (dbg_src.getSlot("P3") != null))
			ok = true;
		else if ( (DIA_size == 1) && (dbg_src.getSlot("P3")!= null) )
		{
			if ((prop.isRaidEnablerCard(IOA_name)) 
				|| (IOA_name.equals("570B")) 
				|| (IOA_name.equals("573E")))
				ok = true;

		}
	}
	// the feature must be able to drive internal disks in this tower
	if(!prop.canFeatureDriveInternalDiskForTower(pCard.getName(), getNameInternal()))
		ok = false;
	return ok;
}

/**
 * isOKForChangingPartition 
 *
 * Throws an exception if the system will not allow the part in this slot
 * to be moved to the given partition.
 *
 */
public void isOKForChangingPartition(Vector<ConfigException> allerrors, 
									 int enclosureCount,
									 int cardId, //external card id
									 Partition p, 
									 String partSlotName) 
throws ConfigException 
{
	// errors are reported by throwing a ConfigException

	if (!p.isUnassigned())
	{
		if (partSlotName.equals("T12"))
		{				
			// The embedded IDE in T12 is AIX/Linux only, so any iSeries partition is refused.
			if (p.isiSeriesAny())
			{
				throw new ConfigException
					 (LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangetoOS400Partition"), 
															 true);
			}
		}
		else if(partSlotName.startsWith("T13")&& !p.isiSeries() && !p.isHosted() && !p.isiSeriesSwitchable())
		{
			throw new ConfigException
				 (50,
				  MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangefromOS400Partition"), 
						  new Object[]{mapSlotName("T13",LPARConfig.usingInsulationLayer_)}),
				  true);
		}
	}
}

/** 
 *  Allow syncing so changeing the OS name for Partition zero
 *  will alter from using a IO Adapter to using an Embeded IDE controller.
 */ 
public void changeEMBIDEPartition(String osName)throws IOException
{
	LPARConfigProperties prop = LPARConfigProperties.getProperties();
	// Only the first three characters of the AIX name are compared, ignoring case. A name shorter
	// than three characters throws StringIndexOutOfBoundsException.
	String AIXName   = prop.getAIX52Name().substring(0,3);
	String LinuxName = prop.getLinuxName();
	SlotGroup aixGroup = getSlotGroup("T12", null);

	// no need to delete if the slotgroup is already AIXSlotgroup
	if (osName.equalsIgnoreCase(AIXName) && !(aixGroup instanceof AIXSlotGroup))
	{ 
		// now add new empty AIX embedded
		removeSlotGroup(aixGroup);
		// The new T12 slot has no part, so the embedded IDE placed by defaultLayout is not carried
		// over. This layout must stay in step with defaultLayout.
		AIXSlotGroup pci4 = new AIXSlotGroup(1);
		pci4.setBus(1);
		pci4.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));	
		pci4.setEnableBlueBusline(false);
		pci4.setSoftBoundary(false);
		pci4.setName("T12");
		addSlotGroup(pci4);

		//need to replace DriveBayGroup with correct slotgroup (in this case AIXSlotGroup)
		// set drive max to 0 and remove drives
			
		remove_and_Add_P4D3DriveBayGroup();
		assignedEADSBoundary();
	}
	// no need to delete if the slotgroup is already LinuxSlotGroup
	else if(osName.equalsIgnoreCase(LinuxName) && !(aixGroup instanceof LinuxSlotGroup))
	{
		// now add new empty Linux embedded
		removeSlotGroup(aixGroup);
		LinuxSlotGroup pci4 = new LinuxSlotGroup(1);		
		pci4.setBus(1);
		pci4.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));	
		pci4.setEnableBlueBusline(false);
		pci4.setSoftBoundary(false);
		pci4.setName("T12");
		addSlotGroup(pci4);

		//need to replace DriveBayGroup with correct slotgroup (in this case LinuxSlotGroup)
		// set drive max to 0 and remove drives
			
		remove_and_Add_P4D3DriveBayGroup();
		assignedEADSBoundary();
	}
}//end of changeEMBIDEPartition()

/** 
 * remove and add the P4D3 drive bay group
 */ 
private void remove_and_Add_P4D3DriveBayGroup()
{
	removeSlotGroup(getSlotGroup("P4D3", null));
	// This must mirror the P4D3 group built in defaultLayout. The new group has 0 drives and no
	// supporting adapter.
	DriveBayGroup dbg1 = new DriveBayGroup(1);
	dbg1.setBus(0);
	dbg1.setMaxDrives(0);
	dbg1.setDrivesAvailable(dbg1.getMaxDrives());
	dbg1.addSlot(new DriveBay("P4D3", "AIX/Linux DVD ONLY", 4));
	dbg1.setName("P4D3");
	addSlotGroup(dbg1);
}

/**
 * Indicates that this system uses dynamic tower maximums.
 */
public boolean systemUsesDynamicTowerMaximums()
{
	return(true);
}

public int systemGetNumberOfEmbbededRIOLoops()
{
	return(1);
}


/**
 * Method:  applyFinalChangesToNewConfiguration()
 * Description: For a 9406_550 with processor feature 8312_0910_7640 or 8312_0910_7641,
 * adds the default IOP and disks to the new configuration.
 */ 
protected void applyFinalChangesToNewConfiguration()
{
	// Is the current model a 9406-550
	if(getSystemTowerName().equals(TOWER_NAME))
	{
		// Only a 9406_550 system with processor code 8312_0910_7640 or 8312_0910_7641 gets default
		// disks here.
		if(getProcessorFeatureCode().equals("8312_0910_7641") || 
			getProcessorFeatureCode().equals("8312_0910_7640"))
		{
			// get the first partition
			Partition p = getContainingConfig().getPartition(0);
			if(p != null)
			{
				// Is the primary partition V5R3M0?
				if(p.getVersion().equals("V5R3M0"))
				{
					// the tower is already built, so use buildPart
					// instead of buildEmbeddedPart
					try {
						// The 2844 IOP is added only when partition 0 is V5R3M0. A failure is
						// ignored and the disk step below still runs.
						Part NDIOP = PartFactory.buildPart("2844","PCIIOP");
						SlotGroup diskGroup = getSlotGroup("C01",null);					  
						diskGroup.getSlot("C01").setAssignedPart(NDIOP);
						NDIOP.setContainingTower(this);
					} catch(Exception e) { /* ignore */}
				}
				// Exceptions in this block are swallowed, so a failure can leave disks in P3 but
				// not in P2, or P3 with no supporting adapter.
				try {
					if(isDriveBaysExpanded())
					{
						Part defaultDisk = PartFactory.buildPart("9613","Disk");
						((Disk)defaultDisk).setContainingTower(this);
						((Disk)defaultDisk).setNumDisks(4);

						// add the default disks to the slots
						// first to P3 
						addDisksToDriveBayGroup("P3", (Disk)defaultDisk);
		
						// then to P2
						addDisksToDriveBayGroup("P2", (Disk)defaultDisk);
						
                        // P3 is driven by the disk IOA in T13
						((DriveBayGroup)getSlotGroup("P3", null)).setSupportingIOA( (PCICard)getSlotGroup("T13", null).getSlot("T13").getAssignedPart());

					} else {
						// add 4 disks to P3
						DriveBayGroup dbg = (DriveBayGroup)getSlotGroup("P3", null);
						Part disk = PartFactory.buildPart("9613","Disk");
						((Disk)disk).setNumDisks(4);
						
						PartSlot slot = dbg.getSlot("P3");
						slot.setAssignedPart(disk);
						
						//update drive count
						dbg.setDrivesAvailable(dbg.getMaxDrives()-((Disk)disk).getNumDisks());
						((Disk)disk).setContainingTower(this);
						
						
						// add 4 disks to P2
						dbg = (DriveBayGroup)getSlotGroup("P2", null);
						disk = PartFactory.buildPart("9613","Disk");
						((Disk)disk).setNumDisks(4);
						
						slot = dbg.getSlot("P2");
						slot.setAssignedPart(disk);

						//update drive count
						dbg.setDrivesAvailable(dbg.getMaxDrives()-((Disk)disk).getNumDisks());
						((Disk)disk).setContainingTower(this);
						
                        // P3 is driven by the disk IOA in T13
						((DriveBayGroup)getSlotGroup("P3", null)).setSupportingIOA( (PCICard)getSlotGroup("T13", null).getSlot("T13").getAssignedPart());

					}
				} catch(Exception e) { /* ignore */ }
					
			}
		}
	}
}

/**
 * Method: updateLayout
 *
 * Description: Adds the embedded USB controller slot T9 to the layout.
 *
 */
public void updateLayout(Map<Object, Object> buildTowerRequisite) throws ConfigException
{
	Map usbFTheaderValue = null;
	
	usbFTheaderValue = new HashMap();
	usbFTheaderValue.put(EnumParameterNames.PARAM_SLOT_NAME, "T9");
	usbFTheaderValue.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T9");
	usbFTheaderValue.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
	usbFTheaderValue.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(14));
	// The T9 parameters are only queued in the caller's map under the USB layout updater. No slot
	// group is changed here.
	buildTowerRequisite.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), usbFTheaderValue);

}

}
