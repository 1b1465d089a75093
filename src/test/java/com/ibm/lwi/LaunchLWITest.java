/*
 * Exercises the LWI launcher on a temporary install built by layout, in three ways. Some tests run
 * LaunchLWI in a child JVM from runtime/core. Some call LaunchLWI or AdminSetup inside this JVM
 * and clear the system properties they set. The fullStart tests boot Equinox with the Eclipse
 * runtime, update and console bundles plus the deployment bundle, wait for the line LWIApplication
 * started, and then drive the deployment and feature servlets over HTTP. Every child process is
 * forcibly destroyed in finally. putOnSite builds local update sites, and siteLines reads the
 * feature list answers.
 */
package com.ibm.lwi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchLWITest {
    /**
     * JUnit gives each test a fresh, empty install folder, so layouts and sites never carry over
     * between tests.
     */
    @TempDir
    File install;

    /** An install as LaunchLWI expects it, started from runtime/core. */
    private File layout(String config) throws Exception {
        File core = new File(install, "runtime/core");
        new File(core, "eclipse/links").mkdirs();
        new File(core, "conf").mkdirs();
        new File(install, "runtime/web/conf").mkdirs();
        new File(install, "conf/admin").mkdirs();
        // config.properties names the server profile and its two component folders, core and web;
        // the caller's lines are appended after these.
        Files.write(new File(install, "conf/config.properties").toPath(),
                ("com.ibm.lwi.profile=server\nserver=core,web\n" + config).getBytes());
        // Empty security and admin auth files exist before launch; the setlinks test checks that
        // the auth file stays empty.
        Files.write(new File(install, "conf/security.properties").toPath(), new byte[0]);
        Files.write(new File(install, "conf/admin/adminAuth.properties").toPath(), new byte[0]);
        return core;
    }

    /**
     * Reads a properties file into a new Properties; it is used for link files, the auth file and
     * the virtual host file.
     */
    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    @Test
    void setLinksModeWritesTheProfileLinksOnly() throws Exception {
        File core = layout("");
        File links = new File(core, "eclipse/links");
        // Two link files already present show which links the setlinks run deletes: the plain one
        // is removed and the one named EXTERNAL is kept.
        Files.write(new File(links, "old.link").toPath(), "path=/gone".getBytes());
        Files.write(new File(links, "EXTERNAL.1.link").toPath(), "path=/ext".getBytes());
        // RunJava starts LaunchLWI in a child JVM with runtime/core as the working folder, and the
        // setlinks property makes it write the links and end with exit code 0.
        RunJava r = RunJava.run(core, Arrays.asList("-Dcom.ibm.lwi.toolkit.setlinks=true"), "com.ibm.lwi.LaunchLWI");
        assertEquals(0, r.exit, r.err);
        // Each link path is the install folder plus a component path, so core.link points to
        // install/runtime/core; apps.link is written too, although apps is not in the profile
        // list.
        String base = install.getPath() + File.separator;
        assertEquals(base + "runtime/core", load(new File(links, "core.link")).getProperty("path"));
        assertEquals(base + "runtime/web", load(new File(links, "web.link")).getProperty("path"));
        assertEquals(base + "apps", load(new File(links, "apps.link")).getProperty("path"));
        assertFalse(new File(links, "old.link").exists());
        assertTrue(new File(links, "EXTERNAL.1.link").exists());
        // Even in this mode the process lock file is created, while the auth file is left at zero
        // bytes.
        assertTrue(new File(install, "conf/admin/lwi.lck").exists());
        assertEquals(0, new File(install, "conf/admin/adminAuth.properties").length());
    }

    @Test
    void aMissingProfileExitsWith18() throws Exception {
        File core = layout("");
        // config.properties is overwritten without com.ibm.lwi.profile, leaving the launcher no
        // profile to read.
        Files.write(new File(install, "conf/config.properties").toPath(), "a=b\n".getBytes());
        assertEquals(18, RunJava.run(core, Collections.emptyList(), "com.ibm.lwi.LaunchLWI").exit);
        // With -help, the same install exits with 1 instead of 18.
        assertEquals(1, RunJava.run(core, Collections.emptyList(), "com.ibm.lwi.LaunchLWI", "-help").exit);
    }

    @Test
    void aValueFlagTakesTheNextArgumentAsItsValue() throws Exception {
        // readCommandLineArgProperties is private and static, so it is reached by reflection and
        // invoked with a null target.
        java.lang.reflect.Method read = LaunchLWI.class.getDeclaredMethod("readCommandLineArgProperties", String[].class);
        read.setAccessible(true);
        try {
            // The array is cast to Object so that invoke passes it as the one argument instead of
            // spreading it as varargs.
            read.invoke(null, (Object) new String[] {"-data", "/tmp/ws", "-clean"});
            assertEquals("/tmp/ws", System.getProperty("-data"));
            // -data takes /tmp/ws as its value, while -clean, followed by nothing, is set to true.
            assertEquals("true", System.getProperty("-clean"));
        } finally {
            System.clearProperty("-data");
            System.clearProperty("-clean");
        }
    }

    @Test
    void adminSetupTakesTheLockAndWritesTheAuthAndPortFiles() throws Exception {
        layout("");
        File conf = new File(install, "conf");
        LaunchLWI.logger = Logger.getLogger("com.ibm.lwi");
        System.setProperty("com.ibm.lwi.configurationArea", conf.getPath());
        // A port already in the web container property is kept after the admin port, as the
        // [admin,8080] check shows.
        System.setProperty(AdminSetup.WEBCONTAINER_PORT_PROPERTY, "8080");
        try {
            AdminSetup.createProcessLock();
            assertTrue(new String(Files.readAllBytes(AdminSetup.getProcessLockFile().toPath())).startsWith("lockdate="));
            try (RandomAccessFile f = new RandomAccessFile(AdminSetup.getProcessLockFile(), "rw")) {
                // tryLock in the same JVM throws OverlappingFileLockException, which shows that
                // createProcessLock still holds a lock on the file.
                assertThrows(OverlappingFileLockException.class, () -> f.getChannel().tryLock());
            }
            AdminSetup.setupAdminAuthFile();
            String pattern = System.getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
            // The auth pattern is 256 letters or digits, stored in the auth file under the same
            // key as the system property.
            assertTrue(pattern.matches("[A-Za-z0-9]{256}"), pattern);
            assertEquals(pattern, load(AdminSetup.getAdminAuthFile()).getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY));
            AdminSetup.setupAdminPort();
            int port = AdminSetup.getExistingAdminPort();
            assertTrue(port > 0);
            assertEquals("[" + port + ",8080]", System.getProperty(AdminSetup.WEBCONTAINER_PORT_PROPERTY));
        } finally {
            System.clearProperty("com.ibm.lwi.configurationArea");
            System.clearProperty(AdminSetup.WEBCONTAINER_PORT_PROPERTY);
            System.clearProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
            System.clearProperty(AdminSetup.EXISTING_VH_PROPERTY);
        }
    }

    /**
     * Finds the jar that holds a class resource. The system resource URL has the form
     * jar:file:...!/path, so dropping the first four characters and everything from !/ leaves the
     * jar's file URI; for jar:file:/x/a.jar!/o/A.class this gives /x/a.jar.
     */
    static String jarOf(String resource) throws Exception {
        String url = ClassLoader.getSystemResource(resource).toString();
        return new File(new java.net.URI(url.substring(4, url.indexOf("!/")))).getPath();
    }

    /**
     * The folder that LaunchLWI was loaded from, here the compiled classes folder that holds
     * bundles/com.ibm.lwi.deployment.
     */
    static String classesDir() throws Exception {
        return new File(LaunchLWI.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    /** The README's full start with the deployment bundle and the update manager, until LWIApplication runs. */
    private Process fullStart(File out) throws Exception {
        // These defaults give a console on standard input, no clean start, and a workspace under
        // the install.
        return fullStart(out, "-noSplash=true\n-clean=false\n-noExit=false\n-debug=false\n-console=true\n"
                + "-data=" + new File(install, "workspace") + "\n");
    }

    /** The full start with these launcher options (-noSplash, -clean, -noExit, -debug, -console, -data, -vm). */
    private Process fullStart(File out, String options) throws Exception {
        // Each entry is a bundle location with a start level and a start flag. The Eclipse runtime
        // at level 2 and the update configurator at 3 come before the rest, which take the default
        // level of 4 set below.
        String[] bundles = {
            jarOf("org/eclipse/core/internal/runtime/Activator.class") + "@2:start",
            jarOf("org/eclipse/update/internal/configurator/ConfigurationActivator.class") + "@3:start",
            jarOf("org/eclipse/core/internal/runtime/PlatformActivator.class") + "@start",
            jarOf("org/eclipse/core/internal/registry/osgi/Activator.class") + "@start",
            jarOf("org/eclipse/core/internal/jobs/JobActivator.class") + "@start",
            jarOf("org/eclipse/core/internal/content/Activator.class") + "@start",
            jarOf("org/eclipse/core/internal/preferences/Activator.class") + "@start",
            jarOf("org/eclipse/equinox/internal/app/Activator.class") + "@start",
            jarOf("org/eclipse/core/internal/net/Activator.class") + "@start",
            jarOf("org/eclipse/update/internal/core/UpdateCore.class") + "@start",
            jarOf("org/apache/felix/gogo/runtime/activator/Activator.class") + "@start",
            jarOf("org/apache/felix/gogo/shell/Activator.class") + "@start",
            jarOf("org/eclipse/equinox/console/command/adapter/Activator.class") + "@start",
            new File("stubs/bundles/com.ibm.lwi.application").getAbsolutePath() + "@start",
            classesDir() + "/bundles/com.ibm.lwi.deployment@start"};
        // Joins the bundles as reference:file: locations separated by commas, with no comma before
        // the first.
        StringBuilder osgiBundles = new StringBuilder();
        for (String b : bundles)
            osgiBundles.append(osgiBundles.length() == 0 ? "" : ",").append("reference:file:").append(b);
        // The launcher options come first, then the Equinox settings. These are the log file,
        // framework jar, install and configuration areas, bundle list and classes folder. The
        // parent loader and boot delegation match DeploymentBundleTest, plus the Eclipse core and
        // update packages.
        File core = layout(options + "osgi.logfile=" + new File(install, "osgi.log") + "\n"
                + "osgi.framework=file:" + jarOf("org/eclipse/osgi/launch/EquinoxFactory.class") + "\n"
                + "osgi.install.area=file:" + install + "/runtime/core/eclipse/\n"
                + "osgi.configuration.area=file:" + install + "/runtime/core/configuration/\n"
                + "osgi.bundles=" + osgiBundles + "\nosgi.bundles.defaultStartLevel=4\n"
                + "lwi.classes=" + classesDir() + "\n"
                + "osgi.frameworkParentClassloader=app\nosgi.parentClassloader=app\norg.osgi.framework.bootdelegation="
                + "com.ibm.lwi.deployment,com.ibm.lwi.deployment.*,com.ibm.lwi.application.services,javax.servlet,javax.servlet.*,"
                + "org.eclipse.jetty.*,org.eclipse.core.*,org.eclipse.update.*\n");
        // The child uses this JVM's java binary and class path, runs in runtime/core, and writes
        // stdout and stderr merged into out.
        List<String> cmd = Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "com.ibm.lwi.LaunchLWI");
        Process p = new ProcessBuilder(cmd).directory(core).redirectErrorStream(true).redirectOutput(out).start();
        // Polls the output every 100 ms for up to 600 tries, about 60 seconds, until the
        // application reports that it started.
        for (int i = 0; i < 600 && !new String(Files.readAllBytes(out.toPath())).contains("LWIApplication started"); i++)
            Thread.sleep(100);
        // On timeout the child is killed, and the test fails with the child's whole output as the
        // message.
        if (!new String(Files.readAllBytes(out.toPath())).contains("LWIApplication started")) {
            p.destroyForcibly();
            fail(new String(Files.readAllBytes(out.toPath())));
        }
        return p;
    }

    /** The URL of a deployment servlet in the full start, with the admin auth pattern. */
    private String servlet(String name) throws Exception {
        // The pattern comes from the auth file and the port from lwivirtualhost.properties under
        // the /LWIApplication key, both written by the running launcher.
        String pattern = load(new File(install, "conf/admin/adminAuth.properties")).getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY);
        String port = load(new File(install, "conf/admin/lwivirtualhost.properties")).getProperty("/LWIApplication");
        return "http://localhost:" + port + "/LWIDeployment/" + name + "?com.ibm.lwi.adminAuthPattern=" + pattern;
    }

    @Test
    void fullStartRunsTheApplicationAndServesTheDeploymentServletsAndStopsCleanly() throws Exception {
        File out = new File(install, "out.txt");
        Process p = fullStart(out);
        try {
            assertEquals(256, load(new File(install, "conf/admin/adminAuth.properties"))
                    .getProperty(AdminSetup.ADMIN_AUTH_PATTERN_PROPERTY).length());
            assertTrue(DeploymentBundleTest.get(servlet("BundleServicesServlet") + "&type=status&id=com.ibm.lwi.deployment")
                    .endsWith(" com.ibm.lwi.deployment 1.0.0 ACTIVE"));
            OutputStream in = p.getOutputStream();
            // close followed by y on the console ends the run; the child must then exit with 0
            // within 60 seconds and print that LWIApplication stopped.
            in.write("close\ny\n".getBytes());
            in.flush();
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue(), new String(Files.readAllBytes(out.toPath())));
            assertTrue(new String(Files.readAllBytes(out.toPath())).contains("LWIApplication stopped"));
        } finally {
            // This also runs after a clean exit, so no child outlives a failed assert.
            p.destroyForcibly();
        }
    }

    @Test
    void fullStartTakesEveryLauncherOptionAndStartsWithoutData() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a free port number for the -console option.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Every launcher option is set, including -vm with this JVM's java; the start passes once
        // LWIApplication starts, and the child is then killed.
        fullStart(new File(install, "all.txt"), "-noSplash=true\n-clean=true\n-noExit=true\n-debug=true\n-console=" + port
                + "\n-data=" + new File(install, "workspace") + "\n-vm=" + java + "\n").destroyForcibly().waitFor();
        // Without -data and with the console off, the application must still start.
        fullStart(new File(install, "nodata.txt"), "-noSplash=true\n-clean=false\n-noExit=false\n-debug=false\n-console=false\n")
                .destroyForcibly().waitFor();
    }

    /** Puts test.feature (with a licence, which the update manager requires) and its plug-in in this version on the site. */
    private static void putOnSite(File site, String version) throws Exception {
        // The one-version form puts test.feature, with plug-in test.plugin and no requires
        // element.
        putOnSite(site, "test.feature", "test.plugin", version, "");
    }

    /** Puts the feature, with its plug-in and the given requires element, as the only feature on the site. */
    private static void putOnSite(File site, String id, String plugin, String version, String requires) throws Exception {
        // Writes a feature jar holding feature.xml, an empty plug-in jar whose manifest gives the
        // plug-in name and version, and a site.xml listing only this feature. A later call for a
        // new version therefore replaces the site listing while the older jars stay.
        new File(site, "features").mkdirs();
        new File(site, "plugins").mkdirs();
        try (JarOutputStream feature = new JarOutputStream(new FileOutputStream(new File(site, "features/" + id + "_" + version + ".jar")))) {
            feature.putNextEntry(new JarEntry("feature.xml"));
            feature.write(("<feature id=\"" + id + "\" label=\"Test\" version=\"" + version + "\"><license>Test licence</license>" + requires
                    + "<plugin id=\"" + plugin + "\" version=\"" + version + "\" unpack=\"false\"/></feature>").getBytes());
        }
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        mf.getMainAttributes().putValue("Bundle-SymbolicName", plugin);
        mf.getMainAttributes().putValue("Bundle-Version", version);
        new JarOutputStream(new FileOutputStream(new File(site, "plugins/" + plugin + "_" + version + ".jar")), mf).close();
        Files.write(new File(site, "site.xml").toPath(), ("<site><feature url=\"features/" + id + "_" + version
                + ".jar\" id=\"" + id + "\" version=\"" + version + "\"/></site>").getBytes());
    }

    /** The feature lines of the site {@code apps} in a -list answer, sorted: the sites, and a site's features, come in no set order. */
    private static List<String> siteLines(String list, String apps) {
        assertTrue(list.contains(apps), list);
        // A newline is put in front so that the first line is found like the others. The answer is
        // then cut at the next line starting with file:, which begins another site, or kept to its
        // end.
        String rest = "\n" + list.substring(list.indexOf(apps) + apps.length());
        int next = rest.indexOf("\nfile:");
        // Empty lines are dropped and the rest sorted; for apps followed by a feature line and
        // then file:/other, only that feature line is returned.
        return Arrays.stream((next < 0 ? rest : rest.substring(0, next)).split("\n")).filter(line -> !line.isEmpty())
                .sorted().collect(Collectors.toList());
    }

    @Test
    void featureServicesServletRunsTheUpdateManagerOnALocalUpdateSite() throws Exception {
        File site = new File(install, "site");
        putOnSite(site, "1.0.0");
        // apps/eclipse, where the list shows installed features, and rollback_config are created
        // before the start.
        new File(install, "rollback_config").mkdirs();
        new File(install, "apps/eclipse").mkdirs();
        Process p = fullStart(new File(install, "out.txt"));
        try {
            String features = servlet("FeatureServicesServlet") + "&type=";
            // fromSite is the site folder's file URI, which ends in a slash, so site.xml resolves
            // inside it.
            String from = "&-fromSite=" + site.toURI() + "&-feature=test.feature";
            String apps = new File(install, "apps/eclipse").toURI() + "\n";
            assertTrue(DeploymentBundleTest.get(features + "-installFeatures" + from).startsWith("ALR0276I"));
            assertEquals(List.of("    test.feature_1.0.0 (enabled)"), siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            DeploymentBundleTest.get(features + "-disableFeature&-feature=test.feature&-version=1.0.0");
            assertEquals(List.of("    test.feature_1.0.0 (disabled)"), siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            DeploymentBundleTest.get(features + "-enableFeature&-feature=test.feature&-version=1.0.0");
            assertEquals(List.of("    test.feature_1.0.0 (enabled)"), siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            // Version 1.1.0 replaces the site listing. updateFeatures with configId update then
            // installs it and disables 1.0.0, which listConfig records under that id.
            putOnSite(site, "1.1.0");
            assertTrue(DeploymentBundleTest.get(features + "-updateFeatures" + from + "&-configId=update").startsWith("ALR0278I"));
            assertEquals(List.of("    test.feature_1.0.0 (disabled)", "    test.feature_1.1.0 (enabled)"),
                    siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            assertTrue(DeploymentBundleTest.get(features + "-listConfig")
                    .contains("update\n\ttest.feature_1.0.0: disable\n\ttest.feature_1.1.0: install\n"));
            // Rolling back the update configuration leaves only 1.0.0, enabled.
            DeploymentBundleTest.get(features + "-rollback&-configId=update");
            assertEquals(List.of("    test.feature_1.0.0 (enabled)"), siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            DeploymentBundleTest.get(features + "-uninstallFeature&-feature=test.feature&-version=1.0.0");
            // After the uninstall the apps site lists no feature, and an unknown feature id is
            // answered with a not-found message that names site.xml.
            assertEquals(List.of(), siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            assertEquals("The feature no.such.feature was not found at " + site.toURI() + "site.xml.",
                    DeploymentBundleTest.get(features + "-installFeatures&-fromSite=" + site.toURI() + "&-feature=no.such.feature"));
        } finally {
            p.destroyForcibly();
        }
    }

    @Test
    void disableAndEnableReportWhatTheUpdateManagerDid() throws Exception {
        File base = new File(install, "base");
        File site = new File(install, "site");
        // test.base goes on its own site, and test.feature, on another site, requires it.
        putOnSite(base, "test.base", "test.base.plugin", "1.0.0", "");
        putOnSite(site, "test.feature", "test.plugin", "1.0.0", "<requires><import feature=\"test.base\" version=\"1.0.0\"/></requires>");
        new File(install, "rollback_config").mkdirs();
        new File(install, "apps/eclipse").mkdirs();
        Process p = fullStart(new File(install, "out.txt"));
        try {
            String features = servlet("FeatureServicesServlet") + "&type=";
            String apps = new File(install, "apps/eclipse").toURI() + "\n";
            assertTrue(DeploymentBundleTest.get(features + "-installFeatures&-fromSite=" + base.toURI() + "&-feature=test.base").startsWith("ALR0276I"));
            assertTrue(DeploymentBundleTest.get(features + "-installFeatures&-fromSite=" + site.toURI() + "&-feature=test.feature").startsWith("ALR0276I"));
            // test.feature requires test.base, so the update manager refuses to disable it.
            String refused = DeploymentBundleTest.get(features + "-disableFeature&-feature=test.base&-version=1.0.0");
            // The refusal shows in three ways: the answer lacks the code that a successful disable
            // returns, as the later disable shows; both features stay listed as enabled; and the
            // configuration has no disable entry.
            assertFalse(refused.startsWith("ALR0281I"), refused);
            assertEquals(List.of("    test.base_1.0.0 (enabled)", "    test.feature_1.0.0 (enabled)"),
                    siteLines(DeploymentBundleTest.get(features + "-list"), apps));
            assertFalse(DeploymentBundleTest.get(features + "-listConfig").contains("test.base_1.0.0: disable"));
            assertTrue(DeploymentBundleTest.get(features + "-disableFeature&-feature=test.feature&-version=1.0.0").startsWith("ALR0281I"));
            // Disabling the dependent feature and enabling it again each report success with their
            // own code.
            String enabled = DeploymentBundleTest.get(features + "-enableFeature&-feature=test.feature&-version=1.0.0");
            assertTrue(enabled.startsWith("ALR0280I"), enabled);
        } finally {
            p.destroyForcibly();
        }
    }
}
