/*
 * A slot type adding no state or behavior; both constructors hand straight to PartSlot, passing
 * name, type and pcmx unchanged.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class GxSlot extends PartSlot implements Serializable
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
	
	private static final long serialVersionUID = 1L;
	
	public GxSlot(String name, String type, int pcmx) {
		super(name, type, pcmx);
	}
	
	public GxSlot() {
		super();
	}

}
