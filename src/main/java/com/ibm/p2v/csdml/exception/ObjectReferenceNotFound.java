package com.ibm.p2v.csdml.exception;

/**
 * Thrown when a plan refers to an object id that the plan does not hold.
 */
public class ObjectReferenceNotFound extends Exception {

    public ObjectReferenceNotFound(String message) {
        super(message);
    }
}
