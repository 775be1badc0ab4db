/*
 * One facet value: its text and an int count, plus optional nested sub-values and a
 * String-to-String property map.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;
import java.util.Map;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfFacetValue
{
    public abstract String getValue();

    public abstract int getCount();

    /**
     * Each has-method is paired with the getter that follows it, so callers can test before
     * reading.
     */
    public abstract boolean hasSubFacetValues();

    public abstract List<IDfFacetValue> getSubFacetValues();

    public abstract boolean hasProperties();

    public abstract Map<String, String> getProperties();
}
