/*
 * Abstract base for drive devices that adds one optional reference, of type "Electrical", to a
 * PCISCSI card, with a setter that replaces it, a getter that finds it and a validate step that
 * flags more than one before deferring to Device.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class Drive extends Device {
    public static final String TYPE = "Device:Drive";
    public Drive(DataStore ds) throws ValidationException {
        super(ds, TYPE,ds.getIdGen().getNextId());
    }
    public Drive(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }
    /**
     * Package-private so concrete drive classes can pass their own type string to Device instead
     * of TYPE.
     */
    Drive(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }
    /**
     * Removing every existing "Electrical" PCISCSI reference first keeps at most one, matching the
     * limit checked in validate.
     */
    public void setReference_PCISCSI_Electrical(PCISCSI object) {
        super.removeAllReferencesByType(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI", "Electrical");
        super.addRef(object, "Electrical");
    }
    public PCISCSI getReference_PCISCSI_Electrical() {
        List refs = super.getRefs(PCISCSI.CATEGORY,"Device:Card:PCICard:PCISCSI");
        if (refs == null) return null;
        for (int i=0; i<refs.size(); i++) {
            Reference ref = (Reference)refs.get(i);
            if (ref.get_refType().equals("Electrical")) {
                return (PCISCSI)ref.get_systemObject();
            }
        }
        return null;
    }
    public void validate(Set alreadyChecked, ValidationException exe) {
        if (!alreadyChecked.contains("r-Hardware:Device:Card:PCICard:PCISCSI"+"Electrical")) {
            List refs = super.getRefs(PCISCSI.CATEGORY,"Device:Card:PCICard:PCISCSI");
            int count = 0;
            for (int i=0; refs!=null && i<refs.size(); i++)
                if (((Reference)refs.get(i)).get_refType().equals("Electrical"))
                    count++;
            // Zero references are allowed; only a count of 2 or more adds the MaxOccurs message.
            if (count>1)
                exe.addExceptionMessage(this,"MaxOccurs[1] for Reference Hardware:Device:Card:PCICard:PCISCSI refType=Electrical has been exceeded.");
            alreadyChecked.add("r-Hardware:Device:Card:PCICard:PCISCSI"+"Electrical");
        }
        if (super.getParent()==null)
            exe.addExceptionMessage(this,"Parent is null.");
        super.validate(alreadyChecked, exe);
    }
}
