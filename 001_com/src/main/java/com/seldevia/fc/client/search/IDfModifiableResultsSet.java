/*
 * A result set that can grow through add and that returns sorted and sliced results as
 * IDfResultsSet.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfModifiableResultsSet extends IDfResultsSet
{
    public abstract void add(IDfResultEntry entry);

    /**
     * sort and subset return a result set, so callers should use the returned one; the interface
     * does not say whether the receiver itself changes.
     */
    public abstract IDfResultsSet sort(String attrName, boolean ascending, String attrType);

    public abstract IDfResultsSet subset(int start, int end);

    public abstract IDfResultsSet subset(int start);
}
