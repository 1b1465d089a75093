package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;

import java.util.List;

/**
 * Physical port of a host Ethernet adapter. It belongs to a port group, wraps a physical NIC Port,
 * and owns its logical ports.
 */
public class HostEthernetAdapterPhysicalPortImpl extends AbstractInsulationObject implements
		HostEthernetAdapterPhysicalPortSetter {

	// Statically declared HostEthernetAdapterPhysicalPort properties

	/**
	 * HostEthernetAdapterPhysicalPort.PORT_GROUP : single property
	 * <ul>
	 * <li>type: HostEthernetAdapterPortGroup
	 * </ul>
	 */
	protected static final SingleProperty PORT_GROUP = generateProperty(HostEthernetAdapterPhysicalPortImpl.class,
			"PORT_GROUP", HostEthernetAdapterPortGroup.class, true, false);
	protected static final SingleProperty PHYSICAL_NIC = generateProperty(HostEthernetAdapterPhysicalPortImpl.class,
			"PHYSICAL_NIC", Port.class, true);
	protected static final SingleProperty PROMISCUOUS_PARTITION = generateProperty(HostEthernetAdapterPhysicalPortImpl.class,
			"PROMISCUOUS_PARTITION", Partition.class, false);
	protected static final ListProperty LOGICAL_PORTS = generateListProperty(HostEthernetAdapterLogicalPortImpl.class,
			"LOGICAL_PORTS", HostEthernetAdapterLogicalPort.class, false);

	/**
	 * The set of properties declared by this class
	 */
	private static final Property[] PROPS = { PORT_GROUP, PHYSICAL_NIC, PROMISCUOUS_PARTITION, LOGICAL_PORTS };

	/**
	 * The port group and NIC have only private setters, so they can be set only at construction.
	 */
	public HostEthernetAdapterPhysicalPortImpl(HostEthernetAdapterPortGroup hpg,Port p) {
		super(PROPS);
		this.setPortGroup(hpg);
		this.setPhysicalNic(p);
		// Starts with no promiscuous partition and no logical ports.
		this.setPromiscousPartition(null);
		this.setLogicalPorts(null);
	}
	
	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		HostEthernetAdapterPortGroup hpg = this.getPortGroup();
		if (hpg!=null) {
			return hpg.getParentSystem();
		}
		return null;
	}

	/**
	 * @see com.ibm.spt.insulation.InsulationObject#getStringID(int, java.util.List)
	 * 
	 */
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Both the port group and the NIC must be non-null, or this throws NullPointerException.
		// Unlike the logical port, nothing here is printed as "null".
		HostEthernetAdapterPortGroup portGroup = getPortGroup();
		PortImpl physicalPort = (PortImpl)getPhysicalNic();
		// The parts are joined by five bars, e.g. "G|||||N".
		return ((AbstractInsulationObject)portGroup).getStringID(type, excludedProperties) + "||||" + 
			   "|" +
		       physicalPort.getStringID(type, excludedProperties);
	}
	
	
	// Used by newInstance()
	private HostEthernetAdapterPhysicalPortImpl() {
		// Skips every setter, so the properties keep whatever the base constructor leaves.
		super(PROPS);
	}
	
	@Override
	protected HostEthernetAdapterPhysicalPortImpl newInstance() {
		return new HostEthernetAdapterPhysicalPortImpl();
	}
	
	/**
	 * Overridden AbstractInsulationObject method
	 */
	@Override
	protected boolean checkRange(Property property, Object value) {
		// Each logical port added gets this port as its PHYSICAL_PORT parent. Null values are
		// passed through without assignment.
		if (value!=null && property==LOGICAL_PORTS) {
			assignParent(LOGICAL_PORTS, value, HostEthernetAdapterLogicalPortImpl.PHYSICAL_PORT);
		}
		return true;
	}

	/**
	 * Gets the value of the PORT_GROUP property.
	 * @return a HostEthernetAdapterPortGroup instance
	 */
	public HostEthernetAdapterPortGroup getPortGroup() {
		return (HostEthernetAdapterPortGroup)getValue(PORT_GROUP);
	}
	private void setPortGroup(HostEthernetAdapterPortGroup passedPortGroup) {
		setInternal(PORT_GROUP, passedPortGroup);
	}

	/**
	 * Gets the value of the PHYSICAL_NIC property.
	 * @return a Port instance
	 */
	public Port getPhysicalNic() {
		return (Port)getValue(PHYSICAL_NIC);
	}
	private void setPhysicalNic(Port passedPhysicalNic) {
		setInternal(PHYSICAL_NIC, passedPhysicalNic);
	}

	/**
	 * Gets the value of the PROMISCUOUS_PARTITION property.
	 * @return a Partition instance
	 */
	public Partition getPromiscousPartition() {
		return (Partition)getValue(PROMISCUOUS_PARTITION);
	}

	/**
	 * Sets the value of the PROMISCUOUS_PARTITION property.
	 * @param passedPromiscousPartition the new property value
	 */
	public void setPromiscousPartition(Partition passedPromiscousPartition) {
		setValue(PROMISCUOUS_PARTITION, passedPromiscousPartition);
	}

	/**
	 * Gets the value of the LOGICAL_PORTS list property.
	 * @return a List of HostEthernetAdapterLogicalPort
	 */
	public java.util.List<HostEthernetAdapterLogicalPort> getLogicalPorts() {
		return (java.util.List<HostEthernetAdapterLogicalPort>)getValues(LOGICAL_PORTS);
	}

	/**
	 * Sets the value of the LOGICAL_PORTS list property
	 * @param passedLogicalPorts the new property values
	 */
	public void setLogicalPorts(java.util.List<HostEthernetAdapterLogicalPort> passedLogicalPorts) {
		setValues(LOGICAL_PORTS, passedLogicalPorts);
	}

	/**
	 * Adds a value to the LOGICAL_PORTS list property.
	 * @param passedLogicalPort The value to add
	 */
	public void addLogicalPort(HostEthernetAdapterLogicalPort passedLogicalPort) {
		addValue(LOGICAL_PORTS, passedLogicalPort);
	}

	/**
	 * * Removes the value from the LOGICAL_PORTS list property.
	 * @param passedLogicalPort The value to remove
	 */
	public void removeLogicalPort(HostEthernetAdapterLogicalPort passedLogicalPort) {
		removeValue(LOGICAL_PORTS, passedLogicalPort);
	}

}
