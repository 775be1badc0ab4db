/*
 * Keeps an ordered list of arbitrary objects and converts them on read. Appends, inserts and sets
 * box primitives and store other objects as given. Each typed getter returns the element directly
 * when it already has the wanted type, and otherwise goes through its string form. Index checks go
 * through check, which raises DfException rather than the ArrayList's own exception. The list-wide
 * element type is only recorded and consulted by getValue, and it never limits what may be stored.
 * The find methods scan from the start and reuse the typed getters, so they match on converted
 * values.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Value implementation of IDfList over an ArrayList. The element type (DF_* constants) is that
 * of the list as a whole; the typed getters convert the stored element to what they return.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfList implements IDfList, Serializable
{
    private final List<Object> m_elements = new ArrayList<Object>();
    /**
     * Set at construction or by setElementType; changing it leaves stored elements as they are.
     */
    private int m_elementType;

    public DfList()
    {
        this(DF_OBJECT);
    }

    public DfList(int elementType)
    {
        m_elementType = elementType;
    }

    /**
     * Valid indexes are 0 to size-1; on an empty list every index fails, and the message then
     * reads 0..-1.
     */
    private void check(int index) throws DfException
    {
        if (index < 0 || index >= m_elements.size())
            throw new DfException(IDfException.DM_DFC_E_BAD_INDEX, "Index " + index + " out of range 0.." + (m_elements.size() - 1));
    }

    public int append(Object tod) throws DfException
    {
        m_elements.add(tod);
        // Returns the new element's index, which is the old size; null is stored like any other
        // element.
        return m_elements.size() - 1;
    }

    public int appendString(String s) throws DfException { return append(s); }

    public int appendInt(int i) throws DfException { return append(Integer.valueOf(i)); }

    public int appendDouble(double d) throws DfException { return append(Double.valueOf(d)); }

    public int appendBoolean(boolean b) throws DfException { return append(Boolean.valueOf(b)); }

    public int appendId(IDfId dfId) throws DfException { return append(dfId); }

    public int appendTime(IDfTime dfTime) throws DfException { return append(dfTime); }

    public int appendValue(IDfValue value) throws DfException { return append(value); }

    public int appendList(IDfList list) throws DfException { return append(list); }

    public void insert(int index, Object dataObject) throws DfException
    {
        // Unlike get, an index equal to the size is allowed and appends; anything outside 0..size
        // is passed to check, which then always throws.
        if (index < 0 || index > m_elements.size())
            check(index);
        m_elements.add(index, dataObject);
    }

    public void insertString(int index, String str) throws DfException { insert(index, str); }

    public void insertInt(int index, int i) throws DfException { insert(index, Integer.valueOf(i)); }

    public void insertDouble(int index, double d) throws DfException { insert(index, Double.valueOf(d)); }

    public void insertBoolean(int index, boolean b) throws DfException { insert(index, Boolean.valueOf(b)); }

    public void insertId(int index, IDfId id) throws DfException { insert(index, id); }

    public void insertTime(int index, IDfTime time) throws DfException { insert(index, time); }

    public void insertValue(int index, IDfValue value) throws DfException { insert(index, value); }

    public void insertList(int index, IDfList list) throws DfException { insert(index, list); }

    public Object get(int index) throws DfException
    {
        check(index);
        return m_elements.get(index);
    }

    public String getString(int index) throws DfException
    {
        Object element = get(index);
        // A stored null reads as null; IDfValue elements use asString and everything else uses
        // toString, so a boxed 5 reads as "5".
        if (element == null)
            return null;
        if (element instanceof IDfValue)
            return ((IDfValue)element).asString();
        return element.toString();
    }

    public int getInt(int index) throws DfException
    {
        Object element = get(index);
        if (element instanceof Number)
            return ((Number)element).intValue();
        // Non-numbers, Booleans included, are turned into their string form and handed to DfValue
        // as an integer value; a null element reaches DfValue as a null string.
        return new DfValue(getString(index), DF_INTEGER).asInteger();
    }

    public double getDouble(int index) throws DfException
    {
        Object element = get(index);
        if (element instanceof Number)
            return ((Number)element).doubleValue();
        return new DfValue(getString(index), DF_DOUBLE).asDouble();
    }

    public boolean getBoolean(int index) throws DfException
    {
        Object element = get(index);
        if (element instanceof Boolean)
            return ((Boolean)element).booleanValue();
        return new DfValue(getString(index), DF_BOOLEAN).asBoolean();
    }

    public IDfId getId(int index) throws DfException
    {
        Object element = get(index);
        if (element instanceof IDfId)
            return (IDfId)element;
        // Any non-id element is rebuilt as a DfId from its string, so a null element becomes the
        // null id.
        return new DfId(getString(index));
    }

    public IDfTime getTime(int index) throws DfException
    {
        Object element = get(index);
        if (element instanceof IDfTime)
            return (IDfTime)element;
        if (element instanceof IDfValue)
            return ((IDfValue)element).asTime();
        return new DfTime(getString(index));
    }

    public IDfValue getValue(int index) throws DfException
    {
        Object element = get(index);
        if (element instanceof IDfValue)
            return (IDfValue)element;
        if (element instanceof IDfTime)
            return new DfValue((IDfTime)element);
        if (element instanceof IDfId)
            return new DfValue((IDfId)element);
        if (element instanceof Boolean)
            return new DfValue(((Boolean)element).booleanValue());
        // Integer is tested before Number, so only Integers keep an integer value; Long, Short and
        // Float elements become double values.
        if (element instanceof Integer)
            return new DfValue(((Integer)element).intValue());
        if (element instanceof Number)
            return new DfValue(((Number)element).doubleValue());
        // Elements of no recognised type, strings included, are wrapped from their string form;
        // the list's element type is used when it is below IDfValue.DF_UNDEFINED, else the value
        // is typed as a string.
        return new DfValue(getString(index), m_elementType < IDfValue.DF_UNDEFINED ? m_elementType : DF_STRING);
    }

    public IDfList getList(int index) throws DfException
    {
        // No conversion: an element that is not an IDfList raises ClassCastException, and a null
        // element returns null.
        return (IDfList)get(index);
    }

    public void set(int index, Object dataObject) throws DfException
    {
        check(index);
        m_elements.set(index, dataObject);
    }

    public void setString(int index, String str) throws DfException { set(index, str); }

    public void setInt(int index, int i) throws DfException { set(index, Integer.valueOf(i)); }

    public void setDouble(int index, double d) throws DfException { set(index, Double.valueOf(d)); }

    public void setBoolean(int index, boolean b) throws DfException { set(index, Boolean.valueOf(b)); }

    public void setId(int index, IDfId id) throws DfException { set(index, id); }

    public void setTime(int index, IDfTime time) throws DfException { set(index, time); }

    public void setValue(int index, IDfValue value) throws DfException { set(index, value); }

    public void setList(int index, IDfList list) throws DfException { set(index, list); }

    /**
     * Index of the first element equal to tod, or -1.
     */
    public int findIndex(Object tod) throws DfException
    {
        // Matches by equals, so for example Integer 5 does not find a stored "5"; findStringIndex
        // does.
        return m_elements.indexOf(tod);
    }

    public int findStringIndex(String s) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            String element = getString(i);
            // Compares the string forms, so both a stored "5" and a stored Integer 5 match "5",
            // and a null argument matches the first null element.
            if (element == null ? s == null : element.equals(s))
                return i;
        }
        return -1;
    }

    public int findIntIndex(int value) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            if (getInt(i) == value)
                return i;
        }
        return -1;
    }

    public int findDoubleIndex(double d) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            // Uses ==, so searching for NaN never matches, and 0.0 matches a stored -0.0.
            if (getDouble(i) == d)
                return i;
        }
        return -1;
    }

    public int findBooleanIndex(boolean b) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            if (getBoolean(i) == b)
                return i;
        }
        return -1;
    }

    public int findIdIndex(IDfId id) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            // Each element goes through getId, so a string element is compared as a DfId, whose
            // equals ignores case; a stored null becomes the null id.
            if (getId(i).equals(id))
                return i;
        }
        return -1;
    }

    public int findTimeIndex(IDfTime time) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            if (getTime(i).equals(time))
                return i;
        }
        return -1;
    }

    public int findValueIndex(IDfValue value) throws DfException
    {
        for (int i = 0; i < m_elements.size(); i++)
        {
            if (getValue(i).equals(value))
                return i;
        }
        return -1;
    }

    public int findListIndex(IDfList list) throws DfException
    {
        return findIndex(list);
    }

    public void insertAll(int index, IDfList dl) throws DfException
    {
        // Element i of dl goes to index+i, so dl keeps its order; with index 2 and three elements
        // they land at 2, 3 and 4, and the old element at 2 moves to 5.
        for (int i = 0; i < dl.getCount(); i++)
        {
            insert(index + i, dl.get(i));
        }
    }

    public void remove(int index) throws DfException
    {
        check(index);
        m_elements.remove(index);
    }

    public void removeAll()
    {
        m_elements.clear();
    }

    public int getCount()
    {
        return m_elements.size();
    }

    public int getElementType()
    {
        return m_elementType;
    }

    public void setElementType(int elementType)
    {
        // Existing elements are not converted; the new type only affects later getValue fallbacks.
        m_elementType = elementType;
    }

    /**
     * The type of the element at index, from what it holds.
     */
    public int getElementTypeAt(int index) throws DfException
    {
        Object element = get(index);
        // Boolean and Integer are tested before Number, so other numbers such as Long report
        // DF_DOUBLE; a null element falls through to DF_OBJECT, as does any unlisted class.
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
        return m_elements.toString();
    }
}
