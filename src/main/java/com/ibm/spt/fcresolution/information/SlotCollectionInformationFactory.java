/*
 * Creates one shared factory on first use; its constructor picks the slot database from the system
 * property "com.ibm.spt.fcresolution.db". "xml" in any case selects SlotInformationXMLDB, and any
 * other value or no value selects SlotInformationStaticDB, each wrapped in SlotInformationDBCache.
 */
package com.ibm.spt.fcresolution.information;

/**
 * This singleton class creates a list of SlotCollectionInformation elements for different types of units.
 */
public class SlotCollectionInformationFactory {
	
	private static SlotCollectionInformationFactory instance = null;
	private static SlotInformationDB db = null;
	
	private SlotCollectionInformationFactory() {
		String dbType = System.getProperty("com.ibm.spt.fcresolution.db", "static");
		if(dbType.equalsIgnoreCase("xml")) {
			db = new SlotInformationDBCache(new SlotInformationXMLDB());
		} else {
			db = new SlotInformationDBCache(new SlotInformationStaticDB());
		}
		
	}

	/**
	 * Synchronized, so concurrent first calls build the factory and its database only once.
	 */
	static synchronized void initializeInstance() {
		 if (instance == null)
			 instance = new SlotCollectionInformationFactory();
	 }

	 public static SlotCollectionInformationFactory getInstance() {
		 initializeInstance();
		 return instance;
	 }
	 
	 public SlotInformationDB getSlotCollectionDB() {
		return db;
	}
}
