package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import com.ibm.spt.insulation.planimport.dasdplacement.LocationCodes;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Converts disk-drive slots into location code strings and, through generateCablingMessages,
 * builds SCSI cabling messages. Connector allocations are cached on the instance and hold for only
 * one P5System at a time.
 */
@SuppressWarnings("serial")
public class LocationCodeConverter extends LocationCodes
{
  //Private data members
  private P5System convertingForSystem_m = null;
  /**
   * Maps a controller slot to its drive groups; a disk's connector number is its group's index
   * plus one. Location code mode fills it lazily and cabling mode fills it all at once. It is
   * cleared whenever the target system changes. Hashtable rejects null keys and values.
   */
  private final Map<Slot, List<DriveGroup>> connectorAllocations_m = new Hashtable<Slot, List<DriveGroup>>();
  /**
   * Maps a repeater slot to a copied controller slot on the remote side. It is filled only in
   * cabling mode, from embedded disk IOAs.
   */
  private Map<Slot, Slot> remoteRepeaterCabling_m = new Hashtable<Slot, Slot>();
  /**
   * Maps a Pearl repeater slot to the slot of the repeater that controls it. It is filled only in
   * cabling mode.
   */
  private Map<Slot, Slot> repeaterToRepeaterCabling_m = new Hashtable<Slot, Slot>();
  private LPARConfigProperties props_m = null;
  /**
   * True only while genCablingMessages allocates connectors. It makes addAllocationsForPearl
   * record repeater slots themselves instead of the drives behind them.
   */
  private boolean cablingMessages_m = false;

    //***********************************************************************
    //Method:    generateLogicalLocationCode
    //
    //Purpose:   Create a logical location code for a disk drive.
    //
    //Arguments: Slot slot
    //           Slot containing the disk.
    //
    //Returns:   The location code, or null if the slot holds no disk drive.
    //***********************************************************************
    public String generateLogicalLocationCode(Slot slot)
    {
      if (slot == null) return null;
      Part part = slot.getPart();
      if (part == null) return null;
      // Only disk drives get a code; a null slot, an empty slot or a non-disk part gives null.
      if (part.isDiskDrive() == false) return null;
      Backplane backplane = slot.getBackplane();
      // The slot must have a backplane, unit, unit group and system; none of these is
      // null-checked.
      Unit unit = backplane.getUnit();
      UnitGroup unitGroup = unit.getUnitGroup();
      P5System system = unitGroup.getSystem();
      // Cached allocations belong to one system. The first call, or a call for a different system,
      // drops them so connector numbers are recomputed from that system's controllers.
      if (convertingForSystem_m != null)
      {
        if (convertingForSystem_m != system)
        {
          connectorAllocations_m.clear();
          convertingForSystem_m = system;
        }
      }
      else
      { //First time only
        connectorAllocations_m.clear();
        convertingForSystem_m = system;
      }
      // Reloaded on every call. It must be set before any allocation runs, because
      // containsRepeater, isRepeater and the Pearl drawer check read props_m.
      props_m = LPARConfigProperties.getProperties();
      String slotName = slot.getName();
      String backplaneName = backplane.getName();
      String codePart1 = null;

      //implements strategy pattern based on this unit type!
      int group = ModelCodeName.getGroup( unitGroup.getUnit(0) );
      // A group number not listed below leaves codePart1 null, so the method returns null.
      switch(group)
      {
        //Embedded controllers with possibly more than one subsystem
        case 0: case 1: case 5: case 6: case 7:
          codePart1 = genCodeForMixedEmbeddedControllers(group, slot, backplaneName, slotName, part);
          break;

        //Embedded controllers
        case 2: case 3: case 4: case 8: case 13: case 14: case 15:
          codePart1 = genCodeForEmbeddedControllers(group, backplaneName, slotName, part);
          break;

        //Non-embedded controllers
        case 9: case 11: case 12:
          codePart1 = genCodeForNonEmbedded(group, slot, backplaneName, slotName, part);
          break;

        //Drawers with Mantis slots.
        case 10:
          codePart1 = genCodeForMantis(group, slot, backplaneName, slotName, part);
          break;

        //Drawers with Pearl (repeater) slots
        case 16:
          codePart1 = genCodeForPearl(unit, slot, backplaneName, slotName, part);
          break;
      } //end switch

      return codePart1;
    }

    //***********************************************************************
    //Method:    genCodeForEmbeddedControllers
    //
    //Purpose:   Creates code for systems with embedded controllers
    //
    //Arguments: int group
    //           The unit group the part is in
    //
    //           String backplaneName
    //           The part's backplane name
    //
    //           String slotName
    //           The part's slot name
    //
    //           Part part
    //           The part from which we get the SCSI address info.
    //
    //Returns:
    //***********************************************************************
    private String genCodeForEmbeddedControllers(int group, String backplaneName, String slotName, Part part)
    {
      String codePart1 = null;
      int scsiType = getSCSIType(part);
      codePart1 = getEmbeddedControllerAndSCSI(group, backplaneName, slotName, scsiType);
      return codePart1;
    }

    //***********************************************************************
    //Method:    genCodeForMixedEmbeddedControllers
    //
    //Purpose:   Creates location code for feature numbers which may
    //           only be used on some IO subsystem types. On others,
    //           the normal code is used.
    //
    //Arguments: int group
    //           The unit group the part is in
    //
    //           Slot slot
    //           The slot to get the location code for
    //
    //           String backplaneName
    //           The part's backplane name
    //
    //           String slotName
    //           The part's slot name
    //
    //           Part part
    //           The part from which we get the SCSI address info.
    //
    //Returns:
    //***********************************************************************
    private String genCodeForMixedEmbeddedControllers(int group, Slot slot, String backplaneName, String slotName, Part part)
    {
      String codePart1 = null;
      int scsiType = getSCSIType(part);
      codePart1 = getEmbeddedControllerAndSCSI(group, backplaneName, slotName, scsiType);
      // A non-null result means the disk is under an embedded controller; otherwise the code is
      // built from the disk's own controller slot.
      if (codePart1 != null ) return codePart1;

      //Here if the part wasn't 'embedded'
      Slot controller = part.getController();
      codePart1 = getControllerData(group, slot, controller);
      String scsi = getSCSI(group, backplaneName, slotName, scsiType);
      codePart1 = codePart1 + "-" + scsi;
      return codePart1;
    }

    //***********************************************************************
    //Method:    genCodeForNonEmbedded
    //
    //Purpose:   Creates location codes for non-embedded controllers.
    //
    //Arguments: int group
    //           The unit group the part is in
    //
    //           Slot slot
    //           The slot to get the location code for
    //
    //           String backplaneName
    //           The part's backplane name
    //
    //           String slotName
    //           The part's slot name
    //
    //           Part part
    //           The part from which we get the SCSI address info.
    //
    //Returns:
    //***********************************************************************
    private String genCodeForNonEmbedded(int group, Slot slot, String backplaneName, String slotName, Part part)
    {
      String codePart1 = null;
      Slot controller = part.getController();
      String diskConnector = getDiskConnector(slot, controller);
      int scsiType = getSCSIType(part);
      String scsi = getSCSI(group, backplaneName, slotName, scsiType);
      codePart1 = diskConnector + "-" + scsi;
      return codePart1;
    }

    //***********************************************************************
    //Method:    genCodeForMantis
    //
    //Purpose:   Creates Mantis location codes
    //
    //Arguments: int group
    //           The unit group the part is in
    //
    //           Slot slot
    //           The slot to get the location code for
    //
    //           String backplaneName
    //           The part's backplane name
    //
    //           String slotName
    //           The part's slot name
    //
    //           Part part
    //           The part from which we get the SCSI address info.
    //
    //Returns:
    //***********************************************************************
    private String genCodeForMantis(int group, Slot slot, String backplaneName, String slotName, Part part)
    {
      String codePart1 = null;

      String controllerName = getControllerName(part);
      int scsiType = getSCSIType(part);
      String connectorAndSCSI = getConnectorAndSCSI(group, backplaneName, slotName, scsiType);
      codePart1 = controllerName + "-" + connectorAndSCSI;
      return codePart1;
    }

    //***********************************************************************
    //Method:    genCodeForPearl
    //
    //Purpose:   Creates Pearl location codes.
    //
    //Arguments: Unit unit
    //           The Unit with the Pearl card.
    //
    //           Slot slot
    //           The slot to get the location code for
    //
    //           String backplaneName
    //           The part's backplane name
    //
    //           String slotName
    //           The part's slot name
    //
    //           Part part
    //           The part from which we get the SCSI address info.
    //
    //Returns:
    //***********************************************************************
    private String genCodeForPearl(Unit unit, Slot slot, String backplaneName, String slotName, Part part)
    {
      String codePart1 = null;
      // Pearl codes use two controller chains. getPearlControllerSlot walks up past the repeater
      // for the slot part of the code, while the repeater's own slot (part.getController())
      // decides the bus type and the SCSI part.
      Slot controller = getPearlControllerSlot(part);
      codePart1 = getPearlSlotDisk(slot, controller);
      Slot slotForControllerOfRepeater = part.getController();
      // part.getController() must be non-null and hold a part; getRepeaterType and getName
      // dereference it without checks.
      int repeaterType = getRepeaterType(unit, slotForControllerOfRepeater);
      int scsiType = getSCSIType(part);
      String scsi = getPearlSCSI(repeaterType, slotForControllerOfRepeater.getName(), backplaneName, slotName, scsiType);
      codePart1 = codePart1 + "-" + scsi;
      return codePart1;
    }

    //***********************************************************************
    //Method:    getRepeaterType
    //
    //Purpose:   Returns the type of Pearl card
    //
    //Arguments: Unit unit
    //           The Unit the repeater is in.
    //
    //           Slot slot
    //           The slot the controller for the repeater is in.
    //
    //Returns:   0 single bus, 1 dual bus, 2 single bus with the parent
    //           in the same unit, 3 dual bus with the parent in the same unit
    //***********************************************************************
    private int getRepeaterType(Unit unit, Slot slot)
    {
      // The slot must hold a part; its feature decides single versus dual bus.
      Part part = slot.getPart();
      boolean isDualBusRepeater = LPARConfigProperties.getProperties().isDualBusRepeater(part.getFeature());
      Slot parentToRepeater = part.getController();
      boolean isRepeaterInSame = false;
      if (parentToRepeater != null
      && parentToRepeater.getUnit() == unit
      && parentToRepeater.getPart() != null
      ) isRepeaterInSame = true;

      // Dual bus adds 1 and a populated parent in the same unit adds 2, so a dual bus repeater
      // with a local parent gives 1 + 2 = 3.
      if (isDualBusRepeater)
      {
        if (isRepeaterInSame) return 3;
        return 1;
      }
      if (isRepeaterInSame) return 2;
      return 0;
    }

    //***********************************************************************
    //Method:    getPearlControllerSlot
    //
    //Purpose:   Retrieves the slot for the controller on a Pearl
    //           card cabled to a drive directly.
    //
    //Arguments: Part partOnRepeater
    //           The part on the repeater
    //
    //Returns:   The slot with the controller on the Pearl card.
    //***********************************************************************
    private Slot getPearlControllerSlot(Part partOnRepeater)
    {
      // Walks up from the drive: the first level is the repeater slot and the second level is its
      // controller. Gives null when the drive has no controller.
      Slot slotForController = partOnRepeater.getController();
      if (slotForController == null) return null;
      // The first-level slot must hold a part; it is not null-checked.
      Part part2 = slotForController.getPart();
      Slot slotForController2 = part2.getController();
      if (slotForController2 != null)
      {
        Part part3 = slotForController2.getPart();
        // An empty second-level slot falls back to the first level.
        if (part3 == null) return slotForController;
        // When one repeater is cabled to another, the walk goes one more level up to that
        // repeater's controller, which may be null.
        if (isRepeater(part3))
        {
          return part3.getController();
        }
      }
      // Otherwise the second-level slot is returned; it is null when the first-level part has no
      // controller.
      return slotForController2;
    }

    //***********************************************************************
    //Method:    getSCSIType
    //
    //Purpose:   Determines if the drives are SCSI or Abacus based on
    //           the type of controller connected to the drives.
    //
    //Arguments: Part part
    //           Get the info from this part.
    //
    //Returns:   The SCSI type: drives on I5 IO subsystems are Abacus (0).
    //                          Drives on AIX IO subsystems are SCSI (1).
    //***********************************************************************
    private int getSCSIType(Part part)
    {
      // The partition's operating system decides first. The switchable is consulted only when the
      // top-level controller has no partition, and SCSI (1) is the default when neither is known.
      Partition partition = part.getTopLevelControllerPartition();
      if (partition != null)
      {
        if (partition.getOperatingSystem().isI5() == true) return 0;
        return 1;
      }

      //No partition: fall back to the switchable of the top level controller
      Switchable switchable = part.getTopLevelControllerSwitchable();
      if (switchable != null)
      {
        if (switchable.equals(SwitchableImpl.OS400) == true) return 0;
        return 1;
      }

      return 1;
    }

    //***********************************************************************
    //Method:    getControllerData
    //
    //Purpose:   Creates control information for location codes for
    //           non-Towers.
    //
    //Arguments: int group
    //           The unit group the part is in
    //
    //           Slot slot
    //           The slot to get the location code for
    //
    //           Slot controller
    //           Gets all the controller data from this slot.
    //
    //Returns:   Control information for location codes for
    //           non-Towers.
    //***********************************************************************
    private String getControllerData(int group, Slot slot, Slot controller)
    {
      if (controller == null) return null;
      String fullControllerName = getFormattedSlotName(controller);
      // A second-bus name takes precedence; the disk connector form is used only when it is null.
      String controllerData = getSecondBusFullControllerName(group, fullControllerName);
      if (controllerData != null) return controllerData;

      return getDiskConnector(slot, controller);
    }

    //***********************************************************************
    //Method:    getFormattedSlotName
    //
    //Purpose:   Get full slot name
    //
    //Arguments: slot
    //***********************************************************************
    private String getFormattedSlotName(Slot slot)
    {
      if (slot == null) return null;
      return slot.getBackplaneName() + "-" + slot.getName();
    }

    //***********************************************************************
    //Method:    getControllerName
    //
    //Purpose:   Get the name of the controller slot.
    //
    //Arguments: Part part
    //           The part whose controller is named.
    //
    //Returns:   The name of the controller slot.
    //***********************************************************************
    private String getControllerName(Part part)
    {
      Slot slot = part.getController();
      return getFormattedSlotName(slot);
    }

    //***********************************************************************
    //Method:    getDiskConnector
    //
    //Purpose:   Returns the disk connector data required for the
    //           location code.
    //
    //Arguments: Slot disk
    //           The slot with the disk.
    //
    //           Slot controller
    //           The slot with the controller.
    //
    //Returns:   The disk connector data, or null if there is none.
    //***********************************************************************
    private String getDiskConnector(Slot disk, Slot controller)
    {
      if (controller == null) return null;
      String controllerName = controller.getName();
      // Only controller names starting with upper-case "C" are numbered by connector, and they
      // give null when the disk is in none of the controller's drive groups. Other names give
      // "<backplane>-<controller name>" with no connector.
      if (controllerName.startsWith("C") == true)
      {
        return getDiskConnectorInfoForCnController(controllerName, disk, controller);
      }
      return controller.getBackplaneName() + "-" + controllerName;
    }

    //***********************************************************************
    //Method:    getPearlSlotDisk
    //
    //Purpose:   Returns the slot/disk data required for Pearl
    //           location codes.
    //
    //Arguments: Slot disk
    //           The slot with the disk.
    //
    //           Slot controller
    //           The slot with the controller.
    //
    //Returns:   The disk connector data.
    //***********************************************************************
    private String getPearlSlotDisk(Slot disk, Slot controller)
    {
      if (controller == null) return null;
      String controllerName = controller.getName();
      if (controllerName.startsWith("C") == true)
      {
        return getDiskConnectorInfoForCnController(controllerName, disk, controller);
      }
      // Non-C controllers are named using the group of the unit containing the controller, not the
      // disk's group.
      return getExternalFullControllerSlotName(controller);
    }

    //***********************************************************************
    //Method:    getExternalFullControllerSlotName
    //
    //Purpose:   Get full controller slot name of slot on external IO unit
    //
    //Arguments: slot
    //***********************************************************************
    private String getExternalFullControllerSlotName(Slot slot)
    {
      int group = ModelCodeName.getGroup(slot.getContainingUnit());
      String fullSlotName = getFormattedSlotName(slot);
      return getSecondBusFullControllerName(group, fullSlotName);
    }

    //***********************************************************************
    //Method:    getExternalControllerSlotName
    //
    //Purpose:   Get controller slot name of slot on external IO unit
    //
    //Arguments: slot
    //***********************************************************************
    private String getExternalControllerSlotName(Slot slot)
    {
      int group = ModelCodeName.getGroup(slot.getContainingUnit());
      String fullSlotName = getFormattedSlotName(slot);
      return getSecondBusSlotName(group, fullSlotName);
    }

    //***********************************************************************
    //Method:    getDiskConnectorInfoForCnController
    //
    //Purpose:   Get the required disk connector data for a controller in
    //           one of the CN slots.
    //
    //Arguments: String controllerName
    //           The name of the controller.
    //
    //           Slot disk
    //           The location code for this slot will be generated.
    //
    //           Slot controller
    //           A controller in a CN slot.
    //
    //Returns:   The disk connector info.
    //***********************************************************************
    private String getDiskConnectorInfoForCnController(String controllerName, Slot disk, Slot controller)
    {
      // For CN controllers, the address is of the form <backplane>-Cx-Ty
      int add1 = getConnectorNumber(disk, controller);
      if (add1 == -1) return null;
      // For example, backplane "P1", controller "C3" and a disk in the second drive group give
      // "P1-C3-T2".
      return controller.getBackplaneName() + "-" + controllerName + "-T" + add1;
    }

    //***********************************************************************
    //Method:    getConnectorNumber
    //
    //Purpose:   Get the connector number the disk is on.
    //
    //Arguments: Slot disk
    //           Get the connector number this disk is on.
    //
    //           Slot controller
    //           A controller in a CN slot.
    //
    //Returns:   The connector the disk is on.
    //***********************************************************************
    private int getConnectorNumber(Slot disk, Slot controller)
    {
      if (disk == null) return -1;
      if (controller == null) return -1;

      // The first call for a controller triggers its allocation; later calls reuse the cached list
      // until the system changes.
      List connectors = getConnectorAllocations(controller);
      for (int i = 0; i < connectors.size(); i++)
      {
        DriveGroup connector = (DriveGroup)connectors.get(i);
        if (connector.containsSlot(disk) == true)
        {
          // Drive group order defines the numbering, so index 0 is connector T1.
          return i + 1; //connectors are numbered from 1
        }
      }
      // -1 means the disk is in none of the groups; getDiskConnectorInfoForCnController turns it
      // into null.
      return -1;
    }

    //***********************************************************************
    //Method:    getConnectorAllocations
    //
    //Purpose:   Get the connector allocations for a controller.
    //
    //Arguments: Slot controller
    //           The controller
    //
    //Returns:   The connector allocations for the controller, if
    //           the allocations were calculated.
    //***********************************************************************
    private List<DriveGroup> getConnectorAllocations(Slot controller)
    {
      List<DriveGroup> connectors = connectorAllocations_m.get(controller);
      if (connectors == null)
      {
        // allocateConnectors stores nothing when the controller has no controllees, so this second
        // lookup can still return null.
        allocateConnectors(controller);
        connectors = connectorAllocations_m.get(controller);
        //If still null, no drives on controller
      }
      return connectors;
    }

    //***********************************************************************
    //Method:    generateCablingMessages
    //
    //Purpose:   Must be called when in cabling messages mode
    //
    //Arguments: P5System system
    //           System to generate cabling messages for
    //
    //Returns:   Messages for all the SCSI cabling
    //***********************************************************************
    public static List<ValidationMessage> generateCablingMessages(P5System system)
    {
      // A fresh instance keeps cabling-mode allocations, which hold repeater slots rather than
      // drives, out of any converter used for location codes.
      LocationCodeConverter instance = new LocationCodeConverter();
      return instance.genCablingMessages(system);
    }

    //***********************************************************************
    //Method:    genCablingMessages
    //***********************************************************************
    private List<ValidationMessage> genCablingMessages(P5System system)
    {
      if (system == null) return null;
      // All three maps are rebuilt from scratch for this system.
      connectorAllocations_m.clear();
      remoteRepeaterCabling_m.clear();
      repeaterToRepeaterCabling_m.clear();
      // Must be set before allocating, so Pearl repeaters are recorded as whole slots instead of
      // being expanded into drives.
      cablingMessages_m = true;
      // containsDiskIOA and containsRepeater read props_m during allocation, so it is loaded
      // first.
      props_m = LPARConfigProperties.getProperties();
      allocateConnectors(system);
      cablingMessages_m = false;
      CablingMessages cablingMessages = new CablingMessages(system);
      // Messages are built only after allocation has filled all three maps.
      cablingMessages.addIOACablingMessages(connectorAllocations_m);
      cablingMessages.addRemoteRepeaterCablingMessages(remoteRepeaterCabling_m);
      cablingMessages.addRepeaterToRepeaterCablingMessages(repeaterToRepeaterCabling_m);
      return cablingMessages.getMessages();
    }

    //***********************************************************************
    //Method:    allocateConnectors
    //***********************************************************************
    private void allocateConnectors(P5System system)
    {
      // The system unit group is allocated first, then the expansion unit groups in list order. A
      // null or empty expansion list is allowed, but the system unit group must not be null.
      UnitGroup sysUnitGroup = system.getSystemUnitGroup();
      allocateConnectors(sysUnitGroup);
      List expUnitGroups = system.getExpansionUnitGroups();
      if (expUnitGroups != null && expUnitGroups.size() > 0)
      {
        for (int i = 0; i < expUnitGroups.size(); i++)
        {
          UnitGroup expUG = (UnitGroup)expUnitGroups.get(i);
          allocateConnectors(expUG);
        }
      }
    }

    //***********************************************************************
    //Method:    isSCSICabled
    //***********************************************************************
    private boolean isSCSICabled(UnitGroup unitGroup)
    {
      Unit unit = unitGroup.getUnit(0);
      // -1 means the unit has no SCSI cabling group. Only the first unit of the group is checked.
      int group = ModelCodeName.getGroupForSCSICabling(unit);
      if (group != -1)
      {
        return true;
      }
      return false;
    }

    //***********************************************************************
    //Method:    allocateConnectors
    //
    //Purpose:   Manage the allocation of SCSI connectors for a unit group.
    //
    //Arguments: UnitGroup unitGroup
    //           Allocate connectors for this unit group.
    //***********************************************************************
    private void allocateConnectors(UnitGroup unitGroup)
    {
      // Reached only in cabling mode. Non-embedded disk IOAs get connector allocations; embedded
      // ones only record the repeater they cable to remotely.
      List units = unitGroup.getUnits();
      for (int u = 0; u < units.size(); u++)
      {
        Unit unitToAllocate = (Unit)units.get(u);
        List slotsToAllocate = unitToAllocate.getSlots();
        for (int i = 0; i < slotsToAllocate.size(); i++)
        {
          Slot slotToAllocate = (Slot)slotsToAllocate.get(i);
          if (containsDiskIOA(slotToAllocate))
          {
            if (slotToAllocate.isEmbedded() == false)
            {
              allocateConnectors(slotToAllocate);
            }
            else
            { //Save list of controlle's and their controllers in this unit.
              getRemoteRepeaterCabling(slotToAllocate);
            }
          }
        }

        //Pearl units: record the repeater to repeater cabling
        int group = ModelCodeName.getGroup(unitToAllocate);
        if (group == 16)
        {
          getRepeaterCabling(unitToAllocate);
        }
      }
    }

    //***********************************************************************
    //Method:    getRemoteRepeaterCabling
    //***********************************************************************
    private void getRemoteRepeaterCabling(Slot slot)
    {
      // Without a cable slot there is no remote controller and nothing is recorded.
      Slot controller = getExternalSlot(slot);
      if (controller == null) return;
      List repeaters = slot.getRepeaterControlleeSlots();
      if (repeaters == null || repeaters.size() <= 0) return;
      // Only the first repeater controllee is recorded for the slot.
      Slot repeater = (Slot)repeaters.get(0);
      remoteRepeaterCabling_m.put(repeater, controller);
    }

    //***********************************************************************
    //Method:    getExternalSlot
    //***********************************************************************
    private Slot getExternalSlot(Slot operSys)
    {
      Slot cableSlot = ForceCableUtilities.getCableSlot(operSys);
      if (cableSlot == null) return null;

      // When the cable slot matches operSys, the renamed copy keeps the part it got from operSys.
      if (cableSlot.matches(operSys) == true)
      {
        return createExternalSlot(operSys);
      }

      Slot controller = createExternalSlot(operSys);
      // Otherwise the copy gets a copy of the cable slot's part, which must not be null; the cable
      // slot's part object itself is not attached.
      Part part = (Part)cableSlot.getPart().copy();
      // The object from createExternalSlot must implement SlotSetter, or this cast throws
      // ClassCastException.
      SlotSetter slotSetter = (SlotSetter)controller;
      slotSetter.setPart(part);
      return controller;
    }

    //***********************************************************************
    //Method:    createExternalSlot
    //***********************************************************************
    private Slot createExternalSlot(Slot operSys)
    {
      //Slot on the remote system
      String controllerName = getExternalControllerSlotName(operSys);
      // The new name comes from operSys's containing unit before copying. The copy must be a
      // SlotImpl, and it keeps operSys's backplane under the new name.
      Slot controller = (Slot)operSys.copy();
      SlotImpl slotImpl = (SlotImpl)controller;
      slotImpl.setName(controllerName);
      slotImpl.setBackplane(operSys.getBackplane());
      return controller;
    }

    //***********************************************************************
    //Method:    getRepeaterCabling
    //***********************************************************************
    private void getRepeaterCabling(Unit pearlUnit)
    {
      // Only these four slots on backplane P1 are checked; the overload skips missing or empty
      // ones.
      getRepeaterCabling(pearlUnit, "P1", "C3");
      getRepeaterCabling(pearlUnit, "P1", "C2");
      getRepeaterCabling(pearlUnit, "P1", "C4");
      getRepeaterCabling(pearlUnit, "P1", "C5");
    }

    //***********************************************************************
    //Method:    getRepeaterCabling
    //***********************************************************************
    private void getRepeaterCabling(Unit pearlUnit, String backplaneName, String slotName)
    {
      Slot repeater = pearlUnit.getSlot(backplaneName, slotName);
      if (repeater == null) return;
      if (repeater.isEmpty() == true) return;
      Part part = repeater.getPart();
      Slot controller = part.getController();
      if (controller == null) return;
      // Recorded only when the repeater's controller also holds a repeater; a repeater driven by
      // any other part is not listed.
      if (containsRepeater(controller))
      {
        repeaterToRepeaterCabling_m.put(repeater, controller);
      }
    }

    //***********************************************************************
    //Method:    allocateConnectors
    //
    //Purpose:   Allocate connectors to drive groups for a controller.
    //
    //Arguments: Slot controller
    //           The controller.
    //***********************************************************************
    private void allocateConnectors(Slot controller)
    {
      // A null or empty controllee list leaves no entry for the controller, so
      // getConnectorAllocations returns null for it.
      List controlleeSlots = controller.getControlleeSlots(controller.getOwningSystem());
      if (controlleeSlots == null) return;
      if (controlleeSlots.size() == 0) return;

      //Create a vector of internal and external controlled slots
      Unit controllerUnit = controller.getContainingUnit();
      List<Slot> internalDrives = new Vector<Slot>();
      List<Slot> externalDrives = new Vector<Slot>();
      boolean doInternal = controller.controlsInternalSlots();
      boolean doExternal = controller.controlsExternalSlots();
      for (int i = 0; i < controlleeSlots.size(); i++)
      {
        Slot controlleeSlot = (Slot)controlleeSlots.get(i);
        Unit controlleeUnit = controlleeSlot.getContainingUnit();
        // Controllees in the controller's own unit count as internal drives; all others count as
        // external.
        if (controllerUnit == controlleeUnit)
        {
          if (doInternal)
          {
            internalDrives.add(controlleeSlot);
          }
        }
        else
        {
          if (doExternal)
          {
            // An external controllee counts only when its unit is a Pearl drawer and the slot
            // holds a repeater. Any other remote controllee gets no connector.
            String lvtName = controlleeUnit.getLVTName();
            if (props_m.isPearlDrawer(lvtName) == true)
            {
              if(containsRepeater(controlleeSlot))
              {
                externalDrives.add(controlleeSlot);
              }
            }
          }
        }
      }

      //'internalDrives' will be empty if no drives in controller cage, or if the controller is only for the remote
      //'externalDrives' will be empty if no drives in a remote cage
      ControllerAllocations controllerAllocations = new ControllerAllocations(controller, this);
      // Internal drives are allocated only when the controller's unit group has a SCSI cabling
      // group.
      if (internalDrives.size() != 0 && isSCSICabled(controllerUnit.getUnitGroup()) == true)
      {
        controllerAllocations.addInternalControllees(internalDrives);
      }
      if (externalDrives.size() != 0)
      {
        addAllocationsForPearl(controllerAllocations, externalDrives);
      }

      //Save the connector drive allocation for the controller.
      List driveGroups = controllerAllocations.getDriveGroups();
      // An entry is stored even when both lists are empty, and it replaces any earlier entry.
      // Hashtable rejects a null value here.
      connectorAllocations_m.put(controller, driveGroups);
    }

    //***********************************************************************
    //Method:    addAllocationsForPearl
    //
    //Purpose:   Adds configuration items when a non-IOA drawer is present
    //           in a system for the allocation of disk drives to
    //           connectors.
    //
    //Arguments: controllerAllocations
    //           The controller allocations to use and populate IF
    //            the controller controls drives on a Pearl card.
    //
    //           List externalDrives
    //           The Pearl slots whose disks are allocated to a connector
    //           or, if not in location code mode, the one slot with the
    //           repeater card to the non-IOA drawer.
    //
    //Returns:
    //***********************************************************************
    private void addAllocationsForPearl(ControllerAllocations controllerAllocations, List<Slot> externalDrives)
    {
      for (int i = 0; i < externalDrives.size(); i++)
      {
        Slot externalRepeaterOnController = externalDrives.get(i);
        // In cabling mode the repeater slot itself is one controllee; otherwise the drives behind
        // it are allocated.
        if (cablingMessages_m)
        {
          controllerAllocations.addControlleeForPearlCabling(externalRepeaterOnController);
        }
        else
        {
          List slots = getPearlControlledDriveSlots(externalRepeaterOnController);
          if (slots.size() == 0) continue; //No disks
          controllerAllocations.addControlleesForPearlLocCodes(externalRepeaterOnController, slots);
        }
      }
    }

    //***********************************************************************
    //Method:    getPearlControlledDriveSlots
    //
    //Purpose:   Get the drives for a controller when in normal (not cabling
    //           mode) for Pearls.
    //
    //Arguments: Slot slotWithRepeaterInController
    //           The slot with the controller to the repeater cabled
    //           to the non-IOA drawer.
    //
    //Returns:   The controllee slots, with repeaters replaced by the
    //           slots they control.
    //***********************************************************************
    private List<Slot> getPearlControlledDriveSlots(Slot slotWithRepeaterInController)
    {
      List<Slot> driveSlots = new Vector<Slot>();
      // Expands one level: a controlled repeater is replaced by its own controlled slots, and
      // other slots are kept in order. For example, controllees [R, D1] where R controls [D2, D3]
      // give [D2, D3, D1]. The result is empty, never null, when there are no controllees.
      List controlleeslots = slotWithRepeaterInController.getControlleeSlots(slotWithRepeaterInController.getOwningSystem());
      if (controlleeslots != null && controlleeslots.size() > 0)
      {
        for (int i = 0; i < controlleeslots.size(); i++)
        {
          Slot controlleeslot = (Slot)controlleeslots.get(i);
          if (containsRepeater(controlleeslot))
          {
            List driveslots = controlleeslot.getControlleeSlots(controlleeslot.getOwningSystem());
            if (driveslots != null && driveslots.size() > 0)
            {
              for (int d = 0; d < driveslots.size(); d++)
              {
                Slot driveSlot = (Slot)driveslots.get(d);
                driveSlots.add(driveSlot);
              }
            }
            continue;
          }
          driveSlots.add(controlleeslot);
        }
      }
      return driveSlots;
    }

    //***********************************************************************
    //Method:    containsDiskIOA
    //
    //Purpose:   Returns true if the slot contains a disk IOA
    //
    //Arguments: slot
    //
    //Returns:
    //***********************************************************************
    private boolean containsDiskIOA(Slot slot)
    {
      // props_m must already be loaded. An empty slot is never a disk IOA.
      if (slot.isEmpty()) return false;
      Part part = slot.getPart();
      boolean isIOADisk = props_m.isIOADisk( part.getFeature() );
      if (isIOADisk) return true;
      return false;
    }

    //***********************************************************************
    //Method:    containsRepeater
    //
    //Purpose:   Is a repeater in a slot?
    //
    //Arguments: slot
    //
    //Returns:
    //***********************************************************************
    private boolean containsRepeater(Slot slot)
    {
      // A slot with no part is not a repeater.
      Part part = slot.getPart();
      if (part == null) return false;
      return isRepeater(part);
    }

    //***********************************************************************
    //Method:    isRepeater
    //
    //Purpose:   Is this part a repeater?
    //
    //Arguments: part
    //
    //Returns:
    //***********************************************************************
    private boolean isRepeater(Part part)
    {
      String feature = part.getFeature();
      // Single and dual bus repeaters both count. The feature lookup needs props_m to be loaded.
      if (props_m.isSingleBusRepeater(feature) || props_m.isDualBusRepeater(feature)) return true;
      return false;
    }
}
