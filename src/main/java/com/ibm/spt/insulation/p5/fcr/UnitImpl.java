/*
 * Adapts a Unit from the insulation model into an AbstractUnit for feature-code resolution. The
 * constructor registers a disk-controller cache-card special-case handler. It then builds one
 * SlotCollectionImpl for each slot collection record that the shared database lists for the unit's
 * group. The slot collections are therefore fixed when the object is built, while the ID and the
 * feature code are read from the wrapped unit on each call.
 */
package com.ibm.spt.insulation.p5.fcr;

import com.ibm.spt.fcresolution.Machine;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.UnitFeatureCodeSpecialCaseHandler;
import com.ibm.spt.fcresolution.base.AbstractUnit;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;
import com.ibm.spt.fcresolution.information.SlotCollectionInformationFactory;
import com.ibm.spt.insulation.p5.ModelCodeName;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;

import java.util.ArrayList;
import java.util.List;

public class UnitImpl extends AbstractUnit {

	private Unit unit = null;
	private List<SlotCollection> slotCollections =null;
	private Machine machine = null;
	private List<UnitFeatureCodeSpecialCaseHandler> specialCaseHandlers = new ArrayList<UnitFeatureCodeSpecialCaseHandler>();
	
	
	protected UnitImpl(Machine machine, Unit unit) {
		super();
		this.unit = unit;
		this.machine = machine;

		// The handler receives this while slotCollections is still null.
		specialCaseHandlers.add(new DiskControllerCacheCardHandler(this));

		slotCollections = new ArrayList<SlotCollection>();
		// getUnitType reads the unit field, so the unit must be assigned above first.
		int unitType = getUnitType();
		List slotCollectionInformations = SlotCollectionInformationFactory.getInstance().getSlotCollectionDB().getSlotCollectionInformationForUnit(unitType);
		for (int i = 0; i < slotCollectionInformations.size(); i++) {
			SlotCollectionInformation sci = (SlotCollectionInformation)slotCollectionInformations.get(i);
			slotCollections.add(new SlotCollectionImpl(this,unit,sci));
		}
	}

	public String getUnitID() {
		return unit.getLabel();
	}
	public int getUnitType() {
		return ModelCodeName.getGroup(unit);
	}
	public Machine getMachine() {
		return machine;
	}
	public String toString(){
		return getUnitID();
	}
	public boolean isSystemUnit(){
		return (unit instanceof SystemUnit);
	}
	/**
	 * Non-system units with a model give "model-type", for example model "12" and type "AB" give
	 * "12-AB"; otherwise they give the feature code.
	 */
	public String getFeatureCodeOrMachineTypeModel(){
		String fc_or_brand = null;
		if (unit instanceof SystemUnit){
			fc_or_brand = machine.getSystemMachineTypeModel();
		}else{
			String model = unit.getModel();
			if (model != null){
				fc_or_brand = model + '-' + unit.getType();
			}else{
				fc_or_brand = unit.getFeature();
			}
		}
		return fc_or_brand;
	}
	
	/**
	 * Returns the internal list itself, so changes that callers make to it affect this unit.
	 */
	public List<UnitFeatureCodeSpecialCaseHandler> getFeatureCodeSpecialCaseHandlers() {
		return this.specialCaseHandlers;
	}

	protected List<SlotCollection> getSlotCollections(){
		return slotCollections;
	}
}
