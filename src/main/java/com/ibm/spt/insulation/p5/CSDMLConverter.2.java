package com.ibm.spt.insulation.p5;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Drive;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCIIOP;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.csdml.ProcessorFeatureConverter;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.SharedProcessorPoolImpl;
import com.ibm.spt.insulation.planimport.CSDMLEditUtilities;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import com.ibm.spt.insulation.planimport.UnitBusComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Convert a CSDML document into an Insulation object model
 */
public class CSDMLConverter extends CSDMLHandler {
	
	/** system properties */
	private SystemProperties p5SystemProperties_ = null; 
	
	/** The CSDML system object */
	private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
	
	/** Initial user messages handed to the converters */
	private List<ValidationMessage> initialUserMessages_ = null;
	
	/** P5 system */
	private P5SystemSetter p5System_ = null;
	
	/** system unit group to use */
	private UnitGroup sug_ = null;
	
	/** used for comparisons of system */
	private boolean isF2A_ = false;
	private boolean is575_ = false;
	private boolean is590_ = false;
	private boolean is595_ = false;
	private boolean isFHx_ = false;
	
	/** Feature codes to swap on Synergy systems */
	private static Map<String, String> synergyFixupFeatureCodeSwap;
	
	/**
		Look in all of the ports associated with the HEA card
		and find port with the lowest name
	*/
	private String findHEAPortName(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
	{
		String lowestPortName = null;
		
		// The cast assumes the slot's part is a HostEthernetAdapter or empty; any other part type
		// throws ClassCastException here.
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter hea = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter)CSDMLQueryUtilities.getSlotPart(slot);
		if (hea != null)
		{
			List heaGroups = hea.getChildren_HostEthernetAdapterPortGroup();
			if (heaGroups != null)
			{
				for (Object x : heaGroups)
				{
					com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup heag = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)x;
					List heaPorts = heag.getChildren_HostEthernetAdapterPhysicalPort();
					if (heaPorts != null)
					{
						for (Object y : heaPorts)
						{
							com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort heap = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort)y;
							if (heap != null)
							{
								String portName = heap.getPropValue_port_Name();
								// Names compare as plain strings, so the order is lexicographic:
								// "P10" sorts before "P2". With no adapter or no ports the result
								// stays null.
								if (lowestPortName == null)
								{
									lowestPortName = portName;
								}
								else if (lowestPortName.compareTo(portName) > 0)
								{
									lowestPortName = portName;
								}
							}
						}
					}
				}
			}
		}
		 
		return lowestPortName;
		
	}
	
	/**
	 * Certain Saturn systems need to fix the USB slot location
	 */
	private void fixupSaturnUSBLocation()
	{
		// get the machine type model of the system
		String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel(csdmlSystem_);
		
		// is it a Saturn?
		if ("9117-MMB".equals(mtm) ||
			"9179-MHB".equals(mtm) )
		{
			// if it's one of the two Saturns, then fix the USB location
			CSDMLEditUtilities utilities = new CSDMLEditUtilities(csdmlSystem_.getDataStore(), csdmlSystem_, null);
			
			// get all the system units
			List systemUnits = csdmlSystem_.getChildren_SystemUnit();
			if (systemUnits != null)
			{
				for (Object x : systemUnits)
				{
					com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit systemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)x;
					// get the slot at P2-T4
					PCISlot odd = (PCISlot)CSDMLQueryUtilities.getSlot(systemUnit,"P2","T4");
					if (odd != null)
					{
						PCICard card = (PCICard)CSDMLQueryUtilities.getSlotPart(odd);
					
						try
						{
							// find the correct backplane, or create it if it doesn't exist
							com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = CSDMLQueryUtilities.getBackplane(systemUnit, "P2-C8");
							// The card is moved under backplane "P2-C8"; it is created and
							// attached to the unit if the unit does not already have it.
							if (backplane == null)
							{
								backplane = new com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane(csdmlSystem_.getDataStore());
								backplane.setPropValue_name("P2-C8");
								systemUnit.addChild_Backplane(backplane);
							}
							
							// create the new slot
							PCISlot even = new PCISlot(csdmlSystem_.getDataStore());
							even.setPropValue_number("T5");
							backplane.addChild_Slot(even);
							even.setChild_PCICard(card);
							
							// find any reverse references to this slot
							List extRefs = odd.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");
							if (extRefs != null)
							{
								for (Object y : extRefs)
								{
									Reference ref = (Reference)y;
									PartitionProfile pp = (PartitionProfile)ref.get_systemObject();
									// Only "required", "desired" and "validate" references are
									// carried over to the new T5 slot; any other reference type is
									// not copied.
									if ("required".equals(ref.get_refType()))
									{
										pp.addReference_Slot_required(even);
									}
									else if ("desired".equals(ref.get_refType()))
									{
										pp.addReference_Slot_desired(even);
									}
									else if ("validate".equals(ref.get_refType()))
									{
										pp.addReference_Slot_validate(even);
									}
								}
							}

							// now clean up the original slot
							odd.removeChild(card);
							// The card is detached before the old slot is deleted. If a
							// ValidationException occurs part-way, the steps already done are kept
							// and the rest are skipped.
							utilities.deleteObject(odd);
						}
						catch (com.ibm.p2v.csdml.exception.ValidationException e)
						{
							// ignore this error
						}
					}
				}
			}
		}
	}
	
	/**
	 * Certain Jupiter systems need to fix where the drive controllers are located.
	 */
	private void fixupJupiterDASDControllers() 
	{
		// get the machine type model of the system
		String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel(csdmlSystem_);
		
		// is it a Jupiter?
		if ("8202-E4B".equals(mtm) ||
			"8205-E6B".equals(mtm))
		{
			// if it's one of those two, then fix the DASD locations
			
			// get all the system units
			List systemUnits = csdmlSystem_.getChildren_SystemUnit();
			if (systemUnits != null)
			{
				for (Object x : systemUnits)
				{
					com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit systemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)x;
					
					boolean needsToBeFixed = false;
					
					// get a slot at P1-C19 to determine what kind of backplane we're dealing with
					PCISlot pciSlot = (PCISlot)CSDMLQueryUtilities.getSlot(systemUnit, "P1", "C19");
					PCICard slotPart = (PCICard)CSDMLQueryUtilities.getSlotPart(pciSlot);
					if (slotPart != null)
					{
						
						
						// The drive check runs only when the card at P1-C19 lists feature code
						// 5631; otherwise the unit is left untouched.
						if ((slotPart.getPropValues_featureCode() != null) && (slotPart.getPropValues_featureCode().contains("5631")))						
						{
							
							// if we have a slimline backplane, we need to find two drives, 
							// one controlled from T9 and one from C19.
							
							final String backplaneName = "P2";
							
							// try the first set of drive slots
							final String[] firstSet = new String[]{ "D1", "D2", "D3" };
							// try the second set of drive slots
							final String[] secondSet = new String[]{ "D4", "D5", "D6" };
							
							// try searching in the first set for a drive that's under T9
							for (String slotNumber : firstSet)
							{
								DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit,backplaneName, slotNumber);
								
								Drive driveSlotPart = driveSlot.getChild_Drive();
								if (driveSlotPart != null)
								{
									PCICard driveController = getController(driveSlotPart, driveSlot, true);
									com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlPCISlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) driveController.getParent();
									 
									String pciSlotNumber = csdmlPCISlot.getPropValue_number();
									if ("T9".equals(pciSlotNumber))
									{
										needsToBeFixed = true;
										break; // found one, no need to keep looking, the whole backplane needs to be fixed
									}
								}
							}
							
							// The second set is searched only when no drive in D1-D3 was
							// controlled from T9; one hit in either set is enough to swap the
							// whole backplane.
							if (!needsToBeFixed)
							{
								// try searching in the second set for a drive that's under C19
								for (String slotNumber : secondSet)
								{
									DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, slotNumber);
									
									Drive driveSlotPart = driveSlot.getChild_Drive();
									if (driveSlotPart != null)
									{
										PCICard driveController = getController(driveSlotPart, driveSlot, true);
										com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlPCISlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) driveController.getParent();
									 
										String pciSlotNumber = csdmlPCISlot.getPropValue_number();
										if ("C19".equals(pciSlotNumber))
										{
											needsToBeFixed = true;
											break; // found one, no need to keep looking, the whole backplane needs to be fixed
										}
									}
								}
							}

							if (needsToBeFixed)
							{
							
								// Slot numbers are swapped in three passes because slots are
								// looked up by number. Renaming D1 straight to D4 would leave two
								// slots named D4, and the next lookup could return the wrong one.
								// Example: D1 becomes temp-D4, then D4 becomes D1, then temp-D4
								// becomes D4.
								try
								{ 
									// first, rename all X's to temp-Y's
									for (int i=0; i < firstSet.length; i++)
									{
										String slotNumber = firstSet[i];
										DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, slotNumber);
										driveSlot.setPropValue_number("temp-"+secondSet[i]);
									}
									
									// next, rename all Y's to X's
									for (int i=0; i < secondSet.length; i++)
									{
										String slotNumber = secondSet[i];
										DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, slotNumber);					
										driveSlot.setPropValue_number(firstSet[i]);
									}
								
									// finally, rename all temp-Y's to Y's
									for (int i=0; i < secondSet.length; i++)
									{
										String slotNumber = secondSet[i];
										DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, "temp-"+slotNumber);
										driveSlot.setPropValue_number(slotNumber);
									}
								}
								catch (com.ibm.p2v.csdml.exception.ValidationException e)
								{
									// ignore this error
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 *  Replace the first feature code of the slot's part on Synergy
	 *  systems with its mapped feature code, if there is one
	 * @param slot
	 */
	private void fixupSynergyFeatureCodes(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
	{
		Device sp = CSDMLQueryUtilities.getSlotPart(slot);
		if (sp != null)
		{
			List fCodes = sp.getPropValues_featureCode();
			if (!((fCodes == null) || (fCodes.isEmpty())))
			{
				// Only the first feature code is checked and swapped; it is put back at index 0 so
				// the other codes keep their positions.
				String first = (String)fCodes.get(0);
				String mappedFeatureCode = synergyFixupFeatureCodeSwap.get(first);
				if (mappedFeatureCode != null)
				{
					// remove first feature code
					fCodes.remove(0);
					// add the new one
					fCodes.add(0, mappedFeatureCode);
				}
			}
		}
	}
	
	/**
	 *  Remove the IOP references of the slot's part on Synergy
	 *  systems when its first feature code calls for it
	 * @param slot
	 */
	private void fixupSynergyDualModeIOPReference(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
	{
		Device sp = CSDMLQueryUtilities.getSlotPart(slot);
		if (sp != null)
		{
			List fCodes = sp.getPropValues_featureCode();
			if (!((fCodes == null) || (fCodes.isEmpty())))
			{
				String first = (String)fCodes.get(0);
				// Only the part's Electrical references to PCIIOP devices are removed, and only
				// when its first feature code qualifies.
				if (shouldRemoveIOPReferenceOnSynergy(first))
				{
					sp.removeAllReferencesByType(PCIIOP.CATEGORY, 
							"Device:Card:PCICard:PCIIOP", "Electrical");
				}
			}
		}
	}
	
	/**
	 *  The SSD module controller slots need to be
	 *  fixed: there is an extra level of I/O slot hierarchy in 
	 *  the CSDML layer.
	 * @param slot
	 * @throws com.ibm.p2v.csdml.exception.ValidationException
	 */
	private void fixupSSDModuleControllerSlots(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot) throws com.ibm.p2v.csdml.exception.ValidationException
	{
		Device sp = CSDMLQueryUtilities.getSlotPart(slot);
		// return if slot part is not SSD controller
		com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane fakeBP = null;		
		
		// Feature codes 2053, 2054 and 2055 mark the slot part as an SSD controller; any other
		// part leaves fakeBP null.
		if (sp != null && 
				(sp.getPropValues_featureCode() != null && 
					(sp.getPropValues_featureCode().contains("2053") ||  
					sp.getPropValues_featureCode().contains("2054") ||
					sp.getPropValues_featureCode().contains("2055")))){
			// This slot is in a fake backplane
			com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane slotBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) slot.getParent();
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit slotUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) slotBackplane.getParent();
			List bpList = slotUnit.getChildren_Backplane();
			for (Object obj : bpList) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane curBP = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) obj;
				// The fake backplane is named after the slot's backplane and slot number. Example:
				// backplane "P1" with slot "C5" gives "P1-C5".
				if (curBP.getPropValue_name().equals(
						(slotBackplane.getPropValue_name()+"-"+slot.getPropValue_number()))) {
					// If we found the fake backplane, then we know that we want to rename
					// its slot children to be prefixed with T1 in the slot.
					// Use curBP's slot list to perform this rename/edit
					fakeBP = curBP;
				} else {
					// The loop keeps going after a match, so if more than one backplane has that
					// name, the last one wins.
					continue;
				}
			}
		}
		
		// Nothing to do unless the slot holds an SSD controller
		// whose fake backplane was found.
		if (fakeBP == null) {
			return;
		}

		
		List extraSlots = fakeBP.getChildren_Slot();
		for (Object obj : extraSlots) {
			com.ibm.p2v.lvt.csdmlbeans.hardware.Slot extraSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) obj;
			String extraSlotNum = extraSlot.getPropValue_number();
			// This test looks for "T1" anywhere in the number, so numbers already renamed are
			// skipped and a second run changes nothing. "T10" is skipped as well.
			if (extraSlotNum.contains("T1")) {
				continue;
			} else {
				// Example: extra slot "C2" becomes "T1-C2".
				String newSlotNum = "T1-" + extraSlotNum;
				extraSlot.setPropValue_number(newSlotNum);
			}
		}
	}

	/**
	 * Convert only the system, the processor feature and the partitions.
	 * @return the converted system
	 */
	public P5System convertPartitionsOnly() throws InsulationConversionException
	{
		// convertSystem must run first: it creates p5System_, which the later steps use, and sets
		// the system-type flags.
		convertSystem();
		convertProcessorFeature();
		convertPartitions();
		convertPartitionVIOSObjects(false);	
		convertPartitionCommAndInstallObjects(false);
		
		return p5System_;
	}
	
	/**
	 * Call all the individual converters in the correct order.
	 * Some functions must be called before others
	 * @throws InsulationConversionException
	 */
	private void conversionDriver() throws InsulationConversionException
	{
		// convertSystem sets the type flags that convertUnits reads, and convertProcessorFeature
		// must come before anything that asks p5System_ for its processor feature.
		convertSystem();
		convertProcessorFeature();
		convertUnits();
		convertPartitions();
		convertParts();

		convertDynamicBakplanes();
		
		convertAddFeatures();
		
		resolveControllers();
		
		convertPartitionVIOSObjects(true);
		
		convertPartitionCommAndInstallObjects(true);
	}

	
	/**
	 * Convert System object
	 * @throws InsulationConversionException
	 */
	private void convertSystem() throws InsulationConversionException
	{
		List children = csdmlSystem_.getChildren_SystemUnit();
		// The machine type and model come only from the first system unit; an empty list throws
		// IndexOutOfBoundsException here.
		com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit sysUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)children.get(0);
		
		p5System_ = (P5SystemSetter)p5SystemProperties_.getSystem(sysUnit.getPropValue_machine_type(), sysUnit.getPropValue_model());
        p5System_.setName(csdmlSystem_.getPropValue_name());
        p5System_.setLabel(marshalDescription(csdmlSystem_.getPropValues_description()));
        
        List validationModes = csdmlSystem_.getPropValues_validation_rule_set();
        if (validationModes != null) {
        	for (Object obj : validationModes) {
        		String curMode = (String) obj;
        		// Modes match by substring, so one mode string can set more than one flag. Flags
        		// are only ever set to TRUE here, never cleared.
        		if (curMode.indexOf("IVM") != -1) {
        			p5System_.setIvmValidationMode(Boolean.TRUE);
        		}
        		if (curMode.indexOf("HMC") != -1) {
        			p5System_.setHmcValidationMode(Boolean.TRUE);
        		}
        		if (curMode.indexOf("SDMC") != -1) {
        			p5System_.setSdmcValidationMode(Boolean.TRUE);
        		}              		
        	}
        }
        
        // Transfer the hypervisor memory mirroring flag
        Boolean hypervisorMemoryMirroring = csdmlSystem_.getPropValue_hypervisor_memory_mirroring();
        p5System_.setHypervisorMemoryMirroring(hypervisorMemoryMirroring);
        
        // Transfer the serial number from CSDML to insulation.
        String systemSerialNumber = csdmlSystem_.getPropValue_serial_number();
        p5System_.setSerialNumber(systemSerialNumber);
        
        // Transfer the shared processor pools from CSDML to Insulation, skipping pool 0.
		List spps = csdmlSystem_.getChildren_SharedProcessorPool();
		for (int i = 0; ((spps != null) && (i < spps.size())); i++) {
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool spp = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool) spps.get(i);
			Integer poolId = spp.getPropValue_pool_id();
			// poolId must not be null; unboxing a null pool id throws NullPointerException.
			if (poolId.intValue() != 0) {
				SharedProcessorPool spInsulation = ILayerFactory.createSharedProcessorPool(poolId);
				String name = spp.getPropValue_name();
				if (name != null) {
					((SharedProcessorPoolImpl)spInsulation).setNameNoCheck(name);
				}
				Float reserved = spp.getPropValue_reserved_count();
				if (reserved != null) {
					((SharedProcessorPoolImpl)spInsulation).setReservedCapacityNoCheck(reserved);
				}
				Float maximum = spp.getPropValue_maximum_count();
				// The maximum is truncated to an int: 3.9 becomes 3.
				if (maximum != null) {
					((SharedProcessorPoolImpl)spInsulation).setMaximumCapacityNoCheck(maximum.intValue());
				}
				// Add the Shared Processor Pool to the system
				p5System_.addSharedProcessorPool(spInsulation);
			}
		}
        
        // need to get these results as they are used so often in logic
        String mtm = p5System_.toString();
        // p5System_.toString() uses the underscore form "type_model", unlike the hyphen form that
        // getSystemMachineTypeModel returns in the fixups.
        is575_ =  "9118_575".equals(mtm);
        isF2A_ = "9125_F2A".equals(mtm);
        // is590_ is true for both 9119_590 and 9119_595, while is595_ covers only 9406_595.
        is590_ = ("9119_590".equals(mtm) ||
                  "9119_595".equals(mtm));
        is595_ = ("9406_595".equals(mtm));
        isFHx_ = ("9119_FHA".equals(mtm) ||
        		  "9119_FHB".equals(mtm));
	}
	
	/**
	 * Convert Processor Feature
	 * @throws InsulationConversionException
	 */
	private void convertProcessorFeature() throws InsulationConversionException
	{
		ProcessorFeatureConverter pfc = new ProcessorFeatureConverter(p5SystemProperties_, 
				csdmlSystem_, initialUserMessages_, sptGeneratedCSDML_, p5System_);
		
		ProcessorFeature pf = pfc.convert();

		p5System_.setProcessorFeature(pf);
	}
	
	/**
	 * Transfer the Interactive CPW percentage for a partition profile / proposed partition.
	 * BigDecimal is used to avoid double rounding errors.
	 * 
	 * @param partition
	 * @param interCPW
	 */
	private Double fixupInteractivePercentage(Partition partition, Float interCPW)
	{
		// divide by 100 (i.e., from 42.00 to .42)
		Double percentage = Double.valueOf(new BigDecimal(interCPW.toString()).movePointLeft(2).toString());
		
		ProcessorFeature processorFeature = p5System_.getProcessorFeature();
		boolean supportsInteractive = processorFeature.supportsInteractive();
		
		// interCPW must not be null. Values within 0.000001 of zero, whether positive or negative,
		// count as no interactive setting and are kept. Any other value is reset to 0 with an
		// information message when the processor feature does not support interactive.
		if ((Math.abs(interCPW.floatValue()) > 0.000001f) && !supportsInteractive) {
			String infoMessage = p5System_.toString() + ": " + processorFeature.toString() + " : " + partition.getName()
								+ ": This feature combination does not support configuring an interactive CPW percentage.  The value has been removed.";
			
			addInformationMessage(infoMessage, "SYSTEM");
			// removing the interactive value
			percentage = new Double(0);
		}
		
		return percentage;
	}

	/**
	 * Convert all Units and BPs
	 * @throws InsulationConversionException
	 */
	private void convertUnits() throws InsulationConversionException {
		convertUnitGroup();
		convertExpUnits();
	}
	
	/**
	 * Pick the system unit group from the available ones,
	 * based on the backplane features and the system type
	 * @throws InsulationConversionException
	 */
	private void convertUnitGroup() throws InsulationConversionException
	{
		List backplaneParts = getBackplaneFeatures();
		
		// get all available unit groups
		List unitGroups = p5SystemProperties_.getAvailableSystemUnitGroups(p5System_, backplaneParts);
		
		// if there is only one to choose from, then
		// set this as the active one.  If there are
		// multiple choices, then pick one based
		// on the system type
		if (unitGroups.size() == 1)
		{
			// A single available group is taken whatever the system type; the type-specific
			// pickers are used only when there is more than one choice.
			sug_ = (UnitGroup)unitGroups.get(0);
		}
		else if (is575_)
		{
			getUnitGroupFor575(unitGroups);
		}
		else if (is590_)
		{
			getUnitGroupFor590(unitGroups);
		}
		else if (is595_)
		{
			getUnitGroupFor595(unitGroups);
		}
		else if  (isF2A_)
		{
			getUnitGroupForF2A(unitGroups);
		}
		else if (isFHx_)
		{
			getUnitGroupForFHx(unitGroups);
		}
		
		// This is reached both when no type flag matched and when the chosen picker left sug_
		// unset.
		if (sug_ == null)
		{
			// this should theoretically never happen
			throw new InsulationConversionException("Bad system unit group ");
		}
		
		p5System_.setSystemUnitGroup(sug_);
		
	}

	protected List<com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit> getSystemUnitsSorted() {
		List result = null;
		result = csdmlSystem_.getChildren_SystemUnit();
		Comparator comparator = (sptGeneratedCSDML_) ? CSDMLSystemUnitComparator.COMPARATOR : UnitBusComparator.COMPARATOR;
		// Collections.sort reorders the list object it is given; no copy is made here.
		Collections.sort(result, comparator);
		return result;		
	}

	/**
	 * Pick out the selected backplane of each system unit
	 * and return them as a list of Parts
	 */
	private List<Part> getBackplaneFeatures() throws InsulationConversionException
	{
		List<Part> result = new ArrayList<Part>();
		
		LPARConfigProperties lparProperties = LPARConfigProperties.getProperties();
		SystemProperties sysProps = new SystemProperties();
		
		// Types without selectable backplanes get an empty list, which is then passed on to
		// getAvailableSystemUnitGroups.
		if (!lparProperties.doesSystemHaveSelectableBackplanes(p5System_.toString()))
		{
			// this type does not have selectable backplanes
			// to get out early using an empty list
			return result;
		}
		
		// get the system units from the csdml system
		List systemUnits = getSystemUnitsSorted();
		
		// Results follow the sorted system-unit order, and each unit adds at most one part: the
		// first backplane whose name matches its type.
		for (int j=0; ((systemUnits != null) && j<systemUnits.size());j++)
		{
			boolean backplaneFound = false;
			
			// pick out the current system unit we are working on
			com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit systemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)systemUnits.get(j);
			
			// get the list of backplanes 
			List backplanes = systemUnit.getChildren_Backplane();	
			
			for (int k=0; ((backplanes != null) && k < backplanes.size()); k++)
			{
				com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)backplanes.get(k);
				
				// get the list of feature codes
				List featureCodeList = backplane.getPropValues_featureCode();
				
				// these systems are sensitive to P2
				if(("8203_E4A".equals(p5System_.toString()) ||
					 "8204_E8A".equals(p5System_.toString()) ||
					 "8233_E8B".equals(p5System_.toString()) ||
					 "8236_E8C".equals(p5System_.toString()) ||
					 "8202_E4B".equals(p5System_.toString()) ||
					 "8205_E6B".equals(p5System_.toString())
					 ) && 
					 "P2".equals(backplane.getPropValue_name()))
				{
					
					// This assumes the matching backplane has at least one feature code; only the
					// first one is used.
					Part backplanePart = sysProps.createAdditionalFeaturePart(p5System_, (String)featureCodeList.get(0));
					result.add(backplanePart);
					backplaneFound = true;
					// this is it, we found the one we want, no need to keep looking
					break;
				}
				// these systems are sensitive to P2-C9
				else if (("9117_MMB".equals(p5System_.toString()) ||
						 "9179_MHB".equals(p5System_.toString())) && 
						 "P2-C9".equals(backplane.getPropValue_name()))
				{
					Part backplanePart = sysProps.createAdditionalFeaturePart(p5System_, (String)featureCodeList.get(0));
					result.add(backplanePart);
					backplaneFound = true;
					// this is it, we found the one we want, no need to keep looking
					break;
				}
				// this system is sensitive to P3
				else if (("8231_E2B".equals(p5System_.toString())) && 
						 ("P3".equals(backplane.getPropValue_name())))
				{
					Part backplanePart = sysProps.createAdditionalFeaturePart(p5System_, (String)featureCodeList.get(0));
					result.add(backplanePart);
					backplaneFound = true;
					// this is it, we found the one we want, no need to keep looking
					break;
				}
			}
			// Saturn system units without a selected backplane get the empty backplane part
			if (!backplaneFound && ("9117_MMB".equals(p5System_.toString()) || 
					"9179_MHB".equals(p5System_.toString())))
			{
				// On Saturn types every unit adds exactly one entry, so the list stays one-to-one
				// with the sorted units. On other types, units without a match add nothing.
				result.add(PartImpl.NO_BACKPLANE);
			}
		}
		
		return result;
	}
}
