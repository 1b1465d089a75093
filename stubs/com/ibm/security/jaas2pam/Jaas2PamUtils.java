// Stand-in for the jaas2pam bridge's helper (the PAM module is not in this repository, not served):
// holds the error of the last login.
package com.ibm.security.jaas2pam;

public class Jaas2PamUtils {
    private static Throwable exception;

    public static void setException(Throwable t) {
        exception = t;
    }

    public static Throwable getException() {
        return exception;
    }
}
