package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Port;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter;
import com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Hashtable;
import java.util.Vector;

/**
Class Validater_VIOS_HMC_EntityName is used to validate the names of the VIOS entities
(EtherChannels and their backups, SAN volumes, shared Ethernet adapters, storage pools,
their backing devices and Ethernet port backups) of each partition.  Names must be unique
within a single partition, and storage names must have a legal length and legal characters.
*/
public class Validater_VIOS_HMC_EntityName extends Validater {

	/**
	 * Applies to both storage pool names and backing device names. A 15-character name passes and
	 * a 16-character one is rejected, with length counted in UTF-16 chars.
	 */
	public static final int MAX_STORAGE_NAME_LENGTH = 15;

	/**
	Constructs a Validater object.
	**/
	Validater_VIOS_HMC_EntityName() {
		super();
	}


	/**	
	Validates the LPAR configuration object.  If errors are found, a <code>ConfigException</code>
	containing a list of the error messages is thrown.
	
	@param     config	The LPAR configuration data.
	@exception ConfigException  Thrown when errors are found in the configuration.
	**/
	@Override
	public void validate(LPARConfig config) throws ConfigException {

		// If there is no VIOS partition, then just return
		if (!config.hasVIOSPartition()) return;
		
		// Get the list of LPAR partitions from the configuration
		int numPartitions = config.getNumPartitions();
		
		// Setup a vector to hold the error messages that may be generated
		Vector<ConfigException> exceptionVector = new Vector<ConfigException>();

		Object sriov = null;

		// Loop through all of the partitions in the configuration
		for (int x = 0; x < numPartitions; x++) {

			// All entity names of this partition are stored in this table so we can check
			// for redundancy.  The names must be unique within a single partition.
			Hashtable<String, String> hashtable = new Hashtable<String, String>();

			// Get the partition object
			Partition partition = config.getPartition(x);

			// If this is a null object, something is wrong with the XML parsing code
			// because an initialized Partition should have been placed in the array by default.
			if (partition == null) {
				// Throwing here at once drops any errors already collected for earlier partitions.
				String defMsg = LPARValidaterErrorMessages.getErrorMessage(
					"Console.error.NullPartition", new Integer(x));
				ConfigException exception = new ConfigException(defMsg,
					ConfigException.TYPE_VIOS);
				throw exception;
			}
			
			// Get the EtherChannel list for this partition
			EtherChannel[] etherChannels = partition.getEtherChannels();
			
			// A partition can have 0 or 1 to n EtherChannels
			if (etherChannels != null && etherChannels.length > 0) {
				
				// Check each EtherChannel for a name collision
				boolean nameCollision;
				// The order of the checks in this method decides which entity a duplicate is
				// reported against, because the later one always gets the error. For example, a
				// SAN volume that reuses an EtherChannel name gets the SAN volume message. The
				// table is rebuilt for each partition, so two partitions may use the same name.
				for (int i = 0; i < etherChannels.length; i++)
				{
					nameCollision = false;
					EtherChannel etherChannel = etherChannels[i];
					
					// Names are used directly as Hashtable keys, and Hashtable rejects null keys.
					// Each EtherChannel, SAN volume, adapter, pool and backing device must
					// therefore have a non-null name.
					String stringKey = etherChannel.getName();
					if (hashtable.get( stringKey ) != null)
						nameCollision = true;
					else
						hashtable.put( stringKey, stringKey );

					// Create a config exception for this name collision
					if (nameCollision) {
						
						String defMsg = LPARValidaterErrorMessages.getErrorMessage(
							"Console.error.EtherChannelRedundantName", 
							new String[] {etherChannel.getName(),
							partition.getName()});
						ConfigException exception = new ConfigException(defMsg, 
							ConfigException.TYPE_VIOS);
						exceptionVector.add(exception);
					}
					
					// make sure that the backup does not match either
					stringKey = etherChannel.getBackupName();
					// A null backup name means there is no backup, and nothing is recorded. A
					// backup that repeats its own EtherChannel's name is reported, since that name
					// was recorded just above.
					if (stringKey != null) {
						if (hashtable.get( stringKey ) != null) {
						    String msg = LPARValidaterErrorMessages.getErrorMessage(
							    "Console.error.BackupRedundantName", new String[] {stringKey, partition
								    .getName()});
						    ConfigException excp = new ConfigException(msg,
							    ConfigException.TYPE_VIOS);
						    exceptionVector.add(excp);
						} else
						    hashtable.put(stringKey, stringKey);

					}
				}
			}

			// Get the SANVolume list for this partition
			SANVolume[] sanVolumes = partition.getSANVolumes();
			
			// A partition can have 0 or 1 to n SANVolumes
			if (sanVolumes != null && sanVolumes.length > 0) {
				
				// Check each SAN volume for a name collision
				boolean nameCollision;
				for (int i = 0; i < sanVolumes.length; i++)
				{
					nameCollision = false;
					SANVolume sanVolume = sanVolumes[i];
					
					String stringKey = sanVolume.getName();
					if (hashtable.get( stringKey ) != null)
						nameCollision = true;
					else
						hashtable.put( stringKey, stringKey );

					// Create a config exception for this name collision
					if (nameCollision) {
						
						String defMsg = LPARValidaterErrorMessages.getErrorMessage(
							"Console.error.SANVolumeRedundantName", 
							new String[] {sanVolume.getName(),
							partition.getName()});									
						
						ConfigException exception = new ConfigException(defMsg, 
							ConfigException.TYPE_VIOS);
						exceptionVector.add(exception);
					}
				}
			}


			// Get the SharedEthernetAdapter list for this partition
			SharedEthernetAdapter[] sharedEthernetAdapters = partition.getSharedEthernetAdapters();
			
			// A partition can have 0 or 1 to n SharedEthernetAdapters
			if (sharedEthernetAdapters != null && sharedEthernetAdapters.length > 0) {
				
				// Check each Shared Ethernet for a name collision
				boolean nameCollision;
				for (int i = 0; i < sharedEthernetAdapters.length; i++)
				{
					nameCollision = false;
					SharedEthernetAdapter sharedEthernetAdapter = sharedEthernetAdapters[i];
					
					String stringKey = sharedEthernetAdapter.getName();
					if (hashtable.get( stringKey ) != null)
						nameCollision = true;
					else
						hashtable.put( stringKey, stringKey );

					// Create a config exception for this name collision
					if (nameCollision) {
						
						String defMsg = LPARValidaterErrorMessages.getErrorMessage(
							"Console.error.SharedEthernetRedundantName", 
							new String[] {sharedEthernetAdapter.getName(),
							partition.getName()});									
						
						ConfigException exception = new ConfigException(defMsg, 
							ConfigException.TYPE_VIOS);
						exceptionVector.add(exception);
					}
				}
			}

			// Now checking name collision for shared storage pools
			StoragePool[] storagePools = partition.getStoragePools();
			if (storagePools != null && storagePools.length > 0) {

				// Check each Storage Pool Name for a name collision
				boolean nameCollision;
				// Pool names and their backing device names share this partition's table with
				// every other entity, so a pool named like an earlier EtherChannel or SAN volume
				// is reported as a collision. A pool's backing devices are still checked even when
				// the pool's own name collided.
				for (int x1 = 0; x1 < storagePools.length; x1++) {
					nameCollision = false;
					StoragePool storagePool = storagePools[x1];

					String stringKey = storagePool.getName();
					// A colliding name is not put in the table again and is not checked for length
					// or characters, so it yields exactly one error. A new name can yield both a
					// length error and a character error before it is recorded.
					if (hashtable.get(stringKey) != null)
						nameCollision = true;

					// Create a config exception for this name collision
					if (nameCollision) {

						String defMsg = LPARValidaterErrorMessages.getErrorMessage(
								"Console.error.RedundantStoragePoolName",
								new String[] { storagePool.getName(), partition.getName() });

						ConfigException exception = new ConfigException(defMsg, 
								ConfigException.TYPE_VIOS);
						exceptionVector.add(exception);
					} else {

						// Check max storage pool name length and valid chars
						if (stringKey.length() > MAX_STORAGE_NAME_LENGTH) {
							String defMsg = LPARValidaterErrorMessages.getErrorMessage(
									"Console.error.StoragePoolNameIllegalLength",
									new String[] { storagePool.getName(), "" + MAX_STORAGE_NAME_LENGTH });
							ConfigException excp = new ConfigException(defMsg,
									ConfigException.TYPE_VIOS);
							exceptionVector.add(excp);
						}

						if (!doesVIOSStorageNameHaveValidChars(stringKey)) {
							String defMsg = LPARValidaterErrorMessages.getErrorMessage(
									"Console.error.StoragePoolNameIllegalChars", new String[] { storagePool.getName()});
							ConfigException excp = new ConfigException(defMsg,
									ConfigException.TYPE_VIOS);
							exceptionVector.add(excp);
						}

						hashtable.put(stringKey, stringKey);
					}

					// Check the backing devices of this storage pool
					BackingDevice[] backdevs = storagePool.getBackingDeviceArray();
					if (backdevs != null && backdevs.length > 0) {

						// Check each assigned storage name for a name collision
						boolean nameCollision2;
						for (int x2 = 0; x2 < backdevs.length; x2++) {
							nameCollision2 = false;
							BackingDevice backdev = backdevs[x2];

							// stringKey is reused here, so after this loop it no longer holds the
							// pool's name.
							stringKey = backdev.getName();
							if (hashtable.get(stringKey) != null)
								nameCollision2 = true;

							// Create a config exception for this name collision
							if (nameCollision2) {

								String defMsg = LPARValidaterErrorMessages.getErrorMessage(
										"Console.error.AssignedStorageRedundantName",
										new String[] { backdev.getName(), partition.getName() });

								ConfigException exception = new ConfigException(defMsg,
										ConfigException.TYPE_VIOS);
								exceptionVector.add(exception);
							} else {

								// Check max allowed storage name length and valid chars
								if (stringKey.length() > MAX_STORAGE_NAME_LENGTH) {
									String defMsg = LPARValidaterErrorMessages.getErrorMessage(
											"Console.error.AssignedStorageNameIllegalLength",
											new String[] { backdev.getName(), storagePool.getName(), "" + MAX_STORAGE_NAME_LENGTH });
									ConfigException excp = new ConfigException(defMsg,
											ConfigException.TYPE_VIOS);
									exceptionVector.add(excp);
								}

								if (!doesVIOSStorageNameHaveValidChars(stringKey)) {
									String defMsg = LPARValidaterErrorMessages.getErrorMessage(
											"Console.error.AssignedStorageNameIllegalChars", new String[] { backdev.getName(), storagePool.getName() });
									ConfigException excp = new ConfigException(defMsg,
											ConfigException.TYPE_VIOS);
									exceptionVector.add(excp);
								}

								hashtable.put(stringKey, stringKey);
							}
						}
					}
				}
			}

			// Get the Ethernet Port list for this partition
			Port[] ethernetPorts = partition.getEthernetPorts();
				
			// A partition can have 0 or 1 to n Ethernet Ports
			if (ethernetPorts != null && ethernetPorts.length > 0) {
				
				/*
				 * validate that the backup name does not collide with anything else.
				 */
				for (int i = 0; i < ethernetPorts.length; i++)
				{
					Port port = ethernetPorts[i];
					// Port backups are checked last, against every name recorded above. They use
					// the same backup collision message as EtherChannel backups.
					String stringKey = port.getBackupName();

					if (stringKey != null) {
						if (hashtable.get(stringKey) != null) {
							String msg = LPARValidaterErrorMessages.getErrorMessage(
								"Console.error.BackupRedundantName", new String[] {stringKey, partition
									.getName()});
							ConfigException excp = new ConfigException(msg,
								ConfigException.TYPE_VIOS);
							exceptionVector.add(excp);
						} else
							hashtable.put(stringKey, stringKey);

					}

				}
			}
		}


		// If we generated any error messages, throw the exception
		if (exceptionVector.size() > 0) {
			// Errors from all partitions are gathered into one exception, so the caller sees them
			// together.
			ConfigException exception = new ConfigException(exceptionVector);
			throw exception;
		}
	}

	/**
	 * Returns true only when the string is non-empty and every character is an ASCII letter,
	 * digit, underscore, hyphen or period. Null and empty strings return false. The scan stops at
	 * the first other character, so "pool_1.a" passes and "pool 1" fails on the space. Non-ASCII
	 * letters also fail.
	 */
	public static boolean doesVIOSStorageNameHaveValidChars(String str)
	{
		boolean result = false;

		if (str != null && str.length() > 0) {

			result = true;
			int x = 0;
			while (result && x < str.length()) {
				char testChar = str.charAt(x);
				boolean thisResult = false;

				if (testChar >= 'a' && testChar <= 'z')
					thisResult = true;
				else {
					if (testChar >= 'A' && testChar <= 'Z')
						thisResult = true;
					else {
						if (testChar >= '0' && testChar <= '9')
							thisResult = true;
						else {
							if (testChar == '_')
								thisResult = true;
							else {
								if (testChar == '-')
									thisResult = true;
								else {
									if (testChar == '.')
										thisResult = true;
								}
							}
						}
					}
				}

				if (thisResult)
					result = true;
				else
					result = false;
				x++;

			}
		}

		return result;
	}
	
	

}
