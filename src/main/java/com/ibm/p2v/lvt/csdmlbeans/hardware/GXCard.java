/*
 * Models a GX card as a Card whose only added rule is that it must sit under a parent; validation
 * then continues up the Card chain.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

public class GXCard extends  Card {
	
	public static final String TYPE = "Device:Card:GXCard";
	
	
	public GXCard(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}
	
	public GXCard(DataStore dataStore,String seedId) throws ValidationException {
		super(dataStore,TYPE,seedId);
	}
	
	GXCard(DataStore dataStore, String type,
			String id) throws ValidationException {
		super(dataStore,type,id);
	}
	
	
	@Override
	public void validate(Set oids,ValidationException ex){
	 	// Unlike the keyed checks, this one is not recorded in oids, so it runs on every validate
	 	// call through this class.
	 	if(super.getParent() == null){
			ex.addExceptionMessage(this,"Parent is null.");
		}
		super.validate(oids,ex);
	}
}
