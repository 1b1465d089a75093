/*
 * Models a host Ethernet adapter with HostEthernetAdapterPortGroup and EthernetPort children and
 * three single-valued String properties. One of them, exists, is limited to OEM, IBM or OWN. The
 * child adders enforce upper limits only when setter validation is on. validate checks lower and
 * upper child counts, property counts, the exists enum and a non-null parent, and each keyed check
 * is recorded in oids so it runs once per set. Problems collect on the passed ValidationException,
 * and the call then continues into the Device chain.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HostEthernetAdapter extends  Device {
	
	public static final String TYPE = "Device:HostEthernetAdapter";
	
	/**
	 * Built with new String, so these are distinct objects, but ArrayList.contains compares with
	 * equals, so any string with the same text still matches.
	 */
	public static String EXISTS_OEM = new String("OEM");
	public static String EXISTS_IBM = new String("IBM");
	public static String EXISTS_OWN = new String("OWN");
	/**
	 * Backs both the setter check and validate; the static block fills it in the order OEM, IBM,
	 * OWN, which is also the order shown in error messages.
	 */
	private static ArrayList EXISTS_EnumValues = new ArrayList();
	
	static{
		EXISTS_EnumValues.add(EXISTS_OEM);
		EXISTS_EnumValues.add(EXISTS_IBM);
		EXISTS_EnumValues.add(EXISTS_OWN);
	}
	
	public static List EXISTS_EnumValues(){
		// Returns a shallow copy, so callers cannot change the list the checks rely on.
		return (List)EXISTS_EnumValues.clone();
	}
	
	
	public HostEthernetAdapter(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}
	
	public HostEthernetAdapter(DataStore dataStore,String seedId) throws ValidationException {
		super(dataStore,TYPE,seedId);
	}
	
	HostEthernetAdapter(DataStore dataStore, String type,
			String id) throws ValidationException {
		super(dataStore,type,id);
	}
	
	public void addChild_HostEthernetAdapterPortGroup(HostEthernetAdapterPortGroup value) {
		if(this.validateInSetters()){
			// Looks children up by the bare name HostEthernetAdapterPortGroup, the same key
			// validate uses, so both counts agree.
			List currentValues = super.getChildren(HostEthernetAdapterPortGroup.CATEGORY,"HostEthernetAdapterPortGroup");
			if(currentValues != null){
				// With setter validation on, a third port group throws IndexOutOfBoundsException
				// before it is added; with it off, nothing stops extra groups until validate runs.
				if(currentValues.size() >= 2){
					IndexOutOfBoundsException ex = new IndexOutOfBoundsException("Max Occurs [2] for Child Hardware:HostEthernetAdapterPortGroup has been exceeded.");
					throw ex;
				}
			}
		}
		super.addChild(value);
	}
	
	public List getChildren_HostEthernetAdapterPortGroup() {
		return super.getChildren(HostEthernetAdapterPortGroup.CATEGORY,"HostEthernetAdapterPortGroup");
	}
	
	public void addChild_EthernetPort(EthernetPort value) {
		if(this.validateInSetters()){
			List currentValues = super.getChildren(EthernetPort.CATEGORY,"EthernetPort");
			if(currentValues != null){
				// Same cap pattern with a limit of four: a fifth EthernetPort throws when setter
				// validation is on.
				if(currentValues.size() >= 4){
					IndexOutOfBoundsException ex = new IndexOutOfBoundsException("Max Occurs [4] for Child LogicalEntity:EthernetPort has been exceeded.");
					throw ex;
				}
			}
		}
		super.addChild(value);
	}
	
	public List getChildren_EthernetPort() {
		return super.getChildren(EthernetPort.CATEGORY,"EthernetPort");
	}
	
	@Override
	public java.lang.String getPropValue_deviceClass(){
		List values = super.getPropertyValues("deviceClass");
		if(values == null)
			return null;
		return (java.lang.String)values.get(0);
	}
	
	@Override
	public void setPropValue_deviceClass(java.lang.String value)throws ValidationException{
		super.removeProperty("deviceClass");
		super.addPropertyValue("deviceClass",value);
	}
	
	
	
	public java.lang.String getPropValue_adapter_identifier(){
		List values = super.getPropertyValues("adapter_identifier");
		if(values == null)
			return null;
		return (java.lang.String)values.get(0);
	}
	
	public void setPropValue_adapter_identifier(java.lang.String value)throws ValidationException{
		super.removeProperty("adapter_identifier");
		super.addPropertyValue("adapter_identifier",value);
	}
	
	
	
	@Override
	public java.lang.String getPropValue_exists(){
		List values = super.getPropertyValues("exists");
		if(values == null)
			return null;
		return (java.lang.String)values.get(0);
	}
	
	@Override
	public void setPropValue_exists(java.lang.String value)throws ValidationException{
		// When setter validation is on, a value outside OEM, IBM and OWN throws before the old
		// value is removed, leaving the property unchanged; null also fails because the list holds
		// no null.
		if(this.validateInSetters()){
			if(!EXISTS_EnumValues.contains(value))
				throw new ValidationException(value+" is not a valid value for property 'exists'. Valid values include "+EXISTS_EnumValues+".");
		}
		// With setter validation off any string is stored, and a value outside the list is
		// reported later by the enum loop in validate.
		super.removeProperty("exists");
		super.addPropertyValue("exists",value);
	}
	
	
	
	@Override
	public void validate(Set oids,ValidationException ex){
	 	if(!oids.contains("c-Hardware:HostEthernetAdapterPortGroup")){
			{
				List values = super.getChildren(HostEthernetAdapterPortGroup.CATEGORY,"HostEthernetAdapterPortGroup");
				// Port groups must number one or two: none, or a null list, gives MinOccurs, and
				// three gives MaxOccurs.
				if(values == null || values.size() < 1)
				{
					ex.addExceptionMessage(this,"MinOccurs[1] for Child Hardware:HostEthernetAdapterPortGroup has not been met.");
				}
				
				if(values != null)
				{
					if(values.size() > 2){
						ex.addExceptionMessage(this,"MaxOccurs[2] for Child Hardware:HostEthernetAdapterPortGroup has been exceeded.");
					}
				}
			}
			oids.add("c-Hardware:HostEthernetAdapterPortGroup");
		}
		if(!oids.contains("c-LogicalEntity:EthernetPort")){
			{
				List values = super.getChildren(EthernetPort.CATEGORY,"EthernetPort");
				// EthernetPort children must number one to four, so five ports added with setter
				// validation off still get the MaxOccurs message here.
				if(values == null || values.size() < 1)
				{
					ex.addExceptionMessage(this,"MinOccurs[1] for Child LogicalEntity:EthernetPort has not been met.");
				}
				
				if(values != null)
				{
					if(values.size() > 4){
						ex.addExceptionMessage(this,"MaxOccurs[4] for Child LogicalEntity:EthernetPort has been exceeded.");
					}
				}
			}
			oids.add("c-LogicalEntity:EthernetPort");
		}
		if(!oids.contains("p-deviceClass")){
			{
				List values = super.getPropertyValues("deviceClass");
				
				
				// These property checks apply only when the property is present, so an adapter
				// with no deviceClass passes.
				if(super.containsProperty("deviceClass")){
					if(values == null || values.size() < 1)
					{
						ex.addExceptionMessage(this,"MinValues[1] for Property deviceClass has not been met.");
					}
				}
				
				if(super.containsProperty("deviceClass")){
					if(values != null){
						if(values.size() > 1){
							ex.addExceptionMessage(this,"MaxValues[1] for Property deviceClass has been exceeded.");
						}
					}
				}
			}
			oids.add("p-deviceClass");
		}
		if(!oids.contains("p-adapter_identifier")){
			{
				List values = super.getPropertyValues("adapter_identifier");
				
				
				if(super.containsProperty("adapter_identifier")){
					if(values == null || values.size() < 1)
					{
						ex.addExceptionMessage(this,"MinValues[1] for Property adapter_identifier has not been met.");
					}
				}
				
				if(super.containsProperty("adapter_identifier")){
					if(values != null){
						if(values.size() > 1){
							ex.addExceptionMessage(this,"MaxValues[1] for Property adapter_identifier has been exceeded.");
						}
					}
				}
			}
			oids.add("p-adapter_identifier");
		}
		if(!oids.contains("p-exists")){
			{
				List values = super.getPropertyValues("exists");
				
				
				if(super.containsProperty("exists")){
					if(values == null || values.size() < 1)
					{
						ex.addExceptionMessage(this,"MinValues[1] for Property exists has not been met.");
					}
				}
				
				if(super.containsProperty("exists")){
					if(values != null){
						if(values.size() > 1){
							ex.addExceptionMessage(this,"MaxValues[1] for Property exists has been exceeded.");
						}
					}
				}
				
				// Checks every stored value, not just the first, so a bad second value is reported
				// along with the MaxValues message.
				for(int i=0; values!=null &&i<values.size();i++){
					if(!EXISTS_EnumValues.contains(values.get(i)))
						ex.addExceptionMessage(this,"Value for property 'exists' is not in Enum list: "+values.get(i));
				}
			}
			oids.add("p-exists");
		}
		// Not keyed in oids, so the parent check runs on every validate call through this class.
		if(super.getParent() == null){
			ex.addExceptionMessage(this,"Parent is null.");
		}
		super.validate(oids,ex);
	}
}
