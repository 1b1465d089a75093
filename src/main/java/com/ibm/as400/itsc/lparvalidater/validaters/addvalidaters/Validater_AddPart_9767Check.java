/*
 * Rejects adding a part named 9767 when a 9767 is already assigned to a slot in the configuration.
 * The detailed validate returns at once for any other part name. Otherwise it walks the towers,
 * their slot groups and the slots, ending all three loops as soon as one 9767 is counted. The
 * one-argument validate applies the rule across a whole configuration through a
 * DetailValidationVisitor.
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

/**
 * 
 * 9767 :  
 *    only one 9767 in the system.
 */
public class Validater_AddPart_9767Check extends Validater {
  
  
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003,2004";
  
  
  //========================================================================
  
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_9767Check() {
  }
  
  
  // =========================================================
  
  
  
  public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int partSlotIndex, LPARConfigObject part) throws ConfigException {
    
    String partName = part.getName();
    // Other parts pass without any scan of the configuration.
    if( !partName.equals("9767") ) {
      return;
    }
    
    
    int cardCount = 0;
    int towerCount = config.getNumTowers();
    // The cardCount < 1 guard in every loop stops the scan at the first match, so cardCount can
    // only be 0 or 1 afterwards.
    for(int t = 0; t < towerCount && cardCount < 1; t++) {
      Tower tower = config.getTower( t );
      int slotGroupCount = tower.getNumSlotGroups();
      for(int sg = 0; sg < slotGroupCount && cardCount < 1; sg++) {
        SlotGroup slotGroup = tower.getSlotGroup(sg);
        
        // the scan starts at the slot after the group's first slot; -1 ends the slots
        for(int i = slotGroup.getNextSlotIndex( slotGroup.getFirstSlotIndex() ); i != -1 && cardCount < 1; i = slotGroup.getNextSlotIndex(i)) {
          PartSlot s = slotGroup.getSlot(i);
          Part p = s.getAssignedPart();
          if ( p != null ) {
            String partname = p.getName();
            if ( partname.equals("9767") ) {
              // The match is by name alone, whatever the part's type.
              cardCount++;
            }
          }
        }
      }
    }
    
    // This is true exactly when the scan found a 9767 in one of the slots it visited.
    if (cardCount >= 1 ) {
      // The message is used as stored, with no MessageFormat arguments filled in.
      String errMsg = LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart9767");      
      throw new ConfigException( errMsg );
    }
    
    
  }
  
  
  // =========================================================
  
  
  public void validate(LPARConfig config) throws ConfigException {
    DetailValidationVisitor visitor = new DetailValidationVisitor();
    // Any problem the visitor reports surfaces through throwExceptionIfNeeded rather than being
    // thrown by the rule directly.
    throwExceptionIfNeeded( visitor.visitValidator( config, this ) );
  }
  
  
  // =========================================================
  
  
  
}
