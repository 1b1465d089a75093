// Stand-in for the LWI Windows native account provider (a native library, not served). There is no
// native account check here: every login is refused with the general error code, and names are
// returned as given.
package com.ibm.lwi.security.nativeproviders;

public class LwiNativeProvider {
    /** Returns 0 for a valid user and password; here always 1 (general error). */
    public static int isValid(String user, String password) {
        return 1;
    }

    public static String getUserRegisteredName(String user) {
        return user;
    }
}
