/*
 * Reports the outcome of a search against one named source: status codes, collected, valid and hit
 * counts, facet flags and an enumeration of events. None of its members declare exceptions;
 * getException returns an IDfException object.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSourceStatus
{
	public int getStatus();
	public int getCollected();
	public int getValid();
	public int getStatusInfo();
	public String getSourceName();
	public int getHitCount() ;
	public boolean isFacetsResultsTruncated();
	public IDfEnumeration getEvents();
	public IDfException getException();
        public boolean isFacetRetrieved();
}
