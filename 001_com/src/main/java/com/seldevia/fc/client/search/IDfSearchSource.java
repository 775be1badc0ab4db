package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A place that searches run against: a repository or an external source.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfSearchSource
{
    public abstract String getName();

    /**
     * Whether the source declares the named capability, for example "duplicate_removal_support".
     */
    public abstract boolean hasCapability(String capability);
}
