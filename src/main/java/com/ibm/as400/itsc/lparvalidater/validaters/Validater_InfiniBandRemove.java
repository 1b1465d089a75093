package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 Validates the removing of a Infiniband adaptor. The validater only
 get invoked when a InfiniBand part is to be removed.
 */
public class Validater_InfiniBandRemove extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
   
    /**
     Constructor.
     */
    Validater_InfiniBandRemove()
    {
        // empty constructor
    }

    /**
     Verify that an InfiniBand part in the system unit can be removed from its loop.
     @param config the configuration.
     @param towerIndex the index of the tower holding the part.
     @param slotGroupIndex the index of the slot group holding the part.
     @param slotIndex the index of the slot holding the part.
     @param obj the part to be removed.
     @exception ConfigException if the configuration is invalid.
     */
    public void validate( LPARConfig config, int towerIndex, int slotGroupIndex,
        int slotIndex, LPARConfigObject obj ) throws ConfigException
    {
        // Only InfiniBand parts in a system-unit tower are checked. Other objects, and parts in
        // other towers, pass unchecked.
        Tower tower;
        LPARConfigProperties properties = config.getProperties();

        tower = config.getTower(towerIndex);

        // only InfiniBand parts in the system unit are checked

        if( (obj instanceof InfiniBand) 
            &&
            (tower.isSystemUnit()) )
        {
           // InfiniBand cannot be removed if its loop is not removable
           boolean              isRemovable = config.getExpansionLoops().isLoopRemovable(config, properties, (Part)obj); 

           // Removal is refused when the part's expansion loop cannot be removed. The message
           // carries the part's name.
           if( !isRemovable) 
           { 
              throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.RemovePartCannotRemoveInfiniBand", obj.getName()));
           }  
           return;
        } // end if InfiniBand
    }
 
    /**
     Runs the part validation over the whole configuration.
     @param config the configuration.
     @exception ConfigException if the configuration is invalid.
     */
    public void validate( LPARConfig config ) throws ConfigException
    {
      // Hands this validater to the visitor, which drives the per-part check, and passes whatever
      // the visitor returns to throwExceptionIfNeeded.
      DetailValidationVisitor dv     = new DetailValidationVisitor();

      throwExceptionIfNeeded( dv.visitValidator( config, this ) );

    }

} // end Validater_InfiniBandRemove
