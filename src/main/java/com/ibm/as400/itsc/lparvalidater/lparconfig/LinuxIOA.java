/*
 * Linux-specific IOA type that adds no behaviour of its own; both constructors only forward to
 * UNIXIOA.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class LinuxIOA extends UNIXIOA {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003,2004";
	private static final long serialVersionUID = 1L;
	
	protected LinuxIOA() {
		super();
	}
	
	protected LinuxIOA(String name, String description) {
		super(name, description);
	}
}
