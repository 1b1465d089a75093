package com.ibm.spt.insulation;

/**
 * The version of this program, as written into a plan's audit log, and version comparison.
 */
public final class Version {

    private Version() {
    }

    /**
     * The com.ibm.spt.version system property, or "UserLevel" when it is unset (as the macro
     * recorder writes).
     */
    public static String getVersion() {
        return java.lang.System.getProperty("com.ibm.spt.version", "UserLevel");
    }

    /**
     * Compares versions such as "03.08.133" as strings. A null version gives false.
     */
    public static boolean isVersionLessThan(String version, String other) {
        if (version == null || other == null)
            return false;
        return version.compareTo(other) < 0;
    }
}
