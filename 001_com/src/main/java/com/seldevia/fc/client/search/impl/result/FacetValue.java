/*
 * Represents one facet value with its result count, an insertion-ordered map of properties and an
 * optional list of sub-facet values. Equality and hash code use only the value string, so two
 * values with different counts or properties are equal.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfFacetValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One value of a facet with the number of results that have it, its properties and the values of
 * its sub-facet. Two facet values are equal when their values are.
 */
public class FacetValue implements IDfFacetValue
{
    public FacetValue(String value, int count)
    {
        m_value = value;
        m_count = count;
    }

    public String getValue()
    {
        return m_value;
    }

    public int getCount()
    {
        return m_count;
    }

    public boolean hasSubFacetValues()
    {
        // False both when no list was set and when an empty list was set.
        return m_subFacetValues != null && !m_subFacetValues.isEmpty();
    }

    public List<IDfFacetValue> getSubFacetValues()
    {
        // Callers get an empty list instead of null when no sub-facet values were set.
        return m_subFacetValues == null ? Collections.<IDfFacetValue>emptyList() : m_subFacetValues;
    }

    public void setSubFacetsValues(List<IDfFacetValue> subFacetValues)
    {
        // The given list is kept as it is, not copied, so later changes to it show through here.
        m_subFacetValues = subFacetValues;
    }

    public boolean hasProperties()
    {
        return !m_properties.isEmpty();
    }

    public Map<String, String> getProperties()
    {
        return m_properties;
    }

    public void addProperty(String name, String value)
    {
        // The LinkedHashMap keeps properties in the order they were first added; putting an
        // existing name replaces its value but keeps its place.
        m_properties.put(name, value);
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof IDfFacetValue))
            return false;
        String other = ((IDfFacetValue) o).getValue();
        // A null value is equal only to another null value.
        return m_value == null ? other == null : m_value.equals(other);
    }

    public int hashCode()
    {
        return m_value == null ? 0 : m_value.hashCode();
    }

    private final String m_value;
    private final int m_count;
    private final Map<String, String> m_properties = new LinkedHashMap<String, String>();
    private List<IDfFacetValue> m_subFacetValues;
}
