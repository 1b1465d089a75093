package com.ibm.spt.insulation.p5;

/**
 * Declares no setters beyond those inherited through AlternateRestartDevice.
 */
public interface AlternateRestartDeviceSetter extends AlternateRestartDevice
	{
		// No operations beyond those of the base interface.
	}
