package com.ibm.as400.itsc.lparvalidater.managers;

/**
 * Manages the actions on the virtual devices of a configuration.
 */
public interface VirtualActionManager
{
}
