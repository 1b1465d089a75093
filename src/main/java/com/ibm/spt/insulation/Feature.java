package com.ibm.spt.insulation;

/**
 * Extends a {@link System} with interfaces for configurable hardware features.
 * 
 */
public interface Feature extends InsulationObject {

    /**
     * @return true if this feature can be initially ordered with the plan.
     */
    public boolean isAvailableForInitialOrder();

    /**
     * @return This methods returns the Feature Code.
     */
    public String getFeature();
}
