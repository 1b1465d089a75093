/*
 * Models a cable joining two expansion units as a Cable whose references to expansion units carry
 * the refType "Electrical". References are added with an optional count cap and read back filtered
 * by refType. validate records problems on a shared ValidationException instead of throwing, marks
 * its check in the oids set so it runs once, and then defers to the Cable chain.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExpansionUnitToExpansionUnitDriveBayCable extends  Cable {
	
	public static final String TYPE = "Connector:Cable:ExpansionUnitToExpansionUnitDriveBayCable";
	
	
	/**
	 * Draws a fresh id from the store's generator, while the seed-id constructor below uses the
	 * caller's id; both fix the type to TYPE.
	 */
	public ExpansionUnitToExpansionUnitDriveBayCable(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}
	
	public ExpansionUnitToExpansionUnitDriveBayCable(DataStore dataStore,String seedId) throws ValidationException {
		super(dataStore,TYPE,seedId);
	}
	
	ExpansionUnitToExpansionUnitDriveBayCable(DataStore dataStore, String type,
			String id) throws ValidationException {
		super(dataStore,type,id);
	}
	
	public void addReference_ExpansionUnit_Electrical(ExpansionUnit reference) {
		
		if(this.validateInSetters()){
			// Counts every expansion-unit reference whatever its refType, so once two are held a
			// third add throws even if the existing ones are not Electrical.
			List refs = super.getRefs(ExpansionUnit.CATEGORY,"Device:Unit:ExpansionUnit");
			if(refs != null){
				if(refs.size() >= 2){
					IndexOutOfBoundsException ex = new IndexOutOfBoundsException("Max Occurs [2] for Reference Hardware:Device:Unit:ExpansionUnit has been exceeded.");
					throw ex;
				}
			}
		}
		 
			// With setter validation off the cap is skipped and any number of references may be
			// added; validate reports the excess later.
			super.addRef(reference,"Electrical");
		
	}
	
	public List getReferences_ExpansionUnit_Electrical() {
		List refs = super.getRefs(ExpansionUnit.CATEGORY,"Device:Unit:ExpansionUnit");
		if(refs == null)
			return null;
		
		// Stays null, so the method returns null rather than an empty list when no reference has
		// refType Electrical.
		List all = null;
		for(int i = 0; i<refs.size();i++){
			Reference ref = (Reference)refs.get(i);
			if(ref.get_refType().equals("Electrical")){
				if(all == null){
					all = new ArrayList();
				}
					all.add(ref);
			}
		}
		return all;
	}
	
	
	@Override
	public void validate(Set oids,ValidationException ex){
	 	if(!oids.contains("r-Hardware:Device:Unit:ExpansionUnitElectrical")){
			{
				List refs = super.getRefs(ExpansionUnit.CATEGORY,"Device:Unit:ExpansionUnit");
					
				// Exactly two Electrical references pass: a count of 1 adds the MinOccurs message
				// and a count of 3 adds the MaxOccurs one.
				int j = 0;
				for(int i = 0;refs != null && i<refs.size();i++){
					Reference ref = (Reference)refs.get(i);
					if(ref.get_refType().equals("Electrical"))
					{
						j++;
					}
				}
				
				if(j < 2){
					ex.addExceptionMessage(this,"MinOccurs[2] for Reference Hardware:Device:Unit:ExpansionUnit refType=Electrical has not been met.");
				}
				
				if(j>2){
					ex.addExceptionMessage(this,"MaxOccurs[2] for Reference Hardware:Device:Unit:ExpansionUnit refType=Electrical has been exceeded.");
				}
			}
			oids.add("r-Hardware:Device:Unit:ExpansionUnitElectrical");
		}
		super.validate(oids,ex);
	}
}
