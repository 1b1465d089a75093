package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Abstract base class for a validator associated with a particular part.
 */
public abstract class AbstractPartValidater extends Validater
{
	/**
	 * Protected constructor.
	 */
	protected AbstractPartValidater()
	{
	}
	
	/**
	 * @param tower tower object to search
	 * @param partName part number to search for
	 * @return true if the tower contains the specified part number
	 */
	protected boolean containsPart(Tower tower, String partName)
	{
		PartSlot slot;
		Part part;
		
		// The scan stops at the first display row that returns no slot, so rows after such a gap
		// are not searched.
		for (int i=0; tower.getSlotByDisplayRow(i) != null; ++i)
		{
			slot = tower.getSlotByDisplayRow(i);
			
			if (slot != null)
			{
				part = slot.getAssignedPart();
				
				// Empty slots are skipped. Part names are compared exactly and case-sensitively.
				if (part != null && part.getName().equals(partName))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * @param config configuration object to search
	 * @param partName part number to search for
	 * @return true if the configuration contains the specified part number
	 */
	protected boolean containsPart(LPARConfig config, String partName)
	{
		Part part;
		
		for (int i=0; i<config.getNumTowers(); ++i)
		{
			Tower tower = config.getTower(i);
			
			for (int j=0; j<tower.getNumSlotGroups(); ++j)
			{
				SlotGroup grp = tower.getSlotGroup(j);
				
				// Slots are visited by following getNextSlotIndex until it returns -1.
				int k=grp.getFirstSlotIndex();
				
				while (k!=-1)
				{
					part = grp.getSlot(k).getAssignedPart();
					
					if (part != null && part.getName().equals(partName))
					{
						return true;
					}
					
					k = grp.getNextSlotIndex(k);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * @param config configuration object to search
	 * @param partName part number to search for
	 * @return number of instances of the specified part number found in the configuration
	 */
	protected int countParts(LPARConfig config, String partName)
	{
		Part part;
		// Every matching slot adds one. The result is 0 when the part is absent or there are no
		// towers.
		int result=0;
		int k;
		
		for (int i=0; i<config.getNumTowers(); ++i)
		{
			Tower tower = config.getTower(i);
			
			for (int j=0; j<tower.getNumSlotGroups(); ++j)
			{
				SlotGroup grp = tower.getSlotGroup(j);
				
				k=grp.getFirstSlotIndex();
				
				while (k!=-1)
				{
					part = grp.getSlot(k).getAssignedPart();
					
					if (part != null && part.getName().equals(partName))
					{
						++result;
					}
					
					k = grp.getNextSlotIndex(k);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * @param part part to check
	 * @return true if the specified part is the type of part this validater is looking for
	 */
	protected abstract boolean isAppropriatePart(Part part);
	
	/*
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
	 */
	public final void validate(LPARConfig config) throws ConfigException
	{
		// Every assigned part of the type this validater accepts is passed to
		// performTotalSystemValidation. The first ConfigException ends the scan.
		for (int i=0; i<config.getNumTowers(); ++i)
		{
			Tower tower = config.getTower(i);
			
			for (int j=0; j<tower.getNumBackPlanes(); ++j)
			{
				SlotGroup slotGrp = tower.getSlotGroup(j);
				
				for (int k=0; k<slotGrp.getNumSlots(); ++k)
				{
					PartSlot slot = slotGrp.getSlot(k);
					
					Part part = slot.getAssignedPart();
					
					// Empty slots and parts of other types are skipped without error.
					if (part != null && isAppropriatePart(part))
					{
						performTotalSystemValidation(config, tower, slotGrp, slot, part);
					}
				}
			}
		}
	}
	
	/*
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, int, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject)
	 */
	public final void validate(LPARConfig config, int towerNum, int slotGrpNum, int slotNum, LPARConfigObject object) throws ConfigException
	{
		// Objects that are not parts pass incremental validation silently.
		if (!(object instanceof Part))
		{
			return;
		}
		
		Part part = (Part) object;
		
		// The tower, group and slot are looked up only for an accepted part, so indexes are not
		// resolved for other parts.
		if (isAppropriatePart(part))
		{
			Tower tower = config.getTower(towerNum);
			SlotGroup slotGrp = tower.getSlotGroup(slotGrpNum);
			PartSlot slot = slotGrp.getSlot(slotNum);
			
			performIncrementalValidation(config, tower, slotGrp, slot, part);
		}
	}
	
	/**
	 * Called by default implementations of <code>performTotalSystemValidation</code>
	 * and <code>performIncrementalValidation</code> to validate the specified part.
	 * 
	 * @param config configuration object to validate
	 * @param tower tower containing the part
	 * @param group slot group containing the part
	 * @param slot slot containing the part
	 * @param part part to validate
	 * @throws ConfigException validation error
	 */
	protected void validatePart(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot, Part part) throws ConfigException
	{
		// By default every part passes. Subclasses override this method or one of the perform
		// methods to add rules.
		return;
	}
	
	/**
	 * Validate the whole configuration. By default, invokes <code>validatePart</code>
	 * on the specified part. Override this to change the behaviour.
	 * 
	 * @param config configuration object to validate
	 * @param tower tower containing the part
	 * @param group slot group containing the part
	 * @param slot slot containing the part
	 * @param part part to validate
	 * @throws ConfigException validation error
	 */
	protected void performTotalSystemValidation(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot, Part part) throws ConfigException
	{
		validatePart(config, tower, group, slot, part);
	}
	
	/**
	 * Validate the specified configuration object. By default, invokes <code>validatePart</code>.
	 * Override this to change the behaviour.
	 * 
	 * @param config configuration object to validate
	 * @param tower tower containing the part
	 * @param group slot group containing the part
	 * @param slot slot containing the part
	 * @param part part to validate
	 * @throws ConfigException validation error
	 */
	protected void performIncrementalValidation(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot, Part part) throws ConfigException
	{
		validatePart(config, tower, group, slot, part);
	}
}
