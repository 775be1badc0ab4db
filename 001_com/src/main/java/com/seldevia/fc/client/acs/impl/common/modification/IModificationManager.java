/*
 * Reports the current change stamp for a session, on top of the time-interval contract it inherits
 * from ITimeInterval.
 */
package com.seldevia.fc.client.acs.impl.common.modification;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.impl.common.util.ITimeInterval;
import com.seldevia.fc.common.DfException;

public abstract interface IModificationManager extends ITimeInterval
{
	public abstract int getCurrentChangeStamp(IDfSession paramIDfSession) throws DfException;
}
