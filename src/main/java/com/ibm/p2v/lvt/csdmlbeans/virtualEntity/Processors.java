package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A VirtualEntity of type "Processors" with one ProcessorPool reference and the single-valued
 * properties min, max, sharing_mode, weight, desired and dedicated.
 */
public class Processors extends VirtualEntity {

	// Type Name
	public static final String TYPE = "Processors";
	/**
	 * Enum Values 'cap' Used for property sharing_mode
	 * 
	 */
	public static String SHARING_MODE_CAP = new String("cap"); 
	/**
	 * Enum Values 'uncap' Used for property sharing_mode
	 * 
	 */
	public static String SHARING_MODE_UNCAP = new String("uncap"); 
	/**
	 * Enum Values 'keep_idle_procs' Used for property sharing_mode
	 * 
	 */
	public static String SHARING_MODE_KEEP_IDLE_PROCS = new String("keep_idle_procs"); 
	/**
	 * Enum Values 'share_idle_procs' Used for property sharing_mode
	 * 
	 */
	public static String SHARING_MODE_SHARE_IDLE_PROCS = new String("share_idle_procs"); 
	/**
	 * Enum Values 'share_idle_procs_active' Used for property sharing_mode
	 * 
	 */
	public static String SHARING_MODE_SHARE_IDLE_PROCS_ACTIVE = new String("share_idle_procs_active"); 
	/**
	 * Enum Values 'share_idle_procs_always' Used for property sharing_mode
	 * 
	 */
	public static String SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS = new String("share_idle_procs_always"); 

	/**
	 * This holds the allowed sharing_mode values. It is filled once in the static block and is
	 * read by the sharing_mode setter, by validate, and, as a copy, by SHARING_MODE_EnumValues().
	 */
	private static ArrayList SHARING_MODE_EnumValues = new ArrayList();

	static {
		// The order of these adds is the order shown in the setter's error message and in the
		// returned copy.
		SHARING_MODE_EnumValues.add(SHARING_MODE_CAP);
		SHARING_MODE_EnumValues.add(SHARING_MODE_UNCAP);
		SHARING_MODE_EnumValues.add(SHARING_MODE_KEEP_IDLE_PROCS);
		SHARING_MODE_EnumValues.add(SHARING_MODE_SHARE_IDLE_PROCS);
		SHARING_MODE_EnumValues.add(SHARING_MODE_SHARE_IDLE_PROCS_ACTIVE);
		SHARING_MODE_EnumValues.add(SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS);
	}

	/**
	 * Return the Enum values for property sharing_mode
	 * 
	 */
	public static List SHARING_MODE_EnumValues() {
		// A copy is returned, so callers cannot change the list that the setter and validate check
		// against. The copy holds the same String objects.
		return (List) SHARING_MODE_EnumValues.clone();
	}

	// -- Constructors

	public Processors(DataStore dataStore) throws ValidationException {
		// Each call draws a new id from the store's id generator.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public Processors(DataStore dataStore, String id)
			throws ValidationException {
		// Use this when the id is already known, such as when rebuilding an entity with an
		// existing id.
		super(dataStore, TYPE, id);
	}

	/***********************************************************************
	 * 
	 * This constructor is *not* meant to be called directly from Processors
	 * clients--use those defined for clients listed above.
	 * 
	 **********************************************************************/
	Processors(DataStore dataStore, String typeName, String id)
			throws ValidationException {
		// Package-private so that subclasses in this package can pass their own type name instead
		// of TYPE.
		super(dataStore, typeName, id);
	}

	// ------------------------------------------------------------------
	// -- Reference ProcessorPool <1[1]..1[1]> P:ProcessorPool
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Sets the Reference that has the name of P:ProcessorPool
	 * 
	 * @param refObject
	 *            ProcessorPool
	 * @param refId
	 *            Reference ID (may be NULL)
	 **********************************************************************/
	public void setReference_ProcessorPool(ProcessorPool refObject, String refId) {
		// All existing ProcessorPool references are removed first, so after this call at most the
		// one added here remains. The getter relies on this because it reads only the first entry.
		super.removeAllReferences(ProcessorPool.CATEGORY, "ProcessorPool");
		super.addRef(refObject, refId);
	}

	/***********************************************************************
	 * 
	 * Gets the Reference that has the name of P:ProcessorPool
	 * 
	 * @return ProcessorPool The referenced object, or null if no such reference
	 *         exists or the object could not be resolved
	 **********************************************************************/
	public ProcessorPool getReference_ProcessorPool() {
		java.util.List subes = super.getRefs(ProcessorPool.CATEGORY,
				"ProcessorPool");

		// A null or empty reference list both yield null. Otherwise only the first reference is
		// resolved.
		if (subes != null && subes.size() > 0) {
			return (ProcessorPool) ((com.ibm.p2v.csdml.data.Reference) subes
					.get(0)).get_systemObject();
		} else {
			return null;
		}
	}

	// ------------------------------------------------------------------
	// -- Property min of type java.lang.Float[1]..[1]
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Gets the value of the Property with the name min
	 * 
	 * @return Float the Property value is returned for the specified property
	 *         name. Returns null if no property has been set.
	 **********************************************************************/
	public Float getPropValue_min() {
		java.util.List res = super.getPropertyValues("min");

		if (res == null) {
			return null;
		} else {
			// Only null counts as unset. With several stored values, the first one is returned and
			// the extras are left for validate to report.
			return (Float) res.get(0);
		}
	}

	/***********************************************************************
	 * 
	 * Sets the value of the Property with the name min
	 * 
	 * @param val
	 *            Property Value of type Float The property 'min' is set for the
	 *            value passed as parameter.
	 * @exception ValidationException
	 **********************************************************************/
	public void setPropValue_min(Float val) throws ValidationException {
		// remove old data value
		super.removeProperty("min");

		super.addPropertyValue("min", val);
	}

	// ------------------------------------------------------------------
	// -- Property max of type java.lang.Float[1]..[1]
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Gets the value of the Property with the name max
	 * 
	 * @return Float the Property value is returned for the specified property
	 *         name. Returns null if no property has been set.
	 **********************************************************************/
	public Float getPropValue_max() {
		java.util.List res = super.getPropertyValues("max");

		if (res == null) {
			return null;
		} else {
			return (Float) res.get(0);
		}
	}

	/***********************************************************************
	 * 
	 * Sets the value of the Property with the name max
	 * 
	 * @param val
	 *            Property Value of type Float The property 'max' is set for the
	 *            value passed as parameter.
	 * @exception ValidationException
	 **********************************************************************/
	public void setPropValue_max(Float val) throws ValidationException {
		// remove old data value
		super.removeProperty("max");

		super.addPropertyValue("max", val);
	}

	// ------------------------------------------------------------------
	// -- Property sharing_mode of type java.lang.String[1]..[1]
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Gets the value of the Property with the name sharing_mode
	 * 
	 * @return String the Property value is returned for the specified property
	 *         name. Returns null if no property has been set.
	 **********************************************************************/
	public String getPropValue_sharing_mode() {
		java.util.List res = super.getPropertyValues("sharing_mode");

		if (res == null) {
			return null;
		} else {
			return (String) res.get(0);
		}
	}

	/***********************************************************************
	 * 
	 * Sets the value of the Property with the name sharing_mode
	 * 
	 * @param val
	 *            Property Value of type String The property 'sharing_mode' is
	 *            set for the value passed as parameter.
	 * @exception ValidationException
	 **********************************************************************/
	public void setPropValue_sharing_mode(String val)
			throws ValidationException {
		// The enum check runs only when validateInSetters() is true; otherwise any string is
		// stored here and is reported later by the enum loop in validate. A null value fails
		// contains() and is rejected when the check runs. The throw comes before removeProperty,
		// so a rejected value leaves the old one in place.
		if (validateInSetters()
				&& SHARING_MODE_EnumValues.contains(val) == false) {
			throw new ValidationException(
					val
							+ " is not a valid value for property 'sharing_mode'. Valid values include "
							+ SHARING_MODE_EnumValues + ".");
		}

		// remove old data value
		super.removeProperty("sharing_mode");

		super.addPropertyValue("sharing_mode", val);
	}

	// ------------------------------------------------------------------
	// -- Property weight of type java.lang.Integer[1]..[1]
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Gets the value of the Property with the name weight
	 * 
	 * @return Integer the Property value is returned for the specified property
	 *         name. Returns null if no property has been set.
	 **********************************************************************/
	public Integer getPropValue_weight() {
		java.util.List res = super.getPropertyValues("weight");

		if (res == null) {
			return null;
		} else {
			return (Integer) res.get(0);
		}
	}

	/***********************************************************************
	 * 
	 * Sets the value of the Property with the name weight
	 * 
	 * @param val
	 *            Property Value of type Integer The property 'weight' is set
	 *            for the value passed as parameter.
	 * @exception ValidationException
	 **********************************************************************/
	public void setPropValue_weight(Integer val) throws ValidationException {
		// remove old data value
		super.removeProperty("weight");

		super.addPropertyValue("weight", val);
	}

	// ------------------------------------------------------------------
	// -- Property desired of type java.lang.Float[1]..[1]
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Gets the value of the Property with the name desired
	 * 
	 * @return Float the Property value is returned for the specified property
	 *         name. Returns null if no property has been set.
	 **********************************************************************/
	public Float getPropValue_desired() {
		java.util.List res = super.getPropertyValues("desired");

		if (res == null) {
			return null;
		} else {
			return (Float) res.get(0);
		}
	}

	/***********************************************************************
	 * 
	 * Sets the value of the Property with the name desired
	 * 
	 * @param val
	 *            Property Value of type Float The property 'desired' is set for
	 *            the value passed as parameter.
	 * @exception ValidationException
	 **********************************************************************/
	public void setPropValue_desired(Float val) throws ValidationException {
		// remove old data value
		super.removeProperty("desired");

		super.addPropertyValue("desired", val);
	}

	// ------------------------------------------------------------------
	// -- Property dedicated of type java.lang.Boolean[1]..[1]
	// ------------------------------------------------------------------

	/***********************************************************************
	 * 
	 * Gets the value of the Property with the name dedicated
	 * 
	 * @return Boolean the Property value is returned for the specified property
	 *         name. Returns null if no property has been set.
	 **********************************************************************/
	public Boolean getPropValue_dedicated() {
		java.util.List res = super.getPropertyValues("dedicated");

		if (res == null) {
			return null;
		} else {
			return (Boolean) res.get(0);
		}
	}

	/***********************************************************************
	 * 
	 * Sets the value of the Property with the name dedicated
	 * 
	 * @param val
	 *            Property Value of type Boolean The property 'dedicated' is set
	 *            for the value passed as parameter.
	 * @exception ValidationException
	 **********************************************************************/
	public void setPropValue_dedicated(Boolean val) throws ValidationException {
		// remove old data value
		super.removeProperty("dedicated");

		super.addPropertyValue("dedicated", val);
	}

	/*******************************************************************
	 * 
	 * Performs datastore consistency check
	 * 
	 ********************************************************************/
	@Override
	public void validate(java.util.Set doneItems, ValidationException exc) {
		// --- Validate Reference ProcessorPool[1]..[1]
		if (!doneItems.contains("r-VirtualEntity:ProcessorPool")) {
			java.util.List subtypes = super.getRefs(ProcessorPool.CATEGORY,
					"ProcessorPool");
			// A null reference list is counted as size 0.
			int size = subtypes != null ? subtypes.size() : 0;

			// Only more than one ProcessorPool reference is reported here; zero references adds no
			// message.
			if (size > 1) // check max
				exc
						.addExceptionMessage(this,
								"MaxOccurs[1] for Reference VirtualEntity:ProcessorPool has been exceeded.");

			doneItems.add("r-VirtualEntity:ProcessorPool");
		}

		// --- Validate Property min[1]..[1]
		if (!doneItems.contains("p-min")) {
			java.util.List propValues = super.getPropertyValues("min");
			// Only min reports a missing property (MinOccurs). The other properties are reported
			// only when present with zero or more than one value.
			if (!super.containsProperty("min")) {
				exc
						.addExceptionMessage(this,
								"MinOccurs[1] for Property min" + " has not been met.");
			}
			// A property that is present but has no values is reported as MinValues not met.
			if (super.containsProperty("min")
					&& (propValues == null || propValues.size() < 1)) {
				exc
						.addExceptionMessage(this,
								"MinValues[1] for Property min" + " has not been met.");
			}
			// More than one stored value for a single-valued property is reported here.
			if (super.containsProperty("min") && propValues != null
					&& propValues.size() > 1) {
				exc
						.addExceptionMessage(this,
								"MaxValues[1] for Property min" + " has been exceeded.");
			}
			doneItems.add("p-min");

		}

		// --- Validate Property max[1]..[1]
		if (!doneItems.contains("p-max")) {
			java.util.List propValues = super.getPropertyValues("max");
			if (super.containsProperty("max")
					&& (propValues == null || propValues.size() < 1)) {
				exc
						.addExceptionMessage(this,
								"MinValues[1] for Property max" + " has not been met.");
			}
			if (super.containsProperty("max") && propValues != null
					&& propValues.size() > 1) {
				exc
						.addExceptionMessage(this,
								"MaxValues[1] for Property max" + " has been exceeded.");
			}
			doneItems.add("p-max");

		}

		// --- Validate Property sharing_mode[1]..[1]
		if (!doneItems.contains("p-sharing_mode")) {
			java.util.List propValues = super.getPropertyValues("sharing_mode");
			if (super.containsProperty("sharing_mode")
					&& (propValues == null || propValues.size() < 1)) {
				exc
						.addExceptionMessage(this,
								"MinValues[1] for Property sharing_mode" + " has not been met.");
			}
			if (super.containsProperty("sharing_mode") && propValues != null
					&& propValues.size() > 1) {
				exc
						.addExceptionMessage(this,
								"MaxValues[1] for Property sharing_mode"
										+ " has been exceeded.");
			}
			// Every stored value is checked against the enum list, so values that bypassed the
			// setter check are caught here. A null value list skips the loop.
			for (int index = 0; propValues != null && index < propValues.size(); index++) {
				if (SHARING_MODE_EnumValues.contains(propValues.get(index)) == false) {
					exc.addExceptionMessage(this,
							"Value for property 'sharing_mode' is not in Enum list: "
									+ propValues.get(index));
				}
			}
			doneItems.add("p-sharing_mode");

		}

		// --- Validate Property weight[1]..[1]
		if (!doneItems.contains("p-weight")) {
			java.util.List propValues = super.getPropertyValues("weight");
			if (super.containsProperty("weight")
					&& (propValues == null || propValues.size() < 1)) {
				exc
						.addExceptionMessage(this,
								"MinValues[1] for Property weight" + " has not been met.");
			}
			if (super.containsProperty("weight") && propValues != null
					&& propValues.size() > 1) {
				exc
						.addExceptionMessage(this,
								"MaxValues[1] for Property weight"
										+ " has been exceeded.");
			}
			doneItems.add("p-weight");

		}

		// --- Validate Property desired[1]..[1]
		if (!doneItems.contains("p-desired")) {
			java.util.List propValues = super.getPropertyValues("desired");
			if (super.containsProperty("desired")
					&& (propValues == null || propValues.size() < 1)) {
				exc
						.addExceptionMessage(this,
								"MinValues[1] for Property desired"
										+ " has not been met.");
			}
			if (super.containsProperty("desired") && propValues != null
					&& propValues.size() > 1) {
				exc
						.addExceptionMessage(this,
								"MaxValues[1] for Property desired"
										+ " has been exceeded.");
			}
			doneItems.add("p-desired");

		}

		// --- Validate Property dedicated[1]..[1]
		if (!doneItems.contains("p-dedicated")) {
			java.util.List propValues = super.getPropertyValues("dedicated");
			if (super.containsProperty("dedicated")
					&& (propValues == null || propValues.size() < 1)) {
				exc
						.addExceptionMessage(this,
								"MinValues[1] for Property dedicated"
										+ " has not been met.");
			}
			if (super.containsProperty("dedicated") && propValues != null
					&& propValues.size() > 1) {
				exc
						.addExceptionMessage(this,
								"MaxValues[1] for Property dedicated"
										+ " has been exceeded.");
			}
			doneItems.add("p-dedicated");

		}

		// A missing parent is always reported, whatever else was checked.
		if (super.getParent() == null) {
			exc.addExceptionMessage(this, "Parent is null.");
		}

		// The superclass runs last and gets the same doneItems set, so any key marked above makes
		// it skip that check. Moving this call earlier would let the superclass's version of a
		// check run instead of the one here.
		super.validate(doneItems, exc);
	}

}
