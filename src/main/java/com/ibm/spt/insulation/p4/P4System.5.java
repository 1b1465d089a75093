package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.GeneralPanelValidation;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.Property;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class P4System extends AbstractSystem
{
	private DataSource data_;
	private UnitGroup saveDefaultParts_ = null;

	private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<Unit, TowerBase>();

	private int num5074or5094_ = 0;
	private int num5088_ = 0;

	private List<UnitGroup> getInvalidExpansionUnitGroups()
	{
		return getInvalidExpansionUnitGroups(true, null);
	}

	@Override
	public String getStringID(int type, List<? extends Property> properties)
	{
		switch (type)
		{
			case 0:
				return toString();
			case 1:
				// When the NAME property is in the list, no ID is produced for type 1.
				if (isInList(AbstractSystem.NAME, properties))
					return null;
				return toString();
			default:
				return null;
		}
	}

	public List<Slot> getSlotsOwnedByPartition(Partition partition, boolean wantEmbedded)
	{
		// Returns an empty list when the partition is null or not in this system. Membership is
		// tested by identity.
		if (partition == null)
			return new ArrayList<Slot>();

		// must be a partition in the system
		List<Partition> partitions = getPartitions();
		boolean isFound = false;
		for (int i = 0; !isFound && partitions != null && i < partitions.size(); i++)
			if (partition == partitions.get(i))
				isFound = true;
		if (!isFound)
			return new ArrayList<Slot>();

		// now look at all of the slots in the system
		List<Unit>[] units = getUnitLists();
		List<Slot> ret = new ArrayList<Slot>();
		for (int j = 0; j < units.length; j++)
		{
			List<Unit> tmp = units[j];
			for (int k = 0; tmp != null && k < tmp.size(); k++)
			{
				Unit unit = tmp.get(k);
				List<Backplane> backplanes = unit.getBackplanes();
				for (int m = 0; backplanes != null && m < backplanes.size(); m++)
				{
					Backplane backplane = backplanes.get(m);
					List<Slot> slots = backplane.getSlots();
					for (int n = 0; slots != null && n < slots.size(); n++)
					{
						Slot slot = slots.get(n);
						// Embedded slots are left out unless they are asked for.
						if (wantEmbedded || !slot.isEmbedded())
						{
							Partition owner = findOwningPartition(slot);
							if (partition == owner)
								ret.add(slot);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Does nothing for null, for a missing group list or for a group that is not registered.
	 */
	public void removeExpansionUnitGroup(UnitGroup ug)
	{
		if (ug == null)
			return;
		List<UnitGroup> childUnits = getExpansionUnitGroups();
		if (childUnits == null)
			return;
		if (!childUnits.contains(ug))
			return;

		// Remove the unit group
		childUnits.remove(ug);

		// For each unit, for each slot, if it is paired to a slot in the
		// unit that has been removed then deconfigure the slot.
		// First, build the list of slots that belong to the removed unit group
		Map<Slot, Slot> removedSlots = new Hashtable<Slot, Slot>();
		List<Unit> units = ug.getUnits();
		for (int j = 0; j < units.size(); j++)
		{
			Unit unit = units.get(j);
			List<Backplane> backplanes = unit.getBackplanes();
			for (int k = 0; k < backplanes.size(); k++)
			{
				Backplane backplane = backplanes.get(k);
				List<Slot> slots = backplane.getSlots();
				for (int m = 0; m < slots.size(); m++)
				{
					Slot slot = slots.get(m);
					removedSlots.put(slot, slot);
				}
			}
		}

		// Now check each slot in the new list of units to see if it is
		// paired to one that has been removed.
		Unit[] allUnits = getUnits();
		for (int i = 0; i < allUnits.length; i++)
		{
			Unit u = allUnits[i];
			List<Backplane> backplanes = u.getBackplanes();
			for (int j = 0; j < backplanes.size(); j++)
			{
				Backplane backplane = backplanes.get(j);
				List<Slot> slots = backplane.getSlots();
				for (int k = 0; k < slots.size(); k++)
				{
					Slot slot = slots.get(k);
					Part part = slot.getPart();
					if (part != null)
					{
						Slot paired = part.getController();
						// A part controlled by a slot in the removed group is taken out of its
						// slot. The load source and consoles of that slot's unit are then
						// invalidated.
						if (paired != null && removedSlots.get(paired) != null)
						{
							removePart(slot, false);
							invalidateUnitLoadSourceAndConsoles(u);
						}
					}
				}
			}
		}
	}

	public List<ValidationMessage> getExpansionUnitErrorMessages()
	{
		List<UnitGroup> childUnits = getExpansionUnitGroups();
		if (childUnits != null && !childUnits.isEmpty())
		{
			List<ValidationMessage> ret = null;
			LPARConfig config = buildNewConfig();
			
			// The 5074/5094 count is saved before validation so that it can be compared with the
			// value read after validateInternal1 and validateInternal2 have run.
			int tmp54 = num5074or5094_;
			
			validateInternal1(config, 104);
			List<ValidationMessage> list2 = validateInternal2(config, 104);
			
			// If validation lowered the 5074/5094 count and 5088 towers now outnumber them,
			// the first "Add 5074/5094" message is changed to "Remove 5088".
			int tmp88 = num5088_;
			
			int tmp52 = num5074or5094_;
			
			boolean doReplace = false;
			// Rewriting happens only when the 5074/5094 count went down during validation and the
			// 5088 count is now above it. For example, a count of 3 before, 1 after and 2 for 5088
			// turns rewriting on.
			if((tmp52 < tmp54) && (tmp88 > tmp52))
			{
				doReplace = true;
			}

			for (int i = 0; childUnits != null && i < childUnits.size(); i++)
			{
				UnitGroup ug = childUnits.get(i);
				List<Unit> units = ug.getUnits();
				for (int j = 0; units != null && j < units.size(); j++)
				{
					Unit unit = units.get(j);
					Tower tower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
					// Messages are collected only for units that got no tower in the map. The
					// result stays null when every unit was mapped.
					if (tower == null)
					{
						if (ret == null)
							ret = new ArrayList<ValidationMessage>();
						combinedLoop: for (int k = 0; list2 != null && k < list2.size(); k++)
						{
							ValidationMessage vm = list2.get(k);
							if (vm.getSource() != unit)
								continue combinedLoop;
							// A message can be reached more than once, so it is added only the
							// first time.
							if (ret.contains(vm))
								continue combinedLoop;
							if(doReplace && "Add a 5074 or 5094 expansion tower first.".equals(vm.getText()))
							{
								ValidationMessage vm2 = new ValidationMessage(vm.getSeverity(), "Remove a 5088 tower first.", vm.getCategory(), vm.getSource());
								vm2.setPhase(vm.getPhase());
								vm = vm2;
								// Cleared so that only the first matching "Add" message is
								// rewritten. Any later ones are kept unchanged.
								doReplace = false;
							}
							ret.add(vm);
						}
					}
				}
			}
			return ret;
		}

		return null;
	}

	public boolean createDefaultParts(UnitGroup groupWithDefaultCards)
	{
		if (groupWithDefaultCards == null)
			return false;
		boolean addedGroup = false;
		List<UnitGroup> unitGroups = getExpansionUnitGroups();
		// The group is added for a short time so that buildNewConfig and validation include it.
		// The finally block removes it again on every exit, including the early returns and
		// exceptions.
		if (unitGroups == null || !unitGroups.contains(groupWithDefaultCards))
		{
			addExpansionUnitGroup(groupWithDefaultCards);
			addedGroup = true;
			unitGroups = getExpansionUnitGroups();
		}

		try
		{
			boolean isComplete = true;
			LPARConfig config = buildNewConfig();
			// saveDefaultParts_ is set only while validation runs. The finally block clears it
			// even if validation throws.
			saveDefaultParts_ = groupWithDefaultCards;
			try
			{
				validateInternal1(config, 104);
				validateInternal2(config, 104);
			}
			finally
			{
				saveDefaultParts_ = null;
			}

			List<Unit> units = groupWithDefaultCards.getUnits();
			List<Partition> partitions = getPartitions();
			if (partitions == null || partitions.isEmpty())
				return false;
			// Slots map to themselves, so the table works as a set of slots filled in this pass.
			Map<Slot, Slot> updatedSlots = new Hashtable<Slot, Slot>();
			for (int i = 0; units != null && i < units.size(); i++)
			{
				ExpansionUnit unit = (ExpansionUnit) units.get(i);
				Tower tower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
				if (tower == null)
					return false;

				int numSlotGroups = tower.getNumSlotGroups();
				for (int j = 0; j < numSlotGroups; j++)
				{
					SlotGroup slotGroup = tower.getSlotGroup(j);
					Object ioaObject = slotGroup.getSupportingIOA();
					if (ioaObject == null)
					{
						// No supporting IOA, so fall back to the IOP.
						ioaObject = slotGroup.getIOP();
					}

					Slot iopi0slot = null;
					if (ioaObject != null)
					{
						PCICard ioa = (PCICard) ioaObject;
						PartSlot extSlot = ioa.getContainingSlot();
						Tower iopTower = ioa.getContainingTower();
						com.ibm.as400.itsc.lparvalidater.lparconfig.Part ioaPart = extSlot.getAssignedPart();
						if (ioaPart != null)
						{
							iopi0slot = resolveILayerSlot(iopTower, extSlot.getName());
						}
					}

					int numSlots = slotGroup.getNumSlots();
					for (int k = 0; k < numSlots; k++)
					{
						PartSlot slot = slotGroup.getSlot(k);
						com.ibm.as400.itsc.lparvalidater.lparconfig.Part tmpPart = slot.getAssignedPart();
						if (tmpPart != null)
						{
							Slot iSlot = resolveILayerSlot(tower, slot.getName());
							String partNumber = tmpPart.getName();

							Part lvtPart = null;

							// Embedded slots never look in the available parts list.
							if (iSlot != null && iSlot.isEmbedded())
							{
								// Embedded slots get an embedded part instead of one from the parts list.
								lvtPart = Part.createEmbeddedPart(partNumber, tmpPart.getDescription());
							}
							else
							{
								OperatingSystem os = getPrimaryOperatingSystem();
								UnitGroup ugs = getSystemUnitGroup();
								ProcessorFeature proc = getProcessorFeature();

								// The lookup is narrowed to this expansion unit. The system-unit
								// version passes null instead.
								List<Part> parts = data_.getAvailableParts(this, unit, os, ugs, proc, os, null,
										partNumber);
								for (int m = 0; lvtPart == null && parts != null && m < parts.size(); m++)
								{
									Part tmp = parts.get(m);
									if (tmp.getFeature().equals(partNumber))
									{
										lvtPart = tmp;
									}
								}
							}

							// A part that cannot be matched, or a slot that cannot be resolved, is
							// skipped and the result is marked incomplete. Nothing is thrown.
							if (lvtPart == null || iSlot == null)
							{
								isComplete = false;
							}
							else
							{
								iSlot.setPart(lvtPart);

								updatedSlots.put(iSlot, iSlot);

								// Parts in the group's other slots are controlled by the IOA/IOP
								// slot. The IOA/IOP slot itself, or a group with no IOA/IOP, is
								// given a partition or a switchable instead.
								if (iopi0slot != null && !iopi0slot.equals(iSlot))
								{
									lvtPart.setController(iopi0slot);
								}
								else
								{
									List<Partition> validOwners = getValidPartitions(iSlot);
									Partition ownedByPartition = null;
									if (validOwners != null && !validOwners.isEmpty())
									{
										// The first valid partition wins. A switchable is tried
										// only when no partition is valid, and the result counts
										// as incomplete if neither exists.
										ownedByPartition = validOwners.get(0);
									}
									if (ownedByPartition == null)
									{
										List<Switchable> validSwitchables = getValidSwitchables(iSlot);
										if (validSwitchables != null && !validSwitchables.isEmpty())
										{
											Switchable switchable = validSwitchables.get(0);
											lvtPart.setSwitchable(switchable);
										}
										else
										{
											isComplete = false;
										}
									}
									else
									{
										lvtPart.setPartition(ownedByPartition);
									}
								}
							}
						}
					}
				}
			}
			// For each slot that we updated, make sure the controller chain ends in a configured part.
			// If it does not, the part is removed from the slot again.
			for (Slot iSlot : updatedSlots.keySet())
			{
				Part updatedPart = iSlot.getPart();
				Slot controller = updatedPart.getController();
				boolean flag = false;
				while (controller != null && !flag)
				{
					Part part = controller.getPart();
					if (part == null)
					{
						// The controller slot has no part.
						flag = true;
					}
					else
					{
						Slot newController = part.getController();
						if (newController == null && part.getPartition() == null && part.getSwitchable() == null)
						{
							// The controller part is not configured.
							flag = true;
						}
						else
						{
							controller = newController;
						}
					}
				}
				if (flag)
				{
					iSlot.setPart(null);
					isComplete = false;
				}
			}
			return isComplete;
		}
		finally
		{
			if (addedGroup)
			{
				unitGroups.remove(groupWithDefaultCards);
			}
		}
	}

	public boolean createDefaultParts()
	{
		boolean isComplete = true;
		LPARConfig config = buildNewConfig();
		// The system unit group is the one filled during validation. The finally block resets the
		// field even on an exception.
		saveDefaultParts_ = getSystemUnitGroup();
		try
		{
			validateInternal1(config, 104);
			validateInternal2(config, 104);
		}
		finally
		{
			saveDefaultParts_ = null;
		}
		AdditionalFeatures feats = config.getAdditionalFeatures();
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part[] parts = feats.getFeatures();
		if (parts != null)
		{
			List<Part> list = getDataSource().getAvailableAdditionalFeatures(this);
			for (int i = 0; i < parts.length; i++)
			{
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part tmpPart = parts[i];
				com.ibm.spt.insulation.p4.Part lvtPart = null;
				String feature = tmpPart.getName();
				int qty = feats.getFeatureQuantity(feature);
				// Features with a zero quantity are skipped. An unknown feature with a positive
				// quantity stops the whole call with an exception.
				if (qty > 0)
				{
					// Look up the matching available feature
					for (int m = 0; lvtPart == null && list != null && m < list.size(); m++)
					{
						Part tmp = list.get(m);
						if (tmp.getFeature().equals(feature))
						{
							lvtPart = tmp;
						}
					}
					if (lvtPart == null)
					{
						throw new IllegalStateException("Unknown additional feature " + feature);
					}

					// Each unit of quantity gets its own copy, so three of a feature add three
					// separate parts.
					for (int j = 0; j < qty; j++)
					{
						com.ibm.spt.insulation.p4.Part newPart = (com.ibm.spt.insulation.p4.Part) lvtPart.copy();
						addAdditionalFeature(newPart);
					}
				}
			}
		}

		Map<Slot, Slot> updatedSlots = new Hashtable<Slot, Slot>();
		// Every mapped tower is filled here, not just one group. The first unmapped entry, or a
		// system without partitions, ends the call with false.
		for (Unit unit : iLayerTowerToLVTTowerMap_.keySet())
		{
			Tower tower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
			if (tower == null)
				return false;

			List<Partition> partitions = null;
			partitions = getPartitions();
			if (partitions == null || partitions.isEmpty())
				return false;

			int numSlotGroups = tower.getNumSlotGroups();
			for (int j = 0; j < numSlotGroups; j++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(j);
				Object ioaObject = slotGroup.getSupportingIOA();
				if (ioaObject == null)
				{
					// No supporting IOA, so fall back to the IOP.
					ioaObject = slotGroup.getIOP();
				}

				Slot iopi0slot = null;
				if (ioaObject != null)
				{
					PCICard ioa = (PCICard) ioaObject;
					PartSlot extSlot = ioa.getContainingSlot();
					Tower iopTower = ioa.getContainingTower();
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part ioaPart = extSlot.getAssignedPart();
					if (ioaPart != null)
					{
						iopi0slot = resolveILayerSlot(iopTower, extSlot.getName());
					}
				}

				int numSlots = slotGroup.getNumSlots();
				for (int k = 0; k < numSlots; k++)
				{
					PartSlot slot = slotGroup.getSlot(k);
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part tmpPart = slot.getAssignedPart();
					if (tmpPart != null)
					{
						Slot iSlot = resolveILayerSlot(tower, slot.getName());
						String partNumber = tmpPart.getName();

						Part lvtPart = null;

						if (iSlot != null && iSlot.isEmbedded())
						{
							// Embedded slots get an embedded part instead of one from the parts list.
							lvtPart = Part.createEmbeddedPart(partNumber, tmpPart.getDescription());
						}
						else
						{
							OperatingSystem os = getPrimaryOperatingSystem();
							UnitGroup ugs = getSystemUnitGroup();
							ProcessorFeature proc = getProcessorFeature();

							List<Part> parts2 = data_.getAvailableParts(this, null, os, ugs, proc, os, null, partNumber);
							for (int m = 0; lvtPart == null && parts2 != null && m < parts2.size(); m++)
							{
								Part tmp = parts2.get(m);
								if (tmp.getFeature().equals(partNumber))
								{
									lvtPart = tmp;
								}
							}
						}

						if (lvtPart == null || iSlot == null)
						{
							isComplete = false;
						}
						else
						{
							iSlot.setPart(lvtPart);

							updatedSlots.put(iSlot, iSlot);

							if (iopi0slot != null && !iopi0slot.equals(iSlot))
							{
								lvtPart.setController(iopi0slot);
							}
							else
							{
								// if the location is D3 for the 9115 505 then point the controller at the T9
								if (tower.getName().equals("9115_505") && iSlot.getName().equals("D3") && iSlot.getBackplane().getName().equals("P1"))
								{
									iopi0slot = resolveILayerSlot(tower, "T9");
									lvtPart.setController(iopi0slot);
								}
								else
								{
									List<Partition> validOwners = getValidPartitions(iSlot);
									Partition ownedByPartition = null;
									if (validOwners != null && !validOwners.isEmpty())
									{
										ownedByPartition = validOwners.get(0);
									}
									if (ownedByPartition == null)
									{
										List<Switchable> validSwitchables = getValidSwitchables(iSlot);
										if (validSwitchables != null && !validSwitchables.isEmpty())
										{
											Switchable switchable = validSwitchables.get(0);
											lvtPart.setSwitchable(switchable);
										}
										else
										{
											isComplete = false;
										}
									}
									else
									{
										lvtPart.setPartition(ownedByPartition);
									}
								}
							}
						}
					}
				}
			}
		}

		// For each slot that we updated, make sure the controller chain ends in a configured part.
		// If it does not, the part is removed from the slot again.
		for (Slot iSlot : updatedSlots.keySet())
		{
			Part updatedPart = iSlot.getPart();
			Slot controller = updatedPart.getController();
			boolean flag = false;
			while (controller != null && !flag)
			{
				Part part = controller.getPart();
				if (part == null)
				{
					// The controller slot has no part.
					flag = true;
				}
				else
				{
					Slot newController = part.getController();
					if (newController == null && part.getPartition() == null && part.getSwitchable() == null)
					{
						// The controller part is not configured.
						flag = true;
					}
					else
					{
						controller = newController;
					}
				}
			}
			if (flag)
			{
				iSlot.setPart(null);
				isComplete = false;
			}
		}
		return isComplete;
	}

	/**
	 * This is a linear search compared by identity. It returns null when no unit maps to the
	 * tower.
	 */
	private Unit lookupUnitForTower(Tower tower)
	{
		Iterator<Unit> itr = iLayerTowerToLVTTowerMap_.keySet().iterator();
		while (itr.hasNext())
		{
			Unit unit = itr.next();
			Tower t = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
			if (t == tower)
				return unit;
		}
		return null;
	}

	protected List<Slot> resolveILayerSlots(Tower tower, String tmpSlotName, Unit unit)
	{
		// The slot name may name a real slot, a folded slot or a slot group.

		String backplaneName = null;

		// A name that matches a slot group is resolved through the group. Any other name is tried
		// as a backplane name, and a name matching neither gives null.
		SlotGroup slotGroup = tower.getSlotGroup(tmpSlotName, null);
		if (slotGroup != null)
		{
			String groupName = slotGroup.getName();
			backplaneName = tower.getBackplaneName(tmpSlotName);

			if (backplaneName == null)
			{
				// This is a slot group view.

				// Get the slot names of the group view
				String[] foldedSlots = tower.getLVSlotNames(groupName);

				// The backplane name is the part of the group name before the '_'
				if (groupName.indexOf('_') >= 0)
				{
					int indexof_ = groupName.indexOf('_');
					backplaneName = groupName.substring(0, indexof_);
				}
				// Now resolve the real slots into real slot objects
				List<Slot> list = new ArrayList<Slot>();
				if (backplaneName != null)
				{
					for (int i = 0; i < foldedSlots.length; i++)
					{
						Slot iSlot = findSlot(backplaneName, foldedSlots[i], unit);
						if (iSlot != null)
							list.add(iSlot);
					}

					return list;
				}
			}
		}
		else
		{
			String[] backplanes = tower.getBackplaneNames();
			for (int i = 0; backplaneName == null && i < backplanes.length; i++)
			{
				if (backplanes[i].equals(tmpSlotName))
					backplaneName = tmpSlotName;
			}
		}

		if (backplaneName != null)
		{
			String[] realSlots = tower.getRealSlotNames(backplaneName);

			// if nothing is found, retry with the backplane name trimmed by the properties
			if (realSlots == null)
			{
				// Only the name used for getRealSlotNames is trimmed. findSlot still matches
				// against the untrimmed backplane name.
				String stmp = data_.getProperties().trimSlotName(backplaneName);
				realSlots = tower.getRealSlotNames(stmp);
			}

			List<Slot> list = new ArrayList<Slot>();
			for (int i = 0; i < realSlots.length; i++)
			{
				Slot iSlot = findSlot(backplaneName, realSlots[i], unit);
				if (iSlot != null)
					list.add(iSlot);
			}
			return list;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the first slot whose backplane and slot names both match, or null when there is
	 * none.
	 */
	private Slot findSlot(String backplaneName, String realSlotName, Unit unit)
	{
		List<Backplane> backplanes = unit.getBackplanes();
		for (int j = 0; backplanes != null && j < backplanes.size(); j++)
		{
			Backplane bp = backplanes.get(j);
			if (bp.getName().equals(backplaneName))
			{
				List<Slot> slots = bp.getSlots();
				for (int k = 0; slots != null && k < slots.size(); k++)
				{
					Slot tmp = slots.get(k);
					if (tmp.getName().equals(realSlotName))
					{
						return tmp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when the tower cannot map the name to a real slot or to a backplane.
	 */
	private Slot resolveILayerSlot(Tower tower, String tmpSlotName)
	{
		String slotName = tower.getRealSlotName(tmpSlotName);
		if (slotName == null)
			return null;

		String backplaneName = tower.getBackplaneName(tmpSlotName);
		if (backplaneName == null)
			return null;

		Unit unit = lookupUnitForTower(tower);

		return findSlot(backplaneName, slotName, unit);
	}

	public List<ValidationMessage> validateChanges(P4System working)
	{
		List<ValidationMessage> failures = new ArrayList<ValidationMessage>();
		// The configuration comes from working. The processor, OS, memory and partition details
		// come from this system.
		working.buildConfig();
		LPARConfig config = working.getLPARConfig();

		// Without a tower the rest of the checks cannot run, so only the internal error is
		// returned.
		if (config.getNumTowers() == 0)
		{
			addFailureMessage(failures, "Internal error: Unable to build primary tower.", this);
			return failures;
		}

		LPARConfigProperties props = working.data_.getProperties();

		ProcessorFeature proc = getProcessorFeature();
		String processor = proc.getFeature();
		int cores = proc.getNumProcessorsIntValue();
		String system = getSystemUnitGroup().getFeature();
		OperatingSystem os = getPrimaryOperatingSystem();
		Double memDbl = proc.getMemoryGB();
		List<Partition> partitions = getPartitions();
		String partition1Name = toString();
		String partition1OS = os.getLVTName();
		List<OperatingSystem> oses = data_.getAvailableAdditionalOperatingSystems(this, proc, os);
		String[] additionalOS = new String[oses.size()];
		for (int j = 0; j < additionalOS.length; j++)
			additionalOS[j] = oses.get(j).getLVTName();
		String partition2OS = partition1OS;
		// When there are fewer than two partitions, the second OS repeats the first partition's
		// OS.
		if (partitions != null && partitions.size() > 1)
			partition2OS = partitions.get(1).getOperatingSystem().getLVTName();
		config.setPartitionValidationOn(true);
		config.setConsoleValidationOn(true);
		config.setLoadSourceValidationOn(true);
		
		String outOfRangeDefaultValue = "";
		String memory = memDbl.toString();
		int numPartitions = (partitions == null) ? 0 : partitions.size();
		int quantity = getQuantity();

		boolean isAddingPartition = false;
		boolean editExistingPartition = false;
		boolean isPartitionInvolvedToBeInstalledInHigherPowerLVT = false;

		try
		{
			String[] verifyResult = GeneralPanelValidation.verifySelection(editExistingPartition, props, config, 
																			 processor, partition1Name, cores, additionalOS, 
																			 quantity, partition1OS, numPartitions, memory, 
																			 outOfRangeDefaultValue, isPartitionInvolvedToBeInstalledInHigherPowerLVT, 
																			 isAddingPartition, system, partition2OS);
			
			// Any result other than valid gives one message, a warning or an error, using the text
			// in verifyResult[1].
			if (verifyResult[0] != "RC_VALID")
			{
				// Warning or error, depending on the return code.
				ValidationMessage vm = null;
				if (verifyResult[0] == "RC_WARNING")
				{
					vm = ValidationMessage.createWarningMessage(verifyResult[1], this);
				}
				else
				{
					vm = ValidationMessage.createErrorMessage(verifyResult[1], this);
				}
				if (!failures.contains(vm))
					failures.add(vm);
			}
		}
		catch (ConfigException e)
		{
			// Messages from the exception are merged with those already collected.
			List<ValidationMessage> tmp = ValidationMessageUtils.createMessages(e, this);
			failures = ValidationMessageUtils.combineMessageLists(tmp, failures);
		}

		return failures;
	}

	protected List<ValidationMessage> validateInternal1(LPARConfig config)
	{
		// This overload passes 100. The default-part and expansion-unit paths pass 104 instead.
		return validateInternal1(config, 100);
	}
}
