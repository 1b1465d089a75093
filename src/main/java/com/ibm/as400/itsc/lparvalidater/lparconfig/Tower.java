package com.ibm.as400.itsc.lparvalidater.lparconfig;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class Tower extends TowerBase {
    public static final String COPYRIGHT =
        "(C)Copyright Example Corp. 2003,2005";

/** Number of dedicated processors assigned to this tower. */
    protected int dedicatedProcessors = 0;

/** Quantity of Commercial Performance Workload(CPW) that is "Interactive". */
    protected int interactiveCPW = 0;

/** Indicator of the Interactive processor(s) feature value. */
    protected String interactiveFeature = null;

/** Max memory in MB. */
    protected double maxMemory = 0.0;

/** memory in MB. */
    protected double memory = 0.0;

/** Primary Partition OS Release. */
    protected String primaryPartitionRls = "V4R5M0";

    protected String processorFeatureCode = null;

/** Package feature code of this tower. */
    protected String packageFeatureCode = null;

/** For expansion towers, the package feature code to use during rack rules checking. */
	private String packageFeatureForExpansionTower_ = null;

/** System feature code */
    protected String serverFeatureCode = null;

/** Number of shared processors assigned to this tower. */
    protected double sharedProcessors = 0;

/** Vector of SlotGroup. */
    protected Vector<SlotGroup> slotGroups = new Vector<SlotGroup>(20, 10);

/** Calculated Total Commercial Performance Workload(CPW) rating.
 */
    protected int totalCPW = 0;

/** list of backplanes */
    private Vector<Backplane> backplanes = new Vector<Backplane>();

/** List of EADS objects */
    private Vector<EADS> eads = new Vector<EADS>();

    private boolean driveBaysExpanded = false;

    private boolean backplanesInitialized = false;
    private boolean eadsInitialized = false;
    private boolean embeddedControllersConverted = false;
    
    /** the LPARConfig that contains this Tower */
    private LPARConfig containingSystem = null;

    /** list of "dynamic" backplanes, i.e. the modular add-on backplanes installed in this tower.
     * If this list is empty, there are no optional modular backplanes installed.
     * Note that this list has to be updated if Backplanes are added or deleted. */
    private List<Backplane> dynamicBackplanes = new Vector<Backplane>();

    /** Which partition is shown by default? */
    private int defaultPartition = 0;
    /**
    * For DLPARed towers, we need to associate this tower with a TowerGroup.
    */
    protected TowerGroup towerGroup = null;

    /**
     * Indicates whether or not the tower is a Sw-IASP-Twr tower
     */
    protected boolean SwIASPTower = false;
    
    protected String secondaryPartitionRls = "None";
    
    /**
     * Indicates whether or not the tower may need MantisX conversion.
     */
    public boolean needMantisXConversion = false;
    
    protected boolean isBareBoneTower = false;
    
 	Vector<String> allSlotNames = new Vector<String>();
 	
 	/**
 	 * These values match the names accepted by mapSlotGroupType2IntType.
 	 */
 	public final String DEFAULT = "DEFAULT";
 	public final String INS = "INS";
 	public final String PCI = "PCI";
 	public final String LINUX = "LINUX";
 	public final String AIX = "AIX";

    private Vector<String> unusedFreebieParts = new Vector<String>();
    private boolean owned = true;
    private boolean shared = false;
    private int sharingSystemID = 0;
    private String sharingFeature = null;
    private String sharingTowerDesc = null;
    private boolean alreadySetP5WithISeriesPartitions_ = false;
    final USBLayoutUpdater USBupdater = new USBLayoutUpdater();
    final IDELayoutUpdater IDEupdater = new IDELayoutUpdater();
    private boolean exists = false;

    /**
     * Holds the size and type that createSlotGroupObj uses to build one slot group.
     */
    private class slotConfig{
	    public int size;
	    public String type; 	

	    public slotConfig(int sz, String tp){
		    size = sz; type = tp;
	    }
	}

    protected Tower() {}

/* Renumbers the display rows of all slots, starting at 0 from the bottom of the tower UI
 * (last slot group, last slot) upwards. Drive bay groups are renumbered by fixupDriveBaySlots(...).
 */
    public void fixupSlotDisplayRows(){
	// Row 0 is the last slot of the last group, and rows grow towards the first group.
	int slotgroupCnt = getNumSlotGroups();
	int defaultStartValue = 0; // next display row to assign
	int i;

    for(i = slotgroupCnt - 1; i >= 0; --i){
    	SlotGroup sltgrp = getSlotGroup(i);
    	if (sltgrp instanceof DriveBayGroup)
    	{
    		// Drive bay groups are numbered by their own ordering, which continues from the
    		// running row.
    		defaultStartValue = fixupDriveBaySlots( (DriveBayGroup)sltgrp, defaultStartValue);
    	}
    	else {
    		int xii = sltgrp.getNumSlots();
    		int k;
    		for (k = xii -1 ; k >= 0; --k) {
    	    	PartSlot slt = sltgrp.getSlot(k);
    	    	slt.setDisplayRow(defaultStartValue++);
    		}
    	}
    }
    }

	/* Orders the PartSlots of this DriveBayGroup by their current display rows, places each expanded
	 * slot (name ending in ")") right after its parent slot, and assigns consecutive display rows
	 * starting at defaultStartValue. Returns the next free display row. */
	private int fixupDriveBaySlots(DriveBayGroup dgrp, int defaultStartValue){

		int numSlots = dgrp.getNumSlots();
		Vector<PartSlot> nonExpandedSlots = new Vector<PartSlot>();
		Vector<String> expandedSlotNames = new Vector<String>();
		
		for (int ii = 0; ii < numSlots ; ii++){
			PartSlot pslot = dgrp.getSlot(ii);
			String thisSlotName = pslot.getName();
			// Expanded slots are recognized only by a trailing ")", which is the form produced by
			// reNameingExpandedSlot and the sub-labels in expandDriveBay.
			if (thisSlotName.endsWith(")")){
				expandedSlotNames.add(thisSlotName);
			} else {

				int nonExpandedCnt = nonExpandedSlots.size();
				int nonIndx = 0;
				boolean found = false;
				// This is an insertion sort by current display row. The strict ">" keeps slots
				// with equal rows in the order they appear in the group.
				while ((!found) && (nonIndx < nonExpandedCnt)){
					PartSlot slotCheck = nonExpandedSlots.get(nonIndx);
					if (slotCheck.getDisplayRow() > pslot.getDisplayRow()){
						found = true;
						break;
					}
					nonIndx++;
				}
				/* Insert it at no.nonIndx */
				nonExpandedSlots.add(nonIndx, pslot);
			}
		}

		/* Now sort those expanded Slot names */
		String[] xxx = new String[expandedSlotNames.size()];
		xxx = (String[])expandedSlotNames.toArray(xxx);
		// The names are sorted lexicographically, so "(a)" comes before "(b)" under the same
		// parent.
		Arrays.sort(xxx);
		/* Now by using the sorted ExpandedSlotNames, put them in order behind their nonExpanded parent PartSlot */
		for (Enumeration en = nonExpandedSlots.elements(); en.hasMoreElements();){
			PartSlot p  =  (PartSlot) en.nextElement();
			String ppn = p.getName();
			p.setDisplayRow(defaultStartValue++);
			int ss = 0;
			for (ss = 0 ; ss < xxx.length; ss++){
				// Children are matched to a parent only by name prefix. Each match gets the next
				// row, and its ancestor is reset to p.
				if (xxx[ss].startsWith(ppn)){
					PartSlot slc = dgrp.getSlot(xxx[ss]);
					slc.setDisplayRow(defaultStartValue++);
					slc.setAncestor(p);
					dgrp.setExpanded(true);
				}
			}
		}
		
		return defaultStartValue;
	}

    /**
     * Assigns the drive values of this tower's base disk IO adapters and decreases the
     * drives available on each adapter by the drives already used in the DriveBayGroups
     * it supports.
     * @throws ConfigException 
     */
    public void addBaseDiskIOA() 
    	throws ConfigException
    {
    	String towerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
    	try {
    		Vector dIOA = getdiskIOA();
    		for (int i = 0; i < dIOA.size();i++) {
    			PCIIOA diskIOA = (PCIIOA) dIOA.elementAt(i);
	    		setIOADriveValue(towerName,diskIOA);
	    		
	    		/* find slot groups with drives supported by diskIOA and update the IOA to reflect
	    		 * the number of drives in use */
				for (int y=0;y < getNumSlotGroups(); y++) {
					SlotGroup sltgrp = getSlotGroup(y);
					if (sltgrp instanceof DriveBayGroup) {
						DriveBayGroup drpbgrp = (DriveBayGroup)sltgrp;
						// Groups with nothing in use are skipped, so they never change the IOA's
						// count.
						if (drpbgrp.getDrivesAvailable() == drpbgrp.getMaxDrives())
							continue;
						PCICard pcd = drpbgrp.getSupportingIOA();
						if (pcd != null && pcd.equals(diskIOA)) {
							// Only the drives already in use are subtracted from the IOA. For
							// example, a group with 4 max drives and 1 available uses 3, so the
							// IOA loses 3 available drives.
							pcd.setDrivesAvailable(pcd.getDrivesAvailable() - (drpbgrp.getMaxDrives() - drpbgrp.getDrivesAvailable()));
						}
					}
				}
    		}
    	} catch (Exception e) {
    		// Every exception raised inside the try, including a ConfigException, is rethrown as
    		// an unchecked RuntimeException that carries only the message text. The tower-name
    		// lookup above sits outside the try, so its exceptions propagate unchanged.
    		throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
    	}
    }
    
   

    public void addDynamicBackplane(Backplane bpl){
        dynamicBackplanes.add(bpl);
    }

    public void removeDynamicBackplane(Backplane bpl){
        dynamicBackplanes.remove(bpl);
    }

    /** Get the MODULAR backplanes (if any) in this Tower */
    public List<Backplane> getDynamicBackplanes(){
        return dynamicBackplanes;
    }

    public void addSlotGroup(SlotGroup sg){
	    // The containing tower is set before the group is added, so every stored group points back
	    // to this tower.
	    sg.setContainingTower(this);
	    slotGroups.add(sg);
    }

    public void addBackplane(Backplane bpl){
    		bpl.setContainingTower(this);
    		backplanes.add(bpl);
    }

    public void addEADS(EADS eads){
	    eads.setContainingTower(this);
	    this.eads.add(eads);
    }
    
    /** Rebuilds the slot groups of this tower from its EADS and drive slot definitions
     * (or, for the 8202_E4B tower, from its backplanes). Display rows are numbered from
     * the top row down to 0.
     * @throws ConfigException 
     */
    @Override
    public void defaultLayout() throws ConfigException {
        removeAllSlotGroups();
        // First, count the rows needed for the EADS type slots (and groups)
        int row = -1;
        Vector<Vector<String>> eadsForTower = getEadsForTower();
        for (int ii = 0; ii < eadsForTower.size(); ii++) {
            row += ((Vector)eadsForTower.elementAt(ii)).size() ;
        }
        // then the rows needed for the drive slots
        {
            int indx = 0;
        		while (true)
        		{	String driveSlotSize = prop.getDriveSlotSize(name, indx);
        			if (driveSlotSize == null)
        				break;
        			row += prop.stringToVector(driveSlotSize, " ").size() ;
        			++indx;
        		}
        		
        }
        
       if (!name.equals("8202_E4B")) {
   			// Now, Fill in EADS/EADS groups first
            for (int ii = 0; ii < eadsForTower.size(); ii++) {
                Vector<String> eads = eadsForTower.elementAt(ii);
                int eadsTotal = eads.size();
                // The first slot opens a new group and later slots join it. A single entry gets a
                // group of its own, and null entries are skipped.
                if (eadsTotal > 1) {
                    SlotGroup sg = null;
                    String tmpStr = (String)eads.elementAt(0);
                    if (tmpStr != null) sg = addSlotToSlotGroup(null, (String)eads.elementAt(0), row--,null);
                    for (int jj = 1; jj < eadsTotal; jj++) {
                        tmpStr = (String)eads.elementAt(jj);
                        if (tmpStr != null) addSlotToSlotGroup(sg, (String)eads.elementAt(jj), row--,null);
                    }
                } else {
            		String tmpStr = eads.elementAt(0);
                    if (tmpStr != null) addSlotToSlotGroup(null, (String)eads.elementAt(0), row--,null);
                }
            }
           	// Then, rows for disk drive rows are added at the end
    	    {
    	    	int indx = 0;
    	    		while (true)
    	    		{	String driveSlotSize = prop.getDriveSlotSize(name, indx);
    	    			if (driveSlotSize == null)
    	    				break;
    	    			Vector slotz = prop.stringToVector(driveSlotSize, " ");
    	    			int slotzTotal = slotz.size();
    	                SlotGroup sg = null;
    	                // Each drive-size line forms its own group, because sg is reset for every
    	                // line.
    	                for (int jj = 0; jj < slotzTotal ; jj++) {
    	                    String slotName = (String)slotz.get(jj);
    	                    sg = addSlotToSlotGroup(sg, slotName, row--,null);
    	                }
    	    			++indx;
    	    		}
    	    		
    	    }
        } else {  // Just for 8202_E4B, slots are added per backplane
            // The row still comes from the EADS and drive-slot counts above, not from the
            // backplane slot lists.
            for (String backplaneName : prop.getBackplaneNamesForTower(name)) {
            	for (String slotName : prop.getSlotNamesForBackplane(name, backplaneName)) {
            		addSlotToSlotGroup(null, slotName, row--,backplaneName);
            	}
            }
        }

    }

	/** Whether isOkForControllingIOA should be used for tape and CD-ROM drives; false by default. */
	 public boolean useIsOkForControllingIOAForTapeCDROM(){
		 // Default answer; the base class never applies the check to tape and CD-ROM drives.
		 return false;
	 }

	 /** Returns a special controlling IOA slot for the given name; none by default. */
	 public PartSlot getSpecialControllingIOA(String slotName){
		 // The base class has no special controlling IOA for any slot name.
		 return null;
	 }

	/**
	 * Method isOkForControllingIOA.
	 * <p> Checks whether tempIOA, a disk IOA in pdslot, can control the drive bay group dbg.
	 * The IOA needs drives available and a free connector. For the tower's primary disk drive
	 * group or a load-source restricted group, pdslot must also be a primary drive control slot.
	 * @param slg SlotGroup
	 * @param pdslot PartSlot holding the IOA
	 * @param tempIOA PCICard
	 * @param dbg DriveBayGroup
	 * @param newDBG DriveBayGroup
	 * @return boolean
	 */
	 public boolean isOkForControllingIOA(SlotGroup slg, PartSlot pdslot, PCICard tempIOA, DriveBayGroup dbg, DriveBayGroup newDBG){
		String pslotName;
		boolean isitOK = false;
		
		String actualTower = getName();
		String dName = dbg.getName();
		String tIOAName = tempIOA.getName();
		// The IOA must be a disk IOA, have drives available and have a free connector.
		if (prop.isIOADisk(tIOAName) && tempIOA.getDrivesAvailable() > 0 && tempIOA.hasFreeConnector()) {  // This IOA has to be of type disk!
			// not the primary drive bay group and not a load-source restricted one
			if ( (!dName.equals(prop.getTowerPrimaryDiskDrive(actualTower)) ) && !prop.isLoadSourceIOARestrictedSlot(actualTower, dName)) {
				isitOK = true;
			}
			else {
				// the IOA sits in a primary drive control slot
				pslotName = pdslot.getName();
				if (prop.isPrimaryDriveControlSlot(actualTower,pslotName)) {
					isitOK = true;
				} 
			}
		}
		return isitOK;
	}

    public void isOKForChangingPartition(Vector<ConfigException> exceptionList , int mode, int slotGroupIndx, Partition oldpartitionAssigned,
            String partEntityName) throws ConfigException {
    }

/**
 * Adds one expanded drive bay slot right after the slot at the given index of the drive bay group
 * and moves all later display rows down by one. Does nothing if the drive bays are already expanded
 * or the group has no drives available.
 */    
    public void expandDriveBayNew( DriveBayGroup dbg, int row) {
        if (isDriveBaysExpanded()) {
            // Has already been expanded.
            return;

        }
        if (dbg.getDrivesAvailable() > 0) {
            PartSlot slot;
            slot = dbg.getSlot(row);
            int ROW = slot.getDisplayRow();

            int numSlotGroups = getNumSlotGroups();
            SlotGroup currentSlotGroup;
            int numSlots;
            PartSlot psl;
            int pslotRow;

            for (int i = 0; i < numSlotGroups; i++) {
                currentSlotGroup = getSlotGroup(i);
                numSlots = currentSlotGroup.getNumSlots();

                for (int j = 0; j < numSlots; j++) {
                    psl = currentSlotGroup.getSlot(j);
                    pslotRow = psl.getDisplayRow();
                    // Only rows strictly above ROW move, which frees ROW+1 for the new bay.
                    if (pslotRow > ROW ){
                    	psl.setDisplayRow(pslotRow + 1);
                    }
                }
            }

            String constantName =  slot.getName(); // Name of slot to "expand"

            DriveBay p;
            // A new bay is always parented to the top-level slot, so expanded slots never nest
            // under another expanded slot.
            if (slot.hasAncestor()){
            	PartSlot ancestor = slot.getAncestor();
            	p =  new DriveBay(ancestor.getName(), "Disk Drives", ROW + 1);
            	p.setAncestor(ancestor);
            	p.setSlotGroup(dbg); 
            }
            else {
            	p =  new DriveBay(constantName, "Disk Drives", ROW + 1);
            	p.setSlotGroup(dbg); 
            	p.setAncestor(slot);
            }
            dbg.insertSlot(p, row + 1);
            // Renaming must follow the insert so the new bay is lettered in slot-index order.
            reNameingExpandedSlot(dbg,slot); 
        }
    }

    public void shrinkDriveBayNew(DriveBayGroup dbg, int row) {

    	if (isDriveBaysExpanded()) {
    		// Has already been expanded.
    		return;
    	}
    	PartSlot slot =  dbg.getSlot(row);
    	if (slot.hasAncestor()){
    		// This counts the empty expanded slots that share this slot's parent, the selected
    		// slot included. With exactly one empty slot, it is removed only if the parent holds
    		// no part. With more than one, the selected slot is removed.
    		int unfilledCnt = getEmptyExpandedSlotCount(dbg,row);
    		if (unfilledCnt == 1){ //The main slot is empty
    			PartSlot as = slot.getAncestor();
    			if (as.getAssignedPart() == null){
    				// shrinkSlot reads the display row of the slot at this index, so it must run
    				// before delSlot removes the slot.
    				shrinkSlot(dbg, row);
    				dbg.delSlot(slot.getName());
    			}
    		} else if (unfilledCnt > 1) { // main slot is not empty, direct delete
    			shrinkSlot(dbg, row);
    			dbg.delSlot(slot.getName());
    		}
    	}
    	else {// this is main slot, find the empty expanded slot to shrink
    		int unfilledCnt = getEmptyExpandedSlotCount(dbg,row);
    		if (unfilledCnt > 0){
    			int i;
    			int slotCnt = dbg.getNumSlots();
    			for (i = 0; i < slotCnt ; i++){
    				PartSlot slotCheck = dbg.getSlot(i);
    				if (slotCheck.hasAncestor() && (slotCheck.getAncestor().equals(slot))){
    					if (slotCheck.getAssignedPart() == null){
    						shrinkSlot(dbg, i);
    						dbg.delSlot(slotCheck.getName());
    						// Only the first empty child of the main slot is removed per call.
    						break;
    					}
    				}
    			}
    		}
    	}
    	// Re-lettering closes gaps left by a removal. For example, (a) and (c) become (a) and (b).
    	reNameingExpandedSlot(dbg,slot);

    }

    private void shrinkSlot(DriveBayGroup dbg, int row){
        
		// Rows above the slot close up by one. The slot itself keeps its row until the caller
		// deletes it.
		int ROW = dbg.getSlot(row).getDisplayRow();
		int numSlotGroups = getNumSlotGroups();
		SlotGroup currentSlotGroup;
		int numSlots;
		PartSlot psl;
		int pslotRow;

		for (int i = 0; i < numSlotGroups; i++) {
			currentSlotGroup = getSlotGroup(i);
			numSlots = currentSlotGroup.getNumSlots();
			for (int j = 0; j < numSlots; j++) {
				psl = currentSlotGroup.getSlot(j);
				pslotRow = psl.getDisplayRow();
				if (pslotRow > ROW ){
					psl.setDisplayRow(pslotRow - 1);
				}
			}
		}
    }

    /**
     * For an expanded slot this counts empty siblings with the same parent, itself included. For a
     * main slot it counts its empty children.
     */
    private int getEmptyExpandedSlotCount(DriveBayGroup dbg, int row){
    	int cnt = 0;
		PartSlot slot;
		slot = dbg.getSlot(row);
		int i;
		int slotCnt = dbg.getNumSlots();
		for (i = 0; i < slotCnt ; i++){
			PartSlot slotCheck = dbg.getSlot(i);
			if (slot.hasAncestor()){
				if (slotCheck.hasAncestor() && (slotCheck.getAncestor().equals(slot.getAncestor()))){
					if (slotCheck.getAssignedPart() == null){
						cnt++;
					}
				}
			} else {
				if (slotCheck.hasAncestor() && (slotCheck.getAncestor().equals(slot))){
					if (slotCheck.getAssignedPart() == null){
						cnt++;
					}
				}
			}
		}

    	return cnt;
    }

    public void reNameingExpandedSlot(SlotGroup dbg, PartSlot slot){
 
    	if (dbg == null || slot == null)
    		return;
    	String constantName =  slot.getName(); // Name of slot to "expand"
    	if (slot.hasAncestor()){
    		constantName =  slot.getAncestor().getName(); // Name of slot to "expand"
    	}
    	String newName;
    	int i;
    	int ii = 97;
    	int slotCnt = dbg.getNumSlots();
    	for (i = 0; i < slotCnt ; i++){
    		PartSlot slotCheck = dbg.getSlot(i);
    		if ( slotCheck.hasAncestor() && (constantName.equals(slotCheck.getAncestor().getName())) ){
    			// The counter starts at 97, the character code of 'a', so the expanded slots under
    			// one parent are renamed in slot-index order. For example, two children of "D01"
    			// become "D01(a)" and "D01(b)", whatever letters they had before.
    			newName = constantName + '(' + (char)ii++ + ')';
    			slotCheck.setName(newName);
    		}
    	}
    }
 
    /**
     * Get the Slot in the Tower according the the display row number.
     * 
     * @param rowNo
     *            The row number of the slot we want to get.
     * @return The PartSlot of a particular row. null if not found.
     */
    public PartSlot getSlotByDisplayRow(int rowNo) {
        PartSlot result = null;
        int numSlotGroups = getNumSlotGroups();
        SlotGroup sg;
        int numSlots;
        PartSlot s;
        int slot_number;
        for (int i = 0; i < numSlotGroups; i++) {
            sg = getSlotGroup(i);
            numSlots = sg.getNumSlots();
            for (int j = 0; j < numSlots; j++) {
                s = sg.getSlot(j);
                slot_number = s.getDisplayRow();
                if (rowNo == slot_number) {
                    return s;
                }
            }
        }
        return result;
    }

    /**
     * This method expands the drive bay for this tower by the supplied number of slots.
     * 
     * @param dbg
     *            The DriveBayGroup to expand.
     * @param row
     *            The number of slots to add.
     * @return false if the drive bay group is already expanded, otherwise true.
     */
    public boolean expandDriveBay(DriveBayGroup dbg, int row) {
    	String[] subLabel = {"(a)","(b)","(c)","(d)"};

        int slotGroupIndex_dbg = getSlotGroupIndex(dbg);
        for (int i = slotGroupIndex_dbg; i >= 0; i--) {
            SlotGroup sg = getSlotGroup(i);
            if (sg instanceof DriveBayGroup) {
                DriveBayGroup dbg2 = (DriveBayGroup)getSlotGroup(i);
                int numSlots = sg.getNumSlots();
                // Both checks can only be true on the first iteration, when i is the index of dbg.
                // So a refusal returns before any display row has moved.
                if ((i == slotGroups.size() - 1)  && dbg2.isExpanded()) {//the last DriveBayGroup is already expanded
                    return false; 
                }
                if (i == slotGroupIndex_dbg  && dbg2.isExpanded()) {
                    return false; 
                }
                //Increase row.
                if ( i < slotGroupIndex_dbg) {
                    for (int j = 0; j < numSlots; j++) {
                        PartSlot s = sg.getSlot(j);
                        s.setDisplayRow(s.getDisplayRow() + row);
                    }
                } else {//for DriveBayGroups
                	int slotIndex = -1;
                	int displayRow = -1;
                	PartSlot s = sg.getSlot(0);
                	// Here the sub-slots follow slot 0 and the other slots shift. For MantisX
                	// towers nothing shifts, but sub-slots are still inserted after slot 0.
                	if (!prop.isUsingDiskIOASlotNameFormat(getName()) && dbg2.getBus() == 0) {
                		boolean expand = true;
            			if (prop.isMantisX(getName())) {
            				if (dbg2.getBus() == 0)
            					expand = false;
            			}
            			if (expand) {
	            			for (int j = 1; j < numSlots; j++) {
	                            PartSlot s2 = sg.getSlot(j);
	                            s2.setDisplayRow(s2.getDisplayRow() + row);
	                            
	                        }
	                        s = sg.getSlot(0);
            			}
                	} else {
                		int jj;
                		for (jj = 0; jj < numSlots - 1; jj++) {
                    		PartSlot s2 = sg.getSlot(jj);
                            s2.setDisplayRow(s2.getDisplayRow() + row);
                		}
                		s = sg.getSlot(jj);
                    }
                    slotIndex = sg.getSlotIndex(s);
                    displayRow = s.getDisplayRow();
                    
                    //Add more subslots to the drivebayGroups.
                    for (int j = 1; j <= row && j < subLabel.length; j ++) {
                    	DriveBay p =  new DriveBay(s.getName() + subLabel[j -1], "Disk Drives", displayRow  +  j); 
						p.setIsExtentSlot(true);
                        dbg2.insertSlot(p, slotIndex + j ); 
                    }
                    dbg2.setExpanded(true);
                }

            } else {//For normal slotGroups
                for (int j = 0; j < sg.getNumSlots(); j++) {
                    PartSlot s = sg.getSlot(j);
                    s.setDisplayRow(s.getDisplayRow() + row);
                }
            }

        }
         
        //For special machines.  e.g. 9113_550
        if (getName().equals("9113_550")) {
        	if (dbg.getName().equals("P2")) {
        		SlotGroup sg = getSlotGroup("P3", "P3");
        		for (int j = 0; j < sg.getNumSlots(); j++) {
        			PartSlot s = sg.getSlot(j);
        			s.setDisplayRow(s.getDisplayRow() + row);
        		}
        	}
        	else if (dbg.getName().equals("P3")) {
        		SlotGroup sg = getSlotGroup("P2", "P2");
        		for (int j = 0; j < sg.getNumSlots(); j++) {
        			PartSlot s = sg.getSlot(j);
        			String sName = s.getName();
        			if (sName.startsWith("P2")) {//Only slots whose names start with P2
        				s.setDisplayRow(s.getDisplayRow()- row);
        			}
        		}
        	}
        }
        
        return true;
    }

/**
 * 
 * Return the attributes of this LPARConfigObject.
 * This allows the LPARConfig file reading routine or utility
 * program to construct the object correctly without
 * having to know the details of object construction.
 *
 */
@Override
public LPARConfigObjectAttributes getAttributes(){
	LPARConfigObjectAttributes objattr = super.getAttributes();
	objattr.put("dedicatedProcessors", String.valueOf(dedicatedProcessors));
	objattr.put("interactiveCPW", String.valueOf(interactiveCPW));
	objattr.put("interactiveFeature", String.valueOf(interactiveFeature));
	objattr.put("maxMemory", String.valueOf(maxMemory));
	objattr.put("memory", String.valueOf(memory));
	objattr.put("primaryPartitionRls", String.valueOf(primaryPartitionRls));
	objattr.put("processorFeatureCode", String.valueOf(processorFeatureCode));
	objattr.put("packageFeatureCode", String.valueOf(packageFeatureCode));
	// String.valueOf turns unset codes into the text "null". Only the optional attributes below
	// are left out when unset, and sharingSystemID is left out when it is 0.
	if(packageFeatureForExpansionTower_ != null)
		objattr.put("packageFeatureForExpansionTower", packageFeatureForExpansionTower_);
	objattr.put("serverFeatureCode", String.valueOf(serverFeatureCode));
	objattr.put("sharedProcessors", String.valueOf(sharedProcessors));
	objattr.put("totalCPW", String.valueOf(totalCPW));
	objattr.put("totalProcessors", String.valueOf(totalProcessors));
	objattr.put("Sw-IASP-Twr", String.valueOf(SwIASPTower));

	
	String unusedParts = getFreebiePartsAsString();
	if(unusedParts != null)
		objattr.put("unusedParts", unusedParts);
	
    objattr.put("shared", String.valueOf(shared));
    objattr.put("owned", String.valueOf(owned));
    if(sharingFeature != null)
    	objattr.put("sharingFeature", sharingFeature);
    if(sharingSystemID != 0)
    	objattr.put("sharingSystemID", String.valueOf(sharingSystemID));
    if(sharingTowerDesc != null)
    	objattr.put("sharingTowerDesc", sharingTowerDesc);
    
	return(objattr);
}

    /** Returns the CPW for this tower for "batch" processing; by default the Total CPW.
     * @return Quantity of "Total CPW" that is "Batch"
     */
    public int getBatchCPW() {
        return getTotalCPW();
    }

/**
 * Gets the children of this tower: the parent's children followed by the slot groups.
 *
 * @return   The children value
 */
@Override
public Vector<Object> getChildren() {
	// The parent's children come first, and the slot groups are appended to the vector the parent
	// returned.
	Vector<Object> v = super.getChildren();
	// append the slot groups
	int size = slotGroups.size();
	for (int i = 0; i < size; i++) {
		v.add(slotGroups.get(i));
	}
	return(v);
}

    public int getDedicatedProcessors(){
	return dedicatedProcessors;
    }



    private SlotGroup[] make2SlotGroup(slotConfig[] sc, SlotGroup sg){

    	SlotGroup[] res = new SlotGroup[sc.length];
    	if (sc.length >= 1) {
    		// The type must be one of DEFAULT, INS, PCI, LINUX or AIX; any other gives null from
    		// createSlotGroupObj. An empty sc gives an empty array.
    		res[0] = createSlotGroupObj(sc[0].type, sc[0].size);
    		res[0].setAssignedPartition(sg.getAssignedPartition());
    		res[0].setBus(sg.getBus()); 
    		res[0].setSoftBoundary(sg.isSoftBoundary());
    	}

    	for (int i = 1; i < sc.length; i ++) {
    		res[i] = createSlotGroupObj(sc[i].type, sc[i].size);
    		res[i].setAssignedPartition(sg.getAssignedPartition());
    		res[i].setBus(sg.getBus());
    		// Only the first new group keeps the source group's soft boundary; every later one is
    		// soft.
    		res[i].setSoftBoundary(true);
    	}

    	return res;
    }

    private SlotGroup createSlotGroupObj(String type, int size){
    	SlotGroup res = null;

    	switch(mapSlotGroupType2IntType(type)){
    	case 0:
    		res = new SlotGroup(size);
    		break;
    	case 1:
    		res = new INSSlotGroup(size);
    		break;
    	case 2:
    		res = new PCISlotGroup(size);
    		break;
    	case 3:
    		res = new LinuxSlotGroup(size);
    		break;
    	case 4:
    		res = new AIXSlotGroup(size);
    		break;
    	}

    	return res;
    }
    

    /**
     * The array order must match the switch cases in createSlotGroupObj. The match ignores case,
     * and an unknown type gives -1.
     */
    private int mapSlotGroupType2IntType(String type){
    	int res = -1;
    	String[] mapArray= new String[]{"DEFAULT","INS","PCI","LINUX","AIX"};

    	for(int i=0; i < mapArray.length; i++)
    		if(mapArray[i].equalsIgnoreCase(type))
    			res = i;

    	return res;
    }


    private void slotCopy(SlotGroup sg, SlotGroup[] nsg, int breakPointIndx){
 	// Copy the slots and clear them from this slotgroup
	for (int i = sg.getFirstSlotIndex(); i != -1; i = sg.getNextSlotIndex(i)) {
		// Slots with an index below breakPointIndx go to nsg[0] and the rest to nsg[1]. Each
		// copied entry is then nulled in sg.
		if(i < breakPointIndx )
			nsg[0].addSlot(sg.getSlot(i));
		else
			nsg[1].addSlot(sg.getSlot(i));

		sg.slots.setElementAt(null, i);
	}
    }


    private void addSlotGroup(SlotGroup[] nsg, int soft, int noSoft, int idx){

	// split slot Group into two parts
	if(soft == noSoft){
		insertSlotGroupAt(nsg[1], idx);
	} else {
		insertSlotGroupAt(nsg[0], idx);
		idx++;
		insertSlotGroupAt(nsg[1], idx);
	}
    }
/**
 * Standard interactive CPW accessor.
 * @return int interactive CPW
 */
public int getInteractiveCPW() {
	return interactiveCPW;
}
/**
 * Standard interactive processor feature accessor.
 * @return String processor feature number, "N/A" if none is set
 */
public String getInteractiveFeature() {
	// A missing feature is stored back as "N/A". After this call, getAttributes writes "N/A"
	// instead of "null".
	if (!(interactiveFeature == null))
		return interactiveFeature;
	else
		interactiveFeature = "N/A";
	return interactiveFeature;
}

}
