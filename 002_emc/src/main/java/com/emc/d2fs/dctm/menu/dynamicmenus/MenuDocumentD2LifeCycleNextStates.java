/*
 * Builds the menu of lifecycle next states that can be applied to the whole current selection. It
 * first parses a mass-state option into a map from lifecycle name to allowed start/next state
 * pairs. It then narrows the first object's labelled next states to those that every selected
 * object also offers with a label. For each remaining state it walks all objects again, joins
 * their action, event, type, dialog and confirmation values into one delimited string per
 * parameter, and decides whether mass processing or a mass warning applies. Each state becomes one
 * menuitem node whose action string comes from D2Lifecycle.getAction.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.ui.dynamicactions.lifecycles.D2Lifecycle;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuDocumentD2LifeCycleNextStates implements IDynamicMenuItem {
	private static final Logger LOG = LoggerFactory.getLogger(MenuDocumentD2LifeCycleNextStates.class.getName());

	/**
	 * Holds one start-state/next-state pair taken from the mass-state option; a lifecycle may own
	 * several, kept in a list under its name.
	 */
	class lifeCycleEnablement {
		String startState;
		String nextState;

		lifeCycleEnablement(final String startState, final String nextState) {
			this.startState = startState;
			this.nextState = nextState;
		}

		String getStartState() {
			return this.startState;
		}

		String getNextState() {
			return this.nextState;
		}
	}

	@Override
	public XmlNode getXmlMenuItem(final D2fsContext context) throws Exception {
		final XmlNode result = new XmlNodeImpl();
		MenuDocumentD2LifeCycleNextStates.LOG.debug("Validating new lifecycle menu logic");
		IDfPersistentObject firstObjectSelected = context.getFirstObject();

		if (firstObjectSelected != null && firstObjectSelected instanceof IDfSysObject) {
			IDfSysObject sysObject = ((IDfSysObject) context.getFirstObject());
			D2LifecycleManager manager = new D2LifecycleManager(sysObject);
			// Filled once per call from the option and read only in the per-object check further
			// down; lifecycle names are matched exactly as keys, while the states inside are
			// compared ignoring case.
			Map<String, ArrayList<lifeCycleEnablement>> validLifeCycles = new HashMap<String, ArrayList<lifeCycleEnablement>>();

			// Entries are separated by ';', each one being lifecycle~startState~nextState
			final String cycles = D2fsOptions.getInstance().validLifeCycleMassStates();
			if (!cycles.isEmpty()) {
				// For example "LC~Draft~Review;LC~Review~Approved" yields LC -> [(Draft, Review),
				// (Review, Approved)]; an entry without exactly two '~' separators is dropped
				// silently.
				final String[] arrayCycles = cycles.split(";");
				for (final String cycle : arrayCycles) {
					final String[] values = cycle.split("~");
					if (values.length == 3) {
						final lifeCycleEnablement ena = new lifeCycleEnablement(values[1], values[2]);
						ArrayList<lifeCycleEnablement> arrEna = validLifeCycles.get(values[0]);
						if (arrEna == null) {
							arrEna = new ArrayList<lifeCycleEnablement>();
						}
						arrEna.add(ena);
						validLifeCycles.put(values[0], arrEna);
					}
				}
			}

			if (manager != null) {
				List<String> nextStateNames = new ArrayList<String>();
				MenuDocumentD2LifeCycleNextStates.LOG.debug("Finding common next states for {} objects",
						context.getObjectCount());
				// Get all the next states for all the objects selected.
				int i;
				// True until one object has succeeded and seeded the reference list.
				boolean firstObject = true;
				for (i = 0; i < context.getObjectCount(); i++) {
					try {
						// A failure here is only logged and the object is skipped, so it neither
						// seeds nor narrows the set. If the first object fails, the next object that
						// succeeds seeds it, because firstObject is cleared only after a success.
						sysObject = ((IDfSysObject) context.getObject(i));
						manager = new D2LifecycleManager(sysObject);
						List<String> nextStateNamesForObject = manager.getNextStateNames(sysObject);
						/**
						 * Allow only the States that have a label for each object.
						 */
						if (firstObject) {
							// If first object, all the set of states corresponding to this object can be added to the
							// list of reference.
							List<String> nextStateNamesForObjectFilterMenuLabel = new ArrayList<String>();
							// Only states with at least one label seed the list, so an unlabelled
							// state of the first object can never appear in the menu.
							for (String nextStateName : nextStateNamesForObject) {
								List<String> listLabels = manager.getNextStateLabels(sysObject, nextStateName);
								if (listLabels != null && listLabels.size() > 0) {
									nextStateNamesForObjectFilterMenuLabel.add(nextStateName);
								}
							}
							nextStateNames.addAll(nextStateNamesForObjectFilterMenuLabel);
						} else {
							// If it is not the first object selected, the set of states corresponding to this object
							// has to be compared to the list of reference and therefore some states aren't relevant for
							// the selected objects.
							ArrayList<String> statesToRemove = new ArrayList<String>();
							// Example: if the reference list is [Review, Approved] and this object
							// offers only Review with a label, Approved is collected and removed,
							// leaving [Review].
							for (String nextStateName : nextStateNames) {
								List<String> listLabels = manager.getNextStateLabels(sysObject, nextStateName);
								if (!nextStateNamesForObject.contains(nextStateName) || listLabels == null
										|| listLabels.size() == 0) {
									statesToRemove.add(nextStateName);
								}
							}
							// Removal waits until after the loop because removing from
							// nextStateNames while iterating it in the for-each would throw
							// ConcurrentModificationException.
							nextStateNames.removeAll(statesToRemove);
						}
						firstObject = false;

					} catch (Exception e) {
						MenuDocumentD2LifeCycleNextStates.LOG.warn(
								"Error while trying to get next states for sysobject {}", sysObject, e);
					}
				}

				MenuDocumentD2LifeCycleNextStates.LOG.debug("Found {} common next states for {} objects",
						nextStateNames.size(), context.getObjectCount());

				// Generates the XML for the common next states for all objects.
				int genID = 0;
				// genID advances only when a node is appended, so skipped states leave no gaps in
				// the generated ids.
				for (String stateName : nextStateNames) {
					MenuDocumentD2LifeCycleNextStates.LOG.debug("- Building lifecycle info for state with name {}",
							stateName);
					try {
						MenuDocumentD2LifeCycleNextStates.LOG.debug("- getNextStateLabels");
						// Labels are read through the manager and sysObject left by the previous
						// loop, which point at the last object processed.
						List<String> listLabels = manager.getNextStateLabels(sysObject, stateName);
						if ((listLabels != null) && (listLabels.size() == 0)) {
							MenuDocumentD2LifeCycleNextStates.LOG.debug("- listLabels empty  - continuing loop");
							continue;
						}
						// Joining with "" tests whether any label has text: labels ["", ""] give
						// an empty string and the state is skipped, while ["Review", "Revue"] are
						// later shown as "Review / Revue".
						String label = ArrayUtil.join(listLabels, "");
						if (StringUtil.isNullOrEmpty(label)) {
							MenuDocumentD2LifeCycleNextStates.LOG.debug("- label null or empty  - continuing loop");
							continue;
						}
						label = ArrayUtil.join(listLabels, " / ");

						// Getting parameters for all objects selected.
						String ids = "";
						String names = "";
						String actions = "";
						String events = "";
						String types = "";
						String dialogs = "";
						String confirmations = "";
						boolean hasValidStateChange = false;
						boolean hasInValidStateChange = false;
						MenuDocumentD2LifeCycleNextStates.LOG.debug("- preparing LC info for {} objects",
								context.getObjectCount());
						boolean sameDialog = true;
						boolean sameConfirm = true;
						boolean hasSignoff = false;
						String firstDialog = "";
						String firstConfirm = "";
						// Values are appended in selection order and separated by '¦', while lists
						// within one object are joined by '¬'; two objects give ids such as "A¦B",
						// so position k in every string refers to the same object.
						for (int j = 0; j < context.getObjectCount(); j++) {
							sysObject = ((IDfSysObject) context.getObject(j));
							manager = new D2LifecycleManager(sysObject);
							MenuDocumentD2LifeCycleNextStates.LOG.debug("- - preparing LC info for object {}", sysObject
									.getObjectId().getId());
							final String id = sysObject.getObjectId().getId();
							final String name = sysObject.getObjectName();
							final String action = manager.getNextStateAction(sysObject, stateName);
							final String event = manager.getNextStateEvent(sysObject, stateName);
							final String type = manager.getNextStateType(sysObject, stateName);
							final String confirmation = ArrayUtil.join(
									manager.getNextStateConfirmations(sysObject, stateName), "¬");
							final String dialog = ArrayUtil.join(manager.getNextStateDialogs(sysObject, stateName), "¬");

							if (j > 0) {
								ids += "¦";
								names += "¦";
								actions += "¦";
								events += "¦";
								types += "¦";
								dialogs += "¦";
								confirmations += "¦";
								// If the first object had no confirmation, the first later
								// non-empty confirmation becomes the reference; confirmations "",
								// "Sure?", "Sure?" set it to "Sure?" at the second object and
								// sameConfirm stays true.
								if (StringUtils.isNullOrEmpty(firstConfirm)) {
									firstConfirm = confirmation;
								}
							} else {
								firstDialog = dialog;
								firstConfirm = confirmation;
							}
							// Dialogs must match exactly, empty ones included, whereas empty
							// confirmations are ignored by the next check.
							if (!(firstDialog.equals(dialog))) {
								sameDialog = false;
							}
							if (!(StringUtils.isNullOrEmpty(confirmation)) && !(firstConfirm.equals(confirmation))) {
								sameConfirm = false;
							}

							ids += id;
							names += name;
							actions += action;
							events += event;
							types += type;
							dialogs += dialog;
							confirmations += confirmation;

							// An object counts as valid for this state when one of its lifecycles
							// has a configured pair whose next state equals stateName and whose
							// start state equals one of the object's current states, both ignoring
							// case.
							boolean foundState = false;

							List<String> lcNames = manager.getLifecycleNames();
							for (String lcname : lcNames) {
								ArrayList<lifeCycleEnablement> arrEna = validLifeCycles.get(lcname);
								if (arrEna != null) {
									for (lifeCycleEnablement enab : arrEna) {
										if (enab.getNextState().equalsIgnoreCase(stateName)) {
											List<String> states = manager.getCurrentStates(sysObject);
											for (String state : states) {
												if (enab.getStartState().equalsIgnoreCase(state)) {
													hasValidStateChange = true;
													foundState = true;
													// Signoff is looked up only for objects that
													// matched, and only until one requiring signoff has
													// been seen.
													if (!hasSignoff) {
														List<Boolean> signoffs = manager.getNextStateSignoffRequired(
																sysObject, stateName);
														for (Boolean signoff : signoffs) {
															if (signoff) {
																hasSignoff = true;
															}
														}
													}
												}
											}
										}
									}
								}
							}
							// One unmatched object is enough to mark the selection as mixed.
							if (!foundState) {
								hasInValidStateChange = true;
							}
						}
						MenuDocumentD2LifeCycleNextStates.LOG.debug("- - LC info prepared - building attributes map");
						// The debug dumps here and below sit in their own try blocks so that a
						// failure while logging does not stop the menu item from being built.
						try {
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - Listing values added to attributes map : ");
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - ids : {}", ids);
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - names : {}", names);
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - actions : {}", actions);
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - events : {}", events);
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - types : {}", types);
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - dialogs : {}", dialogs);
							MenuDocumentD2LifeCycleNextStates.LOG.debug(" - - - confirmations : {}", confirmations);
						} catch (Exception ex2) {
							MenuDocumentD2LifeCycleNextStates.LOG.error(
									"Error while displaying debug lifecycle info for state name {}", stateName, ex2);
						}

						// Generate the XML Node
						final XmlNode node = result.appendChildNode("menuitem");
						node.setAttribute("id", "genid_" + genID++);
						node.setAttribute("label", label);
						node.setAttribute("status", stateName);

						// Prepare Action
						final Map<String, Object> attributes = new HashMap<String, Object>();
						attributes.put("operation", types);
						// Single quotes in the state name are escaped with a backslash, e.g.
						// "Don't" becomes "Don\'t", before it goes into the action string.
						attributes.put("targetState", stateName.replaceAll("[\\']", "\\\\'"));
						String allowMassProcesing = "false";
						String showMultipleWarning = "false";
						// Mass processing needs more than one object and the option equal to
						// "true" ignoring case. It is allowed only when dialogs and confirmations
						// agree, no signoff is required and every object matched a configured
						// pair. Otherwise a warning is shown if at least one object matched.
						// Example: three objects where two match give processMass "false" and
						// ShowMassWarning "true".
						if ((context.getObjectCount() > 1)
								&& D2fsOptions.getInstance().allowLifeCycleMassProcessing().equalsIgnoreCase("true")) {
							if (sameConfirm && sameDialog && !hasSignoff && !hasInValidStateChange) {
								allowMassProcesing = "true";
							} else {
								if (hasValidStateChange) {
									showMultipleWarning = "true";
								}
							}
						}
						attributes.put("processMass", allowMassProcesing);
						attributes.put("ShowMassWarning", showMultipleWarning);
						attributes.put("autoHideDialog", D2fsOptions.getInstance().hideMassLifeCycle());
						// Names, separated by '¬', the parameters the dialog reads from this map;
						// the values stored under those keys are the '¦'-joined per-object
						// strings.
						attributes.put("DIALOG_LIST_PARAM", "operation¬targetState¬" + D2Lifecycle.PARAM_OBJECTID + "¬"
								+ D2Lifecycle.PARAM_NAME + "¬" + D2Lifecycle.PARAM_CONFIRM_MESSAGE + "¬"
								+ D2Lifecycle.PARAM_DIALOG + "¬" + D2Lifecycle.PARAM_ACTION + "¬"
								+ D2Lifecycle.PARAM_EVENT);
						attributes.put(D2Lifecycle.PARAM_OBJECTID, ids);
						attributes.put(D2Lifecycle.PARAM_NAME, names);
						attributes.put(D2Lifecycle.PARAM_CONFIRM_MESSAGE, confirmations.replaceAll("[\\']", "\\\\'"));
						attributes.put(D2Lifecycle.PARAM_DIALOG, dialogs);
						attributes.put(D2Lifecycle.PARAM_ACTION, actions);
						attributes.put(D2Lifecycle.PARAM_EVENT, events);
						MenuDocumentD2LifeCycleNextStates.LOG.debug("- -attributes map build :");
						try {
							MenuDocumentD2LifeCycleNextStates.LOG.debug("- - map : {}", attributes.toString());
						} catch (Throwable ex) {
							MenuDocumentD2LifeCycleNextStates.LOG.error(
									"Error while displaying debug lifecycle info for state name {}", stateName, ex);
						}
						MenuDocumentD2LifeCycleNextStates.LOG.debug("-- Building Xml Node for state with name {}",
								stateName);
						// The action string is computed from the attribute map, so every attribute
						// must be set before this call.
						node.setAttribute("action", new D2Lifecycle().getAction(context, attributes));
						try {
							MenuDocumentD2LifeCycleNextStates.LOG.debug("-- Built Xml Node for state with name {} : {}",
									stateName, node.toString(true));
						} catch (Throwable ex) {
							MenuDocumentD2LifeCycleNextStates.LOG.error(
									"Error while displaying debug lifecycle info for state name {}", stateName, ex);
						}
					} catch (Exception e) {
						MenuDocumentD2LifeCycleNextStates.LOG.error(
								"Error while building lifecycle info for state name {}", stateName, e);
						// Unlike failures in the first loop, an error here is logged and rethrown,
						// so the method returns no menu at all.
						throw e;
					}
					MenuDocumentD2LifeCycleNextStates.LOG.debug("- Built lifecycle info for state with name {}",
							stateName);
				}
			}
		}
		return result;
	}

}
