package com.emc.d2fs.dctm.actions.delegation;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cDelegation;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * D2 Action class to save data of delegation properties into one delegation object.<br>
 * It creates the delegation object if it does not exist.
 */
public final class SaveDelegation implements ID2Action {

	private static final Logger LOG = LoggerFactory.getLogger(SaveDelegation.class.getName());

	/** List of attributes. */
	public static final String PARAM_LIST = "list";
	private static final String DELEGATE_VALIDATION_ERROR_MESSAGE = "validateOutOfOfficeDelegationCreation";

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	public XmlNode executeAction(final D2fsContext context) throws Exception {

		XmlNode result = XmlFactory.getRootSuccess();

		SimpleDateFormat dateInputFormat = (SimpleDateFormat) context.getPreferences().getD2DateFormat()
				.getDateInputFormat();

		ParameterParser parameterParser = context.getParameterParser();

		IDfSession session = context.getSession();

		// let's get the mode; "create" asks for a new delegation
		String sMode = parameterParser.getStringParameter("mode");
		// Only the exact value "create" asks for a new object. A missing or other mode means
		// modifying the object in the context.
		boolean create = (sMode != null) && sMode.equals("create");

		String strDateBegin = parameterParser.getStringParameter("date_begin", null);
		String strDateEnd = parameterParser.getStringParameter("date_end", null);
		// The order check runs only when both dates are sent and neither is a null date. A begin
		// after the end is rejected before anything is written.
		if ((strDateBegin != null) && (strDateEnd != null)) {
			IDfTime timeBegin = new DfTime(strDateBegin, dateInputFormat);
			IDfTime timeEnd = new DfTime(strDateEnd, dateInputFormat);
			if ((!timeBegin.isNullDate()) && (!timeEnd.isNullDate()) && (timeBegin.compareTo(timeEnd) > 0)) {
				D2fsExceptionManager.throwD2FailureException(context, "delegationDateNotValid", null);
			}
		}

		// Overlap validation applies only to creations and only when the option is on. The warning
		// carries the raw begin and end strings.
		if (D2fsOptions.getInstance().isDelegateValidationRequired() && create) {

			boolean isCreationValid = validateDelegationCreation(context);

			if (isCreationValid) {
				// generic delegation creation values are validated successfully
				LOG.debug(" delegation creation values are validated successfully ");
			} else {
				// display warning
				// d2fs message file implementation
				D2fsExceptionManager.throwD2WarningException(context, DELEGATE_VALIDATION_ERROR_MESSAGE,
						new String[] { strDateBegin, strDateEnd });
			}
		}

		IDfId objectId = context.getFirstId();

		IDfPersistentObject delegation = null;
		// is it a modification? or simply a creation?
		if (objectId.isNull() || create
				|| ((!create && !objectId.isNull()) && !(context.getFirstObject() instanceof ID2cDelegation))) {
			create = true;

			delegation = session.newObject("d2c_delegation");
			// first save of the object to get the object ID.
			delegation.save();

			// audit the creation
			D2AuditConfig.apply(delegation, "d2_create", null, null, null, null, null);

		} else {
			delegation = context.getFirstObject();

			// audit the modification
			DfAuditDump.add(delegation);
		}

		List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

		for (int i = 0; i < listAttrName.size(); i++) {
			String attrName = listAttrName.get(i);
			// Names the object lacks and names starting with "r_" are skipped silently. Every
			// other listed attribute is overwritten from the request.
			if (delegation.hasAttr(attrName) && !attrName.startsWith("r_")) {

				// is this attribute repeating?
				if (DfTypeUtil.isAttrRepeating(delegation, attrName)) {
					// first clear the array
					delegation.removeAll(attrName);

					// extract values from array
					List<String> listValues = parameterParser.getListParameter(attrName);
					// The attribute was cleared just above, so the submitted values replace the
					// old ones. An empty list leaves it with no values.
					int listValuesSize = listValues.size();
					String strValue;
					int dataType = delegation.getAttrDataType(attrName);

					for (int v = 0; v < listValuesSize; v++) {
						strValue = listValues.get(v);
						switch (dataType) {
						case IDfType.DF_BOOLEAN:
							// Boolean.valueOf yields true only for "true" in any case. Every other
							// string, including null, gives false.
							boolean bool = Boolean.valueOf(strValue);
							delegation.appendBoolean(attrName, bool);
							break;
						case IDfType.DF_TIME:
							IDfTime time = new DfTime(strValue, dateInputFormat);
							delegation.appendTime(attrName, time);
							break;
						default:// assume that we deal with an IDfValue
							IDfValue value = new DfValue(strValue);
							delegation.appendValue(attrName, value);
							break;
						}
					}
				} else {
					// non repeating attribute
					String strValue = parameterParser.getStringParameter(attrName, "");
					// A listed attribute with no parameter is set from an empty string rather than
					// left unchanged.
					switch (delegation.getAttrDataType(attrName)) {
					case IDfType.DF_BOOLEAN:
						boolean bool = Boolean.valueOf(strValue);
						delegation.setBoolean(attrName, bool);
						break;
					case IDfType.DF_TIME:
						IDfTime time = new DfTime(strValue, dateInputFormat);
						delegation.setTime(attrName, time);
						break;
					default:// assume that we deal with an IDfValue
						IDfValue value = new DfValue(strValue);
						delegation.setValue(attrName, value);
						break;
					}
				}
			}
		}

		// save changes
		delegation.save();

		LOG.info("Object ID = {}", delegation.getObjectId());
		// Creations were audited as d2_create at the first save, so only modifications get this
		// audit.
		if (!create) {
			// audit the modification of object
			D2AuditConfig.apply(delegation, "d2_properties_save", null, null, null, null, null);
		}

		// The timer covers the commit, the refetch and the apply.
		StopWatch stopWatch = new StopWatch(true);

		// commit the session changes.
		context.commitTransaction();

		// then refresh the object in cache before to apply delegation.
		delegation.fetch(null);

		// applyDelegation runs on the admin session, so the values must be committed first. A
		// failure here is raised after the commit, so the saved object remains.
		String sError = D2cDelegation.applyDelegation(delegation.getObjectId(), context.getAdminSession());
		if (sError.length() > 0) {
			D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), sError);
		}
		LOG.info("Call method {}", stopWatch);

		result.setAttribute("refresh", true);
		return result;
	}

	/**
	 * check for an already exist active delegation creation object in the
	 * system.
	 * 
	 * @param d2fsContext
	 * @return true: no active delegation, false otherwise.
	 * @throws D2fsException
	 * @throws DfException
	 */
	public static boolean validateDelegationCreation(final D2fsContext d2fsContext)
			throws D2fsException, DfException {
		LOG.debug("--- Delegation validation for user---------- {} ", d2fsContext.getLogin());

		ParameterParser parameterParser = d2fsContext.getParameterParser();
		String fromUser = parameterParser.getStringParameter("object_name", null);
		String strDateBegin = parameterParser.getStringParameter("date_begin", null);
		String strDateEnd = parameterParser.getStringParameter("date_end", null);
		List<String> workflowList = parameterParser.getListParameter("workflows");

		D2fsDqlManager d2fsDqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
		// With no workflows, every delegation of the user is collected; otherwise only the generic
		// ones. This lookup uses the admin session.
		List<String> delegationIdList = getGenericDelegationIds(d2fsContext, d2fsDqlManager, fromUser,
				workflowList.isEmpty());

		if (delegationIdList.isEmpty()) {
			// in order to not hit the rdbms due to "id in ('')" dql clause
			// we are creating a place holder Id list
			delegationIdList.add("");
		}
		DqlRepeatingValuesList delegationIdRepeatingAttrList = new DqlRepeatingValuesList(delegationIdList, true,
				true);

		///////// date conversion : from client_time zone to US date format //////////
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		String inputDateFormatPattern = d2cPreferences.getFormatDateInput();
		// Dates are converted only for the exact pattern "dd/MM/yyyy". Other patterns reach the
		// query as typed. On a parse failure the original strings are kept and validation
		// continues.
		if (inputDateFormatPattern.equals("dd/MM/yyyy")) {
			try {
				Date beginDate;
				beginDate = d2cPreferences.getD2DateFormat().getDateInputFormat().parse(strDateBegin);
				Date endDate = d2cPreferences.getD2DateFormat().getDateInputFormat().parse(strDateEnd);

				strDateBegin = DfUtilEx.getEnglishDateFormat(d2fsContext.getClientTimeZoneId()).format(beginDate);
				strDateEnd = DfUtilEx.getEnglishDateFormat(d2fsContext.getClientTimeZoneId()).format(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// workflow list
		if (workflowList.isEmpty()) {
			// in order to not hit the rdbms due to "id in ('')" dql clause
			// we are creating a place holder Id list
			workflowList.add("");
		}
		DqlRepeatingValuesList workflowRepeatingAttrList = new DqlRepeatingValuesList(workflowList, true, true);

		// generate the dql
		String dql = d2fsDqlManager.isOutOfOfficeDelegationExist(workflowRepeatingAttrList, fromUser, strDateBegin,
				strDateEnd, delegationIdRepeatingAttrList);
		LOG.debug(" isOutOfOfficeDelegationExist dql : {} ", dql);

		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection collection = null;
		IDfSession session = d2fsContext.getSession();
		List<String> delegationObjectIdList = new ArrayList<>(5);
		try {
			// Unlike the id lookup, this query runs on the user's session. Any returned row counts
			// as a conflicting delegation.
			collection = query.execute(session, IDfQuery.READ_QUERY);
			while (collection.next()) {

				String delegationId = collection.getString("r_object_id");
				delegationObjectIdList.add(delegationId);
			}

		} finally {
			if (collection != null) {
				collection.close();
			}
		}
		if (!delegationObjectIdList.isEmpty()) {
			LOG.debug("OOO Delegation already Exists for the given date range {},{}", strDateBegin, strDateEnd);
		}
		// True means no conflicting delegation was found, so creation may go ahead.
		return delegationObjectIdList.isEmpty();
	}

	/**
	 * funnel the list of Generic Out of Office Delegation Ids from admin
	 * session.
	 * 
	 * @param d2fsContext
	 * @param d2fsDqlManager
	 * @param userName
	 * @param isGenericDelegateCreation
	 * @return the ids of the delegations found
	 * @throws DfException
	 * @throws D2fsException
	 */
	private static List<String> getGenericDelegationIds(final D2fsContext d2fsContext,
			final D2fsDqlManager d2fsDqlManager, final String userName, final boolean isGenericDelegateCreation)
					throws DfException, D2fsException {
		// generate the dql
		String dql = isGenericDelegateCreation ? d2fsDqlManager.getAllDelegationsOfUser(userName)
				: d2fsDqlManager.getListOfGenericDelegationsOfUser(userName);
		LOG.debug(" GenericDelegationList dql : {} ", dql);

		IDfSession adminSession = d2fsContext.getAdminSession();

		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection collection = null;
		// A set drops duplicate ids. The order of the returned list is therefore unspecified.
		Set<String> delegationIdSet = new HashSet<>();
		try {
			// use admin session
			collection = query.execute(adminSession, IDfQuery.READ_QUERY);
			while (collection.next()) {
				String delegationId = collection.getString("r_object_id");
				delegationIdSet.add(delegationId);
			}
		} finally {
			if (collection != null) {
				collection.close();
			}
		}
		if (delegationIdSet.isEmpty()) {
			LOG.debug(" There is no Generic OOO Delegation created by : {} ", userName);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayList<String> delegationIdList = Collections.list(Collections.enumeration(delegationIdSet));
		return delegationIdList;
	}
}
