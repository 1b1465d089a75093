/*
 * Records where a partition installs from: at most one of a physical Port, a Host Ethernet Adapter
 * logical port or a VirtualEthernet, plus the owning Partition. Each constructor sets a single
 * source. checkRange clears the other two sources and stores a type string whenever a source gets
 * a non-null value. The is…Type checks, getParentSystem and getStringID branch on that string,
 * while getInstallSourceInsulationObject picks the first non-null source.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.InstallSourceSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.VirtualEthernet;

import java.util.List;

public class InstallSourceImpl extends AbstractInsulationObject implements InstallSourceSetter
{

	/*
	 * Properties
	 */

	protected static final SingleProperty PORT = generateProperty(
			InstallSourceImpl.class, "PORT", Port.class, false, false);

	protected static final SingleProperty HEA_LOGICAL_PORT = generateProperty(
			InstallSourceImpl.class, "HEA_LOGICAL_PORT",
			HostEthernetAdapterLogicalPort.class, false, false);

	protected static final SingleProperty VLAN = generateProperty(InstallSourceImpl.class, "VLAN",
			VirtualEthernet.class, false, false);

	protected static final SingleProperty INSTALL_SOURCE_TYPE = generateProperty(
			InstallSourceImpl.class, "INSTALL_SOURCE_TYPE", String.class, false);

	/**
	 * PARTITION is not touched by checkRange, so changing the install source leaves the partition
	 * link in place.
	 */
	public static final SingleProperty PARTITION = generateProperty(InstallSourceImpl.class,
			"PARTITION", Partition.class, false, false);

	private static final Property[] PROPS =
	{ PORT, HEA_LOGICAL_PORT, VLAN, INSTALL_SOURCE_TYPE, PARTITION };

	/**
	 * Called only from newInstance; it leaves every property unset, including the type string.
	 */
	private InstallSourceImpl()
	{
		super(PROPS);
	}

	public InstallSourceImpl(Port port)
	{
		super(PROPS);
		setPort(port);
	}

	public InstallSourceImpl(HostEthernetAdapterLogicalPort logicalPort)
	{
		super(PROPS);
		setHEALogicalPort(logicalPort);
	}

	public InstallSourceImpl(VirtualEthernet ethernet)
	{
		super(PROPS);
		setVLAN(ethernet);
	}

	/**
	 * Dispatches on the runtime type, testing Port, then HostEthernetAdapterLogicalPort, then
	 * VirtualEthernet. Any other type raises IllegalArgumentException, and a null argument reaches
	 * obj.getClass() and throws NullPointerException.
	 */
	public InstallSourceImpl(InsulationObject obj)
	{
		super(PROPS);
		if (obj instanceof Port)
		{
			setPort((Port) obj);
		}
		else if (obj instanceof HostEthernetAdapterLogicalPort)
		{
			setHEALogicalPort((HostEthernetAdapterLogicalPort) obj);
		}
		else if (obj instanceof VirtualEthernet)
		{
			setVLAN((VirtualEthernet) obj);
		}
		else
			throw new IllegalArgumentException("Object of type " + obj.getClass()
					+ " is not a valid install source type.");
	}

	@Override
	protected InstallSourceImpl newInstance()
	{
		return new InstallSourceImpl();
	}

	/**
	 * Checks the sources in a fixed priority order: port first, then HEA logical port, then VLAN.
	 * It returns null when none is set.
	 */
	@Override
	public InsulationObject getInstallSourceInsulationObject()
	{
		InsulationObject iso = null;

		Port port = getPort();
		HostEthernetAdapterLogicalPortImpl haLogicalPort = getHEALogicalPort();
		VirtualEthernet vlan = getVLAN();

		iso = port != null ? port : iso;
		iso = (iso == null && haLogicalPort != null) ? haLogicalPort : iso;
		iso = (iso == null && vlan != null) ? vlan : iso;

		return iso;
	}

	/**
	 * Compares against the type string written by checkRange, so these literals must match the
	 * ones used there.
	 */
	@Override
	public boolean isPortType()
	{
		return getInstallSourceType().equals("Port");
	}

	@Override
	public boolean isHEALogicalPortType()
	{
		return getInstallSourceType().equals("HostEthernetAdapterLogicalPort");
	}

	@Override
	public boolean isVLANType()
	{
		return getInstallSourceType().equals("VLAN");
	}

	/**
	 * Follows the active type to that source's own parent system and returns null when no type
	 * matches.
	 */
	@Override
	public com.ibm.spt.insulation.System getParentSystem()
	{
		if (isPortType())
		{
			return getPort().getParentSystem();
		}
		else if (isHEALogicalPortType())
		{
			return getHEALogicalPort().getParentSystem();
		}
		else if (isVLANType())
		{
			return getVLAN().getParentSystem();
		}
		return null;
	}

	/**
	 * Builds the ID as a class name, a colon and the source's own ID; for example, a port source
	 * yields the PortImpl class name plus ':' plus the port's ID. It returns an empty string when
	 * no type matches or the matching value is null.
	 */
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		if (isPortType() && getPort() != null)
		{
			return PortImpl.class.getName() + ":"
					+ ((PortImpl) getPort()).getStringID(type, excludedProperties);
		}
		else if (isHEALogicalPortType() && getHEALogicalPort() != null)
		{
			return HostEthernetAdapterLogicalPortImpl.class.getName() + ":"
					+ getHEALogicalPort().getStringID(type, excludedProperties);
		}
		else if (isVLANType() && getVLAN() != null)
		{
			return VirtualEthernet.class.getName() + ":"
					+ ((VirtualEthernetImpl) getVLAN()).getStringID(type, excludedProperties);
		}
		return "";
	}

	@Override
	public String toString()
	{
		return "[InstallSource;port=" + getPort() + ";healogicalport=" + getHEALogicalPort()
				+ ";vlan=" + getVLAN() + "]";
	}

	/**
	 * For a non-null PORT, HEA_LOGICAL_PORT or VLAN value, this clears the other two sources and
	 * records the matching type string. The nested setters pass null, which this branch ignores,
	 * so they change nothing further. Other keys and null values pass through unchanged, and the
	 * result is always true.
	 */
	@Override
	protected boolean checkRange(Property key, Object newVal)
	{
		if (newVal != null)
		{
			if (key == PORT)
			{
				setHEALogicalPort(null);
				setVLAN(null);
				setInstallSourceType("Port");
			}
			else if (key == HEA_LOGICAL_PORT)
			{
				setPort(null);
				setVLAN(null);
				setInstallSourceType("HostEthernetAdapterLogicalPort");
			}
			else if (key == VLAN)
			{
				setPort(null);
				setHEALogicalPort(null);
				setInstallSourceType("VLAN");
			}
		}
		return true;
	}

	@Override
	public Port getPort()
	{
		return (Port) getValue(PORT);
	}

	@Override
	public void setPort(Port port)
	{
		setValue(PORT, port);
	}

	@Override
	public HostEthernetAdapterLogicalPortImpl getHEALogicalPort()
	{
		return (HostEthernetAdapterLogicalPortImpl) getValue(HEA_LOGICAL_PORT);
	}

	@Override
	public void setHEALogicalPort(HostEthernetAdapterLogicalPort hea)
	{
		setValue(HEA_LOGICAL_PORT, hea);
	}

	@Override
	public VirtualEthernet getVLAN()
	{
		return (VirtualEthernet) getValue(VLAN);
	}

	@Override
	public void setVLAN(VirtualEthernet vlan)
	{
		setValue(VLAN, vlan);
	}

	@Override
	public String getInstallSourceType()
	{
		return getValueAsString(INSTALL_SOURCE_TYPE);
	}

	@Override
	public void setInstallSourceType(String type)
	{
		setValue(INSTALL_SOURCE_TYPE, type);
	}

	@Override
	public Partition getPartition()
	{
		return (Partition) getValue(PARTITION);
	}

	@Override
	public void setPartition(Partition partition)
	{
		setValue(PARTITION, partition);
	}

}
