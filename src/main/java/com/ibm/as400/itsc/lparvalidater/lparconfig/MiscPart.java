package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Base class for miscellaneous parts that can have a quantity and
 * an associated Package per unit.
 */
public abstract class MiscPart extends Part {
  private static final long serialVersionUID = 1L;
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	protected int quantity;
	private Package[] pkgs;

	protected MiscPart() {
		super();
		quantity = 1;
		pkgs = null;
	}
	
	protected MiscPart(String name, String description) {
		super(name, description);
		quantity = 1;
		pkgs = null;
	}
	
	/**
	 * @return the parent's attributes plus quantity
	 */
	public LPARConfigObjectAttributes getAttributes() {
		LPARConfigObjectAttributes rtn = super.getAttributes();
		// Quantity 1 is the default: it is omitted on save, and the constructor restores it.
		if (quantity > 1) {	// only write out the quantity attribute if greater than 1
			rtn.put("quantity", String.valueOf(quantity));
		}
		return rtn;
	}
	
	/**
	 * calls super's method, then initializes the above attributes
	 */
	public void setAttributes(LPARConfigObjectAttributes attrbList) {
		super.setAttributes(attrbList);
		// A missing or empty value keeps the current quantity. A non-numeric value throws
		// NumberFormatException.
		String qty = (String)attrbList.get("quantity");
		if ((qty != null) && (qty.length() > 0))
			quantity = Integer.parseInt(qty);
	}
	
  /**
   * This overloads rather than overrides equals(Object). Parts are equal when both their names and
   * their containing slot names match, so both parts need a slot.
   */
  public boolean equals( MiscPart m )
  {
    String s1 = this.getName();
    String s2 =  m.getName();

    if( s1.equals(s2) )
    {
      s1 = this.getContainingSlot().getName();
      s2 = m.getContainingSlot().getName();
      if( s1.equals(s2) )
      {
        return true;  // became equal objects
      }
    }
    return false;
  }	

	public void setQuantity(int qty) {
		quantity = qty;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public Package getPkg(int ix) {
		// Falls back to the single pkg when there is no per-unit array or ix is past its end.
		Package p = pkg;
		if ((pkgs != null) && (ix < pkgs.length))
			p = pkgs[ix];
		return p;
	}
	
	public void setPkg(Package p, int ix){
		// When quantity is 1 or less, ix is ignored. Otherwise the array is sized to the quantity
		// at the first call and is never resized, so ix must stay below that size.
		if (quantity <= 1) {
			pkg = p;
		} else {
			if (pkgs == null)
				pkgs = new Package[quantity];
			pkgs[ix] = p;
		}
	}

}
