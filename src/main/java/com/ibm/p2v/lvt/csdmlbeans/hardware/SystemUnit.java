package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
  * Class SystemUnit
  */
public class SystemUnit extends Unit {
    
    //=========================================================================
    // Class Fields
    //=========================================================================

    /**
      * This is the type value for Class
      */
    public static final String TYPE = "Device:Unit:SystemUnit";



    
    //=========================================================================
    // Constructors
    //=========================================================================
    
    /**
      * Constructs a new SystemUnit from the specified DataStore.
      * The id for this SystemUnit will be generated from the DataStore's id generator.
      */
    public SystemUnit(DataStore store) throws ValidationException {
        // The id is taken from the store's generator before the superclass is built, so a null
        // store fails with NullPointerException here.
        super( store, SystemUnit.TYPE, store.getIdGen().getNextId() );
    }


    /**
      * Constructs a new SystemUnit from the specified DataStore and id.
      */
    public SystemUnit(DataStore store, String id) throws ValidationException {
        super( store, SystemUnit.TYPE, id );
    }
    
    
    /**
      * Constructs a new SystemUnit from the specified DataStore, type, and id.
      */
    SystemUnit(DataStore store, String type, String id) throws ValidationException {
        // Package-private to let subclasses in this package supply their own type instead of TYPE.
        super( store, type, id );
    }
    
    //=========================================================================
    // Property Methods - SystemUnit
    //=========================================================================

    /**
      * <P>This is the getPropValue_processor_ccin method for property processor_ccin.</P>
      *
      * <P>Property defined by ...SystemUnit</P>
      */
    public String getPropValue_processor_ccin() {
        // Returns null when never set. Only the first value is read, and an empty list makes
        // get(0) throw.
        List values = super.getPropertyValues("processor_ccin");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_processor_ccin method for property processor_ccin.</P>
      *
      * <P>Property defined by ...SystemUnit</P>
      */
    public void setPropValue_processor_ccin (String value) throws ValidationException {
        // Clearing first keeps a single value, matching MaxValues[1] in validate. No enum list
        // applies here, so any string, null included, is passed on.
        super.removeProperty("processor_ccin");
        super.addPropertyValue("processor_ccin", value);
    }

    /**
      * <P>This is the getPropValue_processor_feature method for property processor_feature.</P>
      *
      * <P>Property defined by ...SystemUnit</P>
      */
    public String getPropValue_processor_feature() {
        List values = super.getPropertyValues("processor_feature");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_processor_feature method for property processor_feature.</P>
      *
      * <P>Property defined by ...SystemUnit</P>
      */
    public void setPropValue_processor_feature (String value) throws ValidationException {
        super.removeProperty("processor_feature");
        super.addPropertyValue("processor_feature", value);
    }

    /**
      * <P>This is the getPropValue_anchor_ccin method for property anchor_ccin.</P>
      *
      * <P>Property defined by ...SystemUnit</P>
      */
    public String getPropValue_anchor_ccin() {
        List values = super.getPropertyValues("anchor_ccin");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_anchor_ccin method for property anchor_ccin.</P>
      *
      * <P>Property defined by ...SystemUnit</P>
      */
    public void setPropValue_anchor_ccin (String value) throws ValidationException {
        super.removeProperty("anchor_ccin");
        super.addPropertyValue("anchor_ccin", value);
    }

    //=========================================================================
    // Relationship Methods - SystemUnit
    //=========================================================================

    /**
      * This method is to support the Composition Relationship c-Hardware:Backplane.
      */
    @Override
    public void addChild_Backplane(Backplane child) {
        // Accepts only Backplane instances; the work is done by addChild.
        super.addChild(child);
    }
    /**
      * This method is to support the Composition Relationship c-Hardware:Backplane.
      */
    @Override
    public List getChildren_Backplane() {
        // Looked up by Backplane.CATEGORY and the name "Backplane". The list comes straight from
        // getChildren.
        return super.getChildren( Backplane.CATEGORY, "Backplane" );
    }

    /**
      * Checks the value counts of the SystemUnit properties and that a parent
      * is set, then continues with the superclass checks. The Backplane
      * composition is only marked as validated.
      */
    @Override
    public void validate(Set validated, ValidationException exceptions) {
        // The Backplane composition is only marked, with no checks on its children, so a
        // superclass that tests this key skips it.
        if (!validated.contains("c-Hardware:Backplane")) {
            validated.add("c-Hardware:Backplane");
        }
        // All three properties are optional. Absence raises nothing, and only an empty or
        // multi-valued property is reported.
        if (!validated.contains("p-processor_ccin")) {
            List values = super.getPropertyValues("processor_ccin");
            if (super.containsProperty("processor_ccin") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property processor_ccin has not been met.");
            if (super.containsProperty("processor_ccin") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property processor_ccin has been exceeded.");
            validated.add("p-processor_ccin");
        }
        if (!validated.contains("p-processor_feature")) {
            List values = super.getPropertyValues("processor_feature");
            if (super.containsProperty("processor_feature") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property processor_feature has not been met.");
            if (super.containsProperty("processor_feature") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property processor_feature has been exceeded.");
            validated.add("p-processor_feature");
        }
        if (!validated.contains("p-anchor_ccin")) {
            List values = super.getPropertyValues("anchor_ccin");
            if (super.containsProperty("anchor_ccin") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property anchor_ccin has not been met.");
            if (super.containsProperty("anchor_ccin") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property anchor_ccin has been exceeded.");
            validated.add("p-anchor_ccin");
        }
        // A missing parent is added as a message, not thrown, so the checks that follow still run.
        if (super.getParent() == null) {
            exceptions.addExceptionMessage(this, "Parent is null.");
        }
       // Called last with the same set, so every key marked here is already present when the
       // superclass runs.
       super.validate(validated, exceptions);
    }


}
