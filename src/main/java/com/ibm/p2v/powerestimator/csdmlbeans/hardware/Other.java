/*
 * A Card subtype with type "Device:Card:Other" that adds no properties, references or children of
 * its own; its validate only delegates to Card.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

public class Other
    extends Card
{

    public Other(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public Other(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    /**
     * Lets package subclasses supply their own subtype string.
     */
    Other(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }


    public void validate( Set alreadyValidated , ValidationException errors ){
        super.validate(alreadyValidated, errors);
    }

    protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

    public static final String TYPE = "Device:Card:Other";
}
