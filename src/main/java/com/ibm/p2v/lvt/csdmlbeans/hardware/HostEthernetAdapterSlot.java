/*
 * Models a hardware slot that may hold one host Ethernet adapter as a child. Callers read that
 * adapter through a single getter. During validation the slot checks the child count once per
 * shared key set, then passes the same set and error collector up to the inherited Slot
 * validation.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class HostEthernetAdapterSlot
    extends Slot
{

    public HostEthernetAdapterSlot(DataStore ds)
        throws ValidationException
    {
        // Takes a fresh id from the store's id generator, so each object built this way gets its
        // own id.
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public HostEthernetAdapterSlot(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    /**
     * Package-private so that subclasses can register under their own subtype instead of TYPE.
     */
    HostEthernetAdapterSlot(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }

    public HostEthernetAdapter getChild_HostEthernetAdapter()
    {
        List children = super.getChildren(HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
        // A null list means there is no adapter child, and the method returns null.
        if (children == null)
            return null;
        // Only the first match is returned; validate reports an error when more than one exists.
        return (HostEthernetAdapter) children.get(0);
    }


    /**
     * The "c-" key makes the count check run once for each shared set. For example, two adapter
     * children add one MaxOccurs message.
     */
    public void validate( Set alreadyValidated , ValidationException errors ){
        // object's specific checks
        // for every max occurrence
        if (!alreadyValidated.contains("c-Hardware:Device:HostEthernetAdapter")) {
            List children = super.getChildren(HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");

            if (!(children == null) && (children.size() > 1)) {

                errors.addExceptionMessage(this, "MaxOccurs[1] for Child Hardware:Device:HostEthernetAdapter has been exceeded.");
            }
            alreadyValidated.add("c-Hardware:Device:HostEthernetAdapter");
        }
        // Chains to Slot's checks with the same set, so keys recorded here are skipped there.
        super.validate(alreadyValidated, errors);
    }


    public static final String TYPE = "Slot:HostEthernetAdapterSlot";
}
