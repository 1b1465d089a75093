/*
 * Holds the install id and workspace directory for a launch, and derives the sid file path from
 * that workspace.
 */
package com.ibm.rcp.core.internal.sid;

import java.io.File;

public class LaunchInfo {

	private static final String SID_FILE_NAME = ".sid";

	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}

	private String installId = null;
	private File workspace = null;
	private File sidFile = null;
	
    public String getRCPInstallId() {
        return installId;
    }

    public void setRCPInstallId(String installId) {
        this.installId = installId;
    }
    
    public File getWorkspace() {
        return workspace;
    }

    public void setWorkspace(File workspace) {
        this.workspace = workspace;
    }
    
    /**
     * The path is built once on the first call and cached, so a later setWorkspace does not move
     * it; with no workspace set, it resolves ".sid" against the current directory.
     */
    protected File getSidFile() {
    	if(sidFile == null) {
    		sidFile = new File(getWorkspace(), SID_FILE_NAME);
    	}
    	
    	return sidFile;
    }
}
