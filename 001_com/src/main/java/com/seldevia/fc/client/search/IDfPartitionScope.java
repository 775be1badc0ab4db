/*
 * A query scope, a subtype of IDfQueryScope, that names a source and a partition, both as Strings.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPartitionScope extends IDfQueryScope
{
    public abstract String getSource();

    public abstract String getPartition();
}
