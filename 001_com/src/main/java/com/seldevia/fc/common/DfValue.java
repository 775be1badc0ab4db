package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.Serializable;

/**
 * Value implementation of IDfValue: one value of a given data type (the DF_* constants), kept as
 * its text and converted on read, or the list of values of a repeating attribute.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfValue implements IDfValue, Serializable
{
    /**
     * Single values set m_text and leave m_list null; the list constructor sets m_list and leaves
     * m_text null.
     */
    private final String m_text;
    private final int m_dataType;
    /**
     * A time given as such is kept, so asTime returns it instead of parsing its text again.
     */
    private final IDfTime m_time;
    private final IDfList m_list;

    public DfValue(String value)
    {
        this(value, DF_STRING);
    }

    public DfValue(String value, int dataType)
    {
        m_text = value == null ? "" : value;
        m_dataType = dataType;
        m_time = null;
        m_list = null;
    }

    /**
     * A value of the given data type from any object: a time or an id as such, anything else by
     * its text.
     */
    public DfValue(Object value, int dataType)
    {
        // An id is stored by getId, so its text is the bare id; a null value becomes the empty
        // string.
        m_text = value == null ? "" : value instanceof IDfId ? ((IDfId)value).getId() : value.toString();
        m_dataType = dataType;
        m_time = value instanceof IDfTime ? (IDfTime)value : null;
        m_list = null;
    }

    public DfValue(IDfTime value)
    {
        // A null time is stored as the null date, both as text and as the time that asTime
        // returns.
        m_text = value == null ? DfTime.NULLDATE : value.toString();
        m_dataType = DF_TIME;
        m_time = value == null ? DfTime.DF_NULLDATE : value;
        m_list = null;
    }

    public DfValue(IDfId value)
    {
        this(value == null ? DfId.DF_NULLID_STR : value.getId(), DF_ID);
    }

    public DfValue(int value)
    {
        this(Integer.toString(value), DF_INTEGER);
    }

    public DfValue(boolean value)
    {
        this(Boolean.toString(value), DF_BOOLEAN);
    }

    public DfValue(double value)
    {
        this(Double.toString(value), DF_DOUBLE);
    }

    /**
     * The values of a repeating attribute; dataType is the type of each value. The list is kept,
     * not copied, so values appended to it later belong to this value.
     */
    public DfValue(IDfList values, int dataType)
    {
        m_text = null;
        m_dataType = dataType;
        m_time = null;
        m_list = values;
    }

    /**
     * The values of a repeating value, or null for a single value.
     */
    public IDfList asList()
    {
        return m_list;
    }

    /**
     * A single value gives its text; a repeating one its values joined by commas.
     */
    public String asString()
    {
        if (m_list == null)
            return m_text;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < m_list.getCount(); i++)
        {
            if (i > 0)
                text.append(',');
            // asString declares no checked exception, so a failing list read is rethrown
            // unchecked.
            try
            {
                text.append(m_list.getString(i));
            }
            catch (DfException e)
            {
                throw new DfRuntimeException(e);
            }
        }
        return text.toString();
    }

    /**
     * The integer value; text that is not a number gives 0, a double is cut to its integer part.
     */
    public int asInteger()
    {
        String text = asString().trim();
        try
        {
            // Integer parsing comes first. "2.7" then goes through Double and is cut to 2, and
            // "1e3" gives 1000. Text that is no number falls back to asBoolean, so "yes" gives 1
            // and "abc" gives 0.
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            try
            {
                return (int)Double.parseDouble(text);
            }
            catch (NumberFormatException e2)
            {
                return asBoolean() ? 1 : 0;
            }
        }
    }

    /**
     * True for "true", "t", "yes", "y" and "1" (any case).
     */
    public boolean asBoolean()
    {
        String text = asString().trim().toLowerCase();
        return text.equals("true") || text.equals("t") || text.equals("yes") || text.equals("y") || text.equals("1");
    }

    public double asDouble()
    {
        try
        {
            return Double.parseDouble(asString().trim());
        }
        catch (NumberFormatException e)
        {
            // Text that does not parse, the empty text included, gives 0.0.
            return 0.0;
        }
    }

    public IDfTime asTime()
    {
        if (m_time != null)
            return m_time;
        return new DfTime(asString());
    }

    public IDfId asId()
    {
        return new DfId(asString());
    }

    public int getDataType()
    {
        return m_dataType;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof IDfValue))
            return false;
        try
        {
            // Equality follows compareTo, that is this value's data type. A DfException from the
            // comparison counts as not equal.
            return compareTo((IDfValue)obj) == 0;
        }
        catch (DfException e)
        {
            return false;
        }
    }

    public int hashCode()
    {
        return asString().hashCode();
    }

    public String toString()
    {
        return asString();
    }

    /**
     * Compares by this value's data type.
     */
    public int compareTo(IDfValue other) throws DfException
    {
        // The other value is read as this value's type. An integer 7 compared with a string value
        // "07" therefore gives 0.
        switch (m_dataType)
        {
            case DF_BOOLEAN:
                return Boolean.compare(asBoolean(), other.asBoolean());
            case DF_INTEGER:
                return Integer.compare(asInteger(), other.asInteger());
            case DF_DOUBLE:
                return Double.compare(asDouble(), other.asDouble());
            case DF_TIME:
                return asTime().compareTo(other.asTime());
            case DF_ID:
                return asId().compareTo(other.asId());
            default:
                return asString().compareTo(other.asString());
        }
    }
}
