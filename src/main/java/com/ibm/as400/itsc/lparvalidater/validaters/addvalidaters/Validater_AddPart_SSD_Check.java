package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.Constant;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LucidCable;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SSDModuleController;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_580X;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_5887;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Validate attempts to add SSD drives to media drawers.  It checks that new SSD disks can
 * attach to their controlling IOA.  Note that mixing of SSD disks with hard disk is not permitted
 * in some system and tower configurations and is also validated here.
 */

public class Validater_AddPart_SSD_Check extends Validater {

 final public static String COPYRIGHT =
  "(C)Copyright IBM Corp. 2007, 2009";

 Validater_AddPart_SSD_Check() {
 }


 //================================  validate()  ====================================================

 public void validate( LPARConfig lparConfig, Part newPart, PartSlot partSlot) throws ConfigException{
	    //normal add...
	    int PartSlotIndex = partSlot.getSlotGroup().getSlotIndex(partSlot);

	    Tower tw = partSlot.getSlotGroup().getContainingTower();
	    // The slot is turned back into tower and slot group indices by looking them up through the
	    // slot name and backplane name. The index-based validate then resolves the same slot
	    // again.
	    validate( lparConfig, lparConfig.getTowerIndex(tw),tw.getSlotGroupIndex(partSlot.getSlotGroup().getSlot(PartSlotIndex).getName(),partSlot.getSlotGroup().getSlot(PartSlotIndex).getContainingBackplane().getName()), PartSlotIndex, newPart);



  }

 /**
  * Returns without checking when there is nothing to add. Disks, lucid cables, lucid replacements
  * and 8202_E4B/8205_E6B adds are handled here; any other add passes.
  */
 public void validate( LPARConfig lparConfig, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject objectToAdd ) throws ConfigException
 {
   LPARConfigProperties properties =  LPARConfigProperties.getProperties();

   PCICard driveIOA = null;

   Tower  addTower = lparConfig.getTower(towerIndex);
   String towerName = addTower.getName();

   PartSlot addPartSlot =  lparConfig.getTower(towerIndex).getSlotGroup(slotGroupIndex).getSlot(slotIndex);
   // The part already in the slot is read so that putting something into a slot that holds an SSD
   // still goes through the SSD checks.
   Part currentPart = lparConfig.getTower(towerIndex).getSlotGroup(slotGroupIndex).getSlot(slotIndex).getAssignedPart();
   if ( objectToAdd == null ) {
     return;
   }

   //If we are adding a drive, find the controlling drive IOA.
   if ( objectToAdd instanceof Disk) {
     ControllingIOA driveIOAWrapper  = null;

     driveIOAWrapper = ((Disk) objectToAdd).getControllingIOAToUse();
     //Check if drive is attached to an SSD Controller, if so no checks are needed.
     // The cable add to the controller will have already performed all necessary checks.
     if (driveIOAWrapper != null ) {
       PCICard ioa = driveIOAWrapper.getIOA();
       // A drive on an SSDModuleController is accepted without further checks, since the cable add
       // to that controller already ran them.
       if ( (ioa != null)&& ioa instanceof SSDModuleController){
         return;
       }
       // Go on to the remaining checks.
       else if (ioa != null){

         checkForValidSSDController( objectToAdd, ioa, addTower );
         checkControllingChainDoesNotContainSSDInMediaDrawer( objectToAdd, ioa, addTower);
         checkForSSDMixWithHDD(lparConfig, towerIndex, objectToAdd, ioa,addPartSlot);
       }
     } else if ( properties.isDiskSSD( objectToAdd.getName() ) ||
         (currentPart != null && properties.isDiskSSD( currentPart.getName()))) {
       //Look for an IOA that could drive this SSD; only a single candidate is used.

       ControllingIOA[] ioaList = null;
       // The slot group must be a DriveBayGroup, or the cast throws ClassCastException. With zero
       // or several candidate IOAs none is chosen, and the SSD checks below are skipped.
       ioaList = lparConfig.getIOAAvailablePartitionList( addTower, (DriveBayGroup)addTower.getSlotGroup(slotGroupIndex));
       if( ioaList.length == 1){
         driveIOAWrapper = ioaList[0];
       }
       // If we have a new conected IOA at this point we need to validate it.
       if (driveIOAWrapper != null ) {
         PCICard ioa = driveIOAWrapper.getIOA();
         if (ioa != null){

           checkForValidSSDController( objectToAdd, ioa, addTower );
           checkControllingChainDoesNotContainSSDInMediaDrawer( objectToAdd, ioa, addTower);
           checkForSSDMixWithHDD(lparConfig, towerIndex, objectToAdd, ioa,addPartSlot);
         }

       }
     }

     //Check that we are adding a lucid translator
   } else if (  properties.isLucidCable( objectToAdd.getName() ) ) {
     //9117_MMB and 9179_MHB: every drive IOA of the tower is checked for SSD/HDD mixing.
     if ( towerName.equals("9117_MMB") || towerName.equals("9179_MHB")) {

       Vector driveGroups = addTower.getDriveBayGroups();
       /*
        * Collect the distinct drive IOAs supporting the tower's drive bay groups
        * and check each of them for SSD/HDD mixing.
        */
       Vector driveIOAList = new Vector<PCICard>();
       for ( Iterator driveGrpIterator = driveGroups.iterator(); driveGrpIterator.hasNext(); ) {
         DriveBayGroup slotGroup = (DriveBayGroup) driveGrpIterator.next();

         //Look for controlling drive IOA.
         driveIOA = slotGroup.getSupportingIOA();
         if (driveIOA != null) {
           //If IOA not in our temp list we add it.
           if (!driveIOAList.contains(driveIOA)) {
             // contains compares with equals, so each drive IOA is checked once even when it
             // supports several drive bay groups.
             driveIOAList.add(driveIOA);
           }
         }
       }
       for ( Iterator iter = driveIOAList.iterator(); iter.hasNext(); ) {
         PCICard dIOA = (PCICard)iter.next();
         checkForSSDMixWithHDD( lparConfig, towerIndex, objectToAdd, dIOA, addPartSlot );
       }
       //All other scenarios place the check on the object being added not the platform.
      } else if (((Part)objectToAdd).getControllingPart() != null) {

         checkForValidSSDControllerWithLucid( (Part)objectToAdd, ((Part)objectToAdd).getControllingPart(), addTower);
         checkControllingChainDoesNotContainSSDInMediaDrawer(objectToAdd, ((Part)objectToAdd).getControllingPart(), addTower);
         // A part named as a lucid cable must be a LucidCable here, and its controlling part a
         // PCICard, or the casts throw ClassCastException.
         checkForSSDMixWithHDD(lparConfig, towerIndex, objectToAdd, (PCICard)((LucidCable)objectToAdd).getControllingPart(), addPartSlot);
       }
   } else if ( properties.isLucidReplacement(objectToAdd.getName() ) ) {
     // A lucid replacement is passed as both the cable and its own IOA, so the IOA checks use the
     // replacement's name.
     checkForValidSSDControllerWithLucid( ((Part)objectToAdd), ((Part)objectToAdd), addTower);

     //8202_E4B / 8205_E6B: SSD and HDD must not be mixed within D1-D3 or within D4-D6.
   } else if (towerName.equals("8202_E4B") || towerName.equals("8205_E6B")) {
     boolean SsdInD1toD3=false;
     boolean HddInD1toD3=false;
     boolean SsdInD4toD6=false;
     boolean HddInD4toD6=false;
     // The four flags are set only when 5631 is the part being added. For any other part they stay
     // false and nothing below throws. Only slot 0 of each D group is inspected.
     if (objectToAdd.getName().equals("5631"))
        {
         for( Iterator iterator = addTower.getDriveBayGroups().iterator(); iterator.hasNext() ; ) {
          DriveBayGroup dbg = (DriveBayGroup) iterator.next();
          if((dbg.getName().equals("D1") || dbg.getName().equals("D2") || dbg.getName().equals("D3")) && dbg.getSlot(0).getAssignedPart()!=null)
          {
              if(properties.isDiskSSD(dbg.getSlot(0).getAssignedPart().getName())) SsdInD1toD3=true;
              else HddInD1toD3=true;
          }
          if((dbg.getName().equals("D4") || dbg.getName().equals("D5") || dbg.getName().equals("D6")) && dbg.getSlot(0).getAssignedPart()!=null)
          {
              if(properties.isDiskSSD(dbg.getSlot(0).getAssignedPart().getName())) SsdInD4toD6=true;
              else HddInD4toD6=true;
          }
         }
        }
         // Mixing in D1-D3 and mixing in D4-D6 report under different message keys.
         if (SsdInD1toD3&&HddInD1toD3)
             throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                 "Part.error.AddLucidHDD_SSD_mixing",
                 objectToAdd.getName()));
         if (SsdInD4toD6&&HddInD4toD6)
            throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                 "Part.error.AddWillMixNotAllowed", new String[]{objectToAdd.getName()}));
        }

}

  //================================  checkControllingChainDoesNotContainSSDInMediaDrawer()  => void
 /**
  * checkControllingChainDoesNotContainSSDInMediaDrawer - This check verifies that
  *   when a drive or lucid cable is attached to a controller in a media drawer we can not
  *   allow this configuration if the controller drives disks in a different drawer
  *   then the one where a disk or cable is about to be placed.  A cubic IOA may
  *   drive SSD in one other drawer.
  *
  * @param objectToAdd
  * @param mediaDrawerIOA
  * @param mediaDrawerTower
  * @throws ConfigException
  */
  private void checkControllingChainDoesNotContainSSDInMediaDrawer( LPARConfigObject objectToAdd,
                                                                    Part mediaDrawerIOA,
                                                                    Tower mediaDrawerTower) throws ConfigException {

    if (mediaDrawerIOA == null)
      return;
    LPARConfigProperties properties = LPARConfigProperties.getProperties();
    Tower ioaTower = mediaDrawerIOA.getContainingTower();
    // When a non-SSD is added, the failure is an SSD already driven in another tower by a
    // non-cubic controller. HDD in other towers is not checked on this path.
    if ( !properties.isDiskSSD(objectToAdd.getName() )) {
      //When not adding an SSD, a controller other than a cubic IOA must not
      //drive SSD in another drawer.
      for (Iterator chainIter = Part.flattenControlleePartList(mediaDrawerIOA.getRecursiveControlleePartList()).iterator();
           chainIter.hasNext(); ) {
        Part cIOA = (Part) chainIter.next();
        if (cIOA instanceof Disk && properties.isDiskSSD(cIOA.getName())
            && !cIOA.getContainingTower().equals(mediaDrawerTower)
            && !properties.isCubicIOA(mediaDrawerIOA.getName())) {
                  throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.OnlyASingleMediaDrawerCanBeAttachedToControllerWhenSSDConnectedIsConnected",
                                                                                      new String[]{
                                                                                      mediaDrawerIOA.getName(),
                                                                                      ioaTower.mapSlotBpName(mediaDrawerIOA.getContainingSlot().getName(),LPARConfig.usingInsulationLayer_),
                                                                                      mediaDrawerIOA.getContainingTower().getUserDefinedName()
                  }));
        }

      }
    } else {
      Tower SSDMediaDrawerTower = null;
      for (Iterator chainIter = Part.flattenControlleePartList(mediaDrawerIOA.getRecursiveControlleePartList()).iterator();
           chainIter.hasNext(); ) {
        Part cIOA = (Part) chainIter.next();
        // A non-cubic controller may not drive any disk, SSD or not, in another tower while an SSD
        // is added. A cubic controller skips HDD elsewhere and allows SSD in one other drawer
        // only. Example: cubic IOA with SSD in drawer B passes, then SSD found in drawer C throws.
        if (cIOA instanceof Disk && !cIOA.getContainingTower().equals(mediaDrawerTower)) {
          //A cubic IOA may drive SSD in exactly one other drawer.
          if (properties.isCubicIOA(mediaDrawerIOA.getName())) {
            if (!properties.isDiskSSD(cIOA.getName())) {
              continue;
            }
            // The first other drawer holding SSD is remembered. Later SSD in that same drawer
            // passes, and SSD in any different drawer falls through to the throw.
            if (SSDMediaDrawerTower == null || SSDMediaDrawerTower == cIOA.getContainingTower()) {
              SSDMediaDrawerTower = cIOA.getContainingTower();
              continue;
            }
          }
          String msgKey = "Part.error.OnlyASingleMediaDrawerCanBeAttachedToControllerWhenAddingSSD";
          if (properties.isCubicIOA(mediaDrawerIOA.getName())) {
            msgKey = "Part.error.OnlyTwoMediaDrawersCanBeAttachedToControllerWhenAddingSSD";
          }
          throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(msgKey,
                                                                                new String[]{
                                                                                mediaDrawerIOA.getName(),
                                                                                ioaTower.mapSlotBpName(mediaDrawerIOA.getContainingSlot().getName(),LPARConfig.usingInsulationLayer_),
                                                                                mediaDrawerIOA.getContainingTower().getUserDefinedName()
          }));
        }
      }
    }
  }



  //================================  checkForValidSSDController()  => void
  /**
   * checkForValidSSDController - This check verifies that when
   *   an SSD disk is added to the system that the IOA being
   *   used to control this disk is a valid controller for
   *   SSD.
   *
   * @param objectToAdd LPAR configuration object (Part or ImplicitPart) to check for validity
   * @param ioa controlling IOA
   * @param addTower tower the object is added to
   * @throws ConfigException
   */

  private void checkForValidSSDController( LPARConfigObject objectToAdd, PCICard ioa, Tower addTower)
      throws ConfigException {
    LPARConfigProperties properties = LPARConfigProperties.getProperties();
    boolean isPHVxTower=false;
    boolean is5886Tower=false;
    boolean is5887Tower=false;
    boolean isEsas=false;
    if (addTower instanceof Tower_pHVx)
      isPHVxTower=true;
    if (addTower.getName().equals("5886"))
      is5886Tower = true;
    if (addTower.getName().equals("5887"))
      is5887Tower = true;
    if (ioa!=null)
    if (ioa.getName().equals("ESAS"))
      isEsas = true;
    if (properties.isDiskSSD(objectToAdd.getName())) {


      // This runs before the null test on ioa. instanceof is false for null, so a null ioa never
      // throws here.
      if (is5886Tower&&ioa instanceof ESM)
      {
        throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotChainWhenControllerisControllingSSD",
                                                                              new String[]{ioa.getName()}));
      }
      if(ioa!=null)
      {
       if (!properties.isIOAValidToDriveSSD(ioa.getName()))
       {
     throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotControlSSDMedia",
                                                                              new String[]{ioa.getName()}));
       }
       // ESAS may not drive SSD added to a 5886 or 5887 tower.
       if ((is5886Tower&&isEsas)||(is5887Tower&&isEsas))
       {
         throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotControlSSDMediaInUnit",
                                                                               new String[]{ioa.getName(), ioa.getContainingTower().getUserDefinedName(), addTower.getUserDefinedName()}));
       }
       // If any lucid cable in this IOA's controllee chain sits in a tower other than the one
       // being added to, the IOA may not drive the new SSD.
       for (Iterator chainIter = Part.flattenControlleePartList(ioa.getRecursiveControlleePartList()).iterator();
            chainIter.hasNext(); ) {
         Part cblPart = (Part) chainIter.next();
         if (cblPart instanceof LucidCable) {
           if (!cblPart.getContainingTower().equals(addTower)) {
             throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotControlSSDInMediaDrawerWithCableAttached",
                                                                                   new String[]{ioa.getName(),
                                                                                   cblPart.getName()}));
           }
         }
       }
    }


    } else {
      // Adding a non-SSD through an ESM is refused when the disk IOA behind it already drives SSD.
      // With a cubic disk IOA, only SSD in the ESM's own tower counts, and only when that tower is
      // a Charlotte drawer. Otherwise SSD anywhere in the disk IOA's chain counts.
      if (ioa instanceof ESM) {
        if (((ESM)ioa).getDiskIOAAttached() != null) {
          if (properties.isCubicIOA(((ESM)ioa).getDiskIOAAttached().getName())) {
            Tower ESMTower = ((ESM)ioa).getContainingTower();
            if (properties.isCharlotteDrawer(ESMTower.getName())) {
              for (Iterator parts = ESMTower.getAllParts().iterator(); parts.hasNext();) {
                Part part = (Part)parts.next();
                if ((part instanceof Disk) && (properties.isDiskSSD(part.getName()))) {
                  throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotChainWhenControllerisControllingSSD",
                                                                                        new String[]{ioa.getName()}));
                }
              }
            }
          }else{
            for (Iterator chainIter = Part.flattenControlleePartList(((ESM)ioa).getDiskIOAAttached().getRecursiveControlleePartList()).iterator();
                 chainIter.hasNext(); ) {
                 Part cIOA = (Part) chainIter.next();
                 if ((cIOA instanceof Disk) && properties.isDiskSSD(cIOA.getName())){
                   throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotChainWhenControllerisControllingSSD",
                                                                                         new String[]{ioa.getName()}));
                 }
               }
          }
        }
      }
    }


    // On pHVx towers, unless the controller is ESAS itself, the tower may not already have both
    // SSD and drive-disk HDD on ESAS.
    if ((objectToAdd instanceof Disk)&&isPHVxTower&&!isEsas)
    {
     boolean containsDisksThatUseESAS = false;
     boolean containsDisksThatUseEmbeddedIOA = false;
     for (Iterator partIter = addTower.getAllParts().iterator(); partIter.hasNext(); ) {
       Part part = (Part) partIter.next();
       if ( (part instanceof Disk) && properties.isDiskSSD(part.getName()) &&
           part.getControllingPart() != null &&
           part.getControllingPart().getName().equals("ESAS")) {
         containsDisksThatUseESAS = true;
       } else if ( (part instanceof Disk) && !properties.isDiskSSD(part.getName()) && properties.isDriveDisk(part.getName()) && part.getControllingPart() != null &&
              part.getControllingPart().getName().equals("ESAS"))
       {
         containsDisksThatUseEmbeddedIOA = true;
       }
     }
     if ( containsDisksThatUseESAS == true && containsDisksThatUseEmbeddedIOA == true ) {
       //This will cause existing disks to shift drive IOAs.
       String cardName="???";
       // With no IOA the message shows a placeholder card name instead of failing.
       if (ioa!=null)
         cardName=ioa.getName();
       throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddingPartWillSplitToInvalidConfig",
                                                                             new String[]{objectToAdd.getName(), cardName, addTower.getUserDefinedName()}));
     }
    }
  }


  //================================  checkForSSDMixWithHDD()  => void
  /**
   * checkForSSDMixWithHDD - This check verifies that when
   *   a disk is added to the system that there is valid mix
   *   of SSD and HDD in resulting system.  Mixing rules vary based
   *   on tower model and feature code settings.
   *
   * @param lparConfig defines LPAR configuration
   * @param towerIndex selects tower in LPAR configuration
   * @param objectToAdd LPAR configuration object (Part or ImplicitPart) to check for validity
   * @param ioa controlling IOA
   * @param addPartSlot slot the object is added to
   * @throws ConfigException
   */
   private void checkForSSDMixWithHDD( LPARConfig lparConfig, int towerIndex, LPARConfigObject objectToAdd, PCICard ioa, PartSlot addPartSlot )
       throws ConfigException
   {
     Tower addTower = lparConfig.getTower(towerIndex);
     LPARConfigProperties properties = LPARConfigProperties.getProperties();

     int numSSDOnSameController = 0;
     int numHDDOnSameController = 0;
     int numSSDOnSameTower = 0;
     int numHDDOnSameTower = 0;

     boolean checkForMixedInstall = true;
     PCICard lastIOAFound = null;

     //Mixing inside the unit is only tolerated while its drive bay groups are all driven by this IOA.
     if( (addTower.getName().equals("8234_EMA") || addTower.getName().equals("9117_MMA") ||
         addTower instanceof Tower_pHVx) && !addTower.getName().equals("8202_E4B") &&
         !addTower.getName().equals("8205_E6B") && !addTower.getName().equals("8231_E2B") &&
         !addTower.getName().equals("8246_L2B") )
     {
       // The flag is cleared once a second distinct disk IOA drives a group, or once the first
       // group's IOA is not the IOA being checked. A tower with a single drive bay group always
       // keeps the flag.
       for( Iterator iterator = addTower.getDriveBayGroups().iterator(); iterator.hasNext() ; ) {
         DriveBayGroup dbg = (DriveBayGroup) iterator.next();
         if ( ( lastIOAFound != null && dbg.getSupportingIOA() != null &&
               lastIOAFound != dbg.getSupportingIOA() && properties.isIOADisk(dbg.getSupportingIOA().getName())
               )|| (lastIOAFound != null && lastIOAFound != ioa)) {
           checkForMixedInstall = false;
           break;
         } else
           lastIOAFound = dbg.getSupportingIOA();
       }
     }

     // 8231-E2B with FC 5263: mixing is checked in all units
     if( addTower.getName().equals("8231_E2B") && addTower.getBackplaneFeatureCode().equals("5263")) {
       checkForMixedInstall = false;
     }

     // 8246_L2B with FC EL0D: mixing is checked in all units
     if( addTower.getName().equals("8246_L2B") && addTower.getBackplaneFeatureCode().equals("EL0D")) {
       checkForMixedInstall = false;
     }

     // 82XX E4B/E6B with 5631: mixing is checked in all units
     if( (addTower.getName().equals("8202_E4B") || addTower.getName().equals("8205_E6B"))
         && addTower.contains("5631")) {
         checkForMixedInstall = false;
     }
     //9117_MMB/9179_MHB: mixing is checked in all units, except for paired ESAS card A.
     if(( (addTower.getName().equals("9117_MMB")) || (addTower.getName().equals("9179_MHB")) ) ) {
       checkForMixedInstall = false;
       if (ioa.getName().equals("ESAS") &&
           ioa.isPairedPCICardA()) {
         // For paired ESAS card A on these models, the method returns before any counting. This
         // skips the SSD/HDD counts and the per-controller SSD maximum as well. ioa must be
         // non-null here.
         return;
       }
     }
     if (addTower instanceof Tower_580X) {
       Tower_580X tower = (Tower_580X) addTower;
       checkForMixedInstall = false;

       //Get the four P3 drive bay groups of the tower.
       DriveBayGroup p3_1 = tower.getDbgP3_1();
       DriveBayGroup p3_2 = tower.getDbgP3_2();
       DriveBayGroup p3_3 = tower.getDbgP3_3();
       DriveBayGroup p3_4 = tower.getDbgP3_4();

       // null asks for the switch settings possible regardless of IOA. Only setting 2 enables the
       // group-pair checks below.
       List switchSettings = tower.getPossibleSwitchSettings(null);
       boolean couldBeHomeRun = false;
       boolean couldBeCharlotte = false;
       //switch setting #2
       if (switchSettings.contains(Constant.SWITCHSETTING2)) {
         couldBeCharlotte = true;
       }
       if (couldBeCharlotte) {
         // Groups 1-2 and 3-4 are treated as two pairs. An SSD may join a pair only if neither
         // group holds active non-SSD drives. A non-SSD may join only if the pair holds no SSD.
         if ((addPartSlot.getSlotGroup() == p3_1) || (addPartSlot.getSlotGroup() == p3_2)) {
           //adding an SSD to group 1 or 2: groups 1 and 2 must not hold active non-SSD drives
           if (properties.isDiskSSD(objectToAdd.getName())) {
             if (((p3_1.containsActiveDrives() && !p3_1.containsSSDDrives()) ||
                  (p3_2.containsActiveDrives() && !p3_2.containsSSDDrives()))
               )
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                   "Part.error.SsdHddMixingCheck"));
           } else {//adding a non-SSD to group 1 or 2: groups 1 and 2 must not hold SSD
             if ((p3_1.containsActiveDrives() || p3_2.containsActiveDrives()) &&
                 (p3_1.containsSSDDrives() || p3_2.containsSSDDrives()))
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                   "Part.error.SsdHddMixingCheck"));
           }
         } else if ((addPartSlot.getSlotGroup() == p3_3) || (addPartSlot.getSlotGroup() == p3_4)) {
           //adding an SSD to group 3 or 4: groups 3 and 4 must not hold active non-SSD drives
           if (properties.isDiskSSD(objectToAdd.getName())) {
             if (((p3_3.containsActiveDrives() && !p3_3.containsSSDDrives()) ||
                  (p3_4.containsActiveDrives() && !p3_4.containsSSDDrives()))
               )
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                   "Part.error.SsdHddMixingCheck"));
           } else {//adding a non-SSD to group 3 or 4: groups 3 and 4 must not hold SSD
             if ((p3_3.containsActiveDrives() || p3_4.containsActiveDrives()) && (p3_3.containsSSDDrives() || p3_4.containsSSDDrives()))
               throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                   "Part.error.SsdHddMixingCheck"));
           }
         }

         //check if cabling could match home run switch setting 1
         couldBeHomeRun = tower.getPossibleSwitchSettings(ioa).contains(Integer.valueOf(1));

         if (couldBeHomeRun) {
           // When both pairs have a supporting IOA, any SSD this IOA already drives in a home run
           // drawer is refused.
           if ((p3_1.getSupportingIOA() != null || p3_2.getSupportingIOA() != null) && (p3_3.getSupportingIOA() != null || p3_4.getSupportingIOA() != null)) {
             List remotePartList = Part.flattenControlleePartList(ioa.getRecursiveControlleePartList());
             for (Iterator iter = remotePartList.iterator(); iter.hasNext();) {
               Part remotePart = (Part)iter.next();
               if (properties.isHomeRunDrawer(remotePart.getContainingTower().getName())) {
                 if (properties.isDiskSSD(remotePart.getName())) {
                   throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                       "Part.error.SsdHddMixingCheck"));
                 }
               }
             }
           }
         }
       }
     }

    /*
     * 5887 cannot contain HDD & SSD in the same tower.
     */
    if (addTower instanceof Tower_5887) {
      // The flag is cleared, so drives on this IOA in every tower are counted for the 5887.
      checkForMixedInstall = false;
    }

     //Check if we can support a mixed configuration when adding ssd or hdd to tower driven by a controller or
     // if adding a lucid cabling whose address is not connected to dbg having ssd to
     //tower having a group driven by same controller.
     for (Iterator towerIter = lparConfig.getTowers().iterator(); towerIter.hasNext(); ) {
       Tower tower = (Tower) towerIter.next();
       //In some cases we only allow mixing within a unit, so only media drawers are counted.
       if (!checkForMixedInstall || properties.isExtMediaDrawer(tower.getName())) {
         //Count the disk and SSD drives driven by this IOA.
         for ( int drbGroupIndex = 0; drbGroupIndex < tower.getNumSlotGroups(); ++drbGroupIndex) {
           SlotGroup sg = tower.getSlotGroup(drbGroupIndex);
           if ( (sg instanceof DriveBayGroup) && (((DriveBayGroup) sg).getSupportingIOA() != null)
               && (((DriveBayGroup) sg).getSupportingIOA().equals(ioa))
               ) {
             int numDrivesUsed = sg.getNumSlots();
             for (int j = 0; j < numDrivesUsed; ++j) {
               PartSlot ps = sg.getSlot(j);
               Part part = ps.getAssignedPart();
               if (part != null) {
                 // The slot being filled is skipped, so a part it already holds is not counted
                 // against its replacement. An SSD part counts the disks it holds, as the part
                 // being added does; any other Disk part counts as one.
                 if (ps != addPartSlot) {
                   if (part instanceof Disk) {
                     if (properties.isDiskSSD(ps.getAssignedPart().getName())) {
                       numSSDOnSameController += ((Disk) part).getNumDisks();
                       if (tower == addTower) {
                         numSSDOnSameTower += ((Disk) part).getNumDisks();
                       }
                     } else {
                       ++numHDDOnSameController;
                       if (tower == addTower) {
                         ++numHDDOnSameTower;
                       }
                     }
                   }
                 }
               }
             }
           }
         }
       }

       /**
        * CUBIC CABLING
        */
       if (properties.isCubicIOA(ioa.getName())) {
         //If the tower being added to already has a disk of the other type
         //driven by this IOA, the disk can not be added (Tres towers excepted).
         if (!properties.isTresTower(addTower.getName())) {
           // Java binds && tighter than ||, so this reads as (HDD already on this tower and adding
           // an SSD) or (SSD already on this tower and adding a non-SSD disk). Adding the same
           // type as what is already there passes.
           if ( ( numHDDOnSameTower > 0) && ( (objectToAdd instanceof Disk) && properties.isDiskSSD(objectToAdd.getName()) ) ||
               (numSSDOnSameTower > 0) && ((objectToAdd instanceof Disk) && !properties.isDiskSSD(objectToAdd.getName()))
               ) {
             throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
                 "Part.error.SsdHddMixingCheck"));
           }
         }
         //If this IOA drives a 580X drawer that only allows switch setting 1 and not 2,
         //SSD can not be added to a home run drawer.
         boolean cannotMatchNon1HomeRun = false;
         List remotePartList = Part.flattenControlleePartList(ioa.getRecursiveControlleePartList());
         for (Iterator iter = remotePartList.iterator(); iter.hasNext(); ) {
           Part remotePart = (Part)iter.next();
           if (remotePart.getContainingTower() instanceof Tower_580X) {
             Tower_580X towerFor580 = (Tower_580X)remotePart.getContainingTower();
             List possibleSettings = towerFor580.getPossibleSwitchSettings(ioa);
               cannotMatchNon1HomeRun = possibleSettings.contains(Integer.valueOf(1)) &&
                   !(possibleSettings.contains(Integer.valueOf(2)));
               // Only the first 580X tower found in the chain decides the flag.
               break;
           }
         }
         // If the cabling allows setting 1 but not 2, SSD may not be added to a home run drawer.
         if (cannotMatchNon1HomeRun && properties.isDiskSSD(objectToAdd.getName()) && properties.isHomeRunDrawer(addTower.getName())) {
           throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
               "Part.error.SsdHddMixingCheck"));
         }
       } else {
         /**
          * ROOT AND LUCID CABLING
          */
         //Checking for mixed install legal or not.  If we already have disk of this
         //type in a any tower driven by this IOA attached to it then we can not
         //add disk of different type.
         if ( ( numHDDOnSameController > 0) && ( (objectToAdd instanceof Disk) && properties.isDiskSSD(objectToAdd.getName()) ) ||
             (numSSDOnSameController > 0) && ((objectToAdd instanceof Disk) && !properties.isDiskSSD(objectToAdd.getName()))
             ) {
           throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
               "Part.error.SsdHddMixingCheck"));
         }
         // 1815 under ESAS is refused once ESAS already drives both SSD and HDD.
         if ((numSSDOnSameController > 0)&& (numHDDOnSameController > 0) &&
             (objectToAdd.getName().equals("1815")) && ioa.getName().equals("ESAS")) {
           throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
               "Part.error.AddLucidHDD_SSD_mixing", objectToAdd.getName() ));
         }
         // 1815 under 5901 is refused as soon as 5901 already drives any SSD.
         if ((numSSDOnSameController > 0)&&
             (ioa.getName().equals("5901")) &&
             (objectToAdd.getName().equals("1815"))) {
           throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddLucidSSDw5901"
                                                                                 ,new String[] {
                                                                                 objectToAdd.getName(),
                                                                                 ioa.getName(),
                                                                                 ioa.getContainingSlot().getName()
           }));
         }

       }
       //SSD specific check: this will throw exceptions if failure occurs.
       if (properties.isDiskSSD(objectToAdd.getName())) {
         // This runs once per tower inside the loop, using running totals. The counts only grow,
         // so a limit crossed partway through would also be crossed at the end. The last pass sees
         // the full totals for every tower counted.
         checkCountOfSSDPerController(numSSDOnSameController, numSSDOnSameTower, objectToAdd, ioa, addTower);
       }
     }
   }

  //================================  checkCountOfSSDPerController()  => void
  /**
   *
   * @param numSSDOnSameController - Number of SSD drives currently connected
   *                               - to the controlling IOA.
   * @param numSSDOnSameTower - Number of SSD drives on the tower being
   *                          - added to that are driven by the IOA.
   * @param objectToAdd - Disk to be added to tower
   * @param ioa - Controlling IOA for LPARConfigObject to be added.
   * @param addTower
   * @throws ConfigException
   */
  private void checkCountOfSSDPerController(int numSSDOnSameController, int numSSDOnSameTower, LPARConfigObject objectToAdd, PCICard ioa, Tower addTower)
      throws ConfigException {
    LPARConfigProperties properties = LPARConfigProperties.getProperties();
    if (ioa == null) {
      return;
    }
    int towerSsdMax = 8;
    int systemSsdMax = 8;
    /**
     * Default maximum is 8 per tower and per controller, 9 on Tres towers.
     * A cubic IOA allows 26 per controller; the per-tower maximum then
     * depends on the drawer type (Tres19: 18, Tres24: 26, home run: 24).
     */

     if (objectToAdd instanceof Disk) {
      if (properties.isTresTower(addTower.getName())) {
        towerSsdMax = 9;
        systemSsdMax = 9;
      }
      //Configuration using a CubicIOA
      if(properties.isCubicIOA(ioa.getName())){
        // On a cubic IOA the per-controller maximum becomes 26 even on a Tres tower. The tower
        // maximum keeps 8 or 9 unless a Tres19, Tres24 or home run drawer overrides it. Example:
        // home run drawer with 21 SSD on it, adding 4: 25 > 24 throws.
        systemSsdMax = 26;
        if (properties.isTres19Drawer(addTower.getName())) {
          towerSsdMax = 18;
        } else if (properties.isTres24Drawer(addTower.getName())) {
          towerSsdMax = 26;
        } else if (properties.isHomeRunDrawer(addTower.getName())) {
          towerSsdMax = 24;
        }
      }
    }

    // objectToAdd must be a Disk, or this cast throws ClassCastException. The test is strictly
    // greater than, so reaching the maximum exactly is allowed. Example: towerSsdMax 8 with 6 SSD
    // on the tower: adding 2 gives 8 and passes, adding 3 gives 9 and throws.
    if ( (((Disk) objectToAdd).getNumDisks() + numSSDOnSameTower) > towerSsdMax) {
      throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
          "Part.error.SsdMaxCheckForTower",
          new String[] {
          ioa.getName(),
          Integer.valueOf(towerSsdMax).toString(),
          ioa.getContainingTower().getUserDefinedName()
      }));
    }

    // Both limit messages name the IOA's own tower, which may differ from addTower.
    if ( ((Disk)objectToAdd).getNumDisks() + numSSDOnSameController > systemSsdMax) {
      throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage(
          "Part.error.SsdMaxCheckForSystem",
          new String[] {
          ioa.getName(),
          Integer.valueOf(systemSsdMax).toString(),
          ioa.getContainingTower().getUserDefinedName()
      }));
    }
  }

  //================================  checkForValidSSDControllerWithLucid()  => void
  /**
   * checkForValidSSDControllerWithLucid - This check verifies that when
   *   a lucid cable connects drive bay groups holding SSD, the IOA
   *   associated with the cable is a valid controller for SSD, and
   *   that ESAS does not end up driving both SSD and HDD in the tower.
   *
   * @param lucidPartToAdd lucid cable or replacement being added
   * @param assocIOA IOA associated with the cable
   * @param addTowerAdd tower the part is added to
   * @throws ConfigException
   */

  private void checkForValidSSDControllerWithLucid( Part lucidPartToAdd, Part assocIOA, Tower addTowerAdd)
      throws ConfigException {
    if (assocIOA == null || lucidPartToAdd == null) {
      return;
    }
    LPARConfigProperties properties = LPARConfigProperties.getProperties();


      /**
       * See if we are attempting to connect to a dbg with SSDs.
       */
      boolean isSsdConnectedToLucidCable = false;
      // The drive bay group names come from properties, keyed by tower name and cable name.
      List<String> connectedDBGs = properties.getDriveBayGroupsConnectedToLucid(addTowerAdd.getName(),
                                         ( (LPARConfigObject) lucidPartToAdd).getName());
      for (String dbgName : connectedDBGs) {
        // Group names not found in the tower are skipped. Found groups must be DriveBayGroups for
        // the cast below.
        SlotGroup sg = addTowerAdd.getSlotGroup(dbgName, null);
        if (sg != null) {
          if (((DriveBayGroup)sg).containsSSDDrives()) {
            isSsdConnectedToLucidCable = true;
          }
        }
      }

      //If we have SSD connected to lucid cable make sure that adapter connected
      // to cable can drive an SSD.
    if (isSsdConnectedToLucidCable &&
        !properties.isIOAValidToDriveSSD(assocIOA.getName())) {
        // The tower's user-defined name fills both tower arguments of the message.
        throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotControlSSDMediaInUnit",
                                                                            new String[] {
                                                                            assocIOA.getName(), addTowerAdd.getUserDefinedName(), addTowerAdd.getUserDefinedName()
          }));
    }

    //If ESAS already drives both SSD and HDD in this tower, the configuration
    //would be split into an invalid one.
    boolean containsDisksThatUseESAS = false;
    boolean containsDisksThatUseEmbeddedIOA = false;
    // A drive-disk HDD on ESAS counts as using the embedded IOA. The split error needs both SSD
    // and HDD on ESAS in the tower.
    for (Iterator partIter = addTowerAdd.getAllParts().iterator(); partIter.hasNext(); ) {
      Part part = (Part) partIter.next();
      if ( (part instanceof Disk) && properties.isDiskSSD(part.getName()) &&
          part.getControllingPart() != null &&
          part.getControllingPart().getName().equals("ESAS")) {
        containsDisksThatUseESAS = true;
      } else if ( (part instanceof Disk) && !properties.isDiskSSD(part.getName()) && properties.isDriveDisk(part.getName()) && part.getControllingPart() != null &&
             part.getControllingPart().getName().equals("ESAS"))
      {
        containsDisksThatUseEmbeddedIOA = true;
      }
    }
    if ( containsDisksThatUseESAS == true && containsDisksThatUseEmbeddedIOA == true ) {
      //This will cause existing disks to shift drive IOAs.
      throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddingPartWillSplitToInvalidConfig",
                    new String[]{lucidPartToAdd.getName(), assocIOA.getName(), addTowerAdd.getUserDefinedName() }));
    }
  }
}
