package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

/**
 * The attributes of an object as they are saved: name to value, in the order they were put.
 * Values are Strings, or objects written through their String form.
 */
public class LPARConfigObjectAttributes extends LinkedHashMap<String, Object>
{
	public LPARConfigObjectAttributes()
	{
	}

	/** Copies the attributes of an XML element, keyed by their qualified names. */
	public LPARConfigObjectAttributes(Attributes attributes)
	{
		for (int i = 0; i < attributes.getLength(); i++)
			put(attributes.getQName(i), attributes.getValue(i));
	}
}
