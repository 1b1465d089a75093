/*
 * Gives a drive one optional Electrical reference to a PCISCSI card, stored among the object's
 * references by category, type path and reference type. The setter clears any existing Electrical
 * link of that kind before adding the new one, and the getter returns the first match. validate
 * reports more than one such link or a missing parent, then delegates to Device.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class Drive extends Device 
{
    public static final String TYPE = "Device:Drive";
    protected static  String copyright() { return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n"; }


    public Drive(DataStore dataStore)
        throws ValidationException 
    {
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public Drive(DataStore dataStore, String id)
        throws ValidationException 
    {
        super(dataStore, TYPE, id);
    }

    Drive(DataStore dataStore, String subType, String id)
        throws ValidationException 
    {
        super(dataStore, subType, id);
    }

    

    /**
     * Removing first keeps at most one Electrical link to a PCISCSI card, which the MaxOccurs[1]
     * check in validate expects; links with other reference types are left in place.
     */
    public void setReference_PCISCSI_Electrical(com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISCSI sysObj)
    {
        super.removeAllReferencesByType(com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI", "Electrical");
        super.addRef(sysObj, "Electrical");
    }

    /**
     * Scans the references of the PCISCSI type and returns the first whose refType is Electrical,
     * or null when there is none.
     */
    public com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISCSI getReference_PCISCSI_Electrical()
    {
        List refs = super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");
        if (refs == null) { return null; }
        for (int i = 0; i < refs.size(); i++)
        {
            Reference currentRef = (Reference)refs.get(i);
            if (currentRef.get_refType().equals("Electrical"))
                return (com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISCSI)(currentRef.get_systemObject());
        }
        return null;
    }
    
    
    public void validate(Set alreadyValidated, ValidationException ve)
    {
        if (!alreadyValidated.contains("r-Hardware:Device:Card:PCICard:PCISCSIElectrical"))
        {
            List refs = super.getRefs(com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");
            // No minimum is checked, so a drive with no card link passes; only a count above one
            // is reported.
            int cnt = 0;
            for (int i = 0; refs != null && i < refs.size(); i++)
            {
                Reference currentRef = (Reference)refs.get(i);
                if (currentRef.get_refType().equals("Electrical"))
                    cnt++;
            }
            if (cnt>1)
            {
                ve.addExceptionMessage(this,"MaxOccurs[1] for Reference Hardware:Device:Card:PCICard:PCISCSI refType=Electrical has been exceeded.");
            }
            alreadyValidated.add("r-Hardware:Device:Card:PCICard:PCISCSIElectrical");
        }

        // Not guarded by the alreadyValidated set, so this message is added on every validate call
        // for a drive that has no parent.
        if (super.getParent() == null)
            ve.addExceptionMessage(this, "Parent is null.");
        super.validate(alreadyValidated, ve);
    }


}
