package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.DfFacetDefinition;
import com.seldevia.fc.client.search.IDfFacet;
import com.seldevia.fc.client.search.IDfFacetValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A facet of a search result: its definition and its values. Two facets are equal when their
 * definitions are.
 */
public class Facet implements IDfFacet
{
    public Facet(DfFacetDefinition definition)
    {
        m_definition = definition;
    }

    public DfFacetDefinition getDefinition()
    {
        return m_definition;
    }

    public List<IDfFacetValue> getValues()
    {
        // Returns the live list, so changes made through it change this facet.
        return m_values;
    }

    /** Appends the values, in their order. */
    public void add(List<IDfFacetValue> values)
    {
        // Nothing is de-duplicated. Equal values added twice appear twice.
        m_values.addAll(values);
    }

    public boolean equals(Object o)
    {
        // Values are ignored, and hashCode uses the definition too. A null definition makes both
        // methods throw.
        return (o instanceof IDfFacet) && m_definition.equals(((IDfFacet) o).getDefinition());
    }

    public int hashCode()
    {
        return m_definition.hashCode();
    }

    private final DfFacetDefinition m_definition;
    private final List<IDfFacetValue> m_values = new ArrayList<IDfFacetValue>();
}
