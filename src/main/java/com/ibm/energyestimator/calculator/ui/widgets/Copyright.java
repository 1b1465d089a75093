package com.ibm.energyestimator.calculator.ui.widgets;

/**
 * Class used only to hold the copyright strings
 *
 */
class Copyright {

	static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n"+ //$NON-NLS-1$
	    "Package: com.ibm.energyestimator.calculator.ui.widgets\n"+ //$NON-NLS-1$
	    "(C) Copyright Sample Vendor 1999,2011 All Rights Reserved.\n"+ //$NON-NLS-1$
	    "US Government Users Restricted Rights - Use, duplication or\n"+ //$NON-NLS-1$
	    "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n"; //$NON-NLS-1$

	static final String IBM_COPYRIGHT_SHORT = "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";	//$NON-NLS-1$
}
