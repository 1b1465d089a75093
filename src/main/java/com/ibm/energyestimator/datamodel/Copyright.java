package com.ibm.energyestimator.datamodel;

/**
 * Class Holding the default copyright information.
 */
class Copyright {
	static final String IBM_COPYRIGHT = 
	    "\n\n" +
		"Licensed Materials - Property of Acme Ltd\n" +
		"Package: com.ibm.energyestimator.datamodel\n" +
		"(C) Copyright Acme Ltd 1999,2011 All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	static final String IBM_COPYRIGHT_SHORT = 
		"\n\n" +
		"(C) Copyright Acme Ltd 1999,2011\n\n";
}
