/*
 * Models one desired machine configuration built from processor bricks, internal I/O drawers,
 * external expansion drawers and expansion request data, all tied to the system group chosen
 * through setSem. The ensure and create methods fill the bricks with cores, memory, HEA, media
 * backplane and DVD entries, using the limits in the group's misc config entry. generateBOM walks
 * the bricks, then the I/O drawers, then the expansion drawers, and merges identical parts into
 * counted BOMEntry rows through constructUniqueBOMEntry before sorting them by type. save writes
 * the configuration as one XML node and restore reads it back; restore must match a system group
 * before it rebuilds the child lists. Many methods dereference sem or its misc config entry, so a
 * non-null group has to be set before they are called.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.energyestimator.calculator.EstimateCalculator;
import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;
import com.ibm.estimatorhelpers.systeminfo.BasicDesiredMtmConfigInfo;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Core count, drawers desired and theConfig are not declared in this class; they are inherited
 * from the superclass, and the setters and getters for them are called throughout.
 */
public class DesiredMtmConfigInfo extends BasicDesiredMtmConfigInfo implements SaveRestoreable {

	protected static String copyright(){ return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }
	/**
	 * The selected system group; setSem keeps the inherited theConfig in step with it, and null
	 * means no system is chosen.
	 */
	private SystemEnergyMiscEntryGroup sem;
	/**
	 * save writes external expansion drawers only while this is true and sptCreated is false;
	 * restore sets it to true as soon as one Expansion node is read.
	 */
	private boolean saveExpansionDrawers = false;
	/**
	 * CPU percentage; clearEntries resets it to 100, and restore falls back to 100 when the
	 * attribute is absent.
	 */
	private int desiredCpuPct = 100;
	private String sptSysName;
	private boolean sptCreated;
	private boolean wleCreated;
	/**
	 * Bricks are indexed from 0; the public constructor and clearEntries each leave exactly one
	 * fresh brick here.
	 */
	private ArrayList<BrickConfigInfo> processorBricks = new ArrayList<BrickConfigInfo>(); 
	/**
	 * Internal drawers, created with the drawer type string InternalExpansion, so they match the
	 * tag name restore looks for.
	 */
	private  ArrayList<ExpansionDrawerConfigInfo> ioDrawers=	new ArrayList<ExpansionDrawerConfigInfo>();
	/**
	 * External drawers, created with the type string Expansion; they are written only under the
	 * saveExpansionDrawers rule.
	 */
	private  ArrayList<ExpansionDrawerConfigInfo> expansionDrawers=	new ArrayList<ExpansionDrawerConfigInfo>();
	/**
	 * Transient, so Java serialization skips it; getDisclaimers appends these after the fixed
	 * disclaimers.
	 */
	private transient ArrayList<String> additionalDisclaimers=	new ArrayList<String>();
	private ArrayList<BiblioRef> biblioRefs=	new ArrayList<BiblioRef>();
	/**
	 * Both getters add a default entry when this list is empty, so callers of those getters always
	 * get at least one element.
	 */
	private ArrayList<ExpansionRequestData> expansionRequestData = new ArrayList<ExpansionRequestData>();

	/**
	 * Sets only the core count and a single request entry; it sets no group, adds no brick and
	 * adds no reference list.
	 */
	private DesiredMtmConfigInfo(int CoresDesired) {
		super(CoresDesired);

		this.expansionRequestData.add(new ExpansionRequestData());
	}

	/**
	 * Selects the group first, then adds one brick that holds this object as its owner, then fills
	 * the fixed reading list.
	 */
	public DesiredMtmConfigInfo(SystemEnergyMiscEntryGroup nSem, int coresDesired) {
		super(coresDesired);

		this.expansionRequestData.add(new ExpansionRequestData());

		this.setSem(nSem);
		this.processorBricks.add(new BrickConfigInfo(this));
		// The references are appended in this fixed order, and getBiblioRefs returns the same list
		// object.
		this.addBiblioRef("IBM EnergyScale for POWER7 Processor-Based Systems whitepaper (August 2010)",
				"http://www-03.vendor.example/systems/power/hardware/whitepapers/energyscale7.html");
		
		this.addBiblioRef("EnergyScale Performance Characteristics for IBM POWER7 Systems whitepaper (April 2010)",
		"ftp://public.dhe.vendor.example/common/ssi/sa/wh/n/pow03042usen/POW03042USEN.PDF");

		this.addBiblioRef("Systems Director Active Energy Management and POWER7 demo: Dynamic energy options (February 2010)",
		"http://www.vendor.example/partnerworld/wps/servlet/ContentHandler/VKSH-82Z7YU");
	
		this.addBiblioRef("IBM EnergyScale for POWER6 Processor-Based Systems whitepaper (October 2009)",
		"http://www-03.vendor.example/systems/power/hardware/whitepapers/energyscale.html");
	
		this.addBiblioRef("The Green Data Center: Steps for the Journey redbook (June 2009)",
					"http://www.redbooks.vendor.example/redpapers/abstracts/redp4413.html?Open");
			
		this.addBiblioRef("Implementing IBM Systems Director Active Energy Manager redbook (October 2009)",
					"http://www.redbooks.vendor.example/abstracts/sg247780.html?Open");
				
					this.addBiblioRef("IBM Systems Director Active Energy Manager home page",
					"http://www-03.vendor.example/systems/management/director/plugins/actengmgr/index.html");
				
		this.addBiblioRef("IBM Systems Magazine: The Power of Prediction - Estimating energy requirements for IBM Power Systems (March 2009)",
							"http://www.systemsmag.example/magazine/march09/features/24362p1.aspx");
						
		this.addBiblioRef("Proper Sizing of IT Power and Cooling Loads (July 2009)",
							"http://www.thegreengrid.org/en/Global/Content/white-papers/Proper-Sizing-of-IT-Power-and-Cooling-Loads");
						
		this.addBiblioRef("IBM Systems Magazine: Fundamentals of Energy Monitoring (May 2009)",
							"http://www.systemsmag.example/magazine/may09/webexclusive/25050p1.aspx");
						
		this.addBiblioRef("Implementing an IT energy management plan for real savings (August 2009)",
							"ftp://ftp.software.vendor.example/common/ssi/sa/wh/n/oiw03024usen/OIW03024USEN.PDF");
}
	

	/**
	 * Returns the configuration to a single empty brick with one drawer desired and 100 percent
	 * CPU. The request list is left empty, but the next call to either request-data getter adds a
	 * default entry back. The reference list, the spt and wle flags and the extra disclaimers are
	 * not touched.
	 */
	public void clearEntries() {

		this.setSem(null);
		this.setCoresDesired(0);
		this.setDrawersDesired(1);
		this.setDesiredCpuPct(100);
		this.processorBricks.clear();
		this.processorBricks.add(new BrickConfigInfo(this));
		this.clearExpansionDrawers();
		this.clearIoDrawers();
		this.saveExpansionDrawers = false;
		this.expansionRequestData.clear();

	}

	/**
	 * Returns null while no group is selected; generateBOM and the ensure methods depend on this
	 * entry.
	 */
	public final EnergyEntry getProcFeatureEntry() {

		if (this.sem == null)
			return null;
		return this.sem.getEnergyEntry();

	}

	
	/**
	 * Builds the bill of materials with one row per distinct part and a count. util is a CPU
	 * utilization fraction: at 1.0 the per-core power reduction is zero, and lower values reduce
	 * the wattage charged to active cores. Returns an empty list when no processor feature entry
	 * exists or its n-way increment is zero.
	 */
	public final ArrayList<BOMEntry> generateBOM(double util) {
			
		
		
		// One shared synthetic 3 W entry. It is added four times for each PCI SSD card, and
		// because its key never changes those additions collapse into a single counted row.
		final EnergyEntry ssdfor2055 = new EnergyEntry();
		ssdfor2055.setDcW(3.0);
		ssdfor2055.setDcW_water(0.0);
		ssdfor2055.setFamilyID("DiskSSD");
		ssdfor2055.setFeatureCode("");
		ssdfor2055.setUniqueName("SSD for use with #2055");

		
		// Keyed by the string built in constructUniqueBOMEntry, so repeated parts only increase
		// the count of an existing row.
		HashMap<String, BOMEntry> bomMap = new HashMap<String, BOMEntry>();

		BasicSystemConfig theConfig = this.getTheConfig();

		this.getMtm();
		boolean waterCooled = false;
		// Water cooling is assumed only when a config exists and its orderable major model is F2A.
		// The flag is passed to brick and I/O drawer parts, but external expansion drawers always
		// use false.
		if (theConfig != null && theConfig.getOrderableMajorModel().equals("F2A")) {
			waterCooled = true;
		}
		
		if (this.getProcFeatureEntry() == null)
			return new ArrayList<BOMEntry>();

		boolean turboCorePresent = false;
		int nwayIncrement = this.getProcFeatureEntry().getNwayIncrement();
		// When turbo mode is on, the per-core power delta computed below is doubled.
		if (this.getProcFeatureEntry().isTurboModeEnabled()) {
			turboCorePresent = true;

		}

		if (nwayIncrement == 0)
			return new ArrayList<BOMEntry>();
		
		final MiscConfigEntry miscConfigEntry = this.sem.getMiscConfigEntry();
		int brickCounter = 0;
		
		// Takes the first mtm-specific entry whose type is planar. If there is none, planarEntry
		// stays null and constructUniqueBOMEntry ignores it.
		ArrayList<EnergyEntry> mtmEntries = this.sem.getMtmSpecificEnergyEntries();
		EnergyEntry planarEntry = null;
		for (EnergyEntry entry : mtmEntries) {

			if (entry.getType().equals("planar")) {
				planarEntry = entry;
				break;
			}
		}
		
		// Processes the bricks in index order; being a do-while, the body runs for brick 0 before
		// the count is checked.
		do {

			// Every fans entry is counted once per brick under the type auto, which the final
			// ordering places last.
			for (EnergyEntry entry : mtmEntries) {

				if (entry.getType().equals("fans")) {
					constructUniqueBOMEntry(bomMap,
							"auto",
							entry,
							null,waterCooled);
					
					 

				}
			}
			
			
			
			// For model FHA the planar is counted only for the first brick and without water;
			// every other model counts one planar per brick.
			if (theConfig.getOrderableMajorModel().equals("FHA")) {
		 
				if (brickCounter == 0) {
			constructUniqueBOMEntry(bomMap,
					"planar",
					planarEntry,
					null,false);
				}
			}
			else {
				constructUniqueBOMEntry(bomMap,
						"planar",
						planarEntry,
						null,waterCooled);
			}
			
			
			
			BrickConfigInfo bci = this.getBrickConfig(brickCounter);
			// This branch runs when capacity on demand is enabled or the processor entry has a min
			// or max wattage; only this branch emits active and inactive core rows.
			if (miscConfigEntry.isProcCUOD() || this.getProcFeatureEntry().getMinW() != 0.0 || this.getProcFeatureEntry().getMaxW() != 0.0)
			{
				// Under capacity on demand the brick size is the installed core count, otherwise
				// the active core count; zero falls back to the misc entry's maximum cores.
				int brickSize = bci.getInstalledCores(); 
				
					if (miscConfigEntry.isProcCUOD() == false) 
						brickSize = bci.getCores();
				

				if (brickSize == 0)
				 brickSize = miscConfigEntry.getCoresMax();
				
				// Each n-way group of cores counts as one processor feature. Example: 8 cores with
				// increment 4 gives 2, and with turbo the divisor halves to 2, giving 4.
				int coreComplexes = brickSize / nwayIncrement;
				if (this.getProcFeatureEntry().isTurboModeEnabled()) {
					coreComplexes = brickSize / (nwayIncrement / 2);
				}
				
				for (int i = 0; i < coreComplexes; i++) {
					
					constructUniqueBOMEntry(bomMap,
							"procFeature",
							this.getProcFeatureEntry(),
							null,waterCooled);
					
				}
				
				// Example: max 100 W and min 40 W with increment 4 gives 15 W per core; at util
				// 0.6 this becomes 6 W, and with turbo 12 W. When the difference truncates to zero
				// it is used as it is, without scaling.
				double deltaPower = this.getProcFeatureEntry().getMaxW()  - this.getProcFeatureEntry().getMinW() ;
			
				if ((int)deltaPower != 0) {
									
				deltaPower = deltaPower / nwayIncrement;
				
				deltaPower = deltaPower * (1.0 - util);
				if (turboCorePresent) {
					deltaPower = deltaPower * 2;

				}
				
			
				}
				// The active core entry carries the negative delta. A new object is built for each
				// brick, but the row key ignores the wattage, so later bricks only add to the
				// count and keep the first brick's value.
				EnergyEntry assignedCore = new EnergyEntry();
				
				assignedCore.setDcW(0.0 - deltaPower);
				assignedCore.setDcW_water(0.0);
				assignedCore.setFamilyID("ActivatedCore");
				assignedCore.setFeatureCode("");
				assignedCore.setUniqueName("Active Cores");
				
				int cores = bci.getCores();
				for (int i = 0; i < cores; i++) {
					
					constructUniqueBOMEntry(bomMap,
							"activatedCore",
							assignedCore,
							null,waterCooled);
				}
				// Installed cores beyond the active count are charged at the processor's
				// unactivated wattage. Example: 8 installed and 6 active gives 2 inactive core
				// counts.
				if (brickSize > bci.getCores()) {
					EnergyEntry unAssignedCore = new EnergyEntry();

					
					EnergyEntry procEntry = this.getProcFeatureEntry();

					unAssignedCore.setDcW(procEntry.getDcW_unactivated());
					unAssignedCore.setDcW_water(procEntry.getDcW_water_unactivated());
			
								
					unAssignedCore.setFamilyID("unactivatedCore");
					unAssignedCore.setFeatureCode("");
					unAssignedCore.setUniqueName("Inactive Cores");

					for (int i = 0; i < (brickSize - bci.getCores()) ; i++) {
						constructUniqueBOMEntry(bomMap,
								"unactivatedCore",
								unAssignedCore,
								null,waterCooled);
					}
					
				}
				
			}
			else
			{
				// Without capacity on demand or a wattage range, only the processor feature count
				// is derived, from the active cores, and no core rows are added.
				int brickSize = bci.getCores();
				
				


				
				int coreComplexes = brickSize / nwayIncrement;
				if (this.getProcFeatureEntry().isTurboModeEnabled()) {
					coreComplexes = brickSize / (nwayIncrement / 2);
				}
				
				for (int i = 0; i < coreComplexes; i++) {
					
					constructUniqueBOMEntry(bomMap,
							"procFeature",
							this.getProcFeatureEntry(),
							null,waterCooled);
					
				}
				
			}
			
			
			
			
			constructUniqueBOMEntry(bomMap,
					"HEA",
					bci.getHeaEntry(),
					null,waterCooled);

			// Each DIMM object in a size list adds one count to that size's row; empty lists add
			// nothing.
			if (bci.getDimms512m().size() > 0) {

				for(EnergyEntry entry : bci.getDimms512m()) 
				{

					 
					constructUniqueBOMEntry(bomMap,
							"Memory512",
							entry,
							null,waterCooled);

				}
			}
			
			if (bci.getDimms1g().size() > 0) {

				for(EnergyEntry entry : bci.getDimms1g()) 
				{
					 
					constructUniqueBOMEntry(bomMap,
							"Memory1g",
							entry,
							null,waterCooled);

				}
			}
			if (bci.getDimms2g().size() > 0) {

				for(EnergyEntry entry : bci.getDimms2g()) 
				{
					 
					constructUniqueBOMEntry(bomMap,
							"Memory2g",
							entry,
							null,waterCooled);

				}
			}
			if (bci.getDimms4g().size() > 0) {

				for(EnergyEntry entry : bci.getDimms4g()) 
				{
					 
					constructUniqueBOMEntry(bomMap,
							"Memory4g",
							entry,
							null,waterCooled);

				}
			}
			
			if (bci.getDimms8g().size() > 0) {

				for(EnergyEntry entry : bci.getDimms8g()) 
				{
					 
					constructUniqueBOMEntry(bomMap,
							"Memory8g",
							entry,
							null,waterCooled);

				}
			}
			if (bci.getDimms16g().size() > 0) {

				for(EnergyEntry entry : bci.getDimms16g()) 
				{
					 
					constructUniqueBOMEntry(bomMap,
							"Memory16g",
							entry,
							null,waterCooled);

				}
			}

			if (bci.getDimms32g().size() > 0) {

				for(EnergyEntry entry : bci.getDimms32g()) 
				{
					 
					constructUniqueBOMEntry(bomMap,
							"Memory32g",
							entry,
							null,waterCooled);

				}
			}
			
			MediaInfo myMediaInfo = bci.getMediaInfo();
			
			constructUniqueBOMEntry(bomMap,
					"DVD",
					myMediaInfo.getDvdEntry(),
					null,waterCooled);

			
			constructUniqueBOMEntry(bomMap,
					"Tape",
					myMediaInfo.getTapeEntry(),
					null,waterCooled);

			
			constructUniqueBOMEntry(bomMap,
					"MediaBackPlane",
					myMediaInfo.getMediaBackplaneEntry(),
					null,waterCooled);

			
			
			// getBayEntry returns null for an empty bay, and those bays are skipped; the same
			// applies to the 15k and SSD loops below.
			DiskBayConfigInfo drives = myMediaInfo.getDrives10kConfig();
			for (int j = 0; j < drives.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = drives.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
			}
			
			drives = myMediaInfo.getDrives15kConfig();
			for (int j = 0; j < drives.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = drives.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
			}
			drives = myMediaInfo.getDrivesSSDConfig();
			for (int j = 0; j < drives.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = drives.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
			
			}

			// Build and save PCI only slots
			int availableSlots = miscConfigEntry.getInternalPCIOnlySlots();

			if (myMediaInfo.getMediaBackplaneConfigEntry() != null)
				availableSlots = Math.max(availableSlots, myMediaInfo.getMediaBackplaneConfigEntry().getInternalPCIOnlySlots());

			availableSlots = Math.max(availableSlots, bci.getNumInternalPciSlot());

			
			// Slots without an entry yield null, which constructUniqueBOMEntry ignores.
			for (int i = 0; i < availableSlots; i++){

				EnergyEntry entry = bci.getInternalPciSlot(i);

				constructUniqueBOMEntry(bomMap,
						"PCI",
						entry,
						null,waterCooled);	
				

			}

			// Build and save GX only slots
			availableSlots = miscConfigEntry.getInternalGXOnlySlots();

			if (myMediaInfo.getMediaBackplaneConfigEntry() != null)
				availableSlots = Math.max(availableSlots, myMediaInfo.getMediaBackplaneConfigEntry().getInternalGXOnlySlots());

			for (int i = 0; i < availableSlots; i++){

				EnergyEntry entry = bci.getInternalGxSlot(i);

				constructUniqueBOMEntry(bomMap,
						"PCI",
						entry,
						null,waterCooled);	
			}
				

			// Build and save special PCI/GX slots
			if (miscConfigEntry.isSpecialPCIGXHandling()) {

				// With special handling, the slot count is the larger of the special PCI and GX++
				// counts, raised to the backplane's PCI/GX count when a backplane config exists.
				availableSlots = Math.max(miscConfigEntry.getSpecialPCISlots(), miscConfigEntry.getSpecialGXPlusPlusSlots());

				if (myMediaInfo.getMediaBackplaneConfigEntry() != null)
					availableSlots = Math.max(availableSlots, myMediaInfo.getMediaBackplaneConfigEntry().getNumberInternalPCIGXSlots());

				for (int i = 0; i < availableSlots ; i++){

					EnergyEntry entry = bci.getInternalPciGxSlot(i);


					constructUniqueBOMEntry(bomMap,
							"PCI",
							entry,
							null,waterCooled);	

				}

			}
			else {
				// Build and save internal PCI/GX slots
				availableSlots = miscConfigEntry.getNumberInternalPCIGXSlots();

				if (myMediaInfo.getMediaBackplaneConfigEntry() != null)
					availableSlots = Math.max(availableSlots, myMediaInfo.getMediaBackplaneConfigEntry().getNumberInternalPCIGXSlots());

				for (int i = 0; i < availableSlots ; i++){

					EnergyEntry entry = bci.getInternalPciGxSlot(i);

					constructUniqueBOMEntry(bomMap,
							"PCI",
							entry,
							null,waterCooled);	

				}

			}
			
			// Each PCI SSD card adds four synthetic SSD disk counts plus the feature-code 2055
			// entry from the energy table. When that lookup returns null, only the disk counts are
			// added.
			if (bci.getPciSsdCount() > 0) {
				
				EnergyEntry fc2055 = this.sem.getEnergyTable().findFeatureCode("2055");
				
				for (int i = 0; i < bci.getPciSsdCount(); i++) {
				constructUniqueBOMEntry(bomMap,
						"Disk",
						ssdfor2055,
						null,waterCooled);	
				constructUniqueBOMEntry(bomMap,
						"Disk",
						ssdfor2055,
						null,waterCooled);	
				
				constructUniqueBOMEntry(bomMap,
						"Disk",
						ssdfor2055,
						null,waterCooled);	
				constructUniqueBOMEntry(bomMap,
						"Disk",
						ssdfor2055,
						null,waterCooled);	
				
				
				constructUniqueBOMEntry(bomMap,
						"PCI",
						fc2055,
						null,waterCooled);	
				}
			}
			brickCounter++;
		} while (brickCounter < this.getNumberOfBricks());
		
		// I/O drawers use the water flag. Each contributes its own entry, every slot entry, and
		// the occupied bays of the four disk bay kinds.
		for (int drawerNum = 0; drawerNum < this.getNumberOfIoDrawers(); drawerNum++) {
			
			
			
			ExpansionDrawerConfigInfo edci = this.getIoDrawer(drawerNum);
			constructUniqueBOMEntry(bomMap,
					"Expansion",
					edci.getEngEntry(),
					null,waterCooled);
			
			// Every possible slot is read; empty slots return null and are dropped.
			int slotsAvailable = edci.getPciSlots().getTotalPossibleSlots();
			if (slotsAvailable > 0) {
				 PciSlotsConfigInfo psci = edci.getPciSlots();
				for (int i = 0; i < slotsAvailable; i++) {
					EnergyEntry entry = psci.getSlotEntry(i);
					constructUniqueBOMEntry(bomMap,
							"PCI",
							entry,
							null,waterCooled);

				}
							
			}
			
			DiskBayConfigInfo dbci = edci.getSASDiskBays();
			for (int j = 0; j < dbci.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = dbci.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
				}
			dbci = edci.getSCSIDiskBays();
			for (int j = 0; j < dbci.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = dbci.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
				}
			 dbci = edci.getSASSFFDiskBays();
			for (int j = 0; j < dbci.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = dbci.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
				}
			dbci = edci.getSSDDiskBays();
			for (int j = 0; j < dbci.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = dbci.getBayEntry(j);
			
				if (diskEntry != null) {

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,waterCooled);	
					}
				
				}
			
		}
		
		// External expansion drawers are always counted without water, and each contributes its
		// own entry only when it has one.
		for (int i = 0; i < this.getNumberOfExpansionDrawers(); i++) {
			
			ExpansionDrawerConfigInfo edci = this.getExpansionDrawer(i);
			if (edci.getEngEntry() != null)
			constructUniqueBOMEntry(bomMap,
					"Expansion",
					edci.getEngEntry(),
					null,false);
			
			PciSlotsConfigInfo psci = edci.getPciSlots();
			for (int j = 0; j < psci.getTotalPossibleSlots(); j++) {
				
				EnergyEntry pciEntry = psci.getSlotEntry(j);
				// Slots whose family matches the covered-slot entry are skipped, so covers never
				// appear as PCI parts.
				if (pciEntry != null
						&& pciEntry.getFamilyID().equals(EnergyEntry.COVERED_PCI_SLOT_ENERGY_ENTRY.getFamilyID())==false) {
					
			
					
					constructUniqueBOMEntry(bomMap,
							"PCI",
							pciEntry,
							null,false);
					
					String fc = pciEntry.getFeatureCode();
					
					// A card with one of these three feature codes also adds four counts of the
					// synthetic SSD disk row.
					if (fc.equals("2053") || fc.equals("2054") || fc.equals("2055")) {
					constructUniqueBOMEntry(bomMap,
							"Disk",
							ssdfor2055,
							null,false);	
					constructUniqueBOMEntry(bomMap,
							"Disk",
							ssdfor2055,
							null,false);	
					
					constructUniqueBOMEntry(bomMap,
							"Disk",
							ssdfor2055,
							null,false);	
					constructUniqueBOMEntry(bomMap,
							"Disk",
							ssdfor2055,
							null,false);	
					}
					
				}
				
			}
			
			
			DiskBayConfigInfo diskBay = edci.getSASDiskBays();
			for (int j = 0; j < diskBay.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = diskBay.getBayEntry(j);
				
				
				if (diskEntry != null) {
					

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,false);	
					}
				
			}

			diskBay = edci.getSCSIDiskBays();
			for (int j = 0; j < diskBay.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = diskBay.getBayEntry(j);
				
				
				if (diskEntry != null) {
					

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,false);	
					}
				
			}		
			

			diskBay = edci.getSASSFFDiskBays();
			for (int j = 0; j < diskBay.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = diskBay.getBayEntry(j);
				
				
				if (diskEntry != null) {
					

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,false);	
					}
				
			}			

			diskBay = edci.getSSDDiskBays();
			for (int j = 0; j < diskBay.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = diskBay.getBayEntry(j);
				
				
				if (diskEntry != null) {
					

					constructUniqueBOMEntry(bomMap,
							"Disk",
							diskEntry,
							null,false);	
					}
				
			}						
			// Tape and DVD bays of the drawer are counted under the Tape and DVD types, so they
			// merge with the matching brick media rows when their keys match.
			diskBay = edci.getTapeBays();
			for (int j = 0; j < diskBay.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = diskBay.getBayEntry(j);
				
				if (diskEntry != null) {
					
			
					constructUniqueBOMEntry(bomMap,
							"Tape",
							diskEntry,
							null,false);	
					}
				
			}
			
			diskBay = edci.getDvdBays();
			for (int j = 0; j < diskBay.getTotalPossibleBays(); j++) {
				
				EnergyEntry diskEntry = diskBay.getBayEntry(j);
				
				if (diskEntry != null) {
					
					constructUniqueBOMEntry(bomMap,
							"DVD",
							diskEntry,
							null,false);	
					}
				
			}			
			
		}

		
		
		// The rows are sorted by repeated filtering. Each pass over the order list moves the rows
		// of that type into the result and keeps the rest for the next pass.
		ArrayList<BOMEntry> bomEntries = new ArrayList<BOMEntry>();
		ArrayList<String> currentKeys = new ArrayList<String>();
		Set<String> bomKeys = bomMap.keySet();
		
		for(String key : bomKeys)
		{
			currentKeys.add(key);
		}
		
		// The fixed type order of the bill of materials. Within one type, rows follow HashMap
		// iteration order, which is unspecified.
		String[] order = {"procFeature", "activatedCore",
				"unactivatedCore", "planar", "Memory512", "Memory1g",
				"Memory2g", "Memory4g", "Memory8g", "Memory16g", "Memory32g", "MediaBackPlane", "DVD", "Tape",
				"Disk", "HEA", "PCI", 
				"Expansion", "auto"};
		for (int i=0;i<order.length;i++)
		{
			ArrayList<String> futureKeys = new ArrayList<String>();
			for (String key : currentKeys)
			{
				BOMEntry myBomEntry = bomMap.get(key);
				if (myBomEntry.getType().equals(order[i]))
				{
					bomEntries.add(myBomEntry);
				}
				else
				{
					futureKeys.add(key);
				}
			}
			currentKeys = futureKeys;
		}
		// Rows whose type is not listed are appended last, also in HashMap order.
		for (String key : currentKeys)
		{
			BOMEntry myBomEntry = bomMap.get(key);
			bomEntries.add(myBomEntry);				
		}

		// Only rows typed exactly memory have their count divided by the per-card blocking factor,
		// using integer division: 8 with a factor of 4 gives 2.
		for (BOMEntry entry : bomEntries) {

			if (entry.getType().equals("memory")) {
				entry.setCount(entry.getCount() / this.getMiscConfigEntry().getMemBlockingFactorPerCard());

			}
		}

		return bomEntries;

	}

	/**
	 * Merges one part into the map. The key joins type, unique name, water flag, family ID and
	 * feature code, so the same part with and without water forms two rows. On a repeat only the
	 * count rises, and the first entry object and text are kept. A null entry is ignored.
	 */
	public final static void constructUniqueBOMEntry(HashMap<String, BOMEntry> compressedUsage, String type, EnergyEntry entry,
			String humanText, boolean calcWater) {

		if (entry == null) return;


		final String key = type + ":"
				+ entry.getUniqueName() + ":" + calcWater + ":" + entry.getFamilyID() + ":" + entry.getFeatureCode();

		if (compressedUsage.containsKey(key)) {

			BOMEntry curEntry = compressedUsage.get(key);

			curEntry.incrementCount();
		} else {

			BOMEntry  curEntry = new BOMEntry();
			curEntry.setType(type);
			curEntry.setEnergyEntry(entry);
			curEntry.setCount(1); // start out with one

			curEntry.setCalcWater(calcWater);

			// With no human text given, the row label falls back to the entry's unique name.
			if (humanText == null) 
				curEntry.setHumanText(entry.getUniqueName());
			else
				curEntry.setHumanText(humanText);

			compressedUsage.put(key, curEntry);

		}
	}

	public final int getNumberOfBricks() {

		return this.processorBricks.size();
	}

	/**
	 * Returns null for an index at or past the end; a negative index still throws from ArrayList.
	 */
	public final BrickConfigInfo getBrickConfig(int brickNumber) {

		if (brickNumber >= this.processorBricks.size())
			return null;

		return this.processorBricks.get(brickNumber);
	}		
	/**
	 * Adds a new brick.
	 */
	public final BrickConfigInfo addNewBrick() {

		BrickConfigInfo bci = new BrickConfigInfo(this);

		this.processorBricks.add(bci);
		return bci;
	}


	/**
	 * Reads the node saved by save. Scalar attributes come first, then the group is looked up by
	 * its match-up identifier, and only if it is found are the identification, bricks, drawers and
	 * request data rebuilt. drawersDesired is reset to the brick count at the end in every case.
	 */
	public void restore(Node node) {
		Element element = (Element) node;

		String inputProcs = element.getAttribute(CORES_DESIRED_ATTRIBUTE_NAME);

		// The DOM returns an empty string for a missing attribute, so missing attributes are
		// skipped. A non-numeric value makes Integer.parseInt throw NumberFormatException.
		if (inputProcs != null && inputProcs.length() > 0) {

			this.setCoresDesired(Integer.parseInt(inputProcs));
		}

		String desiredExpDrawers = element.getAttribute(DESIRED_EXPANSION_DRIVES_ATTRIBUTE_NAME);

		if (desiredExpDrawers != null && desiredExpDrawers.length() > 0) {
				// Stored in the first request entry. When a group is found, the request list is
				// cleared and rebuilt below, so this value survives only when no group matches.
				this.getFirstExpansionRequestData().setNumberOfDrives(Integer.parseInt(desiredExpDrawers));
		}
		
		String inputSPTCreated = element.getAttribute(SPT_CREATED_ATTRIBUTE_NAME);

		// Boolean.parseBoolean gives false for a missing or empty attribute, so older files
		// restore as not spt-created.
		this.setSptCreated(Boolean.parseBoolean(inputSPTCreated));
		
		String cpuPct = element.getAttribute(DESIRED_CPU_PCT_ATTRIBUTE_NAME);
		
		if (cpuPct != null && cpuPct.length() > 0) {

			this.setDesiredCpuPct(Integer.parseInt(cpuPct));
		}
		else {
			this.setDesiredCpuPct(100  );
		}
		
		final String inputModel = element.getAttribute(THE_CONFIG_ATTRIBUTE_NAME);

		boolean foundSystem = false;
		// Scans every platform list and stops at the first group whose identifier equals the saved
		// value; the flag makes the outer loop skip the remaining lists after a match.
		final Collection<ArrayList<SystemEnergyMiscEntryGroup>> platformEntries = DataStoreHouse.SUPPORTED_PLATFORMS.values();
		 for (ArrayList<SystemEnergyMiscEntryGroup> platformList : platformEntries) {
        	 
			 
			 if (foundSystem == false)
			 {
          
             for (SystemEnergyMiscEntryGroup sem : platformList)
             {
            	 if ( sem.getMatchUpIdentifier().equals(inputModel)) {
            		 
            		 setSem(sem);
            		 foundSystem = true;
            		 break;
            	 }
             }
			 }
		 }
				 
				

		if (foundSystem) {

			NodeList listOfNodes = element
			.getElementsByTagName("EstimationIdentification");

			// The customer text is cleared first, so a file without an identification node leaves
			// it empty instead of keeping old text.
			this.getEstimationIdentInfo().setCustomerText("");

			// getElementsByTagName searches all descendants, so nested nodes of this name are also
			// restored into the same object, in document order.
			for (int i = 0; i < listOfNodes.getLength(); i++) {
				
				Element ei = (Element) listOfNodes.item(i);
			
					this.getEstimationIdentInfo().restore(ei);
				}
			

			// Restore the bricks
			listOfNodes = element
			.getElementsByTagName("BrickConfigInfo");
			// The bricks are rebuilt from scratch; a file with no brick nodes leaves zero bricks,
			// and drawersDesired then becomes 0.
			this.processorBricks.clear();

			for (int i = 0; i < listOfNodes.getLength(); i++)
			{
				BrickConfigInfo bci = new BrickConfigInfo(this);
				this.processorBricks.add(bci);
				bci.restore((Element) listOfNodes.item(i));
			}

			this.ioDrawers.clear();

			// Restore the Internal Expansion drawers
			listOfNodes = element
			.getElementsByTagName("InternalExpansion");

			for (int i = 0; i < listOfNodes.getLength(); i++) {
				// Drawers start with null entry and config and take their state from restore; list
				// order follows document order.
				ExpansionDrawerConfigInfo edci = new ExpansionDrawerConfigInfo("InternalExpansion", null,null,this);
				this.ioDrawers.add(edci);

				edci.restore((Element) listOfNodes.item(i));
			}

			this.expansionDrawers.clear();
			this.setSaveExpansionDrawers(false);
		
			
				// Restore the external attached expansionDrawers
			listOfNodes = element
			.getElementsByTagName("Expansion");

			for (int i = 0; i < listOfNodes.getLength(); i++) {
				ExpansionDrawerConfigInfo edci = new ExpansionDrawerConfigInfo("Expansion", null,null,this);
				this.expansionDrawers.add(edci);
				// Any restored external drawer turns on saving, so a later save writes the drawers
				// back out.
				this.setSaveExpansionDrawers(true);
				edci.restore((Element) listOfNodes.item(i));
				
			}
			// Restore the expansion request data
			
			listOfNodes = element
				.getElementsByTagName("ExpansionRequestData");
			// The request list is emptied before the nodes are read. With no such nodes it stays
			// empty until one of the getters adds a default entry.
			this.expansionRequestData.clear();
			
			for (int i = 0; i < listOfNodes.getLength(); i++) {
				
				ExpansionRequestData erd = new ExpansionRequestData();
				this.expansionRequestData.add(erd);
				
				erd.restore((Element) listOfNodes.item(i));
				
				
			}
			
				}
	
				else {  
					
				
					// When the model is unknown, the group and theConfig are cleared, but the
					// existing bricks and drawers are kept.
					this.setSem(null);
				}
		

		this.setDrawersDesired(getNumberOfBricks());
	}

	/**
	 * Writes the attributes, closes the start tag, then the children in this order:
	 * identification, bricks, I/O drawers, request data and, conditionally, external drawers.
	 */
	public void save(XMLPageSaveLike xmlPageSave) {
		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		// An empty identifier is written when no config is set; restore then finds no group and
		// clears sem.
		xmlPageSave.addAttribute(THE_CONFIG_ATTRIBUTE_NAME, (this.getTheConfig() == null) ? "" : this.getTheConfig().getMatchUpIdentifier());
		xmlPageSave.addAttribute(CORES_DESIRED_ATTRIBUTE_NAME, this.getCoresDesired());
		xmlPageSave.addAttribute(DESIRED_CPU_PCT_ATTRIBUTE_NAME, this.getDesiredCpuPct());
		xmlPageSave.addAttribute(SPT_CREATED_ATTRIBUTE_NAME, this.isSptCreated());
		xmlPageSave.addAttribute(SAVE_DATE_ATTRIBUTE, DATE_FORMATTER.format(new Date()));
		xmlPageSave.append('>');
		// The identification child is written only when customer text exists, which matches
		// restore clearing that text when the child is absent.
		if (getEstimationIdentInfo().getCustomerText().length() > 0)
		this.getEstimationIdentInfo().save( xmlPageSave);
		for (BrickConfigInfo brick : this.processorBricks)
			brick.save( xmlPageSave);
		
		int drawerCounter = 0;
		// I/O drawers are renumbered 0, 1, 2 in list order before each is written, so the stored
		// numbers always follow list position.
		for (ExpansionDrawerConfigInfo drawer: this.ioDrawers) {
			drawer.setDrawerNumber(drawerCounter);
			drawer.save(xmlPageSave);
			drawerCounter++;
		}

		// The counter is reset so the external drawers are also numbered from 0; the request loop
		// does not use it.
		drawerCounter = 0;
		for (ExpansionRequestData erd : this.expansionRequestData) {
			erd.save(xmlPageSave);
			
		}
		// External drawers are written only when saving is enabled and the configuration was not
		// spt-created.
		if (this.saveExpansionDrawers && this.sptCreated != true) { 
			for (ExpansionDrawerConfigInfo drawer: this.expansionDrawers) {
				drawer.setDrawerNumber(drawerCounter);
				drawer.save(xmlPageSave);
			
				drawerCounter++;
			}
		}
		
		xmlPageSave.endNode(NODE_NAME);
	}

	private static final String NODE_NAME = "DesiredMtmConfigInfo";
	private static final String THE_CONFIG_ATTRIBUTE_NAME = "theConfig";
	private static final String CORES_DESIRED_ATTRIBUTE_NAME = "coresDesired";
	private static final String DESIRED_CPU_PCT_ATTRIBUTE_NAME = "desiredCpuPct";
	private static final String SPT_CREATED_ATTRIBUTE_NAME = "sptCreated";
	private static final String DESIRED_EXPANSION_DRIVES_ATTRIBUTE_NAME = "expDiskDesired";
	private static final String SAVE_DATE_ATTRIBUTE = "saved";
	/**
	 * Formats day, abbreviated English month, year, hour from 1 to 24, minutes and zone offset;
	 * Locale.US fixes the month names.
	 */
	private static final DateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MMM-yyyy kk:mm Z",Locale.US);


	/**
	 * Makes sure there are enough bricks for the desired cores and drawers, and that each brick
	 * has at least one core group. It never removes bricks; removeBricksIfNeeded does that.
	 * Example: 10 cores desired with a brick size of 8 needs ceil(1.25) = 2 bricks, and with 1
	 * drawer desired the result is 2.
	 */
	public final void createBricksIfNeeded(boolean minimalBrickSize) {

		int bricksForCores = 0;
		final MiscConfigEntry iMiscConfigEntry = this.getMiscConfigEntry();
		int brickSize = (int)this.getTheConfig().getSelectionControl().getBrickSize();
		iMiscConfigEntry.isTrulyHaveDrawers();
		// The core step starts as the blocking factor and is halved in turbo mode.
		int nwayIncrement = iMiscConfigEntry.getCoreBlockingFactor();
		if (this.getProcFeatureEntry().isTurboModeEnabled()) {

			nwayIncrement = nwayIncrement/2;
	}

	boolean allowUnallocated = false;
	// Under capacity on demand with a nonzero unactivated wattage, cores can be assigned one at a
	// time.
	if (iMiscConfigEntry.isProcCUOD() && this.getProcFeatureEntry().getDcW_unactivated() != 0.0) {

		nwayIncrement = 1;
		allowUnallocated = true;

	}

		// With a brick size of zero, the number of bricks comes only from drawersDesired.
		if (brickSize > 0) {
			bricksForCores = (int)Math.ceil(((double)this.getCoresDesired() / (double)brickSize));



		}

		final int newNumOfBricks = Math.max(bricksForCores, this.getDrawersDesired());
		
		// The step is clamped between the minimum cores and the brick size. Example: step 2,
		// minimum 4 and size 8 gives 4; a brick size of 0 gives 0.
		nwayIncrement = Math.max(nwayIncrement, iMiscConfigEntry.getCoresMin());
		nwayIncrement = Math.min(nwayIncrement,brickSize);
		
		// Desired cores are raised to at least one step, so a request for 0 becomes one core
		// group.
		if (this.getCoresDesired() < nwayIncrement)
			this.setCoresDesired(nwayIncrement);
		int brickCounter = 0;
		do {
			BrickConfigInfo bci = this.getBrickConfig(brickCounter);
			// Missing bricks are appended and given default memory, with the too-many and too-few
			// DIMM flags cleared.
			if (bci == null) {
				this.addNewBrick();
				bci = this.getBrickConfig(brickCounter);
				this.initializeMemory(bci);
				bci.setTooManyDimmsUsed(false);
				bci.setTooFewDimmsUsed(false);
			 }
			
			// Only bricks with no cores receive the step; bricks that already have cores keep
			// their count.
			if (bci.getCores() == 0)
				bci.setCores(nwayIncrement);
	
		
			

			brickCounter++;


		} while (brickCounter < newNumOfBricks);

	}
	
	/**
	 * Drops trailing bricks until the count matches drawersDesired. Example: 4 bricks with 2
	 * desired removes index 3, then index 2.
	 */
	public final void removeBricksIfNeeded() {

		final int newNumOfBricks = this.getDrawersDesired();
			
		if (newNumOfBricks < this.getNumberOfBricks())
		{
			for (int i = this.getNumberOfBricks(); i > newNumOfBricks; i--)
			{
				this.processorBricks.remove(i - 1);
			}
		}
		
	}
	
	/**
	 * Keeps theConfig in step with the group: null clears both, otherwise theConfig becomes the
	 * group's system config.
	 */
	public void setSem(SystemEnergyMiscEntryGroup nSem) {
		if (nSem == null) {
			this.setTheConfig(null);
		}
		else {
		this.setTheConfig(nSem.getSysConfig());
		}
		sem =  nSem;
	}

	public final MiscConfigEntry getMiscConfigEntry() {

		if (this.sem == null) 
			return null;
		return this.sem.getMiscConfigEntry();
	}

/**
 * Adds processors as necessary to cover the number of cores desired
 */
	public void ensureDesiredCoresCovered() {
		
		int totalCoresConfigured = 0;
		final MiscConfigEntry iMiscConfigEntry = this.getMiscConfigEntry();
		int brickSize = (int)this.getTheConfig().getSelectionControl().getBrickSize();
		int nwayIncrement = iMiscConfigEntry.getCoreBlockingFactor();
		// Under capacity on demand with unactivated wattage, the step becomes single cores, which
		// also enables the trim pass at the end.
		if (iMiscConfigEntry.isProcCUOD() && this.getProcFeatureEntry().getDcW_unactivated() != 0.0) {

			nwayIncrement = 1;
	}
		nwayIncrement = Math.max(1, nwayIncrement);
		// see how many cores are currently configured.
		for (int i = 0; i < this.getNumberOfBricks(); i++) {

			BrickConfigInfo bci = this.getBrickConfig(i);
			totalCoresConfigured += bci.getCores();
			bci.setInstalledCores(brickSize);
		}
		
		// The turbo halving comes after the capacity-on-demand check, and max(1, …) keeps a
		// single-core step at 1.
		if (this.getProcFeatureEntry().isTurboModeEnabled()) {
			 
			nwayIncrement = Math.max(1, nwayIncrement/2);
	}
		
		// if no brick size
		if (brickSize == 0) {
			BrickConfigInfo bci = this.getBrickConfig(0);
			do {
				if (totalCoresConfigured >= this.getCoresDesired())
					break;
				bci.setCores(bci.getCores() + nwayIncrement);
				totalCoresConfigured += nwayIncrement;
				
			} while (totalCoresConfigured < this.getCoresDesired());
			
			return;
		}

		// I have a brick size - add proper number of bricks
		while (this.getNumberOfBricks() * brickSize  < this.getCoresDesired() ) {
			BrickConfigInfo bci = this.addNewBrick();
			totalCoresConfigured += bci.getCores();
			bci.setInstalledCores(brickSize);
		}

		while (totalCoresConfigured < this.getCoresDesired() ) {
			
			// Each pass stops early once the total reaches the target; bricks already at the brick
			// size are skipped.
			for (int i = 0; i < this.getNumberOfBricks(); i++) {

			BrickConfigInfo bci = this.getBrickConfig(i);
			if (bci.getCores() < brickSize) {
				bci.setCores(bci.getCores() + nwayIncrement);
				totalCoresConfigured += nwayIncrement;		
				if (totalCoresConfigured >= this.getCoresDesired() )
					break;
				}
			}
			
		}
		
		// Deal with CUOD - if current number of cores > desired, turn off some.
		if (nwayIncrement == 1 && totalCoresConfigured > this.getCoresDesired()) {

			int minCoresPerBrick = Math.max(1, this.sem.getMiscConfigEntry().getMinCUoDcoresPerBrick());
			while (totalCoresConfigured > this.getCoresDesired() ) {

				boolean deactivatedCore = false;
				for (int i = this.getNumberOfBricks() - 1; i >= 0; i--) {

					final BrickConfigInfo bci = this.getBrickConfig(i);
					if (bci.getCores() > minCoresPerBrick)
					{
						bci.setCores(bci.getCores() - nwayIncrement);
						totalCoresConfigured -= nwayIncrement;
						deactivatedCore = true;

						if (totalCoresConfigured <= this.getCoresDesired() )
							break;

					}

				}

				if (deactivatedCore == false)
					break;
			}

		}

	}
	
	/**
	 * Every brick gets the first HEA entry in the list, replacing any earlier choice; an empty
	 * list leaves the bricks unchanged.
	 */
	public void ensureHeaConfigured() {

		ArrayList<EnergyEntry> heaAdapters = this.getMiscConfigEntry().getHeaEnergyList();
		if (heaAdapters.size() > 0)
		{
			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				final BrickConfigInfo bci = this.getBrickConfig(i);

				bci.setHeaEntry(heaAdapters.get(0));
			}
		}
	}

	/**
	 * Every brick's media backplane is set to the first entry in the list; an empty list changes
	 * nothing.
	 */
	public void ensureMediaBackplaneConfigured() {

		ArrayList<EnergyEntry> mediaBackPlanes = this.getMiscConfigEntry().getMediaBackplaneEnergyList();
		if (mediaBackPlanes.size() > 0)
		{
			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				final BrickConfigInfo bci = this.getBrickConfig(i);

				bci.getMediaInfo().setMediaBackplaneEntry(mediaBackPlanes.get(0));

			}
		}
	}
	
	/**
	 * A DVD is added only when one is required and no brick has one yet, and then only to brick 0,
	 * using the first DVD entry.
	 */
	public void ensureDvdConfigured() {

		if (this.getMiscConfigEntry().isDvdRequired()) {
			boolean needToAddDvd = true;
			for (int i = 0; i < this.getNumberOfBricks(); i++) {
				
				BrickConfigInfo bci = this.getBrickConfig(i);
				if (bci.getMediaInfo().getDvdEntry() != null){
					needToAddDvd = false; 
					break;
				}
				
			}
			
			if (needToAddDvd) {
				
				ArrayList<EnergyEntry> dvdEntries = this.getMiscConfigEntry().getDvdEnergyList();
				if (dvdEntries.size() > 0)
				{
					
					BrickConfigInfo bci = this.getBrickConfig(0);
					bci.getMediaInfo().setDvdEntry(dvdEntries.get(0));
					
				}
			}
		}
		
	}

	
	/**
	 * Method ensureMemoryCovered.
	 * @param memoryMB
	 */
	public void ensureMemoryCovered(int memoryMB)   {

		final MiscConfigEntry miscConfigEntry = this.sem.getMiscConfigEntry();

		// convert to GB
		int memoryGB = 1;
		// Rounds megabytes up to whole gigabytes with a minimum of 1: 1024 gives 1, 1025 gives 2,
		// and 0 or less gives 1.
		int tempMemory = memoryMB - 1024;
		while (tempMemory > 0) {
			tempMemory = tempMemory - 1024;

			memoryGB++;
		}

		// Split across bricks, rounded up. Example: 5 GB over 2 bricks gives 3 GB each. Needs at least
		// one brick.
		final int memoryPerBrick = (memoryGB + this.getNumberOfBricks() - 1) / this.getNumberOfBricks();

		final int blockingFactor = miscConfigEntry.getMemBlockingFactorPerCard();
		int dimmSlots = miscConfigEntry.getAvailableDimmSlots();
		if (miscConfigEntry.getMemoryCardsAvailable() > 1) {
			dimmSlots = dimmSlots * miscConfigEntry.getMemoryCardsAvailable();
		}

		// A size counts as supported when its feature code string has at least four characters.
		boolean supports1g = miscConfigEntry.getFC1G().length() >= 4;
		boolean supports2g = miscConfigEntry.getFC2G().length() >= 4;
		boolean supports4g = miscConfigEntry.getFC4G().length() >= 4;
		boolean supports8g = miscConfigEntry.getFC8G().length() >= 4;
		boolean supports16g = miscConfigEntry.getFC16G().length() >= 4;
		boolean supports32g = miscConfigEntry.getFC32G().length() >= 4;
		int numDimms = 0;


		// Use the smallest DIMM size that covers the memory
		numDimms = calcMinNumDimms( supports1g, 1.0, blockingFactor, dimmSlots, memoryPerBrick);
		if (numDimms > 0) {

			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				BrickConfigInfo bci = this.getBrickConfig(i);
				this.addMemoryDimms(bci.getDimms1g(), numDimms, miscConfigEntry.getFC1G());
				
			}
			return;
		}
		
		numDimms = calcMinNumDimms( supports2g, 2.0, blockingFactor, dimmSlots, memoryPerBrick);
		if (numDimms > 0) {

			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				BrickConfigInfo bci = this.getBrickConfig(i);
				this.addMemoryDimms(bci.getDimms2g(), numDimms, miscConfigEntry.getFC2G());
				
			}
			return;
		}

		// Use 4GB, if available
		
		numDimms = calcMinNumDimms( supports4g, 4.0, blockingFactor, dimmSlots, memoryPerBrick);
		
		if (numDimms > 0) {

			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				BrickConfigInfo bci = this.getBrickConfig(i);
				this.addMemoryDimms(bci.getDimms4g(), numDimms, miscConfigEntry.getFC4G());
				
			}
			return;
		}

		numDimms = calcMinNumDimms( supports8g, 8.0, blockingFactor, dimmSlots, memoryPerBrick);
		
		if (numDimms > 0) {

			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				BrickConfigInfo bci = this.getBrickConfig(i);
				this.addMemoryDimms(bci.getDimms8g(), numDimms, miscConfigEntry.getFC8G());
				
			}
			return;
		}

		numDimms = calcMinNumDimms( supports16g, 16.0, blockingFactor, dimmSlots, memoryPerBrick);
		
		if (numDimms > 0) {

			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				BrickConfigInfo bci = this.getBrickConfig(i);
				this.addMemoryDimms(bci.getDimms16g(), numDimms, miscConfigEntry.getFC16G());
				
			}
			return;
		}

		numDimms = calcMinNumDimms( supports32g, 32.0, blockingFactor, dimmSlots, memoryPerBrick);
		
		if (numDimms > 0) {

			for (int i = 0; i < this.getNumberOfBricks(); i++) {

				BrickConfigInfo bci = this.getBrickConfig(i);
				this.addMemoryDimms(bci.getDimms32g(), numDimms, miscConfigEntry.getFC32G());
				
			}
			return;
		}

		
	}
	
	public void clearMemory() {
		for (int i = 0; i < this.getNumberOfBricks(); i++) {

			BrickConfigInfo bci = this.getBrickConfig(i);
				bci.clearMemory();
		}
	}

	/**
	 * Gives a brick with no memory the minimum gigabytes, trying 2 GB DIMMs first and larger sizes
	 * after; 1 GB DIMMs are not tried here. The DIMM count is also recorded in the brick's input
	 * field for that size.
	 */
	public void initializeMemory(BrickConfigInfo bci)  {

		MiscConfigEntry miscConfigEntry = this.sem.getMiscConfigEntry();
		this.sem.getMtmSpecificEnergyEntries();

		int blockingFactor = miscConfigEntry.getMemBlockingFactorPerCard();
		int dimmSlots = miscConfigEntry.getAvailableDimmSlots();
		if (miscConfigEntry.getMemoryCardsAvailable() > 1) {
			dimmSlots = dimmSlots * miscConfigEntry.getMemoryCardsAvailable();
		}
		
		int minGB = miscConfigEntry.getMinGB();

		if (bci.getTotalMemoryConfiguredGB() == 0) {

			boolean supports2g = miscConfigEntry.getFC2G().length() >= 4;
			boolean supports4g = miscConfigEntry.getFC4G().length() >= 4;
			boolean supports8g = miscConfigEntry.getFC8G().length() >= 4;
			boolean supports16g = miscConfigEntry.getFC16G().length() >= 4;
			boolean supports32g = miscConfigEntry.getFC32G().length() >= 4;

			int numDimms = 0;
		
			// Use 2GB if available

			numDimms = calcMinNumDimms( supports2g, 2.0, blockingFactor, dimmSlots, minGB);
			if (numDimms > 0) {
				
				this.addMemoryDimms(bci.getDimms2g(), numDimms, miscConfigEntry.getFC2G());
				bci.setInput2g(Integer.toString(numDimms));
				return;
			 }

			
			// Use 4GB, if available
			
			numDimms = calcMinNumDimms( supports4g, 4.0, blockingFactor, dimmSlots, minGB);
			if (numDimms > 0) {
				
				this.addMemoryDimms(bci.getDimms4g(), numDimms, miscConfigEntry.getFC4G());
				bci.setInput4g(Integer.toString(numDimms));
				return;
			 }

			numDimms = calcMinNumDimms( supports8g, 8.0, blockingFactor, dimmSlots, minGB);
			if (numDimms > 0) {
				this.addMemoryDimms(bci.getDimms8g(), numDimms, miscConfigEntry.getFC8G());
				bci.setInput8g(Integer.toString(numDimms));
				return;
			 }

			numDimms = calcMinNumDimms( supports16g, 16.0, blockingFactor, dimmSlots, minGB);
			if (numDimms > 0) {
				this.addMemoryDimms(bci.getDimms16g(), numDimms, miscConfigEntry.getFC16G());
				bci.setInput16g(Integer.toString(numDimms));
				return;
			 }

		
			numDimms = calcMinNumDimms( supports32g, 32.0, blockingFactor, dimmSlots, minGB);
			if (numDimms > 0) {
				this.addMemoryDimms(bci.getDimms32g(), numDimms, miscConfigEntry.getFC32G());
				bci.setInput32g(Integer.toString(numDimms));
				return;
			 }
			
		}
	}
	
	/**
	 * Steps the DIMM count by the blocking factor up to the slot total and returns the first count
	 * whose capacity meets the target. Returns 0 when the size is unsupported or nothing fits.
	 * Example: 4 GB DIMMs, factor 4, 16 slots and target 20: 4 DIMMs give 16 GB and 8 give 32 GB,
	 * so the result is 8.
	 */
	private int calcMinNumDimms(boolean supported, double memorySizeGB, int blockingFactor, int dimmSlots, int targetAmount) {
		
		if (supported) {
			int dimmsTried = blockingFactor;

			while (dimmsTried <=  dimmSlots) {

				int memory = (int) (memorySizeGB * dimmsTried);

				if (memory >= targetAmount)
					return dimmsTried;

				dimmsTried = dimmsTried + blockingFactor;

			}
		}
		
		return 0;
	}

	/**
	 * Appends num references to one memory energy entry. The entry is the first in the list unless
	 * an entry's feature code equals the given code, or, failing that, equals one of the
	 * comma-separated codes tried in order. An empty list adds nothing.
	 */
	public void addMemoryDimms(ArrayList<EnergyEntry>tempMem, int num, String featureCode) {
		
		ArrayList<EnergyEntry> memoryEntries = this.getMiscConfigEntry().getMemoryEnergyList();
		
		if (memoryEntries.size() > 0) {
			
			EnergyEntry actualMemoryEntry = memoryEntries.get(0);
			
			if (memoryEntries.size() > 1) {
				// see if I can find a match for the feature code
				boolean foundit = false;
				for (EnergyEntry entry : memoryEntries) {
					if (entry.getFeatureCode().equals(featureCode)) {
						actualMemoryEntry = entry;
						foundit = true;
						break;
					}
				}
				
				if (foundit == false) {
					
					// could be a list of codes, parse it
					final StringTokenizer st = new StringTokenizer(featureCode, ",");

					while (foundit == false && st.hasMoreTokens()) {

						final String fc = ((String) st.nextElement()).trim();

						for (EnergyEntry entry : memoryEntries) {
							if (entry.getFeatureCode().equals(fc)) {
								actualMemoryEntry = entry;
								foundit = true;
								break;
							}
						}

					}
					
				}
			}
			
			for (int i = 0; i < num; i++) {
				tempMem.add(actualMemoryEntry);
			}
		}
		
	}
	
	/**
	 * Appends an external drawer built from the given entry and config, and returns it.
	 */
	public ExpansionDrawerConfigInfo addExpansionDrawer(EnergyEntry engEntry, final MiscConfigEntry miscConfig) {
		ExpansionDrawerConfigInfo drawer = new ExpansionDrawerConfigInfo("Expansion", engEntry, miscConfig, this);
		this.expansionDrawers.add(drawer);
		return drawer;
	}

	public void clearExpansionDrawers() {
		this.expansionDrawers.clear();
	}

	public int getNumberOfExpansionDrawers() {

		return this.expansionDrawers.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an invalid index, unlike getBrickConfig.
	 */
	public ExpansionDrawerConfigInfo getExpansionDrawer(int drawerNumber) {

		return this.expansionDrawers.get(drawerNumber);
	}
		
	public ExpansionDrawerConfigInfo addIoDrawer(EnergyEntry engEntry, final MiscConfigEntry miscConfig) {
		
		return this.insertIoDrawer(engEntry, miscConfig, this.ioDrawers.size() );

		
	}
	
	/**
	 * Clamps the position to the range 0 to size, so out-of-range requests insert at an end. Slot
	 * 0 of the new drawer always gets the misc PCI entry.
	 */
	public ExpansionDrawerConfigInfo insertIoDrawer(EnergyEntry engEntry, final MiscConfigEntry miscConfig, int position) {
				
		if (position > this.ioDrawers.size()) {
			position = this.ioDrawers.size();
		}
		else	if (position < 0) {
			position = 0;
		}
		ExpansionDrawerConfigInfo drawer = new ExpansionDrawerConfigInfo("InternalExpansion", engEntry, miscConfig, this);
		this.ioDrawers.add(position, drawer);
		// Put the misc PCI entry in the first slot
		
		drawer.getPciSlots().setSlotEntry(0,PciSlotsConfigInfo.GET_PCI_MISC(this));
		
		return drawer;
	}
		
	public ExpansionDrawerConfigInfo addIoDrawer(String featureCode) {
		
		return this.insertIoDrawer(featureCode, this.ioDrawers.size());
		
		
	}
	
	/**
	 * Looks up the drawer entry among the mtm-specific entries first, then in the energy table;
	 * the misc config comes from the config table by the same code.
	 */
	public ExpansionDrawerConfigInfo insertIoDrawer(String featureCode, int position) {
				
		ArrayList<EnergyEntry> energyEntries = this.sem.getMtmSpecificEnergyEntries();
		EnergyEntry engEntry = null;
		for (EnergyEntry entry : energyEntries) {
			
			if (entry.getFeatureCode().equals(featureCode)) {
				engEntry = entry;
				break;
			}
		}
		
		if (engEntry == null)
			engEntry = this.sem.getEnergyTable().findFeatureCode(featureCode);
		
		MiscConfigEntry miscConfig = this.sem.getMiscConfigTable().findEntry(featureCode);
		
		return insertIoDrawer(engEntry, miscConfig, position);
	}
		
	public void clearIoDrawers() {
		
		this.ioDrawers.clear();
	}

	public int getNumberOfIoDrawers() {
		
		return this.ioDrawers.size();
	}

	public ExpansionDrawerConfigInfo getIoDrawer(int drawerNumber) {
		
		return this.ioDrawers.get(drawerNumber);
	}
		
	/**
	 * Any exception from the removal, such as an invalid index, is discarded, so the call then
	 * does nothing; the three remove methods below behave the same way.
	 */
	public void removeIoDrawer(int drawerNumber)  {
		try {
			this.ioDrawers.remove( drawerNumber);
		}	catch (Exception e) { }
	
		
	}
	
	public void removeExpansionDrawer(int drawerNumber)  {
		try {
			this.expansionDrawers.remove(drawerNumber);
		}	catch (Exception e) { }
	
		
	}
	
	public void removeExpansionDrawerRequest(int drawerNumber)  {
		try {
			this.expansionRequestData.remove(drawerNumber);
		}	catch (Exception e) { }
	
		
	}

	public void removeBrick(int brickNumber)  {
		try {
			this.processorBricks.remove(brickNumber);
		}	catch (Exception e) { }
	
		
	}
	
	public final boolean isSptCreated() {
		return sptCreated;
	}

	public final void setSptCreated(boolean sptCreated) {
		this.sptCreated = sptCreated;
	}

	public final String getSptSysName() {
		return sptSysName;
	}

	public final void setSptSysName(String sptSysName) {
		this.sptSysName = sptSysName;
	}

	public final boolean isWleCreated() {
		return wleCreated;
	}

	public final void setWleCreated(boolean wleCreated) {
		this.wleCreated = wleCreated;
	}

	/**
	 * Builds a new disclaimer list on each call: fixed texts first, then utilization and WLE
	 * texts, then at most one inactive-core text, and finally the extra disclaimers.
	 */
	public final ArrayList<String> getDisclaimers( EstimateCalculator calculator ) {
		
		final ArrayList<String> disclaimers = new ArrayList<String>();
		
		disclaimers.add("This is an estimate only.  Actual results may vary.");
		disclaimers
				.add("This energy estimate is based on default settings for IBM EnergyScale technology unless specified otherwise.  Using Active Energy Manager to specify Static or Dynamic Power Saver Modes may significantly reduce energy consumption.");
		disclaimers
				.add("Data used for this energy estimate was collected in an ambient temperature environment using redundant power supplies with system resources operating near maximum levels, unless specified otherwise in the table above.");

		// The general utilization text appears only when utilization is not 1.0 and the
		// configuration was not WLE-created.
		if (calculator != null && calculator.getUtilizationPct() != 1.0 && this.isWleCreated() == false) {

			disclaimers.add("At least one energy estimate above has been adjusted for an expected CPU utilization.  Energy requirements for the processor cores were adjusted based on the expected CPU utilization.");

		}

		disclaimers.add("The calculated energy estimate is an expected, typical value for this system configuration under normal environmental operating conditions.  It should  not  be used in planning the electrical supply infrastructure.  The maximum power usage for a system, usually found in site and hardware planning guides, should be used for electrical circuit design and planning.");
		disclaimers.add("The number of memory DIMMs and their placement may impact system performance.");
		disclaimers
				.add("If the term 'Inactive Cores' is not included in the list of Included Features or Hardware line items, then an adjustment has not been made to reduce the energy estimate for Inactive versus Active cores.");

		disclaimers
				.add("The use of this Program and the Program Results are licensed under IBM's "
					+ "International License Agreement for Non-Warranted Programs and the terms that apply to IBM Systems "
				+ "Workload Estimator, IBM Systems Energy Estimator, and IBM Systems Workload Estimator Developer. To view the applicable terms and "
				+ "conditions, go to http://www.vendor.example/software/sla/ and search on 'IBM Systems Workload Estimator'. ");

		if (this.isWleCreated()) {

			disclaimers
					.add("The disk configuration for the system description above may be different from the disk preferences specified in the Workload Estimator. To specify different disk preferences, consider using the Energy Estimator user interface or importing configurations from e-config or System Planning Tool.");

			if (calculator != null && calculator.getUtilizationPct() != 1.0
					&& this.getProcFeatureEntry().getMaxW() != 0) {

				// The percentage is truncated: a utilization of 0.655 prints as 65.
				disclaimers
						.add("At least one energy estimate above has been adjusted for a projected CPU utilization ("
								+ (int) (calculator.getUtilizationPct() * 100)
								+ "%) which is based on a workload defined in WLE.  Energy requirements for the processor cores were adjusted based on the projected CPU utilization. Energy requirements for other system components are projected near maximum levels.");
			}

			if (this.getNumberOfExpansionDrawers() > 0) {

				disclaimers
						.add("The estimated energy value reflects a system configuration that has been adjusted to include 15k disk drives. Please refer to the Included features section for details.");

			}
		}

		if (this.sem != null) {

			EnergyEntry procFeatureEntry = this.sem.getEnergyEntry();
			MiscConfigEntry miscConfigEntry = this.sem.getMiscConfigEntry();

			// The inactive-core text is considered only when the processor entry has zero
			// unactivated wattage. It is added once, for the first brick with fewer active cores
			// than its size.
			if (procFeatureEntry != null && procFeatureEntry.getDcW_unactivated() == 0.0 ) {

				for (int i = 0; i < this.getNumberOfBricks(); i++) {

					BrickConfigInfo bci = this.getBrickConfig(i);

					int brickSize= bci.getInstalledCores(); 
					

					if (miscConfigEntry.isProcCUOD() == false)
						brickSize = bci.getCores();
					
					if (brickSize == 0)
					 brickSize = miscConfigEntry.getCoresMax();

					if (bci.getCores() < brickSize) {

						disclaimers
								.add("This Estimated energy value is for a system configuration which includes non-active processor cores.  An energy estimate is not included for non-active cores.  If the non-active cores will be powered on, they should be counted in the \"Cores\" input field on the System configuration screen.");

						break;
					}

				}
			}

		}
		
		disclaimers.addAll(this.getAdditionalDisclaimers());
		return disclaimers;		
	}
	
	public final void addDisclaimer(String disclamerText) {

		this.additionalDisclaimers.add(disclamerText);
	}

	private final ArrayList<String> getAdditionalDisclaimers() {

		return this.additionalDisclaimers;
	}
	/**
	 * Sums configured memory over all bricks; the do-while fetches brick 0 before checking the
	 * count, so at least one brick is expected.
	 */
	public int getTotalConfiguredMemoryGB(){
		
		int brickCounter = 0;
		int totalGB = 0;
		do {
			BrickConfigInfo bci = this.getBrickConfig(brickCounter);
			totalGB += bci.getTotalMemoryConfiguredGB();
			brickCounter++;
		} while (brickCounter < this.getNumberOfBricks());
		
		return totalGB;
	}

	/**
	 * Inserts a copy at brickNum, moving the original to brickNum + 1, and raises drawersDesired
	 * by one. The DIMM, bay and slot lists receive the same EnergyEntry objects as the original.
	 */
	public void duplicateBrick(int brickNum)
	{
		BrickConfigInfo oldbci = getBrickConfig(brickNum);
		BrickConfigInfo newbci = new BrickConfigInfo(this);
		
		this.setDrawersDesired(getDrawersDesired()+1);
		this.processorBricks.add(brickNum, newbci);

		newbci.setCores(oldbci.getCores());
		for (EnergyEntry dimmEnergy : oldbci.getDimms512m())
		{
			newbci.getDimms512m().add(dimmEnergy);
		}
		for (EnergyEntry dimmEnergy : oldbci.getDimms1g())
		{
			newbci.getDimms1g().add(dimmEnergy);
		}
		for (EnergyEntry dimmEnergy : oldbci.getDimms2g())
		{
			newbci.getDimms2g().add(dimmEnergy);
		}
		for (EnergyEntry dimmEnergy : oldbci.getDimms4g())
		{
			newbci.getDimms4g().add(dimmEnergy);
		}
		for (EnergyEntry dimmEnergy : oldbci.getDimms8g())
		{
			newbci.getDimms8g().add(dimmEnergy);
		}
		for (EnergyEntry dimmEnergy : oldbci.getDimms16g())
		{
			newbci.getDimms16g().add(dimmEnergy);
		}
		for (EnergyEntry dimmEnergy : oldbci.getDimms32g())
		{
			newbci.getDimms32g().add(dimmEnergy);
		}
		
		newbci.setTooFewDimmsUsed(oldbci.isTooFewDimmsUsed());
		newbci.setTooManyDimmsUsed(oldbci.isTooManyDimmsUsed());
		newbci.setTooManyDisksUsed(oldbci.isTooManyDisksUsed());
		
		MediaInfo oldMediaInfo = oldbci.getMediaInfo();
		MediaInfo newMediaInfo = newbci.getMediaInfo();
		
		newMediaInfo.setMediaBackplaneConfigEntry(oldMediaInfo.getMediaBackplaneConfigEntry());
		newMediaInfo.setMediaBackplaneEntry(oldMediaInfo.getMediaBackplaneEntry());
		
        for (int bayNum=0; bayNum<oldMediaInfo.getDrives10kConfig().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldMediaInfo.getDrives10kConfig().getBayEntry(bayNum);
        	newMediaInfo.getDrives10kConfig().setBayEntry(bayNum,entry);
        }
        for (int bayNum=0; bayNum<oldMediaInfo.getDrives15kConfig().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldMediaInfo.getDrives15kConfig().getBayEntry(bayNum);
        	newMediaInfo.getDrives15kConfig().setBayEntry(bayNum,entry);
        }
        for (int bayNum=0; bayNum<oldMediaInfo.getDrivesSSDConfig().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldMediaInfo.getDrivesSSDConfig().getBayEntry(bayNum);
        	newMediaInfo.getDrivesSSDConfig().setBayEntry(bayNum,entry);
        }
        newMediaInfo.setDvdEntry(oldMediaInfo.getDvdEntry());
        newMediaInfo.setTapeEntry(oldMediaInfo.getTapeEntry());
		
		// The number of PCI-only slots copied comes from the original's backplane config when it
		// has one, otherwise from the misc entry.
		MiscConfigEntry backPlaneConfig = getMiscConfigEntry();
		if (oldMediaInfo.getMediaBackplaneConfigEntry() != null) {
            backPlaneConfig = oldMediaInfo.getMediaBackplaneConfigEntry();
		}

		for (int slotNum = 0; slotNum < backPlaneConfig.getInternalPCIOnlySlots(); slotNum++){

			EnergyEntry pciSlotEntry = oldbci.getInternalPciSlot(slotNum);
			newbci.setInternalPciSlot(slotNum, pciSlotEntry);

		}
		
		for (int slotNum = 0; slotNum < getMiscConfigEntry().getInternalGXOnlySlots(); slotNum++){

			EnergyEntry gxSlotEntry = oldbci.getInternalGxSlot(slotNum);
			newbci.setInternalGxSlot(slotNum,gxSlotEntry);

		}
		
		// Internal PCI/GX slots are copied only without special handling; with special handling
		// they are not copied.
		if (!getMiscConfigEntry().isSpecialPCIGXHandling()) {

			//  Internal PCI/GX slots.... could have known slot assignments instead of just a list.
			for (int slotNum = 0; slotNum < getMiscConfigEntry().getNumberInternalPCIGXSlots(); slotNum++){
				
				EnergyEntry slotEntry = oldbci.getInternalPciGxSlot(slotNum);
				newbci.setInternalPciGxSlot(slotNum,slotEntry);

			}

		}
		newbci.setHeaEntry(oldbci.getHeaEntry());

	}
	
	/**
	 * Inserts the copy before the original, then copies its bays and slots through
	 * duplicateExpansionDrawer.
	 */
	public void duplicateExternalExpansionDrawer(int drawerNum)
	{
		ExpansionDrawerConfigInfo oldedci = getExpansionDrawer(drawerNum);
		ExpansionDrawerConfigInfo newedci = new ExpansionDrawerConfigInfo(oldedci.getDrawerType(),oldedci.getEngEntry(),oldedci.getMiscConfig(),this);
		this.expansionDrawers.add(drawerNum, newedci);

		duplicateExpansionDrawer(oldedci,newedci);
	}

	/**
	 * Inserts a new request entry at drawerNum. When no original exists at that index, the lookup
	 * exception is discarded and the new entry keeps its defaults.
	 */
	public void duplicateExpansionDrawerRequest(int drawerNum)
	{
		ExpansionRequestData olderd = null;
		try {
		 olderd = expansionRequestData.get(drawerNum);
		} catch ( Exception e) { }
		ExpansionRequestData newerd = new ExpansionRequestData();
		this.expansionRequestData.add(drawerNum, newerd);
if (olderd != null) { 
		newerd.setDiskType(olderd.getDiskType());
		newerd.setDiskExpansionRule( olderd.getDiskExpansionRule());
		newerd.setNumberOfDrives(olderd.getNumberOfDrives());
		newerd.setNumberOfPCI(olderd.getNumberOfPCI());
	}
	}
	
	/**
	 * Copies bay entries slot by slot for the SAS, SCSI, SSD, DVD and tape bays, plus the
	 * too-many-drives flag and every PCI slot entry.
	 */
	private void duplicateExpansionDrawer(ExpansionDrawerConfigInfo oldedci,
			ExpansionDrawerConfigInfo newedci) {

		for (int bayNum=0; bayNum<oldedci.getSASDiskBays().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldedci.getSASDiskBays().getBayEntry(bayNum);
        	newedci.getSASDiskBays().setBayEntry(bayNum,entry);
        }
		for (int bayNum=0; bayNum<oldedci.getSCSIDiskBays().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldedci.getSCSIDiskBays().getBayEntry(bayNum);
        	newedci.getSCSIDiskBays().setBayEntry(bayNum,entry);
        }
		for (int bayNum=0; bayNum<oldedci.getSSDDiskBays().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldedci.getSSDDiskBays().getBayEntry(bayNum);
        	newedci.getSSDDiskBays().setBayEntry(bayNum,entry);
        }
		
		for (int bayNum=0; bayNum<oldedci.getDvdBays().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldedci.getDvdBays().getBayEntry(bayNum);
	newedci.getDvdBays().setBayEntry(bayNum,entry);
	        }
		for (int bayNum=0; bayNum<oldedci.getTapeBays().getTotalPossibleBays();bayNum++)
        {
        	EnergyEntry entry = oldedci.getTapeBays().getBayEntry(bayNum);
	newedci.getTapeBays().setBayEntry(bayNum,entry);
	        }

		newedci.setTooManyDrives(oldedci.isTooManyDrives());
	
		
			
		for (int slotNum = 0; slotNum < oldedci.getPciSlots().getTotalPossibleSlots(); slotNum++){
		
		
		EnergyEntry pciSlotEntry = oldedci.getPciSlots().getSlotEntry(slotNum);
		newedci.getPciSlots().setSlotEntry(slotNum, pciSlotEntry);
			
		
		}
		
	}

	public final ArrayList<BiblioRef> getBiblioRefs() {
		return this.biblioRefs;
	}
	

	public final void addBiblioRef(String title, String url) {
		this.biblioRefs.add(new BiblioRef(title, url));
	}

	public final boolean isSaveExpansionDrawers() {
		return saveExpansionDrawers;
	}

	public final void setSaveExpansionDrawers(boolean saveExpansionDrawers) {
		this.saveExpansionDrawers = saveExpansionDrawers;
	}

	/**
	 * Returns the first expansion request data object.
	 */
	public final ExpansionRequestData getFirstExpansionRequestData() {
		
		if (this.expansionRequestData.size() == 0) {
			expansionRequestData.add(new ExpansionRequestData());
		}
		return expansionRequestData.get(0);
	}

	/**
	 * @return the expansionRequestData
	 */
	public final ArrayList<ExpansionRequestData> getExpansionRequestData() {
		
		if (this.expansionRequestData.size() == 0) {
			expansionRequestData.add(new ExpansionRequestData());
		}
		return expansionRequestData;
	}

	/**
	 * @return the desiredCpuPct
	 */
	public final int getDesiredCpuPct() {
		return desiredCpuPct;
	}

	/**
	 * @param desiredCpuPct the desiredCpuPct to set
	 */
	public final void setDesiredCpuPct(int desiredCpuPct) {
		this.desiredCpuPct = desiredCpuPct;
	}
	/**
	 * @return the system energy misc entry group
	 */
	public final SystemEnergyMiscEntryGroup getSem() {
		return sem;
	}

	

	
	
}
