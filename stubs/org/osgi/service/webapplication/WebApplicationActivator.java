// Stand-in for the platform web container's web application activator (not standard OSGi, not
// served). It serves the bundle's WEB-INF/web.xml servlets in Jetty under the bundle's
// Web-ContextPath header, on this machine's loopback address and the admin port AdminSetup
// recorded (a free port when there is none).
package org.osgi.service.webapplication;

import com.ibm.lwi.AdminSetup;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each web.xml servlet is built by its no-argument constructor via this class's loader and added
 * for every servlet-mapping of the same name; without web.xml no server starts and stop does
 * nothing.
 */
public abstract class WebApplicationActivator implements BundleActivator {
    private Server server;

    public void start(BundleContext context) throws Exception {
        URL webXml = context.getBundle().getEntry("WEB-INF/web.xml");
        if (webXml == null) {
            return;
        }
        String path = context.getBundle().getHeaders().get("Web-ContextPath");
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        // Without the header the context sits at the root path.
        handler.setContextPath(path == null ? "/" : path);
        Document doc;
        try (InputStream in = webXml.openStream()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        NodeList servlets = doc.getElementsByTagName("servlet");
        NodeList mappings = doc.getElementsByTagName("servlet-mapping");
        for (int i = 0; i < servlets.getLength(); i++) {
            Element s = (Element) servlets.item(i);
            String name = text(s, "servlet-name");
            Class c = getClass().getClassLoader().loadClass(text(s, "servlet-class"));
            ServletHolder holder = new ServletHolder(name, (Servlet) c.getDeclaredConstructor().newInstance());
            for (int j = 0; j < mappings.getLength(); j++) {
                Element m = (Element) mappings.item(j);
                if (name.equals(text(m, "servlet-name"))) {
                    handler.addServlet(holder, text(m, "url-pattern"));
                }
            }
        }
        int port = AdminSetup.getExistingAdminPort();
        server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 0 : port));
        server.setHandler(handler);
        server.start();
    }

    public void stop(BundleContext context) throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
