package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.P5ValidationSupport;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.math.BigDecimal;
import java.text.MessageFormat;

/**
 * <p>This file contains the class to check for excessive virtual processors.
 * </p>
 *
 */
public class Validater_Processor_ExcessiveVirtualCheck
	extends Validater
	implements P5ValidationSupport
{

	/**
	 * Default (package) constructor. We wish to prohibit users from
	 * instantiating this class directly.
	 */
	Validater_Processor_ExcessiveVirtualCheck()
	{
		super();
	}
	/**
	 * Checks the use of excessive virtual processors in the partitions
	 * of the system. For each shared pool partition, the minimum, desired
	 * and maximum virtual processors must not exceed twice the
	 * corresponding processing units. In IVM mode, capped partitions
	 * are not checked.
	 */
	public void validate(LPARConfig config) throws ConfigException {
		//lpar level
		int numPartitions = config.getNumPartitions();
		for (int i = 0; i < numPartitions; i++) 
		{
			Partition partition = config.getPartition(i);
			
			// An uncapped type of 0 is treated as capped here.
			int uncappedType = partition.getM_uncappedType();
			// Capped partitions are not checked in IVM mode
			if (config.isValidationModeIVM() && uncappedType == 0)
			{
			}	// End IVM
			// Virtual processors checking for the shared processor pool
			else if (partition.getProcessorPoolType() == Partition.SHARED)
			{
				// The number of virtual processors must not be more than
				// twice the physical processors (minimum, desired, max).
				float mini  = partition.getProcessors();
				float desired = partition.getDesiredProcessors();
				float max  = partition.getMaxProcessors();
				
				int minVirt = partition.getMinimumVirtualProcessors();
				int desVirt = partition.getDesiredVirtualProcessors();
				int maxVirt = partition.getMaximumVirtualProcessors();
				
				// The float is widened to double before conversion, so the BigDecimal holds its
				// exact binary value, not a rounded decimal.
				compareRatio(partition,new BigDecimal(new Double(mini).doubleValue()),
							 new BigDecimal(minVirt));
				compareRatio(partition,new BigDecimal(new Double(desired).doubleValue()),
						 new BigDecimal(desVirt));
				compareRatio(partition,new BigDecimal(new Double(max).doubleValue()),
						 new BigDecimal(maxVirt));
			} // End - process shared pool only type
		} // End for each partition
	}
	private void compareRatio(Partition partition, BigDecimal id1, BigDecimal id2) throws ConfigException
	{     
	    // Both sides are cut to whole numbers before comparing. For example, 0.7 units gives 1.4,
	    // which becomes 1, so 2 virtual processors fail. With 1.6 units, 3.2 becomes 3, so 3 pass.
	    // A single virtual processor never fails.
	    BigDecimal id1_2 = id1.multiply(new BigDecimal(2.0));
	    if (id2.intValue() > id1_2.intValue() && id2.intValue() > 1)
		{
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MoreVirtualProcessors"), //$NON-NLS-1$
			partition.getNameInternal());
			// Throws at the first failing value, so later values and partitions are not checked.
			throw new ConfigException(ConfigException.WARNING,msg,ConfigException.TYPE_PARTITION);
		}
	}
}
