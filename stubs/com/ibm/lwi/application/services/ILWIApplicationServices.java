// Stand-in for the LWI server application's service interface (not in this repository, not served).
package com.ibm.lwi.application.services;

/** Service of the running server application; stop() ends it. */
public interface ILWIApplicationServices {
    public void stop();
}
