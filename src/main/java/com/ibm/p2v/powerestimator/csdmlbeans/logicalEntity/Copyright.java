package com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity;


class Copyright
{
	static final String IBM_COPYRIGHT  = "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity\n(C) Copyright Example Vendor 1999,2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	static final String IBM_COPYRIGHT_SHORT  = "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
}

/* End file */
