package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Ensures that additional IFO/SFF requirements are met
 * 
 *  Two identical disks are required when a 575 system tower is one of the checked models
 */
public class Validater_IFOAddDrive_RequirementCheck extends Validater
{
  /** Copyright notice. */
  public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2008";

  /** Constructor. */
  Validater_IFOAddDrive_RequirementCheck()
  {
  }

  
  /**
   * The dual disk drive check on ifo's specifically 7209, 7210, 6319, 6399 for System 575
   * Uses MFTR data and system type
   * @param config
   * @throws ConfigException
   */
  private void dualDiskDriveCheck (LPARConfig config) throws ConfigException
  {
	  // Only tower 0 with one of these models is checked.
	  String towerModelToCheckOn[] = {"7209", "7210", "6319", "6399"};
      String systemTowerModel = config.getSystemTowerName();

	  /**
	   * Only 9118_575 and 9125_F2A systems are checked.
	   */
	  if (systemTowerModel.equals("9118_575")||systemTowerModel.equals("9125_F2A"))
	  {
          Tower ivt = config.getTower(0);
          String towerModel = ivt.getName();
          for (int i = 0; i < towerModelToCheckOn.length; i ++)
          {
              if (towerModel.equals(towerModelToCheckOn[i]))
              {
                  Vector driveBayGroups = ivt.getDriveBayGroups();
                  // Only the first drive bay group is examined. The tower needs at least one such
                  // group, or get(0) throws.
                  DriveBayGroup dbg = (DriveBayGroup) driveBayGroups.get(0);
                  /**
                   *  cycle through all the slots and find out if either 
                   *  (a) One part with qty of two or
                   *  (b) Two slots holding the same part with qty of one
                   * is present; otherwise throw an exception 
                   */
                  int numberOfSlots = dbg.getNumSlots();
                  // Holds the name of the first quantity-1 disk. Later quantity-1 parts are
                  // compared with every quantity-1 name held in seenParts.
                  String checkPart = null;
                  Vector seenParts = new Vector();
                  boolean isDualDiskUsed = false;
                  for ( int k = 0; k < numberOfSlots; k ++)
                  {
                      DriveBay db = (DriveBay)dbg.getSlot(k);
                      Part p = db.getAssignedPart();
                      if (p != null)
                      {
                          // A single part of quantity 2 satisfies the rule at once. Quantities
                          // other than 1 and 2 are ignored.
                          if (p.getQuantity() == 2)
                          {
                              isDualDiskUsed = true; //One part holds both disks
                              break;
                          }
                          /**
                           * 2. Do we have one of a kind or two identical disks in the drive group
                           */
                          else if (p.getQuantity() == 1) 
                          {
                              if ( checkPart == null)
                              {
                                  //first disk
                                  checkPart = p.getName();                                   
                                  seenParts.add(checkPart);
                              }
                              else if (seenParts.contains(p.getName()))
                              {
                                  isDualDiskUsed = true; //second identical disk found
                                  break;
                              }
                              else
                              {
                                  seenParts.add(p.getName());
                              }
                          }
                      }
                  }
                  /**
                   * Throw exception if no dual disk found
                   */
                  if (!isDualDiskUsed)
                  {
                      // This throws directly, with one error naming both the tower model and the
                      // system model.
                      throw new ConfigException (50,
                              MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.SystemIdenticalDisksRequired"),
                              towerModel,  // for tower Model 
                              systemTowerModel)); // for system model type
                  }
              }
          }
		
	  }
  }
  
  /**
   * Perform validation of the given configuration.  
   *
   * @param  config  Configuration to validate.
   *
   * @throws  ConfigException  If the required identical disks are missing.
   **/
  public void validate(LPARConfig config) throws ConfigException
  {
	  //if 575 and tower 7209, 7210, 6319, 6399 require Two identical disks 
      dualDiskDriveCheck (config);
	  
  }
}
