/*
 * Holds one partition's share of a host Ethernet adapter's resources: the adapter, the partition,
 * a group setting and five optional integer counts. Each value lives in a property slot kept by
 * AbstractInsulationObject and reached through getValue, setValue or setInternal. checkRange
 * rejects an unknown group setting, and it rejects a partition that an entry in the adapter's
 * capability list already holds. The object's string ID joins the adapter's ID and the partition's
 * ID.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilitiesSetter;
import com.ibm.spt.insulation.p5.Partition;

import java.util.List;

public class HostEthernetAdapterCapabilitiesImpl extends AbstractInsulationObject implements
		HostEthernetAdapterCapabilitiesSetter {
	public final static SingleProperty HOST_ETHERNET_ADAPTER = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "HOST_ETHERNET_ADAPTER", HostEthernetAdapter.class, true, false);
	protected final static SingleProperty PARTITION = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "PARTITION", Partition.class, false, false);
	protected final static SingleProperty GROUP_SETTING = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "GROUP_SETTING", String.class, false);
	protected final static SingleProperty INTERRUPTIBLE_EVENT_QUEUE = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "INTERRUPTIBLE_EVENT_QUEUE", Integer.class, false);
	protected final static SingleProperty NON_INTERRUPTIBLE_EVENT_QUEUE = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "NON_INTERRUPTIBLE_EVENT_QUEUE", Integer.class, false);
	protected final static SingleProperty QUEUE_PAIR = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "QUEUE_PAIR", Integer.class, false);
	protected final static SingleProperty COMPLETION_QUEUE = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "COMPLETION_QUEUE", Integer.class, false);
	protected final static SingleProperty MEMORY_REGIONS = generateProperty(HostEthernetAdapterCapabilitiesImpl.class, "MEMORY_REGIONS", Integer.class, false);
	
	/**
	 * Handed to the base constructor; it lists all eight properties declared above.
	 */
	private final static Property[] PROPS = new Property[] { HOST_ETHERNET_ADAPTER, PARTITION, GROUP_SETTING, INTERRUPTIBLE_EVENT_QUEUE, NON_INTERRUPTIBLE_EVENT_QUEUE, QUEUE_PAIR, COMPLETION_QUEUE, MEMORY_REGIONS };
	
	public HostEthernetAdapterCapabilitiesImpl() {
		super( PROPS );
		
		// The adapter has no public setter here; HostEthernetAdapterImpl.checkRange passes
		// HOST_ETHERNET_ADAPTER to assignParent when capabilities are added to an adapter.
		setHostEthernetAdapter(null);
		setPartition(null);
		// The default is one of the six strings that checkRange accepts for GROUP_SETTING.
		setGroupSetting("GROUP_SETTING_BASE_MINIMUM");
		setInterruptibleEventQueue(null);
		setNonInterruptibleEventQueue(null);
		setQueuePair(null);
		setCompletionQueue(null);
		setMemoryRegions(null);
		
	}

	/**
	 * Returns null while no adapter is linked; otherwise it delegates to the adapter.
	 */
	public com.ibm.spt.insulation.System getParentSystem() {
		if ( getHostEthernetAdapter() != null ) {
			return getHostEthernetAdapter().getParentSystem();
		}
		return null;
	}
	
	/**
	 * Both parts are cast to their Impl classes, so other implementations would fail the cast. For
	 * example, an adapter ID "A" with no partition gives "A|||||null".
	 */
	public String getStringID(final int type, final List<? extends Property> excludedProperties) {
		HostEthernetAdapterImpl hEA = (HostEthernetAdapterImpl)getHostEthernetAdapter();
		PartitionImpl partition = (PartitionImpl)getPartition();
		
		return (hEA==null?"null":hEA.getStringID(type, excludedProperties)) +
			"|||||" +
			(partition==null?"null":partition.getStringID(type, excludedProperties));
	}

	@Override
	protected HostEthernetAdapterCapabilitiesImpl newInstance() {
		return new HostEthernetAdapterCapabilitiesImpl();
	}

	/**
	 * A null value passes every check, because both branches require value != null.
	 */
	@Override
	protected boolean checkRange(final Property prop, final Object value) {
		
	  	if( prop == GROUP_SETTING && value != null )
		{
			return value.equals("GROUP_SETTING_BASE_MINIMUM") ||
				   value.equals("GROUP_SETTING_LOW") ||
				   value.equals("GROUP_SETTING_MEDIUM") ||
		   	   	   value.equals("GROUP_SETTING_HIGH") ||
		   	   	   value.equals("GROUP_SETTING_DEDICATED") ||
		   	   	   value.equals("GROUP_SETTING_CUSTOM");
		}
	  	else if( prop == PARTITION && value != null)
	  	{
			// check to make sure that this partition hasn't already been assigned to this HEA
			HostEthernetAdapter hea = this.getHostEthernetAdapter();
			if (hea!=null) {
				List caps = hea.getCapabilities();
				if (caps!=null) {
					for (int i=0; i<caps.size(); i++) {
						Partition thisPartition = ((HostEthernetAdapterCapabilities)caps.get(i)).getPartition();
						if( (thisPartition!=null) && (thisPartition==value)) {
							return false;
						}
					}
				}
			}
	  	}
		
		
		// All other properties, and any value for them, are accepted without checks.
		return true;
	}

	public HostEthernetAdapter getHEA() {
		return getHostEthernetAdapter();
	}

	public HostEthernetAdapter getHostEthernetAdapter() 
	{
		return (HostEthernetAdapter)getValue(HOST_ETHERNET_ADAPTER);
	}
	private void setHostEthernetAdapter( final HostEthernetAdapter hostEthernetAdapter ) 
	{
		setInternal(HOST_ETHERNET_ADAPTER, hostEthernetAdapter);
	}
	
	public Partition getPartition() {
		return (Partition)getValue(PARTITION);
	}
	public void setPartition( final Partition partition ) 
	{
		setValue(PARTITION, partition);
	}

	public String getGroupSetting() 
	{
		return getValueAsString(GROUP_SETTING);
	}

	public void setGroupSetting( final String groupSetting ) 
	{
		setValue(GROUP_SETTING, groupSetting);
	}

	public Integer getInterruptibleEventQueue() {
		return (Integer)getValue(INTERRUPTIBLE_EVENT_QUEUE);
	}
	
	/**
	 * Returns -1 when unset, for example null gives -1 and 8 gives 8. checkRange does not limit
	 * the integers, so a stored -1 looks the same as unset.
	 */
	public int getInterruptibleEventQueueAsInt() {
		Integer val = getInterruptibleEventQueue();
		if( val == null)
			return -1;
		return val.intValue();
	}
	
	/**
	 * Returns null when unset, unlike the -1 of the int form.
	 */
	public String getInterruptibleEventQueueString() {
		Integer val = getInterruptibleEventQueue();
		if( val == null)
			return null;
		return val.toString();
	}
	
	public void setInterruptibleEventQueue( final Integer interruptibleEventQueue ) {
		setValue(INTERRUPTIBLE_EVENT_QUEUE, interruptibleEventQueue);
	}
	
	public Integer getNonInterruptibleEventQueue() {
		return (Integer)getValue(NON_INTERRUPTIBLE_EVENT_QUEUE);
	}
	
	/**
	 * Uses the same -1 convention for an unset value as getInterruptibleEventQueueAsInt.
	 */
	public int getNonInterruptibleEventQueueAsInt() {
		Integer val = getNonInterruptibleEventQueue();
		if( val == null)
			return -1;
		return val.intValue();
	}
	
	public String getNonInterruptibleEventQueueString() {
		Integer val = getNonInterruptibleEventQueue();
		if( val == null)
			return null;
		return val.toString();
	}
	
	public void setNonInterruptibleEventQueue( final Integer nonInterruptibleEventQueue ) {
		setValue(NON_INTERRUPTIBLE_EVENT_QUEUE, nonInterruptibleEventQueue);
	}
	
	public Integer getQueuePair() {
		return (Integer)getValue(QUEUE_PAIR);
	}
	
	/**
	 * Unset gives -1; a stored value is unboxed unchanged.
	 */
	public int getQueuePairAsInt() {
		Integer val = getQueuePair();
		if( val == null)
			return -1;
		return val.intValue();
	}
	
	public String getQueuePairString() {
		Integer val = getQueuePair();
		if( val == null)
			return null;
		return val.toString();
	}
	
	public void setQueuePair( final Integer queuePair ) {
		setValue(QUEUE_PAIR, queuePair);
	}
	
	public Integer getCompletionQueue() {
		return (Integer)getValue(COMPLETION_QUEUE);
	}
	
	/**
	 * Unset gives -1, as with the other AsInt getters.
	 */
	public int getCompletionQueueAsInt() {
		Integer val = getCompletionQueue();
		if( val == null)
			return -1;
		return val.intValue();
	}
	
	public String getCompletionQueueString() {
		Integer val = getCompletionQueue();
		if( val == null)
			return null;
		return val.toString();
	}
	
	public void setCompletionQueue( final Integer completionQueue ) {
		setValue(COMPLETION_QUEUE, completionQueue);
	}
	
	public Integer getMemoryRegions() {
		return (Integer)getValue(MEMORY_REGIONS);
	}
	
	/**
	 * Unset gives -1, as with the other AsInt getters.
	 */
	public int getMemoryRegionsAsInt() {
		Integer val = getMemoryRegions();
		if( val == null)
			return -1;
		return val.intValue();
	}
	
	/**
	 * Returns null when unset, otherwise the decimal text, for example 16 gives "16".
	 */
	public String getMemoryRegionsString() {
		Integer val = getMemoryRegions();
		if( val == null)
			return null;
		return val.toString();
	}
	
	public void setMemoryRegions( final Integer memoryRegions ) {
		setValue(MEMORY_REGIONS, memoryRegions);
	}


}
