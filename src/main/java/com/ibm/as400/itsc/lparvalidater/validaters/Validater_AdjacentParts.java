/*
 * Enforces placement rules between neighbouring card slots. The one-argument validate walks every
 * slot of every tower. For each part that the properties mark as needing a partner on one side, it
 * checks that the named partner sits in the adjacent slot with the same partition assignment.
 * Missing pairs are gathered per tower into one ConfigException each and passed to
 * throwExceptionIfNeeded. The five-argument validate instead checks a single part-add around slots
 * C03 to C06 on certain tower models, and throws at the first rule broken.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * This validater validates whether adjacent parts are specified in LPARConfig.
 * 
 */
public class Validater_AdjacentParts extends Validater {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
  /**
   * Overwritten each time nextSlotCheck or the five-argument validate runs; only nextSlotCheck
   * reads it.
   */
  private LPARConfigProperties prop;
  /**
   * Direction offsets passed to getNextSlotPart and getNextSlotName; which physical side they mean
   * depends on isOppositeDirTower.
   */
  static public int LEFT_SIDE = -1;
  static public int RIGHT_SIDE = 1;

  /**
   * Package-private; instances are created through the validater factory.
   */
  Validater_AdjacentParts() {
  }

  /**
   * Checks that every part which must be fastened to a neighbouring part
   * has that part in the adjacent slot.
   */

  public void validate(LPARConfig aLPARConfig) throws ConfigException {

    Vector exceptionList = new Vector();
    // All towers are checked before anything is thrown, so every tower's problems reach
    // throwExceptionIfNeeded together.
    nextSlotCheck(exceptionList, aLPARConfig);

    if (exceptionList.size() > 0) {
      throwExceptionIfNeeded(exceptionList);
    }

  }

  /**
   * For each part that must be fastened to a part on its left (or right),
   * checks that the required part is in the adjacent slot and assigned to
   * the same partition.
   */
  private void nextSlotCheck(Vector exceptionList, LPARConfig aLPARConfig) {
    prop = aLPARConfig.getProperties();
    int numTowers = aLPARConfig.getNumTowers();

    for (int i = 0; i < numTowers; i++) { // for each tower
      Tower tower = aLPARConfig.getTower(i);
      // Kept per tower, so each tower with missing pairs yields its own exception naming that
      // tower.
      ArrayList msgList = new ArrayList(); // to be used for message

      int numSlotGroups = tower.getNumSlotGroups();
      for (int j = 0; j < numSlotGroups; j++) { // for each slot group
        SlotGroup pcSlotGroup = tower.getSlotGroup(j);

        int numSlots = pcSlotGroup.getNumSlots();
        for (int k = 0; k < numSlots; k++) { //for each slot
          PartSlot slot = pcSlotGroup.getSlot(k);
          Part part = slot.getAssignedPart();
          if (part == null)
            continue;

          String partstr = part.getName();

          //******************
          // this should be right after this part
          //******************
          if (prop.isPartLeftSideAdjacent(partstr)) { 
            // A left-side-adjacent part needs the part named by getRightmostPart next to it. If no
            // such name is configured, the part is not checked.
            String sideAdjacent = prop.getRightmostPart(partstr);
            if (sideAdjacent == null)
              continue;

            //find the part in the neighbouring slot
            Part partOnSide = null;
            String nextPartSlotName = null;
            // On opposite-direction towers, the neighbour on the logical right is found with
            // LEFT_SIDE, and the reverse holds in the other branch.
            if (isOppositeDirTower(tower.getName())) {
              partOnSide = tower.getNextSlotPart(slot.getName(), LEFT_SIDE);
              nextPartSlotName = tower.getNextSlotName(slot.getName(), LEFT_SIDE);
            } else {
              partOnSide = tower.getNextSlotPart(slot.getName(), RIGHT_SIDE);
              nextPartSlotName = tower.getNextSlotName(slot.getName(), RIGHT_SIDE);
            }

            // The check passes only when the neighbour has exactly the expected name and its slot
            // has the same partition assignment as this part's slot. An empty neighbour slot
            // fails.
            if (partOnSide != null && partOnSide.getName().equals(sideAdjacent) &&
                partOnSide.getContainingSlot().getSlotPartitionAssignment() ==
                part.getContainingSlot().getSlotPartitionAssignment()) {
              // the adjacent part exists here.
              continue;
            }

            // Arguments are ordered so the pair always reads left part, then right part. If A
            // needs B beside it, a lone A gives A/B here and a lone B gives A/B in the branch
            // below, and the contains check keeps the pair from being listed twice.
            String str = getMsgString(partstr, slot.getName(), sideAdjacent,
                                      nextPartSlotName);
            if (!msgList.contains(str))
              msgList.add(str);
          }

          //******************
          // right after this part
          //******************
          else if (prop.isPartRightSideAdjacent(partstr)) { 
            // Mirror of the branch above: the part needs the part named by getLeftmostPart on its
            // other side, and the tower direction again swaps which offset is used.
            String sideAdjacent = prop.getLeftmostPart(partstr);
            if (sideAdjacent == null)
              continue;

            //find the part in the neighbouring slot
            Part partOnSide = null;
            String nextPartSlotName = null;
            if (isOppositeDirTower(tower.getName())) {
              partOnSide = tower.getNextSlotPart(slot.getName(), RIGHT_SIDE);
              nextPartSlotName = tower.getNextSlotName(slot.getName(), RIGHT_SIDE);
            } else {
              partOnSide = tower.getNextSlotPart(slot.getName(), LEFT_SIDE);
              nextPartSlotName = tower.getNextSlotName(slot.getName(), LEFT_SIDE);
            }

            if (partOnSide != null && partOnSide.getName().equals(sideAdjacent) &&
                partOnSide.getContainingSlot().getSlotPartitionAssignment() ==
                part.getContainingSlot().getSlotPartitionAssignment()) {
              // the adjacent part exists here.
              continue;
            }

            String str = getMsgString(sideAdjacent, nextPartSlotName, partstr,
                                      slot.getName());
            if (!msgList.contains(str))
              msgList.add(str);

          }
        } // for each slot
      } // for each slot group

      if (msgList.size() > 0) {
        String identifierString = tower.getUserDefinedName();
        StringBuffer buf = new StringBuffer();
        Iterator it = msgList.iterator();
        while (it.hasNext()) {
          // Each pair is prefixed with a space, giving for example " A/B C/D" as the first message
          // argument; the tower's user-defined name is the second.
          buf.append(" ").append( (String) it.next());
        }
        String msg = MessageFormat.format(
            LPARValidaterErrorMessages.getErrorMessage(
            "Part.error.PartsNeedFastenPartsInAdjacentSlots"), new Object[] {buf.
            toString(), identifierString});
        exceptionList.add(new ConfigException(msg));
      }
    } // for each tower
  }

  /**
   * Joins only the two part names with a slash, so "A" and "B" give "A/B"; the slot names passed
   * in do not appear in the result.
   */
  private String getMsgString(String partStr1, String slotName1,
                              String partStr2, String slotName2) {
    StringBuffer msg = new StringBuffer();
    msg.append(partStr1).append("/").append(partStr2);
    return msg.toString();
  }

  public static boolean isOppositeDirTower(String towerName) {
    // True when the tower name occurs within the string "825", for example the name "825" itself.
    return ("825".indexOf(towerName) >= 0);
  }

  /**
   * Validates individual part-add:
   * 1. IOP-less parts must not be added while an IOP is in C03 or C06
   * 2. An IOP must not be added to C03 or C06 of a 520 Plus next to IOP-less parts
   *
   * @param aLPARConfig config
   * @param towerIdx current tower index
   * @param slotGroupIdx current slotGroup index
   * @param slotIdx current slot index
   * @param partToBeUsedForNextCheck Part to be used for check
   * @exception ConfigException
   */

  public void validate(LPARConfig aLPARConfig, int towerIdx, int slotGroupIdx,
                       int slotIdx, LPARConfigObject partToBeUsedForNextCheck) throws
      ConfigException {
    prop = aLPARConfig.getProperties();

    // The IOP-in-C03/C06 check runs first, so when both rules are broken its message is the one
    // thrown.
    checkIfThereIsIOPInC03C06(aLPARConfig,
                              aLPARConfig.getTower(towerIdx),
                              aLPARConfig.getTower(towerIdx).getSlotGroup(
        slotGroupIdx),
                              aLPARConfig.getTower(towerIdx).
                              getSlotGroup(slotGroupIdx).getSlot(slotIdx),
                              partToBeUsedForNextCheck);

    check520PlusAdjasentIopLessPatrs(aLPARConfig,
                                     aLPARConfig.getTower(towerIdx),
                                     aLPARConfig.getTower(towerIdx).
                                     getSlotGroup(slotGroupIdx).
                                     getSlot(slotIdx),
                                     partToBeUsedForNextCheck);

  }

  private void check520PlusAdjasentIopLessPatrs( LPARConfig aLPARConfig,
                                                Tower aTower,
                                                PartSlot slot,
                                                LPARConfigObject partToBeUsedForNextCheck)throws ConfigException{
    // Only a PCIIOP being placed in C03 or C06 of a tower named 9406_520_PLUS or 9405_520_PLUS is
    // checked; everything else returns at once.
    if((!aTower.getNameInternal().equals("9406_520_PLUS") && !aTower.getNameInternal().equals("9405_520_PLUS") )||
       !(partToBeUsedForNextCheck instanceof PCIIOP)||
      (!slot.getName().equals("C03") && !slot.getName().equals("C06")))
      return;
    // The slot lookups are dereferenced directly, so these tower models are expected to have slots
    // C04, C05 and C06.
    Part prt04    =  aTower.getSlotByName("C04", null).getAssignedPart();
    Part prt05    =  aTower.getSlotByName("C05", null).getAssignedPart();
    Part prt06    =  aTower.getSlotByName("C06", null).getAssignedPart();
    // && binds tighter than ||, so each null test guards only its own lookup. C04 is checked
    // against BIREME_NOIOP, C06 against FORTRESS_NOIOP, and C05 against both.
    if(prt04!=null &&aLPARConfig.getProperties().isInList("BIREME_NOIOP",prt04.getName()) || 
       prt05!=null && aLPARConfig.getProperties().isInList("BIREME_NOIOP",prt05.getName())||
       prt05!=null && aLPARConfig.getProperties().isInList("FORTRESS_NOIOP",prt05.getName())||
       prt06!=null && aLPARConfig.getProperties().isInList("FORTRESS_NOIOP",prt06.getName()))
    {
      StringBuffer parts = new StringBuffer();
      StringBuffer slotName = new StringBuffer();
      // Every occupied slot among C04 to C06 is listed, not only the IOP-less ones. For example, a
      // BIREME_NOIOP part in C04 plus any part in C06 lists both, with the verb "are".
      if(prt04!=null) {
     	 parts.append(prt04.getName()).append(" ");
     	slotName.append(aTower.mapSlotName("C04", LPARConfig.usingInsulationLayer_)).append(" "); 
      }
      if(prt05!=null) {
      	 parts.append(prt05.getName()).append(" ");
      	slotName.append(aTower.mapSlotName("C05", LPARConfig.usingInsulationLayer_)).append(" ");
      }
      if(prt06!=null) {
     	 parts.append(prt06.getName()).append(" ");
     	slotName.append(aTower.mapSlotName("C06", LPARConfig.usingInsulationLayer_)).append(" ");
      }
      String verb = "is";
      // "are" is used when two or more of C04, C05 and C06 hold a part.
      if((prt05!=null && prt04 !=null ) || (prt05!= null && prt06!=null) || (prt04!=null && prt06!=null) ) {
        	verb="are";
      }
      // The arguments go straight to this getErrorMessage overload rather than through
      // MessageFormat as in nextSlotCheck.
      String message = LPARValidaterErrorMessages.getErrorMessage(
          "Part.error.520PlusIopIsNotAllowedInC06orC03", new Object[] {partToBeUsedForNextCheck.getName(), aTower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_), parts.
          toString(), verb, slotName.toString()});
     // Thrown directly rather than collected, so the part-add stops at the first rule broken.
     throw new ConfigException(message);

    }
    
  }

  private void checkIfThereIsIOPInC03C06(LPARConfig aLPARConfig,
                                         Tower aTower, SlotGroup sgroup,
                                         PartSlot slot,
                                         LPARConfigObject
                                         partToBeUsedForNextCheck) throws
      ConfigException {

    // Applies only on the four listed tower models, and only when the part being checked is in the
    // BIREME_NOIOP or FORTRESS_NOIOP list.
    if ( (!aTower.getNameInternal().equals("9406_520_PLUS") &&
          !aTower.getNameInternal().equals("9405_520_PLUS") &&
          !aTower.getNameInternal().equals("9406_525") &&
          !aTower.getNameInternal().equals("9407_515")) ||
        (!aLPARConfig.getProperties().isInList(
        "BIREME_NOIOP", partToBeUsedForNextCheck.getName()) &&
         !aLPARConfig.getProperties().isInList(
        "FORTRESS_NOIOP", partToBeUsedForNextCheck.getName())))
      return;

    // Only placements into C04, C05 or C06 are checked; other slots return without error.
    if (slot.getName().equals("C04") || slot.getName().equals("C05") ||
        slot.getName().equals("C06")) {

      Part portC03 = aTower.getSlotByName("C03", null).getAssignedPart();
      Part portC06 = aTower.getSlotByName("C06", null).getAssignedPart();
      // instanceof is false for null, so an empty C03 and C06 let the part through, while an IOP
      // in either one rejects it.
      if (!(portC03 instanceof PCIIOP) && !(portC06 instanceof PCIIOP))
        return;

      String message = LPARValidaterErrorMessages.
          getErrorMessage(
          "Part.error.ThereIsIOPWhenIOPLessBiremeIsAdded",
          new Object[] {partToBeUsedForNextCheck.getName()});
      throw new ConfigException(message);
    }

  }
}
