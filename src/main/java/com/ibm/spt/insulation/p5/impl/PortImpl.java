/*
 * PortImpl models an Ethernet port as a set of properties held by AbstractInsulationObject, with
 * each getter and setter reading or writing one SingleProperty listed in PROPS. checkRange accepts
 * or rejects a proposed property value: it limits duplex, connection speed and packet size to
 * fixed constant strings through isValueAConstant. When the value is a backup network adapter,
 * checkRange also detaches that adapter from its previous owning port, EtherChannel or HEA logical
 * port and makes this port its parent. The lookup methods start from the owning Part's Partition
 * and search its collections for the object that references this port.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class PortImpl extends AbstractInsulationObject implements PortSetter
{

    /**
     * Sets the part first, then gives every other property a starting value: null for the strings
     * and the backup adapter, which isValueAConstant always accepts, and false for flow control.
     */
    public PortImpl(Part part, String stampedName, String logicalName)
    {
        super(PROPS);
        setPart(part);
        setStampedName(stampedName);
        setLogicalName(logicalName);
        setMacAddress(null);
        setDuplex(null);
        setConnectionSpeed(null);
        setMaximumReceivingPacketSize(null);
        setFlowControl(false);
        setBackupNetworkAdapter2(null);
    }

    /**
     * Construct an empty PortImpl.
     * Used by newInstance()
     */
    private PortImpl()
    {
        super(PROPS);
    }

    /**
     * Null is accepted for every property. DUPLEX, CONNECTION_SPEED and
     * MAXIMUM_RECEIVING_PACKET_SIZE must exactly equal one of their listed strings; any other
     * property passes. The match is case-sensitive, so "duplex_auto" or "1500 " is rejected, as is
     * any "UNKNOWN VALUE: ..." string built by the converter methods below.
     */
    @Override
    public boolean isValueAConstant(Property prop, Object value)
    {
        if(value == null)
            return true;

        if(prop == DUPLEX && !"DUPLEX_AUTO".equals(value) && !"DUPLEX_FULL".equals(value) && !"DUPLEX_HALF".equals(value))
            return false;

        if(prop == CONNECTION_SPEED && !"CONNECTION_SPEED_10".equals(value) && !"CONNECTION_SPEED_100".equals(value)
            && !"CONNECTION_SPEED_1000".equals(value) && !"CONNECTION_SPEED_10000".equals(value) && !"CONNECTION_SPEED_AUTO".equals(value))
            return false;

        if(prop == MAXIMUM_RECEIVING_PACKET_SIZE && !"1500".equals(value) && !"9000".equals(value))
            return false;

        return true;
    }

    /**
     * Returns null when the port has no part.
     */
    @Override
    public com.ibm.spt.insulation.System getParentSystem()
    {
        Part part = getPart();
        if(part != null)
            return part.getParentSystem();

        return null;
    }

    /**
     * The part's own ID is embedded, so two ports with the same logical name on different parts
     * get different IDs. With no part and logical name "ent0" the result is "none||ent0", with two
     * bars, because "none|" already ends in one. The part must be a PartImpl or the cast throws
     * ClassCastException.
     */
    @Override
    public String getStringID(int type, List<? extends Property> excludedProperties)
    {
        String partID = "none|";

        Part part = getPart();
        if(part != null)
            partID = "part|" + ((PartImpl) part).getStringID(type, excludedProperties);

        return partID + "|" + getLogicalName();
    }

    /**
     * Uses the private constructor, so the copy starts with none of the values the public
     * constructor assigns.
     */
    @Override
    protected PortImpl newInstance()
    {
        return new PortImpl();
    }

    /**
     * Only the two names and the MAC address are shown; the other properties are left out.
     */
    @Override
    public String toString()
    {
        return "[Port;stamped_name=" + getStampedName() + ";logical_name=" + getLogicalName() + ";mac="
                + getMacAddress() + "]";
    }

    /**
     * getPart() must be non-null here, or this throws NullPointerException. Returns the first
     * EtherChannel whose primary adapter list contains this port (by equals), and the loop stops
     * as soon as one is found.
     */
    @Override
    public EtherChannel getEtherChannel()
    {
        EtherChannel etherChannelForThisPort = null;

        Partition partition = getPart().getPartition();
        if (partition != null)
        {
            List<EtherChannel> etherChannels = partition.getEtherChannels();
            if (etherChannels != null && etherChannels.size() > 0)
            {
                for (int i = 0; etherChannelForThisPort == null && i < etherChannels.size(); i++)
                {
                    EtherChannel etherChannel = etherChannels.get(i);
                    List<InsulationObject> physicalNetworkAdapters = etherChannel.getPrimaryNetworkAdapters();
                    if (physicalNetworkAdapters != null && physicalNetworkAdapters.contains(this))
                        etherChannelForThisPort = etherChannel;
                }
            }
        }

        return etherChannelForThisPort;
    }

    /**
     * Matches by identity (==) on the adapter, not by equals, and returns the first match or null.
     */
    @Override
    public SharedEthernetAdapter getSharedEthernetAdapter()
    {
        SharedEthernetAdapter sharedEthernetAdapterForThisPort = null;

        Partition partition = getPart().getPartition();
        if (partition != null)
        {
            List<SharedEthernetAdapter> sharedEthernetAdapters = partition.getSharedEthernetAdapters();
            if (sharedEthernetAdapters != null && sharedEthernetAdapters.size() > 0)
            {
                for (int i = 0; sharedEthernetAdapterForThisPort == null && i < sharedEthernetAdapters.size(); i++)
                {
                    SharedEthernetAdapter sharedEthernetAdapter = sharedEthernetAdapters.get(i);
                    if (sharedEthernetAdapter.getAdapter() == this)
                        sharedEthernetAdapterForThisPort = sharedEthernetAdapter;
                }
            }
        }

        return sharedEthernetAdapterForThisPort;
    }

    /**
     * Finds the backup adapter that names this port as its backup NIC. EtherChannel backups are
     * searched first. The physical-port loop only runs while nothing has been found, so an
     * EtherChannel match wins over a port match.
     */
    @Override
    public BackupNetworkAdapter getBackupNetworkAdapter()
    {
        BackupNetworkAdapter backupNetworkAdapterForThisPort = null;

        Partition partition = getPart().getPartition();
        if (partition != null)
        {
            // look in etherchannels
            List<EtherChannel> etherChannels = partition.getEtherChannels();
            if (etherChannels != null && etherChannels.size() > 0)
            {
                for (int i = 0; backupNetworkAdapterForThisPort == null && i < etherChannels.size(); i++)
                {
                    EtherChannel etherChannel = etherChannels.get(i);
                    BackupNetworkAdapter backupNetworkAdapter = etherChannel.getBackupNetworkAdapter();
                    if (backupNetworkAdapter != null && backupNetworkAdapter.getBackupNic() == this)
                        backupNetworkAdapterForThisPort = backupNetworkAdapter;
                }
            }

            // look in physical ethernet adapters
            List<Port> physicalEthernetAdapters = partition.getPhysicalEthernetAdapters();
            if (physicalEthernetAdapters != null && physicalEthernetAdapters.size() > 0)
            {
                for (int i = 0; backupNetworkAdapterForThisPort == null && i < physicalEthernetAdapters.size(); i++)
                {
                    Port physicalEthernetAdapter = physicalEthernetAdapters.get(i);
                    BackupNetworkAdapter backupNetworkAdapter = physicalEthernetAdapter.getBackupNetworkAdapter2();
                    if (backupNetworkAdapter != null && backupNetworkAdapter.getBackupNic() == this)
                        backupNetworkAdapterForThisPort = backupNetworkAdapter;
                }
            }
        }

        return backupNetworkAdapterForThisPort;
    }

    /**
     * Only HEA parts get a restricted list, which offers auto and full but not half. Any other
     * part gets null. A new list is built on each call.
     */
    @Override
    public List<String> getValidDuplexValues()
    {
        if (getPart().isHEA())
        {
            List<String> validDuplexValues = new ArrayList<String>();
            validDuplexValues.add("DUPLEX_AUTO");
            validDuplexValues.add("DUPLEX_FULL");
            return validDuplexValues;
        }

        return null;
    }

    /**
     * The speeds come from the data source, keyed by the part's feature. Both null and an empty
     * list give null.
     */
    @Override
    public List<String> getValidConnectionSpeeds(DataSource dataSource)
    {
        List<String> connectionSpeeds = dataSource.getProperties().getConnectionSpeeds(getPart().getFeature());

        // If we didn't get any speeds, we can't provide a list of valid speeds
        if(connectionSpeeds == null || connectionSpeeds.size() == 0)
            return null;

        // The TreeSet removes duplicates and sorts by String order, which is lexical, not numeric.
        // For raw values ["b","a","b"] the set is {a,b}, and the result is [constant(b),
        // constant(a)].
        SortedSet<String> sorted = new TreeSet<String>(connectionSpeeds);
        List<String> validConnectionSpeeds = new Vector<String>(connectionSpeeds.size());

        // inserting at the front yields the reverse of the sorted order
        for(String speed : sorted)
            validConnectionSpeeds.add(0, getConnectionSpeedConstantForValue(speed));

        return validConnectionSpeeds;
    }

    /**
     * Config values are matched case-insensitively to the constants that isValueAConstant accepts
     * for DUPLEX. Any other value comes back prefixed with "UNKNOWN VALUE: ", which
     * isValueAConstant rejects.
     */
    @Override
    public String getDuplexConstantForValue(String value)
    {
        if (value == null)
            return null;
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_DUPLEX_AUTO))
            return "DUPLEX_AUTO";
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_DUPLEX_FULL))
            return "DUPLEX_FULL";
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_DUPLEX_HALF))
            return "DUPLEX_HALF";
        else
            return "UNKNOWN VALUE: " + value;
    }

    /**
     * Same scheme as the duplex converter, mapping the five config speeds to the CONNECTION_SPEED
     * constants.
     */
    @Override
    public String getConnectionSpeedConstantForValue(String value)
    {
        if (value == null)
            return null;
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_CONNECTION_SPEED_10))
            return "CONNECTION_SPEED_10";
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_CONNECTION_SPEED_100))
            return "CONNECTION_SPEED_100";
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_CONNECTION_SPEED_1000))
            return "CONNECTION_SPEED_1000";
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_CONNECTION_SPEED_10000))
            return "CONNECTION_SPEED_10000";
        else if (value.equalsIgnoreCase(EthernetPort.CONFIG_CONNECTION_SPEED_AUTO))
            return "CONNECTION_SPEED_AUTO";
        else
            return "UNKNOWN VALUE: " + value;
    }

    /**
     * The Integer is unboxed for the == comparisons, so they compare numbers, not references. 1500
     * gives "1500", the same string isValueAConstant expects for MAXIMUM_RECEIVING_PACKET_SIZE.
     */
    @Override
    public String getMaximumReceivingPackageSizeConstantForValue(Integer value)
    {
        if (value == null)
            return null;
        else if (value == 9000)
            return "9000";
        else if (value == 1500)
            return "1500";
        else
            return "UNKNOWN VALUE: " + value;
    }

    @Override
    protected boolean checkRange(Property prop, Object value)
    {
        // This validation step has side effects: it rewires the adapter's old parents before
        // returning. A non-PortImpl backup NIC returns false before any of that, so the old
        // parents stay intact. The value must implement BackupNetworkAdapterSetter, or the cast
        // throws ClassCastException.
        if(prop == BACKUP_NETWORK_ADAPTER && value != null)
        {
            // Clear the backup nic from the old parent
            BackupNetworkAdapterSetter backupNetworkAdapter = (BackupNetworkAdapterSetter) value;

            // Only a PortImpl may be the backup nic
            InsulationObject backupNic = backupNetworkAdapter.getBackupNic();
            // This check runs before the adapter is detached and reparented below.
            if(backupNic != null && !(backupNic instanceof PortImpl))
                return false;

            // Skipping this port means reassigning the same adapter does not clear its own
            // property partway through. Clearing the old port passes null, which skips this block
            // on that port.
            PortSetter oldParentPort = (PortSetter) backupNetworkAdapter.getParentPort();
            if(oldParentPort != null && oldParentPort != this)
                oldParentPort.setBackupNetworkAdapter2(null);

            // Clear the backup nic from the old parent
            EtherChannelSetter oldParentEtherChannel = backupNetworkAdapter.getParentEtherChannel();
            // An adapter moved from an EtherChannel leaves that channel with no backup adapter.
            if(oldParentEtherChannel != null)
                oldParentEtherChannel.setBackupNetworkAdapter(null);

            // Clear the backup nic from the old parent
            HostEthernetAdapterLogicalPort oldParentHeaPort = backupNetworkAdapter.getParentHeaPort();
            // The HEA logical port must implement HostEthernetAdapterLogicalPortSetter for the
            // cast to succeed.
            if(oldParentHeaPort != null)
                ((HostEthernetAdapterLogicalPortSetter) oldParentHeaPort).setBackupNetworkAdapter2(null);

            // Set the new parent
            backupNetworkAdapter.setParentPort(this);
        }

        // For the backup adapter and the other unrestricted properties this always passes, so the
        // rewiring above is never undone by a false result here.
        if(!isValueAConstant(prop, value))
            return false;

        return true;
    }

    @Override
    public Part getPart()
    {
        return (Part) getValue(PART);
    }

    /**
     * Private, and called only from the public constructor, so the part cannot be changed through
     * the PortSetter interface.
     */
    private void setPart(Part part)
    {
        setInternal(PART, part);
    }

    @Override
    public String getStampedName()
    {
        return getValueAsString(STAMPED_NAME);
    }

    @Override
    public void setStampedName(String stampedName)
    {
        setValue(STAMPED_NAME, stampedName);
    }

    @Override
    public String getLogicalName()
    {
        return getValueAsString(LOGICAL_NAME);
    }

    @Override
    public void setLogicalName(String logicalName)
    {
        setValue(LOGICAL_NAME, logicalName);
    }

    @Override
    public String getMacAddress()
    {
        return getValueAsString(MAC_ADDRESS);
    }

    @Override
    public void setMacAddress(String macAddress)
    {
        setValue(MAC_ADDRESS, macAddress);
    }

    @Override
    public String getConnectionSpeed()
    {
        return getValueAsString(CONNECTION_SPEED);
    }

    @Override
    public void setConnectionSpeed(String connectionSpeed)
    {
        setValue(CONNECTION_SPEED, connectionSpeed);
    }

    @Override
    public String getDuplex()
    {
        return getValueAsString(DUPLEX);
    }

    @Override
    public void setDuplex(String duplex)
    {
        setValue(DUPLEX, duplex);
    }

    @Override
    public String getMaximumReceivingPacketSize()
    {
        return getValueAsString(MAXIMUM_RECEIVING_PACKET_SIZE);
    }

    @Override
    public void setMaximumReceivingPacketSize(String maximumPacketSize)
    {
        setValue(MAXIMUM_RECEIVING_PACKET_SIZE, maximumPacketSize);
    }

    /**
     * Can return null, for example on an instance made by newInstance that has not been filled in.
     */
    @Override
    public Boolean getFlowControl()
    {
        return (Boolean) getValue(FLOW_CONTROL);
    }

    /**
     * Treats a missing flow-control value as false, so callers get a plain boolean.
     */
    @Override
    public boolean isFlowControlled()
    {
        Boolean flowControl = getFlowControl();
        if(flowControl == null)
            return false;

        return flowControl;
    }

    @Override
    public void setFlowControl(boolean flowControl)
    {
        setValue(FLOW_CONTROL, flowControl);
    }

    /**
     * The stored value must be a BackupNetworkAdapterImpl, or the cast throws ClassCastException.
     */
    @Override
    public BackupNetworkAdapter getBackupNetworkAdapter2()
    {
        return (BackupNetworkAdapterImpl) getValue(BACKUP_NETWORK_ADAPTER);
    }

    @Override
    public void setBackupNetworkAdapter2(BackupNetworkAdapter backupNetworkAdapter)
    {
        setValue(BACKUP_NETWORK_ADAPTER, backupNetworkAdapter);
    }

    protected static final SingleProperty PART = generateProperty(PortImpl.class, "PART", Part.class, true, false);
    protected static final SingleProperty STAMPED_NAME = generateProperty(PortImpl.class, "STAMPED", String.class, false);
    protected static final SingleProperty LOGICAL_NAME = generateProperty(PortImpl.class, "LOGICAL", String.class, false);
    protected static final SingleProperty MAC_ADDRESS = generateProperty(PortImpl.class, "MAC_ADDRESS", String.class, false);
    public static final SingleProperty CONNECTION_SPEED = generateProperty(PortImpl.class, "CONNECTION_SPEED", String.class, false);
    public static final SingleProperty DUPLEX = generateProperty(PortImpl.class, "DUPLEX", String.class, false);
    public static final SingleProperty MAXIMUM_RECEIVING_PACKET_SIZE = generateProperty(PortImpl.class, "MAXIMUM_RECEIVING_PACKET_SIZE", String.class, false);
    public static final SingleProperty FLOW_CONTROL = generateProperty(PortImpl.class, "FLOW_CONTROL", Boolean.class, false);
    protected static final SingleProperty BACKUP_NETWORK_ADAPTER = generateProperty(PortImpl.class, "BACKUP_NETWORK_ADAPTER", BackupNetworkAdapter.class, false);

    /**
     * PROPS must stay below the property fields: static initializers run in text order, so an
     * earlier declaration would capture null entries.
     */
    private static final Property[] PROPS = { PART, STAMPED_NAME, LOGICAL_NAME, MAC_ADDRESS,
            DUPLEX, CONNECTION_SPEED, MAXIMUM_RECEIVING_PACKET_SIZE, FLOW_CONTROL, BACKUP_NETWORK_ADAPTER };
}
