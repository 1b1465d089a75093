/*
 * Keeps the configuration to at most one part named 9746. isAppropriatePart limits the check to
 * that exact name. performIncrementalValidation rejects an add when one is already present, and
 * performTotalSystemValidation rejects when the count is above one. containsPart and countParts
 * are inherited, since they are not defined here.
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
 * Check for only one 9746 in the entire system.
 */
public class Validater_AddPart_9746Check extends AbstractPartValidater {
  
  
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
  
  
  //========================================================================
  
  
  public static final String PART_NAME                  = "9746";
  /**
   * This is the message key looked up in LPARValidaterErrorMessages; the resulting pattern is
   * formatted with the part name as argument 0.
   */
  public static final String MSG_ONLY_ONE_PART_ALLOWED = "Part.error.AddPart9746";
  
  
  //========================================================================
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_9746Check() {
  }
  
  
  // =========================================================
  
  

  protected boolean isAppropriatePart(Part newPart) {
    // The match is by exact name only; the part's type is not checked.
    return (PART_NAME.equals(newPart.getName()));
  }
  

  
  // =========================================================
  
  
  /**
   * Rejects adding a 9746 when the configuration already contains one.
   *
   * @throws ConfigException
   */
  protected void performIncrementalValidation(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot, Part newPart) throws ConfigException {
    // Any existing 9746 is enough to reject, because the added one would make two.
    if (containsPart( config, PART_NAME ) ) {
      
      Object[] parms = { PART_NAME };
      String msgString = LPARValidaterErrorMessages.getErrorMessage(MSG_ONLY_ONE_PART_ALLOWED);
      MessageFormat mf = new MessageFormat (msgString);
      String errMsg = mf.format(parms);
      throw new ConfigException( errMsg );
    }
    
      
  }
  

  
 
  
  // =========================================================
  
  
  protected void performTotalSystemValidation(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot, Part newPart) throws ConfigException {
    // Here a count of one passes and two or more fail, whereas the incremental check fails as soon
    // as one exists.
    int occurances = countParts(config, PART_NAME);

    // there should NOT be more than 1 occurance already
    if( occurances > 1 ) {
      
      // The pattern is fetched, then formatted with the part name in a separate step, because
      // getErrorMessage is called here with the key alone.
      Object[] parms = { PART_NAME };
      String msgString = LPARValidaterErrorMessages.getErrorMessage(MSG_ONLY_ONE_PART_ALLOWED);
      MessageFormat mf = new MessageFormat (msgString);
      String errMsg = mf.format(parms);
      throw new ConfigException (errMsg);
    }
  }

  
  
  // =========================================================
  
 
  

}
