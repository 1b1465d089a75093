/*
 * Marks tower subclasses as RIO expansion units, whatever their tower name.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

abstract public class TowerRIOExpansionUnit extends Tower {

	@Override
	public boolean isRIOExpansionUnit() {
		return true;
	}
}
