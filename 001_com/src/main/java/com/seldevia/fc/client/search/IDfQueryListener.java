/*
 * Callbacks for a query run. Each method receives the IDfQueryProcessor that raised it, together
 * with a status event, or with a start index and a count of changed results.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryListener
{
    /**
     * Each method carries its own PUBLIC visibility annotation in addition to the one on the
     * interface.
     */
    @Visibility(visibility = VisibilityType.PUBLIC)
    public abstract void onQueryCompleted(IDfQueryProcessor processor);

    @Visibility(visibility = VisibilityType.PUBLIC)
    public abstract void onStatusChange(IDfQueryProcessor processor, IDfQueryEvent event);

    @Visibility(visibility = VisibilityType.PUBLIC)
    public abstract void onResultChange(IDfQueryProcessor processor, int startIndex, int count);
}
