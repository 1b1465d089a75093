package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all Pearl towers.
 * <br>
 */
public abstract class Tower_Pearl extends Tower
{    
    public static final String COPYRIGHT =
        "(C)Copyright Example Corp. 2005";

/**
 * Constructs a Pearl tower object and initializes standard features
 * to default values.
 *
 */
public Tower_Pearl()
{
  // Initialize data member.
  name = "PEARL";

}



/**
 * Adds the min required feature codes for this Tower.
 * This is an empty method - it does nothing.
 * @see Tower
 */
public void addEMBPart() throws ConfigException
{
}



/**
 * Defines the standard configuration of the Pearl tower.
 *
 * @exception ConfigException If a configuration exception occurs.
 */
public void defaultLayout()
   throws ConfigException
{

   try
   {
        // Clears existing groups first so calling this again rebuilds the layout instead of
        // appending to it.
        removeAllSlotGroups();
        
        // Each of the eight slots takes the next lower priority, from 7 for P2_2 down to 0 for
        // C03.
        int priority = 7;
        
        // Media Drawer on bus 3
        DriveBayGroup slotGroup = new DriveBayGroup(6);
        // Each bus 0 to 3 carries exactly one drive bay group and one repeater group. That pairing
        // is what getSlotGroupWithSameBus is used to find.
        slotGroup.setBus(3);
        slotGroup.setMaxDrives(6);
        // A new drawer starts with all six drive positions available.
        slotGroup.setDrivesAvailable(slotGroup.getMaxDrives());
        DriveBay drive = new DriveBay("P2_2", "D7,D8,D9,D10,D11,D12", priority--);
        slotGroup.addSlot(drive);
        slotGroup.setExpanded(false);
        slotGroup.setName("P2_2");
        addSlotGroup(slotGroup);
        
        // Direct Attached Slots C05
        SlotGroup cgroup = new SlotGroup(1);
        cgroup.setBus(3);
        PCISlot cslot = new PCISlot("C05", "Repeater", priority--);
        cgroup.addSlot(cslot);
        cgroup.setName("C05");
        addSlotGroup(cgroup);
        
        // Media Drawer on bus 2
        slotGroup = new DriveBayGroup(6);
        slotGroup.setBus(2);
        slotGroup.setMaxDrives(6);
        slotGroup.setDrivesAvailable(slotGroup.getMaxDrives());
        drive = new DriveBay("P2_1", "D1,D2,D3,D4,D5,D6", priority--);
        slotGroup.addSlot(drive);
        slotGroup.setExpanded(false);
        slotGroup.setName("P2_1");
        addSlotGroup(slotGroup);
        
        // Direct Attached Slots C04
        cgroup = new SlotGroup(1);
        cgroup.setBus(2);
        cslot = new PCISlot("C04", "Repeater", priority--);
        cgroup.addSlot(cslot);
        cgroup.setName("C04");
        addSlotGroup(cgroup);
        
        // Media Drawer on bus 1
        slotGroup = new DriveBayGroup(6);
        slotGroup.setBus(1);
        slotGroup.setMaxDrives(6);
        slotGroup.setDrivesAvailable(slotGroup.getMaxDrives());
        drive = new DriveBay("P1_2", "D7,D8,D9,D10,D11,D12", priority--);
        slotGroup.addSlot(drive);
        slotGroup.setExpanded(false);
        slotGroup.setName("P1_2");
        addSlotGroup(slotGroup);       
        
        // Direct Attached Slots C02
        cgroup = new SlotGroup(1);
        cgroup.setBus(1);
        cslot = new PCISlot("C02", "Repeater", priority--);
        cgroup.addSlot(cslot);
        cgroup.setName("C02");
        addSlotGroup(cgroup);
        
        // Media Drawer on bus 0
        slotGroup = new DriveBayGroup(6);
        slotGroup.setBus(0);
        slotGroup.setMaxDrives(6);
        slotGroup.setDrivesAvailable(slotGroup.getMaxDrives());
        drive = new DriveBay("P1_1", "D1,D2,D3,D4,D5,D6", priority--);
        slotGroup.addSlot(drive);
        slotGroup.setExpanded(false);
        slotGroup.setName("P1_1");
        addSlotGroup(slotGroup);
        
        // Direct Attached Slots C03
        cgroup = new SlotGroup(1);
        cgroup.setBus(0);
        cslot = new PCISlot("C03", "Repeater", priority--);
        cgroup.addSlot(cslot);
        cgroup.setName("C03");
        addSlotGroup(cgroup);
         
    }
    catch (Exception e)
    {
        // Every exception, including ConfigException, is rethrown as an unchecked
        // RuntimeException, so callers never get a ConfigException from this method even though it
        // is declared.
        throw new RuntimeException("Internal error in Tower " +
       getName() + ": " + e.toString());
    }

}



/**
 * Returns the features required by this tower.
 * This tower requires no features.
 * @exception ConfigException If a configuration exception occurs.
 */
public Part[] getRequiredFeatures(LPARConfig config)
    throws ConfigException {
    // Returns a new empty array rather than null, so callers can iterate without a check.
    return new Part[]{};
}



/**
 * Returns a list of features that this tower must not contain.
 * This is an empty method - it does nothing.
 */
public Part[] getExcludedFeatures() {
    // Returns a new empty array rather than null, so callers can iterate without a check.
    return new Part[]{};
}



/**
 * Initializes the Validater objects for the Tower object.
 * This is an empty method - it does nothing.
 */
public void initValidaters()
{
}



/**
 * Returns true if the tower is part of a 9411.
 *
 * @return True if the Tower is part of a 9411, false otherwise.
 */
public boolean isPartOf9411()
{
    boolean isPartOf9411 = false;

    LPARConfig config = this.getContainingConfig();

    // Requires a containing config. This is true only on a pSeries Squadrons-or-later system for a
    // tower that is not an MTM.
    if(config.isPSeriesSquadronsOrLaterSystem() && !this.isMTM())
    {
        isPartOf9411 = true;
    }

    return isPartOf9411;

}

/**
 * Changes an IOA controlling disk/tape devices on an external media drawer.
 *
 * @param ioa An object identifying the new IOA.
 * @param slot A PartSlot object for a slot that is controlled by the
 * new disk IOA.
 * @exception ConfigException If a config exception occurs.
 */
public void changeControllingDiskIOA(ControllingIOA ioa, PartSlot slot) throws ConfigException
{
    SlotGroup group1 = null;
    SlotGroup group2 = null;
    
    // Normalizes the arguments so group1 is always the drive bay group and group2 is the repeater
    // group on the same bus, whichever of the two slots was passed in.
    if (this.getSlotGroup(slot.getName(), null) instanceof DriveBayGroup)
    {
        group1 = this.getSlotGroup(slot.getName(), null);
        group2 = group1.getSlotGroupWithSameBus();
    }
    else
    {
        group2 = this.getSlotGroup(slot.getName(), null);
        group1 = group2.getSlotGroupWithSameBus();
    }
    
    // A null IOA means the user cleared the selection. The drawer is detached only once both the
    // repeater slot and the drive bay are empty.
    if(ioa == null)
    {
        Part part1 = group2.getSlot(0).getAssignedPart();
        Part part2 = group1.getSlot(0).getAssignedPart();
        if(group1.getSupportingIOA() != null && part1 == null && part2 == null)
        {
            // The user has removed this drawer from the system
            group1.getSupportingIOA().removeReferenceTower(this.getDescription());
            getContainingConfig().removeControllingDiskIOAFromSlotGroup(this, group2, slot);
        }
    }
    else
    {
        PCICard oldDiskIOA = group1.getSupportingIOA();
        PCICard newDiskIOA = ioa.getIOA();
        // This is a reference comparison. Choosing the IOA that already supports the drawer
        // changes nothing.
        if(newDiskIOA != oldDiskIOA)
        {
           
            // Validate the selected controlling IOA (that is it must be free)
            ControllingIOA[] activeIOAs = this.getMediaDrawerSupportingDiskIOA(this.getSlotGroup(slot.getName(), null).getSlot(slot.getName()));
            // No eligible controlling IOA remains for this drawer, so the change is rejected
            // before any state is touched.
            if(activeIOAs.length == 0)
            {
                throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
            }
            newDiskIOA = ioa.getIOA();
            if(oldDiskIOA != null && !newDiskIOA.hasFreeConnector())
            {
                throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
            }
            newDiskIOA.addReferenceTower(this.getDescription());
            // Despite its name, this holds the tower that contains the newly selected IOA.
            Tower oldDiskIOAsTower = ioa.getContainingTower();
            // The partition that owns the new IOA's slot becomes the assigned partition of both
            // groups on this bus.
            int oldIOAAssignedPartition = oldDiskIOAsTower.getSlotGroup(newDiskIOA.getContainingSlot().getName(), null)
                .getAssignedPartition(newDiskIOA.getContainingSlot());
            if(oldDiskIOA != null && ioa != null)
            {
                oldDiskIOA.removeReferenceTower(this.getDescription());
                // The check above made sure the new IOA has a free connector. Connector counts
                // move only when the repeater slot holds a part. An empty repeater slot uses no
                // connector.
                if(group2.getSlot(0).getAssignedPart() != null)
                {
                    oldDiskIOA.releaseExternalConnector();
                    newDiskIOA.assignExternalConnector();
                }
            }
            else if(oldDiskIOA == null && ioa != null)
            {
                if(group2.getSlot(0).getAssignedPart() != null)
                {
                    newDiskIOA.assignExternalConnector();
                
                }
            }
            // Both groups of the bus pair receive the same IOA, partition, tower and slot, so a
            // lookup from either slot gives the same answer.
            group1.setSupportingIOA(newDiskIOA);
            group1.setAssignedPartition(oldIOAAssignedPartition);
            group1.setSupportingDiskIOATower(oldDiskIOAsTower.getDescription());
            group1.setSupportingDiskIOATowerSlot(newDiskIOA.getContainingSlot().getName());
            
            group2.setSupportingIOA(newDiskIOA);
            group2.setAssignedPartition(oldIOAAssignedPartition);
            group2.setSupportingDiskIOATower(oldDiskIOAsTower.getDescription());
            group2.setSupportingDiskIOATowerSlot(newDiskIOA.getContainingSlot().getName());
        }

    }

}

/**
 * Returns a list of IOAs that are connected to an external media
 * drawer and therefore can be used for tape and disk devices.
 *
 * @param slot The drive owning the media drawer to be supported.
 * @param forPseries Not used by this tower.
 * @return An array of IOAs that will support disk devices on an external
 * media drawer.
 */
public ControllingIOA[]
getMediaDrawerSupportingDiskIOA(PartSlot slot, boolean forPseries)
{
    LPARConfig config = this.getContainingConfig();
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    SlotGroup slotGroup = this.getSlotGroup(slot.getName(), null);
    List controllingIOAList = new ArrayList();
    SlotGroup mdSupportingIOASlotGroup = null;
    
    //get the slotgroup supporting the IOA
    if(slotGroup instanceof DriveBayGroup)
    {
        // mdSupportingIOASlotGroup is the repeater group on the drawer's bus, whether the caller
        // passed the drive bay or the repeater slot.
        mdSupportingIOASlotGroup = slotGroup.getSlotGroupWithSameBus();
    } 
    else
    {
        mdSupportingIOASlotGroup = slotGroup;
        slotGroup.getSlotGroupWithSameBus();
    }


    int numTowers = config.getNumTowers();
    for(int i=0; i<numTowers; i++)
    {
        Tower tower = config.getTower(i);
        // First check if a Force cable is connected to this tower.
        // If so, the associated IOA supports disk devices for
        // this Media Drawer...
        ForceCable cable = tower.getForceCable();
        if(cable != null)
        {
            PCICard cableIOA = cable.getDiskIOAAttached(tower);
            // A force-cable IOA must have more than one free connector, which is stricter than the
            // hasFreeConnector test used for slot IOAs below.
            if(cableIOA.getNumFreeConnectors() > 1)
            {
            	controllingIOAList.add(new ControllingIOA(this, cableIOA,
            			config));
            }
        }

        // Now check for IOAs that have free connectors...
        for (int slotGroupIndex = 0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++) 
        {
            SlotGroup cgroup = tower.getSlotGroup(slotGroupIndex);

            for (int cslotIndex = 0; cslotIndex < cgroup.getNumSlots();
                 cslotIndex++) 
            {
                PartSlot cslot = cgroup.getSlot(cslotIndex);
                int partition = cgroup.getAssignedPartition(cslot);
                // -98 marks a slot without an active partition
                if(partition == -98)
                {
                    continue;
                }
                Partition candidatePartition = config.getPartition(partition);
                Part part = cslot.getAssignedPart();
                if (part != null)
                {
                    // getPartition may return null here, so the partition is tested before any
                    // call on it.
                    if ( (candidatePartition != null) &&
                         ((props.isSupportedReleaseForTower(name, candidatePartition.getVersion())) ||
                          candidatePartition.isiSeriesAIXSwitchable() || candidatePartition.isiSeriesSwitchable() || candidatePartition.isiSeriesIASPSwitchable()) )
                    {
                    	String releaseLevel = null;
                    	// The system tower's type, upper-cased, is the location passed to the
                    	// daisy-chaining check.
                    	String ioaLocation = props.getTowerType(getSystemTowerName()).toUpperCase();
                    	//Either a non-iSeries or unassigned partition on a Pearl drawer MTM,
                    	//or a non-MTM tower on a legacy, Squadrons or 9411 system
                    	if (((!candidatePartition.isiSeriesAny() || candidatePartition.isUnassigned())
                    			&& isMTM() && props.isPearlDrawer(getName()))
                    		|| (!isMTM() && (config.isLegacySystem()
                    			|| config.isISeriesSquadronsOrLaterSystem() || tower.isPartOf9411())))
                    	{
                    		// Determine what operating system and release we are reasoning about
                    		String potentialOperatingSystem = "";
                    		// If no associated IOA name is found, it stays empty, and that empty
                    		// name alone is enough to pass the daisy-chaining test below.
                    		String associatedIOAName = "";
                    		//Get the name of IOA associated with drawer
                    		if (part.getContainingSlot().getContainingSlotGroup().getSupportingIOA() != null)
                    		{
                    			// When the drawer's group has a supporting IOA, the operating
                    			// system comes from the partition assigned to that slot. Otherwise
                    			// it comes from the slot's actual partition. If no partition type
                    			// matches, it stays empty.
                    			associatedIOAName = part.getContainingSlot().getContainingSlotGroup().getSupportingIOA().getNameInternal();
                    			//Get the partition that controls the drawer 			
                    			if (getContainingConfig().getPartition(
                    					part.getContainingSlot().getContainingSlotGroup().getAssignedPartition(
                    							part.getContainingSlot())).isiSeriesAny()) 
                    			{
                    				potentialOperatingSystem = "OS400";
                    			} else if (getContainingConfig().getPartition(
                    					part.getContainingSlot().getContainingSlotGroup().getAssignedPartition(
                    							part.getContainingSlot())).isLinux()) 
                    			{
                    				potentialOperatingSystem = "LINUX";
                    			} else if (getContainingConfig().getPartition(
                    					part.getContainingSlot().getContainingSlotGroup().getAssignedPartition(
                    							part.getContainingSlot())).isAixPartition()) 
                    			{
                    				potentialOperatingSystem = "AIX";
                    			}	
                    		}
                    		//Or get the name of IOA from the drawer
                    		else if (part.getContainingSlot() != null)
                    		{
                    			associatedIOAName = part.getNameInternal();
                    			if (getContainingConfig().getPartition(
                    					part.getContainingSlot().getActualPartition()).isiSeriesAny()) 
                    			{
                    				potentialOperatingSystem = "OS400";
                    			} else if (getContainingConfig().getPartition(
                    					part.getContainingSlot().getActualPartition()).isLinux()) 
                    			{
                    				potentialOperatingSystem = "LINUX";
                    			} else if (getContainingConfig().getPartition(
                    					part.getContainingSlot().getActualPartition()).isAixPartition()) 
                    			{
                    				potentialOperatingSystem = "AIX";
                    			}
                    		}
                       		if (props.doesIOASupportExternalMediaDrawer(
                        			//Pass in the IOA name
                        			part.getName(),
                        			//Pass in the name of containing tower eventually containing media
                        			// drawer
                        			getName(),
                        			//Pass in the location containing the device controlling tower
                        			tower.getNameInternal(),
                        			//Pass in a potential release level
                        			releaseLevel)) 
                    		{
                    			// The controlling IOA is a disk/tape IOA and
                    			// should support an external media drawer.
                    			// The tape or disk and tape options will eventually be determined by the user.
                    			if (part instanceof PCICard) 
                    			{
                    				if (((PCICard)part).hasFreeConnector()) 
                    				{
                    					 // If this is a 5712 IOA and a partition is or will be an iSeries type partition
                                        // then the controlling IOA must be a new release synergy system
                                        if(part.getName().equals("5712") && 
                                           (candidatePartition.isiSeries() || candidatePartition.isiSeriesSwitchable()))
                                        {
                                           if(config.isSynergySystem())
                                           {
                                               controllingIOAList.add(new ControllingIOA(this, (PCICard)part, config));
                                           }
                                        }
                                        else
                                        {
                                        	controllingIOAList.add(new ControllingIOA(this, (PCICard)part, config));
                                        }
                    				} 
                    				else if (((PCICard)part).getNumFreeConnectors() == 0) 
                    				{
                    					//An IOA without free connectors still qualifies for a Buck drawer it already supports
                    					if (props.isBuckDrawer(getName()))
                    					{
                    						if (slotGroup.getSupportingIOA() != null && slotGroup.getSupportingIOA().equalsInSameSlot(part))
                    						{
	                    						controllingIOAList.add(new ControllingIOA(this, (PCICard)part, config));
                    						}
                    					}
                    				}
                    			}
                    		}
                    		else if (part instanceof Repeater &&
                    				slot instanceof DriveBay &&
           
							 part.getContainingSlot().getContainingSlotGroup() == mdSupportingIOASlotGroup &&
                    				 part.getContainingSlot().getContainingSlotGroup().getSupportingIOA() == null
                    			)
                        {
                    			controllingIOAList.add(new ControllingIOA(this, (PCICard)part, config));
                        }
                    		else if (part instanceof Repeater && (props.doesControllingIOAAllowDaisyChaining(associatedIOAName,
                    					//Pass in the operating system of the controlling partition
                    					potentialOperatingSystem,
                    					//Pass in the tower type
                    					ioaLocation)
                    					//Or if no associated IOA name was found
                    					|| associatedIOAName.length() == 0)) 
                    		{
                    			// Dual-repeater daisy chaining stays inside this tower and only
                    			// between the two repeaters of one drawer pair. With the default
                    			// layout, C02 (bus 1) pairs with C03 (bus 0) for drawers
                    			// P1_2/P1_1, and C04 (bus 2) pairs with C05 (bus 3) for drawers
                    			// P2_1/P2_2.
                    			String bus1 = mdSupportingIOASlotGroup.getSlot(0).getName();
                    			String bus2 = cgroup.getSlot(0).getName();
                    			if (tower == this &&
                    				((Repeater)part).isDualRepeater() &&
                    				((PCICard)part).hasFreeConnector() &&
                    				(
                    				(bus1.equals("C02") && bus2.equals("C03")) ||
                    				(bus1.equals("C03") && bus2.equals("C02")) ||
                    				(bus1.equals("C04") && bus2.equals("C05")) ||
                    				(bus1.equals("C05") && bus2.equals("C04"))
                    				))
                    			{
                    				controllingIOAList.add(new ControllingIOA(this, (PCICard)part, config));
                    			}
                    		}
                    	} //supported drawer
                    } //candidate partition
                } //cslot.getAssignedPart()
            } //for slots
        } //for for slotgroups
    } //for towers

    // Returns an empty array, never null, when nothing qualifies. One card can appear twice if it
    // qualifies both through a force cable and through the slot scan.
    return (ControllingIOA[]) controllingIOAList.toArray( 
                                        new ControllingIOA[controllingIOAList.size()]);

}

}
