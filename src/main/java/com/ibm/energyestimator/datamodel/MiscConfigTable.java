package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.EstimatorJarInputStream;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** The MiscList object is used to hold other miscellaneous configuration
    information.
*/
public class MiscConfigTable extends ArrayList
{
	/** This MUST be but in every Serializable object.  It is used to determine whether
    the version of the object being saved matches the version being restored. If 
    incompatible changes are made in the object, this number MUST be changed.
    */
    private static final long serialVersionUID=1;
    
  protected static String copyright()
  {
    return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
  }


  public MiscConfigTable() {
  }
  
  public MiscConfigTable(int initialSize) {
    super(initialSize);
  }
  
  /**
   * Typed add so entries go in as MiscConfigEntry; getEntry and every finder cast each element to
   * MiscConfigEntry.
   */
  public final void add(MiscConfigEntry sc) {
    super.add(sc);
  }


	/** Get the nth MiscList entry
	@param n the index in the list
	@return the nth MiscList entry
	*/
	public final MiscConfigEntry getEntry(int n)
	{
	  return (MiscConfigEntry)get(n);
	}


  /**
   * Overwritten by the root element's "date" attribute when the table is read. DOM returns "" when
   * that attribute is absent.
   */
  public String tableCreationDate = "dummy";

	/** Read the misc configuration table from the jar resource */
  public void readTableAsResource(String workingDirectory, String fileName)
  {
    try
    {
      BufferedReader bufReader = null;
        
        // The jar is located from SystemTable's class, and the resource path inside it is
        // workingDirectory + "/" + fileName.
        String jarFileName = EstimatorJarInputStream.getJarfileName(SystemTable.class);
        bufReader = new BufferedReader(new
                    InputStreamReader(EstimatorJarInputStream.getInputStream(
                    jarFileName, workingDirectory+"/"+fileName)));

      // read in the whole file to a string
      StringBuilder goldenBuffer = new StringBuilder(65000);

      // readLine drops line terminators, so lines are joined with no separator between them.
      try
      {
        String tempString = bufReader.readLine();
        while (tempString != null)
        {
          goldenBuffer.append(tempString);
          tempString = bufReader.readLine();
        }
      }
      finally
      {
        // close the file
        bufReader.close();
      }

      // parse the file
      DOMParser parser = new DOMParser();

      parser.parse(new InputSource(new StringReader(goldenBuffer.toString())));
      Document doc = parser.getDocument();

      // The document's root element is the table root, so a leading comment or processing
      // instruction before it is skipped.
      Node miscTablesNode = doc.getDocumentElement();
      NodeList tableNodes = miscTablesNode.getChildNodes();
      
      Element dateElement = (Element)miscTablesNode;
      tableCreationDate = dateElement.getAttribute("date");
      
      
      MiscConfigEntry myEntry = null;
      for (int i = 0; i < tableNodes.getLength(); i++)
      {
        // Whitespace text and comments between entries are skipped. Each element child becomes one
        // entry, kept in document order.
        if (tableNodes.item(i) instanceof Element)
        {
          Element element = (Element)tableNodes.item(i);
          myEntry = new MiscConfigEntry();
          myEntry.restore(element);
          add(myEntry);
        }
      } // end for each entry
    } // end try
    catch (IOException e)
    {
      // Failures are only printed. Entries added before the failure stay in the table, and the
      // caller is not told.
      System.err.println("IO Exception reading ("+fileName+") system Tables");
    }
    catch (SAXException e)
    {
      System.err.println("SAX Exception reading ("+fileName+") system Tables");
      e.printStackTrace();
    }
    catch (Exception e)
    {
      System.err.println("Exception processing ("+fileName+") system Tables");
      e.printStackTrace();
    }
  }
  
  
  /** Find the misc table entry for the given system.
      @param theConfig system whose table entry we want, if known
      @return the table entry or null if none
  */
  public final MiscConfigEntry findEntry(BasicSystemConfig theConfig)
  {
      MiscConfigEntry miscConfigEntry=null;
      
      if(theConfig==null) {
          return null;
      }
      
      // The key is machine type and model joined by a hyphen; for example "1234" and "ABC" give
      // "1234-ABC".
      String mtm = theConfig.getMachineType()+"-"+theConfig.getOrderableMajorModel();
      
      for(int i=0;i<size();++i) {          
          MiscConfigEntry tempConfigEntry=(MiscConfigEntry)get(i);
          if(tempConfigEntry.getMtm().equals(mtm)) {
              miscConfigEntry=tempConfigEntry;
              // The scan stops at the first entry with this key whose feature codes include the
              // processor code. Otherwise the last entry with the key is returned, or null if no
              // entry has it.
              if(tempConfigEntry.getFeatureCodes().contains(
                      theConfig.getProcessorFeatureCode())) {
                  // feature code 7540 only matches the 32 core entry
                  if(!theConfig.getProcessorFeatureCode().equals("7540") || miscConfigEntry.getCoresMax() == 32) {
                      break;
                  }
              }
          }          
      }
      
      return miscConfigEntry;
  }

  /** Find the misc table entry for the given feature code.
  @param featureCode feature code whose table entry we want
  @return the matching entry, the last entry if none matches, or null if the table is empty
  */
  public final MiscConfigEntry findEntry(String featureCode)
  {
    int i;
    MiscConfigEntry miscConfigEntry = null;
    
    for (i = 0; i < size(); i++)
    {
        // Returns the first entry listing the code, else the last entry scanned, so a non-null
        // result does not prove a match.
        miscConfigEntry = (MiscConfigEntry)get(i);
        if (miscConfigEntry.getFeatureCodes().contains(featureCode)) 
        {
            break;
        }
    }
    
    return miscConfigEntry;
  }
  
  /** Find the misc table entry for the given turbocore feature code.
  @param featureCode feature code whose turbo mode table entry we want
  @return the matching entry, the last entry if none matches, or null if the table is empty
  */
  public final MiscConfigEntry findEntryTurboCore(String featureCode)
  {
    int i;
    MiscConfigEntry miscConfigEntry = null;
    
    for (i = 0; i < size(); i++)
    {
        miscConfigEntry = (MiscConfigEntry)get(i);
        // When nothing matches, the last entry is returned whether or not it is turbo enabled.
        if (miscConfigEntry.isTurboModeEnabled() && miscConfigEntry.getFeatureCodes().contains(featureCode)) 
        {
            break;
        }
    }
    
    return miscConfigEntry;
  }
  
  
  /**
   * Checks every entry's turbo core activation codes, not the feature codes used by
   * findEntryTurboCore.
   */
  public final boolean isTurboCoreCode(String featureCode) {
      int i;
    MiscConfigEntry miscConfigEntry = null;
    
    for (i = 0; i < size(); i++)
    {
        miscConfigEntry = (MiscConfigEntry)get(i);
        if (miscConfigEntry.getTurboCoreActivationFeatureCodes().contains(
                featureCode))
        {
            return true;
        }
    }
    return false;
  }

    /**
     * Checks every entry's core activation codes. Returns false on an empty table.
     */
    public final boolean isCoreActivationCode(String featureCode) {
        int i;
    MiscConfigEntry miscConfigEntry = null;
    
    for (i = 0; i < size(); i++)
    {
        miscConfigEntry = (MiscConfigEntry)get(i);
        if (miscConfigEntry.getCoreActivationFeatureCodes().contains(
                featureCode))
        {
            return true;
        }
    }
        return false;
    }

    
    
}
