/*
 * Empty interface with no methods; implementing it imposes no obligations.
 */
package com.ibm.lwi.security.interfaces;

public interface AuthEngineExt 
{
}
