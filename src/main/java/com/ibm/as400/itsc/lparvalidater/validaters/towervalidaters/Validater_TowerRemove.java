/*
 * Checks whether removing a tower leaves the remaining towers consistent, throwing a
 * ConfigException with a looked-up message at the first rule broken. validate counts the
 * configuration's towers and takes the removed tower out of that count for a 5074 without a tower
 * group or for a 5094, then compares the remaining counts. A tower that passes goes through
 * mediaDrawerCheck, which refuses removal while a slot holds a PCI card owned by a reference
 * tower, unless the properties class the tower as a pearl drawer.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.FeatureCounter;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Concrete implementation of validate for tower specific rules.  This 
 * validater is designed for tower removal verification.
 */
public class Validater_TowerRemove extends Validater
{
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2005";
 
  /**
   * Package-private, so classes outside this package cannot construct it directly.
   */
  Validater_TowerRemove() {}
  
  /**
   * Does nothing for any object that is not a Tower, and the index arguments are not read. A
   * thrown ConfigException stops the remaining checks, so one call reports at most one exception.
   */
  public void validate(LPARConfig config, int tIndex, int gIndex, int sIndex, LPARConfigObject configObject ) throws ConfigException
  {
    if ( configObject instanceof Tower )
    {
      Tower tower = (Tower)configObject;
      FeatureCounter ctr = config.countTowers(true);
      if ( tower.getName().equals("5074"))
      {
        // A 5074 that belongs to a tower group skips both count checks, though the media drawer
        // check still runs.
        if ( tower.getTowerGroup() == null )
        {
          // The count is reduced first so the rule sees the configuration as it would be after
          // removal. Example: 5078=3, 8079=0, 840=1, 5074=2 becomes 3 > 1+1 and fails; with 5078=2
          // the test is 2 > 2 and passes.
          ctr.subtractCounter("5074",1);
          /* Check if 8079 and 5078: 5074 is required */
          if ( ctr.getCounter("5078") + ctr.getCounter("8079")  > ctr.getCounter("840") + ctr.getCounter("5074") )
          {
            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerRemove5078Exist") );
          }
          check5088reqs(ctr);
        }
      }
      if ( tower.getName().equals("5094"))
      {
        ctr.subtractCounter("5094",1);
        check5088reqs(ctr);
      }
      
      mediaDrawerCheck(config,tower);
    }
  }
  
  
  /**
   * Fails if the tower (unless it is a pearl drawer) holds IOAs that support
   * an external media drawer; the message lists the affected slots.
   * 
   * @param config
   * @param aTower
   * @throws ConfigException
   */
  private void mediaDrawerCheck(LPARConfig config, Tower aTower)
    throws ConfigException
  {
    boolean configOK = true;
    Vector v = new Vector();
    if (!LPARConfigProperties.getProperties().isPearlDrawer(aTower.getName()))
    {
     
      for(int j=0;j<aTower.getNumSlotGroups();j++) {
        SlotGroup sg = aTower.getSlotGroup(j);
        for(int i=0;i<sg.getNumSlots();i++) {
          PartSlot currentSlot = sg.getSlot(i);
          Part currentAssignedPart = currentSlot.getAssignedPart();
          if (currentAssignedPart instanceof PCICard) {
            if (checkIfSupportingMediaDrawer((PCICard)currentAssignedPart)) {
                configOK = false;
                // Collects the slot's display name as mapped by the tower, which is what the
                // message shows.
                String humanReadableTowerName = aTower.mapSlotName(currentSlot.getName(), LPARConfig.usingInsulationLayer_);
                v.addElement(humanReadableTowerName);
            }
          }
        }
      }
    }
    if (!configOK) {
        // The Vector is passed as the single format argument, so {0} receives its toString, for
        // example "[A, B]".
        throw new ConfigException (MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.IOAsInTowerSupportingExternalMediaDrawer"), v));
    }
  }

  /**
   * Returns true only for a non-null card that reports it is owned by a reference tower.
   */
  private boolean checkIfSupportingMediaDrawer(PCICard anIOA) 
    throws ConfigException
  {
    boolean retValue = false;
    if (anIOA != null) {
      if (anIOA.isReferenceTowerOwned()) {
        retValue = true;
      }
    }
    return retValue;
  }
  
  /**
   * Fails when the 5088 and 5078 towers together outnumber the 5074, 5094, 890 and 870 towers
   * together, using counts after the caller's subtraction. Example: 5088=2, 5078=1 against 5074=1,
   * 5094=1 and the others 0 gives 3 > 2, so it throws.
   */
  private void check5088reqs(FeatureCounter ctr) throws ConfigException
  {
    int c1 = ctr.getCounter("5094");
    int c2 = ctr.getCounter("5088");
    int c3 = ctr.getCounter("870");
    int c4 = ctr.getCounter("890");
    
    int c5 = ctr.getCounter("5074");
    
    if ( c2 + ctr.getCounter("5078") > c5 + c1 + c4 + c3 )
    {
      throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Tower.error.TowerRemove5088Exist") );
    }
  }
}
