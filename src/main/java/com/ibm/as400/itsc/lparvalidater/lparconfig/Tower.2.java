package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tower.java
 * 
 * This is a derived Class of TowerBase.  This class is only for the bare bones of 
 * information that an entire tower has.
 */
public abstract class Tower extends TowerBase
{
    protected double                    memory = 0.0, maxMemory = 0.0;

    /**
     * Kept in tower order. Splitting a group replaces one entry with up to three entries at the
     * same position.
     */
    protected Vector<SlotGroup>         slotGroups = new Vector<SlotGroup>(20, 10);

    protected String                    packageFeatureCode = null;
    private   String                    packageFeatureForExpansionTower_ = null;
    /**
     * Names may repeat. Each removal takes out only one occurrence.
     */
    private Vector<String>              unusedFreebieParts = new Vector<String>();

    /**
     * Size and type of one piece, passed to make2SlotGroup when an INS group is split.
     */
    private class slotConfig
    {
        public int size;
        public String type;

        public slotConfig(int size, String type)
        {
            this.size = size;
            this.type = type;
        }
    }
    /**
     * getUNIXSlotGroup
     * Returns the single-slot AIX or Linux slot group for the given slot, splitting
     * the containing slot group as needed.
     */
    public SlotGroup getUNIXSlotGroup(int startIndex, int startSlot, UNIXIOA loadSource, boolean skipPlessCheck)
        throws ConfigException
    {
        // startIndex is a slot group position in this tower. startSlot is a slot index within that
        // group.
        SlotGroup sg = getSlotGroup(startIndex);

        int slots = sg.getNumSlots();
		SlotGroup[] sgs = new SlotGroup[3]; 
		
		// a PCI or INS slot group is returned unchanged when the IOP-less check is skipped
		// or the load source is IOP-less
		if ( ( !skipPlessCheck && !(prop.isUnixIOPless(loadSource.getName())) )
				|| ( !(sg instanceof PCISlotGroup) && !(sg instanceof INSSlotGroup) ) )
		{
			if (sg instanceof PCISlotGroup)
	        {
	            // check to see if any cards in the slotgroup were assigned to an IOA, which will 
	            // require an IOP and cause the config to be invalid
	            if (((PCISlotGroup)sg).getIOP() != null)
	            {
		            String slotString = null;
		            PartSlot tempSlot = null;
					// Only the chosen slot and the slots after it are checked. Parts in earlier
					// slots stay in the leading piece and do not block the split.
					for (int i = startSlot; i != -1; i = sg.getNextSlotIndex(i)) {
						tempSlot = sg.getSlot(i);
						if (tempSlot.getAssignedPart () != null && !isEMBSlot(tempSlot.getName())) {
							slotString = ((slotString == null) ? "" : slotString)
									+ mapSlotName(sg.getSlot(i).getName(),LPARConfig.usingInsulationLayer_)
									+ " ";
						}
					}			            
		            // A null string means no assigned non-EMB slot was found. Any hit aborts the
		            // split before the tower is changed.
		            if (slotString != null)
		                throw new ConfigException (MessageFormat.format (LPARValidaterErrorMessages.getErrorMessage ("Part.error.CanbeinSlotGroupRemoveIOA"), new Object[] {slotString}));   
		        }		            
	            // the get and set for slot group boundaries is doing "true" and "good"
	            // the opposite of "false" and "bad"
	            
	            // record the boundaries
	            int initialOffset = startSlot;
	            // Slots after the chosen one. With 5 slots and startSlot 2 the pieces hold 2, 1
	            // and 2 slots (indexes 0-1, 2 and 3-4). The copy loop below compares slot indexes
	            // with startSlot, so it relies on the group's slots being numbered from 0.
	            int remainingSlots = slots - startSlot - 1;
	            
	            // create the slot groups
	            if (initialOffset > 0)
		        {
	                sgs[0] = new PCISlotGroup(initialOffset);
			        sgs[0].setAssignedPartition(sg.getAssignedPartition());
			        sgs[0].setBus(sg.getBus());
			        // The leading piece keeps the original group's outer boundary.
			        sgs[0].setSoftBoundary(sg.isSoftBoundary());
		        }
		        
	            if (loadSource instanceof AIXIOA)
	                sgs[1] = new AIXSlotGroup(1);
	            else
	                sgs[1] = new LinuxSlotGroup(1);
		        sgs[1].setAssignedPartition(sg.getAssignedPartition());
		        sgs[1].setBus(sg.getBus());
		        
		        // The single slot gets a hard boundary only when it begins the original group.
		        // Otherwise it follows the leading piece and gets a soft one.
		        if(startSlot == sg.getFirstSlotIndex())
		        {
	                sgs[1].setSoftBoundary(false);
		        }
		        else
		        {
	                sgs[1].setSoftBoundary(true);
		        }
		        
		        if (remainingSlots > 0)
		        {
	                sgs[2] = new SlotGroup(remainingSlots);
			        sgs[2].setAssignedPartition(sg.getAssignedPartition());
			        sgs[2].setBus(sg.getBus());
			        // The trailing piece always follows another piece, so its boundary is always
			        // soft.
			        sgs[2].setSoftBoundary(true);
		        }
		        
	            //copy over parts and remove parts from original group
		        int n;
		        for (n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
		        {
		    	    if (n < initialOffset)
		        	    sgs[0].addSlot(sg.getSlot(n));
                    else if (n == initialOffset)
		        	    sgs[1].addSlot(sg.getSlot(n));
		        	else
		        	    sgs[2].addSlot(sg.getSlot(n));
		        	// Each slot is cleared from the original group as it is moved, so no PartSlot
		        	// is left held by both the old group and a new piece.
		        	sg.slots.setElementAt(null, n);
		        }
		        // The original group is removed before the pieces are inserted, so startIndex now
		        // points at the position it occupied and the pieces land there in slot order.
		        removeSlotGroup(sg);
		        
		        // now deal with the ADD position
		        if (initialOffset == 0)
		        {
	                // When the chosen slot is the first one there is no leading piece, so the
	                // single-slot group takes startIndex itself.
	                insertSlotGroupAt(sgs[1], startIndex);
	                if(remainingSlots > 0)
		                insertSlotGroupAt(sgs[2], startIndex + 1);
		        }
		        else
		        {
	                if (remainingSlots == slots)
	                {
		                insertSlotGroupAt(sgs[1], startIndex);
	                }
	                else
	                {
		                insertSlotGroupAt(sgs[0], startIndex);
		                insertSlotGroupAt(sgs[1], startIndex + 1);
	                }
	                if(remainingSlots > 0)
		                insertSlotGroupAt(sgs[2], startIndex + 2);
		        }
		        
        	    return sgs[1];
	        }
			else if (sg instanceof INSSlotGroup)
	        {
				//before cutting the group into pieces, first validate that none on the cards 
				//to be move were allowed to remain in the original location
				String slotStr = "";
				PartSlot tempSlot = null;
				// Unlike the PCI case, this check runs whether or not an IOP is assigned. Slots
				// before startSlot are not checked.
				for (int i = startSlot; i != -1; i = sg.getNextSlotIndex(i)) {
					tempSlot = sg.getSlot(i);
					if (tempSlot.getAssignedPart () != null && !isEMBSlot(tempSlot.getName())) {
						slotStr = slotStr
								+ mapSlotName(sg.getSlot(i).getName(),LPARConfig.usingInsulationLayer_)
								+ " ";
					}
				}
				// An empty string means nothing is assigned in the slots being moved, so the split
				// may go ahead.
				if (slotStr.compareTo("") != 0)
	                throw new ConfigException (MessageFormat.format (LPARValidaterErrorMessages.getErrorMessage ("Part.error.CanbeinSlotGroupRemoveIOA"), new Object[] {slotStr}));

				// the get and set for slot group boundaries is doing "true" and "good"
	            // the opposite of "false" and "bad"
	            
	            // record the boundaries
	            int initialOffset = startSlot;
	            int remainingSlots = slots - startSlot - 1;
	            
	            // create the slot groups
	            String groupType = null;
	            if (loadSource instanceof AIXIOA)
				{
					groupType = "AIX";
				}
				else
				{
					groupType = "LINUX";				
				}
				
				// Each entry gives a size and a type. The third entry is replaced below by a plain
				// SlotGroup whenever slots follow the chosen one.
				sgs = make2SlotGroup(new slotConfig[] {new slotConfig(initialOffset, "INS"), new slotConfig(remainingSlots, groupType), new slotConfig(remainingSlots, groupType)}, sg);
								
		        if (remainingSlots > 0)
		        {
	                sgs[2] = new SlotGroup(remainingSlots);
			        sgs[2].setAssignedPartition(sg.getAssignedPartition());
			        sgs[2].setBus(sg.getBus());
			        sgs[2].setSoftBoundary(true);
		        }
		        
	            //copy over parts and remove parts from original group
		        int n;
		        for (n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
		        {
		    	    if (n < initialOffset)
		        	    sgs[0].addSlot(sg.getSlot(n));
                    else if (n == initialOffset)
		        	    sgs[1].addSlot(sg.getSlot(n));
		        	else
		        	    sgs[2].addSlot(sg.getSlot(n));
		        	sg.slots.setElementAt(null, n);
		        }
		        removeSlotGroup(sg);
		        
		        // now deal with the ADD position
		        if (remainingSlots == slots)
		        {
	                insertSlotGroupAt(sgs[1], startIndex);
		        }
		        else
		        {
	                insertSlotGroupAt(sgs[0], startIndex);
	                insertSlotGroupAt(sgs[1], startIndex + 1);
		        }
		        
		        if(remainingSlots > 0)
		        {
	                insertSlotGroupAt(sgs[2], startIndex + 2);
		        }
		        
        	    return sgs[1];
	        }
	        else if (sg instanceof UNIXSlotGroup)
	        {		        
	            int index0, index1, index2 = -1;
		        int slots1, slots2 = 0;
		        
		        // index0 is where the new single-slot group goes in sgs, and index1 is where the
		        // rest goes. At the first slot, the new group comes first and the remaining
		        // slots-1 follow it. At the last slot, the leading slots-1 come first and the new
		        // group follows them. Otherwise there are three pieces: with 5 slots and startSlot
		        // 2 they hold 2, 1 and 2 slots.
		        if (startSlot == sg.getFirstSlotIndex())
		        {
		            index0 = 0; index1 = 1; index2 = -1;
		            slots1 = slots - 1; slots2 = 0;
		        }
		        else if (startSlot == sg.getLastSlotIndex())
		        {
		            index0 = 1; index1 = 0; index2 = -1;	            
		            slots1 = slots - 1; slots2 = 0;
		        }
		        else
		        {
		            index0 = 1; index1 = 0; index2 = 2;
		            slots1 = startSlot; slots2 = slots - slots1 - 1;
		        }

		        if (loadSource instanceof AIXIOA)
		            sgs[index0] = new AIXSlotGroup(1);
		        else
		            sgs[index0] = new LinuxSlotGroup(1);
			        
			    sgs[index0].setAssignedPartition(sg.getAssignedPartition());
			    sgs[index0].setBus(sg.getBus());
		        // Whichever piece lands at position 0 inherits the original boundary. Later pieces
		        // are soft.
		        if (index0 == 0)
			        sgs[index0].setSoftBoundary(sg.isSoftBoundary());
			    else
		            sgs[index0].setSoftBoundary(true);

		        sgs[index1] = new SlotGroup(slots1);
		        sgs[index1].setAssignedPartition(sg.getAssignedPartition());
		        sgs[index1].setBus(sg.getBus());
		        if (index1 == 0)
			        sgs[index1].setSoftBoundary(sg.isSoftBoundary());
			    else
		            sgs[index1].setSoftBoundary(true);
		            
		        if(index2 != -1)
		        {
			        sgs[index2] = new SlotGroup(slots2);
			        sgs[index2].setAssignedPartition(sg.getAssignedPartition());
			        sgs[index2].setBus(sg.getBus());
			        sgs[index2].setSoftBoundary(true);
		        }
		        
		        if(index0 == 0)
		        {
			        //copy over parts and remove parts from original group
			        for (int n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
			        {
					    // Only slot 0 goes to the new group, which relies on the first slot index
					    // being 0 when startSlot is the first slot.
					    if (n == 0)
						    sgs[0].addSlot(sg.getSlot(n));
					    else
						    sgs[1].addSlot(sg.getSlot(n));
					    sg.slots.setElementAt(null, n);
				    }
			    }
				else
				{
				    if(index2 == -1)
				    {
						for (int n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
						{
						    if (n < startSlot)
							    sgs[0].addSlot(sg.getSlot(n));
						    else
							    sgs[1].addSlot(sg.getSlot(n));
						    sg.slots.setElementAt(null, n);
					    }
				    }
				    else
				    {
						for (int n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
						{
						    if (n < startSlot)
							    sgs[0].addSlot(sg.getSlot(n));
						    else if (n == startSlot)
						        sgs[1].addSlot(sg.getSlot(n));
						    else
							    sgs[2].addSlot(sg.getSlot(n));
					        sg.slots.setElementAt(null, n);
					        
					    }
				    }
				}
		        removeSlotGroup(sg);
		        
		        insertSlotGroupAt(sgs[0], startIndex);
	
		        // When a one-slot group is split at its first slot, sgs[1] is created with 0 slots
		        // and is not inserted.
		        if (sgs[1].getNumSlots() > 0)
		        {
	                insertSlotGroupAt(sgs[1], startIndex + 1);
		        }
		        
		        if(index2 != -1)
		        {
	                insertSlotGroupAt(sgs[2], startIndex + 2);
		        }
		        
			    // index0 selects the new AIX or Linux group, wherever it ended up in the order.
			    return sgs[index0];
	        }
	        else if(sg.isGeneric())
	        {
	            int index0, index1, index2 = -1;
		        int slots1, slots2 = 0;
		        
		        // Same three-way split as for a UNIX group above.
		        if (startSlot == sg.getFirstSlotIndex())
		        {
		            index0 = 0; index1 = 1; index2 = -1;
		            slots1 = slots - 1; slots2 = 0;
		        }
		        else if (startSlot == sg.getLastSlotIndex())
		        {
		            index0 = 1; index1 = 0; index2 = -1;	            
		            slots1 = slots - 1; slots2 = 0;
		        }
		        else
		        {
		            index0 = 1; index1 = 0; index2 = 2;
		            slots1 = startSlot; slots2 = slots - slots1 - 1;
		        }
		        
		        if (loadSource instanceof AIXIOA)
		            sgs[index0] = new AIXSlotGroup(1);
	            else
	                sgs[index0] = new LinuxSlotGroup(1);
	
		        sgs[index0].setAssignedPartition(sg.getAssignedPartition());
		        sgs[index0].setBus(sg.getBus());
		        if (index0 == sg.getFirstSlotIndex())
			        sgs[index0].setSoftBoundary(sg.isSoftBoundary());
			    else
		            sgs[index0].setSoftBoundary(true);
		            
		        sgs[index1] = new SlotGroup(slots1);
		        sgs[index1].setAssignedPartition(sg.getAssignedPartition());
		        sgs[index1].setBus(sg.getBus());
			    if (index1 == 0)
			        sgs[index1].setSoftBoundary(sg.isSoftBoundary());
			    else
		            sgs[index1].setSoftBoundary(true);
		    
		        if(index2 != -1)
		        {
			        sgs[index2] = new SlotGroup(slots2);
			        sgs[index2].setAssignedPartition(sg.getAssignedPartition());
			        sgs[index2].setBus(sg.getBus());
			        sgs[index2].setSoftBoundary(true);
		        }

	            if(index0 == 0)
		        {
			        //copy over parts and remove parts from original group
			        for (int n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
			        {
					    if (n == 0)
						    sgs[0].addSlot(sg.getSlot(n));
					    else
						    sgs[1].addSlot(sg.getSlot(n));
					    sg.slots.setElementAt(null, n);
				    }
			    }
				else
				{
				    if(index2 == -1)
				    {
						for (int n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
						{
						    if (n < startSlot)
							    sgs[0].addSlot(sg.getSlot(n));
						    else
							    sgs[1].addSlot(sg.getSlot(n));
						    sg.slots.setElementAt(null, n);
					    }
				    }
				    else
				    {
						for (int n = sg.getFirstSlotIndex(); n != -1; n = sg.getNextSlotIndex(n))
						{
						    if (n < startSlot)
							    sgs[0].addSlot(sg.getSlot(n));
						    else if (n == startSlot)
						        sgs[1].addSlot(sg.getSlot(n));
						    else
						        sgs[2].addSlot(sg.getSlot(n));
					        sg.slots.setElementAt(null, n);										    
					    }
				    }
				}
		        removeSlotGroup(sg);
		        
		        insertSlotGroupAt(sgs[0], startIndex);
	
		        if (sgs[1].getNumSlots() > 0)
			        insertSlotGroupAt(sgs[1], startIndex + 1);
		        		            
		        if(index2 != -1)
		            insertSlotGroupAt(sgs[2], startIndex + 2);
		        
			    return sgs[index0];
	        }
		    // Reached when the group is not PCI, not INS, not a UNIX group and not generic.
		    // Callers get null rather than an exception.
		    return null;
	    }
	    return sg;
	}

    public double getMaxMemory()
    {
        return maxMemory;
    }

    public double getMemory()
    {
    	return memory;
    }

    /**
     * @return Gets the number of slot groups for this tower
     */
    public int getNumSlotGroups()
    {
        return slotGroups.size();
    }

    public boolean isFreebiePartAvailable(String freebiePart) {
		boolean success = false;
	
		if (unusedFreebieParts.contains(freebiePart))
			success = true;
		return success;
	}

	public void addFreebiePart(String freebiePart) {
		unusedFreebieParts.add(freebiePart);
	}
	
	public boolean checkAndRemoveFreebiePart(String which) {
		// Removes only the first matching entry, and returns false when the name is not present.
		return unusedFreebieParts.remove(which);
	}

	public String getFreebiePartsAsString()
	{
		String freebieParts = null;
		
		// Returns null, not an empty string, when no parts are left. Otherwise parts A and B give
		// "A,B".
		if (!unusedFreebieParts.isEmpty())
		{
			StringBuffer commaDelimitedString = new StringBuffer(80);
			Enumeration freebiePartName = unusedFreebieParts.elements();
			
			while (freebiePartName.hasMoreElements())
			{
				commaDelimitedString.append((String)freebiePartName.nextElement());
				commaDelimitedString.append(',');
			}
			
			// Should trim the last comma...
			freebieParts = commaDelimitedString.substring(0, commaDelimitedString.length()-1);
		}
		
		return freebieParts;
	}

	private void setFreebiePartsFromString(String freebieParts)
	{
		// Null or empty input leaves the current list untouched. Any other input replaces the
		// list. StringTokenizer drops empty tokens, so "A,,B" yields A and B.
		if (freebieParts != null && freebieParts.length() > 0)
		{
			StringTokenizer st = new StringTokenizer(freebieParts, ",");
			
			unusedFreebieParts = new Vector<String>();
			
			while (st.hasMoreTokens())
			{
				unusedFreebieParts.add(st.nextToken());
			}
		}
	}

    /**
     * getPackageFeatureCode
     */
    public String getPackageFeatureCode() {
        return packageFeatureCode;
    }

    /**
     * getPackageFeatureForExpansionTower
     */
    public String getPackageFeatureForExpansionTower() {
        return packageFeatureForExpansionTower_;
    }


    /**
     * setPackageFeatureForExpansionTower
     * @param feature The feature code for this tower's package.
     */
    public void setPackageFeatureForExpansionTower(String feature) {
        packageFeatureForExpansionTower_ = feature;
    }

    /**
     * addPackageParts
     * Add a tower's default parts from its corresponding feature code.
     */
    public void addPackageParts() throws ConfigException {
        String packageFC = getPackageFeatureForExpansionTower();
        // Towers without a package feature get no default parts.
        if (packageFC == null) {
            return;
        }
        Part part = null;
        // Old-style packages also get a 9844 PCIIOP card in slot C01 of the first slot group.
        if (!prop.isNewStylePackage(packageFC))
        {
            part = PartFactory.buildPart("9844", "PCIIOP");
            part.setDescription(prop.getDescription("9844"));
            getSlotGroup(0).getSlot("C01").setAssignedPart(part);
            part.setContainingTower(this);
        }
		Vector partListForPackage = prop.getPackagePartListForTower(packageFC);
                int packagePartListSize = partListForPackage.size();

                // Add each part....
                for (int q=0; q<packagePartListSize; q++) {
                    String part_id = (String) partListForPackage.get(q);
                    // Parts without a default slot for their first position are not placed by the
                    // package.
                    if (prop.getPackageDefaultSlot(packageFC, part_id, 1) == null) {
                        continue;
                    }
                    // Get how many of this part can be packaged.
                    int packagePartQuantity = prop.getPackagePartQuantity(packageFC, part_id);

                    // Disk Drive?
                    if (prop.getClass(part_id).equals("Disk")) {
                        int diskQuantity = prop.getPackageDriveBayQuantity(packageFC, part_id);
                        // Add each drive bay...
                        for (int db=1; db<=diskQuantity; db++) {
                            String packageDriveSlot = prop.getPackageDefaultSlot(packageFC, part_id, db);
                            Disk disk_part = (Disk) PartFactory.buildPart(part_id, "Disk");
                            int driveQuantity = prop.getPackageDriveQuantity(packageFC, part_id, db);
                            DriveBayGroup dbg = (DriveBayGroup)getSlotGroup(packageDriveSlot, null);
                            // The packaged drives are taken off the bay's capacity before deciding
                            // whether to expand.
                            dbg.setDrivesAvailable((dbg.getMaxDrives())-driveQuantity);
                            // If we're already expanded, then we just need to change the number of disks on the part
                            if (isDriveBaysExpanded()) {
                                disk_part.setNumDisks(1);
                                PartSlot slot = dbg.getSlot (packageDriveSlot);
                                int slots = dbg.getNumSlots();
                                int i;
                                for (i = 0; i < slots && dbg.getSlot(i) != slot; i++);
                                for (int j = i; j < driveQuantity; j++) {
                                    dbg.getSlot(j).setAssignedPart(disk_part);
                                }
                            } else {
                                // In an unexpanded bay a single part carries the whole drive count
                                // in the default slot.
                                disk_part.setNumDisks(driveQuantity);
                                dbg.getSlot(packageDriveSlot).setAssignedPart(disk_part);
                                // Expand the drive bays if possible
                                if (dbg.getDrivesAvailable() > 0) {
                                    expandDriveBayNew(dbg, 0);
                                }
                            }
                            String driveIoaSlot = prop.getPackageDriveIOASlot(packageFC, part_id, db);
                            // Links the bay to whatever card sits in the drive IOA slot at this
                            // point. Parts are placed in package list order, so that card must
                            // come earlier in the list. If the slot is still empty, null is
                            // passed.
                            dbg.setSupportingIOAandConnectors((PCICard)getSlotGroup(driveIoaSlot,null).getSlot(driveIoaSlot).getAssignedPart());
                        }
                    } else {
                        // Not Disk Drive

                        // Add each quantity....
                        for (int pq=1; pq<=packagePartQuantity; pq++) {
                            String slot = prop.getPackageDefaultSlot(packageFC, part_id, pq);
                            // Special case - add to additional features array instead if the slot position
                            // has the value ADDITIONAL_FEATURE
                            if (slot.equals("ADDITIONAL_FEATURE")) {
                            	int quantity = prop.getPackagePartQuantity(packageFC, part_id);
                            	this.addAdditionalFeature(getContainingConfig(), part_id, quantity);
                            } else {
                                part = PartFactory.buildPart(part_id, prop.getClass(part_id));
                                getSlotGroup(slot,null).getSlot(slot).setAssignedPart(part);
                                part.setContainingTower(this);
                                if (prop.isIOADisk(part_id)) {
                                        setIOADriveValue(getContainingConfig().getSystemTowerName(), (PCICard) part);
                                }
                            }
                        }
                    }
                }
            }

    /**
		 * addAdditionalFeature
		 * Adds the feature to the configuration's additional features.
		 * For tower 9406_525, adding 9371 replaces any 2888 features, unless 9371 is already present.
		 */
		private void addAdditionalFeature(LPARConfig config, String packageCode, int quantity) throws ConfigException
		{
			AdditionalFeatures additionalFeatures = config.getAdditionalFeatures();
			if (packageCode.equals("9371") && config.getSystemTowerName().equals("9406_525"))
			{
				// First check if adding this package causes us to have to remove a part from the Additional Features array
				if (additionalFeatures.getFeaturesByName(packageCode) != null)
				{
					// In this case we will not add it, because we are already adding it with the package. The user must have put in the part manually first.
				}
				else
				{
					// Adding this new-style package requires some parts to be removed
					Part[] parts = additionalFeatures.getFeaturesByName("2888");
					// A null result means there are no 2888 features to remove.
					if (parts != null)
					{
						for (int i = 0 ; i < parts.length; i++)
							additionalFeatures.removeFeature (parts[i]);
					}
					additionalFeatures.addFeature (packageCode, quantity, 0);
				}
			}
			else
			{
				additionalFeatures.addFeature (packageCode, quantity, 0);
			}
		}
}
