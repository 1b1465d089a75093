/*
 * Guards adding a CDROM to a tower in two ways. It enforces a cap, taken from the properties, on
 * how many CDROMs with the same name a tower may hold. For five named tower types it also requires
 * slot P4D2 to hold a part before a CDROM goes into P4D3. Objects that are not CDROMs pass without
 * any check. The order check runs after the cap check has passed and regardless of whether a cap
 * applies. The whole-config validate runs this validator through a DetailValidationVisitor.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/** Iterator validator to check if adding another CDROM will exceed the limit for the tower.
    Also checks that in some towers a CDROM is only added to P4D3 when P4D2 is occupied.
 * 
 */
public class Validater_AddPart_CDROM_LimitCheck extends Validater 
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

   ////////////////////////////////////////////////////////////////////////////////////////////
   //                                                                                        //
   //  PUBLIC METHODS                                                                        //
   //                                                                                        //
   ////////////////////////////////////////////////////////////////////////////////////////////

   /** Constructor
    */
   Validater_AddPart_CDROM_LimitCheck()
   {
      super();
   }


   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig lparConfig, int towerIndex, int driveBayIndex, int slotIndex, LPARConfigObject object) throws ConfigException
   {
      if(object instanceof CDROM)
      {
         LPARConfigProperties lparProperties = lparConfig.getProperties();
         Tower tower = lparConfig.getTower(towerIndex);
         String towerName = tower.getName();
         String partName= object.getName();

         // The cap is looked up by tower name and part name, and a negative value skips the
         // counting altogether.
         int maxCDROMSAllowed = lparProperties.getMaxCDROM(tower.getName(), object.getName());
         if(maxCDROMSAllowed >=0)
         {
            int cntCdroms = 0;
            // A cap of zero rejects the CDROM at once, without scanning any slots.
            if (maxCDROMSAllowed == 0)
            {
               throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartMAXAllowedInTower"), new Object[] {new Integer(maxCDROMSAllowed), partName}));
            }
            // Only slot groups that are DriveBayGroups are scanned. Only parts whose name equals
            // this CDROM's name are counted, so other CDROM models do not count toward this cap.
            int groupCount = tower.getNumSlotGroups();
            for (int groupIndex=0; groupIndex<groupCount; groupIndex++)
            {
               // Count the parts of this kind already in the drive bay groups
               SlotGroup slotGroup = tower.getSlotGroup(groupIndex);
               if (slotGroup instanceof DriveBayGroup)
               {
                  DriveBayGroup driveBayGroup = (DriveBayGroup)slotGroup;
                  int slotCount = driveBayGroup.getNumSlots();
                  for (int baywSlotIndex=0; baywSlotIndex<slotCount; baywSlotIndex++)
                  {
                     Part actPart = driveBayGroup.getSlot(baywSlotIndex).getAssignedPart();
                     if (actPart != null)
                     {
                        if (actPart.getName().equals(partName))
                        {
                           cntCdroms++;
                           // The check throws as soon as the count reaches the cap, because one
                           // more would exceed it. For example, with a cap of 2 and one matching
                           // CDROM present, the count stops at 1 and the add passes. With two
                           // present, the second match makes the count 2 and the add is rejected.
                           if ((cntCdroms >= maxCDROMSAllowed))
                           {
                              throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartMAXAllowedInTower"), new Object[] {new Integer(maxCDROMSAllowed), partName}));
                           }
                        }
                     }
                  }
               }
            }
         }

         // a CDROM may only be added to P4D3 when P4D2 already holds a part
         if ((towerName.equals("9131_52A")) || (towerName.equals("9133_55A")) || (towerName.equals("9113_550")) ||
             (towerName.equals("9111_520")) || (towerName.equals("9124_720")))
         {
            // The same tower is fetched again. driveBayIndex selects its slot group and slotIndex
            // selects the slot that is receiving the CDROM.
            Tower actTower = lparConfig.getTower(towerIndex);
            SlotGroup actslotGroup = actTower.getSlotGroup(driveBayIndex);
            String slotName = actslotGroup.getSlot(slotIndex).getName();
            if (slotName.equals("P4D3"))
            {
               // The slot fetched here is P4D2, despite the variable's name. If P4D2 has no
               // assigned part, the CDROM may not go into P4D3. The error message names P4D2 as
               // mapped through mapSlotName with the insulation-layer flag.
               PartSlot d4d3_slot = actTower.getSlotByName("P4D2", null);
               if (null == d4d3_slot.getAssignedPart())
               {
                  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartOrderCDROM"), 
                     actTower.mapSlotName(d4d3_slot.getName(), LPARConfig.usingInsulationLayer_)));
               }
            }
         }
      }
   }

   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig)
    */
   public void validate(LPARConfig lparConfig) throws ConfigException
   {
      // visits the entire config model with this validator
      DetailValidationVisitor visitor  = new DetailValidationVisitor();
      // Any exceptions the visitor gathers across the configuration are raised through
      // throwExceptionIfNeeded.
      throwExceptionIfNeeded(visitor.visitValidator(lparConfig,this));
   }
}
