package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/** This interface defines an action API available to the {@link Playback} engine */
interface SANVolumePlayback {

	// SAN Volume Macro Actions
	//--------------------------------------------------------------------------
	/**
	 * Create a SAN volume. 
	 *
	 * @param partitionID - a partition
	 * @param volumeName - see SANVolume
	 * @param associatePartID - see SANVolume
	 * @param volumeSize - see SANVolume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult createSANVolume ( final String partitionID, 
			                              final String volumeName,   
			                              final String associatePartID, 
			                              final String volumeSize) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Create multiple SAN volumes.
	 *
	 * @param partitionID - a partition 
	 * @param volumeName - a volume name
	 * @param associatePartID - an adapter
	 * @param volumeSize - a size per volume
	 * @param numberOfVolumes - a number volumes
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult createSANVolumes( final String partitionID, 
						                  final String volumeName,   
						                  final String associatePartID,
						                  final String volumeSize, 
						                  final String numberOfVolumes) 
	throws InsulationConversionException, ActionFailedException;

	
	/**
	 * Check to see if it is OK to delete a volume. 
	 *
	 * @param volume - see SANVolume
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkDeleteSANVolume( final String volume ) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Delete a volume.  
	 *
	 * @param volume - see SANVolume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult deleteSANVolume( final String volume ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Associate a volume with an adapter. 
	 *
	 * @param volumeName - see SANVolume
	 * @param someAdaptersID - local FC SCSI or virtual FC adapters. 
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult addAdapter( final String volumeName, final String someAdaptersID ) 
	throws InsulationConversionException, ActionFailedException;

	
	/**
	 * Disassociate a volume from an adapter. 
	 *
	 * @param volumeName - see SANVolume
	 * @param someAdaptersID - local FC SCSI or virtual FC adapters. 
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult removeAdapter( final String volumeName, final String someAdaptersID ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if it is OK to assign a SAN volume. 
	 *
	 * @param volumeName - see SANVolume
	 * @param vioAsset - either a Partition or VIO server is valid.
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkAssignSANVolume( final String volumeName, final String vioAsset ) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Assign a SAN volume. 
	 *
	 * @param volume - see SANVolume
	 * @param vioAsset - either a Partition or VIO server is valid.
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult assignSANVolume( final String volume, final String vioAsset ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if it is OK to assign a SAN volume to a version of Partition. 
	 *
	 * @param volumeName - see SANVolume
	 * @param serverPartitionID - a partition to be hosting VIO server
	 * @param partitionOwningDisk - link and partition
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkAssignSANVolume( final String volumeName, 
			                                   final String serverPartitionID, final String partitionOwningDisk ) 
	throws InsulationConversionException, InquiryFailedException;	

	/**
	 * Assign a SAN volume to a version of Partition. 
	 *
	 * @param volumeName - see SANVolume
	 * @param serverPartitionID - a partition to be hosting VIO server
	 * @param partitionOwningDisk - link and partition
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult assignSANVolume(final String volumeName, 
			final String serverPartitionID, final String partitionOwningDisk ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Check to see if it is OK to assign a SAN volume to a version of Partition. 
	 *
	 * @param volumeName - see SANVolume
	 * @param pairName - attach to a partition
	 * @param serverSCSIVirtualSlot - virtual disk EG: vscsi0
	 * @param clientSCSIVirtualSlot - virtual disk that being paired: EG vscsi0
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkAssignSANVolume(final String  volumeName, 
			                                  final String  pairName,
			                                  final String  serverSCSIVirtualSlot, 
			                                  final String  clientSCSIVirtualSlot) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Assign a SAN volume to a version of Partition. 
	 *
	 * @param volumeName - see SANVolume
	 * @param pairName - partition attached to 
	 * @param serverSCSIVirtualSlot - virtual disk EG: vscsi0
	 * @param clientSCSIVirtualSlot - virtual disk that being paired: EG vscsi0
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult assignSANVolume(final String  volumeName, 
			                            final String  pairName, 
			                            final String  serverSCSIVirtualSlot, 
			                            final String  clientSCSIVirtualSlot) 
	throws InsulationConversionException, ActionFailedException;
	
	
	/**
	 * Un-associate a SAN volume from any partition or client end of the process
	 *
	 * @param volume - see SANVolume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult unassignSANVolume( final String volume) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the local server part IDs
	 *
	 * @param volumeName - see SANVolume
	 * @param serverPartitionID - a partition to be hosting VIO server
	 * @param virtualAdapterID - a virtual adapter ID
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setServerSCSIVirtualAdapterID( final String volumeName,
			                                           final String serverPartitionID,
			                                           final String  virtualAdapterID ) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the local client part IDs
	 *
	 * @param volumeName - see SANVolume
	 * @param clientPartitionID - a partition to be hosting client VscsiDisk
	 * @param virtualAdapterID - a virtual adapter ID
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setClientSCSIVirtualAdapterID( final String volumeName,
			                                           final String clientPartitionID,
			                                           final String  virtualAdapterID ) 
	throws InsulationConversionException, ActionFailedException;	
	

	/**
	 * Change the virtual SCSI pairing of a SAN volume. 
	 *
	 * @param volumeName - see SANVolume
	 * @param serverSCSIVirtualSlot - virtual disk EG: vscsi0
	 * @param clientSCSIVirtualSlot - virtual disk that being paired: EG vscsi0
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult changeVirtualSCSIPair(final String  volumeName, 
			                                  final String  serverSCSIVirtualSlot, 
			                                  final String  clientSCSIVirtualSlot)  
	throws InsulationConversionException, ActionFailedException;

	
	/**
	 * Check to see if it is OK to enable MPIO for a SAN volume. 
	 *
	 * @param volume - see SANVolume
	 * @param vioServer - a VIO server
	 * @param localPart - local SCSI disk
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkEnableMPIO( final String volume, final String vioServer, final String localPart ) 
	throws InsulationConversionException, InquiryFailedException;

	/**
	 * Enable MPIO for a SAN volume. 
	 *
	 * @param volume - see SANVolume
	 * @param vioServer - a VIO server
	 * @param localPart - local SCSI disk
	 */
	@SuppressWarnings("javadoc") 	
	public ActionResult enableMPIO( final String volume, final String vioServer, final String localPart ) 
	throws InsulationConversionException, ActionFailedException;


	
	/**
	 * Disable MPIO. 
	 *
	 * @param volumeName - see SANVolume
	 */
	@SuppressWarnings("javadoc") 	
	public ActionResult disableMPIO( final String volumeName ) 
	throws InsulationConversionException, ActionFailedException;		
	
	/**
	 * Manage the name of the volume.
	 *
	 * @param volumeName - see SANVolume EG: this from a name
	 * @param newVolumeName - new volume name
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setName( final String volumeName, final String newVolumeName ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Manage the size of the volume.
	 *
	 * @param volumeName - see SANVolume
	 * @param modifyVolumeSize - multiple numbers of gigs EG: 4000
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setSize( final String volumeName, final String modifyVolumeSize ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Modify the world wide port name. 
	 *
	 * @param volume - see SANVolume
	 * @param WWPN - a world wide port name
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setWorldWidePortName( final String volume, final String WWPN ) 
	throws InsulationConversionException, ActionFailedException;


	/**
	 * Modify the Logical unit number. 
	 *
	 * @param volume - see SANVolume
	 * @param LUN - a logical unit number
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setLogicalUnitNumber( final String volume, final String LUN ) 
	throws InsulationConversionException, ActionFailedException;

	
	/**
	 * Turn the reservation policy on or off.
	 *
	 * @param volume - see SANVolume
	 * @param isOn - ( true | false )
	 */		
	@SuppressWarnings("javadoc") 
	public ActionResult toggleReservationPolicy( final String volume, final String isOn ) 
	throws InsulationConversionException, ActionFailedException;

	/**
	 * Turn on MPIO dynamic tracking
	 *
	 * @param volume - see SANVolume
	 * @param isOn - ( true | false )
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult toggleMPIODynamicTracking( final String volume, final String isOn) 
	throws InsulationConversionException, ActionFailedException;
	
	/**
	 * Set the MPIO error recovery value for SAN volume.
	 *
	 * @param volume - see SANVolume
	 * @param value - an error recovery value
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setMPIOErrorRecoveryValue( final String volume, final String value) 
	throws InsulationConversionException, ActionFailedException;
}
