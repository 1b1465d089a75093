package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Console;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Puts a constraint on the primary console of express configurations to be on the
 * controller in C05 of the system tower.
 */
public class Validater_IFO_Partition_ConsoleCheck extends Validater
{
  /** Copyright notice. */
  public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2008";

  /** Constructor. */
  Validater_IFO_Partition_ConsoleCheck()
  {
  }
  
  LPARConfigProperties prop = LPARConfigProperties.getProperties();
  
  /**
   * Checks that the primary console of the given partition is on the part in the given slot
   * of the system tower.
   * @param config
   * @param partNum       one based offset addressing partition
   * @param customSlot
   * @throws ConfigException
   */
  private void checkPartitionForPrimaryConsoleInSystemTowerSlot (LPARConfig config, int partNum, String customSlot) throws ConfigException
  {
    // partNum is one-based, so 1 selects partition 0.
    Partition checkMyPartition = config.getPartition(partNum - 1); 
    Console primaryConsole = checkMyPartition.getPrimaryConsole();
    Tower localTower = config.getTower(0);
    // The slot group and slot for customSlot must exist. Only the assigned part may be null.
    Part systemTowerSlotContent = (localTower.getSlotGroup(customSlot, null)).getSlot(customSlot).getAssignedPart();

    /**
     * Invalid when the console IOA is not in the checked slot, when the slot is empty,
     * or when there is no primary console.
     */
    if ((primaryConsole != null && primaryConsole.getIOA() != null && systemTowerSlotContent != null &&
        (!primaryConsole.getIOA().equalsInSameSlot(systemTowerSlotContent)))
        || systemTowerSlotContent == null || primaryConsole == null) 
    {
      // This fails when there is no console, the slot is empty, or the console IOA is in a
      // different slot. A console with no IOA passes if the slot is filled.
      String mes = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Order.error.ExpressConfigurationInvalidPrimaryConsoleSelectedForPartition"),
                                        localTower.mapSlotName(customSlot, LPARConfig.usingInsulationLayer_),
                                        checkMyPartition.getDescription() );

      throw new ConfigException(ConfigException.ERROR, mes, ConfigException.TYPE_CONSOLE); 
    }
  }  
  
  /**
   * Perform validation of the given configuration.  
   *
   * @param  config  Configuration to validate.
   *
   * @throws  ConfigException  If the primary console of an Express configuration is not in C05
   **/
  public void validate(LPARConfig config) throws ConfigException
  {
    /**
     * Part I  The system tower console for an Express configuration IOA must be located in shipping position (C05)
     */
    validateExpressConfigurationConsoleSettings( config );
  }
  
  /**
   * Checks the primary console of partition 1 on 9405 520 and 520+ systems.
   *
   * @param lpc  Configuration to validate.
   * @throws  ConfigException  If the primary console of an Express configuration is not in C05
   **/
  private void validateExpressConfigurationConsoleSettings ( LPARConfig lpc ) throws ConfigException
  {
    /**
     * Rules:
     *   Only system type 9405 520 or 520+ should be verify by this routine
     *   Console type either IOA or declared by IOA slot assignment
     */
    Partition singlePartition = lpc.getPartition(0);
    // Only the 9405_520 and 9405_520_PLUS system towers are checked.
    if ((( lpc.getSystemTowerName().equals("9405_520_PLUS")
         || lpc.getSystemTowerName().equals("9405_520")) 
       && (singlePartition != null)))
    {
      String ioa = null;
      if (singlePartition.getPrimaryConsole() != null && singlePartition.getPrimaryConsole().getIOA() != null)
      {
        ioa = singlePartition.getPrimaryConsole().getIOA().getName();
      }
      String specify = null;
      if (singlePartition.getPrimaryConsole() != null)
      {
        specify = singlePartition.getPrimaryConsole().getSpecify();
      }
      //No check for a 5552/5550 console on the listed versions or for an EETH console IOA
      if ((specify != null && ((specify.equals("5552") || specify.equals("5550")) 
          && (singlePartition.getVersion().equals("V5R4M0") || singlePartition.getVersion().equals("V5R4M5") 
            || singlePartition.getVersion().equals("V6R1M0") || singlePartition.getVersion().equals("V6R1M1") 
            || singlePartition.getVersion().equals("V7R1M0")))) || (ioa != null && ioa.equals("EETH")))
      {
          // Exempt cases: a 5552 or 5550 console on one of the five listed versions, matched
          // exactly, or a console IOA named EETH.
          ;
      }
      else {
        /**
         *  Partition 1 needs its primary console in slot C05 of the system tower.
         */
        checkPartitionForPrimaryConsoleInSystemTowerSlot( lpc, 1, "C05" );
      }
    }
  }
}
