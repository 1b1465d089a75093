/*
 * Builds a sample CFR data set in memory, saves it with CfrSave, reads the file back with
 * CfrReader and saves that result again, printing product and feature names along the way.
 * createExampleWithSave drives this round trip, and showCfrData with showProducts prints each
 * system's base, initial order and proposed lists. readAndSaveTest does the same read, print and
 * save pass on an existing test.cfr.
 */
package com.ibm.cfrstorage;

import java.io.IOException;

/**
 * This class is only for test and used in development.  It is not
 * used by applications.
 * 
 *
 */
public class CfrTest
{
  public static void main(String[] args)
  {
    createExampleWithSave();
    System.out.println("Done");
  }
  
  static void createExampleWithSave()
  {
    CfrData cfrData = new CfrData();
    cfrData.setRegionCode("US");
    cfrData.setCountryCode("897");
    cfrData.setIsoCountryCode("US");
    cfrData.addComment("Entire CFReport comment 1");
    cfrData.addComment("Entire CFReport comment 2");
    // Each of the 21000 characters is the last digit of i, so the data repeats 0 to 9. Saving
    // splits it into 06 records of 9987, 9987 and 1026 characters (21000 - 2*9987 = 1026), with
    // length fields 9999, 9999 and 1038.
    StringBuffer data = new StringBuffer(25000);
    for (int i = 0; i < 21000; ++i)
    {
      String numberString = Integer.toString(i);
      data.append(numberString.substring(numberString.length() - 1));
    }
    // The component ID is written into positions 7 to 12 of every 06 record produced from this
    // data.
    CfrApplication06Data app06Data = new CfrApplication06Data("001MDD");
    app06Data.addData(data.toString());
    cfrData.add06Data(app06Data);
    
    // createNewSystem adds the system to the list before returning it, so the setters below change
    // the listed system.
    CfrSystem system = cfrData.getSystemList().createNewSystem();
    
    CfrApplication06Data app06Data2 = new CfrApplication06Data("001MDD");
    app06Data2.addData("Stuff for the system");
    system.add06Data(app06Data2);
    
    system.addComment("This is a system level comment.");
    system.setDescription("System description.");

    // An INITIAL_ORDER_CFR save writes only this list for each system, so the example products are
    // placed here.
    CfrProductList initialOrderProducts = system.getInitialOrderProducts();
    
    initialOrderProducts.addComment("Product list comment");
    
    CfrProduct product1 = initialOrderProducts.createNewProduct();
    product1.setName("9406", "300");
    product1.setIsCPU(true);
    product1.setDescription("This is the product's description.");
    product1.setSerialNumber("123456789");
    CfrFeature feature1 = product1.getFeatureList().createNewFeature();
    feature1.setName("1234");
    // Reassigning feature1 leaves the first feature, named "1234", in the product's feature list.
    feature1 = product1.getFeatureList().createNewFeature();
    feature1.setName("1234567");
    feature1.setQuantity(22);
    
    feature1.setDescription("This is the features's description.");
    feature1.addComment("This is a FEATURE comment.");
    
    feature1 = product1.getFeatureList().createNewFeature();
    feature1.setName("0001");
    feature1.setQuantity(2);
    
    CfrProduct product2 = initialOrderProducts.createNewProduct();
    product2.setName("1111", "333");
    product2.setSerialNumber("aaa");
    product2.setQuantity(14);
    CfrProduct product3 = initialOrderProducts.createNewProduct();
    product3.setName("0001", "222");
    
    cfrData.sort();
    
    showCfrData(cfrData);
    
    CfrSave cfrSave = new CfrSave(cfrData);
    
    try
      {
        // An IOException is only printed, so the "Saved" message below appears even when the write
        // fails.
        cfrSave.save("example.cfr", CfrSave.INITIAL_ORDER_CFR);
      } catch (IOException e)
      {
        System.out.println(e.toString());
      }
    System.out.println("Saved example.cfr\n");
    
    CfrData readCfrData = new CfrData();
    CfrReader reader = new CfrReader(readCfrData, false);
    
    // The file read here is the one just written, so the second save exercises writing data that
    // came from a read rather than from the setters.
    reader.read("example.cfr");
    
    showCfrData(readCfrData);
    System.out.println("\nSaving cfr to example2.cfr");
    cfrSave = new CfrSave(readCfrData);
    try
    {
      cfrSave.save("example2.cfr", CfrSave.INITIAL_ORDER_CFR);
    } catch (IOException e)
    {
      System.out.println(e.toString());
    }
    System.out.println("Saved example2.cfr");
    
  }

  static void showCfrData(CfrData cfrData)
  {
    // Invalid data stops the printout before any system is visited.
    if (cfrData.cfrIsNotValid())
    {
      System.out.println("Cfr is bad.");
      return;
    }
    
    CfrSystemList systemList = cfrData.getSystemList();
    for (int systemIndex = 0; systemIndex < systemList.size(); ++systemIndex)
    {
      CfrSystem system = systemList.get(systemIndex);
      showProducts(system.getBaseProducts());
      showProducts(system.getInitialOrderProducts());
      showProducts(system.getProposedProducts());
    }
  }
  
  static void readAndSaveTest()
  {
    CfrData cfrData = new CfrData();
    CfrReader reader = new CfrReader(cfrData, false);
    
    reader.read("test.cfr");
    
    showCfrData(cfrData);
    System.out.println("\nSaving cfr to testOut.cfr");
    CfrSave cfrSave = new CfrSave(cfrData);
    try
      {
        cfrSave.save("testOut.cfr", CfrSave.INITIAL_ORDER_CFR);
      } catch (IOException e)
      {
        System.out.println(e.toString());
      }
  }
  
  static void showProducts(CfrProductList productList)
  {
    int listSize = productList.size();
    // For the example system, the base and proposed lists were never filled, so each of them
    // prints "No products".
    if (listSize == 0)
      System.out.println("No products");
    else
    {
      for (int productIndex = 0; productIndex < listSize; ++productIndex)
      {
        CfrProduct product = productList.get(productIndex);
        System.out.println(product.getName());
        
        CfrFeatureList featureList = product.getFeatureList();
        int featureListSize = featureList.size();
        for (int featureIndex = 0; featureIndex < featureListSize; ++ featureIndex)
        {
          CfrFeature feature = featureList.get(featureIndex);
          System.out.print("    ");
          System.out.println(feature.getName());
        }
      }
    }
    
  }
}
