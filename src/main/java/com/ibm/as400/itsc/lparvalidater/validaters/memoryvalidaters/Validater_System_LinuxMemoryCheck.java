package com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * This validater simply ensures that every Linux partition uses at least
 * 128 megabytes of memory. No other memory sizing validations are performed
 * by this Validater.
 */
public class Validater_System_LinuxMemoryCheck extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
	
	Validater_System_LinuxMemoryCheck() {
	}

	@Override
	public void validate(LPARConfig lparConfig) throws ConfigException {
		
		int numPartitions = lparConfig.getNumPartitions();
		for (int i = 0; i < numPartitions; i++) {
						
			/* Get the current partition */
			Partition p = lparConfig.getPartition(i);
			/* Is it a Linux Partition? */
			if (p.isLinux()) {
				// The first Linux partition short of memory throws at once. Later partitions are
				// not checked.
				boolean enoughMemory = true;

                LPARConfigProperties properties =
                        lparConfig.getProperties();
                String systemTowerNameOfCurrentConfig =
                        lparConfig.getSystemTowerName();

                /* Is it the legacy tower for iSeries? */
                boolean isiSeriesLegacyTower =
                        properties.isiSeriesLegacyTower(systemTowerNameOfCurrentConfig);
                // On legacy iSeries system towers only the current memory counts. Elsewhere both
                // maximum and desired memory must reach 128. For example, desired 256 with maximum
                // 96 fails.
                if (isiSeriesLegacyTower) {
                	
                	/* Does the partition have at least 128 MB? */
                    if (p.getMemory() < 128) {
                        enoughMemory = false;
                    }
                }
				/* Is this Partition getting the minimum of 128 megs */
				else if (p.getMaxMemory() < 128
                        || p.getDesiredMemory() < 128) {
					enoughMemory = false;
				}
				if (!enoughMemory) {
					/* throw not enough memory for linux exception */
					String errorMessage =
						LPARValidaterErrorMessages.getErrorMessage("Partition.error.LinuxPartitionMinMemory",
                                new Object[] { p.getDescription() });
					// The exception names the partition by its description.
					throw new ConfigException(
						ConfigException.ERROR,
						errorMessage);
				}
			}	

		}
		
	}

}
