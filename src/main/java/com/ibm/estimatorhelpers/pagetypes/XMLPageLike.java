package com.ibm.estimatorhelpers.pagetypes;

/**
 * Contract for building XML by appending text. No escaping is done and open elements are not
 * tracked, so callers keep start and end tags balanced. Names and values must already be legal
 * XML. After startNodeWithAttributes and addAttribute, the tag stays open until the caller writes
 * '>' or '/>'. addSaveElement, addCDataNode and addNode each write a complete element. For
 * example, addSaveElement("Rate", "5") gives <Rate Value="5"/>, and addNode("n", 2) gives
 * <n>2</n>. Numeric values are written in Java's default toString form, not through the page
 * formatters, so 2.0 becomes "2.0". CDATA text must not contain "]]>", and comment text must not
 * contain "--". Several top-level elements in one page do not form a single XML document.
 */
public interface XMLPageLike extends OutputPageLike {

	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public void addAttribute(String attributeName, double attributeValue);
	
	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public void addAttribute(String attributeName, long attributeValue);

	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public void addAttribute(String attributeName, String attributeValue);

	/**
	 * Add attribute to a node.  This assumes that the XML node had a startNode
	 * called and did not close with an endNode
	 * 
	 * @param attributeName name of the attribute
	 * @param attributeValue value of the attribute 
	 */
	public void addAttribute(String attributeName, boolean attributeValue);

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public void addSaveElement(String elementNameString, double elementValue);

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public void addSaveElement(String elementNameString, int elementValue);

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public void addSaveElement(String elementNameString, String elementValue);

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 * @param otherParm the other, non-Value, parm
	 * @param parmValue the other, non-value, parm value
	 */
	public void addSaveElement(String elementNameString, String elementValue,
			String otherParm, String parmValue);

	/**
	 * Add CDATA node
	 * @param nodeName the name of the node
	 * @param cdataInfo the string value for the node
	 */
	public void addCDataNode(String nodeName, String cdataInfo);

	/**
	 * Add CDATA information
	 * @param cdataInfo cdata value to add
	 */
	public void addCData(String cdataInfo);

	/**
	 * Add Element for Save Information
	 * 
	 * @param elementNameString name of the parameter being saved
	 * @param elementValue value of the parameter being saved
	 */
	public void addSaveElement(String elementNameString, boolean elementValue);

	/**
	 * Starts an XML node
	 * 
	 * @param elementName name of node
	 */
	public void startNode(String elementName);

	/**
	 * Starts an XML node with attributes expected
	 * 
	 * @param elementName name of node
	 */
	public void startNodeWithAttributes(String elementName);

	/**
	 * Ends an XML node
	 * 
	 * @param elementName name of node
	 */
	public void endNode(String elementName);

	/**
	 * Adds an XML comment
	 * @param text the text to put in the comment
	 */
	public void addComment(String text);

	/**
	 * Adds an XML node
	 * @param node_name the name of the node
	 * @param value  the associated value 
	 */
	public void addNode(String node_name, String value);

	/**
	 * Adds an XML node
	 * @param node_name the name of the node
	 * @param value  the associated value 
	 */
	public void addNode(String node_name, double value);

	/**
	 * Adds an XML node
	 * @param node_name the name of the node
	 * @param value  the associated value 
	 */
	public void addNode(String node_name, int value);

}
