/*
 * Maps names to values of any type and converts on read. value wraps the stored object in an
 * IDfValue of the requested type, and the typed getters read from that, returning null, false or
 * zero for a missing name. Puts box primitives and replace any existing entry, and getProperties
 * and toString list names in insertion order.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Value implementation of IDfProperties: named values kept in insertion order. The typed
 * getters convert what is stored; a missing name gives null (or the type's zero).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfProperties implements IDfProperties, Serializable
{
    /**
     * A LinkedHashMap keeps first-insertion order; putting an existing name replaces the value
     * without moving the name.
     */
    private final Map<String, Object> m_values = new LinkedHashMap<String, Object>();

    public DfProperties()
    {
    }

    public boolean containsValue(Object dataObject)
    {
        return m_values.containsValue(dataObject);
    }

    public boolean containsProperty(String name)
    {
        return m_values.containsKey(name);
    }

    public Object get(String name)
    {
        return m_values.get(name);
    }

    private IDfValue value(String name, int dataType)
    {
        Object element = m_values.get(name);
        // Covers both a missing name and a stored null.
        if (element == null)
            return null;
        if (element instanceof IDfValue)
            return (IDfValue)element;
        if (element instanceof IDfTime)
            return new DfValue((IDfTime)element);
        // Other objects are converted from their string form, so a stored Integer 42 read by
        // getString becomes DfValue("42", DF_STRING).
        return new DfValue(element.toString(), dataType);
    }

    public String getString(String name) throws DfException
    {
        IDfValue value = value(name, DF_STRING);
        return value == null ? null : value.asString();
    }

    public boolean getBoolean(String name) throws DfException
    {
        IDfValue value = value(name, DF_BOOLEAN);
        // A missing name reads as false rather than raising an error.
        return value != null && value.asBoolean();
    }

    public double getDouble(String name) throws DfException
    {
        IDfValue value = value(name, DF_DOUBLE);
        return value == null ? 0.0 : value.asDouble();
    }

    public IDfId getId(String name) throws DfException
    {
        Object element = m_values.get(name);
        // Ids and nulls are returned directly; other elements go through value and asId, so an
        // IDfValue is asked for its id and a string is converted as DF_ID.
        if (element == null || element instanceof IDfId)
            return (IDfId)element;
        return value(name, DF_ID).asId();
    }

    public int getInt(String name) throws DfException
    {
        IDfValue value = value(name, DF_INTEGER);
        return value == null ? 0 : value.asInteger();
    }

    public IDfList getList(String name) throws DfException
    {
        // No conversion: a non-list element raises ClassCastException.
        return (IDfList)m_values.get(name);
    }

    public IDfTime getTime(String name) throws DfException
    {
        IDfValue value = value(name, DF_TIME);
        return value == null ? null : value.asTime();
    }

    public IDfValue getValue(String name) throws DfException
    {
        // Typed as a string, so an Integer 7 comes back as a string value "7"; IDfValue and
        // IDfTime elements keep their own form.
        return value(name, DF_STRING);
    }

    public void put(String name, Object dataObject)
    {
        m_values.put(name, dataObject);
    }

    public void putString(String name, String value) { put(name, value); }

    public void putBoolean(String name, boolean value) { put(name, Boolean.valueOf(value)); }

    public void putDouble(String name, double value) { put(name, Double.valueOf(value)); }

    public void putId(String name, IDfId value) { put(name, value); }

    public void putInt(String name, int value) { put(name, Integer.valueOf(value)); }

    public void putList(String name, IDfList value) { put(name, value); }

    public void putTime(String name, IDfTime value) { put(name, value); }

    public void putValue(String name, IDfValue value) { put(name, value); }

    public void remove(String name)
    {
        m_values.remove(name);
    }

    public boolean isEmpty()
    {
        return m_values.isEmpty();
    }

    /**
     * The property names, as a list of strings.
     */
    public IDfList getProperties() throws DfException
    {
        // A new DfList of strings holding the names in insertion order; changing it does not
        // change these properties.
        IDfList names = new DfList(DF_STRING);
        for (String name : m_values.keySet())
        {
            names.appendString(name);
        }
        return names;
    }

    public int getCount()
    {
        return m_values.size();
    }

    public void clear()
    {
        m_values.clear();
    }

    public int getPropertyType(String name) throws DfException
    {
        // A missing name, or a stored null, gives DF_OBJECT since no instanceof test passes;
        // Integer is tested before Number, so a Long gives DF_DOUBLE.
        Object element = m_values.get(name);
        if (element instanceof Boolean)
            return DF_BOOLEAN;
        if (element instanceof Integer)
            return DF_INTEGER;
        if (element instanceof Number)
            return DF_DOUBLE;
        if (element instanceof String)
            return DF_STRING;
        if (element instanceof IDfId)
            return DF_ID;
        if (element instanceof IDfTime)
            return DF_TIME;
        if (element instanceof IDfValue)
            return DF_VALUE;
        if (element instanceof IDfList)
            return DF_LIST;
        return DF_OBJECT;
    }

    public String toString()
    {
        return m_values.toString();
    }
}
