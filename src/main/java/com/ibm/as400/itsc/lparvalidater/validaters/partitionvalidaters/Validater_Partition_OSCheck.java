package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_SpecialSituations;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Partition Validation
 **/
public class Validater_Partition_OSCheck extends Validater {

   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006"; //$NON-NLS-1$


     Validater_Partition_OSCheck()
     { }

     /**
      * Checks the operating system releases and IDs of all partitions.
      */
    public void validate(LPARConfig configByUser) throws ConfigException
    {
        // numPartitions drives the hard limit and the ID loop. partitionCountUser reads the same
        // count but only feeds the warning chain further down.
        int      numPartitions = configByUser.getNumPartitions();
        List<Integer> partitionIDs = new ArrayList<Integer>();

        // Tower
        LPARConfigProperties properties = configByUser.getProperties();

        Tower systemTower = configByUser.getTower(0);
        String systemProcFeatureCode = systemTower.getProcessorFeatureCode();

        String warningMessage = null;

        LPARConfigProperties validaterProperties = configByUser.getProperties();
        int partitionCountUser = configByUser.getNumPartitions();

        int numberPartitionsPerFeature = validaterProperties.getNumberOfPartitionsForFeature(systemProcFeatureCode);
        int numPartitionsAllowedForSystem = validaterProperties.getNumberPartitionsAllowedForSystem( configByUser.getSystemTowerName() );
        int numberProcs = systemTower.getTotalProcessors();
        // Each processor can have multiple partitions, number of processors * max number partitions per processor is the
        // total allowed for the feature, or the value returned from above, which ever is less
        int numberPartitionsTotalByProcessor = validaterProperties.getMaxNumberPartitionPerProcessor() * numberProcs;
        // The limit is the smaller of the system-type limit and per-processor max times
        // processors. For example, a max of 10 per processor on 2 processors gives 20, so with a
        // system limit of 32 the limit is 20.
        int numPartitionsAllowed = numPartitionsAllowedForSystem;
        if ( numberPartitionsTotalByProcessor < numPartitionsAllowedForSystem)
        {
            numPartitionsAllowed = numberPartitionsTotalByProcessor;
        }

        String partitionErrorMessage = null;


        // A Synergy system whose tower 0 processor feature maps to an edition must have at least
        // one OS/400 partition. If no edition is found, this rule does not apply.
        if ( properties.isSynergySystem(configByUser.getSystemTowerName()))
        {
            // get the edition by the proc feature of the primary tower
            String edition = properties.getEditionByProcPackage(systemProcFeatureCode);
            if( edition != null ){
                if( !configByUser.hasOS400Partition() ){
                        throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.MustHavei5OSPartition"), edition)); //$NON-NLS-1$
                }


            }
        }


        // in IVM mode the primary partition must be the I/O virtual server
        Vector<String> supportedPartitionReleases;
        // In IVM mode partition 0 must be exactly "I/O_Virtual_Server". Otherwise its allowed
        // releases come from the space-separated property for tower 0's processor feature.
        if( configByUser.isValidationModeIVM() ){
                supportedPartitionReleases = new Vector<String>();
                supportedPartitionReleases.add("I/O_Virtual_Server"); //$NON-NLS-1$
        } else {
                supportedPartitionReleases = properties.stringToVector(
                properties.getPrimarySupportedReleaseForFeature( systemProcFeatureCode),
                                                                " "); //$NON-NLS-1$
        }
        // Partition 0 is checked before the partition count and before the loop. The null check in
        // the loop covers only partitions 1 and up.
        if( !supportedPartitionReleases.contains( configByUser.getPartition( 0).getVersion())){
                throw new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage("Partition.error.MissingRequiredOperatingEnvironment", new Object[]{supportedPartitionReleases}));  //$NON-NLS-1$
        }



        if (numPartitions > numPartitionsAllowed)
        {
            throw new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage("Partition.error.MorePartitionsThanAllowed",new Object[] {new Integer(numPartitionsAllowed)}));
        }
        else
        {
                // Partition 0's ID seeds the list used for the uniqueness check below.
                int partitionID = configByUser.getPartition( 0).getPartitionID();
                partitionIDs.add( new Integer(partitionID));

                // also make a list of OS/400 releases supported by a secondary partition type and this should be the same for all partitions!
                List<String> secondarySupportedPartitionReleases = getSecondaryPartitionReleases( systemTower, properties,
                                                                                 configByUser.getPartition( 0).getVersion());

                // Partition IDs must lie between 0 and the allowed number of partitions
                if (partitionID<0 || partitionID>numPartitionsAllowed)
                        throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.PartitonId.OutOfRange"), String.valueOf(numPartitionsAllowed))); //$NON-NLS-1$

            for (int i = 1; i < numPartitions; ++i)
            {
                Partition p = configByUser.getPartition(i);

                // An empty version is rejected here with TYPE_PARTITION, ahead of the range, release and
                // uniqueness checks.
                if (p == null || p.getVersion().equals(""))
                    throw new ConfigException("OS Version required for all partitions.", ConfigException.TYPE_PARTITION); //$NON-NLS-1$


                int nextPartitionID = p.getPartitionID();


                if (nextPartitionID<0 || nextPartitionID>numPartitionsAllowed)
                    throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.PartitonId.OutOfRange"), String.valueOf(numPartitionsAllowed))); //$NON-NLS-1$

                // The secondary partition must be supported by the new system
                if( ! secondarySupportedPartitionReleases.contains( p.getVersion())){
                        throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.SecondaryPartitionNotSupportedByProcessorFeature"), p.getVersion(), p.getDescription())); //$NON-NLS-1$
                }

                // IVM does not support V5R4 secondary partitions.
                if( configByUser.isValidationModeIVM() ) {
                        // Only these two exact release strings are refused in IVM mode.
                        if ( (p.getVersion().equals("V5R4M5")) || (p.getVersion().equals("V5R4M0") ) ) { //$NON-NLS-1$ //$NON-NLS-2$
                                throw new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage("Partition.error.IVMCannotSupportV5R4", p.getVersion()));
                        }
                }

                // All partition IDs must be unique
                if (partitionIDs.contains(new Integer(nextPartitionID)))
                {
                    throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.PartitonId.NotUnique"), String.valueOf(nextPartitionID), p.getDescription())); //$NON-NLS-1$
                }

                // The ID is recorded only after every check has passed, so a rejected partition
                // never enters the uniqueness list.
                partitionID = nextPartitionID;
                partitionIDs.add(new Integer(partitionID));
            }

            // check the warning issues
            if( partitionCountUser<1 )
                    warningMessage = LPARValidaterErrorMessages.getErrorMessage( "NewSystemGeneralPanel.NumPartitionsGreaterThanZero"); //$NON-NLS-1$
            else if( numberPartitionsPerFeature > 0 &&
                            numberPartitionsPerFeature < partitionCountUser ){
                    warningMessage = MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MaxNumberPartitionsAllowedForFeature") , //$NON-NLS-1$
                                                    new Object[]{ systemProcFeatureCode, String.valueOf( numberPartitionsPerFeature), String.valueOf( numberPartitionsPerFeature)});
            }
            else if( partitionCountUser > numberPartitionsTotalByProcessor )
                    warningMessage= MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MaxNumberPartitionsAllowedPerProcessor") , //$NON-NLS-1$
                                                            new Object[]{ String.valueOf( validaterProperties.getMaxNumberPartitionPerProcessor()),
                                                                          String.valueOf( validaterProperties.getMaxNumberPartitionPerProcessor() * numberProcs)});
            else if( partitionCountUser > numPartitionsAllowedForSystem )
                    warningMessage = MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MaxNumberPartitionsAllowedForSystemType") , //$NON-NLS-1$
                                                            new Object[] { configByUser.getSystemTowerName(), String.valueOf( numPartitionsAllowedForSystem)});

            // This runs before any pending warning is raised, so an exception from it takes
            // priority over the warning.
            Validater_SpecialSituations.validate3ComPartition(configByUser);

            // check that if a I5xx support both a primary and secondary partition that there is not a mismatch in
            // partition primary/secondary recommendeds for that tower.
            if (properties.isiSeriesLegacyTower(systemTower.getName()) &&
                configByUser.getPartition(0) != null &&
                configByUser.getPartition(1) != null)
            {
                // A warning from this check replaces any warning set above. When the pair is
                // accepted, the earlier warning is kept.
                String legacyWarning = legasyPartitionCheck(configByUser.getPartition(0).getVersion(),
                                                      configByUser.getPartition(1).getVersion());
                if (legacyWarning != null)
                    warningMessage = legacyWarning;
            }

            // A warning is raised as a ConfigException with the message first and TYPE_PARTITION. Without
            // a warning the method returns normally.
            if( warningMessage != null){
                throw new ConfigException( warningMessage, ConfigException.TYPE_PARTITION);
            }
            else{
                return;
            }
        }
   }

   // get secondary partition releases supported according to processor feature and OS/400 release of primary partition
   private List<String> getSecondaryPartitionReleases( Tower primaryTower,  LPARConfigProperties properties, String primaryRelease)
   {
           // Tokens come from the space-separated secondary-release property for the tower's
           // processor feature. With a null or blank primary release, every token is added without
           // filtering.
           List<String> returnList = new ArrayList<String>();
           String processorFeature = primaryTower.getProcessorFeatureCode();
           StringTokenizer strTok = new StringTokenizer(properties.getFeatureSecondarySupportedRelease( processorFeature), " "); //$NON-NLS-1$
           while(strTok.hasMoreElements()){
                   boolean validToAdd = true;
                   String supportedRelease = (String)strTok.nextElement();
                   if( primaryRelease != null && primaryRelease.trim().length()!=0){ // if the user entered an OS/400 release for this partition validate it

                           // with a V5R1M0 primary these towers do not support the newer secondary releases
                           if( (supportedRelease.equals("V5R4M0") || //$NON-NLS-1$
                                    supportedRelease.equals("V5R4M5") || //$NON-NLS-1$
                                    supportedRelease.equals("V6R1M0") || //$NON-NLS-1$
                                    supportedRelease.equals("V6R1M1") || //$NON-NLS-1$
                                    supportedRelease.equals("V7R1M0")) && //$NON-NLS-1$
                                primaryRelease.equals("V5R1M0")){ //$NON-NLS-1$
                                // Arrays.binarySearch needs a sorted array, so the sort keeps the
                                // lookup valid if the list is edited.
                                String[] towers = {"270", "820", "830", "840"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                Arrays.sort( towers);
                                // With a V5R1M0 primary on these towers, the newer releases are
                                // dropped. V5R1M0 and older tokens are kept.
                                validToAdd = Arrays.binarySearch( towers, primaryTower.getName()) < 0;
                           }

                           // with a V4R5M0 primary these towers only allow V5R1M0 and V4R5M0 secondaries
                           if (primaryRelease.equals("V4R5M0")) //$NON-NLS-1$
                           {
                                String[] towers = {"270", "820", "830", "840"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                Arrays.sort( towers);
                                // For a V4R5M0 primary on these towers, the property tokens are
                                // ignored. The method returns only V5R1M0 and V4R5M0, discarding
                                // anything already collected.
                                boolean i5l = (Arrays.binarySearch( towers, primaryTower.getName()) >= 0);
                                if (i5l)
                                {
                                        returnList.add( "V5R1M0"); //$NON-NLS-1$
                           	        returnList.add( "V4R5M0"); //$NON-NLS-1$

                            		// don't allow anything else
                            		return returnList;
                                }
                           }


                           // On legacy towers a V5R1M0 secondary is allowed only with a V5R1M0 or
                           // V5R2M0 primary. This rule runs last, so it decides V5R1M0 tokens
                           // regardless of the checks above.
                           if( properties.isiSeriesLegacyTower(primaryTower.getName()))
                                   if( (primaryRelease.equals("V5R1M0") || //$NON-NLS-1$
                                       primaryRelease.equals("V5R2M0")) && //$NON-NLS-1$
                                       supportedRelease.equals("V5R1M0")){ //$NON-NLS-1$
                                           validToAdd = true;
                                   } else if( supportedRelease.equals("V5R1M0")) //$NON-NLS-1$
                                           validToAdd = false;
                           }

                   if( validToAdd)
                           returnList.add( supportedRelease);
           }

           return returnList;
   }

   // List of invalid primary/secondary combinations on legacy towers
   private String legasyPartitionCheck(String primaryPartVersion, String secondaryPartVersion)
   {
     // Returns null when the primary/secondary pair is accepted, otherwise a warning text. The
     // text takes the secondary release first and the primary second.
     String warningMessage = null;

     if ((primaryPartVersion.equals("V5R4M0") && secondaryPartVersion.equals("V5R2M0")) || //$NON-NLS-1$ //$NON-NLS-2$
         (primaryPartVersion.equals("V5R2M0") && secondaryPartVersion.equals("V6R1M0")) || //$NON-NLS-1$ //$NON-NLS-2$
         (primaryPartVersion.equals("V5R2M0") && secondaryPartVersion.equals("V6R1M1")) || //$NON-NLS-1$ //$NON-NLS-2$
         (primaryPartVersion.equals("V5R2M0") && secondaryPartVersion.equals("V7R1M0")) || //$NON-NLS-1$ //$NON-NLS-2$
         (primaryPartVersion.equals("V6R1M0") && secondaryPartVersion.equals("V5R2M0")) || //$NON-NLS-1$ //$NON-NLS-2$
         (primaryPartVersion.equals("V6R1M1") && secondaryPartVersion.equals("V5R2M0")) || //$NON-NLS-1$ //$NON-NLS-2$
         (primaryPartVersion.equals("V7R1M0") && secondaryPartVersion.equals("V5R2M0"))) //$NON-NLS-1$ //$NON-NLS-2$
     {
       warningMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.LegasyPartitions"), secondaryPartVersion, primaryPartVersion);
     }

     return warningMessage;
   }
}
