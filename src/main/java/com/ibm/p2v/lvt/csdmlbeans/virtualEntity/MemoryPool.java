package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Pool with a required size and size unit. TB is allowed here but not in Memory.
 */
public class MemoryPool extends VirtualEntity {

	public final static String TYPE = "MemoryPool";


	public static String SIZE_METRIC_MB = new String("MB");
	public static String SIZE_METRIC_GB = new String("GB");
	/**
	 * Like Memory's fields, these are non-final. Reassigning one leaves the enum list unchanged.
	 */
	public static String SIZE_METRIC_TB = new String("TB");

	private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();

	static {
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);

	} // end of static block


	/**
	 *  get copy of SIZE_METRIC_EnumValues arraylist
	 */
	public static List SIZE_METRIC_EnumValues() {
		// Returns a copy, so callers cannot alter the list used for validation.
		return (List)SIZE_METRIC_EnumValues.clone();
	}


	public MemoryPool(DataStore dstore) throws ValidationException {
		super(dstore, TYPE, dstore.getIdGen().getNextId());
	}

	public MemoryPool(DataStore dstore, String idAttr) throws ValidationException {
		super(dstore, TYPE, idAttr);
	}

	// object loader for subclasses of this bean class
	MemoryPool(DataStore dstore, String objType, String id) throws ValidationException {
		super(dstore, objType, id);
	}


	/**
	 *  get 'size' property value
	 */
	public Integer getPropValue_size() {
		java.util.List values =  super.getPropertyValues("size");
		if (values == null) {
			return null;
		} else { 
			// A non-null but empty value list would throw here.
			return (Integer)values.get(0);
		}
	}
	/**
	 *  set 'size' property value
	 */
	public void setPropValue_size(Integer value) throws ValidationException {
		// No range check, so zero or negative sizes are stored as given.
		super.removeProperty("size"); // keep _maxOccurs = 1
		super.addPropertyValue("size", value);
	}

	/**
	 *  get 'size_metric' property value
	 */
	public String getPropValue_size_metric() {
		java.util.List values =  super.getPropertyValues("size_metric");
		if (values == null) {
			return null;
		} else { 
			return (String)values.get(0);
		}
	}
	/**
	 *  set 'size_metric' property value
	 */
	public void setPropValue_size_metric(String value) throws ValidationException {
		// check for valid property value
		if (validateInSetters()) {
			// Runs only when validateInSetters() is true. A null value is rejected in that case.
			if (!SIZE_METRIC_EnumValues.contains(value)) {
				throw new ValidationException(value + " is not a valid value for property 'size_metric'. Valid values include " + SIZE_METRIC_EnumValues + ".");
			}
		}
		super.removeProperty("size_metric"); // keep _maxOccurs = 1
		super.addPropertyValue("size_metric", value);
	}

	/**
	 *  validate object. 
	 *  @param alreadyValidated set of validation keys already checked
	 *  @param errs holds all exceptions generated
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException errs) {
		// validation of Min Occurs[1] for Property size
		if(!alreadyValidated.contains("p-size")) {
			List valueList = super.getPropertyValues("size");
			// size is required. A missing property, an empty value list and multiple values each
			// give their own message.
			if (!super.containsProperty("size"))
				errs.addExceptionMessage(this, "MinOccurs[1] for Property size has not been met.");
			if (super.containsProperty("size") && (valueList == null || valueList.size() < 1))
				errs.addExceptionMessage(this, "MinValues[1] for Property size has not been met.");
			if (super.containsProperty("size") && valueList != null && valueList.size() > 1)
				errs.addExceptionMessage(this, "MaxValues[1] for Property size has been exceeded.");
			alreadyValidated.add("p-size");
		}
		// validation of Min Occurs[1] for Property size_metric
		if(!alreadyValidated.contains("p-size_metric")) {
			List valueList = super.getPropertyValues("size_metric");
			if (!super.containsProperty("size_metric"))
				errs.addExceptionMessage(this, "MinOccurs[1] for Property size_metric has not been met.");
			if (super.containsProperty("size_metric") && (valueList == null || valueList.size() < 1))
				errs.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");
			if (super.containsProperty("size_metric") && valueList != null && valueList.size() > 1)
				errs.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");

			// check if values are in the property enumeration list
			for (int i=0; valueList != null && i<valueList.size(); i++) {
				// Reports values that got past the setter while setter checks were off.
				if (!SIZE_METRIC_EnumValues.contains(valueList.get(i))) {
					// if setter validation failed and we still have an incorrect value, add this problem to the exception list
					errs.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: " + valueList.get(i));
				}	
			}			
			alreadyValidated.add("p-size_metric");
		}

		// Validate parent
		if (super.getParent() == null) 
			errs.addExceptionMessage(this, "Parent is null.");

		// Call Validate on parent
		super.validate(alreadyValidated, errs);
	} // end of validate()

}
