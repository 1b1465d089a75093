/*
 * Holds a feature code and a type together with an occurrence count that starts at 1, so a caller
 * can count repeats of the same pair with incrementCount.
 */
package com.ibm.p2v.powerestimator.csdmlparser;

/**
 * Wrapper class for PartList entries that tracks frequency of occurrence.
 */
@SuppressWarnings("serial")
public class NoEnergyFoundPacket  {
	
    protected static String copyright() { return "\n\n(C) Copyright Example Corporation 1999,2011\n\n"; }
    
    /**
     * Starts at 1 because an object stands for its first sighting; incrementCount adds each later
     * one.
     */
    private int count=1;
    private String fc;
    private String type;
    
    public NoEnergyFoundPacket() {
        // Only fc gets a default here; type stays null until setType is called.
        fc = "";
    }

	public NoEnergyFoundPacket(String fc, String type) {        
        this.fc = fc;
        this.type = type;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final void incrementCount() {
        this.count++;
    }
    
    public final void setCount(int count) {
        this.count = count;
    }
    
    public final String getFc() {
        return this.fc;
    }
    
    public final void setFc(String fc) {
        this.fc = fc;
    }

	/**
	 * 	@return the type
	 */
	public final String getType() {
		return type;
	}

	
	/**
	 * 	@param type the type to set
	 */
	public final void setType(String type) {
		this.type = type;
	}
    
}
