package com.ibm.estimatorhelpers.stats;

/**
 * Holds this package's notice text, with a full and a short form.
 */
class Copyright {

	static final String IBM_COPYRIGHT =
			"\n\n" +
			"Licensed Materials - Property of Northwind Systems\n" +
			"Package: com.ibm.estimatorhelpers.stats\n" +
			"(C) Copyright Northwind Systems 1999,2011 All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n" +
			"\n";

	static final String IBM_COPYRIGHT_SHORT =
			"\n\n" +
			"(C) Copyright Northwind Systems 1999,2011\n" +
			"\n";
}
