package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * This class is used to group multiple towers.
 * 
 * @see Tower
 */
abstract public class TowerGroup extends TowerBase {
	static public final String       COPYRIGHT       =
	   "(C)Copyright IBM Corp. 2008";
	
	/**
	 * Towers keep insertion order; the index is used in enclosure descriptions.
	 */
	Vector<Tower> towers   = new Vector<Tower>();
	
	public TowerGroup() {
        super();
    }
    
    public TowerGroup(String name, String description) {
        super(name, description);
    }

    protected void addTower(Tower _tower) {

			// Validaters must exist before the tower becomes reachable through the group.
			_tower.initValidaters();  //set up the tower's validaters before adding it
	        towers.add(_tower);
    }
    
    public Vector<Object> getChildren() {
        Vector<Object> children = super.getChildren();
        children.addAll(towers);
        return children;
    }

    /**
     * Returns a copy; changing it does not alter the group.
     */
    public Vector<Tower> getTowers(){
        Vector<Tower> ret = new Vector<Tower>();
        ret.addAll(towers);
        return ret;
    }
    
    public int getNumTowers(){
        return towers.size();
    }
    public Tower getTower(int idx) {
        return towers.elementAt(idx);
    }

    public boolean hasChildren() {
        return true;
    }
	
	/**
	 * Facilitates calling the buildout (defaultlayout) of towers that are expansion, and NOT
	 * system towers.
	 */
	
    @Override
	public void customExpansionTower (HashMap<String,String> xtr) throws ConfigException {
			
		// store the requisite map
			
		this.buildTowerRequisiteMap = xtr;
		
		// call the defaultlayout, it will use the requisite map.
		
		defaultLayout();

		// Convert all slot group towers to SPT...groups that are already SPT will skip
		
		int towerCount = this.getNumTowers();
		// Runs after the layout so every tower it added is converted.
		for (int i = 0; i < towerCount; i++)  {
			this.getTower(i).convertToSPT(LPARConfig.CONVERT_SPT_ALL);
		}
		
	}
		 
	/**
	 * Facilitates calling the buildout (defaultlayout) of system towers.
	 */

    @Override
	public void customSystemTower (HashMap<String,String> xtr) throws ConfigException {
			
		// store the requisite map
			
		this.buildTowerRequisiteMap = xtr;
		
		// call the defaultlayout, it will use the requisite map.
		
		defaultLayout();

		// Convert all slot group towers to SPT...groups that are already SPT will skip
		
		int towerCount = this.getNumTowers();
		for (int i = 0; i < towerCount; i++)  {
			this.getTower(i).convertToSPT(LPARConfig.CONVERT_SPT_ALL);
		}
		
	}
 
	/**
	 * The tower is built by reflection, linked to this group, laid out with the group's map, then
	 * added. A non-Tower enclosureType raises ClassCastException rather than ConfigException.
	 */
	public Tower addSystemEnclosure(boolean isBareBoneTower, String enclosureType) throws ConfigException {
		
		int towerGroupSize = this.getNumTowers();
        Tower newTower = (Tower)TowerFactory.buildTower(enclosureType);
		newTower.isBareBoneTower = isBareBoneTower;
        newTower.setTowerGroup(this);
		newTower.customSystemTower(this.buildTowerRequisiteMap);
	    // Set after layout so a defaultLayout that assigns description does not replace it. The
	    // index is taken before adding, so the first enclosure is "-(0)".
	    newTower.setDescription(this.name+"-(" + towerGroupSize +")");
		this.addTower(newTower);
		    
		return newTower;

	}
	
	public void removeSystemEnclosure() throws ConfigException {
	    int towerGroupSize = this.getNumTowers();

	    // The first tower is never removed; with 0 or 1 towers this does nothing.
	    if (towerGroupSize > 1) {
		this.towers.remove(towerGroupSize - 1);
	    }
	}
	
	
/**************************************************************************************************/
/*** Feature Validation  **************************************************************************/
/**************************************************************************************************/

 /*
  * Counts cards of the given feature that are unpaired and so consume a specify
  */
    public int determineNumberOfUnpairedSpecifiesNeeded(
    		LPARConfig lparConfig,
            String     feature) throws ConfigException {
       // A null feature gives 0. Only cards that need no pairing, are not paired and have no
       // existing quantity are counted.
       int retVal = 0;
       if (feature != null) {
	     Part[] parts = lparConfig.getAllPartsInMainProductMTM().toArray(new Part[0]);
            for (int i = 0; i < parts.length; i++) {
               if (parts[i] instanceof PCICard) {
            	  if (feature.equals(parts[i].getName())) {
            		  // count cards not requiring pairing, not currently paired and not existing
                      if ( ((PCICard)parts[i]).requiresPairing() == false && ((PCICard)parts[i]).isPCICardCurrentlyPaired() == false  &&
            		      ((PCICard)parts[i]).getNumExisting() <= 0) {
                	     retVal++;
                      }
            	  }
                }                                     
            }
       }

       return retVal;
    }

    public int determineNumberOfUnpairedSquibSpecifiesNeeded(LPARConfig lparConfig)
     throws ConfigException {
    	return determineNumberOfUnpairedSpecifiesNeeded(lparConfig,"5902");
    }

    public int determineNumberOfUnpairedSquibESpecifiesNeeded(LPARConfig lparConfig)
     throws ConfigException {
    	// The total is the sum of the counts for both feature names.
    	return (determineNumberOfUnpairedSpecifiesNeeded(lparConfig,"5805") +  determineNumberOfUnpairedSpecifiesNeeded(lparConfig,"5903"));
    }

    public int determineNumberOfUnpairedCubicRSpecifiesNeeded(LPARConfig lparConfig)
    	throws ConfigException {
       	return determineNumberOfUnpairedSpecifiesNeeded(lparConfig,"5913");
       }

    
}
