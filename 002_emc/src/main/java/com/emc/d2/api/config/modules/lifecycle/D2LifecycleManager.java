package com.emc.d2.api.config.modules.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The life cycles (d2_lifecycle_config) that apply to an object, and the changes of state that
 * they allow. Besides its states, a life cycle holds its transitions as aligned repeating
 * attributes, one value a transition: transition_from (the state left, empty from no state),
 * transition_to, transition_labels (labels joined by "\u00ac"), transition_events,
 * transition_types, transition_actions, transition_confirmations and transition_dialogs (joined by
 * "\u00ac"), transition_signoff_required, transition_intention_required,
 * transition_intention_dictionaries and transition_conditions (a DQL condition that the object
 * meets). The state of an object in a life cycle is the value of the life cycle's state attribute
 * (a_status when it names none).
 */
public class D2LifecycleManager
{
	/**
	 * Used when the life cycle names no state attribute, or an empty one.
	 */
	private static final String DEFAULT_STATE_ATTRIBUTE = "a_status";
	/**
	 * Splits one repeating value into a list, so "a¬b" gives [a, b].
	 */
	private static final String SEPARATOR = "\u00ac";

	private final IDfSession m_session;
	private final List<ID2LifecycleConfig> m_lifecycles = new ArrayList<ID2LifecycleConfig>();

	/** The life cycles that apply to the object. */
	public D2LifecycleManager(IDfSysObject sysObject) throws DfException
	{
		m_session = sysObject.getSession();
		// Configurations that load as null are skipped, so list positions follow m_lifecycles, not
		// the valid config names.
		for (String name : D2ModuleConfig.findValidConfigNames(sysObject, D2LifecycleConfig.TYPE_NAME))
		{
			ID2LifecycleConfig lifecycle = D2LifecycleConfig.getInstanceByName(m_session, name);
			if (lifecycle != null)
				m_lifecycles.add(lifecycle);
		}
	}

	public int getLifecycleCount()
	{
		return m_lifecycles.size();
	}

	public List<String> getLifecycleNames() throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (ID2LifecycleConfig lifecycle : m_lifecycles)
			result.add(lifecycle.getObjectName());
		return result;
	}

	private static String getStateAttribute(ID2LifecycleConfig lifecycle) throws DfException
	{
		String attribute = lifecycle.getStateAttribute();
		return StringUtil.isNullOrEmpty(attribute) ? DEFAULT_STATE_ATTRIBUTE : attribute;
	}

	private static String getState(ID2LifecycleConfig lifecycle, IDfSysObject sysObject) throws DfException
	{
		String attribute = getStateAttribute(lifecycle);
		// If the object's type lacks the attribute, the object counts as having no state, the same
		// as an empty value.
		return sysObject.hasAttr(attribute) ? sysObject.getString(attribute) : "";
	}

	/** The state of the object in each life cycle. */
	public List<String> getCurrentStates(IDfSysObject sysObject) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (ID2LifecycleConfig lifecycle : m_lifecycles)
			result.add(getState(lifecycle, sysObject));
		return result;
	}

	/** True when the object has no state in one of its life cycles. */
	public boolean hasEmptyStatus(IDfSysObject sysObject) throws DfException
	{
		for (ID2LifecycleConfig lifecycle : m_lifecycles)
		{
			if (getState(lifecycle, sysObject).isEmpty())
				return true;
		}
		return false;
	}

	/** A transition of a life cycle, by its index in the aligned attributes. */
	private static final class Transition
	{
		final ID2LifecycleConfig m_lifecycle;
		final int m_index;

		Transition(ID2LifecycleConfig lifecycle, int index)
		{
			m_lifecycle = lifecycle;
			m_index = index;
		}

		String get(String attrName) throws DfException
		{
			// Repeating attributes may hold fewer values than transition_from; a missing value
			// reads as "" here and as false in getBoolean.
			return m_index < m_lifecycle.getValueCount(attrName) ? m_lifecycle.getRepeatingString(attrName, m_index) : "";
		}

		boolean getBoolean(String attrName) throws DfException
		{
			return m_index < m_lifecycle.getValueCount(attrName) && m_lifecycle.getRepeatingBoolean(attrName, m_index);
		}

		List<String> getList(String attrName) throws DfException
		{
			String value = get(attrName);
			// An empty value gives an empty mutable list, not [""].
			return value.isEmpty() ? new ArrayList<String>() : StringUtil.split(value, SEPARATOR);
		}
	}

	/** True when the object meets the condition of the transition (or it has none). */
	private boolean meetsCondition(Transition transition, IDfSysObject sysObject) throws DfException
	{
		String condition = transition.get("transition_conditions");
		if (condition.isEmpty())
			return true;
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		// Dollar values in the condition are filled from the object, then one query runs for each
		// conditional transition.
		String qualification = dqlManager.getObjectIfCondition(sysObject.getObjectId().getId(), D2DollarReplace.getStringForDql(condition, sysObject));
		// The transition is allowed only when the qualification finds an object.
		return m_session.getObjectByQualification(qualification) != null;
	}

	/** The transitions that leave the object's current states, that it may take. */
	private List<Transition> getTransitions(IDfSysObject sysObject) throws DfException
	{
		List<Transition> result = new ArrayList<Transition>();
		for (ID2LifecycleConfig lifecycle : m_lifecycles)
		{
			String state = getState(lifecycle, sysObject);
			List<String> froms = D2ConfigUtil.getValues(lifecycle, "transition_from");
			for (int i = 0; i < froms.size(); i++)
			{
				Transition transition = new Transition(lifecycle, i);
				// An empty transition_from equals the empty state of an unstarted object, so entry
				// transitions also appear here.
				if (froms.get(i).equals(state) && meetsCondition(transition, sysObject))
					result.add(transition);
			}
		}
		return result;
	}

	/** The first transition of the object to the state, or null. */
	private Transition getTransition(IDfSysObject sysObject, String stateName) throws DfException
	{
		// The first match wins, in life cycle order and then value order. The single-value getters
		// below ignore later transitions to the same state.
		for (Transition transition : getTransitions(sysObject))
		{
			if (transition.get("transition_to").equals(stateName))
				return transition;
		}
		return null;
	}

	/** The states that the object may enter from no state in the life cycle: its entry transitions, else its start state. */
	private List<String> getEntryStateNames(ID2LifecycleConfig lifecycle, IDfSysObject sysObject) throws DfException
	{
		List<String> result = new ArrayList<String>();
		List<String> froms = D2ConfigUtil.getValues(lifecycle, "transition_from");
		for (int i = 0; i < froms.size(); i++)
		{
			Transition transition = new Transition(lifecycle, i);
			if (froms.get(i).isEmpty() && meetsCondition(transition, sysObject))
				result.add(transition.get("transition_to"));
		}
		// The start state is a fallback only when no entry transition qualifies.
		if (result.isEmpty() && !StringUtil.isNullOrEmpty(lifecycle.getStartStateName()))
			result.add(lifecycle.getStartStateName());
		return result;
	}

	/** The states that the object may enter from no state: the entry transitions, else the start state of each life cycle. */
	public List<String> getApplicableEntryStateNames(IDfSysObject sysObject) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (ID2LifecycleConfig lifecycle : m_lifecycles)
		{
			// Only life cycles in which the object has no state contribute; states that repeat
			// across life cycles are kept twice.
			if (!getState(lifecycle, sysObject).isEmpty())
				continue;
			// This mirrors the fallback in getEntryStateNames; the two must stay in step.
			boolean found = false;
			List<String> froms = D2ConfigUtil.getValues(lifecycle, "transition_from");
			for (int i = 0; i < froms.size(); i++)
			{
				Transition transition = new Transition(lifecycle, i);
				if (froms.get(i).isEmpty() && meetsCondition(transition, sysObject))
				{
					result.add(transition.get("transition_to"));
					found = true;
				}
			}
			if (!found && !StringUtil.isNullOrEmpty(lifecycle.getStartStateName()))
				result.add(lifecycle.getStartStateName());
		}
		return result;
	}

	public List<String> getNextStateNames(IDfSysObject sysObject) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (Transition transition : getTransitions(sysObject))
		{
			String state = transition.get("transition_to");
			// Drops repeats and keeps the order of first appearance.
			if (!result.contains(state))
				result.add(state);
		}
		return result;
	}

	/** The states that the event moves the object to. */
	public List<String> getNextStateNamesOnEvent(IDfSysObject sysObject, String eventName) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (Transition transition : getTransitions(sysObject))
		{
			// No repeats are dropped here, so a state that two transitions reach with this event
			// appears twice.
			if (transition.get("transition_events").equals(eventName))
				result.add(transition.get("transition_to"));
		}
		return result;
	}

	public List<String> getNextStateLabels(IDfSysObject sysObject, String stateName) throws DfException
	{
		Transition transition = getTransition(sysObject, stateName);
		return transition == null ? new ArrayList<String>() : transition.getList("transition_labels");
	}

	public String getNextStateAction(IDfSysObject sysObject, String stateName) throws DfException
	{
		Transition transition = getTransition(sysObject, stateName);
		return transition == null ? "" : transition.get("transition_actions");
	}

	public String getNextStateEvent(IDfSysObject sysObject, String stateName) throws DfException
	{
		Transition transition = getTransition(sysObject, stateName);
		return transition == null ? "" : transition.get("transition_events");
	}

	public String getNextStateType(IDfSysObject sysObject, String stateName) throws DfException
	{
		Transition transition = getTransition(sysObject, stateName);
		return transition == null ? "" : transition.get("transition_types");
	}

	public List<String> getNextStateConfirmations(IDfSysObject sysObject, String stateName) throws DfException
	{
		Transition transition = getTransition(sysObject, stateName);
		return transition == null ? new ArrayList<String>() : transition.getList("transition_confirmations");
	}

	public List<String> getNextStateDialogs(IDfSysObject sysObject, String stateName) throws DfException
	{
		Transition transition = getTransition(sysObject, stateName);
		return transition == null ? new ArrayList<String>() : transition.getList("transition_dialogs");
	}

	/** Whether each transition of the object to the state needs a sign-off. */
	public List<Boolean> getNextStateSignoffRequired(IDfSysObject sysObject, String stateName) throws DfException
	{
		// Holds one value for each matching transition, in getTransitions order; the list is empty
		// when none matches.
		List<Boolean> result = new ArrayList<Boolean>();
		for (Transition transition : getTransitions(sysObject))
		{
			if (transition.get("transition_to").equals(stateName))
				result.add(transition.getBoolean("transition_signoff_required"));
		}
		return result;
	}

	public List<Boolean> getNextStateSignoffIntentionRequired(IDfSysObject sysObject, String stateName) throws DfException
	{
		List<Boolean> result = new ArrayList<Boolean>();
		for (Transition transition : getTransitions(sysObject))
		{
			if (transition.get("transition_to").equals(stateName))
				result.add(transition.getBoolean("transition_intention_required"));
		}
		return result;
	}

	public List<String> getNextStateSignoffIntentionDictionary(IDfSysObject sysObject, String stateName) throws DfException
	{
		List<String> result = new ArrayList<String>();
		for (Transition transition : getTransitions(sysObject))
		{
			if (transition.get("transition_to").equals(stateName))
				result.add(transition.get("transition_intention_dictionaries"));
		}
		return result;
	}

	/**
	 * Tells whether the object may move to the target state: by a transition of that type (any
	 * type when empty) or, without a target state, by one that the event triggers.
	 */
	public ID2LifecycleReturn testChangeStateConditions(IDfSysObject sysObject, String transitionType, String targetState, String event,
		boolean entry) throws DfException
	{
		D2LifecycleReturn result = new D2LifecycleReturn(true);
		for (Transition transition : getTransitions(sysObject))
		{
			// With no target state, the event picks the transition, and a null event matches none.
			// An empty transitionType accepts any type.
			boolean sameTarget = StringUtil.isNullOrEmpty(targetState) ? event != null && event.equals(transition.get("transition_events"))
				: targetState.equals(transition.get("transition_to"));
			boolean sameType = StringUtil.isNullOrEmpty(transitionType) || transitionType.equals(transition.get("transition_types"));
			if (sameTarget && sameType)
				return result;
		}
		// With entry set, an unstarted object may also enter one of its entry or start states that
		// no regular transition reaches.
		if (entry && getApplicableEntryStateNames(sysObject).contains(targetState))
			return result;
		// The result is still built as a success; the added error is what reports the refusal.
		result.addError("No change of state of " + sysObject.getObjectName() + " to " + (targetState != null ? targetState : event));
		return result;
	}

	/**
	 * Moves the object to the target state (or, without one, to the state that the event
	 * triggers), setting the attributes given first, and runs the actions of the state in its
	 * life cycle. Without a state to move to, nothing is done.
	 */
	public ID2LifecycleReturn applyByMethod(IDfSysObject sysObject, String targetState, String operation, String event,
		Map<String, String> attributes) throws DfException
	{
		D2LifecycleReturn result = new D2LifecycleReturn(true);
		Transition transition = null;
		// The first match wins; unlike testChangeStateConditions, the transition type is not
		// checked here.
		for (Transition candidate : getTransitions(sysObject))
		{
			boolean matches = StringUtil.isNullOrEmpty(targetState) ? event != null && event.equals(candidate.get("transition_events"))
				: targetState.equals(candidate.get("transition_to"));
			if (matches)
			{
				transition = candidate;
				break;
			}
		}
		ID2LifecycleConfig lifecycle = transition != null ? transition.m_lifecycle : null;
		// With no matching transition the target itself is used, so an entry state can still be
		// applied.
		String state = transition != null ? transition.get("transition_to") : targetState;
		// Falls back to the first unstarted life cycle that offers the target as an entry state;
		// calls made only with an event never get here.
		if (lifecycle == null && !StringUtil.isNullOrEmpty(targetState))
		{
			for (ID2LifecycleConfig candidate : m_lifecycles)
			{
				if (getState(candidate, sysObject).isEmpty() && getEntryStateNames(candidate, sysObject).contains(targetState))
				{
					lifecycle = candidate;
					break;
				}
			}
		}
		// When no life cycle or state resolves, nothing is set or saved and the result stays a
		// success.
		if (lifecycle == null || StringUtil.isNullOrEmpty(state))
			return result;
		if (attributes != null)
		{
			for (Map.Entry<String, String> attribute : attributes.entrySet())
			{
				// Keys that are not attributes of the object are skipped without error.
				if (sysObject.hasAttr(attribute.getKey()))
					sysObject.setString(attribute.getKey(), attribute.getValue());
			}
			// Saves whenever a map is given, even an empty one, and does so before the actions
			// run, so they see the new values.
			sysObject.saveLock();
		}
		// operation overrides the transition's own type; when there is neither, "" is passed.
		String transitionType = operation != null ? operation : transition != null ? transition.get("transition_types") : "";
		ID2LifecycleReturn actions = lifecycle.executeActions(m_session, sysObject, state, transitionType, null, event);
		// Action errors are copied into the result, which started as a success.
		if (actions.isFailed())
			result.addErrors(actions.getAllErrors());
		return result;
	}
}
