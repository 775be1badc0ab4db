/*
 * Combines a cursor (next, getResult, reset) with lookups by index and by key, plus a size; only
 * the lookup by key declares DfException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultsSet
{
	public boolean next();
	public IDfResultEntry getResult();
	public void reset();
	public IDfResultEntry getResultAt(int index);
	public IDfResultEntry getResultByKey(String resultkey) throws DfException;
        public int size();
}
