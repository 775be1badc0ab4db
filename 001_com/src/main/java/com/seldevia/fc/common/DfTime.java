package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.fc.common.impl.util.ContentServerDateFormat;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Value implementation of IDfTime. Patterns are either the repository's own (the lower-case
 * DF_TIME_PATTERN* forms: mm month, dd day, yy/yyyy year, mon/month month name, hh hour, mi
 * minutes, ss seconds) or, when they hold an upper-case letter, SimpleDateFormat patterns.
 * A time built from an empty or unreadable string is the null date.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfTime implements IDfTime, Serializable, Comparable<IDfTime>
{
    /**
     * Pattern used by toString and by asString with the default pattern.
     */
    public static final String DEFAULT_PATTERN = DF_TIME_PATTERN44;

    /**
     * The text of the null date, as the repository writes it.
     */
    public static final String NULLDATE = "nulldate";

    /**
     * The cast picks the Date constructor. A bare null would also match the String constructor and
     * not compile.
     */
    public static final IDfTime DF_NULLDATE = new DfTime((Date)null);

    /**
     * Tried in this order, and the first pattern that reads all of the text wins. So when two
     * patterns both accept a text, the earlier one sets the date and the pattern.
     */
    private static final String[] PARSE_PATTERNS = {
        DF_TIME_PATTERN44, DF_TIME_PATTERN26, DF_TIME_PATTERN18, DF_TIME_PATTERN2, DF_TIME_PATTERN22,
        DF_TIME_PATTERN14, DF_TIME_PATTERN45, DF_TIME_PATTERN4, DF_TIME_PATTERN8, DF_TIME_PATTERN10,
        DF_TIME_PATTERN1, DF_TIME_PATTERN3, DF_TIME_PATTERN46
    };

    private final Date m_date;
    private final String m_pattern;
    private final boolean m_valid;

    /**
     * The current time.
     */
    public DfTime()
    {
        this(new Date());
    }

    public DfTime(Date date)
    {
        // Copied here, and again in getDate, so a caller changing its Date cannot change this
        // time.
        m_date = date == null ? null : new Date(date.getTime());
        m_pattern = DF_TIME_PATTERN_DEFAULT;
        m_valid = true;
    }

    /**
     * Reads the text with the first of the usual patterns that takes all of it.
     */
    public DfTime(String value)
    {
        Date date = null;
        String pattern = DF_TIME_PATTERN_DEFAULT;
        // Null, blank and "nulldate" (any case) are valid and give the null date. Text that no
        // pattern reads also leaves the null date, but with isValid false.
        boolean valid = isNullText(value);
        if (!valid)
        {
            for (String candidate : PARSE_PATTERNS)
            {
                date = parse(value.trim(), ContentServerDateFormat.getJavaPattern(candidate));
                if (date != null)
                {
                    pattern = candidate;
                    valid = true;
                    break;
                }
            }
        }
        m_date = date;
        m_pattern = pattern;
        m_valid = valid;
    }

    public DfTime(String value, String pattern)
    {
        // A null or empty pattern means the default one.
        String usedPattern = pattern == null || pattern.length() == 0 ? DF_TIME_PATTERN_DEFAULT : pattern;
        if (isNullText(value))
        {
            m_date = null;
            m_valid = true;
        }
        else if (usedPattern.length() == 0)
        {
            // Reached only when the default pattern is itself empty; then every usual pattern is
            // tried.
            DfTime time = new DfTime(value);
            m_date = time.m_date;
            m_valid = time.m_valid;
        }
        else
        {
            m_date = parse(value.trim(), ContentServerDateFormat.getJavaPattern(usedPattern));
            m_valid = m_date != null;
        }
        // The pattern is kept even when the text did not match it.
        m_pattern = usedPattern;
    }

    public DfTime(String value, DateFormat format)
    {
        Date date = null;
        if (!isNullText(value))
        {
            try
            {
                // DateFormat.parse(String) may stop before the end of the text, so trailing text
                // is not rejected here as it is in the other constructors. Leniency is whatever
                // the given format has.
                date = format.parse(value.trim());
            }
            catch (ParseException e)
            {
                date = null;
            }
        }
        m_date = date;
        m_valid = date != null || isNullText(value);
        // Only a SimpleDateFormat can report its pattern.
        m_pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat)format).toPattern() : DF_TIME_PATTERN_DEFAULT;
    }

    private static boolean isNullText(String value)
    {
        return value == null || value.trim().length() == 0 || NULLDATE.equalsIgnoreCase(value.trim());
    }

    private static Date parse(String value, String javaPattern)
    {
        // Locale.ENGLISH, so the month names read and written do not depend on the default locale.
        SimpleDateFormat format = new SimpleDateFormat(javaPattern, Locale.ENGLISH);
        // Strict: a day of 31 in February, or month 13, fails instead of rolling over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(value, position);
        // Rejects text with anything after the date, such as a trailing " x".
        if (date == null || position.getIndex() != value.length())
            return null;
        return date;
    }

    private int field(int calendarField)
    {
        if (m_date == null)
            return 0;
        // Fields are those of the default time zone. The null date gives 0 for every field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(m_date);
        return calendar.get(calendarField);
    }

    public int getYear()
    {
        return field(Calendar.YEAR);
    }

    /**
     * Month from 1 to 12.
     */
    public int getMonth()
    {
        // Calendar months start at 0, so January gives 0 + 1 = 1.
        return m_date == null ? 0 : field(Calendar.MONTH) + 1;
    }

    public int getDay()
    {
        return field(Calendar.DAY_OF_MONTH);
    }

    public int getHour()
    {
        return field(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes()
    {
        return field(Calendar.MINUTE);
    }

    public int getSeconds()
    {
        return field(Calendar.SECOND);
    }

    /**
     * A copy of the date, or null for the null date.
     */
    public Date getDate()
    {
        return m_date == null ? null : new Date(m_date.getTime());
    }

    /**
     * The time in the given pattern; the empty (default) pattern gives DEFAULT_PATTERN, the null
     * date gives "nulldate".
     */
    public String asString(String pattern)
    {
        if (m_date == null)
            return NULLDATE;
        String usedPattern = pattern == null || pattern.length() == 0 ? DEFAULT_PATTERN : pattern;
        // Written in the default time zone, like the fields.
        return new SimpleDateFormat(ContentServerDateFormat.getJavaPattern(usedPattern), Locale.ENGLISH).format(m_date);
    }

    public String toString()
    {
        return asString(DF_TIME_PATTERN_DEFAULT);
    }

    public String getPattern()
    {
        return m_pattern;
    }

    public boolean isNullDate()
    {
        return m_date == null;
    }

    public boolean isValid()
    {
        return m_valid;
    }

    /**
     * Compares the instant only: times with the same date but a different pattern or validity are
     * equal, and any two null dates are equal.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof IDfTime))
            return false;
        return compareTo((IDfTime)obj) == 0;
    }

    public int hashCode()
    {
        return m_date == null ? 0 : m_date.hashCode();
    }

    /**
     * The null date sorts before every other time.
     */
    public int compareTo(IDfTime other)
    {
        // A null argument counts as the null date.
        Date otherDate = other == null ? null : other.getDate();
        if (m_date == null)
            return otherDate == null ? 0 : -1;
        if (otherDate == null)
            return 1;
        return m_date.compareTo(otherDate);
    }
}
