package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;
import java.util.Vector;

/**
 * <P>The LPARConfig class represents the model of a configuration.
 * It contains the information about the system tower (such as the 
 * tower and model of the system, the towers themselves) and what
 * part is plugged into what slot and is assigned to what partition.
 **/
public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{
  protected Vector<Partition> partitions = new Vector<Partition>();
  protected LPARConfigProperties properties = null;

  private String lastSaveVersion = "";
  private int systemQuantity_ = 1;
  private String systemName_ = "";
  private String systemDescription_ = "";
  private int wizardAction_ = 0;
  private int systemID = 0;
  
  private LVTSystemList systemList = null;
  
  /**
   * Returns the tower's default partition if this setup already ran for it. Otherwise it returns
   * the index of the first iSeries partition, or 0 when none is found or the tower name equals the
   * system tower name.
   */
  private int p5WithiSeriesExpansionTowerSetup(Tower expTower)
  {
    if (expTower.didSetP5WithISeriesPartitions())
    {
      return expTower.getDefaultPartition();
    }
    
    String iSeriesModel = getSystemTowerName();
    String expPkgName = expTower.getName();
    
    int iSeriesPartition = 0;
    
    // If this is an iSeries-only expansion tower, leave defaults as-is.
    if (iSeriesModel != null && !iSeriesModel.equals(expPkgName))
    {
      // Find the first iSeries partition.
      int numPartitions;
      int partitionIndex;

      numPartitions = getNumPartitions();
      for(partitionIndex = 0; partitionIndex < numPartitions; partitionIndex++)
      {
        if (getPartition(partitionIndex).isiSeries())
        {
          // The not-found value is also 0, so an iSeries partition at index 0 is treated the same
          // as none found and no slot is realigned.
          iSeriesPartition = partitionIndex;
          break;
        }
      }
    }
    
    // Only if an i5 partition has been found.
    if (iSeriesPartition > 0)
    {
      // For each slot group
      int numSlotGroups, slotGroupIndex, numSlots, slotIndex;
      SlotGroup slotGroup;
      PartSlot slot;
      int slotPartitionAssignment;
      Partition slotPartition;
      numSlotGroups = expTower.getNumSlotGroups();
      for (slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++)
      {
        slotGroup = expTower.getSlotGroup(slotGroupIndex);
        numSlots = slotGroup.getNumSlots();
        
        // Align the slot group to iSeries
        if ( !getPartition(slotGroup.getAssignedPartition()).isiSeriesAny() )
        {
          slotGroup.setAssignedPartition(iSeriesPartition);
        }

        // Check each slot 
        for (slotIndex = 0; slotIndex < numSlots; slotIndex++)
        {
          slot = slotGroup.getSlot(slotIndex);
          slotPartitionAssignment = slot.getSlotPartitionAssignment();
          slotPartition = getPartition(slotPartitionAssignment);
          
          // If a slot is assigned to a partition that is not iSeries, change the partition.
          if (slotPartitionAssignment != -98
              && slotPartitionAssignment != -99
              && !slotPartition.isiSeriesAny())
          {
            slot.setSlotPartitionAssignment(iSeriesPartition);
          }
        }
      }
    }
    return iSeriesPartition;
  }

  private void applyModelSpecificFinalSettings() throws ConfigException
  {
    // The first IO tower applies the final changes to the new configuration.
    Tower tower0 = getFirstIOTower();
    // getFirstIOTower must return a tower; a configuration without one fails here with a
    // NullPointerException.
    tower0.applyFinalChangesToNewConfiguration();
  }

  // Moves the embedded slots of the system tower (and of the other towers in its
  // tower group) out of iSeries partitions into the first partition that is not iSeries.
  private void embIDESetup()
  {
    String systemModelName = getSystemTowerName();
    String P5_embIDE1 = null;
    String P5_embIDE2 = null;
    String P5_embIDEGroup = null;
    
    if(systemModelName.equals("9406_520") || systemModelName.equals("9405_520")
        || systemModelName.equals("9406_550") || systemModelName.equals("9407_515")
        || systemModelName.equals("9406_525"))
    {
      P5_embIDE1 = "T12";
      P5_embIDEGroup = "P4D3";
    }
     else if (systemModelName.equals("9406_570"))
    {
      P5_embIDE1 = "T15";
      P5_embIDE2 = "T14";
    }

    if (P5_embIDE1 == null)
    {
      return; // Nothing to do.
    }

    try
    {
      int numPartitions = partitions.size();
      int OS400_pnum = -99;
      Partition partition = null;
      // Find the first partition that is not iSeries.
      for (int p = 0; p < numPartitions; p++)
      {
        // After the break, partition still refers to the partition found, and the group conversion
        // below relies on this. When no partition matches, OS400_pnum stays -99 and nothing is
        // moved.
        partition = partitions.elementAt(p);
        if (!partition.isiSeriesAny())
        {
          OS400_pnum = p;
          break;
        }
      }
      
      // Move the embedded slots assigned to iSeries partitions to that partition.
      if (OS400_pnum != -99)
      {
        Tower tower = getTower(0);  

        TowerGroup tGroup = tower.getTowerGroup();
        int towerIndex = 0;

        // For all possible towers
        do
        {
          // For all possible slots
          for (int i = 0; i < 2; i++)
          {
            String embidename = null;
            if (systemModelName.equals("9406_520") || systemModelName.equals("9405_520")
              || systemModelName.equals("9406_550") || systemModelName.equals("9407_515")
              || systemModelName.equals("9406_525") 
              || systemModelName.equals("9406_570"))
            {
              // For the 520-family models P5_embIDE2 is null, so only one slot is handled; for
              // 9406_570 both T15 and T14 are handled.
              embidename = (i == 0 ? P5_embIDE1 : P5_embIDE2);
            }
     
            if (embidename != null)
            {
              // The slot must exist in every tower visited; a null here surfaces as the
              // RuntimeException thrown below.
              PartSlot slot = tower.getSlotByName(embidename, null);
              int assign12 = slot.getSlotPartitionAssignment();

              // For an assignment of -99 the slot group's partition is examined and changed
              // instead of the slot's.
              if (assign12 != -99)
              {
                if( getPartition(assign12).isiSeriesAny())
                {
                  slot.setSlotPartitionAssignment(OS400_pnum);
                }
              }
              else
              {
                SlotGroup slotGroup = tower.getSlotGroup(embidename, null);
                int assignPart = slotGroup.getAssignedPartition();
                if (getPartition(assignPart).isiSeriesAny())
                {
                  slotGroup.setAssignedPartition(OS400_pnum);
                 
                  // Convert the slot group to match the operating system of the new partition.
                  if (partition != null && partition.isLinux() && slotGroup instanceof AIXSlotGroup)
                  {
                    // The converted group replaces the original in the tower, so the group's type
                    // follows the operating system of the new partition.
                    tower.replaceSlotGroup(slotGroup, (LinuxSlotGroup) tower.ConvertSlotGroup(slotGroup, partition.getVersion()));
                  }
                  if (slotGroup instanceof PCISlotGroup)
                  {
                    if (partition != null && partition.isAixPartition())
                    {
                       tower.replaceSlotGroup(slotGroup, (AIXSlotGroup) tower.ConvertSlotGroup(slotGroup, partition.getVersion()));
                    }
                    else if (partition != null && partition.isLinux())
                    {
                       tower.replaceSlotGroup(slotGroup, (LinuxSlotGroup) tower.ConvertSlotGroup(slotGroup, partition.getVersion()));
                    }
                  }

                }
                
                // The extra slot group is given the new partition whatever its current partition
                // is, and only on the first pass and only for the models that set a group name.
                if (P5_embIDEGroup != null && i == 0)
                {
                  SlotGroup slotGroup2 = tower.getSlotGroup(P5_embIDEGroup, null);
                  slotGroup2.setAssignedPartition(OS400_pnum);
                }
              }
            }
          } 
          // Go on with the next tower of the tower group, if any
          tower = null;
          if (tGroup != null)
          {
            // The index is incremented before the lookup, so group entries from index 1 on follow
            // the first pass over tower 0. Without a tower group the loop ends after one pass.
            towerIndex++;
            if (towerIndex < tGroup.getNumTowers())
            {
              tower = tGroup.getTower(towerIndex);
            }
          }
        }
        while (tower != null);
      }
    }
    catch (Exception e)
    {
      // Every failure in the setup, checked or not, reaches commit() callers as an unchecked
      // RuntimeException that carries only the text of the original exception.
      throw new RuntimeException("Internal error in LPARConfig : " +
                                  e.toString());
    }
  }

  /**
   * Applies the final internal settings of the configuration
   * before it is committed.
   **/
  @Override
  public void commit() throws ConfigException
  {
    // Runs before the model-specific step, so the first IO tower's final changes see the embedded
    // slots already moved.
    embIDESetup();
    applyModelSpecificFinalSettings();
  }
  
  /**
   * Sets the last save version.
   * 
   * @param s
   *          the last save version to be set.
   */
  public void setLastSaveVersion(String s)
  {
    lastSaveVersion = s;
  }

  /**
   * Sets the system name.
   * 
   * @param s
   *          the system name to be set.
   */
  public void setSystemName(String s)
  {
    systemName_ = s;
  }

  /**
   * Returns the system name.
   * 
   * @return systemName_
   */
  public String getSystemName()
  {
    return systemName_;
  }

  /**
   * Sets the system description.
   * 
   * @param s
   *          the systemDescription_ to be set.
   */
  public void setSystemDescription(String s)
  {
    systemDescription_ = s;
  }

  /**
   * Returns the system description.
   * 
   * @return systemDescription_ the system description.
   */
  public String getSystemDescription()
  {
    return systemDescription_;
  }

  /**
   * Sets the quantity of systems; values below 1 are set to 1.
   * 
   * @param systemQuantity
   *          the systemQuantity to be set.
   */
  public void setSystemQuantity(int systemQuantity)
  {
    // For example 0 or -3 are stored as 1.
    if (systemQuantity < 1)
    {
      systemQuantity_ = 1;
    }
    else
    {
      systemQuantity_ = systemQuantity;
    }
  }

  /**
   * Returns the quantity of systems.
   * 
   * @return systemQuantity_
   *          the system quantity.
   */
  public int getSystemQuantity()
  {
    return systemQuantity_;
  }

  /**
   * Sets the action chosen in the wizard.
   * 
   * @param i
   *          the wizardAction to be set.
   */
  public void setWizardAction(int i)
  {
    wizardAction_ = i;
  }
  
  /**
   * Returns the action chosen in the wizard.
   * 
   * @return wizardAction
   */
  public int getWizardAction()
  {
    return wizardAction_;
  }


  /**
   * Method to remove a DiskIOA connected to a bus connector from
   * its current slot
   * 
   * @param tower
   *          the tower with the slot group with the card being 
   *          removed
   * @param slotGroup
   *          the slot group the card is being removed from
   * @param bus
   *          the slot where the DiskIOA is
   * 
   * @returns a ConfigException, which can be null
   */
  public ConfigException removeControllingDiskIOAFromSlotGroup(Tower tower, 
      SlotGroup slotGroup, PartSlot bus) 
    throws ConfigException
  {
    ValidaterSet validaters = new ValidaterSet();
    ApplicationContext context = ApplicationContext.getInstance();
    ValidaterFactory factory = context.getValidaterFactory();
    Validater removeDiskIOAFromSlotCheck = factory.getValidaterInstance(ValidaterNames.REMOVE_DISKIOA_FROM_SLOT_CHECK);
    validaters.addValidater(removeDiskIOAFromSlotCheck);
    String busName = bus.getName();
    String ssName = bus.getContainingBackplane().getName();
    int slotIndex = 0;
    
    slotIndex = tower.getSlotGroupIndex(busName, ssName);
    // Validation runs before any change, so an exception from it leaves the slot group as it was.
    validaters.validate(this, getTowerIndex(tower), 0, slotIndex, null);
    PCICard diskIOA = slotGroup.getSupportingIOA();
    if (diskIOA != null)
    {
      // The internal connector is released only for towers that are not external media drawers;
      // the slot group is reset in both cases.
      if (!getProperties().isExtMediaDrawer(tower.getName()))
      {
        diskIOA.releaseInternalConnector();
      }
      slotGroup.setAssignedPartition(0);
      slotGroup.setSupportingIOA(null);
      slotGroup.setSupportingDiskIOATower(null);
      slotGroup.setSupportingDiskIOATowerSlot(null);
    }
    // Always null; failures come as exceptions.
    return null;
  }

  /**
   * Method to add a DiskIOA connected to a slot group
   * to an open connector in a switchable slot.
   * 
   * @param controllingIOA
   *          an Object containing the information about the 
   *          DiskIOA we want to attach to the bus, or "REMOVE".
   *          It can be of the following types:
   *             - a string describing the controlling IOA
   *               (see getControlingDiskIOAFromString)
   *             - a ControllingIOA
   * @param tower
   *          the tower with the slot group with the card being attached
   * @param slot
   *          the slot the controlling IOA is changed for
   * 
   * @throws ConfigException
   */
  @Override
  public ConfigException changeControllingDiskIOA(Object controllingIOA, Tower tower, PartSlot slot) 
    throws ConfigException
  {
    ControllingIOA controllingIOAObj = null;
    // controllingIOA must not be null. "REMOVE" leaves controllingIOAObj null, and that null is
    // what the tower receives.
    if (!controllingIOA.equals("REMOVE"))
    {
      if (controllingIOA instanceof String)
      {
        // Look up the IOA described by the string
        PCICard part = (PCICard) getControlingDiskIOAFromString((String) controllingIOA, tower);
        controllingIOAObj = new ControllingIOA(tower, part, this);
      }
  
      // meaning we got a ControllingIOA object
      else if (!(controllingIOA instanceof String))
      {
        // Any object other than a String must be a ControllingIOA, or the cast throws
        // ClassCastException.
        controllingIOAObj = (ControllingIOA) controllingIOA;
      }
    }
    tower.changeControllingDiskIOA(controllingIOAObj, slot);
    return null;
  }
  
  /**
   * This method sets a controller part in a switchable slot after
   * validating it with the controller SSD and switchable checks.
   * 
   * @param controllingIOA
   *          an Object containing the information about the 
   *          DiskIOA we want to attach to the bus, or "REMOVE".
   *          It can be of the following types:
   *             - a string describing the controlling IOA
   *               (see getControlingDiskIOAFromString)
   *             - a ControllingIOA
   * @param tower
   *          the tower with the slot group with the card being attached
   * @param slotName
   *          the name of the slot we want to put the device/drive/card in
   * @throws ConfigException
   */
  public ConfigException attachController(Object controllingIOA, Tower tower, String slotName) 
    throws ConfigException
  { 
    PartSlot busSlot = tower.getSlotByName(slotName, null);
    
    ControllingIOA controllingIOAObj = null;

    // Validate both for ControllerSSDCheck and ControllerSwitchableValidat
    ValidaterSet validaterSet = new ValidaterSet();
    ValidaterFactory factory = ApplicationContext.getInstance().getValidaterFactory();
    Validater ctrlSSDCheck = factory.getValidaterInstance(ValidaterNames.SET_CONTROLLER_SSD_CHECK);
    Validater switchableValidat = factory.getValidaterInstance(ValidaterNames.SET_CONTROLLER_SWITCHABLE_CHECKS);
    validaterSet.addValidater(ctrlSSDCheck);
    validaterSet.addValidater(switchableValidat);
    
    if (!controllingIOA.equals("REMOVE"))
    { 
      // meaning we got a String object that points to the IOA
      if (controllingIOA instanceof String)
      {
        // Look up the IOA described by the string
        PCICard part = (PCICard) getControlingDiskIOAFromString((String) controllingIOA, tower);
        controllingIOAObj = new ControllingIOA(tower, part, this);
      }
  
      // meaning we got a ControllingIOA object
      else if (!(controllingIOA instanceof String))
      {
        controllingIOAObj = (ControllingIOA) controllingIOA;
      }
    }

    PCICard supportingIOA = null;
    if(controllingIOAObj != null)
     supportingIOA = controllingIOAObj.getIOA();
    // For "REMOVE" the validators get a null IOA; the tower is changed only after validation has
    // returned.
    validaterSet.validate(this, supportingIOA, busSlot);

    tower.changeControllingDiskIOA(controllingIOAObj, busSlot);
    
    return null;
  }
  
  /**
   * Method to find the part objects. Given a string that contains
   * the name and location of a part, find the part object that exists
   * already in a slot in this tower or another tower of the configuration.
   * 
   * @param iOAString
   *          the string containing the name of the part up to the first "-",
   *          then the slot name, optionally followed by "\" and the slot group
   *          name, up to the first space; the tower description may follow
   *          the last "\".
   * @param tower
   *          the tower used when the string holds no tower description
   * @return PART
   *          the part we found or NULL if we couldn't find anything
   */
  public Part getControlingDiskIOAFromString(String iOAString, Tower tower)
  {
    if (iOAString == null)
    {
      return null;
    }

    int index = -1;
    String partName = null;
    String slotGroupName1 = null;
    String slotGroupName;
    String slotName;

    // 1- We parse the string to find used delimiters such as "-" or "\"
    index = iOAString.indexOf("-");
    // Worked example: for "CARD-C2\DB1 x\T1" the first "-" is at 4, the first space at 11 and the
    // backslashes at 7 and 13. This gives part "CARD", slot "C2", slot group "DB1" and tower text
    // "T1". The string must hold a "-", then a space after it. The first backslash, if any, must
    // come before that space; otherwise substring throws StringIndexOutOfBoundsException.
    int index2 = iOAString.indexOf(" ");
    int index3 = iOAString.lastIndexOf("\\");
    int index4 = iOAString.indexOf("\\");

    // 2- We find the name of the part without extra info such as its index
    partName = iOAString.substring(0, index);

    // 3- We find the slot name and the slot group name
    if (index4 == -1)
    {
      slotName = iOAString.substring(index + 1, index2);
    }
    else
    {
      slotName = iOAString.substring(index + 1, index4);
      slotGroupName1 = iOAString.substring(index4 + 1, index2);
    }

    // 4- We find the tower the part is in 
    if (index3 == -1)
    {
      // From here on slotGroupName holds text to find in a tower description; the slot group name
      // is kept in slotGroupName1.
      slotGroupName = tower.getDescription();
    }
    else
    {
      // With a single backslash the first and last backslash are the same one, so the tower text
      // takes in the slot group as well: "CARD-C2\DB1 x" searches the towers for "DB1 x".
      slotGroupName = iOAString.substring(index3 + 1);
    }

    // 5- We search the part by its name, its slot and its tower
    return getIOAFromTower(partName, slotName, slotGroupName, slotGroupName1);
  }
  
  /**
   * We find the part object of the DiskIOA given its
   * name, the slot it is sitting on and the tower it is in.
   * 
   * @param partName
   *          the name of the DiskIOA
   * @param slotName
   *          the slot name where the DiskIOA is
   * @param towerNickName
   *          text contained in the description of the tower where the slot is
   * @param ssGrpName
   *          the name of the slot group, can be null
   * 
   * @return an Object of type PART with the DiskIOA object or NULL if
   *         the DiskIOA doesn't exist in the configuration
   */
  private Part getIOAFromTower(String partName, String slotName, String towerNickName, 
      String ssGrpName)
  {
    int index_super = 0;
    
    for (index_super = 0; index_super < this.getNumTowers(); index_super++)
    {
      Tower tower = getTower(index_super);
      // The description is matched with contains, and the first tower in index order wins, so "T1"
      // also matches a tower described as "T10".
      if (tower != null && tower.getDescription().contains(towerNickName))
      {
        SlotGroup ssGrp = tower.getSlotGroup(slotName, ssGrpName);
        if (ssGrp != null)
        { 
          PartSlot slot = ssGrp.getSlot(slotName);
          if (slot != null)
          {
            Part ioa = slot.getAssignedPart();
            if (ioa != null && ioa.getName().equals(partName))
            {
              return ioa;
            }
          }
        }
      }
    } 
    return null;
  }

  
  /**
   * This method returns a list of cards that can be used in the given
   * slot as a controlling IOA, i.e. cards with a free connector, no paired
   * card and support for the given cable type and release.
   * 
   * @param busSlot
   *          the switchable slot where we need to connect a controlling IOA
   * @param CableType
   *          the cable type the controlling IOA must support
   * @return an array of ControllingIOA objects
   */
  public ControllingIOA[] getLucidSupportingSlots(PartSlot busSlot, String CableType)
  {
    LPARConfigProperties lucidProps = LPARConfigProperties.getProperties();
    Vector<ControllingIOA> suppCompatibleSlots = new Vector<ControllingIOA>();
    
    Tower iTower;
    int isiSeries1815 = 0;

    int numTowers = getNumTowers();
    for (int i = 0; i < numTowers; i++)
    {
      iTower = getTower(i); 
      // Only MMA towers, or any tower of an MMB or MHB system, are searched
      if(iTower instanceof Tower_xMMA || getSystemTowerName().equals("9117_MMB")
          || getSystemTowerName().equals("9179_MHB"))
      {
  
        SlotGroup slotGroup;
       
        for (int sg = 0; sg < iTower.getNumSlotGroups(); sg++)
        {
          slotGroup = iTower.getSlotGroup(sg);
  
          // Get the number of slots
          for (int s = 0; s < slotGroup.getNumSlots(); s++)
          {
            PartSlot slot = slotGroup.getSlot(s);
    
            // if the slot is booked by another slot group, don't take it into account  
            if (slotGroup.getAssignedPartition(slot) != -98)
            {
              Part part = slot.getAssignedPart();
    
              // If there's a part in the slot
              if (part != null)
              {
                // The flag is reset for each part and set if any part anywhere in its controllee
                // tree is named "1815".
                isiSeries1815 = 0;
                for (Part ctrlPart : Part.flattenControlleePartList(part.getRecursiveControlleePartList()))
                {
                  if(ctrlPart.getName().equals("1815"))
                  {
                    isiSeries1815 = 1;
                  }
                }
                if (part instanceof PCICard)
                {
                    // The release check uses the partition the card's slot actually belongs to; an
                    // unassigned partition passes without it.
                    Partition p = getPartition(part.getContainingSlot().getActualPartition());
                    // If the card has available connectors
                    if ( ((PCICard)part).hasFreeConnector() && 
                         ((PCICard) part).getPairedPCICard() == null &&
                         lucidProps.isCableSupportedByIOA(part.getName(),CableType) &&
                         (lucidProps.isReleaseSupportedForPart(CableType, p.getVersion()) ||
                          p.isUnassigned()) &&
                        isiSeries1815 == 0)
                    {
                      ControllingIOA addCTRLPart = new ControllingIOA( iTower, (PCICard)part, this );
                      
                      // The same-tower flag is only ever cleared here, never set, so cards in
                      // another tower than the bus slot are marked.
                      if(part.getContainingTower() != busSlot.getContainingTower())
                        addCTRLPart.setInSameTower(false);
                      suppCompatibleSlots.addElement(addCTRLPart); 
                    }
                    // A card controlling an 1815 is only offered when it already
                    // supports the slot group of the given slot
                    else if (isiSeries1815 != 0 && busSlot.getContainingSlotGroup().getSupportingIOA() != null &&
                         busSlot.getContainingSlotGroup().getSupportingIOA().equals(part)) 
                    {
                      ControllingIOA addCTRLPart = new ControllingIOA( iTower, (PCICard)part, this );
                      
                      if(part.getContainingTower() != busSlot.getContainingTower())
                        addCTRLPart.setInSameTower(false);
                      suppCompatibleSlots.addElement(addCTRLPart); 
                    }
                }
              }
            }   
          }
        }
      }
    }
    // The array keeps search order: towers, then slot groups, then slots by index.
    return (ControllingIOA[]) suppCompatibleSlots.toArray(new ControllingIOA[suppCompatibleSlots.size()]);
  }
  
  /**
   * Sets the partition number of the slot groups of the media drawers
   * (Buck and Pearl drawers) that are supported by the given part.
   * 
   * @param mqtm
   *          the part supporting the media drawer
   * @param newPartition
   *          the partition we are setting the drawer to.
   */
  private void changeMediaDrawerPartitionNumber(Part mqtm, int newPartition)
  {
    if (mqtm != null)
    {
      if (mqtm.isReferenceTowerOwned())
      {
        // Elements are cast to String, so the reference tower list must hold only strings. Towers
        // are matched by exact description against the trimmed entry.
        Vector refTowers = mqtm.getReferenceTowerList(); 
        // iterate over every reference tower description
        for (int i = 0; i < refTowers.size(); i++)
        {
          String refTwrName = (String) refTowers.elementAt(i);

          // Check every tower in the configuration for a matching description
          int numTowers = getNumTowers();
          for (int j = 0; j < numTowers; j++)
          {
            Tower tower = getTower(j);
            
            if (properties.isBuckDrawer(tower.getName())  && tower.getDescription().equals(refTwrName.trim()))
            {
              DriveBayGroup ssGroup = (DriveBayGroup) tower.getSlotGroup("FB1", "FB");
              // Make sure the part supporting the slot group is 
              // the same as the part received 
              PCICard objectInSlot = ssGroup.getSupportingIOA();
              // equalsInSameSlot accepts a different object in the same slot. Such a group is then
              // pointed at mqtm itself, so the drawer and its callers share one card object.
              if (objectInSlot != null && objectInSlot.equalsInSameSlot(mqtm))
              {
                ssGroup.setAssignedPartition(newPartition);
                if (objectInSlot != mqtm)
                {
                  // mqtm must be a PCICard here or the cast throws ClassCastException.
                  ssGroup.setSupportingIOA((PCICard) mqtm);
                }
              }
              DriveBayGroup ssGroup2 = (DriveBayGroup) tower.getSlotGroup("RB1", "RB");
              PCICard objectInSlot2 = ssGroup2.getSupportingIOA();
              if (objectInSlot2 != null && objectInSlot2.equalsInSameSlot(mqtm))
              {
                ssGroup2.setAssignedPartition(newPartition);
                if (objectInSlot2 != mqtm)
                {
                  ssGroup2.setSupportingIOA((PCICard) mqtm);
                }
              }
            }
            else
            {
              // For a Pearl drawer, also the slot groups supported by a
              // repeater that is itself supported by the part are changed
              if (properties.isPearlDrawer(tower.getName()) && tower.getDescription().equals(refTwrName.trim()))
              {
                SlotGroup ssGroup;

                for (int k = 0; k < tower.getNumSlotGroups(); k++)
                {
                  ssGroup = tower.getSlotGroup(k);
                  PCICard objectInSlot = ssGroup.getSupportingIOA();
                  if (objectInSlot == mqtm)
                  {
                    ssGroup.setAssignedPartition(newPartition);
                    if (objectInSlot != mqtm)
                    {
                      ssGroup.setSupportingIOA((PCICard) mqtm);
                    }
                  }
                }

                for (int k = 0; k < tower.getNumSlotGroups(); k++)
                {
                  ssGroup = tower.getSlotGroup(k);

                  PCICard ssGrpPart = ssGroup.getSupportingIOA();
                  
                  // Groups fed by a repeater are moved when the slot group holding that repeater
                  // is supported by mqtm, so the whole chain follows the new partition.
                  if (ssGrpPart != null && ssGrpPart instanceof Repeater)
                  {
                    PCICard repeaterSupport = tower.getSlotGroup(ssGrpPart.getContainingSlot().getName(), null)
                        .getSupportingIOA();
                    if (repeaterSupport != null && repeaterSupport.equalsInSameSlot(mqtm))
                    {
                      ssGroup.setAssignedPartition(newPartition);
                    }
                  }
                }
                 
              }
            }
          }        
        }
      }
    }
    return; 
  }  
  
  public int getSystemID() {
    return systemID;
  }
  public void setSystemID(int systemID) {
    this.systemID = systemID;
  }
  
  public LVTSystemList getSystemList()
  {
    return systemList;
  }
  
  public void setSystemList(LVTSystemList sysList){
    this.systemList = sysList;
  }

  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param virtualDevice
   *          Virtual device to be added
   * @param sessionID
   *          passed on to the virtual slot group
   * @return Exception if occured
   *         Adds a virtual device to this partition's virtual slot group
   */
  @Override
  public ConfigException addVirtualDevice(int groupIndex, com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtualDevice, int sessionID) throws ConfigException
  {
    ConfigException error = null;
    // Errors come only as exceptions; the returned value is always null.
    getVirtualSlotGroup(groupIndex).addVirtualDevice(virtualDevice, sessionID);
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param virtualDevice
   *          Virtual device to be added
   * @return Exception if occured
   *         Adds a virtual device to this partition's virtual slot group
   */
  @Override
  public ConfigException addVirtualDevice(int groupIndex, com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtualDevice) throws ConfigException
  {
    ConfigException error = null;
    getVirtualSlotGroup(groupIndex).addVirtualDevice(virtualDevice);
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param deviceIndex
   *          Index of the device to be changed
   * @param newVirtualID
   *          The new value to be assigned
   * @return Exception if occured
   *         The method changes the virtual slot number for a virtual device
   *         and updates the peer's virtual slot number (for a virtual disk or
   *         a virtual serial device)
   */
  @Override
  public ConfigException changeVirtualDevice(int groupIndex, int deviceIndex, int newVirtualID) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtual = getVirtualSlotGroup(groupIndex).getDevice(deviceIndex);
    // The peer is updated with the new ID so that both sides of a disk or serial pairing keep
    // agreeing; other device types change only their own ID.
    virtual.setVirtualSlotID(newVirtualID);
    if (virtual instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)
    {
     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk virtualDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)virtual;
     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk peer = virtualDisk.getPeer(this);
     if (peer != null)
       peer.setPeerPartitionVirtualSlot(virtualDisk.getVirtualSlotID());
    }
    else if (virtual instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)
    {
      com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial vSerial = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)virtual;
      com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial peer = vSerial.getPeer(this);
      if (peer != null)
       peer.setPeerPartitionVirtualSlot(vSerial.getVirtualSlotID());
    }
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param deviceIndex
   *          Index of the device to be changed
   * @param newVirtualLANID
   *          The new virtual LAN ID to be assigned
   * @return Exception if occured
   *         The method changes the virtual LAN number for a virtual ethernet card
   *         device can be ethernet only
   */
  @Override
  public ConfigException changeVirtualLAN(int groupIndex, int deviceIndex, int newVirtualLANID) throws ConfigException
  {
    ConfigException error = null;
    ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)getVirtualSlotGroup(groupIndex).getDevice(deviceIndex)).setVirtual_LANID(newVirtualLANID);
    return error;
  }
  
/**
 * @param groupIndex
 *          Partition's index in partition array
 * @param deviceIndex
 *          Index of the device to be changed
 * @param peerGroupIndex
 *          Index of the partition whose disk will be peered with the device
 * @param newVirtualID
 *          The index of the device in the peer partition to be peered with the device
 * @return Exception if occured
 *         The method changes the partition peering for a virtual disk;
 *         the previous peers of both disks are cleared.
 *         device can be virtual disk only
 */
  @Override
  public ConfigException changeVirtualSCSIMapping(int groupIndex, int deviceIndex, int peerGroupIndex, int newVirtualID) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup oldGroup = getVirtualSlotGroup(groupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup newGroup = getVirtualSlotGroup(peerGroupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk oldDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)oldGroup.getDevice(deviceIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk newDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)newGroup.getDevice(newVirtualID);
    
    //clears the peer of the old partition's disk
    if (oldDisk.hasPeer())
      oldDisk.getPeer(this).clearPeer();
    //clears the peer of the new partition's disk
    if (newDisk.hasPeer())
      newDisk.getPeer(this).clearPeer();
    
   //peers both disks together
    oldDisk.setPeerPartitionIndex(peerGroupIndex);
    oldDisk.setPeerPartitionVirtualSlot(newVirtualID);
    newDisk.setPeerPartitionIndex(groupIndex);
    newDisk.setPeerPartitionVirtualSlot(deviceIndex);
    return error;
  }
  
  /**
   * @param groupIndex
   *          Partition's index in partition array
   * @param deviceIndex
   *          Index of the device to be changed
   * @return Exception if occured
   *         The method remove the peering for both disks
   *         device can be virtual disk only
   */
  @Override
  public ConfigException clearVirtualSCSIMapping(int groupIndex, int deviceIndex) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk oldDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)(getVirtualSlotGroup(groupIndex).getDevice(deviceIndex));
    //clears the peering of both disks
    if (oldDisk.hasPeer())
    {
      // The partner is reached through oldDisk's peering, so oldDisk is cleared only after its
      // partner.
      oldDisk.getPeer(this).clearPeer();
      oldDisk.clearPeer();
    }
     
    return error;
  }
  
/**
 * @param groupIndex
 *          Partition's index in partition array
 * @param deviceIndex
 *          Index of the device to be changed
 * @param peerGroupIndex
 *          Index of the partition whose fibre will be peered with the device
 * @param newVirtualID
 *          The index of the device in the peer partition to be peered with the device
 * @return Exception if occured
 *         The method changes the partition peering for a virtual fibre;
 *         the previous peers of both fibres are cleared.
 *         device can be virtual fibre only
 */
  @Override
  public ConfigException changeVirtualFibreMapping(int groupIndex, int deviceIndex, int peerGroupIndex, int newVirtualID) throws ConfigException
  {
    ConfigException error = null;
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup oldGroup = getVirtualSlotGroup(groupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup newGroup = getVirtualSlotGroup(peerGroupIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre oldFibre = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre)oldGroup.getDevice(deviceIndex);
    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre newFibre = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre)newGroup.getDevice(newVirtualID);
    
    //clears the peer of the old partition's fibre
    if (oldFibre.hasPeer())
      oldFibre.getPeer(this).clearPeer();
    //clears the peer of the new partition's fibre
    if (newFibre.hasPeer())
      newFibre.getPeer(this).clearPeer();
    
   //peers both fibres together
    oldFibre.setPeerPartitionIndex(peerGroupIndex);
    // As for virtual disks, the stored peer slots are the device indexes in each partition's
    // virtual slot group.
    oldFibre.setPeerPartitionVirtualSlot(newVirtualID);
    newFibre.setPeerPartitionIndex(groupIndex);
    newFibre.setPeerPartitionVirtualSlot(deviceIndex);
    return error;
  }
  
}
