package com.ibm.energyestimator.calculator;

/**
 * The Class Copyright.
 * This provides access to our copyright strings.
 */
class Copyright
{
	/** The Constant IBM_COPYRIGHT_SHORT. */
	static final String IBM_COPYRIGHT_SHORT = "\n\n" + //
	"(C) Copyright Acme Systems 1999,2011" + //
	"\n\n";

	/** The Constant IBM_COPYRIGHT. */
	static final String IBM_COPYRIGHT = "\n\n" + //
	"Licensed Materials - Property of Acme Systems" + "\n" + //
	"Package: com.ibm.energyestimator.calculator" + "\n" + //
	"(C) Copyright Acme Systems 1999,2011 All Rights Reserved." + "\n" + //
	"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
	"disclosure restricted by GSA ADP Schedule Contract with Acme Systems." + //
	"\n\n";

}
