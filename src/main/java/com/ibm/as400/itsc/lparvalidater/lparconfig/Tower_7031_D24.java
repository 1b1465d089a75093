package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * The Tower_7031_D24 is a special version of the Pearl-based TotalStorage Expansion 24 with disk.
 */
public class Tower_7031_D24 extends Tower_Pearl
{

    /***************************************************************************
     * Default (no args) constructor.
     **************************************************************************/
    public Tower_7031_D24()
    {
        // Only name and description are set here; everything else comes from Tower_Pearl.
        super();
        name = "7031_D24";
        description = "TotalStorage EXP 24 Disk Dwr";
    }
}
