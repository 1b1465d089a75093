package com.ibm.spt.insulation;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Holds one instance per locale, each wrapping the InsulationMessages bundle for that locale.
 * Instances are cached in a static map and never removed.
 */
public class BundleUtils {
    
	//translatable messages are now in the InsulationMessages.properties file 
	//java resource bundle translations can be in 
	//InsulationMessages_xx.properties where xx is country code for locale
	//e.g., insulationMessages_en.properties for English locale
	
	//instance handling
	private static Map<Locale,BundleUtils> instances = new HashMap<Locale,BundleUtils>();
	
	private ResourceBundle bundle;
	
	public static BundleUtils GetInstance(Locale locale) {
		BundleUtils instance = null;
		if (locale == null) {
			//use default locale
			locale = Locale.getDefault();
		}
		// The lookup and the insert share one lock, so concurrent callers asking for the same
		// locale end up with the same instance.
		synchronized (instances) {
			//for non-default locales, create a new instance per locale
			//for default locale we should end up with just one instance
			instance = instances.get(locale);
			if (instance == null) {
			    instance = new BundleUtils(locale);
			    instances.put(locale, instance);
			}
		}
		return instance;
	}
	
	private BundleUtils(Locale locale) {
		bundle = ResourceBundle.getBundle("com.ibm.spt.insulation.InsulationMessages",locale);
	}
	
	public String getMessage(String msgKey, String... parms) {
		String msg = bundle.getString(msgKey);
		if (parms != null && parms.length > 0) {
			// Formatting runs only when arguments are given, so a message fetched without
			// arguments keeps its braces and quotes exactly as written.
			msg = MessageFormat.format(msg,(Object[])parms);
		}
		return msg;
	}

}
