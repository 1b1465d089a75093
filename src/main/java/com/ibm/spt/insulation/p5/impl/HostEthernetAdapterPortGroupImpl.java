package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroupSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.Slot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A port group of a host Ethernet adapter. It holds the parent adapter, the group number, the
 * multicore scaling value and the group's physical ports. Only the scaling value can be changed
 * after construction.
 */
public class HostEthernetAdapterPortGroupImpl extends
		AbstractInsulationObject implements HostEthernetAdapterPortGroupSetter {
	
	
	/*Properties*/
	protected static final SingleProperty ADAPTER = generateProperty(
			HostEthernetAdapterPortGroupImpl.class, "ADAPTER", HostEthernetAdapter.class, true, false);
	
	protected static final SingleProperty NUMBER = generateProperty(
			HostEthernetAdapterPortGroupImpl.class, "NUMBER", Integer.class, true);
	
	protected static final SingleProperty MULTICORE_SCALING_VALUE = generateProperty(
			HostEthernetAdapterPortGroupImpl.class, "MULTICORE_SCALING_VALUE", Integer.class, false);
	
	protected static final ListProperty PHYSICAL_PORTS = generateListProperty(
			HostEthernetAdapterPortGroupImpl.class, "PHYSICAL_PORTS", HostEthernetAdapterPhysicalPort.class, true);
	
	private static final Property[] PROPS =
	{
		ADAPTER, NUMBER, MULTICORE_SCALING_VALUE, PHYSICAL_PORTS
	};

	
	
	/*Constructor*/
	/**
	 * Creates a port group with a multicore scaling value of 1
	 * @param adapter parent HEA
	 * @param number port_group
	 * @param physicalPorts ports wrapped as the group's HEA physical ports
	 */
	public HostEthernetAdapterPortGroupImpl(HostEthernetAdapter adapter,
			Integer number, Port[] physicalPorts)
	{
		super(PROPS);
		
		setAdapter(adapter);
		setNumber(number);
		// Scaling value 1 lets the group count for 16 logical ports in getNextLogicalPortID.
		setMulticoreScalingValue(1);
		
		// Each wrapper receives this group before the physical port list is set at the end of the
		// constructor. By then the adapter and number are already set.
		List<HostEthernetAdapterPhysicalPort> tempPhysicalPorts = new Vector<HostEthernetAdapterPhysicalPort>(physicalPorts.length);
		for(int i = 0; i < physicalPorts.length; i++)
		{
			tempPhysicalPorts.add(ILayerFactory.createHostEthernetAdapterPhysicalPort(this,physicalPorts[i]));
		}
		
		setPhysicalPorts(tempPhysicalPorts);
	}

	
	/*Parent properties*/
	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		HostEthernetAdapter hostEthernetAdapter = getAdapter();
		if (hostEthernetAdapter != null) {
			return hostEthernetAdapter.getParentSystem();
		} else {
			return null;
		}
	}

	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Requires the adapter to be set and to be a HostEthernetAdapterImpl. The ID is the
		// adapter's ID, then "|", then the group number, e.g. "<adapterID>|2". With no number the
		// ID ends in "|".
		HostEthernetAdapterImpl a = (HostEthernetAdapterImpl)getAdapter();
		return a.getStringID(type, excludedProperties)+"|" + getNumberString();
	}


	/**
	 * Leaves every property unset. Used only by newInstance.
	 */
	private HostEthernetAdapterPortGroupImpl() 
	{
		super(PROPS);
	}

	@Override
	protected HostEthernetAdapterPortGroupImpl newInstance()
	{
		return new HostEthernetAdapterPortGroupImpl();
	}
	
	
	/**
	 * A null physical port list or null logical port list counts as zero.
	 */
	@Override
	public int getNumberOfAssignedHEALogicalPorts() 
	{
		int numOfAssignedHEALogicalPorts = 0;
		
		List<HostEthernetAdapterPhysicalPort> physicalPorts = getPhysicalPorts();
		
		
		for(int i = 0; physicalPorts != null && i < physicalPorts.size(); i++)
		{
			HostEthernetAdapterPhysicalPort physicalPort = physicalPorts.get(i);
			
			List<HostEthernetAdapterLogicalPort> logicalPorts = physicalPort.getLogicalPorts();
			if(logicalPorts != null)
			{
				numOfAssignedHEALogicalPorts += logicalPorts.size();
			}	
		}
		
		return numOfAssignedHEALogicalPorts;
	}
	
	
	/**
	 * Returns a new list, so adding to or removing from it leaves the ports unchanged.
	 */
	@Override
	public List<HostEthernetAdapterLogicalPort> getLogicalPorts() 
	{
		List<HostEthernetAdapterLogicalPort> tempList = new ArrayList<HostEthernetAdapterLogicalPort>();
		
		List<HostEthernetAdapterPhysicalPort> physicalPorts = getPhysicalPorts();
		
		for(int i = 0; physicalPorts != null && i < physicalPorts.size(); i++)
		{
			HostEthernetAdapterPhysicalPort physicalPort = physicalPorts.get(i);
			
			List<HostEthernetAdapterLogicalPort> logicalPortList = physicalPort.getLogicalPorts();
			if(logicalPortList != null)
			{
				tempList.addAll(logicalPortList);
			}
		}
		return tempList;
	}
	
	
	/**
	 * This method will return the lowest unused logical port ID, among all the physical and HEA logical ports that are
	 * defined on this box.
	 * @return the lowest unused ID in 1..max, or max + 1 if all of them are used
	 */
	@Override
	public int getNextLogicalPortID()
	{
		/* 1.  Get the maximum number of logical ports that can exist on this box */
		int maximumNumberOfLogicalPorts = 0;
		
		/* 1.b.  From all port groups in this box, add that port group's number logical ports per physical port [Multi-Core Scaling Value]
		 * value == max number of logical ports */
		/* 1.b1an.  Get set of physical ports from all port groups, to prevent duplicates from existing on different port groups. */
		HashSet<HostEthernetAdapterPhysicalPort> setOfPhysicalPorts = new HashSet<HostEthernetAdapterPhysicalPort>();
		// Goes from this adapter up to its unit and over every backplane, so HEA parts in every
		// slot of the unit count toward the limit and toward used IDs. Every link from adapter to
		// unit must be non-null.
		Iterator<Backplane> backplanes = this.getAdapter().getPart().getSlot().getBackplane().getUnit().getBackplanes().iterator();
		while (backplanes.hasNext()) {
			Backplane currentBackplane = backplanes.next();
			List<Slot> otherSlots = currentBackplane.getSlots();
			for (Slot otherSlot : otherSlots) {
				Part part = otherSlot.getPart();
				if (part != null) {
					if (part.isHEA()) {
						HostEthernetAdapter hostEthernetAdapter = part.getHeaSettings();
						if (hostEthernetAdapter != null) {
							List<HostEthernetAdapterPortGroup> portGroups = hostEthernetAdapter.getPortGroups();
							if (portGroups != null) {
								for (Iterator<HostEthernetAdapterPortGroup> items = portGroups.iterator(); items.hasNext(); ) {
									HostEthernetAdapterPortGroup portGroup = items.next();
									Integer multicoreScalingValue = portGroup.getMulticoreScalingValue();
									// An unset scaling value counts as 1. An unsupported value
									// adds 0.
									maximumNumberOfLogicalPorts += getMaximumAllowedLogicalPorts(multicoreScalingValue == null ? 1 : multicoreScalingValue);
									List<HostEthernetAdapterPhysicalPort> physicalPorts = portGroup.getPhysicalPorts();
									if(physicalPorts != null) {
										// A physical port reached through more than one group is
										// kept once.
										setOfPhysicalPorts.addAll(physicalPorts);						
									}
								}
							}
						}
					}
				}
			}
		}
		
		
		/* 2.  Get a list of the HEA logical port IDs of all collected physical ports */
		/* Use a sorted set, which will prevent any duplicate port IDs from existing */
		SortedSet<Integer> sortedSetOfPortIDs = new TreeSet<Integer>();
		/* Iterate through the set of physical ports to collect the used HEA IDs */
		Iterator<HostEthernetAdapterPhysicalPort> physicalPorts = setOfPhysicalPorts.iterator();
		while(physicalPorts.hasNext())
		{
			HostEthernetAdapterPhysicalPort port = physicalPorts.next();
			List<HostEthernetAdapterLogicalPort> logicalPorts = port.getLogicalPorts();
			
			for(int i = 0; logicalPorts != null && i < logicalPorts.size(); i++)
			{
				HostEthernetAdapterLogicalPort logicalPort = logicalPorts.get(i);
				Integer portID = logicalPort.getPortID();
				
				if(portID != null)
				{
					sortedSetOfPortIDs.add(portID);
				}
			}
		}
		
		
		
		/* 3.  Compare our sorted set of HEA Logical Port ID's to the maximum number of logical ports on this box. */
		int nextPortID = -1;
		/* 3a.  For all available slots, 1..y, check if that number is present as a Port ID, in our Sorted Set of Port ID's */
		for(int i = 1; i <= maximumNumberOfLogicalPorts; i++)
		{
			// IDs outside 1..max and null IDs never block a number. Example: two groups at scaling
			// 1 give max 32. Used IDs {1, 2, 4} return 3, and IDs 1..32 all used return 33.
			if(!sortedSetOfPortIDs.contains(i))
			{
				nextPortID = i;
				break;
			}
		}
		/* 3b.  If we exhausted the above loop, and did not find a valid number (all parents had logical port ID's of 1..y), return y + 1*/
		if(nextPortID == -1)
		{
			// With max 0 (no HEA part found, or only unsupported scaling values) this returns 1.
			nextPortID = maximumNumberOfLogicalPorts + 1;
		}
		
		
		/* 3c.  Return the next # */
		return nextPortID;
	}  
	
	
	/**
	 * This method will return the maximum allowed logical ports on any port group, for a given Multi-Core Scaling Value
	 * @param multicoreScalingValue logical ports per physical port
	 * @return the maximum, or 0 for an unsupported scaling value
	 */
	public static int getMaximumAllowedLogicalPorts(int multicoreScalingValue)
	{
		// For powers of two from 1 to 16 the result is 16 divided by the scaling value. Example:
		// scaling 4 gives 4 ports. Any other value gives 0.
		int maxAllowedLogicalPorts = 0;
		
		switch(multicoreScalingValue)
		{
			case 1:
				maxAllowedLogicalPorts = 16;
				break;
				
			case 2:
				maxAllowedLogicalPorts = 8;
				break;
				
			case 4:
				maxAllowedLogicalPorts = 4;
				break;
				
			case 8:
				maxAllowedLogicalPorts = 2;
				break;
				
			case 16:
				maxAllowedLogicalPorts = 1;
				break;
				
			default:
				maxAllowedLogicalPorts = 0;
		}
		
		return maxAllowedLogicalPorts;
	}
	
	
	
	@Override
	public HostEthernetAdapter getAdapter() {
		return (HostEthernetAdapter) getValue(ADAPTER);
	}

	
	private void setAdapter(HostEthernetAdapter adapter) {
		setInternal(ADAPTER, adapter);
	}
	
	
	@Override
	public Integer getNumber() {
		return (Integer) getValue(NUMBER);
	}
	
	@Override
	public int getNumberAsInt()
	{
		Integer value = getNumber();
		// -1 stands for an unset number.
		if(value == null) {
			return -1;
		}
		return value.intValue();
	}
	
	@Override
	public String getNumberString()
	{
		Integer value = getNumber();
		if(value == null) {
			return "";
		}
		return value.toString();
	}
	


	private void setNumber(Integer number) {
		setInternal(NUMBER, number);
	}


	@Override
	public Integer getMulticoreScalingValue() {
		return (Integer) getValue(MULTICORE_SCALING_VALUE);
	}
	
	
	@Override
	public int getMulticoreScalingValueAsInt()
	{
		Integer value = getMulticoreScalingValue();
		// -1 stands for an unset scaling value.
		if(value == null) {
			return -1;
		}
		return value.intValue();
	}
	
	@Override
	public String getMulticoreScalingValueString()
	{
		Integer value = getMulticoreScalingValue();
		if(value == null) {
			return "";
		}
		return value.toString();
	}


	@Override
	public void setMulticoreScalingValue(Integer multicorescalingvale) {
		// The only public setter. Its value feeds the limit in getNextLogicalPortID of every group
		// in the unit.
		setValue(MULTICORE_SCALING_VALUE, multicorescalingvale);
	}


	@Override
	public List<HostEthernetAdapterPhysicalPort> getPhysicalPorts() {
		return getValues(PHYSICAL_PORTS);
	}
	
	
	private void setPhysicalPorts(List<HostEthernetAdapterPhysicalPort> physicalPorts) 
	{
		setInternal(PHYSICAL_PORTS, physicalPorts);
	}
	
}
