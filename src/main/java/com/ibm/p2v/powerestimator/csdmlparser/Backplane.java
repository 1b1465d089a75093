/*
 * Wraps a hardware Backplane bean for the parser, turning its Slot children into parser Slot
 * objects once at construction and exposing the name, the slots and the first feature code. With a
 * null bean no slots are built, and getSlots returns null.
 */
package com.ibm.p2v.powerestimator.csdmlparser;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Backplane {
	//******************************************************************

    /**
     * 
     * @return The copyright
     */
    protected static String copyright() {
    	return Copyright.IBM_COPYRIGHT_SHORT;
    }
    
    //******************************************************************

	private com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane backplane = null;
	
	private List<Slot> slots = null;

	
	//*****************************************
	//* Constructor
	//*****************************************
	public Backplane(com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane backplane){
		this.backplane = backplane;
		if (backplane != null) {
			// Slots are built only here, so later changes to the bean's Slot children do not show
			// in getSlots.
			slots =  initializeSlots();
		}
	}
	
	//*****************************************
	//* private initializeSlots()
	//*****************************************
	private List<Slot> initializeSlots() {
		List<Slot> slotList = new Vector<Slot>();
		// Slots keep the order of the bean's child list, and a null child list gives an empty list
		// rather than null.
		List csdmlslots = backplane.getChildren_Slot();
		if (csdmlslots != null) {
			Iterator slotIT = csdmlslots.iterator();
			while(slotIT.hasNext()) {
				com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot csdmlslot = (com.ibm.p2v.powerestimator.csdmlbeans.hardware.Slot) slotIT.next();
				Slot parserSlot = new Slot (csdmlslot);
				slotList.add(parserSlot);
			}
			return slotList;
		}
		return slotList;
	}
	
	//*****************************************
	//* getName()
	//*****************************************
	public String getName() {
		return backplane.getPropValue_name();
	}
	
	//*****************************************
	//* getSlots()
	//*****************************************
	public List<Slot> getSlots() {return slots; }

	//*****************************************
	//* toString()
	//*****************************************
	@Override
	public String toString(){return getName();}

	//*****************************************
	//* getFeatureCode()
	//*****************************************
	public String getFeatureCode() {
		String fc = "";
		// With no feature-code list the result is the empty string; otherwise only the first code
		// is returned.
		if(backplane.getPropValues_featureCode() != null) {
			fc = (String) backplane.getPropValues_featureCode().get(0);
		}
		return fc;
	}
	
}
