/*
 * Converts a workload-estimator CSDML system description into an iLayer P5System. The constructor
 * reads and checks the audit log and makes sure the shared static SystemProperties catalog exists;
 * convert() then runs a fixed sequence of steps. Those steps match the machine type and model
 * against the catalog, patch the CSDML partitions (default serial servers, partition ids, serial
 * clients), choose the processor feature and total memory, choose the initial unit group and
 * backplane, and convert each partition with its serial, LAN and SCSI slots. On platforms before
 * POWER7 a last step builds SAN volumes from virtual disk performance references. The steps share
 * state through instance fields: p5System_, platform_, procFeature_ and lmb_ are set by early
 * steps and read by later ones, and the peer maps let an adapter converted later link to its
 * partner converted earlier.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Memory;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Processors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualDiskPerf;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSI;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialServer;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.impl.VirtualSerialImpl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every counter and map below is an instance field that convert() fills and never clears.
 * fixupWLECSDML also adds serial servers to the CSDML itself, so each converter instance is built
 * around a single convert() run.
 */
public class WLEConverter extends CSDMLHandler {
    /**
     * One catalog is shared by all converter instances. setP5SystemProperties creates it under the
     * class lock the first time a converter is constructed, and every later lookup of systems,
     * features, memory values and unit groups goes through it.
     */
    private static SystemProperties p5SystemProperties_ = null;
    /**
     * The catalog system whose toString matched the CSDML machine type and model. convertSystem
     * sets it, and every later step dereferences it, so convertSystem must run first.
     */
    private P5SystemSetter p5System_ = null;
    private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
    private DataStore csdmlDataStore_ = null;
    /**
     * The catalog platform whose system list held the match. convertTotalProcessors reads it to
     * choose the feature-matching rules, and getPartitionOS reads it to choose the i5/OS version
     * suffix.
     */
    private Platform platform_ = null;
    /**
     * The chosen processor feature, assigned only after a match in convertTotalProcessors.
     * convertTotalMemory, convertUnits and tweakSystemAndPartitionMemory all read it.
     */
    private ProcessorFeatureSetter procFeature_ = null;
    /**
     * Chosen system memory times 1024, for example 16 GB gives 16384. convertPartitionMemory uses
     * it as the cap on a partition's doubled maximum memory.
     */
    private Double totalMemMB_ = null;
    private Double totalMemGB_ = null;
    /**
     * Default memory region size of the feature. convertPartitionMemory rounds each partition's
     * desired memory in MB up to a whole multiple of this value.
     */
    private Integer lmb_ = null;
    /**
     * The caller's own list. checkSVDVersion appends its warning here, so the caller sees the
     * message after convert() returns.
     */
    private List<ValidationMessage> initialUserMessages_ = null;
    /**
     * Counters filled by fixupWLECSDML, where a partition with at least one client SCSI adapter
     * counts as virtual. i5osPartitionCount_ (non-virtual i5/OS only) decides whether serial
     * clients get wired.
     */
    private int i5osPartitionCount_ = 0;
    private int i5osVirtualPartitionCount_ = 0;
    private int VIOSPartitionCount_ = 0;
    /**
     * Incremented once for every AIX/Linux partition, whether or not it has client SCSI.
     * setVirtualSlotIDs uses it to size the slot count of VIOS and i5/OS partitions.
     */
    private int clientCount_ = 0;
    private int aixLinuxPartitionCount_ = 0;
    private int aixLinuxVirtualPartitionCount_ = 0;

    // CSDML VirtualSCSI -> iLayer VirtualDisk peers
    private Map<VirtualSCSI, VirtualDisk> scsiPeers_ = new Hashtable<VirtualSCSI, VirtualDisk>();

    // CSDML PartitionProfile -> iLayer Partition pairs.
    private Map<PartitionProfile, Partition> csdmlToiLayerPartition_ = new Hashtable<PartitionProfile, Partition>();

    // VIOS SCSI server list. Used for SAN volume creation
    private Map<VIOServerPartitionProfile, List<VirtualSCSIServer>> viosPrimaryServerScsi_ = new Hashtable<VIOServerPartitionProfile, List<VirtualSCSIServer>>();

    // VIOS redundant SCSI server list. Used for determining SAN volume attach
    private Map<VIOServerPartitionProfile, List<VirtualSCSIServer>> viosRedundantServerScsi_ = new Hashtable<VIOServerPartitionProfile, List<VirtualSCSIServer>>();

    // VIOS redundant profile -> SAN volumes with their client partitions
    private Map<VIOServerPartitionProfile, List<SANVolumeServerMap>> SANVolumesByRedundantProfile = new Hashtable<VIOServerPartitionProfile, List<SANVolumeServerMap>>();
    /**
     * Pairs a SAN volume built for a primary VIOS with the client profile it serves. The
     * redundant-VIOS pass can then attach only the volumes whose client profile matches one of its
     * own server adapters.
     */
    private static class SANVolumeServerMap {
        PartitionProfile clientPartition;
        SANVolume sanVolume;
    }

    // CSDML VirtualSerial -> iLayer VirtualSerial pairs.
    private Map<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial, VirtualSerial> serialPeers_ = new Hashtable<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial, VirtualSerial>();

    /**
     * Copied from the first audit log entry by convertAuditLog. The SVD version decides whether
     * SAN volumes are built and whether the upgrade warning is raised.
     */
    private String auditApplicationName_ = null;
    private String auditSVDName_ = null;
    private String auditSVDVersion_ = null;

    /**
     * The constructor fails before any conversion starts when the data store has no audit log
     * entry, or when the first entry's application or structure name is not "WLE".
     */
    public WLEConverter(com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem, DataStore csdmlDataStore, List<ValidationMessage> initialUserMessages) throws InsulationConversionException {
        super(false, null, BundleUtils.GetInstance( null));

        csdmlSystem_ = csdmlSystem;
        csdmlDataStore_ = csdmlDataStore;
        // Must run before convert(), because convertSystem and the later steps read the static
        // catalog without checking it for null.
        setP5SystemProperties();
        initialUserMessages_ = initialUserMessages;
        convertAuditLog();
    }

    /**
     * The order of steps is required. convertSystem sets p5System_ and platform_, and
     * fixupWLECSDML rewrites the partition ids that convertPartitions sorts on.
     * convertProcessorFeature sets procFeature_, which convertUnits needs. convertPartitions fills
     * the VIOS server maps read by checkSVDVersion and convertVirtualDiskPerf.
     */
    public P5System convert() throws InsulationConversionException, com.ibm.p2v.csdml.exception.ValidationException {
        convertSystem();
        fixupWLECSDML();
        convertProcessorFeature();
        convertUnits();
        convertPartitions();
        // Runs after convertPartitions so that the primary VIOS server map is already filled when
        // it decides whether to add the data-loss sentence.
        checkSVDVersion();
        // SAN volumes from virtual disk performance data are built only when the platform is not
        // POWER7 or later.
        if (isPower5OrPower6()) {
            convertVirtualDiskPerf();
        }

        return p5System_;
    }

    /**
     * Only the first SystemUnit child is read. The lookup key is machine_type + "_" + model; for
     * example, type "A" with model "B" gives "A_B". It is compared with toString() of each catalog
     * system, platform by platform, and the first equal one wins. If nothing matches, an exception
     * naming the key is thrown.
     */
    private void convertSystem() throws InsulationConversionException {
        com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit csdmlSystemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)csdmlSystem_.getChildren_SystemUnit().get(0);
        String csdmlMachineTypeModel = csdmlSystemUnit.getPropValue_machine_type()+"_"+csdmlSystemUnit.getPropValue_model();
        List platforms = p5SystemProperties_.getAvailablePlatforms();
        for (int pi=0; (platforms != null) && (pi<platforms.size()); pi++) {
            Platform platform = (Platform)platforms.get(pi);
            List systemList = p5SystemProperties_.getAvailableSystems(platform);
            for (int si=0; (systemList != null) && (si<systemList.size()); si++) {
                P5System p5System = (P5System)systemList.get(si);
                if (p5System.toString().equals(csdmlMachineTypeModel)) {
                    // The matched catalog entry is cast to its setter interface and given the
                    // CSDML name, the marshalled description as its label, and the quantity. The
                    // method then returns at once, so a later duplicate match is never looked at.
                    p5System_ = (P5SystemSetter)p5System;
                    p5System_.setName(csdmlSystem_.getPropValue_name());
                    p5System_.setLabel(marshalDescription(csdmlSystem_.getPropValues_description()));
                    Integer quantity = csdmlSystem_.getPropValue_quantity();
                    p5System_.setQuantity(quantity);
                    platform_ = platform;
                    return;
                }
            }
        }
        throw new InsulationConversionException("Bad machine type or model: " + csdmlMachineTypeModel);
    }

    /*
     * Add the default virtual serial servers to every partition, reassign the
     * partition ids and connect i5/OS serial clients to AIX/Linux partitions
     * where WLE doesn't note them.
     */
    private void fixupWLECSDML() throws InsulationConversionException, com.ibm.p2v.csdml.exception.ValidationException {
        // Reads the platform from p5System_, so convertSystem must already have run. Partitions of
        // a type other than the three handled below get no serial servers and keep their existing
        // id.
        Platform platform = p5System_.getPlatform();
		List csdmlPartitions = csdmlSystem_.getChildren_Partition();
        // New ids are handed out from 1 upward, across the three groups in turn.
        int csdmlPartitionNumber = 1;
		List i5_OSNonVirtualPartitionList = new Vector();
		List VIOSPartitionList = new Vector();
		List otherPartitionList = new Vector();
        OS400PartitionProfile virtualClientHost = null;
        List aixLinuxVirtualClientList = new Vector();

        // Make sure there is a virtual serial server on slots 0 and 1 for every partition
		for (int pi=0; (csdmlPartitions != null) && (pi<csdmlPartitions.size()); pi++) {
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)csdmlPartitions.get(pi);
			if (csdmlPartition.getType().equals("Partition:OS400Partition") == true) {
				OS400Partition csdmlOS400Partition = (OS400Partition)(Object)csdmlPartition;
				OS400PartitionProfile csdmlOS400PartitionProfile = (OS400PartitionProfile)csdmlOS400Partition.getChildren_OS400PartitionProfile().get(0);
				boolean virtClient = false;
				// An i5/OS partition with any client SCSI adapter is counted as virtual; one with
				// none is counted as non-virtual.
				if (countVirtualClientSCSI(csdmlOS400PartitionProfile) > 0) {
					virtClient = true;
					i5osVirtualPartitionCount_++;
				} else {
					i5osPartitionCount_++;
				}
                // On System i platforms only, a non-virtual i5/OS partition goes into the first id
                // group and becomes virtualClientHost. With several of them, the last one seen is
                // kept as the host.
                if ((platform.isSystemIPlatform() == true) && (virtClient == false)) {
                    virtualClientHost = csdmlOS400PartitionProfile;
					i5_OSNonVirtualPartitionList.add(csdmlPartition);
				} else {
					otherPartitionList.add(csdmlPartition);
				}
				VirtualSerialServer serialServer = new VirtualSerialServer(csdmlDataStore_);
				serialServer.setPropValue_slot(0);
				csdmlOS400PartitionProfile.addChild_VirtualSerial(serialServer);
				serialServer = new VirtualSerialServer(csdmlDataStore_);
				serialServer.setPropValue_slot(1);
				csdmlOS400PartitionProfile.addChild_VirtualSerial(serialServer);
			} else if (csdmlPartition.getType().equals("Partition:AIXLinuxPartition") == true) {
				AIXLinuxPartition csdmlAIXLinuxPartition = (AIXLinuxPartition)(Object)csdmlPartition;
				AIXLinuxPartitionProfile csdmlAIXLinuxPartitionProfile = (AIXLinuxPartitionProfile)csdmlAIXLinuxPartition.getChildren_AIXLinuxPartitionProfile().get(0);
				otherPartitionList.add(csdmlPartition);
				VirtualSerialServer serialServerSlot0 = new VirtualSerialServer(csdmlDataStore_);
				serialServerSlot0.setPropValue_slot(0);
				csdmlAIXLinuxPartitionProfile.addChild_VirtualSerial(serialServerSlot0);
                // Only the slot 0 server of each AIX/Linux partition is collected here. These are
                // the servers that may receive an i5/OS serial client further down.
                aixLinuxVirtualClientList.add(serialServerSlot0);
				VirtualSerialServer v = new VirtualSerialServer(csdmlDataStore_);
				v.setPropValue_slot(1); // Set slot 1
				csdmlAIXLinuxPartitionProfile.addChild_VirtualSerial(v);
				// Every AIX/Linux partition adds one to clientCount_, and then one to either the
				// virtual or the non-virtual AIX/Linux counter, depending on its client SCSI
				// adapters.
				clientCount_++;
				if (countVirtualClientSCSI(csdmlAIXLinuxPartitionProfile) > 0) {
					aixLinuxVirtualPartitionCount_++;
				} else {
					aixLinuxPartitionCount_++;
				}
			} else if (csdmlPartition.getType().equals("Partition:VIOServerPartition") == true) {
				VIOSPartitionCount_++;
				VIOServerPartition csdmlVIOServerPartition = (VIOServerPartition)(Object)csdmlPartition;
				VIOServerPartitionProfile csdmlVIOServerPartitionProfile = (VIOServerPartitionProfile)csdmlVIOServerPartition.getChildren_VIOServerPartitionProfile().get(0);
				VIOSPartitionList.add(csdmlPartition);
				VirtualSerialServer serialServer = new VirtualSerialServer(csdmlDataStore_);
				serialServer.setPropValue_slot(0);
				csdmlVIOServerPartitionProfile.addChild_VirtualSerial(serialServer);
				serialServer = new VirtualSerialServer(csdmlDataStore_);
				serialServer.setPropValue_slot(1);
				csdmlVIOServerPartitionProfile.addChild_VirtualSerial(serialServer);
			}
		}

		// Reassign partition ids so that i5/OS non-virtual is id 1 if there is one.
		Iterator i5_OSNonVirtualPartitionIterator = null;
		Iterator VIOSPartitionIterator = null;
		Iterator otherPartitionIterator = null;

		// On System i the ids run: non-virtual i5/OS first, then VIOS, then all others in CSDML
		// order. For example, a non-virtual i5/OS A, a VIOS B and an AIX C become 1, 2 and 3. On
		// other platforms VIOS partitions come first, then the others; the non-virtual list is
		// empty there, because off System i every i5/OS partition was put in the others list.
		if (platform.isSystemIPlatform() == true) {
			i5_OSNonVirtualPartitionIterator = i5_OSNonVirtualPartitionList.iterator();
			VIOSPartitionIterator = VIOSPartitionList.iterator();
			otherPartitionIterator = otherPartitionList.iterator();
		} else if (platform.isSynergyPlatform() == true) {
			i5_OSNonVirtualPartitionIterator = VIOSPartitionList.iterator();
			VIOSPartitionIterator = otherPartitionList.iterator();
			otherPartitionIterator = i5_OSNonVirtualPartitionList.iterator();
		} else {
			i5_OSNonVirtualPartitionIterator = VIOSPartitionList.iterator();
			VIOSPartitionIterator = otherPartitionList.iterator();
			otherPartitionIterator = i5_OSNonVirtualPartitionList.iterator();
		}
		while (i5_OSNonVirtualPartitionIterator != null && i5_OSNonVirtualPartitionIterator.hasNext() == true) {
			((com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)i5_OSNonVirtualPartitionIterator.next()).setPropValue_id(csdmlPartitionNumber++);
		}
		while (VIOSPartitionIterator != null && VIOSPartitionIterator.hasNext() == true) {
			((com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)VIOSPartitionIterator.next()).setPropValue_id(csdmlPartitionNumber++);
		}
		while (otherPartitionIterator != null && otherPartitionIterator.hasNext() == true) {
			((com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)otherPartitionIterator.next()).setPropValue_id(csdmlPartitionNumber++);
		}

		/*
		 * With a single non-virtual i5/OS partition, connect serial clients on it
		 * to the slot 0 serial servers of the AIX/Linux partitions.
		 */
		if (platform == Platform.ISERIES_LEGACY) {
			throw new InsulationConversionException("No support for importing platform: " + platform.toString());
		} else if (platform.isSystemIPlatform() == true) {
			// Wiring happens only when exactly one non-virtual i5/OS partition exists. Client
			// slots start at 2 because slots 0 and 1 hold the default servers. For example, three
			// AIX/Linux partitions give the host clients on slots 2, 3 and 4, each linked both
			// ways to one partition's slot 0 server.
			if (i5osPartitionCount_ == 1) {
				int slot = 2;
				for (Iterator<VirtualSerialServer> itVSS = aixLinuxVirtualClientList.iterator();itVSS.hasNext();) {
					VirtualSerialServer serialServer = itVSS.next();
					VirtualSerialClient serialClient = new VirtualSerialClient(csdmlDataStore_);
					serialClient.setPropValue_slot(slot++);
					serialClient.setReference_VirtualSerialServer_connection(serialServer);
					serialServer.setReference_VirtualSerialClient_connection(serialClient);
					if (virtualClientHost != null) {
						virtualClientHost.addChild_VirtualSerial(serialClient);
					}
				}
			}
		}

        return;
    }

    /**
     * Processors come first, because convertTotalMemory asks the catalog for memory values of
     * procFeature_, which convertTotalProcessors sets.
     */
    private void convertProcessorFeature() throws InsulationConversionException {
        convertTotalProcessors();
        convertTotalMemory();
    }


    // Select a suitable processor feature given the required number of activations.
    private void convertTotalProcessors() throws InsulationConversionException {
        ProcessorPool csdmlProcessorPool = csdmlSystem_.getChild_ProcessorPool();
        Integer purchased = csdmlProcessorPool.getPropValue_count();
        Integer activated = null;
        Float activatedFloat = csdmlProcessorPool.getPropValue_configurable_count();
        if (activatedFloat != null) {
            // Round the activation estimate up to a whole number of at least 1
            if (activatedFloat < 1) {
                activated = new Integer(1);
            } else {
                activated = new Integer(activatedFloat.intValue());
                if ((activated != null) && (activated < activatedFloat)) {
                    activated = new Integer(activated.intValue() + 1);
                }
            }
        }
        if (activated == null) {
            activated = purchased;
        }
        // The CSDML processor_count. Only the non-System i branch reads it, as a number the
        // feature must offer exactly.
        Integer quantity = csdmlSystem_.getPropValue_processor_count();

        List processorFeatureList = p5SystemProperties_.getAvailableProcessorFeatures(p5System_);
        ProcessorFeature id = null;

        String pfeature = csdmlSystem_.getPropValue_processor_feature();
        String serverFeature = csdmlSystem_.getPropValue_server_feature();
        String editionFeature = csdmlSystem_.getPropValue_edition_feature();
        String acceleratorFeature = csdmlSystem_.getPropValue_accelerator_feature();
        // Candidate features are tried in catalog order, and the first that passes its platform's
        // test and can hold the activation count becomes id. After a successful setNumProcessors
        // the loop breaks; a candidate that cannot hold the count is skipped and the search goes
        // on.
        for (int i = 0; (processorFeatureList != null) && (i < processorFeatureList.size()); i++) {
            ProcessorFeature pf = (ProcessorFeature)processorFeatureList.get(i);
            if (platform_.isSystemIPlatform() == true) {
            	// Find an equivalent feature
            	if (!pf.getProcessorFeature().equals(pfeature)) {
            		continue;
            	} else if (!pf.getServerFeature().equals(serverFeature)) {
            		continue;
                } else if (!pf.getEditionFeature().equals(editionFeature)) {
            		continue;
            	} else if (!((acceleratorFeature == null && pf.getAcceleratorFeature() == null)
            			|| (acceleratorFeature != null && pf.getAcceleratorFeature() != null
            			&& pf.getAcceleratorFeature().equals(acceleratorFeature)))) {
            		continue;
            	}
                id = pf;
                // Now we know our processor feature. Set activated if the # of procs supports it.
                List activationList = p5SystemProperties_.getAvailableNumbersOfProcessors(id);
                // If the activation count is offered it is used as is. Otherwise the first offered
                // number above it, in list order, is used; for example, 3 activations with [1, 2,
                // 4, 8] gives 4. If no larger number exists, id is reset and the next candidate is
                // tried.
                if (activationList.contains(activated) == true) {
                    ((ProcessorFeatureSetter)id).setNumProcessors(activated);
                    break;
                } else {
                	boolean found = false;
                    // Use the first available number of processors above the activated count.
                	for (Iterator it = activationList.iterator(); it.hasNext();) {
                		Integer act = (Integer)it.next();
                		if (activated.intValue() < act.intValue()) {
                            ((ProcessorFeatureSetter)id).setNumProcessors(act);
                            found = true;
                            break;
                		}
                	}
                    if (found == true) break;
                    id = null;
                	continue;
                }
            } else {
	            // Outside System i only the core processor feature has to match, and the feature
	            // must offer processor_count exactly. Among its offered numbers, the activation
	            // count itself is preferred, then the first larger number in list order.
	            boolean core_match = pf.getProcessorFeature().equals(pfeature);
	            if (core_match == false) {
	            	continue;
	            }
	            List numProcList = p5SystemProperties_.getAvailableNumbersOfProcessors(pf);
	            // The processor feature must offer the CSDML number of processors. If the
	            // activated number is not an option in the tool, select the first available
	            // number greater than it.
	            if (numProcList.contains(quantity) == true) {
	            	if (numProcList.contains(activated) == true) {
	            		((ProcessorFeatureSetter)pf).setNumProcessors(activated);
	    	            id = pf;
	            		break;
	            	} else {
	            		boolean found = false;
		                // find the first num processors > # activated WLE gave us.
		                for (Iterator it = numProcList.iterator(); it.hasNext();) {
		                    Integer desNumProc = (Integer)it.next();
		                    if (activated < desNumProc) {
		                        ((ProcessorFeatureSetter)pf).setNumProcessors(desNumProc);
			    	            id = pf;
		                        found = true;
		                        break;
		                    }
		                }
		                if (found == true) {
		                	break;
		                }
	            	}
            	// The processor feature cannot support the desired number of processors.
	            } else {
	            	continue;
	            }
            }
        }

        // Throw an exception if CSDML desired processor feature is unattainable.
	    if (id == null) {
	    	// Build an error message containing the requested features and the processors to activate.
            if (platform_.isSystemIPlatform() == true) {
	    		throw new InsulationConversionException("The processor feature " + pfeature + " with server feature " + serverFeature + " with edition feature " + editionFeature + " with accelerator feature " + acceleratorFeature + " does not support a processor pool of " + (activatedFloat == null ? activated.toString() : activatedFloat.toString()) + ".");
	    	} else {
	    		throw new InsulationConversionException("There is no processor feature " + pfeature + " that provides " + quantity + " processor(s) with " + (activatedFloat == null ? activated.toString() : activatedFloat.toString()) + " processor(s) active.");
	    	}
	    } else {
	    	// Both the system and procFeature_ hold the same object, so the memory and region size
	    	// set later on procFeature_ belong to the system's chosen feature.
	    	p5System_.setProcessorFeature(id);
	    	procFeature_ = (ProcessorFeatureSetter)id;
	    }
    }

    // Distribute the CSDML required memory size across the selected processor feature.
    private void convertTotalMemory() throws InsulationConversionException {
        // The pool size is truncated to an int and then converted to GB. MB is divided by 1024, TB
        // is multiplied by 1024, and any other or absent metric is taken as GB. For example, 12288
        // MB gives 12.0.
        MemoryPool csdmlMemoryPool = csdmlSystem_.getChild_MemoryPool(); // required memory
        double memorySizeGB = new Double(csdmlMemoryPool.getPropValue_size().intValue());
        String metric = csdmlMemoryPool.getPropValue_size_metric();
        if (metric != null) {
            if (metric.equals(MemoryPool.SIZE_METRIC_MB)) {
                memorySizeGB = memorySizeGB / 1024;
            } else if (metric.equals(MemoryPool.SIZE_METRIC_TB)) {
                memorySizeGB *= 1024;
            }
        }

        List memList = p5SystemProperties_.getAvailableMemoryValues(p5System_, procFeature_);
        Double quantity = new Double(0);

        // Select the processor feature's next available memory value as the valid value.
        // For example - if 12gb is required and the processor feature has 4gb, 8gb, and 16gb
		// available, then the processor feature will allocate 16gb. If none is large enough
		// the last available value is used.
        double defaultMem = p5SystemProperties_.getDefaultMemoryValue(procFeature_);
        // The first catalog value of at least the required size is taken, then raised to the
        // feature default if it is below it. For example, 2 GB required with [4, 8] and a default
        // of 8 gives 4, raised to 8. If no value is large enough, the loop leaves the last value
        // in quantity.
        for (Iterator i = memList.iterator(); i.hasNext();) {
            quantity = (Double)i.next();
            if (quantity >= memorySizeGB) {
                if (quantity < defaultMem) {
                    quantity = new Double(defaultMem);
                }
                break;
            }
        }

        // An empty memory list leaves quantity at 0, and so does a selected value of 0; both are
        // reported as a bad memory value.
        if (quantity.doubleValue() == 0) {
            throw new InsulationConversionException("Bad memory value: " + memorySizeGB + " for processor feature " + csdmlSystem_.getPropValue_processor_feature());
        }

        procFeature_.setMemoryGB(quantity);
        totalMemGB_ = quantity;

        // Set the memory region size.
        lmb_ = p5SystemProperties_.getDefaultMemoryRegionSize(procFeature_);
        procFeature_.setMemoryRegionSize(lmb_);
        totalMemMB_ = new Double(quantity.doubleValue() * 1024);
    }

    /**
     * Runs after all partitions exist. When the system can compute the partitions' total required
     * memory, the feature memory only ever grows to meet it. When it cannot, each partition's
     * maximum memory is pulled down to its desired memory.
     */
    private void tweakSystemAndPartitionMemory() {
        // Get the total required memory of the system from its partitions.
        Double actualRequiredMemoryGB = p5System_.calculateTotalSystemRequiredMemory();
        if (actualRequiredMemoryGB != null) {
            // Raise the total memory if the partitions require more.
            if (actualRequiredMemoryGB > totalMemGB_) {
                procFeature_.setMemoryGB(actualRequiredMemoryGB);
                totalMemGB_ = actualRequiredMemoryGB;
            }
        } else {
            // Otherwise set each partition's maximum memory to be equal to its desired memory.
            List partitionList = p5System_.getPartitions();
            if ((partitionList != null) && (partitionList.size() > 0)) {
                for (Iterator i = partitionList.iterator(); i.hasNext();) {
                    PartitionSetter p = (PartitionSetter)i.next();
                    p.setMaxMemory(p.getDesMemory());
                }
            }
        }
    }

    // Pick one and only one unit to be the initial system unit.
    private void convertUnits() throws InsulationConversionException {
        UnitGroup systemUnitGroup = null;
        List sugl = p5SystemProperties_.getAvailableSystemUnitGroups(p5System_, procFeature_, null);
        String initialExpansionUnitId = null;

        /*
         * Here decide which initial expansion unit or system unit will be chosen.
         */
        if (p5System_.toString().equals("9118_575") ) {
            // This model also gets a fixed rack id in addition to its chosen I/O assembly feature.
            p5System_.setRackId("4651");
            initialExpansionUnitId = choose_9118_575_IOAssembly();
        }
        if (p5System_.toString().equals("9119_590") || p5System_.toString().equals("9119_595")) {
            initialExpansionUnitId = "5791";
        }
        if (p5System_.toString().equals("9406_595")) {
            initialExpansionUnitId = "8294";
        }
        if (p5System_.toString().equals("9119_FHA") ) {
            initialExpansionUnitId = choose_9119_FHA_initial_expansion_unit();
        }
        // The search stops at the first group whose feature equals the required id. If no group
        // carries it, systemUnitGroup stays null and the exception below fires.
        if (initialExpansionUnitId != null) {
            for (int si = 0; (systemUnitGroup == null) && (sugl != null) && (si < sugl.size()); si++) {
                UnitGroup ug = (UnitGroup)sugl.get(si);
                String feature = ug.getFeature();
                if ((initialExpansionUnitId != null) && (initialExpansionUnitId.equals(feature) == true)) {
                    systemUnitGroup = ug;
                }
            }
        } else if (sugl.size() == 1) {
            // Always use a single unit group if given.
            systemUnitGroup = (UnitGroup)sugl.get(0);
        }

        if (systemUnitGroup == null) {
            throw new InsulationConversionException("Could not determine a system unit or initial expansion unit for system: " + p5System_.toString() +  " using name " + initialExpansionUnitId);
        }

        // Set backplanes if specified.
        SystemProperties p5SystemProperties = p5System_.getDataSource();
        // For three model families the last selectable backplane with the named feature is chosen
        // and set on the "P2" backplane of the group's first unit. For all other systems the
        // backplane is left as it is.
        Part backplane = null;
        List backplaneList = p5SystemProperties.getSelectableBackplanes(p5System_);
        if (p5System_.toString().equals("8203_E4A") ) {
            for (int ui = 0; ui < backplaneList.size(); ui++) {
                Part b = (Part)backplaneList.get(ui);
                if (b.getFeature().equals("8345") ) {
                    backplane = b;
                }
            }
        } else if (p5System_.toString().equals("8204_E8A") ) {
            for (int ui = 0; ui < backplaneList.size(); ui++) {
                Part b = (Part)backplaneList.get(ui);
                if (b.getFeature().equals("8346") ) {
                    backplane = b;
                }
            }
        } else if (p5System_.toString().equals("8233_E8B") || p5System_.toString().equals("8236_E8C")) {
            for (int ui = 0; ui < backplaneList.size(); ui++) {
                Part b = (Part)backplaneList.get(ui);
                if (b.getFeature().equals("8340") ) {
                    backplane = b;
                }
            }
        }
        if (backplane != null) {
            Unit processUnit = systemUnitGroup.getUnit(0);
            BackplaneSetter processorBackplane = (BackplaneSetter)processUnit.getBackplane("P2");
            processorBackplane.setFeature(backplane);
        }
        p5System_.setSystemUnitGroup(systemUnitGroup);
    }

    /**
     * Counts partitions by operating system and by whether they have client SCSI adapters. AIX at
     * version 5.2 always counts as non-virtual, and AIX versions outside the listed ones are not
     * counted at all. An empty partition list returns null, which sends convertUnits to its
     * single-group rule.
     */
    private String choose_9118_575_IOAssembly() {
        // Partitions
        int i5_OSPartitionCount = 0;
        int VIOSPartitionCount = 0;
        int aixVirtualPartitionCount = 0;
        int aixPartitionCount = 0;
        int linuxPartitionCount = 0;
        int linuxVirtualPartitionCount = 0;

        int partitionCount = 0;
        String retVal = null;

        List partitionList = csdmlSystem_.getChildren_Partition();
        Linux os = null;
        for (int pi = 0; (partitionList != null) && (pi < partitionList.size()); pi++) {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition p = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)partitionList.get(pi);
            if (p.getType().equals("Partition:OS400Partition") == true) {
                i5_OSPartitionCount++;
            } else if (p.getType().equals("Partition:AIXLinuxPartition") == true) {
                AIXLinuxPartition alp = (AIXLinuxPartition)(Object)p;
                AIXLinuxPartitionProfile alpp = (AIXLinuxPartitionProfile)alp.getChildren_AIXLinuxPartitionProfile().get(0);
                os = null;
                // A profile with no Linux reference list is read as an AIX profile through its AIX
                // reference.
                List osl = alpp.getRefs(Linux.CATEGORY, "OperatingSystem:Linux");
                if (osl != null) {
                    os = (Linux)((Reference)osl.get(0)).get_systemObject();
                }
                if (os != null) {
                    if (countVirtualClientSCSI(alpp) > 0) {
                        linuxVirtualPartitionCount++;
                    } else {
                        linuxPartitionCount++ ;
                    }
                } else {
                    osl = alpp.getRefs(AIX.CATEGORY, "OperatingSystem:AIX");
                    AIX aos = (AIX)((Reference)osl.get(0)).get_systemObject();
                    String osLevel = aos.getPropValue_version();
                    if (osLevel.equals("5.2") ) {
                        aixPartitionCount++;
                    } else if (osLevel.equals("5.3") || osLevel.equals("6.1") || osLevel.equals("7.1")) {
                        if (countVirtualClientSCSI(alpp) > 0) {
                            aixVirtualPartitionCount++;
                        } else {
                            aixPartitionCount++;
                        }
                    }
                }
            } else if (p.getType().equals("Partition:VIOServerPartition") == true) {
                VIOSPartitionCount++;
            }

            // The result is recomputed after each partition, so the value from the last iteration,
            // based on all the counts, is the one returned.
            partitionCount = i5_OSPartitionCount + VIOSPartitionCount + aixVirtualPartitionCount + aixPartitionCount + linuxPartitionCount + linuxVirtualPartitionCount;
            // "7209" is returned when exactly one partition was counted, or when the only
            // partitions are a single VIOS plus at least one virtual AIX/Linux client with no
            // i5/OS partitions. For example, a VIOS with two virtual AIX clients gives "7209", and
            // adding one i5/OS partition gives "7210".
            if ( (partitionCount != 1) && ( (i5_OSPartitionCount != 0 ) || (aixPartitionCount != 0) || (linuxPartitionCount != 0) || (VIOSPartitionCount != 1) || ( (linuxVirtualPartitionCount <= 0) && (aixVirtualPartitionCount <= 0) ) ) ) {
                retVal = "7210";
            } else {
                retVal = "7209";
            }
        }
        return retVal;
    }

    // Choose the initial expansion unit for the 9119-FHA
    private String choose_9119_FHA_initial_expansion_unit() {
        String retVal = null;

        // Partitions
        int i5_OSNonVirtualPartitionCount = 0;
        int i5_OSVirtualPartitionCount = 0;
        int VIOSPartitionCount = 0;
        int aixVirtualPartitionCount = 0;
        int aixPartitionCount = 0;
        int linuxPartitionCount = 0;
        int linuxVirtualPartitionCount = 0;

        // get current date
        int sysDate = LVTLinkage.getProperties().getCurrentDate();
        // set to CGS date 2008-10-10
        int cgsDate = Integer.valueOf("20081010").intValue();

        if (sysDate < cgsDate) {
            List partitionList = csdmlSystem_.getChildren_Partition();
            OS400PartitionProfile os400PartitionProfile = null;
            String osLevel = null;
            Linux os = null;
            AIX aos = null;
            for (int pi = 0; (partitionList != null) && (pi < partitionList.size()); pi++) {
                com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition p = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)partitionList.get(pi);
                if (p.getType().equals("Partition:OS400Partition") == true) {
                    OS400Partition os400Partition = (OS400Partition)(Object)p;
                    os400PartitionProfile = (OS400PartitionProfile)os400Partition.getChildren_OS400PartitionProfile().get(0);

                    if (countVirtualClientSCSI(os400PartitionProfile) > 0) {
                        i5_OSVirtualPartitionCount++;
                    } else {
                        i5_OSNonVirtualPartitionCount++;
                    }

                } else if (p.getType().equals("Partition:AIXLinuxPartition") == true) {
                    AIXLinuxPartition alp = (AIXLinuxPartition)(Object)p;
                    AIXLinuxPartitionProfile alpp = (AIXLinuxPartitionProfile)alp.getChildren_AIXLinuxPartitionProfile().get(0);
                    os = null;
                    List osl = alpp.getRefs(Linux.CATEGORY, "OperatingSystem:Linux");
                    if (osl != null) {
                        os = (Linux)((Reference)osl.get(0)).get_systemObject();
                    }
                    if (os != null) {
                        if (countVirtualClientSCSI(alpp) > 0) {
                            linuxVirtualPartitionCount++;
                        } else {
                            linuxPartitionCount++ ;
                        }
                    } else {
                        osl = alpp.getRefs(AIX.CATEGORY, "OperatingSystem:AIX");
                        aos = (AIX)((Reference)osl.get(0)).get_systemObject();
                        osLevel = aos.getPropValue_version();
                        if (osLevel.equals("5.2") ) {
                            aixPartitionCount++;
                        } else if (osLevel.equals("5.3") || osLevel.equals("6.1") || osLevel.equals("7.1")) {
                            if (countVirtualClientSCSI(alpp) > 0) {
                                aixVirtualPartitionCount++;
                            } else {
                                aixPartitionCount++;
                            }
                        }
                    }
                } else if (p.getType().equals("Partition:VIOServerPartition") == true) {
                    VIOSPartitionCount++;
                }
            }

            // "5790" needs non-virtual i5/OS and no non-virtual AIX/Linux or VIOS. "5791" needs
            // the reverse. Any other mix, such as one non-virtual i5/OS plus one VIOS, or no
            // partitions at all, gives "5797".
            if ((i5_OSNonVirtualPartitionCount > 0) && ((linuxPartitionCount + aixPartitionCount + VIOSPartitionCount) == 0)) {
                retVal = "5790";
            } else if ((i5_OSNonVirtualPartitionCount == 0) && ((linuxPartitionCount + aixPartitionCount + VIOSPartitionCount) > 0)) {
                retVal = "5791";
            } else {
                retVal = "5797";
            }
        } else {
            retVal = "5797";
        }

        return retVal;
    }

    /**
     * Converts partitions in ascending id order, using the ids fixupWLECSDML assigned. Each
     * partition gets its OS, interactive CPW (i5/OS only), processors, memory and virtual slots.
     * Slot numbers continue across adapter kinds: serial entries take the first numbers, LANs
     * follow, then SCSI. For example, 4 serial entries and 2 LANs put the LANs on slots 4 and 5
     * and the first SCSI adapter on 6.
     */
    private void convertPartitions() throws InsulationConversionException {
        // sort the partitions based on partition id.
        List csdmlPartitions = csdmlSystem_.getChildren_Partition();
        // Sorts the list returned by getChildren_Partition in place, using the comparator below.
        Collections.sort(csdmlPartitions, new CSDMLPartitionComparator());
        for (int pi=0; (csdmlPartitions != null) && (pi<csdmlPartitions.size()); pi++) {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)csdmlPartitions.get(pi);

            // Get the first partition profile.
            PartitionProfile csdmlPartitionProfile = getPartitionProfile(csdmlPartition);
            String csdmlPartitionProfileName = csdmlPartitionProfile.getPropValue_name();

            PartitionSetter pp = (PartitionSetter)ILayerFactory.createPartition(csdmlPartitionProfileName);
            pp.setProfileName(csdmlPartitionProfileName);
            // Recorded before any slots are built. convertVirtualDiskPerf later looks up primary
            // and redundant VIOS partitions through this map.
            csdmlToiLayerPartition_.put(csdmlPartitionProfile, pp); // Have the client/server side of a SCSI connection know its partition.
            pp.setId(csdmlPartition.getPropValue_id());
            /*
             * Set operating system.
             */
            OperatingSystem os = getPartitionOS(csdmlPartitionProfile);
            pp.setOperatingSystem(os);

            // Only i5/OS profiles carry an interactive CPW percentage; other partitions get none
            // set here.
            if (csdmlPartition.getType().equals("Partition:OS400Partition") == true) {
                os400PartitionConversion((OS400PartitionProfile)csdmlPartitionProfile, pp);
            }

            p5System_.addPartition(pp);
            convertPartitionProcessors(csdmlPartitionProfile, pp);
            convertPartitionMemory(csdmlPartitionProfile, pp, os);
            // Each slot method returns the next slot number, which becomes the starting slot of
            // the following adapter kind.
            int serialSlotCount = convertPartitionSerialSlots(csdmlPartitionProfile, pp);
            int lanSlotCount = convertPartitionLANSlots(csdmlPartitionProfile, pp, serialSlotCount);
            convertPartitionSCSISlots(csdmlPartitionProfile, pp, lanSlotCount);

            // Runs after all adapters are added, so the slot manager assigns ids to the full
            // adapter set of the partition.
            setVirtualSlotIDs(pp);
        }
        List partitionList = p5System_.getPartitions();
        // The system's partition order is replaced by the PartitionUtils ordering, and the first
        // partition in that order supplies the primary operating system.
        partitionList = PartitionUtils.sortPartitionList(p5System_, partitionList);
        p5System_.setPartitions(partitionList);

        /*
         * Set PrimaryOS from the first partition of the sorted list.
         */
        OperatingSystem primary = ((Partition)partitionList.get(0)).getOperatingSystem();
        p5System_.setPrimaryOperatingSystem(primary);

        /*
         * Now that we have the set of valid memory for the system we can set the
         * total system memory taking into account the OS requirement.
         */
        tweakSystemAndPartitionMemory();

        /*
         * Create default parts
         */
        p5System_.createDefaultParts();

        /*
         * Set p5System express configuration info.
         */
        p5System_.createDefaultsForExpressConfiguration();
    }

    // set minimum, desired, and maximum physical and virtual processors.
    private void convertPartitionProcessors(PartitionProfile csdmlPartitionProfile, PartitionSetter pp) {
        Processors csdmlPartitionProfileProcessors = csdmlPartitionProfile.getChild_Processors();
        Float proc = csdmlPartitionProfileProcessors.getPropValue_desired();

        Double processors = new Double(String.valueOf(proc));
        pp.setMinPhysicalProcs(processors);
        pp.setDesPhysicalProcs(processors);
        pp.setMaxPhysicalProcs(processors);
        pp.setUncappedWeightLocked(128);
        /*
         * Set the number of virtual processor and the shared processor pool id.
         * Desired = min = max.
         */
        Boolean dedicated = csdmlPartitionProfileProcessors.getPropValue_dedicated();

        /*
         * If dedicated was not given, assume a shared processor partition.
         */
        if (dedicated == null) {
            dedicated = new Boolean(false);
        }

        if (dedicated != null) {
            if (dedicated.booleanValue() == false) {
                pp.setSharedProcessorPoolToDefault();
                // A partition is uncapped only when sharing_mode equals the uncapped constant; a
                // missing or different mode leaves it capped.
                String uncapped = csdmlPartitionProfileProcessors.getPropValue_sharing_mode();
                boolean uncappedPartition = false;
                if ((uncapped != null) && uncapped.equals(Processors.SHARING_MODE_UNCAP)) {
                    uncappedPartition = true;
                }
                pp.setUncapped(uncappedPartition);
                /*
                 * If its a VIOS give VIOSs maximum uncapped weight.
                 */
                if (pp.getOperatingSystem() == OperatingSystemImpl.VIOS) {
                    pp.setUncappedWeightLocked(255);
                }

                /*
                 * Round the desired processors up to a whole number of virtual processors.
                 */
                int virtualValue = proc.intValue();
                Float wholeValue = new Float(virtualValue);
                if (proc > wholeValue) {
                    virtualValue++; /* Increase desired virtual + 1*/
                }
                pp.setMinVirtualProcs(virtualValue);
                pp.setDesVirtualProcs(virtualValue);
                pp.setMaxVirtualProcs(virtualValue);
            } else {
                // Dedicated partitions are taken out of any shared processor pool.
                pp.setSharedProcessorPool(null);
            }
        }
    }

    // set minimum, desired, and maximum memory
    private void convertPartitionMemory(PartitionProfile csdmlPartitionProfile, PartitionSetter pp, OperatingSystem os) {
        Memory csdmlPartitionProfileMemory = csdmlPartitionProfile.getChild_Memory();

        String size_metric = csdmlPartitionProfileMemory.getPropValue_size_metric();
        boolean gb = false;

        if ((size_metric != null) && size_metric.equals(Memory.SIZE_METRIC_GB)) {
            gb = true;
        }
        int mem = csdmlPartitionProfileMemory.getPropValue_desired();

        /*
         * Convert desired GB to MB.
         */
        if (gb == true) {
            mem *= 1024;
        }

        /*
         * Desired memory is whole number multiple of LMB
         */
        int lmbCount = ((mem + lmb_.intValue()) - 1) / lmb_.intValue();
        int round = lmbCount * lmb_.intValue();
        if (round < os.getMinimumRequiredMemory()) {
            round = os.getMinimumRequiredMemory();
        }

        /*
         * Maximum defaults to twice the desired memory unless that exceeds the total.
         */
        int maxMem = round * 2;
        if (maxMem > totalMemMB_.intValue()) {
            maxMem = round;
        }
        pp.setMaxMemory(maxMem);

        /*
         * Require at least the operating system minimum.
         */
        if (round < os.getMinimumRequiredMemory()) {
            round = os.getMinimumRequiredMemory();
        }
        pp.setMinMemory(round);
        pp.setDesMemory(round);
    }

    // set virtual serial slots
    private int convertPartitionSerialSlots(PartitionProfile csdmlPartitionProfile, Partition pp) {
        List serialSlots = csdmlPartitionProfile.getChildren_VirtualSerial();
        for (int si = 0; (serialSlots != null) && (si < serialSlots.size()); si++) {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial csdmlVirtualSerial = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial)serialSlots.get(si);
            int csdmlVirtualSerial_slot = csdmlVirtualSerial.getPropValue_slot();
            boolean server = (csdmlVirtualSerial instanceof VirtualSerialServer);
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial csdmlVirtualSerialPeer = null;
            if (server == true) {
                csdmlVirtualSerialPeer = ((VirtualSerialServer)csdmlVirtualSerial).getReference_VirtualSerialClient_connection();
            } else {
                csdmlVirtualSerialPeer = ((VirtualSerialClient)csdmlVirtualSerial).getReference_VirtualSerialServer_connection();
            }

            // Create peer only if necessary
            VirtualSerialSetter peer = null;
            // A null lookup means the partner is unconnected or not converted yet. When the
            // partner is converted later, it finds this adapter in serialPeers_ and completes the
            // link.
            if (csdmlVirtualSerialPeer != null) {
                peer = (VirtualSerialSetter)serialPeers_.get(csdmlVirtualSerialPeer);
            }

            /*
             * P5 serial server.for slot 0 is pre-existing.
             */
            VirtualSerial iLayerVirtualSerial = null;
            if (csdmlVirtualSerial_slot == 0) {
                iLayerVirtualSerial = (VirtualSerial)pp.getVirtualSlots().get(0);
            } else if (csdmlVirtualSerial_slot == 1) {
            	/*
                 * P5 serial server.for slot 1 is pre-existing.
            	 */
                iLayerVirtualSerial = (VirtualSerial)pp.getVirtualSlots().get(1);
            } else {
                // The new adapter is created with the peer found, or with null if the partner
                // comes later.
                iLayerVirtualSerial = new VirtualSerialImpl(pp, csdmlVirtualSerial_slot, server, peer);
            }

            // Remember this relationship for later completion.
            serialPeers_.put(csdmlVirtualSerial, iLayerVirtualSerial);

            // May not have created the peer yet.
            if (peer != null) {
                peer.setPeer(iLayerVirtualSerial);
            }

            // Set the partition's slot.
            if (csdmlVirtualSerial_slot > 1) {/*
                                             * Don't do slots 0-1.they're pre-created
                                             * for each partition
                                             */
                ((PartitionSetter)pp).addVirtualSlot(iLayerVirtualSerial);
            }
        }
       // For example, servers on slots 0 and 1 plus clients on 2 and 3 return 4, so the first LAN
       // adapter goes on slot 4.
       return (serialSlots == null ? 0 : serialSlots.size());
    }

    /*
     * All of the virtual ethernet adapters are created before any of the
     * virtual scsi adapters.
     */
    // set virtual ethernet slots
    private int convertPartitionLANSlots(PartitionProfile csdmlPartitionProfile, Partition pp, int currentSlotNumber) {
        List vLans = csdmlPartitionProfile.getChildren_VirtualLAN();

        int slotCount = currentSlotNumber;

        for (int vi = 0; (vLans != null) && (vi < vLans.size()); vi++) {
            VirtualLAN virtualEthernetAdapter = (VirtualLAN)vLans.get(vi);

            int virtualEthernetAdapterId = virtualEthernetAdapter.getPropValue_id();

            /*
             * Create one virtual ethernet adapter per virtual LAN.
             */
            VirtualEthernetSetter csdmlVirtualEthernet = (VirtualEthernetSetter)ILayerFactory.createVirtualEthernet(pp, slotCount++, virtualEthernetAdapterId);
            /*
             * VIOS adapters are trunk adapters with priority 1.
             */
            if (csdmlPartitionProfile.getType().equals("PartitionProfile:VIOServerPartitionProfile") ) {
                csdmlVirtualEthernet.setTrunkPriority(1);
            }

            // Set the partition's slot.
            ((PartitionSetter)pp).addVirtualSlot(csdmlVirtualEthernet);
        }

       return slotCount;
    }

    // set virtual SCSI slots
    private int convertPartitionSCSISlots(PartitionProfile csdmlPartitionProfile, Partition pp, int currentSlotNumber) {
        List scsis = csdmlPartitionProfile.getChildren_VirtualSCSI();
        int slotCount = currentSlotNumber;
        for (int si = 0; (scsis != null) && (si < scsis.size()); si++) {
            VirtualSCSI csdmlVirtualSCSI = (VirtualSCSI)scsis.get(si);

            boolean server = (csdmlVirtualSCSI.getType() == "VirtualSCSI:VirtualSCSIServer");

            Object csdmlVirtualSCSIPeer = null;
            if (server == true) {
                csdmlVirtualSCSIPeer = ((VirtualSCSIServer)(Object)csdmlVirtualSCSI).getReference_VirtualSCSIClient_connection();

                // Take this opportunity to see if this is a vio server SCSI adapter and build up
                // the primary and redundant mapped lists.
                if (csdmlPartitionProfile.getType().equals("PartitionProfile:VIOServerPartitionProfile") == true) {
                    VIOServerPartitionProfile csdmlVIOServerPartitionProfile = (VIOServerPartitionProfile)csdmlPartitionProfile;
                    // A VIOS profile that another VIOS profile points back to (a non-empty reverse
                    // reference list) is filed as redundant. One with no such references is filed
                    // as primary.
                    List profList = csdmlVIOServerPartitionProfile.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile:VIOServerPartitionProfile");
                    boolean primary = true;
                    if ( (profList != null) && (profList.isEmpty() == false) ) {
                        primary = false;
                    }
                    Map hash = null;
                    if (primary == true) {
                        hash = viosPrimaryServerScsi_;
                    } else {
                        hash = viosRedundantServerScsi_;
                    }
                    // The same profile object is used as both get and put key, so all server
                    // adapters of one VIOS profile collect in one list, in slot order.
                    List sList = (List)hash.get(csdmlPartitionProfile);
                    if (sList == null) {
                        sList = new Vector();
                        sList.add((VirtualSCSIServer)(Object)csdmlVirtualSCSI);
                        hash.put(csdmlVIOServerPartitionProfile, sList);
                    } else {
                        sList.add((VirtualSCSIServer)(Object)csdmlVirtualSCSI);
                    }
                }
            } else {
                csdmlVirtualSCSIPeer = ((VirtualSCSIClient)(Object)csdmlVirtualSCSI).getReference_VirtualSCSIServer_connection();
            }

             /*
              * Create peer only if necessary.
              */
             VirtualDiskSetter peer = csdmlVirtualSCSIPeer == null ? null : (VirtualDiskSetter)scsiPeers_.get(csdmlVirtualSCSIPeer);

             // Create the virtual SCSI adapter.
             VirtualDisk iLayerVirtualSCSI = ILayerFactory.createVirtualDisk(pp, slotCount++, server, peer);
             scsiPeers_.put(csdmlVirtualSCSI, iLayerVirtualSCSI);

             // May not have created the peer yet.
             if (peer != null) {
                peer.setPeer(iLayerVirtualSCSI);
             }

             // Set the partition's slot.
             ((PartitionSetter)pp).addVirtualSlot(iLayerVirtualSCSI);
        }
       return slotCount;
    }

    /**
     * Calculate the virtual slots for this partition.
    */
    private void setVirtualSlotIDs(PartitionSetter pp) {
        // Set the PartitionSetter's initialization flag
        pp.performedVirtualSlotInitialization(true);

        // This will assign virtual slot ids to adapters that exist on the partition.
        PartitionSlotManager slotManager = pp.getSlotManager();
        slotManager.defaultSlotsForSystem();

        // If the total virtual slots value is not set, this will increase it as necessary
        pp.increaseTotalVirtualSlotsAsNeeded();

        /*
         * Make sure a proper minimum number of slots is set. VIOS and i5/OS
         * partitions get extra slots for the client partitions.
         */
        int minVirtualSlots = 0;
        OperatingSystem os = pp.getOperatingSystem();
        String osVersion = os.getType();

        boolean isVIOS = (os == OperatingSystemImpl.VIOS);
        boolean isI5OS = (osVersion.equals("i5/OS"));

        if ((isVIOS == true) || (isI5OS == true)) { // Set min number of slots to (# of client partitions * 2) + 16
            minVirtualSlots = (clientCount_ * 2) + 16;
        } else { // Set min number of slots to 16
            minVirtualSlots = 16;
        }
        if (pp.getTotalVirtualSlotsIntValue() < minVirtualSlots) { // if total virtual slots is less than min use min
            pp.setTotalVirtualSlots(minVirtualSlots);
        }
    }

    /**
     * Converts a percentage to a fraction by moving the decimal point two places, for example 25.0
     * gives 0.25. BigDecimal is built from the float's string, so no binary noise enters the
     * result. Without a CSDML value, 0 is set.
     */
    private void os400PartitionConversion(OS400PartitionProfile csdmlProfile, PartitionSetter pp) {
        /*
         * Check if have this information.
         */
        Float interactive = csdmlProfile.getPropValue_desired_5250_cpw_percent();

        Double percent = new Double(0);
        if (interactive != null) {
            BigDecimal csdmlInteractivePercent = new BigDecimal(interactive.toString());
            BigDecimal p5InteractivePercent = csdmlInteractivePercent.movePointLeft(2);
            percent = new Double(p5InteractivePercent.toString());
        }
        pp.setInteractiveCPWPercent(percent);
    }

    /**
     * If the SVD version is not 1.1 then the SAN Volumes are built for the
     * primary VIO Server. If the profile has a redundant partition then the
     * hosted volumes are built for that as well along with the
     * partition->SAN volume connections.
     */
    private void convertVirtualDiskPerf() throws InsulationConversionException {
        if (auditSVDVersion_.equals("1.1") == false) {
            /*
             * Running volume number keeps the SAN volume names unique.
             */
            int volumeNumber = 1;
            for (Iterator profileKeys = viosPrimaryServerScsi_.keySet().iterator(); profileKeys.hasNext();) {
                PartitionSetter primaryPartition = null;
                VIOServerPartitionProfile primaryProfile = (VIOServerPartitionProfile)profileKeys.next();
                primaryPartition = (PartitionSetter)csdmlToiLayerPartition_.get(primaryProfile);
                List refList = primaryProfile.getReferences_VIOServerPartitionProfile_redundant_vios();
                VIOServerPartitionProfile csdmlRedundantProfile = null;
                if ((refList != null) && (refList.isEmpty() == false)) {
                    // Only the first redundant reference of a primary profile is used.
                    Reference ref = (Reference)refList.get(0);
                    csdmlRedundantProfile = (VIOServerPartitionProfile)ref.get_systemObject();
                }
                List primaryServerList = (List)viosPrimaryServerScsi_.get(primaryProfile);
                for (Iterator scsi = primaryServerList.iterator(); scsi.hasNext();) {
                    VirtualSCSIServer scsiServer = (VirtualSCSIServer)scsi.next();
                    List perfList = scsiServer.getReferences_VirtualDiskPerf_requirement();
                    if ((perfList != null) && (perfList.isEmpty() == false)) {
                        VirtualDiskSetter serverVirtualDisk = (VirtualDiskSetter)scsiPeers_.get(scsiServer);
                        for (Iterator perfListIt = perfList.iterator(); perfListIt.hasNext();) {
                            Reference vdpRef = (Reference)perfListIt.next();
                            VirtualDiskPerf csdmlVdp = (VirtualDiskPerf)(Object)vdpRef.get_systemObject();
                            double d = csdmlVdp.getPropValue_virtual_disk_size().doubleValue();
                            String m = csdmlVdp.getPropValue_virtual_disk_size_metric();
                            // Sizes are converted to MB with decimal factors: GB × 1000 and TB ×
                            // 1000000, so 2 GB becomes 2000. Any other metric is taken as MB
                            // unchanged.
                            if (m.equals(VirtualDiskPerf.VIRTUAL_DISK_SIZE_METRIC_GB)) {
                                d = d * 1000;
                            }
                            if (m.equals(VirtualDiskPerf.VIRTUAL_DISK_SIZE_METRIC_TB)) {
                                d = d * 1000000;
                            }
                            // The client profile is the parent of the connected client adapter,
                            // and its parent partition supplies the id put into the volume name.
                            // That id is the one fixupWLECSDML assigned.
                            PartitionProfile clientPartitionProfile = (PartitionProfile)scsiServer.getReference_VirtualSCSIClient_connection().getParent();
                            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)clientPartitionProfile.getParent();
                            String partitionId = csdmlPartition.getPropValue_id().toString();
                            // The server disk already has a slot id here, because
                            // setVirtualSlotIDs ran for every partition in convertPartitions.
                            String slotNumber = serverVirtualDisk.getSlotIDString();
                            String volumeName = constructSANVolumeName(partitionId, slotNumber, volumeNumber++);
                            SANVolume sanVolume = ILayerFactory.createSANVolume(volumeName);
                            ((SANVolumeSetter)sanVolume).setSizeMB(d);

                            ((SANVolumeSetter)sanVolume).setTargetLUN(null);
                            ((SANVolumeSetter)sanVolume).setTargetWorldwideName(null);
                            ((SANVolumeSetter)sanVolume).setUniqueDeviceID(null);
                            ((SANVolumeSetter)sanVolume).setIeeeVolumeName(null);
                            ((SANVolumeSetter)sanVolume).setReservationPolicy(false);
                            serverVirtualDisk.addHostedStorage(sanVolume);
                            primaryPartition.addSANVolume(sanVolume);
                            if (csdmlRedundantProfile != null) {
                                SANVolumeServerMap svm = new SANVolumeServerMap();
                                svm.sanVolume = sanVolume;
                                svm.clientPartition = clientPartitionProfile;
                                List volumeMapList = (List)SANVolumesByRedundantProfile.get(csdmlRedundantProfile);
                                if (volumeMapList == null) {
                                    volumeMapList = new Vector();
                                    volumeMapList.add(svm);
                                    SANVolumesByRedundantProfile.put(csdmlRedundantProfile, volumeMapList);
                                } else {
                                    volumeMapList.add(svm);
                                }

                            }
                        }
                    } else {
                        throw new InsulationConversionException("Virtual disk performance attributes are missing from the data passed by the Workload Estimator");
                    }
                }
            }
            // for each redundant profile
            for (Iterator redundantProfileIt = viosRedundantServerScsi_.keySet().iterator(); redundantProfileIt.hasNext();) {
                VIOServerPartitionProfile redundantProfile = (VIOServerPartitionProfile)redundantProfileIt.next();
                // get its iLayer partition
                PartitionSetter partition = (PartitionSetter)csdmlToiLayerPartition_.get(redundantProfile);
                // for each SCSI server on this redundant profile
                for (Iterator redundantServerScsiIt = viosRedundantServerScsi_.get(redundantProfile).iterator(); redundantServerScsiIt.hasNext();) {
                    VirtualSCSIServer redundantScsiServer = (VirtualSCSIServer)redundantServerScsiIt.next();
                    // Find its client
                    VirtualSCSIClient redundantScsiClient = redundantScsiServer.getReference_VirtualSCSIClient_connection();
                    PartitionProfile clientProfile = (PartitionProfile)redundantScsiClient.getParent();
                    // Look up the SAN volumes built for this redundant profile and attach
                    // those of the same client partition.
                    List clientVolumeList = (List)SANVolumesByRedundantProfile.get(redundantProfile);
                    // A redundant VIOS that no primary names has no recorded volumes, so its
                    // adapters are skipped.
                    if (clientVolumeList == null) {
                        continue;
                    }
                    Iterator clientVolumeListIt = clientVolumeList.iterator();
                    while (clientVolumeListIt.hasNext()) {
                        SANVolumeServerMap svm = (SANVolumeServerMap)clientVolumeListIt.next();
                        SANVolume sanVolume = svm.sanVolume;
                        if (svm.clientPartition == clientProfile) {
                            partition.addSANVolume(sanVolume);
                            ((SANVolumeSetter)sanVolume).addPartition(partition);
                            ((VirtualDiskSetter)scsiPeers_.get(redundantScsiServer)).addHostedStorage(sanVolume);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first audit entry is read. A missing or empty audit array throws, and so does an
     * application name or structure validation name other than "WLE".
     */
    private void convertAuditLog() throws InsulationConversionException {
        AuditLog[] auditLogs = csdmlDataStore_.getAuditLogArray();
        if ((auditLogs == null) || (auditLogs != null && auditLogs.length == 0)) {
            throw new InsulationConversionException("IBM Systems Workload Estimator data does not contain an audit log entry");
        } else {
            auditApplicationName_ = auditLogs[0].getApplicationName();
            auditSVDName_ = auditLogs[0].getStructureValidationName();
            auditSVDVersion_ = auditLogs[0].getStructureValidationVersion();

            if ( (auditApplicationName_.equals("WLE") == false) || (auditSVDName_.equals("WLE") == false) ) {
                throw new InsulationConversionException("Unknown application using the Workload Estimator bridge");
            }
        }
    }

    /**
     * Version "1.1" data always adds a WARNING for the SYSTEM. convertVirtualDiskPerf skips that
     * version, so when any primary VIOS server adapter exists, its SAN volumes are not built and
     * the message adds a data-loss sentence.
     */
    private void checkSVDVersion() throws InsulationConversionException {
        if (auditSVDVersion_.equals("1.1")) {
            // Warn the user that a later version of the tools should be obtained.
            String updateMsg = "Please upgrade to the most recent IBM Systems Workload Estimator application.  ";
            if (viosPrimaryServerScsi_.isEmpty() == false) {
                updateMsg += "Data has been lost while importing this system.";
            }
            ValidationMessage upgradeNotification = new ValidationMessage("WARNING",
                                                                          updateMsg,
                                                                          "SYSTEM",
                                                                          null);
            initialUserMessages_.add(upgradeNotification);
        }
    }

    /**
     * True for every platform before POWER7; only then is convertVirtualDiskPerf run.
     */
    private boolean isPower5OrPower6() {
        return p5System_.getPlatform().isPower7orLater() == false;
    }

    /**
     * Builds the distro version string for the OS lookup. For i5/OS, V5R4 on POWER6 or later
     * becomes "V5R4M5", V6R1 on POWER7 or later becomes "V6R1M1", and any other version gets "M0",
     * for example "V7R1" gives "V7R1M0". AIX/Linux strings come from the handler, and VIOS uses a
     * fixed string. A lookup that raises IllegalArgumentException is rethrown naming the string.
     */
    private OperatingSystem getPartitionOS(PartitionProfile refCsdmlPartitionProfile) throws InsulationConversionException {
        String os = null;

        if (refCsdmlPartitionProfile.getType().equals("PartitionProfile:OS400PartitionProfile") == true) {
            OS400PartitionProfile csdmlOS400PartitionProfile = (OS400PartitionProfile)refCsdmlPartitionProfile;

            i5OS i5os = null;
            // Only the first i5OS reference of the profile is read.
            List i5osl = csdmlOS400PartitionProfile.getRefs(i5OS.CATEGORY, "OperatingSystem:i5OS");
            i5os = (i5OS)((Reference)i5osl.get(0)).get_systemObject();
            String version = i5os.getPropValue_version();

            // On POWER6 or later V5R4 becomes V5R4M5
            if ( (platform_.isPower6orLater() == true) && (version.equals("V5R4")) ) {
                os = version+"M5";
            } else if ( (platform_.isPower7orLater() == true) && (version.equals("V6R1")) ) { // On POWER7 or later V6R1 becomes V6R1M1.
                os = version+"M1";
            } else {
                os = version+"M0";
            }
        } else if (refCsdmlPartitionProfile.getType().equals("PartitionProfile:AIXLinuxPartitionProfile") == true) {
            AIXLinuxPartitionProfile a = (AIXLinuxPartitionProfile)refCsdmlPartitionProfile;
            os = getOSStringForAIXLinuxProfiles(a);
        } else if (refCsdmlPartitionProfile.getType().equals("PartitionProfile:VIOServerPartitionProfile") == true) {
            os = "I/O_Virtual_Server";
        }
        OperatingSystem retVal = null;
        try{
           retVal = OperatingSystemImpl.getFromDistroVersion(os);
        } catch(IllegalArgumentException e){
           throw new InsulationConversionException("Unknown operating system: " + os);
        }
        return retVal;
    }

    /**
     * Counts the profile's SCSI children whose type is the client type. fixupWLECSDML and the
     * unit-choice helpers use a count above zero to class a partition as virtual.
     */
    private int countVirtualClientSCSI(PartitionProfile p) {
        List al = p.getChildren_VirtualSCSI();
        int retVal = 0;
        VirtualSCSI virtualSCSI = null;
        for (int i=0; (al != null) && (i<al.size()); i++) {
            virtualSCSI = (VirtualSCSI)al.get(i);
            if (virtualSCSI.getType() == "VirtualSCSI:VirtualSCSIClient") {
                retVal++;
            }
        }
        return retVal;
    }

    /**
     * Construct an identifier for the SAN volume
     * SVp<partition id 3 digits>v<slot 3 digits>-<volume # 3 digits>
     *
     * @param partitionId
     * @param slotNumber
     * @param volumeNumber is the running volume number
     * @return the SAN volume name
     */
    private String constructSANVolumeName(String partitionId,
                                              String slotNumber,
                                              int volumeNumber) {
            StringBuffer name = new StringBuffer();
        // SV
            name.append("SV");
        // p#
            name.append('p');
        // <partition id>
        String partid = zeroPadNumber(partitionId, 3);
        name.append(partid);
        // v#
            name.append('v');
        // slot id num
        String slot = zeroPadNumber(slotNumber, 3);
        name.append(slot);
        name.append('-');
        // <volume id #>
        String vid = zeroPadNumber(Integer.toString(volumeNumber), 3);
        name.append(vid);

        String nameString = name.toString();

        // return SV[pnnn][vnnn][-nnn]
        return nameString;
    }

    /**
     * Any character other than an ASCII letter, a digit, underscore, hyphen or dot becomes an
     * underscore, so "a b/c" gives "a_b_c".
     */
    String replaceBadCharacters(String devName) {
        // [^a-zA-Z0-9_\-\.] -> acceptable characters
        return devName.replaceAll("[^a-zA-Z0-9_\\-\\.]", "_");
    }

    /**
     * Make sure a string of numeric characters is zero padded up to the
     * intended length. If the string is longer than the intended length,then
     * take the right "length" digits.
     */
    private String zeroPadNumber(String num, int length) {
        StringBuffer out = new StringBuffer();
        if (num.length() > length) {
            /* take the right most length digits */
            int startIndex= num.length() - length;
            out.append(num.substring(startIndex));
        } else {
            int pads = length - num.length();
            for (int i = 0; i < pads; i++) {
                out.append('0');
            }
            out.append(num);
        }
        return out.toString();
    }

    /*
     * Allocate the internal systems definitions.
     */
    private static synchronized void setP5SystemProperties() {
        if (p5SystemProperties_ == null) {
            p5SystemProperties_ = new SystemProperties();
        }
    }

    /**
     * Orders CSDML partitions by ascending id, as assigned in fixupWLECSDML. The private
     * constructor means only code inside WLEConverter can create one, even though the class is
     * public.
     */
    public static class CSDMLPartitionComparator implements Comparator<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition>, Serializable {
        private static final long serialVersionUID = -3348767122699650726L;
        private CSDMLPartitionComparator(){
        }
        /**
         * Sort by partition id.
         *
         * @param part1
         * @param part2
         * @return
         */
        public int compare(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition part1, com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition part2) {
            Integer id1 = part1.getPropValue_id();
            Integer id2 = part2.getPropValue_id();
            return id1.intValue() - id2.intValue();
        }
    }
}
