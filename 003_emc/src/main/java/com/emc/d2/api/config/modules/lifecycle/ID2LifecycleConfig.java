package com.emc.d2.api.config.modules.lifecycle;

import java.util.List;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A life cycle of the application: its states, the attribute that holds the state, and the
 * actions of each state.
 */
public interface ID2LifecycleConfig extends IDfSysObject {

	/**
	 * Name of the state a document takes when it enters the life cycle.
	 */
	String getStartStateName() throws DfException;

	/** @return the attribute of the documents that holds their state. */
	String getStateAttribute() throws DfException;

	/** @return true when the actions of the first state run when a document enters the life cycle. */
	boolean getExecuteActionsOnStart() throws DfException;

	/**
	 * Runs the actions of a state on a document.
	 * @param transition the transition that leads to the state ("start" when entering)
	 * @param configNames the life cycles that apply to the document
	 * @param event the event that caused the transition, or null
	 */
	ID2LifecycleReturn executeActions(IDfSession session, IDfSysObject sysObject, String stateName, String transition,
			List<String> configNames, String event) throws DfException;
}
