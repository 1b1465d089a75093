package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Host Ethernet Adapter (HEA) device, holding HostEthernetAdapterPortGroup
 * and EthernetPort children.
 */
public class HostEthernetAdapter extends Device {
	
	//The 'Type' for this CSDMLBean
	public static final String TYPE = "Device:HostEthernetAdapter";
	
	//Display copyright statement; not meant for external use
	protected static String copyright() {
		return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
	}
	
	
	//Enum values for 'exists' property 
	public static String EXISTS_OEM = new String("OEM");
	/**
	 * Filled once at class initialisation: these fields are public and not final, and reassigning
	 * one later does not change the list used for validation.
	 */
	public static String EXISTS_IBM = new String("IBM");
	public static String EXISTS_OWN = new String("OWN");
	private static ArrayList EXISTS_EnumValues = new ArrayList();
	static {
		EXISTS_EnumValues.add(EXISTS_OEM);
		EXISTS_EnumValues.add(EXISTS_IBM);
		EXISTS_EnumValues.add(EXISTS_OWN);
	}
	
	/**
	 * Get this Property enumeration types
	 */
	public static List EXISTS_EnumValues() {
		
		// Returns a shallow copy, so callers cannot add to or remove from the list that the setter
		// and validate check against.
		return (List) EXISTS_EnumValues.clone();
	}
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * an assigned number; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in 
	 * @pre dataStore != null
	 * @throws ValidationException
	 */
	public HostEthernetAdapter(DataStore dataStore) throws ValidationException {
		
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * the provided CSDML ID; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in 
	 * @param id - The CSDML ID to assign to the CSDMLBean 
	 * @pre dataStore != null
	 * @pre id != null
	 * @throws ValidationException
	 */
	public HostEthernetAdapter(DataStore dataStore, String id)  throws ValidationException {
		
		super(dataStore, TYPE, id);
	}
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * the provided id; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in; can't be null
	 * @param type - The Type of this object 
	 * @param id - The CSDML ID to assign to the CSDMLBean 
	 * @pre dataStore != null
	 * @pre type != null
	 * @pre id != null
	 * @throws ValidationException
	 */
	HostEthernetAdapter(DataStore dataStore, String type, String id)  throws ValidationException {
		
		super(dataStore, type, id);
	}
	
	/**
	 * Add a HostEthernetAdapterPortGroup child to this object	  
	 * Occurs [1..2] times 
	 * @param hostEthernetAdapterPortGroup - the child object
	 * @pre hostEthernetAdapterPortGroup != null
	 * @throws IndexOutOfBoundsException
	 */
	public void addChild_HostEthernetAdapterPortGroup(HostEthernetAdapterPortGroup hostEthernetAdapterPortGroup) {
			
		// Admissible values [1..2]		
		if (this.validateInSetters()) {
		    
			// The limit is enforced only when validateInSetters() is true; otherwise the add
			// always goes through, and validate reports the count later. With 2 existing children,
			// a third add throws. The "HostEthernetAdapterPortGroup" literal must match the getter
			// and validate.
			List children = super.getChildren(HostEthernetAdapterPortGroup.CATEGORY, "HostEthernetAdapterPortGroup");
			if (children != null && children.size() >= 2) {
			
				// This is an unchecked exception, unlike the ValidationException thrown by the
				// property setters.
				throw new IndexOutOfBoundsException("Max Occurs [2] for Child Hardware:HostEthernetAdapterPortGroup has been exceeded.");
			}
		}
		super.addChild(hostEthernetAdapterPortGroup);	 
	}
	
	/**
	 * Get the HostEthernetAdapterPortGroup child(ren) for this object
	 * [Cardinality 1..2]	 
	 * @return List of HostEthernetAdapterPortGroup children for this object
	 */
	public List getChildren_HostEthernetAdapterPortGroup() {
		
		return super.getChildren(HostEthernetAdapterPortGroup.CATEGORY, "HostEthernetAdapterPortGroup");
	}
	
	/**
	 * Add a EthernetPort child to this object	  
	 * Occurs [1..4] times 
	 * @param ethernetPort - the child object
	 * @pre ethernetPort != null
	 * @throws IndexOutOfBoundsException
	 */
	public void addChild_EthernetPort(com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort ethernetPort) {
			
		// Admissible values [1..4]		
		if (this.validateInSetters()) {
		    
			// This is the logicalEntity EthernetPort, fully qualified because this package has its
			// own EthernetPort class.
			List children = super.getChildren(
					com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort.CATEGORY, 
					"EthernetPort"
			);
			// The check happens before adding, so with 4 children present the fifth add throws.
			// When setter validation is off, no limit applies here.
			if (children != null && children.size() >= 4) {
			
				throw new IndexOutOfBoundsException("Max Occurs [4] for Child LogicalEntity:EthernetPort has been exceeded.");
			}
		}
		super.addChild(ethernetPort);	 
	}
	
	/**
	 * Get the EthernetPort child(ren) for this object
	 * [Cardinality 1..4]	 
	 * @return List of EthernetPort children for this object
	 */
	public List getChildren_EthernetPort() {
		
		return super.getChildren(
				com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort.CATEGORY, 
				"EthernetPort"
		);
	}
	
	/**
	 * Get the 'exists' SystemObject property for this object 
	 * Admissible values [0..1] in enumeration {OEM, IBM, OWN}
	 * @return value for Property
	 */
	public String getPropValue_exists() {
		
		// Returns null when exists was never set, and only the first value otherwise.
		List values = super.getPropertyValues("exists");
		if ( values == null) {
					
			return null;
		}
		return (String) values.get(0);	  	
	}	
	
	/**
	 * Set the 'exists' attribute for this object
	 * Admissible values [0..1] in enumeration {OEM, IBM, OWN}
	 * @param exists - the value to set for this attribute
	 * @pre exists.equals (EXISTS_OEM) || exists.equals (EXISTS_IBM) || exists.equals (EXISTS_OWN) 
	 * @post exists will be set for this object
	 * @throws ValidationException
	 */
	public void setPropValue_exists(String exists) throws ValidationException {
		
		// EXISTS restricted to enumerated values			
		if (this.validateInSetters() && !EXISTS_EnumValues.contains(exists) ) {
			
			throw new ValidationException(exists + " is not a valid value for property 'exists'. Valid values include " + EXISTS_EnumValues + ".");
		}
	    super.removeProperty("exists");
		super.addPropertyValue("exists", exists);		
	}
	
	/**
	 * Get the 'deviceClass' SystemObject property for this object 
	 * Admissible values [0..1] 
	 * @return value for Property
	 */
	public String getPropValue_deviceClass() {
		
		List values = super.getPropertyValues("deviceClass");
		if ( values == null) {
					
			return null;
		}
		return (String) values.get(0);	  	
	}	
	
	/**
	 * Set the 'deviceClass' attribute for this object
	 * Admissible values [0..1] 
	 * @param deviceClass - the value to set for this attribute
	 * @post deviceClass will be set for this object
	 * @throws ValidationException
	 */
	public void setPropValue_deviceClass(String deviceClass) throws ValidationException {
		
	    // Removal first keeps a single value. deviceClass and adapter_identifier are not checked
	    // against any list.
	    super.removeProperty("deviceClass");
		super.addPropertyValue("deviceClass", deviceClass);		
	}
	
	/**
	 * Get the 'adapter_identifier' SystemObject property for this object 
	 * Admissible values [0..1] 
	 * @return value for Property
	 */
	public String getPropValue_adapter_identifier() {
		
		List values = super.getPropertyValues("adapter_identifier");
		if ( values == null) {
					
			return null;
		}
		return (String) values.get(0);	  	
	}	
	
	/**
	 * Set the 'adapter_identifier' attribute for this object
	 * Admissible values [0..1] 
	 * @param adapter_identifier - the value to set for this attribute
	 * @post adapter_identifier will be set for this object
	 * @throws ValidationException
	 */
	public void setPropValue_adapter_identifier(String adapter_identifier) throws ValidationException {
		
	    super.removeProperty("adapter_identifier");
		super.addPropertyValue("adapter_identifier", adapter_identifier);		
	}
	
	/**
	 * Validate this class and all heirarchical children to verify
	 * this object is properly configured and return any errors encountered in the provided ValidationException container
	 * @param alreadyValidated - a Set of String ids of CSDMLBeans that have already been validated
	 * @param errors - a ValidationException container in which all known validation errors should be added
	 * @pre alreadyValidated != null
	 * @pre errors != null
	 */
	public void validate(Set alreadyValidated, ValidationException errors) {
		
		// Checks child HostEthernetAdapterPortGroup allowable number of children
		if(!alreadyValidated.contains("c-Hardware:HostEthernetAdapterPortGroup")) {
		
			// Reported here even when the setter skipped its check: none or null gives MinOccurs,
			// and 3 gives MaxOccurs.
			List children = super.getChildren(HostEthernetAdapterPortGroup.CATEGORY, "HostEthernetAdapterPortGroup");
			// Admissible values [1..2]
			if ( children == null || children.size() < 1) {				
				errors.addExceptionMessage(this, "MinOccurs[1] for Child Hardware:HostEthernetAdapterPortGroup has not been met.");
			}			
			if ( children != null && children.size() > 2) {
				errors.addExceptionMessage(this, "MaxOccurs[2] for Child Hardware:HostEthernetAdapterPortGroup has been exceeded.");
			}
			alreadyValidated.add("c-Hardware:HostEthernetAdapterPortGroup");
		}
		// Checks child EthernetPort allowable number of children
		if(!alreadyValidated.contains("c-LogicalEntity:EthernetPort")) {
		
			// This check is keyed "c-LogicalEntity:EthernetPort", matching the logicalEntity class
			// used in the add and get methods.
			List children = super.getChildren(com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort.CATEGORY,
					"EthernetPort");
			// Admissible values [1..4]
			if ( children == null || children.size() < 1) {				
				// At least one EthernetPort child is required.
				errors.addExceptionMessage(this, "MinOccurs[1] for Child LogicalEntity:EthernetPort has not been met.");
			}			
			if ( children != null && children.size() > 4) {
				errors.addExceptionMessage(this, "MaxOccurs[4] for Child LogicalEntity:EthernetPort has been exceeded.");
			}
			alreadyValidated.add("c-LogicalEntity:EthernetPort");
		}
		// Checks attribute allowable number of values
		// exists
		if (!alreadyValidated.contains("p-exists")) {
	
			// The exists checks repeat the setter's rules, so values added while
			// validateInSetters() was false are caught here.
			List valueList = super.getPropertyValues("exists");		
			// Attribute is optional
			if (super.containsProperty("exists") && (valueList == null || valueList.size() < 1)) {
			
				errors.addExceptionMessage(this, "MinValues[1] for Property exists has not been met.");
			}
			// Attribute is not multi-valued
			if (super.containsProperty("exists") && valueList != null && valueList.size() > 1 ) {
			
				errors.addExceptionMessage(this, "MaxValues[1] for Property exists has been exceeded.");
			}
			// exists must be in enumerated value list [OEM, IBM, OWN]
			for ( int i = 0; valueList != null && i < valueList.size(); i++ ) {
						
				if(!EXISTS_EnumValues.contains(valueList.get(i))) {
					
					errors.addExceptionMessage(this, "Value for property 'exists' is not in Enum list: " + valueList.get(i));
				}
			}	
			alreadyValidated.add("p-exists");
		}		
		// Checks attribute allowable number of values
		// deviceClass
		if (!alreadyValidated.contains("p-deviceClass")) {	
	
			// deviceClass is optional: an absent property passes, and only an empty or
			// multi-valued property is reported.
			List valueList = super.getPropertyValues("deviceClass");		
			// Attribute is optional
			if (super.containsProperty("deviceClass") && (valueList == null || valueList.size() < 1)) {
			
				errors.addExceptionMessage(this, "MinValues[1] for Property deviceClass has not been met.");
			}
			// Attribute is not multi-valued
			if (super.containsProperty("deviceClass") && valueList != null && valueList.size() > 1 ) {
			
				errors.addExceptionMessage(this, "MaxValues[1] for Property deviceClass has been exceeded.");
			}		
			alreadyValidated.add("p-deviceClass");
		}		
		// Checks attribute allowable number of values
		// adapter_identifier
		if (!alreadyValidated.contains("p-adapter_identifier")) {	
	
			// adapter_identifier follows the same rules as deviceClass.
			List valueList = super.getPropertyValues("adapter_identifier");		
			// Attribute is optional
			if (super.containsProperty("adapter_identifier") && (valueList == null || valueList.size() < 1)) {
			
				errors.addExceptionMessage(this, "MinValues[1] for Property adapter_identifier has not been met.");
			}
			// Attribute is not multi-valued
			if (super.containsProperty("adapter_identifier") && valueList != null && valueList.size() > 1 ) {
			
				errors.addExceptionMessage(this, "MaxValues[1] for Property adapter_identifier has been exceeded.");
			}		
			alreadyValidated.add("p-adapter_identifier");
		}		
			
		// Verify parent exists
		if (super.getParent() == null) {
			
			// The parent check is unguarded and runs on every call, before the Device checks are
			// added.
			errors.addExceptionMessage(this, "Parent is null.");
		}
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}
