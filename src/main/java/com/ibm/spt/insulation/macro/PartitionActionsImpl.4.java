package com.ibm.spt.insulation.macro;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation class file for all Partition-centered macros, that is, operations
 * that are performed on Partition objects.
 */
public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions, PartitionPlayback {
   
   /**
    * Copy existing partitions to another P5System, with all arguments given as strings.
    * 
    * @param partitionStringIBMSerialsToCopy The string IDs of the partitions to copy.
    * @param partitionNumbersToCopy The numbers to use for the copied partitions.  May be <tt>null</tt>.
    * @param targetSystemIBMSerial The string ID of the system to copy the given partitions to.
    * @param replacementSystemIBMSerials The string IDs of the first list of replacement partitions.
    * May be <tt>null</tt> or empty.
    * @param replacementSystemNumbers The string IDs of the second list of replacement partitions.
    * May be <tt>null</tt> or empty.
    * @return The result of the copy.
    * @throws InsulationConversionException If one of the given string IDs could not be resolved.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult copyAndAddPartitions(String partitionStringIBMSerialsToCopy,
         String partitionNumbersToCopy,
         String targetSystemIBMSerial,
         String replacementSystemIBMSerials,
         String replacementSystemNumbers) throws InsulationConversionException, ActionFailedException {
      
      // The exception messages use older parameter names. Both the partitions to copy and the
      // target system are required.
      if (partitionStringIBMSerialsToCopy == null) {
         throw new NullPointerException("partitionStringIDsToCopy");
      }
      if (targetSystemIBMSerial == null) {
         throw new NullPointerException("targetSystemID");
      }
      
      // Do the resolution of the objects.
      P5System targetSystem = resolveP5System(targetSystemIBMSerial);
      List<Partition> partitionsToCopy = resolvePartitions(partitionStringIBMSerialsToCopy);
      List<Integer> numbers = null;
      // A null numbers string leaves numbers null. An empty string is still resolved, unlike the
      // replacement lists below.
      if (partitionNumbersToCopy != null) {
         numbers = resolveIntegers(partitionNumbersToCopy);
      }
      List<Partition> replacementSystems = null;
      // Both replacement strings are resolved as partition lists, including the one named for
      // system numbers. Null or empty leaves the list null.
      if (replacementSystemIBMSerials != null && replacementSystemIBMSerials.length() != 0) {
         replacementSystems = resolvePartitions(replacementSystemIBMSerials);
      }
      List<Partition> replacementPartitions = null;
      if (replacementSystemNumbers != null && replacementSystemNumbers.length() != 0) {
         replacementPartitions = resolvePartitions(replacementSystemNumbers);
      }
      
      // Setup complete, do the command.
      return copyAndAddPartitions(partitionsToCopy, numbers, targetSystem, replacementSystems, replacementPartitions);
   }
   
   // ////////////////////////////////////////////////////////////
   // Set console action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Change the console for this partition.
    *  
    * @param partition The partition.
    * @param consoleSlot The console slot, or <tt>null</tt> to mark the primary console
    *    as being "not set."
    * @return The result.
    * @throws ActionFailedException If the operation fails
    */
   @Override
   public ActionResult setPrimaryConsole(Partition partition, Slot consoleSlot) 
         throws ActionFailedException {
      if (consoleSlot == null) {
         return setPrimaryConsoleObject(partition, null);
      } else {
         return setPrimaryConsoleObject(partition,
               ILayerFactory.createConsole(consoleSlot));
      }
   }
   
   /**
    * Change the primary console via the partition console object.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the console to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If no partition with the given string ID can be found, or
    * no console with the given string ID can be found.
    * @throws ActionFailedException If the command failed.
    */
   @Override
   public ActionResult setPrimaryConsoleObject(String partitionStringID, String consoleStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Console console = resolveConsole(consoleStringID);
      return setPrimaryConsoleObject(partition, console);
   }
   
   /**
    * Set the primary console to be the given console object.
    * 
    * @param partition The partition.
    * @param console The console.
    * @return The result.
    */
   @Override
   public ActionResult setPrimaryConsoleObject(Partition partition, Console console)
      throws ActionFailedException {
      
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      // The finally block always calls actionComplete, even after an early no-op return. If an
      // exception escapes, it is called with a null result.
      try {
         util.actionInit(
               true,
               "setPrimaryConsoleObject",
               null,
               new Object[] {partition, console},
               new String[] {"partition", "console"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         checkConsole(util, console);
         
         // Compared by reference, not equals. An equal but distinct console object counts as a
         // change. Null against an unset console is a no-op.
         if (partition.getPrimaryConsole() == console) {
            result = util.noAction();
            // Returns before actionInitSystem, so a no-op does not prepare the system for a
            // change.
            return result;
         }
         
         util.actionInitSystem(partition);
         
         // The LVT model is updated first. Any returned message, even a single one, aborts before
         // the partition's console is changed, so the two models stay in step. The messages become
         // the result.
         List<ValidationMessage> messages = InsulationToLVTConverter.setConsoleInLVT(partition, console, true);
         if (messages.size() > 0) {
            result = new ActionResult(messages, null);
            return result;
         }

         ((PartitionSetter)partition).setPrimaryConsole(console);
         // Reached only when the LVT update returned no messages.
         result = ACTION_OK; 
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Change the console for this partition, given string IDs for
    * both the partition and the IOA.
    * 
    * <p>
    * The HMC and thin console slot string IDs create consoles of the matching type
    * instead of resolving a slot.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the IOA to use as a console.
    * @return The result.
    * @throws InsulationConversionException If no partition with the given ID can be
    * found or no slot with the given ID can be found.
    * @throws ActionFailedException If the operation fails.
    */
   @Override
   public ActionResult setPrimaryConsole(String partitionStringID, String consoleStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      // consoleStringID is not checked for null, so a null value throws NullPointerException here.
      // The HMC and thin console IDs are matched exactly and build a console by type code rather
      // than resolving a slot.
      if (consoleStringID.equals("com.ibm.spt.insulation.p5.Slot:HMC_SLOT_STRINGID")) {
         return setPrimaryConsoleObject(partition, 
               ILayerFactory.createConsole("5550"));
      } else if (consoleStringID.equals("com.ibm.spt.insulation.p5.Slot:THINCONSOLE_SLOT_STRINGID")) {
         return setPrimaryConsoleObject(partition,
               ILayerFactory.createConsole("5552"));
      } else {
         Slot slot = resolveP5Slot(consoleStringID);
         return setPrimaryConsole(partition, slot);
      }
   }
   
   /**
    * Changes the alternate console for this partition.
    *  
    * @param partition The partition of interest.
    * @param consoleSlot The slot to set the alternate console to, or <tt>null</tt> to
    * clear the alternate console.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setAlternateConsole(Partition partition, Slot consoleSlot)
         throws ActionFailedException {
      if (consoleSlot == null) {
         return setAlternateConsoleObject(partition, null);
      } else {
         return setAlternateConsoleObject(partition,
               ILayerFactory.createConsole(consoleSlot));
      }
   }
   
   /**
    * Change the alternate console via the partition console object.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the console to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If no partition with the given string ID can be found, or
    * no console with the given string ID can be found.
    * @throws ActionFailedException If the command failed.
    */
   @Override
   public ActionResult setAlternateConsoleObject(String partitionStringID, String consoleStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Console console = resolveConsole(consoleStringID);
      return setAlternateConsoleObject(partition, console);
   }
   
   /**
    * Changes the alternate console for this partition.
    * 
    * @param partition The partition of interest.
    * @param console The console.
    * @return The result of the action.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateConsoleObject(Partition partition, Console console) 
      throws ActionFailedException {
      
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(
               true,
               "setAlternateConsoleObject",
               null,
               new Object[] {partition, console},
               new String[] {"partition", "console"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         checkConsole(util, console);
         
         // Compared by reference, as in setPrimaryConsoleObject. A distinct but equal console is
         // still applied.
         if (partition.getAlternateConsole() == console) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         List<ValidationMessage> messages = InsulationToLVTConverter.setConsoleInLVT(partition, console, false);
         if (messages.size() > 0) {
            result = new ActionResult(messages, null);
            return result;
         }

         ((PartitionSetter)partition).setAlternateConsole(console);
         result = ACTION_OK; 
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Null consoles (clearing) and media-type consoles skip the plan check. Any other console must
    * be in the plan, as checked through the utility.
    */
   private void checkConsole(MethodUtilities util, Console console) {
      if (console == null) {
         return;
      }
      
      if (console.isMediaType()) {
         return;
      }
      
      util.checkInPlan(console, "console");
   }
   
   /**
    * Changes the alternate console for this partition.
    *  
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the IOA to use as the new
    *    alternate console.
    * @return The result.
    * @throws InsulationConversionException If no partition with the given ID can be
    *        found or if no slot can be found with the given ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateConsole(String partitionStringID, String consoleStringID) 
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      // Unlike setPrimaryConsole(String, String), this method gives no special case to the HMC and
      // thin console string IDs. Every ID goes through slot resolution.
      Slot slot = resolveP5Slot(consoleStringID);
      return setAlternateConsole(partition, slot);
   }
   
   // ////////////////////////////////////////////////////////////
   // Set load source action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Set load source in a partition via slot.
    * 
    * @param partition The partition to change.
    * @param loadSource The IOA slot to use as a load source.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setLoadSource(Partition partition, Slot loadSource) throws ActionFailedException {

      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(
               true,
               "setLoadSource",
               null,
               new Object[] {partition, loadSource},
               new String[] {"partition", "loadSource"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         // A null loadSource skips the plan check, since it means clearing.
         if (loadSource != null) {
            util.checkInPlan(loadSource, "loadSource");
         }
         
         LoadSource origLoadSource = partition.getLoadSource();
         if (origLoadSource == null && loadSource == null) {
            result = util.noAction();
            return result;
         }
         // Compares the existing load source's slot by reference. A null loadSource with an
         // existing load source falls through and clears it, unless the existing one has no slot.
         if (origLoadSource != null && origLoadSource.getSlot() == loadSource) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         // The result wraps whatever messages come back, even an empty list. Success is not
         // reported as ACTION_OK here.
         List<ValidationMessage> messages = setLoadSource(loadSource, partition);

         result = new ActionResult(messages, null);
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Set load source in a partition, with both the partition and the IOA given via string IDs.
    * 
    * @param partitionStringID The string ID of the partition to set the load source in.
    * @param loadSourceStringID The string ID of the IOA slot to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If the partition can't be found with the given string ID
    * or the slot can't be found with the given string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setLoadSource(String partitionStringID, String loadSourceStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Slot loadSource = resolveP5Slot(loadSourceStringID);
      return setLoadSource(partition, loadSource);
   }
   
   /**
    * Set load source in a partition via <tt>LoadSource</tt> info object.
    * 
    * @param partition The partition to set the load source in.
    * @param loadSource The load source for the given partition, or <tt>
    * null</tt> to clear the load source.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setLoadSourceObject(Partition partition, LoadSource loadSource) throws ActionFailedException {
       ActionResult result = null;
       MethodUtilities util = new MethodUtilities(this);
       try {
          util.actionInit(
                true,
                "setLoadSourceObject",
                null,
                new Object[] {partition, loadSource},
                new String[] {"partition", "loadSource"},
                new boolean[] {true, false},
                new boolean[] {true, false});
          
          if (loadSource != null) {
             util.checkInPlan(loadSource, "loadSource");
          }
          
          LoadSource lSource = partition.getLoadSource();
          if (lSource == null && loadSource == null) {
             result = util.noAction();
             return result;
          }
          // Same-location check by reference on the installation location objects. Clearing an
          // existing load source, where loadSource is null, always proceeds.
          if (lSource != null && loadSource != null &&
                lSource.getI5OSInstallationLocationInsulationObject() == loadSource.getI5OSInstallationLocationInsulationObject()) {
             result = util.noAction();
             return result;
          }
          
          util.actionInitSystem(partition);
          
          // Only the installation location object is passed on; the rest of the LoadSource object
          // is not used. Null clears the load source.
          List<ValidationMessage> messages = setLoadSource(loadSource != null ? 
                loadSource.getI5OSInstallationLocationInsulationObject() : null, 
                partition);

          result = new ActionResult(messages, null);
          return result;
          
       } finally {
          util.actionComplete(result);
       }
   }
   
   /**
    * Set the load source.
    * 
    * @param partitionStringID The string ID of the partition to set the loadsource in.
    * @param loadSourceStringID The string ID of the location insulation
    * object corresponding to the load source device.
    * @return The result of the operation.
    * @throws InsulationConversionException If the given partition or the load source 
    *       device string ID could not be resolved.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setLoadSourceObject(String partitionStringID, String loadSourceStringID) 
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      LoadSource loadSource = resolveLoadSource(loadSourceStringID);
      return setLoadSourceObject(partition, loadSource);
   }
   
   // ////////////////////////////////////////////////////////////
   // Alternate restart device action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Set alternate restart device in a partition via slot.
    * 
    * @param partition The partition to change.
    * @param altRestart The IOA slot to use as an alternate restart device.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setAlternateRestartDevice(Partition partition, Slot altRestart) 
         throws ActionFailedException {
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(true, "setAlternateRestartDevice", partition,
               new Object[] {partition, altRestart},
               new String[] {"partition", "altRestart"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         // A null altRestart skips the plan check, since it means clearing.
         if (altRestart != null) {
            util.checkInPlan(altRestart, "altRestart");
         }
         
         AlternateRestartDevice origAltRestart = partition.getAlternateRestartDevice();
         if (origAltRestart == null && altRestart == null) {
            result = util.noAction();
            return result;
         }
         // A null altRestart with an existing device falls through and clears it, unless the
         // existing device has no slot.
         if (origAltRestart != null && origAltRestart.getSlot() == altRestart) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         List<ValidationMessage> messages = setAlternateRestartDevice(altRestart, partition);

         result = new ActionResult(messages, null);
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   
   /**
    * Set alternate restart device in a partition, with both the partition and the IOA given via string IDs.
    * 
    * @param partitionStringID The string ID of the partition to set the alternate restart device in.
    * @param altRestartStringID The string ID of the IOA slot to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If the partition can't be found with the given string ID
    * or the slot can't be found with the given string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateRestartDevice(String partitionStringID, String altRestartStringID) 
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Slot altRestart = resolveP5Slot(altRestartStringID);
      return setAlternateRestartDevice(partition, altRestart); 
   }

   
   /**
    * Set alternate restart device in a partition via <tt>AlternateRestartDevice</tt> info object.
    * 
    * @param partition The partition to set the alternate restart device in.
    * @param device The <tt>AlternateRestartDevice</tt> info
    * object for the new alternate restart device, or <tt>null</tt> to clear it.
    * @return The result of the operation.
    */
    @Override
    public ActionResult setAlternateRestartDeviceObject(Partition partition, AlternateRestartDevice device)
          throws ActionFailedException {
      
       ActionResult result = null;
       MethodUtilities util = new MethodUtilities(this);
       try {
          util.actionInit(
                true,
                "setAlternateRestartDeviceObject",
                partition,
                new Object[] {partition, device},
                new String[] {"partition", "alternateRestartDevice"},
                new boolean[] {true, false},
                new boolean[] {true, false});
          
          if (device != null) {
             util.checkInPlan(device, "alternateRestartDevice");
          }
          
          AlternateRestartDevice dev = partition.getAlternateRestartDevice();
          if (dev == null && device == null) {
             result = util.noAction();
             return result;
          }
          // Same-location check by reference. Passing null with an existing device always proceeds
          // to clear it.
          if (dev != null && device != null &&
                dev.getI5OSInstallationLocationInsulationObject() == device.getI5OSInstallationLocationInsulationObject()) {
             result = util.noAction();
             return result;
          }
          
          util.actionInitSystem(partition);
          
          // Only the installation location object of the device is passed on. Null clears the
          // alternate restart device.
          List<ValidationMessage> messages = setAlternateRestartDevice(
                device != null ? 
                device.getI5OSInstallationLocationInsulationObject() : 
                   null, 
                partition);

          result = new ActionResult(messages, null);
          return result;
          
       } finally {
          util.actionComplete(result);
       }
      
      
   }
    
    /**
    * Set the alternate restart device for a partition.
    * 
    * @param partitionStringID The string ID of the partition object.
    * @param deviceStringID The string ID of the insulation object 
    * corresponding to the alternate restart device.
    * @return The result.
    * @throws InsulationConversionException If the given resources can't be found.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateRestartDeviceObject(String partitionStringID, String deviceStringID)
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      AlternateRestartDevice device = resolveAlternateRestartDevice(deviceStringID);
      return setAlternateRestartDeviceObject(partition, device);
   }
   
   // ////////////////////////////////////////////////////////////
   // Apply partition default methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Apply default virtual slot settings.
    * 
    * @param partitionStringID The string ID of the partition to apply the
    * virtual slot settings.
    * @return The result of the operation.
    * @throws InsulationConversionException If there is no partition with the given string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultVirtualSlots(
            String partitionStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      return applyPartitionDefaultVirtualSlots(partition);
   }

   /**
    * Apply the default virtual slot settings for a partition.
    * 
    * @param partition The partition to reset the virtual slot settings.
    * @return The result of the operation.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultVirtualSlots(Partition partition) throws ActionFailedException {
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(true, "applyPartitionDefaultVirtualSlots",
               partition, 
               new Object[] {partition},
               new String[] {"partition"},
               new boolean[] {true},
               new boolean[] {true});
         
         // The parent system is captured before the defaults are applied. Its virtual slot
         // settings are then copied into the LVT model as a whole.
         P5System parentSystem = (P5System)partition.getParentSystem();
         
         ((PartitionSetter)partition).applyDefaultVirtualSlots();
         
         // Here the insulation model changes first and the LVT model follows. This is the reverse
         // of the console setters.
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(parentSystem);
         
         result = ACTION_OK;
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }

   /**
    * Apply the default memory settings for a partition.
    * 
    * @param partitionStringID The string ID of the partition.
    * @return The result of the operation.
    * @throws InsulationConversionException If there is no such partition with the given
    * string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultMemoryValues(
            String partitionStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      return applyPartitionDefaultMemoryValues(partition);
   }

   /**
    * Apply the default memory settings for a partition.
    * 
    * @param partition The partition to reset the memory settings.
    * @return The result of the operation.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultMemoryValues(Partition partition) throws ActionFailedException {
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(false, "applyPartitionDefaultMemoryValues",
               partition, 
               new Object[] {partition},
               new String[] {"partition"},
               new boolean[] {true},
               new boolean[] {true});
         
         ((PartitionSetter)partition).applyDefaultMemoryValues();
         
         result = ACTION_OK;
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Apply the default availability priority for a partition.
    * 
    * @param partitionStringID The string ID of the partition.
    * @return The result of the operation.
    * @throws InsulationConversionException If a partition with the given string ID
    * cannot be found.
    * @throws ActionFailedException If the operation failed.
    */
   public ActionResult applyPartitionDefaultAvailabilityPriority(String partitionStringID)
               throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      return applyPartitionDefaultAvailabilityPriority(partition);
   }
   
   /**
    * Apply the default availability priority for a partition.
    * 
    * @param partition The partition to reset the availability priority.
    * @return The result of the operation.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultAvailabilityPriority(Partition partition) throws ActionFailedException {
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(false, "applyPartitionDefaultAvailabilityPriority",
               partition, 
               new Object[] {partition},
               new String[] {"partition"},
               new boolean[] {true},
               new boolean[] {true});
         
         ((PartitionSetter)partition).applyDefaultAvailabilityPriority();
         
         result = ACTION_OK;
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   // ////////////////////////////////////////////////////////////
   // Check assign slot action methods
   // ////////////////////////////////////////////////////////////

   /**
    * Check if a slot can be assigned to a partition
    * 
    * @param partition The partition.  If the value is <tt>UNASSIGNED_PARTITION</tt>,
    * it implies that the slot is not being assigned to a partition.
    * @param slot The slot to assign the partition to.
    * @return The result of the inquiry.
    */
   @Override
   public InquiryResult checkAssignSlot(Partition partition, Slot slot) throws InquiryFailedException {
      InquiryResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         // False only for the UNASSIGNED_PARTITION sentinel. That flag goes where the other
         // methods pass true for the partition.
         boolean isPartitionValid = partition != PartitionImpl.UNASSIGNED_PARTITION;
         
         util.inquiryInit(
               "checkAssignSlot",
               new Object[] {partition, slot},
               new String[] {"partition", "slot"},
               new boolean[] {true, true},
               new boolean[] {isPartitionValid, true});
         
         // A null switchable means the check concerns assignment to the partition, or to no
         // partition for the sentinel.
         result = checkAssignSlot(slot, partition, null);
         return result;
         
      } finally {
         util.inquiryComplete(result);
      }
   }
   
   /**
    * Check to see if a slot can be assigned to a partition, given their IDs.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param slotStringID The string ID of the slot to assign the partition to.
    * @return The result of the inquiry.
    * @throws InsulationConversionException If the given partition string ID or slot string ID
    * could not be resolved.
    */
   @Override
   public InquiryResult checkAssignSlot(String partitionStringID, String slotStringID) 
         throws InsulationConversionException, InquiryFailedException {
      
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      // Both IDs are required. Unlike the setters, a null slot ID is rejected before resolution.
      if (slotStringID == null) {
         throw new NullPointerException("slot");
      }
      
      // Do the parameter conversions.
      Partition partition = resolveP5Partition(partitionStringID);
      Slot slot = resolveP5Slot(slotStringID);
      
      return checkAssignSlot(partition, slot);
   }

   // ////////////////////////////////////////////////////////////
   // Assign slot action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Assign a slot to a partition.  As such the partition and slot arguments are
    * the same as with {@code checkAssignSlot(Partition, Slot)}.
    * 
    * @param partition The partition.  Set to {@code PartitionImpl.UNASSIGNED_PARTITION} to
    * mean an unassigned slot.
    * @param slot The slot to assign the partition to.
    * @return The result of the action
    * 
    * @see #checkAssignSlot(Partition, Slot)
    */
   @Override
   public ActionResult assignSlot(Partition partition, Slot slot) 
         throws ActionFailedException {
      
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         // False only for the UNASSIGNED_PARTITION sentinel, as in checkAssignSlot(Partition,
         // Slot).
         boolean isPartitionValid = partition != PartitionImpl.UNASSIGNED_PARTITION;
         util.actionInit(
               true,
               "assignSlot",
               slot,
               new Object[] {partition, slot},
               new String[] {"partition", "slot"},
               new boolean[] {true, true},
               new boolean[] {isPartitionValid, true});
         
         // Passes a null switchable, so only partition assignment is done from this entry point.
         result = assignSlot(slot, partition, null);
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Reassigns the slot, and every occupied slot tied to it, first in the LVT model and only then
    * in the insulation model. The insulation model changes only after every LVT step for every
    * slot has succeeded. A failure part way returns the messages and leaves the insulation model
    * untouched.
    */
   private ActionResult assignSlot(Slot slot, Partition partition, 
         Switchable switchable) {
      ActionResult result = null;
      
      List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

      List<PartSlot> slotsToReassign = null;
      Part part = slot.getPart();
      // A slot with no part cannot be reassigned. The result is a single error message tied to the
      // slot, and no model is changed.
      if (part == null) {
         String messageText = getMessage("REASSIGN_SLOT_MISSING_PART");
         ValidationMessage message = new ValidationMessage("ERROR",
               messageText, "FAILED_OPERATION", slot);
         messages.add(message);
         result = new ActionResult(messages, null);
         return result;
      } else if (part.getPairedPart() != null && !part.isASideOfPairedRelationship()) {
         // A paired part can only be reassigned from the A side of the pair.
         
         // Generate the partStrings.
         List<Slot> slotsForPartString = new ArrayList<Slot>(1);
         slotsForPartString.add(slot);
         String slotString = MessageUtils.generateSlotString(slotsForPartString,
               true, null);
         List<Slot> slotsForPartner = new ArrayList<Slot>(1);
         slotsForPartner.add(part.getPairedPart().getSlot());
         String slotStringForPartner = MessageUtils.generateSlotString(slotsForPartner, 
               true, null);
         
         ValidationMessage msg = ValidationMessage.createHardwareErrorMessage(
               "PARTITION_CANNOT_REASSIGN_PAIRED_PART",
               this.getMessage("PARTITION_CANNOT_REASSIGN_PAIRED_PART", 
                     slotString, slotStringForPartner), slot);
         List<ValidationMessage> errorList = new ArrayList<ValidationMessage>();
         errorList.add(msg);
         return new ActionResult(errorList, null);
      }
      
      // Generate the list of slots to reassign.
      P5SystemSetter system = (P5SystemSetter)slot.getSystem();
      // The requested slot is always first in the list. Other slots from the LVT layer follow, and
      // the set returned depends on whether the system is a Synergy system.
      List<Slot> slotsToCheckReassignment = new ArrayList<Slot>();
      slotsToCheckReassignment.add(slot);
      slotsToReassign = InsulationToLVTConverter.resolveSlot(slot).getSlotsToReassign(system.
            getLPARConfig().isSynergySystem());
      for (Iterator<PartSlot> slotsIter = slotsToReassign.iterator(); slotsIter.hasNext(); ) {
         PartSlot currSlot = slotsIter.next();
         Slot resolvedSlot = system.resolveILayerSlot(currSlot);
         Part newPart = resolvedSlot.getPart();
         // Empty slots are skipped, and so are slots whose part belongs to neither a partition nor
         // a switchable. Only slots already owned by something are reassigned along with the
         // requested one.
         if (newPart == null || (newPart.getPartition() == null && 
               newPart.getSwitchable() == null)) {
            // Can't reassign an empty slot or a slot that's not assigned to a partition or switchable.
            
         } else {
            slotsToCheckReassignment.add(resolvedSlot);
         }
      }

      boolean refreshOccurred;
      boolean reassignedPart;
      List<Slot> occupiedSlotsBlockedByReassigningPartition;
      // Each pass first removes any occupied slots that the reassigning partition would block. It
      // then drops vIOS entity references and assigns the slot in the LVT model. The first failure
      // returns at once, so later slots in the list are not attempted.
      for (Slot currSlot : slotsToCheckReassignment) {
         reassignedPart = false;
         occupiedSlotsBlockedByReassigningPartition = system.
               getOccupiedSlotsBlockedByReassigningPartition(partition, 
                     switchable, currSlot);
         // Records that the LVT model was changed by removing blocking parts. A later assignment
         // failure for this slot then triggers a full rebuild.
         if (occupiedSlotsBlockedByReassigningPartition.size() > 0) {
            reassignedPart = true;
         }
         for (int i = 0; i < occupiedSlotsBlockedByReassigningPartition.
               size(); i++) {
            // The messages variable is reused here. A null or empty list means success, and each
            // later step overwrites it.
            messages = system.removePartFromLVTModel(
                  occupiedSlotsBlockedByReassigningPartition.get(i));
            
            // Check for errors.
            if (messages != null && messages.size() > 0) {
               result = new ActionResult(messages, null);
               // Always rebuilds the whole LVT model on a removal failure, because earlier
               // removals in this pass or earlier passes may already have changed it.
               system.buildLVTModel(true);
               return result;
            }
         }
         
         // Remove any server vIOS entity that is currently in the slot.
         refreshOccurred = ((SlotSetter)currSlot).removeLVTVIOSEntityReferences();
         
         // Now that the partition blocking slots have been removed, assign the slot in the LVT model.
         messages = system.assignSlotInLVTModel(currSlot, partition, switchable);
         
         // Check for errors.
         if (messages != null && messages.size() > 0) {
            result = new ActionResult(messages, null);
            // The rebuild here depends only on whether this slot's own pass removed blocking parts
            // or refreshed vIOS references. Without either, the LVT model is returned as it
            // stands.
            if (reassignedPart || refreshOccurred) {
               // If we changed anything, rebuild the LVT model based on everything.
               system.buildLVTModel(true);
            }
            return result;
         }
      }
      
      // If the LVT assignments succeeded, update all the slots affected in the insulation model.
      for (Slot currSlot : slotsToCheckReassignment) {
         // Only the two exclusive cases update the insulation model: a partition with no
         // switchable, or a switchable with no partition. The public assignSlot always passes a
         // null switchable, so for a non-null partition only the first branch applies.
         if (partition != null && switchable == null) {
            // Assign to a partition.
            ((SlotSetter)currSlot).removeVIOSEntityReferences(false);
            
            ((SlotSetter)currSlot).reassignPartition(partition, null);
            
            // Invalidate load sources and consoles that depend on this slot.
            system.invalidateLoadSourceAndConsolesRecursive(currSlot);
            
         } else {
            
            // Assign to a switchable.
            if (partition == null && switchable != null) {
               // Remove any server vIOS entity that is currently
               // associated with the slot.
               ((SlotSetter)currSlot).removeVIOSEntityReferences(false);
               
               ((SlotSetter)currSlot).reassignPartition(null, switchable);
               
               // Invalidate load sources and consoles that depend on this slot.
               system.invalidateLoadSourceAndConsolesRecursive(currSlot);
            }
         }
      }
      
      return ACTION_OK; 
   }

}
