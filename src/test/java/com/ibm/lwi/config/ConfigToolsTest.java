/*
 * Tests the configuration command-line tools. Each test runs a tool in a child JVM whose working
 * directory is a temporary lwi tree, with -Dlwi.dir pointing at that tree. It then checks the exit
 * code, the messages and the files the tool left. The layout method runs before every test, so
 * each test starts from an empty tree with the subdirectories the tools use.
 */
package com.ibm.lwi.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.lwi.RunJava;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigToolsTest {
    @TempDir
    File lwi;
    /**
     * The JVM option list passed to every child started through run.
     */
    List<String> lwiDir;

    @BeforeEach
    void layout() {
        for (String d : new String[] {"conf/overrides", "lib", "native", "security/jaas/addtlconfig", "runtime/core/eclipse/links"})
            new File(lwi, d).mkdirs();
        // Built after the TempDir is injected, because the path is only known then.
        lwiDir = Arrays.asList("-Dlwi.dir=" + lwi);
    }

    private RunJava run(String main, String... args) throws Exception {
        return RunJava.run(lwi, lwiDir, "com.ibm.lwi.config." + main, args);
    }

    @Test
    void copyConfigFilePutsAJarInLib() throws Exception {
        File jar = new File(lwi, "extra.jar");
        Files.write(jar.toPath(), "x".getBytes());
        RunJava r = run("CopyConfigFile", "-jar", jar.getPath());
        assertEquals(0, r.exit, r.err);
        assertTrue(new File(lwi, "lib/extra.jar").exists());
        assertTrue(r.out.startsWith("Copied "), r.out);
        // An unrecognised option makes the tool exit with 1 rather than copy anything.
        assertEquals(1, run("CopyConfigFile", "-bogus", jar.getPath()).exit);
    }

    @Test
    void copyConfigFileOfAJarAlreadyInLibKeepsItsContent() throws Exception {
        File jar = new File(lwi, "lib/extra.jar");
        Files.write(jar.toPath(), "x".getBytes());
        // The source and the destination are the same file, so copying onto itself must leave its
        // single byte "x" in place rather than truncate it.
        RunJava r = run("CopyConfigFile", "-jar", jar.getPath());
        assertEquals(0, r.exit, r.err);
        assertEquals("x", new String(Files.readAllBytes(jar.toPath())));
    }

    @Test
    void removeConfigFileDeletesFromTheOverrides() throws Exception {
        File props = new File(lwi, "conf/overrides/a.properties");
        Files.write(props.toPath(), "a=1".getBytes());
        // Only the file name of the argument is used: a path under an unrelated directory still
        // removes conf/overrides/a.properties.
        RunJava r = run("RemoveConfigFile", "-properties", "/elsewhere/a.properties");
        assertEquals(0, r.exit, r.err);
        assertFalse(props.exists());
        // Removing it a second time finds nothing, so the tool exits with 1 and reports the
        // missing file on stderr.
        r = run("RemoveConfigFile", "-properties", "a.properties");
        assertEquals(1, r.exit);
        assertTrue(r.err.startsWith("Cannot find the file"), r.err);
    }

    @Test
    void createExtensionWritesOneLinkPerDirectory() throws Exception {
        File ext = new File(lwi, "ext");
        new File(ext, "eclipse").mkdirs();
        assertEquals(0, run("CreateExtension", ext.getAbsolutePath()).exit);
        Properties p = new Properties();
        // The first link the tool writes is named EXTERNAL.1.link, and its path property holds the
        // absolute extension directory.
        p.load(new FileInputStream(new File(lwi, "runtime/core/eclipse/links/EXTERNAL.1.link")));
        assertEquals(ext.getAbsolutePath(), p.getProperty("path"));
        // Registering the same directory again is refused with exit code 3.
        assertEquals(3, run("CreateExtension", ext.getAbsolutePath()).exit);
        // The lwi directory, which has no eclipse subdirectory, is refused with exit code 1.
        assertEquals(1, run("CreateExtension", lwi.getAbsolutePath()).exit);
    }

    @Test
    void removeExtensionDeletesTheLink() throws Exception {
        File ext = new File(lwi, "ext");
        new File(ext, "eclipse").mkdirs();
        run("CreateExtension", ext.getAbsolutePath());
        RunJava r = run("RemoveExtension", ext.getAbsolutePath());
        assertEquals(0, r.exit, r.err);
        assertFalse(new File(lwi, "runtime/core/eclipse/links/EXTERNAL.1.link").exists());
        // Once the link is gone, a second removal exits with 1.
        assertEquals(1, run("RemoveExtension", ext.getAbsolutePath()).exit);
    }

    @Test
    void lwiClasspathAddsListsAndRemoves() throws Exception {
        File jar = new File(lwi, "boot.jar");
        Files.write(jar.toPath(), "x".getBytes());
        assertEquals(0, run("LwiClasspath", "-add", jar.getAbsolutePath()).exit);
        // After one add, the list output holds exactly that absolute jar path.
        assertEquals(jar.getAbsolutePath(), run("LwiClasspath", "-list").out.trim());
        assertEquals(0, run("LwiClasspath", "-remove", jar.getAbsolutePath()).exit);
        assertEquals("", run("LwiClasspath", "-list").out.trim());
        // A relative jar name is refused with exit code 1.
        assertEquals(1, run("LwiClasspath", "-add", "boot.jar").exit);
    }

    // The batch script tools build Windows paths ("..\..\lib"); elsewhere those are plain names.
    @Test
    void createBatchScriptGathersJarsPathsAndOptions() throws Exception {
        // Off Windows, each backslashed path is one odd file name directly under lwi. Because the
        // child's working directory is lwi, the tool's relative paths resolve to these same names.
        File lib = new File(lwi, "..\\..\\lib");
        lib.mkdirs();
        Files.write(new File(lib, "a.jar").toPath(), "x".getBytes());
        File overrides = new File(lwi, "..\\..\\conf\\overrides");
        overrides.mkdirs();
        // The file holds a comment line and the same jar twice. The expected BOOTJARS below lists
        // /p/b.jar once, so comments are skipped and duplicates dropped.
        Files.write(new File(overrides, "x.path").toPath(), "# c\n/p/b.jar\n/p/b.jar\n".getBytes());
        Files.write(new File(overrides, "x.javaopt").toPath(), "-Xmx64m\n".getBytes());
        // No lwi.dir option is passed, so the tool finds its files only through the working
        // directory.
        assertEquals(0, RunJava.run(lwi, Collections.emptyList(), "com.ibm.lwi.config.CreateBatchScript").exit);
        String script = new String(Files.readAllBytes(new File(lwi, "..\\..\\conf\\bootcp.bat").toPath()));
        // BOOTJARS starts with a separator, then the lib jar as an absolute path, then the entries
        // of the .path file, and ends the line there.
        assertTrue(script.contains("set BOOTJARS=;" + new File(lib, "a.jar").getAbsolutePath() + ";/p/b.jar" + System.lineSeparator()), script);
        assertTrue(script.contains("set JAVAOPTS=-Xmx64m "), script);
    }

    @Test
    void createCommandLaunchBatchScriptWritesTheCommandScript() throws Exception {
        Files.write(new File(lwi, "..\\..\\commandlaunch\\conf\\backup.javaopt").toPath(), "-Dx=1\n".getBytes());
        // The argument carries a .properties extension, yet the script is still named from the
        // base name "backup".
        RunJava r = RunJava.run(lwi, Collections.emptyList(), "com.ibm.lwi.config.CreateCommandLaunchBatchScript", "backup.properties");
        assertEquals(0, r.exit, r.err);
        String script = new String(Files.readAllBytes(new File(lwi, "..\\..\\commandlaunch\\bin\\backup_javaopt.bat").toPath()));
        // JAVAOPTS appends to the existing %JAVAOPTS% and each option is followed by a space.
        assertTrue(script.contains("set JAVAOPTS=%JAVAOPTS% -Dx=1 "), script);
    }

    @Test
    void createCommandLaunchBatchScriptAddsEachPathAfterOneSeparator() throws Exception {
        Files.write(new File(lwi, "..\\..\\commandlaunch\\conf\\backup.path").toPath(), "/p/b.jar\n/p/c.jar\n".getBytes());
        RunJava r = RunJava.run(lwi, Collections.emptyList(), "com.ibm.lwi.config.CreateCommandLaunchBatchScript", "backup");
        assertEquals(0, r.exit, r.err);
        String script = new String(Files.readAllBytes(new File(lwi, "..\\..\\commandlaunch\\bin\\backup_javaopt.bat").toPath()));
        // Two path lines give one separator after %BOOTJARS% and one between the jars, with no
        // trailing separator.
        assertTrue(script.contains("set BOOTJARS=%BOOTJARS%;/p/b.jar;/p/c.jar" + System.lineSeparator()), script);
    }
}
