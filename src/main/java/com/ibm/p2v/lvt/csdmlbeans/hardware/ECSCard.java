/*
 * Card type with no properties or references of its own; it only fixes its type string, and
 * validate delegates wholly to Card.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

public class ECSCard extends Card {
    public static final String TYPE = "Device:Card:ECSCard";
    public ECSCard(DataStore ds) throws ValidationException {
        super(ds, TYPE,ds.getIdGen().getNextId());
    }
    public ECSCard(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }
    /**
     * Package-private so subclasses in this package can supply their own type string.
     */
    ECSCard(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }
    public void validate(Set alreadyChecked, ValidationException exe) {
        super.validate(alreadyChecked, exe);
    }
}
