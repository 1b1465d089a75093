/*
 * Slot that can hold a Drive child: the setter replaces any existing Drive children with the given
 * one, the getter returns the first, and validate flags more than one.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class DriveSlot extends Slot {
    public static final String TYPE = "Slot:DriveSlot";
    public DriveSlot(DataStore ds) throws ValidationException {
        super(ds, TYPE,ds.getIdGen().getNextId());
    }
    public DriveSlot(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }
    DriveSlot(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }
    public void setChild_Drive(Drive drive) {
        super.removeAllChildren(Drive.CATEGORY, Drive.TYPE);
        super.addChild(drive);
    }
    /**
     * Returns null when no Drive children exist; otherwise the first one in the list.
     */
    public Drive getChild_Drive() {
        List children = super.getChildren(Drive.CATEGORY, Drive.TYPE);
        if (children == null) return null;
        return (Drive)children.get(0);
    }
    public void validate(Set alreadyChecked, ValidationException exe) {
        if (!alreadyChecked.contains("c-Hardware:Device:Drive")) {
            List children = super.getChildren(Drive.CATEGORY, Drive.TYPE);
            // An empty slot is valid; only two or more Drive children add a message. This class
            // adds no parent check of its own.
            if (children!=null && children.size()>1)
                exe.addExceptionMessage(this,"MaxOccurs[1] for Child Hardware:Device:Drive has been exceeded.");
            alreadyChecked.add("c-Hardware:Device:Drive");
        }
        super.validate(alreadyChecked, exe);
    }
}
