// Stand-in for the application server's trace component (not served): a java.util.logging logger.
package com.ibm.ejs.ras;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceComponent {
    final Logger logger;

    TraceComponent(Class c) {
        logger = Logger.getLogger(c.getName());
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }
}
