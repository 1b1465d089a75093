package com.ibm.estimatorhelpers.usermisc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The choices of the demographics a user may give (country, user type), as the usage statistics
 * count them.
 */
public class BasicDemographics {

	/** User types, in the order the statistics show them. */
	private static final String[] ORIGINAL_USER_TYPES = { "Customer", "BusinessPartner", "Employee", "Other" };

	private static final List<String> COUNTRIES = new ArrayList<String>();

	/** The two-letter ISO code of each country name; the first code where two share a name. */
	private static final Map<String, String> CODES = new HashMap<String, String>();

	static {
		for (String code : Locale.getISOCountries()) {
			String country = new Locale("", code).getDisplayCountry(Locale.US);
			COUNTRIES.add(country);
			CODES.putIfAbsent(country, code);
		}
		Collections.sort(COUNTRIES);
	}

	/** Country names in English, sorted. */
	public static List<String> getCountries() {
		return COUNTRIES;
	}

	/**
	 * The short form of a country used in statistics keys: its two-letter ISO code ("Germany"
	 * gives "DE"); a name that is no known country keeps only its letters and digits.
	 */
	public static String encodeCountry(String country) {
		String code = CODES.get(country);
		return code != null ? code : country.replaceAll("[^A-Za-z0-9]", "");
	}

	public static String[] getORIGINAL_USER_TYPES() {
		return ORIGINAL_USER_TYPES;
	}
}
