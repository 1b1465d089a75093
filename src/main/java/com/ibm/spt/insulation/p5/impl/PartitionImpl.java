/*
 * Models one logical partition of a P5 system as a set of typed properties held by the
 * AbstractInsulationObject base, and answers placement questions about that partition's hardware
 * and virtual I/O. The static descriptors are all gathered into PROPS, which both constructors
 * pass to the base; every getter and setter goes through getValue, setValue or setInternal on one
 * of those descriptors. Overrides of checkRange, preSet and postSet keep linked objects in step,
 * such as shared processor pools, consoles and SAN volumes, and lock or unlock dependent
 * properties when the uncapped flag or the operating system changes. The query methods walk the
 * owning system's units and slots for parts whose top-level controller is this partition, or ask
 * the system's LPARConfig model, which they build first. Virtual slots are seeded at construction
 * and rebuilt once by applyDefaultVirtualSlots; a lazily created PartitionSlotManager then allots
 * slot IDs.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HypervisorMemoryCalculator;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionSlotManager;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SANVolumeSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualFibreSetter;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.VirtualSlotSetter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Wraps a Partition (aka LPAR).
 *
 * <br>
 * Insulation Properties
 * <table border="1">
 * <tr>
 * <td><b>Name</b></td>
 * <td><b>Type</b></td>
 * <td><b>Cardinality</b></td>
 * <td><b>Required</b></td>
 * <td><b>Read-Only</b></td>
 * </tr>
 * <tr>
 * <td>InsulationObject.System</td>
 * <td>{@link P5System}</td>
 * <td>SINGLE</td>
 * <td>true</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>InsulationObject.Name</td>
 * <td>String</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.ProfileName</td>
 * <td>String</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.Id</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.Description</td>
 * <td>String</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.MinPhysicalProcs</td>
 * <td>Double</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.DesPhysicalProcs</td>
 * <td>Double</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.MaxPhysicalProcs</td>
 * <td>Double</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.MinVirtualProcs</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.DesVirtualProcs</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.MaxVirtualProcs</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.SharedProcessorPoolRef</td>
 * <td>{@link SharedProcessorPool}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>Partition.Uncapped</td>
 * <td>Boolean</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.UncappedWeight</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.ShareProcsInactive</td>
 * <td>Boolean</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>Partition.ShareProcsIdle</td>
 * <td>Boolean</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>Partition.MinMemory</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.DesMemory</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.MaxMemory</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.VirtualSlots</td>
 * <td>{@link VirtualSlot} (can include any VirtualSlot subclass)</td>
 * <td>LIST</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.TotalVirtualSlots</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.OperatingSystem</td>
 * <td>{@link OperatingSystem}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.OSDescription</td>
 * <td>String</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.PrimaryConsole</td>
 * <td>{@link Console}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.AlternateConsole</td>
 * <td>{@link Console}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.LoadSource</td>
 * <td>{@link LoadSource}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.AlternateRestartDevice</td>
 * <td>{@link AlternateRestartDevice}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.InteractiveCPWPercent</td>
 * <td>Double</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.EtherChannels</td>
 * <td>{@link EtherChannel}</td>
 * <td>LIST</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.SharedEthernetAdapters</td>
 * <td>{@link SharedEthernetAdapter}</td>
 * <td>LIST</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.SANVolumes</td>
 * <td>{@link SANVolume}</td>
 * <td>LIST</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.StoragePools</td>
 * <td>{@link StoragePool}</td>
 * <td>LIST</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.DefaultStoragePool</td>
 * <td>{@link StoragePool}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.AlwaysShareIdleProcs</td>
 * <td>Boolean</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.AvailabilityPriority</td>
 * <td>Integer</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.InstallTarget</td>
 * <td>{@link InstallTarget}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.InstallSource</td>
 * <td>{@link InstallSource}</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.AutoInstallFile</td>
 * <td>String</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>Partition.HEALogicalPorts</td>
 * <td>{@link HostEthernetAdapterLogicalPort}</td>
 * <td>List</td>
 * <td>false</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>Partition.DataProtectionSpecify</td>
 * <td>Part</td>
 * <td>SINGLE</td>
 * <td>false</td>
 * <td>false</td>
 * </tr>
 * </table>
 */
public class PartitionImpl extends AbstractInsulationObject implements PartitionSetter
{
   // Runtime properties
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty SYSTEM = generateProperty(PartitionImpl.class,
                                                                "SYSTEM",
                                                                P5System.class,
                                                                true,
                                                                false);

   /**
    * Partition name. getStringID returns it alone for key type 1 and uses it as the last segment
    * of the type 0 key, and toString prints it inside Partition[...].
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty NAME = generateProperty(PartitionImpl.class, "NAME", String.class, false);


   // Schema properties
   protected static final SingleProperty PROFILE_NAME = generateProperty(PartitionImpl.class, "PROFILE_NAME", String.class, false);
   /**
    * Partition number. It forms the middle segment of the type 0 string key, and getIdStringValue
    * turns it into text or returns null when it is unset.
    */
   protected static final SingleProperty ID = generateProperty(PartitionImpl.class, "ID", Integer.class, false);
   protected static final SingleProperty DESCRIPTION = generateProperty(PartitionImpl.class, "DESCRIPTION", String.class, false);
   /**
    * Minimum processor units. checkRange rejects any non-null value of this or the two properties
    * below whose decimal form has more than two places, so 0.25 is accepted and 0.125 is refused.
    */
   protected static final SingleProperty MIN_PHYSICAL_PROCS = generateProperty(PartitionImpl.class,
                                                                     "MIN_PHYSICAL_PROCS",
                                                                     Double.class,
                                                                     false);
   /**
    * Desired processor units. calculateBatchCPW multiplies this value, not the minimum or maximum,
    * by the per-processor CPW figure.
    */
   protected static final SingleProperty DES_PHYSICAL_PROCS = generateProperty(PartitionImpl.class,
                                                                     "DES_PHYSICAL_PROCS",
                                                                     Double.class,
                                                                     false);
   protected static final SingleProperty MAX_PHYSICAL_PROCS = generateProperty(PartitionImpl.class,
                                                                     "MAX_PHYSICAL_PROCS",
                                                                     Double.class,
                                                                     false);
   /**
    * Minimum virtual processors. The constructor sets this and the desired and maximum counts to 0
    * through setInternal rather than setValue.
    */
   public static final SingleProperty MIN_VIRTUAL_PROCS = generateProperty(PartitionImpl.class,
                                                                    "MIN_VIRTUAL_PROCS",
                                                                    Integer.class,
                                                                    false);
   protected static final SingleProperty DES_VIRTUAL_PROCS = generateProperty(PartitionImpl.class,
                                                                    "DES_VIRTUAL_PROCS",
                                                                    Integer.class,
                                                                    false);
   protected static final SingleProperty MAX_VIRTUAL_PROCS = generateProperty(PartitionImpl.class,
                                                                    "MAX_VIRTUAL_PROCS",
                                                                    Integer.class,
                                                                    false);
   /**
    * Shared processor pool this partition draws from. preSet detaches the partition from the old
    * pool and postSet attaches it to the new one, and checkRange accepts a pool only when the
    * system contains it and shared processors are supported.
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty SHARED_POOL = generateProperty(PartitionImpl.class,
                                                                     "SHARED_POOL",
                                                                     SharedProcessorPool.class,
                                                                     false,
                                                                     false);
   /**
    * Uncapped flag. postSet unlocks UNCAPPED_WEIGHT when this becomes TRUE or null and locks it
    * when it becomes FALSE.
    */
   public static final SingleProperty UNCAPPED = generateProperty(PartitionImpl.class, "UNCAPPED", Boolean.class, false);
   /**
    * Uncapped weight. The constructor locks it, since the partition starts capped, and only a
    * later UNCAPPED value of TRUE or null unlocks it.
    */
   protected static final SingleProperty UNCAPPED_WEIGHT = generateProperty(PartitionImpl.class,
                                                                  "UNCAPPED_WEIGHT",
                                                                  Integer.class,
                                                                  false);
   /**
    * Whether processors go to the shared pool while the partition is inactive; the constructor
    * sets it to TRUE.
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty SHARE_PROCS_INACTIVE = generateProperty(PartitionImpl.class,
                                                                              "SHARE_PROCS_INACTIVE",
                                                                              Boolean.class,
                                                                              false);
   /**
    * Whether processors go to the shared pool while idle; the constructor sets it to FALSE.
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty SHARE_PROCS_IDLE = generateProperty(PartitionImpl.class,
                                                                          "SHARE_PROCS_IDLE",
                                                                          Boolean.class,
                                                                          false);
   /**
    * Minimum memory. ensureMinMemory raises it to the operating system's minimum, and
    * applyDefaultMemoryValues derives it from the operating system and hypervisor needs.
    */
   protected static final SingleProperty MIN_MEMORY = generateProperty(PartitionImpl.class, "MIN_MEMORY", Integer.class, false);
   protected static final SingleProperty DES_MEMORY = generateProperty(PartitionImpl.class, "DES_MEMORY", Integer.class, false);
   protected static final SingleProperty MAX_MEMORY = generateProperty(PartitionImpl.class, "MAX_MEMORY", Integer.class, false);
   /**
    * List of virtual slots, which may mix any VirtualSlot subtypes. The constructor seeds serial
    * slots with IDs 0 and 1, and applyDefaultVirtualSlots keeps only those two IDs when it
    * rebuilds the list.
    */
   protected static final ListProperty VIRTUAL_SLOTS = generateListProperty(PartitionImpl.class,
                                                               "VIRTUAL_SLOTS",
                                                               VirtualSlot.class,
                                                               false);
   /**
    * Declared count of virtual slots, kept apart from the list's size.
    * increaseTotalVirtualSlotsAsNeeded raises it when slot IDs outgrow it, and
    * applyDefaultVirtualSlots sets it from the platform and operating system.
    */
   protected static final SingleProperty TOTAL_VIRTUAL_SLOTS = generateProperty(PartitionImpl.class,
                                                                      "TOTAL_VIRTUAL_SLOTS",
                                                                      Integer.class,
                                                                      false);
   /**
    * Operating system. postSet uses its type to lock or unlock the interactive CPW percent and
    * both console properties.
    */
   protected static final SingleProperty OPERATING_SYSTEM = generateProperty(PartitionImpl.class,
                                                                   "OPERATING_SYSTEM",
                                                                   OperatingSystemImpl.class,
                                                                   false);
   protected static final SingleProperty OS_DESCRIPTION = generateProperty(PartitionImpl.class,
                                                                 "OS_DESCRIPTION",
                                                                 String.class,
                                                                 false);
   /**
    * Primary console. It is declared with the ConsoleImpl class, and checkRange casts any non-null
    * value to ConsoleImpl so that it can assign this partition as the console's parent.
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty PRIMARY_CONSOLE = generateProperty(PartitionImpl.class,
                                                                         "PRIMARY_CONSOLE",
                                                                         ConsoleImpl.class,
                                                                         false);
   /**
    * Alternate console. It is declared with the Console interface, but checkRange still casts any
    * non-null value to ConsoleImpl when it assigns the parent.
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty ALTERNATE_CONSOLE = generateProperty(PartitionImpl.class,
                                                                           "ALTERNATE_CONSOLE",
                                                                           Console.class,
                                                                           false);
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty LOAD_SOURCE = generateProperty(PartitionImpl.class,
                                                                     "LOAD_SOURCE",
                                                                     LoadSource.class,
                                                                     false);
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty ALTERNATE_RESTART_DEVICE = generateProperty(PartitionImpl.class,
                                                                                  "ALTERNATE_RESTART_DEVICE",
                                                                                  AlternateRestartDevice.class,
                                                                                  false);
   /**
    * Interactive CPW share as a fraction. checkRange accepts 0 through 1 inclusive, so 0.5 passes
    * and 1.2 is refused, and calculateInteractiveCPW multiplies it by the processor feature's
    * maximum.
    */
   protected static final SingleProperty INTERACTIVE_CPW_PERCENT = generateProperty(PartitionImpl.class,
                                                                          "INTERACTIVE_CPW_PERCENT",
                                                                          Double.class,
                                                                          false);
   /**
    * Ether channels owned by this partition; checkRange assigns this partition as the parent of
    * each non-null value through EtherChannelImpl.PARTITION.
    */
   protected static final ListProperty ETHERCHANNELS = generateListProperty(PartitionImpl.class,
                                                               "ETHERCHANNELS",
                                                               EtherChannel.class,
                                                               false);
   /**
    * Shared Ethernet adapters owned by this partition; checkRange assigns their parent in the same
    * way through SharedEthernetAdapterImpl.PARTITION.
    */
   protected static final ListProperty SHARED_ETHERNET_ADAPTERS = generateListProperty(PartitionImpl.class,
                                                                            "SHARED_ETHERNET_ADAPTERS",
                                                                            SharedEthernetAdapter.class,
                                                                            false);
   /**
    * SAN volumes. The link runs both ways, and checkRange adds this partition to a volume's own
    * partition list when it is not there yet.
    */
   protected static final ListProperty SAN_VOLUMES = generateListProperty(PartitionImpl.class,
                                                             "SAN_VOLUMES",
                                                             SANVolume.class,
                                                             false);
   /**
    * Storage pools owned by this partition; checkRange sets their parent, and
    * getVIOSObjectWithName searches them and their backing devices by name.
    */
   protected static final ListProperty STORAGE_POOLS = generateListProperty(PartitionImpl.class,
                                                               "STORAGE_POOLS",
                                                               StoragePool.class,
                                                               false);
   protected static final SingleProperty DEFAULT_STORAGE_POOL = generateProperty(PartitionImpl.class,
                                                                       "DEFAULT_STORAGE_POOL",
                                                                       StoragePool.class,
                                                                       false);
   /**
    * Availability priority. The constructor stores 127, and applyDefaultAvailabilityPriority picks
    * 191 instead for a VIOS operating system.
    */
   protected static final SingleProperty AVAILABILITY_PRIORITY = generateProperty(PartitionImpl.class,
                                                                        "AVAILABILITY_PRIORITY",
                                                                        Integer.class,
                                                                        false);
   /**
    * Boolean with three states; isAlwaysShareIdleProcs reads null as false.
    */
   protected static final SingleProperty ALWAYS_SHARE_IDLE_PROCS = generateProperty(PartitionImpl.class,
                                                                          "ALWAYS_SHARE_IDLE_PROCS",
                                                                          Boolean.class,
                                                                          false);
   /**
    * Install target. checkRange makes this partition its parent, and the storage pool candidate
    * lists leave out its disk drive or SAN volume.
    */
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty INSTALL_TARGET = generateProperty(PartitionImpl.class,
                                                                        "INSTALL_TARGET",
                                                                        InstallTarget.class,
                                                                        false);
   @java.lang.SuppressWarnings("unchecked")
   public static final SingleProperty INSTALL_SOURCE = generateProperty(PartitionImpl.class,
                                                                        "INSTALL_SOURCE",
                                                                        InstallSource.class,
                                                                        false);
   /**
    * Auto-install file name. checkRange refuses a non-String value, and refuses a name that the
    * system plan says does not exist when there is a plan.
    */
   protected static final SingleProperty AUTOINSTALL_FILE = generateProperty(PartitionImpl.class,
                                                                   "AUTOINSTALL_FILE",
                                                                   String.class,
                                                                   false);
   /**
    * Stored list of HEA logical ports. It is separate from getHEAPorts, which builds its list by
    * scanning the system's HEA parts for ports that point back at this partition.
    */
   @java.lang.SuppressWarnings("unchecked")
   protected static final ListProperty HEA_LOGICAL_PORTS = generateListProperty(PartitionImpl.class,
                                                                      "HEA_LOGICAL_PORTS",
                                                                      HostEthernetAdapterLogicalPort.class,
                                                                      false,
                                                                      false);
   /**
    * Data protection part; the constructor sets it to PartImpl.NO_DATA_PROTECTION.
    */
   protected static final SingleProperty DATA_PROTECTION_SPECIFY = generateProperty(PartitionImpl.class,
                                                                          "DATA_PROTECTION_SPECIFY",
                                                                          Part.class,
                                                                          false);


   /**
    * Selectors for getValidParts. addValidPartsFromUnit maps each one to a Part predicate in its
    * switch, and any other value reaches the default branch, which accepts every part the
    * partition controls.
    */
   private static final int FIBRECHANNEL_IOAS = 0;
   private static final int FIBRECHANNEL_IOAS_SUPPORTING_SAN = 1;
   private static final int LAN_IOAS = 2;
   private static final int ETHERNET_IOAS = 3;
   private static final int DISK_IOAS = 5;
   private static final int DISK_DRIVES = 6;

   /**
    * The descriptor array that both constructors hand to the base class. A property constant left
    * out of this array is not passed to the base.
    */
   private static final Property[] PROPS =
   { SYSTEM, NAME, PROFILE_NAME, ID, DESCRIPTION, MIN_PHYSICAL_PROCS, DES_PHYSICAL_PROCS, MAX_PHYSICAL_PROCS,
    MIN_VIRTUAL_PROCS, DES_VIRTUAL_PROCS, MAX_VIRTUAL_PROCS, SHARED_POOL, UNCAPPED, UNCAPPED_WEIGHT,
    SHARE_PROCS_INACTIVE, SHARE_PROCS_IDLE, MIN_MEMORY, DES_MEMORY, MAX_MEMORY, VIRTUAL_SLOTS,
    TOTAL_VIRTUAL_SLOTS, OPERATING_SYSTEM, OS_DESCRIPTION, PRIMARY_CONSOLE, ALTERNATE_CONSOLE, LOAD_SOURCE,
    ALTERNATE_RESTART_DEVICE, INTERACTIVE_CPW_PERCENT, ETHERCHANNELS, SHARED_ETHERNET_ADAPTERS, SAN_VOLUMES,
    STORAGE_POOLS, DEFAULT_STORAGE_POOL, AVAILABILITY_PRIORITY, ALWAYS_SHARE_IDLE_PROCS, INSTALL_TARGET,
    INSTALL_SOURCE, AUTOINSTALL_FILE, HEA_LOGICAL_PORTS, DATA_PROTECTION_SPECIFY };

   /**
    * Set by applyDefaultVirtualSlots once it finishes, so later calls return at once. newInstance
    * copies it, so a copied partition does not rebuild its slots.
    */
   private boolean performedVirtualSlotInitialization = false;

   // Extra variables
   /**
    * Represents unassigned physical objects (physical units)
    */
   public static final PartitionImpl UNASSIGNED_PARTITION = new PartitionImpl("Unassigned")
   {
      // Returns the same key for every type, so the placeholder matches itself whatever the system
      // or type.
      public String getStringID(int type, List<? extends Property> excludedProperties)
      {
         return "UNASSIGNED_PARTITION_CONSTANT";
      }
   };

   /**
    * Created lazily by getSlotManager and bound to this partition. copy gives the copy its own
    * clone, and resetSlotManager drops it so that the next access builds a fresh one.
    */
   private PartitionSlotManager slotManager = null;

   /**
    * Builds a partition with defaults. Most values are stored through the public setters, while
    * the locked virtual-processor, uncapped and CPW values go through setInternal. The uncapped
    * flag is stored as FALSE, the weight is locked and then cleared, and two serial slots with a
    * total of 2 are seeded.
    */
   public PartitionImpl(String name)
   {
      // The base object must receive the descriptor table before any setter below can store a
      // value.
      super(PROPS);

      // Runtime properties
      setSystem(null);
      // The display name given by the caller; setName stores it through setValue like the other
      // properties.
      setName(name);

      // Schema settings - SDO
      setProfileName(null);
      setId(null);
      // The description starts as an empty string, while the other text properties start as null.
      setDescription("");
      setMinPhysicalProcs(null);
      setDesPhysicalProcs(null);
      setMaxPhysicalProcs(null);
      // The three virtual-processor counts start at 0 and are stored through the locked path
      // rather than setValue.
      setMinVirtualProcsLocked(0);
      setDesVirtualProcsLocked(0);
      setMaxVirtualProcsLocked(0);
      setSharedProcessorPool(null);
      setShareProcsInactive(Boolean.TRUE); // as a default, assign processors to the shared pool when inactive.
      setShareProcsIdle(Boolean.FALSE); // as a default, only assign processors to the shared pool when inactive,
      // not
      // idle.
      setUncappedLocked(Boolean.FALSE);
      // Locks the weight explicitly, right after storing FALSE through setUncappedLocked, so that
      // the weight stays locked until the partition is made uncapped.
      lockWeight();
      // Clears the weight through setInternal, which works while the weight is locked.
      setUncappedWeightLocked(null);
      setMinMemory(null);
      setDesMemory(null);
      setMaxMemory(null);

      // Seed the existing virtual slots with serial slots here. The user
      // can change the virtual slots later if they like.
      List<VirtualSlot> virtualSlots = new ArrayList<VirtualSlot>();
      // The two serial slots take IDs 0 and 1, the reserved IDs that applyDefaultVirtualSlots
      // keeps and that generateUniqueSlotID never hands out.
      Collections.addAll(virtualSlots, new VirtualSerial[]
      { ILayerFactory.createVirtualSerial(this, 0, true), ILayerFactory.createVirtualSerial(this, 1, true) });
      setVirtualSlots(virtualSlots);

      // The starting total matches the two seeded serial slots.
      setTotalVirtualSlots(2);

      setOperatingSystem(null);
      setOSDescription(null);
      setPrimaryConsole(null);
      setAlternateConsole(null);
      setLoadSource(null);
      setAlternateRestartDevice(null);
      // The CPW percent starts empty and is stored through setInternal; postSet decides later
      // whether it stays locked once an operating system is chosen.
      setInteractiveCPWPercentLocked(null);
      setEtherChannels(null);
      setSharedEthernetAdapters(null);
      setSANVolumes(null);
      setStoragePools(null);
      setDefaultStoragePool(null);
      // 127 is the same value applyDefaultAvailabilityPriority uses for any partition that is not
      // VIOS.
      setAvailabilityPriority(127);
      setAlwaysShareIdleProcs(null);

      setInstallTarget(null);
      setInstallSource(null);
      setAutoInstallFile(null);

      setDataProtectionSpecify(PartImpl.NO_DATA_PROTECTION);
   }

   /**
    * Used only by newInstance. It skips every default from the public constructor, so the copy
    * process fills each property from the source partition instead.
    */
   private PartitionImpl()
   {
      super(PROPS);
   }

   /**
    * Returns the same object as getSystem, typed as the general System interface; getHEAPorts and
    * getValidParts reach the system through it.
    */
   public com.ibm.spt.insulation.System getParentSystem()
   {
      // Runtime properties
      return getSystem();
   }

   /**
    * At type 0 the key is "<system key>|<id>|<name>"; a missing system or id contributes an empty
    * string. For example, a system key S, id 3 and name lp1 give "S|3|lp1"; with no id this
    * becomes "S||lp1". Type 1 is the name alone, and any other type returns null. The system
    * must be a P5SystemImpl.
    */
   public String getStringID(int type, List<? extends Property> excludedProperties)
   {
      switch (type)
      {
         // it is feasible to have the same partition name defined for two systems,
         // so type 0 also includes the system and the partition ID.
         case 0:
            Integer idInt = getId();
            String id = idInt == null ? "" : idInt.toString();
            P5System system = getSystem();
            return (system == null ? "" : ((P5SystemImpl) system).getStringID(type, excludedProperties)) + "|"
               + id + "|" + getName();
         case 1:
            return getName();
         default:
            return null;
      }
   }

   /**
    * The three setInternal overloads forward to the base class; the ...Locked setters and
    * setSystem in this class store values through them.
    */
   public void setInternal(SingleProperty param,
                              Object value)
   {
      super.setInternal(param, value);
   }

   public void setInternal(SingleProperty param,
                              int value)
   {
      super.setInternal(param, value);
   }

   public void setInternal(SingleProperty param,
                              boolean value)
   {
      super.setInternal(param, value);
   }

   /**
    * Returns -1 when there is no system, no processor feature or no desired processor count;
    * otherwise it rounds CPW per processor times desired processors. For example, 1000 CPW per
    * processor with 1.5 desired processors gives 1500, and 0.33 processors give 330.
    */
   public int calculateBatchCPW()
   {
      int result = -1;
      P5System system = getSystem();
      if (system != null)
      {
         ProcessorFeature feature = system.getProcessorFeature();
         if (feature != null)
         {
            Double physProcs = getDesPhysicalProcs();
            if (physProcs != null)
            {
               // getCPWPerProcessor must return a non-null number here, because its doubleValue is
               // read without a check.
               DataSource dataSource = system.getDataSource();
               double cpwPerProcessor = dataSource.getCPWPerProcessor(feature).doubleValue();
               // Math.round returns a long, which is narrowed to int.
               result = (int) Math.round(cpwPerProcessor * physProcs.doubleValue());
            }
         }
      }
      return result;
   }

   /**
    * Returns -1 when any input is missing, 0 when the feature has no interactive support, and
    * otherwise the percent times the feature's maximum, capped at the batch CPW. For example, 0.5
    * of a 3000 maximum is 1500, but with a batch CPW of 1200 the result is 1200.
    */
   public int calculateInteractiveCPW()
   {
      int result = -1;

      P5System system = getSystem();
      if (system != null)
      {
         ProcessorFeature feature = system.getProcessorFeature();
         if (feature != null)
         {
            if (!feature.supportsInteractive())
            {
               result = 0;
            }
            else
            {
               int maxPartitionInteractiveCPW = feature.getMaxInteractiveCPWAsInt();
               int partitionBatchCPW = calculateBatchCPW();
               // If batch CPW is -1 because there is no desired processor count, the result stays
               // -1 even though interactive work is supported.
               if (partitionBatchCPW > -1)
               {
                  Double partitionInteractiveCPWPercent = getInteractiveCPWPercent();
                  if (partitionInteractiveCPWPercent != null)
                  {
                     // The cast truncates, so 0.333 times 1000 gives 333 rather than rounding to
                     // it.
                     int interactiveCPWTotal = (int) (partitionInteractiveCPWPercent * maxPartitionInteractiveCPW);
                     result = (interactiveCPWTotal > partitionBatchCPW) ? partitionBatchCPW : interactiveCPWTotal;
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Returns false without a system; otherwise the data source decides from the processor feature
    * and operating system, and either of those may be null.
    */
   public boolean supportsInteractiveCPW()
   {
      P5System system = getSystem();
      if (system == null)
         return false;
      ProcessorFeature hw = system.getProcessorFeature();
      OperatingSystem os = getOperatingSystem();
      DataSource dataSource = system.getDataSource();
      return dataSource.supportsInteractiveCPW(hw, os);
   }

   /**
    * Defaults to true when either the system or the operating system is missing. checkRange calls
    * this method before it accepts a shared pool.
    */
   public boolean supportsSharedProcessors()
   {
      boolean result = true;
      P5System system = getSystem();
      OperatingSystem os = getOperatingSystem();
      if (system != null && os != null)
      {
         DataSource dataSource = system.getDataSource();
         result = dataSource.supportsSharedProcessors(system.getProcessorFeature(), os);
      }
      return result;
   }

   /**
    * Sets minimum, desired and maximum memory from the operating system and hypervisor needs. It
    * needs a system and builds the LVT model if none exists yet. With no operating system, all
    * three values become 0.
    */
   @Deprecated
   public void applyDefaultMemoryValues()
   {
      LPARConfigProperties lvtProperties = LPARConfigProperties.getProperties();

      P5System system = getSystem();
      // The hypervisor calculation below reads the LPARConfig model, so it is built first when
      // missing.
      if (system.getLPARConfig() == null)
         ((P5SystemSetter) system).buildLVTModel(false);
      LPARConfig lvtConfig = system.getLPARConfig();
      int minRequiredMemoryOS = 0;
      int minRequiredMemoryHV = 0;
      int minRequiredMaximum = 0;
      DataSource dataSource = system.getDataSource();
      ProcessorFeature processorFeature = system.getProcessorFeature();
      OperatingSystem os = getOperatingSystem();
      if (os != null)
      {
         minRequiredMemoryOS = lvtProperties.getMinimumMemoryForPartition(os.getLVTName());
         // The processor feature's region size is used first, and the data source's default fills
         // in when the feature has none.
         Integer memoryRegionSize = processorFeature.getMemoryRegionSize();
         if (memoryRegionSize == null)
         {
            memoryRegionSize = dataSource.getDefaultMemoryRegionSize(processorFeature);
         }
         int osMinMemory, osDesMemory;
         // The type is compared with == against the literal; the 0 or 1 chosen here is passed on
         // to the hypervisor calculator as its osMinMemory argument.
         if (os.getType() == "i5/OS")
         {
            osMinMemory = 0;
            osDesMemory = 0;
         }
         else
         {
            osMinMemory = 1;
            osDesMemory = 0;
         }
         // The list is sorted so that its last element is the largest; it must be non-empty and
         // hold Double values, because the code reads the last element and casts it.
         List capacities = dataSource.getAvailableMemoryValues(system, processorFeature);
         Collections.sort(capacities); // we need to make sure the values we are going to use are strictly ordered.
         // The largest available memory value, truncated to a long, is passed to the calculator as
         // the frame capacity.
         long frameCapacity = ((Double) capacities.get(capacities.size() - 1)).longValue();
         Double totalMemoryPlusLPARS = processorFeature.getMemoryGB();
         minRequiredMemoryHV = HypervisorMemoryCalculator.getMinimumMemoryForPartitionInMB(lvtConfig,
                                                                                           osMinMemory,
                                                                                           memoryRegionSize.intValue(),
                                                                                           minRequiredMemoryOS,
                                                                                           frameCapacity,
                                                                                           totalMemoryPlusLPARS);
         // The minimum is the larger of the operating system's and the hypervisor's figures; for
         // example, 512 and 640 give 640.
         if (minRequiredMemoryHV > minRequiredMemoryOS)
            minRequiredMemoryOS = minRequiredMemoryHV;
         minRequiredMaximum = LPARConfigProperties.getProperties().getDefaultMaximumMemoryForPartition(os.getLVTName());
         // When the properties give no positive default maximum, the maximum falls back to the
         // minimum just computed.
         if (minRequiredMaximum <= 0)
            minRequiredMaximum = minRequiredMemoryOS;
      }

      int desMemory = minRequiredMemoryOS;
      // In IVM validation mode the desired value matches the maximum rather than the minimum; for
      // example, with a minimum of 640 and a maximum of 2048, desired is 2048 in IVM mode and 640
      // otherwise.
      if (system.isIvmValidationMode())
         desMemory = minRequiredMaximum;

      setMinMemory(minRequiredMemoryOS);
      setDesMemory(desMemory);
      setMaxMemory(minRequiredMaximum);
   }

   @Deprecated
   public void applyDefaultAvailabilityPriority()
   {
      // VIOS partitions default to 191, all others to 127.
      int availabilityPriority = 127;

      // With no operating system the value stays at 127.
      OperatingSystem os = getOperatingSystem();
      if (os != null)
      {
         if (os.equals(OperatingSystemImpl.VIOS))
         {
            availabilityPriority = 191;
         }
      }
      setAvailabilityPriority(availabilityPriority);
   }

   /**
    * True until applyDefaultVirtualSlots or a caller sets the flag.
    */
   public boolean needVirtualSlotInitialization()
   {
      return !performedVirtualSlotInitialization;
   }

   public void performedVirtualSlotInitialization(boolean performedVirtualSlotInitialization)
   {
      this.performedVirtualSlotInitialization = performedVirtualSlotInitialization;
   }

   /**
    * Rebuilds the virtual slots once: it drops every slot except IDs 0 and 1 and unlinks their
    * peers, reseeds the serials if nothing is left, links a serial to another partition found by
    * summarizePartitionTypes, adds a virtual Ethernet when the system has exactly one VLAN, sets
    * the slot total and then lets the slot manager apply system defaults.
    */
   @Deprecated
   public void applyDefaultVirtualSlots()
   {
      if (performedVirtualSlotInitialization)
         return;

      // fix up the virtual slots for serial remotes
      List oldSlots = getVirtualSlots();
      List newSlots = null;
      if (oldSlots != null)
      {
         for (int i = 0; i < oldSlots.size(); i++)
         {
            VirtualSlot vSlot = (VirtualSlot) oldSlots.get(i);
            int oldSlotId = vSlot.getSlotID();
            // keep reserved serial slots
            if ((oldSlotId == 0) || (oldSlotId == 1))
               continue;
            // If the old virtual slot is a Virtual Peer, then close
            // the connection.
            if (vSlot instanceof VirtualPeer)
            {
               // Clears this slot's link first and then removes the peer slot from its own
               // partition, so that neither side is left pointing at a slot that is gone.
               VirtualPeer peerSepecialRemote = ((VirtualPeer) vSlot).getPeer();
               if (peerSepecialRemote != null)
               {
                  ((VirtualPeerSetter) vSlot).setPeer(null);
                  PartitionSetter partitionSetter = (PartitionSetter) peerSepecialRemote.getPartition();
                  if (partitionSetter != null)
                     partitionSetter.removeVirtualSlot(peerSepecialRemote);
               }
            }

            oldSlots.remove(i);
            // Example: with slots of IDs 0, 1, 3 and 4, removing ID 3 at index 2 moves ID 4 into
            // index 2, and the step back makes the loop check index 2 again.
            i--; // Must be decremented to account for the removed entry, as well as incrementing in the for loop.
         }
         newSlots = oldSlots;
      }
      else
      {
         // A missing list is replaced by an empty one stored on the partition, so the serial
         // seeding below has a list to add to.
         newSlots = new ArrayList();
         setVirtualSlots(newSlots);
      }

      P5System system = getSystem();
      OperatingSystem os = getOperatingSystem();
      // The VIOS check compares against the shared VIOS constant by identity.
      boolean isVios = os == OperatingSystemImpl.VIOS;
      int desiredTotalVirtualSlots = 16; // default for a non-vios and non-ivm partition.
      // Serials are reseeded only when nothing survived; a list that kept just one of IDs 0 and 1
      // gets nothing added.
      if (newSlots.isEmpty())
      {
         newSlots.add(ILayerFactory.createVirtualSerial(this, 0, true));
         newSlots.add(ILayerFactory.createVirtualSerial(this, 1, true));
      }

      if (system != null)
      {
         boolean isIVM = system.isIvmValidationMode();
         if (isIVM)
         {
            // In IVM mode the base total is 21 for VIOS and 6 for any other operating system,
            // replacing 16.
            desiredTotalVirtualSlots = isVios ? 21 : 6;
         }
         boolean isPower6 = "POWER6".equals(system.getPlatform().getArchitectureType());
         int viosClientSlots = 9;
         // A VIOS on POWER6 outside IVM mode gets 9 more, so 16 becomes 25.
         if ((!isIVM) && isVios && isPower6)
         {
            desiredTotalVirtualSlots += viosClientSlots;
         }

         // The summary is read by position: element 1 as an Integer count, and element 3, when the
         // list has more than three entries, as a partition.
         List summary = system.summarizePartitionTypes();
         int si = (Integer) summary.get(1);
         PartitionSetter vios = summary.size() > 3 ? (PartitionSetter) summary.get(3) : null;
         // A link is made when that partition exists and either its operating system is not VIOS
         // or the system is in IVM mode.
         boolean connectPartition = vios != null
            && (vios.getOperatingSystem() != OperatingSystemImpl.VIOS || isIVM) ? true : false;
         if (connectPartition && (this != vios)) // don't create a new connection if this is the VIOS server
         {
            // The client end is whatever slot sits first in the list, cast to VirtualSerialSetter;
            // after the rebuild this is normally the surviving slot 0.
            VirtualSerialSetter clientSide = (VirtualSerialSetter) newSlots.get(0);
            PartitionSlotManager peerSlotManager = vios.getSlotManager();
            // The other partition's slot manager chooses its next open serial ID. The link is made
            // both ways: the new serial is built with the client side as its peer, and the client
            // side's peer is set to the new serial.
            int peerSlotID = peerSlotManager.getNextOpenSerialSlotId();
            VirtualSerialSetter peerVirtualSerial = new VirtualSerialImpl(vios, peerSlotID, false, clientSide);
            vios.addVirtualSlot(peerVirtualSerial);
            clientSide.setPeer(peerVirtualSerial);

         }
         Set vlanIDs = system.getVirtualLANIDs();
         // A virtual Ethernet is added only when the system has exactly one VLAN and the operating
         // system is not AIX_V5R2.
         if (os != OperatingSystemImpl.AIX_V5R2 && vlanIDs.size() == 1)
         {
            int vlanID = ((Integer) vlanIDs.iterator().next()).intValue();
            // The new adapter's slot ID is the list's current size, so with the two serials kept
            // it takes slot 2.
            VirtualEthernet vEthernet = ILayerFactory.createVirtualEthernet(this,
                                                                            newSlots.size(),
                                                                            vlanID);
            if (os == OperatingSystemImpl.VIOS && isIVM)
            {
               VirtualEthernetSetter settableVirtualEthernet = (VirtualEthernetSetter) vEthernet;
               // A VIOS in IVM mode also gets the system's next trunk priority for that VLAN.
               settableVirtualEthernet.setTrunkPriority(system.getNextVLANTrunk(vEthernet.getVlanID()));
            }
            newSlots.add(vEthernet);
         }
         if (this == vios)
         {
            // The partition found at summary element 3 gets two extra slots for each unit counted
            // at element 1; for example, an IVM VIOS with a count of 3 gets 21 + 6 = 27.
            desiredTotalVirtualSlots += 2 * si;
         }
      }
      if (os == OperatingSystemImpl.AIX_V5R2)
      {
         // AIX_V5R2 overrides every earlier total with 2, even when there is no system.
         desiredTotalVirtualSlots = 2;
      }
      setTotalVirtualSlots(desiredTotalVirtualSlots);

      // The total is set before the slot manager applies its defaults, so the manager sees the
      // final count.
      this.getSlotManager().defaultSlotsForSystem();

      // The flag is set last, so a run that throws before this point leaves it false and the next
      // call starts again.
      performedVirtualSlotInitialization(true);
   }

   /**
    * After all the changes have been made to the list of virtualslots here we update the overall slot count appropriate
    * just a little bit so that it can auto-expand.
    */
   public void increaseTotalVirtualSlotsAsNeeded()
   {
      // Raises the total, never lowers it, to one more than the larger of the highest used slot ID
      // and the manager's minimum minus one. For example, IDs 0, 1 and 5 with a minimum of 10 give
      // 9, so a total of 9 or less becomes 10. The slot list must be non-null.
      int maxUsedIndex = 0;
      List slots = getVirtualSlots();
      for (int i = 0; i < slots.size(); i++)
      {
         int index = ((VirtualSlot) slots.get(i)).getSlotID();
         if (index > maxUsedIndex)
            maxUsedIndex = index;
      }
      int overallStartIndex = getSlotManager().getMinTotalVirtualSlots();
      if (maxUsedIndex < overallStartIndex - 1)
         maxUsedIndex = overallStartIndex - 1;

      if (getTotalVirtualSlotsIntValue() <= maxUsedIndex)
      {
         setTotalVirtualSlots(maxUsedIndex + 1);
      }
   }

   /**
    * Adds a client virtual disk (server flag false). It first renumbers duplicate slot IDs, then
    * asks the slot manager for the next open SCSI ID, appends the disk and grows the total if
    * needed.
    */
   @Deprecated
   public VirtualDisk addVirtualClientDisk()
   {
      List virtualSlots = getVirtualSlots();
      if (virtualSlots == null)
      {
         virtualSlots = new ArrayList();
         setVirtualSlots(virtualSlots);
      }
      // The map covers IDs 0 through 65535. Walking the slots in list order lets the first holder
      // of an ID keep it, and any later slot with the same ID gets a new one.
      boolean[] slotIdMap = new boolean[65536];
      for (int i = 0; i < virtualSlots.size(); i++)
      {
         verifyUniqueSlotID((VirtualSlotSetter) virtualSlots.get(i), slotIdMap);
      }

      PartitionSlotManager slotManager = getSlotManager();
      int slotID = slotManager.getNextOpenSCSISlotId();

      VirtualDisk newVirtualDisk = ILayerFactory.createVirtualDisk(this, slotID, false, null);

      virtualSlots.add(newVirtualDisk);
      increaseTotalVirtualSlotsAsNeeded();
      return newVirtualDisk;
   }

   /**
    * Identical to addVirtualClientDisk except that the new disk is created with the server flag
    * set to true.
    */
   @Deprecated
   public VirtualDisk addVirtualServerDisk()
   {
      List virtualSlots = getVirtualSlots();
      if (virtualSlots == null)
      {
         virtualSlots = new ArrayList();
         setVirtualSlots(virtualSlots);
      }
      boolean[] slotIdMap = new boolean[65536];
      for (int i = 0; i < virtualSlots.size(); i++)
      {
         verifyUniqueSlotID((VirtualSlotSetter) virtualSlots.get(i), slotIdMap);
      }

      PartitionSlotManager slotManager = getSlotManager();
      int slotID = slotManager.getNextOpenSCSISlotId();

      VirtualDisk newVirtualDisk = ILayerFactory.createVirtualDisk(this, slotID, true, null);

      virtualSlots.add(newVirtualDisk);
      increaseTotalVirtualSlotsAsNeeded();
      return newVirtualDisk;
   }

   /**
    * Marks and returns the first unused slot ID, starting at 2.
    *
    * @param slotIdMap - map of slot IDs already in use
    * @return the next available ID, otherwise -1.
    */
   private static int generateUniqueSlotID(boolean[] slotIdMap)
   {
      // The search starts at 2 so that the reserved serial IDs 0 and 1 are never handed out; with
      // IDs 0 to 4 taken, the result is 5. It returns -1 only when every ID from 2 up is taken.
      for (int i = 2; i < slotIdMap.length; i++)
      {
         if (!slotIdMap[i])
         {
            slotIdMap[i] = true;
            return i;
         }
      }
      return -1;
   }

   /**
    * Gives the virtual slot a new ID if its ID is already in use, and marks its ID as used.
    *
    * @param settableVirtualSlot
    * @param slotIdMap
    */
   private static void verifyUniqueSlotID(VirtualSlotSetter settableVirtualSlot,
                                          boolean[] slotIdMap)
   {
      int slotID = settableVirtualSlot.getSlotID();
      // Slots with a negative ID are neither checked nor marked.
      if (slotID >= 0)
      {
         // Example: if two slots both have ID 3, the first marks 3 and the second is renumbered to
         // the lowest free ID from 2 up.
         if (slotIdMap[slotID])
         {
            slotID = generateUniqueSlotID(slotIdMap);
            settableVirtualSlot.setSlotID(slotID);
         }
         // Marks whichever ID the slot ends up with, its own or the new one, so that later slots
         // cannot take it.
         slotIdMap[slotID] = true;
      }
   }

   /**
    * Raises the min, desired and max memory to the minimum required by the operating system. Returns a boolean
    * specifying if the memory values were adjusted.
    */
   public boolean ensureMinMemory()
   {
      boolean updatedValues = false;
      Integer min = getMinMemory();
      // An operating system must be set, because its minimum is read without a null check.
      int lpOSMin = getOperatingSystem().getMinimumRequiredMemory();
      Integer lpOSMinInt = lpOSMin;

      // Each of the three values is raised on its own, and a null value counts as too low. For
      // example, with an OS minimum of 1024, a minimum of 512, a desired value of 2048 and no
      // maximum, the minimum and maximum become 1024, desired is unchanged, and the method returns
      // true.
      if (min == null || min.intValue() < lpOSMin)
      {
         setMinMemory(lpOSMinInt);
         updatedValues = true;
      }
      Integer des = getDesMemory();
      if (des == null || des.intValue() < lpOSMin)
      {
         setDesMemory(lpOSMinInt);
         updatedValues = true;
      }
      Integer max = getMaxMemory();
      if (max == null || max.intValue() < lpOSMin)
      {
         setMaxMemory(lpOSMinInt);
         updatedValues = true;
      }

      return updatedValues;
   }

   protected AbstractInsulationObject copy(Map<InsulationObject, InsulationObject> copyMap,
                                           Map<AbstractInsulationObject, Map<Property, Object>> referenceMap,
                                           List<? extends Property> propsToIgnore)
   {
      // The base class copies the properties first, and then the copy gets its own slot manager
      // cloned and rebound to it, so the two partitions never share one.
      PartitionImpl theCopy = (PartitionImpl) super.copy(copyMap, referenceMap, propsToIgnore);
      try
      {
         // getSlotManager creates a manager if none exists yet, so there is always one to clone.
         // If cloning fails, the copy keeps a null manager and builds a new one on first use.
         theCopy.setSlotManager((PartitionSlotManager) getSlotManager().clone(theCopy));
      }
      catch (CloneNotSupportedException cnse)
      {
         // should not happen
      }
      return theCopy;
   }

   /**
    * Return a copy of this object. The caller of this method (copy()) is responsible for assigning the returned object
    * to the correct portions of the domain and copying the appropriate non-containment properties. The caller is
    * responsible for performing a deep copy.
    *
    * @return A copy of this object, not assigned to any domain and without any non-containment properties set.
    */
   protected PartitionImpl newInstance()
   {
      // The private constructor skips all defaults, and carrying the flag over stops
      // applyDefaultVirtualSlots from rebuilding the copy's slots.
      PartitionImpl theCopy = new PartitionImpl();
      theCopy.performedVirtualSlotInitialization = performedVirtualSlotInitialization;
      return theCopy;
   }

   public String toString()
   {
      return "Partition[" + getName() + "]";
   }

   /**
    * Find a virtual slot in this partition with the given slot ID.
    *
    * @param slotID
    * @return The virtual slot, or null if not found.
    */
   public VirtualSlot getSlotWithID(int slotID)
   {
      // Returns the first slot with a matching ID, or null when the list is missing or nothing
      // matches; every slot must have a non-null ID, because intValue is called on it.
      VirtualSlot desiredVirtualSlot = null;
      List virtualSlots = getVirtualSlots();
      if (virtualSlots == null)
         return null;
      for (int i = 0; i < virtualSlots.size(); i++)
      {
         VirtualSlot virtualSlot = (VirtualSlot) virtualSlots.get(i);
         if (virtualSlot.getSlotID().intValue() == slotID)
         {
            desiredVirtualSlot = virtualSlot;
            break;
         }
      }
      return desiredVirtualSlot;
   }

   /**
    * WRITE CHANGES TO VIRTUAL SLOTS USING THE SLOT MANAGER AFTER ALL CHANGES HAVE BEEN MADE TO THE SLOTS OF THIS
    * PARTITION.
    *
    * @return slot manager
    */
   public PartitionSlotManager getSlotManager()
   {
      // Built on first use and then reused until resetSlotManager or copy replaces it.
      if (slotManager == null)
         slotManager = new PartitionSlotManager(this);
      return slotManager;
   }

   public void resetSlotManager()
   {
      // The next getSlotManager call builds a fresh manager from the partition's current state.
      setSlotManager(null);
   }

   private void setSlotManager(PartitionSlotManager value)
   {
      slotManager = value;
   }

   public int getMaxAllowedVLANs()
   {
      return 65535;
   }

   public int getMaxNumAdditionalVLANsForVirtualEthernets()
   {
      // 20 in general and 0 for i5/OS; an operating system must be set.
      int result = 20;
      if (getOperatingSystem().getType() == "i5/OS")
         result = 0;
      return result;
   }

   public List<Port> getValidPortsForEtherChannels()
   {
      // Free ports are the partition's physical Ethernet ports not yet used by a backup adapter,
      // an ether channel or a shared Ethernet adapter.
      return getValidFreePorts();
   }

   public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForEtherChannels()
   {
      return getValidFreeHEAPorts();
   }

   public List<Port> getValidPortsForBackupAdapters()
   {
      return getValidFreePorts();
   }

   public List<Port> getValidPortsForBackupAdapter(Port currentAdapter)
   {
      // Starts from the free ports, puts back the port already chosen as this port's backup so
      // that it stays a valid choice, and removes the port itself so that it cannot back itself
      // up. The list is built fresh on each call.
      List ports = getValidPortsForBackupAdapters();

      // Add the already-assigned value (if it exists).
      com.ibm.spt.insulation.p5.BackupNetworkAdapter backupAdapter = currentAdapter.getBackupNetworkAdapter2();
      if (backupAdapter != null)
      {
         InsulationObject adapter = backupAdapter.getBackupNic();
         if (adapter instanceof Port)
            ports.add((Port) adapter);
      }

      ports.remove(currentAdapter);
      return ports;
   }

   public List<Port> getValidPortsForBackupAdapter(EtherChannel etherChannel)
   {
      // Same as the port variant but for an ether channel: the current backup NIC is added, and
      // nothing is removed.
      List ports = getValidPortsForBackupAdapters();

      // Add the already-assigned value (if it exists).
      com.ibm.spt.insulation.p5.BackupNetworkAdapter backupAdapter = etherChannel.getBackupNetworkAdapter();
      if (backupAdapter != null)
      {
         InsulationObject adapter = backupAdapter.getBackupNic();
         if (adapter instanceof Port)
            ports.add((Port) adapter);
      }

      return ports;
   }

   public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForBackupAdapters()
   {
      return getValidFreeHEAPorts();
   }

   public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForBackupAdapter(HostEthernetAdapterLogicalPort currentAdapter)
   {
      // Same as the port variant but for HEA logical ports: it adds back the current backup NIC
      // and excludes the port itself.
      List ports = getValidHEAPortsForBackupAdapters();

      // Add the already-assigned value (if it exists).
      com.ibm.spt.insulation.p5.BackupNetworkAdapter backupAdapter = currentAdapter.getBackupNetworkAdapter2();
      if (backupAdapter != null)
      {
         InsulationObject adapter = backupAdapter.getBackupNic();
         if (adapter instanceof HostEthernetAdapterLogicalPort)
            ports.add((HostEthernetAdapterLogicalPort) adapter);
      }

      ports.remove(currentAdapter);
      return ports;
   }

   public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForBackupAdapter(EtherChannel etherChannel)
   {
      // Same as the port variant for an ether channel, using HEA logical ports; the current backup
      // NIC is added and nothing is removed.
      List ports = getValidHEAPortsForBackupAdapters();

      // Add the already-assigned value (if it exists).
      com.ibm.spt.insulation.p5.BackupNetworkAdapter backupAdapter = etherChannel.getBackupNetworkAdapter();
      if (backupAdapter != null)
      {
         InsulationObject adapter = backupAdapter.getBackupNic();
         if (adapter instanceof HostEthernetAdapterLogicalPort)
            ports.add((HostEthernetAdapterLogicalPort) adapter);
      }

      return ports;
   }

   public List<Port> getValidPortsForSharedEthernetAdapters()
   {
      return getValidFreePorts();
   }

   public List<EtherChannel> getValidEtherChannelsForSharedEthernetAdapters()
   {
      // Keeps ether channels not yet attached to a shared Ethernet adapter, and returns an empty
      // list when there are none.
      ArrayList etherChannels = new ArrayList();
      List etherChannelList = getEtherChannels();
      if (etherChannelList != null)
         for (int i = 0; i < etherChannelList.size(); i++)
         {
            EtherChannel etherChannel = (EtherChannel) etherChannelList.get(i);
            if (etherChannel.getSharedEthernetAdapter() == null)
               etherChannels.add(etherChannel);
         }
      return etherChannels;
   }

   public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForSharedEthernetAdapters()
   {
      // Keeps only the free HEA logical ports whose physical port names this partition as its
      // promiscuous partition. Entries are removed by value and the index is stepped back so that
      // the next entry is not skipped.
      List result = getValidFreeHEAPorts();
      if (result != null)
         for (int i = 0; i < result.size(); i++)
         {
            HostEthernetAdapterLogicalPort nextResult = (HostEthernetAdapterLogicalPort) result.get(i);
            if (nextResult.getPhysicalPort().getPromiscousPartition() == this)
            {
               continue;
            }
            else
            {
               result.remove(nextResult);
               i--;
            }
         }
      return result;
   }

   public List<Part> getValidFibreChannelsForSANVolumes()
   {
      // Parts under this partition whose isFibreChannelSupportingSAN check is true.
      return getValidParts(FIBRECHANNEL_IOAS_SUPPORTING_SAN);
   }

   @Deprecated
   public List<Part> getValidDiskDrivesForInstallTarget()
   {
      List results = null;
      // Disk drives qualify only when they belong to no storage pool and are not hosted by a
      // virtual disk; the list is filtered in place.
      results = getValidParts(DISK_DRIVES);
      if (results != null)
      {
         for (int i = 0; i < results.size(); i++)
         {
            Part disk = (Part) results.get(i);
            if (disk.getStoragePool() != null)
            {
               results.remove(i);
               i--;
            }
            else if (disk.getHostingVirtualDisk() != null)
            {
               results.remove(i);
               i--;
            }
         }
      }
      return results;
   }

   public List<Part> getValidDiskDrivesForStoragePools()
   {
      List results = null;
      // Like the install target list, but it also drops the drive already chosen as the install
      // target, so one drive cannot serve both uses.
      results = getValidParts(DISK_DRIVES);
      InstallTarget installTarget = getInstallTarget();
      if (results != null)
      {
         for (int i = 0; i < results.size(); i++)
         {
            Part disk = (Part) results.get(i);
            if (disk.getStoragePool() != null || (installTarget != null && disk == installTarget.getDiskDrive()))
            {
               results.remove(i);
               i--;
            }
            else if (disk.getHostingVirtualDisk() != null)
            {
               results.remove(i);
               i--;
            }
         }
      }
      return results;
   }

   @Deprecated
   public List<SANVolume> getValidSANVolumesForInstallTarget()
   {
      // Returns null when the partition has no SAN volume list; otherwise it keeps volumes that
      // are in no storage pool and not configured for MPIO.
      List results = null;
      List sanVolumes = getSANVolumes();
      if (sanVolumes != null)
      {
         results = new ArrayList();
         for (int i = 0; i < sanVolumes.size(); i++)
         {
            SANVolume sanVolume = (SANVolume) sanVolumes.get(i);
            if (sanVolume.getStoragePool() == null && !sanVolume.isMPIOConfigured())
               results.add(sanVolume);
         }
      }
      return results;
   }

   public List<SANVolume> getValidSANVolumesForStoragePools()
   {
      // Returns null when there is no SAN volume list. It drops the install-target volume and any
      // MPIO volume; volumes already in a pool are kept.
      List results = null;
      List sanVolumes = getSANVolumes();
      if (sanVolumes != null)
      {
         results = new ArrayList();
         InstallTarget installTarget = getInstallTarget();
         for (int i = 0; i < sanVolumes.size(); i++)
         {
            SANVolume sanVolume = (SANVolume) sanVolumes.get(i);
            if (installTarget != null && installTarget.getSANVolume() == sanVolume)
               continue;
            if (!sanVolume.isMPIOConfigured())
               results.add(sanVolume);
         }
      }
      return results;
   }

   public List<Console> getValidPrimaryConsoles()
   {
      List validConsoles = null;
      // Returns null, not an empty list, when the property cannot be set; postSet locks it for any
      // operating system other than i5/OS.
      if (!canSet(PRIMARY_CONSOLE))
         return validConsoles;

      validConsoles = new ArrayList();
      // A system must be set. The LVT model is built before the LPARConfig is read, and the
      // partition is mapped to its counterpart in that model.
      P5System system = getSystem();
      ((P5SystemSetter) system).buildLVTModel(false);
      LPARConfig lvtConfig = system.getLPARConfig();
      Partition lvtPartition = system.getModelMapping().getLVTPartition(this);
      if (lvtPartition != null)
      {
         // Get a list of consoles from the LV-T model.
         Vector lvtValidPartitionConsoles = lvtConfig.getValidPrimaryConsolesForPartition(lvtPartition);

         // Each candidate from the LVT model is turned into an insulation console by the first
         // source it has, checked in order: an IOA, an HEA logical port, a specified part, then a
         // VLAN.
         for (int i = 0; i < lvtValidPartitionConsoles.size(); i++)
         {
            com.ibm.as400.itsc.lparvalidater.lparconfig.Console resolvedConsole = (com.ibm.as400.itsc.lparvalidater.lparconfig.Console) lvtValidPartitionConsoles
               .get(i);

            // Convert to insulation to add if all required data is look up-able
            if (resolvedConsole.getIOA() != null)
            {
               // For an IOA the console wraps the insulation slot that matches the IOA's
               // containing LVT slot.
               validConsoles.add(ILayerFactory.createConsole(system.getInsulationSlotFromLVTSlot(resolvedConsole
                  .getIOA().getContainingSlot())));
            }
            else if (resolvedConsole.getHEALP() != null)
            {
               HEALogicalPort lport = resolvedConsole.getHEALP();
               // The location details of the LVT logical port are collected first and then
               // compared with each of this partition's HEA ports.
               String lportSlotname = (lport == null) ? null : lport.getHEAPart().getContainingSlot().getName();
               Tower tower = (lport == null) ? null : (lport.getHEAPart().getContainingSlot()
                  .getContainingTower());
               String lportTower = (lport == null) ? null : (lport.getHEAPart().getContainingSlot()
                  .getContainingTower().getDescription());
               int lportPortID = (lport == null) ? -1 : lport.getPortID();
               String backplaneName = lport == null ? null : lport.getHEAPart().getContainingSlot()
                  .getContainingBackplane().getName();
               String portGroup = (lport == null) ? null
                                                 : (lport.getContainingPhysicalPort().getContainingPortGroup()
                                                    .getName());

               if (lport != null)
               {
                  List listOfHEAs = getHEAPorts();
                  if (listOfHEAs != null)
                  {
                     boolean added = false;
                     // The added flag stops the scan at the first matching port, so each LVT
                     // candidate adds at most one console.
                     for (int s = 0; s < listOfHEAs.size() && !added; s++)
                     {
                        HostEthernetAdapterLogicalPort heaport = (HostEthernetAdapterLogicalPort) listOfHEAs
                           .get(s);
                        int heaPortID = heaport.getPortIDAsInt();
                        String heaTowerName = heaport.getPhysicalPort().getPortGroup().getAdapter().getPart()
                           .getSlot().getContainingUnit().getUserDefinedName();
                        String heaSlotName = heaport.getPhysicalPort().getPortGroup().getAdapter().getPart()
                           .getSlot().getName();
                        // The LVT slot name is mapped through its tower to the real slot name
                        // before it is compared with the insulation slot name.
                        String mappedSlotName = tower.getRealSlotName(lportSlotname);
                        String heaBackplaneName = heaport.getPhysicalPort().getPortGroup().getAdapter().getPart()
                           .getSlot().getBackplaneName();
                        // The port group number is turned into text to match the LVT group name;
                        // for example, group 1 must equal "1".
                        String heaPortGroup = Integer
                           .toString(heaport.getPhysicalPort().getPortGroup().getNumberAsInt());

                        // All five must match: slot name, tower description against the unit's
                        // user-defined name, port ID, backplane name and port group.
                        if (mappedSlotName.equals(heaSlotName) && lportTower.equals(heaTowerName)
                           && lportPortID == heaPortID && backplaneName.equals(heaBackplaneName)
                           && portGroup.equals(heaPortGroup))
                        {
                           validConsoles.add(ILayerFactory.createConsole(heaport));
                           added = true;
                        }
                     }
                  }
               }
            }
            else if (resolvedConsole.getSpecify() != null)
            {
               validConsoles.add(ILayerFactory.createConsole(resolvedConsole.getSpecify()));
            }
            else if (resolvedConsole.getVLAN() != null)
            {
               // This is a virtual slot, so find the one in this partition's virtual slot
               // list to return.
               int virtualSlotID = resolvedConsole.getVLAN().getVirtualSlotID();

               List virtualSlots = getVirtualSlots();
               if (virtualSlots != null)
               {
                  for (int i2 = 0; i2 < virtualSlots.size(); i2++)
                  {
                     VirtualSlot nextVirtualSlot = (VirtualSlot) virtualSlots.get(i2);
                     // Every virtual slot that has the LVT slot ID and the virtual Ethernet type
                     // is added, so one candidate can yield more than one console.
                     if (nextVirtualSlot.getSlotID().intValue() == virtualSlotID
                        && nextVirtualSlot.getType() == VirtualEthernet.TYPE)
                     {
                        validConsoles.add(ILayerFactory.createConsole((VirtualEthernet) nextVirtualSlot));
                     }
                  }
               }
            }
         }
      }

      return validConsoles;
   }

   public List<Console> getValidAlternateConsoles()
   {
      List validConsoles = null;
      // Returns null when the alternate console cannot be set; otherwise only candidates backed by
      // an IOA are turned into consoles, and the others are skipped.
      if (!canSet(ALTERNATE_CONSOLE))
         return validConsoles;

      validConsoles = new ArrayList();
      P5System system = getSystem();
      ((P5SystemSetter) system).buildLVTModel(false);
      LPARConfig lvtConfig = system.getLPARConfig();
      Partition lvtPartition = system.getModelMapping().getLVTPartition(this);
      if (lvtPartition != null)
      {
         // Get a list of consoles from the LV-T model.
         Vector lvtValidPartitionConsoles = lvtConfig.getValidAlternateConsolesForPartition(lvtPartition);
         for (int i = 0; i < lvtValidPartitionConsoles.size(); i++)
         {
            com.ibm.as400.itsc.lparvalidater.lparconfig.Console resolvedConsole = (com.ibm.as400.itsc.lparvalidater.lparconfig.Console) lvtValidPartitionConsoles
               .get(i);

            // Convert to insulation to add if all required data is look up-able
            if (resolvedConsole.getIOA() != null)
            {
               validConsoles.add(ILayerFactory.createConsole(system.getInsulationSlotFromLVTSlot(resolvedConsole
                  .getIOA().getContainingSlot())));
            }
         }
      }

      return validConsoles;
   }

   public List<LoadSource> getValidLoadSources()
   {
      List list = null;
      // Returns null unless the operating system type is i5/OS, and an operating system must be
      // set.
      if (getOperatingSystem().getType() != "i5/OS")
         return list;

      list = new ArrayList();
      P5System system = getSystem();
      ((P5SystemSetter) system).buildLVTModel(false);
      LPARConfig lvtConfig = system.getLPARConfig();
      Partition lvtPartition = system.getModelMapping().getLVTPartition(this);
      if (lvtPartition != null)
      {
         // Physical load sources come from the LVT model; any whose slot has no insulation
         // counterpart is skipped.
         List psLoadSources = lvtConfig.getValidPhysicalLoadSourcesForPartition(lvtPartition);
         for (int i = 0; i < psLoadSources.size(); i++)
         {
            Slot convertedSlot = system.resolveILayerSlot(((com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource) psLoadSources
               .get(i)).getPart().getContainingSlot());
            if (convertedSlot != null)
               list.add(ILayerFactory.createLoadSource(convertedSlot));
         }
      }

      // On these three releases, client virtual disks that have a peer are also valid load
      // sources.
      if (getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M0
         || getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1
         || getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0)
      {
         List virtualDisks = getVirtualDisks();
         if (virtualDisks != null)
         {
            for (int i = 0; i < virtualDisks.size(); i++)
            {
               VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
               if (!nextVirtualDisk.isServer() && nextVirtualDisk.getPeer() != null)
                  list.add(ILayerFactory.createLoadSource(nextVirtualDisk));
            }
         }
      }

      // Only V6R1M1 and V7R1M0 add client virtual fibre adapters that have a peer.
      if (getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1
         || getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0)
      {
         List virtualFibres = getClientVirtualFibreChannel();
         Iterator i = virtualFibres.iterator();
         while (i.hasNext())
         {
            VirtualFibre fibre = (VirtualFibre) i.next();
            if (fibre.getPeer() != null)
               list.add(ILayerFactory.createLoadSource(fibre));
         }
      }

      return list;
   }

   public List<AlternateRestartDevice> getValidAlternateRestartDevices()
   {
      List list = null;
      // Follows the same steps as getValidLoadSources: null unless i5/OS, then physical devices
      // from LVT, then client virtual disks and fibre adapters with a peer on the listed releases.
      if (getOperatingSystem().getType() != "i5/OS")
         return list;

      list = new ArrayList();
      P5System system = getSystem();
      ((P5SystemSetter) system).buildLVTModel(false);
      LPARConfig lvtConfig = system.getLPARConfig();
      Partition lvtPartition = system.getModelMapping().getLVTPartition(this);
      if (lvtPartition != null)
      {
         List psAlternateRestarts = lvtConfig.getValidPhysicalAlternateRestartDevicesForPartition(lvtPartition);
         for (int i = 0; i < psAlternateRestarts.size(); i++)
         {
            Slot convertedSlot = system.resolveILayerSlot(((com.ibm.as400.itsc.lparvalidater.lparconfig.AlternateRestartDevice) psAlternateRestarts
               .get(i)).getPart().getContainingSlot());
            if (convertedSlot != null)
               list.add(ILayerFactory.createAlternateRestartDevice(convertedSlot));
         }
      }

      if (getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M0
         || getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1
         || getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0)
      {
         List virtualDisks = getVirtualDisks();
         if (virtualDisks != null)
         {
            for (int i = 0; i < virtualDisks.size(); i++)
            {
               VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
               if (!nextVirtualDisk.isServer() && nextVirtualDisk.getPeer() != null)
                  list.add(ILayerFactory.createAlternateRestartDevice(nextVirtualDisk));
            }
         }
      }

      if (getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1
         || getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0)
      {
         List virtualFibres = getClientVirtualFibreChannel();
         Iterator i = virtualFibres.iterator();
         while (i.hasNext())
         {
            VirtualFibre fibre = (VirtualFibre) i.next();
            if (fibre.getPeer() != null)
               list.add(ILayerFactory.createAlternateRestartDevice(fibre));
         }
      }

      return list;
   }

   public List<InstallSource> getValidInstallSources()
   {
      // Never returns null. AIX and Linux partitions, except VIOS, get every virtual Ethernet
      // slot; every partition also gets its physical LAN ports and its HEA ports.
      List list = new ArrayList();

      OperatingSystem os = getOperatingSystem();
      if ((os.getType() == "AIX" || os.getType() == "Linux")
         && os != OperatingSystemImpl.VIOS)
      {
         List virtualSlots = getVirtualSlots();
         if (virtualSlots != null)
            for (int i = 0; i < virtualSlots.size(); i++)
               if (virtualSlots.get(i) instanceof VirtualEthernet)
                  list.add(ILayerFactory.createInstallSource((VirtualEthernet) virtualSlots.get(i)));
      }

      List ports = getPhysicalLANAdapters();
      if (ports != null)
         for (int i = 0; i < ports.size(); i++)
            list.add(ILayerFactory.createInstallSource((Port) ports.get(i)));

      List heaPorts = getHEAPorts();
      if (heaPorts != null)
         for (int i = 0; i < heaPorts.size(); i++)
            list.add(ILayerFactory.createInstallSource((HostEthernetAdapterLogicalPort) heaPorts.get(i)));

      return list;
   }

   public List<InstallTarget> getValidInstallTargets()
   {
      // Never returns null. It collects free disk drives, SAN volumes in no pool and not on MPIO,
      // and client virtual disks that have a peer.
      List list = new ArrayList();

      List diskDrives = getDiskDrives();
      if (diskDrives != null)
         for (int i = 0; i < diskDrives.size(); i++)
         {
            Part nextDiskDrive = (Part) diskDrives.get(i);
            if (nextDiskDrive.getStoragePool() == null && nextDiskDrive.getHostingVirtualDisk() == null)
               list.add(ILayerFactory.createInstallTarget(nextDiskDrive));
         }

      List sanvolumes = getSANVolumes();
      if (sanvolumes != null)
         for (int i = 0; i < sanvolumes.size(); i++)
         {
            SANVolume nextSANVolume = (SANVolume) sanvolumes.get(i);
            if (nextSANVolume.getStoragePool() == null && !nextSANVolume.isMPIOConfigured())
               list.add(ILayerFactory.createInstallTarget(nextSANVolume));
         }

      List virtualDisks = getClientVirtualDisks();
      if (virtualDisks != null)
         for (int i = 0; i < virtualDisks.size(); i++)
         {
            VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
            if (nextVirtualDisk.getPeer() != null)
               list.add(ILayerFactory.createInstallTarget(nextVirtualDisk));
         }

      return list;
   }

   @Deprecated
   public List<VirtualEthernet> getValidVirtualEthernetAdaptersForInstallSource()
   {
      // Returns null unless the type is AIX or Linux and a slot list exists. Unlike
      // getValidInstallSources, a VIOS partition is not excluded.
      List list = null;
      OperatingSystem os = getOperatingSystem();

      if (os.getType() == "AIX" || os.getType() == "Linux")
      {
         List allSlots = getVirtualSlots();
         if (allSlots != null)
         {
            list = new ArrayList();
            for (int i = 0; i < allSlots.size(); i++)
            {
               VirtualSlot nextSlot = (VirtualSlot) allSlots.get(i);
               if (nextSlot instanceof VirtualEthernet)
                  list.add((VirtualEthernet) nextSlot);
            }
         }
      }
      return list;
   }

   @Deprecated
   public List<Port> getValidEthernetPortsForInstallSource()
   {
      return getPhysicalLANAdapters();
   }

   /**
    * @deprecated Use getValidEthernetPortsForInstallSource instead.
    */
   @Deprecated
   public List<Port> getValidLANPortsForInstallSource()
   {
      return getPhysicalLANAdapters();
   }

   @Deprecated
   public List<HostEthernetAdapterLogicalPort> getValidHEAPortsForInstallSource()
   {
      return getHEAPorts();
   }

   public List<HostEthernetAdapterLogicalPort> getHEAPorts()
   {
      List result = null;
      // A system must be set. It scans every HEA part in the system and keeps the logical ports
      // that belong to this partition; the stored HEA_LOGICAL_PORTS list is not read.
      List parts = ((P5System) getParentSystem()).getAllHEAParts();
      result = extractHEAPorts(parts);
      return result;
   }

   private List<HostEthernetAdapterLogicalPort> getValidFreeHEAPorts()
   {
      // The list from getHEAPorts is new on each call, so ports can be removed from it without
      // touching stored data. A port is dropped when it already serves as a backup adapter, an
      // ether channel member or a shared Ethernet adapter.
      List result = getHEAPorts();
      if (result != null)
      {
         for (int i = 0; i < result.size(); i++)
         {
            HostEthernetAdapterLogicalPort nextResult = (HostEthernetAdapterLogicalPort) result.get(i);
            if (nextResult.getBackupNetworkAdapter() != null)
            {
               result.remove(i);
               i--;
            }
            else if (nextResult.getEtherChannel() != null)
            {
               result.remove(i);
               i--;
            }
            else if (nextResult.getSharedEthernetAdapter() != null)
            {
               result.remove(i);
               i--;
            }
         }
      }
      return result;
   }

   public List<Port> getPhysicalEthernetAdapters()
   {
      List result = null;
      // The ports of every Ethernet part controlled by this partition, in unit and slot order.
      List parts = getValidParts(ETHERNET_IOAS);
      result = extractPorts(parts);
      return result;
   }

   private List<Port> getValidFreePorts()
   {
      // The same three exclusions as getValidFreeHEAPorts, applied to physical Ethernet ports.
      List result = getPhysicalEthernetAdapters();
      if (result != null)
      {
         for (int i = 0; i < result.size(); i++)
         {
            Port nextResult = (Port) result.get(i);
            if (nextResult.getBackupNetworkAdapter() != null)
            {
               result.remove(i);
               i--;
            }
            else if (nextResult.getEtherChannel() != null)
            {
               result.remove(i);
               i--;
            }
            else if (nextResult.getSharedEthernetAdapter() != null)
            {
               result.remove(i);
               i--;
            }
         }
      }
      return result;
   }

   public List<Port> getPhysicalLANAdapters()
   {
      List result = null;
      // Uses the LAN selector, which goes through Part.isLAN rather than isEthernet, so the result
      // can differ from getPhysicalEthernetAdapters.
      List parts = getValidParts(LAN_IOAS);
      result = extractPorts(parts);
      return result;
   }

   @Deprecated
   public List<Port> getFibreChannelAdapters()
   {
      List result = null;
      List parts = getValidParts(FIBRECHANNEL_IOAS);
      result = extractPorts(parts);
      return result;
   }

   public List<Part> getDiskIOAs()
   {
      List result = null;
      result = getValidParts(DISK_IOAS);
      return result;
   }

   public List<Part> getDiskDrives()
   {
      List result = null;
      result = getValidParts(DISK_DRIVES);
      return result;
   }

   private List<Part> getValidParts(int partsType)
   {
      // Never returns null; with no system the list is empty. Units are visited in order: first
      // the system unit group, then each expansion unit group, and parts are added in slot order.
      ArrayList result = new ArrayList();
      P5System system = (P5System) getParentSystem();
      if (system != null)
      {
         // The system unit group must exist, because getUnits is called on it without a null
         // check.
         List units = system.getSystemUnitGroup().getUnits();
         if (units != null)
            for (int i = 0; i < units.size(); i++)
               addValidPartsFromUnit(partsType, this, (Unit) units.get(i), result);

         List expansionUnitGroups = system.getExpansionUnitGroups();
         if (expansionUnitGroups != null)
            for (int i = 0; i < expansionUnitGroups.size(); i++)
            {
               List expUnits = ((UnitGroup) expansionUnitGroups.get(i)).getUnits();
               if (expUnits != null)
                  for (int i2 = 0; i2 < expUnits.size(); i2++)
                     addValidPartsFromUnit(partsType, this, (Unit) expUnits.get(i2), result);
            }
      }
      return result;
   }

   private void addValidPartsFromUnit(int partsType,
                                      com.ibm.spt.insulation.p5.Partition partition,
                                      Unit myUnit,
                                      List<Part> list)
   {
      // The unit's slot list must be non-null. A part is considered only when its top-level
      // controller partition is this same object.
      List slots = myUnit.getSlots();
      for (int i = 0; i < slots.size(); i++)
      {
         Slot nextSlot = (Slot) slots.get(i);
         Part nextPart = nextSlot.getPart();
         if (nextPart != null && nextPart.getTopLevelControllerPartition() == partition)
         {
            switch (partsType)
            {
               case FIBRECHANNEL_IOAS:
                  if (nextPart.isFibreChannel())
                     list.add(nextPart);
                  break;
               case FIBRECHANNEL_IOAS_SUPPORTING_SAN:
                  if (nextPart.isFibreChannelSupportingSAN())
                     list.add(nextPart);
                  break;
               case ETHERNET_IOAS:
                  if (nextPart.isEthernet())
                     list.add(nextPart);
                  break;
               case LAN_IOAS:
                  if (nextPart.isLAN())
                     list.add(nextPart);
                  break;
               case DISK_IOAS:
                  if (nextPart.isDiskIOA())
                     list.add(nextPart);
                  break;
               case DISK_DRIVES:
                  if (nextPart.isDiskDrive())
                     list.add(nextPart);
                  break;
               default:
                  list.add(nextPart);
            }
         }
      }
   }

   private List<Port> extractPorts(List<Part> parts)
   {
      // Flattens the ports of each part into one new list, keeping part order and then port order.
      List result = new ArrayList();
      if (parts != null)
      {
         for (Part nextPart : parts)
         {
            List nextPorts = nextPart.getPorts();
            if (nextPorts != null)
            {
               for (Port nextPort : (List<Port>) nextPorts)
               {
                  result.add(nextPort);
               }
            }
         }
      }
      return result;
   }

   private List<HostEthernetAdapterLogicalPort> extractHEAPorts(List<Part> parts)
   {
      List result = new ArrayList();
      if (parts != null)
      {
         for (Part nextPart : parts)
         {
            // Goes from part to HEA settings to port groups to logical ports, and keeps the ports
            // whose partition is this object. Each part must have HEA settings.
            List portGroups = nextPart.getHeaSettings().getPortGroups();
            if (portGroups != null)
            {
               for (HostEthernetAdapterPortGroup nextGroup : (List<HostEthernetAdapterPortGroup>) portGroups)
               {
                  List logicalPorts = nextGroup.getLogicalPorts();
                  if (logicalPorts != null)
                  {
                     for (HostEthernetAdapterLogicalPort nextPort : (List<HostEthernetAdapterLogicalPort>) logicalPorts)
                     {
                        if (nextPort.getPartition() == this)
                           result.add(nextPort);
                     }
                  }
               }
            }
         }
      }
      return result;
   }

   public List<SANVolume> getSANVolumesContainedInStoragePools()
   {
      // Returns null when there is no SAN volume list, and otherwise the volumes that belong to a
      // storage pool.
      List result = null;
      List sanVolumes = getSANVolumes();
      if (sanVolumes != null)
      {
         result = new ArrayList();
         for (int i = 0; i < sanVolumes.size(); i++)
         {
            SANVolume nextSANVolume = (SANVolume) sanVolumes.get(i);
            if (nextSANVolume.getStoragePool() != null)
            {
               result.add(nextSANVolume);
            }
         }
      }
      return result;
   }

   public List<SANVolume> getSANVolumesConfiguredForMPIO()
   {
      // Returns null when there is no SAN volume list, and otherwise the volumes configured for
      // MPIO.
      List result = null;
      List sanVolumes = getSANVolumes();
      if (sanVolumes != null)
      {
         result = new ArrayList();
         for (int i = 0; i < sanVolumes.size(); i++)
         {
            SANVolume nextSANVolume = (SANVolume) sanVolumes.get(i);
            if (nextSANVolume.isMPIOConfigured())
            {
               result.add(nextSANVolume);
            }
         }
      }
      return result;
   }

   public List<StoragePool> getStoragePoolsConfiguredForMirroring()
   {
      List result = null;
      List storagePools = getStoragePools();
      if (storagePools != null)
      {
         result = new ArrayList();
         for (int i = 0; i < storagePools.size(); i++)
         {
            StoragePool nextStoragePool = (StoragePool) storagePools.get(i);
            List backingDevices = nextStoragePool.getBackingDevices();
            // A pool is added when any of its backing devices is mirrored; the contains check
            // keeps a pool from being added twice if it appears twice in the list.
            if (backingDevices != null && !result.contains(nextStoragePool))
            {
               for (int i2 = 0; i2 < backingDevices.size(); i2++)
               {
                  BackingDevice nextBackingDevice = (BackingDevice) backingDevices.get(i2);
                  if (nextBackingDevice.isMirroringConfigured())
                  {
                     result.add(nextStoragePool);
                     break;
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Looks through the shared ethernet adapters of this partition and returns those which have failover enabled.
    *
    * @return List of SharedEthernetAdapter, or null if this partition has no shared ethernet adapter list.
    */
   public List<SharedEthernetAdapter> getSharedEthernetAdaptersConfiguredForFailover()
   {
      // Returns null when the partition has no list, and an empty list when none of its adapters
      // has failover enabled.
      List result = null;
      List sharedEthernetAdapters = getSharedEthernetAdapters();
      if (sharedEthernetAdapters != null)
      {
         result = new ArrayList();
         for (int i = 0; i < sharedEthernetAdapters.size(); i++)
         {
            SharedEthernetAdapter nextSharedEthernetAdapter = (SharedEthernetAdapter) sharedEthernetAdapters.get(i);
            if (nextSharedEthernetAdapter.isFailoverEnabled())
            {
               result.add(nextSharedEthernetAdapter);
            }
         }
      }
      return result;
   }

   /**
    * Finds a VIOS-related entity of this partition by name. Note this assumes that no two VIOS-related entities have
    * the same name.
    *
    * @param name
    * @return the matching entity, or null if none is found.
    */
   public InsulationObject getVIOSObjectWithName(String name)
   {
      // Searches in this order: ether channels and their backup adapters, SAN volumes, shared
      // Ethernet adapters, storage pools and their backing devices, then backup adapters on
      // physical ports. A match in a later group replaces an earlier one, except that the
      // storage-pool scan does not run once a result exists.
      InsulationObject result = null;
      List etherChannels = getEtherChannels();
      if (etherChannels != null)
      {
         for (int i = 0; i < etherChannels.size(); i++)
         {
            EtherChannel nextEtherChannel = (EtherChannel) etherChannels.get(i);
            if (nextEtherChannel != null)
            {
               String nextEtherChannelName = nextEtherChannel.getName();
               if (nextEtherChannelName != null && nextEtherChannelName.equals(name))
               {
                  result = nextEtherChannel;
                  // This break leaves the whole ether channel loop, so no later channel or backup
                  // adapter is checked.
                  break;
               }
            }
            if (result == null)
            {
               BackupNetworkAdapter nextBackupNetworkAdapter = nextEtherChannel.getBackupNetworkAdapter();
               if (nextBackupNetworkAdapter != null)
               {
                  String nextBackupNetworkAdapterName = nextBackupNetworkAdapter.getName();
                  if (nextBackupNetworkAdapterName != null && nextBackupNetworkAdapterName.equals(name))
                  {
                     result = nextBackupNetworkAdapter;
                  }
               }
            }
         }
      }

      List sanVolumes = getSANVolumes();
      if (sanVolumes != null)
      {
         for (SANVolume nextSanVolume : (List<SANVolume>) sanVolumes)
         {
            String nextSanVolumeName = nextSanVolume.getName();
            if (nextSanVolumeName != null && nextSanVolumeName.equals(name))
            {
               result = nextSanVolume;
               break;
            }
         }
      }

      List sharedEthernetAdapters = getSharedEthernetAdapters();
      if (sharedEthernetAdapters != null)
      {
         for (SharedEthernetAdapter nextSharedEthernetAdapter : (List<SharedEthernetAdapter>) sharedEthernetAdapters)
         {
            String nextSharedEthernetAdapterName = nextSharedEthernetAdapter.getName();
            if (nextSharedEthernetAdapterName != null && nextSharedEthernetAdapterName.equals(name))
            {
               result = nextSharedEthernetAdapter;
               break;
            }
         }
      }

      List storagePools = getStoragePools();
      if (storagePools != null)
         for (int i = 0; result == null && i < storagePools.size(); i++)
         {
            StoragePool nextStoragePool = (StoragePool) storagePools.get(i);
            String nextStoragePoolName = nextStoragePool.getName();
            if (nextStoragePoolName != null && nextStoragePoolName.equals(name))
            {
               result = nextStoragePool;
            }

            List backingDevices = nextStoragePool.getBackingDevices();
            if (backingDevices != null)
            {
               for (int i2 = 0; result == null && i2 < backingDevices.size(); i2++)
               {
                  BackingDevice nextBackingDevice = (BackingDevice) backingDevices.get(i2);
                  String nextBackingDevicename = nextBackingDevice.getName();
                  if (nextBackingDevicename != null && nextBackingDevicename.equals(name))
                  {
                     result = nextBackingDevice;
                  }
               }
            }
         }

      List physicalEthernetAdapters = getPhysicalEthernetAdapters();
      if (physicalEthernetAdapters != null)
      {
         for (Port nextPort : (List<Port>) physicalEthernetAdapters)
         {
            BackupNetworkAdapter nextBackupAdapter = nextPort.getBackupNetworkAdapter2();
            if (nextBackupAdapter != null)
            {
               String nextBackupAdapterName = nextBackupAdapter.getName();
               if (nextBackupAdapterName != null && nextBackupAdapterName.equals(name))
               {
                  result = nextBackupAdapter;
                  break;
               }
            }
         }
      }
      return result;
   }

   public VirtualDisk getVirtualSCSIPairWithName(String name)
   {
      // Only server virtual disks that have a peer are checked; the first one whose pairing name
      // matches is returned.
      VirtualDisk result = null;
      List serverVirtualDisks = getServerVirtualDisks();
      if (serverVirtualDisks != null)
      {
         for (VirtualDisk nextVirtualDisk : (List<VirtualDisk>) serverVirtualDisks)
         {
            if (nextVirtualDisk.getPeer() != null)
            {
               String nextPairingName = nextVirtualDisk.getPairingName();
               if (nextPairingName != null && nextPairingName.equals(name))
               {
                  result = nextVirtualDisk;
                  break;
               }
            }
         }
      }
      return result;
   }

   public boolean isServerSCSI()
   {
      // The role is taken from the first virtual disk alone; a null server flag counts as not
      // server.
      boolean result = false;
      List virtualDisks = getVirtualDisks();
      if (virtualDisks != null && !virtualDisks.isEmpty())
      {
         Boolean server = ((VirtualDisk) virtualDisks.get(0)).getServer();
         result = server == null ? false : server.booleanValue();
      }
      return result;
   }

   public boolean isClientSCSI()
   {
      // Also decided by the first virtual disk alone; it returns false when that disk's flag is
      // null.
      boolean result = false;
      List virtualDisks = getVirtualDisks();
      if (virtualDisks != null && !virtualDisks.isEmpty())
      {
         Boolean server = ((VirtualDisk) virtualDisks.get(0)).getServer();
         result = server == null ? false : !server.booleanValue();
      }
      return result;
   }

   public boolean isServerSCSICandidate()
   {
      // True when the partition is already a SCSI server, or when its operating system can be a
      // server and the partition is not already a SCSI client. A missing operating system gives
      // false.
      boolean result = isServerSCSI();
      if (!result)
      {
         OperatingSystem nextOS = getOperatingSystem();
         Boolean server = nextOS == null ? null : nextOS.getServer();
         result = server == null ? false : server.booleanValue() && !isClientSCSI();
      }
      return result;
   }

   public boolean isClientSCSICandidate()
   {
      // Needs both an operating system and a system. POWER4 and POWER5 count as not native, and
      // any other architecture does, so an i5/OS partition qualifies only on another architecture,
      // while other operating systems always pass this check.
      boolean result = isClientSCSI();
      if (!result)
      {
         OperatingSystem nextOS = getOperatingSystem();
         Boolean client = nextOS.getClient();
         P5System system = getSystem();
         boolean isNativeClientArchitecture = "POWER4".equals(system.getArchitectureType()) ? false
                                                                                      : !"POWER5"
                                                                                         .equals(system.getArchitectureType())
                                                                                                                 ? true
                                                                                                                 : false;

         boolean isI5os = nextOS.getType() == "i5/OS";
         boolean eligibleClient = (isI5os && isNativeClientArchitecture) || !isI5os;
         // The operating system must allow client use and the partition must not already be a SCSI
         // server; for example, i5/OS on POWER6 qualifies, but not on POWER5.
         result = client == null ? false : client.booleanValue() && !isServerSCSI() && eligibleClient;
      }
      return result;
   }

   public boolean isServerSerialCandidate()
   {
      // Needs an operating system; i5/OS and VIOS partitions are not serial server candidates, and
      // every other partition is.
      boolean result = true;
      OperatingSystem os = getOperatingSystem();
      if (os.getType() == "i5/OS" || os == OperatingSystemImpl.VIOS)
      {
         result = false;
      }
      return result;
   }

   public boolean isClientSerialCandidate()
   {
      // The exact inverse of isServerSerialCandidate: only i5/OS and VIOS are client candidates.
      boolean result = false;
      OperatingSystem os = getOperatingSystem();
      if (os.getType() == "i5/OS" || os == OperatingSystemImpl.VIOS)
         result = true;
      return result;
   }

   public VirtualFibre getVirtualFibrePairWithName(String name)
   {
      VirtualFibre result = null;
      // Only server fibre adapters that have a peer are checked; the first one whose pairing name
      // matches is returned.
      List serverVirtualFibreChannel = getServerVirtualFibreChannel();
      if (serverVirtualFibreChannel != null)
      {
         for (VirtualFibre nextVirtualFibre : (List<VirtualFibre>) serverVirtualFibreChannel)
         {
            if (nextVirtualFibre.getPeer() != null)
            {
               String nextPairingName = nextVirtualFibre.getPairingName();
               if (nextPairingName != null && nextPairingName.equals(name))
               {
                  result = nextVirtualFibre;
                  break;
               }
            }
         }
      }
      return result;
   }

   public boolean isServerFibre()
   {
      boolean result = false;
      // Do we really have any knowledge that all virtual fibre adapters were
      // at the same setting?
      List virtualFibreChannel = getVirtualFibreChannel();
      // As with SCSI, only the first virtual fibre adapter's server flag is read.
      if (virtualFibreChannel != null && !virtualFibreChannel.isEmpty())
      {
         Boolean server = ((VirtualFibre) virtualFibreChannel.get(0)).getServer();
         result = server == null ? false : server.booleanValue();
      }
      return result;
   }

   public boolean isClientFibre()
   {
      boolean result = false;
      // Do we really have any knowledge that all virtual fibre adapters were
      // at the same setting?
      List virtualFibreChannel = getVirtualFibreChannel();
      if (virtualFibreChannel != null && !virtualFibreChannel.isEmpty())
      {
         Boolean server = ((VirtualFibre) virtualFibreChannel.get(0)).getServer();
         result = server == null ? false : !server.booleanValue();
      }
      return result;
   }

   public boolean isServerFibreCandidate()
   {
      // Same rule as isServerSCSICandidate, using the operating system's fibre server flag and the
      // fibre client role.
      boolean result = isServerFibre();
      if (!result)
      {
         OperatingSystem nextOS = getOperatingSystem();
         Boolean server = nextOS == null ? null : nextOS.getFibreServer();
         result = server == null ? false : server.booleanValue() && !isClientFibre();
      }
      return result;
   }

   public boolean isClientFibreCandidate()
   {
      // Same architecture and i5/OS rule as isClientSCSICandidate, using the fibre client flag and
      // the fibre server role.
      boolean result = isClientFibre();
      if (!result)
      {
         OperatingSystem nextOS = getOperatingSystem();
         Boolean client = nextOS.getFibreClient();
         P5System system = getSystem();
         boolean isNativeClientArchitecture = "POWER4".equals(system.getArchitectureType()) ? false
                                                                                      : !"POWER5"
                                                                                         .equals(system.getArchitectureType())
                                                                                                                 ? true
                                                                                                                 : false;

         boolean isI5os = nextOS.getType() == "i5/OS";
         boolean eligibleClient = (isI5os && isNativeClientArchitecture) || !isI5os;
         result = client == null ? false : client.booleanValue() && !isServerFibre() && eligibleClient;
      }
      return result;
   }

   public int getAvailableFibreChannelConnections()
   {
      int result = 0;
      // Zero unless the partition can be a fibre server; otherwise the partition's NPIV
      // connections minus the virtual fibre adapters it already has. For example, 64 and 3 give
      // 61, and the result is not clamped at zero.
      if (isServerFibreCandidate())
      {
         // The LVT model must already exist, because its config is read here without building it
         // first.
         LPARConfig config = getSystem().getLPARConfig();
         Partition resolvePartition = InsulationToLVTConverter.resolvePartition(this);
         int currentNPIVDevices = resolvePartition.getVirtualFibreForPartition();
         int npivPorts = config.getNpivConnectionsForPartition(resolvePartition);
         result = npivPorts - currentNPIVDevices;
      }
      return result;
   }

   public List<Slot> getSlotsReferencedByVIOSEntities()
   {
      // Collects the slots of the parts behind ether channel primaries and backups, SAN volume
      // adapters, shared Ethernet adapters and storage pool disks. Both Port and HEA logical port
      // references resolve to a part, and a slot can appear more than once.
      List result = new ArrayList();
      List etherChannels = getEtherChannels();
      if (etherChannels != null)
      {
         for (EtherChannel nextEtherChannel : (List<EtherChannel>) etherChannels)
         {
            List primaryEntities = nextEtherChannel.getPrimaryNetworkAdapters();
            if (primaryEntities != null)
            {
               for (Object nextObject : primaryEntities)
               {
                  Part thePart = null;
                  if (nextObject instanceof Port)
                  {
                     Port nextPort = (Port) nextObject;
                     thePart = nextPort.getPart();
                  }
                  else if (nextObject instanceof HostEthernetAdapterLogicalPort)
                  {
                     HostEthernetAdapterLogicalPort nextHEA = (HostEthernetAdapterLogicalPort) nextObject;
                     thePart = nextHEA.getHEAPart();
                  }
                  if (thePart != null)
                     result.add(thePart.getSlot());
               }
            }

            BackupNetworkAdapter backupNetworkAdapter = nextEtherChannel.getBackupNetworkAdapter();
            if (backupNetworkAdapter != null)
            {
               Object nextObject = backupNetworkAdapter.getBackupNic();
               Part thePart = null;
               if (nextObject instanceof Port)
               {
                  Port nextPort = (Port) nextObject;
                  thePart = nextPort.getPart();
               }
               else if (nextObject instanceof HostEthernetAdapterLogicalPort)
               {
                  HostEthernetAdapterLogicalPort nextHEA = (HostEthernetAdapterLogicalPort) nextObject;
                  thePart = nextHEA.getHEAPart();
               }
               if (thePart != null)
                  result.add(thePart.getSlot());
            }
         }
      }

      List sanVolumes = getSANVolumes();
      if (sanVolumes != null)
      {
         for (SANVolume nextSANVolume : (List<SANVolume>) sanVolumes)
         {
            List adapterParts = nextSANVolume.getAdapters();
            if (adapterParts != null)
            {
               for (Part nextAdapterPart : (List<Part>) adapterParts)
               {
                  result.add(nextAdapterPart.getSlot());
               }
            }
         }
      }

      List sharedEthernetAdapters = getSharedEthernetAdapters();
      if (sharedEthernetAdapters != null)
      {
         for (SharedEthernetAdapter nextSharedEthernetAdapter : (List<SharedEthernetAdapter>) sharedEthernetAdapters)
         {
            InsulationObject adapter = nextSharedEthernetAdapter.getAdapter();
            Part thePart = null;
            if (adapter instanceof Port)
            {
               Port nextPort = (Port) adapter;
               thePart = nextPort.getPart();
            }
            else if (adapter instanceof HostEthernetAdapterLogicalPort)
            {
               HostEthernetAdapterLogicalPort nextHEA = (HostEthernetAdapterLogicalPort) adapter;
               thePart = nextHEA.getHEAPart();
            }
            if (thePart != null)
               result.add(thePart.getSlot());
         }
      }

      List storagePools = getStoragePools();
      if (storagePools != null)
      {
         for (StoragePool nextStoragePool : (List<StoragePool>) storagePools)
         {
            List backingDevices = nextStoragePool.getPhysicalDisks();
            if (backingDevices != null)
            {
               for (Part nextDiskPart : (List<Part>) backingDevices)
               {
                  result.add(nextDiskPart.getSlot());
               }
            }
         }
      }

      return result;
   }

   public List<Slot> getNonEmbeddedSlotsReferencedByVIOSEntities()
   {
      // Filters the list in place, dropping embedded slots and slots whose part is an HEA.
      List result = getSlotsReferencedByVIOSEntities();
      if (result != null)
      {
         for (int i = 0; i < result.size(); i++)
         {
            Slot nextSlot = (Slot) result.get(i);
            if (nextSlot.isEmbedded())
            {
               result.remove(i);
               i--;
            }
            else if (nextSlot.getPart().isHEA())
            {
               result.remove(i);
               i--;
            }
         }
      }
      return result;
   }

   public List<VirtualDisk> getVirtualDisks()
   {
      // Never returns null; it keeps the virtual slots that are VirtualDisk instances, in slot
      // list order.
      List results = new ArrayList();
      List virtualSlots = getVirtualSlots();
      if (virtualSlots != null)
      {
         for (VirtualSlot virtualSlot : (List<VirtualSlot>) virtualSlots)
         {
            if (virtualSlot instanceof VirtualDisk)
            {
               results.add((VirtualDisk) virtualSlot);
            }
         }
      }
      return results;
   }

   public List<VirtualDisk> getServerVirtualDisks()
   {
      // Keeps disks whose server flag is TRUE; disks with a null flag are in neither this list nor
      // the client list.
      List result = new ArrayList();
      List virtualDisks = getVirtualDisks();
      for (int i = 0; i < virtualDisks.size(); i++)
      {
         VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
         Boolean server = nextVirtualDisk.getServer();
         if (server != null && server)
            result.add(nextVirtualDisk);
      }
      return result;
   }

   public List<VirtualDisk> getClientVirtualDisks()
   {
      List result = new ArrayList();
      List virtualDisks = getVirtualDisks();
      for (int i = 0; i < virtualDisks.size(); i++)
      {
         VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
         Boolean server = nextVirtualDisk.getServer();
         if (server != null && !server)
            result.add(nextVirtualDisk);
      }
      return result;
   }

   public VirtualDisk getUnpairedVirtualDisk(int slotID)
   {
      // Returns the first disk with this slot ID that has no peer, or null if there is none.
      VirtualDisk result = null;
      List virtualDisks = getVirtualDisks();
      for (int i = 0; result == null && i < virtualDisks.size(); i++)
      {
         VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
         if (slotID == nextVirtualDisk.getSlotID().intValue() && nextVirtualDisk.getPeer() == null)
         {
            result = nextVirtualDisk;
         }
      }
      return result;
   }

   public List<VirtualDisk> getPairedVirtualDisks(com.ibm.spt.insulation.p5.Partition destination)
   {
      // Keeps disks whose peer's partition is the destination object itself.
      List result = new ArrayList();
      List virtualDisks = getVirtualDisks();
      for (int i = 0; i < virtualDisks.size(); i++)
      {
         VirtualDisk nextVirtualDisk = (VirtualDisk) virtualDisks.get(i);
         VirtualDisk peerSCSI = nextVirtualDisk.getPeer();
         if (peerSCSI != null && peerSCSI.getPartition() == destination)
            result.add(nextVirtualDisk);
      }
      return result;
   }

   public VirtualDisk getPairedServerVirtualDisk(com.ibm.spt.insulation.p5.Partition client)
   {
      // Returns the first server disk whose peer lives in the client partition, or null if there
      // is none.
      VirtualDisk result = null;
      List serverVirtualDisks = getServerVirtualDisks();
      for (int i = 0; result == null && i < serverVirtualDisks.size(); i++)
      {
         VirtualDisk nextServerVirtualDisk = (VirtualDisk) serverVirtualDisks.get(i);
         VirtualDisk peerSCSI = nextServerVirtualDisk.getPeer();
         if (peerSCSI != null && peerSCSI.getPartition() == client)
            result = nextServerVirtualDisk;
      }
      return result;
   }

   public void removeServerVirtualDisksAndMappings()
   {
      // For each server virtual disk it removes every hosted storage entry (taking backing devices
      // out of their pools), removes the peer slot from the other partition and clears the link,
      // and then removes the disk's own slot.
      List virtualSlots = getVirtualSlots();
      if (virtualSlots != null)
      {
         for (int i = 0; i < virtualSlots.size(); i++)
         {
            VirtualSlot virtualSlot = (VirtualSlot) virtualSlots.get(i);
            if (virtualSlot instanceof VirtualDisk)
            {
               VirtualDisk vdisk = (VirtualDisk) virtualSlot;
               Boolean server = vdisk.getServer();
               if (server != null && server)
               {
                  List hostedStorage = vdisk.getHostedStorage();
                  if (hostedStorage != null)
                  {
                     // Hosted storage is walked from the end, so removing entries does not shift
                     // the ones still to be visited.
                     for (int i2 = hostedStorage.size() - 1; i2 >= 0; i2--)
                     {
                        InsulationObject nextHostedStorage = (InsulationObject) hostedStorage.get(i2);
                        if (nextHostedStorage instanceof BackingDevice)
                        {
                           BackingDevice backingDevice = (BackingDevice) nextHostedStorage;
                           StoragePool storagePool = backingDevice.getStoragePool();
                           if (storagePool != null)
                              ((StoragePoolSetter) storagePool).removeBackingDevice(backingDevice);
                        }
                        hostedStorage.remove(nextHostedStorage);
                     }
                  }
                  // Remove the SCSI peer information and then the virtual slot.
                  VirtualDisk peerVirtualDisk = vdisk.getPeer();
                  if (peerVirtualDisk != null)
                  {
                     ((PartitionSetter) peerVirtualDisk.getPartition()).removeVirtualSlot(peerVirtualDisk);
                     ((VirtualDiskSetter) vdisk).setPeer(null);
                  }
                  removeVirtualSlot(vdisk);
                  // Steps back so that the slot moved into this position is examined next; this
                  // holds when removeVirtualSlot takes the disk out of the same list being walked.
                  i--;
               }
            }
         }
      }
   }

   public List<VirtualFibre> getVirtualFibreChannel()
   {
      // Never returns null; it keeps the virtual slots that are VirtualFibre instances.
      List results = new ArrayList();
      List virtualSlots = getVirtualSlots();
      if (virtualSlots != null)
      {
         for (VirtualSlot virtualSlot : (List<VirtualSlot>) virtualSlots)
         {
            if (virtualSlot instanceof VirtualFibre)
            {
               results.add((VirtualFibre) virtualSlot);
            }
         }
      }
      return results;
   }

   public List<VirtualFibre> getServerVirtualFibreChannel()
   {
      // Keeps fibre adapters whose server flag is TRUE; a null flag is left out here and in the
      // client list.
      List result = new ArrayList();
      List virtualFibres = getVirtualFibreChannel();
      for (VirtualFibre fibre : (List<VirtualFibre>) virtualFibres)
      {
         Boolean server = fibre.getServer();
         if (server != null && server)
            result.add(fibre);
      }
      return result;
   }

   public List<VirtualFibre> getClientVirtualFibreChannel()
   {
      List result = new ArrayList();
      List virtualFibres = getVirtualFibreChannel();
      for (VirtualFibre fibre : (List<VirtualFibre>) virtualFibres)
      {
         Boolean server = fibre.getServer();
         if (server != null && !server)
            result.add(fibre);
      }
      return result;
   }

   public List<VirtualFibre> getPairedVirtualFibre(com.ibm.spt.insulation.p5.Partition destination)
   {
      // Keeps fibre adapters whose peer's partition is the destination object itself.
      List result = new ArrayList();
      List virtualFibres = getVirtualFibreChannel();
      for (VirtualFibre nextVirtualFibre : (List<VirtualFibre>) virtualFibres)
      {
         VirtualFibre peerFibre = nextVirtualFibre.getPeer();
         if (peerFibre != null && peerFibre.getPartition() == destination)
            result.add(nextVirtualFibre);
      }
      return result;
   }

   public VirtualFibre getPairedServerVirtualFibre(com.ibm.spt.insulation.p5.Partition client)
   {
      // Returns the first server fibre adapter whose peer lives in the client partition, or null
      // if there is none.
      VirtualFibre result = null;
      List serverFibre = getServerVirtualFibreChannel();
      for (VirtualFibre nextVirtualFibre : (List<VirtualFibre>) serverFibre)
      {
         VirtualFibre peerFibre = nextVirtualFibre.getPeer();
         if (peerFibre != null && peerFibre.getPartition() == client)
         {
            result = nextVirtualFibre;
            break;
         }
      }
      return result;
   }

   public void removeServerVirtualFibresAndMappings()
   {
      // Same steps as removeServerVirtualDisksAndMappings, without hosted storage: each server
      // fibre adapter loses its peer slot in the other partition, then its own slot, and the index
      // is stepped back afterwards.
      List virtualSlots = getVirtualSlots();
      if (virtualSlots != null)
      {
         for (int i = 0; i < virtualSlots.size(); i++)
         {
            VirtualSlot virtualSlot = (VirtualSlot) virtualSlots.get(i);
            if (virtualSlot instanceof VirtualFibre)
            {
               VirtualFibre vFibre = (VirtualFibre) virtualSlot;
               Boolean server = vFibre.getServer();
               if (server != null && server)
               {
                  // Remove the virtual fibre peer information and then the virtual slot.
                  VirtualFibre peerVirtualFibre = vFibre.getPeer();
                  if (peerVirtualFibre != null)
                  {
                     ((PartitionSetter) peerVirtualFibre.getPartition()).removeVirtualSlot(peerVirtualFibre);
                     ((VirtualFibreSetter) vFibre).setPeer(null);
                  }
                  removeVirtualSlot(vFibre);
                  i--;
               }
            }
         }
      }
   }

   /**
    * Performs basic range checks on a value and assigns the parent of contained objects.
    */
   protected boolean checkRange(Property property,
                                Object value)
   {
      // Null values skip every check and are accepted. For processor units, the scale of the
      // decimal text decides: 1.25 has scale 2 and passes, while 1.255 has scale 3 and is refused.
      if ((value != null)
         && ((property == MIN_PHYSICAL_PROCS) || (property == DES_PHYSICAL_PROCS) || (property == MAX_PHYSICAL_PROCS)))
      {
         if ((new BigDecimal(value.toString())).scale() > 2)
            return false;
      }
      else if ((value != null) && property == PRIMARY_CONSOLE)
      {
         assignParent(PRIMARY_CONSOLE, (ConsoleImpl) value, ConsoleImpl.PARTITION);
      }
      else if ((value != null) && property == ALTERNATE_CONSOLE)
      {
         assignParent(ALTERNATE_CONSOLE, (ConsoleImpl) value, ConsoleImpl.PARTITION);
      }
      else if ((value != null) && property == INTERACTIVE_CPW_PERCENT)
      {
         double v = ((Double) value).doubleValue();
         // Accepts 0 through 1 inclusive, so 1.0 passes and 1.01 is refused.
         if (v < 0 || v > 1)
            return false;
      }
      else if ((value != null) && property == ETHERCHANNELS)
      {
         assignParent(ETHERCHANNELS, value, EtherChannelImpl.PARTITION);
      }
      else if ((value != null) && property == SHARED_ETHERNET_ADAPTERS)
      {
         assignParent(SHARED_ETHERNET_ADAPTERS, value, SharedEthernetAdapterImpl.PARTITION);
      }
      else if ((value != null) && property == SAN_VOLUMES)
      {
         // If this unusual bidirectional relationship has not been set yet, add this sanvolume
         // to the appropriate partition's list if it is not already present.
         SANVolume sanVolume = (SANVolume) value;
         List partitions = sanVolume.getPartitions();
         // The volume records which partitions use it; this partition is added only when it is
         // missing, so setting the same volume twice adds no duplicate.
         if (partitions == null || !partitions.contains(this))
            ((SANVolumeSetter) sanVolume).addPartition(this);
      }
      else if ((value != null) && property == STORAGE_POOLS)
      {
         assignParent(STORAGE_POOLS, value, StoragePoolImpl.PARTITION);
      }
      else if ((value != null) && property == INSTALL_TARGET)
      {
         assignParent(INSTALL_TARGET, (InstallTargetImpl) value, InstallTargetImpl.PARTITION);
      }
      else if ((value != null) && property == INSTALL_SOURCE)
      {
         assignParent(INSTALL_SOURCE, (InstallSourceImpl) value, InstallSourceImpl.PARTITION);
      }
      else if ((value != null) && (property == LOAD_SOURCE))
      {
         assignParent(LOAD_SOURCE, (LoadSourceImpl) value, LoadSourceImpl.PARTITION);
      }
      else if ((value != null) && (property == ALTERNATE_RESTART_DEVICE))
      {
         assignParent(ALTERNATE_RESTART_DEVICE, (AlternateRestartDeviceImpl) value, AlternateRestartDeviceImpl.PARTITION);
      }
      // Do not accept autoinstall file names that are invalid for this system.
      else if ((value != null) && (property == AUTOINSTALL_FILE))
      {
         P5System mySystem = getSystem();
         SystemPlan sp = ((mySystem != null) ? mySystem.getSystemPlan() : null);
         // A non-String value is always refused; without a system or a system plan, any name is
         // accepted.
         if (!(value instanceof String) || ((sp != null) && (!sp.doesAutoinstallExist((String) value))))
            return false;
      }
      else if ((value != null) && (property == SHARED_POOL))
      {
         P5System system = getSystem();
         // The pool is refused when there is no system, when the system does not contain it, or
         // when shared processors are not supported.
         if ((system == null) || (!system.containsSharedProcessorPool((SharedProcessorPool) value))
            || (supportsSharedProcessors() == false))
         {
            return false;
         }
      }
      return true;
   }

   private void unlockWeight()
   {
      unlock(UNCAPPED_WEIGHT);
   }

   private void lockWeight()
   {
      // The message explains why the weight cannot be edited while the partition is capped.
      lock(UNCAPPED_WEIGHT, "Partition processors are not currently marked as uncapped.");
   }

   protected void preSet(Property property,
                         Object value)
   {
      // Before the pool changes, the partition is taken out of the old pool's references; postSet
      // adds it to the new pool, so the partition stays listed only under its current pool.
      if (property == SHARED_POOL)
      {
         SharedProcessorPool pool = getSharedProcessorPool();
         if (pool != null)
            ((SharedProcessorPoolSetter) pool).removePartitionRef(this);
      }

   }

   protected void postSet(Property property,
                          Object value)
   {
      if (property == SHARED_POOL)
      {
         if (value != null)
         {
            ((SharedProcessorPoolSetter) value).addPartitionRef(this);
         }
      }
      else if (property == UNCAPPED)
      {
         // A null value unlocks the weight just as TRUE does.
         if (value == null || value.equals(Boolean.TRUE))
         {
            unlockWeight();
         }
         else
         {
            lockWeight();
         }
      }
      else if (property == OPERATING_SYSTEM)
      {
         OperatingSystem os = (OperatingSystem) value;
         // With no operating system, the CPW percent is cleared through setValue and the three
         // properties are unlocked.
         if (os == null)
         {
            // unlock and clear CPW
            setInteractiveCPWPercent(null);
            unlock(INTERACTIVE_CPW_PERCENT);
            unlock(PRIMARY_CONSOLE);
            unlock(ALTERNATE_CONSOLE);
         }
         else if (!os.getType().equals("i5/OS"))
         {
            // For any operating system other than i5/OS, the CPW percent is cleared through
            // setInternal and then locked together with both consoles, using the messages given.
            setInteractiveCPWPercentLocked(null);
            lock(INTERACTIVE_CPW_PERCENT, "CPW only apply to i5/OS partitions.");
            lock(PRIMARY_CONSOLE, "Consoles only apply to i5/OS partitions.");
            lock(ALTERNATE_CONSOLE, "Consoles only apply to i5/OS partitions.");
         }
         else
         {
            unlock(INTERACTIVE_CPW_PERCENT);
            unlock(PRIMARY_CONSOLE);
            unlock(ALTERNATE_CONSOLE);
         }
      }
   }

   /* ***************************** */
   /* Property Accessors */
   /* ***************************** */
   public Console getAlternateConsole()
   {
      return (Console) getValue(ALTERNATE_CONSOLE);
   }

   public void setAlternateConsole(Console value)
   {
      setValue(ALTERNATE_CONSOLE, value);
   }

   public String getDescription()
   {
      return getValueAsString(DESCRIPTION);
   }

   public void setDescription(String value)
   {
      setValue(DESCRIPTION, value);
   }

   public Integer getId()
   {
      return (Integer) getValue(ID);
   }

   public String getIdStringValue()
   {
      Integer id = getId();
      if (id == null)
         return null;
      return id.toString();
   }

   public void setId(Integer value)
   {
      setValue(ID, value);
   }

   public Double getInteractiveCPWPercent()
   {
      return (Double) getValue(INTERACTIVE_CPW_PERCENT);
   }

   public void setInteractiveCPWPercent(Double value)
   {
      setValue(INTERACTIVE_CPW_PERCENT, value);
   }

   protected void setInteractiveCPWPercentLocked(Double value)
   {
      setInternal(INTERACTIVE_CPW_PERCENT, value);
   }

   public LoadSourceImpl getLoadSource()
   {
      return (LoadSourceImpl) getValue(LOAD_SOURCE);
   }

   public void setLoadSource(LoadSource loadSource)
   {
      setValue(LOAD_SOURCE, loadSource);
   }

   public AlternateRestartDeviceImpl getAlternateRestartDevice()
   {
      return (AlternateRestartDeviceImpl) getValue(ALTERNATE_RESTART_DEVICE);
   }

   public void setAlternateRestartDevice(AlternateRestartDevice alternateRestartDevice)
   {
      setValue(ALTERNATE_RESTART_DEVICE, alternateRestartDevice);
   }

   public Integer getMinMemory()
   {
      return (Integer) getValue(MIN_MEMORY);
   }

   public int getMinMemoryIntValue()
   {
      // Unlike the other ...IntValue accessors there is no null default, so call it only after the
      // minimum is set.
      return getMinMemory().intValue();
   }

   public void setMinMemory(Integer value)
   {
      setValue(MIN_MEMORY, value);
   }

   public Integer getDesMemory()
   {
      return (Integer) getValue(DES_MEMORY);
   }

   public int getDesMemoryIntValue()
   {
      // Like getMinMemoryIntValue, it needs desired memory to be set.
      return getDesMemory().intValue();
   }

   public void setDesMemory(Integer value)
   {
      setValue(DES_MEMORY, value);
   }

   public Integer getMaxMemory()
   {
      return (Integer) getValue(MAX_MEMORY);
   }

   public int getMaxMemoryIntValue()
   {
      // Also has no null default; maximum memory must be set.
      return getMaxMemory().intValue();
   }

   public void setMaxMemory(Integer value)
   {
      setValue(MAX_MEMORY, value);
   }

   public String getName()
   {
      return getValueAsString(NAME);
   }

   public void setName(String value)
   {
      setValue(NAME, value);
   }

   public OperatingSystem getOperatingSystem()
   {
      return (OperatingSystem) getValue(OPERATING_SYSTEM);
   }

   public void setOperatingSystem(OperatingSystem value)
   {
      setValue(OPERATING_SYSTEM, value);
   }

   public String getOSDescription()
   {
      return getValueAsString(OS_DESCRIPTION);
   }

   public void setOSDescription(String value)
   {
      setValue(OS_DESCRIPTION, value);
   }

   public ConsoleImpl getPrimaryConsole()
   {
      return (ConsoleImpl) getValue(PRIMARY_CONSOLE);
   }

   public void setPrimaryConsole(Console value)
   {
      setValue(PRIMARY_CONSOLE, value);
   }

   public Double getMinPhysicalProcs()
   {
      return (Double) getValue(MIN_PHYSICAL_PROCS);
   }

   public void setMinPhysicalProcs(Double value)
   {
      setValue(MIN_PHYSICAL_PROCS, value);
   }

   public Double getDesPhysicalProcs()
   {
      return (Double) getValue(DES_PHYSICAL_PROCS);
   }

   public void setDesPhysicalProcs(Double value)
   {
      setValue(DES_PHYSICAL_PROCS, value);
   }

   public Double getMaxPhysicalProcs()
   {
      return (Double) getValue(MAX_PHYSICAL_PROCS);
   }

   public void setMaxPhysicalProcs(Double value)
   {
      setValue(MAX_PHYSICAL_PROCS, value);
   }

   public Integer getMinVirtualProcs()
   {
      return (Integer) getValue(MIN_VIRTUAL_PROCS);
   }

   public void setMinVirtualProcs(Integer value)
   {
      setValue(MIN_VIRTUAL_PROCS, value);
   }

   public void setMinVirtualProcsLocked(Integer value)
   {
      setInternal(MIN_VIRTUAL_PROCS, value);
   }

   public Integer getDesVirtualProcs()
   {
      return (Integer) getValue(DES_VIRTUAL_PROCS);
   }

   public void setDesVirtualProcs(Integer value)
   {
      setValue(DES_VIRTUAL_PROCS, value);
   }

   protected void setDesVirtualProcsLocked(Integer value)
   {
      setInternal(DES_VIRTUAL_PROCS, value);
   }

   public Integer getMaxVirtualProcs()
   {
      return (Integer) getValue(MAX_VIRTUAL_PROCS);
   }

   public void setMaxVirtualProcs(Integer value)
   {
      setValue(MAX_VIRTUAL_PROCS, value);
   }

   public void setMaxVirtualProcsLocked(Integer value)
   {
      setInternal(MAX_VIRTUAL_PROCS, value);
   }

   public boolean isShared()
   {
      return (getSharedProcessorPool() != null);
   }

   public SharedProcessorPool getSharedProcessorPool()
   {
      return (SharedProcessorPool) getValue(SHARED_POOL);
   }

   public void setSharedProcessorPool(SharedProcessorPool value)
   {
      setValue(SHARED_POOL, value);
   }

   public void setSharedProcessorPoolToDefault()
   {
      // Requires a system; pool 0 is stored through setValue, the same path setSharedProcessorPool
      // uses.
      setValue(SHARED_POOL, getSystem().getSharedProcessorPool(0)); // Default shared processor pool 0.
   }

   public P5System getSystem()
   {
      return (P5System) getValue(SYSTEM);
   }

   public void setSystem(P5System value)
   {
      // Stored through setInternal, since SYSTEM is read-only to callers.
      setInternal(SYSTEM, value);
   }

   public String getProfileName()
   {
      return getValueAsString(PROFILE_NAME);
   }

   public void setProfileName(String value)
   {
      setValue(PROFILE_NAME, value);
   }

   public Boolean getAlwaysShareIdleProcs()
   {
      return (Boolean) getValue(ALWAYS_SHARE_IDLE_PROCS);
   }

   public boolean isAlwaysShareIdleProcs()
   {
      // Returns false when the value is null.
      Boolean getAlwaysShareIdleProcs = getAlwaysShareIdleProcs();
      if (getAlwaysShareIdleProcs == null)
         return false;
      return getAlwaysShareIdleProcs.booleanValue();
   }

   public void setAlwaysShareIdleProcs(Boolean value)
   {
      setValue(ALWAYS_SHARE_IDLE_PROCS, value);
   }

   public InstallTarget getInstallTarget()
   {
      return (InstallTarget) getValue(INSTALL_TARGET);
   }

   public void setInstallTarget(InstallTarget installTarget)
   {
      setValue(INSTALL_TARGET, installTarget);
   }

   public InstallSource getInstallSource()
   {
      return (InstallSource) getValue(INSTALL_SOURCE);
   }

   public void setInstallSource(InstallSource installSource)
   {
      setValue(INSTALL_SOURCE, installSource);
   }

   public String getAutoInstallFile()
   {
      return getValueAsString(AUTOINSTALL_FILE);
   }

   public void setAutoInstallFile(String value)
   {
      setValue(AUTOINSTALL_FILE, value);
   }

   public List<HostEthernetAdapterLogicalPort> getHeaLogicalPorts()
   {
      return (List<HostEthernetAdapterLogicalPort>) getValues(HEA_LOGICAL_PORTS);
   }

   public void setHeaLogicalPorts(List<HostEthernetAdapterLogicalPort> vals)
   {
      setValues(HEA_LOGICAL_PORTS, vals);
   }

   public void addHeaLogicalPort(HostEthernetAdapterLogicalPort val)
   {
      addValue(HEA_LOGICAL_PORTS, val);
   }

   public void removeHeaLogicalPort(HostEthernetAdapterLogicalPort val)
   {
      removeValue(HEA_LOGICAL_PORTS, val);
   }

   public Boolean getUncapped()
   {
      return (Boolean) getValue(UNCAPPED);
   }

   public boolean isUncapped()
   {
      Boolean getUncapped = getUncapped();
      // Returns false when the flag is null.
      if (getUncapped == null)
         return false;
      return getUncapped.booleanValue();
   }

   public void setUncapped(Boolean value)
   {
      setValue(UNCAPPED, value);
   }

   public void setUncappedLocked(Boolean value)
   {
      setInternal(UNCAPPED, value);
   }

   public Integer getUncappedWeight()
   {
      return (Integer) getValue(UNCAPPED_WEIGHT);
   }

   public int getUncappedWeightIntValue()
   {
      Integer getUncappedWeight = getUncappedWeight();
      // Returns 0 when no weight is set, which is the case while the partition is capped.
      return (getUncappedWeight == null) ? 0 : getUncappedWeight.intValue();
   }

   public void setUncappedWeight(Integer value)
   {
      setValue(UNCAPPED_WEIGHT, value);
   }

   public void setUncappedWeightLocked(Integer value)
   {
      setInternal(UNCAPPED_WEIGHT, value);
   }

   public Boolean getShareProcsInactive()
   {
      return (Boolean) getValue(SHARE_PROCS_INACTIVE);
   }

   public boolean isShareProcsInactive()
   {
      Boolean getShareProcsInactive = getShareProcsInactive();
      // Returns false when the value is null.
      if (getShareProcsInactive == null)
         return false;
      return getShareProcsInactive.booleanValue();
   }

   public void setShareProcsInactive(Boolean value)
   {
      setValue(SHARE_PROCS_INACTIVE, value);
   }

   public Boolean getShareProcsIdle()
   {
      return (Boolean) getValue(SHARE_PROCS_IDLE);
   }

   public boolean isShareProcsIdle()
   {
      Boolean getShareProcsIdle = getShareProcsIdle();
      // Returns false when the value is null.
      if (getShareProcsIdle == null)
         return false;
      return getShareProcsIdle.booleanValue();
   }

   public void setShareProcsIdle(Boolean value)
   {
      setValue(SHARE_PROCS_IDLE, value);
   }

   public List<VirtualSlot> getVirtualSlots()
   {
      return (List<VirtualSlot>) getValues(VIRTUAL_SLOTS);
   }

   public void setVirtualSlots(List<VirtualSlot> value)
   {
      setValues(VIRTUAL_SLOTS, value);
   }

   public void addVirtualSlot(VirtualSlot value)
   {
      addValue(VIRTUAL_SLOTS, value);
   }

   public void removeVirtualSlot(VirtualSlot value)
   {
      removeValue(VIRTUAL_SLOTS, value);
   }

   public Integer getTotalVirtualSlots()
   {
      return (Integer) getValue(TOTAL_VIRTUAL_SLOTS);
   }

   public int getTotalVirtualSlotsIntValue()
   {
      Integer getTotalVirtualSlots = getTotalVirtualSlots();
      // Returns 0 when the total is unset; increaseTotalVirtualSlotsAsNeeded compares against this
      // value.
      return (getTotalVirtualSlots == null) ? 0 : getTotalVirtualSlots.intValue();
   }

   public void setTotalVirtualSlots(Integer value)
   {
      setValue(TOTAL_VIRTUAL_SLOTS, value);
   }

   public List<EtherChannel> getEtherChannels()
   {
      return (List<EtherChannel>) getValues(ETHERCHANNELS);
   }

   public void setEtherChannels(List<EtherChannelImpl> value)
   {
      setValues(ETHERCHANNELS, value);
   }

   public void addEtherChannel(EtherChannel value)
   {
      addValue(ETHERCHANNELS, value);
   }

   public void removeEtherChannel(EtherChannel value)
   {
      removeValue(ETHERCHANNELS, value);
   }

   public List<SharedEthernetAdapter> getSharedEthernetAdapters()
   {
      return (List<SharedEthernetAdapter>) getValues(SHARED_ETHERNET_ADAPTERS);
   }

   public void setSharedEthernetAdapters(List<SharedEthernetAdapter> value)
   {
      setValues(SHARED_ETHERNET_ADAPTERS, value);
   }

   public void addSharedEthernetAdapter(SharedEthernetAdapter value)
   {
      addValue(SHARED_ETHERNET_ADAPTERS, value);
   }

   public void removeSharedEthernetAdapter(SharedEthernetAdapter value)
   {
      removeValue(SHARED_ETHERNET_ADAPTERS, value);
   }

   public List<StoragePool> getStoragePools()
   {
      return (List<StoragePool>) getValues(STORAGE_POOLS);
   }

   public void setStoragePools(List<StoragePool> value)
   {
      setValues(STORAGE_POOLS, value);
   }

   public void addStoragePool(StoragePool value)
   {
      addValue(STORAGE_POOLS, value);
   }

   public void removeStoragePool(StoragePool value)
   {
      removeValue(STORAGE_POOLS, value);
   }

   public StoragePool getDefaultStoragePool()
   {
      return (StoragePool) getValue(DEFAULT_STORAGE_POOL);
   }

   public void setDefaultStoragePool(StoragePool value)
   {
      setValue(DEFAULT_STORAGE_POOL, value);
   }

   public Integer getAvailabilityPriority()
   {
      return (Integer) getValue(AVAILABILITY_PRIORITY);
   }

   public int getAvailabilityPriorityAsInt()
   {
      Integer getAvailabilityPriority = getAvailabilityPriority();
      // Returns 0 when no priority is set.
      return (getAvailabilityPriority == null) ? 0 : getAvailabilityPriority.intValue();
   }

   public void setAvailabilityPriority(Integer value)
   {
      setValue(AVAILABILITY_PRIORITY, value);
   }

   public List<SANVolume> getSANVolumes()
   {
      return (List<SANVolume>) getValues(SAN_VOLUMES);
   }

   public void setSANVolumes(List<SANVolume> value)
   {
      setValues(SAN_VOLUMES, value);
   }

   /**
    * The parameter is typed as InsulationObject, and checkRange later casts the value to
    * SANVolume.
    */
   public void addSANVolume(InsulationObject value)
   {
      addValue(SAN_VOLUMES, value);
   }

   public void removeSANVolume(InsulationObject value)
   {
      removeValue(SAN_VOLUMES, value);
   }

   public void setDataProtectionSpecify(Part value)
   {
      setValue(DATA_PROTECTION_SPECIFY, value);
   }

   public Part getDataProtectionSpecify()
   {
      return (Part) getValue(DATA_PROTECTION_SPECIFY);
   }

   public VirtualDisk getHostingVirtualDisk(InsulationObject object)
   {
      VirtualDisk result = null;
      // Returns the first server disk whose hosted storage holds this exact object, compared by
      // identity, or null if there is none.
      List serverVirtualDisks = getServerVirtualDisks();
      for (int i = 0; result == null && i < serverVirtualDisks.size(); i++)
      {
         VirtualDisk nextServerVirtualDisk = (VirtualDisk) serverVirtualDisks.get(i);
         List hostedStorage = nextServerVirtualDisk.getHostedStorage();
         if (hostedStorage != null)
         {
            //Iterate through the hosted storage of the virtual disk.
            //If the passed in storage is one of the values, select this disk.
            for (int i2 = 0; result == null && i2 < hostedStorage.size(); i2++)
            {
               InsulationObject hostedDiskPart = (InsulationObject) hostedStorage.get(i2);
               if (hostedDiskPart == object)
                  result = nextServerVirtualDisk;
            }
         }
      }
      return result;
   }
}
