/*
 * Runs feature management commands over HTTP. After the shared admin check in
 * BundleServicesServlet, it gets IFeatureServices from the bundle context and dispatches on "type"
 * to install, update, uninstall, list, enable, disable, list configurations or roll back. The
 * reply is built from the service's error and output messages, read after each call. Install,
 * update, uninstall, enable and disable append a restart notice, while rollback can instead stop
 * the application through ILWIApplicationServices.
 */
package com.ibm.lwi.deployment.servlet;

import com.ibm.lwi.application.services.ILWIApplicationServices;
import com.ibm.lwi.deployment.LWIDeploymentActivator;
import com.ibm.lwi.deployment.services.IFeatureServices;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.update.core.IFeatureReference;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class FeatureServicesServlet extends HttpServlet
{
    private BundleContext mContext = null;
    private boolean logging = true;

    /**
     * Captured once at class load, so later changes to the default locale do not affect msgs.
     */
    public static Locale currentLocale = java.util.Locale.getDefault();
	public static ResourceBundle msgs = java.util.ResourceBundle.getBundle("com.ibm.lwi.deployment.services.deployment", currentLocale);

	public FeatureServicesServlet()
	{
	  }

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException
	{
	  // Decode request parameters with the platform default encoding
	   String utf = System.getProperty("file.encoding");
	   // The encoding must be set before the first getParameter call. The container decodes
	   // parameters on first read, and setting it later has no effect.
	   request.setCharacterEncoding(utf);

	   String output = new String();

	   String type = request.getParameter("type");
	   if (type == null) type = "";
	   request.getSession();

	   if (!BundleServicesServlet.requestIsAuthenticated(request, response,true)) return;

	   LWIDeploymentActivator.getBundleContext();
	   mContext = LWIDeploymentActivator.getBundleContext();

	   ServiceReference servref =  mContext.getServiceReference("com.ibm.lwi.deployment.services.IFeatureServices");
	   IFeatureServices service = (IFeatureServices)mContext.getService(servref);

	   // Unlike BundleServicesServlet, command names here must include the leading dash. Request
	   // parameter names carry it too, such as "-toSite".
	   if (type.equalsIgnoreCase("-installFeatures"))
	   {
	     String file = request.getParameter("file");
	     String to = request.getParameter("-toSite");
	     String from = request.getParameter("-fromSite");
	     String featureId = request.getParameter("-feature");
	     String version = request.getParameter("-version");
	     String descriptor = request.getParameter("-configId");
	     long rc;

	     // Without a -feature parameter every feature from the source site is installed; otherwise
	     // only the named feature and version.
	     if( featureId == null )
	       rc = service.installAll(from, to, descriptor);
	     else
	       rc = service.install(featureId, version, from, to,descriptor);

	     // A result of -1 sends only the error text, and 0 sends the output text plus the restart
	     // notice. A result of -2 sends the error, the output and the restart notice together; any
	     // other value leaves output empty.
	     if(rc==-1)
	       output = service.getErrorMsg();
	     if(rc==0)
	       output = service.getOutputMsg() + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");

	     if(rc==-2)
	       output = service.getErrorMsg() + "\n\n" + service.getOutputMsg() + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");

	   }
	   else if (type.equalsIgnoreCase("-updateFeatures"))
	   {
	     String file = request.getParameter("file");
	     String to = request.getParameter("-toSite");
	     String from = request.getParameter("-fromSite");
	     String featureId = request.getParameter("-feature");
	     String version = request.getParameter("-version");
	     String descriptor = request.getParameter("-configId");
	     long rc;

	     // Without -feature every feature is updated from the source site. Neither updateAll nor
	     // update takes a target site, so -toSite is not passed on.
	     if( featureId == null )
	       rc = service.updateAll(from,descriptor);
	     else
	       rc = service.update(featureId, version, from, descriptor);

	     if(rc==-1)
	       output = service.getErrorMsg();
	     if(rc==0)
	       output = service.getOutputMsg() + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");

	     if(rc==-2)
	       output = service.getErrorMsg() + "\n\n" + service.getOutputMsg() + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");
	   }
	   else if (type.equalsIgnoreCase("-uninstallFeature"))
	   {
	     String feature = request.getParameter("-feature");
	     String version = request.getParameter("-version");
	     String descriptor= request.getParameter("-configId");
	     long rc = service.uninstall(feature,version,descriptor);

	     // Any negative code sends the error text. Otherwise the generic SUCCESS text is used,
	     // since uninstall's output message is not read.
	     if(rc<0)
	       output = service.getErrorMsg();
	     else
	       output = msgs.getString("SUCCESS") + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");
	   }
	   else if ((type.equalsIgnoreCase("-list")) || (type.equalsIgnoreCase("-listFeatures")))
	   {
	     String from = request.getParameter("-fromSite");

	     IFeatureReference[] features = null;

	     if(from == null)
	       features = service.getFeatures();
	     else
	       features=service.getFeaturesFromSite(from);
	     output = service.getErrorMsg();
	   }
	   else if (type.equalsIgnoreCase("-disableFeature"))
	   {
	     String feature = request.getParameter("-feature");
	     String version = request.getParameter("-version");
	     String from = request.getParameter("-fromSite");
	     String descriptor = request.getParameter("-configId");

	     long rc = service.disable(feature,version,descriptor);
	     if(rc<0)
	       output = service.getErrorMsg();
	     else
	       output = service.getOutputMsg() + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");
	   }
	   else if (type.equalsIgnoreCase("-enableFeature"))
	   {
	     String feature = request.getParameter("-feature");
	     String version = request.getParameter("-version");
	     String from = request.getParameter("-fromSite");
	     String descriptor = request.getParameter("-configId");

	     long rc = service.enable(feature,version,descriptor);

	     if(rc<0)
	       output = service.getErrorMsg();
	     else
	       output = service.getOutputMsg() + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");

	   }
	   else if (type.equalsIgnoreCase("-listConfig"))
	   {
	     String descriptor = request.getParameter("-configId");

	     // With no -configId the no-argument listConfig is used. Both forms report only through
	     // getOutputMsg, which is read afterwards.
	     if(descriptor==null)
	       service.listConfig();
	     else
	       service.listConfig(descriptor);

	     output = service.getOutputMsg();
	   }
	   else if (type.equalsIgnoreCase("-rollback"))
	   {
	     ServiceReference appservref =  mContext.getServiceReference("com.ibm.lwi.application.services.ILWIApplicationServices");
	     ILWIApplicationServices appservice = (ILWIApplicationServices)mContext.getService(appservref);

	     String descriptor = request.getParameter("-configId");
	     String shutdown = request.getParameter("-shutdown");

	     long rc = service.rollback(descriptor);
	     // The rollback output message is sent whatever rc is; the shutdown or restart notice is
	     // added only when rc is zero or more.
	     output = service.getOutputMsg();

	     if(rc>=0)
	       if(shutdown != null)
	       {
	         output = output + "\n\n" + msgs.getString("ALR0292I_LWI_SHUTDOWN");
	         appservice.stop();
	       }
	       else
	         output = output + "\n\n" + msgs.getString("ALR0282I_LWI_RESTART");
	       }

	       // Releases the feature service once every call on it is done, before the reply is
	       // written.
	       mContext.ungetService(servref);

	       PrintWriter out = response.getWriter();
	       try
	       {
	         out.write(output);
	         out.flush();
	         out.close();
	       }
	       catch(Exception e)
	       {
	         e.printStackTrace();
	       }
	     }

	     public void doPost(HttpServletRequest request, HttpServletResponse response)
	       throws ServletException, IOException
	     {
	       doGet(request, response);

	     }
	   }
