package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

/**
 * Backup side of a network adapter pair. Depending on its kind, the primary adapter is reached
 * through getParentPort, getParentEtherChannel or getParentHeaPort. The retry timeout and the
 * retry count each come in Integer, int and String forms.
 */
public interface BackupNetworkAdapter extends InsulationObject
{
		/**
		 * Get the primary network adapter port
		 * 
		 * @return Port object
		 */
		Port getParentPort();

		/**
		 * Get the primary network adapater etherChannel
		 * 
		 * @return EtherChannelSetter object
		 */
		EtherChannelSetter getParentEtherChannel();
		
		/**
		 * Get the primary network adapter heaPort
		 * 
		 * @return HostEthernetAdapterLogicalPort object
		 */
		HostEthernetAdapterLogicalPort getParentHeaPort();
		
		/**
		 * Get the name
		 * 
		 * @return The String
		 */
		String getName();
		
		/**
		 * Get the backup nic object
		 * 
		 * @return The BackupNic (current support only Port and EtherChannel)
		 */
		InsulationObject getBackupNic();
		
		/**
		 * Get the auto recover value
		 * 
		 * @return Boolean object
		 */
		Boolean getAutoRecover();
		
		/**
		 * Get the auto recover value
		 * 
		 * @return boolean value
		 */
		boolean isAutoRecover();
		
		/**
		 * Get the ping address
		 * 
		 * @return The ping address
		 */

		String getPingAddress();

		/**
		 * Get the retry timeout value
		 * 
		 * @return Integer object
		 */
		Integer getRetryTimeout();
		
		/**
		 * Get the retry timeout value
		 * 
		 * @return int value
		 */
		int getRetryTimeoutAsInt();
		
		/**
		 * Get the retry timeout value
		 * 
		 * @return The retry timeout as String
		 */
		String getRetryTimeoutString();
		
		/**
		 * Get the retry value
		 * 
		 * @return Integer object
		 */
		Integer getNumRetries();

		/**
		 * Get the retry value
		 * 
		 * @return int value
		 */
		int getNumRetriesAsInt();

		/**
		 * Get the retry value
		 * 
		 * @return The retry value as String
		 */
		String getNumRetriesString();


}
