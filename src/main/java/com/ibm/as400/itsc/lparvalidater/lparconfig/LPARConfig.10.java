package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts;
import java.util.Iterator;
import java.util.List;

/**
 * A configuration built from partitions and towers. Several mutators report problems by returning
 * a ConfigException as well as by throwing one.
 */
public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{
	/**
	 * Hardware configuration data used by this configuration.
	 */
	protected LPARConfigProperties properties = null;
	private boolean isPartitionValidationOn = false;
	private boolean isConsoleValidationOn = false;
	private boolean isLoadSourceValidationOn = false;

	/**
	 * Gets the VirtualSlotGroup instance of a given partition, creating it if it does not exist yet.
	 * 
	 * @param partitionIndex
	 *            partition index of the partition you want to get the VirtualSlotGroup instance of
	 */
	public com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup getVirtualSlotGroup(int partitionIndex)
	{
		Partition part = getPartition(partitionIndex);
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = part.getVirtualSlotGroup();
		// check to see if virtual slot group object exists
		if (vsg == null)
		{
			// if it doesn't then create one
			try
			{
				// If the factory throws, the trace is printed and null is stored on the partition
				// and returned.
				vsg = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup) DataModelFactory
						.getInstance().getLPARConfigObjectInstance(
								DataModelNames.VIRTUAL_SLOT_GROUP);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			part.setVirtualSlotGroup(vsg);
		}
		return vsg;
	}

	/**
	 * Clears the peer mapping of a virtual serial adapter.
	 * 
	 * @param partitionIndex
	 *            partition index of the partition that owns the virtual serial adapter
	 * @param slotNumber
	 *            virtual slot of the virtual serial adapter
	 */
	@Override
	public ConfigException clearVirtualSerialMapping(int partitionIndex,
			int slotNumber) throws ConfigException
	{
		ConfigException ce = null;
		
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = getVirtualSlotGroup(partitionIndex);
		// The slot must hold a VirtualSerial. Any other device type fails the cast, and an empty
		// slot fails at hasPeer.
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial vd = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) vsg.getDevice(slotNumber);
		
		// if the vitual device has a peer (connected via an adapter pair) then
		// get the virtual device of the peer and clear it's peer
		if (vd.hasPeer())
		{
			// The peer is cleared before this device because getPeer(this) finds the peer through
			// this device's own peer fields. Clearing this device first would lose that link.
			vd.getPeer(this).clearPeer();
			vd.clearPeer();
		}
		
		return ce;
	}

	/**
	 * Change the peer of a virtual serial adapter pair.
	 * 
	 * @param originalPartitionIndex
	 *            the original partition
	 * @param originalVirtualSlot
	 *            the original virtual serial slot
	 * @param targetPartitionIndex
	 *            the target partition index
	 * @param targetVirtualSlot
	 *            the target virtual slot
	 */
	@Override
	public ConfigException changeVirtualSerialMapping(int originalPartitionIndex,
			int originalVirtualSlot, int targetPartitionIndex, int targetVirtualSlot)
			throws ConfigException
	{
		ConfigException ce = null;

		// get virtual slot group for source partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup sourceVSG = getVirtualSlotGroup(originalPartitionIndex);
		// get virtual slot group for target partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup targetVSG = getVirtualSlotGroup(targetPartitionIndex);
		// get virtual serial device for source partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial sourceVs = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) sourceVSG
				.getDevice(originalVirtualSlot);
		// get virtual serial device for target partition
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial targetVs = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) targetVSG.getDevice(targetVirtualSlot);
		
		// A null device is skipped. If only one slot holds a device, only that side gets the new
		// mapping.
		if (sourceVs != null) 
		{				
			// if the source virtual device has a peer (connected via an adapter pair) then
			// get the virtual device of the peer and clear it's peer
			if (sourceVs.hasPeer())
			{
				// Each side's previous peer is cleared before it is remapped, so no third adapter
				// keeps pointing at either one. The device's own peer fields are overwritten just
				// below rather than cleared.
				sourceVs.getPeer(this).clearPeer();
						
			}
			
			sourceVs.setPeerPartitionIndex(targetPartitionIndex);
			sourceVs.setPeerPartitionVirtualSlot(targetVirtualSlot);
		}

		if (targetVs != null) 
		{		
			// if the target virtual device has a peer (connected via an adapter pair) then
			// get the virtual device of the peer and clear it's peer
			if (targetVs.hasPeer())
			{
				targetVs.getPeer(this).clearPeer();
			}
			
			targetVs.setPeerPartitionIndex(originalPartitionIndex);
			targetVs.setPeerPartitionVirtualSlot(originalVirtualSlot);
		}
		
		return ce;
	}
	
	/**
	 * Removes a virtual device from a partition, clearing its peer mapping first.
	 * 
	 * @param partitionIndex The partition the virtual device belongs to.
	 * @param deviceIndex The index of the virtual device to remove.
	 */
	@Override
	public ConfigException removeVirtualDevice(int partitionIndex, int deviceIndex) throws ConfigException
	{
		ConfigException e = null;

		// Unlike getVirtualSlotGroup, this does not create a missing group. A partition without
		// one is left unchanged.
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = getPartition(partitionIndex).getVirtualSlotGroup();
		if (vsg != null)
		{
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vs = vsg.getDevice(deviceIndex);
			if (vs != null)
			{
				// The mapping is cleared before the device is removed, because the clear methods
				// look the device up by slot number and would not find it afterwards.
				if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) clearVirtualSCSIMapping(partitionIndex, deviceIndex);
 				else if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) clearVirtualSerialMapping(partitionIndex, deviceIndex);
				vsg.removeVirtualDevice(deviceIndex);
			}
		}

		return e;
	}
	
	/** Checks to see if the partition release supports the
	 * given expansion unit model type
	 * @param modelType String indicating model type to check
	 * @return boolean to indicate support
	 */
	public boolean isExpansionUnitSupportedForReleases (String modelType)
	{
		boolean isModelTypeSupported = false;
		LPARConfigProperties config = getProperties();
		String releasesWithIOPsupport 
			= config.getSupportedReleaseListForModelType(modelType);
		
		String[] supportedReleases = 
			config.stringToStringArray(releasesWithIOPsupport," ");
		String[] usedReleases = getPartitionReleases();
		
		int partitionCount = 0;
		// Only the first partition's release is checked unless this is a Squadrons-or-later
		// system. Support in any one checked release is enough.
		if (isSquadronsOrLaterSystem())
		{
			partitionCount = usedReleases.length;
		}
		else
		{
			partitionCount = 1;
		}
		
		for (int j = 0; j < partitionCount; j++)
		{
			for (int i = 0; i < supportedReleases.length; i++)
			{
				if (supportedReleases[i].equals(usedReleases[j]))
				{
					isModelTypeSupported = true;
					break;
				}
			}
			if (isModelTypeSupported == true) break;
		}
		
		return isModelTypeSupported;
	}

	/**
	 * Determines whether a feature code represents an IOA which is a
	 * disk controller for i5/OS.
	 */
	public boolean isIOADisk(String feature, int partitionIndex)
	{
		boolean isIOADisk = false;
		
		// Feature 5712 in an i5/OS or i5/OS-switchable partition counts as a disk IOA only on a
		// Synergy system. Everywhere else the properties decide.
		if (feature.equals("5712"))
		{
			Partition part = getPartition(partitionIndex);
			if (part.isiSeries() || part.isiSeriesSwitchable())
			{
				if (isSynergySystem()) isIOADisk = properties.isIOADisk(feature);
				else isIOADisk = false;
			}
			else
			{
				isIOADisk = properties.isIOADisk(feature);
			}
		}
		else
		{
			isIOADisk = properties.isIOADisk(feature);
		}
		return isIOADisk;
	}
	
	/**
	 * Determines whether a card located in a tower needs an IOP.
	 * @param cardFeatureCode feature code of the card to check
	 * @param tower the tower containing the slot
	 * @param slot the slot the card is placed in
	 * @param part the partition owning the card, or null to derive it from the slot
	 * @return true if the card needs an IOP
	 */
	public boolean needsIOP(String cardFeatureCode, 
			Tower tower, PartSlot slot, Partition part)
	{
		boolean needsIOP = true;
		Partition partition = part;
		
		// A slot assigned -98 never needs an IOP, whatever card or partition is given.
		// addPCIRiserCard places its riser card with this same value.
		if (slot.getSlotPartitionAssignment() == -98)	return false;
				
		if (partition == null)
		{
			int partitionIndex = slot.getSlotPartitionAssignment();
			// -99 means the slot takes its partition from its slot group.
			if (partitionIndex == -99)
			{
				// take the partition from the slot group
				SlotGroup sg = tower.getSlotGroup(slot.getName(), 
						  slot.getContainingBackplane().getName());
				partitionIndex = sg.getAssignedPartition();
			}
			partition = getPartition(partitionIndex);
		}
		// Only an assigned i5/OS partition can need an IOP. Every other partition returns false.
		if (partition.isiSeries() &&
				!partition.isUnassigned())		
		{
			// The checks run in this order, and the first match clears the need for an IOP. If
			// none matches, needsIOP stays true.
			if (properties.isIOP(cardFeatureCode))
			{
				needsIOP = false;
			}
			else if (properties.isIOPlessOnlyIOA(cardFeatureCode))
			{
				needsIOP = false;
			}
			else if (properties.isDualModeIOAforSystem(cardFeatureCode, getSystemTowerName()))
			{
				needsIOP = false;
			}
			else if (properties.isIOAThatDoNotNeedIOPSupportInList(cardFeatureCode))
			{
				needsIOP = false;
			}				
			else if ((properties.isRaidEnablerCard(cardFeatureCode) && 
					properties.isDaughterIOPLessIOA(cardFeatureCode)) ||
					tower.isEmbeddedCog(slot, cardFeatureCode))
			{
				// card is a daughter that can be IOP-less
				// OR is a candidate for IOP-less IOA
				// now check the system and release
				String systemFeatureCode = getTower(0).
					get4DigitProcessorFeatureCode();
				if (properties.isProcSupportingIOPlessOnlyInCEC(systemFeatureCode))
				{
					String towerName = tower.getName();
					// 520 towers need no IOP on any release. Other towers need none only on V5R4
					// or later.
					if (towerName.equals("9406_520") || towerName.equals("9405_520"))
					{
						// 520 towers: no IOP needed for any release
						needsIOP = false; 
					}
					else if (partition.isV5R4OrLater())
					{
						// other towers: no IOP needed on V5R4 or later
						needsIOP = false;
					}
				}
			}
		}
		else
		{
			needsIOP = false;
		}
		return needsIOP;
	}
	
	/**
	 * Removes a part from the configuration and unassigns the logical ports of a removed HEA.
	 * 
	 * @param towerIndex The tower index of the piece of hardware represented by the part passed in.
	 * @param slotGroupIndex The slot group index of the slot group the part will be removed from.
	 * @param slotIndex The slot index the part will be removed from.
	 * @param part The part to remove.
	 */
	@Override
	public ConfigException removePartCommon(int towerIndex, int slotGroupIndex, int slotIndex, Part part)
			throws ConfigException
	{
		ConfigException e = null;

		try
		{
			e = removePart(towerIndex, slotGroupIndex, slotIndex, part);
			if (part instanceof HEA)
			{
				HEA hea = (HEA) part;
				for (int i = 0; i < hea.getNumPortGroups(); i++)
				{
					HEAPortGroup portGroup = hea.getPortGroup(i);
					for (int j = 0; j < portGroup.getNumPhysicalPorts(); j++)
					{
						HEAPhysicalPort physicalPort = portGroup.getPhysicalPort(j);
						for (int k = 0; k < physicalPort.getNumLogicalPorts(); k++)
						{
							HEALogicalPort logicalPort = physicalPort.getLogicalPort(k);
							// Each logical port of a removed HEA is unassigned from its owning
							// partition so no partition keeps a port of hardware that is gone.
							logicalPort.getOwner().unassignHEALogicalPort(logicalPort);
						}
					}
				}
			}

		} catch (ConfigException e2)
		{
			// rethrow if the exception is of true significance (has an error severity)
			// but we don't care about the warnings
			if (e2.getSeverity() > 20) 
				throw e2;
			
			e = e2;
		}

		return e;
	}

	public void removePCIRiserCard(int towerIndex, int slotGroupIndex, int slotIndex, PCIRiserCard rc)
			throws ConfigException
	{
		Tower tower = getTower(towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		PartSlot slot = slotGroup.getSlot(slotIndex);
		// Every slot group and EADS created for the riser's slots is removed with its backplane,
		// before the riser's slot is emptied.
		for (Iterator it = rc.getDynamicBackplanes().iterator(); it.hasNext();)
		{
			Backplane backplane = (Backplane) it.next();
			for (Iterator it2 = backplane.getSlots().iterator(); it2.hasNext();)
			{
				PartSlot curSlot = (PartSlot) it2.next();
				SlotGroup curSlotGroup = curSlot.getContainingSlotGroup();
				tower.removeEADS(curSlot.getContainingEADS());
				tower.removeSlotGroup(curSlotGroup);
			}
			tower.removeBackplane(backplane);
			tower.removeDynamicBackplane(backplane);
		}
		rc.clearDynamicBackplanes();
		slot.setAssignedPart(null);
		// reassign display rows to all slots so they get drawn in correct order
		int displayRow = 0;
		// Display rows are renumbered from the last slot of the last slot group backwards. With
		// two groups of two slots, group 1 slot 1 gets row 0, group 1 slot 0 gets row 1, and group
		// 0 ends with rows 2 and 3.
		for (int i = tower.getNumSlotGroups() - 1; i >= 0; i--)
		{
			SlotGroup curSlotGroup = tower.getSlotGroup(i);
			for (int j = curSlotGroup.getNumSlots() - 1; j >= 0; j--)
			{
				PartSlot s = curSlotGroup.getSlot(j);
				s.setDisplayRow(displayRow++);
			}
		}
	}

	/**
	 * Removes a Lucid cable from the configuration. This method checks for possible errors such as
	 * removing a lucid cable when i5/OS DASD is connected.
	 * 
	 * @param towerIndex
	 *            index of the tower this lucid cable lives in
	 * @param slotGroupIndex
	 *            index of the slot group this lucid cable lives in
	 * @param slotIndex
	 *            index of the slot number this lucid cable lives in
	 * @param lucid
	 *            the cable to remove
	 * @throws ConfigException
	 *             if the disk drives in the drive bays do not allow the removal
	 */
	public void removeLucidCable(int towerIndex, int slotGroupIndex, int slotIndex,
			LucidCable lucid) throws ConfigException
	{
		Tower tower = getTower(towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		PartSlot slot = slotGroup.getSlot(slotIndex);

		List cableGroup = properties.getDriveBayGroupsConnectedToLucid(tower.getName(), lucid
				.getName());

		// get the embedded SAS disk controller
		PCICard sasIOA = tower.getFirstEmbeddedDiskIOA();
		List driveBayGroups = lucid.getConnectedDriveBayGroups();

		if (driveBayGroups != null)
		{
			// get drive bay groups of the tower
			List towerGroups = tower.getDriveBayGroups();

			// This branch is taken when the tower's drive bay group count minus one differs from
			// the number of groups the properties list for this cable. It blocks removal if any
			// type-0 drive bay holds an i5/OS disk drive.
			if (towerGroups != null
					&& towerGroups.size() - 1 != cableGroup.size())
			{
				// an i5/OS disk drive in any drive bay prevents removing the cable

				for (int i = 0; i < towerGroups.size(); i++)
				{
					DriveBayGroup curSlotGroup = (DriveBayGroup) towerGroups.get(i);
					for (int j = 0; j < curSlotGroup.getNumSlots(); j++)
					{
						DriveBay s = (DriveBay) curSlotGroup.getSlot(j);
						if (s.getType() == 0)
						{
							Part p = curSlotGroup.getSlot(j).getAssignedPart();
							// Every slot of each drive bay group is checked before anything is
							// changed, so a thrown ConfigException leaves the cable, the drive bay
							// groups and the controllers as they were.
							if (p != null)
							{

								if (properties.isDiskDriveForiSeries(p.getName()))
								{

									throw new ConfigException(
											LPARValidaterErrorMessages
													.getErrorMessage("Cable.error.CanNotRemoveCableWhileDASDisIBMi"));
								}
							}
						}
					}
				}
			}
			else if (towerGroups != null)
			{
				// the disk drives must match the partition of the embedded disk controller

				for (int i = 0; i < towerGroups.size(); i++)
				{
					DriveBayGroup curSlotGroup = (DriveBayGroup) towerGroups.get(i);
					for (int j = 0; j < curSlotGroup.getNumSlots(); j++)
					{
						DriveBay s = (DriveBay) curSlotGroup.getSlot(j);
						if (s.getType() == 0)
						{
							Part p = curSlotGroup.getSlot(j).getAssignedPart();
							if (p != null)
							{

								if (properties.isDiskDriveForiSeries(p.getName())
										&& !getPartition(
												sasIOA.getContainingSlot().getActualPartition())
												.isiSeriesAny())
								{

									throw new ConfigException(
											LPARValidaterErrorMessages
													.getErrorMessage("Cable.error.CanNotRemoveCableWhileDASDisIBMi"));
								}
								else if (!properties.isDiskDriveForiSeries(p.getName())
										&& getPartition(
												sasIOA.getContainingSlot().getActualPartition())
												.isiSeriesAny())
								{

									throw new ConfigException(
											LPARValidaterErrorMessages
													.getErrorMessage("Cable.error.CanNotRemoveCableWhileESASisIBMi"));
								}

							}
						}
					}
				}
			}

			boolean moved7000 = false;
			for (Iterator it = driveBayGroups.iterator(); it.hasNext();)
			{
				DriveBayGroup curGroup = (DriveBayGroup) it.next();
				// the controller that supported this drive bay group until now
				PCICard supIOA = curGroup.getSupportingIOA();

				// When the tower has no embedded disk controller, one is looked up for this group.
				// Later groups then keep using it, because sasIOA is no longer null.
				if (sasIOA == null)
				{
					// no embedded disk controller in the tower, use the one for this group
					sasIOA = tower.getFirstEmbeddedDiskIOA(curGroup);
				}

				curGroup.setSupportingIOA(sasIOA);
				curGroup.setAssignedPartition(sasIOA.getContainingSlot().getActualPartition());

				// The internal connector is taken for every controller except an EMB IOA in a
				// Tower_MMB.
				if (!((sasIOA.getContainingTower() instanceof Tower_MMB) && (properties
						.isEMBIOA(sasIOA.getName()))))
				{
					sasIOA.assignInternalConnector();

				}
				
				// The flag makes the previous controller's external connector be released only
				// once, however many drive bay groups the cable served.
				if (!moved7000 && supIOA != null)
				{
					// release the external connector of the previous controller once
					supIOA.releaseExternalConnector();
					moved7000 = true;
				}
				// move the used drives from the previous controller to the embedded one
				int numDrivesMoved = curGroup.getMaxDrives()
						- curGroup.getDrivesAvailable();
				sasIOA.setDrivesAvailable(sasIOA.getDrivesAvailable() 
						- numDrivesMoved);
				if (supIOA != null)
				{
					supIOA.setDrivesAvailable(supIOA.getDrivesAvailable()
							+ numDrivesMoved);
				}
			}

			// On a Tower_MMB the bays are split between two controllers: D1 to D3 go to the card
			// in T1 and D4 to D6 to the card in T2. Each of those controllers gets one more
			// available drive.
			if (tower instanceof Tower_MMB)
			{
				PartSlot t1ps = tower.getSlotByName("T1", null);
				PartSlot t2ps = tower.getSlotByName("T2", null);

				// disk controllers in T1 and T2
				PCICard controllingSASIOAT1 = (PCICard) t1ps.getAssignedPart();
				PCICard controllingSASIOAT2 = (PCICard) t2ps.getAssignedPart();

				ControllingIOA ioaT1 = new ControllingIOA(tower, controllingSASIOAT1, this);
				ControllingIOA ioaT2 = new ControllingIOA(tower, controllingSASIOAT2, this);

				DriveBayGroup g1 = (DriveBayGroup) tower.getSlotByName("D1", null)
						.getContainingSlotGroup();
				DriveBayGroup g2 = (DriveBayGroup) tower.getSlotByName("D2", null)
						.getContainingSlotGroup();
				DriveBayGroup g3 = (DriveBayGroup) tower.getSlotByName("D3", null)
						.getContainingSlotGroup();
				DriveBayGroup g4 = (DriveBayGroup) tower.getSlotByName("D4", null)
						.getContainingSlotGroup();
				DriveBayGroup g5 = (DriveBayGroup) tower.getSlotByName("D5", null)
						.getContainingSlotGroup();
				DriveBayGroup g6 = (DriveBayGroup) tower.getSlotByName("D6", null)
						.getContainingSlotGroup();

				g1.setAssignedPartition(ioaT1.getSlot().getActualPartition());
				g2.setAssignedPartition(ioaT1.getSlot().getActualPartition());
				g3.setAssignedPartition(ioaT1.getSlot().getActualPartition());
				g1.setSupportingIOA(controllingSASIOAT1);
				g2.setSupportingIOA(controllingSASIOAT1);
				g3.setSupportingIOA(controllingSASIOAT1);

				controllingSASIOAT1.setDrivesAvailable(controllingSASIOAT1
						.getDrivesAvailable() + 1);
				controllingSASIOAT2.setDrivesAvailable(controllingSASIOAT2
						.getDrivesAvailable() + 1);

				for (Iterator it = tower.getDriveBayGroups().iterator(); it.hasNext();)
				{
                    DriveBayGroup dg = (DriveBayGroup) it.next();
                    // D7 is excluded. Any other group whose first bay is empty and available is
                    // reset to one available drive.
                    if (dg.getName().equals("D7")) continue;
					PartSlot firstDriveBay = dg.getSlot(0);
					if (firstDriveBay.isEmptyAndAvailable())
					{
						dg.setDrivesAvailable(1);
					}
				}
				g4.setAssignedPartition(ioaT2.getSlot().getActualPartition());
				g5.setAssignedPartition(ioaT2.getSlot().getActualPartition());
				g6.setAssignedPartition(ioaT2.getSlot().getActualPartition());

				g4.setSupportingIOA(controllingSASIOAT2);
				g5.setSupportingIOA(controllingSASIOAT2);
				g6.setSupportingIOA(controllingSASIOAT2);

			}
		}

		// This runs whether or not the cable had connected drive bay groups.
		slot.setAssignedPart(null);
		slot.getContainingSlotGroup().setSupportingIOA(null);
	}

	public boolean isPartitionValidationOn()
	{
		return isPartitionValidationOn;
	}

	public boolean isConsoleValidationOn()
	{
		return isConsoleValidationOn;
	}

	public boolean isLoadSourceValidationOn()
	{
		return isLoadSourceValidationOn;
	}

	public void setPartitionValidationOn(boolean isPartitionValidationOn)
	{
		this.isPartitionValidationOn = isPartitionValidationOn;
	}

	public void setConsoleValidationOn(boolean isConsoleValidationOn)
	{
		this.isConsoleValidationOn = isConsoleValidationOn;
	}

	public void setLoadSourceValidationOn(boolean isLoadSourceValidationOn)
	{
		this.isLoadSourceValidationOn = isLoadSourceValidationOn;
	}
	
	/**
	 * Places a PCI Riser Card in the configuration.
	 * 
	 * @param towerIndex The tower index of the piece of hardware represented by the part passed in.
	 * @param slotGroupIndex The slot group index of the slot group the part will be added to.
	 * @param slotIndex The slot index the part will be added to.
	 * @param prc The PCI Riser card to place.
	 * @param partIndex The partition to assign this part to. (not applicable)
	 */
	private ConfigException addPCIRiserCard(int towerIndex, int slotGroupIndex, int slotIndex, PCIRiserCard prc, int partIndex)
			throws ConfigException
	{	
		ConfigException rc = null;
		Tower tower = getTower(towerIndex);
		SlotGroup sg = tower.getSlotGroup(slotGroupIndex);
		PartSlot s = sg.getSlot(slotIndex);
		int rowCtr = 0;
		String cardName = prc.getDescription();
		String towerName = prc.getName();

		List backplaneNames = properties.getBackplaneNamesForTower(towerName);
		for (Iterator it = backplaneNames.iterator(); it.hasNext();)
		{
			String backplaneName = (String) it.next();
			Backplane bp = new Backplane(backplaneName, cardName);
			tower.addBackplane(bp);
			prc.addDynamicBackplane(bp);

			List slotNames = properties.getSlotNamesForBackplane(towerName, backplaneName);
			for (Iterator it2 = slotNames.iterator(); it2.hasNext();)
			{
				String slotName = (String) it2.next();
				String slotDescription = properties.getSlotDescription(towerName, slotName);

				// Each riser slot gets its own one-slot slot group and its own EADS. The slot
				// group shares the bus of the slot holding the riser.
				SlotGroup curSlotGroup = new SlotGroup(1);
				EADS eads = new EADS();
				
				// New slots take rows just after the riser's slot. They are renumbered below
				// together with every other slot in the tower.
				PCISlot curSlot = new PCISlot(slotName, slotDescription, s.getDisplayRow() + 1 + rowCtr++);
				
				if (tower.getName().equals("8202_E4B"))
				{
				}
				
				curSlotGroup.setName(slotDescription);
				curSlotGroup.setBus(sg.getBus());
								
				tower.addDynamicBackplane(bp);
				tower.addSlotGroup(curSlotGroup);
				tower.addEADS(eads);
				
				bp.setOwningPart(prc);
				bp.addSlot(curSlot);
				curSlotGroup.addSlot(curSlot);				
				eads.addSlot(curSlot);
			}
		}

		// NOTE: we want to reassign display row's to all slots so they get drawn in correct order.
		int displayRow = 0;
		for (int i = tower.getNumSlotGroups() - 1; i >= 0; i--)
		{
			SlotGroup curSlotGroup = tower.getSlotGroup(i);
			for (int j = curSlotGroup.getNumSlots() - 1; j >= 0; j--)
			{
				PartSlot curSlot = curSlotGroup.getSlot(j);
				curSlot.setDisplayRow(displayRow++);
			}
		}

		// The riser card is placed only after its slots exist, and always with partition -98, not
		// partIndex.
		rc = addPart(towerIndex, slotGroupIndex, slotIndex, prc, -98);

		return rc;	
	}

	/**
	 * Places a SSD Module Controller in the configuration.
	 * 
	 * @param towerIndex The tower index of the piece of hardware represented by the part passed in.
	 * @param slotGroupIndex The slot group index of the slot group the part will be added to.
	 * @param slotIndex The slot index the part will be added to.
	 * @param ssdMC The SSD module controller to place.
	 * @param partIndex The partition to assign this part to.
	 * @return a ConfigException describing any problems placing this part
	 */
	private ConfigException addSSDModuleController(int towerIndex, int slotGroupIndex, int slotIndex, SSDModuleController ssdMC, int partIndex)
			throws ConfigException
	{	
		ConfigException rc = null;
		Tower tower = getTower(towerIndex);
		PartSlot s = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
		
		String backplaneName = s.getContainingBackplane().getName();

		int rowCtr = 0;
		String cardName = ssdMC.getDescription();
		String towerName = ssdMC.getName();
		String driveBaySlotDescription = properties.getSlotDescription(towerName);
		
		List slotNames = properties.getSlotNamesForBackplane(towerName);
		
		// the slot to the left of the controller gets blocked
		PartSlot blockingSlot = tower.getSlotByName(tower.getNextSlotName(s.getName(), Validater_AdjacentParts.LEFT_SIDE), backplaneName);

		if (blockingSlot == null)
		{
			return new ConfigException("Could not find slot to block when placing the SSD Module Controller.");
		}
		else if (blockingSlot.getAssignedPart() != null)
		{
			return new ConfigException("Can not place feature " + ssdMC.getName() + 
					" in slot " + tower.getRealSlotNamePlusBackplane(s.getName()) + 
					" since there is part placed in slot " + 
					tower.getRealSlotNamePlusBackplane(blockingSlot.getName()));			
		}
		
		String realSlotName = tower.getRealSlotNamePlusBackplane(s.getNameInternal());
		
		Backplane bp = new Backplane(realSlotName, cardName);
		
		ssdMC.addDynamicBackplane(bp);
		
		tower.addBackplane(bp);
		tower.addDynamicBackplane(bp);
		// The controller and its new drive bay group both start with one available drive per slot
		// name from the properties.
		ssdMC.setDrivesAvailable(slotNames.size());
		
		bp.setOwningPart(ssdMC);
		
		if (tower.getName().equals("8202_E4B"))
		{
		}
		
		DriveBayGroup curSlotGroup = new DriveBayGroup(slotNames.size());
		tower.addSlotGroup(curSlotGroup);
		curSlotGroup.setDrivesAvailable(slotNames.size());
		curSlotGroup.setSupportingIOA(ssdMC);
		curSlotGroup.setName(driveBaySlotDescription);			
		for (Iterator it2 = slotNames.iterator(); it2.hasNext();)
		{
			String slotName = (String) it2.next();
			String slotDescription = driveBaySlotDescription;
			
			// Drive bay names are the backplane name, "-" and the slot name, which keeps them
			// distinct across controllers.
			DriveBay curSlot = new DriveBay(bp.getName()+"-"+slotName, slotDescription, s.getDisplayRow() + 1 + rowCtr++);	
			
			bp.addSlot(curSlot);
			curSlotGroup.addSlot(curSlot);
		}
		
		// NOTE: we want to reassign display row's to all slots so they get drawn in correct order.
		int displayRow = 0;
		for (int i = tower.getNumSlotGroups() - 1; i >= 0; i--)
		{
			SlotGroup curSlotGroup1 = tower.getSlotGroup(i);
			for (int j = curSlotGroup1.getNumSlots() - 1; j >= 0; j--)
			{
				PartSlot curSlot1 = curSlotGroup1.getSlot(j);
				curSlot1.setDisplayRow(displayRow++);
			}
		}

		rc = addPart(towerIndex, slotGroupIndex, slotIndex, ssdMC, partIndex);
		// The left slot is marked as blocked by the controller's slot only after addPart has run.
		blockingSlot.setBlockingSlot(s);

		return rc;	
	}

	/**
	 * Clears the peer mapping of a virtual fibre channel adapter.
	 * 
	 * @param partitionIndex
	 *            partition index of the partition that owns the virtual fibre channel adapter
	 * @param slotNumber
	 *            virtual slot of the virtual fibre channel adapter
	 */
	@Override
	public ConfigException clearVirtualFibreMapping(int partitionIndex,	int slotNumber) throws ConfigException 
	{
		ConfigException ce = null;
		
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = getVirtualSlotGroup(partitionIndex);
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre vd = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) vsg.getDevice(slotNumber);
		
		// if the vitual device has a peer (connected via an adapter pair) then
		// get the virtual device of the peer and clear it's peer
		if (vd.hasPeer())
		{
			// The same ordering as for virtual serial applies: the peer is cleared before this
			// device, while the link is still readable.
			vd.getPeer(this).clearPeer();
			vd.clearPeer();
		}
		
		return ce;
	}
}
