/*
 * Models one group of PartSlots in a tower: an ordered slot list plus a group-wide partition, bus
 * number, soft-boundary flag, drawing flags and a supporting IOA. Partition lookups use a slot's
 * own assignment when it differs from -99 and fall back to the group's value otherwise.
 * getAttributes and setAttributes round-trip the group through string attributes, and
 * setAttributes empties the slot list when numSlots is present, so slots are added with addSlot
 * afterwards. A supporting IOA whose slot group is not parsed yet is kept by slot name and
 * resolved on the first getSupportingIOA call, which needs the containing tower set.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SlotGroup
    extends LPARConfigObject
    implements Serializable
{
    public final static String COPYRIGHT =
        "(C)Copyright Example Corp. 2003";

    private static final long   serialVersionUID = 1L;

    /**
     * Group-wide partition number, 0 when unassigned; it is the fallback for every slot whose own
     * assignment is -99.
     */
    protected int   assignedPartition;
    protected int   bus;
	protected boolean softBoundary;
    /**
     * Needed by getSupportingIOA, the IOA lookup in setAttributes, getSystemList,
     * getSlotGroupWithSameBus and isDeletePartAllowed; setContainingTower is the only setter.
     */
    private  Tower containingTower;
    /**
     * Slot order matters: the index-based navigation methods and getFirstDiskIOA walk this vector
     * by position.
     */
    protected Vector<PartSlot>   slots;
    protected String supportingDiskIOATower;
	protected String supportingDiskIOATowerSlot;
    protected PCICard supportingIOA;
    protected String supportingIOASlotName = null; // slot name of the supporting IOA, resolved lazily in getSupportingIOA()

    @Deprecated
    public static final int SwAIX = -3;
    @Deprecated
    public static final int SwIASP = -2;
    @Deprecated
    public static final int switchable = -1;
    @Deprecated
    public static final int USE_PRIMARY_PARTITION = -109;
    
    /**
     * The three drawing flags are written by getAttributes under the keys softBoundaryPinkLine and
     * enableDBDirveGreenSeperationLine; the blue bus line flag is not serialized and starts true.
     */
    private boolean enableSoftBoundaryPinkLine;
    private boolean enableDBDirveGreenSeperationLine;
    private boolean enableBlueBusline = true;
    
    /**
     * Starts with no slots, no tower, no IOA and partition 0.
     */
    public SlotGroup()
    {
    	super();
    	this.assignedPartition = 0;
        this.softBoundary = false;
        this.bus = 0;
        this.containingTower = null;
        this.slots = new Vector<PartSlot>(0);
        this.supportingIOA = null;
        this.supportingDiskIOATower = null;
		this.supportingDiskIOATowerSlot = null;
        this.enableSoftBoundaryPinkLine = false;
        this.enableDBDirveGreenSeperationLine = false;
        this.enableBlueBusline = true;
    }

    /* ********************************************************************** */
    /* ***************************  constructors  *************************** */
    /* ********************************************************************** */
    ///////////////////////////////////////////////////////////////////////////
    /// SlotGroup(num_slots)
    ///
    protected SlotGroup(int num_slots)
    {
        assignedPartition = 0;      // unassigned
		softBoundary = false;
        supportingIOA = null;
        supportingDiskIOATower = null;
		supportingDiskIOATowerSlot = null;
        
        // num_slots only sets the vector's initial capacity; the group still starts empty, and
        // fields not assigned here keep their initializers, so enableBlueBusline is true.
        slots = new Vector<PartSlot>(num_slots);
    }

    
    public void setSoftBoundaryPinkLine(boolean enableSoftBoundaryPinkLine) {
		this.enableSoftBoundaryPinkLine = enableSoftBoundaryPinkLine;
	}

    public boolean getSoftBoundaryPinkLine() {
		return enableSoftBoundaryPinkLine;
	}

	
	public void setDBDirveGreenSeperationLine(boolean enableDBDirveGreenSeperationLine){
		this.enableDBDirveGreenSeperationLine = enableDBDirveGreenSeperationLine;
	}
	
	public boolean getDBDirveGreenSeperationLine(){
		return this.enableDBDirveGreenSeperationLine;
	}
	
    ///////////////////////////////////////////////////////////////////////////
    /// delSlot(slotname)
    ///
    public int delSlot(String slotname)
    {
        // Removes only the first slot whose name equals slotname and returns its former index, or
        // -1 when none matches; slotname must be non-null because equals is called on it.
        int index  = -1;

        for (int i = 0; (i < slots.size()); i++)
        {
            if (slotname.equals(slots.elementAt(i).getName()))
            {
                index  = i;

                break;
            }
        }

        if (index  >= 0)
        {
            // The rebuilt vector replaces slots; the removed slot's own back-reference to this
            // group is left as it was.
            Vector<PartSlot> new_slots = new Vector<PartSlot>();

            for (int i = 0; i < slots.size(); i++)
            {
                if (i != index )
                {
                    new_slots.add(slots.elementAt(i));
                }
            }

            // now new_slots contains all of the slots _but_ index

            slots = new_slots;
        }

        return(index);
    }

    /* ********************************************************************** */
    /* ********************************  addSlot  *************************** */
    /* ********************************************************************** */
    public void addSlot(PartSlot s)
    {
    	slots.add(s);
        // Links the slot back to this group so the slot can reach its group.
        s.setSlotGroup(this);
    	
        // The name is taken from element 0, so the group is named after the first slot ever added,
        // and only while no name has been set.
        String first_slot_name = slots.elementAt(0).getName();
        // only set the name if the name hasn't been set
        if (this.name == null)
        {
            this.name = first_slot_name;
            Backplane backplane = s.getContainingBackplane();
            if (null != backplane)
            {
                Tower tower = backplane.getContainingTower();
                if (null != tower)
                {
                    // 8202-E4B Tower
                    if (tower.getName().equals("8202_E4B"))
                    {
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getAssignedPartition()
    ///
    /// ***WARNING***
    /// This function does not take into account slot-by-slot partition assignment
    /// ***WARNING***
    public int getAssignedPartition()
    {
        return(assignedPartition);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getAssignedPartition(slotindex)
    ///
    public int getAssignedPartition(int slotindex)
    {
        // getSlot returns null for an index at or beyond the size, which falls through to the
        // group value; a negative index makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException, caught here with the same fallback.
        int s_assigned_partition = assignedPartition;

        try
        {
            PartSlot slot = getSlot(slotindex);
            s_assigned_partition = getAssignedPartition(slot);
        }
        catch (ArrayIndexOutOfBoundsException e_in)
        {
            // bypass, the slot index is out of range
        }

        return(s_assigned_partition);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getAssignedPartition(slot)
    ///
    public int getAssignedPartition(PartSlot slot)
    {
        int s_assigned_partition = assignedPartition;

        if (null != slot)
        {
            int s_temp_assigned_partition = slot.getSlotPartitionAssignment();
            // -99 marks a slot without its own assignment: with group partition 3, a slot set to 5
            // yields 5, while a slot left at -99 yields 3.
            if (s_temp_assigned_partition != -99)
            {
                s_assigned_partition = s_temp_assigned_partition;
            }
        }

        return(s_assigned_partition);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getAttributes()
    ///
    public LPARConfigObjectAttributes getAttributes()
    {
        // Each value is stored as a string, under the keys that setAttributes reads back.
        LPARConfigObjectAttributes attrs = super.getAttributes();

        attrs.put("assignedPartition",
                  String.valueOf(assignedPartition));

        attrs.put("bus",
                  String.valueOf(bus));

		attrs.put("softBoundary",
				  String.valueOf(softBoundary));

        attrs.put("numSlots",
                  String.valueOf(slots.size()));
        
        attrs.put("softBoundaryPinkLine", enableSoftBoundaryPinkLine ? "true" : "false");
        attrs.put("enableDBDirveGreenSeperationLine", enableDBDirveGreenSeperationLine ? "true" : "false");

        // The IOA is recorded by the name of its containing slot, or the literal "null" when there
        // is none; calling getSupportingIOA first resolves any pending slot name.
        PCICard ioa = getSupportingIOA();
        String ioa_name = "null";
        if( null != ioa ) {
            ioa_name = ioa.getContainingSlot().getName();
        }
        attrs.put("supportingIOA",
                  String.valueOf(ioa_name));

		// The disk IOA keys are written only when set, and setAttributes reads their absence as
		// null.
		if(supportingDiskIOATower != null)
			attrs.put("supportingDiskIOATower", supportingDiskIOATower);

		if(supportingDiskIOATowerSlot != null)
			attrs.put("supportingDiskIOATowerSlot", supportingDiskIOATowerSlot);
		
        return(attrs);
    }

    public PCICard getSupportingIOA()
    {
        // A pending slot name from setAttributes is looked up in the containing tower, which must
        // be set. The name is cleared after one attempt, so later calls return the cached card
        // even when the slot held no part.
        if (null != supportingIOASlotName)
        {
            Tower tower = getContainingTower();
            SlotGroup ioa_sg = tower.getSlotGroup(supportingIOASlotName, null);
            PartSlot ioa_slot = ioa_sg.getSlot(supportingIOASlotName);
            Part ioa_part = ioa_slot.getAssignedPart();
            if (null != ioa_part)
            {
                supportingIOA = (PCICard)ioa_part;
            }
            supportingIOASlotName = null;
        }
        return supportingIOA;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /// getBus()
    ///
    public int getBus()
    {
        return(bus);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getChildren()
    ///
    public Vector<Object> getChildren()
    {
        // The raw Vector from the superclass gets the slots appended after its own children.
        Vector v = super.getChildren();

        v.addAll(slots);

        return(v);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getContainingTower()
    public Tower getContainingTower()
    {
        return(containingTower);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /// getFirstSlotIndex()
    ///
    public int getFirstSlotIndex()
    {
        return(0);
    }

    public Part getFirstDiskIOA()
    {
    	Part diskIOA = null;
    	
    	Part part;
        // Scans slots in order and returns the first assigned part whose name the properties class
        // as a disk IOA, or null.
        for (int i=0; i<this.getNumSlots(); i++){
        	part = this.getSlot(i).getAssignedPart();
        	if ( part != null && LPARConfigProperties.getProperties().isIOADisk(part.getName())){
        		diskIOA = part;
        		break;
        	}
        }
    	
    	return diskIOA;
    }
    
    public PCIIOP getIOP()
    {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getLastSlotIndex()
    ///
    public int getLastSlotIndex()
    {
        // Gives -1 for an empty group, so a loop from getFirstSlotIndex to getLastSlotIndex runs
        // zero times.
        return(slots.size() - 1);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getNextSlot(index)
    ///
    public PartSlot getNextSlot(int index) throws NoSuchElementException
    {
        PartSlot nextSlot = null;
        // hasNextSlot accepts -1, so getNextSlot(-1) returns the first slot; with 3 slots
        // getNextSlot(1) returns slot 2 and getNextSlot(2) throws.
        if( hasNextSlot(index) ) {
        	nextSlot = slots.elementAt(index + 1);
        }
        else {
			throw new NoSuchElementException();
        }
        return(nextSlot);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getNextSlotIndex(index)
    ///
    public int getNextSlotIndex(int index)
    {
        // -1 signals the end, which hasPart uses to stop its walk.
        int nextIndex = -1;
        if( hasNextSlot(index) ) {
        	nextIndex = index + 1;
        }
        return nextIndex;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getNumSlots()
    ///
    public int getNumSlots()
    {
        return(slots.size());
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getPriorSlot(index)
    ///
    public PartSlot getPriorSlot(int index) throws NoSuchElementException
    {
    	PartSlot priorSlot = null;
        // hasPriorSlot accepts an index equal to the size, so with 3 slots getPriorSlot(3) returns
        // slot 2, and getPriorSlot(0) throws.
        if( hasPriorSlot(index) ) {
        	priorSlot = slots.elementAt(index - 1);
        }
        else {
			throw new NoSuchElementException();
        }
        return(priorSlot);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getPriorSlotIndex(index)
    ///
    public int getPriorSlotIndex(int index)
    {
        int priorIndex = -1;
        if( hasPriorSlot(index) ) {
        	priorIndex = index - 1;
        }
        return priorIndex;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getSlot(index)
    ///
    public PartSlot getSlot(int index)
    {
        // Only the upper bound is checked; a negative index throws from Vector.elementAt instead
        // of returning null.
        if (index >= slots.size())
        {
            // out of bounds...
            return(null);
        }
        return(slots.elementAt(index));
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getSlot(slotname)
    ///
    public PartSlot getSlot(String slotname)
    {
        for( int i = 0 ; i < slots.size() ; i++ )
        {
            PartSlot slot = slots.elementAt(i);
            // Returns the first slot with that name; slotname must be non-null for compareTo.
            if( slot.getName().compareTo(slotname) == 0 )
            {
                return(slot);
            }
        }

        return(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getSlotIndex(slot)
    ///
    public int getSlotIndex(PartSlot slot)
    {
    	return(slots.indexOf(slot));
    }

    ///////////////////////////////////////////////////////////////////////////
    /// getSlotIndex(slotname)
    ///
    public int getSlotIndex(String slotname)
    {
    	int slotIndex = -1;
        // There is no break, so when names repeat the last matching index wins; removeSlot depends
        // on this.
        for( int i = 0 ; i < slots.size() ; i++ )
        {
        	PartSlot slot = slots.elementAt(i);
            if( slot.getName().compareTo(slotname) == 0 )
            {
                slotIndex = i;
            }
        }
        return(slotIndex);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// hasAssignedParts()
    ///
    public boolean hasAssignedParts()
    {
    	// Scans every slot and is true when any slot holds an assigned part.
    	boolean partsAssigned = false;
        for (int i=0; i<slots.size(); i++)
        {
            Part p = slots.elementAt(i).getAssignedPart();
            if (null != p)
            {
            	partsAssigned = true;
            }
        }
        return(partsAssigned);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// hasChildren()
    ///
    public boolean hasChildren()
    {
        return(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// hasNextSlot()
    ///
    public boolean hasNextSlot(int index)
    {
    	// Valid from -1 through size-2: with 3 slots, indices -1, 0 and 1 have a next slot.
    	boolean hasNextSlot = (index >= -1 && index <= (slots.size() - 2));
        return(hasNextSlot);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// hasPriorSlot()
    ///
    public boolean hasPriorSlot(int index)
    {
    	// Valid from 1 through size: with 3 slots, indices 1, 2 and 3 have a prior slot.
    	boolean hasPriorSlot = (index >= 1 && index <= slots.size());
        return(hasPriorSlot);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// insertSlot(slot, index)
    ///
    public void insertSlot(PartSlot slot, int index)
    {
        // ??add range testing
        slots.insertElementAt(slot, index);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// removeSlot(slotname)
    ///
    public void removeSlot(String slotname)
    {
        // Removes the last slot with that name and reports nothing; delSlot instead removes the
        // first match and returns its index.
        int slotIndex = getSlotIndex(slotname);
        if (slotIndex > -1)
        {
            slots.removeElementAt(slotIndex);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// isGeneric()
    ///
    public boolean isGeneric()
    {
        return(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// isSoftBoundary()
    ///
	public boolean isSoftBoundary()
    {
        return(softBoundary);
    }

    ///////////////////////////////////////////////////////////////////////////
    /// setAssignedPartition(assignedPartition)
    ///
    public void setAssignedPartition(int assignedPartition)
    {
        this.assignedPartition = assignedPartition;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// setAttributes(attrs)
    ///
    public void setAttributes(LPARConfigObjectAttributes attrs)
    {
        // Integer values are parsed with new Integer, so a non-numeric value throws
        // NumberFormatException; absent keys leave assignedPartition and bus unchanged.
        super.setAttributes(attrs);

        LPARConfigProperties properties = LPARConfigProperties.getProperties();

        if (attrs.containsKey("assignedPartition"))
        {
            String assignedPartition = (String)attrs.get("assignedPartition");

            this.assignedPartition = (new Integer(assignedPartition)).intValue();
        }

        if (attrs.containsKey("bus"))
        {
            String bus = (String)attrs.get("bus");

            this.bus = (new Integer(bus)).intValue();
        }

		if (attrs.containsKey("softBoundary"))
        {
            // Only the exact lowercase string "true" sets the flag.
            this.softBoundary =
				(((String)attrs.get("softBoundary")).compareTo("true") == 0);
        }

        if (attrs.containsKey("numSlots"))
        {
            String numSlots = (String)attrs.get("numSlots");
            int n = new Integer(numSlots).intValue();
            // The old slots are discarded and an empty vector with capacity n takes their place,
            // so this must run before the group's slots are added.
            slots = new Vector<PartSlot>(n);
        }

        // Unlike the integer fields, a missing drawing-flag key resets the flag to false.
        if (attrs.containsKey("softBoundaryPinkLine")){
			enableSoftBoundaryPinkLine = ((String)attrs.get("softBoundaryPinkLine")).equals("true");
        } else {
        	enableSoftBoundaryPinkLine = false;
        }
        
        if (attrs.containsKey("enableDBDirveGreenSeperationLine")){
        	enableDBDirveGreenSeperationLine = ((String)attrs.get("enableDBDirveGreenSeperationLine")).equals("true");
        } else {
        	enableDBDirveGreenSeperationLine = false;
        }
		
		if (attrs.containsKey("supportingDiskIOATower")) {
			String supportingDiskIOATowerName = (String)attrs.get("supportingDiskIOATower");
			supportingDiskIOATowerName = supportingDiskIOATowerName.trim();
			// A tower name that is blank after trimming becomes null, so isDiskIOAonOtherTower
			// then reports false.
			if (supportingDiskIOATowerName.equals("")){
				supportingDiskIOATower = null;
			} else {
				supportingDiskIOATower = supportingDiskIOATowerName;
			}
		}  else {
			supportingDiskIOATower = null;
        }

		if (attrs.containsKey("supportingDiskIOATowerSlot"))  {
			supportingDiskIOATowerSlot =
				(String)attrs.get("supportingDiskIOATowerSlot");
		} else {
			supportingDiskIOATowerSlot = null;
		}
		
        if (attrs.containsKey("supportingIOA"))
        {
            String s_ioa_name = (String)attrs.get("supportingIOA");
            // The literal "null" is what getAttributes writes when there is no IOA.
            if (!s_ioa_name.equals("null"))
            {
                // ??if this is in ext media drawer, then allow ioa's to span towers..
                // ??get containing tower to examine if this is an ext media drawer...
                Tower tower = this.getContainingTower();
                // The containing tower must already be set; with no tower, or an external media
                // drawer tower, the IOA is left unset and no name is kept.
                if (null != tower && !properties.isExtMediaDrawer(tower.getName()))
                {
                    // get the already processed sg for the IOA slot
                    SlotGroup ioa_sg = tower.getSlotGroup(s_ioa_name, null);
                    if (null != ioa_sg)
                    {
                        // When the slot holds no part, setSupportingIOA is not called and the
                        // current IOA stays.
                        PartSlot ioa_slot = ioa_sg.getSlot(s_ioa_name);
                        Part part = ioa_slot.getAssignedPart();
                        if (null != part)
                        {
                            setSupportingIOA((PCICard)part);
                        }
                    }
                    // the IOA's slot group is not known yet; resolve it later
                    else
                    {
                        supportingIOASlotName = s_ioa_name;
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// setSupportingIOA(ioa)
    ///
    // only use this for parsing when the connectors aren't known yet
    public void setSupportingIOA(PCICard ioa)
    {
        // Clearing the pending name stops a later getSupportingIOA from overwriting this card; no
        // generic connectors are assigned or released here.
        supportingIOA = ioa;
        supportingIOASlotName = null;
    }
    ///////////////////////////////////////////////////////////////////////////
    /// setSupportingIOAandConnectors(ioa)
    ///
    // use this for helping move SGs...
    public void setSupportingIOAandConnectors(PCICard ioa)
    {
        // if this is a new ioa, connect up the generic connectors
        PCICard old_ioa = getSupportingIOA();
        // Connectors change only when the card reference differs: the new card assigns a generic
        // connector before the old one releases its own, and either may be null.
        if (old_ioa != ioa)
        {
            supportingIOA = ioa;
            if (null != supportingIOA)
            {
                supportingIOA.assignGenericConnector();
            }
            if (null != old_ioa)
            {
                old_ioa.releaseGenericConnector();
            }
        }
    }

	public String getSupportingDiskIOATower() {
		// An explicit tower string wins; otherwise the name is derived from the supporting IOA's
		// tower description, read from the field without resolving a pending slot name.
		if(supportingDiskIOATower != null)
			return supportingDiskIOATower;
		else if (supportingIOA != null)
			return  supportingIOA.getContainingTower().getDescription();
		else return null;
	}

	public void setSupportingDiskIOATower(String supportingDiskIOATower) {
		this.supportingDiskIOATower = supportingDiskIOATower;
	}

	public boolean isDiskIOAonOtherTower() {
		// True only when a tower string was set explicitly, not when it would be derived from the
		// IOA.
		return supportingDiskIOATower != null;
	}

	public String getSupportingDiskIOATowerSlot() {
		// Same precedence as the tower getter: an explicit slot string first, then the IOA's
		// containing slot description.
		if(supportingDiskIOATowerSlot != null)
			return supportingDiskIOATowerSlot;
		else if(supportingIOA != null)
			return supportingIOA.getContainingSlot().getDescription();
		else return null;
	}

	public void setSupportingDiskIOATowerSlot(String supportingDiskIOATowerSlot) {
		this.supportingDiskIOATowerSlot = supportingDiskIOATowerSlot;
	}
	
    ///////////////////////////////////////////////////////////////////////////
    /// setBus(bus)
    ///
    public void setBus(int bus)
    {
        this.bus = bus;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// setContainingTower
    public void setContainingTower(Tower tower)
    {
        containingTower = tower;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// setSoftBoundary(b)
    ///
    public void setSoftBoundary(boolean b)
    {
        softBoundary = b;
    }
    
    public boolean isEnableBlueBusline() {
		return enableBlueBusline;
	}
    
    public void setEnableBlueBusline(boolean enableBlueBusline) {
		this.enableBlueBusline = enableBlueBusline;
	}
    
    ///////////////////////////////////////////////////////////////////////////
    /// setName(name)
    ///
    public void setName(String name)
    {
        this.name = name;
    }

    public int getEADSBoundary()
    {
    	// -99 is returned for a group with no slots; otherwise the value comes from the first
    	// slot.
    	int eadsBoundary = -99;
    	PartSlot slot = this.getSlot(0);
    	if (slot != null) 
    	{
    		eadsBoundary = slot.getEadsBoundary();
    	}
    	return eadsBoundary;
    }

    /**
     * Returns the part in the given slot if the given partition may delete it, otherwise null.
     */
    public Part isDeletePartAllowed( int slotIndex, int partitionIndex, LPARConfig lparconfig ) {
        // The part is returned only when the conditions below allow partitionIndex to delete it;
        // in every other case the result is null.
        Part part = null;
        PartSlot slot = getSlot( slotIndex );
        if( slot != null ) {
            part = slot.getAssignedPart();
        }
        if( part != null ) {
            part = null;
            LPARConfigProperties properties = lparconfig.getProperties();
            int slotSlotPartition = slot.getSlotPartitionAssignment();
            boolean bAIXonThisPartition = false;
            // The partition is a valid AIX partition
            if( lparconfig.getTotalAIXPartition() == 1 &&
                properties.isAixSupportedRelease( lparconfig.getPartition(partitionIndex).getVersion() )
              ) {
                bAIXonThisPartition = true;
            }
         
            // A slot marked -98 allows only a ForceCable, and only when the slot group holding the
            // cable's attached disk IOA has partitionIndex as its group-level partition.
            if( slotSlotPartition == -98 ) {
                part = slot.getAssignedPart();
                if( part instanceof ForceCable ) {
                    ForceCable cable = (ForceCable)part;
                    part = null;
                    Tower containingTower = this.getContainingTower();
                    SlotGroup slotgroup = containingTower.getSlotGroup( cable.getDiskIOAAttached(containingTower).getContainingSlot().getName(), null);
                    if (slotgroup.getAssignedPartition() == partitionIndex) {
                        part = cable;
                    }
                } else {
                    part = null;
                }
            } else {
                Part assignedPart = slot.getAssignedPart();
                int slotGroupPartition = this.getAssignedPartition();
                // The effective partition is the slot's own value unless it is -99, matching
                // getAssignedPartition(PartSlot).
                if( slotSlotPartition != -99 ) {
                    slotGroupPartition = slotSlotPartition;
                }
                
                // full move, the moved slot must belong to the partition 
                if( partitionIndex == slotGroupPartition ) {
                    // Parts the properties class as internal are never returned, in either branch.
                    if( ! properties.isInternalPart( assignedPart.getName() ) ) {
                        part = assignedPart;
                    }
                } else {
                    // This path needs exactly one AIX partition in the config and
                    // an AIX-supported release on the requested partition.
                    if( bAIXonThisPartition &&
                    	( slotGroupPartition == Partition.SwAIX ) &&
                    	! properties.isInternalPart( assignedPart.getName() ) ) {
                    	part = assignedPart;
                    }
                }
            }
        }
        return part;
    }

    public boolean hasPart(String partName)
	{
    	boolean hasPart = false;
    	// The walk ends when getNextSlotIndex returns -1 after the last slot; every slot is
    	// checked, with no early exit.
    	for (int i=this.getFirstSlotIndex(); i != -1 && i < this.getNumSlots(); i=getNextSlotIndex(i)) {
    		Part part = this.getSlot(i).getAssignedPart();
    		if (part !=null && part.getName().equals(partName) ){
    			hasPart = true;
    		}
		}
		return (hasPart);
	}
    
    public LVTSystemList getSystemList() {
    	LVTSystemList systemList = null;
    	// With no containing tower, the exception's stack trace is printed to standard output and
    	// then the exception is thrown.
    	if(containingTower != null)
    		systemList = LVTSystemList.getSystemList(containingTower.getContainingConfig());
    	else {
    		RuntimeException exp = new RuntimeException("Null containingTower in SlotGroup");
    		exp.printStackTrace(System.out);
    		throw exp;
    	}
		return systemList;
	}
    
    public boolean isHidden(){
    	// Becomes false at the first visible slot, so an empty group counts as hidden.
    	boolean isHidden = true;
    	for(int index = 0; index<this.getNumSlots(); index++){
    		if(!this.getSlot(index).isHidden()){
    			isHidden = false;
    			break;
    		}
    	}
    	return isHidden;
    }

	/**
	 * Judge if there is any assigned disk or repeater in this slotgroup
	 * @return true. contains disk or repeaters
	 * 		   false. 
	 */
	protected boolean doesSlotGroupContainAssignedDiskOrRepeater() {
		for (int i = 0; i < this.getNumSlots(); i++) {
			PartSlot slot = this.getSlot(i);
			if (slot != null) {
				Part part = slot.getAssignedPart();
				if (part != null) {
					if (part instanceof Disk || part instanceof Repeater) {
						return true;
					}
				}
			}
		}
		return false;
	};
	
	/**
	   * Gets another SlotGroup with the same bus attribute on the same tower
	   * @return       The other SlotGroup having the same bus atrribute or null if none found
	   */
	  public SlotGroup getSlotGroupWithSameBus(){
		  SlotGroup directBusSlotGroup = null;
		  
		  // Needs the containing tower; it returns the first other slot group in the tower's order
		  // with an equal bus, or null.
		  Tower tower = this.getContainingTower();
		  for (int i=0; i<tower.getNumSlotGroups(); i++){
			  SlotGroup sg = tower.getSlotGroup(i);
			  if (getBus() == sg.getBus()){
				  if (this != sg){
					  directBusSlotGroup = sg;
					  break;
				  }
			  }
		  }
		  
		  return directBusSlotGroup;
	  }
	
}
