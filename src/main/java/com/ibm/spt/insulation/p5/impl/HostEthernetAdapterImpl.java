/*
 * Models a host Ethernet adapter: a description, the part it sits on, port groups built once in
 * the constructor, and a list of capability entries, one for each partition. The constructor turns
 * the given port arrays into numbered port-group objects through ILayerFactory. checkRange keeps
 * each partition to at most one capability entry, then calls assignParent with the entries and
 * HostEthernetAdapterCapabilitiesImpl.HOST_ETHERNET_ADAPTER. The parent system and the string ID
 * both come from the part.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.HostEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostEthernetAdapterImpl extends AbstractInsulationObject implements
		HostEthernetAdapterSetter {
	protected final static SingleProperty DESCRIPTION = generateProperty(HostEthernetAdapterImpl.class, "DESCRIPTION", String.class, false);
	public final static SingleProperty PART = generateProperty(HostEthernetAdapterImpl.class, "PART", Part.class, true, false);
	protected final static ListProperty PORT_GROUPS = generateListProperty(HostEthernetAdapterImpl.class, "PORT_GROUPS", HostEthernetAdapterPortGroup.class, true);
	protected final static ListProperty CAPABILITIES = generateListProperty(HostEthernetAdapterImpl.class, "CAPABILITIES", HostEthernetAdapterCapabilities.class, false);
	
	private final static Property[] PROPS = new Property[] { DESCRIPTION, PART, PORT_GROUPS, CAPABILITIES };
	
	/**
	 * For example, [[p1,p2], [], [p3]] yields port groups numbered 1 and 3. Each group receives
	 * this adapter as it is built.
	 */
	public HostEthernetAdapterImpl(final List<Port[]> portGroupList, final String description) {
		super( PROPS );
		
		setDescription(description);
		setPart(null);

		// port group numbers start at 1 and keep counting over empty groups
		List<HostEthernetAdapterPortGroup> portGroups = new ArrayList<HostEthernetAdapterPortGroup>();
		int portGroupIndex = 0;
		for (Port[] portGroup : portGroupList) {
			// The counter rises before the empty check, so a group's number always matches its
			// position in portGroupList.
			portGroupIndex++;
			if (portGroup.length==0) {
				continue;	// empty port groups
			}
			
			portGroups.add(ILayerFactory.createHostEthernetAdapterPortGroup(this, portGroupIndex, portGroup));
		}
		setPortGroups(portGroups);
		
		setCapabilities(null);
	}

	

	@Override
	protected boolean checkRange(final Property prop, final Object value) {
		
	  	if( prop == CAPABILITIES && value != null )
		{

		  // A whole list is checked against itself by HashMap lookup (equals/hashCode). Entries
		  // with a null partition are skipped, so several unassigned entries are allowed. For
		  // example, [capA(P1), capB(P1)] fails at capB.
		  if ( value instanceof List ) {
			List l = (List)value;
			Map partitions = new HashMap();
			for ( int i=0; i<l.size(); i++) {
			  Partition p = ((HostEthernetAdapterCapabilities)l.get(i)).getPartition();
			  if (p != null)  {
			    if ( partitions.get(p) != null ) {
				// customer tried to add two capability objects for the same partition
				return false;
			    }
			    partitions.put(p,p);
			  }
			}
		} else {
				// if the existing capability list is empty no need to complain
				Partition thisPartition = ((HostEthernetAdapterCapabilities)value).getPartition();
				// A single entry is compared by identity with the partitions of the current list.
				// An entry with no partition, or a null list, always passes.
				if ( thisPartition != null )  {
				  List caps = getCapabilities();
				  if (caps != null) { 
				    for (int i=0; i<caps.size(); i++) {
					Partition existingPartition = ((HostEthernetAdapterCapabilities)caps.get(i)).getPartition();
					if( (existingPartition != null) && (existingPartition == thisPartition)) {
						return false;
				    	}
				      }
				   }
				}
		}
		// Reached only for an accepted, non-null capability value.
		assignParent(CAPABILITIES, value, HostEthernetAdapterCapabilitiesImpl.HOST_ETHERNET_ADAPTER );
	 }
	  	
	  return true;
	}

	public com.ibm.spt.insulation.System getParentSystem() {
		Part part = getPart();
		if ( part != null ) {
			return part.getParentSystem();
		}
		return null;
	}

	/**
	 * id is a position in the list, not a port-group number. With groups 1 and 3, getPortGroup(1)
	 * returns group 3. A negative id passes the size test and reaches List.get.
	 */
	public HostEthernetAdapterPortGroup getPortGroup(final int id) {
		List<HostEthernetAdapterPortGroup> pgl = getPortGroups(); 
		if ( (pgl!=null) && (pgl.size()>id) )
			return pgl.get(id);
		else
			return null;
	}
	
	/**
	 * Without a part this returns "null"; otherwise it returns the part's ID, which requires a
	 * PartImpl.
	 */
	public String getStringID(final int type, final List<? extends Property> excludedProperties) {
		Part part = getPart();
		if (part==null) {
			return "null";
		}
		return ((PartImpl)part).getStringID(type, excludedProperties);
	}


	@Override
	protected HostEthernetAdapterImpl newInstance() {
		return new HostEthernetAdapterImpl();
	}

	/**
	 * Constructor used when creating a new empty HEA
	 * 
	 */
	private HostEthernetAdapterImpl() {
		// Unlike the public constructor, this sets no defaults and builds no port groups.
		super( PROPS );
	}
	
	public String toString() {
		// May return null while no description is set.
		return getDescription();
	}


	public String getDescription() {
		return getValueAsString(DESCRIPTION);
	}

	public void setDescription( final String description ) 
	{
		setValue(DESCRIPTION, description);
	}

	public Part getPart() 
	{
		return (Part)getValue(PART);
	}

	/**
	 * The only caller shown is the constructor, which passes null.
	 */
	private void setPart( final Part chip ) 
	{
		setInternal(PART, chip);
	}

	public List<HostEthernetAdapterPortGroup> getPortGroups() {
		return (List<HostEthernetAdapterPortGroup>)getValues(PORT_GROUPS);
	}
	
	private void setPortGroups( final List<HostEthernetAdapterPortGroup> portGroups ) 
	{
		setInternal(PORT_GROUPS, portGroups);
	}

	/**
	 * HostEthernetAdapterCapabilitiesImpl.checkRange and the single-entry branch of checkRange
	 * above both scan this list.
	 */
	public List<HostEthernetAdapterCapabilities> getCapabilities() {
		return (List<HostEthernetAdapterCapabilities>)getValues(CAPABILITIES);
	}
	
	private void setCapabilities( final List<HostEthernetAdapterCapabilitiesImpl> capabilities ) 
	{
		setInternal(CAPABILITIES, capabilities);
	}

	/**
	 * The entry is stored under CAPABILITIES through the base class's addValue; removeCapability
	 * undoes it with removeValue.
	 */
	public void addCapability( final InsulationObject cap ) 
	{
		addValue(CAPABILITIES, cap);
	}
	
	public void removeCapability( final InsulationObject cap ) 
	{
		removeValue(CAPABILITIES, cap);
	}

}
