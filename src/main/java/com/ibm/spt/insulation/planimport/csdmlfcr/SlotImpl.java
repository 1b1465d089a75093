package com.ibm.spt.insulation.planimport.csdmlfcr;

import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.base.AbstractSlot;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import com.ibm.spt.insulation.planimport.PartIdentifier;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * SlotImpl is an implementation of the Slot interface which is backed by CSDML.
 * An instance of this class represents a single slot, which contains an
 * optional Device. A Slot that doesn't contain a Device represents an empty
 * slot.
 * </p>
 */
public class SlotImpl extends AbstractSlot
{

    /**
     * The CSDML representation of the slot that this SlotImpl represents.
     * This value is used to extract all of the rest of the information about
     * this slot.
     */
    private Slot slot = null;

    /**
     * The part that is contained by the slot.  If there is no part
     * (i.e., the slot is empty), then this field will be <code>null</code>.
     */
    private Device part = null;

    /**
     * The constructor for this SlotImpl.
     * @param slotCollection the <code>SlotCollection</code> containing
     * this slot
     * @param slot the CSDML representation of this slot
     */
    protected SlotImpl(SlotCollection slotCollection, 
                       Slot slot)
    {
        // The part is resolved once, here. isEmpty() and the feature-code methods use this cached
        // value, not later changes to the CSDML slot.
        super(slotCollection);
        this.slot = slot;

        // Get the part (if any) that is contained by this slot
        if (slot != null)
        {
            part = getPart();
        }

    }

    /**
     * @see Slot#getPartInformation
     */
    public PartInformation getPartInformation()
    {
        // Zero candidates, or several left after conflict resolution, both count as unknown and
        // give null.
        List infos = getPartInformationCandidates();
        if ((infos != null) && (infos.size() == 1))
            return (PartInformation) infos.get(0);
        else
            return null;
    }

    /**
     * @see Slot#setPartFeatureCode(String)
     */
    public void setPartFeatureCode(String fc)
    {
        // Get the current feature code list
        List fcs = part.getPropValues_featureCode();

        // Remove the current value
        if (fcs != null)
        {
            // The count is taken once before the loop, so the shrinking list does not end it
            // early. This method requires a non-empty slot, because part is used unchecked.
            for (int size = fcs.size(); size > 0; size--)
            {
                fcs.remove(0);
            }
        }

        // Set the new feature code as a String
        try
        {
            part.addPropValue_featureCode(fc);
        }
        catch (ValidationException ve)
        {
            // This exception won't occur, it is thrown if the number of 
            // feature codes exceeds the maxOccurs attribute which must be 
            // unbounded
        }
    }

    /**
     * @see Slot#getPartFeatureCode()
     */
    public String getPartFeatureCode()
    {
        // An empty slot has no feature code.
        if (isEmpty())
        {
            return null;
        }

        // Get the feature code list
        List fcs = part.getPropValues_featureCode();

        // A part with no feature code, or with more than one, gives null.
        if ((fcs != null) && (fcs.size() == 1))
            // fcs.get(0) should be a String since it is the first and only entry
            // in the List 
            return (String) fcs.get(0);
        else
            return null;
    }

    /**
     * <p>
     * Retrieves the operating system type for the PartitionProfile that owns
     * the part contained by this Slot.
     * </p>
     *
     * @return the operating system type for the PartitionProfile that owns the
     * part contained by this Slot: 1 for AIX, 2 for i5/OS, 3 for Linux, or
     * 0 for unassigned.
     */
    public int getOwningOperatingSystemType()
    {
        // The direct owner comes first. If there is none, an occupied slot may take the owner of
        // the slot holding its top-level controlling part. Anything still unresolved returns 0.
        PartitionProfile pp = getOwningPartitionProfile();
        
        if (pp == null)
        {
        	if ( isEmpty() )
        	{
        		return 0;
        	}
        	if ( CSDMLQueryUtilities.shouldLookUpElectricalReferencesForOwner(this.slot) )
        	{
        		// Use the owner of the slot holding the top level controlling part
        		pp = CSDMLQueryUtilities.getOwningPartitionProfile((Slot) CSDMLQueryUtilities.getTopLevelControllingPart(this.part)
        			.getParent());
        	}
        	if ( pp == null )
        	{
        		return 0;
        	}
        }

        return getOperatingSystemTypeForProfile(pp);
    }

    /**
     * VIOServer maps to 1, the same as AIX. A missing or unrecognised operating system gives 0.
     */
    private static int getOperatingSystemTypeForProfile(PartitionProfile pp)
    {
        OperatingSystem os = CSDMLQueryUtilities.getOperatingSystem(pp);

        if (os == null)
        {
            return 0;
        }
        else if (os instanceof AIX)
        {
            return 1;
        }
        else if (os instanceof VIOServer)
        {
            return 1;
        }
        else if (os instanceof i5OS)
        {
            return 2;
        }
        else if (os instanceof Linux)
        {
            return 3;
        }
        else return 0;
    }

    /**
     * Returns the name of this slot.
     * 
     * @return the name of this slot
     */
    public String getName()
    {
        // The name of the slot is the "number"
        return slot.getPropValue_number();
    }

    /**
     * Returns a flag indicating whether this slot is empty or not.
     * 
     * @return a flag indicating whether this slot is empty or not
     */
    public boolean isEmpty()
    {
        // A slot is empty if it doesn't have a part as a child
        return (part == null);
    }

    private Device getPart()
    {
        return CSDMLQueryUtilities.getSlotPart(slot);
    }

    public Object getModelSlot()
    {
        return slot;
    }

    /**
     * Returns a flag indicating whether this slot is embedded or not.
     * 
     * @return a flag indicating whether this slot is embedded or not
     */
    public boolean isEmbedded()
    {
        // Embedded slots are recognised by a slot number that starts with an upper-case "T". The
        // test is case-sensitive.
        return slot.getPropValue_number().startsWith("T");
    }

    protected PartitionProfile getOwningPartitionProfile()
    {
        return CSDMLQueryUtilities.getOwningPartitionProfile(slot);
    }

    public boolean isRAIDEnablerSlot()
    {
        // Requires the slot's parent to be a Backplane whose parent is a Unit. Otherwise the casts
        // throw ClassCastException.
        Backplane backplane = (Backplane) slot.getParent();
        return CSDMLQueryUtilities.isRaidEnablerSlot((Unit) backplane.getParent(), 
                                          backplane.getPropValue_name(), 
                                          slot.getPropValue_number());
    }
    
    public boolean isHEASlot()
    {
    	// Casting to Object lets the instanceof check compile whatever the declared type relation
    	// is.
    	if ((Object) this.slot instanceof HostEthernetAdapterSlot)
    	{
    		return true;
    	}
    	else 
    	{
    		return false;
    	}
    }

    public String toString()
    {
        return getName();
    }

    public PartIdentifyingInformation getPartIdentifyingInformation()
    {
        return PartIdentifier.getPartIdentifyingInformation(part);
    }

    public List<PartInformation> getPartInformationCandidates()
    {
        // The list from PartIdentifier is filtered in place and then returned.
        List<PartInformation> candidates = PartIdentifier.getPartInformationCandidates(slot);
        resolveCandidateConflicts(candidates);
        return candidates;
    }

    /**
     * The main entry point for resolving part conflicts.
     * 
     * @param candidates List of PartInformation objects which describe PlanParts contained
     */
    private void resolveCandidateConflicts(List<PartInformation> candidates)
    {
        // With fewer than two candidates there is no conflict to resolve.
        if ((candidates == null) || (candidates.size() < 2))
        {
            return;
        }
        resolveBasedOnSupportedFeatureCodes(candidates);
    }

    /**
     * @param candidates List of PartInformation objects which describe PlanParts contained
     * 
     * This method is intended to resolve the holes in the structure 
     * resolution algorithm that results in part conflicts.
     * It removes the candidates that have no feature code for the
     * operating system or attachment of this slot.
     */
    private void resolveBasedOnSupportedFeatureCodes(List<PartInformation> candidates)
    {
        // determine if we're on an i5/OS environment or not
        int os = this.getOwningOperatingSystemType();
    
        // The OS type is computed once for the whole loop. Only the first matching rule applies to
        // each candidate. An i5/OS slot keeps parts with an IOP-controlled or IOP-less code;
        // otherwise direct attach, then pSeries, must have their own codes. Every candidate may be
        // removed.
        PartInformation pInfo;
        for (Iterator iter = candidates.iterator(); iter.hasNext();)
        {
            pInfo = (PartInformation) iter.next();
            if ((os == 2) && (pInfo.getIOPControlledFeatureCode()==null) && (pInfo.getIOPlessFeatureCode()==null))
            {
                // i5OS slot, then remove entry if the feature code doesn't support i5OS
                iter.remove();
            }
            else if ( this.isDirectAttach() && (pInfo.getDirectAttachFeatureCode()==null) )
                // direct attach
                iter.remove();
            else if ( this.isPSeries() && (pInfo.getPSeriesFeatureCode()==null) )
                // physically attached to a p series
                iter.remove();
        }
    }

    /**
     * SlotImpl does not support getting dependent slot list
     */

    public List<com.ibm.spt.fcresolution.Slot> getDependentSlots()
    {
        // Always throws; callers must not rely on dependent slots from this model.
        throw new UnsupportedOperationException("getDependentSlots is not supported");
    }

    /**
     * SlotImpl does not support setting partition profile
     */
    public void setOwningPartitionProfile(Object profileOwnerID)
    {
        // Always throws.
        throw new UnsupportedOperationException("getDependentSlots is not supported");
    }
}
