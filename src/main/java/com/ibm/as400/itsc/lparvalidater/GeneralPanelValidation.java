/*
 * Checks the choices made on the New System and Delete System panels and reports the outcome as a
 * two-element array holding a return-code constant and a message. verifySelection first passes the
 * panel values to the general system check, which may throw ConfigException. It then runs an
 * ordered if/else chain in which only the first failing test sets the message. Two local flags,
 * retCode and warnRetCode, are folded into one return code. Last, singleDiskTowerCheck runs; it
 * returns nothing and signals failure only by throwing, so a throw there discards the array
 * already built.
 */
package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_GeneralPanel_Check;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class does the validation for New system and Delete System.
 */

public class GeneralPanelValidation {


  /** 
   * Validation was successful. No messages to show
   */
  public static final String RC_VALID = "RC_VALID";

  /** 
   * Indicate a general error, so display the message
   */
  public static final String RC_GENERAL_ERROR = "RC_GENERAL_ERROR";

  /** 
   * Indicate the set in system memory is different. see specific message for details. 
   */
  public static final String RC_SYSTEM_MEMORY = "RC_SYSTEM_MEMORY";

  /** 
   * Indicate the feature set in system's OCS is different. see specific message for details. 
   */
  public static final String RC_PROCESSOR_PACKAGE_FEATURE = "RC_PROCESSOR_PACKAGE_FEATURE";


  /** 
   * Indicate the number of partitions are different. see specific message for details. 
   */
  public static final String RC_NUM_PARTITIONS = "RC_NUM_PARTITIONS";

  /** 
   * Indicate a warning for the user so the message can be printed. 
   */
  public static final String RC_WARNING = "RC_WARNING";


  /**
   * This method validates the user's selection for the New system panel
   * @return String[], first element indicates the return code, second element 
   * may be populated with some helper text message based on the return code set in first element
   * @throws ConfigException
   */
  public static String[] verifySelection(boolean isNewSystem, LPARConfigProperties fixProperties,
                                         LPARConfig source, String panelMachineType,
                                         String panelServerFeature, int panelNumProcessors,
                                         String[] panelServerMemory, int originalScaleFactor,
                                         String originalServerFeatureCode, int panelNumPartitions,
                                         String panelOS400ReleaseLevel,
                                         String panelNewDeleteSystemPanelRackID,boolean isDeleteSystemPanel, boolean isNewSystemPanel,
										 String panelSharedSecondWNMachineType, String panelSharedSecondWNFeature) throws ConfigException {

      // method does all the basic system check and edit checks
     Validater_System_GeneralPanel_Check.verifySelection(isNewSystem,fixProperties,source,panelMachineType,panelServerFeature,
	panelNumProcessors,panelServerMemory, originalScaleFactor,panelNumPartitions,panelOS400ReleaseLevel,panelNewDeleteSystemPanelRackID,isDeleteSystemPanel, isNewSystemPanel,
	panelSharedSecondWNMachineType); 

	   // retCode stays 1 while every check passes; warnRetCode becomes 1 for the
	   // partition-reduction and rack failures, which changes how the result code is chosen at the
	   // end.
	   int retCode = 1;
	   int warnRetCode = 0;
	   String warnMessage = null;
	   int original = panelNumProcessors; 
	   String IBM_ERROR = "RC_SYSTEM_MEMORY";
	   // Partition limit keyed by the server feature; the per-feature limit below is keyed by the
	   // machine type instead.
	   int allowedPartitions = fixProperties.getNumberPartitionsAllowedForSystem(panelServerFeature); 
	   String mType = panelMachineType;
	   int maxPartitionsOnServerFeature = fixProperties.getNumberOfPartitionsForFeature(mType);
	   // Default code for failures that set no code of their own, such as the system-quantity
	   // failures.
	   String returnCode = RC_SYSTEM_MEMORY;
	   int numPartitions = source.getNumPartitions();
	   int newNumPartitions = panelNumPartitions; 
	   // Rack of the system's first tower, or null when there is none; compared with the panel's
	   // rack ID to tell whether the system is moving to another rack.
	   String selectedRackID = source.getTower(0) == null ? null : source.getTower(0).getRackID();

	   int isSelectedRackOwnSystem = 1; // 1 while the rack being checked is counted as this system's own
		
	   // Panels other than New System and Delete System skip the whole chain, so retCode stays 1
	   // and the result is RC_VALID with a null message.
	   if (!isDeleteSystemPanel && !isNewSystemPanel)

	   {
		   // nothing further is checked here
	   }
	   else

	   if (panelNumPartitions < 1)

	   {
		  // A partition count of zero or less ends the chain here.
		  retCode = 0;
		  warnMessage = LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.NumPartitionsGreaterThanZero");
		  returnCode = RC_NUM_PARTITIONS;
	   }  
       else
       if (maxPartitionsOnServerFeature > 0 && maxPartitionsOnServerFeature < panelNumPartitions)

	   {
		    // A feature limit of zero or less counts as no limit, so only a positive limit smaller
		    // than the requested count fails here; both limit placeholders in the message receive
		    // the same value.
		    retCode = 0;  
                    Object[] args = new Object[3];
		    args[0] = mType; 
		    args[1] = String.valueOf(maxPartitionsOnServerFeature);
		    args[2] = String.valueOf(maxPartitionsOnServerFeature); 
		    warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MaxNumberPartitionsAllowedForFeature"),args);
			returnCode = RC_NUM_PARTITIONS;
	   }   
	   else

	   if (panelNumPartitions > fixProperties.getMaxNumberPartitionPerProcessor() * original)

	   {
		  // The limit scales with the processor count: with 10 allowed per processor and 2
		  // processors, 20 partitions pass and 21 fail.
		  retCode = 0;
		   String numAllowed = String.valueOf(fixProperties.getMaxNumberPartitionPerProcessor());
                    Object[] args = new Object[2];
		   args[0] = numAllowed;
		   args[1] = String.valueOf(fixProperties.getMaxNumberPartitionPerProcessor() * original);
		   warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MaxNumberPartitionsAllowedPerProcessor"),args);
		  returnCode = RC_NUM_PARTITIONS;
	   }   
	   else

	   if (panelNumPartitions > allowedPartitions)

	   {
		  retCode = 0;
		  Object[] args = new Object[2];
		  args[0] = panelServerFeature;
		  args[1] = String.valueOf(allowedPartitions);
		  warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MaxNumberPartitionsAllowedFortowerName"),args);
		  returnCode = RC_NUM_PARTITIONS;
	   }   
	   else
	   if (numPartitions > newNumPartitions && !isDeleteSystemPanel)
	   {

		// Asking for fewer partitions than the configuration already has is refused here only on
		// the New System panel; warnRetCode 1 with retCode 0 makes the result RC_GENERAL_ERROR
		// rather than RC_NUM_PARTITIONS.
		retCode = 0;

		warnRetCode =1;

		warnMessage = LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.DeletePartitionError");

	   }

	   else
	   if (originalScaleFactor >= 1 && originalScaleFactor <= 99)
	   {
		if (originalScaleFactor > 1 && source.containsSharedTowers())
		{
			// A quantity above 1 is refused when shared towers exist; no code is set here, so the
			// result carries RC_SYSTEM_MEMORY with this text.
			retCode = 0;
			warnMessage = "System quantity cannot be greater than 1 when the system has shared towers.";
		}
		else
		if (panelNewDeleteSystemPanelRackID != null && panelNewDeleteSystemPanelRackID.length() != 0 && (!panelNewDeleteSystemPanelRackID.equals(selectedRackID) || isSelectedRackOwnSystem != originalScaleFactor))
		{
		// Reached when a non-empty rack ID was entered and it differs from the first tower's rack
		// or the quantity is not 1, because isSelectedRackOwnSystem still holds 1 at that test.
		Vector sharedTowersInOtherRack = source.getSharedTowers();

		int currentRackSpace = 0;
		int totalSystemsInRack = 0;
		// EIA units the requested systems need: the feature's tower size times the quantity, for
		// example a size of 4 and a quantity of 3 gives 12.
		int physicalSpace = fixProperties.getRackSizeOfTower(panelServerFeature) * originalScaleFactor;
		if (!isDeleteSystemPanel && !isNewSystemPanel)
    	{
		    currentRackSpace = source.getSystemList().getEIASpaceCurrentlyConsumedForRackID(panelNewDeleteSystemPanelRackID) - fixProperties.getRackSizeOfTower(panelServerFeature) * isSelectedRackOwnSystem;
			totalSystemsInRack = source.getSystemList().getNumSystemsForRackID(panelNewDeleteSystemPanelRackID);
		}
		else
		if (isNewSystemPanel)
    	{
		    // For a new system, current usage and system count are read for the target rack, and
		    // the system is not counted as already present there.
		    currentRackSpace = source.getSystemList().getEIASpaceCurrentlyConsumedForRackID(panelNewDeleteSystemPanelRackID) ;
			totalSystemsInRack = source.getSystemList().getNumSystemsForRackID(panelNewDeleteSystemPanelRackID);
			isSelectedRackOwnSystem =0;
		}
		else
		if (isDeleteSystemPanel) 
		{
			// On the Delete System panel the rack usage and system count stay 0, so only the
			// requested space and quantity are tested against the rack limits.
			isSelectedRackOwnSystem =0;
		}
		// Space already used plus the requested space must fit within Constant.MAX_EIA_PER_RACK;
		// exceeding it skips the later rack checks.
		if (currentRackSpace + physicalSpace > Constant.MAX_EIA_PER_RACK) {
	    	    
	    	retCode = 0;
	    	warnRetCode = 1;
	    	warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.PhysicalSpaceReachedForRack"),new Object[0]);
		}
		else if (totalSystemsInRack - isSelectedRackOwnSystem + originalScaleFactor > Constant.MAX_CEC_PER_RACK) {

		    // Systems already in the rack, minus this one when counted, plus the quantity exceeded
		    // Constant.MAX_CEC_PER_RACK.
		    retCode = 0;
	    	warnRetCode = 1;
		    warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.MaximumNumberOfCECsReachedForRack"),new Object[0]);
		}
		else
		{
	    	// The first shared tower that fails decides the message: a tower this system does not
	    	// own must be removed from it, and an owned tower still shared with another system
	    	// (sharing ID not 0) needs that system to remove it.
	    	if (sharedTowersInOtherRack.size() > 0) {
				for (int i = 0; i < sharedTowersInOtherRack.size(); i++) {
		    	    if (!((Tower) sharedTowersInOtherRack.elementAt(i)).isOwned()) {
		        		retCode = 0;
		        		warnRetCode = 1;
		        		warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.SharedTowerNeedsToBeRemovedFromSystem"),new Object[0]);
						break;
					}
					else 
					if (((Tower) sharedTowersInOtherRack.elementAt(i)).isOwned() && ((Tower) sharedTowersInOtherRack.elementAt(i)).getSharingSystemID() != 0) {
		        		retCode = 0;
		        		warnRetCode = 1;
		        		warnMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.OtherSystemNeedsToRemoveSharedTower"),new Object[0]);
						break;
					}
				}
			}
		}
		}
	   }
	   else
	   {
		// Quantity outside 1 to 99; as in the shared-tower case, the code stays RC_SYSTEM_MEMORY.
		retCode = 0;
		warnMessage = "System quantity must have a value from 1 to 99.";
	   }


	String[] results = new String[2];

	

	// retCode 1 gives RC_VALID, or RC_WARNING if warnRetCode is 1; retCode 0 gives the code set by
	// the failing check, or RC_GENERAL_ERROR if warnRetCode is 1.
	if (retCode == 1) {

	    if (warnRetCode != 1) {

		results[0] = RC_VALID;

	    } else  {

		results[0] = RC_WARNING;
	    }

	    } else {

	    if (warnRetCode != 1) {

		results[0] = returnCode;

	    } else { 

		results[0] = RC_GENERAL_ERROR;

 	    }


	}
	results[1] = warnMessage;

        // Arguments map by position: the server feature becomes the tested type, the shared second
        // machine type its override, the original server feature code the old release and the
        // shared second feature the new release. This runs after the result is built, so its
        // ConfigException replaces any result.
        singleDiskTowerCheck(fixProperties, panelServerFeature, panelSharedSecondWNMachineType, 
			     originalServerFeatureCode, panelSharedSecondWNFeature, panelNumPartitions, panelMachineType);

	return results;
    }


    /**
     * This checks whether the new system selected for a single disk tower is compatible 
     * with the host system. <br>
     * It fails when both releases are AIX, I/O_Virtual_Server or Linux and
     * the single disk tower has more than one partition.
     */
    private static void singleDiskTowerCheck(LPARConfigProperties fixProperties, String mType,
					     String newMType, String oldRel, String newRel,
					     int partitions, String panelMachineType) throws ConfigException {

	// Without an old release, a default is taken for the panel machine type: the AIX default when
	// the first argument is a pSeries Squadrons-or-later system, otherwise the OS/400 default.
	if (oldRel == null) {
	    if (fixProperties.isPSeriesSquadronsOrLaterSystem (mType)) {
				oldRel = fixProperties.getDefaultAixRelease(panelMachineType);
	    }
	    else {
				oldRel = fixProperties.getDefaultOs400Release(panelMachineType); 
	    }
	}

	// A shared second machine type, when given, is the one tested as a single disk tower.
	if (newMType != null) {
		mType = newMType;
	}
	// Only a single disk tower with more than one partition is checked; one partition or another
	// type returns without error.
	if (fixProperties.isSingleDiskTower(mType) && partitions > 1) {
	    	boolean oldrel = false;
	    	boolean newrel   = false;

	    	// Both releases are matched, ignoring case, against the same six names.
	    	if (oldRel.equalsIgnoreCase("AIX_52") || oldRel.equalsIgnoreCase("AIX_53")|| oldRel.equalsIgnoreCase("AIX_61") ||  oldRel.equalsIgnoreCase("AIX_71") || oldRel.equalsIgnoreCase("I/O_Virtual_Server") || oldRel.equalsIgnoreCase("Linux")) {
		oldrel = true;
	    }

	    // A null new release matches none of them, so the check passes.
	    if (newRel != null && (newRel.equalsIgnoreCase("AIX_52") || newRel.equalsIgnoreCase("AIX_53")|| newRel.equalsIgnoreCase("AIX_61") || newRel.equalsIgnoreCase("AIX_71") || newRel.equalsIgnoreCase("I/O_Virtual_Server") || newRel.equalsIgnoreCase("Linux"))) {
		newrel = true;  		
	    }

	    if (oldrel && newrel) {
		Object[] args = new Object[2];
		args[0] = oldRel;
		args[1] = newRel;
				// For example, old release aix_53 and new release Linux on a single disk tower
				// with 2 partitions throw with code 50, with both names in the message.
				throw new ConfigException (50,MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.SingleDiskTowerError"),args));
	    }
	}
    }



}
