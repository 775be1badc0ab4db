/*
 * Static entry points that move repository objects through lifecycle states and that check whether
 * a transition is allowed. changeState resolves the target object. It builds an attribute map from
 * request parameters, converting date values to the session locale, and applies the transition
 * through D2LifecycleManager. If a sign-off is requested, it also writes an audit event. It then
 * finds the current version of the object and reports whether it has left its original folder.
 * testChangeStateConditions runs the manager's check on each object in the context and turns a
 * failure into an XML error payload.
 */
package com.emc.d2fs.dctm.lifecycle;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

public class D2LifeCycleServiceHandler {

	private static final Logger LOG = LoggerFactory.getLogger(D2LifeCycleServiceHandler.class.getName());
	/**
	 * Name of the message bundle, loaded against ID2LifeCycle, that supplies every user-facing
	 * error text here.
	 */
	private static String DICTIONARY_BUNDLE = "LifeCycleServices";

	public static final String PARAM_TARGET_STATE = "target_state";
	public static final String PARAM_EVENT = "event";
	public static final String PARAM_OPERATION = "operation";
	public static String PARAM_SIGNOFF_REQUIRED = "signoff_required";
	public static final String PARAM_LIST = "list";

	/**
	 * Despite the list return type, this calls changeState once, for the context's first object
	 * only, so the list always holds exactly one result.
	 */
	public static List<LifeCycleResult> changeStateMass(D2fsContext d2fsContext, String targetState, String event, String operation)
			throws Exception {

		List<LifeCycleResult> result = new ArrayList<LifeCycleResult>();

		LifeCycleResult res = changeState(d2fsContext, targetState, event, operation);

		result.add(res);

		return result;

	}

	/**
	 * A missing first object, whether signalled by exception or by null, becomes the same
	 * localized D2fsException.
	 */
	public static LifeCycleResult changeState(D2fsContext d2fsContext, String targetState, String event, String operation)
			throws Exception {

		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class, DICTIONARY_BUNDLE);

		IDfSysObject sysObject;
		try {
			sysObject = (IDfSysObject) d2fsContext.getFirstObject();
		} catch (C6ObjectNotFoundException e) {
			throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
		}
		if (sysObject == null) {
			throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
		}

		return changeState(d2fsContext, sysObject, targetState, event, operation);

	}

	public static LifeCycleResult changeState(D2fsContext d2fsContext, IDfSysObject sysObject, String targetState, String event,
			String operation) throws Exception {

		LifeCycleResult result = new LifeCycleResult();

		LOG.info(" ==- changeState - Start Service implementation -== ");
		StopWatch stopWatch = new StopWatch(true);

		IDfSession session = d2fsContext.getSession();
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class, DICTIONARY_BUNDLE);

		// The caller's referenceId is echoed back so it can match this result to its request.
		String strReferenceId = parameterParser.getStringParameter("referenceId", null);
		if (strReferenceId != null) {
			result.setReferenceId(strReferenceId);
		}

		result.setHasNewLocation(false);
		result.setSuccess(true);

		// The chronicle id is taken before the transition because the transition may leave a
		// different version current; it is used to look the object up again afterwards.
		IDfId chronicleID = sysObject.getChronicleId();

		// Only the first folder link is recorded; an object in no folder leaves collapseID null.
		IDfId collapseID = null;
		if (sysObject.getFolderIdCount() >= 1) {
			collapseID = sysObject.getFolderId(0);
		}

		D2LifecycleManager manager = new D2LifecycleManager(sysObject);
		// With no lifecycle attached, nothing is applied. The result reports success with the
		// context's first id, not this sysObject's id.
		if (manager == null || manager.getLifecycleCount() == 0) {
			result.setId(d2fsContext.getFirstId().getId());
			return result;
		}

		Map<String, String> mapSetAttr = new HashMap<String, String>();

		List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);
		String inGridAttributes = parameterParser.getStringParameter("in_grid_attributes");
		DateFormat dateTimeInputFormat = d2fsContext.getPreferences().getD2DateFormat().getDateTimeInputFormat();
		DateFormat dateInputFormat = d2fsContext.getPreferences().getD2DateFormat().getDateInputFormat();
		for (String attrName : listAttrName) {
			// A parameter present without a value gives "", and an absent one gives null. In both
			// cases the name still reaches the map, with "" or null as its value.
			String attrValue = parameterParser.getStringParameter(attrName,
					parameterParser.hasParameter(attrName) ? "" : null);

			if (attrValue != null && sysObject.hasAttr(attrName)) {
				int dataType = sysObject.getAttrDataType(attrName);
				// Conversion runs only for attributes the object has and whose type is time; other
				// values pass through as sent.
				if (IDfType.DF_TIME == dataType) { // attribute is type of Date

					// Default to the date-time format; a value without a blank is a plain date
					DateFormat inputFormat = dateTimeInputFormat;
					// A value containing a space, such as a date part followed by a time part, is
					// parsed with the date-time format; any other value uses the date-only format.
					// One format is chosen for the whole string, including every repeated part.
					if (attrValue.indexOf(' ') == -1)
						inputFormat = dateInputFormat;

					LOG.debug("attrValue before converting to locale attrValue " + attrValue);

					// in case of multiple dates in a single attribute
					if (attrValue.contains("\u00AC")) {
						String[] attrRepVals = attrValue.split("\u00AC");
						attrValue = "";
						for (String attrRepVal : attrRepVals) {
							attrValue += ('\u00AC' + (DfUtilEx.getDateStringByLocale(attrRepVal, inputFormat,
									d2fsContext.getSessionLocale())));
						}
						if (attrValue.startsWith("\u00AC")) {
							attrValue = attrValue.substring(1);
						}
					} else {
						attrValue = DfUtilEx.getDateStringByLocale(attrValue, inputFormat, d2fsContext.getSessionLocale());
					}
					LOG.debug("attrValue after Conversion to locale " + attrValue);
				}
			}

			// Only the "#####" value is skipped; null and empty values still go into the map.
			if (!StringUtils.isNullOrEmpty(attrValue)) {
				if (StringUtils.isNullOrEmpty(attrValue) || attrValue.equals("#####"))
					continue;
			}
			mapSetAttr.put(attrName, attrValue);
		}
		// The grid attribute list travels in the same map under its own key, and only when
		// non-empty.
		if (!StringUtils.isNullOrEmpty(inGridAttributes)) {
			mapSetAttr.put("in_grid_attributes", inGridAttributes);
		}

		ID2LifecycleReturn d2Return = null;

		d2Return = manager.applyByMethod(sysObject, targetState, operation, event, mapSetAttr);

		// The error title comes from the dictionary with its dollar items resolved against the
		// object, followed by the manager's error text. A null return counts as success.
		if (d2Return != null && d2Return.isFailed()) {
			String returnMsg = "Title: " + D2DollarReplace.getString(dictionary.getString("errorApplyActions"), sysObject);
			returnMsg += "Message: " + d2Return.getError();
			throw new D2fsException(returnMsg);
		}

		// -----------------------------
		// signoff
		// -----------------------------
		if (parameterParser.getBooleanParameter(PARAM_SIGNOFF_REQUIRED, false)) {
			String title = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, null);

			D2AuditConfig.apply(sysObject, "d2_change_state_signoff", title, null, null, null, null);
		}

		// get return object
		IDfId newId = DfId.DF_NULLID;

		// After re-fetching, the object's id is kept only if the object still carries the CURRENT
		// version label. Fetch errors are logged and fall through to the chronicle lookup.
		try {
			sysObject.fetch(null);
			if (sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, DfDocbaseConstants.CURRENT) >= 0) {
				newId = sysObject.getObjectId();
			}
		} catch (DfException de) {
			LOG.error("{}", de);
		}

		// If the object is not current, its version is looked up by the chronicle id captured
		// before the transition.
		if (newId.isNull()) {
			newId = session.getIdByQualification(
					"dm_sysobject where i_chronicle_id = '" + chronicleID + "'");
		}

		result.setId(newId.toString());

		try {
			IDfSysObject sysObjLocate = (IDfSysObject) session.getObject(newId);
			sysObjLocate.fetch(null);
			// The object counts as moved when it is no longer linked to the folder recorded before
			// the transition. Lookup failures are ignored, leaving hasNewLocation false.
			if (sysObjLocate.findId("i_folder_id", collapseID) < 0) {
				result.setHasNewLocation(true);
				// Collapse ids are reported only when the original folder was known. Any lookup
				// failure below is swallowed, so the result keeps hasNewLocation false.
				if (collapseID != null) {
					result.setCollapseIds(collapseID.getId());
				}
			}
		} catch (DfException e) {
		}

		LOG.info(" ==- changeState - End Service implementation in {} -== ", stopWatch);

		return result;

	}

	/**
	 * Every object in the context is checked, and the first failing one throws. The returned
	 * result is the last object's result, and an empty context returns null.
	 */
	public static LifeCycleResult testChangeStateConditions(D2fsContext d2fsContext, String targetState, String event) throws Exception {

		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class, DICTIONARY_BUNDLE);
		LifeCycleResult result = null;
		int count = d2fsContext.getObjectCount();
		try {
			for (int i = 0; i < count; i++) {
				IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(i);
				if (sysObject == null) {
					throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
				}
				result = testChangeStateConditions(d2fsContext, sysObject, targetState, event);
			}
		} catch (C6ObjectNotFoundException e) {
			throw new D2fsException(dictionary.getString("C6ObjectNotFoundException"));
		}

		return result;
	}

	public static LifeCycleResult testChangeStateConditions(D2fsContext d2fsContext, IDfSysObject sysObject, String targetState,
			String event) throws Exception {

		LOG.info(" ==- testChangeStateConditions - Start Service implementation -== ");
		StopWatch stopWatch = new StopWatch(true);

		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class, DICTIONARY_BUNDLE);

		D2LifecycleManager lcManager = new D2LifecycleManager(sysObject);
		ID2LifecycleReturn testReturn = lcManager.testChangeStateConditions(sysObject, "", targetState, event, false);

		// A failed check becomes an XML failure root sized 500 by 230. It carries an HTML-escaped
		// title and a message whose {0} placeholder gets the manager's errors joined by
		// "</li><li>".
		if (testReturn != null && testReturn.isFailed()) {
			XmlNode errorResult = XmlFactory.getRootFailure();
			errorResult.setAttribute("width", 500);
			errorResult.setAttribute("height", 230);

			String title = D2DollarReplace.getString(dictionary.getString("errorTransitionTitle"), sysObject);
			title = HtmlUtils.htmlEscape(title);

			errorResult.setAttribute("title", title);
			errorResult.setAttribute("message", MessageFormat.format(dictionary.getString("errorTransitionMessage"),
					new Object[] { testReturn.getError("</li><li>") }));
			throw new D2fsException(errorResult.toString());
		}

		LifeCycleResult result = new LifeCycleResult();
		result.setHasNewLocation(false);
		result.setId(sysObject.getObjectId().toString());
		// The id is the tested object's own id, since no transition has run, and success mirrors
		// the manager's success flag.
		result.setSuccess(testReturn.isSuccess());

		LOG.info(" ==- testChangeStateConditions - End Service implementation in {} -== ", stopWatch);

		return result;

	}

}
