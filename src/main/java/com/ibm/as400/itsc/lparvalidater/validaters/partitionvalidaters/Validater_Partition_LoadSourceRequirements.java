package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Defines requirements that must be satisfied for a valid
 * Load Source to be defined. For example, a Disk IOA
 * cannot be selected by the user if no disks attached to
 * it meet the minimum load source requirements for a 
 * particular version/release.
 *
 */
public class Validater_Partition_LoadSourceRequirements extends Validater 
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
   // configuration properties
   LPARConfigProperties props = LPARConfigProperties.getProperties();

   // minimum disk size for v5r4 load source
   private static final double MIN_GB_FOR_V5R4 = 17;

   /*------------------------------------------------------------------*/
   /*                            CONSTRUCTORS                          */
   /*------------------------------------------------------------------*/

   /**
    *
    * Default Hidden constructor
    */
   Validater_Partition_LoadSourceRequirements()
   {
      super();
   }

   /*-----------------------------------------------------*/
   /*                          METHODS                    */
   /*-----------------------------------------------------*/

   /**
    *
    * <B>  validate </B>
    * <P> Verify that disks in the load source drawer(s)
    *     meet minimum size requirements of the partition or
    *     the system (partition-less validation).
    *
    * @param  config LPARConfig object
    * @exception ConfigException
    */
   public void validate(LPARConfig config) throws ConfigException
   {
      // Running standalone api we have been requested
      // to validate ALL partitions.
      int numPartitions = config.getNumPartitions();
      Vector validateException = new Vector();
      Vector rootExceptions = new Vector();

      for (int i=0; i<numPartitions; i++)
      {
         // Each partition is validated on its own, so an error in one partition does not stop the
         // checks on the later ones.
         try
         {
            validate(config, i);
         }
         catch (ConfigException ce)
         {
            validateException.add(ce);
         }
      }

      // Validate the exception value
      // validate(config, partitionIndex) throws its errors as a single ConfigException.
      // Each of them is examined and added into rootException to be thrown out.
      int validateExceptionSize = validateException.size();
      for (int vei = 0; vei < validateExceptionSize; vei++)
      {
          ConfigException ce = (ConfigException)validateException.get(vei);

          // inspect exceptionList within ce, if exceptionList is null, indicates that component ce
          // contains only one error and it is itself, so add it into rootException.
          // otherwise, ce contains multiple errors; in this case get its exceptionList and 
          // add every error in it into rootException.
          Vector multipleExceptions = ce.getExceptionList();
          if (multipleExceptions == null) {
              rootExceptions.add(ce);
          } else {
              rootExceptions.addAll(multipleExceptions);
          }
      } 

      if (rootExceptions.size() > 0)
      {
         ConfigException exToThrow = null;

         // After flattening, the thrown exception is only one level deep, e.g. two partitions
         // failing with 2 errors and 1 error give one ConfigException listing 3.
         if (rootExceptions.size() > 1)
         {
            exToThrow = new ConfigException(rootExceptions);
         }
         else
         {
            exToThrow = (ConfigException) rootExceptions.elementAt(0);
         }
         throw (exToThrow);
      }
   } 


   /**
    *
    * <B>  validate </B>
    * <P> Verify that disks in the load source drawer(s)
    *     meet minimum size requirements of the partition or
    *     the system (partition-less validation).
    *
    * @param  config LPARConfig object
    * @param  currentPartitionIdx int selected partition for validation
    * @exception ConfigException
    */
   public void validate(LPARConfig config, int currentPartitionIdx)
                        throws ConfigException
   {
      // Get what we need to check
      Partition currentPart = config.getPartition(currentPartitionIdx);
      Vector exceptions = new Vector();
      Vector candidateBays = new Vector();
      int numLoadSourceDisks = 0;
      String dName = null;
      DriveBay loadSourceBay = null;
      // Set only from the first non-hidden disk found; later disks never change it.
      boolean onValidDrawer = false;
      boolean cacheCardRequired = false;

      // Perform the load source tower check only for systems for
      // which this check is enabled
      if (config.isLoadSourceValidationOn() && currentPart.isiSeries())
      {
         // Verify that a load source with disks in a Pearl drawer
         // uses a valid slot of that drawer.
         this.validateLoadSourceInExternalMediaDrawer(config, exceptions, currentPartitionIdx);

         // Null is valid through the UI for a partition with no load source selected
         if (currentPart.getLoadSource() == null)
         {
            exceptions.add(new ConfigException(
                          MessageFormat.format(
                   LPARValidaterErrorMessages.getErrorMessage(
                               "Partition.error.MustSelectLoadSourceForPartition"),
               currentPart.getDescription()), ConfigException.TYPE_LOAD_SOURCE));
         }
         else if (currentPart.getLoadSource().getPart() != null &&
                  !isValidLoadSourceSelection(config, currentPart))
         {
            Part loadSourcePart = currentPart.getLoadSource().getPart();
            PartSlot loadSourceSlot = loadSourcePart.getContainingSlot();
            Backplane loadSourceBackplane = loadSourceSlot.getContainingBackplane();
            Tower loadSourceTower = loadSourceBackplane.getContainingTower();
            String computedSlotName = loadSourceTower.getRealSlotName(loadSourceSlot.getName());
            Object[] args = { loadSourcePart.getName(),
                                      loadSourceTower.getUserDefinedName(),
                                      loadSourceBackplane.getName(),
                                      computedSlotName,
                                      currentPart.getDescription() };
            exceptions.add(new ConfigException(
                    MessageFormat.format(
                   LPARValidaterErrorMessages.getErrorMessage(
                               "Partition.error.InvalidLoadSourcePart"),
               args), ConfigException.TYPE_LOAD_SOURCE));
         }
         else
         {
            // Nothing more to check for a SAN boot load source
            if (currentPart.getLoadSource() != null && currentPart.isSANBootConfigured())
            {
               return;
            }

            if ((currentPart.getLoadSource() != null) &&
                (currentPart.getLoadSource().getPart() != null))
            {
               // Verify that there is an IOA and X disks behind that IOA
               // and that the drawer they are in meets a certain minimum
               // size requirement.
               Tower loadSourceTower = currentPart.getLoadSource().getPart().getContainingSlot().getContainingSlotGroup().getContainingTower();

               Part iop = null;
               Part diskIOA = currentPart.getLoadSource().getPart();

               // When the load source is an IOP, the disk IOA becomes the first disk IOA in the
               // IOP's slot group. That can be null, which is reported below as
               // PlaceDiskIOAUnderIOPLoadSource.
               if (props.isIOP(diskIOA.getName()))
               {
                  iop = diskIOA;
                  diskIOA = currentPart.getLoadSource().getPart().getContainingSlot().getContainingSlotGroup().getFirstDiskIOA();
               }

               if (diskIOA != null)
               {
                  // Check to see if this partition requires Cache Card to protect against cache battery;
                  // the tower that holds the disk IOA decides
                  cacheCardRequired = doesSystemRequireCacheCardForPacket(diskIOA, diskIOA.getContainingTower());

                  int numTowers = config.getNumTowers();
                  for (int i = 0; i < numTowers; i++)
                  {
                     Tower tower = config.getTower(i);
                    
                     int numSlotGroups = tower.getNumSlotGroups();
                   
                     for (int j = 0; j < numSlotGroups; j++)
                     {
                        SlotGroup sg = tower.getSlotGroup(j);
                        PCICard loadSourceDiskIOA = sg.getSupportingIOA();
                        // Bays behind a repeater are matched against the IOA that supports the
                        // repeater's own slot group.
                        if (loadSourceDiskIOA != null && loadSourceDiskIOA instanceof Repeater)
                        {
                           loadSourceDiskIOA = loadSourceDiskIOA.getContainingSlot().getContainingSlotGroup().getSupportingIOA();
                        }

                        // See if this disk array is on the same IOA as the load source.
                        // One IOA may contain multiple disks and all are included on one
                        // disk array
                        if (sg != null && sg instanceof DriveBayGroup && 
                            loadSourceDiskIOA != null && 
                            diskIOA.equalsInSameSlot(loadSourceDiskIOA)) 
                        {
                           for (int k = 0; k < sg.getNumSlots(); k++)
                           {
                              // This assumes every slot of a DriveBayGroup is a DriveBay.
                              DriveBay db = (DriveBay)sg.getSlot(k);

                              if (db.getType() != DriveBay.DISK_TYPE)
                              {
                                 continue;           // not interested in other than DASD potential load source
                              }
                            
                              // check for 1794 SSD on Taurus
                              if (checkTaurusLimitation(db))
                              {
                                 continue;
                              }

                              if ((db.getAssignedPart() != null) && 
                                   db.getAssignedPart() instanceof Disk)
                              {
                                 numLoadSourceDisks++;

                                 // Hidden disks still count toward numLoadSourceDisks, but they
                                 // never decide onValidDrawer or name the bay in the error.
                                 if (!onValidDrawer && !db.isHidden())
                                 {
                                    onValidDrawer = checkDriveBayForValidDASD(db, currentPart);
                                    dName = db.getAssignedPart().getName();
                                    loadSourceBay = db;
                                 }
                              }
                              // Every DASD-type bay, whether filled or empty, becomes a candidate.
                              // These feed the bay-name list and the mirroring check.
                              candidateBays.add(db);
                           }
                        }

                     }
                  }
               }
               // Only the first matching condition in this chain is reported. The order sets the
               // precedence: cache card, no IOA under the IOP, no disk under the IOP, no disk with
               // candidates, no disk and no candidates, unsupported DASD, then mirroring.
               if (cacheCardRequired && (diskIOA != null) && (!props.isIOPlessOnlyIOA(diskIOA.getName())))
               {
                  Tower diskIOATower = diskIOA.getContainingTower();   
                  exceptions.add(
                         new ConfigException(
                             MessageFormat.format(
                          LPARValidaterErrorMessages.getErrorMessage(
                             "Partition.error.DiskIOASelectedRequiresOtherIOAUnderSameIOP"),
                                    diskIOA.getName(), 
                                    diskIOATower.mapSlotName(diskIOA.getContainingSlot().getName(),
                                                    LPARConfig.usingInsulationLayer_),
                                    diskIOA.getName()+"b",
                                    currentPart.getDescription()),
                                    ConfigException.TYPE_LOAD_SOURCE));
               }
               else if ((iop != null) && (diskIOA == null))
               {
                  Tower iopTower = iop.getContainingTower();
                  exceptions.add(
                          new ConfigException(
                                 MessageFormat.format(
                          LPARValidaterErrorMessages.getErrorMessage(
                              "Partition.error.PlaceDiskIOAUnderIOPLoadSource"),
                                 currentPart.getDescription(), iop.getName(),
                                 iopTower.mapSlotName(iop.getContainingSlot().getName(),
                                    LPARConfig.usingInsulationLayer_)),
                                    ConfigException.TYPE_LOAD_SOURCE));
               }
               else if ((iop != null) && (numLoadSourceDisks == 0) && (diskIOA != null))
               {
                  Tower diskIOATower = diskIOA.getContainingTower();
                  exceptions.add(
                          new ConfigException(
                                 MessageFormat.format(
                          LPARValidaterErrorMessages.getErrorMessage(
                              "Partition.error.PlaceDiskInValidLoadSourceForIOP"),
                                 currentPart.getDescription(), iop.getName(), diskIOA.getName(),
                                 diskIOATower.mapSlotName(diskIOA.getContainingSlot().getName(),
                                       LPARConfig.usingInsulationLayer_)),
                                       ConfigException.TYPE_LOAD_SOURCE));
               }
               else if ((numLoadSourceDisks == 0) && (candidateBays.size() > 0))
               {
                  Vector validLoadSourceNames = new Vector();

                  for (int z = 0, cbSize = candidateBays.size(); z < cbSize; z++)
                  {
                     // Compute the list of names to display in the error message
                     DriveBay cDriveBay = (DriveBay)candidateBays.get(z);
                     Tower cloadSourceTower = cDriveBay.getContainingTower();
                     // Bays in a tower other than the load source tower are shown as "<tower user
                     // name> | <bay name>" so drawers can be told apart.
                     if (!cloadSourceTower.equals(loadSourceTower))
                     {
                        validLoadSourceNames.add(cDriveBay.getContainingTower().getUserDefinedName() + " | " +
                             cloadSourceTower.mapBayName(cDriveBay.getName(),
                             LPARConfig.usingInsulationLayer_));
                     }
                     else
                     {
                        validLoadSourceNames.add(cloadSourceTower.mapBayName(cDriveBay.getName(),
                             LPARConfig.usingInsulationLayer_));
                     }
                  }

                  exceptions.add(
                        new ConfigException(
                               MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage(
                               "Partition.error.PlaceDiskInValidLoadSource"),
                               currentPart.getDescription(), validLoadSourceNames), ConfigException.TYPE_LOAD_SOURCE));
               }
               else if ((numLoadSourceDisks == 0) && 
                        (candidateBays.size() == 0))
               {
                  String message = LPARValidaterErrorMessages.getErrorMessage("Partition.error.PlaceDiskInLoadSource", currentPart.getDescription());              
                  ConfigException ce =
                  new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_LOAD_SOURCE);
                  exceptions.add(ce);
               }
               else if (!onValidDrawer && 
                         (numLoadSourceDisks > 0) &&
                         (dName != null) &&
                         (loadSourceBay != null))
               {
                  // Obtain the valid load source names for the prompt
                  Tower cloadSourceTower = loadSourceBay.getContainingTower();
                  exceptions.add(
                       new ConfigException(
                            MessageFormat.format(
                     LPARValidaterErrorMessages.getErrorMessage(
                         "Partition.error.LoadSourceContainsUnsupportedDASD"),
                                  dName, currentPart.getVersion(),
                                  cloadSourceTower.mapBayName(loadSourceBay.getName(),
                                        LPARConfig.usingInsulationLayer_),
                                  loadSourceBay.getContainingTower().getUserDefinedName()), ConfigException.TYPE_LOAD_SOURCE));
               }
               else if (
                       // Only check for mirroring if the following are true:
                       // 1.  There is at least one disk in the selected load source drawer
                       // 2.  The partition is an iSeries partition
                       // 3.  This is an iSeries system that is expected to conform to the
                       //     manufacturing requirement for mirrored boot disks.
                       (numLoadSourceDisks  > 0 &&
                        currentPart.isiSeries() &&
                        props.isSquadronsOrLaterSystem(config.getSystemTowerName()) &&
                        !checkiSeriesLoadSourceMirroring(currentPart, candidateBays)))
               {
                  exceptions.add(
                           new ConfigException(
                                  MessageFormat.format(
                           LPARValidaterErrorMessages.getErrorMessage(
                                       "Partition.error.NeedMirroredDiskInValidLoadSource"),
                                       currentPart.getDescription()), ConfigException.TYPE_LOAD_SOURCE));
               }
            }
            else if ((currentPart.getLoadSource() != null) &&
                     (currentPart.getLoadSource().getVirtualDisk() != null))
            {
               // Test for use of a vDisk as the load source:
               // verify the vDisk is client in a pair.  If so then we are done, else,
               // flag an error.  Also need to verify the partition is v6r1 or later.

               // test for server or server w/o peer on a client
               VirtualDisk vd = currentPart.getLoadSource().getVirtualDisk();
               // A server, or a client with no peer, is rejected. This check and the release check
               // below are independent, so both errors can be added.
               if (vd.isServer() || (vd.isClient() && !vd.hasPeer()))
               {
                  String errMsg = LPARValidaterErrorMessages.getErrorMessage("Partition.error.InvalidLoadSourceVirtualDisk", new String[] {currentPart.getDescription()});
                  exceptions.add(new ConfigException(ConfigException.ERROR, errMsg, ConfigException.TYPE_LOAD_SOURCE));
               }

               // test for previous releases
               if (!currentPart.isV6R1OrLater())
               {
                  String errMsg = LPARValidaterErrorMessages.getErrorMessage("Partition.error.InvalidReleaseForLoadSourceVirtualDisk", new String[] {currentPart.getDescription(), currentPart.getVersion()});
                  exceptions.add(new ConfigException(ConfigException.ERROR, errMsg, ConfigException.TYPE_LOAD_SOURCE));
               }
            }
         }

      }


      // Now throw up our exception if we have one/many
      if (exceptions.size() > 0)
      {
         ConfigException ce;

         if (exceptions.size() > 1)
         {
            ce = new ConfigException(exceptions);
         }
         else
         {
            ce = (ConfigException) exceptions.elementAt(0);
         }

         throw (ce);
      }
   }

   /**
    *
    * <B> checkTaurusLimitation </B>
    * <P> Checks for Taurus limitation on the 1794 disk.
    *
    * @param db DriveBay to check
    * @return boolean. true, if the bay holds a 1794 on a Taurus system, false otherwise.
    */
   private boolean checkTaurusLimitation(DriveBay db)
   {

      if (db != null && db.getAssignedPart() != null)
      {
         String disk1794001PN = "1794";
         if (disk1794001PN.equals(db.getAssignedPart().getName()))
         {
            String taurusName1 = "8234_EMA";
            String taurusName2 = "9117_MMA";
            String towerName = db.getContainingTower().getSystemTowerName();
            if ( taurusName1.equals(towerName) || taurusName2.equals(towerName))
            {
               return true; 
            }
         }
      }
      return false;
   }

   /**
    *
    * <B> checkiSeriesLoadSourceMirroring </B>
    * <P> 
    *
    * @param Partition
    * @param Vector of candidate DriveBays
    * @return boolean. true, if load source is mirrored, false otherwise
    */
   private boolean checkiSeriesLoadSourceMirroring(Partition partition, Vector candidateBays)
   {
      boolean response = false;
      Disk nextDisk = null;
      Vector diskVector = new Vector();
      boolean dasdExistsOnSelectedDrawer = false;

      // The loop stops at the first mirror found.
      for (int k = 0, numDrawerDisks = candidateBays.size();  !response && k < numDrawerDisks; k++)
      {
         // For every valid disk in the load source drawer, look for a mirror
         // among the disks already seen.
         dasdExistsOnSelectedDrawer = checkDriveBayForValidDASD((DriveBay)candidateBays.get(k), partition);
         if (!dasdExistsOnSelectedDrawer)
         {
            continue;
         }

         nextDisk = (Disk)((DriveBay)candidateBays.get(k)).getAssignedPart();    // always disk at this point

         // An empty bay passes checkDriveBayForValidDASD, so the part can still be null here.
         if (nextDisk == null)
         {
            continue;
         }

         // A quantity of 2 or more counts as mirrored on its own, with no other disk needed.
         int numUyDisks = nextDisk.getQuantity();                       // concat pn causes more than one disk to be displayed
                                                                // if not, then this will remain at 1 and not cause a mirror check

         if (numUyDisks  >= 2) // n-way mirror
         {
            response = true;
            break;
         }
         else // 1 to 1 mirror
         {
            if (findDiskMirror(nextDisk, diskVector))
            {
               response = true;
               break;
            }
            else
            {
               // Only unpaired valid disks are remembered, so each later disk is compared against
               // every earlier single disk.
               diskVector.add(nextDisk);
            }
         }
      }

      return response;
   }

   /**
    *
    * <B> findDiskMirror </B>
    * <P> 
    *
    * @param  Disk     nextDisk to search a mirrored pair of
    * @param  Vector   Disk vector to search for a mirrored pair of nextDisk
    * @return boolean  true, if diskVector holds a mirror of nextDisk.  otherwise, false
    */
   private boolean findDiskMirror(Disk nextDisk, Vector diskVector)
   {
      boolean found = false;
      double ratio = 0.00D;

      for (int i = 0, numDiskVectorDisks = diskVector.size(); !found && i < numDiskVectorDisks; i++)
      {
         Disk previousDisk = (Disk)diskVector.get(i);

         // Two disks with the same part name count as a pair whatever their sizes.
         if (previousDisk.getName().equals(nextDisk.getName()))
         {
            found = true;                 // 2 different disks with the same PN could be mirrored pair
            break;
         }

         // Sizes pair when their ratio is strictly between 0.95 and 1.05. For example, 35/36.5 =
         // 0.959 pairs, while 70/35 = 2.0 does not. A next size of 0 gives Infinity or NaN, which
         // never pairs.
         ratio = (previousDisk.getSizeGB()/nextDisk.getSizeGB());
         if (ratio > 0.95 && ratio < 1.05)
         {
            // disks are same size, but are SSD and non-SSD disks mixed?
            boolean previousDiskMFM = props.isDiskSSD(previousDisk.getName());
            boolean nextDiskMFM     = props.isDiskSSD(nextDisk.getName());

            // Disks of the same size pair only if both are SSD or neither is.
            if (previousDiskMFM == nextDiskMFM)
            {
               found = true;
               break;
            }
         }
      }

      return found;
   }

   /**
    *
    * <B> doesSystemRequireCacheCardForPacket </B>
    * <P> 
    *
    * @param  Part     DiskIOA
    * @param  Tower    Tower for search
    * @return boolean  true, if a PacketPrimary Disk IOA has no matching "b" card in its slot group
    *                  and the tower is not an 825. otherwise, false
    */
    private boolean doesSystemRequireCacheCardForPacket(Part diskIOA, Tower tower)
    {
       boolean result = false;

       // This is true only when the IOA is a packet primary part with no part named "<name>b" in
       // its own slot group, and the tower's internal name is not "825".
       if (props.getPacketPrimaryPartsVector().contains(diskIOA.getName()) && !diskIOA.getContainingSlot().getContainingSlotGroup().hasPart(diskIOA.getName()+"b"))
       {
          if (!tower.getNameInternal().equals("825"))
          {
             result = true;
          } 
       }   

       return result;
    }


   /**
    *
    * <B> validateLoadSourceInExternalMediaDrawer </B>
    * <P> Method used to validate that a load source whose disks are in a
    * Pearl drawer uses a valid slot of that drawer
    *
    * @param  config LPARConfig object
    * @param  exceptions Vector of exceptions
    * @param  currentPartitionIdx int selected partition for validation
    */
   private void validateLoadSourceInExternalMediaDrawer(LPARConfig config,
                                                         Vector exceptions,
                                                         int currentPartitionIdx)
   {
      // Get what we need to check
      Partition currentPart = config.getPartition(currentPartitionIdx);
      LoadSource loadSource = currentPart.getLoadSource();
      boolean loadSourceInOtherDrawer = false;
      boolean validDASDInPearlDrawer = false;
      boolean dualRepeaterInPearlSecondDrawer = false;
      Tower dualRepeaterTower = null;
      Vector containingTowers = new Vector();

      if ((loadSource != null) && (loadSource.getPart() != null))
      {
         Part diskIOA = loadSource.getPart();
         if (props.isIOP(diskIOA.getName()))
         {
            // This can be null when the IOP's slot group holds no disk IOA; it is passed on
            // unchanged.
            diskIOA = currentPart.getLoadSource().getPart().getContainingSlot().getContainingSlotGroup().getFirstDiskIOA();
         }

         // Obtain the list of all drive bays controlled by the load source
         // tower or possibly one of the towers that is another tower behind
         // a loosely coupled cabled/attached external DASD drawer
         List allManagedDriveBays = config.getDriveBaysControlledByDiskIOA(diskIOA);

         // iterate through all drive bays controlled by the load source
         boolean diskPresentInPearl = false;

         for (int z = 0, mdb = allManagedDriveBays.size(); z < mdb; z++)
         {
            DriveBay currentDB = (DriveBay)allManagedDriveBays.get(z);

            Tower containingTower = currentDB.getContainingTower();
            if (props.isPearlDrawer(containingTower.getName()))
            {
               // Each Pearl tower name is listed once for the error message.
               if (!containingTowers.contains(containingTower.getUserDefinedName()))
               {
                  containingTowers.add(containingTower.getUserDefinedName());
               }
               if (currentDB.getAssignedPart() != null &&
                   currentDB.getAssignedPart() instanceof Disk)
               {
                  // There is at least one disk in the pearl drawer
                  // that controlled by this candidate load source IOA.
                  diskPresentInPearl = true;

                  // On backplanes P1 and P2, a disk in D7 to D9 is always valid. A disk in D1 to
                  // D3 is valid only when the card in slot 0 of the slot group on the same bus is
                  // a repeater that is neither dual nor daisy-chained. Disks in any other slot are
                  // never valid.
                  if ((containingTower.getRealSlotName(currentDB.getName()).equals("D7") ||
                       containingTower.getRealSlotName(currentDB.getName()).equals("D8") ||
                       containingTower.getRealSlotName(currentDB.getName()).equals("D9")) &&
                      (currentDB.getContainingBackplane().getName().equals("P1") ||
                       currentDB.getContainingBackplane().getName().equals("P2")))
                  {
                     validDASDInPearlDrawer = true;
                  }
                  else if ((containingTower.getRealSlotName(currentDB.getName()).equals("D1") ||
                            containingTower.getRealSlotName(currentDB.getName()).equals("D2") ||
                            containingTower.getRealSlotName(currentDB.getName()).equals("D3")) &&
                           (currentDB.getContainingBackplane().getName().equals("P1") ||
                            currentDB.getContainingBackplane().getName().equals("P2")))
                  {
                     Part bayCard = currentDB.getContainingSlotGroup().
                                                 getSlotGroupWithSameBus().getSlot(0).getAssignedPart();
                     // A card that is not a repeater leaves both flags unchanged.
                     if (bayCard instanceof Repeater)
                     {
                        Repeater repeater = (Repeater) bayCard;
                        if (repeater.isDualRepeater() || repeater.isDaisyChained())
                        {
                           dualRepeaterInPearlSecondDrawer = true;
                           dualRepeaterTower = containingTower;
                        }
                        else   
                        {
                           validDASDInPearlDrawer = true;
                        }
                     }
                  }
               }
            }
            else
            {
               // Is there at least one disk in a drawer that is not a pearl
               // drawer
               if (currentDB.getAssignedPart() != null &&
                   currentDB.getAssignedPart() instanceof Disk)
               {
                  loadSourceInOtherDrawer = true;
               }
            }
         }

         // The dual repeater error is suppressed as soon as any valid Pearl disk is found, and it
         // takes precedence over the slot error below.
         if (dualRepeaterInPearlSecondDrawer &&
             !validDASDInPearlDrawer &&
             dualRepeaterTower != null)
         {
            // Pearl 2nd drawer's repeator/disk manufacturing validation as follwing
            // if load source is in 2nd drawer of P1 or P2 backplane, check if
            // there is a valid dual repeater card in (P1/P2)-(D1:D3). 
            //   1. yes, then continue.
            //   2. no then report error.
            exceptions.add(new ConfigException(ConfigException.ERROR,
                  LPARValidaterErrorMessages.getErrorMessage("Partition.error.loadSourceInSecondBayOfPearlCanNotHaveDualRepeater", 
                                             new Object[]{currentPart.getDescription(), 
                                                          "[P1-(D1:D3),P2-(D1:D3)]", 
                                                          dualRepeaterTower.getUserDefinedName()}),
                               ConfigException.TYPE_LOAD_SOURCE));
         }
         else if (!validDASDInPearlDrawer &&
                  !loadSourceInOtherDrawer &&
                  diskPresentInPearl)
         {
            exceptions.add(new ConfigException(ConfigException.ERROR,
                  LPARValidaterErrorMessages.getErrorMessage("Partition.error.partitionRequiresDASDinValidSlotOfPearl",
                                             new Object[]{currentPart.getDescription(),
                                                          "[P1-(D1:D3),P1-(D7:D9),P2-(D1:D3),P2-(D7:D9)]",
                                                          containingTowers}),
                               ConfigException.TYPE_LOAD_SOURCE));
         }   
      }
   }


   /**
    *
    * <B> checkDriveBayForValidDASD </B>
    * <P> 
    *
    * @param  DriveBay to check
    * @param  Partition
    * @return boolean. true, if the bay holds no disk that is invalid as load source, false otherwise
    */
   private boolean checkDriveBayForValidDASD(DriveBay db, Partition partition)
   {
      // Empty bays and parts that are not disks always return true.
      boolean result = true;
      // V5R4 boot disks must be at least 17 GB each  
      if ((partition.isV5R4OrLater() || partition.getContainingConfig().requiresV5R3M5()) 
          && db.getAssignedPart() != null)
      {
         Part assignedPart = db.getAssignedPart();
         if ((assignedPart != null) &&
             (assignedPart instanceof Disk) &&
             (((Disk) assignedPart).getSizeGB() < MIN_GB_FOR_V5R4))
         {
            result = false;
         }
      }

      // DASD not valid as load source for the selected release
      // are not considered a valid selection.
      if (db.getAssignedPart() != null)
      {
         Part assignedPart = db.getAssignedPart();
         if ((assignedPart != null) &&
             (assignedPart instanceof Disk) &&
             (! props.isDASDValidAsLoadSourceForRelease(assignedPart.getName(),
                                                     partition.getVersion())))
         {
            result = false;
         }
      }

      return result;
   }


   /**
    *
    * <B> isValidLoadSourceSelection </B>
    * <P>
    *
    * @param  LPARConfig
    * @param  Partition
    * @return boolean  true, if there is no load source, the load source part is valid,
    *                  or the load source is a virtual disk/fibre client with a peer, otherwise false
    */
   private boolean isValidLoadSourceSelection(LPARConfig config, Partition partition)
   {
       LoadSource loadSource = partition.getLoadSource();

       // is there a selection?
       if (loadSource == null)
       {
           return true;
       }

       // is the load source part valid in the config
       if (loadSource.getPart() != null)
       {
           if (config.isValidLoadSource(partition, loadSource.getPart()))
           {
               return true;
           }
           else
           {
               return false;
           }
       }

       // virtual disk check
       if (loadSource.getVirtualDisk() != null)
       {
           VirtualDisk vd = loadSource.getVirtualDisk();
           if ((vd.getPeer(partition.getContainingConfig()) != null) && vd.isClient())
           {
               return true;
           }
       }
       else if (loadSource.getVirtualFibre() != null)  // now for VFC
       {
           VirtualFibre vf = loadSource.getVirtualFibre();
           if ((vf.getPeer(partition.getContainingConfig()) != null) && vf.isClient())
           {
               return true;
           }
       }

       // else false
       return false;
   }

}
