package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents the Additional Features component of a configuration
 */
public class AdditionalFeatures extends LPARConfigObject {

    public final static String COPYRIGHT = "(C)Copyright Sample Vendor 2005";
    
    /**
     * Starts empty and is only ever replaced by a new list, so in practice it is never null.
     */
    private Vector<Part> partsVector = new Vector<Part>();

    /**
     * Constructor
     * 
     */
    public AdditionalFeatures() {
        super();
    }

    /**
     * Constructor
     * 
     * @param parts Parts
     */
    public AdditionalFeatures (Part[] parts) {
        setAdditionalFeatures (parts);
    }

    /** 
     * Returns the child objects; with the attributes object being the first object
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject#getChildren()
     */
    public Vector<Object> getChildren() {
        Vector<Object> objectVector = super.getChildren();
        if (partsVector != null) {
            objectVector.addAll(partsVector);
        }
        return objectVector;
    }

    /**
     * Does the Additional Features component have any children?
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject#hasChildren()
     */
    public boolean hasChildren() {
        boolean hasChildren = false;
        if ((partsVector != null) && (partsVector.size() > 0)) {
            hasChildren = true;
        }
        return hasChildren;
    }

    /**
     * Gets the Additional Features attributes
     * @return LPARConfigObjectAttributes
     */
    public com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes getAttributes() {
        return super.getAttributes();
    }

    /**
     * Sets the Additional Features attributes
     * @param attribs LPARConfigObjectAttributes
     */
    public void setAttributes(LPARConfigObjectAttributes attribs) {
        super.setAttributes(attribs);
    }

    /**
     * Returns all of the features
     * 
     * @return Part[]
     */
    public Part[] getFeatures() {
        Part[] parts = null;
        if (partsVector != null) {
            parts = partsVector.toArray(new Part[partsVector.size()]);
        } else {
            parts = new Part[0];
        }

        return parts;
    }
    
    /**
     * Get the quantity allocated for a given feature code
     * @param featureCode the feature code
     * @return the quantity allocated for the given feature code
     */
    public int getFeatureQuantity(String featureCode) {
    	int quantity=0;
        if (partsVector != null) {
        	Enumeration<Part> e = partsVector.elements();
        	while (e.hasMoreElements()) {
        		Part feature = e.nextElement();
        		if (feature.getName().equals(featureCode)) 
        			quantity += feature.getQuantity();
        	}
        }
        return quantity;
    }

    /**
     * Get the quantity existing for a given feature code
     * @param featureCode the feature code
     * @return the quantity existing for the given feature code
     */
    public int getNumFeatureExisting(String featureCode) {
    	int quantity=0;
        if (partsVector != null) {
        	Enumeration<Part> e = partsVector.elements();
        	while (e.hasMoreElements()) {
        		Part feature = e.nextElement();
        		if (feature.getName().equals(featureCode)) 
        			quantity += feature.getNumExisting();
        	}
        }
        return quantity;
    }

    /**
     * Returns all of the features that match a given name
     * 
     * @param name feature name to match
     * @return Part[]
     */
    public Part[] getFeaturesByName(String name) {
        Part[] parts = null;
    	if (partsVector != null) {
        	Vector<Part> partsOfType = new Vector<Part>();

        	Enumeration<Part> e = partsVector.elements();
        	while (e.hasMoreElements()) {
        		Part feature = e.nextElement();
        		if (feature.getName().equals(name)) partsOfType.add(feature);
        	}
        	if (partsOfType.size()>0) {
        		parts = partsOfType.toArray(new Part[partsOfType.size()]);
        	}
        }
        return parts;
    }

    /**
     * Sets the features
     * 
     * @param parts Part[]
     */
    public void setAdditionalFeatures(Part[] parts) {
        partsVector = new Vector<Part>();
        
        if (parts != null) {
            for (int index=0; index<parts.length; index++) {
                partsVector.add(parts[index]);
            }
        }
    }

    /**
     * Add a feature
     * @param featureCode Feature code
     * @param quantity Quantity of the feature code
     * @param numExisting Number existing of the feature code
     * @throws ConfigException 
     */
    public void addFeature (String featureCode, int quantity, int numExisting) throws ConfigException {

    	// A MiscPart carries the whole quantity in a single part; every other feature
    	// gets one part per unit, and each Package also takes one of the existing count.
    	while (quantity>0) {
    		String classType = LPARConfigProperties.getProperties().getClass(featureCode);
    		Part part = PartFactory.buildNonPlaceablePart (featureCode, classType);
    		if (part instanceof MiscPart) {
    			((MiscPart)part).setQuantity(quantity);
    			part.setNumExisting(numExisting);
    			quantity=0;
    		} else if (part instanceof Package) {
    			if (numExisting>0) {
    				part.setNumExisting(1);
    				numExisting--;
    			}
    			quantity--;
    		} else {
    			quantity--;
    		}
    		
    		if (partsVector == null) partsVector = new Vector<Part>();
    		partsVector.add(part);
    	}       
    }

    /**
     * This method will remove the specified feature code.
     * 
     * @param part Part
     * @return boolean              True if the part was removed or false if part was not found
     */
    public boolean removeFeature (Part part) {
        boolean featureRemoved = false;
        int index = -1;

        if ((index = partsVector.indexOf(part)) >= 0) {
        	partsVector.remove(index);
            featureRemoved = true;
        }

        return featureRemoved;
    }

}
