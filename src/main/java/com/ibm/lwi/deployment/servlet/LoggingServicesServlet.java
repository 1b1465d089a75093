/*
 * Applies logging configuration commands over HTTP through the ILoggingServices OSGi service.
 * After the shared admin check, a "refresh" type calls the service directly. Other types first
 * resolve the optional "propsfile" parameter to an existing file, then add or remove a logger or
 * handler through private helpers that map request parameters to service arguments. The reply is
 * the service's returned string or a properties file error.
 */
package com.ibm.lwi.deployment.servlet;

import com.ibm.lwi.deployment.LWIDeploymentActivator;
import com.ibm.lwi.deployment.services.ILoggingServices;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class LoggingServicesServlet extends HttpServlet {

    private BundleContext mContext = null;

    /**
     * This is sent as literal text followed by the file name, not looked up in a resource bundle.
     * The trailing space separates the two.
     */
    private final static String PROPSFILE_ERROR = "ALR0441E_LWILOG_PROPSFILE_ERROR ";

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                                 throws ServletException, IOException
    {
      String output = new String();
      String type = request.getParameter("type");
      if (type == null) type = "";
      String propsFile = request.getParameter("propsfile");

      if(!BundleServicesServlet.requestIsAuthenticated(request, response, true)) return ;

      mContext = LWIDeploymentActivator.getBundleContext();

      ServiceReference servref =  mContext.getServiceReference("com.ibm.lwi.deployment.services.ILoggingServices");
      ILoggingServices service = (ILoggingServices)mContext.getService(servref);

      // Refresh ignores propsfile, so a bad path does not block it.
      if (type.equalsIgnoreCase("refresh"))
      {
        output = getRefresh(service);
      }
      else
      {
        // With no propsfile parameter, resolution is skipped and the helpers pass a null file to
        // the service.
        if (propsFile != null)
        {
          String installArea = System.getProperty("com.ibm.lwi.installArea");
          if (installArea == null)
            output = PROPSFILE_ERROR + propsFile;
          else
          {
            // The install area is joined to the path with no separator, so "/opt/lwi/" and
            // "logging.properties" give "/opt/lwi/logging.properties". Only if that file is
            // missing is the path tried as given, relative to the working directory or absolute.
            String fileName = installArea + propsFile;
            File file = new File(fileName);
            if (file.exists())
            {
              propsFile = fileName;
            }
            else
            {
              file = new File(propsFile);
              if (!file.exists())
                output = PROPSFILE_ERROR + propsFile;
            }
          }
        }
        // Empty output means no file error was recorded. An unknown type also leaves it empty, so
        // an empty body is sent.
        if (output.length() == 0)
        {
          if (type.equalsIgnoreCase("addLogger"))
          {
            output = getAddLogger(service, request, propsFile);
          }
          else if (type.equalsIgnoreCase("removeLogger"))
          {
            output = getRemoveLogger(service, request, propsFile);
          }
          else if (type.equalsIgnoreCase("addHandler"))
          {
            output = getAddHandler(service, request, propsFile);
          }
          else if (type.equalsIgnoreCase("removeHandler"))
          {
            output = getRemoveHandler(service, request, propsFile);
          }
        }
      }

      // Released once the chosen call has returned, before the reply is written.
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

    private String getRefresh(ILoggingServices service)
    {
      return service.refresh();
    }

    private String getAddLogger(ILoggingServices service, HttpServletRequest request, String propsFile)
    {
      String packageName = request.getParameter("package");
      String packageLevel = request.getParameter("level");
      String logFile = propsFile;
      // Each flag is true only for the value "true" in any case; a missing or different value
      // gives false.
      boolean refreshFlag = "true".equalsIgnoreCase(request.getParameter("refresh"));
      boolean tempFlag = "true".equalsIgnoreCase(request.getParameter("temp"));
      return service.addLogger(packageName, packageLevel, logFile, refreshFlag, tempFlag);
    }

    /**
     * Removal needs only the package name and the flags; any level parameter is ignored.
     */
    private String getRemoveLogger(ILoggingServices service, HttpServletRequest request, String propsFile)
    {
      String packageName = request.getParameter("package");
      String logFile = propsFile;
      boolean refreshFlag = "true".equalsIgnoreCase(request.getParameter("refresh"));
      boolean tempFlag = "true".equalsIgnoreCase(request.getParameter("temp"));
      return service.removeLogger(packageName, logFile, refreshFlag, tempFlag);
    }

    private String getAddHandler(ILoggingServices service, HttpServletRequest request, String propsFile)
    {
      String handlerName = request.getParameter("handler");
      String handlerLevel = request.getParameter("level");
      String handlerFormatter = request.getParameter("formatter");
      // Size, count and append are passed on as unparsed request strings, so a missing one arrives
      // as null.
      String handlerSize = request.getParameter("size");
      String handlerCount = request.getParameter("count");
      String handlerPattern = request.getParameter("pattern");
      String handlerAppend = request.getParameter("append");
      String logFile = propsFile;
      boolean refreshFlag = "true".equalsIgnoreCase(request.getParameter("refresh"));
      boolean tempFlag = "true".equalsIgnoreCase(request.getParameter("temp"));
      return service.addHandler(handlerName, handlerLevel, handlerFormatter,
        handlerSize, handlerCount, handlerPattern, handlerAppend, logFile, refreshFlag, tempFlag);
    }

    private String getRemoveHandler(ILoggingServices service, HttpServletRequest request, String propsFile)
    {
      String handlerName = request.getParameter("handler");
      String logFile = propsFile;
      boolean refreshFlag = "true".equalsIgnoreCase(request.getParameter("refresh"));
      boolean tempFlag = "true".equalsIgnoreCase(request.getParameter("temp"));
      return service.removeHandler(handlerName, logFile, refreshFlag, tempFlag);
    }

}
