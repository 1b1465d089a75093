/*
 * Edits EtherChannels in a system plan: creating, deleting and renaming them, adding or removing
 * primary adapters, setting mode, hash mode, jumbo frames and alternate MAC address, and attaching
 * or configuring a backup adapter. Each object-based action brackets its work between actionInit
 * and actionComplete on a MethodUtilities helper, with actionComplete in a finally block. It
 * changes the insulation object through its Setter interface, then makes the matching change to
 * the LVT lparconfig object found through InsulationToLVTConverter. The String overloads
 * null-check their required arguments, resolve IDs and text with inherited resolve helpers, and
 * delegate to the object overloads. The two models are the shared state, and each mutating path
 * changes the insulation side before the LVT side.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.validators.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Declares no fields. Every method works on its arguments or on objects taken from the SystemPlan
 * handed to the superclass, and each mutating method changes the insulation object and its LVT
 * counterpart in the same call.
 */
public class EtherChannelActionsImpl extends MacroActionsImpl
  implements EtherChannelActions, EtherChannelPlayback
{
  /**
   * Only forwards both values to the superclass. The getMessage and resolve helpers used later in
   * this class are inherited from it.
   */
  public EtherChannelActionsImpl(Locale userLocale, SystemPlan systemPlan)
  {
      super(userLocale, systemPlan);
  }

  @Override
  public ActionResult createEtherChannel(String etherChannelName, Partition owningPartition)
    throws ActionFailedException
  {
      // Stays null until an outcome is chosen. If validation or either model update throws, the
      // finally block hands null to actionComplete rather than a success result.
      ActionResult result = null;
      // A new helper is made for each call. The actionInit at the top of the try and the
      // actionComplete in the finally bracket this one action, and failedOperationError builds its
      // error results.
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "createEtherChannel", owningPartition, new Object[] { etherChannelName, owningPartition },
                       new String[] { "etherChannelName", "owningPartition" },
                       new boolean[] { true, true }, new boolean[] { false, true });
  
          // The name must be unused in the owning partition among both VIOS objects and virtual
          // SCSI pairs. On a match the ETHERCHANNEL_DUPLICATE_NAME error is returned before
          // anything is created, so neither model is touched, and actionComplete still runs from
          // the finally block.
          if ( owningPartition.getVIOSObjectWithName(etherChannelName) != null ||
               owningPartition.getVirtualSCSIPairWithName(etherChannelName) != null) {
              return result = u.failedOperationError("ETHERCHANNEL_DUPLICATE_NAME",
                                                          new String[] { etherChannelName },
                                                          null);
          }
  
          EtherChannel newEtherChannel = null;
  
          // Execute the core action
          newEtherChannel = ILayerFactory.createEtherChannel(etherChannelName);
          ((PartitionSetter) owningPartition).addEtherChannel(newEtherChannel);
  
          // Sync up the LVT Model
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannelActions.createEtherChannel(((P5System) owningPartition.getParentSystem()).getLPARConfig(), etherChannelName,
                                                                                                        InsulationToLVTConverter.resolvePartition(owningPartition));
  
          // Record our changes.
          result = new ActionResult(null, null, false);
          // The created insulation object is carried on the result, so callers get the new
          // EtherChannel without looking it up. By now it is already in the partition, and the LVT
          // model has its matching entry from the sync call above.
          result.setInsulationObject(newEtherChannel);
          return result;
      }
      finally
      {
          // Runs on every exit: a normal return, the duplicate-name return, or an exception, in
          // which case result is still null.
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult createEtherChannel(String etherChannelName, String owningPartitionID)
      throws InsulationConversionException, ActionFailedException
  {
      // The String overloads test for null themselves and throw NullPointerException with the
      // parameter name as its message, before any ID is resolved.
      if (etherChannelName == null) {
          throw new NullPointerException("etherChannelName");
      }
      if (owningPartitionID == null) {
          throw new NullPointerException("owningPartitionID");
      }
  
      // Resolution happens before the object overload is called. A bad partition ID therefore
      // fails here with InsulationConversionException, and no action is started.
      String etherChannelName_t           = resolveString(etherChannelName);
      Partition owningPartition              = resolveP5Partition(owningPartitionID);
  
      return createEtherChannel
            (etherChannelName_t, owningPartition);
  }

  @Override
  public ActionResult deleteEtherChannel(EtherChannel etherChannel)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "deleteEtherChannel", etherChannel,
                       new Object[] { etherChannel },
                       new String[] { "etherChannel" },
                       new boolean[] { true }, new boolean[] { true });
  
          // Both lookups happen before the insulation object is removed. The LVT channel is
          // resolved from the EtherChannel while it is still attached, and the partition is kept
          // because it is needed afterwards to reach the parent system's LPARConfig.
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtEtherChannel = InsulationToLVTConverter.resolveEtherChannel(etherChannel);
          Partition part = etherChannel.getPartition();
  
          // Execute the core action
          deleteEtherChannel(part, etherChannel);
  
          // Sync up the LVT model
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannelActions.deleteEtherChannel(((P5System) part.getParentSystem()).getLPARConfig(), lvtEtherChannel);
  
          // Record our changes.
          result = ACTION_OK;
          // The LVT deletion has already run by the time ACTION_OK is returned, so both models
          // agree when the caller sees success.
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult deleteEtherChannel(String etherChannelID)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }

      // Resolves the ID to the insulation EtherChannel and defers to the object overload, which
      // does the validation and both model updates.
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      return deleteEtherChannel(etherChannel);
  }

  @Override
  public ActionResult addPrimaryAdapter(EtherChannel etherChannel, InsulationObject primaryAdapterObj)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "addPrimaryAdapter", etherChannel,
                       new Object[] { etherChannel, primaryAdapterObj },
                       new String[] { "etherChannel", "primaryAdapterObj" },
                       new boolean[] { true, true }, new boolean[] { true, true });
  
          // Execute the core action
          ((EtherChannelSetter) etherChannel).addPrimaryNetworkAdapter(primaryAdapterObj);
          // Resolved after the insulation change. The LVT side dispatches on the adapter type: a
          // Port goes through resolvePort and an HEA logical port through resolveHEAPort. Any
          // other InsulationObject is added to the insulation channel only and never reaches the
          // LVT channel.
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtEtherChannel = InsulationToLVTConverter.resolveEtherChannel(etherChannel);
  
          // Sync up the LVT model
          if (primaryAdapterObj instanceof Port) {
              Port port = (Port) primaryAdapterObj;
              lvtEtherChannel.addPrimaryAdapter(InsulationToLVTConverter.resolvePort(port));
          }
          else if (primaryAdapterObj instanceof HostEthernetAdapterLogicalPort) {
              HostEthernetAdapterLogicalPort heaLPort = (HostEthernetAdapterLogicalPort) primaryAdapterObj;
              lvtEtherChannel.addPrimaryAdapter(InsulationToLVTConverter.resolveHEAPort(heaLPort));
          }
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult addPrimaryAdapter(String etherChannelID, String primaryAdapterID)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (primaryAdapterID == null) {
          throw new NullPointerException("primaryAdapterID");
      }

      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      // The adapter ID is resolved to a generic InsulationObject rather than a Port, because the
      // object overload handles both Ports and HEA logical ports.
      InsulationObject primaryAdapterObj = resolveInsulationObject(primaryAdapterID);
      return addPrimaryAdapter(etherChannel, primaryAdapterObj);
  }

  @Override
  public ActionResult removePrimaryAdapter(EtherChannel etherChannel, InsulationObject primaryAdapterObj)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "removePrimaryAdapter", etherChannel,
                       new Object[] { etherChannel, primaryAdapterObj },
                       new String[] { "etherChannel", "primaryAdapterObj" },
                       new boolean[] { true, true }, new boolean[] { true, true });
  
          // Execute the core action
          ((EtherChannelSetter) etherChannel).removePrimaryNetworkAdapter(primaryAdapterObj);
          // Mirrors addPrimaryAdapter: the insulation channel drops the adapter first, then the
          // same type dispatch removes the matching LVT adapter. Other adapter types are removed
          // from the insulation side only.
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtEtherChannel = InsulationToLVTConverter.resolveEtherChannel(etherChannel);
  
          // Sync up the LVT model
          if (primaryAdapterObj instanceof Port) {
              Port port = (Port) primaryAdapterObj;
              lvtEtherChannel.removePrimaryAdapter(InsulationToLVTConverter.resolvePort(port));
          }
          else if (primaryAdapterObj instanceof HostEthernetAdapterLogicalPort) {
              HostEthernetAdapterLogicalPort heaLPort = (HostEthernetAdapterLogicalPort) primaryAdapterObj;
              lvtEtherChannel.removePrimaryAdapter(InsulationToLVTConverter.resolveHEAPort(heaLPort));
          }
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult removePrimaryAdapter(String etherChannelID, String primaryAdapterID)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (primaryAdapterID == null) {
          throw new NullPointerException("primaryAdapterID");
      }

      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      InsulationObject primaryAdapterObj = resolveInsulationObject(primaryAdapterID);
      return removePrimaryAdapter(etherChannel, primaryAdapterObj);
  }

  @Override
  public ActionResult setName(EtherChannel etherChannel, String name)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setName", null,
                       new Object[] { etherChannel, name },
                       new String[] { "etherChannel", "name" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // Check whether the action is necessary
          if (name.equals(etherChannel.getName())) {
              // The comparison calls equals on name, not on getName(), so a channel whose current
              // name is null does not throw here. An equal name returns noAction with neither
              // model changed and without reaching actionInitSystem.
              return result = u.noAction();
          }
          // actionInit was given a null target above. The channel is passed to actionInitSystem
          // only here, once the new name is known to differ from the current one.
          u.actionInitSystem(etherChannel);
  
          // Make sure the name is not a duplicate
          Partition partition = etherChannel.getPartition();
          // Same duplicate rule as createEtherChannel. An unchanged name has already returned, so
          // for example renaming ent3 to ent4 fails only when some object in the partition is
          // already called ent4.
          if ( partition.getVIOSObjectWithName(name) != null ||
               partition.getVirtualSCSIPairWithName(name) != null ) {
              return result = u.failedOperationError("ETHERCHANNEL_DUPLICATE_NAME",
                                                          new String[] { name },
                                                          etherChannel);
          }
  
          // Validate and record our changes.
          result = ACTION_OK;
          // Here the result is recorded before either model changes, which is the reverse of the
          // order in the other actions. The rename below runs afterwards and returns ACTION_OK
          // again.
          u.record(result);
  
          // Execute the core action
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtTarget =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);
          ((EtherChannelSetter) etherChannel).setName(name);
          // The LVT target was resolved before the insulation rename, while both models still
          // carried the old name. Renaming it second brings the two back into agreement.
          lvtTarget.setName(name);
  
          return result = ACTION_OK;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setName(String etherChannelID, String name)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (name == null) {
          throw new NullPointerException("name");
      }

      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      String name_t = resolveString(name);
      return setName(etherChannel, name_t);
  }

  @Override
  public ActionResult toggleAlternateAddress(EtherChannel etherChannel, Boolean enabled)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "toggleAlternateAddress", etherChannel,
                       new Object[] { etherChannel, enabled },
                       new String[] { "etherChannel", "enabled" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // Execute the core action
          if (!enabled) {
              ((EtherChannelSetter) etherChannel).setAlternateMacAddress(null);
              // Only the disabling case does anything: both models drop their alternate MAC.
              // Passing true returns ACTION_OK without storing anything, because an address is set
              // only through setAlternateAddress.
              InsulationToLVTConverter.resolveEtherChannel(etherChannel).setAlternateMACAddress(null);
          }
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult toggleAlternateAddress(String etherChannelID, String enabledStr)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (enabledStr == null) {
          throw new NullPointerException("enabledStr");
      }
  
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      // resolveBoolean turns the text into the Boolean that the object overload needs. Its parsing
      // rules belong to the superclass.
      Boolean enabled = resolveBoolean(enabledStr);
      return toggleAlternateAddress(etherChannel, enabled);
  }

  @Override
  public ActionResult setAlternateAddress(EtherChannel etherChannel, String address)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setAlternateAddress", etherChannel,
                       new Object[] { etherChannel, address },
                       new String[] { "etherChannel", "address" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // The normalized string replaces the argument, so both models receive the same form. If
          // validation throws NumberFormatException, address still holds the caller's original
          // text, and that text is what the MAC_ADDRESS_BAD message shows.
          address = Utilities.normalizeAndValidateMACAddress(address);

          // Execute the core action
          ((EtherChannelSetter) etherChannel).setAlternateMacAddress(address);
          // Written to the LVT channel after the insulation side, with the same value returned by
          // normalizeAndValidateMACAddress.
          InsulationToLVTConverter.resolveEtherChannel(etherChannel).setAlternateMACAddress(address);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      catch (NumberFormatException e)
      {
          // A bad address becomes a failed-operation result instead of an exception. Validation
          // runs before either setter, so both models keep their previous address.
          return result = u.failedOperationError("MAC_ADDRESS_BAD",
                  new String[] { address },
                  null);
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setAlternateAddress(String etherChannelID, String address)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (address == null) {
          throw new NullPointerException("address");
      }

      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      String address_t = resolveString(address);
      return setAlternateAddress(etherChannel, address_t);
  }

  @Override
  public ActionResult toggleJumboFrames(EtherChannel etherChannel, Boolean enabled)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "toggleJumboFrames", etherChannel,
                       new Object[] { etherChannel, enabled },
                       new String[] { "etherChannel", "enabled" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // Execute the core action
          ((EtherChannelSetter) etherChannel).setJumboFramesEnabled(enabled);
          // Unlike toggleAlternateAddress, both true and false are written straight through to the
          // insulation and LVT channels.
          InsulationToLVTConverter.resolveEtherChannel(etherChannel).setJumboFramesEnabled(enabled);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult toggleJumboFrames(String etherChannelID, String enabledStr)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (enabledStr == null) {
          throw new NullPointerException("enabledStr");
      }
   
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      Boolean enabled = resolveBoolean(enabledStr);
      return toggleJumboFrames(etherChannel, enabled);
  }

  @Override
  public ActionResult setMode(EtherChannel etherChannel, String mode)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setMode", etherChannel,
                       new Object[] { etherChannel, mode },
                       new String[] { "etherChannel", "mode" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // Execute the core action
          ((EtherChannelSetter) etherChannel).setMode(mode);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtTarget = InsulationToLVTConverter.resolveEtherChannel(etherChannel);
  
          // The insulation channel has already taken mode as given. The LVT channel is updated
          // only for these three constants, so any other string changes the insulation model alone
          // and leaves the LVT mode as it was.
          if ("MODE_IEEE_802_3AD".equals(mode)) {
              lvtTarget.setMode("MODE_IEEE_802_3AD");
          }
          else if ("MODE_ROUND_ROBIN".equals(mode)) {
              lvtTarget.setMode("MODE_ROUND_ROBIN");
          }
          else if ("MODE_STANDARD".equals(mode)) {
              lvtTarget.setMode("MODE_STANDARD");
          }
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setMode(String etherChannelID, String mode)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (mode == null) {
          throw new NullPointerException("mode");
      }
  
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      // Uses this class's resolveStringConstant override rather than resolveString, so the mode
      // text goes through constant resolution before it reaches setMode.
      String mode_t = resolveStringConstant(mode);
      return setMode(etherChannel, mode_t);
  }

  @Override
  public ActionResult setHashMode(EtherChannel etherChannel, String hashMode)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setHashMode", etherChannel,
                       new Object[] { etherChannel, hashMode },
                       new String[] { "etherChannel", "hashMode" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // Execute the core action
          ((EtherChannelSetter) etherChannel).setHashMode(hashMode);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtTarget = InsulationToLVTConverter.resolveEtherChannel(etherChannel);
  
          // Same pattern as setMode for the four hash-mode constants: an unlisted value is stored
          // in the insulation channel but not in the LVT channel.
          if ("HASH_MODE_DEFAULT".equals(hashMode)) {
              lvtTarget.setHashMode("HASH_MODE_DEFAULT");
          }
          else if ("HASH_MODE_DEST_PORT".equals(hashMode)) {
              lvtTarget.setHashMode("HASH_MODE_DEST_PORT");
          }
          else if ("HASH_MODE_SOURCE_DEST_PORT".equals(hashMode)) {
              lvtTarget.setHashMode("HASH_MODE_SOURCE_DEST_PORT");
          }
          else if ("HASH_MODE_SOURCE_PORT".equals(hashMode)) {
              lvtTarget.setHashMode("HASH_MODE_SOURCE_PORT");
          }
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setHashMode(String etherChannelID, String hashMode)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (hashMode == null) {
          throw new NullPointerException("hashMode");
      }
  
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      String hashMode_t = resolveStringConstant(hashMode);
      return setHashMode(etherChannel, hashMode_t);
  }

  @Override
  public ActionResult setBackupAdapter(EtherChannel etherChannel, InsulationObject backupAdapterObj)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setBackupAdapter", null,
                       new Object[] { etherChannel, backupAdapterObj },
                       new String[] { "etherChannel", "backupAdapterObj" },
                       new boolean[] { true, false }, new boolean[] { true, false });
  
          // Validate that the io adapter is not already the backup.
          if (backupAdapterObj != null) {
              // backupAdapterObj gets false in both actionInit flag arrays, so null is accepted
              // and means clear the backup. Once the object is known to be non-null, checkInPlan
              // tests it here, which is the check the other actions ask actionInit to do.
              u.checkInPlan(backupAdapterObj, "backupAdapterObj");
              // Check to see if the backup adapter is already set.
              BackupNetworkAdapter backupAdapter = etherChannel.getBackupNetworkAdapter();
              if (backupAdapter != null) {
                  // Identity comparison: if this same object is already the channel's backup NIC,
                  // noAction is returned before validation and before actionInitSystem, so a
                  // repeated call changes nothing.
                  if (backupAdapter.getBackupNic() == backupAdapterObj) {
                      return result = u.noAction();
                  }
              }
              // Validate the new backup adapter.
              result = validateNewBackupAdapter(etherChannel, backupAdapterObj);
              if (null != result) {
                  return result;
              }
  
          }
          // Reached either for a null argument or for a validated new adapter. actionInit had a
          // null target, so the channel is handed to actionInitSystem only after all checks.
          u.actionInitSystem(etherChannel);
  
          // Execute the core action
          if (backupAdapterObj != null) {
              // An existing BackupNetworkAdapter is reused and only its NIC is replaced, so its
              // name, ping address, retry and auto-recover settings survive a NIC change. A new
              // one is made by the factory only when the channel has none.
              BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter)
                    etherChannel.getBackupNetworkAdapter();
              if (backupAdapter == null) {
                  backupAdapter = (BackupNetworkAdapterSetter) ILayerFactory.createBackupNetworkAdapter();
              }
              backupAdapter.setBackupNic(backupAdapterObj);
              ((EtherChannelSetter) etherChannel).setBackupNetworkAdapter(backupAdapter);
          }
          else {
              ((EtherChannelSetter) etherChannel).setBackupNetworkAdapter(null);
          }
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtTarget =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);
  
          // Stays null when the argument is null or is neither a Port nor an HEA logical port. In
          // those cases the LVT channel's backup is cleared.
          LPARConfigObject lvtBackupAdapter = null;
          if(backupAdapterObj instanceof Port) {
              lvtBackupAdapter = InsulationToLVTConverter.resolvePort((Port) backupAdapterObj);
          }
          else if(backupAdapterObj instanceof HostEthernetAdapterLogicalPort) {
              lvtBackupAdapter = InsulationToLVTConverter.resolveHEAPort((HostEthernetAdapterLogicalPort) backupAdapterObj);
          }
          lvtTarget.setBackupNetworkAdapter(lvtBackupAdapter);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  /**
   * Runs every check that applies to the adapter's type and collects all failures, so one call can
   * report several problems. A type other than Port or HEA logical port passes with no checks.
   * Each message is an ERROR of kind FAILED_OPERATION attached to the target channel.
   */
  public ActionResult validateNewBackupAdapter(EtherChannel etherChannel,
            InsulationObject backupAdapterObj) throws ActionFailedException {
        List messages = new ArrayList();

        if (backupAdapterObj instanceof Port) {
            Port port = (Port)backupAdapterObj;
            // Check to see if the backup port is in the partition that owns the etherchannel.
            Partition partition = etherChannel.getPartition();
            // A physical port's partition is the top-level controller partition of the part that
            // holds it. When that is null the partition check is skipped, so an unassigned port
            // passes it.
            Partition adapterPartition = port.getPart().getTopLevelControllerPartition();
            if (partition != adapterPartition && adapterPartition != null) {
                String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_PORT_DIFFERENT_PARTITION", 
                      MessageUtils.getFullPortName(port), etherChannel.getName(),
                      adapterPartition.getName());
                  messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                        etherChannel));
            }
            //Check to see if the port is in an etherchannel.
            EtherChannel parentEtherChannel = ((Port)backupAdapterObj).getEtherChannel();
            // Any EtherChannel counts here, including this one, so a port already used as a
            // primary adapter of the target channel is rejected too.
            if (parentEtherChannel != null) {
                String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_PORT_IN_ETHERCHANNEL", 
                      MessageUtils.getFullPortName(port), etherChannel.getName(), 
                      parentEtherChannel.getName());
                  messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                        etherChannel));
            }
            // Check to see if the port is the backup for another device.
            BackupNetworkAdapter tmpBackupNetworkAdapter = ((Port)backupAdapterObj).getBackupNetworkAdapter();
            if (tmpBackupNetworkAdapter != null) {
                Port tmpPort = tmpBackupNetworkAdapter.getParentPort();
                EtherChannel tmpEtherChannel = tmpBackupNetworkAdapter.getParentEtherChannel();

                // The owning port is tested before the owning EtherChannel, so if both are set
                // only the port message is added.
                if (tmpPort != null) {
                    String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_PORT_BACKUP_FOR_PORT", 
                        MessageUtils.getFullPortName(port), etherChannel.getName(), 
                        MessageUtils.getFullPortName(tmpPort)) ;
                    messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                        etherChannel));
                } else if (tmpEtherChannel != null) {
                    String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_PORT_BACKUP_FOR_ETHERCHANNEL", 
                          MessageUtils.getFullPortName(port), etherChannel.getName(), 
                          tmpEtherChannel.getName());
                      messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                            etherChannel));
                }
            }

        } else if (backupAdapterObj instanceof HostEthernetAdapterLogicalPort) {
            HostEthernetAdapterLogicalPort heaLPort = (HostEthernetAdapterLogicalPort)backupAdapterObj;
            // The HEA messages name the physical NIC behind the logical port's physical port, not
            // the logical port itself.
            Port port = heaLPort.getPhysicalPort().getPhysicalNic();
            // Check to see if the hea lport is in the same partition as the etherchannel.
            Partition partition = etherChannel.getPartition();
            Partition adapterPartition = heaLPort.getPartition();
            // Same rule as for ports, but the partition comes straight from the logical port. A
            // null partition skips the check.
            if (partition != adapterPartition && adapterPartition != null) {
                String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_HEA_PORT_DIFFERENT_PARTITION", 
                        MessageUtils.getFullPortName(port), etherChannel.getName(), 
                        adapterPartition.getName());
                    messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                          etherChannel));
            }
            //Check to see if the hea lport is in an etherchannel.
            EtherChannel parentEtherChannel = heaLPort.getEtherChannel();
            if (parentEtherChannel != null) {
                String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_HEA_PORT_IN_ETHERCHANNEL", 
                        MessageUtils.getFullPortName(port), etherChannel.getName(),
                        parentEtherChannel.getName());
                    messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                          etherChannel));
            }
            // Check to see if the hea lport is the backup for another device.
            BackupNetworkAdapter tmpBackupNetworkAdapter = heaLPort.getBackupNetworkAdapter();
            if (tmpBackupNetworkAdapter != null) {
                Port tmpPort = tmpBackupNetworkAdapter.getParentPort();
                EtherChannel tmpEtherChannel = tmpBackupNetworkAdapter.getParentEtherChannel();

                if (tmpPort != null) {
                    String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_HEA_PORT_BACKUP_FOR_HEA_PORT", 
                        MessageUtils.getFullPortName(port), etherChannel.getName(),     
                        MessageUtils.getFullPortName(tmpPort)) ;
                    messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                        etherChannel));
                } else if (tmpEtherChannel != null) {
                    String text = getMessage("ETHERCHANNEL_CANNOT_SET_BACKUP_HEA_PORT_BACKUP_FOR_ETHERCHANNEL",
                        MessageUtils.getFullPortName(port), etherChannel.getName(), 
                         tmpEtherChannel.getName());
                    messages.add(new ValidationMessage( "ERROR", text, "FAILED_OPERATION", 
                        etherChannel));
                }
            }

        }
        // null tells setBackupAdapter that validation passed. A non-empty list becomes a result
        // holding the messages.
        if (messages.isEmpty()) {
            return null;
        } else {
            return new ActionResult(messages, null);
        }

    }
  @Override
  public ActionResult setBackupAdapter(String etherChannelID, String backupAdapterID)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      // backupAdapterID can be null resulting in no backup adaptor.
  
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      InsulationObject backupAdapterObj = resolveInsulationObject(backupAdapterID);
      return setBackupAdapter(etherChannel, backupAdapterObj);
  }

  @Override
  @Deprecated
  public ActionResult unsetBackupAdapter(EtherChannel etherChannel)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "unsetBackupAdapter", etherChannel,
                       new Object[] { etherChannel },
                       new String[] { "etherChannel" },
                       new boolean[] { true }, new boolean[] { true });
  
          // Execute the core action
          ((EtherChannelSetter) etherChannel).setBackupNetworkAdapter(null);
          // Clears the backup in both models, as setBackupAdapter with null does, but skips
          // actionInitSystem and passes the channel as actionInit's target.
          InsulationToLVTConverter.resolveEtherChannel(etherChannel).setBackupNetworkAdapter(null);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  @Deprecated
  public ActionResult unsetBackupAdapter(String etherChannelID)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
  
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      return unsetBackupAdapter(etherChannel);
  }

  @Override
  public ActionResult setBackupAdapterAutoRecover(EtherChannel etherChannel, Boolean autoRecoverEnabled)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setBackupAdapterAutoRecover", etherChannel,
                       new Object[] { etherChannel, autoRecoverEnabled },
                       new String[] { "etherChannel", "autoRecoverEnabled" },
                       new boolean[] { true, true }, new boolean[] { true, false });
  
          // Validate that an Backup adapter exists.
          BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter)
                etherChannel.getBackupNetworkAdapter();
          // Without a backup adapter there is nothing to configure, so the shared ACTION_FAILED is
          // returned with no message and neither model changes; setBackupAdapter must run first.
          // The name, ping-address, retry-timeout and retry-count setters use the same guard.
          if (backupAdapter == null) {
              return result = ACTION_FAILED;
          }
  
          // Execute the core action
          backupAdapter.setAutoRecover(autoRecoverEnabled);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel vEtherChannel =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);
  
          vEtherChannel.setBackupAutoRecoverEnabled(autoRecoverEnabled);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setBackupAdapterAutoRecover(String etherChannelID, String enabledStr)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (enabledStr == null) {
          throw new NullPointerException("enabledStr");
      }
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      Boolean autoRecoverEnabled = resolveBoolean(enabledStr);
      return setBackupAdapterAutoRecover(etherChannel, autoRecoverEnabled);
  }

  @Override
  public ActionResult setBackupAdapterName(EtherChannel etherChannel, String name)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setBackupAdapterName", null,
                       new Object[] { etherChannel, name },
                       new String[] { "etherChannel", "name" },
                       new boolean[] { true, false }, new boolean[] { true, false });
  
          // Make sure the name is not a duplicate
          Partition partition = etherChannel.getPartition();
          // The duplicate-name check runs before the backup-adapter check and uses the same
          // partition lookups as the channel name. The name may be null here, because the String
          // overload allows it.
          if ( partition.getVIOSObjectWithName(name) != null ||
               partition.getVirtualSCSIPairWithName(name) != null ) {
              return result = u.failedOperationError("BACKUP_NETWORK_ADAPTER_DUPLICATE_NAME",
                                                          new String[] { name },
                                                          etherChannel);
          }
  
          // Validate that an Backup adapter exists.
          BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter)
                etherChannel.getBackupNetworkAdapter();
          if (backupAdapter == null) {
              return result = ACTION_FAILED;
          }
  
          // A null name never counts as unchanged, so clearing the name always goes through
          // actionInitSystem and both setters. A non-null equal name returns noAction.
          if (name != null && name.equals(backupAdapter.getName())) {
              return result = u.noAction();
          }
          u.actionInitSystem(etherChannel);
  
          // Execute the core action
          backupAdapter.setName(name);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel vEtherChannel =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);
          vEtherChannel.setBackupName(name);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setBackupAdapterName(String etherChannelID, String name)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      // The name can be null resulting in no name.
   
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      String name_t = resolveString(name);
      return setBackupAdapterName(etherChannel, name_t);
  }

  @Override
  public ActionResult setBackupAdapterPingAddress(EtherChannel etherChannel, String addressToPing)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setBackupAdapterPingAddress", etherChannel,
                       new Object[] { etherChannel, addressToPing },
                       new String[] { "etherChannel", "addressToPing" },
                       new boolean[] { true, false }, new boolean[] { true, false });
  
          // Validate that an Backup adapter exists.
          BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter)
                etherChannel.getBackupNetworkAdapter();
          if (backupAdapter == null) {
              return result = ACTION_FAILED;
          }
  
          // Execute the core action
          backupAdapter.setPingAddress(addressToPing);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel vEtherChannel =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);
          // The address is stored as given in both models with no format check, unlike the MAC in
          // setAlternateAddress.
          vEtherChannel.setBackupPingAddress(addressToPing);
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setBackupAdapterPingAddress(String etherChannelID, String addressToPing)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      // The object overload passes false for addressToPing in actionInit's first flag array, as
      // setBackupAdapter does for its nullable adapter, but this overload still refuses null.
      if (addressToPing == null) {
          throw new NullPointerException("addressToPing");
      }
  
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      String addressToPing_t = resolveString(addressToPing);
      return setBackupAdapterPingAddress(etherChannel, addressToPing_t);
  }

  @Override
  public ActionResult setBackupAdapterRetryTimeout(EtherChannel etherChannel, Integer retryTimeout)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setBackupAdapterRetryTimeout", etherChannel,
                       new Object[] { etherChannel, retryTimeout },
                       new String[] { "etherChannel", "retryTimeout" },
                       new boolean[] { true, false }, new boolean[] { true, false });
  
          // Validate that an Backup adapter exists.
          BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter)
                etherChannel.getBackupNetworkAdapter();
          if (backupAdapter == null) {
              return result = ACTION_FAILED;
          }
  
          // Execute the core action
          backupAdapter.setRetryTimeout(retryTimeout);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel vEtherChannel =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);

          // The insulation adapter keeps the Integer as given, null included, while the LVT
          // channel takes an int. A null becomes 0 and a value of 30 stays 30.
          vEtherChannel.setBackupRetryTimeout(retryTimeout == null ? 0 : retryTimeout.intValue());
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setBackupAdapterRetryTimeout(String etherChannelID,
                                                        String retryTimeoutStr)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (retryTimeoutStr == null) {
          throw new NullPointerException("retryTimeoutStr");
      }
      
      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      // Only the text is null-checked here. Which strings resolveInteger accepts is decided in the
      // superclass.
      Integer retryTimeout = resolveInteger(retryTimeoutStr);
      return setBackupAdapterRetryTimeout(etherChannel, retryTimeout);
  }

  @Override
  public ActionResult setBackupAdapterNumRetries(EtherChannel etherChannel, Integer numRetries)
    throws ActionFailedException
  {
      ActionResult result = null;
      MethodUtilities u = new MethodUtilities(this);
      try
      {
          // Validate
          u.actionInit(true, "setBackupAdapterNumRetries", etherChannel,
                       new Object[] { etherChannel, numRetries },
                       new String[] { "etherChannel", "numRetries" },
                       new boolean[] { true, false }, new boolean[] { true, false });
  
          // Validate that an Backup adapter exists.
          BackupNetworkAdapterSetter backupAdapter = (BackupNetworkAdapterSetter)
                etherChannel.getBackupNetworkAdapter();
          if (backupAdapter == null) {
              return result = ACTION_FAILED;
          }
  
          // Execute the core action
          backupAdapter.setNumRetries(numRetries);
          com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel vEtherChannel =
            InsulationToLVTConverter.resolveEtherChannel(etherChannel);

          // Same null-to-0 mapping as the retry timeout: the insulation side keeps null and the
          // LVT side gets 0. A value of 3 reaches both models as 3.
          vEtherChannel.setBackupNumRetries(numRetries == null ? 0 : numRetries.intValue());
  
          // Record our changes.
          result = ACTION_OK;
          return result;
      }
      finally
      {
          u.actionComplete(result);
      }
  }

  @Override
  public ActionResult setBackupAdapterNumRetries(String etherChannelID, String numRetriesStr)
    throws InsulationConversionException, ActionFailedException
  {
      if (etherChannelID == null) {
          throw new NullPointerException("etherChannelID");
      }
      if (numRetriesStr == null) {
          throw new NullPointerException("numRetriesStr");
      }

      EtherChannel etherChannel = resolveP5EtherChannel(etherChannelID);
      Integer numRetries = resolveInteger(numRetriesStr);
      return setBackupAdapterNumRetries(etherChannel, numRetries);
  }

  /**
   * Called by the setMode and setHashMode String overloads. The value comes from the superclass
   * resolution, and only the mode and hash-mode names tested in those setters are mirrored into
   * the LVT model.
   */
  @Override
  protected String resolveStringConstant(String value)
            throws InsulationConversionException
        {
            value = super.resolveStringConstant(value);
    
            if ("MODE_STANDARD".equals(value))
                value = "MODE_STANDARD";
            else if ("MODE_ROUND_ROBIN".equals(value))
                value = "MODE_ROUND_ROBIN";
            else if ("MODE_IEEE_802_3AD".equals(value))
                value = "MODE_IEEE_802_3AD";
            else if ("HASH_MODE_DEFAULT".equals(value))
                value = "HASH_MODE_DEFAULT";
            else if ("HASH_MODE_SOURCE_PORT".equals(value))
                value = "HASH_MODE_SOURCE_PORT";
            else if ("HASH_MODE_DEST_PORT".equals(value))
                value = "HASH_MODE_DEST_PORT";
            else if ("HASH_MODE_SOURCE_DEST_PORT".equals(value))
                value = "HASH_MODE_SOURCE_DEST_PORT";
            return value;
        }


    /**
     * Removes the channel from the insulation model only; callers sync the LVT model themselves. A
     * SharedEthernetAdapter backed by this channel first has its adapter set to null, so it is not
     * left pointing at a channel that is no longer in the partition.
     */
    protected static void deleteEtherChannel(Partition partition,
            EtherChannel etherChannel) {
        SharedEthernetAdapter sea = etherChannel.getSharedEthernetAdapter();
        if (sea != null) {
            ((SharedEthernetAdapterSetter) sea).setAdapter(null);
        }
        ((PartitionSetter) partition).removeEtherChannel(etherChannel);
    }

    /**
     * Joins the channel names with commas and no spaces, in list order: channels named ent5 and
     * ent6 give ent5,ent6. A null or empty list gives an empty string.
     */
    protected static String constructEtherChannelString(List<EtherChannel> etherChannels)
    {
        StringBuilder result = new StringBuilder();
        if (etherChannels != null) {
            for (int i=0;i<etherChannels.size();i++) {
                EtherChannel addEtherChannel = etherChannels.get(i);
                // The length test puts a comma before each name after the first, so the output has
                // no leading or trailing separator.
                if (result.length() != 0) result.append(',');
                result.append(addEtherChannel.getName());
            }
        }
        return result.toString();
    }

}
