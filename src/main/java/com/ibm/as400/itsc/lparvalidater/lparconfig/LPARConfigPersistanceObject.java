package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Map;
import java.util.Vector;

/**
 * An object that LPARConfigPersistance saves as one XML element: the tag is the simple class
 * name, the attributes come from getAttributes() and the nested elements from getChildren().
 * Restore builds the object from the tag and hands the attributes back to setAttributes().
 */
public abstract class LPARConfigPersistanceObject
{
	/** The simple name of the runtime class. */
	public String className()
	{
		return getClass().getSimpleName();
	}

	public String xmlTagName()
	{
		return className();
	}

	/** The start tag with every attribute that has a value. Values are written as they are. */
	public String xmlBeginTag()
	{
		StringBuffer tag = new StringBuffer("<").append(xmlTagName());
		for (Map.Entry<String, Object> attribute : getAttributes().entrySet())
		{
			Object value = attribute.getValue();
			if (value instanceof LPARConfigPersistanceObject)
				value = ((LPARConfigPersistanceObject)value).getName();
			if (value != null)
				tag.append(' ').append(attribute.getKey()).append("=\"").append(value).append('"');
		}
		return tag.append('>').toString();
	}

	public String xmlEndTag()
	{
		return "</" + xmlTagName() + ">";
	}

	public LPARConfigObjectAttributes getAttributes()
	{
		return new LPARConfigObjectAttributes();
	}

	public void setAttributes(LPARConfigObjectAttributes attributes)
	{
	}

	/** A new vector of the objects saved as nested elements; subclasses add theirs to it. */
	public Vector<Object> getChildren()
	{
		return new Vector<Object>();
	}

	public boolean hasChildren()
	{
		Vector<Object> children = getChildren();
		return children != null && !children.isEmpty();
	}

	public String getName()
	{
		return className();
	}

	/** Escapes the characters that end an XML attribute value or start markup. Null stays null. */
	public static String escape(String text)
	{
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
