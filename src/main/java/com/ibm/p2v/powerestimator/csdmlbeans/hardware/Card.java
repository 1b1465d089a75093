/*
 * Declares an abstract card kind of Device that adds no properties, children or rules of its own;
 * its public constructors tag the object with the type Device:Card, and validate only delegates to
 * Device.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

public abstract class Card extends com.ibm.p2v.powerestimator.csdmlbeans.hardware.Device {

    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    /**
     * Composite type string; being abstract, Card is built only through a subclass constructor,
     * which may pass its own type instead.
     */
    public static final String TYPE = "Device:Card";

    public Card(final com.ibm.p2v.csdml.data.DataStore dataStore)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    /**
     * Constructor setting ID.
     */
    public Card(final com.ibm.p2v.csdml.data.DataStore dataStore, final String id)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        super(dataStore, TYPE, id);
    }

    /**
     * Constructor setting type and ID. This is for internal API use by derived classes only.
     */
    Card(final com.ibm.p2v.csdml.data.DataStore dataStore, final String type, final String id)
            throws com.ibm.p2v.csdml.exception.ValidationException {

        super(dataStore, type, id);
    }

    @Override
    public void validate(final java.util.Set alreadyValidated,
            final com.ibm.p2v.csdml.exception.ValidationException errors) {
        super.validate(alreadyValidated, errors);
    }

}
