/*
 * Enforces ATM rules inside one slot group when a PCI card with a controlling IOP is added. The
 * detailed validate goes over the parts already assigned in the group plus the new part. For each,
 * it counts how many the properties class as ATM IOAs, as disk-or-packet IOAs, and as IOAs not
 * allowed with ATM. It then applies three limits in turn: more than one ATM, an ATM together with
 * any not-allowed IOA, and an ATM with more than one disk-or-packet IOA. The first limit broken
 * throws. The one-argument validate applies the rule to a whole configuration through a
 * DetailValidationVisitor.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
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
 * ATM IOAs in a slot group controlled by an IOP:
 *    maximum of one ATM IOA, 
 *    not allowed with IOAs the properties mark as not allowed with ATM,
 *    and with an ATM IOA at most one disk or packet IOA.
 */
public class Validater_AddPart_ATMChecks extends Validater {
  
  
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
  
  
  //========================================================================
  
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_ATMChecks() {
  }
  
  
  // =========================================================
  
  
  
  public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int partSlotIndex, LPARConfigObject part) throws ConfigException {
    
    
    Tower tower = config.getTower( towerIndex );
    SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
    PartSlot slot = slotGroup.getSlot(partSlotIndex);
    
    
    // Non-PCI parts, and cards for which no controlling IOP is found, pass without any counting.
    if ( part instanceof PCICard ) {
      
      PCICard partAsCard = (PCICard) part;
      PCIIOP iop = partAsCard.getControllingIOPForPart( slot );
      if ( iop != null ) {
        
        // The IOP name is used only in the error messages.
        String iop_name = iop.getName();
        
        LPARConfigProperties props = config.getProperties();
        int     atmCount          = 0;
        int     diskOrPacketCount = 0;
        int     countOfNAwATM     = 0;
        // This collects each not-allowed IOA name followed by a space, for the second message.
        String notAllowedWithATMIOAs = "";
        
        
        // count the IOAs already in this slot group, starting after its first slot; -1 ends the slots
        for(int i = slotGroup.getNextSlotIndex( slotGroup.getFirstSlotIndex() ); i != -1; i = slotGroup.getNextSlotIndex(i)) {
          PartSlot s = slotGroup.getSlot(i);
          Part p = s.getAssignedPart();
          if ( p != null ) {
            String pName = p.getName();
            
            // A part can raise more than one counter when the properties put its name in several
            // classes.
            if ( props.isIOADiskOrPacketCard(pName) ) { diskOrPacketCount++; }
            if ( props.isIOAATM(pName)              ) { atmCount++; }
            if ( props.isNotAllowedWithATM(pName)   ) { 
              countOfNAwATM++;
              notAllowedWithATMIOAs += pName + " ";
            }
            
            
          }
        }
        
        // include the part being added
        
        String newPartName = part.getName();
        
        // The new part is counted the same way, so the limits describe the group as it would be
        // after the add.
        if ( props.isIOADiskOrPacketCard(newPartName) ) { diskOrPacketCount++; }
        if ( props.isIOAATM(newPartName)              ) { atmCount++; }
        if ( props.isNotAllowedWithATM(newPartName)   ) { 
          countOfNAwATM++;
          notAllowedWithATMIOAs += newPartName + " ";
        }
        
        // Example: an ATM IOA already in the group plus a new ATM IOA gives an atmCount of 2,
        // which fails here.
        if ( atmCount > 1 ) {
          MessageFormat mf = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartOneATM") );
          throw new ConfigException( mf.format( new Object[] { iop_name,
                                                               tower.mapSlotName(slotGroup.getName(), LPARConfig.usingInsulationLayer_)} ) );
        }
        
        
        // At this point atmCount is 0 or 1, because the check above has already thrown for more;
        // this rule fires only when an ATM is present.
        if ( atmCount == 1 && countOfNAwATM > 0 ) {
          MessageFormat mf = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotAllowedWithATM") );
          // The message lists the offending names, with a trailing space, followed by the IOP
          // name.
          throw new ConfigException( mf.format( new Object[] { notAllowedWithATMIOAs, iop_name } ) );        	
        }
        
        
        // Example: one ATM with two disk-or-packet IOAs gives counts of 1 and 2 and fails, while
        // one ATM with a single disk IOA passes.
        if ( atmCount > 0 && diskOrPacketCount > 1 ) {
          MessageFormat mf = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartOneATMOneDisk") );
          // The arguments are the IOP name and the slot group name mapped for the insulation-layer
          // setting, the same as in the first limit.
          throw new ConfigException( mf.format( new Object[] { iop_name,
                                                               tower.mapSlotName(slotGroup.getName(), LPARConfig.usingInsulationLayer_)} ) );
        }
        
        
      }
    }
    
    
  }
  
  
  // =========================================================
  
  
  public void validate(LPARConfig config) throws ConfigException {
    DetailValidationVisitor visitor = new DetailValidationVisitor();
    // Whatever the visitor reports is turned into an exception, if needed, by
    // throwExceptionIfNeeded.
    throwExceptionIfNeeded( visitor.visitValidator( config, this ) );
  }
  
  
  // =========================================================
  
  
  
}
