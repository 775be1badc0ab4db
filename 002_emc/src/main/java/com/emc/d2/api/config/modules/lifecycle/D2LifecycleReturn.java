package com.emc.d2.api.config.modules.lifecycle;

import com.emc.d2.api.config.modules.D2Return;

/**
 * Outcome of a lifecycle operation: success, or failure with its errors.
 */
public class D2LifecycleReturn extends D2Return implements ID2LifecycleReturn
{
	/** @param success true for a success, false for a failure */
	public D2LifecycleReturn(boolean success)
	{
		super(success);
	}

	public boolean isSuccess()
	{
		// Always the negation of isFailed, so the two can never disagree.
		return !isFailed();
	}
}
