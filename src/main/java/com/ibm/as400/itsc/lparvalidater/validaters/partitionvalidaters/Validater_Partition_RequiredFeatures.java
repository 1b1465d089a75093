package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.ValidaterHelper;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Verifies that a partition has its required disk, disk IOA and LAN features assigned.
 */
public class Validater_Partition_RequiredFeatures extends Validater{
    
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004, 2005, 2008";

    private LPARConfigProperties prop = LPARConfigProperties.getProperties();
    
    Validater_Partition_RequiredFeatures(){
    }
    
    /* (non-Javadoc)
     * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig,int)
     */
    @Override
    public void validate( LPARConfig config, int partitionIdx) throws ConfigException {
      
      Vector<ConfigException> errors = new Vector<ConfigException>();
      
      Partition actualPartition = config.getPartition(partitionIdx);
      if( actualPartition != null ) {
          
          // The part list is fetched once and shared by every check for this partition.
          List partList = config.getAllPartsInPartition(config.getPartition(partitionIdx));

          // iSeries partitions that are not IASP-switchable take the adapter and drive checks
          // below. Every other partition is checked only if it is AIX or Linux, so other partition
          // types get no check here.
          boolean isIntegratedServerAttachedToIHPOr870System = actualPartition.isiSeriesAny() && !actualPartition.isiSeriesIASPSwitchable() ;
          if( isIntegratedServerAttachedToIHPOr870System) {
              
              performCheckForNoAixLinuxPartitions(partitionIdx, config, errors, partList);
          } else {
              if (actualPartition.isAixPartition() || actualPartition.isLinux()) {
                  // Both system-family checks run, and each tests its own system condition. For a
                  // given system, either, both or neither may add errors.
                  performCheckForAixLinuxPartitionsForPseriesSquadronsOrLaterSystem(partitionIdx, config, errors, partList);
                  
                  performCheckForAixLinuxPartitionsForIseriesSquadronsOrLaterSystem(partitionIdx, config, errors, partList);
              }
          }

      }
      // All findings from this partition are thrown together. A null partition produces no error.
      if (errors.size() > 0)
          throw new ConfigException(errors);
    }
    
    
    
    /**
     * Checks that an AIX or Linux partition has a disk drive, or else a virtual client disk or Fibre Channel.
     * If a disk drive is present, the system unit's primary disk drive bay must be filled.
     * @param config
     * @param partitionIdx
     * @param errors
     * @param partList
     */
    private void checkLinuxAndAIXDiskDriveRequirement(LPARConfig config, int partitionIdx, Vector<ConfigException> errors, List<Part> partList) {

        boolean foundDriveDisk = false;

        for (Part part : partList) {
            if( prop.isAIXDiskDrive(part.getName()) || prop.isLinuxDiskDrive(part.getName())) {
                foundDriveDisk = true;
                break;
            }
        }

        // If no disk drive, then use virtual client disk or Fibre Channel as alternative
        if (!foundDriveDisk && !ValidaterHelper.isVIOSpartitionRunningSAN(config, partitionIdx)) {
            checkForVirtualClientSCSIdisk(config, partitionIdx, errors, "Part.error.PartitionRequiredFeaturesRequiredDiskDriveOrVirtualDisk", 
                    "Part.error.PartitionRequiredFeaturesRequiredDiskDrive");
        }

        // The system unit bay rule applies only when a physical drive was found. Partitions
        // relying on virtual disk skip it.
        if (foundDriveDisk) {
            // Tower 0 is treated as the system unit.
            Tower systemUnit = config.getTower(0);
            
            String pSeriesSystemPrimaryDiskDrive = prop.getTowerPrimaryDiskDrive(systemUnit.getName());
            boolean needSystemUnitPrimaryDiskFlag = true;

            // On a 9111_520, a part assigned to slot P2 removes the need for a system unit primary disk.
            if (systemUnit.getName().equals("9111_520")) {
                if (systemUnit.getSlotGroup("P2", null).getSlot("P2").getAssignedPart() != null) {
                    needSystemUnitPrimaryDiskFlag = false;
                }
            }

            // Null means this system unit defines no primary disk bay, so there is no bay
            // requirement.
            if (pSeriesSystemPrimaryDiskDrive != null) {
                // An error is reported only if the bay is empty and the P2 exemption above did not
                // apply.
                if (systemUnit.getSlotGroup(pSeriesSystemPrimaryDiskDrive, null).getSlot(pSeriesSystemPrimaryDiskDrive).getAssignedPart() == null
                        && needSystemUnitPrimaryDiskFlag) {
                    String towerName = systemUnit.getSystemTowerName();
                    errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.RequiresSystemUnitDisk"),
                            new Object[] { towerName,
                                    systemUnit.mapBayName(pSeriesSystemPrimaryDiskDrive, LPARConfig.usingInsulationLayer_) })));
                }
            } 
        }
    }

    
    
    /**
     * Checks that the partition has a disk IOA or an external disk controller,
     * or else a virtual client disk or Fibre Channel.
     * @param config
     * @param partitionIdx
     * @param errors
     * @param partList
     */
    private void checkDISKIOARequirementsOnISeriesSystem(LPARConfig config, int partitionIdx, Vector<ConfigException> errors, List<Part> partList) {
        boolean foundDiskIOA = false;
        for (Part part : partList) {
            String partName = part.getName();
            if( config.isIOADisk(partName, partitionIdx)) {
                foundDiskIOA = true;
                break;
            }
            // An external AIX or Linux controller counts as a disk IOA unless it is IDE or eSATA.
            if ((prop.isExtDiskCtrlForAix(partName) || prop.isExtDiskCtrlForLinux(partName))
                    && !prop.isIDEorESATA(partName)) {
                foundDiskIOA = true;
                break;
            }
        }
        if (!foundDiskIOA) {
            checkForVirtualClientSCSIdisk(config, partitionIdx, errors, "Part.error.PartitionRequiredFeaturesRequiredDiskIOAOrVirtualDisk", 
                    "Part.error.PartitionRequiredFeaturesRequiredDiskIOA");
        }

    }

    
    /**
     * Checks that the partition has a disk drive or an external disk controller that satisfies the disk requirement,
     * or else a virtual client disk or Fibre Channel.
     * @param config
     * @param partitionIdx
     * @param errors
     * @param partList
     */
    private void checkDISKRequirementsOnISeriesSystem(LPARConfig config, int partitionIdx, Vector<ConfigException> errors, List<Part> partList) {
        boolean foundDisk = false;
        for (Part part : partList) {
            // Any Disk instance satisfies the rule, whatever its feature name.
            if (part instanceof Disk) {
                foundDisk = true;
                break;
            }
            // This matches the adapter check but also excludes controllers flagged as not meeting
            // disk requirements. So one controller can pass the adapter check and still fail this
            // one.
            if ((prop.isExtDiskCtrlForAix(part.getName()) || prop.isExtDiskCtrlForLinux(part.getName()))
                    && !prop.isNotSatisfyDiskRequirements(part.getName()) && !prop.isIDEorESATA(part.getName())) {
                foundDisk = true;
                break;
            }
        }

        if (!foundDisk) {
            checkForVirtualClientSCSIdisk(config, partitionIdx, errors, "Part.error.PartitionRequiredFeaturesRequiredDiskDriveOrVirtualDisk", 
                    "Part.error.PartitionRequiredFeaturesRequiredDiskDrive");
        }
    }

    
    /**
     * Checks that an AIX or Linux partition has an external disk controller or an enabled disk IOA,
     * or else a virtual client disk or Fibre Channel.
     * @param config
     * @param partitionIdx
     * @param errors
     * @param partList
     * @return true if an external disk controller is present
     */
    private boolean checkAIXAndLinuxDiskIOARequirement(LPARConfig config, int partitionIdx, Vector<ConfigException> errors, List<Part> partList) {
        boolean externalDiskFeaturePresent = false;
        boolean foundDiskIOA = false;
        for (Part part : partList) {
            String partName = part.getName();
            // An external controller (other than IDE or eSATA) ends the loop and sets the return
            // value. A plain enabled disk IOA only sets foundDiskIOA, so the loop keeps looking
            // for an external controller further on.
            if ( (prop.isExtDiskCtrlForAix(partName) || prop.isExtDiskCtrlForLinux(partName)) && !prop.isIDEorESATA(partName)) {
                foundDiskIOA = true;
                externalDiskFeaturePresent = true;
                break;
            }
            // ensure disk IOA assigned to current partition is not disabled on IO assignment panel
            if (prop.isPSeriesDiskIOA(partName) && !part.isDisabled() && !prop.isIDEorESATA(partName))
                foundDiskIOA = true;
        }

        // A VIOS partition running SAN waives the adapter requirement entirely.
        if (!foundDiskIOA && !ValidaterHelper.isVIOSpartitionRunningSAN(config, partitionIdx)) {
            checkForVirtualClientSCSIdisk(config, partitionIdx, errors, "Part.error.PartitionRequiredFeaturesRequiredDiskIOAOrVirtualDisk", 
                    "Tower.error.AIXMinDiskIOARequirement");
        }
        // The caller uses true to skip the disk drive and bay check.
        return externalDiskFeaturePresent;
    }


    /**
     * Rule: Ethernet IOA, or Host Ethernet Adapter (HEA) logical port,
     * or virtual LAN for AIX and Linux partitions.
     * @param config
     * @param partitionIdx
     * @param errors
     * @param partList
     */
    private void checkAIXLinuxLANRequirements(LPARConfig config, int partitionIdx, Vector<ConfigException> errors, List<Part> partList) {
        boolean foundAixLinuxLanIOA = false;
        for (Part part : partList) {
            if (prop.isAIXLanIOA(part.getName()) || prop.isLinuxLanIOA(part.getName()) ) {
                foundAixLinuxLanIOA = true;
                break;
            }
        }
        
        // HEA logical ports on this partition also satisfy the LAN requirement
        Partition partition = config.getPartition(partitionIdx);
        // Any HEA logical port satisfies the LAN rule, whatever the parts list holds.
        if (partition.getHEALogicalPorts().length > 0){
            foundAixLinuxLanIOA = true;
        }

        if (!foundAixLinuxLanIOA) {
            // The message depends on capability. It names LAN IOA only when virtual LAN is
            // unsupported, and adds HEA ports when the system supports HEA.
            if( config.getPartition(partitionIdx).supportsVirtualLAN()) {
                if (!ValidaterHelper.hasVirtualLAN(config, partitionIdx)) {
                	Partition p = config.getPartition(partitionIdx);
                    if (config.supportsHEA()) {
                    	errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AIXPartitionRequiredFeaturesNeedLANIOAVirtualLANOrHEALogicalPort"), new Object[]{p.getDescription()})));
                    } else {
                    	errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AIXPartitionRequiredFeaturesNeedLANIOAOrVirtualLAN"), new Object[]{p.getDescription()})));
                    }
                }
            } else {
            	errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AIXPartitionRequiredFeaturesNeedLANIOA"), new Object[]{config.getPartition(partitionIdx).getDescription()})));
            }
        }
    }
    
    
    /**
     * Checks that no feature exceeds its per-partition maximum count for AIX and Linux partitions.
     * A maximum of -1 means no limit.
     */
    private void checkAIXMaxPartitionRequirement(LPARConfig config, int partitionIdx, Vector<ConfigException> errors, List<Part> partList) {

        // Counts parts per feature name. For example, three parts with one name and a feature
        // maximum of 2 give one error reporting max 2 and an excess of 1.
        HashMap<String, Integer> maxPartCountMap = new HashMap<String, Integer>();
        for (Part part : partList) {
            if ( maxPartCountMap.containsKey( part.getName() ) ) {
                Integer count = maxPartCountMap.get(part.getName());
                maxPartCountMap.put(part.getName() , new Integer(count.intValue()+1) );
            } else {
                maxPartCountMap.put(part.getName() , new Integer(1));
            }
        }
        
        if( ! maxPartCountMap.isEmpty() ) {
            Object keys[] = maxPartCountMap.keySet().toArray();
            for( int i=0; i< keys.length; i++ ) {
                String featureCode = (String) keys[i];
                int featureCount = maxPartCountMap.get(featureCode).intValue();
                int max = prop.getAIXpartitionMaxByFeature(featureCode);
                // A maximum of -1 means the feature has no per-partition limit.
                if( max != -1 &&  featureCount  > max ) {
                    errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AIXLinuxPartitionMaxLimitRequirement"), new Object[]{ featureCode, config.getPartition(partitionIdx).getDescription() , new Integer(max), new Integer(featureCount-max) })));
                }
            }
        }
    }
    
    
    /**
     * Adapter and drive checks for the iSeries path, using part types resolved by
     * partitionHasNeedPartType.
     */
    private void performCheckForNoAixLinuxPartitions(int partitionIdx, LPARConfig config, Vector<ConfigException> errors, List<Part> partList) {
      boolean foundDiskIOA = partitionHasNeedPartType( config, partitionIdx, "IOA_DISK", partList);
      boolean foundSanBootIoas = partitionHasNeedPartType( config, partitionIdx, "SAN_BOOT_IOAS", partList);
      boolean foundDrive = partitionHasNeedPartType( config, partitionIdx, "DISK", partList);
      // Either a disk IOA or a SAN boot IOA satisfies the adapter rule. The drive is checked
      // separately, so one partition can get both errors.
      if (!foundDiskIOA && !foundSanBootIoas) {
        checkForVirtualClientSCSIdisk(config, partitionIdx, errors, "Part.error.PartitionRequiredFeaturesRequiredDiskIOAOrVirtualDisk", 
                "Part.error.PartitionRequiredFeaturesDedicatedIOA");
      }
      if( !foundDrive) {
        checkForVirtualClientSCSIdisk(config, partitionIdx, errors, "Part.error.PartitionRequiredFeaturesRequiredDiskDriveOrVirtualDisk", 
                "Part.error.PartitionRequiredFeaturesRequiredDiskDrive");
      }
    }
    
    
    /**
     * Perform checks for Linux and AIX partitions for pseries Squadrons or later system
     * @param partitionIdx
     * @param config
     * @param errors
     * @param partList
     */
    private void performCheckForAixLinuxPartitionsForPseriesSquadronsOrLaterSystem(int partitionIdx, LPARConfig config,
            Vector<ConfigException> errors, List<Part> partList) {
        String type = config.getSystemTowerName();
        Partition p = config.getPartition(partitionIdx);
        if (prop.isPSeriesSquadronsOrLaterSystem(type) || config.isP6System() ) {
            // Virtual client AIX/Linux partitions skip all disk, LAN and maximum-count checks.
            if( !p.isVirtualClientAIXLinux() ) {
                // A true result means an external controller covers both the adapter and the drive
                // need, so the drive and bay check is skipped.
                boolean externalDiskFeaturePresent = checkAIXAndLinuxDiskIOARequirement(config, partitionIdx, errors, partList);
                if( ! externalDiskFeaturePresent ) {
                    checkLinuxAndAIXDiskDriveRequirement(config, partitionIdx, errors, partList);
                }
                checkAIXLinuxLANRequirements( config, partitionIdx, errors, partList);
                checkAIXMaxPartitionRequirement(config, partitionIdx, errors, partList);
            }
        }
    }
    
    
    
    /**
     * Perform checks for Linux and AIX partitions for iSeries Squadrons or later system
     * Don't do checks for synergy systems.
     * @param partitionIdx
     * @param config
     * @param errors
     * @param partList
     */
    private void performCheckForAixLinuxPartitionsForIseriesSquadronsOrLaterSystem(int partitionIdx, LPARConfig config,
            Vector<ConfigException> errors, List<Part> partList) {
        String type = config.getSystemTowerName();
        // Synergy systems are excluded even when they are Squadrons or later.
        if ( prop.isISeriesSquadronsSystemOrLater(type) && !prop.isSynergySystem(type)) {
            checkDISKIOARequirementsOnISeriesSystem(config, partitionIdx, errors, partList);
            checkDISKRequirementsOnISeriesSystem(config, partitionIdx, errors, partList);

        }
    }

    
    
    /**
     * Verify if partition has the part-type needed
     * @param config
     * @param partitionIdx
     * @param partTypeNeeded
     * @param partList
     * @return true if a part of the needed type is found
     */
    private boolean partitionHasNeedPartType(LPARConfig config, int partitionIdx, String partTypeNeeded,
            List<Part> partList ){
      // An unrecognized partTypeNeeded leaves this false, so only the controlling-part checks
      // further down can match.
      boolean assignable = false;
      for (Part part : partList) {
        // True only for parts in towers named 5078 or 0578.
        boolean systemSupportsPart = part.getContainingTower().getName().equals("5078")
            || part.getContainingTower().getName().equals("0578");
        boolean partAssignedToPartition = part.getContainingSlot().getActualPartition() == partitionIdx;

        if( partTypeNeeded.equals("IOA_DISK"))  {
          assignable = config.isIOADisk(part.getName(), partitionIdx);   // test for AIX disk using IOA and IOP
        } else if( partTypeNeeded.equals("SAN_BOOT_IOAS")) {
          assignable = prop.isSANBootIOA(config.getSystemTowerName(), part.getName());
        } else if( partTypeNeeded.equals("DISK")) {
          assignable = prop.isDriveDisk( part.getName() );
        }
        if( assignable ){
          boolean partitionUnassigned = part.getContainingSlot().getActualPartition() == -1;
          boolean newPartition = partitionIdx == -1;
          boolean v4r5Partition = config.getPartition(partitionIdx).getVersion().equals( "V4R5M0");   
          // True only for an unassigned part in a 5078 or 0578 tower when the partition index is
          // -1 or the partition version is V4R5M0. Such a part is not counted through the branch
          // below.
          boolean rule = (partitionUnassigned && systemSupportsPart && (newPartition || v4r5Partition));
          if( !rule ) {
              // A part counts if it is assigned to this partition, or if it is unassigned and the
              // type is not IOA_CONSOLE or IOA_DISK. An unassigned disk IOA therefore never counts
              // here.
              if( partAssignedToPartition || (!partTypeNeeded.equals("IOA_CONSOLE") && !partTypeNeeded.equals("IOA_DISK") && partitionUnassigned)) {
                  return true;
              }
          }
        }
        // A part assigned to this partition can also satisfy IOA_DISK or DISK as a boot disk. This
        // covers an IOA under an external boot controller, or an IOP-less SAN boot IOA that is on
        // the no-IOP list.
        if( partAssignedToPartition ) {
          Part controllingPart = part.getControllingPart();  // if part is a IOP, function will return null
          String towerName = config.getSystemTowerName();
          if( controllingPart != null && (partTypeNeeded.equals("IOA_DISK") || partTypeNeeded.equals("DISK"))
                && prop.isExternalBootIOA(towerName, part.getName(), controllingPart.getName()))
            return true;    // external disk assigned as primary/alt/mirroring ioa boot disk
          if( controllingPart == null && (partTypeNeeded.equals("IOA_DISK") || partTypeNeeded.equals("DISK"))
              && prop.isSANBootIOA(towerName, part.getNameInternal())
              && prop.isIOAThatDoNotNeedIOPSupportInList(part.getNameInternal()))
              return true;    // IOA without IOP can mirroring, etc that contains Disk
        }
      }
      
      // Also returned for an empty part list.
      return false;
    }
    
    
    
    /**
     * Checks to see if a virtual client disk is present or fibre channel is present
     * 
     * @param config
     * @param partitionIndex
     * @param errors
     * @param virtualOrDiskKey
     * @param error2Add
     */
    private void checkForVirtualClientSCSIdisk(LPARConfig config, int partitionIndex, Vector<ConfigException> errors, String virtualOrDiskKey, String error2Add) {
    	// A partition without virtual client SCSI gets error2Add. Otherwise virtualOrDiskKey is
    	// reported only when the partition has neither a virtual client disk nor virtual Fibre
    	// Channel.
    	if (config.getPartition(partitionIndex).supportsVirtualClientSCSI()) {
    		if (!ValidaterHelper.hasVirtualClientDisk(config, partitionIndex) && !ValidaterHelper.hasVirtualFibreChanel(config, partitionIndex)) {
    			Partition p = config.getPartition(partitionIndex);
    			errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(virtualOrDiskKey), new Object[]{p.getDescription()})));
    		}
    	} else {
    		Partition p = config.getPartition(partitionIndex);
    		errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(error2Add), new Object[]{p.getDescription()})));
    	}
    }
}
