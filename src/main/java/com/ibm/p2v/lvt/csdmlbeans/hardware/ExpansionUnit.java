/*
 * Unit that adds a required Boolean property, shared. The setter replaces any stored value and the
 * getter returns the first. validate reports missing, empty or repeated values and a missing
 * parent before passing to Unit.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class ExpansionUnit extends Unit {
    public static final String TYPE = "Device:Unit:ExpansionUnit";
    public ExpansionUnit(DataStore ds) throws ValidationException {
        super(ds, TYPE,ds.getIdGen().getNextId());
    }
    public ExpansionUnit(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }
    ExpansionUnit(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }
    /**
     * Returns null when shared was never set, which callers must tell apart from a stored false.
     */
    public Boolean getPropValue_shared() {
        List vals = super.getPropertyValues("shared");
        if (vals==null) return null;
        return (Boolean)vals.get(0);
    }
    public void setPropValue_shared(Boolean value) throws ValidationException {
        super.removeProperty("shared");
        super.addPropertyValue("shared", value);
    }
    public void validate(Set alreadyChecked, ValidationException exe) {
        if (!alreadyChecked.contains("p-shared")) {
            List vals = super.getPropertyValues("shared");
            // Unlike the optional properties elsewhere, an absent shared gives a MinOccurs
            // message; present with an empty list gives MinValues; two values give MaxValues.
            if (!super.containsProperty("shared"))
            exe.addExceptionMessage(this,"MinOccurs[1] for Property shared has not been met.");
            if (super.containsProperty("shared") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property shared has not been met.");
            if (super.containsProperty("shared") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property shared has been exceeded.");
            alreadyChecked.add("p-shared");
        }
        // Runs on every call regardless of alreadyChecked.
        if (super.getParent()==null)
            exe.addExceptionMessage(this,"Parent is null.");
        super.validate(alreadyChecked, exe);
    }
}
