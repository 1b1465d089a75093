/*
 * Checks the processor settings of every partition in an LPAR configuration against the limits of
 * its system tower and the property tables, and sets each partition's CPW from its processor
 * share. The validate method works in stages. It first compares the total desired processors with
 * the system capacity and throws at once on overflow. It then runs per-partition and system-wide
 * checks that only record a failure flag and message, and throws one ConfigException once all of
 * them have run. Only if those pass does it run the AIX processor-limit check, which is limited to
 * one tower model. The static updatePartitionCPW is separate from validate, and the private
 * helpers serve validate alone.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validates the processor settings of all partitions of a configuration.
 */
public class Validater_Processor_PanelCheckExt extends  Validater 
{
    public static final String COPYRIGHT = "(C)Copyright Sample Company 2006";


    /**
     * System type value for which the rule that the getProcessors value must not exceed the
     * desired processors is skipped in validate.
     */
    public static final int LEGACY_I_SERIES = 2;

    
    /**
     * Package-private, so instances can only be created from this package.
     */
    Validater_Processor_PanelCheckExt()
    {   
    }

    /**
     * Throws a ConfigException for the first hard failure (desired total over capacity), otherwise
     * collects rule failures and throws one exception carrying only the message of the last
     * failing rule, then finally throws any AIX limit exception.
     */
    public void validate(LPARConfig configIn) throws ConfigException    
    { 
        LPARConfigProperties props = configIn.getProperties();
        
        String towerName = configIn.getSystemTowerName();
        Tower tower = configIn.getTower(0);
        Vector desiredProcVector;
        // this will hold all the partitions
        desiredProcVector = new Vector();      
        // Compared with LEGACY_I_SERIES in the per-partition loop to decide whether the
        // minimum-versus-desired rule applies.
        int systemType = TotalSystemValidationHelper.getGlobalSystemType(props, towerName);
        LPARConfigProperties props1 = props;
        // Accumulates, for iSeries partitions only, the processor amount counted against the
        // system's i5/OS CPU maximum.
        double i5OSCPUTotal = 0;

        Partition part;
        // Copies every partition into a Vector so that the later loops can index them uniformly.
        int partitionsNum = configIn.getNumPartitions();
        for (int i = 0; i < partitionsNum; i++)
        {
            part = configIn.getPartition(i);
            desiredProcVector.add(part);
        }
        // Gives one less than the number of candidate processor counts; for a fixed feature code
        // this is 0, so totalProcessors starts at 0 unless a shared maximum replaces it.
        int numProcessors = getAvailableNumbersOfProcessors(configIn);

        
        
       
        // handle shared processors
        double sharedProcessorMax = props.getSharedProcessorMax(tower.getProcessorFeatureCode());
        // A shared maximum of 0 in the properties means none is defined, represented here as null.
        Double sharedProcessors = (sharedProcessorMax == 0) ? null : new Double(sharedProcessorMax);
        // Capacity is held in hundredths of a processor as an int so that the comparison with the
        // desired total is exact.
        int totalProcessors = numProcessors * 100;
        if (sharedProcessors != null)
        {
            // The added .1 guards the cast against floating error, e.g. 2.5 shared processors
            // gives 250 even if the product comes out as 249.999.
            totalProcessors = (int)((sharedProcessors * 100) + .1);
        }
        double numProcs = 0;
        int totalDesiredProcs = 0;    
        int numProcessorsRequiredForPartitions = desiredProcVector.size();
        // processors per partition: divide processors by number of partitions



        String numProcessorsStr;
        numProcessorsStr = (String.valueOf(numProcessors));
        if (sharedProcessors != null)
        { 
            numProcessorsStr = sharedProcessors.toString();         
        }

        
        BigDecimal numProcessorsBD = new BigDecimal(numProcessorsStr);            
        BigDecimal numProcessorsRequiredBD = new BigDecimal(String.valueOf(numProcessorsRequiredForPartitions));            
        numProcs = numProcessorsBD.divide(numProcessorsRequiredBD,2,BigDecimal.ROUND_DOWN).doubleValue();
        if (numProcs < 1.0)
        {       
            int unshared = 0;
            Partition pp;
            for (int k = 0; k < numProcessorsRequiredForPartitions; k++)
            {
                pp = (Partition) desiredProcVector.get(k);
                if (!getsupportsSharedProcessors(tower.getProcessorFeatureCode(), pp.getVersion(), props1))
                {
                    unshared++;
                }
            }
            if (unshared > 0)
            {
                // make new adjusted number of processors based on shared and unshared numbers of partitions
                BigDecimal pa = numProcessorsBD.subtract(new BigDecimal(unshared));
                BigDecimal reqPa = numProcessorsRequiredBD.subtract(new BigDecimal(unshared));
        
                BigDecimal adjustedNumberOfProcs;
                if (reqPa.equals(new BigDecimal("0")))
                {
                    adjustedNumberOfProcs = new BigDecimal("1");    
                }   
                else
                {
                    adjustedNumberOfProcs = pa.divide(reqPa,2,BigDecimal.ROUND_DOWN);
                }
                numProcs = adjustedNumberOfProcs.doubleValue();    
            }
        }
        else
        {
            double nProcs = Math.floor(numProcs);            
            BigDecimal nProcsBD = new BigDecimal(nProcs);
        }
        for (int i = 0; i < desiredProcVector.size(); i++)
        {
            part = (Partition)desiredProcVector.get(i);
            // Desired processors are read as a float and boxed, so the null branch below is only
            // reached if that value is null.
            Double desiredProcs = new Double(part.getDesiredProcessors());
            if (desiredProcs == null)
            {
                MessageFormat form = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Partition.error.NoDesiredProcessors"));
                String[] prms = new String[1];
                prms[0] = part.getDescription();
                String msg = form.format(prms);
                throw new ConfigException(ConfigException.ERROR, msg, ConfigException.TYPE_PARTITION);
            }
            // Converts to hundredths with the same .1 guard: 0.35 processors becomes 34.99...
            // times 100 plus .1, cast to 35.
            int procsToAdd = (int)((desiredProcs * 100) + .1);
            totalDesiredProcs += procsToAdd;
        }
        // Example: capacity 200 (2.00 processors) and partitions desiring 1.5 and 0.75 give 225 >
        // 200, so the exception reports 2.0 as the limit.
        if (totalDesiredProcs > totalProcessors)
        {
            double exceeded = ((double)totalProcessors) / 100;
            MessageFormat form = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("Partition.error.DesiredProcessorsExtendedMaxAllowed"));
            Object[] prms = new Object[1];
            prms[0] = new Double(exceeded);
            String msg = form.format(prms);
            ConfigException lpe = new ConfigException(ConfigException.ERROR, msg, ConfigException.TYPE_PARTITION);
            // With a capacity of 0 the exception is built but not thrown, so configurations
            // without a known capacity pass this check.
            if (totalProcessors != 0)
            {
                throw  lpe;
            }
        }
        configIn.getNumPartitions();
               
        // Per-OS processor sums. Each partition adds to exactly one of them, chosen by comparing
        // its version with the OS names in the properties.
        double iSeriesTotalProcessors = 0;
        double winProcessors = 0;
        double aixProcessors = 0;
        double aixVirtualClientProcessors = 0;
        double ioVirtualServerProcessors = 0;
        double linuxVirtualClientProcessors = 0;
        
        LPARConfig config = configIn;

        String desiredVersion;
        // From here on failures only set result to false and overwrite msg, so when several rules
        // fail, the message of the last one is reported.
        boolean result = true;
        String msg = null;
        // The first partition's version is used as the release for the CPW rule and the
        // partition-limit lookup, for every partition.
        desiredVersion = ((Partition)desiredProcVector.elementAt(0)).getVersion();
        Partition part1;
        for (int i = 0; i < desiredProcVector.size(); i++)
        {
            part1 = (Partition)desiredProcVector.elementAt(i);

            // A desired amount of 0 or less falls back to the partition's getProcessors value for
            // the per-OS sums.
            double desiredProcessorAmt = part1.getDesiredProcessors();
            if (desiredProcessorAmt <= 0)
            {
                desiredProcessorAmt = part1.getProcessors();
            }


            // Partitions whose version equals the Linux name are summed in winProcessors; anything
            // not matching a listed name counts as iSeries.
            if (props1.getLinuxName().equals(part1.getVersion()))
            {
                winProcessors += desiredProcessorAmt;                             
            }
            else if (props1.getAIX53Name().equals(part1.getVersion()) || props1.getAIX52Name().equals(part1.getVersion()) )
            {
                aixProcessors += desiredProcessorAmt;                             
            }
            else if (props1.getIOVirtualServerName().equals(part1.getVersion()))
            {
                ioVirtualServerProcessors += desiredProcessorAmt;
            }
            else if (props1.getAIXVirtualClientName().equals(part1.getVersion()))
            {
                aixVirtualClientProcessors += desiredProcessorAmt;
            }
            else if (props1.getLinuxVirtualClientName().equals(part1.getVersion()))
            {
                linuxVirtualClientProcessors += desiredProcessorAmt;
            }
            else
            {
                iSeriesTotalProcessors += desiredProcessorAmt;                                
            }
            // The release tested here is the first partition's version, so the CPW rule is on or
            // off for the whole configuration, not per partition.
            if (desiredVersion.equals("V4R5") || desiredVersion.equals("V5R1"))
            {
                // interactive CPW is not checked against batch CPW for these releases
            }
            else
            {
                if (part1.getInteractiveCPW() > part1.getBatchCPW())
                {
                    msg = "Interactive CPW can not exceed batch CPW for partition " + part1.getDescription() + ".";
                    result = false;
                }           
            }
            float shared = part1.getProcessors();
            float requested = part1.getDesiredProcessors();
            // The getProcessors value acts as the minimum here and must not exceed the desired
            // amount, except on the legacy system type.
            if (shared > requested &&
                  systemType != LEGACY_I_SERIES)
            {
                msg = "Minimum processors for partition " + part1.getDescription() + 
                      " must be less than or equal to the desired processors which is " + requested + ".";
                result = false;
            }
            float maxProcessors = part1.getMaxProcessors();
            float desiredProcessors = part1.getDesiredProcessors();
            if (desiredProcessors > maxProcessors)
            {
                msg = "Desired processors for partition " + part1.getDescription() + 
                      " must be less than or equal to the max processors which is " + maxProcessors + ".";
                result = false;
            }         

            // The n-way of the system processor feature code bounds every partition's maximum
            // processors.
            int procNWay = props.getProcessorFeatureCodeNway( config.getTower(0).getProcessorFeatureCode());
            
            if (maxProcessors > procNWay)
            {
                msg = "Max processors for partition " + part1.getDescription() + 
                      " must be less than or equal to the physical processors which is " + procNWay + ".";
                result = false;
            }
            
            String release = part1.getVersion();    
            if (part1.isiSeries())
            {
                // if uncapped type set then add the maxium virtual processors, if capped then add the max
                if (part1.getProcessorPoolType() == Partition.SHARED && part1.getM_uncappedType() == Partition.UNCAPPED)
                {
                    i5OSCPUTotal += part1.getMaximumVirtualProcessors();
                }
                else
                {
                    i5OSCPUTotal += maxProcessors;
                }                
            }
            // Each release has a minimum processing amount that a partition in the shared pool
            // must be given.
            double minimumSharedProcessorValue = props.getSharedProcessorMinValueForRelease(release);
            if (part1.getProcessorPoolType() == Partition.SHARED && part1.getProcessors() < minimumSharedProcessorValue)
            {
                msg = "A partition with a release of " + release + " is required to have a shared processor value equal to or greater than " + minimumSharedProcessorValue + ".";
                result = false;                
            }
        }
        double maxCPUAllowedForSystem = props.getMaximumI5OSCPUForSystem(config.getSystemTowerName());
        // A maximum of 0 or less means no limit; the .001 tolerance keeps floating sums such as
        // 0.1+0.2 from failing an exact limit of 0.3.
        if((maxCPUAllowedForSystem > 0) && (i5OSCPUTotal > maxCPUAllowedForSystem + .001))    
        {           
            msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemPartitionPanel.TooManyi5OSCPUForSystem"), new Object[] {new Double(maxCPUAllowedForSystem) });
            result = false;
        }
        
        // Virtual client partitions of either AIX or Linux need at least one partition with
        // processors in the IO virtual server.
        if (aixVirtualClientProcessors > 0 || linuxVirtualClientProcessors > 0)
        {
            if (ioVirtualServerProcessors == 0)
            {
                msg = LPARValidaterErrorMessages.getErrorMessage("NewSystemPartitionPanel.NeedAIXVirtualServer");
                result = false;
            }
        }
        

        //check if there are too many partitions
        int maxExists, maxOS400PerProcessor, maxLinuxPerProcessor, totProcessors, maxAIXPartitions;
        // The property key joins the first partition's release and the tower name, e.g. release
        // plus '_' plus tower name; an empty result skips the check.
        String str = desiredVersion + '_' + towerName;
        Vector vec = props1.getPartitionTypeExists(str);
        if (vec.size() != 0)
        {
            // The four strings are, in order, OS/400 per processor, Linux per processor, maximum
            // per system and AIX per processor; each must parse as an int.
            maxOS400PerProcessor = Integer.parseInt((String)vec.elementAt(0));
            maxLinuxPerProcessor = Integer.parseInt((String)vec.elementAt(1));
            maxExists = Integer.parseInt((String)vec.elementAt(2));
            maxAIXPartitions = Integer.parseInt((String)vec.elementAt(3));
            // Skipped once an earlier rule has failed, so its message cannot overwrite that
            // failure's message.
            if (result)                 
            {
                totProcessors = config.getTower(0).getTotalProcessors();
            
                // Example: 4 processors, 2 OS/400 and 3 Linux per processor, with 5 iSeries
                // processors, allow 4*3-5 = 7 Linux processors before failing.
                if (iSeriesTotalProcessors > totProcessors * maxOS400PerProcessor || 
                    winProcessors > (totProcessors * maxLinuxPerProcessor) - iSeriesTotalProcessors ||
                    iSeriesTotalProcessors > maxExists ||
                    winProcessors       > maxExists ||
                    aixProcessors       > totProcessors * maxAIXPartitions)
                {
                    msg = "Maximum number of partitions exceeded.\nMax OS/400 partitions is " + 
                       maxOS400PerProcessor + " per processor.\nMax Linux partitions is " + maxLinuxPerProcessor + 
                       " times number of processors minus number of OS/400 partitions.\n" + 
                       "Maximum number of partition per system is "  + maxExists + ".\n" + 
                       "Maximum AIX partitions is " + maxAIXPartitions + '.';
                    result = false;
                }        
            }
        }
        
        //check to ensure no partition is too big
        // max processors in a single partition
        int maxProcsForAnyPartition = props1.getMaxProcessorsInSinglePartition(config.getSystemTowerName());
        // -1 from the properties means no single-partition maximum is defined for this tower.
        if (maxProcsForAnyPartition != -1 && result)
        {
            int partCount = desiredProcVector.size();
            for (int i = 0; i < partCount; i++)
            {
                part = (Partition)desiredProcVector.elementAt(i);
                String version = part.getVersion();
                // Only partitions whose version is a supported OS/400 release are checked, and the
                // check uses their getProcessors value.
                if (config.getProperties().isOS400SupportedRelease(version) == true)
                {            
                    if (part.getProcessors() > maxProcsForAnyPartition)
                    {
                        msg = "Partition " + part.getDescription() + " exceeds maximum processors assigned of " + maxProcsForAnyPartition + ".  Please input a value below this."; 
                        result = false;    
                    }
                }
            }
        }


        // The feature code's minimum and maximum n-way select the OS/400 processor limit for this
        // tower; -1 means no limit.
        String processorFeatureCodeSystem = config.getTower(0).getProcessorFeatureCode();
        int procfeatureCodeSystemMinTemp = props.getProcessorFeatureCodeNwayMinimum(processorFeatureCodeSystem);
        int processorFeatureCodeTemp = props.getProcessorFeatureCodeNway(processorFeatureCodeSystem);
        int maxProcessorsForOS400BasedOnProcessorType = props1.getMaxOS400PartitionForProcessor(config.getSystemTowerName(), 
                                                                                             procfeatureCodeSystemMinTemp,
                                                                                             processorFeatureCodeTemp);

        // for checking for over max # of processors for OS400
        if (maxProcessorsForOS400BasedOnProcessorType != -1 && iSeriesTotalProcessors > 1 && result)
        {
            // only checked when the OS/400 partitions have more than one processor in total
            double totalOS400Processors = getTotalOS400PartitionProcessors(config, desiredProcVector);
            // The sum comes from the getProcessors values rounded to two places, compared with the
            // same .001 tolerance as the i5/OS total.
            if (totalOS400Processors > maxProcessorsForOS400BasedOnProcessorType + .001)
            {
                result = false;
                msg = "Maximum number of processors for all OS/400 partitions for a " + procfeatureCodeSystemMinTemp + "/" + 
                                        processorFeatureCodeTemp + " way processor system is " + 
                                        maxProcessorsForOS400BasedOnProcessorType + ". " +
                                      "\nPlease decrease the number of processors for OS400 partitions.";
            }
        }
        // Runs for every partition even when result is already false; the uncapped-max rule itself
        // only fires while result is still true.
        for (int i = 0; i < desiredProcVector.size(); i++)
        {
            part = (Partition)desiredProcVector.elementAt(i);
            int uncappedMax = part.getM_uncappedMax();
            if (result && maxProcessorsForOS400BasedOnProcessorType != -1 && props1.isOS400SupportedRelease(part.getVersion()))
            {                
                //check uncapped max for larger than allowed for get for OS400
                if (uncappedMax > maxProcessorsForOS400BasedOnProcessorType)
                {
                    result = false;
                    msg = "Uncapped max for partition " + part.getDescription() +
                          " exceeds the maximum number of processors that can be assigned to a " +
                          part.getVersion() + " partition " +
                           "which is " + maxProcessorsForOS400BasedOnProcessorType + ".  \n " +
                          "Please decrease the uncapped max value for partition " + part.getDescription() + ".";
                }
            }
            
            int uncappedWeight = part.getM_uncappedWeight();
            if (part.getProcessorPoolType() == Partition.SHARED)            
            {
                if (part.getM_uncappedType() == Partition.UNCAPPED)        
                {
                    // Only shared, uncapped partitions are checked; their weight must lie in the
                    // inclusive range 0 to 255.
                    if (uncappedWeight < 0 || uncappedWeight > 255)
                    {
                        msg = "Uncapped weight for partition " + part.getDescription() +
                              " must be between 0 and " + 255 + ".";
                        result = false;
                    }
                }
            }
        }      
        // Reached only when a rule failed; the exception carries the last recorded message.
        if (result == false)
        {    
            throw new ConfigException(msg);
        }           
        // The AIX limits are checked only after all rules above pass, so one run reports failures
        // from only one of the two stages.
        ConfigException ee = checkProcLimitsForAixLPARs(config);
        if (ee != null)
        {
            throw ee; 
        }
    }    


    /**
     * Sets the partition's batch CPW to its share of the tower's batch CPW, then clamps or clears
     * its interactive CPW. It reads the global properties rather than a configuration's own.
     */
    public static void updatePartitionCPW(Partition part, Tower tower)
    {
        LPARConfigProperties props = LPARConfigProperties.getProperties();
        int batchCPW;
        // Capacity is the shared processor maximum when one is defined, otherwise the tower's
        // total processors.
        double processorsAvailableForSystem = props.getSharedProcessorMax(tower.getProcessorFeatureCode());
        // default this to total number of processors
        if (processorsAvailableForSystem == 0)
        {
            processorsAvailableForSystem = tower.getTotalProcessors();
        }

        // Example: tower batch CPW 1000 over 4 processors gives 250 per processor; a desired
        // amount of 1.5 gives floor(375 + .02) = 375.
        double batchCPWPerProc = tower.getBatchCPW() / processorsAvailableForSystem;
        double procPerPart = part.getDesiredProcessors();
        // A desired amount of exactly 0 falls back to the partition's getProcessors value.
        if (procPerPart == 0)
        {
            procPerPart = part.getProcessors();
        }
        // The small .02 added before flooring keeps a product such as 374.999 from dropping to
        // 374.
        int actualBatchCPW = (int)Math.floor((batchCPWPerProc * procPerPart) + .02);
        batchCPW = actualBatchCPW;
        part.setBatchCPW(batchCPW);
        // Interactive CPW is kept only for iSeries partitions on towers that report interactive
        // CPW, and then only reduced, never raised.
        if (part.isiSeries() && tower.getInteractiveCPW() != 0)
        {
            // interactive CPW may not exceed batch CPW
            if (part.getInteractiveCPW() > part.getBatchCPW())
            {
                part.setInteractiveCPW(part.getBatchCPW());
                // The percent is batch CPW relative to the tower's interactive CPW: batch 375 with
                // tower interactive 1500 gives 25 after the +0.02 and truncation.
                part.setInteractiveCPWPercent((int)((actualBatchCPW*100.0)/tower.getInteractiveCPW() + 0.02));
            }            
        }
        else
        {
            // non iSeries partitions, or a system without interactive CPW, get no interactive CPW
            part.setInteractiveCPW( 0 );
            part.setInteractiveCPWPercent(0);
            
        }
    }
    


    /**
     * Sums the getProcessors values, each rounded to two places first, of the partitions whose
     * version is a supported OS/400 release.
     */
    private static double getTotalOS400PartitionProcessors(LPARConfig configIn, Vector desiredProcVector)
    {
        Partition pp;
        double totalOS400PartitionProcessors = 0;
        int partSz = desiredProcVector.size();
        for (int i = 0; i < partSz; i++)
        {
            pp = (Partition)desiredProcVector.elementAt(i);            
            double numProcessors = pp.getProcessors();
            numProcessors = TotalSystemValidationHelper.getRoundNum(numProcessors, 2);
            String version = pp.getVersion();
            if (configIn.getProperties().isOS400SupportedRelease(version) == true)
            {
                totalOS400PartitionProcessors += numProcessors;
            }
        }
        return totalOS400PartitionProcessors;
    }



    /**
     * Builds the list of processor counts the feature code allows and returns one less than its
     * size.
     */
    public int getAvailableNumbersOfProcessors(LPARConfig config)
    {
        Vector possibleNumbersOfProcessors = new Vector();
        Tower tower;
        tower = config.getTower(0);
        String processorFeatureCodeSystem = tower.getProcessorFeatureCode();
        LPARConfigProperties props = config.getProperties();
        // On-demand feature codes allow every count from the n-way minimum to the n-way maximum
        // inclusive: minimum 4 and maximum 8 give five entries and a result of 4.
        if (props.isProcessorOnDemand(processorFeatureCodeSystem) == true)
        {
            int procfeatureCodeSystemMinTemp = props.getProcessorFeatureCodeNwayMinimum(processorFeatureCodeSystem);
            int processorFeatureCodeTemp = props.getProcessorFeatureCodeNway(processorFeatureCodeSystem);
            for (int i = procfeatureCodeSystemMinTemp; i <= processorFeatureCodeTemp; i++)             
            {
                possibleNumbersOfProcessors.addElement(new Integer(i)); 
            }
        }
        else
        {
            // Other feature codes allow only their n-way, so the list holds one entry and the
            // result is 0.
            int processorFeatureCodeTemp;
            processorFeatureCodeTemp = props.getProcessorFeatureCodeNway(processorFeatureCodeSystem);
            possibleNumbersOfProcessors.addElement(new Integer(processorFeatureCodeTemp));
        }
        return possibleNumbersOfProcessors.size() - 1;

    }
    /**
     * Checks the maximum processors of the AIX partitions against the processor limits of the system.
     * @param configIn the configuration to check
     * @return an exception holding all problems found, or null if there are none
     */
    private ConfigException checkProcLimitsForAixLPARs(LPARConfig configIn)
    {
        // see if an AIX partition is too large for the 128 processor turbo core
        ConfigException retException = null;
        // Collects every problem found so that all AIX partitions are reported together in one
        // exception instead of stopping at the first.
        Vector exceptionsVect = new Vector();
        
        // Only this tower model is checked; for all others the method returns null.
        if (configIn.getSystemTowerName().equals("9119_FHB"))
        {
            String procCodeSystem = configIn.getTower(0).getProcessorFeatureCode();
            int maxProcsForLAIXLpar = configIn.getProperties().getNwayMaxForAixLPAR(procCodeSystem);
            // An n-way maximum of Integer.MAX_VALUE or more means no AIX limit is defined.
            if (maxProcsForLAIXLpar >= Integer.MAX_VALUE)
            {
                // no limit is set
                return retException;
            }
            // The number of processor books and the processor package together decide whether the
            // turbo-core limit of 48 applies.
            int numOfBooks =  configIn.getProperties().getNumProcCardsByPackage(procCodeSystem);
            boolean turboCore4_7Ghz = false;
            String procType = configIn.getProperties().getProcessorByProcPackage(procCodeSystem);
            // A processor package reported as "4700" marks the turbo-core case.
            if (procType.equals("4700"))
            {
                turboCore4_7Ghz = true;
            }
            float maxProcessors;            
            for (Partition part : configIn.getPartitions())
            {
                if (part.isAixPartition())
                {
                    maxProcessors = part.getMaxProcessors();
                    // Only AIX partitions whose maximum processors exceed the n-way limit reach
                    // the cases below.
                    if (part.getMaxProcessors() > maxProcsForLAIXLpar)
                    {                        
                        // Turbo core with three books: up to 48 processors gives only an
                        // INFORMATION entry, above 48 an ERROR naming 48 as the limit.
                        if (turboCore4_7Ghz == true && 
                            numOfBooks == 3)
                        {
                            if (maxProcessors <= 48)
                            {
                                ConfigException ce = new ConfigException(ConfigException.INFORMATION, 
                                                           MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                                                   "Partition.info.MustRunTurboCore"),
                                                                   new Object[] {part.getDescription(), 
                                                                                 new Integer(maxProcsForLAIXLpar)}),
                                                                   ConfigException.TYPE_PARTITION);
                                exceptionsVect.add(ce);
                            }
                            else
                            {
                                ConfigException ce;                              
                                if (part.isVirtualIOServer())
                                {
                                ce = new ConfigException(ConfigException.ERROR, 
                                                         MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                                         "Partition.error.TooManyProcessorsForVIOS"),
                                                         new Object[] {part.getDescription(), "48"}),
                                                         ConfigException.TYPE_PARTITION);
                                }
                                else
                               {
                                   ce = new ConfigException(ConfigException.ERROR, 
                                                            MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                                            "Partition.error.TooManyProcessorsForAIX"),
                                                            new Object[] {part.getDescription(), "48"}),
                                                            ConfigException.TYPE_PARTITION); 
                               
                                }
                                exceptionsVect.add(ce);
                            }
                        }
                        else if (turboCore4_7Ghz != true || part.isVirtualIOServer() ||
                                 maxProcsForLAIXLpar != 128)
                        {
                            ConfigException ce;                              
                            // does exceed limit, and isn't 128 or turbocore not configured.
                            if (part.isVirtualIOServer())
                            {
                             ce = new ConfigException(ConfigException.ERROR, 
                                                      MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                                      "Partition.error.TooManyProcessorsForVIOS"),
                                                      new Object[] {part.getDescription(), new Integer(maxProcsForLAIXLpar)}),
                                                      ConfigException.TYPE_PARTITION);
                            }
                            else
                            {
                               ce = new ConfigException(ConfigException.ERROR, 
                                                        MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                                                        "Partition.error.TooManyProcessorsForAIX"),
                                                        new Object[] {part.getDescription(), new Integer(maxProcsForLAIXLpar)}),
                                                        ConfigException.TYPE_PARTITION); 
                               
                            }
                            exceptionsVect.add(ce);
                        }
                        // 4.7Ghz configured and is a 128 way configured
                    }                  
                }
            }            
        }
        // The collected entries are wrapped in a single exception; with none, null is returned and
        // validate completes normally.
        if (exceptionsVect.size() > 0)
        {
            retException = new ConfigException(exceptionsVect);
        }
        return retException;        
    }
    /**
     * A version can use shared processors only if its OS level allows sharing, and a version equal
     * to "Linux" also needs a processor that is not dedicated to Linux.
     */
    private boolean getsupportsSharedProcessors(String systemProcessorFeatureCode, String version, LPARConfigProperties propsIn)
    {
        // OS levels that can be shared
        if (propsIn.isOSLevelThatCanBeShared(version) == false)
        {
            return false;
        }
        else
        {
            // Linux can't share processors on a processor that is dedicated only for Linux
            if (version.equals("Linux") == true)
            {
                if (propsIn.isLinuxDedicatedProcessor(systemProcessorFeatureCode) == true)
                {
                    return false;
                }
            }
        }            
        return true;
    }
}
