package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
* The StoragePool class has a name, a default flag and must reference
* exactly one VolumeGroup.
*/
public class StoragePool extends LogicalEntity {


    public static final String TYPE = "StoragePool";


    ///////////////////////////
    // Constructors
    ///////////////////////////

    public StoragePool(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public StoragePool(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }


    StoragePool(DataStore ds, String type, String id)
        throws ValidationException
    {
        super(ds, type, id);
    }


    ///////////////////////////
    // reference accessors
    ///////////////////////////

    /**
    * The VolumeGroup associated with this storage pool
    */

    public void setReference_VolumeGroup_AssociatedVolumeGroup(VolumeGroup refObject)
    {

        // Clearing first keeps at most one AssociatedVolumeGroup reference. validate requires
        // exactly one.
        super.removeAllReferencesByType(VolumeGroup.CATEGORY, "VolumeGroup", "AssociatedVolumeGroup");
        super.addRef(refObject, "AssociatedVolumeGroup");
    }

    public VolumeGroup getReference_VolumeGroup_AssociatedVolumeGroup()
    {
        // References with other refTypes that point at a VolumeGroup share this list and are
        // skipped. The first AssociatedVolumeGroup is returned, or null when there is none.
        List refs = super.getRefs(VolumeGroup.CATEGORY, "VolumeGroup");
        if(refs == null)
            return null;

        for(int i = 0; i < refs.size(); i++)
        {
            Reference ref = (Reference)refs.get(i);
            if(ref.get_refType().equals("AssociatedVolumeGroup"))
            {
                return (VolumeGroup)ref.get_systemObject();
            }
        }
        return null;
    }


    ///////////////////////////
    // property accessors
    ///////////////////////////

    /**
    * Returns the value of the default property. null is returned if there is no default value.
    * This method is only valid if the default property is single value.
    */
    public Boolean getPropValue_default() {
        List list = super.getPropertyValues("default");
        if(list == null) return null;
        return (Boolean)list.get(0);
    }

    /**
    * Sets a default value. Any existing value will be replaced with this value.
    * This method is only valid if the default property is single value.
    */
    public void setPropValue_default(Boolean value) throws ValidationException {
        super.removeProperty("default");
        super.addPropertyValue("default", value);
    }

    /**
    * Returns the value of the name property. null is returned if there is no name value.
    * This method is only valid if the name property is single value.
    */
    public String getPropValue_name() {
        List list = super.getPropertyValues("name");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a name value. Any existing value will be replaced with this value.
    * This method is only valid if the name property is single value.
    */
    public void setPropValue_name(String value) throws ValidationException {
        super.removeProperty("name");
        super.addPropertyValue("name", value);
    }

    ///////////////////////////
    // validate
    ///////////////////////////

    public void validate(Set moFilterSet, ValidationException exception)
    {
        // Unlike the properties here, the VolumeGroup reference is required. Having none and
        // having more than one are both reported.
        if(!moFilterSet.contains("r-LogicalEntity:VolumeGroupAssociatedVolumeGroup"))
        {
            int refCount = 0;
            List refs = super.getRefs(VolumeGroup.CATEGORY, "VolumeGroup");
            for(int i = 0; refs != null && i < refs.size(); i++)
            {
                Reference ref = (Reference)refs.get(i);
                if(ref.get_refType().equals("AssociatedVolumeGroup"))
                {
                    refCount++;
                }
            }
            if(refCount < 1)
            {
                exception.addExceptionMessage(this, "MinOccurs[1] for Reference LogicalEntity:VolumeGroup refType=AssociatedVolumeGroup has not been met.");
            }
            if(refCount > 1)
            {
                exception.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:VolumeGroup refType=AssociatedVolumeGroup has been exceeded.");
            }
            moFilterSet.add("r-LogicalEntity:VolumeGroupAssociatedVolumeGroup");
        }

        if(!moFilterSet.contains("p-default"))
        {
            List valuesList = super.getPropertyValues("default");
            if(super.containsProperty("default") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property default has not been met.");
            }
            if(super.containsProperty("default") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property default has been exceeded.");
            }
            moFilterSet.add("p-default");
        }

        if(!moFilterSet.contains("p-name"))
        {
            List valuesList = super.getPropertyValues("name");
            // name is required. An absent property gives MinOccurs, and a present one with no
            // values gives MinValues, so each case yields one message.
            if(super.containsProperty("name") == false)
            {
                exception.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
            }
            if(super.containsProperty("name") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
            }
            if(super.containsProperty("name") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
            }
            moFilterSet.add("p-name");
        }


        // A parent is required. It is checked on every call, since no key guards it.
        if (super.getParent() == null) 
        {
            exception.addExceptionMessage(this, "Parent is null.");
        }

        // Called last so that the superclass skips the keys added here.
        super.validate(moFilterSet, exception);
    }


}
