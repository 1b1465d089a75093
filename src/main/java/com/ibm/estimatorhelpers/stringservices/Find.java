package com.ibm.estimatorhelpers.stringservices;

public class Find {

	protected static String copyright(){
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	// Returns the label paired with the matching key, or the key itself when none matches
	public static final String toHumanString(String key, String[] format_table_key, String[] format_table_output){

	    // The first matching key wins; the output table needs an entry at every key index.
	    for (int i = 0; i < format_table_key.length; i++){
	        if ( format_table_key[i].equals(key) ) return format_table_output[i];
	    }

	    return key;

	}

}
