package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Name is required with one value, and ccin is optional with at most one. FeatureCode and fru may
 * repeat.
 */
public class Backplane extends Hardware {

    public final static String TYPE = "Backplane";

	public Backplane(DataStore datastore) throws ValidationException {

		super(datastore, TYPE, datastore.getIdGen().getNextId());
        
	}

	public Backplane(DataStore datastore, String id) throws ValidationException {

		super(datastore, TYPE, id);
        
	}

	Backplane(DataStore datastore, String type, String id) throws ValidationException {

		super(datastore, type, id);
        
	}

	//////////////////////////////////////
	// Methods for child element Slot
	//////////////////////////////////////

	public void addChild_Slot(Slot child) {
		super.addChild(child);
	}

	public List getChildren_Slot() {
		// Slot children are selected by Slot's category and the literal type "Slot".
		return super.getChildren(Slot.CATEGORY, "Slot");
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
	// Methods for property: ccin
	//////////////////////////////////////

	/**
	 * Returns the value of the ccin property.
	 * @return the value of the ccin property
	 */
	public String getPropValue_ccin() {

		// Returns null when ccin is absent; otherwise it returns the first value.
		List vals = super.getPropertyValues("ccin");

		if (vals==null)
			return null;
		else 
			return (String) vals.get(0);
		
	}

	/**
	 * Sets the ccin property to the specified value.
	 * @param val value to give the ccin property
	 */
	public void setPropValue_ccin(String val) throws ValidationException {
	
		// Removing before adding keeps ccin single-valued.
		super.removeProperty("ccin");
		super.addPropertyValue("ccin", val);
		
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
		super.addPropertyValue("fru", val);
	}

	//////////////////////////////////////
	// Methods for property: name
	//////////////////////////////////////

	/**
	 * Returns the value of the name property.
	 * @return the value of the name property
	 */
	public String getPropValue_name() {

		List vals = super.getPropertyValues("name");

		if (vals==null)
			return null;
		else 
			return (String) vals.get(0);
		
	}

	/**
	 * Sets the name property to the specified value.
	 * @param val value to give the name property
	 */
	public void setPropValue_name(String val) throws ValidationException {
	
		super.removeProperty("name");
		super.addPropertyValue("name", val);
		
	}

	//////////////////////////////////////
	// Methods for package
	//////////////////////////////////////

	public void validate(Set validatedItems, ValidationException ve) {

		// Children

		if (!validatedItems.contains("c-Hardware:Slot")) {
			// Slot children are only marked as checked; no count is enforced for them.
			validatedItems.add("c-Hardware:Slot");
		}

		// Properties

		if (!validatedItems.contains("p-featureCode")) {

			List vals = super.getPropertyValues("featureCode");

			// For repeatable properties, only a present but empty value list is reported. There is
			// no upper bound.
			if (super.containsProperty("featureCode") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property featureCode has not been met.");
			}

			validatedItems.add("p-featureCode");
		}

		if (!validatedItems.contains("p-ccin")) {

			List vals = super.getPropertyValues("ccin");

			if (super.containsProperty("ccin") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property ccin has not been met.");
			}

			if (super.containsProperty("ccin") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property ccin has been exceeded.");
			}

			validatedItems.add("p-ccin");
		}

		if (!validatedItems.contains("p-fru")) {

			List vals = super.getPropertyValues("fru");

			if (super.containsProperty("fru") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property fru has not been met.");
			}

			validatedItems.add("p-fru");
		}

		if (!validatedItems.contains("p-name")) {

			List vals = super.getPropertyValues("name");

			// Name is mandatory. Missing, empty and multi-valued each add a separate message.
			if (!super.containsProperty("name")) {
				ve.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
			}

			if (super.containsProperty("name") && (vals==null || vals.size() < 1)) {
				ve.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
			}

			if (super.containsProperty("name") && vals!=null && vals.size() > 1) { 
				ve.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
			}

			validatedItems.add("p-name");
		}

		// A backplane without a parent is reported.
		if (super.getParent()==null) {
			ve.addExceptionMessage(this, "Parent is null.");
		}

		// The keys marked above are already in the set, so any ancestor check using the same keys
		// is skipped.
		super.validate(validatedItems, ve);
	}

}
