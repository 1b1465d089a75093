/*
 * Fills an already populated CSDML data store with system plan details it does not yet carry:
 * validation rule sets, serial numbers, comments, inventory status, part catalogue data,
 * interactive CPW percentages, service and availability settings, and the virtual I/O server
 * network and storage objects. populateCSDML pairs each CSDML System with its plan system and
 * walks their units, backplanes and slots side by side. It then builds the partition-level objects
 * and prunes the parts of owned units. A reference whose CSDML target cannot be found yet is
 * queued in a map keyed by source object and property, and resolveUnresolvedReferences retries
 * that queue once, after every system has been handled. The find helpers locate CSDML objects by
 * name, slot number, slot ID or location code, and return null when no matching object is found.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.csdml.PostPopulationHandler;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.SystemConfiguration;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Drive;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.MultiFunctionIOA;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCILAN;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetInstallResource;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.LogicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.OSInstallResource;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolumeDriver;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.VolumeGroup;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.vSCSIVolumeMapping;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSI;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;
import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.Version;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SANVolumeImpl;
import com.ibm.spt.insulation.p5.impl.SharedEthernetAdapterImpl;
import com.ibm.spt.insulation.p5.impl.StoragePoolImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import com.ibm.spt.insulation.planimport.SpecialCaseCardConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs as a post-population handler. Its only public entry point is populateCSDML, and every other
 * method is a private step or lookup used by it. The state kept across calls is the plan, the part
 * catalogue factory and the location code converter.
 */
public class CommentHandler extends CSDMLHandler implements PostPopulationHandler
{
   /**
    * The plan whose systems and description are copied into the data store. It is set once by the
    * constructor and read by setPlanDescription and generateSystemMap.
    */
   private SystemPlan plan_ = null;
   /**
    * The catalogue lookup shared by the feature code, PCI and power estimator steps, which all
    * reach it through getPartInfoFromDevice.
    */
   private PartInformationFactory partInfoFactory_ = null;
   public static final String PRIMARY_CSDML_VIRTUAL_SCSI_ADAPTER_FOR_BACKING_DEVICE = "PRIMARY_CSDML_VIRTUAL_SCSI_ADAPTER_FOR_BACKING_DEVICE";
   /**
    * Used only by addLocationCode, to build a disk's logical location code from its insulation
    * slot.
    */
   LocationCodeConverter conv_ = new LocationCodeConverter();

   /**
    * Keeps the plan and fetches the part information factory. No data store work happens until
    * populateCSDML is called.
    */
   public CommentHandler(SystemPlan plan)
   {
      super(true, null, null);
      plan_ = plan;
      partInfoFactory_ = PartInformationFactory.getInstance();
   }

   /**
    * The order of steps matters. For each system, slot data and partition objects are built first
    * and the parts of owned units are pruned last. Queued references are resolved only after the
    * loop, because a queued target may live under another CSDML system that is processed later.
    * Systems that generateSystemMap could not pair are left untouched.
    */
   public void populateCSDML(DataStore dataStore) throws ValidationException
   {
      setVersion(dataStore);
      setPlanDescription(dataStore);

      // Create a map of all CSDML Systems and the corresponding system from the system plan
      // These pairs will be used as the basis of all P5 resources that need to be resolved
      // Essentially, resolved resources are resolved against the parent/grandparent CSDML system
      Map<System, P5System> systemMap = generateSystemMap(dataStore);

      // Create a collection of all unresolved resources in the source plan for this pass.
      // Needed to support device sharing.  Devices are either virtual or physical. If a virtual
      // Device references a physical device (e.g. backing device, etc) and the physical device does not yet
      // exist, then the device may not be resolved during the first pass.
      // The virtual device is a top level object with respect to resolution. Therefore, all top level objects are
      // created before references are resolved.
      Map<InsulationObject, Map<Property, List<InsulationObject>>> unresolvedInsulationObjects = new HashMap<InsulationObject, Map<Property, List<InsulationObject>>>();

      // For each CSDML <-> Insulation.p5.System pair
      for (Map.Entry<System, P5System> entry : systemMap.entrySet())
      {
         System csdmlSystem = entry.getKey();
         P5System p5system = entry.getValue();

         // Each mode flag is checked on its own, so a system in more than one validation mode
         // receives one rule set per mode.
         if (p5system.isIvmValidationMode())
            csdmlSystem.addPropValue_validation_rule_set("IVM 1.300");
         if (p5system.isHmcValidationMode())
            csdmlSystem.addPropValue_validation_rule_set("HMC V7R3.1.0.0");
         if (p5system.isSdmcValidationMode())
            csdmlSystem.addPropValue_validation_rule_set("SDMC V1.7.3.0");

         // Unlike the unit serial numbers, the system serial number is written even when it is
         // null or empty.
         csdmlSystem.setPropValue_serial_number(p5system.getSerialNumber());

         // Only the system unit group is walked here. Expansion units are handled further down
         // with a label-based match.
         UnitGroup ug = p5system.getSystemUnitGroup();
         List<Unit> insulationUnits = ug.getUnits();
         List<SystemUnit> csdmlUnits = csdmlSystem.getChildren_SystemUnit();

         // For each CSDML SystemUnit <-> Insulation.p5.Unit pair
         for (int i = 0; csdmlUnits != null && i < csdmlUnits.size(); i++)
         {
            SystemUnit csdmlUnit = csdmlUnits.get(i);
            // Units are paired by position, so the CSDML and plan unit lists must be in the same
            // order and the plan list must be at least as long. A shorter plan list makes get
            // throw IndexOutOfBoundsException.
            Unit insulationUnit = insulationUnits.get(i);

            setSerialNumber(csdmlUnit, insulationUnit);

            // Must run before fixupPartsForOwnedSUnits, which reads the exists value that this
            // call writes on the unit.
            addCommentAndOrderStatus(csdmlSystem, csdmlUnit, insulationUnit, dataStore);

            List csdmlBackplanes = csdmlUnit.getChildren_Backplane();

            // For each Backplane
            for (int j = 0; csdmlBackplanes != null && j < csdmlBackplanes.size(); j++)
            {
               com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane csdmlBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) csdmlBackplanes.get(j);
               List csdmlSlots = csdmlBackplane.getChildren_Slot();

               for (int k = 0; csdmlSlots != null && k < csdmlSlots.size(); k++)
               {
                  // Add comment to CSDML Slot if present
                  com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) csdmlSlots.get(k);
                  // The returned insulation slot drives every fixup that follows and is
                  // dereferenced without a null check.
                  com.ibm.spt.insulation.p5.Slot insuSlot = addCommentAndSerialNumber(csdmlSystem, csdmlSlot, insulationUnit, dataStore);

                  // if this is the RAID enabler slot the do further processing
                  fixupRAIDEnablerCards(p5system, insuSlot, csdmlSlot);

                  // Runs after the RAID check. Both steps may strip partition profile references
                  // from the same slot, and a second removal simply finds nothing left to remove.
                  fixupUnassignedEmbeddedCards(insuSlot, csdmlSlot);

                  // Both catalogue steps look the part up by its device's first feature code.
                  // Slots without a device, or devices without feature codes, are left alone.
                  addCCINAndMoreFeatureCodesForPart(csdmlSlot);
                  addPCIConfigSpaceForPart(csdmlSlot);

                  addPowerEstimatorCategory(csdmlSlot);

                  if (insuSlot.getType() == "Drive")
                     addLocationCode(insuSlot, csdmlSlot);
               }
            }
         }

         // Add missing comments and serial number for expansion units in CSDML plan
         List<UnitGroup> ugs = p5system.getExpansionUnitGroups();
         // Expansion unit groups are flattened into one list. Each element is cast to
         // ExpansionUnit, so a group holding any other Unit kind throws ClassCastException.
         List<ExpansionUnit> insulationExpUnits = new ArrayList<ExpansionUnit>();
         for (int i = 0; ugs != null && i < ugs.size(); i++)
         {
            List<Unit> expUnits = ugs.get(i).getUnits();
            for (int j = 0; expUnits != null && j < expUnits.size(); j++)
               insulationExpUnits.add((ExpansionUnit) expUnits.get(j));
         }

         // Now iterate through the CSDML expansion units and add comment where approp
         List csdmlExpUnits = csdmlSystem.getChildren_ExpansionUnit();
         for (int i = 0; csdmlExpUnits != null && i < csdmlExpUnits.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlExpUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) csdmlExpUnits.get(i);
            // Expansion units are matched by label rather than by position. A CSDML expansion unit
            // with no plan match gets no serial number, comment, status or slot data.
            ExpansionUnit insulationExpUnit = findILayerExpansionUnit(csdmlExpUnit, insulationExpUnits);
            if (insulationExpUnit == null)
               continue;

            // This overload takes its arguments in the reverse order of the system unit overload.
            setSerialNumber(insulationExpUnit, csdmlExpUnit);

            addCommentAndOrderStatus(csdmlSystem, csdmlExpUnit, insulationExpUnit, dataStore);

            List csdmlBackplanes = csdmlExpUnit.getChildren_Backplane();
            for (int j = 0; csdmlBackplanes != null && j < csdmlBackplanes.size(); j++)
            {
               com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane csdmlBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) csdmlBackplanes.get(j);
               List csdmlSlots = csdmlBackplane.getChildren_Slot();

               for (int k = 0; csdmlSlots != null && k < csdmlSlots.size(); k++)
               {
                  // Add comment to CSDML Slot if present
                  com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) csdmlSlots.get(k);
                  com.ibm.spt.insulation.p5.Slot insuSlot = addCommentAndSerialNumber(csdmlSystem, slot, insulationExpUnit, dataStore);

                  // Expansion unit slots skip the RAID enabler and embedded card fixups that
                  // system unit slots receive.
                  if (insuSlot.getType() == "Drive")
                     addLocationCode(insuSlot, slot);

                  addCCINAndMoreFeatureCodesForPart(slot);
                  addPCIConfigSpaceForPart(slot);

                  addPowerEstimatorCategory(slot);
               }
            }
         }

         // Fixup the CPW percentages for i5/OS partitions
         fixupCPWPercentages(p5system, csdmlSystem);

         // Add other resources not directly dependent on CSDML System configuration
         addMiscCSDMLObjects(p5system, csdmlSystem, dataStore, unresolvedInsulationObjects);

         // Add Power6 specific properties
         addPower6Properties(p5system, csdmlSystem, dataStore);

         // Runs last for each system because it depends on the exists values set by
         // addCommentAndOrderStatus above.
         fixupPartsForOwnedSUnits(csdmlSystem, dataStore);
      }

      // Runs once over the queue built for all systems, after every CSDML object has been created.
      resolveUnresolvedReferences(systemMap, unresolvedInsulationObjects, dataStore);
   }


   /**
    * Only the last audit log entry gets the application version. A null or empty log array leaves
    * the store unchanged.
    */
   private void setVersion(DataStore ds)
   {
      AuditLog[] logArray = ds.getAuditLogArray();

      if (logArray != null && logArray.length > 0)
         logArray[logArray.length - 1].setApplicationVersion(Version.getVersion());
   }

   /**
    * When the plan has no description, the CSDML description stays as generated.
    */
   private void setPlanDescription(DataStore ds)
   {
      if (plan_.getDescription() != null)
      {
         // The double cast through Object converts between types the compiler treats as unrelated.
         SystemConfiguration sc = (SystemConfiguration) (Object) ds.getSystemConfiguration();
         sc.setCSDMLDescription(plan_.getDescription());
      }
   }

   // Pair each CSDML System with the plan system of the same machine type, model, name and description
   private Map<System, P5System> generateSystemMap(DataStore ds)
   {
      // The machine type and model come from the product that refers to the first system unit.
      // They are joined as type_model and compared with P5System.toString(); for example, type
      // "T1" and model "M2" give "T1_M2". The names must also match (both null counts as a match),
      // and the plan label must equal all CSDML description values joined together.
      List csdmlSystems = ds.getSystemObjects(System.CATEGORY, System.TYPE);
      List p5Systems = plan_.getSystems();
      Map<System, P5System> systemMap = new HashMap<System, P5System>();

      for (int i = 0; csdmlSystems != null && i < csdmlSystems.size(); i++)
      {
         System csdmlSystem = (System) csdmlSystems.get(i);

         // The product referring to the first system unit gives the machine type and model
         SystemUnit firstUnit = (SystemUnit) csdmlSystem.getChildren_SystemUnit().get(0);
         // Each CSDML system is expected to have a system unit with at least one product reverse
         // reference; otherwise get(0) throws.
         Reference productRef = (Reference) firstUnit.getReverseRefs(Product.CATEGORY, Product.TYPE).get(0);
         Product product = (Product) (Object) productRef.get_systemObject();
         String machineType = product.getPropValue_machine_type();
         String model = product.getPropValue_model();
         String mtm = machineType + "_" + model;

         // The systemMap.get check in the loop condition stops the scan at the first plan system
         // that pairs. When several plan systems qualify, the earliest in plan order wins.
         for (int j = 0; p5Systems != null && systemMap.get(csdmlSystem) == null && j < p5Systems.size(); j++)
         {
            P5System p5system = (P5System) p5Systems.get(j);

            if (p5system.toString().equals(mtm))
            {
               String p5Name = p5system.getName();
               String csdmlName = csdmlSystem.getPropValue_name();

               if (p5Name == null && csdmlName == null || p5Name != null && p5Name.equals(csdmlName))
               {
                  String label = p5system.getLabel();
                  List descriptions = csdmlSystem.getPropValues_description();
                  // Multi-valued descriptions are concatenated with no separator: the values "ab"
                  // and "cd" become "abcd", which is then compared with the whole plan label.
                  StringBuilder description = descriptions != null && descriptions.size() != 0
                     ? new StringBuilder((String) descriptions.get(0)) : null;

                  if (descriptions != null && descriptions.size() > 1 && description != null)
                  {
                     for (int k = 1; k < descriptions.size(); k++)
                        description.append((String) descriptions.get(k));
                  }

                  // A null label and a missing description both become empty text, so such a pair
                  // can still match.
                  if (label == null)
                     label = "";

                  if (description == null)
                     description = new StringBuilder();

                  // A CSDML system with no qualifying plan system is never added, and every later
                  // step skips it.
                  if (label.equals(description.toString()) && systemMap.get(csdmlSystem) == null)
                     systemMap.put(csdmlSystem, p5system);
               }
            }
         }
      }
      return systemMap;
   }

   /**
    * A null or empty plan serial number leaves whatever value the unit already holds.
    */
   private void setSerialNumber(SystemUnit csdmlUnit, Unit insulationUnit) throws ValidationException
   {
      String serialNumber = insulationUnit.getSerialNumber();
      if (serialNumber != null && serialNumber.length() > 0)
         csdmlUnit.setPropValue_serialNumber(serialNumber);
   }

   private void setSerialNumber(Unit insulationUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlExpUnit) throws ValidationException
   {
      String serialNumber = insulationUnit.getSerialNumber();
      if (serialNumber != null && serialNumber.length() > 0)
         csdmlExpUnit.setPropValue_serialNumber(serialNumber);
   }

   /**
    * The RAID enabler location comes from the LPAR configuration properties, keyed by the system's
    * type_model string, as a pair of backplane name and slot name. A slot at that location loses
    * its partition profile references.
    */
   private void fixupRAIDEnablerCards(P5System p5system, Slot p5slot, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot)
   {
      String idd = p5system.toString();
      // A null entry means no fixup is made for this system.
      String[] raidEnablerSlot = LPARConfigProperties.getProperties().getRaidEnablerSlot(idd);
      String backplaneName = p5slot.getBackplaneName();

      if (raidEnablerSlot != null && backplaneName.equals(raidEnablerSlot[0]) && p5slot.getName().equals(raidEnablerSlot[1]))
      {
         // this is the RAID enabler slot so unassociate the partition profiles from the slot
         removePartitionProfileReferences(csdmlSlot);
      }
   }

   /**
    * An embedded slot loses its partition profile references only when it holds a part that has no
    * controller, no owning partition and no switchable assignment. Each early return keeps the
    * references: when the slot is not embedded, when it is empty, or when any of these links is
    * present.
    */
   private void fixupUnassignedEmbeddedCards(Slot p5slot, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot)
   {
      if (p5slot.isEmbedded() == false)
         return;

      Part p5Part = p5slot.getPart();
      if (p5Part == null)
         return;

      if (p5Part.getController() != null)
         return;

      // if the part is assigned to a partition don't remove references
      if (p5Part.getPartition() != null)
         return;

      if (p5Part.getSwitchable() != null)
         return;

      // if we get here we have an embedded part that is not associated with any partition or
      // switchable object so remove any partition profile references
      removePartitionProfileReferences(csdmlSlot);
   }

   /**
    * Copies PCI identification values from the catalogue onto the device in the slot. Devices that
    * resolve to no single catalogue entry are left alone.
    */
   private void addPCIConfigSpaceForPart(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot) throws ValidationException
   {
      Device device = CSDMLQueryUtilities.getSlotPart(slot);

      if (device == null)
         return;

      PartInformation partInfo = getPartInfoFromDevice(device);
      if (partInfo == null)
         return;

      List<PCIConfigSpace> pciSpace = partInfo.getPCIConfigSpaces();
      if (pciSpace != null)
      {
         // Only the first configuration space is used. A non-null list is expected to hold at
         // least one entry.
         PCIConfigSpace pci = pciSpace.get(0);
         device.setPropValue_device_id(pci.getDeviceID());
         device.setPropValue_vendor_id(pci.getVendorID());

         device.setPropValue_subsystem_device_id(pci.getSubsystemDeviceID());
         device.setPropValue_subsystem_vendor_id(pci.getSubsystemVendorID());
         device.setPropValue_deviceClass(pci.getDeviceClass());
         device.setPropValue_revision_id(pci.getRevision());
      }
   }

   /**
    * Unlinks the slot from every partition profile that refers to it. In each such profile, the
    * references whose target ID equals the slot's ID are deleted. The slot and the profiles stay
    * in the store.
    */
   private void removePartitionProfileReferences(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
   {
      // return all the partition profiles that refer to the slot
      List reverserefs = slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");

      for (int i = 0; reverserefs != null && i < reverserefs.size(); i++)
      {
         Reference ref = (Reference) reverserefs.get(i);
         SystemObject ppForSlot = ref.get_systemObject();

         // check the partition profile for a reference to the slot and if we find one unlink it
         List refs = ppForSlot.getRefs();
         for (int j = 0; refs != null && j < refs.size(); j++)
         {
            Reference rf = (Reference) refs.get(j);

            // Matching is by object ID rather than by object identity.
            if (rf.get_refId().equals(slot.getID()))
               ppForSlot.removeRef(rf);
         }
      }
   }

   /**
    * Copies each i5/OS partition's interactive CPW share from the plan to the first profile of the
    * matching CSDML partition. The plan holds a fraction and CSDML a percentage, so 0.25 becomes
    * 25.0. Partitions without a value keep theirs.
    */
   private void fixupCPWPercentages(P5System p5system, System csdmlSystem) throws ValidationException
   {
      // If this plan isn't targeted for an i5/OS partition then do nothing
      if (p5system.hasi5OSPartition() == false)
         return;

      // for each partition of the p5 plan
      List<Partition> p5parts = p5system.getPartitions();
      List<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition> partitions = csdmlSystem.getChildren_Partition();

      for (int i = 0; i < partitions.size(); i++)
      {
         com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPart = partitions.get(i);

         // if not i5/OS partition then keep looking
         if (!csdmlPart.getType().equals("Partition:OS400Partition"))
            continue;

         for (int j = 0; j < p5parts.size(); j++)
         {
            Partition p5Part = p5parts.get(j);

            // Partitions are matched on both name and ID text.
            if (csdmlPart.getPropValue_name().equals(p5Part.getName()) && csdmlPart.getPropValue_id().toString().equals(p5Part.getIdStringValue()))
            {
               OS400Partition i5part = (OS400Partition) (Object) csdmlPart;
               // Only the first OS400 profile of the partition is updated.
               OS400PartitionProfile i5pp = (OS400PartitionProfile) i5part.getChildren_OS400PartitionProfile().get(0);

               Double d = p5Part.getInteractiveCPWPercent();
               if (d != null)
               {
                  float val = d.floatValue();
                  // convert to percent
                  val *= 100.0F;
                  i5pp.setPropValue_desired_5250_cpw_percent(new Float(val));
               }
            }
         }
      }
   }

   /**
    * Runs two passes. The first looks for a plan expansion unit whose label equals the CSDML unit
    * name. If none is found, the second takes the first unit whose label starts with the CSDML
    * description as built by marshalDescription. Returns null when neither pass matches.
    */
   private ExpansionUnit findILayerExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlExpUnit, List<ExpansionUnit> insulationExpUnits)
   {
      String label = marshalDescription(csdmlExpUnit.getPropValues_description());
      ExpansionUnit ei = null;

      String name = csdmlExpUnit.getPropValue_name();

      // The ei == null guard in both loops keeps the first match and stops the scan.
      for (int i = 0; ei == null && i < insulationExpUnits.size(); i++)
      {
         ExpansionUnit eu = insulationExpUnits.get(i);
         String l = eu.getLabel();
         if (l.equals(name))
            ei = eu;
      }

      for (int i = 0; ei == null && i < insulationExpUnits.size(); i++)
      {
         ExpansionUnit eu = insulationExpUnits.get(i);
         String l = eu.getLabel();

         if (l.startsWith(label))
            ei = eu;
      }
      return ei;
   }

   /**
    * Gives references queued during creation a second chance. For each source object, the stored
    * property lists are read, the owning CSDML object is found again through findSystem and
    * findPartitionProfile, and the targets are linked. Nothing is queued again, so a target that
    * is still missing gets no further attempt.
    */
   private void resolveUnresolvedReferences(Map<System, P5System> csdmlMap, Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs,
      DataStore ds) throws ValidationException
   {
      for (Map.Entry<InsulationObject, Map<Property, List<InsulationObject>>> entry : biDirectionalRefs.entrySet())
      {
         InsulationObject refObject = entry.getKey();
         Map<Property, List<InsulationObject>> propMap = entry.getValue();

         // EtherChannel specific objects
         if (refObject instanceof EtherChannel)
         {
            EtherChannel parentiChannel = (EtherChannel) refObject;

            // -- Process PRIMARY_NETWORK_ADAPTERS reference
            List<InsulationObject> primaries = propMap.get(EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
            // Every queued primary adapter is added, because an EtherChannel can have several
            // primary ports.
            if (primaries != null && primaries.size() > 0)
            {
               // Find the CSDML owner object to hold [alleged] referred child csdml obj
               VIOServerPartitionProfile pp = (VIOServerPartitionProfile) findPartitionProfile(parentiChannel.getPartition(),
                  findSystem((P5System) parentiChannel.getParentSystem(), csdmlMap));

               // The channel's profile is cast to a VIOS profile, so the owning partition must be
               // a virtual I/O server.
               VIOServer vios = pp.getReference_VIOServer_OS();

               // Find the CSDML EtherChannel representing this P5 EtherChannel
               com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel csdmlEtherChannel = findEtherChannel(parentiChannel, vios);

               for (int j = 0; j < primaries.size(); ++j)
               {
                  InsulationObject io = primaries.get(j);
                  if (io instanceof Port)
                  {
                     Port p = (Port) io;
                     // Each target is looked up under the CSDML system paired with its own plan
                     // system, which may differ from the channel's system.
                     EthernetPort epRef = findEthernetPort(p, findSystem((P5System) p.getParentSystem(), csdmlMap));
                     csdmlEtherChannel.addReference_EthernetPort_PrimaryAdapterPort(epRef);
                  } else if (io instanceof HostEthernetAdapterLogicalPort)
                  {
                     HostEthernetAdapterLogicalPort heap = (HostEthernetAdapterLogicalPort) io;
                     Partition p = heap.getPartition();
                     System ps = findSystem((P5System) heap.getParentSystem(), csdmlMap);
                     // For a logical HEA port, the profile searched is that of the port's own
                     // partition, not that of the channel.
                     PartitionProfile part5250PP = findPartitionProfile(p, ps);
                     com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort p3 = findHEAPort(heap, (VIOServerPartitionProfile) part5250PP, ps);
                     csdmlEtherChannel.addReference_HostEthernetAdapterLogicalPort_PrimaryLogicalAdapterPort(p3);
                  }
               }
            }

            // -- Process BACKUP_NETWORK_ADAPTERS reference
            List<InsulationObject> backups = propMap.get(EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
            if (backups != null && backups.size() > 0)
            {
               // Find the CSDML owner object to hold alleged referred child csdml obj
               VIOServerPartitionProfile pp = (VIOServerPartitionProfile) findPartitionProfile(parentiChannel.getPartition(),
                  findSystem((P5System) parentiChannel.getParentSystem(), csdmlMap));
               VIOServer vios = pp.getReference_VIOServer_OS();

               // Find the CSDML EtherChannel representing this P5 EtherChannel
               com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel csdmlEtherChannel = findEtherChannel(parentiChannel, vios);

               // Only the first queued backup is used, because an EtherChannel holds a single
               // backup adapter reference.
               InsulationObject io = backups.get(0);

               if (io instanceof Port)
               {
                  Port p = (Port) io;
                  EthernetPort epRef = findEthernetPort(p, findSystem((P5System) p.getParentSystem(), csdmlMap));
                  csdmlEtherChannel.setReference_EthernetPort_BackupAdapterPort(epRef);
               } else if (io instanceof HostEthernetAdapterLogicalPort)
               {
                  HostEthernetAdapterLogicalPort heap = (HostEthernetAdapterLogicalPort) io;
                  Partition p = heap.getPartition();
                  System ps = findSystem((P5System) heap.getParentSystem(), csdmlMap);
                  PartitionProfile pp2 = findPartitionProfile(p, ps);

                  com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort p3 = findHEAPort(heap, (VIOServerPartitionProfile) pp2, ps);
                  csdmlEtherChannel.setReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort(p3);
               }
            }
         }

         // SANVolume specific objects
         else if (refObject instanceof SANVolume)
         {
            SANVolume p5SANVolume = (SANVolume) refObject;

            // -- Process ADAPTERS reference
            List<InsulationObject> adapters = propMap.get(SANVolumeImpl.ADAPTERS);
            if (adapters != null && adapters.size() > 0)
            {
               // Find the CSDML owner object to hold alleged referred child csdml obj
               Partition p5Partition = p5SANVolume.getPartitions().get(0);
               // The volume's first plan partition is taken as the virtual I/O server that owns
               // it.
               VIOServerPartitionProfile pp = (VIOServerPartitionProfile) findPartitionProfile(p5Partition, findSystem((P5System) p5SANVolume.getParentSystem(), csdmlMap));

               // Find the CSDML SANVolumeAdapter representing this P5SANVolumeAdapter
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume csdmlSANVolumeAdapter = findSANVolume(p5SANVolume, pp);

               // Each adapter is tried as a standalone fibre channel card first and as a
               // multi-function IOA second. The volume holds one adapter reference of each kind,
               // so a later adapter overwrites an earlier one and the last match remains.
               for (int j = 0; j < adapters.size(); ++j)
               {
                  Part adapter = (Part) adapters.get(j);
                  System system = findSystem((P5System) adapter.getParentSystem(), csdmlMap);

                  // try the standalone card
                  FibreChannel fc = findFibreChannel(adapter, system);

                  if (fc != null)
                  {
                     csdmlSANVolumeAdapter.setReference_FibreChannel_Adapter(fc);
                  }
                  else
                  {
                     MultiFunctionIOA fc2 = findMultiFunctionIOA(adapter, system);
                     if (fc2 != null)
                        csdmlSANVolumeAdapter.setReference_MultiFunctionIOA_Adapter(fc2);
                  }
               }
            }
         }

         // SharedEthernetAdapter specific objects
         else if (refObject instanceof SharedEthernetAdapter)
         {
            SharedEthernetAdapter parentiSharedEthernetAdapter = (SharedEthernetAdapter) refObject;

            // -- Process ADAPTER reference
            List<InsulationObject> adapters = propMap.get(SharedEthernetAdapterImpl.ADAPTER);
            if (adapters != null && adapters.size() > 0)
            {
               // Find the CSDML owner object to hold alleged referred a sharedEthApadter
               VIOServerPartitionProfile pp = (VIOServerPartitionProfile) findPartitionProfile(parentiSharedEthernetAdapter.getPartition(),
                  findSystem((P5System) parentiSharedEthernetAdapter.getParentSystem(), csdmlMap));
               VIOServer vios = pp.getReference_VIOServer_OS();
               com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter csdmlSharedEthApadater = findSharedEthernetAdapter(parentiSharedEthernetAdapter, vios);

               // Only the first queued entry is used. A shared Ethernet adapter has a single
               // backing adapter, which may be an EtherChannel, a physical port or a logical HEA
               // port.
               InsulationObject io = adapters.get(0);
               if (io instanceof EtherChannel)
               {
                  EtherChannel ec = (EtherChannel) io;
                  Partition vioSPartition = ec.getPartition();
                  System targetSystem = findSystem((P5System) ec.getParentSystem(), csdmlMap);
                  PartitionProfile vioSProf = findPartitionProfile(vioSPartition, targetSystem);
                  // vios is switched to the EtherChannel's own virtual I/O server before the
                  // channel is looked up there.
                  vios = ((VIOServerPartitionProfile) vioSProf).getReference_VIOServer_OS();
                  com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel csdmlEthChan = findEtherChannel(ec, vios);
                  csdmlSharedEthApadater.setReference_EtherChannel_TargetDevice(csdmlEthChan);
               } else if (io instanceof Port)
               {
                  Port p = (Port) io;
                  System targetSystem = findSystem((P5System) p.getParentSystem(), csdmlMap);
                  EthernetPort epRef = findEthernetPort(p, targetSystem);
                  csdmlSharedEthApadater.setReference_EthernetPort_PhysicalAdapterPort(epRef);
               } else if (io instanceof HostEthernetAdapterLogicalPort)
               {
                  com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort csdmlLH;
                  HostEthernetAdapterLogicalPort ipHeap = (HostEthernetAdapterLogicalPort) io;
                  Partition ipPartition = ipHeap.getPartition();
                  System ps = findSystem((P5System) ipHeap.getParentSystem(), csdmlMap);
                  PartitionProfile vioSPP = findPartitionProfile(ipPartition, ps);
                  csdmlLH = findHEAPort(ipHeap, (VIOServerPartitionProfile) vioSPP, ps);
                  csdmlSharedEthApadater.setReference_HostEthernetAdapterLogicalPort_LogicalAdapterPort(csdmlLH);
               }
            }
         }

         // StoragePool specific objects
         else if (refObject instanceof StoragePool)
         {
            StoragePool pool = (StoragePool) refObject;
            // --Process PHYSICAL_DISKS
            List<InsulationObject> diskList = propMap.get(StoragePoolImpl.PHYSICAL_DISKS);
            // The CSDML pool is found through the profile of the pool's partition, and each disk
            // is attached to the pool's volume group.
            if (diskList != null && diskList.size() > 0)
            {
               Partition partition = pool.getPartition();

               // findPartition profile and then the storage pool
               System targetSystem = findSystem((P5System) pool.getParentSystem(), csdmlMap);
               PartitionProfile pp = findPartitionProfile(partition, targetSystem);
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool csdmlStoragePool = findStoragePool(pool, (VIOServerPartitionProfile) pp);
               VolumeGroup csdmlVolumeGroup = csdmlStoragePool.getReference_VolumeGroup_AssociatedVolumeGroup();

               for (int i = 0; i < diskList.size(); ++i)
               {
                  Part p5DiskPart = (Part) diskList.get(i);
                  Disk disk = findDisk(p5DiskPart, findSystem((P5System) p5DiskPart.getParentSystem(), csdmlMap));
                  // The cast expects the pool's parent to be the VIOServer.
                  addDiskReferenceForStoragePool(p5DiskPart, disk, csdmlVolumeGroup, (VIOServer) csdmlStoragePool.getParent());
               }
            }
         }
         // Partition specific
         else if (refObject instanceof Partition)
         {
            // --PROCESS INSTALL_TARGET
            Partition thisPartition = (Partition) refObject;
            // For the install target, this pass handles only disk drive targets. The first
            // PhysicalVolume that refers to the disk becomes the OS's installed volume.
            List<InsulationObject> refs = propMap.get(PartitionImpl.INSTALL_TARGET);
            if (refs != null && refs.size() > 0)
            {
               System mySystem = findSystem((P5System) thisPartition.getParentSystem(), csdmlMap);
               PartitionProfile pp = findPartitionProfile(thisPartition, mySystem);
               InstallTarget target = (InstallTarget) refs.get(0);
               if (target.isDiskDriveType() == true)
               {
                  Part thisDriveP5Part = target.getDiskDrive();
                  System system = findSystem((P5System) thisDriveP5Part.getParentSystem(), csdmlMap);
                  Disk targetDisk = findDisk(thisDriveP5Part, system);
                  if (targetDisk != null)
                  {
                     // from the disk using PhysicalVolume find Linux, AIX or IOS
                     List reverse = targetDisk.getReverseRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");
                     if (reverse != null && reverse.size() > 0)
                     {
                        Reference r = (Reference) reverse.get(0);
                        PhysicalVolume pv = (PhysicalVolume) r.get_systemObject();
                        OperatingSystem os = null;
                        // The OS depends on the profile kind: the VIOS OS for a VIOS profile, or
                        // AIX with Linux as the fallback for an AIX/Linux profile.
                        if (pp instanceof VIOServerPartitionProfile)
                           os = ((VIOServerPartitionProfile) pp).getReference_VIOServer_OS();
                        else if (pp instanceof AIXLinuxPartitionProfile)
                        {
                           AIXLinuxPartitionProfile alpp = ((AIXLinuxPartitionProfile) pp);
                           os = alpp.getReference_AIX_OS();
                           if (os == null)
                              os = alpp.getReference_Linux_OS();
                        }

                        if (os != null)
                           os.addRef(pv, "InstalledOSPhysicalVolume");
                     }
                  }
               }
            }

            // --PROCESS INSTALL_SOURCE
            refs = propMap.get(PartitionImpl.INSTALL_SOURCE);
            // For the install source, this pass relinks only port-type sources.
            if (refs != null && refs.size() > 0)
            {
               System mySystem = findSystem((P5System) thisPartition.getParentSystem(), csdmlMap);
               PartitionProfile thisPP = findPartitionProfile(thisPartition, mySystem);
               InstallSource source = (InstallSource) refs.get(0);

               // Check for Port
               if (source.isPortType() == true)
               {
                  // find port
                  Port p = source.getPort();
                  System targetSystem = findSystem((P5System) p.getParentSystem(), csdmlMap);
                  EthernetPort port = findEthernetPort(p, targetSystem);
                  if (port != null)
                  {
                     OperatingSystem vios = null;
                     if (thisPP instanceof VIOServerPartitionProfile)
                        vios = ((VIOServerPartitionProfile) thisPP).getReference_VIOServer_OS();
                     else if (thisPP instanceof AIXLinuxPartitionProfile)
                     {

                        AIXLinuxPartitionProfile appp = ((AIXLinuxPartitionProfile) thisPP);

                        vios = appp.getReference_AIX_OS();
                        if (vios == null)
                           vios = appp.getReference_Linux_OS();
                     }
                     if (vios != null)
                     {
                        // Builds an Ethernet install resource that links the OS to the port and to
                        // a shared install image entry.
                        addInstallSourceReferenceForPartition(vios, port, mySystem, ds);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Copies the service partition reference and the availability priorities. The early return
    * happens only when the platform is older than Power6 and no service partition is defined, so
    * either condition alone is enough to proceed.
    */
   private void addPower6Properties(P5System p5System, System csdmlSystem, DataStore dataStore) throws ValidationException
   {
      boolean isPower6orLater = p5System.getPlatform().isPower6orLater();
      Partition servicePartition = p5System.getServicePartition();
      if (servicePartition == null && isPower6orLater == false)
         return;

      Map<Partition, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition> partMap = new HashMap<Partition, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition>();

      List<Partition> parts = p5System.getPartitions();
      for (int i = 0; parts != null && i < parts.size(); i++)
      {
         Partition p5Partition = parts.get(i);

         // Find the CSDML partition object representing this insulation 'p5' partition
         com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition part = null;
         List<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition> partitions = csdmlSystem.getChildren_Partition();

         // The part == null guard stops at the first CSDML partition with the same name and ID
         // text.
         for (int j = 0; part == null && j < partitions.size(); j++)
         {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition pp = partitions.get(j);

            if (pp.getPropValue_name().equals(p5Partition.getName()) && pp.getPropValue_id().toString().equals(p5Partition.getId().toString()))
            {
               part = pp;
            }
         }

         if (part != null)
         {
            partMap.put(p5Partition, part);

            // This is an identity comparison: the service partition must be the same plan object
            // as the one in the list.
            if (servicePartition == p5Partition)
               csdmlSystem.setReference_Partition_service(part);

            // Set the availability priority
            Integer ap = p5Partition.getAvailabilityPriority();
            // A missing priority leaves the CSDML value unchanged.
            if (ap != null)
               part.setPropValue_availability_priority(ap);
         }
      }
   }

   /**
    * Works in two steps. First, each expansion unit whose exists value is present and differs from
    * EXISTS_IBM loses the single Part that refers to it. Then, if any system unit is marked own or
    * OEM, every product part whose feature code is among the collected system unit, backplane and
    * system-level features is removed.
    */
   private void fixupPartsForOwnedSUnits(System csdmlSystem, DataStore dataStore)
   {
      // For expansion units that are owned, delete this CSDML Part that points to this expansion unit
      List csdmlExpUnits = csdmlSystem.getChildren_ExpansionUnit();
      Iterator expUnits = csdmlExpUnits == null ? null : csdmlExpUnits.iterator();

      while (expUnits != null && expUnits.hasNext())
      {
         com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) expUnits.next();
         String exists = unit.getPropValue_exists();

         if (exists != null && !exists.equals(com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_IBM))
         {
            List refs = unit.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.part.Part.CATEGORY, com.ibm.p2v.lvt.csdmlbeans.part.Part.TYPE);

            // Only an expansion unit with exactly one referring part is pruned. Zero or several
            // referrers leave everything in place.
            if (refs != null && refs.size() == 1)
            {
               // just grab 1st
               Reference ref = (Reference) refs.get(0);

               RemoveTreeFromDataStore(dataStore, (com.ibm.p2v.lvt.csdmlbeans.part.Part) ref.get_systemObject());
            }
         }
      }

      // based on the system units found in the system that are owned we need to
      // collect information about them.
      Set<String> processor_iplics = new HashSet<String>();
      // processor_iplics collects the feature codes of all system units, owned or not. Ownership
      // only decides whether pruning happens.
      boolean hasOwnedPart = false;

      List csdmlUnits = csdmlSystem.getChildren_SystemUnit();
      Iterator units = csdmlUnits == null ? null : csdmlUnits.iterator();
      while (units != null && units.hasNext())
      {
         SystemUnit unit = (SystemUnit) units.next();
         String exists = unit.getPropValue_exists();

         // exists is read without a null check. This relies on addCommentAndOrderStatus having set
         // it earlier for each paired unit.
         hasOwnedPart |= exists.equals(com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_OWN) || exists.equals(com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_OEM);

         String proc = unit.getPropValue_processor_feature();
         if (proc != null)
            processor_iplics.add(proc);

         // for each backplane collect the feature codes
         List csdmlBackplanes = unit.getChildren_Backplane();
         Iterator backplanes = csdmlBackplanes == null ? null : csdmlBackplanes.iterator();
         while (backplanes != null && backplanes.hasNext())
         {
            com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) backplanes.next();
            List<String> features = backplane.getPropValues_featureCode();

            for (int x = 0; features != null && x < features.size(); x++)
               processor_iplics.add(features.get(x));
         }
      }

      // For system units that are owned, remove all appropriate parts from the backplane of course
      // driven off details collected for owned parts
      if (hasOwnedPart == false)
         return;

      // System-level features join the set only once pruning is certain.
      String serverFeat = csdmlSystem.getPropValue_server_feature();
      if (serverFeat != null)
         processor_iplics.add(serverFeat);

      String editionFeat = csdmlSystem.getPropValue_edition_feature();
      if (editionFeat != null)
         processor_iplics.add(editionFeat);

      String acceleratorFeat = csdmlSystem.getPropValue_accelerator_feature();

      if (acceleratorFeat != null)
         processor_iplics.add(acceleratorFeat);

      String procfeat = csdmlSystem.getPropValue_processor_feature();
      if (procfeat != null)
         processor_iplics.add(procfeat);

      // now find all the part descriptions that match the one of the feature codes used with
      // the system units that are owned
      List devicesList = csdmlSystem.getChildren(Product.CATEGORY, Product.TYPE);

      if (devicesList == null)
         return;

      // for each product check the parts against the feature codes and remove accordingly
      Iterator<Product> productItr = ((List<Product>) devicesList).iterator();

      while (productItr.hasNext())
      {
         Product device = productItr.next();
         // Parts are gathered first and removed afterwards, so the product's child list is not
         // changed while it is being iterated.
         List<com.ibm.p2v.lvt.csdmlbeans.part.Part> parts4Del = new ArrayList<com.ibm.p2v.lvt.csdmlbeans.part.Part>();

         List productParts = device.getChildren_Part();
         Iterator parts = productParts == null ? null : productParts.iterator();

         while (parts != null && parts.hasNext())
         {
            com.ibm.p2v.lvt.csdmlbeans.part.Part part = (com.ibm.p2v.lvt.csdmlbeans.part.Part) parts.next();

            // Example: with unit processor feature "P1", backplane codes "B1" and "B2", and server
            // feature "S1", a product part coded "B2" is removed, while a part coded "X9" stays.
            if (processor_iplics.contains(part.getPropValue_feature_code()))
               parts4Del.add(part);
         }

         // now silently delete all parts identified for deletion
         for (int x = 0; x < parts4Del.size(); x++)
         {
            com.ibm.p2v.lvt.csdmlbeans.part.Part part4Del = parts4Del.get(x);

            RemoveTreeFromDataStore(dataStore, part4Del);
         }
      }
   }

   /**
    * A disk gets a logical location code only when its part's top-level controller partition has
    * an operating system, and that system is either not i5/OS or the part's top-level switchable
    * is SwitchableImpl.AIX. Only drive slots holding a Disk are touched. A null code from the
    * converter leaves the disk unchanged.
    */
   private void addLocationCode(Slot slot, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot) throws ValidationException
   {
      // If available add Location Code to Drive - no longer editable in Plan
      Part part = slot.getPart();
      if (part != null)
      {
         Partition controlPartition = part.getTopLevelControllerPartition();

         com.ibm.spt.insulation.OperatingSystem os = null;
         Switchable switchable = null;

         if (controlPartition != null)
            os = controlPartition.getOperatingSystem();

         // The switchable is only consulted once a controller OS has been found, so a part without
         // one never qualifies.
         if (os != null)
            switchable = part.getTopLevelControllerSwitchable();

         if ((os != null && os.isI5() == false) || switchable == SwitchableImpl.AIX)
         {
            if (csdmlSlot.getType().equals("Slot:DriveSlot"))
            {
               DriveSlot driveSlot = (DriveSlot) csdmlSlot;
               Drive drive = driveSlot.getChild_Drive();
               if (drive != null && drive.getType().equals("Device:Drive:Disk"))
               {
                  Disk disk = (Disk) (Object) drive;
                  String location = conv_.generateLogicalLocationCode(slot);
                  if (location != null)
                     disk.setPropValue_location_code(location);
               }
            }
         }
      }
   }

   /**
    * Builds the partition-level objects for each plan partition that has a matching CSDML VIOS or
    * AIX/Linux partition. VIOS partitions get EtherChannels, shared Ethernet adapters, SAN
    * volumes, storage pools and backing devices. Each such partition also gets its OS description
    * and install links. Backup Ethernet channels come last because they need the complete VIOS
    * map.
    */
   private void addMiscCSDMLObjects(P5System p5System, System csdmlSystem, DataStore datastore, Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs)
      throws ValidationException
   {
      // vioMap grows in plan partition order. addBackingDevices reads it while it is still
      // partial, so only VIOS partitions processed earlier can be found there.
      Map<Partition, OperatingSystem> vioMap = new HashMap<Partition, OperatingSystem>();

      List<Partition> parts = p5System.getPartitions();
      for (int i = 0; parts != null && i < parts.size(); i++)
      {
         Partition p5Partition = parts.get(i);

         // Find the CSDML partition object representing this insulation 'p5' partition
         com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition part = null;
         List<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition> partitions = csdmlSystem.getChildren_Partition();

         for (int j = 0; j < partitions.size(); j++)
         {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition pp = partitions.get(j);

            // Matching is by name and ID text, the same rule that addPower6Properties uses.
            if (pp.getPropValue_name().equals(p5Partition.getName()) && pp.getPropValue_id().toString().equals(p5Partition.getId().toString()))
            {
               part = pp;
               break;
            }
         }

         PartitionProfile partProf = null;

         if (part != null)
         {
            // Only the first profile of a VIOS or AIX/Linux partition is used. Other partition
            // kinds, such as i5/OS, get no profile and are skipped by every step below.
            if ((Object) part instanceof VIOServerPartition)
               partProf = (PartitionProfile) ((VIOServerPartition) (Object) part).getChildren_VIOServerPartitionProfile().get(0);
            else if ((Object) part instanceof AIXLinuxPartition)
               partProf = (PartitionProfile) ((AIXLinuxPartition) (Object) part).getChildren_AIXLinuxPartitionProfile().get(0);
         }

         OperatingSystem operatingSystem = null;

         if (partProf instanceof VIOServerPartitionProfile)
         {
            operatingSystem = ((VIOServerPartitionProfile) partProf).getReference_VIOServer_OS();
            vioMap.put(p5Partition, operatingSystem);
         } else if (partProf instanceof AIXLinuxPartitionProfile)
         {
            AIXLinuxPartitionProfile appp = ((AIXLinuxPartitionProfile) partProf);

            operatingSystem = appp.getReference_AIX_OS();

            // AIX/Linux profiles reference either an AIX OS or a Linux OS; AIX is tried first.
            if (operatingSystem == null)
               operatingSystem = appp.getReference_Linux_OS();
         }

         // The order inside this block matters. Shared Ethernet adapters use the EtherChannel map
         // returned just before them, storage pools use the SAN volume map, and backing devices
         // need the storage pools already placed under the VIOS so that findStoragePool can see
         // them.
         if (partProf instanceof VIOServerPartitionProfile)
         {
            // Add the EtherChannel resources
            Map<EtherChannel, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel> etherChannelMap = addEtherChannels(p5Partition, (VIOServer) operatingSystem, p5System, csdmlSystem,
               datastore, biDirectionalRefs);

            // Add the SharedEthernetAdapter resources
            addSharedEthernetAdapters(p5Partition, (VIOServer) operatingSystem, partProf, p5System, csdmlSystem, datastore, etherChannelMap, biDirectionalRefs);

            // Add the SANVolume resources
            Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> sanVolumeMap = addSANVolumes(p5Partition, (VIOServer) operatingSystem, p5System, csdmlSystem,
               datastore, biDirectionalRefs);
            // Add the Storage Pool resources
            addStoragePools(p5Partition, (VIOServer) operatingSystem, p5System, csdmlSystem, datastore, sanVolumeMap, biDirectionalRefs);
            addBackingDevices(p5Partition, (VIOServer) operatingSystem, (VIOServerPartitionProfile) partProf, p5System, csdmlSystem, datastore, vioMap);
         }

         // Add OS and installation resources
         if (partProf != null) {
            // Runs after the VIOS objects exist, so SAN volume install targets can be found.
            addExtraOSStuff(p5Partition, operatingSystem, partProf, csdmlSystem, datastore, biDirectionalRefs);
         }
      }

      // Add the backup ethernet channels
      addBackupEthernet(p5System, csdmlSystem, datastore, vioMap);
   }

   /**
    * Links an operating system to where it is installed from and where it is installed on, and
    * moves the description from the plan partition to the OS. Install targets, which are skipped
    * for Linux, resolve to a disk or, for a VIOS, to a SAN volume, and then to the OS's
    * PhysicalVolume for that target. Unresolved targets and sources are queued, except an AIX
    * virtual SCSI target, which is linked directly.
    */
   private void addExtraOSStuff(Partition p5Partition, OperatingSystem os, PartitionProfile partProf, System csdmlSystem, DataStore dataStore,
      Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs) throws ValidationException
   {
      // Move OSDescription to the operating system object
      String osDesc = p5Partition.getOSDescription();
      if (osDesc != null && os != null)
         os.setPropValue_description(osDesc);

      InstallTarget it = p5Partition.getInstallTarget();
      if (os instanceof Linux == false && it != null)
      {
         SystemObject targetObject = null;

         // Try to resolve install target (partition references either a SAN volume or actual disk drive)

         // Is the target available? If not, then have to add the reference to the unresolved list.
         if (it.isDiskDriveType() == true)
            targetObject = findDisk(it.getDiskDrive(), csdmlSystem);
         else if (os instanceof VIOServer && it.isSANVolumeType() == true)
         {
            SANVolume sv = it.getSANVolume();
            targetObject = findSANVolume(sv, (VIOServerPartitionProfile) partProf);
         }

         // If the disk can be resolved
         if (targetObject != null)
         {
            // find the physical volume of the operating system that is associated with the target
            List<PhysicalVolume> physVol = null;

            // The physical volume list is taken according to the OS kind: VIOS, AIX, or otherwise
            // Linux.
            if (os instanceof VIOServer)
               physVol = ((VIOServer) os).getChildren_PhysicalVolume();
            else if (os instanceof AIX)
               physVol = ((AIX) os).getChildren_PhysicalVolume();
            else
               physVol = ((Linux) os).getChildren_PhysicalVolume();

            PhysicalVolume targetPV = null;
            for (int j = 0; physVol != null && j < physVol.size(); j++)
            {
               PhysicalVolume pv = physVol.get(j);

               // The PhysicalVolume is matched by identity against either its disk reference or
               // its SAN volume reference.
               if (pv.getReference_Disk_AssociatedDisk() == targetObject || pv.getReference_SANVolume_AssociatedSANVolume() == targetObject)
               {
                  targetPV = pv;
                  break;
               }
            }

            // When no PhysicalVolume is associated with the resolved target, nothing is linked and
            // nothing is queued.
            if (targetPV != null)
            {
               // Point operating system installedOS to the physical disk
               os.addRef(targetPV, "InstalledOSPhysicalVolume");
            }
         }
         // Had trouble resolving the disk target, so store the info away in the unresolved
         // references map and try again later when all other components are in place.
         else
         {
            // SPECIAL CASE:  For AIX, the install target can be a virtual disk.
            if (os instanceof AIX && it.isVirtualSCSIConnectionType() == true)
            {
               // For AIX, the virtual SCSI adapter with the same slot ID in the profile becomes
               // the install device. Nothing is queued even when no such adapter is found.
               VirtualDisk target = it.getVirtualSCSIConnection();
               VirtualSCSI sv = findVSCSI(target, partProf);

               AIX aixos = (AIX) os;
               if (sv != null)
               {
                  aixos.addRef(sv, "InstalledVirtualSCSI");
               }
            }
            else
               addUnresolvedReference(p5Partition, it, PartitionImpl.INSTALL_TARGET, biDirectionalRefs);
         }
      }

      InstallSource is = p5Partition.getInstallSource();
      if (is != null)
      {
         Object targetObject = null;

         // The source kinds are checked in the order VLAN, port, logical HEA port. A source of
         // none of these kinds, or one not yet found, is queued.
         if (is.isVLANType() == true)
            targetObject = findVLAN(is.getVLAN(), partProf);
         else if (is.isPortType() == true)
            targetObject = findEthernetPort(is.getPort(), csdmlSystem);
         else if (is.isHEALogicalPortType() == true)
            targetObject = findHEAPort(is.getHEALogicalPort(), partProf, csdmlSystem);

         // If we have an install source then link it up now
         if (targetObject != null)
            addInstallSourceReferenceForPartition(os, (SystemObject) targetObject, csdmlSystem, dataStore);
         else
            addUnresolvedReference(p5Partition, is, PartitionImpl.INSTALL_SOURCE, biDirectionalRefs);
      }
   }

   /**
    * Creates CSDML backing devices for a VIOS partition in two passes. First, each storage pool
    * backing device becomes a BackingDevice plus a LogicalVolume in the pool's volume group,
    * mapped to its virtual SCSI server adapter. Second, each virtual disk hosting a physical disk
    * or a SAN volume gets a BackingDevice bound to the matching PhysicalVolume. Redundant pairs
    * are linked in both directions.
    */
   private Map<BackingDevice, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice> addBackingDevices(Partition p5Partition, VIOServer vios,
      VIOServerPartitionProfile vpp, P5System p5System, System csdmlSystem, DataStore dataStore, Map<Partition, OperatingSystem> vioMap) throws ValidationException
   {
      Map<BackingDevice, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice> deviceMap = new HashMap<BackingDevice, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice>();

      // Backing devices belong to storage pools.
      List<StoragePool> spList = p5Partition.getStoragePools();
      for (int j = 0; spList != null && j < spList.size(); j++)
      {
         StoragePool sp = spList.get(j);

         List<BackingDevice> backingList = sp.getBackingDevices();

         for (int k = 0; backingList != null && k < backingList.size(); k++)
         {
            BackingDevice bd = backingList.get(k);

            String backingDeviceName = bd.getName();

            // Add a corresponding BackingDevice entity in CSDML
            com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceObject = new com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice(
               dataStore);
            // deviceMap is keyed by the plan backing device and is returned to the caller.
            deviceMap.put(bd, backingDeviceObject);
            backingDeviceObject.setPropValue_name(bd.getName());

            // Also add a LogicalVolume CSDML object
            LogicalVolume lv = new LogicalVolume(dataStore);
            lv.setPropValue_name(backingDeviceName);
            lv.setPropValue_size(bd.getSizeMBAsInteger());
            // Sizes are stored in megabytes.
            lv.setPropValue_size_metric(LogicalVolume.SIZE_METRIC_MB);

            backingDeviceObject.addRef(lv, "LogicalVolumeBackingDevice");

            // Associate the LogicalVolume with its CSDML VolumeGroup object.
            // Find the CSDML StoragePool Object
            com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool sPool = findStoragePool(sp, vpp);

            VolumeGroup vg = null;
            // If the pool is missing from CSDML, the logical volume is left outside any volume
            // group.
            if (sPool != null)
               vg = sPool.getReference_VolumeGroup_AssociatedVolumeGroup();

            // Add the reference to the VolumeGroup object
            if (vg != null)
               vg.addChild_LogicalVolume(lv);

            vSCSIVolumeMapping vm = new vSCSIVolumeMapping(dataStore);
            VirtualDisk vd = bd.getHostingVirtualDisk();
            if (vd != null)
            {
               // The server adapter is the VirtualSCSI with the virtual disk's slot ID in this
               // partition's profile, cast to VirtualSCSIServer.
               vm.addRef((VirtualSCSIServer) (Object) findVSCSI(vd, vpp), "VSCSIServerAdapter");
               vm.addRef(backingDeviceObject, "MappedBackingDevice");
               vm.setPropValue_virtual_target_device_adapter_name(vd.getVirtualTargetDeviceName(bd));
            }

            // handle backup path if configured
            if (bd.isMirroringConfigured() == true)
            {
               // In effect, the mirror link is made from the second device of a pair.
               // findBackingDevice searches only the logical volumes added so far, so when the
               // first device is processed its partner is not found. When the partner is
               // processed, both directions are set at once.
               BackingDevice redundant = bd.getMirroredBackingDevice();
               StoragePool redundantSp = redundant.getStoragePool();
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool csdmlRedundantPool = findStoragePool(redundantSp, (VIOServerPartitionProfile) findPartitionProfile(redundantSp
                  .getPartition(), csdmlSystem));

               if (csdmlRedundantPool != null)
               {
                  com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice csdmlBackup = findBackingDevice(redundant, csdmlRedundantPool);

                  if (csdmlBackup != null)
                  {
                     backingDeviceObject.addRef(csdmlBackup, "RedundantBackingDevice");
                     csdmlBackup.addRef(backingDeviceObject, "RedundantBackingDevice");
                  }
               }
            }

            // When vios is null, the new objects stay without a parent.
            if (vios != null)
            {
               vios.addChild(backingDeviceObject);
               vios.addChild(vm);
            }
         }
      }

      // Virtual Disks can reference either a Disk Drive or a SAN Volume
      List<VirtualSlot> slots = p5Partition.getVirtualSlots();
      for (int j = 0; slots != null && j < slots.size(); j++)
      {
         VirtualSlot vs = slots.get(j);

         // Only virtual disk slots are considered.
         if (vs instanceof VirtualDisk == false)
            continue;

         VirtualDisk vd = (VirtualDisk) vs;

         List<InsulationObject> targetList = vd.getHostedStorage();

         if (targetList == null || targetList.size() <= 0)
            continue;

         for (int y = 0; y < targetList.size(); y++)
         {
            InsulationObject io = targetList.get(y);

            Disk csdmlDiskRef = null;
            com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume csdmlSANVolumeRef = null;
            String name = null;
            // mpio is set only for SAN volume targets.
            boolean mpio = false;

            if (io instanceof Part)
            {
               Part part = (Part) io;
               name = part.getName();
               csdmlDiskRef = findDisk(part, csdmlSystem);
            } else if (io instanceof SANVolume)
            {
               SANVolume sv = (SANVolume) io;
               mpio = sv.isMPIOConfigured();
               csdmlSANVolumeRef = findSANVolume(sv, vpp);
            }

            if (csdmlDiskRef != null || csdmlSANVolumeRef != null)
            {
               // Without a VIOS or its physical volume list, the target is skipped and no backing
               // device is created.
               if (vios == null)
                  continue;

               List<PhysicalVolume> csdPhysicalVolume = vios.getChildren_PhysicalVolume();
               if (csdPhysicalVolume == null)
                  continue;

               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice bi = new com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice(
                  dataStore);

               String bdName = null;
               // The name comes from the first match found: the disk part's name or the CSDML SAN
               // volume's name. With no matching PhysicalVolume, the device is created unnamed and
               // unbound.
               for (int k = 0; bdName == null && k < csdPhysicalVolume.size(); k++)
               {
                  PhysicalVolume ppv = csdPhysicalVolume.get(k);
                  if (csdmlDiskRef != null && ppv.getReference_Disk_AssociatedDisk() == csdmlDiskRef)
                  {
                     bdName = name;
                     bi.addRef(ppv, "PhysicalVolumeBackingDevice");
                  } else if (csdmlSANVolumeRef != null && ppv.getReference_SANVolume_AssociatedSANVolume() == csdmlSANVolumeRef)
                  {
                     bdName = csdmlSANVolumeRef.getPropValue_name();
                     bi.addRef(ppv, "PhysicalVolumeBackingDevice");
                  }
               }
               bi.setPropValue_name(bdName);
               vSCSIVolumeMapping vm = new vSCSIVolumeMapping(dataStore);
               vm.addRef((VirtualSCSIServer) (Object) findVSCSI(vd, vpp), "VSCSIServerAdapter");
               vm.addRef(bi, "MappedBackingDevice");
               vm.setPropValue_virtual_target_device_adapter_name(vd.getVirtualTargetDeviceName(io));
               // For an MPIO SAN volume, the same volume as seen by another VIOS partition is
               // traced to that VIOS's backing device, and the two devices are marked redundant to
               // each other.
               if (mpio == true)
               {
                  SANVolume sv = (SANVolume) io;
                  List<Partition> pl = sv.getPartitions();

                  if (pl != null && pl.size() > 0)
                  {
                     for (int i = 0; i < pl.size(); ++i)
                     {
                        Partition partition = pl.get(i);

                        // The chain runs from the VIOS in vioMap to its first VIOS profile, that
                        // profile's CSDML SAN volume, the first PhysicalVolume referring to it,
                        // and the first BackingDevice referring to that volume. vioMap holds only
                        // VIOS partitions handled earlier, so the link forms when the later of the
                        // two partitions is processed.
                        if (partition != p5Partition)
                        {
                           VIOServer altVios = (VIOServer) vioMap.get(partition);
                           if (altVios != null)
                           {
                              List proflist = altVios.getReverseRefs(VIOServerPartitionProfile.CATEGORY, "PartitionProfile:VIOServerPartitionProfile");

                              if (proflist != null)
                              {
                                 // A non-null profile list is expected to be non-empty.
                                 Reference r = (Reference) proflist.get(0);
                                 VIOServerPartitionProfile spp = (VIOServerPartitionProfile) r.get_systemObject();

                                 if (spp != null)
                                 {

                                    // try to find the san volume for this partition profile and from this
                                    // san volume find the Backing Device and join and mark
                                    com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume csvol = findSANVolume(sv, spp);
                                    if (csvol != null)
                                    {
                                       List csphylist = csvol.getReverseRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");
                                       if (csphylist != null)
                                       {
                                          r = (Reference) csphylist.get(0);
                                          PhysicalVolume cspPhyVol = (PhysicalVolume) r.get_systemObject();
                                          if (cspPhyVol != null)
                                          {
                                             List backlist = cspPhyVol.getReverseRefs(
                                                com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice.CATEGORY,
                                                "BackingDevice");
                                             if (backlist != null)
                                             {
                                                r = (Reference) backlist.get(0);
                                                com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice cs_redunBD =
                                                   (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice) r
                                                      .get_systemObject();
                                                if (cs_redunBD != null)
                                                {
                                                   bi
                                                      .addRef(cs_redunBD,
                                                         "RedundantBackingDevice");
                                                   cs_redunBD
                                                      .addRef(bi,
                                                         "RedundantBackingDevice");
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               if (vios != null)
               {
                  vios.addChild(bi);
                  vios.addChild(vm);
               }
            }
         }
      }
      return deviceMap;
   }

   /**
    * Creates one CSDML SANVolume and one PhysicalVolume for each plan SAN volume of the partition,
    * and returns them keyed by plan volume for addStoragePools. MPIO volumes also get a
    * SANVolumeDriver carrying the reservation policy. Each adapter is joined to the multi-function
    * IOA or fibre channel card found in its slot. Adapters that cannot be found yet are queued
    * under ADAPTERS.
    */
   private Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> addSANVolumes(Partition p5Partition, VIOServer vios, P5System p5System, System newSystem,
      DataStore dataStore, Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs) throws ValidationException
   {
      Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> sanLookupMap = new HashMap<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume>();

      List<SANVolume> volumeList = p5Partition.getSANVolumes();
      if (volumeList != null)
      {
         for (int j = 0; j < volumeList.size(); j++)
         {
            SANVolume sv = volumeList.get(j);
            boolean mpio = sv.isMPIOConfigured();

            // The map is the caller's only route from the plan volume to this new CSDML volume.
            com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = new com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume(dataStore);
            sanLookupMap.put(sv, sanVolume);

            sanVolume.setPropValue_name(sv.getName());
            sanVolume.setPropValue_path_name(sv.getPathName());
            sanVolume.setPropValue_size(((SANVolumeImpl) sv).getSizeMBAsInteger());
            sanVolume.setPropValue_size_metric(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume.SIZE_METRIC_MB);

            sanVolume.setPropValue_logical_unit_number(sv.getTargetLUN());
            sanVolume.setPropValue_worldwide_name(sv.getTargetWorldwideName());
            sanVolume.setPropValue_unique_device_id(sv.getUniqueDeviceID());

            // An MPIO volume that no virtual disk hosts takes its first partition's name as its
            // IEEE volume name. Every other volume keeps its own value.
            if (mpio == true && (sv.getHostingVirtualDiskList() == null || sv.getHostingVirtualDiskList().size() == 0))
               sanVolume.setPropValue_ieee_volume_name(sv.getPartitions().get(0).getName());
            else
               sanVolume.setPropValue_ieee_volume_name(sv.getIeeeVolumeName());

            // This object is added as a child under the VIOServer object
            SANVolumeDriver diskDriver = null;
            if (mpio == true)
            {
               // see if we have a driver that alread references this san volume.
               List reverse = sanVolume.getReverseRefs(SANVolumeDriver.CATEGORY, "Driver:DiskDriver:SANVolumeDriver");

               // A driver that already references this volume is reused; otherwise a new one is
               // created under the VIOS.
               if (reverse == null || reverse.size() == 0)
               {
                  diskDriver = new SANVolumeDriver(dataStore);
                  diskDriver.addRef(sanVolume, "SANVolume");
                  vios.addChild_DiskDriver(diskDriver);
               } else
               {
                  Reference ref = (Reference) reverse.get(0);
                  SystemObject so = ref.get_systemObject();

                  diskDriver = (SANVolumeDriver) (Object) so;
               }

               diskDriver.setPropValue_reservation_policy(sv.getReservationPolicy());
               diskDriver.setPropValue_mpio_enabled(Boolean.TRUE);
            }

            List<Part> adapters = sv.getSANVolumeAdapatersList(p5Partition);

            if (adapters != null && adapters.size() > 0)
            {
               for (int y = 0; y < adapters.size(); y++)
               {
                  Part part = adapters.get(y);
                  boolean joined = false;

                  // Cards whose feature code the LPAR properties mark as multi-function LAN/fibre
                  // are tried as a multi-function IOA first, but only when the part has ports, and
                  // then as a fibre channel card. All other cards are tried only as fibre channel.
                  if (LPARConfigProperties.getProperties().isIOAMultiFunctionLanFibre(part.getFeature()))
                  {
                     if (part.getPorts() != null)
                     {
                        MultiFunctionIOA fc = findMultiFunctionIOA(part, newSystem);

                        if (fc != null)
                        {
                           sanVolume.setReference_MultiFunctionIOA_Adapter(fc);
                           // For MPIO, the volume's dynamic tracking and error recovery settings
                           // are copied onto the adapter card. On a card shared by several
                           // volumes, the last volume processed decides these values.
                           if (mpio == true)
                           {
                              fc.setPropValue_dynamic_tracking(sv.getMpioDynamicTracking());
                              fc.setPropValue_error_recovery(sv.getMpioErrorRecovery());
                           }
                           joined = true;
                        }
                     }

                     if (joined == false)
                     {
                        // try to join this sanvolume to a fibre channel adapter
                        FibreChannel fc = findFibreChannel(part, newSystem);
                        if (fc != null)
                        {
                           sanVolume.setReference_FibreChannel_Adapter(fc);
                           if (mpio == true)
                           {
                              fc.setPropValue_dynamic_tracking(sv.getMpioDynamicTracking());
                              fc.setPropValue_error_recovery(sv.getMpioErrorRecovery());
                           }
                           joined = true;
                        }

                     }
                  } else
                  {
                     // try to join this sanvolume to a fibre channel adapter
                     FibreChannel fc = findFibreChannel(part, newSystem);
                     if (fc != null)
                     {
                        sanVolume.setReference_FibreChannel_Adapter(fc);
                        if (mpio == true)
                        {
                           fc.setPropValue_dynamic_tracking(sv.getMpioDynamicTracking());
                           fc.setPropValue_error_recovery(sv.getMpioErrorRecovery());
                        }
                        joined = true;
                     }

                  }

                  // joined stays false only when neither lookup found a card. The part then waits
                  // for resolveUnresolvedReferences.
                  if (joined == false)
                  {
                     // add it to the map for later use
                     addUnresolvedReference(sv, part, SANVolumeImpl.ADAPTERS, biDirectionalRefs);
                  }
               }
            }

            // Add a PhysicalVolume entity to the CSDML
            PhysicalVolume pv = new PhysicalVolume(dataStore);
            // This PhysicalVolume is what addStoragePools, addBackingDevices and the install
            // target lookups later find through its reference to the SAN volume.
            pv.addRef(sanVolume, "AssociatedSANVolume");
            pv.setPropValue_name(sv.getName());
            // Size and metric are copied from the SAN volume just set, so they are in megabytes.
            pv.setPropValue_size(sanVolume.getPropValue_size());
            pv.setPropValue_size_metric(sanVolume.getPropValue_size_metric());

            if (vios != null)
            {
               vios.addChild(sanVolume);
               vios.addChild(pv);
            }
         }
      }
      return sanLookupMap;
   }

   /**
    * Creates a CSDML StoragePool and a VolumeGroup of the same name for each plan storage pool of
    * the partition. The pool's physical disks and SAN volumes are linked to that volume group.
    * Disks not yet present in CSDML are queued under PHYSICAL_DISKS.
    */
   private Map<StoragePool, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool> addStoragePools(Partition p5Partition, VIOServer vios, P5System p5System, System newSystem,
      DataStore dataStore, Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> sanMap, Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs)
      throws ValidationException
   {
      Map<StoragePool, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool> spLookupMap = new HashMap<StoragePool, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool>();

      List<StoragePool> spList = p5Partition.getStoragePools();
      for (int j = 0; spList != null && j < spList.size(); j++)
      {
         // Add a StoragePool object
         StoragePool sp = spList.get(j);

         com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool sPool = new com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool(dataStore);
         spLookupMap.put(sp, sPool);

         sPool.setPropValue_name(sp.getName());

         // This is an identity comparison: only the exact pool object returned as the partition's
         // default is flagged.
         if (sp == p5Partition.getDefaultStoragePool())
            sPool.setPropValue_default(Boolean.TRUE);
         else
            sPool.setPropValue_default(Boolean.FALSE);

         // Add a corresponding VolumeGroup entity in CSDML
         VolumeGroup vg = new VolumeGroup(dataStore);

         vg.setPropValue_name(sp.getName());
         vg.setPropValue_size(sp.getSizeMBAsInteger());
         vg.setPropValue_size_metric(VolumeGroup.SIZE_METRIC_MB);

         // Set up the SystemObject reference from the StoragePool to the VolumeGroup
         sPool.addRef(vg, "AssociatedVolumeGroup");

         // Get the list of Storage Pool physical disks
         List<Part> pList = sp.getPhysicalDisks();
         if (pList != null && pList.size() > 0)
         {
            for (int k = 0; k < pList.size(); k++)
            {
               Part devPart = pList.get(k);
               Disk disk = findDisk(devPart, newSystem);

               if (disk != null)
                  addDiskReferenceForStoragePool(devPart, disk, vg, vios);
               else
                  addUnresolvedReference(sp, devPart, StoragePoolImpl.PHYSICAL_DISKS, biDirectionalRefs);
            }
         }

         List svList = sp.getSanVolumes();

         if (svList != null && svList.size() > 0)
         {
            for (int k = 0; svList != null && k < svList.size(); k++)
            {
               SANVolume svPart = (SANVolume) svList.get(k);
               // sanMap holds only this partition's volumes from addSANVolumes, so a pool volume
               // that belongs to another partition is skipped.
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = sanMap.get(svPart);

               if (sanVolume != null)
               {
                  // get the physical volume attached to the san volume, set its values and
                  // reference it from the volume group
                  List rLst = sanVolume.getReverseRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");

                  // The reverse reference list is expected to hold the PhysicalVolume created by
                  // addSANVolumes. Its name and size are rewritten from the SAN volume.
                  Reference ref = (Reference) rLst.get(0);
                  PhysicalVolume pv = (PhysicalVolume) ref.get_systemObject();

                  pv.setPropValue_name(sanVolume.getPropValue_name());
                  pv.setPropValue_size(sanVolume.getPropValue_size());
                  pv.setPropValue_size_metric(sanVolume.getPropValue_size_metric());

                  vg.addRef(pv, "AssociatedPhysicalVolume");
                  if (vios != null)
                     vios.addChild(pv);
               }

            }
         }

         if (vios != null)
         {
            vios.addChild_StoragePool(sPool);
            vios.addChild(vg);
         }
      }
      return spLookupMap;
   }

   /**
    * Creates a backup-interface EtherChannel for each physical port, across all units, backplanes
    * and slots, that carries a second backup network adapter. The port becomes the channel's
    * primary adapter, and the backup NIC (a port or a logical HEA port) becomes its backup. If the
    * port backs a shared Ethernet adapter, that adapter is rewired to target the new channel
    * instead of the port.
    */
   private void addBackupEthernet(P5System p5System, System csdmlSystem, DataStore datastore, Map<Partition, OperatingSystem> osMap) throws ValidationException
   {
      // Special processing for backup ethernet device that might be conatined
      // in the system object as a whole
      Unit[] units = p5System.getUnits();
      for (int i = 0; i < units.length; i++)
      {
         List<Backplane> backplanes = units[i].getBackplanes();
         for (int j = 0; j < backplanes.size(); j++)
         {

            List<Slot> slots = backplanes.get(j).getSlots();
            for (int k = 0; k < slots.size(); k++)
            {
               Part part = slots.get(k).getPart();
               if (part != null)
               {
                  List<Port> portlist = part.getPorts();
                  for (int x = 0; portlist != null && x < portlist.size(); x++)
                  {
                     Port port = portlist.get(x);
                     // if this port has a backup attached
                     // then lets create a backup ethernet object
                     BackupNetworkAdapter backupNetworkAdapter2 = port.getBackupNetworkAdapter2();
                     // Only ports with a second backup adapter get a channel here. The backup
                     // adapters of plan EtherChannels are handled in addEtherChannels.
                     if (backupNetworkAdapter2 != null)
                     {
                        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel eth = new com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel(
                           datastore);
                        eth.setPropValue_name(backupNetworkAdapter2.getName());
                        eth.setPropValue_enable_alternate_address(Boolean.FALSE);
                        eth.setPropValue_hash_mode(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DEFAULT);
                        eth.setPropValue_mode(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_STANDARD);
                        // Mode, hash mode and flags are fixed defaults here, whereas
                        // addEtherChannels copies them from the plan.
                        eth.setPropValue_enable_jumbo_frames(Boolean.FALSE);

                        // need to join this ether channel with the port that is
                        // installed
                        // need to join this ether channel with the backup port
                        EthernetPort pPort = findEthernetPort(port, csdmlSystem);

                        InsulationObject io = backupNetworkAdapter2.getBackupNic();

                        if (io instanceof Port)
                        {
                           EthernetPort bPort = findEthernetPort((Port) backupNetworkAdapter2.getBackupNic(), csdmlSystem);

                           eth.setReference_EthernetPort_BackupAdapterPort(bPort);
                        } else if (io instanceof HostEthernetAdapterLogicalPort)
                        {
                           HostEthernetAdapterLogicalPort heBack = (HostEthernetAdapterLogicalPort) backupNetworkAdapter2.getBackupNic();
                           // The HEA backup's partition is expected to be in osMap as a VIOS. The
                           // first partition profile that refers to that VIOS is used.
                           VIOServer vioServer = (VIOServer) osMap.get(heBack.getPartition());
                           Reference ref = (Reference) vioServer.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile").get(0);

                           com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort csPort = findHEAPort(heBack, (PartitionProfile) ref.get_systemObject(),
                              csdmlSystem);
                           eth.setReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort(csPort);
                        }
                        eth.addReference_EthernetPort_PrimaryAdapterPort(pPort);
                        eth.setPropValue_automatic_recover_to_main_channel(backupNetworkAdapter2.getAutoRecover());
                        String ip = backupNetworkAdapter2.getPingAddress();
                        eth.setPropValue_ping_address(ip);

                        // Retries and timeout are written only when a ping address exists; without
                        // one, both are set to null.
                        eth.setPropValue_number_of_retries(ip != null ? backupNetworkAdapter2.getNumRetries() : null);
                        eth.setPropValue_retry_timeout(ip != null ? backupNetworkAdapter2.getRetryTimeout() : null);

                        eth.setPropValue_interface_backup(Boolean.TRUE);

                        SharedEthernetAdapter shared = port.getSharedEthernetAdapter();
                        if (shared != null)
                        {
                           VIOServer vio = (VIOServer) osMap.get(shared.getPartition());
                           if (vio != null)
                           {
                              com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter sea = findSharedEthernetAdapter(shared, vio);
                              if (sea != null)
                              {
                                 // The physical port reference is cleared first, so the adapter
                                 // ends up targeting only the EtherChannel.
                                 sea.setReference_EthernetPort_PhysicalAdapterPort(null);
                                 sea.setReference_EtherChannel_TargetDevice(eth);
                              }
                           }
                        }

                        // If the part's controller partition is not a mapped VIOS, the channel is
                        // created but attached to no parent.
                        VIOServer v2 = (VIOServer) osMap.get(part.getTopLevelControllerPartition());

                        if (v2 != null)
                           v2.addChild_EtherChannel(eth);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Creates a CSDML SharedEthernetAdapter for each plan adapter of the partition. It copies the
    * name, failover ping address, threading and high availability mode, then links the backing
    * adapter, the virtual LANs, the default adapter and the control channel. A backing adapter not
    * yet found is queued under ADAPTER.
    */
   private void addSharedEthernetAdapters(Partition p5Partition, VIOServer vios, PartitionProfile partProf, P5System p5System, System newSystem, DataStore dataStore,
      Map<EtherChannel, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel> etherChannelMap, Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs)
      throws ValidationException
   {
      // Add SharedEthernet resources for this partition
      List<SharedEthernetAdapter> shList = p5Partition.getSharedEthernetAdapters();
      for (int j = 0; shList != null && j < shList.size(); j++)
      {
         SharedEthernetAdapter sh = shList.get(j);
         com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter sharedEthApadater = new com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter(
            dataStore);
         sharedEthApadater.setPropValue_name(sh.getName());
         sharedEthApadater.setPropValue_ping_address_for_failover(sh.getFailoverPingAddress());

         sharedEthApadater.setPropValue_threading(sh.getThreading());

         // Map the HA mode settings from the parser representation to CSDML representation
         String mode = sh.getHaMode();
         String value = null;
         // Null or "HA_MODE_DISABLED" maps to disabled, and "HA_MODE_AUTO" and "HA_MODE_BACKUP"
         // map to their CSDML constants. Any other text leaves value null, so the property is not
         // set.
         if (mode != null && mode.equals("HA_MODE_DISABLED") == false)
         {
            if (mode.equals("HA_MODE_AUTO") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_AUTO;
            else if (mode.equals("HA_MODE_BACKUP") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_BACKUP;
         } else
            value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_DISABLED;

         if (value != null)
            sharedEthApadater.setPropValue_high_availability_mode(value);

         // Resolve the references from SharedEthernetAdapter
         InsulationObject lbObj = sh.getAdapter();
         if (lbObj != null)
         {
            // EtherChannel
            if (lbObj instanceof EtherChannel)
            {
               EtherChannelImpl etherChannel = (EtherChannelImpl) lbObj;

               // Use the ether channel map to find the appropriate CSDML equivalent of the linked EtherChannel
               com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel csdmlECRef = etherChannelMap.get(etherChannel);
               // etherChannelMap holds only this partition's channels, so a channel from elsewhere
               // is queued.
               if (csdmlECRef != null)
                  sharedEthApadater.setReference_EtherChannel_TargetDevice(csdmlECRef);
               // Else if not available at this time, then add to the unresolved list
               else
               {
                  addUnresolvedReference(sh, etherChannel, SharedEthernetAdapterImpl.ADAPTER, biDirectionalRefs);
               }
            }
            // Physical Port
            else if (lbObj instanceof Port)
            {
               // Try to resolve the port
               Port adapterPort = (Port) lbObj;
               EthernetPort ref = findEthernetPort(adapterPort, newSystem);

               if (ref != null)
                  sharedEthApadater.setReference_EthernetPort_PhysicalAdapterPort(ref);
               else
               {
                  addUnresolvedReference(sh, adapterPort, SharedEthernetAdapterImpl.ADAPTER, biDirectionalRefs);
               }
            }
            // HEA Logical Port
            else if (lbObj instanceof HostEthernetAdapterLogicalPort)
            {
               HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort) lbObj;
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort ref = findHEAPort(logicalPort, partProf, newSystem);
               if (ref != null)
                  sharedEthApadater.setReference_HostEthernetAdapterLogicalPort_LogicalAdapterPort(ref);
               else
               {
                  addUnresolvedReference(sh, logicalPort, SharedEthernetAdapterImpl.ADAPTER, biDirectionalRefs);
               }
            }
         }

         // Resolve the virtual lan references from SharedEthernetAdapter
         List<VirtualEthernet> virtuallp = sh.getVirtualNics();

         for (int k = 0; virtuallp != null && k < virtuallp.size(); ++k)
         {
            VirtualEthernet v = virtuallp.get(k);
            // Virtual LANs are found by slot ID in this partition's profile.
            VirtualLAN vlan = findVLAN(v, partProf);

            sharedEthApadater.addReference_VirtualLAN_VirtualEthernetAdapter(vlan);
         }

         // Process default virtual nic
         VirtualEthernet defaultVN = sh.getDefaultVirtualNic();
         if (defaultVN != null)
         {
            VirtualLAN vlan = findVLAN(defaultVN, partProf);
            sharedEthApadater.setReference_VirtualLAN_DefaultEthernetAdapter(vlan);
            Integer vid = defaultVN.getVlanIDAsInteger();
            if (vid != null)
               sharedEthApadater.setPropValue_default_ID(vid.toString());
         }

         // The default PVID, when set, overwrites the ID taken from the default virtual NIC. A NIC
         // with VLAN 5 and a PVID of 7 leave "7".
         Integer iPvid = sh.getDefaultPvID();
         if (iPvid != null)
         {
            int pv = iPvid.intValue();

            sharedEthApadater.setPropValue_default_ID(pv + "");
         }

         // Process the controlChannel stuff
         VirtualEthernet ccVirtual = sh.getControlChannelVirtualNic();
         if (ccVirtual != null)
         {
            VirtualLAN controlChannelVLAN = findVLAN(ccVirtual, partProf);
            sharedEthApadater.setReference_VirtualLAN_ControlChannelAdapter(controlChannelVLAN);
         }

         if (vios != null)
            vios.addChild_SharedEthernetAdapter(sharedEthApadater);
      }
   }

   /**
    * Creates a CSDML EtherChannel for each plan EtherChannel of the partition, mapping the name,
    * alternate MAC, hash mode, mode and jumbo frames. It then links the primary and backup
    * adapters and queues any that are not yet found. The channels are returned keyed by plan
    * object for addSharedEthernetAdapters.
    */
   private Map<EtherChannel, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel> addEtherChannels(Partition p5Partition, VIOServer vios, P5System p5system, System newSystem,
      DataStore datastore, Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs) throws ValidationException
   {
      Map<EtherChannel, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel> lbMap = new HashMap<EtherChannel, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel>();
      List<EtherChannel> ecList = p5Partition.getEtherChannels();
      for (int j = 0; ecList != null && j < ecList.size(); j++)
      {
         EtherChannel ec = ecList.get(j);
         com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel lbObj = new com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel(datastore);
         lbMap.put(ec, lbObj);

         // Set properties
         lbObj.setPropValue_name(ec.getName());

         String value = ec.getAlternateMacAddress();
         if (value == null)
            lbObj.setPropValue_enable_alternate_address(Boolean.FALSE);
         else
         {
            // The alternate MAC text is parsed into a HexString, and its presence alone enables
            // the alternate address.
            HexString alternateMacAddress = new HexString(value);
            lbObj.setPropValue_enable_alternate_address(Boolean.TRUE);
            lbObj.setPropValue_alternate_mac_address(alternateMacAddress);
         }

         value = null;

         String mode = ec.getHashMode();
         // Null or "HASH_MODE_DEFAULT" maps to the default, and the three port-based names map to
         // their constants. Unrecognised text leaves the property unset.
         if (mode != null && mode.equals("HASH_MODE_DEFAULT") == false)
         {
            if (mode.equals("HASH_MODE_SOURCE_PORT") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_SOURCE_PORT;
            else if (mode.equals("HASH_MODE_DEST_PORT") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DST_PORT;
            else if (mode.equals("HASH_MODE_SOURCE_DEST_PORT") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_SOURCE_DST_PORT;
         } else
            value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DEFAULT;
         if (value != null)
            lbObj.setPropValue_hash_mode(value);

         value = null;

         mode = ec.getMode();
         // Null or "MODE_STANDARD" gives standard, while "MODE_ROUND_ROBIN" and
         // "MODE_IEEE_802_3AD" give their constants. Anything else leaves the mode unset.
         if (mode != null && mode.equals("MODE_STANDARD") == false)
         {
            if (mode.equals("MODE_ROUND_ROBIN") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_ROUNDROBIN;
            else if (mode.equals("MODE_IEEE_802_3AD") == true)
               value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_IEEE802_3AD;
         } else
            value = com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_STANDARD;
         if (value != null)
            lbObj.setPropValue_mode(value);

         lbObj.setPropValue_enable_jumbo_frames(ec.getJumboFramesEnabled());

         // Handle the primary network adpaters
         List<InsulationObject> adapters = ec.getPrimaryNetworkAdapters();
         for (int i = 0; adapters != null && i < adapters.size(); i++)
         {
            InsulationObject obj = adapters.get(i);

            if (obj instanceof Port)
            {
               Port adapterPort = (Port) obj;
               EthernetPort ref = findEthernetPort(adapterPort, newSystem);

               // If the port resource has been added to the newSystem object, then resolve the
               // reference right now, otherwise add to the unresolved list.
               if (ref != null)
                  lbObj.addReference_EthernetPort_PrimaryAdapterPort(ref);
               else
               {
                  addUnresolvedReference(ec, adapterPort, EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS, biDirectionalRefs);
               }
            } else if (obj instanceof HostEthernetAdapterLogicalPort)
            {
               // Try to resolve the port
               HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort) obj;
               // The primary logical HEA port is searched for through this partition's default
               // profile.
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort ref = findHEAPort(logicalPort, findPartitionProfile(p5Partition, newSystem), newSystem);

               // If the logical host ethernet port resource has been added to the newSystem object, then resolve the
               // reference right now, otherwise add to the unresolved list.
               if (ref != null)
                  lbObj.addReference_HostEthernetAdapterLogicalPort_PrimaryLogicalAdapterPort(ref);
               else
               {
                  addUnresolvedReference(ec, logicalPort, EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS, biDirectionalRefs);
               }
            }
         }

         // Handle the backup network adpater
         BackupNetworkAdapter ba = ec.getBackupNetworkAdapter();
         if (ba != null)
         {
            InsulationObject obj = ba.getBackupNic();

            if (obj instanceof Port)
            {
               Port bbPort = (Port) obj;
               EthernetPort backup = findEthernetPort(bbPort, newSystem);

               // If the port resource has been added to the newSystem object, then resolve the
               // reference right now, otherwise add to the unresolved list.
               if (backup != null)
                  lbObj.setReference_EthernetPort_BackupAdapterPort(backup);
               else
               {
                  addUnresolvedReference(ec, bbPort, EtherChannelImpl.BACKUP_NETWORK_ADAPTER, biDirectionalRefs);
               }
            } else if (obj instanceof HostEthernetAdapterLogicalPort)
            {
               HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort) obj;
               // The backup logical HEA port is searched for through the first partition profile
               // that refers to the VIOS, so vios must not be null here.
               List reverse = vios.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");

               PartitionProfile profile = (PartitionProfile) ((Reference) reverse.get(0)).get_systemObject();
               com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort backUpLogicalPort = findHEAPort(logicalPort, profile, newSystem);
               if (backUpLogicalPort != null)
                  lbObj.setReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort(backUpLogicalPort);
               else
               {
                  addUnresolvedReference(ec, logicalPort, EtherChannelImpl.BACKUP_NETWORK_ADAPTER, biDirectionalRefs);
               }
            }

            lbObj.setPropValue_automatic_recover_to_main_channel(ba.getAutoRecover());
            String backIP = ba.getPingAddress();
            lbObj.setPropValue_ping_address(backIP);
            // Retries and timeout are set only when a ping address exists, as in
            // addBackupEthernet.
            lbObj.setPropValue_number_of_retries(backIP != null ? ba.getNumRetries() : null);
            lbObj.setPropValue_retry_timeout(backIP != null ? ba.getRetryTimeout() : null);
         }

         // Plan channels are marked as not being interface backups, which sets them apart from the
         // channels that addBackupEthernet creates.
         lbObj.setPropValue_interface_backup(Boolean.FALSE);

         if (vios != null)
         {
            vios.addChild_EtherChannel(lbObj);
         }

      }
      return lbMap;
   }

   /**
    * Records that source must later be linked to target through property. The nested map and list
    * are created on first use, targets keep their insertion order, and a target added twice
    * appears twice.
    */
   private void addUnresolvedReference(InsulationObject source, InsulationObject target, Property property,
      Map<InsulationObject, Map<Property, List<InsulationObject>>> biDirectionalRefs)
   {

      Map<Property, List<InsulationObject>> refTypeMap = biDirectionalRefs.get(source);

      if (refTypeMap == null)
         refTypeMap = new HashMap<Property, List<InsulationObject>>();

      List<InsulationObject> refList = refTypeMap.get(property);
      if (refList == null)
      {
         refList = new ArrayList<InsulationObject>();
         refTypeMap.put(property, refList);
      }

      refList.add(target);
      // Putting the source back is harmless when its map was already present, and needed when the
      // map was just created.
      biDirectionalRefs.put(source, refTypeMap);

   }

   /**
    * Attaches the disk's PhysicalVolume to the volume group and places it under the VIOS. Only the
    * first PhysicalVolume that refers to the disk is used.
    */
   private void addDiskReferenceForStoragePool(Part disk, Disk pDisk, VolumeGroup vg, VIOServer vios) throws ValidationException
   {
      PhysicalVolume pv = null;

      // Has a corresponding PhysicalVolume been added to the Disk, if so,
      // use the reference to link up with the CSDML PhysicalVolume that was already added
      List reverse = pDisk.getReverseRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");

      if (reverse != null && reverse.size() > 0)
      {
         Reference r = (Reference) reverse.get(0);
         pv = (PhysicalVolume) r.get_systemObject();
      }

      vg.addRef(pv, "AssociatedPhysicalVolume");
      if (vios != null)
         vios.addChild(pv);
   }

   /**
    * Creates an Ethernet install resource on the OS that points to the install source: a virtual
    * LAN, a physical Ethernet port or a logical HEA port. It also links the OS to an install image
    * resource of the system. Image resources are looked up by key and created when missing, so
    * partitions whose OS yields the same key share one resource.
    */
   private void addInstallSourceReferenceForPartition(OperatingSystem os, SystemObject installSource, System csdmlSystem, DataStore dataStore) throws ValidationException
   {

      EthernetInstallResource eir = new EthernetInstallResource(dataStore);
      os.setChild_EthernetInstallResource(eir);

      if ((Object) installSource instanceof VirtualLAN)
         eir.setReference_VirtualLAN_OSInstallEthernetVirtual((VirtualLAN) (Object) installSource);
      else if (installSource instanceof EthernetPort)
         eir.setReference_EthernetPort_associatedLanCardPort((EthernetPort) installSource);
      else if (installSource instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
         eir.setReference_HostEthernetAdapterLogicalPort_associatedLHEAPort(
            (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) installSource);

      String imageResourceKey = null;

      // install image resources are uniquely identified by version and kind alone,
      // so the resource name corresponds to the version of the Kind
      if (os instanceof VIOServer)
      {
         imageResourceKey = "VIOS";
      } else
      {
         String version = os.getPropValue_version();

         if (os instanceof AIX)
            imageResourceKey = "AIX" + version;
         else
         {
            String distro = ((Linux) os).getPropValue_distro();

            // A Linux OS with no distro gets no key and therefore no image resource.
            if (distro != null)
               imageResourceKey = distro + version;
         }

         if (imageResourceKey != null)
         {
            // remove the point of the version
            int index = imageResourceKey.indexOf('.');

            // Only the first dot is removed: "AIX" with version "5.3" gives "AIX53", while version
            // "6.1.2" gives "AIX61.2".
            if (index != -1)
               imageResourceKey = imageResourceKey.substring(0, index) + imageResourceKey.substring(index + 1);
         }
      }

      // Only link an install image resource when a key could be built for the OS
      if (imageResourceKey != null)
      {
         OSInstallResource osResource = null;

         List osInstallResourceList = csdmlSystem.getChildren_OSInstallResource();

         for (int j = 0; osInstallResourceList != null && j < osInstallResourceList.size(); j++)
         {
            OSInstallResource resource = (OSInstallResource) osInstallResourceList.get(j);

            if (imageResourceKey.equals(resource.getPropValue_resourcename()))
            {
               osResource = resource;
               break;
            }
         }

         if (osResource == null)
         {
            osResource = new OSInstallResource(dataStore);
            csdmlSystem.addChild_OSInstallResource(osResource);
            osResource.setPropValue_resourcename(imageResourceKey);
         }

         os.setReference_OSInstallResource_InstallImageResource(osResource);
      }
   }

   /**
    * Returns the first VLAN in the profile whose slot equals the virtual Ethernet adapter's slot
    * ID, or null if none does. The profile must have a VLAN list.
    */
   private VirtualLAN findVLAN(VirtualEthernet ve, PartitionProfile profile)
   {
      Integer index = ve.getSlotID();
      List vlList = profile.getChildren_VirtualLAN();

      for (int i = 0; i < vlList.size(); i++)
      {
         VirtualLAN vl = (VirtualLAN) vlList.get(i);
         if (vl.getPropValue_slot().equals(index))
            return vl;
      }
      return null;
   }

   /**
    * The same slot ID lookup, for virtual SCSI adapters. addBackingDevices casts the result to
    * VirtualSCSIServer.
    */
   private VirtualSCSI findVSCSI(VirtualDisk vd, PartitionProfile profile)
   {
      Integer slotID = vd.getSlotID();
      List scsiList = profile.getChildren_VirtualSCSI();

      for (int i = 0; i < scsiList.size(); i++)
      {
         VirtualSCSI vs = (VirtualSCSI) scsiList.get(i);
         if (vs.getPropValue_slot().equals(slotID))
            return vs;
      }
      return null;
   }

   /**
    * Finds a SAN volume under the profile's VIOS by name. Returns null for a null plan volume, a
    * missing name or no match. The profile must reference a VIOS.
    */
   private com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume findSANVolume(SANVolume v, VIOServerPartitionProfile profile)
   {
      com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume adp = null;

      VIOServer os = profile.getReference_VIOServer_OS();
      List sanList = os.getChildren_SANVolume();

      if (sanList != null && sanList.size() > 0)
      {
         for (int i = 0; adp == null && i < sanList.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sav = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume) sanList.get(i);
            String name = sav.getPropValue_name();
            String valName = v != null ? v.getName() : null;
            if (name != null && valName != null && valName.equals(name))
               adp = sav;
         }
      }

      return adp;
   }

   /**
    * The same name lookup, for storage pools under the profile's VIOS.
    */
   private com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool findStoragePool(StoragePool pool, VIOServerPartitionProfile profile)
   {
      com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool adp = null;

      VIOServer os = profile.getReference_VIOServer_OS();
      List sanList = os.getChildren_StoragePool();

      if (sanList != null && sanList.size() > 0)
      {
         for (int i = 0; adp == null && i < sanList.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool sav = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool) sanList.get(i);
            String name = sav.getPropValue_name();
            String valName = pool != null ? pool.getName() : null;
            if (name != null && valName != null && valName.equals(name))
               adp = sav;
         }
      }

      return adp;
   }


   /**
    * Searches through the pool's volume group: the backing devices referring to each logical
    * volume are checked by name, and the first match wins. Only backing devices tied to a logical
    * volume can be reached this way.
    */
   private com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice findBackingDevice(BackingDevice bdp, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool pool)
   {
      com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice adp = null;

      // get volume group of the supplided storage pool
      VolumeGroup vg = pool.getReference_VolumeGroup_AssociatedVolumeGroup();
      List lvl = vg.getChildren_LogicalVolume();

      if (lvl != null && lvl.size() > 0)
      {
         for (int i = 0; adp == null && i < lvl.size(); ++i)
         {
            LogicalVolume lv = (LogicalVolume) lvl.get(i);
            List bdevls = lv.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice.CATEGORY, "BackingDevice");
            if (bdevls != null && bdevls.size() > 0)
            {
               for (int b = 0; adp == null && b < bdevls.size(); ++b)
               {
                  Reference ref = (Reference) bdevls.get(b);
                  com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice bd = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice) ref.get_systemObject();
                  if (bd.getPropValue_name().equals(bdp.getName()))
                  {
                     adp = bd;
                  }
               }
            }
         }
      }
      return adp;
   }

   /**
    * Looks up the VIOS's shared Ethernet adapters by name; the first match wins.
    */
   private com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter findSharedEthernetAdapter(SharedEthernetAdapter sh, VIOServer vios)
   {
      com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter adp = null;
      List sanList = vios.getChildren_SharedEthernetAdapter();
      if (sanList != null && sanList.size() > 0)
      {
         for (int i = 0; adp == null && i < sanList.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter sav = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter) sanList.get(i);
            String name = sav.getPropValue_name();
            String valName = sh != null ? sh.getName() : null;
            if (name != null && valName != null && valName.equals(name))
               adp = sav;
         }
      }
      return adp;
   }

   /**
    * Looks up the VIOS's EtherChannels by name, including any channels made by addBackupEthernet;
    * the first match wins.
    */
   private com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel findEtherChannel(EtherChannel ec, VIOServer vios)
   {
      com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel adp = null;
      List eriChannelList = vios.getChildren_EtherChannel();
      if (eriChannelList != null && eriChannelList.size() > 0)
      {
         for (int i = 0; adp == null && i < eriChannelList.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel sav = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel) eriChannelList.get(i);
            String name = sav.getPropValue_name();
            String valName = ec != null ? ec.getName() : null;
            if (name != null && valName != null && valName.equals(name))
               adp = sav;
         }
      }
      return adp;
   }

   /**
    * The slot holding the part must be a PCI slot. Its card is returned only when it is a fibre
    * channel card.
    */
   private FibreChannel findFibreChannel(Part part, System newSystem)
   {
      if (part == null || newSystem == null)
         return null;

      com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = findSlot(part.getSlot(), newSystem);
      if (csdmlSlot != null)
      {
         PCISlot slot = (PCISlot) csdmlSlot;
         if ((Object) slot.getChild_PCICard() instanceof FibreChannel)
            return (FibreChannel) (Object) slot.getChild_PCICard();
      }

      return null;
   }

   /**
    * Works like findFibreChannel, but returns the card only when it is a multi-function IOA.
    */
   private MultiFunctionIOA findMultiFunctionIOA(Part part, System newSystem)
   {
      if (part == null || newSystem == null)
         return null;

      com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = findSlot(part.getSlot(), newSystem);
      if (csdmlSlot != null)
      {
         PCISlot slot = (PCISlot) csdmlSlot;
         if ((Object) slot.getChild_PCICard() instanceof MultiFunctionIOA)
            return (MultiFunctionIOA) (Object) slot.getChild_PCICard();
      }

      return null;

   }

   /**
    * The slot holding the part is expected to be a drive slot holding a Disk; either cast throws
    * ClassCastException otherwise.
    */
   private Disk findDisk(Part disk, System csdmlSystem)
   {
      if (disk == null || csdmlSystem == null)
         return null;

      com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = findSlot(disk.getSlot(), csdmlSystem);
      Disk diskObj = null;
      if (slot != null)
         diskObj = (Disk) (Object) ((DriveSlot) slot).getChild_Drive();

      return diskObj;
   }

   /**
    * Annotates a unit with its plan comment unless an identical annotation already refers to it,
    * then maps the unit's inventory status to the exists property.
    */
   private void addCommentAndOrderStatus(System csdmlSystem, com.ibm.p2v.lvt.csdmlbeans.hardware.Unit csdmlUnit, Unit insulationUnit, DataStore ds) throws ValidationException
   {
      // Add comment for unit if present
      String comment = insulationUnit.getComments();
      if (comment != null && comment.length() > 0)
      {
         boolean addComment = true;

         // First check to see if the comment already exists for the object
         List list = csdmlUnit.getReverseRefs(Annotation.CATEGORY, Annotation.TYPE);
         // The comparison is by comment text across all annotations that refer to the unit, so
         // running the handler again adds no duplicate comments.
         for (int j = 0; list != null && addComment == true && j < list.size(); j++)
         {
            Annotation an = (Annotation) (Object) ((Reference) list.get(j)).get_systemObject();
            String value = an.getPropValue_comment();
            if (value != null && value.equals(comment) == true)
               addComment = false;
         }

         if (addComment == true)
         {
            Annotation annotation = new Annotation(ds);
            annotation.setPropValue_comment(comment);
            annotation.addReference_Hardware(csdmlUnit, null);
            csdmlSystem.addChild_Annotation(annotation);
         }
      }

      // Add the inventory status, if available
      String status = insulationUnit.getInventoryStatus();

      // "INVENTORY_EXISTS_OEM" maps to EXISTS_OEM and "INVENTORY_EXISTS_IBM" maps to EXISTS_OWN.
      // Any other status gives EXISTS_IBM. The status must be non-null.
      if (status.equals("INVENTORY_EXISTS_OEM") == true)
         csdmlUnit.setPropValue_exists(Device.EXISTS_OEM);
      else if (status.equals("INVENTORY_EXISTS_IBM") == true)
         csdmlUnit.setPropValue_exists(Device.EXISTS_OWN);
      else
         csdmlUnit.setPropValue_exists(Device.EXISTS_IBM);
   }

   /**
    * Handles a slot's comment the same way as a unit's, and also copies the serial number and
    * inventory status to the device in the slot. The device is taken from PCI, drive, GX or HEA
    * slots; other slot kinds get only the comment. Returns the plan slot for the caller's fixups.
    */
   private com.ibm.spt.insulation.p5.Slot addCommentAndSerialNumber(System csdmlSystem, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Unit insulationUnit, DataStore ds)
      throws ValidationException
   {
      // Add comment for slot if present
      Slot s = resolveSlot(csdmlSlot, insulationUnit);
      String comment = s.getComments();

      List list = csdmlSlot.getReverseRefs(Annotation.CATEGORY, Annotation.TYPE);

      // The duplicate check runs even when the plan comment is empty, but only a non-empty comment
      // is ever added.
      boolean addComment = true;

      if (list != null && list.size() > 0)
      {
         // First check to see if the comment already exists for the object
         for (int j = 0; addComment == true && j < list.size(); j++)
         {
            Annotation an = (Annotation) (Object) ((Reference) list.get(j)).get_systemObject();
            String value = an.getPropValue_comment();
            if (value != null && value.equals(comment) == true)
               addComment = false;
         }
      }

      if (addComment == true)
      {
         if (comment != null && comment.length() > 0)
         {
            Annotation annotation = new Annotation(ds);
            annotation.setPropValue_comment(comment);
            annotation.addReference_Hardware(csdmlSlot, null);
            csdmlSystem.addChild_Annotation(annotation);
         }
      }

      // Add serial number to part if present
      Part part = s.getPart();

      if (part != null)
      {
         Device pDevice = null;

         // A slot kind is recognised by both its category and its type text before the cast to the
         // concrete slot class.
         if (csdmlSlot.getCategory() == PCISlot.CATEGORY && csdmlSlot.getType().equals("Slot:PCISlot"))
         {
            PCISlot slot = (PCISlot) csdmlSlot;
            pDevice = slot.getChild_PCICard();
         } else if (csdmlSlot.getCategory() == DriveSlot.CATEGORY && csdmlSlot.getType().equals("Slot:DriveSlot"))
         {
            DriveSlot slot = (DriveSlot) csdmlSlot;
            pDevice = slot.getChild_Drive();
         } else if (csdmlSlot.getCategory() == GXSlot.CATEGORY && csdmlSlot.getType().equals("Slot:GXSlot"))
         {
            GXSlot slot = (GXSlot) csdmlSlot;
            pDevice = slot.getChild_GXCard();
         } else if (csdmlSlot.getCategory() == HostEthernetAdapterSlot.CATEGORY && csdmlSlot.getType().equals("Slot:HostEthernetAdapterSlot"))
         {
            HostEthernetAdapterSlot slot = (HostEthernetAdapterSlot) (Object) csdmlSlot;
            pDevice = slot.getChild_HostEthernetAdapter();
         }

         // If corresponding Part is found in CSDML object then add serial number if present
         if (pDevice != null)
         {
            String serialNumber = part.getSerialNumber();
            if (serialNumber != null && serialNumber.length() > 0 && pDevice != null)
               pDevice.setPropValue_serialNumber(serialNumber);

            // Add the inventory status, if available
            String status = part.getInventoryStatus();
            // Uses the same status mapping as addCommentAndOrderStatus.
            if (status.equals("INVENTORY_EXISTS_OEM") == true)
               pDevice.setPropValue_exists(Device.EXISTS_OEM);
            else if (status.equals("INVENTORY_EXISTS_IBM") == true)
               pDevice.setPropValue_exists(Device.EXISTS_OWN);
            else
               pDevice.setPropValue_exists(Device.EXISTS_IBM);
         }
      }
      return s;
   }

   // Find and return the CSDML System object found at the key position in the P5System map
   private System findSystem(P5System p5System, Map<System, P5System> sysMap)
   {
      // A linear scan that compares map values by identity. Returns null when the plan system was
      // never paired.
      Set<Map.Entry<System, P5System>> entrySet = sysMap.entrySet();
      Iterator<Map.Entry<System, P5System>> it = entrySet.iterator();
      System ref = null;

      while (it.hasNext())
      {
         Map.Entry<System, P5System> entry = it.next();
         System sys = entry.getKey();
         P5System val = entry.getValue();

         if (val == p5System)
         {
            ref = sys;
            break;
         }
      }
      return ref;
   }

   private PartitionProfile findPartitionProfile(Partition p5Part, System csdmlSystem)
   {
      // Profiles are found by partition name only, not by ID, and the partition's default profile
      // is returned. Returns null when no name matches.
      PartitionProfile ref = null;
      List<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition> plist = csdmlSystem.getChildren_Partition();
      if (plist != null && plist.size() > 0)
      {
         for (int i = 0; i < plist.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition pp = plist.get(i);
            if (pp.getPropValue_name().equals(p5Part.getName()))
            {
               ref = pp.getReference_PartitionProfile_defaultProfile();
               break;
            }
         }
      }
      return ref;
   }

   // Find and return the CSDML unit object matching the label of the insulation unit
   private com.ibm.p2v.lvt.csdmlbeans.hardware.Unit findUnit(Unit p5Unit, System csdmlSystem)
   {
      // System units match on an exact name, or, for the two machine types named in the condition,
      // on the unit name containing the plan label. Expansion units are tried afterwards and need
      // an exact name.
      if (p5Unit == null || csdmlSystem == null)
         return null;

      String hardwareLoc = p5Unit.getLabel();

      List<SystemUnit> units = csdmlSystem.getChildren_SystemUnit();

      com.ibm.p2v.lvt.csdmlbeans.hardware.Unit ref = null;

      if (units != null)
      {
         for (int i = 0; ref == null && i < units.size(); i++)
         {
            SystemUnit sunit = units.get(i);
            String sunitName = sunit.getPropValue_name();

            if (hardwareLoc.equals(sunitName) || ((p5Unit.getOwningSystem().toString().equals("9118_575") || p5Unit.getOwningSystem().toString().equals("9125_F2A"))
               && sunitName.indexOf(hardwareLoc) != -1))
               ref = sunit;
         }
      }

      if (ref == null)
      {
         List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> esunits = csdmlSystem.getChildren_ExpansionUnit();

         if (esunits != null)
         {
            for (int i = 0; i < esunits.size(); i++)
            {
               com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit eunit = esunits.get(i);
               String eunitName = eunit.getPropValue_name();

               if (hardwareLoc.equals(eunitName))
               {
                  ref = eunit;
                  break;
               }
            }
         }
      }
      return ref;
   }

   // Find and return the CSDML Slot object matching the backplane and name of the insulation slot
   private com.ibm.p2v.lvt.csdmlbeans.hardware.Slot findSlot(Slot p5Slot, System csdmlSystem)
   {
      // Walks from the unit to the backplane with the same name, then to the slot whose number
      // text equals the plan slot name. Returns null when any step fails.
      if (p5Slot == null || csdmlSystem == null)
         return null;

      // Find the parent system unit
      Unit parent = p5Slot.getContainingUnit();
      com.ibm.p2v.lvt.csdmlbeans.hardware.Unit csdmlParent = findUnit(parent, csdmlSystem);

      if (csdmlParent == null)
         return null;

      String backplane = p5Slot.getBackplane().getName();
      String slot = p5Slot.getName();

      List bpList = csdmlParent.getChildren_Backplane();
      com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slotRes = null;

      if (bpList != null)
      {
         for (int i = 0; slotRes == null && i < bpList.size(); i++)
         {
            com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane bp = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) bpList.get(i);
            String bpName = bp.getPropValue_name();

            // Only the first backplane holding a matching slot is used.
            if (backplane.equals(bpName))
            {
               List sList = bp.getChildren_Slot();
               if (sList != null)
               {
                  for (int j = 0; slotRes == null && j < sList.size(); j++)
                  {
                     com.ibm.p2v.lvt.csdmlbeans.hardware.Slot sl = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) sList.get(j);
                     String slName = sl.getPropValue_number();

                     if (slot.equals(slName))
                        slotRes = sl;
                  }
               }
            }
         }
      }

      return slotRes;
   }

   /**
    * Finds the logical Ethernet port for a plan port through the PCI slot that holds its part. For
    * each hardware port, the referring logical port's location code is trimmed from its last 'T'
    * and compared with the plan port's logical name.
    */
   private EthernetPort findEthernetPort(Port port, System newSystem)
   {
      if (port == null || newSystem == null)
         return null;

      com.ibm.p2v.lvt.csdmlbeans.hardware.Slot s = findSlot(port.getPart().getSlot(), newSystem);

      if (s == null)
         return null;

      PCISlot ps = (PCISlot) s;
      List ethPorts = null;
      // Only PCI LAN cards and multi-function IOA cards carry Ethernet ports here; any other card
      // gives null.
      if ((Object) ps.getChild_PCICard() instanceof PCILAN)
         ethPorts = ((PCILAN) (Object) ps.getChild_PCICard()).getChildren_EthernetPort();
      else if ((Object) ps.getChild_PCICard() instanceof MultiFunctionIOA)
         ethPorts = ((MultiFunctionIOA) (Object) ps.getChild_PCICard()).getChildren_EthernetPort();

      if (ethPorts == null)
         return null;

      String targetPort = port.getLogicalName();
      EthernetPort target = null;

      if (targetPort != null)
      {
         // Extract the port number in the system level device hierarchy
         for (int i = 0; target == null && i < ethPorts.size(); ++i)
         {
            // The reverse references to an abstract CSDML port will have only one object
            List refs = ((com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort) ethPorts.get(i)).getReverseRefs(EthernetPort.CATEGORY, "EthernetPort");

            if (refs != null && refs.size() != 0)
            {
               EthernetPort curPort = (EthernetPort) ((Reference) refs.get(0)).get_systemObject();
               String location = curPort.getPropValue_location_code();

               if (location != null)
               {
                  // Strip out everything up to the first hyphen
                  int start = 0;
                  // Worked example: "U1.A-P1-C3-T2" loses everything up to its first hyphen to
                  // give "P1-C3-T2", then keeps the text from the last 'T' to give "T2", which
                  // matches the logical name "T2". A code that does not start with "U" is not cut
                  // at the hyphen.
                  if (location.startsWith("U"))
                     start = location.indexOf('-') + 1;

                  location = location.substring(start);

                  // Strip out everything before the last instance of 'T'
                  int tPos = location.lastIndexOf('T');
                  location = location.substring(tPos);

                  if (targetPort.equals(location))
                     target = curPort;
               }
            }
         }
      }

      return target;
   }

   /**
    * Finds the CSDML logical HEA port in three steps: the HEA slot holding the port's part, the
    * port group with the same number, and then, across that group's physical ports, the referring
    * logical port with the same port ID.
    */
   private com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort findHEAPort(HostEthernetAdapterLogicalPort heaLPort, PartitionProfile assignedPartition,
      System newSystem)
   {
      if (heaLPort == null || newSystem == null)
         return null;

      com.ibm.p2v.lvt.csdmlbeans.hardware.Slot targetSlot = findSlot(heaLPort.getHEAPart().getSlot(), newSystem);

      // Returns null unless the slot holding the HEA part is a host Ethernet adapter slot.
      if (targetSlot == null || ((Object) targetSlot instanceof HostEthernetAdapterSlot) == false)
         return null;

      // Now get the HEA port group from the CSDML system which corresponds to the HEA logical port's port group
      int phyPortGroup = heaLPort.getPhysicalPort().getPortGroup().getNumberAsInt();
      com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter portGroups = ((HostEthernetAdapterSlot) (Object) targetSlot).getChild_HostEthernetAdapter();

      com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup correctGroup = null;
      List groups = portGroups.getChildren_HostEthernetAdapterPortGroup();

      if (groups != null && groups.size() > 0)
      {
         for (int i = 0; i < groups.size(); ++i)
         {
            com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup grp = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup) groups.get(i);
            // Port groups are matched by number. If none matches, correctGroup stays null and the
            // method returns null.
            if (grp.getPropValue_group_number().intValue() == phyPortGroup)
            {
               correctGroup = grp;
               break;
            }
         }
      }

      // Now correctGroup points to the correct HostEthernetAdapterPortGroup object in the CSDML system
      // Get this logical port's number
      int portID = heaLPort.getPortIDAsInt();

      // Now find the equivalent CSDML port - select the phys port whose
      // CSDML logical port has an id that matches the p5 logical port
      com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort targetLogicalPort = null;
      if (correctGroup != null)
      {
         List physPorts = correctGroup.getChildren_HostEthernetAdapterPhysicalPort();

         if (physPorts != null && physPorts.size() > 0)
         {
            for (int i = 0; targetLogicalPort == null && i < physPorts.size(); ++i)
            {
               com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort pp = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort) physPorts.get(i);

               // Scan the physical port's logical port references
               List lportRefList = pp.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort.CATEGORY,
                  "HostEthernetAdapterLogicalPort");

               if (lportRefList != null && lportRefList.size() > 0)
               {
                  for (int j = 0; targetLogicalPort == null && j < lportRefList.size(); ++j)
                  {
                     Reference ref = (Reference) lportRefList.get(j);
                     com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort csLPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) ref
                        .get_systemObject();
                     // The first logical port with a matching ID, scanning physical ports in list
                     // order, is returned.
                     if (csLPort.getPropValue_port_ID().intValue() == portID)
                        targetLogicalPort = csLPort;
                  }
               }
            }
         }
      }
      return targetLogicalPort;

   }

   // Detach the object from its parent, remove its children recursively, drop all references
   // to and from it and finally remove it from the data store
   private void RemoveTreeFromDataStore(DataStore dataStore, SystemObject so)
   {
      // The object is detached from its parent first. Its children are then removed recursively,
      // before its own references are dropped.
      SystemObject parent = so.getParent();
      if (parent != null)
         parent.removeChild(so);

      List children = so.getChildren();
      Iterator childItr = children != null ? children.iterator() : null;
      while (childItr != null && childItr.hasNext())
         RemoveTreeFromDataStore(dataStore, (SystemObject) childItr.next());

      List refs = so.getRefs();
      Iterator refItr = refs != null ? refs.iterator() : null;
      while (refItr != null && refItr.hasNext())
         so.removeRef((Reference) refItr.next());

      List reverseRefs = so.getReverseRefs();
      Iterator reverseItr = reverseRefs != null ? reverseRefs.iterator() : null;
      // For each object that refers to this one, only the first of its references pointing here is
      // removed.
      while (reverseItr != null && reverseItr.hasNext())
      {
         Reference reverseRef = (Reference) reverseItr.next();
         List referrerRefs = reverseRef.get_systemObject().getRefs();
         Iterator referrerItr = referrerRefs != null ? referrerRefs.iterator() : null;
         while (referrerItr != null && referrerItr.hasNext())
         {
            Reference ref = (Reference) referrerItr.next();
            if (ref.get_systemObject() == so)
            {
               reverseRef.get_systemObject().removeRef(ref);
               break;
            }
         }
      }

      // Removal by ID comes last, after the links have been cut.
      dataStore.removeSystemObject(so.getID());
   }

   /**
    * Adds to the device's feature codes the catalogue CCIN, cut to at most four characters, and
    * every other catalogue feature code not already present. Devices without feature codes are
    * skipped, because the catalogue lookup keys on the first one. Validation failures while adding
    * are ignored.
    */
   private void addCCINAndMoreFeatureCodesForPart(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
   {
      Device device = CSDMLQueryUtilities.getSlotPart(slot);

      if (device == null)
         return;

      List featureCodes = device.getPropValues_featureCode();
      if (featureCodes != null && featureCodes.size() != 0)
      {
         PartInformation partInfo = getPartInfoFromDevice(device);
         if (partInfo == null)
            return;

         // Add the CCIN (at most 4 characters) as a feature code
         String ccin = partInfo.getCCIN();
         if (ccin != null)
         {
            // For example, "ABCDE" becomes "ABCD"; shorter values are kept as they are.
            if (ccin.length() > 4)
               ccin = ccin.substring(0, 4);

            if (!featureCodes.contains(ccin))
            {
               try
               {
                  device.addPropValue_featureCode(ccin);
               } catch (ValidationException e)
               {
               }
            }
         }

         // Add all other feature codes of the part
         for (String featureCode : partInfo.getAllFeatureCodes())
         {
            if (!featureCodes.contains(featureCode))
            {
               try
               {
                  device.addPropValue_featureCode(featureCode);
               } catch (ValidationException e)
               {
               }
            }
         }
      }
   }

   /**
    * Sets the device's power estimator category from the catalogue. A validation failure is
    * ignored, and the device then keeps its old value.
    */
   private void addPowerEstimatorCategory(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
   {
      Device device = CSDMLQueryUtilities.getSlotPart(slot);

      if (device == null)
         return;

      List featureCodes = device.getPropValues_featureCode();
      if (featureCodes != null && featureCodes.size() != 0)
      {
         PartInformation partInfo = getPartInfoFromDevice(device);
         if (partInfo == null)
            return;

         String category = partInfo.getPowerEstimatorCategory();
         if (category != null)
         {
            try
            {
               device.setPropValue_power_estimator_category(category);
            } catch (ValidationException e)
            {
            }
         }
      }
   }

   // Look up the part information by the first feature code of the device
   private PartInformation getPartInfoFromDevice(Device device)
   {
      // One catalogue entry is returned directly, two entries go to resolveLanaiPlusPrinceton, and
      // zero or more than two give null.
      List featureCodes = device.getPropValues_featureCode();
      if (featureCodes != null && featureCodes.size() != 0)
      {
         String featureCode = (String) featureCodes.get(0);
         // Catalogue entries are looked up by the device's first feature code only.
         List partInfos = partInfoFactory_.getPartInformationsForFeatureCode(featureCode);

         if (partInfos.size() == 1)
            return (PartInformation) partInfos.get(0);

         if (partInfos.size() == 2)
            return resolveLanaiPlusPrinceton(partInfos, device.getPropValue_deviceClass());

         if (partInfos.size() == 0)
            return null;

         return null;
      }
      return null;
   }

   // Two parts share the feature code; the device class tells them apart
   private PartInformation resolveLanaiPlusPrinceton(List<PartInformation> partInfos, String deviceClass)
   {
      // Chooses only when the two entries are exactly LANAIPLUS and PRINCETON. A device class of
      // "0200" selects PRINCETON and any other class selects LANAIPLUS. Any other pair gives null.
      // deviceClass must not be null.
      if (partInfos.size() == 2 && partInfos.contains(SpecialCaseCardConstants.LANAIPLUS)
         && partInfos.contains(SpecialCaseCardConstants.PRINCETON))
      {
         if (deviceClass.equals("0200"))
            return SpecialCaseCardConstants.PRINCETON;

         return SpecialCaseCardConstants.LANAIPLUS;
      }
      return null;
   }
}
