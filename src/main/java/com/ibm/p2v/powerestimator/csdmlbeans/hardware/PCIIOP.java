/*
 * Only constructors: each registers the card in the DataStore with an id drawn from the store's
 * generator or passed by the caller.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * PCI card subtype "Device:Card:PCICard:PCIIOP" with no references, properties or checks of its own.
 */
public class PCIIOP
    extends PCICard
{

    public static final String TYPE = "Device:Card:PCICard:PCIIOP";

    public PCIIOP(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public PCIIOP(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    /**
     * Package-private so a subtype in this package can pass its own type string.
     */
    PCIIOP(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }
}
