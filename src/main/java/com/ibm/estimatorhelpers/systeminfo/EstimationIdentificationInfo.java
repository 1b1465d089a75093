/*
 * Holds a free-text customer description and two page-layout settings, and moves them to and from
 * XML. restore reads the pageSetting and headerSetting attributes, defaulting to NO and YES as the
 * constructor does. It then decodes the first CDATA child into the text and sets the display
 * toggle when that text is non-empty. save writes the same element with both attributes and the
 * CR/LF-encoded text as CDATA, so the two methods mirror each other through
 * PreFormattedEncoderDecoder.
 */
package com.ibm.estimatorhelpers.systeminfo;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;
import com.ibm.estimatorhelpers.stringservices.PreFormattedEncoderDecoder;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EstimationIdentificationInfo {

	private String customerText;

	private String customerTextNewPageParm;

	private String customerTextPageHeaderParm;

	private boolean displayToggle;

	/** Node Name */
	public static final String NODE_NAME = "EstimationIdentification";
	
	private static final String FIELD_DESC = "description";
	
	private static final String FIELD_PAGE_SETTING = "pageSetting";
	
	private static final String FIELD_HEADER_SETTING = "headerSetting";
	

	/**
	 * Returns the short copyright notice.
	 */
	static protected String copyright() {

		return "\n\n"
				+ "(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	public EstimationIdentificationInfo() {

		// These are the same defaults restore applies when an attribute is missing, so a new
		// object and one restored from a bare element agree.
		setCustomerTextNewPageParm("NO");
		setCustomerTextPageHeaderParm("YES");
	}
	
	// ----------------------------------------------------------------------------
	// restore from XML document
	// ----------------------------------------------------------------------------

	public void restore(final Node node) {

		String temp = null;

		// customer text is stored as cdata
		final Element nodes = (Element) node;

		// DOM getAttribute returns an empty string for a missing attribute, so the length check is
		// what selects the default.
		temp = nodes.getAttribute(FIELD_PAGE_SETTING);

		if (temp != null && temp.length() > 0) {
			setCustomerTextNewPageParm(temp);
		} else {
			setCustomerTextNewPageParm("NO");
		}

		temp = nodes.getAttribute(FIELD_HEADER_SETTING);

		if (temp != null && temp.length() > 0) {
			setCustomerTextPageHeaderParm(temp);
		} else {
			setCustomerTextPageHeaderParm("YES");
		}

		// With no CDATA child, getCData passes null here. A null stored text is later read back as
		// "" by getCustomerText.
		setCustomerText(PreFormattedEncoderDecoder
				.decodeCRLF(getCData(node)));

		// The toggle depends on the restored text alone, replacing any value set earlier.
		if (getCustomerText().length() > 0) {
			setDisplayToggle(true);
		} else {
			setDisplayToggle(false);
		}
	}
	
	public void save(XMLPageSaveLike xmlPageSave) {

		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		xmlPageSave.addAttribute(FIELD_PAGE_SETTING, getCustomerTextNewPageParm());
		xmlPageSave.addAttribute(FIELD_HEADER_SETTING, getCustomerTextPageHeaderParm());
		// The '>' closes the start tag opened by startNodeWithAttributes, so every addAttribute
		// call has to come before it.
		xmlPageSave.append('>');
		xmlPageSave.addCData(PreFormattedEncoderDecoder.encodeCRLF(getCustomerText()));
		xmlPageSave.endNode(NODE_NAME);
	}

	public final String getCustomerText() {
		// Mapping null to "" lets restore's length test and save's encoding run without null
		// checks.
		if (customerText == null) return "";
		return customerText;
	}

	public final void setCustomerText(String customerText) {
		this.customerText = customerText;
	}

	public final String getCustomerTextNewPageParm() {
		return customerTextNewPageParm;
	}

	public final void setCustomerTextNewPageParm(String customerTextNewPageParm) {
		this.customerTextNewPageParm = customerTextNewPageParm;
	}

	public final String getCustomerTextPageHeaderParm() {
		return customerTextPageHeaderParm;
	}

	public final void setCustomerTextPageHeaderParm(
			String customerTextPageHeaderParm) {
		this.customerTextPageHeaderParm = customerTextPageHeaderParm;
	}

	/**
	 * Get node cdata
	 * 
	 * @param node
	 *            node
	 * @return cdata
	 */
	private String getCData(final Node node) {
		Node data;
		// The empty-bodied loop skips text, element and other children up to the first
		// CDATASection; any later CDATA sections are ignored.
		for (data = node.getFirstChild(); data != null
				&& !(data instanceof CDATASection); data = data
				.getNextSibling()) {
		}
		if (data != null) {
			return ((CDATASection) data).getData();
		} else {
			return null;
		}
	}

	public final boolean isDisplayToggle() {
		return displayToggle;
	}

	public final void setDisplayToggle(boolean displayToggle) {
		this.displayToggle = displayToggle;
	}

}
