/*
 * Edits a CSDML system plan held in a parsed data store, changing the beans in place. An instance
 * holds the data store, one system object, that system's "type-model" string and a locale message
 * bundle, all fixed in the constructor. Every deletion goes through deleteObject. It detaches the
 * object from its parent, deletes its children depth-first and drops its outgoing references. It
 * also removes the paired forward reference on each object that pointed at it, and
 * handleRemovedRefs may then delete those referrers too. Most public repair steps walk system and
 * expansion units, then backplanes, slots and the part in each slot, and add, delete, rename or
 * re-reference objects, often returning ValidationMessage lists that describe each change. main,
 * getDataStore and writeFile form an ad hoc path that reads the .csdml entry of a sysplan zip,
 * deletes one partition and writes CSDML text.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.as400.itsc.lparvalidater.csdml.CSDMLGenerator;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Drive;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXCard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISCSI;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnitExternalDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.LogicalEntity;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SCSIEnclosureServices;
import com.ibm.p2v.lvt.csdmlbeans.part.Part;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSI;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial;
import com.ibm.spt.fcresolution.FeatureCodeResolverFactory;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.information.Constants;
import com.ibm.spt.fcresolution.information.ModelCodeName;
import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;
import com.ibm.spt.fcresolution.information.SlotCollectionInformationFactory;
import com.ibm.spt.fcresolution.information.SlotInformationDB;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureProperties;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.planimport.csdmlfcr.MachineImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility methods for editing a CSDML file.
 */
public class CSDMLEditUtilities {
    /**
     * Store that every new bean is created in and that deleteObject finally removes objects from
     * by ID.
     */
    private DataStore dataStore = null;
    /**
     * System that most walks start from. keepPartitionsProfilesAndOperatingSystems looks its
     * system up again from the store, and pairExpansionUnits takes it from the unit's parent.
     */
    private com.ibm.p2v.lvt.csdmlbeans.system.System system = null;
    /**
     * Machine type-model of the system in "type-model" form, split on '-' where type and model are
     * needed separately. It is computed once, so renaming or re-typing the system later does not
     * change it.
     */
    private String systemMTM = null;
    /**
     * Localized message bundle used to build the text of every ValidationMessage. main passes a
     * null locale to GetInstance.
     */
    private BundleUtils messageUtil_ = null;

    /**
     * Create an instance that operates on a specified data store and system.
     *
     * @param dataStore The data store
     * @param system The system in the data store
     * @param locale The locale to use for message text
     */
    public CSDMLEditUtilities(DataStore dataStore, com.ibm.p2v.lvt.csdmlbeans.system.System system, Locale locale) {
        this.dataStore = dataStore;
        this.system = system;
        // Derived once here; comparisons such as systemMTM.equals("9406-MMA") throw a
        // NullPointerException if this query returns null.
        systemMTM = CSDMLQueryUtilities.getSystemMachineTypeModel(system);
        messageUtil_ = BundleUtils.GetInstance(locale);
    }

    /**
     * Main method exists only for ad hoc testing. Do not use.
     *
     * @param args Sysplan file path and partition ID to remove.
     */
    public static void main(String[] args) {
        // Partition ID 2 is deleted when only the sysplan path is given.
        Integer partitionToRemove = Integer.valueOf(2);
        DataStore dataStore = null;
        // An empty first argument is rejected the same way as a missing one, before any file is
        // opened.
        if (args.length == 0 || args[0].length() == 0) {
            System.out.println("Specify the sysplan as the first argument and optionally a partition ID as the second.");
            return;
        }
        String sysplanFile = args[0];
        // Only exactly two arguments override the default; with three or more arguments ID 2
        // stays. A non-numeric second argument makes Integer.valueOf throw NumberFormatException.
        if (args.length == 2)
            partitionToRemove = Integer.valueOf(args[1]);
        // Returns the store parsed from the first .csdml entry of the zip, or null when there is
        // none or reading fails.
        dataStore = getDataStore(args[0]);
        com.ibm.p2v.lvt.csdmlbeans.system.System system = CSDMLQueryUtilities.getSystem(dataStore);
        // The partition is looked up by its numeric ID within the system.
        Partition deletePartition = CSDMLQueryUtilities.getPartition(system, partitionToRemove);

        // Progress output goes to standard output, so the ID is printed before the deletion
        // starts.
        System.out.println("Deleting partition:" + partitionToRemove);
        // Sample main to illustrate use of CSDMLEditUtilities
        // 1. Create CSDMLEditUtilities with data store and system
        CSDMLEditUtilities utils = new CSDMLEditUtilities(dataStore, system, null);

        // 2. Delete the system object by calling CSDMLEditUtilities.deleteObject()
        utils.deleteObject(deletePartition);

        // 3. Write the edited system to a file
        utils.writeFile(sysplanFile);
        System.out.println("Done.");
    }

    /**
     * Streams the whole data store back out as CSDML text into the fixed directory "/RMVPART/",
     * naming the output after the sysplan with a ".csdml" extension. Errors are printed and not
     * passed on.
     */
    private void writeFile(String sysplanFile) {
        try {
            // CSDMLReader serializes the data store through XMLFormatter and is read like a
            // character stream.
            CSDMLReader csdmlReader = new CSDMLReader(new XMLFormatter(), dataStore, false);
            char[] cBuf = new char[4096];
            String fileName = new File(sysplanFile).getName();
            // For "plan.sysplan" the base is "plan" and the output is "plan.csdml". A name without
            // ".sysplan" gives -1 here, so substring throws and the outer catch prints the
            // exception.
            int indexOfExtension = fileName.indexOf(".sysplan");
            String outputFileName = fileName.substring(0, indexOfExtension) + ".csdml";
            // The writer encodes as UTF-8 whatever the platform default charset is.
            OutputStreamWriter bos = new OutputStreamWriter(new FileOutputStream("/RMVPART/" + outputFileName), "utf-8");
            try {
                int iRead = 0;
                // read returns a negative count at end of stream. Each chunk of up to 4096 chars
                // is written with its actual length, so a short last chunk is copied exactly.
                while ((iRead = csdmlReader.read(cBuf)) >= 0)
                    bos.write(cBuf, 0, iRead);

                bos.flush();
            } finally {
                // The nested finally closes the writer even when closing the reader throws.
                try {
                    csdmlReader.close();
                } finally {
                    bos.close();
                }
            }
        } catch (Exception exc) {
            // Any failure, including a missing output directory, is printed only. The caller gets
            // no signal and main still prints "Done.".
            exc.printStackTrace();
        }
    }

    /**
     * Opens the sysplan as a zip and parses only the first entry whose name ends with ".csdml",
     * ignoring case. It returns that parser's data store immediately.
     */
    private static DataStore getDataStore(String sysplanFile) {
        try {
            Driver parser = null;
            ZipFile zip = new ZipFile(sysplanFile);
            try {
                // Find the CSDML file in the zip file (ignoring other zip entries)
                ZipEntry entry;
                for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();) {
                    entry = (ZipEntry) entries.nextElement();
                    // Lower-casing makes "PLAN.CSDML" match as well as "plan.csdml". Entries after
                    // the first match are never read.
                    if (entry.getName().toLowerCase().endsWith(".csdml")) {
                        parser = new Driver();
                        InputStream in = zip.getInputStream(entry);
                        try {
                            // The second argument names the package the parser builds bean objects
                            // from.
                            parser.parseCSDMLFile(in, "com.ibm.p2v.lvt.csdmlbeans");
                        } finally {
                            in.close();
                        }
                        // Returning inside the try still runs the finally below, so the zip is
                        // closed after parsing.
                        return parser.getDataStore();
                    }
                }
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no entry matches or when opening, reading or parsing throws.
        return null;
    }

    /**
     * Deletes each listed object in list order through deleteObject, which handles children and
     * references for each one.
     */
    private void deleteObjects(List<? extends SystemObject> systemObjects) {
        for (int i = 0; i < systemObjects.size(); i++)
            deleteObject(systemObjects.get(i));

    }

    /**
     * Delete the supplied SystemObject and any descendants from the data store.
     *
     * @param systemObject SystemObject to delete
     */
    public void deleteObject(SystemObject systemObject) {
        // 1. Remove from parent's children (if the object has a parent)
        SystemObject parent = systemObject.getParent();
        // Detaching first means the parent no longer lists this object while its subtree and
        // references are being torn down.
        if (parent != null)
            parent.removeChild(systemObject);

        // 2. Delete all children of this object
        deleteAllChildren(systemObject);

        // 3. Remove all refs from this object to other objects
        List<?> outRefs = systemObject.getRefs();
        // Only this object's outgoing references are dropped; the objects they point at stay in
        // the store.
        for (Reference ref : (List<Reference>) outRefs)
            systemObject.removeRef(ref);

        // 4. For refs from other objects to this object, remove the paired reference on the other side and handle the removed ref
        removeRefsToThisObject(systemObject);

        // 5. Remove the object from the data store
        dataStore.removeSystemObject(systemObject.getID());
    }

    /**
     * Each child goes through deleteObject, so deletion is depth-first: a child's whole subtree
     * and references are removed before the next child is handled.
     */
    private void deleteAllChildren(SystemObject systemObject) {
        List<?> children = systemObject.getChildren();
        for (SystemObject child : (List<SystemObject>) children)
            deleteObject(child);
    }

    /**
     * For each reverse reference (another object pointing here), finds the matching forward
     * reference held by that referrer and removes it, so no object keeps a reference to a deleted
     * ID. Then handleRemovedRefs decides whether the referrer must also go.
     */
    private void removeRefsToThisObject(SystemObject systemObject) {
        List<?> inRefs = systemObject.getReverseRefs();
        for (Reference inRef : (List<Reference>) inRefs) {
            // Null when the referrer holds no forward reference with this target ID and ref type.
            Reference outRef = getForwardReference(systemObject, inRef);
            SystemObject referringObject = inRef.get_systemObject();
            referringObject.removeRef(outRef);
            handleRemovedRefs(systemObject, referringObject);
        }
    }

    /**
     * After a referrer has lost its reference to a deleted object, deletes referrers that cannot
     * stand alone. Such a deletion runs through deleteObject and can start further cascades. The
     * checks are separate if statements evaluated in order.
     */
    private void handleRemovedRefs(SystemObject systemObject, SystemObject referringObject) {
        // Delete control structures for deleted partitions
        if (referringObject.getCategory() == Part.CATEGORY && referringObject.getType() == null) {
            // Applies to part objects with no type. Only the first "description" value is
            // compared, ignoring case.
            List<?> descriptionValues = referringObject.getPropertyValues("description");
            // For example, a typeless Part described as "partition specify" that referred to a
            // deleted partition is itself deleted.
            if (descriptionValues != null && ((String) descriptionValues.get(0)).equalsIgnoreCase("Partition Specify"))
                deleteObject(referringObject);
        }

        // virtualScsi
        if (referringObject.getCategory() == VirtualSCSI.CATEGORY && (referringObject.getType().equalsIgnoreCase("VirtualSCSI:VirtualSCSIServer") || referringObject.getType().equalsIgnoreCase("VirtualSCSI:VirtualSCSIClient")))
            deleteObject(referringObject);

        // EthernetPort and EthernetInstallResource
        if (referringObject.getCategory() == LogicalEntity.CATEGORY && (referringObject.getType().equalsIgnoreCase("EthernetPort") || referringObject.getType().equalsIgnoreCase("EthernetInstallResource")))
            deleteObject(referringObject);

        // Remove host Ethernet adapter capabilities that referred to a deleted profile
        String referringObjectType = referringObject.getType();
        // This check depends on the deleted object, not the referrer's category: when a partition
        // profile goes, any referrer whose type ends with "HostEthernetAdapterCapabilities" goes
        // too.
        if (systemObject.getCategory() == PartitionProfile.CATEGORY && referringObjectType != null && referringObjectType.endsWith("HostEthernetAdapterCapabilities"))
            deleteObject(referringObject);
    }

    /**
     * Returns the first outgoing reference of the referrer whose target ID equals sysObj's ID and
     * whose ref type matches the reverse reference's type. Types match when both are null or equal
     * as strings. If the referrer holds (sysObj, null) and (sysObj, "Electrical") and the reverse
     * type is "Electrical", the second is returned. It returns null when nothing matches.
     */
    private Reference getForwardReference(SystemObject sysObj, Reference reverseRef) {
        Reference outRef = null;
        List<?> outRefs = reverseRef.get_systemObject().getRefs();
        for (Reference ref : (List<Reference>) outRefs) {
            String refType1 = ref.get_refType();
            String refType2 = reverseRef.get_refType();
            // A null type matches only a null type; "Electrical" never matches null.
            if (ref.get_refId() == sysObj.getID() && (refType1 == null && refType2 == null || refType1 != null && refType1.equals(refType2))) {
                outRef = ref;
                break;
            }
        }
        return outRef;
    }

    /**
     * Set the system's processor, server, edition and accelerator features. The processor
     * feature per system unit is checked against the system units and the total memory,
     * and the configurable processor count is set from {@link ProcessorFeature#getUsableProcessors()}.
     *
     * @param processorFeature The P5 processor feature
     * @return List of ValidationMessage objects (will be null if exception occurs)
     */
    public List<ValidationMessage> setProcessorFeature(ProcessorFeature processorFeature) {
        // Any ValidationException from a setter below ends the method with a null result instead
        // of a message list.
        try {
            // 1. Store feature codes for system level fields
            String procFeature = processorFeature.getProcessorFeature();
            // The four system-level feature values are written before any check, so they stay set
            // even when a mismatch message is returned early.
            String serverFeature = processorFeature.getServerFeature();
            String editionFeature = processorFeature.getEditionFeature();
            String accelerateFeature = processorFeature.getAcceleratorFeature();
            system.setPropValue_processor_feature(procFeature);
            system.setPropValue_server_feature(serverFeature);
            system.setPropValue_edition_feature(editionFeature);
            system.setPropValue_accelerator_feature(accelerateFeature);
            // The list of per-unit processor features may be null. When it is null, the unit-count
            // and memory checks and the per-unit assignment are all skipped.
            List<String> featuresPerUnit = processorFeature.getProcFeaturePerUnit();
            List<ValidationMessage> warningMessages = new ArrayList<ValidationMessage>();
            if (featuresPerUnit != null) {
                List<?> systemUnits = system.getChildren_SystemUnit();
                // For example, three per-unit features for two system units gives an error and an
                // early return. The processor pool and unit features are left untouched in that
                // case.
                if (featuresPerUnit.size() != systemUnits.size()) {
                    warningMessages.add(ValidationMessage.createErrorMessage("RT_PF_PER_UNIT_MISMATCH", messageUtil_.getMessage("RT_PF_PER_UNIT_MISMATCH"), null));
                    return warningMessages;
                }
                // DataSource supplies the memory sizes valid for this system and processor
                // feature. The system's total memory in GB must be one of them.
                List<?> availMemForMixProc = new DataSource().getAvailableMemoryValues(CSDMLSystemProperties.getSystem(system), processorFeature);
                Double memGB = CSDMLQueryUtilities.getTotalSystemMemory(system);
                // contains uses Double.equals, so 64.0 matches only an exact 64.0 in the list.
                if (!availMemForMixProc.contains(memGB)) {
                    String[] memParameter = { memGB.toString() };
                    warningMessages.add(ValidationMessage.createErrorMessage("RT_PF_MIX_MEM_MISMATCH", messageUtil_.getMessage("RT_PF_MIX_MEM_MISMATCH", memParameter), null));
                    return warningMessages;
                }
            }
            // Set the configurable processor count
            Double usableProcessorsDouble = processorFeature.getUsableProcessors();
            // When no usable processor count is given, the pool's configurable count is left as it
            // is.
            if (usableProcessorsDouble != null) {
                ProcessorPool pool = system.getChild_ProcessorPool();
                Float configurableCount = pool.getPropValue_configurable_count();
                // The Float is widened to double before comparing. 2.5 equals 2.5 and is not
                // rewritten, but 0.1f widens to about 0.10000000149 and so differs from 0.1, and
                // the value is rewritten.
                if (configurableCount == null || configurableCount.doubleValue() != usableProcessorsDouble.doubleValue())
                    pool.setPropValue_configurable_count(Float.valueOf(usableProcessorsDouble.floatValue()));
            }
            // 9406-MMA specific stuff
            if (systemMTM.equals("9406-MMA")) {
                // For 9406-MMA the extra part is added only with exactly three system units, and
                // per-unit processor features are never written for this model.
                if (system.getChildren_SystemUnit().size() == 3) {
                    ProcessorFeatureProperties procFeatureProps = new ProcessorFeatureProperties();
                    // Only the first additional-unit feature returned is used.
                    List<?> addUnitProcFeatures = procFeatureProps.getAdditionalUnitFeatures(processorFeature);
                    if (addUnitProcFeatures != null && !addUnitProcFeatures.isEmpty()) {
                        // The system's product for its own type-model is reused, and created below
                        // when absent.
                        Product p = CSDMLQueryUtilities.getProduct(system, systemMTM);
                        // If there is no product add one to the system
                        if (p == null) {
                            // "9406-MMA" splits into machine type "9406" and model "MMA".
                            String[] mtm = systemMTM.split(String.valueOf('-'));
                            String machineType = mtm[0];
                            String model = mtm[1];
                            p = CSDMLGenerator.addProduct(dataStore, machineType, model, system, null);
                        }
                        // Add a part with the additional unit feature code to the product
                        Part additionalUnitPart = new Part(dataStore);
                        com.ibm.spt.insulation.p5.Part additionalProcessorPart = (com.ibm.spt.insulation.p5.Part) addUnitProcFeatures.get(0);
                        additionalUnitPart.setPropValue_feature_code(additionalProcessorPart.getFeature());
                        p.addChild_Part(additionalUnitPart);
                    }
                }
            } else {
                // Set the processor feature of each system unit, in bus order
                if (featuresPerUnit != null) {
                    // Units are sorted in place by bus order. The i-th feature goes to the i-th
                    // unit after sorting, and the earlier size check makes the indexes line up.
                    List children_SystemUnit = system.getChildren_SystemUnit();
                    Collections.sort(children_SystemUnit, UnitBusComparator.COMPARATOR);
                    for (int i = 0; i < children_SystemUnit.size(); ++i) {
                        ((SystemUnit) children_SystemUnit.get(i)).setPropValue_processor_feature(featuresPerUnit.get(i));
                    }
                }
            }
            // The list is empty when every check passed. An early return above gives it exactly
            // one error.
            return warningMessages;
        } catch (ValidationException e) {
            // Callers must handle null, which this method uses only for a ValidationException.
            return null;
        }
    }

    /**
     * Adds a new OS to a partition profile if one does not already exist.
     *
     * @param profile A newly created PartitionProfile
     * @param operatingSystem The operating system to apply to the profile
     */
    public void addOperatingSystemForProfile(PartitionProfile profile, OperatingSystem operatingSystem) {
        // If the profile already has an operating system, nothing is added, so repeated calls add
        // at most one.
        if (CSDMLQueryUtilities.getOperatingSystem(profile) != null)
            return;

        try {
            // The type string chooses the branch for Linux, i5/OS and AIX. VIOS is chosen by
            // identity with the VIOS constant.
            String os = operatingSystem.getType();
            // Each branch casts the profile to the matching profile class; a mismatched profile
            // throws ClassCastException, which is not caught here.
            if (operatingSystem == OperatingSystemImpl.VIOS) {
                VIOServer vios = new VIOServer(dataStore);
                // The operating system becomes a child of the system; the profile only holds a
                // reference to it.
                system.addChild_OperatingSystem(vios);
                ((VIOServerPartitionProfile) profile).setReference_VIOServer_OS(vios);
            } else if (os == "Linux") {
                Linux linux = new Linux(dataStore);
                system.addChild_OperatingSystem(linux);
                ((AIXLinuxPartitionProfile) profile).setReference_Linux_OS(linux);
            } else if (os == "i5/OS") {
                i5OS i5os = new i5OS(dataStore);
                // i5/OS copies the version string from the supplied operating system.
                i5os.setPropValue_version(operatingSystem.getVersion());
                system.addChild_OperatingSystem(i5os);
                ((OS400PartitionProfile) profile).setReference_i5OS_OS(i5os);
            } else if (os == "AIX") {
                AIX aix = new AIX(dataStore);
                // AIX gets a version only for these four constants; any other AIX value is left
                // without one, and fixUpOperatingSystemVersions deletes AIX systems that have no
                // version.
                if (operatingSystem == OperatingSystemImpl.AIX_V7R1) {
                    aix.setPropValue_version("7.1");
                } else if (operatingSystem == OperatingSystemImpl.AIX_V6R1) {
                    aix.setPropValue_version("6.1");
                } else if (operatingSystem == OperatingSystemImpl.AIX_V5R3) {
                    aix.setPropValue_version("5.3");
                } else if (operatingSystem == OperatingSystemImpl.AIX_V5R2) {
                    aix.setPropValue_version("5.2");
                }
                system.addChild_OperatingSystem(aix);
                ((AIXLinuxPartitionProfile) profile).setReference_AIX_OS(aix);
            }
        } catch (ValidationException e) {
            // Validation failures are printed; objects added before the failure stay in the store.
            e.printStackTrace();
        }
    }

    /**
     * Empties each listed slot in list order, with embedded (T) slots left alone by
     * removePartFromSlot.
     */
    private void removePartsFromSlots(List<Slot> slotsWithUnidentifiablePart) {
        for (int i = 0; i < slotsWithUnidentifiablePart.size(); ++i)
            removePartFromSlot(slotsWithUnidentifiablePart.get(i));

    }

    /**
     * Slots whose number starts with 'T' keep their part. For any other slot, parts are deleted
     * until none is left.
     */
    private void removePartFromSlot(Slot slot) {
        if (slot.getPropValue_number().charAt(0) == 'T')
            return;
        Device slotPart = CSDMLQueryUtilities.getSlotPart(slot);
        // Each deleteObject detaches the part from the slot, so the next getSlotPart call returns
        // another part or null, and a slot holding several parts is fully emptied.
        while (slotPart != null) {
            deleteObject(slotPart);
            slotPart = CSDMLQueryUtilities.getSlotPart(slot);
        }
    }

    /**
     * Remove all backplanes named UNKNOWN from the system. For each drive removed with
     * such a backplane, add an error message to the list that is returned.
     *
     * @return List of messages
     */
    public List<ValidationMessage> removeUnknownBackplanes() {
        // Expansion units are appended to the system-unit list so that one loop covers both kinds
        // of unit.
        List children_SystemUnit = system.getChildren_SystemUnit();
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            children_SystemUnit.addAll(children_ExpansionUnit);
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        for (int i = 0; i < children_SystemUnit.size(); i++) {
            Unit unit = (Unit) children_SystemUnit.get(i);
            // A unit without backplanes may report null rather than an empty list.
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;

            for (int j = 0; j < children_Backplane.size(); j++) {
                Backplane backplane = (Backplane) children_Backplane.get(j);
                String name = backplane.getPropValue_name();
                // Only backplanes named exactly "UNKNOWN" are removed, which is the name
                // moveIncorrectlyPlacedSlots gives to the backplane it creates.
                if (!"UNKNOWN".equals(name)) {
                    continue;
                }
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot != null) {
                    for (Slot slot : (List<Slot>) children_Slot) {
                        Device slotPart = CSDMLQueryUtilities.getSlotPart(slot);
                        // An error message is made only for drive slots that hold a part. Parts in
                        // other slots are deleted with the backplane without a message.
                        if (slotPart != null && slot instanceof DriveSlot) {
                            String serialNumber = slotPart.getPropValue_serialNumber();
                            String location = slotPart.getPropValue_location_code();
                            // A missing serial number or location code is shown as the localized
                            // text for "UNKNOWN".
                            if (serialNumber == null) {
                                serialNumber = messageUtil_.getMessage("UNKNOWN");
                            }
                            if (location == null) {
                                location = messageUtil_.getMessage("UNKNOWN");
                            }
                            String[] messageParams = { serialNumber, location };
                            // The error names the drive by serial number and location code, since
                            // its slot has no meaningful position.
                            messages.add(ValidationMessage.createErrorMessage("RT_REMOVE_UNPLACED_DRIVE", messageUtil_.getMessage("RT_REMOVE_UNPLACED_DRIVE", messageParams), null));
                        }
                    }
                }
                // Deleting the backplane cascades through deleteObject to its slots and to the
                // parts in them.
                deleteObject(backplane);
            }
        }
        return messages;
    }

    /**
     * Remove all parts from the system, except those in embedded (T) slots.
     */
    public void removeAllParts() {
        // Expansion units are appended so one walk covers every unit.
        List children_SystemUnit = system.getChildren_SystemUnit();
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            children_SystemUnit.addAll(children_ExpansionUnit);
        for (int i = 0; i < children_SystemUnit.size(); i++) {
            List<?> children_Backplane = ((Unit) children_SystemUnit.get(i)).getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            for (int j = 0; j < children_Backplane.size(); j++) {
                List<?> children_Slot = ((Backplane) children_Backplane.get(j)).getChildren_Slot();
                if (children_Slot == null)
                    continue;
                for (int k = 0; k < children_Slot.size(); k++) {
                    Slot slot = (Slot) children_Slot.get(k);
                    // removePartFromSlot keeps embedded (T) slots, so only parts in other slots
                    // are deleted.
                    removePartFromSlot(slot);
                }

            }

        }

    }

    /**
     * Remove disk and repeaters whose top-level controlling part is in a repeater slot or
     * a disk slot. Each removed part is accompanied by a warning message added to the
     * returned list.
     *
     * @return List of messages
     */
    public List<ValidationMessage> removeUncontrolledRepeatersAndDisk() {
        // Collects one warning per removed part.
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        List children_SystemUnit = system.getChildren_SystemUnit();
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            children_SystemUnit.addAll(children_ExpansionUnit);
        // Walks every system and expansion unit, then each backplane and each slot.
        for (int i = 0; i < children_SystemUnit.size(); i++) {
            Unit unit = (Unit) children_SystemUnit.get(i);
            String unitName = unit.getPropValue_name();
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            for (int j = 0; j < children_Backplane.size(); j++) {
                Backplane backplane = (Backplane) children_Backplane.get(j);
                String backplaneName = backplane.getPropValue_name();
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null)
                    continue;
                for (int k = 0; k < children_Slot.size(); k++) {
                    Slot slot = (Slot) children_Slot.get(k);
                    String slotName = slot.getPropValue_number();
                    // A slot is a candidate when its number starts with 'D', when it is a
                    // DriveSlot, or when it is a repeater slot.
                    if (slotName.charAt(0) == 'D' || slot instanceof DriveSlot || CSDMLQueryUtilities.isRepeaterSlot(slot)) {
                        Device slotPart = CSDMLQueryUtilities.getSlotPart(slot);
                        if (slotPart == null)
                            continue;
                        // Follows the controlling chain from the part up to its top-level
                        // controller. That controller's parent is cast to Slot.
                        Slot controllingSlot = (Slot) CSDMLQueryUtilities.getTopLevelControllingPart(slotPart).getParent();
                        // The part stays unless its top-level controller sits in a repeater slot
                        // or a 'D' slot; parts whose chain ends at a card in an I/O slot survive.
                        if (!CSDMLQueryUtilities.isRepeaterSlot(controllingSlot) && controllingSlot.getPropValue_number().charAt(0) != 'D')
                            continue;
                        // The part is named "(unit-backplane-slot)" in the warning.
                        String formattedName = formatSlotNameForMessage(unitName, backplaneName, slotName);
                        if (slot instanceof DriveSlot) {
                            String location = slotPart.getPropValue_location_code();
                            // A drive in a slot renamed "UNKNOWN" is named by its location code in
                            // parentheses instead, for example "(U1-P3-D2)".
                            if ("UNKNOWN".equals(slotName) && location != null)
                                formattedName = "(" + location + ")";
                        }
                        String message = messageUtil_.getMessage("RT_REMOVE_UNASSIGNED_PART", formattedName);
                        // Warnings are filed under the "HARDWARE" category.
                        messages.add(new ValidationMessage("WARNING", message, "HARDWARE", null));
                        // The warning is added first, then the slot is emptied.
                        removePartFromSlot(slot);
                    }
                }

            }

        }

        return messages;
    }

    /**
     * Remove all parts outside embedded (T) slots that have no feature code, adding a warning
     * message for each to the returned list.
     *
     * @return List of messages
     */
    public List<ValidationMessage> removePartsWithNoFeatureCodes() {
        // Collects one warning per removed part.
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        List children_SystemUnit = system.getChildren_SystemUnit();
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            children_SystemUnit.addAll(children_ExpansionUnit);
        for (int i = 0; i < children_SystemUnit.size(); i++) {
            Unit unit = (Unit) children_SystemUnit.get(i);
            String unitName = unit.getPropValue_name();
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            for (int j = 0; j < children_Backplane.size(); j++) {
                Backplane backplane = (Backplane) children_Backplane.get(j);
                String backplaneName = backplane.getPropValue_name();
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null)
                    continue;
                for (int k = 0; k < children_Slot.size(); k++) {
                    Slot slot = (Slot) children_Slot.get(k);
                    String slotName = slot.getPropValue_number();
                    Device slotPart = CSDMLQueryUtilities.getSlotPart(slot);
                    // A part is removed when its feature-code list is null or empty and its slot
                    // number does not start with 'T'.
                    if (slotPart != null && (slotPart.getPropValues_featureCode() == null || slotPart.getPropValues_featureCode().size() == 0) && slotName.charAt(0) != 'T') {
                        String formattedName = formatSlotNameForMessage(unitName, backplaneName, slotName);
                        ValidationMessage message = null;
                        // Candidates are the part informations that PartIdentifier finds for what
                        // is in the slot.
                        List<?> infos = PartIdentifier.getPartInformationCandidates(slot);
                        // With exactly one candidate, the warning lists that candidate's feature
                        // codes using List.toString, for example "[1234, 5678]". Zero or several
                        // candidates give the plain warning.
                        if (infos.size() == 1) {
                            PartInformation info = (PartInformation) infos.get(0);
                            String existingFeatures = info.getAllFeatureCodes().toString();
                            String messageString = messageUtil_.getMessage("RT_REMOVE_UNRESOLVED_PART_WITH_LIST", formattedName, existingFeatures);
                            message = new ValidationMessage("WARNING", messageString, "HARDWARE", null);
                        } else {
                            String messageString = messageUtil_.getMessage("RT_REMOVE_UNRESOLVED_PART", formattedName);
                            message = new ValidationMessage("WARNING", messageString, "HARDWARE", null);
                        }
                        messages.add(message);
                        // Emptying happens after the message, which already holds the slot name.
                        removePartFromSlot(slot);
                    }
                }

            }

        }

        return messages;
    }

    /**
     * This method will remove all instances of specific adapters from I/O slots,
     * without creating any validation messages.
     *
     * @return A list of validation messages.
     */
    public List<ValidationMessage> silentlyRemoveSpecificCards() {
        // No message is ever added, so the returned list is always empty.
        ArrayList<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // A new list is filled, so the walk below does not change the system's own unit lists.
        List<Unit> systemUnitsAndExpansionUnits = new ArrayList<Unit>();
        systemUnitsAndExpansionUnits.addAll(system.getChildren_SystemUnit());
        if (system.getChildren_ExpansionUnit() != null) {
            systemUnitsAndExpansionUnits.addAll(system.getChildren_ExpansionUnit());
        }
        for (Unit systemUnitOrExpansionUnit : systemUnitsAndExpansionUnits) {
            List<?> backplanes = systemUnitOrExpansionUnit.getChildren_Backplane();
            if (backplanes != null) {
                for (Backplane backplane : (List<Backplane>) backplanes) {
                    List<?> slots = backplane.getChildren_Slot();
                    if (slots != null) {
                        for (Slot slot : (List<Slot>) slots) {
                            Device part = CSDMLQueryUtilities.getSlotPart(slot);
                            if (part == null) {
                                continue;
                            }
                            List<?> candidates = PartIdentifier.getPartInformationCandidates(slot);
                            // A card is removed only when exactly one candidate is found and it is
                            // the VATHMAL constant itself, compared by identity.
                            if (candidates.size() == 1 && candidates.get(0) == SpecialCaseCardConstants.VATHMAL) {
                                // Embedded (T) slots still keep their part, because
                                // removePartFromSlot skips them.
                                removePartFromSlot(slot);
                            }
                        }
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Remove all parts that the feature code resolver cannot identify, except in embedded
     * slots, and add warning messages to the list that is returned.
     *
     * @return List of messages
     */
    public List<ValidationMessage> removeUnidentifiableParts() {
        // MachineImpl presents this system and store to the feature code resolver.
        MachineImpl machine = new MachineImpl(system, dataStore);
        // The resolver reports the slots whose parts it could not identify.
        List<?> slotsWithUnidentifiableParts = FeatureCodeResolverFactory.getInstance().getFeatureCodeResolver(machine).getSlotsWithUnidentifiableParts();
        List<Slot> slotsWithUnidentifiablePart = new ArrayList<Slot>(slotsWithUnidentifiableParts.size());
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        for (int i = 0; i < slotsWithUnidentifiableParts.size(); ++i) {
            com.ibm.spt.fcresolution.Slot fcrSlot = (com.ibm.spt.fcresolution.Slot) slotsWithUnidentifiableParts.get(i);
            // Embedded slots are skipped and get no message.
            if (!fcrSlot.isEmbedded()) {
                String slotName = fcrSlot.getName();
                SlotCollection col = fcrSlot.getSlotCollection();
                // The unit ID and backplane name come from the resolver's slot collection, not
                // from the CSDML beans.
                String unitName = col.getUnit().getUnitID();
                String backplaneName = col.getBackplaneName();
                slotName = formatSlotNameForMessage(unitName, backplaneName, slotName);
                String[] messageParameters = { slotName };
                String messageString = messageUtil_.getMessage("RT_REMOVE_UNIDENTIFIED_PART", messageParameters);
                // This message form also carries its key, unlike the three-argument warnings
                // elsewhere in this class.
                messages.add(new ValidationMessage("RT_REMOVE_UNIDENTIFIED_PART", "WARNING", messageString, "HARDWARE", null));
                // The resolver slot wraps a CSDML slot, and that slot is what gets emptied.
                com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slotModel = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) fcrSlot.getModelSlot();
                slotsWithUnidentifiablePart.add(slotModel);
            }
        }
        // Parts are removed only after the whole resolver list has been read and every message
        // built.
        removePartsFromSlots(slotsWithUnidentifiablePart);
        return messages;
    }

    /**
     * Fixes electrical references for all IOP card I/O slots. For every slot with a controlling
     * IOP slot, an electrical reference is added from the part in the slot to the IOP card.
     */
    public void fixUpElectricalReferencesForIOPs() {
        // The resolver view of the system supplies each slot's controlling IOP slot.
        MachineImpl machine = new MachineImpl(system, dataStore);
        Iterator<?> it = machine.getUnitIterator();
        while (it.hasNext()) {
            com.ibm.spt.fcresolution.Unit unit = (com.ibm.spt.fcresolution.Unit) it.next();
            Iterator<?> slotCollectionIterator = unit.getSlotCollectionIterator();
            while (slotCollectionIterator.hasNext()) {
                SlotCollection slotCollection = (SlotCollection) slotCollectionIterator.next();
                ListIterator<?> slotCollectionSlotIt = slotCollection.getSlotIterator();
                com.ibm.spt.fcresolution.Slot iopSlot = null;
                while (slotCollectionSlotIt.hasNext()) {
                    com.ibm.spt.fcresolution.Slot slot = (com.ibm.spt.fcresolution.Slot) slotCollectionSlotIt.next();
                    if (slot == null) {
                        continue;
                    }
                    // The controlling IOP slot is looked up by slot name within the same slot
                    // collection.
                    iopSlot = slotCollection.getControllingIOPSlot(slot.getName());
                    // A slot that resolves to itself as its own IOP is skipped, so a card never
                    // gets a reference to itself.
                    if (iopSlot != null &&
                            iopSlot.getModelSlot() != slot.getModelSlot()) {
                        Slot iopSystemSlot = (Slot) iopSlot.getModelSlot();
                        Slot controlledSlot = (Slot) slot.getModelSlot();
                        Device iopCard = CSDMLQueryUtilities.getSlotPart(iopSystemSlot);
                        Device controlledSlotPart = CSDMLQueryUtilities.getSlotPart(controlledSlot);
                        // The part in the controlled slot gains an "Electrical" reference to the
                        // IOP card.
                        controlledSlotPart.addRef(iopCard, "Electrical");
                    }
                }
            }
        }
    }

    /**
     * Copies the processor pool count into the system processor count if it is empty.
     */
    public void fixupProcessorCount() {
        // Changes nothing when the system already has a processor count.
        if (system.getPropValue_processor_count() == null) {
            ProcessorPool pool = system.getChild_ProcessorPool();
            if (pool != null) {
                // The pool's total count is used, not its configurable count.
                Integer configCount = pool.getPropValue_count();
                if (configCount != null) {
                    try {
                        // A rejected value is ignored and the count stays empty.
                        system.setPropValue_processor_count(configCount);
                    } catch (ValidationException e) {
                    }
                }
            }
        }
    }

    /**
     * Move all slots that are not in the correct backplane.
     */
    public void moveIncorrectlyPlacedSlots() {
        // Expansion units are appended so every unit is checked.
        List children_SystemUnit = system.getChildren_SystemUnit();
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            children_SystemUnit.addAll(children_ExpansionUnit);
        for (int i = 0; i < children_SystemUnit.size(); i++) {
            Unit unit = (Unit) children_SystemUnit.get(i);
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            for (int j = 0; j < children_Backplane.size(); j++) {
                Backplane backplane = (Backplane) children_Backplane.get(j);
                String backplaneName = backplane.getPropValue_name();
                // Skip all previously generated unknown backplanes and slots
                if ("UNKNOWN".equals(backplaneName)) {
                    continue;
                }
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null)
                    continue;
                for (int k = 0; k < children_Slot.size(); k++) {
                    Slot slot = (Slot) children_Slot.get(k);
                    String slotName = slot.getPropValue_number();
                    String drcName = slot.getPropValue_drc_name();
                    // A slot is correctly placed when it has no DRC name or its DRC name ends with
                    // "backplane-slot". For backplane "P1" and slot "C3", "U1-P1-C3" is correct
                    // and "U1-P2-C3" is not.
                    if (drcName == null || drcName.endsWith(backplaneName + "-" + slotName)) {
                        continue;
                    }
                    // Takes the text between the unit name plus "-" and "-slot". For unit "U1",
                    // slot "C3" and DRC "U1-P2-C3", start is 3 and end is 6 - 1 = 5, giving "P2".
                    // This assumes the DRC name starts with the unit name and a dash.
                    String correctBackplaneName = drcName.substring(unit.getPropValue_name().length() + 1, drcName.indexOf(slotName) - 1);
                    boolean slotMoved = false;
                    if (!correctBackplaneName.equals(backplaneName)) {
                        // The slot is moved only when a backplane with the derived name already
                        // exists in the same unit.
                        Backplane correctBackplane = CSDMLQueryUtilities.getBackplane(unit, correctBackplaneName);
                        if (correctBackplane != null && !backplaneName.equals(correctBackplane.getPropValue_name())) {
                            // The slot is added to the correct backplane and then removed from the
                            // wrong one.
                            correctBackplane.addChild_Slot(slot);
                            backplane.removeChild(slot);
                            slotMoved = true;
                        }
                    }
                    // A slot that could not be moved goes to a newly created "UNKNOWN" backplane
                    // only while the unit has none. Once one exists, later unmovable slots stay
                    // where they are.
                    if (!slotMoved && CSDMLQueryUtilities.getBackplane(unit, "UNKNOWN") == null) {
                        try {
                            // Add the UNKNOWN backplane and put the incorrectly placed slot there
                            Backplane unknownBackplane = new Backplane(dataStore);
                            // The backplane is named before it is attached to the unit.
                            unknownBackplane.setPropValue_name("UNKNOWN");
                            unit.addChild_Backplane(unknownBackplane);
                            backplane.removeChild(slot);
                            unknownBackplane.addChild_Slot(slot);
                            // Renaming the slot to "UNKNOWN" marks it for later steps.
                            // removeUnknownBackplanes deletes the whole backplane, and drive
                            // messages then use the drive's location code.
                            slot.setPropValue_number("UNKNOWN");
                        } catch (ValidationException exc) {
                        }
                    }
                }

            }

        }

    }

    /**
     * Pair the two specified {@link ExpansionUnit} objects. This method adds a new {@link Part}
     * with the feature code of the first unit, which logically references both units.
     *
     * @param unit An expansion unit
     * @param pairedUnit An optional paired expansion unit
     */
    public void pairExpansionUnits(ExpansionUnit unit, ExpansionUnit pairedUnit) {
        // The system is taken from the unit's parent, not from the field. The cast goes through
        // Object because the parent's static type is unrelated.
        com.ibm.p2v.lvt.csdmlbeans.system.System system = (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) unit.getParent();
        // Get the product object or create one, for adding the part to the system
        Product product = CSDMLQueryUtilities.getProductForDoubleHighUnitParts(system);
        if (product == null) {
            // The platform is looked up from the system type-model held in the field.
            int platform = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(systemMTM);
            String[] mtm = systemMTM.split(String.valueOf('-'));
            String machineType = mtm[0];
            String model = mtm[1];
            // For the PSERIES platform the product is created as type "9411", model "100" instead
            // of the system's own type-model.
            if (platform == SystemAndUnitPlatformList.PSERIES) {
                machineType = "9411";
                model = "100";
            }
            try {
                // If product creation fails, product stays null and the part below is created but
                // never attached to a product.
                product = CSDMLGenerator.addProduct(dataStore, machineType, model, system, null);
            } catch (ValidationException exc) {
            }
        }
        try {
            // The new part copies only the first feature code of the first unit.
            String pairFeatureProp = (String) unit.getPropValues_featureCode().get(0);
            Part part = new Part(dataStore);
            part.setPropValue_feature_code(pairFeatureProp);
            // The part gets a logical reference to each unit it pairs.
            part.addReference_Device_Logical(unit);
            if (pairedUnit != null) {
                part.addReference_Device_Logical(pairedUnit);
            }
            if (product != null) {
                product.addChild_Part(part);
            }
        } catch (ValidationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames certain expansion units for specific system models, keeping the old name as the
     * user defined name. The units are ordered by bus number first.
     */
    public void orderAndRenameExpansionUnits() {
        try {
            // Get the existing expansion units
            List expansionUnits = system.getChildren_ExpansionUnit();
            if (expansionUnits != null && !expansionUnits.isEmpty()) {
                // Order the units by bus number
                List<ExpansionUnit> ordered = new ArrayList<ExpansionUnit>();
                ordered.addAll(expansionUnits);
                // Units are copied and sorted by bus number, so "first matching unit" below means
                // the lowest in bus order.
                Collections.sort(ordered, UnitBusComparator.COMPARATOR);

                // For 9406-595, every unit whose name starts with one of the three prefixes is
                // renamed, and its old name is kept as the user defined name.
                if (systemMTM.equals("9406-595")) {
                    for (int i = 0; i < ordered.size(); ++i) {
                        ExpansionUnit unit = ordered.get(i);
                        String deviceName = unit.getPropValue_name();
                        // A missing name is treated as empty, which matches none of the prefixes.
                        if (deviceName == null) {
                            deviceName = "";
                        }
                        if (deviceName.startsWith("U8294.001")) {
                            unit.setPropValue_user_defined_name(unit.getPropValue_name());
                            unit.setPropValue_name("8294.001-Bottom-1");
                            // Decrementing before removing keeps the loop on the element that
                            // shifts into this index. With [A, B] and A matching at i = 0, i
                            // becomes -1, A is removed, and ++i visits B at index 0.
                            i--;
                            ordered.remove(unit);
                        } else if (deviceName.startsWith("U8294.002")) {
                            unit.setPropValue_user_defined_name(unit.getPropValue_name());
                            unit.setPropValue_name("8294.002-Top-1");
                            i--;
                            ordered.remove(unit);
                        } else if (deviceName.startsWith("U9194.001")) {
                            unit.setPropValue_user_defined_name(unit.getPropValue_name());
                            unit.setPropValue_name("9194-1");
                            i--;
                            ordered.remove(unit);
                        }
                    }
                } else if (systemMTM.equals("9119-590") || systemMTM.equals("9119-595")) {
                    // For 9119-590 and 9119-595 only the first unit in bus order whose first
                    // feature code is 5791 or 5794 is renamed. The return then ends the whole
                    // method.
                    List<String> fc5791Units = new ArrayList<String>(2);
                    fc5791Units.add("5791");
                    fc5791Units.add("5794");
                    for (int i = 0; i < ordered.size(); ++i) {
                        Unit unit = (Unit) ordered.get(i);
                        List<?> featureCodes = unit.getPropValues_featureCode();
                        // Only the first feature code of each unit is considered.
                        String fc = featureCodes != null ? (String) featureCodes.get(0) : null;
                        if (fc5791Units.contains(fc)) {
                            if ("5791".equals(fc)) {
                                unit.setPropValue_user_defined_name(unit.getPropValue_name());
                                unit.setPropValue_name("5791-0");
                            } else if ("5794".equals(fc)) {
                                String oldName = unit.getPropValue_name();
                                // For 5794 an existing user defined name is kept. For 5791 it is
                                // always overwritten with the old name.
                                if (unit.getPropValue_user_defined_name() == null) {
                                    unit.setPropValue_user_defined_name(oldName);
                                }
                                unit.setPropValue_name("5794-0");
                            }
                            ordered.remove(unit);
                            // Only the first matching unit is renamed
                            return;
                        }
                    }
                } else if (systemMTM.equals("9119-FHA") || systemMTM.equals("9119-FHB")) {
                    // For 9119-FHA and 9119-FHB, the first unit in bus order whose first feature
                    // code matches one of the branches is renamed to "<feature>-0", and the method
                    // returns.
                    boolean isOS400 = CSDMLQueryUtilities.hasOS400Partitions(system);
                    // A unit with 5790 matches only when the system has OS/400 partitions;
                    // otherwise the loop goes on to the next unit.
                    for (int i = 0; i < ordered.size(); ++i) {
                        Unit unit = (Unit) ordered.get(i);
                        List<?> featureCodes = unit.getPropValues_featureCode();
                        String fc = featureCodes != null ? (String) featureCodes.get(0) : null;
                        if (fc != null && "5797".equals(fc)) {
                            String oldName = unit.getPropValue_name();
                            if (unit.getPropValue_user_defined_name() == null) {
                                unit.setPropValue_user_defined_name(oldName);
                            }
                            unit.setPropValue_name("5797-0");
                            // Only the first matching unit is renamed
                            return;
                        } else if (fc != null && "5798".equals(fc)) {
                            String oldName = unit.getPropValue_name();
                            if (unit.getPropValue_user_defined_name() == null) {
                                unit.setPropValue_user_defined_name(oldName);
                            }
                            unit.setPropValue_name("5798-0");
                            // Only the first matching unit is renamed
                            return;
                        } else if (fc != null && "5803".equals(fc)) {
                            // 5803, 5790 and 5791 overwrite the user defined name, while 5797,
                            // 5798 and 5794 keep one that already exists.
                            unit.setPropValue_user_defined_name(unit.getPropValue_name());
                            unit.setPropValue_name("5803-0");
                            return;
                        } else if (fc != null && "5790".equals(fc) && isOS400) {
                            unit.setPropValue_user_defined_name(unit.getPropValue_name());
                            unit.setPropValue_name("5790-0");
                            return;
                        } else if (fc != null && "5791".equals(fc)) {
                            unit.setPropValue_user_defined_name(unit.getPropValue_name());
                            unit.setPropValue_name("5791-0");
                            return;
                        } else if (fc != null && "5794".equals(fc)) {
                            String oldName = unit.getPropValue_name();
                            if (unit.getPropValue_user_defined_name() == null) {
                                unit.setPropValue_user_defined_name(oldName);
                            }
                            unit.setPropValue_name("5794-0");
                            return;
                        }
                    }
                }
            }
        } catch (ValidationException exc) {
        }
    }

    /**
     * Add machine type and model to units if they are not provided.
     * Delete expansion units whose name starts with "UTMP".
     */
    public void fixUpExpansionUnits() {
        // With no expansion units there is nothing to fix.
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit == null || children_ExpansionUnit.isEmpty())
            return;
        List<ExpansionUnit> expansionUnits = new ArrayList<ExpansionUnit>();
        // Working on a copy lets deleteObject remove units from the system without disturbing this
        // loop.
        expansionUnits.addAll(children_ExpansionUnit);

        for (int i = 0; i < expansionUnits.size(); i++) {
            ExpansionUnit expansionUnit = expansionUnits.get(i);
            // Units whose name starts with "UTMP" are deleted from the store.
            if (expansionUnit.getPropValue_name().startsWith("UTMP")) {
                deleteObject(expansionUnit);
            }
            // Each known type-model is tried in turn; setMTMIfNecessary changes a unit only when
            // its name starts with that type-model.
            setMTMIfNecessary(expansionUnit, "7040-61D");
            setMTMIfNecessary(expansionUnit, "7311-D10");
            setMTMIfNecessary(expansionUnit, "7311-D11");
            setMTMIfNecessary(expansionUnit, "7311-D20");
            setMTMIfNecessary(expansionUnit, "7314-G30");
        }

    }

    /**
     * Fills in a unit's machine type and model from mtmString when its name starts with "U" plus
     * the type-model written with a dot.
     */
    private void setMTMIfNecessary(Unit expansionUnit, String mtmString) {
        String name = expansionUnit.getPropValue_name();
        // For "7311-D10" the required prefix is "U7311.D10", so "U7311.D10.ABC" matches.
        if (name.startsWith("U" + mtmString.replace('-', '.'))) {
            String machineType = expansionUnit.getPropValue_machine_type();
            String model = expansionUnit.getPropValue_model();
            // If either value is missing, both are set from the string, overwriting the one that
            // was present.
            if (machineType == null || model == null) {
                // "7311-D10" gives machine type "7311" and model "D10".
                String[] mtm = mtmString.split(String.valueOf('-'));
                try {
                    expansionUnit.setPropValue_machine_type(mtm[0]);
                    expansionUnit.setPropValue_model(mtm[1]);
                } catch (ValidationException e) {
                }
            }
        }
    }

    /**
     * Fix up all relationships from PartitionProfile (required) to slots.
     *
     * @return List of warning messages added for corrected one-to-many reference
     */
    public List<ValidationMessage> fixupProfileSlotReferences() {
        // Collects the messages from every slot of every system and expansion unit.
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        List<Unit> systemUnitsAndExpansionUnits = new ArrayList<Unit>();
        systemUnitsAndExpansionUnits.addAll(system.getChildren_SystemUnit());
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            systemUnitsAndExpansionUnits.addAll(children_ExpansionUnit);
        for (int i = 0; i < systemUnitsAndExpansionUnits.size(); i++) {
            Unit unit = systemUnitsAndExpansionUnits.get(i);
            String hmcUnitLabel = unit.getPropValue_name();
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            for (int j = 0; j < children_Backplane.size(); j++) {
                Backplane backplane = (Backplane) children_Backplane.get(j);
                String backplaneName = backplane.getPropValue_name();
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null)
                    continue;
                for (int k = 0; k < children_Slot.size(); k++) {
                    Slot slot = (Slot) children_Slot.get(k);
                    String slotName = slot.getPropValue_number();
                    // Slots are named "(unit-backplane-slot)", with the unit's name property as
                    // the unit label.
                    String formattedSlotName = formatSlotNameForMessage(hmcUnitLabel, backplaneName, slotName);
                    // Each slot is checked separately, and each one adds at most one warning.
                    List<ValidationMessage> messageList = enforceOneRequiredReference(formattedSlotName, slot);
                    messages.addAll(messageList);
                }

            }

        }

        return messages;
    }

    /**
     * Keeps only the first partition-profile reference of type "required" to the slot and removes
     * the rest, returning one warning if any were removed.
     */
    private List<ValidationMessage> enforceOneRequiredReference(String formattedSlotName, Slot slot) {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // These are references that partition profiles hold to this slot, narrowed below to the
        // "required" type.
        List<?> requiredProfileRefs = slot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");
        requiredProfileRefs = CSDMLQueryUtilities.getReferencesWithRefType(requiredProfileRefs, "required");
        // Remove extra references until only one is left
        boolean messageNeeded = false;
        // Starting at index 1 keeps the first requiring profile. With three requiring profiles,
        // the second and third lose their forward reference.
        for (int i = 1; i < requiredProfileRefs.size(); i++) {
            Reference reverseReference = (Reference) requiredProfileRefs.get(i);
            Reference forwardReference = getForwardReference(slot, reverseReference);
            PartitionProfile referringProfile = (PartitionProfile) reverseReference.get_systemObject();
            // Only the profile's reference is removed; the profile itself stays.
            referringProfile.removeRef(forwardReference);
            messageNeeded = true;
        }
        // One warning per slot, naming the kept profile, however many references were removed.
        if (messageNeeded) {
            Reference reverseReference = (Reference) requiredProfileRefs.get(0);
            PartitionProfile referringProfile = (PartitionProfile) reverseReference.get_systemObject();
            String[] messageParams = { formattedSlotName, referringProfile.getPropValue_name() };
            String messageString = messageUtil_.getMessage("RT_SLOT_MULTIPLE_REQUIRES", messageParams);
            messages.add(new ValidationMessage("RT_SLOT_MULTIPLE_REQUIRES", "WARNING", messageString, "HARDWARE", null));
        }
        return messages;
    }

    /**
     * Keep specified partitions and profiles in the system and delete all others. The
     * operating systems of kept VIOS profiles are replaced as well.
     *
     * @param indicesToKeep List of partition identifiers to keep
     * @param namesToKeep List of profile names to keep (same order as previous parameter)
     * @param operatingSystems List of operating systems to add to the kept profiles
     * (same order as previous parameter)
     */
    public void keepPartitionsProfilesAndOperatingSystems(List<Integer> indicesToKeep, List<String> namesToKeep, List<OperatingSystem> operatingSystems) {
        // 1. Determine which partitions should be kept and which deleted
        ArrayList<com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem> operatingSystemsToRemove = new ArrayList<com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem>();
        // The system is looked up again from the data store instead of using the field.
        com.ibm.p2v.lvt.csdmlbeans.system.System system = CSDMLQueryUtilities.getSystem(dataStore);
        // The partitions to delete are those returned for the kept IDs.
        List<Partition> partitionsToDelete = CSDMLQueryUtilities.getFilteredPartitionList(system, indicesToKeep);
        // 2. Get any profiles for the kept partitions that need to be deleted.
        List<PartitionProfile> profilesToDelete = new ArrayList<PartitionProfile>();
        // The ID, profile name and operating system lists are parallel: index i in each describes
        // the same kept partition.
        for (int i = 0; i < indicesToKeep.size(); ++i) {
            Partition partition = CSDMLQueryUtilities.getPartition(system, indicesToKeep.get(i));
            // For a kept VIOS partition, the operating system of its kept profile is queued for
            // deletion, so step 4 replaces it with the one supplied.
            if (partition instanceof VIOServerPartition) {
                PartitionProfile profile = CSDMLQueryUtilities.getPartitionProfile(partition, namesToKeep.get(i));
                com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem operatingSystem = CSDMLQueryUtilities.getOperatingSystem(profile);
                if (operatingSystem != null) {
                    operatingSystemsToRemove.add(operatingSystem);
                }
            }
            // The other profiles of a kept partition are marked for deletion.
            profilesToDelete.addAll(CSDMLQueryUtilities.getFilteredPartitionProfileList(partition, namesToKeep.get(i)));
        }
        // 3. Delete the partitions and profiles that aren't needed.
        deleteObjects(partitionsToDelete);
        // Partitions go first, then surplus profiles, then the queued operating systems.
        deleteObjects(profilesToDelete);
        deleteObjects(operatingSystemsToRemove);
        // 4. Add operating systems needed by any kept partition profiles
        for (int i = 0; i < namesToKeep.size(); ++i) {
            // The kept partition and profile are looked up again after the deletions.
            Partition partition = CSDMLQueryUtilities.getPartition(system, indicesToKeep.get(i));
            PartitionProfile profile = CSDMLQueryUtilities.getPartitionProfile(partition, namesToKeep.get(i));
            // A profile whose VIOS operating system was deleted now reports none and gets a new
            // one here. A profile that still has one keeps it.
            if (CSDMLQueryUtilities.getOperatingSystem(profile) == null) {
                addOperatingSystemForProfile(profile, operatingSystems.get(i));
            }
        }
    }

    /**
     * Move the electrical references of disks from the RAID enabler card to the RAID enabler's
     * parent card, and add an electrical reference from the RAID enabler to its parent card.
     */
    public void fixUpRaidEnablerElectricalReferences() {
        // A system without system units is left unchanged.
        List<?> children_SystemUnit = system.getChildren_SystemUnit();
        if (children_SystemUnit == null)
            return;
        Iterator<?> systemUnitIterator = children_SystemUnit.iterator();
        while (systemUnitIterator.hasNext()) {
            // The RAID enabler and its parent card are looked up in each system unit.
            SystemUnit unit = (SystemUnit) systemUnitIterator.next();
            // Get the slot for the resiliency enabler and its parent.
            String[] resiliencyEnablerSlot = LPARConfigProperties.getProperties().getRaidEnablerSlot(systemMTM);
            // A null entry means this model has none configured, and the whole method returns.
            if (resiliencyEnablerSlot == null)
                return;
            String[] resiliencyEnablerParentSlot = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(systemMTM);
            Slot slot = CSDMLQueryUtilities.getSlot(unit, resiliencyEnablerSlot[0], resiliencyEnablerSlot[1]);
            Device resiliencyEnabler = CSDMLQueryUtilities.getSlotPart(slot);
            Slot parentSlot = CSDMLQueryUtilities.getSlot(unit, resiliencyEnablerParentSlot[0], resiliencyEnablerParentSlot[1]);
            Device resiliencyEnablerParent = CSDMLQueryUtilities.getSlotPart(parentSlot);
            // Units missing either card are skipped.
            if (resiliencyEnabler == null || resiliencyEnablerParent == null)
                continue;
            // These are disks' references to the enabler, narrowed below to type "Electrical".
            List<?> diskSCSIElecRefs = resiliencyEnabler.getReverseRefs(Disk.CATEGORY, "Device:Drive:Disk");
            diskSCSIElecRefs = CSDMLQueryUtilities.getReferencesWithRefType(diskSCSIElecRefs, "Electrical");
            // A disk can hold more than one such reference, so distinct disks are collected before
            // references are moved.
            List<?> uniqueDisks = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(diskSCSIElecRefs);
            for (int i = 0; i < diskSCSIElecRefs.size(); ++i) {
                Reference diskSCSIElecRef = (Reference) diskSCSIElecRefs.get(i);
                // Every matching forward reference held by a disk is removed from that disk.
                diskSCSIElecRef.get_systemObject().removeRef(getForwardReference(resiliencyEnabler, diskSCSIElecRef));
            }
            for (int i = 0; i < uniqueDisks.size(); ++i) {
                Disk disk = (Disk) uniqueDisks.get(i);
                // Each distinct disk gets exactly one new "Electrical" reference, to the parent
                // card.
                disk.addRef(resiliencyEnablerParent, "Electrical");
            }
            // The enabler itself is wired to its parent card.
            resiliencyEnabler.addRef(resiliencyEnablerParent, "Electrical");
        }
    }

    /**
     * Add a placeholder card with device class 0000 to every empty embedded (T) slot.
     */
    public void addPartsToEmptyEmbeddedSlots() {
        // A new list is filled, so the system's unit lists are not changed.
        List<Unit> systemUnitsAndExpansionUnits = new ArrayList<Unit>();
        systemUnitsAndExpansionUnits.addAll(system.getChildren_SystemUnit());
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null) {
            systemUnitsAndExpansionUnits.addAll(children_ExpansionUnit);
        }
        for (int i = 0; i < systemUnitsAndExpansionUnits.size(); i++) {
            Unit unit = systemUnitsAndExpansionUnits.get(i);
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null) {
                continue;
            }
            for (int j = 0; j < children_Backplane.size(); j++) {
                Backplane backplane = (Backplane) children_Backplane.get(j);
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null) {
                    continue;
                }
                for (int k = 0; k < children_Slot.size(); k++) {
                    Slot slot = (Slot) children_Slot.get(k);
                    String slotNumber = slot.getPropValue_number();
                    Device installedPart = CSDMLQueryUtilities.getSlotPart(slot);
                    // If "T" slot is empty, add a card with device class 0000.
                    char typeOfNumber = slotNumber.charAt(0);
                    if (typeOfNumber == 'T' && installedPart == null) {
                        try {
                            PCICard pCICard = new PCICard(dataStore);
                            // The card is attached to the slot before its properties are set. A
                            // failed setter leaves a card that is attached but incomplete.
                            slot.addChild(pCICard);
                            // Device class "0000" marks the card added here.
                            pCICard.setPropValue_deviceClass("0000");
                            pCICard.setPropValue_exists(PCICard.EXISTS_OWN);
                        } catch (ValidationException e) {
                        }
                    }
                }

            }

        }

    }

    /**
     * Add an additional audit log entry to the end of the collection.
     */
    public void modifyAuditLogs() {
        // Times are stored as decimal strings of epoch milliseconds.
        long now = System.currentTimeMillis();
        AuditLog[] logs = dataStore.getAuditLogArray();
        if (logs.length > 0) {
            // The first entry's date must parse as a long; anything else throws
            // NumberFormatException out of this method.
            long firstTime = Long.parseLong(logs[0].getApplicationDate());
            // When the first entry is dated after now, it is moved to one second before now. With
            // now = 5000 and a first entry at 9000, the first entry becomes 4000 and the new entry
            // 5000.
            if (firstTime > now) {
                // Keep the first entry from being later than the new one
                logs[0].setApplicationDate(String.valueOf(now - 1000L));
            }
        }
        AuditLog newLog = new AuditLog();
        newLog.setApplicationName("IBM System Planning Tool");
        newLog.setApplicationDate(String.valueOf(now));
        newLog.setApplicationDescription("End of SPT conversion wizard");
        // The new entry is appended last and carries the current time.
        dataStore.addAuditLog(newLog);
    }

    /**
     * Removes the parts in all disk (D) slots of this system.
     */
    public void removeAllDiskFromSystem() {
        // The resolver view gives slot names and emptiness without reading the beans directly.
        MachineImpl machine = new MachineImpl(system, dataStore);
        Iterator<?> unitIterator = machine.getUnitIterator();
        while (unitIterator.hasNext()) {
            com.ibm.spt.fcresolution.Unit unit = (com.ibm.spt.fcresolution.Unit) unitIterator.next();
            Iterator<?> slotCollectionIterator = unit.getSlotCollectionIterator();
            while (slotCollectionIterator.hasNext()) {
                SlotCollection slotCollection = (SlotCollection) slotCollectionIterator.next();
                ListIterator<?> slotCollectionSlotIt = slotCollection.getSlotIterator();
                while (slotCollectionSlotIt.hasNext()) {
                    com.ibm.spt.fcresolution.Slot slot = (com.ibm.spt.fcresolution.Slot) slotCollectionSlotIt.next();
                    // Only non-empty slots whose name starts with 'D' are emptied, through the
                    // CSDML slot behind each resolver slot.
                    if (slot != null && slot.getName().charAt(0) == 'D' && !slot.isEmpty()) {
                        removePartFromSlot((Slot) slot.getModelSlot());
                    }
                }
            }
        }
    }

    /**
     * Sets feature codes for all backplanes that use the specified name.
     *
     * @param backplaneNameToSet The name of the backplane to set
     * @param featureCodes A list of feature codes, in the same order as
     * CSDMLQueryUtilities.getSystemUnits(system)
     */
    public void setBackplaneFeatureCode(String backplaneNameToSet, List<String> featureCodes) {
        // Feature codes are matched to units by index in this list's order.
        List<SystemUnit> systemUnits = CSDMLQueryUtilities.getSystemUnits(system);
        if (systemUnits.size() != featureCodes.size()) {
            // A count mismatch throws instead of applying partial changes.
            throw new IllegalStateException("The number of backplane feature codes does not match the number of system units" + system);
        }
        for (int systemUnitIndex = 0; systemUnitIndex < systemUnits.size(); ++systemUnitIndex) {
            SystemUnit systemUnit = systemUnits.get(systemUnitIndex);
            boolean backplaneFound = false;
            // Every backplane with this name in the unit gets the code appended; existing codes
            // are not removed.
            for (Backplane backplane : (List<Backplane>) systemUnit.getChildren_Backplane()) {
                String backplaneName = backplane.getPropValue_name();
                if (backplaneNameToSet.equals(backplaneName)) {
                    backplaneFound = true;
                    try {
                        backplane.addPropValue_featureCode(featureCodes.get(systemUnitIndex));
                    } catch (ValidationException exc) {
                    }
                }
            }
            // If the feature code means no backplane, then there is no need to add the backplane.
            boolean backplaneHasFeature = !PartImpl.NO_BACKPLANE.getFeature().equals(featureCodes.get(systemUnitIndex));
            // A backplane is created only when the unit has none with this name and the code is a
            // real one.
            if (!backplaneFound && backplaneHasFeature) {
                try {
                    Backplane backplane = new Backplane(dataStore);
                    backplane.setPropValue_name(backplaneNameToSet);
                    backplane.addPropValue_featureCode(featureCodes.get(systemUnitIndex));
                    systemUnit.addChild_Backplane(backplane);
                } catch (ValidationException e) {
                }
            }
        }
    }

    /**
     * Add an inferred raid card to the slot defined by the mtm
     * even if the system does not understand the ccin.
     */
    public void addRAIDCardIfInferredExistence() {
        List<SystemUnit> systemUnits = CSDMLQueryUtilities.getSystemUnits(system);
        for (SystemUnit unit : systemUnits) {
            // The two branches cover different groups of unit types; other unit types are skipped.
            int unitType = CSDMLQueryUtilities.getUnitType(unit);
            if (unitType == 23 || unitType == 24 ||
                    unitType == 26 || unitType == 27 ||
                    unitType == 28 || unitType == 29) {
                // A null entry means this model has no enabler slot, and the whole method returns,
                // not just this unit.
                String[] resiliencyEnablerSlot = LPARConfigProperties.getProperties().getRaidEnablerSlot(systemMTM);
                if (resiliencyEnablerSlot == null)
                    return;
                Slot slot = CSDMLQueryUtilities.getSlot(unit, resiliencyEnablerSlot[0], resiliencyEnablerSlot[1]);
                Device part = CSDMLQueryUtilities.getSlotPart(slot);
                // An existing but empty enabler slot stops the whole method without adding a card.
                if (slot != null && part == null) {
                    // There is a slot defined in the properties, but no part in the slot
                    // Do not add anything
                    return;
                }

                // The cache card slot is a configured backplane and slot pair, like the enabler
                // slot.
                String[] cacheCardSlot = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(systemMTM);
                if (cacheCardSlot == null)
                    return;
                Slot cacheSlot = CSDMLQueryUtilities.getSlot(unit, cacheCardSlot[0], cacheCardSlot[1]);
                if (cacheSlot == null)
                    return;
                // Get the part in the cache card slot.
                part = CSDMLQueryUtilities.getSlotPart(cacheSlot);
                // The card in the cache slot is identified by its identifying information.
                PartIdentifyingInformation partInfo = PartIdentifier.getPartIdentifyingInformation(part);
                // Determine if the part is cache card.
                if (partInfo != null) {
                    List<?> pciConfigSpaces = partInfo.getPciConfigSpaces();
                    if (pciConfigSpaces != null && !pciConfigSpaces.isEmpty()) {
                        PCIConfigSpace config = (PCIConfigSpace) pciConfigSpaces.get(0);
                        List<?> infos = PartInformationFactory.getInstance().getPartInformationForPCIConfigSpace(config);
                        // The card is added only when the first PCI configuration space maps to
                        // exactly one part, and that part is the VORTEX constant itself.
                        if (infos != null && infos.size() == 1 && infos.get(0) == SpecialCaseCardConstants.VORTEX) {
                            // Add the RAID-enabler card.
                            // Determine if there is already a slot specified. If not we must add the slot.
                            // Add the card.
                            if (slot == null) {
                                try {
                                    // A missing enabler slot is created as a PCI slot on the
                                    // configured backplane.
                                    Backplane backPlane = CSDMLQueryUtilities.getBackplane(unit, resiliencyEnablerSlot[0]);
                                    slot = new PCISlot(dataStore);
                                    slot.setPropValue_number(resiliencyEnablerSlot[1]);
                                    backPlane.addChild_Slot(slot);
                                } catch (ValidationException exc) {
                                    return;
                                }
                            }
                            try {
                                part = new PCICard(dataStore);
                                // The inferred card is given DAGGER's CCIN.
                                part.setPropValue_ccin(SpecialCaseCardConstants.DAGGER.getCCIN());
                                slot.addChild(part);
                                // The card is marked as existing only after it is attached to the
                                // slot.
                                part.setPropValue_exists(Device.EXISTS_OWN);
                            } catch (ValidationException exc) {
                                return;
                            }
                        }
                    }
                }
            } else if (unitType == 34) {
                String[] resiliencyEnablerSlot = LPARConfigProperties.getProperties().getRaidEnablerSlot(systemMTM);
                if (resiliencyEnablerSlot == null)
                    return;
                // Units of type 34 must already have the configured backplane, or the method
                // returns.
                Backplane backPlane = CSDMLQueryUtilities.getBackplane(unit, resiliencyEnablerSlot[0]);
                if (backPlane == null)
                    return;
                Slot slot = CSDMLQueryUtilities.getSlot(unit, resiliencyEnablerSlot[0], resiliencyEnablerSlot[1]);
                Device part = CSDMLQueryUtilities.getSlotPart(slot);
                // As above, an existing empty enabler slot stops the whole method.
                if (slot != null && part == null) {
                    // There is a slot defined in the properties, but no part in the slot
                    // Do not add anything
                    return;
                }
                // T1 and T2 are the two embedded controller slots of the backplane; D1 to D6 are
                // its disk slots.
                Slot t1Slot = CSDMLQueryUtilities.getSlot(backPlane, "T1");
                Slot t2Slot = CSDMLQueryUtilities.getSlot(backPlane, "T2");
                Device d1 = CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(backPlane, "D1"));
                Device d2 = CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(backPlane, "D2"));
                Device d3 = CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(backPlane, "D3"));
                Device d4 = CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(backPlane, "D4"));
                Device d5 = CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(backPlane, "D5"));
                Device d6 = CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(backPlane, "D6"));

                // For each disk present, its references to PCI-SCSI cards; the first one is taken
                // as its controller.
                List<?> scsiElectricalRefsd1 = d1 != null ? d1.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI") : null;
                List<?> scsiElectricalRefsd2 = d2 != null ? d2.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI") : null;
                List<?> scsiElectricalRefsd3 = d3 != null ? d3.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI") : null;
                List<?> scsiElectricalRefsd4 = d4 != null ? d4.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI") : null;
                List<?> scsiElectricalRefsd5 = d5 != null ? d5.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI") : null;
                List<?> scsiElectricalRefsd6 = d6 != null ? d6.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI") : null;

                PCISCSI pdiskd1 = scsiElectricalRefsd1 != null ? (PCISCSI) ((Reference) scsiElectricalRefsd1.get(0)).get_systemObject() : null;
                PCISCSI pdiskd2 = scsiElectricalRefsd2 != null ? (PCISCSI) ((Reference) scsiElectricalRefsd2.get(0)).get_systemObject() : null;
                PCISCSI pdiskd3 = scsiElectricalRefsd3 != null ? (PCISCSI) ((Reference) scsiElectricalRefsd3.get(0)).get_systemObject() : null;
                PCISCSI pdiskd4 = scsiElectricalRefsd4 != null ? (PCISCSI) ((Reference) scsiElectricalRefsd4.get(0)).get_systemObject() : null;
                PCISCSI pdiskd5 = scsiElectricalRefsd5 != null ? (PCISCSI) ((Reference) scsiElectricalRefsd5.get(0)).get_systemObject() : null;
                PCISCSI pdiskd6 = scsiElectricalRefsd6 != null ? (PCISCSI) ((Reference) scsiElectricalRefsd6.get(0)).get_systemObject() : null;

                // Adds a RAID plug under T1 when D5 or D6 is controlled by T1's card, or when D4
                // is controlled by T1's card while D5 exists and is not controlled by T2's card.
                if ((pdiskd5 != null && pdiskd5.getParent() == t1Slot) || (pdiskd6 != null && pdiskd6.getParent() == t1Slot) || (pdiskd4 != null && pdiskd4.getParent() == t1Slot && pdiskd5 != null && pdiskd5.getParent() != t2Slot)) {
                    if (slot == null) {
                        try {
                            slot = new PCISlot(dataStore);
                            slot.setPropValue_number(resiliencyEnablerSlot[1]);
                            backPlane.addChild_Slot(slot);
                        } catch (ValidationException exc) {
                            // A failure skips to the next unit instead of ending the method.
                            continue;
                        }
                    }
                    try {
                        PCISCSI raidplug = new PCISCSI(dataStore);
                        // The plug carries feature code 5662 and is wired to the card in T1.
                        raidplug.addPropValue_featureCode("5662");
                        slot.addChild(raidplug);
                        raidplug.setPropValue_exists(Device.EXISTS_OWN);
                        raidplug.setReference_PCICard_Electrical(((PCISCSI) CSDMLQueryUtilities.getSlotPart(t1Slot)));
                    } catch (ValidationException exc) {
                        continue;
                    }
                } else if ((pdiskd1 != null && pdiskd1.getParent() == t2Slot) || (pdiskd3 != null && pdiskd3.getParent() == t2Slot) || (pdiskd2 != null && pdiskd2.getParent() == t2Slot && pdiskd1 != null && pdiskd1.getParent() != t1Slot)) {
                    if (slot == null) {
                        try {
                            slot = new PCISlot(dataStore);
                            slot.setPropValue_number(resiliencyEnablerSlot[1]);
                            backPlane.addChild_Slot(slot);
                        } catch (ValidationException exc) {
                            continue;
                        }
                    }
                    try {
                        PCISCSI raidplug = new PCISCSI(dataStore);
                        raidplug.addPropValue_featureCode("5662");
                        slot.addChild(raidplug);
                        raidplug.setPropValue_exists(Device.EXISTS_OWN);
                        // The plug is wired to the card in T2.
                        raidplug.setReference_PCICard_Electrical(((PCISCSI) CSDMLQueryUtilities.getSlotPart(t2Slot)));
                    } catch (ValidationException exc) {
                        continue;
                    }
                } else if ((pdiskd3 != null && (pdiskd3.getParent() != t1Slot && pdiskd3.getParent() != t2Slot)) || (pdiskd6 != null && (pdiskd6.getParent() != t1Slot && pdiskd6.getParent() != t2Slot))) {
                    if (slot == null) {
                        try {
                            slot = new PCISlot(dataStore);
                            slot.setPropValue_number(resiliencyEnablerSlot[1]);
                            backPlane.addChild_Slot(slot);
                        } catch (ValidationException exc) {
                            continue;
                        }
                    }
                    try {
                        if (pdiskd3 != null || pdiskd6 != null) {
                            SystemUnitExternalDriveBayCable pcible = new SystemUnitExternalDriveBayCable(dataStore);
                            pcible.setPropValue_exists(Device.EXISTS_OWN);
                            // The cable carries feature code 1815 and is wired to D3's controller,
                            // or to D6's when D3 has none.
                            pcible.addPropValue_featureCode("1815");
                            pcible.addReference_PCISCSI_Electrical(pdiskd3 != null ? pdiskd3 : pdiskd6);
                            pcible.setReference_Unit_ContainingUnit(unit);
                            com.ibm.p2v.lvt.csdmlbeans.system.System tAsystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) unit.getParent();
                            // The cable belongs to the unit's parent system as a connector, not to
                            // the slot.
                            tAsystem.addChild_Connector(pcible);
                        }
                    } catch (ValidationException exc) {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Set the default console in OS/400 profiles to 5550 if the system is HMC managed
     * (or has no validation rule set) and no console is selected.
     */
    public void setHMCDefaultConsole() {
        // Check for HMC managed or attached
        List<?> system_validation_rule_set = system.getPropValues_validation_rule_set();
        // The console default applies when the system has no validation rule set, or when its
        // first rule contains "HMC".
        if (system_validation_rule_set == null || system_validation_rule_set.isEmpty() || ((String) system_validation_rule_set.get(0)).indexOf("HMC") != -1) {
            // Every partition profile in the store is checked, not only those of this system.
            List<?> profiles = dataStore.getSystemObjects(PartitionProfile.CATEGORY, "PartitionProfile");
            for (PartitionProfile partitionProfile : (List<PartitionProfile>) profiles) {
                if (partitionProfile instanceof OS400PartitionProfile) {
                    OS400PartitionProfile os400 = (OS400PartitionProfile) partitionProfile;
                    // A profile that already names a primary console is left unchanged.
                    String primaryConsole = os400.getPropValue_primary_console_specify();
                    if (primaryConsole == null) {
                        // Check for a console node
                        List<?> consoleRefs = os400.getRefs();
                        // Only references of type "console_slot" count as a console.
                        consoleRefs = CSDMLQueryUtilities.getReferencesWithRefType(consoleRefs, "console_slot");
                        if (consoleRefs.isEmpty()) {
                            try {
                                // "5550" is written only when the profile has neither a console
                                // value nor a console slot reference.
                                os400.setPropValue_primary_console_specify("5550");
                            } catch (ValidationException exc) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Change operating system releases that are obsolete, and delete AIX operating
     * systems that have no version.
     *
     * @return A list of information messages for all release changes
     */
    public List<ValidationMessage> fixUpOperatingSystemVersions() {
        // One information message per changed release, all using this key.
        String messageKey = "RT_RELEASE_CONVERTED";
        // Each entry: [profile class name, old version string, new version string, description of OS]
        String[][] substitutions = { { "OS400PartitionProfile", "V5R3M5", "V5R3M0", "i5/OS" },
                { "OS400PartitionProfile", "V5R5M0", "V5R4M5", "i5/OS" }, };
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

        // Every partition profile in the store is checked.
        List<?> profiles = dataStore.getSystemObjects(PartitionProfile.CATEGORY, "PartitionProfile");
        for (PartitionProfile profile : (List<PartitionProfile>) profiles) {
            String partitionName = profile.getPropValue_name();
            com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem rawOperatingSystem = CSDMLQueryUtilities.getOperatingSystem(profile);
            // Profiles without an operating system are skipped.
            if (rawOperatingSystem == null)
                continue;

            String version = rawOperatingSystem.getPropValue_version();
            // Delete AIX operating systems without a version
            if (version == null) {
                // An AIX operating system without a version is deleted. Other systems without a
                // version are left alone.
                if (rawOperatingSystem instanceof com.ibm.p2v.lvt.csdmlbeans.software.AIX) {
                    deleteObject(rawOperatingSystem);
                }
                continue;
            }

            // Replace obsolete versions
            for (int i = 0; i < substitutions.length; i++) {
                String[] substitution = substitutions[i];
                // The profile's class name must end with the first column and the version must
                // match the second exactly. An OS400PartitionProfile at "V5R5M0" becomes "V5R4M5".
                if (profile.getClass().getName().endsWith(substitution[0]) && version.equals(substitution[1])) {
                    try {
                        rawOperatingSystem.setPropValue_version(substitution[2]);
                    } catch (ValidationException e) {
                    }
                    // The message uses the old and new version, the profile name and the OS
                    // description, in that order.
                    messages.add(ValidationMessage.createInformationMessage(messageKey, messageUtil_.getMessage(messageKey, substitution[1], substitution[2], partitionName, substitution[3]), null));
                    // Next profile
                    break;
                }
            }
        }
        return messages;
    }

    /**
     * Adds the CCIN, feature codes and PCI configuration of the identified part information
     * to the parts of all non-empty, non-embedded slots.
     */
    public void enhanceModelPartIdInfo() {
        // A single try covers the whole walk, so the first ValidationException stops all later
        // slots.
        try {
            MachineImpl machine = new MachineImpl(system, dataStore);
            Iterator<?> unitIterator = machine.getUnitIterator();
            while (unitIterator.hasNext()) {
                com.ibm.spt.fcresolution.Unit unit = (com.ibm.spt.fcresolution.Unit) unitIterator.next();
                Iterator<?> slotCollectionIterator = unit.getSlotCollectionIterator();
                while (slotCollectionIterator.hasNext()) {
                    SlotCollection collection = (SlotCollection) slotCollectionIterator.next();
                    ListIterator<?> it = collection.getSlotIterator();
                    com.ibm.spt.fcresolution.Slot slot = null;
                    while (it.hasNext()) {
                        slot = (com.ibm.spt.fcresolution.Slot) it.next();
                        // Only non-empty, non-embedded slots whose part the resolver has
                        // identified are enhanced.
                        if (slot != null && !slot.isEmpty() && !slot.isEmbedded()) {
                            PartInformation info = slot.getPartInformation();
                            if (info != null) {
                                Slot modelSlot = (Slot) slot.getModelSlot();
                                // The CSDML part behind the resolver slot receives the data.
                                Device modelPart = CSDMLQueryUtilities.getSlotPart(modelSlot);
                                // Add CCIN where missing
                                if (modelPart.getPropValue_ccin() == null) {
                                    // An existing CCIN is never overwritten.
                                    modelPart.setPropValue_ccin(info.getCCIN());
                                }
                                // Add all feature codes except 2849
                                for (String fc : info.getAllFeatureCodes()) {
                                    // Every known feature code except 2849 is appended to the
                                    // part's list.
                                    if (!"2849".equals(fc)) {
                                        modelPart.addPropValue_featureCode(fc);
                                    }
                                }
                                // Add PCI info. Do this only if there is a one-to-one mapping to the
                                // part info.
                                if (modelPart.getPropValue_vendor_id() == null) {
                                    List<?> configSpaces = info.getPCIConfigSpaces();
                                    if (configSpaces != null && !configSpaces.isEmpty()) {
                                        PCIConfigSpace config = (PCIConfigSpace) configSpaces.get(0);
                                        List<?> infos = PartInformationFactory.getInstance().getPartInformationForPCIConfigSpace(config);
                                        // The reverse lookup must give exactly one part, and it
                                        // must be this same part information object, so
                                        // configuration shared by several parts is not copied.
                                        if (infos.size() == 1 && infos.get(0) == info) {
                                            setPCIConfigSpace(modelPart, config);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            }

        } catch (ValidationException exc) {
        }
    }

    /**
     * Copies the six PCI identity fields in order. A failing setter throws and leaves the earlier
     * fields set.
     */
    private void setPCIConfigSpace(Device modelPart, PCIConfigSpace config) throws ValidationException {
        modelPart.setPropValue_vendor_id(config.getVendorID());
        modelPart.setPropValue_device_id(config.getDeviceID());
        modelPart.setPropValue_subsystem_vendor_id(config.getSubsystemVendorID());
        modelPart.setPropValue_subsystem_device_id(config.getSubsystemDeviceID());
        modelPart.setPropValue_revision_id(config.getRevision());
        modelPart.setPropValue_deviceClass(config.getDeviceClass());
    }

    /**
     * Remove all 1-to-many reference scsi and serial slots. Make sure the first
     * reference is not removed. Do this for slots in partition profiles only.
     *
     * @return List of warning messages added for corrected one-to-many reference
     */
    public List<ValidationMessage> fixupOneToManyVirtualSlotReferences() {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // Walks every profile of every partition of this system.
        List<?> partitions = system.getChildren_Partition();
        Iterator<?> partitionsIterator = partitions.iterator();
        while (partitionsIterator.hasNext()) {
            Partition partition = (Partition) partitionsIterator.next();
            List<?> profiles = CSDMLQueryUtilities.getPartitionProfiles(partition);
            Iterator<?> profilesIterator = profiles.iterator();
            while (profilesIterator.hasNext()) {
                PartitionProfile profile = (PartitionProfile) profilesIterator.next();
                String profileName = profile.getPropValue_name();
                // Fix duplicate virtual SCSI
                List<?> scsiList = profile.getChildren_VirtualSCSI();
                // A profile without virtual SCSI adapters is treated as an empty list.
                if (scsiList == null) {
                    scsiList = new ArrayList<VirtualSCSI>();
                }
                for (VirtualSCSI scsi : (List<VirtualSCSI>) scsiList) {
                    // Other virtual SCSI adapters that refer to this one; more than one means a
                    // one-to-many link.
                    List<?> reverseSCSIRefs = scsi.getReverseRefs(VirtualSCSI.CATEGORY, "VirtualSCSI");
                    if (reverseSCSIRefs != null && reverseSCSIRefs.size() > 1) {
                        Integer duplicateSlot = scsi.getPropValue_slot();
                        // Get the first slot in the 1-to-many refs
                        VirtualSCSI iofirst = (VirtualSCSI) ((Reference) reverseSCSIRefs.get(0)).get_systemObject();
                        PartitionProfile profilefirst = (PartitionProfile) iofirst.getParent();
                        Integer slotfirst = iofirst.getPropValue_slot();
                        String partitionNamefirst = profilefirst.getPropValue_name();
                        // Remove duplicate references, then remove the referring slot itself
                        for (int i = 1; i < reverseSCSIRefs.size(); i++) {
                            Reference reverseRef = (Reference) reverseSCSIRefs.get(i);
                            VirtualSCSI ioduplicate = (VirtualSCSI) reverseRef.get_systemObject();
                            PartitionProfile profileduplicate = (PartitionProfile) ioduplicate.getParent();
                            Integer slotduplicate = ioduplicate.getPropValue_slot();
                            String partitionNameduplicate = profileduplicate.getPropValue_name();
                            // The duplicate's forward reference is removed first, then the
                            // duplicate adapter itself is deleted.
                            Reference forwardRef = getForwardReference(scsi, reverseRef);
                            ioduplicate.removeRef(forwardRef);
                            deleteObject(ioduplicate);
                            String slotDuplicateString = slotduplicate.toString();
                            String profileDuplicateString = partitionNameduplicate;
                            String slotDuplicate = duplicateSlot.toString();
                            String parentProfileNameDuplicate = profileName;
                            String slotFirstString = slotfirst.toString();
                            String profileFirstString = partitionNamefirst;
                            // The parameters are, in order: the duplicate's slot, the duplicate's
                            // profile, this adapter's slot, this adapter's profile, the kept slot
                            // and the kept profile.
                            String[] messageParams = new String[6];
                            messageParams[0] = slotDuplicateString;
                            messageParams[1] = profileDuplicateString;
                            messageParams[2] = slotDuplicate;
                            messageParams[3] = parentProfileNameDuplicate;
                            messageParams[4] = slotFirstString;
                            messageParams[5] = profileFirstString;
                            // One warning per removed duplicate, unlike
                            // enforceOneRequiredReference, which gives one per slot.
                            messages.add(ValidationMessage.createWarningMessage("RT_VIRTUAL_SLOT_ONE_TO_MANY", messageUtil_.getMessage("RT_VIRTUAL_SLOT_ONE_TO_MANY", messageParams), null));
                        }
                    }
                }
                // Fix duplicate virtual serial
                List<?> serialList = profile.getChildren_VirtualSerial();
                // Virtual serial adapters are handled exactly like the virtual SCSI adapters
                // above.
                if (serialList == null) {
                    serialList = new ArrayList<VirtualSerial>();
                }
                for (VirtualSerial serial : (List<VirtualSerial>) serialList) {
                    // Other virtual serial adapters that refer to this one; more than one means a
                    // one-to-many link.
                    List<?> reverseSerialRefs = serial.getReverseRefs(VirtualSerial.CATEGORY, "VirtualSerial");
                    if (reverseSerialRefs != null && reverseSerialRefs.size() > 1) {
                        Integer duplicateSlot = serial.getPropValue_slot();
                        // Get the first slot in the 1-to-many refs
                        VirtualSerial iofirst = (VirtualSerial) ((Reference) reverseSerialRefs.get(0)).get_systemObject();
                        PartitionProfile profilefirst = (PartitionProfile) iofirst.getParent();
                        Integer slotfirst = iofirst.getPropValue_slot();
                        String partitionNamefirst = profilefirst.getPropValue_name();
                        // Remove duplicate references, then remove the referring slot itself
                        for (int i = 1; i < reverseSerialRefs.size(); i++) {
                            Reference reverseRef = (Reference) reverseSerialRefs.get(i);
                            VirtualSerial ioduplicate = (VirtualSerial) reverseRef.get_systemObject();
                            PartitionProfile profileduplicate = (PartitionProfile) ioduplicate.getParent();
                            Integer slotduplicate = ioduplicate.getPropValue_slot();
                            String partitionNameduplicate = profileduplicate.getPropValue_name();
                            // The duplicate's reference is removed, then the duplicate itself is
                            // deleted.
                            Reference forwardRef = getForwardReference(serial, reverseRef);
                            ioduplicate.removeRef(forwardRef);
                            deleteObject(ioduplicate);
                            String slotDuplicateString = slotduplicate.toString();
                            String profileDuplicateString = partitionNameduplicate;
                            String slotDuplicate = duplicateSlot.toString();
                            String parentProfileNameDuplicate = profileName;
                            String slotFirstString = slotfirst.toString();
                            String profileFirstString = partitionNamefirst;
                            String[] messageParams = new String[6];
                            messageParams[0] = slotDuplicateString;
                            messageParams[1] = profileDuplicateString;
                            messageParams[2] = slotDuplicate;
                            messageParams[3] = parentProfileNameDuplicate;
                            messageParams[4] = slotFirstString;
                            messageParams[5] = profileFirstString;
                            // Same six-parameter warning as for virtual SCSI.
                            messages.add(ValidationMessage.createWarningMessage("RT_VIRTUAL_SLOT_ONE_TO_MANY", messageUtil_.getMessage("RT_VIRTUAL_SLOT_ONE_TO_MANY", messageParams), null));
                        }
                    }
                }
            }
        }

        return messages;
    }

    /**
     * Identifies a part on the file system model in a specific unit and slot.
     *
     * @param unitId The unit id
     * @param slotCollectionName There can be multiple embedded slots per unit
     * @param slotName The slot name
     * @param partId Id the part with CCIN and feature
     */
    public void identifyPart(String unitId, String slotCollectionName, String slotName, PartId partId) {
        // A ValidationException anywhere below leaves the part partly cleared.
        try {
            Unit unit = CSDMLQueryUtilities.getUnit(system, unitId);
            Slot slot = CSDMLQueryUtilities.getSlot(unit, slotCollectionName, slotName);
            // The part in the slot named by unit ID, slot collection and slot name.
            Device part = CSDMLQueryUtilities.getSlotPart(slot);

            // Remove anything identifying the part on the file system model
            part.setPropValue_ccin(null);
            // The list is emptied in place by removing index 0 once for each element, so any
            // reference to it sees the change.
            List<?> featureCodes = part.getPropValues_featureCode();
            if (featureCodes != null) {
                for (int featureIndex = featureCodes.size(); featureIndex > 0; --featureIndex)
                    featureCodes.remove(0);

            }
            part.setPropValue_vendor_id(null);
            part.setPropValue_device_id(null);
            part.setPropValue_subsystem_vendor_id(null);
            part.setPropValue_subsystem_device_id(null);
            part.setPropValue_revision_id(null);
            part.setPropValue_deviceClass(null);
            // FRU numbers are cleared the same way as feature codes.
            List<?> frus = part.getPropValues_fru();
            if (frus != null) {
                for (int fruIndex = frus.size(); fruIndex > 0; --fruIndex)
                    frus.remove(0);

            }
            PartInformationFactory factory = PartInformationFactory.getInstance();
            // The part information is looked up by the supplied feature code and CCIN, and its
            // CCIN replaces the part's.
            PartInformation info = factory.getPartInformationForFeatureCodeAndCCIN(partId.getFeatureCode(), partId.getCCIN());
            part.setPropValue_ccin(info.getCCIN());
            // For LANAIPLUS the part gets the direct-attach feature code instead of the supplied
            // one.
            if (info == SpecialCaseCardConstants.LANAIPLUS) {
                part.addPropValue_featureCode(info.getDirectAttachFeatureCode());
            } else {
                part.addPropValue_featureCode(partId.getFeatureCode());
            }
            // PCI identity is written only for these four cards, from their first configuration
            // space.
            if (info == SpecialCaseCardConstants.DARTPLUS || info == SpecialCaseCardConstants.DART || info == SpecialCaseCardConstants.CADET || info == SpecialCaseCardConstants.CADET2) {
                List<?> pciConfigSpaces = info.getPCIConfigSpaces();
                if (pciConfigSpaces != null && !pciConfigSpaces.isEmpty()) {
                    PCIConfigSpace config = (PCIConfigSpace) pciConfigSpaces.get(0);
                    setPCIConfigSpace(part, config);
                }
            }
        } catch (ValidationException exc) {
        }
    }

    /**
     * Replace system units whose names show they are expansion units with expansion unit
     * objects, moving children, properties and references to the new unit.
     */
    public void fixUpSystemUnitsThatAreExpansionUnits() {
        // A system without system units is left unchanged.
        List<?> children_SystemUnit = system.getChildren_SystemUnit();
        if (children_SystemUnit == null)
            return;
        Iterator<?> systemUnitIterator = children_SystemUnit.iterator();
        while (systemUnitIterator.hasNext()) {
            SystemUnit unit = (SystemUnit) systemUnitIterator.next();
            String unitName = unit.getPropValue_name();
            // Units whose name starts with one of these prefixes are turned into expansion units.
            if (unitName.startsWith("U5796") || unitName.startsWith("U5797") || unitName.startsWith("U5798") || unitName.startsWith("U7314.G30")) {
                replaceSystemUnitWithExpansionUnit(unit);
            }
        }
    }

    /**
     * Swaps the system unit for a new ExpansionUnit that takes over its children, properties and
     * references.
     */
    private void replaceSystemUnitWithExpansionUnit(SystemUnit unit) {
        try {
            // Create the expansion unit
            ExpansionUnit expUnit = new ExpansionUnit(dataStore);
            // Every property is copied, including machine type and model, which are then cleared
            // on the new unit.
            replaceSystemObject(unit, expUnit);
            expUnit.setPropValue_machine_type(null);
            expUnit.setPropValue_model(null);
        } catch (ValidationException exc) {
        }
    }

    /**
     * Moves a bean's place in the model to a new bean. The replacement is added to the same
     * parent, children are moved, property values are copied, forward and reverse references are
     * recreated, and the original is deleted.
     */
    private void replaceSystemObject(SystemObject sysObj, SystemObject replaceWith) {
        // Add new object
        SystemObject parent = sysObj.getParent();
        if (parent != null)
            parent.addChild(replaceWith);

        // Move parent-child refs
        List<?> children = sysObj.getChildren();
        if (children != null) {
            Iterator<?> iterator = children.iterator();
            while (iterator.hasNext()) {
                SystemObject child = (SystemObject) iterator.next();
                // Each child is detached from the original before it is added to the replacement.
                sysObj.removeChild(child);
                replaceWith.addChild(child);
            }
        }
        // Copy property values
        for (Iterator<?> propsIt = sysObj.getProperties(); propsIt != null && propsIt.hasNext();) {
            String propertyName = (String) propsIt.next();
            List<?> propertyValues = sysObj.getPropertyValues(propertyName);
            if (propertyValues != null) {
                Iterator<?> propertyIterator = propertyValues.iterator();
                while (propertyIterator.hasNext()) {
                    Object propertyValue = propertyIterator.next();
                    // Values are appended to whatever the replacement already holds.
                    replaceWith.addPropertyValue(propertyName, propertyValue);
                }

            }

        }

        // Move any forward refs
        List<?> outRefs = sysObj.getRefs();
        if (outRefs != null) {
            Iterator<?> iterator = outRefs.iterator();
            while (iterator.hasNext()) {
                Reference ref = (Reference) iterator.next();
                SystemObject references = ref.get_systemObject();
                // Each forward reference is recreated with the same target and ref type.
                replaceWith.addRef(references, ref.get_refType());
            }
        }
        // Move any reverse refs
        List<?> inRefs = sysObj.getReverseRefs();
        if (inRefs != null) {
            Iterator<?> iterator = inRefs.iterator();
            while (iterator.hasNext()) {
                Reference ref = (Reference) iterator.next();
                SystemObject referencedBy = ref.get_systemObject();
                // Each referrer gets a new reference to the replacement, with the type of its
                // existing forward reference.
                Reference outRef = getForwardReference(sysObj, ref);
                referencedBy.addRef(replaceWith, outRef.get_refType());
            }
        }
        // Remove original
        deleteObject(sysObj);
    }

    /**
     * Add backplanes and T/D slots that the slot collection database defines for each unit
     * but that are missing from the system.
     */
    public void addMissingBackplanesAndSlotsToSystem() {
        List<Unit> units = new ArrayList<Unit>();
        List systemUnits = system.getChildren_SystemUnit();
        if (systemUnits != null) {
            units.addAll(systemUnits);
        }
        List expansionUnits = system.getChildren_ExpansionUnit();
        if (expansionUnits != null) {
            units.addAll(expansionUnits);
        }
        // The slot collection database gives the backplanes and slots each unit type should have.
        SlotInformationDB slotInfoDB = SlotCollectionInformationFactory.getInstance().getSlotCollectionDB();
        Iterator<Unit> it = units.iterator();
        while (it.hasNext()) {
            Unit currentUnit = it.next();
            int unitType = CSDMLQueryUtilities.getUnitType(currentUnit);
            // Unit types come from CSDMLQueryUtilities.getUnitType.
            List<?> slotCollectionList = slotInfoDB.getSlotCollectionInformationForUnit(unitType);
            Iterator<?> slotCollectionIt = slotCollectionList.iterator();
            while (slotCollectionIt.hasNext()) {
                SlotCollectionInformation info = (SlotCollectionInformation) slotCollectionIt.next();
                String backplaneName = info.getBackplaneName();
                Backplane backplane = CSDMLQueryUtilities.getBackplane(currentUnit, backplaneName);
                if (backplane == null) {
                    // These backplanes are not added for these models
                    if ((systemMTM.equals("9125-F2A") && ("P1-C1".equals(backplaneName) || "P1-C3".equals(backplaneName))) || ((systemMTM.equals("9117-MMB") || systemMTM.equals("9179-MHB")) && "P2-C9".equals(backplaneName))) {
                        continue;
                    }
                    try {
                        backplane = new Backplane(dataStore);
                        backplane.setPropValue_name(backplaneName);
                    } catch (ValidationException e) {
                    }
                    // The new backplane is attached to the unit before its slots are checked.
                    currentUnit.addChild_Backplane(backplane);
                }
                String nextSlotName = null;
                // getNextSlotName returns one name per call and null when there are no more.
                while ((nextSlotName = info.getNextSlotName()) != null) {
                    // Skip the C and GXC slots
                    if (nextSlotName.charAt(0) == 'C' || nextSlotName.startsWith("GXC")) {
                        continue;
                    }
                    Slot slot = CSDMLQueryUtilities.getSlot(backplane, nextSlotName);
                    if (slot == null) {
                        try {
                            if (nextSlotName.charAt(0) == 'T') {
                                // T slots become PCI slots and D slots become drive slots.
                                slot = new PCISlot(dataStore);
                            } else if (nextSlotName.charAt(0) == 'D') {
                                slot = new DriveSlot(dataStore);
                            }
                            if (slot != null) {
                                slot.setPropValue_number(nextSlotName);
                            }
                        } catch (ValidationException e) {
                        }
                        if (backplane != null) {
                            // The new slot is added to the backplane.
                            backplane.addChild_Slot(slot);
                        }
                    }
                }
            }
        }
    }

    /**
     * Add missing electrical references for disk whose location code does not end with
     * its slot name, using the IOA found for the location code.
     */
    public void addMissingElectricalReferences() {
        List<Unit> systemUnitsAndExpansionUnits = new ArrayList<Unit>();
        List children_SystemUnit = system.getChildren_SystemUnit();
        // The system's own lists are not changed; units are copied into a new list.
        if (children_SystemUnit != null)
            systemUnitsAndExpansionUnits.addAll(children_SystemUnit);
        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            systemUnitsAndExpansionUnits.addAll(children_ExpansionUnit);
        Iterator<Unit> it = systemUnitsAndExpansionUnits.iterator();
        while (it.hasNext()) {
            Unit unit = it.next();
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            Iterator<?> backplaneIt = children_Backplane.iterator();
            while (backplaneIt.hasNext()) {
                Backplane backplane = (Backplane) backplaneIt.next();
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null)
                    continue;
                Iterator<?> slotIt = children_Slot.iterator();
                while (slotIt.hasNext()) {
                    Slot slot = (Slot) slotIt.next();
                    if (slot instanceof DriveSlot) {
                        Drive drive = (Drive) CSDMLQueryUtilities.getSlotPart(slot);
                        // Only drive slots with a drive that has no PCI-SCSI electrical reference
                        // are handled.
                        if (drive == null || drive.getReference_PCISCSI_Electrical() != null)
                            continue;
                        String drcName = drive.getPropValue_location_code();
                        // A location code ending with the slot number is slot-based and is
                        // skipped. Other codes are treated as DRC names and used to find the IOA.
                        if (drcName == null || drcName.endsWith(slot.getPropValue_number()))
                            continue;
                        // Disk is using DRC name and has no electrical references
                        PCICard ioa = CSDMLQueryUtilities.getIOAForLocationCode(system, drcName);
                        if (ioa != null) {
                            drive.setReference_PCISCSI_Electrical(null);
                            // The typed reference is cleared first, then a generic "Electrical"
                            // reference to the IOA is added.
                            drive.addRef(ioa, "Electrical");
                        }
                    }
                }

            }

        }

    }

    /**
     * For unit "U1", backplane "P1" and slot "C3" this gives "(U1-P1-C3)".
     */
    private static String formatSlotNameForMessage(String unitName, String backplaneName, String slotName) {
        return "(" + unitName + "-" + backplaneName + "-" + slotName + ")";
    }

    /**
     * Creates a PEARL unit (PCD expansion unit) with a specified serial number, including
     * the backplanes and slots of its unit type.
     *
     * @param unitSerialNumber The serial number
     * @return The new expansion unit
     */
    public ExpansionUnit createPearlUnit(String unitSerialNumber) {
        // Create the unit
        ExpansionUnit pearlExpansionUnit = null;
        try {
            pearlExpansionUnit = new ExpansionUnit(dataStore);
            // The unit is added to the system before its properties are set.
            system.addChild_ExpansionUnit(pearlExpansionUnit);
            pearlExpansionUnit.setPropValue_serialNumber(unitSerialNumber);
            // Device class "1".
            pearlExpansionUnit.setPropValue_deviceClass("1");
            pearlExpansionUnit.setPropValue_exists(Device.EXISTS_OWN);

            int sysPlatform = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(systemMTM);

            // && binds tighter than ||: the first branch is taken for any ISERIES system, or for a
            // SYNERGY system that has OS/400 partitions.
            if (sysPlatform == SystemAndUnitPlatformList.ISERIES || sysPlatform == SystemAndUnitPlatformList.SYNERGY && CSDMLQueryUtilities.hasOS400Partitions(system)) {
                // Add the 5786 and name
                pearlExpansionUnit.addPropValue_featureCode("5786");
                // With serial "ABC" the name is "U5786.001.ABC", and it is also used as the user
                // defined name.
                String expandedName = "U5786" + "." + "001" + "." + unitSerialNumber;
                pearlExpansionUnit.setPropValue_name(expandedName);
                pearlExpansionUnit.setPropValue_user_defined_name(expandedName);
            } else {
                // Add the 7031 machine type and model
                String expandedName = "U7031" + "." + "D24" + "." + unitSerialNumber;
                // With serial "ABC" this gives "U7031.D24.ABC", and machine type and model are set
                // as well.
                pearlExpansionUnit.setPropValue_name(expandedName);
                pearlExpansionUnit.setPropValue_user_defined_name(expandedName);
                pearlExpansionUnit.setPropValue_machine_type("7031");
                pearlExpansionUnit.setPropValue_model("D24");
            }
        } catch (ValidationException exc) {
            // On failure the unit may be null or partly set up; the backplane step below still
            // runs.
            exc.printStackTrace();
        }

        // Add the backplanes and slots from the slot collection database for unit type 16
        SlotInformationDB slotInfoDB = SlotCollectionInformationFactory.getInstance().getSlotCollectionDB();
        // The slot layout is taken from unit type 16 in the slot collection database.
        List<?> slotCollectionList = slotInfoDB.getSlotCollectionInformationForUnit(16);
        Iterator<?> slotCollectionIterator = slotCollectionList.iterator();
        while (slotCollectionIterator.hasNext()) {
            SlotCollectionInformation info = (SlotCollectionInformation) slotCollectionIterator.next();
            String backplaneName = info.getBackplaneName();

            // Create the backplane
            Backplane backplane = CSDMLQueryUtilities.getBackplane(pearlExpansionUnit, backplaneName);
            if (backplane == null) {
                try {
                    backplane = new Backplane(dataStore);
                    backplane.setPropValue_name(backplaneName);
                } catch (ValidationException e) {
                }
                // A backplane is attached only when the unit was created.
                if (pearlExpansionUnit != null) {
                    pearlExpansionUnit.addChild_Backplane(backplane);
                }
            }
            // Create the set of slots within this backplane...
            String nextSlotName = null;
            while ((nextSlotName = info.getNextSlotName()) != null) {
                Slot slot = CSDMLQueryUtilities.getSlot(backplane, nextSlotName);
                if (slot == null) {
                    try {
                        // Unlike addMissingBackplanesAndSlotsToSystem, C slots become PCI slots
                        // here and D slots become drive slots. Other letters add nothing.
                        if (nextSlotName.charAt(0) == 'C') {
                            slot = new PCISlot(dataStore);
                        } else if (nextSlotName.charAt(0) == 'D') {
                            slot = new DriveSlot(dataStore);
                        }
                        if (slot != null) {
                            slot.setPropValue_number(nextSlotName);
                        }
                    } catch (ValidationException e) {
                    }
                    if (backplane != null) {
                        backplane.addChild_Slot(slot);
                    }
                }
            }
        }
        return pearlExpansionUnit;
    }

    /**
     * Get or create the repeater card for the slot named by the SES planar name. Slots C2
     * and C3 are on backplane P1, slots C4 and C5 on backplane P2. If a card already exists
     * in the slot, it is returned; otherwise a new card is created from the SES data.
     *
     * @param unit A PEARL expansion (PCD) unit
     * @param ses A SCSI Enclosure Services device describing the repeater card
     * @return The PCI card describing the repeater, or null if it could not be created
     */
    public PCICard placeRepeater(Unit unit, SCSIEnclosureServices ses) {
        // Pull out information from the SES and get or create the repeater in the correct slot
        String sesLabel = ses.getPropValue_ses_planar_name();
        String repeaterCCIN = ses.getPropValue_ccin();
        String serialNum = ses.getPropValue_serial_number();
        String drcName = ses.getPropValue_location_code();
        String backplaneName = null;
        // C2 and C3 map to backplane P1, C4 and C5 to P2. Any other label leaves the backplane
        // name null.
        if ("C2".equals(sesLabel) || "C3".equals(sesLabel)) {
            backplaneName = "P1";
        } else if ("C4".equals(sesLabel) || "C5".equals(sesLabel)) {
            backplaneName = "P2";
        }

        // The slot is looked up by backplane and label, and is cast to PCISlot.
        PCISlot repeaterSlot = (PCISlot) CSDMLQueryUtilities.getSlot(unit, backplaneName, sesLabel);
        if (repeaterSlot == null) {
            Backplane backplane = CSDMLQueryUtilities.getBackplane(unit, backplaneName);
            try {
                // A missing backplane or slot is created under the unit.
                if (backplane == null) {
                    backplane = new Backplane(dataStore);
                    backplane.setPropValue_name(backplaneName);
                    unit.addChild_Backplane(backplane);
                }
                repeaterSlot = new PCISlot(dataStore);
                repeaterSlot.setPropValue_number(sesLabel);
                backplane.addChild_Slot(repeaterSlot);
            } catch (ValidationException e) {
            }
        }
        // Return an existing card in this slot.
        if (repeaterSlot != null) {
            // An existing card in the slot is returned as is, and the SES data is not applied to
            // it.
            PCICard existingRepeater = repeaterSlot.getChild_PCICard();
            if (existingRepeater != null) {
                return existingRepeater;
            }
        }
        // Create the repeater
        PCICard repeater = null;
        try {
            // A new card takes its CCIN, location code and serial number from the SES.
            repeater = new PCICard(dataStore);
            repeater.setPropValue_exists(Device.EXISTS_OWN);
            repeater.setPropValue_ccin(repeaterCCIN);
            repeater.setPropValue_location_code(drcName);
            repeater.setPropValue_serialNumber(serialNum);
            // Device class "9999".
            repeater.setPropValue_deviceClass("9999");
        } catch (ValidationException e) {
        }
        if (repeaterSlot != null) {
            // The card is placed in the slot only when one exists; otherwise it is returned
            // unattached.
            repeaterSlot.setChild_PCICard(repeater);
        }
        return repeater;
    }

    /**
     * Create electrical references between a repeater, a second card and an optional
     * second repeater, based on which cards have dual repeater CCINs.
     *
     * @param repeater The new repeater for which reference must be made
     * @param ioa The second card
     * @param secondRepeater If there is only one repeater, this will be null
     * @return List of validation messages for any inferred repeater cabling
     */
    public List<ValidationMessage> setRepeaterElectricalReferences(PCICard repeater, PCICard ioa, PCICard secondRepeater) {
        // Build the list of messages to be returned
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

        // With a single repeater, only the IOA is wired to it.
        if (secondRepeater == null) {
            ioa.addRef(repeater, "Electrical");
        } else if (secondRepeater != null) {
            // Get the CCINs for the cards
            String ccin1 = ioa.getPropValue_ccin();
            String ccin2 = secondRepeater.getPropValue_ccin();
            // A card is dual when its CCIN is in the DUAL_REPEATER_CCINS set.
            boolean isCCIN1Dual = Constants.DUAL_REPEATER_CCINS.contains(ccin1);
            boolean isCCIN2Dual = Constants.DUAL_REPEATER_CCINS.contains(ccin2);
            if (isCCIN1Dual && isCCIN2Dual) {
                // Infer the wiring from the slot names and add a message
                Slot slot1 = (Slot) ioa.getParent();
                Slot slot2 = (Slot) secondRepeater.getParent();
                String slotName1 = slot1.getPropValue_number();
                String slotName2 = slot2.getPropValue_number();
                // When both cards are dual, the wiring is chosen by the IOA's slot. In C3 or C4,
                // the IOA references the repeater and the second repeater references the IOA. In
                // C2 or C5, the IOA references the second repeater and the second repeater
                // references the repeater.
                if ("C3".equals(slotName1) || "C4".equals(slotName1)) {
                    ioa.addRef(repeater, "Electrical");
                    secondRepeater.addRef(ioa, "Electrical");
                } else if ("C2".equals(slotName1) || "C5".equals(slotName1)) {
                    ioa.addRef(secondRepeater, "Electrical");
                    secondRepeater.addRef(repeater, "Electrical");
                }
                // The tower is the parent of the IOA slot's backplane. The message is added even
                // when the slot name matched neither pair and no reference was added.
                Unit tower = (Unit) slot1.getParent().getParent();
                String towerName = tower.getPropValue_name();
                String[] messageParams = { slotName1, slotName2, towerName };
                String messageString = messageUtil_.getMessage("RT_REPEATER_WIRING_GUESSED", messageParams);
                messages.add(ValidationMessage.createHardwareInformationMessage("RT_REPEATER_WIRING_GUESSED", messageString, null));
            } else if (isCCIN1Dual) {
                // Only the IOA is dual: same chain as the C3/C4 case, with no message.
                ioa.addRef(repeater, "Electrical");
                secondRepeater.addRef(ioa, "Electrical");
            } else if (isCCIN2Dual) {
                // Only the second repeater is dual: same chain as the C2/C5 case, with no message.
                secondRepeater.addRef(repeater, "Electrical");
                ioa.addRef(secondRepeater, "Electrical");
            }
        }
        return messages;
    }

    /**
     * Merges duplicate backplanes and removes duplicate slots that result from the merge
     * in each system unit or expansion unit, so backplanes and slots are not declared
     * more than once.
     */
    public void mergeDuplicateBackplanesAndRemoveDuplicateSlots() {
        // Units are copied into a new list before backplanes and slots are deleted.
        List<Unit> units = new ArrayList<Unit>();
        List children_SystemUnit = system.getChildren_SystemUnit();
        if (children_SystemUnit != null)
            units.addAll(children_SystemUnit);

        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            units.addAll(children_ExpansionUnit);

        Iterator<Unit> it = units.iterator();
        while (it.hasNext()) {
            Unit currentUnit = it.next();
            List<?> children_Backplane = currentUnit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            // The backplane list is copied so deleteObject can change the unit's children during
            // the loop.
            List<?> backplanes = new ArrayList<Object>(children_Backplane);
            Map<String, Set<String>> backplaneNameToSlotNames = new HashMap<String, Set<String>>();
            Map<String, Backplane> backplaneNameToBackplaneObject = new HashMap<String, Backplane>();
            Iterator<?> backplanesIterator = backplanes.iterator();
            while (backplanesIterator.hasNext()) {
                Backplane currentBackplane = (Backplane) backplanesIterator.next();
                String currentBackplaneName = currentBackplane.getPropValue_name();
                // "UNKNOWN" backplanes are neither merged nor deduplicated.
                if ("UNKNOWN".equals(currentBackplaneName)) {
                    continue;
                }
                Set<String> slotNames;
                // A later backplane with a name already seen is merged into the first one of that
                // name, which was recorded when it was first met.
                if (backplaneNameToSlotNames.keySet().contains(currentBackplaneName)) {
                    slotNames = backplaneNameToSlotNames.get(currentBackplaneName);
                    List<?> children_Slot = currentBackplane.getChildren_Slot();
                    if (children_Slot == null)
                        continue;
                    List<?> slotsCopy = new ArrayList<Object>(children_Slot);
                    Iterator<?> slotsCopyIt = slotsCopy.iterator();
                    while (slotsCopyIt.hasNext()) {
                        Slot s = (Slot) slotsCopyIt.next();
                        String slotName = s.getPropValue_number();
                        // Slots with a new name move to the first backplane, and their names are
                        // recorded. Slots whose name is already there stay behind.
                        if (!slotNames.contains(slotName)) {
                            slotNames.add(slotName);
                            currentBackplane.removeChild(s);
                            Backplane backplane = backplaneNameToBackplaneObject.get(currentBackplaneName);
                            backplane.addChild_Slot(s);
                        }
                    }
                    // Delete the duplicate backplane with its remaining slots
                    deleteObject(currentBackplane);
                } else {
                    // The first backplane of a name is recorded and its own duplicate slot names
                    // are resolved below.
                    backplaneNameToBackplaneObject.put(currentBackplaneName, currentBackplane);
                    slotNames = new HashSet<String>();
                    backplaneNameToSlotNames.put(currentBackplaneName, slotNames);
                    List<?> children_Slot = currentBackplane.getChildren_Slot();
                    Map<String, Slot> slotNameToSlotMap = new HashMap<String, Slot>();
                    if (children_Slot == null)
                        continue;
                    List<?> slotsCopy = new ArrayList<Object>(children_Slot);
                    Iterator<?> slotsCopyIt = slotsCopy.iterator();
                    while (slotsCopyIt.hasNext()) {
                        Slot s = (Slot) slotsCopyIt.next();
                        String slotName = s.getPropValue_number();
                        if (slotNames.contains(slotName)) {
                            Slot originalSlot = slotNameToSlotMap.get(slotName);
                            String originalSlotDrcName = originalSlot.getPropValue_drc_name();
                            String duplicateDrcName = s.getPropValue_drc_name();
                            String unitName = currentUnit.getPropValue_name();
                            // For duplicates within one backplane, a slot whose DRC name does not
                            // start with the unit name is removed. With unit "U1", original
                            // "U1-P1-C3" and duplicate "U9-P1-C3", the duplicate and the disks
                            // under it are deleted.
                            if (duplicateDrcName != null && !duplicateDrcName.startsWith(unitName)) {
                                // Delete parts under the duplicate
                                removePartsControlledBySlot(s);
                                // Remove the duplicate slot
                                deleteObject(s);
                            } else if (originalSlotDrcName != null && !originalSlotDrcName.startsWith(unitName)) {
                                // The duplicate replaces the original in the map, so later
                                // duplicates of this name are compared with the slot that was
                                // kept.
                                slotNameToSlotMap.put(slotName, s);
                                // Delete parts under the original
                                removePartsControlledBySlot(originalSlot);
                                // Remove the original slot
                                deleteObject(originalSlot);
                            } else {
                                // They have the same DRC base and could not be identified correctly
                                // Remove the duplicate
                                // Delete parts under the duplicate
                                removePartsControlledBySlot(s);
                                // Remove the duplicate slot
                                deleteObject(s);
                            }
                        } else {
                            slotNames.add(slotName);
                            slotNameToSlotMap.put(slotName, s);
                        }
                    }

                }
            }

        }

    }

    /**
     * Remove all disk controlled by PCI-SCSI cards in the specified unit. Instead of
     * warning messages, add error messages to the list that is returned.
     *
     * @param unit The unit whose PCI-SCSI cards are checked
     * @return List of messages
     */
    public List<ValidationMessage> removePartsControlledByCardsInUnit(Unit unit) {
        // The unit name is used to build slot names for the messages.
        String unitName = unit.getPropValue_name();
        List<?> children_Backplane = unit.getChildren_Backplane();
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // Exit now if there are no backplanes
        if (children_Backplane == null) {
            // A unit without backplanes returns an empty list.
            return messages;
        }
        Iterator<?> backplanes = children_Backplane.iterator();
        while (backplanes.hasNext()) {
            Backplane backplane = (Backplane) backplanes.next();
            String backplaneName = backplane.getPropValue_name();
            List<?> children_Slot = backplane.getChildren_Slot();
            // Go to next backplane if there are no slots
            if (children_Slot == null) {
                continue;
            }
            Iterator<?> slots = children_Slot.iterator();
            while (slots.hasNext()) {
                Slot slot = (Slot) slots.next();
                Device part = null;
                // Only PCI slots can hold the card tested below.
                if (slot instanceof PCISlot) {
                    part = ((PCISlot) slot).getChild_PCICard();
                }
                // Only PCI-SCSI cards count. The card stays, and the disks it controls are
                // deleted.
                if (part instanceof PCISCSI) {
                    // Remove parts controlled by this SCSI controller
                    removePartsControlledBySlot(slot);
                    String formattedName = formatSlotNameForMessage(unitName, backplaneName, slot.getPropValue_number());
                    String[] messageParams = { formattedName };
                    String errorMessage = messageUtil_.getMessage("LOAD_REMOVE_DISK_CONTROLLED_BY_UNIT", messageParams);
                    // One error per PCI-SCSI card, even when it controlled no disks.
                    messages.add(ValidationMessage.createHardwareErrorMessage("LOAD_REMOVE_DISK_CONTROLLED_BY_UNIT", errorMessage, null));
                }
            }
        }
        return messages;
    }

    /**
     * Deletes every distinct object holding an "Electrical" reference to the PCI-SCSI card in this
     * slot. Other slots and card types change nothing.
     */
    private void removePartsControlledBySlot(Slot slot) {
        Device part = null;
        if (slot instanceof PCISlot) {
            part = ((PCISlot) slot).getChild_PCICard();
        }
        if (part instanceof PCISCSI) {
            List<?> disks = part.getReverseRefs();
            disks = CSDMLQueryUtilities.getReferencesWithRefType(disks, "Electrical");
            List<SystemObject> uniqueDisks = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(disks);
            deleteObjects(uniqueDisks);
        }
    }

    /**
     * For a 9125-F2A, rename the system unit to "6399", keeping the old name as the user
     * defined name. If slot C1 on backplane "P1-C1" exists, add feature code "6389" to that
     * backplane; otherwise, when there are no expansion units, add an information message.
     *
     * @return List of messages
     */
    public List<ValidationMessage> fixupIOAssembliesAndRisersForF2A() {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // Changes only 9125-F2A systems; others get an empty list.
        if (!systemMTM.equals("9125-F2A")) {
            return messages;
        }
        try {
            Unit systemUnit = CSDMLQueryUtilities.getSystemUnit(system);
            List<?> expansionUnits = system.getChildren_ExpansionUnit();
            // The slot is looked up before the unit is renamed.
            Slot slot = CSDMLQueryUtilities.getSlot(systemUnit, "P1-C1", "C1");
            // Change the system unit. Set the user defined name.
            systemUnit.setPropValue_user_defined_name(systemUnit.getPropValue_name());
            // The old name becomes the user defined name, and the unit is renamed "6399".
            systemUnit.setPropValue_name("6399");
            if (slot != null) {
                Backplane backplane = CSDMLQueryUtilities.getBackplane(systemUnit, "P1-C1");
                // Feature code 6389 is added to backplane P1-C1 when it has slot C1.
                backplane.addPropValue_featureCode("6389");
            } else {
                // Without slot C1 and without expansion units, an information message is added
                // instead.
                if (expansionUnits == null || expansionUnits.isEmpty()) {
                    String messageKey = "RT_9125F2A_IOASSEMBLY_GUESS";
                    String message = messageUtil_.getMessage(messageKey);
                    messages.add(ValidationMessage.createHardwareInformationMessage(messageKey, message, null));
                }
            }
        } catch (ValidationException exc) {
        }
        return messages;
    }

    /**
     * For certain expansion unit types, set the SES planar name and drive bay label on the
     * disk controllers in specific slots.
     */
    public void fixSESDataInBonnieAndClydes() {
        List<?> children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit == null)
            return;
        Iterator<?> expansionUnits = children_ExpansionUnit.iterator();
        while (expansionUnits.hasNext()) {
            Unit unit = (Unit) expansionUnits.next();
            // Each listed unit type maps fixed controller slots to a planar name and a drive bay
            // label; other unit types are skipped.
            int unitType = CSDMLQueryUtilities.getUnitType(unit);
            Slot t6P1Slot = null, t5P1Slot = null, t4P1Slot = null, t6P2Slot = null, t5P2Slot = null, t4P2Slot = null;
            switch (unitType) {
                case 13:
                    t6P1Slot = CSDMLQueryUtilities.getSlot(unit, "P1", "T6");
                    setSESDataOnBonnieAndClydeController(t6P1Slot, "P5", "D09");
                    t6P2Slot = CSDMLQueryUtilities.getSlot(unit, "P2", "T6");
                    setSESDataOnBonnieAndClydeController(t6P2Slot, "P3", "D01");
                    break;
                case 14:
                    t5P1Slot = CSDMLQueryUtilities.getSlot(unit, "P1", "T5");
                    setSESDataOnBonnieAndClydeController(t5P1Slot, "P6", "D13");
                    t5P2Slot = CSDMLQueryUtilities.getSlot(unit, "P2", "T5");
                    setSESDataOnBonnieAndClydeController(t5P2Slot, "P4", "D05");
                    t6P1Slot = CSDMLQueryUtilities.getSlot(unit, "P1", "T6");
                    setSESDataOnBonnieAndClydeController(t6P1Slot, "P5", "D09");
                    t6P2Slot = CSDMLQueryUtilities.getSlot(unit, "P2", "T6");
                    setSESDataOnBonnieAndClydeController(t6P2Slot, "P3", "D01");
                    break;
                case 15:
                    t5P2Slot = CSDMLQueryUtilities.getSlot(unit, "P2", "T5");
                    setSESDataOnBonnieAndClydeController(t5P2Slot, "P3", "D1");
                    t4P2Slot = CSDMLQueryUtilities.getSlot(unit, "P2", "T4");
                    setSESDataOnBonnieAndClydeController(t4P2Slot, "P4", "D1");
                    t5P1Slot = CSDMLQueryUtilities.getSlot(unit, "P1", "T5");
                    setSESDataOnBonnieAndClydeController(t5P1Slot, "P5", "D1");
                    t4P1Slot = CSDMLQueryUtilities.getSlot(unit, "P1", "T4");
                    setSESDataOnBonnieAndClydeController(t4P1Slot, "P6", "D1");
                    break;
            }
        }
    }

    /**
     * Sets the SES planar name and one drive bay label on the PCI-SCSI card in the slot. Other
     * cards and empty slots are skipped.
     */
    private void setSESDataOnBonnieAndClydeController(Slot controllerSlot, String planarName, String driveBayDefinition) {
        Device controllerPart = CSDMLQueryUtilities.getSlotPart(controllerSlot);
        if (!(controllerPart instanceof PCISCSI)) {
            return;
        }
        PCISCSI controller = (PCISCSI) controllerPart;
        List<?> children_SCSIEnclosureServices = controller.getChildren_SCSIEnclosureServices();
        // A card without an SES gets one, with location code "<unit>-<backplane>-<slot>-L15-L0",
        // for example "U1-P1-T6-L15-L0".
        if (children_SCSIEnclosureServices == null || children_SCSIEnclosureServices.isEmpty()) {
            // Create a SCSI Enclosure Services (SES).
            try {
                SCSIEnclosureServices ses = new SCSIEnclosureServices(dataStore);
                controller.addChild_SCSIEnclosureServices(ses);
                // Set the location code.
                String controllerSlotName = controllerSlot.getPropValue_number();
                String controllerBackplaneName = ((Backplane) controllerSlot.getParent()).getPropValue_name();
                String controllerUnitName = ((Unit) controllerSlot.getParent().getParent()).getPropValue_name();
                ses.setPropValue_location_code(controllerUnitName + "-" + controllerBackplaneName + "-" + controllerSlotName + "-L15-L0");
            } catch (ValidationException exc) {
            }
            // Update the children list with the newly added SCSIEnclosureService
            children_SCSIEnclosureServices = controller.getChildren_SCSIEnclosureServices();
        }
        // Only the first SES of the card is updated.
        SCSIEnclosureServices ses = (SCSIEnclosureServices) children_SCSIEnclosureServices.get(0);
        try {
            // Set the planar name.
            ses.setPropValue_ses_planar_name(planarName);
            // Replace the drive bay labels with the drive bay definition.
            List<?> driveBays = ses.getPropValues_drive_bay_labels();
            // Existing labels are removed through the iterator, leaving the new label as the only
            // one.
            if (driveBays != null) {
                Iterator<?> driveBaysIt = driveBays.iterator();
                while (driveBaysIt.hasNext()) {
                    driveBaysIt.next();
                    driveBaysIt.remove();
                }
            }
            ses.addPropValue_drive_bay_labels(driveBayDefinition);
        } catch (ValidationException exc) {
        }
    }

    /**
     * For each system unit and expansion unit, add an annotation listing the bus numbers
     * used by its slots.
     */
    public void putBusNumbersInExpansionUnitComment() {
        // System units come before expansion units.
        List<Unit> units = new ArrayList<Unit>();
        List children_SystemUnit = system.getChildren_SystemUnit();
        if (children_SystemUnit != null)
            units.addAll(children_SystemUnit);

        List children_ExpansionUnit = system.getChildren_ExpansionUnit();
        if (children_ExpansionUnit != null)
            units.addAll(children_ExpansionUnit);

        Iterator<Unit> it = units.iterator();
        while (it.hasNext()) {
            Unit unit = it.next();
            List<?> children_Backplane = unit.getChildren_Backplane();
            if (children_Backplane == null)
                continue;
            // TreeSet keeps each bus number once, in ascending order.
            TreeSet<Integer> busNumbers = new TreeSet<Integer>();
            Iterator<?> children_BackplaneIt = children_Backplane.iterator();
            while (children_BackplaneIt.hasNext()) {
                Backplane backplane = (Backplane) children_BackplaneIt.next();
                List<?> children_Slot = backplane.getChildren_Slot();
                if (children_Slot == null)
                    continue;
                Iterator<?> slotIt = children_Slot.iterator();
                while (slotIt.hasNext()) {
                    Slot slot = (Slot) slotIt.next();
                    Integer busNumber = slot.getPropValue_busNumber();
                    if (busNumber != null && !busNumbers.contains(busNumber)) {
                        busNumbers.add(busNumber);
                    }
                }

            }

            if (!busNumbers.isEmpty()) {
                // Buses {3, 7, 12} become "3, 7, 12".
                StringBuffer buf = new StringBuffer();
                Iterator<?> busIt = busNumbers.iterator();
                boolean first = true;
                while (busIt.hasNext()) {
                    if (first) {
                        buf.append(busIt.next());
                        first = false;
                    } else {
                        buf.append(", ").append(busIt.next());
                    }
                }
                try {
                    String busNumberList = buf.toString();
                    String[] messageParams = {busNumberList};
                    String comment = messageUtil_.getMessage("RT_UNIT_BUSES", messageParams);
                    // One new annotation per unit that has buses; each call adds another, without
                    // replacing earlier ones.
                    Annotation br = new Annotation(dataStore);
                    br.setPropValue_comment(comment);
                    // The annotation references the unit and is a child of the system.
                    br.addReference_Hardware(unit, null);
                    system.addChild_Annotation(br);
                } catch (ValidationException exc) {
                }
            }
        }
    }

    /**
     * Change units marked as feature code or machine type "5787" to have feature code
     * "5786" only, renaming them accordingly.
     *
     * @return List of messages
     */
    public List<ValidationMessage> change5787UnitsTo5786() {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // Finds units marked 5787 by feature code or by machine type.
        List<Unit> fc5787Units = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(system, "5787");
        Iterator<Unit> it = fc5787Units.iterator();
        while (it.hasNext()) {
            Unit unit = it.next();
            // Remove all feature codes.
            List<?> featureCodes = unit.getPropValues_featureCode();
            if (featureCodes != null) {
                // All feature codes are removed first, so 5786 ends up the only one.
                for (int i = featureCodes.size(); i > 0; --i) {
                    featureCodes.remove(0);
                }
            }
            // Add the proper feature code and fix up the name
            try {
                unit.addPropValue_featureCode("5786");
                String oldName = unit.getPropValue_name();
                unit.setPropValue_user_defined_name(oldName);
                // The suffix starts at the first '.'. "U5787.001.XYZ" becomes "U5786.001.XYZ". A
                // name without '.' makes substring throw.
                String suffixNodeNumber = oldName.substring(oldName.indexOf('.'));
                String newName = "U5786" + suffixNodeNumber;
                unit.setPropValue_name(newName);
                // Tell the customer about this.
                String messageKey = "RT_UNIT_FEATURE_CODE_CHANGED";
                String message = messageUtil_.getMessage(messageKey, oldName, "5787", "5786");
                messages.add(ValidationMessage.createInformationMessage(messageKey, message, null));
            } catch (ValidationException exc) {
            }
        }
        return messages;
    }

    /**
     * Change units marked as feature code "5791" that have slots P1-C1 and P1-T4 to feature
     * code "5797" or "5798", if the system supports one of those expansion towers.
     *
     * @return List of messages
     */
    public List<ValidationMessage> change5791UnitsToBCIB() {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

        // Find all 5791 units.
        List<Unit> fc5791Units = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(system, "5791");
        if (!fc5791Units.isEmpty()) {

            // The system is converted to its P5 model so the data source can be queried.
            P5System p5System = CSDMLSystemProperties.getSystem(system);
            DataSource p5DataSource = new DataSource();
            Set<String> supportedFeatureCodesForSystem = new HashSet<String>();

            // Get all the supported processor features for this system.
            List<?> supportedProcessorFeatures = p5DataSource.getAvailableProcessorFeatures(p5System);
            for (ProcessorFeature processorFeature : (List<ProcessorFeature>) supportedProcessorFeatures) {
                // Collect the supported expansion towers of each system unit group
                // for the current processor feature.
                List<UnitGroup> systemUnitGroups = p5DataSource.getAvailableSystemUnitGroups(p5System, processorFeature, null);
                for (UnitGroup unitGroup : systemUnitGroups) {
                    // Find the valid expansion units.
                    String supportedExpUnits = p5DataSource.getProperties().getSupportedExpansionTowerForSystemUnit(p5System.toString(), unitGroup.getUnits().get(0).getLVTName(), processorFeature.getFeature());
                    for (String fc : supportedExpUnits.split(" ")) {
                        supportedFeatureCodesForSystem.add(fc);
                    }
                }
            }
            // Nothing changes unless the system supports 5797 or 5798.
            if (supportedFeatureCodesForSystem.contains("5797") || supportedFeatureCodesForSystem.contains("5798")) {

                // Go through all the desired units and validate that we wish to apply the change.
                for (Unit bcibUnit : fc5791Units) {
                    // Only 5791 units that have both slot P1-C1 and slot P1-T4 are converted.
                    if (CSDMLQueryUtilities.getSlot(bcibUnit, "P1", "C1") != null && CSDMLQueryUtilities.getSlot(bcibUnit, "P1", "T4") != null) {
                        // Remove all feature codes.
                        List<?> featureCodes = bcibUnit.getPropValues_featureCode();
                        if (featureCodes != null) {
                            for (int i = featureCodes.size(); i > 0; --i) {
                                featureCodes.remove(0);
                            }
                        }
                        // Add the proper feature code(s) and fix up the name
                        try {
                            String featureCode = null;
                            // 5797 is chosen whenever it is supported; otherwise 5798.
                            if (supportedFeatureCodesForSystem.contains("5797")) {
                                featureCode = "5797";
                            } else {
                                featureCode = "5798";
                            }
                            bcibUnit.addPropValue_featureCode(featureCode);
                            String oldName = bcibUnit.getPropValue_name();
                            bcibUnit.setPropValue_user_defined_name(oldName);
                            // The name keeps everything from the first '.'. "U5791.001.X" becomes
                            // "U5797.001.X".
                            String suffixNodeNumber = oldName.substring(oldName.indexOf('.'));
                            String newName = "U" + featureCode + suffixNodeNumber;
                            bcibUnit.setPropValue_name(newName);
                            // Update the location codes of controlled parts with the new unit name.
                            changeLogicalLocationCodesOfControlledParts(bcibUnit, oldName, newName);
                            // Tell the customer about this.
                            String messageKey = null;
                            String message = null;
                            // When both towers are supported, the message lists both choices.
                            if (supportedFeatureCodesForSystem.contains("5797") && supportedFeatureCodesForSystem.contains("5798")) {
                                messageKey = "RT_UNIT_FEATURE_CODE_CHANGED2";
                                message = messageUtil_.getMessage(messageKey, oldName, "5791", featureCode, "5797, 5798");
                            } else {
                                messageKey = "RT_UNIT_FEATURE_CODE_CHANGED3";
                                message = messageUtil_.getMessage(messageKey, oldName, "5791", featureCode);
                            }
                            messages.add(ValidationMessage.createInformationMessage(messageKey, message, null));
                        } catch (ValidationException exc) {
                        }
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Change units marked as feature code "5791" to have feature code "5794", unless they
     * have slots P1-C1 and P1-T4, or slots P1-T5 and P2-T5.
     *
     * @return List of messages
     */
    public List<ValidationMessage> change5791UnitsTo5794() {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // Find all 5791 units.
        List<Unit> fc5791Units = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(system, "5791");
        if (!fc5791Units.isEmpty()) {
            // Go through all the desired units and validate that we wish to make a change.
            for (Unit drawerUnit : fc5791Units) {
                // Units with both P1-C1 and P1-T4, or with both P1-T5 and P2-T5, keep 5791.
                if ((CSDMLQueryUtilities.getSlot(drawerUnit, "P1", "C1") != null && CSDMLQueryUtilities.getSlot(drawerUnit, "P1", "T4") != null) || (CSDMLQueryUtilities.getSlot(drawerUnit, "P1", "T5") != null && CSDMLQueryUtilities.getSlot(drawerUnit, "P2", "T5") != null)) {
                    // Leave units with these slots unchanged
                } else {
                    // Remove all feature codes.
                    List<?> featureCodes = drawerUnit.getPropValues_featureCode();
                    if (featureCodes != null) {
                        for (int i = featureCodes.size(); i > 0; --i) {
                            featureCodes.remove(0);
                        }
                    }
                    // Add the proper feature code(s) and fix up the name
                    try {
                        String featureCode = "5794";
                        // All old codes are gone, so 5794 is the only feature code.
                        drawerUnit.addPropValue_featureCode(featureCode);
                        String oldName = drawerUnit.getPropValue_name();
                        drawerUnit.setPropValue_user_defined_name(oldName);
                        String suffixNodeNumber = oldName.substring(oldName.indexOf('.'));
                        String newName = "U" + featureCode + suffixNodeNumber;
                        drawerUnit.setPropValue_name(newName);
                        // Update the location codes of controlled parts with the new unit name.
                        changeLogicalLocationCodesOfControlledParts(drawerUnit, oldName, newName);
                        // Tell the customer about this.
                        String messageKey = "RT_UNIT_FEATURE_CODE_CHANGED3";
                        String message = messageUtil_.getMessage(messageKey, oldName, "5791", featureCode);
                        messages.add(ValidationMessage.createInformationMessage(messageKey, message, null));
                    } catch (ValidationException exc) {
                    }
                }
            }
        }
        return messages;
    }

    /**
     * When a unit has its name changed, replace the old unit name in the location codes
     * of all devices electrically controlled by its cards and of the cards' SCSI enclosure
     * services.
     *
     * @param unitWithCardsAndDisks The unit under which we change part logical locations
     * @param oldName The old name for the unit: the search string
     * @param newName The new name for the unit: the replacement value
     */
    private void changeLogicalLocationCodesOfControlledParts(Unit unitWithCardsAndDisks, String oldName, String newName) {
        // Only devices with an "Electrical" reference to a card in a PCI slot, and the cards' SES
        // children, are changed.
        List<?> backplanes = unitWithCardsAndDisks.getChildren_Backplane();
        if (backplanes == null) {
            return;
        }
        for (Backplane backplane : (List<Backplane>) backplanes) {
            List<?> slots = backplane.getChildren_Slot();
            if (slots == null) {
                continue;
            }
            for (Slot cSlot : (List<Slot>) slots) {
                PCICard cardPart = null;
                if (cSlot instanceof PCISlot) {
                    cardPart = ((PCISlot) cSlot).getChild_PCICard();
                    if (cardPart == null) {
                        continue;
                    }
                    // Get all devices controlled by this card and change them.
                    List<?> references = cardPart.getReverseRefs();
                    // Only references of type "Electrical" count as control.
                    references = CSDMLQueryUtilities.getReferencesWithRefType(references, "Electrical");
                    List<?> uniqueDisks = CSDMLQueryUtilities.getUniqueSystemObjectsFromReferences(references);
                    Iterator<?> uniqueDiskIt = uniqueDisks.iterator();
                    while (uniqueDiskIt.hasNext()) {
                        SystemObject uniqueDisk = (SystemObject) uniqueDiskIt.next();
                        if (uniqueDisk instanceof Device) {
                            Device disk = (Device) uniqueDisk;
                            String logicalLocation = disk.getPropValue_location_code();
                            if (logicalLocation == null) {
                                continue;
                            }
                            // Change the unit name in the logical location
                            try {
                                // String.replace changes every literal occurrence.
                                // "U5791.001.X-P1-D2" becomes "U5797.001.X-P1-D2".
                                disk.setPropValue_location_code(logicalLocation.replace(oldName, newName));
                            } catch (ValidationException exc) {
                            }
                        }
                    }
                    // Change all the SCSI enclosure services too
                    List<?> scsiEnclosureServices = cardPart.getChildren_SCSIEnclosureServices();
                    if (scsiEnclosureServices != null) {
                        Iterator<?> scsiEnclosureServiceIt = scsiEnclosureServices.iterator();
                        while (scsiEnclosureServiceIt.hasNext()) {
                            SCSIEnclosureServices scsiEnclosureService = (SCSIEnclosureServices) scsiEnclosureServiceIt.next();
                            String logicalLocation = scsiEnclosureService.getPropValue_location_code();
                            if (logicalLocation != null) {
                                // Change the unit name in the logical location
                                try {
                                    // Any exception from the setter is ignored, and the old
                                    // location code stays.
                                    scsiEnclosureService.setPropValue_location_code(logicalLocation.replace(oldName, newName));
                                } catch (Exception exc) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For systems in model group 35, add a GX riser card with feature code "5610" in slot
     * C2 of backplane P1 of every system unit that has a "P1-C1" backplane.
     *
     * @return List of messages
     */
    public List<ValidationMessage> placePCIRiserCard() {
        List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

        // Only systems in model group 35 get a riser card; others get an empty list.
        int systemType = ModelCodeName.getGroup(systemMTM, null, null, null);
        if (systemType != 35) {
            return messages;
        }
        List<?> children_SystemUnit = system.getChildren_SystemUnit();
        if (children_SystemUnit == null)
            return messages;
        Iterator<?> systemUnitIterator = children_SystemUnit.iterator();
        while (systemUnitIterator.hasNext()) {
            SystemUnit unit = (SystemUnit) systemUnitIterator.next();

            List<?> backplanes = unit.getChildren_Backplane();
            if (backplanes == null)
                continue;
            Iterator<?> backplaneIterator = backplanes.iterator();
            while (backplaneIterator.hasNext()) {
                Backplane backplane = (Backplane) backplaneIterator.next();
                // A backplane named "P1-C1" triggers the addition, but the card goes into slot C2
                // of backplane P1.
                if ("P1-C1".equals(backplane.getPropValue_name())) {
                    // Slot C2 on backplane P1 must exist (add it if not).
                    Backplane rearAlmightyPlanar = CSDMLQueryUtilities.getBackplane(unit, "P1");
                    // A missing C2 slot is created as a GX slot on backplane P1.
                    GXSlot newSlot = (GXSlot) CSDMLQueryUtilities.getSlot(rearAlmightyPlanar, "C2");
                    try {
                        if (newSlot == null) {
                            newSlot = new GXSlot(dataStore);
                            newSlot.setPropValue_number("C2");
                            rearAlmightyPlanar.addChild_Slot(newSlot);
                        }
                        // Each "P1-C1" backplane leads to a new riser with feature code 5610 being
                        // set into C2.
                        GXCard riserCard = new GXCard(dataStore);
                        riserCard.addPropValue_featureCode("5610");
                        newSlot.setChild_GXCard(riserCard);
                    } catch (ValidationException exception) {
                    }
                }
            }
        }
        // No message is ever added, so this list is always empty.
        return messages;
    }
}
