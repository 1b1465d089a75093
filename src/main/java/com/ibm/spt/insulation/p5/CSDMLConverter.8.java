package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Card;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnitExternalDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSDMLConverter extends CSDMLHandler{
	private SystemProperties p5SystemProperties_ = null;
	private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
	private List<ValidationMessage> initialUserMessages_ = null;
	private P5SystemSetter p5System_ = null;
	private List<Object[]> expansionUnitAssociations_ = null;
	private Map<PartitionProfile, Partition> profileAssociations_ = null;
	/**
	 * Maps CSDML devices to their P5 slots and is shared by every resolveParts call.
	 */
	private Map<Device, Slot> fullSlotMap_ = new HashMap<Device, Slot>();
	/**
	 * Keyed by CSDML card, and values are cast to Part or PartSetter where read.
	 */
	private Map fullPartMap_ = new HashMap();
	
	
	/**
	 * fixupMissingEmbeddedPartsForEIDEAndEUSB runs before fixupEmbeddedPartControllers, so the
	 * created embedded parts exist when controllers are looked up.
	 */
	private void fixupDriver() throws InsulationConversionException {
		
		fixupLMBSize();
		
		fixupPartitions();
		
		// If any of the repeaters have not been matched to the partition that
		// they belong in, attempt to do so
		fixupRepeaterReferences();
		

		fixupRaidControllers();
		
		// Check for missing embedded IDE and embedded USB ports and set it.
		fixupMissingEmbeddedPartsForEIDEAndEUSB();
		
		// Fix-up connections to LUCB cards that belong in a partition but are
		// not linked.
		fixupUnplacedLucidCables();
		
		// Look up IDE and USB parts that connect to embedded parts
		fixupEmbeddedPartControllers();
		
		//Correct any PARTs that have a controller property that points to themselves
		fixupUnattachedControllerReferences();
		
		//link VIOServer entities associated with an IASP into the IASP partition
		fixupIASPReferences();

		//link VIOS_Server_HA to an HA entity
		fixupVIOSHAEntities();

		//swap the logical partition ID in a HEA Logical Port entity
		fixupHEALogicalPortIDs();
				

	}

		/**
		 * Creates P5 backplanes for CSDML backplanes the matching unit lacks. The unit is found
		 * only by user-defined name, and every such name must match a P5 unit label. Backplanes
		 * that already exist are left untouched.
		 */
		private void convertDynamicBakplanesII() {
		List children_SystemUnit = csdmlSystem_.getChildren_SystemUnit();
		if(csdmlSystem_.getChildren_ExpansionUnit() != null){
			// Expansion units are appended to the list the getter returned, so both kinds go
			// through one loop.
			children_SystemUnit.addAll(csdmlSystem_.getChildren_ExpansionUnit());
		}
		
		for(Iterator it = children_SystemUnit.iterator(); it.hasNext(); ){
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit)it.next();
			Unit unit2 = p5System_.getUnitByLabel(unit.getPropValue_user_defined_name());
			List backplanes = unit.getChildren_Backplane();
			for(Iterator it2 = backplanes.iterator(); it2.hasNext(); ){
				com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it2.next();
				Backplane backplane2 = unit2.getBackplane(backplane.getPropValue_name());
				if(backplane2 == null ){
					BackplaneSetter backplaneSetter = (BackplaneSetter) ILayerFactory
					.createBackplane(backplane.getPropValue_name());
					backplaneSetter.setUnit(unit2);
					unit2.forceBackplane(backplaneSetter);
					
					List slots = new ArrayList();
					for (Iterator sit = backplane.getChildren_Slot().iterator(); sit
							.hasNext();) {
						Object slotObj = sit.next();
						if (slotObj instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) {
							com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slotObj;
							// Slot name and fifth argument are both the slot number, and the
							// description is the first description entry.
							slots.add(ILayerFactory
							.createSlot(backplaneSetter, slot
									.getPropValue_number(), (String) slot
							.getPropValues_description().get(0),
							"PCI",
							slot
							.getPropValue_number(),
									Boolean.FALSE));
						}
					}
					backplaneSetter.setSlots(slots);
					
					//created backplane and slots
				}					
			}
		}	
	}


	// DOWNCAST convert "IOBackplane"s in CSDML format to "Backplane"s in P5 format
	private void convertDynamicBakplanes() throws InsulationConversionException {
		
		List children_SystemUnit = csdmlSystem_.getChildren_SystemUnit();
		if(csdmlSystem_.getChildren_ExpansionUnit() != null){
			children_SystemUnit.addAll(csdmlSystem_.getChildren_ExpansionUnit());
		}
		// Declared outside the unit loop, so a riser card found in one unit stays set while later
		// units are processed.
		com.ibm.p2v.lvt.csdmlbeans.hardware.Device logCard = null;
		com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot1 = null;

		P5System p5System = (P5System)p5System_;
		// Assumes at least one system unit. The first one is what resolveParts receives.
		SystemUnit p5SystemUnit = (SystemUnit) (p5System.getSystemUnits().get(0));
		try {
			for (Iterator s = children_SystemUnit.iterator(); s.hasNext(); ) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit)s.next();
				String unitUserDefinedName = unit.getPropValue_user_defined_name();
				
				// Without a user-defined name, the name property value is used to lookup the unit.
				if (unitUserDefinedName == null || unitUserDefinedName.length() == 0){
					unitUserDefinedName = unit.getPropValue_name();
				}
					
				Unit unit2 = p5System_.getUnitByLabel(unitUserDefinedName);
				
				// If we couldn't look it up by label then we'll try
				// to find it by linear search.
				if (unit2 == null){
					
					List units = p5System_.getUnits();
					for (Iterator su = units.iterator(); su.hasNext();){
						Unit tempUnit2 = (Unit)su.next();
						if (tempUnit2.getUserDefinedName().equals(unitUserDefinedName)){
							unit2 = tempUnit2;
							break;
						}
					}
				}
				
				List children_Backplane = unit.getChildren_Backplane();
				
				if(children_Backplane == null){
					// This return leaves the whole method, not just this unit, so units listed
					// after one with no backplane list are not converted.
					return;
				}
				// Looks for slot "C2" on backplane "P1" holding exactly one device whose first
				// feature code is a PCI riser card. The labelled break stops at the first match.
				bplaneloop:
					for (Iterator it2 = children_Backplane.iterator(); it2.hasNext(); ) {
						com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it2.next();
						if("P1".equals(backplane.getPropValue_name())){

							List backplaneSlots = backplane.getChildren_Slot();

							if(backplaneSlots == null){
								continue bplaneloop;
							}
							
							for(Iterator it4 = backplaneSlots.iterator(); it4.hasNext(); ){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot= (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)it4.next();
								if("C2".equals(slot.getPropValue_number()) && 
										slot.getChildren() != null &&
										slot.getChildren().size() == 1 && p5System_.getDataSource().getProperties().isPCIRiserCard((String)((Device) slot.getChildren().get(0)).getPropValues_featureCode().get(0))
										){
									logCard =(com.ibm.p2v.lvt.csdmlbeans.hardware.Device) slot.getChildren().get(0);
									slot1 = slot;
									break bplaneloop;
								}
							}
						}
					}

				// For backplane "P1-C1", a P5 backplane is built that is owned by the part in the
				// riser's slot. Slot fifth arguments get the "C1" prefix, for example "C3" becomes
				// "C1C3".
				for (Iterator it2 = children_Backplane.iterator(); it2.hasNext(); ) {
					com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it2.next();
					if(logCard != null && p5System_.getDataSource().getProperties().isPCIRiserCard(
									(String)logCard.getPropValues_featureCode().get(0)) && "P1-C1".equals(
											backplane.getPropValue_name())

											){
						Slot p5Slot = resolveSlot(slot1,unit2);
						Part p5Part = p5Slot.getPart();

						BackplaneSetter backplaneSetter = (BackplaneSetter) ILayerFactory
						.createBackplane("P1-C1");

						backplaneSetter.setUnit(unit2);
						unit2.forceBackplane(backplaneSetter);

						List slots = new ArrayList();
						for (Iterator sit = backplane.getChildren_Slot().iterator(); sit
						.hasNext();) {
							Object slotObj = sit.next();
							if (slotObj instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) {
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slotObj;
								// FIXME use enum data type rather than a literal
								slots.add(ILayerFactory
								.createSlot(backplaneSetter, slot
										.getPropValue_number(), (String) slot
								.getPropValues_description().get(0),
								"PCI",
								"C1" + slot.getPropValue_number(),
										Boolean.FALSE));
							}
						}
						backplaneSetter.setOwningPart(p5Part);
						backplaneSetter.setSlots(slots);
						// A one-element list limits resolveParts to this backplane.
						List iobps2 = new ArrayList();
						iobps2.add(backplane);
						resolveParts(fullSlotMap_, fullPartMap_,
								iobps2, profileAssociations_, p5SystemProperties_,
								p5System_, p5SystemUnit, p5System_.getProcessorFeature(),
								p5System_.getPrimaryOperatingSystem(),
								expansionUnitAssociations_, new HashMap(),
								initialUserMessages_);			
					}
				}
				

				List ioBackPlanes = new ArrayList();

				backplaneloop:
					for (Iterator it3 = children_Backplane.iterator(); it3.hasNext(); ) {
						com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it3.next();

						Slot p5Slot;
						Part p5Part;

						// check if there are dynamic iobps
						List slots = backplane.getChildren_Slot();

						if(slots == null){
							continue backplaneloop;
						}

						for (Iterator it4 = slots.iterator(); it4.hasNext(); ) {
							com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)it4.next();

							LPARConfigProperties props = p5System_.getDataSource().getProperties();
							List children = slot.getChildren();

							// A slot holding one SSD module controller has its bays on a separate
							// CSDML backplane named "<backplane>-<slot>", for example "P1-C7".
							if (children != null && children.size() == 1 &&
									children.get(0) instanceof Device &&
									((Device)children.get(0)).getPropValues_featureCode() != null &&
									props.isSSDModuleController((String)((Device) children.get(0)).getPropValues_featureCode().get(0))
							){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane iobps = CSDMLQueryUtilities.getBackplane(unit, backplane.getPropValue_name() + "-" + slot.getPropValue_number());

								if(iobps != null){
									p5Slot = resolveSlot(slot,unit2);
									p5Part = p5Slot.getPart();

									BackplaneSetter backplaneSetter = (BackplaneSetter) ILayerFactory
									.createBackplane(backplane.getPropValue_name() + "-" + slot.getPropValue_number());

									backplaneSetter.setUnit(unit2);
									unit2.forceBackplane(backplaneSetter);

									List slots2 = new ArrayList();
									for (Iterator sit = iobps.getChildren_Slot().iterator(); sit
									.hasNext();) {
										Object slotObj = sit.next();
										if (slotObj instanceof DriveSlot) {
											com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot slot2 =
												(com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot) slotObj;
											// Only DriveSlot children become slots. Example fifth
											// argument: backplane "P1", slot "C7" and drive slot
											// "D2" give "P1-C7-D2".
											slots2.add(ILayerFactory
											.createSlot(backplaneSetter, slot2
													.getPropValue_number(), "SSD Module Bay",
													"Drive",
													backplane.getPropValue_name() + "-" + slot.getPropValue_number() + "-" + slot2.getPropValue_number(),
													Boolean.FALSE));
										}
									}
									backplaneSetter.setOwningPart(p5Part);
									backplaneSetter.setSlots(slots2);
									ioBackPlanes.add(iobps);
								}
							}
						}

						// ioBackPlanes is declared outside the backplane loop, so each call here
						// also passes backplanes added on earlier iterations of the same unit.
						if(!ioBackPlanes.isEmpty()){
							resolveParts(fullSlotMap_, fullPartMap_,
									ioBackPlanes, profileAssociations_, p5SystemProperties_,
									p5System_, p5SystemUnit, p5System_.getProcessorFeature(),
									p5System_.getPrimaryOperatingSystem(),
									expansionUnitAssociations_, new HashMap(),
									initialUserMessages_);
						}
					}
			}
		} catch (NullPointerException n) {
			// Any null met above, such as an unmatched unit2 or an empty feature code list, ends
			// conversion of all remaining units. The trace is printed and no
			// InsulationConversionException is raised.
			n.printStackTrace();
		}
	}	

	private void fixupUnplacedLucidCables(){
		// lucbs in unit
		List lucbs = getSystemUnitExternalDriveBayCableInSystem();
		for (int i = 0; i < lucbs.size(); i++) {
			SystemUnitExternalDriveBayCable lucb =(SystemUnitExternalDriveBayCable) lucbs.get(i);
			Card card= null;
			com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = null;
			List refs= lucb.getReferences_PCISCSI_Electrical();

			// Exactly two SCSI references pair the cards. Both cards must already be in
			// fullPartMap_, because their PartSetters are used without a null check. Example: 3
			// reverse references against 1 keeps the first card.
			if (refs.size() == 2) {
				Card firstCard = (Card) (Object) ((Reference) refs.get(0)).get_systemObject();
				Card secondCard = (Card) (Object) ((Reference) refs.get(1)).get_systemObject();
				List firstReverseRefs = firstCard.getReverseRefs();
				List secondReverseRefs = secondCard.getReverseRefs();
				PartSetter card1 = (PartSetter) fullPartMap_.get(firstCard);
				PartSetter card2 = (PartSetter) fullPartMap_.get(secondCard);
				// keep the card with more reverse references (or the lower ID on a tie)
				// and detach the other one
				if (firstReverseRefs.size() > secondReverseRefs.size() ||
						firstReverseRefs.size() == secondReverseRefs.size() &&
						firstCard.getID().compareTo(secondCard.getID()) <  0) {
					card = firstCard;
					// The kept card and the detached card point at each other. Only the detached
					// one loses its controller, partition and switchable.
					card1.setPairedPart(card2);
					card2.setPairedPart(card1);
					card2.setController(null);
					card2.setPartition(null);
					card2.setSwitchable(null);
				}else{
					card = secondCard;
					card2.setPairedPart(card1);
					card1.setPairedPart(card2);
					card1.setController(null);
					card1.setPartition(null);
					card1.setSwitchable(null);
				}
			
			} else {
				// Used for any count other than two. There must be at least one reference.
				card = (Card) (Object) ((Reference) refs.get(0)).get_systemObject();
			}
			
			// Locate the slot the cable plugs into, based on the model of the containing unit
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit tmpUnit = lucb.getReference_Unit_ContainingUnit();
			List backplanes = tmpUnit.getChildren_Backplane();
			
			
			// The slot depends on the unit model. MMA and EMA use backplane "P1" slot "C3", MHB
			// and MMB use backplane "P2-C9" slot "C1". Other models leave slot null, and the cable
			// stays unplaced. The slot == null check stops the search after the first match.
			for(int j =0; j < backplanes.size(); j++){
				if(slot == null){
					com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)backplanes.get(j); 


					if("MMA".equals(tmpUnit.getPropValue_model()) || 
							"EMA".equals(tmpUnit.getPropValue_model() ) ){
					
						String p2c3 = "P1";
						String slotNumber = "C3";
						if(backplane.getPropValue_name().equals(p2c3 ) ){
							List backplaneSlots = backplane.getChildren_Slot();
							for(int k =0; k < backplaneSlots.size(); k++){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot tmpSlot = 
									(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)backplaneSlots.get(k);
								if(tmpSlot.getPropValue_number().equals(slotNumber)){
									slot = tmpSlot;
									break;
								}
							}
						}
					}else if("MHB".equals(tmpUnit.getPropValue_model()) || 
							"MMB".equals(tmpUnit.getPropValue_model() ) ){
					

						String p2c9 = "P2-C9";
						String slotNumber = "C1";
						if(backplane.getPropValue_name().equals(p2c9 ) ){
							List backplaneSlots = backplane.getChildren_Slot();
							for(int k =0; k < backplaneSlots.size(); k++){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot tmpSlot = 
									(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)backplaneSlots.get(k);
								if(tmpSlot.getPropValue_number().equals(slotNumber)){
									slot = tmpSlot;
									break;
								}
							}
						}
					}
				}
			}

			if(card == null || slot == null){

			}else{
				Slot makeSlot=resolveSlot(slot, p5System_,null,sptGeneratedCSDML_);
				// If the card has no Part in fullPartMap_, the cable part gets no partition, no
				// switchable and a null controller slot.
				Object tempCard  = fullPartMap_.get(card);

				Part controller=null;
				Slot controllerSlot=null;
				if(tempCard instanceof Part){
					controller =  (Part) tempCard;
					controllerSlot= controller.getSlot();
				}

				// Partition and switchable are taken from the controlling card, so the cable part
				// lands in the same partition as that card.
				SystemUnit pUnit = (SystemUnit) p5System_.getSystemUnitGroup().getUnit(0);
				ProcessorFeature feature=p5System_.getProcessorFeature();
				com.ibm.spt.insulation.OperatingSystem os=p5System_.getPrimaryOperatingSystem();

				Partition  par=null;
				if(controller != null){
					par=(Partition) controller.getPartition();
				}
				Switchable sw=null;
				if(controller != null){
					sw = (Switchable) controller.getSwitchable(); 
				}
				String featureCode = (String)lucb.getPropValues_featureCode().get(0);
				Part partTemp2 =null;
				try{
					partTemp2 = resolvePart(featureCode,p5SystemProperties_, p5System_,
							pUnit, null, par, sw,
							feature, makeSlot, 
							(com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) slot.getParent(),
							slot,os,
							profileAssociations_,null, null);

					// The cable part is placed only when resolvePart returns one. A conversion
					// failure is printed, and the loop goes on with the next cable.
					if (partTemp2 != null) {
						((SlotSetter) makeSlot).setPart(partTemp2);
						((PartSetter) partTemp2).setController((Slot) controllerSlot);
					}
				}catch(InsulationConversionException ex){
					ex.printStackTrace();
				}	
			}
		}
		
		

	}

	/**
	 * Returns a new list, empty when the system has no connectors.
	 */
	public List<SystemUnitExternalDriveBayCable> getSystemUnitExternalDriveBayCableInSystem(){
		List children_Connector = csdmlSystem_.getChildren_Connector();
		List lucbs = new ArrayList();
		if(children_Connector != null){
			for(int i =0; i <children_Connector.size(); i++){
				Connector child = (Connector)children_Connector.get(i);
				if(child instanceof SystemUnitExternalDriveBayCable){
					lucbs.add((SystemUnitExternalDriveBayCable)child);
				}
			} 
		}
		return lucbs;
	}

	/**
	 * Keyed by type + "_" + model, and the value is the slot name that gets the embedded part. A
	 * null type or model takes part in the key as the text "null".
	 */
	static final Map<String, String> embeddedUSBSlots;

	static final Map<String, String> embeddedIDESlots;

	private void fixupMissingEmbeddedPartsForEIDEAndEUSB(){
		
		List units = p5System_.getSystemUnitGroup().getUnits();
		
		for(int i = 0; i < units.size();i++){
			Unit unit = (Unit)units.get(i);
			List backplanes = unit.getBackplanes();
			String type = unit.getType();
			String model = unit.getModel();
			
			
			// A unit with neither type nor model ends the method, so units after it get no
			// embedded parts.
			if(type == null && model == null){
				return;
			}
			
			for(int j = 0; j < backplanes.size(); j++){
				Backplane backplane = (Backplane)backplanes.get(j);
				
				List slots = backplane.getSlots();
				
				for(int k = 0; k < slots.size(); k++){
					
					Slot slot = (Slot)slots.get(k);
					String slotName = slot.getName();

					// Only empty embedded slots get a part. USB is checked first, so a slot named
					// in both maps gets the USB controller.
					if (slot.isEmbedded() && slot.isEmpty() && 
							embeddedUSBSlots.get(type+"_"+model)!=null && 
							embeddedUSBSlots.get(type+"_"+model).equals(slotName)){
						PartSetter part = (PartSetter) PartImpl.createEmbeddedPart("EUSB", "Embedded USB Controller", type, model, slotName);
						// The OS is assigned before the part is put into the slot.
						p5System_.assignOSToEmbeddedPart(slot, unit, part);
						((SlotSetter)slot).setPart((PartImpl)part);
					}else if(slot.isEmbedded() && slot.isEmpty() &&
							embeddedIDESlots.get(type+"_"+model)!=null &&
							embeddedIDESlots.get(type+"_"+model).equals(slotName))
					{
						PartSetter part = (PartSetter) PartImpl.createEmbeddedPart("EIDE", "Embedded IDE Controller AIX/Linux", type, model, slotName);
						p5System_.assignOSToEmbeddedPart(slot, unit, part);
						((SlotSetter)slot).setPart((PartImpl)part);
					}
				}
				
			}
			
		}
		
	}
		
	/**
	 * Verify that the LMB size is valid for the current system
	 */
	private void fixupLMBSize() {
		ProcessorFeatureSetter pf = (ProcessorFeatureSetter)p5System_.getProcessorFeature();
		Integer lmbSize = pf.getMemoryRegionSize();
		
		// Make sure that the lmbSize is not null and not zero
		if(lmbSize == null || lmbSize.intValue() == 0){
			// If not, get a LMB size that is valid for this system.
			lmbSize = p5SystemProperties_.getDefaultMemoryRegionSize(pf);
			// Update the pf with the valid LMB size
			pf.setMemoryRegionSize(lmbSize);
			String message = "The logical memory block size was not set on system \"" + p5System_.getName() +
				"\" and has now been set to " + lmbSize + ".";
				addInformationMessage(message, "HARDWARE");
		}
	}

	/**
	 * Perform fix up on the partitions on the system to ensure that they 
	 * do not violate any system requirements such as memory and 
	 * virtual processor values that must not violate the min/des/max relationship.
	 */
	private void fixupPartitions(){
		List partitionList = p5System_.getPartitions();
		
		// A null partition list is a no-op. The description stands in for a missing name only in
		// messages.
		for (int i = 0; (partitionList != null) && (i < partitionList.size()); i++) {
			PartitionSetter partition = (PartitionSetter)partitionList.get(i);
			String pName = partition.getName();
			if(pName == null){
				pName = partition.getDescription();
			}
			fixupMemory(partition, pName);
			fixupVirtualProcessors(partition, pName);
			fixupLoadSourceAndConsoles(partition, pName);
			fixupVEthVIOSConnections(partition, pName);
		}
	}

	/**
	 * Desired memory is raised to the minimum first, and maximum is then compared with that raised
	 * value. For example, min 1024, des 512 and max 768 become des 1024 and max 1024, with two
	 * messages. Minimum is never changed, and all three values must be non-null.
	 */
	private void fixupMemory(PartitionSetter partition, String pName){
		
		Integer minMem = partition.getMinMemory(); 
		Integer desMem = partition.getDesMemory();
		Integer maxMem = partition.getMaxMemory();
		
		// Partition desired memory value cannot be less than minimum memory value.
		if(desMem.compareTo(minMem) < 0) {
			desMem = minMem;
			partition.setDesMemory(desMem);
			String message = "The desired memory value of partition " + pName + " was modified to ensure that it is greater" +
				" than or equal to the minimum memory value.";
				addInformationMessage(message, "HARDWARE");
		}

		// Partition maximum memory value cannot be less than desired memory value.
		if(maxMem.compareTo(desMem) < 0) {
			partition.setMaxMemory(desMem);
			String message = "The maximum memory value of partition " + pName + " was modified to ensure that it is greater" +
				" than or equal to the desired memory value.";
				addInformationMessage(message, "HARDWARE");
		}
	}
	
	/**
	 * Same order as fixupMemory. For example, min 2, des 1 and max 1 become des 2 and max 2. All
	 * three values must be non-null.
	 */
	private void fixupVirtualProcessors(PartitionSetter partition, String pName){
		
		Integer minVP = partition.getMinVirtualProcs();
		Integer desVP = partition.getDesVirtualProcs();
		Integer maxVP = partition.getMaxVirtualProcs();
		
		if(desVP.compareTo(minVP) < 0 ){
			desVP = minVP;
			partition.setDesVirtualProcs(desVP);
			String message = "The desired virtual processors value of partition " + pName + " was modified to ensure " +
			"that it is greater than or equal to the minimum virtual processors value.";
			addInformationMessage(message, "HARDWARE");
		}
		
		if(maxVP.compareTo(desVP) < 0 ){
			partition.setMaxVirtualProcs(desVP);
			String message = "The maximum virtual processors value of partition " + pName + " was modified to ensure " +
			"that it is greater than or equal to the desired virtual processors value.";
			addInformationMessage(message, "HARDWARE");
		}
	}
	

};
