/*
 * Base query definition. It has an int type code, maximum result counts overall and per source
 * (both settable), a metadata manager, and copy, which returns an IDfQueryDefinition.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryDefinition extends IDfSearchSourceContainer
{
    /**
     * The type codes run from 0 to 2, with 0 as undefined; isQueryBuilder is a separate boolean
     * member alongside the int code.
     */
    public static final int QUERY_DEF_TYPE_UNDEFINED = 0;

    public static final int QUERY_DEF_TYPE_BUILDER = 1;

    public static final int QUERY_DEF_TYPE_PASSTHROUGH = 2;

    public abstract int getQueryDefinitionType();

    public abstract boolean isQueryBuilder();

    public abstract int getMaxResultCount();

    public abstract void setMaxResultCount(int maxResultCount);

    public abstract int getMaxResultPerSource();

    public abstract void setMaxResultPerSource(int maxResultPerSource);

    public abstract IDfSearchMetadataManager getMetadataMgr();

    public abstract IDfQueryDefinition copy();
}
