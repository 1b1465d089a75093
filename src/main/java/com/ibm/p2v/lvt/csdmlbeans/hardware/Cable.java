package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is the abstract base for cable connectors. Subclasses pass their own type path through the
 * package-private constructor.
 */
public abstract class Cable extends Connector {

    public final static String TYPE = "Connector:Cable";


    ////////////////////////////////////////////////////
    // Constants and methods for enumeration 'medium'
    ////////////////////////////////////////////////////

   	public static String MEDIUM_COPPER = new String("copper");

   	/**
   	 * The enum checks use contains, which compares with equals, so any equal string passes, not
   	 * only these instances.
   	 */
   	public static String MEDIUM_OPTICAL = new String("optical");

   	/**
   	 * This list is private and mutable. MEDIUM_EnumValues() returns a clone so callers cannot
   	 * change the allowed set.
   	 */
   	private static ArrayList MEDIUM_EnumValues = new ArrayList();
	static {
	   	MEDIUM_EnumValues.add(MEDIUM_COPPER);
	   	MEDIUM_EnumValues.add(MEDIUM_OPTICAL);
	}

	public static List MEDIUM_EnumValues() {
		return (List) MEDIUM_EnumValues.clone();
	}

    ////////////////////////////////////////////////////
    // Class definition
    ////////////////////////////////////////////////////

	public Cable(DataStore datastore) throws ValidationException {

		super(datastore, TYPE, datastore.getIdGen().getNextId());
        
	}

	public Cable(DataStore datastore, String id) throws ValidationException {

		super(datastore, TYPE, id);
        
	}

	/**
	 * Lets subclasses such as AdapterToExpansionUnitDriveBayCable supply their own type path.
	 */
	Cable(DataStore datastore, String type, String id) throws ValidationException {

		super(datastore, type, id);
        
	}

	//////////////////////////////////////
	// Methods for property: part_number
	//////////////////////////////////////

	/**
	 * Returns the value of the part_number property.
	 * @return the value of the part_number property
	 */
	public String getPropValue_part_number() {

		// Returns null when part_number is absent; otherwise it returns the first value.
		List vals = super.getPropertyValues("part_number");

		if (vals==null)
			return null;
		else 
			return (String) vals.get(0);
		
	}

	/**
	 * Sets the part_number property to the specified value.
	 * @param val value to give the part_number property
	 */
	public void setPropValue_part_number(String val) throws ValidationException {
	
		// Removing before adding keeps part_number single-valued.
		super.removeProperty("part_number");
		super.addPropertyValue("part_number", val);
		
	}

	//////////////////////////////////////
	// Methods for property: medium
	//////////////////////////////////////

	/**
	 * Returns the String value of the medium property.
	 * @return the String value of the medium property
	 */
	public String getPropValue_medium() {

		List vals = super.getPropertyValues("medium");

		if (vals==null) {
			return null;
		} else {
			return (String) vals.get(0);
		}
		
	}

	/**
	 * Set the medium property to the specified value.
	 * @param val value to give the medium property
	 */
	public void setPropValue_medium(String val) throws ValidationException {

		// The enum check runs only when setter validation is on. Otherwise any string is stored,
		// and validate reports values outside the list later.
		if (super.validateInSetters() && !MEDIUM_EnumValues.contains(val))
			throw new ValidationException(val + " is not a valid value for property 'medium'. Valid values include " + MEDIUM_EnumValues + ".");

		super.removeProperty("medium");
		super.addPropertyValue("medium", val);
	}

	//////////////////////////////////////
	// Methods for property: length
	//////////////////////////////////////

	/**
	 * Returns the Float value of the length property.
	 * @return the Float value of the length property
	 */
	public Float getPropValue_length() {

		List vals = super.getPropertyValues("length");

		if (vals==null) {
			return null;
		} else {
			// Length values are stored as Float objects, and the cast fails if another type was
			// stored under "length".
			return (Float) vals.get(0);
		}
		
	}

	/**
	 * Set the length property to the specified value.
	 * @param val value to give the length property
	 */
	public void setPropValue_length(Float val) throws ValidationException {
	
		// Removing before adding keeps length single-valued.
		super.removeProperty("length");
		super.addPropertyValue("length", val);
		
	}

	//////////////////////////////////////
	// Methods for property: fru
	//////////////////////////////////////

	/**
	 * Returns a List containing String objects.  Each of these objects is the value of one of the fru properties.
	 * @return a List a values for the fru property
	 */
	public List getPropValues_fru() {
		return super.getPropertyValues("fru");
	}

	/**
	 * Add the specified value to the list of the fru property.
	 * @param val value to add to the list for the fru property
	 */
	public void addPropValue_fru(String val) throws ValidationException {
		// No removal happens here, so fru accumulates values.
		super.addPropertyValue("fru", val);
	}

	//////////////////////////////////////
	// Methods for package
	//////////////////////////////////////

	public void validate(Set validatedItems, ValidationException ve) {

		// Properties

		if (!validatedItems.contains("p-part_number")) {

			List vals = super.getPropertyValues("part_number");

			if (super.containsProperty("part_number") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property part_number has not been met.");
			}

			if (super.containsProperty("part_number") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property part_number has been exceeded.");
			}

			validatedItems.add("p-part_number");
		}

		if (!validatedItems.contains("p-medium")) {

			// Medium is optional, but when present it must hold exactly one value from the enum
			// list.
			List vals = super.getPropertyValues("medium");

			if (super.containsProperty("medium") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property medium has not been met.");
			}

			if (super.containsProperty("medium") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property medium has been exceeded.");
			}

			// Each stored value is checked on its own, so every bad value gets a message in
			// addition to any MaxValues message.
			for (int i=0; vals!=null && i<vals.size(); i++) {
				if (!MEDIUM_EnumValues.contains(vals.get(i))) {
					ve.addExceptionMessage(this, "Value for property 'medium' is not in Enum list: " + vals.get(i));
				}
			}

			validatedItems.add("p-medium");
		}

		if (!validatedItems.contains("p-length")) {

			List vals = super.getPropertyValues("length");

			if (super.containsProperty("length") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property length has not been met.");
			}

			if (super.containsProperty("length") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property length has been exceeded.");
			}

			validatedItems.add("p-length");
		}

		if (!validatedItems.contains("p-fru")) {

			List vals = super.getPropertyValues("fru");

			if (super.containsProperty("fru") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property fru has not been met.");
			}

			validatedItems.add("p-fru");
		}

		// This continues into Connector.validate with these keys already marked.
		super.validate(validatedItems, ve);
	}

}
