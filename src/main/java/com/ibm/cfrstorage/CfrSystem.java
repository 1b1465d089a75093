package com.ibm.cfrstorage;

import java.io.Serializable;

/**
 * This class is used to store information on systems in the CFR report.  Systems have "products", "properties" and "comments".<br>
 *
 */
public class CfrSystem extends CfrCommonData implements Serializable
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";
  /**
   * See Serializable class.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The system's description.  This is the text field from record type 07.
   */
  private String description_;
  /**
   * The machine type of the system.
   */
  private String machineType_;
  /**
   * The machine model of the system.
   */
  private String machineModel_;
  /**
   * The serial number of the system.
   */
  private String serialNumber_;
  /**
   * A list of the products which are "base" products on this system.
   */
  private CfrProductList baseProducts_;
  /**
   * A list of the products which are "Initial Order" products on this system.
   */
  private CfrProductList initialOrderProducts_;
  /**
   * A list of the products which have been proposed for the system.
   */
  private CfrProductList proposedProducts_;
  /**
   * A list of the order transactions for the system.
   */
  private CfrProductList orderTransactions_;
  /**
   * The list which can currently be modified.
   */
  private CfrProductList currentProductList_;
  /**
   * The constructor which is used to build any system objects.  Systems contain product lists.
   * @param cfrData A reference to the CfrData object which will receive this system.
   */
  public CfrSystem(final CfrData cfrData)
  {
    // Every text field starts empty, so getters return "" rather than null until a setter is
    // called.
    description_ = "";
    machineType_ = "";
    machineModel_ = "";
    serialNumber_ = "";
    // All four lists share the same CfrData as this system.
    baseProducts_ = new CfrProductList(cfrData);
    initialOrderProducts_ = new CfrProductList(cfrData);
    proposedProducts_ = new CfrProductList(cfrData);
    orderTransactions_ = new CfrProductList(cfrData);
    // The base list is the one enabled until setCurrentProductList is called.
    currentProductList_ = baseProducts_;
  }
  /**
   * Sorts the products within all product lists of the system.
   */
  public void sort()
  {
    // All four lists are sorted; the current list is one of these objects unless another list was
    // set.
    getBaseProducts().sort();
    getInitialOrderProducts().sort();
    getProposedProducts().sort();
    getOrderTransactions().sort();
  }
  /**
   * Gets the base product list for the system.  Base products are a list of hardware
   * which comes before an order is made.
   * @return The base product list.
   */
  public CfrProductList getBaseProducts()
  {
    return baseProducts_;
  }
  /**
   * Gets the initial order products list for the CfrSystem.
   * This list is proposed hardware and software which will
   * come with the system.
   * @return The list of initial order products.
   */
  public CfrProductList getInitialOrderProducts()
  {
    return initialOrderProducts_;
  }
  /**
   * Gets a list of the proposed products for the system.
   * This list contains hardware that may be ordered for this system.
   * @return The proposed product list.
   */
  public CfrProductList getProposedProducts()
  {
    return proposedProducts_;
  }
  /**
   * The list of products that have been ordered but are not yet "arrived".
   * @return A "product list" which contains ordered products.
   */
  public CfrProductList getOrderTransactions()
  {
    return orderTransactions_;
  }
  /**
   * Returns true if the system has a base product list.
   * @return True if the system has "base" products.
   */
  public boolean hasBaseProducts()
  {
    return baseProducts_.size() != 0;
  }
  /**
   * Returns true if the system has a list of "initial order" products.
   * @return True if the system has "initial order" products.
   */
  public boolean hasInitialOrderProducts()
  {
    return initialOrderProducts_.size() != 0;
  }
  /**
   * Returns true if the system has a list of "proposed" products.
   * @return True if the system has "proposed" products.
   */
  public boolean hasProposedProducts()
  {
    return proposedProducts_.size() != 0;
  }
  /**
   * Retrieves the product list for the system that is currently
   * enabled.
   * @return The currently enabled product list for the system.
   */
  public CfrProductList currentProductList()
  {
    return currentProductList_;
  }
  /**
   * Sets the product list for the system that is currently
   * enabled.
   * @param currentProductList The list to enable.
   */
  public void setCurrentProductList(final CfrProductList currentProductList)
  {
    // Any list may be set here; nothing checks that it is one of this system's four lists.
    currentProductList_ = currentProductList;
  }
  /**
   * The description of the system.  This is the text from the "07" hardware record in the cfr.
   * @return The description for the system.
   */
  public String getDescription()
  {
    return description_;
  }
  /**
   * Sets the description for the system.  The description must be no more than 40 characters.
   * @param description The value to use as the description for this system.
   */
  public void setDescription(final String description)
  {
    description_ = description;
  }
  /**
   * The machine type for the system as from the "description" record.
   * @return The machine type value.
   */
  public String getMachineType()
  {
    return machineType_;
  }
  /**
   * Sets the machine type for the system.  This value comes
   * from the "description" record.
   * @param machineType The machine type for the system.  This string must be no more
   * than four characters long.
    */
  public void setMachineType(final String machineType)
  {
    machineType_ = machineType;
  }
  /**
   * The machine model of the system as from the "description" record.
   * @return The machine model value.
   */
  public String getMachineModel()
  {
    return machineModel_;
  }
  /**
   * Sets the machine model of the system.  This value comes
   * from the "description" record.
   * @param machineModel The machine model for the system.  This string must be no more
   * than three characters long.
    */
  public void setMachineModel(final String machineModel)
  {
    machineModel_ = machineModel;
  }
  /**
   * The serial number of the system as from the "description" record.
   * @return The serial number value.
   */
  public String getSerialNumber()
  {
    return serialNumber_;
  }
  /**
   * Sets the serial number of the system.  This value comes
   * from the "description" record(07).
   * @param serialNumber The serial number for the system.
   */
  public void setSerialNumber(final String serialNumber)
  {
    serialNumber_ = serialNumber;
  }
}
