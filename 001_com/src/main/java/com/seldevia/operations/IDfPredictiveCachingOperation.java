/*
 * Extends IDfOperation with settings for the run: the objects list, a support-documents switch, a
 * minimum content size, network location IDs, a time to live and ACS transfer preferences.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfPredictiveCachingOperation extends IDfOperation
{
	/**
	 * Each unit is the one before times a factor, computed in long: MINUTE 60,000, HOUR 3,600,000,
	 * DAY 86,400,000 and WEEK 604,800,000, so 2 * DAY gives 172,800,000 for setTimeToLive.
	 */
	final public static long SECOND = 1000;
	final public static long MINUTE = 60 * SECOND;
	final public static long HOUR = 60 * MINUTE;
	final public static long DAY = 24 * HOUR;
	final public static long WEEK = 7 * DAY;

	public abstract IDfList getObjects()
		throws DfException;

	
	public abstract void useApplicationSupportDocuments(boolean enabled);


	public abstract long getMinimumContentSize();
	public abstract void setMinimumContentSize(long minimumContentSize);


	public abstract IDfList getNetworkLocationIds()
		throws DfException;

	public abstract void setNetworkLocationIds(IDfList networkLocationIds)
		throws DfException;


	public abstract long getTimeToLive();
	public abstract void setTimeToLive(long timeToLive);


	public abstract IDfAcsTransferPreferences getAcsTransferPreferences();
	public abstract void setAcsTransferPreferences(IDfAcsTransferPreferences prefs);
}
