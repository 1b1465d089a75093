package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPhysicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Port;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * This class checks the EtherChannels on each partition of an LPARConfig. Problems are reported as
 * ConfigExceptions, collected across all channels.
 */
public class Validater_VIOS_HMC_EtherChannel extends Validater {
	
	//  There can be no more than 8 primary adapters in an etherchannel.
	public static final int MAX_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL = 8;
	//  There must be at least 1 primary adapter in an etherchannel.
	public static final int MIN_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL = 1;

	/** Not to be instantiated directly. */
	Validater_VIOS_HMC_EtherChannel()
	{
		// The constructor is package-private, so instances are created from within this package.
		super();
	}

	public void validate(LPARConfig config) throws ConfigException
	{
		//  If this config doesn't contain a VIOS, don't bother to validate.  Etherchannels can
		//  only exist on VIOS's.
		if (!config.hasVIOSPartition())
			return;

		//  Get the number of partitions.
		int numPartitions = config.getNumPartitions();

		// Each check below has its own try, so one channel can report several problems and later
		// channels are still checked. Everything is thrown together at the end as one
		// ConfigException.
		Vector exceptions = new Vector();
		for (int i = 0; i < numPartitions; i++)
		{
			Partition partition = config.getPartition(i);
			if (partition == null)
			{
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.NullPartition", new Integer(i));
				// A null partition throws at once, so any errors already collected in the vector
				// are never reported.
				throw new ConfigException(errorMessage, ConfigException.TYPE_PARTITION);
			}
			
			//  Get the etherchannels that belong to this partition.  If nonexistent, continue to the next partition.
			EtherChannel[] etherChannels = partition.getEtherChannels();
			// Non-VIOS partitions are still walked so that validateOwningPartition can flag
			// channels on them. This only happens when the config has at least one VIOS.
			if ((etherChannels == null) || (etherChannels.length <= 0))
				continue;
			
			for (int j = 0; j < etherChannels.length; j++)
			{
				//  Validate the owning partition.
				try { validateOwningPartition(etherChannels[j], partition); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the primary adapters.
				try { validatePrimaryAdapters(etherChannels[j]); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the backup adapter.
				try { validateBackupAdapter(etherChannels[j], partition, config); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the alternate MAC address.
				try { validateAlternateMACAddress(etherChannels[j]); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the mode.
				try { validateMode(etherChannels[j]); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the ping address.
				try { validateBackupAdapterPingAddress(etherChannels[j]); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the backup adapter retry timeout value.
				try { validateBackupAdapterRetryTimeoutValue(etherChannels[j]); } catch (ConfigException e) { exceptions.add(e); }
				
				//  Validate the backup adapter retry number.
				try { validateBackupAdapterNumRetriesValue(etherChannels[j]); } catch (ConfigException e) { exceptions.add(e); }
			}
		}
		//  Report everything that went wrong.
		if (exceptions.size() > 0)
			throw new ConfigException(exceptions);
	}

	
	/**
	 * Validate the owning partition.  This is making sure that an EtherChannel does not exist on a non-
	 * VIOSpartition.
	 * 
	 * @param channel the EtherChannel
	 * @param owningPartition the partition to which it claims to belong
	 * @throws ConfigException if an error is found
	 */
	private void validateOwningPartition(EtherChannel channel, Partition owningPartition) throws ConfigException
	{
		//  Make sure that the owning partition is a VIOS.
		if (!owningPartition.isVirtualIOServer())
		{
			//  Error data.
			String owningPartitionName = owningPartition.getName();


			//  The owning partition is not a VIOS.
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.InvalidEtherChannelOwner", 
												new String[] {owningPartitionName, channel.getName()});

			//  Throw the exception.
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
	}
			
	
	/**
	 * Validate the number of primary adapters.  There should be between MIN_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL
	 * and MAX_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL primary adapters in an etherchannel.
	 * 
	 * @param channel the EtherChannel being validated
	 * @throws ConfigException if an error is found
	 */
	private void validatePrimaryAdapters(EtherChannel channel) throws ConfigException
	{
		//  Get the number of primary adapters.
		LPARConfigObject[] primaryAdapters = channel.getPrimaryAdapterArray();

		// A null array is treated as zero adapters. Because this throws, the rest of the method
		// never sees a null array.
		if ((primaryAdapters == null) || (primaryAdapters.length < MIN_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL))
		{	
			//  The number of primary adapters is too few.
			String min = "" + MIN_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL;
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelNotEnoughPrimaryAdapters", 
												new String[] {channel.getName(), min});

			//  Throw the exception.
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
		// With the bounds above, a channel must have between 1 and 8 primary adapters, both
		// inclusive.
		if (primaryAdapters.length > MAX_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL)
		{	
			//  The number of primary adapters is too many.
			String max = "" + MAX_NUM_PRIMARY_ADAPTERS_IN_ETHERCHANNEL;
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelTooManyPrimaryAdapters", 
												new String[] {channel.getName(), max});

			//  Throw the exception.
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
		
		//  Get the backup network adapter.  The primary adapter can't be the backup
		//  network adapter.
		LPARConfigObject backupAdapter = channel.getBackupNetworkAdapter();
		// With no backup adapter, the primary-versus-backup identity check is skipped.
		if (backupAdapter != null)
		{
			for (int i = 0; i < primaryAdapters.length; i++)
			{
				LPARConfigObject primaryAdapter = primaryAdapters[i];
				// This is an identity comparison. An adapter only counts as both primary and
				// backup if it is the same object.
				if (primaryAdapter == backupAdapter)
				{
					//  The primary adapter is the backup network adapter.
					String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelPrimaryCannotBeBackup", 
														new String[] {channel.getName(), primaryAdapter.getName()});

					//  Throw the exception.
					throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
				}
			}
		}
		
		
		//  Create a vector for the primary adapter Ports.
		Vector primaryAdapterPorts = new Vector();
		//  Create a vector for the primary adapter HEALogicalPorts.
		Vector primaryAdapterHEALogicalPorts = new Vector();
		// Adapters that are neither a Port nor an HEALogicalPort go into neither vector, so the
		// mixing check and the HEA checks below ignore them.
		for (int i = 0; i < primaryAdapters.length; i++)
		{
			LPARConfigObject adapter = primaryAdapters[i];
			
			//  Add this adapter if it is a Port.
			if (adapter instanceof Port)
				primaryAdapterPorts.add(adapter);
			
			//  Add this adapter if it is a HEALogicalPort.
			else if (adapter instanceof HEALogicalPort)
				primaryAdapterHEALogicalPorts.add(adapter);
		}
			
		//  If there are primary adapters that are Ports && there are primary adapters that are
		//  HEALogicalPorts, an exception occurs.  EtherChannels should be composed of either Ports
		//  or HEALogicalPorts, but not both.
		if ((primaryAdapterPorts.size() > 0) && (primaryAdapterHEALogicalPorts.size() > 0))
		{
			//  Contruct a list of all the Ports which are primary adapters in this EtherChannel.
			String nicList = "";
			for (int i = 0; i < primaryAdapterPorts.size(); i++)
			{
				// The cast holds because only Port instances were added to this vector.
				String portName = Port.getFullPortName((Port) primaryAdapterPorts.get(i));
				// The list is joined with commas and no spaces. For example, ports "A" then "B"
				// give "A,B".
				nicList = (nicList.equals("")) ? portName : nicList + "," + portName;
			}
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelAdaptersHEAPortsOnly", 
												new String[] {channel.getName(), nicList});
			//  Throw the exception.
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
		
		//  All HEALogicalPort primary adapters must belong to the same partition as the EtherChannel.
		Vector exceptions = new Vector();
		Partition etherChannelPartition = channel.getPartition();
		for (int i = 0; i < primaryAdapterHEALogicalPorts.size(); i++)
		{
			HEALogicalPort logicalPort = (HEALogicalPort) primaryAdapterHEALogicalPorts.get(i);
			Partition owningPartition = logicalPort.getOwner();
			// Partitions are compared by identity. The reference here comes from
			// channel.getPartition(), not from the partition validate is looping over.
			if (owningPartition != etherChannelPartition)
			{
				//  The etherchannel and the primary adapter are not owned by the same partition.
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelAdaptersHEAOwningPartitionDiffers", 
													new String[] {channel.getName(), 
														Port.getFullPortName(logicalPort.getContainingPhysicalPort().getNIC()), 
														owningPartition.getDescription()});
				// Errors from here on are collected rather than thrown, so all ownership,
				// sibling-port and promiscuous-mode problems come out together. The count, backup
				// and mixing errors above stop at the first one.
				exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));
			}
		}			
	
				

		//  Every other logical port on the physical port of an HEALogicalPort primary adapter must
		//  itself belong to an EtherChannel.  Validate this condition.
		for (int i = 0; i < primaryAdapterHEALogicalPorts.size(); i++)
		{
			//  Get the primary adapter.
			HEALogicalPort primaryAdapterHEA = (HEALogicalPort) primaryAdapterHEALogicalPorts.get(i);
			//  Get the containing physical port.
			HEAPhysicalPort containingPhysicalPortHEA = primaryAdapterHEA.getContainingPhysicalPort();
			//  Go through all logical ports owned by this physical port.
			for (int j = 0; j < containingPhysicalPortHEA.getNumLogicalPorts(); j++)
			{
				//  Get the logical port.
				HEALogicalPort logicalPortHEA = containingPhysicalPortHEA.getLogicalPort(j);
				//  If this logical port is not the primary adapter HEA, then there should be another EtherChannel
				//  which treats this logical port as one of its primary adapters.
				if (logicalPortHEA != primaryAdapterHEA)
				{
					//  Get the ether channel belonging to this logical HEA port.
					EtherChannel otherEtherChannel = logicalPortHEA.getEtherChannel();
					// A logical port on the same physical port with no EtherChannel is an error. A
					// missing port is reported once for each primary adapter on that physical
					// port, so two such primaries give two reports.
					if (otherEtherChannel == null)
					{
						//  There is no EtherChannel belonging to this logical HEA port.  That is, there
						//  is no EtherChannel which treats this logicalPortHEA as one of its primary 
						//  adapters.  The error differs depending on whether the logical port is owned
						//  by a VIOS or not.
						Partition otherOwner = logicalPortHEA.getOwner();
						if (otherOwner.isVirtualIOServer()) {
							//  The other owner of this HEAPhysicalPort is a VIOS.
							String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelsMustExistOnOtherHEAPortVIOSPartitions", 
									new String[] { otherOwner.getDescription(), 
										"" + logicalPortHEA.getPortID(), 
										containingPhysicalPortHEA.getNIC().getLogicalName() });
							exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));
						}
						else {
							//  The other owner of this HEAPhysicalPort is not a VIOS.
							String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelsMustExistOnOtherHEAPortNonVIOSPartitions", 
									new String[] {	otherOwner.getDescription(), 
													"" + logicalPortHEA.getPortID(), 
													containingPhysicalPortHEA.getNIC().getLogicalName(),
													channel.getName() });
							// This branch uses the constructor with a leading WARNING severity, unlike the VIOS
							// branch above. It also names this channel in the message.
							exceptions.add(new ConfigException(ConfigException.WARNING, errorMessage, ConfigException.TYPE_VIOS));
						}
					}
				}
			}
		}
		
		
		//  If the etherChannel has a shared Ethernet adapter, the physical ports of the HEA primary
		//  adapters must be in promiscuous mode.
		SharedEthernetAdapter sharedEthernetAdapter = channel.getSharedEthernetAdapter();
		if (sharedEthernetAdapter != null)
		{
			for (int i = 0; i < primaryAdapterHEALogicalPorts.size(); i++)
			{
				HEAPhysicalPort physicalPort = 
					((HEALogicalPort) primaryAdapterHEALogicalPorts.get(i)).getContainingPhysicalPort();
				// A null promiscuous partition means the physical port is not in promiscuous mode.
				// It is reported once for each primary on that port.
				Partition promiscuousPartition = physicalPort.getPromiscuousPartition();
				if (promiscuousPartition == null)
				{
					String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelAdaptersHEAPortsMustBeInPromiscuousMode", 
															new String[] { channel.getName(), 
																sharedEthernetAdapter.getName(), 
																Port.getFullPortName(physicalPort.getNIC())});
					exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));
				}
			}
		}

		
		//  Throw all of the exceptions.
		if (exceptions.size() > 0)
			throw new ConfigException(exceptions);
	}
	
	
	/**
	 * Validates that a backup adapter exists in the same partition as the EtherChannel,
	 * and that the backup adapter doesn't exist within another EtherChannel.
	 * 
	 * @param channel the EtherChannel being validated
	 * @throws ConfigException if an error is found with the backup adapter
	 */
	private void validateBackupAdapter(EtherChannel channel, Partition owningPartition, LPARConfig config) throws ConfigException
	{
		//  Get the backup adapter.
		LPARConfigObject adapter = channel.getBackupNetworkAdapter();
		// With no backup adapter, no backup rule applies and the method returns without error.
		if (adapter != null)
		{
			Partition backupAdapterPartition = null;
			Port backupAdapterPort = null;
			HEALogicalPort backupAdapterHEALogicalPort = null;
			EtherChannel[] etherChannelsContainingBackupAdapter = null;
			Port[] portsContainingBackup = null;
			HEALogicalPort[] healLogicalPortsContainingBackup = null;
			
			if (adapter instanceof Port)
			{
				backupAdapterPort = (Port) adapter;
				// A Port finds its partition through its part and the config. An HEALogicalPort
				// knows its owner directly. For any other adapter type the partition stays null,
				// which fails the partition check below.
				backupAdapterPartition = backupAdapterPort.getPart().getPartition(config);
				//  Get the other EtherChannels which contain this Port.
				etherChannelsContainingBackupAdapter = EtherChannel.getEtherChannelsContainingPort(backupAdapterPort, channel, config);
				//  Get the Ports which use this Port as a backup adapter.
				portsContainingBackup = backupAdapterPort.getPortsContainingPortAsBackupAdapter(null, config);
			}
			else if (adapter instanceof HEALogicalPort)
			{
				backupAdapterHEALogicalPort = (HEALogicalPort) adapter;
				backupAdapterPartition = backupAdapterHEALogicalPort.getOwner();
				//  Get the other EtherChannels which contain this HEALogicalPort.
				etherChannelsContainingBackupAdapter = EtherChannel.getEtherChannelsContainingHEALogicalPort(backupAdapterHEALogicalPort, channel, config);
				//  Get the HEALogicalPorts which use this HEALogicalPort as a backup adapter.
				healLogicalPortsContainingBackup = backupAdapterHEALogicalPort.getHEALogicalPortsContainingPortAsBackupAdapter(null, config);
			}
			
			//  If the backup adapter belongs to the wrong partition, an exception occurs.
			if (backupAdapterPartition != owningPartition)
			{
				//  Wrong partition.
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelWrongPartition", 
														new String[] {channel.getName(), owningPartition.getName()});

				//  Throw the exception.
				throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
			}
			
			//  If the backup adapter (port) is part of an existing EtherChannel, an exception occurs
			//  if this is not the EtherChannel to which it is being associated.
			if ((etherChannelsContainingBackupAdapter != null) && etherChannelsContainingBackupAdapter.length > 0)
			{
				//  The backup adapter already belongs to an EtherChannel.  This is an error.
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelInvalidBackup", 
														new String[] {channel.getName(), etherChannelsContainingBackupAdapter[0].getName()});

				//  Throw the exception.
				throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
			}
			
			//  If the backup adapter (port) is backup to another Port, an exception occurs.
			if ((portsContainingBackup != null) && portsContainingBackup.length > 0)
			{
				//  The backup adapter is backup to another Port.  This is an error.
				String portName = Port.getFullPortName(portsContainingBackup[0]);
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelDualBackupPort", 
														new String[] {channel.getName(), portName});

				//  Throw the exception.
				throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
			}

			//  If the backup adapter (port) is backup to another HEALogicalPort, an exception occurs.
			if ((healLogicalPortsContainingBackup != null) && healLogicalPortsContainingBackup.length > 0)
			{
				//  The backup adapter is backup to a different HEALogicalPort.  This is an error.
				String portName = Port.getFullPortName(healLogicalPortsContainingBackup[0].getContainingPhysicalPort().getNIC());
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelDualBackupHEALogicalPort", 
														new String[] {channel.getName(), portName});

				//  Throw the exception.
				throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
			}
			
			//  If the primary adapter is a Port, the backup adapter must be a Port.
			//  If the primary adapter is an HEALogicalPort, the backup adapter must be an HEALogicalPort.
			LPARConfigObject[] primaryAdapters = channel.getPrimaryAdapterArray();
			if ((primaryAdapters != null) && (primaryAdapters.length > 0))
			{
				// Only the first primary adapter decides the expected backup type. Mixed primaries
				// are reported by validatePrimaryAdapters, which still runs because validate
				// catches each check separately.
				LPARConfigObject primaryAdapter = primaryAdapters[0];
				if (backupAdapterPort != null)
				{
					if (!(primaryAdapter instanceof Port))
					{
						String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelBackupMustBeHEALogicalPort", new String[] { channel.getName() } );
						throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
					}
				}
				else if (backupAdapterHEALogicalPort != null)
				{
					if (!(primaryAdapter instanceof HEALogicalPort))
					{
						String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelBackupMustBePort", new String[] { channel.getName() } );
						throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
					}
				}
			}

			//  If the backup adapter is an HEALogicalPort, then every EtherChannel on the other
			//  HEALogicalPorts of the primary adapter's physical port must also have a backup adapter.
			if ((backupAdapterHEALogicalPort != null) && (primaryAdapters != null) && (primaryAdapters.length > 0))
			{
				//  Create a vector to exceptions.  There could be more than one thrown.
				Vector exceptions = new Vector();

				//  Iterate through the logical ports of the physical port of the primary adapter.
				HEALogicalPort primaryAdapterHEALogicalPort = (HEALogicalPort) primaryAdapters[0];
				HEAPhysicalPort physicalPort = primaryAdapterHEALogicalPort.getContainingPhysicalPort();
				// Every other logical port on the primary's physical port that has an EtherChannel
				// must give that channel a backup adapter. All offenders are collected before
				// throwing.
				for (int i = 0; i < physicalPort.getNumLogicalPorts(); i++)
				{
					//  Get the logical port.
					HEALogicalPort logicalPort = physicalPort.getLogicalPort(i);
					if (logicalPort != primaryAdapterHEALogicalPort)
					{
						//  Get the EtherChannel belonging to this logical port.
						EtherChannel etherChannel = logicalPort.getEtherChannel();
						//  An EtherChannel without a backup adapter is an error.
						if (etherChannel != null && etherChannel.getBackupNetworkAdapter() == null)
						{
							//  This is an error.
							String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelBackupMustBeHEALogicalPort", new String[] { etherChannel.getName() } );
							exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));
						}
					}
				}

				if (exceptions.size() > 0)
					throw new ConfigException(exceptions);
			}
		}
	}
	
	
	/**
	 * Validate the alternate MAC address.
	 * 
	 * @param channel the EtherChannel
	 * @throws ConfigException if an error is found
	 */
	private void validateAlternateMACAddress(EtherChannel channel) throws ConfigException
	{
		//  The address must be empty or 12 hex digits.
		String alternateMACAddress = channel.getAlternateMACAddress();
		
		// Both null and "" are accepted. Otherwise the address must be exactly 12 hex characters
		// in either case, such as "0a1B2c3D4e5F". Separators are rejected, so a 17-character
		// "00:11:22:33:44:55" fails on length.
		if (alternateMACAddress != null)
		{
			//  If the length is not 0, then it must be 12.
			if ((alternateMACAddress.length() != 0) && (alternateMACAddress.length() != 12))
			{
				//  The MAC address has a strange length.
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelInvalidMAC", channel.getName());
	
				//  Throw the exception.
				throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
			}
			
			//  Each character must be between 'a' and 'f', 'A' and 'F', or '0' and '9'.
			for (int i = 0; i < alternateMACAddress.length(); i++)
			{
				char c = alternateMACAddress.charAt(i);
				if (((c < 'a') || (c > 'f')) &&
					((c < 'A') || (c > 'F')) &&
					((c < '0') || (c > '9')))
				{
					//  The MAC address has an invalid character.
					String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelInvalidMAC", channel.getName());
		
					//  Throw the exception.
					throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
				}
			}
		}
	}
		
	
	/**
	 * Validate the mode.  Certain modes cannot support certain hash modes.
	 * 
	 * @param channel the EtherChannel
	 * @throws ConfigException if an error is found
	 */
	private void validateMode(EtherChannel channel) throws ConfigException
	{
		//  Get the mode.
		String mode = channel.getMode();
		//  If no mode was set, there is no validation needed.
		if (mode == null)
			return;
		
		//  Get the hash mode.
		String hashMode = channel.getHashMode();
		// A null hash mode, or exactly "HASH_MODE_DEFAULT", is accepted with any mode. Any other
		// hash mode is rejected only with "MODE_ROUND_ROBIN". The comparisons are exact and
		// case-sensitive.
		if (hashMode != null)
		{
			//  The hash mode cannot be set if the mode is MODE_ROUND_ROBIN.
			if (!hashMode.equals("HASH_MODE_DEFAULT"))  /*  if the hash mode isn't default */
			{	
				if (mode.equals("MODE_ROUND_ROBIN"))
				{
					//  The hash mode cannot be specified with this mode.
					String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
													"Console.error.EtherChannelRoundRobinNotValid", 
													channel.getName());

					//  Throw the exception.
					throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
				}
			}
		}
	}
	
	
	/**
	 * Validate the ping address.  This is checking that an unallowable ping address is not being used.
	 * 
	 * @param channel the EtherChannel
	 * @throws ConfigException if an error is found
	 */
	private void validateBackupAdapterPingAddress(EtherChannel channel) throws ConfigException
	{
		//  If the backup adapter doesn't exist, there's nothing to do.
		LPARConfigObject backupNetworkAdapter = channel.getBackupNetworkAdapter();
		if (backupNetworkAdapter == null)
			return;
		
		//  If no ping address was set, there is no validation needed.
		String pingAddress = channel.getBackupPingAddress();
		if (pingAddress == null)
			return;
		
		//  If the ping address is one of the unallowable addresses kept in
		//  Validater_VIOS_HMC_BackupPhysicalAdapter, it is invalid.
		for (int i = 0; i < Validater_VIOS_HMC_BackupPhysicalAdapter.UNALLOWABLE_BACKUP_PING_ADDRESSES.length; i++)
		{
			// Matching is exact string equality against a list held in
			// Validater_VIOS_HMC_BackupPhysicalAdapter, so changing that list also changes what is
			// rejected here.
			String unallowableAddress = Validater_VIOS_HMC_BackupPhysicalAdapter.UNALLOWABLE_BACKUP_PING_ADDRESSES[i];
			if (pingAddress.equals(unallowableAddress))
			{
				//  The ping address is unallowable.
				String errorMessage = LPARValidaterErrorMessages.getErrorMessage("Console.error.EtherChannelAddressNotAllowed", 
														new String[] { channel.getName(), unallowableAddress });

				//  Throw the exception.
				throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
			}
		}
	}
	
	
	/**
	 * Validate the backup retry timeout value.
	 * 
	 * @param channel the EtherChannel
	 * @throws ConfigException if an error is found
	 */
	private void validateBackupAdapterRetryTimeoutValue(EtherChannel channel) throws ConfigException
	{
		//  If the EtherChannel doesn't have an adapter specified for backup, a ping address to be
		//  used for backup, then there is no need to check the retry timeout value.
		if ((channel.getBackupPingAddress() == null) || (channel.getBackupNetworkAdapter() == null))
			return;
		
		//  Get the retry timeout value.
		int retryTimeoutValue = channel.getBackupRetryTimeout();

		//  If it is less than 1 or greater than 100, it's an error.
		if (retryTimeoutValue < 1)
		{
			//  This is an error.
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
											"Console.error.EtherChannelTimeoutTooSmall", 
											new Object[] { channel.getName(), new Integer(1) });
			// The valid timeout range is 1 to 100 inclusive. It is only enforced when both a
			// backup adapter and a ping address are set.
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
		else if (retryTimeoutValue > 100)
		{
			//  This is an error.
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
											"Console.error.EtherChannelTimeoutTooLarge", 
											new Object[] { channel.getName(), new Integer(100) });
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
	}
	
	
	/**
	 * Validate the backup number of retries value.
	 * 
	 * @param channel the EtherChannel
	 * @throws ConfigException if an error is found
	 */
	private void validateBackupAdapterNumRetriesValue(EtherChannel channel) throws ConfigException
	{
		//  If the EtherChannel doesn't have an adapter specified for backup, a ping address to be
		//  used for backup, then there is no need to check the num retries value.
		if ((channel.getBackupPingAddress() == null) || (channel.getBackupNetworkAdapter() == null))
			return;
		
		//  Get the retry number value.
		int retryNumValue = channel.getBackupNumRetries();

		//  If it is less than 2 or greater than 100, it's an error.
		if (retryNumValue < 2)
		{
			//  This is an error.
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
											"Console.error.EtherChannelRetryTooSmall", 
											new Object[] { channel.getName(), new Integer(2) });
			// The valid retry count range is 2 to 100 inclusive, so 1 is rejected. As with the
			// timeout, it is only checked when both a backup adapter and a ping address are set.
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
		else if (retryNumValue > 100)
		{
			//  This is an error.
			String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
											"Console.error.EtherChannelRetryTooLarge", 
											new Object[] { channel.getName(), new Integer(100) });
			throw new ConfigException(errorMessage, ConfigException.TYPE_VIOS);
		}
	}
}
