package com.ibm.estimatorhelpers.data;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * The Class DiskEntry public class DiskEntry extends the PartEntry
 * 
 */
public class DiskEntry extends PartEntry {

	//additional part constants
	/** The NODE_NAME used by table build and update services */
	public static final String NODE_NAME = "DiskEntry";
	/** The sizeMB attribute */
	private int sizeMB;
	/** The sizePresentatition attribute */
	private String sizePresentatition;
	/** The interfaceType attribute */
	private String interfaceType;
	/** The physicalSize attribute */
	private String physicalSize;

	/**
	 * These are the XML attribute names. The presentation attribute is spelled "sizePresentation",
	 * while the field and accessors keep "sizePresentatition".
	 */
	private static final String SIZE_MB_ATTRIBUTE_NAME = "sizeMB";
	private static final String SIZE_PRESENTATION_ATTRIBUTE_NAME = "sizePresentation";
	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
	private static final String PHYSICALSIZE_ATTRIBUTE_NAME = "physicalSize";

	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * @return the sizeMB
	 */
	public final int getSizeMB() {
		return sizeMB;
	}

	/**
	 * @param sizeMB the sizeMB to set
	 */
	public final void setSizeMB(int sizeMB) {
		this.sizeMB = sizeMB;
	}

	/**
	 * @return the sizePresentatition
	 */
	public final String getSizePresentatition() {
		return sizePresentatition;
	}

	/**
	 * @param sizePresentatition the sizePresentatition to set
	 */
	public final void setSizePresentatition(String sizePresentatition) {
		this.sizePresentatition = sizePresentatition;
	}

	/**
	 * @return the interfaceType
	 */
	public final String getInterfaceType() {
		return interfaceType;
	}

	/**
	 * @param interfaceType the interfaceType to set
	 */
	public final void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	/**
	 * @return the physicalSize
	 */
	public final String getPhysicalSize() {
		return physicalSize;
	}

	/**
	 * @param physicalSize the physicalSize to set
	 */
	public final void setPhysicalSize(String physicalSize) {
		this.physicalSize = physicalSize;
	}

	/* 
	 * @see com.ibm.estimatorhelpers.data.PartEntry#save(com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike)
	 */
	public void save(XMLPageSaveLike xmlPage) {
		xmlPage.startNodeWithAttributes(NODE_NAME);
		addAttributes(xmlPage);
		xmlPage.addAttribute(SIZE_PRESENTATION_ATTRIBUTE_NAME, sizePresentatition);
		xmlPage.addAttribute(INTERFACE_ATTRIBUTE_NAME, interfaceType);
		// sizeMB is always written, as 0 when it was never set.
		xmlPage.addAttribute(SIZE_MB_ATTRIBUTE_NAME, sizeMB);
		xmlPage.addAttribute(PHYSICALSIZE_ATTRIBUTE_NAME, physicalSize);
		xmlPage.append("/>");
	}

	/* 
	 * @see com.ibm.estimatorhelpers.data.PartEntry#restore(org.w3c.dom.Node)
	 */
	public void restore(Node node) {
		// A node that is not an Element fails this cast before anything is restored.
		Element element = (Element)node;
		super.restore(node);
		String temp = element.getAttribute(SIZE_PRESENTATION_ATTRIBUTE_NAME);
		// A missing or blank attribute leaves the current value unchanged, since getAttribute
		// returns "" for an absent attribute. Stored values are trimmed.
		if ((temp != null) && (temp.trim().length()>0)) {
			setSizePresentatition(temp.trim());
		}
		temp = element.getAttribute(SIZE_MB_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length()>0)) {
			// A non-numeric sizeMB throws NumberFormatException out of restore, after the
			// presentation value has already been set.
			setSizeMB(Integer.parseInt(temp.trim()));
		}
		temp = element.getAttribute(INTERFACE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length()>0)) {
			setInterfaceType(temp.trim());
		}
		temp = element.getAttribute(PHYSICALSIZE_ATTRIBUTE_NAME);
		if ((temp != null) && (temp.trim().length()>0)) {
			setPhysicalSize(temp.trim());
		}		
	}

	/*
	 * @see com.ibm.estimatorhelpers.data.PartEntry#toString()
	 */
	public String toString() {
		// The result is base text + ":" + presentation + ":" + sizeMB + ":" + interface + ":" +
		// physical size. Unset strings show as "null".
		return super.toString() + ":" + sizePresentatition +
		":" +sizeMB+ ":"+interfaceType+ ":"+physicalSize;
	}

}
