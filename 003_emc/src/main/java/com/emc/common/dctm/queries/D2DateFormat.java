package com.emc.common.dctm.queries;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.common.IDfTime;

/**
 * The date formats of a user. A display format is "0" to "3" (the styles FULL to SHORT of the
 * locale), "4" (yyyy-MM-dd), "5" (dd-MMM-yyyy) or a pattern; with time, the time of day follows
 * (HH:mm:ss for "4", "5"). An input format is a pattern (the English one when none is set).
 */
public class D2DateFormat {

	private final String m_formatDate;
	private final String m_formatDateTime;
	private final String m_formatDateInput;
	private final String m_formatDateTimeInput;
	private final Locale m_locale;
	private final String m_timeZoneId;

	public D2DateFormat(String formatDate, String formatDateTime, String formatDateInput, String formatDateTimeInput,
			Locale locale, String timeZoneId) {
		m_formatDate = formatDate;
		m_formatDateTime = formatDateTime;
		m_formatDateInput = formatDateInput;
		m_formatDateTimeInput = formatDateTimeInput;
		// A null locale means the default locale at construction time.
		m_locale = locale != null ? locale : Locale.getDefault();
		m_timeZoneId = timeZoneId;
	}

	/**
	 * Without a zone id the format keeps the default zone; TimeZone.getTimeZone gives GMT for an
	 * id it does not know.
	 */
	private DateFormat withTimeZone(DateFormat format) {
		if (!StringUtil.isNullOrEmpty(m_timeZoneId)) {
			format.setTimeZone(TimeZone.getTimeZone(m_timeZoneId));
		}
		return format;
	}

	/** @return the display format, with or without the time of day. */
	public DateFormat getDateFormat(boolean withTime) {
		String code = withTime ? m_formatDateTime : m_formatDate;
		if (StringUtil.isNullOrEmpty(code)) {
			// DateFormat.SHORT is 3, so an unset code gives the locale's short style.
			code = String.valueOf(DateFormat.SHORT);
		}
		DateFormat result;
		// Only a single digit 0 to 3 is a style; "03" or "10" fall through and are read as
		// patterns.
		if (code.matches("[0-3]")) {
			int style = Integer.parseInt(code);
			// The same style is used for both the date and the time of day.
			result = withTime ? DateFormat.getDateTimeInstance(style, style, m_locale) : DateFormat.getDateInstance(style, m_locale);
		} else if ("4".equals(code)) {
			result = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", m_locale);
		} else if ("5".equals(code)) {
			result = new SimpleDateFormat(withTime ? "dd-MMM-yyyy HH:mm:ss" : "dd-MMM-yyyy", m_locale);
		} else {
			// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException here.
			result = new SimpleDateFormat(code, m_locale);
		}
		// A new format is built on each call, so callers do not share one SimpleDateFormat.
		return withTimeZone(result);
	}

	/** @return the format in which the user types dates. */
	public DateFormat getDateInputFormat() {
		String pattern = StringUtil.isNullOrEmpty(m_formatDateInput) ? DfUtilEx.ENGLISH_DATE : m_formatDateInput;
		return withTimeZone(new SimpleDateFormat(pattern, m_locale));
	}

	/** @return the format in which the user types dates with a time of day. */
	public DateFormat getDateTimeInputFormat() {
		String pattern = StringUtil.isNullOrEmpty(m_formatDateTimeInput)
			? ((SimpleDateFormat) getDateInputFormat()).toPattern() + DfUtilEx.TIME : m_formatDateTimeInput;
		return withTimeZone(new SimpleDateFormat(pattern, m_locale));
	}

	/** @return a date in the display format with the time of day. */
	public String format(Date date) {
		return date == null ? "" : getDateFormat(true).format(date);
	}

	/** @return a time in the display format with the time of day ("" for the null date). */
	public String format(IDfTime time) {
		return format(time, true);
	}

	/** @return a time in the display format ("" for the null date). */
	public String format(IDfTime time, boolean withTime) {
		// A time that holds no Date also gives "".
		if (time == null || time.isNullDate() || time.getDate() == null) {
			return "";
		}
		return getDateFormat(withTime).format(time.getDate());
	}

	/** @return a date in the input format. */
	public String formatInput(Date date, boolean withTime) {
		if (date == null) {
			return "";
		}
		return (withTime ? getDateTimeInputFormat() : getDateInputFormat()).format(date);
	}

	/** @return a time in the input format ("" for the null date). */
	public String formatInput(IDfTime time, boolean withTime) {
		if (time == null || time.isNullDate()) {
			return "";
		}
		// A null Date from the time gives "" in formatInput(Date, boolean).
		return formatInput(time.getDate(), withTime);
	}
}
