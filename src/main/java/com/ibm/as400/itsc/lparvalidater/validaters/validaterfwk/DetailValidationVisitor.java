/*
 * Walks every slot of every tower in an LPARConfig and runs one validater against each installed
 * part, returning the ConfigExceptions gathered. For a named slot whose assigned part has a
 * non-empty name, the part is rebuilt through PartFactory and the slot is emptied. The validater
 * then runs with the tower, group and slot indices and the rebuilt part, after which the rebuilt
 * part goes back into the slot. The work happens on the calling thread through
 * ValidatorRunner.runSyncMode.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Config;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of DetailValidater interface, which instantiates invocation of tower validations. 
 *  This is invoked on each installed part within a tower.
*/
public class DetailValidationVisitor implements DetailValidater {

	
	
	/**
	 * Casts its argument to LPARConfig, so another Config type fails with ClassCastException. The
	 * returned list is synchronized and is empty when no part produced an error.
	 */
	public List<ConfigException> visitValidator(Config configObject,
       Validater validater) {
    final List<ConfigException> list = Collections
    .synchronizedList(new ArrayList<ConfigException>());
    
    int cfgNumTowers = ((LPARConfig)configObject).getNumTowers();
    
    for (int i = 0; i < cfgNumTowers; i++) {
      Tower tower = ((LPARConfig)configObject).getTower(i);
      int numSlotGroups = tower.getSlotGroups().size();
      for (int j = 0; j < numSlotGroups; j++) {
        SlotGroup slotGroup = tower.getSlotGroup(j);
        int numSlots = slotGroup.getNumSlots();
        for (int k = 0; k < numSlots; k++) {
          PartSlot partSlot = slotGroup.getSlot(k);
          // Slots with a null or empty name are skipped, as are slots whose assigned part is null
          // or has an empty name.
          if (partSlot != null && partSlot.getName() != null
              && partSlot.getName().length() != 0) {
            if (partSlot.getAssignedPart() != null
                && partSlot.getAssignedPart().getName().length() != 0) {
              
                  /* Rebuild the installed part and validate it against the slot. */
                  Part part = partSlot.getAssignedPart();
                  Part internalPart = null;
                  try {
                // Embedded slots get a part built with the slot name and the configuration name as
                // well; other slots rebuild from the part name and class name only.
                if (tower.isEMBSlot(partSlot.getName())) {
                  internalPart = PartFactory.buildEmbeddedPart(part.getName(), 
                                                               partSlot.getName(),
                                                               ((LPARConfig)configObject).getName(),
                                                               part.className());
                } else {
                  internalPart = PartFactory.buildPart(part.getName(), part
                      .className());
                }
              } catch (ConfigException e) {
                // If rebuilding fails, the error is recorded and the slot keeps its original part
                // without being validated.
                list.add(e);
                continue;
              }
              /* the slot is emptied while the validater runs, then gets the rebuilt part */
              partSlot.setAssignedPart(null);
              // runSyncMode calls validate on this thread, so each slot is finished and refilled
              // before the next is visited; only ConfigException is caught and recorded.
              new ValidatorRunner(list, (LPARConfig)configObject, i, j, k,
                  internalPart, validater).runSyncMode();
              partSlot.setAssignedPart(internalPart);
            }
          }
        }
      }
    }
    return list;
  }

	
  /**
   * Holds the arguments for one validate call; run and runSyncMode make the same call. It is a
   * daemon Thread with priority MAX_PRIORITY - 2, settings that matter only if start is called.
   */
  private final class ValidatorRunner extends Thread {
    List<ConfigException> iExceptionList = null;

    LPARConfig iConfig = null;

    int iTowerIndex = 0;

    int iGroupIndex = 0;

    int iSlotIndex = 0;

    LPARConfigObject iConfigObject = null;

    Validater iVaidater = null;

    public ValidatorRunner(List<ConfigException> aList, LPARConfig configObject, int towerIndex,
        int groupIndex, int slotIndex, LPARConfigObject internalPart,
        Validater validater) {
      this.iExceptionList = aList;
      this.iConfig = configObject;
      this.iTowerIndex = towerIndex;
      this.iGroupIndex = groupIndex;
      this.iSlotIndex = slotIndex;
      this.iConfigObject = internalPart;
      this.iVaidater = validater;
      setDaemon(true);
      setPriority(MAX_PRIORITY - 2);
    }

    public void run() {
      try {
        iVaidater.validate(iConfig, iTowerIndex, iGroupIndex, iSlotIndex,
            iConfigObject);
      } catch (ConfigException e) {   
        iExceptionList.add(e);
      }
    }
    
    public void runSyncMode() {
      try {
        iVaidater.validate(iConfig, iTowerIndex, iGroupIndex, iSlotIndex,
       iConfigObject);
     } catch (ConfigException e) {   
       iExceptionList.add(e);
     }
    }
  }
}
