/*
 * Models a Fibre Channel PCI card with two optional single-valued properties: dynamic_tracking, a
 * Boolean, and error_recovery, a String. Each setter clears the property and then adds the one new
 * value. Each getter returns the first stored value, or null when there is none. validate checks
 * the value count of both properties, adds any message to the shared ValidationException, marks
 * each check in oids so it runs once, and then passes on to the PCICard chain.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class FibreChannel extends  PCICard {
	
	public static final String TYPE = "Device:Card:PCICard:FibreChannel";
	
	
	public FibreChannel(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}
	
	public FibreChannel(DataStore dataStore,String seedId) throws ValidationException {
		super(dataStore,TYPE,seedId);
	}
	
	FibreChannel(DataStore dataStore, String type,
			String id) throws ValidationException {
		super(dataStore,type,id);
	}
	
	
	public java.lang.Boolean getPropValue_dynamic_tracking(){
		// Only the first value is returned; the setter replaces the property rather than appending
		// to it.
		List values = super.getPropertyValues("dynamic_tracking");
		if(values == null)
			return null;
		return (java.lang.Boolean)values.get(0);
	}
	
	public void setPropValue_dynamic_tracking(java.lang.Boolean value)throws ValidationException{
		// Removing first makes this a replace, so repeated sets do not build up a list of values.
		super.removeProperty("dynamic_tracking");
		super.addPropertyValue("dynamic_tracking",value);
	}
	
	
	
	public java.lang.String getPropValue_error_recovery(){
		List values = super.getPropertyValues("error_recovery");
		if(values == null)
			return null;
		return (java.lang.String)values.get(0);
	}
	
	public void setPropValue_error_recovery(java.lang.String value)throws ValidationException{
		super.removeProperty("error_recovery");
		super.addPropertyValue("error_recovery",value);
	}
	
	
	
	@Override
	public void validate(Set oids,ValidationException ex){
	 	if(!oids.contains("p-dynamic_tracking")){
			{
				List values = super.getPropertyValues("dynamic_tracking");
				
				
				// Both checks run only when the property exists, so an absent dynamic_tracking is
				// valid. A property that is present with no values gets the MinValues message, and
				// one with two values gets MaxValues.
				if(super.containsProperty("dynamic_tracking")){
					if(values == null || values.size() < 1)
					{
						ex.addExceptionMessage(this,"MinValues[1] for Property dynamic_tracking has not been met.");
					}
				}
				
				if(super.containsProperty("dynamic_tracking")){
					if(values != null){
						if(values.size() > 1){
							ex.addExceptionMessage(this,"MaxValues[1] for Property dynamic_tracking has been exceeded.");
						}
					}
				}
			}
			oids.add("p-dynamic_tracking");
		}
		// error_recovery follows the same pattern under its own oids key, so a finished
		// dynamic_tracking check does not skip this one.
		if(!oids.contains("p-error_recovery")){
			{
				List values = super.getPropertyValues("error_recovery");
				
				
				if(super.containsProperty("error_recovery")){
					if(values == null || values.size() < 1)
					{
						ex.addExceptionMessage(this,"MinValues[1] for Property error_recovery has not been met.");
					}
				}
				
				if(super.containsProperty("error_recovery")){
					if(values != null){
						if(values.size() > 1){
							ex.addExceptionMessage(this,"MaxValues[1] for Property error_recovery has been exceeded.");
						}
					}
				}
			}
			oids.add("p-error_recovery");
		}
		super.validate(oids,ex);
	}
}
