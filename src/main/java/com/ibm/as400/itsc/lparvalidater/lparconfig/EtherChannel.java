package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

/**
 * An EtherChannel groups one or more primary adapters with an optional backup adapter, within one
 * partition.
 */
public class EtherChannel extends LPARConfigObject {

	public static final String MODE_STANDARD = "MODE_STANDARD";
	public static final String MODE_ROUND_ROBIN = "MODE_ROUND_ROBIN";
	public static final String MODE_IEEE_802_3AD = "MODE_IEEE_802_3AD";

	public static final String HASH_MODE_DEFAULT = "HASH_MODE_DEFAULT";
	public static final String HASH_MODE_SOURCE_PORT = "HASH_MODE_SOURCE_PORT";
	public static final String HASH_MODE_DEST_PORT = "HASH_MODE_DEST_PORT";
	public static final String HASH_MODE_SOURCE_DEST_PORT = "HASH_MODE_SOURCE_DEST_PORT";

	private Partition partition_m = null;
	private List<LPARConfigObject> primaryAdapterList_m = null;
	private LPARConfigObject backupNetworkAdapter_m = null;
	private String backupName_m = null;
	private boolean backupAutoRecoverEnabled_m = true;
	private String backupPingAddress_m = null;
	private int backupRetryTimeout_m = 0;
	private int backupNumRetries_m = 0;
	private String alternateMACAddress_m = null;
	private boolean jumboFramesEnabled_m = false;
	private String mode_m = null;
	private String hashMode_m = null;

	/**
	 * EtherChannel constructor.
	 * 
	 * @param name - Name of the EtherChannel
	 * @param description - Description of the EtherChannel
	 */
	public EtherChannel(String name, String description) {
		super(name, description);
		primaryAdapterList_m = new Vector<LPARConfigObject>();
		// The start values are among the accepted constants, so the mode and hash mode are set
		// from construction on.
		setMode(MODE_STANDARD);
		setHashMode(HASH_MODE_DEFAULT);
	}

	/**
	 * @return Returns the partition.
	 */
	public Partition getPartition() {
		return partition_m;
	}

	/**
	 * @param partition The partition to set.
	 */
	public void setPartition(Partition partition) {
		this.partition_m = partition;
	}

	/**
	 * @return Returns the primary adapters attached to the EtherChannel.
	 */
	public LPARConfigObject[] getPrimaryAdapterArray() {
		// The list is created in the constructor, so an EtherChannel with no adapters yields an
		// empty array here, not null.
		LPARConfigObject[] primaryAdapterArray = null;
		if (primaryAdapterList_m != null) {
			primaryAdapterArray = new LPARConfigObject[primaryAdapterList_m.size()];
			for (int i=0; i<primaryAdapterList_m.size(); i++) {
				primaryAdapterArray[i] = primaryAdapterList_m.get(i);
			}
		}
		return primaryAdapterArray;
	}

	/**
	 * @param primaryAdapter The primary adapter to add to EtherChannel.
	 */
	public void addPrimaryAdapter(LPARConfigObject primaryAdapter) {
		// Duplicates are not checked, so the same adapter can be listed more than once.
		primaryAdapterList_m.add(primaryAdapter);
	}
	
	/**
	 * This method is used to remove a primary adapter from the EtherChannel.
	 * 
	 * @param primaryAdapter The primary adapter to remove.
	 */
	public void removePrimaryAdapter(LPARConfigObject primaryAdapter) {
		// Removes only the first matching entry, as matched by equals.
		primaryAdapterList_m.remove(primaryAdapter);
	}

	/**
	 * This method is used to remove all primary adapters from the EtherChannel.
	 */
	public void removeAllPrimaryAdapters() {
		primaryAdapterList_m.clear();
	}

	/**
	 * @return Returns the backupNetworkAdapter.
	 */
	public LPARConfigObject getBackupNetworkAdapter() {
		return backupNetworkAdapter_m;
	}

	/**
	 * @param networkAdapter The backupNetworkAdapter to set.
	 */
	public void setBackupNetworkAdapter(LPARConfigObject networkAdapter) {
		this.backupNetworkAdapter_m = networkAdapter;
	}

	/**
	 * @return Returns the backupName.
	 */
	public String getBackupName() {
		return backupName_m;
	}

	/**
	 * @param backupName The backupName to set.
	 */
	public void setBackupName(String backupName) {
		this.backupName_m = backupName;
	}

	public boolean isBackupAutoRecoverEnabled() {
		return backupAutoRecoverEnabled_m;
	}

	public void setBackupAutoRecoverEnabled(boolean backupAutoRecoverEnabled_m) {
		this.backupAutoRecoverEnabled_m = backupAutoRecoverEnabled_m;
	}

	/**
	 * @return Returns the backupPingAddress.
	 */
	public String getBackupPingAddress() {
		return backupPingAddress_m;
	}

	/**
	 * @param backupPingAddress The backupPingAddress to set.
	 */
	public void setBackupPingAddress(String backupPingAddress) {
		this.backupPingAddress_m = backupPingAddress;
	}

	/**
	 * @return Returns the backupRetryTimeout.
	 */
	public int getBackupRetryTimeout() {
		return backupRetryTimeout_m;
	}

	/**
	 * @param backupRetryTimeout The backupRetryTimeout to set.
	 */
	public void setBackupRetryTimeout(int backupRetryTimeout) {
		this.backupRetryTimeout_m = backupRetryTimeout;
	}

	/**
	 * @return Returns the backupNumRetries.
	 */
	public int getBackupNumRetries() {
		return backupNumRetries_m;
	}

	/**
	 * @param backupNumRetries The backupNumRetries to set.
	 */
	public void setBackupNumRetries(int backupNumRetries) {
		this.backupNumRetries_m = backupNumRetries;
	}

	/**
	 * @return Returns the alternateMACAddress.
	 */
	public String getAlternateMACAddress() {
		return alternateMACAddress_m;
	}

	/**
	 * @param alternateMACAddress The alternateMACAddress to set.
	 */
	public void setAlternateMACAddress(String alternateMACAddress) {
		this.alternateMACAddress_m = alternateMACAddress;
	}

	/**
	 * @return Returns the jumbo frame enablement.
	 */
	public boolean isJumboFramesEnabled() {
		return jumboFramesEnabled_m;
	}

	/**
	 * @param enableJumboFrames The jumbo frame enablement to set.
	 */
	public void setJumboFramesEnabled(boolean enableJumboFrames) {
		this.jumboFramesEnabled_m = enableJumboFrames;
	}

	/**
	 * @return Returns the mode of the EtherChannel.
	 */
	public String getMode() {
		return mode_m;
	}

	/**
	 * @param mode The mode of the EtherChannel to set.
	 */
	public void setMode(String mode) {
		// Null clears the mode. A value that is not one of the MODE_ constants is ignored and the
		// previous mode is kept. The current value is a no-op.
		if (mode == null) {
			mode_m = mode;
		} else if (mode != null && (mode.equals(mode_m) == false)) {
			if ((mode.equals(MODE_IEEE_802_3AD) == true) ||
					(mode.equals(MODE_ROUND_ROBIN) == true) ||
					(mode.equals(MODE_STANDARD) == true)) {
				mode_m = mode;
			}
		}
	}

	/**
	 * @return Returns the hashMode of the EtherChannel.
	 */
	public String getHashMode() {
		return hashMode_m;
	}

	/**
	 * @param hashMode The hashMode of the EtherChannel to set.
	 */
	public void setHashMode(String hashMode) {
		// Null clears the hash mode. A value that is not one of the HASH_MODE_ constants is
		// ignored and the previous hash mode is kept.
		if (hashMode == null) {
			hashMode_m = hashMode;
		} else if (hashMode != null && (hashMode.equals(mode_m) == false)) {
			if ((hashMode.equals(HASH_MODE_DEFAULT) == true) ||
					(hashMode.equals(HASH_MODE_DEST_PORT) == true) ||
					(hashMode.equals(HASH_MODE_SOURCE_DEST_PORT) == true) ||
					(hashMode.equals(HASH_MODE_SOURCE_PORT) == true)) {
				hashMode_m = hashMode;
			}
		}
	}

	/**
	 * @return Returns Shared Ethernet adapter this EtherChannel is associated with, if one exists.
	 */
	public SharedEthernetAdapter getSharedEthernetAdapter() {
		// The partition must be set first; a null partition throws NullPointerException here. The
		// result is the first SEA in the partition whose adapter is this exact object, or null.
		SharedEthernetAdapter sea = null;
		List sharedEthernetAdapterList = getPartition().getSharedEthernetAdapterList();
		if (sharedEthernetAdapterList != null && sharedEthernetAdapterList.size() > 0) {
			// The loop stops at the first match because sea stays non-null.
			for (int i=0; (sea == null && i<sharedEthernetAdapterList.size()); i++) {
				sea = (SharedEthernetAdapter) sharedEthernetAdapterList.get(i);
				if (sea.getAdapter() != this) {
					sea = null;
				}
			}
		}
		return sea;
	}

	/**
	 * Get a list of existing EtherChannels that contain the specified port as a network adapter,
	 * either as a primary adapter or as a backup adapter.
	 * 
	 * @param port - Port to search for.
	 * @param excludeEtherChannel - EtherChannel to exclude from the search.
	 * @param lparConfig - LPARConfig to search.
	 * @return EtherChannels that contain the specified Port (or null if none is found).
	 */
	public static EtherChannel[] getEtherChannelsContainingPort(Port port, EtherChannel excludeEtherChannel, LPARConfig lparConfig) {
		// Adapters are matched by identity, not equals. A channel is added once for each matching
		// slot, so it can appear twice if the port is both a primary and the backup.
		Vector<EtherChannel> v = new Vector<EtherChannel>();
		for (int i=0; i<lparConfig.getNumPartitions(); i++) {
			EtherChannel[] etherChannels = lparConfig.getPartition(i).getEtherChannels();
			if (etherChannels != null && etherChannels.length > 0) {
				for (int j=0; j<etherChannels.length; j++) {
					EtherChannel etherChannel = etherChannels[j];
					LPARConfigObject[] primaryAdapters =  etherChannel.getPrimaryAdapterArray();
					if (primaryAdapters != null && primaryAdapters.length > 0) {
						for (int k=0; k<primaryAdapters.length; k++) {
							if (primaryAdapters[k] == port) {
								if (etherChannel != excludeEtherChannel) {
									v.add(etherChannel);
								}
							}
						}
					}
					if (etherChannel.getBackupNetworkAdapter() == port) {
						if (etherChannel != excludeEtherChannel) {
							v.add(etherChannel);
						}
					}
				}
			}
		}
		EtherChannel[] ec = null;
		// When nothing matches, the result is null rather than an empty array, so callers must
		// check for null.
		if (v.size() > 0) {
			ec = new EtherChannel[v.size()];
			for (int i=0; i<v.size(); i++) {
				ec[i] = v.get(i);
			}
		}
		return ec;
	}

	/**
	 * Get a list of existing EtherChannels that contain the specified heaLogicalPort as a network adapter,
	 * either as a primary adapter or as a backup adapter.
	 * 
	 * @param healLogicalPort - HEALogicalPort to search for.
	 * @param excludeEtherChannel - EtherChannel to exclude from the search.
	 * @param lparConfig - LPARConfig to search.
	 * @return EtherChannels that contain the specified HEALogicalPort (or null if none is found).
	 */
	public static EtherChannel[] getEtherChannelsContainingHEALogicalPort(HEALogicalPort healLogicalPort, EtherChannel excludeEtherChannel, LPARConfig lparConfig) {
		// This does the same identity-based search as the Port variant, so the same duplicate and
		// null-result rules apply.
		Vector<EtherChannel> v = new Vector<EtherChannel>();
		for (int i=0; i<lparConfig.getNumPartitions(); i++) {
			EtherChannel[] etherChannels = lparConfig.getPartition(i).getEtherChannels();
			if (etherChannels != null && etherChannels.length > 0) {
				for (int j=0; j<etherChannels.length; j++) {
					EtherChannel etherChannel = etherChannels[j];
					LPARConfigObject[] primaryAdapters =  etherChannel.getPrimaryAdapterArray();
					if (primaryAdapters != null && primaryAdapters.length > 0) {
						for (int k=0; k<primaryAdapters.length; k++) {
							if (primaryAdapters[k] == healLogicalPort) {
								if (etherChannel != excludeEtherChannel) {
									v.add(etherChannel);
								}
							}
						}
					}
					if (etherChannel.getBackupNetworkAdapter() == healLogicalPort) {
						if (etherChannel != excludeEtherChannel) {
							v.add(etherChannel);
						}
					}
				}
			}
		}
		EtherChannel[] ec = null;
		if (v.size() > 0) {
			ec = new EtherChannel[v.size()];
			for (int i=0; i<v.size(); i++) {
				ec[i] = v.get(i);
			}
		}
		return ec;
	}

}
