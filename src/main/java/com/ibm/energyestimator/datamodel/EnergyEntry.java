/*
 * Holds the power figures for one component (four dcW variants, min and max watts, two static
 * corrections) with its identifying strings and a list of MTM values, and moves them to and from
 * XML. `restore` copies the attributes of an existing DOM element into the fields and gathers its
 * MTM child elements. `save` writes the same fields back out through an `XMLPageSaveLike` writer
 * as one element with attributes and self-closed MTM children. `clone` builds a separate copy that
 * has its own MTM list.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class defines an entry in the Energy Estimator table. This entry encompasses
 * all the power numbers for a particular part. Therefore, any component that
 * the tool knows about is encompassed by an Energy Table Entry.
 */
public class EnergyEntry implements SaveRestoreable, Cloneable {
	private String familyID;

	private String uniqueName;

	private String internalKey;

	private String featureCode;

	private String iomtm;

	private String turboCoreMode;

	private String type;

	/**
	 * Direct-current power figures, persisted as the attributes `dcW`, `dcW_water`, `dcW_un` and
	 * `dcW_water_un`; the last two hold the power without license activation.
	 */
	private double dcW, dcW_water , dcW_unactivated, dcW_water_unactivated;

	private String spec;

	private String source;

	private double staticEnergyCorrection;

	private double staticUtilCorrection;

	private double minW, maxW;

	private String characteristic;

	/**
	 * Filled from the `value` attribute of each MTM child element during `restore`, and written
	 * back as one MTM child per item by `save`.
	 */
	private ArrayList<String> mtm;

	private static final String NODE_NAME = "EnergyEntry";

	private static final String FAMILY_ID_ATTRIBUTE_NAME = "familyID";

	private static final String UNIQUE_NAME_ATTRIBUTE_NAME = "uniqueName";

	private static final String FEATURE_CODE_ATTRIBUTE_NAME = "fc";

	private static final String TURBO_CORE_ATTRIBUTE_NAME = "ecoConfig";

	private static final String TYPE_ATTRIBUTE_NAME = "type";

	private static final String DC_W_ATTRIBUTE_NAME = "dcW";

	private static final String DC_W_WATER_ATTRIBUTE_NAME = "dcW_water";

	private static final String DC_W_UNACTIVATED_ATTRIBUTE_NAME = "dcW_un";

	private static final String DC_W_WATER_UNACTIVATED_ATTRIBUTE_NAME = "dcW_water_un";

	private static final String SPEC_ATTRIBUTE_NAME = "spec";

	private static final String SOURCE_ATTRIBUTE_NAME = "source";

	private static final String MIN_W_ATTRIBUTE_NAME = "minW";

	private static final String MAX_W_ATTRIBUTE_NAME = "maxW";

	private static final String CHARACTERISTIC_ATTRIBUTE_NAME = "characteristic";

	private static final String IO_MTM_ATTRIBUTE_NAME = "iomtm";

	private static final String STATIC_ENERGY_CORRECTION_ATTRIBUTE_NAME = "sec";

	private static final String STATIC_UTIL_CORRECTION_ATTRIBUTE_NAME = "suc";

	private static final String INTERNAL_KEY_ATTRIBUTE_NAME = "intKey";

	private static final String FEATURE_CODE_NODE_NAME = "FeatureCode";

	private static final String MTM_NODE_NAME = "MTM";

	private static final String VALUE_ATTRIBUTE_NAME = "value";

	/**
	 * One instance shared by every caller, holding the constructor defaults plus a fixed family
	 * ID, so changing its fields changes it for all users.
	 */
	public static final EnergyEntry COVERED_PCI_SLOT_ENERGY_ENTRY;
	static {
		COVERED_PCI_SLOT_ENERGY_ENTRY = new EnergyEntry();
		COVERED_PCI_SLOT_ENERGY_ENTRY.setFamilyID("COVERED_PCI_SLOT");
	}
	protected static String copyright()
	{
		return "\n\n(C) Copyright Example Systems 1999,2011\n\n";
	}
	/**
	 * Every string starts empty and every number at zero, so the string methods used later
	 * (`length`, `equals`, `indexOf`) work on a fresh entry that has never been restored.
	 */
	public EnergyEntry() {
		familyID = "";
		uniqueName = "";
		internalKey = "";
		featureCode = "";
		iomtm = "";
		turboCoreMode = "";
		type = "";
		dcW = 0.0;
		dcW_water = 0.0;
		dcW_unactivated = 0.0;
		dcW_water_unactivated = 0.0;
		spec = "";
		source = "";
		staticEnergyCorrection = 0.0;
		staticUtilCorrection = 0.0;
		minW = 0.0;
		maxW = 0.0;
		characteristic = "";
		mtm = new ArrayList<String>();
	}

	/**
	 * Persistence saved element
	 */
	public void restore(Node node) {
		String temp;
		// The cast assumes the caller passes an element node; any other node type throws
		// `ClassCastException`.
		Element element = (Element) node;
		// fill in the simple single items
		temp = element.getAttribute(FAMILY_ID_ATTRIBUTE_NAME);
		setFamilyID(temp);

		temp = element.getAttribute(UNIQUE_NAME_ATTRIBUTE_NAME);
		setUniqueName(temp);

		temp = element.getAttribute(FEATURE_CODE_ATTRIBUTE_NAME);
		setFeatureCode(temp);

		temp = element.getAttribute(INTERNAL_KEY_ATTRIBUTE_NAME);
		setInternalKey(temp);

		temp = element.getAttribute(TYPE_ATTRIBUTE_NAME);
		setType(temp);

		temp = element.getAttribute(SPEC_ATTRIBUTE_NAME);
		// DOM `getAttribute` returns an empty string for a missing attribute, so this test keeps
		// the empty default when `spec` is absent.
		if (temp != null && temp.length()>0) {
			setSpec(temp);
		}
		temp = element.getAttribute(TURBO_CORE_ATTRIBUTE_NAME);
		if (temp != null) {
			// The value is trimmed before use, so a stored " ON " still compares equal to "ON" in
			// the turbo checks.
			turboCoreMode = temp.trim();
		} else {
			turboCoreMode = "";
		}

		temp = element.getAttribute(SOURCE_ATTRIBUTE_NAME);
		if (temp != null && temp.length()>0) {
			setSource(temp);
		}

		temp = element.getAttribute(CHARACTERISTIC_ATTRIBUTE_NAME);
		setCharacteristic(temp);

		temp = element.getAttribute(IO_MTM_ATTRIBUTE_NAME);
		setIomtm(temp);

		temp = element.getAttribute(STATIC_ENERGY_CORRECTION_ATTRIBUTE_NAME);
		// Both corrections stay at 0.0 when their attribute is absent, because `save` writes them
		// only for a nonzero energy correction.
		if (temp != null && temp.length()>0) setStaticEnergyCorrection(Double.parseDouble(temp));

		temp = element.getAttribute(STATIC_UTIL_CORRECTION_ATTRIBUTE_NAME);
		if (temp != null&& temp.length()>0) setStaticUtilCorrection(Double.parseDouble(temp));
		
		// fill in the energy numbers
		temp = element.getAttribute(MAX_W_ATTRIBUTE_NAME);
		// Unlike the corrections, the six power attributes have no empty check: a missing one
		// gives "" and `Double.parseDouble` throws `NumberFormatException`, leaving the entry
		// partly filled.
		setMaxW(Double.parseDouble(temp));

		temp = element.getAttribute(MIN_W_ATTRIBUTE_NAME);
		setMinW(Double.parseDouble(temp));

		temp = element.getAttribute(DC_W_ATTRIBUTE_NAME);
		setDcW(Double.parseDouble(temp));

		temp = element.getAttribute(DC_W_WATER_ATTRIBUTE_NAME);
		setDcW_water(Double.parseDouble(temp));

		temp = element.getAttribute(DC_W_UNACTIVATED_ATTRIBUTE_NAME);
		setDcW_unactivated(Double.parseDouble(temp));

		temp = element.getAttribute(DC_W_WATER_UNACTIVATED_ATTRIBUTE_NAME);
		setDcW_water_unactivated(Double.parseDouble(temp));

		// Retrieve any mtms
		NodeList listOfNodes = element.getElementsByTagName(MTM_NODE_NAME);
		String mtmValue;
		for (int i = 0; i < listOfNodes.getLength(); i++) {
			Element tempElement = (Element) listOfNodes.item(i);
			mtmValue = tempElement.getAttribute(VALUE_ATTRIBUTE_NAME);
			// Values are appended without clearing the list first, so restoring the same entry
			// twice holds each MTM twice.
			addMtm(mtmValue);
		}

	}

	/**
	 * Persistence save of object
	 */
	public void save(XMLPageSaveLike xmlPageSave) {
		String mtmValue;

		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		// add single items
		xmlPageSave.addAttribute(FAMILY_ID_ATTRIBUTE_NAME, familyID);
		xmlPageSave.addAttribute(UNIQUE_NAME_ATTRIBUTE_NAME, uniqueName);
		
		// The `ecoConfig` attribute is written only when the mode is exactly "ON" or "OFF"; any
		// other value is dropped on save.
		if (isTurboCoreAble()) {
			xmlPageSave.addAttribute(TURBO_CORE_ATTRIBUTE_NAME, turboCoreMode);
		}
		xmlPageSave.addAttribute(FEATURE_CODE_ATTRIBUTE_NAME, featureCode);
		xmlPageSave.addAttribute(INTERNAL_KEY_ATTRIBUTE_NAME, internalKey);
		xmlPageSave.addAttribute(TYPE_ATTRIBUTE_NAME, type);

		// add energy numbers
		xmlPageSave.addAttribute(DC_W_ATTRIBUTE_NAME, dcW);
		xmlPageSave.addAttribute(DC_W_WATER_ATTRIBUTE_NAME, dcW_water);
		xmlPageSave.addAttribute(DC_W_UNACTIVATED_ATTRIBUTE_NAME, dcW_unactivated);
		xmlPageSave.addAttribute(DC_W_WATER_UNACTIVATED_ATTRIBUTE_NAME, dcW_water_unactivated);

		if (spec != "") {
			xmlPageSave.addAttribute(SPEC_ATTRIBUTE_NAME, spec);
		}

		if (source != "") {
			xmlPageSave.addAttribute(SOURCE_ATTRIBUTE_NAME, source);
		}

		// The util correction is written only alongside a nonzero energy correction, so an entry
		// with sec 0 and suc 0.5 loses its suc on save and reads back as 0.0.
		if (getStaticEnergyCorrection() != 0) {
			xmlPageSave.addAttribute(STATIC_ENERGY_CORRECTION_ATTRIBUTE_NAME, getStaticEnergyCorrection());
			xmlPageSave.addAttribute(STATIC_UTIL_CORRECTION_ATTRIBUTE_NAME, getStaticUtilCorrection());
		}
		
		xmlPageSave.addAttribute(MIN_W_ATTRIBUTE_NAME, minW);
		xmlPageSave.addAttribute(MAX_W_ATTRIBUTE_NAME, maxW);

		xmlPageSave.addAttribute(CHARACTERISTIC_ATTRIBUTE_NAME, characteristic);
		
		xmlPageSave.addAttribute(IO_MTM_ATTRIBUTE_NAME, iomtm);
		// Closes the opening tag by hand after the last attribute; the MTM children that follow
		// end themselves with "/>", and `endNode` writes the closing tag.
		xmlPageSave.append('>');

		// Add any additional nodes
		for (int i = 0; i < mtm.size(); i++) {
			mtmValue = mtm.get(i);
			xmlPageSave.startNodeWithAttributes(MTM_NODE_NAME);
			xmlPageSave.addAttribute(VALUE_ATTRIBUTE_NAME, mtmValue);
			xmlPageSave.append("/>");
		}
		xmlPageSave.endNode(NODE_NAME);
	}

	public final String getCharacteristic() {
		return characteristic;
	}

	public final void setCharacteristic(String newCharacteristic) {
		characteristic = newCharacteristic;
	}

	public final String getFamilyID() {
		return familyID;
	}

	public final void setFamilyID(String newFamilyID) {
		familyID = newFamilyID;
	}

	public final String getFeatureCode() {
		return featureCode;
	}

	public final void setFeatureCode(String newFeatureCode) {
		featureCode = newFeatureCode;
	}

	/**
	 * @return the array list of mtm values for this FC if there are any.
	 *         Otherwise an empty list.
	 */
	public final ArrayList<String> getMtm() {
		// Returns the entry's own list, so a caller that adds to or removes from it changes this
		// entry.
		return mtm;
	}	

	public final void addMtm(String newMTM) {
		mtm.add(newMTM);
	}

	public final String getSource() {
		return source;
	}

	public final void setSource(String newSource) {
		source = newSource;
	}

	public final String getSpec() {
		return spec;
	}

	public final void setSpec(String newSpec) {
		spec = newSpec;
	}

	public final String getUniqueName() {
		return uniqueName;
	}

	public final void setUniqueName(String newUniqueName) {
		uniqueName = newUniqueName;
	}

	/**
	 * @param searchMTM
	 * @return true if the supplied mtm matches any of the mtm's for this
	 *         entry.
	 */
	public final boolean containsMTM(String searchMTM) {
		String myMTM;
		for (int i = 0; i < mtm.size(); i++) {
			myMTM = mtm.get(i);
			// Matching is exact and case-sensitive; an empty list gives false.
			if (myMTM.equals(searchMTM)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return getFeatureCode() + ":" + getInternalKey() + ":" + getFamilyID() + ":" + getUniqueName() + ":" + getDcW();
	}

	/**
	 * Get the dcW value
	 * @return the dcW for the system 
	 */
	public final double getDcW() {
		return dcW;
	}

	/**
	 * Set the dcW value
	 * @param newDcW The dcW for the system 
	 */
	public final void setDcW(double newDcW) {
		dcW = newDcW;
	}

	/**
	 * Get the Max Power
	 * @return the max power
	 */
	public final double getMaxW() {
		return maxW;
	}

	public final void setMaxW(double newMaxW) {
		maxW = newMaxW;
	}

	public final double getMinW() {
		return minW;
	}

	public final void setMinW(double newMinW) {
		minW = newMinW;
	}

	public final double getDcW_water(){
		return dcW_water;
	}
	public final void setDcW_water(double dcW_water) {
		this.dcW_water = dcW_water;
	}

	/**
	 * @return the core count named in the unique name, or 0 if none is found
	 */
	public final int getNwayIncrement() {
		// The checks run from the largest count down because smaller labels are substrings of
		// larger ones: "12-core" contains "2-core", so testing "2-core" first would return 2
		// instead of 12 (likewise "32-core" with "2-core" and "24-core" with "4-core").
		if (uniqueName.indexOf("32-core") >= 0) {
			return 32;
		}
		if (uniqueName.indexOf("24-core") >= 0) {
			return 24;
		}
		if (uniqueName.indexOf("16-core") >= 0) {
			return 16;
		}
		if (uniqueName.indexOf("12-core") >= 0) {
			return 12;
		}
		if (uniqueName.indexOf("8-core") >= 0) {
			return 8;
		}
		if (uniqueName.indexOf("6-core") >= 0) {
			return 6;
		}
		if (uniqueName.indexOf("4-core") >= 0) {
			return 4;
		}
		if (uniqueName.indexOf("2-core") >= 0) {
			return 2;
		}
		if (uniqueName.indexOf("1-core") >= 0) {
			return 1;
		} else {
			return 0;
		}
	}

	/** 
	 * @return the power without license activation
	 */
	public final double getDcW_unactivated() {
		return dcW_unactivated;
	}

	public final void setDcW_unactivated(double dcW_turned_off) {
		this.dcW_unactivated = dcW_turned_off;
	}

	/**
	 * @return the dcW_water without license activation
	 */
	public final double getDcW_water_unactivated() {
		return dcW_water_unactivated;
	}

	/**
	 * @param dcW_water_turned_off the dcW_water without license activation
	 */
	public final void setDcW_water_unactivated(double dcW_water_turned_off) {
		this.dcW_water_unactivated = dcW_water_turned_off;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String newType) {
		type = newType;
	}

	public final String getIomtm() {
		return iomtm;
	}

	public final void setIomtm(String newIomtm) {
		iomtm = newIomtm;
	}

	public final String getTurboCoreMode() {
		return turboCoreMode;
	}

	public final void setTurboCoreMode(String newTurboCoreMode) {
		turboCoreMode = newTurboCoreMode;
	}

	/**
	 * True only for exactly "ON", matched case-sensitively; "OFF", "on" or an empty mode all give
	 * false.
	 */
	public final boolean isTurboModeEnabled() {
		if (turboCoreMode.length() > 0) {
			if (turboCoreMode.equals("ON")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public final boolean isTurboCoreAble() {
		// True for either explicit setting, "ON" or "OFF", so an entry can support turbo core
		// without having it enabled; `save` uses this test to decide whether to write the mode.
		if ((turboCoreMode.length() > 0) && (turboCoreMode.equals("ON") || 
										  	turboCoreMode.equals("OFF")))  {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A fresh instance is built field by field instead of calling `super.clone`, so nothing
		// here throws the declared exception.
		EnergyEntry o=new EnergyEntry();
		o.characteristic=characteristic;
		o.dcW=dcW;
		o.dcW_unactivated=dcW_unactivated;
		o.dcW_water=dcW_water;
		o.dcW_water_unactivated=dcW_water_unactivated;
		o.familyID=familyID;
		o.featureCode=featureCode;
		o.iomtm=iomtm;
		o.maxW=maxW;
		o.minW=minW;
		// A new list is given to the copy, so adding MTMs to the clone leaves the original's list
		// unchanged; the strings themselves are shared, which is harmless because strings are
		// immutable.
		o.mtm=new ArrayList<String>();
		o.mtm.addAll(mtm);
		o.source=source;
		o.spec=spec;
		o.turboCoreMode=turboCoreMode;
		o.type=type;
		o.uniqueName=uniqueName;
		
		o.staticEnergyCorrection=staticEnergyCorrection;
		o.staticUtilCorrection=staticUtilCorrection;
		o.internalKey=internalKey;
		return o;
	}

	
	/**
	 * @return the static energy correction
	 */
	public final double getStaticEnergyCorrection() {
		return staticEnergyCorrection;
	}

	/**
	 * @param staticEnergyCorrection the static energy correction
	 */
	public final void setStaticEnergyCorrection(double staticEnergyCorrection) {
		this.staticEnergyCorrection = staticEnergyCorrection;
	}

	/**
	 * @return the static utilization correction
	 */
	public final double getStaticUtilCorrection() {
		return staticUtilCorrection;
	}

	/**
	 * @param staticUtilCorrection the static utilization correction
	 */
	public final void setStaticUtilCorrection(double staticUtilCorrection) {
		this.staticUtilCorrection = staticUtilCorrection;
	}

	public final String getInternalKey() {
		return internalKey;
	}

	public final void setInternalKey(String internalKey) {
		this.internalKey = internalKey;
	}
}
