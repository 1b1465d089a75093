package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * 
 * Alternate restart device of an i5/OS partition
 *
 */
public class AlternateRestartDevice extends I5OSInstallationLocation {

    /**
     * Constructor
     * 
     * @param diskPart
     */
    public AlternateRestartDevice(Part diskPart) {
    	super(diskPart);
    }

    /**
     * Constructor
     * @param virtualDisk
     */
    public AlternateRestartDevice(com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk virtualDisk) {
    	super(virtualDisk);
    }

    public AlternateRestartDevice(com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre virtualFibre) {
        super(virtualFibre);
    }

    /**
     * Constructor
     * @param predefinedObj
     */
    public AlternateRestartDevice(LPARConfigObject predefinedObj) {
        super(predefinedObj);
    }

}
