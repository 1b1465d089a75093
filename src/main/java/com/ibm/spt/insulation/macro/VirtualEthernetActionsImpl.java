/*
 * Applies virtual Ethernet edits to the plan's model and then copies the virtual slot settings of
 * the parent system into the LVT model. Each typed action opens with actionInit and builds its
 * ActionResult. A finally block hands that result to actionComplete. Each string overload
 * null-checks its arguments, resolves the IDs to model objects and calls the typed overload, so
 * checks and the LVT sync run in one place. Adding and removing additional VLAN IDs goes through
 * two private helpers. Those helpers keep the 802.1Q flag in step with the list of additional IDs.
 * In IVM validation mode they may also move the trunk priority of a VIOS adapter.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public class VirtualEthernetActionsImpl extends MacroActionsImpl implements VirtualEthernetActions, VirtualEthernetPlayback {
	
	public VirtualEthernetActionsImpl(final Locale locale, final SystemPlan plan) {
		super(locale, plan);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetActions#addAdditionalVirtualLANID(com.ibm.spt.insulation.p5.VirtualEthernet, java.lang.Integer)
	 */
	@Override
	public ActionResult addAdditionalVirtualLANID(VirtualEthernet virtualEthernet, Integer additionalVirtualLANID) throws ActionFailedException {
		// result stays null until the action finishes, so when anything before it throws, the
		// finally block passes null to actionComplete.
		ActionResult result = null;
		final MethodUtilities utilities = new MethodUtilities(this);
		try {
			final List problems;
			{
				// These three arrays are parallel to the Object[] given to actionInit: one name,
				// one mandatory flag and one shared flag per argument, in the same order.
				final String[] paramNames = { "virtualEthernet", "additionalVirtualLANID" };
				final boolean[] mandatoryParams = { true, true };
				final boolean[] sharedParams = { true, false };
				utilities.actionInit(true, "addAdditionalVirtualLANID", virtualEthernet,
						new Object[] { virtualEthernet, additionalVirtualLANID },
						paramNames, mandatoryParams, sharedParams);
				problems = new ArrayList();
			}
			// If the partition's operating system type is "i5/OS", an ERROR message is queued
			// instead of adding the ID, and neither the model nor the LVT copy changes.
			if (virtualEthernet.getPartition().getOperatingSystem().getType() == "i5/OS") {
				final String msg = getMessage("VIRTUAL_ETHERNET_CANNOT_ADD_ADDITIONAL_VLAN_ID",
						additionalVirtualLANID.toString(), virtualEthernet.getSlotIDString());
				final ValidationMessage newMsg = new ValidationMessage("ERROR", msg, "FAILED_OPERATION", virtualEthernet);
				problems.add(newMsg);
			}
			// This runs only when no problem was added above, so the ID is added only if the
			// list is empty.
			if (problems.isEmpty()) {
				addAdditionalVLANID(virtualEthernet, additionalVirtualLANID);
				// The model must be changed before the copy, so that the LVT model picks up the
				// new ID.
				updateLVTModel(virtualEthernet);
			}
			// An empty problem list in the result means the ID was added, or was already there.
			result = new ActionResult(problems, null);
			return result;
		} finally {
			utilities.actionComplete(result);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetPlayback#addAdditionalVirtualLANID(java.lang.String, java.lang.String)
	 */
	@Override
	public ActionResult addAdditionalVirtualLANID(String virtualEthernetID, String additionalVirtualLANIDStr) throws InsulationConversionException, ActionFailedException {
		// Playback passes both values as strings. Each is checked for null, then resolved to the
		// model adapter and to an Integer before the typed overload runs.
		if (virtualEthernetID == null) {
			throw new NullPointerException("virtualEthernetID"); //$NON-NLS-1$
		}
		if (additionalVirtualLANIDStr == null) {
			throw new NullPointerException("additionalVirtualLANIDStr"); //$NON-NLS-1$
		}
		final VirtualEthernet virtualEthernet = resolveP5VirtualEthernet(virtualEthernetID);
		final Integer additionalVirtualLANID = resolveInteger(additionalVirtualLANIDStr);
		return addAdditionalVirtualLANID(virtualEthernet, additionalVirtualLANID);
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetActions#removeAdditionalVirtualLANID(com.ibm.spt.insulation.p5.VirtualEthernet, java.lang.Integer)
	 */
	@Override
	public ActionResult removeAdditionalVirtualLANID(VirtualEthernet virtualEthernet, Integer additionalVirtualLANID) throws ActionFailedException {
		ActionResult result = null;
		final MethodUtilities utilities = new MethodUtilities(this);
		try {
			final List problems;
			{
				final String[] paramNames = { "virtualEthernet", "additionalVirtualLANID" };
				final boolean[] mandatoryParams = { true, true };
				final boolean[] sharedParams = { true, false };
				utilities.actionInit(true, "removeAdditionalVirtualLANID", virtualEthernet,
						new Object[] { virtualEthernet, additionalVirtualLANID },
						paramNames, mandatoryParams, sharedParams);
				problems = new ArrayList();
			}
			// Nothing is checked here, so problems is always empty, and an ID the adapter does not
			// have leaves the list as it was.
			removeAdditionalVLANID(virtualEthernet, additionalVirtualLANID);
			updateLVTModel(virtualEthernet);
			result = new ActionResult(problems, null);
			return result;
		} finally {
			utilities.actionComplete(result);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetPlayback#removeAdditionalVirtualLANID(java.lang.String, java.lang.String)
	 */
	@Override
	public ActionResult removeAdditionalVirtualLANID(String virtualEthernetID, String additionalVirtualLANIDStr) throws InsulationConversionException, ActionFailedException {
		if (virtualEthernetID == null) {
			throw new NullPointerException("virtualEthernetID"); //$NON-NLS-1$
		}
		if (additionalVirtualLANIDStr == null) {
			throw new NullPointerException("additionalVirtualLANIDStr"); //$NON-NLS-1$
		}
		final VirtualEthernet virtualEthernet = resolveP5VirtualEthernet(virtualEthernetID);
		final Integer additionalVirtualLANID = resolveInteger(additionalVirtualLANIDStr);
		return removeAdditionalVirtualLANID(virtualEthernet, additionalVirtualLANID);
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetActions#set802_1QEnabled(com.ibm.spt.insulation.p5.VirtualEthernet, java.lang.Boolean)
	 */
	@Override
	public ActionResult set802_1QEnabled(VirtualEthernet virtualEthernet, Boolean enabled) throws ActionFailedException {
		ActionResult result = null;
		final MethodUtilities utilities = new MethodUtilities(this);
		try {
			final List problems;
			{
				final String[] paramNames = { "virtualEthernet", "enabled" };
				final boolean[] mandatoryParams = { true, true };
				final boolean[] sharedParams = { true, false };
				utilities.actionInit(true, "set802_1QEnabled", virtualEthernet,
						new Object[] { virtualEthernet, enabled },
						paramNames, mandatoryParams, sharedParams);
				problems = new ArrayList();
			}
			// The cast needs the model object to implement VirtualEthernetSetter, or it throws
			// ClassCastException. The flag is set with no further checks.
			final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
			virtualEthernetSetter.setIeee8021q(enabled);
			updateLVTModel(virtualEthernet);
			result = new ActionResult(problems, null);
			return result;
		} finally {
			utilities.actionComplete(result);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetPlayback#set802_1QEnabled(java.lang.String, java.lang.String)
	 */
	@Override
	public ActionResult set802_1QEnabled(String virtualEthernetID, String enabledStr) throws InsulationConversionException, ActionFailedException {
		if (virtualEthernetID == null) {
			throw new NullPointerException("virtualEthernetID"); //$NON-NLS-1$
		}
		if (enabledStr == null) {
			throw new NullPointerException("enabledStr"); //$NON-NLS-1$
		}
		final VirtualEthernet virtualEthernet = resolveP5VirtualEthernet(virtualEthernetID);
		final Boolean enabled = resolveBoolean(enabledStr);
		return set802_1QEnabled(virtualEthernet, enabled);
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetActions#setTrunkPriority(com.ibm.spt.insulation.p5.VirtualEthernet, java.lang.Integer)
	 */
	@Override
	public ActionResult setTrunkPriority(VirtualEthernet virtualEthernet, Integer trunkPriority) throws ActionFailedException {
		ActionResult result = null;
		final MethodUtilities utilities = new MethodUtilities(this);
		try {
			final List problems;
			{
				final String[] paramNames = { "virtualEthernet", "trunkPriority" };
				// trunkPriority is the only optional argument, so null is accepted and passed on
				// to setTrunkPriority. That makes this call equal in effect to unsetTrunkPriority.
				final boolean[] mandatoryParams = { true, false };
				final boolean[] sharedParams = { true, false };
				utilities.actionInit(true, "setTrunkPriority", virtualEthernet,
						new Object[] { virtualEthernet, trunkPriority },
						paramNames, mandatoryParams, sharedParams);
				problems = new ArrayList();
			}
			final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
			virtualEthernetSetter.setTrunkPriority(trunkPriority);
			updateLVTModel(virtualEthernet);
			result = new ActionResult(problems, null);
			return result;
		} finally {
			utilities.actionComplete(result);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetPlayback#setTrunkPriority(java.lang.String, java.lang.String)
	 */
	@Override
	public ActionResult setTrunkPriority(String virtualEthernetID, String trunkPriorityStr) throws InsulationConversionException, ActionFailedException {
		if (virtualEthernetID == null) {
			throw new NullPointerException("virtualEthernetID"); //$NON-NLS-1$
		}
		// trunkPriorityStr is not null-checked, to match the optional argument; it goes to
		// resolveInteger as it is.
		final VirtualEthernet virtualEthernet = resolveP5VirtualEthernet(virtualEthernetID);
		final Integer trunkPriority = resolveInteger(trunkPriorityStr);
		return setTrunkPriority(virtualEthernet, trunkPriority);
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetActions#unsetTrunkPriority(com.ibm.spt.insulation.p5.VirtualEthernet)
	 */
	@Deprecated
	@Override
	public ActionResult unsetTrunkPriority(VirtualEthernet virtualEthernet) throws ActionFailedException {
		ActionResult result = null;
		final MethodUtilities utilities = new MethodUtilities(this);
		try {
			final List problems;
			{
				final String[] paramNames = { "virtualEthernet" };
				final boolean[] mandatoryParams = { true };
				final boolean[] sharedParams = { true };
				utilities.actionInit(true, "unsetTrunkPriority", virtualEthernet,
						new Object[] { virtualEthernet },
						paramNames, mandatoryParams, sharedParams);
				problems = new ArrayList();
			}
			final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
			// This is the same model change as setTrunkPriority with null, recorded under its own
			// action name.
			virtualEthernetSetter.setTrunkPriority(null);
			updateLVTModel(virtualEthernet);
			result = new ActionResult(problems, null);
			return result;
		} finally {
			utilities.actionComplete(result);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualEthernetPlayback#unsetTrunkPriority(java.lang.String)
	 */
	@Deprecated
	@Override
	public ActionResult unsetTrunkPriority(String virtualEthernetID) throws InsulationConversionException, ActionFailedException {
		if (virtualEthernetID == null) {
			throw new NullPointerException("virtualEthernetID"); //$NON-NLS-1$
		}
		final VirtualEthernet virtualEthernet = resolveP5VirtualEthernet(virtualEthernetID);
		return unsetTrunkPriority(virtualEthernet);
	}
	
	@Override
	public ActionResult setVirtualLANID(VirtualEthernet ethernet, Integer id) throws ActionFailedException {
        ActionResult result = null;
        final MethodUtilities utilities = new MethodUtilities(this);
        try {
            utilities.actionInit(true, "setVirtualLANID", ethernet, new Object[] { ethernet, id },             //$NON-NLS-1$
                    new String[] { "slot", "id" }, new boolean[] { true, true }, new boolean[] { true, false }); //$NON-NLS-1$ //$NON-NLS-2$
            // Unlike the actions above, the result is fixed to ACTION_OK and passed to record
            // before the VLAN ID changes. So if a later step throws, actionComplete still receives
            // ACTION_OK.
            result = ACTION_OK;
            utilities.record(result);
            final P5System sys = (P5System) ethernet.getParentSystem();
            ((VirtualEthernetSetter) ethernet).setVlanID(id);
            // Copies the virtual slot settings of the whole parent system, not just this
            // adapter's.
            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(sys);
            return result;
        } finally {
            utilities.actionComplete(result);
        }
    }

    @Override
    public ActionResult setVirtualLANID(String slotID, String idStr) throws InsulationConversionException,
            ActionFailedException {
        if (slotID == null) {
            throw new NullPointerException("slotID"); //$NON-NLS-1$
        }
        if (idStr == null) {
            throw new NullPointerException("idStr"); //$NON-NLS-1$
        }
        // slotID is resolved the same way as the adapter IDs in the other playback methods.
        final VirtualEthernet ethernet = resolveP5VirtualEthernet(slotID);
        final Integer id = resolveInteger(idStr);
        return setVirtualLANID(ethernet, id);
    }

    @Override
    public ActionResult changeVirtualLANID(P5System system, Integer oldID, Integer newID) throws ActionFailedException {
        ActionResult result = null;
        final MethodUtilities utilities = new MethodUtilities(this);
        try {
            utilities.actionInit(true, "changeVirtualLANID", system, new Object[] { system, oldID, newID },            //$NON-NLS-1$
                    new String[] { "system", "oldVLANID", "newVLANID" }, new boolean[] { true, true, true }, new boolean[] { true, false, false }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            result = ACTION_OK;
            utilities.record(result);
            // Walks every virtual slot of every partition. Null partition or slot lists are
            // skipped, and only VirtualEthernet slots are looked at.
            final List partitions = system.getPartitions();
            if (partitions != null) {
                for (int i = 0; i < partitions.size(); i++) {
                    final List slotsList = ((Partition) partitions.get(i)).getVirtualSlots();
                    if (slotsList != null) {
                        for (int j = 0; j < slotsList.size(); j++) {
                            final VirtualSlot slot = (VirtualSlot) slotsList.get(j);
                            if (slot instanceof VirtualEthernet) {
                                final VirtualEthernet eth = (VirtualEthernet) slot;
                                // The primary ID and the additional list are checked separately.
                                // An adapter with 10 as both its primary and an additional ID has
                                // both changed by a 10 to 20 call. oldID.intValue() means a null
                                // oldID throws.
                                if (eth.getVlanID() == oldID.intValue()) {
                                    ((VirtualEthernetSetter) eth).setVlanID(newID);
                                }
                                // Remove-then-add goes through the helpers. With additional IDs
                                // [10], changing 10 to 20 empties the list and turns 802.1Q off.
                                // The add then sees an empty list, turns 802.1Q back on and
                                // appends 20. If 20 is already in the list, the add is skipped,
                                // leaving a single 20.
                                if (eth.containsAdditionalVLANID(oldID)) {
                                    removeAdditionalVLANID(eth, oldID);
                                    addAdditionalVLANID(eth, newID);
                                }
                            }
                        }
                    }
                }
            }
            // A single LVT copy runs after all adapters in the system are updated.
            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
            return result;
        } finally {
            utilities.actionComplete(result);
        }
    }

    @Override
    public ActionResult changeVirtualLANID(String systemID, String oldIDStr, String newIDStr) throws InsulationConversionException,
            ActionFailedException {
        // All three strings are required; the two IDs go through resolveInteger and the system
        // through resolveP5System.
        if (systemID == null) {
            throw new NullPointerException("systemID"); //$NON-NLS-1$
        }
        if (oldIDStr == null) {
            throw new NullPointerException("oldVLANIDStr"); //$NON-NLS-1$
        }
        if (newIDStr == null) {
            throw new NullPointerException("newVLANIDStr"); //$NON-NLS-1$
        }
        final P5System sys = resolveP5System(systemID);
        final Integer oldID = resolveInteger(oldIDStr);
        final Integer newID = resolveInteger(newIDStr);
        return changeVirtualLANID(sys, oldID, newID);
    }
    
    /**
     * Adds the ID only when it is absent, so a repeated ID is a no-op and the list holds no
     * duplicates. In IVM validation mode a VIOS adapter may first get a new trunk priority, and
     * only then is the ID added.
     */
    private void addAdditionalVLANID(VirtualEthernet virtualEthernet, Integer additionalVirtualLANID) {
		if (!virtualEthernet.containsAdditionalVLANID(additionalVirtualLANID)) {
			final List additionalVlanIDs = virtualEthernet.getAdditionalVlanIDs();
			// Adding to an empty list turns 802.1Q on. A null list skips this step, and the ID is
			// still added through the setter.
			if (additionalVlanIDs != null && additionalVlanIDs.size() == 0) {
				final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
				virtualEthernetSetter.setIeee8021q(true);
			}
			
			final P5System sys = (P5System) virtualEthernet.getParentSystem();
			if (sys.isIvmValidationMode()) {
				if (virtualEthernet.getPartition().getOperatingSystem() == OperatingSystemImpl.VIOS) {
					boolean duplicate = false;
					// duplicate becomes true as soon as any adapter already in the target VLAN has
					// this adapter's trunk priority.
					Iterator it = sys.getVirtualEthernetAdaptersInVLAN(additionalVirtualLANID).iterator();
					while (it.hasNext()) {
						final VirtualEthernet otherAdapter = (VirtualEthernet) it.next();
						if (virtualEthernet.getTrunkPriority() == otherAdapter.getTrunkPriority()) {
							duplicate = true;
							break;
						}
					}
					// pick the lowest trunk priority not used in any VLAN this adapter belongs to
					if (duplicate) {
						// The candidates are 1 to 15. Removed from them are this adapter's own
						// priority and every priority held by adapters in its primary VLAN, in its
						// current additional VLANs and in the target VLAN. Example: own priority
						// 1, primary-VLAN adapters at 1 and 2, target-VLAN adapters at 1 and 3.
						// That leaves 4 to 15, so 4 is chosen.
						final SortedSet availablePriorities = new TreeSet();
						for (int i = 1; i <= 15; ++i) {
							availablePriorities.add(i);
						}
						availablePriorities.remove(virtualEthernet.getTrunkPriority());
						it = sys.getVirtualEthernetAdaptersInVLAN(virtualEthernet.getVlanID()).iterator();
						while (it.hasNext()) {
							final VirtualEthernet otherAdapter = (VirtualEthernet) it.next();
							// Adapters whose priority Integer is null are skipped; they take no
							// candidate away.
							if (otherAdapter.getTrunkPriorityAsInteger() != null) {
								availablePriorities.remove(otherAdapter.getTrunkPriority());
							}
						}
						if (additionalVlanIDs != null) {
							final Iterator it3 = additionalVlanIDs.iterator();
							while (it3.hasNext()) {
								final Integer additionalVlanID = (Integer) it3.next();
								it = sys.getVirtualEthernetAdaptersInVLAN(additionalVlanID).iterator();
								while (it.hasNext()) {
									final VirtualEthernet otherAdapter = (VirtualEthernet) it.next();
									if (otherAdapter.getTrunkPriorityAsInteger() != null) {
										availablePriorities.remove(otherAdapter.getTrunkPriority());
									}
								}
							}
						}
						it = sys.getVirtualEthernetAdaptersInVLAN(additionalVirtualLANID).iterator();
						while (it.hasNext()) {
							final VirtualEthernet otherAdapter = (VirtualEthernet) it.next();
							if (otherAdapter.getTrunkPriorityAsInteger() != null) {
								availablePriorities.remove(otherAdapter.getTrunkPriority());
							}
						}
						// If all 15 are taken, the priority stays as it was and the ID is still
						// added.
						if (availablePriorities.size() > 0) {
							final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
							virtualEthernetSetter.setTrunkPriority(((Integer) availablePriorities.first()).intValue());
						}
					}
				}
			}
			final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
			virtualEthernetSetter.addAdditionalVlanID(additionalVirtualLANID);
		}
	}
	
	/**
	 * Removes every copy of the ID by editing the list from getAdditionalVlanIDs in place, not
	 * through the setter. If the list ends up empty, 802.1Q is turned off, even when nothing was
	 * removed. A null ID throws at intValue.
	 */
	private void removeAdditionalVLANID(VirtualEthernet virtualEthernet, Integer additionalVirtualLANID) {
		final List additionalVlanIDs = virtualEthernet.getAdditionalVlanIDs();
		if (additionalVlanIDs != null) {
			for (int i = 0; i < additionalVlanIDs.size(); ++i) {
				final Integer additionalVlanID = (Integer) additionalVlanIDs.get(i);
				if (additionalVlanID.intValue() == additionalVirtualLANID.intValue()) {
					// i-- makes the loop recheck the index that a later element shifted into. For
					// example, removing 5 from [5, 7, 5] gives [7, 5] and then [7].
					additionalVlanIDs.remove(i);
					i--;
				}
			}
			if (additionalVlanIDs.size() == 0) {
				final VirtualEthernetSetter virtualEthernetSetter = (VirtualEthernetSetter) virtualEthernet;
				virtualEthernetSetter.setIeee8021q(Boolean.FALSE);
			}
		}
	}

	/**
	 * Shared by the single-adapter actions. It runs after each model edit and copies the virtual
	 * slot settings of the adapter's whole system into the LVT model.
	 */
	private void updateLVTModel(VirtualEthernet virtualEthernet) {
		final P5System sys = (P5System) virtualEthernet.getParentSystem();
		InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(sys);
	}

}
