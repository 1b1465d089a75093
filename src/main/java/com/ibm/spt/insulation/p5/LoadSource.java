/*
 * Load source type: an i5/OS installation location that declares no members of its own.
 */
package com.ibm.spt.insulation.p5;

public abstract interface LoadSource extends I5OSInstallationLocation {

}
