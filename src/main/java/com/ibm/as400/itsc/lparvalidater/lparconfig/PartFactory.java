package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

/**
 * This class provides a variety of static methods that can be used to easily
 * create parts without much actual work by other methods in the LPARbuilder.
 * Use this class whenever possible to create parts.
 */
public class PartFactory {
	
	/**
	 * Only static builders; no instance state.
	 */
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

	/**
	 * Builds an embedded part given feature code and slot location arguments.
	 * If the incorrect information is given, then a ConfigException will be thrown.
	 * This method will also add the Port objects into the part.
	 * @param theFC The feature code of the part to build.
	 * @param theTowerName The name of the tower containing the part.
	 * @param theSlotName The name of the slot containing the part.
	 * @param theLVTClassName The class name to use if the feature code does not map to a single class.
	 * @throw ConfigException If not enough arguments are used to build the part.
	 * @return The part.
	 */
	public static Part buildEmbeddedPart(String theFC, String theTowerName,
		 String theSlotName, String theLVTClassName) throws ConfigException {
		// Make sure we were given a feature code.
		if (theFC == null) {
			throw new ConfigException("Cannot build Part with a null feature code.");
		}
		
		String actualClassName;
		LPARConfigProperties props = LPARConfigProperties.getProperties();
		
		// make sure this is an embedded slot
		if ( !(props.isEMBIOA(theFC) || theFC.equals("EUSB")) ) {
			throw new ConfigException("Cannot build embedded part with feature code: " + theFC);
		}
		
		// Try to get the class name from the feature code first.
		actualClassName = LPARConfigProperties.getProperties().getClass(theFC);
		
		// see if an embedded card
		if (actualClassName.indexOf(" ") != -1) {
  		/* 
  		 * The feature code maps to more than one class name, so the LVT class name
  		 * has to be used instead.
  		 */
			if (theLVTClassName == null) {
				// The user did not specify the virtual device type.
				throw new ConfigException("Cannot build embedded part with LVT class name: " + theLVTClassName);
			}
			// A space in the mapped class name means several classes share this feature code, so
			// the caller's LVT class name picks one.
			actualClassName = theLVTClassName;
		}
		
		Part part = instantiatePart(theFC, actualClassName);
		
		if (part == null) {
			throw new ConfigException("Could not build Part.");
		}
		
		// Add ports if the tower and an MTM slot name are known
		if (theTowerName != null && theSlotName != null && theSlotName.indexOf("_") != -1) {
			String[] theStampNames = null;
			String[] theLogicalNames = null;
			// HEA ports come from the Ethernet tables, always with the i5/OS-only flag off,
			// whatever the slot.
			if (part instanceof HEA) {
				theStampNames = props.getStampedPortNamesForEthernetIOA(theFC, false);
				theLogicalNames = props.getLogicalPortNamesForEthernetIOA(theFC, false);
			} else {
				// The split is at the first underscore, e.g. "9404_810-7" gives MTM "9404" and
				// model "810-7".
				String theMTM = theSlotName.substring(0, theSlotName.indexOf("_"));
				String theModel = theSlotName.substring(theSlotName.indexOf("_")+1);
				String theRealSlotName = props.getRealSlotName(theSlotName, theTowerName);
				// A MTM slot name, such as: 9404_810-7
				theStampNames = props.getStampedPortNamesForMTM(theMTM, theModel, theRealSlotName);
				theLogicalNames = props.getLogicalPortNamesForMTM(theMTM, theModel, theRealSlotName);
			}
			// add ports
			addPortsToPart(part, theStampNames, theLogicalNames);
		}
		
		
		return part;
	}
	
	/**
	 * Creates a non-placeable part.
	 * @param featureCode The feature code for the non-placeable part.
	 * @param className The class name of the non-placeable part.
	 * @return The non-placeable part.
	 * @throws ConfigException If the part cannot be built for any reason.
	 */
	public static Part buildNonPlaceablePart(String featureCode, String className) throws ConfigException {
		if (featureCode == null) {
			throw new ConfigException("Cannot build non-placeable Part with a null feature code.");
		}
		if (className == null) {
			throw new ConfigException("Cannot build non-placeable Part with a null class name.");
		}
		
		Part part = instantiatePart(featureCode, className);
		
		if (part == null) {
			throw new ConfigException("Could not build Part.");
		}
		
		return part;
	}
	
	/**
	 * Builds a part given both the feature code and class name. If the incorrect information is given,
	 * then a ConfigException will be thrown. This method will also add the Port objects
	 * into the part.
	 * @param theFC The feature code of the part to build.
	 * @param theClassName The class name of the part to build.
	 * @return The part.
	 * @throw ConfigException If not enough arguments are used to build the part.
	 */
	public static Part buildPart(String theFC, String theClassName) throws ConfigException {
		// Make sure we were given values for our two parameters.
		if (theFC == null) {
			throw new ConfigException("Cannot build Part with a null feature code.");
		}
		if (theClassName == null) {
			throw new ConfigException("Cannot build Part with a null class name.");
		}
		
		// This can not be an embedded device (use a different method)
		LPARConfigProperties props = LPARConfigProperties.getProperties();
		// Embedded feature codes must go through buildEmbeddedPart, which also resolves LVT class
		// names and slot-based ports.
		if (props.isEMBIOA(theFC)) {
			throw new ConfigException("Cannot build part with embedded feature code: " + theFC);
		}
		
		// Create the part and add ports if necessary
		Part part = instantiatePart(theFC, theClassName);
		if (part == null) {
			throw new ConfigException("Could not build Part.");
		}
		
		// Add the ports
		if(theClassName != null){
			// The i5/OS-only flag selects which Ethernet port naming table applies.
			boolean i5OSOnlyPart = props.isI5OSOnlyPart(theClassName);
			String[] theStampNames = props.getStampedPortNamesForEthernetIOA(theFC, i5OSOnlyPart);
			String[] theLogicalNames = props.getLogicalPortNamesForEthernetIOA(theFC, i5OSOnlyPart);
			addPortsToPart(part, theStampNames, theLogicalNames);
		}
		
		return part;
	}
	

	/**
	 * Adds the stamped and logical names to the part.
	 * @param part The part to add the ports to.
	 * @param stampNames The stamp names.
	 * @param logicalNames The logical names.
	 */
	private static void addPortsToPart(Part part, String[] stampNames, String[] logicalNames) {
		// Add ports as necessary
		if (logicalNames != null) {
			// Logical names set the port count. Stamp names are optional per position: with 3
			// logical and 2 stamp names, the third port has no stamped name, and extra stamp names
			// are ignored.
			for (int i=0; i<logicalNames.length; i++) {
				Port port = new Port();
				if (stampNames != null && i < stampNames.length) {
					// This port has a stamp name in addition to a logical name.
					port.setStampedName(stampNames[i]);
				}
				port.setLogicalName(logicalNames[i]);  // set both the logical and default name
				// The display name defaults to the logical name.
				port.setName(logicalNames[i]);
				part.addPort(port);
			}
		}
	}
	
	/**
	 * Instantiates a part based on FC and class name.
	 * @param featureCode The FC.
	 * @param className The class name. Should already have its package stripped if necessary.
	 * @return The part.
	 * @throws ConfigException If the part could not be created.
	 */
	private static Part instantiatePart(String featureCode, String className) throws ConfigException {
		
		Part part = null;
		
		// Try to instantiate the part given its class name.

		try {
        	// The class is looked up by simple name in this package only. Any exception in this
        	// block, including from getDescription or initValidatersByName, is reported as an
        	// unknown part type.
        	Part temp = (Part)Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig." + className).newInstance();
			// Success! We have a part. Now get a description for it.
			part = temp;
			// The feature code becomes the part's name, so two parts with the same feature code
			// are equal under Part.equals.
			part.setName(featureCode);
			String description = null;
			description = LPARConfigProperties.getProperties().getDescription(featureCode, className);
			part.setDescription(description);
			part.initValidatersByName();
		} catch (Exception e) 
		{
			throw new ConfigException("No such part type: " + className);
		}
        return part;
	}

}
