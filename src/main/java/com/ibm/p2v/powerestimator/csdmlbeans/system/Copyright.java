package com.ibm.p2v.powerestimator.csdmlbeans.system;

class Copyright {

final static String IBM_COPYRIGHT_SHORT = 
    "\n"
  + "\n"
  + "(C) Copyright Acme Systems 1999,2011\n"
  + "\n";


/**
 * Full form adds license, package and government-use restriction lines inside the same padding.
 */
final static String IBM_COPYRIGHT = 
    "\n"
  + "\n"
  + "Licensed Materials - Property of Acme Systems\n"
  + "Package: com.ibm.p2v.powerestimator.csdmlbeans.system\n"
  + "(C) Copyright Acme Systems 1999,2011 All Rights Reserved.\n"
  + "US Government Users Restricted Rights - Use, duplication or\n"
  + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n"
  + "\n";

}
