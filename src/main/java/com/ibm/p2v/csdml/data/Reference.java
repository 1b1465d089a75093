package com.ibm.p2v.csdml.data;

/**
 * One end of a reference between two objects. The referring object holds the forward reference
 * (get_systemObject() is the target); the target holds the paired reverse reference
 * (get_systemObject() is the referring object). Both carry the same refType.
 */
public class Reference {

    private final String refType;
    private final SystemObject systemObject;
    Reference pair;

    Reference(SystemObject systemObject, String refType) {
        this.systemObject = systemObject;
        this.refType = refType;
    }

    public String get_refType() {
        return refType;
    }

    public SystemObject get_systemObject() {
        return systemObject;
    }

    /** The id of the object at the other end: the target's own id String. */
    public String get_refId() {
        return systemObject.getID();
    }
}
