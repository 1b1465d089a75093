package com.ibm.spt.insulation;

/**
 * Immutable setter for platform objects
 * Extends the public platform interface
 */
public interface PlatformSetter extends Platform {
}
