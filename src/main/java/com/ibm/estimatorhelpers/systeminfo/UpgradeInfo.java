package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used to contain simple upgrade information. 
 * An UpgradeInfo object consists simply of a system to which
 * it is upgradable, an upgrade type, and possibly an expiration date. 
 *
 */
public class UpgradeInfo {
/**
 * Fields can be null only through the three-argument constructor. The getters then return an empty
 * string, but toString returns id as it is.
 */
private String id;
private String upgradeType;
private String expirationDate;

/** This field contains the xml node name used to refer to this type in 
 *  SystemInfo* xml and export files.
 */
public final static String NODE_NAME = "UpgradeInfo";
/** 
 * Returns the common copyright string.
*/
protected static String copyright()
{
   return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
}

/**
 * This attribute is used to define the ID to which the system is upgradable.
 */
private static final String TO_SYSTEM_ATTRIBUTE = "to";

/**
 * This attribute is used to determine the upgrade type of the upgrade.
 */
private static final String UPGRADE_TYPE_ATTRIBUTE = "type";

/**
 * This attribute is used to determine when the upgrade expires. This defaults to an empty
 * string if it is not provided.
 */
private static final String EXPIRATION_DATE_ATTRIBUTE = "expirationDate";

/**
 * A simple constructor that creates an UpgradeInfo object and
 * initializes its values to default strings.
 */
public UpgradeInfo() {
        // Empty strings rather than null, so the getters and hashCode start from a non-null value.
        id = "";
        upgradeType = "";
        expirationDate = "";
}
/**
 * A simple constructor that creates an UpgradeInfo object.
 * @param newID The ID and/or machine type/model associated with the upgrade.
 * @param newUpgradeType A string identifying the type of upgrade.
 * @param newExpirationDate If this upgrade can expire, then what is the date associated with it's expiration.
 */
    public UpgradeInfo(String newID, String newUpgradeType, String newExpirationDate) {
        id = newID;
        upgradeType = newUpgradeType;
        expirationDate = newExpirationDate;
    }
    /**
     * This method returns the id of the upgrade.
     * @return the string which identifies the upgradable system.
     */
        public final String getID() {
           if ( id != null ) {
              return id;
           } else {
              return "";
           }
    }
    
    /**
     * This method returns the type of the upgrade.
     * @return the type of upgrade.
     */    
     public final String getUpgradeType() {
        if ( upgradeType != null ) {
           return upgradeType;
        } else {
           return "";
        }
    }
	
    /**
     * This method returns the date on which this upgrade expires, e.g., stops working.
     * @return the date of expiration, which is an empty string if the upgrade does not expire.
     */
    public final String getExpirationDate() {
       if (expirationDate != null ){
          return expirationDate;
       } else {
          return "";
       }   
    }
    /**
     * This method converts this upgrade object to is printable name. This name is same as its ID.
     * @return the ID of the system that it upgrades to.
     */
    public String toString() {
	   return id;
    }
    /**
     * Restores an object instance from an XML Node.
     * @param xmlNode The xml Node to be used to restore the information,
     * if the node is not for UpgradeInfo nothing will occur.
     */
    public final void restore(Node xmlNode) {
	    // A node that is not an Element throws ClassCastException here.
	    Element e = (Element)xmlNode;

	    String tempName = e.getNodeName();

	    // Other node names are ignored, and all fields keep their earlier values.
	    if ( tempName.equals(NODE_NAME))
	    {

	        String tempValue = null;
			/* Get and set the api properties */
	        tempValue = e.getAttribute(TO_SYSTEM_ATTRIBUTE);
            if ( (tempValue != null) && (tempValue.length() > 0 ) ) {
	            id = tempValue;
            } else {
	            // Missing attributes become empty strings, so an object after restore never holds
	            // null.
	            id = "";
            }
            tempValue = e.getAttribute(UPGRADE_TYPE_ATTRIBUTE);
            if ( (tempValue != null) && (tempValue.length() > 0 ) ) {
     	        upgradeType = tempValue;
            } else {
     	        upgradeType = "";
            }
            tempValue = e.getAttribute(EXPIRATION_DATE_ATTRIBUTE);
            if ( (tempValue != null) && (tempValue.length() > 0 ) ) {
          	    expirationDate = tempValue;
            } else {
        	   expirationDate = "";
            }
         }

    }
    /**
     * This method generates XML which can be used to recreate the UpgradeInfo object.
     * @param saveInterface The interface object for storing the XML.This object indicates
     * where the writer is in the XML definition and provides the necessary functions to
     * write the XML fro the object.
     */
     public void contributeDefinition(XMLPageSaveLike saveInterface)
	 {
        saveInterface.startNodeWithAttributes(NODE_NAME);
        saveInterface.addAttribute(TO_SYSTEM_ATTRIBUTE, getID());
        saveInterface.addAttribute(UPGRADE_TYPE_ATTRIBUTE, getUpgradeType());
        // Only dates of two or more characters are written. An empty or one-character date leaves
        // the attribute out, and restore then reads it as empty.
        if ( getExpirationDate().length() > 1 ) {
           saveInterface.addAttribute(EXPIRATION_DATE_ATTRIBUTE, getExpirationDate());
         }
        // Closed as an empty element, so no child content follows the attributes.
        saveInterface.append(" />");
	 }

	/**
     * This method returns true if another UpgradeInfo object upgrades to the same system,
     * i.e. both have the same ID. The upgrade type and expiration date are not compared.
     * @param obj Another UpgradeInfo object against which to compare this one
     * @return True if the IDs are equal, false otherwise.
     */	 
    public boolean equals(final Object obj)
    {
		// Only id is compared; two upgrades to the same system with different types or dates are
		// equal.
		if ( obj instanceof UpgradeInfo ) {
           UpgradeInfo UI = (UpgradeInfo)obj;
           /* The field "id" could be null; only one of the two being null means not equal. */
           if ( (id != null ) && ( UI.id == null ))
           { 
               return false;    
               
           }   
           if (( id == null ) && (UI.id != null ))
           { 
               return false;    
               
           }
           
          
        /* Only compare when both aren't null; if both are null they are equal. */ 
           if (( id != null ) && (!id.equals(UI.id))) 
           { 
              return false;    
              
           }
          
          return true;

		} /* end if obj is UpgradeInfo object */
        return false;
	}

    /* Hash code consistent with equals.
     * 
     * @return the hashCode of this object
     */
   public int hashCode() {
      // getID maps null to the empty string, so equal objects always share a hash code.
      return getID().hashCode();
   }

}
