/*
 * Checks where load sources and boot targets sit, and collects each finding as a ConfigException
 * before throwing them together. validate runs two checks in turn, and both add to one shared
 * Vector. The express check covers only 9405_520 and 9405_520_PLUS systems and compares partition
 * 0's load source with the part in slot T11 of tower 0. The FHA/FHB check first scans every
 * partition's load source and install target against the backplane holding slot C10 to set three
 * flags. It then reads those flags and the partition that owns C10 to pick errors, or warnings
 * when that partition is unassigned.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_IFO_Partition_LoadSourceRequirements extends Validater {

	public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2008";

	/**
	 * Read once when the validater is built and shared by both checks through isTres24Drawer.
	 */
	LPARConfigProperties props = LPARConfigProperties.getProperties();

	/**
	 * The constructor for this class. It is package private so that
	 * instances of this <code>Validater</code> are only constructed
	 * within this package.
	 * 
	 */
	Validater_IFO_Partition_LoadSourceRequirements() {
	}
	

	/**
	 * Performs this <code>Validater</code>'s validation function.
	 * 
	 * @param configData
	 *            The <code>LPARConfig</code> class which is being validated.
	 */
	@Override
	public void validate(LPARConfig configData) throws ConfigException {
		// Create a vector to which problems can be added. Then call utility
		// methods to do the actual work. At the end of this method look
		// at the vector and see what needs to be thrown if anything.
		Vector problems = new Vector();

		validateExpressConfigurationLoadSourceSettings(configData, problems);
		validateFHAFHBLoadSourceBootIOA(configData, problems);

		// Several problems are wrapped into one combined ConfigException, while a single problem
		// is thrown as it was built, keeping its own severity and type.
		if (problems.size() > 0) {
			// Throw a ConfigException out of this method if there are any errors.
			ConfigException ce = null;
			if (problems.size() > 1)
				ce = new ConfigException(problems);
			else
				ce = (ConfigException) problems.elementAt(0);
			throw ce;
		}
	}
	
	
	
	/**
	 * Does nothing unless the system tower is 9119_FHA or 9119_FHB. It also adds no problem when
	 * slot C10 has no owning partition or the primary OS feature is null, because the final branch
	 * needs both.
	 */
	private void validateFHAFHBLoadSourceBootIOA(LPARConfig configData, Vector<ConfigException> problems) {

			String cecType = configData.getSystemTowerName();

			// set when a load source is on the C10 backplane but not in C10 itself
			boolean isAltLoadSourceRequired = false;
			if (
					(cecType.equals("9119_FHA")) || (cecType.equals("9119_FHB"))
				) {
				
				Partition partition = null;
				Backplane c10Backplane = null;
				
				Tower _9119_tower = configData.getFirstIOTower();
				PartSlot _9119_backplane_c10 = null;
				
				
				// The C10 slot's backplane is the reference that each partition's load source and
				// install target slot is compared with, by identity.
				_9119_backplane_c10 = _9119_tower.getSlotByName("C10", null);
				if(_9119_backplane_c10 != null){
					// the partition owning slot C10 and the backplane containing it
					partition = configData.getPartition(_9119_backplane_c10.getActualPartition());
					c10Backplane = _9119_backplane_c10.getContainingBackplane();
				}
				
				
				
				
				String primaryOSFeature = configData.getPrimaryOSFeature();


				// The flags are set from every partition's devices, not only from the partition
				// that owns C10, and once set they stay true for the rest of the loop.
				boolean isLoadSourceInC01C07 = false;
				boolean isTargetInC01C07 = false;


				for (Partition pTmp : configData.getPartitions()){

					Part loadSourcePart=null; 
					PartSlot loadSourceSlot = null;
					LoadSource loadSource = null;
					String loadSourceSlotName = null;

					loadSource = pTmp.getLoadSource();

					if(loadSource != null){

						loadSourcePart = loadSource.getPart();

						if(loadSourcePart != null && loadSourcePart.getContainingSlot() != null){
							loadSourceSlot = loadSourcePart.getContainingSlot();

							loadSourceSlotName = loadSourceSlot.getName();

						}

					}
					

					// Only a load source whose part has a containing slot can set the flags.
					if( (loadSourcePart != null) && (loadSourceSlot != null)){


						if( (loadSourceSlot.getContainingBackplane() == c10Backplane) && (loadSourceSlotName != null) ){

							// Example: a load source in C9 on the C10 backplane sets
							// isAltLoadSourceRequired but not isLoadSourceInC01C07, while one in
							// C03 sets both. One in C10 itself sets neither.
							if(!loadSourceSlotName.equals("C10")){

								isAltLoadSourceRequired = true;

								if( (loadSourceSlotName.equals("C9") || (loadSourceSlotName.equals("C8")) ) ){

									// a load source in C9 or C8 does not count as an IOA in C01:C07

								}else{
									isLoadSourceInC01C07 = true;
								}

							}

						}

					}

					/*
					 * There must be an IOA boot source from C01:C07 even though there is only a SCSI disk boot source
					 */

					InstallTarget installTarget = null;
					Disk diskDrive = null;
					Part scsidiskpart=null; 
					PartSlot scsidiskslot = null;
					String scsidiskslotName = null;


					installTarget = pTmp.getInstallTarget();

					if(installTarget != null){
						
						

						// The boot target slot is the slot of the disk's controlling part, not of
						// the disk.
						diskDrive = installTarget.getDiskDrive();

						if(diskDrive != null){
							scsidiskpart = diskDrive.getControllingPart();

							if(scsidiskpart != null && scsidiskpart.getContainingSlot() != null){
								scsidiskslot = scsidiskpart.getContainingSlot();

								scsidiskslotName = scsidiskslot.getName();							

							}
						}


						if( (scsidiskpart != null) && (scsidiskslot != null)){


							if( (scsidiskslot.getContainingBackplane() == c10Backplane) && (scsidiskslotName != null) ){

								// C10, C9 and C8 are all excluded here, so only the other slots on
								// the C10 backplane count as C01:C07 for the target.
								if( (scsidiskslotName.equals("C10") || (scsidiskslotName.equals("C9")) || (scsidiskslotName.equals("C8")) ) ){

								}else{
									isTargetInC01C07 = true;
								}

							}


						}
					}

				}//for (Partition pTmp : configData.getPartitions())



				// The severity follows the C10 owner. An assigned iSeries partition gets ERROR, an
				// unassigned one gets WARNING, and under primary OS feature 2145 both use the same
				// two messages.
				if((partition != null) &&(primaryOSFeature != null)){
					boolean isISeriesPartition = (partition.isiSeries());
					boolean isAssignedPartition = !partition.isUnassigned();

					boolean isPrimaryOS2145 = (primaryOSFeature.equals("2145"));

					if( (isISeriesPartition) && (isAssignedPartition) && isPrimaryOS2145){
						LoadSource ls = partition.getLoadSource();

						if(ls != null){


							Part tmp = ls.getPart();
							if(tmp != null){

								// On a drawer where isTres24Drawer is true, the load source must
								// be outside C8, C9 and C10. On any other drawer, any slot on the
								// backplane other than C10 passes.
								if(props.isTres24Drawer(_9119_tower.getName())){
									if(!isLoadSourceInC01C07){
										problems.add(new ConfigException(
												ConfigException.ERROR,
												MessageFormat.format(LPARValidaterErrorMessages
														.getErrorMessage("Part.error.LoadSourceIOAMustBeInC01C07ForSystem"),
														new Object[] { configData.getSystemName(),  _9119_tower.getUserDefinedName() }), ConfigException.TYPE_HARDWARE));

									}
								}else{
									if(!isAltLoadSourceRequired){
										problems.add(new ConfigException(
												ConfigException.ERROR,
												MessageFormat.format(LPARValidaterErrorMessages
														.getErrorMessage("Part.error.LoadSourceIOAMustBeInC01C09ForSystem"),
														new Object[] { configData.getSystemName(),  _9119_tower.getUserDefinedName() }), ConfigException.TYPE_HARDWARE));

									}
								}
							}
						}

					}//if( (isISeriesPartition) && (isAssignedPartition) && isPrimaryOS2145){
					else if( (partition.isUnassigned()) && (primaryOSFeature != null) && (primaryOSFeature.equals("2145"))) {

						if(props.isTres24Drawer(_9119_tower.getName())){
							if(!isLoadSourceInC01C07){

								problems.add(new ConfigException(
										ConfigException.WARNING,
										MessageFormat.format(LPARValidaterErrorMessages
												.getErrorMessage("Part.error.LoadSourceIOAMustBeInC01C07ForSystem"),
												new Object[] { configData.getSystemName(),_9119_tower.getUserDefinedName() }), ConfigException.TYPE_HARDWARE));

							}
						}else{
							if(!isAltLoadSourceRequired){

								problems.add(new ConfigException(
										ConfigException.WARNING,
										MessageFormat.format(LPARValidaterErrorMessages
												.getErrorMessage("Part.error.LoadSourceIOAMustBeInC01C09ForSystem"),
												new Object[] { configData.getSystemName(),  _9119_tower.getUserDefinedName() }), ConfigException.TYPE_HARDWARE));
							}
						}

					}
					else if((cecType.equals("9119_FHA")) && (configData.hasAixPartition()) &&
							( (primaryOSFeature.equals("2146")) ||  (primaryOSFeature.equals("2147")) 
							) ) {

						// For an assigned non-iSeries owner, the error needs the owner's install
						// target to have a disk with a controlling part.
						if( (!partition.isiSeries()) && (!partition.isUnassigned()) ){

							InstallTarget installTarget = partition.getInstallTarget();

							if(installTarget != null){

								Disk diskDrive = installTarget.getDiskDrive();

								if(diskDrive != null){
									Part tmp = diskDrive.getControllingPart();

									if(tmp != null){

										if(props.isTres24Drawer(_9119_tower.getName()))
										{
											if(!isTargetInC01C07){
												problems.add(new ConfigException(
														ConfigException.ERROR,
														MessageFormat.format(LPARValidaterErrorMessages
																.getErrorMessage("Part.error.BootSourceIOAMustBeInC01C07ForSystem"),
																new Object[] { configData.getSystemName(), _9119_tower.getUserDefinedName() }), ConfigException.TYPE_HARDWARE));

											} 
										}
									}

								}

							}

						}else if(partition.isUnassigned()){

							if(props.isTres24Drawer(_9119_tower.getName()))
							{
								if(!isTargetInC01C07){
									problems.add(new ConfigException(
											ConfigException.WARNING,
											MessageFormat.format(LPARValidaterErrorMessages
													.getErrorMessage("Part.error.BootSourceIOAMustBeInC01C07ForSystem"),
													new Object[] { configData.getSystemName(),  _9119_tower.getUserDefinedName() }), ConfigException.TYPE_HARDWARE));

								}
							}

						}

					}

				}
			}



	}

	/**
	 * For the express tower names this is an error if T11 has no assigned part. It is also an
	 * error if the load source part is not the T11 part by equalsInSameSlot. When partition 0 has
	 * no load source, or that load source has no part, and T11 is filled, nothing is added.
	 */
	private void validateExpressConfigurationLoadSourceSettings(LPARConfig configData, Vector<ConfigException> problems) {
		// check Express Configuration Load Source Selection.
		if ((configData.getSystemTowerName().equals("9405_520_PLUS"))
				|| (configData.getSystemTowerName().equals("9405_520"))) {

			Partition partition = configData.getPartition(0);
			LoadSource loadSource = partition.getLoadSource();

			// Get the part assigned to slot T11
			Tower tower = configData.getTower(0);
			SlotGroup quadSgT11 = tower.getSlotGroup("T11", null);
			PartSlot slotT11 = quadSgT11.getSlot("T11");
			Part sasT11 = slotT11.getAssignedPart();

			// the load source must be the part in T11
			if ((((loadSource != null) && (loadSource.getPart() != null) && (sasT11 != null))
					&& (!loadSource.getPart().equalsInSameSlot(sasT11))) || (sasT11 == null)) {
				problems.add(new ConfigException(
						ConfigException.ERROR,
						MessageFormat.format(
								LPARValidaterErrorMessages.getErrorMessage("Order.error.ExpressConfigurationInvalidLoadSourceSelectedForPartition"),
								new Object[] { tower.mapSlotName("T11", LPARConfig.usingInsulationLayer_),
										partition.getDescription() }), ConfigException.TYPE_LOAD_SOURCE));
			}
		}
	}

}
