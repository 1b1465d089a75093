/*
 * Caches Formatters in one static map shared by all instances, building one on the first request
 * for a key and returning that same object afterwards.
 */
package com.ibm.estimatorhelpers.stringservices;

import java.util.HashMap;
import java.util.Locale;

public class FormatterCollection {

	protected static String copyright(){
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	public Formatters getFormatters(String locale){
		// String and Locale keys share the map but never equal each other, so "en" and
		// Locale.ENGLISH get separate entries.
		if (pool.get(locale) == null){
			pool.put(locale, new Formatters(locale));
		}
		return pool.get(locale);
	}

	public Formatters getFormatters(Locale locale){
		if (pool.get(locale) == null){
			pool.put(locale, new Formatters(locale));
		}
		return pool.get(locale);
	}

	/** Formatters cached per country string or locale **/
	private static final HashMap<Object,Formatters> pool = new HashMap<Object,Formatters>();
}
