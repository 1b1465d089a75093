/*
 * Checks system-wide processor totals and throws at the first limit exceeded, so later checks are
 * skipped. validate gathers every partition and sums their processors through
 * PartitionPanelValidation. It rounds the sum to two decimals and passes it first to the
 * shared-pool check against the system unit (tower 0). It then passes the same sum to the
 * remaining-resource checks. Those checks update TotalSystemValidationHelper's processor data
 * before asking it for what is left of each total.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.PartitionPanelValidation;
import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.math.BigDecimal;
import java.util.Vector;

public class Validater_Partition_ResourceCheck extends Validater {

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

    /**
     * Keys that select which total TotalSystemValidationHelper.calculateTotalAvailableResources
     * computes. This class passes only TOTAL_PROCESSORS_SHARED, TOTAL_PROCESSORS_DEDICATED and
     * TOTAL_PROCESSORS_USED.
     */
    public static final String TOTAL_MEMORY = "90";
    public static final String TOTAL_CPW_BATCH = "91";
    public static final String TOTAL_CPW_INTERACTIVE = "92";
    public static final String TOTAL_CPW_INTERACTIVE_PERCENT = "93";
    public static final String TOTAL_PROCESSORS_SHARED = "94";
    public static final String TOTAL_PROCESSORS_DEDICATED = "95";
    public static final String TOTAL_LICENSE_REQUIRED_OS400 = "96";
    public static final String TOTAL_LICENSE_REQUIRED_AIX = "97";
    public static final String TOTAL_LICENSE_REQUIRED_LINUX = "98";
    public static final String TOTAL_PROCESSORS_USED = "99";
    public static final String TOTAL_VPROCS_MIN = "vprocsmin";
    public static final String TOTAL_VPROCS_DES = "vprocsdes";
    public static final String TOTAL_VPROCS_MAX = "vprocsmax";

    Validater_Partition_ResourceCheck() {
    }

    /* (non-Javadoc)
     * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
     */
    @Override
    public void validate(LPARConfig config) throws ConfigException {
        int iNumPartitions = config.getNumPartitions();

        // Holds every partition index from 0 to getNumPartitions()-1, in order, as the list the
        // helper totals are computed over.
        Vector vecPartitions = new Vector();
        for (int iPartitionIDX = 0; iPartitionIDX < iNumPartitions; iPartitionIDX++) {
            vecPartitions.add(config.getPartition(iPartitionIDX));
        }

        double processors = PartitionPanelValidation.getTotalProcessors(1, config, vecPartitions);
        BigDecimal dNumOfProcsShared = new BigDecimal(processors);
        // Rounds half up to two places, so a sum of 3.456 becomes 3.46; both checks below compare
        // this rounded value, not the raw double.
        dNumOfProcsShared = dNumOfProcsShared.setScale(2, BigDecimal.ROUND_HALF_UP);
        processors = dNumOfProcsShared.doubleValue();

        verifySharedPoolProcessors(config, processors);
        verifyTotalAvailableResources(config, vecPartitions, processors);

    }
    
    
    /**
     * Checks the shared pool processors against the system unit's total processors.
     * @param config
     * @param sharedPoolProcessors 
     * @throws ConfigException
     */
    private void verifySharedPoolProcessors(LPARConfig config, double sharedPoolProcessors) throws ConfigException{
        // The type is derived from the configuration's properties and the system tower name; type
        // 1 skips the comparison below.
        int systemType = TotalSystemValidationHelper.getGlobalSystemType(config.getProperties(), config.getSystemTowerName());
        int towerTotalProcessors = config.getTower(0).getTotalProcessors();
        // Unless the system type is 1, the shared pool processors must not exceed the system unit's total processors.
        if (systemType != 1 && (sharedPoolProcessors > towerTotalProcessors)) {
        	throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.SharedPool"));
        }
    }

    /**
     * Checks shared, then dedicated, then combined processor use, throwing a single
     * ConfigException at the first negative remainder.
     */
    private void verifyTotalAvailableResources(LPARConfig config, Vector<Partition> partitions, double sharedPoolProcessors) throws ConfigException {
        int systemType = TotalSystemValidationHelper.getGlobalSystemType(config.getProperties(), config.getSystemTowerName());
        verifySharedPoolProcessors(config, sharedPoolProcessors);
        // Stores the shared-pool value in the helper before any remainder is calculated, so the
        // totals below reflect it.
        TotalSystemValidationHelper.updateProcessorData(config, sharedPoolProcessors);     

        Tower towerSU = config.getTower(0);
        double spmax = config.getProperties().getSharedProcessorMax(towerSU.getProcessorFeatureCode());
        // A shared-processor maximum of 0 for the system unit's processor feature skips this
        // shared-remainder check.
        if (spmax != 0) {
            double total_procs_shared_left = TotalSystemValidationHelper.calculateTotalAvailableResources(TOTAL_PROCESSORS_SHARED, config, partitions);
            if (total_procs_shared_left < 0) {
                throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.SharedProcessors"));
            }
        }

        // Types 0 and 1 skip this second shared-remainder check, which otherwise runs whatever
        // spmax is.
        if (systemType != 1 && systemType != 0) {
            double total_procs_shared_left = TotalSystemValidationHelper.calculateTotalAvailableResources(TOTAL_PROCESSORS_SHARED, config, partitions);
            if (total_procs_shared_left < 0) {
                throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.SharedProcessors"));
            }
        }

        double total_procs_ded_left = TotalSystemValidationHelper.calculateTotalAvailableResources(TOTAL_PROCESSORS_DEDICATED, config, partitions);
        if (total_procs_ded_left < 0) {
            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.DedicatedProcessors"));
        }

        // the total of dedicated and shared processors used must not exceed those available
        double powerSystemX = TotalSystemValidationHelper.calculateTotalAvailableResources(TOTAL_PROCESSORS_USED, config, partitions);
        if (powerSystemX < 0) {
            throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.DedicatedSharedProcessors"));
        }

    }

}
