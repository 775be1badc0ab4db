package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;

/**
 * An implementation of IDfTimerAction can be used to handle
 * activity timer events so that business processing
 * can occur from within the scope of timer expiration.
 * The activity and workflow objects that encompass the
 * state of the workflow or activity when the timer expired can
 * then be queried to determine the item that is awaiting handling.
 */
public interface IDfTimerAction
{
	/**
	 * Describes the action to take when an activity timer fires
	 * @param pTs the workflow and activity context that contains
	 * the newly expired timer
	 */
	public void timerExpired(IDfTimerState pTs)
	throws DfException;
}
