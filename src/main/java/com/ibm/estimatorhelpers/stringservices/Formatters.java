/*
 * Supplies NumberFormat and SimpleDateFormat objects preset for fixed digit counts, grouping and
 * percent output. A static block configures a set of US-locale INTERNAL_* formats, plus GMT date
 * and time formatters, once at class load. Each instance holds its own final fields. The Locale
 * and no-argument constructors create fresh formats for a locale and let setFormats apply the
 * digit and grouping rules. The String constructor given "INTERNAL" instead points the fields at
 * the shared static formats, and callers then format through the public fields directly.
 */
package com.ibm.estimatorhelpers.stringservices;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Formatters {
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}

	/*
	 * constants for Formatters
	 */

	public final NumberFormat GROUPED_CAPPED_DOUBLE;
	/**
	 * Grouped instance formats put locale group separators in the integer part; under US rules
	 * GROUPED_TWO_DECIMALS turns 1234.5 into "1,234.50". setFormats sets their digit counts unless
	 * the String constructor points them at static formats.
	 */
	public final NumberFormat GROUPED_DOUBLE;
	public final NumberFormat GROUPED_INTEGER;
	public final NumberFormat GROUPED_ONE_DECIMAL;
	public final NumberFormat GROUPED_TWO_DECIMALS;
	public final NumberFormat GROUPED_THREE_DECIMALS;
	public final NumberFormat GROUPED_FOUR_DECIMALS;
	public final NumberFormat GROUPED_EIGHT_DECIMALS;

	/**
	 * Ungrouped counterparts of the fields above; under US rules TWO_DECIMALS turns 1234.5 into
	 * "1234.50", and INTEGER turns 2.5 into "2" and 3.5 into "4" under NumberFormat's default
	 * half-even rounding. PERCENT multiplies by 100, so 0.256 becomes "26%".
	 */
	public final NumberFormat CAPPED_DOUBLE;
	public final NumberFormat INTEGER;
	public final NumberFormat ZERO_DECIMALS;
	public final NumberFormat ONE_DECIMAL;
	public final NumberFormat TWO_DECIMALS;
	public final NumberFormat THREE_DECIMALS;
	public final NumberFormat FOUR_DECIMALS;
	public final NumberFormat EIGHT_DECIMALS;
	public final NumberFormat PERCENT;

	/**
	 * Pads to at least eight integer digits with no grouping, so 42 becomes "00000042"; fraction
	 * digits keep the default maximum of three, so 42.5 becomes "00000042.5".
	 */
	public static final NumberFormat CSDML;
	/**
	 * Static formats are single objects shared by every caller and by every instance built with
	 * the INTERNAL country, so changing a setting on one changes output everywhere it is used.
	 */
	public static final NumberFormat INTERNAL_GROUPED_DOUBLE;
	public static final NumberFormat INTERNAL_GROUPED_CAPPED_DOUBLE;
	public static final NumberFormat INTERNAL_GROUPED_INTEGER;
	public static final NumberFormat INTERNAL_GROUPED_ONE_DECIMAL;
	public static final NumberFormat INTERNAL_GROUPED_TWO_DECIMALS;
	public static final NumberFormat INTERNAL_GROUPED_THREE_DECIMALS;
	public static final NumberFormat INTERNAL_GROUPED_FOUR_DECIMALS;
	public static final NumberFormat INTERNAL_GROUPED_EIGHT_DECIMALS;
	public static final NumberFormat INTERNAL_DOUBLE;
	public static final NumberFormat INTERNAL_CAPPED_DOUBLE;
	public static final NumberFormat INTERNAL_INTEGER;
	public static final NumberFormat INTERNAL_ZERO_DECIMALS;
	public static final NumberFormat INTERNAL_ONE_DECIMAL;
	public static final NumberFormat INTERNAL_TWO_DECIMALS;
	public static final NumberFormat INTERNAL_THREE_DECIMALS;
	public static final NumberFormat INTERNAL_FOUR_DECIMALS;
	public static final NumberFormat INTERNAL_EIGHT_DECIMALS;
	public static final NumberFormat INTERNAL_PERCENT;
	public static final NumberFormat INTERNAL_PERCENT_FOUR_DECIMALS;
	/**
	 * Pads to two integer digits, so 7 becomes "07"; grouping stays at its default, so 12345
	 * becomes "12,345".
	 */
	public static final NumberFormat INTERNAL_TWO_INTEGER;
	/**
	 * Pads to five integer digits without grouping, so 42 becomes "00042".
	 */
	public static final NumberFormat INTERNAL_FIVE_INTEGER;
	/**
	 * Both date and time formatters are switched to GMT in the static block, so their output does
	 * not follow the JVM default time zone; the "z" in the time pattern appends the zone name.
	 */
	public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
	public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm z", Locale.US);

	/**
	 * The String constructor compares against this case-insensitively, so "internal" also selects
	 * the shared static formats.
	 */
	public static final String INTERNAL_COUNTRY = "INTERNAL";

	static {
		// Runs once at class load, so these objects are configured before any constructor can hand
		// them to an instance.
		CSDML = NumberFormat.getInstance(Locale.US);
		CSDML.setMinimumIntegerDigits(8);
		CSDML.setGroupingUsed(false);

		INTERNAL_DOUBLE = NumberFormat.getInstance(Locale.US);
		INTERNAL_DOUBLE.setGroupingUsed(false);

		INTERNAL_CAPPED_DOUBLE = NumberFormat.getInstance(Locale.US);
		// A maximum of 12 integer digits makes DecimalFormat drop the highest digits of larger
		// values rather than widen the field: 1234567890123.45678 formats as "234567890123.4568",
		// keeping four fraction digits after half-even rounding.
		INTERNAL_CAPPED_DOUBLE.setMaximumIntegerDigits(12);
		INTERNAL_CAPPED_DOUBLE.setMinimumIntegerDigits(1);
		INTERNAL_CAPPED_DOUBLE.setMaximumFractionDigits(4);
		INTERNAL_CAPPED_DOUBLE.setGroupingUsed(false);

		INTERNAL_INTEGER = NumberFormat.getInstance(Locale.US);
		// Zero fraction digits on both bounds round to a whole number rather than cutting the
		// fraction off.
		INTERNAL_INTEGER.setMinimumFractionDigits(0);
		INTERNAL_INTEGER.setMaximumFractionDigits(0);
		INTERNAL_INTEGER.setGroupingUsed(false);

		INTERNAL_ZERO_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_ZERO_DECIMALS.setMinimumFractionDigits(0);
		INTERNAL_ZERO_DECIMALS.setMaximumFractionDigits(0);
		INTERNAL_ZERO_DECIMALS.setGroupingUsed(false);

		INTERNAL_ONE_DECIMAL = NumberFormat.getInstance(Locale.US);
		INTERNAL_ONE_DECIMAL.setMinimumFractionDigits(1);
		INTERNAL_ONE_DECIMAL.setMaximumFractionDigits(1);
		INTERNAL_ONE_DECIMAL.setGroupingUsed(false);

		INTERNAL_TWO_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_TWO_DECIMALS.setMinimumFractionDigits(2);
		INTERNAL_TWO_DECIMALS.setMaximumFractionDigits(2);
		INTERNAL_TWO_DECIMALS.setGroupingUsed(false);

		INTERNAL_THREE_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_THREE_DECIMALS.setMinimumFractionDigits(3);
		INTERNAL_THREE_DECIMALS.setMaximumFractionDigits(3);
		INTERNAL_THREE_DECIMALS.setGroupingUsed(false);

		INTERNAL_FOUR_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_FOUR_DECIMALS.setMinimumFractionDigits(4);
		INTERNAL_FOUR_DECIMALS.setMaximumFractionDigits(4);
		INTERNAL_FOUR_DECIMALS.setGroupingUsed(false);

		INTERNAL_EIGHT_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_EIGHT_DECIMALS.setMinimumFractionDigits(8);
		INTERNAL_EIGHT_DECIMALS.setMaximumFractionDigits(8);
		INTERNAL_EIGHT_DECIMALS.setGroupingUsed(false);

		// Only grouping is set, so the default maximum of three fraction digits applies:
		// 1234.56789 becomes "1,234.568".
		INTERNAL_GROUPED_DOUBLE = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_DOUBLE.setGroupingUsed(true);

		INTERNAL_GROUPED_CAPPED_DOUBLE = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_CAPPED_DOUBLE.setMaximumIntegerDigits(12);
		INTERNAL_GROUPED_CAPPED_DOUBLE.setMinimumIntegerDigits(1);
		INTERNAL_GROUPED_CAPPED_DOUBLE.setMaximumFractionDigits(4);
		INTERNAL_GROUPED_CAPPED_DOUBLE.setGroupingUsed(true);

		INTERNAL_GROUPED_INTEGER = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_INTEGER.setMinimumFractionDigits(0);
		INTERNAL_GROUPED_INTEGER.setMaximumFractionDigits(0);
		INTERNAL_GROUPED_INTEGER.setGroupingUsed(true);

		INTERNAL_GROUPED_ONE_DECIMAL = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_ONE_DECIMAL.setMinimumFractionDigits(1);
		INTERNAL_GROUPED_ONE_DECIMAL.setMaximumFractionDigits(1);
		INTERNAL_GROUPED_ONE_DECIMAL.setGroupingUsed(true);

		INTERNAL_GROUPED_TWO_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_TWO_DECIMALS.setMinimumFractionDigits(2);
		INTERNAL_GROUPED_TWO_DECIMALS.setMaximumFractionDigits(2);
		INTERNAL_GROUPED_TWO_DECIMALS.setGroupingUsed(true);

		INTERNAL_GROUPED_THREE_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_THREE_DECIMALS.setMinimumFractionDigits(3);
		INTERNAL_GROUPED_THREE_DECIMALS.setMaximumFractionDigits(3);
		INTERNAL_GROUPED_THREE_DECIMALS.setGroupingUsed(true);

		INTERNAL_GROUPED_FOUR_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_FOUR_DECIMALS.setMinimumFractionDigits(4);
		INTERNAL_GROUPED_FOUR_DECIMALS.setMaximumFractionDigits(4);
		INTERNAL_GROUPED_FOUR_DECIMALS.setGroupingUsed(true);

		INTERNAL_GROUPED_EIGHT_DECIMALS = NumberFormat.getInstance(Locale.US);
		INTERNAL_GROUPED_EIGHT_DECIMALS.setMinimumFractionDigits(8);
		INTERNAL_GROUPED_EIGHT_DECIMALS.setMaximumFractionDigits(8);
		INTERNAL_GROUPED_EIGHT_DECIMALS.setGroupingUsed(true);

		// The percent instance scales by 100 and rounds to whole percents.
		INTERNAL_PERCENT = NumberFormat.getPercentInstance(Locale.US);
		INTERNAL_PERCENT.setMaximumFractionDigits(0);

		// Allows up to four fraction digits of the scaled value, so 0.123456 becomes "12.3456%";
		// trailing zeros are dropped because no minimum is set.
		INTERNAL_PERCENT_FOUR_DECIMALS = NumberFormat.getPercentInstance(Locale.US);
		INTERNAL_PERCENT_FOUR_DECIMALS.setMaximumFractionDigits(4);

		INTERNAL_TWO_INTEGER = NumberFormat.getInstance(Locale.US);
		INTERNAL_TWO_INTEGER.setMinimumIntegerDigits(2);

		INTERNAL_FIVE_INTEGER = NumberFormat.getInstance(Locale.US);
		INTERNAL_FIVE_INTEGER.setMinimumIntegerDigits(5);
		INTERNAL_FIVE_INTEGER.setGroupingUsed(false);
		
		DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
		TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
	};

	/**
	 * class constructor
	 */

	public Formatters() {
		// Gives the same result as passing Locale.US or null to the Locale constructor: fresh,
		// unshared formats configured by setFormats.
		Locale loc = Locale.US;
		GROUPED_CAPPED_DOUBLE = NumberFormat.getInstance(loc);
		GROUPED_DOUBLE = NumberFormat.getInstance(loc);
		GROUPED_INTEGER = NumberFormat.getInstance(loc);
		GROUPED_ONE_DECIMAL = NumberFormat.getInstance(loc);
		GROUPED_TWO_DECIMALS = NumberFormat.getInstance(loc);
		GROUPED_THREE_DECIMALS = NumberFormat.getInstance(loc);
		GROUPED_FOUR_DECIMALS = NumberFormat.getInstance(loc);
		GROUPED_EIGHT_DECIMALS = NumberFormat.getInstance(loc);
		CAPPED_DOUBLE = NumberFormat.getInstance(loc);
		INTEGER = NumberFormat.getInstance(loc);
		ZERO_DECIMALS = NumberFormat.getInstance(loc);
		ONE_DECIMAL = NumberFormat.getInstance(loc);
		TWO_DECIMALS = NumberFormat.getInstance(loc);
		THREE_DECIMALS = NumberFormat.getInstance(loc);
		FOUR_DECIMALS = NumberFormat.getInstance(loc);
		EIGHT_DECIMALS = NumberFormat.getInstance(loc);
		PERCENT = NumberFormat.getPercentInstance(loc);
		// Every field must be assigned before this call, since setFormats configures each of them
		// in place.
		setFormats();

	}// end of class constructor

	public Formatters(Locale loc) {
		// A null locale falls back to US rules.
		if (loc == null) {
			loc = Locale.US;
		}
		// Other locales change only separators and symbols, not the digit rules: with
		// Locale.GERMANY, GROUPED_TWO_DECIMALS turns 1234.5 into "1.234,50".
		GROUPED_CAPPED_DOUBLE = NumberFormat.getInstance(loc);
		GROUPED_DOUBLE = NumberFormat.getInstance(loc);
		GROUPED_INTEGER = NumberFormat.getInstance(loc);
		GROUPED_ONE_DECIMAL = NumberFormat.getInstance(loc);
		GROUPED_TWO_DECIMALS = NumberFormat.getInstance(loc);
		GROUPED_THREE_DECIMALS = NumberFormat.getInstance(loc);
		GROUPED_FOUR_DECIMALS = NumberFormat.getInstance(loc);
		GROUPED_EIGHT_DECIMALS = NumberFormat.getInstance(loc);
		CAPPED_DOUBLE = NumberFormat.getInstance(loc);
		INTEGER = NumberFormat.getInstance(loc);
		ZERO_DECIMALS = NumberFormat.getInstance(loc);
		ONE_DECIMAL = NumberFormat.getInstance(loc);
		TWO_DECIMALS = NumberFormat.getInstance(loc);
		THREE_DECIMALS = NumberFormat.getInstance(loc);
		FOUR_DECIMALS = NumberFormat.getInstance(loc);
		EIGHT_DECIMALS = NumberFormat.getInstance(loc);
		PERCENT = NumberFormat.getPercentInstance(loc);
		setFormats();
	}

	/**
	 * class constructor
	 */

	public Formatters(String country) {
		// A null country throws NullPointerException here; any value other than INTERNAL, in any
		// case, goes through getLocale.
		if (country.equalsIgnoreCase(Formatters.INTERNAL_COUNTRY)) {
			// This branch reuses the static formats already configured at class load and skips
			// setFormats, so these fields hold shared objects, not per-instance copies; calling
			// setFormats on them would rewrite the static settings for every user.
			GROUPED_CAPPED_DOUBLE = Formatters.INTERNAL_CAPPED_DOUBLE;
			GROUPED_DOUBLE = Formatters.INTERNAL_DOUBLE;
			GROUPED_INTEGER = Formatters.INTERNAL_INTEGER;
			GROUPED_ONE_DECIMAL = Formatters.INTERNAL_ONE_DECIMAL;
			GROUPED_TWO_DECIMALS = Formatters.INTERNAL_TWO_DECIMALS;
			GROUPED_THREE_DECIMALS = Formatters.INTERNAL_THREE_DECIMALS;
			GROUPED_FOUR_DECIMALS = Formatters.INTERNAL_FOUR_DECIMALS;
			GROUPED_EIGHT_DECIMALS = Formatters.INTERNAL_EIGHT_DECIMALS;
			CAPPED_DOUBLE = Formatters.INTERNAL_CAPPED_DOUBLE;
			INTEGER = Formatters.INTERNAL_INTEGER;
			ZERO_DECIMALS = Formatters.INTERNAL_ZERO_DECIMALS;
			ONE_DECIMAL = Formatters.INTERNAL_ONE_DECIMAL;
			TWO_DECIMALS = Formatters.INTERNAL_TWO_DECIMALS;
			THREE_DECIMALS = Formatters.INTERNAL_THREE_DECIMALS;
			FOUR_DECIMALS = Formatters.INTERNAL_FOUR_DECIMALS;
			EIGHT_DECIMALS = Formatters.INTERNAL_EIGHT_DECIMALS;
			PERCENT = Formatters.INTERNAL_PERCENT;
		} else {
			// getLocale returns Locale.US for every country, so this branch formats like the
			// no-argument constructor.
			Locale loc = this.getLocale(country);
			if (loc == null) {
				loc = Locale.US;
			}
			GROUPED_CAPPED_DOUBLE = NumberFormat.getInstance(loc);
			GROUPED_DOUBLE = NumberFormat.getInstance(loc);
			GROUPED_INTEGER = NumberFormat.getInstance(loc);
			GROUPED_ONE_DECIMAL = NumberFormat.getInstance(loc);
			GROUPED_TWO_DECIMALS = NumberFormat.getInstance(loc);
			GROUPED_THREE_DECIMALS = NumberFormat.getInstance(loc);
			GROUPED_FOUR_DECIMALS = NumberFormat.getInstance(loc);
			GROUPED_EIGHT_DECIMALS = NumberFormat.getInstance(loc);
			CAPPED_DOUBLE = NumberFormat.getInstance(loc);
			INTEGER = NumberFormat.getInstance(loc);
			ZERO_DECIMALS = NumberFormat.getInstance(loc);
			ONE_DECIMAL = NumberFormat.getInstance(loc);
			TWO_DECIMALS = NumberFormat.getInstance(loc);
			THREE_DECIMALS = NumberFormat.getInstance(loc);
			FOUR_DECIMALS = NumberFormat.getInstance(loc);
			EIGHT_DECIMALS = NumberFormat.getInstance(loc);
			PERCENT = NumberFormat.getPercentInstance(loc);
			setFormats();
		}
	}// end of class constructor

	/**
	 * configure digit and grouping settings of the instance formats.
	 */

	private void setFormats() {

		// Caps at 12 integer digits, so larger values lose their highest digits, and rounds to at
		// most four fraction digits; a minimum of one integer digit keeps 0.5 as "0.5" rather than
		// ".5".
		GROUPED_CAPPED_DOUBLE.setMaximumIntegerDigits(12);
		GROUPED_CAPPED_DOUBLE.setMinimumIntegerDigits(1);
		GROUPED_CAPPED_DOUBLE.setMaximumFractionDigits(4);
		GROUPED_CAPPED_DOUBLE.setGroupingUsed(true);

		// Only grouping is set, so fraction digits keep the locale default, at most three under US
		// rules.
		GROUPED_DOUBLE.setGroupingUsed(true);

		GROUPED_INTEGER.setMinimumFractionDigits(0);
		GROUPED_INTEGER.setMaximumFractionDigits(0);
		GROUPED_INTEGER.setGroupingUsed(true);

		GROUPED_ONE_DECIMAL.setMinimumFractionDigits(1);
		GROUPED_ONE_DECIMAL.setMaximumFractionDigits(1);
		GROUPED_ONE_DECIMAL.setGroupingUsed(true);

		// Equal minimum and maximum fraction digits pad and round to a fixed count: 1.5 becomes
		// "1.50" and 1.234 becomes "1.23".
		GROUPED_TWO_DECIMALS.setMinimumFractionDigits(2);
		GROUPED_TWO_DECIMALS.setMaximumFractionDigits(2);
		GROUPED_TWO_DECIMALS.setGroupingUsed(true);

		GROUPED_THREE_DECIMALS.setMinimumFractionDigits(3);
		GROUPED_THREE_DECIMALS.setMaximumFractionDigits(3);
		GROUPED_THREE_DECIMALS.setGroupingUsed(true);

		GROUPED_FOUR_DECIMALS.setMinimumFractionDigits(4);
		GROUPED_FOUR_DECIMALS.setMaximumFractionDigits(4);
		GROUPED_FOUR_DECIMALS.setGroupingUsed(true);

		GROUPED_EIGHT_DECIMALS.setMinimumFractionDigits(8);
		GROUPED_EIGHT_DECIMALS.setMaximumFractionDigits(8);
		GROUPED_EIGHT_DECIMALS.setGroupingUsed(true);

		// Same capping as GROUPED_CAPPED_DOUBLE but without separators: 1234567890123.45678 gives
		// "234567890123.4568".
		CAPPED_DOUBLE.setMaximumIntegerDigits(12);
		CAPPED_DOUBLE.setMinimumIntegerDigits(1);
		CAPPED_DOUBLE.setMaximumFractionDigits(4);
		CAPPED_DOUBLE.setGroupingUsed(false);

		INTEGER.setMinimumFractionDigits(0);
		INTEGER.setMaximumFractionDigits(0);
		INTEGER.setGroupingUsed(false);

		ZERO_DECIMALS.setMinimumFractionDigits(0);
		ZERO_DECIMALS.setMaximumFractionDigits(0);
		ZERO_DECIMALS.setGroupingUsed(false);

		ONE_DECIMAL.setMinimumFractionDigits(1);
		ONE_DECIMAL.setMaximumFractionDigits(1);
		ONE_DECIMAL.setGroupingUsed(false);

		TWO_DECIMALS.setMinimumFractionDigits(2);
		TWO_DECIMALS.setMaximumFractionDigits(2);
		TWO_DECIMALS.setGroupingUsed(false);

		THREE_DECIMALS.setMinimumFractionDigits(3);
		THREE_DECIMALS.setMaximumFractionDigits(3);
		THREE_DECIMALS.setGroupingUsed(false);

		FOUR_DECIMALS.setMinimumFractionDigits(4);
		FOUR_DECIMALS.setMaximumFractionDigits(4);
		FOUR_DECIMALS.setGroupingUsed(false);

		EIGHT_DECIMALS.setMinimumFractionDigits(8);
		EIGHT_DECIMALS.setMaximumFractionDigits(8);
		EIGHT_DECIMALS.setGroupingUsed(false);

		// Rounds to whole percents like INTERNAL_PERCENT.
		PERCENT.setMaximumFractionDigits(0);

		// At least one integer digit, so 0.004 shows as "0%" rather than with an empty integer
		// part.
		PERCENT.setMinimumIntegerDigits(1);

	}// end of setFormats()

	/**
	 * Returns Locale.US whatever country is passed.
	 */
	private Locale getLocale(String country) {

		// insert more country locale() creation here as needed.
		return Locale.US;
	} 
}
