/*
 * Describes another system-unit tower type on the Tower_pHVx base for the partition configuration
 * validator. Storing a backplane feature code on P3 decides the bay layout: D1-D6 or P1D1/P1D2
 * visible, an embedded card in C18 tied to T7, and one drive per drive bay group. The
 * controlling-IOA, EMB-slot and partition-change checks all read that slot state, so they follow
 * the backplane last set. The two slot-order methods split the configured grouping around SSD
 * module controllers that own dynamic backplanes, and the SPT variant also maps names to real slot
 * names.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Tower_8231_E2B extends Tower_pHVx
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2010";
	public static final String TOWER_NAME = "8231_E2B";
	public static final String TOWER_DESCRIPTION = "IBM pSeries 8231-E2B System Unit";
	
	/**
	 * The base constructor runs before this tower's name and description constants replace the
	 * base fields.
	 */
	public Tower_8231_E2B()
	{
		super();
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	/**
	 * Always returns null, so this tower derives no cable requirement.
	 */
	@Override
	public String determineCableRequied(LPARConfig lParConfig)
			throws ConfigException {
		return null;
	}

	/**
	 * Empty body, so no tower-specific validators are registered here.
	 */
	@Override
	public void initValidaters() {
	}

	/**
	 * Reads only the list's first entry and drops the rest. When that entry is null nothing
	 * changes.
	 */
	@Override
	public void setBackplaneFeatureCode(List<String> feature)
			throws ConfigException {
		if (feature.get(0) != null){
			setBackplaneFeatureCode(feature.get(0));
		}
	}
	/**
	 * Sets P3's feature code and adjusts bay visibility, drive limits and the C18 embedded card. A
	 * null code is ignored. The empty-bay check comes before storing, so a rejected change keeps
	 * the previous code.
	 */
	public void setBackplaneFeatureCode(String feature)
	throws ConfigException
	{
		if (feature != null)
		{
			Backplane bp = getBackplane("P3");
			// D7 is set to slimline on every non-null call, regardless of the backplane chosen.
			DriveBay d7 = (DriveBay)getSlotByName("D7", null);
			d7.setSlimline(true);
			// An empty code selects the default: the first entry of getSelectableBackplanes.
			if (feature.equals(""))
			{
				feature = getSelectableBackplanes().get(0);
			}
			// True only for a change across the six-DASD boundary, such as a six-DASD code
			// replaced by a three-DASD one. Swapping between two six-DASD codes, or setting a code
			// while P3 has none, keeps it false and skips the check.
			boolean doExtraInit = false;
			// Switching between a six-DASD and a non-six-DASD backplane requires D4-D6 to be empty
			if (bp.getFeatureCode() != null && 
						(
							sixDASDBackplaneFeatures.contains(bp.getFeatureCode()) || 
							sixDASDBackplaneFeatures.contains(feature)
						) && 
						(
							!sixDASDBackplaneFeatures.contains(bp.getFeatureCode()) || 
							!sixDASDBackplaneFeatures.contains(feature)
						) &&
						!bp.getFeatureCode().equals(feature))
			{ 
				doExtraInit = true;
				// The three-DASD layout hides D4-D6, so any part there blocks the switch.
				if (getSlotByName("D4", null).getAssignedPart() != null ||
						getSlotByName("D5", null).getAssignedPart() != null ||
							getSlotByName("D6", null).getAssignedPart() != null)
					throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");
			}
			// Written only once the check passes. A code outside both the six- and three-DASD sets
			// is stored but changes no slot visibility.
			bp.setFeatureCode(feature);



			if (sixDASDBackplaneFeatures.contains(feature))
			{
				// Every group allows one drive. After a cross-type switch the available count is
				// also reset to that maximum, 1.
				for (DriveBayGroup dbg : getDriveBayGroups())
				{
					dbg.setMaxDrives(1);
					if (doExtraInit)
						dbg.setDrivesAvailable(dbg.getMaxDrives());
				}
				// Six-DASD layout: all of D1-D6 are visible and P1D1/P1D2 are hidden.
				getSlotByName("D1", null).setHidden(false);
				getSlotByName("D2", null).setHidden(false);
				getSlotByName("D3", null).setHidden(false);
				getSlotByName("D4", null).setHidden(false);
				getSlotByName("D5", null).setHidden(false);
				getSlotByName("D6", null).setHidden(false);
				getSlotByName("P1D1", null).setHidden(true);
				getSlotByName("P1D2", null).setHidden(true);
				// Only 5268 places the embedded card, which is also the code that makes isEMBSlot
				// report C18.
				if (feature.equals("5268"))
				{
					// Builds the embedded card for C18 of this tower and assigns it there. C18's
					// slot group is put in T7's actual partition to keep the pair together.
					Part EMBCard = PartFactory.buildEmbeddedPart("2BD9", "C18", this.getName(), "PCICard");
					EMBCard.setContainingTower(this);
					getSlotByName("C18", null).setAssignedPart(EMBCard);
					getSlotByName("C18", null).getSlotGroup().setAssignedPartition(getSlotByName("T7", null).getActualPartition());
					// A pairing is made only when T7 holds a card, and the cast expects a PCICard
					// there.
					if (getSlotByName("T7", null).getAssignedPart() != null)
						((PCICard) EMBCard).setPairedPCICard((PCICard) getSlotByName("T7", null).getAssignedPart());
				}
				else
				{
					// Other six-DASD codes clear C18 and T7's pairing, reversing an earlier 5268
					// setup.
					getSlotByName("C18", null).setAssignedPart(null);
					if (getSlotByName("T7", null).getAssignedPart() != null)
						((PCICard) getSlotByName("T7", null).getAssignedPart()).setPairedPCICard(null);
				}
				((DriveBay) getSlotByName("D1", null)).setSFF(true);
				((DriveBay) getSlotByName("D2", null)).setSFF(true);
				((DriveBay) getSlotByName("D3", null)).setSFF(true);
				((DriveBay) getSlotByName("D4", null)).setSFF(true);
				((DriveBay) getSlotByName("D5", null)).setSFF(true);
				((DriveBay) getSlotByName("D6", null)).setSFF(true);
			}
			else if (threeDASDBackplaneFeatures.contains(feature))
			{
				// Three-DASD layout: still one drive per group. C18 is cleared, D4-D6 are hidden
				// and P1D1/P1D2 become visible.
				for (DriveBayGroup dbg : getDriveBayGroups())
				{
					dbg.setMaxDrives(1);
					if (doExtraInit)
						dbg.setDrivesAvailable(dbg.getMaxDrives());
				}
				getSlotByName("C18", null).setAssignedPart(null);
				if (getSlotByName("T7", null).getAssignedPart() != null)
					((PCICard) getSlotByName("T7", null).getAssignedPart()).setPairedPCICard(null);
				getSlotByName("D1", null).setHidden(false);
				getSlotByName("D2", null).setHidden(false);
				getSlotByName("D3", null).setHidden(false);
				getSlotByName("D4", null).setHidden(true);
				getSlotByName("D5", null).setHidden(true);
				getSlotByName("D6", null).setHidden(true);
				getSlotByName("P1D1", null).setHidden(false);
				getSlotByName("P1D2", null).setHidden(false);
				((DriveBay) getSlotByName("D1", null)).setSFF(true);
				((DriveBay) getSlotByName("D2", null)).setSFF(true);
				((DriveBay) getSlotByName("D3", null)).setSFF(true);
				((DriveBay) getSlotByName("D4", null)).setSFF(true);
				((DriveBay) getSlotByName("D5", null)).setSFF(true);
				((DriveBay) getSlotByName("D6", null)).setSFF(true);
			}
		}
	}	
	
	/**
	 * Compares the card by reference with T7's assigned part and ignores the other arguments. A
	 * null card with T7 empty also gives true.
	 */
	public boolean isOkForControllingIOA(SlotGroup orphanSlotGroup, PartSlot slot, PCICard card, DriveBayGroup dbg1, DriveBayGroup dbg2)
	{
		boolean retVal = false;
		if (card == getSlotByName("T7", null).getAssignedPart())
			retVal = true;
		return retVal;
	}
	
	@Override
	public Part[] getRequiredFeatures(LPARConfig lParConfig)
			throws ConfigException {

		ArrayList<Part> retVal = new ArrayList<Part>();
		Part newPart = null;
		
		// The processor feature code is read from the configuration's tower 0, not necessarily
		// from this tower.
		String fc = lParConfig.getTower(0).getProcessorFeatureCode();
		int ppc = lParConfig.getProperties().getNumProcCardsByPackage(fc);
		
		// A package with one processor card yields 7317; any other count, zero included, yields
		// 7318. Exactly one part is returned.
		if (ppc == 1)
		{
			newPart = PartFactory.buildNonPlaceablePart("7317", "Generic");
		}
		else 
		{
			newPart = PartFactory.buildNonPlaceablePart("7318", "Generic");		
		}

		retVal.add(newPart);

		return retVal.toArray(new Part[retVal.size()]);	
	}	
	
	@Override
	public String getBackplaneFeatureCode()
	{
		// Reports the code last stored on P3 by setBackplaneFeatureCode.
		return getBackplane("P3").getFeatureCode();
	}

	@Override
	public boolean isEMBSlot(String slotName)
	{
		// C18 is an EMB slot only under backplane 5268. All other cases are answered by the
		// property lookup.
		if ("C18".equals(slotName) && getBackplaneFeatureCode() != null && getBackplaneFeatureCode().equals("5268"))
			return true;
			
		return prop.isEMBSlot(this.getName(), slotName);	
	}	
	
	@Override
	public Vector<Vector<String>> getSlotOrderForSPT()
	{
		// The vector from getSlotOrder is emptied and refilled below, then returned as the same
		// object.
		Vector<Vector<String>> retVal = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null); 
		// No dynamic backplanes means no regrouping; only the internal-to-real slot name mapping
		// is applied.
		if (getDynamicBackplanes().isEmpty())
		{
			Vector<Vector<String>> outerList = new Vector<Vector<String>>();
			for (Vector<String> innerList : retVal)
			{
				Vector<String> newInnerList = new Vector<String>();
				for (String slotNameInternal : innerList)
				{
					newInnerList.add(this.getRealSlotName(slotNameInternal));
				}
				outerList.add(newInnerList);
			}
			retVal.clear();
			retVal.addAll(outerList);
			return retVal;
		}
			
			
		// A slot holding an SSDModuleController ends the current group. The slot names of that
		// controller's dynamic backplanes form the next group, and the remaining names start a new
		// one. Example: [A, B, C] with a controller in B owning slots X and Y gives [A, B], [X,
		// Y], [C]. A controller in the last position leaves an empty trailing group.
		Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
		for (Vector<String> set : retVal)
		{
			Vector<String> newSet = new Vector<String>();
			
			for (String slotName : set)
			{
				PartSlot slot = getSlotByName(slotName, null);
				// Names with no slot here, or with an empty slot, are kept in the current group as
				// they are.
				if (slot == null || slot.getAssignedPart() == null)
				{
					newSet.add(slotName);
					continue;
				}
				else if ((slot.getAssignedPart() instanceof SSDModuleController))
				{
					newSet.add(slotName);
					newSlotOrder.add(newSet);
					Vector<String> thisSet = new Vector<String>();
					for (Backplane bp : ((SSDModuleController) slot.getAssignedPart()).getDynamicBackplanes())
					{
						for (PartSlot slotD : bp.getSlots())
						{
							thisSet.add(slotD.getName());
						}
					}
					newSlotOrder.add(thisSet);
					newSet = new Vector<String>();
				}
				else
				{
					newSet.add(slotName);
				}
			}
			newSlotOrder.add(newSet);
		}
		retVal.clear();
		retVal.addAll(newSlotOrder);
		
		
		// Real-name mapping runs last because getSlotByName above expects internal names.
		Vector<Vector<String>> outerList = new Vector<Vector<String>>();
		for (Vector<String> innerList : retVal)
		{
			Vector<String> newInnerList = new Vector<String>();
			for (String slotNameInternal : innerList)
			{
				newInnerList.add(this.getRealSlotName(slotNameInternal));
			}
			outerList.add(newInnerList);
		}
		retVal.clear();
		retVal.addAll(outerList);
		return retVal;
	}

	/**
	 * Performs the same regrouping as getSlotOrderForSPT but keeps internal slot names.
	 */
	@Override
	public Vector<Vector<String>> getSlotOrderForLVT()
	{
		Vector<Vector<String>> retVal = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null); 
		// Returns the configured order untouched when no dynamic backplanes exist.
		if (getDynamicBackplanes().isEmpty())
			return retVal;
		Vector<Vector<String>> newSlotOrder = new Vector<Vector<String>>();
		for (Vector<String> set : retVal)
		{
			Vector<String> newSet = new Vector<String>();
			
			for (String slotName : set)
			{
				PartSlot slot = getSlotByName(slotName, null);
				if (slot == null || slot.getAssignedPart() == null)
				{
					newSet.add(slotName);
					continue;
				}
				else if ((slot.getAssignedPart() instanceof SSDModuleController))
				{
					newSet.add(slotName);
					newSlotOrder.add(newSet);
					Vector<String> thisSet = new Vector<String>();
					for (Backplane bp : ((SSDModuleController) slot.getAssignedPart()).getDynamicBackplanes())
					{
						for (PartSlot slotD : bp.getSlots())
						{
							thisSet.add(slotD.getName());
						}
					}
					newSlotOrder.add(thisSet);
					newSet = new Vector<String>();
				}
				else
				{
					newSet.add(slotName);
				}
			}
			newSlotOrder.add(newSet);
		}
		retVal.clear();
		retVal.addAll(newSlotOrder);
		return retVal;
	}
	
	@Override
	public PartSlot getSpecialControllingIOA(String ioaType)
	{
		PartSlot retVal = null;
		// T7 is the controlling slot for IOA types 1124 and 1123; other types get null.
		if (ioaType.equals("1124") || ioaType.equals("1123"))
		{
			retVal = getSlotByName("T7", null);
		}
		return retVal;
	}
	
	/**
	 * A partition change for T7 is rejected while P1D2 holds a part. Slot names other than T7 are
	 * not checked.
	 */
	@Override
	public void isOKForChangingPartition(Vector<ConfigException> addMessages, int laneNum, int partNum, Partition newPartition,
			String slotName) throws ConfigException {
		if (slotName.equals("T7"))
		{
			PartSlot tempSlot = getSlotByName("P1D2", null);
			// The message is built from the label P1-T7, the part name in P1D2, and the mapped
			// name of P1D2.
			if (tempSlot.getAssignedPart() != null)
				throw new ConfigException(ConfigException.ERROR, MessageFormat.format(
						LPARValidaterErrorMessages
								.getErrorMessage("Partition.error.CannotChangeControllerToPartition"),
						"P1-T7", tempSlot.getAssignedPart().getName(),
						mapSlotName("P1D2", LPARConfig.usingInsulationLayer_)), true);
		}

	}

	
}
