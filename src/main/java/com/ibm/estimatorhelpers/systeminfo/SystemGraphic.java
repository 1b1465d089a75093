package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;
import com.ibm.estimatorhelpers.stringservices.Replace;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * This class contains methods needed to save, store and represent a
 * System Graphic.
 * A system graphic is just a pointer to a graphic file.
 *
 */
public class SystemGraphic {

   /** 
    * The name of the node found in the workload definition XML for this object.
	*/
    public static final String NODE_NAME = "SystemGraphic";

    /**
     * Returns the common copyright string.
     */
    protected static String copyright()
    {
       return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
    }

    /**
     * Null only after restore reads an empty or missing fileName attribute; the constructor uses
     * "NONE" instead.
     */
    private String fileName = null;
    /**
     * There is no range check: restore and setHeight accept any int, including zero and negative
     * values.
     */
    private int height;
    /**
     * The literal text "null" marks "no URL"; hasSystemInfoURL treats it the same as a real null.
     */
    private String systemInfoURL = null;
    

    /**
     * restore and contributeDefinition share these attribute names, so renaming one changes both
     * reading and writing.
     */
    private static final String FILENAME_ATTRIBUTE = "fileName";
    private static final String HEIGHT_ATTRIBUTE = "height";
    private static final String SYSTEM_INFO_URL_ATTRIBUTE = "systemInfoURL";


    /** The default constructors, which initializes the fileName to "NONE",
     * and the height to 100.
     */
    public SystemGraphic() {
       setFileName("NONE");
       setHeight(100);
       setSystemInfoURL("null");
    } 
/**
 * returns the file name used in this system graphic.
 * @return the file name of the graphic
 */
    public final String getFileName() {
       return fileName;
    }

/**
 * This method is used to restre an object instance from an XML Node,
 * in this case a Node object
 * @param xmlNode
 */  

    public final void restore(Node xmlNode) {

       // A node that is not an Element throws ClassCastException here.
       Element e = (Element)xmlNode;
       String tempName = e.getNodeName();

       // Any other node name is ignored, and every field keeps its earlier value.
       if ( tempName.equals(NODE_NAME) )
       {
          String tempValue = null;
          /* Get and set the api properties */
          tempValue = e.getAttribute(FILENAME_ATTRIBUTE);
          if ( (tempValue != null) && (tempValue.length() > 0 ) ) {
             setFileName(tempValue);            
          } else {
             setFileName(null);
          }   
           
          tempValue = e.getAttribute(HEIGHT_ATTRIBUTE);
          if ( (tempValue != null) && (tempValue.length() > 0 ) ) {
             // A non-numeric height throws NumberFormatException after fileName has already been
             // set.
             setHeight(Integer.parseInt(tempValue));
          } else {
             setHeight(100);
          }   
          tempValue = e.getAttribute(SYSTEM_INFO_URL_ATTRIBUTE);
          if ( (tempValue != null) && (tempValue.length() > 0 ) ) {
              setSystemInfoURL(tempValue);
           } else {
              // This resets to the "null" marker rather than keeping the old value, so a missing
              // attribute always clears an earlier URL.
              setSystemInfoURL("null");
           }   
       }
    }


/** 
 * This method is used to store the definition of this Java Object as a set of tags.
 * @param saveInterface The interface used to generate the xml node definition.
 */
    public void contributeDefinition(XMLPageSaveLike saveInterface) {

        saveInterface.startNodeWithAttributes(NODE_NAME);
        saveInterface.addAttribute(FILENAME_ATTRIBUTE, getFileName());
        saveInterface.addAttribute(HEIGHT_ATTRIBUTE, getHeight());
        // Without a URL the attribute is left out, which restore reads back as the "null" marker.
        if (hasSystemInfoURL()) {
           // Only the written text goes through Replace; the stored URL string is unchanged.
           saveInterface.addAttribute(SYSTEM_INFO_URL_ATTRIBUTE, Replace.ELIMINATE_AMPERSAND(getSystemInfoURL()));
        }
        saveInterface.append(" />");
    }

    /**
    * This method restores the filename.
    * @param s_name restores the filename.	*/
    public final void setFileName(String s_name) {
       fileName = s_name;
    }

/**
 * returns the height associated with this system graphic.
 * @return the height
 */
    public final int getHeight() {
       return height;
    }

    /**
     * sets the height associated with this object.
     * @param i_value the height associated with this Object.
     */
        public final void setHeight(int i_value) {
           height = i_value;
        }

    /**
	 * Returns the String representation of the system graphic. This
	 * consists of the term "System Graphic" folloed by the file name and then
     * the height.
     *
     * @return the string value.
     */

    public String toString() {
      StringBuilder sb;

      // For fileName "a.gif" and height 100 this gives "System Graphic:a.gif:100"; the URL is not
      // included.
      sb = new StringBuilder("System Graphic"); 
      sb.append(":");
      sb.append(fileName);
      sb.append(":");
      sb.append(height);
      return sb.toString();
    }

	/**
	 * Returns the URL that is to be displayed when the user clicks on this system's
	 * image.
	 * @return the URL.
	 */
	 public final String getSystemInfoURL() {
	  return systemInfoURL;
   }

    /**
      * This method is used to set the URL that is to be dispolayed when the
      * image is clicked on.
      * @param url the URL to be associated with the image.
      */
    public final void setSystemInfoURL(String url) {
        systemInfoURL = url;
    }

    
    
    /**
     * Tells the caller if this object has a SystemInfoURL
     * @return true if there is a URL associated with this system graphic
     */
    public final boolean hasSystemInfoURL() {
       // True only for a non-null URL that is not the text "null".
       if  ( !((systemInfoURL == null ) ||
               (systemInfoURL.equals("null"))))
       {
          return true;
       }
       return false;    
     }
    
    /** This method is used to determine if another object is the same as this one.
     * @param obj The object to compare this java object against.
     * @return true if the objects compare as all equal, false otherwise.
    */
     public boolean equals(final Object obj){
        if ( obj == null ) {
           return false;
        }
        // Equal exactly when inequalityReason returns an empty string.
        String reason = inequalityReason(obj);

        if ( reason.length() > 0 )
        {
            return false;
        }
        return true;
    }
    /** 
     * This method is used to determine the reason that two java objects are 
     * not equal to one another.
     * @param obj an object to compare this one against. If this is not an instance of this JavaObject then
     * an error will be returned.
     * @return Returns an empty string if the 2 objects are equal or an indication of the problem if
     * they are not.
     */
      public String inequalityReason(final Object obj) {
         StringBuilder sb;
         // A String argument matches on toString text alone, so two graphics that differ only in
         // URL both equal the same string.
         if(obj instanceof String) {
             if (toString().equals((String)obj) ) {
                return "";
             }
             return "StringCompare";
          } /* end if it was a string compare */
         /* If its not a string compare then we should be comparing 2 objects of a particular type */
         if ( obj instanceof SystemGraphic ) {
            sb = new StringBuilder();
            SystemGraphic sgObj = (SystemGraphic)obj;
            // All three comparisons run on every call; an empty result means none of them added
            // text.
            ComparisonHelpers.attributeComp(sb, NODE_NAME, FILENAME_ATTRIBUTE, getFileName(), sgObj.getFileName());
            ComparisonHelpers.attributeComp(sb, NODE_NAME, HEIGHT_ATTRIBUTE, getHeight(), sgObj.getHeight());
            ComparisonHelpers.attributeComp(sb, NODE_NAME, SYSTEM_INFO_URL_ATTRIBUTE, getSystemInfoURL(), sgObj.getSystemInfoURL());
            return sb.toString();
          
        } /* end of if (obj instanceof SystemGraphic) */
        return "Wrong object Type passed in";
    }
}
