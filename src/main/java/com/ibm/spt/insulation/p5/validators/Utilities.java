package com.ibm.spt.insulation.p5.validators;

import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;

/**
 * Utility methods for validators.
 * 
 */
public final class Utilities {
	private Utilities() { }
	
    /**
     * Normalizes and validates a MAC address.
     * 
     * @param mac The MAC address to normalize.
     * @return The normalized MAC address.
     * @throws NumberFormatException if the MAC address had non-normalizable characters
     *         or does not consist of 12 hexadecimal digits.
     */
    public static String normalizeAndValidateMACAddress(String mac) throws NumberFormatException {
    	try{
    		HexString hexString = new HexString(mac);
    		// A length of 6 is what the message calls 12 hexadecimal digits.
    		if (hexString.length()!=6){
    			throw new NumberFormatException("A MAC address must consist of 12 hexadecimal digits");
    		}
    		return hexString.toString();
    	}catch(ValidationException exception){
    		throw new NumberFormatException(exception.getMessage());
    	}
    }
}
