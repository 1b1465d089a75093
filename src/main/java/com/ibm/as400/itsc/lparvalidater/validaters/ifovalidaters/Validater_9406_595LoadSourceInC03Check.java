package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Ensures that a load source controller is in slot C03 of the first I/O tower (9194 or 8294)
 * unless a SAN boot load source is used.
 * 
 */
public class Validater_9406_595LoadSourceInC03Check extends Validater
{
  /** Copyright notice. */
  public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2006";

  /**
   * A load source on a part with this name counts as SAN boot, as does any IOA the properties mark
   * as SAN boot for the system tower.
   */
  private static final String SANBOOT_IOP = "2847";
  private static final String SLOT_NAME = "C03";    

  /** Constructor. */
  Validater_9406_595LoadSourceInC03Check()
  {
  }

  /**
   * Perform validation of the given configuration.  
   *
   * @param  config  Configuration to validate.
   *
   * @throws  ConfigException  If the load source requirement is not met.
   **/
  public void validate(LPARConfig config) throws ConfigException
  {    
    Vector exceptions = new Vector();

    Part cntrlrForLoadSource = null; // this is the controller (if any) in C03
    Part parentOfDisk = null; // this is the controlling part of the part in C03
    boolean ioaIsControllerStatus = false; // this is a controller without a disk
    boolean isSanBootIOAStatus = false;      // true if its a SAN controller
    boolean ioaInDiskSlotStatus = false;     // true if the part in C03 is a disk IOA
    boolean ioaIsDirectAttachStatus = false; // true if it is a direct attach disk IOA
    boolean isLoadSourceInSlot = false;      // true if the load source is in the slot
    int numPartitions = config.getNumPartitions();
    LPARConfigProperties prop = config.getProperties();   

    // only applies to 9194 and 8294 
    Tower IFOTower = config.getFirstIOTower();
    // For any other first I/O tower, no check is made.
    if (IFOTower.getNameInternal().equals("9194") || IFOTower.getNameInternal().equals("8294"))
    {
      // get the part in C03
      PartSlot ps03 = (IFOTower.getSlotGroup(SLOT_NAME, null)).getSlot(SLOT_NAME);
      if (ps03 != null)
      {
        cntrlrForLoadSource = ps03.getAssignedPart();
      }
      // get the disk parent if one exists
      if (cntrlrForLoadSource != null) {
        // A load source on the part controlling the C03 part also counts as being in C03.
        parentOfDisk = cntrlrForLoadSource.getControllingPart();
      }

      // One qualifying partition is enough, because the flags are only ever set to true.
      for (int i = 0; i < numPartitions; i++)
      {
        Partition partition = config.getPartition(i);

        LoadSource loadsource = partition.getLoadSource();
        if (loadsource != null) 
        {
          Part controller = loadsource.getPart();
          // SAN boot is tested first. A SAN boot controller is never also counted as being in C03.
          if (controller != null && (config.getProperties().isSANBootIOA(config.getSystemTowerName(), controller.getNameInternal()) ||
                             controller.getNameInternal().equals(SANBOOT_IOP)) ) 
          {           
            isSanBootIOAStatus = true;
          }
          else if (controller != null && controller.getContainingSlot() != null && (controller.equalsInSameSlot(cntrlrForLoadSource) 
                   || (parentOfDisk != null && controller.equalsInSameSlot(parentOfDisk)))) 
          {
            isLoadSourceInSlot = true;
          }
        }
      }
      
      // Settings based on C03 slot content
      if (cntrlrForLoadSource != null && prop.isIOADisk(cntrlrForLoadSource.getName())) 
      {
        // The order matters: a disk IOA is not tested for direct attach, and only a part that is
        // neither counts as a plain controller.
        ioaInDiskSlotStatus = true;
      } else if (cntrlrForLoadSource != null && prop.isDirectAttachDiskIOA(cntrlrForLoadSource.getName())) {
        ioaIsDirectAttachStatus = true;
      } else if (cntrlrForLoadSource != null){
        ioaIsControllerStatus = true;
      }
        
      // Enforce C03 load source only if not sanboot case
      if (!isSanBootIOAStatus && !isLoadSourceInSlot && config.isLoadSourceValidationOn())
      {
        // This fails only when validation is on and no partition has a SAN boot load source or a
        // C03 load source.
        exceptions.add(new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.LoadSourceCntrlrNotInC03"), IFOTower.mapSlotName(SLOT_NAME,  LPARConfig.usingInsulationLayer_), config.getFirstIOTower().getName()), ConfigException.TYPE_LOAD_SOURCE));
      } 
      else if (isSanBootIOAStatus && ioaIsControllerStatus && !ioaIsDirectAttachStatus && config.isLoadSourceValidationOn())
      {
        // With SAN boot, C03 must be empty, hold a disk IOA or hold a direct-attach IOA. Any other
        // controller there is an error.
        exceptions.add(new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.SanBootOrderNeedEmptyC03orDiskIOAorDirectAttach"), IFOTower.mapSlotName(SLOT_NAME, LPARConfig.usingInsulationLayer_), config.getFirstIOTower().getName())));
      }
     
      if (exceptions.size() > 0)
      {
        throwExceptionIfNeeded(exceptions);
      }
    }
  }  
}
