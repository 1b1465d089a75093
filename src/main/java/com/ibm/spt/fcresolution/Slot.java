package com.ibm.spt.fcresolution;

import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformation;

import java.util.List;

/**
 * This interface represents a slot, along with the device plugged into the slot
 *  at this time. It is called by the feature code resolver to determine
 *  the part FRU for this slot.
 * 
 * 
 */
public interface Slot {
	/**
	 * The Enum UNASSIGNED_SCOPE. Used to identify the kind of system or partition that this unassigned
	 * slot will potentially be assigned to.
	 */
	enum UNASSIGNED_SCOPE {
		/**
		 * Makes the resolver use IOP-controlled codes even when isIOPControlled is false. It is
		 * consulted only after the HEA, RAID enabler and converged-platform branches, which ignore
		 * the scope.
		 */
		IOPDRIVEN, 
		/**
		 * Makes the resolver use IOP-less codes, with the i5/OS DASD and media fallbacks.
		 * IOP-controlled is tested first, so a slot where isIOPControlled is true never reaches
		 * this scope.
		 */
		IOPLESS, 
		/**
		 * Besides the direct-attach branch, this scope also makes a "D" slot in a type 16 iSeries
		 * expansion unit prefer the direct-attach pearl code when that code exists.
		 */
		DIRECTATTACH, 
		/**
		 * The pSeries branch is tested last, so this scope takes effect only when no earlier flag
		 * or scope matched.
		 */
		PSERIES, 
		/**
		 * On non-converged platforms, a slot with this scope and every kind flag false resolves to
		 * null, and resolveFeatureCodes stores null for it.
		 */
		NONE }
	
    /**
     * Return any known information about the part plugged into this slot.
     * 
     * Implementations must return null if information about this part is not available.
     * 
     * @return the part information for this part, or null if none is available.
     */
    public PartInformation getPartInformation();
    
    /**
     * Called by the feature code resolver to set the part feature code.
     *
     * @param featureCode the feature code
     */
    public void setPartFeatureCode(String featureCode);
    
    /**
     * Return any known feature code for the part plugged into this slot, as set through setPartFeatureCode(String).
     * 
     * @return the part feature code of the part plugged into this slot
     */
    public String getPartFeatureCode();

    /**
     * Returns the Operating System that owns this device on a partition. If it doesn't have partition
     * information or if the device isn't owned by a partition, the unassigned type must
     * be returned.
     * 
     * @return the OS that owns this object in a partition
     */
    public int getOwningOperatingSystemType();
    
    /**
     * Return slot name. It doesn't matter what format it is in, as long as it uniquely identifies the slot in the machine.
     * 
     * @return the slot's name
     */
    public String getName();
    
    /**
     * Returns a flag indicating whether this slot is empty.
     * 
     * @return true if no card is installed in this slot
     */
    public boolean isEmpty();
    

    /**
     * Returns a flag indicating whether this slot is embedded.
     * 
     * @return true if this slot represents a device embedded in a unit
     */
    public boolean isEmbedded();
    
    /**
     * Returns a flag indicating whether this slot is an HEA slot. HEA devices require special part numbers.
     * 
     * @return true if this slot represents a host ethernet adapter
     */
    public boolean isHEASlot();

    /**
     * Returns a flag indicating whether this slot is a RAID Enabler slot. RAID Enabler devices require special part numbers.
     * 
     * @return true if this slot represents a raid enabler adapter
     */
    public boolean isRAIDEnablerSlot();
    
    /**
     * Returns the underlying model object for this slot.
     * 
     * @return the model slot
     */
    public Object getModelSlot();
    
    /**
     * Returns the SlotCollection that this slot belongs to.
     * 
     * @return the slot collection
     */
    public SlotCollection getSlotCollection();
    
    /**
     * Some slots may have VPD or other part identifying information that is useful later 
     * for operations that run against a Machine object.
     * 
     * If no VPD is available, the method must return null.
     * 
     * @return the part identifying information from the VPD
     */
    public PartIdentifyingInformation getPartIdentifyingInformation();
    
    /**
     * Return potential part candidates for the part in this slot, based on the information
     * returned by getPartIdentifyingInformation().
     * 
     * If there are no candidates to pick from, null is returned.
     *
     * @return the part information candidate list
     */
    public List<PartInformation> getPartInformationCandidates();

    /**
     * Returns a flag indicating whether this slot is an IOP-controlled slot (and so the part numbers are different
     * even if the part is of the same kind)
     * 
     * @return true if the card plugged in to this slot is IOP controlled
     */
    public boolean isIOPControlled();

    /**
     * Returns a flag indicating whether this slot is an IOP-less slot (and so the part numbers are different
     * even if the part is of the same kind).
     * 
     *  Note the return value of this method may differ from the reverse of isIOPControlled, since the caller
     *  may not know the exact nature of the slot.
     * 
     * @return true if the part plugged in to this slot is IOP less
     */
    public boolean isIOPless();
    
    /**
     * Returns a flag indicating whether this slot is a direct-attach adapter.
     *
     * @return true if the card plugged in to this slot is a direct-attach device 
     */
    public boolean isDirectAttach();

    /**
     * Returns a flag indicating whether this slot is a P-series slot (and therefore requires a p-series part number)
     * 
     * @return true if the card plugged in to this slot is a p-series device 
     */
    public boolean isPSeries(); 

    /**
     * Returns a flag indicating whether this slot is an Unbundled Modem for CIM.
     * 
     * @return true if the card is an unbundled modem for CIM
     */
    public boolean isCimModem();
    
     /**
     * If this slot holds a device that impacts other slots, this method returns a list of these affected slots.
     * 
     * If there are dependent slots, a method is available to retrieve all the parts in this slot and its
     * dependent slots.
     *
     * @return the dependent slots
     */
    public List<Slot> getDependentSlots();
    
    /**
     * Set a reference to the partition that owns this card at this time.
     * 
     * This setter may be called more than once if another partition owns the card. The last one set should be used.
     * 
     * Note that this information can be missing or that slots may not be associated to any partition, so
     * getOwningOperatingSystemType must still be implemented.
     * 
     * @param objectForPartition the object that represents the partition
     */
    public void setOwningPartitionProfile(Object objectForPartition);

    /**
     * Returns the appropriate Scope for unassigned resources on systems where there is
     * no assigned partition.
     * 
     * To get proper behavior when no part is assigned and the feature code would depend
     * on a given unit being given to a certain partition, the implementation must indicate the kind
     * of unassigned device it expects, as one of the following UNASSIGNED_SCOPE values:
     * - IOPDRIVEN for all slots that would be controlled by an IOP (see isIOPControlled)
     * - IOPLESS for all slots that would not be controlled by an IOP (see isIOPless)
     * - DIRECTATTACH for all slots controlled by a direct attach adapter (see isDirectAttach)
     * - PSERIES for all slots that isPSeries will return true on. 
     * - NONE for the rest.
     * 
     * Pass UNASSIGNED_SCOPE.NONE if it is not possible to know what partition this unassigned slot
     * may go to in the general case.
     *
     * @return the unassigned scope
     */
    public UNASSIGNED_SCOPE getUnassignedScope();
}
