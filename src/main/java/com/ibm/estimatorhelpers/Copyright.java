package com.ibm.estimatorhelpers;

class Copyright {

  final static String IBM_COPYRIGHT = "\n\n"
    + "Licensed Materials - Property of IBM\n"
    + "Package: com.ibm.estimatorhelpers\n"
    + "(C) Copyright IBM Corporation 1999,2011 All Rights Reserved.\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Short form, padded with blank lines on both sides.
   */
  final static String IBM_COPYRIGHT_SHORT = "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";

}
