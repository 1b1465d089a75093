/*
 * Limits the configuration to one part named 9749 using two checks. The incremental check throws
 * when the inherited containsPart finds one already. The total-system check throws when countParts
 * reports more than one. Both build their message from the key Part.error.AddPart9749, with the
 * part name as its only argument.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;

/**
 * Check for only one 9749 in entire system.
 */
public class Validater_AddPart_9749Check extends AbstractPartValidater {
  
  
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
  
  
  //========================================================================
  
  
  private static final String PART_NAME = "9749";
  
  
  //========================================================================
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_9749Check() {
  }
  
  
  // =========================================================
  
  
  protected boolean isAppropriatePart(Part part) {
    // This is a name match only; a part of any type carrying this name is checked.
    return PART_NAME.equals(part.getName());
  }
  
  
  // =========================================================
  
  
  /**
   * Check for > 1 occurance of part 
   * @throws ConfigException
   */
  protected void performIncrementalValidation(LPARConfig config,Tower tower, SlotGroup group, PartSlot slot, Part part) throws ConfigException {
    
    String errMsg = "";
    // This rejects as soon as one 9749 exists, because adding another would make two.
    if( containsPart( config, PART_NAME ) ) {

      MessageFormat mf    = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart9749") );
      errMsg = mf.format( new Object[] {PART_NAME} );
      throw new ConfigException( errMsg );
    }
  }
  
  
  // =========================================================
  
  
  protected void performTotalSystemValidation(LPARConfig config,Tower tower, SlotGroup group, PartSlot slot, Part part) throws ConfigException {
    
    String errMsg = "";
    // Example: a count of 1 passes and a count of 2 throws.
    int occurances = countParts(config, PART_NAME);

    // there should NOT be more than 1 occurance already
    if( occurances > 1) {
      
      // This gives the same message as the incremental check, so both paths report the limit in
      // the same words.
      Object[] parms = { PART_NAME };
      String msgString = LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart9749");
      MessageFormat mf = new MessageFormat (msgString);
      errMsg = mf.format(parms);    
      
      throw new ConfigException(errMsg);
    }
  }
  
  
  // =========================================================
  
  
}
