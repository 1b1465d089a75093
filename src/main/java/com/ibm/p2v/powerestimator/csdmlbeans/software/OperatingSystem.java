/*
 * Abstract base for operating-system objects, built on Software, which registers each new object
 * with the DataStore. It adds EthernetPort children and seven optional properties, each
 * single-valued: every setter removes the old values before adding the new one, and every getter
 * returns the first value or null. validate() checks each property with the same pattern, marks
 * each checked key in the shared set, records an error when the object has no parent, and then
 * calls Software.validate. Errors are gathered in the ValidationException passed in, not thrown.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.EthernetPort;

import java.util.List;
import java.util.Set;

public abstract class OperatingSystem extends Software {

    public static final String TYPE = "OperatingSystem";

    // Copyright text for this class
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }


    // Constructor
    public OperatingSystem(DataStore dataStore) throws ValidationException {
        // The public constructors tag the object with the base TYPE "OperatingSystem"; Linux and
        // VIOServer use the package-private constructor instead so they can pass their own type.
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public OperatingSystem(DataStore dataStore, String id) throws ValidationException {
        super(dataStore, TYPE, id);
    }
    
    /**
     * Package-private so subclasses in this package can supply type strings such as
     * "OperatingSystem:Linux".
     */
    OperatingSystem(DataStore dataStore, String type, String id) throws ValidationException {
      super(dataStore, type, id);
    }

    /** Add Children
     */

    public void addChild_EthernetPort(EthernetPort ethernetPort)
        { super.addChild(ethernetPort); }
    public List getChildren_EthernetPort() {
        // Filters the children by both EthernetPort's category index and the type name
        // "EthernetPort".
        return super.getChildren(EthernetPort.CATEGORY,"EthernetPort");
    }
    

    /** Add Properties
     */

    /*
     * 	Property - version
    */
	public String getPropValue_version() {
	    // Null from getPropertyValues means the property was never set; otherwise only the first
	    // value is returned.
	    List values = super.getPropertyValues("version");
	    if(values == null) return null;
	    return (String)values.get(0);
	}
	public void setPropValue_version(String arg0) throws ValidationException {
        // Remove-then-add gives replace semantics, so version never holds more than one value
        // through this setter.
        super.removeProperty("version");
	    super.addPropertyValue("version", arg0);
	    }

    /*
     * 	Property - release
    */
	public String getPropValue_release() {
	    List values = super.getPropertyValues("release");
	    if(values == null) return null;
	    return (String)values.get(0);
	}
	public void setPropValue_release(String arg0) throws ValidationException {
        super.removeProperty("release");
	    super.addPropertyValue("release", arg0);
	    }

    /*
     * 	Property - host_operating_system
    */
	public Boolean getPropValue_host_operating_system() {
	    List values = super.getPropertyValues("host_operating_system");
	    if(values == null) return null;
	    // The value is cast to Boolean because setPropValue_host_operating_system stores a
	    // Boolean, not a String.
	    return (Boolean)values.get(0);
	}
	public void setPropValue_host_operating_system(Boolean arg0) throws ValidationException {
        super.removeProperty("host_operating_system");
	    super.addPropertyValue("host_operating_system", arg0);
	    }

    /*
     * 	Property - description
    */
	public String getPropValue_description() {
	    List values = super.getPropertyValues("description");
	    if(values == null) return null;
	    return (String)values.get(0);
	}
	public void setPropValue_description(String arg0) throws ValidationException {
        // Replaces the description, unlike Software.addPropValue_description, which appends to it.
        super.removeProperty("description");
	    super.addPropertyValue("description", arg0);
	    }

    /*
     * 	Property - fix
    */
	public String getPropValue_fix() {
	    List values = super.getPropertyValues("fix");
	    if(values == null) return null;
	    return (String)values.get(0);
	}
	public void setPropValue_fix(String arg0) throws ValidationException {
        super.removeProperty("fix");
	    super.addPropertyValue("fix", arg0);
	    }

    /*
     * 	Property - level
    */
	public String getPropValue_level() {
	    List values = super.getPropertyValues("level");
	    if(values == null) return null;
	    return (String)values.get(0);
	}
	public void setPropValue_level(String arg0) throws ValidationException {
        super.removeProperty("level");
	    super.addPropertyValue("level", arg0);
	    }

    /*
     * 	Property - modification
    */
	public String getPropValue_modification() {
	    List values = super.getPropertyValues("modification");
	    if(values == null) return null;
	    return (String)values.get(0);
	}
	public void setPropValue_modification(String arg0) throws ValidationException {
        super.removeProperty("modification");
	    super.addPropertyValue("modification", arg0);
	    }

    /*********************************************************
     * This provides the validation capability for this STO.
     *********************************************************/
	@Override
	public void validate(Set alreadyValidated, ValidationException errors) {
	        // Only records the EthernetPort child key in the shared set; the children themselves
	        // are not checked here.
	        if (!alreadyValidated.contains("c-LogicalEntity:EthernetPort")){
                alreadyValidated.add("c-LogicalEntity:EthernetPort");
                }

	                // Each property block follows the same pattern: an absent property gives no
	                // error, and a present one must have exactly one value. For example, two
	                // stored "version" values give a MaxValues[1] message.
	                if (!alreadyValidated.contains("p-version")){
	                List valueList = super.getPropertyValues("version");
	                // valueList is re-read inside each block, so each check sees only its own
	                // property's values.
	                if((super.containsProperty("version"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property version has not been met.");
	                if((super.containsProperty("version")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property version has been exceeded.");
										alreadyValidated.add("p-version");
								}
	                if (!alreadyValidated.contains("p-release")){
	                List valueList = super.getPropertyValues("release");
	                if((super.containsProperty("release"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property release has not been met.");
	                if((super.containsProperty("release")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property release has been exceeded.");
										alreadyValidated.add("p-release");
								}
	                // host_operating_system gets the same count checks; its Boolean type is not
	                // checked here.
	                if (!alreadyValidated.contains("p-host_operating_system")){
	                List valueList = super.getPropertyValues("host_operating_system");
	                if((super.containsProperty("host_operating_system"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property host_operating_system has not been met.");
	                if((super.containsProperty("host_operating_system")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property host_operating_system has been exceeded.");
										alreadyValidated.add("p-host_operating_system");
								}
	                // Marking "p-description" here means the later Software.validate call skips
	                // its own description check for operating systems.
	                if (!alreadyValidated.contains("p-description")){
	                List valueList = super.getPropertyValues("description");
	                if((super.containsProperty("description"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property description has not been met.");
	                if((super.containsProperty("description")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property description has been exceeded.");
										alreadyValidated.add("p-description");
								}
	                if (!alreadyValidated.contains("p-fix")){
	                List valueList = super.getPropertyValues("fix");
	                if((super.containsProperty("fix"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property fix has not been met.");
	                if((super.containsProperty("fix")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property fix has been exceeded.");
										alreadyValidated.add("p-fix");
								}
	                if (!alreadyValidated.contains("p-level")){
	                List valueList = super.getPropertyValues("level");
	                if((super.containsProperty("level"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property level has not been met.");
	                if((super.containsProperty("level")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property level has been exceeded.");
										alreadyValidated.add("p-level");
								}
	                if (!alreadyValidated.contains("p-modification")){
	                List valueList = super.getPropertyValues("modification");
	                if((super.containsProperty("modification"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property modification has not been met.");
	                if((super.containsProperty("modification")) && (valueList != null) && (valueList.size() > 1))
	                   errors.addExceptionMessage(this, "MaxValues[1" +
	        							 "] for Property modification has been exceeded.");
										alreadyValidated.add("p-modification");
								}
		    			    	                    	            // Every operating system must have a parent; a
		    			    	                    	            // missing one is recorded as an error message rather
		    			    	                    	            // than thrown.
		    			    	                    	            if(super.getParent() == null)
	                	        errors.addExceptionMessage(this,"Parent is null.");

	            // Runs after all the property keys are marked, so Software.validate sees
	            // "p-description" as already done.
	            super.validate(alreadyValidated, errors);
		} // END - validate

} // END - OperatingSystem
