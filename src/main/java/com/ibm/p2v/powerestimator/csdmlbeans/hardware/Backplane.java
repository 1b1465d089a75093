/*
 * Defines a Backplane hardware object that holds Slot children and four string properties: at most
 * one ccin, any number of fru and featureCode values, and exactly one required name. Construction
 * goes through Hardware with the Backplane type string, and property values live in the inherited
 * property store, keyed by the same names the validator reads. validate checks each property once
 * per shared key set, adds failures to the supplied ValidationException, requires a parent, then
 * hands the same set and collector to Hardware.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

public class Backplane extends com.ibm.p2v.powerestimator.csdmlbeans.hardware.Hardware {

    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    /**
     * Type string passed up by the public constructors; a subclass passes its own through the
     * package-private constructor.
     */
    public static final String TYPE = "Backplane";

    public Backplane(final com.ibm.p2v.csdml.data.DataStore dataStore)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        // Draws the next identifier from the data store's generator before calling up, unlike
        // Annotation, which passes the generator itself.
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    /**
     * Constructor setting ID.
     */
    public Backplane(final com.ibm.p2v.csdml.data.DataStore dataStore, final String id)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        super(dataStore, TYPE, id);
    }

    /**
     * Constructor setting type and ID. This is for internal API use by derived classes only.
     */
    Backplane(final com.ibm.p2v.csdml.data.DataStore dataStore, final String type, final String id)
            throws com.ibm.p2v.csdml.exception.ValidationException {

        super(dataStore, type, id);
    }

    public void addChild_Slot(
            final com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot slot) {
        super.addChild(slot);
    }

    public java.util.List getChildren_Slot() {
        // Uses the literal "Slot" as the type filter together with Slot's category index.
        return super.getChildren(
                com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot.CATEGORY, "Slot");
    }

    public String getPropValue_ccin() {
        java.util.List values = super.getPropertyValues("ccin");
        if (values == null) {
            return null;
        }
        return (String) values.get(0);
    }

    public void setPropValue_ccin(final String ccin)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        // Replaces rather than appends, so ccin holds one value after each call.
        super.removeProperty("ccin");
        super.addPropertyValue("ccin", ccin);
    }

    public java.util.List getPropValues_fru() {
        return super.getPropertyValues("fru");
    }

    public void addPropValue_fru(final String fru)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        // Appends; fru may hold several values and validate sets no upper bound.
        super.addPropertyValue("fru", fru);
    }

    public java.util.List getPropValues_featureCode() {
        return super.getPropertyValues("featureCode");
    }

    public void addPropValue_featureCode(final String featureCode)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        super.addPropertyValue("featureCode", featureCode);
    }

    public String getPropValue_name() {
        java.util.List values = super.getPropertyValues("name");
        if (values == null) {
            return null;
        }
        return (String) values.get(0);
    }

    public void setPropValue_name(final String name)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        // Replacing keeps name at the single value validate demands.
        super.removeProperty("name");
        super.addPropertyValue("name", name);
    }

    @Override
    public void validate(final java.util.Set alreadyValidated,
            final com.ibm.p2v.csdml.exception.ValidationException errors) {
        // Validate the content model

        if (!alreadyValidated.contains("c-Hardware:Slot")) {
            // Slot children are only recorded as handled; their count is not checked here.
            alreadyValidated.add("c-Hardware:Slot");
        }
        if (!alreadyValidated.contains("p-ccin")) {
            // Validate property ccin
            {
                java.util.List valueList = super.getPropertyValues("ccin");
                // ccin is optional: when absent it passes, but once present it needs exactly one
                // value, so two values give the MaxValues message.
                if (super.containsProperty("ccin") && (valueList == null || valueList.size() < ((long) 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property ccin has not been met.");
                }
                if (super.containsProperty("ccin") && valueList != null && valueList.size() > ((long) 1)) {
                    errors.addExceptionMessage(this, "MaxValues[1] for Property ccin has been exceeded.");
                }
            }
            alreadyValidated.add("p-ccin");
        }
        if (!alreadyValidated.contains("p-fru")) {
            // Validate property fru
            {
                java.util.List valueList = super.getPropertyValues("fru");
                // fru, like featureCode below, needs at least one value only when present and has
                // no maximum.
                if (super.containsProperty("fru") && (valueList == null || valueList.size() < ((long) 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property fru has not been met.");
                }
            }
            alreadyValidated.add("p-fru");
        }
        if (!alreadyValidated.contains("p-featureCode")) {
            // Validate property featureCode
            {
                java.util.List valueList = super.getPropertyValues("featureCode");
                if (super.containsProperty("featureCode") && (valueList == null || valueList.size() < ((long) 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property featureCode has not been met.");
                }
            }
            alreadyValidated.add("p-featureCode");
        }
        if (!alreadyValidated.contains("p-name")) {
            // Validate property name
            {
                java.util.List valueList = super.getPropertyValues("name");
                // name is required: when missing it gives only the MinOccurs message, because the
                // two value checks below also require the property to exist.
                if (!super.containsProperty("name")) {
                    errors.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
                }
                if (super.containsProperty("name") && (valueList == null || valueList.size() < ((long) 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
                }
                if (super.containsProperty("name") && valueList != null && valueList.size() > ((long) 1)) {
                    errors.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
                }
            }
            alreadyValidated.add("p-name");
        }

        // Reported like the other failures, so a detached backplane still gets its property
        // checks.
        if (super.getParent() == null) {
            errors.addExceptionMessage(this, "Parent is null.");
        }

        // Hardware receives the keys added here; a Hardware check guarded by one of these keys
        // would be skipped.
        super.validate(alreadyValidated, errors);
    }

}
