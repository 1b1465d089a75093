/*
 * Builds disk and expansion-drawer layouts inside a DesiredMtmConfigInfo so that a requested
 * number of disk drives, and optionally PCI cards, fit in the machine. The constructor reads drive
 * and enclosure energy entries from the configuration. autoGenerate and generateUsingErd pick a
 * DiskExpansionRules value and drive entries, then call unFullfilled. unFullfilled sends PCIe-SSD
 * and system-unit rules to their own helpers. Otherwise it sizes IO drawers and controller cards,
 * adds IO drawers, then adds disk drawers until the disks are placed, and finishes with fillInPCI.
 * ensureERD_DiskCovered first fills the internal bays of each brick and passes any leftover disks
 * to autoGenerate. Every path changes the shared mtmConfig by adding, removing or filling drawers.
 */
package com.ibm.energyestimator.calculator;

import com.ibm.energyestimator.datamodel.BrickConfigInfo;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.energyestimator.datamodel.DiskBayConfigInfo;
import com.ibm.energyestimator.datamodel.EnergyEntry;
import com.ibm.energyestimator.datamodel.ExpansionDrawerConfigInfo;
import com.ibm.energyestimator.datamodel.ExpansionRequestData;
import com.ibm.energyestimator.datamodel.MediaInfo;
import com.ibm.energyestimator.datamodel.MiscConfigEntry;
import com.ibm.energyestimator.datamodel.PciSlotsConfigInfo;

import java.util.ArrayList;

/**
 * Each instance is bound to one configuration. Every method reads the drive entries cached by the
 * constructor, so build a new instance if the configuration's drive choices change.
 */
public class WleAutoDisk {

  protected static String copyright() {
    return "\n\n(C) Copyright Example Systems 1999,2011\n\n";
  } //end copyright

  /**
   * Every method reads and changes this configuration. Drawers, drives and PCI cards are added to
   * it directly, and autoGenerate clears its expansion drawers.
   */
  private final DesiredMtmConfigInfo mtmConfig;
  /**
   * Starts empty and is replaced in the constructor by the configuration's media backplane list.
   * ensureERD_DiskCovered picks its backplane from this list.
   */
  private transient ArrayList<EnergyEntry> mediaBackPlanes = new ArrayList<EnergyEntry>();

  /**
   * Drive entries are read by index. From the calls in this class, indices 0, 2 and 4 serve 10K
   * SAS, SCSI and SAS SFF drives, indices 1, 3 and 5 serve the 15K versions, and index 6 serves
   * SSD. The array must therefore hold at least seven entries.
   */
  private transient EnergyEntry[] possibleDriveEntries;
  /**
   * Like the next three fields, this is set in the constructor from the entry whose feature code
   * matches. It stays null if no entry matches.
   */
  private transient EnergyEntry biremeEnergyEntry;
  private transient EnergyEntry sundanceIBEnergyEntry;
  private transient EnergyEntry sundanceMMEnergyEntry;
  private transient EnergyEntry pearlEnergyEntry;

  /**
   * Reloaded at the start of every autoGenerate call. When it is empty, autoGenerate adds nothing
   * after clearing the drawers.
   */
  private transient ArrayList<EnergyEntry> expansionChoices;


  /**
   * Scans three energy lists by feature code. When several entries share a code, the last one in
   * list order is kept. Each entry's feature code must be non-null, because equals is called on
   * it.
   */
  public WleAutoDisk(DesiredMtmConfigInfo mtmConfig) {
    this.mtmConfig = mtmConfig;

    // Indices up to 6 of this array are read later, so it must hold at least seven entries.
    this.possibleDriveEntries = DiskBayConfigInfo.POSSIBLE_DRIVE_ENTRIES(mtmConfig);
    ArrayList<EnergyEntry> mtmEntries = mtmConfig.getMiscConfigEntry().getDiskEnclosureEnergyList();
    for (EnergyEntry entry : mtmEntries) {
      entry.getFamilyID();
      if (entry.getFeatureCode().equals("5786")) {
        pearlEnergyEntry = entry;
      }
    }

    mtmEntries = mtmConfig.getMiscConfigEntry().getDiskControllerEnergyList();
    for (EnergyEntry entry : mtmEntries) {
      entry.getFamilyID();
      if (entry.getFeatureCode().equals("5782")) {
        biremeEnergyEntry = entry;
      }
    }
    mtmEntries = mtmConfig.getMiscConfigEntry().getIoEnclosureEnergyList();
    for (EnergyEntry entry : mtmEntries) {
      entry.getFamilyID();
      if (entry.getFeatureCode().equals("5796")) {
        // The else-if means one entry can set at most one of the two fields.
        sundanceIBEnergyEntry = entry;
      } else if (entry.getFeatureCode().equals("5790")) {
        sundanceMMEnergyEntry = entry;
      }
    }

    // The list is kept as returned. ensureERD_DiskCovered later calls size() on it, so it must not
    // be null.
    mediaBackPlanes = mtmConfig.getMiscConfigEntry()
        .getMediaBackplaneEnergyList();

  }

  /**
   * This will create an entire expansion system based on the total number of 15K disk you give it.
   * 
   * @param disks
   */
  public void autoGenerate(int disks) {
    // Drops every existing expansion drawer, so each call rebuilds the expansion from scratch.
    // Drawers that an earlier unFullfilled call added are lost here, including the ones
    // ensureERD_DiskCovered relies on.
    mtmConfig.clearExpansionDrawers();
    // An empty list skips all generation. The configuration is then left with no expansion
    // drawers.
    this.expansionChoices = mtmConfig.getMiscConfigEntry().getExpansionEnergyList();
    if (this.expansionChoices.size() > 0) {
      int disksRemaining = 0;

      ExpansionRequestData erd = new ExpansionRequestData();
      // This request carries only the disk type. Its drive and PCI counts stay at their defaults,
      // and each call below passes 0 PCI cards, so fillInPCI is never reached from here.
      erd.setDiskType("15K");
      // The rule is chosen in a fixed order. An exact model string match comes first, then the
      // major model "FHA", then the first available option in the list below. All branches use the
      // 15K entries at indices 1, 3 and 5, plus the SSD entry at index 6.
      if (mtmConfig.getMtm().equals("9125-F2A")) {
        disksRemaining = this.unFullfilled(disks, erd,
            DiskExpansionRules.F2A_CHARLOTTE_SCHEME, this.possibleDriveEntries[1], // sasDrive,
            this.possibleDriveEntries[3], // scsiDrive,
            this.possibleDriveEntries[5], // sasSffDrive,
            this.possibleDriveEntries[6], // ssdDrive
            0); // number of PCIe cards
      } else if (mtmConfig.getTheConfig().getOrderableMajorModel().equals("FHA")) {
        disksRemaining = this.unFullfilled(disks, erd,
            DiskExpansionRules.FHA_EXTERNAL_DRAWERS, this.possibleDriveEntries[1], // sasDrive,
            this.possibleDriveEntries[3], // scsiDrive,
            this.possibleDriveEntries[5], // sasSffDrive,
            this.possibleDriveEntries[6], // ssdDrive
            0); // number of PCIe cards
      } else {
        // Options are tested in this priority: TRES_24 FHB, TRES_24 FHA, CHARLOTTE SundanceIB,
        // CHARLOTTE SundanceMM, PEARL SundanceIB. The final else uses PEARL SundanceMM without
        // checking that the list contains it.
        ArrayList<DiskExpansionRules> derList = DiskExpansionRules
            .GATHER_EXPANSION_OPTIONS(this.mtmConfig);
        if (derList.contains(DiskExpansionRules.CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHB)) {
          disksRemaining = this.unFullfilled(disks, erd,
              DiskExpansionRules.CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHB,
              this.possibleDriveEntries[1], // sasDrive,
              this.possibleDriveEntries[3], // scsiDrive,
              this.possibleDriveEntries[5], // sasSffDrive,
              this.possibleDriveEntries[6], // ssdDrive
              0); // number of PCIe cards

        } else if (derList
            .contains(DiskExpansionRules.CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHA)) {
          disksRemaining = this.unFullfilled(disks, erd,
              DiskExpansionRules.CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHA,
              this.possibleDriveEntries[1], // sasDrive,
              this.possibleDriveEntries[3], // scsiDrive,
              this.possibleDriveEntries[5], // sasSffDrive,
              this.possibleDriveEntries[6], // ssdDrive
              0); // number of PCIe cards

        }

        else if (derList
            .contains(DiskExpansionRules.CHARLOTTE_SUNDANCEIB_BASED_EXTERNAL_DRAWERS)) {
          disksRemaining = this.unFullfilled(disks, erd,
              DiskExpansionRules.CHARLOTTE_SUNDANCEIB_BASED_EXTERNAL_DRAWERS,
              this.possibleDriveEntries[1], // sasDrive,
              this.possibleDriveEntries[3], // scsiDrive,
              this.possibleDriveEntries[5], // sasSffDrive,
              this.possibleDriveEntries[6], // ssdDrive
              0); // number of PCIe cards
        } else if (derList
            .contains(DiskExpansionRules.CHARLOTTE_SUNDANCEMM_BASED_EXTERNAL_DRAWERS)) {
          disksRemaining = this.unFullfilled(disks, erd,
              DiskExpansionRules.CHARLOTTE_SUNDANCEMM_BASED_EXTERNAL_DRAWERS,
              this.possibleDriveEntries[1], // sasDrive,
              this.possibleDriveEntries[3], // scsiDrive,
              this.possibleDriveEntries[5], // sasSffDrive,
              this.possibleDriveEntries[6], // ssdDrive
              0); // number of PCIe cards
        } else if (derList
            .contains(DiskExpansionRules.PEARL_SUNDANCEIB_BASED_EXTERNAL_DRAWERS)) {
          disksRemaining = this.unFullfilled(disks, erd,
              DiskExpansionRules.PEARL_SUNDANCEIB_BASED_EXTERNAL_DRAWERS,
              this.possibleDriveEntries[1], // sasDrive,
              this.possibleDriveEntries[3], // scsiDrive,
              this.possibleDriveEntries[5], // sasSffDrive,
              this.possibleDriveEntries[6], // ssdDrive
              0); // number of PCIe cards
        } else {

          disksRemaining = this.unFullfilled(disks, erd,
              DiskExpansionRules.PEARL_SUNDANCEMM_BASED_EXTERNAL_DRAWERS,
              this.possibleDriveEntries[1], // sasDrive,
              this.possibleDriveEntries[3], // scsiDrive,
              this.possibleDriveEntries[5], // sasSffDrive,
              this.possibleDriveEntries[6], // ssdDrive
              0); // number of PCIe cards
        }
      }
    }

  }

  /**
   * Picks drive entries by the request's disk type and uses the rule, drive count and PCI count
   * that the request carries. "SSD" uses the same entries as "15K". Any other type string matches
   * no branch and adds nothing, and the comparison is case-sensitive. Existing drawers are not
   * cleared, so the results add to whatever is already configured. The count of unplaced disks is
   * discarded.
   */
  public void generateUsingErd(ExpansionRequestData erd) {
    if (erd.getDiskType().equals("10K")) {
      this.unFullfilled(erd.getNumberOfDrives(), erd, erd.getDiskExpansionRule(),
          this.possibleDriveEntries[0], // sasDrive,
          this.possibleDriveEntries[2], // scsiDrive,
          this.possibleDriveEntries[4], // sasSffDrive,
          this.possibleDriveEntries[6], // ssdDrive
          erd.getNumberOfPCI()); // number of PCIe cards
    } else if (erd.getDiskType().equals("15K")) {
      this.unFullfilled(erd.getNumberOfDrives(), erd, erd.getDiskExpansionRule(),
          this.possibleDriveEntries[1], // sasDrive,
          this.possibleDriveEntries[3], // scsiDrive,
          this.possibleDriveEntries[5], // sasSffDrive,
          this.possibleDriveEntries[6], // ssdDrive
          erd.getNumberOfPCI()); // number of PCIe cards

    } else if (erd.getDiskType().equals("SSD")) {
      this.unFullfilled(erd.getNumberOfDrives(), erd, erd.getDiskExpansionRule(),
          this.possibleDriveEntries[1], // sasDrive,
          this.possibleDriveEntries[3], // scsiDrive,
          this.possibleDriveEntries[5], // sasSffDrive,
          this.possibleDriveEntries[6], // ssdDrive
          erd.getNumberOfPCI()); // number of PCIe cards

    }

  }

  /**
   * This will beef up the system 'box with internal disk to cover the number of drives in this ERD.
   * 
   * @param erd
   */
  public final void ensureERD_DiskCovered(ExpansionRequestData erd) {
    // Defaults to the configuration's own entry. That entry is used as-is when there is no
    // backplane choice, and backPlaneEnergy then stays null and is set on every brick.
    MiscConfigEntry diskConfigEntry = mtmConfig.getMiscConfigEntry();
    EnergyEntry backPlaneEnergy = null;

    // lets get some basics...
    if (mtmConfig.getMiscConfigEntry().hasInternalMediaBackPlaneChoice()
        && mediaBackPlanes.size() > 0) {
      MiscConfigEntry backPlaneConfig = null;

      if (mediaBackPlanes.size() == 0) {
        backPlaneEnergy = mediaBackPlanes.get(0);
      } else {
        // pick the backplane that holds the most disks
        int maxSasDisks = 0;
        // Keeps the backplane whose table entry has the strictly largest max disk count, and the
        // first one wins on ties. For example, max counts 6, 8, 8 select the second backplane. At
        // least one count must be positive, otherwise backPlaneEnergy is still null when its
        // feature code is read below.
        for (EnergyEntry engEntry : mediaBackPlanes) {

          String mediaFeatureCode = engEntry.getFeatureCode();
          // findEntry's result is dereferenced at once, so every backplane feature code must exist
          // in the misc config table.
          MiscConfigEntry tempDiskConfigEntry = mtmConfig.getSem().getMiscConfigTable()
              .findEntry(mediaFeatureCode);
          if (tempDiskConfigEntry.getMaxDisk() > maxSasDisks) {
            maxSasDisks = tempDiskConfigEntry.getMaxDisk();
            diskConfigEntry = tempDiskConfigEntry;
            backPlaneEnergy = engEntry;
          }
        }

      }

      // Looks the winning backplane up again, so diskConfigEntry ends as the table entry for the
      // chosen backplane.
      String mediaFeatureCode = backPlaneEnergy.getFeatureCode();
      diskConfigEntry = mtmConfig.getSem().getMiscConfigTable().findEntry(mediaFeatureCode);

    }

    // now... do we have enough disk for this expansion?
    int drivesRemaining = erd.getNumberOfDrives();
    // Non-FHA models spread the drives over the internal bays of each brick. FHA models instead
    // add up to three internal IO drawers of SAS drives.
    if (!mtmConfig.getTheConfig().getOrderableMajorModel().equals("FHA")) {
      boolean usingSasSFF = false;
      // Large-form-factor SAS is checked first. SAS SFF is used only when that gives zero, and
      // both take the entry's single max disk count as the per-brick capacity.
      int possibleSasDrives = diskConfigEntry.doesAcommodatesSASDisk()
          ? diskConfigEntry.getMaxDisk() : 0;
      if (possibleSasDrives == 0) {
        possibleSasDrives = diskConfigEntry.doesAcommodatesSASDiskSFF() ? diskConfigEntry
            .getMaxDisk() : 0;
        if (possibleSasDrives != 0) {
          usingSasSFF = true;
        }
      }

      // SCSI capacity is computed separately, but it is used only when both SAS capacities are
      // zero.
      int possibleScsiDrives = diskConfigEntry.doesAcommodatesSCSIDisk()
          ? diskConfigEntry.getMaxDisk() : 0;

      int possibleDrives = 0;
      // Each brick takes at most possibleDrives drives. For example, 20 drives with 2 bricks of
      // capacity 8 places 8 and 8, leaving 4 for autoGenerate.
      for (int i = 0; i < this.mtmConfig.getNumberOfBricks(); i++) {
        BrickConfigInfo bci = this.mtmConfig.getBrickConfig(i);

        MediaInfo mi = bci.getMediaInfo();
        // The chosen backplane is set on every brick, even when that brick gets no drives.
        mi.setMediaBackplaneEntry(backPlaneEnergy);
        DiskBayConfigInfo driveInfo = null;
        EnergyEntry driveEntry = null;

        if (possibleSasDrives > 0) {
          possibleDrives = possibleSasDrives;
          // Only the exact string "10K" uses the 10K bay list and 10K entries. Every other type,
          // including "SSD", goes into the 15K bay list with a 15K SAS entry.
          if (erd.getDiskType().equals("10K")) {
            driveInfo = mi.getDrives10kConfig();
            driveEntry = usingSasSFF ? this.possibleDriveEntries[4] : this.possibleDriveEntries[0];
          } else {
            driveInfo = mi.getDrives15kConfig();
            if (usingSasSFF) {
              driveEntry = this.possibleDriveEntries[5];
            } else {
              driveEntry = this.possibleDriveEntries[1];
            }
          }
        } else if (possibleScsiDrives > 0) {
          possibleDrives = possibleScsiDrives;
          if (erd.getDiskType().equals("10K")) {
            driveInfo = mi.getDrives10kConfig();
            driveEntry = this.possibleDriveEntries[2];
          } else {
            driveInfo = mi.getDrives15kConfig();
            driveEntry = this.possibleDriveEntries[3];
          }
        }

        // driveInfo stays null when the entry allows neither SAS nor SCSI. The brick then gets
        // nothing and all drives stay remaining.
        if (driveInfo != null) {
          int numberToAdd = Math.min(drivesRemaining, possibleDrives);
          for (int driveindex = 0; driveindex < numberToAdd; driveindex++) {
            driveInfo.addBayEntry(driveEntry);
          }
          drivesRemaining -= numberToAdd;
        }

      }
    } else {
      // Ignores the requested disk type and always uses the 15K SAS entry at index 1, with at most
      // three drawers.
      drivesRemaining = this.unFullfilledInternalIODrawers(drivesRemaining,
          DiskExpansionRules.FHA_INTERNAL_DRAWERS,
          this.possibleDriveEntries[1], // sasDrive,
          3); // max number of drawers

    }

    // we know at this point that we don't have enough disk.... so lets Automagically add an
    // expansion box...
    if (drivesRemaining > 0) {
      // Leftover drives go to autoGenerate. That call clears every expansion drawer first and
      // always places 15K drives, whatever type the request asked for.
      this.autoGenerate(drivesRemaining);
    }

  }

  /**
   * Returns how many of disksNeeded could not be placed, so 0 means all were placed. With
   * disksNeeded of zero or less, no disks are placed and that same value is returned, but the PCI
   * request is still filled. PCIe-SSD rules return early, and their helper takes its PCI count
   * from erd rather than numberOfPCI. System-unit rules also return early, through their own
   * helper.
   */
  public int unFullfilled(int disksNeeded, ExpansionRequestData erd, DiskExpansionRules der,
      EnergyEntry sasDrive, EnergyEntry scsiDrive, EnergyEntry sasSffDrive, EnergyEntry ssdDrive,
      int numberOfPCI) {
    // Counts drives actually placed. The return value is disksNeeded minus this count.
    int fullfilled = 0;
    if (disksNeeded > 0) {
      if (der.isUsesSSDCard()) {
        return this.unFullfilledPCIeSSD(disksNeeded, erd, der);
      } else if (der.isUseSystemUnitPCI()) {
        return this.unFullfilledUsingSystemUnit(disksNeeded, erd, der, sasDrive, scsiDrive,
            sasSffDrive, ssdDrive, numberOfPCI);
      }
      // not system Unit PCI

      int disksRemaining = disksNeeded;
      int possibleBays = 0;
      int drivesToAdd = 0;
      // These two drawers are built directly rather than through addExpansionDrawer. They are used
      // here only to read which bay types each enclosure offers.
      ExpansionDrawerConfigInfo edciDisk = new ExpansionDrawerConfigInfo("Expansion",
          der.getDiskEnclosureEnergy(), der.getDiskEnclosureConfig(), this.mtmConfig);
      ExpansionDrawerConfigInfo edciIO = new ExpansionDrawerConfigInfo("Expansion",
          der.getIoEnclosureEnergy(), der.getIoEnclosureConfig(), this.mtmConfig);
      DiskBayConfigInfo dbci = null;
      EnergyEntry driveEntry = null;

      // figure out what type of disks we are going to get
      boolean usingSAS = false;
      boolean usingSSD = false;
      boolean usingSasSFF = false;
      boolean usingSCSI = false;
      // A bay type counts as available when either enclosure offers it. Several flags can be true
      // at once.
      if (edciDisk.getSASDiskBays().getTotalPossibleBays() > 0
          || edciIO.getSASDiskBays().getTotalPossibleBays() > 0) {
        usingSAS = true;
      }
      if (edciDisk.getSASSFFDiskBays().getTotalPossibleBays() > 0
          || edciIO.getSASSFFDiskBays().getTotalPossibleBays() > 0) {
        usingSasSFF = true;
      }

      if (edciDisk.getSSDDiskBays().getTotalPossibleBays() > 0
          || edciIO.getSSDDiskBays().getTotalPossibleBays() > 0) {
        usingSSD = true;
      }
      if (edciDisk.getSCSIDiskBays().getTotalPossibleBays() > 0
          || edciIO.getSCSIDiskBays().getTotalPossibleBays() > 0) {
        usingSCSI = true;
      }

      // Lets see if we need any drawers as result of disk controllers
      int numberOfControllerCards = 0;
      int numberOfIoDrawers = 0;
      // IO drawers and controller cards are sized only when the rule has an IO enclosure.
      if (der.getIoEnclosureEnergy() != null) {
        int disksAccountedFor = 0;
        // The controller-card budget of one IO drawer. For example, 4 usable slots with a blocking
        // factor of 2 gives 8.
        int cardsPerDrawer = der.getSlotsToUseInIoEnclosure().length
            * der.getDiskControllerBlockingFactor();

        // try to get disk assigned to io enclosures
        while (disksAccountedFor < disksRemaining) {
          int controllerSlotsUsed = 0;
          if (der.getIoEnclosureConfig().getMaxDisk() > 0) {

            disksAccountedFor += der.getDisksPerControllerCardInIOEnclosure();
          } else {
            disksAccountedFor += der.getDisksPerControllerCardInDiskEnclosure();
          }
          numberOfControllerCards += der.getDiskControllerBlockingFactor();
          numberOfIoDrawers++;
          controllerSlotsUsed += der.getDiskControllerBlockingFactor();

          // use the remaining controller slots of this IO drawer for disk drawers
          while ((disksAccountedFor < disksRemaining) && (controllerSlotsUsed < cardsPerDrawer)) {
            disksAccountedFor += der.getDisksPerControllerCardInDiskEnclosure();
            numberOfControllerCards += der.getDiskControllerBlockingFactor();
            controllerSlotsUsed += der.getDiskControllerBlockingFactor();
          }

        }
      }
      // Only the exact type "10K" clears the 15K flag. An "SSD" request drops the other types only
      // when SSD bays exist. Without SSD bays it keeps whatever SAS or SCSI types were found.
      boolean using15K = true;
      if (erd.getDiskType().equals("10K")) {
        using15K = false;
      } else if (usingSSD && erd.getDiskType().equals("SSD")) {
        // pick the SSDs unless none are available
        usingSAS = false;
        usingSasSFF = false;
        usingSCSI = false;

      }

      // Add IO Drawers
      if (der.getIoEnclosureEnergy() != null) {
        int includedControllerCards = 0;
        // Adds the IO drawers counted above and points edciIO at each real drawer in turn.
        // Controller cards go out in drawer order, so later drawers may receive none.
        for (int i = 0; i < numberOfIoDrawers; i++) {
          edciIO = this.mtmConfig.addExpansionDrawer(der.getIoEnclosureEnergy(),
              der.getIoEnclosureConfig());
          // Slots are used in the order the rule lists them. Each listed slot takes one block of
          // blocking-factor consecutive slots starting at it. The card count is checked once per
          // listed slot, so a whole block is placed even if it passes the total.
          for (int slotindex = 0; slotindex < der.getSlotsToUseInIoEnclosure().length; slotindex++) {
            if (numberOfControllerCards > includedControllerCards) {
              int slotToFill = der.getSlotsToUseInIoEnclosure()[slotindex];

              for (int blockingIndx = 0; blockingIndx < der.getDiskControllerBlockingFactor(); blockingIndx++) {
                edciIO.getPciSlots().setSlotEntry(slotToFill + blockingIndx,
                    der.getDiskControllerEnergy());
                // With a blocking factor of 1, slot s gets the controller and slot s+1 is marked
                // covered.
                if (der.isCoveredAdjoiningSlot()) {
                  edciIO.getPciSlots().setSlotEntry(slotToFill + 1,
                      EnergyEntry.COVERED_PCI_SLOT_ENERGY_ENTRY);
                }
                includedControllerCards++;
              }
            }
          }

          // Only IO enclosures that hold disks take drives. Each IO drawer fills just one bay
          // type, chosen in the order SAS, SAS SFF, SSD, SCSI.
          if (der.getIoEnclosureConfig().getMaxDisk() > 0) {

            // let fill up this bad boy with disk...
            int remainingDiskSlots = der.getIoEnclosureConfig().getMaxDisk();
            if (disksRemaining > 0) {
              // add the SAS disk since it has highest priority

              if (usingSAS) {
                dbci = edciIO.getSASDiskBays();
                possibleBays = dbci.getTotalPossibleBays();
                if (possibleBays > 0) {
                  // The count is limited by three things: disks still needed, free disk slots in
                  // the enclosure, and bays of this type. For example, 30 remaining with max disk
                  // 12 and 12 SAS bays adds 12.
                  drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
                  int drivesAdded = this.fillBaysWithDisk(dbci, sasDrive, using15K, drivesToAdd);
                  remainingDiskSlots -= drivesAdded;
                  fullfilled += drivesAdded;
                  disksRemaining -= drivesAdded;
                }

              } else if (usingSasSFF) {
                dbci = edciIO.getSASSFFDiskBays();
                possibleBays = dbci.getTotalPossibleBays();
                if (possibleBays > 0) {

                  drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
                  int drivesAdded = this.fillBaysWithDisk(dbci, sasSffDrive, using15K, drivesToAdd);
                  remainingDiskSlots -= drivesAdded;
                  fullfilled += drivesAdded;
                  disksRemaining -= drivesAdded;
                }
              } else if (usingSSD) {
                dbci = edciIO.getSSDDiskBays();
                possibleBays = dbci.getTotalPossibleBays();
                if (possibleBays > 0) {
                  drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
                  int drivesAdded = this.fillBaysWithDisk(dbci, ssdDrive, using15K, drivesToAdd);
                  remainingDiskSlots -= drivesAdded;
                  fullfilled += drivesAdded;
                  disksRemaining -= drivesAdded;
                }

              } else if (usingSCSI) {
                dbci = edciIO.getSCSIDiskBays();
                possibleBays = dbci.getTotalPossibleBays();
                if (possibleBays > 0) {
                  drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
                  int drivesAdded = this.fillBaysWithDisk(dbci, scsiDrive, using15K, drivesToAdd);
                  remainingDiskSlots -= drivesAdded;
                  fullfilled += drivesAdded;
                  disksRemaining -= drivesAdded;
                }

              } // end of if (using scsi disk)
            }
          } // end of if (we even have a drive drawer)

        }

      } // end of if (we're using IO drawers)
      // Reached only when neither enclosure offers a usable bay type. Any IO drawers added above
      // stay in mtmConfig when this throws.
      if (!usingSAS && !usingSasSFF && !usingSSD && !usingSCSI) {
        System.err.println("Not using any disk");
        System.err.println(edciDisk.toString());
        System.err.println(der.getDiskEnclosureConfig().toString());
        System.err.println(der.getDiskControllerEnergy().toString());
        System.err.println(der.getIoEnclosureConfig().toString());
        System.err.println(der.toString());
        throw new RuntimeException(
            "While automatically trying to add disk drives, no disk type was determined.  Need "
                + disksNeeded + "disks, using DER=" + der);

      }

      // Okay, now do we need any disk drawers
      while (disksRemaining > 0) {
        // Each pass adds one disk drawer and tries every enabled type in the order SAS, SAS SFF,
        // SSD, SCSI. The types share remainingDiskSlots, so a drawer can hold mixed types when one
        // type's bays run out.
        edciDisk = this.mtmConfig.addExpansionDrawer(der.getDiskEnclosureEnergy(),
            der.getDiskEnclosureConfig());

        int remainingDiskSlots = der.getDiskEnclosureConfig().getMaxDisk();

        if (usingSAS) {
          dbci = edciDisk.getSASDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {
            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, sasDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;

          }
        }

        if (usingSasSFF) {
          dbci = edciDisk.getSASSFFDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {
            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, sasSffDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }
        }

        if (usingSSD) {
          dbci = edciDisk.getSSDDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {

            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, ssdDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }

        }

        if (usingSCSI) {
          dbci = edciDisk.getSCSIDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {

            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));

            int drivesAdded = this.fillBaysWithDisk(dbci, scsiDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }

        }

        // A drawer that took no drive is removed and the loop ends. The leftover count is then
        // returned to the caller instead of looping forever.
        if (remainingDiskSlots == der.getDiskEnclosureConfig().getMaxDisk()) {
          this.mtmConfig.removeExpansionDrawer(this.mtmConfig.getNumberOfExpansionDrawers() - 1);
          break;
        }
      }

      // Without an IO enclosure, controllers go into each expansion drawer's own PCI slots,
      // counted from slot 0. This includes drawers that were present before this call. Only the
      // first enabled type in priority order is counted. For example, 30 drives at 12 per card
      // with blocking factor 1 gives j = 0, 12, 24, so 3 cards in slots 0 to 2.
      if ((der.getIoEnclosureEnergy() == null) && (der.getDiskControllerEnergy() != null)) {
        for (int i = 0; i < this.mtmConfig.getNumberOfExpansionDrawers(); i++) {
          edciDisk = this.mtmConfig.getExpansionDrawer(i);
          int numOfDrives = 0;

          if (usingSAS) {
            dbci = edciDisk.getSASDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          } else if (usingSasSFF) {
            dbci = edciDisk.getSASSFFDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          } else if (usingSSD) {
            dbci = edciDisk.getSSDDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          } else if (usingSCSI) {
            dbci = edciDisk.getSCSIDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          }
          if (numOfDrives > 0) {
            int slotnum = 0;
            for (int j = 0; j < numOfDrives; j += der.getDisksPerControllerCardInDiskEnclosure()) {
              for (int k = 0; k < der.getDiskControllerBlockingFactor(); k++) {
                edciDisk.getPciSlots().setSlotEntry(slotnum++, der.getDiskControllerEnergy());
              }
            }
          }

        }
      }

    } // end of if (disks needed > 0)

    // Lets ensure that we cover any of the PCI requests
    if (numberOfPCI > 0) {
      // Runs after all disk drawers exist, so their free PCI slots are used before any new drawer
      // is added.
      this.fillInPCI(der, numberOfPCI);
    }
    return disksNeeded - fullfilled;

  }

  /**
   * Normalizes erd to whole PCIe cards, then places one controller entry per card into newly added
   * IO drawers. Nothing is counted as fulfilled, so disksNeeded is returned unchanged.
   */
  private int unFullfilledPCIeSSD(int disksNeeded, ExpansionRequestData erd, DiskExpansionRules der) {
    int fullfilled = 0;

    // For PCIe SSD, we'll simply add the ERD's number of PCIe cards
    // We must normalize the data for PCIe SSD based on ratio of 4:1
    NORMALIZE_PCIE_SSD(erd, der);

    ExpansionDrawerConfigInfo edciIO = null;
    // The large starting value forces a drawer to be added on the first card. After that, a new
    // drawer starts once the index reaches the last listed slot. For example, with 4 listed slots
    // and 6 cards, the first drawer takes list positions 0 to 3 and the second takes 0 to 1. With
    // zero cards no drawer is added.
    int pciCardAdded = 1000000;
    int pciCardSlotNumber = 0;
    for (int i = 0; i < erd.getNumberOfPCI(); i++) {
      if (pciCardAdded >= der.getSlotsToUseInIoEnclosure().length - 1) {
        pciCardAdded = 0;
        edciIO = this.mtmConfig.addExpansionDrawer(der.getIoEnclosureEnergy(),
            der.getIoEnclosureConfig());
      } else {
        pciCardAdded++;
      }

      pciCardSlotNumber = der.getSlotsToUseInIoEnclosure()[pciCardAdded];
      edciIO.getPciSlots().setSlotEntry(pciCardSlotNumber, der.getDiskControllerEnergy());

    }
    return disksNeeded;
  }

  /**
   * Places disks only in disk enclosures, filling drawers one after another. It then appends the
   * controller cards needed to the last drawer added. Bay types are probed from the disk enclosure
   * alone.
   */
  private int unFullfilledUsingSystemUnit(int disksNeeded, ExpansionRequestData erd,
      DiskExpansionRules der, EnergyEntry sasDrive, EnergyEntry scsiDrive,
      EnergyEntry sasSffDrive, EnergyEntry ssdDrive, int numberOfPCI) {
    int fullfilled = 0;
    if (disksNeeded > 0) {
      int disksRemaining = disksNeeded;
      int possibleBays = 0;
      int drivesToAdd = 0;
      ExpansionDrawerConfigInfo edciDisk = new ExpansionDrawerConfigInfo("Expansion",
          der.getDiskEnclosureEnergy(), der.getDiskEnclosureConfig(), this.mtmConfig);
      DiskBayConfigInfo dbci = null;
      EnergyEntry driveEntry = null;

      // figure out what type of disks we are going to get
      boolean usingSAS = false;
      boolean usingSSD = false;
      boolean usingSasSFF = false;
      boolean usingSCSI = false;
      if (edciDisk.getSASDiskBays().getTotalPossibleBays() > 0) {
        usingSAS = true;
      }
      if (edciDisk.getSASSFFDiskBays().getTotalPossibleBays() > 0) {
        usingSasSFF = true;
      }

      if (edciDisk.getSSDDiskBays().getTotalPossibleBays() > 0) {
        usingSSD = true;
      }
      if (edciDisk.getSCSIDiskBays().getTotalPossibleBays() > 0) {
        usingSCSI = true;
      }

      int numberOfControllerCardsPossible = CALC_NUMBER_OF_EMPTY_CARDS(this.mtmConfig);
      int maxNumberOfDrives = numberOfControllerCardsPossible
          * der.getDisksPerControllerCardInDiskEnclosure();

      // Rounds up by adding 0.99 before truncating. For example, 25 disks at 12 per card gives
      // 2.08 + 0.99, which truncates to 3 cards. 24 disks gives 2.99, which truncates to 2.
      int slotsNeeded = (int) (((double) disksNeeded / (double) der
          .getDisksPerControllerCardInDiskEnclosure()) + 0.99);

      boolean using15K = true;
      if (erd.getDiskType().equals("10K")) {
        using15K = false;
      } else if (usingSSD && erd.getDiskType().equals("SSD")) {
        // pick the SSDs unless none are available
        usingSAS = false;
        usingSasSFF = false;
        usingSCSI = false;

      }

      if (!usingSAS && !usingSasSFF && !usingSSD && !usingSCSI) {
        System.err.println("Not using any disk");
        System.err.println(edciDisk.toString());
        System.err.println(der.getDiskEnclosureConfig().toString());
        System.err.println(der.getDiskControllerEnergy().toString());
        System.err.println(der.getIoEnclosureConfig().toString());
        System.err.println(der.toString());
        throw new RuntimeException(
            "While automatically trying to add disk drives, no disk type was determined.  Need "
                + disksNeeded + "disks, using DER=" + der);

      }

      // Okay, now do we need any disk drawers
      do {
        // The do-while always adds at least one drawer. Unlike unFullfilled, it never removes an
        // empty drawer, so the enclosure must accept at least one drive of an enabled type for the
        // loop to finish.
        edciDisk = this.mtmConfig.addExpansionDrawer(der.getDiskEnclosureEnergy(),
            der.getDiskEnclosureConfig());

        int remainingDiskSlots = der.getDiskEnclosureConfig().getMaxDisk();

        if (usingSAS) {
          dbci = edciDisk.getSASDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {
            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, sasDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }
        }

        if (usingSasSFF) {
          dbci = edciDisk.getSASSFFDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {
            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, sasSffDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }
        }

        if (usingSSD) {
          dbci = edciDisk.getSSDDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {
            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, ssdDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }

        }

        if (usingSCSI) {
          dbci = edciDisk.getSCSIDiskBays();
          possibleBays = dbci.getTotalPossibleBays();
          if (possibleBays > 0) {
            drivesToAdd = Math.min(disksRemaining, Math.min(remainingDiskSlots, possibleBays));
            int drivesAdded = this.fillBaysWithDisk(dbci, scsiDrive, using15K, drivesToAdd);
            remainingDiskSlots -= drivesAdded;
            fullfilled += drivesAdded;
            disksRemaining -= drivesAdded;
          }

        }

      } while ((disksRemaining > 0));

      // Now add the controller cards
      for (int i = 0; i < slotsNeeded; i++) {
        // edciDisk now holds the last drawer added, so every card counted in slotsNeeded is
        // appended to that drawer alone.
        edciDisk.getPciSlots().addSlotEntry(der.getDiskControllerEnergy());
      }

      // Without an IO enclosure, each drawer's controllers are also written from slot 0 onward,
      // one block per started group of disks. This includes drawers that existed before this call.
      if ((der.getIoEnclosureEnergy() == null) && (der.getDiskControllerEnergy() != null)) {
        for (int i = 0; i < this.mtmConfig.getNumberOfExpansionDrawers(); i++) {
          edciDisk = this.mtmConfig.getExpansionDrawer(i);
          int numOfDrives = 0;

          if (usingSAS) {
            dbci = edciDisk.getSASDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          } else if (usingSasSFF) {
            dbci = edciDisk.getSASSFFDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          } else if (usingSSD) {
            dbci = edciDisk.getSSDDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          } else if (usingSCSI) {
            dbci = edciDisk.getSCSIDiskBays();
            numOfDrives += dbci.getOccupiedBays();
          }
          if (numOfDrives > 0) {
            int slotnum = 0;
            for (int j = 0; j < numOfDrives; j += der.getDisksPerControllerCardInDiskEnclosure()) {
              for (int k = 0; k < der.getDiskControllerBlockingFactor(); k++) {
                edciDisk.getPciSlots().setSlotEntry(slotnum++, der.getDiskControllerEnergy());
              }
            }
          }

        }
      }

    } // end of if (disks needed > 0)

    // Lets ensure that we cover any of the PCI requests
    if (numberOfPCI > 0) {
      this.fillInPCI(der, numberOfPCI);
    }
    // The do-while only ends once disksRemaining reaches zero, and each step adds at most what
    // remains. So this returns 0 whenever disksNeeded was positive.
    return disksNeeded - fullfilled;

  }

  /**
   * Rounds the request up to whole PCIe cards of four drives each.
   */
  public static void NORMALIZE_PCIE_SSD(ExpansionRequestData erd, DiskExpansionRules der) {
    int drivesPerPCI = 4;

    // Takes the larger of the drives implied by the card count and the drives requested, then
    // rounds up to a multiple of four. For example, 2 cards and 10 drives give max(8, 10) = 10,
    // then (10 + 3) / 4 = 3 cards and 12 drives. Zero in both gives 0.
    int numberOfDrives = erd.getNumberOfPCI() * drivesPerPCI;
    numberOfDrives = Math.max(numberOfDrives, erd.getNumberOfDrives());

    numberOfDrives += (drivesPerPCI - 1);
    int numberOfPCI = numberOfDrives / drivesPerPCI;
    numberOfDrives = numberOfPCI * drivesPerPCI;

    erd.setNumberOfDrives(numberOfDrives);
    erd.setNumberOfPCI(numberOfPCI);

    // The input text fields are overwritten too, so they match the normalized counts.
    erd.setInputDesiredDisks(Integer.toString(numberOfDrives));
    erd.setInputDesiredPCI(Integer.toString(numberOfPCI));

  }

  /**
   * Counts empty internal slots over all bricks: (bricks × PCI-only slots − occupied ones) +
   * (bricks × GX slots − occupied ones). A slot is empty when its entry is null. For example, 2
   * bricks with 3 PCI-only slots (2 filled) and 2 GX slots (1 filled) give 4 + 3 = 7.
   */
  public static final int CALC_NUMBER_OF_EMPTY_CARDS(DesiredMtmConfigInfo mtmConfigInfo) {

    int maxNumberOfControllerCardsPossible = mtmConfigInfo.getMiscConfigEntry()
        .getInternalPCIOnlySlots();
    int count = 0;
    for (int i = 0; i < maxNumberOfControllerCardsPossible; i++) {
      for (int j = 0; j < mtmConfigInfo.getNumberOfBricks(); j++) {
        BrickConfigInfo bci = mtmConfigInfo.getBrickConfig(j);
        EnergyEntry entry = bci.getInternalPciSlot(i);
        if (entry != null) {
          count++;
        }
      }

    }
    maxNumberOfControllerCardsPossible = mtmConfigInfo.getNumberOfBricks()
        * maxNumberOfControllerCardsPossible;
    int numberOfEmptyCards = maxNumberOfControllerCardsPossible - count;
    maxNumberOfControllerCardsPossible = mtmConfigInfo.getMiscConfigEntry()
        .getNumberInternalPCIGXSlots();
    count = 0;
    for (int i = 0; i < maxNumberOfControllerCardsPossible; i++) {
      for (int j = 0; j < mtmConfigInfo.getNumberOfBricks(); j++) {
        BrickConfigInfo bci = mtmConfigInfo.getBrickConfig(j);
        EnergyEntry entry = bci.getInternalPciGxSlot(i);
        if (entry != null) {
          count++;
        }
      }

    }
    maxNumberOfControllerCardsPossible = mtmConfigInfo.getNumberOfBricks()
        * maxNumberOfControllerCardsPossible;
    numberOfEmptyCards += maxNumberOfControllerCardsPossible - count;

    return numberOfEmptyCards;
  } // end of CALC_NUMBER_OF_EMPTY_CARDS

  /**
   * Places generic PCI entries from GET_PCI_MISC. Free slots in existing expansion drawers are
   * used first, then new drawers are added. If the rule has neither an IO enclosure nor a disk
   * controller, any remaining cards are left unplaced.
   */
  private void fillInPCI(DiskExpansionRules der, int numberOfPCIRequested) {
    int numberofPciCardsAdded = 0;
    // The count is taken before any drawers are added here, so drawers added below are not
    // revisited by this loop.
    int numberOfExpansionDrawersAlreadyPresent = this.mtmConfig.getNumberOfExpansionDrawers();

    ExpansionDrawerConfigInfo edci = null;
    PciSlotsConfigInfo psci = null;

    // Lets try to add to an existing expansion drawer
    for (int drawerNumber = 0; drawerNumber < numberOfExpansionDrawersAlreadyPresent; drawerNumber++) {
      if (numberOfPCIRequested - numberofPciCardsAdded > 0) {
        edci = this.mtmConfig.getExpansionDrawer(drawerNumber);
        psci = edci.getPciSlots();
        if (psci.getTotalPossibleSlots() > 0) {
          int unOcuppiedSlots = psci.getTotalPossibleSlots() - psci.getOccupiedSlots();
          int numberToAdd = Math.min(unOcuppiedSlots, numberOfPCIRequested
              - numberofPciCardsAdded);

          for (int i = 0; i < numberToAdd; i++) {
            psci.setSlotEnergyInUnoccupiedSlot(PciSlotsConfigInfo.GET_PCI_MISC(this.mtmConfig));
            numberofPciCardsAdded++;
          }
        }
      }
    }

    // If we still have requested slots add another Expansion box if possible
    if (numberOfPCIRequested - numberofPciCardsAdded > 0) {
      // New drawers use the IO enclosure when the rule has one. Otherwise they use the disk
      // enclosure, but only when a disk controller entry exists.
      if (der.getIoEnclosureEnergy() != null) {
        int cardsPerDrawer = der.getIoEnclosureConfig().getInternalPCIOnlySlots();

        int numberOfIoDrawers = 1;
        int remainingPciCards = numberOfPCIRequested - numberofPciCardsAdded;
        if (cardsPerDrawer > 0) {
          // Computes the ceiling of remaining cards over cards per drawer, with a minimum of 1.
          // For example, 14 cards at 6 per drawer gives 3 drawers. A per-drawer count of 0 gives 1
          // drawer.
          for (int i = cardsPerDrawer; i < remainingPciCards; i += cardsPerDrawer) {
            numberOfIoDrawers++;
          }
        }

        for (int i = 0; i < numberOfIoDrawers; i++) {
          edci = this.mtmConfig.addExpansionDrawer(der.getIoEnclosureEnergy(),
              der.getIoEnclosureConfig());
          psci = edci.getPciSlots();
          // Drawers are added even when they offer no PCI slots. Such drawers simply receive no
          // cards.
          if (psci.getTotalPossibleSlots() > 0) {
            int unOcuppiedSlots = psci.getTotalPossibleSlots() - psci.getOccupiedSlots();
            int numberToAdd = Math.min(unOcuppiedSlots, numberOfPCIRequested - numberofPciCardsAdded);

            for (int j = 0; j < numberToAdd; j++) {
              psci.setSlotEnergyInUnoccupiedSlot(PciSlotsConfigInfo.GET_PCI_MISC(this.mtmConfig));
              numberofPciCardsAdded++;
            }
          }
        }

      } else if ((der.getDiskControllerEnergy() != null)) {
        int cardsPerDrawer = der.getDiskEnclosureConfig().getInternalPCIOnlySlots();

        int numberOfIoDrawers = 1;
        int remainingPciCards = numberOfPCIRequested - numberofPciCardsAdded;
        if (cardsPerDrawer > 0) {
          for (int i = cardsPerDrawer; i < remainingPciCards; i += cardsPerDrawer) {
            numberOfIoDrawers++;
          }
        }

        for (int i = 0; i < numberOfIoDrawers; i++) {
          edci = this.mtmConfig.addExpansionDrawer(der.getDiskEnclosureEnergy(),
              der.getDiskEnclosureConfig());
          psci = edci.getPciSlots();
          if (psci.getTotalPossibleSlots() > 0) {
            int unOcuppiedSlots = psci.getTotalPossibleSlots() - psci.getOccupiedSlots();
            int numberToAdd = Math.min(unOcuppiedSlots, numberOfPCIRequested - numberofPciCardsAdded);

            for (int j = 0; j < numberToAdd; j++) {
              psci.setSlotEnergyInUnoccupiedSlot(PciSlotsConfigInfo.GET_PCI_MISC(this.mtmConfig));
              numberofPciCardsAdded++;
            }
          }
        }

      }
    }

  }

  /**
   * Adds internal IO drawers through addIoDrawer rather than as expansion drawers, filling their
   * SAS bays, until the disks are placed or maxDrawers is reached. Returns the disks still
   * unplaced. For example, 100 disks with 24 bays per drawer and a limit of 3 places 72 and
   * returns 28.
   */
  public int unFullfilledInternalIODrawers(int disksNeeded, DiskExpansionRules der,
      EnergyEntry sasDrive, int maxDrawers) {
    int fullfilled = 0;
    int disksRemaining = disksNeeded;
    int possibleBays = 0;
    int drivesToAdd = 0;

    // figure out what type of disks we are going to get
    ExpansionDrawerConfigInfo edci = new ExpansionDrawerConfigInfo("InternalExpansion",
        der.getDiskEnclosureEnergy(), der.getDiskEnclosureConfig(), this.mtmConfig);

    DiskBayConfigInfo dbci = edci.getSASDiskBays();
    EnergyEntry driveEntry = sasDrive;
    possibleBays = edci.getSASDiskBays().getTotalPossibleBays();

    boolean usingSAS = false;
    boolean usingSCSI = false;

    if (possibleBays > 0) {
      usingSAS = true;
      drivesToAdd = possibleBays;
      if (disksRemaining < possibleBays) {
        drivesToAdd = disksRemaining;
      }
      driveEntry = sasDrive;

    }

    // add internal IO drawers until the disks are placed or the drawer limit is reached
    if (disksRemaining > 0) {
      int diskDrawersAdded = 0;
      // Each drawer is filled to the smaller of its bay count and the disks still needed.
      while (disksRemaining > 0 && diskDrawersAdded < maxDrawers) {
        edci = this.mtmConfig.addIoDrawer(der.getDiskEnclosureEnergy(),
            der.getDiskEnclosureConfig());
        diskDrawersAdded++;

        if (usingSAS) {
          dbci = edci.getSASDiskBays();
        } else if (usingSCSI) {
          dbci = edci.getSCSIDiskBays();
        }
        possibleBays = dbci.getTotalPossibleBays();
        drivesToAdd = possibleBays;
        if (disksRemaining < possibleBays) {
          drivesToAdd = disksRemaining;
        }

        for (int i = 0; i < drivesToAdd; i++) {
          dbci.addBayEntry(driveEntry);
          fullfilled++;
        }
        disksRemaining -= drivesToAdd;

      }
    }

    return disksNeeded - fullfilled;
  }

  /**
   * Adds drivesToAdd copies of the entry and returns that count, or 0 when drivesToAdd is zero or
   * negative. Callers subtract the result from their remaining-disk and free-slot counts.
   */
  private int fillBaysWithDisk(DiskBayConfigInfo dbci, EnergyEntry driveEntry, boolean using15k,
      int drivesToAdd) {
    int fullfilled = 0;
    for (int d = 0; d < drivesToAdd; d++) {

      dbci.addBayEntry(driveEntry);
      fullfilled++;
    }

    return fullfilled;
  }

} // end of WleAutoDisk class
