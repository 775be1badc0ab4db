/*
 * Root of the scope types, with an int scope type. The codes declared here run from 0 to 3, with 0
 * as undefined, and IDfLocationQueryScope and IDfPartitionScope extend this interface.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryScope
{
    public static final int SCOPE_UNDEFINED = 0;

    public static final int SCOPE_LOCATION = 1;

    public static final int SCOPE_PARTITION = 2;

    public static final int SCOPE_EXPRESSION = 3;

    public abstract int getScopeType();
}
