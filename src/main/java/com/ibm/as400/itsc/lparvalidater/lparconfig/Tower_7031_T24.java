package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * The Tower_7031_T24 is a special version of the Pearl-based TotalStorage Expansion 24 with disk.
 */
public class Tower_7031_T24 extends Tower_Pearl
{

    /***************************************************************************
     * Default (no args) constructor.
     **************************************************************************/
    public Tower_7031_T24()
    {
        // Same description as Tower_7031_D24; only the name tells the two apart.
        super();
        name = "7031_T24";
        description = "TotalStorage EXP 24 Disk Dwr";
    }
}
