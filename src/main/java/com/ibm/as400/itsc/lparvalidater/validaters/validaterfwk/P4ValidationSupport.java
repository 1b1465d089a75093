package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

/**
 * Marks a validater that ValidaterSet runs only on legacy (P4) systems.
 */
public interface P4ValidationSupport
{
}
