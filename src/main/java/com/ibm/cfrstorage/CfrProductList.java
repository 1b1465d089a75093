/*
 * Owns the ordered collection of products for one CfrData and is where new products are made.
 * createNewProduct builds a product tied to the same CfrData, gives it the next handle and appends
 * it. sort orders products CPU-first and then by type-model, then sorts each product's features,
 * and the has-methods scan for a product type.
 */
package com.ibm.cfrstorage;

import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

public class CfrProductList extends CfrCommonData implements Serializable
{
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2005";

  // used for serial version uid
  private static final long serialVersionUID = 1L;

  // next external handle to assign to a new product
  private int externalProductHandle_ = 1;

  private CfrData cfrData_;
  private Vector<CfrProduct> products_;

  CfrProductList(CfrData cfrData)
  {
    cfrData_ = cfrData;
    products_ = new Vector<CfrProduct>();
  }

  public CfrProduct createNewProduct()
  {
    CfrProduct product = new CfrProduct(cfrData_);
    product.setExternalHandle(externalProductHandle_);
    // Handles start at 1 and are never reused, even after remove, so each product made by this
    // list gets a distinct handle.
    externalProductHandle_++;

    products_.add(product);
    return product;
  }

  public int size()
  {
    return products_.size();
  }

  public CfrProduct get(int i)
  {
    return products_.get(i);
  }

  public void remove(CfrProduct p)
  {
    // Removes only the first matching entry; a product that is not in the list is ignored.
    int i = products_.indexOf(p);
    if (i != -1)
    {
      products_.remove(i);
    }
  }

  public void sort()
  {
    // Uses CfrProduct.compareTo for the product order, then asks each product's feature list to
    // sort itself.
    Collections.sort(products_);
    int size = size();
    for (int i = 0; i < size; i++)
    {
      get(i).getFeatureList().sort();
    }
  }

  public boolean hasHardware()
  {
    // Stops at the first match, and an empty list gives false. Because new products default to
    // hardware, any product whose type was never set counts here.
    boolean hasHardware = false;
    int size = size();
    for (int i = 0; i < size; i++)
    {
      CfrProduct p = get(i);
      if (p.isHardware())
      {
        hasHardware = true;
        break;
      }
    }
    return hasHardware;
  }

  public boolean hasSoftware()
  {
    boolean hasSoftware = false;
    int size = size();
    for (int i = 0; i < size; i++)
    {
      CfrProduct p = get(i);
      if (p.isSoftware())
      {
        hasSoftware = true;
        break;
      }
    }
    return hasSoftware;
  }
}
