package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.stringservices.Formatters;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

/**
 * Builds XML text by appending raw strings. Names and values are never escaped, so callers must
 * pass text that is already legal XML. Numbers are written in Java's default toString form, not
 * through the page formatters.
 */
public abstract class BasicXMLPage extends OutputPage implements Transferable, Serializable, XMLPageLike {

	/** 
	 * For Serializable
	 */
	private static final long serialVersionUID = 1L;

	/** 
	 * Header information UTF 8 header
	 */
	public static final String HEADER_INFORMATION_8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}
	
	/**
	 * Constructor 
	 */
	public BasicXMLPage() {
		super();
		// "text/unknown" is the same value as XML_CONTENT_TYPE, and displayPage sends it as the
		// response content type.
		this.setContentType("text/unknown");
		// Every constructor leaves US formatters in place unless the caller supplies its own.
		this.setFormatters(new Formatters(Locale.US));
	}

	/**
	 * Constructor 
	 * 
	 * @param size initial size
	 */
	public BasicXMLPage(int size) {
		super(size);
		this.setContentType("text/unknown");
		this.setFormatters(new Formatters(Locale.US));
	}

	/**
	 * Constructor 
	 * 
	 * @param size initial size
	 * @param formatters formatters to use, or null for US formatters
	 */
	public BasicXMLPage(int size, Formatters formatters) {
		super(size);
		this.setContentType("text/unknown");
		// A null argument falls back to US formatters, the same as the other constructors.
		if (formatters == null) {
			this.setFormatters(new Formatters(Locale.US));
		} else {
			this.setFormatters(formatters);
		}
	}


	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public final void addAttribute(String attributeName, double attributeValue) {
		// The leading space separates this attribute from the tag name or the previous attribute.
		// Nothing here writes '>' or '/>', so the caller must close the tag. Example:
		// startNodeWithAttributes("n") then addAttribute("a", 2L) gives <n  a="2". The doubled
		// space is legal XML.
		this.append(' ');
		this.append(attributeName);
		this.append("=\"");
		// This uses StringBuilder.append(double), so 0.5 becomes "0.5" and 1e7 becomes "1.0E7",
		// whatever the formatters say.
		this.append(attributeValue);
		this.append('\"');
	}
	
	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public final void addAttribute(String attributeName, long attributeValue) {
		this.append(' ');
		this.append(attributeName);
		this.append("=\"");
		this.append(attributeValue);
		this.append('\"');
	}

	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public final void addAttribute(String attributeName, String attributeValue) {
		this.append(' ');
		this.append(attributeName);
		this.append("=\"");
		this.append(attributeValue);
		this.append('\"');
	}

	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public final void addAttribute(String attributeName, boolean attributeValue) {
		this.append(' ');
		this.append(attributeName);
		this.append("=\"");
		this.append(attributeValue);
		this.append('\"');
	}

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public final void addSaveElement(String elementNameString, double elementValue) {
		// Double.toString always keeps a decimal part, so 2.0 is written as Value="2.0".
		addSaveElement( elementNameString, Double.toString(elementValue), null, null);
	}

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public final void addSaveElement(String elementNameString, int elementValue) {
		addSaveElement( elementNameString, Integer.toString(elementValue), null, null);
	}


	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public final void addSaveElement(String elementNameString, String elementValue) {
		addSaveElement( elementNameString, elementValue, null, null );
	}
	
	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 * @param otherParm the other, non-Value, parm
	 * @param parmValue the other, non-value, parm value
	 */
	public final void addSaveElement(
		String elementNameString,
		String elementValue,
		String otherParm,
		String parmValue) {

		// Writes one self-closing element. ("Rate","5",null,null) gives <Rate Value="5"/>, and
		// ("Rate","5","Unit","h") gives <Rate Value="5" Unit="h"/>. parmValue is read only when
		// otherParm is non-null.
		this.append("<");
		this.append(elementNameString);
		this.append(" Value=\"");
		this.append(elementValue);
		if (otherParm != null) {
			this.append("\" ");
			this.append(otherParm);
			this.append("=\"");
			this.append(parmValue);
		}
		this.append("\"/>");

	}
	
	/**
	 * Add CDATA node
	 * @param nodeName the name of the node
	 * @param cdataInfo the string value for the node
	 */
	public final void addCDataNode(String nodeName, String cdataInfo) {
		this.append("<");
		this.append(nodeName);
		this.append('>');
		this.addCData(cdataInfo);
		this.endNode(nodeName);
	}
	
	/**
	 * Add CDATA information
	 * @param cdataInfo cdata value to add
	 */
	public final void addCData(String cdataInfo) {
		// cdataInfo must not contain "]]>", because that sequence ends the section.
		this.append("<![CDATA[");
		this.append(cdataInfo);
		this.append("]]>");
	}

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public final void addSaveElement(String elementNameString, boolean elementValue) {
		this.append("<");
		this.append(elementNameString);
		this.append(" Value=\"");
		this.append(elementValue);
		this.append("\"/>");
	} 

	/**
	 * Starts an XML node
	 * 
	 * @param elementName name of node
	 */
	public final void startNode(String elementName) {
		this.append('<');
		this.append(elementName);
		this.append('>');
	}

	/**
	 * Starts an XML node with attributes expected
	 * 
	 * @param elementName name of node
	 */
	public final void startNodeWithAttributes(String elementName) {
		// The tag is left open with a trailing space. The caller adds attributes and then writes
		// '>' or '/>'.
		this.append('<');
		this.append(elementName);
		this.append(' ');
	}

	/**
	 * Ends an XML node
	 * 
	 * @param elementName name of node
	 */
	public final void endNode(String elementName) {
		this.append("</");
		this.append(elementName);
		this.append('>');
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return null;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return true;
	}

	/**
	 * Adds an XML comment
	 * @param text the text to put in the comment
	 */
	public final void addComment(String text) {
		// The comment starts and ends on its own line. Under XML rules, text must not contain
		// "--".
		this.append("\n<!-- ");
		this.append(text);
		this.append(" -->\n");
	}

	/**
	 * Adds an XML node
	 * @param node_name the name of the node
	 * @param value  the associated value 
	 */
	public final void addNode( String node_name, String value ) {
		// value is written as is. Characters such as '<' or '&' must already be escaped.
		this.startNode(node_name);
		this.append(value);
		this.endNode(node_name);
	}

	/**
	 * Adds an XML node
	 * @param node_name the name of the node
	 * @param value  the associated value 
	 */
	public final void addNode( String node_name, double value ) {
		this.startNode(node_name);
		// Written in Double.toString form, for example 3.0 becomes "3.0".
		this.append(value);
		this.endNode(node_name);
	}

	/**
	 * Adds an XML node
	 * @param node_name the name of the node
	 * @param value  the associated value 
	 */
	public final void addNode( String node_name, int value ) {
		this.startNode(node_name);
		this.append(value);
		this.endNode(node_name);
	}
}
