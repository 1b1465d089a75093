package com.ibm.estimatorhelpers.pagetypes;

class Copyright {
	static final String IBM_COPYRIGHT =  "\n\n" +
											"Licensed Materials - Property of Example Vendor\n" +
											"Package: com.ibm.estimatorhelpers.pagetypes\n" +
											"(C) Copyright Example Vendor 1999,2011 All Rights Reserved.\n" +
											"US Government Users Restricted Rights - Use, duplication or\n" +
											"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	static final String IBM_COPYRIGHT_SHORT =  "\n\n" + "(C) Copyright Example Vendor 1999,2011" + "\n\n";
}
