package com.ibm.spt.insulation.p5;

/**
 * Adds no operations. The type alone marks an installation location as an alternate restart
 * device.
 */
public interface AlternateRestartDevice extends I5OSInstallationLocation
	{
		// No operations beyond those of the base interface.
	}
