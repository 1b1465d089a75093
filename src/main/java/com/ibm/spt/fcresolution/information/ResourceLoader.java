package com.ibm.spt.fcresolution.information;

import java.io.InputStream;

/**
 * Implementations turn a resource name into a stream of its contents.
 */
public interface ResourceLoader {
    
    
    /**
     * Returns an InputStream based on input string
     * @param name the resource name
     * @return InputStream
     */
    public InputStream getInputStream(String name);

}
