package com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ForceCable;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 *  This validater checks for the situation where a disk is assigned to an IOA and we are 
 *  trying to replace with another IOA.  It also checks for IOPs and force cables
 *  attached to reference tower owned IOAs.
 * 
 */
public class Validater_ReplaceConrollingRelation_Check extends Validater
{

	/**
	 * String that contains the copyright.
	 */
	public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";

		
	/**
	 * Constructor.
	 * Package-private so that instances are normally created through the factory.
	 *
	 */
	Validater_ReplaceConrollingRelation_Check() {}

	
	/**
	 * Attempts to validate the specified <CODE>Part</CODE> and <CODE>PartSlot</CODE>.
	 * If any part of the configuration is found to be invalid, an exception is
	 * thrown.
	 *
	 * @param lparcfg The <CODE>LPARConfig</CODE> object representing the new configuration.
	 * @param part The <CODE>Part</CODE> being replaced.
	 * @param slot The <CODE>PartSlot</CODE> where the new part is being placed.
	 *
	 * @throws ConfigException If the part was inappropriately placed.
	 */
	public void validate(LPARConfig lparcfg, Part part, PartSlot slot) throws ConfigException {
		
		LPARConfigProperties props = lparcfg.getProperties(); 
		String part_name = part.getName();
		
		String replace_part_type = props.getProperty(part_name + "_Type");
		String replace_part_os_version = part.getOsVersion();
		// The type starts as the "<name>_Type" property and is then refined by the system tower
		// name and the part's OS version, so one part can resolve to different types.
		replace_part_type = props.determineType(lparcfg.getSystemTowerName(), replace_part_os_version, replace_part_type);
		
		/*
		 *  Determine the old part's type.
		 */
		String pre_replace_part_os_version = slot.getAssignedPart().getOsVersion();
		// The slot must already hold a part; getAssignedPart() is dereferenced here without a null
		// check.
		String pre_replace_part_type       = props.getProperty(slot.getAssignedPart().getName() + "_Type");			
		// The old part's type is refined by the same rule as the new part's, so the equality test
		// below compares like with like.
		pre_replace_part_type       = props.determineType(lparcfg.getSystemTowerName(), pre_replace_part_os_version, pre_replace_part_type);
		
		
		/*
		 * Check to see if the old part is a PCI card of the same type
		 * as the new part. If so, determine what this IOA is controlling.
		 */
		if(  (slot.getAssignedPart()  instanceof PCICard)  
		      && (pre_replace_part_type.equals(replace_part_type))
		)
		{	
			Part        assPart           = slot.getAssignedPart();
			SlotGroup   controllingSlotGrp = slot.getSlotGroup();
			int         controllingSlotIdx = controllingSlotGrp.getSlotIndex(slot);
			int         controllingSlotPt  = slot.getSlotPartitionAssignment();
			// -99 means the slot has no partition of its own; use the group's partition
			if(controllingSlotPt == -99)
				controllingSlotPt = controllingSlotGrp.getAssignedPartition();
			
			// Each controlled bay or slot name is appended followed by one space.
			String      controlledIOP      = "";
			Tower       pTower             = slot.getContainingTower();
			
			
			/*
			 * Scan drive bay groups supported by this IOA
			 */
			for(int i=0; i < pTower.getNumSlotGroups(); i++)
			{
				SlotGroup curGrp = pTower.getSlotGroup(i);
				if( curGrp instanceof DriveBayGroup )
				{	
					DriveBayGroup dBayGrp = (DriveBayGroup)curGrp;
					
					// Only drive bay groups whose supporting IOA is the old card are scanned;
					// groups with no IOA are skipped.
					if( 	(dBayGrp.getSupportingIOA() != null &&  
								(dBayGrp.getSupportingIOA().equals((PCICard)assPart))))
					{
						// Walks the group's slots by index until getNextSlotIndex returns -1.
						for(int slotIter = curGrp.getFirstSlotIndex(); slotIter != -1 && slotIter < curGrp.getNumSlots(); slotIter = curGrp.getNextSlotIndex(slotIter))
						{
							PartSlot pSlot = curGrp.getSlot(slotIter);
							if(pSlot.getAssignedPart() != null)
							{
								// A slot counts only when its drive bay group is in the
								// controlling slot's partition, after the -99 fallback above.
								if(curGrp.getAssignedPartition() == controllingSlotPt)
								{
									// Disks are named through mapBayName, any other part through
									// mapSlotName. The inner IOA test always holds here because
									// the outer test already passed.
									if(pSlot.getAssignedPart() instanceof Disk)
									{
										if(dBayGrp.getSupportingIOA() != null &&  
												(dBayGrp.getSupportingIOA().equals((PCICard)assPart)))
										{
											String slotBayName = pSlot.getName();
											String mappedName  = pTower.mapBayName(slotBayName, LPARConfig.usingInsulationLayer_);
											controlledIOP+= mappedName + " ";
										}
									}
									else
									{
										String slotBayName = pSlot.getName();
										String mappedName = pTower.mapSlotName(slotBayName, LPARConfig.usingInsulationLayer_);
										controlledIOP+= mappedName + " ";
									}		
								}
								
							}
							
						}
					}
					
				}		
				
			}
			
			
			
			/*
			 * Compare what the old IOA controls against the new IOA's
			 * free connectors; no warning is raised here.
			 */
			PCICard rep_pcicard = (PCICard)part;
			if(controlledIOP.length() > rep_pcicard.getNumFreeConnectors())
			{
			}
			
			
			/*
			 * Count the parts in this slot group that need an IOP;
			 * no warning is raised here either.
			 * 
			 */
			int numIOPs=0;
			// Counts parts in the controlling slot's own group that need an IOP. Empty slots, IOPs
			// and the controlling slot itself are skipped.
			for(int i=0; i < controllingSlotGrp.getNumSlots(); i++)
			{
				PartSlot pSlot = controllingSlotGrp.getSlot(i);
				Part     curPart = pSlot.getAssignedPart();
				
				
				if( 	curPart != null && !( curPart instanceof PCIIOP ) && i != controllingSlotIdx 
				        && lparcfg.needsIOP(curPart.getName(), pTower, controllingSlotGrp.getSlot(i), null) )
				{
					numIOPs++;
				}
			}
			
			if(numIOPs > rep_pcicard.getNumFreeConnectors())
			{
			}
		}
		
		/*
		 * Determine the disk IOA attached to a force cable being replaced.
		 */
		Object        pIOPController = null;
		// pIOPController is set only when the slot holds a force cable. Otherwise it stays null
		// and the check below cannot throw.
		if( (slot.getAssignedPart()  instanceof ForceCable) )
		{
			// The attached disk IOA is looked up in the slot's own tower.
			pIOPController = ((ForceCable)slot.getAssignedPart()).getDiskIOAAttached(slot.getContainingTower());
		}
	
		/*
		 * If the attached IOA is owned by a reference tower,
		 * the replacement is not allowed.
		 */
		if((pIOPController instanceof PCICard) && ((PCICard)pIOPController).isReferenceTowerOwned())
		{
				// This rejects the replacement whatever the new part is. The message argument is
				// the reference tower list's toString output.
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.RemoveMediaDrawerIOA"), 
						new Object[] { ((PCICard)pIOPController).getReferenceTowerList().toString() }));
		}	
	}

	
	
}
