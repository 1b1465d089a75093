package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for a tower's slot-group layout and processor settings. Slot groups are kept in
 * physical order, so their index in slotGroups is the position used by every split, merge and
 * insert below.
 */
public abstract class Tower extends TowerBase
{
	protected int dedicatedProcessors = 0;      //  number processors for dedicated use
	protected int interactiveCPW = 0;			//  interactive cpw allowance for tower
	protected String interactiveFeature = null; //  tower interactive feature
	protected double maxMemory = 0.0; 			//  maximum amount of memory for tower
	protected double memory = 0.0;				//  actual amount of memory for tower
	/**
	 * Fallback only: getPrimaryPartitionRls returns partition 0's version whenever the containing
	 * config has at least one partition.
	 */
	protected String primaryPartitionRls = "V4R5M0";
												//  operating system release level of primary partition
	protected String processorFeatureCode = null;
												//  processor feature code for tower
	protected String packageFeatureCode = null;	//  package feature code for tower
	private String packageFeatureForExpansionTower_ = null;
												// package feature code for an expansion tower
	protected String serverFeatureCode = null;  //  server feature code
	protected double sharedProcessors = 0; 		//  number processors in shared pool
	protected Vector<SlotGroup> slotGroups = new Vector<>(20, 10); // slot groups of this tower
	protected int totalCPW = 0; 				//  Total CPW for this node
	private Vector<Backplane> backplanes = new Vector<>();	//  list of backplanes in this node
	private Vector<EADS> eads = new Vector<>();			//  list of EADS in this node

    protected TowerGroup towerGroup = null;
	protected boolean SwIASPTower = false;
    protected String secondaryPartitionRls = "None";

    private boolean owned = true;
    private boolean shared = false;
    private int sharingSystemID = 0;
    private String sharingFeature = null;
    private String sharingTowerDesc = null;

    /**
     * Makes the slot at slotIndex of group sgIndex the first slot of a PCI or INS group for
     * newPart, splitting or converting that group as needed. Returns the group that now starts at
     * that slot. With useNewInsPlacementRules the EADS-based rules are used instead.
     */
    public SlotGroup getPCIorINSSlotGroup(int sgIndex, int slotIndex, PCIIOP newPart, boolean useNewInsPlacementRules)
      throws ConfigException
    {
        SlotGroup sg = getSlotGroup(sgIndex);
        int sgSize = sg.getNumSlots();
        SlotGroup[] sgs = new SlotGroup[2];
	    String partName = newPart.getName();
	    boolean isIns = prop.isINS(partName);
	    String sgType = isIns ? "INS" : "PCI";

		if (useNewInsPlacementRules)
		{
			return getPCIorINSSlotGroupUsingNewRules(sg, slotIndex, isIns);

		}

        //
        // Split or convert the slot group so that the new IOP starts
        // a PCI or INS slot group at the given slot.
        //

        if (sg instanceof PCISlotGroup || sg instanceof INSSlotGroup)
        {
            // leftSlots is slotIndex itself, so slot indexes here are taken as 0-based positions
            // in sg. For example, 6 slots split at index 2 give groups of 2 and 4.
            int leftSlots = slotIndex;
            int rightSlots = sgSize - slotIndex;
            slotConfig slotCfg[] = new slotConfig[2];
            // The slots before the IOP keep the old group's own type; only the right part takes
            // the new part's type.
            slotCfg[0] = new slotConfig(leftSlots, sg instanceof INSSlotGroup ? "INS" : "PCI");
            slotCfg[1] = new slotConfig(rightSlots, sgType);
            SlotGroup[] newSg = make2SlotGroup(slotCfg, sg);
            slotCopy(sg, newSg, leftSlots);
            // When nothing is left of the IOP, the new group starts where the old one did, so it
            // inherits the old soft boundary.
            if (leftSlots == 0)
                newSg[1].setSoftBoundary(sg.softBoundary);
            removeSlotGroup(sg);
            addSlotGroup(newSg, rightSlots, sgSize, sgIndex);
            // newSg[1] is the group that begins at the IOP's slot.
            return newSg[1];
        }
        else if (slotIndex == sg.getFirstSlotIndex())
        {
            // The IOP goes in the first slot: convert the whole slot group.

            if (isIns)
                sgs[0] = new INSSlotGroup(sgSize);
            else
                sgs[0] = new PCISlotGroup(sgSize);
            sgs[0].setAssignedPartition(sg.getAssignedPartition());
            sgs[0].setBus(sg.getBus());
            sgs[0].setSoftBoundary(sg.isSoftBoundary());

            // Transfer slots to new slot group and clear them in the old one.
            int slotIdx;
            // Each slot is nulled in the old group after it is copied, so the discarded group no
            // longer lists slots that now belong to sgs[0].
            for (slotIdx = sg.getFirstSlotIndex(); slotIdx != -1; slotIdx = sg.getNextSlotIndex(slotIdx))
            {
                sgs[0].addSlot(sg.getSlot(slotIdx));
                sg.slots.setElementAt(null, slotIdx);
            }
            removeSlotGroup(sg);
            insertSlotGroupAt(sgs[0], sgIndex);
            return sgs[0];
        }
        else if (sgSize == 1)
            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupNoSlotForIOA"));
        else
        {
            int leftSlots = slotIndex;
            int rightSlots = sgSize - slotIndex;
            slotConfig slotCfg[] = new slotConfig[2];
            // Unlike the PCI/INS branch, the slots before the IOP become a DEFAULT group.
            slotCfg[0] = new slotConfig(leftSlots, "DEFAULT");
            slotCfg[1] = new slotConfig(rightSlots, sgType);
            SlotGroup[] newSg = make2SlotGroup(slotCfg, sg);
            slotCopy(sg, newSg, leftSlots);
            if (leftSlots == 0)
                newSg[1].setSoftBoundary(sg.softBoundary);
            removeSlotGroup(sg);
            addSlotGroup(newSg, rightSlots, sgSize, sgIndex);
            return newSg[1];
        }
    }

	/**
	 * Builds the new group from the primary slot plus the later EADS slots up to, but not
	 * including, the next slot holding a PCIIOP. Empty slots are included. The new group goes
	 * right after sg.
	 */
	private SlotGroup getPCIorINSSlotGroupUsingNewRules(SlotGroup sg, int slotIndex, boolean isIns)
	throws ConfigException
	{
		PartSlot primary = sg.getSlot(slotIndex);
		Vector members = new Vector();
		members.add(primary);
		SlotGroup newSg = null;
		int emptyControlledSlots = 0;

		// Build list of following slots up to the next PCI IOP...
		String[] laterEADSslots = getLaterEADSslots(primary);
		for (int i=0; i < laterEADSslots.length; i++)
		{
			PartSlot ps = getSlotByName(laterEADSslots[i], null);
			Part p = ps.getAssignedPart();
			if (p == null)
			{
				emptyControlledSlots++;
			}
			else if (p instanceof PCIIOP)
			{
				break;
			}
			members.add(ps);
		}

		// Create new PCI/INS slot group...
		if (isIns)
			newSg = new INSSlotGroup(members.size());
		else
			newSg = new PCISlotGroup(members.size());

		// Move the slots to the new PCI/INS slot group...
		for (Enumeration e = members.elements(); e.hasMoreElements();)
		{
			PartSlot ps = (PartSlot)e.nextElement();
			SlotGroup currSg = ps.getSlotGroup();

			// An occupied slot carries its current group's partition with it. Otherwise it would
			// take the new group's partition once moved. The primary slot is excluded because it
			// holds the new part.
			if ((ps != primary) && (ps.getAssignedPart() != null))
			{
			    // Keep the slot's partition assignment before moving the slot
			    // to the new slot group.
			    ps.setSlotPartitionAssignment(currSg.getAssignedPartition(ps));
			}

			// The member slots may come from several groups, so each is removed from its own group
			// rather than from sg.
			ps.getSlotGroup().delSlot(ps.getName());
			newSg.addSlot(ps);
		}

		// Insert new slot group into tower...
		int currSgIndex = getSlotGroupIndex(sg);
		insertSlotGroupAt(newSg, currSgIndex + 1);

		// Remove slot groups left empty by the move...
		int nsg = getNumSlotGroups();
		// The loop runs once per group counted before any removal. After a removal s is stepped
		// back, so the group that shifted into that index is checked next and s never passes the
		// end. Drive bay groups are kept even when empty.
		for (int i=0, s=0; i < nsg; i++, s++)
		{
			SlotGroup currSg = getSlotGroup(s);

			if (!(currSg instanceof DriveBayGroup))
			{
				if (currSg.getNumSlots() == 0)
				{
					removeSlotGroup(currSg);
					s--;
				}
			}
		}

		return newSg;
	}

    public String getPrimaryPartitionRls()
    {
        LPARConfig config = getContainingConfig();
        if (config != null && config.getNumPartitions() > 0)
            return config.getPartition(0).getVersion();
        else
            return primaryPartitionRls;
    }

    public String getProcessorFeatureCode()
    {
        return processorFeatureCode;
    }


    /**
     * For a 15-character code with '_' at index 8, this returns the four characters at indexes 9
     * to 12. Otherwise it returns the first four characters. It throws if the code is null or
     * shorter than four characters.
     */
    public String get4DigitProcessorFeatureCode()
    {
        //
        // Return the 4-digit feature code, which is the part of the
        // 15-digit code following the _.  If the 15-digit code is absent,
        // the 4-digit code is the first four characters of the code.
        //
        return processorFeatureCode.length() == 15
             && processorFeatureCode.charAt(8) == '_'
             ? processorFeatureCode.substring(9, 13)
             : processorFeatureCode.substring(0, 4);
    }

    public String getSecondaryPartitionRls()
    {
        return secondaryPartitionRls;
    }


    public String getServerFeatureCode()
    {
        return serverFeatureCode;
    }

    public double getSharedProcessors()
    {
        return sharedProcessors;
    }

    public SlotGroup getSlotGroup(int index)
    {
        return ((SlotGroup)(slotGroups.elementAt(index)));
    }

    /**
    *  get the SlotGroup object associated with the specified slot
    *  @param slotNo slot name
    *  @param nodeId not used
    *  @return the SlotGroup object for the slot, or null if none
    */
    public SlotGroup getSlotGroup(String slotNo, String nodeId)
    {
        int k;
        SlotGroup tmpSG;

        if(slotNo == null)
        {
            return null;
        }

        for(int i = 0; i < slotGroups.size(); i++)
        {
            tmpSG = getSlotGroup(i);
            for(k = tmpSG.getFirstSlotIndex(); k>= 0;  k = tmpSG.getNextSlotIndex(k))
            {
                PartSlot slot;

                slot = tmpSG.getSlot(k);
                if(slot != null)
                {
                    if(slot.getName().compareTo( slotNo ) == 0)
                    {
                        return tmpSG;
                    }
                }
            }
        }
        return null;

    }

    /**
    *  get the SlotGroup index associated with the specified slot
    *  @param slotNo slot name
    *  @param nodeId not used
    *  @return the SlotGroup index for the slot,  or -1 if none
    */
    public int getSlotGroupIndex(String slotNo, String nodeId)
    {
        int k;
        SlotGroup tmpSG;

        for(int i = 0; i < slotGroups.size(); i++)
        {
            tmpSG = getSlotGroup(i);
            for(k = tmpSG.getFirstSlotIndex(); k >= 0;
                    k = tmpSG.getNextSlotIndex(k))
            {
                PartSlot slot;

                slot = tmpSG.getSlot(k);
                if(slot != null)
                {
                    if(slot.getName().compareTo( slotNo ) == 0)
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
    *  get the index of the specified SlotGroup in this tower
    *  @return the SlotGroup index,  or -1 if none
    */
    public int getSlotGroupIndex(SlotGroup sg)
    {
        return slotGroups.indexOf(sg);
    }

    /**
    *  Drive Bay Groups supported by the disk IOA assigned to the given slot.
    *  Unused entries of the returned array are null.
    */
    public DriveBayGroup[] getSupportedDriveBayGroups(int sgIndex, int slotIndex)
        throws ConfigException
    {
        PartSlot ps = getSlotGroup(sgIndex).getSlot(slotIndex);
        Part p = ps.getAssignedPart();
        if (p == null || !prop.isIOADisk(p.getName()))
            throw new ConfigException("Internal error: invalid call to Tower.getSupportedDriveBays");

        // Drive bay groups for the first, second, third and fourth disk IOA in the tower
        String[][] supportedDrives = {
            { "DB3", "DB3(a)", "DB3(b)" },
            { "DB1", "DB1(a)", "DB1(b)" },
            { "DB2", "DB2(a)", "DB2(b)" },
            { "P1", "P2", "P3" },
       };

       int diskUnit = -1;
       int slot;
       boolean exit = false;

       DriveBayGroup[] supportedDriveBayGroups = new DriveBayGroup[3];

	    // diskUnit becomes the 0-based position of p among disk IOAs in tower slot order. For
	    // example, if p is the second disk IOA found, diskUnit is 1 and the "DB1" row is used.
	    for (int sg=0; !exit && sg < slotGroups.size(); sg++)
	    {
		    SlotGroup currSg = getSlotGroup(sg);

		    for (slot=currSg.getFirstSlotIndex(); !exit && slot != -1; slot = currSg.getNextSlotIndex(slot))
		    {
			    PartSlot currPs = currSg.getSlot(slot);
			    Part currPart = currPs.getAssignedPart();

			    if (currPart != null)
			    {
				    if (prop.isIOADisk(currPart.getName()))
					    diskUnit++;

				    if (p.equals(currPart))
					    exit = true;
			    }
            }
		}

		if (diskUnit != -1 && diskUnit < supportedDrives.length)
		{
			int last = 0;
			for (int i=0; i < supportedDrives[diskUnit].length; i++)
			{
				// Assumes these names only ever resolve to DriveBayGroup instances; any other
				// group type here throws ClassCastException.
				DriveBayGroup dbg = (DriveBayGroup)getSlotGroup(supportedDrives[diskUnit][i], null);

				// A group reached under more than one name is listed only once.
				if (dbg != null && !hasExistingDriveBayArray(supportedDriveBayGroups, dbg))
				{
					supportedDriveBayGroups[last++] = dbg;
				}
			}
		}


        return supportedDriveBayGroups;
    }

    /**
     * Matches by identity, not equals.
     */
    protected boolean hasExistingDriveBayArray(DriveBayGroup[] drives, DriveBayGroup currDrive)
    {
        // Traverse the drives array looking for a drive group match...
        for (int i=0; i < drives.length; i++)
        {
            if (drives[i] != null)
	        {
	            if (drives[i] == currDrive)
                 return true;
	        }
	    }

	    // Found no match...
	    return false;
    }

    public int getTotalCPW()
    {
        return(totalCPW);
    }
    public TowerGroup getTowerGroup(){
        return towerGroup;
    }

	@Override
	public boolean hasChildren()
    {
        return true;
    }

	/*
	* Insert a slot group object at the specified slot group index in this container
	*
	* @param	sg		SlotGroup object to be inserted into node
	* @param	index	slot group index in node for insert
	*/
    public void insertSlotGroupAt(SlotGroup sg, int index)
    {
        sg.setContainingTower(this);
        slotGroups.insertElementAt(sg, index);
    }

    public boolean isSwIASPTwr(){
        return SwIASPTower;
    }

    public void mergeSlotGroups(int index)
    {
        mergeSlotGroups(getSlotGroup(index));
    }

    /**
     * Replaces freeSG with one group holding its slots. Those slots join the left neighbour if
     * that neighbour is generic, PCI or INS in the same EADS. The right neighbour's slots are
     * pulled in only if it is generic and in the same EADS. The merged group is placed where the
     * leftmost absorbed group was.
     */
    public void mergeSlotGroups(SlotGroup freeSG)
    {
        SlotGroup leftSG = null;
        SlotGroup rightSG = null;

        int defaultPartition = getDefaultPartition();  // Use default partition unless different partition found in freeSG
        int freeSGIndex = slotGroups.indexOf(freeSG);

        if (freeSGIndex > 0)
        {
            leftSG = getSlotGroup(freeSGIndex - 1);
        }

        if (freeSGIndex < getNumSlotGroups() - 1)
        {
            rightSG = getSlotGroup(freeSGIndex + 1);
        }

         // If the slot group to the left is generic, PCI or INS and in the same EADS,
         // insert the freed slots into it.

        SlotGroup targetSG = null;

        if(leftSG != null && (leftSG.isGeneric() || leftSG instanceof PCISlotGroup || leftSG instanceof INSSlotGroup) && isInSameEADS(freeSG, leftSG))
        {
            defaultPartition = leftSG.getAssignedPartition();  // set partition from slot group that we are merging into...

            int nextSlot = freeSG.getFirstSlotIndex();
            while (nextSlot != -1)
            {
                PartSlot slot = freeSG.getSlot(nextSlot);
                leftSG.addSlot(slot);
                freeSG.slots.setElementAt(null, nextSlot);

                // Check if any allocated slots to be transferred are unassigned (-99).
                if(slot.getAssignedPart() != null && slot.getSlotPartitionAssignment() == -99)
                {
                    defaultPartition = leftSG.getAssignedPartition();  // reset partition that we are to merge to
                }
                nextSlot = freeSG.getNextSlotIndex(nextSlot);
            }

            // Both removed groups sit at or after the left group's index, so this index is still
            // valid for the final insert.
            freeSGIndex = slotGroups.indexOf(leftSG);
            targetSG = leftSG;
            removeSlotGroup(leftSG);
        }
        else
        {
            targetSG = new SlotGroup(freeSG.getNumSlots());
            targetSG.setSoftBoundary(freeSG.isSoftBoundary());
            targetSG.setBus(freeSG.getBus());
            targetSG.setContainingTower(freeSG.getContainingTower());
            targetSG.setAttributes(freeSG.getAttributes());
            targetSG.setSupportingIOA(freeSG.getSupportingIOA());

            // keep the partition of the freed slot group
            if (this instanceof Tower_Pearl)
            {
                defaultPartition = freeSG.getAssignedPartition();
            }


            int nextSlot = freeSG.getFirstSlotIndex();

            while(nextSlot != -1)
            {
                targetSG.addSlot(freeSG.getSlot(nextSlot));
                freeSG.slots.setElementAt(null, nextSlot);
                nextSlot = freeSG.getNextSlotIndex(nextSlot);
            }
        }

        removeSlotGroup(freeSG);

        // If the slot group to the right is generic and in the same EADS,
        // move its slots into the merged slot group.

        if(rightSG != null && rightSG.isGeneric() && isInSameEADS(targetSG, rightSG))
        {
            int nextSlot = rightSG.getFirstSlotIndex();

            while(nextSlot != -1)
            {
                PartSlot slot = rightSG.getSlot(nextSlot);
                targetSG.addSlot(slot);
                rightSG.slots.setElementAt(null, nextSlot);

                // Check if any allocated slots to be transferred are unassigned (-99).
                if(slot.getAssignedPart() != null && slot.getSlotPartitionAssignment() == -99)
                {
                    defaultPartition = rightSG.getAssignedPartition();  // reset partition that we are to merge to
                }
                nextSlot = rightSG.getNextSlotIndex(nextSlot);
            }
            removeSlotGroup(rightSG);
        }

        insertSlotGroupAt(targetSG, freeSGIndex);
        // Set last so that it overrides any partition the reused left group carried.
        targetSG.setAssignedPartition(defaultPartition);
    }

    /**
     * Set the mem, cpw, and proc values based on the processor feature code and the
     * total number of processors. Always returns true.
     *
     *  refreshProperties assumes that the object properties that were derived from the
     *  feature code have not been overwritten prior to the call.
     */
    public boolean refreshProperties(LPARConfig config)
    {
        int totalCPW = prop.getProcFeatureCPW( processorFeatureCode);   /* gets cpw value only */
        setTotalCPW(totalCPW);

        // Set interactive CPW. If the processor feature has interactive features then use the
        // tower's interactive feature. Otherwise use the interactive cpw of the processor feature code.
        if (prop.getProcessorInteractiveFeatureList(processorFeatureCode) != null)
            this.setInteractiveCPW(prop.getInteractiveCPW(interactiveFeature));
        else
            this.setInteractiveCPW(prop.getInteractiveCPW(processorFeatureCode));

        double maxSystemMem = prop.getFeatureMemory(getName());
        this.setMaxMemory(maxSystemMem);

        int maxNway = prop.getProcessorFeatureCodeNway(processorFeatureCode);
        if (maxNway > totalProcessors)
        {
            int minNway = prop.getProcessorFeatureCodeNwayMinimum(processorFeatureCode);
            int minCPW = prop.getFeatureCPWMinimum(processorFeatureCode);

            // CPW is interpolated linearly from minCPW at minNway to the full CPW at maxNway,
            // rounding up. For example, CPW 1000, minimum 400, n-way from 1 to 4 and 2 processors
            // give 600/3 = 200 per processor, and 400 + ceil(200 × 1) = 600.
            double cpwPerNway = (double)(totalCPW - minCPW) / (maxNway - minNway);
            this.setTotalCPW(minCPW + (int)Math.ceil(cpwPerNway * (this.totalProcessors - minNway)));

            // If the N-way calculation is below the interactiveCPW setting,
            // cap the interactive at the total

            if (this.getTotalCPW() < this.getInteractiveCPW())
                this.setInteractiveCPW(this.getTotalCPW());
        }

        //
        // Update dedicated processors to be total minus shared pool...
        //
        setDedicatedProcessors(totalProcessors - sharedProcessors);


        if(prop.getSharedProcessorMax( processorFeatureCode ) != 0.0)
        {
            /*
            *  We have shared processors so all partitions must be shared pool
            */
            int numParts = config.getNumPartitions();
            for(int i = 0; i < numParts; ++i)
            {
                // With a shared processor maximum, every partition is forced to pool type 1
                // regardless of its previous setting.
                config.getPartition(i).setProcessorPoolType(1);
            }
        }
        return true;
    }



    protected void removeAllSlotGroups()
    {
        slotGroups.removeAllElements();
    }

    public void removeSlotGroup(SlotGroup sg)
    {
        slotGroups.remove(sg);
    }

    public void removeEADS(EADS eads)
    {
        this.eads.remove(eads);
    }

    public void removeBackplane(Backplane backplane)
    {
        this.backplanes.remove(backplane);
    }

    /**
    *  set attribute values for tower
    */
    @Override
    public void setAttributes(LPARConfigObjectAttributes attrs)
    {
        super.setAttributes(attrs);

        if(attrs.containsKey("dedicatedProcessors"))
        {
            dedicatedProcessors = (new Integer((String)attrs.get("dedicatedProcessors"))).intValue();
        }
        if(attrs.containsKey("interactiveCPW"))
        {
            interactiveCPW = (new Integer((String)attrs.get("interactiveCPW"))).intValue();
        }
        if(attrs.containsKey("interactiveFeature"))
        {
            interactiveFeature = (String)attrs.get("interactiveFeature");
        }
        if(attrs.containsKey("maxMemory"))
        {
            maxMemory = (Double.valueOf((String)attrs.get("maxMemory"))).doubleValue();
        }
        if(attrs.containsKey("memory"))
        {
            memory = (Double.valueOf((String)attrs.get("memory"))).doubleValue();
        }
        if(attrs.containsKey("primaryPartitionRls"))
        {
            primaryPartitionRls = (String)attrs.get("primaryPartitionRls");
        }
        if(attrs.containsKey("processorFeatureCode"))
        {
            processorFeatureCode = (String)attrs.get("processorFeatureCode");
        }
        if(attrs.containsKey("packageFeatureCode"))
        {
            packageFeatureCode = (String)attrs.get("packageFeatureCode");
        }
        if (attrs.containsKey("packageFeatureForExpansionTower"))
        {
            packageFeatureForExpansionTower_ = (String) attrs.get("packageFeatureForExpansionTower");
        }

        if(attrs.containsKey("serverFeatureCode"))
        {
            serverFeatureCode = (String)attrs.get("serverFeatureCode");
        }
        if(attrs.containsKey("sharedProcessors"))
        {
            // Parsed as a double but truncated to a whole number. For example, "1.5" is stored as
            // 1.0.
            sharedProcessors = (new Double((String)attrs.get("sharedProcessors"))).intValue();
        }
        if(attrs.containsKey("totalCPW"))
        {
            totalCPW = (new Integer((String)attrs.get("totalCPW"))).intValue();
        }
        if(attrs.containsKey("totalProcessors"))
        {
            totalProcessors = (new Integer((String)attrs.get("totalProcessors"))).intValue();
        }
        if(attrs.containsKey("Sw-IASP-Twr"))
        {
            SwIASPTower = (new Boolean((String)attrs.get("Sw-IASP-Twr"))).booleanValue();
        }
        if(attrs.containsKey("unusedParts"))
        {
            setFreebiePartsFromString((String)attrs.get("unusedParts"));
        }
        if(attrs.containsKey("shared"))
        {
            shared = (new Boolean((String)attrs.get("shared"))).booleanValue();
        }
        if(attrs.containsKey("owned"))
        {
            owned = (new Boolean((String)attrs.get("owned"))).booleanValue();
        }
        if(attrs.containsKey("sharingFeature"))
        {
            sharingFeature = (String)attrs.get("sharingFeature");
        }
        if(attrs.containsKey("sharingSystemID"))
        {
            sharingSystemID = (new Integer((String)attrs.get("sharingSystemID"))).intValue();
        }
        if(attrs.containsKey("sharingTowerDesc"))
        {
            sharingTowerDesc = (String)attrs.get("sharingTowerDesc");
        }

        //
        // Assign a more specific model description for this tower.
        //
        if (description.equals("270-0"))
            description = "9406_270-0";
        //
        // Assign a more specific model name for this tower.
        //
        if (name.equals("270"))
            name = "9406_270";
    }

    public void setDedicatedProcessors(double dedicatedProcs)
    {
        dedicatedProcessors = (int)dedicatedProcs;
    }

    public void setInteractiveCPW(int cpw)
    {
        interactiveCPW = cpw;
    }
    public void setInteractiveFeature(String value)
    {
        interactiveFeature = value;
    }

    public void setMaxMemory(double m)
    {
        maxMemory = m;
    }
    public void setMemory(double m)
    {
        memory = m;
    }

    public void setPackageFeatureCode( String pfc ){
        packageFeatureCode = pfc;
    }
    public void setPrimaryPartitionRls(String rls)
    {
        primaryPartitionRls = rls;
    }

    public void setProcessorFeatureCode(String pfc)
    {
        processorFeatureCode = pfc;
    }
    public void setSecondaryPartitionRls(String rls)
    {
        secondaryPartitionRls = rls;
    }

    public void setServerFeatureCode(String sfc)
    {
        serverFeatureCode = sfc;
    }
    public void setSharedProcessors(double sharedProcs)
    {
        sharedProcessors = sharedProcs;
    }
    public void setTotalCPW(int cpw)
    {
        totalCPW = cpw;
    }
    public void setTowerGroup(TowerGroup tg)
    {
        towerGroup = tg;
    }
    public void setSwIASPTower(boolean val){
        SwIASPTower = val;
    }
    @Override
    public String toString()
    {
        // One row per slot, in group order then slot order; the SGrp column is the group's index
        // in this tower.
        StringBuffer s = new StringBuffer(name + " -- " + description);
        s.append("\n");
        s.append("Slot  ");
        s.append("SGrp  ");
        s.append("Bus   ");
        s.append("Partition  ");
        s.append("Device  ");
        s.append("Description  ");
        s.append("\n");
        for(int i = 0; i < slotGroups.size(); i++)
        {
            SlotGroup tmpSlotGrp = getSlotGroup(i);
            for(int k = tmpSlotGrp.getFirstSlotIndex(); k != -1;
                k = tmpSlotGrp.getNextSlotIndex(k))
            {
                PartSlot slot;

                slot = tmpSlotGrp.getSlot(k);
                Part tmp;

                s.append(" " + slot.getName() + "   ");

                s.append(" " + i + "   ");
                s.append(" " + tmpSlotGrp.getBus() + "       ");

                s.append(" " + slot.getActualPartition() + "      ");
                if ((tmp = slot.getAssignedPart()) != null)
                {
                    s.append(" " + tmp.getName() + "  ");
                }
                else
                {
                    s.append(" None  ");
                }

                if (tmp != null)
                {
                    s.append(" " + tmp.getDescription() + " ");
                }

                s.append("\n");
            }
        }
        return s.toString();
    }

    public boolean containsBackplaneFeature(String feature)
    {
        boolean retVal = false;

        if (backplanes == null)
            return retVal;

        for (int i=0; i < backplanes.size(); i++)
        {
            Backplane bp = getBackplane(i);
            if (bp.getFeatureCode() != null)
            {
                if (bp.getFeatureCode().equals(feature))
                {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }

    public ControllingIOA[] getMediaDrawerSupportingDiskIOA(PartSlot slot)
    {
        return getMediaDrawerSupportingDiskIOA(slot, false);
    }

    public ControllingIOA[] getMediaDrawerSupportingDiskIOA(PartSlot slot, boolean filterOutCurrentLparOwnedIOA)
    {
        Vector<ControllingIOA> returnVec = new Vector<ControllingIOA>();

        return returnVec.toArray(new ControllingIOA[returnVec.size()]);
    }

    /**
     * Size and type ("INS", "PCI" or "DEFAULT") of each half handed to make2SlotGroup when a group
     * is split.
     */
    private class slotConfig
    {
        public int size;
        public String type;

        public slotConfig(int size,
                          java.lang.String type)
        {
            this.size = size;
            this.type = type;
        }
    }

}
