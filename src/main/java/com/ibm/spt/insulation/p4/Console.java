/*
 * Represents a console as either the slot it sits in or a free-text specification, with a console
 * type string recording which one it is. The one-argument constructors set that type to match what
 * they store, while the three-argument one takes any type string. isSlotType and isMediaType then
 * compare the stored type with the two constants.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;

public class Console extends AbstractInsulationObject
{
	// Non-necessary properties
	protected final static SingleProperty SLOT = generateProperty(Console.class, "Slot", Slot.class, false, true);
	protected final static SingleProperty SPECIFY = generateProperty(Console.class, "SPECIFY", String.class, false, true);
	protected final static SingleProperty CONSOLETYPE = generateProperty(Slot.class, "CONSOLETYPE", String.class, true);
	
	/**
	 * isSlotType and isMediaType compare the stored type against these two strings, so a type
	 * given to the three-argument constructor that matches neither makes both false.
	 */
	public static final String TYPE_SLOT = "Slot";
	public static final String TYPE_SPECIFY = "Specify";
	
	  
	private static final Property[] PROPS = new Property[] {SLOT, SPECIFY, CONSOLETYPE};

    /**
     * Leaves every property unset; newInstance returns a console built this way.
     */
    private Console()
	{
		super(PROPS);
	}
    
    public Console(Slot slot, String specify, String consoleType)
    {
    	super(PROPS);
    	this.setInternal(SLOT, slot);
    	this.setInternal(SPECIFY, specify);
    	this.setInternal(CONSOLETYPE, consoleType);
    }

    public Console(Slot slot) {
    	super(PROPS);
    	this.setInternal(SLOT, slot);
    	// A slot console records its type as Slot, so isSlotType is true and isMediaType false.
    	this.setInternal(CONSOLETYPE, TYPE_SLOT);
	}

    public Console(String spec) {
    	super(PROPS);
    	this.setInternal(SPECIFY, spec);
    	this.setInternal(CONSOLETYPE, TYPE_SPECIFY);
	}
	
	/**
	 * Always null, so a console gives no system even when it holds a slot.
	 */
	public P4System getParentSystem()
	{
		return null;
	}
	
	/**
	 * The same empty ID is returned for every type.
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		// No unique string identifier should ever be needed
		return "";
	}

	@Override
	protected Console newInstance()
	{
		return new Console();
	}
	
	  public String toString()
	  {
	    return ("[Console;slot=" + this.getSlot() + ";specify=" + this.getSpecify() + "]");
	  }

	public String getConsoleType()
	{
		return this.getValueAsString(CONSOLETYPE);
	}
	
	public Slot getSlot()
	{
		return (Slot)this.getValue(SLOT);
	}

	/**
	 * Changes only the slot; the console type chosen at construction stays, so a Specify console
	 * given a slot still reports isMediaType.
	 */
	public void setSlot(Slot value)
	{
		this.setValue(SLOT, value);
	}
	
	public String getSpecify()
	{
		return this.getValueAsString(SPECIFY);
	}

	public void setSpecify(String value)
	{
		this.setValue(SPECIFY, value);
	}

	public boolean isSlotType()
	{
		return TYPE_SLOT.equals(getConsoleType());
	}
	
	public boolean isMediaType()
	{
		return TYPE_SPECIFY.equals(getConsoleType());
	}
	
}
