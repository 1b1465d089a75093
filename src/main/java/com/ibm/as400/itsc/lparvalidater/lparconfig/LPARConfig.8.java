package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LPARConfig extends LPARConfigObject implements Config, Cloneable {

   private Vector<TowerGroup> towerGroups = new Vector<TowerGroup>();
   private Vector<Tower> towers = new Vector<Tower>();
   protected Vector<Partition> partitions = new Vector<Partition>();
   protected LPARConfigProperties properties = null;
   private String firstSaveVersion = "";
   private String lastSaveVersion  = "";
   private String currentVersion   = null;

   /**
    * Maps a description from the display partition list back to its partition number.
    * 
    * @param descr description to map to the real partition descriptor
    * @return a partition number (-1 to -4 for the special partitions)
    */
   public int mapDisplayPartitionToPartition(String descr)
   {
      int part = 0;

      // These three names are matched as fixed strings, while -4 is matched against whatever
      // description partition -4 currently has.
      if (descr.compareTo("Switchable-LPAR")==0) {
          part = -1;
      } else if (descr.compareTo("Switchable-IASP-IOP")==0) {
          part = -2;
      } else if (descr.compareTo("Switchable-AIX")==0) {
          part = -3;
      } else if (descr.equals(getPartition(-4).getDescription())) {
          part = -4;
      } else {
         // Display entries have the form "description - version" as built by
         // getDisplayPartitionList. Cutting at the last " - " keeps descriptions that contain " -
         // " themselves. A string without " - " makes substring throw
         // StringIndexOutOfBoundsException.
         String sub = descr.substring(0,descr.lastIndexOf(" - "));
         // When no description matches, the loop ends with part equal to getNumPartitions(), one
         // past the last partition.
         for (part=0; part<getNumPartitions(); part++) {
            Partition pp = getPartition(part);
            if (pp.getDescription().equals(sub))
               break;
         }
      }

      return part;
   }

   /**
    * The total number of drives must be updated when
    * a IOA is added in the a external tower.
    */
   public void fixupDiskIOAValues(PCICard p, Tower twr) {

      int totalDrivesAvailable = 0;
      int totalDrivesAvailableForExternalMedia = 0;
      int count = 0;

      for (int i=0; i<getNumTowers(); i++) {
         Tower t = getTower(i);
         int cnt = t.getNumSlotGroups();

         for (int j=0; j<cnt; j++) {

            SlotGroup grp = t.getSlotGroup(j);

            if (grp instanceof DriveBayGroup) {

               DriveBayGroup dbg = (DriveBayGroup)grp;
               PCICard attachedToIOA = dbg.getSupportingIOA();


               // The first case counts drives already used in non-Pearl towers whose bay IOA sits
               // in the same slot as p, when p is outside an EMB slot. The second case needs the
               // very same card, a Pearl drawer and an EMB slot, and charges the drives to
               // external media.
               if ((attachedToIOA!=null) &&
                   (p.equalsInSameSlot(attachedToIOA)) &&
                   (!getProperties().isPearlDrawer(t.getName())) &&
                   (!twr.isEMBSlot(p.getContainingSlot().getName()))
                  ) {
                  totalDrivesAvailable += (dbg.maxDrives - dbg.getDrivesAvailable());
                  count++;
               }
               else if ((attachedToIOA!= null) &&
                        (p.equals(attachedToIOA)) &&
                        (getProperties().isPearlDrawer(t.getName())) &&
                        (twr.isEMBSlot(p.getContainingSlot().getName())
                       )
                      ) {
                   totalDrivesAvailableForExternalMedia += (dbg.maxDrives - dbg.getDrivesAvailable());

                    SlotGroup x = dbg.getSlotGroupWithSameBus();
                    PartSlot ps = x.getSlot(0);
                    if (ps.getAssignedPart()!=null)
                        count++;
               }
            }
         }
      }

      // This runs before the subtractions below, so they apply to the drive values as left by
      // setIOADriveValue.
      twr.setIOADriveValue(this.getSystemTowerName(), p);

      // Subtract the drives already used in the drive bays controlled by this IOA.
      p.setDrivesAvailable(p.getDrivesAvailable() - totalDrivesAvailable);
      p.setDrivesAvailableForExtMedia(p.getDrivesAvailableForExtMedia() - totalDrivesAvailableForExternalMedia);
   }

   public String[] getDisplayPartitionList(Tower twr) {

       ArrayList parts = new ArrayList();
       int numPartitions = this.getNumPartitions();
       int numOS400Partitions = this.getTotalOS400Partition();

       // A switchable IASP tower offers only the switchable IASP entry and none of the numbered
       // partitions.
       if (twr.isSwIASPTwr()) {
           parts.add(getPartition(-2).getDescription());
       } else {
         String towerName    = this.getSystemTowerName();

         // With a single partition, none of the switchable entries are offered.
         if (numPartitions!=1) {
            // Releases are compared as strings, so this only orders correctly for versions in the
            // same VxRyMz form.
            if ((getTower(0).getPrimaryPartitionRls().compareTo("V5R2M0") < 0)
                && !properties.isPSeriesSquadronsOrLaterSystem(towerName)
                && !getProperties().isExpTowerRunningi5OSforPSeries(twr.getName())
               )
               parts.add(getPartition(-1).getDescription());
            else if (!getProperties().isPSeriesSquadronsOrLaterSystem(this.getSystemTowerName()) ||
                      getProperties().isExpTowerRunningi5OSforPSeries(twr.getName())
                     ) {
               if (getProperties().isPSeriesSquadronsOrLaterSystem(this.getSystemTowerName()) &&
                   numOS400Partitions > 1) {
                  parts.add(getPartition(-1).getDescription());
                  parts.add(getPartition(-2).getDescription());
               }
               else if (!getProperties().isPSeriesSquadronsOrLaterSystem(this.getSystemTowerName()))
               {
                  parts.add(getPartition(-1).getDescription());
                  parts.add(getPartition(-2).getDescription());
               }
            }

            // The switchable AIX entry needs at least two AIX partitions to switch between.
            if (getProperties().isISeriesSquadronsSystemOrLater(towerName)) {
               int count=0;
               for (int p=0; p<numPartitions; p++) {
                  Partition pp = getPartition(p);
                  if (pp.isAixPartition()) count++;
               }
               if (count>1) parts.add(getPartition(-3).getDescription());
            }
         }

         // Add nice description to partition list...
         //
         for (int p=0; p<this.getNumPartitions(); p++) {
            Partition pp = getPartition(p);

            // A partition is left out of the list only when this outer test holds and neither
            // inner test does. In every other case it is listed.
            if ((!isPSeriesSquadronsOrLaterSystem() && !getProperties().isPSeriesExpansionTower(twr.getName())) ||
                getProperties().isExpTowerRunningi5OSforPSeries(twr.getName()) ||
                getProperties().isOS400SupportedRelease(pp.getVersion())) {
               if (getProperties().isPSeriesSupportingi5OSExpTowers(getTower(0).getName()) &&
                   getProperties().isExpTowerRunningi5OSforPSeries(twr.getName()) &&
                   getProperties().isOS400SupportedRelease(pp.getVersion()))
               {
                  // The " - " separator here must match what mapDisplayPartitionToPartition splits
                  // on.
                  parts.add(pp.getDescription()+" - "+ getPartition(p).getVersion());
               } else if (!isPSeriesSquadronsOrLaterSystem() ||
                          properties.isSynergySystem((this.getSystemTowerName()))) {
                  parts.add(pp.getDescription()+" - "+ getPartition(p).getVersion());
               }
            } else {
               parts.add(pp.getDescription()+" - "+ getPartition(p).getVersion());
            }
         }
      }

      return (String[])parts.toArray(new String[parts.size()]);
   }

   /**
    * Return the list of drive bays for this IOA card
    */
   public List<PartSlot> getDriveBaysControlledByDiskIOA(Part card) {

      Vector<PartSlot> thisCardsList = new Vector<PartSlot>();

      for (int tt=0; tt<this.getNumTowers(); tt++) {
         Tower twr = getTower(tt);

         for (int bp=0; bp<twr.getNumBackPlanes(); bp++) {
            Backplane backplanes = twr.getBackplane(bp);

            for (int s=0; s<backplanes.getNumSlots(); s++) {
               PartSlot sBay  = backplanes.getSlot(s);
               PartSlot slot  = sBay;
               Part att = slot.getSlotGroup().getSupportingIOA();

               // A Repeater card passes on to the IOA supporting its own slot group.
               if (att!=null && att instanceof Repeater) {
                  // Only one level of repeater is followed. slot is reset to the bay itself, so
                  // only the supporting IOA changes.
                  slot = att.getContainingSlot();
                  SlotGroup sg2 = slot.getContainingSlotGroup();
                  att = sg2.getSupportingIOA();
                  slot = sBay;
               }

               // The card is matched by identity, not equals. Bays reached through several
               // backplanes are added once, and slots that are not DriveBay instances are never
               // returned.
               if (att!=null && att==card && !thisCardsList.contains(sBay)) {
                    if (!(sBay instanceof DriveBay))
                        continue;
                    thisCardsList.add(sBay);
               }
            }
         }
      }

      return thisCardsList;
   }


   private InfoProvider infoProvider;

   /**
    * Set infoProvider the InfoProvider instance
    * that will provide hardware info for this configuration.
    */
   @Override
   public void setInfoProvider(InfoProvider infoProvider)
   {
      this.infoProvider = infoProvider;
   }

   /**
    * @return the infoProvider for this configuration.
    */
   public InfoProvider getInfoProvider()
   {
      return infoProvider;
   }

   /**
    * Return total shared processors for all partitions
    *
    * @return a double with the total amount
    */
   public double getTotalSharedProcessors() {

      double cnt = 0;

      int npart = getNumPartitions();
      for (int i=0; i<npart; i++) {
         Partition p = getPartition(i);

         // Each share is rounded to 2 places before adding, and the sum is rounded again. This
         // keeps float drift such as 0.1 + 0.2 from showing as 0.30000000000000004.
         cnt += getRoundNum(p.getSharedProcessors(), 2);
      }

      return getRoundNum(cnt, 2);
   }

   /**
    * Return total dedicated processors for all partitions
    *
    * @return an int with the total amount
    */
   public int getTotalDedicatedProcessors() {

      int cnt = 0;

      int npart = getNumPartitions();
      for (int i=0; i<npart; i++) {
         Partition p = getPartition(i);
         int cd = p.getDedicatedProcessors();
         cnt += cd;
      }

      return cnt;
   }


   /**
    * Return the number of license required given a tower
    * <p>
    * This function will take care of "it" where license are share across system.
    *
    * @param tower Tower to be queried
    * @return a int with the number of license required
    */
   public static int getLicenses(Tower tower, Vector<Partition> parts, LPARConfigProperties properties, int sType) {
      return getLicenses(tower.getTotalProcessors(),
                         tower.getSystemTowerName(),
                         tower.getProcessorFeatureCode(),
                         parts, properties, sType);
   }

   /**
    * Return the number of license required
    * <p>
    * This function will take care of "it" where license are share across system.
    *
    * @param totalProcessors processors of the system
    * @param systemTowerName name of the system tower
    * @param procFCode processor feature code
    * @param parts partitions to count
    * @param properties configuration properties
    * @param sType license type: 111 i5/OS, 112 AIX, 113 Linux
    * @return a int with the number of license required
    */
   public static int getLicenses(int totalProcessors, String systemTowerName, String procFCode, Vector<Partition> parts, LPARConfigProperties properties, int sType) {

         // total starts as every processor in the system and ends as the processors left over.
         // Only partitions with pool type 0 are subtracted, and only when their idle-sharing value
         // is 0 or they run the requested license type. The second loop measures shared-pool use
         // against this remainder.
         double total = totalProcessors;

         for (int i=0; i<parts.size(); i++) {

            Partition p = parts.elementAt(i);
            String v = p.getVersion();
            if (v==null) v="";

            if (p.getProcessorPoolType() != 0) {
               continue;
            }

            boolean os400 = properties.isOS400SupportedRelease(v);
            boolean aix   = properties.isAixSupportedRelease(v) && !v.equals("I/O_Virtual_Server");
            boolean linux = properties.isLinuxSupportedRelease(v) && !v.equals("I/O_Virtual_Server");

            // A partition with idle-sharing value 0 frees no processors for any license type.
            // Otherwise only partitions of the requested type are removed.
            if (p.getM_shareDedicatedProcs_idle()==0 ||
                (sType==111 && os400) ||
                (sType==112 && aix)   ||
                (sType==113 && linux)) {

               // A desired value of 0 means unset, so the plain processor count is used instead.
               // The same fallback applies in the second loop.
               double amount = p.getDesiredProcessors();
               if (amount==0) amount = p.getProcessors();

               total -= amount;
            }
         }

         // If pool-type-0 partitions ask for more than the system has, clamp to 0. The uncapped
         // amounts and the overflow check below then see no free processors.
         if (total<0) total = 0;

         double work = 0;
         double mtotal = 0;
         for (int i=0; i<parts.size(); i++) {
            Partition p = parts.elementAt(i);

            String v = p.getVersion();
            // A partition with no version cannot match any license type. It still counted toward
            // total above, where a null version is read as "".
            if (v==null || v.length()==0) {
               continue;
            }

            if ((sType==112 && properties.isAixSupportedRelease(v) && !v.equals("I/O_Virtual_Server")) ||
                (sType==111 && properties.isOS400SupportedRelease(v)) ||
                (sType==113 && properties.isLinuxSupportedRelease(v) && !v.equals("I/O_Virtual_Server"))) {

               // Only pool type 1 counts as shared-pool use in work. A pool-type-0 partition of
               // the right type adds to mtotal alone.
               boolean status1  = (p.getProcessorPoolType()==1);
               boolean status2  = (p.getM_uncappedType()==0);

               double amount = p.getDesiredProcessors();
               if (amount==0) amount = p.getProcessors();

               if (status1 && status2) {
                  // Shared pool uncapped: the free processors, limited by the virtual processors
                  amount = total;

                  // The limit is the desired virtual processors, falling back to the uncapped
                  // maximum. A limit of 0 means the partition may take all of total.
                  double uncapMax = p.getDesiredVirtualProcessors();
                  if (uncapMax==0) uncapMax = p.getM_uncappedMax();

                  if (uncapMax!=0 && uncapMax<total)
                     amount=uncapMax;

                  work += amount;

               } else if (status1) {
                  work += amount;
               }
               mtotal += amount;
            }
         }

         // Shared pool usage beyond the free processors is not counted
         if (work > total) {
            mtotal -= (work-total);
         }

         // Worked example: 8 processors, and a matching pool-0 partition wanting 2 leaves total 6.
         // Then add an uncapped shared partition limited to 4 and a capped shared one wanting 3.
         // work is 7 and mtotal is 9; the excess over 6 is 1, so mtotal becomes 8 and the result
         // is 8 licenses.
         int tot = roundUpDouble(mtotal - 0.001);

         // Never more licenses than processors
         if (tot>totalProcessors) tot = totalProcessors;

         // This floor is applied after the cap on totalProcessors, so for type 111 on these
         // systems the result can exceed the processor count.
         if (sType == 111 && properties.isISeriesSquadronsSystem(systemTowerName)) {
            int nwayMin = properties.getProcessorFeatureCodeNwayMinimum(procFCode);
            int nway = properties.getProcessorFeatureCodeNway(procFCode);

            int nwayLic = properties.getMinLicenseCalcDependingOnProcessor(nwayMin, nway);

            if (nwayLic > tot) {
               tot = nwayLic;
            }
         }

         return tot;
   }

   /**
    * Return the total number of licenses for the partitions of the given type
    * <p>
    * This function will take care of "it" where license are share across system.
    *
    * @param sType license type: 111 i5/OS, 112 AIX, 113 Linux
    * @return a int with the number of license required
    */
   public int getTotalRequiredLicense(int sType) {
      // Tower 0 is taken as the system tower for processor count, name and feature code.
      int tot = getLicenses(this.getTower(0), partitions, getProperties(), sType);

      return tot;
   }

   public double getRoundNum(double val, int count) {
     double mult = 1;
     while (count-->0) mult *= 10;
     // count 2 gives mult 100, so 2.456 becomes 2.46. A count of 0 or less rounds to a whole
     // number.
     val = Math.round(val*mult)/mult;
     return val;
   }

   public boolean haveUncappedMaxSet() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
       Partition pp = (Partition)partitions.elementAt(p);

       // Only uncapped type 1 counts here. Type 0 is the case getLicenses treats as limited by
       // virtual processors.
       if (pp.getM_uncappedType()==1) {
         sw = true;
         break;
       }
     }
     return sw;
   }

   public static int roundUpDouble(double val) {
     // The Java % operator keeps the sign, so a negative value has a fraction of 0 or less and
     // truncates toward zero. -0.5 gives 0, 4.1 gives 5 and 4.0 gives 4.
     double rval = (val%1);
     double tval = (val - rval);
     if (rval>0) tval++;
     return ((int)tval);
   }

   /**
    * Return an instance of ControllingIOA.class based on drive group and IOA
    */
   public ControllingIOA getExistingControllingIOA(Tower tower, DriveBayGroup dbg) {

      PCICard ioaAssignedToDbg = dbg.getIOAIfActiveDBDrive();

      if (ioaAssignedToDbg!=null)
         return new ControllingIOA(tower, ioaAssignedToDbg, this);
      return null;
   }

   public ControllingIOA[] getIOAAvailablePartitionList(Tower tower, DriveBayGroup dbg) {
      return getIOAAvailablePartitionList(tower, dbg, false);
   }

   public ControllingIOA[] getIOAAvailablePartitionList(Tower tower, DriveBayGroup dbg, boolean addCurrentlyAssociatedDisk) {

      List list = new ArrayList();

      PCICard ioaAssignedToDbg = dbg.getIOAIfActiveDBDrive();

      if (ioaAssignedToDbg!=null)
         list.add(new ControllingIOA(tower, ioaAssignedToDbg, this));
      else if (properties.isExtMediaDrawer(tower.getName())) {
         // List is populated from media drawer
         PartSlot ps = dbg.getSlot(dbg.getFirstSlotIndex());
         // An external media drawer with no active IOA returns the drawer's own list and skips the
         // scan of the tower below.
         return tower.getMediaDrawerSupportingDiskIOA(ps);
      }

      // The IOA already assigned is always first in the list. Other candidates are scanned only
      // when none is assigned, or when the caller asks for them as well.
      if (ioaAssignedToDbg==null || addCurrentlyAssociatedDisk) {
         for (Part p : tower.getAllParts()) {
            PartSlot ps = p.getContainingSlot();
            SlotGroup sg = ps.getContainingSlotGroup();

            // The cast below expects every part accepted by isIOADisk to be a PCICard.
            if (p==null || isIOADisk(p.getName(), sg.getAssignedPartition())==false)
               continue;

            PCICard suppIOA = (PCICard)p;
            if (tower.isOkForControllingIOA(sg, ps, suppIOA, dbg, null)) {
               // The assigned IOA is never added twice. An IOA with no free connector is offered
               // only on a Tower_580X that holds a Disk.
               if ((suppIOA==ioaAssignedToDbg) || !suppIOA.hasFreeConnector()) {
                  if (suppIOA!=ioaAssignedToDbg && tower instanceof Tower_580X && tower.contains(Disk.class))
                     list.add(new ControllingIOA(tower, suppIOA, this));
               } else
                  list.add(new ControllingIOA(tower, suppIOA, this));
            }
         }
      }

      return (ControllingIOA[])list.toArray(new ControllingIOA[list.size()]);
   }

   public String getFirstSaveVersion() { return firstSaveVersion; }
   public String getLastSaveVersion()  { return lastSaveVersion; }
   public void   setFirstSaveVersion(String version) { firstSaveVersion = version; }

   public String getCurrentVersion() { return currentVersion; }

   public boolean hasAixPartition() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
       Partition pp = partitions.elementAt(p);
       if (pp.isAixPartition()) {
         sw = true;
         break;
       }
     }
     return sw;
   }

   public boolean hasLinuxPartition() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
         Partition pp = partitions.elementAt(p);
         // A VIOS partition only counts as Linux on an OpenPower system.
         if (pp.isLinux() && !(pp.getVersion().equals("I/O_Virtual_Server") && !properties.isOpenPowerSystem(getSystemTowerName()))) {
             sw = true;
             break;
         }
     }
     return sw;
   }


   public boolean hasOS400Partition() {
     boolean sw = false;
     for (int p=0; p<partitions.size(); p++) {
       Partition pp = partitions.elementAt(p);
       if (properties.isOS400SupportedRelease(pp.getVersion())) {
         sw = true;
         break;
       }
     }
     return sw;
   }


   /**
    * Check to see if the Virtual IO Partition exists
    * @return boolean True if a VIOS exists
    */
   public boolean hasVIOSPartition() {
      boolean sw = false;
      for (int p=0; p<partitions.size(); p++) {
         if (partitions.elementAt(p).getVersion().equals("I/O_Virtual_Server")) {
            sw = true;
            break;
         }
      }
      return sw;
   }

   /**
    * Returns if a part number is assigned to any tower of this configuration.
    * @param p  string with part number
    * @return boolean true if yes, false otherwise
    */
   public boolean contains(String p) {
      boolean status = false;

      int cnt = getNumTowers();
      for (int tt=0; tt<cnt; tt++) {
         Tower twr = getTower(tt);

         int max = twr.getNumSlotGroups();
         for (int id=0; id<max; id++) {
            SlotGroup sg = twr.getSlotGroup(id);
            int maxx = sg.getNumSlots();
            for (int ss=0; ss<maxx; ss++) {
               PartSlot ps = sg.getSlot(ss);
               Part feat   = null;

               if ((feat = ps.getAssignedPart())==null)
                  continue;

               if (feat.getName().equals(p)) {
                  status = true;
                  // This only ends the slot loop. The outer loops keep running, but status cannot
                  // go back to false.
                  break;
               }
            }
         }
      }

      return status;
   }

   /**
    * Returns the enabled features found in the towers.
    * @param feat1  feature names to look for
    * @return the names of the features found, once per occurrence
    */
   public String[] numFeatures(String[] feat1) {
      Vector<String> features = new Vector<String>();

      int cnt = getNumTowers();
      for (int tt=0; tt<cnt; tt++) {
         Tower twr = getTower(tt);

         int max = twr.getNumSlotGroups();
         for (int id=0; id<max; id++) {
            SlotGroup sg = twr.getSlotGroup(id);
            int maxx = sg.getNumSlots();
            for (int ss=0; ss<maxx; ss++) {
               PartSlot ps = sg.getSlot(ss);
               Part feat   = null;

               if ((feat = ps.getAssignedPart())==null)
                  continue;

               String name = feat.getName();

               // A name repeated in feat1 is still counted once per slot, and disabled parts are
               // not counted at all.
               for (int i=0; i<feat1.length; i++) {
                  if (name.equals(feat1[i])) {
                     if (feat.isDisabled()) {
                        break;
                     }
                     features.addElement(name);
                     break;
                  }
               }
            }
         }
      }

      return features.toArray(new String[0]);
   }

   /**
    * Returns the enabled features found in the towers.
    * @param feat1  feature names to look for
    * @param tangles names of the towers to skip
    * @return the names of the features found, once per occurrence
    */
   public String[] numFeatures(String[] feat1, Vector<String> tangles) {
      Vector<String> features = new Vector<String>();

      int cnt = getNumTowers();
      for (int tt=0; tt<cnt; tt++) {
         Tower twr = getTower(tt);

         // Towers are skipped by exact name match.
         if (tangles.contains(twr.getName()))
            continue;

         int max = twr.getNumSlotGroups();
         for (int id=0; id<max; id++) {
            SlotGroup sg = twr.getSlotGroup(id);
            int maxx = sg.getNumSlots();
            for (int ss=0; ss<maxx; ss++) {
               PartSlot ps = sg.getSlot(ss);
               Part feat   = null;

               if ((feat = ps.getAssignedPart())==null)
                  continue;

               String name = feat.getName();

               for (int i=0; i<feat1.length; i++) {
                  if (name.equals(feat1[i])) {
                     if(feat.isDisabled())
                        break;
                     features.addElement(name);
                     break;
                  }
               }
            }
         }
      }

      return features.toArray(new String[0]);
   }

   /**
    * Returns the processors of all i5/OS partitions, rounded up.
    * @return int with the number of processors
    */
   public int getI5OnPSeriesFeature() {
      int cnt = 0;
      // The sum is a float. The later subtraction of 0.00001 keeps a whole total such as 4.0 at 4.
      // Plain processor counts are used here, not desired ones.
      float numProc = 0;

      int npart = getNumPartitions();
      for (int i=0; i<npart; i++) {
         Partition p = partitions.elementAt(i);
         float num = p.getProcessors();
         String v  = p.getVersion();

         if (getProperties().isOS400SupportedRelease(v)) {
            numProc += num;
         }
      }

      // Round up values like 4.1 to the next whole processor
      return roundUpDouble((float)(numProc - 0.00001));
   }

   /**
    * This call will set the correct i5OS feature code for all the
    * partitions.
    */
   public void setPartitionFeatureCodes() {

      int size = getNumPartitions();
      for (int i=0; i<size; i++) {

         Partition  p = getPartition(i);
         LPARConfigProperties sp = getProperties();

         String sort = sp.getCorrectFeatureCode(p.getVersion(), getSystemTowerName());
         p.setFeatureCode(sort);
      }
   }

   public Vector<TowerGroup> getTowerGroups() { return towerGroups; }

   /**
    * Checks that no assigned part in any tower belongs to the given partition
    * @param partition partition number to test
    * @return boolean
    */
   public boolean isRemoveablePartition(int partition) throws ConfigException {

      boolean removePartition = true;

      for (int id=0; id<getNumTowers(); id++) {
         Tower twr = getTower(id);
         for (int p=0; p<twr.getNumSlotGroups(); p++) {
            SlotGroup sg = twr.getSlotGroup(p);

            int slotDefaultPartition = sg.getAssignedPartition();

            for (int slot=0; slot<sg.getNumSlots(); slot++) {
               PartSlot ps = sg.getSlot(slot);
               if (ps.getAssignedPart()==null)
                  continue;

               int whichPartition = slotDefaultPartition;

               // -98 is skipped; any value but -99 overrides the slot group's partition
               int part = ps.getSlotPartitionAssignment();

               // -98 leaves the slot out of the check entirely. -99 means the slot follows its
               // slot group's partition.
               if (part == -98) {
                  continue;
               } else if (part != -99) {
                  whichPartition = part;
               }

               // Empty slots never block removal. Any one assigned part in the partition is enough
               // to refuse.
               if (whichPartition==partition)
                  return false;
            }
         }
      }

      return removePartition;
   }

   public int getTotalAIXPartition() {
      int cnt=0;

      int size = getNumPartitions();
      for (int i=0; i<size; i++) {
         Partition p = getPartition(i);
         String v = p.getVersion();
         if (properties.isAixSupportedRelease(v))
            cnt++;
      }

      return cnt;
   }

   public int getTotalOS400Partition() {
      int cnt=0;

      int size = getNumPartitions();
      for (int i=0; i<size; i++) {
         Partition p = getPartition(i);
         String v = p.getVersion();
         if (properties.isOS400SupportedRelease(v))
            cnt++;
      }

      return cnt;
   }

   public int getTotalLinuxPartition() {
      int cnt=0;
      int size = getNumPartitions();
      for (int i=0; i<size; i++) {
         Partition p = getPartition(i);
         String v = p.getVersion();
         if (properties.isLinuxSupportedRelease(v))
            cnt++;
      }

      return cnt;
   }

   public void replaceSystemTower(Tower twr, int pos) {
      try {
         // Vector.setElementAt throws ArrayIndexOutOfBoundsException for a pos at or beyond the
         // size. That exception is rethrown as a RuntimeException naming this configuration.
         towers.setElementAt(twr, pos);
      } catch (Exception e) {
         throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
      }
   }

   public String getSystemTowerName() {
       if (getTower(0)==null)
           return null;
       return getSystemTower().getName();
   }

   public TowerBase getSystemTower() {
       Tower tg    = getTower(0);
       if (tg==null)
           return null;
       TowerGroup tb    = tg.getTowerGroup();
       // When tower 0 belongs to a tower group, the group stands for the system, so
       // getSystemTowerName returns the group's name.
       TowerBase  twr = (tb==null)?tg:tb;

       return twr;
   }

   // Returns the first IO tower; for the listed models this is the second tower.
   //
   public Tower getFirstIOTower() {
       Tower tower = getTower(0);

       if(tower != null &&
          (tower.getNameInternal().equals("9406_595") ||
           tower.getNameInternal().equals("9119_590") ||
           tower.getNameInternal().equals("9119_595") ||
           tower.getNameInternal().equals("9119_FHA") ||
           tower.getNameInternal().equals("9119_FHB")))
       {
           // For these models tower 0 holds no IO of its own in this configuration, so tower 1 is
           // used.
           tower = getTower(1);
       }
       return tower;
   }

}
