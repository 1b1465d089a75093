package com.ibm.spt.insulation.planimport;

/**
 * One half of a unit. A top half can only be paired with a bottom half, and the pairing is kept on
 * both sides.
 */
public class HalfUnit {

	private boolean top = false;
	
	private String name = null;
	
	private String pairedHalfName = null;
	
	private HalfUnit pairedHalf = null;
	
	private String unitType = null;
	
	public static String ASSIGNED_TO_ANOTHER_SYSTEM_NAME = "ASSIGNED_TO_ANOTHER_SYSTEM";
	
	// We use this object when we find the half to be paired to a unit
	// that is assigned to another system.
	public static HalfUnit ASSIGNED_TO_ANOTHER_SYSTEM = 
		new HalfUnit(HalfUnit.ASSIGNED_TO_ANOTHER_SYSTEM_NAME, false, null) {
			
			 public void setPairedHalf(HalfUnit halfUnit)
			 {
				 halfUnit.setPairedHalfInternal(
						 this, // The paired half
						 false); // Do not attempt to reset the pairing
			 }
			 public boolean isTop() {
				return true;
			 };
			 public boolean isBottom() {
			 	return true;
			 };
			 protected void setPairedHalfInternal(HalfUnit halfUnit, boolean isPrimary)
			 {
				// No op
			 }
		};
	
	public HalfUnit(String halfName, boolean isTop, String type)
	{
		this.name = halfName;
		this.top = isTop;
		this.unitType = type;
	}
	
	/**
	 * Halves built here have top false, so they count as bottoms, and their type is null.
	 */
	public HalfUnit(String halfName, String pairedHalflName)
	{
		this.name = halfName;
		this.pairedHalfName = pairedHalflName;
	}
	
	public String getName() { return name; }
	
	public String getPairedHalfName() { return pairedHalfName; }
	
	public HalfUnit getPairedHalf() { return pairedHalf; }
	
	public void setPairedHalf(HalfUnit halfUnit){
		setPairedHalfInternal(halfUnit, true);
	}
	
	protected void setPairedHalfInternal(HalfUnit halfUnit, boolean primary)
	{
		// Null unpairs only this side; the former partner keeps its link.
		if (halfUnit == null)
		{
			pairedHalf = null;
			pairedHalfName = null;
			return;
		}
		
		if ((isTop() && !halfUnit.isBottom())
			|| (isBottom() && !halfUnit.isTop()))
		{
			// Can't peer two tops or two bottoms to each other
			throw new IllegalStateException(getName()+" and "+halfUnit.getName()+" are both tops or both bottoms and cannot be paired.");
		}
		
		// If I was previously paired, I need to clear myself in my previous
		// partner
		if (pairedHalf != null)
		{
			// False stops the old partner from calling back into this object.
			pairedHalf.setPairedHalfInternal(
					null, 
					false);
		}

		pairedHalfName = halfUnit.getName();
		pairedHalf = halfUnit;
		// Only the primary side updates the partner. The partner's call runs with false, which
		// ends the recursion, and it also clears the partner's own previous pairing.
		if (primary)
		{
			// We only continue down this path if we are primary
			halfUnit.setPairedHalfInternal(
					this,
					false);
		}
	}
	
	public boolean isTop() { return top; }
	
	public boolean isBottom() { return !top; }
	
	public String getType() {
		return unitType;
	}
	
	public String toString()
	{
		// Gives e.g. "A:null" when unpaired.
		return name+":"+pairedHalfName;
	}
}
