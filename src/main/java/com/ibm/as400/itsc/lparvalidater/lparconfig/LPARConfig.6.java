package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.LPARReportGenerator;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * The four status fields start at 1, and their setters store any value unchecked.
 */
public class LPARConfig extends LPARConfigObject implements Config, Cloneable {
	private Vector<Tower> towers = new Vector<Tower>();
	protected Vector<Partition> partitions = new Vector<Partition>();
	protected int numPartitionSelection=0;
	protected boolean featureChanged=false;
	protected LPARConfigProperties properties=null;

	private int status_=1;
	private int partitionStatus_=1;
	private int consoleStatus_=1;
	private int loadSourceStatus_=1;

/** <code>restoredConfig</code> Variable identifying if the configuration is
 *  restored or newly created.
 */
protected boolean restoredConfig = false;
/** <code>added_5111</code> flag, false by default.
 */
	public boolean added_5111 = false;


	//-------------------Validaters-------------------

	private ValidaterSet precheckNameValidaters = new ValidaterSet("PrecheckName");
	private ValidaterSet precheckAddPartValidaters = new ValidaterSet("PrecheckAddPart");
	private ValidaterSet precheckAddPartPartitionValidaters = new ValidaterSet("PrecheckPartitionAddPart");
	private ValidaterSet slotChangePartitionValidaters = new ValidaterSet("SlotChangePartitionValidater");
	private ValidaterSet initialOrderValidaters = new ValidaterSet("InitialOrder");
	private ValidaterSet virtualValidaters = new ValidaterSet();


		private InfoProvider infoProvider;

		private boolean isPartitionValidationOn = false;


	/**
	 * Static, so one value is shared by every configuration. It picks how slot and bay names are
	 * mapped in messages.
	 */
	public static boolean usingInsulationLayer_ = false;

	/* Partition and controlling IOA chosen for a device, with the connector taken on that IOA */
	private class IOAinfo {
		/**
		 * determinePartitionAndIOA records which connector it took, so a failed add can release
		 * that same connector. Release checks internal, then external, then generic, and frees
		 * only the first flag that is set.
		 */
		public int partitionNum = 0;
		public PCICard ioa = null;
		public boolean internalConnectorAssigned = false;
		public boolean externalConnectorAssigned = false;
		public boolean genericConnectorAssigned = false;
	}

/*------------------------------------------------------------*/

    /**
     * Method setAdded_5111
     *
     * @param added_5111
     */
    public void setAdded_5111(boolean added_5111){
    	this.added_5111 = added_5111;
    }


	/**
	 * Method setFeatureChanged
	 *
	 * @param featureChanged1
	 */
	public void setFeatureChanged(boolean featureChanged1){
		featureChanged = featureChanged1;
	}

	/**
	 * Method setNumPartitionSelection
	 *
	 * @param p
	 */
	public void setNumPartitionSelection(int p){
		numPartitionSelection = p;
	}
	/**
	 * Method setRestoredConfig
	 *
	 * @param restored
	 */
	public void setRestoredConfig(boolean restored){
		this.restoredConfig = restored;
	}

	/**
	 * Method setConfigurationStatus
	 *
	 * @param status
	 */
	public void setConfigurationStatus(int status){
		this.status_ = status;
	}
	/**
	 * Method setPartitionStatus
	 *
	 * @param pStatus
	 */
	public void setPartitionStatus(int pStatus){
		this.partitionStatus_ = pStatus;
	}

	/**
	 * Method setConsoleStatus
	 *
	 * @param cStatus
	 */
	public void setConsoleStatus(int cStatus){
		this.consoleStatus_ = cStatus;
	}

	/**
	 * Method setLoadSourceStatus
	 *
	 * @param sStatus
	 */
	public void setLoadSourceStatus(int sStatus){
		this.loadSourceStatus_ = sStatus;
	}


/*------------------------------------------------------------*/

	/* Overridden Object methods */
	/**
	 *@see java.lang.Object#toString
	 *@return String representation this configuration
	 */
	public String toString() {
		LPARReportGenerator rGen = new LPARReportGenerator(this);
		StringBuffer buf = rGen.reportDetails();
		Tower t;

		t=getTower(0);


		// Tower
			buf.append("-- Tower Properties --\n");
			for (Iterator it=towers.iterator();it.hasNext();) {
				t= (Tower)it.next();
				buf.append(t.toString());
				buf.append('\n');
			}
		return buf.toString();
	}

/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Config#validate
	 */
	public ConfigException validate()throws ConfigException {
		ConfigException retCE = null;
		try {

				validatePartitions();
		} catch (ConfigException e) {
			// Severity 20 or lower is returned as a warning and severity above 20 is thrown. For
			// example, 20 is returned and 50 is thrown.
			if( e.getSeverity() > 20)
				throw e;
			retCE = e;
		}
		return retCE;
	}

/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Config#validateExt
	 */
	public ConfigException validateExt()throws ConfigException {
		Vector errList = new Vector(); // contains potentially  multiple ConfigExceptions
		ConfigException retCE = null, combinedCE = null;
		Tower t;
		int nTowers;
		PanelValidationManager pvm = PanelValidationManager.getInstance();

		// This uses the test-case system validater set, not the "System_Validater" set that
		// validatePartitions runs.
		pvm.runValidation(this, "System_Validater_For_LVT_TestCases");

		if (isPartitionValidationOn()) {
		    pvm.runValidation(this, "Virtual_Validaters");
		}

		pvm.runValidation(this, "Partition_PartitionValidater", 0);
		if (pvm.getValidationMesages() != null)
			errList.add(pvm.getValidationMesages());

		nTowers=getNumTowers();
		for (int i=0; i<nTowers; i++) {
			t = (Tower)getTower(i);
			validateTower(t, errList);
		}

		// combine valdation error courses into a single ConfigException and
		// throw it if severity exceeds Normal
		if (errList.size() > 0)
			if (errList.size() > 1)
				combinedCE = new ConfigException(errList);
			else
				combinedCE = (ConfigException)errList.elementAt(0);
		if (combinedCE != null) {
			// Same rule as validate: a combined severity above 20 is thrown and anything lower is
			// returned.
			if (combinedCE.getSeverity() > 20)
				throw combinedCE;
			retCE = combinedCE;
		}
		return retCE;
	}

	/**
	 * Method validateForInitialOrder
	 *
	 * @return ConfigException
	 * @throws ConfigException
	 */
	public ConfigException validateForInitialOrder()throws ConfigException {
		Vector errList = new Vector();
		ConfigException retCE = null;

		try {
			initialOrderValidaters.validate(this);
		} catch (ConfigException e) {
			errList.add(e);
		}

		if (errList.size() > 0)
			if (errList.size() > 1)
				retCE = new ConfigException(errList);
			else
				retCE = (ConfigException)errList.elementAt(0);

		// The threshold here is 50, not the 20 used elsewhere, so severities 21 to 49 come back as
		// a return value. Only one validate call feeds errList, so the combined branch is never
		// reached.
		if ((retCE != null) && (retCE.getSeverity() >= 50))
			throw retCE;
		return retCE;
	}

	/*
	 * Returns the towers that are shared.
	 *
	 */
	public Vector<Tower> getSharedTowers(){
		Vector<Tower> result = new Vector<Tower>();
		for(int i=0;i<getNumTowers();i++)
			if(getTower(i).isShared())
				result.addElement(getTower(i));

		return result;
	}

	/**
	 * Method containsSharedTowers
	 *
	 * @return boolean
	 */
	public boolean containsSharedTowers(){

		// Scans every tower without stopping early and returns false when there are no towers.
		boolean retbool = false;
		for(int i=0;i<getNumTowers();i++)
			if(getTower(i).isShared())
				retbool = true;

		return retbool;
	}
        /*****************************************************************************
         *
         *
         * @return boolean
         * @throws  ConfigException
         */
  public boolean validatePartitions()throws ConfigException {
    Vector errList = new Vector();
		ConfigException retCE = null;
		// run the system and partition validaters, then check each part of each tower
		Tower t;
		int nTowers;
		boolean status = true;
	    PanelValidationManager pvm = PanelValidationManager.getInstance();

			pvm.runValidation(this, "System_Validater");


		if (isPartitionValidationOn()) {
		    pvm.runValidation(this, "Virtual_Validaters");
		}

		pvm.runValidation(this, "Partition_PartitionValidater", 0);
		if (pvm.getValidationMesages() != null)
			errList.add(pvm.getValidationMesages());

		nTowers=getNumTowers();
		for (int i=0; i<nTowers; i++) {
			t = (Tower)getTower(i);
			validateTower(t, errList);
		}

		// combine all config exceptions and throw if needed
		if (errList.size() > 0) {
			if (errList.size() > 1) {
				retCE = new ConfigException(errList);
			} else {
				retCE = (ConfigException)errList.elementAt(0);
			}
		}
		// Unlike validate, every collected exception is thrown here, whatever its severity. The
		// method returns true only when nothing was found.
		if (retCE != null)
			throw retCE;

		return status;
	}
    /* Validate all one tower */
	  public void validateTower(Tower t, Vector<ConfigException> errList){

	      PartSlot ps;
	      SlotGroup sg;
	      String nodeLabel;
	      int nSlotsInSlotGroup, partitionID, nSlotGroups;
	      boolean isSupported=false;


	        nSlotGroups =  t.getNumSlotGroups();
	        String name = t.getName();
	        for (int j=0; j<nSlotGroups; j++) {
	          sg = (SlotGroup)t.getSlotGroup(j);
	          nSlotsInSlotGroup = sg.getNumSlots();
	          partitionID = sg.getAssignedPartition();
	          // -98 means the group takes its partition from its supporting IOA's slot. With no
	          // supporting IOA, -98 stays and is used for the partition lookup below.
	          if(partitionID == -98){
				if(sg.getSupportingIOA()!=null){
		       		ps = sg.getSupportingIOA().getContainingSlot();
		          	partitionID = ps.getSlotPartitionAssignment();
				}
	          }
	          for (int k=0; k<nSlotsInSlotGroup; k++) {
	            ps = sg.getSlot(k);
	            String psName = ps.getName();
	            // EMB slots are never checked.
	            if (t.isEMBSlot(psName)){
	            	continue;
	            }else{
	              if (ps.getAssignedPart() != null) {
	                String pName = ps.getAssignedPart().getName();
	                Part assignedPart = ps.getAssignedPart();
					String backplaneName =  null;
					// An HEA passes if the version of at least one partition supports it.
					// Otherwise a severity-20 error is recorded, which validate returns rather
					// than throws. The general support check below still runs for the HEA.
					if(assignedPart instanceof HEA){
	                    boolean HEAallowedIn1or2Partitions = false;
	                    Iterator partitionIt = partitions.iterator();
	                    Partition currentPartition = null;
	                    while(partitionIt.hasNext()){
	                      currentPartition = (Partition)partitionIt.next();
	                      String version = currentPartition.getVersion();
					      isSupported=properties.isPartSupportedForTower(this,t, version,assignedPart);
	                      if (isSupported){
	                        HEAallowedIn1or2Partitions = true;
	                        break;
	                      }
	                    }
	                    if (!HEAallowedIn1or2Partitions){
	                    	nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.error.HEAPartNotSupported", new Object[]{pName, t.mapSlotName(psName,usingInsulationLayer_), t.getUserDefinedName()});
	                    	errList.add((new ConfigException(20, nodeLabel)));
	                    }
	                 }
						Part controllingPart = null;
						if(assignedPart != null){
					  		controllingPart = assignedPart.getControllingPart();
						}
					int testPartID = ps.getActualPartition();
					// A part with no controlling part whose slot's actual partition is -98 gets no
					// further checks.
					if(controllingPart == null && testPartID == -98){
						isSupported=false;
					}else{
					// A part under a parent IOA is checked against the parent's partition, not its
					// own slot's partition.
					if(controllingPart != null){
					   // If Part is over a parent IOA, use its partition
					   PartSlot controllingSlot = controllingPart.getContainingSlot();
					   if(controllingSlot != null){
					   partitionID = controllingSlot.getActualPartition();
					   }
					}else if(testPartID != -98 && testPartID != -99){
						partitionID = testPartID;  // may not have been set up previously
					}
					// an actual partition of -99 (free) leaves partitionID unchanged
		            Partition testPartition = getPartition(partitionID);
			        //Partition 0's version is the default when the partition is not found
		            String version = getPartition(0).getVersion();
		            if(testPartition != null){
					  version = testPartition.getVersion();
					}
					backplaneName = null;
					if(ps.getContainingBackplane()!=null){
						backplaneName = ps.getContainingBackplane().getName();
					}


		            isSupported=properties.isPartSupportedForTower(this,t, version,assignedPart);
				    if(!isSupported || properties.isPartNotAllowedInExpTower(getSystemTowerName(), name, pName)
				    || properties.isUnknownFeatureCode(pName)
				    || !(t.isSupportedSlotForPart(ps.getName(), pName, backplaneName))){
				      // Disks are reported by bay name and all other parts by slot name. Every
				      // failure here has severity 50, which validate throws.
				      if(assignedPart instanceof Disk)
					  	nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", new Object[]{pName, t.mapBayName(psName,usingInsulationLayer_), t.getUserDefinedName()});
					  else
					    nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", new Object[]{pName, t.mapSlotName(psName,usingInsulationLayer_), t.getUserDefinedName()});
				      errList.add(new ConfigException(50, nodeLabel));
					} else if(!properties.isPartSupportedForTower(this,t, assignedPart) && version.equals("Unassigned")){
					  nodeLabel = LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupported", new Object[]{pName, psName, t.getUserDefinedName()});
					  errList.add(new ConfigException(50, nodeLabel));
					}
				}
	              }
	            }
	          }
	        }
	    }
	/*****************************************************************************
	*
	* Method runPrecheckNameValidaters
	*
	*
	* @param c
	* @param s
	* @throws ConfigException
	*/
		public void runPrecheckNameValidaters(LPARConfig c, String s) throws ConfigException {
			precheckNameValidaters.validate(c, s);
		}

		/**
		 * Precheck results above severity 20 are thrown and lower ones are returned. The same rule
		 * applies in runPrecheckAddPartPartitionValidaters.
		 */
		public ConfigException runPrecheckAddPartValidaters(int towerIdx, int slotGroupIdx, int slotIdx, LPARConfigObject object) throws ConfigException {
			ConfigException retCE = null;
			try {
				precheckAddPartValidaters.validate(this, towerIdx, slotGroupIdx, slotIdx, object);
			} catch (ConfigException ce) {
				if (ce.severity > 20)
					throw ce;
				retCE = ce;
			}
			return retCE;
		}
	/**
	 * Method runPrecheckAddPartPartitionValidaters
	 *
	 * @param towerIdx
	 * @param slotGroupIdx
	 * @param slotIdx
	 * @param object
	 * @param iCard
	 * @return ConfigException
	 * @throws ConfigException
	 */
		public ConfigException runPrecheckAddPartPartitionValidaters(int towerIdx, int slotGroupIdx, int slotIdx, LPARConfigObject object, PCICard iCard) throws ConfigException {
			ConfigException retCE = null;
			try {
				precheckAddPartPartitionValidaters.validate(this, towerIdx, slotGroupIdx, slotIdx, object, iCard);
			} catch (ConfigException ce) {
				if (ce.severity > 20)
					throw ce;
				retCE = ce;
			}
			return retCE;
		}
	/*****************************************************************************
	*
	*
	* @param towerIdx
	* @param slotGroupIdx
	* @param partSlot
	* @param msgAndButtonType
	* @throws ConfigException
	*/
		public void runSlotChangePartitionValidaters(int towerIdx, int slotGroupIdx, PartSlot partSlot, int msgAndButtonType) throws ConfigException {
			slotChangePartitionValidaters.validate(this, towerIdx, slotGroupIdx, partSlot, msgAndButtonType);
		}
	/*****************************************************************************
	 *
	 * Add a CD-ROM to slot tower
	 * @param towerIndex int
	 * @param slotGroupIndex int
	 * @param slotIndex int
	 * @param part CDROM
	 * @param partitionNum int
	 * @param _readWrite String
	 * @return ConfigException
	 * @throws  ConfigException
	 */
	        public ConfigException addCDROM(int towerIndex, int slotGroupIndex, int slotIndex, CDROM part,
		      int partitionNum, String _readWrite)throws ConfigException {
			Tower t = (Tower)getTower(towerIndex);
			SlotGroup sg = t.getSlotGroup(slotGroupIndex);
			String slotName = sg.getSlot(slotIndex).getName();
			PCICard baseIOA = null;
			IOAinfo ioa_info = null;
			DriveBayGroup driveBayGroup = null;
			try {
				// Only drive bay groups can hold a CD-ROM, so a failed cast becomes a
				// ConfigException. The group's current supporting IOA is saved so it can be
				// restored if the add fails.
				driveBayGroup = (DriveBayGroup)sg;
				PCICard selectedIOA = driveBayGroup.getSupportingIOA();
				String bayName = ((DriveBay)(sg.getSlot(slotIndex))).getName();
				baseIOA = selectedIOA;
			} catch (ClassCastException cce) {
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"), part.getName(),t.mapSlotName(slotName,usingInsulationLayer_)),true);
			}


			int actualPartition = -1;

			//if base supported tape slot, don't determine partition nor IOA
			if (properties.isBaseSupportedMediaSlot(t.getName(), sg.getName()))
				actualPartition = 0;
			else { // determine partition and IOA
				ioa_info = determinePartitionAndIOA(towerIndex, slotGroupIndex, slotIndex, part, partitionNum,_readWrite);
				actualPartition=ioa_info.partitionNum;
			}

			ConfigException retCE = null;
			try {
				addPart(towerIndex, slotGroupIndex, slotIndex, part, actualPartition);
			} catch (ConfigException e) {
                // On a severity above 20, this restores the saved supporting IOA and frees the
                // connector taken for this device. A lower severity keeps both and returns the
                // exception.
                if( e.getSeverity() > 20) {
                	if (driveBayGroup != null) {
		                driveBayGroup.setSupportingIOA(baseIOA);
        		        if (ioa_info != null && ioa_info.internalConnectorAssigned)
					ioa_info.ioa.releaseInternalConnector();
					else if (ioa_info != null && ioa_info.externalConnectorAssigned)
						ioa_info.ioa.releaseExternalConnector();
					else if (ioa_info != null && ioa_info.genericConnectorAssigned)
					ioa_info.ioa.releaseGenericConnector();
				}
                	throw e;
				}
                retCE = e;
			}
			return retCE;
		}
	/*****************************************************************************
	 * Determines partition and parent IOA for a device
	 * @param towerIndex
	 * @param slotGroupIndex
	 * @param slotIndex
	 * @param part
	 * @param partitionNum
	 * @param _readWrite
	 * @return the chosen partition and IOA
	 * @throws  ConfigException
	 */
		private IOAinfo determinePartitionAndIOA(int towerIndex, int slotGroupIndex, int slotIndex, Part part, int partitionNum, String _readWrite) throws ConfigException {
			IOAinfo ioa_info = new IOAinfo();
			Tower t = (Tower)getTower(towerIndex);
			SlotGroup sg = t.getSlotGroup(slotGroupIndex);
			String slotName = sg.getSlot(slotIndex).getName();
			String tName=t.getName();
		//check if tower is 9111-520 or 9113-550 or 9406_520 or 9131_52A or 9407_515 or 9406_525 and the slot is P4D2 or P4D1
		try {
			// For these tower models, in bays P4D1 and P4D2, an existing supporting IOA is kept.
			// Otherwise the card in T13 (model 9113_550) or T11 (all others) on backplane P1 is
			// used. No connector is reserved in this branch, and the returned partition stays the
			// caller's value.
			if ((tName.equals("9111_520") || tName.equals("9113_550") || tName.equals("9406_520")
					|| tName.equals("9131_52A") || tName.equals("9407_515") || tName.equals("9406_525"))
					&& (slotName.equals("P4D2") || slotName.equals("P4D1"))) {
				SlotGroup tapeSg = sg;
				PCICard selectedIOA=null;
				DriveBayGroup driveBayGroup = null;
				try {
					driveBayGroup = (DriveBayGroup)tapeSg;
					selectedIOA = driveBayGroup.getSupportingIOA();
				} catch(ClassCastException cce){
					;//Not a bay group slot, do nothing
				}
				/* default to slot T11 P1 if no supporting IOA is already set*/
				if(selectedIOA==null){
					String slotNameO;
					if (tName.equals("9113_550")) {
						slotNameO = "T13";
					}
					else {
						slotNameO = "T11";	//9111_520
					}
					// This assumes slot T11 or T13 on P1 exists and holds a PCICard. A different
					// part type raises ClassCastException, and an empty slot leaves the IOA null.
					selectedIOA = (PCICard)t.getSlotGroup(slotNameO, "P1").getSlot(slotNameO).getAssignedPart();
					int partNum = t.getSlotGroup(slotNameO, "P1").getAssignedPartition();
					if(driveBayGroup != null){
						driveBayGroup.setSupportingIOA(selectedIOA);
						driveBayGroup.setAssignedPartition(partNum);
					}
				}
			}
			else {		//use the primary Disk IOA
				// The primary disk IOA takes precedence and its slot group's partition becomes the
				// result. No connector is reserved, and the cast assumes sg is a DriveBayGroup.
				PCICard selectedIOA=t.getPrimaryDiskIOA();
				if (selectedIOA!=null) {
					PartSlot ps=selectedIOA.getContainingSlot();
					String backplaneName = ps.getContainingBackplane().getName();
					SlotGroup sg1 = t.getSlotGroup(ps.getName(),backplaneName);
					partitionNum=sg1.getAssignedPartition(ps);
					((DriveBayGroup)sg).setSupportingIOA(selectedIOA);
					((DriveBayGroup)sg).setAssignedPartition(partitionNum);
				}
				else {
					boolean SG_has_SuppIOA=false;		//supported IOA
					if (sg instanceof DriveBayGroup)
						SG_has_SuppIOA=(((DriveBayGroup)sg).getSupportingIOA()!=null);
					// A bay group that already has a supporting IOA is left as is, and the
					// caller's partition is returned.
					if (!SG_has_SuppIOA) {
						//if no supported IOA set, need to check if the drives can fit under the IOP
						//use addPartCanBeInSlotValidater to check if the drives can fit under the IOP
						ValidaterSet vds = new ValidaterSet();
						vds.addValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_PART_CAN_BE_IN_SLOT));

						// This throws before any candidate is examined if the device cannot sit in
						// this slot. The catch below then clears the group's supporting IOA.
						vds.validate(this, towerIndex, slotGroupIndex, slotIndex,part);

						Vector diskIOA = t.getdiskIOA();
						Vector effectiveCont = new Vector();
						if(!diskIOA.isEmpty()){
							//create an array of ControllingIOA to pass into the
							//InfoProvider.
							for (int i=0; i<diskIOA.size(); i++) {
								PCICard ioa = (PCICard)diskIOA.elementAt(i);
								PartSlot psi = ioa.getContainingSlot();
								String name = psi.getName();
	       		        			SlotGroup sgi = t.getSlotGroup(name,psi.getContainingBackplane().getName());

								boolean goodtime = true;
            							//remove IOA if it is a LOAD_SOURCE_IOA and if the base IOA has a
        		        				//restricted slot;
								if(properties.isLoadSourceIOARestrictedSlot(t.getName(), slotName))
									goodtime = properties.isPrimaryDriveControlSlot(t.getName(), name);
							//remove the IOA if its "isOkForControllingIOA" fails
								if(t.useIsOkForControllingIOAForTapeCDROM()){
									if(!t.isOkForControllingIOA(sgi, ioa.getContainingSlot(), ioa,(DriveBayGroup)sg, null)){
										goodtime = false;
									}
								}
								// Candidates without a free connector are dropped, since the
								// chosen IOA gets a generic connector reserved.
								if(!ioa.hasFreeConnector())
									goodtime = false;
								if(goodtime)
									effectiveCont.add(new ControllingIOA(t, ioa, this));
							}//for i
							//determine the ControllingIOA.
					 		ControllingIOA[] c = (ControllingIOA[])effectiveCont.toArray(new ControllingIOA[effectiveCont.size()]);
					 		// A single candidate is taken without asking the info provider. With
					 		// no candidates, the group stays without a supporting IOA and the
					 		// caller's partition is returned.
					 		if (c.length==1) {
					 			PCICard ioa = c[0].getIOA();
							   	((DriveBayGroup)sg).setSupportingIOA(ioa);
							   	PartSlot pSlot = ioa.getContainingSlot();
							   	String pSlotName = null;
							   	if(pSlot != null){
							   		pSlotName = pSlot.getName();
								}
								// pSlot is assumed non-null here, even though the line above
								// guards it.
								String backplaneNameP = pSlot.getContainingBackplane().getName();
							   	SlotGroup sg1 = t.getSlotGroup(pSlotName,backplaneNameP);
							   	((DriveBayGroup)sg).setAssignedPartition(sg1.getAssignedPartition(pSlot));
							   	ioa.assignGenericConnector();
								ioa_info.genericConnectorAssigned = true;
								ioa_info.ioa = ioa;
					 		}
					 		else if(c.length > 1){
					 			// The provider may return null, and then nothing is set or
					 			// reserved.
					 			ControllingIOA ctrl = infoProvider.determineControllingIOA(t, c, _readWrite);
								if(ctrl != null){
							  		PCICard ioa = ctrl.getIOA();
							  		((DriveBayGroup)sg).setSupportingIOA(ioa);
							  		PartSlot pSlot = ioa.getContainingSlot();
							  		String pSlotName = null;
									if(pSlot != null){
									   pSlotName = pSlot.getName();
							  		}
									String backplaneNameP = pSlot.getContainingBackplane().getName();
							  		SlotGroup sg1 = t.getSlotGroup(pSlotName,backplaneNameP);
							  		((DriveBayGroup)sg).setAssignedPartition(sg1.getAssignedPartition(pSlot));
							  		ioa.assignGenericConnector();
							  		ioa_info.ioa = ioa; // save reference for releasing the connector
									ioa_info.genericConnectorAssigned = true;
						  		}
							} //else
					   	}	//if
					}
			   	}

			}//else
		}//try
		catch(ConfigException ce){
			((DriveBayGroup)sg).setSupportingIOA(null);
			throw ce;
		}
		// The returned partition changes only in the primary disk IOA branch. The other branches
		// set the partition on the bay group only.
		ioa_info.partitionNum=partitionNum;
		return ioa_info;
	}
	/*****************************************************************************
	 *
	 * Add tape drive to slot in tower
	 * @param towerIndex int
	 * @param slotGroupIndex int
	 * @param slotIndex int
	 * @param part Tape
 	 * @param partitionNum int
 	 * @param _readWrite String
	 * @return ConfigException
	 * @throws  ConfigException
	 */
		public ConfigException addTape(int towerIndex, int slotGroupIndex, int slotIndex, Tape part, int partitionNum, String _readWrite)throws ConfigException {
            Tower t = (Tower)getTower(towerIndex);
            SlotGroup sg;
            DriveBayGroup driveBayGroup=null;
            String slotName,bayName;
			ConfigException retCE=null;
            sg = t.getSlotGroup(slotGroupIndex);
            slotName = sg.getSlot(slotIndex).getName();
            try {
				// As in addCDROM, the slot group must be a drive bay group. Unlike addCDROM, the
				// supporting IOA is not saved for restoring.
				driveBayGroup = (DriveBayGroup)sg;
            	bayName = ((DriveBay)(sg.getSlot(slotIndex))).getName();
            } catch (ClassCastException cce) {
            	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"), part.getName(),t.mapSlotName(slotName,usingInsulationLayer_)),true);
            }
            //determine partition and IOA.
		   IOAinfo ioa_info=determinePartitionAndIOA(towerIndex, slotGroupIndex, slotIndex, part, partitionNum, _readWrite);
		   int actualPartition=ioa_info.partitionNum;
          try {
         	addPart(towerIndex, slotGroupIndex, slotIndex, part, actualPartition);
         	// This runs only if addPart returned without an exception. A disk-bay tape takes two
         	// bays: drives available drops by 2 (for example, 4 to 2), the bay is expanded, and
         	// bay slotIndex+1 is marked as blocked by this one. That next bay must exist.
         	if (properties.isDiskBayTape(part.getName())){
         	  driveBayGroup.setDrivesAvailable(driveBayGroup.getDrivesAvailable() - 2);
         	  t.expandDriveBayNew(driveBayGroup, slotIndex);
         	  driveBayGroup.getSlot(slotIndex+1).setBlockingSlot(driveBayGroup.getSlot(slotIndex));
		    		}
          }catch (ConfigException e) {
                            	// On a severity above 20, only the connector taken for this device
                            	// is released. The bay group keeps whatever supporting IOA
                            	// determinePartitionAndIOA set.
                            	if( e.getSeverity() > 20) {
					if (ioa_info != null && ioa_info.internalConnectorAssigned) {
						ioa_info.ioa.releaseInternalConnector();
					}
					else if (ioa_info != null && ioa_info.externalConnectorAssigned) {
						ioa_info.ioa.releaseExternalConnector();
					}
					else if (ioa_info != null && ioa_info.genericConnectorAssigned) {
						ioa_info.ioa.releaseGenericConnector();
					}
            		throw e;
				}
              retCE = e;
        }
          return retCE;
        }
	/**
	 *
	 * Converts the model to the indicated SPT level
	 *
	 * @param level int
	 * @throws  ConfigException
	 */
 	public void convertToSPT(int level) throws ConfigException {
 		int nTowers = getNumTowers();
 		Tower t;
 		// Towers are converted in index order. An exception stops the loop, leaving earlier towers
 		// already converted.
 		for(int tIndex = 0;tIndex < nTowers;++tIndex){
 			t = (Tower)getTower(tIndex);
 			t.convertToSPT(level);
 		}
 	}

    /****************************************
	 * Method containsIOPwithinEADSboundary
	 *
	 * @param t Tower
	 * @param iop LinuxIOA
	 * @param remainingIOAslot String
	 * @return boolean
	 */
	     public boolean containsIOPwithinEADSboundary(Tower t, LinuxIOA iop, String remainingIOAslot){
             boolean retval=false;

            // The IOP's own tower takes precedence over the tower argument when it is set.
            if(iop.getContainingTower()!=null){
                   t = iop.getContainingTower();
	    	}
		     SlotGroup sg = t.getSlotGroup(remainingIOAslot,null);
		     PartSlot ps = (PartSlot)sg.getSlot(remainingIOAslot);
		     int eads = ps.getEadsBoundary();/*gets value of eads from PartSlot*/

		     String slotInEadsList[] = properties.getSlotByEADS(t,eads);

             Part p;
             // Only slots listed before remainingIOAslot in its EADS list are checked, so the list
             // order decides the result. If the slot is not in the list, the whole list is
             // scanned. Every listed slot must resolve to a PartSlot.
             for(int i=0;i<slotInEadsList.length;i++){
                   if(remainingIOAslot.equals(slotInEadsList[i]))
                      break;
                   p = ((PartSlot)t.getSlotByName(slotInEadsList[i],null)).getAssignedPart();
                   if(p==null)
                       continue;

                   if(p instanceof PCIIOP){
                         retval=true;
                         break;
	             }

             }

	     return retval;
	}

	/**************************************
	 * Method containsIOPwithinEADSboundary
	 *
	 * @param t Tower
	 * @param remainingIOAslot String
	 * @return boolean
	 */
		 public boolean containsIOPwithinEADSboundary(Tower t, String remainingIOAslot){
		     boolean retval=false;
		     // Same scan as the overload above, but without switching to the IOP's tower.
		     PartSlot ps = t.getSlotByName(remainingIOAslot,null);
		     int eads = ps.getEadsBoundary();/*gets value of eads from PartSlot*/

		     String slotInEadsList[] = properties.getSlotByEADS(t,eads);

		     Part p;
		     for(int i=0;i<slotInEadsList.length;i++){
		       if(remainingIOAslot.equals(slotInEadsList[i]))
		         break;
		       p = ((PartSlot)t.getSlotByName(slotInEadsList[i],null)).getAssignedPart();
		       if(p==null)
		         continue;
		       if(p instanceof PCIIOP){
		         retval=true;
		         break;
		       }
		     }
		    return retval;
		}

}
