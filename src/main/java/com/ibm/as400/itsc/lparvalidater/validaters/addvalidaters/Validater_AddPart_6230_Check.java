/*
 * Blocks adding a disk, tape or CD-ROM to a slot group of the tower named 7311_D20 when that
 * group's supporting IOA is named 6230. isAppropriatePart selects the three part types by class,
 * and validatePart applies the tower and IOA checks.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tape;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

/**
 * 
      Cannot add a disk, tape or CD-ROM to a 7311-D20 slot group whose
      supporting IOA is a 6230.
 */
public class Validater_AddPart_6230_Check extends AbstractPartValidater {
 

  protected boolean isAppropriatePart(Part newPart) {
    boolean result = false;
    
    // The flags are OR-ed so that a part matching any of the three types qualifies; every other
    // part type yields false.
    result |= newPart instanceof Disk;
    result |= newPart instanceof Tape;
    result |= newPart instanceof CDROM;
    
    return result;
  }
  
  

  protected void validatePart(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot, Part newPart) throws ConfigException {
    // The tower name compared here uses an underscore, while the message shows 7311-D20 with a
    // hyphen.
    if(!("7311_D20".equals(tower.getName())))
      return;
    
    PCICard supportingIOA = group.getSupportingIOA();
    // A group with no supporting IOA passes.
    if(supportingIOA == null)
      return;
    
    if("6230".equals(supportingIOA.getName())) {
      // The message receives the IOA name and the display form of the tower name, in that order.
      String errMsg = LPARValidaterErrorMessages.getErrorMessage( 
                        "Part.error.CannotAddDiskOrTapeFor6230",
                        new Object[] {"6230", "7311-D20"});
      throw new ConfigException(errMsg);
    }
  }
  
  
  
  
}
