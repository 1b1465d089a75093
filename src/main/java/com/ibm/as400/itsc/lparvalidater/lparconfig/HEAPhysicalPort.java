package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Vector;

/**
 * This class represents a Physical Port on an HEA port group of an HEA.
 */
public class HEAPhysicalPort extends LPARConfigObject 
{
    public static final String COPYRIGHT = 
        "(C)Copyright IBM Corp. 2007";

    /**
     * Back-reference set by HEAPortGroup.addPhysicalPort when this port is added to a group; it
     * stays null until then.
     */
    private HEAPortGroup containingPortGroup = null;

    private Port nic = null;
    /**
     * Partition set as promiscuous for this port; null when none has been set.
     */
    private Partition promiscuous = null;

    /**
     * Logical ports in insertion order. Removing one shifts the later ones down, so an index from
     * getLogicalPortIndex is only valid until the next removal.
     */
    private Vector<HEALogicalPort> logicalPorts = new Vector<HEALogicalPort>();

    /**
     * Construct an HEAPhysicalPort with no name or description.
     */
    public HEAPhysicalPort() 
    {
    }

    /**
     * Construct an HEAPhysicalPort using the specified values.
     * @param name The name of the physical port.
     * @param description The description of the physical port.
     */
    HEAPhysicalPort(String name, String description) 
    {
        super(name, description);
    }

    /**
     * Set the the port group object that contains this HEAPhysicalPort.
     * This method should only be used by a port group to register
     * the port group as the container of this port.
     * @param containingPortGroup The port group object that contains this physical port.
     */
    protected void setContainingPortGroup(HEAPortGroup containingPortGroup) 
    {
        this.containingPortGroup = containingPortGroup;
    }

    /**
     * Get the port group object that contains this HEAPhysicalPort.
     * @return the port group object that contains this physical port.
     */
    public HEAPortGroup getContainingPortGroup() 
    {
        return this.containingPortGroup;
    }

    /**
     * Get the partition object that this physical port is set to.
     * @return The partition object that this physical port is set to.
     */
    public Partition getPromiscuousPartition() {
    	return this.promiscuous;
    }
    
    /**
     * Set the partition object that this physical port is associated with. 
     * @param promiscuous The partition object that this physical port is associated with.
     */
    public void setPromiscuousPartition(Partition promiscuous) {
    	this.promiscuous = promiscuous;
    }

    /**
     * Get the NIC object that this physical port is connected to.
     * @return The NIC object that this physical port is connected to.
     */
    public Port getNIC()
    {
        return this.nic;
    }
    
    /**
     * Set the NIC object that this physical port is connected to. 
     * @param nic The NIC object that this physical port is connected to.
     */
    public void setNIC(Port nic)
    {
        this.nic = nic;
    }

    /**
     * Returns the logical port at the specified index for this physical port.
     * @param i The index of the logical port to return. This number should be less than
     * <code>getNumLogicalPorts()</code>, but if not, null is returned.
     * @return the logical port at the specified index for this physical port.
     */
    public HEALogicalPort getLogicalPort(int i) 
    {
        // An index equal to the size or beyond returns null rather than throwing.
        if (i >= getNumLogicalPorts()) 
        {
            return null;
        }
        return logicalPorts.elementAt(i);
    }

    /**
     * @return the number of logical ports this physical port contains.
     */
    public int getNumLogicalPorts() 
    {
        return logicalPorts.size();
    }

    /**
     * Add a logical port to this physical port, which will also register
     * the physical port as the container of the added logical port.
     * @param logicalPort The logical port to add to this physical port.
     */
    public void addLogicalPort(HEALogicalPort logicalPort) 
    {
        // The port is appended before its back-reference is set. Vector allows duplicates, so
        // adding the same logical port twice stores it twice, and getLogicalPortIndex then finds
        // the first entry.
        this.logicalPorts.add(logicalPort);
        logicalPort.setContainingPhysicalPort(this);
    }

    /**
     * Returns the index of the logical port in this physical port,
     * or -1 if it was not found in this physical port.
     * @param logicalPort The logical port to find the index of.
     * @return the index of the logical port, or -1 if not found.
     */
    public int getLogicalPortIndex(HEALogicalPort logicalPort) 
    {
        return logicalPorts.indexOf(logicalPort);
    }

    /**
     * Removes the logical port from this physical port, but does not
     * unregister the physical port as the logical port's container.
     * @param logicalPort The logical port to remove from this physical port.
     */
    public void removeLogicalPort(HEALogicalPort logicalPort) 
    {
        // Only the first matching entry is removed; a port that is not present leaves the list
        // unchanged.
        logicalPorts.remove(logicalPort);
    }

    /**
     * Removes the logical port at the specified index from this physical port.
     * @param i The index of the logical port to delete.
     */
    public void removeLogicalPort(int i) 
    {
        // Indexes at or past the size are ignored rather than throwing.
        if (i < getNumLogicalPorts()) 
        {
            logicalPorts.removeElementAt(i);
        }
    }

}
