/*
 * Holds one product record's attributes, mostly strings that default to empty, set and read
 * through plain accessor pairs. The name passed to setName(String) is split into machine type and
 * model. getName rebuilds "type-model" from those parts, and compareTo orders by that text after
 * placing CPU products first. A siu flag of "1" marks a CPU, and the product type is one of three
 * private codes, hardware by default.
 */
package com.ibm.cfrstorage;

import java.io.Serializable;

public class CfrProduct extends CfrProductFeatureBase implements Serializable,
	Comparable<Object>
{
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2005";

  // used for serial version uid
  private static final long serialVersionUID = 1L;

  // Values that can be stored into typeOfSerialNumber_
  public final static int realSerialNumber = 1;
  public final static int generatedByBaseEdit = 2;

  CfrData cfrData_;

  private static final int IS_HARDWARE = 0;
  private static final int IS_SOFTWARE = 1;
  private static final int IS_SERVICES = 3;
  /**
   * A new product counts as hardware until setIsSoftware or setIsServices is called.
   */
  int productType_ = IS_HARDWARE;
  boolean hasPartNumbers_ = false;
  boolean isPartNumber_ = false;
  /**
   * createNewProduct in CfrProductList sets this from its running counter; it stays 0 until then.
   */
  int externalHandle_ = 0;
  int flag_ = 0;
  int partNumberLength_ = 0;
  int uniqueID_ = 0;

  int compareSIUID_ = 1;

  /**
   * Meant to hold realSerialNumber or generatedByBaseEdit; it starts at 0, which matches neither
   * until setTypeOfSerialNumber is called.
   */
  int typeOfSerialNumber_;
  int originalQuantityFromCfr_ = 1;
  int machineModelType_ = 0;
  CfrFeatureList featureList_ = new CfrFeatureList();
  String machineType_ = "";
  String machineModel_ = "";
  String extendedName_ = "";
  String serialNumber_ = "";
  String orderNumber_ = "";
  String originalOrderNumber_ = "";
  String systemNumberFlag_ = "";
  String systemType_ = "";
  String systemNumber_ = "";
  String customerNumber_ = "";
  String productStatus_ = "";
  String sourceFlag_ = "";
  String cpuSerialNumber_ = "";
  String cpuType_ = "";
  String modelSequence_ = "";
  String crad_ = "";
  String installDate_ = "";
  String siuFlag_ = "";
  String placeConnectInstanceID_ = "";
  String siuID_ = "";
  String subSiuID_ = "";
  String date_ = "";

  public CfrProduct(CfrData cfrData)
  {
    cfrData_ = cfrData;
  }

  /**
   * Any CPU product sorts ahead of the rest, checking this object first. Two CPU products, or two
   * non-CPU products, sort by the type-model name from getName().
   */
  public int compareTo(Object o)
  {
    // A CPU product sorts ahead of anything that is not a CPU product, including objects of other
    // classes, which are never cast on this path.
    if (isCPU() && !(o instanceof CfrProduct && ((CfrProduct) o).isCPU()))
    {
      return -1;
    }
    // Past the check above, o is cast, so an argument that is not a CfrProduct throws
    // ClassCastException here when this product is not a CPU.
    CfrProduct r = (CfrProduct) o;
    if (r.isCPU() && !isCPU())
    {
      return 1;
    }
	// Both are CPUs or both are not, so the "type-model" strings decide; for example, "2094-H40"
	// sorts before "2094-S18".
	return this.getName().compareTo(r.getName());
  }

  public boolean isCPU()
  {
    // Any other value, including the default empty string and "0", means not a CPU.
    return siuFlag_.equals("1");
  }

  public void setIsCPU(boolean isCpu)
  {
    if (isCpu)
    {
      siuFlag_ = "1";
    }
    else
    {
      siuFlag_ = "0";
    }
  }

  public CfrFeatureList getFeatureList()
  {
    return featureList_;
  }

  /**
   * Sets only the two parts; the name held in the base class is left as it was.
   */
  public void setName(String mt, String model)
  {
    machineType_ = mt;
    machineModel_ = model;
  }

  /**
   * Splits by fixed offsets: characters 0 to 3 become the type and 5 to 7 the model, skipping
   * index 4. Example: "2094-H40" gives type "2094" and model "H40"; "2094-H4" is too short for the
   * model, so the model becomes "" while the type stays "2094". The full name is still stored in
   * the base class, although getName here returns type-model.
   */
  public void setName(String name)
  {
    try {
      machineType_ = name.substring(0, 4);
    }
    catch (IndexOutOfBoundsException x)
    {
      machineType_ = "";
    }
    try {
      machineModel_ = name.substring(5, 8);
    }
    catch (IndexOutOfBoundsException x)
    {
      machineModel_ = "";
    }
    super.setName(name);
  }

  public void setOriginalQuantityFromCfr(int x)
  {
    originalQuantityFromCfr_ = x;
  }

  public void setExtendedName(String x)
  {
    extendedName_ = x;
  }

  public void setSerialNumber(String x)
  {
    serialNumber_ = x;
  }

  public void setTypeOfSerialNumber(int x)
  {
    typeOfSerialNumber_ = x;
  }

  public void setOrderNumber(String x)
  {
    orderNumber_ = x;
  }

  public void setOriginalOrderNumber(String x)
  {
    originalOrderNumber_ = x;
  }
  
  public void setSystemNumberFlag(String x)
  {
    systemNumberFlag_ = x;
  }
  public void setSystemType(String x)
  {
    systemType_ = x;
  }
  public void setSystemNumber(String x)
  {
    systemNumber_ = x;
  }
  public void setCustomerNumber(String x)
  {
    customerNumber_ = x;
  }
  public void setProductStatus(String x)
  {
    productStatus_ = x;
  }
  public void setSourceFlag(String x)
  {
    sourceFlag_ = x;
  }
  public void setCpuSerialNumber(String x)
  {
    cpuSerialNumber_ = x;
  }
  public void setCpuType(String x)
  {
    cpuType_ = x;
  }
  public void setModelSequence(String x)
  {
    modelSequence_ = x;
  }
  public void setCrad(String x)
  {
    crad_ = x;
  }
  public void setInstallDate(String x)
  {
    installDate_ = x;
  }
  public void setSiuFlag(String x)
  {
    siuFlag_ = x;
  }
  public void setPlaceConnectInstanceID(String x)
  {
    placeConnectInstanceID_ = x;
  }
  public void setSiuID(int id)
  {
    // Stores the decimal text of id, so 0 becomes "0", unlike setSubSiuID.
    siuID_ = new Integer(id).toString();
  }
  public void setSubSiuID(int id)
  {
    // A zero sub-ID is stored as empty text rather than "0".
    if (id == 0)
    {
      subSiuID_ = "";
    }
    else
    {
      subSiuID_ = new Integer(id).toString();
    }
  }
  public void setExternalHandle(int x)
  {
    externalHandle_ = x;
  }
  public void setFlag(int x)
  {
    flag_ = x;
  }
  public void setDate(String x)
  {
    date_ = x;
  }

  public void setPartNumberLength(int x)
  {
    partNumberLength_ = x;
  }
  public void setIsHardware()
  {
    productType_ = IS_HARDWARE;
  }
  public void setIsSoftware()
  {
    productType_ = IS_SOFTWARE;
  }
  public void setIsServices()
  {
    productType_ = IS_SERVICES;
  }

  public void setHasPartNumbers(boolean x)
  {
    hasPartNumbers_ = x;
  }

  public void setIsPartNumber(boolean x)
  {
    isPartNumber_ = x;
  }

  public int originalQuantityFromCfr()
  {
    return originalQuantityFromCfr_;
  }
  public String extendedName()
  {
    return extendedName_;
  }
  public String serialNumber()
  {
    return serialNumber_;
  }

  public int typeOfSerialNumber()
  {
    return typeOfSerialNumber_;
  }

  public String getMachineType()
  {
    return machineType_;
  }

  public String getMachineModel()
  {
    return machineModel_;
  }

  /**
   * Built from the parts, not from the name stored by super.setName; with both parts empty it
   * returns "-".
   */
  public String getName()
  {
    return getMachineType() + "-" + getMachineModel();
  }
  public String getOrderNumber()
  {
    return orderNumber_;
  }
  public String getOriginalOrderNumber()
  {
    return originalOrderNumber_;
  }
  public String getSystemNumberFlag()
  {
    return systemNumberFlag_;
  }
  public String getSystemType()
  {
    return systemType_;
  }
  public String getSystemNumber()
  {
    return systemNumber_;
  }
  public String getCustomerNumber()
  {
    return customerNumber_;
  }
  public String getProductStatus()
  {
    return productStatus_;
  }
  public String getSourceFlag()
  {
    return sourceFlag_;
  }
  public String getCpuSerialNumber()
  {
    return cpuSerialNumber_;
  }
  public String getCpuType()
  {
    return cpuType_;
  }
  public String getModelSequence()
  {
    return modelSequence_;
  }
  public String getCrad()
  {
    return crad_;
  }
  public String getInstallDate()
  {
    return installDate_;
  }
  public String getSiuFlag()
  {
    return siuFlag_;
  }
  public String getPlaceConnectInstanceID()
  {
    return placeConnectInstanceID_;
  }
  public String getSiuID()
  {
    return siuID_;
  }
  public String getSubSiuID()
  {
    return subSiuID_;
  }
  public int getExternalHandle()
  {
    return externalHandle_;
  }
  public int getFlag()
  {
    return flag_;
  }
  public String getDate()
  {
    return date_;
  }
  public int getPartNumberLength()
  {
    return partNumberLength_;
  }
  public boolean isHardware()
  {
    if (productType_ == IS_HARDWARE)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public boolean isSoftware()
  {
    if (productType_ == IS_SOFTWARE)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  public boolean isServices()
  {
    if (productType_ == IS_SERVICES)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean hasPartNumbers()
  {
    return hasPartNumbers_;
  }

  public boolean isPartNumber()
  {
    return isPartNumber_;
  }

  public int uniqueID()
  {
    return uniqueID_;
  }

  public int compareSIUID()
  {
    return compareSIUID_;
  }

  public CfrData cfrData()
  {
    return cfrData_;
  }
}
