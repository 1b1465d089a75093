/*
 * Represents, in the data store, a logical entity holding the capability settings of a host
 * Ethernet adapter: six single-valued properties plus one reference to a partition profile and one
 * to a host Ethernet adapter. Each setter clears the stored values for its key before adding the
 * new one, and each getter returns the first stored value or null. The easy_setting value is
 * checked against a fixed list of six strings, in its setter only when validateInSetters() is
 * true, and again in validate. validate adds error messages to a shared exception, records each
 * key it checks in a shared set so that key is not checked again, then checks the parent and
 * passes the same set and exception to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HostEthernetAdapterCapabilities extends LogicalEntity {

	public static final String TYPE = "HostEthernetAdapterCapabilities";
	
	/**
	 * validate and the setter compare values with List.contains, which uses equals, so a caller's
	 * equal string matches even though each of these values is a separate String object.
	 */
	public static String EASY_SETTING_BASE_MINIMUM = new String("base_minimum");
	public static String EASY_SETTING_LOW = new String("low");
	public static String EASY_SETTING_MEDIUM = new String("medium");
	public static String EASY_SETTING_HIGH = new String("high");
	public static String EASY_SETTING_DEDICATED = new String("dedicated");
	public static String EASY_SETTING_CUSTOM = new String("custom");
	
	/**
	 * Holds the six allowed easy_setting values in the order the static block adds them; that
	 * order is also the order shown in the setter's error message.
	 */
	private static ArrayList EASY_SETTING_EnumValues = new ArrayList();
	
	static {
		EASY_SETTING_EnumValues.add(EASY_SETTING_BASE_MINIMUM);
		EASY_SETTING_EnumValues.add(EASY_SETTING_LOW);
		EASY_SETTING_EnumValues.add(EASY_SETTING_MEDIUM);
		EASY_SETTING_EnumValues.add(EASY_SETTING_HIGH);
		EASY_SETTING_EnumValues.add(EASY_SETTING_DEDICATED);
		EASY_SETTING_EnumValues.add(EASY_SETTING_CUSTOM);
	}
	
	/**
	 * ArrayList.clone returns a shallow copy, so callers can change the returned list without
	 * changing the list the setter and validate check against.
	 */
	public static List EASY_SETTING_EnumValues() {
		return (List)EASY_SETTING_EnumValues.clone();
	}
	
	/**
	 * Generate the next Id from the ID generator, and construct a new HostEthernetAdapterCapabilities instance.
	 * 
	 * @param pDataStore		the data store to associate with this instance
	 * 
	 * @throws ValidationException
	 */
	public HostEthernetAdapterCapabilities(DataStore pDataStore) throws ValidationException {
		// The id is taken from the store's id generator while the superclass constructor's
		// arguments are evaluated, so a null pDataStore fails here with a NullPointerException.
		super(pDataStore, TYPE, pDataStore.getIdGen().getNextId());
	}
	
	/**
	 * Constructs a new HostEthernetAdapterCapabilities instance using the ID passed in.
	 * This constructor will not verify that the ID passed in is valid.
	 * 
	 * @param pDataStore		the data store to associate with this instance
	 * @param id				the ID to use for this instance
	 * 
	 * @throws ValidationException
	 */
	public HostEthernetAdapterCapabilities(DataStore pDataStore, String id) throws ValidationException {
		super(pDataStore, TYPE, id);
	}
	
	/**
	 * Constructs a new HostEthernetAdapterCapabilities instance using the ID passed in.
	 * This constructor will not verify that the ID passed in is valid.
	 * 
	 * @param pDataStore		the data store to associate with this instance
	 * @param pSubClassType		the subclass type of this instance (an instance of a subclass of HostEthernetAdapterCapabilities uses
	 * 							this constructor instead of the public version of this constructor)
	 * @param id				the ID to use for this instance
	 * 
	 * @throws ValidationException
	 */
	HostEthernetAdapterCapabilities(DataStore pDataStore, String pSubClassType, String id) throws ValidationException {
		// Package-private so a subclass in this package can pass its own type name in place of
		// TYPE.
		super(pDataStore, pSubClassType, id);
	}

	public void setReference_PartitionProfile(PartitionProfile pPartitionProfile, String pName) {
		// Removes every partition profile reference stored under the fixed name that the getter
		// and validate look up, so that once the new reference is added only one is kept.
		super.removeAllReferences(PartitionProfile.CATEGORY, "PartitionProfile");
		super.addRef(pPartitionProfile, pName);
	}
	
	public PartitionProfile getReference_PartitionProfile() {
		// A null or empty list means no reference is set and yields null; if several are stored,
		// only the first is returned.
		List theReturnValues = super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
		
		if (!((theReturnValues == null) || theReturnValues.isEmpty())) {
			Reference theReference = (Reference)theReturnValues.get(0);
			return (PartitionProfile)theReference.get_systemObject();
		} else {
			return null;
		}
	}
	
	public void setReference_HostEthernetAdapter(HostEthernetAdapter pHostEthernetAdapter, String pName) {
		// Same replace-then-add pattern as the partition profile setter, keyed by the device name
		// that the getter and validate use.
		super.removeAllReferences(HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
		super.addRef(pHostEthernetAdapter, pName);
	}
	
	public HostEthernetAdapter getReference_HostEthernetAdapter() {
		List theReturnValues = super.getRefs(HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
		
		if (!((theReturnValues == null) || theReturnValues.isEmpty())) {
			Reference theReference = (Reference)theReturnValues.get(0);
			return (HostEthernetAdapter)theReference.get_systemObject();
		} else {
			return null;
		}
	}
	
	public Integer getPropValue_memory_regions() {
		// Only a null list is treated as absent; otherwise the first element is cast to Integer
		// and returned.
		List thePropertyValue = super.getPropertyValues("memory_regions");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (Integer)thePropertyValue.get(0);
	}
	
	public void setPropValue_memory_regions(Integer pMemory_regions) throws ValidationException {
		// Removing before adding keeps one value: setting 4 and then 8 leaves [8], not [4, 8].
		super.removeProperty("memory_regions");
		super.addPropertyValue("memory_regions", pMemory_regions);
	}
	
	public Integer getPropValue_non_interruptible_event_queue() {
		List thePropertyValue = super.getPropertyValues("non-interruptible_event_queue");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (Integer)thePropertyValue.get(0);
	}
	
	public void setPropValue_non_interruptible_event_queue(Integer pNon_interruptible_event_queue) throws ValidationException {
		super.removeProperty("non-interruptible_event_queue");
		super.addPropertyValue("non-interruptible_event_queue", pNon_interruptible_event_queue);
	}
	
	public Integer getPropValue_interruptible_event_queue() {
		List thePropertyValue = super.getPropertyValues("interruptible_event_queue");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (Integer)thePropertyValue.get(0);
	}
	
	public void setPropValue_interruptible_event_queue(Integer pInterruptible_event_queue) throws ValidationException {
		super.removeProperty("interruptible_event_queue");
		super.addPropertyValue("interruptible_event_queue", pInterruptible_event_queue);
	}
	
	public String getPropValue_easy_setting() {
		List thePropertyValue = super.getPropertyValues("easy_setting");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (String)thePropertyValue.get(0);
	}
	
	public void setPropValue_easy_setting(String pEasy_setting) throws ValidationException {
		// The check is skipped when validateInSetters() is false, leaving the value to validate. A
		// null value fails it because the list holds no null, and the match is case-sensitive, so
		// "Medium" is rejected.
		if (validateInSetters() && !EASY_SETTING_EnumValues.contains(pEasy_setting)) {
			throw new ValidationException(pEasy_setting + " is not a valid value for property 'easy_setting'. Valid values include " + 
				EASY_SETTING_EnumValues + ".");
		}
		
		// Removal happens only after the value passes the check, so a rejected value leaves the
		// previous value in place.
		super.removeProperty("easy_setting");
		super.addPropertyValue("easy_setting", pEasy_setting);
	}
	
	public Integer getPropValue_queue_pair() {
		List thePropertyValue = super.getPropertyValues("queue_pair");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (Integer)thePropertyValue.get(0);
	}
	
	public void setPropValue_queue_pair(Integer pQueue_pair) throws ValidationException {
		super.removeProperty("queue_pair");
		super.addPropertyValue("queue_pair", pQueue_pair);
	}
	
	public Integer getPropValue_completion_queue() {
		List thePropertyValue = super.getPropertyValues("completion_queue");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (Integer)thePropertyValue.get(0);
	}
	
	public void setPropValue_completion_queue(Integer pCompletion_queue) throws ValidationException {
		super.removeProperty("completion_queue");
		super.addPropertyValue("completion_queue", pCompletion_queue);
	}
	
	/**
	 * Collects problems as messages on pValidationException instead of throwing. Keys in
	 * pValidatedObjectIds start with "r-" for references and "p-" for properties; when a key is
	 * already in the set, its check is skipped.
	 */
	@Override
	public void validate(Set pValidatedObjectIds, ValidationException pValidationException) {
		// Validate the references and properties first
		List theRefs = null;
		int numRefValues = 0;
		// The partition profile reference is optional: zero or one is accepted, and two gives a
		// MaxOccurs message.
		if (!pValidatedObjectIds.contains("r-VirtualEntity:PartitionProfile")) {
			theRefs = super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
			numRefValues = (theRefs != null ? theRefs.size() : 0);
			if (numRefValues > 1) {
				pValidationException.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:PartitionProfile has been exceeded.");
			}
			// The key is added even when the check fails, so a later call with the same set does
			// not repeat the message.
			pValidatedObjectIds.add("r-VirtualEntity:PartitionProfile");
		}
		if (!pValidatedObjectIds.contains("r-Hardware:Device:HostEthernetAdapter")) {
			theRefs = super.getRefs(HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
			numRefValues = (theRefs != null ? theRefs.size() : 0);
			// Exactly one adapter reference is required: zero gives a MinOccurs message, and two
			// give a MaxOccurs message.
			if (numRefValues < 1) {
				pValidationException.addExceptionMessage(this, "MinOccurs[1] for Reference Hardware:Device:HostEthernetAdapter has not been met.");
			}
			if (numRefValues > 1) {
				pValidationException.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:HostEthernetAdapter has been exceeded.");
			}
			pValidatedObjectIds.add("r-Hardware:Device:HostEthernetAdapter");
		}
		List thePropertyValues = null;
		if (!pValidatedObjectIds.contains("p-" + "memory_regions")) {
			thePropertyValues = super.getPropertyValues("memory_regions");
			// Properties are optional: counts are checked only when the key exists. An existing
			// key with a null or empty list gives MinValues, and two or more values give
			// MaxValues.
			if (super.containsProperty("memory_regions")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property memory_regions has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property memory_regions has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "memory_regions");
		}
		if (!pValidatedObjectIds.contains("p-" + "non-interruptible_event_queue")) {
			thePropertyValues = super.getPropertyValues("non-interruptible_event_queue");
			if (super.containsProperty("non-interruptible_event_queue")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property non-interruptible_event_queue has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property non-interruptible_event_queue has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "non-interruptible_event_queue");
		}
		if (!pValidatedObjectIds.contains("p-" + "interruptible_event_queue")) {
			thePropertyValues = super.getPropertyValues("interruptible_event_queue");
			if (super.containsProperty("interruptible_event_queue")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property interruptible_event_queue has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property interruptible_event_queue has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "interruptible_event_queue");
		}
		if (!pValidatedObjectIds.contains("p-" + "easy_setting")) {
			thePropertyValues = super.getPropertyValues("easy_setting");
			if (super.containsProperty("easy_setting")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property easy_setting has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property easy_setting has been exceeded.");
				}
			}
			// The enum check runs whenever the list is non-null, whether or not the count checks
			// passed: ["low", "extreme"] gives one MaxValues message and one Enum message for
			// "extreme".
			for (int i=0; thePropertyValues != null && i<thePropertyValues.size(); i++) {
				if (!EASY_SETTING_EnumValues.contains(thePropertyValues.get(i))) {
					pValidationException.addExceptionMessage(this, "Value for property 'easy_setting' is not in Enum list: " + thePropertyValues.get(i)); 
				}
			}
			pValidatedObjectIds.add("p-" + "easy_setting");
		}
		if (!pValidatedObjectIds.contains("p-" + "queue_pair")) {
			thePropertyValues = super.getPropertyValues("queue_pair");
			if (super.containsProperty("queue_pair")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property queue_pair has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property queue_pair has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "queue_pair");
		}
		if (!pValidatedObjectIds.contains("p-" + "completion_queue")) {
			thePropertyValues = super.getPropertyValues("completion_queue");
			if (super.containsProperty("completion_queue")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property completion_queue has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property completion_queue has been exceeded.");
				}
			}
			// completion_queue is the last property checked. The parent check that follows is not
			// recorded in the set, so it runs on every call.
			pValidatedObjectIds.add("p-" + "completion_queue");
		}
		// Every entity must have a parent
		if (super.getParent() == null) {
			// A missing parent only adds a message. The superclass validate still runs afterward
			// with the same set and exception.
			pValidationException.addExceptionMessage(this, "Parent is null.");
		}
			
		// Super validate
		super.validate(pValidatedObjectIds, pValidationException);
	}
}
