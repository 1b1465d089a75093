package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.planimport.dasdplacement.LocationCodes;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The controller allocations for drive packages (for classic i5 disk units).
 */
class ControllerAllocations
{
    /**
     * The controller slot. Its controllee slots are divided into driveGroups by priority,
     * with one array of driveGroups for each unit the controller manages drives in.
     */
    private Slot controller = null;
  /**
   * Indexed by connector priority within the controller's own unit. Created on the first internal
   * add.
   */
  DriveGroup[] internalDriveGroups = null;
  /**
   * One DriveGroup array per external unit, created on first use. A Hashtable rejects a null unit
   * key.
   */
  Map<AbstractUnit,DriveGroup[]> externalConnectors = new Hashtable<AbstractUnit,DriveGroup[]>();
  private LocationCodes codes = null;

  ControllerAllocations (Slot controller, LocationCodes codes)
  {
    this.controller = controller;
    this.codes = codes;
  }

  void addInternalControllees (List<Slot> slots)
  {
    // The controller unit's group decides the connector priorities and the number of drive groups.
    int group = ModelCodeName.getGroup (controller.getContainingUnit());
    if (internalDriveGroups == null)
    {
      createInternalDriveGroups (group);
    }
    for (int i = 0; i < slots.size(); i++)
    {
      Slot slot = slots.get (i);
      int connectorPriority = codes.getConnectorPriority (group, slot.getBackplaneName(), slot.getName());
      // A priority of -1 means no connector priority was found. The slot then goes into no drive
      // group.
      if (connectorPriority == -1)
      {
        //----------------------------------------------------------------------------------------------------------
        // Error: could not assign a connectorPriority to this controlled internal slot for the controller slot.
        // That means that during connector assignment, this slot was not added as a controlled slot!!!!
        //----------------------------------------------------------------------------------------------------------
      }
      else
      {
        // The priority must be below getNumberOfDriveGroups for the group, or the array index
        // throws.
        internalDriveGroups[connectorPriority].addSlot (slot);
      }
    }
  }

  void addControlleeForPearlCabling (Slot slot)
  {
    int repeaterPriority = codes.getRepeaterPriority (slot.getName());
    if (repeaterPriority == -1)
    {
      //-----------------------------------------------------------------------
      // Error: could not assign a repeaterPriority to this controlled slot.
      // That means that during connector assignment, this slot was not added as a controlled slot!!!!
      //-----------------------------------------------------------------------
      return;
    }

    // Uses the array for the slot's own unit, not the controller's unit.
    DriveGroup[] driveGroups = getExternalDriveGroups (slot);
    driveGroups[repeaterPriority].addSlot (slot);
  }

  /**
   * Add in connector slots for establishing external cabling actions. All given slots go into
   * the drive group selected by the repeater priority of the unit slot.
   */
  void addControlleesForPearlLocCodes (Slot unitSlot, List<Slot> slots)
  {
    // The unit slot alone selects both the array and the priority. All given slots land in that
    // single drive group.
    DriveGroup[] driveGroups = getExternalDriveGroups (unitSlot);
    int repeaterPriority = codes.getRepeaterPriority (unitSlot.getName());
    if (repeaterPriority == -1)
    {
      //-----------------------------------------------------------------------
      // Error: could not find a repeater priority for this unit slot.
      // That means that during connector assignment, this slot was not added as a controlled slot!!!!
      //-----------------------------------------------------------------------
      return;
    }
    for (int i = 0; i < slots.size(); i++)
    {
      Slot slot = slots.get (i);
      driveGroups[repeaterPriority].addSlot (slot);
    }
  }

  /**
   * Internal groups come first, then external units in Hashtable order, which is unspecified.
   * Empty groups are omitted.
   */
  List<DriveGroup> getDriveGroups ()
  {
    List<DriveGroup> list = new LinkedList<DriveGroup>();
    addDriveGroups (list, internalDriveGroups);
    Iterator<AbstractUnit> it = externalConnectors.keySet().iterator();
    while (it.hasNext())
    {
      AbstractUnit unit = it.next();
      addDriveGroups (list, externalConnectors.get (unit));
    }
    return list;
  }

  private void addDriveGroups (List<DriveGroup> list, DriveGroup[] driveGroups)
  {
    if (driveGroups == null)
    {
      return;
    }
    for (int i = 0; i < driveGroups.length; i++)
    {
      DriveGroup drives = driveGroups[i];
      if (!drives.isEmpty())
      {
        list.add (drives);
      }
    }
  }

  private void createInternalDriveGroups (int group)
  {
    internalDriveGroups = createDriveGroups (group);
  }

  private DriveGroup[] getExternalDriveGroups (Slot slot)
  {
    AbstractUnit unit = slot.getUnit();           // This gets the group to look at for slots
    Object obj = externalConnectors.get (unit);
    if (obj != null)
    {
      return (DriveGroup[])obj;
    }

    DriveGroup[] driveGroups = createDriveGroups (ModelCodeName.getGroup (unit));
    externalConnectors.put (unit, driveGroups);
    return driveGroups;
  }

  /**
   * Every entry is filled with an empty DriveGroup, so addSlot never meets null. Example: 3 drive
   * groups fill indices 0 to 2.
   */
  private DriveGroup[] createDriveGroups (int group)
  {
    DriveGroup[] driveGroups = new DriveGroup[codes.getNumberOfDriveGroups(group)];
    for (int i = 0; i < driveGroups.length; i++)
    {
      driveGroups[i] = new DriveGroup();
    }
    return driveGroups;
  }

}
