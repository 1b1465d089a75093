/*
 * Allows at most one part named 9792 or 9710 in the configuration, counting the two names as one
 * model. For either name, the detailed validate scans each tower, slot group and slot and stops at
 * the first assigned 9792 or 9710. If one is found, it throws. The one-argument validate runs the
 * rule over a whole configuration through a DetailValidationVisitor.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * 
 * 9792 :  only one 9792 or its equivalent 9710 allowed in the system.
 */
public class Validater_AddPart_9792Check extends Validater {
  
  
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
  
  
  //========================================================================
  
  
  private static final String MODEL = "9792";
  /**
   * This name counts the same as MODEL, both in the early return and in the scan.
   */
  private static final String EQUIV_MODEL = "9710";
  
  
  //========================================================================
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_9792Check() {
  }
  
  
  // =========================================================
  
  
  
  public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int partSlotIndex, LPARConfigObject part) throws ConfigException {
    
    String partName = part.getName();
    // Example: adding a 9710 when a 9792 is already placed throws, while adding a 9710 to a
    // configuration with neither name passes.
    if( !( partName.equals(MODEL) || partName.equals(EQUIV_MODEL) ) ) {
      return;
    }
    
    
    // Every loop guards on cardCount < 1, so the scan ends at the first match and the count never
    // exceeds 1.
    int cardCount = 0;
    int towerCount = config.getNumTowers();
    for(int t = 0; t < towerCount && cardCount < 1; t++) {
      Tower tower = config.getTower( t );
      for(int sg = 0; sg < tower.getNumSlotGroups() && cardCount < 1; sg++) {
        SlotGroup slotGroup = tower.getSlotGroup(sg);
        // -1 ends the slots
        for(int i = slotGroup.getFirstSlotIndex(); i != -1 && i < slotGroup.getNumSlots() && cardCount < 1; i = slotGroup.getNextSlotIndex(i)) {
          PartSlot s = slotGroup.getSlot(i);
          Part p = s.getAssignedPart();
          if ( p != null ) {
            String pName = p.getName();
            if ( pName.equals(MODEL) || pName.equals(EQUIV_MODEL) ) {
              cardCount++;
            }
          }
        }
      }
    }
    
    if (cardCount >= 1 ) {
      // The arguments are MODEL then EQUIV_MODEL, so the message can name both models.
      MessageFormat mf = new MessageFormat( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart9792") );
      String errMsg = mf.format( new Object[] { MODEL, EQUIV_MODEL } );      
      throw new ConfigException( errMsg );
    }
    
    
  }
  
  
  // =========================================================
  
  
  public void validate(LPARConfig config) throws ConfigException {
    DetailValidationVisitor visitor = new DetailValidationVisitor();
    // The visitor's result is handed to throwExceptionIfNeeded, which decides what, if anything,
    // is thrown.
    throwExceptionIfNeeded( visitor.visitValidator( config, this ) );
  }
  
  
  // =========================================================
  
  
  
}
