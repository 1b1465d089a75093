package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Base of the virtual entity beans. Every constructor registers the new object with the given
 * store, so building one changes the store.
 */
abstract public class VirtualEntity
      extends SystemObject
{

    protected static String copyright()
    {
        return "\n\n(C) Copyright Acme Widgets 1999,2011\n\n";
    }

    /**
     * Looked up once when the class loads, and shared by every subclass.
     */
    public static final int CATEGORY =
            ElementTypes.getInstance().getIndexOf("VirtualEntity");

    /**
     * Null here; concrete subclasses hide it with their own type string.
     */
    public static final String TYPE =  null;

//  Construct a new Object that hasn't been created in the data store
    public VirtualEntity(DataStore ds) throws ValidationException    {
        super(CATEGORY, ds.getIdGen());
        ds.addSystemObject(this);
    }

//construct a new Object, use id
    public VirtualEntity(DataStore ds, String id) throws ValidationException    {
        super(CATEGORY, id);
        ds.addSystemObject(this);
    }

    VirtualEntity(DataStore ds, String type, String id)
            throws ValidationException
    {
        super(CATEGORY, id);
        // The type is set before registration so the store sees it when the object is added.
        super.setType(type);
        ds.addSystemObject(this);
    }
    public List getPropValues_description()
    {
        return super.getPropertyValues("description");
    }
    
    /**
     * Appends, so description may hold any number of values.
     */
    public void addPropValue_description (String value) throws ValidationException
    {
        super.addPropertyValue("description", value);
    }

   public
	void  validate(Set valItemNames, ValidationException valException)
    {

		//valItemNames indicates what we have already validated.
        //valException tracks the validation exceptions.


        //---- validate property 'description':

        if(! valItemNames.contains("p-" + "description"))// check to see if previously validated
        {

            List returnList = super.getPropertyValues("description");

            // A present but empty description fails; no upper bound is checked.
            if (super.containsProperty("description") && (returnList == null || returnList.size() < 1))// Validate minValues of 1
            {
                valException.addExceptionMessage(this, "MinValues[" + 1 +
                    "] for Property " + "description has not been met.");
            }


            valItemNames.add("p-" + "description");
        }

        // Call super.validate to validate the generalized
        //  and Embedded items and properties.

        super.validate(valItemNames, valException);
    }
}
