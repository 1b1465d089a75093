package com.ibm.spt.insulation;

/**
 * This is the Interface for encapsulating the attributes of a {@link Feature}.
 * 
 */
public interface FeatureSetter extends Feature {

    /**
     * Records a feature as being available for an initial order.
     * 
     * @param isInitial
     *            true indicates feature can be ordered with initial system order.
     */
    public void setAvailableForInitialOrder(boolean isInitial);

}
