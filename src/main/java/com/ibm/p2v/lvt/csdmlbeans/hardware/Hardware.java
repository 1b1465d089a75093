/*
 * Base for the hardware objects: it places each instance in the Hardware category and registers it
 * with the given DataStore at construction. It also carries a multi-valued description property.
 * Its validate step checks description and then defers to SystemObject.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class Hardware extends  SystemObject {
	
	/**
	 * Resolved once at class load by looking up "Hardware" in the ElementTypes registry.
	 */
	public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("Hardware");
	public static final String TYPE = null;
	
	
	public Hardware(DataStore dataStore) throws ValidationException {
		super(CATEGORY,dataStore.getIdGen());
		dataStore.addSystemObject(this);
	}
	
	public Hardware(DataStore dataStore,String seedId) throws ValidationException {
		super(CATEGORY,seedId);
		dataStore.addSystemObject(this);
	}
	
	/**
	 * Sets the type string before registering, so the store receives the object with its type
	 * already assigned.
	 */
	Hardware(DataStore dataStore, String type,
			String id) throws ValidationException {
		super(CATEGORY,id);
		super.setType(type);
		dataStore.addSystemObject(this);
	}
	
	
	public List getPropValues_description(){
		return super.getPropertyValues("description");
	}
	
	/**
	 * Appends rather than replaces, so description may hold several values.
	 */
	public void addPropValue_description(String value)throws ValidationException{
		super.addPropertyValue("description",value);
	}
	
	
	
	
	@Override
	public void validate(Set oids,ValidationException ex){
	 	if(!oids.contains("p-description")){
			{
				List values = super.getPropertyValues("description");
				
				if(super.containsProperty("description")){
					if(values == null || values.size() < 1)
						ex.addExceptionMessage(this,"MinValues[1] for Property description has not been met.");
				}
			}
			oids.add("p-description");
		}
		super.validate(oids,ex);
	}
}
