package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This validater checks if the first partition in the list suits the system for
 * an initial order. It notifies the user if the first partition is not of the
 * kind expected for the system: a pSeries (AIX or Linux) partition on pSeries
 * systems, an iSeries partition on iSeries systems.
 */
public class Validater_System_FirstPartitionInitialOrderCheck extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
	
	Validater_System_FirstPartitionInitialOrderCheck() {
	}

	@Override
	public void validate(LPARConfig lparConfig) throws ConfigException {
		
		//	Create a Vector which will house all the collected exceptions
		Vector collectedExceptions = new Vector();
		
		//	Temporary placeholder booleans
		boolean pSeriesPartitionInSlotZero = false;
		// Both flags stay false when there is no partition 0, which raises the warning on
		// Squadrons systems.
		boolean iSeriesPartitionInSlotZero = false;
		
		//	Check the slot0Partition
		Partition slot0Partition = lparConfig.getPartition(0);
		if (slot0Partition != null) {
			if (slot0Partition.isiSeries()) {
				iSeriesPartitionInSlotZero = true;
			}
			// AIX and Linux both count as pSeries. The flags are set independently, so one
			// partition could set both.
			if (slot0Partition.isAixPartition()) {
				pSeriesPartitionInSlotZero = true;
			}
			if (slot0Partition.isLinux()) {
				pSeriesPartitionInSlotZero = true;
			}
		}

		//	If the user is configuring a Synergy system, then report no error 
		//	and end this validater's logic
		if (lparConfig.isSynergySystem()) {
			// Synergy systems never warn, whatever partition 0 holds.
			return;
		}

		//	For pSeries Squadrons or later systems, if the partition in slot one is not a 
		//	pSeries partition, then build an exception and add it to the list
		if (lparConfig.isPSeriesSquadronsOrLaterSystem() && 
			!pSeriesPartitionInSlotZero) {
			collectedExceptions.add(buildException("System.warning.FirstPartitionForPSeriesInitialOrder"));
		}
		
		//	For iSeries Squadrons systems, if the partition in slot one is not an 
		//	iSeries partition, then build an exception and add it to the list
		if (lparConfig.isISeriesSquadronsSystem() && 
			!iSeriesPartitionInSlotZero) {
			// Both checks are independent, so a system matching both kinds can get both warnings.
			collectedExceptions.add(buildException("System.warning.FirstPartitionForISeriesInitialOrder"));
		}
		
		//	If the vector holding the exceptions is non zero, then throw the exception
		if (collectedExceptions.size() > 0) {
			throw new ConfigException(collectedExceptions);
		}
		
	}

	/** 
	 * Returns a proper exception with the appropriate message and severity
	 * @param errorMessageKey
	 * @return the exception
	 */
	ConfigException buildException(String errorMessageKey) {
		// MessageFormat applies its quoting rules even with no arguments, so single quotes in the
		// message text are consumed.
		return new ConfigException(
			ConfigException.ERROR,
			MessageFormat.format(
			LPARValidaterErrorMessages.getErrorMessage(errorMessageKey),
			new Object[] {}),
			ConfigException.TYPE_PARTITION);
			
	}

}
