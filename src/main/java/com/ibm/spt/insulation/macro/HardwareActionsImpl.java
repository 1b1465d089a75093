/*
 * Implements the hardware macro actions and inquiries on a system plan: adding, replacing,
 * removing and pairing parts, moving parts to a new controller, and setting inventory, comment,
 * port and backup network adapter values. Each String overload rejects null identifiers, resolves
 * them through the inherited resolve helpers and calls the typed overload. Each typed overload
 * wraps its work between a MethodUtilities init call and a complete call in a finally block.
 * Changes are kept in two models, the LVT configuration reached through InsulationToLVTConverter
 * and LPARConfig, and the system model reached through the setter interfaces. addPart,
 * removePartAndDependents, replaceDisks and setController change the LVT side first and leave the
 * system model alone when that step reports messages, while the implemented check methods only
 * build validation messages and call no setter.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.impl.PortImpl;
import com.ibm.spt.insulation.p5.validators.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Final macro-layer implementation of HardwareActions and HardwarePlayback. It declares no fields,
 * so all state it reads is the locale, plan, message lookup and resolve helpers inherited from
 * MacroActionsImpl.
 */
public final class  HardwareActionsImpl extends MacroActionsImpl implements HardwareActions, HardwarePlayback
{
	/**
	 * Construct an instance of HardwareActionsImpl
	 * 
	 * @param locale
	 *            the locale for messages
	 * @param plan
	 *            - the system plan to operate on
	 */
	public HardwareActionsImpl(Locale locale, SystemPlan plan)
	{
		// Everything the constructor receives is kept by the superclass; this class adds no state
		// of its own.
		super(locale, plan);
	}

	public InquiryResult checkAddPart(String slot, String part, String controllingSlot) throws InsulationConversionException, InquiryFailedException
	{
		// Each identifier is checked before resolution, so a missing one fails with a
		// NullPointerException named after the parameter rather than with a conversion error. The
		// other String overloads in this class follow the same pattern.
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		if (part == null)
		{
			throw new java.lang.NullPointerException("part");
		}
		if (controllingSlot == null)
		{
			throw new java.lang.NullPointerException("controllingSlot");
		}
		Slot slot2;
		Part part2;
		Slot controllingSlot2;
		slot2 = resolveP5Slot(slot);
		// The part identifier is resolved with the slot string as its context, while
		// controllingSlot is resolved on its own as an ordinary slot.
		part2 = resolveP5Part(part, slot);
		controllingSlot2 = resolveP5Slot(controllingSlot);
		return checkAddPart(slot2, part2, controllingSlot2);
	}

	public InquiryResult checkAddPart(Slot slot, Part part, Slot controllingSlot) throws InquiryFailedException
	{
		InquiryResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			// The name array and both boolean arrays run parallel to the argument array, one entry
			// per argument in the same order; part is the only argument whose flag in the second
			// boolean array is false.
			utilities.inquiryInit("checkAddPart", new Object[]
			{ slot, part, controllingSlot }, new String[]
			{ "slot", "part", "controllingSlot" }, new boolean[]
			{ true, true, true }, new boolean[]
			{ true, false, true });
			// Both typed checkAddPart overloads end in commonCheckAddPart; this one hands over the
			// controlling slot, although the common check does not read it.
			result = commonCheckAddPart(slot, part, controllingSlot);
		}
		finally
		{
			// Runs even when inquiryInit or the check throws, in which case result is still null
			// when it is passed on.
			utilities.inquiryComplete(result);
		}
		return result;
	}

	public InquiryResult checkAddPart(String slot, String part) throws InsulationConversionException, InquiryFailedException
	{
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		if (part == null)
		{
			throw new java.lang.NullPointerException("part");
		}
		Slot slot2;
		Part part2;
		slot2 = resolveP5Slot(slot);
		part2 = resolveP5Part(part, slot);
		return checkAddPart(slot2, part2);
	}
	
	public InquiryResult checkAddPart(Slot slot, Part part) throws InquiryFailedException
	{
		InquiryResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.inquiryInit("checkAddPart", new Object[]
			{ slot, part }, new String[]
			{ "slot", "part" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, false });

			// Null is passed for the controlling slot because the blocked-slot check does not use
			// one.
			result = commonCheckAddPart(slot, part, null);
		}
		finally
		{
			utilities.inquiryComplete(result);
		}
		return result;
	}

	/**
	 * Asks the slot's system which already occupied slots would become blocked if part went into
	 * slot, and turns them into at most one INFORMATION message. messages stays null when nothing
	 * is blocked or when none of the blocked slots has a printable name, and the InquiryResult is
	 * built with true as its second argument in every case.
	 */
	private InquiryResult commonCheckAddPart(Slot slot, Part part, Slot controllingSlot)
	{
		List<ValidationMessage> messages = null;
		List<Slot> occupiedSlots = slot.getSystem().getOccupiedSlotsBlockedByPlacingPartInSlot(part, slot);
		if (occupiedSlots != null && !occupiedSlots.isEmpty())
		{
			ValidationMessage message = generateAddPartBlocksSlotsMessage(occupiedSlots, slot, part);
			if (message != null)
			{
				messages = new ArrayList<ValidationMessage>();
				messages.add(message);
			}
		}
		return new InquiryResult(messages, true);
	}

	public ActionResult addPart(String slot, String part, String controllingSlot) throws InsulationConversionException, ActionFailedException
	{
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		if (part == null)
		{
			throw new java.lang.NullPointerException("part");
		}
		if (controllingSlot == null)
		{
			throw new java.lang.NullPointerException("controllingSlot");
		}
		Slot slot2;
		Part part2;
		Slot controllingSlot2;
		slot2 = resolveP5Slot(slot);
		part2 = resolveP5Part(part, slot);
		controllingSlot2 = resolveP5Slot(controllingSlot);
		return addPart(slot2, part2, controllingSlot2);
	}

	public ActionResult addPart(Slot slot, Part part, Slot controllingSlot) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			// controllingSlot may be the Slot.UNATTACHED_CONTROLLER sentinel; only then is its
			// flag in the second boolean array false. setController and addDrives treat the
			// sentinel the same way.
			boolean controllerIsRequired = true;
			if (controllingSlot == Slot.UNATTACHED_CONTROLLER)
			{
				controllerIsRequired = false;
			}
			utilities.actionInit(true, "addPart", slot, new Object[]
			{ slot, part, controllingSlot }, new String[]
			{ "slot", "part", "controllingSlot" }, new boolean[]
			{ true, true, true }, new boolean[]
			{ true, false, controllerIsRequired });

			// The sentinel is passed on unchanged; commonAddPart only treats a null
			// controllingSlot specially, and null comes only from the two-argument overload.
			result = commonAddPart(slot, part, controllingSlot);
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult addPart(String slot, String part) throws InsulationConversionException, ActionFailedException
	{
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		if (part == null)
		{
			throw new java.lang.NullPointerException("part");
		}
		Slot slot2;
		Part part2;
		slot2 = resolveP5Slot(slot);
		part2 = resolveP5Part(part, slot);
		return addPart(slot2, part2);
	}

	public ActionResult addPart(Slot slot, Part part) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "addPart", slot, new Object[]
			{ slot, part }, new String[]
			{ "slot", "part" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, false });
			// Null here is what routes commonAddPart through setValidPartitionOrSwitchableOnPart,
			// so the part gets its own partition or switchable.
			result = commonAddPart(slot, part, null);
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	/**
	 * Adds part to slot in a fixed order: pre-add validation, partition or switchable assignment
	 * when there is no controller, removal of blocked occupied parts from the LVT model, inventory
	 * status, the LVT add, and last the system model add. Only the final step changes the system
	 * model, so every earlier failure leaves it as it was. LVT removals already made are undone by
	 * rebuilding the LVT model with buildLVTModel(true).
	 */
	private ActionResult commonAddPart(Slot slot, Part part, Slot controllingSlot)
	{
		ActionResult result = null;
		// The cast requires the slot's system to implement P5SystemSetter as well; a system that
		// does not fails with ClassCastException.
		P5SystemSetter system = (P5SystemSetter) slot.getSystem();

		// validate that the slot is not blocked  
		List<ValidationMessage> messages = incrementalAddValidation(slot, part, controllingSlot);
		// A blocked target slot or a failed I570 CD/DVD check stops the add here, before either
		// model is touched or the part gets a partition.
		if (messages != null && !messages.isEmpty())
		{
			result = new ActionResult(messages, null);
			return result;
		}
		
		// Parts without a controlling slot get a valid partition or switchable
		if (controllingSlot == null)
		{
			// Done before the LVT add below, so the LVT model sees the partition or switchable
			// that was chosen; if that add later fails, clearControllerPatitionSwitchable takes
			// the assignment back off the part.
			InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(part, slot);
		}

		// Computed at action time. Example: if the part would cover two occupied slots, both come
		// back here, resetCard becomes true and each occupant is removed from the LVT model in
		// list order.
		List<Slot> slotsBlocked = system.getOccupiedSlotsBlockedByPlacingPartInSlot(part, slot);
		boolean resetCard = false;
		if(!slotsBlocked.isEmpty())
		{
			resetCard = true;
		}
		
		// Remove the parts in the filled slots that the new part blocks from the lvt model
		for (int i = 0; i < slotsBlocked.size(); i++)
		{
			// If the second of two removals fails, the first has already been applied to the LVT
			// model; the rebuild below is what undoes it before returning.
			List<ValidationMessage> removeMessages = system.removePartFromLVTModel(slotsBlocked.get(i));
			if (removeMessages != null && !removeMessages.isEmpty())
			{
				result = new ActionResult(removeMessages, null);
				// Do not alter the state of the system model, but rebuild the lvt model
				system.buildLVTModel(true);
				return result;
			}
		}
		
		String inventoryStatus;
		// Embedded slots and HEA parts take the inventory status of their unit. Every other part
		// takes the status most recently stored by setInventoryStatus through
		// setLastSetOrderStatus.
		if (slot.isEmbedded() || part.isHEA())
		{
			inventoryStatus = slot.getUnit().getInventoryStatus();
		}
		else
		{
			inventoryStatus = system.getLastSetOrderStatus();
		}
		((PartSetter) part).setInventoryStatus(inventoryStatus);

		// The controlling slot handed on here may be null, a real slot or the
		// UNATTACHED_CONTROLLER sentinel, and system.addPart below receives the same value.
		List<ValidationMessage> addMessages = system.addPartToLVTModel(slot, part, controllingSlot);
		if (addMessages != null && !addMessages.isEmpty())
		{
			// The LVT messages go back to the caller unchanged, and the system model has still not
			// been modified at this point.
			result = new ActionResult(addMessages, null);
			// Clear the controller, partition and switchable if the lvt model add wasn't successful
			((PartSetter) part).clearControllerPatitionSwitchable();
			// Rebuild the lvt model when blocked slots were removed from it
			if (resetCard == true)
			{
				// Skipped when no blocked occupant was removed earlier in this call, because then
				// there is no earlier LVT removal to restore.
				system.buildLVTModel(true);
			}
		}
		else
		{
			// Add the part to the system model
			system.addPart(part, slot, controllingSlot, false);
			// A successful add returns the shared ACTION_OK constant with no messages attached.
			result = ACTION_OK;
		}

		return result;
	}

	public ActionResult addDrives(String startingSlot, String drivePart, String controllingSlot, String numberOfDrives) throws InsulationConversionException,
			ActionFailedException
	{
		if (startingSlot == null)
		{
			throw new java.lang.NullPointerException("startingSlot");
		}
		if (drivePart == null)
		{
			throw new java.lang.NullPointerException("drivePart");
		}
		if (controllingSlot == null)
		{
			throw new java.lang.NullPointerException("controllingSlot");
		}
		if (numberOfDrives == null)
		{
			throw new java.lang.NullPointerException("numberOfDrives");
		}
		Slot slot;
		Part part;
		Slot controllingSlot2;
		Integer numberOfDrivesInt;
		slot = resolveP5Slot(startingSlot);
		part = resolveP5Part(drivePart, startingSlot);
		controllingSlot2 = resolveP5Slot(controllingSlot);
		// numberOfDrives arrives as text and is converted by resolveInteger before the typed
		// overload runs; a value that cannot be converted fails there with
		// InsulationConversionException.
		numberOfDrivesInt = resolveInteger(numberOfDrives);
		return addDrives(slot, part, controllingSlot2, numberOfDrivesInt);
	}

	public ActionResult addDrives(Slot slot, Part part, Slot controllingSlot, Integer numberOfDrives) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			boolean controllerIsRequired = true;
			if (controllingSlot == Slot.UNATTACHED_CONTROLLER)
			{
				controllerIsRequired = false;
			}
			utilities.actionInit(true, "addDrives", slot, new Object[]
			{ slot, part, controllingSlot, numberOfDrives }, new String[]
			{ "startingSlot", "drive", "controllingSlot", "numberOfDrives" }, new boolean[]
			{ true, true, true, true }, new boolean[]
			{ true, false, controllerIsRequired, false });
			P5System system = slot.getSystem();
			// set the inventory state based on system last set order status
			((PartSetter) part).setInventoryStatus(system.getLastSetOrderStatus());
			// Unlike addPart, there is no blocked-slot or I570 check and no LVT rebuild in this
			// method; checking and placing every drive starting at slot is left to
			// P5SystemSetter.addDrives.
			List<ValidationMessage> messages = ((P5SystemSetter) system).addDrives(numberOfDrives, part, controllingSlot, slot);
			// The returned list is used without a null check; any message at all makes the action
			// report the messages instead of ACTION_OK.
			if (!messages.isEmpty())
			{
				result = new ActionResult(messages, null);
			}
			else
			{
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public InquiryResult checkRemovePart(String slot) throws InsulationConversionException
	{
		// Removal of a single part is not offered by this class; removePartAndDependents is the
		// removal path that is implemented.
		throw new UnsupportedOperationException("This mLayer method is not supported at this time");
	}

	public InquiryResult checkRemovePart(Slot slot)
	{
		throw new UnsupportedOperationException("This mLayer method is not supported at this time");
	}

	public ActionResult removePart(String slot) throws InsulationConversionException
	{
		throw new UnsupportedOperationException("This mLayer method is not supported at this time");
	}

	public ActionResult removePart(Slot slot)
	{
		throw new UnsupportedOperationException("This mLayer method is not supported at this time");
	}

	public InquiryResult checkRemovePartAndDependents(String slot) throws InsulationConversionException, InquiryFailedException
	{
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		Slot slot2;
		slot2 = resolveP5Slot(slot);
		return checkRemovePartAndDependents(slot2);
	}

	public InquiryResult checkRemovePartAndDependents(Slot slot) throws InquiryFailedException
	{
		InquiryResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.inquiryInit("checkRemovePartAndDependents", new Object[]
			{ slot }, new String[]
			{ "slot" }, new boolean[]
			{ true }, new boolean[]
			{ true });
			// An empty slot has nothing to check, so it is rejected with a NullPointerException
			// named partToRemove; the finally block still completes the inquiry with a null
			// result.
			if (slot.getPart() == null)
			{
				throw new NullPointerException("partToRemove");
			}

			List<ValidationMessage> messages = checkRemovePartAndDependents(slot.getSystem(), slot);
			result = new InquiryResult(messages, true);
		}
		finally
		{
			utilities.inquiryComplete(result);
		}
		return result;
	}
	

	/**
	 * Lists the controllee slots through generateControlleeSlotListRecursive and, based on them,
	 * the slots involved as load source, alternate restart device, primary console and alternate
	 * console. Each non-empty group becomes one INFORMATION message, and the VIOS WARNING messages
	 * for the part itself are appended after them.
	 */
	protected List<ValidationMessage> checkRemovePartAndDependents(P5System system, Slot slot)
	{
		Part part = slot.getPart();
		List<Slot> controlleeSlots = system.generateControlleeSlotListRecursive(slot, 2);
		List<Slot> loadSourceSlots = system.generateLoadSourceSlotListRecursive(slot, controlleeSlots);
		List<Slot> ardSlots = system.generateAlternateRestartDeviceSlotListRecursive(slot, controlleeSlots);
		List<Slot> primaryConsoleSlots = system.generatePrimaryConsoleSlotListRecursive(slot, controlleeSlots);
		List<Slot> alternateConsoleSlots = system.generateAltConsoleSlotListRecursive(slot, controlleeSlots);
		List<ValidationMessage> messages = generateRemovePartMessages(part, loadSourceSlots, ardSlots, primaryConsoleSlots, alternateConsoleSlots, controlleeSlots);

		
		// these checks are required for VIOS
		messages.addAll(
			checkRemovePartVIOSDependencies(
				slot,
				this));

		return messages;
	}

	public ActionResult removePartAndDependents(String slot) throws InsulationConversionException, ActionFailedException
	{
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		Slot slot2;
		slot2 = resolveP5Slot(slot);
		return removePartAndDependents(slot2);
	}

	public ActionResult removePartAndDependents(Slot slot) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "removePartAndDependents", null, new Object[]
			{ slot }, new String[]
			{ "slot" }, new boolean[]
			{ true }, new boolean[]
			{ true });
					
			// Removing from an empty slot ends as no action. actionInit was given a null system,
			// and actionInitSystem is reached only when a part is really there.
			if (slot.isEmpty())
			{
				result = utilities.noAction();
			}
			else
			{
				utilities.actionInitSystem(slot);
				List<ValidationMessage> messages = removePartAndDependents(slot.getSystem(), slot);
				// The helper returns null on success and the LVT messages on refusal, so any
				// non-null list means nothing was removed.
				if (messages != null)
				{
					result = new ActionResult(messages, null);
				}
				else
				{
					result = ACTION_OK;
				}
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	/**
	 * Removes the part from the LVT model first and returns at once if that reports messages,
	 * leaving the system model and every relationship untouched. Otherwise it detaches the slot
	 * from all pairings, clears the load source, console, install source and install target
	 * references that depend on the slot, drops VIOS references, and only then removes the part
	 * from the system model, so each cleanup call runs while the part is still in its slot.
	 */
	protected List<ValidationMessage> removePartAndDependents(P5System system, Slot slot)
	{
		P5SystemSetter set = (P5SystemSetter) system;
		List<ValidationMessage> messages = set.removePartFromLVTModel(slot);
		if (messages != null && !messages.isEmpty())
		{
			return messages;
		}
		((SlotSetter) slot).removeFromAllPairedRelationships();

		set.invalidateLoadSourceAndConsolesRecursive(slot);
		set.invalidateInstallSourceAndInstallTargetRecursive(slot);
		((SlotSetter) slot).removeVIOSEntityReferences(false);

		set.removePart(slot, false);
		return null;
	}

	/**
	 * Reports what replacing the slot's current part with partToAdd would disturb. A cable/adapter
	 * mismatch returns at once with that single message. Otherwise each dependency list is
	 * computed only when the system reports an owner or console partition for the slot and is left
	 * null when it does not, which makes generateRemovePartMessages skip that category.
	 */
	public InquiryResult checkReplacePart(Part partToAdd, Slot slotToPlacePart) throws InquiryFailedException
	{
		InquiryResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.inquiryInit("checkReplacePart", new Object[]
			{ partToAdd, slotToPlacePart }, new String[]
			{ "partToAdd", "slotToPlacePart" }, new boolean[]
			{ true, true }, new boolean[]
			{ false, true });		
			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();		
			ValidationMessage mesg = checkForCableReplace(partToAdd, slotToPlacePart);
			if ( mesg != null)
			{
				messages.add(mesg);
				result = new InquiryResult(messages, true);
				return result;
			}
			// The controllee list computed next is used only to narrow the dependency lists; it is
			// not reported itself.
			P5System system = slotToPlacePart.getSystem();
			List<Slot> controlleeSlots = system.generateControlleeSlotListRecursive(slotToPlacePart, 2);
			List<Slot> loadSourceSlots;
			if (system.findLoadSourceOwner(slotToPlacePart) == null)
			{
				loadSourceSlots = null;
			}
			else
			{
				loadSourceSlots = system.generateLoadSourceSlotListRecursive(slotToPlacePart, controlleeSlots);
			}
			List<Slot> oldPartARDSlots;
			if (system.findAlternateRestartDeviceOwner(slotToPlacePart) == null)
			{
				oldPartARDSlots = null;
			}
			else
			{
				oldPartARDSlots = system.generateAlternateRestartDeviceSlotListRecursive(slotToPlacePart, controlleeSlots);
			}
			List<Slot> primaryConsoleSlots;
			if (system.getPrimaryConsolePartitions(slotToPlacePart) == null || system.getPrimaryConsolePartitions(slotToPlacePart).size() <= 0)
			{
				primaryConsoleSlots = null;
			}
			else
			{
				primaryConsoleSlots = system.generatePrimaryConsoleSlotListRecursive(slotToPlacePart, controlleeSlots);
			}
			List<Slot> alternateConsoleSlots;
			if (system.getAltConsolePartitions(slotToPlacePart) == null || system.getAltConsolePartitions(slotToPlacePart).size() <= 0)
			{
				alternateConsoleSlots = null;
			}
			else
			{
				alternateConsoleSlots = system.generateAltConsoleSlotListRecursive(slotToPlacePart, controlleeSlots);
			}
			
			// The message subject is the part now in the slot, the one that would go. An empty
			// list replaces controlleeSlots here, unlike checkRemovePartAndDependents.
			messages = generateRemovePartMessages(slotToPlacePart.getPart(), loadSourceSlots, oldPartARDSlots, primaryConsoleSlots, alternateConsoleSlots, new ArrayList<Slot>());

			// The blocked-slot information for the new part is appended after the removal
			// messages; null means no named slot would be blocked.
			ValidationMessage message = generateAddPartBlocksSlotsMessage(system.getOccupiedSlotsBlockedByPlacingPartInSlot(partToAdd, slotToPlacePart), slotToPlacePart, partToAdd);
			if(message!=null)
			{
				messages.add(message);
			}
			
			// VIOS warnings come from checkReplacePartVIOSDependencies, which, unlike the removal
			// variant, does not look at the disks under a controller.
			messages.addAll(
				checkReplacePartVIOSDependencies(
					slotToPlacePart,
					this));

			result = new InquiryResult(messages, true);
		}
		finally
		{
			utilities.inquiryComplete(result);
		}
		return result;
	}

	public InquiryResult checkReplacePart(String partToAdd, String slotToPlacePart) throws InsulationConversionException, InquiryFailedException
	{
		if (partToAdd == null)
		{
			throw new java.lang.NullPointerException("partToAdd");
		}
		if (slotToPlacePart == null)
		{
			throw new java.lang.NullPointerException("slotToPlacePart");
		}
		Part part;
		Slot slot;
		slot = resolveP5Slot(slotToPlacePart);
		part = resolveP5Part (partToAdd, slotToPlacePart);
		return checkReplacePart(part, slot);
	}

	public ActionResult replacePart(Part partToAdd, Slot slotToPlacePart) throws ActionFailedException
	{	
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			// The result of partToAdd.copy(), not partToAdd itself, goes to actionInit; the checks
			// and the final replacement below use the original object.
			Part partToAddCopy = null;
			if (partToAdd != null)
			{
				partToAddCopy = (Part) partToAdd.copy();
			}
			utilities.actionInit(false, "replacePart", slotToPlacePart, new Object[]		
				{ partToAddCopy, slotToPlacePart},		
				new String[]
				{ "partToAdd", "slotToPlacePart" }, new boolean[]
				{ true, true }, new boolean[]
				{ false, true });
			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
			// Replacing a force cable with an adapter, or an adapter with a force cable, is not allowed
			ValidationMessage message = checkForCableReplace(partToAdd, slotToPlacePart);
			if (message != null)
			{
				messages.add(message);
				// Each refusal returns a one-message ActionResult built with false as its third
				// argument, and the later checks are skipped. The order is force cable, SSD module
				// controller, PCI riser card, then the SSD drive capability check.
				result = new ActionResult(messages, null, false);
				return result;
			}
			
			// Check for SSD to field replaceable adapter
			message = checkForSSDModuleControllerReplace(partToAdd, slotToPlacePart);
			if (message != null)
			{
				messages.add(message);
				result = new ActionResult(messages, null, false);
				return result;
			}
		
			// Check for replacement of riser card
			message = checkForPCIRiserCard(partToAdd, slotToPlacePart);
			if (message != null)
			{
				messages.add(message);
				result = new ActionResult(messages, null, false);
				return result;
			}

			// Check that the new adapter can drive the SSDs controlled from this slot			
			messages = new ArrayList<ValidationMessage>();
			// partToAdd goes into the parameter that generateSSDControllingMessage calls
			// partToRemove; it is the new adapter's feature that is checked against the SSDs
			// already controlled from this slot.
			ValidationMessage controllingMessage = generateSSDControllingMessage(slotToPlacePart, partToAdd);
			if (controllingMessage != null)
			{
				messages.add(controllingMessage);
				result = new ActionResult(messages, null, false);
				return result;
			}
			else
			{
				P5SystemSetter set = (P5SystemSetter) slotToPlacePart.getSystem();
				// The system setter performs the replacement, and its messages become the result;
				// a new ActionResult is built even when the list is empty.
				messages = set.replacePart(partToAdd, slotToPlacePart);		
				result = new ActionResult(messages, null);
			}		
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult replacePart(String partToAdd, String slotToPlacePart) throws InsulationConversionException, ActionFailedException
	{	
		if (partToAdd == null)
		{
			throw new java.lang.NullPointerException("partToAdd");
		}
		if (slotToPlacePart == null)
		{
			throw new java.lang.NullPointerException("slotToPlacePart");
		}
		Part part;
		Slot slot;
		slot = resolveP5Slot(slotToPlacePart);
		part = resolveP5Part (partToAdd, slotToPlacePart);
		return replacePart(part, slot);
	}

	/**
	 * Replaces the drives in several drive-bay slots with copies of one disk part. The LVT
	 * configuration is changed first with replaceDriveBayParts, and a ConfigException there
	 * returns its messages before any slot is touched. Then each slot receives a copy that keeps
	 * the old drive's controller, and every reference to the old drive as a partition's disk-drive
	 * install target or as hosted storage of a server virtual disk is removed.
	 */
	public ActionResult replaceDisks(Part partToPlace, List<Slot> slotsToPlacePart) throws ActionFailedException
	{	
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			P5System system = null;
			if ((slotsToPlacePart != null) && (!slotsToPlacePart.isEmpty()))
			{
				// The system is taken from the first slot and the other slots are not compared
				// with it; a null or empty list leaves system null, and then no model is changed.
				system = slotsToPlacePart.get(0).getSystem();
			}
			Part partToPlaceCopy = null;
			if (partToPlace != null)
			{
				partToPlaceCopy = (Part) partToPlace.copy();
			}
			utilities.actionInit(false, "replaceDisks", system, new Object[]		
				{ partToPlaceCopy, slotsToPlacePart},		
				new String[]
				{ "partToPlace", "slotsToPlacePart" }, new boolean[]
				{ true, true }, new boolean[]
				{ false, false });

			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
			// A part that is not a disk drive adds an ERROR message to the returned result.
			if (partToPlace != null && !partToPlace.isDiskDrive())
			{	
				ValidationMessage message = new ValidationMessage("ERROR",
						"Only disk drives are supported.",
						"HARDWARE",
						partToPlace);
				messages.add(message);
			}

			if (system != null)
			{
				LPARConfig config = system.getLPARConfig();

				List<PartSlot> lvtSlotsToPlacePart = new ArrayList<PartSlot>();
				for (Slot slot : slotsToPlacePart)
				{
					// LVT slots are collected in the same order as slotsToPlacePart, so both lists
					// describe the same bays.
					lvtSlotsToPlacePart.add(InsulationToLVTConverter.resolveSlot(slot));
				}
				
				try
				{
					// The LVT part is built from the feature code with PartFactory, using the part
					// that LPARValidater.addPart1 gives for this configuration and the operating
					// system resolved from partToPlace.
					String drivePart = partToPlace.getFeature();
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part replacementLVTPart =
						PartFactory.buildPart(drivePart,
						LPARValidater.addPart1(config, drivePart, P5SystemImpl.resolveOS(partToPlace, null, null)));

					config.replaceDriveBayParts(replacementLVTPart, lvtSlotsToPlacePart);
				}
				catch (ConfigException e)
				{
					// The stack trace goes to standard error; the exception's details reach the
					// caller as validation messages tied to partToPlace, and the returned result
					// holds only those messages.
					e.printStackTrace();
					List<ValidationMessage> ioValidationMessages = new ArrayList<ValidationMessage>();
					ValidationMessageUtils.addValidationMessagesToList(e, partToPlace, ioValidationMessages);
					result = new ActionResult(ioValidationMessages, null);
					return result;
				}	
				for(Slot slot:slotsToPlacePart)
				{
					Part replacePart = slot.getPart();
					// Each slot receives the result of its own copy() call; the old drive's
					// controller is read before setPart puts the replacement in its place.
					Part replacementPart = (Part)partToPlace.copy();
					Slot controller = replacePart.getController();
					((PartSetter)replacementPart).setController(controller);
					((SlotSetter)slot).setPart(replacementPart);
					// Every partition is scanned for each replaced slot, because any of them may
					// refer to the old drive.
					List<Partition> partitions = system.getPartitions();
					for(Partition p:partitions)
					{
						InstallTarget target = p.getInstallTarget();
						if(target!=null && target.isDiskDriveType())
						{
							// Compared by identity, so only the exact old Part object clears the
							// install target, not another drive with the same feature.
							if(target.getDiskDrive()==replacePart)
							{
								((PartitionSetter)p).setInstallTarget(null);
							}
							
						}
						List<VirtualDisk> disks = p.getServerVirtualDisks();
						if(disks!=null)
						{
							for(VirtualDisk disk:disks)
							{
								List<InsulationObject> hostedObjects = disk.getHostedStorage();
								if(hostedObjects!=null)
								{
									for(InsulationObject hostedObject:hostedObjects)
									{
										// Also an identity match against the old drive; other
										// storage hosted by the same virtual disk stays in place.
										if(hostedObject == replacePart)
										{
											((VirtualDiskSetter)disk).removeHostedStorage(hostedObject);
										}
									}
								}
							}
						}		
					}
				}
			}
			// Also reached when system is null, returning the messages gathered so far without
			// changing any model.
			result = new ActionResult(messages, null);
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult replaceDisks(String partToPlace, String slotsToPlacePart) throws InsulationConversionException, ActionFailedException
	{
		if (partToPlace == null)
		{
			throw new java.lang.NullPointerException("partToPlace");
		}
		if (slotsToPlacePart == null)
		{
			throw new java.lang.NullPointerException("slotsToPlacePart");
		}
		Part part;
		List<Slot> slots;
		List <String> parts =  resolveStrings(slotsToPlacePart);
		// extract the individual slots from compound slotsToPlacePart string
		// ie: parts.get(0) contains the first slot; parts.get(1) contains the second slot

		part = resolveP5Part(partToPlace, parts.get(0));
		// The compound string was split above only so the part could be resolved against the first
		// slot's identifier; resolveP5Slots parses the whole string again to get every slot.
		slots = resolveP5Slots(slotsToPlacePart);
		return replaceDisks(part, slots);
	}
	/**
	 * Sets the inventory status of a part. An additional feature only stores the new status. Any
	 * other part also makes it the system's last set order status, which addPart and addDrives
	 * give to parts added later, and updates the LVT part assigned to the same slot:
	 * INVENTORY_ORDER sets its existing count to 0 and any other status sets it to 1.
	 */
	public ActionResult setInventoryStatus(Part part, String status) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setInventoryStatus", null, new Object[]
			{ part, status }, new String[]
			{ "part", "status" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, false });
			// An unchanged status ends as no action and nothing is written to either model.
			if (areEqual(status, part.getInventoryStatus()))
			{
				result = utilities.noAction();
			}
			else
			{
				result = ACTION_OK;

				// The result is recorded before the changes below are applied.
				utilities.record(result);

				// Additional features take only the status; the system's last set order status and
				// the LVT count stay as they were.
				if (part.isAdditionalFeature())
				{
					((PartSetter) part).setInventoryStatus(status);
					
				}
				else
				{
					// The cast two lines down requires the parent system to be a P5System;
					// anything else fails with ClassCastException.
					utilities.actionInitSystem(part);

					((PartSetter) part).setInventoryStatus(status);
					P5System system = (P5System) part.getParentSystem();
					Slot partSlot = part.getSlot();
					((P5SystemSetter) system).setLastSetOrderStatus(status);					
					
					// The slot is mapped into the LVT tower that the model mapping holds for its
					// unit; a slot with no LVT counterpart, or one with no assigned part, skips
					// the count update.
					PartSlot lvtPartSlot = InsulationToLVTConverter.resolveLVTSlot(partSlot, system.getModelMapping().getLVTTower(partSlot.getUnit()));
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedLvtPart = null;
					
					if(lvtPartSlot != null)
					{	
						assignedLvtPart = lvtPartSlot.getAssignedPart();
						
						if (assignedLvtPart != null)
						{
							// The part's status was set just above, so this tests the new status.
							// Example: INVENTORY_ORDER gives setNumExisting(0), and every other
							// value gives setNumExisting(1).
							if("INVENTORY_ORDER".equals(part.getInventoryStatus()))
							{
								assignedLvtPart.setNumExisting(0);
							}
							else
							{
								assignedLvtPart.setNumExisting(1);
							}
						}
					}
				}
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}
	public ActionResult setInventoryStatus(String part, String status) throws InsulationConversionException, ActionFailedException
	{
		if (part == null)
		{
			throw new java.lang.NullPointerException("part");
		}
		if (status == null)
		{
			throw new java.lang.NullPointerException("status");
		}
		Part part2;
		// The part is resolved from its identifier alone, without the slot context used by the add
		// and replace overloads.
		part2 = resolveP5Part(part);
		status = resolveString(status);
		return setInventoryStatus(part2, status);
	}
	public ActionResult setSerialNumber(Part part, String serialNumber) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setSerialNumber", null, new Object[]
			{ part, serialNumber }, new String[]
			{ "part", "serialNumber" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, false });
			// actionInitSystem is reached only when the serial number really changes; an equal
			// value ends as no action.
			if (areEqual(part.getSerialNumber(), serialNumber))
			{
				result = utilities.noAction();
			}
			else
			{
				utilities.actionInitSystem(part);
				((PartSetter) part).setSerialNumber(serialNumber);
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setSerialNumber(String part, String serialNumber) throws InsulationConversionException, ActionFailedException
	{
		if (part == null)
		{
			throw new java.lang.NullPointerException("part");
		}
		if (serialNumber == null)
		{
			throw new java.lang.NullPointerException("serialNumber");
		}
		Part part2;
		part2 = resolveP5Part(part);
		serialNumber = resolveString(serialNumber);
		return setSerialNumber(part2, serialNumber);
	}

	public ActionResult setComments(Slot slot, String comments) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setComments", null, new Object[]
			{ slot, comments }, new String[]
			{ "slot", "comments" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, false });
			// Same no-action shortcut as setSerialNumber, keyed on the slot's current comments.
			if (areEqual(comments, slot.getComments()))
			{
				result = utilities.noAction();
			}
			else
			{
				utilities.actionInitSystem(slot);
				((SlotSetter)slot).setComments(comments);
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setComments(String slot, String comments) throws InsulationConversionException, ActionFailedException
	{
		if (slot == null)
		{
			throw new java.lang.NullPointerException("slot");
		}
		if (comments == null)
		{
			throw new java.lang.NullPointerException("comments");
		}
		Slot slot2;
		slot2 = resolveP5Slot(slot);
		comments = resolveString(comments);
		return setComments(slot2, comments);
	}

	/**
	 * Sets or clears the backup adapter of port. A null backupAdapterPort clears it. Otherwise the
	 * backup port must be in the plan, an identical existing setting ends as no action, and
	 * validateNewBackupAdapter must find no conflict. An existing BackupNetworkAdapter object is
	 * reused and one is created through ILayerFactory only when missing; the LVT port is updated
	 * after the system model.
	 */
	public ActionResult setBackupAdapter(Port port, Port backupAdapterPort) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setBackupAdapter", null, new Object[]
			{ port, backupAdapterPort }, new String[]
			{ "port", "backupAdapterPort" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			if (backupAdapterPort != null)
			{
				// Only a non-null backup port is checked against the plan; the null case goes
				// straight to clearing.
				utilities.checkInPlan(backupAdapterPort, "backupAdapterPort");
				BackupNetworkAdapter oldBackupAdapter = port.getBackupNetworkAdapter2();
				// getBackupNetworkAdapter2 gives the adapter configured on port; its backup NIC is
				// compared by identity with the requested port to detect an unchanged setting.
				if ((oldBackupAdapter != null) && (oldBackupAdapter.getBackupNic() == backupAdapterPort))
				{
					// same backup adapter already set
					result = utilities.noAction();
					return result;
				}
				else
				{
					// validateNewBackupAdapter returns null when it finds nothing to report, which
					// is how this call tells a pass from a refusal.
					result = validateNewBackupAdapter(port, backupAdapterPort);
					if (result != null)
					{
						return result;
					}
				}
			}
			utilities.actionInitSystem(port);
			// May be null when port has no adapter yet; the else branch below then creates one.
			BackupNetworkAdapterSetter backupAdapterSetter = (BackupNetworkAdapterSetter) port.getBackupNetworkAdapter2();
			if (backupAdapterPort == null)
			{
				((PortSetter) port).setBackupNetworkAdapter2(null);
			}
			else
			{
				if (backupAdapterSetter == null)
				{
					backupAdapterSetter = (BackupNetworkAdapterSetter) ILayerFactory.createBackupNetworkAdapter();
				}
				backupAdapterSetter.setBackupNic(backupAdapterPort);
				((PortSetter) port).setBackupNetworkAdapter2(backupAdapterSetter);
			}
			// The LVT port is written in both branches, after the system model has taken the
			// change.
			InsulationToLVTConverter.resolvePort(port).setBackupNetworkAdapter(InsulationToLVTConverter.resolvePort(backupAdapterPort));
			result = ACTION_OK;
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	/**
	 * Collects every rule the backup port breaks instead of stopping at the first, so the caller
	 * can receive several ERROR messages together. Example: a backup port that lies in another
	 * partition and also belongs to an EtherChannel yields two messages. Returns null when the
	 * list stays empty, otherwise an ActionResult carrying it.
	 */
	private ActionResult validateNewBackupAdapter(Port port, Port backupAdapterPort) throws ActionFailedException
	{
		// Error and do not allow setBackupAdapter when the new backup network adapter port meets one of following
		// 1. the port is the same as the port where the backup network adapter is to be set
		// 2. new backup network adapter port is in a partition different from the partition where the original port belongs to
		// 3. the adapter is currently in an EtherChannel
		// 4. the adapter is a back up adapter for another port or EtherChannel
		
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		
		if (port == backupAdapterPort)
		{
			String m = getMessage("HARDWARE_CANNOT_SET_BACKUP_PORT_SAME", MessageUtils.getFullPortName(port));
			messages.add(new ValidationMessage("ERROR", m, "FAILED_OPERATION", port));
		}
		
		Part port_part = port.getPart();
		Part backupAdapterPort_part = backupAdapterPort.getPart();
		
		Partition port_partition = port_part.getTopLevelControllerPartition();
		Partition backPort_partition = backupAdapterPort_part.getTopLevelControllerPartition();
		// The partition rule applies only when the backup port's part has a top-level controller
		// partition; a backup port without one passes this rule whatever the partition of port is.
		if (port_partition != backPort_partition && backPort_partition != null)
		{
				String m = getMessage("HARDWARE_CANNOT_SET_BACKUP_PORT_DIFFERENT_PARTITION", MessageUtils.getFullPortName(backupAdapterPort),
						MessageUtils.getFullPortName(port), backPort_partition.getName());
				messages.add(new ValidationMessage("ERROR", m, "FAILED_OPERATION", port));
		}
		
		EtherChannel backupAdapterPortEC = backupAdapterPort.getEtherChannel();
		if (backupAdapterPortEC != null)
		{
			// backup adapter is currently in an etherchannel
			String m = getMessage("HARDWARE_CANNOT_SET_BACKUP_PORT_IN_ETHERCHANNEL", MessageUtils.getFullPortName(backupAdapterPort), MessageUtils
					.getFullPortName(port), backupAdapterPortEC.getName());
			messages.add(new ValidationMessage("ERROR", m, "FAILED_OPERATION", port));
			
		}
		
		// This reads the adapter for which the backup port already serves as backup. Its parent
		// port is tested before its parent EtherChannel, so at most one of those two messages is
		// added.
		BackupNetworkAdapter backupAdapterPortBNA = backupAdapterPort.getBackupNetworkAdapter();
		if (backupAdapterPortBNA != null)
		{
			// the adapter is a backup network adapter of something else intentionally not using getBackupNetworkAdapter2 here.
			Port parentPort = backupAdapterPortBNA.getParentPort(); 
			EtherChannel parentEC = backupAdapterPortBNA.getParentEtherChannel();
			String m;
			if (parentPort != null)
			{
				// backup adapter is the backup network adapter of another port
				m = getMessage("HARDWARE_CANNOT_SET_BACKUP_PORT_BACKUP_FOR_PORT", MessageUtils.getFullPortName(backupAdapterPort), MessageUtils
						.getFullPortName(port), MessageUtils.getFullPortName(parentPort));
				messages.add(new ValidationMessage("ERROR", m, "FAILED_OPERATION", port));
			}
			else if (parentEC != null)
			{
				// backup adapter is the backup adapter of an etherchannel
				m = getMessage("HARDWARE_CANNOT_SET_BACKUP_PORT_BACKUP_FOR_ETHERCHANNEL", MessageUtils.getFullPortName(backupAdapterPort), MessageUtils.getFullPortName(port), parentEC.getName());
				messages.add(new ValidationMessage("ERROR", m, "FAILED_OPERATION", port));
			}
		}
		 
		if (messages.isEmpty())
		{
			return null;
		}
		else
		{
			return new ActionResult(messages, null);
		}
	}

	public ActionResult setBackupAdapter(String portID, String backupAdapterPortID) throws InsulationConversionException, ActionFailedException
	{
		if (portID == null)
		{
			throw new java.lang.NullPointerException("portID");
		}
		// backupAdapterPortID is not checked for null here and goes to resolveP5Port as it is; the
		// typed overload accepts a null backup port as a request to clear.
		Port port = resolveP5Port(portID);
		Port backupAdapterPort = resolveP5Port(backupAdapterPortID);
		return setBackupAdapter(port, backupAdapterPort);
	}

	/**
	 * Clears the backup adapter in both models without comparing with the current setting, and
	 * reports ACTION_OK even when no adapter was set.
	 */
	@Deprecated
	public ActionResult unsetBackupAdapter(Port port) throws ActionFailedException
	{
		// Remove backup adapter for the given port
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "unsetBackupAdapter", port, new Object[]
			{ port }, new String[]
			{ "port" }, new boolean[]
			{ true }, new boolean[]
			{ true });

			((PortSetter) port).setBackupNetworkAdapter2(null);
			InsulationToLVTConverter.resolvePort(port).setBackupNetworkAdapter(null);
			result = ACTION_OK;
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	@Deprecated
	public ActionResult unsetBackupAdapter(String port) throws InsulationConversionException, ActionFailedException
	{
		if (port == null)
		{
			throw new java.lang.NullPointerException("portID");
		}
		return unsetBackupAdapter(resolveP5Port(port));
	}
	/**
	 * The four backup adapter value setters share one rule: a port with no BackupNetworkAdapter
	 * yields ACTION_FAILED and nothing changes; otherwise the system adapter is updated first and
	 * the LVT port second.
	 */
	public ActionResult setBackupAdapterAutoRecover(Port port, Boolean autoRecoverEnabled) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setBackupAdapterAutoRecover", port, new Object[]
			{ port, autoRecoverEnabled }, new String[]
			{ "port", "autoRecoverEnabled" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, false });
			BackupNetworkAdapterSetter backupAdapterSetter = (BackupNetworkAdapterSetter) port.getBackupNetworkAdapter2();
			if (backupAdapterSetter == null)
			{
				result = ACTION_FAILED;
			}
			else
			{
				// Auto-recover is not compared with the current value, so setting the same value
				// still reports ACTION_OK.
				backupAdapterSetter.setAutoRecover(autoRecoverEnabled);
				InsulationToLVTConverter.resolvePort(port).setBackupAutoRecoverEnabled(autoRecoverEnabled);
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}
	public ActionResult setBackupAdapterAutoRecover(String portID, String autoRecoverEnabledStr) throws InsulationConversionException, ActionFailedException
	{
		if (portID == null)
		{
			throw new java.lang.NullPointerException("portID");
		}
		if (autoRecoverEnabledStr == null)
		{
			throw new java.lang.NullPointerException("enabledStr");
		}
		Port port = resolveP5Port(portID);
		Boolean autoRecoverEnabled = resolveBoolean(autoRecoverEnabledStr);

		return setBackupAdapterAutoRecover(port, autoRecoverEnabled);
	}
	

	public ActionResult setBackupAdapterName(Port port, String name) throws ActionFailedException
	{
		// Sets the name of the backup adapter
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setBackupAdapterName", null, new Object[]
			{ port, name }, new String[]
			{ "port", "name" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
	
			// The partition of the port's top-level controller is used without a null check.
			Partition partition = port.getPart().getTopLevelControllerPartition();
			
			// the network adapter name needs to be unique among VIOSPartition's VIOSObject names
			// also the network adapter name MUST NOT also be a virtual scsi pair name
			if ((partition.getVIOSObjectWithName(name) != null) || (partition.getVirtualSCSIPairWithName(name) != null))
			{
				// The name check runs before the adapter's existence is tested, so a duplicate
				// name fails with this named error even on a port without a backup adapter.
				result = utilities.failedOperationError("BACKUP_NETWORK_ADAPTER_DUPLICATE_NAME", new String[]{name}, port);				
				return result;
			}
			
			// Fail when the port has no backup adapter
			BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter) port.getBackupNetworkAdapter2();
			if (backupAdapter == null)
			{
				result = ACTION_FAILED;
			}
			// Same name as the current backup adapter name
			else if (name!=null && name.equals(backupAdapter.getName()))
			{
				// A null name never matches the current one, so when an adapter exists it is
				// applied like any other change.
				result = utilities.noAction();
			}
			else
			{
				utilities.actionInitSystem(port);
				backupAdapter.setName(name);
				InsulationToLVTConverter.resolvePort(port).setBackupName(name);
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
		
	}
	
	public ActionResult setBackupAdapterName(String portID, String name) throws InsulationConversionException,
			ActionFailedException
	{
		if (portID == null)
		{
			throw new java.lang.NullPointerException("portID");
		}

		Port port = resolveP5Port(portID);
		// Unlike portID, name is not checked for null before it is resolved.
		name = resolveString(name);

		return setBackupAdapterName(port, name);
	}


	public ActionResult setBackupAdapterPingAddress(Port port, String addressToPing) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setBackupAdapterPingAddress", port, new Object[]
			{ port, addressToPing }, new String[]
			{ "port", "addressToPing" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			// Same rule as the other backup adapter setters; addressToPing is stored as given,
			// without any format check here.
			BackupNetworkAdapterSetter backupAdapterSetter = (BackupNetworkAdapterSetter) port.getBackupNetworkAdapter2();
			if (backupAdapterSetter == null)
			{
				result = ACTION_FAILED;
			}
			else
			{
				backupAdapterSetter.setPingAddress(addressToPing);
				InsulationToLVTConverter.resolvePort(port).setBackupPingAddress(addressToPing);
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setBackupAdapterPingAddress(String portID, String addressToPing)
			throws InsulationConversionException, ActionFailedException
	{
		if (portID == null)
		{
			throw new java.lang.NullPointerException("portID");
		}
		if (addressToPing == null)
		{
			throw new java.lang.NullPointerException("addressToPing");
		}
		Port port = resolveP5Port(portID);
		addressToPing = resolveString(addressToPing);

		return setBackupAdapterPingAddress(port, addressToPing);
	}

	public ActionResult setBackupAdapterRetryTimeout(Port port, Integer retryTimeout) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setBackupAdapterRetryTimeout", port, new Object[]
			{ port, retryTimeout }, new String[]
			{ "port", "retryTimeout" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			BackupNetworkAdapterSetter backupAdapterSetter = (BackupNetworkAdapterSetter) port.getBackupNetworkAdapter2();
			if (backupAdapterSetter == null)
			{
				result = ACTION_FAILED;
			}
			else
			{
				backupAdapterSetter.setRetryTimeout(retryTimeout);
				// A null timeout is kept as null in the system model but written to the LVT port
				// as 0; setBackupAdapterNumRetries treats a null count the same way.
				InsulationToLVTConverter.resolvePort(port).setBackupRetryTimeout(retryTimeout == null ? 0 : retryTimeout.intValue());
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setBackupAdapterRetryTimeout(String portID, String retryTimeoutStr) throws InsulationConversionException, ActionFailedException
	{
		if (portID == null)
		{
			throw new java.lang.NullPointerException("portID");
		}
		if (retryTimeoutStr == null)
		{
			throw new java.lang.NullPointerException("retryTimeoutStr");
		}
		Port port = resolveP5Port(portID);
		Integer retryTimeout = resolveInteger(retryTimeoutStr);

		return setBackupAdapterRetryTimeout(port, retryTimeout);
	}

	public ActionResult setBackupAdapterNumRetries(Port port, Integer numRetries) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setBackupAdapterNumRetries", port, new Object[]
			{ port, numRetries }, new String[]
			{ "port", "numRetries" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			BackupNetworkAdapterSetter backupAdapterSetter = (BackupNetworkAdapterSetter) port.getBackupNetworkAdapter2();
			if (backupAdapterSetter == null)
			{
				result = ACTION_FAILED;
			}
			else
			{
				backupAdapterSetter.setNumRetries(numRetries);
				InsulationToLVTConverter.resolvePort(port).setBackupNumRetries(numRetries == null ? 0 : numRetries.intValue());
				result = ACTION_OK;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setBackupAdapterNumRetries(String portID, String numRetriesStr) throws InsulationConversionException,
			ActionFailedException
	{
		if (portID == null)
		{
			throw new java.lang.NullPointerException("portID");
		}
		if (numRetriesStr == null)
		{
			throw new java.lang.NullPointerException("numRetriesStr");
		}
		Port port = resolveP5Port(portID);
		Integer numRetries = resolveInteger(numRetriesStr);

		return setBackupAdapterNumRetries(port, numRetries);
	}

	/**
	 * Joins the printable strings of the blocked slots with commas and, when at least one results,
	 * wraps them in one INFORMATION message naming the part's feature and the target slot;
	 * otherwise returns null.
	 */
	private ValidationMessage generateAddPartBlocksSlotsMessage(List<Slot> occupiedSlots, Slot slot, Part part)
	{
		ValidationMessage message = null;
		if (occupiedSlots != null)
		{
			String emptySlotName = "";
			for (int i = 0; i < occupiedSlots.size(); i++)
			{
				Slot tempSlot = occupiedSlots.get(i);
				List<Slot> slots = new ArrayList<Slot>();
				slots.add(tempSlot);

				String tempSlotName;

				// A slot without a name contributes an empty string, which neither starts the list
				// nor adds a comma. Example: strings "", "X", "Y" in that order build "X" and then
				// "X,Y".
				if (tempSlot.getName() == null)
				{
					tempSlotName = "";
				}
				else
				{
					// Each blocked slot is printed relative to the target slot's unit.
					tempSlotName = MessageUtils.generateSlotString(slots, false, slot.getUnit());
				}
				if (emptySlotName.length() == 0)
				{
					emptySlotName = tempSlotName.length() == 0 ? emptySlotName : tempSlotName;
				}
				else
				{
					emptySlotName = tempSlotName.length() == 0 ? emptySlotName : emptySlotName + "," + tempSlotName;
				}

			}

			// When every blocked slot was unnamed, no message is built and null is returned.
			if (emptySlotName.length() != 0)
			{
				List<Slot> slots = new ArrayList<Slot>();
				slots.add(slot);
				String usedSlotName = MessageUtils.generateSlotString(slots, false, slot.getUnit());

				String m = getMessage("CANNOT_ADD_SLOT_BLOCKS_SLOTS", part.getFeature(), usedSlotName, emptySlotName);
				message = new ValidationMessage("CANNOT_ADD_SLOT_BLOCKS_SLOTS", "INFORMATION", m,
						"HARDWARE", slot);
			}
		}
		return message;
	}

	/**
	 * Turns each non-empty dependency string into an INFORMATION message about partToRemove.
	 * MessageUtils builds the strings, and a null or empty string adds nothing, which is how
	 * checkReplacePart suppresses a category by passing null. For load source and alternate
	 * restart device, a part in a PCI slot is named itself, while a part elsewhere is reported
	 * through its controller's part.
	 */
	private List<ValidationMessage> generateRemovePartMessages(Part partToRemove, List<Slot> loadSourceSlots,
			List<Slot> arSlots, List<Slot> primaryConsoleSlots, List<Slot> altConsoleSlots, List<Slot> controlleeSlots)
	{
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		Slot slot = partToRemove.getSlot();
		String loadSource = MessageUtils.generateLoadSourceSlotPartitionString(loadSourceSlots);
		if (loadSource != null && !loadSource.equals(""))
		{
			if (slot.isPCISlot())
			{
				String m = getMessage("CANNOT_REMOVE_PART_OWNS_LOAD_SOURCE", partToRemove.getFeature() + " "
						+ partToRemove.getName(), loadSource);
				messages.add(new ValidationMessage("INFORMATION", m, "LOAD_SOURCE", slot));
			}
			else
			{
				// For a part outside a PCI slot the message names the controlling IOA, read from
				// the part's controller slot without a null check.
				Part parentIOA = partToRemove.getController().getPart();
				String replacedDriveFeature = parentIOA.getFeature() + " " + parentIOA.getName();
				String m = getMessage("CANNOT_REMOVE_ALL_DISK_DRIVES_UNDER_LOAD_SOURCE_IOA", replacedDriveFeature, loadSource);
				messages.add(new ValidationMessage("INFORMATION", m, "LOAD_SOURCE", slot));
			}
		}

		String arSlot = MessageUtils.generateAlternateRestartDevicesSlotPartitionString(arSlots);
		if (arSlot != null && !arSlot.equals(""))
		{
			if (slot.isPCISlot())
			{
				String m = getMessage("CANNOT_REMOVE_PART_OWNS_ALTERNATE_RESTART_DEVICE", partToRemove.getFeature() + " "
						+ partToRemove.getName(), arSlot);
				messages.add(new ValidationMessage("INFORMATION", m, "LOAD_SOURCE", slot));
			}
			else
			{
				Part parentIOA = partToRemove.getController().getPart();
				String replacedDriveFeature = parentIOA.getFeature() + " " + parentIOA.getName();
				String m = getMessage("CANNOT_REMOVE_ALL_DISK_DRIVES_UNDER_ALTERNATE_RESTART_DEVICE_IOA",
						replacedDriveFeature, arSlot);
				messages.add(new ValidationMessage("INFORMATION", m, "LOAD_SOURCE", slot));

			}
		}

		String pcSlot = MessageUtils.generatePrimaryConsoleSlotPartitionString(primaryConsoleSlots);
		if (pcSlot != null && !pcSlot.equals(""))
		{
			String m = getMessage("CANNOT_REMOVE_PART_OWNS_PRIMARY_CONSOLE",
					partToRemove.getFeature() + " " + partToRemove.getName(), pcSlot);
			messages.add(new ValidationMessage("INFORMATION", m, "CONSOLE", slot));
		}

		String acSlot = MessageUtils.generateAlternateConsoleSlotPartitionString(altConsoleSlots);
		if (acSlot != null && !acSlot.equals(""))
		{
			String m = getMessage("CANNOT_REMOVE_PART_OWNS_ALT_CONSOLE",
					partToRemove.getFeature() + " " + partToRemove.getName(), acSlot);
			messages.add(new ValidationMessage("INFORMATION", m, "CONSOLE", slot));
		}
		// Controllee slots are printed relative to the unit of the removed part's slot.
		String controlleeSlot = MessageUtils.generateSlotString(controlleeSlots, false, slot.getUnit());
		if (controlleeSlot != null && !controlleeSlot.equals(""))
		{
			String m = getMessage("CANNOT_REMOVE_PART_CONTROLS_PARTS", partToRemove.getFeature() + " "
					+ partToRemove.getName(), controlleeSlot);
			messages.add(new ValidationMessage("INFORMATION", m, "HARDWARE", slot));
		}

		return messages;
	}

	// Checks run before a part is added to a slot
	private List<ValidationMessage> incrementalAddValidation(Slot slot, Part part, Slot controllingSlot)
	{
		// Returns the first non-empty list: a blocked target slot wins over the I570 CD/DVD check,
		// which runs only when the slot is free. When both pass, the I570 check's own return
		// value, null or empty, is returned, and commonAddPart treats either as success.
		List<ValidationMessage> messages = null;
		P5System system = slot.getSystem();
		AbstractUnit unit = slot.getUnit();

		messages = testBlockedSlot(slot);
		if (messages != null && !messages.isEmpty())
		{
			return messages;
		}

		messages = system.checkSystemI570CDDVD(part, unit);
		if (messages != null && !messages.isEmpty())
		{
			return messages;
		}

		return messages;
	}

	private List<ValidationMessage> testBlockedSlot(Slot slot)
	{
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		// Reports the slot's getBlockedBy slot, if any, as one HARDWARE_SLOT_BLOCKED error naming
		// both slots, each printed relative to its own unit; an unblocked slot gives an empty list
		// rather than null.
		Slot conflictingSlot = slot.getBlockedBy();
		if (conflictingSlot != null)
		{
			List<Slot> blockedSlot = new ArrayList<Slot>();
			blockedSlot.add(slot);
			String blockedSlotString = MessageUtils.generateSlotString(blockedSlot, false, slot.getUnit());
			// The one-element list is reused for the conflicting slot once the first string has
			// been built.
			blockedSlot.clear();
			blockedSlot.add(conflictingSlot);
			String conflictingSlotString = MessageUtils.generateSlotString(blockedSlot, false, conflictingSlot.getUnit());
			String m = getMessage("HARDWARE_SLOT_BLOCKED", blockedSlotString, conflictingSlotString);
			messages.add(new ValidationMessage("HARDWARE_SLOT_BLOCKED", "ERROR", m,
					"FAILED_OPERATION", slot));
		}
		return messages;
	}

	public ActionResult setMACAddress(String port, String macAddress) throws InsulationConversionException, ActionFailedException
	{
		if (port == null)
		{
			throw new java.lang.NullPointerException("port");
		}
		if (macAddress == null)
		{
			throw new java.lang.NullPointerException("macAddress");
		}
		Port port2 = resolveP5Port(port);
		macAddress = resolveString(macAddress);
		return setMACAddress(port2, macAddress);
	}

	/**
	 * A non-null address is normalized and validated first, and a NumberFormatException from that
	 * step becomes a MAC_ADDRESS_BAD error with neither model changed. A null address skips
	 * validation and is written to both models, clearing them. The LVT port is written before the
	 * system port.
	 */
	public ActionResult setMACAddress(Port port, String macAddress) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setMACAddress", port, new Object[]
			{ port, macAddress }, new String[]
			{ "port", "macAddress" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			if (macAddress != null)
			{
				macAddress = Utilities.normalizeAndValidateMACAddress(macAddress);
			}
			InsulationToLVTConverter.resolvePort(port).setMACAddress(macAddress);
			((PortSetter) port).setMacAddress(macAddress);
			result = ACTION_OK;
		}
		catch (NumberFormatException e)
		{
			// the MAC address is not valid
			List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
			// macAddress still holds the caller's text here, because the normalized value is
			// assigned only when normalization returns normally.
			String m = getMessage("MAC_ADDRESS_BAD", macAddress);
			messages.add(new ValidationMessage("ERROR", m, "FAILED_OPERATION", null));
			result = new ActionResult(messages, null);
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setDuplexValue(String port, String duplex) throws InsulationConversionException, ActionFailedException
	{
		if (port == null)
		{
			throw new java.lang.NullPointerException("port");
		}
		if (duplex == null)
		{
			throw new java.lang.NullPointerException("duplex");
		}
		Port port2 = resolveP5Port(port);
		// The duplex text goes through this class's resolveStringConstant override before the
		// typed overload checks it.
		duplex = resolveStringConstant(duplex);
		return setDuplexValue(port2, duplex);
	}

	public ActionResult setDuplexValue(Port port, String duplex) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setDuplexValue", port, new Object[]
			{ port, duplex }, new String[]
			{ "port", "duplex" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			// Only a value the port accepts as a DUPLEX constant is applied; any other gives
			// ACTION_FAILED with no change to either model.
			if (port.isValueAConstant(PortImpl.DUPLEX, duplex))
			{
				InsulationToLVTConverter.resolvePort(port).setDuplex(duplex);
				((PortSetter) port).setDuplex(duplex);
				result = ACTION_OK;
			}
			else
			{
				result = ACTION_FAILED;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setConnectionSpeed(String port, String connectionSpeed) throws InsulationConversionException, ActionFailedException
	{
		if (port == null)
		{
			throw new java.lang.NullPointerException("port");
		}
		if (connectionSpeed == null)
		{
			throw new java.lang.NullPointerException("connectionSpeed");
		}
		Port port2 = resolveP5Port(port);
		connectionSpeed = resolveStringConstant(connectionSpeed);
		return setConnectionSpeed(port2, connectionSpeed);
	}

	public ActionResult setConnectionSpeed(Port port, String connectionSpeed) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setConnectionSpeed", port, new Object[]
			{ port, connectionSpeed }, new String[]
			{ "port", "connectionSpeed" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			// Same rule as setDuplexValue, with the CONNECTION_SPEED constant set deciding what is
			// accepted.
			if (port.isValueAConstant(PortImpl.CONNECTION_SPEED, connectionSpeed))
			{
				InsulationToLVTConverter.resolvePort(port).setConnectionSpeed(connectionSpeed);
				((PortSetter) port).setConnectionSpeed(connectionSpeed);
				result = ACTION_OK;
			}
			else
			{
				result = ACTION_FAILED;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setFlowControl(String port, String value) throws InsulationConversionException, ActionFailedException
	{
		if (port == null)
		{
			throw new java.lang.NullPointerException("port");
		}
		if (value == null)
		{
			throw new java.lang.NullPointerException("value");
		}
		Port port2 = resolveP5Port(port);
		// Flow control is a Boolean, so the text goes through resolveBoolean instead of
		// resolveStringConstant.
		Boolean flowControl = resolveBoolean(value);
		return setFlowControl(port2, flowControl);
	}

	public ActionResult setFlowControl(Port port, Boolean value) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setFlowControl", port, new Object[]
			{ port, value }, new String[]
			{ "port", "value" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			// No constant check applies to flow control; the value is written to the LVT port
			// first and then to the system port.
			InsulationToLVTConverter.resolvePort(port).setFlowControlEnabled(value);
			((PortSetter) port).setFlowControl(value);
			result = ACTION_OK;
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setMaximumReceivingPacketSize(String port, String maxPacketSize) throws InsulationConversionException, ActionFailedException
	{
		if (port == null)
		{
			throw new java.lang.NullPointerException("port");
		}
		if (maxPacketSize == null)
		{
			throw new java.lang.NullPointerException("maxPacketSize");
		}
		Port port2 = resolveP5Port(port);
		maxPacketSize = resolveStringConstant(maxPacketSize);
		return setMaximumReceivingPacketSize(port2, maxPacketSize);
	}

	public ActionResult setMaximumReceivingPacketSize(Port port, String maxPacketSize) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "setMaximumReceivingPacketSize", port, new Object[]
			{ port, maxPacketSize }, new String[]
			{ "port", "maxPacketSize" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });
			if (port.isValueAConstant(PortImpl.MAXIMUM_RECEIVING_PACKET_SIZE, maxPacketSize))
			{
				// The accepted constant is also parsed as an int for the LVT port. Example: "9000"
				// becomes 9000 on the LVT port and stays the string "9000" in the system model.
				InsulationToLVTConverter.resolvePort(port).setMaxReceivingPacketSize(Integer.parseInt(maxPacketSize));
				((PortSetter) port).setMaximumReceivingPacketSize(maxPacketSize);
				result = ACTION_OK;
			}
			else
			{
				result = ACTION_FAILED;
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	@Override
	protected String resolveStringConstant(String value) throws InsulationConversionException
	{
		// The superclass resolves the text first, so its conversion failures surface before any
		// name here is compared. A value not listed below is returned exactly as the superclass
		// produced it.
		String constant = super.resolveStringConstant(value);
		// map the port setting names to their constant values
		if (constant.equals("DUPLEX_AUTO"))
		{
			constant = "DUPLEX_AUTO";
		}
		else if (constant.equals("DUPLEX_FULL"))
		{
			constant = "DUPLEX_FULL";
		}
		else if (constant.equals("DUPLEX_HALF"))
		{
			constant = "DUPLEX_HALF";
		}
		else if (constant.equals("CONNECTION_SPEED_10"))
		{
			constant = "CONNECTION_SPEED_10";
		}
		else if (constant.equals("CONNECTION_SPEED_100"))
		{
			constant = "CONNECTION_SPEED_100";
		}
		else if (constant.equals("CONNECTION_SPEED_1000"))
		{
			constant = "CONNECTION_SPEED_1000";
		}
		else if (constant.equals("CONNECTION_SPEED_10000"))
		{
			constant = "CONNECTION_SPEED_10000";
		}
		else if (constant.equals("CONNECTION_SPEED_AUTO"))
		{
			constant = "CONNECTION_SPEED_AUTO";
		}
		else if (constant.equals("1500"))
		{
			constant = "1500";
		}
		else if (constant.equals("9000"))
		{
			constant = "9000";
		}
		return constant;
	}

	/**
	 * Static; all message text comes from the macroActions argument. Builds WARNING messages in
	 * the PARTITION category for links that removing the slot's part would break: SAN volumes,
	 * storage pool and virtual disk use of the disk itself or of disks directly under it, and for
	 * each port or HEA logical port its EtherChannel, shared Ethernet adapter, backup adapter
	 * roles and install source use. An empty slot gives an empty list.
	 */
	protected static List<ValidationMessage> checkRemovePartVIOSDependencies(
			Slot slotToRemove,
			MacroActionsImpl macroActions)
	{
		List<ValidationMessage> returnMessages = new ArrayList<ValidationMessage>();
		Part part = slotToRemove.getPart();

		if (part != null)
		{
			List<SANVolume> sanVolumeList = part.getSANVolumes();
			String sanVolumeList2String = SANVolumeActionsImpl.constructSANVolumeString(sanVolumeList);
			
			// An empty string from constructSANVolumeString means there is nothing to warn about.
			if(sanVolumeList2String.length() != 0)
			{
				String m =
					macroActions.getMessage("CANNOT_REMOVE_PART_FIBRECHANNEL_FOR_SAN_VOLUMES",
					part.getFeature(),
					sanVolumeList2String);
				
				returnMessages.add(
					new ValidationMessage(
						"WARNING",
						m,
						"PARTITION",
						part));
			}


			if (part.isDiskDrive())
			{
				StoragePool storagePool = part.getStoragePool();
				if (storagePool != null)
				{
					String m =
						macroActions.getMessage("CANNOT_REMOVE_PART_DISK_IN_STORAGE_POOL",
						part.getFeature(),
						storagePool.getName());

					returnMessages.add(
						new ValidationMessage(
							"WARNING",
							m,
							"PARTITION",
							part));
				}

				VirtualDisk virtualDisk = part.getHostingVirtualDisk();
				if (virtualDisk != null)
				{
					// A hosting virtual disk counts only when it has a peer, and the peer's
					// partition is the one named in the warning.
					VirtualDisk peer = virtualDisk.getPeer();
					if (peer != null)
					{
						Partition partition = peer.getPartition();
						String m =
							macroActions.getMessage("CANNOT_REMOVE_PART_DISK_ASSIGNED",
							part.getFeature(),
							partition.getName());

						returnMessages.add(
							new ValidationMessage(
								"WARNING",
								m,
								"PARTITION",
								part));
					}
				}
			}
			else
			{
				// Only direct controllees are examined here, not deeper levels; each occupied one
				// that is a disk drive is checked for storage pool and virtual disk use, and the
				// warning names the part being removed.
				List<Slot> controlleeSlots = slotToRemove.getControlleeSlots(slotToRemove.getOwningSystem());
				if (controlleeSlots != null)
				{
					for (int i = 0; i < controlleeSlots.size(); i++)
					{
						Slot slot = controlleeSlots.get(i);

						if (!slot.isEmpty())
						{
							Part controlleePart = slot.getPart();
							if (controlleePart.isDiskDrive())
							{

								StoragePool storagePool = controlleePart.getStoragePool();
								if (storagePool != null)
								{
									String m =
										macroActions.getMessage("CANNOT_REMOVE_PART_CONTROLS_DISK_IN_STORAGE_POOL",
										part.getFeature(),
										storagePool.getName(),
										controlleePart.getFeature());

									returnMessages.add(
										new ValidationMessage(
											"WARNING",
											m,
											"PARTITION",
											part));
								}

								VirtualDisk virtualDisk = controlleePart.getHostingVirtualDisk();
								if (virtualDisk != null)
								{
									VirtualDisk peer = virtualDisk.getPeer();
									if (peer != null)
									{
										Partition partition = peer.getPartition();
										String m =
											macroActions.getMessage("CANNOT_REMOVE_PART_CONTROLS_DISK_ASSIGNED",
											part.getFeature(),
											partition.getName(),
											controlleePart.getFeature());
										
										returnMessages.add(
											new ValidationMessage(
												"WARNING",
												m,
												"PARTITION",
												part));
									}
								}
							}
						}
					}
				}
			}

			// HEA parts are checked through their logical ports, all other parts through their
			// physical ports.
			if (!part.isHEA())
			{
				// Output validation messages for Ethernet network adapters
				List<Port> portList = part.getPorts();
				if (portList != null)
				{
					for (int k = 0; k < portList.size(); k++)
					{
						Port port = portList.get(k);
						
						EtherChannel ec = port.getEtherChannel();
						if (ec != null)
						{
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_IN_ETHERCHANNEL", MessageUtils
									.getFullPortName(port), part.getFeature(), ec.getName());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						SharedEthernetAdapter sea = port.getSharedEthernetAdapter();
						if (sea != null)
						{
							// port is in a shared ethernet adapter while trying to remove the entire part
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_IN_SHARED_ETHERNET_ADAPTER", MessageUtils
									.getFullPortName(port), part.getFeature(), sea.getName());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						// getBackupNetworkAdapter2 is the adapter configured on this port, whose
						// backup NIC is another port named in the warning;
						// getBackupNetworkAdapter, read below, is the adapter this port backs for
						// a parent EtherChannel or port.
						BackupNetworkAdapter bna2 = port.getBackupNetworkAdapter2();
						if (bna2 != null)
						{
							// the port has a backup adapter while trying to remove the entire part
							Port nonBackupPort = (Port) bna2.getBackupNic(); //the port that is backing this adapter
							Part nonBackupPort_part = nonBackupPort.getPart();
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_BACKUP_NETWORK_ADAPTER", MessageUtils
									.getFullPortName(port), part.getFeature(), MessageUtils.getFullPortName(nonBackupPort),
									nonBackupPort_part.getFeature());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						BackupNetworkAdapter bna = port.getBackupNetworkAdapter();
						if (bna != null)
						{
							EtherChannel bna_ec = bna.getParentEtherChannel();
							if (bna_ec != null)
							{
								// backup adapter is assigned to an EtherChannel
								String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_BACKUP_NETWORK_ADAPTER_ETHERCHANNEL", MessageUtils
										.getFullPortName(port), part.getFeature(), bna_ec.getName());
								returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
							}
							
							Port bna_port = bna.getParentPort();
							if (bna_port != null)
							{
								// backup adapter is assigned to another port
								String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_BACKUP_NETWORK_ADAPTER_PORT", MessageUtils
										.getFullPortName(port), part.getFeature(), MessageUtils.getFullPortName(bna_port));
								returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
								
							}
						}
						// The install source test uses the partition of the part's top-level
						// controller and compares its install source port by identity with each
						// port.
						Partition partition = part.getTopLevelControllerPartition();
						if (partition != null)
						{
							InstallSource installSource = partition.getInstallSource();
							if (installSource != null && installSource.isPortType())
							{
								Port installSourcePort = installSource.getPort();  //general Ethernet Port
								if (installSourcePort == port)
								{
									// the port is the install source of the partition
									String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_INSTALL_SOURCE", MessageUtils
											.getFullPortName(port), part.getFeature(), partition.getName());
									returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
									
								}
							}
						}
						
						
					}
				}
			}
			else
			{
				// PART IS HEA
				// message checks for Network Adapters. Output validation messages for HEA logical ports
				List<HostEthernetAdapterLogicalPort> heaList = part.getHEALogicalPorts();
				if (heaList != null)
				{
					for (int k = 0; k < heaList.size(); k++)
					{
						HostEthernetAdapterLogicalPort hea = heaList.get(k);

						// Warnings about a logical port name the physical NIC behind it, except
						// the shared Ethernet adapter and install source warnings, which use the
						// logical port ID.
						Port hea_port = hea.getPhysicalPort().getPhysicalNic();
						
						EtherChannel ec = hea.getEtherChannel();
						if (ec != null)
						{
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_IN_ETHERCHANNEL", MessageUtils
									.getFullPortName(hea_port), part.getFeature(), ec.getName());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						SharedEthernetAdapter sea = hea.getSharedEthernetAdapter();
						if (sea != null)
						{
							// port is in a shared ethernet adapter while trying to remove the entire part
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_IN_SHARED_ETHERNET_ADAPTER", hea.getPortIDString(), part.getFeature(), sea.getName());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						BackupNetworkAdapter bna2 = hea.getBackupNetworkAdapter2();
						if (bna2 != null)
						{
							// the port has a backup adapter while trying to remove the entire part
							HostEthernetAdapterLogicalPort hea_nonBackupPort = (HostEthernetAdapterLogicalPort) bna2.getBackupNic(); //the port that is backing this adapter
							// The backup NIC was cast to a logical port just above, so on an HEA
							// part the backup must itself be a logical port or the cast fails.
							Port nonBackupPort = hea_nonBackupPort.getPhysicalPort().getPhysicalNic(); 

							Part nonBackupPort_part = hea_nonBackupPort.getHEAPart();
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_BACKUP_NETWORK_ADAPTER", MessageUtils
									.getFullPortName(hea_port), part.getFeature(), MessageUtils.getFullPortName(nonBackupPort),
									nonBackupPort_part.getFeature());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						BackupNetworkAdapter bna = hea.getBackupNetworkAdapter();
						if (bna != null)
						{
							EtherChannel bna_ec = bna.getParentEtherChannel();
							if (bna_ec != null)
							{
								// backup adapter is assigned to an EtherChannel
								String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_BACKUP_NETWORK_ADAPTER_ETHERCHANNEL", MessageUtils
										.getFullPortName(hea_port), part.getFeature(), bna_ec.getName());
								returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
							}
							
							Port bna_port = bna.getParentPort();
							if (bna_port != null)
							{
								// backup adapter is assigned to another port
								String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_BACKUP_NETWORK_ADAPTER_HEA_PORT", MessageUtils
										.getFullPortName(hea_port), part.getFeature(), MessageUtils.getFullPortName(bna_port));
								returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
								
							}
						}
						
						// The logical port's own partition is used here, not the part's top-level
						// controller partition as in the physical-port branch.
						Partition partition = hea.getPartition();
						InstallSource installSource = partition.getInstallSource();
						if (installSource != null && installSource.isHEALogicalPortType())
						{
							HostEthernetAdapterLogicalPort installSourceHEALogicalPort = installSource.getHEALogicalPort();
							if (installSourceHEALogicalPort == hea)
							{
								// the logical port is the install source of the partition
								String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_INSTALL_SOURCE", hea.getPortIDString(), part.getFeature(), partition.getName());
								returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
								
							}
						}
					}
				}

			}
		}

		return returnMessages;
	}
	
	/**
	 * Runs the same WARNING checks as checkRemovePartVIOSDependencies on the slot's current part,
	 * with three differences: disks under a controller are not examined, physical ports are
	 * checked for every part including HEA parts, and HEA logical ports are checked only for
	 * shared Ethernet adapter membership and install source use.
	 */
	protected static List<ValidationMessage> checkReplacePartVIOSDependencies(
		Slot slotToRemove,
		MacroActionsImpl macroActions)
	{
		List<ValidationMessage> returnMessages = new ArrayList<ValidationMessage>();
		Part part = slotToRemove.getPart();

		if (part != null)
		{
			List<SANVolume> sanVolumeList = part.getSANVolumes();
			String sanVolumeList2String = SANVolumeActionsImpl.constructSANVolumeString(sanVolumeList);
			
			if(sanVolumeList2String.length() != 0)
			{
				String m =
					macroActions.getMessage("CANNOT_REMOVE_PART_FIBRECHANNEL_FOR_SAN_VOLUMES",
					part.getFeature(),
					sanVolumeList2String);
				
				returnMessages.add(
					new ValidationMessage(
						"WARNING",
						m,
						"PARTITION",
						part));
			}


			if (part.isDiskDrive())
			{
				StoragePool storagePool = part.getStoragePool();
				if (storagePool != null)
				{
					String m =
						macroActions.getMessage("CANNOT_REMOVE_PART_DISK_IN_STORAGE_POOL",
						part.getFeature(),
						storagePool.getName());

					returnMessages.add(
						new ValidationMessage(
							"WARNING",
							m,
							"PARTITION",
							part));
				}

				VirtualDisk virtualDisk = part.getHostingVirtualDisk();
				if (virtualDisk != null)
				{
					VirtualDisk peer = virtualDisk.getPeer();
					if (peer != null)
					{
						Partition partition = peer.getPartition();
						String m =
							macroActions.getMessage("CANNOT_REMOVE_PART_DISK_ASSIGNED",
							part.getFeature(),
							partition.getName());

						returnMessages.add(
							new ValidationMessage(
								"WARNING",
								m,
								"PARTITION",
								part));
					}
				}
			}

			// Runs for HEA and non-HEA parts alike, whereas the removal check takes one branch or
			// the other.
			List<Port> portList = part.getPorts();
			if (portList != null)
			{
				for (int k = 0; k < portList.size(); k++)
				{
					Port port = portList.get(k);
					
					EtherChannel ec = port.getEtherChannel();
					if (ec != null)
					{
						String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_IN_ETHERCHANNEL", MessageUtils
								.getFullPortName(port), part.getFeature(), ec.getName());
						returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
					}
					
					SharedEthernetAdapter sea = port.getSharedEthernetAdapter();
					if (sea != null)
					{
						// port is in a shared ethernet adapter while trying to remove the entire part
						String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_IN_SHARED_ETHERNET_ADAPTER", MessageUtils
								.getFullPortName(port), part.getFeature(), sea.getName());
						returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
					}
					
					BackupNetworkAdapter bna2 = port.getBackupNetworkAdapter2();
					if (bna2 != null)
					{
						// the port has a backup adapter while trying to remove the entire part
						Port nonBackupPort = (Port) bna2.getBackupNic(); //the port that is backing this adapter
						Part nonBackupPort_part = nonBackupPort.getPart();
						String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_BACKUP_NETWORK_ADAPTER", MessageUtils
								.getFullPortName(port), part.getFeature(), MessageUtils.getFullPortName(nonBackupPort),
								nonBackupPort_part.getFeature());
						returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
					}
					
					BackupNetworkAdapter bna = port.getBackupNetworkAdapter();
					if (bna != null)
					{
						EtherChannel bna_ec = bna.getParentEtherChannel();
						if (bna_ec != null)
						{
							// backup adapter is assigned to an EtherChannel
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_BACKUP_NETWORK_ADAPTER_ETHERCHANNEL", MessageUtils
									.getFullPortName(port), part.getFeature(), bna_ec.getName());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						
						Port bna_port = bna.getParentPort();
						if (bna_port != null)
						{
							// backup adapter is assigned to another port
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_BACKUP_NETWORK_ADAPTER_PORT", MessageUtils
									.getFullPortName(port), part.getFeature(), MessageUtils.getFullPortName(bna_port));
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
							
						}
					}
					Partition partition = part.getTopLevelControllerPartition();
						if (partition != null)
						{
							InstallSource installSource = partition.getInstallSource();
							if (installSource != null && installSource.isPortType())
							{
								Port installSourcePort = installSource.getPort();  //general Ethernet Port
								if (installSourcePort == port)
								{
									// the port is the install source of the partition
									String m = macroActions.getMessage("CANNOT_REMOVE_PART_PORT_INSTALL_SOURCE", MessageUtils
											.getFullPortName(port), part.getFeature(), partition.getName());
									returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
									
								}
							}
						}
				}
			}
			
			// HEA parts get these logical-port checks in addition to the physical-port loop above.
			if (part.isHEA())
			{
				List<HostEthernetAdapterLogicalPort> heaList = part.getHEALogicalPorts();
				if (heaList != null)
				{
					for (int k = 0; k < heaList.size(); k++)
					{
						HostEthernetAdapterLogicalPort hea = heaList.get(k);
						SharedEthernetAdapter sea = hea.getSharedEthernetAdapter();
						if (sea != null)
						{
							// port is in a shared ethernet adapter while trying to remove the entire part
							String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_IN_SHARED_ETHERNET_ADAPTER", hea.getPortIDString(), part.getFeature(), sea.getName());
							returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
						}
						Partition partition = hea.getPartition();
						InstallSource installSource = partition.getInstallSource();
						if (installSource != null && installSource.isHEALogicalPortType())
						{
							HostEthernetAdapterLogicalPort installSourceHEALogicalPort = installSource.getHEALogicalPort();
							if (installSourceHEALogicalPort == hea)
							{
								// the logical port is the install source of the partition
								String m = macroActions.getMessage("CANNOT_REMOVE_PART_HEA_PORT_INSTALL_SOURCE", hea.getPortIDString(), part.getFeature(), partition.getName());
								returnMessages.add(new ValidationMessage("WARNING", m, "PARTITION", part));
								
							}
						}
					}
				}
			}
		}

		return returnMessages;
	}
	
	/**
	 * Warns, in the VIOS category, about links that moving the slot's part would break: SAN
	 * volumes mapped through it, disk assignments found by
	 * checkReassignSlotVIOSDiskDriveDependencies, and for each physical port its EtherChannel,
	 * shared Ethernet adapter, backup roles and install source use. A null or empty slot gives an
	 * empty list, and HEA logical ports are not examined.
	 */
	protected static List<ValidationMessage> checkReassignSlotVIOSDependencies(Slot slot, MacroActionsImpl macroActions)
	{
		List<ValidationMessage> returnMessages = new ArrayList<ValidationMessage>();

		if (slot != null)
		{
			Part part = slot.getPart();
			if (part != null)
			{
				// Since moving card (IOA), warn if the part's direct fibre channel link to a VIOS and SAN Volume map exists.
				List<SANVolume> sanVolumeList = part.getSANVolumes();
				if (sanVolumeList != null)
				{
					// Volume names are joined with commas. Example: volumes A and B give "A,B"; an
					// empty list leaves the builder empty and adds no warning.
					StringBuilder sb = new StringBuilder();

					for (int i = 0; i < sanVolumeList.size(); i++)
					{
						SANVolume sanVolume = sanVolumeList.get(i);

						String name = sanVolume.getName();
						if (sb.length() > 0)
						{
							sb.append(',');
						}
						sb.append(name);
					}

					if (sb.length() > 0)
					{
						String m =
							macroActions.getMessage("PARTITION_CANNOT_REASSIGN_PART_FIBRECHANNEL_FOR_SAN_VOLUMES",
								part.getFeature(),
								sb.toString());

						returnMessages.add(
							new ValidationMessage(
								"WARNING",
								m,
								"VIOS",
								part));
					}
				}
			
				List<ValidationMessage> messages = checkReassignSlotVIOSDiskDriveDependencies(slot, macroActions);
				if (messages != null && !messages.isEmpty())
				{
					returnMessages.addAll(messages);
				}

				// Since moving card (IOA), warn if the part's ports includes Ethernet ports that are in EtherChannel lists or are backup adapters for other ports or EtherChannels, or other VIOS ethernet configurations
				List<Port> portList = part.getPorts();
				
				if (portList != null)
				{
					for (int i = 0; i < portList.size(); i++)
					{
						Port port = portList.get(i);
						
						// message if this port is in an EtherChannel 
						EtherChannel etherChannel = port.getEtherChannel();
						if (etherChannel != null)
						{
							String m = macroActions
									.getMessage(
											"PARTITION_CANNOT_REASSIGN_PART_CONTAINS_PORT_IN_ETHERCHANNEL",
											MessageUtils.getFullPortName(port), etherChannel.getName(),
											part.getFeature());
							
							returnMessages.add(new ValidationMessage("WARNING", m,
									"VIOS", part));
						}

						// message if this port is in a Shared Ethernet Adapter
						SharedEthernetAdapter sea = port.getSharedEthernetAdapter(); 
						if (sea != null)
						{
							String m = macroActions
									.getMessage(
											"PARTITION_CANNOT_REASSIGN_PART_CONTAINS_PORT_IN_SHARED_ETHERNET_ADAPTER",
											MessageUtils.getFullPortName(port), sea.getName(), part
													.getFeature());
							
							returnMessages.add(new ValidationMessage("WARNING", m,
									"VIOS", part));
						}

						// message if this port is a backup adapter
						BackupNetworkAdapter bna = port.getBackupNetworkAdapter();
						if (bna != null)
						{
							// backup for an etherchannel
							EtherChannel bna_etherChannel = bna.getParentEtherChannel();
							if (bna_etherChannel != null)
							{
								String m = macroActions
										.getMessage(
												"PARTITION_CANNOT_REASSIGN_PART_CONTAINS_PORT_BACKUP_FOR_ETHERCHANNEL",
												MessageUtils.getFullPortName(port), bna_etherChannel
														.getName(), part.getFeature());
								
								returnMessages.add(new ValidationMessage("WARNING", m,
										"VIOS", part));
							}

							// backup for another port
							Port bna_port = bna.getParentPort();
							if (bna_port != null)
							{
								String m = macroActions
										.getMessage(
												"PARTITION_CANNOT_REASSIGN_PART_CONTAINS_PORT_BACKUP_FOR_PORT",
												MessageUtils.getFullPortName(port),
												MessageUtils.getFullPortName(bna_port), part.getFeature());
								
								returnMessages.add(new ValidationMessage("WARNING", m,
										"VIOS", part));
							}
						}
						
						Partition partition = part.getTopLevelControllerPartition();
						if (partition != null)
						{
							InstallSource installSource = partition.getInstallSource();
							if (installSource != null && installSource.isPortType())
							{
								Port installSourcePort = installSource.getPort();  //general Ethernet Port
								if (installSourcePort == port)
								{
									String m = macroActions
											.getMessage(
													"PARTITION_CANNOT_REASSIGN_PART_CONTAINS_PORT_INSTALL_SOURCE",
													MessageUtils.getFullPortName(port),
													partition.getName(), part.getFeature());
									
									// This install source warning is filed under PARTITION, while
									// the other reassign warnings use VIOS.
									returnMessages.add(new ValidationMessage("WARNING", m,
											"PARTITION", part));
								}
							}
						}
					}
				}
			}
		}

		return returnMessages;
	}

	/**
	 * For a disk drive, warns about its own storage pool and about a virtual disk that has a peer.
	 * For any other part it checks the disks that part controls through
	 * checkReassignSlotVIOSControlleeDiskDriveDependencies, passing the slot as both the
	 * controller and the part to name.
	 */
	protected static List<ValidationMessage> checkReassignSlotVIOSDiskDriveDependencies(Slot slot, MacroActionsImpl macroActions)
	{
		List<ValidationMessage> returnMessages = new ArrayList<ValidationMessage>();

		if (slot != null)
		{
			Part diskDrive = slot.getPart();
			if (diskDrive != null)
			{
				if (diskDrive.isDiskDrive())
				{
					// Since moving disk drive, warn if the disk drive is
					// currently assigned to a storage pool.
					StoragePool storagePool = diskDrive.getStoragePool();
					if (storagePool != null)
					{
						String name = storagePool.getName();
						String m =
							macroActions.getMessage("PARTITION_CANNOT_REASSIGN_PART_DISK_DRIVE_IN_STORAGE_POOL",
								diskDrive.getFeature(),
								name);
						returnMessages.add(
							new ValidationMessage(
								"WARNING",
								m,
								"VIOS",
								diskDrive));
					}

					VirtualDisk serverVirtualDisk = diskDrive.getHostingVirtualDisk();
					if (serverVirtualDisk != null && serverVirtualDisk.getPeer() != null)
					{
						Partition assignedToPartition = serverVirtualDisk.getPeer().getPartition();
						String m =
							macroActions.getMessage("PARTITION_CANNOT_REASSIGN_PART_DISK_DRIVE_ASSIGNED",
								diskDrive.getFeature(),
								assignedToPartition.getName());
						returnMessages.add(
							new ValidationMessage(
								"WARNING",
								m,
								"VIOS",
								diskDrive));
					}
				}
				else
				{
					List<ValidationMessage> messages = checkReassignSlotVIOSControlleeDiskDriveDependencies(slot, slot, macroActions);
					if (messages != null && !messages.isEmpty())
					{
						returnMessages.addAll(messages);
					}
				}
			}
		}

		return returnMessages;
	}

	/**
	 * Walks the controllees of controllingSlot. Disk drives are gathered by feature into two comma
	 * lists, one for drives in a storage pool and one for drives with a hosting virtual disk, and
	 * each non-empty list becomes one warning naming the part in slot. A non-disk controllee is
	 * walked recursively with itself as controller and the current controllingSlot as the part to
	 * name. Example: adapter A controls B, which controls pooled disks D1 and D2; the nested call
	 * for B names A with "D1,D2".
	 */
	protected static List<ValidationMessage> checkReassignSlotVIOSControlleeDiskDriveDependencies(Slot controllingSlot, Slot slot, MacroActionsImpl macroActions)
	{
		List<ValidationMessage> returnMessages = new ArrayList<ValidationMessage>();

		if ((controllingSlot != null) && (controllingSlot.getPart() != null))
		{
			List<Slot> controlleeSlots = controllingSlot.getControlleeSlots((P5System) controllingSlot.getParentSystem());
			if (controlleeSlots != null)
			{	
				StringBuilder storagePoolSB = new StringBuilder();
				StringBuilder sb = new StringBuilder();

				// For each controlled part.
				for (int i = 0; i < controlleeSlots.size(); i++)
				{
					Slot controlleeSlot = controlleeSlots.get(i);
					Part diskDrive = controlleeSlot.getPart();
					if (diskDrive != null)
					{
						if (diskDrive.isDiskDrive())
						{
							String name = diskDrive.getFeature();
							StoragePool storagePool = diskDrive.getStoragePool();
							if (storagePool != null)
							{
								if (storagePoolSB.length() > 0)
								{
									storagePoolSB.append(',');
								}

								storagePoolSB.append(name);
							}
							
							// Unlike the single-disk check, any hosting virtual disk counts here,
							// whether or not it has a peer.
							VirtualDisk virtualDisk = diskDrive.getHostingVirtualDisk();
							if (virtualDisk != null)
							{
								if (sb.length() > 0)
								{
									sb.append(',');
								}

								sb.append(name);
							}
						}
						else
						{
							List<ValidationMessage> messages = checkReassignSlotVIOSControlleeDiskDriveDependencies(controlleeSlot, controllingSlot, macroActions);
							if (messages != null && !messages.isEmpty())
							{
								returnMessages.addAll(messages);
							}
						}
					}
				}
				
				// The part named in both warnings comes from slot, the second parameter, not from
				// controllingSlot.
				Part controllingPart = slot.getPart();
				if (storagePoolSB.length() > 0)
				{
					String m =
						macroActions.getMessage("PARTITION_CANNOT_REASSIGN_PART_CONTROLS_DISK_DRIVE_IN_STORAGE_POOL",
							controllingPart.getFeature(),
							storagePoolSB.toString());
					returnMessages.add(
						new ValidationMessage(
							"WARNING",
							m,
							"VIOS",
							controllingPart));
				}

				if (sb.length() > 0)
				{
					String m =
						macroActions.getMessage("PARTITION_CANNOT_REASSIGN_PART_CONTROLS_DISK_DRIVE_ASSIGNED",
							controllingPart.getFeature(),
							sb.toString());
					returnMessages.add(
						new ValidationMessage(
							"WARNING",
							m,
							"VIOS",
							controllingPart));
				}
			}
		}

		return returnMessages;
	}

	/**
	 * Returns an error when newcontrollingSlot directly controls an SSD disk drive and the feature
	 * of partToRemove is not listed in LPARConfigProperties as able to drive SSDs. Returns null
	 * for an empty slot, a slot with no controllees, or when every SSD is acceptable; the first
	 * failing SSD ends the scan.
	 */
	private ValidationMessage generateSSDControllingMessage(Slot newcontrollingSlot, Part partToRemove)
	{
		if(newcontrollingSlot.getPart()==null)
		{
			return null;
		}

		LPARConfigProperties properties = LPARConfigProperties.getProperties();

		List<Slot> controlleeSlots = newcontrollingSlot.getControlleeSlots((P5System) newcontrollingSlot.getParentSystem());
		if(controlleeSlots!=null)
		{
			for(int i =0; i<controlleeSlots.size(); i++)
			{
				Slot slot = controlleeSlots.get(i);
				Part part = slot.getPart();
				if(part!=null)
				{
					if(part.isDiskDrive())
					{
						String driveFeature = part.getFeature();
						boolean isSSD = properties.isDiskSSD(driveFeature);
						if(isSSD)
						{
							String controllingPartFeatureCode = partToRemove.getFeature();
							boolean valid = properties.isIOAValidToDriveSSD(controllingPartFeatureCode);
							if(!valid)
							{
								 return validationMessage("PART_CANNOT_REPLACE_ADAPTER_CONTROLLING_SSD_WITH_ADAPTER");
							}
						}
					}
				}
			}
		}
		return null;
	}

	// Check for replacing SSD module controller(part originally in module, or
	// inserted into module) with field replaceable controller.
	// Check for replacing field replaceable controller with SSD module
	// controller.
	private ValidationMessage checkForSSDModuleControllerReplace(Part part, Slot slot)
	{
		// An empty slot has nothing to replace, so it passes. Otherwise the replacement is refused
		// when either the old or the new part is an SSD module controller, including when both
		// are.
		Part oldPart = slot.getPart();
		if (oldPart == null)
		{
			return null;
		}
		boolean isSSDModuleController = false;
		if (oldPart.isSSDModuleController() || part.isSSDModuleController())
		{
			isSSDModuleController = true;
		}
		if (!isSSDModuleController)
		{
			return null;
		}
		else
		{
			return validationMessage("PART_CANNOT_REPLACE_SSDMODULE_CONTROLLER");
		}
	}    
	// A PCI riser card cannot be replaced, nor can a part be replaced with one.
	private ValidationMessage checkForPCIRiserCard(Part part, Slot slot)
	{
		// Same shape as the SSD module check: an empty slot passes, and a riser card on either
		// side refuses the replacement.
		Part oldPart = slot.getPart();
		if (oldPart == null)
		{
			return null;
		}
		boolean isPCIRiserCard = false;
		if (oldPart.isPCIRiserCard() || part.isPCIRiserCard())
		{
			isPCIRiserCard = true;
		}
		if(isPCIRiserCard)
		{
			return validationMessage("PART_CANNOT_REPLACE_PCIRISER");
		}
		else
		{
			return null;
		}
	}
	// A force cable cannot be replaced with an adapter and vice versa.
	private ValidationMessage checkForCableReplace(Part part, Slot slot)
	{
		// Only a mismatch is refused. Example: cable replaced by cable, or adapter by adapter,
		// returns null; cable replaced by adapter gives the force cable message, and adapter
		// replaced by cable gives the adapter message. An empty slot returns null.
		Part oldPart = slot.getPart();
		if (oldPart == null)
		{
			return null;
		}
		boolean newPartIsCable = isCable(part);
		boolean oldPartIsCable = isCable(oldPart);
		if (!newPartIsCable && !oldPartIsCable)
		{
			return null;
		}
		if (newPartIsCable && oldPartIsCable)
		{
			return null;
		}
		if (oldPartIsCable)
		{
			return validationMessage("PART_CANNOT_REPLACE_FORCE_CABLE_WITH_ADAPTER");
		}
		else
		{
			return validationMessage("PART_CANNOT_REPLACE_ADAPTER_WITH_FORCE_CABLE");
		}
	}
	private boolean isCable(Part part)
	{
		boolean isCable = false;
		// A part counts as a cable only when its category equals "Cables" exactly; a null category
		// is not a cable.
		String category = part.getCategory();
		if ("Cables".equals(category))
		{
			isCable = true;
		}
		return isCable;
	}
	private ValidationMessage validationMessage(String id)
	{
		// Builds a hardware error whose text is the localized message for id with no arguments,
		// attached to this action object.
		ValidationMessage returnValue = ValidationMessage.createHardwareErrorMessage(getMessage(id), this);		
		return returnValue;
	}

	/**
	 * With part2 present, pairs the two parts: the feature pair must be allowed, at most one of
	 * them may control other slots, their effective partitions and switchables must match, and
	 * existing pairings are dropped first. The part with controllees becomes the controlling side,
	 * and the other loses its controller, partition and switchable before the LVT model is
	 * updated. With part2 null, part1 is unpaired.
	 */
	public ActionResult pairParts(Part part1, Part part2) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			utilities.actionInit(true, "pairParts", part1, new Object[]
			{ part1, part2 }, new String[]
			{ "part1", "part2" }, new boolean[]
			{ true, false }, new boolean[]
			{ true, false });

			if (part2 != null)
			{
				// Determine if valid pairing, if not, return a failed result
				boolean validPair = isValidPairingCombination(part1, part2);
				if (!validPair)
				{
					ValidationMessage message =
						ValidationMessage.createHardwareErrorMessage(
							"HARDWARE_CANNOT_PAIR_PARTS",
							getMessage("HARDWARE_CANNOT_PAIR_PARTS", part1.getFeature(), part2.getFeature()),
							part1);
					List<ValidationMessage> messages = new java.util.ArrayList<ValidationMessage>();
					messages.add(message);
					result = new ActionResult(messages, null);
					return result;
				}

				// Determine whether both IOAs are currently in control of other parts.  If so, return a failed result.
				P5System tempPart1System = (P5System) part1.getParentSystem();
				// Controllees are listed recursively from each part's slot, each in that part's
				// own parent system.
				List<Slot> part1ControlledSlots = tempPart1System.generateControlleeSlotListRecursive(part1.getSlot(), 0);
				P5System tempPart2System = (P5System) part2.getParentSystem();
				List<Slot> part2ControlledSlots = tempPart2System.generateControlleeSlotListRecursive(part2.getSlot(), 0);
				// Refused when both have controllees; when exactly one does, it becomes the
				// controlling side below. Example: part1 controls nothing and part2 controls two
				// drives, so part2 controls and part1 becomes the controllee.
				if (!part1ControlledSlots.isEmpty() && !part2ControlledSlots.isEmpty())
				{
					List<Slot> part1Slot = new ArrayList<Slot>(1);
					part1Slot.add(part1.getSlot());
					String part1SlotName = MessageUtils.generateSlotString(part1Slot, true, null);

					List<Slot> part2Slot = new ArrayList<Slot>(1);
					part2Slot.add(part2.getSlot());
					String part2SlotName = MessageUtils.generateSlotString(part2Slot, true, null);
					ValidationMessage message =
						ValidationMessage.createHardwareErrorMessage(
							"HARDWARE_CANNOT_PAIR_PARTS",
							getMessage("HARDWARE_CANNOT_PAIR_PARTS_CONTROLLING_DISK", part1SlotName, part2SlotName),
							part1);
					List<ValidationMessage> messages = new java.util.ArrayList<ValidationMessage>();
					messages.add(message);
					result = new ActionResult(messages, null);
					return result;
				}
				else
				{
					// If a part is the B-side of an existing paired relationship, compare using its A side instead
					Part part1Effective = part1;
					Part part2Effective = part2;
					if (part1.isBSideOfPairedRelationship())
					{
						part1Effective = part1.getPairedPart();
					}
					if (part2.isBSideOfPairedRelationship())
					{
						part2Effective = part2.getPairedPart();
					}

					// cannot pair parts under different partitions or switchables
					Partition part1Partition = part1Effective.getTopLevelControllerPartition();
					Switchable part1Switchable = part1Effective.getTopLevelControllerSwitchable();
					Partition part2Partition = part2Effective.getTopLevelControllerPartition();
					Switchable part2Switchable = part2Effective.getTopLevelControllerSwitchable();
					// Compared by identity; two nulls match, so two parts that both lack a
					// partition and a switchable pass this rule.
					if (part1Partition != part2Partition || part1Switchable != part2Switchable)
					{
						List<Slot> part1Slot = new ArrayList<Slot>(1);
						part1Slot.add(part1.getSlot());
						String part1SlotName = MessageUtils.generateSlotString(part1Slot, true, null);

						List<Slot> part2Slot = new ArrayList<Slot>(1);
						part2Slot.add(part2.getSlot());
						String part2SlotName = MessageUtils.generateSlotString(part2Slot, true, null);
						ValidationMessage message =
							ValidationMessage.createHardwareErrorMessage(
								"HARDWARE_CANNOT_PAIR_PARTS_DIFFERENT_PARTITION",
								getMessage("HARDWARE_CANNOT_PAIR_PARTS_DIFFERENT_PARTITION", part1SlotName, part2SlotName),
								part1);
						List<ValidationMessage> messages = new java.util.ArrayList<ValidationMessage>();
						messages.add(message);
						result = new ActionResult(messages, null);
						return result;
					}

					// If either part1 or part2 is already paired, remove its existing paired relationships first.
					if (part1.getPairedPart() != null)
					{
						SlotSetter pairedSlot = (SlotSetter) (part1.getSlot());

						// Do the pair removal.
						pairedSlot.removeFromAllPairedRelationships();
					}
					if (part2.getPairedPart() != null)
					{
						SlotSetter pairedSlot = (SlotSetter) (part2.getSlot());
						// Do the pair removal.
						pairedSlot.removeFromAllPairedRelationships();
					}

					// part2 becomes the controlling part when it has controllees, otherwise part1
					PartSetter controllingPart = (PartSetter) (part2ControlledSlots.isEmpty() ? part1 : part2);
					// Both sides then refer to each other through setPairedPart, which is the
					// state the LVT update is made from.
					PartSetter controlleePart = (PartSetter) (controllingPart == part1 ? part2 : part1);

					// Set the pair relationship.
					controllingPart.setPairedPart(controlleePart);
					controlleePart.setPairedPart(controllingPart);

					// Only the controllee is cleared; the comparison above made sure its partition
					// and switchable matched the controlling side's. The LVT update that follows
					// is handed part1, after both sides hold each other as paired part.
					controlleePart.setController(null);
					controlleePart.setPartition(null);
					controlleePart.setSwitchable(null);

					// Update LVT model.
					InsulationToLVTConverter.setPairedPartInLVT(part1);
				}
			}
			else
			{
				// If unpairing parts, must check to see that Part1's controllees aren't attached to another unit
				if (part1.getSlot().isEmbedded())
				{
					// Unpairing an embedded part is refused when any part it controls, at any
					// depth, sits in a different unit.
					P5System tempParentSystem = (P5System) part1.getParentSystem();
					List<Slot> controlleeSlots = tempParentSystem.generateControlleeSlotListRecursive(part1.getSlot(), 0);
					for (Slot controlleeSlot : controlleeSlots)
					{
						Unit attachedUnit = controlleeSlot.getContainingUnit();
						// Units are compared by identity; the first controllee found in another
						// unit aborts the unpairing.
						boolean unitsAreTheSame = attachedUnit == part1.getSlot().getContainingUnit();

						if (!unitsAreTheSame)
						{
							ValidationMessage message =
								ValidationMessage.createHardwareErrorMessage(
									"HARDWARE_CANNOT_UNPAIR_PARTS_ATTACHED_DASDDRAWER",
									getMessage(
										"HARDWARE_CANNOT_UNPAIR_PARTS_ATTACHED_DASDDRAWER",
										attachedUnit.getUserDefinedName(),
										part1.getFeature()),
									part1);
							List<ValidationMessage> messages = new java.util.ArrayList<ValidationMessage>();
							messages.add(message);
							result = new ActionResult(messages, null);
							// Thrown rather than returned, unlike the pairing refusals; result is
							// set first, so the finally block completes with the failure result.
							throw new ActionFailedException(result);
						}
					}
				}

				// Unpairing goes through the slot, so every pairing involving part1's slot is
				// removed.
				Slot slot = part1.getSlot();
				
				// Remove all paired relationships
				((SlotSetter) slot).removeFromAllPairedRelationships();
			}

			result = ACTION_OK;
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult pairParts(String part1ID, String part2ID) throws InsulationConversionException, ActionFailedException
	{
		if (part1ID == null)
		{
			throw new java.lang.NullPointerException("part1");
		}
		if (part2ID == null)
		{
			// Both identifiers are required here, so unpairing is reachable only through the typed
			// overload with a null part2.
			throw new java.lang.NullPointerException("part2");
		}
		Part part1 = resolveP5Part(part1ID);
		Part part2 = resolveP5Part(part2ID);

		return pairParts(part1, part2);
	}

	private boolean isValidPairingCombination(Part part1, Part part2)
	{
		boolean validCombination = false;
		String part1Feature = part1.getFeature();
		String part2Feature = part2.getFeature();
		LPARConfigProperties lpProps = LPARConfigProperties.getProperties();
		// The test is one-way: part2's feature must be in the pairable list of part1's feature,
		// and a part1 feature not marked pairable fails whatever part2 is.
		if (lpProps.isPairable(part1Feature) && lpProps.getPairableIOAs(part1Feature).contains(part2Feature))
		{
			validCombination = true;
		}
		return validCombination;
	}
	/**
	 * Attaches the new controller in the LVT model first. The system model is changed only when
	 * that attach raised no exception.
	 */
	public ActionResult setController(Part part, Slot newController) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities utilities = new MethodUtilities(this);
		try
		{
			// Only the UNATTACHED_CONTROLLER sentinel clears the newController flag in the second
			// boolean array, as in addPart.
			boolean controllerIsRequired = newController != Slot.UNATTACHED_CONTROLLER;
			utilities.actionInit(true, "setController", part, new Object[]
			{ part, newController }, new String[]
			{ "part", "newController" }, new boolean[]
			{ true, true }, new boolean[]
			{ true, controllerIsRequired });  
			utilities.actionInitSystem(part);   

			// An unchanged controller ends as no action; this comparison runs after
			// actionInitSystem.
			if (areEqual(newController, part.getController()))
			{
				result = utilities.noAction();
			}
			else
			{
				List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
				{
					// The new controller slot must be occupied, because the part assigned to it in
					// the LVT model becomes the controlling IOA.
					if (newController.getPart() == null)
					{
						messages.add(new ValidationMessage("ERROR", "The new controller slot must have a part.", "HARDWARE", part));
					}

					if (messages.isEmpty())
					{
						Slot partSlot = part.getSlot();
						Unit unit = partSlot.getBackplane().getUnit();
						Tower lvtTower = InsulationToLVTConverter.resolveUnit(unit);
						PartSlot desiredControllerSlot = InsulationToLVTConverter.resolveLVTSlot(newController, InsulationToLVTConverter.resolveUnit(newController.getBackplane().getUnit()));
						LPARConfig config = partSlot.getBackplane().getUnit().getUnitGroup().getSystem().getLPARConfig();
						try
						{
							// The LVT part in the desired slot is cast to PCICard through Object,
							// and the attach is made for the part's LVT slot in its own tower. The
							// unit's slot enabled flags are refreshed only after a successful
							// attach.
							config.attachController(new ControllingIOA(lvtTower, (PCICard) (Object) desiredControllerSlot.getAssignedPart(), config), lvtTower, partSlot.getLvtName());

							InsulationToLVTConverter.updateSlotEnabledFlags(unit);
						}
						catch (ConfigException e)
						{
							// Configuration errors become messages tied to part; any other
							// exception is printed and reported by its toString. In both cases the
							// system model is left unchanged.
							ValidationMessageUtils.addValidationMessagesToList(e, part, messages);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							messages.add(new ValidationMessage("ERROR", e.toString(), "HARDWARE", part));
						}

						if (messages.isEmpty())
						{
							boolean isCharlotteDrawer = config.getProperties().isCharlotteDrawer(unit.getLVTName());
							// In a Pearl drawer only the requested part takes the new controller,
							// even when other parts share its current one.
							if (unit.isPearlDrawer())
							{
								((PartSetter) part).setController(newController);
								
							}
							else
							{
								// Read before the loop, because the loop may reassign part itself
								// when it shares that controller.
								Slot currentController = part.getController();
								// Move every part in the unit that has the current controller to the new controller;
								// outside Charlotte drawers only those whose lvt controlling part is the new controller
								Iterator<?> backplanes = unit.getBackplanes().iterator();
								while (backplanes.hasNext())
								{
									Backplane backplane = (Backplane) backplanes.next();
									List<Slot> backplaneSlots = backplane.getSlots();

									for(Slot backplaneSlot : backplaneSlots)
									{
										Part controllingPart = backplaneSlot.getPart();

										if(controllingPart != null)
										{
											if(controllingPart.getController() == currentController)
											{
												PartSlot currPartSlot = InsulationToLVTConverter.resolveSlot(backplaneSlot);
												// Outside Charlotte drawers a part follows only when
												// its LVT controlling part, read after
												// attachController, is the new controller's LVT
												// part, so the system model follows the LVT
												// assignments.
												if (!isCharlotteDrawer && currPartSlot.getAssignedPart().getControllingPart() != desiredControllerSlot.getAssignedPart())
												{
													continue;
												}
		
												((PartSetter)controllingPart).setController(newController);
											}
										}
									}
								}
							}
						}

					}
				}

				if (messages.isEmpty())
				{
					result = ACTION_OK;
				}
				else
				{
					result = new ActionResult(messages, null);
				}
			}
		}
		finally
		{
			utilities.actionComplete(result);
		}
		return result;
	}

	public ActionResult setController(String part, String newController) throws InsulationConversionException, ActionFailedException 
    {
		if (part == null) 
		{
			throw new java.lang.NullPointerException("part");
		}
		if (newController == null)
		{
			throw new java.lang.NullPointerException("newController");
		}
		// Both identifiers are resolved inline; the part is resolved without a slot context.
		return setController(resolveP5Part(part), resolveP5Slot(newController));
	}

}
