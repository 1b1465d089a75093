/*
 * Runs the single web container instance. getWebContainer creates it; the constructor sets a
 * default virtual host and a virtual-host mapper, then initializes. Initialization registers one
 * VirtualHost for each alias "host:port" and starts the channel chains through the provider given
 * to setChannelFwProvider. Several settings are loaded lazily and cached: context mappings from a
 * file named by a system property, the URI encoding chosen from the default locale's language, and
 * the auth engine and JSP compiler from extension points. Connection contexts are kept per thread.
 */
package com.ibm.pvc.internal.webcontainer;

import com.ibm.pvc.internal.webcontainer.security.UserAdminAuthEngine;
import com.ibm.pvc.internal.webcontainer.servlet.ServletConnectionContext;
import com.ibm.pvc.webcontainer.provider.IChannelFrameworkProvider;
import com.ibm.pvc.webcontainer.provider.IJspCompiler;
import com.ibm.pvc.webcontainer.security.AuthEngine;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.webcontainer.VirtualHostConfigurationHelper;
import com.ibm.ws.webcontainer.srt.SRTConnectionContext;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class WebContainer extends com.ibm.ws.webcontainer.WebContainer
{
	private Properties contextMapper = null;
	private WebContainerActivator 	_wcActivator = null;
	/**
	 * Set only at the end of initialize, after hosts are mapped and chains started; VirtualHost
	 * refuses requests while it is false.
	 */
	private boolean								_initialized;
	/**
	 * Holds one ServletConnectionContext per thread, created on first use;
	 * releaseConnectionContext does nothing, so the context stays bound to its thread.
	 */
	private static ThreadLocal		_threadLocal = new ThreadLocal();		
	private static AuthEngine						_authEngine = null;
	private	static IJspCompiler						jspCompiler = null;
	private static IChannelFrameworkProvider _cfProvider = null;
	
	private WebContainer(WebContainerActivator wcActivator, String containerName, com.ibm.ws.container.Container container)
	{
		super(containerName,container);
		_wcActivator = wcActivator;
		// The mapper is assigned before initialize because loadVirtualHosts adds its mappings to
		// it.
		requestMapper = new VirtualHostMapper();
		WebContainerConfiguration wcConfig = new WebContainerConfiguration();
				
	   //default virtual host
		wcConfig.setDefaultVirtualHostName("default_host");
	      
		// On a new instance _initialized is still false, so initialize runs every time the
		// constructor does.
		if(!isInitialized())
			initialize(wcConfig);
	} 
	//  WebContainer() 
              
	public void initialize(WebContainerConfiguration config)
    {
   
       super.initialize(config);
        /* create a list of the virtual hosts we know about */        
        loadVirtualHosts(config);
        
        // Chains start after the hosts are mapped, so requests arriving on them find a mapped
        // host.
        startChains();
        
        _initialized = true;        
    }
    
    public void destroy()
    {
    	super.destroy();
        stopChains();
        // Clearing the shared instance lets the next getWebContainer call build a new one.
        self = null;
    }// destroy()
	
	public SRTConnectionContext getConnectionContext()
    {
    	SRTConnectionContext connectionContext = null;
		
		if((connectionContext = (ServletConnectionContext)_threadLocal.get()) == null)
		{
					connectionContext = new ServletConnectionContext();
					_threadLocal.set(connectionContext);
		}//if
	    
	    return connectionContext;	
    }//getConnectionContext()
	
	public void releaseConnectionContext(SRTConnectionContext connectionContext)
	{	
    }// releaseConnectionContext()

/**
 * The first call creates the instance with the given activator; later calls ignore the argument
 * and return the existing instance.
 */
public static com.ibm.ws.webcontainer.WebContainer getWebContainer(WebContainerActivator wcActivator)
    {
        if( self == null )
		      {//there is no web-container yet
		      	self = new WebContainer(wcActivator, "Was.webcontainer", null);
		      }// if
        return self;
    }// getWebContainer()
	
	  public void loadVirtualHosts(WebContainerConfiguration webconfig)
    {
        com.ibm.ws.http.VirtualHost host;
        com.ibm.ws.http.VirtualHost[] hosts = webconfig.getVirtualHosts();
        //for each virtual host 
        for(int i=0;i<hosts.length;i++)
        {
            host = hosts[i];
            
            com.ibm.pvc.internal.webcontainer.VirtualHost wchost = new com.ibm.pvc.internal.webcontainer.VirtualHost(host.getName(), this,_wcActivator);
            wchost.setName(host.getName());
            
            wchost.init(VirtualHostConfigurationHelper.createConfiguration(host));
            
            com.ibm.ws.http.Alias aliases[] = host.getAliases();
            StringBuffer buf = new StringBuffer();
			      String hostName;
			      String port = null;
           
            //for each alias
            for(int j=0;j<aliases.length;j++)
            {                                                                
                hostName = aliases[j].getHostname();
                port = aliases[j].getPort();
                // An alias without a port takes the configured "http.port". The host name is
                // lowercased, so a key reads like "localhost:8080". A mapping failure becomes a
                // RuntimeException, which aborts initialization before _initialized is set.
                if(port == null)
                    port = WebContainerActivator.getWebContainerConfig().get("http.port").toString();
                
                hostName = hostName.toLowerCase();
                buf.setLength(0);
                buf.append(hostName);
                buf.append(":");
                buf.append(port);
                
                try{
                    requestMapper.addMapping(buf.toString(), wchost);
                }
                catch(Exception e)
                {
                	throw new RuntimeException(e);
                }
            }  
        } 
    } 
    
	public synchronized void startChains() 
	{
		if (tc.isEntryEnabled()) com.ibm.ejs.ras.Tr.entry(tc, "startChains");
		try {
			// Chains are addressed by acceptor ID. With no provider set, nothing starts; provider
			// errors are logged rather than thrown, so initialization still completes.
			if (_cfProvider != null)
				_cfProvider.startChainsByAcceptorID("com.ibm.pvc.webcontainer");
		} catch (java.lang.Throwable t) {
			com.ibm.ejs.ras.Tr.error(tc, "ERROR_STARTING_CHANNEL_CHAINS", t);
		}
		if (tc.isEntryEnabled()) com.ibm.ejs.ras.Tr.exit(tc, "startChains");
	}

	public synchronized void stopChains() 
	{
		if (tc.isEntryEnabled()) com.ibm.ejs.ras.Tr.entry(tc, "startChains");
		try {
			if (_cfProvider != null)
				_cfProvider.stopChainsByAcceptorID("com.ibm.pvc.webcontainer");
		} catch (java.lang.Throwable t) {
		  com.ibm.ejs.ras.Tr.error(tc, "ERROR_STOPPING_CHANNEL_CHAINS", t);
		}
		if (tc.isEntryEnabled()) com.ibm.ejs.ras.Tr.exit(tc, "startChains");
	}

      
	public boolean isInitialized()
	{
       return _initialized;
	}//isInitialized()
	
	public static boolean isSSOEnabled() 
	{
		String ssoEnabled = System.getProperty("com.ibm.pvc.webcontainer.ssoEnabled");
		if (ssoEnabled == null) return false;
		if (ssoEnabled.equalsIgnoreCase("true") == true) return true;
		return false;
	}
	/**
	 * Cached after the first successful load. If the property is unset, or loading fails (the
	 * error is logged), null is returned and the next call tries again. With null, VirtualHost
	 * admits only loopback clients.
	 */
	public Properties getContextMappings()
	{
		if(contextMapper != null) 
			return contextMapper;
		
		String vhostmap = System.getProperty("com.ibm.pvc.webcontainer.vhost.configfile");
		if (vhostmap != null)
		{
			try
			{
				contextMapper = WebContainerUtil.loadConfigFile(vhostmap);
			}
			catch (java.lang.Throwable t)
			{
				com.ibm.ejs.ras.Tr.error(tc, "ERROR_LOADING_VHOST_CONFIG_FILE", t);
				return null;
			}
		}
		return contextMapper;
	}

	
	/**
	 * The result is cached in the inherited encoding field. Properties come from the file named by
	 * the system property; if that yields nothing, they come from this bundle's
	 * META-INF/encoding.properties, tried first as a resource and then as an entry. Keys are
	 * language codes: with a default locale of "ja", the "ja" property is used, and a missing key
	 * gives "UTF-8".
	 */
	public String getURIEncoding()
	{
		 if (tc.isEntryEnabled()) com.ibm.ejs.ras.Tr.entry(tc, "getURIEncoding");
		
		 if(encoding != null) return encoding;
			
		 String language = null;
		 Properties props = new Properties();
	
		String encodingPropsFile = System.getProperty("com.ibm.pvc.webcontainer.encoding.configfile");
		if (encodingPropsFile != null)
		{
			try
			{
				props = WebContainerUtil.loadConfigFile(encodingPropsFile);			
			}
			catch (java.lang.Throwable t)
			{
			  com.ibm.ejs.ras.Tr.error(tc, "ERROR_LOADING_ENCODING_CONFIG_FILE", t);
				FFDCFilter.processException(t, "loadEncodingConfiguration", "500");
			}
		}
			
		 if (props.isEmpty())
		 {
		 	     try 
			     {						
			     	   BundleContext bc = WebContainerActivator.getBundleContext();
				       Bundle bundle = bc.getBundle();
				       URL encodingURL = bundle.getResource("META-INF/encoding.properties");
				       if(encodingURL == null) 
				       	encodingURL = bundle.getEntry("META-INF/encoding.properties");
					   InputStream is = encodingURL.openStream();	
				       props.load(is);
					   is.close();	
			     } 
			      catch (java.lang.Throwable t) 
			     {
			     	   com.ibm.ejs.ras.Tr.error(tc,"ERROR_CONFIGURING_WEBCONTAINER",t);
			     	   FFDCFilter.processException(t, "loadEncodingConfiguration", "500");
			     }		
		 }
			
		 // The locale properties are handed to the configuration even when empty, because both
		 // loads can fail.
		 WebContainerConfiguration.setLocaleProps(props);
		
		 language = java.util.Locale.getDefault().getLanguage();
		
		 if(language != null)		
		 	encoding = props.getProperty(language);
		 if(encoding == null) 
		 	encoding = "UTF-8";
		 
		 if (tc.isEntryEnabled()) com.ibm.ejs.ras.Tr.exit(tc, "loadEncodingConfiguration");
			
		return encoding;
	}	
	/**
	 * With no contributed extensions, a UserAdminAuthEngine is used. Otherwise the first
	 * "authEngine" element's class is instantiated. Failures are logged and leave the result null;
	 * only a non-null engine is cached.
	 */
	public static com.ibm.pvc.webcontainer.security.AuthEngine getAuthEngine() 
	{
		if (_authEngine != null) 
			return _authEngine;
		
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(
					"com.ibm.pvc.webcontainer.authengine");

		try {
					
					IExtension[] extensions = point.getExtensions();
					
					if (extensions == null || extensions.length == 0){
					   _authEngine = new UserAdminAuthEngine();
					   return _authEngine;
					}
					
					for (int i = 0; i < extensions.length && _authEngine == null; i++) {
							IExtension extension = extensions[i];
							IConfigurationElement[] elements =
								extension.getConfigurationElements();
							for (int j = 0; j < elements.length && _authEngine == null; j++) {
								IConfigurationElement element = elements[j];
								if (element.getName().equalsIgnoreCase("authEngine")) {
										_authEngine =
											(AuthEngine) element.createExecutableExtension("class");
									}
							}
						}
				} catch (java.lang.Throwable t) {
					com.ibm.ejs.ras.Tr.error(tc, "ERROR_LOADING_AUTHENGINE_IMPL", t);
				}
			return _authEngine;
	}
	/**
	 * Instantiates the first "jspCompiler" element found across the extensions. A missing
	 * registry, extension point or extension list, or a failure, yields null, which is not cached,
	 * so later calls search again.
	 */
	public static IJspCompiler getJspCompiler() 
	{
		if (jspCompiler != null) 
			return jspCompiler;

		try {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			if (registry == null) 
				return null;

			IExtensionPoint point = registry.getExtensionPoint(
													"com.ibm.pvc.webcontainer.internal.jspcompiler");
			if (point == null) 
				return null;

			IExtension[] extensions = point.getExtensions();
			if (extensions != null) {
				for (int i=0; i<extensions.length; i++) {
					IConfigurationElement[] configurationElements =
						extensions[i].getConfigurationElements();

					for (int j=0; j<configurationElements.length; j++)
						if ("jspCompiler".equals(configurationElements[j].getName()))
							{
								jspCompiler= (IJspCompiler) configurationElements[j].createExecutableExtension("class");
							return jspCompiler;
							}
				}
			}
			else
				return null;
		} catch (java.lang.Throwable t) {
			com.ibm.ejs.ras.Tr.error(tc, "ERROR_CONFIGURING_WEBCONTAINER", t);
		}
		return null;
	}
	
	/**
	 * The provider is static and shared; it must be set before startChains runs, or no chains
	 * start.
	 */
	public static void setChannelFwProvider(IChannelFrameworkProvider	cfProvider)
	{
		_cfProvider = cfProvider;
	}
	public static IChannelFrameworkProvider getChannelFwProvider()
	{
		return _cfProvider;
	}
}//class WebContainer
