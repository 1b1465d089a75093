package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Objects of this class represent various parts of an LPAR configuration. Objects
* in this heirarchy represent actual physical parts.
*/
public abstract class Part extends LPARConfigObject implements Serializable, Comparable {

	/**
	 * Fixed so serialized parts stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

	private String osVersion = "NA";

	/**
	 * Ports owned by this part; addPort also points each port back at this part.
	 */
	private List portList_m = new Vector();

	// The following private field contains the slot that has been assigned to contain this part
	// during an LPAR configuration.
	private PartSlot containingSlot = null;
	
	// This private field contains the controlling IOA the user has chosen to use for this part.
	private ControllingIOA controllingIOA = null;
	
	// This private field contains the tower that this part resides in.
	private Tower containingTower = null;
	
	private int numExisting = 0;
	private boolean disabled = false;
	
	// The following contains package information associated with various parts
	protected Package pkg = null;

	// The reference tower vector contains a list of tower descriptions that this part
	// is referenced by
	protected Vector<String> referenceTower = new Vector<String>();
	
	// The following is an array containing all classes that map to "Common Configuration"
	// parts.  See the getter which returns this information for a better description of what
	// "Common Configuration" parts are.
	private static final Class[] commonConfigPartClasses_ = {ForceCable.class,
														     NetworkSwitchGXCard.class,
														     HEA.class,
														     LucidCable.class,
														     Enclosure.class,
														     PCIRiserCard.class,
														     SSDModuleController.class};

	protected Part() {
	  super();
	  portList_m = new Vector();
	}

	protected Part(String name, String description) {
		super(name, description);
		portList_m = new Vector();
	}

	/**
	* Gets the parts containing slot.
	* @return The parts containing slot. Will return null if this part is not assigned to a slot.
	*/
	public PartSlot getContainingSlot() {
		return containingSlot;
	}
	
	/**
	 * Sets the slot that contains this part.
	 * @param containingSlot The slot that contains this part.
	 */
	public void setContainingSlot(PartSlot containingSlot) {
		this.containingSlot = containingSlot;
	}

	/** (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object arg0) {
		// Orders parts by name alone, the same key equals uses. A non-Part argument throws
		// ClassCastException.
		Part part = (Part)arg0;
		return getName().compareTo(part.getName());
	}
  
	/**
	 * Returns whether or not an object is equal to this part.  This should only
	 * be used before an LPAR configuration tree is built, during the build, or by
	 * other code placed in this package as much code in this package relies on the
	 * fact that parts have only on one possible physical location in a tower.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		
		// Both names are compared exactly as stored.
		boolean result = false;		  
		if (obj != null &&
		    obj instanceof Part) {
			
			String s = ((Part)obj).getName();
			if(this.name.equals(s))
				result = true;			
			else
				result = false;
				}
			return result;
		}

  /**
   * Compares slot identity, not slot contents. Two parts that are both unassigned (null slots)
   * count as being in the same slot. A null argument gives false.
   */
  public boolean equalsInSameSlot(Part aPart){
    boolean result = false;		  
    if (aPart != null){
      if (this.containingSlot==aPart.containingSlot) 
      	result = true;			
      else
        result = false;
    }
    return result;
  }
	
  
	/** (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int number = 0;
	    
		// Hash depends on the name only, so a rename changes the hash; -1 is used for a null name.
		number = (name != null) ? name.hashCode() : -1;
	    
		return number;
}

	/**
	 * Gets the number of this kind of part that exists as drawers
	 * @return int
	 */
	public int getNumExisting() {
		return numExisting;
	}

	/**
	 * Sets the number of this kind of part that exists as drawers
	 * @param numExisting The numExisting to set
	 */
	public void setNumExisting(int numExisting) {
		this.numExisting = numExisting;
	}
	
   	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject#getAttributes()
	 */
	public LPARConfigObjectAttributes getAttributes() {
		LPARConfigObjectAttributes attributes = super.getAttributes();
	
		// A count of zero is not written, so on reload it stays at its default of 0.
		if (numExisting > 0)
			attributes.put("exists", String.valueOf(numExisting));
	      
		if (disabled)
			attributes.put("disabled", "true");

		// Descriptions are joined with spaces, e.g. ["T1","T2"] becomes "T1 T2 " with a trailing
		// space. setAttributes splits on whitespace, so a description that contains a space comes
		// back as several entries.
		if (referenceTower != null) {
			int size = referenceTower.size();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < size;i++) {
				sb.append(referenceTower.elementAt(i)).append(" ");
			}
			
			if (!sb.toString().trim().equals("")) 
				attributes.put("referenceTower", sb.toString());
		}
        
		return attributes;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject#setAttributes(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes)
	 */
	public void setAttributes(LPARConfigObjectAttributes attributes) {
		super.setAttributes(attributes);
		
		// A non-numeric value throws NumberFormatException.
		String value = (String)attributes.get("exists");
		if (value != null && value.length() > 0)
			numExisting = Integer.parseInt(value);
	      
		// Only ever sets the flag; an absent or other value leaves the current setting as it was.
		value = (String)attributes.get("disabled");
		if (value != null && value.equals("true"))
			disabled = true;

		// Tokens are appended to the existing list without clearing it, so loading the same
		// attributes twice duplicates every entry.
		value = (String)attributes.get("referenceTower");
		if (value != null) {
			StringTokenizer t = new StringTokenizer(value);
			while (t.hasMoreElements()) {
				String str = (String)t.nextElement();
				str = str.trim();
				addReferenceTower(str);
			}
		}
	}

	public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  
  /**
	 * Returns the disabled.
	 * @return boolean
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Sets the disabled.
	 * @param disabled The disabled to set
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * Checks to see if at least one reference tower is owned
	 * @return boolean
	 */ 
	public boolean isReferenceTowerOwned() {
		return (referenceTower != null && !referenceTower.isEmpty());
	}
	
	/**
	 * Gets the reference tower list
	 * @return Vector
	 */
	public Vector<String> getReferenceTowerList() {
		// This is the live list, not a copy; changes made by callers affect this part.
		return referenceTower;
	}

	/**
	 * Removes a reference Tower
	 */
	public void removeReferenceTower(String towerDesc) {
		// Removes only the first matching entry; addReferenceTower does not prevent duplicates.
		referenceTower.remove(towerDesc);
	}

	/**
	 * Adds a tower description to a vector
	 */
	public void addReferenceTower(String towerDesc) {
		if (referenceTower == null) {
			referenceTower = new Vector<String>();
		}
		// No duplicate check: adding the same description twice stores it twice.
		referenceTower.add(towerDesc);
	}
	
	/**
	 * Checks to see if the a tower reference exists
	 * @return boolean
	 */
	public boolean isReferenceTowerExists(String towerDesc) {
		return referenceTower.indexOf(towerDesc) >= 0;
	}
	
	/**
	 * Returns the number of reference towers that this part has.
	 * @return int The reference tower count.
	 */
	public int getNumberReferencingTowers() {
		if (referenceTower == null) {
			return 0;
        }
		return referenceTower.size();
	}
	
	/**
	 * Returns the tower that contains this part.
	 * @return Tower The tower that contains this part.
	 */
	public Tower getContainingTower() {
		// The tower is derived once from slot, then slot group, then tower, and cached. A later
		// slot change does not refresh it unless setContainingTower is called.
		if (containingTower == null) {
			// First see if we have a containing slot we can use.
			PartSlot containingSlot = getContainingSlot();
			if (containingSlot != null) {
				SlotGroup slotGroup = containingSlot.getContainingSlotGroup();
				if (slotGroup != null) {
					// We have a containing slot, so try to use it.
					containingTower = slotGroup.getContainingTower();
				}
			}
		}
		
		return containingTower;
	}
	
	/**
	 * Sets the containing tower for this part.
	 * @param containingTower The tower that contains this part.
	 */
	public void setContainingTower(Tower containingTower) {
		this.containingTower = containingTower;
	}
	
	/**
	 * Checks to see whether this part falls into the category of "Common Configuration parts".
	 * A part is considered "common configuration" if its class is listed in the
	 * commonConfigPartClasses_ array.  For example, the ForceCable class always
	 * represents ForceCables built as part of a common configuration, and is therefore a
	 * common configuration part.  Any part that should be force labeled as common configuration
	 * can be added to the commonConfigPartClasses_ array.
	 * @return Whether or not this part is part of a common configuration.
	 */
	public boolean isCommonConfigPart() {
		// Uses the runtime class, so a subclass of a listed class does not count unless it is
		// listed itself.
		return isCommonConfigPart(getClass());
	}
	
	/*
	 * Given the class of a part as an arg, check to see if it should be considred
	 * a common config part.  See the isCommonConfigPart() non-static method for a
	 * description of what a common config part is.
	 */
	public static boolean isCommonConfigPart(Class locClass) {
		
		int len = commonConfigPartClasses_.length;
		for (int i=0; i<len; i++) {
			// Class equality is exact; subclasses do not match.
			if (commonConfigPartClasses_[i].equals(locClass)) {
				// This part class is part of the "common config part" list.
				return true;
			}
		}
		// We made it through without finding this as a "common config part".
		return false;
	}
	
	
	/*
	 * Given the name of a class as an arg, check to see if it should be considred
	 * a common config part.  See the isCommonConfigPart() non-static method for a
	 * description of what a common config part is.
	 */
	public static boolean isCommonConfigPart(String locClass) {
		
		int len = commonConfigPartClasses_.length;
		for (int i=0; i<len; i++) {
			// Class.toString() gives "class " plus the qualified name. Cutting after the last "."
			// leaves the simple name, e.g. "ForceCable". The match is case-sensitive.
			String className = commonConfigPartClasses_[i].toString();
			className = className.substring(className.lastIndexOf(".") + 1);
			if (className.equals(locClass)) {
				// This part class is part of the "common config part" list.
				return true;
			}
		}
		// We made it through without finding this as a "common config part".
		return false;
	}
	
	

	
	/**
	 * Removes this part as supporting IOA from the slot groups of its reference towers
	 */
	  
	public void removeReferenceTowerSupportingIOAs(LPARConfig aConfig) {
		  // Clears the supporting IOA in every slot group of every reference tower whose IOA sits
		  // in this part's slot. The match is by slot identity, not by name.
		  if (isReferenceTowerOwned()) {
			  Vector refTowerList = this.getReferenceTowerList();
			  for (int countING = 0; countING < refTowerList.size(); countING++) {
				  Vector towerSlots = aConfig.getTowerbyDesc((String)refTowerList.elementAt(countING)).getSlotGroups();
				  for (int i = 0; i < towerSlots.size(); i++) {
					  SlotGroup sGroup = (SlotGroup)towerSlots.elementAt(i);
					  PCICard ioa = sGroup.getSupportingIOA(); 
					  if (ioa!=null && this.equalsInSameSlot(ioa)){
						  sGroup.setSupportingIOA(null);
					  }
				  }
			  }
          }
	}
	
	/**
	 * One physical unit per part object, unless a subclass overrides this.
	 */
	public int getQuantity() {
		return 1;
	}
	
	/**
	 * Removes all reference towers
	 */
	public void removeAllReferenceTowers() {
        if (referenceTower != null)
            referenceTower.removeAllElements();
	}
	
	public Package getPkg(int partition) {
    return pkg;
  }

  public void setPkg(Package pkg, int carrier) {
    this.pkg = pkg;
  }

  
// Do any virtual parts associated with this part block the PCI slot.  In most cases, you should simply return false.	
public boolean isBlockingPCISlotPart() {
	return false;
}

/**
 * Method getPortArray.
 * @return Port[] Return a port array. If no ports it returns null.
 */
public Port[] getPortArray() {
  // Returns null rather than an empty array when there are no ports, so callers must check for
  // null. The array is a fresh copy of the list.
  Port[] portArray = null;
  
  if (portList_m != null) {
    if (portList_m.size() > 0) {
      portArray = new Port[portList_m.size()];
      for (int i = 0; i < portList_m.size(); ++i) {
        portArray[i] = (Port) portList_m.get(i);
      }
    }
  }
  return portArray;
}

/**
 * Method addPort.
 * @param aport the new port to be added to the current part.
 */
public void addPort(Port aport) {
  // No duplicate check; the port's back pointer is set to this part.
  portList_m.add(aport);
  aport.setPart(this);
}

/**
 * Method removePort.
 * @param aport the port to be removed from the current part.
 */
public void removePort(Port aport) {
  portList_m.remove(aport);
}
  
	// Get the containing partition for this part.
	public Partition getPartition(LPARConfig aConfig) {
		Partition part = null;
		if (aConfig != null) {
			// Needs the part to be in a slot whenever aConfig is non-null. A null aConfig gives
			// null without touching the slot.
			part = aConfig.getPartition(this.getContainingSlot().getActualPartition());
		}
		return part;
	}
	

  /**
   * Writes the fields directly. Because hashCode and equals use the name, a part stored in a
   * hash-based collection must be removed before a rename and added again afterwards.
   */
  public void updatePartDescriptionName(String aPartId, String aPartDescription){
    name = aPartId;
    description = aPartDescription;
  }
  
  
  /**
   * Get the part controlling this part. Can be null if this part is not being
   * controlled by another part in the LPAR configuration.
   * @return The part that controls this part. Null if no part controls this one.
   */
  public abstract Part getControllingPart();
  
	// Get a list of all parts that could possibly control this part
	public abstract List<Part> getPossibleControllingParts(PartSlot targetSlot);

	/**
	 * Returns the chain of controlling parts above this part, starting with the topmost one
	 * and ending with the part directly controlling this one.
	 * @return The list of controlling parts. Empty if no part controls this one.
	 */
	public List<Part> getControllerPartChain() {
		// Built recursively, topmost first. Example: if A controls B and B controls C, C's chain
		// is [A, B]. The controller relation must have no cycles or this recursion never ends.
		List<Part> chain = new Vector<Part>();
		if (getControllingPart() != null) {
			chain.addAll(getControllingPart().getControllerPartChain());
			chain.add(getControllingPart());
		}
		return chain;
	}
	
	/**
	* Returns a vector with all the controllee parts (recursively) contained in this part.
	* Each entry is a vector whose first element is a controllee part and whose second
	* element is that part's own recursive controllee vector.  Sub-classes that control
	* other parts override this.
	* @return A vector of controlleeParts contained under this part in the tree, or null if none.
	*/
	public Vector<Vector<Object>> getRecursiveControlleePartList() {
		// The base class returns null, not an empty vector; callers treat null as having no
		// controllees.
		return null;
	}

	/**
	* This is a convenience method to take the output from getRecursiveControlleePartList() and (recursively!!) convert
	* the items in the incoming vector into a simple list of part objects.
	* No information about the hierarchy of the parts is retained in this final list,
	* it is just one long list of parts in no particular order.
	* @param ctlList The vector of controllee parts contained in this one.  This is basically just
	* a straight dump of the output from getRecursiveControlleePartList()
	* @return A list of controlleeParts contained under this part in the tree.
	*/
	public static List<Part> flattenControlleePartList(Vector<Vector<Object>> ctlList) {
		// Each entry is [part, sub-list], and the parts are emitted depth-first. Example:
		// [[A,[[B,null]]],[C,null]] gives [A, B, C]. A null sub-list adds nothing.
		List resultantList = new ArrayList();
		if (ctlList == null) {
		  return resultantList;
		}		
		
		Iterator iter=ctlList.iterator();
		while(iter.hasNext()){			
			Vector aVirtualPartControlee=(Vector)iter.next();
			resultantList.add((Part) aVirtualPartControlee.get(0));
			resultantList.addAll(
					flattenControlleePartList((Vector)aVirtualPartControlee.get(1)));
		}
		return resultantList;
	}
	
	/**
	 * Returns the configuration that has "back pointers" linking all parts in it together.  This is a convenience method
	 * that finds the tower containing this part, and returns the configuration from that position in the chain.
	 * @return The configuration that has "back pointers" linking all parts in it together.  This should not be null
	 * in any case where the part has been put together with the proper pointers.
	 */
	public LPARConfig getContainingConfig() {
		// Null when the tower cannot be found from the part or its slot.
		if (getContainingTower() != null){
			return getContainingTower().getContainingConfig();
		} else {
			return null;
		}
	}
	
	  /**
	   * Tests whether this part has any controllees.
	   * @return True iff the recursive controllee list of this part is not empty.
	   */
	  public boolean hasAnyControllees() {
	  	// Both null and an empty list mean no controllees.
	  	if(getRecursiveControlleePartList()==null){
			return false;
		} else {
			return (getRecursiveControlleePartList().size() != 0);
		}
	  }
	  
	  	/**
		 * Returns a string to return a uniqueID for this resource and the name/tower its in
		 */
		public String getUniqueID() {
			// Needs both a slot and a tower. Example: name "ABC", slot "S1", tower description
			// "T1" gives "#ABC in slot [S1 in tower [T1]]".
			return new String("#" + getName() + " in slot [" + getContainingSlot().getName() + " in tower [" + getContainingTower().getDescription() + "]]");
		}

  	/**
		 * Sets the value of the ControllingIOA the user intends to use for this part.
		 */
		public void setControllingIOAToUse(ControllingIOA controllingIOA_arg) {
			this.controllingIOA = controllingIOA_arg;
		}

		/**
		 * Gets the value of the ControllingIOA the user intends to use for this part.
		 */
		public ControllingIOA getControllingIOAToUse() {
			return this.controllingIOA;
		}	
		
		
		public String getCorrectType() {
			  String partType = null;
			  LPARConfigProperties props = LPARConfigProperties.getProperties();
				// The first matching type wins; a part of none of these types gets null.
				if (this instanceof PCIIOP) {
				   partType = props.getTypePCIIOP();
				} else if(this instanceof PCIIOA) {
				   partType =  props.getTypePCIIOA();
				} else if(this instanceof AIXIOA) {
				   partType =  props.getTypeAIXIOA();
				} else if(this instanceof LinuxIOA) {
				   partType =  props.getTypeLinuxIOA();
				} else if(this instanceof Generic) {
			   	partType =  props.getTypeGeneric();
				}				
        return partType;
		}
}
