package com.ibm.estimatorhelpers.logs;

class Copyright
{
    static final String IBM_COPYRIGHT = "\n\n"
        +"Licensed Materials - Property of Northwind Software\n"
        +"Package: com.ibm.estimatorhelpers.logs\n"
        +"(C) Copyright Northwind Software 1999,2011 All Rights Reserved.\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";


    /**
     * Like the long form, begins and ends with two newline characters.
     */
    static final String IBM_COPYRIGHT_SHORT = "\n\n"
        +"(C) Copyright Northwind Software 1999,2011\n\n";
}
