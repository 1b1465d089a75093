package com.ibm.spt.insulation.p4;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCISlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Describes a complete hardware configuration for a system.
 */
public class P4System extends AbstractSystem
{
	/**
	 * List<Partition> list of partitions in system.
	 */
	protected static final ListProperty PARTITIONS = generateListProperty(
	        P4System.class, "PARTITIONS", Partition.class, false);

	/**
	 * List<UnitGroup> list of expansion unit groups.
	 */
	protected static final ListProperty EXPANSION_UNIT_GROUPS = generateListProperty(
	        P4System.class, "EXPANSION_UNIT_GROUPS", UnitGroup.class, false);

	/**
	 * List<Part> list of parts for additional features.
	 */
	protected static final ListProperty ADDITIONAL_FEATURES = generateListProperty(
	        P4System.class, "ADDITIONAL_FEATURES", Part.class, false);

	// DataSource object which contains hardware data.
	private DataSource data_;

	// Cache for previously created instances of expansion units.
	private Map<InsulationObject, InsulationObject> unitCache_ = new Hashtable<InsulationObject, InsulationObject>();

	// Cache for previously created instances of towers.
	private Map<InsulationObject, TowerBase> towerCache_ = new Hashtable<InsulationObject, TowerBase>();

	// Cache for messages resulting from construction of tower instances.
	private Map<InsulationObject, List<ValidationMessage>> towerMessagesCache_ = new Hashtable<InsulationObject, List<ValidationMessage>>();

	// Maps i Layer units to their validater towers.
	private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<Unit, TowerBase>();
	
	

	/**
	 * Internal helper method for getting controller slots for a specified part in a specified slot.
	 * 
	 * @param part Part to add.
	 * @param slotToReceive Slot to receive specified part; should not be <code>null</code>.
	 * @param verifyLevelOnly When true, only controller slots without a part are returned; otherwise only
	 * occupied controller slots whose part is assigned.
	 * @return new Object[n] { List(Slot), List(ValidationMessage) } where the first element is a list of valid controller slots and the second
	 * element is a list of zero or more messages if problems occur; or <code>null</code> if no controller is needed.
	 */
	private Object[] getControllerSlots(Part part, Slot slotToReceive,
	        boolean verifyLevelOnly)
	{
		// The result is an Object[2] with the controller slots and then the messages, or null when
		// the part needs no controller. Callers must check for null before indexing. A failed
		// placement gives an empty slot list plus messages, never null.
		if(slotToReceive == null)
			throw new NullPointerException("slotToReceive"); //$NON-NLS-1$

		Unit unit = slotToReceive.getBackplane().getUnit();
		P4System system = unit.getUnitGroup().getSystem();
		// Slot lookups below use this system's validater config, so a slot owned by another system
		// is refused.
		if(system != this)
			throw new IllegalArgumentException("Specified slot's owning system (" //$NON-NLS-1$
			        + system.hashCode() + ") is not the current system (" //$NON-NLS-1$
			        + this.hashCode() + ")."); //$NON-NLS-1$

		Object[] toReturn = new Object[2];

		// Get the LPARConfig object.
		buildConfig();

		LPARConfig lparConfig = getLPARConfig();

		// === Tower ================================
		Backplane receivingBackplane = slotToReceive.getBackplane();
		Unit u = receivingBackplane.getUnit();

		// Convert to i Validater object.
		Tower towerToRecieve = (Tower) iLayerTowerToLVTTowerMap_.get(u);
		// Only units in the validater tower map can be resolved. Any other unit stops the lookup
		// here rather than returning an empty list.
		if(towerToRecieve == null)
			throw new IllegalStateException("Unable to resolve tower for unit " + u); //$NON-NLS-1$

		if(slotToReceive.isEmbedded())
		{
			
			/*
			 * If the slot being accessed is embedded, get its PCI slot group and return the
			 * unit's slot holding the IOP of that group, if that IOP is not the placed part.
			 */
			SlotGroup slotGroup = resolveLVTSlotGroup(slotToReceive, towerToRecieve);
			if(slotGroup != null && slotGroup instanceof PCISlotGroup)
			{
				// get the bus information for the IOP
				PCISlotGroup pciGroup = (PCISlotGroup) slotGroup;
				
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part placePart = 
						resolveLVTSlot(slotToReceive,towerToRecieve).getAssignedPart();
				
				PCIIOP iopForPCI = pciGroup.getIOP();
				// This is a reference comparison. When the embedded slot's own assigned part is
				// the group's IOP, no controller slot is returned.
				if(iopForPCI != null && iopForPCI != placePart)
				{
					PartSlot partSlot = iopForPCI.getContainingSlot();
					String iopName = iopForPCI.getName();
					
					List slotList = u.getSortedSlots();
					for(int x=0; slotList!=null && x<slotList.size(); x++)
					{
						Slot currentSlot =(Slot) slotList.get(x);
						PartSlot lvtSlot = resolveLVTSlot(currentSlot,towerToRecieve);
						if(lvtSlot == partSlot)
						{
							Part iP = currentSlot.getPart();
							// The slot must match the IOP's validater slot and hold a part with
							// the IOP's feature name. Otherwise the loop goes on and the method
							// returns null.
							if(iP != null && iP.getFeature().equals(iopName))
							{
								List returnSlotList = new ArrayList();
								returnSlotList.add(currentSlot);
								Object toReturn2[] = new Object[2];
								toReturn2[0] = returnSlotList;
								toReturn2[1] = null;

								return toReturn2;
								
							}
							
							
						}
						
					}




				}
				
			}
			return null;
		}

		LPARConfigProperties propsFile = lparConfig.getProperties();
		if(propsFile.isPearlDrawer(towerToRecieve.getName()))
		{
			SlotGroup slotGroup = resolveLVTSlotGroup(slotToReceive, towerToRecieve);
			if(slotGroup instanceof DriveBayGroup)
			{
				// get the slot group on the drive bay with the same bus id
				 SlotGroup g = slotGroup.getSlotGroupWithSameBus();
				// Get the first slot in the tower SlotGroup 
				 PartSlot firstSlot = g.getSlot(0);
				 if (firstSlot != null){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part partAssigned = firstSlot.getAssignedPart();
					List toReturnList = new LinkedList();
					// if we are adding a part, and there is no part assigned or 
					// we are deleting a part and there is a part already assigned then 
					// resolve the i Layer slot from the first slot
					if((verifyLevelOnly && partAssigned==null) || (!verifyLevelOnly && partAssigned != null))
					{
						Slot available = resolveILayerSlot(towerToRecieve, firstSlot.getName());
						boolean addSlot = true;
						if(!verifyLevelOnly){
							addSlot = checkPartIsAssigned(available);
						}
						if(addSlot) toReturnList.add(available);
					}
					toReturn[0] = toReturnList;
					return toReturn;
				 }
			}
			// Otherwise use the disk IOAs supporting the media drawer.
			toReturn[0] = getMediaDrawerSupportingDiskIOA(towerToRecieve, slotToReceive);
			return toReturn;
		}
	
		// === Slot =================================
		PartSlot thisPartSlot = resolveLVTSlot(slotToReceive, towerToRecieve);
		SlotGroup slotGroup = thisPartSlot.getSlotGroup();
		int slotIdx = slotGroup.getSlotIndex(thisPartSlot);
		if(slotIdx < 0)
			throw new IllegalStateException("Underlying problem resolving slot index" //$NON-NLS-1$
			        + " for " + slotGroup.getName()); //$NON-NLS-1$

		/* If the SlotGroup recieving is not a Drive group store the slot being passed in */
		if(!(slotGroup instanceof DriveBayGroup)){
		/*
		 * Build a validater part object so validate can be called with the
		 * key returned by addPart1.
		 */		
		try {
			
			Part thisPart = part;
			String featureCode = thisPart.getFeature();
			String origin = null;
			// Get the operating system from the part object if possible...
			if ( thisPart != null && thisPart.getOriginOS() != null)
				origin = thisPart.getOriginOS().getType();
			if ( origin == null)
			{
				// make sure slotGroup is the source
				origin = resolveOS(thisPart, resolveLVTSlotGroup(slotToReceive, towerToRecieve).getName(), towerToRecieve);
				if(origin == null)
					origin = "";
			}
			// Convert some OS types
			if(origin == "i5/OS") //$NON-NLS-1$
			{	origin = "OS400"; //$NON-NLS-1$
			}			
			String ardentPartKey = LPARValidater.addPart1(lparConfig, featureCode, origin);

			com.ibm.as400.itsc.lparvalidater.lparconfig.Part part2Add = null;
			if(propsFile.isEMBIOA(featureCode))
			{
				part2Add = PartFactory.buildEmbeddedPart(featureCode, thisPartSlot.getName(), lparConfig.getName(), null);
			}else {
				part2Add = PartFactory.buildPart(featureCode, ardentPartKey);
			}
			// Perform a verification by getting Validator for 
			// slot group placement and passing in...
			Validater validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_PART_CAN_BE_IN_SLOT_GROUP);
			// A rejected placement returns an empty slot list with the validater's messages. This
			// check runs before the "no controller needed" tests, so an invalid IOP or AIX/Linux
			// adapter still gets its messages.
			try{
				int towerIdx = lparConfig.getTowerIndex(towerToRecieve);
				String towerName = thisPartSlot.getContainingBackplane().getName();
				int slotGroupIdx = towerToRecieve.getSlotGroupIndex(thisPartSlot.getName(),towerName);
				validater.validate(lparConfig, towerIdx, slotGroupIdx, slotIdx, part2Add);
			}catch (ConfigException e)
			{
				List msgs = ValidationMessageUtils.createMessages(e, this);
				toReturn[0] = new ArrayList();
				toReturn[1] = msgs;
				return toReturn;
			}

			List toReturnList = new ArrayList();

			// IOPs need no controller.
			if(part2Add instanceof PCIIOP)
				return null;

			// AIX/Linux adapters need no controller either.
			if(part2Add instanceof LinuxIOA 
					|| part2Add instanceof AIXIOA)
				return null;
			// All i5 Only IOA's need a VALID IOP.
			if(part2Add instanceof PCIIOA)
			{
				// We need to check if the part being added does not need a supporting IOP.
				// The list is in the lpar validator properties file.
				if(propsFile.isIOAThatDoNotNeedIOPSupportInList(featureCode)
						|| propsFile.isIOPlessOnlyIOA(featureCode))
				{
					return null;
				}
				
				// We now check all slots in this slot group for a valid IOP.
				// If the controller is valid then the return list is filled in.
				// The first slot in the group is checked first.
				int slot2Check = slotGroup.getFirstSlotIndex();

				com.ibm.as400.itsc.lparvalidater.lparconfig.Part posIOP =
					slotGroup.getSlot(slot2Check).getAssignedPart();
				if(!(posIOP instanceof PCIIOP))
				{
					for(int x=1; x<slotGroup.getNumSlots(); x++)
					{
						PartSlot nextPartSlot = slotGroup.getSlot(x);
						posIOP = nextPartSlot.getAssignedPart();
						slot2Check=x;
						if(posIOP instanceof PCIIOP)
							break;
					}
				}
				if(posIOP instanceof PCIIOP)
				{
					PartSlot posIOPSlot = slotGroup.getSlot(slot2Check);
					Slot posSlot = resolveILayerSlot(towerToRecieve, posIOPSlot.getName());
					if(posSlot != null && ((verifyLevelOnly && posSlot.getPart()==null)
							|| (!verifyLevelOnly && posSlot.getPart()!=null)))
					{
						if(!toReturnList.contains(posSlot))
						{
							// make sure it is a valid S/S part
							boolean isOK = true;
							if(!verifyLevelOnly)
								isOK = checkPartIsAssigned(posSlot);
							if(isOK)
								toReturnList.add(posSlot);
						}
					}
				}
				toReturn[0] = toReturnList;
				return toReturn;
			}
			return null;
		
	} catch (ConfigException e) {
		// Configuration errors from building the part are raised as an unchecked exception, not as
		// messages.
		throw new IllegalStateException("Underlying problem determining controllers: " //$NON-NLS-1$
		        + e);
	}	
	
	}
		/* If the SlotGroup recieving is a drive group determine the PCIIOA
		 * necessary to connect to the new optical device... */

			DriveBayGroup driveSlotGroup = (DriveBayGroup) slotGroup;		


			// Determine if you can place a 1955 in this slot.  Can only place it if there is
			// not a device in the supported location. (D2)
			String deviceToPlace = part.getFeature();
			// A 1955 is refused whenever the D2 slot of the same backplane holds any part. The
			// result is an empty list and one ERROR message naming the part in D2.
			if("1955".equals(deviceToPlace))//$NON-NLS-1$
			{
				// determine which backplane is supported and check if there is a device there......
				Slot d2Slot = u.getSlot(receivingBackplane.getName(), "D2");//$NON-NLS-1$
				if(d2Slot != null)
				{
					Part p2 = d2Slot.getPart();
					if(p2 != null)
					{
						// The part must not be placed in the slot.
						toReturn[0] = new ArrayList();
						List messages = new ArrayList();
						messages.add(
								new ValidationMessage(
										"ERROR", //$NON-NLS-1$
										"Part 1955 cannot be placed because " + //$NON-NLS-1$ 
										"slot D2 is already occupied. " + //$NON-NLS-1$
										"Remove the " + p2.getFeature() + " part from D2 first.", //$NON-NLS-1$ //$NON-NLS-2$
										"HARDWARE", //$NON-NLS-1$
										this));
						toReturn[1] = messages;
						return toReturn;
					}
				}
			}
		

		// Every step below adds to this one list. The contains checks keep a slot from appearing
		// twice when several rules find the same controller.
		List controllerSlots = new ArrayList();
		toReturn[0] = controllerSlots;




		//===================================================================================
		//Get the primary disk IOA for the tower. 
		//If it has connectors then this is a valid controller.

		try{
			PCICard primaryDiskIOA = towerToRecieve.getPrimaryDiskIOA();
			if((primaryDiskIOA != null) 
					&& (primaryDiskIOA.getConnectors() > 0))
			{
				String primaryDiskIOASlotID = primaryDiskIOA.getContainingSlot().getName();
				Slot primaryControllerSlot = resolveILayerSlot(towerToRecieve, primaryDiskIOASlotID);
				if(primaryControllerSlot != null && ((verifyLevelOnly && primaryControllerSlot.getPart()==null) ||  (!verifyLevelOnly && primaryControllerSlot.getPart() != null)))
				{
					if(!controllerSlots.contains(primaryControllerSlot))
					{
						// make sure it is a valid S/S part
						boolean isOK = true;
						if(!verifyLevelOnly)
							isOK = checkPartIsAssigned(primaryControllerSlot);
						if(isOK)
							controllerSlots.add(primaryControllerSlot);
	
						
					}
				}
			}
		}
		catch(ConfigException exception){
			// A configuration error while reading the primary disk IOA discards any slots found so
			// far and returns only messages.
			List list = new ArrayList();
			list = ValidationMessageUtils.createMessages(exception, this);
			toReturn[0] = new ArrayList();
			toReturn[1] = list;
			return toReturn;
		}

		//===================================================================================
		//Get the supporting IO Adapter(AKA Supporting IOA)for the slot group.
		//A media slot is always accepted; a drive slot only if the IOA has room for drives.
		PCICard currentDiskIOA = driveSlotGroup.getSupportingIOA();
		if(currentDiskIOA != null)
		{
			boolean valid = false;
			// A media slot accepts the supporting IOA without a room check. A drive slot needs
			// free connectors or drive bays, and a slot of neither type accepts nothing.
			if(slotToReceive.isMediaType())
			{
				valid = true;
			}else
			if(slotToReceive.isDriveType())
			{
				valid = hasRoomForDrives(currentDiskIOA,lparConfig,towerToRecieve,driveSlotGroup, propsFile.isExtMediaDrawer(towerToRecieve.getName()) );
			}

			if(valid)
			{
				String DiskIOASlotID = currentDiskIOA.getContainingSlot().getName();
				Slot iLayerControllerSlot = resolveILayerSlot(currentDiskIOA.getContainingTower(), 
						DiskIOASlotID);
				if(iLayerControllerSlot != null)
				{
					if(((verifyLevelOnly && iLayerControllerSlot.getPart()==null) ||  (!verifyLevelOnly && iLayerControllerSlot.getPart()!=null)))
					{
						if(!controllerSlots.contains(iLayerControllerSlot))
						{
							// make sure it is a valid S/S part
							boolean isOK = true;
							if(!verifyLevelOnly)
								isOK = checkPartIsAssigned(iLayerControllerSlot);
							if(isOK)
							{
								controllerSlots.add(iLayerControllerSlot);
							}					
						}
					}
				}
			}
		}

		//===================================================================================
		//External media drawers fall back to the drawer's supporting disk IOAs.
		if(propsFile.isExtMediaDrawer(u.getLVTName()))
		{
			// For external media drawers, controllers found by the earlier steps take precedence.
			// The drawer's supporting disk IOAs are only a fallback.
			if(!controllerSlots.isEmpty())
				return toReturn;
			toReturn[0] = getMediaDrawerSupportingDiskIOA(towerToRecieve, slotToReceive);
			return toReturn;
		}
		if(slotToReceive.isMediaType())
		{
			if(controllerSlots != null && (!controllerSlots.isEmpty()))
				return toReturn;
			List currentDiskIOAs = towerToRecieve.getdiskIOA();          
			if(!currentDiskIOAs.isEmpty())
			{
				for(int i=0; currentDiskIOAs != null && i<currentDiskIOAs.size(); i++)
				{
					PCICard card = (PCICard) currentDiskIOAs.get(i);
					String cardSlotID = card.getContainingSlot().getName();
					SlotGroup slotGroupWithController = towerToRecieve.getSlotGroup(cardSlotID, null);
					boolean controlOK = true;	
					
					// lets check on the rule that checks if a tape/cdrom 
					// can be controlled by a load source slot
					if(propsFile.isLoadSourceIOARestrictedSlot(towerToRecieve.getName(),thisPartSlot.getName()))
					{
						controlOK = propsFile.isPrimaryDriveControlSlot(towerToRecieve.getName(),cardSlotID);
					}
					if(towerToRecieve.useIsOkForControllingIOAForTapeCDROM()){
						if(!towerToRecieve.isOkForControllingIOA(slotGroupWithController, card.getContainingSlot(), card, driveSlotGroup, null))
						{
							controlOK = false;
						}
					}
					if(controlOK)
					{
						Slot iLayerControllerSlot = resolveILayerSlot(towerToRecieve, cardSlotID);
						if(iLayerControllerSlot != null)
						{
							if(((verifyLevelOnly && iLayerControllerSlot.getPart()==null) ||  (!verifyLevelOnly && iLayerControllerSlot.getPart() != null)))
							{
								if(!controllerSlots.contains(iLayerControllerSlot))
								{
									// make sure it is a valid S/S part
									boolean isOK = true;
									if(!verifyLevelOnly)
										isOK = checkPartIsAssigned(iLayerControllerSlot);
									if(isOK)
									{
										controllerSlots.add(iLayerControllerSlot);	
										// lets get the first and no more ...
										if(towerToRecieve.getName().equals("830"))
											break;
									}
								}
							}
						}
					}
				}
			}
			return toReturn;
		}
		
//========================================================================
		// As a final step, let's check the IOAs on the drive bay by
		// resolving the available controllers for this drive bay group.
		// A NullPointerException from this lookup is reported as an internal error.
		ControllingIOA[] controllingIOAs = null;
		try {
			controllingIOAs =  
				lparConfig.getIOAAvailablePartitionList(towerToRecieve, driveSlotGroup);
		} catch (NullPointerException npe)
		{
			// Here toReturn[0] still refers to controllerSlots, so slots found earlier are
			// returned along with the error message.
			npe.printStackTrace();

			List msgs = new ArrayList();
			msgs.add( new ValidationMessage(
							"ERROR", //$NON-NLS-1$
									"Internal error while resolving available IOAs in drive bay group for " + u, //$NON-NLS-1$
							"HARDWARE", this)); //$NON-NLS-1$

			toReturn[1] = msgs;
			return toReturn;
		}
		for (int i = 0; i < controllingIOAs.length; i++) {
			ControllingIOA controllingInfo = controllingIOAs[i];
			// only interested if it has available connectors
			if(controllingInfo.getIOA().getConnectors() > 0) 
			{
				String iOASlotID = controllingInfo.getSlot().getName();
				Slot iLayerControllerSlot = resolveILayerSlot(controllingIOAs[i].getContainingTower(), iOASlotID);
				if(iLayerControllerSlot != null)
				{
					if(((verifyLevelOnly && iLayerControllerSlot.getPart()==null) ||  (!verifyLevelOnly && iLayerControllerSlot.getPart()!=null)) )				{
						if(!controllerSlots.contains(iLayerControllerSlot))
						{
							// make sure it is a valid S/S part
							boolean isOK = true;
							if(!verifyLevelOnly)
								isOK = checkPartIsAssigned(iLayerControllerSlot);
							
							if(isOK){
								// Make sure the Operating system ( the partition it resides in) matches the drive
								// that we are trying to place.
								// find the partition that the slot is in ...
								boolean valid = true;
								// A controller slot with no owning partition skips the operating
								// system check and is accepted.
								Partition aOwningPartition = findOwningPartition(iLayerControllerSlot);
								if(aOwningPartition != null)
								{
									// Is there a mismatch somewhere?
									OperatingSystem aOS_1 = aOwningPartition.getOperatingSystem();
									OperatingSystem aOS_2 = part.getOriginOS();
									// This is a reference comparison of operating systems. On a
									// mismatch, the controller is kept only if the data source has
									// a known part for the same feature under the controller
									// partition's operating system.
									if(aOS_2 != aOS_1)
									{
											// Try and get a part for the part number ...
										ExpansionUnit aUnit = null;
										if(unit instanceof ExpansionUnit)
											aUnit = (ExpansionUnit) unit;
										Part aPart = getDataSource().getPart(part.getFeature(), this, aUnit, aOS_1);
										if(aPart==null || aPart.isUnknown())
											valid = false;
									}
								}
								if(valid)
									controllerSlots.add(iLayerControllerSlot);
							}
						}
					}
				}
			}
		}
                
    	return toReturn;
}
	
	/**
	 * Private helper method returning the i Layer slots of the disk IO adapters
	 * supporting a media drawer slot.
	 * @param towerToRecieve Tower to search
	 * @param slotToRecieve Media drawer slot whose supporting adapters are looked up
	 */
	private List<Slot> getMediaDrawerSupportingDiskIOA(Tower towerToRecieve, Slot slotToRecieve)
	{
		PartSlot thisPartSlot = resolveLVTSlot(slotToRecieve, towerToRecieve);
		ControllingIOA[] controllingADAPTERS = towerToRecieve.getMediaDrawerSupportingDiskIOA(thisPartSlot);

		// Null adapter entries are skipped, so the list may be shorter than the adapter array and
		// may be empty.
		List toReturnList = new LinkedList();
		if(controllingADAPTERS != null)
		{
			for(int a=0; a<controllingADAPTERS.length; a++)
			{
				if(controllingADAPTERS[a] != null)
				{
					toReturnList.add(resolveILayerSlot(controllingADAPTERS[a].getContainingTower(), controllingADAPTERS[a].getSlot().getName()));
				}	
			}
		}
		return toReturnList;
	}

	// The first parameter is a supporting IOA for a drive group
	private static boolean hasRoomForDrives(PCICard supportingIOA, 
			                                LPARConfig lparConfig, 
			                                Tower tower, 
			                                DriveBayGroup dSlotGroup,
			                                boolean isExtMediaDrawer)
	{
		// An IOA with any free connector always has room.
		if(supportingIOA == null)
			return false;

		// Check to see if the supporting adapter has free connectors
		if(supportingIOA.getConnectors() > 0)
			return true;

		// When the IOA has no free connectors, it still has room if the tower reports drive bays
		// for it. The last argument is true only when the tower is not an external media drawer.
		String[] drivesBays = tower.getDriveValues(dSlotGroup, supportingIOA, isExtMediaDrawer?false:true);
		// The only other way it can have room is if it can have connectors later....
		if(drivesBays.length > 0)
			return true;

		return false;
	}
	
	/**
	 * This returns true for a null or empty slot. Otherwise it follows the controller chain upward
	 * and stops at the topmost controller slot, or at the first controller slot that is empty.
	 * That slot must have a valid partition or a valid switchable.
	 */
	private boolean checkPartIsAssigned(Slot slot)
	{
		if(slot != null)
		{
			Part aPart = slot.getPart();
			if(aPart != null)
			{
				// Walk up to the top-level controller slot.
				Slot aController = aPart.getController();
				// The loop ends only when a part has no controller or a controller slot is empty.
				// A chain that loops back on itself would never end.
				while(aController != null)
				{
					slot = aController;
					aPart = slot.getPart();
					if(aPart != null)
					{
						aController = aPart.getController();
					} else {
						aController = null;
					}
				}
				List partitions = getValidPartitions(slot);
				if(partitions == null || partitions.isEmpty())
				{
					// Next we should check the availiable switchable devices
					List switchs = getValidSwitchables(slot);
					if( switchs == null || switchs.isEmpty()){
						return false;
					}
				}
			}
		}
		return true;
	}
	

	/*
	 * Clear the towerCache, which consists of the fields holding references to
	 * validation framework structures.
	 */
	protected void clearTowerCache()
	{
		unitCache_.clear();
		towerCache_.clear();
		towerMessagesCache_.clear();
	}

	/**
	 * Returns a copy of this system with its tower cache cleared and a
	 * new system ID.
	 * 
	 * @return Reference to a new P4System object.
	 */
	@Override
	public P4System copySystem()
	{
		// The copy gets empty unit and tower caches and a new system ID, so its cache entries are
		// built for its own objects.
		P4System copiedSystem = (P4System) copy();
		copiedSystem.clearTowerCache();
		copiedSystem.reassignSystemID();

		return copiedSystem;
	}

	@Override
	protected P4System newInstance()
	{
		// The new instance shares the same DataSource reference as this system.
		return new P4System(getPlatform(), data_, getType(), getModel(),
		        getDescription());
	}

	@Override
	protected AbstractInsulationObject copy(
	        Map<InsulationObject, InsulationObject> equivObjectMap,
	        Map<AbstractInsulationObject, Map<Property, Object>> delayedDeepMap,
	        List<? extends Property> omitProperties)
	{
		return (P4System) super.copy(equivObjectMap, delayedDeepMap,
		        omitProperties);
	}

	@Override
	protected boolean checkRange(Property property, Object newValue)
	{
		// A null name is never accepted.
		if(property == NAME && newValue == null)
			return false;

		// Update parent on parts and containers.
		if(property == PARTITIONS && newValue != null)
		{
			// If the value itself is some form of partition.
			if(newValue instanceof Partition)
			{
				Partition p = (Partition) newValue;

				// A partition taken from another system is reassigned to this one and removed from
				// that system's partition list.
				P4System owningSystem = p.getSystem();
				if(owningSystem == null)
					p.setSystem(this);
				else if(owningSystem != this)
				{
					p.setSystem(this);
					// clean up after coming from another parent
					//
					owningSystem.getPartitions().remove(p);
				}

			}

			// Or if the value is some form of list, verify its contents.
			else
			{
				List partitionList = (List) newValue;
				for(int ii = 0; partitionList != null
				        && ii < partitionList.size(); ii++)
				{
					Object partition = partitionList.get(ii);
					// One element that is not a Partition rejects the whole list.
					if(!(partition instanceof Partition))
						return false;
					checkRange(property, (Partition) partition);
				}
			}
		}
		// Update parent on parts and containers.
		else if(property == ADDITIONAL_FEATURES && newValue != null)
		{
			// If the value itself is some form of part.
			if(newValue instanceof Part)
			{
				Part part = (Part) newValue;
				// A single part is accepted only if it is flagged as an additional feature.
				if(!part.isAdditionalFeature_)
				{
					return false;
				}
			}

			// Or if the value is some form of list, verify its contents.
			else
			{
				List parts = (List) newValue;
				for(int ii = 0; parts != null && ii < parts.size(); ii++)
				{
					Object part = parts.get(ii);
					if(!(part instanceof Part))
						return false;
					checkRange(property, (Part) part);
				}
			}
		}

		// Update parent on parts and containers.
		else if(property == EXPANSION_UNIT_GROUPS && newValue != null)
		{
			// Every element, or the single value, is cast to UnitGroup, so any other type throws
			// ClassCastException rather than returning false.
			if(newValue instanceof List)
			{
				List egList = (List) newValue;
				for(int ii = 0; egList != null && ii < egList.size(); ii++)
				{
					UnitGroup eg = (UnitGroup) egList.get(ii);
					if(eg.getSystem() != this)
						eg.setSystem(this);
				}
			}
			else
			{
				UnitGroup egItem = (UnitGroup) newValue;
				if(egItem.getSystem() != this)
					egItem.setSystem(this);
			}
		}

		// Accepted.
		return true;
	}

	/**
	 * Overridden super method post set. Runs every time a property update takes
	 * place for this object.
	 */
	@Override
	protected void postSet(Property property, Object newValue)
	{
		/*
		 * After a new expansion unit group is added, check the list and set each
		 * groups system to this system and also check the all expansion units'
		 * labels to be unique ('base xx').
		 */
		if(property == EXPANSION_UNIT_GROUPS)
		{
			// Get the current list of unit groups.
			List egList = getExpansionUnitGroups();
			// The new list is used when one is given. Otherwise the current groups are rescanned.
			if(newValue instanceof List)
				egList = (List) newValue;

			// Scan the unit groups and make sure each groups system is set
			// correctly. Then make sure each unit object in each group
			// is named.
			//
			int nextNumber = 1;
			for(int jj = 0; egList != null && jj < egList.size(); jj++)
			{
				UnitGroup egItem = (UnitGroup) egList.get(jj);

				// In any case, make sure the groups system is set.
				egItem.setSystem(this);

				// Grab the units in this group.
				List unitList = egItem.getUnits();
				boolean hasChanged = false;
				for(int ii = 0; unitList != null && ii < unitList.size(); ii++)
				{
					ExpansionUnit eu = (ExpansionUnit) unitList.get(ii);

					// Record the label for later use.
					String eLabel = eu.getLabel();
					if(eLabel == null)
						eLabel = eu.getLVTName();

					// Strip off any embeded IASP marker.
					if(eLabel.endsWith("-IASP")) { //$NON-NLS-1$
						// Five is the length of "-IASP". The marker is stripped so "base-2-IASP"
						// is parsed as "base-2". It is added back below only when the unit reports
						// isIASP().
						eLabel = eLabel.substring(0, eLabel.length() - 5);
					}

					// Check its name for a number at the end.
					// Do it the hard way, so as to allow for the possibility of
					// a dash in the actual label.
					//
					int lastDash = eLabel.lastIndexOf('-');
					boolean hasNumber = false;
					if(lastDash >= 0)
					{
						// A suffix that is not an integer means there is no number. So "rack-x" is
						// treated as unnumbered and becomes "rack-x-1" when the next number is 1.
						try
						{
							String num = eLabel.substring(lastDash + 1);
							int testNum = Integer.parseInt(num);
							hasNumber = true;
							if(testNum >= nextNumber)
								nextNumber = testNum + 1;
						}
						catch(Throwable t)
						{
						// Error == no number at end.
						}
					}

					// If there was no number 'xxx-123'...
					if(!hasNumber)
					{
						String name = eLabel + '-' + nextNumber;

						// Re-add marker if necessary.
						if(eu.isIASP())
							name += "-IASP"; //$NON-NLS-1$

						// The IASP setting is locked before the new label is set, and only for
						// units that are renamed here.
						eu.lockIASP("Expansion unit already added to system."); //$NON-NLS-1$
						eu.setLabel(name);
						hasChanged = true;
					}
				}
				// If this unit group was updated, be sure the next number
				// is sufficiently incremented for the next group.
				//
				if(hasChanged)
					nextNumber++;
			}
		}
	}

        
}
