package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Exists is required with exactly one value from EXISTS_OEM, EXISTS_IBM or EXISTS_OWN. FeatureCode
 * is optional and may repeat.
 */
public abstract class Connector extends Hardware {

    public final static String TYPE = "Connector";


    ////////////////////////////////////////////////////
    // Constants and methods for enumeration 'exists'
    ////////////////////////////////////////////////////

   	public static String EXISTS_OEM = new String("OEM");

   	public static String EXISTS_IBM = new String("IBM");

   	public static String EXISTS_OWN = new String("OWN");

   	/**
   	 * This list is private. EXISTS_EnumValues() hands out a clone, so the allowed set stays fixed
   	 * for callers.
   	 */
   	private static ArrayList EXISTS_EnumValues = new ArrayList();
	static {
	   	EXISTS_EnumValues.add(EXISTS_OEM);
	   	EXISTS_EnumValues.add(EXISTS_IBM);
	   	EXISTS_EnumValues.add(EXISTS_OWN);
	}

	public static List EXISTS_EnumValues() {
		return (List) EXISTS_EnumValues.clone();
	}

    ////////////////////////////////////////////////////
    // Class definition
    ////////////////////////////////////////////////////

	public Connector(DataStore datastore) throws ValidationException {

		super(datastore, TYPE, datastore.getIdGen().getNextId());
        
	}

	public Connector(DataStore datastore, String id) throws ValidationException {

		super(datastore, TYPE, id);
        
	}

	Connector(DataStore datastore, String type, String id) throws ValidationException {

		super(datastore, type, id);
        
	}

	//////////////////////////////////////
	// Methods for property: featureCode
	//////////////////////////////////////

	/**
	 * Returns a List containing String objects.  Each of these objects is the value of one of the featureCode properties.
	 * @return a List a values for the featureCode property
	 */
	public List getPropValues_featureCode() {
		return super.getPropertyValues("featureCode");
	}

	/**
	 * Add the specified value to the list of the featureCode property.
	 * @param val value to add to the list for the featureCode property
	 */
	public void addPropValue_featureCode(String val) throws ValidationException {
		// Adds without removing, so featureCode collects multiple values.
		super.addPropertyValue("featureCode", val);
	}

	//////////////////////////////////////
	// Methods for property: exists
	//////////////////////////////////////

	/**
	 * Returns the String value of the exists property.
	 * @return the String value of the exists property
	 */
	public String getPropValue_exists() {

		List vals = super.getPropertyValues("exists");

		if (vals==null) {
			return null;
		} else {
			return (String) vals.get(0);
		}
		
	}

	/**
	 * Set the exists property to the specified value.
	 * @param val value to give the exists property
	 */
	public void setPropValue_exists(String val) throws ValidationException {

		// This is checked only when setter validation is on. An invalid value otherwise reaches
		// the store and is reported by validate.
		if (super.validateInSetters() && !EXISTS_EnumValues.contains(val))
			throw new ValidationException(val + " is not a valid value for property 'exists'. Valid values include " + EXISTS_EnumValues + ".");

		// Removing before adding keeps exists single-valued.
		super.removeProperty("exists");
		super.addPropertyValue("exists", val);
	}

	//////////////////////////////////////
	// Methods for package
	//////////////////////////////////////

	public void validate(Set validatedItems, ValidationException ve) {

		// Properties

		if (!validatedItems.contains("p-featureCode")) {

			List vals = super.getPropertyValues("featureCode");

			if (super.containsProperty("featureCode") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property featureCode has not been met.");
			}

			validatedItems.add("p-featureCode");
		}

		if (!validatedItems.contains("p-exists")) {

			List vals = super.getPropertyValues("exists");

			// A missing exists property is an error, unlike featureCode, which may be absent.
			if (!super.containsProperty("exists")) {
				ve.addExceptionMessage(this, "MinOccurs[1] for Property exists has not been met.");
			}

			if (super.containsProperty("exists") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property exists has not been met.");
			}

			if (super.containsProperty("exists") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property exists has been exceeded.");
			}

			// Each stored value is compared with equals against the enum list, and a mismatch adds
			// a message naming that value.
			for (int i=0; vals!=null && i<vals.size(); i++) {
				if (!EXISTS_EnumValues.contains(vals.get(i))) {
					ve.addExceptionMessage(this, "Value for property 'exists' is not in Enum list: " + vals.get(i));
				}
			}

			validatedItems.add("p-exists");
		}

		// Subclasses call super.validate last, so this parent check runs after their own checks.
		if (super.getParent()==null) {
			ve.addExceptionMessage(this, "Parent is null.");
		}

		super.validate(validatedItems, ve);
	}

}
