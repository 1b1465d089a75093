package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * One machine type and model with its allowed towers, saved as a node that contains one child per
 * tower.
 */
public class SystemTowerConfigEntry implements SaveRestoreable {

	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}

	public static final String NODE_NAME = "SystemTowerConfigEntry";

	/**
	 * Stays empty until setMtm is called.
	 */
	private String	mtm = "";	//machine type and model
	private ArrayList<TowerConfigEntry> allowedTowers = new ArrayList<TowerConfigEntry>();

	private static final String MTM_ATTRIBUTE_NAME = "mtm";

	@Override
	public void restore(Node node) {
		// Nothing is read back from the node

	}

	@Override
	public void save(XMLPageSaveLike xmlPageSave) {

		//
		//	The next level down is all the towers
		//
		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		xmlPageSave.addAttribute(MTM_ATTRIBUTE_NAME, mtm);
		// startNodeWithAttributes leaves the start tag open for attributes. The tag must be closed
		// before the tower children are written.
		xmlPageSave.append(">");
		for (TowerConfigEntry tower : allowedTowers) {
			tower.save(xmlPageSave);
		}
		xmlPageSave.endNode(NODE_NAME);
	}

	/**
	 * @param tce
	 */
	public final void add(TowerConfigEntry tce) {
		allowedTowers.add(tce);
	}

	/**
	 * @return the mtm
	 */
	public final String getMtm() {
		return mtm;
	}

	/**
	 * @param mtm the mtm to set
	 */
	public final void setMtm(String mtm) {
		this.mtm = mtm;
	}

}
