/*
 * Holds one required string property, specify, on a data protection entity. The setter replaces
 * any earlier values, and validate checks the property's presence and value count before deferring
 * to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

public class DataProtection extends VirtualEntity {

	public final static String TYPE = "DataProtection";

	public DataProtection(DataStore sDataStore)  throws ValidationException {
		super(sDataStore, TYPE, sDataStore.getIdGen().getNextId());        
	}

	public DataProtection(DataStore sDataStore, String sID)   throws ValidationException {
		super(sDataStore, TYPE, sID);
	}

	DataProtection(DataStore sDataStore, String sType, String sID)   throws ValidationException {
		super(sDataStore, sType, sID); 
	}

	public String getPropValue_specify()
	{
		java.util.List list = super.getPropertyValues("specify");
		if (list == null) return null;
		return (String)list.get(0);
	}

	/**
	 * Stores any string with no value check; removing first keeps a single value.
	 */
	public void setPropValue_specify(String specify) throws ValidationException
	{
		super.removeProperty("specify");
		super.addPropertyValue("specify",specify);
	}

	public void validate(java.util.Set validatedObjects, com.ibm.p2v.csdml.exception.ValidationException note)
	{
		if (!validatedObjects.contains("p-specify"))
		{
			java.util.List list = super.getPropertyValues("specify");
			// A missing specify property is reported as an unmet MinOccurs. A property that is
			// present must then have exactly one value.
			if ( !super.containsProperty("specify"))
			{
				note.addExceptionMessage(this,"MinOccurs["+1+"]"+" for Property "+"specify"+" has not been met.");
			}
			if ( super.containsProperty("specify") && ( list == null || list.size()<1))
			{
				note.addExceptionMessage(this,"MinValues["+1+"]"+" for Property "+"specify"+" has not been met.");
			}
			if ( super.containsProperty("specify") && list != null && list.size()>1)
			{
				note.addExceptionMessage(this,"MaxValues["+1+"]"+" for Property "+"specify"+" has been exceeded.");
			}
			
			validatedObjects.add("p-specify");
		}		
		// The parent check sits outside the visited-set guard, so it runs on every call.
		if (super.getParent() == null)
			note.addExceptionMessage(this,"Parent is null.");
		super.validate(validatedObjects, note);
	}
}
