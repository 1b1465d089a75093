package com.ibm.estimatorhelpers.data;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Node;

/**
 * The Class CardEntry which extends PartEntry for CardTables
 * 
 */
public class CardEntry extends PartEntry {
	/** The NODE_NAME constant for Card Tables */
	public static final String NODE_NAME = "CardEntry";
	//no adds

	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.data.PartEntry#save(com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike)
	 */
	public void save(XMLPageSaveLike xmlPage) {
		// Writes a self-closing element holding only what addAttributes writes; CardEntry has no
		// attributes of its own.
		xmlPage.startNodeWithAttributes(NODE_NAME);
		addAttributes(xmlPage);
		xmlPage.append("/>");
	}

	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.data.PartEntry#restore(org.w3c.dom.Node)
	 */
	public void restore(Node node) {
		// There is nothing card-specific to read; all state comes from PartEntry.
		super.restore(node);
	}

	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.data.PartEntry#toString()
	 */
	public String toString() {
		return super.toString();
	}

}
