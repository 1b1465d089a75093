package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort;

import java.util.List;
import java.util.Set;

/**
 * Logical port of a host Ethernet adapter. It references at most one physical port and requires
 * port_ID. allowed_VLAN_ids takes up to 20 values, while the other properties hold a single value.
 */
public class HostEthernetAdapterLogicalPort extends LogicalEntity {

	public static final String TYPE = "HostEthernetAdapterLogicalPort";
	
	/**
	 * Generate the next Id from the ID generator, and construct a new HostEthernetAdapterLogicalPort instance.
	 * 
	 * @param pDataStore		the data store to associate with this instance
	 * 
	 * @throws ValidationException
	 */
	public HostEthernetAdapterLogicalPort(DataStore pDataStore) throws ValidationException {
		super(pDataStore, TYPE, pDataStore.getIdGen().getNextId());
	}
	
	/**
	 * Constructs a new HostEthernetAdapterLogicalPort instance using the ID passed in.
	 * This constructor will not verify that the ID passed in is valid.
	 * 
	 * @param pDataStore		the data store to associate with this instance
	 * @param id				the ID to use for this instance
	 * 
	 * @throws ValidationException
	 */
	public HostEthernetAdapterLogicalPort(DataStore pDataStore, String id) throws ValidationException {
		super(pDataStore, TYPE, id);
	}
	
	/**
	 * Constructs a new HostEthernetAdapterLogicalPort instance using the ID passed in.
	 * This constructor will not verify that the ID passed in is valid.
	 * 
	 * @param pDataStore		the data store to associate with this instance
	 * @param pSubClassType		the subclass type of this instance (an instance of a subclass of HostEthernetAdapterLogicalPort uses
	 * 							this constructor instead of the public version of this constructor)
	 * @param id				the ID to use for this instance
	 * 
	 * @throws ValidationException
	 */
	HostEthernetAdapterLogicalPort(DataStore pDataStore, String pSubClassType, String id) throws ValidationException {
		super(pDataStore, pSubClassType, id);
	}

	public void setReference_HostEthernetAdapterPhysicalPort(HostEthernetAdapterPhysicalPort pHostEthernetAdapterPhysicalPort, String pName) {
		// Existing physical port references are cleared first, so at most one remains, as
		// validate() expects.
		super.removeAllReferences(HostEthernetAdapterPhysicalPort.CATEGORY, "HostEthernetAdapterPhysicalPort");
		super.addRef(pHostEthernetAdapterPhysicalPort, pName);
	}
	
	/**
	 * Returns the object behind the first physical port reference, or null when none is set.
	 */
	public HostEthernetAdapterPhysicalPort getReference_HostEthernetAdapterPhysicalPort() {
		List theReturnValues = super.getRefs(HostEthernetAdapterPhysicalPort.CATEGORY, "HostEthernetAdapterPhysicalPort");
		
		if (!((theReturnValues == null) || theReturnValues.isEmpty())) {
			Reference theReference = (Reference)theReturnValues.get(0);
			return (HostEthernetAdapterPhysicalPort)theReference.get_systemObject();
		} else {
			return null;
		}
	}
	
	public Boolean getPropValue_allowed_all_VLAN_ids() {
		List thePropertyValue = super.getPropertyValues("allowed_all_VLAN_ids");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		// Only the first stored value is returned. validate() flags more than one.
		return (Boolean)thePropertyValue.get(0);
	}
	
	public void setPropValue_allowed_all_VLAN_ids(Boolean pAllowed_all_VLAN_ids) throws ValidationException {
		super.removeProperty("allowed_all_VLAN_ids");
		super.addPropertyValue("allowed_all_VLAN_ids", pAllowed_all_VLAN_ids);
	}

	/**
	 * Unlike the single-valued getters, this returns the whole list of stored VLAN IDs.
	 */
	public List getPropValues_allowed_VLAN_ids() {
		return super.getPropertyValues("allowed_VLAN_ids");
	}
	
	/**
	 * Appends rather than replaces, so repeated calls build up the list.
	 */
	public void addPropValue_allowed_VLAN_ids(Integer pAllowed_VLAN_ids) throws ValidationException {
		if (validateInSetters()) {
			List thePropertyValues = super.getPropertyValues("allowed_VLAN_ids");
			int numPropertyValues = (thePropertyValues != null ? thePropertyValues.size() : 0);
			// With 20 values already stored, the next add throws. The error is an unchecked
			// IndexOutOfBoundsException, not a ValidationException. With setter validation off the
			// add goes through, and validate() reports the excess.
			if (numPropertyValues >= 20) {
				throw new IndexOutOfBoundsException("Max Values [20] for Property allowed_VLAN_ids has been exceeded.");
			}
		}
		super.addPropertyValue("allowed_VLAN_ids", pAllowed_VLAN_ids);
	}
	
	public HexString getPropValue_macAddress() {
		List thePropertyValue = super.getPropertyValues("macAddress");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (HexString)thePropertyValue.get(0);
	}
	
	public void setPropValue_macAddress(HexString pMacAddress) throws ValidationException {
		super.removeProperty("macAddress");
		super.addPropertyValue("macAddress", pMacAddress);
	}
	
	public String getPropValue_location_code() {
		List thePropertyValue = super.getPropertyValues("location_code");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (String)thePropertyValue.get(0);
	}
	
	public void setPropValue_location_code(String pLocation_code) throws ValidationException {
		super.removeProperty("location_code");
		super.addPropertyValue("location_code", pLocation_code);
	}
	
	/**
	 * 
	 * @return	Integer	Return the value of the property 'port_ID'.
	 */
	public Integer getPropValue_port_ID() {
		List thePropertyValue = super.getPropertyValues("port_ID");
		
		if (thePropertyValue == null) {
			return null;
		}
		
		return (Integer)thePropertyValue.get(0);
	}
	
	/**
	 * 
	 * @param pPort_ID	 The value to set the property 'port_ID' to.
	 * @throws ValidationException
	 */
	public void setPropValue_port_ID(Integer pPort_ID) throws ValidationException {
		super.removeProperty("port_ID");
		super.addPropertyValue("port_ID", pPort_ID);
	}
	
	/**
	 * Same once-per-key bookkeeping as the other logical entities: a key already in
	 * pValidatedObjectIds skips its check, and all problems are collected into
	 * pValidationException.
	 */
	@Override
	public void validate(Set pValidatedObjectIds, ValidationException pValidationException) {
		// Validate the references and properties first
		List theRefs = null;
		int numRefValues = 0;
		if (!pValidatedObjectIds.contains("r-Hardware:HostEthernetAdapterPhysicalPort")) {
			theRefs = super.getRefs(HostEthernetAdapterPhysicalPort.CATEGORY, "HostEthernetAdapterPhysicalPort");
			numRefValues = (theRefs != null ? theRefs.size() : 0);
			// The physical port reference is optional: zero or one passes.
			if (numRefValues > 1) {
				pValidationException.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:HostEthernetAdapterPhysicalPort has been exceeded.");
			}
			pValidatedObjectIds.add("r-Hardware:HostEthernetAdapterPhysicalPort");
		}
		List thePropertyValues = null;
		if (!pValidatedObjectIds.contains("p-" + "allowed_all_VLAN_ids")) {
			thePropertyValues = super.getPropertyValues("allowed_all_VLAN_ids");
			if (super.containsProperty("allowed_all_VLAN_ids")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property allowed_all_VLAN_ids has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property allowed_all_VLAN_ids has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "allowed_all_VLAN_ids");
		}
		if (!pValidatedObjectIds.contains("p-" + "allowed_VLAN_ids")) {
			thePropertyValues = super.getPropertyValues("allowed_VLAN_ids");
			if (super.containsProperty("allowed_VLAN_ids")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property allowed_VLAN_ids has not been met."); }
				// When present, allowed_VLAN_ids may hold 1 to 20 values; for example, 21 values
				// add a MaxValues[20] message.
				if (thePropertyValues != null && thePropertyValues.size() > 20) {
					pValidationException.addExceptionMessage(this, "MaxValues[20] for Property allowed_VLAN_ids has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "allowed_VLAN_ids");
		}
		if (!pValidatedObjectIds.contains("p-" + "macAddress")) {
			thePropertyValues = super.getPropertyValues("macAddress");
			if (super.containsProperty("macAddress")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property macAddress has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property macAddress has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "macAddress");
		}
		if (!pValidatedObjectIds.contains("p-" + "location_code")) {
			thePropertyValues = super.getPropertyValues("location_code");
			if (super.containsProperty("location_code")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property location_code has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property location_code has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "location_code");
		}
		if (!pValidatedObjectIds.contains("p-" + "port_ID")) {
			thePropertyValues = super.getPropertyValues("port_ID");
			// port_ID is the only required property. If it is missing, a MinOccurs[1] message is
			// added. Once present, it must hold exactly one value.
			if (!super.containsProperty("port_ID")) {
				pValidationException.addExceptionMessage(this, "MinOccurs[1] for Property port_ID has not been met.");
			}
			if (super.containsProperty("port_ID")) {
				if (thePropertyValues == null || thePropertyValues.size() < 1) {
				pValidationException.addExceptionMessage(this, "MinValues[1] for Property port_ID has not been met."); }
				if (thePropertyValues != null && thePropertyValues.size() > 1) {
					pValidationException.addExceptionMessage(this, "MaxValues[1] for Property port_ID has been exceeded.");
				}
			}
			pValidatedObjectIds.add("p-" + "port_ID");
		}
		// Every entity must have a parent
		if (super.getParent() == null) {
			pValidationException.addExceptionMessage(this, "Parent is null.");
		}
			
		// Super validate
		super.validate(pValidatedObjectIds, pValidationException);
	}
}
