package com.ibm.p2v.csdml.data;

import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * An object of a plan for which the bean package has no class: it keeps the category, type,
 * properties, children and references as read, so they are written back unchanged.
 */
public class GenericSystemObject extends SystemObject {

    public GenericSystemObject(DataStore dataStore, int category, String type, String id) throws ValidationException {
        super(category, id);
        setType(type);
        dataStore.addSystemObject(this);
    }
}
