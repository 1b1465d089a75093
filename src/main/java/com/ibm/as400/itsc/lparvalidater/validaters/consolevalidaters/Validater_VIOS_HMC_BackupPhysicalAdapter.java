package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Port;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Validates that Physical Ports defined with a backup network adapter on a VIOS partition meet the following requirements. 
 * <ul>
 * <li> Is a different port 
 * <li> Is for the same partition 
 * <li> Is not a Host Ethernet Adapter (HEA) 
 * <li> Is not part of an EtherChannel 
 * <li> Is not specified as a backup network adapter of another Physical Port
 * <li> Does not use an unallowable backup ping address 
 * <li> When a backup network adapter and backup ping address are specified, has a retry timeout in the range 1 to 100 seconds
 * <li> When a backup network adapter and backup ping address are specified, has the number of retries in the range 2 to 100 
 * </ul>
 */
@SuppressWarnings("unchecked")
public class Validater_VIOS_HMC_BackupPhysicalAdapter extends Validater
{
	
	/**
	 * Compared by exact string equality with the configured ping address.
	 */
	public static final String[] UNALLOWABLE_BACKUP_PING_ADDRESSES = {"0.0.0.0", "1.1.1.1", "255.255.255.255"}; 
	
	/**
	 * Both bounds are inclusive: 1 through 100 seconds are accepted.
	 */
	public static final int MIN_BACKUP_RETRY_TIMEOUT_SECS = 1; 
	public static final int MAX_BACKUP_RETRY_TIMEOUT_SECS = 100; 
	
	/**
	 * Both bounds are inclusive: 2 through 100 retries are accepted.
	 */
	public static final int MIN_BACKUP_NUM_RETRIES = 2; 
	public static final int MAX_BACKUP_NUM_RETRIES = 100;
	
    /**
     * Package private constructor so that external objects
     * cannot create a Validater_VIOS_HMC_BackupPhysicalAdapter.
     */
    Validater_VIOS_HMC_BackupPhysicalAdapter()
    {

    }

    
    /**
     * Validates that Physical Ports defined with a backup network adapter on a VIOS partition meet the following requirements. 
     * <ul>
     * <li> Is a different port 
     * <li> Is for the same partition 
     * <li> Is not a Host Ethernet Adapter (HEA) 
     * <li> Is not part of an EtherChannel 
     * <li> Is not specified as a backup network adapter of another Physical Port
     * <li> Does not use an unallowable backup ping address 
     * <li> When a backup network adapter and backup ping address are specified, has a retry timeout in the range 1 to 100 seconds
     * <li> When a backup network adapter and backup ping address are specified, has the number of retries in the range 2 to 100 
     * </ul>
     * 
     * @param config the configuration being validated
     * @throws ConfigException if any backup network adapter setting is invalid
     */
    public void validate(LPARConfig config) throws ConfigException
    {
    	Vector errs = new Vector(); 
    	
    	boolean hasVIOS = config.hasVIOSPartition(); 
    	
    	// Without a VIOS partition, no port is examined and nothing is thrown.
    	if(!hasVIOS)
    	{
    		// nothing to check without a VIOS partition
    		return; 
    	}
    	
    	// walk through the entire config and check every port with a backup adapter
        int numTowers = config.getNumTowers();
        // All towers are walked, including tower 0.
        for (int i1 = 0; i1 < numTowers; i1++)
        {
            Tower tower = config.getTower(i1);
            // A null tower aborts at once with a single exception. Errors collected so far are not
            // reported.
            if (tower == null)
            {
                String errMsg =
                    LPARValidaterErrorMessages.getErrorMessage(
                        "Console.error.NullTower",
                        new Integer(i1));
    
                throw new ConfigException(errMsg, ConfigException.TYPE_HARDWARE);
            }
    
            Vector groups = tower.getSlotGroups();
    
    
            for (int i2 = 0; i2 < groups.size(); i2++)
            {
                SlotGroup group = (SlotGroup) groups.get(i2);
    
                for (int i3 = 0; i3 < group.getNumSlots(); i3++)
                {
                    PartSlot slot = group.getSlot(i3);
    
                    Part theCurPart = slot.getAssignedPart();
    
                    if (theCurPart != null)
                    {
                        // found an assigned part
                        //
                        // check each of its ports
                        Port[] portArray = theCurPart.getPortArray();
    
                        if (portArray != null &&
                            portArray.length > 0)
                        {
                            for (int i4=0; i4<portArray.length; i4++)
                            {
                                Port port = portArray[i4];
                                Port backupPort = port.getBackupNetworkAdapter(); 
                                
                                // Each check has its own try block. One port can therefore add up
                                // to five errors, and the walk continues to the next port.
                                if(backupPort != null)
                                {
                                	// make sure the backup port is different from this one                                	
                                	try
                                	{
                                    	validateDifferentBackupPort(port, backupPort); 
                                	}
                                    catch(ConfigException e)
                                    {
                                    	errs.add(e); 
                                    }	
                                	
                                	// make sure the backup port is usable
                                	try
                                	{
                                    	validateUsableBackupPort(port, backupPort, config); 
                                	}
                                    catch(ConfigException e)
                                    {
                                    	errs.add(e); 
                                    }	
                                	
                                	// check backup ping address
                                	try
                                	{
                                    	validateBackupPortPingAddress(port, backupPort); 
                                	}
                                    catch(ConfigException e)
                                    {
                                    	errs.add(e); 
                                    }	
                                	
                                	// check retry timeout
                                	try
                                	{
                                    	validateBackupPortRetryTimeoutValue(port, backupPort); 
                                	}
                                    catch(ConfigException e)
                                    {
                                    	errs.add(e); 
                                    }	
                                	
                                	// check number of retries
                                	try
                                	{
                                    	validateBackupPortNumRetriesValue(port, backupPort); 
                                	}
                                    catch(ConfigException e)
                                    {
                                    	errs.add(e); 
                                    }	
                                	
                                }

                            } // for port
                            
                        } // if there are ports
                        
                    } // if found a part

                } // for slot

            } // for group        
            
        } // for tower
        
        if (errs.size() > 0)
        {
            throw new ConfigException(errs);
        }

    }

    
    private void validateDifferentBackupPort(Port port, Port backupPort) throws ConfigException
    {
    	// Identity comparison: it catches a port naming itself, not an equal but distinct Port
    	// object.
    	if(port == backupPort)
    	{
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PortCannotBackupSelf", Port.getFullPortName(port));
    		
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    }
    
    /**
     * Checks run in order, and the first failure throws. Later checks on the same pair are not
     * reported.
     */
    private void validateUsableBackupPort(Port port, Port backupPort, LPARConfig config) throws ConfigException
    {
    	// validate that the backup port is within the same partition. 
    	Partition partition = port.getPart().getPartition(config); 
    	
    	Part backupPart = backupPort.getPart(); 

    	// Partitions are compared by reference, as returned by getPartition(config) for each part.
    	if(partition != backupPart.getPartition(config))
    	{
    		// Messages in this method identify the port being backed up, via
    		// getFullPortName(port).
    		String backupPortFullName = Port.getFullPortName(port); 
    		
    		String[] params = new String[] {backupPortFullName, partition.getName()}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupForPartition", params);
    		
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    	
    	LPARConfigProperties prop = LPARConfigProperties.getProperties();
    	
    	// validate that the backup port is not a Host Ethernet Adapter
    	PartSlot slot = backupPart.getContainingSlot(); 
    	// HEA status is looked up by the backup part's tower name, backplane name and slot name.
    	// The backup part must sit in a slot.
    	if(prop.isHEASlot(backupPart.getContainingTower().getName(), 
    			      slot.getContainingBackplane().getName(), slot.getName()))
    	{
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.NoHostEthernetAsBackup", 
    				Port.getFullPortName(port));  
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}	
    	
    	// validate that the backup port is not part of an EtherChannel.
    	EtherChannel[] channels = EtherChannel.getEtherChannelsContainingPort(backupPort, null, config); 
    	
    	if(channels != null && channels.length > 0)
    	{
    		String backupPortFullName = Port.getFullPortName(port); 
    		// Only the first EtherChannel found is named in the message.
    		String[] params = new String[] {backupPortFullName, channels[0].getName()}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupCannotBeEtherChannel", params); 
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    	
    	// validate that the backup port is not specified as the backup network adapter for any other ports.
    	Port[] ports = backupPort.getPortsContainingPortAsBackupAdapter(port, config); 
    	if(ports != null && ports.length > 0)
    	{
    		String backupPortFullName = Port.getFullPortName(port); 
    		// Only the first conflicting port is named in the message.
    		String[] params = new String[] {backupPortFullName, ports[0].getName()}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupCannotBeBackup", params); 
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    }
    
    
    private void validateBackupPortPingAddress(Port port, Port backupPort) throws ConfigException
    {
    	// With no ping address, no address is rejected. The timeout and retry checks also return
    	// early in that case.
    	String backupPingAddress = port.getBackupPingAddress(); 
    	
    	if(backupPingAddress != null)
    	{
    		for(int i=0; i< UNALLOWABLE_BACKUP_PING_ADDRESSES.length; ++i)
    		{
    			String unallowableAddress = UNALLOWABLE_BACKUP_PING_ADDRESSES[i]; 
    			
    			if(backupPingAddress.equals(unallowableAddress))
    			{
    				String backupPortFullName = Port.getFullPortName(port); 
    				String[] params = new String[] {backupPortFullName, unallowableAddress}; 
    				
    				String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupAddressUnallowed", params); 
    				
    				throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    			}
    		}
    	}
    }
    
    private void validateBackupPortRetryTimeoutValue(Port port, Port backupPort) throws ConfigException
    {
    	// don't validate anything if there is not a backup ping address
    	if(port.getBackupPingAddress() == null)
    	{
    		return; 
    	}
    	
    	int timeoutSecs = port.getBackupRetryTimeout(); 
    	
    	// Example: 0 is too small, 1 and 100 pass, 101 is too large.
    	if(timeoutSecs < MIN_BACKUP_RETRY_TIMEOUT_SECS)
    	{
    		String backupPortFullName = Port.getFullPortName(port); 
    		
    		String minStr = Integer.toString(MIN_BACKUP_RETRY_TIMEOUT_SECS); 
    		
    		String[] params = new String[] {backupPortFullName, minStr}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupTimeoutTooSmall", params);
    		
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    	else if(timeoutSecs > MAX_BACKUP_RETRY_TIMEOUT_SECS)
    	{
    		String backupPortFullName = Port.getFullPortName(port); 
    		
    		String maxStr = Integer.toString(MAX_BACKUP_RETRY_TIMEOUT_SECS); 
    		
    		String[] params = new String[] {backupPortFullName, maxStr}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupTimeoutTooLarge", params);
    		
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    }
    
    
    private void validateBackupPortNumRetriesValue(Port port, Port backupPort) throws ConfigException
    {
    	// don't validate anything if there is not a backup ping address
    	if(port.getBackupPingAddress() == null)
    	{
    		return; 
    	}
    	
    	int numRetries = port.getBackupNumRetries(); 
    	
    	// Example: 1 is too small, 2 and 100 pass, 101 is too large.
    	if(numRetries < MIN_BACKUP_NUM_RETRIES)
    	{
    		String backupPortFullName = Port.getFullPortName(port); 
    		
    		String minStr = Integer.toString(MIN_BACKUP_NUM_RETRIES); 
    		
    		String[] params = new String[] {backupPortFullName, minStr}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackupRetriesTooSmall", params);
    
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    	else if(numRetries > MAX_BACKUP_NUM_RETRIES)
    	{
    		String backupPortFullName = Port.getFullPortName(port); 
    		
    		String maxStr = Integer.toString(MAX_BACKUP_NUM_RETRIES); 
    		
    		String[] params = new String[] {backupPortFullName, maxStr}; 
    		
    		String msg = LPARValidaterErrorMessages.getErrorMessage("Console.error.BackRetriesTooLarge", params);
    		
    		throw new ConfigException(msg, ConfigException.TYPE_VIOS); 
    	}
    }
   
}
