/*
 * Parses a line-oriented CFR text file into a CfrData model, one fixed-column record per line.
 * read requires a 00 header first, which fixes the version and, for V20/V30, creates the single
 * system; each later line's two-digit record type is sent by callReadFunction to a readNN method
 * until a 98 or 99 record or the end of the file. Fields carry context between records: the
 * current system and product, the V3.1 section from 01 records, SIU ids from 07/53 records, and
 * the system number from the last 53 record. Product records create a product and read its inline
 * features; later records (54, 88, 95, 96) add detail to the current product. At the end the
 * system's current product list is chosen from proposed, initial order or base.
 */
package com.ibm.cfrstorage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CfrReader
{
	public static final String COPYRIGHT = "(C)Copyright Example Corp. 2005";
	
	/* constants used for CFR parsing are declared here.  The values are not meant to 
	have any meaning and the actual values are not important, as long as these constants
	are unique!
	*/
	final static  int InitialOrder = 1;
	final static  int BaseSystem = 2;
	final static  int ProposedSystem = 3;
	final static  int OrderTransactions = 4;
	
	/**
	 * For V20/V30 this is created by read00; for V3.1 a new system is created by each 07 record,
	 * and products are added to whichever one is current.
	 */
	CfrSystem currentSystem_ = null;
	int currentV31Section_ = BaseSystem;  //must change if default value ever changes
	int currentRecordType_ = -1;
	CfrProduct currentProduct_DoNotUseDirectly_; // use the function currentProduct instead
	boolean foundUserIdIn05_ = false;
	/**
	 * SIU ids start at 1 and increase on every 07 (V3.1) or 53 (V20/V30) record after the first;
	 * createNewProduct stamps the current value on each product.
	 */
	int currentSiuID_ = 1;
	boolean currentSiuIDHasBeenUsed_ = true;
	boolean the07RecordIncrementedCurrentSiuID_;
	int currentSubSiuID_ = 0;
	boolean first01RecordFound_ = false;
	boolean first07RecordFound_ = false;
	boolean found53Record_ = false;
	boolean found54RecordForCurrentProduct_ = false;
	boolean found95RecordForCurrentProduct_ = false;
	boolean found96RecordForNewProduct_ = true;
	boolean featureIsAnSPNode_ = false;
	/**
	 * Set by read54 when a product's serial data says it does not belong; the product is removed
	 * when the current product is next replaced or cleared, or at the end of the file.
	 */
	boolean currentProductNeedsToBeDeleted_ = false;
	/**
	 * Holds the current product, or the feature matched by the last 96 record.
	 */
	CfrProductFeatureBase currentProductOrFeature_ = null;
	boolean last78RecordWasProductsOnly_ = false;

	CfrInputLine inputLine_ = new CfrInputLine();
	/**
	 * The list the current product was created in, set by getProductListForCurrentRecordType; a
	 * product flagged for deletion is removed from this list.
	 */
	CfrProductList currentProductList_;
	String modelDefinedData_ =  "";
	String textFrom07Record_ = "";
	String textFrom07RecordForProposedSystem_ = "";
	/**
	 * Taken from the last 53 record and copied onto V20/V30 product records that follow it.
	 */
	String systemNumberFlagFromLast53Record_ = "";
	String systemNumberFromLast53Record_ = "";
	String spNodeName_ = "";
	
	CfrData data_;
	boolean ignoreServiceRecords_;
	
	/**
	 * Constructor for CfrReader.
	 * @param data
	 */
	public CfrReader(CfrData data, boolean ignoreServiceRecords)
	{
		data_ = data;
		ignoreServiceRecords_ = ignoreServiceRecords;
	}


	/**
	 * Read the CFR file into the data.
	 */	
	public void read(String filenameWithPath)
	{
  	try
  	{
			FileReader filereader;
    
			try
			{
				// A missing file only marks the data invalid; every later stage checks cfrIsValid,
				// so nothing else is read.
				filereader = new FileReader(filenameWithPath);
			}
			catch (FileNotFoundException fileNotFoundException)
			{
				data_.setCFRIsInvalid(true);
				filereader = null;	// keep the compiler from complaining
			}
		
			BufferedReader reader = null;
			try
			{
				// The first line must be a 00 header; anything else marks the file invalid and no
				// further lines are read.
				if (data_.cfrIsValid()) {
					reader = new BufferedReader(filereader);	
					String line = reader.readLine();
					inputLine_.setLine(line);
					if(inputLine_.get(1, 2).equals("00"))
						read00();	
					else
						data_.setCFRIsInvalid(true);
				}
				if (data_.cfrIsValid())
				{
					if (reader != null)
					{
						String line = reader.readLine();
						while(line != null)
						{
							inputLine_.setLine(line);
					
							// A line whose first two columns do not hold a number is skipped.
							try
							{
								currentRecordType_ = Integer.parseInt(inputLine_.get(1, 2));
							}
							catch (NumberFormatException e)
							{
								currentRecordType_ = -1;
							}
					
							// A record type with no case in callReadFunction, including the -1 of
							// an unparsable line, does nothing, so such lines are skipped.
							if(callReadFunction()) break;
							
							line = reader.readLine();
						}
					}	
					// A flag set by the last product's 54 record has not yet been acted on, since
					// no later product replaced it.
					if (currentProductNeedsToBeDeleted_)
					{
						currentProductNeedsToBeDeleted_ = false;
						currentProductList_.remove(currentProduct());
					}

					if (!(data_.isV20() || data_.isV30()) || currentSystem_.hasProposedProducts() || !currentSystem_.hasBaseProducts()
								|| !currentSystem_.hasInitialOrderProducts() || !data_.alwaysInitialOrder())
					{
					}
					// Runs only for a file that is still valid after all records are read.
					setCorrectCurrentProductList();		
				}										   
			}
			catch(IOException e)
			{
				data_.setCFRIsInvalid(true);
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
						if(filereader != null) filereader.close();
					}
					catch (IOException ignoredException) { }
				}
			}
  	}
  	finally
  	{
  	}
	}
	
	/**
	 * Calls read function, based on currentRecordType_.
	 */
	boolean callReadFunction()
	{
		// Returns true only for record types 98 and 99, which stop read's loop so later lines are
		// never parsed.
		boolean stopProcessing = false;
		
		switch (currentRecordType_)
		{
			case 1: read01(); break;
			case 5: read05(); break;
			case 6: read06(); break;
			case 7: read07(); break;
			case 8: read08_25_26(); break;
			case 10: read10(); break;
			case 17: read17_35_36(); break;
			case 19: read19(); break;
			case 25: read08_25_26(); break;
			case 26: read08_25_26(); break;
			case 35: read17_35_36(); break;
			case 36: read17_35_36(); break;
			case 37: read37(); break;
			case 38: read38(); break;
			case 47: read47_48_49(); break;
			case 48: read47_48_49(); break;
			case 49: read47_48_49(); break;
			case 50: read50(); break;
			case 53: read53(); break;
			case 54: read54(); break;
			case 55: read55(); break;
			case 56: read56(); break;
			case 59: read59(); break;
			case 78: read78(); break;
			case 88: read88(); break;
			case 89: read89(); break;
			case 95: read95(); break;
			case 96: read96(); break;
			case 97: read97(); break;
			
			case 98: case 99: stopProcessing = true; break;
		}
		
		return stopProcessing;
	}
	
	/**
	 * This removes EBCDIC zero's and trims away spaces, and possibly junk before the actual serial #
	 * Examples: (_ means space here)
	 * input___			output__
	 * "S1234"__		"S1234"__
	 * "000SN12345"___"SN12345"___
	 * "000SN1234_SN12345"
	 * "000000SN_______"
	 * "SN(C4)SGI12345"
	 *	"SNIBM123456"
	 *	"SN?2107711293"		
	 *	"SN ,278364"
	 * Whether or not to trim the EBCDIC zeros is arbitrary.  The assumption here is that the real
	 * SN (if there is one) will begin with SN (most of the time this will be true) In any case, it's
	 * not likely that leading zeros would ever be removed from a real serial number
	 */
	public static String cleanUpSerialNumber(String serialNumber)
	{
		// A null argument throws NullPointerException here; the result is always trimmed, even
		// when no "SN" prefix is stripped.
		String tempSN = serialNumber.trim();

		int snIndex = tempSN.indexOf("SN");
		// Only an "SN" at index 2 or later is stripped. The junk is everything before "SN". For
		// example, "000SN12345" has snIndex 3, the junk is "000", which
		// is blank once zeros become spaces, so the result is "SN12345". Any junk other than zeros
		// and spaces leaves the string unchanged.
		if (snIndex > 1)	//trim off leading EBCDIC noise.
		{
			String junk = tempSN.substring(0, snIndex).replace('0', ' ').trim();
			if (junk.equals(""))
			{
				String s = tempSN.substring(snIndex+2);
				try
				{
					tempSN = tempSN.substring(snIndex);
				}
				catch(NumberFormatException e) { }
			}
		}
		
		return tempSN;
	}
	
	
	private void createNewProduct(String name1, String name2, int quantity)
	{
		// Joins the two name parts with a dash, e.g. "1234" and "001" give "1234-001".
		createNewProduct(name1 + "-" + name2, quantity);
	}

	private void createNewProduct(String name, int quantity)
	{
		// The pending removal must use currentProductList_ before
		// getProductListForCurrentRecordType overwrites it, because the flagged product lives in
		// the list that was current when it was created.
		if (currentProductNeedsToBeDeleted_)
		{
			currentProductNeedsToBeDeleted_ = false;
			currentProductList_.remove(currentProduct());
		}
		resetProductFlags();
		// The list is picked by version and by section or record type, and currentProductList_ is
		// updated as a side effect.
		setCurrentProduct(getProductListForCurrentRecordType().createNewProduct());
		currentProduct().setName(name);
		currentProduct().setQuantity(quantity);
		currentProduct().setOriginalQuantityFromCfr(quantity);
		currentProduct().setSiuID(currentSiuID_);  // For V3.1, SiuID will be incremented in the 07 record
		currentSiuIDHasBeenUsed_ = true;
		currentProduct().setSubSiuID(currentSubSiuID_);
	}
	
	private CfrProduct currentProduct()
	{
		// Callers that do not check currentProductExists first rely on a product record having
		// come before; a detail record with no product would raise this Error.
		if (currentProduct_DoNotUseDirectly_ == null)
			throw new Error("currentProduct is null");
		return currentProduct_DoNotUseDirectly_;
	}

	private boolean currentProductExists()
	{
		if (currentProduct_DoNotUseDirectly_ == null)
			return false;
		return true;
	}
	
	private void setCurrentProduct(CfrProduct p)
	{
		// Replacing or clearing the current product is when a pending deletion takes effect.
		if (currentProductNeedsToBeDeleted_ && currentProductExists())
		{
			currentProductNeedsToBeDeleted_ = false;
			currentProductList_.remove(currentProduct());
		}
		// Passing null clears the current product, so later 54, 55, 88, 95 and 96 records are
		// ignored until the next product record.
		currentProduct_DoNotUseDirectly_ = p;
		currentProductOrFeature_ = p;
	}

	private void setCorrectCurrentProductList()
	{
		// Priority is proposed, then initial order, then base: a system with any proposed products
		// shows those even if it also has initial-order ones.
		if (currentSystem_.hasProposedProducts())
			currentSystem_.setCurrentProductList(currentSystem_.getProposedProducts());
		else if (currentSystem_.hasInitialOrderProducts())
			currentSystem_.setCurrentProductList(currentSystem_.getInitialOrderProducts());
		else
			currentSystem_.setCurrentProductList(currentSystem_.getBaseProducts());
	}

	private CfrProductList getProductListForCurrentRecordType()
	{
		// V3.1 chooses the list by the section set in the last 01 record; V20/V30 choose it by the
		// record type itself.
		if (data_.isV31())
		{
			switch(currentV31Section_)
			{
				case InitialOrder: currentProductList_ = currentSystem_.getInitialOrderProducts(); break;
				case BaseSystem: currentProductList_ = currentSystem_.getBaseProducts(); break;
				case ProposedSystem: if (data_.alwaysInitialOrder())
																currentProductList_ = currentSystem_.getInitialOrderProducts(); 
															else
																currentProductList_ = currentSystem_.getProposedProducts(); 
															break;
				case OrderTransactions: currentProductList_ = currentSystem_.getOrderTransactions(); break;
				default: currentProductList_ = currentSystem_.getBaseProducts(); break;
			}
		}
		else
		{
			// 17, 8 and 47 go to initial order; 35, 26 and 48 go to proposed unless
			// alwaysInitialOrder is set; 36, 25, 49 and any other type go to base.
			switch(currentRecordType_)
			{
				case 17: case 8: case 47: 
								currentProductList_ = currentSystem_.getInitialOrderProducts(); break;
				case 35: case 26: case 48:
            					if (data_.alwaysInitialOrder())
              				currentProductList_ = currentSystem_.getInitialOrderProducts();
              			else
		            			currentProductList_ = currentSystem_.getProposedProducts();
              			break;
				case 36: case 25: case 49:     
								currentProductList_ = currentSystem_.getBaseProducts(); break;
				default: currentProductList_ = currentSystem_.getBaseProducts(); break;
			}
		}
		return currentProductList_;
	}
	
	/**
	 * Clearing these makes the first 54 and 95 records after a new product count as that product's
	 * first.
	 */
	private void resetProductFlags()
	{
		found54RecordForCurrentProduct_ = false;
		found95RecordForCurrentProduct_ = false;
		found96RecordForNewProduct_ = true;
	}

	private void read00()
	{
		// The two characters at column 3 give the version; "BE" is handled as version 31, and any
		// other code outside 20, 30 and 31 marks the file invalid.
		String versionCode = inputLine_.get(3,2);
		if(versionCode.equals("BE")) versionCode = "31";

		switch(Integer.parseInt(versionCode))
		{
			case 20: currentSystem_ = data_.getSystemList().createNewSystem();
							 data_.setVersion(CfrData.V20);
							 data_.setHeaderDate(dateConvertToY2K(inputLine_.get(5,6)));
							 data_.setCreatingApplicationName(inputLine_.get(11,8));
							 data_.setDescription(inputLine_.get(39,40));
							 data_.setSystemLevel("");
							 data_.setRegionCode("");
							 data_.setCountryCode("");
							 data_.setSelectedLanguage("");
							 data_.setIsoCountryCode("");
							 break;
			case 30: currentSystem_ = data_.getSystemList().createNewSystem();
							 data_.setVersion(CfrData.V30);
							 data_.setHeaderDate(dateConvertToY2K(inputLine_.get(5,6)));
							 data_.setCreatingApplicationName(inputLine_.get(11,8));
							 data_.setDescription(inputLine_.get(39,40));
							 data_.setRegionCode(inputLine_.get(196,2));
							 data_.setCountryCode(inputLine_.get(198,3));
							 data_.setSelectedLanguage(inputLine_.get(202,3));
							data_.setIsoCountryCode("");
							 data_.setSystemLevel("");
							 break;
			case 31: data_.setVersion(CfrData.V31);
							 // V3.1 headers hold an eight-character date used as is, while V20/V30
							 // hold six-character MMDDYY dates converted by dateConvertToY2K.
							 data_.setHeaderDate(inputLine_.get(5,8));
							 data_.setCreatingApplicationName(inputLine_.get(13,8));
				 			 data_.setSystemLevel(inputLine_.get(21,12));
				 			 data_.setRegionCode(inputLine_.get(33,2));
				 			 data_.setCountryCode(inputLine_.get(35,3));
				 			 data_.setDescription(inputLine_.get(42,40));
				 			 data_.setIsoCountryCode(inputLine_.get(141,2));
				 			 data_.setSelectedLanguage(inputLine_.get(143,2));
							 break;
			default:
							 data_.setCFRIsInvalid(true);
		}
		// Files from this creating application put all proposed products into the initial-order
		// list instead.
		if (data_.creatingApplicationName().equals("ECMRSS"))
			data_.setAlwaysInitialOrder(true);
	}

	private void read01()
	{
		if (data_.isV31())
		{
			int type = inputLine_.getInteger(3, 1);
			// A section code outside 1 to 4 falls back to BaseSystem.
			if (type >= 1 && type <= 4)
				currentV31Section_ = type;
			else
				currentV31Section_ = BaseSystem;
			first01RecordFound_ = true;
			// Clearing the current product stops detail records in the new section from attaching
			// to a product of the previous section.
			setCurrentProduct(null);
		}
	}

	private void read05()
	{
		if (!foundUserIdIn05_)
			scanForUserIdInCommentRecord();
		if (data_.isV31())
		{
			int length = inputLine_.get().length() - 13;
			if (length < 0) length = 0;
			inputLine_.getWithSpaces(14, length); 
		}
	}


	private void read06() {}	// do nothing

	private void read07()
	{
		if (data_.isV31())
		{
			currentSystem_ = data_.getSystemList().createNewSystem();	
			
			// The first 07 keeps SIU id 1; each later one increments it, so the third 07 gives 3.
			if (first07RecordFound_)
				currentSiuID_++;
			currentSiuIDHasBeenUsed_ = false;
			first07RecordFound_ = true;
			textFrom07Record_ = inputLine_.get(6, 40);
		}
	}
	
	private void read08_25_26()
	{
		if (data_.isV20() || data_.isV30())
			read08_25_26_V20_V30();
	else
			read08_25_26_V31();
	}

	private void read08_25_26_V20_V30()
		{
		// Quantity sits at column 7 for 8 characters, with two install flags at columns 15 and 16;
		// features start at 27, after an extra 8 columns when the first flag is nonzero and 1 when
		// the second is.
		String name1 = inputLine_.get(3,4);
		int quantity = inputLine_.getInteger(7,8);
		int hasInstall = inputLine_.getInteger(15,1);
		int hasInstall2 = inputLine_.getInteger(16,1);
		int startOfFeatures = 27;
		int qtyLength = 8;
		int amount1 = 0;
		int amount2 = 0;

		if (hasInstall != 0) 
		{ 
			amount1 = 8; 
			startOfFeatures += 8; 
		}
		if (hasInstall2 != 0) 
		{ 
			amount2 =  1; 
			startOfFeatures += 1; 
		}
		// A zero quantity means the real quantity is read from column 27 and features carry
		// 8-digit quantities; e.g. first flag 1, second 0, quantity 0 gives features at 27+8+8 =
		// 43 with an 8-column gap between name and quantity.
		if (quantity == 0) 
		{ 
			startOfFeatures += 8; 
			quantity = inputLine_.getInteger(27,8); 
		}
		else
		{
			// A nonzero quantity means features have no quantity field, so each one gets quantity
			// 1 before division.
			qtyLength = 0;
		}
				
		String name2 = inputLine_.get(20,7);
		createNewProduct(name1, name2, quantity);
		currentProduct().setSystemNumberFlag(systemNumberFlagFromLast53Record_);
		currentProduct().setSystemNumber(systemNumberFromLast53Record_);

		readFeaturesInProductRecord(startOfFeatures, 7, qtyLength, (amount1  + amount2));

	}
	

	private void read08_25_26_V31()
	{
		String name1 = inputLine_.get(3,4);
		String name2 = inputLine_.get(8,3);
		int quantity = inputLine_.getInteger(11,5);
		createNewProduct(name1, name2, quantity);
		// V3.1 features start at column 16 as 7-character names followed by 5-digit quantities, 12
		// columns per feature.
		readFeaturesInProductRecord(16, 7, 5);
	}
	

	private void read10()
	{
		if (data_.isV31())
		{
			// Later products in this SIU get the increased sub-SIU id.
			currentSubSiuID_++;
		}
	}
	
	private void read17_35_36()
	{
		if (data_.isV20())
		{
		
			String name1 = inputLine_.get(3,4);
			int afterDash = 7;
			int qtyOffset = 10;
			int featOffset = 14;
			// Record 17 shifts name2, quantity and features three columns right compared with 35
			// and 36; all three are read only for V20.
			if (currentRecordType_ == 17)
			{
				afterDash =	10;
				qtyOffset = 13;
				featOffset = 17;
			}
		
			String name2 = inputLine_.get(afterDash,3);
			int quantity = inputLine_.getInteger(qtyOffset,4);
			createNewProduct(name1, name2, quantity);
			currentProduct().setIsSoftware();
			currentProduct().setSystemNumberFlag(systemNumberFlagFromLast53Record_);
			currentProduct().setSystemNumber(systemNumberFromLast53Record_);

			readFeaturesInProductRecord(featOffset,4,4);
		}		
	}

	private void read19()
	{
		// Clears the current product so the records that follow are not attached to the previous
		// one.
		setCurrentProduct(null);
	}
	

	private void read37()
	{
		if(data_.isV20() || data_.isV30())
			setCurrentProduct(null);
	}




	private void read38()
	{
		if(data_.isV31())
		{
			// Ignored service records still clear the current product, so their detail records are
			// not applied to the previous product.
			if (ignoreServiceRecords_)
				setCurrentProduct(null);	
			else		
			{
				createNewProduct(inputLine_.get(3,4), inputLine_.get(7,3), inputLine_.getInteger(11,5));
				currentProduct().setIsServices();
				// Service features start at column 36 with an extra 1-column varying part, so each
				// feature takes 7+5+1 = 13 columns.
				readFeaturesInProductRecord(36,7,5,0,1);
			}
		}
	}

	private void read47_48_49()
	{
		int after = 7;
		int qty = 10;
		int qtyLen = 4;
		int feat = 14;
		// V20/V30 record 47 shifts fields three columns right; V3.1 uses 5-digit quantities with
		// features from column 15.
		if ((data_.isV30() || data_.isV20()) && currentRecordType_ == 47)
		{
			after =	10;
			qty	= 13;
			feat = 17;
		}
		else if (data_.isV31())
		{
			qtyLen = 5;
			feat = 15;	
		}
		
		String name1 = inputLine_.get(3,4);
		String name2 = inputLine_.get(after,3);
		int quantity = inputLine_.getInteger(qty,qtyLen);
		createNewProduct(name1, name2, quantity);
		currentProduct().setIsSoftware();
		// System number data from 53 records exists only in V20/V30 files.
		if (data_.isV20() || data_.isV30())
		{
			currentProduct().setSystemNumberFlag(systemNumberFlagFromLast53Record_);
			currentProduct().setSystemNumber(systemNumberFromLast53Record_);
		}
		readFeaturesInProductRecord(feat,7,qtyLen);
	}


  private void read50()
  {
  	if (data_.isV31())
  	{
  		setCurrentProduct(null);
  	}
  }



	private void read53()
	{
		if((data_.isV20() || data_.isV30()) )
		{
			// A 53 record with a blank type-model is skipped entirely, so it neither changes the
			// SIU id nor the saved system number.
			String typeModel = inputLine_.get(5,4);
			if (typeModel.equals(""))
				return;
			// Each 53 after the first starts a new SIU and resets the sub-SIU id to 0.
			if(found53Record_)
			{
				currentSiuID_++;
			}
			found53Record_ = true;
			currentSubSiuID_ = 0;
			systemNumberFlagFromLast53Record_ = inputLine_.get(9, 1);
			systemNumberFromLast53Record_ = inputLine_.get(10,7);
			// A non-blank country code overrides the one from the header.
			String countryCode = inputLine_.get(17,3);
			if("".equals(countryCode)) 
			{}
			else  
				data_.setCountryCode(countryCode);
		}
	}



	private void read54()
	{
		if (currentProductExists())
		{
			String name1 = inputLine_.get(21,7);
			String name2 = inputLine_.get(28,9);
			// A name with a dash after its first character, or with one to three characters, is
			// blanked and so treated as no type-model.
			if (name1.indexOf("-") > 0)
				name1 = "";	// type-model is invalid -- probably due to bad Name2 or some such thing
				
			if (name1.length() < 4 && name1.length() > 0)
				name1 = "";

			String s = cleanUpSerialNumber(name2);
			// 1: serial number starting with "SN", 2: any other serial number
			int typeOfSerialNumber = 2;	
			if (s.indexOf("SN") == 0)
				typeOfSerialNumber = 1;
			
			String cpuSerialNumber = inputLine_.get(66, 9);
			cpuSerialNumber = cleanUpSerialNumber(cpuSerialNumber);
			
			String recordSubCode = inputLine_.get(9, 1);
			boolean productAlreadyInCfr = true;
			String newSerialNumber = inputLine_.get(51,3);
			
			CfrFeature newFeature = null;
			
			// When the subcode and CPU serial conditions hold and the CPU serial differs from the
			// cleaned serial, the product is marked for removal. The removal happens when the
			// current product is replaced or cleared, or at the end of the file.
			if ((!cpuSerialNumber.equals("") && !recordSubCode.equals("") ||
			 			recordSubCode.equals("D") || recordSubCode.equals("B"))		&&
			 			!cpuSerialNumber.equals(s))
			 {
			 	if(productAlreadyInCfr)
				{
					currentProductNeedsToBeDeleted_ = true;
				}
				else
					{
				 	currentProductNeedsToBeDeleted_ = false;
				}
			}
			
			// The first 54 with a blank type-model fills the product's own detail; V20/V30 also
			// take the serial, customer and CPU data from it.
			if (!found54RecordForCurrentProduct_ && name1.equals(""))
			{
				found54RecordForCurrentProduct_ = true;
				currentProduct().setPlaceConnectInstanceID(inputLine_.get(3,6));
				if(data_.isV20() || data_.isV30())
				{
					currentProduct().setSerialNumber(s);
					currentProduct().setTypeOfSerialNumber(typeOfSerialNumber);
					currentProduct().setCustomerNumber(inputLine_.get(44,7));
					currentProduct().setCpuType(inputLine_.get(62,4));
					currentProduct().setCpuSerialNumber(inputLine_.get(66,9));
				}
			}
			else
			{
				// Any other 54 adds a feature named by name1 unless the field at column 51 holds
				// "D".
				if((newFeature == null) && !newSerialNumber.equals("D") && (newFeature == null))
				{
					newFeature = currentProduct().getFeatureList().createNewFeature();
					newFeature.setName(name1);

				}
			
			if (inputLine_.get(3,6) == "" || newSerialNumber != "D")
			{	}
			else
			{
			}
		 }
		}
	}

	private void read55()
	{
		if (currentProductExists())
		{
			
		}
	}

	private void read56()
	{

	}

	private void read59()
	{
		
	}

	private void read78()
	{
		
	}
	

	private void read88()
	{
		if ((data_.isV20() || data_.isV30())  && currentProductExists())
		{
			// The cleaned serial is recorded as type 1 whether or not it begins with "SN".
			String serialNumber = inputLine_.get(3, 9);
				
			serialNumber = cleanUpSerialNumber(serialNumber);
			currentProduct().setSerialNumber(serialNumber);
			currentProduct().setTypeOfSerialNumber(1);	
		}
	}


	private void read89()
	{
		if(data_.isV20() || data_.isV30())
		{
			// A non-blank country code at column 97 replaces the current one.
			String countryCode = inputLine_.get(97,3);
			if(!countryCode.equals(""))
				data_.setCountryCode(countryCode);
		}
	} 


	private void read95()
	{
		// Only the first 95 record for each product is used; later ones are ignored until
		// resetProductFlags runs for a new product.
		if (data_.isV31() && !found95RecordForCurrentProduct_ && currentProductExists())
		{
			found95RecordForCurrentProduct_ = true;
			String serialNumber = inputLine_.get(20, 9);
				
			serialNumber = cleanUpSerialNumber(serialNumber);
			currentProduct().setSerialNumber(serialNumber);
			String s = serialNumber;
			// 1: serial number starting with "SN", 2: any other serial number
			int typeOfSerialNumber = 2;
			if (s.indexOf("SN") == 0)
				typeOfSerialNumber = 1;
			currentProduct().setTypeOfSerialNumber(typeOfSerialNumber);
				
			currentProduct().setOrderNumber(inputLine_.get(29, 9));
			currentProduct().setOriginalOrderNumber(inputLine_.get(38, 9));
			currentProduct().setSystemNumberFlag(inputLine_.get(50, 1));
			currentProduct().setSystemType(inputLine_.get(51, 4));
			currentProduct().setSystemNumber(inputLine_.get(55, 7));
			currentProduct().setSiuFlag(inputLine_.get(62, 1));
			currentProduct().setCpuType(inputLine_.get(63, 4));
			currentProduct().setCpuSerialNumber(inputLine_.get(67, 9));
			currentProduct().setCustomerNumber(inputLine_.get(76, 7));
			currentProduct().setCrad(inputLine_.get(83, 8));
			currentProduct().setInstallDate(inputLine_.get(91, 8));
			currentProduct().setProductStatus(inputLine_.get(99, 1));
			currentProduct().setSourceFlag(inputLine_.get(106, 1));
			currentProduct().setModelSequence(inputLine_.get(107, 1));
			currentProduct().setDescription(inputLine_.get(143, 60));

				// If we supposedly have a new SIU, reset subSIUID
			if ("1".equals(currentProduct().getSiuFlag()))
				currentProduct().setSubSiuID(0);

			// The data-level CRAD is taken from the first 95 record processed while it is still
			// empty.
			if ("".equals(data_.crad()))
				data_.setCrad(currentProduct().getCrad());
		}
	}

	private void read96()
	{
		if (data_.isV31() && currentProductExists())
		{
			String featureSerialNumber = inputLine_.get(3, 7);
			// A feature is matched by the 7 characters at column 3; with no match the record is
			// ignored and currentProductOrFeature_ is unchanged.
			CfrFeature matchingFeature = currentProduct().getFeatureList().find(featureSerialNumber);
			if (matchingFeature != null)
			{
				matchingFeature.setDescription(inputLine_.get(51, 60));
				currentProductOrFeature_ = matchingFeature;
			}
		}
	}

	private void read97()
	{

	}


  private void readFeaturesInProductRecord(int startPosition, int namePartSize, int quantityPartSize)
  {
  	// Defaults: no gap between name and quantity, and no varying part.
  	readFeaturesInProductRecord(startPosition, namePartSize, quantityPartSize, 0);
  }

  private void readFeaturesInProductRecord(int startPosition, int namePartSize, int quantityPartSize, int gapBetweenNameAndQuantity)
  {
  	readFeaturesInProductRecord(startPosition, namePartSize, quantityPartSize, gapBetweenNameAndQuantity, 0);
  }
  
  private void readFeaturesInProductRecord(int startPosition, int namePartSize, int quantityPartSize, int gapBetweenNameAndQuantity, int varyingPart)
  {
		//there can be more than one feature on a product record

		int namePart = startPosition;
		// Needs a current product, since its quantity is read below; each callee calls this right
		// after createNewProduct.
		int quantityPart = startPosition + namePartSize + gapBetweenNameAndQuantity;
		int parentQuantity = currentProduct().getQuantity();
		String singleFeatureName;
		do	//go through the features until we get to a Feature Name that's blank
		{	
			singleFeatureName = inputLine_.get(namePart, namePartSize);
			int singleFeatureQuantity;
			// A quantity size of 0 means the record has no feature quantities, and each feature
			// counts as 1.
			if (quantityPartSize != 0)
				singleFeatureQuantity = inputLine_.getInteger(quantityPart, quantityPartSize);
			else
				singleFeatureQuantity = 1;

			if(!singleFeatureName.equals(""))
			{
				// Each feature advances both positions by name, quantity, gap and varying part,
				// e.g. 7+5+0+0 = 12 columns per V3.1 feature.
				namePart += namePartSize + quantityPartSize + gapBetweenNameAndQuantity + varyingPart;
				quantityPart += namePartSize + quantityPartSize + gapBetweenNameAndQuantity	+ varyingPart;
				CfrFeature newFeature = currentProduct().getFeatureList().createNewFeature();
				newFeature.setName(singleFeatureName);	
				// Integer division spreads the total over the parent: a feature quantity of 6 on a
				// product of quantity 2 is stored as 3.
				if (parentQuantity > 1)		//don't divide by parent quantity if it's 0 or 1
					singleFeatureQuantity /= parentQuantity;
				newFeature.setQuantity(singleFeatureQuantity);
			}
		}
		while(!singleFeatureName.equals(""));	
		
	}


	// converts a six character MMDDYY date into YYYYMMDD
	private String dateConvertToY2K(String date)
	{
		// The date must have at least six characters or substring throws
		// StringIndexOutOfBoundsException; a non-numeric year throws NumberFormatException.
		String month = date.substring(0,2);
		String day = date.substring(2,4);
		String year = date.substring(4,6);
		
		// Years 70 to 99 become 19xx and 00 to 69 become 20xx, so "123199" gives "19991231" and
		// "010105" gives "20050101".
		if(Integer.parseInt(year) >= 70)
			year = "19" + year;	
		else
			year = "20" + year;

		date = year + month + day;
		return date;
	}
	
	private void scanForUserIdInCommentRecord()
	{
	}
}
