package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume;
import com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Validates console/device specific aspects of SAN volume attachment for fibre channel adapters in a Virtual I/O
 * Server partition.
 */
public class Validater_VIOS_HMC_SANVolume extends Validater {

    /**
     * A single shared instance, created lazily by getInstance.
     */
    private static Validater_VIOS_HMC_SANVolume instance_m = null;
    
    /**
     * Recommended maximum number of SAN volumes controlled by one fibre channel IOA.
     */
    public static final int MAX_NUM_SAN_VOLUMES = 500;
    
    /**
     * Length of WWPN and LUN numbers.
     */
    public static final int WWPN_LUN_NUMBER_LENGTH = 16;
    
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static Validater_VIOS_HMC_SANVolume getInstance() {
        if (instance_m == null) {
            instance_m = new Validater_VIOS_HMC_SANVolume();
        }
        return instance_m;
    }
    
    /**
     * Validates the SAN volumes of every partition when the configuration has a VIOS partition.
     * 
     * @throws ConfigException
     *             If the specified configuration is not console/device specific valid.
     */
    @Override
    public void validate(LPARConfig config) throws ConfigException {
        // A configuration without a VIOS partition has no SAN volume rules to check.
        if (!config.hasVIOSPartition()) {
            return;
        }
        int numPartitions = config.getNumPartitions();
        // Per-volume failures are collected instead of thrown at once, so one run can report every
        // failing volume.
        Vector exceptions = new Vector();
        for (int i = 0; i < numPartitions; ++i) {
            Partition currentPartition = config.getPartition(i);
            
            // Validate SAN volumes for the current partition.
            
            SANVolume[] volumes = currentPartition.getSANVolumes();
            if (volumes != null && volumes.length > 0) {
                // Keyed by the adapter Part object itself (Part.equals goes by feature name and would
                // join two adapters of one feature) with a list of the volumes that name it. The table is
                // rebuilt for each partition, so the limit is counted per partition, not across
                // the whole configuration. For example, 501 volumes in one partition that all name
                // one adapter exceed the limit of 500.
                Map FCAdapter2SANVolumes = new IdentityHashMap();
                for (int j = 0; j < volumes.length; ++j) {
                    // A volume with no adapters adds nothing to the table.
                    Part[] FCAdapters = volumes[j].getFibreChannelIOAArray();
                    if (FCAdapters != null && FCAdapters.length > 0) {
                        for (int k = 0; k < FCAdapters.length; ++k) {
                            Part currentFCAdapter = FCAdapters[k];
                            // A volume that lists the same adapter twice is added twice to that
                            // adapter's list, so it counts twice toward the limit.
                            List connectedSANVolumes = (List) FCAdapter2SANVolumes.get(currentFCAdapter);
                            if (connectedSANVolumes != null) {
                                connectedSANVolumes.add(volumes[j]);
                            } else {
                                connectedSANVolumes = new Vector();
                                connectedSANVolumes.add(volumes[j]);
                                FCAdapter2SANVolumes.put(currentFCAdapter, connectedSANVolumes);
                            }
                        }
                    }
                    
                    // Each check has its own try, so a failure in one still lets the other checks
                    // run on the same volume.
                    try {
                        validateAdapters(volumes[j]);
                    } catch (ConfigException exception) {
                        exceptions.add(exception);
                    }
                    
                    try {
                        validateClientPartition(volumes[j], config);
                    } catch (ConfigException exception) {
                        exceptions.add(exception);
                    }
                    
                    try {
                        validateMPIO(volumes[j], currentPartition, config);
                    } catch (ConfigException exception) {
                        exceptions.add(exception);
                    }
                }
                
                // Counts are read only after every volume of the partition has been grouped,
                // because a list is not final until then.
                Iterator allKeys = FCAdapter2SANVolumes.keySet().iterator();
                while (allKeys.hasNext()) {
                    Object current = allKeys.next();
                    List connectedSANVolumes = (List) FCAdapter2SANVolumes.get(current);
                    // The test is strictly greater than, so an adapter with exactly 500 volumes
                    // passes.
                    if (connectedSANVolumes != null && connectedSANVolumes.size() > MAX_NUM_SAN_VOLUMES) {
                        Part FCAdapter = (Part) current;
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.warning.FCIOAControlsMoreSANVolumesThanRecommended", new String[] {FCAdapter.getName(), String.valueOf(MAX_NUM_SAN_VOLUMES)});
                        exceptions.add(new ConfigException(ConfigException.WARNING, errorMessage, ConfigException.TYPE_VIOS));
                    }
                }
            }
        }
        // All collected failures are raised together as one exception. Nothing is thrown when
        // every check passed.
        if (exceptions.size() > 0) {
            throw new ConfigException(exceptions);
        }
    }

    /**
     * Validates FC Adapters for use by VIOS partition for SAN volume purposes.
     * @param volume
     *      the current volume in question
     * @throws ConfigException
     *      if validation fails
     */
    private void validateAdapters(SANVolume volume) throws ConfigException {
        
        // Verify that the SAN volume has an FC Adapter inside VIOS.
        
        Part[] FCAdapters = volume.getFibreChannelIOAArray();
        // Null and empty adapter arrays are treated alike, and both fail. Such volumes were
        // skipped when grouping by adapter, so they are reported here.
        if (FCAdapters == null || FCAdapters.length == 0) {
            String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANNeedsFCIOA", volume.getName());
            throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
        }
        LPARConfigProperties props = LPARConfigProperties.getProperties();
        // Checking stops at the first failing adapter, so at most one adapter error is reported
        // per volume.
        for (int j = 0; j < FCAdapters.length; ++j) {
            Part currentIOA = FCAdapters[j];
            // Each adapter must be a fibre channel PCI card that supports SAN attachment.
            if (!(currentIOA instanceof PCICard) || !((PCICard) currentIOA).isIOAFiberChannel(currentIOA.getName())
                    || !(currentIOA instanceof PCICard) && props.isIOAFiberChannel(currentIOA.getName())) {
                String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANAdapterNeedsFCIOA", volume.getName());
                throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
            }
            // Being fibre channel is not enough; the adapter type must also be listed as
            // supporting SAN attachment.
            if (!props.isIOAFiberChannelSupportingSAN(currentIOA.getName())) {
                String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANIOACannotConnect", volume.getName());
                throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
            }
        }
    }
    
    /**
     * Validates client partitions for use by volume.
     * @param volume
     *      the current volume in question
     * @param config
     *      a reference to the current configuration
     * @throws ConfigException
     *      if validation fails
     */
    private void validateClientPartition(SANVolume volume, LPARConfig config) throws ConfigException {

        // Verify that the VirtualDisk's client partition does not run AIX 5.2.
        
        VirtualDisk[]  VirtualDiskArray = volume.getServingVirtualDiskArray();
        // Only the first serving disk's client is checked. A volume with no serving disks, or
        // whose first disk has no peer, passes.
        if (VirtualDiskArray != null && VirtualDiskArray.length > 0) {
            VirtualDisk vd = VirtualDiskArray[0];
            if (vd.getPeer(config) != null) {
                Partition part = config.getPartition(vd.getPeerPartitionIndex());
                // An exact match on the version string is required. The client partition's version
                // must not be null here.
                if (part.getVersion().equals("AIX_52")) {
                    String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANClientOSAIX52NotAllowed", volume.getName());
                    throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                }
            }
        }
    }
    
    /**
     * Enforces detailed console/device specific rules for MPIO SAN volumes.
     * @param volume
     *      the current volume in question
     * @param currentPartition
     *      the partition that owns the volume
     * @param config
     *      a reference to the current configuration
     * @throws ConfigException
     *      if validation fails
     */
    private void validateMPIO(SANVolume volume, Partition currentPartition, LPARConfig config) throws ConfigException {

        // Verify that the SAN volume is attached to at least 2 partitions, and all associated rules that follow from 
        // that.

        Partition[] attachedPartitions = volume.getPartitionArray();
        
        // Every rule below applies only to a volume attached to two or more partitions. Each rule
        // throws on its first failure, so at most one MPIO error is reported per volume.
        if (attachedPartitions != null && attachedPartitions.length > 1) {
            // A MPIO SAN volume cannot be in a storage pool.
            StoragePool containingStoragePool = volume.getStoragePool();
            if (containingStoragePool != null) {
                String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOCannotBeInStoragePool", new String[] {volume.getName(), containingStoragePool.getName()});
                throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
            }

            // A MPIO SAN volume cannot be used as an installation target.
            for (int i = 0; i < attachedPartitions.length; ++i) {
                Partition partition = attachedPartitions[i];
                InstallTarget targetDevice = partition.getInstallTarget();
                if (targetDevice != null) {
                    SANVolume SANTarget = targetDevice.getSANVolume();
                    if (SANTarget == null) {
                        // A partition whose install target is not a SAN volume cannot conflict
                        // with this volume.
                        continue;
                    }
                    // The install target must be this same volume object; an equal but distinct
                    // object does not match.
                    if (SANTarget == volume) {
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOCannotBeInstallTarget", new String[] {volume.getName(), partition.getDescription()});
                        throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                    }
                }
            }

            // If WWPN value is supplied, it must be sixteen characters long and all hexadecimals.
            String WWPNString = volume.getWorldWidePortName();
            // A missing WWPN is allowed; only a supplied value is checked. For example,
            // "0123456789abcdef" passes, while a 15-character value or one containing 'g' fails.
            if (WWPNString != null) {
                if (WWPNString.length() != WWPN_LUN_NUMBER_LENGTH) {
                    String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANWWPNNotHexValue", new String[] {volume.getName(), String.valueOf(WWPN_LUN_NUMBER_LENGTH)});
                    throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                }
                for (int i = 0; i < WWPNString.length(); ++i) {
                    char current  = WWPNString.charAt(i);
                    // Both upper- and lower-case hex letters are accepted.
                    if (!(current >= 'a' && current <= 'f') && !(current >= 'A' && current <= 'F') && !(current >= '0' && current <= '9')) {
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANWWPNNotHexValue", new String[] {volume.getName(), String.valueOf(WWPN_LUN_NUMBER_LENGTH)});
                        throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                    }
                }
            }
            
            // A MPIO SAN volume requires a SAN adapter connected to each partition.
            for (int i = 0; i < attachedPartitions.length; ++i) {
                Partition current = attachedPartitions[i];
                boolean connected = false;
                Part[] SANAdapters = volume.getFibreChannelIOAArray();
                if (SANAdapters != null && SANAdapters.length > 0) {
                    // The search stops at the first adapter owned by this partition.
                    for (int j = 0; !connected && j < SANAdapters.length; ++j) {
                        // Partitions are compared by identity. For example, a volume attached to
                        // partitions A and B whose adapters all belong to A fails for B.
                        if (SANAdapters[j].getPartition(config) == current) {
                            connected = true;
                        }
                    }
                }
                if (!connected) {
                    String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIONeedsFCForEachPartition", new String[] {volume.getName(), current.getDescription()});
                    throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                }
            }

            // SAN volume LUN number specification must be of expected size and valid.
            String LUNNumberString = volume.getLUNNumber();
            // The LUN number follows the same rule as the WWPN: optional, but if given it must be
            // 16 hex characters.
            if (LUNNumberString != null) {
                if (LUNNumberString.length() != WWPN_LUN_NUMBER_LENGTH) {
                    String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANLUNNumberNotHexValue", new String[] {volume.getName(), String.valueOf(WWPN_LUN_NUMBER_LENGTH)});
                    throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                }
                for (int i = 0; i < LUNNumberString.length(); ++i) {
                    char current  = LUNNumberString.charAt(i);
                    if (!(current >= 'a' && current <= 'f') && !(current >= 'A' && current <= 'F') && !(current >= '0' && current <= '9')) {
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANLUNNumberNotHexValue", new String[] {volume.getName(), String.valueOf(WWPN_LUN_NUMBER_LENGTH)});
                        throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                    }
                }
            }
            
            // If a SAN volume is assigned to virtual partitions, the serving virtual disks must match the set of
            // attached partitions one to one and all serve the same client partition.
            
            VirtualDisk[] VirtualDiskArray = volume.getServingVirtualDiskArray();
            // The number of serving disks must equal the number of attached partitions. For
            // example, two attached partitions need exactly two serving disks. Each disk must sit
            // in an attached partition and have a peer, and every peer must be in the same client
            // partition.
            if (VirtualDiskArray != null && VirtualDiskArray.length == attachedPartitions.length) {
                Vector currentSet = new Vector();
                Partition peerPartition = null;
                for (int i = 0; i < attachedPartitions.length; ++i) {
                    currentSet.add(attachedPartitions[i]);
                }
                for (int i = 0; i < VirtualDiskArray.length; ++i) {
                    VirtualDisk current = VirtualDiskArray[i];
                    // Vector.contains matches with equals.
                    if (!currentSet.contains(current.getPartition(config))) {
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOError", new String[] {volume.getName()});
                        throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                    }
                    VirtualDisk peer = current.getPeer(config);
                    if (peer == null) {
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOError", new String[] {volume.getName()});
                        throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                    }
                    Partition toPartition = peer.getPartition(config);
                    // The first disk's peer partition becomes the reference. Every later peer
                    // partition must be that same object.
                    if (peerPartition == null) {
                        peerPartition = toPartition;
                    } else if (toPartition != peerPartition) {
                        String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOError", new String[] {volume.getName()});
                        throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                    }
                    if (toPartition != null) {
                        String OSVersion = toPartition.getVersion();
                        if ("V6R1M0".equals(OSVersion)) {
                            String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOToV6R1M0ClientNotAllowed", new String[] {volume.getName(), OSVersion});
                            throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
                        }
                    }
                }
            } else if (VirtualDiskArray != null && VirtualDiskArray.length > 0) {
                String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIOError", new String[] {volume.getName()});
                throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
            } else if (VirtualDiskArray == null || VirtualDiskArray.length == 0) {
                String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.SANVolumeMPIORequiresAssignment", new String[] {volume.getName()});
                throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
            }
        }
    }
}
