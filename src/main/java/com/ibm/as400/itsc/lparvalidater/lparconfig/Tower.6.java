package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class Tower extends TowerBase {

    private Vector<Backplane> backplanes = new Vector<Backplane>();  // vector of backplanes for this tower
    private Vector<EADS> eads = new Vector<EADS>();  // vector of EADS for this tower
    private boolean backplanesInitialized = false;
    private boolean eadsInitialized = false;
    private boolean embeddedControllersConverted = false;
    private List<Backplane> dynamicBackplanes = new Vector<Backplane>();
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

    final USBLayoutUpdater USBupdater = new USBLayoutUpdater();
    final IDELayoutUpdater IDEupdater = new IDELayoutUpdater();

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
            if (slot.getType() == 0) {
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
        Backplane backplane = (Backplane)group.getSlot(0).getContainingBackplane();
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
        // Compares by identity the EADS of the first slot in each group.
        EADS eads1 = prop.getEADsForSlot(this,sg1.getSlot(0).getName());
        EADS eads2 = prop.getEADsForSlot(this,sg2.getSlot(0).getName());
        return eads1 == eads2;
    }

    public int getNumBackPlanes() {          // return number of backplanes in this tower
        return backplanes.size();
    }

    public Vector<Backplane> getBackplanes() {          // return the backplanes of this tower
        // Returns the tower's own vector, not a copy, so callers' changes alter this tower.
        return (Vector<Backplane>)this.backplanes;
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
                    PartSlot slot = (PartSlot)getSlotByName(slotname,bpl);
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
                    PartSlot slot = (PartSlot)getSlotByName(slotname,null);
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
              slotBlocked = (PartSlot)this.getSlotByName(adjacentSlot, bpName);
              slotsBlocked.add(slotBlocked);
        } else
        if ( properties.isDiskBayTape(part.getName()) ) { //need to handle tape in DASD
             SlotGroup slotGroup = this.getSlotGroup(slot.getName(), bpName);
             slotBlocked = (PartSlot)slotGroup.getNextSlot(slotGroup.getSlotIndex(slot));
             slotsBlocked.add(slotBlocked);
        } else
        if ( blockedSlotNams.size() > 0) {
             for(int i = 0; i < blockedSlotNams.size(); i++) {
                  PartSlot blockedSlot = (PartSlot)this.getSlotByName((String)blockedSlotNams.get(i), null);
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
    				PartSlot newDefaultSlot = (PartSlot)this.getSlotByName(partSlotName, null);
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
            if (dBay.getType() == 0) {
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
                    PartSlot blockedSlot = (PartSlot)embdPart.getSlotByName((String)blockedSlotNams.get(i), bpName);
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
}
