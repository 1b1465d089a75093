/*
 * Declares no methods; implementing it only tags a class with this type.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public interface AutoFillingTower {
}
