package com.ibm.p2v.powerestimator.csdmlbeans.software;

/**
 * This class is here to hold the copyright text used in the classes of this package.
 */
class Copyright
{
    static final String IBM_COPYRIGHT = "\n\n" +
                "Licensed Materials - Property of IBM\n" +
                "Package: com.ibm.p2v.powerestimator.csdmlbeans.software\n" +
                "(C) Copyright IBM Corporation 1999,2011" +
                " All Rights Reserved.\n" +
                "US Government Users Restricted Rights " +
                "- Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract " +
                "with IBM Corp.\n\n" ;
    
    static final String IBM_COPYRIGHT_SHORT = "\n\n" +
                                              "(C) Copyright IBM Corporation 1999,2011\n\n" ;
    
}
