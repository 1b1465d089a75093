package com.ibm.estimatorhelpers.stringservices;

/**
 * Holds this package's notice text; Find and FormatterCollection return the short form.
 */
class Copyright {

	static final String IBM_COPYRIGHT =
			"\n\n" +
			"Licensed Materials - Property of Northwind Systems\n" +
			"Package: com.ibm.estimatorhelpers.stringservices\n" +
			"(C) Copyright Northwind Systems 1999,2011 All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n" +
			"\n";

	static final String IBM_COPYRIGHT_SHORT =
			"\n\n" +
			"(C) Copyright Northwind Systems 1999,2011\n" +
			"\n";
}
