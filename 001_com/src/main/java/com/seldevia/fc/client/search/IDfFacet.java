/*
 * A facet pairs its DfFacetDefinition with a list of IDfFacetValue entries, and each of those
 * values can hold nested values.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfFacet
{
    public abstract DfFacetDefinition getDefinition();

    public abstract List<IDfFacetValue> getValues();
}
