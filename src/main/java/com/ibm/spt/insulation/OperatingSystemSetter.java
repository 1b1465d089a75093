package com.ibm.spt.insulation;

/**
 * Setter interface for OperatingSystem
 *
 */
public interface OperatingSystemSetter extends OperatingSystem {
}
