/*
 * Serves a web application whose content lives inside an OSGi bundle, on top of the inherited
 * WebApp request mapping and configuration. handleRequest strips the context path from the decoded
 * URI, blocks WEB-INF and META-INF, sends form login and logout URIs to their processors when
 * security is on, and otherwise runs the processor the requestMapper finds, turning failures into
 * 404 or 500 error reports. Resource lookups (getResource, getResourcePaths, getRealPath,
 * getLocation) read bundle entries, shifted into the webAppContentLocation folder when one is set.
 * Each thread's current dispatcher context is kept in a ThreadLocal; handleRequest sets it and
 * createDispatchContext builds new contexts on top of it. getContext first starts any bundle whose
 * extension declares the requested context root.
 */
package com.ibm.pvc.internal.webcontainer.webapp;

import com.ibm.ejs.ras.Tr;
import com.ibm.pvc.internal.webcontainer.WebContainer;
import com.ibm.pvc.internal.webcontainer.WebContainerActivator;
import com.ibm.pvc.internal.webcontainer.WebContainerUtil;
import com.ibm.pvc.internal.webcontainer.extension.BundleDefaultExtensionProcessor;
import com.ibm.pvc.internal.webcontainer.extension.InvokerExtensionProcessor;
import com.ibm.pvc.internal.webcontainer.security.FormLoginProcessor;
import com.ibm.pvc.internal.webcontainer.security.FormLogoutProcessor;
import com.ibm.pvc.internal.webcontainer.security.WebAppSecurityCollaborator;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.websphere.servlet.error.ServletErrorReport;
import com.ibm.ws.container.Container;
import com.ibm.ws.container.ErrorPage;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.security.core.SecurityContext;
import com.ibm.ws.webcontainer.core.Request;
import com.ibm.ws.webcontainer.core.Response;
import com.ibm.ws.webcontainer.extension.WebExtensionProcessor;
import com.ibm.ws.webcontainer.servlet.ServletConfig;
import com.ibm.ws.webcontainer.servlet.ServletMapping;
import com.ibm.ws.webcontainer.servlet.ServletWrapper;
import com.ibm.ws.webcontainer.servlet.exception.NoTargetForURIException;
import com.ibm.ws.webcontainer.webapp.WebApp;
import com.ibm.ws.webcontainer.webapp.WebAppErrorReport;
import com.ibm.ws.webcontainer.webapp.WebGroup;
import com.ibm.wsspi.webcontainer.RequestProcessor;
import com.ibm.wsspi.webcontainer.extension.ExtensionProcessor;
import com.ibm.wsspi.webcontainer.servlet.IServletWrapper;
import com.ibm.wsspi.webcontainer.util.ServletUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Content, real paths and resource listings come from the bundle, while routing and error-page
 * configuration use the inherited requestMapper and config.
 */
public class BundleWebApp extends WebApp
{

    /**
     * Passed to every WebAppDispatcherContext this web app creates.
     */
    WebContainerActivator activator;

    /**
     * Taken from the activator's bundle context, so it is the web container's data area rather
     * than the served bundle's.
     */
    private File tempDir;

    protected Bundle bundle;

    /**
     * Folder inside the bundle that acts as the document root; null means the bundle root.
     * getResource and getResourcePaths join it directly to the formatted path, while getRealPath
     * and getLocation insert a separator.
     */
    private String webAppContentLocation;

    protected WebAppSecurityCollaborator securityCollaborator;

    /**
     * Holds one dispatcher context per thread. handleRequest and setDispatchContext write it and
     * createDispatchContext reads it as the parent, and a value stays in place until the same
     * thread overwrites it.
     */
    private ThreadLocal dispatchContext = new ThreadLocal();

    /**
     * Only compared with "/" in handleRequest, where it turns on the fallback to the "/" mapping.
     */
    private String contextRoot;

    /**
     * Constructor for a BundleWebApp
     */
    public BundleWebApp(WebContainerActivator activator, WebAppConfiguration config, Dictionary props, Container container, String contextRoot, Bundle bundle, String webAppContentLocation)
    {
        super(config.getId(), container);

        this.activator = activator;

        // getDataFile("/") names the root of that data area; getTempDirectory returns its absolute
        // path.
        this.tempDir = WebContainerActivator.getBundleContext().getDataFile("/");

        this.contextRoot = contextRoot;

        this.bundle = bundle;

        this.webAppContentLocation = webAppContentLocation;

        // Every entry of props becomes a context attribute keyed by the key's toString; a null
        // dictionary adds none.
        if (props != null)
        {
            Enumeration keys = props.keys();
            Object key;
            while (keys.hasMoreElements())
            {
                key = keys.nextElement();
                setAttribute(key.toString(), props.get(key));
            }
        }

        // One collaborator per web app, built from the same configuration and handed out by
        // getSecurityCollaborator.
        this.securityCollaborator = new WebAppSecurityCollaborator(config);

    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#createDispatchContext()
     */
    public com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext createDispatchContext()
    {
        // The new context is built on the one last stored in this web app by this thread.
        return new WebAppDispatcherContext(activator, this, (com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext) dispatchContext.get());
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#setDispatchContext(com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext)
     */
    public void setDispatchContext(com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext dispatchContext)
    {
        // Affects only the calling thread; other threads keep their own context.
        this.dispatchContext.set(dispatchContext);
    }

    /**
     * Returns a RequestDispatcher for the given path, or null if nothing is mapped to it.
     *
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getRequestDispatcher(java.lang.String)
     */
    public RequestDispatcher getRequestDispatcher(String uriPath)
    {
        // Any exception while normalizing or mapping the path yields null rather than propagating
        // to the caller.
        try
        {
            if (uriPath == null)
            {
                return null;
            }

            String uri;

            // make sure uri starts with "/"; if not then prepend to string
            if (!uriPath.startsWith("/"))
            {
                // For example "page.jsp" becomes "/page.jsp".
                uri = "/" + uriPath;
            }
            else
            {
                uri = uriPath;
            }
            // Only the stripped form is checked against the mapper; the dispatcher is still built
            // with the unstripped uri.
            String strippedUri = WebGroup.stripURL(uri);

            // is there a requestProcessor for this uri?  If not, return null, according to spec (see Servlet API)
            if (requestMapper.map(strippedUri) == null)
            {
                return null;
            }

            return new WebAppRequestDispatcher(this, uri);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getErrorPageDispatcher(javax.servlet.http.HttpServletRequest, com.ibm.websphere.servlet.error.ServletErrorReport)
     */
    public RequestDispatcher getErrorPageDispatcher(HttpServletRequest request, ServletErrorReport rptError)
    {
        // Fills in the standard javax.servlet.error request attributes, then picks a location by
        // error code, then by root-cause exception type, then the configured default page.
        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "Looking for defined Error Page!");
        }
        Integer errorCode = new Integer((rptError.getErrorCode()));
        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "Exception errorCode=" + errorCode);
        }

        String excepType = rptError.getExceptionType();
        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "Exception type=" + excepType);
        }

        String message = rptError.getMessage();
        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "Exception message=" + message);
        }
        // Walks down nested ServletException root causes to the innermost one. For example, a
        // ServletException wrapping a ServletException wrapping an IOException yields the
        // IOException. The loop stops on a ServletException whose own root cause is null and keeps
        // that exception.
        Throwable rootCause = (Throwable) ((ServletException) rptError).getRootCause();
        while (rootCause != null && (rootCause instanceof ServletException) && ((ServletException) rootCause).getRootCause() != null)
        {
            rootCause = (Throwable) ((ServletException) rootCause).getRootCause();
        }
        try
        {
            // The exception type is set only when both a root cause and a type name exist; the
            // class is loaded without being initialized.
            if (rootCause != null && excepType != null)
            {
                request.setAttribute("javax.servlet.error.exception_type", Class.forName(excepType, false, getClassLoader()));
            }
        }
        catch (ClassNotFoundException e)
        {
            // Retries with the container's class loader. If that fails too, the attribute stays
            // unset and the first lookup's exception is recorded.
            try
            {
                request.setAttribute("javax.servlet.error.exception_type", Class.forName(excepType, false, WebContainer.getWebContainer().getClass().getClassLoader()));
            }
            catch (ClassNotFoundException ee)
            {
                FFDCFilter.processException(e, "com.ibm.ws.webcontainer.webapp.WebApp.getErrorPageDispatcher", "1385", this);
            }
        }
        if (message != null)
        {
            request.setAttribute("javax.servlet.error.message", message);
        }
        if (rootCause != null)
        {
            request.setAttribute("javax.servlet.error.exception", rootCause);
        }
        // Set on every call, whether or not an error page is found.
        request.setAttribute("javax.servlet.error.request_uri", request.getRequestURI());
        if (rptError.getTargetServletName() != null)
        {
            request.setAttribute("javax.servlet.error.servlet_name", rptError.getTargetServletName());
        }
        else
        {
            // Without a name in the report, the servlet currently recorded in the unwrapped
            // request's dispatcher context is used, if there is one.
            com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext dispatchContext = ((Request)ServletUtil.unwrapRequest(request)).getWebAppDispatcherContext();
            IServletWrapper targetServlet = dispatchContext.getCurrentServletReference();
            if (targetServlet != null)
            {
                request.setAttribute("javax.servlet.error.servlet_name", targetServlet.getServletName());
            }
        }
        // An error-code match wins; exception-type pages are consulted only when no page exists
        // for the code and a root cause exists.
        ErrorPage ep = config.getErrorPageByErrorCode(errorCode);
        String errorPageURI = null;
        if (ep != null)
        {
            errorPageURI = ep.getLocation();
            if (tc.isDebugEnabled())
            {
                Tr.debug(tc, "Found error-code=" + errorCode + " with location=" + errorPageURI);
            }
        }
        else if (rootCause != null)
        {
            ep = config.getErrorPageByExceptionType(rootCause);
            if (ep != null)
            {
                errorPageURI = ep.getLocation();
                if (tc.isDebugEnabled())
                {
                    Tr.debug(tc, "Found exception-type=" + excepType + " with location=" + errorPageURI);
                }
            }
        }

        if (errorPageURI == null)
        {
            // A 403 with no matching page yields null and never falls back to the default page;
            // any other code does.
            if (rptError.getErrorCode() == 403)
                return null;
            errorPageURI = config.getDefaultErrorPage();
            // A null or empty default page also yields null.
            if (errorPageURI == null || errorPageURI.equals(""))
                return null;
        }
        if (!errorPageURI.startsWith("/"))
        {
            // For example "error.jsp" becomes "/error.jsp"; getRequestDispatcher then returns null
            // if nothing is mapped there.
            errorPageURI = "/" + errorPageURI;
        }

        return getRequestDispatcher(errorPageURI);
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#createServletConfig(java.lang.String)
     */
    public ServletConfig createServletConfig(String strServletName)
    {
        // Each call builds a new, independent configuration object.
        return new ServletConfig(strServletName);
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getLoginProcessor()
     */
    public ExtensionProcessor getLoginProcessor()
    {
        // Each call builds a new processor; handleRequest calls this for every request whose URI
        // contains j_security_check.
        return new FormLoginProcessor(this);
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getLogoutProcessor()
     */
    public ExtensionProcessor getLogoutProcessor()
    {
        // Each call builds a new processor; handleRequest calls this for every request whose URI
        // contains ibm_security_logout.
        return new FormLogoutProcessor(this);
    }

    /**
     * Fixed value, independent of the bundle or configuration.
     */
    public String getNodeName()
    {
        return "default_node";
    }

    public String getServerInfo()
    {
        return "Lotus Expeditor Web Container";
    }

    public String getServerName()
    {
        return "Lotus Expeditor Web Container";
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getWebExtensionProcessor()
     */
    public WebExtensionProcessor getWebExtensionProcessor()
    {
        // A new processor bound to this web app is built on each call.
        return new com.ibm.pvc.internal.webcontainer.extension.WebExtensionProcessor(this);
    }

    /**
     * @see javax.servlet.ServletContext#getRealPath(java.lang.String)
     */
    public String getRealPath(String path)
    {
        // Gives a file-system path only when the bundle is unpacked on disk. It tries the path
        // against the bundle root first and then inside webAppContentLocation, and returns null
        // when neither exists.
        String resourcePath = WebContainerUtil.formatResourceName(path);

        try
        {
            if (resourcePath == null)
            {
                return null;
            }

            // Get the physical path of the bundle if it's not a Jar file
            URL bundleURL = null;
            bundleURL = bundle.getEntry("/");
            try
            {
                // resolve turns the bundle-specific URL into the underlying one, whose protocol
                // shows whether the bundle sits in a jar.
                bundleURL = FileLocator.resolve(bundleURL);
            }
            catch (IOException e1)
            {
                throw e1;
            }

            if ("jar".equals(bundleURL.getProtocol()))
            {

                // A bundle packed in a jar has no real path for its resources.
                return null;
            }
            bundleURL = null;
            try
            {
                // Catching Throwable rather than Exception means errors as well as exceptions from
                // these calls send it to the fallback.
                bundleURL = FileLocator.find(bundle, new Path("/"), null);
                bundleURL = FileLocator.toFileURL(bundleURL);
            }
            catch (Throwable t)
            {
                // fall back to the older Platform API
                bundleURL = Platform.find(bundle, new Path("/"));
                bundleURL = Platform.asLocalURL(bundleURL);
            }
            String bundlePath = bundleURL.getPath();
            if (System.getProperty("os.name").indexOf("Windows") != -1)
            {
                // On Windows a file URL path looks like "/C:/dir/", so dropping the first slash
                // gives "C:/dir/".
                bundlePath = bundlePath.substring("/".length());
            }

            // Append the '/' to end of the path
            if (!bundlePath.endsWith("/"))
            {
                bundlePath += "/";
            }

            // Remove leading '/' if it exists
            if (resourcePath.startsWith("/"))
            {
                // Only one leading slash is removed: "/index.html" becomes "index.html".
                resourcePath = resourcePath.substring("/".length());
            }

            // Remove a trailing '.'
            if (resourcePath.endsWith("."))
            {
                // The dot is the last character here, so "foo." becomes "foo".
                resourcePath = resourcePath.substring(0, resourcePath.lastIndexOf('.'));
            }

            // For example bundle path "/opt/b/" and "index.html" give "/opt/b/index.html".
            File f = new File(bundlePath + resourcePath);
            if (f.exists())
            {
                // resolved path begins at the root of the bundle
                if (webAppContentLocation != null && resourcePath.length() == 0)
                {
                    return bundlePath + webAppContentLocation;
                }
                else
                {
                    return bundlePath + resourcePath;
                }
            }
            else if (webAppContentLocation != null)
            {
                if (resourcePath.startsWith("/"))
                {
                    resourcePath = webAppContentLocation + resourcePath;
                }
                else
                {
                    // For example location "WebContent" and "images/a.png" give
                    // "WebContent/images/a.png" under the bundle path.
                    resourcePath = webAppContentLocation + "/" + resourcePath;
                }

                f = new File(bundlePath + resourcePath);
                if (f.exists())
                {
                    return bundlePath + resourcePath;
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        catch (IOException e)
        {
            // Reached when resolving the bundle URL fails.
            return null;
        }
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getResourcePaths(java.lang.String)
     */
    public Set getResourcePaths(String path)
    {
        // Lists the bundle entries under the path, made relative to the content folder, and
        // returns null when the bundle has no entries there.
        Set resourceSet = null;
        String formattedPath = WebContainerUtil.formatResourceName(path);

        if (webAppContentLocation != null)
        {
            formattedPath = webAppContentLocation + formattedPath;
        }
        resourceSet = new HashSet();

        Enumeration resourceEnum = bundle.getEntryPaths(formattedPath);
        if (resourceEnum == null)
        {
            return null;
        }
        if (resourceEnum.hasMoreElements())
        {
            while (resourceEnum.hasMoreElements())
            {
                String resourcePath = (String) resourceEnum.nextElement();
                if (webAppContentLocation != null)
                {
                    // Each entry is cut just after the first place webAppContentLocation occurs in
                    // it, so results are relative to the content folder rather than the bundle
                    // root.
                    resourcePath = resourcePath.substring(resourcePath.indexOf(webAppContentLocation) + webAppContentLocation.length());
                }
                resourceSet.add(resourcePath);
            }
        }
        return resourceSet;
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getDefaultExtensionProcessor(com.ibm.ws.webcontainer.webapp.WebApp, java.util.HashMap)
     */
    public ExtensionProcessor getDefaultExtensionProcessor(WebApp webapp, HashMap configMap)
    {
        // Both arguments are ignored; the processor always serves this web app's bundle.
        return new BundleDefaultExtensionProcessor(this);
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getInvokerExtensionProcessor(com.ibm.ws.webcontainer.webapp.WebApp)
     */
    public Object getInvokerExtensionProcessor(WebApp webapp)
    {
        // Uses the invoker attributes of the web app passed in, not necessarily this one.
        return new InvokerExtensionProcessor(webapp, webapp.getConfiguration().getInvokerAttributes());
    }

    public String getTempDirectory()
    {
        return tempDir.getAbsolutePath();
    }

    /**
     * @see javax.servlet.ServletContext#getResource(java.lang.String)
     */
    @Override
    public URL getResource(String path) throws MalformedURLException
    {
        // getEntry looks only in the bundle's own content without using its class loader;
        // bundle.getResource, which does search the class path, is tried only when no entry
        // exists.
        String formattedPath = WebContainerUtil.formatResourceName(path);

        if (webAppContentLocation != null)
        {
            formattedPath = webAppContentLocation + formattedPath;
        }

        URL resourceURL = bundle.getEntry(formattedPath);
        if (resourceURL != null)
        {
            return resourceURL;
        }
        else
        {
            return bundle.getResource(formattedPath);
        }
    }

    /**
     * Routes one request through forbidden-path checks, security processors and the mapped request
     * processor, and turns failures into error reports.
     */
    public void handleRequest(ServletRequest request, ServletResponse response) throws Exception
    {

        // The request is unwrapped to the container Request, while the response is cast directly,
        // so it must already be the container's Response.
        Request req = (Request) ServletUtil.unwrapRequest(request);
        Response res = (Response) response;

        // This field holds, for each thread, the dispatcher context of the request it handles,
        // and createDispatchContext chains new contexts onto it. The local declared below refers
        // to the same object.
        this.dispatchContext.set(req.getWebAppDispatcherContext());
        String decodedRequestURI = req.getWebAppDispatcherContext().getDecodedReqUri();

        String uri = decodedRequestURI;
        com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext dispatchContext = req.getWebAppDispatcherContext();

        // remove the context
        if (!contextPath.equals("/"))
        {
            // For example contextPath "/app" and "/app/x.jsp" give removeIndex 4 and uri "/x.jsp".
            int removeIndex = 0;
            if (contextPath.endsWith("/*"))
                removeIndex = contextPath.length() - 1;
            else
                removeIndex = contextPath.length();

            uri = decodedRequestURI.substring(removeIndex);
        }

        // A request for the context root alone, such as "/app", leaves an empty string, which is
        // treated as "/".
        if (uri.length() == 0)
            uri = "/";

        dispatchContext.setWebApp(this);
        dispatchContext.setRelativeUri(uri);

        // Forbidden paths are answered as 404 for HTTP requests without running filters or any
        // processor.
        if (isForbidden(uri))
        {
            String rootReason = MessageFormat.format(nls.getString("File.not.found", "File not found: {0}"), (new Object[] { uri }));
            ServletException rootEx = new ServletException(rootReason);
            WebAppErrorReport fe = new WebAppErrorReport(rootEx);
            fe.setErrorCode(404);

            //send the error to the the user
            if (req instanceof HttpServletRequest)
                sendError((HttpServletRequest) req, (HttpServletResponse) res, fe);
            else
                throw new ServletException("Not allowed to access contents of WEB-INF/META-INF");
            return;
        }

        if (SecurityContext.isSecurityEnabled())
        {
            // The marker may appear anywhere in the decoded URI, not only at its end. If the
            // processor is null, the request falls through to normal mapping.
            if (decodedRequestURI.indexOf("j_security_check") != -1)
            {
                ExtensionProcessor formProcessor = getLoginProcessor();
                if (formProcessor != null)
                {
                    // Defined filters wrap the processor; otherwise it is called directly.
                    if (isFiltersDefined())
                        invokeFilters((HttpServletRequest) req, (HttpServletResponse) res, null, formProcessor);
                    else
                        formProcessor.handleRequest(req, res);
                    return;
                }

            }
            else if (decodedRequestURI.indexOf("ibm_security_logout") != -1)
            {
                ExtensionProcessor logoutProcessor = getLogoutProcessor();
                if (logoutProcessor != null)
                {
                    if (isFiltersDefined())
                        invokeFilters((HttpServletRequest) req, (HttpServletResponse) res, null, logoutProcessor);
                    else
                        logoutProcessor.handleRequest(req, res);
                    return;
                }
            }
        }

        // Retrieve the request processor(ServletWrapper). 
        RequestProcessor requestProcessor = requestMapper.map(req);
        // With a root context, a request that nothing else maps goes to whatever "/" maps to. When
        // there is no path info, the servlet path is moved into it.
        if (requestProcessor == null && contextRoot.equals("/"))
        {
            if (req.getPathInfo() == null)
            {
                dispatchContext.setPathInfo(req.getServletPath());
            }
            requestProcessor = requestMapper.map("/");
        }
        try
        {
            // Both are started before the null check, so they are also started for requests that
            // end in a 404.
            req.start();
            res.start();
            if (requestProcessor != null)
            {
                if (tc.isDebugEnabled())
                {
                    Tr.debug(tc, "RequestProcessor handling request is " + requestProcessor.getClass().toString());
                }
                requestProcessor.handleRequest(req, res);

                // Only servlet wrappers are cached, and not during error dispatches.
                if (requestProcessor instanceof IServletWrapper)
                {
                    //if status code set, we are in an error invocation
                    if (req.getAttribute(JAVAX_SERVLET_ERROR_STATUS_CODE) == null)
                        WebContainer.addToCache((HttpServletRequest) req, requestProcessor, this);
                }
            }
            else
            {
                if (tc.isDebugEnabled())
                {
                    Tr.debug(tc, "No RequestProcessor could be mapped to handle the request.");
                }
                // Thrown only to reach the 404 handling below.
                throw new NoTargetForURIException(uri);
            }

        }
        catch (NoTargetForURIException ex)
        {
            // Filters run with no target, so they still see requests that map to nothing before
            // the 404 is sent.
            invokeFilters((HttpServletRequest) req, (HttpServletResponse) res, null, null);
            WebAppErrorReport fe = new WebAppErrorReport(ex);

            // Without a servlet wrapper, the request URI is reported as the target name.
            if ((requestProcessor!=null) && (requestProcessor instanceof ServletWrapper))
                fe.setTargetServletName(((ServletWrapper) requestProcessor).getServletName());
            else
                fe.setTargetServletName(req.getRequestURI());

            fe.setErrorCode(404);
            //send the error to the the user
            if (req instanceof HttpServletRequest)
                sendError((HttpServletRequest) req, (HttpServletResponse) res, fe);
        }

        catch (ServletErrorReport fe) {
            //send the error to the the user
            if (req instanceof HttpServletRequest)
                sendError((HttpServletRequest) req, (HttpServletResponse) res, fe);
        }

        catch (Throwable e)
        {
            // Any other failure is recorded and reported as a 500.
            FFDCFilter.processException(e, "com.ibm.ws.webcontainer.webapp.WebApp.handleRequest", "985", this);

            WebAppErrorReport fe = new WebAppErrorReport(e);

            if ((requestProcessor!=null) && (requestProcessor instanceof ServletWrapper))
                fe.setTargetServletName(((ServletWrapper) requestProcessor).getServletName());
            fe.setErrorCode(500);
            //send the error to the the user
            if (req instanceof HttpServletRequest)
                sendError((HttpServletRequest) req, (HttpServletResponse) res, fe);
        }

    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getSecurityCollaborator()
     */
    public WebAppSecurityCollaborator getSecurityCollaborator()
    {
        return securityCollaborator;
    }

    /**
     * @see com.ibm.ws.webcontainer.webapp.WebApp#removeServlet(String)
     */
    public boolean removeServlet(String servletName)
    {
        // Returns false for an unknown servlet. Each mapping's pattern is normalized, so "foo"
        // becomes "/foo" while "*.do" and "/x" stay as they are. The first ServletWrapper found
        // through a mapping is destroyed; mappings are not removed from the requestMapper.
        boolean destroyed = false;
        if (config.getServletInfo(servletName) == null)
        {
            return destroyed;
        }
        List servletMappings = config.getServletMappings(servletName);
        if (servletMappings != null)
        {
            ServletMapping servletMap = null;
            for (int i = 0; i < servletMappings.size(); i++)
            {
                servletMap = (ServletMapping) servletMappings.get(i);
                String uri = (String) servletMap.getUrlPattern();
                if (((uri.charAt(0) != '/')) && (uri.charAt(0) != '*'))
                    uri = "/" + uri;
                RequestProcessor processor = (RequestProcessor) requestMapper.map(uri);
                if ((processor != null) && (processor instanceof ServletWrapper))
                {
                    try
                    {
                        // Prevents destroying the wrapper a second time when several patterns map
                        // to it.
                        if (!destroyed)
                        {
                            ((ServletWrapper) processor).destroy();
                            destroyed = true;
                        }
                    }
                    catch (Throwable exc)
                    {
                        // A failed destroy leaves destroyed false, so the wrapper reached through
                        // a later mapping is still tried.
                        Tr.warning(tc, "Encountered problems while removing servlet " + servletName + ". Details:" + exc);
                    }
                }
            }
        }
        return destroyed;
    }

    @Override
    public ServletContext getContext(String uripath)
    {
        // starts the bundle that contributes this context root, if any
        checkRequest(uripath);
        // The bundle is started before the inherited lookup runs.
        return super.getContext(uripath);
    }

    public void setClassLoader(ClassLoader loader)
    {
        // Replaces the inherited loader field.
        this.loader = loader;
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webcontainer.webapp.WebApp#getLocation()
     */
    public String getLocation() throws Exception
    {
        // Returns the bundle's directory on disk, or that directory joined with
        // webAppContentLocation by the platform separator. It returns null when the resolved URL
        // is not a file URL or the bundle has no root entry.
        URL bundleURL = null;
        bundleURL = bundle.getEntry("/");

        // No root entry to resolve
        if (bundleURL == null)
        {
            return null;
        }

        try
        {
            bundleURL = FileLocator.resolve(bundleURL);
        }
        catch (IOException e1)
        {
            // The resolve failure propagates to the caller, unlike getRealPath, which returns
            // null.
            throw e1;
        }
        if (!"file".equals(bundleURL.getProtocol()))
        {
            return null;
        }
        if (webAppContentLocation != null)
        {
            String bundlePath = new File(bundleURL.getPath()).getAbsolutePath();
            return bundlePath + File.separator + webAppContentLocation;
        }
        return new File(bundleURL.getPath()).getAbsolutePath();
    }

    public Bundle getBundle()
    {
        return bundle;
    }

    /**
     * Scans every extension of the application extension point. For each contextRoot element whose
     * value equals uripath, it starts the contributing bundle by name; several matches start
     * several bundles, and a BundleException is ignored.
     */
    private void checkRequest(String uripath)
    {
        // With no extension registry, nothing is started.
        if (Platform.getExtensionRegistry() == null)
            return;

        IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.pvc.webcontainer.application");
        if (ep == null)
            return;
        IExtension[] exts = ep.getExtensions();
        if (exts == null)
            return;

        for (int i = 0; i < exts.length; i++)
        {
            IConfigurationElement[] elements = exts[i].getConfigurationElements();
            for (int j = 0; j < elements.length; j++)
            {
                if ("contextRoot".equals(elements[j].getName()))
                {
                    if (elements[j].getValue().equals(uripath))
                    {
                        try
                        {
                            BundleManager.start(exts[i].getContributor().getName());
                        }
                        catch (BundleException e)
                        {}
                    }

                }
            }
        }
    }

    /**
     * Answers true if the specified uri points into the META-INF
     * or WEB-INF directory. Explicitly leading slashes are not considered.
     * i.e. /WEB-INF is the same as WEB-INF
     */
    private boolean isForbidden(String uri)
    {
        // We need to strip leading slashes off and upcase the string
        uri = removeLeadingSlashes(uri.toUpperCase());
        // Null means only slashes and spaces remained, which is not forbidden.
        if (uri == null)
            return false;
        // Matching is case-insensitive after upcasing: "/web-inf/web.xml" is forbidden,
        // "/WEB-INFO" is not.
        if (uri.startsWith("WEB-INF/") || uri.startsWith("META-INF/"))
            return true;
        if (uri.equals("WEB-INF") || uri.equals("META-INF"))
            return true;
        return false;
    }

    /**
     * Remove any leading '/'s from the particular string. This method
     * will also remove leading spaces.
     *
     * @param aString  the string to strip, may be null
     * @return the remaining string, or null if nothing but slashes and spaces remains
     */
    private String removeLeadingSlashes(String aString)
    {
        // For example " //a" gives "a", and "//" or an empty string gives null, because removed
        // stays false when no other character is found.
        String result = null;
        int position = 0;
        boolean removed = false;
        if (aString == null)
        {
            return null;
        }
        int length = aString.length();
        while (removed == false && position < length)
        {
            if ((aString.charAt(position) == '/') || (aString.charAt(position) == ' '))
            {
                ++position;
                continue;
            }
            removed = true;
        }
        if (removed == true)
        {
            // The result keeps everything from the first character that is neither a slash nor a
            // space.
            result = aString.substring(position);
        }
        return result;
    }

}
