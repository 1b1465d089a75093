/*
 * Models a Linux operating system as an OperatingSystem object of type "OperatingSystem:Linux"
 * with one extra property, "distro", whose value must come from a fixed list of two distribution
 * codes. The setter checks a new value against that list when validateInSetters() returns true,
 * then replaces any stored value. validate() checks the count and list membership of "distro",
 * records "p-distro" in the shared set, and then hands the same set and error collector to
 * OperatingSystem.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Linux extends OperatingSystem {

    public static final String TYPE = "OperatingSystem:Linux";

    // Copyright text for this class
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

    /** Initialize DISTRO enum list
     *
     *  Valid values: DISTRO_SLES, DISTRO_RHEL
     *
     */
    public static String DISTRO_SLES = new String("SLES");
    public static String DISTRO_RHEL = new String("RHEL");
        
    // Enum Management...
    private static ArrayList DISTRO_EnumValues = new ArrayList();
    static {
        DISTRO_EnumValues.add(DISTRO_SLES);
        DISTRO_EnumValues.add(DISTRO_RHEL);
        
    }

    public static List DISTRO_EnumValues() {
        // ArrayList.clone makes a shallow copy, so callers can change the returned list without
        // changing the static list that the setter and validate() check against.
        return (List)DISTRO_EnumValues.clone();
    }



    // Constructor
    public Linux(DataStore dataStore) throws ValidationException {
        // Takes a new id from the data store's id generator; the constructor below takes an id
        // chosen by the caller.
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public Linux(DataStore dataStore, String id) throws ValidationException {
        super(dataStore, TYPE, id);
    }
    
    /**
     * Package-private so a subclass in this package can pass its own type string in place of TYPE.
     */
    Linux(DataStore dataStore, String type, String id) throws ValidationException {
      super(dataStore, type, id);
    }

    /** Add Properties
     */

    /*
     * 	Property - distro
    */
	public String getPropValue_distro() {
	    List values = super.getPropertyValues("distro");
	    if(values == null) return null;
	    // Returns only the first value; null means the property has no values at all.
	    return (String)values.get(0);
	}
	public void setPropValue_distro(String arg0) throws ValidationException {
        // The membership check runs only when validateInSetters() is true; the value is stored in
        // either case.
        if (this.validateInSetters()) {
            // Is argument a valid enum ?
            if (!DISTRO_EnumValues.contains(arg0))
                throw new ValidationException(arg0 + " is not a valid value for property \'distro\'. Valid values include " + DISTRO_EnumValues + ".");
            }

            // Removing before adding keeps distro single-valued: setting "SLES" and then "RHEL"
            // leaves just ["RHEL"].
            super.removeProperty("distro");
		    super.addPropertyValue("distro", arg0);
	    }

    /*********************************************************
     * This provides the validation capability for this STO.
     *********************************************************/
	@Override
	public void validate(Set alreadyValidated, ValidationException errors) {
	// The "p-distro" key makes these checks run once per pass over a shared set, even if validate
	// is reached again.
	if (!alreadyValidated.contains("p-distro")){
        List valueList = super.getPropertyValues("distro");
	    // The count checks only apply when the property exists, so a Linux object with no distro
	    // raises no error here.
	    if((super.containsProperty("distro"))&& ((valueList == null) || (valueList.size() < 1)))
           errors.addExceptionMessage(this, "MinValues[1" +
									 "] for Property distro has not been met.");
        if((super.containsProperty("distro")) && (valueList != null) && (valueList.size() > 1))
           errors.addExceptionMessage(this, "MaxValues[1" +
        							 "] for Property distro has been exceeded.");
    	// Enum Validation
    	for (int i=0; valueList != null && i<valueList.size(); i++) {
    	    // Each stored value is checked, so a value added without going through the setter is
    	    // still reported, and nothing is thrown.
    	    if (!DISTRO_EnumValues.contains(valueList.get(i)))
                errors.addExceptionMessage(this,"Value for property 'distro' is not in Enum list: " + valueList.get(i));
			}
		alreadyValidated.add("p-distro");
    	}
	
	            // Passes the same set and collector up so the OperatingSystem and Software checks
	            // are added to the same error list.
	            super.validate(alreadyValidated, errors);
		} // END - validate
} // END - Linux
