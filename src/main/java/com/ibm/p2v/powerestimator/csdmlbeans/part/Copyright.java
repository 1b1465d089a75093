package com.ibm.p2v.powerestimator.csdmlbeans.part;

/**
 * Holds the copyright notice strings for this package.
 */
class Copyright {
    static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\nPackage: com.ibm.p2v.powerestimator.csdmlbeans.part\n(C) Copyright Example Corporation 1999,2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    static final String IBM_COPYRIGHT_SHORT = "\n\n(C) Copyright Example Corporation 1999,2011\n\n";
}
