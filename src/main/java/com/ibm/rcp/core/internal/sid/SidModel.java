package com.ibm.rcp.core.internal.sid;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;

/**
 * An abstract model of the SID file contents.  This class contains all
 * of the model elements for Socket IDentifier.  Implementors should 
 * provide the missing pieces of information (such as how to store the 
 * data).<br><br>
 * It is also important to note that implementers should maintain the 
 * private access mechanisms in the instance methods (ie, the use of 
 * getX() and setX() methods).
 * 
 */
public abstract class SidModel {

	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	}
   
    /**
     * Clones the current model.
     * 
     * @param obj the object to be cloned.
     * @return the cloned object.
     */
	public Object clone(Object obj) {
		return null;
	}
	
	/**
	 * Returns the port to create the socket from.
	 * 
	 * @return Returns the port to create the socket from.
	 */
    public int getPort() {
        if(port == 0) {
            //  default to the Ephemeral ports
            // TODO think of a better default.
            port = (int)(((1<<15) + (1<<14)) + (((1<<14) - 1) * Math.random()));
            
        }

    	return port;
    }

	/**
	 * Returns the host the socket should be created from.
	 * 
	 * @return the InetAddress of this host (the SID host).
	 */
	public InetAddress getHost() {
    	if(host == null) {
    		try {
    			host = InetAddress.getByName(null);
    		}catch(UnknownHostException uhe) {
    			host = null;
    		}
    	}
    	
    	return host;
    }
    
    /**
     * Returns the unique ID for the RCP installation.
     * 
     * @return the unique ID for the RCP installation.
     */
    public abstract String getInstallId();
    
    /**
     * Returns the cipher key.
     * 
     * @return the CipherKey for this RCP launch/SID. 
     */
    public byte[] getKey() {
    	if(key == null) {
    		//  generate a random 128 byte key.
    		key = new byte[KEY_SIZE];
    		new SecureRandom().nextBytes(key);
    	}

    	return key;
    }
    
    /**
     * Returns the cipher type or name.  By default this is "TripleDES."
     * 
     * @return the type of the cipher.
     */
    public String getCipher() {
        return "TripleDES";
    }
    
    /**
     * Returns the URL representation of this SidModel.
     * 
     * @return the URL representation of this SidModel.
     */
    public abstract URL getURL() throws MalformedURLException;
    
    //  private representation of the SID information.
    private int port = 0;
    private InetAddress host = null;
    private byte[] key = null;
    private static final int KEY_SIZE = 128;
}
