package com.ibm.spt.insulation.planimport;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.AdapterToExpansionUnitDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Drive;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnitToExpansionUnitDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISCSI;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnitExternalDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.spt.fcresolution.information.ModelCodeName;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.ValidationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Infers cables that the imported plan does not describe and adds them to the system model as
 * existing (EXISTS_OWN) connectors.
 */
public class CableInference {

	private com.ibm.p2v.lvt.csdmlbeans.system.System system;
	private BundleUtils messageUtil;
	
	private final String[] xMACan1Drives = { "D1", "D2", "D3" };
	private final String[] xMACan2Drives = { "D4", "D5", "D6" };
	private static final String xMADASDBackplane = "P3";
	private static final String sixDriveSlotLucidCableFeatureCode = "3651";
	private static final String threeDriveSlotLucidCableFeatureCode = "3650";

	public CableInference(com.ibm.p2v.lvt.csdmlbeans.system.System system, Locale locale) {
		this.system = system;
		messageUtil = BundleUtils.GetInstance(locale);
	}

	/**
	 * Infers the Lucid cables between the disk controllers and the xMA DASD
	 * backplane (P3).
	 * 
	 * Note that this is a best guess action. We cannot determine which cable is
	 * connected from which adapter.
	 * 
	 * In the case of:
	 * 
	 * Can1 = D1, D2, D3 Can2 = D4, D5, D6
	 * 
	 * If Can1 is hosted by an adapter other than the RAID enabler card, we will
	 * assume the 3651 cable.
	 * 
	 * Otherwise, if Can2 is hosted by an adapter other than the RAID enabler card,
	 * we will assume the 3650 cable when Can1 is hosted by the RAID enabler card,
	 * and the 3651 cable in all other cases. In the latter case an information
	 * message about the guess is returned.
	 * 
	 * @return information messages about guessed cables
	 */
	public List<ValidationMessage> createLucidCables()
	{
		List<ValidationMessage> foundMessages = new ArrayList<ValidationMessage>();
		// The returned list is never null: it is empty for other machine types, and for units
		// where no guess was needed.
		String machineTypeModel = CSDMLQueryUtilities.getSystemMachineTypeModel(system); 
		
		if (!machineTypeModel.equals("9117-MMA") &&
			!machineTypeModel.equals("9406-MMA") &&
			!machineTypeModel.equals("8234-EMA"))
		{
			// This applies only to 9117-MMA, 9406-MMA and 8234-EMA systems
			return foundMessages;
		}
		
		List<SystemUnit> systemUnits = system.getChildren_SystemUnit();
		
		// Read once per call because it depends only on the machine type model. Entries 0 and 1
		// are passed to getSlot the same way as "P1" and "C3" below.
		String[] slotAttributes = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(machineTypeModel);
		
		for (SystemUnit systemUnit : systemUnits)
		{
			Slot sasSlot = CSDMLQueryUtilities.getSlot(systemUnit, "P1", "C3");  
			
			// If the slot is occupied, someone has the expansion controller card here, so do not
			// guess
			if (CSDMLQueryUtilities.getSlotPart(sasSlot) != null)
				continue;
			
			// Find the RAID enabler card in the system, if any
			Slot raidEnablerSlot = CSDMLQueryUtilities.getSlot(systemUnit, slotAttributes[0], slotAttributes[1]);
			// Stays null when the RAID enabler slot is missing or empty. The comparisons below
			// then only check whether a can has any controller at all.
			Device raidSlotCard = (raidEnablerSlot == null) ? null : CSDMLQueryUtilities.getSlotPart(raidEnablerSlot);
			
			Backplane dasdBackplane = CSDMLQueryUtilities.getBackplane(systemUnit, xMADASDBackplane);
			
			if (dasdBackplane == null)
				continue;
			
			PCISCSI raidController = null;
			String lucidCableFeatureCode = null;
			
			// Check Can1 first; if it has a controller card other than the RAID
			// enabler, we assume the 3651 cable. Otherwise Can2 is checked.
			raidController = getDASDCanController(dasdBackplane, this.xMACan1Drives);
			
			// Identity comparison: the drive's electrical reference and the slot part must be the
			// same model object to count as the RAID enabler.
			if (raidController != null && !(raidController == raidSlotCard))
			{
				lucidCableFeatureCode = sixDriveSlotLucidCableFeatureCode;
			}
			
			// Keep the Can1 controller here, because raidController is overwritten by the Can2
			// lookup and the choice between 3650 and 3651 below depends on Can1.
			PCISCSI canController = raidController;
			if (lucidCableFeatureCode == null)
			{
				// We have not found an non-raid adapter on Can1, so we will look for
				// another non-raid adapter on Can2
				raidController = getDASDCanController(dasdBackplane, this.xMACan2Drives);
			
				// We have a controller card and it is NOT the RAID enabler
				if ((raidController != null) && (raidController != raidSlotCard))
				{
					if (canController == raidSlotCard)
					{
						// Can1 is hosted by the RAID enabler, so we will assume 3650 cable
						lucidCableFeatureCode = threeDriveSlotLucidCableFeatureCode;
					}
					else {
						// Message parameters, in order: the assumed code, the system unit name,
						// and the alternative 3650 code.
						lucidCableFeatureCode = sixDriveSlotLucidCableFeatureCode;

						// Inform the user that we guessed on this data.
						String[] statusMessageParameters = {
								lucidCableFeatureCode,
								systemUnit.getPropValue_name(),
								threeDriveSlotLucidCableFeatureCode };
						
						String informationErrorMessage = messageUtil.getMessage(
								"RT_LUCID_CABLE_GUESS", statusMessageParameters
								);
						ValidationMessage message = (
								new ValidationMessage(
										"RT_LUCID_CABLE_GUESS", 
										"INFORMATION", 
										informationErrorMessage, 
										"HARDWARE", 
										null));
						foundMessages.add(message);
					}
				}
			}

			// At most one cable is added per system unit.
			if (lucidCableFeatureCode != null)
			{
				// We should add a cable here if we inferred a particular cable 
				try {
					SystemUnitExternalDriveBayCable suec 
						= new SystemUnitExternalDriveBayCable(this.system.getDataStore());
					// The connector is added to the system before its properties are set. If a
					// later call throws, it stays in the system and no message reports it.
					this.system.addChild_Connector(suec);
					suec.addPropValue_featureCode(lucidCableFeatureCode);
					// This is the controller that decided the code: the Can1 controller for the
					// first branch, the Can2 controller otherwise.
					suec.addReference_PCISCSI_Electrical(raidController);
					suec.setReference_Unit_ContainingUnit(systemUnit);
					suec.setPropValue_exists(Connector.EXISTS_OWN);
				}
				catch (ValidationException ve)
				{	
					// Swallow
				}
			}
		}
		
		return foundMessages;
	}
	
	/**
	 * Given a backplane, find the first drive in the given slots that is attached to a
	 * controller and return the controller card. Return null if no such drive is found.
	 * 
	 * @param backplane
	 * @param canSlots
	 * @return the controller of the first attached drive, or null
	 */
	private PCISCSI getDASDCanController(Backplane backplane, String[] canSlots)
	{
		PCISCSI canController = null;
		
		// Slots are checked in array order, so for Can1 a controller on D1 wins over one on D2 or
		// D3.
		for (int iLoop = 0; iLoop < canSlots.length; iLoop++) 
		{
			Slot dasdSlot = CSDMLQueryUtilities.getSlot(backplane, canSlots[iLoop]);

			// Slots that are not DriveSlots cannot hold a drive and are skipped.
			if (dasdSlot == null || !(dasdSlot instanceof DriveSlot))
				continue;
			
			Drive drive = ((DriveSlot)dasdSlot).getChild_Drive();
			
			if (drive == null)
				// Nothing attached to this slot
				continue;
	
			PCISCSI controller = drive.getReference_PCISCSI_Electrical();
			
			// A drive with no electrical reference is skipped, so the next drive in the can can
			// still supply the controller.
			if (controller != null)
			{
				canController = controller;
				break;
			}
		}
		return canController;
	}
	
    /**
     * Build all cables that IOA to Charlotte (both Charlotte to Charlotte and IOA to first Charlotte)
     */
	public List<ValidationMessage> createCharlotteCables() {
		List<ValidationMessage> ValidationMessages = new ArrayList<ValidationMessage>();
		// One cable chain is built for each distinct IOA, covering the expansion units that IOA's
		// disks reference.
		for (PCISCSI charlotteController : getIOAsControllingCharlottes()) { // for each IOA
			ValidationMessages.addAll(createCablesWithoutSESData(charlotteController, getCharlottesControlledByIOA(charlotteController)));
		}
		return ValidationMessages;
	}

    /**
     * Build all needed cables (IOA to first Charlotte and Charlotte to Charlotte) and inform the user about how many cabels for 
     * which IOA were build.
     */
    @SuppressWarnings("unchecked")
	private List<ValidationMessage> createCablesWithoutSESData(PCISCSI ioa, List<ExpansionUnit> expansionUnits) {

    	List<ValidationMessage> ValidationMessages = new ArrayList<ValidationMessage>();
        for (int i = 0; i < expansionUnits.size(); i++) {
            ExpansionUnit expansionUnit = expansionUnits.get(i);
            
            // Units are paired in list order. Even indexes get an IOA cable and odd indexes are
            // chained to the unit just before them. For [A, B, C] this gives IOA-A, B-A and IOA-C.
            if (i % 2 == 0) { // create IOA to first Charlotte cable
                createAdapterToExpansionUnitDriveBayCable(ioa, expansionUnit);
            } else {          // create Charlotte to Charlotte cable
                ExpansionUnit expansionUnitSecondTower = expansionUnits.get(i - 1);
                createExpansionUnitToExpansionUnitDriveBayCable(expansionUnit, expansionUnitSecondTower);
            }
        }
            
        // With two or more units the pairing depends on list order only, so the user is told it
        // was guessed.
        if (expansionUnits.size() > 1) { // there is more than one Charlotte attached -> generate an information message
        	// The names appear in the message in List.toString form, e.g. "[A, B]".
        	List<String> expansionUnitNames = getUnitNames(expansionUnits);
        	String physicalLocation = getIOAPhysicalLocation(ioa);
            String[] statusMessageParameters = {
    				expansionUnitNames.toString(),
    				physicalLocation };

            String informationMessage = messageUtil.getMessage("RT_CHARLOTTE_CABLE_GUESS", statusMessageParameters);
            ValidationMessage message = (
            		new ValidationMessage(
            				"RT_CHARLOTTE_CABLE_GUESS", 
            				"INFORMATION", 
            				informationMessage, 
            				"HARDWARE", 
            				null));
			ValidationMessages.add(message);
        }    
        
        return ValidationMessages;
    }
    
    /**
     *  Gets physical location of ioa.
     */
    private String getIOAPhysicalLocation(PCISCSI ioa) {
    	// Assumes the IOA sits in a Slot on a Backplane inside a Unit. Any other parent chain
    	// throws ClassCastException.
    	Slot ioaSlot = (Slot) ioa.getParent();
        Backplane ioaBackPlane = (Backplane) ioaSlot.getParent();
        Unit ioaSystemUnit = (Unit)ioaBackPlane.getParent();
        // Produces "unit-backplane-slot", e.g. "U1-P1-C3".
        StringBuilder result = new StringBuilder(ioaSystemUnit.getPropValue_name()).append("-")
                .append(ioaBackPlane.getPropValue_name()).append("-").append(ioaSlot.getPropValue_number());
        return result.toString();
    }

    /**
     * Creates the cable between the IOA and the given charlotte.
     * @param ioa
     * @param expansionUnit expansionUnit that shall be connected to the IOA
     */
    private void createAdapterToExpansionUnitDriveBayCable(PCISCSI ioa, ExpansionUnit expansionUnit) {
        try {
            AdapterToExpansionUnitDriveBayCable cable = new AdapterToExpansionUnitDriveBayCable(this.system.getDataStore());
            this.system.addChild_Connector(cable);
            // If a later call throws, the cable has already been added and marked as existing, and
            // it stays in the system without its references.
            cable.setPropValue_exists(Connector.EXISTS_OWN);
            cable.setReference_ExpansionUnit_Electrical(expansionUnit);
            cable.addReference_PCISCSI_Electrical(ioa);
        }
        catch (ValidationException ve)
        {   
            // Swallow
        }
        
    }
    
    /**
     * Creates the cable between two charlottes.
     * @param expansionUnit
     * @param expansionUnitForIPConnection expansionUnit that shall be connected to expansionUnit
     */
    private void createExpansionUnitToExpansionUnitDriveBayCable(ExpansionUnit expansionUnit, ExpansionUnit expansionUnitForIPConnection) {
        try {
            ExpansionUnitToExpansionUnitDriveBayCable cable = new ExpansionUnitToExpansionUnitDriveBayCable(this.system.getDataStore());
            this.system.addChild_Connector(cable);
            cable.setPropValue_exists(Connector.EXISTS_OWN);
            cable.addReference_ExpansionUnit_Electrical(expansionUnit);
            cable.addReference_ExpansionUnit_Electrical(expansionUnitForIPConnection);
        }
        catch (ValidationException ve)
        {   
            // Swallow
        }
    }
    
    private List<String> getUnitNames(List<? extends Unit> units) {
    	List<String> unitNames = new ArrayList<String>();
    	for (Unit unit : units) {
    		unitNames.add(unit.getPropValue_name());
    	}
    	return unitNames;
    }

    /**
     * Gets all IOAs controlling the charlotte chains.
     */
    @SuppressWarnings("unchecked")
    private List<PCISCSI> getIOAsControllingCharlottes() {
		// Candidate units are those matched by the feature code or machine type model "5886".
		List<Unit> charlotteUnits = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(system, "5886");
		List<PCISCSI> ioas = new ArrayList<PCISCSI>();
		units:
		for (Unit charlotteUnit : charlotteUnits) {
			List<Backplane> children_Backplane = charlotteUnit.getChildren_Backplane();
			if (children_Backplane == null) {
				continue;
			}
			for (Backplane child_Backplane : children_Backplane) {
				List<Slot> children_Slot = child_Backplane.getChildren_Slot();
				if (children_Slot == null) {
					continue;
				}
				for (Slot child_Slot : children_Slot) {
					if (child_Slot instanceof DriveSlot) {
						Drive child_Drive = ((DriveSlot) child_Slot).getChild_Drive();
						if (child_Drive == null) {
							continue;
						}
						PCISCSI referenceIOA = child_Drive.getReference_PCISCSI_Electrical();
						if (referenceIOA != null) {
							// The list is kept free of duplicates so that each IOA gets only one
							// chain when several units reference it.
							if (!ioas.contains(referenceIOA)) {
								ioas.add(referenceIOA);
							}
							// Only the first drive with a controller is examined per unit. A unit
							// whose drives reference two IOAs contributes only the first one.
							continue units;             // one IOA associated with charlotte is enough to control the whole chain
						}
					}
				}
			}
		}
		return ioas;
	}
    
    /**
     * Get all charlotte expansionUnits that are controlled by charlotteIOA.
     */
    @SuppressWarnings("unchecked")
    private List<ExpansionUnit> getCharlottesControlledByIOA(PCISCSI ioa) {
    	List<ExpansionUnit> result = new ArrayList<ExpansionUnit>();
        List<Reference> reverseRefs = ioa.getReverseRefs();
        // Only "Electrical" references back to the IOA are used; other reference types are
        // ignored.
        List<Reference> electricalRefs = CSDMLQueryUtilities.getReferencesWithRefType(reverseRefs, "Electrical");
        for (Reference electricalRef : electricalRefs) {
            SystemObject ref = electricalRef.get_systemObject();
            if (ref instanceof Disk) {
                Disk disk = (Disk) ref;
                // Walks from the disk up through its slot and backplane to the containing unit.
                Unit expansionUnit = (Unit) disk.getParent().getParent().getParent(); // unit holding the disk's backplane
                
                if ((CSDMLQueryUtilities.getUnitType(expansionUnit) == ModelCodeName.UNIT_CHARLOTTE) &&
                    (!result.contains(expansionUnit))) {
                	// The result order follows the reverse-reference order, and that order decides
                	// the even/odd pairing in createCablesWithoutSESData.
                	result.add((ExpansionUnit) expansionUnit);
                }
            }
        }
        return result;
    }
}
