/*
 * PCI slot that takes all its state and behaviour from PartSlot; the constructors only forward
 * their arguments to it.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class PCISlot extends PartSlot implements Serializable {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
	private static final long serialVersionUID = 1L;
	
	public PCISlot() {
		super();
	}

	public PCISlot(String name, String description, int orderNumber) {
		super(name, description, orderNumber);
	}
}
