/*
 * Starts a server query with a Surrogate that will receive its callbacks, or stops it.
 */
package com.seldevia.fc.client.search.impl.execution.query;

import com.seldevia.fc.client.search.impl.execution.data.ServerQuery;

public interface QueryReceiver {

	public abstract void search(Surrogate surrogate, ServerQuery serverquery);

	public abstract void stop(ServerQuery serverquery);
}
