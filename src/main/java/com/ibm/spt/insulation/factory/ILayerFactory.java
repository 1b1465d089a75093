/*
 * Centralises object creation for the insulation layer's model. Each static method builds one new
 * object from the impl packages and returns it under its interface type, so callers depend only on
 * the interfaces. Arguments go straight to the matching constructor with no checks, conversion or
 * defaults, so any rule on argument values lives in those constructors. The class holds no state
 * and needs no call order of its own. Many methods take an object built earlier, such as a
 * partition, unit group, backplane, port group, adapter or system, so that object must be created
 * first.
 */
package com.ibm.spt.insulation.factory;

import com.ibm.spt.insulation.AuditLogEntry;
import com.ibm.spt.insulation.Feature;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.impl.AuditLogEntryImpl;
import com.ibm.spt.insulation.impl.FeatureImpl;
import com.ibm.spt.insulation.impl.PlatformImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.HostedBackingDevice;
import com.ibm.spt.insulation.p5.HostedPhysicalDisk;
import com.ibm.spt.insulation.p5.HostedSANVolume;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualReserved;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.impl.AlternateRestartDeviceImpl;
import com.ibm.spt.insulation.p5.impl.BackingDeviceImpl;
import com.ibm.spt.insulation.p5.impl.BackplaneImpl;
import com.ibm.spt.insulation.p5.impl.BackupNetworkAdapterImpl;
import com.ibm.spt.insulation.p5.impl.ConsoleImpl;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;
import com.ibm.spt.insulation.p5.impl.ExpansionUnitImpl;
import com.ibm.spt.insulation.p5.impl.HostEthernetAdapterCapabilitiesImpl;
import com.ibm.spt.insulation.p5.impl.HostEthernetAdapterImpl;
import com.ibm.spt.insulation.p5.impl.HostEthernetAdapterLogicalPortImpl;
import com.ibm.spt.insulation.p5.impl.HostEthernetAdapterPhysicalPortImpl;
import com.ibm.spt.insulation.p5.impl.HostEthernetAdapterPortGroupImpl;
import com.ibm.spt.insulation.p5.impl.HostedBackingDeviceImpl;
import com.ibm.spt.insulation.p5.impl.HostedPhysicalDiskImpl;
import com.ibm.spt.insulation.p5.impl.HostedSANVolumeImpl;
import com.ibm.spt.insulation.p5.impl.InstallSourceImpl;
import com.ibm.spt.insulation.p5.impl.InstallTargetImpl;
import com.ibm.spt.insulation.p5.impl.LoadSourceImpl;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.impl.PackageFeatureImpl;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.PortImpl;
import com.ibm.spt.insulation.p5.impl.ProcessorFeatureImpl;
import com.ibm.spt.insulation.p5.impl.SANVolumeImpl;
import com.ibm.spt.insulation.p5.impl.SharedEthernetAdapterImpl;
import com.ibm.spt.insulation.p5.impl.SharedProcessorPoolImpl;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.impl.StoragePoolImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import com.ibm.spt.insulation.p5.impl.SystemUnitImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;
import com.ibm.spt.insulation.p5.impl.VirtualDiskImpl;
import com.ibm.spt.insulation.p5.impl.VirtualEthernetImpl;
import com.ibm.spt.insulation.p5.impl.VirtualFibreImpl;
import com.ibm.spt.insulation.p5.impl.VirtualReservedImpl;
import com.ibm.spt.insulation.p5.impl.VirtualSerialImpl;

import java.util.List;

/**
 * Being final, with a private constructor, keeps this a holder of static methods only: it can be
 * neither subclassed nor instantiated.
 */
public final class ILayerFactory
{
    /**
     * Each call returns a new VirtualSerialImpl, so two calls with the same partition and
     * partition_slot give two distinct objects. This method does not compare slot numbers across
     * calls.
     */
    public static VirtualSerial createVirtualSerial(final Partition partition, final int partition_slot, final boolean isVSA)
    {
        return new VirtualSerialImpl(partition, partition_slot, isVSA);
    }
    
    /**
     * port_vlan_id is a plain int, so callers must supply a value; there is no "unset" state at
     * this level as there would be with a boxed Integer.
     */
    public static VirtualEthernet createVirtualEthernet(final Partition partition, final int partition_slot, final int port_vlan_id)
    {
        return new VirtualEthernetImpl(partition, partition_slot, port_vlan_id);
    }
    
    /**
     * The list reference itself is handed on; no copy is made here, and the Port arrays inside it
     * are passed along unchanged.
     */
    public static HostEthernetAdapter createHostEthernetAdapter(final List<Port[]> physicalPorts, final String type)
    {
        return new HostEthernetAdapterImpl(physicalPorts, type);
    }

    public static VirtualReserved createVirtualReserved(final Partition partition)
    {
        return new VirtualReservedImpl(partition);
    }

    public static VirtualFibre createVirtualFibre(final Partition partition, final int partition_slot, final boolean required)
    {
        return new VirtualFibreImpl(partition, partition_slot, required);
    }

    /**
     * This form and the four-argument form below both build a VirtualDiskImpl; which constructor
     * runs depends only on whether the caller supplies an after disk.
     */
    public static VirtualDisk createVirtualDisk(final Partition partition, final int partition_slot, final boolean required)
    {
        return new VirtualDiskImpl(partition, partition_slot, required);
    }
	
	/**
	 * Passing null for after still selects this four-argument overload, and the null reaches the
	 * VirtualDiskImpl constructor unchanged.
	 */
	public static VirtualDisk createVirtualDisk(Partition partition, int partition_slot, boolean required, VirtualDisk after)
	{
		return new VirtualDiskImpl(partition, partition_slot, required, after);
	}

	/**
	 * size is a boxed Double, so a null size is not unboxed here and cannot throw a
	 * NullPointerException in this method; it is passed to the constructor as is.
	 */
	public static BackingDevice createBackingDevice(final String type, final Double size)
	{
		return new BackingDeviceImpl(type, size);
	}
	
	public static BackupNetworkAdapter createBackupNetworkAdapter()
	{
		return new BackupNetworkAdapterImpl();
	}
	
	public static AuditLogEntry createAuditLogEntry()
	{
		return new AuditLogEntryImpl();
	}
	
	public static Backplane createBackplane(final String internalId)
	{
		return new BackplaneImpl(internalId);
	}
	
	public static Partition createPartition(final String name)
	{
		return new PartitionImpl(name);
	}
	
	public static Port createPort(final Part owner, final String physicalLocation, final String device)
	{
		return new PortImpl(owner, physicalLocation, device);
	}
	
	/**
	 * This form takes all five console targets at once; each single-argument overload below takes
	 * just one of them.
	 */
	public static Console createConsole(final Slot device, final HostEthernetAdapterLogicalPort port, final String address, final VirtualEthernet partialAddress, final String remoteAddress)
	{
		return new ConsoleImpl(device, port, address, partialAddress, remoteAddress);
	}
	
	/**
	 * The console overloads are chosen at compile time from the argument's declared type, not its
	 * runtime class. A value declared as InsulationObject therefore always comes here.
	 */
	public static Console createConsole(final InsulationObject device)
	{
		return new ConsoleImpl(device);
	}
	
	public static Console createConsole(final Slot device)
	{
		return new ConsoleImpl(device);
	}
	
	public static Console createConsole(final HostEthernetAdapterLogicalPort port)
	{
		return new ConsoleImpl(port);
	}
	
	/**
	 * A bare null literal cannot be passed to the one-argument createConsole. Both this String
	 * overload and the Slot overload accept it, and since String is final neither type can be a
	 * subtype of the other, so the call is ambiguous and fails to compile. The caller must cast
	 * null to the intended type.
	 */
	public static Console createConsole(final String address)
	{
		return new ConsoleImpl(address);
	}
	
	public static Console createConsole(final VirtualEthernet partialAddress)
	{
		return new ConsoleImpl(partialAddress);
	}
	
	public static Feature createFeature(final Property[] p, final String name, final boolean required)
	{
		return new FeatureImpl(p, name, required);
	}
	
	/**
	 * As with the consoles, the AlternateRestartDevice overloads differ only in the declared
	 * device type, which the compiler uses to pick the constructor.
	 */
	public static AlternateRestartDevice createAlternateRestartDevice(final Slot device)
	{
		return new AlternateRestartDeviceImpl(device);
	}

	public static AlternateRestartDevice createAlternateRestartDevice(final VirtualDisk device)
	{
		return new AlternateRestartDeviceImpl(device);
	}

	public static AlternateRestartDevice createAlternateRestartDevice(final VirtualFibre device)
	{
		return new AlternateRestartDeviceImpl(device);
	}

	public static AlternateRestartDevice createAlternateRestartDevice(final InsulationObject device)
	{
		return new AlternateRestartDeviceImpl(device);
	}
	
	/**
	 * LoadSource creation follows the same four-way split as AlternateRestartDevice: Slot,
	 * VirtualDisk, VirtualFibre or InsulationObject.
	 */
	public static LoadSource createLoadSource(final Slot device)
	{
		return new LoadSourceImpl(device);
	}

	public static LoadSource createLoadSource(final VirtualDisk device)
	{
		return new LoadSourceImpl(device);
	}

	public static LoadSource createLoadSource(final VirtualFibre device)
	{
		return new LoadSourceImpl(device);
	}
	
	public static LoadSource createLoadSource(final InsulationObject device)
	{
		return new LoadSourceImpl(device);
	}

	public static EtherChannel createEtherChannel(final String smsName)
	{
		return new EtherChannelImpl(smsName);
	}
	
	/**
	 * The three hosted-device methods each take the VirtualDisk that depends on them, so that disk
	 * must be created before any of them.
	 */
	public static HostedBackingDevice createHostedBackingDevice(final VirtualDisk dependent)
	{
		return new HostedBackingDeviceImpl(dependent);
	}
	
	public static HostedSANVolume createHostedSANVolume(final VirtualDisk dependent)
	{
		return new HostedSANVolumeImpl(dependent);
	}
	
	public static HostedPhysicalDisk createHostedPhysicalDisk(final VirtualDisk dependent)
	{
		return new HostedPhysicalDiskImpl(dependent);
	}

	public static HostEthernetAdapterCapabilities createHostEthernetAdapterCapabilities()
	{
		return new HostEthernetAdapterCapabilitiesImpl();
	}

	/**
	 * Positional arguments: internalId, smsName, smsModel and serialNumber are four adjacent
	 * Strings, and mandatory and isSpecialEU are adjacent booleans. A swapped pair among these
	 * still compiles, so the order must match the constructor exactly.
	 */
	public static ExpansionUnit createExpansionUnit(final UnitGroup group, final String internalId, final String smsName, final String smsModel, final String serialNumber, final List<Backplane> backplanes, final boolean mandatory, final boolean isSpecialEU)
	{
		return new ExpansionUnitImpl(group, internalId, smsName, smsModel, serialNumber, backplanes, mandatory, isSpecialEU);
	}

	/**
	 * This no-argument form leaves every value to the ExpansionUnitImpl constructor. It pairs with
	 * the full form above for callers that fill the unit in later.
	 */
	public static ExpansionUnit createExpansionUnit()
	{
		return new ExpansionUnitImpl();
	}
	
	/**
	 * Same argument layout as the full expansion-unit method, minus mandatory, with a single flag
	 * as the final argument instead. The backplanes list is passed by reference.
	 */
	public static SystemUnit createSystemUnit(final UnitGroup _parent, final String _internalId, final String _smsName, final String _smsModel, final String _serialNumber, final List<Backplane> _backplanes, final boolean _isSystemUnit) 
	{
		return new SystemUnitImpl(_parent, _internalId, _smsName, _smsModel, _serialNumber, _backplanes, _isSystemUnit);
	}

	public static HostEthernetAdapterLogicalPort createHostEthernetAdapterLogicalPort()
	{
		return new HostEthernetAdapterLogicalPortImpl();
	}

	/**
	 * Needs an existing port group and Port, so the group is built first with
	 * createHostEthernetAdapterPortGroup.
	 */
	public static HostEthernetAdapterPhysicalPort createHostEthernetAdapterPhysicalPort(final HostEthernetAdapterPortGroup hea, final Port physicalPortIdentifier)
	{
		return new HostEthernetAdapterPhysicalPortImpl(hea, physicalPortIdentifier);
	}

	/**
	 * groupNumber is a boxed Integer, so null passes through here without unboxing.
	 */
	public static HostEthernetAdapterPortGroup createHostEthernetAdapterPortGroup(final HostEthernetAdapter hea, final Integer groupNumber, final Port[] ports)
	{
		return new HostEthernetAdapterPortGroupImpl(hea, groupNumber, ports);
	}
	
	/**
	 * The InstallSource overloads are picked by declared argument type, in the same way as
	 * createConsole.
	 */
	public static InstallSource createInstallSource(final Port port)
	{
		return new InstallSourceImpl(port);
	}
	
	public static InstallSource createInstallSource(final HostEthernetAdapterLogicalPort port)
	{
		return new InstallSourceImpl(port);
	}
	
	public static InstallSource createInstallSource(final VirtualEthernet source)
	{
		return new InstallSourceImpl(source);
	}
	
	public static InstallSource createInstallSource(final InsulationObject source)
	{
		return new InstallSourceImpl(source);
	}
	
	/**
	 * The InstallTarget overloads also dispatch on the declared type: Part, SANVolume, VirtualDisk
	 * or InsulationObject.
	 */
	public static InstallTarget createInstallTarget(final Part target)
	{
		return new InstallTargetImpl(target);
	}
	
	public static InstallTarget createInstallTarget(final SANVolume target)
	{
		return new InstallTargetImpl(target);
	}
	
	public static InstallTarget createInstallTarget(final VirtualDisk target)
	{
		return new InstallTargetImpl(target);
	}
	
	public static InstallTarget createInstallTarget(final InsulationObject target)
	{
		return new InstallTargetImpl(target);
	}
	
	/**
	 * The package feature takes an ExpansionUnit as ownerSystem, so that unit must exist before
	 * the feature.
	 */
	public static PackageFeature createPackageFeature(final ExpansionUnit ownerSystem, final String internalId, final String smsFeatureType, final boolean featureActivated)
	{
		return new PackageFeatureImpl(ownerSystem, internalId, smsFeatureType, featureActivated);
	}
	
	public static StoragePool createStoragePool(final String shortName)
	{
		return new StoragePoolImpl(shortName);
	}
	
	public static Switchable createSwitchableImpl(final String firmwareVersion)
	{
		return new SwitchableImpl(firmwareVersion);
	}
	
	/**
	 * smsId is a boxed Integer and is handed over without unboxing, so null is passed as is.
	 */
	public static SharedProcessorPool createSharedProcessorPool(final Integer smsId)
	{
		return new SharedProcessorPoolImpl(smsId);
	}
	
	public static SharedEthernetAdapter createSharedEthernetAdapter(final String smsDeviceName)
	{
		return new SharedEthernetAdapterImpl(smsDeviceName);
	}
	
	/**
	 * Built from three Strings and no other model object, so a platform can be created before the
	 * P5System that takes it.
	 */
	public static Platform createPlatform(final String type, final String model, final String serialNumber)
	{
		return new PlatformImpl(type, model, serialNumber);
	}

	public static SystemPlan createSystemPlan()
	{
		return new SystemPlanImpl();
	}

	public static SANVolume createSANVolume(final String name)
	{
		return new SANVolumeImpl(name);
	}

	/**
	 * The parent P5System must already exist. The _units list is passed by reference. mandatory,
	 * isStandalone and isCEC are three adjacent booleans, so a caller that swaps them still
	 * compiles.
	 */
	public static UnitGroup createUnitGroupImpl(final P5System parent, final String _internalId, final String _smsName, final String _smsModel, final String _serialNumber, final List<Unit> _units, final boolean mandatory, final boolean isStandalone, final boolean isCEC)
	{
		return new UnitGroupImpl(parent, _internalId, _smsName, _smsModel, _serialNumber, _units, mandatory, isStandalone, isCEC);
	}
	
	/**
	 * minimumConfiguration is a boxed Boolean, so null as well as true or false reaches the
	 * SlotImpl constructor.
	 */
	public static Slot createSlot(final Backplane location, final String locationString, final String displayName, final String capabilities, final String siblingRestrictions, final Boolean minimumConfiguration)
	{
		return new SlotImpl(location, locationString, displayName, capabilities, siblingRestrictions, minimumConfiguration);
	}

	public static Part createPart(final String locationString, final String displayDescription, final String displayName, final OperatingSystem mos, final boolean required)
	{
		return new PartImpl(locationString, displayDescription, displayName, mos, required);
	}

	/**
	 * Takes the Platform from createPlatform and a DataSource by reference. The three sms Strings
	 * sit next to internalId, so their order must follow the constructor's.
	 */
	public static P5System createP5System(final Platform platform, final DataSource smsSource, final String internalId, final String smsName, final String smsModel, final String smsSerialNumber, final boolean isManaged)
	{
		return new P5SystemImpl(platform, smsSource, internalId, smsName, smsModel, smsSerialNumber, isManaged);
	}

	/**
	 * All fourteen arguments go to ProcessorFeatureImpl in the same order. Neighbours of one type
	 * can be swapped by a caller without a compile error: comment and description; name, location
	 * and locationCode; isImplemented and isPool. The int counts installedPendingAllocatable,
	 * installedTotalProcessor and unallocatable are separated only by a boolean and Strings, so
	 * they need the same care.
	 */
	public static ProcessorFeature createProcessorFeature(final P5System parent, 
														  final String comment, 
														  final String description,
														  final boolean dpo,
														  final int installedPendingAllocatable,
														  final boolean isImmediate,
														  final int installedTotalProcessor,
														  final String smsFeatureIdentifier,
														  final String name,
													      final String location,
														  final String locationCode,
														  final int unallocatable,
														  final boolean isImplemented,
														  final boolean isPool
												)
	{
		return new ProcessorFeatureImpl (parent, 
											 comment, 
											 description,
											 dpo,
											 installedPendingAllocatable,
											 isImmediate,
											 installedTotalProcessor,
											 smsFeatureIdentifier,
											 name,
										     location,
											 locationCode,
											 unallocatable,
											 isImplemented,
											 isPool
									 );
	}
	
	/**
	 * Private and empty, so no instance can be created, even from a subclass, because the class is
	 * final.
	 */
	private ILayerFactory()
	{
	}
}
