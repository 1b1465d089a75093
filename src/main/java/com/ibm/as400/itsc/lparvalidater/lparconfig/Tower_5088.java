/*
 * Defines the 5088 expansion tower as a fixed PCI slot layout with no feature requisites and no
 * extra validation rules. defaultLayout clears any existing slot groups and rebuilds three groups
 * on buses 1, 2 and 3. These hold 4, 5 and 5 slots, labelled C01-C09 and C11-C15, with position
 * numbers counting down from 13 to 0 across the whole tower. getRequiredFeatures and
 * getExcludedFeatures both return empty arrays, so the tower neither adds nor forbids any feature.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/**
 * Title: Class Tower_5088
 * Description: This configures the iSeries 5088 expansion unit.
 */

public class Tower_5088 extends TowerRIOExpansionUnit implements Serializable {

    //------------------------------------------------------------
    // Constants
    //------------------------------------------------------------
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
    
	//------------------------------------------------------------
    // Internal variables
    //------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    /**
     *	<br>Return a list of PartFactory's required features to use this part
	 * 	@return com.ibm.as400.itsc.lparvalidater.lparconfig.Part[]
     */
    public com.ibm.as400.itsc.lparvalidater.lparconfig.Part[] getRequiredFeatures(LPARConfig config) 
    {
    	// Returns an empty array rather than null, whatever the config; the config argument is not
    	// read.
    	return new com.ibm.as400.itsc.lparvalidater.lparconfig.Part[0];
    }
    /**
     *	<br>Return a list of PartFactory's exclude feature list
	 * 	@return com.ibm.as400.itsc.lparvalidater.lparconfig.Part[]
     */
    public com.ibm.as400.itsc.lparvalidater.lparconfig.Part[] getExcludedFeatures() 
    {
    	return new com.ibm.as400.itsc.lparvalidater.lparconfig.Part[0];
    }

    /**
     * Left empty, so this tower adds no tower-specific rules.
     */
    public void initValidaters() {
			// Initialize any special rules here.
	}

				

    /**
     * Purpose: Default Layout Description: This builds the slot framework of the
     * tower.
     */
    public void defaultLayout() throws ConfigException
    {
        try
        {
            // The name and description are assigned before any call in the try block can fail, so
            // name already holds 5088 if the error message below is built.
            this.name = "5088";
            this.description = "IBM iSeries 5088 Expansion Tower";
            // group 1
            this.removeAllSlotGroups();

            SlotGroup sg = new SlotGroup(4);
            sg.setBus(1);
            // Positions count down from 13 for C01 to 0 for C15; C10 is not among the labels.
            sg.addSlot(new PCISlot("C01", "IOP (Base)/IOA/IXS", 13));
            sg.addSlot(new PCISlot("C02", "IOP/IOA", 12));
            sg.addSlot(new PCISlot("C03", "IOP/IOA", 11));
            sg.addSlot(new PCISlot("C04", "IOA", 10));
            
            this.addSlotGroup(sg);
            
            // group 2
            sg = new SlotGroup(5);
            sg.setBus(2);
            sg.addSlot(new PCISlot("C05", "IOP/IOA/IXS", 9));
            sg.addSlot(new PCISlot("C06", "IOP/IOA", 8));
            sg.addSlot(new PCISlot("C07", "IOP/IOA", 7));
            sg.addSlot(new PCISlot("C08", "IOP/IOA", 6));
            sg.addSlot(new PCISlot("C09", "IOA", 5));
            
            this.addSlotGroup(sg);
            
            // group 3
            sg = new SlotGroup(5);
            sg.setBus(3);
            sg.addSlot(new PCISlot("C11", "IOP/IOA/IXS", 4));
            sg.addSlot(new PCISlot("C12", "IOP/IOA", 3));
            sg.addSlot(new PCISlot("C13", "IOP/IOA", 2));
            sg.addSlot(new PCISlot("C14", "IOP/IOA", 1));
            sg.addSlot(new PCISlot("C15", "IOA", 0));
            
            this.addSlotGroup(sg);
        }
        catch (Exception e)
        {
            // Any failure, including a ConfigException from the slot calls, surfaces as an
            // unchecked RuntimeException, so the declared ConfigException is never thrown from
            // here.
            throw new RuntimeException("Internal error in Tower " + this.getName()
                    + ": " + e.toString());
        }
    }
    
}
