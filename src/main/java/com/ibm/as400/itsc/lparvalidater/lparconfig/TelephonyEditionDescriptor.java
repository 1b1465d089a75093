/*
 * Describes a telephony edition by memory size, disk quantity and DVD quantity, with equals and
 * hashCode both derived from the text that toString builds.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class TelephonyEditionDescriptor {

	
	private Double iMemorySize;
	private Integer iDiskQuantity;
	private Integer iDVDQuantity;
	
	public TelephonyEditionDescriptor(Integer diskQuantity, Integer dvdQuantity, Double memSize){
		iMemorySize = memSize;
		iDiskQuantity = diskQuantity;
		iDVDQuantity = dvdQuantity;
	}
	
	
	
	public Integer getDiskQuantity() {
		return iDiskQuantity;
	}



	public Integer getDVDQuantity() {
		return iDVDQuantity;
	}



	public Double getMemorySize() {
		return iMemorySize;
	}


	/**
	 * Hashing the same string that equals compares keeps hashCode consistent with equals.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	
	public boolean equals(Object object){
		if (!(object instanceof TelephonyEditionDescriptor)) {
			return false;
		}
		
		return toString().equals(object.toString());
	}
	
	/**
	 * Memory 2048.0, 2 disks and 1 DVD end the text with "2048.0, 2, 1]", and a null field prints
	 * as null.
	 */
	public String toString(){
		StringBuffer output = new StringBuffer();
		output.append("[3COM Descriptor@");
		output.append(iMemorySize).append(", ");
		output.append(iDiskQuantity).append(", ");
		output.append(iDVDQuantity).append("]");
		return output.toString();
	}
}
