/*
 * Visitor over IContentMover results, with one process overload each for saved, parked and local
 * results; Java picks the overload by the argument's static type.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.common.DfException;

public interface IContentMoverResultProcessor {
    public abstract void process(IContentMover.SavedResult result) throws DfException;

    public abstract void process(IContentMover.ParkedResult result) throws DfException;

    public abstract void process(IContentMover.LocalResult result) throws DfException;
}
