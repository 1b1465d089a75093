/*
 * Serves HTTP commands on OSGi bundles. It checks the admin auth pattern, looks up IBundleServices
 * in the bundle context, runs the operation named by "type" and writes the resulting text as the
 * response body. The static requestIsAuthenticated check is also called by the feature, logging
 * and user servlets before they do any work.
 */
package com.ibm.lwi.deployment.servlet;

import com.ibm.lwi.application.LWIApplication;
import com.ibm.lwi.deployment.LWIDeploymentActivator;
import com.ibm.lwi.deployment.services.IBundleServices;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BundleServicesServlet extends HttpServlet {

	private BundleContext mContext = null;
	public static String ADMIN_AUTH_PROPERTY =
			"com.ibm.lwi.adminAuthPattern";
    /**
     * Loaded once when the class initializes, with the default locale; it supplies the access
     * denied text.
     */
    private static ResourceBundle msgs = ResourceBundle.getBundle("com.ibm.lwi.deployment.services.deployment");

	public BundleServicesServlet() {

	}

	/**
	 * Returns true only when LWIApplication accepts the pattern sent in the admin auth parameter.
	 * If the check fails and closeOnError is false, it returns false and leaves the response
	 * untouched for the caller to answer. If closeOnError is true, it writes the localized denial
	 * text, closes the writer and returns false, so callers must return at once.
	 */
	public static boolean requestIsAuthenticated(HttpServletRequest request, HttpServletResponse response,
                                                   boolean closeOnError) {
		String requestAdminPattern = null;
		requestAdminPattern = request.getParameter(ADMIN_AUTH_PROPERTY);
		if (!LWIApplication.verifyAdminAuthPattern(requestAdminPattern)) {
			if(!closeOnError) {
				return false;
			}
			String output = msgs.getString("ALR0273E_ACCESS_DENIED");
			try {
		        PrintWriter out = response.getWriter();
			    out.write(output);
			    out.flush();
			    out.close();
		    }catch(Exception e) {
		        e.printStackTrace();
		    }
	        return false;
		}
	    return true;
	}

	// Runs the bundle operation named by the "type" parameter and writes its output to the response.

    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

    	String output = new String();
    	String type = request.getParameter("type");
    	// An empty type keeps the equalsIgnoreCase calls below from throwing. An empty or unknown
    	// type leaves output empty, so an empty body is sent.
    	if (type == null) {
    		type = "";
    	}
    	request.getSession();
        LWIDeploymentActivator.getBundleContext();
        if(!requestIsAuthenticated(request,response,true)) return ;
        mContext = LWIDeploymentActivator.getBundleContext();

        ServiceReference servref =  mContext.getServiceReference("com.ibm.lwi.deployment.services.IBundleServices");
        IBundleServices service = (IBundleServices)mContext.getService(servref);

         // Each operation accepts its name in any case, with or without a leading dash. These are
         // separate ifs, but at most one matches because the names differ.
         if(type.equalsIgnoreCase("deploy") || type.equalsIgnoreCase("-deploy")){
           String file = request.getParameter("file");
           long rc = service.deploy(file);

           // A negative result means failure, and the service's error text is sent. Otherwise rc
           // is the new bundle id, so 42 gives "Bundle id is 42".
           if(rc < 0){
        	   output = service.getErrorMsg();
           }else{
       	     output = "Bundle id is " + rc;
           }
        }

        if(type.equalsIgnoreCase("undeploy") || type.equalsIgnoreCase("-undeploy")){
        	// Undeploy reads the bundle id from the "file" parameter, while the operations below
        	// read "id".
        	String id  = request.getParameter("file");
        	output = service.undeploy(id);
        }

        if(type.equalsIgnoreCase("start") || type.equalsIgnoreCase("-start")){
        	String id  = request.getParameter("id");
        	output = service.start(id);
        }

        if(type.equalsIgnoreCase("stop") || type.equalsIgnoreCase("-stop")){
        	String id  = request.getParameter("id");
        	output = service.stop(id);
        }

        if(type.equalsIgnoreCase("exportedPackages") || type.equalsIgnoreCase("-exportedPackages")){
        	String id  = request.getParameter("id");
        	output = service.showExportedPackages(id);
        }

        if(type.equalsIgnoreCase("importedPackages") || type.equalsIgnoreCase("-importedPackages")){
        	String id  = request.getParameter("id");
        	output = service.showImportedPackages(id);
        }

        if(type.equalsIgnoreCase("showRegisterServices") || type.equalsIgnoreCase("-showRegisterServices")){
        	String id  = request.getParameter("id");
        	output = service.showRegisterServices(id);
        }

        if(type.equalsIgnoreCase("status") || type.equalsIgnoreCase("-status")){
        	String id  = request.getParameter("id");
        	output = service.showstatus(id);
        }

        // The service is released once its one call is done, before the reply is written.
        mContext.ungetService(servref);

        PrintWriter out = response.getWriter();
        try {
        	out.write(output);
        	out.flush();
        	out.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    // POST requests are handled the same way as GET requests.

    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        doGet(request, response);
    }




}
