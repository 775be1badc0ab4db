/*
 * Accepts a server query to run at an integer priority, optionally incrementally, and stops a
 * query it was given earlier.
 */
package com.seldevia.fc.client.search.impl.execution.broker;

import com.seldevia.fc.client.search.impl.execution.data.ServerQuery;

public interface QueryHandler {

	/**
	 * The priority values passed to search: 10, 5 and 1.
	 */
	public static final int INTERACTIVE_PRIORITY = 10;
	public static final int FOREGROUND_PRIORITY = 5;
	public static final int BACKGROUND_PRIORITY = 1;

	public abstract void search(ServerQuery serverquery,
			int priority, boolean incremental);

	public abstract void stop(ServerQuery serverquery);
}
