/*
 * Tests the JAAS configuration merger and the LWI config file parser. Each test takes its
 * configuration from temporary files, through the java.security.auth.login.config system property
 * or through explicit file lists. Some tests change that JVM-wide property, so the value captured
 * when the test instance is created is put back after every test. Cases that depend on no earlier
 * merger existing run in a child JVM.
 */
package com.ibm.lwi.jaas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.lwi.RunJava;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.security.auth.login.AppConfigurationEntry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JAASConfigFileMergerTest {
    @TempDir
    File dir;
    /**
     * Read when each test instance is created, before the test can change it, so that restore can
     * put it back.
     */
    String saved = System.getProperty("java.security.auth.login.config");

    @AfterEach
    void restore() {
        if (saved == null)
            System.clearProperty("java.security.auth.login.config");
        else
            System.setProperty("java.security.auth.login.config", saved);
    }

    @Test
    void mergesTheMainFileWithTheAdditionalDirectory() throws Exception {
        File main = new File(dir, "jaas.config");
        Files.write(main.toPath(), "LWI { a.Main required; };".getBytes());
        File more = new File(dir, "addtl");
        more.mkdir();
        Files.write(new File(more, "b.config").toPath(),
                "LWI { b.Extra optional x=\"1\"; };\nSupplementalLogin { c.Supp optional; };\nOther { d.Other required; };".getBytes());
        // The main file comes from the standard JAAS property and the extra directory from its own
        // property. The argument names the application whose entries are printed.
        RunJava r = RunJava.run(dir, Arrays.asList("-Djava.security.auth.login.config=" + main,
                "-Dcom.ibm.lwi.jaas.additionalConfigDir=" + more), "com.ibm.lwi.jaas.JAASConfigFileMerger", "LWI");
        assertEquals(0, r.exit, r.err);
        // Three entries: the main file's LWI module, the additional file's LWI module, and the
        // SupplementalLogin module. The Other entry is not included.
        assertTrue(r.out.contains("Got 3"), r.out);
        // The order is main file first, then additional LWI entries, then supplemental entries.
        assertTrue(r.out.indexOf("a.Main") < r.out.indexOf("b.Extra") && r.out.indexOf("b.Extra") < r.out.indexOf("c.Supp"), r.out);
    }

    @Test
    void mergerOfListedFilesLeavesTheUnsetConfigPropertyUnsetForLaterMergers() throws Exception {
        File f = new File(dir, "a.config");
        Files.write(f.toPath(), "LWI { a.Main required; };".getBytes());
        System.clearProperty("java.security.auth.login.config");
        // A no-arg merger is made first, while the property is unset.
        new JAASConfigFileMerger();
        // The listed-file merger reads only the given file and finds its single entry.
        assertEquals(1, new JAASConfigFileMerger(new String[] {f.getPath()}).getAppConfigurationEntry("LWI").length);
        // The listed-file merger must not have set the JAAS property.
        assertNull(System.getProperty("java.security.auth.login.config"));
        // A fresh no-arg merger therefore still sees no configuration and returns null for LWI.
        assertNull(new JAASConfigFileMerger().getAppConfigurationEntry("LWI"));
    }

    /** Loads the files named by its arguments in a JVM where no no-arg merger was made. */
    public static class ListedFilesOnly {
        public static void main(String[] args) {
            System.out.println("Got " + new JAASConfigFileMerger(args).getAppConfigurationEntry("LWI").length);
        }
    }

    @Test
    void mergerOfListedFilesWorksWithoutAnEarlierNoArgMerger() throws Exception {
        File f = new File(dir, "a.config");
        Files.write(f.toPath(), "LWI { a.Main required; };".getBytes());
        // A child JVM guarantees that the listed-file merger is the first merger ever made there.
        RunJava r = RunJava.run(dir, Arrays.asList(), ListedFilesOnly.class.getName(), f.getPath());
        assertEquals(0, r.exit, r.err);
        assertTrue(r.out.contains("Got 1"), r.out);
    }

    @Test
    void lwiConfigFileReadsEntriesAndExpandsProperties() throws Exception {
        File f = new File(dir, "lwi.config");
        // The file mixes a block comment, a ${user.home} reference inside a quoted option and an
        // unquoted option value.
        Files.write(f.toPath(), ("/* c */ App {\n a.One required home=\"${user.home}\" debug=true;\n"
                + " a.Two sufficient;\n};").getBytes());
        System.setProperty("java.security.auth.login.config", f.getPath());
        AppConfigurationEntry[] e = new LwiConfigFile().getAppConfigurationEntry("App");
        assertEquals(2, e.length);
        assertEquals(AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, e[0].getControlFlag());
        assertEquals(System.getProperty("user.home"), e[0].getOptions().get("home"));
        assertEquals("a.Two", e[1].getLoginModuleName());
        // An application name absent from the file gives null rather than an empty array.
        assertNull(new LwiConfigFile().getAppConfigurationEntry("Other"));
        Files.write(f.toPath(), "App { a.One often; };".getBytes());
        // An unknown control flag such as "often" makes the constructor itself throw
        // SecurityException.
        assertThrows(SecurityException.class, LwiConfigFile::new);
    }
}
