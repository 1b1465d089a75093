package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 Defines the options for a tower and contains the lists of slots and drive bays in it.
 */

public abstract class TowerBase extends LPARConfigObject {
    static public final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2005"; 

    protected int totalProcessors = 0;

    /**
     * Reciprocals of 6, 4, 2 and 1. Multiplying a count by one gives a fraction of a loop, e.g. 3
     * × TWO_PER_LOOP = 1.5.
     */
    protected static final float SIX_PER_LOOP = 0.16666666f;
    protected static final float FOUR_PER_LOOP = 0.25f;
    protected static final float TWO_PER_LOOP = 0.5f;
    protected static final float ONE_PER_LOOP = 1.0f;

    protected LPARConfigProperties prop = null;

    // All towers have a rackid, however, the contents xml does not
    // so the client always needs to update this value when rendering
    // or changing user interface data
    protected String rackID = new String();
    protected int systemID = 0;
    private PartitionSaveInfo[] partitionSave = null;

    private int userDefinedDisplayOrder = -1;
    private String userDefinedName = null;

    /**
     * Only this constructor loads prop; the named constructor leaves it null.
     */
    public TowerBase() {
        super();
		prop						= LPARConfigProperties.getProperties();

    }

    public TowerBase(String name, String description) {
        super(name, description);
    }

    public int getTotalProcessors() {
        return this.totalProcessors;
    }
    public void setTotalProcessors(int totalProcessors) {
        this.totalProcessors = totalProcessors;
    }
	
	 protected boolean   expRunningi5OS	  = false;
	 protected boolean   expRunningpOS		  = false;
	

	 
	public HashMap<String,String> getBuildTowerRequisiteMap() {
		return buildTowerRequisiteMap;
	}

	public void setBuildTowerRequisiteMap(HashMap<String,String> buildTowerRequisiteMap) {
		this.buildTowerRequisiteMap = buildTowerRequisiteMap;
	}

	protected HashMap<String,String> buildTowerRequisiteMap = new HashMap<String,String>();
	
	/**
	 * Never returns null: "N/A" is returned when the map is null or the key is absent.
	 */
	public String getBuildTowerRequisiteValue (String key) {
		
		String result = "N/A";
		
		if (buildTowerRequisiteMap != null) {
			
			result = buildTowerRequisiteMap.get(key);
			
			if (result == null) {
				
				result = "N/A";
				
			}
			
		}
		
		return result;
	}
	
	
	public String[] getBuildTowerRequisiteList() {
		return new String[] {"SYSTEM_TOWER_NAME"};
	}
	
	public abstract void customSystemTower(HashMap<String,String> buildTowerRequisiteMap) throws ConfigException;
	public abstract void customExpansionTower(HashMap<String,String> buildTowerRequisiteMap) throws ConfigException;
	
	/**
	 * The result holds only SYSTEM_TOWER_NAME. It is "N/A" when fromTower is null, and the group's
	 * name when the tower sits in a system-unit group.
	 */
	public HashMap<String,String> buildExpTowerHashmap (Tower fromTower) {
		
		HashMap<String, String> expansionRequisiteList = new HashMap<String,String>();
		
		String systemTowerName = "N/A";
		
		if (fromTower != null) {
			
			systemTowerName = fromTower.getName();
			
			// if the tower belongs to a system unit group, use the group's name instead
			
			TowerGroup towerGroup = fromTower.getTowerGroup();
			
			if (towerGroup != null && LPARConfigProperties.getProperties().isSystemUnit(towerGroup.getName())) {
				
				systemTowerName= towerGroup.getName();
				
			}
			
		}
		
		expansionRequisiteList.put("SYSTEM_TOWER_NAME", systemTowerName);
		
		return expansionRequisiteList;
		
	}
	 
	
	/**
	 * Unlike getBuildTowerRequisiteValue, this returns null for a missing key and has no null-map
	 * guard.
	 */
	public String getSystemTowerName() {
		return buildTowerRequisiteMap.get("SYSTEM_TOWER_NAME");
	}
		 
    public boolean isExpRunningi5OS() { return expRunningi5OS; }
	public boolean isExpRunningpOS() { return expRunningpOS; }
		 
	public void setExpRunningi5OS( boolean isRunningi5) { expRunningi5OS = isRunningi5; }
	public void setExpRunningpOS( boolean isRunningpOS ) { expRunningpOS = isRunningpOS; }
 
	abstract protected void defaultLayout() throws ConfigException;
	
    public LPARConfigObjectAttributes getAttributes() {
	
		LPARConfigObjectAttributes attrs = super.getAttributes();
		// HashMap.toString gives "{A=1, B=2}"; trimming the braces stores "A=1, B=2", which
		// parseXMLHashMap reads back. Keys and values must not contain ',' or '=' for this to
		// round-trip.
		attrs.put("buildTowerRequisiteMap", this.buildTowerRequisiteMap.toString().
				substring(1,this.buildTowerRequisiteMap.toString().length()-1));
		  // write out the tower's rack id
		attrs.put("rackid", String.valueOf(this.rackID));
		return attrs;
	}

		
    public void setAttributes(LPARConfigObjectAttributes _attrs) {
		super.setAttributes(_attrs);
        if (_attrs.containsKey("buildTowerRequisiteMap")) {
			   this.buildTowerRequisiteMap = this.parseXMLHashMap((String) _attrs.get("buildTowerRequisiteMap"));
	    }
		
		String s = (String) _attrs.get("rackid");
		// A missing or literal "null" rackid leaves the current rackID unchanged.
		if ((s!= null) && !(s.equals("null"))) {
			this.rackID = (String) _attrs.get("rackid");
		}

	}
	
	public void addBuildRequisite (String key, String value) {
		
		// setBuildTowerRequisiteMap may have stored null, so the map is recreated here.
		if (this.buildTowerRequisiteMap == null) {
			
			this.buildTowerRequisiteMap = new HashMap<String,String>();  
			
		}
		
		this.buildTowerRequisiteMap.put(key, value);
		
	}
	
	
	/**
	 * Splits on ',' and then '=', trimming each side, e.g. "A=1, B=2" gives {A=1, B=2}. An empty
	 * string gives an empty map. A token without '=' throws NoSuchElementException.
	 */
	private HashMap<String,String> parseXMLHashMap (String xml) {
     
		HashMap<String,String> result = new HashMap<String,String>();
	
		StringTokenizer st = new StringTokenizer(xml,",");
		
        while (st.hasMoreTokens()) {
        	StringTokenizer st2 = new StringTokenizer(st.nextToken(),"=");
        	result.put(st2.nextToken().trim(),st2.nextToken().trim());
        }
    
		return result;
		
	}
	
	

//*************************************************************************************/	
//*** System Tower Pre-Construction Validation ****************************************/	
//*************************************************************************************/	

		/**
		 * Facilitates running checks once an actual system tower has been created, before
		 * anything gets put in it.
		 */ 
		
		public void initialTowerCreationCheck (String systemTowerName, int maxProcessors, boolean isSystemAlreadyPoweredOn)
			throws ConfigException {
			
		}

	public String getRackID() {
		return rackID;
	}

	/**
	 * Null becomes "", so this setter never leaves rackID null.
	 */
	public void setRackID(String rackID) {
		if (rackID != null) {
			this.rackID = rackID;
		} else {
			this.rackID = new String("");
		}
	}

	public int getSystemID() {
		return systemID;
	}

	public void setSystemID(int systemID) {
		this.systemID = systemID;
	}

    protected static Set<String> DRIVE_BAY_LIST;
	static {
		Set<String> temp = new HashSet<String>();
		// There are 2 bays for Mx0, designated as DB1 and DB2,
		// and upto 6 bays for Mx5, designated as DB1-0...DB1-2 and DB2-0...DB2-2
		temp.add("DB1");
		temp.add("DB2");
		temp.add("DB1-0");
		temp.add("DB1-1");
		temp.add("DB1-2");
		temp.add("DB2-0");
		temp.add("DB2-1");
		temp.add("DB2-2");
		// Read-only so subclasses cannot alter the shared bay names.
		DRIVE_BAY_LIST  = Collections.unmodifiableSet( temp );
	}
	
	protected static Set<String> SLOTS_C11_TO_C15;
	static {
		Set<String> temp = new HashSet<String>();
		temp.add("C11");
		temp.add("C12");
		temp.add("C13");
		temp.add("C14");
		temp.add("C15");
		SLOTS_C11_TO_C15 = Collections.unmodifiableSet(temp);
	}
	
	public abstract Part[] getRequiredFeatures(LPARConfig lparConfig) throws ConfigException;
	public abstract Part[] getExcludedFeatures() throws ConfigException;
	
    public abstract void initValidaters();    
	
	 public boolean systemUsesDynamicTowerMaximums() {
		return false;
	 }

	 public boolean isTowerRequiringInfiniBandToBePlaced() {
		return false;
	 }
	 
	 public int systemGetTotalRIOLoops(LPARConfig lparConfig) {
        return lparConfig.getExpansionLoops().getTotalNumberOfRIOAdapters();
	 }
	 
    public int systemGetUserSelectedRIOLoops(LPARConfig lparConfig) {
 	  return systemGetUserSelectedParts(lparConfig, HSLRIO.class, null);
    }
	 
    public int systemGetUserSelectedInfiniBandLoops(LPARConfig lparConfig) {
 	  return systemGetUserSelectedParts(lparConfig, InfiniBand.class, null);
    }
	 
	 /**
	   * Method systemGetUserSelectedParts
	   *
	   * @param lparConfig  parent lparconfig to query for part selections
	   * @param partType    class type to query
	   * @param matchTest   optional String to match (null if none)
	   *
	   * @return total quantity selected for matching parts
	   */
    protected int systemGetUserSelectedParts(LPARConfig lparConfig, Class<?> partType, String matchTest) {
      int           loopCount     = 0;
      int           quantity      = 0;
      AdditionalFeatures af       = lparConfig.getAdditionalFeatures();

      if (af != null) {
          Part[] parts = af.getFeatures();
          Part   part;

          // count the matching parts selected by the user.
          for (int i = 0; i < parts.length; i++) {
              part = parts[i];
              // Exact class comparison: subclasses of partType are not counted.
              if (part.getClass().equals(partType)) {
                  if (matchTest != null) {
                      // A part matches when its name occurs anywhere inside matchTest, so one
                      // string can list several names, e.g. "A,B" matches both "A" and "B".
                      if (matchTest.indexOf(part.getName()) < 0) {
                      	continue;
                      }
                  }
                  quantity = part.getQuantity();
                  loopCount += quantity;
              }
          }
      }

      if (this instanceof Tower) {
      	Vector slots =((Tower) this).getPartsByType(partType);
      	if (slots != null) {
                Part[] parts = new Part[slots.size()];
                slots.copyInto(parts);
	            for (Part part : parts) {
	                if (matchTest != null) {
	                    if (matchTest.indexOf(part.getName()) < 0) continue;
	                }
	                quantity = part.getQuantity();
	                loopCount += quantity;
	            }
	        }
      }

      if (this instanceof TowerGroup) {
         // here is where we need to go out to the Tower_GROUP (or Tower_GROUPSPT) looking.
      	 TowerGroup tg = (TowerGroup) this;
         int towerCount = tg.getNumTowers();
         for (int i = 0; i < towerCount;i++) {
      		Vector slots = tg.getTower(i).getPartsByType(partType);
      		if (slots != null) {
                Part[] parts = new Part[slots.size()];
                slots.copyInto(parts);
		        for (Part part : parts) {
		                if (matchTest != null) {
		                    if (matchTest.indexOf(part.getName()) < 0) continue;
		                }
		                quantity = part.getQuantity();
		                loopCount += quantity;
		        }
        	}
         }
      }
        
      return loopCount;
	}
	 
	 /**
	 * Number of RIO loops provided by slots built into the tower; none by default.
	 */
	public int systemGetNumberOfEmbbededRIOLoops() {
		return 0;
	}
	 
	/**
	 * Number of InfiniBand loops provided by slots built into the tower; none by default.
	 */
	public  int systemGetNumberOfEmbbededInfiniBandLoops() {
		return 0;
	}
	public Vector<String> getInfiniBandSlots() {
		return new Vector<String>();
	}

	public boolean is520Plus() {
		return false;
	}

	public void savePartitionInfo(LPARConfig lparConfig){

		// A fresh array indexed by partition number replaces any earlier snapshot.
		partitionSave = new PartitionSaveInfo[lparConfig.getNumPartitions()];

		// if tower it will have Modules and slots assigned to Partitions
		// if TowerGroup, it will have towers

		if (this instanceof Tower) {

			processSavePartition((Tower)this, lparConfig);

		} else if (this instanceof TowerGroup) {

			TowerGroup tg = (TowerGroup) this;
			// Order does not affect the result; each partition's entry is filled only once.
			for (int i= tg.getNumTowers(); i > 0; i--){

				Tower tower = tg.getTower(i - 1);
				processSavePartition(tower, lparConfig);
			}
		}

	}
	
	
	/**
	 * Returns false if nothing was saved. Otherwise returns false only when a saved partition is
	 * missing or its version changed. Partitions with no saved entry are not checked.
	 */
	public boolean compPartitionInfo(LPARConfig lparConfig) {
		
		boolean result = true;
		
		if (partitionSave == null) {
			
			result = false;
			
		} else {
			
			for (int i = 0; i < this.partitionSave.length; i++) {

				if (partitionSave[i] != null) {
					
					Partition partition = lparConfig.getPartition(i);
			
					if (partition == null || !(partition.getVersion().equals(partitionSave[i].getOsLevel()))) {

						return false;

					}

				} 

			}

		}

		return result;

	}
	
    private void processSavePartition(Tower tower, LPARConfig lparConfig) {

        SlotGroup sg;
        PartSlot slot;

        int numSG = tower.getNumSlotGroups();


        for (int j = 0; j < numSG; j++){

            sg = tower.getSlotGroup(j);
            int numSlots = sg.getNumSlots();
            int partitionIndex = sg.getAssignedPartition();

            // sg's are now assigned to partitions
            if (partitionIndex >= 0) {

               if (partitionSave[partitionIndex] == null) {

                   partitionSave[partitionIndex] = new PartitionSaveInfo(lparConfig.getPartition(partitionIndex));

               } 
           }

           // individual slots get assigned to partitions
           for (int k = 0; k < numSlots; k++){

              slot = sg.getSlot(k);

              partitionIndex = slot.getSlotPartitionAssignment();
              if (partitionIndex >= 0) {
                 if (partitionSave[partitionIndex] == null) {
                    partitionSave[partitionIndex] = new PartitionSaveInfo(lparConfig.getPartition(partitionIndex));
                 }
              }

           }
       }
   }




   /**
    * Snapshot of a partition's OS version at the time savePartitionInfo ran.
    */
   class PartitionSaveInfo {

      private String osLevel;

      private PartitionSaveInfo(Partition partition) {

         osLevel    = partition.getVersion();
      }


      public String getOsLevel() {

         return osLevel;
      }

   }

	public boolean isMTM() {
		// "9406_595" splits into two parts and counts. A name with no '_', or only a trailing one
		// such as "9406_", gives one part and does not.
		String mtm[] = getName().split("_");
		if (mtm.length > 1) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/* get initial additionalfeatures of a tower; none by default
	 */
	public AdditionalFeatures getInitialAdditionalFeatures(LPARConfig lparConfig) {
		return null;
	}
	
	
	public boolean isRIOExpansionUnit() {
		// Only this exact name; subclasses override for other RIO units.
		if (this.getName().equals("9406_595")) {
			return true;
		}
		return false;
	}
	
	public boolean isInfiniBandExpansionUnit() {
		return false;
	}
	
	/**
	 * @return the userDefinedDisplayOrder
	 */
	public int getUserDefinedDisplayOrder() {
		return userDefinedDisplayOrder;
	}
	/**
	 * @param userDefinedDisplayOrder the userDefinedDisplayOrder to set
	 */
	public void setUserDefinedDisplayOrder(int userDefinedDisplayOrder) {
		this.userDefinedDisplayOrder = userDefinedDisplayOrder;
	}
	/**
	 * @return the userDefinedName, or the description if none is set
	 */
	public String getUserDefinedName() {
		
		// Falls back to the description when no user name is set.
		if (userDefinedName == null) {
			return getDescription();
		}
		
		return userDefinedName;
	}
	/**
	 * @param userDefinedName the userDefinedName to set
	 */
	public void setUserDefinedName(String userDefinedName) {
		this.userDefinedName = userDefinedName;
	}
    
	/**
     * Does nothing by default.
     * @param featureCodes
     */
    public void setBackplaneFeatureCode(List<String> featureCodes) throws ConfigException {
    }
   	/*
	 * Method setBackPlaneFeatureCode, does nothing by default.
	 * @param featureCode
	 */
	public void setBackplaneFeatureCode(String featureCode) throws ConfigException {
    }

}
