/*
 * Sets the pairing name of a server virtual fibre adapter after checking the request, and writes
 * the name to both the insulation model and its LVT counterpart. The typed setPairingName runs
 * every check and adds each failure as an ERROR message, so one call can report several problems.
 * The name is stored only when no problems were found. actionInit opens the action, and
 * actionComplete in the finally block receives the result, or null when something threw first. The
 * string overload resolves a slot ID and a name, then delegates.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualFibreSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VirtualFibreChannelActionsImpl extends MacroActionsImpl implements VirtualFibreChannelActions, VirtualFibreChannelActionsPlayback {

	public VirtualFibreChannelActionsImpl(final Locale locale,
			final SystemPlan plan) {
		super(locale, plan);
	}

	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualFibreChannelActions#setPairingName(com.ibm.spt.insulation.p5.VirtualFibre, java.lang.String)
	 */
	@Override
	public ActionResult setPairingName(VirtualFibre serverVirtualDisk, String pairingName) throws ActionFailedException {
		ActionResult result = null;
		final MethodUtilities utilities = new MethodUtilities(this);
		try {
			final List problems;
			{
				final String[] paramNames = { "serverVirtualDisk", "pairingName" };
				final boolean[] mandatoryParams = { true, false };
				final boolean[] sharedParams = { true, false };
				utilities.actionInit(true, "setPairingName", serverVirtualDisk,
						new Object[] { serverVirtualDisk, pairingName },
						paramNames, mandatoryParams, sharedParams);
				problems = new ArrayList();
			}
			final Partition partition = serverVirtualDisk.getPartition();
			final P5System sys = partition.getSystem();
			final Boolean isServer = serverVirtualDisk.isServer();
			// A null isServer counts as not a server.
			if (isServer == null || !isServer.booleanValue()) {
				final Integer slotID = serverVirtualDisk.getSlotID();
				final String msg = getMessage("VIRTUAL_FIBRE_CANNOT_SET_PAIRING_NAME_NOT_SERVER",
						slotID.toString(), partition.getName());
				final ValidationMessage newMsg = new ValidationMessage("ERROR", msg, "FAILED_OPERATION", serverVirtualDisk);
				problems.add(newMsg);
			}
			if (serverVirtualDisk.getPeer() == null) {
				final Integer slotID = serverVirtualDisk.getSlotID();
				final String msg = getMessage("VIRTUAL_FIBRE_CANNOT_SET_PAIRING_NAME_NO_PEER",
						slotID.toString(), partition.getName());
				final ValidationMessage newMsg = new ValidationMessage("ERROR", msg, "FAILED_OPERATION", serverVirtualDisk);
				problems.add(newMsg);
			}
			// The name must not already be used by a VIOS object or by a virtual fibre pair in the
			// same system.
			if (sys.getVIOSObjectWithName(pairingName) != null ||
					sys.getVirtualFibrePairWithName(pairingName) != null) {
				final Integer slotID = serverVirtualDisk.getSlotID();
				final String msg = getMessage("VIRTUAL_FIBRE_DUPLICATE_PAIRING_NAME",
						slotID.toString(), partition.getName(), pairingName);
				final ValidationMessage newMsg = new ValidationMessage("ERROR", msg, "FAILED_OPERATION", serverVirtualDisk);
				problems.add(newMsg);
			}
			// Both the model adapter and the LVT object for the same slot are updated directly,
			// rather than by copying the whole system.
			if (problems.isEmpty()) {
				final VirtualFibreSetter virtualFibreSetter = (VirtualFibreSetter) serverVirtualDisk;
				virtualFibreSetter.setPairingName(pairingName);
				// Casting through Object lets the converter's return value be cast to the LVT
				// datamodel VirtualFibre; any other type throws ClassCastException.
				final com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre clientVirtualFibre =
					(com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) (Object) InsulationToLVTConverter.resolveVirtualSlot(serverVirtualDisk);
				clientVirtualFibre.setPairingName(pairingName);
			}
			result = new ActionResult(problems, null);
			return result;
		} finally {
			utilities.actionComplete(result);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spt.insulation.macro.VirtualFibreChannelActionsPlayback#setPairingName(java.lang.String, java.lang.String)
	 */
	@Override
	public ActionResult setPairingName(String serverVirtualFibreID, String pairingNameStr) throws InsulationConversionException, ActionFailedException {
		if (serverVirtualFibreID == null) {
			throw new NullPointerException("serverVirtualFibre"); //$NON-NLS-1$
		}
		if (pairingNameStr == null) {
			throw new NullPointerException("pairingName"); //$NON-NLS-1$
		}
		// resolveP5VirtualSlot returns a general slot, so an ID that names a non-fibre slot fails
		// this cast with ClassCastException.
		final VirtualFibre serverVirtualFibre = (VirtualFibre) resolveP5VirtualSlot(serverVirtualFibreID);
		final String pairingName = resolveString(pairingNameStr);
		return setPairingName(serverVirtualFibre, pairingName);
	}

}
