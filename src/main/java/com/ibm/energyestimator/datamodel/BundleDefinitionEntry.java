/*
 * Holds one bundle definition: a description, the bundle feature code, and up to three component
 * feature codes, each with an integer quantity. restore fills the fields from a DOM element's
 * attributes and save writes the same attributes back, so both must use the shared name constants.
 * The first component is always written and always parsed. The second and third are optional: save
 * writes each only when its code is non-empty, and restore reads each only when its code attribute
 * is non-empty.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BundleDefinitionEntry implements SaveRestoreable {

	/**
	 * Element name that save opens; restore does not check it, so any element carrying these
	 * attributes is accepted.
	 */
	public static final String NODE_NAME = "BundleDefinitionEntry";
	protected static String copyright(){
		return com.ibm.energyestimator.datamodel.Copyright.IBM_COPYRIGHT_SHORT;
	}
	
	
	/** String representation of the bundle description */
	private String bundleDescription = "";

	/** AS String form of the bundle Feature Code */
	private String bundleFC = "";

	/** AS String form of the bundle's Feature Code Part Number */
	private String bundleFC1 = "";

	/**
	 * Quantities default to 0 and codes to the empty string, so an entry whose optional components
	 * are absent keeps these values after restore.
	 */
	private int quantityOfFC1 = 0;

	private String bundleFC2 = "";

	private int quantityOfFC2 = 0;

	private String bundleFC3 = "";

	private int quantityOfFC3 = 0;

	// ------------- Getters & Setters ------------------------
	
	public final String getBundleDescription() {
		return bundleDescription;
	}

	public final void setBundleDescription(String bundleDescription) {
		this.bundleDescription = bundleDescription;
	}

	public final String getBundleFC() {
		return bundleFC;
	}

	public final void setBundleFC(String bundleFC) {
		this.bundleFC = bundleFC;
	}

	public final String getBundleFC1() {
		return bundleFC1;
	}

	public final void setBundleFC1(String bundleFC1) {
		this.bundleFC1 = bundleFC1;
	}

	public final int getQuantityOfFC1() {
		return quantityOfFC1;
	}

	public final void setQuantityOfFC1(int quantityOfFC1) {
		this.quantityOfFC1 = quantityOfFC1;
	}

	public final String getBundleFC2() {
		return bundleFC2;
	}

	public final void setBundleFC2(String bundleFC2) {
		this.bundleFC2 = bundleFC2;
	}

	public final int getQuantityOfFC2() {
		return quantityOfFC2;
	}

	public final void setQuantityOfFC2(int quantityOfFC2) {
		this.quantityOfFC2 = quantityOfFC2;
	}

	public final String getBundleFC3() {
		return bundleFC3;
	}

	public final void setBundleFC3(String bundleFC3) {
		this.bundleFC3 = bundleFC3;
	}

	public final int getQuantityOfFC3() {
		return quantityOfFC3;
	}

	public final void setQuantityOfFC3(int quantityOfFC3) {
		this.quantityOfFC3 = quantityOfFC3;
	}
	
	private static final String BUNDLE_DESCRIPTION_ATTRIBUTE_NAME = "desc"; 
	private static final String BUNDLE_FC_ATTRIBUTE_NAME = "fc";
	private static final String BUNDLE_FC1_ATTRIBUTE_NAME = "fc1";
	private static final String BUNDLE_QTY1_ATTRIBUTE_NAME = "qty1";
	private static final String BUNDLE_FC2_ATTRIBUTE_NAME = "fc2";
	private static final String BUNDLE_QTY2_ATTRIBUTE_NAME = "qty2";
	private static final String BUNDLE_FC3_ATTRIBUTE_NAME = "fc3";
	private static final String BUNDLE_QTY3_ATTRIBUTE_NAME = "qty3";
	
	// --------------------- Saving/Restoring Methods ----------------------
	public void restore(Node node) {
					
			// The node must be an Element; any other node type makes this cast throw
			// ClassCastException.
			Element element = (Element) node;

			String temp;
			//Bundle Description
			temp = element.getAttribute(BUNDLE_DESCRIPTION_ATTRIBUTE_NAME);
			// Element.getAttribute returns an empty string for a missing attribute, so a missing
			// description or code becomes "" rather than null.
			setBundleDescription(temp);
			//FC
			temp = element.getAttribute(BUNDLE_FC_ATTRIBUTE_NAME);
			setBundleFC(temp);
			//FC1
			temp = element.getAttribute(BUNDLE_FC1_ATTRIBUTE_NAME);
			setBundleFC1(temp);
			//FC1 QTY
			temp = element.getAttribute(BUNDLE_QTY1_ATTRIBUTE_NAME);
			// qty1 is parsed unconditionally: a missing attribute gives "" and Integer.parseInt
			// throws NumberFormatException, which restore lets propagate to its caller.
			setQuantityOfFC1(Integer.parseInt(temp));
			
			//FC2
			temp = element.getAttribute(BUNDLE_FC2_ATTRIBUTE_NAME);
			// An empty fc2 skips both fc2 and qty2, so a qty2 present without fc2 is ignored and
			// the quantity keeps its current value.
			if (temp != null && temp.length() != 0) {
				setBundleFC2(temp);
				//FC2 QTY
				temp = element.getAttribute(BUNDLE_QTY2_ATTRIBUTE_NAME);
				setQuantityOfFC2(Integer.parseInt(temp));
			}
			
			//FC3
			temp = element.getAttribute(BUNDLE_FC3_ATTRIBUTE_NAME);
			if (temp != null && temp.length() != 0) {
				setBundleFC3(temp);
				//FC3 QTY
				temp = element.getAttribute(BUNDLE_QTY3_ATTRIBUTE_NAME);
				setQuantityOfFC3(Integer.parseInt(temp));
			}
			
			return;
	}

	public void save(XMLPageSaveLike xmlPageSave) {
		// Attributes are added between opening the node and appending "/>", so the element is
		// written with no children.
		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		
		// BUNDLE DESCRIPTION
		// ------------------------------------------------------------------
		xmlPageSave.addAttribute(BUNDLE_DESCRIPTION_ATTRIBUTE_NAME, this.getBundleDescription());
		
		// BUNDLE FEATURE CODE
		// ------------------------------------------------------------------
		xmlPageSave.addAttribute(BUNDLE_FC_ATTRIBUTE_NAME, this.getBundleFC());
		
		// BUNDLE Component 1 PART099/FC1 NUMBER
		// ------------------------------------------------------------------
		xmlPageSave.addAttribute(BUNDLE_FC1_ATTRIBUTE_NAME, this.getBundleFC1());
		// The first component's code and quantity are written even when the code is empty,
		// matching restore, which always parses qty1.
		xmlPageSave.addAttribute(BUNDLE_QTY1_ATTRIBUTE_NAME, this.getQuantityOfFC1());

		// BUNDLE Component 2 PART099/FC2 NUMBER
		// ------------------------------------------------------------------
		if (this.getBundleFC2().length() != 0) { // name is not empty
			xmlPageSave.addAttribute(BUNDLE_FC2_ATTRIBUTE_NAME, this.getBundleFC2());
			xmlPageSave.addAttribute(BUNDLE_QTY2_ATTRIBUTE_NAME, this.getQuantityOfFC2());
		}
		
		// BUNDLE Component 3 PART099/FC3 NUMBER
		// ------------------------------------------------------------------
		if (this.getBundleFC3().length() != 0) { // name is not empty
			xmlPageSave.addAttribute(BUNDLE_FC3_ATTRIBUTE_NAME, this.getBundleFC3());
			xmlPageSave.addAttribute(BUNDLE_QTY3_ATTRIBUTE_NAME, this.getQuantityOfFC3());
		}
		xmlPageSave.append("/>"); 
	}
	
	/**
	 * Joins the feature code and description with a colon; for example, code "AB12" and
	 * description "Sample" give "AB12:Sample".
	 */
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		buffer.append(getBundleFC()); buffer.append(":"); 
		buffer.append(getBundleDescription());
		
		return buffer.toString();
	}
}
