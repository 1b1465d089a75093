/*
 * Wraps a CSDML hardware slot bean and answers questions about it by delegating to
 * CSDMLQueryUtilities. The constructor resolves the slot's part once and caches it; isEmpty,
 * getFeatureCodes and getPowerEstimatorCategory read that cached part, while getPart queries again
 * on each call. The owning partition profile is found through this slot or, when the utilities say
 * so, through the slot of the top-level controlling part.
 */
package com.ibm.p2v.powerestimator.csdmlparser;

import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Device;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile;

import java.util.List;
import java.util.Vector;

/**
 * Wrapper and helper class for <slot> in CSDML
 *
 */
public class Slot {

	protected static String copyright() { return "\n\n(C) Copyright Example Corporation 1999,2011\n\n"; }
	
	private com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot slot = null;
	private Device part = null;
	
	protected Slot(com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot slot) {
		this.slot = slot;
		// With a null bean the part stays null, so isEmpty reports true.
		if (slot != null) {
			part = getPart();
		}
	}
	
	public String getName() {
		return slot.getPropValue_number();
	}
	
	public boolean isEmpty() {
		
		if (part == null) {
			return true;
		}
		
		return false;
	}
	
	
	public Device getPart() {
		return CSDMLQueryUtilities.getSlotPart(slot);
	}
	
	public Object getModelSlot() {
	    return slot;
	}
	
	public boolean isEmbedded() {
		// Slot numbers beginning with an uppercase "T", such as "T1", count as embedded.
		return slot.getPropValue_number().startsWith("T");
	}
	
	protected PartitionProfile getOwningPartitionProfile() {
	    PartitionProfile profile = null;
	    // If this is a part inside a tna, find the owner of the tna
	    if (CSDMLQueryUtilities.shouldLookUpElectricalReferencesForOwner(slot)) {
	        Device owningPart = CSDMLQueryUtilities.getTopLevelControllingPart(part);
	        com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot owningSlot = CSDMLQueryUtilities.getSlot(owningPart);
	        profile = CSDMLQueryUtilities.getOwningPartitionProfile(owningSlot);
	    } else {
	        profile = CSDMLQueryUtilities.getOwningPartitionProfile(slot);
	    }
	    return profile;
	}
	
	/** @return true if a partition profile owns this slot */
	public boolean isUsed() {
		if (getOwningPartitionProfile() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isRAIDEnablerSlot() {
	    // Expects the slot's parent to be a Backplane and its parent a Unit; anything else makes
	    // the cast throw ClassCastException.
	    com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane bp = (com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane)slot.getParent();
	    com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit unit = (com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit)bp.getParent();
        return CSDMLQueryUtilities.isRaidEnablerSlot(unit, bp.getPropValue_name(), slot.getPropValue_number());
	}
	
	public boolean isHEASlot() {
	    if (slot instanceof HostEthernetAdapterSlot) return true;
	    return false;
	}
	
	public List<String> getFeatureCodes() {
	    List<String> featureCodes = new Vector<String>();
	    //Multiple part references can point to the same part.  getPart() automatically grabs the primary part for us
	    List csdmlFCs = part.getPropValues_featureCode();
	    // The result is a fresh Vector; part must be non-null, so call this only on a non-empty
	    // slot.
	    featureCodes.addAll(csdmlFCs);
	    return featureCodes;
	}
	
	public String getPowerEstimatorCategory() {
	    return part.getPropValue_power_estimator_category();
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
