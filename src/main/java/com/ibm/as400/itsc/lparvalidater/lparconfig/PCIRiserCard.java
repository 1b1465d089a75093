/*
 * PCI card that holds backplanes added at run time and builds a nested list of the parts on them,
 * each with its own controllee tree.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

public class PCIRiserCard extends PCICard {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	private static final long serialVersionUID = 1L;
	List<Backplane> dynamicBackPlanes;

	protected PCIRiserCard() {
		super();
		dynamicBackPlanes = new Vector<Backplane>();
	}
  
  public void addDynamicBackplane(Backplane backplane){
  	dynamicBackPlanes.add(backplane);
  }
  
  public List<Backplane> getDynamicBackplanes() {
  	return dynamicBackPlanes;
  }
  
  /**
   * Assigns a new empty Vector instead of clearing the old one, so a list already returned by
   * getDynamicBackplanes keeps its old entries.
   */
  public void clearDynamicBackplanes() {
  	dynamicBackPlanes = new Vector<Backplane>();
  }

  public Part getControllingPart() {
    return null;
  }
  
  /**
   * Each entry is a two-element Vector: the part, then that part's own recursive list. For
   * example, two backplanes with three parts each give six entries.
   */
  public Vector<Vector<Object>> getRecursiveControlleePartList() {
    Vector<Vector<Object>> controllees = new Vector<Vector<Object>>();

    for( Backplane bp : dynamicBackPlanes)
    {
      for( Part part : bp.getAllParts())
      {
        Vector<Object> vect = new Vector<Object>();
        vect.add(part);
        vect.add(part.getRecursiveControlleePartList());   // recursive call
        controllees.add(vect);
      }
    }

    return controllees;
  }


}
