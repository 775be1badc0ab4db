package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Asks a search for a facet: the attribute whose values are counted, how the values are ordered,
 * how many are kept at most, and the facet computed within each value, if any.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfFacetDefinition
{
    /**
     * How facet values are ordered: by value either way, by count (most frequent first), or as
     * the source returned them.
     */
    public enum ORDER
    {
        VALUE_ASCENDING, VALUE_DESCENDING, FREQUENCY, NONE
    }

    public DfFacetDefinition(String attributeName)
    {
        // The attribute name must not be null, because equals and hashCode call it.
        m_attributeName = attributeName;
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }

    public ORDER getOrderBy()
    {
        return m_orderBy;
    }

    public void setOrderBy(ORDER orderBy)
    {
        m_orderBy = orderBy;
    }

    public boolean hasMax()
    {
        // hasMax is true for any value set, 0 included. Only null means no limit.
        return m_max != null;
    }

    /** The most values to keep, or null for no limit. */
    public Integer getMax()
    {
        return m_max;
    }

    public void setMax(Integer max)
    {
        m_max = max;
    }

    /** The facet computed within each value of this one, or null. */
    public DfFacetDefinition getSubFacetDefinition()
    {
        return m_subFacetDefinition;
    }

    public void setSubFacetDefinition(DfFacetDefinition subFacetDefinition)
    {
        m_subFacetDefinition = subFacetDefinition;
    }

    /** Two definitions are equal when they facet the same attribute. */
    public boolean equals(Object o)
    {
        // Order, max and sub-facet are ignored here, so a set keeps only one definition per
        // attribute.
        return (o instanceof DfFacetDefinition) && m_attributeName.equals(((DfFacetDefinition) o).m_attributeName);
    }

    public int hashCode()
    {
        return m_attributeName.hashCode();
    }

    private final String m_attributeName;
    /**
     * Without setOrderBy, values come most frequent first.
     */
    private ORDER m_orderBy = ORDER.FREQUENCY;
    private Integer m_max;
    private DfFacetDefinition m_subFacetDefinition;
}
