package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the LPARConfig systems and tracks which one is current. When a recorder is set, every
 * change of current system is reported to it with the system and its index.
 */
public class LVTSystemList extends LPARConfigPersistanceObject implements Cloneable {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
	/**
	 * This is the next system ID to hand out; it starts at 2. It is saved and restored through the
	 * "nextSystemID" attribute, so IDs keep rising across reloads.
	 */
	private int nextSystemID = 2;
	private int currentIndex_;
	private Vector<Object> systems_;
	private String firstSaveVersion = "";
	private String lastSaveVersion = "";
	private LPARConfigProperties props = LPARConfigProperties.getProperties();
	private boolean beingRestored = false; /* inform methods (within this LVTSystemList object) when this LVTSystemList is being restored from a save/restore file */
	private TowerBase copyPasteTower = null;
	private Recorder recorder = null;
	
	/**
	 * constructor
	 */
	public LVTSystemList(Recorder r) {
		// -1 means there is no current system. In that state currentSystem() creates and adds one.
		currentIndex_ = -1;  // no current system yet
		systems_ = new Vector<Object>();
		this.recorder = r;
	}

  public int getNextSystemID() {
    // Post-increment returns the current value and then advances it, so the first call returns 2.
    return this.nextSystemID++;
  }

	public int getNumSystems() {
    return systems_.size();
  }

  public static LVTSystemList createLVTSystemList()
  {
    return new LVTSystemList(Recorder.getRecorder());
  }

  public static LVTSystemList createLVTSystemList(Recorder r)
  {
    return new LVTSystemList(r);
  }


  /**
   * Never returns null. A null argument, or a system with no list, prints the trace to System.out
   * and then throws.
   */
  public static LVTSystemList getSystemList(LPARConfig sys) {
  	LVTSystemList obj = null;
  	
  	if (sys != null) {
  		// Get the LVTSystemList from the LPARConfig
  		obj = sys.getSystemList();
  		if (obj == null) {
  			RuntimeException exp = new RuntimeException("LPARConfing does not reference SystemList object");
  			exp.printStackTrace(System.out);
  			throw exp;
  		}
  	} else {
			RuntimeException exp = new RuntimeException("Null LPARConfig passed to getSystemList()");
			exp.printStackTrace(System.out);
			throw exp;
  	}


    return obj;
  }

  public void add(LPARConfig sys) {
    if (sys != null) {
      systems_.add(sys);
      // The system gets its back-reference and a new ID, then becomes current. The recorder is
      // told only after currentIndex_ points at it, so currentSystem() returns sys instead of
      // creating another system.
      sys.setSystemList(this);
      sys.setSystemID(getNextSystemID());
      currentIndex_ = systems_.size() - 1;   
      if (recorder != null) {
        recorder.switchSystem(currentSystem(), currentIndex_); 
      } 
    }
  }  
  
  public void remove(LPARConfig sys){
    if(sys != null)
    {
      int ix = systems_.indexOf(sys);
      if(ix != -1){
        systems_.remove(sys);

        //Shift the current system up by 1
        if (ix <= currentIndex_ && (currentIndex_ > 0 || systems_.size() == 0)) {
          currentIndex_--;
        }
        if (recorder != null) {
          // The recorder is skipped on an empty list, because currentSystem() would otherwise
          // create and add a new system.
          if (systems_.size() != 0) {
            recorder.switchSystem(currentSystem(), currentIndex_);          
          }
        }        
      }
    }      
  }
 
  /**
   * Same as add(), except the system gets no back-reference to this list and no new ID.
   */
  public void addTemporary(LPARConfig sys){
    if(sys != null)
    {
      systems_.add(sys);
      currentIndex_ = systems_.size() - 1;
      if (recorder != null) {
        recorder.switchSystem(currentSystem(), currentIndex_); 
      } 
    }    
  }  

  public LPARConfig get(int ix){
    return (LPARConfig)systems_.get(ix);
  }

	/**
	 * Returns the first match, or null if there is none. Every stored system must have a non-null
	 * name.
	 */
	public LPARConfig getSystemByName(String systemName) {
		// Search the list to find a system with a matching system name
		LPARConfig foundSystem = null;
		Enumeration list = systems_.elements();

		// Walk through the list
		while (list.hasMoreElements()) {
			LPARConfig tmpSystem = (LPARConfig)list.nextElement();
			if (tmpSystem.getSystemName().equals(systemName)) {
				// This is the system we want
				foundSystem = tmpSystem;
				break;	// We found it so break out of the while loop
			}
		}
		// Hand back the system we found if we did
		return foundSystem;
	}

	/**
	 * Returns the first match, or null if there is none.
	 */
	public LPARConfig getSystemByID(int systemID) {
		// Search the list to find a system with a matching systemID 
		LPARConfig foundSystem = null;
		Enumeration list = systems_.elements();

		// Walk through the list
		while (list.hasMoreElements()) {
			LPARConfig tmpSystem = (LPARConfig)list.nextElement();
			if (tmpSystem.getSystemID() == systemID) {
				// This is the system we want
				foundSystem = tmpSystem;
				break;	// We found it so break out of the while loop
			}
		}
		// Hand back the system we found if we did
		return foundSystem;
	}

  /**
   * Needs a current system: Vector.remove(-1) throws. When a recorder is set, removing the last
   * system makes currentSystem() create and add a fresh one.
   */
  public void remove()
  {      
      systems_.remove(currentIndex_);
      //Shift the current system up by 1
      if (currentIndex_ > 0 || systems_.size() == 0) {
        currentIndex_--;
      }
      if (recorder != null) {
        recorder.switchSystem(currentSystem(), currentIndex_); 
      }
  }

  public void removeAll()
  {
    // The recorder is not notified and nextSystemID is not reset.
    systems_.removeAllElements();
    currentIndex_ = -1;
  }

  public void setCurrentSystem(LPARConfig sys)
  {
    int ix = systems_.indexOf(sys);
    if(ix != -1)
    {
      setCurrentSystem(ix);
    }
  }

  /**
   * Passing the current index does nothing, even -1 on an empty list. Any other index outside
   * 0..size-1 throws.
   */
  public void setCurrentSystem(int ix)
  {
  	if (ix != getCurrentIndex()) { // only do the following if we are actually changing the current system index
  		if (ix >= 0 && ix < systems_.size()) {
  			currentIndex_ = ix;
  			if (recorder != null) {
  				recorder.switchSystem(currentSystem(), currentIndex_);
  			}
  		} else {
  			throw new RuntimeException("Improper index specified at LVTSystemList.setCurrentSystem(" + ix + ")");
  		}
  	}
  }

  public int getCurrentIndex()
  {
    return currentIndex_;
  }

  public int size()
  {
    return systems_.size();
  }

  public LPARConfig[] getSystems(){
    return systems_.toArray(new LPARConfig[systems_.size()]);
  }

  public LPARConfig getLPARConfig()
  {
    return currentSystem();
  }

  /**
   * Replaces the system at the current index, so a current system must exist. The replacement
   * keeps whatever system ID it already has.
   */
  public void setLPARConfig(LPARConfig cfg)
  {
    if(cfg != null)
    {
      systems_.setElementAt(cfg, currentIndex_);
      cfg.setSystemList(this);
      if (recorder != null) {
        recorder.switchSystem(cfg, currentIndex_); 
      }      
    }
  }
  
  //convenience method; creates and adds a new system if there is no current one
  private LPARConfig currentSystem()
  {
    LPARConfig sys = null;
    if(currentIndex_ >= 0){
      sys = (LPARConfig)systems_.get(currentIndex_);
    }
    else{
      sys = new LPARConfig();
      // add() makes the new system current before it calls currentSystem() again, so that second
      // call finds it and does not recurse.
      add(sys);
    }
    return sys;
  }

  /**
   * @return the Vector of systems that are children of this object
   */
  public Vector<Object> getChildren() {
    // This is the live Vector. Changes made through it bypass the index and recorder bookkeeping.
    return systems_;
  }
  
  /**
   * @return true if the list holds any systems
   */
  public boolean hasChildren() {
    boolean hasChildren = false;
    if (systems_.size() > 0)
      hasChildren = true;
    return hasChildren;
  }
  
  /**
   * @return the parent's attributes plus firstSaveVersion, lastSaveVersion,
   * nextSystemID, currentSystemIndex and status
   */
  public LPARConfigObjectAttributes getAttributes() {
  	int status;
  	LPARConfigObjectAttributes rtn = super.getAttributes(); // get attributes for parent
    // Every save stamps the running version as lastSaveVersion. firstSaveVersion is filled only
    // once, while it is still empty.
    lastSaveVersion = LPARConfigProperties.getProperties().getVersion();
    if (firstSaveVersion.equals(""))
      firstSaveVersion = lastSaveVersion;
    rtn.put("firstSaveVersion", firstSaveVersion);
    rtn.put("lastSaveVersion", lastSaveVersion);
    // now do attributes specific to this class
    // The status is that of the first system whose status is neither 2 nor 4,
    // otherwise that of the last system, or 1 if there are no systems
    status = LPARConfig.STATUS_UNKNOWN;
    // Iterate through all the children and check the status if needed
    Enumeration list = systems_.elements();
    // For example, statuses 2,4,3,2 give 3, and statuses 2,4 give 4.
    while (list.hasMoreElements()) {
    	LPARConfig tmpLPAR = (LPARConfig)list.nextElement();
    	status = tmpLPAR.getConfigurationStatus();
    	if ((status != LPARConfig.STATUS_VALID) 
    		&& (status != LPARConfig.STATUS_WARNING)) {
    		// Quit checking since we no longer care
    		break;
    	}
    }
    // Stick the status into the Attributes
    rtn.put("nextSystemID", String.valueOf(nextSystemID));
    rtn.put("currentSystemIndex", String.valueOf(currentIndex_));
    rtn.put("status", String.valueOf(status));
    return rtn; 
  }

	/**
	 * initializes the above attributes
	 */
  public void setAttributes(LPARConfigObjectAttributes attrbList) {
    // Keys are read in order. An unparseable value jumps to the catch, so every key after it keeps
    // its old value.
    super.setAttributes(attrbList);  // call super's method to do its thing
  	try {
      // now handle only the parts specific to this class
      if(attrbList.containsKey("firstSaveVersion"))
        firstSaveVersion = (String)attrbList.get("firstSaveVersion");
      if(attrbList.containsKey("lastSaveVersion"))
        lastSaveVersion = (String)attrbList.get("lastSaveVersion"); 
      if (attrbList.containsKey("currentSystemIndex")) {
      	String tmpIndex = (String)attrbList.get("currentSystemIndex");
      	// The restored index is not checked against the list size.
      	currentIndex_ = Integer.parseInt(tmpIndex);
      }
      if (attrbList.containsKey("nextSystemID")) {
      	String tmpIndex = (String)attrbList.get("nextSystemID");
      	nextSystemID = Integer.parseInt(tmpIndex);
      }
  	} catch (Exception e) {
  		System.out.println("!!!!!");
  	}
  }
  
  /**
   * Calculate the amount of EIA space used by a particular rackID.
   * @param rackID String represents rack ID to check for.
   * @return The total amount of EIA consumed by the requested rack.
   */
	public int getEIASpaceCurrentlyConsumedForRackID(String rackID) {
		int numSystems = 0;
		int sysSize = 0;
		int totalSpace = 0;
		
		// A null or empty rackID gives 0.
		if (rackID != null) {
			if (!rackID.equals("")) {
				// This uses the current system's properties. On an empty list it therefore creates
				// and adds a system.
				LPARConfigProperties configProps = currentSystem().getProperties();
				// Get the number of systems
				numSystems = this.size();
				// Go through each system and check the specified rack ID
				for (int i = 0; i < numSystems; i++) {
					// Only check systems that are placed on a rackable system
					// First get the number of towers for this system
					int numTowers = this.get(i).getNumTowers();
					Tower tower = this.get(i).getTower(0);
					// Only systems whose first tower is rackable are counted.
					if ((tower != null)
						&& (configProps.isRackableSystem(tower.getName()))) {
							// Check all towers on this system to see if they are for this rack
							for (int j = 0; j < numTowers; j++) {
								tower = this.get(i).getTower(j);
								String towerRackID = tower.getRackID();
								String primaryTowerRackID = this.get(i).getTower(0).getRackID();
								// A tower is skipped if its own rack ID or the primary tower's
								// rack ID is null.
								if ((towerRackID != null) && (primaryTowerRackID != null)) {
									// Tower 0 counts when its rack ID matches. A later tower
									// counts when it is owned or not shared and the primary
									// tower's rack ID matches. In both cases a blank rack ID
									// matches only "4651".
									if (((j == 0) && (towerRackID.equals(rackID)))
											||((j > 0) && tower.isOwned() && (primaryTowerRackID.equals(rackID)))
											||((j > 0) && !tower.isShared() && (primaryTowerRackID.equals(rackID))) 
											||((j == 0) && towerRackID.equals("") && (rackID.equals("4651")))
											||((j > 0) && tower.isOwned() && primaryTowerRackID.equals("") && rackID.equals("4651"))
											||((j > 0) && !tower.isShared() && primaryTowerRackID.equals("") && rackID.equals("4651"))) {
										// The tower is for the rack ID we are checking for, so count its size
										sysSize = configProps.getRackSizeOfTower(tower.getName());
										// Add size of the tower to total size in EIA units
										totalSpace = totalSpace + (sysSize * this.get(i).getSystemQuantity());
								}
							}
						}
					}
				}
			}
		}
		
		// Send out the total EIA consumed
		return totalSpace;
	}

	/**
	 * Gives each owned, shared tower on the rack a feature code, taking codes in list order. The
	 * first pass handles towers paired with another system, and both sides of the pair get the
	 * same code. The second pass handles unpaired towers.
	 */
	public void adjustSharedFeatureCodes(String rackID2Check){
		if(!isBeingRestored()){	// Skip while restoring from a save file
			//get the systems on this rack
			Vector<LPARConfig> systemsOnRack = getSystemsByRackID(rackID2Check);
			Enumeration systemsOnRackEnum = systemsOnRack.elements();
			if (systemsOnRackEnum.hasMoreElements()){
				// get the shared drawer feature code list
				Vector sharedDrawerFeatureCodes = props.getSharedDrawerFeatureCodes();
				while (systemsOnRackEnum.hasMoreElements()) {//for each system
					// get the towers in that system
					LPARConfig next = (LPARConfig) systemsOnRackEnum.nextElement();
					int numTowers = next.getNumTowers();
					for(int i=0;i<numTowers;i++){//for each tower
						Tower tower = next.getTower(i); 
						if(tower.isOwned() && tower.isShared() && tower.getSharingSystemID()>0){
							// Each assignment removes the head of the Vector returned by
							// getSharedDrawerFeatureCodes(). There must be at least one code per
							// tower, and the partner system must exist.
							String sharingFeatureCode = (String)sharedDrawerFeatureCodes.remove(0);
							tower.setSharingFeature(sharingFeatureCode);
							Tower sharedTower = getSystemByID(tower.getSharingSystemID()).getTowerbyDesc(tower.getSharingTowerDesc());
							sharedTower.setSharingFeature(sharingFeatureCode);
						}
					}
				}
				// The rack is queried again so that unpaired towers are handled only after every
				// paired tower has its code.
				Enumeration systemsOnRackEnum2 = getSystemsByRackID(rackID2Check).elements();
				while (systemsOnRackEnum2.hasMoreElements()) {//for each system
					// get the towers in that system
					LPARConfig next = (LPARConfig) systemsOnRackEnum2.nextElement();
					int numTowers = next.getNumTowers();
					for(int i=0;i<numTowers;i++){//for each tower
						Tower tower = next.getTower(i); 
						if(tower.isOwned() && tower.isShared() && tower.getSharingSystemID() == 0){
							String sharingFeatureCode = (String)sharedDrawerFeatureCodes.remove(0);
							tower.setSharingFeature(sharingFeatureCode);
						}
					}
				}
			}
		}
	}
	
	/**
	 * A system matches when its primary tower's rack ID equals the one given. A blank rack ID
	 * matches "4651" only for rackable systems. Primary tower rack IDs must be non-null.
	 */
	public Vector<LPARConfig> getSystemsByRackID(String rackID2Check){
		Vector<LPARConfig> systems = new Vector<LPARConfig>(); 
		if(rackID2Check == null){
			return systems;			// If there is no rack, then obviously there will be no match
		}
		if(rackID2Check.equals("")){
			return systems;			// If there is no rack, then obviously there will be no match
		}
		for(int i=0;i<systems_.size();i++){
			LPARConfig next = (LPARConfig)systems_.elementAt(i);
			Tower primaryTower = next.getTower(0);
			if(primaryTower != null)
				if(primaryTower.getRackID().equals(rackID2Check)
						|| primaryTower.getRackID().equals("") && rackID2Check.equals("4651") && props.isRackableSystem(primaryTower.getName())){
					systems.addElement(next);
				}
		}
		
		return systems;
	}

  /**
   * @return the number of rackable systems whose primary tower is placed
   *         in the given rack
   */	
	public int getNumSystemsForRackID(String rackID) {
		int systemsOnThisRack = 0;
		int numSystems = 0;
		 // This runs before the null check, so on an empty list it adds a system even when rackID
		 // is null.
		 LPARConfigProperties configProps = currentSystem().getProperties();
		
		if (this != null) {
			if (rackID != null) {
		
				// Get the number of systems
				numSystems = this.size();
				// Go through each system and check the specified rack ID
				for (int i = 0; i < numSystems; i++) {
					// check for rackable system, any tower will do
					Tower tower = this.get(i).getTower(0);
					if (tower != null) {
						// Unlike getSystemsByRackID, a blank rack ID is never treated as matching
						// "4651" here.
						if ((configProps.isRackableSystem(tower.getName())) && (tower.getRackID().equals(rackID))) {
							systemsOnThisRack++;
						}
					}
				}
			}
		}

		// Send out the count
		return systemsOnThisRack;
	}	

	/** 
	 * gets boolean indicating if this LVTSystemList is currently being restored from a save/restore file
	 * so that methods with the LVTSystemList can inform repaint() methods
	 */
	public boolean isBeingRestored() {
		return beingRestored;
	}
	
	/** 
	 * sets boolean indicating if this LVTSystemList is currently being restored from a save/restore file
	 * so that methods with the LVTSystemList can inform repaint() methods
	 */
	public void setBeingRestored(boolean beingRestored) {
		this.beingRestored = beingRestored;
	}

	public TowerBase getCopyPasteTower() {
		return copyPasteTower;
	}

	public void setCopyPasteTower(TowerBase copyPasteTower) {
		this.copyPasteTower = copyPasteTower;
	}

	public Recorder getRecorder() {
		return recorder;
	}

	public void setRecorder(Recorder recorder) {
		this.recorder = recorder;
	}


  /* 
   * Does not do a deep clone
   */
  protected Object clone()
    throws CloneNotSupportedException
  {
    // The clone shares this list's systems_ Vector, recorder and copy/paste tower.
    return super.clone();
  }
}
