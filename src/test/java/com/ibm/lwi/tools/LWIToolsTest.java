/*
 * Tests the tools launcher in child JVMs whose working directory is a temporary install tree. One
 * test covers the -cleanupEclipseHelp option and one covers a run with no arguments.
 */
package com.ibm.lwi.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.lwi.RunJava;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LWIToolsTest {
    @TempDir
    File lwi;

    @Test
    void cleanupEclipseHelpInstallsTheExeJar() throws Exception {
        new File(lwi, "lib").mkdirs();
        new File(lwi, "conf/exejars/prelaunch_once").mkdirs();
        Files.write(new File(lwi, "lib/lwitools.jar").toPath(), "jar".getBytes());
        // The option copies lib/lwitools.jar byte for byte into conf/exejars/prelaunch_once under
        // the name LWICleanHelp.jar.
        RunJava r = RunJava.run(lwi, Collections.emptyList(), "com.ibm.lwi.tools.LWITools", "-cleanupEclipseHelp", lwi.getPath());
        assertEquals(0, r.exit, r.err);
        assertEquals("jar", new String(Files.readAllBytes(new File(lwi, "conf/exejars/prelaunch_once/LWICleanHelp.jar").toPath())));
        new File(lwi, "lib/lwitools.jar").delete();
        // With the source jar deleted, the tool reports the missing file on stderr.
        r = RunJava.run(lwi, Collections.emptyList(), "com.ibm.lwi.tools.LWITools", "-cleanupEclipseHelp", lwi.getPath());
        assertTrue(r.err.startsWith("Cannot find the file"), r.err);
    }

    @Test
    void withoutArgumentsTheHelpDirectoryIsMovedAside() throws Exception {
        File help = new File(lwi, "conf/org.eclipse.help.base/index");
        help.mkdirs();
        // With no arguments, the install directory comes from lwi.install.dir. The help directory
        // is renamed to .bak with its contents intact.
        RunJava r = RunJava.run(lwi, Arrays.asList("-Dlwi.install.dir=" + lwi), "com.ibm.lwi.tools.LWITools");
        assertEquals(0, r.exit, r.err);
        assertFalse(new File(lwi, "conf/org.eclipse.help.base").exists());
        assertTrue(new File(lwi, "conf/org.eclipse.help.base.bak/index").exists());
    }
}
