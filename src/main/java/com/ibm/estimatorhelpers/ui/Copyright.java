package com.ibm.estimatorhelpers.ui;

/**
 * Package-private, so only classes in com.ibm.estimatorhelpers.ui can read these strings.
 */
class Copyright {
    static final String IBM_COPYRIGHT= "\n\nLicensed Materials - Property of Example Vendor\nPackage: com.ibm.estimatorhelpers.ui\n(C) Copyright Example Vendor 1999,2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    static final String IBM_COPYRIGHT_SHORT = "\n\n(C) Copyright Example Vendor 1999,2011\n\n";

}
