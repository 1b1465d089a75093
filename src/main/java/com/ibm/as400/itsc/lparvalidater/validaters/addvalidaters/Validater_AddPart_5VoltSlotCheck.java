/*
 * Rejects adding a part to a slot when the configuration properties list the part's name as not
 * permitted in 5 volt slots and also mark that tower's slot, by name, as a 5 volt slot. The
 * detailed validate looks up the target slot by its indexes and asks the properties both
 * questions. For a PCICard with a controlling IOP, it compares the slot index with the minimum
 * slot the properties give for that tower and IOP. A match inside an INSSlotGroup lets the add
 * through. The one-argument validate runs the rule over a whole configuration through a
 * DetailValidationVisitor.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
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

/**
 * 
	Check for :
      An I/O adapter listed as not permitted for 5 volt slots cannot be added
      to a slot the tower properties mark as a 5 volt slot.  The exception is
      a card added to an INS slot group at the minimum slot allowed for its
      controlling I/O processor.
 */
public class Validater_AddPart_5VoltSlotCheck extends Validater {
  
  
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
  
  
  
  //========================================================================
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_5VoltSlotCheck() {
  }
  
  
  // =========================================================
  
  
  
  public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int partSlotIndex, LPARConfigObject part) throws ConfigException {
    Tower thisTower = config.getTower(towerIndex);
    String partName = part.getName();
    LPARConfigProperties LPARProps = config.getProperties();
    // This is the first of the two flags; the rule fires only when both this and is5VoltSlot are
    // true.
    boolean isInList5VoltBlock = LPARProps.isIOANotPermittedFor5VoltSlot(partName);
    
    
    PartSlot slot = thisTower.getSlotGroup(slotGroupIndex).getSlot(partSlotIndex);
    String slotName = slot.getName();
    String towerName = thisTower.getName();
    
    // 5 volt status is looked up by tower name and slot name, not by slot index.
    boolean is5VoltSlot = LPARProps.is5VoltSlot(towerName, slotName);
    
    // These defaults hold when no IOP controls the part: the exception stays off and the message
    // reports slot number 0.
    int minAllowed4AssociatedIOP = 0;
    boolean okToAddToThisSlot = false;
    int slotNumberMinusOffset = 0;
    
    SlotGroup slotGroup = thisTower.getSlotGroup(slotGroupIndex);
    
    PCIIOP iop = null;
    // Only PCI cards are asked for a controlling IOP, so any other part can never use the INS
    // exception.
    if (part instanceof PCICard ) {
      iop =((PCICard) part).getControllingIOPForPart( slot );
    }
    
    if ( iop != null ) {
      // Example: if the properties give 3 for this tower and IOP, only partSlotIndex 3 in an
      // INSSlotGroup qualifies for the exception.
      int offset = LPARProps.getMinSlot4INX(thisTower.getName(), iop.getName());
      minAllowed4AssociatedIOP = 0 + offset;
      // This holds the raw slot index, which becomes the slot number shown in the error message.
      slotNumberMinusOffset = partSlotIndex - 0;
      if ( slotGroup instanceof INSSlotGroup && minAllowed4AssociatedIOP == partSlotIndex ) { okToAddToThisSlot = true; }
    }
    
    
    if (isInList5VoltBlock && is5VoltSlot ) {
      if ( okToAddToThisSlot == false ) {
        // The message arguments are the part name, the slot name mapped through the tower for the
        // insulation-layer setting, and the slot number (0 when no IOP was found).
        MessageFormat mf = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartIn5VoltSlot") );
        String errMsg = mf.format( new Object[] { part.getName(), 
            thisTower.mapSlotName(slotName, LPARConfig.usingInsulationLayer_),
            new Integer(slotNumberMinusOffset) } );
        
        throw new ConfigException ( errMsg );
      }
    }
    
  }
  
  
  // =========================================================
  
  
  public void validate(LPARConfig config) throws ConfigException {
    DetailValidationVisitor visitor = new DetailValidationVisitor();
    // The visitor's result goes to throwExceptionIfNeeded, so whether anything is thrown depends
    // on what the visitor reports.
    throwExceptionIfNeeded( visitor.visitValidator( config, this ) );
  }
  
  
  // =========================================================
  
  
  
}
