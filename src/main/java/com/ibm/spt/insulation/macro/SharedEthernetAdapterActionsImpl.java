package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;

import java.util.Locale;

/**
 * Provides the implementation for the SharedEthernetAdapterActions and SharedEthernetAdapterPlayback interfaces.
 * Changes are applied to the plan and mirrored in the LPAR Validation Tool (LVT) model.
 */
public class SharedEthernetAdapterActionsImpl extends MacroActionsImpl implements SharedEthernetAdapterActions, SharedEthernetAdapterPlayback {

  /**
   * Constructor.
   *
   * @param locale The calling user's locale.
   * @param plan   The System Plan.
   */
  public SharedEthernetAdapterActionsImpl(Locale locale, SystemPlan plan) {
    super(locale, plan);
  }

  /**
   * Creates a new shared Ethernet adapter.
   * <p>
   * <b>Invariants:</b>
   * <ul>
   * <li>The P5 System includes owningPartition
   * <li>There is no object with given seaName on owningPartition
   * </ul>
   *
   * @param seaName         The new SEA's name.
   * @param owningPartition The partition to own the SEA.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult createSharedEthernetAdapter(String seaName, com.ibm.spt.insulation.p5.Partition owningPartition)
      throws ActionFailedException {
    // result stays null if an exception escapes. The finally block then completes the action with
    // a null result.
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      // The four arrays are parallel, with one entry per argument in the same order as the
      // argument list.
      util.actionInit(true,
          "createSharedEthernetAdapter",
          owningPartition,
          new Object[] { seaName, owningPartition },
          new String[] { "seaName", "owningPartition" },
          new boolean[] { true, true },
          new boolean[] { false, true });

      SharedEthernetAdapter seaObject = null;

      // The name must be unused by any VIOS object or virtual SCSI pair on the partition. The
      // check runs before anything is created, so a failure leaves the plan unchanged.
      if (owningPartition.getVIOSObjectWithName(seaName) != null ||
          owningPartition.getVirtualSCSIPairWithName(seaName) != null) {
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_DUPLICATE_NAME",
            new String[] { seaName },
            null);
        return result;
      }

      // The SEA is created only after the name check has passed. It is then added to the plan and
      // to the LVT model, in that order.
      seaObject = ILayerFactory.createSharedEthernetAdapter(seaName);

      // Add to the plan.
      ((PartitionSetter) owningPartition).addSharedEthernetAdapter(seaObject);

      // Add to IVT model.
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapterActions.createSharedEthernetAdapter(util.getLVTSystem(), seaName, InsulationToLVTConverter
          .resolvePartition(owningPartition));

      // The new SEA is attached to the result so the caller can reach it.
      result = new ActionResult(null, null);
      result.setInsulationObject(seaObject);

      return result;
    } finally {
      // This runs on every exit path: normal return, early failure, or exception.
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #createSharedEthernetAdapter(String, Partition)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult createSharedEthernetAdapter(String seaName, String owningPartitionID)
      throws InsulationConversionException, ActionFailedException {
    if (seaName == null)
      throw new NullPointerException("seaName");
    if (owningPartitionID == null)
      throw new NullPointerException("owningPartitionID");

    // Both IDs are null-checked before they are resolved to plan objects.
    return createSharedEthernetAdapter(resolveString(seaName), resolveP5Partition(owningPartitionID));
  }

  /**
   * Deletes a shared Ethernet adapter from a P5 System Plan.
   * <P>
   * <B>Invariants: The SharedEthernetAdapter and its Partition are included in
   * the P5 System.</B>
   *
   * @param sharedEthernetAdapter The SharedEthernetAdapter to delete.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult deleteSharedEthernetAdapter(SharedEthernetAdapter sharedEthernetAdapter)
      throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "deleteSharedEthernetAdapter",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter },
          new String[] { "sharedEthernetAdapter" },
          new boolean[] { true },
          new boolean[] { true });

      com.ibm.spt.insulation.p5.Partition partitionObject = sharedEthernetAdapter.getPartition();
      // The partition and the LVT counterpart are looked up before the plan removal below, while
      // the SEA is still attached to its partition.
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter iVTModelSharedAdapter = InsulationToLVTConverter
          .resolveSharedEthernetAdapter(sharedEthernetAdapter);

      // Delete from the plan, then from the IVT model.
      deleteSharedEthernetAdapter(partitionObject, sharedEthernetAdapter);
      // The LVT counterpart is deleted after the SEA has left the plan, using the object resolved
      // earlier.
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapterActions.deleteSharedEthernetAdapter(util.getLVTSystem(), iVTModelSharedAdapter);

      // This shared result object is returned, not a new one.
      result = ACTION_OK;
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #deleteSharedEthernetAdapter(SharedEthernetAdapter)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult deleteSharedEthernetAdapter(String sharedEthernetAdapterID)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null)
      throw new NullPointerException("sharedEthernetAdapterID");

    // The ID must be non-null before it is resolved to a plan SEA.
    return deleteSharedEthernetAdapter(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID));
  }

  /**
   * Inquires whether the Target Adapter may be added to the Shared Ethernet Adapter. The Target Object may be a
   * EtherChannel, a Port, or a HostEthernetAdapterLogicalPort.
   * <P>
   * This action requires that the following objects are present in the Plan:
   * <UL>
   * <LI><code>sharedEthernetAdapter</code></LI>
   * <LI><code>adapterObj</code></LI>
   * </UL>
   * <P>
   * <B>Invariants: The SharedEthernetAdapter and targetAdapter exist in P5 System Plan.</B>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter.
   * @param targetAdapter         The Target Adapter to add.
   * @return The result of the inquiry.
   * @throws InquiryFailedException The inquiry failed for some fatal reason.
   */
  @Override
  public InquiryResult checkSetAdapter(SharedEthernetAdapter sharedEthernetAdapter,
      com.ibm.spt.insulation.InsulationObject targetAdapter) throws InquiryFailedException {
    InquiryResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.inquiryInit("checkSetAdapter",
          new Object[] { sharedEthernetAdapter, targetAdapter },
          new String[] { "sharedEthernetAdapter", "adapterObj" },
          new boolean[] { true, true },
          new boolean[] { true, false });

      // We always return true, but we may have warnings.
      java.util.List messages = new java.util.ArrayList();

      /*
       * Check whether Target Adapter is free, meaning that it is not
       * already the adapter of a SharedEthernetAdapter.
       *
       * If this is not the case, add a message to the list.
       */

      if (targetAdapter instanceof EtherChannel) {
        EtherChannel targetEtherChannel = (EtherChannel) targetAdapter;
        // Each of the three branches checks plan membership itself. A target of any other type
        // gets no check and no warning.
        util.checkInPlan(targetEtherChannel, "etherChannel");

        // The warning is raised whenever the EtherChannel has an owner, even when that owner is
        // this same SEA. The check never fails the inquiry.
        SharedEthernetAdapter parentSharedEthernetAdapter = targetEtherChannel.getSharedEthernetAdapter();
        if (parentSharedEthernetAdapter != null) {
          String message = getMessage("SHARED_ETHERNET_ADAPTER_CANNOT_SET_ADAPTER_ETHERCHANNEL_NOT_FREE",
              targetEtherChannel.getName(),
              sharedEthernetAdapter.getName(),
              parentSharedEthernetAdapter.getName());
          messages.add(new com.ibm.spt.insulation.ValidationMessage("WARNING",
              message,
              "VIOS",
              sharedEthernetAdapter));
        }
      } else if (targetAdapter instanceof Port) {
        Port targetPort = (Port) targetAdapter;
        util.checkInPlan(targetPort, "port");

        Part parentPart = targetPort.getPart();
        SharedEthernetAdapter parentSharedEthernetAdapter = targetPort.getSharedEthernetAdapter();
        if (parentSharedEthernetAdapter != null) {
          String message = getMessage("SHARED_ETHERNET_ADAPTER_CANNOT_SET_ADAPTER_PORT_NOT_FREE",
              parentPart.getName(),
              sharedEthernetAdapter.getName(),
              parentSharedEthernetAdapter.getName());
          messages.add(new com.ibm.spt.insulation.ValidationMessage("WARNING",
              message,
              "VIOS",
              sharedEthernetAdapter));
        }
      } else if (targetAdapter instanceof HostEthernetAdapterLogicalPort) {
        HostEthernetAdapterLogicalPort targetHostEthernetAdapterLogicalPort = (HostEthernetAdapterLogicalPort) targetAdapter;
        util.checkInPlan(targetHostEthernetAdapterLogicalPort, "heaPort");

        Part parentHEAPart = targetHostEthernetAdapterLogicalPort.getHEAPart();
        SharedEthernetAdapter parentSharedEthernetAdapter = targetHostEthernetAdapterLogicalPort.getSharedEthernetAdapter();
        if (parentSharedEthernetAdapter != null) {
          String message = getMessage(
              "SHARED_ETHERNET_ADAPTER_CANNOT_SET_ADAPTER_HEA_PORT_NOT_FREE",
              parentHEAPart.getName(),
              sharedEthernetAdapter.getName(),
              parentSharedEthernetAdapter.getName());
          messages.add(new com.ibm.spt.insulation.ValidationMessage("WARNING",
              message,
              "VIOS",
              sharedEthernetAdapter));
        }
      }

      // The result is true even when messages were added.
      result = new InquiryResult(messages, true);
      return result;
    } finally {
      util.inquiryComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #checkSetAdapter(SharedEthernetAdapter, InsulationObject)
   * @throws InquiryFailedException The inquiry failed for some fatal reason.
   */
  @Override
  public InquiryResult checkSetAdapter(String sharedEthernetAdapterID, String adapterID)
      throws InsulationConversionException, InquiryFailedException {
    if (sharedEthernetAdapterID == null)
      throw new NullPointerException("sharedEthernetAdapterID");
    if (adapterID == null)
      throw new NullPointerException("adapterID");

    // The resolved object is cast to InsulationObject. The type check happens in the typed
    // overload.
    return checkSetAdapter(
        resolveP5SharedEthernetAdapter(sharedEthernetAdapterID),
        resolveInsulationObject(adapterID));
  }

  /**
   * Sets the adapter of a SharedEthernetAdapter. The target adapter may be a EtherChannel, a Port, or a HostEthernetAdapterLogicalPort.
   *
   * <p>This action has the following semantics:
   * <ul>
   * <li>If <code>adapterObj</code> is null, the SEA is disconnected from its current adapter.</li>
   * <li>Otherwise the target adapter must belong to the same partition as the SEA, or the action fails
   * with an error. If the target adapter is currently the adapter of another SEA, it is removed from that SEA
   * before it is set on this one.</li>
   * </ul>
   *
   * <p>
   * <b>Invariants:</b>
   * <ul>
   * <li>The P5 System includes sharedEthernetAdapter and adapterObj.
   * </ul>
   *
   * @param sharedEthernetAdapter The sharedEthernetAdapter to set the adapter for.
   * @param adapterObj            The adapter, or null to remove the existing adapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setAdapter(
      SharedEthernetAdapter sharedEthernetAdapter,
      com.ibm.spt.insulation.InsulationObject adapterObj) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "setAdapter",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, adapterObj },
          new String[] { "sharedEthernetAdapter", "adapterObj" },
          new boolean[] { true, false },
          new boolean[] { true, false });

      // Validation runs before any change is made, so a failed check leaves the plan and the LVT
      // model untouched. A null return means the change may proceed.
      result = validateAdapterObject(util, sharedEthernetAdapter, adapterObj);

      if (null != result)
        return result;

      // Only this SEA is changed on the removal path. It is cleared in the plan and then in the
      // LVT model.
      if (adapterObj == null) {
        /*
         * We are being instructed to simply remove the adapter, so
         * don't ask for a target adapter.
         */

        // Remove the adapter from the SEA in the plan and in the IVT model.
        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setAdapter(null);
        com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter
            .resolveSharedEthernetAdapter(sharedEthernetAdapter);
        // The LVT side is cleared directly, without going through the LVT actions class.
        sharedAdapter.setAdapter(null);

      } else {
        // The previous owner of the adapter is cleared in the plan before this SEA takes the
        // adapter, so the plan never shows one adapter on two SEAs. If the adapter already belongs
        // to this SEA, it is cleared and then set again. The LVT object is resolved here for the
        // model call below.
        LPARConfigObject targetAdapter = getAdapterAndUnshare(adapterObj);

        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setAdapter(adapterObj);

        com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapterActions.setAdapter(
            util.getLVTSystem(),
            InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter),
            targetAdapter);
      }

      result = new ActionResult(null, null);
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * Helper method that removes the adapter from the SEA currently using it in the plan.
   *
   * @param adapterObj The adapter
   *
   * @return The LPARConfigObject that represents the adapterObj
   */
  private LPARConfigObject getAdapterAndUnshare(com.ibm.spt.insulation.InsulationObject adapterObj) {
    // Stays null when adapterObj is none of the three supported types, and that null is passed on
    // to the LVT call.
    LPARConfigObject targetAdapter = null;

    if (adapterObj instanceof EtherChannel) {
      // unshare the Ethernet Channel in plan
      EtherChannel targetEtherChannel = (EtherChannel) adapterObj;
      SharedEthernetAdapter sharedEthernetAdapter = targetEtherChannel.getSharedEthernetAdapter();
      if (sharedEthernetAdapter != null) {
        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setAdapter(null);
      }
      targetAdapter = InsulationToLVTConverter.resolveEtherChannel(targetEtherChannel);

    } else if (adapterObj instanceof Port) {
      // unshare the Port in plan
      Port targetPort = (Port) adapterObj;
      SharedEthernetAdapter sharedEthernetAdapter = targetPort.getSharedEthernetAdapter();
      if (sharedEthernetAdapter != null) {
        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setAdapter(null);
      }
      targetAdapter = InsulationToLVTConverter.resolvePort(targetPort);
    } else if (adapterObj instanceof HostEthernetAdapterLogicalPort) {
      // unshare the Host Ethernet Adapter in plan
      HostEthernetAdapterLogicalPort targetHEAPort = (HostEthernetAdapterLogicalPort) adapterObj;
      SharedEthernetAdapter sharedEthernetAdapter = targetHEAPort.getSharedEthernetAdapter();
      if (sharedEthernetAdapter != null) {
        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setAdapter(null);
      }
      targetAdapter = InsulationToLVTConverter.resolveHEAPort(targetHEAPort);
    }

    return targetAdapter;
  }

  /**
   * Helper method to validate the adapter object before proceeding with setting it into  a shared Ethernet  adapter
   *
   * @param util The method utility object to report the validation error
   * @param sharedEthernetAdapter The adapter
   * @param adapterObj the object to check
   *
   * @return ActionResult Non-null Action Result if validation failed. Returns null if validation completed successfully.
   */
  private ActionResult validateAdapterObject(
      MethodUtilities util,
      SharedEthernetAdapter sharedEthernetAdapter,
      com.ibm.spt.insulation.InsulationObject adapterObj) {
    ActionResult result = null;

    // A null adapter always passes validation, because it means the adapter is being removed.
    if (adapterObj == null) {
      // User is removing the adapter from the SEA
      result = null;
    } else if (adapterObj instanceof EtherChannel) {
      EtherChannel targetEtherChannel = (EtherChannel) adapterObj;
      util.checkInPlan(targetEtherChannel, "etherChannel");
      // check that they belong to the same partition
      Partition seaPartition = sharedEthernetAdapter.getPartition();
      // The partitions are compared by identity. The EtherChannel must be on the very same
      // Partition object as the SEA.
      if (targetEtherChannel.getPartition() != seaPartition) {
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_CANNOT_SET_ADAPTER_ETHERCHANNEL_DIFFERENT_PARTITION",
            new String[] { targetEtherChannel.getName(), sharedEthernetAdapter.getName(), seaPartition.getName() },
            targetEtherChannel);
        return result;
      }
    } else if (adapterObj instanceof Port) {
      Port targetPort = (Port) adapterObj;
      util.checkInPlan(targetPort, "port");

      // the port's part must belong to the SEA's partition
      Partition seaPartition = sharedEthernetAdapter.getPartition();
      Part targetPart = targetPort.getPart();
      // For a physical port, the partition is taken from the port's parent part.
      if (targetPart.getPartition() != seaPartition) {
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_CANNOT_SET_ADAPTER_PORT_DIFFERENT_PARTITION",
            new String[] { targetPart.getName(), sharedEthernetAdapter.getName(), seaPartition.getName() }, targetPart);
        return result;
      }
    } else if (adapterObj instanceof HostEthernetAdapterLogicalPort) {
      HostEthernetAdapterLogicalPort targetHEAPort = (HostEthernetAdapterLogicalPort) adapterObj;
      util.checkInPlan(targetHEAPort, "heaPort");

      // check that they belong to the same partition
      Partition seaPartition = sharedEthernetAdapter.getPartition();
      Part targetPart = targetHEAPort.getHEAPart();
      // For an HEA logical port, the port's own partition is compared, while the error message and
      // the error object use its HEA part.
      if (targetHEAPort.getPartition() != seaPartition) {
        result = util.failedOperationError("SHARED_ETHERNET_ADAPTER_CANNOT_SET_ADAPTER_HEA_PORT_DIFFERENT_PARTITION",
            new String[] { targetPart.getName(), sharedEthernetAdapter.getName(), seaPartition.getName() },
            targetPart);
        return result;
      }
    }
    return result;
  }

  /**
   * This is a generic-type version of the interface method.
   *
   * @see #setAdapter(SharedEthernetAdapter, InsulationObject)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setAdapter(String sharedEthernetAdapterID, String adapterID)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null)
      throw new NullPointerException("sharedEthernetAdapterID");
    // Only the SEA ID is required here. A null adapter means the adapter is being removed.
    return setAdapter(
        resolveP5SharedEthernetAdapter(sharedEthernetAdapterID),
        resolveInsulationObject(adapterID));
  }

  /**
   * Inquires whether a Virtual Ethernet Adapter should be added to a SharedEthernetAdapter. Warnings are returned
   * if the Virtual Ethernet Adapter belongs to another SharedEthernetAdapter or is the control channel of this one.
   * <P>
   * This action requires that the following objects are present in the Plan:
   * <UL>
   * <LI><code>sharedEthernetAdapter</code></LI>
   * <LI><code>virtualEthernetAdapter</code></LI>
   * </UL>
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter and virtualEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter.
   * @param virtualEthernetAdapter    The Virtual Ethernet Adapter to add.
   * @return The result of the inquiry.
   * @throws InquiryFailedException The inquiry failed for some fatal reason.
   */
  @Override
  public InquiryResult checkAddVirtualAdapter(SharedEthernetAdapter sharedEthernetAdapter,
      VirtualEthernet virtualEthernetAdapter) throws InquiryFailedException {
    InquiryResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.inquiryInit("checkAddVirtualAdapter",
          new Object[] { sharedEthernetAdapter, virtualEthernetAdapter },
          new String[] { "sharedEthernetAdapter", "virtualEthernetAdapter" },
          new boolean[] { true, true },
          new boolean[] { true, true });

      // We always return true, but we may have warnings.
      java.util.List messages = new java.util.ArrayList();

      // Check whether Virtual Adapter is free, meaning it currently has no other containing SharedEthernetAdapter.
      // If this is not the case, add a message to the list.
      SharedEthernetAdapter parentSharedEtherentAdapter = virtualEthernetAdapter.getSharedEthernetAdapter();
      // No warning is given when the adapter already belongs to this SEA. addVirtualAdapter
      // reports that case as an error.
      if (parentSharedEtherentAdapter != null && parentSharedEtherentAdapter != sharedEthernetAdapter) {
        String message = getMessage("SHARED_ETHERNET_ADAPTER_CANNOT_ADD_VIRTUAL_ETHERNET_ADAPTER_ID_NOT_FREE",
            virtualEthernetAdapter.getName(),
            sharedEthernetAdapter.getName(),
            parentSharedEtherentAdapter.getName());
        messages.add(new com.ibm.spt.insulation.ValidationMessage("WARNING",
            message,
            "VIOS",
            sharedEthernetAdapter));
      }

      // Check whether Virtual Adapter is also the control channel.
      // If it is, add a message to the list.
      if (sharedEthernetAdapter.getControlChannelVirtualNic() == virtualEthernetAdapter) {
        // This is a warning only; addVirtualAdapter clears the control channel in this case.
        String message = getMessage("SHARED_ETHERNET_ADAPTER_CANNOT_ADD_VIRTUAL_ETHERNET_ADAPTER_CONTROL_CHANNEL",
            virtualEthernetAdapter.getName(),
            sharedEthernetAdapter.getName());
        messages.add(new com.ibm.spt.insulation.ValidationMessage("WARNING",
            message,
            "VIOS",
            sharedEthernetAdapter));
      }

      // The result is true even when both warnings were added.
      result = new InquiryResult(messages, true);
      return result;
    } finally {
      util.inquiryComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #checkAddVirtualAdapter(SharedEthernetAdapter, com.ibm.spt.insulation.p5.VirtualEthernet)
   * @throws InquiryFailedException The inquiry failed for some fatal reason.
   */
  @Override
  public InquiryResult checkAddVirtualAdapter(String sharedEthernetAdapterID, String virtualEthernetAdapterID)
      throws InsulationConversionException, InquiryFailedException {
    if (sharedEthernetAdapterID == null)
      throw new NullPointerException("sharedEthernetAdapterID");
    if (virtualEthernetAdapterID == null)
      throw new NullPointerException("virtualEthernetAdapterID");

    // Both IDs must be non-null before they are resolved.
    return checkAddVirtualAdapter(
        resolveP5SharedEthernetAdapter(sharedEthernetAdapterID),
        resolveP5VirtualEthernet(virtualEthernetAdapterID));
  }

  /**
   * Adds a Virtual Adapter to the SharedEthernetAdapter.
   * <P>
   * This action has the following semantics:
   * <UL>
   * <LI>If the virtual adapter is already in this SEA, fail with an error
   * <LI>If the virtual adapter is bound to some other SEA, remove it from there
   * <LI>If the virtual adapter is the control channel, unset it
   * <LI>Add the virtual adapter to the SEA
   * <LI>If it is now the only virtual adapter, make it the default adapter and use its VLAN ID as the default PVID
   * </UL>
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter and virtualEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter to add the virtual adapter to.
   * @param virtualEthernetAdapter    The Virtual Ethernet Adapter to add to the Shared Ethernet Adapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult addVirtualAdapter(SharedEthernetAdapter sharedEthernetAdapter, VirtualEthernet virtualEthernetAdapter)
      throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "addVirtualAdapter",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, virtualEthernetAdapter },
          new String[] { "sharedEthernetAdapter", "virtualEthernetAdapter" },
          new boolean[] { true, true },
          new boolean[] { true, true });

      // The only error this method produces is adding an adapter that already belongs to this SEA.
      java.util.List errors = new java.util.ArrayList();
      java.util.List warnings = new java.util.ArrayList();

      //See if Virtual Adapter is already in some other Shared Ethernet Adapter.
      //If it is, remove it.
      SharedEthernetAdapter parentSharedEthernetAdapter = virtualEthernetAdapter.getSharedEthernetAdapter();
      if (parentSharedEthernetAdapter != null) {
        // An adapter already in this SEA is an error and is not added again. The control-channel
        // check below still runs in this case, so it can clear this SEA's control channel even
        // when this error is reported.
        if (parentSharedEthernetAdapter == sharedEthernetAdapter) {
          String error = getMessage("SHARED_ETHERNET_ADAPTER_CANNOT_ADD_VIRTUAL_ETHERNET_ADAPTER_ALREADY_ADDED",
              virtualEthernetAdapter.getName(),
              sharedEthernetAdapter.getName());
          errors.add(new com.ibm.spt.insulation.ValidationMessage("ERROR",
              error,
              "FAILED_OPERATION",
              sharedEthernetAdapter));
        } else {
          ((SharedEthernetAdapterSetter) parentSharedEthernetAdapter).removeVirtualNic(virtualEthernetAdapter);
          setDefaultAdapterAndPVID(parentSharedEthernetAdapter);
          com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter parentSharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(parentSharedEthernetAdapter);
          parentSharedAdapter.removeVirtualAdapter((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) (Object) InsulationToLVTConverter.resolveVirtualSlot(virtualEthernetAdapter));
          String warning = getMessage("SHARED_ETHERNET_ADAPTER_VIRTUAL_ETHERNET_ADAPTER_REMOVED",
              virtualEthernetAdapter.getName(),
              parentSharedEthernetAdapter.getName());
          // The warning is attached to this SEA, while the message text names the SEA the adapter
          // was taken from.
          warnings.add(new com.ibm.spt.insulation.ValidationMessage("WARNING", warning, "VIOS", sharedEthernetAdapter));
        }
      }

      // If Virtual Adapter is also the control channel, remove it.
      if (sharedEthernetAdapter.getControlChannelVirtualNic() == virtualEthernetAdapter) {
        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setControlChannelVirtualNic(null);
        String warning = getMessage("SHARED_ETHERNET_ADAPTER_CONTROL_CHANNEL_REMOVED",
            virtualEthernetAdapter.getName(),
            sharedEthernetAdapter.getName());
        // Although the severity is INFORMATION, this message goes into the warnings list of the
        // result.
        warnings.add(new com.ibm.spt.insulation.ValidationMessage("INFORMATION", warning, "VIOS", sharedEthernetAdapter));
      }

      // If we have no errors, add it to the SEA.
      if (errors.isEmpty()) {
        ((SharedEthernetAdapterSetter) sharedEthernetAdapter).addVirtualNic(virtualEthernetAdapter);
        // This must follow addVirtualNic so the count includes the new adapter. Going from zero to
        // one virtual adapter, for example one with VLAN ID 10, makes that adapter the default and
        // sets the default PVID to 10. With two or more adapters the defaults stay as they were.
        setDefaultAdapterAndPVID(sharedEthernetAdapter);
        com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
        // The cast goes through Object because the converter's declared return type cannot be cast
        // directly to the LVT VirtualEthernet type. At run time the object must be of that type,
        // or a ClassCastException is thrown.
        sharedAdapter.addVirtualAdapter((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) (Object) InsulationToLVTConverter.resolveVirtualSlot(virtualEthernetAdapter));
      }

      // An error here is returned in the result, not thrown. The adapter is added only when the
      // errors list is empty.
      result = new ActionResult(errors, warnings);
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #addVirtualAdapter(SharedEthernetAdapter, VirtualEthernet)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult addVirtualAdapter(String sharedEthernetAdapterID, String virtualEthernetAdapterID)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (virtualEthernetAdapterID == null) {
      throw new NullPointerException("virtualEthernetAdapterID");
    }
    // Both IDs must be non-null before they are resolved.
    return addVirtualAdapter(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveP5VirtualEthernet(virtualEthernetAdapterID));
  }

  /**
   * Removes a Virtual Ethernet Adapter from a Shared Ethernet Adapter.
   * <P>
   * If the Shared Ethernet Adapter design does not contain the Virtual Adapter, fail with an error.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter and virtualEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter to remove the virtual adapter from.
   * @param virtualEthernetAdapter    The Virtual Ethernet Adapter to remove from the Shared Ethernet Adapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult removeVirtualAdapter(SharedEthernetAdapter sharedEthernetAdapter,
      VirtualEthernet virtualEthernetAdapter) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "removeVirtualAdapter",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, virtualEthernetAdapter },
          new String[] { "sharedEthernetAdapter", "virtualEthernetAdapter" },
          new boolean[] { true, true },
          new boolean[] { true, true });

      //Check to see that Shared Ethernet Adapter contains the Virtual Adapter.
      java.util.List virtualEthernetAdapters = sharedEthernetAdapter.getVirtualNics();
      // A null list is treated the same as a list that does not contain the adapter.
      if ((virtualEthernetAdapters == null) || (!virtualEthernetAdapters.contains(virtualEthernetAdapter))) {
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_CANNOT_REMOVE_VIRTUAL_ETHERNET_ADAPTER_NOT_IN_SHARED_ETHERNET_ADAPTER",
            new String[] { virtualEthernetAdapter.getName(), sharedEthernetAdapter.getName() },
            virtualEthernetAdapter);
        return result;
      }

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).removeVirtualNic(virtualEthernetAdapter);
      // This runs after the removal, so it sees the remaining count. Going from 2 to 1 makes the
      // remaining adapter the default and sets the PVID to its VLAN ID. Going to 0 clears both.
      // Going from 3 to 2 leaves both unchanged.
      setDefaultAdapterAndPVID(sharedEthernetAdapter);
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      sharedAdapter.removeVirtualAdapter((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) (Object) InsulationToLVTConverter.resolveVirtualSlot(virtualEthernetAdapter));

      result = new ActionResult(null, null);
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #removeVirtualAdapter(SharedEthernetAdapter, VirtualEthernet)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult removeVirtualAdapter(String sharedEthernetAdapterID, String virtualEthernetAdapterID)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (virtualEthernetAdapterID == null) {
      throw new NullPointerException("virtualEthernetAdapterID");
    }
    // Both IDs must be non-null before they are resolved.
    return removeVirtualAdapter(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveP5VirtualEthernet(virtualEthernetAdapterID));
  }

  /**
   * Set the name of the SEA in plan and in the IVT model.
   * <P>
   * If the name already exists the action fails.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The shared Ethernet adapter to rename.
   * @param name                  The new name of the shared Ethernet adapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setName(SharedEthernetAdapter sharedEthernetAdapter, String name) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      // No target object is given here. The parent system is initialized separately below, after
      // the unchanged-name check.
      util.actionInit(true,
          "setName",
          null,
          new Object[] { sharedEthernetAdapter, name },
          new String[] { "sharedEthernetAdapter", "name" },
          new boolean[] { true, true },
          new boolean[] { true, false });

      // name must be non-null, and the String overload guarantees that. An unchanged name returns
      // before the system is initialized or any duplicate check runs.
      if (name.equals(sharedEthernetAdapter.getName())) {
        result = util.noAction();
        return result;
      }

      // Make sure the parent system is initialized before changing the name.
      util.actionInitSystem(sharedEthernetAdapter);

      // Names are checked against the SEA's own partition only.
      Partition parentPartition = sharedEthernetAdapter.getPartition();

      /*
       * Make sure the requested name is not already used by a VIOS object
       * or a VirtualSCSIPair in the partition.
       */

      if (
          parentPartition.getVIOSObjectWithName(name) != null ||
              parentPartition.getVirtualSCSIPairWithName(name) != null) {
        // The error is attached to the SEA, which keeps its old name.
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_DUPLICATE_NAME",
            new String[] { name },
            sharedEthernetAdapter);
        return result;
      }

      result = ACTION_OK;

      // we're going to directly mutate the existing SEA, so record that the
      // action is complete.
      util.record(result);

      // Look up the corresponding SEA in the IVT model
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter iVTModelSharedEthernetAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);

      //// Update in plan.
      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setName(name);

      //// Update in IVT model.
      iVTModelSharedEthernetAdapter.setName(name);

      // actionComplete receives this new result, not the ACTION_OK that was already recorded
      // above.
      result = new ActionResult(null, null);
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #setName(SharedEthernetAdapter, String)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setName(String sharedEthernetAdapterID, String name)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (name == null) {
      throw new NullPointerException("name");
    }
    // The name is resolved as a string before the typed overload runs.
    return setName(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveString(name));
  }

  /**
   * Sets a given Virtual Adapter as the default for a Shared Ethernet Adapter.
   * <P>
   * If the Shared Ethernet Adapter design does not contain the Virtual Adapter, fail with an error.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter and defaultVirtualEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter         The Shared Ethernet Adapter to set the default virtual adapter of.
   * @param defaultVirtualEthernetAdapter The Virtual Ethernet Adapter to set as the default virtual adapter on the SharedEthernetAdapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setDefaultVirtualAdapter(SharedEthernetAdapter sharedEthernetAdapter,
      VirtualEthernet defaultVirtualEthernetAdapter) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "setDefaultVirtualAdapter",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, defaultVirtualEthernetAdapter },
          new String[] { "sharedEthernetAdapter", "defaultVirtualEthernetAdapter" },
          new boolean[] { true, true },
          new boolean[] { true, true });

      java.util.List virtualNics = sharedEthernetAdapter.getVirtualNics();
      // An empty adapter list and an adapter that is not in the list both fail with the same
      // message key.
      if ((virtualNics == null) || (virtualNics.isEmpty())) {
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_CANNOT_SET_DEFAULT_VIRTUAL_ETHERNET_ADAPTER",
            new String[] { defaultVirtualEthernetAdapter.getName(), sharedEthernetAdapter.getName() },
            sharedEthernetAdapter);
        return result;
      }

      // The list is checked for containment only after it is known to be non-empty.
      if (!virtualNics.contains(defaultVirtualEthernetAdapter)) {
        result = util.failedOperationError(
            "SHARED_ETHERNET_ADAPTER_CANNOT_SET_DEFAULT_VIRTUAL_ETHERNET_ADAPTER",
            new String[] { defaultVirtualEthernetAdapter.getName(), sharedEthernetAdapter.getName() },
            sharedEthernetAdapter);
        return result;
      }

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setDefaultVirtualNic(defaultVirtualEthernetAdapter);
      // The new default is set in the plan first, then the LVT counterpart is resolved and
      // updated.
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      sharedAdapter.setDefaultVirtualAdapter((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) (Object) InsulationToLVTConverter.resolveVirtualSlot(defaultVirtualEthernetAdapter));

      result = new ActionResult(null, null);
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #setDefaultVirtualAdapter(SharedEthernetAdapter, VirtualEthernet)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setDefaultVirtualAdapter(String sharedEthernetAdapterID, String defaultVirtualEthernetAdapterID)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (defaultVirtualEthernetAdapterID == null) {
      throw new NullPointerException("defaultVirtualEthernetAdapterID");
    }
    // Both IDs must be non-null before they are resolved.
    return setDefaultVirtualAdapter(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID),
        resolveP5VirtualEthernet(defaultVirtualEthernetAdapterID));
  }

  /**
   * Specify the default port virtual id to be associated with untagged traffic on the Shared Ethernet Adapter.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter to set the default port virtual id of.
   * @param defaultPVID           The Port Virtual Id to set on the SharedEthernetAdapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setDefaultPortVirtualID(SharedEthernetAdapter sharedEthernetAdapter, Integer defaultPVID)
      throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "setDefaultPortVirtualID",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, defaultPVID },
          new String[] { "sharedEthernetAdapter", "defaultPVID" },
          new boolean[] { true, true },
          new boolean[] { true, false });

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setDefaultPvID(defaultPVID);

      // The same value, which may be null, is set in the plan and in the LVT model.
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      sharedAdapter.setDefaultPVID(defaultPVID);

      result = ACTION_OK;
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #setDefaultPortVirtualID(SharedEthernetAdapter, Integer)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setDefaultPortVirtualID(String sharedEthernetAdapterID, String defaultPVIDStr)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (defaultPVIDStr == null) {
      throw new NullPointerException("defaultPVIDStr");
    }
    // The PVID text is converted to an Integer before the typed overload runs.
    return setDefaultPortVirtualID(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveInteger(defaultPVIDStr));
  }

  /**
   * Specify whether the SharedEthernetAdapter should run in threaded mode.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter to set the Threading Mode of.
   * @param enable                The boolean value to set the Shared Ethernet Adapter to use for Threading Mode.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult toggleThreadingMode(SharedEthernetAdapter sharedEthernetAdapter, Boolean enable)
      throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "toggleThreadingMode",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, enable },
          new String[] { "sharedEthernetAdapter", "enabled" },
          new boolean[] { true, true },
          new boolean[] { true, false });

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setThreading(enable);
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      // The same Boolean is stored in the plan and in the LVT model.
      sharedAdapter.setThreadingEnabled(enable);

      result = ACTION_OK;
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #toggleThreadingMode(SharedEthernetAdapter, Boolean)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult toggleThreadingMode(String sharedEthernetAdapterID, String enabledStr)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (enabledStr == null) {
      throw new NullPointerException("enabledStr");
    }
    // The text is converted to a Boolean before the typed overload runs.
    return toggleThreadingMode(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveBoolean(enabledStr));
  }

  /**
   * Sets the failover mode of a SharedEthernetAdapter
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter of which to set the failover mode.
   * @param failoverMode          The failover mode to set on the SharedEthernetAdapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setFailoverMode(SharedEthernetAdapter sharedEthernetAdapter, String failoverMode)
      throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "setFailoverMode",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, failoverMode },
          new String[] { "sharedEthernetAdapter", "failoverMode" },
          new boolean[] { true, true },
          new boolean[] { true, false });

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setHaMode(failoverMode);
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter iVTModelSharedEthernetAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      // Only these three constants reach the LVT model. Any other value is still stored in the
      // plan, but the LVT HA mode keeps its previous value.
      if ("HA_MODE_AUTO".equals(failoverMode)) {
        iVTModelSharedEthernetAdapter.setHAMode("HA_MODE_AUTO");
      } else if ("HA_MODE_BACKUP".equals(failoverMode)) {
        iVTModelSharedEthernetAdapter.setHAMode("HA_MODE_BACKUP");
      } else if ("HA_MODE_DISABLED".equals(failoverMode)) {
        iVTModelSharedEthernetAdapter.setHAMode("HA_MODE_DISABLED");
      }

      // The result is ACTION_OK even when the LVT mode was not changed.
      result = ACTION_OK;
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #setFailoverMode(SharedEthernetAdapter, String)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setFailoverMode(String sharedEthernetAdapterID, String failoverMode)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (failoverMode == null) {
      throw new NullPointerException("failoverMode");
    }
    // The string goes through this class's override of resolveStringConstant, defined below.
    return setFailoverMode(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveStringConstant(failoverMode));
  }

  /**
   * Set the control channel to be used by the SharedEthernetAdapter for failover.
   * <p>
   * <B>
   * Invariants:
   * <UL>
   * <LI>The P5 System Plan includes sharedEthernetAdapter, controlChannel</LI>
   * <LI>The controlChannel is not a virtual adapter of any SharedEthernetAdapter</LI>
   * </UL>
   * </B>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter to set the failover mode of.
   * @param controlChannel        The Virtual Ethernet Adapter to set as the control channel on the SharedEthernetAdapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setFailoverModeControlChannel(SharedEthernetAdapter sharedEthernetAdapter,
      VirtualEthernet controlChannel) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "setFailoverModeControlChannel",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, controlChannel },
          new String[] { "sharedEthernetAdapter", "controlChannel" },
          new boolean[] { true, false },
          new boolean[] { true, false });

      // A null control channel passes validation. The action then unsets the control channel, the
      // same as the deprecated unset method.
      result = validateControlChannel(util, sharedEthernetAdapter, controlChannel);

      if (null != result)
        return result;

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setControlChannelVirtualNic(controlChannel);
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      // The plan has been updated above. The LVT adapter is resolved from the same
      // VirtualEthernet.
      sharedAdapter.setControlChannelVirtualAdapter((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) (Object) InsulationToLVTConverter.resolveVirtualSlot(controlChannel));

      result = new ActionResult(null, null);
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * Helper method to validate the control channel Virtual Ethernet object, before proceeding with setting it into a shared Ethernet adapter
   *
   * @param util The method utility object to report the validation error
   * @param sharedEthernetAdapter The adapter
   * @param controlChannel Virtual Ethernet object that should be validated
   *
   * @return ActionResult Non-null Action Result if validation failed. Returns null if validation completed successfully.
   */
  private ActionResult validateControlChannel(MethodUtilities util, SharedEthernetAdapter sharedEthernetAdapter,
      VirtualEthernet controlChannel) {
    // null means the control channel is being unset, so there is nothing to check.
    if (controlChannel == null)
      return null;

    /*
     * Check that the Virtual Ethernet adapter is currently not a virtual adapter
     * of any shared Ethernet adapter in the system.
     */
    util.checkInPlan(controlChannel, "controlChannel");

    SharedEthernetAdapter sea = null;
    // Every partition of the system is searched, not only the SEA's own partition, because the
    // control channel must not be a virtual adapter of any SEA. This includes this SEA's own
    // virtual adapters.
    java.util.List partitions = sharedEthernetAdapter.getPartition().getSystem().getPartitions();
    // Each loop also tests sea == null, so the search stops at the first SEA that holds the
    // adapter.
    for (int i = 0; sea == null && i < partitions.size(); i++) {
      // A partition with no SEAs may return null, which is skipped.
      java.util.List seaList = ((Partition) partitions.get(i)).getSharedEthernetAdapters();
      if (seaList != null) {
        for (int j = 0; sea == null && j < seaList.size(); j++) {
          SharedEthernetAdapter sharedEthernetAdapterInPartition = (SharedEthernetAdapter) seaList.get(j);
          java.util.List virtuals = sharedEthernetAdapterInPartition.getVirtualNics();
          // An SEA with no virtual adapters may return null, which is skipped.
          if (virtuals != null) {
            for (int k = 0; sea == null && k < virtuals.size(); k++) {
              // Identity comparison: only the same VirtualEthernet object counts as a match.
              if (((VirtualEthernet) virtuals.get(k)) == controlChannel) {
                sea = sharedEthernetAdapterInPartition;
              }
            }
          }
        }
      }
    }

    // The error names the SEA that already holds the adapter, which may be in another partition.
    if (sea != null) {
      return util.failedOperationError(
          "SHARED_ETHERNET_ADAPTER_CANNOT_SET_CONTROL_CHANNEL_IN_SEA",
          new String[] { controlChannel.getName(), sharedEthernetAdapter.getName(), sea.getName() },
          sharedEthernetAdapter);
    }
    return null;
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #setFailoverModeControlChannel(SharedEthernetAdapter, VirtualEthernet)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setFailoverModeControlChannel(
      String sharedEthernetAdapterID,
      String virtualEthernetAdapterID) throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }

    // Only the SEA ID is required here. The typed overload accepts a null control channel.
    return setFailoverModeControlChannel(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveP5VirtualEthernet(virtualEthernetAdapterID));
  }

  /**
   * Unset the control channel of a SharedEthernetAdapter.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter</B>
   * <p>
   * 
   * @deprecated There is no functional difference between this method and SharedEthernetAdapterActions#setFailoverModeControlChannel(sharedEthernetAdapter, null).
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter of which to unset the failover mode control channel.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   *
   */
  @Override
  @Deprecated
  public ActionResult unsetFailoverModeControlChannel(SharedEthernetAdapter sharedEthernetAdapter) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      // The four arrays each have one entry, for the single argument.
      util.actionInit(true, "unsetFailoverModeControlChannel", sharedEthernetAdapter, new Object[] { sharedEthernetAdapter },
          new String[] { "sharedEthernetAdapter" }, new boolean[] { true }, new boolean[] { true });

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setControlChannelVirtualNic(null);
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      // The LVT model is cleared directly with null; no converter lookup is needed for the
      // channel.
      sharedAdapter.setControlChannelVirtualAdapter(null);

      // Same effect as setFailoverModeControlChannel with a null control channel.
      result = ACTION_OK;
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #unsetFailoverModeControlChannel(SharedEthernetAdapter)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  @Deprecated
  public ActionResult unsetFailoverModeControlChannel(String sharedEthernetAdapterID)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    // Only the SEA ID is needed, because the control channel is always cleared.
    return unsetFailoverModeControlChannel(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID));
  }

  /**
   * Set the failover mode ping address to be used by the SharedEthernetAdapter.
   * <P>
   * <B>Invariants:  The P5 System Plan includes sharedEthernetAdapter</B>
   * <p>
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter to set the failover mode ping address of.
   * @param addressToPing         The failover mode ping address to set on the SharedEthernetAdapter.
   * @return The result of the action.
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setFailoverModePingAddress(
      SharedEthernetAdapter sharedEthernetAdapter,
      String addressToPing) throws ActionFailedException {
    ActionResult result = null;
    MethodUtilities util = new MethodUtilities(this);

    try {
      util.actionInit(true,
          "setFailoverModePingAddress",
          sharedEthernetAdapter,
          new Object[] { sharedEthernetAdapter, addressToPing },
          new String[] { "sharedEthernetAdapter", "addressToPing" },
          new boolean[] { true, true },
          new boolean[] { true, false });

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setFailoverPingAddress(addressToPing);
      com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernetAdapter);
      // The same address string is stored in the plan and in the LVT model.
      sharedAdapter.setFailoverPingAddress(addressToPing);

      result = ACTION_OK;
      return result;
    } finally {
      util.actionComplete(result);
    }
  }

  /**
   * This is the generic-type version of the interface method.
   *
   * @see #setFailoverModePingAddress(SharedEthernetAdapter, String)
   * @throws ActionFailedException The action failed with a fatal error.
   */
  @Override
  public ActionResult setFailoverModePingAddress(String sharedEthernetAdapterID, String addressToPing)
      throws InsulationConversionException, ActionFailedException {
    if (sharedEthernetAdapterID == null) {
      throw new NullPointerException("sharedEthernetAdapterID");
    }
    if (addressToPing == null) {
      throw new NullPointerException("addressToPing");
    }
    // The address is resolved as a string before the typed overload runs.
    return setFailoverModePingAddress(resolveP5SharedEthernetAdapter(sharedEthernetAdapterID), resolveString(addressToPing));
  }

  /**
   * Given a SEA, this method checks the virtual adapters associated to the SEA and sets the appropriate
   * defaultVirtualAdapter and defaultPortVid fields. It is called after we are finished adding/removing
   * virtual adapters associated to a SEA.
   *
   * @param sharedEthernetAdapter The Shared Ethernet Adapter.
   */
  private void setDefaultAdapterAndPVID(SharedEthernetAdapter sharedEthernetAdapter) {
    java.util.List virtualNics = sharedEthernetAdapter.getVirtualNics();

    // With no virtual adapters left, both the default PVID and the default adapter are cleared.
    if ((virtualNics == null) || (virtualNics.isEmpty())) {
      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setDefaultPvID(null);
      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setDefaultVirtualNic(null);
    } else if (virtualNics.size() == 1) {
      VirtualEthernet virtualEthernetAdapter = (VirtualEthernet) virtualNics.get(0);
      // The default PVID is the adapter's VLAN ID. For example, VLAN ID 5 gives a default PVID of
      // 5.
      Integer vlanID = virtualEthernetAdapter.getVlanIDAsInteger();

      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setDefaultPvID(vlanID);
      ((SharedEthernetAdapterSetter) sharedEthernetAdapter).setDefaultVirtualNic(virtualEthernetAdapter);
    }
    // The default adapter and PVID are left unchanged if there is more than one
    // virtual adapter.
  }

  /**
   * Helper method for deleteSharedEthernetAdapter operations. Removes the shared Ethernet adapter from the partition.
   * 
   * @param parentPartition The partition which owns the shared Ethernet Adapter.
   * @param sharedEthernetAdapter The shared Ethernet Adapter to delete.
   */
  protected static void deleteSharedEthernetAdapter(Partition parentPartition, SharedEthernetAdapter sharedEthernetAdapter) {
    // Remove it from the system.
    ((PartitionSetter) parentPartition).removeSharedEthernetAdapter(sharedEthernetAdapter);
  }

  /**
   * Constructs a string of all the shared Ethernet adapter names in the passed in
   * list, separating the names by commas.
   *
   * @param sharedEthernetAdapterList The list of shared Ethernet adapters.
   * @return A comma separated String of shared Ethernet adapter names.
   */
  protected static String constructSharedEthernetAdapterString(java.util.List<SharedEthernetAdapter> sharedEthernetAdapterList) {
    // For example, SEAs named "sea1" and "sea2" give "sea1,sea2", with no spaces. A null or empty
    // list gives an empty string.
    StringBuilder adapterString = new StringBuilder();

    if (sharedEthernetAdapterList != null)
      for (int i = 0; i < sharedEthernetAdapterList.size(); i++) {
        SharedEthernetAdapter sharedEthernetAdapter = sharedEthernetAdapterList.get(i);
        // The comma depends on the text built so far. If the first name is empty, the next name
        // gets no leading comma; for example, "" and "b" give "b".
        if (adapterString.length() != 0)
          adapterString.append(',');
        adapterString.append(sharedEthernetAdapter.getName());
      }

    // The result is empty when no names were appended.
    return adapterString.toString();
  }

  /**
   * Resolves a string constant, mapping the failover mode constants to their IVT values.
   *
   * @param resourceConstant the string value to resolve
   *
   * @return String The resolved value.
   */
  @Override
  protected String resolveStringConstant(String resourceConstant) throws InsulationConversionException {

    // The three failover constants come back as the same strings. Any other value is returned as
    // the superclass resolved it.
    String failoverMode = super.resolveStringConstant(resourceConstant);

    if ("HA_MODE_AUTO".equals(failoverMode)) {
      failoverMode = "HA_MODE_AUTO";
    } else if ("HA_MODE_BACKUP".equals(failoverMode)) {
      failoverMode = "HA_MODE_BACKUP";
    } else if ("HA_MODE_DISABLED".equals(failoverMode)) {
      failoverMode = "HA_MODE_DISABLED";
    }
    return failoverMode;

  }

}
