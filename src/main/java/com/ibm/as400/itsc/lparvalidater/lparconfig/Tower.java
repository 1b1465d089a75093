package com.ibm.as400.itsc.lparvalidater.lparconfig;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import java.util.ArrayList;
import java.util.Map;
import java.util.Collections;
import java.util.Set;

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
		String[] sortedNames = new String[expandedSlotNames.size()];
		sortedNames = expandedSlotNames.toArray(sortedNames);
		// The names are sorted lexicographically, so "(a)" comes before "(b)" under the same
		// parent.
		Arrays.sort(sortedNames);
		/* Now by using the sorted ExpandedSlotNames, put them in order behind their nonExpanded parent PartSlot */
		for (Enumeration en = nonExpandedSlots.elements(); en.hasMoreElements();){
			PartSlot p  =  (PartSlot) en.nextElement();
			String ppn = p.getName();
			p.setDisplayRow(defaultStartValue++);
			int ss = 0;
			for (ss = 0 ; ss < sortedNames.length; ss++){
				// Children are matched to a parent only by name prefix. Each match gets the next
				// row, and its ancestor is reset to p.
				if (sortedNames[ss].startsWith(ppn)){
					PartSlot slc = dgrp.getSlot(sortedNames[ss]);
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
                    String tmpStr = eads.elementAt(0);
                    if (tmpStr != null) sg = addSlotToSlotGroup(null, eads.elementAt(0), row--,null);
                    for (int jj = 1; jj < eadsTotal; jj++) {
                        tmpStr = eads.elementAt(jj);
                        if (tmpStr != null) addSlotToSlotGroup(sg, eads.elementAt(jj), row--,null);
                    }
                } else {
            		String tmpStr = eads.elementAt(0);
                    if (tmpStr != null) addSlotToSlotGroup(null, eads.elementAt(0), row--,null);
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
                    for (int j = 1; j <= row && j <= subLabel.length; j ++) {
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
		        if (initialOffset == 0)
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
	                insertSlotGroupAt(sgs[2], startIndex + (initialOffset == 0 ? 1 : 2));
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
                                for (int j = i; j < i + driveQuantity; j++) {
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
        return slotGroups.elementAt(index);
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
            // Parsed as a double, keeping any fraction. For example, "1.5" is stored as 1.5.
            sharedProcessors = (new Double((String)attrs.get("sharedProcessors"))).doubleValue();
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
     * Updates the assigned partition of each drive bay group from the slot
     * group of the disk IOA controlling it, whether that IOA is in this unit
     * or in another one.
     */
    public void updateDriveBayGroupControllers() {
        // A drive bay group whose supporting IOA is null keeps the partition it already had; it is
        // not reset to 0.
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;
                PCICard ioa = dbgroup.getSupportingIOA();
                int assignedPartition = 0;
                if (ioa != null) {    
                    if (ioa.getContainingTower() != this) {
                        // controlling disk IOA is in another tower
                        Tower ioaTower = ioa.getContainingTower();
                        PartSlot ioaSlot = ioa.getContainingSlot();
                        String sgname = ioaSlot.getContainingBackplane().getName();
                        // The slot group is looked up in the IOA's own tower, because slot groups
                        // belong to a single tower.
                        assignedPartition = ioaTower.getSlotGroup(ioaSlot.getName(), sgname).getAssignedPartition(ioa.getContainingSlot());
                    } else {
                        // controlling disk IOA is in this tower
                        PartSlot ioaSlot = ioa.getContainingSlot();
                        Backplane containingBackplane = ioaSlot.getContainingBackplane();
                        String sgname = null; 
                        // With no backplane the group is looked up by slot name alone, as in
                        // getSlotByName(name, null).
                        if (containingBackplane != null) {
                            sgname = containingBackplane.getName();
                        }
                        assignedPartition = getSlotGroup(ioaSlot.getName(), sgname).getAssignedPartition(ioaSlot);
                    }
                    dbgroup.setAssignedPartition(assignedPartition);
                }
            }
        }
    }

    /**
     * Sets the system containing this unit
     */
    public void setContainingConfig(LPARConfig config) {
        containingSystem = config;
    }

    /**
     * Returns the system containing this unit
     */
    public LPARConfig getContainingConfig() {
        return containingSystem;
    }

    /**
     * Gets the connections supported by the specified PCI Card.
     * Use the following filtering algorithm,
     *   - Try to get information with exact match with input arguments
     *   - If above match fails, use matching with TowerName and slotName
     *   - If above match fails, use matching with TowerName
     *   - If above match fails, use matching with return default connector list
     *     or no connector
     * @param systemTower Name of the system tower containing partitions
     * @param slotname Name of the slot where the PCI Card is installed
     * @param partname Name of the specified PCI Card
     * @return Returns list of connectors. Returns empty List, if the specified
     *         card has no internal connectors.
     */
    public List<String> getConnectorsForPCICard(String systemTower, String slotname, String partname) {
        // First try: Check internal cable connector information
        List<String> connectorsForIOA = 
                prop.getConnectors(systemTower, getName(), partname);
        // Second try: Check internal cable connector information
        if (connectorsForIOA.isEmpty()) {
            // Each later lookup runs only when the one before returned an empty list, going from
            // the most specific key to the card name alone. The lookups must return an empty list,
            // not null, for the checks to work.
            connectorsForIOA = 
                    prop.getConnectors(getName(), slotname, partname);
        }
        // Third try: Check internal cable connector information
        if (connectorsForIOA.isEmpty()) {
            connectorsForIOA = prop.getConnectors(getName(), partname);
        }
        // Fourth try: Check internal cable connector information
        if (connectorsForIOA.isEmpty()) {
            connectorsForIOA = prop.getConnectors(partname);
        }
        // Empty when no lookup found connectors.
        return connectorsForIOA;
    }

    /**
     * Sets the maxium number of drive or connectors that associate
     * with a specified DiskIOA.
     * @param systemTower Name of the system tower containing partitions
     * @param ioa Disk IOA under concern.
     */
    public void setIOADriveValue(String systemTower, PCICard ioa) {
        // Placeholder keys let the property lookups below still run when there is no IOA or no
        // slot.
        String zslotName = "NOSLOT";
        String zName = "NOPART";

        if (ioa != null && ioa.getContainingSlot() != null) {
            zslotName = ioa.getContainingSlot().getName();
        }

        if (ioa != null) {
            zName = ioa.getName();

        }

        // Stays 0 when the IOA, its slot or the slot's group is missing.
        int iAssignedPartition = 0;
        if (ioa != null && ioa.getContainingSlot() != null && ioa.getContainingSlot().getContainingSlotGroup() != null) {
            iAssignedPartition = (ioa.getContainingSlot().getContainingSlotGroup()).getAssignedPartition(ioa.getContainingSlot());
        }

        String verRel4IOA = "";
        // A negative partition leaves the suffix empty, which selects the plain property entries.
        if (iAssignedPartition >= 0) {
            if (getContainingConfig() == null){
                verRel4IOA = "";
            }else{
                if (getContainingConfig().getPartition(iAssignedPartition).isiSeriesAny())
                    verRel4IOA = "_OS400";
                // Checked after the OS400 case so a Synergy system always ends up with
                // "_OS400_SYNERGY".
                if (getContainingConfig().isSynergySystem()) {
                    verRel4IOA = "_OS400_SYNERGY";
                }
            }
        }

        //First, determine the connectors the disk IOA is plugged into
        List connectorsForIOA = getConnectorsForPCICard(systemTower, zslotName, zName);
        // Location-based limit is connectors times drives per bay, e.g. 2 connectors * 4 drives =
        // 8.
        int maxDiskDrivesFromLoc = connectorsForIOA.size() * prop.getDriveBayTotalDrive(getName());
        //Check if this card represent a specific Disk IOA, 
        //If so, set maxdrive according to the specified value.
        int maxDisksFromCardIndex = prop.getDiskIOAMaxDrives(getName(), zName, verRel4IOA);
        // -1 means no card-specific limit for this tower, card and release suffix, so the
        // location-based value is used.
        if (maxDisksFromCardIndex == -1) {
            maxDisksFromCardIndex = maxDiskDrivesFromLoc;
        }
        // With a null IOA the values are computed but nothing is stored.
        if (ioa != null) {
            ioa.setMaxDrives(maxDisksFromCardIndex);
            // Drives available is reset to the maximum, not reduced by drives already attached.
            ioa.setDrivesAvailable(maxDisksFromCardIndex);
            ioa.setDrivesAvailableForExtMedia(prop.getDrivesAvailableForExternalMedia(ioa.getName(), verRel4IOA));
        }
    }

    /**
     * Reassigns the drives installed across disk IOAs; does nothing by default.
     */
    public void reassignDrives(String systemTowerName) throws ConfigException {
    }

    /**
     * Returns the number of disks installed in the drive bays of this tower.
     * @return int
     */
    public int getTotalDiskDrive() {
        int tmpTotalDiskDrive = 0;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;
                for (int j = 0; j < dbgroup.getNumSlots(); j++) {
                    PartSlot slot = dbgroup.getSlot(j);
                    if (slot.getAssignedPart() != null && slot.getAssignedPart() instanceof Disk) {
                        // A Disk part may stand for several disks, so getNumDisks is added rather
                        // than 1.
                        tmpTotalDiskDrive += ((Disk) (slot.getAssignedPart())).getNumDisks();
                    }
                }
            }
        }
        return tmpTotalDiskDrive;
    }

    /**
     * Returns the number of disks that still fit into the empty drive bays
     * of type 0 in this tower.
     * @return int
     */
    public int getTotalAvailableDiskDrive() {
        int tmpTotalDiskDrive = 0;
        int numDiskPerDiskBay = prop.getDriveBayTotalDrive(getName());
        // When the properties give no per-bay count (-1) and the tower holds an SSD module
        // controller, each bay counts as one disk.
        if (numDiskPerDiskBay == -1 && contains(SSDModuleController.class)) {
            numDiskPerDiskBay = 1;
        }

        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;

                for (int j = 0; j < dbgroup.getNumSlots(); j++) {
                    PartSlot slot = dbgroup.getSlot(j);
                    // Only empty drive bays of type 0 count, e.g. 3 such bays at 2 disks each give
                    // 6.
                    if (slot instanceof DriveBay && ((DriveBay) slot).getType() == DriveBay.DISK_TYPE && slot.getAssignedPart() == null) {
                        tmpTotalDiskDrive += numDiskPerDiskBay;
                    }
                }
            }
        }
        return tmpTotalDiskDrive;
    }

    /**
     * Returns the indexes of the slot groups on the given bus.
     * @param bus int
     * @return int[]
     */
    public int[] getGroupWithInBus(int bus) {
        Vector<Integer> v = new Vector<Integer>();
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup sg = getSlotGroup(i);
            if (sg.getBus() == bus) {
                v.add(new Integer(i));
            }
        }

        // Indexes follow slot group order; the array is empty when no group is on the bus.
        int iv[] = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            iv[i] = v.elementAt(i).intValue();
        }
        return iv;
    }

    /**
      * This method is used to get list of all of the slots in this tower
      * regardless of whether they are assigned.
      * @return array of PartSlot's
      */
    public PartSlot[] getAllCardSlots() {
        Vector<PartSlot> slots = new Vector<PartSlot>();

        for (int i = 0, num = getNumBackPlanes(); i < num; i++) {
            slots.addAll(getBackplane(i).getAllCardSlots());
        }
        
        return slots.toArray(new PartSlot[slots.size()]);
    }

    /**
      * This method returns all assigned parts in this tower
      * @return Vector list of Parts
      */
    public Vector<Part> getAllParts() {
        Vector<Part> parts = new Vector<Part>();

        for (int i = 0, num = getNumBackPlanes(); i < num; i++) {
            parts.addAll(getBackplane(i).getAllParts());
        }
        
        return parts;
    }

    /**
     * This method is used to get list of all of the slots in this tower.
     * @return Returns a Vector of slot names; drive bay names are cut to
     *         their first three characters.
     */
    public Vector<String> getAllSlotNames() {
        Enumeration elements;
        if (allSlotNames.size() == 0) {
            elements = slotGroups.elements();
            while (elements.hasMoreElements()) {
                SlotGroup slotGroup = (SlotGroup) elements.nextElement();
                int numSlots = slotGroup.getNumSlots();
                for (int i = 0; i < numSlots; i++) {
                    String slotName = slotGroup.getSlot(i).getName();
                    // Drive bay names are cut to three characters, so "DB3-0" and "DB3-1" both
                    // become "DB3" and the list can hold duplicates. A slot name shorter than two
                    // characters makes substring throw.
                    if (slotName.substring(0, 2).equals("DB")) {
                        slotName = slotName.substring(0, 3);
                    }
                    allSlotNames.add(slotName);
                }
            }
        }
        return allSlotNames;
    }

    /**
     *  This method is used to get primary DiskIOA of a MantisX tower
     *  @return PCICard - primary DiskIOA
     */
    public PCICard getMantisXPrimaryDiskIOA() throws ConfigException {
        DriveBayGroup db = null;
        PCICard ioa = null;
        if (prop.isMantisX(getName())){
            // Fixed group "DB3-0"/"DB3"; returns null for towers that are not MantisX.
            db = (DriveBayGroup) getSlotGroup("DB3-0", "DB3");
            ioa = db.getSupportingIOA();
        }
        return ioa;
    }
    /**
     *  This method is used to get primary DiskIOA of a tower
     *  @return PCICard - primary DiskIOA
     */
    public PCICard getPrimaryDiskIOA() throws ConfigException {
        String primaryDiskSlot = prop.getTowerPrimaryDiskDrive(getName());
        DriveBayGroup db = null;
        PCICard ioa = null;
        if (prop.isMantisX(getName())){
        	// Returns null when the tower is not MantisX or no group exists for the primary disk
        	// slot.
        	db = (DriveBayGroup) getSlotGroup(primaryDiskSlot, null);
        	if( db != null)
        		ioa = db.getSupportingIOA();
        }
        return ioa;
    }

    /**
      * Method to return total number of disks in tower
      * @return int
      */
    public int getNumDisks() {
        int tmpTotalDiskDrive = 0;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;

                for (int j = 0; j < dbgroup.getNumSlots(); j++) {
                    PartSlot slot = dbgroup.getSlot(j);
                    Part assignedPart = slot.getAssignedPart();

                    if (assignedPart instanceof Disk) {
                        tmpTotalDiskDrive += ((Disk) assignedPart).getNumDisks();
                    }
                }
            }
        }
        return tmpTotalDiskDrive;
    }

    /** 
      * Method to return total available disks in Tower
      * @return int
      */
    public int getDisksCapacity() {
        int tmpTotalDiskCapacity = 0;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                // Sums each drive bay group's maximum drives, whether or not the bays are filled.
                tmpTotalDiskCapacity += ((DriveBayGroup) slotGroup).getMaxDrives();
            }
        }
        return tmpTotalDiskCapacity;
    }

    /**
     * Counts the enabled parts with the given name outside the drive bay groups.
     * @param pName String
     * @return int
     */
    public int numIOA(String pName) {
        int iRet = 0;
        PartSlot slot;
        Part p;

        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            // Drive bay groups are skipped, so only cards count; disabled parts and other names
            // are ignored.
            if (slotGroup instanceof DriveBayGroup) {
                continue;
            }
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) {
                slot = slotGroup.getSlot(inextIndex);
                p = slot.getAssignedPart();
                if (p != null) {
                    if ((p.getName().equals(pName)) && !p.isDisabled()) {
                      iRet++;
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }

        return (iRet);
    }

    /**
     * This method returns a list of dive bay groups in the tower.
     * 
     * @return a list of DriveBayGroups
     */
    public Vector<DriveBayGroup> getDriveBayGroups() {
        Vector<DriveBayGroup> dbg = new Vector<DriveBayGroup>();
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                dbg.add((DriveBayGroup) slotGroup);
            }
        }
        return dbg;
    }

    public Vector<SlotGroup> getSlotGroups() {
        return slotGroups;
    }

    /**
     * This method returns all assigned DiskIOA parts in the tower.
     * 
     * @return a list of DiskIOA parts
     */
    public Vector<Part> getdiskIOA() {
        Vector<Part> container = new Vector<Part>();
        PartSlot slot;
        Part p;

        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                continue;
            }
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) {
                slot = slotGroup.getSlot(inextIndex);
                p = slot.getAssignedPart();
                // Daughter IOAs are left out, and a disk IOA counts only if at least one connector
                // is found for it with this tower's name as the system tower.
                if (p != null && 
                         prop.isIOADisk(p.getName()) && 
                         !prop.isDaughterIOA(p.getName())) {
                	List connectorsForIOA = getConnectorsForPCICard(getName(), slotGroup.getSlot(inextIndex).getName(), p.getName());
                    if (0 < connectorsForIOA.size()) {
                        container.addElement(p);
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }
        return container;
    }

    /**
      * This method return whether a part is occupied in this tower.
      * @param pName String
      * @return boolean
      */
    public boolean contains(String pName) {
        boolean bRet = false;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            // Slots are walked through getFirstSlotIndex/getNextSlotIndex until -1. The break only
            // ends the scan of the current group; the result stays true.
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) {  //until no slot is found
                PartSlot slot = slotGroup.getSlot(inextIndex);
                Part p = slot.getAssignedPart();
                if (p != null) {
                    if (p.getName().equals(pName)) {
                        bRet = true;
                        break;
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }

        return (bRet);
    }

    /**
     * This method return whether a part of the given class is occupied in this tower.
     */
    public boolean contains(Class<?> cls) {
        boolean bRet = false;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = getSlotGroup(i);
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) { //until no slot is found
                PartSlot slot = slotGroup.getSlot(inextIndex);
                Part p = slot.getAssignedPart();
                if (p != null) {
                	// Matches the exact class only; parts of a subclass do not count.
                	if (p.getClass().equals(cls)) {
                        bRet = true;
                        break;
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }

        return (bRet);
    }

    /**
    * Method to return the total  of primary MantisX DiskIOA in tower
    * @return int
    */
    public int getNumPrimaryMantisXDiskIOA() {
        int count = 0;
        Vector<Part> diskIOAs = getdiskIOA();
        for (int i = 0; i < diskIOAs.size(); i++) {
            // Relies on getdiskIOA returning only PCICard parts.
            PCICard ioa = (PCICard) diskIOAs.elementAt(i);
            if (prop.isPrimaryMantisXDiskIOA(ioa.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
    * Method to return the total  of alternate MantisX DiskIOA in tower
    * @return int
    */
    public int getNumAltMantisXDiskIOA() {
        int count = 0;
        Vector<Part> diskIOAs = getdiskIOA();
        for (int i = 0; i < diskIOAs.size(); i++) {
            PCICard ioa = (PCICard) diskIOAs.elementAt(i);
            if (prop.isAltMantisXDiskIOA(ioa.getName())) {
                count++;
            }
        }
        return count;
    }
    
    @Override
    public void customExpansionTower(
            HashMap<String, String> buildTowerRequisiteMap)
            throws ConfigException {
        this.buildTowerRequisiteMap = buildTowerRequisiteMap;

        // defaultLayout must run first: the later steps, including assignedEADSBoundary, find
        // slots by name in that layout.
        defaultLayout();
        convertToSPT(LPARConfig.CONVERT_SPT_ALL);
        addEMBPart();
        assignedEADSBoundary();
        change9943to2843(buildTowerRequisiteMap);
    }

    private void change9943to2843(HashMap<String, String> tmpbuildTowerRequisiteMap) {
        // if selected system is after squadrons or later on system type
        // then allows to set 9943 to 2843 if possible.
        if (tmpbuildTowerRequisiteMap != null){
            String systemName=tmpbuildTowerRequisiteMap.get("SYSTEM_TOWER_NAME");

            boolean isSquadronsOrLater = prop.isSquadronsOrLaterSystem(systemName);
            boolean isPSeriesSquadronsOrLater = prop.isPSeriesSquadronsOrLaterSystem(systemName);
            // Renaming is done only for squadrons-or-later systems that are not the pSeries
            // variant; a null map changes nothing.
            if (isSquadronsOrLater && !isPSeriesSquadronsOrLater){
                // Rename every 9943 found in the PCI slot groups
                for (int i=0, num=getNumSlotGroups(); i < num; i++){
                    SlotGroup sg = getSlotGroup(i);
                    // Only parts in PCI slot groups are renamed, and the Part object itself gets
                    // the new name.
                    if ( sg instanceof PCISlotGroup ){
                        int numSlots = sg.getNumSlots();
                        for (int j=0; j<numSlots;j++){
                            PartSlot slot = sg.getSlot(j);
                            Part part = slot.getAssignedPart();
                            if ( part != null){
                                if (part.getName().equals("9943")){
                                    part.setName("2843");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void customSystemTower(HashMap<String, String> buildTowerRequisiteMap)
            throws ConfigException {

        String backplaneFeatureCode = null;
        this.buildTowerRequisiteMap = buildTowerRequisiteMap;
        // A missing BACKPLANE_FEATURE entry passes a null feature code. The map itself must not be
        // null.
        if (this.buildTowerRequisiteMap.containsKey("BACKPLANE_FEATURE")){
            backplaneFeatureCode = this.buildTowerRequisiteMap.get("BACKPLANE_FEATURE");
        }
        
        // Order matters: the backplane feature and riser package are set before parts are added,
        // and the EADS boundaries are marked only after the layout is complete.
        defaultLayout();
        convertToSPT(LPARConfig.CONVERT_SPT_ALL);
        setBackplaneFeatureCode(backplaneFeatureCode);
        setDefaultRiserPackage();
        addEMBPart();
        addBaseDiskIOA();
        addDefaultParts();
        initValidaters();
        assignedEADSBoundary();
    }

    /**
      * This method returns all slots in a tower in a single object.
      */
    public PartSlot[] getSlots() {
        Vector<PartSlot> slotsVector = new Vector<PartSlot>();
        Iterator<Backplane> i = getBackplanes().iterator();
        while (i.hasNext()) {
            for (PartSlot slot : i.next().getSlots()) {
                // Hidden slots are left out here, unlike getAllCardSlots, which returns every
                // slot.
                if (!slot.isHidden()) {
                    slotsVector.add(slot);
                }
            }          
        }
        return slotsVector.toArray(new PartSlot[slotsVector.size()]);
    }

    /**
      * This method returns a list of slots that belongs to a specified EADS
      */
    public PartSlot[] getSlotsByEADS(int eadsIndex) {
        String[] slotName = prop.getSlotByEADS(this, eadsIndex);
        PartSlot[] partSlots = null;
        // Null when the properties list no slots for this EADS index. Each slot is found by name
        // with no backplane name.
        if (slotName != null) {
            partSlots = new PartSlot[slotName.length];
            for (int i=0; i<slotName.length; i++){
                partSlots[i] = getSlotGroup(slotName[i], null).getSlot(slotName[i]);
            }
        }
        return partSlots;
    }

    /**
      * This method marks every slot with the index of the EADS it belongs to
      */
    public void assignedEADSBoundary() {
        String[] slotName = null;
        PartSlot partSlots = null;
        int eadsIndex=0;
        // EADS indexes are asked for from 0 upwards until the property lookup returns null, so a
        // missing index ends the scan and later indexes are never marked. Names with no slot in
        // this tower are skipped.
        while ( (slotName = prop.getSlotByEADS(this, eadsIndex)) != null) {
            for (int i=0; i<slotName.length; i++){
                partSlots = getSlotByName(slotName[i], null);
                if ( partSlots != null ){
                    partSlots.setEadsBoundary(eadsIndex);
                }
            }
            eadsIndex++;
        }
    }

    /**
     * This method is used to get the next adjacent slot.
     * For example: C07 next adjacent slot is C08.
     */
    public PartSlot getNextAdjacentSlot(PartSlot partSlot) {
        String slotName = partSlot.getName();
        PartSlot nextSlot = null;
        // Only names starting with 'C' are handled; any other slot gives null. Zero padding is
        // kept for three-character names: C07 gives C08, C09 gives C10, C10 gives C11, and C7
        // gives C8. A name with no number after 'C' throws a RuntimeException.
        if (slotName.charAt(0) == 'C') {
            int i;
            try {
                i = Integer.parseInt(partSlot.getName().substring(1));
                String s = String.valueOf(i + 1);
                if (s.length() == 1 && slotName.length() == 3) {
                    s = "0" + s;
                }
                nextSlot = getSlotByName("C" + s, null);
            } catch (NumberFormatException exc) {
                throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + slotName);
            }
        } 
        return nextSlot;
    }

    /**
      * This method is used to get the previous adjacent slot.
      * For example: C07 previous adjacent slot is C06.
      */
     public PartSlot getPreviousAdjacentSlot(PartSlot partSlot) {
         String slotName = partSlot.getName();
         PartSlot previousSlot = null;
         // Same padding as getNextAdjacentSlot: C10 gives C09 and C7 gives C6. C01 gives C00,
         // which is null unless such a slot exists.
         if (slotName.charAt(0) == 'C') {
             int i;
             try {
                 i = Integer.parseInt(partSlot.getName().substring(1));
                 String s = String.valueOf(i - 1);
                 if (s.length() == 1 && slotName.length() == 3) {
                     s = "0" + s;
                 }
                 previousSlot = getSlotByName("C" + s, null);
             } catch (NumberFormatException exc) {
                 throw new RuntimeException("Invalid slot name input to getPreviousAdjacentSlot(): " + slotName);
             }
         } 
         return previousSlot;
     }


    /**
     * This method returns partSlot with either slot name or
     * drive bay name
     */
    public PartSlot getSlotByName(String slotName, String backplaneName) {
        PartSlot slot = null;
        // Returns null when no slot group holds the name.
        SlotGroup cabinetSlotGroup = getSlotGroup(slotName, backplaneName);
     
        if (cabinetSlotGroup != null) {
            slot = cabinetSlotGroup.getSlot(slotName);
        }
        
        return slot;
    }
    
    /**
     * This method searches for slot with given slot name and returns the assigned part
     * @param slotName name of the slot being searched
     * @return null if no part present or the part assigned to slot
     */
    public Part getPartBySlotName(String slotName){
    	Part partAssigned = null;
    	PartSlot partSlot = getSlotByName(slotName, null);
    	if(partSlot!=null)
    		partAssigned = partSlot.getAssignedPart();
    	return partAssigned;
    }

    /**
     * This method returns the occupied slots of the slot groups supported by
     * the given ioa, or null if there are none
     */
    public PartSlot[] getSlotGroupsBySupportingDiskIOA(PCICard ioa) {
        Vector<PartSlot> slotVector;
        PartSlot partSlots[] = null;
        if (ioa != null) {
            Vector<SlotGroup> slotGroups = getSlotGroups();
            slotVector = new Vector<PartSlot>();

            for (int i = 0; i < slotGroups.size(); i++) {
                SlotGroup slotGroup = slotGroups.elementAt(i);                
                // The IOA is matched by identity, not equals.
                if (slotGroup.getSupportingIOA() != null && slotGroup.getSupportingIOA() == ioa ){
                    int numSlots = slotGroup.getNumSlots();
                    for (int j = 0; j < numSlots; j++) {
                        PartSlot slot = slotGroup.getSlot(j);
                        if (slot.getAssignedPart() != null) {
                            slotVector.addElement(slot);
                        }
                    }
                }
            }
            // Returns null rather than an empty array when no occupied slot is found, or when ioa
            // is null.
            if(slotVector.size() > 0)  {
                partSlots = slotVector.toArray(new PartSlot[slotVector.size()]);
            }
        }
        return partSlots;
    }
                    
    public void changeControllingDiskIOA(ControllingIOA newIOA, PartSlot slot) throws ConfigException {

        // Only a drive bay group is changed; for any other slot group this method does nothing.
        // When both IOAs are null it returns at once. When the group has no current IOA and a new
        // one is given, the group is also left as it is.
        SlotGroup slotGroup;
        String backplaneName = null;
        backplaneName = slot.getContainingBackplane().getName();
        slotGroup = getSlotGroup(slot.getName(), backplaneName);

        // If ioa of slot is null, then no need for changing
        PCICard oldIOA = slotGroup.getSupportingIOA();

        if (newIOA == null && oldIOA == null) {
            return;
        }

        if (slotGroup instanceof DriveBayGroup) {
            // No new ioa: release the old one and clear the supporting ioa
            if (newIOA == null) {
                oldIOA.releaseInternalConnector();
                slotGroup.setSupportingIOA(null);
                slotGroup.setSupportingDiskIOATower(null);
                slotGroup.setSupportingDiskIOATowerSlot(null);
                return;
            }

            PCICard actualNewIOA = newIOA.getIOA();
            if (actualNewIOA == oldIOA) {
                return;
            }

            if (oldIOA != null && newIOA != null) {
                // The free connector check comes before the old IOA's connector is released, so a
                // failed change throws with the group still on its old IOA.
                if ( !actualNewIOA.hasFreeConnector() ){
                    throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
                }
                oldIOA.releaseInternalConnector();

                PartSlot ioaSlot = newIOA.getIOA().getContainingSlot();
                String backplane = ioaSlot.getContainingBackplane().getName();
                int assignedPartition = 0;
                // The partition is read from the new IOA's own tower, since its slot belongs to
                // that tower's slot groups, not necessarily this one.
                assignedPartition = newIOA.getContainingTower().getSlotGroup(ioaSlot.getName(), backplane).getAssignedPartition(newIOA.getIOA().getContainingSlot());
                slotGroup.setSupportingIOA(actualNewIOA);
                slotGroup.setAssignedPartition(assignedPartition);
                slotGroup.setSupportingDiskIOATower(newIOA.getContainingTower().getDescription());
                slotGroup.setSupportingDiskIOATowerSlot(newIOA.getIOA().getContainingSlot().getName());
                return;
            }
        }
    }

    /**
      * Does nothing by default.
      */
    public void changeEMBIDEPartition(String slotName) throws IOException {
        return;
    }


    private void migrateSlotsToSlotGroup(SlotGroup toSlotGroup, SlotGroup slotGroup, String name) throws ConfigException {
        // Slots are added in order; the source group keeps its slots.
        for (int n = 0, numSlots = slotGroup.getNumSlots(); n < numSlots; n++) {
            toSlotGroup.addSlot(slotGroup.getSlot(n));
        }
    }

    public void migrateDriveBayGroupSupportingIOA(PCICard oldIOA, PCICard newIOA) {
        for (int i = 0, num = getNumSlotGroups(); i < num; i++) {
            SlotGroup sgroup = getSlotGroup(i);
            if (sgroup instanceof DriveBayGroup) {
                DriveBayGroup dbg = (DriveBayGroup) sgroup;
                PCICard ioa = dbg.getSupportingIOA();
                // Matched with equals, unlike the identity check in
                // getSlotGroupsBySupportingDiskIOA. The group's assigned partition is not updated
                // here.
                if (ioa != null && ioa.equals(oldIOA)) {
                    dbg.setSupportingIOA(newIOA);
                }
            }
        }
    }

    /**
     * Copies a slot group into a new slot group compatible with the given release.
     * The parts are moved over with migrateSlotsToSlotGroup.
     *
     * @param aSlotGroup The Slot Group to be copied.
     * @param releaseString The release the new slot group must be compatible with.
     *
     * @return SlotGroup. The new Slot Group to use, or null if no release matches.
     **/
    public SlotGroup copySlotGroup(SlotGroup aSlotGroup, String releaseString) throws ConfigException {
        SlotGroup newSlotGroup = null;
        // The checks run in a fixed order, Linux then AIX then OS/400, and the first that accepts
        // the release decides the slot group type. If none accepts it, null is returned and the
        // containing tower is not set.
        if (prop.isLinuxSupportedRelease(releaseString)) {
            LinuxSlotGroup tempSlotGroup = new LinuxSlotGroup(aSlotGroup.getNumSlots());
            tempSlotGroup.setAttributes(aSlotGroup.getAttributes());
            tempSlotGroup.setSupportingIOA(aSlotGroup.getSupportingIOA());
            migrateSlotsToSlotGroup(tempSlotGroup, aSlotGroup, releaseString);
            newSlotGroup = tempSlotGroup;
        } else if (prop.isAixSupportedRelease(releaseString)) {
            AIXSlotGroup tempSlotGroup = new AIXSlotGroup(aSlotGroup.getNumSlots());
            tempSlotGroup.setAttributes(aSlotGroup.getAttributes());
            tempSlotGroup.setSupportingIOA(aSlotGroup.getSupportingIOA());
            migrateSlotsToSlotGroup(tempSlotGroup, aSlotGroup, releaseString);
            newSlotGroup = tempSlotGroup;
        } else if (prop.isOS400SupportedRelease(releaseString)) {
            PCISlotGroup tempSlotGroup = new PCISlotGroup(aSlotGroup.getNumSlots());
            tempSlotGroup.setAttributes(aSlotGroup.getAttributes());
            tempSlotGroup.setSupportingIOA(aSlotGroup.getSupportingIOA());
            migrateSlotsToSlotGroup(tempSlotGroup, aSlotGroup, releaseString);
            newSlotGroup = tempSlotGroup;
        }
        if(newSlotGroup != null) {
            newSlotGroup.setContainingTower(aSlotGroup.getContainingTower());
        }
        return newSlotGroup;
    }

    /**
     * Replace an existing Slot Group with the new target one.
     **/
    public void replaceSlotGroup(SlotGroup oldSG, SlotGroup newSG) {
        // The old slot group must have at least one slot, because its index is found by its name
        // together with the backplane of slot 0.
        int index = getSlotGroupIndex(oldSG.getName(),
                oldSG.getSlot(0).getContainingBackplane().getName());
        slotGroups.setElementAt(newSG, index);
    }

    /**
     * Converts aSlotGroup to a slot group compatible with releaseString.
     *
     * @param aSlotGroup a slot group to convert to compatibleWithRelease
     * @param releaseString a release we need to be compatible with
     * @return SlotGroup a new slot group compatible with releaseString or null if no conversion needed.
     **/
    public SlotGroup ConvertSlotGroup(SlotGroup aSlotGroup, String releaseString)
            throws ConfigException {
        SlotGroup newSlotGroup = null;

        // All branches call the same copySlotGroup, so the cast does not change which method runs.
        // A slot group that fails the first three tests and is a DriveBayGroup gets null.
        if (aSlotGroup instanceof AIXSlotGroup) {
            newSlotGroup = copySlotGroup((AIXSlotGroup) aSlotGroup, releaseString);
        } else if (aSlotGroup instanceof PCISlotGroup) {
            newSlotGroup = copySlotGroup((PCISlotGroup) aSlotGroup, releaseString);
        } else if (aSlotGroup instanceof LinuxSlotGroup) {
            newSlotGroup = copySlotGroup((LinuxSlotGroup) aSlotGroup, releaseString);
        } else if (!(aSlotGroup instanceof DriveBayGroup)) { // Drive bay groups are not converted.
            newSlotGroup = copySlotGroup(aSlotGroup, releaseString);
        }
        return newSlotGroup;
    }

    /**
     * Determines the ordering of releaseString as it relates to the current
     * level.
     * <p>
     * @return -1 releaseString is later than the current level.
     * @return 0 releaseString is the same as the current level.
     * @return 1 releaseString is earlier than the current level, or "N/A".
     **/
    public int compareCurrentVersionLevel(String releaseString) {
        // Stays -1 only when the release parses to a larger number than the current level, e.g.
        // current "5.3" and release "5.4". "N/A" is checked before any parsing, so it never
        // reaches parseDouble.
        int value = -1;
        String currentLevel = prop.getVersion();
        String tempReleaseString = releaseString;
        // Strips the last three characters whenever "GA" appears, so the suffix must be three
        // characters at the very end, e.g. "5.4 GA" becomes "5.4". The remainder must parse as a
        // double, or a NumberFormatException is thrown.
        if (releaseString.indexOf("GA") >= 0) {
            tempReleaseString = releaseString.substring(0, releaseString.length() - 3);
        }
        if (currentLevel.indexOf("GA") >= 0) {
            currentLevel = currentLevel.substring(0, currentLevel.length() - 3);
        }
        if (tempReleaseString.equals("N/A")) {
            value = 1;
        } else if (Double.parseDouble(currentLevel) == Double.parseDouble(tempReleaseString)) {
            value = 0;
        } else if (Double.parseDouble(currentLevel) > Double.parseDouble(tempReleaseString)) {
            value = 1;
        }
        return value;
    }

    /**
     * This subroutine removes the first instance of deletable parts found in
     * a slot group.
     *
     * @param deconfigurePartition  The partition number of which parts are being removed.
     * @param towerIndex            The index of the tower that is being searched.
     * @param config                The configuration which contains the tower.
     * @return boolean              returns if a part was removed.
     * @see #getSlotGroupIndex
     */
    public boolean removeFirstSlotGroupParts(int deconfigurePartition, int towerIndex, LPARConfig config) throws ConfigException {
        boolean partFound = false;

        //Loop through all the Slot groups in the tower.
        SlotGroup currentSlotGroup = null;
        for (int slotGroupIndex = 0; slotGroupIndex < getNumSlotGroups(); slotGroupIndex++) {
            currentSlotGroup = this.getSlotGroup(slotGroupIndex);
            //We must go through the Slot Group slots in reverse order
            //incase a card and cables are removed.
            for (int partIndex = currentSlotGroup.getNumSlots() - 1; partIndex >= 0; partIndex--) {
                //Determine if the SlotGroup is deletable on this partition.
                Part currentPart = currentSlotGroup.isDeletePartAllowed(partIndex, deconfigurePartition, config);
                //If the slot group is deletable then currentPart will exist.
                if (currentPart != null) {
                    //A force cable's attached disk IOA must drop its tower references.
                    if ((currentPart instanceof ForceCable)) {
                        PCICard oldIOA = ((ForceCable)currentPart).getDiskIOAAttached(this);
                        oldIOA.removeReferenceTowerSupportingIOAs(config);
                        oldIOA.removeAllReferenceTowers();
                    }

                    if (currentPart instanceof Disk) {
                        config.removeDisk(towerIndex,
                                          slotGroupIndex,
                                          partIndex,
                                          (Disk)currentPart);
                    }
                    else if (currentPart instanceof PCIIOP) {
                        config.removePCIIOP(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            (PCIIOP)currentPart);
                    }
                    else if (currentPart instanceof PCIIOA) {
                        config.removePCIIOA(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            (PCIIOA)currentPart);
                    }
                    else if (currentPart instanceof Repeater) {
                        config.removeRepeater(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            (Repeater)currentPart);
                    }
                    else {
                        config.removePart(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            currentPart);
                    }
                    //We removed a part set partFound to true.
                    partFound = true;
                } else if(deconfigurePartition == currentSlotGroup.getAssignedPartition(partIndex)) {
                    PartSlot currentSlot = currentSlotGroup.getSlot(partIndex);
                    if(currentSlot != null) {
                        Part slotPart = currentSlot.getAssignedPart();
                        if((slotPart != null) && (prop.isEMBIOA(slotPart.getName()))) {
                            PCICard backPlanePart = (PCICard)slotPart;
                            this.setIOADriveValue(config.getSystemTowerName(),
                                                  backPlanePart);
                            backPlanePart.removeReferenceTowerSupportingIOAs(config);
                            backPlanePart.removeAllReferenceTowers();
                        }
                    }
                }
            } //end get parts
            //We found a part that was removable.
            if (partFound) {
                break;
            }
        }
        return partFound;
    }

    /**
     * Builds a new tower of the given type that shares this tower's
     * attributes and slot groups.
     *
     * @param towerName The name of the tower to build.
     * @return Tower    The new tower.
     */
    public Tower cloneTower(String towerName) {
        // Any failure, including a checked one from buildTower, is rethrown as an unchecked
        // RuntimeException naming this tower.
        try {
            Tower newTower = (Tower) TowerFactory.buildTower(towerName);
            newTower.setAttributes(getAttributes());
            newTower.setDescription(towerName + "-0");
            newTower.setName(towerName);
            int numSlotGroups = getNumSlotGroups();
            // The slot group objects of this tower are passed to the new tower as they are.
            for (int i = 0; i < numSlotGroups; i++) {
                newTower.addSlotGroup(getSlotGroup(i));
            }
            return newTower;
        } catch (Exception e) {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Base addEMBPart method
     * Should be overridden by sub class
     *
     * @throws ConfigException
     */
    public void addEMBPart() throws ConfigException {}

    /**
     * This subroutine will evaluate the IOP requirement for the Part at slotIndex
     * position in the slot group.
     *
     * @return boolean  True if the part can be removed false if it cannot be.
     *
     * slotIndex is the slot the IOP resides in.
     */
    public boolean iopRequirementCheck(SlotGroup slotGroup, int slotIndex) {
        boolean iopRemovable = true;

        int lowerSlot = slotIndex-1;//the slot just below the IOP

        // Only the slot directly below is checked. An IOP in slot 0 is always removable.
        if (lowerSlot >= 0) {//If an IOP sits in the slot just below, we can't remove the IOP
            Part lowerPart = slotGroup.getSlot(lowerSlot).getAssignedPart();
            if (lowerPart != null) {
                if (lowerPart instanceof PCIIOP) {
                    iopRemovable = false;
                }
            }
        }
        return iopRemovable;
    }

    /**
     * Determines if a tower is a System Unit.
     * <p>
     * @return True if it is false otherwise.
     **/
    public boolean isSystemUnit() {
        // Falls back to the tower group's name when the tower's own name is not a system unit.
        boolean systemUnit = prop.isSystemUnit(getName());
        if (!systemUnit) {
            TowerGroup twrGroup = getTowerGroup();
            if (twrGroup != null) {
                systemUnit = prop.isSystemUnit(twrGroup.getName());
            }
        }
        return systemUnit;
    }

    /**
     * This subroutine returns all drive bay groups supported by the given
     * disk IOA.
     *
     * @param ioa The disk ioa that we are looking for a driver bay.
     **/
    public Vector<DriveBayGroup> getDriveBayGroupByDiskIOA(PCICard ioa) {
        int slotGroupCount = getNumSlotGroups();
        SlotGroup currentSlotGroup = null;
        Vector<DriveBayGroup> allBays = new Vector<DriveBayGroup>();

        // A null ioa ends the loop at once, so the result is an empty vector.
        for (int slotGroupIndex = 0; ioa != null &&
                                     slotGroupIndex < slotGroupCount;
                                     slotGroupIndex++) {
            currentSlotGroup = this.getSlotGroup(slotGroupIndex);
            if (currentSlotGroup instanceof DriveBayGroup) {
                DriveBayGroup currentDriveBayGroup = (DriveBayGroup) currentSlotGroup;
                PCICard driveBayIOA = currentDriveBayGroup.getSupportingIOA();

                if ((driveBayIOA != null) &&
                        (driveBayIOA.equals(ioa))) {
                    allBays.add(currentDriveBayGroup);
                }
            }
        }
        return allBays;
    }

    /**
     * Return the owned flag.
     *
     * @return <code>true</code> if this tower is owned by this system; false otherwise.
     */
    public boolean isOwned() {
        return owned;
    }

    /**
     * Return the shared flag.
     *
     * @return <code>true</code> if this tower is shared across systems; <code>false</code> otherwise.
     */
    public boolean isShared() {
        return shared;
    }

    /**
     * Return the systemID.
     *
     * @return The systemID -- either the owning system or the shared system.
     */
    public int getSharingSystemID() {
        return sharingSystemID;
    }

    /**
     * Set the owned flag.
     *
     * @param <code>true</code> if this tower is owned by this system; false otherwise.
     */
    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * Set the shared flag.
     *
     * @param <code>true</code> if this tower is shared; false otherwise.
     */
    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Set the systemID.
     */
    public void setSystemSharingID(int sharingSystemID) {
        this.sharingSystemID = sharingSystemID;
    }

    /**
     * Return the sharingFeature of a shared tower
     */
    public String getSharingFeature() {
        return sharingFeature;
    }

    /**
     * Set the sharingFeature of a shared tower
     */
    public void setSharingFeature(String sharingFeature) {
        this.sharingFeature = sharingFeature;
    }

    /**
     * Set the systemID for a shared tower
     */
    public void setSharingSystemID(int systemID) {
        this.sharingSystemID = systemID;
    }

    /**
     * Return the sharingTowerDesc of a shared tower
     */
    public String getSharingTowerDesc() {
        return sharingTowerDesc;
    }

    /**
     * Set the sharingTowerDesc of a shared tower
     */
    public void setSharingTowerDesc(String sharingTowerDesc) {
        this.sharingTowerDesc = sharingTowerDesc;
    }

    /**
     * Make the slots in <code>phantomSlots</code> phantom slots.
     *
     * @param phantomSlots the list of slot names to make phantom slots.
     */
    protected void makePhantomSlots(String[] phantomSlots) {
        // Names with no matching slot are skipped silently.
        for (int i = 0; i < phantomSlots.length; i++) {
            PartSlot slot = getSlotByName(phantomSlots[i], null);
            if (slot != null) {
                // Make the slot a phantom slot.
                slot.setPhantom(true);
            }
        }
    }

    /**
     * Make the slots in <code>dynamicPhantomSlots</code> phantom slots.
     *
     * @param dynamicPhantomSlots the list of slot names to make phantom slots.
     */
    protected void makeDynamicPhantomSlots(String[] dynamicPhantomSlots) {
        // Names with no matching slot are skipped silently.
        for (int i = 0; i < dynamicPhantomSlots.length; i++) {
            PartSlot slot = getSlotByName(dynamicPhantomSlots[i], null);
            if (slot != null) {
                // Make the slot a Dynamic Phantom slot.
                slot.setDynamicPhantom(true);
            }
        }
    }

    /**
     * Return the rack identifier for this tower.
     *
     */
    @Override
    public String getRackID() {
        String rackID = new String("");
        // A shared tower reports a rack from another system's tower list, not its own.
        if (isShared()) {
            // A shared tower takes the rack of the first tower of the sharing system.
            rackID = LVTSystemList.getSystemList(getContainingConfig()).getSystemByID(systemID).getTower(0).getRackID();
        } else {
            rackID = super.getRackID();
        }

        return rackID;
    }

    /**
     * Retrieve all backplane names associated with this Tower, including
     * backplanes assigned to cards.
     *
     * @return String[]             Backplane names on this tower.
     */
    public String[] getBackplaneNames() {
        Vector<String> bkplns = prop.getBackplaneNamesForTower(getName());
        // Dynamic backplane names are appended after the property names, with duplicates skipped.
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                if (!bkplns.contains(subBackplane.getName())) {
                    bkplns.add(subBackplane.getName());
                }
            }
        }

        return bkplns.toArray(new String[bkplns.size()]);
    }

    /**
     * Gets the real slot name for the given name. In other words, if the
     * given name is a fake slot name, then it translates that to the real
     * slot name. If the given name is already a real slot name, then this
     * method simply returns it.
     *
     * @param cardSlotName    The name of either a fake or real slot name.
     * @return String         The real slot name.
     */
    public String getRealSlotName(String cardSlotName) {
        String realSlotName = prop.getRealSlotName(getNameInternal(), cardSlotName);
        // Dynamic backplanes override the property answer. The first backplane holding a slot with
        // this exact name wins, and the method returns at once.
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(cardSlotName)) {
                        // Slots on an SSD module controller backplane carry the backplane name as
                        // a prefix. For example, a backplane "B1" with slot "B1-C2" yields "C2".
                        // Other owning parts are resolved through the property table under the
                        // owning part's name.
                        if (cardSlotName.contains(subBackplane.getName() + "-")) {
                            realSlotName = cardSlotName.replace(subBackplane.getName() + "-", "");
                        } else{
                            realSlotName = prop.getRealSlotName(subBackplane.getOwningPart().getName(), cardSlotName);
                        }
                        return realSlotName;
                    }
                }
            }
        }
        return realSlotName;
    }

    /**
     * Gets the real slot name for the given name. In other words, if the
     * given name is a fake slot name, then it translates that to the real
     * slot name. If the given name is already a real slot name, then this
     * method simply returns it.
     *
     * @param cardSlotName    The name of either a fake or real slot name.
     * @return String         The real slot name.
     */
    public String getRealSlotNamePlusBackplane(String cardSlotName) {
        String realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(getName(), cardSlotName);
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(cardSlotName)) {
                        // Returns at the first dynamic backplane holding a slot with this name.
                        // The lookup uses the owning part's name instead of the tower's.
                        realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(subBackplane.getOwningPart().getName(), cardSlotName);
                        return realSlotNamePlusBackplane;
                    }
                }
            }
        }
        return realSlotNamePlusBackplane;
    }

    /**
     * Gets the real slot name for the given name. In other words, if the
     * given name is a fake slot name, then it translates that to the real
     * slot name. If the given name is already a real slot name, then this
     * method simply returns it.
     *
     * @param cardSlotName    The name of either a fake or real slot name.
     * @param slotType        The slot type of a slot belong to given slot group name.
     * @return String         The real slot name.
     */
    public String getRealSlotNamePlusBackplane(String cardSlotName, String slotType) {
        String realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(getName(), cardSlotName, slotType);
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(cardSlotName)) {
                        // Same precedence as the two-argument form: a dynamic backplane slot match
                        // takes over the tower-level answer.
                        realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(subBackplane.getOwningPart().getName(), cardSlotName, slotType);
                        return realSlotNamePlusBackplane;
                    }
                }
            }
        }
        return realSlotNamePlusBackplane;
    }

    /**
     * Gets the lvt slot name for the given name.In other words, if the
     * given name is a real slot name, then it translates that to the lvt
     * slot name.
     *
     * @param backplaneName   The name of backplane.
     * @param cardSlotName    The name of either a fake or real slot name.
     * @return String         The lvt slot name.
     */
    public String getLvtSlotName(String backplaneName, String cardSlotName) {
        String lvtSlotName = prop.getLVTSlotName(getNameInternal(), backplaneName, cardSlotName);;
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                // Only applies when the property lookup returned the slot name unchanged and the
                // backplane is one of this tower's dynamic backplanes.
                if (subBackplane.getName().equals(backplaneName) && lvtSlotName.equals(cardSlotName)) {
                    if (subBackplane.getOwningPart()
                             instanceof SSDModuleController) {
                        // Produces "<backplane>-<slot>", the same form getRealSlotName strips back
                        // off. Both must change together.
                        lvtSlotName = backplaneName + "-" + cardSlotName;
                   } else {
                       lvtSlotName = prop.getLVTSlotName(subBackplane.getOwningPart().getName(), backplaneName, cardSlotName);
                   }
                    return lvtSlotName;
                }
             }
        }
        return lvtSlotName;
    }

    /**
     * Gets the names for all the logical view slots in a slot group.
     *
     * @param slotGroupName    The name of the slot group to query.
     * @return String[]        The slot names.
     */
    public String[] getLVSlotNames(String slotGroupName) {
        SlotGroup slotGroup = getSlotGroup(slotGroupName, null);
        String[] names = null;

        // Returns null when no slot group has this name.
        if (slotGroup != null) {
            names = new String[slotGroup.getNumSlots()];
            for (int i = 0; i < slotGroup.getNumSlots(); i++) {
                names[i] = slotGroup.getSlot(i).getName();
            }
        }
        return names;
    }

    /**
    * Gets an array of real slot names given a fake slot name
    *
    * @params cardSlotName    The fake slot name
    *
    * @return String[]        The real slot names
    */
    public String[] getRealSlotNames(String cardSlotName) {
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                // This compares the backplane name, not slot names, against cardSlotName.
                if (subBackplane.getName().equals(cardSlotName)) {
                    return prop.getRealSlotNames(subBackplane.getOwningPart().getName(), cardSlotName);
                }
            }
        }
        return prop.getRealSlotNames(getNameInternal(), cardSlotName);
    }

    /**
     * Get real slot name(s) from a specific drive bay.
     *
     * @param byName Drive Bay Name.
     * @return String[] Real slot name(s).
     */
    public String[] getRealSlotNamesByDriveBay(String byName) {
        return prop.getRealSlotNamesByDriveBay(getNameInternal(), byName);
    }

    /**
     * Returns true if this is a drive slot name.
     *
     * @return boolean   True if this is a drive slot name, otherwise false.
     */
    public boolean isDriveSlot(String slotName) {
        // The prefix match is case sensitive, and a null name throws.
        if(slotName.startsWith("D") ||
           slotName.startsWith("RB") ||
           slotName.startsWith("FB")) {
            return true;
        }
        return false;
    }

    /**
     * Return the backplane given a slot name
     *
     * @params slotName        The slot name
     *
     * @return String          The backplane name
     */
    public String getBackplaneName(String slotName) {
        // This tower's own dynamic backplanes are checked before the property table.
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(slotName)) {
                        return subBackplane.getName();
                    }
                }
            }
        }

        String backplaneName = prop.getBackPlaneNameForSlot(getNameInternal(),
                                                            slotName);

        //Check the RiserCards if the backplane name equals slot name
        if (backplaneName.equals(slotName)) {
            for (Part aPart : getAllParts()) {
                if (aPart instanceof PCIRiserCard) {
                    List subBackplanes = ((PCIRiserCard)aPart).getDynamicBackplanes();
                    for (Backplane subBackplane : (List<Backplane>) subBackplanes) {
                        for (PartSlot slot : subBackplane.getSlots()) {
                            if (slot.getName().equals(slotName)) {
                                return subBackplane.getName();
                            }
                        }
                    }
                } else if (aPart instanceof SSDModuleController) {
                    List subBackplanes = ((SSDModuleController)aPart).getDynamicBackplanes();
                    for (Backplane subBackplane : (List<Backplane>) subBackplanes) {
                        for (PartSlot slot : subBackplane.getSlots()) {
                            if (slot.getName().equals(slotName)) {
                                return subBackplane.getName();
                            }
                        }
                    }
                }
            }
        }
        return backplaneName;
    }

    /**
     * Query the tower properties to determine if a tower is
     * a for synergy only
     *
     * @return returns true if it is a synergy only tower,false otherwise.
     */
    public boolean isSynergyOnly() {
        String towerType = prop.getTowerType(getName());
        // "Only" needs the exact type word, while the "Compatible" variants accept any type string
        // containing it. A type naming several platforms is compatible with each of them but
        // "only" for none.
        if (towerType != null && towerType.equals("synergy")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * compatible on synergy
     *
     * @return returns true if this is compatible on a synergy system,false otherwise.
     */
    public boolean isSynergyCompatible() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.contains("synergy")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * a for iSeries only
     *
     * @return returns true if it is a iSeries only tower,false otherwise.
     */
    public boolean isISeriesOnly() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.equals("iSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * compatible on iSeries
     *
     * @return returns true if this is compatible on a iSeries system,false otherwise.
     */
    public boolean isISeriesCompatible() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.contains("iSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * is for pSeries only
     *
     * @return returns true if it is a pSeries only tower,false otherwise.
     */
    public boolean isPSeriesOnly() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.equals("pSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * compatible on pSeries
     *
     * @return returns true if this is compatible on a pSeries system,false otherwise.
     */
    public boolean isPSeriesCompatible() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.contains("pSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * is a MTM
     *
     * @return returns true if it is a MTM,false otherwise.
     */
    @Override
    public boolean isMTM() {
        return prop.isMTM(name);
    }

    /**
     * This subroutine determines if a part a 9411.
     * The only way this could be true is if you are a tower in a P5 squadrons system
     * and running i5/OS.
     *
     * @return True if this is part of a 9411 tower, false otherwise.
     **/
    public boolean isPartOf9411() {
        // True only on a pSeries squadrons system whose expansion unit runs i5/OS.
        return getContainingConfig().isPSeriesSquadronsSystem()
                && isExpRunningi5OS();
    }

    /**
     * This is defaulted to false.
     *
     * @return boolean
     **/
    public boolean is52x() {
        return false;
    }

    /**
     * This defaults to false.
     *
     * @return True if the towers embedded controller is a 55X
     **/
    public boolean is55x() {
        return false;
    }

    /**
     * This subroutine returns the first IOA that is soldered on the backplane
     * that is more then likely the embedded disk IOA.
     *
     * @return Part
     **/
    public PCICard getFirstEmbeddedDiskIOA() {
        PCICard ioa = null;
        //Find the tower name which contains the disk IOAs.
        String towerName = getName();

        //We need to loop through all slot groups
        int slotGroupCount = getNumSlotGroups();
        for (int sGIndex = 0; sGIndex < slotGroupCount; sGIndex++) {
            SlotGroup currSlotGroup = getSlotGroup(sGIndex);
            //Loop through all slots
            int slotCount = currSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                PartSlot currSlot = currSlotGroup.getSlot(slotIndex);
                Part tempPart = currSlot.getAssignedPart();
                //If there is no part in this slot we don't care.
                if (tempPart != null) {
                    //if this Card is the first soldered on IOA for a tower.
                    if (prop.isLockedBayController(towerName,
                                                   currSlot,
                                                   null)) {
                        ioa = (PCICard)tempPart;
                        break;//gets out of the inner for loop
                    }
                }
            }
            //gets out of the first for loop.
            if (ioa != null) {
                break;
            }
        }
        return ioa;
    }

    /**
     * This subroutine returns the first IOA that is soldered on the backplane
     * that is more then likely the embedded disk IOA. The slot group is not used here.
     *
     * @return Part
     **/
    public PCICard getFirstEmbeddedDiskIOA(SlotGroup slotGroup) {
        PCICard ioa = null;

        // The slot group argument is ignored, and the whole tower is searched.
        ioa = getFirstEmbeddedDiskIOA();

        return ioa;
    }

    /**
     * This subroutine returns a string array of force cable slots on the
     * <code>Tower</code>. The base tower has none, so it returns null.
     *
     * @return String[]
     **/
    public String[] getForceCableSlotName() {
        // Returns null here, so getForceCable finds nothing unless this is overridden.
        return null;
    }

    /**
     * This subroutine is needed to find and retrieve a force cable
     * on a tower that has force cable slots.
     *
     * @return ForceCable.
     **/
    public ForceCable getForceCable() {
        ForceCable currentForceCable = null;
        String[] forceCableSlots = this.getForceCableSlotName();
        if (forceCableSlots != null &&
            forceCableSlots.length > 0) {
            // Returns the cable in the first listed slot that holds one.
            for (int i = 0; i < forceCableSlots.length; i++) {
                Part temp = (this.getSlotByName(forceCableSlots[i], null)).
                            getAssignedPart();
                if (temp != null &&
                    temp instanceof ForceCable) {
                    currentForceCable = (ForceCable) temp;
                    break;
                }
            }
        }
        return currentForceCable;
    }

    /**
     * Get all parts in a specific type
     *
     * @param targetClass Class of part
     */
    public Vector<Part> getPartsByType(Class<?> targetClass) {
        int numSlotGroups = getNumSlotGroups();
        Vector<Part> parts = null;

        for (int slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++) {
            SlotGroup aSlotGroup = getSlotGroup(slotGroupIndex);
            int numSlots = aSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < numSlots; slotIndex++) {
                PartSlot aSlot = aSlotGroup.getSlot(slotIndex);
                Part aPart = aSlot.getAssignedPart();

                if (aPart != null) {
                    if (aPart.getClass().equals(targetClass)) {
                        // The class must match exactly, so subclasses of targetClass are not
                        // collected.
                        if (parts == null)
                            parts = new Vector<Part>();
                        parts.add(aPart);
                    }
                }
            }
        }
        // Returns null, not an empty vector, when no part matches.
        return parts;
    }

    /**
     * Get count of parts with the given name
     *
     * @param partName Name of part
     */
    public int getPartCount(String partName) {
        int numSlotGroups = getNumSlotGroups();
        int count = 0;

        for (int slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++) {
            SlotGroup aSlotGroup = getSlotGroup(slotGroupIndex);
            int numSlots = aSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < numSlots; slotIndex++) {
                PartSlot aSlot = aSlotGroup.getSlot(slotIndex);
                Part aPart = aSlot.getAssignedPart();

                if (aPart != null) {
                    if (aPart.getName().equals(partName)) {
                        // Sums part quantities, not slots. For example, two matching slots with
                        // quantities 3 and 1 give 4.
                        count += aPart.getQuantity();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Get all parts with the same name
     *
     * @param partName Name of part
     */
    public Part[] getParts(String partName) {
        int numSlotGroups = getNumSlotGroups();
        Vector<Part> parts = new Vector<Part>();

        for (int slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++) {
            SlotGroup aSlotGroup = getSlotGroup(slotGroupIndex);
            int numSlots = aSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < numSlots; slotIndex++) {
                PartSlot aSlot = aSlotGroup.getSlot(slotIndex);
                Part aPart = aSlot.getAssignedPart();

                if (aPart != null) {
                    if (aPart.getName().equals(partName)) {
                        parts.add(aPart);
                    }
                }
            }
        }

        // Returns an empty array, never null, when no part matches.
        Part[] value = new Part[parts.size()];
        return parts.toArray(value);
    } // default partition 0.
    public int getDefaultPartition() {
      return defaultPartition;
    }
    public void   setDefaultPartition(int value) {
        this.defaultPartition = value ;
    }

    /**
     * Flag function used by the system to determine when to move all towers to the default
     * partition in p5 systems that have running an iSeries partition.
     *
     * @return boolean         True if P5SetupForISeries has already run on this
     *                         tower, false otherwise.
     */
    public boolean didSetP5WithISeriesPartitions() {
	    return alreadySetP5WithISeriesPartitions_;
    }

    /**
     * Sets the flag function to true so that other partitioning methods know this step has already occured.
     *
     */
    public void setP5WithISeriesPartitions() {
	    alreadySetP5WithISeriesPartitions_ = true;
    }

    /**
     * Returns the EADS slots that come after the given slot.
     *
     * @param slot The slot to start after.
     */
    public String[] getLaterEADSslots(PartSlot slot) {
        String[] laterEADSslots = null;
        Vector<String> laterEADSslotsV = new Vector<String>();

        String[] eadsSlots = prop.getSlotByEADS(this, slot);

        if(eadsSlots != null) {
            // Walks from the end back to the given slot. Inserting at index 0 keeps the original
            // order. For example, ["C1","C2","C3","C4"] with slot C2 gives ["C3","C4"]. If the
            // slot is absent, the whole list comes back. A null list gives an empty array.
            for(int i=eadsSlots.length-1; i>=0; i--) {
                if(false == eadsSlots[i].equals(slot.getName())) {
                    laterEADSslotsV.add(0, eadsSlots[i]);
                }
                else {
                    break;
                }
            }
        }

        laterEADSslots = laterEADSslotsV.toArray(new String[laterEADSslotsV.size()]);
        return laterEADSslots;
    }

    /**
     * Get the total number of High Bandwidth adapters.
     *
     * @param type Name of the pSeries tower
     * @return the number of high bandwidth parts
     */
    public int getTotalHighBandWidthParts(String type) {
        int quantity = 0;
        int slotGroupCount = getNumSlotGroups();

        for (int sgIndex = 0; sgIndex < slotGroupCount; sgIndex++) {
            SlotGroup currentSlotGroup = getSlotGroup(sgIndex);
            if (! (currentSlotGroup instanceof DriveBayGroup)) {

                int slotCount = currentSlotGroup.getNumSlots();
                for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                    Part part = currentSlotGroup.getSlot(slotIndex).getAssignedPart();
                    // Counts one per slot regardless of quantity. Drive bay groups are skipped.
                    if (part != null && prop.isHighBandwidth(type, part.getName())) {
                        quantity++;
                    }
                }
            }
        }
        return quantity;
    }

    /**
     * Sets the flag indicating that the drive bays have been expanded
     * @parm expanded True or False
     */
    public void setDriveBaysExpanded(boolean expanded){
        driveBaysExpanded = expanded;
    }

    /**
     * Returns true if the drive bays have already been expanded
     * @return True if the drive bays have already been expanded, otherwise false
     */
    public boolean isDriveBaysExpanded(){
        return driveBaysExpanded;
    }

    /**
     * Expands the Disk bays at SPT conversion so that we can use them.
     */
    public void convertToSPT_DriveBays() {

        // Only expand when the insulation layer is in use or config commands are forced.
        if (LPARConfig.usingInsulationLayer_ || LPARValidater.FORCE_CONFIG_COMMANDS) {

            if (! isDriveBaysExpanded()){
                // Expand all drive bays.
                Vector<DriveBayGroup> bayGroups = getDriveBayGroups();
                for ( Enumeration<DriveBayGroup> groups = bayGroups.elements() ; groups.hasMoreElements() ; ) {
                    DriveBayGroup group = groups.nextElement();
                    expandDriveBayGroupSlots(group);
                }
            }
            // Make sure we dont call this method again.
            setDriveBaysExpanded(true);
        }
    }

    /**
     * Converts the Tower to SPT
     * @param convertFlags Which arguments the conversion should encompas
     */
    public int convertToSPT(int convertFlags) throws ConfigException {
        int rc = 0;
        // The return value is a bitmask of the steps actually run. The drive bay bit is never set
        // for auto-filling towers, even when requested.
        if ( (convertFlags & LPARConfig.CONVERT_SPT_EMBEDDED_CONTROLLERS) != 0)
        {
            convertToSPT_EmbeddedControllers();
            rc |= LPARConfig.CONVERT_SPT_EMBEDDED_CONTROLLERS;
        }

        // Drive bays of auto-filling towers are not expanded.
        if (!(LPARConfigProperties.getProperties().isAutoFillingTower(getName()))) {
            if ( (convertFlags & LPARConfig.CONVERT_SPT_DRIVEBAYS) != 0)
            {
                convertToSPT_DriveBays();
                rc |= LPARConfig.CONVERT_SPT_DRIVEBAYS;
            }
        }
        if ( (convertFlags & LPARConfig.CONVERT_SPT_BACKPLANES) != 0)
        {
            initializeBackplanes();
            rc |= LPARConfig.CONVERT_SPT_BACKPLANES;
        }
        // Runs on every call, whatever convertFlags holds.
        initializeEADS();

        return rc;
    }
    /**
     * Updates the layout of a tower from a map of parameters
     */
    protected interface LayoutUpdater {
        /**
         * Update the layout so that the changes are reflected in the configuration
         * @param params 
         * Params is generic map. It allows to pass some parameters.
         * */
        void updateLayout(Map<?,?> params) throws ConfigException;
    }

    /**
     * Replaces the disk/tape bays (type 0) of a drive bay group with one bay per possible drive
     * (maxDrives), then moves the assigned disks and other parts onto the new bays. Groups with no
     * drives or no disk/tape bays are left unchanged.
     */
    void expandDriveBayGroupSlots(DriveBayGroup group) {
        if (group.getMaxDrives() == 0) {
            return;
        }
        int diskAndTapeCount = 0;
        int firstIndex = -1;
        Vector diskAndTape = new Vector();
        int n = group.getNumSlots();
        for (int i=0;i<n;i++) {
            DriveBay slot = (DriveBay)group.getSlot(i);
            if (slot.getType() == DriveBay.DISK_TYPE) {
                diskAndTapeCount++;
                if (firstIndex < 0) {
                    firstIndex = i;
                }
                diskAndTape.add(slot);
            }
        }
        if (firstIndex < 0) {
            return;
        }
        //now expand
        int maxDrives = group.getMaxDrives();
        Backplane backplane = group.getSlot(0).getContainingBackplane();
        // A group whose disk/tape bay count already equals maxDrives needs expanding only if some
        // assigned disk covers more than one drive. Otherwise there is already one bay per drive
        // and the group is left unchanged.
        if ( maxDrives == diskAndTapeCount ) {
            boolean hasNoMultiDisks = true;
            for (Object element : diskAndTape ) {
                DriveBay slot = (DriveBay)element;
                Part p = slot.getAssignedPart();
                if ( p!= null &&
                     (p instanceof Disk) &&
                     ((Disk)p).getNumDisks() > 1
                   ) {
                    hasNoMultiDisks = false;
                }
            }
            if ( hasNoMultiDisks ) {
                return;
            }
        }
        DriveBay newDriveBays[] = new DriveBay[maxDrives];  // create array for expanded bays
        {
            DriveBay dBay = (DriveBay)diskAndTape.elementAt(0);
            String baseName = dBay.getName(), descr = "Disk drive slot";
            int displayRow = dBay.getDisplayRow();
            newDriveBays[0] = new DriveBay(baseName,descr,displayRow);
            newDriveBays[0].setIsExtentSlot(false);
            newDriveBays[0].setSlotGroup(group);
            if (backplane != null) {
                newDriveBays[0].setContainingBackplane(backplane);
                backplane.addSlot(newDriveBays[0]);
            }
            DriveBay previousDriveBay = newDriveBays[0];  // first one is always base
            // Extra bays are named after the base bay with a letter suffix and take the following
            // display rows. For example, base "D01" on row 4 with maxDrives 3 gives "D01" (row 4),
            // "D01(a)" (row 5) and "D01(b)" (row 6), each bay's ancestor being the one before it.
            for (int i=1, c='a';i<newDriveBays.length;i++) {
                newDriveBays[i] = new DriveBay(baseName+"("+(char)(c++)+")",descr,(++displayRow));
                newDriveBays[i].setIsExtentSlot(true);
                newDriveBays[i].setAncestor(previousDriveBay);
                newDriveBays[i].setSlotGroup(group);
                newDriveBays[i].setDynamicPhantom(dBay.isDynamicPhantom());
                newDriveBays[i].setPhantom(dBay.isPhantom());
                if (backplane != null) {
                    backplane.addSlot(newDriveBays[i]);
                    newDriveBays[i].setContainingBackplane(backplane);
                }
                previousDriveBay = newDriveBays[i];
            }
        }
        //copy over predefined disks/tapes
        int idx = 0;
        // Assumes the assigned disks' drive counts, plus one extra bay per tape, add up to at most
        // maxDrives. A larger total indexes past newDriveBays.
        for (Object element : diskAndTape ) {
            DriveBay slot = (DriveBay)element;
            group.removeSlot(slot.getName());
            if (backplane != null) {
                backplane.removeSlot(slot);
            }
            Part assignedPart = slot.getAssignedPart();
            if (assignedPart != null) {
                if (assignedPart instanceof Disk) {
                    Disk disk = (Disk)assignedPart;
                    int numDisks = disk.getNumDisks();
                    // A multi-drive disk is split into single-drive clones across consecutive
                    // bays, so idx advances by its drive count. For example, a 3-drive disk at idx
                    // 1 fills bays 1 to 3 and leaves idx at 4.
                    copyDisksToArray(newDriveBays, idx, disk);
                    idx += numDisks;
                } else {
                    // A non-disk part keeps its original bay object, which replaces the new bay at
                    // this position and takes that bay's name and ancestor.
                    DriveBay dBay = slot;
                    dBay.setName(newDriveBays[idx].getName());
                    dBay.setIsExtentSlot(false);
                    dBay.setAncestor(newDriveBays[idx].getAncestor());
                    dBay.setSlotGroup(group);
                    newDriveBays[idx] = dBay;
                    idx++;
                    //check if it will block
                    if (assignedPart instanceof Tape) {
                        newDriveBays[idx].setBlockingSlot(slot);
                        idx++;
                    }
                }
            }
        }

        // insert the new bays in group
        for (int i=0;i<newDriveBays.length;i++) {
            // The expanded bays go in where the first disk/tape bay was. The original disk/tape
            // bays were already removed from the group above.
            group.insertSlot(newDriveBays[i],firstIndex+i);
        }
        group.getContainingTower().fixupSlotDisplayRows();
    }
    /**
     * Puts one single-drive clone of the disk into each of the bays idx .. idx+numDisks-1, so the
     * array must have that many non-null bays from idx. The first numExisting clones are marked
     * existing. For example, 3 disks with 2 existing gives existing counts 1, 1 and unset. Clone i
     * takes package i of the original.
     */
    private void copyDisksToArray(DriveBay[] newDriveBays, int idx, Disk disk) {
        int nInstalled = disk.getNumDisks();
        int nExisting = disk.getNumExisting();
        for (int i=0;i<nInstalled;i++) {
            DriveBay dBay = newDriveBays[i+idx];
            Disk newDisk = cloneDisk(disk);
            newDisk.setNumDisks(1);
            newDisk.setContainingSlot(dBay);
            newDisk.setContainingTower(disk.getContainingTower());
            newDisk.setDescription(disk.getDescription());
            if (nExisting-- > 0) {
                newDisk.setNumExisting(1);
            }
            newDisk.setPkg(disk.getPkg(i),0);
            dBay.setAssignedPart(newDisk);
        }
    }

    /**
     * Builds a new disk from the part name only, so no state is copied from the original. A
     * ConfigException is rethrown unchecked.
     */
    private Disk cloneDisk(Disk disk) {
            Disk newDisk = null;
        try {       
            newDisk = (Disk)PartFactory.buildPart(disk.getName(), "Disk");
        } catch (ConfigException e) {
            throw new RuntimeException("Unexpected exception in LPARConfigPersistance.cloneDisk()" + e.toString()); 
        }
        return newDisk;
    }

    /**
     * Check if two slot groups are in same eads
     */
    public boolean isInSameEADS(SlotGroup sg1, SlotGroup sg2) {
        // Compares the EADS index of the first slot in each group.
        int eads1 = prop.getEADsForSlot(this,sg1.getSlot(0).getName());
        int eads2 = prop.getEADsForSlot(this,sg2.getSlot(0).getName());
        return eads1 == eads2;
    }

    public int getNumBackPlanes() {          // return number of backplanes in this tower
        return backplanes.size();
    }

    public Vector<Backplane> getBackplanes() {          // return the backplanes of this tower
        // Returns the tower's own vector, not a copy, so callers' changes alter this tower.
        return this.backplanes;
    }

    /**
     * This method returns a Vector of Vectors.  The outer Vector is indexed by row (i.e. vector
     * index is 0 for row 1). The inner Vector is a list of Strings with the list of slot names for that row.
     * This is the slot order for SPT.
     *
     * @return The Vector of Vectors representing the slot order.
     */
    public Vector<Vector<String>> getSlotOrderForSPT() {
        LPARConfigProperties properties = LPARConfigProperties.getProperties();
        Vector<Vector<String>> slotOrder=null;
        // Auto-filling towers use one slot order for both SPT and LVT (no tool key).
        if(properties.isAutoFillingTower(this.getNameInternal()))
        {
            slotOrder=properties.getSlotOrder(this.getNameInternal(),null);
        }
        else
        {
            slotOrder=properties.getSlotOrder(this.getNameInternal(), "SPT");
        }

        return slotOrder;
    }

    /**
     * This method returns a Vector of Vectors.  The outer Vector is indexed by row (i.e. vector
     * index is 0 for row 1). The inner Vector is a list of Strings with the list of slot names for that row.
     * This is the slot order for LVT.
     *
     * @return The Vector of Vectors representing the slot order.
     */
    public Vector<Vector<String>> getSlotOrderForLVT() {
        LPARConfigProperties properties = LPARConfigProperties.getProperties();
        Vector<Vector<String>> slotOrder;
        if(properties.isAutoFillingTower(this.getNameInternal()))
        {
            slotOrder=properties.getSlotOrder(this.getNameInternal(),null);
        }
        else
        {
            slotOrder=properties.getSlotOrder(this.getNameInternal(),"LVT");
        }

        return slotOrder;
    }

    /** Return a Backplane object pointed to by index */
    public Backplane getBackplane(int index) {
        return backplanes.elementAt(index);
    }

    /** Return a Backplane object named by name */
    public Backplane getBackplane(String backplaneName) {
        // A null name gives null. Names must match exactly, and the first match is returned.
        if (backplaneName != null)
        {
            for (int i=0;i<getNumBackPlanes();i++)
            {
                Backplane tempplane = getBackplane(i);
                if (tempplane != null)
                {
                    if (tempplane.getName().compareTo(backplaneName)==0)
                    {
                        return tempplane;
                    }
                }

            }
        }
        return null;
    }

    /** The number of EADS in the tower */
    public int getNumEADS() {          // return number of EADS slot sections in this tower
        return eads.size();
    }

    /** Return a EADS object pointed to by index */
    public EADS getEADS(int index) {
        return eads.elementAt(index);
    }

    /**
     * Runs once per tower. Slot names that are null or not found on this backplane are skipped,
     * but the backplane is added even if it ends up empty.
     */
    public void initializeBackplanes() {
        if (backplanesInitialized) {
            return;        // if it is already initialized leave now
        }
        Vector bplNames = prop.getBackplaneNamesForTower(this.getNameInternal());
        // Now cycle through each backplane for this tower and create it
        for (int i=0;i<bplNames.size();i++) {
            String bpl = (String)bplNames.elementAt(i);
            Backplane b = new Backplane(bpl,bpl);
            Vector slots = prop.getSlotNamesForBackplane(this.getNameInternal(), bpl);
            // Now cycle through each slot for this Backplane and add them to the Backplane
            for (int j=0;j<slots.size();j++) {
                String slotname = (String)slots.elementAt(j);
                if (slotname != null) {
                    PartSlot slot = getSlotByName(slotname,bpl);
                    if (slot != null) {
                        b.addSlot(slot);
                        slot.setContainingBackplane(b);  // set a pointer back to its backplane
                    }
                }
            }
            addBackplane(b);  // now add it to the list for this tower
            b.setContainingTower(this); // and set a pointer to its tower
        }
        backplanesInitialized = true;
    }

    /**
     * Runs once per tower. Unlike backplanes, EADS slots are looked up across the whole tower.
     */
    public void initializeEADS() {
        if (eadsInitialized)    return;        // if it is already initialized leave now
        Vector eadss = prop.getEADSforTower(this.getNameInternal());
        // Now cycle through each EADS for this tower and create it
        for (int i=0;i<eadss.size();i++) {
            Vector eadsSlots = (Vector)eadss.elementAt(i);
            EADS eadsit = new EADS();
            // Now cycle through each slot for this EADS and add them to the EADS
            for (int j=0;j<eadsSlots.size();j++) {
                String slotname = (String)eadsSlots.elementAt(j);
                if (slotname != null) {
                    PartSlot slot = getSlotByName(slotname,null);
                    if (slot != null) {
                        eadsit.addSlot(slot);
                        slot.setContainingEADS(eadsit);  // set a pointer back to its eads
                    }
                }
            }
            addEADS(eadsit);  // now add it to the list for this tower
            eadsit.setContainingTower(this); // and set a pointer to its tower
        }
        eadsInitialized = true;
    }

    public List<PartSlot> getSlotsBlockedByPlacingPartInSlot(Part part, PartSlot slot) {
        PartSlot slotBlocked;
        List<PartSlot> slotsBlocked = new ArrayList<PartSlot>();
        String bpName = slot.getContainingBackplane().getName();
        PartSlot slotRequested = getSlotByName(slot.getName(),bpName);
        LPARConfigProperties properties = LPARConfigProperties.getProperties();
        Vector<String> blockedSlotNams = properties.getBlockedSlots(this.getName(), slot.getName());
        // The slot must be the same instance that this tower holds under that name on its
        // backplane. Otherwise an empty list is returned.
        if( slotRequested != slot ) { // check to see if I am being called on the correct slot
            return slotsBlocked;      // non overlap situation.
                                      // return empty list
        }
        // Only the first matching rule applies: double-wide part, SSD module controller, tape in a
        // disk bay, then the configured blocked slots. The list may hold null when the adjacent
        // slot does not exist.
        if( properties.isDoubleWideINS(this, part.getName()) ) {
             slotBlocked = this.getNextAdjacentSlot(slot);
             if ( slotBlocked != null ) {
                 slotsBlocked.add(slotBlocked);
             }
        } else
        if( part instanceof SSDModuleController ) {
             // An SSD module controller blocks the neighbouring slot on the left side, looked up
             // on the same backplane.
             String adjacentSlot = this.getNextSlotName(slot.getName(), Validater_AdjacentParts.LEFT_SIDE);
              slotBlocked = this.getSlotByName(adjacentSlot, bpName);
              slotsBlocked.add(slotBlocked);
        } else
        if ( properties.isDiskBayTape(part.getName()) ) { //need to handle tape in DASD
             SlotGroup slotGroup = this.getSlotGroup(slot.getName(), bpName);
             slotBlocked = slotGroup.getNextSlot(slotGroup.getSlotIndex(slot));
             slotsBlocked.add(slotBlocked);
        } else
        if ( blockedSlotNams.size() > 0) {
             for(int i = 0; i < blockedSlotNams.size(); i++) {
                  PartSlot blockedSlot = this.getSlotByName(blockedSlotNams.get(i), null);
                  slotsBlocked.add(blockedSlot);
             }
        }
        return slotsBlocked;
    }
    /**
     * Get layout updater by name
     * */
    protected LayoutUpdater getLayoutUpdater(EnumLayoutUpdaterNames name) {
        
        // Returns the tower's own updater instances, created once per tower. Any other name throws
        // IllegalArgumentException.
        if (EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER == name) {
            return USBupdater;
        } else if (EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER == name) {
            return IDEupdater;
        }
        throw new IllegalArgumentException("Unknown name:" + name);
    }
    /**
     * Converts the embedded IDE/USB controllers of this tower's layout
     * through the layout updaters. This is done only once and not for
     * towers containing an EUSB part.
     * @throws ConfigException
     */
    private void convertToSPT_EmbeddedControllers() throws ConfigException {
        
        // Runs at most once per tower and never for a tower containing an EUSB part. If an updater
        // throws, the flag stays false and a later call tries again.
        if (embeddedControllersConverted || contains("EUSB")) {
            return;
        }
        if (this instanceof UpdateLayoutSupport) {
            // The tower fills this map keyed by updater instance. Each value must be a HashMap,
            // because of the casts below. An updater with no entry is skipped. IDE is always
            // updated before USB.
            Map parms = new HashMap();
            // the tower fills the parameters for each layout updater
            ((UpdateLayoutSupport)this).updateLayout(parms);
            
            LayoutUpdater updater = getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER);
            Map lParams = (HashMap)parms.get(updater );
            if (lParams != null) {
                updater.updateLayout(lParams);
            }
            updater = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
            lParams = (HashMap)parms.get(updater );
            if (lParams != null) {
                updater.updateLayout(lParams);
            }            
        }
        // Set even when the tower does not support layout updates, so the check is not repeated.
        embeddedControllersConverted = true;
    }
    
    protected void addDefaultParts() throws ConfigException {
        // First we get the tower name
    	String towerName = getName();

    	// Then we get the default parts list from LPARConfig properties
    	String partsDefaultPartsListString = prop.getDefaultParts(towerName);

    	// Convert default parts string into a vector
    	Vector partsDefaultPartsList = prop.stringToVector(partsDefaultPartsListString, " ");
    	// For each default part
    	int numParts = partsDefaultPartsList.size();
    	for (int i = 0; i < numParts; i++) {
    		// Look for several properties for default part
    		String partName = (String)partsDefaultPartsList.get(i);
    		String partType = prop.getDefaultPartType(towerName, partName);
    		String partSlotName = prop.getDefaultPartSlotName(towerName, partName);
    		String partSlotControlName = prop.getDefaultPartSlotControl(towerName, partName);

    		// Build the default part and add to current tower
    		if (partName.contains("E") && (!partName.equals("EL03")) && (!partName.equals("EL08")) && (!partName.equals("EL0B")) ) {
    			// For embedded default parts
    			// Build and add the default part to current tower
    			try {
    				Part ioplessOnCECDefaultPart = PartFactory.buildEmbeddedPart( partName, 
    						                                                      partSlotName, 
    						                                                      towerName, 
    						                                                      partType);
    				// Slot to be added
    				PartSlot newDefaultSlot = this.getSlotByName(partSlotName, null);
    				// Set the default part to the slot
    				newDefaultSlot.setAssignedPart(ioplessOnCECDefaultPart);
    				// Set the containing tower
    				ioplessOnCECDefaultPart.setContainingTower(this);
    				// Add remove part validator
    				ioplessOnCECDefaultPart.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance( ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
    				// If this default part controls drive bays
    				if ( partSlotControlName != null ) {
    					// A vector of drive bay groups
    					Vector partSlotControlList = prop.stringToVector(partSlotControlName, " ");
    					// Get the number of drive bay groups
    					int numDriveBayGroup = partSlotControlList.size();
    					// Set the supporting IOA of the drive bay groups to the default IOA
    					for (int j = 0; j < numDriveBayGroup; j++) {
    						// Set supporting IOA to drive bay group
    						((DriveBayGroup)this.getSlotGroup((String)partSlotControlList.get(j), null)).setSupportingIOA((PCICard)ioplessOnCECDefaultPart);
    						// Set drive bay group IOA drive value
    						setIOADriveValue(towerName, (PCICard)ioplessOnCECDefaultPart);
    					}
    					// Update drive bay group controller
    					updateDriveBayGroupControllers();
    				}
    			} catch (ConfigException ex) {
    				throw ex;
    			} catch (Exception ex) {
    				System.err.println("Error during addding default parts");
    			}
    		} else if (partType.contains("Disk")) {
    			// For default disk part
    			// Disk slot groups
    			Vector partSlotList = prop.stringToVector(partSlotName, " ");
    			// Get the number of disk slot groups the disk is slotted
    			int numDiskSlotGroups = partSlotList.size();
    			// Add the disk counts for each disk group the disk is slotted
    			for ( int j = 0; j < numDiskSlotGroups; j++ ) {
    				// Get the disk slot group
    				DriveBayGroup tempDriveBayGroup = (DriveBayGroup)this.getSlotGroup((String)partSlotList.get(j), null);
    				// Add the default disk
    				Part defaultDisk = PartFactory.buildPart(partName, partType);
    				// Set this disk to have only one drive
    				((Disk)defaultDisk).setNumDisks(1);
    				tempDriveBayGroup.getSlot((String)partSlotList.get(j)).setAssignedPart(defaultDisk);
    				// Commit the drive bay group to contain the disk
    				tempDriveBayGroup.setDrivesAvailable(tempDriveBayGroup.getDrivesAvailable() - 1);
    				// Set the added disk to current tower
    				((Disk)defaultDisk).setContainingTower(this);
    			}
    		} else {
    			// For other type of default part
    			// Build the default part
    			Part newDefaultPart = addPartToDefaultLayout( partName, 
    					                                      partType, 
    					                                      this.getSlotGroup(partSlotName, null), 
    					                                      partSlotName,
    					                                      null);

    			// If this default part controls drive bays
    			if ( partSlotControlName != null ) {
    				// A vector of drive bay groups
    				Vector partSlotControlList = prop.stringToVector(partSlotControlName, " ");
    				// Get the number of drive bay groups
    				int numDriveBayGroup = partSlotControlList.size();
    				// Set the supporting IOA of the drive bay groups to the default IOA
    				for (int j = 0; j < numDriveBayGroup; j++) {
    					// Set supporting IOA to drive bay group
    					((DriveBayGroup)this.getSlotGroup((String)partSlotControlList.get(j), null)).setSupportingIOA((PCICard)newDefaultPart);
    					// Set drive bay group IOA drive value
    					setIOADriveValue(towerName, (PCICard)newDefaultPart);
    				}
    				// Update drive bay group controller
    				updateDriveBayGroupControllers();
    			}
    		}
    	}
    }
    
    /**
     * This method could be overwritten by all tower classes.
     * If no final default changes are necessary to a new
     * configuration then the base implementation will
     * do nothing.
     * @throws ConfigException
     */
    protected void applyFinalChangesToNewConfiguration() throws ConfigException {
    }

    /**
     * get the part in the next slot
     *
     * @param actualSlotName startSlot
     * @param index increment by index
     * @return the part assigned to that slot, or null
     */
    public Part getNextSlotPart(String actualSlotName, int index) {
        // Null when there is no next slot name, no group or slot by that name, or no assigned
        // part.
        String nextSlotName = getNextSlotName(actualSlotName, index);
        Part nextPart = null;
        if (nextSlotName != null) {
            SlotGroup slotGroup = this.getSlotGroup(nextSlotName, null);
            if (slotGroup != null) {
                PartSlot nextSlot = slotGroup.getSlot(nextSlotName);
                if (nextSlot != null) {
                    nextPart = nextSlot.getAssignedPart();
                }
            }
        }
        return nextPart;
    }

    /**
     * Get the named slot increment by index slot
     * @param actualSlotName The slot to increment
     * @param index Which slot to increment to
     * @return Slot name that is index slots above actualSlotName, or null
     */
    public String getNextSlotName(String actualSlotName, int index) {
        String nextSlotName = null;
        // Only slot names starting with C are handled
        String firstSlot = actualSlotName.substring(0, 1);
        if ( firstSlot.equals("C") ) {
            // Get the slot number of current slot
            var slotStr = actualSlotName.substring(1);
            var offset = 0;
            try {
                // A number below 10 is padded to two digits. For example, "C05" with index 3 gives
                // "C08", and "C09" with index 2 gives "C11". A non-numeric remainder is swallowed
                // and gives null.
                int intNextSlot = Integer.valueOf(slotStr).intValue() + index + offset;
                String nextSlotNum = new Integer(intNextSlot).toString();
                if ( nextSlotNum != null ) {
                    StringBuffer nextSlotNumFull = new StringBuffer("C");
                    if ( nextSlotNum.length() == 1 ) {
                        nextSlotNumFull.append("0");
                    }
                    nextSlotNumFull.append(nextSlotNum);
                    nextSlotName = nextSlotNumFull.toString();
                }
            } catch ( Exception ex ) {}
        }
        return nextSlotName;
    }

    /**
     * This method will add the specified disk to the proper drive bays and it will make sure
     * that the disk is properly placed on as many drive bays as needed.  It will also update
     * the drives available in the appropriate drive bay group.
     *
     * @param diskBaySlotGroupName The name of the drive bay group.
     * @param disk The disk object to add to this tower.
     *
     */
    public void addDisksToDriveBayGroup(String diskBaySlotGroupName, Disk disk) {
        // Collects the disk/tape bays (type 0) packed to the front of the array. The disk needs at
        // least as many of them as its drive count, or copyDisksToArray meets a null bay.
        DriveBayGroup diskBayGroup = (DriveBayGroup)this.getSlotGroup(diskBaySlotGroupName, null);
        int numSlots = diskBayGroup.getNumSlots();
        DriveBay newDiskDriveBays[] = new DriveBay[numSlots];  // create array for disks
        int i = 0;
        for (int n=0;n<numSlots;n++) {
            DriveBay dBay = (DriveBay)diskBayGroup.getSlot(n);
            if (dBay.getType() == DriveBay.DISK_TYPE) {
                newDiskDriveBays[i++] = dBay;
            }
        }
        copyDisksToArray(newDiskDriveBays, 0, disk);
        // Overwrites the available count rather than decreasing it, so this assumes the group held
        // no other drives.
        diskBayGroup.setDrivesAvailable(diskBayGroup.getMaxDrives() - disk.getNumDisks());
        return;
    }

    /**
     * This method is used to determine if the passed in part can run in a dual mode environment.
     * A null part will result in the part assigned to the slot being used. A null slot will
     * result in the containing slot of the part being used.
     *
     * @param part the part which would like to be added to this tower.
     * @param slot the slot of the part which is being installed.
     * @param partition partition OS to run on slot/dual port combo. May be null.
     * @return true if it can work in this partition; false otherwise.
     *
     */
    public boolean isRunningAsDualMode(Part part, PartSlot slot, Partition partition) {
        boolean isRunningAsDualMode = false;

        LPARConfig config = this.getContainingConfig();
        if( config != null ) {
            // A null part means the slot's assigned part and a null slot means the part's own
            // slot. At least one of the two must be non-null. Without a containing configuration
            // the answer is always false.
            if ( part == null ) {
                part = slot.getAssignedPart();
            } else if ( slot == null ) {
                slot = part.getContainingSlot();
            }
            if ( part != null ) {
                LPARConfigProperties properties = config.getProperties();
                // First make sure that this part can run as a dual mode part
                if ( properties.isDualModeCapable(part.getName() ) ) {

                    // If it can, then it still may be in an environment where it won't work
                    if ( isDualModeEnvironment( properties, config, slot, partition ) ) {
                        isRunningAsDualMode = true;
                        // A parent slot depends on the part in its daughter slot
                        if ( properties.isParentSlot ( this.getName(), slot.getName() ) ) {
                            String daughterSlotName = properties.getDaughterSlot ( this.getName(), slot.getName() );
                            PartSlot daughterSlot = this.getSlotByName(daughterSlotName, null);
                            Part daughterPart = daughterSlot.getAssignedPart();
                            if ( daughterPart == null && part.getName().equals("570B") ) {
                                isRunningAsDualMode = false;
                            }
                            else
                            if ( daughterPart != null && !properties.isDualModeCapable(daughterPart.getName()) ) {
                                isRunningAsDualMode = false;
                            }
                        }
                    }
                }
            }
        }
        return isRunningAsDualMode;
    }

    /**
     * This method determines if this part on this tower will be running in a dual mode environment.
     *
     * @param properties the properties for this LPAR configuration
     * @param config the configuration
     * @param slot the slot of the part; used to find the partition if none is given
     * @param partition the partition to check. May be null.
     * @return true if it is a dual mode environment; false otherwise.
     */
    private boolean isDualModeEnvironment(LPARConfigProperties properties, LPARConfig config, PartSlot slot, Partition partition) {
        boolean isDualModeEnvironment = false;

        String systemTowerName = config.getSystemTowerName();
        // pSeries squadrons and eClipz or later systems are always dual-mode environments. Other
        // systems that are not iSeries squadrons never are.
        if ( properties.isPSeriesSquadronsSystem(systemTowerName) || properties.isEClipzSystemOrLater(systemTowerName) ) {
            isDualModeEnvironment = true;
        }
        else
        if ( properties.isISeriesSquadronsSystem(systemTowerName) ) {
            Partition partitionTemp = partition;
            // Without a partition, the slot's actual partition is used, so the slot must then be
            // non-null.
            if ( partitionTemp == null ) {
                partitionTemp = config.getPartition(slot.getActualPartition());
            }
            // The partition runs V5R4 or later, or is switchable in a configuration having such a partition
            if ( partitionTemp.isV5R4OrLater() ||
                 (partitionTemp.isiSeriesSwitchable() && config.hasPartitionV5R4OrLater()) ) {
                if ( properties.isExpansionTower(this.getName()) ) {
                    isDualModeEnvironment = true;
                }
                else
                if( properties.isProcSupportingIOPlessOnlyInCEC(config.getTower(0).getProcessorFeatureCode())) {
                    isDualModeEnvironment = true;
                }
            }
            else
            if ( (systemTowerName.equals("9406_520") || systemTowerName.equals("9405_520")) &&
                 properties.isProcSupportingIOPlessOnlyInCEC(config.getTower(0).getProcessorFeatureCode())
                ) {
                isDualModeEnvironment = true;
            }
        }
        return isDualModeEnvironment;
    }

    /**
     * This method will return the feature code of the backplane card which is
     * present on the tower.  This method should be
     * overridden by the towers which are aware of the backplane which is
     * installed on the tower.
     *
     * @return the feature code of the backplane card installed on this tower.
     *
     */
    public String getBackplaneFeatureCode() {
        return null;
    }

    /** return the list of selectable backplanes of this tower */
    public List<String> getSelectableBackplanes()
    {
        return prop.getSelectableBackplanes(getName());
    }

    /**
     * Sets the riser package on this tower
     * @param riserPackage The riser package as a Vector of Strings
     * @throws ConfigException
     */
    public void setRiserPackage(Vector<String> riserPackage) throws ConfigException {
        // By default do nothing
    }

    /**
     * This gets the riser package and returns it as a Vector of Strings.
     * @return The riser package
     * @throws ConfigException
     */
    public Vector<String> getRiserPackage() throws ConfigException {
        // By default return null
        return null;
    }

    /**
     * This method is a utility method which is used to determine which of a tower's slots can take the
     * given part.
     *
     * @param part the name of the part which is desired to be put in the tower.
     * @return a list of slots which this part can be plugged into.
     */
    public Vector<PartSlot> getSupportedSlotsForPart(String part) {
    	Vector<Backplane> bpList = this.getBackplanes();
    	Vector<PartSlot> supportedSlots = new Vector<PartSlot> ();
    	for (int i=0;i<bpList.size();i++) {

    		Backplane tmp = bpList.get(i);
    		List slotList = tmp.getSlots();

    		for (int j=0;j<slotList.size();j++) {
    			PartSlot tmpSlot = (PartSlot)slotList.get(j);

    			// Check whether is a supported part for each slot on the current backplane

    			// backplane name
    			String backplaneName = tmp.getName();

    			// slot name
    			String slotName = tmpSlot.getName();

    			if (prop.isSupportedFeature(this,slotName, part, backplaneName)) {
            // A backplane owned by a riser card may disallow the part
            if (tmp.getOwningPart() != null
                    && tmp.getOwningPart() instanceof PCIRiserCard) {
              if(!prop.isPartNotAllowedInBackplane(tmp.getOwningPart().getName(), part)) {
              supportedSlots.add(tmpSlot);
              }
        		} else {
        			supportedSlots.add(tmpSlot);
            }
    			} else
    			if ( dynamicBackplanes.contains(tmp) && prop.isSupportedFeature(tmp.getOwningPart(), part)) {
    			    supportedSlots.add(tmpSlot);
    			}
    		}

    	}
    	return supportedSlots;
    }

    /**
     * This method is a utility method which is used to determine if a given slot supports a part.
     *
     * @return true if the part can be plugged into the slot.
     */
    public boolean isSupportedSlotForPart(String slotName, String partName, String backplaneName) {

        if (prop.isSupportedFeature(this, slotName, partName, backplaneName)) {
            return true;
        } else
        if ( ! dynamicBackplanes.isEmpty() ) {
            for( Backplane b : dynamicBackplanes )
                if ( b.getOwningPart() instanceof SSDModuleController && slotName.contains(b.getName()) ) {
                    return prop.isSupportedFeature(b.getOwningPart(), partName);
                }
        }
        return prop.isSupportedFeature(this, slotName, partName, backplaneName);
    }

    /**
     * This method is used to determine which bays of this tower are valid for a manufacturing load source.
     *
     * @return a list of the bays which have an available load source
     */
    public Vector<String> getDriveBayNamesValidForManufacturingLoadSource() {
        return prop.getLoadSourceBaysForSystem(this.getName());
    }

	public void setDefaultRiserPackage() throws ConfigException {
		
	}
	protected Part addPartToDefaultLayout( String partName, 
                                           String partType, 
                                           SlotGroup targetSlotGroup, 
                                           String targetSlotName,
                                           Partition partition) {
        Part newDL380Part = null;
        try {
            newDL380Part = PartFactory.buildPart(partName, partType);
            
            PartSlot newDL380Slot = targetSlotGroup.getSlot(targetSlotName);
            newDL380Slot.setAssignedPart(newDL380Part);
            // With no partition the slot gets the fixed assignment -98. Otherwise it gets the
            // partition's number in the configuration.
            if (partition==null)
                newDL380Slot.setSlotPartitionAssignment(-98);
            else
                newDL380Slot.setSlotPartitionAssignment(getContainingConfig().getPartitionNum(partition));
            newDL380Part.setContainingTower(this);
            
            // Check for blocking slots
            
            // Get properties
            Tower embdPart = newDL380Slot.getContainingTower();
            LPARConfigProperties properties = LPARConfigProperties.getProperties();
            Vector<String> blockedSlotNams = properties.getBlockedSlots(embdPart.getName(), newDL380Slot.getName());
            // Check if the slot need to block
            if(blockedSlotNams.size()>0)
            {
                // Slots that this slot blocks are looked up on the same backplane. Names not found
                // there are skipped.
                for(int i = 0; i<blockedSlotNams.size(); i++)
                {
                    String bpName=newDL380Slot.getContainingBackplane().getName();
                    PartSlot blockedSlot = embdPart.getSlotByName(blockedSlotNams.get(i), bpName);
                    if(blockedSlot!=null)
                    {
                        blockedSlot.setBlockingSlot(newDL380Slot);
                    }
                }
            }
            return newDL380Part;            
        } catch (ConfigException e) {
            // A build failure is only printed and gives null, so callers must allow for a null
            // part.
            e.printStackTrace();
            return null;
        }
        
    }
    
    protected Disk addDiskToDefaultLayout(String targetSlotGroupName, String targetSlotName, String partName) throws ConfigException {
    	// Find disk slot group and build the disk
        DriveBayGroup targetSlotGroup = (DriveBayGroup)this.getSlotGroup(targetSlotGroupName, null);
        Part newDL380Disk = PartFactory.buildPart(partName, "Disk");
        ((Disk)newDL380Disk).setNumDisks(1);
        targetSlotGroup.getSlot(targetSlotName).setAssignedPart(newDL380Disk);
        // Overwrites the group's available count with maxDrives minus one, whatever was installed
        // there before.
        targetSlotGroup.setDrivesAvailable(targetSlotGroup.getMaxDrives() - ((Disk)newDL380Disk).getNumDisks());
        ((Disk)newDL380Disk).setContainingTower(this);
        
        return (Disk)newDL380Disk;
	}
	public boolean isExists() {
		return exists;
	}
	public void setExists(boolean exists) {
		this.exists = exists;
		
	}
	// This method is used to mark as existing all the required parts that are set in the tower.
	public Part[] setExistsForRequired(Part [] requiredParts) {
		// Only an existing tower marks its parts. Each part's existing count is set to its
		// quantity, and the same array is returned after being changed in place.
		if (isExists()) {
			for(int i = 0; i< requiredParts.length;i++) {
				requiredParts[i].setNumExisting(requiredParts[i].getQuantity());
			}
		}
		return requiredParts;
	}
	
	/**
	 * Returns 0 when sourceFC is null. Returns 0 when this is neither the first IO tower nor an
	 * expansion unit that is an MTM, since the part list then stays empty.
	 */
	private int determineNumberOfUnpairedSpecifiesNeeded(LPARConfig config, String sourceFC) throws ConfigException {
		int unpairedSquibs = 0;

		if (sourceFC != null) {
			List<Part> iotowers = new Vector<Part>();
			
			// Identity comparison: only this exact tower object reads the main product MTM parts.
			if (this == config.getFirstIOTower())
				iotowers = config.getAllPartsInMainProductMTM();
			else if (isRIOExpansionUnit() || isInfiniBandExpansionUnit())
				if (isMTM())
					iotowers = getAllParts();
			
			for (Part part : iotowers) {

				// A card counts only if it needs no pairing, is unpaired and has no existing
				// units.
				if (part instanceof PCICard && sourceFC.equals(part.getName())) {

					if (!((PCICard)part).requiresPairing()
							&& !((PCICard)part).isPCICardCurrentlyPaired()
							&& ((PCICard)part).getNumExisting() <= 0)
						unpairedSquibs += 1;
				}
			}
		}

		return unpairedSquibs;
	}
	
	/**
	 * Returns the number of 5902 cards among this tower's parts that
	 * do not require pairing, are not currently paired and do not exist yet.
	 */
	public int determineNumberOfUnpairedSquibSpecifiesNeeded(LPARConfig config) throws ConfigException
	{
		return determineNumberOfUnpairedSpecifiesNeeded(config, "5902");
	}
	
	/**
	 * Returns the number of 5903 and 5805 cards among this tower's parts that
	 * do not require pairing, are not currently paired and do not exist yet.
	 */
	public int determineNumberOfUnpairedSquibESpecifiesNeeded(LPARConfig config) throws ConfigException
	{
		return determineNumberOfUnpairedSpecifiesNeeded(config, "5903") +
			   determineNumberOfUnpairedSpecifiesNeeded(config, "5805");
	}
	
	/**
	 * Returns the number of 5913 cards among this tower's parts that
	 * do not require pairing, are not currently paired and do not exist yet.
	 */
	public int determineNumberOfUnpairedCubicRSpecifiesNeeded(LPARConfig config) throws ConfigException
	{
		return determineNumberOfUnpairedSpecifiesNeeded(config, "5913");
	}
	
	/**
	 * Adds one slot to slotGroup, or to a new group when slotGroup is null. A new group is named
	 * and registered. An existing one is returned unchanged apart from the added slot, since it is
	 * already registered.
	 */
	private SlotGroup addSlotToSlotGroup(SlotGroup slotGroup, String slotName, int slotDisplayRow, String propPrefix)
	{
		List<String> slotSpecList = prop.getSlotSpecs(name, slotName, propPrefix);
		int bus = 0;
		int bi = 0;
		String busNumber;
		// find the bus whose slot list contains this slot
		while ((busNumber = prop.getBusNumber(name, bi)) != null)
		{
			if (prop.stringToVector(busNumber, " ").contains(slotName))
			{
				bus = bi;
				break;
			}
			bi++;
		}
		String slotDescription = prop.getSlotDescription(name, slotName);
		
		String slotSpecs = null;
		// Only the first slot spec counts. A slot with no spec becomes a plain PCI slot through
		// the final else branch.
		if (slotSpecList.size() == 0)
			slotSpecs = "";
		else
			slotSpecs = slotSpecList.get(0);
		String slotGroupName = slotName;
		if(propPrefix != null){
			slotGroupName = propPrefix + "_" + slotName;
		}
		// Order matters: a spec containing several keywords takes the first match, with Drive
		// ahead of Tape/CDDVD, GX and HEA.
		if(slotSpecs.contains("Drive"))
		{
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			slotGroup = new DriveBayGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
	
			if(prop.getMaxDrive(name, slotName)!=null)
			{
				// The property must be a decimal integer, or NumberFormatException is thrown.
				int maxDrives = new Integer(prop.getMaxDrive(name, slotName)).intValue();
				((DriveBayGroup)slotGroup).setMaxDrives(maxDrives);
				((DriveBayGroup)slotGroup).setDrivesAvailable(maxDrives);
			}
			addSlotGroup(slotGroup);
		}
		else if(slotSpecs.contains("Tape") || slotSpecs.contains("CDDVD")){
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			slotGroup = new DriveBayGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
				
			{
				// Tape and optical bays always hold a single drive.
				int maxTapes =1;
				((DriveBayGroup)slotGroup).setMaxDrives(maxTapes);
				((DriveBayGroup)slotGroup).setDrivesAvailable(maxTapes);
			}
	
			addSlotGroup(slotGroup);
		}
		else if(slotSpecs.contains("GX"))		
		{
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new GxSlot(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			slotGroup = new PCISlotGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new GxSlot(slotName, slotDescription, slotDisplayRow));
	
			addSlotGroup(slotGroup);
		}
		else if(slotSpecs.contains("HEA"))
		{
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new HEASlot(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			
			slotGroup = new PCISlotGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
				
			slotGroup.addSlot(new HEASlot(slotName, slotDescription, slotDisplayRow));
	
			addSlotGroup(slotGroup);
		}
		else
		{
			
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new PCISlot(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			
			slotGroup = new PCISlotGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new PCISlot(slotName, slotDescription, slotDisplayRow));
			addSlotGroup(slotGroup);
		}

		return slotGroup;
	}
	
	public boolean isEMBSlot(String towerSlot){
		String towerCode = getName();
		return prop.isEMBSlot(towerCode, towerSlot);
	}
	
	public int getDrivesAvailable(DriveBayGroup dbg, PCICard dbgIOA) {
		return 0;
	}
	public int getSSDDrivesAvailable(DriveBayGroup dbg, PCICard dbgIOA) {
		return 0;
	}
	public boolean hasModeCapability() {
		return false;
	}
	
	public boolean isEmbeddedCog(PartSlot procCogSlot, String skuFC){
		boolean isEmbeddedCog = false;
		String towerModel = getName();
				
		// Only 570B and 573E can be embedded. On the listed models any slot qualifies; on 9406_570
		// only slot T12 does.
		if(skuFC.equals("570B")||skuFC.equals("573E"))
			if(towerModel.equals("9406_520") ||
					towerModel.equals("9406_550") ||
					towerModel.equals("9407_515") ||
					towerModel.equals("9406_525") ||
					towerModel.equals("9405_520")){
				isEmbeddedCog = true;
			}else if(towerModel.equals("9406_570") && 
				procCogSlot.getName().equals("T12")){
				isEmbeddedCog = true;
			}
				
		return isEmbeddedCog;
	}
	
	/**
	 * Returns the number of disk drives in the tower that match the given FC.
	 * @param fc
	 * @return number of disks in tower.
	 */
	public int getNumDisksPerTower(String fc) {
		Part part;
		DriveBayGroup dsbg;
		int numDisks = 0;
		for (int i = 0; i < getNumSlotGroups(); i++) {
			SlotGroup sg = getSlotGroup(i);
			if (sg instanceof DriveBayGroup) {
				dsbg = (DriveBayGroup) sg;
				for (int j = 0; j < dsbg.getNumSlots(); j++) {
					part = dsbg.getSlot(j).getAssignedPart();
					// Empty slots fail the instanceof test. One Disk part may stand for several
					// drives, so getNumDisks is summed.
					if (part instanceof Disk) {
						if (part.getName().equals(fc)) {
							numDisks = numDisks + ((Disk)part).getNumDisks();
						}
					}
				}
			}
		}
		return numDisks;
	}
	/*
	 * parts requiring RAID enablement setting corresponding slot (IOA) for each disk bay accordingly.
	 */
	protected void postProcessingForRaid(LPARConfigObject part, boolean isRaid){
		String partCode = part.getName();
		
		if (LPARConfigProperties.getProperties().isRaidEnablerCard(partCode)) {
			String towerModel = getName();
			
			if(towerModel.equals("9406_570") || towerModel.equals("9116_561") || towerModel.equals("9117_570")){
				PartSlot slot = getSlotByName("T14", null);
				if(isRaid){
					slot.setDisableSlot();
				}else{
					slot.setEnableSlot();
				}
			}
			
			if(towerModel.equals("9117_MMB") || towerModel.equals("9179_MHB")){
				PCICard raidEnablerCard_1 = null;
				PCICard raidEnablerCard_2 = null;
				// T1 and T2 must both hold PCICards here. RAID pairs the T2 card with the T1 card
				// and moves T2's group into T1's partition.
				if(isRaid){
					raidEnablerCard_1 = (PCICard)getSlotByName("T1",null).getAssignedPart();
					raidEnablerCard_2 = (PCICard)getSlotByName("T2",null).getAssignedPart();
					raidEnablerCard_2.setPairedPCICard(raidEnablerCard_1);
					raidEnablerCard_2.getContainingSlot().getContainingSlotGroup()
							.setAssignedPartition(
									raidEnablerCard_1.getContainingSlot()
											.getContainingSlotGroup()
											.getAssignedPartition());
					
					if(partCode.equals("5662")){
						Iterator i = getDriveBayGroups().iterator();
						while(i.hasNext()){
							DriveBayGroup dbg = (DriveBayGroup)i.next();
							// With 5662 in RAID mode, the T1 card supports every drive bay group
							// except D7.
							if (!dbg.getName().equals("D7")){
								dbg.setSupportingIOA(raidEnablerCard_1);
						}
						}
					}
				}
				//end of raid enable
				if(!isRaid){
					raidEnablerCard_1 = (PCICard)getSlotByName("T1",null).getAssignedPart();
					raidEnablerCard_2 = (PCICard)getSlotByName("T2",null).getAssignedPart();
					raidEnablerCard_2.setPairedPCICard(null);
					
					// Without RAID, D1–D3 go back to the T1 card and D4–D6 to the T2 card. Other
					// groups keep their current IOA.
					if(partCode.equals("5662")){
						Iterator i = getDriveBayGroups().iterator();
						while(i.hasNext()){
							DriveBayGroup dbg = (DriveBayGroup)i.next();
							if (dbg.getName().equals("D1") || dbg.getName().equals("D2") || dbg.getName().equals("D3")){
								dbg.setSupportingIOA(raidEnablerCard_1);
							} else
							if (dbg.getName().equals("D4") || dbg.getName().equals("D5") || dbg.getName().equals("D6")){
								dbg.setSupportingIOA(raidEnablerCard_2);
							} 
							
						}
					}
				}//end of disable
			}
		}
	}
	
	/**
	 * Clears the supporting IOA of the Pearl tower slot groups that were supported by the given part
	 * when neither the slot group nor the slot group on the same bus holds an assigned disk or repeater,
	 * and removes the tower reference from the part.
	 * @param daisyChainPart The part that used to be on the system and now has been removed.
	 */
	protected void handleDaisyChaining(Part daisyChainPart)
	{
		Vector<SlotGroup> sgVector = getSlotGroups();
		Iterator<SlotGroup> iter = sgVector.iterator();
		while (iter.hasNext())
		{
			SlotGroup sg = iter.next();
			if (sg == null)
				continue;
			PCICard sgSupportingIOA = sg.getSupportingIOA();
			// Check if the slot group is supported by the part that we are trying to remove
			if(sgSupportingIOA != null && sgSupportingIOA.equalsInSameSlot(daisyChainPart))
			{
				// Only Pearl towers release the IOA, and only when neither this group nor its
				// same-bus partner holds a disk or repeater. That partner must exist.
				if (sg.getContainingTower() instanceof Tower_Pearl)
				{
					// Check if that slot has anything not empty in it or in a matching slot on another backplane
					if (!(sg.doesSlotGroupContainAssignedDiskOrRepeater() || sg.getSlotGroupWithSameBus().doesSlotGroupContainAssignedDiskOrRepeater()))
					{
						sg.setSupportingIOA(null);
						daisyChainPart.removeReferenceTower(sg.getContainingTower().getDescription());
					}
				}
			}
		}
	}
	
	/**
	 * Estimates how many drives the card can run when it takes on this group. It starts from the
	 * group's own free drives, adds free drives from other internal (type 0) drive bay groups the
	 * card already supports, then, if there is still room, from unsupported groups it may control.
	 * The result never exceeds the card's limit. Example: the group has 4, the card allows 12, a
	 * group already on the card adds 6 (10), an unsupported group adds 4 (14), so 12 is returned.
	 */
	protected int calculateMaxDrives(PCICard pc,
			DriveBayGroup sg)	{
		int maxDrives = sg.getDrivesAvailable();
		int pc_maxDrives = pc.getDrivesAvailable();
		int freeConnectors = pc.getNumFreeConnectors();
		//if the current slot group is using the hardware of the current pc
		if (!(sg.getSupportingIOA()==pc) && !(this instanceof Tower_580X)){	
			freeConnectors--;}
		
		// check the free drives
		if (pc_maxDrives > maxDrives) {
			// scan all slot groups and search for drive bay groups which use the same pc
			for (int s = 0; s < getNumSlotGroups(); s++) {
				
				SlotGroup sg_temp = getSlotGroup(s);
				if (sg_temp instanceof DriveBayGroup
						&&	((DriveBay) ((DriveBayGroup) sg_temp).getSlot(0)).getType() == DriveBay.DISK_TYPE) {
					// check if the current slot group uses the same pc as the original slot group
					if (!(((DriveBayGroup)sg_temp).equals(sg))){
						DriveBayGroup byp_sg = (DriveBayGroup) sg_temp;
						PCICard pc_temp = byp_sg.getSupportingIOA();
						if (pc_temp!=null){
							if (pc_temp.equals(pc)){
								//adding drives (rest of internal drive bays) from all slot groups covered by the same pc to the total
								maxDrives += byp_sg.getDrivesAvailable();
								if (maxDrives >= pc_maxDrives)
									break;
							}
						}	
					}
				}
			}
			
			// we have now the drive bays which are currently covered by the same pc
			// determine if the pc can cover an additional slot group
			if (pc_maxDrives > maxDrives && (freeConnectors > 0 || hasModeCapability()) && (!isShared())) {
				
				// Check if there are more drive bays without a supporting pc which this pc can control
				for (int s = 0; s < getNumSlotGroups(); s++) {
					
					SlotGroup sg_temp = getSlotGroup(s);
					
					if (sg_temp instanceof DriveBayGroup){
						
						DriveBayGroup byp_sg_tmp =  (DriveBayGroup) sg_temp;
						if (!byp_sg_tmp.equals(sg)){

							// check if the slot group is not supported by a pc
							if (!(byp_sg_tmp.getSupportingIOA()!=null) ){							
								SlotGroup sg_other = getSlotGroup(pc.getContainingSlot().getName(),pc.getContainingSlot().getContainingBackplane().getName());
								if (isOkForControllingIOA(sg_other, pc.getContainingSlot(), pc, byp_sg_tmp, sg)){
									// Checked again inside the loop because each group taken on
									// below may use up the last connector.
									if (freeConnectors > 0 || hasModeCapability()){
										//check if the potential slot group uses an internal drive bay
										if (((DriveBay) (byp_sg_tmp.getSlot(0))).getType() == DriveBay.DISK_TYPE) {
											
											// A group with no free drives adds nothing, so it does
											// not use a connector.
											if (byp_sg_tmp.getDrivesAvailable() > 0 && !(this instanceof Tower_580X))
											{	
												freeConnectors--;
											}
											maxDrives = maxDrives + byp_sg_tmp.getDrivesAvailable();
											if (maxDrives >= pc_maxDrives)
												break;

							
										}// end of internal drive bay
									}//end of connectors free
								} //end of ok for controling
							} // end of no supporting IOA	
						}//end of not same sg
					}	
				}//end of search through slot groups
			}// pc_maxDrives > maxDrives
		}//if maxDrives < pc_maxDrives
		if(maxDrives> pc_maxDrives){
			maxDrives=pc_maxDrives;
		}
		return maxDrives;
	}
	/**
	 * THE MAX RESULT SHOULD NOT EXCEED "MaxDrives" available on the PCCard the slot group is assigned to.
	 * @return an array of int's where the length of the array is the number of available drives inside the tower,
	 *         or null when the slot group is already supported by another card in an xMMA tower.
	 */
	public int[] getDriveValues(DriveBayGroup sg, PCICard pc, boolean showMigrationGUIoption) {
		// Returns null for an xMMA tower whose group is already driven by a different card that
		// supports the cable, so no choice is offered.
		Tower tower = sg.getContainingTower();

		if (sg.getSupportingIOA() != null && pc != null && tower instanceof Tower_xMMA && ((LPARConfigProperties.getProperties().doesFeatureSupportLucidCable(pc.getName()))) &&
				(!sg.getSupportingIOA().equalsInSameSlot(pc))) {
			return null;
		}

		int supportedDrives = 0;
		// Tower_5887 supplies its own count. The migration option uses the wider
		// calculateMaxDrives estimate, which dereferences pc, so that branch needs a card.
		if ((tower instanceof Tower_5887)) {
			supportedDrives = tower.getDrivesAvailable(sg, pc);
		} else if (showMigrationGUIoption) {
			supportedDrives = calculateMaxDrives(pc, sg);
		} else {
			supportedDrives = sg.getDrivesAvailable();
		}

		//Compare supported with total.  If supported > total then supported = total
		int total = getTotalAvailableDiskDrive();
		if (supportedDrives > total) {
			supportedDrives = total;
		}
		
		// Ensure that the PCI card will allow this number of drives
		int maxDrives = 0 ;
		// With no card, maxDrives stays 0 but the cap below is skipped, so only the tower total
		// limits the count.
		if (pc == null) {
			// do nothing
		} else if(!LPARConfigProperties.getProperties().isExtMediaDrawer(this.getName())){
			maxDrives = pc.getDrivesAvailable();
		}else {
			maxDrives = pc.getDrivesAvailableForExtMedia();
		}
		
		if (supportedDrives > maxDrives && pc!=null) {
			supportedDrives = maxDrives;
		}
		if (supportedDrives < 0) {
			return new int[0];
		}
		// Choices are 1..n; for example, 3 supported drives give {1, 2, 3}, and 0 gives an empty
		// array.
		int[] drives = new int[supportedDrives];
		for (int i = 0; i < drives.length; i++) {
			drives[i] = i + 1;
		}
		return drives;
	}

	/*
	 * remove all dynamic backplanes of the controller with their slot groups and EADS's,
	 * free the controller slot and renumber the display rows
	 */
	public void removeSSDModuleController(int slotGroup, int slotId,
			SSDModuleController ctl) throws ConfigException {
		// secSlot is the left-side neighbour, which the controller blocked. It is unblocked below
		// once the controller slot is emptied.
		PartSlot slot = getSlotGroup(slotGroup).getSlot(slotId);
		List<Backplane> backplanes = ctl.getDynamicBackplanes();
		int secLPS = Validater_AdjacentParts.LEFT_SIDE;
		PartSlot secSlot = getSlotByName(
				getNextSlotName(slot.getName(), secLPS), null);

		// Each dynamic backplane slot's EADS and slot group are removed before the backplane
		// itself is dropped from both backplane lists.
		for (Backplane backplane : backplanes) {
			for (PartSlot backplaneSlot : backplane.getSlots()) {
				SlotGroup sg = backplaneSlot.getContainingSlotGroup();
				EADS eadsToRemove = backplaneSlot.getContainingEADS();
				removeEADS(eadsToRemove);
				removeSlotGroup(sg);
			}
			removeBackplane(backplane);
			removeDynamicBackplane(backplane);

		}
		ctl.clearDynamicBackplanes();

		slot.setAssignedPart(null);
		secSlot.setBlockingSlot(null);

		// re-number display rows for all slots (assume worst case scenario and
		// go
		// through all possible slots)
		int displayRow = 0;
		// Rows are numbered from the last slot of the last group backwards. With two groups of two
		// slots, group 1 slot 1 gets row 0 and group 0 slot 0 gets row 3.
		for (int i = getNumSlotGroups() - 1; i >= 0; i--) {
			SlotGroup sgrp = getSlotGroup(i);

			for (int j = sgrp.getNumSlots() - 1; j >= 0; j--) {
				PartSlot ps = sgrp.getSlot(j);
				ps.setDisplayRow(displayRow++);
			}
		}

	}
	public int getNumProcessorNodes(String towerModelCode) {
		int processorNodes = 1;
		String procFC = getProcessorFeatureCode();
		// A 9124_720 has two nodes only with exactly 4 processors, otherwise one. Other models
		// take the node count from the processor feature code.
		if (towerModelCode.equals("9124_720")) {
			if(getTotalProcessors()==4)
				processorNodes = 2;
		}else {
			processorNodes = LPARConfigProperties.getProperties().getNumProcCardsByPackage(procFC);
		}
		return processorNodes;
	}
	
	// This method determines whether a "real" slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the name accordingly.
	// It operates only on individual slot names.
	public String mapSlotBpName (String name, boolean realSlotName)
	{
		String slotName = name;
		if (realSlotName)
			slotName = getRealSlotNamePlusBackplane(name);
		return slotName;
	}
	// This method determines whether a "real" backplane name and slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the name accordingly.
	// It operates only on individual drive names.
	public String mapBayName (String name, String backplane, boolean realSlotName)
	{
		String slotName = name;
		if (realSlotName)
			slotName = getRealSlotNamePlusBackplane(name,backplane);
		return slotName;
	}
	public String mapBayName (String name, boolean realSlotName)
	{
		String slotName = name;
		//Convert this to the real slot name using the backplane feature code, if any
		String fc = getBackplaneFeatureCode();
		// Towers without a backplane feature code map bay names like slot names.
		if (fc == null)
			slotName = mapSlotBpName(name, realSlotName);
		else
			slotName = mapBayName (name,fc,realSlotName);
		return slotName;
	}
	public String mapSlotName(String name, boolean realSlotName)
	{
		String slotName = name;

		if (realSlotName)
		{
			slotName = getRealSlotName(name);
			// Real names starting with D, RB or FB need their backplane, so they are rebuilt from
			// the original internal name.
			if (slotName.startsWith("D") || slotName.startsWith("RB") || slotName.startsWith("FB"))
				slotName = mapSlotBpName (name, realSlotName);
		}
		return slotName;
	}
	// This method determines whether a "real" slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the names accordingly.
	// It operates only on vector's full of slot names.
	public Vector<String> mapSlotNameVector (Vector<String> sVector, boolean realSlotName)
	{
		// Builds and sorts a new vector, leaving sVector untouched.
		Vector<String> vec = new Vector<String>();
		Enumeration<String> en = sVector.elements();
		while (en.hasMoreElements())
			vec.add(mapSlotBpName (en.nextElement(), realSlotName));
		Collections.sort(vec,new SlotNameComparator());
		return vec;
	}
	// This method determines whether a "real" slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the names accordingly.
	// It operates only on vector's full of drive names.
	public Vector<String> mapBayNameVector (Vector<String> sVector, boolean realSlotName)
	{
		Vector<String> vec = new Vector<String>();
		Enumeration<String> en = sVector.elements();
		while (en.hasMoreElements())
			vec.add(mapBayName (en.nextElement(), realSlotName));
		Collections.sort(vec,new SlotNameComparator());
		return vec;
	}
	public String mapTowerDesc (int index, String name, String type, String desc, boolean realSlotName)
	{
		final String[][] mapTowerModels =
		{
			{"9406_570-(0)-0", "9406_570-0-0"},
			{"9406_570-(1)-0", "9406_570-1-0"},
			{"9406_570-(2)-0", "9406_570-2-0"},
			{"9406_570-(3)-0", "9406_570-3-0"},
			{"9406_595-0",     "9194-1"      }
		};

		// Descriptions not in the table, and all descriptions when realSlotName is false, are
		// returned unchanged.
		String translatedDesc = desc;
		if (realSlotName)
		{
			//Replace all of the fake names with the real names;  there should only be one in this array
			for (int i = 0; i < mapTowerModels.length; i++)
			{
				if (mapTowerModels[i][0].equals(desc))
				{
					translatedDesc = mapTowerModels[i][1];
					break;
				}
			}

			// There is a special situation here.  If we have more than one tower, and this tower is a 9406-595, and it is a 8294 expansion
			// we are going to call it the 8294.00X-Top-N or Bottom-N instead of the 9406-595
			if (index > 1 && name.equals("9406_595") && type.equals("8294"))
			{
				if (desc.equals("9406_595-0"))
					return "8294.001-Bottom-1";
				else if (desc.equals("8294-1"))
					return "8294.002-Top-1";
			}
			
		}
		return translatedDesc;
	}
	/**
	 * name here is a backplane name; this.name is the tower. Every group named by one of its slots
	 * must be a DriveBayGroup. Slots without a group add nothing.
	 */
	public int getDrivesAvailable(String name) {
		int avail = 0;
		Vector<String> slots = LPARConfigProperties.getProperties().getSlotNamesForBackplane(
				this.name, name);

		for (String slotName : slots) {
			DriveBayGroup slot = (DriveBayGroup) getSlotGroup(slotName, null);
			if (slot != null) {
				avail += slot.getDrivesAvailable();
			}
		}
		return avail;
	}

	boolean isEadsInitialized() {
		return eadsInitialized;
	}

	void setEadsInitialized(boolean eadsInitialized) {
		this.eadsInitialized = eadsInitialized;
	}

	/**
	 * Returns a hashmap of the backplanes associated with this tower and
	 * its associated slots, with duplicate slot names removed.
	 * 
	 * @return map from backplane name to its slot names
	 */
	public HashMap<String, Vector<String>> getBackplanesWithSlots() {

		HashMap<String, Vector<String>> backplanes = new HashMap<String, Vector<String>>();

		LPARConfigProperties prop = LPARConfigProperties.getProperties();
		Vector<String> backplane = prop.stringToVector(prop
				.getProperty(name + "_BACKPLANES"), " ");
		Vector<String> vec = null;
		String slots;
		for (String bp : backplane) {
			slots = prop.getProperty(name + "_" + bp
					+ "_BACKPLANE_SLOTS");
			// Duplicate slot names within a backplane are dropped. The map has no defined
			// backplane order.
			vec = prop.stringToVectorNoDups(slots, " ");
			backplanes.put(bp, vec);
		}
		return backplanes;
	}

	
	private Vector<Vector<String>> getEadsForTower() {
		Vector<Vector<String>> towerEadsList = new Vector<Vector<String>>();

		if (this.name.equals("8202_E4B")){
			
		}
		
		towerEadsList = prop.getEADSforTower(getNameInternal());
		return towerEadsList;
	}

	protected class IDELayoutUpdater implements LayoutUpdater {
		public void updateLayout(Map<?,?> map) throws ConfigException {
			String newSlotGroupName = (String) map.get(EnumParameterNames.PARAM_SLOT_GROUP_NAME);
			String newSlotDesc = (String) map.get(EnumParameterNames.PARAM_SLOT_DESCRIPTION);
			// The display row entry must be present, since unboxing a null Integer throws
			// NullPointerException.
			int newDisplayRow = (Integer) map.get(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX);
			String newSlotName = (String) map.get(EnumParameterNames.PARAM_SLOT_NAME);
			Set<?> controlleeSlotGroupNames = (Set<?>) map.get(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES);
			LinuxSlotGroup slotGroup = new LinuxSlotGroup(1);
			// IDE controller groups always sit on bus 2.
			slotGroup.setBus(2);

			slotGroup.addSlot(new PCISlot(newSlotName, newSlotDesc,
					newDisplayRow));

			slotGroup.setName(newSlotGroupName);

			// The group is registered first because the slot is looked up below by group name.
			addSlotGroup(slotGroup);
			
			String containingConfigName = null;
		
			if (getContainingConfig() != null) {
				containingConfigName = getContainingConfig().getName();
			}
			
			Part ioaPart = PartFactory.buildEmbeddedPart("EIDE",
					newSlotName, containingConfigName, "PCICard");
			
			PartSlot ioaSlot = getSlotGroup(newSlotGroupName, null).getSlot(
					newSlotName);
			ioaSlot.setAssignedPart(ioaPart);
						
			// The ioa slot takes the partition of the first controlled drive bay group
			if (controlleeSlotGroupNames != null){
			
				Iterator<?> vecIte = controlleeSlotGroupNames.iterator();
				if(vecIte.hasNext()) {
					String sgName = vecIte.next().toString();
					DriveBayGroup dbg = (DriveBayGroup)getSlotGroup(sgName, null);
					ioaSlot.setSlotPartitionAssignment(dbg.getAssignedPartition());
				}
			}

			setIOADriveValue(getName(), (PCICard) ioaPart);
			
			// Now all the disk bay groups controlled by this ioa need to be linked to the new ioa
			if (controlleeSlotGroupNames != null) {
				Iterator<?> slotGroupNameItr = controlleeSlotGroupNames.iterator();
				String sgName;
				DriveBayGroup driveBaySlGroup;
				while (slotGroupNameItr.hasNext()) {
					sgName = slotGroupNameItr.next().toString();
					driveBaySlGroup = (DriveBayGroup)getSlotGroup(sgName, null);
					driveBaySlGroup.setSupportingIOA((PCICard) getSlotGroup(newSlotGroupName, null).getSlot(
											newSlotName).getAssignedPart());
				}
			}
		}
	}

	protected class USBLayoutUpdater implements LayoutUpdater {
		public void updateLayout(Map<?,?> map) throws ConfigException {
			String newSlotGroupName = (String) map.get(EnumParameterNames.PARAM_SLOT_GROUP_NAME);
			String newSlotDesc = (String) map.get(EnumParameterNames.PARAM_SLOT_DESCRIPTION);
			int newDisplayRow = (Integer) map.get(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX);
			String newSlotName = (String) map.get(EnumParameterNames.PARAM_SLOT_NAME);

			LinuxSlotGroup slotGroup = new LinuxSlotGroup(1);
			// USB groups sit on bus 1 with a soft boundary and no blue bus line.
			slotGroup.setBus(1);

			slotGroup.addSlot(new PCISlot(newSlotName, newSlotDesc,
					newDisplayRow));

			slotGroup.setEnableBlueBusline(false);
			slotGroup.setSoftBoundary(true);

			slotGroup.setName(newSlotGroupName);

			Part ioaPart = PartFactory.buildPart("EUSB",
					"PCICard");

			// Put the ioa into the slot
			PartSlot ioaSlot = slotGroup.getSlot(newSlotName);
			ioaSlot.setAssignedPart(ioaPart);
			ioaPart.setContainingTower(Tower.this);

			// The group is added while holding the tower's monitor.
			synchronized (Tower.this) {
				Tower.this.addSlotGroup(slotGroup);
			}

		}
	}

}
