package com.ibm.estimatorhelpers.ui.widgets;

class Copyright{
	/**
	 * The long form is five lines, joined from literals into one compile-time constant.
	 */
	final static String IBM_COPYRIGHT ="\n\nLicensed Materials - Property of Acme Systems"
				+"\nPackage: com.ibm.estimatorhelpers.ui.widgets"
				+"\n(C) Copyright Acme Systems 1999,2011 All Rights Reserved."
				+"\nUS Government Users Restricted Rights - Use, duplication or"
				+"\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	final static String IBM_COPYRIGHT_SHORT =
				  "\n\n(C) Copyright Acme Systems 1999,2011\n\n";
}
