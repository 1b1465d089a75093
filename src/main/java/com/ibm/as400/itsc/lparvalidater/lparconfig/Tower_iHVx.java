/*
 * Abstract HVx tower base that asks only for SYSTEM_TOWER_NAME when built and reports no required
 * features.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public abstract class Tower_iHVx extends Tower_HVx
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";

    public Tower_iHVx()
    {
    }

    public String[] getBuildTowerRequisiteList()
    {
        String[] list = { "SYSTEM_TOWER_NAME" };
        return list;
    }

    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
    {
        return new Part[0];
    }
}
