/*
 * Public queue-item interface that adds refreshQueueItem, which takes a useServer flag, and
 * dereferenceQueueItem, which returns another IDfQueueItem.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueueItemCopy extends IDfQueueItem {
    public abstract void refreshQueueItem(boolean useServer) throws DfException;

    public abstract IDfQueueItem dereferenceQueueItem() throws DfException;
}
