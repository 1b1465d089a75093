package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.VirtualDisk;

/**
 * Macro actions for SAN volumes.
 *
 */
public interface SANVolumeActions extends MacroActions {

	/**
	 * Create a SAN volume. 
	 *
	 * @param volumeName - a volume name
	 * @param hostPartition - a partition hosting the volume
	 * @param associatePart - an adapter for storage setup
	 * @param volumeSize - a size storage volume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult createSANVolume(final String volumeName,   
										final Partition hostPartition, 
										final Part associatePart, 
										final Double volumeSize) 
	throws ActionFailedException;


	/**
	 * Create multiple SAN volumes.
	 *
	 * @param volumeName - a unique name will be given to the volume
	 * @param hostPartition - a partition 
	 * @param associatePart - an adapter
	 * @param volumeSize - a size per volume
	 * @param numberOfVolumes - a number of volumes
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult createSANVolumes(final String    volumeName,   
						                 final Partition hostPartition, 
						                 final Part      associatePart, 
						                 final Double    volumeSize,
						                 final Integer   numberOfVolumes) 
	throws ActionFailedException;

	
	/**
	 * Check to see if it is OK to delete a volume. 
	 *
	 * @param volume - a SAN volume
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkDeleteSANVolume( final SANVolume volume ) 
	throws InquiryFailedException;

	/**
	 * Delete a volume. 
	 *
	 * @param volume - a SAN volume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult deleteSANVolume( final SANVolume volume ) 
	throws ActionFailedException;

	/**
	 * Associate a volume with an adapter. 
	 *
	 * @param volume - a SAN volume
	 * @param adapter - local FC SCSI or Virtual FC adapters. 
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult addAdapter( final SANVolume volume, final Part adapter ) 
	throws ActionFailedException;

	
	/**
	 * Disassociate a volume from an adapter. 
	 *
	 * @param volume - a SAN volume
	 * @param adapter - local FC SCSI or virtual FC adapter. 
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult removeAdapter( final SANVolume volume, final Part adapter ) 
	throws ActionFailedException;

	/**
	 * Check to see if it is OK to assign a SAN volume.  
	 *
	 * @param volume - a SAN volume
	 * @param assignTo - either a Partition or VIO server is valid.
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkAssignSANVolume( final SANVolume volume, final Partition assignTo ) 
	throws InquiryFailedException;	
	
	
	/**
	 * Assign a SAN volume.  
	 *
	 * @param volume - a SAN volume
	 * @param assignTo - either a Partition or VIO server is valid.
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult assignSANVolume( final SANVolume volume, final Partition assignTo ) 
	throws ActionFailedException;

	/**
	 * Check to see if it is OK to assign a SAN volume through a VIO server
	 * to a client partition.
	 *
	 * @param volume - a SAN volume
	 * @param assignTo - either a Partition or VIO server is valid.
	 * @param clientOfVIO - a client partition of the VIO server
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkAssignSANVolume( final SANVolume volume, 
			                                   final Partition assignTo, 
			                                   final Partition clientOfVIO ) 
	throws InquiryFailedException;	

	/**
	 * Assign a SAN volume through a VIO server to a client partition.
	 *
	 * @param volume - a SAN volume
	 * @param assignTo - either a Partition or VIO server is valid.
	 * @param clientOfVIO - a client partition of the VIO server
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult assignSANVolume( final SANVolume volume, final Partition assignTo, final Partition clientOfVIO ) 
	throws ActionFailedException;

	/**
	 * Check to see if it is OK to assign a SAN volume using a virtual SCSI pair.
	 *
	 * @param volume - a SAN volume
	 * @param assignTo - either a Partition or VIO server is valid.
	 * @param serverVSCSI - server end virtual SCSI virtual device
	 * @param clientVSCSI - client end virtual SCSI virtual device
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkAssignSANVolume(final SANVolume volume, 
			                                  final Partition assignTo, 
			                                  final VirtualDisk serverVSCSI,
			                                  final VirtualDisk clientVSCSI) 
	throws InquiryFailedException;

	/**
	 * Assign a SAN volume using a virtual SCSI pair.
	 *
	 * @param volume - a SAN volume
	 * @param assignTo - either a Partition
	 * @param serverVSCSI - server virtual device used
	 * @param clientVSCSI - client virtual device
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult assignSANVolume(final SANVolume volume, 
			                            final Partition assignTo, 
			                            final VirtualDisk serverVSCSI, 
			                            final VirtualDisk clientVSCSI) 
	throws ActionFailedException;
	
	
	/**
	 * Un-associate a SAN volume from any partition or client end of the process
	 *
	 * @param volume - a SAN volume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult unassignSANVolume( final SANVolume volume) 
	throws ActionFailedException;

	/**
	 * Set the server virtual SCSI adapter ID of a SAN volume
	 *
	 * @param volume - a SAN volume
	 * @param volumeServer - a server partition
	 * @param virtualAdapterID - a virtual adapter ID
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setServerSCSIVirtualAdapterID( final SANVolume volume,
			                                           final Partition volumeServer,
			                                           final Integer  virtualAdapterID ) 
	throws ActionFailedException;
	
	/**
	 * Set the client virtual SCSI adapter ID of a SAN volume
	 *
	 * @param volume - a SAN volume
	 * @param volumeClient - client partition
	 * @param virtualAdapterID  - a virtual adapter ID
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setClientSCSIVirtualAdapterID( final SANVolume volume,
			                                           final Partition volumeClient,
			                                           final Integer  virtualAdapterID ) 
	throws ActionFailedException;	
	

	/**
	 * Change virtual SCSI pairing
	 *
	 * @param volume - a SAN volume
	 * @param serverSCSIVirtualSlot - server SCSI device being paired
	 * @param clientSCSIVirtualSlot - client SCSI device being paired
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult changeVirtualSCSIPair(final SANVolume volume,
			                                  final VirtualDisk    serverSCSIVirtualSlot, 
			                                  final VirtualDisk    clientSCSIVirtualSlot)  
	throws ActionFailedException;

	
	/**
	 * Check to see if it is safe to enable MPIO. 
	 *
	 * @param volume - a SAN volume
	 * @param vioServer - VIO server
	 * @param clientPartition - client virtual slot with a storage adapter
	 */
	@SuppressWarnings("javadoc") 
	public InquiryResult checkEnableMPIO( final SANVolume volume, 
			                              final Partition vioServer, 
			                              final Part clientPartition ) 
	throws InquiryFailedException;

	
	/**
	 * Enable MPIO for a SAN volume. 
	 *
	 * @param volume - a SAN volume
	 * @param vioServer - VIO server
	 * @param clientPartition -  client virtual slot with a storage adapter
	 */
	@SuppressWarnings("javadoc") 	
	public ActionResult enableMPIO( final SANVolume volume, final Partition vioServer, final Part clientPartition ) 
	throws ActionFailedException;


	/**
	 * Disable MPIO for a SAN volume. 
	 *
	 * @param volume - a SAN volume
	 */
	@SuppressWarnings("javadoc") 	
	public ActionResult disableMPIO( final SANVolume volume ) 
	throws ActionFailedException;		
	
	/**
	 * Set a new volume name.  
	 *
	 * @param volume - a SAN volume
	 * @param volumeName - a name to assign the volume
	 */
	@SuppressWarnings("javadoc") 
	public ActionResult setName( final SANVolume volume, final String volumeName ) 
	throws ActionFailedException;

	
	/**
	 * Set a new volume size.  
	 *
	 * @param volume - a SAN volume
	 * @param multigig - a size in gigs
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setSize( final SANVolume volume, final Double multigig ) 
	throws ActionFailedException;

	/**
	 * Set Fibre Channel disks World wide port name.  
	 *
	 * @param volume - a SAN volume
	 * @param WWPN - a Fibre Channel world wide port name
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setWorldWidePortName( final SANVolume volume, final String WWPN ) 
	throws ActionFailedException;


	/**
	 * Set Fibre Channel disks logical unit number.  
	 *
	 * @param volume - a SAN volume
	 * @param LUN - logical number
	 */	
	@SuppressWarnings("javadoc") 	
	public ActionResult setLogicalUnitNumber( final SANVolume volume, final String LUN ) 
	throws ActionFailedException;
	

	/**
	 * Turn the reservation policy of a SAN volume on or off.  
	 *
	 * @param volume - a SAN volume
	 * @param toggleIt - ( true | false )
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult toggleReservationPolicy(final SANVolume volume, final Boolean toggleIt) 
    throws ActionFailedException;

	/**
	 * MPIO dynamic tracking for SAN volume.  
	 *
	 * @param volume - a SAN volume
	 * @param toggleIt - ( true | false )
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult toggleMPIODynamicTracking(final SANVolume volume, final Boolean toggleIt) 
	throws ActionFailedException;
	
	/**
	 * Set the MPIO error recovery value for SAN volume.  
	 *
	 * @param volume - a SAN volume
	 * @param errorRecoveryValue - an error recovery value
	 */	
	@SuppressWarnings("javadoc") 
	public ActionResult setMPIOErrorRecoveryValue( final SANVolume volume, final String errorRecoveryValue ) 
	throws ActionFailedException;
}
