package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tower="9123_710"
 * Implements Tower for the 9123 710 servers.
 */

public class Tower_9123_710 extends Tower implements Serializable, UpdateLayoutSupport {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	private static final long serialVersionUID = 1L;
	protected String[] slotNames = null;
	/**
	 * Tower_9123_710 constructor comment.
	 */
	public Tower_9123_710() {
		super();
		setName("9123_710");
		// Other methods index this array by position. 0-2 are the IOA slots, 3 the embedded disk
		// controller, 4 embedded Ethernet, 5 the DVD bay and 6 the disk bays. Reordering it
		// changes which slot each method uses.
		slotNames = new String[]{"C01","C02","C03","T11","T1","P1D5","P1"}; 	
	}
	
	/**
	 * Assign a "controlling IOA" to a slot for this Tower that does not
	 * have the "default boot drive" IOA.
	 * 
	 * @throws ConfigException
	 */
	public void addBaseDiskIOA() throws ConfigException
	{
		try
		{	    
		    String towerName=null;
		    // The part is tagged with the containing config's name when there is one, and with the
		    // fixed tower name otherwise.
		    if (getContainingConfig() != null)
			  towerName=getContainingConfig().getName(); 
		    else 
			  towerName="9123_710";
		    PCICard baseDiskIOA =  (PCICard) PartFactory.buildEmbeddedPart("ESCSI", slotNames[3],
					towerName, "PCICard");

			getSlotGroup(slotNames[3],null).getSlot(slotNames[3]).setAssignedPart(baseDiskIOA);
			baseDiskIOA.setContainingTower(this);
			setIOADriveValue(this.getName(),baseDiskIOA);
			this.updateDriveBayGroupControllers();
	        // Assign the base disk IOA as the supporting IOA of the drive bay group.
	        DriveBayGroup driveBayGroup = (DriveBayGroup)getSlotGroup(slotNames[6],null);
	        driveBayGroup.setSupportingIOA(baseDiskIOA);
	        baseDiskIOA.assignInternalConnector();

		}
		catch (Exception e)
		{
			throw new RuntimeException("Internal error in Tower "
				+ getName() + ": " + e.toString());
		}
	}
	/**
	 * Layout this Tower with a default layout.
	 */
	public void defaultLayout() throws ConfigException 
	{
		try {
			// Clearing first keeps a repeated layout from adding duplicate slot groups.
			removeAllSlotGroups();

			// Weights count down from 6, so the seven slots get 6 through 0 in layout order, with
			// C01 highest.
			int defWeight=slotNames.length-1;																																												

			SlotGroup slotGroup = null;

			// Front side IOA bus slots
			slotGroup = new SlotGroup(3);
			slotGroup.setBus(2);
			slotGroup.setSoftBoundary(true);
			slotGroup.addSlot(new PCISlot(slotNames[0], "IOA",defWeight--)); // IDDX 0-2
			slotGroup.addSlot(new PCISlot(slotNames[1], "IOA",defWeight--));
			slotGroup.addSlot(new PCISlot(slotNames[2], "IOA",defWeight--));
			slotGroup.setName(slotNames[0]);
			addSlotGroup(slotGroup);
			
			
			// Embedded  PCI Disk Controller
			slotGroup = new LinuxSlotGroup(1);
			slotGroup.setBus(2);
			slotGroup.addSlot(new PCISlot(slotNames[3], "Embedded Disk Controller",defWeight--)); // add slots (only 1) IDDX 3
			slotGroup.setName(slotNames[3]);
			addSlotGroup(slotGroup);

			// Embedded  PCI Feature -- Ethernet	 
			slotGroup = new LinuxSlotGroup(1);
			slotGroup.setBus(2);
			slotGroup.addSlot(new PCISlot(slotNames[4], "Embedded Ethernet Feature",defWeight--)); // IDDX 4
			slotGroup.setName(slotNames[4]);
			addSlotGroup(slotGroup);
			
			// CDROM drive
			DriveBayGroup driveBayGroup = new DriveBayGroup(1);
			driveBayGroup.setBus(2);
			// The DVD group allows no drives, so no bays are reported as available there.
			driveBayGroup.setMaxDrives(0);
			driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
			driveBayGroup.addSlot(new DriveBay(slotNames[5], "DVD-ROM/DVD-RAM (IDE, Required)",defWeight--)); // The only bay in the group
			driveBayGroup.setExpanded(false);
			driveBayGroup.setName(slotNames[5]);
			addSlotGroup(driveBayGroup);
			
			// Disk Drive Bays -- 4 for 9123 710 - Nothing else in the group
			driveBayGroup = new DriveBayGroup(1);
			driveBayGroup.setBus(2);
			driveBayGroup.setMaxDrives(4);
			driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
			driveBayGroup.addSlot(new DriveBay(slotNames[6], "D01, D02, D03, D04",defWeight--)); 
			driveBayGroup.setExpanded(false);
			driveBayGroup.setName(slotNames[6]);
			addSlotGroup(driveBayGroup);

			// This must run after the slot groups for slotNames[4] and slotNames[5] exist, because
			// it assigns parts into them.
			assignDefaultFeatures();

		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	/**
	 * Assign the default embedded Ethernet card and CD-ROM drive.
	 */
	private void assignDefaultFeatures() {
		// Set defaults for Embedded PCI and Drive	
		try
		{
		    String towerName=null;
		    if (getContainingConfig() != null)
			  towerName=getContainingConfig().getName(); 
		    else 
			  towerName="9123_710";
    		Part emebeddedEthernet = PartFactory.buildEmbeddedPart("EETH1",
					slotNames[4], towerName, "PCICard"); 

    		getSlotGroup(slotNames[4],null).getSlot(slotNames[4]).setAssignedPart(emebeddedEthernet);
    		emebeddedEthernet.setContainingTower(this);

			// The default CD-ROM is built as a regular part, unlike the embedded Ethernet card.
			Part defaultCDRom = PartFactory.buildPart("1994", "CDROM");
	   		getSlotGroup(slotNames[5],null).getSlot(slotNames[5]).setAssignedPart(defaultCDRom);
			defaultCDRom.setContainingTower(this);

		}
		catch (Exception e)
		{
			throw new RuntimeException("Internal error in Tower "
				+ getName() + ": " + e.toString());
		}
	}

	public Part[] getRequiredFeatures(LPARConfig config)
	{
		return new Part[0];
	}
	public Part[] getExcludedFeatures()  // Subclasses should override
	{
		// Nothing yet
		return new Part[0];
	}
	public void initValidaters()
	{
		try {
			// Return quietly if the layout has not been built yet. Only the disk controller group
			// is checked, so the Ethernet group is assumed present whenever it is.
			if (getSlotGroup(slotNames[3],null)==null)
				return;
   			Part tempPart  =  getSlotGroup(slotNames[3],null).getSlot(slotNames[3]).getAssignedPart();
   			// The same validater goes on both embedded parts, so neither default part can be
   			// removed.
   			Validater val = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
   			if (tempPart!=null)
   				tempPart.addRemoveValidater(val);
   			tempPart  =  getSlotGroup(slotNames[4],null).getSlot(slotNames[4]).getAssignedPart();
   			if (tempPart!=null)
   				tempPart.addRemoveValidater(val);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Internal error in Tower "
				+ getName() + ": " + e.toString());
		}

	}
	
	/*
	 * Override to determine if this slot can support a
	 * "controlling IOA" for a (group of) disk drives in
	 * another slot.
	 * 
	 * The 9123_710 is an integrated system. It uses embedded
	 * I/O instead of a PCI bus. Hence, only the embedded disk
	 * controller slot can control the disk drive bay group.
	 * 
	 * @param slotGroup			Group containing the slot to check.
	 * @param slot				The slot to check if it can support
	 *							a "controlling IOA" for a (group of)
	 *							disk drives in another slot.
	 * @param ioa				The IOA being attached to the slot (or null
	 *							if the slot is being emptied)
	 * @param controlledBayGroup	The disk drive group controlled by the ioa
	 *							(if not null)
	 * @param currentCtlBayGroup	The disk drive group that would become uncontrolled
	 *							by the ioa if placed in this slot; null if no
	 *							drive loss can occur.
	 * @return boolean 			true if this slot can support an IOA to control the
	 *							disk drives; false otherwise.
	 */
	public boolean isOkForControllingIOA(SlotGroup slotGroup, PartSlot slot,
		PCICard ioa, DriveBayGroup controlledBayGroup, DriveBayGroup currentCtlBayGroup)
	{
		boolean returnValue = false;
		// Only the disk bay group in the embedded disk controller slot qualifies.
		// A null controlledBayGroup does not qualify.
		if (controlledBayGroup != null && controlledBayGroup.getName().equals(slotNames[6]) && slot.getName().equals(slotNames[3])) 
		{
		 	returnValue = true;
		}
		return returnValue;
	}
	/**
	 * Provide the following layout updates:
	 * <ul>
	 * 	<li>Map the embedded USB controller slot for the USB layout updater.</li>
	 *	<li>Create an IDE Layout Updater and add the DVDROM slot to the list</li>
	 *	<li>of controlled slots.</li>
	 * </ul>
	 * @param map
	 * @throws ConfigException
	 */
	public void updateLayout(Map<Object, Object> map) throws ConfigException
	{
		Object  searchKey = null;
		Map updateParamsMap = null;

		// Embedded USB controller slot
		updateParamsMap = new HashMap();
		// T3 and T12 are not among slotNames. Their slots are described only through these updater
		// parameters.
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_NAME,  "T3");
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T3");
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
		// The display row indexes place USB at row 8 and IDE at row 7.
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(8));  // The list position
 		// The map is keyed by updater, so a later put for the same updater replaces this entry.
 		searchKey = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		map.put(searchKey, updateParamsMap);

		// Create an IDE Layout Updater and add the DVDROM slot to the list
		// of controlled slots.
		updateParamsMap = new HashMap();
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_NAME, "T12");
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T12");
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE controller AIX/Linux");   
		updateParamsMap.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX,new Integer(7));

		// Controlled Group Names are the DVDROM slots (group names) that should be mapped to
		// this IOA.
		Set DVDslotGroups = new HashSet();
		// This must equal slotNames[5], the DVD bay group name set in defaultLayout, or the IDE
		// updater controls nothing.
		DVDslotGroups.add("P1D5");  
		
		updateParamsMap.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, DVDslotGroups);

 		searchKey = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
		map.put(searchKey, updateParamsMap);
	}
}
