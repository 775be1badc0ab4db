package com.seldevia.fc.bpm;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfTime;

/**
 * Data structure to communicate state to a timer event handler.
 */
public interface IDfTimerState
{
	/**
	* Timer firing time flag
	*/
	public final static int PRE_TIMER = 0;
	/**
	 * The value getTimerType returns when the timer fired after the transition; PRE_TIMER (0)
	 * means before.
	 */
	public final static int POST_TIMER = 1;

	/** 
	* @return a session associated with the timer event
	*/
	public IDfSession getSession()
	throws DfException;

	/**
	* @return the activity associated with the timer event
	*/
	public IDfActivity getActivity()
	throws DfException;

	/**
	* @return the workflow containing the activity
	*/
	public IDfWorkflow getWorkflow()
	throws DfException;

	/**
	* Get the name of the activity with the expired timer
	* @return the name of the activity
	*/
	public String getActivityName();

	/**
	 * The activity sequence number associated with the expired timer.
	 */
	public int getActivitySequenceNumber();

	/**
	* Get the datetime when the timer expired
	* @return the time the timer expired
	*/
	public IDfTime getExpiryTime();
	
	/**
	* Get the name of the timer that has expired
	* @return the name of the timer that fired
	*/
	public String getTimerName();
	
	/**
	* Get the place in time when this timer expired, before a
	* transition was signalled, or immediately afterward.
	* @return the place in time that the timer expired
	* @see #PRE_TIMER
	* @see #POST_TIMER
	*/
	public int getTimerType();
}
