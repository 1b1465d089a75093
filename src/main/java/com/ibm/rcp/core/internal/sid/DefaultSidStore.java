package com.ibm.rcp.core.internal.sid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Default implementation of a SidStore.
 * 
 */
public class DefaultSidStore extends SidStore {

    static String copyright() {
        return "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.rcp.core.launcher\n\u00a9 Copyright Example Vendor 2003, 2008. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    }

    /**
     * Creates a new DefaultSidStore from the given <code>info</code>.
     * 
     * @param info the launch information.
     */
    public DefaultSidStore(LaunchInfo info) {
        super(info);
    }

    /**
     * Writes the sid file with the contents of the given SidModel <code>sid</code>.
     * 
     * @param sid a model containing the verification information.
     */
    public void writeSid(SidModel sid) throws IOException {
        FileOutputStream os = null;
        
        try {
            File sidf = getLaunchInfo().getSidFile();
            sidf.getParentFile().mkdirs();
            os = new FileOutputStream(sidf);

            // Set the key encoding to the encoding of the sid file.
            encoding = new OutputStreamWriter(os).getEncoding();
            
            sid2Props(sid, encoding).store(os, null);
        }finally {
            if(os != null)
                os.close();
        }
    }

    /**
     * Reads the verification info from the store.
     * 
     * @return a SidModel containing the verification information, or null if no sid file exists.
     */
    public SidModel readSid() throws IOException {
        FileInputStream is = null;

        try {
             is = new FileInputStream(getLaunchInfo().getSidFile());
             Properties p = new Properties();
             p.load(is);
             URL url = getLaunchInfo().getSidFile().toURL();
             return new PropertiesSidModel(p, url);
        } catch (FileNotFoundException e) {
             return null;
        } finally {
             if (is != null)
                 is.close();
        }
    }

    /**
     * Deletes the sid file.
     * 
     * @throws IOException
     */
    public void deleteSid() throws IOException {
        SidModel sidm = readSid();
        
        if(sidm != null) {
            URL u = sidm.getURL();

            if(u.getProtocol().equals("file")) {
                File f = new File(u.getFile());
                f.delete();
            }
            else {
                throw new IOException("Unable to delete SidModel at url: " + u);
            }
        }
    }
    
    /**
     * Creates a Properties from the given <code>sid</code>.
     * 
     * @param sid the SidModel to convert.
     * @return a properties with the SidModel's values.
     */
    private Properties sid2Props(SidModel sid, String encoding) {
        Properties p = new Properties();

        p.setProperty(SID_INSTALL_ID, sid.getInstallId());
        p.setProperty(SID_HOST, sid.getHost().getHostName());
        p.setProperty(SID_PORT, ""+sid.getPort());
        
        String key = null;
        
        try {
            key = new String(sid.getKey(), encoding);
        }catch(UnsupportedEncodingException uee) {
            key = new String(sid.getKey());
        }
        
        p.setProperty(SID_KEY, key);
        p.setProperty(SID_KEY_ENCODING, encoding);
        
        return p;
    }
    
    private static final String SID_INSTALL_ID = "install.id";
    private static final String SID_HOST = "host";
    private static final String SID_PORT = "port";
    private static final String SID_KEY = "key";
    private static final String SID_KEY_ENCODING = "encoding";
    private String encoding;

    /**
     * An implementation of a SidModel based upon a Properties store.
     */
    private static class PropertiesSidModel extends SidModel {
        
        /**
         * Creates a new PropertiesSidModel from the given <code>p</code>.
         */
        PropertiesSidModel(Properties p, URL u) {
            this.p = p;
            this.url = u;
        }

        /**
         * @see SidModel#getPort()
         */
        public int getPort() {
            return Integer.valueOf(p.getProperty(SID_PORT)).intValue();
        }

        /**
         * @see SidModel#getHost()
         */
        public InetAddress getHost() {
            String s = p.getProperty(SID_HOST);
            InetAddress addr = null;
            
            try {
                addr = InetAddress.getByName(s);
            } catch (UnknownHostException e1) {
            	try {
            		addr = InetAddress.getByName(null);
            	}catch(UnknownHostException uhe) {
            		addr = null;
            	}
            }
            
            return addr;
        }

        /**
         * @see SidModel#getInstallId()
         */
        public String getInstallId() {
            return p.getProperty(SID_INSTALL_ID);
        }

        /**
         * @see SidModel#getKey()
         */
        public byte[] getKey() {
            String key = p.getProperty(SID_KEY);
            String encoding = p.getProperty(SID_KEY_ENCODING);
            byte[] k = null;
            
            try {
                k = key.getBytes(encoding);
            }catch(UnsupportedEncodingException uee) {
                k = key.getBytes();
            }
            
            return k;
        }

        /**
         * @see com.ibm.rcp.core.internal.sid.SidModel#getURL()
         */
        public URL getURL() {
            return url;
        }

        private Properties p;
        private URL url;
    };
}
