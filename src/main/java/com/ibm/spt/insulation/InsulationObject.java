package com.ibm.spt.insulation;

/**
 * All insulation objects have the ability to print themselves
 * and additionally some utility methods.
 * 
 *
 */
public interface InsulationObject {

	/**
	 * Prints the object to System.out as XML
	 */
	public void print();

	
	/**
	 * The return type is this package's System interface, not java.lang.System, because the
	 * package's own type shadows it here.
	 */
	public System getParentSystem();
	
	/**
	 * Compares this object with another object.
	 * @param verifyObject object to compare with
	 * @return true if the objects match, false otherwise
	 */
	public boolean matches(InsulationObject verifyObject);
	
	/**
	 * Creates a copy of the specified object.
	 * @return a copy of the specified object
	 */
	public InsulationObject copy();	 	
}
