package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

/**
 * An P5 Backing Device represents information about the location of client disk data.
 */
public interface BackingDevice extends InsulationObject
	{
		/**
	     * Get the containing VirtualDisk of this BackingDevice
	     *
	     *@return The virtual disk
	     */
	    VirtualDisk getHostingVirtualDisk();

	    /**
	     * Indicates if the Backing Device is mirroring enabled. 
	     *
	     *@return The <code>boolean</code> value
	     **/
	    boolean  isMirroringConfigured();
	    
	  /**
	     * Get the name for the Backing Device
	     *
	     *@return The name
	     */
	    String getName();
	    
	    /**
	     * Get the size of the Backing Device as a Double object.
	     *
	     *@return The size object.
	     */
	    Double getSizeMB();

	    /**
	     * Get the size of the Backing Device
	     *
	     *@return The size.
	     */
	    double getSizeMBAsDouble();
	    
	    /**
	     * Get the size of the Backing Device as a String object.
	     *
	     *@return The String.
	     */
	    String getSizeMBString();

	    /**
	     * Get the size of the Backing Device as an Integer object.
	     *
	     *@return The size.
	     */
	    Integer getSizeMBAsInteger();

	    /**
	     * Get the Storage Pool for the Backing Device
	     *
	     *@return The StoragePool object
	     */
	    StoragePool getStoragePool();

	    /**
	     * Get the Mirrored Backing Device. Could be null
	     * 
	     * @return BackingDevice object.
	     */
	    BackingDevice getMirroredBackingDevice();

	}
