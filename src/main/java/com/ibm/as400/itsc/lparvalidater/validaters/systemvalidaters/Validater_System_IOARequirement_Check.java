package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SSDModuleController;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Validates IOA requirements and related system level part checks.
 */

public class Validater_System_IOARequirement_Check extends Validater {

	public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2008";
	
	/**
	 * Package-private, so instances are created only within this package.
	 */
	Validater_System_IOARequirement_Check() {

	}

	/**
	 * @inheritDoc
	 */
	public void validate(LPARConfig config) throws ConfigException {
		// All four checks run and add to one vector. Any entry, including severity 20 warnings,
		// leads to a single aggregate exception, even when there is only one.
		Vector exceptions = new Vector();


		// Check the requirement for IOA's from the IOP's
		validateIOPRequiresIOA(config, exceptions);

		// Check embedded ESAS assignments on MMB/MHB towers for IBM i partitions
		validateMMBESASForIBMi(config, exceptions);

		// Check for IBM 5662 for High function DASD configuration
		validateIBMi5662(config, exceptions);

		// Check that SSD module controllers have SSD modules placed
		validateSSDModuleController( config, exceptions);

		if (exceptions.size() > 0) {
			throw new ConfigException(exceptions);
		}
	}

	/**
	 * Validate Embedded ESAS assignments on MMB/MHB towers
	 * -  If an embedded ESAS is assigned to an i partition
	 *   -  And the P2-C9 backplane has the 5652 feature code
	 * 	 -  Then ERROR IF
	 *     -  T1 and T2 are assigned to different partitions and T1 has no paired card
	 *     -  or the tower contains an 1815 feature
	 * -  Otherwise WARN IF an embedded ESAS is unassigned, the config has an i partition
	 *    and T1 and T2 are assigned to different partitions
	 * @param config
	 * @param exceptions
	 * @throws ConfigException
	 */
	public void validateMMBESASForIBMi(LPARConfig config, Vector<ConfigException> exceptions) throws ConfigException {
			// Applies only when the system tower is 9117_MMB or 9179_MHB, and then only to towers
			// of those types.
			if(config.getSystemTowerName().equals("9117_MMB") || config.getSystemTowerName().equals("9179_MHB")){

				Iterator towerIt=config.getTowers().iterator();
				while(towerIt.hasNext()){
					Tower tower=(Tower)towerIt.next();

					if(tower.getName().equals("9117_MMB") || tower.getName().equals("9179_MHB")){
						// These tower types are expected to have T1 and T2 slots and a P2-C9
						// backplane with partitions resolvable for both slots. A missing one
						// throws NullPointerException.
						PartSlot t1Slot=tower.getSlotByName("T1", null);
						PartSlot t2Slot=tower.getSlotByName("T2", null);
						Backplane p2C9Back=tower.getBackplane("P2-C9");
						Partition t1Partition=config.getPartition(t1Slot.getActualPartition());
						Partition t2Partition=config.getPartition(t2Slot.getActualPartition());

						// An i partition owns an embedded ESAS and the backplane is a special MMB one
						if( ((t1Partition.isiSeriesAny() && !t1Partition.isUnassigned()) || (t2Partition.isiSeriesAny() && !t2Partition.isUnassigned()))
								&& p2C9Back.getFeatureCode()!=null && p2C9Back.getFeatureCode().equals("5652")) {
								// T1's part must be a PCICard. Partitions are compared by
								// identity. A differing owner is an error (50) only when T1's card
								// has no pair. Otherwise an 1815 in the tower is the error.
								if(t1Partition!=t2Partition && ((PCICard)t1Slot.getAssignedPart()).getEitherPairedPCICard()==null){
									Object[] arguments=new Object[]{tower.getUserDefinedName()};
									String msg=LPARValidaterErrorMessages.getErrorMessage("Part.Error.EmbeddedESASAssignedToIBMiRequiresBothESASToBeAssignedIBMi", arguments);
									exceptions.add(new ConfigException(ConfigException.ERROR,msg));
								}
								//If an 1815 exists in the tower then error
								else if(tower.contains("1815")){
									Object[] arguments=new Object[]{tower.getUserDefinedName()};
									String msg=LPARValidaterErrorMessages.getErrorMessage("Part.Error.EmbeddedESASAssignedToIBMiNotAllowedOnTripleSplitBackplane", arguments);
									exceptions.add(new ConfigException(ConfigException.ERROR,msg));
								}
						} else {
							// Warning path (20): the same message is used when a slot is
							// unassigned, the config has an i partition and T1 and T2 differ.
							if ((t1Partition.isUnassigned() || t2Partition.isUnassigned()) && config.hasOS400Partition()) {
								if (t1Partition != t2Partition){
									Object[] arguments=new Object[]{tower.getUserDefinedName()};
									String msg=LPARValidaterErrorMessages.getErrorMessage("Part.Error.EmbeddedESASAssignedToIBMiRequiresBothESASToBeAssignedIBMi", arguments);
									exceptions.add(new ConfigException(ConfigException.WARNING,msg));
								}
							}
						}
					}
				}
			}
		}

	/**
	 * An SSD module controller requires at least one SSD module placed in its dynamic backplanes.
	 * @param config
	 * @param exceptions
	 */

	 public void validateSSDModuleController(LPARConfig config, Vector<ConfigException> exceptions) throws ConfigException
	 {
		// Each SSD module controller counts occupied DriveBay slots over all its dynamic
		// backplanes. Zero gives an error.
		Iterator itr=config.getAllParts().iterator();
		while(itr.hasNext())
		{
			Part part= (Part)itr.next();
			if(part instanceof SSDModuleController)
			{
				int sasModules = 0;

				Iterator subItr=((SSDModuleController)part).getDynamicBackplanes().iterator();
				while(subItr.hasNext())
				{
					Backplane dynamicBack = (Backplane)subItr.next();
					Iterator slotItr=dynamicBack.getSlots().iterator();
					while(slotItr.hasNext())
					{
						PartSlot slot = (PartSlot)slotItr.next();
						if(slot instanceof DriveBay)
						{
							if(slot.getAssignedPart()!=null)
								sasModules++;
						}
					}
				}

				//Process One or more SSD Modules placed in the module controller one
				// must be placed to use this feature.
				if(sasModules==0)
				{
					Object[] args = new Object[3];
					args[0] = part.getName();
					// Message arguments: part name, slot name with backplane, tower name.
					args[1] = part.getContainingTower().getRealSlotNamePlusBackplane(part.getContainingSlot().getName());
					args[2] = part.getContainingTower().getUserDefinedName();

					String msg=LPARValidaterErrorMessages.getErrorMessage("Part.Error.4SlotSSDModuleControllerRequiresSSDModulesToBePlaced", args);
					exceptions.add(new ConfigException(ConfigException.ERROR,msg));
				}
			}
		}
	 }


	/**
	 * An MMB/MHB tower with the 5652 backplane used by i partitions with active drives requires a 5662
	 * in slot P2C9C1.
	 * @param config
	 * @param exceptions
	 */
	public void validateIBMi5662(LPARConfig config, Vector<ConfigException> exceptions) throws ConfigException {
			if(config.getSystemTowerName().equals("9117_MMB") || config.getSystemTowerName().equals("9179_MHB")){

				Iterator towerIt=config.getTowers().iterator();
				while(towerIt.hasNext()){
					Tower tower = (Tower)towerIt.next();
					if(tower.getName().equals("9117_MMB") || tower.getName().equals("9179_MHB")){
						Backplane p2C9Back = tower.getBackplane("P2-C9");
						PartSlot t1Slot = tower.getSlotByName("T1", null);
						PartSlot t2Slot = tower.getSlotByName("T2", null);
						PartSlot p2C9c1Slot = tower.getSlotByName("P2C9C1", null);
						Partition t1Partition = config.getPartition(t1Slot.getActualPartition());
						Partition t2Partition = config.getPartition(t2Slot.getActualPartition());
						List driveGroups = tower.getDriveBayGroups();
						boolean foundiSeries = false;
						boolean foundUnassigned = false;

						for (Iterator drivesIter=driveGroups.iterator();drivesIter.hasNext();)
						{
							DriveBayGroup dbg = (DriveBayGroup)drivesIter.next();
							// Drive group D7 and groups without active drives are ignored.
							if(!dbg.getName().equals("D7") && dbg.containsActiveDrives()) //If there are none then who cares if 5662 is present or not
							{
								// An assigned i partition sets foundiSeries (error 50). An
								// unassigned group while the config has an i partition sets
								// foundUnassigned (warning 20). foundiSeries wins when both are
								// set.
								if(config.getPartition(dbg.getAssignedPartition()).isiSeriesAny() && !config.getPartition(dbg.getAssignedPartition()).isUnassigned()){
									foundiSeries = true;
								} else if (config.getPartition(dbg.getAssignedPartition()).isUnassigned() && config.hasOS400Partition()) {
									foundUnassigned = true;
								}
							}
						}
						if((t1Partition.isiSeriesAny() || t2Partition.isiSeriesAny())) {
							if (p2C9Back.getFeatureCode()!=null && p2C9Back.getFeatureCode().equals("5652") )
							{
								if(foundiSeries) {

									// An empty P2C9C1 slot and a non-5662 part there are treated
									// the same.
									if(p2C9c1Slot.getAssignedPart() == null ||
											!p2C9c1Slot.getAssignedPart().getName().equals("5662")) {

										//Only if they are using i5/OS and have the MMB with 5652 it suggest 5662 CEC for a value add
										Object[] arguments=new Object[]{tower.getUserDefinedName()};
											String msg=LPARValidaterErrorMessages.getErrorMessage("Part.Error.IBMiRequires5662", arguments);
											exceptions.add(new ConfigException(ConfigException.ERROR,msg));
									}
								} else if (foundUnassigned) {

									if(p2C9c1Slot.getAssignedPart() == null ||
											!p2C9c1Slot.getAssignedPart().getName().equals("5662")) {

										Object[] arguments=new Object[]{tower.getUserDefinedName()};
											String msg=LPARValidaterErrorMessages.getErrorMessage("Part.Error.IBMiRequires5662", arguments);
											exceptions.add(new ConfigException(ConfigException.WARNING,msg));
									}
								}
							}
						}
					}
				}
			}

	}

	/**
	 * A part with allowed IOAs must have one of them assigned in the same slot group.
	 *
	 * @param config The config to validate.
	 * @param exceptions A vector of exceptions to add this rule to.
	 *
	 * @exception ConfigException If an invalid configuration is found.
	 */
	public void validateIOPRequiresIOA(LPARConfig config, Vector<ConfigException> exceptions) throws ConfigException {
		int numTowers;
		Tower tower;
		SlotGroup slotGroup;
		PartSlot slot;
		int i, j, k, m;
		int numSlotGroups, numSlots;
		String allowedIOAs;
		Part assignedPart;
		String assignedPartName;
		String slotName;
		String towerName;

		numTowers = config.getNumTowers();
		for (m = 0; m < numTowers; ++m) {
			tower = config.getTower(m);
			numSlotGroups = tower.getNumSlotGroups();
			for (j=0; j < numSlotGroups; j++) {
				slotGroup = tower.getSlotGroup(j);
				numSlots = slotGroup.getNumSlots();
				for (i=0; i < numSlots; i++) {
					slot = slotGroup.getSlot(i);
					assignedPart = slot.getAssignedPart();
					if (assignedPart == null)
						continue;

					// Get part name.
					assignedPartName = assignedPart.getName();

					// Check allowed IOAs rules
					allowedIOAs = config.getProperties().getAllowedIOAs(assignedPartName);
					if (allowedIOAs != null) {
						boolean isFound = false;

						// allowedIOAs is a space-separated list of part names. Any one match in
						// the slot group satisfies the rule.
						StringTokenizer st = new StringTokenizer(allowedIOAs, " ");
						while (st.hasMoreTokens()) {
							String allowedPart = st.nextToken();
							// The search starts at index 1, so a matching part in the group's
							// first slot is not counted.
							for (k = 1; k < numSlots; ++k) {
								// Go thru slot group to find the allowed part
								Part sPart = (slotGroup.getSlot(k)).getAssignedPart();
								if (sPart != null) {
									if (sPart.getName().equals(allowedPart))
										isFound = true;
								}
							}
						}


						// This IOP requires an IOA.
						if (isFound == false) {
							// A missing IOA is reported as a warning (20), with the mapped slot
							// name and the tower name.
							slotName = tower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_);
							towerName = tower.getUserDefinedName();
							Object[] arguments = new Object[] { assignedPartName, allowedIOAs, slotName, towerName };

							String msg = LPARValidaterErrorMessages.getErrorMessage("Part.warn.RequiredIOAwithSlotAndTowerInfo", arguments);
							exceptions.add(new ConfigException(ConfigException.WARNING, msg));
						}
					}
				}
			}
		}
	}
}
