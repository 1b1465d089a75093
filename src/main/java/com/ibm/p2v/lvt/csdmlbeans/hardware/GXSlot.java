/*
 * Models a GX slot that holds at most one GXCard child. setChild_GXCard replaces any GXCard
 * children with the given card, and getChild_GXCard reads back the first one. validate reports
 * more than one card before deferring to the Slot chain.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class GXSlot extends  Slot {
	
	public static final String TYPE = "Slot:GXSlot";
	
	
	public GXSlot(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}
	
	public GXSlot(DataStore dataStore,String seedId) throws ValidationException {
		super(dataStore,TYPE,seedId);
	}
	
	GXSlot(DataStore dataStore, String type,
			String id) throws ValidationException {
		super(dataStore,type,id);
	}
	
	
	
	public void setChild_GXCard(GXCard value){
		{
			// Clearing first keeps the slot at one card; a plain add would let repeated calls pile
			// up cards that validate would then flag.
			super.removeAllChildren(GXCard.CATEGORY,GXCard.TYPE);
			super.addChild(value);
		}
	}
	
	public GXCard getChild_GXCard() {
		List currentValues = super.getChildren(GXCard.CATEGORY,GXCard.TYPE);
		if(currentValues == null)
			return null;
		
		return (GXCard)currentValues.get(0);
	}
	
	
	@Override
	public void validate(Set oids,ValidationException ex){
	 	if(!oids.contains("c-Hardware:Device:Card:GXCard")){
			{
				// Only a maximum is checked, so an empty slot passes.
				List values = super.getChildren(GXCard.CATEGORY,GXCard.TYPE);
				if(values != null){
					if(values.size() > 1){
						ex.addExceptionMessage(this,"MaxOccurs[1] for Child Hardware:Device:Card:GXCard has been exceeded.");
					}
				}
			}
			oids.add("c-Hardware:Device:Card:GXCard");
		}
		super.validate(oids,ex);
	}
}
