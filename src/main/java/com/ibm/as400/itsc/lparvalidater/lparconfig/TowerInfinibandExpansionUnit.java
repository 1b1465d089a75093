/*
 * Marks tower subclasses as InfiniBand expansion units instead of the default false.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

abstract public class TowerInfinibandExpansionUnit extends Tower {



	@Override
	public boolean isInfiniBandExpansionUnit() {
		return true;
	}


}
