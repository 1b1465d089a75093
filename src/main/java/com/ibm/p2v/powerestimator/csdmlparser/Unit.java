/*
 * Wraps a CSDML unit bean for the parser and keeps a reference to the owning Machine. The
 * constructor builds one parser Backplane per child backplane bean, in the bean's order, and
 * stores that list for getBackplanes to return. Name, type and feature-code lookups read the bean
 * or go through CSDMLQueryUtilities on each call.
 */
package com.ibm.p2v.powerestimator.csdmlparser;

import com.ibm.p2v.powerestimator.csdmlbeans.hardware.SystemUnit;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wrapper and helper class for <unit> in CSDML
 *
 */
public class Unit {

	protected static String copyright() { return "\n\n(C) Copyright Example Corporation 1999,2011\n\n"; }
	
    private com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit unit = null;
    private Machine machine = null;
    private List<Backplane> backplanes = null;
    
    protected Unit(Machine machine, com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit unit) {
        this.unit = unit;
        this.machine = machine;
        backplanes = initializeBackplanes();
        // The computed type is discarded here; getUnitType queries again each time it is called.
        getUnitType();
    }
    
    private List<Backplane> initializeBackplanes() {
        List<Backplane> parserBackplanes = new Vector<Backplane>();
        List csdmlBackplanes = unit.getChildren_Backplane();
        // A null child list yields an empty list, so getBackplanes never returns null.
        if (csdmlBackplanes != null) {
            Iterator backplaneIT = csdmlBackplanes.iterator();
            while (backplaneIT.hasNext()) {
                com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane csdmlBackplane
                        = (com.ibm.p2v.powerestimator.csdmlbeans.hardware.Backplane) backplaneIT.next();
                Backplane parserBackplane = new Backplane(csdmlBackplane);
                parserBackplanes.add(parserBackplane);
            }
            return parserBackplanes;
        }
        return parserBackplanes;
    }
    
    /**
     * Returns the same value as getName; both read the unit's name property.
     */
    public String getUnitID() {
        return unit.getPropValue_name();
    }

    public String getName() {
    	return unit.getPropValue_name();
    }
    
    public String getUserDefinedName() {
    	return unit.getPropValue_user_defined_name();
    }
    
    public int getUnitType() {
        return CSDMLQueryUtilities.getUnitType(unit);
    }
    
    public Machine getMachine() {
        return machine;
    }
    
    public List<Backplane> getBackplanes() {
    	return backplanes;
    }
    
    @Override
    public String toString() {
        return getUnitID();
    }
    
    public boolean isSystemUnit() {
        return unit instanceof SystemUnit;
    }

    public String getFeatureCodeOrMachineTypeModel() {
        return CSDMLQueryUtilities.getFeatureCodeOrMachineTypeModel(unit);
    }
}
