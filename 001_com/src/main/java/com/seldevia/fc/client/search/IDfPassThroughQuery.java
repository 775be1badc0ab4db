/*
 * Query definition built from a raw query string with custom data. Both are read-only here, and
 * IDfQueryManager.newPassThroughQuery takes both as arguments.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPassThroughQuery extends IDfQueryDefinition
{
    public abstract String getQueryString();

    public abstract String getCustomQueryData();
}
