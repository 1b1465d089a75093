package com.ibm.lwi.deployment.servlet;

import com.ibm.lwi.deployment.LWIDeploymentActivator;
import com.ibm.lwi.security.interfaces.IUserServices;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Servlet that takes the user locking related commands.
 */
public class UserServicesServlet extends HttpServlet {

	private static final long serialVersionUID = 1020226075326872037L;

	public static final int INVALID_INDEX = -1;
	public static final int INDEX_LOCK  = 0;
	public static final int INDEX_UNLOCK   = 1;
	public static final int INDEX_RESET = 2;
	public static final int INDEX_LIST = 3;

	private static final String[] supportedOptions =
	{"-lock", "-unlock", "-reset", "-listLocked"};

	private static final String MSG_SUCCESS = "SUCCESS";
	private static final String MSG_INVALID_USERNAME = "ALR0291E_INVALID_USERNAME";
	private static final String ERR_SERVICE_GET = "ALR0262E_BUNDLE_NOT_FOUND";
	private static final String RESOURCE_BUNDLE = "com.ibm.lwi.deployment.services.deployment";

	private static ResourceBundle messages = null;

	/**
	 * Constructor for the <code>UserServicesServlet</code> class.
	 */
	public UserServicesServlet() {

		super();

	}

	/**
	 * Services the GET HTTP methods.
	 * @param request the <code>HttpServletRequest</code> object.
	 * @param response the <code>HttpServletResponse</code> object.
	 * @throws ServletException in case of an error with servlet processing.
	 * @throws IOException if an I/O error has occurred.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

    	// Authenticate the request.
    	if(!BundleServicesServlet.requestIsAuthenticated(request,response,true)) return ;

    	int nIndex = getOption(request.getParameter("type"));
    	String sUser = request.getParameter("user");
    	if(nIndex == INVALID_INDEX || (nIndex != INDEX_LIST && sUser == null)) {
    		// Send the error code back to the caller.
    		response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    		return;
    	}

    	// Get the Service to perform the activity.
    	BundleContext bc = LWIDeploymentActivator.getBundleContext();
    	String sClassName = IUserServices.class.getName();
    	ServiceTracker tracker = new ServiceTracker(bc, sClassName, null);
    	tracker.open();
    	long nTimeout = 1000L; // milliseconds
    	IUserServices service = null;
    	try {
    	    service = (IUserServices) tracker.waitForService(nTimeout);
    	} catch (InterruptedException ie) {
    	}
    	StringBuffer buf = new StringBuffer();
    	if(service == null) {
    		buf.append(getMessage(ERR_SERVICE_GET));
    		buf.append(": " + sClassName);
    	} else {
	    	try {switch(nIndex) {
	    	case INDEX_LOCK:
	    		service.lockUser(sUser);
	    		break;
	    	case INDEX_UNLOCK:
	    		service.unlockUser(sUser);
	    		break;
	    	case INDEX_RESET:
	    		service.resetFailedCount(sUser);
	    		break;
	    	case INDEX_LIST:
	    		String CR = System.getProperty("line.separator");
	    		String[] asUsers = service.getLockedUsers();
	    		int nLim = asUsers != null ? asUsers.length : 0;
	    		for(int nInd = 0; nInd < nLim; nInd++) {
	    			buf.append(asUsers[nInd]);
	    			buf.append(CR);
	    		}
	    		break;
	    	}
	    	buf.append(getMessage(MSG_SUCCESS));
	    	} catch(IllegalArgumentException x) {
	    		buf.append(getMessage(MSG_INVALID_USERNAME));
	    	}
    	}
    	tracker.close();
    	String output = buf.toString();

    	PrintWriter out = response.getWriter();
    	try {
	        	out.write(output);
	        	out.flush();
	        	out.close();
	    }catch(Exception e) {
	        e.printStackTrace();
	    }
    }

	/**
	 * Services the POST HTTP method the same way as GET.
	 * @param request the <code>HttpServletRequest</code> object.
	 * @param response the <code>HttpServletResponse</code> object.
	 * @throws ServletException in case of an error with servlet processing.
	 * @throws IOException if an I/O error has occurred.
	 */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        doGet(request, response);
    }

	/**
	 * Checks the user management option.
	 * @param sOption the option to check.
	 * @return the index of the option, or the value -1 which means there is no such option. If
	 * the option is null, the method returns -1.
	 */
	public static int getOption(String sOption) {
		int nRes = INVALID_INDEX;
		if(sOption != null) {
			for(int nInd = 0; nInd < supportedOptions.length; nInd++) {
				if(sOption.equalsIgnoreCase(supportedOptions[nInd])) {
					nRes = nInd;
					break;
				}
			}
		}
		return nRes;
	}

	/**
	 * Retrieves a message from the resource bundle by its ID.
	 * @param sMsgID the ID of the message.
	 * @return the text of the message, or its ID if the message could not be retrieved.
	 */
	static private String getMessage(String sMsgID) {
		String sMsg = null;
		try {
			if(messages == null) {
				messages = ResourceBundle.getBundle(RESOURCE_BUNDLE);
			}
			sMsg = messages.getString(sMsgID);
		} catch(Throwable t)	{
		}
		if(sMsg == null) {
			sMsg = sMsgID;
		}
		return sMsg;
	}
}
