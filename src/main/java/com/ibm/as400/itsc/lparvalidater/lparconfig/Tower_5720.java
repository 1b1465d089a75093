package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: Model 5720 Tower Class</p>
 */

public class Tower_5720 extends Tower {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

    /**
	 *	<br>Return a list of PartFactory's required features to use this part
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		// No required features. Returns an empty array, never null.
		return new Part[0];
    }
    
    /**
 	 *	<br>Return a list of PartFactory's exclude feature list
     */
    public Part[] getExcludedFeatures() 
    {
		return new Part[0];
    }
    
    public void initValidaters()
    {
    }

	/**
	 * Only the name is set here. The description keeps whatever Tower assigns, and Tower_5724
	 * replaces both.
	 */
	public Tower_5720() {
		super();
		this.name="5720";
	}

	/**
	 * Overridden as a no-op, so this model never gets an EMB part automatically.
	 */
	public void addEMBPart() throws ConfigException {
		// This model doesn't automatically add an EMB part.
		return;
	}

	/** 
	 * <p>This is to change the control for the disk slot group of this tower.</p>
	 * @param choice controlling IOA (null if no IOA controls it)
	 * @param slot part slot
	 * @throws ConfigException
	 */
	public void changeControllingDiskIOA(ControllingIOA choice, PartSlot slot) throws ConfigException {
		// The slot's name doubles as the group name. The cast fails if that group is not a
		// DriveBayGroup.
		DriveBayGroup diskSlotGroup = (DriveBayGroup)getSlotGroup(slot.getName(),null);
		PCICard originalIOA = diskSlotGroup.getSupportingIOA();
		if (choice == null) // No IOA controls it
		{
			// A null choice clears the controlling IOA only when the tower holds no parts.
			// Otherwise the current IOA is left in place and nothing is reported.
			if (originalIOA != null && (this.getAllParts()==null || this.getAllParts().isEmpty())) {
				diskSlotGroup.getSupportingIOA().removeReferenceTower(this.getDescription());
				getContainingConfig().removeControllingDiskIOAFromSlotGroup(this,diskSlotGroup,slot);
				originalIOA.releaseExternalConnector();
			}
		}
		else {
			// get the IOA
			PCICard newIOA = choice.getIOA();
			Tower tower = newIOA.getContainingTower();
			// if the newIOA is not the original IOA
			if (newIOA != originalIOA) {
				// Throws before any state changes, so a full IOA leaves the old assignment intact.
				if (!newIOA.hasFreeConnector()) {
					throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
				} else {
					// Assign a connector ahead of time.
					newIOA.assignExternalConnector();
					// remove the reference of the "old" IOA card  
					if (originalIOA != null ) {
						// The new connector is taken before the old one is released, so the new
						// IOA briefly holds one while the old IOA still holds its own.
						originalIOA.releaseExternalConnector();
						originalIOA.removeReferenceTower(this.getDescription());
					}
					// add the reference of the "new" IOA card
					newIOA.addReferenceTower(this.getDescription());

					// Set attributes for this drive bay so that it knows who owns it.
					String parentSupportingSlotGroup = newIOA.getContainingSlot().getName();
					PartSlot parentSupportingPartSlot = newIOA.getContainingSlot();
					SlotGroup sg = tower.getSlotGroup(parentSupportingSlotGroup,null);
					// The bay takes the partition of the slot holding the new IOA. That slot is
					// looked up through its group in the IOA's own tower.
					int assPart= sg.getAssignedPartition(parentSupportingPartSlot);
					
					diskSlotGroup.setSupportingIOA(newIOA);
					diskSlotGroup.setAssignedPartition(assPart);
					diskSlotGroup.setSupportingDiskIOATower(tower.getDescription());
					diskSlotGroup.setSupportingDiskIOATowerSlot(newIOA.getContainingSlot().getName());
				}
			}
		}
	}
	/**
	 * <p>This is overridden to get the Disk Controlling IOA list for the control of this tower.</p>
	 * @param slot
	 * @return ControllingIOA[]
	 */
	public ControllingIOA[] getMediaDrawerSupportingDiskIOA(PartSlot slot, boolean fromXX)
    {
        // The current controlling IOA, if any, is listed first. When there is none, or fromXX is
        // true, every other IOA in the configuration that passes the checks below is added after
        // it.
        LPARConfig config = this.getContainingConfig();
        LPARConfigProperties prop = LPARConfigProperties.getProperties();
        Part internalPart = null;
		List ioas = this.getAllParts();
		// If several parts have a controlling part, the last one found wins.
		for (Iterator i = ioas.iterator(); i.hasNext();) {
			Part part = (Part) i.next();
			
			if (part.getControllingPart() !=null) {
				internalPart = part.getControllingPart();
			}
		}

        List supportingIOAList = new ArrayList();
        
        if (internalPart != null) {
            supportingIOAList.add(new ControllingIOA(this, (PCICard) internalPart, config));
        }
        if ((internalPart == null) || fromXX)
        {
            //Iterate through all available slots
            List nonControllingIOA = config.getAllParts();
			for (Iterator i = nonControllingIOA.iterator(); i.hasNext();) {
				Part part = (Part) i.next();
				Partition containingPartition = config.getPartition(part.getContainingSlot().getActualPartition());
				Tower towerPartIsIn = part.getContainingTower();
                //Does the tower support the release of the partition the part is in
                if (prop.isSupportedReleaseForTower(this.name,containingPartition.getVersion()) || "OS400-Switchable".equals(containingPartition.getVersion()))
                {
                    //Does the IOA support this external media drawer
                    if (prop.doesIOASupportExternalMediaDrawer(part.getName(), this
                            .getName(), towerPartIsIn.getNameInternal(), null))
                    {
                        if (part instanceof PCICard) 
                        {
							// The controlled parts are flattened recursively, so a disk under a
							// nested controller also disqualifies the IOA.
							List flatControlees = PCICard.flattenControlleePartList(((PCICard)part).getRecursiveControlleePartList());
							// Get drives
							boolean controlsRandomDisk = false;
							for (Iterator j = flatControlees.iterator(); j.hasNext(); ) {
								Part controlee = (Part)j.next();
								if (prop.isDriveDisk(controlee.getName())) {
									controlsRandomDisk = true;
								}
							}
							//Is IOA available??
                            if ( ( (PCICard) part).hasFreeConnector() && !((PCICard) part).isPCICardCurrentlyPaired() && !controlsRandomDisk)
                            {
								//Don't add original IOA
								if (part != internalPart) {
									// The current IOA was already added at the head of the list.
									// Skipping it here avoids a duplicate.
									supportingIOAList.add(new ControllingIOA(this,(PCICard) part,config));
								}
                             }
                        } 
                    } 
                } 
            }
        } 

		return (ControllingIOA[])supportingIOAList.toArray(new ControllingIOA[supportingIOAList.size()]);
    }
}
