package com.emc.common.dctm.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.impl.VersionFinder;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

/**
 * Helpers of the client library: dates in the formats that the users type, "$value(...)"
 * markers, permits and ids.
 */
public final class DfUtilEx {

	public static final String ENGLISH_DATE = "MM/dd/yyyy";
	public static final String FRENCH_DATE = "dd/MM/yyyy";
	public static final String ISO8601_DATE = "yyyy-MM-dd";
	public static final String DDMMMYYYY_DATE = "dd-MMM-yyyy";
	public static final String TIME = " HH:mm:ss";

	/**
	 * Group 1 is the kind of marker and group 2 the name. The name stops at the first ")", so
	 * "$value(a(b))" reads the name "a(b" and leaves the last ")" in the text.
	 */
	private static final Pattern VALUE_MARKER = Pattern.compile("\\$(value|repeatingvalue)\\(([^)]*)\\)");
	private static final Pattern ALIAS_MARKER = Pattern.compile("\\$alias\\(([^)]*)\\)");

	/** The permits, from 1 (none) to 7 (delete). */
	private static final String[] PERMITS = {"none", "browse", "read", "relate", "version", "write", "delete"};

	private DfUtilEx() {
	}

	// ---- dates

	private static SimpleDateFormat getFormat(String pattern, String timeZoneId) {
		// With English, "MMM" reads English month names whatever the default locale is. With
		// strict parsing, "13/01/2020" in MM/dd/yyyy is rejected instead of rolled over into the
		// next year.
		SimpleDateFormat result = new SimpleDateFormat(pattern, Locale.ENGLISH);
		result.setLenient(false);
		// Without a zone id, the format keeps the default zone of the JVM.
		if (!StringUtil.isNullOrEmpty(timeZoneId)) {
			result.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		}
		return result;
	}

	public static DateFormat getEnglishDateFormat(String timeZoneId) {
		return getFormat(ENGLISH_DATE, timeZoneId);
	}

	public static DateFormat getEnglishDateTimeFormat(String timeZoneId) {
		return getFormat(ENGLISH_DATE + TIME, timeZoneId);
	}

	public static DateFormat getFrenchDateFormat(String timeZoneId) {
		return getFormat(FRENCH_DATE, timeZoneId);
	}

	public static DateFormat getFrenchDateTimeFormat(String timeZoneId) {
		return getFormat(FRENCH_DATE + TIME, timeZoneId);
	}

	public static DateFormat getISO8601DateFormat(String timeZoneId) {
		return getFormat(ISO8601_DATE, timeZoneId);
	}

	public static DateFormat getddMMMyyyyDateFormat(String timeZoneId) {
		return getFormat(DDMMMYYYY_DATE, timeZoneId);
	}

	/** @return true when the text is a valid date pattern. */
	public static boolean isValidDateFormat(String pattern) {
		// Null and empty patterns are refused before SimpleDateFormat sees them.
		if (StringUtil.isNullOrEmpty(pattern)) {
			return false;
		}
		try {
			new SimpleDateFormat(pattern);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * @return the time of a date typed by a user: in the ISO form, in the day-month form of
	 *         the French speaking locales or the month-day form of the others, or as dd-MMM-yyyy;
	 *         with or without time. Null for an empty text.
	 * @throws DfException when the text is in none of these forms
	 */
	public static IDfTime getDfTime(String value, Locale locale, String timeZoneId) throws DfException {
		if (StringUtil.isNullOrEmpty(value)) {
			return null;
		}
		// Day-first applies to every locale whose language is not English. A null locale and every
		// "en" locale are month-first. Example: "03/04/2020" is 3 April in French and March 4 in
		// US.
		boolean dayFirst = locale != null && !"en".equals(locale.getLanguage()) && !Locale.US.equals(locale);
		// ISO comes first. Every pattern has to read the whole text, so a text with a time never
		// matches a date-only pattern.
		String[] patterns = dayFirst
			? new String[] {ISO8601_DATE + TIME, ISO8601_DATE, FRENCH_DATE + TIME, FRENCH_DATE, DDMMMYYYY_DATE + TIME, DDMMMYYYY_DATE}
			: new String[] {ISO8601_DATE + TIME, ISO8601_DATE, ENGLISH_DATE + TIME, ENGLISH_DATE, DDMMMYYYY_DATE + TIME, DDMMMYYYY_DATE};
		String text = value.trim();
		for (String pattern : patterns) {
			// Each try uses a new format, so no SimpleDateFormat is shared between threads.
			Date date = parse(getFormat(pattern, timeZoneId), text);
			if (date != null) {
				return new DfTime(date);
			}
		}
		throw new DfException("Invalid date: " + value);
	}

	/** @return the time of a text in that format. */
	public static IDfTime getDfTime(String value, SimpleDateFormat format) throws DfException {
		if (StringUtil.isNullOrEmpty(value)) {
			return null;
		}
		// the date at the start of the text, as SimpleDateFormat reads it: a time after it is left
		Date date = format.parse(value.trim(), new ParsePosition(0));
		// parse with a ParsePosition returns null on failure instead of throwing.
		if (date == null) {
			throw new DfException("Invalid date: " + value + " (" + format.toPattern() + ")");
		}
		return new DfTime(date);
	}

	private static Date parse(DateFormat format, String text) {
		ParsePosition position = new ParsePosition(0);
		Date result = format.parse(text, position);
		// A date that leaves text unread is refused: "01/31/2020x" gives null.
		return position.getIndex() == text.length() ? result : null;
	}

	/** @return a time written in the medium form of a locale, with or without the time of day. */
	public static String getLocalizedDfTime(IDfTime time, boolean withTime, Locale locale, String timeZoneId) {
		// A null date gives empty text, not an error.
		if (time == null || time.isNullDate() || time.getDate() == null) {
			return "";
		}
		return getLocalizedDate(time.getDate(), locale, timeZoneId, withTime);
	}

	/** @return a date written in the medium form of a locale, without the time of day. */
	public static String getLocalizedDate(Date date, Locale locale, String timeZoneId) {
		return getLocalizedDate(date, locale, timeZoneId, false);
	}

	private static String getLocalizedDate(Date date, Locale locale, String timeZoneId, boolean withTime) {
		Locale dateLocale = locale != null ? locale : Locale.getDefault();
		DateFormat format = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, dateLocale)
			: DateFormat.getDateInstance(DateFormat.MEDIUM, dateLocale);
		if (!StringUtil.isNullOrEmpty(timeZoneId)) {
			format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		}
		return format.format(date);
	}

	/**
	 * @return a date written in one format, read again in the medium form of a locale; the text
	 *         as it is when it is not in that format.
	 */
	public static String getDateStringByLocale(String value, DateFormat format, Locale locale) {
		if (StringUtil.isNullOrEmpty(value)) {
			return value;
		}
		try {
			// parse(String) may stop before the end of the text, and the rest is ignored. A text
			// that does not start with a date throws, and the value is then returned unchanged.
			Date date = format.parse(value);
			DateFormat result = DateFormat.getDateInstance(DateFormat.MEDIUM, locale != null ? locale : Locale.getDefault());
			// The zone of the input format is used so that the day does not shift. A midnight date
			// read in one zone could otherwise print as the day before in another.
			result.setTimeZone(format.getTimeZone());
			return result.format(date);
		} catch (ParseException e) {
			return value;
		}
	}

	// ---- "$value(...)" markers

	/** @return the names of the "$value(name)" markers of a text, in their order. */
	public static List<String> getDollarValueAttributes(String text) {
		List<String> result = new ArrayList<String>();
		Matcher matcher = VALUE_MARKER.matcher(text);
		while (matcher.find()) {
			// Only "$value" names are listed, each once; "$repeatingvalue" names are skipped.
			if ("value".equals(matcher.group(1)) && !result.contains(matcher.group(2))) {
				result.add(matcher.group(2));
			}
		}
		return result;
	}

	/** Puts an empty value in the map for each "$value(name)" and "$repeatingvalue(name)" that it lacks. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void addEmptyValueForDollarValueAndDollarRepeatingValue(String text, Map map) {
		if (text == null) {
			return;
		}
		Matcher matcher = VALUE_MARKER.matcher(text);
		while (matcher.find()) {
			// Keys already present are left as they are, even when their value is null.
			if (!map.containsKey(matcher.group(2))) {
				map.put(matcher.group(2), "");
			}
		}
	}

	/** Replaces every marker by the same text. */
	public static String replaceDollarValue(String text, String value, boolean escapeQuote) {
		return replaceDollarValue(text, value, escapeQuote, false);
	}

	/**
	 * Replaces every marker by the same text.
	 * @param allValues unused for a text: all the markers get it
	 */
	public static String replaceDollarValue(String text, String value, boolean escapeQuote, boolean allValues) {
		return replace(text, new ValueSource(value, null, null), escapeQuote, allValues);
	}

	/** Replaces the markers of the attributes of an object; the others stay. */
	public static String replaceDollarValue(String text, IDfTypedObject object, boolean escapeQuote) throws DfException {
		return replaceDollarValue(text, object, escapeQuote, false);
	}

	/**
	 * Replaces the markers of the attributes of an object; the others stay.
	 * @param escapeQuote true to double the quotes of the values (for DQL)
	 * @param allValues true to write all the values of a repeating attribute for "$value(...)"
	 *            (separated by ", "), false to write its first value
	 */
	public static String replaceDollarValue(String text, IDfTypedObject object, boolean escapeQuote, boolean allValues)
			throws DfException {
		try {
			return replace(text, new ValueSource(null, object, null), escapeQuote, allValues);
		} catch (WrappedDfException e) {
			// getValues cannot throw a checked exception, so a DfException travels wrapped through
			// replace and is unwrapped here. Callers see the original.
			throw e.getCause();
		}
	}

	/** Replaces the markers of the keys of a map; the others stay. */
	public static String replaceDollarValue(String text, Map<String, ?> values, boolean escapeQuote) {
		return replaceDollarValue(text, values, escapeQuote, false);
	}

	/**
	 * Replaces the markers of the keys of a map; the others stay. A list value is written as all
	 * its values (separated by ", ") when allValues is true, else as its first value.
	 */
	public static String replaceDollarValue(String text, Map<String, ?> values, boolean escapeQuote, boolean allValues) {
		return replace(text, new ValueSource(null, null, values), escapeQuote, allValues);
	}

	/** Replaces the "$alias(name)" markers by the values of the aliases of the session. */
	public static String replaceDollarAlias(String text, IDfSession session, boolean escapeQuote) throws DfException {
		// Text without an alias marker skips the regex.
		if (text == null || text.indexOf("$alias(") == -1) {
			return text;
		}
		Matcher matcher = ALIAS_MARKER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String value = session.resolveAlias(null, "%" + matcher.group(1));
			// An alias that resolves to null is written as empty text.
			if (value == null) {
				value = "";
			}
			// quoteReplacement copies "$" and "\" in values literally instead of reading them as
			// group references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(escapeQuote ? StringUtil.escapeQuote(value) : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static final class WrappedDfException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		WrappedDfException(DfException cause) {
			super(cause);
		}

		/**
		 * The narrower return type lets callers rethrow the cause without a cast.
		 */
		@Override
		public synchronized DfException getCause() {
			return (DfException) super.getCause();
		}
	}

	/** Where the values of the markers come from: one text, an object or a map. */
	private static final class ValueSource {
		private final String text;
		private final IDfTypedObject object;
		private final Map<String, ?> map;

		ValueSource(String text, IDfTypedObject object, Map<String, ?> map) {
			this.text = text;
			this.object = object;
			this.map = map;
		}

		/** @return the values of a name, or null when the source has none. */
		List<String> getValues(String name) {
			List<String> result = new ArrayList<String>();
			if (text != null) {
				result.add(text);
			} else if (object != null) {
				try {
					// A missing attribute gives null, so its marker is left in the text.
					if (!object.hasAttr(name)) {
						return null;
					}
					// A single attribute gives one value. An attribute with no values gives an
					// empty list, which writes as empty text.
					for (int i = 0; i < object.getValueCount(name); i++) {
						result.add(object.getRepeatingString(name, i));
					}
				} catch (DfException e) {
					throw new WrappedDfException(e);
				}
			} else {
				if (!map.containsKey(name)) {
					return null;
				}
				Object value = map.get(name);
				// This is checked before List, so such a value is written through its own toString
				// as one value.
				if (value instanceof DqlRepeatingValuesList) {
					result.add(value.toString());
				} else if (value instanceof List) {
					for (Object item : (List<?>) value) {
						// Null items and null values are written as empty text.
						result.add(item == null ? "" : item.toString());
					}
				} else {
					result.add(value == null ? "" : value.toString());
				}
			}
			return result;
		}
	}

	/**
	 * "$value(name)" gives one value (all of them when allValues), "$repeatingvalue(name)" all
	 * of them as a quoted list for a DQL "in (...)" clause.
	 */
	private static String replace(String text, ValueSource source, boolean escapeQuote, boolean allValues) {
		// Text without a "$" skips the regex.
		if (text == null || text.indexOf('$') == -1) {
			return text;
		}
		Matcher matcher = VALUE_MARKER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			List<String> values = source.getValues(matcher.group(2));
			String replacement;
			if (values == null) {
				// The source has no such name, so the marker is kept word for word.
				replacement = matcher.group(0);
			} else if ("repeatingvalue".equals(matcher.group(1))) {
				// escapeQuote and allValues do not apply here; DqlRepeatingValuesList builds the
				// list text.
				replacement = new DqlRepeatingValuesList(values, true, true).toString();
			} else {
				StringBuilder value = new StringBuilder();
				// The loop stops after the first value unless allValues is set. Example: values
				// [a, b] give "a", or "a, b" with allValues. An empty list gives "".
				for (int i = 0; i < values.size() && (i == 0 || allValues); i++) {
					if (i > 0) {
						value.append(", ");
					}
					value.append(escapeQuote ? StringUtil.escapeQuote(values.get(i)) : values.get(i));
				}
				replacement = value.toString();
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	// ---- permits and ids

	/** @return the permit of a name ("none" 1 to "delete" 7), or 0 for an unknown name. */
	public static int getPermitFromString(String permit) {
		for (int i = 0; i < PERMITS.length; i++) {
			if (PERMITS[i].equalsIgnoreCase(permit == null ? null : permit.trim())) {
				// "none" at index 0 gives 1 and "delete" gives 7. The name is trimmed and compared
				// without case; null gives 0.
				return i + 1;
			}
		}
		return 0;
	}

	/** @return true when the id is the id of a sysobject (sysobject, document, folder, cabinet). */
	public static boolean isSysObjectId(IDfId id) {
		// Null ids and ids that are not object ids are false before the type part is read.
		if (id == null || id.isNull() || !id.isObjectId()) {
			return false;
		}
		int typePart = id.getTypePart();
		// These are the tags of dm_sysobject, dm_document, dm_folder and dm_cabinet in the table
		// of DfTypeUtil.
		return typePart == 0x08 || typePart == 0x09 || typePart == 0x0b || typePart == 0x0c;
	}

	/** @return the version of the client library. */
	public static String getDFCVersion() {
		return VersionFinder.getDFCVersion();
	}
}
