/*
 * Builds the web container's configuration once, in the constructor, from JVM system properties
 * laid over a fixed table of defaults. Each recognised system property is stored under its short
 * configuration key and converted to Integer, Integer[], Boolean or left as a String, depending on
 * the key. validate then edits the port entries in place, replacing 0 with a free port found by
 * binding a ServerSocket, and logs out-of-range values. The finished table is held in config and
 * read through get or getProperties; no method here writes to it after construction.
 */
package com.ibm.pvc.internal.webcontainer;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class WebContainerConfigMgr {

    /**
     * Trace component for this class; every info, debug and error message below is written through
     * it, registered with the trace group and message file from WebContainerConstants.
     */
    protected static TraceComponent tc = Tr.register(WebContainerConfigMgr.class,
                                                           WebContainerConstants.TRACE_GROUP,
                                                           WebContainerConstants.MSG_FILE);

    /**
     * Resolved configuration, assigned only after validate has run; a value's type depends on its
     * key (Integer, Integer[], Boolean or String), so readers must cast by key.
     */
    private Hashtable config;
    /**
     * Shared starting values, copied into a fresh table by each constructor call and not changed
     * after this static block, so every instance starts from the same values. Ports have no
     * default here; the constructor supplies http.port "0" when no port property is set.
     */
    private final static Hashtable DEFAULTS = new Hashtable();
    static {
        DEFAULTS.put("service.vendor", "IBM");
        DEFAULTS.put("service.pid", WebContainerConstants.WEBCONTAINER_PID);
        DEFAULTS.put(WebContainerConstants.KEY_HTTPTIMEOUT, new Integer(60000));
        DEFAULTS.put(WebContainerConstants.KEY_HTTPADDRESS, "localhost");
        DEFAULTS.put(WebContainerConstants.KEY_MINTHREADS, new Integer(4));
        DEFAULTS.put(WebContainerConstants.KEY_MAXTHREADS, new Integer(20));
        DEFAULTS.put(WebContainerConstants.KEY_MAXKEEPALIVECONNECTIONS, new Integer(20));
        DEFAULTS.put(WebContainerConstants.KEY_MAXKEEPALIVEREQUESTS, new Integer(50));
        DEFAULTS.put(WebContainerConstants.KEY_MAXKEEPALIVETIMEOUT, new Integer(20000));
        DEFAULTS.put(WebContainerConstants.KEY_USELOCALADDRESS, new Boolean(false));
        //no default https port
    }

    /**
     * Each system property under an ENV_KEY_* name is renamed to its KEY_* name before parsing, so
     * only the names listed below can reach the configuration.
     */
    public WebContainerConfigMgr() {
        //first load the system properties into initialProperties, then
        //resolve them against the defaults.

        Properties initialProperties = new Properties();
        if (System.getProperty(WebContainerConstants.ENV_KEY_HTTPPORT) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_HTTPPORT, System.getProperty(WebContainerConstants.ENV_KEY_HTTPPORT));
        if (System.getProperty(WebContainerConstants.ENV_KEY_HTTPSPORT) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_HTTPSPORT, System.getProperty(WebContainerConstants.ENV_KEY_HTTPSPORT));
        // When neither port property is set, http.port becomes "0", which validate later turns
        // into a free port; if only the secure port is set, http.port gets no entry at all.
        if (System.getProperty(WebContainerConstants.ENV_KEY_HTTPPORT) == null && System.getProperty(WebContainerConstants.ENV_KEY_HTTPSPORT) == null){
            //if no ports are configured, default to port "0"
            initialProperties.setProperty(WebContainerConstants.KEY_HTTPPORT, "0");            
        }
        if (System.getProperty(WebContainerConstants.ENV_KEY_HTTPTIMEOUT) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_HTTPTIMEOUT, System.getProperty(WebContainerConstants.ENV_KEY_HTTPTIMEOUT));
        if (System.getProperty(WebContainerConstants.ENV_KEY_HTTPADDRESS) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_HTTPADDRESS, System.getProperty(WebContainerConstants.ENV_KEY_HTTPADDRESS));
        if (System.getProperty(WebContainerConstants.ENV_KEY_MINTHREADS) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_MINTHREADS, System.getProperty(WebContainerConstants.ENV_KEY_MINTHREADS));
        if (System.getProperty(WebContainerConstants.ENV_KEY_MAXTHREADS) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_MAXTHREADS, System.getProperty(WebContainerConstants.ENV_KEY_MAXTHREADS));
        if (System.getProperty(WebContainerConstants.ENV_KEY_MAXKEEPALIVECONNECTIONS) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_MAXKEEPALIVECONNECTIONS, System.getProperty(WebContainerConstants.ENV_KEY_MAXKEEPALIVECONNECTIONS));
        if (System.getProperty(WebContainerConstants.ENV_KEY_MAXKEEPALIVEREQUESTS) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_MAXKEEPALIVEREQUESTS, System.getProperty(WebContainerConstants.ENV_KEY_MAXKEEPALIVEREQUESTS));
        if (System.getProperty(WebContainerConstants.ENV_KEY_MAXKEEPALIVETIMEOUT) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_MAXKEEPALIVETIMEOUT, System.getProperty(WebContainerConstants.ENV_KEY_MAXKEEPALIVETIMEOUT));
        if (System.getProperty(WebContainerConstants.ENV_KEY_SESSIONCOOKIENAME) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_SESSIONCOOKIENAME, System.getProperty(WebContainerConstants.ENV_KEY_SESSIONCOOKIENAME));
        if (System.getProperty(WebContainerConstants.ENV_KEY_SESSIONGLOBALTIMEOUT) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_SESSIONGLOBALTIMEOUT, System.getProperty(WebContainerConstants.ENV_KEY_SESSIONGLOBALTIMEOUT));
        if (System.getProperty(WebContainerConstants.ENV_KEY_USELOCALADDRESS) != null)
            initialProperties.setProperty(WebContainerConstants.KEY_USELOCALADDRESS, System.getProperty(WebContainerConstants.ENV_KEY_USELOCALADDRESS));


        //now copy defaults into a mutable hashtable.
        Hashtable resolvedConfig = new Hashtable(DEFAULTS); //start with defaults
        //apply properties one by one to the hashtable
        for(Iterator iterator = initialProperties.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry=(Map.Entry) iterator.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();

            if(key==null)
                continue;

            //parse ports
            if(key.equalsIgnoreCase(WebContainerConstants.KEY_HTTPPORT) || key.equalsIgnoreCase(WebContainerConstants.KEY_HTTPSPORT)) {
                try{
                    resolvedConfig.put(key,new Integer(value));
                }catch (NumberFormatException nfe) {
                    Integer[] portArray = null;
                    try{
                        portArray = getList(value);
                    }catch (NumberFormatException listNfe) {
                        portArray = null;
                    }
                    if(portArray!=null)
                        resolvedConfig.put(key,portArray);
                    else
                        Tr.info(tc, "ERROR_INVALID_CONFIG_PROPERTY", key);
                }
                //parse ints
            }else if(key.equalsIgnoreCase(WebContainerConstants.KEY_HTTPTIMEOUT)
                    || key.equalsIgnoreCase(WebContainerConstants.KEY_MINTHREADS)
                    || key.equalsIgnoreCase(WebContainerConstants.KEY_MAXTHREADS)
                    || key.equalsIgnoreCase(WebContainerConstants.KEY_MAXKEEPALIVECONNECTIONS)
                    || key.equalsIgnoreCase(WebContainerConstants.KEY_MAXKEEPALIVEREQUESTS)
                    || key.equalsIgnoreCase(WebContainerConstants.KEY_MAXKEEPALIVETIMEOUT)
            ){
                try{
                    resolvedConfig.put(key,new Integer(value));
                }catch (NumberFormatException nfe) {
                    Tr.info(tc, "ERROR_INVALID_CONFIG_PROPERTY", key);

                }
                //parse booleans
            }else if(key.equalsIgnoreCase(WebContainerConstants.KEY_USELOCALADDRESS)){
                try{
                    resolvedConfig.put(key,new Boolean(value));
                }catch (NumberFormatException nfe) {
                    Tr.info(tc, "ERROR_INVALID_CONFIG_PROPERTY", key);

                }
            }else{
                //just copy any other props through
                resolvedConfig.put(key,value);
            }
        }

        // validate changes resolvedConfig in place before it is published to config, so get never
        // sees a 0 port or an out-of-range single port.
        validate(resolvedConfig);
        config = resolvedConfig;
    }

    /**
     * Returns a new Properties each call; adding or removing keys on it leaves config alone, but
     * values such as port arrays are the same objects. Properties.getProperty returns null for
     * non-String values, so Integer, Boolean and array entries must be read with get.
     */
    public Properties getProperties(){
        Properties props = new Properties();
        props.putAll(config);
        return props;
    }
    
    /**
     * Returns the stored object itself, or null for an unknown key or a port removed by validate;
     * http.port and https.port may each be an Integer or an Integer[].
     */
    public Object get(String key) {
        return config.get(key);
    }

    /**
     * Treats '[', ',' and ']' all as delimiters, so "[80,443]" and "80,443" both give {80, 443};
     * runs of delimiters count as one, so "[80,,443]" also gives two. Returns null when no token
     * remains, e.g. "" or "[]", and throws NumberFormatException for a non-numeric or space-padded
     * token such as " 443".
     */
    public Integer[] getList(String rawString) {
        StringTokenizer st = new StringTokenizer(rawString, "[,]");
        int count = st.countTokens();

        if (count <= 0)
            return null;

        Integer[] array = new Integer[count];
        int i = 0;

        while (st.hasMoreTokens()) {
            String entry = st.nextToken();

            array[i++] = new Integer(entry);
        }

        return array;
    }

    /**
     * Runs the same steps for http.port and then https.port: a single Integer outside 0 to 65535
     * removes the key, a single 0 is replaced by a free port, and an Integer[] is checked element
     * by element. The later thread, timeout and keep-alive checks only log; they never change or
     * remove a value.
     */
    private static void validate(Hashtable resolvedConfig) {

    	Integer httpPort = null;
        Integer[] portList = null;
        Integer httpsPort = null;
        try {

            // A cast failure means the value is the Integer[] from getList, so it is reread as an
            // array; a missing key leaves both locals null and skips every port check.
            httpPort = (Integer) resolvedConfig.get(WebContainerConstants.KEY_HTTPPORT);
        }catch(ClassCastException cce){
            httpPort = null;
            portList = (Integer[]) resolvedConfig.get(WebContainerConstants.KEY_HTTPPORT);
        }

        if (httpPort != null && ((httpPort.intValue() < 0) || (httpPort.intValue() > 65535))) {
            //invalid port, remove
            resolvedConfig.remove(WebContainerConstants.KEY_HTTPPORT);
            Tr.debug(tc, "http.port must be in the range 0 to 65535");
        }else if(httpPort!=null && httpPort.intValue()==0){
            //zero port, attempt to find any open port
            Integer actualPort = null;
            try{

                // Binding port 0 makes the operating system choose a free port; the socket is
                // closed straight away, so only the number is kept.
                ServerSocket ss = new ServerSocket(0);
                actualPort = new Integer(ss.getLocalPort());
                ss.close();
            }catch(IOException ioe){
                Tr.error(tc, "ERROR_INVALID_PORT");
                // If binding fails the port stays 0 and an error is logged.
                actualPort = new Integer(0);
            }
            if (tc.isDebugEnabled()) {
                   Tr.debug(tc, "HTTP Port configured to " +actualPort);
            }
           //overwrite "0" port to be the actual port we discovered
            resolvedConfig.put(WebContainerConstants.KEY_HTTPPORT, actualPort);
        }else if (portList!=null && portList.length>0){
            //if ports as an Integer[] were specified, validate each one
            for (int i=0; i<portList.length; i++){
                Integer oneHttpPort = portList[i];
                 if ((oneHttpPort.intValue() < 0) || (oneHttpPort.intValue() > 65535)) {
                     //invalid port, remove
                     resolvedConfig.remove(WebContainerConstants.KEY_HTTPPORT);
                     Tr.debug(tc, "http.port must be in the range 0 to 65535");
                 }else if(oneHttpPort.intValue()==0){
                     //zero port, attempt to find any open port
                     Integer actualPort = null;
                     try{

                         ServerSocket ss = new ServerSocket(0);
                         actualPort = new Integer(ss.getLocalPort());
                         ss.close();
                     }catch(IOException ioe){
                         Tr.error(tc, "ERROR_INVALID_PORT");
                         actualPort = new Integer(0);
                     }
                     //overwrite "0" port to be the actual port we discovered
                     portList[i]=actualPort;
                 }
            }
        }

//      reset for secure port
        httpsPort=null;
        // Both locals are cleared so a list left from the http.port pass cannot be taken as an
        // https.port list.
        portList=null;

        try {
            httpsPort = (Integer) resolvedConfig.get(WebContainerConstants.KEY_HTTPSPORT);
        }catch(ClassCastException cce){
            httpsPort = null;
        	portList = (Integer[]) resolvedConfig.get(WebContainerConstants.KEY_HTTPSPORT);
        }

        if (httpsPort != null && ((httpsPort.intValue() < 0) || (httpsPort.intValue() > 65535))) {
            //invalid port, remove
            resolvedConfig.remove(WebContainerConstants.KEY_HTTPSPORT);
            Tr.info(tc, "https.port must be in the range 0 to 65535");
        }else if(httpsPort!=null && httpsPort.intValue()==0){
            //zero port, attempt to find any open port
            Integer actualPort = null;
            try{

                ServerSocket ss = new ServerSocket(0);
                actualPort = new Integer(ss.getLocalPort());
                ss.close();
            }catch(IOException ioe){
                Tr.error(tc, "ERROR_INVALID_PORT");
                actualPort = new Integer(0);
            }
            if (tc.isDebugEnabled()) {
                Tr.info(tc, "HTTPS Port configured to " +actualPort);
            }
            //overwrite "0" port to be the actual port we discovered
            resolvedConfig.put(WebContainerConstants.KEY_HTTPSPORT, actualPort);
        }else if (portList!=null && portList.length>0){
            //if ports as an Integer[] were specified, validate each one
            for (int i=0; i<portList.length; i++){
                Integer oneHttpsPort = portList[i];
                 if ((oneHttpsPort.intValue() < 0) || (oneHttpsPort.intValue() > 65535)) {
                     //invalid port, remove
                     resolvedConfig.remove(WebContainerConstants.KEY_HTTPSPORT);
                     Tr.info(tc, "https.port must be in the range 0 to 65535");
                 }else if(oneHttpsPort.intValue()==0){
                     //zero port, attempt to find any open port
                     Integer actualPort = null;
                     try{

                         ServerSocket ss = new ServerSocket(0);
                         actualPort = new Integer(ss.getLocalPort());
                         ss.close();
                     }catch(IOException ioe){
                         Tr.error(tc, "ERROR_INVALID_PORT");
                         actualPort = new Integer(0);
                     }
                     //overwrite "0" port to be the actual port we discovered
                     portList[i]=actualPort;
                 }
            }
        }

        // These casts hold because the constructor stores only Integer under these keys. The check
        // only logs: a timeout of -1 stays in place, and 0 passes.
        Integer intVal = (Integer) resolvedConfig.get(WebContainerConstants.KEY_HTTPTIMEOUT);
        if (intVal == null || intVal.intValue() < 0)
            Tr.info(tc, "http.timeout must be greater than 0");

        intVal = (Integer) resolvedConfig.get(WebContainerConstants.KEY_MINTHREADS);
        if (intVal == null || intVal.intValue() < 0 || intVal.intValue() > 63)
            Tr.info(tc, "http.minThreads must be in the range 0 to 63");

        intVal = (Integer) resolvedConfig.get(WebContainerConstants.KEY_MAXTHREADS);
        // A value such as 1 or 100 is logged but kept as configured.
        if (intVal == null || intVal.intValue() <= 1 || intVal.intValue() > 63)
            Tr.info(tc, "http.maxThreads must be in the range 2 to 63");

        // Keep-alive settings are checked for presence only; their sign and size are not examined.
        intVal = (Integer) resolvedConfig.get(WebContainerConstants.KEY_MAXKEEPALIVECONNECTIONS);
        if (intVal == null)
            Tr.info(tc, "http.maxKeepAliveConnections must be greater than 0");

        intVal = (Integer) resolvedConfig.get(WebContainerConstants.KEY_MAXKEEPALIVEREQUESTS);
        if (intVal == null)
            Tr.info(tc, "http.maxKeepAliveRequests must be greater than 0");

        intVal = (Integer) resolvedConfig.get(WebContainerConstants.KEY_MAXKEEPALIVETIMEOUT);
        if (intVal == null)
            Tr.info(tc, "http.maxKeepAliveTimeout must be greater than 0");

    }
}
