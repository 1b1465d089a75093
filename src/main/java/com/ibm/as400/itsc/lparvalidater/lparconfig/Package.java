package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

/**
 * Each PCICard/MiscPart can be associated with a Package.
 */
public class Package extends MiscPart {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
  private static final long serialVersionUID = 1L;
  /**
   * The tower this package belongs to; it stays null until set.
   */
  private Tower towerPkg = null;

  protected Package()
  {
    super();
  }

  protected Package(String name, String description)
  {
    super(name, description);
  }

  /**
   * @param towerPkg The tower to set.
   */
  public void setTowerPkg(Tower towerPkg)
  {
    this.towerPkg = towerPkg;
  }

  /**
   * @return Returns the tower.
   */
  public Tower getTowerPkg()
  {
    return towerPkg;
  }

  public boolean isiSeriesPackage()
  {
    return true;  // always true
  }

  /**
   * Identity equality: a package equals only itself.
   */
  public boolean equals(Object o) {
    boolean isEqual = false;

    if(this == o)
      isEqual = true;
    
    return isEqual;
  }
  
  public Part getControllingPart() {
    return null;
  }

  public List<Part> getPossibleControllingParts(PartSlot slot) {
    return null;
  }
  
}
