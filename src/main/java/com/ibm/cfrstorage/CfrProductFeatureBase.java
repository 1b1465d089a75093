/*
 * Holds the data shared by products and features: a name, a description, a quantity that is never
 * stored as zero, a no-charge flag that can only be switched on, and a consumed flag that callers
 * set and clear.
 */
package com.ibm.cfrstorage;

import java.io.Serializable;

public class CfrProductFeatureBase extends CfrCommonData implements Serializable
{
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2005";

  // used for serial version uid
  private static final long serialVersionUID = 1L;

  private boolean consumed_ = false;
  /**
   * Starts at 1; setQuantity turns 0 into 1, but negative values are stored unchanged.
   */
  private int quantity_ = 1;
  String name_ = "";
  String description_ = "";
  private boolean isNoCharge_ = false;

  public CfrProductFeatureBase()
  {
  }

  public void setName(String name)
  {
    name_ = name;
  }

  public void setDescription(String description)
  {
    description_ = description;
  }

  /**
   * Nothing here clears the flag once it is set.
   */
  public void setIsNoCharge()
  {
    isNoCharge_ = true;
  }

  public boolean isNoCharge()
  {
    return isNoCharge_;
  }

  public void setQuantity(int x)
  {
    if (x == 0)
    {
      quantity_ = 1; // a quantity of zero is stored as one
    }
    else
    {
      quantity_ = x;
    }
  }

  public int getQuantity()
  {
    return quantity_;
  }

  public String getName()
  {
    return name_;
  }

  public String getDescription()
  {
    return description_;
  }

  public void setConsumed(boolean flag)
  {
    consumed_ = flag;
  }

  public boolean isConsumed()
  {
    return consumed_;
  }

}
