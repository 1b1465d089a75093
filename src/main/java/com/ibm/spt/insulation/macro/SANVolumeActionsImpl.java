package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SANVolumeSetter;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.VirtualPeer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implementation of SANVolumeActions.
 * 
 */
public class SANVolumeActionsImpl extends MacroActionsImpl implements
		SANVolumeActions, SANVolumePlayback {

	/**
	 * Create a MacroActionsImpl to "play" against a SystemPlan.
	 * 
	 * @param locale
	 *            a Locale to use for messages. Any Locale may be specified. If
	 *            the messages are not available for this Locale then the
	 *            messages will be displayed in US English. If the Locale is
	 *            passed as null then the current Locale will be used (if valid)
	 *            otherwise US English will be used.
	 * @param systemPlan
	 *            a SystemPlan for which to use the actions.
	 */
	public SANVolumeActionsImpl(Locale locale, SystemPlan systemPlan) {
		super(locale, systemPlan);
	}

	// createSANVolume()
	public ActionResult createSANVolume(String sanVolumeName,
			Partition owningPartition, Part commIOA, Double size)
			throws ActionFailedException {
		// Every check adds an ERROR message instead of throwing, so the caller can get several at
		// once. The insulation and LVT models change only when the list is still empty.
		ActionResult actionResult = null;
		// actionComplete runs in finally and receives null if anything throws before the result is
		// built.
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "createSANVolume", owningPartition, //$NON-NLS-1$
					new Object[] { sanVolumeName, owningPartition, commIOA,
							size }, new String[] { "sanVolumeName", //$NON-NLS-1$
							"owningPartition", "commIOA", "size" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					new boolean[] { true, true, true, true }, new boolean[] {
							false, true, true, false });
			// ************************************************************

			// Do the real work of the method call
			// ***********************************

			// For the applicable parameters, check the range.
			if (size.intValue() < 0) {
				// This is thrown before any message or model change, so a rejected size leaves
				// both models untouched.
				throw new IllegalArgumentException("size");//$NON-NLS-1$
			}

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Create a SANVolume to be returned to the caller.
			SANVolume sanVolume = null;

			// Do some checking before creating the SAN volume.

			// 1. Verify that the adapter is on the same partition as the
			// SAN volume.

			Partition partitionTheAdapterIsOn = commIOA.getPartition();
			// This compares references, so the adapter must report the very same Partition object
			// as owningPartition.
			if (partitionTheAdapterIsOn != owningPartition) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_CREATE_FIBRECHANNEL_DIFFERENT_PARTITION", //$NON-NLS-1$
						new Object[] { owningPartition.getName(),
								commIOA.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// 2. Make sure the adapter will support SAN volumes.
			if (!commIOA.isFibreChannel()) {
				// The else branch means at most one adapter-capability message is produced,
				// because SAN support is checked only for fibre channel adapters.
				String message = getMessage(
						"SAN_VOLUME_CANNOT_CREATE_PHYSICAL_ADAPTER_NOT_FIBRECHANNEL", //$NON-NLS-1$
						new Object[] { owningPartition.getName(),
								commIOA.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			} else {
				if (!commIOA.isFibreChannelSupportingSAN()) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_CREATE_PHYSICAL_ADAPTER_NOT_FIBRECHANNEL_SUPPORTING_SAN", //$NON-NLS-1$
							new Object[] { owningPartition.getName(),
									commIOA.getName() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
					resultsList.add(msg);
				}
			}

			// 3. Make sure the name specified doesn't match the name of an
			// existing VIOS object (i.e. a SAN volume or an optical drive)
			// or a VSCSI pair in the owning partition.
			if (owningPartition.getVIOSObjectWithName(sanVolumeName) != null
					|| owningPartition.getVirtualSCSIPairWithName(sanVolumeName) != null) {
				// The name must be free among VIOS objects and virtual SCSI pairs of the owning
				// partition only.
				String message = getMessage(
						"SAN_VOLUME_DUPLICATE_NAME", //$NON-NLS-1$
						new Object[] { sanVolumeName });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Allocate a SANVolume.
				sanVolume = ILayerFactory.createSANVolume(sanVolumeName);
				// Set the size.
				((SANVolumeSetter) sanVolume).setSizeMB(size);
				// Set the adapter.
				((SANVolumeSetter) sanVolume).addAdapter(commIOA);
				// Set the owning partition.
				((PartitionSetter) owningPartition)
						.addSANVolume((InsulationObject)sanVolume);

				// Go the LVT model to create a '*new SANVolume'.
				// We'll need an LVT Part object, Partition, and System.
				LPARConfig lvtSystem = ma.getLVTSystem();

				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter
						.resolvePartition(owningPartition);

				// LVT is given the same name, size, adapter and partition that were just set in
				// the insulation model.
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions.createSANVolume(lvtSystem, sanVolumeName,
						InsulationToLVTConverter.resolvePart(commIOA), size,
						lvtPartition);
			}

			// Since ma.actionInit() indicated that
			// this macro method can return results,
			// we must create and return an ActionResult.
			actionResult = new ActionResult(resultsList, null);
			// The insulation object is null whenever validation failed.
			actionResult.setInsulationObject(sanVolume);

			// Return the ActionResult.
			// ************************
			return actionResult;
		} finally {
			// Always call ma.actionComplete();.
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult createSANVolume(String sanVolumeName,
			String owningPartitionID, String commIOAID, String size)
			throws InsulationConversionException, ActionFailedException {
		if (sanVolumeName == null) {
			throw new NullPointerException("sanVolumeName"); //$NON-NLS-1$
		}
		if (owningPartitionID == null) {
			throw new NullPointerException("owningPartitionID"); //$NON-NLS-1$
		}
		if (commIOAID == null) {
			throw new NullPointerException("commIOAID"); //$NON-NLS-1$
		}
		if (size == null) {
			throw new NullPointerException("sizeStr"); //$NON-NLS-1$
		}

		// Convert the String parameters to a String or to other Java
		// Objects as required by the "real" method.
		String aSANVolumeName = resolveString(sanVolumeName);
		// String IDs are resolved before the action starts, so a bad ID throws
		// InsulationConversionException without calling actionInit.
		Partition aPartition = resolveP5Partition(owningPartitionID);
		Part aCommIOA = resolveP5Part(commIOAID);
		Double sz = resolveDouble(size);

		return createSANVolume(aSANVolumeName, aPartition, aCommIOA, sz);
	}

	// createSANVolumes();
	public ActionResult createSANVolumes(String baseSANVolumeName,
			Partition owningPartition, Part commIOA, Double size,
			Integer numSANVolumes) throws ActionFailedException {
		// Creates numSANVolumes volumes named base plus an index. The index starts at the number
		// of volumes the partition already has, so with three existing and base "vol", two new
		// volumes become "vol3" and "vol4". No name check is made for the generated names.
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "createSANVolumes", owningPartition, //$NON-NLS-1$
					new Object[] { baseSANVolumeName, owningPartition, commIOA,
							size, numSANVolumes }, new String[] {
									"baseSANVolumeName", "owningPartition", //$NON-NLS-1$ //$NON-NLS-2$
									"commIOA", "size", "numSANVolumes" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					new boolean[] { true, true, true, true, true }, new boolean[] { false,
							true, true, false, false });
			// ************************************************************

			// Do the real work of the method call
			// ***********************************

			// For the applicable parameters, check the range.
			if (size.intValue() < 0) {
				throw new IllegalArgumentException("size");//$NON-NLS-1$
			}
			// Zero is allowed. No volumes are created, the returned object is null, and the LVT
			// call still runs with a count of 0.
			if (numSANVolumes.intValue() < 0) {
				throw new IllegalArgumentException("numSANVolumes");//$NON-NLS-1$
			}

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Resolve the partition that owns the Part.
			Partition partitionTheAdapterIsOn = commIOA.getPartition();

			// Create a SANVolume to be returned to the caller.
			SANVolume sanVolume = null;

			// 1. Verify that the adapter is on the same partition as the
			// baseSANVolume.
			if (partitionTheAdapterIsOn != owningPartition) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_CREATE_FIBRECHANNEL_DIFFERENT_PARTITION", //$NON-NLS-1$
						new Object[] { owningPartition.getName(),
								commIOA.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// 2. Make sure the adapter supports SAN volumes.
			if (!commIOA.isFibreChannel()) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_CREATE_PHYSICAL_ADAPTER_NOT_FIBRECHANNEL", //$NON-NLS-1$
						new Object[] { owningPartition.getName(),
								commIOA.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			} else {
				if (!commIOA.isFibreChannelSupportingSAN()) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_CREATE_PHYSICAL_ADAPTER_NOT_FIBRECHANNEL_SUPPORTING_SAN", //$NON-NLS-1$
							new Object[] { owningPartition.getName(),
									commIOA.getName() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
					resultsList.add(msg);
				}
			}

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Get an array of SAN volumes already defined for this
				// partition;
				List sanVolumes = null;
				sanVolumes = owningPartition.getSANVolumes();

				// Get the starting index.
				int startingIndex = 0;
				if (sanVolumes != null) {
					startingIndex = sanVolumes.size();
				}

				// Determine how many volumes we need to create.
				int numVolumesToCreate = numSANVolumes.intValue();

				int i;
				// Create the SAN volumes.
				for (i = startingIndex; i < startingIndex + numVolumesToCreate; i++) {
					// Allocate a SANVolume with new name.
					SANVolume newSANVolume = ILayerFactory
							.createSANVolume(baseSANVolumeName + i);
					// Set the size.
					((SANVolumeSetter) newSANVolume).setSizeMB(size);
					// Set the adapter.
					((SANVolumeSetter) newSANVolume).addAdapter(commIOA);
					// Set the owning partition.
					((PartitionSetter) owningPartition)
							.addSANVolume((InsulationObject)newSANVolume);

					// Note the first SAN volume created.
					if (sanVolume == null) {
						// Only the first created volume is returned as the insulation object.
						sanVolume = newSANVolume;
					}
				}

				// We'll need an LVT Part object, Partition, and System.
				LPARConfig lvtSystem = ma.getLVTSystem();

				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter
						.resolvePartition(owningPartition);

				// LVT receives the base name and count, not the individual volumes.
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions.createSANVolumes(lvtSystem,
						baseSANVolumeName, InsulationToLVTConverter
								.resolvePart(commIOA), size, numSANVolumes,
						lvtPartition);
			}

			// Since ma.actionInit() indicated that
			// this macro method can return results,
			// we must create and return an ActionResult.
			actionResult = new ActionResult(resultsList, null);
			actionResult.setInsulationObject(sanVolume);

			// Return the ActionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete();.
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult createSANVolumes(String baseSANVolumeName,
			String owningPartitionID, String commIOAID, String size,
			String numSANVolumes) throws InsulationConversionException,
			ActionFailedException {
		if (baseSANVolumeName == null) {
			throw new NullPointerException("baseSANVolumeName"); //$NON-NLS-1$
		}
		if (owningPartitionID == null) {
			throw new NullPointerException("owningPartitionID"); //$NON-NLS-1$
		}
		if (commIOAID == null) {
			throw new NullPointerException("commIOAID"); //$NON-NLS-1$
		}
		if (size == null) {
			throw new NullPointerException("sizeStr"); //$NON-NLS-1$
		}
		if (numSANVolumes == null) {
			throw new NullPointerException("numSANVolumesStr"); //$NON-NLS-1$
		}

		// Convert the String parameters to a String or to other Java
		// Objects as required by the "real" method.
		String aBaseSANVolumeName = resolveString(baseSANVolumeName);
		Partition aPartition = resolveP5Partition(owningPartitionID);
		Part aCommIOA = resolveP5Part(commIOAID);
		Double sz = resolveDouble(size);
		Integer numVolumes = resolveInteger(numSANVolumes);

		return createSANVolumes(aBaseSANVolumeName, aPartition, aCommIOA, sz,
				numVolumes);
	}

	// checkDeleteSANVolume(SANVolume)
	public InquiryResult checkDeleteSANVolume(SANVolume sanVolume)
			throws InquiryFailedException {
		// Only WARNING messages are produced, and the result is always enabled, so none of these
		// findings blocks deletion.
		InquiryResult inquiryResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this inquiry.
			ma.inquiryInit("checkDeleteSANVolume", //$NON-NLS-1$
					new Object[] { sanVolume }, new String[] { "sanVolume" }, //$NON-NLS-1$
					new boolean[] { true }, new boolean[] { true });
			// ****************************************************

			// Do the real work of the inquiry.
			// ********************************

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// boolean used for looping through a list.
			boolean messageDisplayed;

			// Determine if this SAN volume is currently mapped to
			// any virtual slot. If so, include that information in the results.
			List virtualDisks = sanVolume.getHostingVirtualDiskList();
			// Only the first paired hosting disk is reported, so several client assignments still
			// give one warning. Unpaired hosting disks are ignored.
			messageDisplayed = false;
			if (virtualDisks != null) {
				for (int i = 0; messageDisplayed == false
						&& i < virtualDisks.size(); ++i) {
					VirtualDisk vd1 = (VirtualDisk) virtualDisks.get(i);
					VirtualDisk vd2 = vd1.getPeer();
					if (vd2 != null) {
						Partition part2 = vd2.getPartition();
						String message = getMessage(
								"SAN_VOLUME_CANNOT_DELETE_ASSIGNED", //$NON-NLS-1$
								new Object[] { sanVolume.getName(),
										part2.getName() });
						ValidationMessage msg = new ValidationMessage(
								"WARNING", message, "VIOS", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
						resultsList.add(msg);
						messageDisplayed = true;
					}
				}
			}

			// Determine if this SAN volume has MPIO configured.
			// If so, information will be returned.
			if (sanVolume.isMPIOConfigured() == true) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_DELETE_MPIO", new Object[] { sanVolume.getName() }); //$NON-NLS-1$
				ValidationMessage msg = new ValidationMessage("WARNING", //$NON-NLS-1$
						message, "VIOS", sanVolume); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Determine if this SAN Volume is part of a storage pool.
			StoragePool storagePool = sanVolume.getStoragePool();
			if (storagePool != null) {
				Object[] args = { sanVolume.getName(), storagePool.getName() };
				String message = getMessage(
						"SAN_VOLUME_CANNOT_DELETE_IN_STORAGE_POOL", args); //$NON-NLS-1$
				ValidationMessage msg = new ValidationMessage("WARNING", //$NON-NLS-1$
						message, "VIOS", sanVolume); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Set the return value.
			inquiryResult = new InquiryResult(resultsList, true);

			// Return the InquiryResult.
			// *************************
			return inquiryResult;
		} finally {
			// Always call ma.inquiryComplete();.
			ma.inquiryComplete(inquiryResult);
		}
	}

	public InquiryResult checkDeleteSANVolume(String sanVolumeID)
			throws InsulationConversionException, InquiryFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSanVolume = resolveP5SANVolume(sanVolumeID);

		// Make the real method call using the resolved values.
		InquiryResult inquiryResult = checkDeleteSANVolume(aSanVolume);

		return inquiryResult;
	}

	// deleteSANVolume(SANVolume)
	public ActionResult deleteSANVolume(SANVolume sanVolume)
			throws ActionFailedException {
		// There is no validation here and the result is ACTION_OK. Callers wanting warnings use
		// checkDeleteSANVolume first.
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "deleteSANVolume", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume }, new String[] { "sanVolume" }, //$NON-NLS-1$
					new boolean[] { true }, new boolean[] { true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Resolve the sanVolume to an LVT SANVolume object.
			com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter
					.resolveSANVolume(sanVolume);

			// Remove the sanVolume from all partition VIOS Object containers.
			deleteSANVolumeFromOwningPartitions(sanVolume);

			// Delete the corresponding SAN volume in the
			// LVT LPARConfig model.
			com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions.deleteSANVolume(ma.getLVTSystem(), lvtSANVolume);

			// Return the actionResult.
			// ************************
			actionResult = ACTION_OK;

			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult deleteSANVolume(String sanVolumeID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSanVolume = resolveP5SANVolume(sanVolumeID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = deleteSANVolume(aSanVolume);

		return actionResult;
	}

	// addAdapter(SANVolume, Part)
	public ActionResult addAdapter(SANVolume sanVolume, Part commIOA)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "addAdapter", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, commIOA }, new String[] {
							"sanVolume", "commIOA" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// What partition is the adapter on?
			Partition partitionTheAdapterIsOn = commIOA.getPartition();

			// Check the partitions owning the SAN volume to see if one
			// of them is the same as the partition that owns the commIOA.
			boolean isAdapterOwnedByPartition = false;
			// The search stops at the first owning partition that matches the adapter's partition
			// object.
			List partitions = sanVolume.getPartitions();
			if (partitions != null) {
				for (int i = 0; isAdapterOwnedByPartition == false
						&& i < partitions.size(); ++i) {
					Partition thisPartition = (Partition) partitions.get(i);
					if (partitionTheAdapterIsOn == thisPartition) {
						isAdapterOwnedByPartition = true;
					}
				}
			}

			// Generate an error if the adapter will not be in the same partition
			// as the SAN volume.
			if (partitions != null && isAdapterOwnedByPartition == false) {
				String owningPartitionNameStr = MessageUtils
						.generateSANVolumeOwningPartitionNameString(sanVolume,
								null);
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ADD_ADAPTER_DIFFERENT_PARTITION", //$NON-NLS-1$
						new Object[] { commIOA.getName(), sanVolume.getName(),
								owningPartitionNameStr });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Generate an error if the adapter is not Fibre Channel.
			if (!commIOA.isFibreChannel()) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ADD_ADAPTER_NOT_FIBRECHANNEL", //$NON-NLS-1$
						new Object[] { commIOA.getName(), sanVolume.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			} else {
				// If the adapter is Fibre Channel, but the Fibre Channel
				// doesnt support SAN Volumes, generate an error;
				if (!commIOA.isFibreChannelSupportingSAN()) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_ADD_ADAPTER_NOT_FIBRECHANNEL_SUPPORTING_SAN", //$NON-NLS-1$
							new Object[] { commIOA.getName(),
									sanVolume.getName() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
					resultsList.add(msg);
				}
			}

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Add the adapter to the SAN Volume.
				((SANVolumeSetter) sanVolume).addAdapter(commIOA);

				// Get the comparable LVT SAN Volume and Part.
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter
						.resolveSANVolume(sanVolume);
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = InsulationToLVTConverter
						.resolvePart(commIOA);

				// Create a new connection with the LVT SAN Volume.
				lvtSANVolume.addFibreChannelIOA(lvtPart);
			}

			// An ActionResult must be returned.
			// Create the ActionResult to be returned.
			actionResult = new ActionResult(resultsList, null); // No
																// Playback
																// supported

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}

	}

	public ActionResult addAdapter(String sanVolumeID, String newAdapterID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		Part aNewAdapter = resolveP5Part(newAdapterID);
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = addAdapter(aSANVolume, aNewAdapter);

		return actionResult;
	}

	// removeAdapter(SANVolume, Part)
	public ActionResult removeAdapter(SANVolume sanVolume, Part commIOA)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "removeAdapter", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, commIOA }, new String[] {
							"sanVolume", "commIOA" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Check the adapters connected to the SAN Volume.
			// If the adapter is not currently connected, then
			// we can't remove it.
			boolean adapterIsConnected = false;
			List adapters = sanVolume.getAdapters();
			// A null adapter list counts as not connected and produces an error.
			if (adapters != null && adapters.contains(commIOA)) {
				adapterIsConnected = true;
			}

			// Generate an error if the adapter is not currently connected.
			if (adapterIsConnected == false) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_REMOVE_ADAPTER_NOT_IN_SAN_VOLUME", //$NON-NLS-1$
						new Object[] { commIOA.getName(), sanVolume.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", commIOA); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Remove the adapter from the SANVolume
				((SANVolumeSetter) sanVolume).removeAdapter(commIOA);

				// Get the comparable LVT SANVolume and the LVT Part.
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter
						.resolveSANVolume(sanVolume);
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = InsulationToLVTConverter
						.resolvePart(commIOA);

				// Remove the connection between them in the LVT model.
				lvtSANVolume.removeFibreChannelIOA(lvtPart);
			}

			// An ActionResult must be returned.
			// Create the ActionResult to be returned.
			actionResult = new ActionResult(resultsList, null); // No
																// Playback
																// supported
			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult removeAdapter(String sanVolumeID, String newAdapterID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		Part aNewAdapter = resolveP5Part(newAdapterID);
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = removeAdapter(aSANVolume, aNewAdapter);

		return actionResult;
	}

	// checkAssignSANVolume(SANVolume, Partition)
	public InquiryResult checkAssignSANVolume(SANVolume sanVolume,
			Partition clientPartition) throws InquiryFailedException {
		// Only a storage-pool WARNING can result, and the inquiry is always enabled.
		InquiryResult inquiryResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action inquiry.
			ma.inquiryInit("checkAssignSANVolume", //$NON-NLS-1$
					new Object[] { sanVolume, clientPartition }, new String[] {
							"sanVolume", "clientPartition" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();
			checkAssignSANVolume(sanVolume, clientPartition, resultsList);

			// Create the InquiryResult to be returned.
			inquiryResult = new InquiryResult(resultsList, true);

			// Return the inquiryResult.
			// *************************
			return inquiryResult;

		} finally {
			// Always call ma.inquiryComplete(result);
			ma.inquiryComplete(inquiryResult);
		}
	}

	public InquiryResult checkAssignSANVolume(String sanVolumeID,
			String clientPartitionID) throws InsulationConversionException,
			InquiryFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (clientPartitionID == null) {
			throw new NullPointerException("clientPartitionID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aClientPartition = resolveP5Partition(clientPartitionID);

		// Make the real method call using the resolved values.
		InquiryResult inquiryResult = checkAssignSANVolume(aSANVolume,
				aClientPartition);

		return inquiryResult;

	}

	// assignSANVolume(SANVolume, Partition)
	public ActionResult assignSANVolume(SANVolume sanVolume,
			Partition clientPartition) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "assignSANVolume", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, clientPartition }, new String[] {
							"sanVolume", "clientPartition" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			List<ValidationMessage> playbackInfo = new ArrayList<ValidationMessage>();

			// Check some error conditions.
			assignSANVolumeErrorConditions(sanVolume, clientPartition, null,
					null, resultsList);

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// This clears every existing assignment and pairs each owning partition with the
				// client. Storage-pool removal notes go to playbackInfo, which is returned in the
				// result.
				assignSANVolume(sanVolume, null, clientPartition, null, null,
						true, playbackInfo, ma);
			}

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, playbackInfo);
			// Return the actionResult.
			// ************************
			return actionResult;
		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult assignSANVolume(String sanVolumeID,
			String clientPartitionID) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (clientPartitionID == null) {
			throw new NullPointerException("clientPartitionID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aClientPartition = resolveP5Partition(clientPartitionID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = assignSANVolume(aSANVolume,
				aClientPartition);

		return actionResult;
	}

	// checkAssignSANVolume(SANVolume, Partition, Partition)
	public InquiryResult checkAssignSANVolume(SANVolume sanVolume,
			Partition serverPartition, Partition clientPartition)
			throws InquiryFailedException {
		InquiryResult inquiryResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action inquiry.
			ma
					.inquiryInit(
							"checkAssignSANVolume", //$NON-NLS-1$
							new Object[] { sanVolume, serverPartition,
									clientPartition }, new String[] {
									"sanVolume", "serverPartition", //$NON-NLS-1$//$NON-NLS-2$
									"clientPartition" }, //$NON-NLS-1$
							new boolean[] { true, true, true }, new boolean[] {
									true, true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			checkAssignSANVolume(sanVolume, clientPartition, resultsList);

			// Create the InquiryResult to be returned.
			inquiryResult = new InquiryResult(resultsList, true);

			// Return the inquiryResult.
			// *************************
			return inquiryResult;

		} finally {
			// Always call ma.inquiryComplete(result);
			ma.inquiryComplete(inquiryResult);
		}
	}

	public InquiryResult checkAssignSANVolume(String sanVolumeID,
			String serverPartitionID, String clientPartitionID)
			throws InsulationConversionException, InquiryFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (serverPartitionID == null) {
			throw new NullPointerException("serverPartitionID"); //$NON-NLS-1$
		}
		if (clientPartitionID == null) {
			throw new NullPointerException("clientPartitionID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aServerPartition = resolveP5Partition(serverPartitionID);
		Partition aClientPartition = resolveP5Partition(clientPartitionID);

		// Make the real method call using the resolved values.
		InquiryResult inquiryResult = checkAssignSANVolume(aSANVolume,
				aServerPartition, aClientPartition);

		return inquiryResult;

	}

	// assignSANVolume(SANVolume, Partition, Partition)
	public ActionResult assignSANVolume(SANVolume sanVolume,
			Partition serverPartition, Partition clientPartition)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma
					.actionInit(
							true, "assignSANVolume", sanVolume, //$NON-NLS-1$
							new Object[] { sanVolume, serverPartition,
									clientPartition }, new String[] {
									"sanVolume", "serverPartition", //$NON-NLS-1$//$NON-NLS-2$
									"clientPartition" }, //$NON-NLS-1$
							new boolean[] { true, true, true }, new boolean[] {
									true, true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			List<ValidationMessage> playbackInfo = new ArrayList<ValidationMessage>();

			// Check some error conditions.
			assignSANVolumeErrorConditions(sanVolume, clientPartition, null,
					null, resultsList);

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Only the assignment on serverPartition is cleared, and a new pair is always
				// created between serverPartition and clientPartition.
				assignSANVolume(sanVolume, serverPartition, clientPartition,
						null, null, false, playbackInfo, ma);
			}

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, playbackInfo);
			// Return the actionResult.
			// ************************
			return actionResult;
		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult assignSANVolume(String sanVolumeID,
			String serverPartitionID, String clientPartitionID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (serverPartitionID == null) {
			throw new NullPointerException("serverPartitionID"); //$NON-NLS-1$
		}
		if (clientPartitionID == null) {
			throw new NullPointerException("clientPartitionID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.

		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aServerPartition = resolveP5Partition(serverPartitionID);
		Partition aClientPartition = resolveP5Partition(clientPartitionID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = assignSANVolume(aSANVolume,
				aServerPartition, aClientPartition);

		return actionResult;
	}

	// checkAssignSANVolume(SANVolume, Partition, VirtualDisk, VirtualDisk)
	public InquiryResult checkAssignSANVolume(SANVolume sanVolume,
			Partition clientPartition, VirtualDisk serverVirtualDisk,
			VirtualDisk clientVirtualDisk) throws InquiryFailedException {
		InquiryResult inquiryResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.inquiryInit("checkAssignSANVolume", //$NON-NLS-1$
					new Object[] { sanVolume, clientPartition,
							serverVirtualDisk, clientVirtualDisk },
					new String[] { "sanVolume", "clientPartition", //$NON-NLS-1$//$NON-NLS-2$
							"serverVirtualDisk", "clientVirtualDisk" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true, true, true }, new boolean[] {
							true, true, true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			checkAssignSANVolume(sanVolume, clientPartition, resultsList);

			// Create the InquiryResult to be returned.
			inquiryResult = new InquiryResult(resultsList, true);

			// Return the inquiryResult.
			// *************************
			return inquiryResult;

		} finally {
			// Always call ma.inquiryComplete(result);
			ma.inquiryComplete(inquiryResult);
		}
	}

	public InquiryResult checkAssignSANVolume(String sanVolumeID,
			String clientPartitionID, String serverVirtualDiskID,
			String clientVirtualDiskID) throws InsulationConversionException,
			InquiryFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (clientPartitionID == null) {
			throw new NullPointerException("clientPartitionID"); //$NON-NLS-1$
		}
		if (serverVirtualDiskID == null) {
			throw new NullPointerException("serverVirtualDiskID"); //$NON-NLS-1$
		}
		if (clientVirtualDiskID == null) {
			throw new NullPointerException("clientVirtualDiskID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aClientPartition = resolveP5Partition(clientPartitionID);
		VirtualDisk aServerVirtualDisk = (VirtualDisk) resolveP5VirtualSlot(serverVirtualDiskID);
		VirtualDisk aClientVirtualDisk = (VirtualDisk) resolveP5VirtualSlot(clientVirtualDiskID);

		// Make the real method call using the resolved values.
		InquiryResult inquiryResult = checkAssignSANVolume(aSANVolume,
				aClientPartition, aServerVirtualDisk, aClientVirtualDisk);

		return inquiryResult;
	}

	// assignSANVolume(SANVolume, Partition, VirtualDisk, VirtualDisk)
	public ActionResult assignSANVolume(SANVolume sanVolume,
			Partition clientPartition, VirtualDisk serverVirtualDisk,
			VirtualDisk clientVirtualDisk) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "assignSANVolume", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, clientPartition,
							serverVirtualDisk, clientVirtualDisk },
					new String[] { "sanVolume", "clientPartition", //$NON-NLS-1$//$NON-NLS-2$
							"serverVirtualDisk", "clientVirtualDisk" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true, true, true }, new boolean[] {
							true, true, true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			List<ValidationMessage> playbackInfo = new ArrayList<ValidationMessage>();

			// Check some error conditions.
			assignSANVolumeErrorConditions(sanVolume, clientPartition,
					serverVirtualDisk, clientVirtualDisk, resultsList);

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty()) {
				// The server partition is left null so the helper reuses the given pair when the
				// two disks point at each other.
				assignSANVolume(sanVolume, null, clientPartition,
						serverVirtualDisk, clientVirtualDisk, false,
						playbackInfo, ma);
			}

			// Create the Action Result.
			actionResult = new ActionResult(resultsList, playbackInfo);

			// Return the actionResult.
			// ************************
			return actionResult;
		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult assignSANVolume(String sanVolumeID,
			String partitionID, String serverVirtualDiskID,
			String clientVirtualDiskID) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (partitionID == null) {
			throw new NullPointerException("partitionID"); //$NON-NLS-1$
		}
		if (serverVirtualDiskID == null) {
			throw new NullPointerException("serverVirtualDiskID"); //$NON-NLS-1$
		}
		if (clientVirtualDiskID == null) {
			throw new NullPointerException("clientVirtualDiskID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aClientPartition = resolveP5Partition(partitionID);
		VirtualDisk aServerVirtualDisk = (VirtualDisk) resolveP5VirtualSlot(serverVirtualDiskID);
		VirtualDisk aClientVirtualDisk = (VirtualDisk) resolveP5VirtualSlot(clientVirtualDiskID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = assignSANVolume(aSANVolume,
				aClientPartition, aServerVirtualDisk, aClientVirtualDisk);

		return actionResult;
	}

	// unassignSANVolume(SANVolume)
	public ActionResult unassignSANVolume(SANVolume sanVolume)
			throws ActionFailedException {
		ActionResult actionResult = null;

		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "unassignSANVolume", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume }, new String[] { "sanVolume" }, //$NON-NLS-1$
					new boolean[] { true }, new boolean[] { true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Remove the corresponding storage from all servers.
			P5System sys = (P5System) sanVolume.getParentSystem();
			// sys is fetched first because it is needed for the slot work below. The insulation
			// model is unassigned before LVT.
			VirtualDiskActionsImpl.unassignStorageObject(sanVolume);

			// Update the corresponding assignment in LVT model.
			com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.disableAssignment(ma.getLVTSystem(),
					InsulationToLVTConverter.resolveSANVolume(sanVolume));

			// Reassign slots if we are in IvmValidateMode, and this SAN volume was on a VIOS.
			List partitions = sanVolume.getPartitions();
			// After unassignment, VIOS owners get their slots reassigned in IVM validation mode,
			// and the full slot copy to LVT runs last.
			if (partitions != null) {
				for (int i = 0; i < partitions.size(); ++i) {
					Partition p = (Partition) partitions.get(i);
					if (p.getOperatingSystem() == OperatingSystemImpl.VIOS) {
						if (sys.isIvmValidationMode()) {
							// Perform slot assignment.
							p.getSlotManager().reassignSlots();
						}
					}
				}
			}

			// Slot settings are copied to LVT after the IVM reassignment so LVT holds the final
			// slots.
			InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(sys);

			// Return the actionResult.
			// ************************
			actionResult = ACTION_OK;

			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult unassignSANVolume(String sanVolumeID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = unassignSANVolume(aSANVolume);

		return actionResult;
	}

	// setServerSCSIVirtualAdapterID(SANVolume, Partition, Integer)
	public ActionResult setServerSCSIVirtualAdapterID(SANVolume sanVolume,
			Partition serverPartition, Integer newServerSCSIVirtualAdapterID)
			throws ActionFailedException {
		// Moves the volume from its current server disk on serverPartition to the free server disk
		// with the given adapter ID. The existing client disk is kept. All checks run first, and
		// the models change only when none failed.
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setServerSCSIVirtualAdapterID", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, serverPartition,
							newServerSCSIVirtualAdapterID }, new String[] {
							"sanVolume", "serverPartition", //$NON-NLS-1$ //$NON-NLS-2$
							"virtualAdapterID" }, //$NON-NLS-1$ 
					new boolean[] { true, true, true }, new boolean[] {
							true, true, false });
			// ****************************************************

			// Check for negative ID.
			if (newServerSCSIVirtualAdapterID.intValue() < 0) {
				throw new IllegalArgumentException(
						"virtualAdapterID"); //$NON-NLS-1$
			}

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Determine whether this SAN volume is assigned.
			// Every hosting virtual disk of the SAN volume must be paired.
			List hostingVirtualDisks = sanVolume.getHostingVirtualDiskList();
			if (hostingVirtualDisks != null && !hostingVirtualDisks.isEmpty()) {
				// The loop stops at the first unpaired hosting disk, so at most one "not assigned"
				// error comes from it. A volume with no hosting disks gets the same error from the
				// else branch.
				for (int i = 0; resultsList.isEmpty()
					&& i < hostingVirtualDisks.size(); ++i) {
					VirtualDisk vd = (VirtualDisk) hostingVirtualDisks.get(i);
					if (vd.getPeer() == null) {
						String message = getMessage(
							"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_ASSIGNED", //$NON-NLS-1$
							new Object[] { sanVolume.getName() });
						ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
								message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
						resultsList.add(msg);
					}
				}
			} else {
				String message = getMessage(
					"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_ASSIGNED", //$NON-NLS-1$
					new Object[] { sanVolume.getName() });
					
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
					resultsList.add(msg);
			}
			
			// Check the free slot, the server partition.
			VirtualDiskSetter tmpSLot = (VirtualDiskSetter)serverPartition.getUnpairedVirtualDisk(newServerSCSIVirtualAdapterID);
			// The target must be an unpaired disk on serverPartition, be a server disk, and have
			// no peer. The last two checks are independent, so both messages can appear together.
			if (tmpSLot == null) {
				String message = getMessage(
					"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE", //$NON-NLS-1$
					new Object[] { sanVolume.getName(), newServerSCSIVirtualAdapterID.toString() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
					resultsList.add(msg);
			} else {
				if (tmpSLot.isServer() == false) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE", //$NON-NLS-1$
							new Object[] { sanVolume.getName(), newServerSCSIVirtualAdapterID.toString() });
						ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
								message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
						resultsList.add(msg);
				}
				VirtualDisk peer = tmpSLot.getPeer();
				if (peer != null) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE", //$NON-NLS-1$
							new Object[] { sanVolume.getName(), newServerSCSIVirtualAdapterID.toString() });
						ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
								message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
						resultsList.add(msg);
				}
			}
			
			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Adjust the selected slot to the new virtual adapter ID.
				// Note that this is done in the real model.
				// * Both the server and client partitions' hosted storage must be modified.
				VirtualDisk serverDisk = null;
				// Picks the first hosting disk that sits on serverPartition. That disk's client
				// peer is kept and moved onto the new server slot.
				List serverDisks = sanVolume.getHostingVirtualDiskList();
				if (serverDisks != null) {
					for (int i = 0; serverDisk == null
							&& i < serverDisks.size(); ++i) {
						VirtualDisk diskSlot = (VirtualDisk) serverDisks.get(i);
						if (diskSlot.getPartition() == serverPartition) {
							serverDisk = diskSlot;
						}
					}
				}
				if (serverDisk == null) {
					String message = getMessage(
						"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_ASSIGNED", //$NON-NLS-1$
						new Object[] { sanVolume.getName() });
					resultsList.add(new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume)); //$NON-NLS-1$
					actionResult = new ActionResult(resultsList, null);
					return actionResult;
				}
				// Pair the new server slot with the existing client slot
				// and move the hosted storage to it.
				VirtualDiskSetter clientDisk = (VirtualDiskSetter)serverDisk.getPeer();
				// The client disk must be read from the old server disk before that disk's peer is
				// cleared. The order is: new server slot pairs with the client, the client points
				// back, the old server is unpaired, and the volume moves across.
				tmpSLot.setPeer((VirtualPeer)clientDisk);
				clientDisk.setPeer((VirtualPeer)tmpSLot);
				((VirtualDiskSetter)serverDisk).setPeer((VirtualPeer)null);
				((VirtualDiskSetter)serverDisk).removeHostedStorage((InsulationObject)sanVolume);
				tmpSLot.addHostedStorage((InsulationObject)sanVolume);
				LPARConfig lvtSystem = ma.getLVTSystem();
				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.resolvePartition(serverPartition);
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter.resolveSANVolume(sanVolume);
				
				// LVT is told only the partition, volume and new ID. The insulation re-pairing
				// above has to be complete before this call.
				com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions
					.setServerSCSIVirtualAdapterID(lvtSystem,
							lvtPartition, lvtSANVolume,
							newServerSCSIVirtualAdapterID);
			}

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, null);

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setServerSCSIVirtualAdapterID(String sanVolumeID,
			String serverPartitionID, String newServerSCSIVirtualAdapterID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (serverPartitionID == null) {
			throw new NullPointerException("serverPartitionID"); //$NON-NLS-1$
		}
		if (newServerSCSIVirtualAdapterID == null) {
			throw new NullPointerException("virtualAdapterIDStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aServerPartition = resolveP5Partition(serverPartitionID);
		Integer theNewServerSCSIVirtualAdapterID = resolveInteger(newServerSCSIVirtualAdapterID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setServerSCSIVirtualAdapterID(aSANVolume,
				aServerPartition, theNewServerSCSIVirtualAdapterID);

		return actionResult;
	}

	// setClientSCSIVirtualAdapterID(SANVolume, Partition, Integer)
	public ActionResult setClientSCSIVirtualAdapterID(SANVolume sanVolume,
			Partition clientPartition, Integer newClientSCSIVirtualAdapterID)
			throws ActionFailedException {
		// There is no separate validation pass here. Each hosting disk paired with clientPartition
		// is moved to the new client slot inside the loop. An error on a later disk can therefore
		// be returned alongside changes already made for earlier disks.
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setClientSCSIVirtualAdapterID", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, clientPartition,
							newClientSCSIVirtualAdapterID }, new String[] {
							"sanVolume", "clientPartition", //$NON-NLS-1$ //$NON-NLS-2$
							"virtualAdapterID" }, //$NON-NLS-1$ 
					new boolean[] { true, true, true }, new boolean[] {
							true, true, false });
			// ****************************************************

			// Check for negative ID.
			if (newClientSCSIVirtualAdapterID.intValue() < 0) {
				throw new IllegalArgumentException(
						"virtualAdapterID"); //$NON-NLS-1$
			}

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Loop through all the hosting disks and move each one paired
			// with the specified client partition to the new client slot.
			// Any hosting disk not paired with that partition is an error.
			List hostingVirtualDisks = sanVolume.getHostingVirtualDiskList();
			if (hostingVirtualDisks != null) {
				for (int i = 0; i < hostingVirtualDisks.size(); ++i) {
					VirtualDiskSetter serverDisk = (VirtualDiskSetter) hostingVirtualDisks.get(i);
					VirtualDiskSetter clientDisk = (VirtualDiskSetter) serverDisk.getPeer();
					// Every hosting disk must be paired with a disk on clientPartition. A hosting
					// disk that is unpaired, or paired with another partition, adds a "not
					// assigned" error for that disk.
					if (clientDisk != null && clientDisk.getPartition() == clientPartition) {
						VirtualDiskSetter tmpSLot = 
							(VirtualDiskSetter)clientPartition.getUnpairedVirtualDisk(newClientSCSIVirtualAdapterID);
						if (tmpSLot != null) {	
							tmpSLot.setPeer((VirtualPeer)serverDisk);
							serverDisk.setPeer((VirtualPeer)tmpSLot);
							// The old client disk is left unpaired but stays in the partition.
							clientDisk.setPeer((VirtualPeer)null);
							LPARConfig lvtSystem = ma.getLVTSystem();
							com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter.resolveSANVolume(sanVolume);
							
							com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions
								.setClientSCSIVirtualAdapterID(lvtSystem,
										InsulationToLVTConverter.resolvePartition(clientPartition),
										lvtSANVolume,
										newClientSCSIVirtualAdapterID);
						} else {
							String message = getMessage(
									"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_FREE", //$NON-NLS-1$
									new Object[] { sanVolume.getName(), newClientSCSIVirtualAdapterID.toString() });
							ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
									message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
							resultsList.add(msg);
						}
					} else {
						String message = getMessage(
								"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_ASSIGNED", //$NON-NLS-1$
								new Object[] { sanVolume.getName() });
						ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
								message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
						resultsList.add(msg);
					}
				}
			} else {
				// A null hosting list is reported as not assigned. An empty list runs no loop and
				// returns no messages.
				String message = getMessage(
						"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_ADAPTER_ID_NOT_ASSIGNED", //$NON-NLS-1$
						new Object[] { sanVolume.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Create and return an action result.
			actionResult = new ActionResult(resultsList, null);

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setClientSCSIVirtualAdapterID(String sanVolumeID,
			String clientPartitionID, String newClientSCSIVirtualAdapterID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (clientPartitionID == null) {
			throw new NullPointerException("clientPartitionID"); //$NON-NLS-1$
		}
		if (newClientSCSIVirtualAdapterID == null) {
			throw new NullPointerException("virtualAdapterIDStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aClientPartition = resolveP5Partition(clientPartitionID);
		Integer theNewClientSCSIVirtualAdapterID = resolveInteger(newClientSCSIVirtualAdapterID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setClientSCSIVirtualAdapterID(aSANVolume,
				aClientPartition, theNewClientSCSIVirtualAdapterID);

		return actionResult;
	}

	// changeVirtualSCSIPair(SANVolume, VirtualDisk, VirtualDisk)
	public ActionResult changeVirtualSCSIPair(SANVolume sanVolume,
			VirtualDisk serverVirtualDisk, VirtualDisk clientVirtualDisk)
			throws ActionFailedException {
		// Moves the volume from its existing server disk, the one on the server disk's partition
		// paired into the client disk's partition, onto serverVirtualDisk. The two given disks
		// must already be paired with each other, and serverVirtualDisk must not already host the
		// volume.
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "changeVirtualSCSIPair", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, serverVirtualDisk,
							clientVirtualDisk }, new String[] { "sanVolume", //$NON-NLS-1$
							"serverVirtualDisk", "clientVirtualDisk" }, //$NON-NLS-1$ //$NON-NLS-2$ 
					new boolean[] { true, true, true }, new boolean[] { true,
							true, true });
			// ****************************************************

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Resolve the server and client partitions.
			Partition serverPartition = serverVirtualDisk.getPartition();
			Partition clientPartition = clientVirtualDisk.getPartition();

			// The SAN volume must be hosted by at least one virtual disk.
			List hostedSlots = sanVolume.getHostingVirtualDiskList();
			// With no hosting disks the error uses the client partition's name from
			// clientVirtualDisk.
			if (hostedSlots == null || hostedSlots.isEmpty()) {
				String message = getMessage(
					"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_ASSIGNED_TO_CLIENT_PARTITION", //$NON-NLS-1$
					new Object[] { sanVolume.getName(), 
						clientPartition.getName() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
					resultsList.add(msg);
			}
			
			///
			/// ERROR CHECKING
			///
			// Error check to allow serverVirtualDisk to be really a server.
			if (serverVirtualDisk.isServer() == false) {
				String message = getMessage("SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_SERVER_VIRTUAL_DISK", //$NON-NLS-1$
					new Object[] { sanVolume.getName(), serverVirtualDisk.getSlotID().toString() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
					message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
				resultsList.add(msg);
			} 
			
			// Error check to make sure clientVirtualDisk is really a client.
			if (clientVirtualDisk.isServer()) {
				String message = getMessage("SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_CLIENT_VIRTUAL_DISK", //$NON-NLS-1$
						new Object[] { sanVolume.getName(), clientVirtualDisk.getSlotID().toString() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
					resultsList.add(msg);
			}

			// Error check to make sure the two virtual disks are paired
			// with each other.
			if (serverVirtualDisk.getPeer() != clientVirtualDisk
					|| clientVirtualDisk.getPeer() != serverVirtualDisk) {
				String message = getMessage("SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_PAIRED", //$NON-NLS-1$
						new Object[] { sanVolume.getName(), serverVirtualDisk.getSlotID().toString(),
								clientVirtualDisk.getSlotID().toString() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
				resultsList.add(msg);
			}
			
			// Find the existing server virtual disk of the pair between the
			// server and client partitions.
			VirtualDiskSetter existingServerSCSIPair = null;
			// The scan stops as soon as any error exists. Once it has started, all three matches
			// are checked for each hosted disk.
			for (int i=0; resultsList.isEmpty() && i < hostedSlots.size(); ++i) {
				VirtualDisk hostedDisk = (VirtualDisk)hostedSlots.get(i);
				// Error check to ensure that the serverVirtualDisk is not already
				// hosting disk.
				if (hostedDisk == serverVirtualDisk) {
					String message = getMessage(
						"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_SERVER_VIRTUAL_DISK_ALREADY_HOSTING", //$NON-NLS-1$
						new Object[] { sanVolume.getName(), serverVirtualDisk.getSlotID().toString() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
						resultsList.add(msg);
				}
				// Error check to ensure that clientVirutalDisk is not already
				// assigned. 
				VirtualDisk peer = hostedDisk.getPeer();
				if (peer == clientVirtualDisk) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_CLIENT_VIRTUAL_DISK_ALREADY_HOSTING", //$NON-NLS-1$
							new Object[] { sanVolume.getName(), clientVirtualDisk.getSlotID().toString() });
						ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
								message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
							resultsList.add(msg);
				}
				// Look corresponding pair of disk which corresponds to the requested server disk.
				if (hostedDisk.getPartition() == serverPartition
					    && peer != null && peer.getPartition() == clientPartition) {
					existingServerSCSIPair = (VirtualDiskSetter)hostedDisk;
				}
			}
			
			// Error, specified client partition not one of hosting volume.
			if (resultsList.isEmpty() && existingServerSCSIPair == null) {
				String message = getMessage(
					"SAN_VOLUME_CANNOT_SET_VIRTUAL_SCSI_PAIR_NOT_ASSIGNED_TO_CLIENT_PARTITION", //$NON-NLS-1$
					new Object[] { sanVolume.getName(), clientPartition.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$
				resultsList.add(msg);
			}

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// Move the hosted storage from the existing server virtual disk
				// to the specified server virtual disk in both models.
				ma.getLVTSystem();

				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter
						.resolveSANVolume(sanVolume);
				// The volume leaves the old server disk in both models before it is added to the
				// new one in both models. LVT slots are resolved from the insulation disks.
				existingServerSCSIPair.removeHostedStorage(sanVolume);
				com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtTmpSlot = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)(Object)InsulationToLVTConverter
				.resolveVirtualSlot((VirtualDisk)existingServerSCSIPair);

				lvtTmpSlot.removeHostedStorage(lvtSANVolume);
				((VirtualDiskSetter)serverVirtualDisk)
					.addHostedStorage((InsulationObject)sanVolume);
				((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)(Object)InsulationToLVTConverter
					.resolveVirtualSlot(serverVirtualDisk))
						.addHostedStorage(lvtSANVolume);
			}

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, null); // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult changeVirtualSCSIPair(String sanVolumeID,
			String serverVirtualDiskID, String clientVirtualDiskID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (serverVirtualDiskID == null) {
			throw new NullPointerException("serverVirtualDiskID"); //$NON-NLS-1$
		}
		if (clientVirtualDiskID == null) {
			throw new NullPointerException("clientVirtualDiskID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		VirtualDisk aServerVirtualDisk = (VirtualDisk) resolveP5VirtualSlot(serverVirtualDiskID);
		VirtualDisk aClientVirtualDisk = (VirtualDisk) resolveP5VirtualSlot(clientVirtualDiskID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = changeVirtualSCSIPair(aSANVolume,
				aServerVirtualDisk, aClientVirtualDisk);

		return actionResult;
	}

	// checkEnableMPIO(SANVolume, Partition, Part)
	public InquiryResult checkEnableMPIO(SANVolume sanVolume,
			Partition mpioPartition, Part mpioFibreChannel)
			throws InquiryFailedException {
		InquiryResult inquiryResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.inquiryInit("checkEnableMPIO", //$NON-NLS-1$
					new Object[] { sanVolume, mpioPartition, mpioFibreChannel },
					new String[] { "sanVolume", "mpioPartition", //$NON-NLS-1$//$NON-NLS-2$
							"mpioFibreChannel" }, new boolean[] { true, true, //$NON-NLS-1$
							true }, new boolean[] { true, true, true });
			// ****************************************************

			// Do the real work of the inquiry.
			// ************************************

			// Create a list of ValidationMessage to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Determine if this SAN Volume is part of a StoragePool.
			// If so, add an entry to the resultsList to that effect.
			StoragePool storagePool = sanVolume.getStoragePool();
			// Being in a storage pool only warns; it does not disable MPIO.
			if (storagePool != null) {
				String owningPartitionNameStr = MessageUtils
						.generateSANVolumeOwningPartitionNameString(sanVolume,
								mpioPartition);
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ENABLE_MPIO_SAN_VOLUME_IN_STORAGE_POOL", //$NON-NLS-1$
						new Object[] { owningPartitionNameStr,
								sanVolume.getName(),
								storagePool.getName() });
				ValidationMessage msg = new ValidationMessage("WARNING", //$NON-NLS-1$
						message, "VIOS", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
				resultsList.add(msg);
			}

			// Create the InquiryResult to be returned.
			inquiryResult = new InquiryResult(resultsList, true); // enabled

			// Return the inquiryResult.
			// ************************
			return inquiryResult;

		} finally {
			// Always call ma.inquiryComplete(result);
			ma.inquiryComplete(inquiryResult);
		}
	}

	public InquiryResult checkEnableMPIO(String sanVolumeID,
			String mpioPartitionID, String mpioFibreChannelID)
			throws InsulationConversionException, InquiryFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (mpioPartitionID == null) {
			throw new NullPointerException("mpioPartitionID"); //$NON-NLS-1$
		}
		if (mpioFibreChannelID == null) {
			throw new NullPointerException("mpioFibreChannelID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aMPIOPartition = resolveP5Partition(mpioPartitionID);
		Part aMPIOFiberChannel = resolveP5Part(mpioFibreChannelID);

		// Make the real method call using the resolved values.
		InquiryResult inquiryResult = checkEnableMPIO(aSANVolume,
				aMPIOPartition, aMPIOFiberChannel);

		return inquiryResult;
	}

	// enableMPIO(SANVolume, Partition, Part)
	public ActionResult enableMPIO(SANVolume sanVolume,
			Partition mpioPartition, Part mpioFibreChannel)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "enableMPIO", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, mpioPartition, mpioFibreChannel },
					new String[] { "sanVolume", "mpioPartition", //$NON-NLS-1$//$NON-NLS-2$
							"mpioFibreChannel" }, new boolean[] { true, true, //$NON-NLS-1$
							true }, new boolean[] { true, true, true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Both flags start true and are cleared by the checks below. A flag left true means
			// that part of the MPIO setup already exists and its step is skipped.
			boolean partitionIsServerPartition = true;
			boolean adapterIsOnServerPartition = true;

            // We have to complete an operation, if one not already
            // in place. So check.
			
			// Determine if an assingment is needed.
            List partitions = sanVolume.getPartitions();
            // The partition counts as already set up only if the volume lists it among at least
            // two partitions. For example, a volume owned by partitions A and B with mpioPartition
            // B needs no new partition, but one owned only by B does.
            if ((partitions == null)
            		|| ((partitions != null) && ((partitions.contains(mpioPartition) == false)
            				|| partitions.size() <= 1))) {
            	partitionIsServerPartition = false;
            }
            
            // Determine if an extra adapter is needed.
            List adapters = sanVolume.getAdapters();
            if ((adapters == null)
            		|| ((adapters != null) && (adapters.contains(mpioFibreChannel) == false))) {
            	adapterIsOnServerPartition = false;
            }
            
            // When both the partition and the adapter are already in place, this returns ACTION_OK
            // without running any validation.
            if ((partitionIsServerPartition == true)
            		&& (adapterIsOnServerPartition == true)) {
    			// Positively,just return; nothing is changing.
    			actionResult = ACTION_OK;
    			return actionResult;
            }

			
			
			// The partition must be a VIOS partition.
			if (mpioPartition.getOperatingSystem() != OperatingSystemImpl.VIOS) {
				// The MPIO partition must run VIOS, and the check runs on every call that reaches
				// validation.
				String owningPartitionNameStr = MessageUtils
						.generateSANVolumeOwningPartitionNameString(sanVolume,
								mpioPartition);
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ENABLE_MPIO_NON_VIOS_PARTITION", //$NON-NLS-1$
						new Object[] { owningPartitionNameStr,
								mpioPartition.getName() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ 
				resultsList.add(msg);
			}	
			
			// Make sure the fibreChannel supports SAN Volumes.
			if (!mpioFibreChannel.isFibreChannelSupportingSAN()) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ENABLE_MPIO_FIBRECHANNEL_DOESNT_SUPPORT_SAN", //$NON-NLS-1$
						new Object[] { mpioFibreChannel.getFeature() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ 
				resultsList.add(msg);
			}
			
			
			// Generate an error if the partition we are setting up MPIO on
			// is the only partition in the SAN Volume.
            if (partitions != null 
            		&& partitions.size() == 1
            		&& partitions.contains(mpioPartition)) {
            	String message = getMessage(
						"SAN_VOLUME_CANNOT_ENABLE_MPIO_ONE_PARTITION"); //$NON-NLS-1$
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ 
				resultsList.add(msg);
            }			
			

			// Generate an error if the indicated Fibre Channel is on a different 
			// partition than is being used.
			if (mpioPartition != mpioFibreChannel.getTopLevelControllerPartition()
				&& mpioFibreChannel.isFibreChannelSupportingSAN()) {
				String owningPartitionNameStr = MessageUtils
						.generateSANVolumeOwningPartitionNameString(sanVolume,
								mpioPartition);
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ENABLE_MPIO_FIBRECHANNEL_ON_DIFFERENT_PARTITION", //$NON-NLS-1$
						new Object[] { owningPartitionNameStr,
								mpioFibreChannel.getFeature(),
								sanVolume.getName(),
								mpioPartition.getName()});
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ 
				resultsList.add(msg);
			}
			
			// Generate an error if the indicated SAN Volume is a first boot device.
			if (sanVolume.isInstallTarget()) {
					Partition firstOwningPartition = sanVolume.getFirstOwningPartition();
					String owningPartitionNameStr = 
						MessageUtils.generateSANVolumeOwningPartitionNameString(sanVolume, mpioPartition);
					String message = getMessage(
							"SAN_VOLUME_CANNOT_ENABLE_MPIO_INSTALL_TARGET", //$NON-NLS-1$
							new Object[] { owningPartitionNameStr,
									sanVolume.getName(),
									firstOwningPartition.getName()});
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ 
					resultsList.add(msg);
			}
			
			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume =
					InsulationToLVTConverter
							.resolveSANVolume(sanVolume);

				com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtMPIOFibreChannel =
					InsulationToLVTConverter
						.resolvePart(mpioFibreChannel);

				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtMPIOPartition =
					InsulationToLVTConverter.resolvePartition(mpioPartition);
				
				// Only the missing pieces are added. The adapter is added if absent; the partition
				// is added if absent, and only then are default MPIO settings applied in both
				// models.
				if (adapterIsOnServerPartition == false) {
					((SANVolumeSetter) sanVolume).addAdapter(mpioFibreChannel);
					// Add the connection in the real model.
					lvtSANVolume.addFibreChannelIOA(lvtMPIOFibreChannel);
				}
				
				// The default MPIO settings are applied after the partition is joined, first in
				// the insulation model and then in LVT, so both models hold the same defaults.
				if (partitionIsServerPartition == false) {
					((PartitionSetter)mpioPartition).addSANVolume((InsulationObject)sanVolume);
					((SANVolumeSetter) sanVolume).applyDefaultMPIOSettings();
					// Add the connection in LVT.
					com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions.addSANVolume(lvtSANVolume, lvtMPIOPartition);
					
					// Apply the default MPIO settings to the LVT model.
					lvtSANVolume.applyDefaultMPIOSettings();
				}
				
			}

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, null); // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult enableMPIO(String sanVolumeID, String mpioPartitionID,
			String mpioFibreChannelID) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (mpioPartitionID == null) {
			throw new NullPointerException("mpioPartitionID"); //$NON-NLS-1$
		}
		if (mpioFibreChannelID == null) {
			throw new NullPointerException("mpioFibreChannelID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.

		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Partition aMPIOPartition = resolveP5Partition(mpioPartitionID);
		Part aMPIOFiberChannel = resolveP5Part(mpioFibreChannelID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = enableMPIO(aSANVolume, aMPIOPartition,
				aMPIOFiberChannel);

		return actionResult;
	}

	// disableMPIO(SANVolume)
	public ActionResult disableMPIO(SANVolume sanVolume)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "disableMPIO", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume }, new String[] { "sanVolume" }, //$NON-NLS-1$
					new boolean[] { true }, new boolean[] { true });
			// ****************************************************

			// Do the real work of the method call.
			// ************************************

			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();
			
			// Unconfigure the MPIO settings.
			unconfigureMPIO(sanVolume);
			

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, null); // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult disableMPIO(String sanVolumeID)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);

		// Make the real method call using the resolved values.
		ActionResult actionResult = disableMPIO(aSANVolume);

		return actionResult;
	}

	// setName(SANVolume, String)
	public ActionResult setName(SANVolume sanVolume, String newSANVolumeName)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setName", null, //$NON-NLS-1$
					new Object[] { sanVolume, newSANVolumeName }, new String[] {
							"sanVolume", "name" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, false });
			// ****************************************************

			// Check for a change in value
			if (areEqual(newSANVolumeName, sanVolume.getName())) {
				// An unchanged name returns noAction before actionInitSystem runs, so nothing is
				// recorded and no model is touched.
				actionResult = ma.noAction();
				return actionResult;
			}

			// Until a change is made we do not have an underlying
			// systemPlan to base an ActionResult on
			// so use initSystem() to get one.
			ma.actionInitSystem(sanVolume);

			// *************************************************************
			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();

			// Check the new name to see that it isn't being used
			// by any VIOS object in any of the partitions where the
			// SAN volume is owned.

			// Scan each partition.
			List partitions = sanVolume.getPartitions();
			if (partitions != null) {
				// The new name is checked against every owning partition, and the scan stops at
				// the first clash, so at most one duplicate message results. A volume with no
				// partitions accepts any name.
				for (int i = 0; resultsList.isEmpty()
						&& i < partitions.size(); ++i) {
					Partition thisPartition = (Partition) partitions.get(i);
					if (thisPartition.getVIOSObjectWithName(newSANVolumeName) != null
							|| thisPartition
									.getVirtualSCSIPairWithName(newSANVolumeName) != null) {
						String message = getMessage(
								"SAN_VOLUME_DUPLICATE_NAME", //$NON-NLS-1$
								new Object[] { newSANVolumeName });
						ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
								message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
						resultsList.add(msg);
					}
				}
			}

			// Don't make any changes if there are one or more "negatory"
			// results thus far.
			if (resultsList.isEmpty() == true) {
				// The update can be "played".
				// Record the action.
				actionResult = ACTION_OK;
				// ACTION_OK is what gets recorded. The returned result is rebuilt below from
				// resultsList.
				ma.record(actionResult);

				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter
						.resolveSANVolume(sanVolume);

				// Update the real model.
				((SANVolumeSetter) sanVolume).setName(newSANVolumeName);
				// Update the LVT model.
				lvtSANVolume.setName(newSANVolumeName);
			}

			// Create and return the action result.
			actionResult = new ActionResult(resultsList, null); // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setName(String sanVolumeID, String newSANVolumeName)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (newSANVolumeName == null) {
			throw new NullPointerException("name"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		String theNewSANVolumeName = resolveString(newSANVolumeName);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setName(aSANVolume, theNewSANVolumeName);

		return actionResult;
	}

	/**
	 * Recomputes the pool size from scratch rather than adjusting it, so the old stored size does
	 * not matter. For example, disks of 1000 and 500 MB plus a 200 MB volume give 1700 MB. With no
	 * pool, nothing happens.
	 */
	private void updateStoragePoolSize(SANVolume sanVolume) {
		// Reads the physical disks and SAN volumes currently held by the pool.
		StoragePool sp = sanVolume.getStoragePool();
		if (sp != null) {
			double newSize = 0;
			List physicalDisks = sp.getPhysicalDisks();
			if (physicalDisks != null) {
				Iterator disksIter = physicalDisks.iterator();
				while (disksIter.hasNext()) {
					Part thisDisk = (Part) disksIter.next();
					newSize += thisDisk.getAdjustedSizeInMB();
				}
			}
			List sanVolumes = sp.getSanVolumes();
			if (sanVolumes != null) {
				Iterator sanVolIter = sanVolumes.iterator();
				while (sanVolIter.hasNext()) {
					SANVolume thisSANVolume = (SANVolume) sanVolIter.next();
					newSize += thisSANVolume.getSizeMB();
				}
			}
			((StoragePoolSetter)sp).setSizeMB(newSize);
		}
	}
	
	
	// setSize(SANVolume, Double)
	public ActionResult setSize(SANVolume sanVolume, Double size)
			throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setSize", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, size }, new String[] {
							"sanVolume", "size" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, false });
			// ****************************************************

			// Check for negative size.
			if (size.intValue() < 0) {
				throw new IllegalArgumentException("size");//$NON-NLS-1$
			}

			// *************************************************************
			// Update the model, both real and LVT models.
			// No Record( ) method call is necessary, and playback is not
			// supported, so the ActionResult will simply be Action OK.
			((SANVolumeSetter) sanVolume).setSizeMB(size);
			// The pool total below reads the volume's size, so the pool update must stay after
			// both setters to include the new value.
			InsulationToLVTConverter.resolveSANVolume(sanVolume)
					.setSizeMB(size);
			
			// Update the size of the StoragePool that contains this
			// SAN Volume if there is one.
			updateStoragePoolSize(sanVolume);
			// Create and return the action result.
			actionResult = ACTION_OK; // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setSize(String sanVolumeID, String size)
			throws InsulationConversionException, ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (size == null) {
			throw new NullPointerException("sizeStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Double sz = resolveDouble(size);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setSize(aSANVolume, sz);

		return actionResult;
	}

	// setWorldWidePortName(SANVolume, String)
	public ActionResult setWorldWidePortName(SANVolume sanVolume,
			String worldWidePortName) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setWorldWidePortName", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, worldWidePortName }, new String[] {
							"sanVolume", "wwpn" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, false }, new boolean[] { true, false });
			// ****************************************************

			// *************************************************************
			// Update the model, both real and LVT models.
			// No Record( ) method call is necessary, and playback is not
			// supported, so the ActionResult will simply be Action OK.
			((SANVolumeSetter) sanVolume).setTargetWorldwideName(worldWidePortName);
			// The value is stored as given in both models with no format check, and an empty
			// result list is never produced here.
			InsulationToLVTConverter.resolveSANVolume(sanVolume)
					.setWorldWidePortName(worldWidePortName);
			
			
			// Create and return the action result.
			actionResult = ACTION_OK; // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setWorldWidePortName(String sanVolumeID,
			String worldWidePortName) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (worldWidePortName == null) {
			throw new NullPointerException("wwpnStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		String theWorldWidePortName = resolveString(worldWidePortName);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setWorldWidePortName(aSANVolume,
				theWorldWidePortName);

		return actionResult;
	}

	// setLogicalUnitNumber(SANVolume, String)
	public ActionResult setLogicalUnitNumber(SANVolume sanVolume,
			String logicalUnitNumber) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setLogicalUnitNumber", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, logicalUnitNumber }, new String[] {
							"sanVolume", "lunNumber" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, false }, new boolean[] { true, false });
			// ****************************************************

			// *************************************************************
			// Update the model, both real and LVT model.
			// No Record( ) method call is necessary, and playback is not
			// supported, so the ActionResult will simply be Action OK.
			((SANVolumeSetter) sanVolume).setTargetLUN(logicalUnitNumber);
			// The LUN string is stored as given in both models with no validation.
			InsulationToLVTConverter.resolveSANVolume(sanVolume)
					.setLUNNumber(logicalUnitNumber);
			
			
			// Create and return the action result.
			actionResult = ACTION_OK; // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setLogicalUnitNumber(String sanVolumeID,
			String logicalUnitNumber) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (logicalUnitNumber == null) {
			throw new NullPointerException("lunNumberStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		String theLogicalUnitNumber = resolveString(logicalUnitNumber);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setLogicalUnitNumber(aSANVolume,
				theLogicalUnitNumber);

		return actionResult;
	}

	// toggleReservationPolicy(SANVolume, Boolean)
	public ActionResult toggleReservationPolicy(SANVolume sanVolume,
			Boolean reservationPolicy) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "toggleReservationPolicy", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, reservationPolicy }, new String[] {
							"sanVolume", "reservationPolicy" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, false });
			// ****************************************************

			// *************************************************************
			// Update the model, both real and LVT model.
			// No Record( ) method call is necessary, and playback is not
			// supported, so the ActionResult will simply be Action OK.
			((SANVolumeSetter) sanVolume).setReservationPolicy(reservationPolicy);
			// This sets the policy to the given value rather than flipping the current one.
			InsulationToLVTConverter.resolveSANVolume(sanVolume)
					.setReservationPolicy(reservationPolicy);
			
			
			// Create and return the action result.
			actionResult = ACTION_OK; // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult toggleReservationPolicy(String sanVolumeID,
			String reservationPolicy) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (reservationPolicy == null) {
			throw new NullPointerException("enabledStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Boolean resPolicy = resolveBoolean(reservationPolicy);

		// Make the real method call using the resolved values.
		ActionResult actionResult = toggleReservationPolicy(aSANVolume,
				resPolicy);

		return actionResult;
	}

	// toggleMPIODynamicTracking(SANVolume, Boolean)
	public ActionResult toggleMPIODynamicTracking(SANVolume sanVolume,
			Boolean mpioDynamicTracking) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "toggleMPIODynamicTracking", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, mpioDynamicTracking }, new String[] {
							"sanVolume", "mpioDynamicTracking" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, false });
			// ****************************************************

			// *************************************************************
			// Update the model, both real and LVT model.
			// No Record( ) method call is necessary, and playback is not
			// supported, so the ActionResult will simply be Action OK.
			((SANVolumeSetter) sanVolume).setMpioDynamicTracking(mpioDynamicTracking);
			// This sets dynamic tracking to the given value rather than flipping the current one.
			InsulationToLVTConverter.resolveSANVolume(sanVolume)
					.setMPIODynamicTracking(mpioDynamicTracking);
			
			
			// Create and return the action result.
			actionResult = ACTION_OK; // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult toggleMPIODynamicTracking(String sanVolumeID,
			String mpioDynamicTracking) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (mpioDynamicTracking == null) {
			throw new NullPointerException("enabledStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		Boolean mpioDynTracking = resolveBoolean(mpioDynamicTracking);

		// Make the real method call using the resolved values.
		ActionResult actionResult = toggleMPIODynamicTracking(aSANVolume,
				mpioDynTracking);

		return actionResult;
	}

	// setMPIOErrorRecoveryValue(SANVolume, String)
	public ActionResult setMPIOErrorRecoveryValue(SANVolume sanVolume,
			String mpioErrorRecovery) throws ActionFailedException {
		ActionResult actionResult = null;
		MethodUtilities ma = new MethodUtilities(this);

		try {
			// Initialize for this action.
			ma.actionInit(true, "setMPIOErrorRecoveryValue", sanVolume, //$NON-NLS-1$
					new Object[] { sanVolume, mpioErrorRecovery }, new String[] {
							"sanVolume", "mpioErrorRecovery" }, //$NON-NLS-1$//$NON-NLS-2$
					new boolean[] { true, true }, new boolean[] { true, false });
			// ****************************************************

			// *************************************************************
			// Create a list of ValidationMessages to contain the results
			// of this method call.
			List<ValidationMessage> resultsList = new ArrayList<ValidationMessage>();
			
			// Ensure that the new MPIO Error Recovery value is "fast_fail".
			if (mpioErrorRecovery.equals("fast_fail") == false) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_SET_MPIO_ERROR_RECOVERY", //$NON-NLS-1$
						new Object[] { sanVolume.getName(), mpioErrorRecovery });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
					resultsList.add(msg);
			}
			
			if (resultsList.isEmpty()) {
				((SANVolumeSetter) sanVolume).setMpioErrorRecovery(mpioErrorRecovery);
				// The LVT model is updated only after the insulation value is set, and only when
				// the value was accepted.
				InsulationToLVTConverter.resolveSANVolume(sanVolume)
						.setMPIOErrorRecovery(mpioErrorRecovery);
			}
			
			
			// Create and return the action result.
			actionResult = new ActionResult(resultsList, null); // no playback
			// **************************************************

			// Return the actionResult.
			// ************************
			return actionResult;

		} finally {
			// Always call ma.actionComplete(result);
			ma.actionComplete(actionResult);
		}
	}

	public ActionResult setMPIOErrorRecoveryValue(String sanVolumeID,
			String mpioErrorRecovery) throws InsulationConversionException,
			ActionFailedException {
		// Check for null parameters.
		if (sanVolumeID == null) {
			throw new NullPointerException("sanVolumeID"); //$NON-NLS-1$
		}
		if (mpioErrorRecovery == null) {
			throw new NullPointerException("mpioErrorRecoveryStr"); //$NON-NLS-1$
		}

		// Convert the String parameters that supply object information into
		// a specific Insulation object or value.
		SANVolume aSANVolume = resolveP5SANVolume(sanVolumeID);
		String theMPIOErrorRecovery = resolveString(mpioErrorRecovery);

		// Make the real method call using the resolved values.
		ActionResult actionResult = setMPIOErrorRecoveryValue(aSANVolume,
				theMPIOErrorRecovery);

		return actionResult;
	}

	/**
	 * Check for error conditions before creating a virtual SCSI pair.
	 * 
	 * @param sanVolume a SANVolume.
	 * @param clientPartition a Partition.
	 * @param serverVirtualDisk a VirtualDisk, may be null.
	 * @param clientVirtualDisk a VirtualDisk, may be null if serverVirtualDisk is null.
	 * @param messages a List of ValidationMessage.
	 */
	private void assignSANVolumeErrorConditions(SANVolume sanVolume,
			Partition clientPartition, VirtualDisk serverVirtualDisk,
			VirtualDisk clientVirtualDisk, List<ValidationMessage> messages) {
		///
		/// ERROR CHECKING on Install target.
		if (sanVolume.isInstallTarget() == true) {
			// Generate an error if this SAN volume is an install target.
			Partition firstOwningPartition = sanVolume
					.getFirstOwningPartition();

			// All checks add to messages and none return early, so the install-target error can
			// appear together with the adapter errors.
			String message = getMessage(
					"SAN_VOLUME_CANNOT_ASSIGN_SAN_VOLUME_INSTALL_TARGET", //$NON-NLS-1$
					new Object[] { sanVolume.getName(),
							clientPartition.getName(),
							firstOwningPartition.getName() });
			ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
					message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
			messages.add(msg);
		}

		///
		/// ERROR CHECKING on specified server SCSI adapter
		///
		if (serverVirtualDisk != null) {

			List owningPartitions = sanVolume.getPartitions();
			Partition serverPartition = serverVirtualDisk.getPartition();
			// A null owning list is replaced with an empty one, so the membership test below
			// reports an error rather than failing.
			if (owningPartitions == null) {
				owningPartitions = new ArrayList();
			}

			// Check to see that the specified server SCSI adapter
			// is on one of the SAN volume owning partitions.
			if (!owningPartitions.contains(serverPartition)) {
				String builtSANVolumeOwningPartitionsString = MessageUtils
						.generateSANVolumeOwningPartitionNameString(sanVolume,
								null);
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ASSIGN_SERVER_SCSI_ADAPTER_NOT_IN_PARTITION", //$NON-NLS-1$
						new Object[] { sanVolume.getName(),
								clientPartition.getName(),
								serverVirtualDisk.getSlotIDString(),
								builtSANVolumeOwningPartitionsString });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
				messages.add(msg);
			}

			///
			/// Error check on client SCSI adapter
			///
			Partition chosenClientVirtualDiskPartition = clientVirtualDisk
					.getPartition();
			// Whenever serverVirtualDisk is given, clientVirtualDisk must be non-null too, and it
			// must sit on clientPartition. The pairing check runs only when the partition matches.
			if (chosenClientVirtualDiskPartition != clientPartition) {
				String message = getMessage(
						"SAN_VOLUME_CANNOT_ASSIGN_CLIENT_SCSI_ADAPTER_NOT_IN_PARTITION", //$NON-NLS-1$
						new Object[] { sanVolume.getName(),
								clientPartition.getName(),
								clientVirtualDisk.getSlotIDString() });
				ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
						message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
				messages.add(msg);
			} else {
				// Verify that the specified client adapter is not
				// already paired.
				boolean clientAdapterIsPairedWithServerSlot = true;
				VirtualDisk clientAdapterPeer = clientVirtualDisk.getPeer();
				if (clientVirtualDisk.getPeer() != null) {
					if (clientAdapterPeer != serverVirtualDisk) {
						clientAdapterIsPairedWithServerSlot = false;
					}
				}
				VirtualDisk serverAdapterPeer = serverVirtualDisk.getPeer();
				if (serverAdapterPeer != null) {
					if (serverAdapterPeer != clientVirtualDisk) {
						// A server disk already paired with another client also fails the pairing
						// check.
						clientAdapterIsPairedWithServerSlot = false;
					}
				}
				if (clientAdapterIsPairedWithServerSlot == false) {
					String message = getMessage(
							"SAN_VOLUME_CANNOT_ASSIGN_CLIENT_SCSI_ADAPTER_NOT_PAIRED_WITH_SERVER", //$NON-NLS-1$
							new Object[] { sanVolume.getName(),
									clientPartition.getName(),
									clientVirtualDisk.getSlotIDString(),
									serverVirtualDisk.getSlotIDString(),
									serverPartition.getName() });
					ValidationMessage msg = new ValidationMessage("ERROR", //$NON-NLS-1$
							message, "FAILED_OPERATION", sanVolume); //$NON-NLS-1$ //$NON-NLS-2$
					messages.add(msg);
				}
			}
		}
	}

	/**
	 * Assign a SANVolume. This may result in the creation of a new virtual SCSI
	 * pair depending on options selected. Any messages that result from the
	 * creation of a virtual SCSI pair should be viewed as warnings.
	 * 
	 * @param sanVolume a SANVolume. This parameter must be specified.
	 * @param serverPartition a server Partition. This parameter may be null if
	 *            serverVirtualDisk is specified.
	 * @param clientPartition a client Partition.
	 * @param serverVirtualDisk the server VirtualDisk. This parameter may be 
	 * null if serverPartition is specified or clearAssignment is true.
	 * @param clientVirtualDisk the client VirtualDisk.
	 * @param clearAssignment true if all current assignments of the SANVolume
	 *            are to be cleared.
	 * @param playbackInfo a List of message. If the SAN volume is removed
	 *            from a storage pool then a message is added to this list.
	 *            The List is initially empty when this method is called.
	 * @param utils the MethodUtilities of the calling action.
	 */
	private void assignSANVolume(SANVolume sanVolume,
			Partition serverPartition, Partition clientPartition,
			VirtualDisk serverVirtualDisk, VirtualDisk clientVirtualDisk,
			boolean clearAssignment, List<ValidationMessage> playbackInfo,
			MethodUtilities utils) {
		// Runs only after assignSANVolumeErrorConditions found nothing. It changes the insulation
		// model and then mirrors the result into LVT. The full slot copy at the end must stay last
		// so LVT sees the reassigned slots.
		P5System sys = (P5System) sanVolume.getParentSystem();

		// Resolve the SAN volume assignment AGAIN
		LPARConfig lvtSystem = utils.getLVTSystem();
		// The LVT volume is resolved before any unassignment below, so both models clear and
		// reassign the same volume.
		com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSANVolume = InsulationToLVTConverter
				.resolveSANVolume(sanVolume);

		// Clear the current assignment.
		if (clearAssignment == true) {
			VirtualDiskActionsImpl.unassignStorageObject(sanVolume);
			com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.disableAssignment(lvtSystem, lvtSANVolume);
		} else {
			// The assignment must be cleared for this 
			// partition.
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition;
			Object seg1 = null;
			Object seg2 = null;
			Partition tmpPartition;
			// When clearAssignment is false, either serverPartition or serverVirtualDisk must be
			// non-null. Only the assignment on that one server partition is cleared; assignments
			// on the volume's other partitions stay in place.
			if (serverPartition != null) {
				tmpPartition = serverPartition;
				lvtPartition = InsulationToLVTConverter.resolvePartition(serverPartition);
			} else {
				tmpPartition = serverVirtualDisk.getPartition();
				lvtPartition = InsulationToLVTConverter.resolvePartition(tmpPartition);
			}
			VirtualDiskActionsImpl.unassignStorageObjectFromPartition(
					sanVolume, tmpPartition);
			com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions.disableAssignmentFromPartition(lvtSystem, lvtSANVolume, lvtPartition);
		}

		// Remove SAN volume from any storage pools.
		StoragePool sp = sanVolume.getStoragePool();
		// Leaving a pool shrinks the pool by the volume's size, for example a 500 MB pool holding
		// a 200 MB volume drops to 300 MB. The INFORMATION message goes to playbackInfo, not to
		// the results list, so it never blocks the assignment.
		if (sp != null) {
			((StoragePoolSetter) sp).removeSanVolume(sanVolume);
			Double sizeChange = sanVolume.getSizeMB();
			((StoragePoolSetter) sp).decrementSize(sizeChange);
			Object[] args = { sanVolume.getName(), sp.getName() };
			String message = getMessage("STORAGE_POOL_SAN_VOLUME_REMOVED_FROM_STORAGE_POOL", //$NON-NLS-1$
					args);
			playbackInfo.add(new ValidationMessage("INFORMATION", //$NON-NLS-1$
					message, "VIOS", sanVolume)); //$NON-NLS-1$
		}

		// Assign the SAN volume to the first server and client.
		if (clearAssignment == true) {
			// When clearing, every owning partition gets its own new server disk, each paired with
			// a new client disk on the same client partition. For example, a volume owned by two
			// VIOS partitions leaves the client with two new client disks. A null partition list
			// assigns nothing.
			List serverPartitions = sanVolume.getPartitions();
			if (serverPartitions != null) {
				for (int i = 0; i < serverPartitions.size(); ++i) {
					VirtualDiskSetter serverDisk = (VirtualDiskSetter)
					((PartitionSetter) serverPartitions.get(i)).addVirtualServerDisk();
					VirtualDiskSetter clientDisk = (VirtualDiskSetter)
					((PartitionSetter) clientPartition).addVirtualClientDisk();
					
					serverDisk.setPeer((VirtualPeer)clientDisk);
					clientDisk.setPeer((VirtualPeer)serverDisk);
					
					hostSANVolume(sanVolume, serverDisk);
				}
			}
		} else {
			if (serverPartition == null) {
				// With no server partition given, the first owning partition is taken as the
				// server side, so the volume must already belong to at least one partition here.
				// An empty or null partition list fails at this line.
				PartitionSetter tmpPartition =
					(PartitionSetter)sanVolume.getPartitions().get(0);
				// A caller-supplied pair is reused only when each disk names the other as its
				// peer. Otherwise the code looks for an existing pair between the first owning
				// partition and the client. Only if there is none does it create a new pair.
				if (serverVirtualDisk != null
						&& clientVirtualDisk != null
						&& serverVirtualDisk.getPeer() == clientVirtualDisk
						&& clientVirtualDisk.getPeer() == serverVirtualDisk) {
					hostSANVolume(sanVolume, serverVirtualDisk);
				} else {
					VirtualDiskSetter serverDisk = (VirtualDiskSetter)
					tmpPartition.getPairedServerVirtualDisk(clientPartition);
					if (serverDisk != null) {
						hostSANVolume(sanVolume, serverDisk);
					} else {
						VirtualDiskSetter createdServerVD = (VirtualDiskSetter)
						tmpPartition.addVirtualServerDisk();
						VirtualDiskSetter createdClientVD = (VirtualDiskSetter)
						((PartitionSetter)clientPartition).addVirtualClientDisk();
						createdServerVD.setPeer((VirtualPeer)createdClientVD);
						createdClientVD.setPeer((VirtualPeer)createdServerVD);
						hostSANVolume(sanVolume, createdServerVD);
					}
				}
			} else {
				// An explicit server partition always gets a fresh server/client disk pair.
				// Existing pairs between the two partitions are never reused on this path.
				VirtualDiskSetter createdServerVD = (VirtualDiskSetter)
						((PartitionSetter) serverPartition).addVirtualServerDisk();	
				VirtualDiskSetter createdClientVD = (VirtualDiskSetter)
						((PartitionSetter) clientPartition).addVirtualClientDisk();	
				createdServerVD.setPeer((VirtualPeer)createdClientVD);
				createdClientVD.setPeer((VirtualPeer)createdServerVD);
				hostSANVolume(sanVolume, createdServerVD);
			}
		}

		// Reassign slots if in IVM Validate.
		List partitions = sanVolume.getPartitions();
		// Slot reassignment runs only after all pairing above, so newly created disks get slots
		// too. It applies only to VIOS partitions, and only while the system is in IVM validation
		// mode.
		if (partitions != null) {
			for (int i = 0; i < partitions.size(); ++i) {
				Partition p = (Partition) partitions.get(i);
				if (p.getOperatingSystem() == OperatingSystemImpl.VIOS) {
					if (sys.isIvmValidationMode()) {
						// Perform slot assignment.
						p.getSlotManager().reassignSlots();
					}
				}
			}
		}

		// Copy all information from the real model to the LVT model.
		InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(sys);
	}

	/**
	 * Hosts the volume on one disk in both models. The volume must have at least one owning
	 * partition, because the system is taken from the first one.
	 */
	private void hostSANVolume(SANVolume sanVolume, VirtualDisk vd) {
		// Add the SAN volume to both real and LVT models.
		((VirtualDiskSetter) vd).addHostedStorage(sanVolume);
		// The copy runs before resolveVirtualSlot below. The disk passed in may have just been
		// made by addVirtualServerDisk, and the copy brings it into the LVT model before it is
		// looked up there.
		InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(
			sanVolume.getPartitions().get(0).getSystem());
		((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)(Object)
			 InsulationToLVTConverter.resolveVirtualSlot(vd))
			 	.addHostedStorage(
					InsulationToLVTConverter.resolveSANVolume(sanVolume));
	}

	
	
	/**
	 * This works only on the insulation model; the LVT deletion is done by the caller. The order
	 * is pool first, then virtual slots, then partition containers.
	 */
	protected static void deleteSANVolumeFromOwningPartitions(
			SANVolume sanVolume) {

		// Remove the SAN Volume from any storage pool
		// that might own it.
		StoragePool sp = sanVolume.getStoragePool();
		if (sp != null) {
			((StoragePoolSetter) sp).removeSanVolume(sanVolume);
			// The pool shrinks by the deleted volume's size, for example 800 MB minus a 300 MB
			// volume leaves 500 MB.
			Double deletedSize = sanVolume.getSizeMB();
			((StoragePoolSetter) sp).decrementSize(deletedSize);
		}

		// Remove the SANVolume from any Virtual Slots.
		// * Unpair the slots.
		VirtualDiskActionsImpl.unassignStorageObject(sanVolume);

		// Remove the SANVolume from any owning partition VIOS Object container.
		List partitions = sanVolume.getPartitions();
		if (partitions != null) {
			for (int i = 0; i < partitions.size(); ++i) {
				Partition tmpPart = (Partition) partitions.get(i);
				((PartitionSetter) tmpPart).removeSANVolume(sanVolume);
			}
		}
	}

	public static void deleteSANVolumeFromPartition(
			SANVolume sanVolume, Partition partition) {

		// Remove the SAN Volume from any storage pool
		// owned by the partition.
		StoragePool sp = sanVolume.getStoragePool();
		// The pool is touched only when the given partition owns it. Pools on other partitions
		// keep the volume.
		if (sp != null && sp.getPartition() == partition) {
			((StoragePoolSetter) sp).removeSanVolume(sanVolume);
			Double deletedSize = sanVolume.getSizeMB();
			((StoragePoolSetter) sp).decrementSize(deletedSize);
		}

		// Remove the SANVolume from any virtual slots
		// in the partition.
		VirtualDiskActionsImpl.unassignStorageObjectFromPartition(sanVolume,
				partition);

		// Remove the first Part for the partition.
		List adapters = sanVolume.getAdapters();
		if (adapters != null) {
			Iterator adps = adapters.iterator();
			while (adps.hasNext()) {
				Part part = (Part) adps.next();
				if (partition == part.getPartition()) {
					((SANVolumeSetter) sanVolume).removeAdapter(part);
					// Only the first adapter on this partition is removed. Stopping right after
					// removeAdapter also means the iterator is never advanced past a change to the
					// adapter list.
					break;
				}
			}
		}

		// Remove the SAN Volume from the Partition.
		((PartitionSetter) partition).removeSANVolume(sanVolume);
		((SANVolumeSetter) sanVolume).removePartition(partition);
	}

	/**
	 * Check to see if assigning a SAN volume has no side effects.
	 * 
	 * @param sanVolume a SANvolume.
	 * @param partition a Partition.
	 * @param resultsList a List of ValidationMessage to contain the result of this
	 *            method. The list will be empty if the assignment has no side
	 *            effects.
	 */
	private void checkAssignSANVolume(SANVolume sanVolume, Partition partition,
			List<ValidationMessage> resultsList) {
		
		// Determine if the SANVolume is held in a Storage Pool.
		// If so, include that information in the results.
		StoragePool storagePool = sanVolume.getStoragePool();
		// An empty list means assigning has no side effects. Pool membership only warns here,
		// while the assignment itself removes the volume from the pool.
		if (storagePool != null) {
			String message = getMessage(
					"SAN_VOLUME_CANNOT_ASSIGN_SAN_VOLUME_IN_STORAGE_POOL", //$NON-NLS-1$
					new Object[] { sanVolume.getName(),
							partition.getName(),
							storagePool.getName() });
			ValidationMessage msg = new ValidationMessage("WARNING", //$NON-NLS-1$
					message, "VIOS", sanVolume); //$NON-NLS-1$ 
			resultsList.add(msg);
		}
		
	}

	/**
	 * Unconfigures the MPIO configuration for the input SAN Volume.
	 * 
	 */
	protected static void unconfigureMPIO(SANVolume sanVolume) {
		// A null volume is ignored. The first owning partition is kept as the only owner. Every
		// other partition is detached in both models, and MPIO settings are disabled even when
		// there was only one partition.
		if (sanVolume != null) {
			
			// Get the LVT Model we need to update.
			LPARConfig lvtSystem = ((P5System) sanVolume.getParentSystem())
					.getLPARConfig();

			// Get the corresponding LVT SAN Volume.
			com.ibm.as400.itsc. 
				lparvalidater.lparconfig.SANVolume
				lvtSANVolume = InsulationToLVTConverter.resolveSANVolume(sanVolume);
			
			List partitions = sanVolume.getPartitions();
			// MPIO is unwound only for volumes with more than one owning partition; settings are
			// disabled in both models either way.
			if (partitions != null && partitions.size() > 1) {
				
				// Update the host slot MPIO disabled assignment.
				Partition mpioPartition = (Partition) partitions.get(0);
				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition
					lvtPartition =
					InsulationToLVTConverter.resolvePartition(mpioPartition);
				
				// Removes the volume from every hosting disk outside the first partition, before
				// those partitions are detached below.
				unconfigureMPIOSANVolumeAssignment(sanVolume, mpioPartition);
	
				// * Disable all scsi and lun values for the SAN Volume.
				com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions.
					disableMPIOSANVolumeAssignment(
							lvtSystem,
							lvtSANVolume,
							lvtPartition);
	
				// * Loop through the remaining partitions of a SAN Volume and
				// disconnect each one.
				for (int i = 1; i < partitions.size(); ++i) {
					// Index 0 is skipped because the first partition keeps the volume. Each other
					// partition is detached in both directions in the insulation model and then in
					// LVT.
					PartitionSetter tmpPart = (PartitionSetter)partitions.get(i);
	
					// Get the Insulation LVT Partition.
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition 
						tmpLVTPartition =
							InsulationToLVTConverter.resolvePartition(tmpPart);
					
					
					// Disconnect the client partition.
					tmpPart.removeSANVolume(sanVolume);
					((SANVolumeSetter) sanVolume).removePartition(tmpPart);
					
					// Disconnect the LVT Client Partition 
					// to the LVT SAN Volume.
					com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions.
						removeSANVolume(
								lvtSANVolume,
								tmpLVTPartition);
					}
			}
			((SANVolumeSetter) sanVolume).disableMPIOSettings();
			lvtSANVolume.disableMPIOSettings();
		}
	}

	

	
	private static void unconfigureMPIOSANVolumeAssignment(
			SANVolume sanVolume, Partition exemptPartition) {
		// Disks in exemptPartition keep the volume. Other hosting disks lose it but keep their
		// peers.
		if (sanVolume != null) {

			List slots = sanVolume.getHostingVirtualDiskList();
			if (slots != null) {

				for (int i = 0; i < slots.size(); ++i) {
					Object tmpDisk = slots.get(i);

					// If the slot is not in the exempt partition,
					// remove the SAN volume from its hosted storage.
					VirtualDiskSetter setter = (VirtualDiskSetter) tmpDisk;
					if (setter.getPartition() != exemptPartition) {
						((VirtualDiskSetter) tmpDisk)
								.removeHostedStorage((InsulationObject)sanVolume);
					}
				}
			}
		}
	}

	/**
	 * A utility function for constructing a list of SAN volume names
	 * to be displayed in error messages.
	 * 
	 * @param sanVolumes a List of SAN volumes to be displayed in
	 * an error message. 
	 * @return a String. The string is empty if the List
	 * passed in was null or empty. The string is a single SAN volume
	 * name if the List sanVolumes contains only one SAN volume.
	 * The string is a comma-separated list of SAN volume names
	 * if there are more than one SAN volume. The volume names are
	 * sorted alphabetically. Case is significant. For instance,
	 * Alphabet will sort before abcdefg.
	 */
	protected static String constructSANVolumeString(List<SANVolume> sanVolumes) {
		// A null or empty list yields an empty string. Names are joined with a comma and no space.
		String sanVolumesStr = "";
		if (sanVolumes != null) {
			// Sort the SAN volumes in alphabetical order.
			SortedSet theSortedSANVolumes = new TreeSet(new Comparator() {
				public int compare(Object obj1, Object obj2) {
					String s1 = ((SANVolume) obj1).getName();
					String s2 = ((SANVolume) obj2).getName();
					return s1.compareTo(s2);
				}
			});
			theSortedSANVolumes.addAll(sanVolumes);
		
			// Construct the string representing all the SAN Volumes.
		// This forms the "target" of the message.
		Iterator volList = theSortedSANVolumes.iterator();
		while (volList.hasNext() == true) {
			String volumeName = ((SANVolume) volList.next()).getName();
			if (sanVolumesStr.equals("")) {
				sanVolumesStr = volumeName;
				} else {
					sanVolumesStr += "," + volumeName;
				}
			}
		}
		return sanVolumesStr;
	}
	
	
}
