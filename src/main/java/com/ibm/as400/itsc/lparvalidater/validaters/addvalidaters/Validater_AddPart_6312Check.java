package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EADS;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

/**
 *
 * On a 9110-51A, a 6312 cannot be added to an EADS that already holds a 6312
 * when the target slot is C13_C1 or C13_C1 already holds a 6312.
 */
public class Validater_AddPart_6312Check extends AbstractPartValidater {

  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004, 2005";
  
  
  //========================================================================
  
  
  public static final String PART_NAME                   = "6312";
  public static final String MSG_6312_MUST_BE_IN_CONTIGUOUS_SLOT = "Part.error.AddPart6312";
  
   
  //========================================================================
  
  
  // Package-private; instances are created within this package.
  Validater_AddPart_6312Check() {
  }
  
  
  // =========================================================
  
  
  protected boolean isAppropriatePart(Part part) {
    // Matching uses the exact part name only.
    return PART_NAME.equals(part.getName());
  }
  
  
  
  // =========================================================
  
  
  protected void validatePart(LPARConfig config, Tower tower, SlotGroup group, PartSlot slot,Part part) throws ConfigException {
    Partition partition = config.getPartition( slot.getActualPartition() );
    
    // This call is the only check; returning normally means the 6312 may be added.
    checkContiguousSlots( config, tower, slot, partition );
  }
  
  
  // =========================================================

  

  /**
   * On a 9110_51A, rejects the slot when its EADS already holds a 6312 and
   * check_9110_51A fails; the message lists the slots holding a 6312.
   *
   * @throws ConfigException
   */
  private void checkContiguousSlots( LPARConfig config, Tower tower, PartSlot slot, Partition partition ) throws ConfigException 
  {
    // Every tower other than 9110_51A passes without any check.
    if( tower.getName().equals("9110_51A"))
    {

      // Every slot on this tower is expected to belong to an EADS.
      EADS eads = slot.getContainingEADS();
      boolean eadsContainsPart = eads.containsPart(PART_NAME);
      boolean is230slot = check_9110_51A( tower, slot );

      // the EADS already holds a 6312
      if(eadsContainsPart) {
        if(!(is230slot)) {
          StringBuffer availSlots = new StringBuffer();

          // Lists every slot in the EADS that already holds a 6312, each as "tower
          // description/slot name", with no separator between entries.
          for (PartSlot s : eads.getSlots()) {
            Part assignedPart = s.getAssignedPart();
            if ( assignedPart != null && PART_NAME.equals( assignedPart.getName() ) ) {
              availSlots.append( tower.getDescription() );
              availSlots.append( "/" );
              availSlots.append( s.getName() );
            }
          }
          String errMsg = LPARValidaterErrorMessages.getErrorMessage( 		MSG_6312_MUST_BE_IN_CONTIGUOUS_SLOT,
                                                                    new Object[] {PART_NAME, availSlots.toString(), slot.getName()} );

          throw new ConfigException( ConfigException.ERROR, errMsg );
        }
      }
    }
  }


  // =========================================================


  /**
   * Returns false when the target slot is C13_C1 or C13_C1 already
   * holds a 6312, true otherwise.
   */
  private boolean check_9110_51A( Tower tower, PartSlot slot ) {
    // The name is tested first, so a target of C13_C1 fails even when C13_C1 is empty.
    if("C13_C1".equals(slot.getName())) {
      // the target is C13_C1 itself
      return(false);
    }

    // The tower is expected to have a slot named C13_C1; its assigned part is read without a null
    // check on the slot.
    PartSlot s2 = tower.getSlotByName("C13_C1", null );

    Part s2P = s2.getAssignedPart();
    if(                  s2P != null             &&
        PART_NAME.equals(s2P.getName() )                ) {
      // C13_C1 already holds a 6312
      return(false);
    }

    return(true);
  }
}
