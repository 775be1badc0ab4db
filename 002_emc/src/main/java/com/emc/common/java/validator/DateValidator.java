/*
 * Checks date strings against a list of patterns: D2REST requests allow only one ISO-like
 * timestamp pattern, while other requests try caller formats first and then static formats built
 * once from DFC preferences. Patterns written in DFC tokens are converted to SimpleDateFormat by
 * newDateFormat, every format uses the preferences time zone, and a value passes when one strict
 * format consumes it whole. isValidFormat checks a pattern string against the static list instead
 * of a value.
 */
package com.emc.common.java.validator;

import com.seldevia.fc.common.DfPreferences;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.ArrayUtils;

public class DateValidator extends AbstractTypeValidator {
    private final String INCORRECT_FORMAT = "INCORRECT_FORMAT";

    /**
     * Built once at class load and shared by all instances; validate only parses through clones of
     * them.
     */
    private static final DateFormat[] dfcDateFormats;

    static {
        // The time zone is read from DFC preferences at class load, so a later preference change
        // does not reach these formats.
        DfPreferences preferences = DfPreferences.getInstance();
        // Since any match accepts the value, the order of the list below changes only how many
        // formats are tried, not the result.
        TimeZone timeZone = TimeZone.getTimeZone(preferences.getTimeZone());

        // Patterns use DFC-style tokens (dd, mon, month, mi) converted by newDateFormat; the DFC
        // month "mm" is written "MM" here, as "mm" would mean minutes.
        dfcDateFormats = new DateFormat[] { newDateFormat("", timeZone),
                newDateFormat(DfPreferences.getInstance().getDateFormat(), timeZone),
                newDateFormat("MM/dd/yy", timeZone), newDateFormat("MM/dd/yyyy", timeZone),
                newDateFormat("dd-mon-yy", timeZone), newDateFormat("dd-mon-yyyy", timeZone),
                newDateFormat("month dd yy", timeZone), newDateFormat("month dd, yy", timeZone),
                newDateFormat("month dd yyyy", timeZone), newDateFormat("month dd, yyyy", timeZone),
                newDateFormat("mon dd yy", timeZone), newDateFormat("mon dd yyyy", timeZone),
                newDateFormat("MM/yy", timeZone), newDateFormat("MM/yyyy", timeZone), newDateFormat("dd/MM/yy",timeZone),newDateFormat("dd/MM/yyyy",timeZone),

                newDateFormat("MM/yy hh:mi:ss", timeZone), newDateFormat("MM/yyyy hh:mi:ss", timeZone),
                newDateFormat("dd/MM/yy hh:mi:ss", timeZone), newDateFormat("dd/MM/yyyy hh:mi:ss", timeZone),

                newDateFormat("yy/MM", timeZone), newDateFormat("yyyy/MM", timeZone),
                newDateFormat("yy/MM/dd", timeZone), newDateFormat("yyyy/MM/dd", timeZone),

                newDateFormat("yy/MM hh:mi:ss", timeZone), newDateFormat("yyyy/MM hh:mi:ss", timeZone),
                newDateFormat("yy/MM/dd hh:mi:ss", timeZone), newDateFormat("yyyy/MM/dd hh:mi:ss", timeZone),

                newDateFormat("yy", timeZone), newDateFormat("yyyy", timeZone),
                newDateFormat("mon-yy", timeZone), newDateFormat("mon-yyyy", timeZone),

                newDateFormat("yy hh:mi:ss", timeZone), newDateFormat("yyyy hh:mi:ss", timeZone),
                newDateFormat("mon-yy hh:mi:ss", timeZone), newDateFormat("mon-yyyy hh:mi:ss", timeZone),

                newDateFormat("month yy", timeZone), newDateFormat("month yyyy", timeZone),
                newDateFormat("month, yy", timeZone), newDateFormat("month, yyyy", timeZone),

                newDateFormat("month yy hh:mi:ss", timeZone), newDateFormat("month yyyy hh:mi:ss", timeZone),
                newDateFormat("month, yy hh:mi:ss", timeZone), newDateFormat("month, yyyy hh:mi:ss", timeZone),

                newDateFormat("MM/dd/yy hh:mi:ss", timeZone), newDateFormat("MM/dd/yyyy hh:mi:ss", timeZone),

                newDateFormat("yyyy-MM-dd", timeZone),
                newDateFormat("yyyyMMddHHmmss", timeZone)

        };
    }

    /**
     * Formats passed by the caller are tried before the static list; for D2REST requests they are
     * ignored.
     */
    public boolean validate(String input, Locale locale, D2fsContext d2fsContext, DateFormat... formats) {
        clearErrorMessage();

        if (isInputEmpty(input)){
            return true;
       }

        DateFormat[] allFormats;
        if (D2RestUtils.isD2RestRequest(d2fsContext)) {
            DfPreferences preferences = DfPreferences.getInstance();
            TimeZone timeZone = TimeZone.getTimeZone(preferences.getTimeZone());
            // A new format is built on each D2REST call, and a value must match this single
            // timestamp pattern.
            allFormats = new DateFormat[] { newDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", timeZone) };
        } else {
            // ArrayUtils.addAll returns a new array with caller formats first; with no varargs it
            // is just a copy of the static list.
            allFormats = (DateFormat[]) ArrayUtils.addAll(formats, dfcDateFormats);
        }

        DateFormat[] formatsToTry = allFormats;

        for (DateFormat sharedFormat : formatsToTry) {
            // Strict parsing, so "13/45/2020" is rejected instead of rolled over. Each format is
            // copied first, as the shared static formats are not thread-safe when parsing.
            DateFormat format = (DateFormat) sharedFormat.clone();
            format.setLenient(false);

            ParsePosition pp = new ParsePosition(0);
            format.parse(input, pp);

            // Both checks are needed: the error index marks a failed parse and the end index
            // rejects trailing text, so '01/02/2020x' fails under MM/dd/yyyy because parsing stops
            // before 'x'.
            if (pp.getErrorIndex() == -1 && pp.getIndex() == input.length()) {
                return true;
            }
        }

        // Reached only when no format matched; the message comes from key
        // DateValidator_INCORRECT_FORMAT.
        addErrorMessage(input, INCORRECT_FORMAT, locale);

        return false;
    }

    @Override
    public String getName() {
        return DateValidator.class.getSimpleName();
    }

    /**
     * Converts DFC tokens: 'month' becomes MMMM, else 'mon' becomes MMM, and 'mi' becomes mm.
     * 'month' is tested first because it contains 'mon'; e.g. 'mon-yyyy hh:mi:ss' becomes
     * 'MMM-yyyy hh:mm:ss'.
     */
    private static SimpleDateFormat newDateFormat(String pattern, TimeZone timeZone) {
        if (pattern.contains("month")) {
            pattern = pattern.replace("month", "MMMM");
        } else if (pattern.contains("mon")) {
            pattern = pattern.replace("mon", "MMM");
        }

        if (pattern.contains("mi")) {
            pattern = pattern.replace("mi", "mm");
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        format.format(new Date());

        return format;
    }

    /**
     * Compares against the converted patterns, ignoring case, not the DFC tokens: 'dd-MMM-yyyy'
     * matches, while 'dd-mon-yyyy' does not.
     */
    public boolean isValidFormat(String formatPattern, Locale locale) {
        for (DateFormat format : dfcDateFormats) {
            if (formatPattern.equalsIgnoreCase(((SimpleDateFormat) format).toPattern())) {
                return true;
            }
        }

        addErrorMessage(formatPattern, INCORRECT_FORMAT, locale);

        return false;
    }
}
