package com.ibm.lwi.security.interfaces;

/**
 * getDescription returns null when the attribute is absent, so check before use.
 */
public interface IGroupInfo
{
    /**
     * Get the group description.
     * @return The group description value. Returns null if the attribute does not exist.
     */
    String getDescription();
}
