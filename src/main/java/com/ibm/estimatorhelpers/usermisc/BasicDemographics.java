package com.ibm.estimatorhelpers.usermisc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The choices of the demographics a user may give (country, user type), as the usage statistics
 * count them.
 */
public class BasicDemographics {

	/** User types, in the order the statistics show them. */
	private static final String[] ORIGINAL_USER_TYPES = { "Customer", "BusinessPartner", "Employee", "Other" };

	private static final List<String> COUNTRIES = new ArrayList<String>();

	static {
		for (String code : Locale.getISOCountries()) {
			COUNTRIES.add(new Locale("", code).getDisplayCountry(Locale.US));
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
		for (String code : Locale.getISOCountries()) {
			if (new Locale("", code).getDisplayCountry(Locale.US).equals(country)) {
				return code;
			}
		}
		return country.replaceAll("[^A-Za-z0-9]", "");
	}

	public static String[] getORIGINAL_USER_TYPES() {
		return ORIGINAL_USER_TYPES;
	}
}
