/*
 * Rejects placing a PCI card in a slot when the IOP controlling that slot is a base IOP and the
 * card's name is not among the parts allowed under a base IOP. The slot-level validate resolves
 * the slot from three indexes and asks the card for its controlling IOP there. It passes that IOP
 * to checkAllowedUnderBaseIOP, which appends any ConfigException to a vector. throwExceptions then
 * throws nothing, the single exception, or one exception wrapping several. The whole-config
 * validate hands the config and this validator to a DetailValidationVisitor and passes the
 * visitor's result to throwExceptionIfNeeded.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/** Iterator validator to check if adding a part will violate base IOP parts
    property
 *
 */
public class Validater_AddPart_BaseIOPCheck extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

   ////////////////////////////////////////////////////////////////////////////////////////////
   //
   //  PUBLIC METHODS
   //
   ////////////////////////////////////////////////////////////////////////////////////////////

   /** Constructor
    */
   Validater_AddPart_BaseIOPCheck()
   {
      super();
   }


   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig, int, int, int, LPARConfigObject)
    */
   public void validate(LPARConfig lparConfig, int slotGroupIndex, int driveBayIndex, int slotIndex, LPARConfigObject object) throws ConfigException
   {
      Vector exceptions = new Vector();
      LPARConfigProperties lparProperties = lparConfig.getProperties();
      String partName = object.getName();

      // The first index is used to pick the tower and the second to pick the slot group within it,
      // whatever the parameter names say.
      Tower tower = lparConfig.getTower(slotGroupIndex);
      SlotGroup slotGroup = tower.getSlotGroup(driveBayIndex);
      PartSlot slot = slotGroup.getSlot(slotIndex);

      // Objects that are not PCICards keep a null IOP, so the base IOP check below does nothing
      // for them.
      PCIIOP controllingIOP=null;
      if(object instanceof PCICard)
         controllingIOP = ((PCICard)object).getControllingIOPForPart(slot);

      checkAllowedUnderBaseIOP(lparProperties,controllingIOP,exceptions,partName);

      throwExceptions(exceptions);
   }


   /** (overridden)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(LPARConfig)
    */
   public void validate(LPARConfig lparConfig) throws ConfigException
   {
      DetailValidationVisitor visitor  = new DetailValidationVisitor();
      throwExceptionIfNeeded(visitor.visitValidator(lparConfig,this));
   }


   ////////////////////////////////////////////////////////////////////////////////////////////
   //
   //  PRIVATE METHODS
   //
   ////////////////////////////////////////////////////////////////////////////////////////////

   /** Checks if base IOP can contain the given part
    */
   private void checkAllowedUnderBaseIOP(LPARConfigProperties lparProperties, PCIIOP baseIOP, Vector exceptions, String partName)
   {
      // A null IOP means there is nothing to check against, so no exception is added.
      if(baseIOP!=null)
      {
         boolean conflictCardFound = lparProperties.isBaseIOP(baseIOP.getName());
         boolean partAllowedOnBase = lparProperties.isAllowedUnderBaseIOP(partName);

         // An exception is added only when both tests point to a conflict: the IOP's name is a
         // base IOP and the part is not on the allowed list. A base IOP with an allowed part, or
         // any part under a non-base IOP, passes.
         if(conflictCardFound && !partAllowedOnBase)
            exceptions.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartNotAllowedUnderBaseIOP"),baseIOP.getName(),partName)));
      }
   }

   private void throwExceptions(Vector exceptions) throws ConfigException
   {
      ConfigException lparException = null;
      if(exceptions.size() >0 )
      {
         // Several collected exceptions are wrapped into one ConfigException built from the
         // vector, while a lone one is rethrown as it is.
         if(exceptions.size() >1 )
            lparException = new ConfigException(exceptions);
         else
            lparException = (ConfigException) exceptions.elementAt(0);

         throw lparException;
      }
   }

}
