/*
 * A system unit that adds only its own property list and a toString to AbstractUnit. The public
 * constructor passes its arguments and PROPS straight to AbstractUnit. newInstance uses the
 * private no-argument constructor to create a blank unit with the same properties.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.SystemUnitSetter;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.List;

public class SystemUnitImpl extends AbstractUnit  implements SystemUnitSetter{

	private static final Property[] PROPS = {
		UNIT_GROUP,
		TYPE, MODEL, DESCRIPTION, LABEL, BACKPLANES, INVENTORY_STATUS, 
		SERIAL_NUMBER, COMMENTS
	};



	public SystemUnitImpl(UnitGroup features, String m, String f, String i,
			String des, List<Backplane> bp, boolean remove) {
		super(features, m, f, i, des, bp, PROPS, remove);
	}

	private SystemUnitImpl() {
		super(PROPS);
	}

	protected SystemUnitImpl newInstance() {
		return new SystemUnitImpl();
	}

	/**
	 * Gives the form SystemUnit[type/model/feature (description)/(label)]; any null part is
	 * written as "null" by StringBuffer.append.
	 */
	public String toString(){
		
		StringBuffer buf = new StringBuffer("SystemUnit[");
		buf.append(getType());
		buf.append("/");
		buf.append(getModel());
		buf.append("/");
		buf.append(getFeature());
		buf.append(" (");
		buf.append(getDescription());
		buf.append(")/(");
		buf.append(getLabel());
		buf.append(")");
		buf.append("]");
		return buf.toString();
	}


}
