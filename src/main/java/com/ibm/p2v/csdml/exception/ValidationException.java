package com.ibm.p2v.csdml.exception;

import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A validation failure. It either carries one message, or collects one message per problem found
 * while objects validate themselves.
 */
public class ValidationException extends Exception {

    private final List<String> messages = new ArrayList<String>();

    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
        messages.add(message);
    }

    /** Records a problem of an object; the message names the object's category, type and id. */
    public void addExceptionMessage(SystemObject systemObject, String message) {
        String where = systemObject == null ? "" : ElementTypes.getInstance().getName(systemObject.getCategory())
                + (systemObject.getType() == null ? "" : ":" + systemObject.getType())
                + " [" + systemObject.getID() + "]: ";
        messages.add(where + message);
    }

    public List<String> getExceptionMessages() {
        return messages;
    }

    @Override
    public String getMessage() {
        return String.join("\n", messages);
    }
}
