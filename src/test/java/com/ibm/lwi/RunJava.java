/*
 * Launches a main class in a child JVM that uses the running JVM's java.home and class path, and
 * sends the child's stdout and stderr to temporary files. It then reads both files into the result
 * and deletes them. Callers read the three public fields after run returns.
 */
package com.ibm.lwi;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs a main class in a new JVM on the test class path, in a given working directory. */
public class RunJava {
    /**
     * Holds the child's exit code, or -1 if the child was killed after running past 120 seconds.
     */
    public int exit;
    public String out;
    public String err;

    public static RunJava run(File dir, List<String> jvmArgs, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // JVM options go before the main class so that the JVM takes them and the program does
        // not.
        cmd.addAll(jvmArgs);
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        File out = File.createTempFile("out", ".txt");
        File err = File.createTempFile("err", ".txt");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectOutput(out).redirectError(err).start();
        RunJava r = new RunJava();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            r.exit = -1;
        } else {
            r.exit = p.exitValue();
        }
        // Both streams are decoded with the platform default charset.
        r.out = new String(Files.readAllBytes(out.toPath()));
        r.err = new String(Files.readAllBytes(err.toPath()));
        out.delete();
        err.delete();
        return r;
    }
}
