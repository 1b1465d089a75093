package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Memory with a required size unit and min value, and optional desired and max values. It refers
 * to at most one MemoryPool.
 */
public class Memory extends VirtualEntity {

	public final static String TYPE = "Memory";


	/**
	 * The fields are public and not final. Reassigning one after class load does not change the
	 * enum list, which holds the original objects. Lookups use equals, so a literal "MB" still
	 * matches.
	 */
	public static String SIZE_METRIC_MB = new String("MB");
	public static String SIZE_METRIC_GB = new String("GB");

	/**
	 * Filled once in the static block. Insertion order (MB, GB) is the order shown in error
	 * messages.
	 */
	private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();

	static {
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);

	} // end of static block


	/**
	 *  get copy of SIZE_METRIC_EnumValues arraylist
	 */
	public static List SIZE_METRIC_EnumValues() {
		// Returns a copy, so callers cannot change the list used by the setter and validate
		// checks.
		return (List)SIZE_METRIC_EnumValues.clone();
	}


	public Memory(DataStore dstore) throws ValidationException {
		super(dstore, TYPE, dstore.getIdGen().getNextId());
	}

	public Memory(DataStore dstore, String idAttr) throws ValidationException {
		super(dstore, TYPE, idAttr);
	}

	// object loader for subclasses of this bean class
	Memory(DataStore dstore, String objType, String id) throws ValidationException {
		super(dstore, objType, id);
	}


	/**
	 *  get 'size_metric' property value
	 */
	public String getPropValue_size_metric() {
		java.util.List values =  super.getPropertyValues("size_metric");
		if (values == null) {
			return null;
		} else { 
			// Assumes a non-null list holds at least one value. An empty list would throw here.
			return (String)values.get(0);
		}
	}
	/**
	 *  set 'size_metric' property value
	 */
	public void setPropValue_size_metric(String value) throws ValidationException {
		// check for valid property value
		if (validateInSetters()) {
			// Checked only when validateInSetters() is true. Null is rejected here because the
			// list holds no null. With checking off, any value is stored and later reported by
			// validate.
			if (!SIZE_METRIC_EnumValues.contains(value)) {
				throw new ValidationException(value + " is not a valid value for property 'size_metric'. Valid values include " + SIZE_METRIC_EnumValues + ".");
			}
		}
		// Removing before adding keeps a single value for the property.
		super.removeProperty("size_metric"); // keep _maxOccurs = 1
		super.addPropertyValue("size_metric", value);
	}

	/**
	 *  get 'desired' property value
	 */
	public Integer getPropValue_desired() {
		java.util.List values =  super.getPropertyValues("desired");
		if (values == null) {
			return null;
		} else { 
			return (Integer)values.get(0);
		}
	}
	/**
	 *  set 'desired' property value
	 */
	public void setPropValue_desired(Integer value) throws ValidationException {
		// No range check is made, and desired, max and min are never compared with one another.
		super.removeProperty("desired"); // keep _maxOccurs = 1
		super.addPropertyValue("desired", value);
	}

	/**
	 *  get 'max' property value
	 */
	public Integer getPropValue_max() {
		java.util.List values =  super.getPropertyValues("max");
		if (values == null) {
			return null;
		} else { 
			return (Integer)values.get(0);
		}
	}
	/**
	 *  set 'max' property value
	 */
	public void setPropValue_max(Integer value) throws ValidationException {
		super.removeProperty("max"); // keep _maxOccurs = 1
		super.addPropertyValue("max", value);
	}

	/**
	 *  get 'min' property value
	 */
	public Integer getPropValue_min() {
		java.util.List values =  super.getPropertyValues("min");
		if (values == null) {
			return null;
		} else { 
			return (Integer)values.get(0);
		}
	}
	/**
	 *  set 'min' property value
	 */
	public void setPropValue_min(Integer value) throws ValidationException {
		super.removeProperty("min"); // keep _maxOccurs = 1
		super.addPropertyValue("min", value);
	}

	/**
	 *  validate object. 
	 *  @param alreadyValidated set of validation keys already checked
	 *  @param errs holds all exceptions generated
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException errs) {
		// validation of Max Occurs[1] for Reference VirtualEntity:MemoryPool
		if(!alreadyValidated.contains("r-VirtualEntity:MemoryPool")) {
			List refs = super.getRefs(MemoryPool.CATEGORY, MemoryPool.TYPE);
			// Counts MemoryPool references of every refType, unlike the OS checks in the profiles,
			// which filter by refType.
			int ct = (refs!=null) ? refs.size() : 0;
			if(ct > 1)
				errs.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:MemoryPool has been exceeded.");
			alreadyValidated.add("r-VirtualEntity:MemoryPool");
		}

		// validation of Min Occurs[1] for Property size_metric
		if(!alreadyValidated.contains("p-size_metric")) {
			List valueList = super.getPropertyValues("size_metric");
			// size_metric must be present. Present with no values and present with two or more
			// values are each reported separately.
			if (!super.containsProperty("size_metric"))
				errs.addExceptionMessage(this, "MinOccurs[1] for Property size_metric has not been met.");
			if (super.containsProperty("size_metric") && (valueList == null || valueList.size() < 1))
				errs.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");
			if (super.containsProperty("size_metric") && valueList != null && valueList.size() > 1)
				errs.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");

			// check if values are in the property enumeration list
			for (int i=0; valueList != null && i<valueList.size(); i++) {
				// Catches values stored while setter validation was off.
				if (!SIZE_METRIC_EnumValues.contains(valueList.get(i))) {
					// if setter validation failed and we still have an incorrect value, add this problem to the exception list
					errs.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: " + valueList.get(i));
				}	
			}			
			alreadyValidated.add("p-size_metric");
		}
		// validation of value count for Property desired
		if(!alreadyValidated.contains("p-desired")) {
			List valueList = super.getPropertyValues("desired");
			// desired is optional, so only its value count is checked when it is present.
			if (super.containsProperty("desired") && (valueList == null || valueList.size() < 1))
				errs.addExceptionMessage(this, "MinValues[1] for Property desired has not been met.");
			if (super.containsProperty("desired") && valueList != null && valueList.size() > 1)
				errs.addExceptionMessage(this, "MaxValues[1] for Property desired has been exceeded.");
			alreadyValidated.add("p-desired");
		}
		// validation of value count for Property max
		if(!alreadyValidated.contains("p-max")) {
			List valueList = super.getPropertyValues("max");
			if (super.containsProperty("max") && (valueList == null || valueList.size() < 1))
				errs.addExceptionMessage(this, "MinValues[1] for Property max has not been met.");
			if (super.containsProperty("max") && valueList != null && valueList.size() > 1)
				errs.addExceptionMessage(this, "MaxValues[1] for Property max has been exceeded.");
			alreadyValidated.add("p-max");
		}
		// validation of Min Occurs[1] for Property min
		if(!alreadyValidated.contains("p-min")) {
			List valueList = super.getPropertyValues("min");
			// min is required, like size_metric. max and desired are not.
			if (!super.containsProperty("min"))
				errs.addExceptionMessage(this, "MinOccurs[1] for Property min has not been met.");
			if (super.containsProperty("min") && (valueList == null || valueList.size() < 1))
				errs.addExceptionMessage(this, "MinValues[1] for Property min has not been met.");
			if (super.containsProperty("min") && valueList != null && valueList.size() > 1)
				errs.addExceptionMessage(this, "MaxValues[1] for Property min has been exceeded.");
			alreadyValidated.add("p-min");
		}

		// Validate parent
		if (super.getParent() == null) 
			errs.addExceptionMessage(this, "Parent is null.");

		// Call Validate on parent
		super.validate(alreadyValidated, errs);
	} // end of validate()

}
