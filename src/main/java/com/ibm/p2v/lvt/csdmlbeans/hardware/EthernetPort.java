/*
 * Hardware object carrying one optional string property, portName. The setter replaces the stored
 * value as a whole, and validate limits the property to one value and requires a parent before
 * deferring to Hardware.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class EthernetPort extends Hardware {
    public static final String TYPE = "EthernetPort";
    public EthernetPort(DataStore ds) throws ValidationException {
        super(ds, TYPE,ds.getIdGen().getNextId());
    }
    public EthernetPort(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }
    EthernetPort(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }
    /**
     * Null when portName was never set; otherwise the first stored value.
     */
    public String getPropValue_portName() {
        List vals = super.getPropertyValues("portName");
        if (vals==null) return null;
        return (String)vals.get(0);
    }
    public void setPropValue_portName(String value) throws ValidationException {
        super.removeProperty("portName");
        super.addPropertyValue("portName", value);
    }
    public void validate(Set alreadyChecked, ValidationException exe) {
        // portName may be absent, but once present it must hold exactly one value, so an empty
        // list gives MinValues and two values give MaxValues.
        if (!alreadyChecked.contains("p-portName")) {
            List vals = super.getPropertyValues("portName");
            if (super.containsProperty("portName") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property portName has not been met.");
            if (super.containsProperty("portName") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property portName has been exceeded.");
            alreadyChecked.add("p-portName");
        }
        // Checked on every call, outside the alreadyChecked guard.
        if (super.getParent()==null)
            exe.addExceptionMessage(this,"Parent is null.");
        super.validate(alreadyChecked, exe);
    }
}
