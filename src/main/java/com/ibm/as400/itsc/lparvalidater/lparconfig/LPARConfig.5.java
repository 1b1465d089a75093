package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{
	private Vector<TowerGroup> towerGroups = new Vector<TowerGroup>();
	private Vector<Tower> towers = new Vector<Tower>();
	protected LPARConfigProperties properties = null;
	private int status_ = 1;
	private int partitionStatus_ = 1;
	private String firstSaveVersion = "";
	private String lastSaveVersion = "";
	public boolean added_5101 = false;
	private int towerCounter = 0;
	private int systemID = 0;
	
	private LVTSystemList systemList = null;

	
	 /**
	  * Validation runs before anything is changed. It throws when severity is above 20, so the
	  * slot is left as it was. A lower-severity warning is returned after the removal.
	  * partToRemove may be null, and then only the slot-level cleanup keyed on its name sees a
	  * null name.
	  */
	 public ConfigException removePart(int parentNodeIndex, int grandparentNodeIndex, int stackIndex, Part partToRemove) throws ConfigException
	    {
	    	
	    	Object undoArray[] = null;
	    	
	    	Tower tower     = getTower(parentNodeIndex);
	    	SlotGroup slotGroup = tower.getSlotGroup(grandparentNodeIndex);
	    	PartSlot slot = slotGroup.getSlot(stackIndex);
	    	
			try
			{
				ConfigException configException = null;
		    	configException         = removePartValidation(parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
		    
				// Cleared only after validation has passed or returned a warning.
				slot.setAssignedPart(null);
				
				// Captured before cleanup because the property lookups below key on it. It stays
				// null when no part is given.
				String partToRemoveName = null;
				if(partToRemove != null)
				{
					partToRemoveName = partToRemove.getName();
				}
				slot.setSlotPartitionAssignment(-99);
			
				/* Enclosures in pHVx towers are removed through their drive bay groups */
				if (partToRemove instanceof Enclosure && tower instanceof Tower_pHVx) {
					((Tower_pHVx) tower).mergeDriveBayGroupForEnclosureRemoval(grandparentNodeIndex, stackIndex, partToRemove);
				} else {
				
					if(partToRemove instanceof LucidCable) {
						removeLucidCable(parentNodeIndex,grandparentNodeIndex,stackIndex,(LucidCable)partToRemove);
					}else if(partToRemove instanceof PCIRiserCard) {
						removePCIRiserCard(parentNodeIndex,grandparentNodeIndex,stackIndex,(PCIRiserCard)partToRemove);
					}else if(partToRemove instanceof SSDModuleController) {
						tower.removeSSDModuleController(grandparentNodeIndex,stackIndex,(SSDModuleController)partToRemove);
					}else if(partToRemove instanceof Repeater || partToRemove instanceof PCIIOP ||(partToRemove instanceof LinuxIOA ||
							 partToRemove instanceof AIXIOA || partToRemove instanceof PCIIOA ) || partToRemove instanceof Repeater)
					{
						partToRemove.removeReferenceTowerSupportingIOAs(this);
				    	for(int i=0;i<getNumPartitions();i++)
				        {
				    		Partition partition = getPartition(i);
				        	
				        	LoadSource loadSource = partition.getLoadSource();
				        	AlternateRestartDevice alternateRestartDevice = partition.getAlternateRestartDevice();
				        	// For a PCIIOP the load source and alternate restart device are
				        	// matched by location, not by part. The tower index and slot group
				        	// index of each device's containing slot are compared with
				        	// parentNodeIndex and grandparentNodeIndex. Consoles are not touched
				        	// in this branch.
				        	if (partToRemove instanceof PCIIOP) {
				        		
				        		// Get the slot group and tower index of PCIIOP's load source and alt restart device
				        		int pciiopLoadSourceSlotGroup = -1;
				        		int pciiopAltRestartSlotGroup = -1;
				        		int pciiopLoadSourceTowerIndex = -1;
				        		int pciiopAltRestartTowerIndex = -1;
				        		
				        		if (loadSource != null && loadSource.getPart() != null) {
				        			PartSlot containingPartSlot = loadSource.getPart().getContainingSlot();
				        			String backplaneName = containingPartSlot.getContainingBackplane().getName();
				        			pciiopLoadSourceSlotGroup = loadSource.getPart().getContainingTower().getSlotGroupIndex(
				        					containingPartSlot.getNameInternal(), backplaneName);
				        			pciiopLoadSourceTowerIndex = getTowerIndex(loadSource.getPart().getContainingTower());
				        		}
				        		
				        		if (alternateRestartDevice != null && alternateRestartDevice.getPart() != null) {
				        			PartSlot containingPartSlot = alternateRestartDevice.getPart().getContainingSlot();
				        			String backplaneName = containingPartSlot.getContainingBackplane().getName();
				        			pciiopAltRestartSlotGroup = alternateRestartDevice.getPart().getContainingTower().getSlotGroupIndex(
				        					containingPartSlot.getNameInternal(), backplaneName);
				        			pciiopAltRestartTowerIndex = getTowerIndex(alternateRestartDevice.getPart().getContainingTower());
				        		}
				        		
				        		// Now compare the slot group and tower index of the passed in PCIIOP with the PCI IOP supporting the load source and alt restart
				        		if(loadSource != null && pciiopLoadSourceSlotGroup == grandparentNodeIndex 
				        				&& pciiopLoadSourceTowerIndex == parentNodeIndex) {
				        			partition.setLoadSource(null);
				        		}
				        		if(alternateRestartDevice != null && pciiopAltRestartSlotGroup== grandparentNodeIndex
				        				&& pciiopAltRestartTowerIndex == parentNodeIndex) {
				        			partition.setAlternateRestartDevice(null);
				        		}
				        	}
							else 
				        	{
					        	Console primaryConsole = partition.getPrimaryConsole();
					        	Console alternateConsole = partition.getAlternateConsole();
					        	
					        	if(primaryConsole != null && primaryConsole.getIOA() != null && primaryConsole.getIOA().equalsInSameSlot(partToRemove))
					        	{
					        		partition.changePartitionConsole(true,null);
					        	}
					        	
					        	if(alternateConsole != null && alternateConsole.getIOA() != null && alternateConsole.getIOA().equalsInSameSlot(partToRemove))
					        	{
					        		partition.changePartitionConsole(false,null);
					        	}
					        	
					        	if(loadSource != null && loadSource.getPart() != null && loadSource.getPart().equalsInSameSlot(partToRemove))
					        	{
					        		partition.setLoadSource(null);
					        	}
					        	
					        	if(alternateRestartDevice != null && alternateRestartDevice.getPart() != null && alternateRestartDevice.getPart().equalsInSameSlot(partToRemove))
					        	{
					        		partition.setAlternateRestartDevice(null);
					        	}
				        	}
				        }
				        
				        /* if this is a paired PCICard then we need to clean up the pairings */
				        if(partToRemove instanceof PCICard)
				        {
				        	// Both directions of pairing are cleared: this card's partner, and the
				        	// partner link held by the card paired to this one.
				        	PCICard pciCard = ((PCICard)partToRemove);
				        	if(pciCard.getPairedPCICard() != null)
				        	{
				        		pciCard.setPairedPCICard(null);
				        	}
				        	if(pciCard.getPCICardPairedToThisPCICard() != null)
				        	{
				        		pciCard.getPCICardPairedToThisPCICard().setPairedPCICard(null);
				        	}
				        }
				        
				        // Parts in parent or daughter slots never reach the slot group merge
				        // below. Only a RAID enabler there triggers drive reassignment, and only
				        // for these three tower types.
				        if(properties.isParentSlot(tower.getName(),slot.getName()) || properties.isDaughterSlot(tower.getName(),slot.getName()))
				        {
				        	if(properties.isRaidEnablerCard(partToRemoveName))
				        	{
				        		if(tower instanceof Tower_p570) {
				        			((Tower_p570) tower).reassignDrives(getSystemTowerName());
				        		}
				        		else if(tower instanceof Tower_i570) {
				        			((Tower_i570) tower).reassignDrives(getSystemTowerName());
				        		}
								else if( tower instanceof Tower_p561) {
									((Tower_p561) tower).reassignDrives(getSystemTowerName());
				        		}
				        	}
				        }
				        /* merge the slot group back unless the slot is an EMB slot or the part is an IOA that keeps its own slot group */
				        else if(!tower.isEMBSlot(slot.getName()) && !(partToRemove instanceof PCIIOA) && !(partToRemove instanceof UNIXIOA && (slotGroup instanceof PCISlotGroup || slotGroup instanceof INSSlotGroup)))
				        {
				        	tower.mergeSlotGroups(slotGroup);
				        }
					}
				}
				       
				if(partToRemove instanceof PCICard && properties.isLucidReplacement(partToRemove.getName()))
				{
					List lucidReplacedBays = properties.getDriveBayGroupsConnectedToLucid(tower.getName(),partToRemove.getName());
					if(lucidReplacedBays != null)
					{
						List driveBayGroups = tower.getDriveBayGroups();
						for(int b=0;b<driveBayGroups.size();b++)
						{
							DriveBayGroup driveBayGroup = (DriveBayGroup)driveBayGroups.get(b);
							if(lucidReplacedBays.contains(driveBayGroup.getName()))
							{
								PCICard oldSupportingIOA = driveBayGroup.getSupportingIOA();
								// Assumes slot group T3 exists and its T3 slot holds a PCICard
								// with a containing slot.
								SlotGroup t3Sg = tower.getSlotGroup("T3",null);
								PCICard newIOA = (PCICard)t3Sg.getSlot("T3").getAssignedPart();
								driveBayGroup.setSupportingIOA(newIOA);
								driveBayGroup.setAssignedPartition(newIOA.getContainingSlot().getActualPartition());
								
								// Drives in use in this bay group move from the old IOA to the
								// card in T3. Example: 6 max and 2 available gives 4 moved. The
								// new IOA loses 4 available and the old one gains 4.
								int drivesMoved = driveBayGroup.getMaxDrives() - driveBayGroup.getDrivesAvailable();
								
								newIOA.setDrivesAvailable(newIOA.getDrivesAvailable()-drivesMoved);
								oldSupportingIOA.setDrivesAvailable(oldSupportingIOA.getDrivesAvailable()+drivesMoved);
							}
						}
					}
				}
				
				// A 5886 left with no disks hands each ESM's controller and disk IOA to its
				// connected ESM in the other unit. This happens only when both the connected ESM
				// and a disk IOA are present. The controlling part must be a PCICard.
				if(tower instanceof Tower_5886 && tower.getNumDisks() < 1)
				{
					// Reattach the ESMs connected in the other unit to this ESM's controller
					for (ESM currESM : ((Tower_5886) tower).getESMs()) {
						PCICard ioa = (PCICard) currESM.getControllingPart();
						ESM connectedESM = currESM.getConnectedESMInOtherUnit();
						
						if (connectedESM != null && currESM.getDiskIOAAttached() != null) {
							connectedESM.getContainingSlot().getContainingSlotGroup().setSupportingIOA(ioa);
							connectedESM.setDiskIOAAttached(currESM.getDiskIOAAttached());
						}
					}
				}
				
				// A tracked freebie part is handed back to the tower by name.
				if(properties.isFreebiePartBeingTracked(partToRemoveName))
				{
					tower.addFreebiePart(partToRemoveName);
				}
				
				String slotName    = slot.getName();
				// Releases slots this slot was blocking. Names with no matching slot in the tower
				// are skipped.
				Vector blockedSlots = properties.getBlockedSlots(tower.getName(),slotName);
				if(blockedSlots.size()>0)
				{
					for(int b=0;b<blockedSlots.size();b++)
					{
						String blockedSlotName = (String)blockedSlots.get(b);
						PartSlot blockedSlot = tower.getSlotByName(blockedSlotName,null);
						if(blockedSlot!=null)
						{
							blockedSlot.setBlockingSlot(null);
						}
					}
				}
				
				// A double-wide INS also blocked the next adjacent slot. That block is released,
				// and a missing neighbour is ignored.
				if(properties.isDoubleWideINS(tower,partToRemoveName))
				{
					PartSlot nextAdjacentSlot = tower.getNextAdjacentSlot(slot);
					if(nextAdjacentSlot != null)
					{
						nextAdjacentSlot.setBlockingSlot(null);
					}
				}
				return configException;			    
			}
			catch (ConfigException ce)
			{
				throw ce;
			}
	    }
	    
	    /**
	     * Every validator runs even when an earlier one fails, so all problems are gathered. One
	     * failure is passed on as is; several are wrapped in one ConfigException. Severity above
	     * 20 is thrown, 20 or below is returned, and null means all passed. The part's own check
	     * is skipped when the part is null.
	     */
	    public ConfigException removePartValidation(int parentNodeIndex, int grandparentNodeIndex, int stackIndex, Part partToRemove) throws ConfigException
	    {
	    	
	    	ConfigException    warningException = null;
	    	Vector             ecVector        = new Vector();
	        ConfigException    combinedException = null;
	        Tower          	   tower     		 = getTower(parentNodeIndex);
	        SlotGroup      	   slotGroup     	 = tower.getSlotGroup(grandparentNodeIndex);
	        // The partition comes from the slot group's assigned partition, not from the part.
	        Partition      	   partition        = getPartition(slotGroup.getAssignedPartition());
	        PartSlot       	   slotToRemove  	 = slotGroup.getSlot(stackIndex);
	        
	        try
	        {
	            tower.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            partition.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            slotGroup.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            slotToRemove.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        try
	        {
	            if(partToRemove != null)
	            {
	            	partToRemove.validateRemove(this,parentNodeIndex,grandparentNodeIndex,stackIndex,partToRemove);
	            }
	        }
	        catch(ConfigException ce)
	        {
	            ecVector.add(ce);
	        }
	        if(ecVector.size() > 0)
	        {
	            if(ecVector.size() > 1)
	            {
	                combinedException = new ConfigException(ecVector);
	            }
	            else
	            {
	            	combinedException = (ConfigException)ecVector.elementAt(0);
	            }
	        }
	        if(combinedException != null)
	        {
	            if(combinedException.severity > 20)
	            {
	                throw combinedException;
	            }
	            else
	            {
	            	warningException = combinedException;
	            }
	        }
	        return warningException;
	    }
	    
        /**
         * A null tower means the first tower in the list, which must then be non-empty. The system
         * unit can never be removed. The message differs when the system has initial expansion
         * towers. ConfigExceptions from inside, the system unit ones included, are rethrown only
         * above severity 20; otherwise they are returned as the warning.
         */
        @Override
        public ConfigException removeTower(Tower tower) throws ConfigException
        {
        	ConfigException warningException = null;
            try
            {
                Tower tmpTower = tower;
                if(tower == null)
                {
                    tmpTower = towers.get(0);
                }
                else if(tower.isSystemUnit())
                {
                	if(properties.hasInitialExpansionTowers(getSystemTowerName()))
                	{
                		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.CannotRemoveSysUnitExpTower"),tower.getName()), true);
                	}
                	throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.CannotRemoveSysUnit"), true);
                }
                TowerGroup tg = tmpTower.getTowerGroup();
                if(tg != null)
                {
                	boolean removedTower = false;
	            	// Every tower of the group is validated. The whole group is removed if any one
	            	// of them validates true.
	            	for(int t=0;t<tg.getNumTowers();t++)
	            	{
	            		Tower aTower = tg.getTower(t);
	                    // indexOf returns -1 if the tower is not in this configuration's list.
	                    boolean removed = validateRemove(this,towers.indexOf(aTower),-1,-1,aTower);
	                    if(removed)
	                    {
	                    	removedTower = true;
	                    }
	            	}
	            	if(removedTower)
	            	{
	            		warningException = removeTowerGroup(tg);
	            	}
                }
                else
                {
                    boolean removed = validateRemove(this,towers.indexOf(tmpTower),-1,-1,tmpTower);
                    if(removed)
                    {
                    	if(properties.isExtMediaDrawer(tmpTower.getName()))
                    	{
                    		for(int sg=0;sg<tmpTower.getNumSlotGroups();sg++)
                    		{
                    			SlotGroup slotGroup = tmpTower.getSlotGroup(sg);
                    			PCICard supportingIOA = slotGroup.getSupportingIOA();
                    			if(supportingIOA != null)
                    			{
                    				supportingIOA.removeReferenceTower(tmpTower.getDescription());
                    				if(slotGroup instanceof DriveBayGroup && tmpTower instanceof Tower_Pearl)
                        		    {
                    					// Returns the bay group's used drives to the IOA's
                    					// external media count as 6 minus drives available.
                    					// Example: 2 available gives 4 added back.
                    					supportingIOA.setDrivesAvailableForExtMedia(supportingIOA.getDrivesAvailableForExtMedia()+(6-((DriveBayGroup)slotGroup).getDrivesAvailable()));
                        		    }
                        		    else if(slotGroup != null && tmpTower instanceof Tower_Pearl)
                        		    {
                        		    	// For other Pearl slot groups, the external connector is
                        		    	// released only when slot 0 holds a part.
                        		    	if(slotGroup.getSlot(0).getAssignedPart() != null)
                        		    	{
                        		    		supportingIOA.releaseExternalConnector();
                        		    	}
                        		    }
                        		    else if(slotGroup instanceof DriveBayGroup && (tmpTower instanceof Tower_5795 || tmpTower instanceof Tower_5720))
                        		    {
                        		    	supportingIOA.releaseExternalConnector();
                        		    	supportingIOA.removeReferenceTower(tmpTower.getDescription());
                        		    }
                    			}
                    		}
                    	}
                    	// Before the tower leaves the list, every assigned part in it is checked
                    	// against each partition's consoles, load source and alternate restart
                    	// device.
                    	for(int sg=0;sg<tmpTower.getNumSlotGroups();sg++)
                    	{
                    		SlotGroup slotGroup = tmpTower.getSlotGroup(sg);
                    		for(int s=0;s<slotGroup.getNumSlots();s++)
                    		{
                    			Part assignedPart = slotGroup.getSlot(s).getAssignedPart();
                    			if(assignedPart!= null)
                    			{
                    		    	for(int i=0;i<getNumPartitions();i++)
                    		        {
                    		        	Partition partition = getPartition(i);
                    		        	Console primaryConsole = partition.getPrimaryConsole();
                    		        	Console alternateConsole = partition.getAlternateConsole();
                    		        	LoadSource loadSource = partition.getLoadSource();
                    		        	AlternateRestartDevice alternateRestartDevice = partition.getAlternateRestartDevice();
                    		        	if(primaryConsole != null && primaryConsole.getIOA() != null && primaryConsole.getIOA().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.changePartitionConsole(true,null);
                    		        	}
                    		        	if(alternateConsole != null && alternateConsole.getIOA() != null && alternateConsole.getIOA().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.changePartitionConsole(false,null);
                    		        	}
                    		        	if(loadSource != null && loadSource.getPart() != null && loadSource.getPart().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.setLoadSource(null);
                    		        	}
                    		        	if(alternateRestartDevice != null && alternateRestartDevice.getPart() != null && alternateRestartDevice.getPart().equalsInSameSlot(assignedPart))
                    		        	{
                    		        		partition.setAlternateRestartDevice(null);
                    		        	}
                    		        }
                    			}
                    		}
                    	}
                        towers.remove(tmpTower);
                        
                        // Also clears the sharing link on the partner tower of the other system.
                        // This local systemID is the partner's, not this configuration's field. A
                        // value of 0 or below means no partner to update. Otherwise the system and
                        // its tower with the sharing description must exist.
                        if(tmpTower.isShared())
                        {
                        	int systemID = tmpTower.getSharingSystemID();
                        	if(systemID > 0)
                        	{
                        		// remove the other half of the sharing here!
                        		Tower twr = getSystemList().getSystemByID(systemID).getTowerbyDesc(tmpTower.getSharingTowerDesc());
                        		twr.setSharingSystemID(0);
                        		twr.setSharingTowerDesc(null);
                        	}
                        	String feature = tmpTower.getRackID();
                            if(feature != null)
                            {
                                getSystemList().adjustSharedFeatureCodes(feature);
                            }
                            
                        }
                    }	
                }

            }
            catch (ConfigException ce)
            {
                if(ce.getSeverity() > 20)
                {
                    throw ce;
                }
                else
                {
                	warningException = ce;
                }
            }
            return warningException;
        }
        
        /**
         * Drops the tower from the list only. There is no validation, no partition cleanup and no
         * sharing update. It always returns null.
         */
        @Override
        public ConfigException removeSingleTower(Tower tmpTower) throws ConfigException
        {
        	ConfigException warningException = null;
        	towers.remove(tmpTower);
            return warningException;
        }
        
        /**
         * Only expansion towers that are not external media drawers can be copied. Any tower in
         * this configuration shared with another system blocks the copy, not just the one being
         * copied. The buffer gets a saved-then-restored copy, so later edits to the live tower do
         * not reach it.
         */
        @Override
        public ConfigException copyTower(TowerBase towerBase) throws ConfigException
        {
        	ConfigException warningException = null;
        	Object undoArray[] = null;

        	if(!properties.isExpansionTower(towerBase.getName()))
            {
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.CopyFailureNotExpTower"),towerBase.getUserDefinedName()), true);
            }
        	
        	if(properties.isExtMediaDrawer(towerBase.getName()))
        	{
        		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.CopyFailureExtMediaDrawer"),towerBase.getUserDefinedName()));
        	}
        	
        	Vector towersToCopy = new Vector();
        	if(towerBase instanceof Tower)
        	{
        		towersToCopy.add((Tower)towerBase);
        	}
        	else if(towerBase instanceof TowerGroup)
        	{
        		TowerGroup towerGroup = (TowerGroup)towerBase;
        		int towerGroupSize = towerGroup.getNumTowers();
        		for(int i=1;i<towerGroupSize;i++)
        		{
        			towersToCopy.add(towerGroup.getTower(i));
        		}
        	}
        	
        	// Scans every tower of this configuration, not only the ones being copied.
        	for(Enumeration e = towers.elements();e.hasMoreElements();)
        	{
        		Tower tower = (Tower)e.nextElement();
        		if(tower.isShared())
        		{
        			if(tower.getSharingSystemID() > 0)
        			{
            			int systemID = tower.getSharingSystemID();            		
	            		String otherSystemName = getSystemList().getSystemByID(systemID).getSystemName(); 
	            		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.CopyFailureTowerShared"),tower.getUserDefinedName(),getSystemName(),otherSystemName));
        			}
        		}
        	}
			try
			{
				LPARConfigPersistance persistance = new LPARConfigPersistance();
				
                TowerBase restoredTower = persistance.restoreTower(persistance.save(towerBase));

                restoredTower.savePartitionInfo(this);

				/* Set the copy paste tower in our system list */
				this.systemList.setCopyPasteTower(restoredTower);
			}
	        catch (ConfigException ce)
	        {
	            if(ce.severity > 20)
	            {
	                throw ce;
	            }
	            warningException = ce;
	        }
	        catch (Exception e)
	        {
	        	// Anything other than a ConfigException is rethrown as a ConfigException with
	        	// severity 70.
	        	ConfigException c = new ConfigException(e.getLocalizedMessage());
	        	c.setSeverity(70);
	        	throw c;
	        }
        	return warningException;
        }
        
        @Override
        public ConfigException pasteTower() throws ConfigException
        {
        	ConfigException warningException = null;
            /* Get the tower base from the copy paste tower buffer */
            TowerBase towerBase = systemList.getCopyPasteTower();
            
            if(towerBase == null)
            {
                throw new ConfigException("No tower is in the copy/paste buffer -- nothing to paste");
            }

	        // The check throws before adding anything when the tower type is not allowed or the
	        // partitions do not match, so a failed paste leaves the configuration unchanged. Its
	        // return value is always null.
	        checkTowerPaste(towerBase);
	        addTower(towerBase);                
            systemList.setCopyPasteTower(null);
            
    		// Local list that shadows the towers field; it only gathers the pasted towers for
    		// validation. A TowerGroup contributes every member, including index 0.
    		Vector towers = new Vector();
    		if(towerBase instanceof TowerGroup)
    		{
    			TowerGroup group = (TowerGroup)towerBase;
    			for(int i=0;i<group.getNumTowers();i++)
    			{
    				towers.add(group.getTower(i));
    			}
    		}
    		else
    		{
    			towers.add((Tower)towerBase);
    		}
    		
    		Vector ecVector = new Vector();
    		for(Enumeration e = towers.elements();e.hasMoreElements();)
    		{
    			validateTower((Tower)e.nextElement(),ecVector);
    		}
    		
    		if(ecVector.size() > 0)
    		{
    			warningException = new ConfigException(ecVector);
    		}
    		
    		// Copying the pasted towers refills the buffer with a new restored copy, so pasting
    		// again adds another independent tower. Any error is dropped, and the buffer then
    		// stays empty.
    		try
    		{
    			copyTower(towerBase);
    		}
    		catch(ConfigException ce)
    		{
    			;
    		}
    		
    		return warningException;
        }
        
        /**
         * Tower 0 must exist, since its name and processor feature code decide whether the
         * expansion tower is allowed. On success the tower, or every tower of a group, is appended
         * and pointed at this configuration. It always returns null; failures are thrown.
         */
        private ConfigException checkTowerPaste(TowerBase towerBase) throws ConfigException
        {
        	ConfigException warningException = null;

        	/* If the tower we're pasting is not an allowed expansion tower
        	 * for our system then inform the user and do not perform the paste */
        	if (!properties.isExpansionTowerAllowed(getSystemTowerName(), getTower(0).getName(), towerBase.getName(),
        			getTower(0).getProcessorFeatureCode())) {
        		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
        				"Tower.error.TowerAddInvalidExpansionTower"), towerBase.getName(), getSystemTowerName()));

			}        	
        	
            if(towerBase.compPartitionInfo(this))
            {
                int sourceIndex = 1;
        		if(towerBase instanceof Tower)
        		{
        			towers.add((Tower)towerBase);
        			((Tower)towerBase).setContainingConfig(this);        			
				}
        		else if(towerBase instanceof TowerGroup)
        		{
        			TowerGroup towerGroup = (TowerGroup)towerBase;
        			int towerGroupSize = towerGroup.getNumTowers();
        			for(int i=0;i<towerGroupSize;i++)
            		{
        				towers.add(towerGroup.getTower(i));
            			towerGroup.getTower(i).setContainingConfig(this);
            		}
        		}
        	}
        	else
        	{
        		throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerAddIncompatiblePartitions"));
        	}
        	
        	return warningException;
        }
        
        /**
         * The group is validated at the index of its first tower. If removal is allowed, all
         * member towers are dropped, then the group itself. Severity above 20 is thrown, lower is
         * returned.
         */
        private ConfigException removeTowerGroup(TowerGroup tmpTowerGroup) throws ConfigException
        {
        	ConfigException warningException = null; 
        	try
            {
                boolean removed = tmpTowerGroup.validateRemove(this,getTowerIndex(tmpTowerGroup.getTower(0)),-1,-1,tmpTowerGroup);
                if(removed)
                {
                	for(int t=0;t<tmpTowerGroup.getNumTowers();t++)
                	{
                		Tower aTower = tmpTowerGroup.getTower(t);
                		towers.remove(aTower);
                	}
                	towerGroups.remove(tmpTowerGroup);
                }
            }
            catch (ConfigException ce)
            {
                if(ce.getSeverity() > 20)
                {
                    throw ce;
                }
                warningException = ce;
            }
            return warningException;
        }
		
	
	/**
	 * Values arrive as strings, and missing keys leave the current values. Integer.valueOf and
	 * parseInt throw NumberFormatException on non-numeric text.
	 */
	@Override
	public void setAttributes(LPARConfigObjectAttributes aMap)
	{
		super.setAttributes(aMap);

		if(aMap.containsKey("towerCounter"))
		{
			towerCounter = Integer.valueOf((String)aMap.get("towerCounter"));
		}
		// An explicit status always wins. The older validConfiguration key is read only without
		// it, and only the exact, case-sensitive "true" gives 2; anything else gives 8.
		if (aMap.containsKey("validConfiguration") && !aMap.containsKey("status"))
		{
			boolean tmpValue = ((String)aMap.get("validConfiguration")).compareTo("true") == 0 ? true : false; // true/false
			if (tmpValue)
			{
				status_ = 2;
			} else
			{
				status_ = 8;
			}
		} else if(aMap.containsKey("status"))
		{
			status_ = Integer.valueOf((String)aMap.get("status"));
		}
		if (aMap.containsKey("partitionStatus"))
		{
			this.partitionStatus_ = Integer.valueOf((String)aMap.get("partitionStatus"));
		}
		if (aMap.containsKey("firstSaveVersion"))
		{
			firstSaveVersion = (String)aMap.get("firstSaveVersion");
		}
		if (aMap.containsKey("lastSaveVersion"))
		{
			lastSaveVersion = (String)aMap.get("lastSaveVersion");
		}
		if (aMap.containsKey("systemQuantity")) {
			setSystemQuantity(Integer.valueOf((String)aMap.get("systemQuantity")));
		}
		if (aMap.containsKey("systemName")) {
			setSystemName((String)aMap.get("systemName"));
		}
		if (aMap.containsKey("isPartitionValidationOn")) {
			// Boolean.valueOf yields true only for "true" in any case; other text gives false.
			setPartitionValidationOn(Boolean.valueOf((String)aMap.get("isPartitionValidationOn")));
		}
		if (aMap.containsKey("isConsoleValidationOn")) {
			setConsoleValidationOn(Boolean.valueOf((String)aMap.get("isConsoleValidationOn")));
		}
		if (aMap.containsKey("isLoadSourceValidationOn")) {
			setLoadSourceValidationOn(Boolean.valueOf((String)aMap.get("isLoadSourceValidationOn")));
		}
		if (aMap.containsKey("systemDescription")) {
			setSystemDescription((String)aMap.get("systemDescription"));
		}
		if (aMap.containsKey("systemID")) {
			systemID = Integer.parseInt((String)aMap.get("systemID"));
		}		
		if (aMap.containsKey("userLMBSize")) {
			setUserLMBSize(Integer.parseInt((String)aMap.get("userLMBSize")));
		}
	}
	
	/**
	 * Sets a boolean flag indicating that the 5101 card was added.
	 * 
	 * @param added - (true/false)
	 */
	public void setAdded_5101(boolean added){
		added_5101 = added;
	}

}
