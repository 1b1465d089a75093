package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Vector;

/**
 * Groups the physical ports of one HEA, keeping them in insertion order with a back-reference to
 * the containing HEA.
 */
public class HEAPortGroup extends LPARConfigObject {

    public static final String COPYRIGHT = 
        "(C)Copyright IBM Corp. 2007";

    /**
     * Set by the HEA when this group is registered; null until then.
     */
    private HEA containingHEA = null;

    /**
     * Starts at 1 until setMCS is called.
     */
    private int mcs = 1;

    private Vector<HEAPhysicalPort> physicalPorts = new Vector<HEAPhysicalPort>();

    /**
     * Construct an HEAPortGroup with no name or description.
     */
    HEAPortGroup() {
    }

    /**
     * Construct an HEAPortGroup using the specified values.
     * @param name The name of the HEA Port Group.
     * @param description The description of the HEA Port Group.
     */
    public HEAPortGroup(String name, String description) {
        super(name, description);
    }

    /**
     * Set the the HEA this port group is contained in.
     * This method should only be used by an HEA
     * to register the HEA as the container of this port group.
     * @param containingHEA The HEA this port group is contained in.
     */
    protected void setContainingHEA(HEA containingHEA) {
        this.containingHEA = containingHEA;
    }

    /**
     * Get the HEA that contains this port group.
     * @return The HEA that contains this port group.
     */
    public HEA getContainingHEA() {
        return this.containingHEA;
    }

    public int getMCS() {
        return mcs;
    }

    public void setMCS(int mcs) {
        this.mcs = mcs;
    }

    /**
     * Returns the physical port at the specified index for this port group.
     * @param i The index of the physical port to return.  This number should be less than
     * <code>getNumPhysicalPorts()</code>, but if not, null is returned.
     * @return the physical port at the specified index for this port group.
     */
    public HEAPhysicalPort getPhysicalPort(int i) {
        // An index equal to the size or beyond returns null rather than throwing.
        if (i >= getNumPhysicalPorts()) {
            return null;
        }
        return physicalPorts.elementAt(i);
    }

    /**
     * @return the number of physical ports this port group contains.
     */
    public int getNumPhysicalPorts() {
        return physicalPorts.size();
    }

    /**
     * Add a physical port to this port group, which will also register the port group
     * as the container of the added physical port.
     * @param physicalPort The physical port to add to this port group.
     */
    public void addPhysicalPort(HEAPhysicalPort physicalPort) {
        // Duplicates are allowed; adding the same port twice stores it twice, and
        // getPhysicalPortIndex returns the first.
        this.physicalPorts.add(physicalPort);
        physicalPort.setContainingPortGroup(this);
    }

    /**
     * Returns the index of the physical port in this port group,
     * or -1 if it was not found in this port group.
     * @param physicalPort The physical port to find the index of.
     * @return the index of the physical port, or -1 if not found.
     */
    public int getPhysicalPortIndex(HEAPhysicalPort physicalPort) {
        return physicalPorts.indexOf(physicalPort);
    }

}
