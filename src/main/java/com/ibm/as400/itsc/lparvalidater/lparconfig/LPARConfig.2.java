package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The towers list holds every tower, including members of tower groups. towerGroups additionally
 * records each group as added.
 */
public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{

   private Vector<TowerGroup> towerGroups = new Vector<TowerGroup>();
   private Vector<Tower>      towers      = new Vector<Tower>();
   protected Vector<Partition> partitions = new Vector<Partition>();
   
   protected LPARConfigProperties properties = null;

   
   private int systemID = 0;
   
   private LVTSystemList  systemList = null;
   
   private AdditionalFeatures additionalFeatures = null;

   private ConfigException addPartValidation (int towerNdx, int slotGroupNDX, int slotNDX, Part part) throws ConfigException
   {
	  ConfigException returnCE = null;
	  
	  Vector<ConfigException> exceptionVector = new Vector<ConfigException>();
	  
	  ConfigException tempConfigException = null;
	  
	  Tower tower = getTower(towerNdx);
	  
	  SlotGroup slotGroup = tower.getSlotGroup(slotGroupNDX);
      Partition assignedPartition = getPartition(slotGroup.getAssignedPartition());

      PartSlot slot = slotGroup.getSlot(slotNDX);
      
      // Each level (tower, partition, slot group, slot, part) validates the add;
      // the failures are collected.
      try
      {  
         tower.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      try 
      {
    	  // A slot group with no assigned partition skips the partition-level check.
    	  if (assignedPartition != null)
    		  assignedPartition.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      } 
      catch (ConfigException ce) 
      {
    	  exceptionVector.add(ce); 
      }
      
      try
      {
         slotGroup.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      // Validate that the part can be added to the slot.
      try 
      {
         slot.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      try 
      {
         part.validateAdd(this, towerNdx, slotGroupNDX, slotNDX, part);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce); 
      }
      
      // Exactly one failure is passed on as it is. Two or more are wrapped in a single
      // ConfigException.
      if (exceptionVector.size() > 0)
      {
         if (exceptionVector.size() > 1)
         {
            tempConfigException = new ConfigException(exceptionVector);
         }
         else
         {
            tempConfigException = (ConfigException)exceptionVector.elementAt(0);
         }
      }
      
      if (tempConfigException != null)
      {
         // Severity above 20 is an error and is thrown. Anything lower is a warning and is
         // returned to the caller. No failures returns null.
         if (tempConfigException.severity > 20)
         {
            throw tempConfigException;
         }
         else
         {
            returnCE = tempConfigException;
         }
      }
      
	  return returnCE;
   }
   
   private ConfigException addTower(Tower tower) throws ConfigException
   {
	   ConfigException returnCE    = null;
	   
	   // The additional features are saved before the tower is processed, so they can be put back
	   // if an error (severity above 20) aborts the add.
	   Part[] additionalFeaturesArray = null;
	   
	   try
	   {
		   // The index the tower will get once appended, which is what validateAdd is asked about.
		   int index = towers.size(); 
		
		   tower.setSystemID(this.systemID);
           
           tower.setContainingConfig(this);
           
		   
	       additionalFeaturesArray = getAdditionalFeatures().getFeatures();
	       
	       // Package parts are not added during a restore.
	       if (properties.isExpansionTower(tower.getName()) && 
	    	   !this.systemList.isBeingRestored())
	       {
	    	   tower.addPackageParts();
	       }
	       
		   // When validateAdd returns false, the tower is not added and null is returned.
		   if (validateAdd(this, index, -1, -1, tower))
		   {
		      addSingleTower(tower);
		
		      // SW iASP towers: assign every slot group and the tower default to partition -2.
		      if (tower.isSwIASPTwr())
		      {
		          for (int i = 0; i < tower.getNumSlotGroups(); i++)
		          {
		              // Partition -2 is used for every slot group of an SW iASP tower and for its
		              // default partition.
		              tower.getSlotGroup(i).setAssignedPartition(-2);
		          }
		
		          tower.setDefaultPartition(-2);
		      }
		      //for expansion towers running i5OS, find out about the partitions for a p5 with i series
		      else if (tower.isExpRunningi5OS())
		      {
		          tower.setDefaultPartition(p5WithiSeriesExpansionTowerSetup(tower));
		      }
		      // Parts in partition 0 whose release is not supported there
		      // get slot partition assignment -4
		      else
		      {
		          Part[] allParts = tower.getAllParts();
		          for (Part part : allParts)
		          {
		              if (part.getContainingSlot() != null && 
		                  this.getPartition(part.getContainingSlot().getActualPartition()) != null)
		              {
	                      String partVersion = this.getPartition(part.getContainingSlot().getActualPartition()).getVersion();
	                      
	                      // Only parts actually in partition 0 are checked. When their release is
	                      // not supported there, the slot is flagged with -4.
	                      if (part.getContainingSlot().getActualPartition() == 0 &&
	                          !properties.isReleaseSupportedForPart(part.getName(), partVersion))
	                      {
	                          part.getContainingSlot().setSlotPartitionAssignment(-4);
	                      }  
		              }
		          }
		      }
		      // A shared drawer not owned by this system links the sharing systems and adjusts the
		      // rack's feature codes. Both steps are skipped during a restore.
		      if (tower.isShared() && !tower.isOwned() && !this.systemList.isBeingRestored())
		      {
		         finishSharedDrawer(tower);
		
		         // Adjust the shared feature codes of the systems in this rack.
		         systemList.adjustSharedFeatureCodes(tower.getRackID());
		
		      }
		   }
	   }
	   catch (ConfigException ce)
	   {
		   if (ce.getSeverity() > 20)
		   {
			  // Clean up additional features before throwing the exception
		      getAdditionalFeatures().setAdditionalFeatures(additionalFeaturesArray);
		      
		      throw ce;
		   }
		   
		   returnCE = ce;
	   }
	   
	   return returnCE;
   }
   
   /**
    * Once a system is defined with a shared drawer, we want to associate the system numbers with the shared
    * features so we know what system are sharing that drawer.
    * @param tower The disk tower where the shared drawer that is being defined now is living
    */
   private void finishSharedDrawer(Tower tower)
   {
      // The rack is identified by the first tower of each system, so every system in the list
      // needs at least one tower.
      String propertySharedRackID = getTower(0).getRackID();
      
      int ownerSystemID = tower.getSharingSystemID();
      String ownerSharingFeature = tower.getSharingFeature();

      LPARConfig[] lparconfigarray = getSystemList().getSystems();      
      
      
      for (int i = 0; i < lparconfigarray.length; i++)
      {
         LPARConfig sharingLparconfig = lparconfigarray[i];
         
         if (this != sharingLparconfig)
         {
            String rackID = sharingLparconfig.getTower(0).getRackID();
            
            if (propertySharedRackID.equals(rackID))
            {
               int sharingLparconfigSystemID = sharingLparconfig.getSystemID();
               // Only the system named as sharer of this tower is updated. Its shared towers with
               // the same sharing feature are pointed back at this system.
               if (ownerSystemID == sharingLparconfigSystemID)
               {
                  // Add the new system number to each tower which needs it.
                  int numTowers = sharingLparconfig.getNumTowers();
                  for (int x = 0; x < numTowers; x++)
                  {
                     Tower sharingTower = sharingLparconfig.getTower(x);
                     if (sharingTower.isShared() && 
                            ownerSharingFeature.equals(sharingTower.getSharingFeature()))
                     {
                        sharingTower.setSharingSystemID(this.getSystemID());
                        sharingTower.setSharingTowerDesc(tower.getDescription());
                     }
                  }
               }
            }
         }
      }
   }
   
   @Override
   public ConfigException remove() throws ConfigException
   {
      ConfigException returnCE = null;
      
      LVTSystemList systemList = getSystemList();
      
      boolean isProtableDrawerInThisSys = false;
      
      // The last system in the list can never be removed.
      if (systemList.getNumSystems() <= 1)
      {
         throw new ConfigException(50, 
               LPARValidaterErrorMessages.getErrorMessage("Mis.error.CannotRemoveLastSystem"));
      }
      
      int numTowers = this.getNumTowers();
      
      for (int x = 0; x < numTowers; x++)
      {
         Tower tower = this.getTower(x);
         
         if (tower.isShared())
         {
            // A shared tower with a sharing system ID above 0 blocks removal. Without one, the
            // rack's shared feature codes are adjusted after removal.
            if (tower.getSharingSystemID() > 0)
            {
               // The system cannot be removed while another system shares
               // its drawer.
               throw new ConfigException(50, 
                  MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage("Mis.error.CannotRemoveSystemWithSharedDrawer"), 
                        tower.getUserDefinedName()),
                  true);
            }
            else
            {
               isProtableDrawerInThisSys = true;
            }
         }
      }
      
      systemList.remove();
      
      if (isProtableDrawerInThisSys)
      {
         // This config's own first tower still gives the rack ID after it leaves the list.
         systemList.adjustSharedFeatureCodes(getTower(0).getRackID());
      }
      
      return returnCE;
   }
   
   /**
    * Appends without any validation and always returns null.
    */
   @Override
   public ConfigException addSingleTower(Tower tower) throws ConfigException
   {
	  ConfigException returnCE = null; 
      towers.add(tower);
      
      tower.setContainingConfig(this);
      
      return returnCE;
   }
   
   
   @Override
   public ConfigException addTower(TowerBase towerBase) throws ConfigException
   {
      ConfigException returnCE = null;
      
      
      Tower tower = null;
      TowerGroup towerGroup = null;
      
      /*
       * Expansion towers running i5OS on a system that supports them are
       * flagged before the tower or tower group is added.
       */
      if (properties.isExpTowerRunningi5OSforPSeries(towerBase.getName()) &&
          properties.isPSeriesSupportingi5OSExpTowers(getSystemTowerName()))
      {
         if (towerBase instanceof TowerGroup)
         {
            towerGroup = (TowerGroup)towerBase;
            int numTowers = towerGroup.getNumTowers();
            for (int t = 0; t < numTowers; t++)
            {
               towerGroup.getTower(t).setExpRunningi5OS(true);
            }
         }
         else
         {
            towerBase.setExpRunningi5OS(true);
         }
      }
      
      if (towerBase instanceof Tower)
      {
         tower = (Tower)towerBase;
         returnCE = addTower(tower);
      }
      else
      {
         towerGroup = (TowerGroup)towerBase;
         returnCE = addTowerGroup(towerGroup);
      }
      
      // add the feature codes to the system
      if (properties.isSystemUnit(towerBase.getName()))
      {
    	  this.additionalFeatures = towerBase.getInitialAdditionalFeatures(this);
      }
      
      return returnCE;
   }
   
   
   private ConfigException addTowerGroup(TowerGroup towerGroup) throws ConfigException
   {
      ConfigException returnCE = null;
      
      // The index the group's first tower will get. Member towers are appended in order to the
      // flat towers list, so tower indices stay contiguous.
      int index = towers.size(); 
      
      try
      {
	  if (validateAdd(this, index, -1, -1, towerGroup))
      {
         towerGroups.add(towerGroup);
         towerGroup.setSystemID(this.systemID);
         
            for (int i = 0; i < towerGroup.getNumTowers(); i++)
         {
               Tower tower = towerGroup.getTower(i);
               towers.add(tower);
               tower.setContainingConfig(this);
               
               // Members only get the SW iASP and i5OS expansion setup. The release check and
               // shared drawer steps of addTower do not run here.
               if (tower.isSwIASPTwr())
            {
                  for (int j = 0; j < tower.getNumSlotGroups(); j++)
               { 
                     tower.getSlotGroup(j).setAssignedPartition(-2);
               }
                  
                  tower.setDefaultPartition(-2);
               }
               else if (tower.isExpRunningi5OS())
               {
                  tower.setDefaultPartition(p5WithiSeriesExpansionTowerSetup(tower));
               }
            }
         }
      }
      catch (ConfigException ce)
      {
         if (ce.getSeverity() > 20)
         {
            throw ce;
         }
         
         returnCE = ce;
      }
      
      return returnCE;
   }

   
   private void resetControllingIOA(PCICard oldControllingIOA, PCICard newControllingIOA)
   {
      int numTowers = this.getNumTowers();
      for (int t = 0; t < numTowers; t++)
      {
         Tower tower = this.getTower(t);
         String towerName = tower.getName();
         
         // Pearl and Buck drawers have their controllers on slot groups. Other towers have them on
         // drive bay groups.
         if (properties.isPearlDrawer(towerName) || properties.isBuckDrawer(towerName))
         {
            SlotGroup[] slotGroups = tower.getSlotGroups();
            for (SlotGroup slotGroup : slotGroups)
            { 
               if (slotGroup.getSupportingIOA() == oldControllingIOA)
               {
                  slotGroup.setSupportingIOA(newControllingIOA);
               }
            }
         }
         else
         {
            DriveBayGroup[] driveBayGroups = tower.getDriveBayGroups();
            for (DriveBayGroup driveBayGroup : driveBayGroups)
            {
               if (driveBayGroup.getSupportingIOA() == oldControllingIOA)
               {
                  driveBayGroup.setSupportingIOA(newControllingIOA);
               }
            }
         }
      }
   }
   
   /*
    * Checks the part in the slot and, when the whole slot group moves, the parts in
    * the other slots of the group. Then moves the slot (or slot group) and any
    * media drawer attached to it to the new partition.
    */
   @Override
   public ConfigException changePartition(int towerIndex, int slotGroupNdx, int newPartitionIndex, String origSlotName) throws ConfigException
   { 
  
      Vector<ConfigException> exceptionVector = new Vector<ConfigException>();
      
      Tower tower = getTower(towerIndex);
      SlotGroup slotGroup = tower.getSlotGroup(slotGroupNdx);

      
      PartSlot origSlot = slotGroup.getSlot(origSlotName);
      Part origPart = origSlot.getAssignedPart();

      boolean isSlotGroupBeingMoved = false;
      
      // -99 marks a slot that follows its slot group's partition. Only then does the whole group
      // move, unless the slot runs in dual mode, either with the new partition or as it stands.
      if (origSlot.getSlotPartitionAssignment() == -99)
      {
         isSlotGroupBeingMoved = true;
         
         //
         // If the slot is running in dual mode, only the slot
         // is moved, not the whole slot group
         //
         if (tower.isRunningAsDualMode(null, origSlot, getPartition(newPartitionIndex)))
         {
             isSlotGroupBeingMoved = false;
         }
         
         if (tower.isRunningAsDualMode(null, origSlot, null))
         {
         	isSlotGroupBeingMoved = false;
         }
      }
      
      
      try
      {
         if (origPart != null)
         {
         checkPartInSlot(origPart, towerIndex, slotGroupNdx, origSlot, origSlotName, newPartitionIndex, isSlotGroupBeingMoved, exceptionVector);
      }
      
      if (isSlotGroupBeingMoved)
      {
      
            slotGroup.validateChangePartition(this, towerIndex, slotGroupNdx, null, newPartitionIndex);
      }
      else
      {
            runSlotChangePartitionValidaters(towerIndex, slotGroupNdx, origSlot, newPartitionIndex);
         }
     
          if (origPart != null)
         {
           ValidaterFactory validaterFactory = ApplicationContext.getInstance().getValidaterFactory();
           
           validaterFactory.getValidaterInstance(ValidaterNames.ADD_PART_IOPLESS_ONLY)
                 .validate(this, towerIndex, slotGroupNdx, slotGroup.getSlotIndex(origSlot), origPart);
           
           validaterFactory.getValidaterInstance(ValidaterNames.PARTITION_MOVE_CHECK)
                 .validate(this, towerIndex, slotGroupNdx, origSlot, newPartitionIndex);
      }
      
   }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce);
      }
      
      // Validation results are summarized before the sibling slots are checked, and again before
      // anything is moved.
      ConfigException.summarizeExceptions(exceptionVector);
      //slot group level checks
      int numSlots = slotGroup.getNumSlots();
      for (int i = 0; i < numSlots; i++)
      {
         PartSlot sibSlot = slotGroup.getSlot(i);
         
         Part sibPart = sibSlot.getAssignedPart();

         /* The slot changed by the user was already checked above; the other
          * slots are checked only when the whole slot group moves and their
          * part needs IOP support
          */
         if (sibPart != null && origSlot != sibSlot && 
             (isSlotGroupBeingMoved && !properties.isIOAThatDoNotNeedIOPSupportInList(sibPart.getName())))      
         {
            checkPartInSlot(sibPart, towerIndex, slotGroupNdx, sibSlot, sibSlot.getName(), newPartitionIndex, true, exceptionVector);
         }
      }  
      
      ConfigException.summarizeExceptions(exceptionVector);
      
      if (!isSlotGroupBeingMoved)
      {
         // A null slot group tells movePartition to move only origSlot and to use the slot's
         // actual partition as the old one.
         slotGroup= null;
      }     
      
      movePartition(exceptionVector, tower, slotGroup, origSlot, newPartitionIndex, slotGroupNdx);
      
      changeMediaDrawerPartitionNumber(origPart, newPartitionIndex);
         
      updateAllDriveBayGroupControllers();
      
      // Parent and daughter slots are kept in the same partition. Moving either one moves its
      // partner.
      if (properties.isDaughterSlot(tower.getName(), origSlot.getName()))
      {
         tower.getSlotByName(properties.getParentSlot(tower.getName(), origSlot.getName()), null).
         setSlotPartitionAssignment(newPartitionIndex);
      }
      
      if (properties.isParentSlot(tower.getName(), origSlot.getName()))
      {
         tower.getSlotByName(properties.getDaughterSlot(tower.getName(), origSlot.getName()), null).setSlotPartitionAssignment(newPartitionIndex);
      }

      return (ConfigException.summarizeExceptions(exceptionVector));
   }
   
   private void checkPartInSlot(Part aPart, int towerIndex, int slotGroupNdx, PartSlot aPartSlot, 
		   String origSlotName, int partitionIndex, boolean origPartChecked, 
		   Vector<ConfigException> exceptionVector) throws ConfigException
   {
      Tower tower = getTower(towerIndex);
      SlotGroup slotGroup = tower.getSlotGroup(slotGroupNdx);
      PartSlot origSlot = slotGroup.getSlot(origSlotName);
      
      // When sibling slots are checked (origPartChecked true), the tower-level check runs only for
      // slots that will actually change partition. The slot the user picked is always checked.
      if ((origPartChecked && willChangePartition(tower, slotGroup, aPartSlot)) || !origPartChecked)
      {
         //Check to see if the tower allows the partition change
         tower.isOKForChangingPartition(exceptionVector, towerIndex, slotGroupNdx, getPartition(partitionIndex), origSlotName);
      }
      
      //Check to see if the part is valid for the partition
      Partition slotGroupPartition = getPartition(partitionIndex); 

      Partition origSlotPartition = getPartition(origSlot.getSlotPartitionAssignment());

      // A part whose release is not supported in the target partition stops the change at once
      // with severity 50, instead of being collected. The partition at partitionIndex must exist.
      if (!properties.isPartSupportedForTower(this, tower, slotGroupPartition.getVersion(), aPart))
      {
    	  if (origSlotPartition == null)
    	  {
    		  origSlotPartition = getPartition(slotGroup.getAssignedPartition());
    	  }
    		  
		  throw new ConfigException
            (50,  
               MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionReleaseCheckPartErr"), 
            		   slotGroupPartition.getDescription(), 
            		   aPart.getName(),
            		   slotGroupPartition.getVersion())
            );       
      }

      try
      {
         // A part's own objection is collected, so other slots can still be checked and reported
         // together.
         aPart.validateChangePartition(this, towerIndex, slotGroupNdx, null, partitionIndex);
      }
      catch (ConfigException ce)
      {
         exceptionVector.add(ce);
      }
   }

   /**
    * check if the slot being sent really needs to be swapped
    * @param tower tower of the slot
    * @param slotGroup slot group of the slot
    * @param slot slot to check
    * @return true if the slot changes partition
    */
   private boolean willChangePartition(Tower tower, SlotGroup slotGroup, PartSlot slot)
   {
      boolean willChangePartition = true;
      
      String slotName = slot.getName();
      String towerName = tower.getName();
      // Parent and daughter slots in dual mode stay put when their actual partition already
      // differs from the group's. Any other slot moves only when it follows the group (-99).
      if (properties.isParentSlot(towerName, slotName) || properties.isDaughterSlot(towerName, slotName))
      {
         
         
         if (tower.isRunningAsDualMode(null, slot, null))
         {
            if (!(slot.getActualPartition() == slotGroup.getAssignedPartition()))
            {
                  willChangePartition = false;
                  }
         }
      }
      else
      {
      if (!(slot.getSlotPartitionAssignment() == -99))
      {
         willChangePartition = false;
      }
      }
      return (willChangePartition);
   }
   
   
   
   
   
   private void movePartition(Vector<ConfigException> exceptionVector, Tower tower, SlotGroup slotGroup, PartSlot origSlot, 
                              int newPartitionIndex, int origSlotGroupIndex) throws ConfigException
   {
      int oldpartitionNumber;
      Partition newPartition = getPartition(newPartitionIndex);
      
      Partition oldPartition;
      // A single slot moves out of its actual partition. A whole group moves out of its assigned
      // partition.
      if (slotGroup == null)
      {
      oldpartitionNumber = origSlot.getActualPartition();
      }
      else
      {
         oldpartitionNumber  = slotGroup.getAssignedPartition();
      }
      
      oldPartition  = getPartition(oldpartitionNumber);
      
      origSlot.getAssignedPart();
      
      int numSlots;
      if (slotGroup == null)
      {
         numSlots = 1;
      }
      else
      {
         numSlots = slotGroup.getNumSlots();
      }
      
      Part part;
      
      PartSlot slot;
      
      Vector<PartSlot> slotsForDesporing = new Vector<PartSlot>();
      
      // When the partition does not change, no slot is collected and no IOA is replaced.
      if (newPartitionIndex != oldpartitionNumber)
      {
         for (int j = 0; j < numSlots; j++)
         {
            
            if (slotGroup == null)
            {
               slot = origSlot;
            }
            else
            {
               slot = slotGroup.getSlot(j);
            }
            
            if (slot.getAssignedPart() != null) 
            {
               // The slot the user changed always moves. Other occupied slots move only when
               // willChangePartition says so, which skips dual-mode and explicitly assigned slots.
               if ((origSlot == slot) || (willChangePartition(tower, slotGroup, slot)))
               {
                  slotsForDesporing.add(slot);
               }
            }
         }
      }
      
      Enumeration<PartSlot> slotsToBeRemovedEnum = slotsForDesporing.elements();
      while (slotsToBeRemovedEnum.hasMoreElements())
      {
      PartSlot removeSlot = (PartSlot)slotsToBeRemovedEnum.nextElement(); 
         part = removeSlot.getAssignedPart();

      // Replace the IOA with one of the type that fits the new partition
         
      if (!properties.isiSeriesLegacyTower(tower.getName()) && (part instanceof PCIIOA || part instanceof LinuxIOA || part instanceof AIXIOA))
         {
          PCICard ioaCard = (PCICard) part;
           
         // cloneDiskIOA returns the same card when the new partition needs no other IOA type.
         // "part != ioaCard" is therefore the test for whether a replacement happened.
         ioaCard = cloneDiskIOA(ioaCard, oldPartition, newPartition);
         
         if (part != ioaCard)
           {
            PCICard oldCard = (PCICard)part;
            if (oldCard.getEitherPairedPCICard() != null)
            {
               PCICard oldPairedCard = oldCard.getEitherPairedPCICard();
               // The paired card is replaced too. The pair links are rebuilt in the same direction
               // as on the old card, so both clones point at each other.
               PCICard pairedCard = cloneDiskIOA(oldPairedCard, oldPartition, newPartition);

               if (((PCICard)part).getPairedPCICard() != null)
               {
                  ioaCard.setPairedPCICard(pairedCard);
                  pairedCard.setPairedPCICardToThisPCICard(ioaCard);
                  }
               
               if (((PCICard)part).getPCICardPairedToThisPCICard() != null)
               {
                  ioaCard.setPairedPCICardToThisPCICard(pairedCard);
                  pairedCard.setPairedPCICard(ioaCard);
               }
                  
                  Tower tmptower = oldPairedCard.getContainingTower();

                  PartSlot partslotp = oldPairedCard.getContainingSlot(); 
                  // The paired clone goes into the old paired card's own slot, which may be in
                  // another tower.
                  partslotp.setAssignedPart(pairedCard);

                  pairedCard.setContainingTower(tmptower);
               }

            removeSlot.setAssignedPart(ioaCard);
            ioaCard.setContainingTower(tower);
               
            // Drive bay groups and slot groups find their controller by identity (==). They must
            // be pointed at the new card, or they keep referring to the removed one.
            resetControllingIOA(oldCard, ioaCard);
         }
         
         // A part in the daughter slot of a moved parent slot is converted to the new partition's
         // IOA type as well.
         if (properties.isParentSlot(tower.getName(), removeSlot.getName()))
            {
               PartSlot daughterSlot = tower.getSlotByName(properties.getDaughterSlot(
               tower.getName(),removeSlot.getName()), null);
               Part daughterPart = daughterSlot.getAssignedPart();
               if (daughterPart != null)
            {
                  daughterSlot.setAssignedPart(cloneDiskIOA((PCICard)daughterPart, oldPartition, newPartition));
               }
            }
         }

      

      // propagate change partition down
         if (slotGroup == null)
                  {
            removeSlot.setSlotPartitionAssignment(newPartitionIndex);
            //do this to get the clone of the part that was in the slot
            part  = removeSlot.getAssignedPart();
                  }
                  else
                  {
            // Slots in a moving group get -99 rather than a partition number, so they follow the
            // slot group's assigned partition. A slot moved on its own gets the new number
            // directly.
            removeSlot.setSlotPartitionAssignment(-99);
                  }
         
         if (part instanceof PCICard)
                     {
            if (((PCICard) part).getEitherPairedPCICard() != null) 
                     {
               ((PCICard) part).getEitherPairedPCICard().getContainingSlot().setSlotPartitionAssignment(newPartitionIndex);
            }
         }
      }
      
      //for media dualmode drawers needing to move both slots
      // for non dualmode drawers the setting of this propagated down to
      // the slots before these next two lines are reached
      if (slotGroup != null)
      {
        slotGroup.setAssignedPartition(newPartitionIndex);
        origSlot.setSlotPartitionAssignment(-99);
      }
  }

   /**
    * returns the tower with the matching description
    * @param towerDescription description to look for
    * @return the matching tower, or null if there is none
    */
   public Tower getTowerbyDesc(String towerDescription)
   {
      Tower tower = null;
      
      for (int i = 0; i < getNumTowers(); i++)
      {
         tower = getTower(i);
         
         // The first tower with a matching description wins.
         if (towerDescription.equals(tower.getDescription()))
         {
            return tower;
         }
      }
      
      return null;
   }
   
   
   
   
   
   /**
    * Builds a copy of a PCI card of the IOA type that fits the new partition
    * (i5/OS, AIX/Virtual Server or Linux). The card itself is returned when
    * no other type is needed.
    * @param ioaCard card to clone
    * @param oldPartition partition the card is moved from
    * @param newPartition partition the card is moved to
    * @return the card to put in the slot
    */
   private PCICard cloneDiskIOA(PCICard ioaCard, Partition oldPartition, Partition newPartition)
   {
      // The branches are tried in order: i5/OS, a version ending in "Virtual_Server", AIX, then
      // Linux. An unassigned target, or a card already of the right type, returns the card
      // unchanged.
      PCICard pciIOA = ioaCard;
      
      PartSlot slot = ioaCard.getContainingSlot();          
      // The card must be in a slot whose group belongs to a tower in a config.
      Tower tower = slot.getContainingSlotGroup().getContainingTower();
      
      LPARConfig lpar = tower.getContainingConfig();

      try
      {
        if (newPartition.isiSeries() && !(ioaCard instanceof PCIIOA) && !newPartition.isUnassigned())
         {
             if (properties.isEMBIOA(ioaCard.getName()))
             {
            // Embedded IOAs are built for their slot and this config's name. Others are built from
            // the part name alone.
            pciIOA = (PCIIOA) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "PCIIOA");           
         }
         else
         {
            pciIOA = (PCIIOA) PartFactory.buildPart(ioaCard.getName(), "PCIIOA");
            }
  
         // The clone takes over the slot, connectors, drive counts, maximum drives, existing count
         // and reference towers of the old card.
         pciIOA.setContainingSlot(ioaCard.getContainingSlot());
         
         pciIOA.putAllConnectors(ioaCard.getAllConnectors());
         pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
         pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
         
         pciIOA.setMaxDrives(ioaCard.getMaxDrives());
         
         pciIOA.setNumExisting(ioaCard.getNumExisting());
         
         if (ioaCard.getReferenceTowerList() != null)
         {
            for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
            {
               pciIOA.addReferenceTower(((String) ioaCard.getReferenceTowerList().elementAt(j)).toString());
            }
         }

      }
      
         else if ((newPartition.getVersion()).endsWith("Virtual_Server") && !(ioaCard instanceof AIXIOA) &&  !newPartition.isUnassigned())
      {
            if (properties.isEMBIOA(ioaCard.getName()))
            {
            pciIOA = (PCICard) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "AIXIOA");           
         }
         else
         {
            pciIOA = (PCICard) PartFactory.buildPart(ioaCard.getName(), "AIXIOA");
         }
  
         pciIOA.setContainingSlot(ioaCard.getContainingSlot());
         
         pciIOA.putAllConnectors(ioaCard.getAllConnectors());
         pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
         pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
         
         pciIOA.setMaxDrives(ioaCard.getMaxDrives());
         
         pciIOA.setNumExisting(ioaCard.getNumExisting());
         
         if (ioaCard.getReferenceTowerList() != null)
         {
            for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
            {
               pciIOA.addReferenceTower(((String) ioaCard.getReferenceTowerList().elementAt(j)).toString());
            }
      }
         }
         else if (newPartition.isAixPartition() && !(ioaCard instanceof AIXIOA) && !newPartition.isUnassigned())
         {
             if (properties.isEMBIOA(ioaCard.getName()))
             {
            pciIOA = (PCICard) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "AIXIOA");           
         }
         else
         {
            pciIOA = (PCICard) PartFactory.buildPart(ioaCard.getName(), "AIXIOA");
         }
      
         pciIOA.setContainingSlot(ioaCard.getContainingSlot());
         
         pciIOA.putAllConnectors(ioaCard.getAllConnectors());
         pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
         pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
         
         pciIOA.setMaxDrives(ioaCard.getMaxDrives());
         
         pciIOA.setNumExisting(ioaCard.getNumExisting());
         
         if (ioaCard.getReferenceTowerList() != null)
         {
            for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
            {
               pciIOA.addReferenceTower(((String) ioaCard.getReferenceTowerList().elementAt(j)).toString());
            }
            }
          }
        //The ioa may already be a Linux controller; only other types are replaced
        else if(newPartition.isLinux() && !(ioaCard instanceof LinuxIOA)
        		&& !newPartition.isUnassigned())
        {
        	//The IOA in the slot is currently not a Linux ioa and
        	//	 needs to be replaced with an appropriate Linux ioa.
        	
            if (properties.isEMBIOA(ioaCard.getName()))
            {
           pciIOA = (PCICard) PartFactory.buildEmbeddedPart(ioaCard.getName(), slot.getName(), lpar.getName(), "LinuxIOA");           
        }
        else
        {
           pciIOA = (PCICard) PartFactory.buildPart(ioaCard.getName(), "LinuxIOA");
           }
           
           pciIOA.setContainingSlot(ioaCard.getContainingSlot());
          
           pciIOA.putAllConnectors(ioaCard.getAllConnectors());
           pciIOA.setDrivesAvailable(ioaCard.getDrivesAvailable());
           pciIOA.setDrivesAvailableForExtMedia(ioaCard.getDrivesAvailableForExtMedia());
          
           pciIOA.setMaxDrives(ioaCard.getMaxDrives());
          
           pciIOA.setNumExisting(ioaCard.getNumExisting());
          
           if (ioaCard.getReferenceTowerList() != null)
           {
              for (int j = 0; j < ioaCard.getReferenceTowerList().size(); j++)
              {
                 pciIOA.addReferenceTower(((String) ioaCard.getReferenceTowerList().elementAt(j)).toString());
      }
         }
      }
     }
     catch (ConfigException ce)
     {
         // A build failure becomes an unchecked exception, so callers never see a ConfigException
         // from here.
         throw new RuntimeException("Unexpected exception in LPARConfigPersistance.clonePart()" + ce.toString());
     }

      return pciIOA;
   }
   
  /**
   * Returns the partition with the given name, or null if there is none.
   */
   public Partition getPartitionByName(String name)
   {
      Partition partition = null;
      Partition partitionSendBack = null;
      Enumeration<Partition> enumerationE = partitions.elements();
      while (enumerationE.hasMoreElements())
      {
         partition = (Partition) enumerationE.nextElement();
         
         // The first partition with this name is returned. Null is returned when none matches.
         if (partition.getName().equals(name))
         {
            partitionSendBack = partition;
            break;
         }
      }

      return partitionSendBack;
   }
   
   
}
