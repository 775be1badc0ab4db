package com.seldevia.fc.common.impl.preferences;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfValue;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named preference values read from properties. A repeating preference is written as
 * name[0], name[1], ...; a single one as name (which also counts as its value 0). A missing
 * preference reads as null, 0 or false, and has no values.
 */
public class TypedPreferences
{
    /**
     * The properties are kept, not copied. Every getter reads them again, so later changes to them
     * show.
     */
    private final Properties m_properties;
    private final List<IPreferencesObserver> m_observers = new CopyOnWriteArrayList<IPreferencesObserver>();

    public TypedPreferences(Properties properties)
    {
        m_properties = properties;
    }

    /**
     * Registers an observer of changes; the values here are read once, so it is told of none
     * until they are replaced.
     */
    public void addObserver(IPreferencesObserver observer)
    {
        m_observers.add(observer);
    }

    private String raw(String name, int index)
    {
        // The indexed form wins: with both name and name[0] set, name[0] is value 0.
        String value = m_properties.getProperty(name + "[" + index + "]");
        if (value == null && index == 0)
            value = m_properties.getProperty(name);
        // Values are trimmed. A value of blanks reads as "" and still counts as defined.
        return value == null ? null : value.trim();
    }

    public boolean isDefined(String name)
    {
        return getValueCount(name) > 0;
    }

    public int getValueCount(String name)
    {
        int count = 0;
        // Counting stops at the first missing index. With only name[0] and name[2], the count is
        // 1.
        while (raw(name, count) != null)
        {
            count++;
        }
        return count;
    }

    public String getString(String name) throws DfException
    {
        return raw(name, 0);
    }

    public String getRepeatingString(String name, int index) throws DfException
    {
        return raw(name, index);
    }

    public int getInt(String name) throws DfException
    {
        return getRepeatingInt(name, 0);
    }

    /**
     * @throws DfException when the value is not an integer
     */
    public int getRepeatingInt(String name, int index) throws DfException
    {
        String value = raw(name, index);
        // An empty value reads as 0, like a missing one, instead of failing to parse.
        if (value == null || value.length() == 0)
            return 0;
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            // The message id carries the preference name and the bad text, and the parse failure
            // is the cause.
            throw new DfException("DFC_PREFERENCE_BAD_VALUE", new Object[] { name, value }, e);
        }
    }

    public boolean getBoolean(String name) throws DfException
    {
        return getRepeatingBoolean(name, 0);
    }

    public boolean getRepeatingBoolean(String name, int index) throws DfException
    {
        String value = raw(name, index);
        // Uses DfValue's rules, so "yes", "y", "t" and "1" are true in any case.
        return value != null && new DfValue(value, IDfValue.DF_BOOLEAN).asBoolean();
    }
}
