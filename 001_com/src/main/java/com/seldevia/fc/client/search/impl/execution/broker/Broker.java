/*
 * A Runnable that also offers abort, so whoever holds it can ask it to stop.
 */
package com.seldevia.fc.client.search.impl.execution.broker;

public interface Broker extends Runnable
{

	public abstract void abort();
}
