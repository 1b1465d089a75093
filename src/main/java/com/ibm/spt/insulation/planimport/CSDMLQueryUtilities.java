package com.ibm.spt.insulation.planimport;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Processors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.spt.fcresolution.information.ModelCodeName;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utility methods for querying the CSDML data model.
 */
public class CSDMLQueryUtilities
{
  /**
   * Reference types are compared as exact, case-sensitive strings.
   */
  public static final String REFTYPE_REQUIRED = "required";
  public static final String REFTYPE_DESIRED = "desired";
  public static final String REFTYPE_ALT_RESTART = "alt_restart_device_slot";
  public static final String REFTYPE_VALIDATE = "validate";
  public static final String REFTYPE_ELECTRICAL = "Electrical";
  public static final String REFTYPE_CONSOLE_SLOT = "console_slot";
  public static final String REFTYPE_IO_POOL = "io_pool";

  public static final boolean DEBUG = false;

  /**
   * see getSystemMachineTypeModel(SystemUnit)
   */
  public static String getSystemMachineTypeModel(System system)
  {
    SystemUnit su = getSystemUnit(system);
    return getSystemMachineTypeModel(su);
  }

  /**
   * Returns a String of the form "t-mmm" where t is the machine type and mmm is the model name.
   */
  public static String getSystemMachineTypeModel(SystemUnit su)
  {
    String machType = su.getPropValue_machine_type();
    String model = su.getPropValue_model();
    return machType + '-' + model;
  }

  /**
   * Returns the single System object from the DataStore.
   * An IllegalStateException is thrown if no objects of that type are found to be
   * present in the DataStore.
   * An IllegalStateException is also thrown if more than one of that object type
   * is found to be present in the DataStore.
   */
  public static System getSystem(DataStore ds)
  {
    List systems = ds.getSystemObjects(System.CATEGORY, System.TYPE);
    if (systems == null || systems.size() == 0)
    {
      throw new IllegalStateException("No systems found in the DataStore.");
    }
    else if (systems.size() > 1)
    {
      throw new IllegalStateException("Error: "+systems.size()+" systems found in the DataStore when only 1 is expected.");
    }
    else
    {
      return (System)systems.get(0);
    }
  }

  /**
   * Returns the number of SystemUnit objects in the provided System.
   */
  public static int getNumberOfSystemUnits(System system)
  {
    int numberOfSystemUnits = 0;
    List systemUnits = system.getChildren_SystemUnit();
    if(systemUnits != null)
    {
      numberOfSystemUnits = systemUnits.size();
    }
    return numberOfSystemUnits;
  }

  /**
   * Returns the first SystemUnit object contained in the provided System.
   * An IllegalStateException is thrown if there is no SystemUnit found in
   * the provided System.
   */
  public static SystemUnit getSystemUnit(System system)
  {
    List su_list = system.getChildren_SystemUnit();
    if (su_list == null || su_list.size() == 0)
    {
      throw new IllegalStateException("There are no system units in the system: "+system);
    }
    else
    {
      // No sorting here; this is the first element in whatever order the list currently holds.
      return (SystemUnit)su_list.get(0);
    }
  }

  /**
   * Returns a List containing every SystemUnit object in the provided System.
   * An IllegalStateException is thrown if no SystemUnit objects are found in
   * the provided System.
   */
  public static List<SystemUnit> getSystemUnits(System system)
  {
    List children = system.getChildren_SystemUnit();
    if (children == null || children.size() == 0)
    {
      throw new IllegalStateException("There are no system units in the system: "+system);
    }
    else
    {
      // The sort runs on the list object returned by getChildren_SystemUnit, and that same object
      // is returned.
      Collections.sort(children, UnitBusComparator.COMPARATOR);
      return children;
    }
  }

  public static List<PartitionProfile> getPartitionProfiles(Partition partition)
  {
    List<PartitionProfile> profiles = null;
    if (partition instanceof OS400Partition)
    {
      profiles = ((OS400Partition)partition).getChildren_OS400PartitionProfile();
    }
    else if (partition instanceof VIOServerPartition)
    {
      profiles = ((VIOServerPartition)partition).getChildren_VIOServerPartitionProfile();
    }
    else if (partition instanceof AIXLinuxPartition)
    {
      profiles = ((AIXLinuxPartition)partition).getChildren_AIXLinuxPartitionProfile();
    }
    // Null for partition types other than OS/400, VIOS and AIX/Linux.
    return profiles;
  }

  public static OperatingSystem getOperatingSystem(PartitionProfile pp)
  {
    OperatingSystem os = null;
    if (pp instanceof OS400PartitionProfile)
    {
      OS400PartitionProfile profile = (OS400PartitionProfile)pp;
      os = profile.getReference_i5OS_OS();
    }
    else if (pp instanceof VIOServerPartitionProfile)
    {
      VIOServerPartitionProfile profile = (VIOServerPartitionProfile)pp;
      os = profile.getReference_VIOServer_OS();
    }
    else if (pp instanceof AIXLinuxPartitionProfile)
    {
      AIXLinuxPartitionProfile profile = (AIXLinuxPartitionProfile)pp;
      os = profile.getReference_AIX_OS();
      // The AIX reference takes precedence; Linux is used only when there is no AIX reference.
      if (os == null)
      {
        os = profile.getReference_Linux_OS();
      }
    }
    return os;
  }

  /**
   * Looks through system for a partition with a matching ID property.
   */
  public static Partition getPartition(System system, Integer id)
  {
    List partitions = system.getChildren_Partition();
    if (partitions == null)
    {
      return null;
    }
    else
    {
      Partition result = null;
      for (int i = 0; i < partitions.size(); i++)
      {
        Partition partition = (Partition)partitions.get(i);
        Integer pid = partition.getPropValue_id();
        // id must be non-null because it is unboxed. Partitions without an id never match, and the
        // first match wins.
        if (pid != null && pid.intValue() == id.intValue())
        {
          result = partition;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Looks through a list of partition profiles for one with a matching name property.
   */
  public static PartitionProfile getPartitionProfile(Partition partition, String name)
  {
    if (partition == null)
    {
      return null;
    }
    List profiles = getPartitionProfiles(partition);
    if (profiles == null)
    {
      return null;
    }
    else
    {
      PartitionProfile result = null;
      for (int i = 0; i < profiles.size(); i++)
      {
        PartitionProfile profile = (PartitionProfile)profiles.get(i);
        String pn = profile.getPropValue_name();
        // A null name never matches, and the first profile with the name wins.
        if (pn != null && pn.equals(name))
        {
          result = profile;
          break;
        }
      }
      return result;
    }
  }

  /**
   * Returns a List of Partition objects in the given System with IDs not in the
   * provided List of excluded IDs.
   */
  public static List<Partition> getFilteredPartitionList(System system, List<Integer> excludedIDs)
  {
    List<Partition> result = new Vector<Partition>();
    List partitions = system.getChildren_Partition();
    if (partitions == null)
    {
      return result;
    }
    else
    {
      for (int i = 0; i < partitions.size(); i++)
      {
        Partition partition = (Partition)partitions.get(i);
        // excludedIDs must be non-null. A partition with a null id is kept unless the list
        // contains null.
        if (!excludedIDs.contains(partition.getPropValue_id()))
        {
          result.add(partition);
        }
      }
      return result;
    }
  }

  /**
   * Returns a List of PartitionProfile objects in the given Partition with names
   * not matching the provided name.
   */
  public static List<PartitionProfile> getFilteredPartitionProfileList(Partition partition, String excludedName)
  {
    List filteredProfiles = new Vector<PartitionProfile>();
    // Partition types that getPartitionProfiles does not handle give an empty list.
    List profiles = getPartitionProfiles(partition);
    if (profiles == null)
    {
      return filteredProfiles;
    }
    else
    {
      for (int i = 0; i < profiles.size(); i++)
      {
        PartitionProfile profile = (PartitionProfile)profiles.get(i);
        // excludedName must be non-null. Profiles with a null name are always kept.
        if (!excludedName.equals(profile.getPropValue_name()))
        {
          filteredProfiles.add(profile);
        }
      }
      return filteredProfiles;
    }
  }

  /**
   * Returns the part which is currently installed in the slot if any, or null otherwise.
   */
  public static Device getSlotPart(Slot slot)
  {
    Device part = null;
    if (slot instanceof DriveSlot)
    {
      part = ((DriveSlot)slot).getChild_Drive();
    }
    else if (slot instanceof PCISlot)
    {
      part = ((PCISlot)slot).getChild_PCICard();
    }
    else if (slot instanceof GXSlot)
    {
      part = ((GXSlot)slot).getChild_GXCard();
    }
    else if (slot instanceof HostEthernetAdapterSlot)
    {
      part = ((HostEthernetAdapterSlot)slot).getChild_HostEthernetAdapter();
    }
    return part;
  }

  public static PartitionProfile getAllResourcesProfile(System system)
  {
    PartitionProfile profile = null;
    List partitions = system.getChildren_Partition();
    // The partition list and each partition's profile list must be non-null here.
    // getPartitionProfiles returns null for partition types other than the three it handles.
    for (int i = 0; i < partitions.size(); i++)
    {
      Partition partition = (Partition)partitions.get(i);
      List profiles = getPartitionProfiles(partition);
      for (int j = 0; j < profiles.size(); j++)
      {
        // Returns the first all-resources profile in partition order, then profile order. A null
        // flag counts as false.
        profile = (PartitionProfile)profiles.get(j);
        Boolean allResources = profile.getPropValue_all_resources();
        if (allResources != null && allResources.booleanValue())
        {
          return profile;
        }
      }
    }
    return null;
  }

  /**
   * Returns the ExpansionUnit child of the provided System object whose name
   * property matches the provided String, or null if none.
   */
  public static ExpansionUnit getExpansionUnit(System sys, String unitName)
  {
    List expUnits = sys.getChildren_ExpansionUnit();
    if(expUnits != null)
    {
      for(int i=0; i<expUnits.size(); i++)
      {
        ExpansionUnit eu = (ExpansionUnit)expUnits.get(i);
        String euName = eu.getPropValue_name();
        // unitName must be non-null. Units with a null name are skipped.
        if(unitName.equals(euName))
        {
          return eu;
        }
      }
    }
    return null;
  }

  /**
   * Returns the CSDML Product information regarding parts which can be installed into a double-high unit.
   */
  public static Product getProductForDoubleHighUnitParts(System system)
  {
    String machineTypeModel = CSDMLQueryUtilities.getSystemMachineTypeModel(system);
    //pSeries systems take these parts from the 9411-100 product
 	if (SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(machineTypeModel) == SystemAndUnitPlatformList.PSERIES)
 	{
 		machineTypeModel = "9411-100";
 	}

    Product productForDoubleHighUnitParts = getProduct(system, machineTypeModel);
    return productForDoubleHighUnitParts;
  }

  public static Product getProduct(System system,
                                   String machineTypeModel)
  {
    List children = system.getChildren_Product();
    if(children == null || children.size() == 0)
    {
      return null;
    }
    // machineTypeModel must contain a dash or strings[1] throws. "9411-100" gives type "9411" and
    // model "100". Anything after a second dash is ignored.
    String[] strings = machineTypeModel.split("-");
    String machineType = strings[0];
    String model = strings[1];

    for(int i=0; i<children.size(); i++)
    {
      Product product = (Product)children.get(i);

      String prodMachineType = product.getPropValue_machine_type();
      String prodModel = product.getPropValue_model();

      // The first product whose type and model both match exactly wins.
      if(machineType.equals(prodMachineType) &&
         model.equals(prodModel))
      {
        return product;
      }
    }

    return null;
  }

  /**
   * Returns the lowest bus number of any slot in the unit, or Integer.MAX_VALUE
   * if no slot has a bus number.
   */
  public static Integer getLowestBusNumber(Unit parent)
  {
    // Integer.MAX_VALUE is the "no bus number found" sentinel that callers see.
    Integer lowestBusNum = new Integer(Integer.MAX_VALUE);

    //for each backplane
    List<Backplane> bps =parent.getChildren_Backplane();
    if(bps != null && bps.size() > 0)
    {
      for(int j=0; j<bps.size(); j++)
      {
        Backplane bp = bps.get(j);

        //for each slot
        List<Slot> children_Slot = bp.getChildren_Slot();
        if(children_Slot != null && children_Slot.size() > 0)
        {
          for(int k=0; k<children_Slot.size(); k++)
          {
            Slot slot = children_Slot.get(k);

            Integer b = slot.getPropValue_busNumber();
            // Slots with a null bus number are ignored. The minimum is taken over every slot of
            // every backplane in the unit.
            if(b != null && b.compareTo(lowestBusNum) < 0)
            {
              lowestBusNum = b;
            }
          }
        }
      }
    }

    return lowestBusNum;
  }

  /**
   * If there is an ALL_RESOURCES profile in this system, it returns that profile.
   * Otherwise, the returned profile is guaranteed to have a reference to this slot, either
   * with a {@link #REFTYPE_REQUIRED} reference, or a {@link #REFTYPE_DESIRED} reference.
   * Searching through {@link #REFTYPE_REQUIRED} references before {@link #REFTYPE_DESIRED} references.
   *
   * @return null If the slot is not currently assigned to a partition profile.
   */
  public static PartitionProfile getOwningPartitionProfile(Slot slot)
  {
    // Walks slot to backplane to unit to System. The slot must sit three levels below the System
    // or the cast fails.
    System system = (System)slot.getParent().getParent().getParent();
    // An all-resources profile wins even when it holds no reference to this slot.
    PartitionProfile profile = CSDMLQueryUtilities.getAllResourcesProfile(system);

    if(profile != null)
    {
      return profile;
    }

    List<PartitionProfile> reqProfs = CSDMLQueryUtilities.getRequiredProfiles(slot);
    List<PartitionProfile> desProfs = CSDMLQueryUtilities.getDesiredProfiles(slot);

    profile = null;

    // Required references take precedence over desired ones. Within each kind, the first profile
    // in reverse-reference order is used.
    if(reqProfs.size() > 0)
    {
      profile = reqProfs.get(0);
    }
    else if(desProfs.size() > 0)
    {
      profile = desProfs.get(0);
    }

    return profile;
  }

  public static boolean isRaidEnablerSlot(Unit unit, String bpName, String slotNum)
  {
    // Only system units can have a RAID enabler slot; expansion units always return false.
    if(unit instanceof SystemUnit)
    {
      SystemUnit su = (SystemUnit)unit;
      String machineTypeModel = CSDMLQueryUtilities.getSystemMachineTypeModel(su);

      LPARConfigProperties p = LPARConfigProperties.getProperties();
      // The property lookup yields the backplane name at index 0 and the slot number at index 1,
      // or null when the model has no RAID enabler slot.
      String[] pb = p.getRaidEnablerSlot(machineTypeModel);

      if(pb != null)
      {
        String bn = pb[0];
        String sn = pb[1];

        if(pb != null && bn.equals(bpName) && sn.equals(slotNum))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns a List of those Reference objects in the provided Reference List
   * that have the provided reference type.
   */
  public static List<Reference> getReferencesWithRefType(List<?> refs, String refType)
  {
    List<Reference> partProfileRefs = new ArrayList<Reference>();

    for(int i=0; refs != null && i<refs.size(); i++)
    {
      Reference ref = (Reference) refs.get(i);
      // Each reference must have a non-null refType. The match is exact and case sensitive, so
      // "Electrical" differs from "electrical".
      if(ref.get_refType().equals(refType))
      {
        partProfileRefs.add(ref);
      }
    }

    return partProfileRefs;
  }

  /**
   * Returns a List of unique SystemObject objects from the provided List of Reference objects.
   */
  public static List<SystemObject> getUniqueSystemObjectsFromReferences(List<?> refs)
  {
    List<SystemObject> soList = new ArrayList<SystemObject>();

    for(int i=0; refs != null && i<refs.size(); i++)
    {
      SystemObject obj = ((Reference) refs.get(i)).get_systemObject();
      // Duplicates are found with equals. The order of first appearance is kept, so the first
      // reference to an object fixes its position.
      if(!soList.contains(obj))
      {
        soList.add(obj);
      }
    }

    return soList;
  }

  public static Float getMaxProcessorsMaximum(System system)
  {
    // Returns 0 when no profile has a processor maximum. Otherwise it returns the largest max
    // across all profiles of all partitions.
    Float maxSet = new Float(0);
    List partitions = system.getChildren_Partition();
    Iterator pIt = partitions.iterator();
    while (pIt.hasNext())
    {
      Partition partition = (Partition)pIt.next();
      List<PartitionProfile> profiles = getPartitionProfiles(partition);
      // The partition list and each profile list must be non-null.
      for (PartitionProfile profile : profiles)
      {
        Processors proc = profile.getChild_Processors();
        if (proc != null)
        {
          Float maximum = proc.getPropValue_max();
          if (maximum != null)
          {
            if (maxSet.compareTo(maximum) < 0)
            {
              maxSet = maximum;
            }
          }
        }
      }
    }
    return maxSet;
  }

  public static Device getTopLevelControllingPart(Device part)
  {
    // Follows the first Electrical reference that points to a Device and recurses from that
    // device. The chain ends only at a part with no such reference, and that part is returned.
    List<Reference> partRefs = part.getRefs();
    for (int i = 0; i < partRefs.size(); i++)
    {
      Reference partRef = partRefs.get(i);
      String refType = partRef.get_refType();
      if (refType.equals(CSDMLQueryUtilities.REFTYPE_ELECTRICAL))
      {
        SystemObject obj = partRef.get_systemObject();
        if (obj instanceof Device)
        {
          return getTopLevelControllingPart((Device)obj);
        }
      }
    }
    return part;
  }

  /**
   * This method returns the total amount of memory on the system.
   */
  public static Double getTotalSystemMemory(System system)
  {
    // The memory pool and its size must be non-null.
    MemoryPool memPool = system.getChild_MemoryPool();

    //get the system's total memory
    //convert value to Double to avoid integer math
    Integer memSize = memPool.getPropValue_size();
    Double sysMem = new Double(memSize.intValue());

    String metric = memPool.getPropValue_size_metric();
    // The result is in GB. Example: 8192 MB gives 8.0 and 2 TB gives 2048.0. A null or other
    // metric leaves the size as given, taken as GB.
    if(metric != null)
    {
      if(metric.equals(MemoryPool.SIZE_METRIC_MB))
      {
        //convert MB to GB
        sysMem = new Double(sysMem.doubleValue()/1024.0);
      }
      else if(metric.equals(MemoryPool.SIZE_METRIC_TB))
      {
        //convert TB to GB
        sysMem = new Double(sysMem.doubleValue()*1024.0);
      }
    }

    return sysMem;
  }

  /**
   * Gets the total number of activated processors in the system.
   */
  public static Integer getNumberOfActivatedProcessors(System sys)
  {
    Integer numProcs = null;

    ProcessorPool procPool = sys.getChild_ProcessorPool();

    // A fractional configurable count is rounded up, so 3.2 gives 4. Without it, the pool count is
    // used, then the system's processor_count. The result can be null if all three are missing.
    Float count = procPool.getPropValue_configurable_count();
    if(count == null)
    {
      //try get the count
      numProcs = procPool.getPropValue_count();

      if(numProcs == null)
      {
        //try get from the system object
        numProcs = sys.getPropValue_processor_count();
      }
    }
    else
    {
      //round up
      numProcs = (int)Math.ceil(count.doubleValue());
    }

    return numProcs;
  }

  /**
   * This method returns the I/O Unit's type.
   */
  public static int getUnitType(Unit ioUnit)
  {
    String machineTypeModel = null;
    String featureCode = null;

    String machineType = ioUnit.getPropValue_machine_type();
    String modelId = ioUnit.getPropValue_model();
    String unitName = ioUnit.getPropValue_name();

    // Without a machine type, machineTypeModel stays null and only the feature code, frame and P2
    // code identify the group.
    if(machineType != null)
    {
      machineTypeModel = machineType + '-' + modelId;
    }

    //
    // Pull out the feature code
    //
    List fcs = ioUnit.getPropValues_featureCode();
    if(fcs != null && fcs.size() != 0)
    {
      featureCode = (String)fcs.get(0);
    }

    // 520 models without a feature code get 787F as the system feature code
    if(machineTypeModel != null &&
        (machineTypeModel.equals("9406-520") ||
         machineTypeModel.equals("9405-520") ||
         machineTypeModel.equals("9111-520")) &&
        featureCode == null)
    {
      featureCode = "787F";
    }

    String frameNum = null;

    // unitName must be non-null. ".002" is tested after ".001", so a name containing both gets
    // frame "002".
    if(unitName.indexOf(".001") != -1)
    {
      //
      // Expansion unit 1 type requested
      //
      frameNum = "001";
    }

    if(unitName.indexOf(".002") != -1)
    {
      //
      // Expansion unit 2 type requested
      //
      frameNum = "002";
    }

    // Null when the unit has no "P2" backplane or that backplane has no feature code.
    String p2Feature = getBackplaneFeatureCode(ioUnit, "P2");

    int unitType = ModelCodeName.getGroup(machineTypeModel,
                                             featureCode,
                                             frameNum,
                                             p2Feature);

    return unitType;
  }

  /**
   * This method returns the associated backplane's feature code
   * It returns null if the backplane or feature code can't be found
   */
  private static String getBackplaneFeatureCode(Unit cecUnit, String partType)
  {
    Backplane bplane = getBackplane(cecUnit, partType);
    if(bplane == null)
    {
      return null;
    }

    List fcs = bplane.getPropValues_featureCode();
    if(fcs != null && fcs.size() > 0)
    {
      String featureCode = (String)fcs.get(0);
      return featureCode;
    }

    return null;
  }

  public static List<PartitionProfile> getDesiredProfiles(Slot slot)
  {
    // Every referencing object must be a PartitionProfile or the cast fails. A profile with
    // several desired references appears once.
    List<Reference> refs = CSDMLQueryUtilities.getReferencesWithRefType(
        slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile"),
        CSDMLQueryUtilities.REFTYPE_DESIRED);
    List<SystemObject> somList = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(refs);
    List<PartitionProfile> profs = new ArrayList<PartitionProfile>();
    for(int k=0; k<somList.size(); k++)
    {
      PartitionProfile partProfile = (PartitionProfile)somList.get(k);
      profs.add(partProfile);
    }

    return profs;
  }

  public static List<PartitionProfile> getRequiredProfiles(Slot slot)
  {
    List<Reference> refs = CSDMLQueryUtilities.getReferencesWithRefType(
        slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile"),
        CSDMLQueryUtilities.REFTYPE_REQUIRED);
    List<SystemObject> somList = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(refs);
    List<PartitionProfile> profs = new ArrayList<PartitionProfile>();
    for(int k=0; k<somList.size(); k++)
    {
      PartitionProfile partProfile = (PartitionProfile)somList.get(k);
      profs.add(partProfile);
    }

    return profs;
  }

  public static List<PartitionProfile> getValidateProlies(Slot slot)
  {
    List<Reference> refs = CSDMLQueryUtilities.getReferencesWithRefType(
      slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile"),
      CSDMLQueryUtilities.REFTYPE_VALIDATE);
    List<SystemObject> somList = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(refs);
    List<PartitionProfile> profs = new ArrayList<PartitionProfile>();
    for(int k=0; k<somList.size(); k++)
    {
      PartitionProfile partProfile = (PartitionProfile)somList.get(k);
      profs.add(partProfile);
    }

    return profs;
  }

  public static List<PartitionProfile> getAltRestartProfiles(Slot slot)
  {
    List<Reference> refs = CSDMLQueryUtilities.getReferencesWithRefType(
      slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile"),
      CSDMLQueryUtilities.REFTYPE_ALT_RESTART);
    List<SystemObject> somList = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(refs);
    List<PartitionProfile> profs = new ArrayList<PartitionProfile>();
    for(int k=0; k<somList.size(); k++)
    {
      PartitionProfile partProfile = (PartitionProfile)somList.get(k);
      profs.add(partProfile);
    }

    return profs;
  }

  /**
   * Returns the slot in the unit under bp for the slot with the provided slot number
   */
  public static Slot getSlot(Unit unit, String bpName, String slotNumber)
  {
    if(unit == null || bpName == null || slotNumber == null)
    {
      return null;
    }

    //get bp
    Backplane bp = getBackplane(unit, bpName);
    if(bp == null)
    {
      return null;
    }

    return getSlot(bp, slotNumber);
  }

  /**
   * Returns the slot child obect on the backplane object whose number property
   * matches the provided slot number.
   * If not found, then returns null.
   */
  public static Slot getSlot(Backplane bp, String slotNum)
  {
    if(slotNum == null || bp == null)
    {
      return null;
    }

    List slots = bp.getChildren_Slot();
    if(slots != null)
    {
      for(Iterator it=slots.iterator(); it.hasNext(); )
      {
        Slot slot = (Slot)it.next();
        String sNum = slot.getPropValue_number();
        if(slotNum.equals(sNum))
        {
          return slot;
        }
      }
    }
    return null;
  }

  /**
   * Returns the backplane in the unit with the provided name string.
   */
  public static Backplane getBackplane(Unit unit, String partType)
  {
    if(unit == null || partType == null)
    {
      return null;
    }

    List backplanes = unit.getChildren_Backplane();
    if(backplanes != null)
    {
      for(Iterator it=backplanes.iterator(); it.hasNext(); )
      {
        Backplane bp = (Backplane)it.next();
        String pName = bp.getPropValue_name();
        if(partType.equals(pName))
        {
          return bp;
        }
      }
    }
    return null;
  }

  /**
   * Returns the I/O unit child object of the provided system whose name object
   * matches the provided name.
   * @return SystemUnit or ExpansionUnit or null
   */
  public static Unit getUnit(System sys, String unitName)
  {
    if(unitName == null || sys == null)
    {
      return null;
    }

    List units = new ArrayList();
    List subUnits = sys.getChildren_SystemUnit();
    if(subUnits != null)
    {
      units.addAll(subUnits);
    }
    subUnits = sys.getChildren_ExpansionUnit();
    if(subUnits != null)
    {
      units.addAll(subUnits);
    }
    // System units are searched before expansion units, so a system unit wins on a duplicate name.
    for(Iterator it=units.iterator(); it.hasNext(); )
    {
      Unit unit = (Unit)it.next();
      String name = unit.getPropValue_name();
      if(name != null && name.equals(unitName))
      {
        return unit;
      }
    }
    return null;
  }

  /**
   * Returns true for slots that may be left without an owner: host ethernet
   * adapter slots, GX slots, slots whose number starts with "T" and RAID
   * enabler slots.
   */
  public static boolean isOKIfUnassigned(Slot slot)
  {
    // The type checks come before reading the slot number. Host ethernet adapter and GX slots
    // return true without touching it.
    if((slot instanceof HostEthernetAdapterSlot)
        || (slot instanceof GXSlot))
    {
      return true;
    }

    // The slot number must be non-null from here on. The "T" prefix test is case sensitive.
    String slotNum = slot.getPropValue_number();

    if(slotNum.startsWith("T"))
    {
      return true;
    }

    // The slot's parent must be a Backplane whose parent is a Unit.
    Backplane bp = (Backplane)slot.getParent();
    Unit unit = (Unit)bp.getParent();
    if(isRaidEnablerSlot(unit, bp.getPropValue_name(), slotNum))
    {
      return true;
    }

    return false;
  }

  /**
   * Returns true if and only if we should search the references of category
   * {@link #REFTYPE_ELECTRICAL} to find the owner of the provided slot: drive
   * slots, slots whose number starts with "D", RAID enabler slots and repeater
   * slots.
   */
  public static boolean shouldLookUpElectricalReferencesForOwner(Slot slot)
  {
    Backplane bp = (Backplane)slot.getParent();
    Unit unit = (Unit)bp.getParent();
    // The slot number is read before the DriveSlot test, but it is only dereferenced after that
    // test.
    String slotNum = slot.getPropValue_number();
    if(slot instanceof DriveSlot)
    {
      return true;
    }

    if(slotNum.startsWith("D"))
    {
      return true;
    }

    //RAID Enabler
    if(CSDMLQueryUtilities.isRaidEnablerSlot(unit, bp.getPropValue_name(), slotNum))
    {
      return true;
    }

    //Repeaters
    if(CSDMLQueryUtilities.isRepeaterSlot(slot))
    {
      return true;
    }

    return false;
  }

  /**
   * Returns true if and only if the provided Slot is a repeater slot
   * in an I/O Expansion drawer.
   */
  public static boolean isRepeaterSlot(Slot slot)
  {
    Backplane bp = (Backplane)slot.getParent();
    Unit unit = (Unit)bp.getParent();
    String slotNum = slot.getPropValue_number();

    int unitType = CSDMLQueryUtilities.getUnitType(unit);
    // Only units whose group is UNIT_PEARL can have repeater slots, and only slots whose number starts
    // with "C" count.
    if(unitType == ModelCodeName.UNIT_PEARL
        && slotNum.startsWith("C"))
    {
      return true;
    }

    return false;
  }

  /**
   * Returns the PCICard installed in the slot named by the provided location
   * code (unit-backplane-slot), or null if there is none.
   */
  public static PCICard getIOAForLocationCode(System system,
                                               String locationCode)
  {
    if(locationCode == null)
    {
      return null;
    }

    // The location code is split on "-" into unit name, backplane name and slot number. Parts 0 to
    // 2 are read unconditionally, so the code needs at least three parts or the array access
    // throws.
    String[] strings = locationCode.split("-");
    Unit unit = CSDMLQueryUtilities.getUnit(system, strings[0]);
    if(unit == null)
    {
      return null;
    }

    // Some backplane names contain a dash, so the joined name "P1-C4" is tried first and the slot
    // is then part 3. Example: "U1-P1-C4-T2" finds backplane "P1-C4" and slot "T2". If no
    // backplane has that name, "P1" is used and the slot is part 2.
    Backplane bp = CSDMLQueryUtilities.getBackplane(unit, strings[1]+"-"+strings[2]);
    int i = 3;
    if(bp == null)
    {
      bp = CSDMLQueryUtilities.getBackplane(unit, strings[1]);
      if(bp == null)
      {
        return null;
      }
      i = 2;
    }

    Slot slot = CSDMLQueryUtilities.getSlot(bp, strings[i]);
    // A slot number that is not found gives a null slot. getSlotPart then returns null, because
    // its instanceof checks are all false, and the method returns null below.
    Device part = CSDMLQueryUtilities.getSlotPart(slot);
    if(part == null)
    {
      return null;
    }

    if(part instanceof PCICard)
    {
      return (PCICard)part;
    }
    return null;
  }

  /**
   * It returns an empty list if there are no expansion units in the system object
   * or if the provided string is null.
   */
  public static List<ExpansionUnit> getExpansionUnitsEndingWith(System system,
                                                                 String endswithString)
  {
    List<ExpansionUnit> eusEndingWith = new ArrayList<ExpansionUnit>();
    List eus = system.getChildren_ExpansionUnit();
    // A null suffix gives an empty list. The match is case sensitive.
    if(eus == null || eus.size() == 0 || endswithString == null)
    {
      return eusEndingWith;
    }

    for(int i=0; i<eus.size(); i++)
    {
      ExpansionUnit eu = (ExpansionUnit)eus.get(i);
      String name = eu.getPropValue_name();
      if(name != null && name.endsWith(endswithString))
      {
        eusEndingWith.add(eu);
      }
    }

    return eusEndingWith;
  }

  /**
   * Returns the unit which has the provided serialNumber in its properties.
   * Returns null if no unit is found.
   */
  public static Unit getUnitWithSerialNumber(System system, String serialNumber)
  {
    List<Unit> units = new ArrayList<Unit>();
    List temp = system.getChildren_SystemUnit();
    if(temp != null)
    {
      units.addAll(temp);
    }
    temp = system.getChildren_ExpansionUnit();
    if(temp != null)
    {
      units.addAll(temp);
    }
    for(int i=0; i<units.size(); i++)
    {
      Unit unit = units.get(i);
      // serialNumber must be non-null. The first unit in system-then-expansion order wins.
      if(serialNumber.equals(unit.getPropValue_serialNumber()))
      {
        return unit;
      }
    }
    return null;
  }

  /**
   * Returns a String of the form "t-mmm" where t is the machine type and mmm is the model name,
   * or the first feature code if the unit has no machine type.
   */
  public static String getFeatureCodeOrMachineTypeModel(Unit unit)
  {
    String machineTypeModel = null;
    String machineType = unit.getPropValue_machine_type();
    if(machineType != null)
    {
      machineTypeModel = machineType + '-' + unit.getPropValue_model();
    }
    // The machine type wins over any feature code. A unit with neither gives null.
    if(machineTypeModel != null)
    {
      return machineTypeModel;
    }

    String featureCode = null;
    //
    // Pull out the feature code
    //
    List fcs = unit.getPropValues_featureCode();
    if(fcs != null && fcs.size() != 0)
    {
      featureCode = (String)fcs.get(0);
    }
    return featureCode;
  }

  /**
   * @param featureCodeOrMachineTypeModel The feature code or machine type model prop value of the
   * object to return
   * @return A list of the system units and expansion units which have the specified feature code or
   * machine type model
   */
  public static List<Unit> getUnitsWithFeatureCodeOrMachineTypeModel(System system,
      String featureCodeOrMachineTypeModel)
  {
    List<Unit> unitsWithFeatureCode = new ArrayList<Unit>();
    if(system == null || featureCodeOrMachineTypeModel == null)
    {
      return unitsWithFeatureCode;
    }

    List<Unit> units = new ArrayList<Unit>();
    List temp = system.getChildren_SystemUnit();
    if(temp != null)
    {
      units.addAll(temp);
    }
    temp = system.getChildren_ExpansionUnit();
    if(temp != null)
    {
      units.addAll(temp);
    }
    for(int i=0; i<units.size(); i++)
    {
      Unit unit = units.get(i);

      // Both sides use the same string form. "9406-520" matches units with that type and model,
      // and a feature code matches only units without a machine type.
      if(featureCodeOrMachineTypeModel.equals(
          CSDMLQueryUtilities.getFeatureCodeOrMachineTypeModel(unit)))
      {
        unitsWithFeatureCode.add(unit);
      }
    }
    return unitsWithFeatureCode;
  }

  /**
   * Returns <code>true</code> if there are any {@link OS400Partition} objects 
   * in the provided {@link System}, <code>false</code> otherwise.
   */
  public static boolean hasOS400Partitions(System system)
  {
    boolean hasOS400Partitions = false;
    List partitions = system.getChildren_Partition();
    if(partitions == null || partitions.size() == 0)
    {
      return false;
    }

    for(Iterator it=partitions.iterator(); it.hasNext(); )
    {
      Partition partition = (Partition)it.next();
      if(partition instanceof OS400Partition)
      {
        hasOS400Partitions = true;
        break;
      }
    }

    return hasOS400Partitions;
  }

	/**
	 * Returns a list of dependent system units which are defined by parts above the provided backplanes
	 */
	public static List<Unit> getDependentUnits(List<Backplane> backplanes)
	{
		List<Unit> dependentSU = new ArrayList<Unit>();

		if(backplanes == null)
		{
			return dependentSU;
		}

		for(Iterator it=backplanes.iterator(); it.hasNext(); )
		{
			Backplane bp = (Backplane)it.next();
			List slots = bp.getChildren_Slot();
			if(slots == null)
			{
				continue;
			}

			List dependents = CSDMLQueryUtilities.getDependentUnitsOfSlots(slots);
			for(Iterator it2=dependents.iterator(); it2.hasNext(); )
			{
				Unit su = (Unit)it2.next();
				// Each unit is listed once, in order of first discovery across backplanes.
				if(!(dependentSU.contains(su)))
				{
					dependentSU.add(su);
				}
			}
		}

		return dependentSU;
	}


	private static List<Unit> getDependentUnitsOfSlots(List<Slot> slots)
	{
		List<Unit> dependentSU = new ArrayList<Unit>();

		for(Iterator it=slots.iterator(); it.hasNext(); )
		{
			Slot slot = (Slot)it.next();
			List dependents = CSDMLQueryUtilities.getDependentUnit(slot);
			for(Iterator it2=dependents.iterator(); it2.hasNext(); )
			{
				Unit su = (Unit)it2.next();
				if(!(dependentSU.contains(su)))
				{
					dependentSU.add(su);
				}
			}
		}

		return dependentSU;
	}


	private static List<Unit> getDependentUnit(Slot slot)
	{
		List<Unit> dependentSU = new ArrayList<Unit>();

		Device part = CSDMLQueryUtilities.getSlotPart(slot);

		if(part == null)
		{
			return dependentSU;
		}

		List refs = part.getReverseRefs();
		List electricals = CSDMLQueryUtilities.getReferencesWithRefType(refs, CSDMLQueryUtilities.REFTYPE_ELECTRICAL);
		List<Device> electricalOwners = new ArrayList<Device>();
		for(Iterator it=electricals.iterator(); it.hasNext(); )
		{
			Reference ref = (Reference)it.next();
			SystemObject eo = ref.get_systemObject();
			if(eo instanceof Device)
			{
				Device ownedPart = (Device)eo;
				electricalOwners.add(ownedPart);
			}
		}

		// The owning part sits three levels below its unit, under its slot and backplane. Parts in
		// the slot's own unit are left out, with the comparison by identity.
		Unit parentSU = (Unit)slot.getParent().getParent();
		for(Iterator it=electricalOwners.iterator(); it.hasNext(); )
		{
			Device ownedPart = (Device)it.next();
			Unit unit2 = (Unit)ownedPart.getParent().getParent().getParent();

			if(unit2 != parentSU &&
					!(dependentSU.contains(unit2)))
			{
				dependentSU.add(unit2);
			}
		}

		return dependentSU;
	}

		/**
		 * Picks the log with the smallest numeric application date. The first log is the starting
		 * candidate even when its date is null or not a number; in that case its date counts as
		 * Long.MAX_VALUE, so any later parseable date replaces it. Returns null for a null or
		 * empty array.
		 */
		public static AuditLog getEarliestAuditLog(DataStore dataStore)
  {
		AuditLog earliestAuditLog = null;
		AuditLog[] auditLogArray = dataStore.getAuditLogArray();
		if(auditLogArray != null && auditLogArray.length > 0)
		{
			earliestAuditLog = auditLogArray[0];
			long earliestDate = Long.MAX_VALUE;
			try {
				earliestDate = Long.parseLong(earliestAuditLog.getApplicationDate());
			} catch (NumberFormatException e) {}
			// Later logs with a null date are skipped. Logs whose date does not parse count as
			// Long.MAX_VALUE and so never win. The test is strict, so on a tie the earlier log is
			// kept. Example: dates "30", "x", "10", "10" pick the third log.
			for(int i = 1; i < auditLogArray.length; ++i)
			{
				AuditLog auditLog = auditLogArray[i];
				String applicationDate = auditLog.getApplicationDate();
				if(applicationDate != null)
				{
					long date = Long.MAX_VALUE;
					try {
						date = Long.parseLong(applicationDate);
					} catch (NumberFormatException e) {}

					if(date < earliestDate)
					{
						earliestDate = date;
						earliestAuditLog = auditLog;
					}
				}
			}
		}

		return earliestAuditLog;
	}

}
