package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

/**
 * Adds no properties or checks of its own. It only gives drives the type string Device:Drive:Tape.
 */
public class Tape extends Drive
{
    protected static String copyright()
    {
        return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
    }

    public static final String TYPE = "Device:Drive:Tape";

    // Default constructor
    public Tape(DataStore store) throws ValidationException
    {
        super(store, TYPE, (store.getIdGen().getNextId()));
    }

    // Id constructor
    public Tape(DataStore store, String id) throws ValidationException
    {
        super(store, TYPE, id);
    }

    // Constructor for inherited classes
    Tape(DataStore store, String type, String id) throws ValidationException
    {
        super(store, type, id);
    }

    /**
     * Validate the object.
     * 
     * @param alreadyValidated Set of checks that have already been performed.
     * @param errors ValidationException to add errors to.
     */
    @Override
    public void validate(Set alreadyValidated, ValidationException errors)
    {
        // Every rule comes from Drive and its ancestors.
        super.validate(alreadyValidated, errors);
    }
}
