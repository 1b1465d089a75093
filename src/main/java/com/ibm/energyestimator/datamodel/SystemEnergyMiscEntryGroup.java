/*
 * Ties one system configuration to its energy entry, misc config entry and the lookup tables, and
 * at construction turns the misc entry's key lists into energy entries. The constructor rejects
 * any null argument, then for each component category looks up that category's keys in the energy
 * table, stores the result back on the misc entry and prints any keys reported missing to standard
 * error. It then builds three derived lists: the expansion list on the misc entry, a combined list
 * of every component entry plus the system's own entry, and a disk-only list. The two search
 * methods scan the combined list; the getters hand out the stored references.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class SystemEnergyMiscEntryGroup {

	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}

	private final BasicSystemConfig sysConfig;
	private final EnergyEntry energyEntry;
	private final MiscConfigEntry miscConfigEntry;
	private final EnergyTable energyTable;
	private final MiscConfigTable miscTable;
	private final SystemTable sysTable;
	private final BundleDefinitionTable bundleTable;
	
	/**
	 * Both lists start empty through their initializers and are replaced in the public
	 * constructor; an object made by the private constructor keeps these empty lists.
	 */
	private transient ArrayList<EnergyEntry> mtmSpecificEnergyEntries = new ArrayList<EnergyEntry>();
	private transient ArrayList<EnergyEntry> mtmSpecificDiskEnergyList = new ArrayList<EnergyEntry>();

	private static final String MTM_NODE="MTM";

	private static final String SYS_CONFIG_KEY_ATTRIBUTE_NAME="sysConfigKey";
	private static final String PROC_FEATURE_KEY_ATTRIBUTE_NAME="procFeatureKey";
	private static final String MISC_CONFIG_KEY_ATTRIBUTE_NAME="miscConfigKey";
	private static final String INTERNAL_EXPANSION_KEYS_ATTRIBUTE_NAME="internalExpansionKeys";
	private static final String EXTERNAL_EXPANSION_KEYS_ATTRIBUTE_NAME="externalExpansionKeys";

	// Private no-argument constructor; leaves every field null
	@SuppressWarnings("unused")
	private SystemEnergyMiscEntryGroup() {
		sysConfig = null;
		energyEntry = null;
		miscConfigEntry = null;
		energyTable = null;
		miscTable = null;
		sysTable = null;
		bundleTable = null;
	}

	public SystemEnergyMiscEntryGroup(BasicSystemConfig theConfig, EnergyEntry idInEnergyTable, MiscConfigEntry idInMiscConfigTable, EnergyTable energyTable, MiscConfigTable miscTable, SystemTable sysTable, BundleDefinitionTable bundleTable)
	throws Exception {
		super();
		this.sysConfig = theConfig;
		this.energyEntry = idInEnergyTable;
		this.miscConfigEntry = idInMiscConfigTable;
		this.energyTable = energyTable;
		this.miscTable = miscTable;
		this.sysTable = sysTable;
		this.bundleTable = bundleTable;

		// All seven arguments are required; a missing one raises a plain Exception with no
		// message, so the caller cannot tell which argument was null.
		if (sysConfig == null || energyEntry == null || miscConfigEntry == null
			 || energyTable == null || miscTable == null || sysTable == null || bundleTable == null ) {

			throw new Exception();
		}
		else {
			// The same keysNotFound list is passed to every lookup below, and this constructor
			// never clears it between lookups, so a later message may repeat keys reported for an
			// earlier category unless findEntriesForKey resets it.
			ArrayList<String>	keysNotFound = new ArrayList<String>();
			ArrayList<String>	notFoundUniqueNames = new ArrayList<String>();
			
			// Each block follows one pattern: read the category's keys from the misc entry,
			// resolve them in the energy table, store the resolved list with the matching setter,
			// and report the missing keys.
			miscConfigEntry.setMemoryEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getMemoryKeys(),keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during memory table init:"+keysNotFound);
			}
			miscConfigEntry.setDvdEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getDvdKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during dvd table init:"+keysNotFound);
			}
			miscConfigEntry.setFanEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getFanKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during fan table init:"+keysNotFound);
			}
			miscConfigEntry.setHeaEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getHeaKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during hea table init:"+keysNotFound);
			}
			miscConfigEntry.setPlanarEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getPlanarKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during planar table init:"+keysNotFound);
			}
			miscConfigEntry.setMediaBackplaneEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getMediaBackplaneKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during media backplanetable init:"+keysNotFound);
			}
			miscConfigEntry.setIoAssemblyEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getIoAssemblyKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during ioAssembly table init:"+keysNotFound);
			}
			miscConfigEntry.setScsiEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getScsiKeys(),keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during scsi table init:"+keysNotFound);
			}
			miscConfigEntry.setSasEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getSasKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during sas table init:"+keysNotFound);
			}
			miscConfigEntry.setSasSffEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getSasSffKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during sas sff table init:"+keysNotFound);
			}
			miscConfigEntry.setSsdEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getSsdKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during ssd table init:"+keysNotFound);
			}
			miscConfigEntry.setTapeEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getTapeKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during tape table init:"+keysNotFound);
			}
			miscConfigEntry.setDiskEnclosureEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getDiskEnclosureKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during disk enclosure table init:"+keysNotFound);
			}
			miscConfigEntry.setDiskControllerEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getDiskControllerKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during disk controller table init:"+keysNotFound);
			}
			miscConfigEntry.setIoEnclosureEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getIoEnclosureKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during io enclosure table init:"+keysNotFound);
			}
			miscConfigEntry.setGxThingsEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getGxThingsKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during gx things table init:"+keysNotFound);
			}
			miscConfigEntry.setMiscThingsEnergyList(this.energyTable.findEntriesForKey(miscConfigEntry.getMiscThingsKeys(), keysNotFound));
			if ( keysNotFound.size() != 0) {
				System.err.println("Key not found during misc things table init:"+keysNotFound);
			}

			// This must come after the disk controller and io enclosure setters above, because it
			// copies their resolved lists, disk controller entries first, then io enclosure
			// entries.
			miscConfigEntry.setExpansionEnergyList(new ArrayList<EnergyEntry>());
			miscConfigEntry.getExpansionEnergyList().addAll(miscConfigEntry.getDiskControllerEnergyList());
			miscConfigEntry.getExpansionEnergyList().addAll(miscConfigEntry.getIoEnclosureEnergyList());

			// The 15 is only an initial capacity; the list grows as needed. The order here
			// (memory, fan, planar, hea, dvd and so on) differs from the lookup order above and
			// decides which entry findUniqueNameContainsInMTM finds first. An entry resolved under
			// two categories is added twice, since nothing removes duplicates.
			mtmSpecificEnergyEntries = new ArrayList<EnergyEntry>(15);
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getMemoryEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getFanEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getPlanarEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getHeaEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getDvdEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getMediaBackplaneEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getIoAssemblyEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getScsiEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getSasEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getSasSffEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getSsdEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getTapeEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getDiskEnclosureEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getDiskControllerEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getIoEnclosureEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getGxThingsEnergyList());
				mtmSpecificEnergyEntries.addAll(miscConfigEntry.getMiscThingsEnergyList());
				//
				//	The system's own energy entry goes in too
				//
				mtmSpecificEnergyEntries.add(idInEnergyTable);

			// Disk entries are gathered in the order scsi, sas, sas sff, ssd; the enclosure and
			// controller lists are not included.
			mtmSpecificDiskEnergyList = new ArrayList<EnergyEntry>(15);
				mtmSpecificDiskEnergyList.addAll(miscConfigEntry.getScsiEnergyList());
				mtmSpecificDiskEnergyList.addAll(miscConfigEntry.getSasEnergyList());
				mtmSpecificDiskEnergyList.addAll(miscConfigEntry.getSasSffEnergyList());
				mtmSpecificDiskEnergyList.addAll(miscConfigEntry.getSsdEnergyList());
		}
	}

	/**
	 * @return the sysConfig
	 */
	public final BasicSystemConfig getSysConfig() {
		return sysConfig;
	}

	/**
	 * @return the energyEntry
	 */
	public final EnergyEntry getEnergyEntry() {
		return energyEntry;
	}

	/**
	 * @return the miscConfigEntry
	 */
	public final MiscConfigEntry getMiscConfigEntry() {
		return miscConfigEntry;
	}
	
	@Override
	public String toString() {
		// Produces the desired human model, a colon, then the energy entry's own text; on an
		// object from the private constructor the fields are null, so this throws
		// NullPointerException.
		return sysConfig.getDesiredHumanModel()+":"+energyEntry.toString();
	}
	
	/**
	 * Scans the combined list in its build order and keeps every entry whose type equals the
	 * argument exactly, returning a new list that is empty when nothing matches. A null argument
	 * matches nothing, because equals(null) is false.
	 */
	public final ArrayList<EnergyEntry> findTypesInMTM(String type) {
		//
		//	Note that the entries have do not have to be unique
		//	at this level for there type
		//
		ArrayList<EnergyEntry> entries = new ArrayList<EnergyEntry>();
		for (EnergyEntry entry : mtmSpecificEnergyEntries) {
			String entryType = entry.getType();
			if (entryType.equals(type)) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/**
	 * Returns the first entry, in combined-list order, whose unique name contains the argument as
	 * a substring, or null if none does. For example, "abc" matches a unique name "xabcy". An
	 * empty argument matches the first entry, and a null argument throws NullPointerException from
	 * contains.
	 */
	public final EnergyEntry findUniqueNameContainsInMTM(String entryName) {
		//
		//	Note that the entries have do not have to be unique
		//	at this level for there type
		//
		
		EnergyEntry	answer = null;
		for (EnergyEntry entry : mtmSpecificEnergyEntries) {
			String entryUniqueName = entry.getUniqueName();
			if (entryUniqueName.contains(entryName)) {
				answer = entry;
				break;
			}
		}
		
		return answer;
	}

	
	/**
	 * Just a pass through to the system config
	 * 
	 * @return
	 */
	public String getMatchUpIdentifier() {
		// Delegates with no checks, so the result is whatever the system config reports.
		return sysConfig.getMatchUpIdentifier();
	}

	/**
	 * @return the mtmSpecificEnergyEntries
	 */
	public final ArrayList<EnergyEntry> getMtmSpecificEnergyEntries() {
		// Returns the field itself rather than a copy, so a caller who changes it also changes
		// what the two search methods see.
		return mtmSpecificEnergyEntries;
	}

	/**
	 * @return the energyTable
	 */
	public final EnergyTable getEnergyTable() {
		return energyTable;
	}

	/**
	 * @return the miscTable
	 */
	public final MiscConfigTable getMiscConfigTable() {
		return miscTable;
	}

	/**
	 * @return the sysTable
	 */
	public final SystemTable getSysTable() {
		return sysTable;
	}

	/**
	 * @return the mtmSpecificDiskEnergyList
	 */
	public final ArrayList<EnergyEntry> getMtmSpecificDiskEnergyList() {
		// Returns the live list built in the constructor; changes made by a caller persist in this
		// object.
		return mtmSpecificDiskEnergyList;
	}

	/**
	 * @return the bundleTable
	 */
	public final BundleDefinitionTable getBundleTable() {
		return bundleTable;
	}

}
