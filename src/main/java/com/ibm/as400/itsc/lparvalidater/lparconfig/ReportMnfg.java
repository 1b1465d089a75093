package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Create the manufacturing XML data describing all of the systems and
 * towers. <br>
 * Multiple identical systems are listed once with a quantity attribute.
 * Parts that already exist in the configuration are marked with an
 * exists= attribute.
 */
public class ReportMnfg {
	public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	LVTSystemList systems_ = null;
	private LPARConfig lparconfig = null;
	private LPARConfigProperties props = null;	
	private HashMap<String, String> ownedTowers = new HashMap<String, String>();
	private HashMap<String, Vector<Element>> sharedTowers = new HashMap<String, Vector<Element>>();	
	int idnum = 0;
	Document doc = null;
	Element root = null;
	Element system = null;
	Element machine = null;
	Element tower8294 = null;
	Element machinei5OS = null;
	

	/**
	 * Create manufacturing XML data file from the specified systems
	 * 
	 * @param systems
	 *            The list of systems that need to be written to the XML file
	 */
	public ReportMnfg(LVTSystemList systems) {
		// The list must hold at least one system.
		systems_ = systems;

		// All LVT Systems are required to have same properties.  Since we have 
		//  to have a LVTSystem to create a LVTSystemList, just get the properties
		//  from the initial one in the list.
		props = systems_.get(0).getProperties();
	}

	/**
	 * Generate the manufacturing XML output
	 * 
	 * @return XML data file describing validated systems and configurations
	 */
	public String generateXML() throws	ConfigException {
		return getMnfgXML();
	}

	private String getMnfgXML() throws ConfigException {

		try {

			// Create document ready for populating
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null, "PlacementOrderData", null);

            // Define root element
			root = doc.getDocumentElement();
			setRootAttributes(root);

			int numLparconfigs = systems_.size();
			
			/*
			 * Loop through each LPARConfig object that is represented by an LVTSystem
			 */
			for (int i = 0; i < numLparconfigs; i++) {
				lparconfig = systems_.get(i);

				// Create one <System> element for the systems in this
				//   LPARConfig, carrying their quantity.
				int numOfRacks = lparconfig.getSystemQuantity();
				for (int j = 0; j < numOfRacks && j < 1; j++) {
					system = doc.createElement("System");
					system.setAttribute("id", nextId());
					// An empty name leaves the name attribute off.
					if (!"".equals(lparconfig.getSystemName())) {
						system.setAttribute("name", lparconfig.getSystemName());
					}
					if (lparconfig.getSystemQuantity() > 1) {
						system.setAttribute("quantity", (new Integer(lparconfig.getSystemQuantity())).toString());
					}
					root.appendChild(system);

					// Create the <Machine> element for the system tower
					machine = createMachineElement(lparconfig.getSystemTowerName());
					system.appendChild(machine);

					// Append all the partition information (as <feature> elements) 
					// to the current <machine>
					appendPartitions(machine);
					
					// Add the features for the towers (quantity and any attached cards).
					int numTowers = lparconfig.getNumTowers();
					// Process the System Tower first and then the EXP towers, so that
					//   the element an expansion drawer is attached to already exists
					//   when the drawer is processed.
					for (int b = 0; b < numTowers; b++){					
						Tower tower = lparconfig.getTower(b);
						if (b == 0){
							processSysTower(tower);
						} else {
							// Do not process any media drawers on the first pass,
							// they must come after their parent
							if ( !LPARConfigProperties.getProperties().isExtMediaDrawer(tower.getName()) ){
								processExpTower(tower);
							}
						}
					}					
					// Second pass to process all the media drawers.    
					for (int b = 0; b < numTowers; b++){
						Tower tower = lparconfig.getTower(b);
						// Tower 0 is always treated as the system tower. Across both passes each
						// expansion tower is handled once, with media drawers last so that their
						// parent's element exists.
						if ( LPARConfigProperties.getProperties().isExtMediaDrawer(tower.getName()) ){
							processExpTower(tower);
						}
					}
				}
			}

		} catch (Exception e) {
			// ConfigExceptions pass through unchanged. Anything else, including runtime exceptions
			// from missing data, is wrapped with code 50.
			if (e instanceof ConfigException)
				throw (ConfigException) e;
			else
				throw new ConfigException( ConfigException.ERROR,					
						"Unexpected Exception while generating Manufacting XML:"
								+ e.toString());
		} finally {
			// Runs even on failure, so towers and parts are left holding no DOM elements. It walks
			// only lparconfig, the configuration assigned last in the loop.
			cleanup();
		}

		// Sorting runs after cleanup and does not use the element back references.
		sortByFeatureCode();

		// Render the XML Data
		return formatDocument(doc);

	}

	/**
	 * Sort the Feature elements of each machine in the current system by
	 * their feature code
	 */
	private void sortByFeatureCode(){
		// Only Machine elements below the System element created last are reached, because system
		// holds the last one from the build loop. getElementsByTagName searches all descendants,
		// so the i5OS and pSeries machines are included.
		NodeList machines = system.getElementsByTagName("Machine");	
		for(int j=0; j<machines.getLength(); j++){
			Element mach = (Element)machines.item(j);
			NodeList features = mach.getElementsByTagName("Feature");
			// The size is taken before removal, since features is a live list that empties as its
			// items are removed.
			Element[] eles = new Element[features.getLength()];
			for (int i=0; i<eles.length; i++){
				// Always remove item 0, the live list shrinks with each removal
				Element e = (Element)features.item(0);
				mach.removeChild(e);
				eles[i] = e;
			}
			// Plain String order on featureCode, so "0530" sorts before "5108" and "7869". This
			// also fixes the order of partition features, which come out of a HashMap in no set
			// order.
			Arrays.sort(eles, new FeatureComparator());
			for(int i=0; i<eles.length; i++){
				mach.appendChild(eles[i]);
			}
		}		
	}
	
	/**
	 * Remove back references to elements
	 */
	private void cleanup() {
		// get all towers
		int numTowers = lparconfig.getNumTowers();
		for (int t = 0; t < numTowers; t++) {
			Tower t1 = lparconfig.getTower(t);
			t1.setElement(null);

			// get all slot groups in tower
			int numSlotGroups = t1.getNumSlotGroups();
			for (int i = 0; i < numSlotGroups; i++) {
				SlotGroup sg1 = t1.getSlotGroup(i);

				// get all slots in slot groups
				int numSlots = sg1.getNumSlots();
				for (int s = 0; s < numSlots; s++) {
					PartSlot slot = sg1.getSlot(s);

					// get the part assigned to the slot
					Part part = slot.getAssignedPart();
					if (part != null)
						part.setElement(null);
				}
			}
		}
	}

	private void setRootAttributes(Element root) {
		root.setAttribute("id", nextId());
		root.setAttribute("saveWithErrors", "true");
		root.setAttribute("version", props.getVersion());
		// The document is built without namespace support, so the xsi prefix is declared as a
		// plain attribute.
		root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		root.setAttribute("xsi:noNamespaceSchemaLocation", "mfg.xsd");
	}

	private void processSysTower(Tower tower) throws ConfigException {
		
		// Features link to the machine element unless a separate link feature is created below.
		Element link = machine;
		
		// The processor feature code is the part before the '_', or its first 4 characters
		String processorCode = tower.getProcessorFeatureCode();
		// Example: "1234_2" gives "1234". Without '_' the first 4 characters are used, and a code
		// shorter than 4 throws StringIndexOutOfBoundsException, which is reported as
		// ConfigException 50.
		int endIndex = processorCode.indexOf("_");
		if (endIndex < 0)
			endIndex = 4;
		processorCode = processorCode.substring(0, endIndex);
		Element fElement = createFeatureElement(processorCode);
		
		// Record the number of processors for this feature code
		int qty = props.getNumProcessorsByFeatureCode(tower.getProcessorFeatureCode(),processorCode);
		if ( qty > 1)
			fElement.setAttribute("quantity", String.valueOf(qty));
		
		machine.appendChild(fElement);

		// Next thing after the processor for a system is the server part, if any.
		String serverFeatureCode = tower.getServerFeatureCode();
		// The literal string "null" counts as no server feature, as does a null reference.
		if ((serverFeatureCode != null) && !serverFeatureCode.equals("null")) {
			fElement = createFeatureElement(serverFeatureCode);
			machine.appendChild(fElement);
		}
		
		// Add the interactive performance feature if one was assigned.
		String interactiveFeatureCode = tower.getInteractiveFeature();
		if ((interactiveFeatureCode != null) && !interactiveFeatureCode.equals("N/A")) {
			fElement = createFeatureElement(interactiveFeatureCode);
			machine.appendChild(fElement);			
		}		
		
		// If this is a 9406-595, must link to 8294 if it is configured
		// 	or #9194 if it is not.
		if (lparconfig.getSystemTowerName().equals("9406_595")) {
			if (containsTower("8294")) {
				link = createFeatureElement("8294");
				// Kept so that a later 8294 expansion tower is embedded under this feature instead
				// of getting its own; this relies on the system tower being processed first.
				// tower8294 and machinei5OS are never reset, so they carry over to later systems.
				tower8294 = link;
			} else {
				link = createFeatureElement("9194");
			}
			machine.appendChild(link);
		} else if ( isLinkedToOwnFeature(lparconfig.getSystemTowerName()) ){
			link = createFeatureElement(tower.getName());
			machine.appendChild(link);
		}		

		// Process the list of internal features.  Place all features under the
		// machine element and link them to the link element.
		processTowerFeatures(tower, machine, link);
		// Other towers of a tower group find this element through getTower(0).getElement() and
		// embed under it.
		tower.setElement(link);
	}
	
	/**
	 * Returns true for every name except the listed models; those models link their features
	 * straight to the Machine element.
	 */
	private boolean isLinkedToOwnFeature(String towerName){
		boolean result = true;
		String[] linkedToTop = {"9110_510","9111_520","9113_550","9116_561",
				"9117_570","9406_520","9406_570"};
		
		for (int i=0; i<linkedToTop.length; i++){
			if (towerName.equals(linkedToTop[i])){
				result = false;
				break;
			}
		}
		return result;
	}

	private boolean containsTower(String towerCode) {
		boolean result = false;
		int numTowers = lparconfig.getNumTowers();
		for (int t = 0; t < numTowers; t++) {
			if (lparconfig.getTower(t).getName().equals(towerCode)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Simple feature code element, but place the ID into it so that other can link to it
	 */
	private Element createFeatureElement(String name) {
		Element ele = doc.createElement("Feature");
		ele.setAttribute("id", nextId());
		ele.setAttribute("featureCode", name);
		return ele;
	}

	
	/**
	 * i5OS expansion towers put their features under the shared 9411_100 machine, 8-character
	 * pSeries towers under their own Machine element, and all others under the system machine. The
	 * features always link to the tower element.
	 */
	private void processExpTower(Tower tower) throws ConfigException {
		
		// Create the top level tower element
		Element towerEle = createTowerElement(tower);

		// Process all the feature codes for the current tower.
		if (tower.isExpRunningi5OS()) {
			// Create a Machine element that will house all the i5OS expansion
			// towers if one doesn't exist yet
			if ( machinei5OS == null ){
				setupMachinei5OS();
			}
			processTowerFeatures(tower, machinei5OS, towerEle);
			
		} else if (props.isPSeriesExpansionTower(tower.getName())
				&& (tower.getName().trim().length() == 8)) {
			// A pSeries expansion tower with an 8 character name has its own
			//  machine element
			processTowerFeatures(tower, towerEle, towerEle);
		} else {
			processTowerFeatures(tower, machine, towerEle);
		}

	}

	/**
	 * Create an expansion tower element.  The EXT tower can either hang from a tower that is
	 * embedded or not embedded.
	 */
	private Element createTowerElement(Tower tower) {
		Element towerEle = null;

		// If this is an 8294 tower and the 8294 feature already exists, embed it there
		if (tower.getName().equals("8294") && (tower8294 != null)) {
			towerEle = doc.createElement("EmbeddedPart");
			towerEle.setAttribute("id", nextId());
			towerEle.setAttribute("name", tower.getName() + " Top");
			towerEle.appendChild(createLink("LM18", tower8294.getAttribute("id"), "physical"));
			tower8294.appendChild(towerEle);
		} else if (props.isPSeriesExpansionTower(tower.getName()) && (tower.getName().trim().length() == 8)) {
			// Create a Machine element for the tower
			towerEle = createMachineElement(tower.getName());
			if ( tower.isOwned() ){
				system.appendChild(towerEle);				
			}
		} else {
			// Check to see if this is part of a tower group.  If so, then
			//   this tower needs to be linked to the 1st tower in the TowerGroup
			TowerGroup towerGroup = tower.getTowerGroup();
			if (towerGroup != null){
				// The first tower's element is set only after it has been processed, by
				// processSysTower or an earlier call here. A group whose first tower has no
				// element yet is written as a Feature named after the group.
				Element tower1 = towerGroup.getTower(0).getElement();
				if ( tower1 == null ){
					towerEle = doc.createElement("Feature");
					towerEle.setAttribute("id", nextId());
					towerEle.setAttribute("featureCode", towerGroup.getName());
					machine.appendChild(towerEle);
				} else {
					// Create a first level EmbeddedPart
					towerEle = doc.createElement("EmbeddedPart");
					towerEle.setAttribute("id", nextId());
					towerEle.setAttribute("name", calculateEmbeddedTowerName(tower, towerGroup));
					towerEle.appendChild(createLink("LM18", tower1.getAttribute("id"), "physical"));
					// Elements of towers that are not owned get an id and links but are never
					// attached, so they are absent from the output.
					if ( tower.isOwned() ){
						tower1.appendChild(towerEle);
					}
				}
			} else if ( tower.isExpRunningi5OS() ){
				// Create a feature element 
				towerEle = doc.createElement("Feature");
				towerEle.setAttribute("id", nextId());
				towerEle.setAttribute("featureCode", tower.getName());
				if ( machinei5OS == null ){
					setupMachinei5OS();
				}
				if ( tower.isOwned() )
					machinei5OS.appendChild(towerEle);				
			} else {
				towerEle = doc.createElement("Feature");
				towerEle.setAttribute("id", nextId());
				towerEle.setAttribute("featureCode", tower.getName());
				if ( tower.isOwned() )
					machine.appendChild(towerEle);
			}
		}

		// make sure the tower element points to the link element
		tower.setElement(towerEle);
		return towerEle;
	}

	private String calculateEmbeddedTowerName(Tower tower, TowerGroup towerGroup) {
		String name = towerGroup.getName();
		
		if (name.equals("9406_570") || name.equals("9117_570") || name.equals("9116_561")) {
			for (int i=0; i<towerGroup.getNumTowers(); i++){
				if ( tower == towerGroup.getTower(i) )
					return name + "-(" + String.valueOf(i) + ')';
			}
		}else{
			name += " Top";
		}
		
		return name;
	}

	/**
	 * Created at most once per ReportMnfg and attached to the System that is current at that time.
	 * The 0530 feature goes on the system Machine, with a quantity only when above 1.
	 */
	private void setupMachinei5OS(){
		machinei5OS = createMachineElement("9411_100");
		system.appendChild(machinei5OS);

		// The feature code 0530 is added to the system machine with its quantity.
		Element fElement = doc.createElement("Feature");
		fElement.setAttribute("id", nextId());
		fElement.setAttribute("featureCode", "0530");
		int qty = lparconfig.getI5OnPSeriesFeature();
		if (qty > 1)
			fElement.setAttribute("quantity", String.valueOf(qty));
		machine.appendChild(fElement);		
	}
	
	/**
	 * Create a feature element for each distinct partition feature code of the
	 * system, with the number of partitions as quantity
	 * @param parent element the features are appended to
	 */
	private void appendPartitions(Element parent) {
		// Must run before the partitions' feature codes are read.
		lparconfig.setPartitionFeatureCodes();
		
		HashMap<String, Integer> featureCodes = new HashMap<String, Integer>();

		// When partitions are not reportable, no partition features are written.
		if ( lparconfig.isPartitionsReportable()){
			int partInx = 0;
			// First internally store all the feature codes to help aggregate for quanity
			int numPartitions = lparconfig.getNumPartitions();
			// Counts partitions per feature code: codes A, A, B give A with quantity 2 and B with
			// no quantity attribute.
			while (partInx < numPartitions) {
				String featCode = lparconfig.getPartition(partInx).getFeatureCode();
				Integer qty = featureCodes.get(featCode);
				int quantity = (qty != null) ? qty.intValue() + 1 : 1;
				featureCodes.put(featCode, new Integer(quantity));
				partInx++;
			}			
		}

		// Create a feature element for each unique partition feature code
		//  and add the quantity if needed;
		Set<String> codes = featureCodes.keySet();
		for (Iterator<String> iter=codes.iterator(); iter.hasNext(); ){
			String code = iter.next();
			Integer i = featureCodes.get(code);
			Element ele = doc.createElement("Feature");
			ele.setAttribute("id", nextId());
			ele.setAttribute("featureCode", code);
			if (i > 1){
				ele.setAttribute("quantity", i.toString());
			}
			parent.appendChild(ele);
		}
	}
	
	
	/**
	 * Process all features for a tower. The features are placed under systemTwr
	 * and physically linked to towerEle.
	 */
	private void processTowerFeatures(Tower tower, Element systemTwr,
			Element towerEle) throws ConfigException {
		Vector<Part> addedParts = new Vector<Part>();
		Vector<Element> schemaList = null;
		String linkValue = towerEle.getAttribute("id");
		
		// A shared tower's links point at the owner's element. The owner registers its id under
		// the rack/sharing key. A non-owner reads that id; if the owner has not been processed
		// yet, the links it creates are collected in schemaList so the owner can fill in their
		// "to" value later.
		if (tower.isShared() ){
			// need to register or lookup shareing criteria
			if (tower.isOwned()){
				setupOwnerLinkValue(tower, linkValue);				
			}else{
				linkValue = retrieveOwnerLinkVal(tower);
				if (linkValue == null){
					// the owner is not processed yet, record the links
					//   so they can be completed when it is
					schemaList = sharedTowers.get(makeSharedKey(tower));
					if (schemaList == null){
						schemaList = new Vector<Element>();
						sharedTowers.put(makeSharedKey(tower), schemaList);
					}
				}
			}
		}
		
		// Add the features required by the tower.
		Part[] features = getRequiredFeatures(tower, lparconfig);
		if ((features != null) && (features.length > 0)) {

			for (int i = 0; i < features.length; i++) {
				// The link location names the slot on the tower element: DCC for 5108 on a 5094,
				// P4 for 7869 on the listed models, and P3 for 7882 on a 9406_570.
				Element feature = createFeatureElement(features[i].getName());
				// Link the #5108 feature on a 5094 tower
				if (tower.getName().equals("5094")
						&& features[i].getName().equals("5108")) {
					feature.appendChild(createLink("DCC", linkValue, "physical"));
				}

				if ((tower.getName().equals("9406_570")
						|| tower.getName().equals("9117_570") || tower
						.getName().equals("9116_561"))
						&& features[i].getName().equals("7869")) {
					feature.appendChild(createLink("P4", linkValue, "physical"));
				}

				if (tower.getName().equals("9406_570")
						&& features[i].getName().equals("7882")) {
					feature.appendChild(createLink("P3", linkValue, "physical"));
				}
				
				systemTwr.appendChild(feature);
			}
		}

		int groupCnt = tower.getNumSlotGroups();
		for (int g = 0; g < groupCnt; g++) {
			SlotGroup sg = tower.getSlotGroup(g);

			int numSlots = sg.getNumSlots();
			for (int i = 0; i < numSlots; i++) {
				PartSlot slot = sg.getSlot(i);
				Part part = slot.getAssignedPart();

				if (slotOK(slot, tower)) {
					Element pie = createFeatureElement(part.getName());

					// If there are multiple parts, add an attribute for total quantity.
					//  If only some of them exist, the new ones get a separate
					//  element without the exists attribute.
					int existing = part.getNumExisting();
					if (part instanceof Disk) {
						Disk disk = (Disk) part;
						int quantity = disk.getNumDisks();

						if (quantity > 1) {
							// If there is a mix of existing and new
							//   disks then add a separate part
							//   with the difference between 
							//   existing and quantity.
							if (existing > 0 && existing != quantity){
								Element diskEle = createFeatureElement(part.getName());
								diskEle.setAttribute("quantity", String.valueOf(quantity-existing) );
								Element diskLink = createLink(trimup(slot.getName()), 
                                        linkValue, "physical");
								diskEle.appendChild( diskLink );
								// if the link value is not known yet, record the link
								//   so it can be completed later
								if ((linkValue == null) && (schemaList != null)){
									schemaList.add(diskLink);																		
								}
								systemTwr.appendChild(diskEle);
								
								// record a copy of the disk for the new disks element
								Disk dupDisk = cloneDisk(disk);
								addedParts.add(dupDisk);
								dupDisk.setElement(diskEle);
								
								quantity = existing;
							}
							
							pie.setAttribute("quantity", String.valueOf(quantity) );							
						}
					}

					if (existing > 0) {
						pie.setAttribute("exists", "true");
					}
					
					// The link location is the slot name without any "(...)" suffix.
					Element physical = createLink(trimup(slot.getName()), 
                            linkValue, "physical");
					pie.appendChild(physical);
 					// if the link value is not known yet, record the link
					//   so it can be completed later
					if ((linkValue == null) && (schemaList != null)){
						schemaList.add(physical);																		
					}					
					systemTwr.appendChild(pie);
					addedParts.add(part);
					part.setElement(pie);
				}
			}
		}

		// Add the electrical links from drives and IOAs to their controlling cards
		if (props.isISeriesExpansionTower(tower.getName()) | props.isISeriesSquadronsSystem(tower.getName()) ) {
			SlotGroup sg = null;
			Vector<String> slotAlreadyConnected = new Vector<String>(); // contain only slot name, not id 
			Vector<Part> unlinkedSecondaryParts = new Vector<Part>();
			
			// Go through all the parts that were placed into the tower
			for (Iterator<Part> it = addedParts.iterator(); it.hasNext();) {
				Part part = it.next();
				Element partElement = part.getElement();
				
				if (part instanceof Drive){
					PCICard ioa = getControllingIOA(((Drive)part), tower);
					if (ioa != null){
						Element ioaIdElement = ioa.getElement();
						if (ioaIdElement != null){
							partElement.appendChild(createLink("", ioaIdElement.getAttribute("id"), "electrical"));
						}
					}
					
				}else{
					// Connect each IOA in the drawer to its primary part,
					//   except IOAs that do not need IOP support
					if ((part instanceof PCIIOA) && !props.isIOAThatDoNotNeedIOPSupportInList(part.getName())) {

						// First find the slotgroup that it resides in
						sg = tower.getSlotGroup(part.getContainingSlot().getName(), null);

						if (props.getPacketSecondaryPartsVector().contains(part.getName())) {
							// It is a secondary IOA that needs to be linked to its primary
							if (!createElectricalLinkForSecondaryPart(part, sg, slotAlreadyConnected))
								{
								// The primary was not found in this slot group, so keep the part
								//   to be evaluated later
								unlinkedSecondaryParts.add(part);
							}
							
						} else {
							
							// Link the part to its controlling part, if any
							Part primary = part.getControllingPart();
							if ( primary != null ){
								// The primary part must already have an element, meaning it was
								// reported.
								String theID = primary.getElement().getAttribute("id");
								partElement.appendChild( createLink("", theID, "electrical")); 
							}
						   
						}
					}
				}
			}

			// Secondary parts whose primary was not in their own slot group are
			//  linked to a primary in another slot group of the same partition
			for (int i = 0; i < unlinkedSecondaryParts.size(); i++) {
				Part thePart = unlinkedSecondaryParts.get(i);
				SlotGroup sg2 = tower.getSlotGroup(thePart.getContainingSlot().getName(), null);

					for (int g = 0; g < groupCnt; g++) {
						SlotGroup sg3 = tower.getSlotGroup(g);

						// The slot groups must share a common partition
						if ((sg2.getAssignedPartition() == sg3.getAssignedPartition()) &&
							createElectricalLinkForSecondaryPart(thePart, sg3, slotAlreadyConnected)) {
								break;
							}
					}
				}
		}

		// For a pearl drawer, link the drives and repeaters to their supporting IOA,
		//   or to the tower of that IOA if the IOA has no element.
		if (props.isPearlDrawer(tower.getName()) ) {
			PCICard ioa = null;
			SlotGroup dbg = null;
			for (int i = 0; i < addedParts.size(); i++) {
				Part thePart = addedParts.elementAt(i);
				Element partElement = thePart.getElement();
				if (thePart instanceof Drive){
					dbg = tower.getSlotGroup(thePart.getContainingSlot().getName(), null);
					ioa = dbg.getSupportingIOA();
					if (ioa != null){
						// In case of repeater, we need the underlying IOA
						if ( ioa instanceof Repeater ){
							dbg = tower.getSlotGroup( ioa.getContainingSlot().getName(), null);
						    ioa = dbg.getSupportingIOA();
						}
						if (ioa != null){
							Element ioaIdElement = ioa.getElement();
							if (ioaIdElement != null){
								partElement.appendChild(createLink("", ioaIdElement.getAttribute("id"), "electrical"));
							}else{
								Tower  twr = ioa.getContainingTower();
								if ( twr != null ){
									Element twrIdElement = twr.getElement();
									
									if ( twrIdElement != null ){
										partElement.appendChild(createLink("", twrIdElement.getAttribute("id"), "electrical"));
									}										
								}
							}
						}
					}
				}else if (thePart instanceof Repeater){
					dbg = tower.getSlotGroup(thePart.getContainingSlot().getName(), null);
					ioa = dbg.getSupportingIOA();
					Element ioaIdElement = (ioa != null) ? ioa.getElement() : null;
					
					if (ioaIdElement != null){
						partElement.appendChild(createLink("", ioaIdElement.getAttribute("id"), "electrical"));
					}else if (ioa != null){
						Tower  twr = ioa.getContainingTower();
						if ( twr != null ){
							Element twrIdElement = twr.getElement();
							
							if ( twrIdElement != null ){
								partElement.appendChild(createLink("", twrIdElement.getAttribute("id"), "electrical"));
							}
						}
					}
				}
			}	
		}

		// The expansion package feature, if any, is added after all slot features.
		String expFeat = tower.getPackageFeatureForExpansionTower();
		if (expFeat != null) {
			Element feature = createFeatureElement(expFeat);
			systemTwr.appendChild(feature);
		}
	}

	private String retrieveOwnerLinkVal(Tower tower){
		String key = makeSharedKey(tower);
		return ownedTowers.get(key);
	}
	
	/**
	 * If non-owners are already waiting on this key, their recorded links get newVal as their
	 * target. In either case the value is stored for non-owners processed later.
	 */
	private void setupOwnerLinkValue(Tower tower, String newVal){
		String key = makeSharedKey(tower);
		Vector<Element>v = sharedTowers.get(key);
		if ( v != null ){
			//update link value so that recorded elements are completed
			for (Enumeration<Element>e=v.elements(); e.hasMoreElements();){
				Element e1 = e.nextElement();
				e1.setAttribute("to", newVal);
			}
			ownedTowers.put(key, newVal);
		}else{
			// add the value for other to inquire in the future
			ownedTowers.put(key, newVal);
		}
	}
	
	/**
	 * The key is the rack ID and sharing feature joined by a dot, e.g. rack "R1" and feature "F"
	 * give "R1.F".
	 */
	private String makeSharedKey(Tower tower){
		return tower.getRackID() + '.' + tower.getSharingFeature();
	}
	
	
	/**
	 * Create an electrical link from the specified secondary part to the first
	 * matching primary part in the slot group that is not connected yet.
	 * The first slot of the group is skipped.
	 * 
	 * @return true if a link was created
	 */
	private boolean createElectricalLinkForSecondaryPart(Part part,
			SlotGroup sg, Vector<String> slotAlreadyConnected) {

		PartSlot slot = null;
		boolean result = false;
		
		// The secondary and primary name lists are parallel: the primary name sits at the same
		// index as the secondary name.
		int inx = props.getPacketSecondaryPartsVector().indexOf(part.getName());
		String primaryName = props.getPacketPrimaryPartsVector().get(inx);

		// The search starts at the slot after the first. slotAlreadyConnected keeps one primary
		// slot from being linked to two secondaries. Slot names, not ids, are recorded, so the
		// same name in another group also counts as taken.
		int slotInx = sg.getNextSlotIndex(sg.getFirstSlotIndex());
		while (slotInx != -1) {
			slot = sg.getSlot(slotInx);
			Part secondary = slot.getAssignedPart();

			if ((secondary != null)
					&& secondary.getName().equals(primaryName)
					&& !slotAlreadyConnected.contains(slot.getName())) {

				String theID = secondary.getElement().getAttribute("id");
				Element partElement = part.getElement();
				partElement.appendChild( createLink("", theID, "electrical")); 
				
				slotAlreadyConnected.add(slot.getName());
				result = true;
				break;
			}

			// Goto next slot within slotgroup
			slotInx = sg.getNextSlotIndex(slotInx);
		}
		
		return result;
	}

	/**
	 * Get the required features of a tower. A tower in a tower group only
	 * reports the group's features if it is the first tower of the group.
	 */
	private Part[] getRequiredFeatures(Tower tower, LPARConfig lpar) throws ConfigException {

		Part[] result = null;

		// These towers take their features from the tower itself
		if (tower.getName().equals("9406_570") || tower.getName().equals("9117_570") || tower.getName().equals("9116_561")) {
			result = tower.getRequiredFeatures(lpar);

			// All other towers follow the TowerGroup impl
		} else {
			boolean found = false;
			Enumeration<TowerGroup> groups = lpar.getTowerGroups().elements();
			// Tower should always belong to one or zero tower groups
			while (groups.hasMoreElements()) {
				TowerGroup tg = groups.nextElement();
				// Only the first tower of a group gets the group's features. Other members get
				// none, and null is returned for them.
				int inx = tg.towers.indexOf(tower);
				if (inx > -1) {
					found = true;
					if (inx == 0) {
						result = tg.getRequiredFeatures(lpar);
					}
					break;
				}
			}
			if (!found)
				result = tower.getRequiredFeatures(lpar);
		}

		return result;
	}

	private Disk cloneDisk(Disk original) {
		Disk result = new Disk();
		result.setName(original.getName());
		result.setContainingSlot(original.getContainingSlot());
		return result;
	}
	
	private boolean slotOK(PartSlot slot, Tower tower) {
		boolean result = true;

		// Any part that needs to have no slot should be neglected from the list here
		String[] noSlot = new String[] { "570B" };

		// Empty slots are never reported. Slots starting with T or EMB are reported only for the
		// listed tower/slot pairs, and a 570B part is never reported in any slot.
		Part part = slot.getAssignedPart();
		if ( part != null ){
			
			if (slot.getName().startsWith("T") || slot.getName().startsWith("EMB")) {
				result = false;
			
				// Only these tower slots are reported
				String towerName = tower.getName();
				if ((towerName.equals("9113_550") && slot.getName().equals("T13"))
						|| (towerName.equals("9111_520") && slot.getName().equals("T11"))
						|| (towerName.equals("9406_550") && slot.getName().equals("T13"))
						|| (towerName.equals("9406_520") && slot.getName().equals("T11"))
						|| (towerName.equals("9406_570") && slot.getName().equals("T13"))
						) {
					result = true;
				}
			}
			String name = part.getName();
			for (int j = 0; j < noSlot.length; j++) {
				if (name.equals(noSlot[j])) {
					result = false;
					break;
				}
			}

		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Strip off anything from the first '(' on, if it is not at the start of the name
	 */
	private String trimup(String part) {
		// Example: "C3(2)" becomes "C3". A name starting with '(' or without one is returned as
		// is.
		String result = part;
		int dotInx = 0;
		if ((dotInx = part.indexOf('(')) > 0)
			result = part.substring(0, dotInx);
		return result;
	}

	
	/**
	 * Uses the first drive bay group containing the drive's slot and stops there, even when that
	 * group has no IOA. IOAs in slots starting with EMB or T are never linked to.
	 */
	private PCICard getControllingIOA(Drive drive, Tower tower) {
		String slotName = drive.getContainingSlot().getName();
		PCICard result = null;
		
		Enumeration<DriveBayGroup> groups = tower.getDriveBayGroups().elements();
		
		// for each drive bay group within the tower
		while (groups.hasMoreElements()) {
			DriveBayGroup group = groups.nextElement();
			if (group.getSlot(slotName) == null)
				continue;

			// Found the IOA, ignore it if it is in an embedded or tower slot
			result = group.getSupportingIOA();
			if (result != null) {
				if (result.getContainingSlot().getName().startsWith("EMB")
						|| result.getContainingSlot().getName().startsWith("T")) {
					result = null;
				}
			}
			break;
		}
		return result;
	}
	
	/**
	* @param location - slot name the part was inserted into
	* @param linkID - id of the element linked to
	* @param type - pysical or electrical
	* @return XML node to append to the output document
	*/
   private Element createLink(String location, String linkID, String type) {
       Element link = doc.createElement("Link");
       link.setAttribute("type", type);
       link.setAttribute("to", linkID);
       link.setAttribute("linkValue", location);
       return link;
   }

   /**
   * Create a <Machine> element, correctly parsing the machineType / model value
   * into discrete attributes
   * 
   * @param mrName - machine type and model
   * @return new element
   */
   private Element createMachineElement(String mrName) {
       Element element = doc.createElement("Machine");

       // if the specified value contains a _ then we know how to parse it, otherwise ignore it
       int seperatorInx = mrName.indexOf('_');

       element.setAttribute("id", nextId());
       if (seperatorInx > 0) {
           element.setAttribute("machineType", mrName.substring(0, seperatorInx));
           element.setAttribute("model", mrName.substring(seperatorInx + 1));
       }
       return element;
   }   
   
   /**
    * Ids are "id0", "id1", ... in creation order and never restart within one instance, so they
    * stay unique across all systems in the document.
    */
   private String nextId(){
	   return "id" + idnum++;
   }
   
	// Render document to string
	private String formatDocument(Document doc) {
		DOMSource source = new DOMSource(doc);
		ByteArrayOutputStream bsOut = new ByteArrayOutputStream();

		try {
			StreamResult result = new StreamResult(bsOut);

			Transformer trans = TransformerFactory.newInstance().newTransformer();
			trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			trans.setOutputProperty(OutputKeys.METHOD, "xml");
			// The next statement works even if not recognized by Transformer
			trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			trans.transform(source, result);

		} catch (Exception e) {
			// A transform failure is only printed. Whatever was written so far, possibly nothing,
			// is returned.
			System.err.println("Unexpected Exception: " + e.toString());
		}
		return bsOut.toString();
	}

	// Prints the manufacturing XML for the frame file given as first argument
	static public void main(String args[]) {
		LVTSystemList systems = null;

		try {
			if (args.length >= 1) {
				String frameFile = args[0];
				// For this standalone run, property files are read from inside the jar and without
				// decryption.
				GlobalSettings.readPropertyFilesInsideJar = true;
				GlobalSettings.encryptedPropertyFile = false;
				LPARConfigPersistance systemPersist = new LPARConfigPersistance(frameFile);
				systems = systemPersist.restore();
			}

			ReportMnfg c = new ReportMnfg(systems);
			System.out.println(c.generateXML());

		} catch (ConfigException e) {
			System.err.println("Unexpected exception in main: " + e.toString());
			e.printStackTrace();
		}
		
		// Exits with status 0 even after an exception has been reported.
		System.exit(0);
	}

	class FeatureComparator implements Comparator<Object>{
		@Override
		public int compare(Object o1, Object o2){
			int result = 0;
			
			if ((o1 instanceof Element) && (o2 instanceof Element)){
				Element e1 = (Element)o1;
				Element e2 = (Element)o2;
				
				String code1 = e1.getAttribute("featureCode");
				String code2 = e2.getAttribute("featureCode");
				result = code1.compareTo(code2);
				
			}else{
				// Only Element instances are comparable; anything else is rejected, as the
				// Comparator contract allows.
				throw new ClassCastException();
			}
			return result;
		}
	}
	

}
