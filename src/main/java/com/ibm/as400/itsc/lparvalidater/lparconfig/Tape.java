package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.List;

/**
 * A tape drive adds no state of its own. serialVersionUID stays 1 while the serialized fields are
 * unchanged.
 */
public class Tape extends Drive implements Serializable
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
   
   private static final long serialVersionUID = 1L;
   
	
	protected Tape() {
		super();
	}

	protected Tape(String description, String resourceName) {
		super(description, resourceName);
	}

	/**
     * @return Always null; no controlling parts are determined for a tape device
     */
    @Override
    public List<Part> getPossibleControllingParts(PartSlot hostSlot){
    	// Callers get null, not an empty list, so they need a null check.
    	return null;
    }
}
