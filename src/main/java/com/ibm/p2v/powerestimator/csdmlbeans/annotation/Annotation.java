/*
 * Defines a data-store object of the Annotation category that carries one required comment string
 * and typed references to parts, hardware, products, virtual entities and software. Every
 * constructor registers the new object with the given DataStore, so creating one is enough to add
 * it. References and properties live in the inherited SystemObject storage and are read back
 * filtered by the target class's CATEGORY and TYPE. validate records rule keys in a set shared
 * with the superclass call, adds messages to one ValidationException instead of throwing, and ends
 * by delegating to SystemObject.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.annotation;

public class Annotation extends com.ibm.p2v.csdml.data.SystemObject {

    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    /**
     * Category index looked up by element name once, at class initialisation; every constructor
     * passes it to SystemObject.
     */
    public static final int CATEGORY = com.ibm.p2v.csdml.data.ElementTypes
            .getInstance().getIndexOf("Annotation");

    /**
     * The public constructors assign no subtype; only the three-argument constructor calls
     * setType.
     */
    public static final String TYPE = null;

    public Annotation(final com.ibm.p2v.csdml.data.DataStore dataStore)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        // Passes the data store's ID generator rather than an ID, leaving SystemObject to draw the
        // identifier; registration follows once the object is built.
        super(CATEGORY, dataStore.getIdGen());
        dataStore.addSystemObject(this);
    }

    /**
     * Constructor setting ID.
     */
    public Annotation(final com.ibm.p2v.csdml.data.DataStore dataStore, final String id)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        super(CATEGORY, id);
        dataStore.addSystemObject(this);
    }

    /**
     * Constructor setting type and ID. This is for internal API use by derived classes only.
     */
    Annotation(final com.ibm.p2v.csdml.data.DataStore dataStore, final String type, final String id)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        super(CATEGORY, id);
        // Set after the superclass constructor so a derived class's type is stored before the
        // object is added to the data store.
        super.setType(type); // Set type to derived class' type

        dataStore.addSystemObject(this);
    }

    public void addReference_Part(
            final com.ibm.p2v.powerestimator.csdmlbeans.part.Part part, final String referenceType) {
        super.addRef(part, referenceType);
    }

    public java.util.List getReferences_Part() {
        // Filters stored references by Part's category and type, so references added through the
        // other addReference methods are not returned.
        return super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.part.Part.CATEGORY,
                com.ibm.p2v.powerestimator.csdmlbeans.part.Part.TYPE);
    }

    public void addReference_Hardware(
            final com.ibm.p2v.powerestimator.csdmlbeans.hardware.Hardware hardware,
            final String referenceType) {
        super.addRef(hardware, referenceType);
    }

    public java.util.List getReferences_Hardware() {
        return super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.hardware.Hardware.CATEGORY,
                com.ibm.p2v.powerestimator.csdmlbeans.hardware.Hardware.TYPE);
    }

    public void addReference_Product(
            final com.ibm.p2v.powerestimator.csdmlbeans.product.Product product,
            final String referenceType) {
        super.addRef(product, referenceType);
    }

    public java.util.List getReferences_Product() {
        return super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.product.Product.CATEGORY,
                com.ibm.p2v.powerestimator.csdmlbeans.product.Product.TYPE);
    }

    public void addReference_VirtualEntity(
            final com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.VirtualEntity virtualEntity,
            final String referenceType) {
        super.addRef(virtualEntity, referenceType);
    }

    public java.util.List getReferences_VirtualEntity() {
        return super.getRefs(
                com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.VirtualEntity.CATEGORY,
                com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.VirtualEntity.TYPE);
    }

    public void addReference_Software(
            final com.ibm.p2v.powerestimator.csdmlbeans.software.Software software,
            final String referenceType) {
        super.addRef(software, referenceType);
    }

    public java.util.List getReferences_Software() {
        return super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.software.Software.CATEGORY,
                com.ibm.p2v.powerestimator.csdmlbeans.software.Software.TYPE);
    }

    /**
     * Returns the first stored value, or null when the property has no value list; the setter
     * keeps at most one value.
     */
    public String getPropValue_comment() {
        java.util.List values = super.getPropertyValues("comment");
        if (values == null) {
            return null;
        }
        return (String) values.get(0);
    }

    public void setPropValue_comment(final String comment)
            throws com.ibm.p2v.csdml.exception.ValidationException {
        // Removing first makes the call a replacement: setting a and then b leaves only b, which
        // keeps the MaxValues[1] rule below satisfied.
        super.removeProperty("comment");
        super.addPropertyValue("comment", comment);
    }

    @Override
    public void validate(final java.util.Set alreadyValidated,
            final com.ibm.p2v.csdml.exception.ValidationException errors) {
        // Validate the content model
        if (!alreadyValidated.contains("r-Part")) {
            // Reference keys are only recorded as handled; no rule is checked for the references
            // themselves.
            alreadyValidated.add("r-Part");
        }
        if (!alreadyValidated.contains("r-Hardware")) {
            alreadyValidated.add("r-Hardware");
        }
        if (!alreadyValidated.contains("r-Product")) {
            alreadyValidated.add("r-Product");
        }
        if (!alreadyValidated.contains("r-VirtualEntity")) {
            alreadyValidated.add("r-VirtualEntity");
        }
        if (!alreadyValidated.contains("r-Software")) {
            alreadyValidated.add("r-Software");
        }

        // The key stops comment being checked twice when the same set is passed along again; an
        // absent property yields only the MinOccurs message, and two values yield only the
        // MaxValues message.
        if (!alreadyValidated.contains("p-comment")) {
            // Validate property comment
            {
                java.util.List valueList = super.getPropertyValues("comment");
                if (!super.containsProperty("comment")) {
                    errors.addExceptionMessage(this, "MinOccurs[1] for Property comment has not been met.");
                }
                if (super.containsProperty("comment") && (valueList == null || valueList.size() < ((long) 1))) {
                    errors.addExceptionMessage(this, "MinValues[1] for Property comment has not been met.");
                }
                if (super.containsProperty("comment") && valueList != null && valueList.size() > ((long) 1)) {
                    errors.addExceptionMessage(this, "MaxValues[1] for Property comment has been exceeded.");
                }
            }
            alreadyValidated.add("p-comment");
        }

        // A missing parent is reported rather than thrown, so validation goes on collecting every
        // message.
        if (super.getParent() == null) {
            errors.addExceptionMessage(this, "Parent is null.");
        }

        // The same set and error collector are handed on, so keys added here are visible to the
        // superclass checks.
        super.validate(alreadyValidated, errors);
    }

}
