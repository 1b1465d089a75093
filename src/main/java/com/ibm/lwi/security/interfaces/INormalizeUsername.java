package com.ibm.lwi.security.interfaces;

import java.util.Map;

/**
 * init takes a raw Map, so option values must be cast by the implementation.
 */
public interface INormalizeUsername
{
    /**
     * Initialize the user name normalizer plug-in.
     * @param options The name=value pairs to save.
     */
    void init(Map options);
    
    /**
     * Invoke to obtain the normalized version of the user name.
     * @param name The user name to normalize.
     * @return The normalized name.
     */
    String getNormalizedName(String name);
}
