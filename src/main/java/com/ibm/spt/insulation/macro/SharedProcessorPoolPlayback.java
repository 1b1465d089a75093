package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/**
 * SharedProcessorPoolPlayback specifies methods that accept playback-style inputs of primitive objects which are suitable for use as method
 * arguments for SharedProcessorPoolActions methods by invoking resolution functions.
 */
interface SharedProcessorPoolPlayback {

    /**
     * Each method fails with InsulationConversionException when a string cannot be resolved to a
     * pool or to a typed value.
     */
    public ActionResult setName( String poolName, String name )
    throws InsulationConversionException, ActionFailedException;

    public ActionResult setReservedCap(String poolName, String newCap)
    throws InsulationConversionException, ActionFailedException;

    public ActionResult setMaxCap(String poolName, String newCap)
    throws InsulationConversionException, ActionFailedException;

}
