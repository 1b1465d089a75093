// Stand-in for the application server's trace API (not served), over java.util.logging.
package com.ibm.ejs.ras;

import java.util.logging.Level;

/**
 * Routes trace calls to a java.util.logging logger per registered class.
 */
public class Tr {
    public static TraceComponent register(Class c, String group, String bundle) {
        return new TraceComponent(c);
    }

    public static void debug(TraceComponent tc, String msg) {
        tc.logger.fine(msg);
    }

    public static void info(TraceComponent tc, String msg) {
        tc.logger.info(msg);
    }

    public static void info(TraceComponent tc, String msg, Object arg) {
        tc.logger.log(Level.INFO, msg + " {0}", arg);
    }

    public static void error(TraceComponent tc, String msg) {
        tc.logger.severe(msg);
    }
}
