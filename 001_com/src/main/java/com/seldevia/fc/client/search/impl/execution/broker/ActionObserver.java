/*
 * Observer given integer counts of pending and failed-waiting actions and of total and available
 * brokers.
 */
package com.seldevia.fc.client.search.impl.execution.broker;

public interface ActionObserver
{

	public abstract void setPendingActions(int count);

	public abstract void setFailedWaitingActions(int count);

	public abstract void setTotalBrokers(int count);

	public abstract void setAvailableBrokers(int count);
}
