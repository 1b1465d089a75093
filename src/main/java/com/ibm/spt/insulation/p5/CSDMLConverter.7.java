package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.MultiFunctionIOA;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCILAN;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetInstallResource;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SANVolumeImpl;
import com.ibm.spt.insulation.p5.impl.SharedEthernetAdapterImpl;
import com.ibm.spt.insulation.p5.impl.StoragePoolImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSDMLConverter extends CSDMLHandler
{
    private SystemProperties p5SystemProperties_        = null;

    private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;

    private List<ValidationMessage> initialUserMessages_    = null;

    /**
     * All three flags default to false. With none set, getInitialExpansionUnit always returns
     * false.
     */
    private boolean is590_  = false;
    private boolean is595_  = false;
    private boolean isFHx_  = false;

    private List<Object[]> expansionUnitAssociations_  = null;

    private Map<PartitionProfile, Partition> profileAssociations_ = null;

    /**
     * These maps are created at construction, unlike the fields above. sharedUnit passes a
     * converter's own maps to resolveParts, so parts of a shared tower go into the maps of the
     * sharing system's converter.
     */
    private Map<Device, Slot> fullSlotMap_ = new HashMap<Device, Slot>();
    private Map fullPartMap_ = new HashMap();


    /**
     * Tries the model specific expansion unit lookups in turn (590, 595, FHx) and
     * returns true as soon as one of them handles the given expansion unit.
     */
    private boolean getInitialExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit,
                                            Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> sharedMap)
                                                    throws InsulationConversionException
    {
        // Try get a 590 style expansion unit
        if ( is590_ )
        {
            // The checks run in the order 590, 595, FHx. A later check runs only when every
            // earlier one was off or returned false, so the first lookup to handle the unit wins.
            if (get590ExpansionUnit(expansionUnit, sharedMap))
            {
                return true;
            }
        }

        // Try get a 595 style expansion unit
        if ( is595_ )
        {
            if (get595ExpansionUnit(expansionUnit, sharedMap))
            {
                return true;
            }
        }

        // Try get an FHX style expansion unit
        if (isFHx_)
        {
            if (getFHxExpansionUnit(expansionUnit, sharedMap))
            {
                return true;
            }
        }
        return false;
    }


    /*
     * Get the System Unit for this system.
     */
    private com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit getSystemUnit()
    {
        // The list must be non-empty, and only the first system unit is used.
        return (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)csdmlSystem_.getChildren_SystemUnit().get(0);
    }


    private com.ibm.p2v.lvt.csdmlbeans.part.Part resolvePartRef(Device device) throws InsulationConversionException
    {
    	@SuppressWarnings("unchecked")
		List<Reference> refs = device.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.part.Part.CATEGORY,
		                                             com.ibm.p2v.lvt.csdmlbeans.part.Part.TYPE);

        if (refs == null)
        {
        	// No reverse reference.
        	return null;
        }

        // A null list returns null, but an empty list is not null and throws with a count of 0.
        // More than one reference also throws.
        if (refs.size() != 1)
        {
            throw new InsulationConversionException("Wrong number of reverse references for device " +
                                                    device.getID() + ": " + refs.size());
        }

        Reference ref = refs.get(0);
        com.ibm.p2v.lvt.csdmlbeans.part.Part part = (com.ibm.p2v.lvt.csdmlbeans.part.Part)ref.get_systemObject();

        return part;
    }


    private Product resolveProductRef(Device device) throws InsulationConversionException
    {
    	@SuppressWarnings("unchecked")
		List<Reference> refs = device.getReverseRefs(Product.CATEGORY, Product.TYPE);

        if (refs == null)
        {
        	// No reverse reference.
        	return null;
        }

        // Same rules as resolvePartRef: a null list gives null, and any size other than 1,
        // including 0, throws.
        if (refs.size() != 1)
        {
            throw new InsulationConversionException("Wrong number of reverse references for device " +
                                                    device.getID() + ": " + refs.size());
        }

        Reference ref = refs.get(0);
        // The cast goes through Object because the static types do not allow a direct cast.
        Product product = (Product)(Object)ref.get_systemObject();

        return product;
    }


    /**
     * initialUserMessages_ starts as null and must be set before either message helper is called.
     */
    private void addInformationMessage(String text, String category)
    {
        ValidationMessage msg = new ValidationMessage("INFORMATION", text, category, null);
        initialUserMessages_.add(msg);
    }


    private void addWarningMessage(String text, String category)
    {
        ValidationMessage msg = new ValidationMessage("WARNING", text, category, null);
        initialUserMessages_.add(msg);
    }

	static void assignSharedTowers(Map<CSDMLConverter, P5System> converters)
    throws InsulationConversionException
	{
		// The new converter only gives access to the instance method. processSharedTowers reads
		// its state from the keys of converters.
		CSDMLConverter converter = new CSDMLConverter();
		converter.processSharedTowers(converters);
	}


	static void fixupDASDDrawerESMConnectionsAndControllers(Set<CSDMLConverter> converters)
	throws InsulationConversionException
	{
		for (CSDMLConverter converter : converters)
		{
			converter.fixupDASDDrawerESMConnectionsAndControllers();
		}
	}


	void processSharedTowers(Map<CSDMLConverter, P5System> converters)
	throws InsulationConversionException
	{
	    // Maps each CSDML system to its converter, so that a shared unit's parent system leads to
	    // the partner converter.
	    Map systemCS2P = new HashMap();
	    for(CSDMLConverter converter : converters.keySet())
	    {
	    	systemCS2P.put(converter.csdmlSystem_, converter);
	    }

		// This one map is passed to every sharedUnit call, across all systems handled in this
		// pass.
		HashMap sharedUnits = new HashMap();

	    // Process each CSDML system.
	    for(CSDMLConverter converter : converters.keySet())
	    {
	        // Get the physical CSDML system.
	        com.ibm.p2v.lvt.csdmlbeans.system.System physSystem = converter.csdmlSystem_;

	        // Get the list of ExpansionUnit references.
	        List expUnitRefList = physSystem.getReferences_ExpansionUnit_shared();
	        // A null list means the system has no shared expansion unit references.
	        for (int i = 0; (expUnitRefList != null && i < expUnitRefList.size()); i++)
	        {
	            Reference expUnitRef = (Reference)expUnitRefList.get(i);

	            // Only shared references are processed.
	            if ("shared".equals(expUnitRef.get_refType()))
	            {
	                // Get the CSDML expansion unit object.
	                com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlExpUnit =
	                        (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit)expUnitRef.get_systemObject();
	                com.ibm.p2v.lvt.csdmlbeans.system.System partnerCSDMLSystem =
	                        (com.ibm.p2v.lvt.csdmlbeans.system.System)(Object)csdmlExpUnit.getParent();
	                // The parent system of every shared unit must be the csdmlSystem_ of one of
	                // the keys, so that systemCS2P yields a partner converter.
	                P5System p5System = converters.get(converter);
	                CSDMLConverter partnerConverter = (CSDMLConverter)systemCS2P.get(partnerCSDMLSystem);
	                P5System partnerP5System = converters.get(partnerConverter);

	                boolean associateSeen = false;
	                // Entries in expansionUnitAssociations_ are {iLayer unit, CSDML unit} pairs.
	                // The partner's list is searched by identity on the CSDML unit, and only the
	                // first match is used.
	                for (int x = 0; (!associateSeen && x < partnerConverter.expansionUnitAssociations_.size()); x++)
	                {
	                    Object[] associate = partnerConverter.expansionUnitAssociations_.get(x);

	                    if (associate[1] == csdmlExpUnit)
	                    {
	                    	sharedUnit(csdmlExpUnit, (ExpansionUnit)associate[0], p5System, partnerP5System, converter, sharedUnits);
	                        associateSeen = true;
	                    }
	                }

	                // When no pair is found, this shared unit is skipped and an ERROR is kept on
	                // this system's converter, not on the partner's.
	                if (!associateSeen)
	                {
	                    String msg = "Unable to associate shared expansion unit for system " + physSystem.getPropValue_name() + ".";

	                    ValidationMessage vMsg = new ValidationMessage("ERROR", msg, "HARDWARE", null);
	                    converter.initialUserMessages_.add(vMsg);
	                }
	            }
	        }
	    }
	}

	static void resolveUnresolvedReferences(Map<CSDMLConverter, P5System> converters,
											Map<SystemObject, Map<Property, List<SystemObject>>> unresolved)
	throws com.ibm.p2v.csdml.exception.ValidationException
	{
		// The new converter only gives access to the instance method. The data comes from
		// converters and unresolved.
		CSDMLConverter converter = new CSDMLConverter();
		converter.createUnresolvedReferences(converters, unresolved);
	}

	void createUnresolvedReferences(Map<CSDMLConverter, P5System> converters,
									Map<SystemObject, Map<Property, List<SystemObject>>> unresolved)
	throws com.ibm.p2v.csdml.exception.ValidationException
	{
		// Each entry maps an unresolved CSDML object to the CSDML objects it refers to, grouped by
		// property. Only the types tested below are handled, and other types are passed over. A
		// target whose converted counterpart is not found is skipped without a message.
		Iterator<Map.Entry<SystemObject, Map<Property, List<SystemObject>>>>
			iterator = unresolved.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<SystemObject, Map<Property, List<SystemObject>>> entry = iterator.next();

			SystemObject unresolvedSystemObject = entry.getKey();
			Map<Property, List<SystemObject>> unresolvedProperties = entry.getValue();
			if (unresolvedSystemObject instanceof com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)
			{
				List<SystemObject> primaryNetworkAdapters =
						unresolvedProperties.get(EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
				if (primaryNetworkAdapters != null && !primaryNetworkAdapters.isEmpty())
            	{
					EtherChannel etherChannel = findEtherChannel(
							(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)unresolvedSystemObject, converters);
					if (etherChannel != null)
					{
						for (int i = 0; i < primaryNetworkAdapters.size(); ++i)
						{
							SystemObject primaryNetworkAdapter = primaryNetworkAdapters.get(i);
							// An Ethernet port is reached through the PCILAN card that holds its
							// physical port. The code first finds the converted part for the card,
							// then the port on that part.
							if (primaryNetworkAdapter instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)
							{
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort
									lvtEthernetPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)primaryNetworkAdapter;
								PCILAN lvtPCILAN =
										(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
								Part part = findPartAfterConversion(lvtPCILAN, converters);
								if (part != null)
								{
									Port port = findPort(part, lvtEthernetPort);
									if (port != null)
									{
										((EtherChannelSetter)etherChannel).addPrimaryNetworkAdapter(port);
									}
								}
							}
							else if (primaryNetworkAdapter instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
							{
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort
									lvtHostEthernetAdapterLogicalPort =
											(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)primaryNetworkAdapter;
								HostEthernetAdapterLogicalPort port = findHEALogicalPortAfterConversion(lvtHostEthernetAdapterLogicalPort, converters);
								if (port != null)
								{
									((EtherChannelSetter)etherChannel).addPrimaryNetworkAdapter(port);
								}
							}
						}
					}
            	}
				List<SystemObject> backupNetworkAdapter =
						unresolvedProperties.get(EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
				if (backupNetworkAdapter != null && !backupNetworkAdapter.isEmpty())
            	{
					// The EtherChannel is looked up again here, so the backup is set even when no
					// primary adapters were listed.
					EtherChannel etherChannel = findEtherChannel(
							(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)unresolvedSystemObject, converters);
					if (etherChannel != null)
					{
						// Only the first entry is used as the backup.
						SystemObject backupNetworkAdapter1 = backupNetworkAdapter.get(0);
						if (backupNetworkAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort
								lvtEthernetPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)backupNetworkAdapter1;
							PCILAN lvtPCILAN =
									(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
							Part part = findPartAfterConversion(lvtPCILAN, converters);
							if (part != null)
							{
								Port port = findPort(part, lvtEthernetPort);
								if (port != null)
								{
									((BackupNetworkAdapterSetter)etherChannel.getBackupNetworkAdapter()).setBackupNic(port);
								}
							}
						}
						else if (backupNetworkAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort
								lvtHostEthernetAdapterLogicalPort =
										(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)backupNetworkAdapter1;
							HostEthernetAdapterLogicalPort port = findHEALogicalPortAfterConversion(lvtHostEthernetAdapterLogicalPort, converters);
							if (port != null)
							{
								((BackupNetworkAdapterSetter)etherChannel.getBackupNetworkAdapter()).setBackupNic(port);
							}
						}
					}
            	}
				
			}
			else if (unresolvedSystemObject instanceof OS400PartitionProfile)
			{
				List<SystemObject> primaryConsole =
						unresolvedProperties.get(PartitionImpl.PRIMARY_CONSOLE);
				// There is no null or empty check here. An OS400 profile entry must carry
				// PRIMARY_CONSOLE, and its first element must be a HEA logical port.
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort lvtHEALogicalPort =
						(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)primaryConsole.get(0);
				OS400PartitionProfile lvtPartitionProfile = (OS400PartitionProfile)unresolvedSystemObject;
				HostEthernetAdapterLogicalPort consolePort = findHEALogicalPortAfterConversion(lvtHEALogicalPort, converters);
				if (consolePort != null)
				{
					// The profile's parent is the partition, and the partition's parent is the
					// CSDML system. That system selects which converted system is searched.
					com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition lvtPartition =
							(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)lvtPartitionProfile.getParent();
					com.ibm.p2v.lvt.csdmlbeans.system.System owner =
							(com.ibm.p2v.lvt.csdmlbeans.system.System)(Object)lvtPartition.getParent();
					P5System p5System = retrieveILayerSystem(owner, converters);
					// The result of findPartition is used without a null check.
					PartitionSetter partition = (PartitionSetter)findPartition(lvtPartition, p5System);
					partition.setPrimaryConsole(ILayerFactory.createConsole(consolePort));
				}
			}
			else if (unresolvedSystemObject instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume)
			{
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume lvtSANVolume =
						(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume)unresolvedSystemObject;
				List<SystemObject> adapters =
						unresolvedProperties.get(SANVolumeImpl.ADAPTERS);
				if (adapters != null && !adapters.isEmpty())
            	{
					SANVolume sanVolume = findSANVolume(lvtSANVolume, converters);
					if (sanVolume != null)
					{
						for (int i = 0; i < adapters.size(); ++i)
						{
							Part storageController = null;
							// Only Fibre Channel and multifunction adapters are mapped. Adapters
							// of any other type are skipped.
							if (adapters.get(i) instanceof FibreChannel)
							{
								FibreChannel fibreChannel = (FibreChannel)adapters.get(i);
								storageController = findPartAfterConversion(fibreChannel, converters);
							}
							else if (adapters.get(i) instanceof MultiFunctionIOA)
							{
								MultiFunctionIOA multiFunctionIOA = (MultiFunctionIOA)adapters.get(i);
								storageController = findPartAfterConversion(multiFunctionIOA, converters);
							}
							if (storageController != null)
							{
								((SANVolumeSetter)sanVolume).addAdapter(storageController);
							}
						}
					}
            	}
			}
			else if (unresolvedSystemObject
					instanceof com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter)
			{
				com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter lvtSharedEthernetAdapter =
						(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter)
						unresolvedSystemObject;
				List<SystemObject> sharedEthernetAdapterAdapter =
						unresolvedProperties.get(SharedEthernetAdapterImpl.ADAPTER);
				if (sharedEthernetAdapterAdapter != null && !sharedEthernetAdapterAdapter.isEmpty())
            	{
					SharedEthernetAdapter sharedEthernetAdapter =
										findSharedEthernetAdapter(lvtSharedEthernetAdapter, converters);
					if (sharedEthernetAdapter != null)
					{
						// Only the first entry is used. It may be an EtherChannel, an Ethernet
						// port or a HEA logical port, and any other type is ignored.
						SystemObject lvtSharedEthernetAdapter1 = sharedEthernetAdapterAdapter.get(0);
						if (lvtSharedEthernetAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)
						{
							com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel
								lvtEtherChannel = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)lvtSharedEthernetAdapter1;
							EtherChannel etherChannel = findEtherChannel(lvtEtherChannel, converters);
							if (etherChannel != null)
							{
								((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(etherChannel);
							}
						}
						else if (lvtSharedEthernetAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort
								lvtEthernetPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)lvtSharedEthernetAdapter1;
							PCILAN lvtPCILAN =
									(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
							Part part = findPartAfterConversion(lvtPCILAN, converters);
							if (part != null)
							{
								Port port = findPort(part, lvtEthernetPort);
								if (port != null)
								{
									((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(port);
								}
							}
						}
						else if (lvtSharedEthernetAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort
								lvtHostEthernetAdapterLogicalPort =
										(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)lvtSharedEthernetAdapter1;
							HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort =
										findHEALogicalPortAfterConversion(lvtHostEthernetAdapterLogicalPort, converters);
							if (hostEthernetAdapterLogicalPort != null)
							{
								((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(hostEthernetAdapterLogicalPort);
							}
						}
					}
            	}
			}
			else if (unresolvedSystemObject
					instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool)
			{
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool lvtStoragePool =
						(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool)unresolvedSystemObject;
				List<SystemObject> physicalDisks =
						unresolvedProperties.get(StoragePoolImpl.PHYSICAL_DISKS);
				if (physicalDisks != null && !physicalDisks.isEmpty())
            	{
					StoragePool storagePool = findStoragePool(lvtStoragePool, converters);
					if (storagePool != null)
					{
						for (int i = 0; i < physicalDisks.size(); ++i)
						{
							// Every entry must be a Disk, or the cast throws ClassCastException.
							Disk lvtDisk = (Disk)physicalDisks.get(i);
							Part part = findPartAfterConversion(lvtDisk, converters);
							if (part != null)
							{
								((StoragePoolSetter)storagePool).addPhysicalDisk(part);
							}
						}
					}
            	}
			}
			else if (unresolvedSystemObject
					instanceof com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem)
			{
				com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem lvtOperatingSystem =
						(com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem)unresolvedSystemObject;
				List<SystemObject> installTargets =
						unresolvedProperties.get(PartitionImpl.INSTALL_TARGET);
				if (installTargets != null && !installTargets.isEmpty())
            	{
					PartitionSetter partition = (PartitionSetter)findILayerPartitionFromOS(
							lvtOperatingSystem, converters);
					if (partition != null)
					{
						// Only the first install target is used, and it must be a PhysicalVolume.
						// The converted part is found from its associated disk.
						PhysicalVolume lvtPhysicalVolume =
								(PhysicalVolume)installTargets.get(0);
						Part part = findPartAfterConversion(lvtPhysicalVolume.getReference_Disk_AssociatedDisk(), converters);
						if (part != null)
						{
							partition.setInstallTarget(ILayerFactory.createInstallTarget(part));
						}
					}
            	}
				List<SystemObject> installSources =
						unresolvedProperties.get(PartitionImpl.INSTALL_SOURCE);
				if (installSources != null && !installSources.isEmpty())
            	{
					PartitionSetter partition = (PartitionSetter)findILayerPartitionFromOS(
							lvtOperatingSystem, converters);
					if (partition != null)
					{
						EthernetInstallResource ethernetInstallResource =
								(EthernetInstallResource)installSources.get(0);
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort lvtEthernetPort =
								ethernetInstallResource.getReference_EthernetPort_associatedLanCardPort();
						// When there is no associated LAN card port, no install source is set.
						if (lvtEthernetPort != null)
						{
							PCILAN lvtPCILAN =
									(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
							Part part = findPartAfterConversion(lvtPCILAN, converters);
							if (part != null)
							{
								Port port = findPort(part, lvtEthernetPort);
								if (port != null)
								{
									partition.setInstallSource(ILayerFactory.createInstallSource(port));
								}
							}
						}
					}
            	}
			}
		}
	}

	/*
	 * Gets the iLayer system that was converted from the given CSDML system.
	 */
	private P5System retrieveILayerSystem(com.ibm.p2v.lvt.csdmlbeans.system.System sys, Map<CSDMLConverter, P5System> converters)
	{
		P5System p5System = null;

		Iterator<Map.Entry<CSDMLConverter, P5System>> entryItr = converters.entrySet().iterator();
		while (entryItr.hasNext())
		{
			Map.Entry<CSDMLConverter, P5System> entry = entryItr.next();
			// The systems are compared by identity. The method returns null when no converter
			// holds the system.
			if (entry.getKey().csdmlSystem_ == sys)
			{
				p5System = entry.getValue();
				break;
			}
		}

		return p5System;
	}

	/**
	 * Creates an iLayer representation of a shared expansion unit.
	 */
	@SuppressWarnings("unchecked")
	private void sharedUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit currentUnit,
							ExpansionUnit partnerCSDMLExpansionUnit,
							P5System currentP5System,
							P5System partnerP5System,
							CSDMLConverter converter,
							Map<String, TowerBase> sharedUnits)
	throws InsulationConversionException
	{
		LPARConfigProperties properties = LPARConfigProperties.getProperties();

		// Copy the partner's unit group for the shared expansion unit, without its slots.
		UnitGroup unitGroup = (UnitGroup)partnerCSDMLExpansionUnit.getUnitGroup().copy();
		((UnitGroupSetter)unitGroup).emptySlots();
		((UnitGroupImpl)unitGroup).setSystem(currentP5System);
		((P5SystemSetter)currentP5System).addExpansionUnitGroup(unitGroup);

		// The copied group must hold at least one unit. Its first unit becomes this system's half
		// of the shared tower. Both halves are then owned by the partner system, whose converter
		// already held the unit.
		ExpansionUnit currentExpUnit = (ExpansionUnit)unitGroup.getUnits().get(0);

		// Link the two halves as shared units.
		((ExpansionUnitSetter)currentExpUnit).setSharedUnit(partnerCSDMLExpansionUnit);
		((ExpansionUnitSetter)partnerCSDMLExpansionUnit).setSharedUnit(currentExpUnit);

		((ExpansionUnitSetter)currentExpUnit).setOwner(partnerP5System);
		((ExpansionUnitSetter)partnerCSDMLExpansionUnit).setOwner(partnerP5System);

		// Set any shared tower display order.
		Integer dispOrder = currentUnit.getPropValue_user_defined_display_order();
		if (dispOrder != null)
		{
			// The partner's unit is the first half and gets the low three digits. The new unit on
			// this system gets the thousands. The packed value is read from the CSDML unit on this
			// side.
			setDisplayOrderOnSharedUnits((UnitSetter)partnerCSDMLExpansionUnit, (UnitSetter)currentExpUnit, dispOrder.intValue());
		}

		// The new unit takes the partner unit's user defined name.
		((UnitSetter)currentExpUnit).setUserDefinedName(
										partnerCSDMLExpansionUnit.getUserDefinedName());

		// Keep only the backplanes that the properties assign to the sharing system.
		List backplanesSharedByPartner = currentUnit.getChildren_Backplane();
		// The allowed backplane names are looked up by the partner unit's LVT name. A backplane of
		// this CSDML unit whose name is not on that list is left out of parts, controllers and
		// dependent units.
		List expectedBackplanes =
				properties.getBackplanesForSharingSystem(partnerCSDMLExpansionUnit.getLVTName());
		ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes =
				new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane>();
		for (int i = 0; i < backplanesSharedByPartner.size(); i++)
		{
			com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane =
					(com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)backplanesSharedByPartner.get(i);
			if (expectedBackplanes.contains(backplane.getPropValue_name()))
			{
				backplanes.add(backplane);
			}
		}

		// The system unit, processor feature and operating system read here are inputs to
		// resolveParts. The {new unit, CSDML unit} pair is added to the list before resolveParts
		// runs, because resolveParts receives that same list. The system unit group must hold at
		// least one unit.
		SystemUnit systemUnit = (SystemUnit)currentP5System.getSystemUnitGroup().getUnit(0);
		ProcessorFeature processorFeature = currentP5System.getProcessorFeature();
		com.ibm.spt.insulation.OperatingSystem operatingSystem = currentP5System.getPrimaryOperatingSystem();

		// Record the association of the new unit with its CSDML expansion unit.
		converter.expansionUnitAssociations_.add(new Object[]{currentExpUnit, currentUnit});

		// Resolve the parts on the kept backplanes into this system.
		resolveParts(converter.fullSlotMap_, converter.fullPartMap_, backplanes, converter.profileAssociations_, converter.p5SystemProperties_,
				currentP5System, systemUnit, processorFeature, operatingSystem, converter.expansionUnitAssociations_, sharedUnits, converter.initialUserMessages_);

		// Get the controllers for the shared tower and set it up here.
		converter.resolveControllers(backplanes, false);

		// Set the RackId for the shared Expansion Unit
		setRackId(currentP5System, currentUnit.getPropValue_rackId());

		// Collect the backplanes of the units that depend on the kept backplanes.
		List<com.ibm.p2v.lvt.csdmlbeans.hardware.Unit> dependentUnits = CSDMLQueryUtilities.getDependentUnits(backplanes);

		List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanesToSetup =
				new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane>();

		// Dependent units are found from the kept backplanes only. All of their own backplanes are
		// then taken, without the name filter.
		for (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit: dependentUnits)
		{
			// Put all the backplanes of each dependent unit in one list.
			List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> bkplList = unit.getChildren_Backplane();
			if (bkplList != null)
			{
				for (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane: bkplList)
				{
					backplanesToSetup.add(backplane);
				}
			}
		}

		// Resolve the controllers on the dependent units' backplanes.
		converter.resolveControllers(backplanesToSetup, false);

		// Fix up repeater device references.
		converter.fixupRepeaterReferences();
	}
	

	private void setDisplayOrderOnSharedUnits(UnitSetter firstHalf, UnitSetter secondHalf, int userDefinedDisplayOrder)
	{
		/*
		 * The value packs two orders: the low three digits go to the first unit,
		 * the thousands and above go to the second unit.
		 */
		int firstHalfOrder = userDefinedDisplayOrder % 1000;
		// A packed value of 2005 gives 5 to the first half and 2 to the second. Java keeps the
		// sign of the dividend, so -2005 gives -5 and -2.
		int secondHalfOrder = userDefinedDisplayOrder / 1000;

		firstHalf.setUserDefinedDisplayOrder(firstHalfOrder);
		secondHalf.setUserDefinedDisplayOrder(secondHalfOrder);
	}
}
