package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

/**
 * Marks a validater that ValidaterSet runs only on P5 (Squadrons) and P6 systems.
 */
public interface P5ValidationSupport
{
}
