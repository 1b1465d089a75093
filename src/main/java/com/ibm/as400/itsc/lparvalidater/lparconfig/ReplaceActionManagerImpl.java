/*
 * Replaces the part assigned to one slot of an LPAR configuration with another part, and rolls the
 * change back when validation reports new errors. The constructor records the slot's current part,
 * its partition, tower and resolved type strings. performAddAction then records a baseline
 * validation, collects the parts that depend on the old part (drives, repeaters, IOAs) into two
 * model lists, and empties the slot and those dependents. It re-adds the new part and the
 * dependents through LPARValidater.addPart2, and on failure calls undoAddAction, which re-adds the
 * old part and the dependents from the original model. GroupAttribute is the tower/slot/part
 * triple stored in both model lists, and the same entry objects are added to each list.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidator;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance handles one replacement; its fields are captured when it is built and are read
 * again by undoAddAction, so an instance is not reset between calls.
 */
public class ReplaceActionManagerImpl implements ReplaceActionManager {
	/**
	 * The incoming part: testadd places it into the slot, and the constructor gives it the slot's
	 * tower and slot.
	 */
	private Part  iPartToReplace=null;
	/**
	 * The part assigned to the slot when this instance was built; undoAddAction re-adds it.
	 */
	private Part  iOldPart=null;
	/**
	 * Kept with iOldPartDescription so a MiscPart-to-MiscPart swap, which renames the assigned
	 * part in place, can be reverted.
	 */
	private String iOldPartName=null;
	private String iOldPartDescription=null;
	private PartSlot iPartSlotToReplace=null;
	/**
	 * Actual partition of the slot at construction, used when the old part is re-added on undo.
	 */
	private int iOldPartition=0;
	private Tower iTower=null;
	private LPARConfig iLPARConfig=null;
	private String iOsName = null;
	/**
	 * Single type token resolved for the new part, passed to addPart2 in testadd.
	 */
	private String iNewPartType=null;
	private String iOldPartType=null;
	/**
	 * Dependent entries read by undoAddAction; filled together with iCopyReplaceModel and holding
	 * the same entry objects.
	 */
	private List<GroupAttribute> iOriginalReplaceModel=null;
	/**
	 * Dependent entries read by clearPartRelatedSlots and testadd.
	 */
	private List<GroupAttribute> iCopyReplaceModel=null;
	private int iSlotIndex=0;
	private LPARConfigProperties iConfigProperties=null;          
	/**
	 * Messages from each panel validator set, keyed by the set's name; a key is present only when
	 * that run produced messages.
	 */
	private Map<String, ConfigException> validationMap = new HashMap<String, ConfigException>();
	/**
	 * Result of the validation run before the replace, or null when that run threw nothing; it
	 * lets performAddAction tell new errors from errors that already existed.
	 */
	private ConfigException iOldConfigException=null;

	/**
	 * Each call builds a new instance; the slot must already hold a part, because the constructor
	 * reads its name and description.
	 */
	public static ReplaceActionManagerImpl getInstance(LPARConfig lparConfig, Part partToReplace, PartSlot partSlotToReplace){
		return new ReplaceActionManagerImpl(lparConfig, partToReplace, partSlotToReplace);
	}

	private ReplaceActionManagerImpl(LPARConfig lparConfig, Part partToReplace,
			PartSlot partSlotToReplace) {
		iPartToReplace=partToReplace;
		iOldPartition=partSlotToReplace.getActualPartition();
		iPartSlotToReplace=partSlotToReplace;
		// The old part is read from the slot now, before any later step sets the slot's assigned
		// part to null.
		iOldPart=partSlotToReplace.getAssignedPart();
		iOldPartName=partSlotToReplace.getAssignedPart().getName();
		iOldPartDescription=partSlotToReplace.getAssignedPart().getDescription();
		iTower=partSlotToReplace.getContainingTower();
		iPartToReplace.setContainingTower(iTower);
		iLPARConfig=lparConfig;
		iOsName = partToReplace.getOsVersion();
		SlotGroup sg=partSlotToReplace.getSlotGroup();
		iSlotIndex = sg.getSlotIndex(partSlotToReplace);
		// The new part is given the slot at the same index in the slot's group, so its containing
		// slot and tower match the slot being replaced.
		iPartToReplace.setContainingSlot(sg.getSlot(iSlotIndex));
		LPARConfigProperties cp = iLPARConfig.getProperties();
		// The "<name>_Type" property is narrowed by determineType for the system tower and OS, and
		// may still hold several space-separated types.
		String partType = cp.getProperty(partToReplace.getName() + "_Type");
		partType = cp.determineType(iLPARConfig.getSystemTowerName(), iOsName, partType);
		String partClassName = iPartToReplace.getClass().getName();
		// Picks the token found inside the part's class name, and the last such token wins; e.g.
		// for tokens "A B" and a class name containing only "B", partType becomes "B". If no token
		// matches, the whole narrowed string is kept.
		StringTokenizer st = new StringTokenizer(partType, " ");
		while (st.hasMoreTokens()) {
			String tmp_partType = st.nextToken();
			if (partClassName.indexOf(tmp_partType) != -1) {
				partType = tmp_partType;
			}
		}
		iNewPartType = partType;
		// The old part's type is resolved the same way, but uses the new part's OS name for
		// determineType.
		String oldPartType = cp.getProperty(partSlotToReplace.getAssignedPart().getName() + "_Type");
		oldPartType = cp.determineType(iLPARConfig.getSystemTowerName(), iOsName, oldPartType);
		String oldPartClassName = iOldPart.getClass().getName();
		StringTokenizer oldpt = new StringTokenizer(oldPartType, " ");
		while (oldpt.hasMoreTokens()) {
			String tmp_partType = oldpt.nextToken();
			if (oldPartClassName.indexOf(tmp_partType) != -1) {
				oldPartType = tmp_partType;
			}
		}
		iOldPartType=oldPartType;
		iConfigProperties = iLPARConfig.getProperties();
	}
	/**
	 * Runs five named validator sets in turn on the shared PanelValidationManager instance,
	 * reading its messages right after each run and storing them only when they are non-null.
	 */
	public void fillValidationList() throws ConfigException {
		PanelValidator panelValidator = PanelValidationManager.getInstance();
		panelValidator.runValidation(iLPARConfig, "Partition_Panel_Validators");
		if (panelValidator.getValidationMesages() != null) {
			validationMap.put("Partition_Panel_Validators",panelValidator.getValidationMesages());
		}
		panelValidator.runValidation(iLPARConfig, "System_Attribute_Panel_Validators");
		if (panelValidator.getValidationMesages() != null) {
			validationMap.put("System_Attribute_Panel_Validators", panelValidator.getValidationMesages());
		}
		panelValidator.runValidation(iLPARConfig, "Console_Panel_Validators");
		if (panelValidator.getValidationMesages() != null) {
			validationMap.put("Console_Panel_Validators", panelValidator.getValidationMesages());
		}

		// Fill map with Memory Panel validations
		panelValidator.runValidation(iLPARConfig, "Memory_Panel_Validaters");
		if (panelValidator.getValidationMesages() != null) {
			validationMap.put("Memory_Panel_Validaters", panelValidator.getValidationMesages());
		}
		panelValidator.runValidation(iLPARConfig, "Networking_Panel_Validators");
		if (panelValidator.getValidationMesages() != null) {
			validationMap.put("Networking_Panel_Validators", panelValidator.getValidationMesages());
		}
	}
	/**
	 * Delegates the whole removal to LPARValidater.removePart with the captured tower and slot;
	 * the configuration is passed in both of its configuration arguments.
	 */
	public void performRemoveAction() throws ConfigException{
		//removes the part from the config
		LPARValidater.removePart(iLPARConfig,iTower,iPartSlotToReplace,iLPARConfig);
	}

	/**
	 * Returns null when the replace is kept, returns the validation exception when a MiscPart swap
	 * produces only non-error messages and there was no baseline exception, and throws after
	 * undoing the replace otherwise.
	 */
	public ConfigException performAddAction() throws ConfigException {
		fillValidationList();
		try {
			// Baseline run: errors already present before the replace are saved here so that,
			// later on, only newly introduced errors force an undo.
			iLPARConfig.validate();  // forces the validator
		} catch (ConfigException ce) {
			// save the exception received if any errors occur.
			iOldConfigException=ce;
		}     
		// Must run before clearPartRelatedSlots, which reads iCopyReplaceModel and acts on the
		// part still assigned to the slot.
		fillReplaceRelationModel(iLPARConfig, iPartToReplace, iPartSlotToReplace);
		clearPartRelatedSlots();
		// Releases the slots that were blocked by the old part in this slot, so the new part and
		// its dependents can be placed.
		updateBlockingSlot(iPartSlotToReplace, iTower);
		try {
			testadd();
			try {
				// Only a MiscPart-to-MiscPart swap is validated again here; other replacements
				// rely on exceptions thrown by addPart2 or the Replace_Part_Validaters inside
				// testadd.
				if(iOldPart instanceof MiscPart && iPartToReplace instanceof MiscPart) {
					iLPARConfig.validate();  // forces the validator
				}
			} catch (ConfigException con) {
				// With no baseline exception, the first entry of ERROR severity is thrown; if
				// every entry is below ERROR, the exception is returned to the caller and the
				// replace is kept.
				if (iOldConfigException == null && con != null
						&& con.getExceptionList() != null
						&& con.getExceptionList().size() > 0) {
					Vector<ConfigException> tmpList = con.getExceptionList();
					int sz = tmpList.size();
					for (int i = 0; i < sz; i++) {
						ConfigException cee = tmpList.get(i);
						if (cee.getSeverity() == ConfigException.ERROR) {
							clearPartRelatedSlots();
							undoAddAction();
							throw cee;
						}
					}
					// Returning here skips the virtual I/O reference step at the end of this
					// method.
					return con;
				} else if (iOldConfigException == null && con != null) {
					throw con;
				} else if (!iOldConfigException.equals(con) && con != null) {
					// Gather the old list of errors
					Vector<ConfigException> old_tmp_exList = iOldConfigException
							.getExceptionList();
					Vector<ConfigException> exList = con.getExceptionList();

					// A baseline with an empty list, followed by a new list of two or more
					// entries, is rejected as a whole without checking severities.
					if (old_tmp_exList != null && old_tmp_exList.size() == 0 && /* Old List is Empty */
							exList != null && exList.size() > 1) { /* And New List is larger than one. */
						throw con;
					}

					// Entries are compared with Vector.contains, which uses
					// ConfigException.equals; an ERROR entry that matches an entry from the
					// baseline does not cause an undo.
					if (old_tmp_exList != null && exList != null) {
						int sz = exList.size();
						for (int i = 0; i < sz; i++) {
							ConfigException cee = exList.get(i);
							// Only errors that were not already present before the
							// replace cause it to be undone.
							if (!old_tmp_exList.contains(cee)
									&& cee.getSeverity() == ConfigException.ERROR) {
								clearPartRelatedSlots();

								undoAddAction();

								throw cee;
							}
						}                        
					}                  
				}
			}

		} catch (ConfigException e) {
			// Any failure while adding the new part or its dependents removes whatever was placed
			// and restores the old part before the exception propagates.
			clearPartRelatedSlots();
			undoAddAction();
			throw e;
		}
		// the old part has to be assigned while its virtual I/O references are removed,
		// then the new part is set back on iPartSlotToReplace
		iPartSlotToReplace.setAssignedPart(iOldPart);
		iLPARConfig.removeVIOSEntityReferences(iPartSlotToReplace);
		iPartSlotToReplace.setAssignedPart(iPartToReplace);
		return null;

	}

	/**
	 * Restores the state captured before the replace. A MiscPart swap only puts the old name and
	 * description back on the assigned part. Otherwise the old part is re-added with its original
	 * type, partition and controlling IOA, and then every entry of iOriginalReplaceModel is
	 * re-added.
	 */
	public void undoAddAction() throws ConfigException{
		if(iOldPart instanceof MiscPart && iPartToReplace instanceof MiscPart) {
			iPartSlotToReplace.getAssignedPart().updatePartDescriptionName(iOldPartName,iOldPartDescription);
		}
		else {
			String tmpIOAAssigned = null;
			// The controlling IOA is passed to addPart2 as the string form of a ControllingIOA
			// built from the old part's controller.
			if (iOldPart.getControllingPart() != null) {
				ControllingIOA tmpCIOA = new ControllingIOA(iTower,(PCICard) iOldPart.getControllingPart(),iLPARConfig);
				if (tmpCIOA != null) {
					tmpIOAAssigned = tmpCIOA.toString();

				}
			}
			PartSlot pS = iPartSlotToReplace;
			try {
				LPARValidater.addPart2(iLPARConfig, iTower, iOldPart.getName(), iOldPartType, iOsName, pS, iLPARConfig, iOldPartition, iOldPart.getName(),
						tmpIOAAssigned);
			} catch (ConfigException e) {
				// If the old part cannot be re-added, it is assigned to the slot directly so the
				// slot is not left empty, and the error still propagates.
				iPartSlotToReplace.setAssignedPart(iOldPart);
				throw e;
			}
			// Capture oldIOA
			PCICard oldIOA=null;
			// With no recorded dependents, undo is finished once the old part is back.
			if (iOriginalReplaceModel==null || iOriginalReplaceModel.size()==0)
				return;
			else {
				for(GroupAttribute g: iOriginalReplaceModel) {
					if (g!=null) {
						Part tmpPart = g.getPart();
						if (tmpPart instanceof PCICard){
							// A PCICard entry first has its drive value set on its tower, keyed by
							// the tower name in the entry.
							tmpPart.getContainingTower().setIOADriveValue(g.getTower().getName(),(PCICard) g.getPart());
						}
						pS = g.getPartSlot();
						String checkOsName = tmpPart.getOsVersion();
						LPARConfigProperties cp = iLPARConfig.getProperties();
						String assignedType = cp.getProperty(tmpPart.getName() + "_Type");
						// The type is narrowed with the replaced part's OS, while addPart2 below
						// receives the entry part's own OS.
						assignedType = cp.determineType(iLPARConfig.getSystemTowerName(), iOsName,assignedType);
						String catPartType = tmpPart.getClass().getName();
						StringTokenizer st = new StringTokenizer(assignedType," ");
						while (st.hasMoreTokens()) {
							String tmp_partType = st.nextToken();
							if (catPartType.indexOf(tmp_partType) != -1) {
								assignedType = tmp_partType;
							}
						}
						try {
							ControllingIOA tmpIOA = null;
							// A disk in the same tower as the replaced slot looks for an available
							// IOA in its drive bay whose name equals the old part's name, with the
							// last match winning. If none is found, it falls back to the PCICard
							// re-added most recently in this loop.
							if(tmpPart instanceof Disk && iTower.getName().equals(g.getTower().getName())){
								ControllingIOA[] oldIOA_partList = iLPARConfig.getIOAAvailablePartitionList(g.getTower(), (DriveBayGroup)pS.getSlotGroup());
								if (oldIOA_partList.length > 0) {
									for (int i=0; i<oldIOA_partList.length; i++) { 
										if (oldIOA_partList[i].getIOA().getName().equals(iOldPart.getName())) {
											tmpIOA=oldIOA_partList[i];
										}
									}
								}                                      
								if (tmpIOA==null) {
									oldIOA_partList = iLPARConfig.getIOAAvailablePartitionList(g.getTower(), (DriveBayGroup)pS.getSlotGroup());
									if (oldIOA_partList.length > 0 && oldIOA!=null) {
										for (int i=0; i<oldIOA_partList.length; i++) {
											if (oldIOA_partList[i].getIOA().getName().equals(oldIOA.getName())) {
												tmpIOA=oldIOA_partList[i];
											}
										}
									}
								}
							} else if(iOldPart instanceof PCICard && oldIOA!=null){
								tmpIOA=new ControllingIOA(g.getTower(), oldIOA, iLPARConfig);
							}
							if (tmpIOA != null) {
								LPARValidater.addPart2(iLPARConfig, g.getTower(), tmpPart.getName(),assignedType, checkOsName, pS, iLPARConfig,pS.getActualPartition(), tmpPart.getName(), tmpIOA.toString());    
							}else{
								LPARValidater.addPart2(iLPARConfig, g.getTower(), tmpPart.getName(),assignedType, checkOsName, pS, iLPARConfig,pS.getActualPartition(), tmpPart.getName(), null);
							} 
							// Remembered after the add, so it applies only to entries later in the
							// list.
							if (tmpPart instanceof PCICard) {
								oldIOA=(PCICard)tmpPart;
							}
						} catch (ConfigException e) {
							throw e;
						}     
					}
				}
			}            

		}
	}
	/**
	 * Rebuilds both model lists as new, empty lists. They are filled only when the new part is not
	 * a Drive and the old part is a PCICard; in every other case they stay empty.
	 */
	private void fillReplaceRelationModel(LPARConfig lparConfig, Part part, PartSlot partSlot){
		iOriginalReplaceModel = new Vector<GroupAttribute>();
		iCopyReplaceModel = new Vector<GroupAttribute>();
		// drives need nothing here, their controlling IOA is handled during the add
		if (!(part instanceof Drive) && iOldPart instanceof PCICard){
			iOriginalReplaceModel.clear();
			iCopyReplaceModel.clear();
			// For a repeater, the disks on the slot group sharing its bus are recorded first.
			if (iOldPart instanceof Repeater) {
				fillModelForRepeater(iPartSlotToReplace.getSlotGroup(), iOldPart, iOldPart.getContainingTower());
				// A dual-bus repeater also pulls in each single-slot group of the replaced slot's
				// tower that holds a Repeater attached to a group whose supporting IOA has the old
				// part's name, together with that repeater's disks.
				if (iConfigProperties.isDualBusRepeater(iOldPart.getName())){
					for (int i = 0; i < iTower.getNumSlotGroups(); i++) {
						SlotGroup  sg = iTower.getSlotGroup(i);
						if (sg.getNumSlots() == 1 && sg.getSlot(0) != null
								&& sg.getSlot(0).getAssignedPart() != null
								&& sg.getSlot(0).getAssignedPart() instanceof Repeater
								&& sg.getSlot(0).getContainingSlotGroup() != null
								&& sg.getSlot(0).getContainingSlotGroup().getSupportingIOA().getName().equals(iOldPart.getName())){
							GroupAttribute go = new GroupAttribute(sg.getSlot(0).getAssignedPart().getContainingTower(),  sg.getSlot(0), sg.getSlot(0).getAssignedPart());
							iOriginalReplaceModel.add(go);
							iCopyReplaceModel.add(go);
							fillModelForRepeater(sg, sg.getSlot(0).getAssignedPart(),  sg.getSlot(0).getAssignedPart().getContainingTower());

						}
					}
				}
			}
			// Only one branch of this chain runs, but the PCIIOA and PCIIOP checks below are
			// separate. A part that is an instance of more than one of these types is therefore
			// scanned more than once, and its entries are added again.
			if (iOldPart instanceof AIXIOA) {
				fillModelForIOA((AIXIOA)iOldPart);
			} else if (iOldPart instanceof LinuxIOA) {
				fillModelForIOA((LinuxIOA)iOldPart);
			} else if (iOldPart instanceof UNIXIOA) {
				fillModelForIOA((UNIXIOA)iOldPart);
			}
			if (iOldPart instanceof PCIIOA) {
				fillModelForIOA((PCIIOA)iOldPart);
			}
			if (iOldPart instanceof PCIIOP) {
				fillModelForIOP((PCIIOP)iOldPart);
			}
		}
	}
	/**
	 * Empties the replaced slot and every slot in iCopyReplaceModel, and gives back drive capacity
	 * and connectors. It acts on whatever part is assigned when it is called: the old part before
	 * testadd, or the new part during a rollback. A MiscPart swap leaves the slot untouched.
	 */
	private void clearPartRelatedSlots(){
		if(iOldPart instanceof MiscPart && iPartToReplace instanceof MiscPart) {
			return;
		}
		Tower theTower;
		SlotGroup slotGroup;
		int slotGroupIndex;
		int slotIndex;

		// A disk in a drive bay has its capacity returned through removeDisk before the slot is
		// emptied.
		if(iPartSlotToReplace.getSlotGroup() instanceof DriveBayGroup){
			if(iPartSlotToReplace.getAssignedPart() instanceof Disk){
				theTower = iPartSlotToReplace.getContainingTower();
				slotGroup = iPartSlotToReplace.getSlotGroup();
				slotGroupIndex = theTower.getSlotGroupIndex(slotGroup);
				slotIndex = slotGroup.getSlotIndex(iPartSlotToReplace);
				removeDisk(iLPARConfig.getTowerIndex(theTower), slotGroupIndex, slotIndex,(Disk) iPartSlotToReplace.getAssignedPart());
			}
		}
		if(iPartSlotToReplace.getAssignedPart() instanceof Repeater){
			theTower = iPartSlotToReplace.getContainingTower();
			slotGroup=iPartSlotToReplace.getSlotGroup();
			slotGroupIndex=theTower.getSlotGroupIndex(slotGroup);
			slotIndex = slotGroup.getSlotIndex(iPartSlotToReplace);
			removeRepeater(iLPARConfig.getTowerIndex(theTower), slotGroupIndex, slotIndex, (Repeater)iPartSlotToReplace.getAssignedPart());
		}
		iPartSlotToReplace.setAssignedPart(null);  // doing this before clearing the related slots, because the model is used as a reference
		// to placed items.
		if(iCopyReplaceModel!=null){
			if (!iCopyReplaceModel.isEmpty()) {
				for(GroupAttribute g: iCopyReplaceModel){
					if (g != null) {
						PartSlot gsPS = g.getPartSlot();
						Tower t = g.getTower();
						// The dependent's slot is found again by name in its tower, so the cleared
						// slot is the tower's own instance.
						t.getSlotByName(gsPS.getName(), null).setAssignedPart(null);
						if (g.getPart() instanceof Disk) {
							SlotGroup sg = gsPS.getSlotGroup();
							if(sg instanceof DriveBayGroup) {
								int gi = t.getSlotGroupIndex(sg);
								int si = sg.getSlotIndex(gsPS);
								removeDisk(iLPARConfig.getTowerIndex(t), gi, si, (Disk)g.getPart());
							}
						}
						// For an IOA-type dependent, the generic connector on the supporting IOA
						// of its slot group is released, if that group has a supporting IOA.
						if (g.getPart() instanceof PCICard) {
							if (gsPS.getSlotGroup() != null && gsPS.getSlotGroup().getSupportingIOA() != null){
								gsPS.getSlotGroup().getSupportingIOA().releaseGenericConnector();
							}
						}
					}
				}
			} // end of notCopyReplaceModel ISEMPTY
		}   // end of copyReplaceModel is null
	}
	/**
	 * Places the new part into the emptied slot, then re-adds each dependent from
	 * iCopyReplaceModel; any ConfigException from addPart2 or the validators propagates to
	 * performAddAction. A MiscPart swap instead renames the part that is still assigned.
	 */
	private void testadd() throws ConfigException {
		if(iOldPart instanceof MiscPart && iPartToReplace instanceof MiscPart) {
			iPartSlotToReplace.getAssignedPart().updatePartDescriptionName(iPartToReplace.getName(), iPartToReplace.getDescription());
		}
		else {
			String tmpIOAAssigned=null;
			// The new part is added under the old part's controlling IOA, so it keeps the same
			// controller.
			if (iOldPart.getControllingPart() != null) {
				ControllingIOA tmpCIOA = new ControllingIOA(iTower,(PCICard)iOldPart.getControllingPart(), iLPARConfig);
				if (tmpCIOA!=null) {
					tmpIOAAssigned=tmpCIOA.toString();
				}
			}
			PartSlot pS = iPartSlotToReplace;
			LPARValidater.addPart2(iLPARConfig, iTower, iPartToReplace.getName(),iNewPartType, iOsName, pS, iLPARConfig, pS.getActualPartition(), iPartToReplace.getName(), tmpIOAAssigned);
			// Check Disk Replace
			if (iOldPart instanceof Disk && iPartToReplace instanceof Disk) {
				// Validate the part with <Replace_Part_Validaters> for Disk
				ValidaterSet validatorSet = new ValidaterSet();
				validatorSet.initValidaters(iLPARConfig.getProperties(), "Replace_Part_Validaters");
				validatorSet.validate(iLPARConfig, iOldPart, iPartSlotToReplace);
			}		
			// The PCICard dependent re-added most recently in the loop below, used as a fallback
			// controller for later entries.
			PCICard oldIOA=null;
			if (iCopyReplaceModel!=null){
				if (!iCopyReplaceModel.isEmpty()) {
					for (GroupAttribute g: iCopyReplaceModel) {
						if (g != null) {
							PartSlot p = g.getPartSlot();
							Part tmpPart = g.getPart();
							String checkOsName = tmpPart.getOsVersion();
							String catPartType = tmpPart.getClass().getName();
							LPARConfigProperties cp = iLPARConfig.getProperties();
							String assignedType = cp.getProperty(tmpPart.getName() + "_Type");
							assignedType = cp.determineType(iLPARConfig.getSystemTowerName(), iOsName,assignedType);
							StringTokenizer st = new StringTokenizer(assignedType," ");
							while (st.hasMoreTokens()) {
								String tmp_partType = st.nextToken();
								if (catPartType.indexOf(tmp_partType) != -1) {
									assignedType = tmp_partType;
								}
							}
							try {
								ControllingIOA tmpIOA = null;
								// Same controller resolution as in undoAddAction, except that
								// same-tower disks first look for an IOA named after the new part.
								if(tmpPart instanceof Disk && iTower.getName().equals(g.getTower().getName())){
									ControllingIOA[] oldIOA_partList = iLPARConfig.getIOAAvailablePartitionList(g.getTower(), (DriveBayGroup)p.getSlotGroup());
									if (oldIOA_partList.length > 0) {
										for (int i=0; i<oldIOA_partList.length; i++) {
											if (oldIOA_partList[i].getIOA().getName().equals(iPartToReplace.getName()))
												tmpIOA=oldIOA_partList[i];
										}
									}                                      
									if (tmpIOA==null) {
										oldIOA_partList = iLPARConfig.getIOAAvailablePartitionList(g.getTower(), (DriveBayGroup)p.getSlotGroup());
										if (oldIOA_partList.length > 0 && oldIOA!=null) {
											for (int i=0; i<oldIOA_partList.length; i++) {
												if (oldIOA_partList[i].getIOA().getName().equals(oldIOA.getName()))
													tmpIOA=oldIOA_partList[i];
											}
										}
									}
								} else if(iPartToReplace instanceof PCICard && oldIOA!=null){
									tmpIOA=new ControllingIOA(g.getTower(), oldIOA, iLPARConfig);
								}
								if (tmpIOA != null) {
									LPARValidater.addPart2(iLPARConfig, g.getTower(), tmpPart.getName(),assignedType, checkOsName, p, iLPARConfig,p.getActualPartition(), tmpPart.getName(), tmpIOA.toString());
								} else {
									LPARValidater.addPart2(iLPARConfig, g.getTower(), tmpPart.getName(),assignedType, checkOsName, p, iLPARConfig,p.getActualPartition(), tmpPart.getName(), null);
								}
								if (tmpPart instanceof PCICard) {
									oldIOA=(PCICard)tmpPart;
								}
							} catch (ConfigException e) {
								throw e;
							}
						}
					}
				} 
			}
		}
	}                                  



	/**
	 * The parameter shares its name with the field and is the same slot in performAddAction.
	 * Blocking is cleared both for slots the properties list as blocked by this slot name and for
	 * slots the tower reports as blocked by the old part in this slot; names that resolve to no
	 * slot are skipped.
	 */
	void updateBlockingSlot(PartSlot iPartSlotToReplace, Tower t) {
		String slotName = iPartSlotToReplace.getName();
		Vector<String> blockedSlots = iLPARConfig.getProperties()
				.getBlockedSlots(t.getName(), slotName);
		if (blockedSlots.size() > 0) {
			for (int i = 0; i < blockedSlots.size(); i++) {
				PartSlot tmpPS = t.getSlotByName(blockedSlots.get(i), null);
				if (tmpPS != null) {
					tmpPS.setBlockingSlot(null);
				}
			}
		}
		List<PartSlot> slotsBlocked = t.getSlotsBlockedByPlacingPartInSlot(iOldPart, iPartSlotToReplace);
		if (slotsBlocked.size() > 0) {
			for (int i = 0; i < slotsBlocked.size(); i++) {
				PartSlot tmpPS = slotsBlocked.get(i);
				if (tmpPS != null) {
					tmpPS.setBlockingSlot(null);
				}
			}
		}
	}

	/**
	 * Gives a removed disk's count back to its drive bay and to the bay's supporting IOA, then
	 * shrinks the bay at the slot index; e.g. a bay with 2 available and a disk counting 1 ends
	 * with 3.
	 */
	public void removeDisk(int towerIndex, int slotGroupIndex, int slotIndex,
			Disk dr) {
		Tower tower = iLPARConfig.getTower(towerIndex);
		String towerName = tower.getName();
		SlotGroup sg = tower.getSlotGroup(slotGroupIndex);
		String slotGroupName = sg.getName();
		DriveBayGroup dbgroup = (DriveBayGroup) sg;
		PCICard ioa = dbgroup.getSupportingIOA();
		dbgroup.setDrivesAvailable(dbgroup.getDrivesAvailable()
				+ dr.getNumDisks());
		if (ioa != null) {
			// In an external media drawer, a Repeater IOA is replaced by the supporting IOA of the
			// slot group named after the repeater's slot, and the separate external-media count is
			// increased instead.
			if(!iConfigProperties.isExtMediaDrawer(tower.getName())) {
				ioa.setDrivesAvailable(ioa.getDrivesAvailable()
						+ dr.getNumDisks());
			} else {
				if(ioa instanceof Repeater) {
					ioa = tower.getSlotGroup(ioa.getContainingSlot().getName(), null).getSupportingIOA();
				}
				if(ioa!=null)
					ioa.setDrivesAvailableForExtMedia(ioa.getDrivesAvailableForExtMedia() + dr.getNumDisks());
			}
			// The generic connector is released only when the bay holds no tape, CD, drive or
			// lucid cable, the tower is not a pearl drawer, and the IOA does not sit in an EMB
			// slot.
			if (ioa != null && !dbgroup.containsTapeOrCD()
					&& dbgroup.getConnectedLucidCable() == null) {
				Tower t = ioa.getContainingTower();
				if (!dbgroup.containsDrive()
						&& t != null
						&& !iConfigProperties.isPearlDrawer(tower.getName())
						&& !t.isEMBSlot(ioa.getContainingSlot().getName()))
					ioa.releaseGenericConnector();
			}
		}
		// The bay keeps its IOA while active drives remain, and always keeps it in a locked bay or
		// a pearl drawer.
		if (!dbgroup.containsActiveDrives() && !iConfigProperties.isLockedBay(towerName, slotGroupName) && !iConfigProperties.isPearlDrawer(towerName)) {
			dbgroup.setSupportingIOA(null);
		}
		tower.shrinkDriveBayNew(dbgroup, slotIndex);
	}

	/**
	 * Same accounting as removeDisk for a disk cache, but the bay's supporting IOA is dereferenced
	 * without a check, so the bay must have one. The internal connector, not the generic one, is
	 * released.
	 */
	public void removeDiskCache(int towerIndex, int slotGroupIndex,int slotIndex, DiskCache dc) {
		Tower tower = iLPARConfig.getTower(towerIndex);
		DriveBayGroup dbgroup = (DriveBayGroup) tower.getSlotGroup(slotGroupIndex);
		PCICard ioa = dbgroup.getSupportingIOA();
		dbgroup.setDrivesAvailable(dbgroup.getDrivesAvailable() + dc.getNumDisks());
		ioa.setDrivesAvailable(ioa.getDrivesAvailable() + dc.getNumDisks());
		if (!dbgroup.containsDrive()
	            && !ioa.getContainingTower().isEMBSlot(ioa.getContainingSlot().getName())) {
			ioa.releaseInternalConnector();
		}
		if (!dbgroup.containsActiveDrives()) {
			dbgroup.setSupportingIOA(null);
		}

		tower.shrinkDriveBayNew(dbgroup, slotIndex);
	}

	/**
	 * Detaches the bay's IOA and releases its internal connector only when no active drives remain
	 * and the bay is not locked, not in a buck drawer and not in a Tower_5720.
	 */
	public void removeTape(int towerIndex, int slotGroupIndex, int slotIndex,
			Tape tape) {
		Tower tower = iLPARConfig.getTower(towerIndex);
		String towerName = tower.getName();
		SlotGroup sg = tower.getSlotGroup(slotGroupIndex);
		String slotGroupName = sg.getName();
		DriveBayGroup dbgroup = (DriveBayGroup) sg;
		if (!dbgroup.containsActiveDrives()
				&& !iConfigProperties.isLockedBay(towerName, slotGroupName)
				&& !iConfigProperties.isBuckDrawer(tower.getName())
				&& !(tower instanceof Tower_5720)) {
			PCICard ioa = dbgroup.getSupportingIOA();
			if (ioa != null)
				ioa.releaseInternalConnector();
			dbgroup.setSupportingIOA(null);
		}
		// A disk-bay tape takes two positions: both are returned to the bay, the slot after it is
		// unblocked (so slotIndex + 1 must exist), and the bay is shrunk. Other tapes change no
		// capacity.
		if (iConfigProperties.isDiskBayTape(tape.getName())) {
			dbgroup.setDrivesAvailable(dbgroup.getDrivesAvailable() + 2);
			dbgroup.getSlot(slotIndex + 1).setBlockingSlot(null);
			tower.shrinkDriveBayNew(dbgroup, slotIndex);
		}
	}

	/**
	 * Only in a pearl drawer, and only when the repeater's slot group has a supporting IOA, is
	 * that IOA's external connector released; in every other case nothing changes.
	 */
	public void removeRepeater(int towerIndex, int slotGroupIndex,int slotIndex, Repeater rptr) {
		Tower tower = iLPARConfig.getTower(towerIndex);
		SlotGroup sg = tower.getSlotGroup(slotGroupIndex);
		PCICard ioa = sg.getSupportingIOA();
		if(iConfigProperties.isPearlDrawer(tower.getName()) && ioa != null) {
			ioa.releaseExternalConnector();
		}
	}

	/**
	 * Records every Disk in the slot group sharing a bus with sg, if that group is a drive bay;
	 * nothing is recorded otherwise.
	 */
	private void fillModelForRepeater(SlotGroup sg, Part part, Tower t) {
		SlotGroup tmpSg = sg.getSlotGroupWithSameBus();
		if (tmpSg instanceof DriveBayGroup) {
			for (int i = 0, sz = tmpSg.getNumSlots(); i < sz; i++) {
				PartSlot ps = tmpSg.getSlot(i);
				if (ps.getAssignedPart() != null && ps.getAssignedPart() instanceof Disk) {
					Disk d = (Disk) ps.getAssignedPart();                            
					GroupAttribute goDisk = new GroupAttribute(d.getContainingTower(), ps, ps.getAssignedPart());
					iOriginalReplaceModel.add(goDisk);
					iCopyReplaceModel.add(goDisk);
				}
			}
		}
	}

	/**
	 * Records disks in the drive bays that the IOA supports in its own tower, matched with equals.
	 * It then records repeaters in other towers attached to a group whose supporting IOA has the
	 * same name, along with the disks on each repeater's bus.
	 */
	private void fillModelForIOA(PCICard hba) {

		//There is a special case for IOAs.  There are drives that are controlled
		// by this IOAs.
		Tower t = hba.getContainingTower();
		for(int i = 0, sz = t.getNumSlotGroups(); i < sz; i++) {
			SlotGroup sg = t.getSlotGroup(i);
			if (sg instanceof DriveBayGroup){
				if (((DriveBayGroup)sg).getSupportingIOA() != null && ((DriveBayGroup)sg).getSupportingIOA().equals(hba)){
					for (int ii = 0, szz = sg.getNumSlots(); ii < szz; ii++) {
						PartSlot ps = sg.getSlot(ii);
						if (ps.getAssignedPart() != null
								&& ps.getAssignedPart() instanceof Disk) {
							if (sg.getSupportingIOA() != null
									&& sg.getSupportingIOA().equals(hba)) {
								Disk d = (Disk) ps.getAssignedPart();
								GroupAttribute goDisk = new GroupAttribute(d
										.getContainingTower(), ps, ps
										.getAssignedPart());
								iOriginalReplaceModel.add(goDisk);
								iCopyReplaceModel.add(goDisk);
							}
						}
					}
				}
			}
		}

		// repeaters in other towers attached to this IOA, with the drives behind them
		int numTowers = iLPARConfig.getNumTowers();
		Tower currentTower;
		for (int towerIndex = 0;towerIndex < numTowers;towerIndex++) {
			currentTower = iLPARConfig.getTower(towerIndex);

			if (!t.getName().equals(currentTower.getName())){
				for (int ii = 0, sz = currentTower.getNumSlotGroups(); ii < sz; ii++) {
					SlotGroup sg1 = currentTower.getSlotGroup(ii);
					if (sg1.getNumSlots() == 1 
							&& sg1.getSlot(0) != null
							&& sg1.getSlot(0).getAssignedPart() != null
							&&sg1.getSlot(0).getAssignedPart() instanceof Repeater 
							&& sg1.getSlot(0).getContainingSlotGroup() != null
							&& sg1.getSlot(0).getContainingSlotGroup().getSupportingIOA().getName().equals(hba.getName())){
						// A dual-bus repeater also brings in repeaters in the same tower that hang
						// off it, matched by the repeater's name, one level deep, with their
						// disks.
						if (iConfigProperties.isDualBusRepeater(sg1.getSlot(0).getAssignedPart().getName())) {
							GroupAttribute goDisk = new GroupAttribute(sg1.getSlot(0).getAssignedPart().getContainingTower(), sg1.getSlot(0), sg1.getSlot(0).getAssignedPart());
							iOriginalReplaceModel.add(goDisk);
							iCopyReplaceModel.add(goDisk);
							fillModelForRepeater(sg1, sg1.getSlot(0).getAssignedPart(), sg1.getSlot(0).getAssignedPart().getContainingTower());
							for (int iii = 0, szz = currentTower.getNumSlotGroups(); iii < szz; iii++) {
								SlotGroup sg2 = currentTower.getSlotGroup(iii);
								if (sg2.getNumSlots() == 1
										&& sg2.getSlot(0) != null
										&& sg2.getSlot(0).getAssignedPart() != null
										&& sg2.getSlot(0).getAssignedPart() instanceof Repeater
										&& sg2.getSlot(0).getContainingSlotGroup() != null
										&& sg2.getSlot(0).getContainingSlotGroup().getSupportingIOA().getName().equals(sg1.getSlot(0).getAssignedPart().getName())){
									GroupAttribute goDisk1 = new GroupAttribute(sg2.getSlot(0).getAssignedPart().getContainingTower(), sg2.getSlot(0), sg2.getSlot(0).getAssignedPart());
									iOriginalReplaceModel.add(goDisk1);
									iCopyReplaceModel.add(goDisk1);
									fillModelForRepeater(sg2, sg2.getSlot(0).getAssignedPart(), sg2.getSlot(0).getAssignedPart().getContainingTower());
								}
							}
						} else {
							GroupAttribute goDisk = new GroupAttribute(sg1.getSlot(0).getAssignedPart().getContainingTower(), sg1.getSlot(0), sg1.getSlot(0).getAssignedPart());
							iOriginalReplaceModel.add(goDisk);
							iCopyReplaceModel.add(goDisk);
							fillModelForRepeater(sg1, sg1.getSlot(0).getAssignedPart(), sg1.getSlot(0).getAssignedPart().getContainingTower());
						}
					}
				}
			}
		}
	}


	/**
	 * Records disks in drive bays supported by the IOP in its tower, then IOAs in the replaced
	 * slot's group that the IOP controls, each with its own dependents through fillModelForIOA.
	 */
	private void fillModelForIOP(PCIIOP iop) {

		//There is a special case for IOPs.  There are drives that are controlled
		// by this IOPs.
		Tower t = iop.getContainingTower();
		for(int i = 0, sz = t.getNumSlotGroups(); i < sz; i++) {
			SlotGroup sg = t.getSlotGroup(i);
			if (sg instanceof DriveBayGroup){
				if (((DriveBayGroup)sg).getSupportingIOA() != null && ((DriveBayGroup)sg).getSupportingIOA().equals(iop)){
					for (int ii = 0, szz = sg.getNumSlots(); ii < szz; ii++) {
						PartSlot ps = sg.getSlot(ii);
						if (ps.getAssignedPart() != null
								&& ps.getAssignedPart() instanceof Disk) {
							if (sg.getSupportingIOA() != null
									&& sg.getSupportingIOA().equals(iop)) {
								Disk d = (Disk) ps.getAssignedPart();
								GroupAttribute goDisk = new GroupAttribute(d
										.getContainingTower(), ps, ps
										.getAssignedPart());
								iOriginalReplaceModel.add(goDisk);
								iCopyReplaceModel.add(goDisk);
							}
						}
					}
				}
			}
		}

		// IOAs controlled by this IOP in the same slot group, with their drives
		SlotGroup sg = iPartSlotToReplace.getSlotGroup();
		for (int iii = 0, szzz = sg.getNumSlots(); iii < szzz; iii++){
			if (sg.getSlot(iii)!=null&&sg.getSlot(iii).getAssignedPart()!=null&&sg.getSlot(iii).getAssignedPart().getControllingPart()!=null&&sg.getSlot(iii).getAssignedPart().getControllingPart().equals(iop)){
				if (sg.getSlot(iii).getAssignedPart() instanceof PCIIOA||sg.getSlot(iii).getAssignedPart() instanceof UNIXIOA){
					GroupAttribute goIOA = new GroupAttribute(sg.getSlot(iii).getAssignedPart().getContainingTower(), sg.getSlot(iii), sg.getSlot(iii).getAssignedPart());
					iOriginalReplaceModel.add(goIOA);
					iCopyReplaceModel.add(goIOA);
					fillModelForIOA((PCIIOA)sg.getSlot(iii).getAssignedPart());
				}
			}

		}
	}





	/**
	 * One recorded dependent: the tower, the slot and the part that occupied it when the model was
	 * built, so the part can be re-added after the slot is emptied.
	 */
	private static class GroupAttribute{
		private Tower iTower=null;
		private PartSlot iPartSlot=null;
		private Part iPart=null;
		/**
		 * 
		 * @param t The tower that the part and partslot are in.
		 * @param ps The partslot in specific tower that the part is in.
		 * @param p The part.
		 */
		public GroupAttribute(Tower t, PartSlot ps, Part p){
			iTower = t;
			iPartSlot = ps;
			iPart = p;
		}

		/**
		 * Two entries are equal when their towers and slots are equal, or both null; the part is
		 * not compared.
		 */
		public boolean equals(Object other) {
			if(other != null && other instanceof GroupAttribute) {
				GroupAttribute ga = (GroupAttribute)other;
				return (safeCompare(iTower, ga.iTower)
						&& safeCompare(iPartSlot, ga.iPartSlot));
			}
			return false;
		}

		/**
		 * Combines all three fields with the 17/37 scheme, using 117 for a null field.
		 */
		public int hashCode() {
			int hashCode = 17;
			hashCode = 37 * hashCode + safeHashCode(iTower);
			hashCode = 37 * hashCode + safeHashCode(iPartSlot);
			hashCode = 37 * hashCode + safeHashCode(iPart);
			return hashCode;
		}

		private boolean safeCompare(Object x, Object y) {
			if(x == y)
				return true;
			if(x == null || y == null)
				return false;
			return x.equals(y);
		}

		private int safeHashCode(Object x) {
			if (x == null)
				return 117;
			return x.hashCode();
		}

		public PartSlot getPartSlot() {
			return iPartSlot;
		}

		public Tower getTower() {
			return iTower;
		}

		public Part getPart() {
			return iPart;
		}

		/**
		 * Dereferences all three fields, so it needs an entry with a non-null tower, slot and
		 * part.
		 */
		public String toString() {
			return iTower.getName() 
			+ " slot " + iPartSlot.getName() 
			+ " part " + iPart.getName();
		}
	}




}
