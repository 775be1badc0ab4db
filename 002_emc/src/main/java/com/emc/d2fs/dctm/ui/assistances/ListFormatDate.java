/*
 * Offers date format choices, each labelled with the current date rendered in that format. An
 * option is marked selected when it matches the user's stored date format, or the date-time format
 * when the "with_time" attribute is true. Values 3 down to 0 are the java.text.DateFormat styles,
 * 4 and 5 are fixed patterns, and the last is a European pattern from DfUtilEx stored by its
 * pattern text. A stored value matching none of these is appended as its own selected option.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class ListFormatDate implements IJavaAssistance {


	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		final XmlNode result = new XmlNodeImpl();

		final Date date = new Date();
		final Locale locale = context.getSessionLocale();
		final ID2cPreferences preferences = context.getPreferences();
		// "with_time" must be present, because a missing key throws NullPointerException.
		// Boolean.valueOf gives true only for "true", in any letter case.
		final boolean withTime = Boolean.valueOf(attributes.get("with_time").toString());
		final String formatDate = (withTime?preferences.getFormatDateTime():preferences.getFormatDate());
				
		boolean hasOptionSelected = false;
		// i runs over DateFormat.SHORT (3), MEDIUM (2), LONG (1) and FULL (0), so options appear
		// shortest first. For example, a stored "2" selects the MEDIUM sample.
		for (int i=3; i>=0; i--){
			boolean isSelected = formatDate.equals(String.valueOf(i));
			if (isSelected) {
				hasOptionSelected = true;
			}
			DateFormat dateFormat = (withTime?DateFormat.getDateTimeInstance(i, i, locale):DateFormat.getDateInstance(i, locale));
			result.appendXmlNode(new XmlOptionEx(i, dateFormat.format(date), isSelected));
		}
		
		// Options 4 and 5 are matched as strings, the same way as the styles above.
		boolean isIsoDateSelected = false;
		if (formatDate.equals(String.valueOf(4))) {
			isIsoDateSelected = true;
			hasOptionSelected = true;
		}
		DateFormat df = (withTime ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") : new SimpleDateFormat("yyyy-MM-dd"));
		String newDate = df.format(date);
		result.appendXmlNode(new XmlOptionEx(4, newDate, isIsoDateSelected));
		
		boolean isSelected;
		if (formatDate.equals(String.valueOf(5))) {
			isSelected = true;
			hasOptionSelected = true;
		} else {
			isSelected = false;
		}
		df = (withTime ? new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss") : new SimpleDateFormat("dd-MMM-yyyy"));
		newDate = df.format(date);
		result.appendXmlNode(new XmlOptionEx(5, newDate, isSelected));
		
		final String timeZoneId=context.getClientTimeZoneId();
		// Only the pattern of DfUtilEx's format is reused; it is copied into a new
		// SimpleDateFormat that renders the sample.
		df = (withTime ? new SimpleDateFormat(((SimpleDateFormat)DfUtilEx.getFrenchDateTimeFormat(timeZoneId)).toPattern()) : new SimpleDateFormat(((SimpleDateFormat)DfUtilEx.getFrenchDateFormat(timeZoneId)).toPattern()));
		String newEuropDate = df.format(date);
		// The european option is stored by its pattern
		final boolean isEuropDateSelected = formatDate.equals(((SimpleDateFormat) df).toPattern());
		if (isEuropDateSelected) {
			hasOptionSelected = true;
		}
		// Only one of these two appends runs. The option value is the pattern that matches
		// withTime, the same pattern df was built from.
		if (!withTime) {
			result.appendXmlNode(new XmlOptionEx(((SimpleDateFormat)DfUtilEx.getFrenchDateFormat(timeZoneId)).toPattern(), newEuropDate, isEuropDateSelected));
		}
		if (withTime) {
			result.appendXmlNode(new XmlOptionEx(((SimpleDateFormat)DfUtilEx.getFrenchDateTimeFormat(timeZoneId)).toPattern(), newEuropDate, isEuropDateSelected));
		}
		
		// This keeps an unrecognised stored preference visible. For example, a stored "dd/MM"
		// becomes an option whose value and label are both "dd/MM", marked selected.
		if (!hasOptionSelected) {
			result.appendXmlNode(new XmlOptionEx(formatDate.toString(), formatDate, true));
		}
		
		return result;
	}

}
