package com.ibm.estimatorhelpers.data;

/**
 * 
 * The Copyright class contains the copyright strings for this package.
 * 
 */
class Copyright {
	/**
	 * The long notice is built from three concatenated literals and names this package.
	 */
	static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\nPackage: com.ibm.estimatorhelpers.data\n" +
			"(C) Copyright Northwind Systems 1999,2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	static final String IBM_COPYRIGHT_SHORT = "\n\n(C) Copyright Northwind Systems 1999,2011\n\n";
}
