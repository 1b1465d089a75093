package com.ibm.cfrstorage;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;

/**
 * Allows creation of a cfr file from data that is stored in an CfrData object. <br>
 */
public class CfrSave 
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";
  public static final int BASE_CFR = 1;
  public static final int INITIAL_ORDER_CFR = 2;
  /**
   * The main data holder.
   */
  private CfrData cfrData_;
  private CfrOutputLine line_;
  private Writer outputWriter_;
  private int typeOfSave_;
  private String hardwareRecordType_;
  private String softwareRecordType_;
  
  /**
   * Each 06 record carries at most this many data characters. Adding the 12 header columns gives
   * 9999, the largest length that fits the 4-digit length field written below.
   */
  private static final int MAX_06_DATA_FIELD_SIZE = 9987;
  /**
   * Constructor.
   * @param cfrData The main data holder.
   */
  public CfrSave(CfrData cfrData)
  {
    line_ = null;
    outputWriter_ = null;
    cfrData_ = cfrData;
  }
  /**
   * Saves the configuration recovery information to the specified file.
   * The cfrData object is used to supply the data.
   * @param fileName The name of the output file.
   * @param typeOfSave The type of information to write to the file.
   * Can be either INITIAL_ORDER_CFR or BASE_CFR.
   * @throws IOException If there is an error writting the file.
   */
  public void save(String fileName, int typeOfSave)
    throws IOException
  {
    FileWriter writer = null;
    // The file writer is closed even when writing fails part way.
    try
    {
      writer = new FileWriter(fileName);
      save(writer, typeOfSave);
    }
    finally
    {
      if (writer != null)
        writer.close();
    }
  }
  /**
   * Saves the configuration recovery information to the <code>Writer</code> object provided.
   * The cfrData object is used to supply the data.
   * @param outputWriter The <code>Writer</code> object for output.
   * @param typeOfSave The type of information to write to the file.
   * Can be either INITIAL_ORDER_CFR or BASE_CFR.
   * @throws IOException If there is an error writting the file.
   */
  public void save(Writer outputWriter, int typeOfSave) 
    throws IOException
  {
    CfrSystemList systemList;
    CfrSystem system;
    CfrProductList productList;
    CfrProduct product;
    
    outputWriter_ = outputWriter;
    typeOfSave_ = typeOfSave;
    // Any typeOfSave other than INITIAL_ORDER_CFR is written as a base configuration.
    if (isIntialOrder())
    {
      hardwareRecordType_ = "08";
      softwareRecordType_ = "47";
    }
    else
    {
      hardwareRecordType_ = "25";
      softwareRecordType_ = "49";
    }

    // A new output line per save, so a CfrSave object can be reused for several saves.
    line_ = new CfrOutputLine(outputWriter_);

    // ==========================================
    // Cfr Header
    // ==========================================
    writeHeader();

    // ==========================================
    // Records 05 and 06
    // ==========================================
    writeCommonData(cfrData_);

    systemList = cfrData_.getSystemList();
    // Each system writes, in order: 07, 01, the system's 05/06, the product list's 05/06, then its
    // products.
    for (int systemNumber = 0; systemNumber < systemList.size(); ++systemNumber)
    {
      system = systemList.get(systemNumber);
      // ==========================================
      // Record 07 -- System information 
      // ==========================================
      write07(system);

      // ==========================================
      // Record 01 -- Starts Base information 
      //                or Initial Order data
      // ==========================================
      write01();
      // ==========================================
      // Records 05 and 06
      // ==========================================
      writeCommonData(system);
      // Only one product list is written per save. Proposed products and order transactions never
      // reach the file.
      if (isIntialOrder())
      {
        productList = system.getInitialOrderProducts();
      }
      else
      {
        productList = system.getBaseProducts();
      }
      writeCommonData(productList);
      int listSize = productList.size();
      for (int productNumber = 0; productNumber < listSize; ++productNumber)
      {
        product = productList.get(productNumber);
        boolean writeRecords = false;
        if (product.isHardware())
          {
            writeHardwareRecord(product);
            writeRecords = true;
          }
          else
          {
            writeSoftwareRecord(product);
            writeRecords = true;
          }
          
          if (writeRecords)
          {
            // For every product, the 95 record follows its hardware or software record, then the
            // product's own 05/06, then its 96 feature records.
            write95(product);
            writeCommonData(product);
            write96Records(product);
          }
      } // End of the Product list elements
    } // End of the systems.

    // ==========================================
    // Record 98 -- End of data 
    // ==========================================
    write98();
    // This overload does not close the writer; closing it is left to the caller.
    outputWriter_ = null;
  }
  /**
   * @return True if the current save is an initial order save.
   */
  private boolean isIntialOrder()
  {
    if (typeOfSave_ == INITIAL_ORDER_CFR)
      return true;
    return false;
  }
  private void writeHeader() 
    throws IOException
  {
    Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero based.
    String theDate = Integer.toString(calendar.get(Calendar.YEAR) * 10000 + 
                                      (calendar.get(Calendar.MONTH) + 1) * 100 +
                                      calendar.get(Calendar.DATE));
    line_.put(1,4,"0031");
    line_.put(5,8,theDate);
    line_.put(13,8,cfrData_.creatingApplicationName());
    line_.put(33,2,cfrData_.regionCode());
    line_.put(35,3,cfrData_.countryCode());
    line_.put(39,1,Character.toString(cfrData_.getLockingFlag()));
    line_.put(40,1,"1");
    line_.put(41,1,"3");
    line_.put(42,40,cfrData_.description());
    line_.put(141,2,cfrData_.isoCountryCode());
    line_.put(143,2,cfrData_.selectedLanguage());
    line_.put(166,2,"00");
    line_.end();
    // The header is two lines; the second carries only this end text.
    line_.putAtEnd("030UNCLASSIFIED");
    line_.end();
  }
  /**
   * Writes the comment (05) and application data (06) records.
   * @param data The data holder whose common data is written.
   * @throws IOException
   */
  private void writeCommonData(CfrCommonData data)
    throws IOException
  {
    // Add the Record zero5 comments
    {
    int countComments = data.numberOfComments();
    for (int commentNumber = 0; commentNumber < countComments; ++commentNumber)
      {
      line_.put(1,2,"05");
      line_.put(12,2,"10");
      line_.putAtEnd(data.getComment(commentNumber));
      line_.end();
      }
    }
    // Add the Record zero6
    {
      if (data.has06Data())
      {
        DecimalFormat render = new DecimalFormat("0000");
        Enumeration applicationData = data.getAll06Data();
        while(applicationData.hasMoreElements())
        {
          CfrApplication06Data app06Data = (CfrApplication06Data) applicationData.nextElement();
          String totalResourceData = app06Data.getData();
          
          int dataLength = totalResourceData.length();
          int firstPosition = 0;
          String dataSubString;
          // Long data is split across several 06 records.
          while (dataLength > 0)
          {
            line_.put(1, 2, "06");
            // The size is subtracted before the test, so a positive result means more data follows
            // this chunk. For 21000 characters that gives chunks of 9987, 9987 and 1026. Exactly
            // 9987 characters gives one record, and empty data gives no 06 record.
            dataLength -= MAX_06_DATA_FIELD_SIZE;
            if (dataLength > 0)
              dataSubString = totalResourceData.substring(firstPosition,
                      firstPosition + MAX_06_DATA_FIELD_SIZE);
            else
              dataSubString = totalResourceData.substring(firstPosition);
            firstPosition += MAX_06_DATA_FIELD_SIZE;
            int length06Record = dataSubString.length() + 12;// 12 is the size of the header plus the size of the description 

            // Zero-padded to four digits: a full chunk gives 9999, and the last 1026-character
            // chunk gives 1038.
            line_.put(3, 4, render.format(length06Record));
            line_.put(7, 6, app06Data.getApplicationComponentID());

            line_.putAtEnd(dataSubString);
            line_.end();
          }
        }
      }
    }
  }
  private void write07(CfrSystem system) 
    throws IOException
    {
    // The record type is padded to five columns so that the description starts at column 6.
    line_.put(1, 5, "07   ");
    line_.put(6, 40, system.getDescription());
    line_.put(54, 4, system.getMachineType());
    line_.put(58, 3, system.getMachineModel());
    line_.put(61, 9, system.getSerialNumber());
    line_.end();
    }
  private void write01() 
    throws IOException
  {
    line_.put(1,2,"01");
    if (isIntialOrder())
      line_.putAtEnd("1INITIAL ORDER");
    else
      line_.putAtEnd("2BASE CONFIGURATION");
    line_.end();
  }
  /** Write product record
   * 
   * @param product  A single product to write to the current output.
   * @throws IOException
   */
  private void write95(CfrProduct product)
    throws IOException
  {
      line_.put(1,2,"95");
      line_.put(3,4,product.getMachineType());
      line_.put(7,3,product.getMachineModel());

      line_.put(20,9,product.serialNumber());
      line_.put(29,9,product.getOrderNumber());
      line_.put(38,9,product.getOriginalOrderNumber());
      String isNoCharge;
      if (product.isNoCharge())
        isNoCharge = "N";
      else isNoCharge = "";
      // A chargeable product passes an empty string, leaving column 49 to the output line.
      line_.put(49,1, isNoCharge);
      line_.put(50,1, product.getSystemNumberFlag());
      line_.put(51,4, product.getSystemType());
      line_.put(55,7, product.getSystemNumber());
      line_.put(62,1, product.getSiuFlag());
      line_.put(63,4, product.getCpuType());
      line_.put(67,9, product.getCpuSerialNumber());
      line_.put(76,7, product.getCustomerNumber());
      line_.put(83,8, product.getCrad());
      line_.put(91,8, product.getInstallDate());
      line_.put(99,1, product.getProductStatus());
      line_.put(100,2, product.getModelSequence());
      line_.put(106,1, product.getSourceFlag());
      line_.put(142,1, " ");
      line_.putAtEnd(product.getDescription());
      line_.end();
  }
  /**
   * Each 96 record is followed immediately by that feature's own 05/06 records.
   */
  private void write96Records(CfrProduct product)
    throws IOException
  {
    CfrFeatureList featureList = product.getFeatureList();
    int size = featureList.size();
    for (int i = 0; i < size; ++i)
    {
      line_.put(1,2,"96");
      CfrFeature feature = featureList.get(i);
      line_.put(3,7,feature.getName());
      line_.put(50,1," ");
      line_.putAtEnd(feature.getDescription());
      line_.end();
      
      // Write the comment records for this 96 record.
      writeCommonData(feature);
    }
  }
  /**
   * Features follow from column 16, 12 columns each (7 name, 5 quantity), so feature i starts at
   * 16 + 12 * i. Column 7 is left blank between type and model.
   */
  private void writeHardwareRecord(CfrProduct product) 
    throws IOException
  {
    line_.put(1,2,hardwareRecordType_);
    line_.put(3,4,product.getMachineType());
    line_.put(7,1," ");
    line_.put(8,3,product.getMachineModel());
    line_.putQuantity(11,5,product.getQuantity());
    CfrFeatureList featureList = product.getFeatureList();
    int position = 16;
    int listSize = featureList.size();
    for (int featureNumber = 0; featureNumber < listSize; ++featureNumber)
    {
      CfrFeature feature = featureList.get(featureNumber);
      line_.put(position,7,feature.getName());
      position += 7;
      line_.putQuantity(position,5,feature.getQuantity());
      position += 5;
    } // End of the feature list elements
    line_.end();
  }
  /**
   * Like the hardware record but without the blank column, so features start at column 15 (15 + 12
   * * i).
   */
  private void writeSoftwareRecord(CfrProduct product) 
    throws IOException
  {
    line_.put(1,2,softwareRecordType_);
    line_.put(3,4,product.getMachineType());
    line_.put(7,3,product.getMachineModel());
    line_.putQuantity(10,5,product.getQuantity());
    CfrFeatureList featureList = product.getFeatureList();
    int position = 15;
    int listSize = featureList.size();
    for (int featureNumber = 0; featureNumber < listSize; ++featureNumber)
    {
      CfrFeature feature = featureList.get(featureNumber);
      line_.put(position,7,feature.getName());
      position += 7;
      line_.putQuantity(position,5,feature.getQuantity());
      position += 5;
    } // End of the feature list elements
    line_.end();
  }
  private void write98() 
    throws IOException
  {
    line_.put(1,2,"98");
    // The +1 counts this 98 record itself in the total, as it has not been ended yet when the
    // count is taken.
    final String linesWritten = String.valueOf(line_.linesWritten() + 1);
    line_.putRight(3,5,linesWritten);
    line_.end();
  }
}
