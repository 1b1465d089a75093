package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/**
 * This class models an HEA Backplane Card Connector on a Backplane to which an HEA can
 * be connected.
 */
public class HEASlot extends PartSlot implements Serializable 
{
    public static final String COPYRIGHT = 
        "(C)Copyright IBM Corp. 2007";

    /**
     * Keep this value fixed so that HEASlot objects serialized earlier still deserialize after
     * compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default Constructor for HEASlot, which creates a slot with no name,
     * no description, and no index.
     */
    public HEASlot() 
    {
    }

    /**
     * Construct an HEASlot using the specified values.
     * @param name The name of the HEASlot.
     * @param description The description of the HEASlot.
     * @param index The index of the HEASlot
     */
    public HEASlot(String name, String description, int index) 
    {
        // Name, description and index are passed unchanged to PartSlot.
        super(name, description, index);
    }

}
