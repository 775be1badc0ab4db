/*
 * Has the same four callbacks as ResultReceiver: found, done, status and foundFacets. Each is
 * tagged with its ServerQuery, and every one except done also carries a source string. It is
 * declared as a separate type for the query package.
 */
package com.seldevia.fc.client.search.impl.execution.query;

import com.seldevia.fc.client.search.IDfFacet;
import com.seldevia.fc.client.search.IDfQueryEvent;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.impl.execution.data.ServerQuery;

import java.util.List;

public interface Surrogate {

	public abstract void found(ServerQuery serverquery, String source, List<IDfResultEntry> results);

	public abstract void done(ServerQuery serverquery);

	public abstract void status(ServerQuery serverquery, String source,
			IDfQueryEvent idfqueryevent);

	public abstract void foundFacets(ServerQuery serverquery, String source,
			Iterable<IDfFacet> facets);
}
