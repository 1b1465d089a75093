/*
 * Starts the launcher Main in a separate JVM through RunJava, with a temporary home. The first
 * case lays out by hand the workspace and configuration files the launcher reads, including a
 * config.ini that names the OSGi framework jar. It then checks that the launcher exits with 0,
 * removes the workspace lock, leaves the framework's state directory and writes SystemErr.log. The
 * second case passes only a configuration and expects nothing to be launched.
 */
package com.ibm.rcp.core.internal.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.lwi.RunJava;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir
    File home;

    @Test
    void launchesEquinoxWithTheWorkspaceAndWritesTheSystemLogs() throws Exception {
        String url = ClassLoader.getSystemResource("org/eclipse/osgi/launch/EquinoxFactory.class").toString();
        // The resource URL has the form jar:file:…!/entry, so substring(4) drops "jar:" and
        // cutting at "!/" leaves the URL of the framework jar itself.
        String osgiJar = url.substring(4, url.indexOf("!/"));
        File cfg = new File(home, "configuration");
        File ws = new File(home, "workspace");
        new File(ws, ".metadata").mkdirs();
        cfg.mkdirs();
        // An empty lock file is created first, so that its absence after the run shows the
        // launcher deleted it.
        Files.write(new File(ws, ".metadata/.lock").toPath(), new byte[0]);
        Files.write(new File(cfg, "rcpinstall.properties").toPath(), "rcp.install.id=test\n".getBytes());
        Files.write(new File(cfg, "args.properties").toPath(), "argc=1\narg0=rcplauncher\n".getBytes());
        Files.write(new File(cfg, "config.ini").toPath(), ("osgi.framework=" + osgiJar + "\neclipse.ignoreApp=true\n").getBytes());
        RunJava r = RunJava.run(home, Collections.emptyList(), "com.ibm.rcp.core.internal.launcher.Main",
                "-data", ws.getPath(), "-configuration", cfg.getPath(), "-separateSysLogFiles");
        assertEquals(0, r.exit, r.out + r.err);
        assertFalse(new File(ws, ".metadata/.lock").exists());
        assertTrue(new File(cfg, "org.eclipse.osgi").isDirectory());
        String err = new String(Files.readAllBytes(new File(ws, "logs/SystemErr.log").toPath()));
        assertTrue(err.contains("Launcher started at"), err);
    }

    @Test
    void withoutAWorkspaceNothingIsLaunched() throws Exception {
        // There is no -data argument, and home is the configuration directory, so an
        // org.eclipse.osgi directory there would mean the framework had started.
        RunJava r = RunJava.run(home, Collections.emptyList(), "com.ibm.rcp.core.internal.launcher.Main", "-configuration", home.getPath());
        assertEquals(0, r.exit);
        assertFalse(new File(home, "org.eclipse.osgi").exists());
    }
}
