package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

/**
 * Writable side of BackupNetworkAdapter. There is one parent setter for each kind of primary
 * adapter: port, EtherChannel and HEA logical port.
 */
public interface BackupNetworkAdapterSetter extends BackupNetworkAdapter
{
	
		/**
		 * Set the name
		 * 
		 * @param name The name of the BackupNetworkAdapter
		 */
		public void setName(String name);
		
		/**
		 * Set the backup nic which is one of a port, EtherChannel (not EtherChannel vlan),
		 * EtherChannel vlan, Eth virtual port, Eth SEA, Eth SEA with a pool adapter
		 * @param backupNic The BackupNic as an InsulationObject
		 */
		public void setBackupNic(InsulationObject backupNic);
		
		/**
		 * Read back through getAutoRecover as a Boolean, or isAutoRecover as a boolean.
		 */
		public void setAutoRecover(Boolean autoRecover);


		/**
		 * Set the ping address
		 * 
		 * @param pingAddress The pingaddress
		 */
		public void setPingAddress(String pingAddress);


		/**
		 * Read back through getRetryTimeout, getRetryTimeoutAsInt or getRetryTimeoutString.
		 */
		public void setRetryTimeout(Integer retryTimeout);

		
		/**
		 * Read back through getNumRetries, getNumRetriesAsInt or getNumRetriesString.
		 */
		public void setNumRetries(Integer numRetries);

		/**
		 * Set the parent EtherChannel
		 * 
		 * @param parent The primary network adapter as EtherChannel object
		 */
		void setParentEtherChannel(EtherChannel parent);

		/**
		 * Set the parent HEA logical port
		 * 
		 * @param parent The primary network adapter as HostEthernetAdapterLogicalPort object
		 */
		void setParentHeaPort(HostEthernetAdapterLogicalPort parent);

		/**
		 * Set the parent port
		 * 
		 * @param parent The primary network adapter as Port object
		 */
		void setParentPort(Port parent);

}
