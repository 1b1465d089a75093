package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

public class SSDModuleController extends PCICard {
	public static final String COPYRIGHT = "(C)Copyright Example Corp. 2004" ;  //$NON-NLS-1$
    
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
    
    /**
     * The Backplanes dynamically added to this controller
     */
    List<Backplane> dynamicBackPlanes;

	/**
     * base class constructor can't be instantiated elsewhere
     * Attributes will be inherited from superclass
     */
	protected SSDModuleController() {
		super();
		// Starts empty so getRecursiveControlleePartList can iterate without a null check.
		this.dynamicBackPlanes = new Vector<Backplane>();
	}
    
    /**
     * Add a Backplane to this controller
     * @param backplane
     */
    public void addDynamicBackplane(Backplane backplane) {
    	// No duplicate or null check. Adding the same backplane twice lists its parts twice.
    	this.dynamicBackPlanes.add(backplane);
    }

    /**
     * @return the Backplanes dynamically added to this controller
     */
    public List<Backplane> getDynamicBackplanes() {
    	// Returns the live list, so changes by the caller affect this controller.
    	return this.dynamicBackPlanes;
    }

    /**
     * Clear the dynamic Backplanes attached to this controller
     */
    public void clearDynamicBackplanes() {
    	// Replaces the list rather than clearing it. A list obtained earlier from
    	// getDynamicBackplanes keeps its old entries.
    	this.dynamicBackPlanes = new Vector<Backplane>();
    }
    /**
     * An SSD Controller has no controlling part
     */
    @Override
    public Part getControllingPart() {
    	return null;
    }

    @Override
    public Vector<Vector<Object>> getRecursiveControlleePartList() {
        // Each entry is a two-element vector: the backplane part, then that part's own recursive
        // controllee list.
        Vector<Vector<Object>> existingPartVector = new Vector<Vector<Object>>();
    	// assemble the Parts of the Backplanes controlled by this card
        for (Backplane backplane : dynamicBackPlanes) {
        	for (Part part : backplane.getAllParts()) {
        		Vector<Object> aPartVectorParts = new Vector<Object>();
            	aPartVectorParts.add(part);
            	aPartVectorParts.add(part.getRecursiveControlleePartList());
        		existingPartVector.add(aPartVectorParts);
        	}
        }
    	return existingPartVector;
    }
    
}
