/*
 * Checks a PCI card that acts as a controller: whether the part in the slot under it may be, or
 * sit beside, a solid-state disk, and whether the SSD count it drives stays within limits.
 * validate sends every PCICard through three private checks in a fixed order. Each check
 * classifies parts by name through the LPARConfigProperties singleton and throws a ConfigException
 * at the first rule broken, so later checks run only when earlier ones pass. Two checks walk the
 * card's flattened recursive controllee list to see which disks and cables sit under it and in
 * which tower. The count check instead walks the drive bay groups of every tower in the
 * configuration whose supporting IOA is this card.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LucidCable;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

public class Validater_SetController_SSD_Check extends Validater {

   public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2007, 2009";

   Validater_SetController_SSD_Check()
   {
   }

   /**
    * Parts that are not a PCICard pass with no check at all. Because each call can throw,
    * controller-type errors are reported ahead of cross-drawer chain errors, and those ahead of
    * count-limit errors.
    */
   @Override
   public void validate(LPARConfig lparconfig, Part part, PartSlot partslot) throws ConfigException
   {
       if (part instanceof PCICard) 
       {
          PCICard pcicard = (PCICard) part;
          checkForValidSSDController(pcicard, partslot);  
          checkControllingChainDoesNotContainSSDInMediaDrawer((PCICard) part, partslot);
          checkCountOfSSDPerController((PCICard) part, partslot);
      }
   }

   /**
    * Checks to determine if the chain ultimately controlled by this
    * slot contains SSD in a media drawer.  
    * @param passedCard The chain the slot controls
    * @param slot The slot being assigned.
    */
   private void checkControllingChainDoesNotContainSSDInMediaDrawer(PCICard passedCard, PartSlot slot) throws ConfigException 
   {
       LPARConfigProperties props = LPARConfigProperties.getProperties();
       // The part placed in the slot under check drives both branches below; an empty slot, or a
       // null card, skips the whole method.
       Part partForAssign = slot.getAssignedPart();

       // Only do this if there is something in the slot to add to.
       if (  partForAssign != null && passedCard != null )
       {
          // Adding an SSD checks every disk under the card, while adding anything else checks only
          // the SSDs already under it.
          boolean partForAssignIsSSD = props.isDiskSSD(partForAssign.getName()); 
          // Holds the tower of the last outside SSD seen for a cubic controller, and is compared
          // by reference. For example, SSDs in towers A, A and then B: A is stored, the second A
          // matches, and B throws.
          Tower priorTower = null;

          // IOAs contain their own slot/towerslot info.
          Tower containingTower = passedCard.getContainingTower();

          if ( partForAssignIsSSD )
          {
             Part recursiveControlleeParts[] = Part.flattenControlleePartList(passedCard.getRecursiveControlleePartList()).toArray(new Part[0]);          
             for (Part part : recursiveControlleeParts)
             {
                // Only disks in a tower other than the slot's tower matter; disks in the same
                // tower never trigger either error here.
                if ( part instanceof Disk  && !(part.getContainingTower().equals(slot.getContainingTower())) )
                {
                   // The controller type is looked up by the card's name for each outside disk
                   // found. A cubic card tolerates outside SSDs in one extra tower and ignores
                   // outside non-SSD disks entirely.
                   boolean isCubicController = props.isCubicIOA(passedCard.getName());

                   if ( isCubicController )
                   {
                      // A cubic controller may drive SSD in one other drawer only.
                      boolean isPartSSD = props.isDiskSSD(part.getName());
                      if (isPartSSD) 
                      {
                         Tower part_tower = part.getContainingTower();
                         if ( priorTower != null && ( priorTower != part_tower ) )
                         {
                            String properties = "Part.error.OnlyTwoMediaDrawersCanBeAttachedToControllerWhenAddingSSD";
                            // Message arguments are the card name, the card's slot name mapped
                            // through mapSlotBpName with the insulation-layer flag, and the
                            // user-defined name of the card's own tower.
                            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                               properties,
                               new String[] { passedCard.getName(), 
                               containingTower.mapSlotBpName(passedCard.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_), 
                               passedCard.getContainingTower().getUserDefinedName()} ));
                         }
                         // Only SSDs reach this line, so a non-SSD outside disk never changes the
                         // tower being tracked.
                         priorTower = part_tower;
                      }
                   }
                   else  
                   {
                      // Any other controller may not drive disks outside of the slot's tower when adding SSD.
                      throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                         "Part.error.OnlyASingleMediaDrawerCanBeAttachedToControllerWhenAddingSSD", 
                         new String[] { passedCard.getName(), 
                         containingTower.mapSlotBpName(passedCard.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_), 
                         passedCard.getContainingTower().getUserDefinedName()} ));
                   }
                }
             }
          }
          else
          {
              // The part is not SSD: an SSD elsewhere in the chain outside this tower is only
              // allowed for a cubic controller.
              Part recursiveControlleeParts[] = Part.flattenControlleePartList(passedCard.getRecursiveControlleePartList()).toArray(new Part[0]);
              for (Part part : recursiveControlleeParts)
              {
                 // All conditions must hold together, so a cubic card never fails here, nor does
                 // an SSD in the slot's own tower.
                 if ( part instanceof Disk  && props.isDiskSSD(part.getName())
                      && !(part.getContainingTower().equals(slot.getContainingTower()))
                      && !props.isCubicIOA(passedCard.getName()) )
                 {
                    // The first matching part ends the scan, so only one offending SSD is
                    // reported.
                    throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                       "Part.error.OnlyASingleMediaDrawerCanBeAttachedToControllerWhenSSDConnectedIsConnected",
                       new String[] { passedCard.getName(), 
                       containingTower.mapSlotBpName(passedCard.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_),
                       passedCard.getContainingTower().getUserDefinedName()} ));
                 }
              }
          }
       }
    }

   /**
    *  Look to ensure that we are not assigning an SSD to an invalid controller.
    *  IOA can not contain SSD unless I am that IOA.
    *  ESAS may not control SSD located in 5886 or 5887
    */
   private void checkForValidSSDController(PCICard passedCard, PartSlot slot) throws ConfigException
   {
      LPARConfigProperties props = LPARConfigProperties.getProperties();
      // This is the slot's tower, not the card's tower used in the chain check, so the 5886 and
      // 5887 flags below describe where the assigned part sits.
      Tower containingTower = slot.getContainingTower();
      boolean isTower_pHVx = false;
      boolean is5886 = false;
      boolean is5887 = false;
      boolean isESAS    = false;
      boolean isTowerWithSSDBays = false;

      Part partForAssign = slot.getAssignedPart();

      // Only do this if there is something in the slot to add to.
      if ( partForAssign != null && passedCard != null )
      {
         if ( containingTower instanceof Tower_pHVx )
         {
            isTower_pHVx = true;
         }

        if ( containingTower.getName().equals("5886"))
        {
           is5886 = true;
        }

        if ( containingTower.getName().equals("5887"))
        {
           is5887 = true;
        }    

        // ESAS is recognised only by an exact match on the card name.
        if (passedCard != null && passedCard.getName().equals("ESAS") )
        {
           isESAS = true;
        }

        // Set when at least one drive bay group of the slot's tower reports SSD drives; the flag
        // only matters together with 5886 or 5887 below.
        for (DriveBayGroup dbg2 : containingTower.getDriveBayGroups()) {
            if (dbg2.containsSSDDrives())
        	   isTowerWithSSDBays = true;
        }

        // The first branch handles a non-SSD part, unless the tower is a 5886 or 5887 with SSD
        // bays. An SSD part, or any part in such a 5886 or 5887, takes the stricter second branch.
        // For example, a non-SSD disk put into a 5887 whose bays hold SSD goes to the else branch.
        if ( ! props.isDiskSSD(partForAssign.getName()) && !( is5886 && isTowerWithSSDBays ) && !( is5887 && isTowerWithSSDBays ) )
        {
           // No chaining behind an IOA whose attached chain already controls SSD.
           if ( passedCard instanceof ESM && ((ESM)passedCard).getDiskIOAAttached() != null )
           {
              // Only an ESM with an attached disk IOA is checked. A single SSD disk anywhere in
              // that IOA's recursive chain rejects the placement.
              Part attachedParts[] = Part.flattenControlleePartList(((ESM)passedCard).getDiskIOAAttached().getRecursiveControlleePartList()).toArray(new Part[0]);
              for (Part part : attachedParts)
              {
                 if ( part instanceof Disk && props.isDiskSSD(part.getName()) )
                 {
                    throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                       "Part.error.CanNotChainWhenControllerisControllingSSD",
                       new String[] { passedCard.getName() } ));
                 }
              }
           }
        }
        else
        {
           // The topmost controller has 5886 under it so its a problem
           if ( is5886 && (passedCard instanceof ESM )  )
           {
              // An ESM in a 5886 is rejected before the IOA name check, and reuses the chaining
              // message.
              throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                 "Part.error.CanNotChainWhenControllerisControllingSSD",
                 new String[] { passedCard.getName() } ));
           }
           else
           {
              // The IOA must be one that is allowed to drive SSD.
              String name = "???";
              if (passedCard != null)
              {
                 name = passedCard.getName();               
              }
              // Whether the IOA may drive SSD is decided by its name alone, through the
              // properties.
              if (! props.isIOAValidToDriveSSD(name))
              {
                 throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                    "Part.error.CannotControlSSDMedia",
                    new String[] { name } ));

              }

           // ESAS may not drive SSD media in a 5886 or 5887. The message names the card, the
           // card's own tower and the slot's tower.
           if ((is5886 || is5887) && isESAS) {
              String megatowerName= "???";
              if (passedCard != null)
              {
  
        	      megatowerName = passedCard.getContainingTower().getUserDefinedName();               
              }

              throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                    "Part.error.CannotControlSSDMediaInUnit",
                    new String[] { name, megatowerName, containingTower.getUserDefinedName() } ));
           }
              // A cable in the chain leading out of this tower is not allowed.
              if ( passedCard != null)
              {
                 // Any LucidCable under the card that sits outside the slot's tower rejects the
                 // placement; the message names the card and the cable.
                 Part recursiveControlleeParts[] = Part.flattenControlleePartList(passedCard.getRecursiveControlleePartList()).toArray(new Part[0]);
                 for (Part part : recursiveControlleeParts)
                 {
                    if ( part instanceof LucidCable  && 
                    !(part.getContainingTower().equals(containingTower)) )
                    {
                       throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                                "Part.error.CannotControlSSDInMediaDrawerWithCableAttached",
                                new String[] { passedCard.getName(), part.getName() } ));
                    }
                 }
              }
           }
        }
        // Runs after either branch for any Disk in a Tower_pHVx when the card is not ESAS, and
        // inspects the ESAS-controlled disks already in that tower.
        if ( partForAssign instanceof Disk && isTower_pHVx && !isESAS )
        {
           boolean ssdPresent = false;
           boolean nonSSDPresent = false;
           for (Part part : containingTower.getAllParts())
           {
              // A disk is counted only when its controlling part is named ESAS. Disks under other
              // controllers are ignored, as are non-SSD disks for which isDriveDisk is false.
              if ( part instanceof Disk && props.isDiskSSD(part.getName()) && part.getControllingPart() != null && part.getControllingPart().getName().equals("ESAS"))
              {
                 ssdPresent = true;
              } 
              else if ( part instanceof Disk && !props.isDiskSSD(part.getName()) && props.isDriveDisk(part.getName()) && part.getControllingPart() != null && part.getControllingPart().getName().equals("ESAS"))
              {
                 nonSSDPresent = true;
              } 
           }
           // Throws only when the tower holds both ESAS-controlled SSDs and ESAS-controlled
           // non-SSD drive disks; either kind alone passes.
           if ( ssdPresent && nonSSDPresent )
           {
              String piece = "???";
              if (passedCard != null)
              {
                 piece = passedCard.getName();               
              }
              throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                "Part.error.AddingPartWillSplitToInvalidConfig",
                new String[] { partForAssign.getName(), piece, containingTower.getUserDefinedName()} ));
           }
        }
      }
   }

   /**
    *  Checks that the number of SSDs driven by the controller does not exceed
    *  the limits per tower and per system.
    */
   private void checkCountOfSSDPerController(PCICard passedCard, PartSlot slot) throws ConfigException
   {
      LPARConfigProperties props = LPARConfigProperties.getProperties();
      Tower containingTower = slot.getContainingTower();
      Part partForAssign = slot.getAssignedPart();
      // The configuration is reached through the slot's tower and is used below to walk every
      // tower.
      LPARConfig lparConfig = containingTower.getContainingConfig();


      // Only do this if there is something in the slot to add to.
      if ( passedCard != null && partForAssign != null )
      {
         // TRES has limit of 9, everyone else 8.
         int max_per_system = 8; 
         // Limits are raised only for a Disk part. Other parts keep 8 and 8, and only the checks
         // on existing counts apply to them, because the add-time checks also require an SSD Disk.
         int max_per_tower  = 8;

         if (partForAssign instanceof Disk)
         {
            if (props.isTresTower(containingTower.getName()))
            {
               max_per_system = 9; 
               max_per_tower  = 9;
            }         

            // A cubic IOA raises the system limit to 26 and picks the tower limit by drawer type:
            // TRES 19 gives 18, TRES 24 gives 26 and home-run gives 24. Any other tower keeps 8,
            // or 9 for a TRES tower.
            if (props.isCubicIOA(passedCard.getName()))
            {
               max_per_system = 26; 

               if (props.isTres19Drawer(containingTower.getName())){
                  max_per_tower = 18;
               }
               else if (props.isTres24Drawer(containingTower.getName())){
                  max_per_tower = 26;
               }
               else if (props.isHomeRunDrawer(containingTower.getName())){ 
                  max_per_tower = 24;
               }
            }           
         }    

         int numSSDAttachedToSAS = 0;
         int masterTower = 0;
         boolean ESASonEMA = false;
         PCICard esas = null;
         // The int is used as a flag with values 0 and 1; it is 1 when the slot's tower is an
         // 8234_EMA, a 9117_MMA or a Tower_pHVx.
         if (containingTower.getName().equals("8234_EMA") || containingTower.getName().equals("9117_MMA")  ||  (containingTower instanceof Tower_pHVx ))
	        masterTower = 1;
         else
        	masterTower = 0;

         if (masterTower == 1) {
          // Note whether the drive bays are supported by more than one IOA, or by another IOA than this one.
          for (DriveBayGroup group : containingTower.getDriveBayGroups()) {

              // esas holds the supporting IOA of the previous drive bay group. Because && binds
              // tighter than ||, the flag is set once a previous IOA is non-null and either the
              // current group has a different non-null IOA or the previous IOA is not this card.
              // For example, groups supported by X then Y: X is stored, Y differs, the flag is set
              // and the loop ends.
              if (esas != null && group.getSupportingIOA() != null && esas != group.getSupportingIOA() || esas != null && esas != passedCard)
              { ESASonEMA = true;
                  break;
              }
              else
                  esas = group.getSupportingIOA();
          }

         }


         // numSSDAttachedToSAS keeps running across all towers, while numSSDAttachedToThisSAS
         // restarts for each tower.
         for (Tower tower : lparConfig.getTowers())
         {
            int numSSDAttachedToThisSAS = 0;
            // Counting is skipped only when the slot's tower is a master tower, the card is named
            // ESAS and ESASonEMA stayed false. In that case both counts stay 0, and only the new
            // part's own disk count is tested below.
            if ( ( masterTower != 1)|| (masterTower == 1) && !passedCard.getName().equals("ESAS") || ESASonEMA )
            {
               for (int slot_grp_idx = 0; slot_grp_idx < tower.getNumSlotGroups(); slot_grp_idx++)
               {
                  SlotGroup slot_grp = tower.getSlotGroup(slot_grp_idx);
                  if (slot_grp instanceof DriveBayGroup)
                  {
                     // Only drive bay groups whose supporting IOA equals this card are counted, so
                     // SSDs under other controllers in the same tower do not use up this card's
                     // limits.
                     if (((DriveBayGroup)slot_grp).getSupportingIOA() != null && ((DriveBayGroup)slot_grp).getSupportingIOA().equals(passedCard))
                     {
                        int num = slot_grp.getNumSlots();
                        for (int i = 0; i < num; i++)
                        {
                           PartSlot ps = slot_grp.getSlot(i);
                           // Each SSD slot counts the number of disks in its part.
                           if (ps.getAssignedPart() != null && props.isDiskSSD(ps.getAssignedPart().getName()) )
                           {
                              // An SSD Disk adds its getNumDisks() value, for example 4 for a part
                              // holding four disks; an SSD part that is not a Disk adds 1.
                              int numDisks = (ps.getAssignedPart() instanceof Disk) ? ((Disk)ps.getAssignedPart()).getNumDisks() : 1;
                              numSSDAttachedToSAS += numDisks;
                              // The per-tower count grows only in the slot's own tower, compared
                              // by reference, so it stays 0 for every other tower.
                              if (tower == containingTower)
                              {
                                 numSSDAttachedToThisSAS += numDisks;
                              }
                           }
                        }
                     }
                  }
               }
            }
            // These checks run inside the tower loop, so the system total is compared after each
            // tower is added, and an overrun is reported at the first tower where the running
            // total passes the limit.
            if ( numSSDAttachedToThisSAS > max_per_tower)
            {
               throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                        "Part.error.SsdMaxCheckForTower",
                        new String[] {passedCard.getName(), Integer.valueOf(max_per_tower).toString(), passedCard.getContainingTower().getUserDefinedName() } ));             
            }

            if ( numSSDAttachedToSAS > max_per_system)
            {
               throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                        "Part.error.SsdMaxCheckForSystem",
                        new String[] {passedCard.getName(), Integer.valueOf(max_per_system).toString(), passedCard.getContainingTower().getUserDefinedName()} ));
            }

            // Check whether adding this SSD would exceed the limits.
            // Check the number which can be attached per IOA
            if ( (partForAssign instanceof Disk) && props.isDiskSSD(partForAssign.getName()))
            {
               // Example: per-tower limit 8, 7 SSDs already driven in this tower, new part
               // with 2 disks gives 9 > 8, which fails.
               if ( ((Disk)partForAssign).getNumDisks() + numSSDAttachedToThisSAS > max_per_tower)
               {
                  // The tower named in the message is the card's own tower, not the slot's tower
                  // whose count was tested.
                  throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                           "Part.error.SsdMaxCheckForTower",
                           new String[] {passedCard.getName(), Integer.valueOf(max_per_tower).toString(), passedCard.getContainingTower().getUserDefinedName() } ));
               }
               // Check the number which can be attached per system.
               if ( ((Disk)partForAssign).getNumDisks() + numSSDAttachedToSAS > max_per_system)
               {
                  throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage(
                           "Part.error.SsdMaxCheckForSystem",
                           new String[] {passedCard.getName(), Integer.valueOf(max_per_system).toString(), passedCard.getContainingTower().getUserDefinedName()} ));
               }    
            }
         }
      }
   }
}
