/*
 * Holds the setup of one brick and reads it from or writes it to XML. The setup covers core
 * counts, DIMMs grouped by size, an HEA adapter choice, a PCI SSD count, three groups of internal
 * slots and media info. save writes a BrickConfigInfo node: its attributes carry counts and a
 * feature code, and its children come from the three PciSlotsConfigInfo groups and the MediaInfo.
 * restore reads those attributes back and turns names into EnergyEntry objects through the shared
 * DesiredMtmConfigInfo, which must be set before clear or restore runs. The transient input
 * strings and the too-many/too-few flags are held for other code, and save never writes them.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrickConfigInfo implements SaveRestoreable{

	// Name of brick
	private String name = ""; //$NON-NLS-1$

	// brick info
	private int installedCores;
	/**
	 * toString prints cores against installedCores as "N of M". When its attribute is missing,
	 * restore defaults installedCores but leaves cores alone.
	 */
	private int cores;

	/**
	 * Built by the public constructor. restore replaces it with a fresh object for each MediaInfo
	 * child it finds, and clear leaves it untouched.
	 */
	private MediaInfo brickMediaInfo = null;
	
	private int numDimSlots;
	
	/**
	 * Null means no HEA adapter is chosen, and save then omits the hea attribute.
	 */
	private EnergyEntry heaEntry = null;
	
	/**
	 * Each element stands for one DIMM of that size, so only the list size is saved. restore
	 * refills a list with repeated references to a single Memory entry.
	 */
	private ArrayList<EnergyEntry> dimms512m = new ArrayList<EnergyEntry>();

    private ArrayList<EnergyEntry> dimms1g = new ArrayList<EnergyEntry>();
    
    private ArrayList<EnergyEntry> dimms2g = new ArrayList<EnergyEntry>();

    private ArrayList<EnergyEntry> dimms4g = new ArrayList<EnergyEntry>();
    
    private ArrayList<EnergyEntry> dimms8g = new ArrayList<EnergyEntry>();

    private ArrayList<EnergyEntry> dimms16g = new ArrayList<EnergyEntry>();
    
    private ArrayList<EnergyEntry> dimms32g = new ArrayList<EnergyEntry>();
    
    // some info about the model and config we are working on 
    private DesiredMtmConfigInfo mtmConfig = null;

	/**
	 * Capacities handed to the three PciSlotsConfigInfo groups each time clear builds them.
	 */
	private static final int MAX_PCI_SLOTS = 40;
	private static final int MAX_GX_SLOTS = 10;
	private static final int MAX_PCI_GX_SLOTS = 10;
	
	/**
	 * clear replaces all three groups with new objects, so every slot entry and slot input string
	 * set earlier is dropped.
	 */
	private PciSlotsConfigInfo pciOnlyInfo = null;
	private PciSlotsConfigInfo gxOnlyInfo = null;
	private PciSlotsConfigInfo pciGxInfo = null;
	
	//saved in Config
	private int pciSsdCount = 0;
	/**
	 * Raw text kept apart from the parsed values it goes with, such as inputCores beside cores.
	 */
	private transient String inputCores = ""; //$NON-NLS-1$
	private transient String inputTotalCores  = ""; //$NON-NLS-1$
	private transient String input512m  = ""; //$NON-NLS-1$
	private transient String input1g = ""; //$NON-NLS-1$
	private transient String input2g  = ""; //$NON-NLS-1$
	private transient String input4g = ""; //$NON-NLS-1$
	private transient String input8g  = ""; //$NON-NLS-1$
	private transient String input16g = ""; //$NON-NLS-1$
	private transient String input32g  = ""; //$NON-NLS-1$
	
	private transient String inputPciGxSlots = ""; //$NON-NLS-1$
	private transient String inputPciSsdCount = ""; //$NON-NLS-1$
	
	/**
	 * Validation results stored through setters; no method in this class computes them.
	 */
	private transient boolean tooManyDimmsUsed = false;
	private transient boolean tooFewDimmsUsed = false;
	private transient boolean tooManyDisksUsed = false;
	private transient boolean tooMuchMemoryUsedBasedOnCores = false;

	//save or restore entries
	public static final String NODE_NAME = "BrickConfigInfo"; //$NON-NLS-1$
	
	/**
	 * Attribute names for the DIMM counts. save writes one per list, and restore parses each one
	 * into that many list entries.
	 */
	private static final String NUM_512_DIMMS_ATTRIBUTE_NAME = "num512"; //$NON-NLS-1$

	private static final String NUM_1G_DIMMS_ATTRIBUTE_NAME = "num1g"; //$NON-NLS-1$
	private static final String NUM_2G_DIMMS_ATTRIBUTE_NAME = "num2g"; //$NON-NLS-1$
	private static final String NUM_4G_DIMMS_ATTRIBUTE_NAME = "num4g"; //$NON-NLS-1$
	private static final String NUM_8G_DIMMS_ATTRIBUTE_NAME = "num8g"; //$NON-NLS-1$
	private static final String NUM_16G_DIMMS_ATTRIBUTE_NAME = "num16g"; //$NON-NLS-1$
	private static final String NUM_32G_DIMMS_ATTRIBUTE_NAME = "num32g"; //$NON-NLS-1$
	private static final String NUM_64G_DIMMS_ATTRIBUTE_NAME = "num64g"; //$NON-NLS-1$
	private static final String NUM_128G_DIMMS_ATTRIBUTE_NAME = "num128g"; //$NON-NLS-1$

	private static final String NUM_CORES_ATTRIBUTE_NAME = "cores"; //$NON-NLS-1$
	private static final String INSTALLED_CORES_ATTRIBUTE_NAME = "installedCoresAvailable"; //$NON-NLS-1$
	/**
	 * Slot attribute names get the slot index appended, giving for example intPciSlot0 and
	 * intPciSlot1.
	 */
	private static final String INTERNAL_PCI_ONLY_SLOT_ATTRIBUTE_NAME = "intPciSlot"; //$NON-NLS-1$
	private static final String INTERNAL_GX_ONLY_SLOT_ATTRIBUTE_NAME = "intGxSlot"; //$NON-NLS-1$
	private static final String INTERNAL_PCI_GX_SLOT_ATTRIBUTE_NAME = "intPciGxSlot"; //$NON-NLS-1$	
	private static final String INTERNAL_PCI_SSD_COUNT_ATTRIBUTE_NAME = "intPciSsdCount"; //$NON-NLS-1$	 
	private static final String HEA_ATTRIBUTE_NAME = "hea"; // Hea selection //$NON-NLS-1$
	
	/**
	 * Leaves mtmConfig, the slot groups and the media info null.
	 */
	private BrickConfigInfo() {}

	public BrickConfigInfo(DesiredMtmConfigInfo mtmConfig) {
		// Must be assigned before clear, because clear passes mtmConfig to each new slot group.
		this.mtmConfig = mtmConfig;
		clear();
		// Created after clear, which does not touch the media info.
		brickMediaInfo = new MediaInfo(mtmConfig);
	}
	/**
	 * Each DIMM getter returns the list itself, so adding to or removing from it changes the
	 * totals and what save writes.
	 */
	public final ArrayList<EnergyEntry> getDimms16g() {
		return dimms16g;
	}
	public final ArrayList<EnergyEntry> getDimms32g() {
		return dimms32g;
	}

	public final ArrayList<EnergyEntry> getDimms1g() {
		return dimms1g;
	}
	
	public final ArrayList<EnergyEntry> getDimms2g() {
		return dimms2g;
	}

	public final ArrayList<EnergyEntry> getDimms4g() {
		return dimms4g;
	}

	public final ArrayList<EnergyEntry> getDimms512m() {
		return dimms512m;
	}

	public final ArrayList<EnergyEntry> getDimms8g() {
		return dimms8g;
	}

	/**
	 * Not saved or restored. Only clear (which sets it to 0) and the setter change it.
	 */
	public final int getNumDimSlots() {
		return numDimSlots;
	}

	public final void setNumDimSlots(int numDimSlots) {
		this.numDimSlots = numDimSlots;
	}
	
	// initial all values
	public final void clear(){

		// Resets the DIMM slot count, HEA choice, memory lists, the three slot groups and the
		// PCI-GX input string. Name, both core counts, pciSsdCount, the other input strings and
		// the media info keep their values.
		numDimSlots = 0;

		heaEntry = null;

		clearMemory();

		// PCI only slots
		pciOnlyInfo = new PciSlotsConfigInfo("PCI", MAX_PCI_SLOTS, mtmConfig); //$NON-NLS-1$
		// GX only slots
		gxOnlyInfo = new PciSlotsConfigInfo("GX", MAX_GX_SLOTS, mtmConfig); //$NON-NLS-1$
		// PCI or GX slots
		pciGxInfo = new PciSlotsConfigInfo("PCI-GX", MAX_PCI_GX_SLOTS, mtmConfig); //$NON-NLS-1$
		inputPciGxSlots = ""; //$NON-NLS-1$
	}

	public final void clearMemory() {
        // Empties the lists in place rather than replacing them, so list references handed out
        // earlier stay valid and now see no entries.
        dimms512m.clear();
        dimms1g.clear();
        dimms2g.clear();
        dimms4g.clear();
        dimms8g.clear();
        dimms16g.clear();
        dimms32g.clear();
	}
	
	public final int getTotalMemoryConfiguredGB() {
		// The half-GB total is truncated to an int. Three 512m DIMMs give 1, not 1.5, and adding
		// two 4g DIMMs makes 1 + 8 = 9 GB.
		int totalGB = (int)(getDimms512m().size()*.5);
		totalGB += getDimms1g().size();
		totalGB += getDimms2g().size() * 2;
		totalGB += getDimms4g().size() * 4;
		totalGB += getDimms8g().size() * 8;
		totalGB += getDimms16g().size() * 16;
		totalGB += getDimms32g().size() * 32;
		return totalGB;
	}
	
	public final int getTotalDimmsUsed() {
		// Counts DIMMs of every size alike. Three 512m plus two 4g gives 5.
		int totalDimms = getDimms512m().size();
        totalDimms += getDimms1g().size();
        totalDimms += getDimms2g().size();
        totalDimms += getDimms4g().size();
        totalDimms += getDimms8g().size();
        totalDimms += getDimms16g().size();
        totalDimms += getDimms32g().size();
        return totalDimms;
	}
	
	public final String getInput1g() {
		return input1g;
	}

	public final void setInput1g(String input1g) {
		this.input1g = input1g;
	}

	public final String getInput2g() {
		return input2g;
	}

	public final void setInput2g(String input2g) {
		this.input2g = input2g;
	}
	
	
	
	public final String getInput4g() {
		return input4g;
	}

	public final void setInput4g(String input4g) {
		this.input4g = input4g;
	}

	public final String getInput512m() {
		return input512m;
	}

	public final void setInput512m(String input512m) {
		this.input512m = input512m;
	}

	public final String getInput16g() {
		return input16g;
	}

	public final void setInput16g(String input16g) {
		this.input16g = input16g;
	}

	public final String getInput8g() {
		return input8g;
	}

	public final void setInput8g(String input8g) {
		this.input8g = input8g;
	}

	public final boolean isTooManyDimmsUsed() {
		return tooManyDimmsUsed;
	}

	public final void setTooManyDimmsUsed(boolean tooManyDimmsUsed) {
		this.tooManyDimmsUsed = tooManyDimmsUsed;
	}

	public final boolean isTooFewDimmsUsed() {
		return tooFewDimmsUsed;
	}

	public final void setTooFewDimmsUsed(boolean tooFewDimmsUsed) {
		this.tooFewDimmsUsed = tooFewDimmsUsed;
	}

	// internal pci slots
	public final void setInternalPciSlot(int slot, EnergyEntry pciSlotEntry){
		// The slot accessors below delegate to one of the three groups. Since clear rebuilds the
		// groups, any entry set before a clear is gone afterwards.
		pciOnlyInfo.setSlotEntry(slot, pciSlotEntry);
	}

	public final void addInternalPciSlot(EnergyEntry pciSlotEntry){
		pciOnlyInfo.addSlotEntry(pciSlotEntry);
	}
	
	public final EnergyEntry getInternalPciSlot(int slot){
		return pciOnlyInfo.getSlotEntry(slot);
	}
	
	public final int getNumInternalPciSlot() {
		// Reports how many slots the PCI-only group can hold, not how many are filled.
		return (pciOnlyInfo.getTotalPossibleSlots());
	}
	
    // internal GX slots
	public final void setInternalGxSlot(int slot, EnergyEntry gxSlotEntry){
		gxOnlyInfo.setSlotEntry(slot, gxSlotEntry);
	}
	public final EnergyEntry getInternalGxSlot(int slot){
		return gxOnlyInfo.getSlotEntry(slot);
	}

	public final void setInternalPciGxSlot(int slot, EnergyEntry pciOrGxSlotEntry){
		pciGxInfo.setSlotEntry(slot, pciOrGxSlotEntry);
	}
	public final EnergyEntry getInternalPciGxSlot(int slot){
		return pciGxInfo.getSlotEntry(slot);
	}



	public final String getInputPCIString(int slot){
		// The per-slot input strings live inside the slot groups rather than in fields of this
		// class.
		return pciOnlyInfo.getInputSlotEntry(slot);
	}

	public final void setInputPCIString(int slot, String inputString){
		pciOnlyInfo.setInputSlotEntry(slot, inputString);
	}

	public final String getInputGXString(int slot){
		return gxOnlyInfo.getInputSlotEntry(slot);
	}

	public final void setInputGxString(int slot, String inputString){
		gxOnlyInfo.setInputSlotEntry(slot, inputString);
	}
	
	public final String getInputCores() {
		return inputCores;
	}

	public final void setInputCores(String inputCores) {
		this.inputCores = inputCores;
	}

	public final int getCores() {
		return cores;
	}

	public final void setCores(int cores) {
		this.cores = cores;
	}
	
	// get value for pci SSD Count
	public final String getInputPciSsdCount() {
		return inputPciSsdCount;
	}
	
	//set value for pci SSD count
	public final void setInputPciSsdCount(String inputPciSsdCount) {
		this.inputPciSsdCount = inputPciSsdCount;
	}

	public final int getPciSsdCount() {
		return pciSsdCount;
	}
	
	public final void setPciSsdCount(int pciSsdCount) {
		this.pciSsdCount = pciSsdCount;
	}

	public void restore(Node node) {
		// restore appends to the DIMM lists rather than emptying them. The SSD count, slots and
		// HEA choice change only when their attribute is present and matches, so values already
		// held survive otherwise. A non-numeric count makes Integer.parseInt throw
		// NumberFormatException.
		Element element = (Element) node;
		mtmConfig.getMtm();

        String temp = element.getAttribute(HEA_ATTRIBUTE_NAME);		
		// getAttribute returns an empty string for a missing attribute, hence the length check. If
		// no HEA adapter has this feature code, heaEntry keeps whatever value it had.
		if ((temp != null) && (temp.length() > 0)) {
			ArrayList<EnergyEntry> heaAdapters = mtmConfig.getMiscConfigEntry().getHeaEnergyList();
            // first adapter with a matching feature code wins
            for(EnergyEntry ee:heaAdapters){
            	if (ee.getFeatureCode().equals(temp)){
            		this.heaEntry = ee;
            		break;
            	}
            }
		}
		
        //cores
		int tempCores = 0;
		temp = element.getAttribute(NUM_CORES_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			// cores is left unchanged when the attribute is missing.
			setCores(Integer.parseInt(temp));
		}
		
		temp = element.getAttribute(INSTALLED_CORES_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			setInstalledCores(Integer.parseInt(temp));
		}else{
			// set default
			setInstalledCores((int)mtmConfig.getTheConfig().getSelectionControl().getBrickSize());
			if (getInstalledCores() == 0){
				setInstalledCores((int)mtmConfig.getTheConfig().getSystemCharacteristics().getMaxNwayValue());
			}
		}

		EnergyEntry myEnergyEntry;
		// Each count becomes that many references to the one entry whose unique name contains
		// Memory in this MTM, so num4g="2" adds it twice to dimms4g. If no such entry is found,
		// the count is silently dropped. The same lookup repeats for each size below.
		temp = element.getAttribute(NUM_512_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory");  //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms512m.add(myEnergyEntry);
				}
			}
		}
		temp = element.getAttribute(NUM_1G_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory");  //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms1g.add(myEnergyEntry);
				}
			}
		}
		temp = element.getAttribute(NUM_2G_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory"); //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms2g.add(myEnergyEntry);
				}
			}
		}

		temp = element.getAttribute(NUM_4G_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory");  //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms4g.add(myEnergyEntry);
				}
			}
		}

		temp = element.getAttribute(NUM_8G_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory");  //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms8g.add(myEnergyEntry);
				}
			}
		}

		temp = element.getAttribute(NUM_16G_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory");  //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms16g.add(myEnergyEntry);
				}
			}
		}
		temp = element.getAttribute(NUM_32G_DIMMS_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int tempNumDimms = Integer.parseInt(temp);
			myEnergyEntry = mtmConfig.getSem().findUniqueNameContainsInMTM("Memory");  //$NON-NLS-1$
			if (myEnergyEntry != null) {
				for (int i=0;i<tempNumDimms;i++){
					dimms32g.add(myEnergyEntry);
				}
			}
		}

		// With the attribute missing, pciSsdCount keeps its current value.
		temp = element.getAttribute(INTERNAL_PCI_SSD_COUNT_ATTRIBUTE_NAME);		
		if ((temp != null) && (temp.length() > 0)) {
			int pciSsdCount = Integer.parseInt(temp);
			setPciSsdCount(pciSsdCount);

		}
		
		//internal pci only slots
		MiscConfigEntry miscConfigEntry = mtmConfig.getMiscConfigEntry();
		// The loop bound comes from this MTM's MiscConfigEntry, not from MAX_PCI_SLOTS. An
		// attribute whose family is unknown still fills the slot, using the PCI-MISC entry.
		for (int i=0; i<miscConfigEntry.getInternalPCIOnlySlots(); i++){
			temp = element.getAttribute(INTERNAL_PCI_ONLY_SLOT_ATTRIBUTE_NAME+i);		
			if ((temp != null) && (temp.length() > 0)) {
				myEnergyEntry = mtmConfig.getSem().getEnergyTable().findEntryFamily(temp);
				if (myEnergyEntry == null){
					myEnergyEntry = mtmConfig.getSem().getEnergyTable().findEntryFamily("PCI-MISC"); //$NON-NLS-1$
				}
				setInternalPciSlot(i, myEnergyEntry);				
			}
		}


		//internal GX only slots
		for (int i=0; i<miscConfigEntry.getInternalGXOnlySlots(); i++){
			// An unknown GX family falls back to the GX-MISC entry rather than leaving the slot
			// empty.
			temp = element.getAttribute(INTERNAL_GX_ONLY_SLOT_ATTRIBUTE_NAME+i);		
			if ((temp != null) && (temp.length() > 0)) {
				myEnergyEntry = mtmConfig.getSem().getEnergyTable().findEntryFamily(temp);
				if (myEnergyEntry == null){
					myEnergyEntry = mtmConfig.getSem().getEnergyTable().findEntryFamily("GX-MISC"); //$NON-NLS-1$
				}
				setInternalGxSlot(i, myEnergyEntry);				
			}
		}

		// When special PCI-GX handling is on, no per-slot PCI-GX attributes are read here;
		// otherwise an unknown family falls back to PCI-MISC.
		if (!miscConfigEntry.isSpecialPCIGXHandling()){

			for (int i=0; i<miscConfigEntry.getNumberInternalPCIGXSlots(); i++){
				temp = element.getAttribute(INTERNAL_PCI_GX_SLOT_ATTRIBUTE_NAME +i);		
				if ((temp != null) && (temp.length() > 0)) {

					myEnergyEntry = mtmConfig.getSem().getEnergyTable().findEntryFamily(temp);
					if (myEnergyEntry == null){
						myEnergyEntry = mtmConfig.getSem().getEnergyTable().findEntryFamily("PCI-MISC"); //$NON-NLS-1$
					}
					setInternalPciGxSlot(i, myEnergyEntry);		
				}
			}		
		}


		NodeList listOfNodes;
		// getElementsByTagName matches descendants at any depth, in document order, and hands each
		// match to the group's own restore. Several matches are therefore applied one after
		// another to the same group.
		listOfNodes  = element.getElementsByTagName("PCI"); //$NON-NLS-1$
		for (int i = 0; i < listOfNodes.getLength(); i++) {
			pciOnlyInfo.restore((Element) listOfNodes.item(i));
		}

		listOfNodes  = element.getElementsByTagName("GX"); //$NON-NLS-1$
		for (int i = 0; i < listOfNodes.getLength(); i++) {
			gxOnlyInfo.restore((Element) listOfNodes.item(i));
		}

		listOfNodes  = element.getElementsByTagName("PCI-GX"); //$NON-NLS-1$
		for (int i = 0; i < listOfNodes.getLength(); i++) {
			pciGxInfo.restore((Element) listOfNodes.item(i));
		}

		listOfNodes  = element.getElementsByTagName("MediaInfo"); //$NON-NLS-1$

		for (int i = 0; i < listOfNodes.getLength(); i++) {
			Element e = (Element) listOfNodes.item(i);

			// A new MediaInfo is built for each matching element, so only the last MediaInfo
			// child's data remains.
			brickMediaInfo = new MediaInfo(mtmConfig);
			getMediaInfo().clear();
			getMediaInfo().restore(e);

		}  		
	}

	public void save(XMLPageSaveLike xmlPageSave)
	{
		// Attributes must all be added before the start tag is closed, so the counts come first
		// and the children follow.
		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		xmlPageSave.addAttribute(INSTALLED_CORES_ATTRIBUTE_NAME, getInstalledCores());
		xmlPageSave.addAttribute(NUM_CORES_ATTRIBUTE_NAME, getCores());
		xmlPageSave.addAttribute(NUM_512_DIMMS_ATTRIBUTE_NAME, dimms512m.size());
		xmlPageSave.addAttribute(NUM_1G_DIMMS_ATTRIBUTE_NAME, dimms1g.size());
		xmlPageSave.addAttribute(NUM_2G_DIMMS_ATTRIBUTE_NAME, dimms2g.size());
		xmlPageSave.addAttribute(NUM_4G_DIMMS_ATTRIBUTE_NAME, dimms4g.size());
		xmlPageSave.addAttribute(NUM_8G_DIMMS_ATTRIBUTE_NAME, dimms8g.size());
		xmlPageSave.addAttribute(NUM_16G_DIMMS_ATTRIBUTE_NAME, dimms16g.size());
		xmlPageSave.addAttribute(NUM_32G_DIMMS_ATTRIBUTE_NAME, dimms32g.size());
		
		if(heaEntry != null) 
		{
			// The HEA choice is saved by feature code, which restore matches against the MTM's HEA
			// energy list.
			xmlPageSave.addAttribute(HEA_ATTRIBUTE_NAME, heaEntry.getFeatureCode());
		}
		xmlPageSave.addAttribute(INTERNAL_PCI_SSD_COUNT_ATTRIBUTE_NAME, getPciSsdCount());		
		
		// Closes the start tag so the child nodes written next land inside this element.
		xmlPageSave.append('>');

		// restore finds these children by the tag names PCI, GX, PCI-GX and MediaInfo.
		pciOnlyInfo.save(xmlPageSave);
		gxOnlyInfo.save(xmlPageSave);		
		pciGxInfo.save(xmlPageSave);		
		getMediaInfo().save(xmlPageSave);

		xmlPageSave.endNode(NODE_NAME);
	}

	public final MediaInfo getMediaInfo() {
		return brickMediaInfo;
	}

	public final boolean isTooManyDisksUsed() {
		return tooManyDisksUsed;
	}

	public final void setTooManyDisksUsed(boolean tooManyDisksUsed) {
		this.tooManyDisksUsed = tooManyDisksUsed;
	}

	public final EnergyEntry getHeaEntry() {
		return heaEntry;
	}

	public final void setHeaEntry(EnergyEntry heaEntry) {
		this.heaEntry = heaEntry;
	}

	public final String getInputPciGxSlots() {
		return inputPciGxSlots;
	}

	public final void setInputPciGxSlots(String inputPciGxSlots) {
		this.inputPciGxSlots = inputPciGxSlots;
	}

	public final int getInstalledCores() {
		return installedCores;
	}

	public final void setInstalledCores(int installedCores) {
		this.installedCores = installedCores;
	}

	public final String getInputTotalCores() {
		return inputTotalCores;
	}

	public final void setInputTotalCores(String inputTotalCores) {
		this.inputTotalCores = inputTotalCores;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Replaces the list object itself. Totals, clearMemory and save all use the new list from then
	 * on, and the old list is no longer tracked.
	 */
	public final void setDimms32g(ArrayList<EnergyEntry> dimms32g) {
		this.dimms32g = dimms32g;
	}

	public final String getInput32g() {
		return input32g;
	}

	public final void setInput32g(String input32g) {
		this.input32g = input32g;
	}

	/**
	 * @return the tooMuchMemoryUsedBasedOnCores
	 */
	public final boolean isTooMuchMemoryUsedBasedOnCores() {
		return tooMuchMemoryUsedBasedOnCores;
	}

	/**
	 * @param tooMuchMemoryUsedBasedOnCores the tooMuchMemoryUsedBasedOnCores to set
	 */
	public final void setTooMuchMemoryUsedBasedOnCores(
			boolean tooMuchMemoryUsedBasedOnCores) {
		this.tooMuchMemoryUsedBasedOnCores = tooMuchMemoryUsedBasedOnCores;
	}
	
	@Override
	public String toString(){		
	    // For a brick named B1 with 4 of 8 cores, six DIMMs and 24 GB, this gives "B1:4 of
	    // 8cores:6dimms:24GB".
	    return 	"" + getName() + ":" + getCores() + " of " + getInstalledCores() + "cores:" + getTotalDimmsUsed() + "dimms:" + getTotalMemoryConfiguredGB() + "GB"; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
		
	}
}
