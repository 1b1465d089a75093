package com.ibm.p2v.powerestimator.csdmlparser;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Device;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.GXSlot;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit;
import com.ibm.p2v.powerestimator.csdmlbeans.product.Product;
import com.ibm.p2v.powerestimator.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.powerestimator.csdmlbeans.system.System;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.Processors;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.VIOServerPartitionProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utility methods for querying the a loaded CSDML DataStore
 */
public class CSDMLQueryUtilities {

    /** Constant for the required reference type. */
    public static final String REFTYPE_REQUIRED = "required";

    /** Constant for the desired reference type. */
    public static final String REFTYPE_DESIRED = "desired";
    
    /** Constant for the validate reference type. */
    public static final String REFTYPE_VALIDATE = "validate";
    
    /** Constant for the electrical reference type. */
    public static final String REFTYPE_ELECTRICAL = "Electrical";
    
    /**
     * Return the Copyright for this class.
     */
    protected static String copyright() {
        return "\n\n(C) Copyright Sample Vendor Ltd 1999,2011\n\n";
    }

    /** Debug flag. */
    public static final boolean DEBUG = false;

    /**
     * Generate the MachineType-Model assoicated with the specified System
     */
    static public String getSystemMachineTypeModel(System system) {
        // This relies on getSystemUnit, so it throws when the system has no system units.
        SystemUnit systemUnit = getSystemUnit(system);
        return getSystemMachineTypeModel(systemUnit);
    }  
 
    /**
     * Generate the Machine-Type-Model string for the specified System Unit
     */
    static public String getSystemMachineTypeModel(SystemUnit systemUnit) {
    	String machineType = systemUnit.getPropValue_machine_type();
    	String model = systemUnit.getPropValue_model();
        return machineType + Constants.MTM_SEPARATOR + model;
    }  
    
    /**
     * Query the datastore for all of the System objects.
     * @param dataStore The dadastore being queried.
     * @return A list of the system objects in the datastore.
     */
    static public List<System> getSystems(DataStore dataStore) {
        List systems = dataStore.getSystemObjects(System.CATEGORY, System.TYPE);
        if (systems == null || systems.size() == 0) {
        	// The method throws instead of returning an empty list, so callers can assume at least
        	// one system.
        	throw new IllegalStateException("No systems found in the DataStore.");
        }
        return systems;
    }
    
    /**
     * Count the SystemUnit objects associated with the specified System.
     * @param system The specified system.
     * @return The number of system units.
     */
    static public int getNumberOfSystemUnits(System system) {
        int rc = 0;
        List systemUnits = system.getChildren_SystemUnit();
        if (systemUnits != null) {
           // A null child list counts as zero units.
           rc = systemUnits.size();
        } 
        return rc;
    }
    
    /**
     * Return the first SystemUnit object associated with the specified System.
     * @param system The specified system.
     * @return The first system unit.
     */
    static public SystemUnit getSystemUnit(System system) { 
    	List systemUnits = system.getChildren_SystemUnit();
    	if (systemUnits == null || systemUnits.size() == 0) {
    		throw new IllegalStateException("There are no system units in the system: " + system);
    	}
    	// Only the first system unit is used; any others are ignored.
    	return (SystemUnit)systemUnits.get(0);
    }
    
    /**
     * Return the partition profile list of the passed partition, querying according to the XSD type.
     */
    static public List<PartitionProfile> getPartitionProfiles(Partition partition) {
        if (partition instanceof OS400Partition) {
            OS400Partition castPartition = (OS400Partition)partition;
            return castPartition.getChildren_OS400PartitionProfile();
        } else if (partition instanceof VIOServerPartition) {
            VIOServerPartition castPartition = (VIOServerPartition)partition;
            return castPartition.getChildren_VIOServerPartitionProfile();
        } else if (partition instanceof AIXLinuxPartition) {
            AIXLinuxPartition castPartition = (AIXLinuxPartition)partition;
            return castPartition.getChildren_AIXLinuxPartitionProfile();
        }
        // Any other Partition subtype gives null instead of an empty list.
        return null;
    }

    /**
     * Return the operating system of the passed partition profile, querying according to the XSD type.
     */
    static public OperatingSystem getOperatingSystem(PartitionProfile profile) {
        if (profile instanceof OS400PartitionProfile) {
            OS400PartitionProfile castProfile = (OS400PartitionProfile)profile;
            return castProfile.getReference_i5OS_OS();
        } else if (profile instanceof VIOServerPartitionProfile) {
            VIOServerPartitionProfile castProfile = (VIOServerPartitionProfile)profile;
            return castProfile.getReference_VIOServer_OS();
        } else if (profile instanceof AIXLinuxPartitionProfile) {
            AIXLinuxPartitionProfile castProfile = (AIXLinuxPartitionProfile)profile;
            // For AIX/Linux profiles the AIX reference is preferred; the Linux one is used only
            // when the AIX reference is absent.
            OperatingSystem os = castProfile.getReference_AIX_OS();
            if (os != null) {
                return os;
            }
            os = castProfile.getReference_Linux_OS();
            if (os != null) {
                return os;
            }
        }
        // Null is returned for any other profile type, or when an AIX/Linux profile has neither
        // reference.
        return null;
    }

    /**
     * Retrieve the Partition with specified ID.
     */
    static public Partition getPartition(System system, Integer partitionID) {
      List partitions = system.getChildren_Partition();
      if (partitions == null) return null;
      for (int i = 0; i < partitions.size(); i++) {
        Partition partition = (Partition)partitions.get(i);
        Integer id = partition.getPropValue_id();
        // IDs are compared as int values, because == on two Integer objects compares references.
        // partitionID must not be null.
        if (id != null && id.intValue() == partitionID.intValue()) {
          return partition;
        }
      }
      return null;
    }

    /**
     * Retrieve the partition profile with specified name.
     * @param partition The partition within which the profile is being retrieved.
     * @param profileName The name of the profile being retrieved.
     * @return The partition profile with the appropriate name.
     */
    static public PartitionProfile getPartitionProfile(Partition partition, String profileName) {
      if (partition == null) return null;

      List partitionProfiles = getPartitionProfiles(partition);
      if (partitionProfiles == null) return null;

      for (int i = 0; i < partitionProfiles.size(); i++) {
        PartitionProfile pp = (PartitionProfile)partitionProfiles.get(i);
        String name = pp.getPropValue_name();
        // Names are matched exactly and case-sensitively; the first match wins, and a null
        // profileName matches nothing.
        if (name != null && name.equals(profileName)) {
          return pp;
        }
      }
      return null;
    }
    
    /**
     * This method will return all of the partitions from the passed system with an
     * id NOT in the passed partition id list.
     */
    static public List<Partition> getFilteredPartitionList(System system, List partitionIDs) {
      List<Partition> returnList = new Vector<Partition>();

      List partitions = system.getChildren_Partition();
      if (partitions == null) return returnList;

      for (int i = 0; i < partitions.size(); i++) {
        Partition partition = (Partition)partitions.get(i);
        Integer id = partition.getPropValue_id();
        // contains uses equals, so the list must hold Integer values to match; a Long of the same
        // value never matches. A partition with a null id is kept unless the list contains null.
        if (!partitionIDs.contains(id)) {
          returnList.add(partition);
        }
      }
      return returnList;
    }

    /**
     * Retrieve the list of partition profiles without the specified name.
     * @param partition The partition within which the profile is being retrieved.
     * @param profileName The name of the profiles being excluded.
     * @return The List of profiles that do not have the specified name.
     */
    static public List<PartitionProfile> getFilteredPartitionProfileList(Partition partition, String profileName) {
        List<PartitionProfile> returnList = new Vector<PartitionProfile>();

        List profiles = getPartitionProfiles(partition);
        if (profiles == null) {
        	return returnList;
        }

        for (int i = 0; i < profiles.size(); i++) {
            PartitionProfile profile = (PartitionProfile) profiles.get(i);
            String name = profile.getPropValue_name();
            // profileName must not be null. Profiles without a name are always kept.
            if (!profileName.equals(name)) {
                returnList.add(profile);
            }
        }
        return returnList;
    }

    /**
     * This method determines the type of slot and returns the underlying
     * part.  This can be useful when the type of slot being handled
     * is unknown.
     * @param slot 
     * @return Device
     */
    static public Device getSlotPart(Slot slot) {
        Device part = null;
        // Null is returned for an empty slot or for any other slot type.
        if (slot instanceof DriveSlot) {
            DriveSlot specificSlot = (DriveSlot)slot;
            part = specificSlot.getChild_Drive();
        } else if (slot instanceof PCISlot) {
            PCISlot specificSlot = (PCISlot)slot;
            part = specificSlot.getChild_PCICard();
        } else if (slot instanceof GXSlot) {
            GXSlot specificSlot = (GXSlot)slot;
            part = specificSlot.getChild_GXCard();
        } else if (slot instanceof HostEthernetAdapterSlot) {
            HostEthernetAdapterSlot specificSlot = (HostEthernetAdapterSlot)slot;
            part = specificSlot.getChild_HostEthernetAdapter();            
        }
        
        return part;
    }

    /**
     * Find the partition profile used for the All Resources partition.
     * @return The partition profile used for the All Resources partition.
     */
    static public PartitionProfile getAllResourcesProfile(System system) {
        List partitions = system.getChildren_Partition();
        for (int i = 0; i < partitions.size(); i++) {
            Partition partition = (Partition)partitions.get(i);
            List profiles = getPartitionProfiles(partition);
            for (int j = 0; j < profiles.size(); j++) {
                PartitionProfile profile = (PartitionProfile)profiles.get(j);
                Boolean allResources = profile.getPropValue_all_resources();
                // A null all_resources value counts as false. The search order is partition order,
                // then profile order.
                if (allResources != null && allResources.booleanValue()) {
                    return profile;
                }
            }
        }
        return null;
    }
    
    /**
     * Find the expansion unit with the specified name.
     * @param system
     * @param unitName The name of the expansion unit required.
     * @return The specified expansion unit if one was found.
     */
    static public ExpansionUnit getExpansionUnit(System system, String unitName) {
        List expansionUnits = system.getChildren_ExpansionUnit();
        if (expansionUnits != null) {
            for (int i = 0; i < expansionUnits.size(); i++) {
                ExpansionUnit unit = (ExpansionUnit)expansionUnits.get(i);
                String name = unit.getPropValue_name();
                if (unitName.equals(name)) {
                    return unit;
                }
            }
        } 
        return null;
    }

    /**
     * Query the specified system for the Product object with specified
     * Machine-Type-Model.
     * @param system
     * @param machineTypeModel
     * @return The Product object with the specified Machine-Type-Model.
     */
    static public Product getProduct(System system, String machineTypeModel) {
        List products = system.getChildren_Product();
        if (products == null || products.size() == 0) return null;

        // Appending an empty string turns the separator into a String, as split requires; split
        // reads it as a regular expression. The argument must contain the separator, or
        // mtmArray[1] is out of bounds. Any segments after the second are ignored.
        String[] mtmArray = machineTypeModel.split(Constants.MTM_SEPARATOR + "");
        String productMachineType = mtmArray[0];
        String modelType = mtmArray[1];

        for (int i = 0; i < products.size(); i++) {
            Product product = (Product)products.get(i);
            String mt = product.getPropValue_machine_type();
            String m = product.getPropValue_model();
            // A product matches only when both the machine type and the model are exactly equal.
            if (productMachineType.equals(mt)) {
                if (modelType.equals(m)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Returns the partition profile owning the specified slot. The All Resources
     * profile takes precedence, then the first required profile, then the first
     * desired profile.
     */
    static public PartitionProfile getOwningPartitionProfile(Slot slot) {
        // A slot sits under a backplane, which sits under a unit, which sits under the system;
        // three getParent calls therefore reach the System.
        System system = (System)slot.getParent().getParent().getParent();
        PartitionProfile allResourcesProfile = getAllResourcesProfile(system);
        // An All Resources profile anywhere in the system owns every slot, even one that no
        // profile references.
        if (allResourcesProfile != null) return allResourcesProfile;

        List requiredProfiles = getRequiredProfiles(slot);
        List desiredProfiles = getDesiredProfiles(slot);
        PartitionProfile profile = null;
        // Required references outrank desired ones. Validate references never decide ownership.
        // Within each kind, the first profile in reverse-reference order wins.
        if (requiredProfiles.size() > 0) {
            profile = (PartitionProfile)requiredProfiles.get(0);
        } else if (desiredProfiles.size() > 0) {
            profile = (PartitionProfile)desiredProfiles.get(0);
        }
        return profile;
    }

    /**
     * Returns true if the specified slot is a RAID enabler slot.  The operation
     * requires the machine type and model of the unit and the name of the 
     * slot and the backplane.
     * 
     * @param unit
     * @param backplaneName
     * @param slotName
     * @return TRUE if the slot has been identified as a RAID enabler slot.
     */
    static public boolean isRaidEnablerSlot(Unit unit, String backplaneName, String slotName) {
        // Only system units can have a RAID enabler slot, so expansion units always give false.
        if (unit instanceof SystemUnit) {
            String mtm = getSystemMachineTypeModel((SystemUnit)unit);
            String[] bpSlot = Constants.getRaidEnablerSlot(mtm);
            // getRaidEnablerSlot returns a backplane name and slot name pair, or null when the
            // machine type-model has none.
            if (bpSlot != null) {
                if (bpSlot[0].equals(backplaneName) && bpSlot[1].equals(slotName)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * This method returns all of the references that have the specified refType.
     */
    static public List<Reference> getReferencesWithRefType(List references, String refType) {
        List<Reference> returnList = new ArrayList<Reference>();
        // A null reference list gives an empty result. Matching is exact and case-sensitive.
        for (int r=0; references!=null && r<references.size(); r++) {
            Reference ref = (Reference)references.get(r);
            if (ref.get_refType().equals(refType)) {
                returnList.add(ref);
            }
        }
        return returnList;
    }

    /**
     * This method returns a list of the system objects found in the passed list of references.
     */
    static public List<SystemObject> getUniqueSystemObjectsFromReferences(List references) {
        List<SystemObject> returnList = new ArrayList<SystemObject>();
        for (int r=0; references!=null && r<references.size(); r++) {
            Reference ref = (Reference)references.get(r);
            SystemObject sysObj = ref.get_systemObject();
            // Each object is kept once, in the order it is first seen. Duplicates are detected
            // with equals.
            if (!returnList.contains(sysObj)) {
                returnList.add(sysObj);
            }
        }
        return returnList;
    }
    
    /**
     * For the specified System, return the maximum value of
     * the maximum processors setting. If the value couldn't
     * be found, ZERO is returned.
     */
    static public Float getMaxProcessorsMaximum(System system) {
        // Starting from zero means the result is zero when no profile has a maximum, and a
        // negative maximum is never returned.
        Float maxMax = new Float(0f);
        List partitions = system.getChildren_Partition();
        for (Iterator partitionIt = partitions.iterator(); partitionIt.hasNext();) {
            Partition partition = (Partition) partitionIt.next();
            List profiles = getPartitionProfiles(partition);
            for (Iterator profilesIt = profiles.iterator(); profilesIt.hasNext();) {
                PartitionProfile profile = (PartitionProfile) profilesIt.next();
                Processors processors = profile.getChild_Processors();
                // Profiles without a Processors child are skipped rather than counted as zero.
                if (processors == null) continue;
                Float maxSetting = processors.getPropValue_max();
                if (maxSetting != null && maxMax.compareTo(maxSetting) < 0) {
                    maxMax = maxSetting;
                }
            }    
        }
        return maxMax;
    }

    /**
     * This method recursively searches up the electrical referenes looking for the top
     * level part that controls this part.
     */
    static public Device getTopLevelControllingPart(Device device) {
    	List partRefs = device.getRefs();
    	for (int i=0; i<partRefs.size(); i++) {
    		Reference ref = (Reference)partRefs.get(i);
    		// Reference types are compared exactly, so the capital E in "Electrical" matters.
    		if (ref.get_refType().equals(REFTYPE_ELECTRICAL)) {
    			SystemObject obj = ref.get_systemObject();
    			if (obj instanceof Device) {
    				// Only the first electrical reference that leads to a Device is followed. The
    				// chain of references must end in a device with no such reference, or the
    				// recursion does not finish.
    				return getTopLevelControllingPart((Device)obj);
    			}
    		}
    	}
    	return device;
    }
    
    /**
     * This method looks up the total system memory and returns it in GB.
     */
    static public Double getTotalSystemMemory(System system) {
        MemoryPool mp = system.getChild_MemoryPool();
    	// The size is converted through intValue before scaling, so any fractional part is
    	// dropped. With no metric, or a metric other than MB or TB, the value is returned as it
    	// stands and taken to be GB. For example, 2048 MB gives 2.0 and 2 TB gives 2048.0.
    	Double mem = new Double(mp.getPropValue_size().intValue());
        String metric = mp.getPropValue_size_metric();
        if (metric != null) {
	        if (metric.equals(MemoryPool.SIZE_METRIC_MB)) {
	        	mem = new Double(mem.doubleValue() / (double)1024);
	        } else if (metric.equals(MemoryPool.SIZE_METRIC_TB)) {
	        	mem = new Double(mem.doubleValue() * (double)1024);
	        }
        }
        return mem;
    }
    
    /**
     * Returns the number of activated processors: the configurable count of the
     * processor pool rounded up, otherwise the pool count or the system processor count.
     */
    static public Integer getNumberOfActivatedProcessors(System system) {
		Integer returnValue = null;
		ProcessorPool pp = system.getChild_ProcessorPool();

		Float configurableProcessorCount = pp.getPropValue_configurable_count();

		// The pool count is used first, then the system processor count. The result is null when
		// none of the three values is present.
		if (configurableProcessorCount == null) {
			returnValue = pp.getPropValue_count();
			if (returnValue == null) {
				returnValue = system.getPropValue_processor_count();
			}
		} else {
			// A fractional configurable count is rounded up to whole processors, so 2.1 gives 3
			// while 4.0 stays 4.
			double ceiling = Math.ceil(configurableProcessorCount.doubleValue());
			returnValue = new Integer((new Double(ceiling)).intValue());
		}
		return returnValue;
	}

    /**
     * Returns the processor count property of the specified system.
     */
    static public Integer getNumberOfInstalledProcessors(System system) {
        return system.getPropValue_processor_count();
    }
    
    /**
     * Returns the processor feature property of the specified system.
     */
    static public String getProcessorFeature(System system) {
        return system.getPropValue_processor_feature();
    }
    
    /**
     * Method returns the server feature code of the system.
     */
    static public String getServerFeature(System system) {
        return system.getPropValue_server_feature();
    }
    
    /** 
     * Method returns the edition feature of the system.
     */
    static public String getEditionFeature(System system) {
        return system.getPropValue_edition_feature();
    }
    
    /**
     * Method returns the accelerator feature code of the system.
     */
    static public String getAcceleratorFeature(System system) {
        return system.getPropValue_accelerator_feature();
    }

    /** 
     * For the specified unit, we pull the machine type-model string and/or request feature
     * from the unit. Both are used to determine the System Unit Type.
     */
    static public int getUnitType(Unit unit) {
        String unitMTM = null;
        String machineType = unit.getPropValue_machine_type();
        String name = unit.getPropValue_name();
        if (machineType != null) {
            unitMTM = machineType + Constants.MTM_SEPARATOR + unit.getPropValue_model();
        }
        
        String unitFeatureCode = null;
        List unitFeatureCodes = unit.getPropValues_featureCode();
        if (unitFeatureCodes != null && unitFeatureCodes.size() != 0) {
            // Only the first feature code takes part in the group lookup.
            unitFeatureCode = (String)unitFeatureCodes.get(0);
        }
        
        if (unitMTM != null) {
        	// 9406-520, 9405-520 and 9111-520 units without a feature code are treated as feature code 787F
        	if ((unitMTM.equals("9406" + Constants.MTM_SEPARATOR + "520") || unitMTM.equals("9405" + Constants.MTM_SEPARATOR + "520") || unitMTM.equals("9111" + Constants.MTM_SEPARATOR + "520")) 
        			&& unitFeatureCode == null) {
                unitFeatureCode = "787F";
            	
            }
        }
        
        String sequenceNumber = null;
        // The ".002" test runs second, so a name containing both suffixes gives "002". The unit
        // name must not be null.
        if (name.indexOf(".001") != -1) sequenceNumber = "001";
        if (name.indexOf(".002") != -1) sequenceNumber = "002";
        // do not conside sequence number of 000
        
        String backplaneFeatureCode = getBackplaneFeatureCode(unit, "P2");

        // unitMTM is null when the unit has no machine type. In that case only the feature code,
        // the sequence number and the backplane feature code of "P2" are passed on.
        return ModelCodeName.getGroup(unitMTM, unitFeatureCode, sequenceNumber, backplaneFeatureCode);
    }

    /**
     * Returns the first feature code of the named backplane within the unit,
     * or null if there is no such backplane or feature code.
     */
    private static String getBackplaneFeatureCode(Unit unit, String backplaneName) {
        Backplane bp = CSDMLQueryUtilities.getBackplane(unit, backplaneName);
        if (bp == null) return null;
        
        List featureCodes = bp.getPropValues_featureCode();
        if (featureCodes != null && featureCodes.size() > 0) {
            return (String)featureCodes.get(0);
        }
        
        return null;
    }

    /**
     * Returns the List of partition profiles which have a modeled reference
     * type of desired.
     */
    static public List getDesiredProfiles(Slot slot) {
        List refs = slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");
        // A profile with several desired references to the slot appears only once.
        return getUniqueSystemObjectsFromReferences(CSDMLQueryUtilities.getReferencesWithRefType(refs, REFTYPE_DESIRED));
    }


    /**
     * Returns the List of partition profiles which have a modeled reference
     * type of required.
     */
    static public List getRequiredProfiles(Slot slot) {
        List refs = slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");
        return getUniqueSystemObjectsFromReferences(CSDMLQueryUtilities.getReferencesWithRefType(refs, REFTYPE_REQUIRED));
    }       


    /**
     * Returns the List of partition profiles which have a modeled reference
     * type of validate.
     */
    static public List getValidateProfiles(Slot slot) {
        List refs = slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");
        return getUniqueSystemObjectsFromReferences(CSDMLQueryUtilities.getReferencesWithRefType(refs, REFTYPE_VALIDATE));
    }       

    /**
     * Returns the slot with the specified name on the named backplane of the unit.
     * @param unit
     * @param backplaneName
     * @param slotName
     * @return The slot, or NULL if none was found.
     */
    static public Slot getSlot(Unit unit, String backplaneName, String slotName) {
        // Any null argument gives null instead of an exception.
        if (unit == null || backplaneName == null || slotName == null) return null;
        Backplane bp = getBackplane(unit, backplaneName);
        if (bp == null) return null;
        return getSlot(bp, slotName);
    }

    /**
     * Given a backplane and slot name, this method returns the slot
     * object within the backplane with the corresponding name.
     * @param backplane
     * @param slotName
     * @return The slot. 
     */
    static public Slot getSlot(Backplane backplane, String slotName) {
      if (slotName == null || backplane == null) return null;
      List slots = backplane.getChildren_Slot();
      if (slots == null) return null;
      for (Iterator slotIt=slots.iterator(); slotIt.hasNext();) {
        Slot slot = (Slot)slotIt.next();
        // Slots are matched on their number property, not a name.
        String sName = slot.getPropValue_number();
        if (slotName.equals(sName)) {
          return slot;
        }
      }
      return null;
    }
    
    /**
     * Given a unit and backplane name, this method returns the backplane
     * object within the unit with the corresponding name.
     * @param unit
     * @param backplaneName
     * @return The backplane. 
     */
    static public Backplane getBackplane(Unit unit, String backplaneName) {
      if (unit == null || backplaneName == null) return null;
      List backplanes = unit.getChildren_Backplane();
      if (backplanes == null) return null;
      for (Iterator bpIt=backplanes.iterator(); bpIt.hasNext();) {
        Backplane bp = (Backplane)bpIt.next();
        String bpName = bp.getPropValue_name();
        if (backplaneName.equals(bpName)) {
          return bp;
        }
      }
      return null;
    }
    
    /**
     * Look can locate and return the unit with the specified name.
     * @param system
     * @param unitName
     * @return The Unit with the specified name, or NULL if no Unit with specified name found.
     */
    static public Unit getUnit(System system, String unitName) {
      if (unitName == null || system == null) return null;
      
      List units = system.getChildren_SystemUnit();
      List expansionUnits = system.getChildren_ExpansionUnit();
      if (expansionUnits != null) units.addAll(expansionUnits);
      // System units are searched before expansion units, so a system unit wins when both share a
      // name.
      for (Iterator uIt=units.iterator(); uIt.hasNext();) {
        Unit unit = (Unit)uIt.next(); 
        String name = unit.getPropValue_name();
        if (name != null && name.equals(unitName)) {
          return unit;
        }
      }
      return null;
    }
    
    /**
     * This method will return TRUE when the slot is a drive slot, a slot whose
     * name starts with D, a RAID enabler slot or a repeater slot.
     * 
     * This method will return FALSE for all other cases.
     */
    static public boolean shouldLookUpElectricalReferencesForOwner(Slot slot) {
        // The casts assume the slot's parent is a Backplane whose parent is a Unit.
        Backplane bp = (Backplane)slot.getParent();
        Unit unit = (Unit)bp.getParent();
        String slotName = slot.getPropValue_number();
        // If the slot is a drive slot, we indicate to look up the electrical refernces.
        if (slot instanceof DriveSlot) return true;
        // The prefix test is case-sensitive, and the slot number must not be null.
        if (slotName.startsWith("D")) return true;
        if (CSDMLQueryUtilities.isRaidEnablerSlot(unit, bp.getPropValue_name(), slotName)) return true;
        if (isRepeaterSlot(slot)) return true;
        return false;
    }

    /**
     * Determines if the slot is a repeater slot, i.e. a C slot in a unit of type 16.
     * @param slot
     * @return TRUE if the slot is a repeater slot.
     */
    static public boolean isRepeaterSlot(Slot slot) {
      Backplane bp = (Backplane)slot.getParent();
      Unit unit = (Unit)bp.getParent();
      String slotName = slot.getPropValue_number();
      // getUnitType needs the unit to have a name.
      int unitType = CSDMLQueryUtilities.getUnitType(unit);
      if (unitType == ModelCodeName.UNIT_PEARL) {
        if (slotName.startsWith("C")) return true;
      }
      return false;
    }

    /**
     * This method simply returns the slot that is the immediate parent for
     * the specified device.
     */
    static public Slot getSlot(Device device) {
      Slot slot = null;
      SystemObject sysobj = device.getParent();
      // The cast assumes the device's parent is a Slot.
      slot = (Slot)sysobj;
      return slot;
    }

    /**
     * This method returns the IOA that corresponds to the passed location code.
     */
    static public PCICard getIOAForLocationCode(System system, String locationCode) {
      if (locationCode == null) return null;
      
      // The unit name is taken as everything before the first dash. The code needs at least three
      // segments before the fallback below can be reached.
      String[] segments = locationCode.split("-");
      Unit unit = getUnit(system, segments[0]);
      if (unit == null) return null;

      // The backplane name is tried first as two segments. For "U-P1-T2-C3" this is backplane
      // "P1-T2" with slot "C3". If no such backplane exists, backplane "P1" is tried with slot
      // "T2".
      String bpName = segments[1]+"-"+segments[2];
      Backplane backplane = getBackplane(unit, bpName);
      int slotNameIndex = 3;
      if (backplane == null) {
        // assume we have a PX.XX format  (ie not a PX-YY-ZZ format)
        bpName = segments[1];
        backplane = getBackplane(unit, bpName);
        if (backplane == null) return null;
        slotNameIndex = 2;
      }
      
      // If no slot has that number, getSlot returns null. getSlotPart then returns null as well,
      // because a null slot matches none of its instanceof checks.
      Slot slot = getSlot(backplane, segments[slotNameIndex]);
      Device part = getSlotPart(slot);
      if (part == null) return null;
      
      if (part instanceof PCICard) {
        return (PCICard)part;
      }
      
      return null;
    }

    /**
     * Searches through the list of expansion units and returns the list of ExpansionUnit
     * objects that match the specified suffix as their name.
     * 
     * For example, if the suffix is "001" then Expansion units named: HS20.001, 520.001 and
     * CCIN-2890.001.whatever will all be returned in the list.
     * 
     * If the specified string is NULL, then an empty list is returns. 
     */
    static public List<ExpansionUnit> getExpansionUnitsEndingWith(System system, String searchString) {
      List<ExpansionUnit> returnList = new ArrayList<ExpansionUnit>();
      List expansionUnits = system.getChildren_ExpansionUnit();
      if (expansionUnits == null || expansionUnits.size() == 0) return returnList;
      if (searchString == null) return returnList;
      for (Iterator it=expansionUnits.iterator(); it.hasNext();) {
        ExpansionUnit unit = (ExpansionUnit)it.next();
        String name = unit.getPropValue_name();
        // Matching uses endsWith, so only the final characters of a name are compared. Units
        // without a name are skipped.
        if (name != null && name.endsWith(searchString)) {
          returnList.add(unit);
        }
      }
      return returnList;
    }

    /**
     * This method will find the unit with the specified serial number from
     * the passed system object and return it.
     * If no unit with the specified serial number was found, then the return
     * value of this method will be NULL.
     */
    static public Unit getUnitWithSerialNumber(System system, String serialNumber) {
      List units = system.getChildren_SystemUnit();
      List expansionUnits = system.getChildren_ExpansionUnit();
      if (expansionUnits != null) units.addAll(expansionUnits);
      for (Iterator unitIt=units.iterator(); unitIt.hasNext();) {
        Unit unit = (Unit)unitIt.next();
        String serialNum = unit.getPropValue_serialNumber();
        // serialNumber must not be null. Units without a serial number never match.
        if (serialNumber.equals(serialNum)) {
          return unit;
        }
      }
      return null;
    }
    
    /**
     * Return the feature code of a unit, or the machine type model.
     */
    static public String getFeatureCodeOrMachineTypeModel(Unit unit) {
        String unitMTM = null;
        String machineType = unit.getPropValue_machine_type();
        if (machineType != null) {
            unitMTM = machineType + Constants.MTM_SEPARATOR + unit.getPropValue_model();
        }
        if (unitMTM != null) return unitMTM;
        
        String unitFeatureCode = null;
        List unitFeatureCodes = unit.getPropValues_featureCode();
        if (unitFeatureCodes != null && unitFeatureCodes.size() != 0) {
            // Unlike getUnitType, which uses the first feature code, this method uses the last
            // one. A machine type, when present, always takes precedence over any feature code.
            unitFeatureCode = (String)unitFeatureCodes.get(unitFeatureCodes.size()-1);
        }

        return unitFeatureCode;
    }
    
    /**
     * This method result in a list of all of the expansion and system units from
     * the specified system which have a feature code or machine-type-model that
     * matches the passed parameter.
     */
    static public List<Unit> getUnitsWithFeatureCodeOrMachineTypeModel(System system, String featureCodeOrMTM) {
        List<Unit> returnList = new ArrayList<Unit>();
        if (system == null || featureCodeOrMTM == null) return returnList;
        
        List units = system.getChildren_SystemUnit();
        List expansionUnits = system.getChildren_ExpansionUnit();
        if (expansionUnits != null) units.addAll(expansionUnits);
        for (Iterator unitIt=units.iterator(); unitIt.hasNext();) {
            Unit unit = (Unit)unitIt.next();
            String type = getFeatureCodeOrMachineTypeModel(unit);
            // Each unit is matched on the string from getFeatureCodeOrMachineTypeModel, so a unit
            // with a machine type is never matched by its feature code.
            if (featureCodeOrMTM.equals(type)) {
                returnList.add(unit);
            }
        }
        
        return returnList;
    }

  /**
   * return TRUE if the system has at least one OS400 partition; false otherwise
   * @param system
   * @return
   *            TRUE if the system has at least one OS400 partition; false otherwise
   */
  public static boolean hasOS400Partitions(System system) {
    List<Partition> partitions = system.getChildren_Partition();
    if (partitions == null || partitions.size() == 0) return false;
    for (Partition partition : partitions) {
      if (partition instanceof OS400Partition) {
        return true;
      }
    }
    return false;
  }
    
    /**
     * This method returns the list of external units upon which the
     * passed list of backplanes depends.
     */
    static public List<Unit> getDependentUnits(List<Backplane> backplanes) {
        List<Unit> returnList = new ArrayList<Unit>();
        if (backplanes == null) return returnList;
        
        for (Backplane bp : backplanes) {
            List<Slot> slots = bp.getChildren_Slot();
            if (slots == null) continue;
            
            List<Unit> units = getDependentUnitsOfSlots(slots);
            for (Unit u : units) {
                // A unit that depends on slots in several backplanes is listed once, in first-seen
                // order.
                if (!returnList.contains(u)) {
                    returnList.add(u);
                }
            }
        }
        
        return returnList;
    }

    /**
     * This method returns the list of external units upon which the
     * passed list of slots depends.
     */
    static private List<Unit> getDependentUnitsOfSlots(List<Slot> slots) {
        List<Unit> returnList = new ArrayList<Unit>();
        
        for (Slot s : slots) {
            List<Unit> units = getDependentUnit(s);
            for (Unit u : units) {
                if (!returnList.contains(u)) {
                    returnList.add(u);
                }
            }
        }
        
        return returnList;
    }
    
    /**
     * This method returns the list of parent units for the parts that
     * electrically depend on the part of the passed slot and that are
     * in a unit other than the unit containing the slot in question.
     * @param slot
     * @return The List of enclosing units which depend on the passed slot.
     */
    static private List<Unit> getDependentUnit(Slot slot) {
        List<Unit> returnList = new ArrayList<Unit>();
        
        Device part = CSDMLQueryUtilities.getSlotPart(slot);
        if (part == null) return returnList;

        // Reverse references are the parts whose electrical reference points at this slot's part,
        // that is, the parts it powers or controls.
        List refs = part.getReverseRefs();
        List<Reference> electricalRefs = CSDMLQueryUtilities.getReferencesWithRefType(refs, CSDMLQueryUtilities.REFTYPE_ELECTRICAL);
        List<Device> dependentParts = new ArrayList<Device>();
        for (Reference r : electricalRefs) {
            SystemObject o = r.get_systemObject();
            if (o instanceof Device) {
                dependentParts.add((Device)o);
            }
        }
        
        Unit unit = (Unit)slot.getParent().getParent();
        
        for (Device d : dependentParts) {
            // A device sits in a slot on a backplane in a unit, so its unit is three levels up,
            // while the slot's own unit is two levels up.
            Unit parentUnit = (Unit)d.getParent().getParent().getParent();
            // Units are compared by identity to exclude the slot's own unit; duplicates are
            // filtered with contains, which uses equals.
            if (parentUnit != unit && !returnList.contains(parentUnit)) {
                returnList.add(parentUnit);
            }
        }
        
        return returnList;
    }

    /**
     * Retrieves the audit log with the earliest application date from the
     * audit logs of the datastore.
     * @return AuditLog The earliest system audit log will be returned.
     * If there is no valid audit log array found in the system then null will be returned.
     */
    public static AuditLog getEarliestAuditLog(DataStore dataStore) {
        AuditLog earliest = null;
        AuditLog[] auditLogArr = dataStore.getAuditLogArray();
        if(auditLogArr != null) {        
            // The first log is the starting candidate even when its date is missing or not a
            // number; its timestamp then stays at Long.MAX_VALUE, so any later log with a parsable
            // date replaces it.
            earliest = auditLogArr[0];
            long earliestTimestamp = Long.MAX_VALUE;
            try {
                String time = earliest.getApplicationDate();
                earliestTimestamp = Long.parseLong(time);
            } catch (NumberFormatException e1) {}
            for (int i = 1; i < auditLogArr.length; i++) {
                AuditLog log = auditLogArr[i];
                String time = log.getApplicationDate();
                if(time != null) {
                    long timeStamp = Long.MAX_VALUE;
                    try {
                        timeStamp = Long.parseLong(time);
                    } catch (NumberFormatException e1) {}
                    // Logs whose date is null or not a number keep Long.MAX_VALUE and so never
                    // replace the candidate. The comparison is strict, so on a tie the earlier log
                    // in the array wins. For dates "500", "300", "300" the log at index 1 is
                    // returned.
                    if (timeStamp < earliestTimestamp) {
                        earliestTimestamp = timeStamp;
                        earliest = log;
                    }
                }
            }
        }
        return earliest;
    }  
    
    
    /**
     * Checks if the datastore was generated by the System Planning Tool.
     * @return boolean
     *      True if the application name of the earliest audit log matches the System Planning Tool.
     */
    public static boolean isSPTGenerated(DataStore dataStore) {
        
        boolean retvalue = false;
        
        AuditLog auditLog = getEarliestAuditLog(dataStore);
        if (auditLog == null) return retvalue;
        
        String producingApp = auditLog.getApplicationName();
        // Only the earliest log decides the result, so later edits by other applications do not
        // change it. The comparison is exact and case-sensitive.
        retvalue = producingApp.equals("IBM System Planning Tool");
   
        return retvalue;                
    }
}
