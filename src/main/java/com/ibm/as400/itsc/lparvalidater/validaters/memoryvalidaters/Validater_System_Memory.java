package com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters;

import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This validater performs memory checking on the whole system in general. 
 */
public class Validater_System_Memory extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
	
	Validater_System_Memory() {
	}

	@Override
	public void validate(LPARConfig lparConfig) throws ConfigException {
		
		Vector exceptions = new Vector(); 
		// The partitions are copied into a Vector because the available resources helper takes a
		// collection.
		Vector partitions = new Vector();
		
		int maxPartitions = lparConfig.getNumPartitions();
		for (int i = 0; i < maxPartitions; i++) {
			Partition p = lparConfig.getPartition(i);
			partitions.add(p);
		}
		
		// Exceptions keep this order: available memory first, then per-partition minimums.
		checkForNegativeAvailableMemory(lparConfig, partitions, exceptions);
		checkForRecommendedDefaultMaximumMemory(lparConfig, partitions, exceptions);

		// This throws whenever any exception was collected. validate returns normally only when
		// none were collected.
		clearDuplicateExceptions(exceptions);
	}
	
	/**
	 * This method checks for any partitions that do not meet the recommended default 
	 * minimum of memory for the partition.
	 * @param lparConfig is the configuration being validated.
	 * @param partitions is a vector of the current partitions defined in this 
	 *   configuration.
	 * @param exceptions is a list of exceptions for the Validater to report
	 */
	public void checkForRecommendedDefaultMaximumMemory(LPARConfig lparConfig,
			Vector partitions, 
			Vector exceptions) 
	{
		
		int size = partitions.size();
		for (int i = 0; i < size; i++) {
			Partition p	= (Partition)partitions.get(i);
			String partVersion = p.getVersion();
			// The minimum depends on the partition's version, so partitions on the same system may
			// have different minimums.
			double partitionMinimumMemory = lparConfig.getProperties().getPartitionMinimumMemory(partVersion);
			
			// Only current memory is compared, not the desired or maximum values.
			if (p.getMemory() < partitionMinimumMemory) {
				String memErrMsg = LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesMinMemoryRequirement");
				String memMsg = MessageFormat.format(memErrMsg, new Object[] {
						p.getDescription(),
                        new Double(partitionMinimumMemory) });
				exceptions.add(new ConfigException(memMsg, ConfigException.TYPE_PARTITION));
			}
		}
	}
	
	/**
	 * This method checks that the total available memory does not go negative when 
	 * the firmware memory requirement calculation increases with the addition 
	 * of the new partitions. 
	 * @param exceptions is a list of exceptions for the Validater to report
	 */
	public void checkForNegativeAvailableMemory(LPARConfig currentConfig, 
			Vector paramCollection, 
			Vector exceptions) 
	{
		/**
		 * The memory validator only runs for Squadrons or later systems.
		 */
		if (!currentConfig.isSquadronsOrLaterSystem()) {
			// Older systems skip only this check. The per-partition minimum check still runs.
			return;
		}
	    
        //If there is a negative available memory, report exception
		double availMemory = TotalSystemValidationHelper.calculateTotalAvailableResources(1, currentConfig, paramCollection);
		if (availMemory < 0) {
			ConfigException me =
				new ConfigException(
					LPARValidaterErrorMessages.getErrorMessage("System.error.pHypeMemoryIncreased"),
					ConfigException.TYPE_PARTITION);	
			exceptions.add(me);
		}
	}

	
	/**
	 * Here, we find out if there are any duplicate exceptions and clear them up. Duplicate
	 * exceptions are not problematic, but should be easier to read. 
	 * @param exceptions contains each exception caught from each sub-method
	 * @throws ConfigException the exception to report
	 */
	public void clearDuplicateExceptions(Vector exceptions) throws ConfigException {
		//	Setup this vector and find out if any duplicates have been added.
		Vector individualExceptions = new Vector();
		for (int i = 0; i < exceptions.size(); i++) {
			// Duplicates are found with equals, and the first occurrence keeps its position.
			if (!individualExceptions.contains(exceptions.elementAt(i))) {
				individualExceptions.add(exceptions.elementAt(i));
			}
		}
		
		if (individualExceptions.size() > 0) {
			
			ConfigException ce = null;
			
			/**
			 * throw the exception that should be reported to the other UI's 
			 * for a resolution. If there is only one Exception it is thrown
			 * as is, else an exception wrapping the collection is thrown
			 */ 
 			if (individualExceptions.size() > 1) {
 				ce = new ConfigException(individualExceptions);	
			} else {
                // A single exception is rethrown as it is, keeping its own message and severity
                // instead of being wrapped.
                ce = (ConfigException) individualExceptions.elementAt(0);
			}
			
			throw ce;
		}		
	}

}
