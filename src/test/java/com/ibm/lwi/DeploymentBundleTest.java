/*
 * Starts an OSGi framework found through ServiceLoader, with AdminSetup writing the admin auth
 * pattern and port first and the deployment bundle installed from the build output. It then drives
 * the bundle and logging servlets over HTTP on the loopback address. Both servlet tests repeat the
 * same set-up, and in finally they stop the framework and clear every system property they or
 * AdminSetup set, since those are global to the JVM. The logging test calls LoggingServicesImpl
 * directly on a properties file and checks which keys change.
 */
package com.ibm.lwi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.lwi.deployment.services.LoggingServicesImpl;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/** The deployment bundle on Equinox, its servlets in Jetty behind the admin auth pattern. */
class DeploymentBundleTest {
    @TempDir
    File dir;

    /**
     * Fetches a URL and returns the whole body, decoded with the platform default charset;
     * LaunchLWITest uses it as well.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void bundleServicesServletDeploysAndStartsABundle() throws Exception {
        new File(dir, "conf/admin").mkdirs();
        // An empty auth file is in place beforehand; setupAdminAuthFile later writes the generated
        // pattern into it, as LaunchLWITest checks.
        Files.write(new File(dir, "conf/admin/adminAuth.properties").toPath(), new byte[0]);
        // AdminSetup finds its conf/admin files under this configuration area property.
        System.setProperty("com.ibm.lwi.configurationArea", new File(dir, "conf").getPath());
        LaunchLWI.logger = Logger.getLogger("com.ibm.lwi");
        Map<String, String> config = new HashMap<>();
        config.put("org.osgi.framework.storage", new File(dir, "osgi").getPath());
        // Bundles use the application class loader as parent, and the boot delegation list lets
        // the deployment, servlet and Jetty packages load from the test class path rather than
        // from bundles.
        config.put("org.osgi.framework.bundle.parent", "app");
        config.put("org.osgi.framework.bootdelegation", "com.ibm.lwi.deployment,com.ibm.lwi.deployment.*,"
                + "com.ibm.lwi.application.services,javax.servlet,javax.servlet.*,org.eclipse.jetty.*");
        // The first FrameworkFactory that ServiceLoader finds builds the framework with this
        // configuration.
        Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        try {
            // The auth pattern and port are set up before the framework starts; the URLs below
            // read them back through the system property and getExistingAdminPort.
            AdminSetup.setupAdminAuthFile();
            AdminSetup.setupAdminPort();
            fw.start();
            // The bundle is installed by reference from the compiled classes folder, so no jar is
            // built for it.
            fw.getBundleContext().installBundle("reference:file:" + LaunchLWITest.classesDir() + "/bundles/com.ibm.lwi.deployment").start();
            Manifest mf = new Manifest();
            mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            mf.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
            mf.getMainAttributes().putValue("Bundle-SymbolicName", "test.hello");
            mf.getMainAttributes().putValue("Bundle-Version", "1.2.0");
            File jar = new File(dir, "hello.jar");
            // An empty jar whose manifest names test.hello 1.2.0 is the bundle deployed through
            // the servlet.
            new JarOutputStream(new FileOutputStream(jar), mf).close();
            String servlet = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + AdminSetup.getExistingAdminPort()
                    + "/LWIDeployment/BundleServicesServlet?com.ibm.lwi.adminAuthPattern=";
            String auth = servlet + System.getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
            String deployed = get(auth + "&type=deploy&file=" + URLEncoder.encode(jar.getPath(), "UTF-8"));
            // A bundle deployed from a file gets the file's URI as its location, which is how its
            // id is found here.
            long id = fw.getBundleContext().getBundle(jar.toURI().toString()).getBundleId();
            assertEquals("Bundle id is " + id, deployed);
            // The start command names the bundle by symbolic name, and the answer gives id, name,
            // version and state.
            assertEquals(id + " test.hello 1.2.0 ACTIVE", get(auth + "&type=-start&id=test.hello"));
            assertEquals("Bundle nothing not found", get(auth + "&type=status&id=nothing"));
            // A pattern with extra text appended is refused with the access-denied message rather
            // than treated as a match.
            assertEquals("ALR0273E: Access denied.", get(servlet + "wrong&type=-start&id=test.hello"));
            assertEquals("Bundle " + id + " uninstalled", get(auth + "&type=undeploy&file=" + URLEncoder.encode(jar.getPath(), "UTF-8")));
        } finally {
            // waitForStop limits the shutdown to ten seconds before the properties are cleared.
            fw.stop();
            fw.waitForStop(10000);
            System.clearProperty("com.ibm.lwi.configurationArea");
            System.clearProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
            System.clearProperty(AdminSetup.WEBCONTAINER_PORT_PROPERTY);
            System.clearProperty(AdminSetup.EXISTING_VH_PROPERTY);
        }
    }

    @Test
    void servletsAnswerARequestWithoutTypeAndReleaseTheServicesTheyGot() throws Exception {
        new File(dir, "conf/admin").mkdirs();
        Files.write(new File(dir, "conf/admin/adminAuth.properties").toPath(), new byte[0]);
        System.setProperty("com.ibm.lwi.configurationArea", new File(dir, "conf").getPath());
        LaunchLWI.logger = Logger.getLogger("com.ibm.lwi");
        Map<String, String> config = new HashMap<>();
        config.put("org.osgi.framework.storage", new File(dir, "osgi").getPath());
        config.put("org.osgi.framework.bundle.parent", "app");
        config.put("org.osgi.framework.bootdelegation", "com.ibm.lwi.deployment,com.ibm.lwi.deployment.*,"
                + "com.ibm.lwi.application.services,javax.servlet,javax.servlet.*,org.eclipse.jetty.*");
        Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        try {
            AdminSetup.setupAdminAuthFile();
            AdminSetup.setupAdminPort();
            fw.start();
            fw.getBundleContext().installBundle("reference:file:" + LaunchLWITest.classesDir() + "/bundles/com.ibm.lwi.deployment").start();
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + AdminSetup.getExistingAdminPort()
                    + "/LWIDeployment/";
            String auth = "?com.ibm.lwi.adminAuthPattern=" + System.getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
            // Without a type parameter, each servlet answers an empty body.
            assertEquals("", get(base + "BundleServicesServlet" + auth));
            assertEquals("", get(base + "LoggingServicesServlet" + auth));
            get(base + "BundleServicesServlet" + auth + "&type=status&id=com.ibm.lwi.deployment");
            for (String service : new String[] {"IBundleServices", "ILoggingServices"})
                assertNull(fw.getBundleContext().getServiceReference("com.ibm.lwi.deployment.services." + service).getUsingBundles(), service);
        } finally {
            fw.stop();
            fw.waitForStop(10000);
            System.clearProperty("com.ibm.lwi.configurationArea");
            System.clearProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
            System.clearProperty(AdminSetup.WEBCONTAINER_PORT_PROPERTY);
            System.clearProperty(AdminSetup.EXISTING_VH_PROPERTY);
        }
    }

    @Test
    void loggingServicesChangeOnlyTheNamedLoggerOrHandler() throws Exception {
        File config = new File(dir, "logging.properties");
        // The file names one handler, a.LogHandlerEx at INFO, plus levels for a parent logger and
        // its deployment child.
        Files.write(config.toPath(), ("handlers=a.LogHandlerEx\na.LogHandlerEx.level=INFO\n"
                + "com.ibm.lwi.level=FINE\ncom.ibm.lwi.deployment.level=INFO\n").getBytes());
        LoggingServicesImpl logging = new LoggingServicesImpl();
        // Removing the parent logger must delete only its own level line, not that of the child
        // logger, whose key shares the prefix.
        logging.removeLogger("com.ibm.lwi", config.getPath(), false, false);
        // a.LogHandler is a prefix of the existing a.LogHandlerEx, so adding it must append a
        // second name to handlers rather than match the first.
        logging.addHandler("a.LogHandler", "FINE", null, null, null, null, null, config.getPath(), false, false);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            p.load(in);
        }
        assertNull(p.getProperty("com.ibm.lwi.level"));
        assertEquals("INFO", p.getProperty("com.ibm.lwi.deployment.level"));
        assertEquals("a.LogHandlerEx a.LogHandler", p.getProperty("handlers"));
        // Removing a.LogHandler takes out its name and its level, while a.LogHandlerEx and its
        // level stay.
        logging.removeHandler("a.LogHandler", config.getPath(), false, false);
        // The properties are cleared so that keys from the first read cannot hide a missing key in
        // the second.
        p.clear();
        try (InputStream in = new FileInputStream(config)) {
            p.load(in);
        }
        assertEquals("a.LogHandlerEx", p.getProperty("handlers"));
        assertEquals("INFO", p.getProperty("a.LogHandlerEx.level"));
        assertNull(p.getProperty("a.LogHandler.level"));
    }
}
