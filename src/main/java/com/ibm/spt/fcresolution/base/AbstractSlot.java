package com.ibm.spt.fcresolution.base;

import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;

import java.util.List;

/**
 *	The AbstractSlot, from which all Slots inherit.
 *  This implements all the scope algorithm code, so any new
 *  scope algorithms can be added to the AbstractSlot.
 */
public abstract class AbstractSlot implements Slot
{
	private SlotCollection group;

  /**
   *	A constructor.
   *
   *	@param		group	The collection this Slot belongs too.
   */
	protected AbstractSlot(SlotCollection group)
	{
		this.group = group;
	}

  /**
   *	Gets the SlotCollection (backplane) this Slot belongs too.
   *
   * 	@return		The SlotCollection object that owns this Slot
   *	@see	com.ibm.spt.fcresolution.Slot#getSlotCollection()
   */
	public SlotCollection getSlotCollection() {
		return group;
	}

  /**
   *	Gets the part information candidate and will return it if it is the ONLY possibility.
   *  Else it will return null.
   *
   *	@return		The part information candidate
   *	@see	com.ibm.spt.fcresolution.Slot#getPartInformation()
   */
	public PartInformation getPartInformation() {
		// A candidate is accepted only when it is the single one. A null list, an empty list, or
		// two or more candidates all give null.
		List partInfoList = getPartInformationCandidates();
		if (partInfoList != null && partInfoList.size() == 1)
		{
			return ((PartInformation)(partInfoList.get(0)));
		}
		return null;
	}

  /**
   *	Is this slot a direct attach (iSeries system and unit, owned by operating system type 1 or 3).
   *
   * 	@return		True if this a direct attach slot.
   *	@see	com.ibm.spt.fcresolution.Slot#isDirectAttach()
   */
	public boolean isDirectAttach() {
		// An empty slot never counts as direct attach, whatever the platforms are.
		if (isEmpty())
			return false;

		Unit unit = group.getUnit();
		int platform = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(unit.getMachine().getSystemMachineTypeModel());
		int unitPlatform = SystemAndUnitPlatformList.getPlatformForUnit(unit.getFeatureCodeOrMachineTypeModel());
		int operatingSystem = getOwningOperatingSystemType();

		// Both the system and the unit must be iSeries; an iSeries system holding a pSeries unit
		// does not qualify.
		if (platform == SystemAndUnitPlatformList.ISERIES && unitPlatform == SystemAndUnitPlatformList.ISERIES)
		{
			if (operatingSystem == 1 || operatingSystem == 3)
			{
					return true;
			}
		}

		return false;
	}

  /**
   *	Is this slot a iSeries IOP Controlled Slot
   *
   * 	@return		True if this an IOP controlled slot.
   *	@see	com.ibm.spt.fcresolution.Slot#isIOPControlled()
   */
	public boolean isIOPControlled() {
		if (isEmpty())
			return false;

		PartInformation pi = getPartInformation();
		if (pi == null)
			return false;

		boolean iopControlled = group.isSlotControlledByAnIOP(getName());
		int operatingSystem = getOwningOperatingSystemType();

		// This check must mirror the one in isIOPless, so that a slot reported as IOP controlled
		// is never also reported as IOPless.
		if (operatingSystem == 2 || operatingSystem == 0)
			if (iopControlled)
				if (pi.hasIOPControlledFeatureCodes())
					return true;

		return false;
	}

	/**
	 *	Is this slot a iSeries IOPless Slot (owned by operating system type 2)
	 *
	 * 	@return		True if this an IOPless slot.
	 *	@see	com.ibm.spt.fcresolution.Slot#isIOPless()
	 */
		public boolean isIOPless() {
			if (isEmpty())
				return false;

			PartInformation pi = getPartInformation();
			if (pi == null)
				return false;

			boolean iopControlled = group.isSlotControlledByAnIOP(getName());
			int operatingSystem = getOwningOperatingSystemType();

			// Operating system type 0 can be IOP controlled but is never IOPless. Type 2 is
			// IOPless unless the IOP controlled test above matches.
			if (operatingSystem == 2 || operatingSystem == 0)
				if (iopControlled)
					if (pi.hasIOPControlledFeatureCodes())
						return false;
			if (operatingSystem == 2)
				return true;

			return false;
	}

  /**
   *	Is this slot a pSeries Card Slot
   *
   * 	@return		True if this a pSeries slot.
   *	@see	com.ibm.spt.fcresolution.Slot#isPSeries()
   */
	public boolean isPSeries() {
		Unit unit = group.getUnit();
		int platform = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(unit.getMachine().getSystemMachineTypeModel());
		int operatingSystem = getOwningOperatingSystemType();
		int unitPlatform = SystemAndUnitPlatformList.getPlatformForUnit(unit.getFeatureCodeOrMachineTypeModel());

		// The unit platform test also accepts a pSeries unit on a system of another platform.
		// Unlike the checks above, there is no empty-slot test here.
		if (platform == SystemAndUnitPlatformList.PSERIES
				|| platform == SystemAndUnitPlatformList.SYNERGY
					|| unitPlatform == SystemAndUnitPlatformList.PSERIES)	//handles the systems that can have either pseries or iseries units
		{
			if (operatingSystem == 1 || operatingSystem == 3)
			{
						return true;
			}
		}

		return false;
	}

    /**
     *  Is this slot able to be used for CIMs?
     *
     *  @return     True if this slot can have a CIM card.
     *  @see    com.ibm.spt.fcresolution.Slot#isCimModem()
     */
	public boolean isCimModem()
	{
		return false;
	}

  /**
   *	Gets the scope for this slot. Valid returns are:
   *
   *		<UL>
   *		<LI> Slot.UNASSIGNED_SCOPE.NONE -					No Scope</LI>
   *		<LI> Slot.UNASSIGNED_SCOPE.IOPDRIVEN -				Slot is controlled by an IOP</LI>
   *		<LI> Slot.UNASSIGNED_SCOPE.IOPLESS -				Slot is an IOPless slot</LI>
   *		<LI> Slot.UNASSIGNED_SCOPE.PSERIES	-				Slot is an AIX/Linux/ISV PCI Slot</LI>
   *		<LI> Slot.UNASSIGNED_SCOPE.DIRECTATTACH	-			Slot is a direct attach slot (iSeries).</LI>
   *		</UL>
   *
   * 	@return		uses the valid returns Slot.UNASSIGNED_SCOPE.XXX
   *	@see	Slot
   *	@see	com.ibm.spt.fcresolution.Slot#getUnassignedScope()
   */
	public UNASSIGNED_SCOPE getUnassignedScope() {

		SlotCollection collection = getSlotCollection();
		Unit unit = collection.getUnit();

		int platform = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(unit.getMachine().getSystemMachineTypeModel());
		int unitPlatform = SystemAndUnitPlatformList.getPlatformForUnit(unit.getFeatureCodeOrMachineTypeModel());
		PartInformation partInformation = getPartInformation();

		UNASSIGNED_SCOPE returner = UNASSIGNED_SCOPE.NONE;
		// A scope is given only when there is exactly one part candidate and the owning operating
		// system type is 0; otherwise the result is NONE.
		if (partInformation != null)
			if (getOwningOperatingSystemType() == 0)
			{
				if (platform == SystemAndUnitPlatformList.ISERIES)
				{
					boolean iopControlled = collection.isSlotControlledByAnIOP(getName());

					// The order is IOPDRIVEN, then IOPLESS, then DIRECTATTACH, then PSERIES. A
					// part with several kinds of feature codes gets the first one that matches.
					if (partInformation.hasIOPControlledFeatureCodes() && iopControlled)	//iSeries 
						return UNASSIGNED_SCOPE.IOPDRIVEN;
					else if (partInformation.hasIOPlessFeatureCodes())
					{
						return UNASSIGNED_SCOPE.IOPLESS;
					}
					else if (platform == SystemAndUnitPlatformList.ISERIES && unitPlatform == SystemAndUnitPlatformList.ISERIES)
					{
						if (partInformation.hasDirectAttachFeatureCodes())
							return UNASSIGNED_SCOPE.DIRECTATTACH;
					}

					// This is reached only when none of the earlier iSeries scopes returned, for
					// example a pSeries unit on an iSeries system.
					if (unitPlatform == SystemAndUnitPlatformList.PSERIES) {
						if (partInformation.hasPseriesFeatureCodes())
							return UNASSIGNED_SCOPE.PSERIES;
					}
				}
				else if(platform==SystemAndUnitPlatformList.PSERIES)
				{
					// On a pSeries system the PSERIES scope is checked before the IOP scopes, the
					// reverse of the iSeries order.
					if (unitPlatform == SystemAndUnitPlatformList.PSERIES) {
						if (partInformation.hasPseriesFeatureCodes())
							return UNASSIGNED_SCOPE.PSERIES;
					}
					boolean iopControlled = collection.isSlotControlledByAnIOP(getName());

					if (partInformation.hasIOPControlledFeatureCodes() && iopControlled)	//iSeries 
						return UNASSIGNED_SCOPE.IOPDRIVEN;
					else if (partInformation.hasIOPlessFeatureCodes())
					{
						return UNASSIGNED_SCOPE.IOPLESS;
					}
				}
				else if(platform==SystemAndUnitPlatformList.SYNERGY)
				{
					// A Synergy system can only give IOPDRIVEN or NONE.
					boolean iopControlled = collection.isSlotControlledByAnIOP(getName());

					if (partInformation.hasIOPControlledFeatureCodes() && iopControlled)	
						return UNASSIGNED_SCOPE.IOPDRIVEN;
				}				
			}

		return returner;
	}

}
