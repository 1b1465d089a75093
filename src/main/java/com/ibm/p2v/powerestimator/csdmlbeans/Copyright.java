package com.ibm.p2v.powerestimator.csdmlbeans;

class Copyright {

    static final String IBM_COPYRIGHT = "\n"
            + "\n"
            + "Licensed Materials - Property of IBM\n"
            + "Package: com.ibm.p2v.powerestimator.csdmlbeans\n"
            + "(C) Copyright IBM Corporation 1999,2011 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
            + "\n";

    /**
     * Short notice, without the restricted-rights wording of the full text.
     */
    static final String IBM_COPYRIGHT_SHORT = "\n"
            + "\n"
            + "(C) Copyright IBM Corporation 1999,2011\n"
            + "\n";
}
