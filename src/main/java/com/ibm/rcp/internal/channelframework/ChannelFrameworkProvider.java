/*
 * Builds and fills one shared channel framework with channel factories, channels and chains, drawn
 * from two sources: extension points in the channelframework namespace and a flat Properties
 * object of numbered chain entries. initChannelFramework must run first. It creates the framework
 * and stores the properties, registers for registry changes, and then reads extensions before
 * properties. Within extensions, factories are read before channels and channels before chains, so
 * each later step can refer to what an earlier step added. Channels built on the SSL factory get
 * their properties rebuilt from ssl-prefixed entries and are recorded in secureChannels, which
 * getSecurePorts later scans for TCP ports. Extensions added to the registry later go through the
 * same process methods, and each added chain's group is then started.
 */
package com.ibm.rcp.internal.channelframework;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.pvc.webcontainer.provider.IChannelFrameworkProvider;
import com.ibm.websphere.channel.framework.ChainData;
import com.ibm.websphere.channel.framework.ChannelData;
import com.ibm.websphere.channel.framework.FlowType;
import com.ibm.ws.channel.framework.impl.ChannelFrameworkImpl;
import com.ibm.wsspi.channel.framework.ChannelFramework;
import com.ibm.wsspi.channel.framework.exception.ChannelException;
import com.ibm.wsspi.channel.framework.exception.ChannelFrameworkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * This is the channelFrameworkProvider class, which is
 * responsible for loading channels and chains. 
 * 
 */
public class ChannelFrameworkProvider implements IChannelFrameworkProvider, IRegistryChangeListener { 
	/**
	 * Trace component; every entry, exit and info call below is guarded by its isXxxEnabled
	 * checks, and errors are logged through it unguarded.
	 */
	private static final TraceComponent tc = Tr.register(ChannelFrameworkProvider.class, "ChannelFrameworkService", "com.ibm.ws.channel.resources.channelframeworkservice");

    /**
     * Static, so every provider instance shares one framework; getChannelFramework creates it
     * lazily and initChannelFramework stores the result back.
     */
    private static ChannelFramework channelFramework;
    /**
     * Set only in initChannelFramework, and only when a non-null Properties is passed;
     * processProperties and getSSLChannelProperties read it directly, so it must be set before
     * they run.
     */
    private Properties channelFrameworkProps;
    /**
     * Names of channels added with the SSL factory, in the order added; it stays null until the
     * first such channel passes getSSLChannelProperties.
     */
    private ArrayList secureChannels = null;
    /**
     * Result cache for getSecurePorts; once set it is returned as is, so SSL channels added after
     * the first scan do not appear in it.
     */
    private Integer[] secureChannelPorts;

	// The Extension IDs
	private static final String FACTORY_EXT_ID = "com.ibm.rcp.channelframework.factory";
	/**
	 * The three extension point ids are read by processExtensions in the order factory, channel,
	 * chain.
	 */
	private static final String CHAIN_EXT_ID = "com.ibm.rcp.channelframework.chain";
	private static final String CHANNEL_EXT_ID = "com.ibm.rcp.channelframework.channel";
	/**
	 * Namespace used both to register the registry listener and to filter extension deltas in
	 * registryChanged.
	 */
	private static final String CHANNEL_EXT_NAMESPACE = "com.ibm.rcp.channelframework";
	
	/**
	 * Compared case-insensitively against the factory class name in initChannel to decide whether
	 * a channel gets SSL properties.
	 */
	private static final String SSL_FACTORY = "com.ibm.ws.ssl.channel.impl.SSLChannelFactory";

	// The property name prefixes for the configuration properties
	private static final String CHAIN_NAME = "com.ibm.rcp.channelframework.chain.name.";
	/**
	 * Each chain prefix is followed by a 1-based chain index, e.g. chain.name.1 and
	 * chain.channelList.1 describe the first chain.
	 */
	private static final String CHAIN_GROUP = "com.ibm.rcp.channelframework.chain.group.";
	private static final String CHAIN_LIST = "com.ibm.rcp.channelframework.chain.channelList.";
	private static final String CHAIN_TYPE = "com.ibm.rcp.channelframework.chain.type.";

	/**
	 * Factory lookup is two steps: channel.factory.<channel> gives a factory id, and
	 * factory.class.<id> gives the class name to load.
	 */
	private static final String FACTORY_CLASS = "com.ibm.rcp.channelframework.factory.class.";
	private static final String CHANNEL_FACTORY = "com.ibm.rcp.channelframework.channel.factory.";
	/**
	 * The remaining channel prefixes are followed by the channel name and copied into the
	 * channel's property bag under shorter keys.
	 */
	private static final String CHANNEL_PORT = "com.ibm.rcp.channelframework.channel.port.";
	private static final String CHANNEL_HOSTNAME = "com.ibm.rcp.channelframework.channel.hostname.";
	private static final String CHANNEL_MAX_CONNS = "com.ibm.rcp.channelframework.channel.maxOpenConnections.";
	private static final String CHANNEL_PERSIST_TIMEOUT = "com.ibm.rcp.channelframework.channel.persistTimeout.";
	private static final String CHANNEL_READ_TIMEOUT = "com.ibm.rcp.channelframework.channel.readtTimeout.";
	private static final String CHANNEL_WRITE_TIMEOUT = "com.ibm.rcp.channelframework.channel.writeTimeout.";
	private static final String CHANNEL_MAXKEEPALIVEREQUESTS = "com.ibm.rcp.channelframework.channel.maxKeepAliveRequests.";
	private static final String CHANNEL_KEEPALIVEENABLED = "com.ibm.rcp.channelframework.channel.keepAliveEnabled.";
	    
	/**
	 * Creates a ChannelFrameworkImpl on the first call only; later calls return the same static
	 * instance.
	 */
	public static ChannelFramework getChannelFramework() throws ChannelFrameworkException  {    	
    	if(tc.isEntryEnabled())
    		Tr.entry(tc, "getChannelFramework");
    	    	
    	if(channelFramework == null){
        	channelFramework = new ChannelFrameworkImpl();
        }  	        
        if(tc.isEntryEnabled())
        	Tr.exit(tc, "getChannelFramework", (channelFramework == null) ? "no CFW created" : channelFramework.getClass().getName());

    	return channelFramework;
	}

	/**
	 * Order matters here: the framework must exist and the properties be stored before extensions
	 * and properties are processed, since both read these fields.
	 */
	public void initChannelFramework(Properties props) throws Exception {
		if(tc.isEntryEnabled()){
			Tr.entry(tc, "initChannelFramework"); 
		}
			    	
    	channelFramework = getChannelFramework();
    	if(channelFramework == null)
    		return;    
    		
    	// A null argument keeps whatever properties an earlier call stored.
    	if(props != null)
    		channelFrameworkProps = props;
    
		// Register for changes to the channel framework
    	IExtensionRegistry registry = Platform.getExtensionRegistry();		
		if(registry != null) {
			// The listener is registered before the initial scan, so chains added to the registry
			// afterwards are loaded and started through registryChanged.
			registry.addRegistryChangeListener(this, CHANNEL_EXT_NAMESPACE);				
		}

		// Extract configuration from extension points
		processExtensions();

		// Process properties 
		processProperties();   
		
		// The info trace is logged after the extensions and then the properties have been
		// processed.
		if(tc.isInfoEnabled()){
			Tr.info(tc, "channelframework is:", channelFramework);
		}

		if(tc.isEntryEnabled()){
			Tr.exit(tc, "initChannelFramework"); 
		}
	}

	/**
	 * Start all chains associated with acceptor Id
	 */
	public void startChainsByAcceptorID(String acceptorId) throws Exception {
		// The acceptor id is used as a chain group name; nothing happens if no framework exists or
		// the group is unknown.
		if(channelFramework == null)
			return;
		if(channelFramework.getChainGroup(acceptorId) == null)
			return;
		channelFramework.startChainGroup(acceptorId);			
	}
	
	/**
	 * Stop all chains associated with acceptor Id
	 */
	public void stopChainsByAcceptorID(String acceptorId) throws Exception {
		if(channelFramework == null)
			return;
		// Unknown groups are ignored here too, so stopping a group that was never added is not an
		// error.
		if(channelFramework.getChainGroup(acceptorId) == null)
			return;
		channelFramework.stopChainGroup(acceptorId, 0);			
	}
	
	/**
	 * Get all ports of the SSL channels.
	 */
	public Integer[] getSecurePorts(String acceptorId){
		// A cached result is returned even if it was computed from an earlier, shorter
		// secureChannels list.
		if(secureChannelPorts != null)
			return secureChannelPorts;
		
		// Returns null, not an empty array, when no SSL channel was ever added.
		if(secureChannels == null)
			return null;
		
		ArrayList ports = new ArrayList();
				
		for(Iterator i=secureChannels.iterator();i.hasNext();){
			String sslChannelName = (String) i.next();
			try{
				// For each SSL channel name, asks the framework for its chains and walks every
				// channel in each chain.
				ChainData[] chainData_array = channelFramework.getAllChains(sslChannelName);
				// Chain Data loop
				for(int j=0; j<chainData_array.length; j++) {
					ChannelData[] channelData_array = chainData_array[j].getChannelList();
					// Channel Data Loop
					for(int k=0; k<channelData_array.length; k++) {
						ChannelData channelData = channelData_array[k];																	
						// The factory is matched by exact class name, so only the TCP channels in
						// those chains supply ports.
						if(channelData.getFactoryType().getName().equals("com.ibm.ws.tcp.channel.impl.TCPChannelFactory")){
							Map propertyBag = channelData.getPropertyBag();
							// The port string is parsed with new Integer, so a missing or
							// non-numeric port throws NumberFormatException, which the
							// ChannelException catch below does not handle; a TCP channel reached
							// through two SSL channels is added twice.
							ports.add(new Integer((String)propertyBag.get("port")));
						}
					}
				}
			}
			catch(ChannelException e){
				// ignore it
			}
		}
		// Stores the collected ports, possibly an empty array, so later calls skip the scan.
		secureChannelPorts = (Integer[]) ports.toArray(new Integer[ports.size()]);
		return secureChannelPorts;
	}
	
	
	
	/**
	 * Handles deltas in the same factory, channel, chain order as processExtensions; only ADDED
	 * deltas do anything, and REMOVED leaves the framework unchanged.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		
		// The second argument is the simple extension point name within the namespace.
		IExtensionDelta[] extDelta = event.getExtensionDeltas(CHANNEL_EXT_NAMESPACE, "factory"); 
		if (extDelta.length > 0) {					
			for(int i=0; i<extDelta.length; i++){
				switch(extDelta[i].getKind()) {
					case IExtensionDelta.ADDED:
						processChannelFactory(extDelta[i].getExtension());
						break;
					case IExtensionDelta.REMOVED:
						// Not support remove at the moment
						break;
				}
			}
		}
		
		extDelta = event.getExtensionDeltas(CHANNEL_EXT_NAMESPACE, "channel"); 
		if (extDelta.length > 0) {					
			for(int i=0; i<extDelta.length; i++){
				switch(extDelta[i].getKind()) {
					case IExtensionDelta.ADDED:
						processChannel(extDelta[i].getExtension());
						break;
					case IExtensionDelta.REMOVED:
						// Not support remove at the moment
						break;
				}
			}
		}
		
		extDelta = event.getExtensionDeltas(CHANNEL_EXT_NAMESPACE, "chain"); 
		if (extDelta.length > 0) {					
			for(int i=0; i<extDelta.length; i++){
				switch(extDelta[i].getKind()) {
					case IExtensionDelta.ADDED:
						// Passing true makes processChain start the chain's group right after
						// adding it.
						processChain(extDelta[i].getExtension(), true);
						break;
					case IExtensionDelta.REMOVED:
						// Not support remove at the moment
						break;
				}
			}
		}
	}
	
	
	/**
	 * This method iterates over chains, as well as the channel lists, and initializes the factories, channels and chains defined in the properties.
	 */
	private void processProperties() {
		// Entries are read by index, e.g. chain.name.1=C, chain.type.1=INBOUND,
		// chain.channelList.1=TCP1:HTTP1 give chain C over channels TCP1 then HTTP1.
		String chainName;
		String chainType;
		String chainGroup;
		// Indexes start at 1 and the loop stops at the first index with no channel list, so with
		// entries 1, 2 and 4, chain 4 is never read.
		for(int i=1;;i++){
			chainName = (String) channelFrameworkProps.get(CHAIN_NAME + i);
			chainGroup =  (String) channelFrameworkProps.get(CHAIN_GROUP + i);
			String channelList = (String) channelFrameworkProps.get(CHAIN_LIST + i);
			chainType =  (String) channelFrameworkProps.get(CHAIN_TYPE + i);
			
			if(channelList == null)
				break;
			
		    // Split the colon separated channel list
		    StringTokenizer st = new StringTokenizer(channelList,":");
		    
		    // StringTokenizer skips empty tokens, so "A::B" counts 2 tokens and the array holds
		    // exactly the names returned.
		    String channels[] = new String[st.countTokens()];
			int y = 0;
		    
			while(st.hasMoreTokens()){   		    	
		    	String channelName = null;
		    	
				/*
				 *  Each token is a channel name; continue processing that channel.
				 */
		        
		    	String token = (String)st.nextToken();		    		
	    		channelName = token;		    		
	    		// The name goes into the chain list before the channel is created, so the chain
	    		// still lists it if creation fails.
	    		channels[y++] = channelName;
		    	    
		    	// The following properties can be left undefined, and defaults will be used
		    	Properties channelProps = new Properties();
		    	try {		    		
			    	if(channelName != null) {
	    				// Example: channel.factory.TCP1=tcp and factory.class.tcp=<class> load
	    				// that class and update its factory properties; without a factory id the
	    				// channel is not added, and the options gathered below are discarded.
	    				String gen_factory = (String) channelFrameworkProps.get(CHANNEL_FACTORY + channelName);
	    				Class gen_cf = null;
	    				if(gen_factory != null){
	    					String factory_class = (String) channelFrameworkProps.get(FACTORY_CLASS + gen_factory);
	    					if(factory_class != null){
	    						gen_cf = Class.forName(factory_class); 
	    						// An empty property set is passed to the factory.
	    						Properties gen_cfProps = new Properties(); // We don't use the properties at this time
	    						initChannelFactory(gen_cf, gen_cfProps);
	    					}
	    				}
	    				
			    		// Each option is copied only when configured; absent ones are left for the
			    		// channel's own defaults.
			    		String port = (String) channelFrameworkProps.get(CHANNEL_PORT + channelName);
			    		if(port != null)
			    			channelProps.put("port", port);
		    			
			    		String hostname = (String) channelFrameworkProps.get(CHANNEL_HOSTNAME + channelName);
			    		if(hostname != null)
			    			channelProps.put("hostname", hostname);
			    		
			    		String maxOpenConns = (String) channelFrameworkProps.get(CHANNEL_MAX_CONNS + channelName);
			    		if(maxOpenConns != null)
			    			channelProps.put("maxOpenConnections", maxOpenConns);
			    		
			    		String persistentTimeout = (String) channelFrameworkProps.get(CHANNEL_PERSIST_TIMEOUT + channelName);
			    		if(persistentTimeout != null)
			    			channelProps.put("persistTimeout", persistentTimeout);
			    		
			    		String readTimeout = (String) channelFrameworkProps.get(CHANNEL_READ_TIMEOUT + channelName);
			    		if(readTimeout != null)
			    			channelProps.put("readTimeout", readTimeout);
			    		
			    		String writeTimeout = (String) channelFrameworkProps.get(CHANNEL_WRITE_TIMEOUT + channelName);
			    		if(writeTimeout != null)
			    			channelProps.put("writeTimeout", writeTimeout);
			    		
			    		String maxKeepAliveRequests = (String) channelFrameworkProps.get(CHANNEL_MAXKEEPALIVEREQUESTS + channelName);
			    		if(maxKeepAliveRequests != null)
			    			channelProps.put("maxKeepAliveRequests", maxKeepAliveRequests);
			    		
			    		String keepAliveEnabled = (String) channelFrameworkProps.get(CHANNEL_KEEPALIVEENABLED + channelName);
			    		if(keepAliveEnabled != null)
			    			channelProps.put("keepAliveEnabled", keepAliveEnabled);
			    		
	    				// Create a channel	    				
	    				if(gen_factory != null)
	    					initChannel(channelName, gen_cf, channelProps);
	    				
			    	}
	    		} catch (Throwable e) {
	    			// A failure in one channel is logged and the loop continues with the next
	    			// token; the chain is still added afterwards.
	    			Tr.error(tc, "channel.load.failure", e);	    			
	    		} 
		    }
		    
	        // Add the chain.  Individual channels may have failed.
			initChain(chainName, chainType, channels, chainGroup);
	    }
	}	
	
	/**
	 * This method processes the factory, channel and chain extension points, in that order.
	 */
	private void processExtensions() {
		// Without an extension registry nothing is read from extensions, and only the properties
		// are processed.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		if (registry == null)
		    return;

		// Factories are processed first so that channels declared in the next step can use them.
		IExtensionPoint point = registry.getExtensionPoint(FACTORY_EXT_ID); 
		if(point != null){
		    IExtension[] extensions = point.getExtensions();
		    if(extensions != null){
		        for (int i = 0; i < extensions.length; i++) {
		        	processChannelFactory(extensions[i]);		        		            
		        }		        	
		    }
		}

		point = registry.getExtensionPoint(CHANNEL_EXT_ID); 
		if(point != null){
		    IExtension[] extensions = point.getExtensions();
		    if(extensions != null){
		        for (int i = 0; i < extensions.length; i++) {
		        	processChannel(extensions[i]);		        		            
		        }		        	
		    }
		}
		
		// Chains come last and are passed false, so they are added but not started here.
		point = registry.getExtensionPoint(CHAIN_EXT_ID); 
		if(point != null){
		    IExtension[] extensions = point.getExtensions();
		    if(extensions != null){
		        for (int i = 0; i < extensions.length; i++) {
		        	processChain(extensions[i], false);		        		            
		        }		        	
		    }
		}
	}

	/**
	 * createExecutableExtension builds an instance of the class attribute, but only its Class is
	 * kept and passed on.
	 */
	private void processChannelFactory(IExtension extension) {
		IConfigurationElement[] ce;
		
		try {
			ce = extension.getConfigurationElements();
			for (int i=0; i<ce.length; i++) {
				// Only elements named factory are used; others in the same extension are ignored.
				if("factory".equals(ce[i].getName())){
					// get and set up the channel factory
					Class cf_class = ce[i].createExecutableExtension("class").getClass();
			        IConfigurationElement[] cf_properties = ce[i].getChildren("property");
			        Map cf_propertyMap = new HashMap(); 
			        if(cf_properties.length > 0){
			        	for(int j=0; j<cf_properties.length; j++){
			        		String name = cf_properties[j].getAttribute("name");
			        		String value = cf_properties[j].getAttribute("value");
			        		// Property children lacking a name or a value are skipped, not
			        		// rejected.
			        		if(name == null || value == null)
			        			continue;
			        		cf_propertyMap.put(name, value);
			        	}
			        }
			        // initializate channel factory
			        initChannelFactory(cf_class, cf_propertyMap);			        
				}
			}
		} catch (Throwable e) {
			// Any failure stops the remaining elements of this extension, and the error is logged.
			Tr.error(tc, "factory.load.failure", e);	    			
		}		
	}
	
	private void processChannel(IExtension extension) {
		IConfigurationElement[] ce;
		
		try {
			ce = extension.getConfigurationElements();
			for (int i=0; i<ce.length; i++) {
				if("channel".equals(ce[i].getName())){
					// get and set up the channel
					String channelName = ce[i].getAttribute("name");
					// The factory attribute is instantiated only to get its Class, which becomes
					// the channel's factory type.
					Class c_class = ce[i].createExecutableExtension("factory").getClass();
			        IConfigurationElement[] channel_properties = ce[i].getChildren("property");
			        Map channel_propertyMap = new HashMap(); 
			        if(channel_properties.length > 0){
			        	for(int j=0; j<channel_properties.length; j++){
			        		String name = channel_properties[j].getAttribute("name");
			        		String value = channel_properties[j].getAttribute("value");
			        		if(name == null || value == null)
			        			continue;
			        		
			        		// A value containing a comma is stored as a String[], e.g. "a,b"
			        		// becomes {"a","b"}, while a value without one stays a String.
			        		if(value.indexOf(",") != -1){
			        			String[] array = value.split(",");
			        			channel_propertyMap.put(name, array);
			        		}
			        		else
			        			channel_propertyMap.put(name, value);
			        	}
			        }
			        // initialize channel
			        initChannel(channelName, c_class, channel_propertyMap);
				}
			}
		} catch (Throwable e) {
			// As with factories, one failure ends this extension's remaining elements.
			Tr.error(tc, "channel.load.failure", e);	    			
		}		
	}

	private void processChain(IExtension extension, boolean add) {
		IConfigurationElement[] ce;
		
		try {
			ce = extension.getConfigurationElements();
			for (int i=0; i<ce.length; i++) {
				if("chain".equals(ce[i].getName())){
					// get and set up the chain
					String chainName = ce[i].getAttribute("name");
					String chainType = ce[i].getAttribute("type");
					String chainGroup = ce[i].getAttribute("group");
					
			        IConfigurationElement[] channels = ce[i].getChildren("channel");
			        ArrayList array = null;
			        String[] channelList = null;  
			        if(channels.length > 0){
			        	channelList = new String[channels.length];
			        	
			        	for(int j=0; j<channels.length; j++){
			        		String channelName = channels[j].getAttribute("name");
			        		// honor the order number defined in the xml file instead
			                // of the order it appears in the xml file
			        		int order = Integer.parseInt(channels[j].getAttribute("order"));
			        		if(channelName == null)
			        			continue;
			        		
			        		if(array == null)
			        			array = new ArrayList();
			        		
			        		// ArrayList.add(index, e) needs index no greater than the current
			        		// size; orders 0 then 1 give [A,B], orders 0 then 0 give [B,A], and
			        		// order 1 on an empty list throws IndexOutOfBoundsException.
			        		array.add(order,channelName);
			        	}
			        	channelList = getChannelList(array);
			        	initChain(chainName, chainType, channelList, chainGroup);	
			        
			        	// Only registry additions start the group here; chains found at startup
			        	// are only added.
			        	if(add)
			        		startChainsByAcceptorID(chainGroup);
			        }
				}
			}
		} catch (Throwable e) {
			Tr.error(tc, "chain.load.failure", e);	    			
		}		
	}

	/**
	 * Replaces the framework's properties for every channel of that factory class; failures are
	 * logged, not thrown.
	 */
	private void initChannelFactory(Class cf_class, Map cf_propertyMap) {
		try {
			if(cf_class == null)
	    		return;   
			channelFramework.updateAllChannelFactoryProperties(cf_class, cf_propertyMap);
		} catch (Throwable e) {
			Tr.error(tc, "factory.load.failure", e);	    			
		}
    }
	
	/**
	 * Silently does nothing when the name or the factory class is missing.
	 */
	private void initChannel(String channelName, Class cf, Map cfProps) {
		try {
			if(channelName == null)
	    		return;   
	
	        if(cf == null)
	    		return;    	
	    	
	    	// Register SSL channel information
			if(cf.getName().equalsIgnoreCase(SSL_FACTORY)){
				cfProps = getSSLChannelProperties(channelName);
				if(cfProps == null)
					throw new RuntimeException();
				
				if(secureChannels == null)
					secureChannels = new ArrayList();
				// The name is recorded before addChannel runs, so an SSL channel whose addChannel
				// fails still appears in secureChannels.
				secureChannels.add(channelName);
			}
	        	        
			// Add Channel
			channelFramework.addChannel(channelName, cf, cfProps);
		} catch (Throwable e) {
			// Logs the channel name along with the cause.
			Tr.error(tc, "channel.load.failure", new Object[] { channelName, e });
		}
    }
	
	/**
	 * Returns without adding anything when the name is missing, the type is neither INBOUND nor
	 * OUTBOUND, or the channel list is empty.
	 */
	private void initChain(String chainName, String chainType, String[] channels, String chainGroup) { 
		try {
			if(chainName == null)
	    		return;    	
	    	
	        // The type is matched case-insensitively; a null type throws NullPointerException,
	        // which is logged below.
	        if(!chainType.equalsIgnoreCase("INBOUND") && !chainType.equalsIgnoreCase("OUTBOUND"))
	    		return;    
	        
	        // must have some existing channels
	    	if(channels.length == 0)
	    		return;
	        	    	
	        // Add Chain
	    	if(chainType.equalsIgnoreCase("INBOUND"))
	    		channelFramework.addChain(chainName, FlowType.INBOUND, channels);
	    	else
	    		channelFramework.addChain(chainName, FlowType.OUTBOUND, channels);
	    	
	    	// Add Chain to Chain Group
	    	if(chainGroup != null){
	    		// The first chain in a group creates the group, and later chains are appended to
	    		// it.
	    		if(channelFramework.getChainGroup(chainGroup) == null){
	    			String[] list = new String[1];
	    			list[0] = chainName;
	    			channelFramework.addChainGroup(chainGroup, list);
	    		}
	    		else
	    			channelFramework.addChainToGroup(chainGroup, chainName);
	    	}
		} catch (Throwable e) {
			Tr.error(tc, "chain.load.failure", e);	    			
		}
    }

	
    // Convert an ArrayList of channel names to an array of names.
    private String[] getChannelList(ArrayList channelNames) { 
    	// Returns null for a null or empty list, never an empty array.
    	if((channelNames == null) || channelNames.size() <= 0)
    		return null;
    	String[] channelList = new String[channelNames.size()];
    	for(int i=0; i< channelNames.size(); i++){
    		channelList[i] = (String)channelNames.get(i);
    	}
    	
    	return channelList;
    }  

	/********************************************************** SSL Channels ***************************************************************************/
    
    /**
    * This method will return a set of SSL properties to initialize an SSL Channel. The returned Properties will contain an array of ciphers and various 
    * information about the SSL Channel
    * 
    */
   private Properties getSSLChannelProperties(String sslChannelName) throws Exception{ 

   	// Each setting is read from "com.ibm.ssl.<setting>.<channel>" and stored under
   	// "com.ibm.ssl.<setting>"; any rejected value logs an error and returns null.
   	Properties sslProps = new Properties();
   	
   	
       // ***** sslProtocol *****
       String sslProtocol = (String) channelFrameworkProps.get("com.ibm.ssl.protocol." + sslChannelName);
       // The protocol is optional, but when set it must exactly match one of five values,
       // case-sensitively.
       if( sslProtocol != null && !sslProtocol.equals("SSL")
       		&& !sslProtocol.equals("SSL_TLS")
       		&& !sslProtocol.equals("SSLv3")
               && !sslProtocol.equals("TLS")
               && !sslProtocol.equals("TLSv1")
               ){
           Tr.error(tc, "framework.property.error",new Object[]{sslProtocol,"com.ibm.ssl.protocol." + sslChannelName});
           return null;
       } 
       // set the protocol if it is not null
       if( sslProtocol != null)
           sslProps.put("com.ibm.ssl.protocol", sslProtocol );
       
       // ***** keyStoreType *****
       String keyStoreType = (String) channelFrameworkProps.get("com.ibm.ssl.keyStoreType." + sslChannelName);       

       // The key store type is optional, and when set must be JKS, JCEKS or PKCS12.
       if( keyStoreType != null && !keyStoreType.equals("JKS")   
               && !keyStoreType.equals("JCEKS")
               && !keyStoreType.equals("PKCS12")) {
           Tr.error(tc, "framework.property.error",new Object[]{keyStoreType,"com.ibm.ssl.keyStoreType." + sslChannelName});
           return null;
       } 
       
       //set keyStoreType if it is not null
       if( keyStoreType != null)
           sslProps.put("com.ibm.ssl.keyStoreType", keyStoreType );
       
       // ********* Keystore *********
       String keyStore = (String) channelFrameworkProps.get("com.ibm.ssl.keyStore." + sslChannelName);    

       // The key store path is required.
       if(keyStore == null){
           Tr.error(tc, "framework.property.error",new Object[]{keyStore,"com.ibm.ssl.keyStore." + sslChannelName});
           return null;
       }
       
       // The resolved path is used only to test that the file exists; the configured string is
       // what gets stored.
       String diskCert = checkKeyStorePath( keyStore );
       if (diskCert != null) {
           sslProps.put("com.ibm.ssl.keyStore", keyStore ); //pass in the key
       } 
       else{
           Tr.error(tc, "framework.property.error",new Object[]{keyStore,"com.ibm.ssl.keyStore." + sslChannelName});
           return null;
       }
       
       
       // ********* Keystore Password *********
       String keyStorePassword = (String) channelFrameworkProps.get("com.ibm.ssl.keyStorePassword." + sslChannelName);    

       if(keyStorePassword == null){
           Tr.error(tc, "framework.property.error",new Object[]{keyStorePassword,"com.ibm.ssl.keyStorePassword." + sslChannelName});
           return null;
       }
       // Loads the key store from the configured string with the given password; a wrong password
       // or unreadable file throws out of this method, and initChannel catches it.
       checkKeyStorePassword(keyStoreType,(String)sslProps.get("com.ibm.ssl.keyStore"),keyStorePassword );
       sslProps.put("com.ibm.ssl.keyStorePassword", keyStorePassword ); //pass in the password
       
      
       // ********* truststore *********
       String trustName = (String) channelFrameworkProps.get("com.ibm.ssl.trustStoreType." + sslChannelName);
       // The trust store follows the same rules as the key store: optional type, then a required
       // path that must exist and a password that must load it.
       if( trustName != null && !trustName.equals("JKS")
               && !trustName.equals("JCEKS")
               && !trustName.equals("PKCS12")) {
           Tr.error(tc, "framework.property.error",new Object[]{trustName,"com.ibm.ssl.trustStoreType." + sslChannelName});
           return null;
       } 
       //set the trustStoreType if it is not null
       if( trustName != null)
           sslProps.put("com.ibm.ssl.trustStoreType", trustName );
      
       String trustPath = (String) channelFrameworkProps.get("com.ibm.ssl.trustStore." + sslChannelName);
       if(trustPath == null){
           Tr.error(tc, "framework.property.error",new Object[]{trustPath,"com.ibm.ssl.trustStore." + sslChannelName});
           return null;
       }
       diskCert = checkKeyStorePath( trustPath );
       if (diskCert != null) {
           sslProps.put("com.ibm.ssl.trustStore", trustPath ); //pass in the key
       }
       else{
           Tr.error(tc, "framework.property.error",new Object[]{ trustPath , "com.ibm.ssl.trustStore." + sslChannelName});
           return null;
       }
       
       // ********* Truststore Password *********
       String trustPassword = (String) channelFrameworkProps.get("com.ibm.ssl.trustStorePassword." + sslChannelName);    

       if(trustPassword == null){
           Tr.error(tc, "framework.property.error",new Object[]{trustPassword,"com.ibm.ssl.trustStorePassword." + sslChannelName});
           return null;
       }
       // A null trust store type falls back to the platform default type inside
       // checkKeyStorePassword.
       checkKeyStorePassword(trustName,(String)sslProps.get("com.ibm.ssl.trustStore"),trustPassword );
       sslProps.put("com.ibm.ssl.trustStorePassword", trustPassword ); //pass in the password
       
       
           
       // ********* ClientAuthentication *********
       String clientAuth = (String) channelFrameworkProps.get("com.ibm.ssl.clientAuthentication." + sslChannelName);
       // Client authentication is required and must be true or false, in any case.
       if( ( clientAuth == null || (!clientAuth.equalsIgnoreCase("true")&&!clientAuth.equalsIgnoreCase("false")))) {
           Tr.error(tc, "framework.property.error",new Object[]{clientAuth,"com.ibm.ssl.clientAuthentication." + sslChannelName});
           return null;
       }
       else if(clientAuth != null ){
           sslProps.put("com.ibm.ssl.clientAuthentication", clientAuth);
       }
       
                  
       // ********* Chipersuite *********
       String ciphersS = (String) channelFrameworkProps.get("com.ibm.ssl.enabledCipherSuites." + sslChannelName);
       // when no cipher suites are configured, the SSL provider's default suites are used
       if(ciphersS != null){
           // Cipher suites are stored as a String[] split on commas, e.g. "A,B" becomes {"A","B"}.
           sslProps.put("com.ibm.ssl.enabledCipherSuites", ciphersS.split(","));
       }
       if(tc.isEntryEnabled())
           Tr.exit(tc, "checkSSLConfiguration"); 
       // Reached only when every required setting was present and valid.
       return sslProps;
   }
    
    
   /**
	 * Check whether the keystore path is a valid path
	 */
	private static String checkKeyStorePath( String kstore ) {
		
		//Verify the keystore first
		File file;
		// A path with no leading slash and no backslash gets one, e.g. "keys/a.jks" becomes
		// "/keys/a.jks".
		if( !kstore.startsWith("/") && kstore.indexOf('\\')==-1 ) kstore = "/" + kstore;
		file = new File ( kstore );
		// If that path does not exist, it is retried under the working directory, e.g. "/opt/app"
		// plus "/keys/a.jks" gives "/opt/app/keys/a.jks".
		if ( !file.exists() && !file.isFile() ) {
			String dir = new File ("").getAbsolutePath();  
			file = new File ( dir + kstore );
			if ( !file.exists() && !file.isFile()) {
				// Null tells the caller the store was not found at either location.
				return null;
			}
		}
		
		if(file != null)																																																							
			return file.getAbsolutePath();
		else
			return null;		
	}
	
	/** 
 * Check whether if the keystore password is correct
 */
	private static void checkKeyStorePassword( String kstype, String kstore_path, String kspass) throws Exception { 
		// A null type falls back to KeyStore.getDefaultType().
		if ( kstype == null )
			kstype = KeyStore.getDefaultType(); 
		KeyStore ks = KeyStore.getInstance( kstype );
		
   	// Throws FileNotFoundException if the path cannot be opened as given.
   	InputStream fis = new FileInputStream( kstore_path ); 
	   try {
	   	// load throws when the password does not match or the data is not of that type; finally
	   	// closes the stream in both cases.
	   	ks.load( fis , kspass.toCharArray() );
	   } finally {
	   	fis.close();
	   }
	}
   
}
