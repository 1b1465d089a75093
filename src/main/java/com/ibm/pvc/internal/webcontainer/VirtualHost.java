/*
 * Routes each incoming servlet request to a web application, or answers with a small HTML error
 * page. It rejects the request when the container is not initialized, no context root can be
 * resolved, the query fails the integrity hook, or the client address and port are not allowed by
 * the container's context mappings. handleRequest drives the flow. checkRequest resolves the
 * context root by trimming the decoded path one segment at a time through searchForContext.
 * searchForContext scans the contributed application extensions, starts the contributing bundle
 * when it has an activator, and registers the application with the container. The set of already
 * matched roots is shared across requests and is touched only under the synchronized checkRequest.
 */
package com.ibm.pvc.internal.webcontainer;

import com.ibm.pvc.internal.webcontainer.webapp.BundleDeployedModule;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.ws.webcontainer.exception.WebAppNotLoadedException;
import com.ibm.ws.webcontainer.webapp.WebApp;
import com.ibm.wsspi.webcontainer.IResponse;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.webapplication.WebApplication;

public class VirtualHost extends com.ibm.ws.webcontainer.VirtualHost
{
	private BundleContext  												_context = null;
	private WebContainerActivator 								_wcActivator = null;
	/**
	 * Context roots already matched by searchForContext; a hit returns at once and skips the
	 * extension registry scan and registration.
	 */
	private HashSet 															_activeBundles = new HashSet();
	
	private static com.ibm.ejs.ras.TraceComponent tc = com.ibm.ejs.ras.Tr.register
		(VirtualHost.class.getName(), "Web Container", "com.ibm.pvc.webcontainer.resources.messages");
		
	public VirtualHost(String hostName, com.ibm.ws.container.Container container, WebContainerActivator activator)
	{
		super(hostName, container);
		_wcActivator = activator;
		// Used later to look up the SAX parser factory and WebApplication services when an
		// application is registered.
		_context = WebContainerActivator.getBundleContext();		
	}// VirtualHost() 
	
	
	public void handleRequest (javax.servlet.ServletRequest req, javax.servlet.ServletResponse resp)
		throws java.lang.Exception
	{
        // The cast requires the container's SRT request wrapper; the raw IRequest supplies the
        // URI, port, query and address used by the checks and is the target of any error page.
        com.ibm.wsspi.webcontainer.IRequest _iReq = ((com.ibm.ws.webcontainer.srt.SRTServletRequest)req).getIRequest();
        String uri = _iReq.getRequestURI();
        int port = _iReq.getServerPort();
        String query = _iReq.getQueryString();
        String remoteAddr = _iReq.getRemoteAddr();
                
        if ( tc.isInfoEnabled() ) 
        {
			  com.ibm.ejs.ras.Tr.info(tc, "requestURI = " + uri);
			  com.ibm.ejs.ras.Tr.info(tc, "query string = " + query );
			  com.ibm.ejs.ras.Tr.info(tc, "remote address = " + remoteAddr);
			  com.ibm.ejs.ras.Tr.info(tc, "port = " + port);
        }// if
        
		  // The checks run in a fixed order: initialization, context root, query integrity, then
		  // client access. Each failure writes an error page through processException and returns
		  // without dispatching.
		  if (!((WebContainer)com.ibm.ws.webcontainer.WebContainer.getWebContainer()).isInitialized())
	   	{
	   		processException(_iReq, Message.getString("ERROR_INITIALIZING_WEBCONTAINER"), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	   		return;
	   	}// if
		    
	   	// Besides naming the root, checkRequest may start and register the matching web
	   	// application, so it has to run before dispatch. It returns null only when the URI cannot
	   	// be decoded with the container's URI encoding.
	   	String cntxtRoot = checkRequest(uri);
	   	if (cntxtRoot == null) 
	   	{
	      	processException(_iReq, Message.getString("ERROR_LOADING_WEBAPPLICATION", uri), HttpServletResponse.SC_NOT_FOUND);
	      	return;
	   	}// if
	     
		/* Subsequent conditions must be true in order to continue
	      	1. the query string passes the integrity check 
	      	2. client access restrictions    			
		*/
	    
	    if(query == null || checkIntegrity(URLDecoder.decode(query))) 
	    {
	      	// The port goes in as text because checkAccessibility compares it against the port
	      	// tokens of a mapping entry.
	      	String addr = Integer.toString(port);
	      	if (!checkAccessibility(cntxtRoot, remoteAddr, addr)) 
	      	{
				   processException(_iReq, Message.getString("ERROR_ACCESSING_WEBAPPLICATION", cntxtRoot), HttpServletResponse.SC_FORBIDDEN);
				   return;
	      	}// if
        } // if 
        else 
        {
			 processException(_iReq, Message.getString("ERROR_ACCESSING_WEBAPPLICATION", cntxtRoot), HttpServletResponse.SC_FORBIDDEN);
			 return;
	    } // else
			
       // Only URIs beginning with "/" are dispatched; any other URI falls through and the method
       // returns without writing a response.
       if (uri.startsWith("/"))
       {
       	com.ibm.wsspi.webcontainer.RequestProcessor reqProcessor = null;
       	String errHandlingUri = null;
       	try
       	{
       		if (tc.isDebugEnabled()) com.ibm.ejs.ras.Tr.debug(tc, "Looking for webgroup for --> " + uri );
       		// Strips the leading slash, decodes the rest and puts the slash back, e.g.
       		// "/app/a%20b" becomes "/app/a b", the form the request mapper matches.
       		errHandlingUri = "/" + URLDecoder.decode(uri.substring("/".length()),com.ibm.ws.webcontainer.WebContainer.getWebContainer().getURIEncoding());
       		reqProcessor = requestMapper.map(errHandlingUri);
       		reqProcessor.handleRequest(req, resp);
       	}// try
       	catch (NullPointerException n){
       		if (reqProcessor != null)
       			throw n;
       		reqProcessor = requestMapper.map(errHandlingUri);
       		if (reqProcessor == null) 
       			throw new com.ibm.ws.webcontainer.exception.WebGroupVHostNotFoundException(uri);
       		reqProcessor.handleRequest(req, resp);
       	}// catch
       	catch (java.lang.Throwable t)
       	{
       		com.ibm.ejs.ras.Tr.error(tc, "ERROR_ACCESSING_WEBAPPLICATION", t);
       		processException(_iReq, Message.getString("ERROR_ACCESSING_WEBAPPLICATION", cntxtRoot), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       		return;
       	}
       }// if
         		
	}// handleRequest()
	
	 /**
	   * checkRequest  requirements:
	   * 1. decode the request path with the container's URI encoding
	   * 2. find the context root serving the path
	   *
	   * @param uri request URI
	   **/
	private synchronized String checkRequest(String uri)
		throws BundleException, WebAppNotLoadedException
	{
		String decodedPath=null;
		try
		{ 
	    	decodedPath = URLDecoder.decode(uri,com.ibm.ws.webcontainer.WebContainer.getWebContainer().getURIEncoding());
		}//try
		catch (java.io.UnsupportedEncodingException e) 
		{
	    	return null;
		}//catch
	
		int index;
		String path = decodedPath;
		// The leading slash makes every candidate start with "/". For "/app/sub/page.jsp" the loop
		// tries "/app/sub/page.jsp", "/app/sub" and "/app", then stops when the path becomes
		// empty, so "/" itself is never searched.
		if ((path.length() == 0)||(path.charAt(0) != '/')) 
	  		path = "/"+path;
		
		index = path.lastIndexOf('/');
		while(((path.length()>1))&&(index>=0)) 
		{
			String context = searchForContext(path);
			if (context!=null) return context;
			path = path.substring(0, index);
			index = path.lastIndexOf('/');
		}// while
		
		// Fallback when no contributed application matches: the first segment of the decoded path,
		// e.g. "/app" for "/app/sub/page.jsp", or "/" for "/". Access is then checked against it,
		// and the mapper decides what serves it.
		return getContextRoot(decodedPath);
	}// checkRequest()
	
	/**
	 * checkIntegrity	placeholder check of the decoded query;
	 * currently every query is accepted.
	 *
	 * @param query String
	 **/
	private synchronized boolean checkIntegrity(String query)
	{
		return true;
	}// checkIntegrity()
	
	/**
	 * checkAccessibility	requirements:
	 * 1. client access restricted
	 **/
	private synchronized boolean checkAccessibility(String context, String remoteAddr, String port)
		throws UnknownHostException
	{
		if (tc.isEntryEnabled())
			com.ibm.ejs.ras.Tr.entry(tc, "checkAccessibility");
		
			// check configuration parameter
		WebContainer wc = (WebContainer)com.ibm.ws.webcontainer.WebContainer.getWebContainer();
		Properties props = wc.getContextMappings();
		// Without a mappings file, only loopback clients are accepted: "localhost", any "127."
		// address, or the IPv6 loopback forms.
		if (props == null)
		{
			if (remoteAddr.equalsIgnoreCase("localhost") || remoteAddr.startsWith("127.") 
				|| remoteAddr.startsWith("0:0:0:0:0:0:0:1") || remoteAddr.equalsIgnoreCase("::1"))
 			{
 				return true;
 			}// if
 			else
 				return false;
					
		}// if
			
		String domain = null;
		if( (domain = (String)props.get("/*") ) != null ){
	
			if(domain.equalsIgnoreCase("*:*"))
				return true;
		}

		// A context with no entry of its own gets the same loopback-only rule.
		if(! (( domain = (String)props.get(context)) != null) ){
			if (remoteAddr.equalsIgnoreCase("localhost") || remoteAddr.startsWith("127.") 
				|| remoteAddr.startsWith("0:0:0:0:0:0:0:1") || remoteAddr.equalsIgnoreCase("::1"))
 			{
 				return true;
 			}// if
 			else
 				return false;
		}

		
       if(domain != null && domain.indexOf(':') != -1){
 		   String ipaddress;
 		   String ports;
 		   StringTokenizer st = new StringTokenizer(domain, ":");
 		   ipaddress = st.nextToken();
 		   ports = st.nextToken();
 		   
			if ( (ipaddress.equalsIgnoreCase(remoteAddr) || ipaddress.equalsIgnoreCase("*")) && checkPortAccessibility(port, ports) ){
 				return true;
 			}
 			
			if (!ipaddress.equalsIgnoreCase(remoteAddr) && checkPortAccessibility(port, ports) && (remoteAddr.equalsIgnoreCase("localhost") || remoteAddr.startsWith("127.") || remoteAddr.startsWith("0:0:0:0:0:0:0:1") || remoteAddr.equalsIgnoreCase("::1")) 	)
 			{
 				return true;
 			}
 			
			if (!ipaddress.equalsIgnoreCase(remoteAddr) && checkPortAccessibility(port, ports) && (ipaddress.equalsIgnoreCase("*"))	)
 			{
 				return true;
 			}			
 			
       } else {
     	   // An entry without a colon is read as a port list alone; then only loopback clients or
     	   // this machine's own address pass. A failing local host lookup throws
     	   // UnknownHostException to the caller.
     	   if( checkPortAccessibility(port, domain) && (remoteAddr.equalsIgnoreCase("localhost") || remoteAddr.startsWith("127.")
     	        || remoteAddr.equalsIgnoreCase(java.net.InetAddress.getLocalHost().getHostAddress())))
     	   {
     		     return true;
     	   }
       }
        		
		return false;
	}// checkAccessibility()
	
	
	private boolean checkPortAccessibility(String servingPort, String acessablePort)
	{
		// Tokens are split on '[', ',' and ']'. An empty list such as "[]" accepts any port.
		// Otherwise tokens are read until one is "*" or equals the serving port. For example,
		// "[8080,8443]" accepts "8443" and rejects "9080".
		StringTokenizer stk = new StringTokenizer(acessablePort, "[,]");
		if(! (stk.hasMoreTokens()) ){
        	return true;
		}
        String stkmp;
        do{
		   	if( stk.hasMoreTokens() ){
	           stkmp = stk.nextToken();
			}// if
			else{ return false; }
           
      	   if( stkmp.equalsIgnoreCase("*") )
      	   {
      		   return true;
      	   } 
    	 
       }while(!stkmp.equalsIgnoreCase(servingPort)); 
		       
       
       return true;
	}// checkPortAccessibility()

	/**
	 * Scans the "com.ibm.pvc.webcontainer.application" extensions for one whose contextRoot equals
	 * the candidate and pairs it with the contentLocation from the same extension. It resets
	 * contentLocation for each extension that does not match. On a match it starts the
	 * contributing bundle when it declares a Bundle-Activator and is not active, then registers
	 * the application. It returns null when no extension matches or the contributor bundle is
	 * missing.
	 */
	private String searchForContext(String  cntxtRoot) throws BundleException,WebAppNotLoadedException
	{	
		if(_activeBundles.contains(cntxtRoot))
		{
			return cntxtRoot;
		}// if	
		
		boolean found = false;
		String contentLocation=null;
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint
											("com.ibm.pvc.webcontainer.application");
		if ( extensionPoint != null )
		{
			IExtension[] extensions = extensionPoint.getExtensions();
			
			if ( extensions != null )
			{
				for (int i=0; i<extensions.length; i++)
				{
					IConfigurationElement[] configurationElements = extensions[i].getConfigurationElements();
	
					for (int j=0; j<configurationElements.length; j++)
					{
						if ("contextRoot".equals(configurationElements[j].getName())) 
						{
							if(cntxtRoot.equals(configurationElements[j].getValue()))
							{
								found = true;
								// The root is recorded before the bundle is started and the
								// application registered.
								_activeBundles.add(configurationElements[j].getValue());
							}// if
						} // if
						else if ("contentLocation".equals(configurationElements[j].getName())) 
						{
							contentLocation = configurationElements[j].getValue();
						}//if
						
					}// for
					if(found)
					{
						String bundleId = (extensions[i].getContributor()).getName();											
	
						Bundle bundle = Platform.getBundle(bundleId);
												
						if ( bundle == null ) return null;						
						
						String manifestEntryValue = (String)bundle.getHeaders().get("Bundle-Activator");
						
						if (manifestEntryValue != null){
							int bundleState = bundle.getState();
							if (bundleState != Bundle.ACTIVE){
								BundleManager.start(bundle.getSymbolicName());
							}// if
						}// if						
						
						WebApplication wa = getWebApplicationService(cntxtRoot);
						
																	
						registerWebApplication(bundle,wa,cntxtRoot,contentLocation);
						return cntxtRoot;
					}//if
					else
					contentLocation = null;
				} // for
			} // if
		} // if
		return null;
	}// searchForContext()
			
	/**
	 * Wraps the bundle as a deployed module, using the SAX parser factory service for descriptor
	 * parsing. The module is added to the container only when nothing serves the root yet, or when
	 * findContext resolved it to the "/" context.
	 */
	private void registerWebApplication(Bundle bundle, WebApplication wa, 
	                                    String contextRoot, String contentLocation) throws WebAppNotLoadedException
	{
		ServiceReference serviceRef = _context.getServiceReference(SAXParserFactory.class.getName());
		SAXParserFactory saxParserFactory = (SAXParserFactory)_context.getService(serviceRef);
				
		if (contextRoot != null)
		{
			try
			{
				BundleDeployedModule module = new BundleDeployedModule(_wcActivator, wa, bundle, contextRoot, contentLocation, saxParserFactory);
								
				WebApp webApp = (WebApp)findContext(contextRoot);				
				if(webApp == null ||  (webApp != null && webApp.getContextPath().equalsIgnoreCase("/"))  )	
				{
					if (tc.isDebugEnabled())
						com.ibm.ejs.ras.Tr.debug(tc, "Registering web application " + contextRoot);
								
					com.ibm.ws.webcontainer.WebContainer wc = WebContainer.getWebContainer(null);				
					wc.addWebApplication(module,true);				
				}// if
			}// try
			catch(WebAppNotLoadedException wanle)
			{
				throw wanle;
			}//catch
		}// if
		else
		{
			com.ibm.ejs.ras.Tr.warning(tc, "ERROR_NO_CONTEXT_ROOT");
		}// else
	}// registerWebApplication()
	
	/**
	 * Returns the WebApplication service whose "webapp.context" property equals the root, ignoring
	 * case. When no service matches, or when the lookup throws (for example because the framework
	 * reports no services as null), the result is null.
	 */
	private WebApplication getWebApplicationService(String cntxtRoot)
	{
		try
		{	
			String className = WebApplication.class.getName();
			ServiceReference[] serviceRef = _context.getServiceReferences(className, null);
			
			for(int i=0;i<serviceRef.length;i++)
			{					
				String strCntxtRoot = (String)serviceRef[i].getProperty("webapp.context");
				if(cntxtRoot.equalsIgnoreCase(strCntxtRoot))
				{
					return (WebApplication)_context.getService(serviceRef[i]);
				}// if
			}// for
			
			return null;
		}// try
		catch(Throwable t)
		{
			return null;
		}//catch
	}// getWebApplicationService()

	/**
	 * Returns the first path segment with a leading slash, e.g. "/app/x" gives "/app"; the path
	 * "/" is returned as is.
	 */
	private String getContextRoot(String URI)
	{
		if (URI == null) return null;
		StringTokenizer stk = new StringTokenizer(URI, "/");
		if((!(stk.hasMoreTokens())) && ( URI.equalsIgnoreCase("/") ) )
			return URI;
			
		String stkmp = stk.nextToken();
		stkmp = "/"+stkmp;	
		return stkmp;
	}// getContextRoot
	
	
	
	 /**
	  * Logs the message, sets the status and an HTML content type, then writes a heading holding
	  * the escaped message. The body bytes use the platform default charset.
	  */
	 private void processException(com.ibm.wsspi.webcontainer.IRequest req, 
			 												String exceptionCode, 
    															int errorCode) throws java.io.IOException
    {						
		com.ibm.ejs.ras.Tr.error(tc,exceptionCode);
		
		StringBuffer sb = new StringBuffer();
		sb.append("<H1>");
		sb.append(escapeHtml(exceptionCode));
		sb.append("</H1><BR><H3>");
		sb.append("Lotus Expeditor Web Container");
		sb.append("</H3>");
	
		IResponse iResp = req.getWCCResponse();
		iResp.addHeader("Content-Type", "text/html");
		iResp.setStatusCode(errorCode);

		byte[] data = sb.toString().getBytes();
		iResp.getOutputStream().write(data, 0, data.length);
	}// processException

	// messages may carry parts of the request, so they are escaped before going into the HTML page
	private static String escapeHtml(String text)
	{
		if (text == null) return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}// escapeHtml

}// class VirtualHost
