/*
 * Scans saved system plan archives, either one file or every ".sysplan"/".zip" file found
 * recursively under a directory, for PCI config spaces that the part information database does not
 * recognise. Each archive's CSDML entry is parsed into a DataStore, its expansion units are fixed
 * up, and its units, slot collections and slots are walked in that order. Unmatched spaces are
 * gathered in one static map keyed by the space's string form, so the report printed by
 * outputNewSpaces covers every plan only when it runs after all of them have been processed.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ObjectReferenceNotFound;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.planimport.csdmlfcr.MachineImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PCIConfigSpaceExtractor {

	/**
	 * Each value holds one record per slot hit, in the fixed order config space, file path, slot
	 * ID, FRUs, CCINs, feature codes; outputNewSpaces reads them back by these indexes.
	 */
	private static Map<String, List<List<Object>>> stringSpaceToRecord = new HashMap<String, List<List<Object>>>();

	public static void main(String[] args) {
		if(args.length == 0) {
			System.out.println("directory [TABBED]");
			System.out.println("where: directory is a directory to recursively search");
			System.out.println("and the optional output format TABBED");
			System.out.println("TABBED will produce a tab delimited list of all the hits");
			return;
		}
		try {
			File fileOrDirectory = new File(args[0]);
			if(fileOrDirectory.isDirectory()) {
				processDirectory(fileOrDirectory);
			} else {
				testSystemPlan(args[0]);
			}
			// Only exactly two arguments select a format; with one or three or more, the report
			// uses the plain layout.
			if(args.length == 2) {
				outputNewSpaces(args[1]);
			} else {
				outputNewSpaces(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void processDirectory(File directory) {
		File[] entries = directory.listFiles();
		for( int i = 0; i < entries.length; i++) {
			String name = entries[i].getName();
			
			// The extension test is case-insensitive, so "PLAN.ZIP" and "a.sysplan" both qualify,
			// and other files are ignored.
			if(entries[i].isFile() && (name.toUpperCase().endsWith(".SYSPLAN") || name.toUpperCase().endsWith(".ZIP"))) {
				testSystemPlan(entries[i].getAbsolutePath());
			} else if(entries[i].isDirectory()) {
				processDirectory(entries[i]);
			}
		}
	}

	private static void testSystemPlan(String filename) {
		// open the plan
		DataStore dataStore = getDataStore(filename);
		
		if(dataStore == null) {
			System.out.println("Skipping file " + filename);
			return;
		} else {
			// Printed without a newline so that outputInfo's MTM and producer text finish the same
			// line.
			System.out.print("Testing " + filename);
		}
		outputInfo(dataStore);

		// fix up the plan that the fcr tooling requires it to be in
		CSDMLEditUtilities csdmlEditUtilities = new CSDMLEditUtilities(dataStore, CSDMLQueryUtilities.getSystem(dataStore), null);
		// The slot walk in searchAllSlots runs on the plan after this fix-up, so it sees the
		// expansion units in the adjusted form.
		csdmlEditUtilities.fixUpExpansionUnits();
		
		searchAllSlots(filename, dataStore);
	}

	private static void outputInfo(DataStore dataStore) {
		String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel(CSDMLQueryUtilities.getSystem(dataStore));
		System.out.print(" MTM: " + mtm);
		String version = getProducingVersion(dataStore);
		System.out.println(" File produced by: " + version);
	}

	/**
	 * Reports only the first audit log entry, joined as application name, a space, then version.
	 */
	private static String getProducingVersion(DataStore dataStore) {
		AuditLog[] auditLogs = dataStore.getAuditLogArray();
		String application = auditLogs[0].getApplicationName();
		String version = auditLogs[0].getApplicationVersion();
		return application + " " + version;
	}
	
	private static DataStore getDataStore(String zipFilename) {
		ZipFile zipFile = null;
		try {
			ZipEntry entry = null;
			zipFile = new ZipFile(zipFilename);
			Enumeration entries = zipFile.entries();
			// Stops at the first entry whose name ends in ".csdml" in any case; if none does,
			// entry is left as the archive's last entry, which is why the name is tested again
			// below.
			while(entries.hasMoreElements()) {
				entry = (ZipEntry) entries.nextElement();
				if(entry.getName().toLowerCase().endsWith(".csdml")) {
					break;
				}
			}
			// no CSDML entry in the archive
			if(entry == null || !entry.getName().toLowerCase().endsWith(".csdml")) {
				return null;
			}
			Driver parser = new Driver();
			parser.parseCSDMLFile(zipFile.getInputStream(entry), "com.ibm.p2v.lvt.csdmlbeans");
			DataStore result = parser.getDataStore();
			zipFile.close();
			return result;
		} catch (IOException e) {
			// Every read or parse failure yields null, which testSystemPlan treats as a file to
			// skip.
			return null;
		} catch (SAXException e) {
			return null;
		} catch (ParserConfigurationException e) {
			return null;
		} catch (ObjectReferenceNotFound e) {
			return null;
		} finally {
			if(zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private static void searchAllSlots(String filename, DataStore dataStore) {
		SystemPlanSetter factory = (SystemPlanSetter) ILayerFactory.createSystemPlan();
		factory.setDataStore(dataStore);
		
		com.ibm.p2v.lvt.csdmlbeans.system.System system = CSDMLQueryUtilities.getSystem(dataStore);
		
		MachineImpl machineImpl = new MachineImpl(system, dataStore);
		Iterator unitIter = machineImpl.getUnitIterator();
		PartInformationFactory partInformationFactory = PartInformationFactory.getInstance();
		// Slots reporting this all-"0000" space are excluded from the report even when the
		// database has no match for it.
		PCIConfigSpace deviceNotFound = new PCIConfigSpace("0000", "0000", "0000",
				"0000", "0000", "00");
		
		// walk all the units
		while(unitIter.hasNext()) {
			Unit unit = (Unit) unitIter.next();

			// walk the slot collection within each unit
			Iterator slotCollectionIter = unit.getSlotCollectionIterator();
			while(slotCollectionIter.hasNext()) {
				SlotCollection slotCollection = (SlotCollection) slotCollectionIter.next();
				
				// walk all the slots within each slot collection
				ListIterator slotIter = slotCollection.getSlotIterator();
				Slot slot = null;
				while(slotIter.hasNext()) {
					slot = (Slot) slotIter.next();
					
					// if slot is null or embedded then there is nothing interesting in it
					if(slot == null || slot.isEmbedded()) {
						continue;
					}
					
					// get the PCI config space
					PartIdentifyingInformation pii = slot.getPartIdentifyingInformation();
					if(pii == null) {
						continue;
					}
					List pciSpaces = pii.getPciConfigSpaces();
					if(pciSpaces == null) {
						continue;
					}
					// Only the first config space listed for a slot is checked; any others are
					// ignored.
					PCIConfigSpace pcis = (PCIConfigSpace) pciSpaces.get(0);
					
					// check to see that this is a new space
					if(partInformationFactory.getPartInformationForPCIConfigSpace(pcis).size() == 0) {
						
						if(!pcis.equals(deviceNotFound)) {
							// make a record for this hit
							List itemList = new ArrayList();
							// Joins unit ID, backplane name and slot name with dashes, so unit
							// "U1", backplane "P1" and slot "C3" give "U1-P1-C3".
							String slotID = unit.getUnitID() + "-" + slotCollection.getBackplaneName() + "-" + slot.getName();
							
							itemList.add(pcis);
							itemList.add(filename);
							itemList.add(slotID);
							itemList.add(pii.getFRUs());
							itemList.add(pii.getCCINs());
							itemList.add(pii.getFeatureCodes());
							
							// Records for equal string forms share one list, so the same space
							// found in several slots or plans is listed once with all its hits.
							List entryList = stringSpaceToRecord.get(pcis.toString());
							if(entryList == null) {
								entryList = new ArrayList();
							}
							entryList.add(itemList);
							stringSpaceToRecord.put(pcis.toString(), entryList);
						}
					}
				}
			}
		}
	}
	
	private static void outputNewSpaces(String format) {
		System.out.println("PCI Config spaces not found in the database:");
		System.out.println("");
		
		boolean outputTabs = false;
		if(format != null) {
			// The match is case-insensitive, so "tabbed" also works; any other value falls back to
			// the plain layout.
			outputTabs = (format.equalsIgnoreCase("TABBED"));
		}
		
		if(outputTabs) {
			System.out.println("PCI Config space\tFileName\tSlot\tFeatureCodeList\tCCIN\tFRUs");
		}
		
		String key = "";
		// The map is a HashMap, so config spaces appear in no particular order.
		for(Iterator iter = stringSpaceToRecord.keySet().iterator(); iter.hasNext(); ) {
			key = (String) iter.next();
			List recordList = stringSpaceToRecord.get(key);
			
			if(!outputTabs) {
				System.out.println("PCI Config Space:" + key);
			}
			for(Iterator recordIter = recordList.iterator(); recordIter.hasNext(); ) {
				List record = (List) recordIter.next();
				
				// output the specific slot occurrence for this PCI Config Space value
				if(outputTabs) {
					String filename = (String) record.get(1);
					// Keeps only the text after the last separator, so "/plans/a.sysplan" prints
					// as "a.sysplan"; with no separator, lastIndexOf gives -1 and the whole name
					// is kept.
					filename = filename.substring(filename.lastIndexOf(File.separatorChar) + 1);
					// Columns follow the header, so feature codes (index 5) come before CCINs (4)
					// and FRUs (3), the reverse of how they were stored.
					System.out.println(key + "\t" + filename + "\t" + record.get(2) + "\t" + record.get(5) + "\t" + record.get(4) + "\t" + record.get(3));
				} else {
					System.out.println("\tFilename: " + record.get(1));
					System.out.println("\tSlot: " + record.get(2));
					System.out.println("\tSlot FC list: " + record.get(5));
					System.out.println("\tSlot CCIN: " + record.get(4));
					System.out.println("\tSlot FRUs: " + record.get(3));
					System.out.println();
				}
			}
		}
	}
}
